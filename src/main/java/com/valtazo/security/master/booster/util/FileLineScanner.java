/*
 * Reads the file whose path is held in EncryptedStrings.encryptedString100 line by line and
 * reports whether any lowercased line contains the text held in encryptedString87; a read failure
 * counts as no match.
 */
package com.valtazo.security.master.booster.util;

import com.valtazo.security.master.booster.log.Logger;
import com.valtazo.security.master.booster.y.EncryptedStrings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class FileLineScanner {
   // checks whether any line of the file contains the keyword (case-insensitive)
   public static boolean containsKeyword() {
      File file = new File(EncryptedStrings.encryptedString100);
      try {
         FileReader fr = new FileReader(file);
         BufferedReader br = new BufferedReader(fr);
         String line = "";
         while((line = br.readLine()) != null) {
            // Only the line is lowercased, so the stored text must itself be lower case to match;
            // the reader is closed before the early return.
            if(line.toLowerCase().contains(EncryptedStrings.encryptedString87)) {
               br.close();
               return true;
            }
         }
         br.close();
         return false;
      } catch (IOException e) {
         if (DebugMode.debuggable) Logger.logException(e);
         return false;
      }
   }
}
