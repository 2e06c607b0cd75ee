/*
 * Decides, with the user's consent, whether a chosen icon zip is imported. confirmImport reads the
 * lowercase names of the zip's entries through IconExporter and compares them with the theme's
 * icon aliases in both directions. It then shows a confirmation dialog listing the zip names that
 * match no alias, together with how many aliases the zip covers. Only Continue yields true, and
 * both name lists are also written to the log.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.iconset;

import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogButtons;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeDefinition;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.util.file.DWFile;

import java.util.Collection;
import java.util.HashSet;

/**
 * Hilfsklasse, welche beim Import einer Iconsammlung überprüft, welche Icons ersetzt werden
 */
class IconReplaceChecker {

    private IconExporter exporter;
    private ThemeDefinition context;

    IconReplaceChecker(IconExporter exporter, ThemeDefinition context) {
        this.context = context;
        this.exporter = exporter;
    }

    /**
     * Prüft, ob die Zip-Datei übernommen werden soll, indem die
     * Icons des aktuellen Themes mit denen der ausgewählten Icons verglichen werden
     *
     * @param file die .zip-Datei
     * @return true, wenn der Benutzer die Übernahme bestätigt.<br>
     * Andernfalls false.<br>
     */
    public boolean confirmImport(DWFile file) {
        // The exporter is used here only to read entry names; nothing is exported.
        HashSet<String> fileNames = exporter.readIconNames(file);
        if (fileNames == null) {
            return false;
        }
        // Aliases come from the theme registered under the definition's alias, looked up fresh on
        // each call.
        Collection<String> themeNames = ThemeManager.getTheme(context.getAlias()).getAliases();
        HashSet<String> notUnderstoodFileNames = new HashSet<>();
        HashSet<String> discardedFileNames = new HashSet<>();
        // notUnderstoodFileNames receives theme aliases that have no entry in the zip; the next
        // call fills discardedFileNames with zip names that match no alias.
        collectUnknownNames(themeNames, notUnderstoodFileNames, fileNames);
        collectMissingNames(themeNames, discardedFileNames, fileNames);
        return showReplaceDialog(notUnderstoodFileNames, discardedFileNames, themeNames.size());
    }

    /**
     * Zeigt dem User den Ersetzen-Dialog an und liefert true, wenn fortgefahren werden soll.
     */
    private boolean showReplaceDialog(HashSet<String> notUnderstoodFileNames, HashSet<String> discardedFileNames, int allImageNames) {
        StringBuffer msg = new StringBuffer();
        // The heading appears only when there are unmatched zip names, but the list is appended
        // either way and is empty when nothing is unmatched.
        if (discardedFileNames.size() > 0) {
            msg.append(Translator.translate("!!Folgende Dateien haben eine unbekannte Bennenung")).append("\n");
            msg.append(Translator.translate("!!und können daher keinem Icon zugewiesen werden:")).append("\n\n");
        }
        msg.append(logFileNames(discardedFileNames));

        // Theme aliases missing from the zip are only logged and are not shown in the dialog.
        logFileNames(notUnderstoodFileNames);

        // A theme with 40 aliases, 3 of them absent from the zip, gives 40 - 3 = 37, shown as "37
        // von 40".
        int amountReplacedImages = allImageNames - notUnderstoodFileNames.size();
        msg.append("\n\n").append(Translator.translate("!!%1 von %2 Icons werden ersetzt.", String.valueOf(amountReplacedImages), String.valueOf(allImageNames))).
                append("\n\n");
        MessageDialogButtons[] buttons = { MessageDialogButtons.CANCEL, MessageDialogButtons.CONTINUE };
        ModalResult option = MessageDialogs.show(msg.toString(), Translator.translate("!!Hinweis"), MessageDialogIcon.CONFIRMATION, buttons);
        // Any other result, such as Cancel, gives false.
        if (option == ModalResult.CONTINUE) {
            return true;
        }
        return false;
    }

    private StringBuilder logFileNames(HashSet<String> fileNames) {
        StringBuilder b = new StringBuilder();
        for (String str : fileNames) {
            b.append(str).append('\n');
        }
        // The joined list is logged at ERROR level on every call, even when it is empty.
        Logger2.log(LogCategory.GUI, LogType.ERROR, b.toString());
        return b;
    }

    /**
     * Sammelt die Icon-Namen des Themes, die in der *.zip-Datei nicht enthalten sind.
     */
    private void collectUnknownNames(Collection<String> themeNames, HashSet<String> notUnderstoodFileNames, HashSet<String> imageFileNames) {
        for (String themeName : themeNames) {
            // Only the alias side is lowercased here; readIconNames has already lowercased the
            // file names, so alias "Save" matches entry "save".
            if (!imageFileNames.contains(themeName.toLowerCase())) {
                notUnderstoodFileNames.add(themeName);
            }
        }
    }

    private void collectMissingNames(Collection<String> themeNames, HashSet<String> discardedFileNames, HashSet<String> imageFileNames) {
        for (String imageFileName : imageFileNames) {
            // Here the file name is lowercased and the aliases are compared in their stored form.
            if (!themeNames.contains(imageFileName.toLowerCase())) {
                // The description file's name is left out so that it is never listed as an unknown
                // file.
                if (!imageFileName.equals("description")) {
                    discardedFileNames.add(imageFileName);
                }
            }
        }
    }
}
