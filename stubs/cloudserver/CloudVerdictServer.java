package cloudserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cloud verdict server that appcache/AppCloudSync posts to (the real server can't
 * be had). It takes AppCloudSync's form POST, reads the "hash(name):md5" list in the posted JSON,
 * and answers, in the shape AppCloudSync reads, with a verdict for each md5 that the verdicts file
 * names (one "md5 level [summary]" a line, # for comments, read at each request; level -1 none,
 * 0 clean, 1 malicious app, 2 and above virus). Payload and answer are plain JSON, as the app's
 * EncryptUtils stand-in writes and reads them.
 * Start: {@code java stubs/cloudserver/CloudVerdictServer.java [port] [verdicts file]} from the
 * project folder (defaults 8097 and stubs/cloudserver/verdicts.txt); AppCloudSync's default
 * address (system property cloudsync.url) points here.
 */
public class CloudVerdictServer {
    public static final int DEFAULT_PORT = 8097;
    public static final String DEFAULT_VERDICTS_FILE = "stubs/cloudserver/verdicts.txt";

    /**
     * The form field and JSON keys: the app's hidden encryptedString15 (payload and answer),
     * encryptedString1 (the app list), encryptedString99 (md5), encryptedString156 (level) and
     * encryptedString142 (summary), blank here.
     */
    static final String PAYLOAD_KEY = "";
    static final String LIST_KEY = "";
    static final String MD5_KEY = "";
    static final String LEVEL_KEY = "";
    static final String SUMMARY_KEY = "";

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path verdicts = Paths.get(args.length > 1 ? args[1] : DEFAULT_VERDICTS_FILE);
        HttpServer server = start(port, verdicts);
        System.out.println("cloud verdict stand-in on http://127.0.0.1:" + server.getAddress().getPort()
                + "/enter.php with verdicts from " + verdicts.toAbsolutePath());
    }

    /** Starts the server on 127.0.0.1 (port 0 takes a free one). */
    public static HttpServer start(int port, final Path verdictsFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String payload = formField(readAll(exchange.getRequestBody()), PAYLOAD_KEY);
                if (!"POST".equals(exchange.getRequestMethod()) || payload == null) {
                    exchange.sendResponseHeaders(400, -1);
                    exchange.close();
                    return;
                }
                Map<String, String[]> known = readVerdicts(verdictsFile);
                StringBuilder list = new StringBuilder();
                String apps = stringValue(payload, LIST_KEY);
                for (String app : apps == null ? new String[0] : apps.split(",")) {
                    String md5 = app.substring(app.indexOf(':') + 1);
                    String[] verdict = known.get(md5);
                    if (verdict != null) {
                        list.append(list.length() == 0 ? "" : ",").append("{").append(quote(MD5_KEY)).append(":")
                                .append(quote(md5)).append(",").append(quote(LEVEL_KEY)).append(":")
                                .append(Integer.parseInt(verdict[0])).append(",").append(quote(SUMMARY_KEY))
                                .append(":").append(quote(verdict[1])).append("}");
                    }
                }
                String reply = "{" + quote(PAYLOAD_KEY) + ":" + quote("{\"list\":[" + list + "]}") + "}";
                byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        return server;
    }

    /** md5 to {level, summary}. */
    private static Map<String, String[]> readVerdicts(Path file) throws IOException {
        Map<String, String[]> verdicts = new HashMap<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length >= 2 && !parts[0].startsWith("#")) {
                verdicts.put(parts[0].toLowerCase(), new String[]{parts[1], parts.length > 2 ? parts[2] : ""});
            }
        }
        return verdicts;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** The value of an application/x-www-form-urlencoded field, or null. */
    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (eq >= 0 && key.equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The string under the given key of a flat JSON object, or null. */
    private static String stringValue(String json, String key) {
        int at = json.indexOf(quote(key) + ":\"");
        if (at < 0) {
            return null;
        }
        StringBuilder value = new StringBuilder();
        for (int i = at + quote(key).length() + 2; i < json.length() && json.charAt(i) != '"'; i++) {
            char c = json.charAt(i);
            value.append(c == '\\' ? json.charAt(++i) : c);
        }
        return value.toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
