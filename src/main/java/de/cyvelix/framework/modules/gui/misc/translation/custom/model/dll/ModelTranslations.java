/*
 * Exports the texts of a DllTranslations to translation files through the TranslationExporter
 * hooks. load makes sure a source exists, loading the DLLs of the target directory with plugins
 * and without fallback if none was given, then writes the files. The hooks answer key, text and
 * bundle queries from that source.
 */
package de.cyvelix.framework.modules.gui.misc.translation.custom.model.dll;

import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.misc.translation.BundleFileReader;
import de.cyvelix.framework.modules.gui.misc.translation.custom.model.excel.TranslationExporter;
import de.cyvelix.util.document.model.data.DocumentData;
import de.cyvelix.util.file.DWFile;

import java.util.List;

/**
 * Schreibt die Übersetzungen aus den Sprach-DLLs in Übersetzungsdateien.
 */
public class ModelTranslations extends TranslationExporter {

   private DllTranslations source;

   public ModelTranslations() {
      this(null);
   }

   public ModelTranslations(DllTranslations translations) {
      this.source = translations;
   }

   private void setSource(DllTranslations translations, DWFile translationsDir) {
      // A source given to the constructor is kept; load always passes null, so the directory is
      // loaded only when no source is set yet.
      if (translations == null) {
         if (this.source == null) {
            this.source = TranslationLoader.load(translationsDir, true, false);
         }
      } else {
         this.source = translations;
      }
   }

   public void load(DWFile targetFile, DocumentData data, String referenceLanguage) {
      setSource(null, targetFile);
      writeTranslationFiles(data, referenceLanguage, targetFile);
   }

   @Override
   protected List<String> getAllKeys(String lang) {
      return source.getKeys(lang);
   }

   @Override
   protected String getTranslation(String lang, String key) {
      return source.translate(lang, key);
   }

   @Override
   protected List<String> getLanguagesOfKey(String key) {
      return source.findBundleNames(Language.DE.getCode(), key);
   }

   @Override
   protected String getTranslationSheet(String dirName) {
      return source.getBundleInfo(dirName);
   }

   @Override
   protected DWFile getTargetFile(DWFile rootDir, String lang, String fileName, DWFile subDir) {
      // Ignores the subdirectory, and getLanguageFile ignores the language, so placement depends
      // only on the root and the lower-cased file name.
      return getLanguageFile(rootDir, lang, fileName);
   }

   @Override
   protected DWFile getLanguageFile(DWFile dirWhereToPlaceFile, String lang, String fileName) {
      return BundleFileReader.getBundleFile(dirWhereToPlaceFile, fileName.toLowerCase());
   }
}
