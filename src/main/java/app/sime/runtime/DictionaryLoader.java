/*
 * Loads two UTF-8 text files from the "sime" folder of the app's files directory in the
 * background. Dictionary lines go into the service's word list. Emoji lines are grouped under
 * header lines into two lists on the service's callbacks. Mode 0 waits briefly for both files and
 * reads each one that exists, ignoring read errors; any other mode only asks the service to hide
 * itself.
 */
package app.sime.runtime;

import com.shiyu.sime.SimeService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.ime.ImeCallbacks;
import dict.WordList;

public final class DictionaryLoader implements Runnable {
   public final int mode;
   public final SimeService service;


   public DictionaryLoader(SimeService service, int mode) {
      this.mode = mode;
      this.service = service;
   }

   @Override
   public final void run() {
      switch(mode) {
         case 0:
            {
            File filesDir = new File(service.getApplicationContext().getFilesDir(), "sime");
            File dictFile = new File(filesDir, "sime.ft.dict.txt");
            File emojiFile = new File(filesDir, "emoji.txt");

            // 等待文件就绪，最多约 3 秒
            for(int i = 0; i < 30 && (!dictFile.exists() || !emojiFile.exists()); ++i) {
               try {
                  Thread.sleep(100L);
               } catch (InterruptedException interrupted) {
                  // An interrupt ends the wait early, and loading then goes on with whichever
                  // files exist at that moment.
                  break;
               }
            }

            WordList wordList = service.wordList;
            // getClass() throws NullPointerException here if the word list is null, before any
            // file is opened.
            wordList.getClass();
            if(dictFile.exists())
               try(BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(dictFile), StandardCharsets.UTF_8))){ List<String> vector = new ArrayList<>();

               String entry;
               while((entry = br.readLine()) != null) {
                  vector.add(entry);
               }
               // The entries are assigned only after the whole file has been read, so a failed
               // read leaves the previous entries in place.
               wordList.entries = vector.toArray(new String[vector.size()]);}catch (Exception ignored){}

            ImeCallbacks callbacks = service.callbacks;
            callbacks.getClass();
            if (emojiFile.exists()) {
               try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(emojiFile), StandardCharsets.UTF_8))) {
                  List<String> group = null;
                  String line;
                  while((line = br.readLine()) != null) {
                     // A header such as "# group: Smileys" appends its trimmed name (the text
                     // after the 9-character prefix) to handler and a new list to owner, keeping
                     // the two paired. Later non-empty lines go into that list. Lines before the
                     // first header are dropped. Groups already added stay if reading fails later.
                     if (line.startsWith("# group: ")) {
                        String entry = line.substring(9).trim();
                        group = new ArrayList<>();
                        ((List)callbacks.handler).add(entry);
                        ((List)callbacks.owner).add(group);
                     } else if (!line.isEmpty() && group != null) {
                        group.add(line.trim());
                     }
                  }
               } catch (Exception ignored) {
               }
            }

               // Returning here keeps mode 0 from falling through into the hide request below.
               return;
         }
         default:
            {
               this.service.requestHideSelf(0);
            }
      }
   }
}
