/*
 * Supplies TranslationWriter with keys and texts from a primary DllTranslations and, when given, a
 * secondary one used as the fallback source. Each value is looked up by language and key in its
 * source, with null when that source is absent, and joining source, target and fallback text is
 * delegated to a TranslationExporter built on the secondary.
 */
package de.cyvelix.framework.modules.gui.misc.translation.custom.model.dll;

import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.translation.custom.model.excel.TranslationExporter;
import de.cyvelix.framework.modules.gui.misc.translation.custom.model.excel.TranslationWriter;

import java.util.List;

/**
 * Composite von einer oder zwei DllTranslations-Instanzen: primäre Übersetzungen und optional eine Fallback-Quelle.
 */
public class FallbackTranslation extends TranslationWriter {

   private DllTranslations primary;
   private DllTranslations secondary;

   public FallbackTranslation(DllTranslations translations) {
      this(translations, null);
   }

   public FallbackTranslation(DllTranslations primary, DllTranslations secondary) {
      this.primary = primary;
      this.secondary = secondary;
   }

   @Override
   protected boolean hasFallbackSource() {
      return secondary != null;
   }

   @Override
   protected boolean hasTranslationSource() {
      return primary != null;
   }

   @Override
   protected void loadKeys() {
      // Keys are the primary's DE keys, extended in order and without duplicates by keys found
      // only in the translator's current language when that is set and not DE; without a primary
      // the keys stay as they are.
      if (hasTranslationSource()) {
         keys = primary.getKeys("DE");
         String targetLang = Translator.getInstance().getLanguage();
         if (targetLang != null && !targetLang.equals(Language.DE.getCode().toLowerCase())) {
            List<String> keysTargetLang = primary.getKeys(targetLang);
            for (String key : keysTargetLang) {
               if (!keys.contains(key)) {
                  keys.add(key);
               }
            }
         }
      }
   }

   @Override
   protected String getTranslationValue(String key, String lang) {
      if (hasTranslationSource()) {
         return primary.translate(lang, key);
      }
      return null;
   }

   @Override
   protected String getFallbackValue(String key, String lang) {
      if (hasFallbackSource()) {
         return secondary.translate(lang, key);
      }
      return null;
   }

   @Override
   protected String joinTranslations(String source, String target, String fallback) {
      // A new exporter is built on every call, on the secondary, which may be null.
      TranslationExporter fallbackExporter = new TranslationExporter(secondary);
      return fallbackExporter.joinTranslations(source, target, fallback);
   }
}
