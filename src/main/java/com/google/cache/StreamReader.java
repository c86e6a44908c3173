/*
 * read copies the stream into memory in 8 KB chunks until a read returns zero or less, then
 * decodes all bytes as UTF-8.
 */
package com.google.cache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream to its end as UTF-8 text.
 */
public class StreamReader {
    public static String read(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
