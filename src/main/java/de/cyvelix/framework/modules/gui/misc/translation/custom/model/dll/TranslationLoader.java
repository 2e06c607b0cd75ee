/*
 * Builds a DllTranslations from a directory, returning an empty one when the directory is missing.
 * The main DLL is added under an empty bundle name, so every lang_*.dll there joins that bundle,
 * and with withPlugins each prefixed plugin DLL becomes its own bundle.
 */
package de.cyvelix.framework.modules.gui.misc.translation.custom.model.dll;

import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;

import java.util.List;

public class TranslationLoader {

    public static DllTranslations load(DWFile file, boolean withPlugins, boolean withFallback) {
        DllTranslations translations = new DllTranslations();
        if (!file.exists()) {
            return translations;
        }

        if (DllTranslations.hasMainFile(file)) {
            DWFile mainDll = DWFile.get(file, DllTranslations.getMainFileName());
            Logger2.log(LogCategory.TRANSLATION, LogType.DEBUG, "Using main translations file '" + mainDll.getAbsolutePath() + "'.");
            translations.addBundle(mainDll, "", withFallback);
        }
        if (withPlugins) {
            List<DWFile> pluginDlls = DllTranslations.listPluginFiles(file);
            for (DWFile plugin : pluginDlls) {
                Logger2.log(LogCategory.TRANSLATION, LogType.DEBUG, "Using plugin translations file '" + plugin.getAbsolutePath() + "'.");
                // The base name is the text before the last occurrence of the main file name;
                // addBundle then loads every DLL starting with it.
                String baseName = StringUtil.substringBeforeLastText(plugin.extractFileName(true), DllTranslations.getMainFileName());
                translations.addBundle(DWFile.of(plugin), baseName, withFallback);
            }
        }

        return translations;
    }
}
