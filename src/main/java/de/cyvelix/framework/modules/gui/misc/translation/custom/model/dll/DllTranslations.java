/*
 * Loads translation bundles from Windows language DLLs and stores each under a bundle key in the
 * inherited bundles store. addBundle lists the matching lang_*.dll files in the given file's
 * directory, loads the main file first and the others only after it succeeds, and loadOne reads
 * each DLL through one shared LangDllReader into a key-to-text Properties set. A DE DLL supplies
 * the bundle version and the index-to-key map in texts; other languages are matched by index and
 * accepted only with that version.
 */
package de.cyvelix.framework.modules.gui.misc.translation.custom.model.dll;

import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.misc.translation.Translation;
import de.cyvelix.framework.modules.gui.misc.translation.TranslationManager;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Manager der DLL-Sprachdateien.
 */
public class DllTranslations extends TranslationManager {

   /**
    * Index-to-key map from the last DE DLL read; later files of the bundle are keyed through it.
    */
   private LinkedHashMap<Integer, String> texts;

   @Override
   public void addBundle(DWFile directory, String name, boolean addFallback) {
      // Check, load and store run under the instance lock, so a key already present returns
      // without loading again.
      String bundleName = bundleKey(directory, name);
      synchronized (this) {
         Translation existing = bundles.get(bundleName);
         if (existing != null) {
            return;
         }
         Translation loaded = new Translation();
         loadFiles(loaded, directory, name, addFallback);
         bundles.put(bundleName, loaded);
      }
   }

   /**
    * Only the parent directory of the given file is searched. The main file goes first since other
    * languages need the version and texts map that a DE load sets; if it is missing or fails,
    * nothing is loaded.
    */
   private void loadFiles(Translation translation, DWFile bundleFile, String fileName, Boolean addFallback) {
      DWFile targetDirectory = bundleFile.getParentDWFile();
      List<String> dllFiles = listLanguageFiles(targetDirectory, fileName);
      if (dllFiles.size() > 0) {
         String mainDllFileName = extractMainFile(dllFiles);
         if (!mainDllFileName.isEmpty()) {
            LangDllReader dllReader = new LangDllReader();
            DWFile dllFile = DWFile.get(targetDirectory, mainDllFileName);
            if (loadOne(translation, addFallback, dllFile, dllReader)) {
               for (int i = 0; i < dllFiles.size(); i++) {
                  String dfp = dllFiles.get(i);
                  dllFile = DWFile.get(targetDirectory, dfp);
                  loadOne(translation, addFallback, dllFile, dllReader);
               }
            }
         }
      }
   }

   /**
    * Removes the match so the caller's loop does not load it twice; returns an empty string when
    * no name ends with the main file name.
    */
   private String extractMainFile(List<String> dllFiles) {
      String foundMainDllFile = "";
      for (int i = 0; i < dllFiles.size(); i++) {
         if (dllFiles.get(i).endsWith(getMainFileName())) {
            foundMainDllFile = dllFiles.get(i);
            dllFiles.remove(i);
            break;
         }
      }
      return foundMainDllFile;
   }

   /**
    * An empty name matches lang_*.dll only; a prefix such as tools matches names starting with it
    * and containing lang_, like toolslang_en.dll.
    */
   private List<String> listLanguageFiles(DWFile targetDirectory, String fileName) {
      String[] filterBy;

      String fileNameCopy = fileName;
      if (fileNameCopy.isEmpty()) {
         filterBy = targetDirectory.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
               if (name.startsWith("lang_") && name.endsWith(".dll")) {
                  return true;
               }
               return false;
            }
         });
      } else {
         filterBy = targetDirectory.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
               if (name.startsWith(fileNameCopy) && name.contains("lang_") && name.endsWith(".dll")) {
                  return true;
               }
               return false;
            }
         });
      }
      return ArrayUtil.toArrayList(filterBy);
   }

   /**
    * DE: sets the version and reads keys at offset 4000 into texts, with plain strings as values.
    * Other languages: read only if the file version equals that version, otherwise skipped and
    * false returned.
    */
   private boolean loadOne(Translation translation, boolean addFallback, DWFile dllFile, LangDllReader dllReader) {
      boolean loadOkay = false;
      if (dllReader.read(dllFile)) {

         if (dllReader.getSpk().equals(Language.DE.getCode())) {
            translation.setVersion(dllReader.getVersion());
            texts = new LinkedHashMap<>();
            loadOkay = dllReader.readInto(texts, 4000);
         } else {
            if (translation.getVersion().equals(dllReader.getVersion())) {
               loadOkay = dllReader.readAll();
            }
         }

         if (loadOkay) {
            Properties loadedTranslationValues = new Properties();
            // Index i pairs key texts.get(i) with value entries.get(i); indexes without a key are
            // dropped. Values are copied out here because the reader clears entries on its next
            // load.
            for (int mapIndex = 1; mapIndex <= dllReader.getMaxEntry(); mapIndex++) {
               String key = texts.get(mapIndex);
               if (key != null) {
                  loadedTranslationValues.put(key, dllReader.getEntries().get(mapIndex));
               }
            }

            if (addFallback) {
               fillMissing(dllFile, dllReader.getSpk().toLowerCase(), loadedTranslationValues);
            }

            translation.addTexts(dllReader.getSpk(), loadedTranslationValues);
         }
      }

      return loadOkay;
   }

   private void fillMissing(DWFile dllFile, String spk, Properties translation) {
      Enumeration keys = translation.keys();
      while (keys.hasMoreElements()) {
         String string = (String)keys.nextElement();
         String value = (String)translation.get(string);
         if (translation.containsKey(string)) {
            translation.setProperty(string, value);
         } else if (!spk.equals(Language.DE.getCode().toLowerCase())) {
            if (!spk.equals(Language.EN.getCode().toLowerCase())) {
               translation.setProperty(string, value);
            }
         }
      }
   }

   @Override
   public Set<String> getLanguages() {
      return bundles.keySet();
   }

   public static String getMainFileName() {
      return "lang_" + Language.DE.getCode().toLowerCase() + ".dll";
   }

   /**
    * For toolslang_en.dll the result is tools: the text before the main file name, else before
    * lang_, else the whole name.
    */
   public static String getBaseName(DWFile file) {
      String fileName = file.extractFileName(true);
      if (fileName.endsWith(getMainFileName())) {
         return StringUtil.substringBefore(fileName, getMainFileName());
      }
      if (fileName.contains("lang_")) {
         return StringUtil.substringBefore(fileName, "lang_");
      }
      return fileName;
   }

   public static boolean hasMainFile(DWFile translationDir) {
      DWFile mainLangFile = DWFile.get(translationDir, getMainFileName());
      return mainLangFile.exists() && mainLangFile.isFile();
   }

   /**
    * Matches names that end with the main file name but carry a prefix; a null listing gives an
    * empty list.
    */
   public static List<DWFile> listPluginFiles(DWFile directory) {
      String defaultLangDll = getMainFileName();
      String[] pluginFiles = directory.list(new FilenameFilter() {
         @Override
         public boolean accept(File dir, String name) {
            if (name.endsWith(defaultLangDll) && !name.equals(defaultLangDll)) {
               return true;
            }
            return false;
         }
      });
      List<DWFile> res = new ArrayList<>();
      if (pluginFiles != null) {
         for (String pluginFile : pluginFiles) {
            res.add(DWFile.get(directory, pluginFile));
         }
      }
      return res;
   }

}
