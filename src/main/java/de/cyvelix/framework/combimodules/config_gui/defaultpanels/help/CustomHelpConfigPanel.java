/*
 * Builds a panel for managing custom help pages and keeps its status line in step with what is on
 * disk. Custom help lives under a "help" folder laid out as language/country/, and each country
 * folder holds "default.htm" or "index.html". Only the language folder names found directly under
 * RESOURCES/help are accepted. refreshStatus scans the custom folder into customHelpMap, enables
 * or disables the test and delete buttons, and writes the status label. The test, export and
 * delete dialogs build their choice lists from a map, and import and delete rescan afterwards. The
 * constructor must create the button panel before the first scan, because the scan writes into its
 * controls.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.help;

import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiComboBoxMode;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.dialogs.HelpDialog;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.file.DWFile;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Panel zur Konfiguration von benutzerdefinierter Hilfe
 */
public class CustomHelpConfigPanel {

    /**
     * Selects where the custom help folder lives: empty means the global custom directory,
     * otherwise that design's directory. The constructor turns null into empty, so the field is
     * never null.
     */
    private String configName;
    /**
     * Last scan result, mapping language folder name to upper-cased country code to country
     * folder. It is a TreeMap, so languages and countries come out in sorted order. Test, delete
     * and the custom branch of export read this cached copy without rescanning, so it is only as
     * fresh as the last refreshStatus call.
     */
    private TreeMap<String, TreeMap<String, DWFile>> customHelpMap;

    /**
     * Created by createPanel; refreshStatus and the click handlers reach into its controls
     * directly.
     */
    protected ButtonPanel helpPanel;


    public CustomHelpConfigPanel(String configName) {
        if (configName == null) {
            configName = "";
        }
        this.configName = configName;
        // Must run before initialize: refreshStatus dereferences helpPanel's buttons and status
        // label. A null translator is passed, so every control receives applyTranslator(null).
        createPanel(null);
        initialize();
    }

    private void initialize() {
        refreshStatus();
    }

    /**
     * Returns null, and changes nothing, when RESOURCES/help has no language subfolders, so
     * callers must handle a missing panel. Otherwise only the heading label and the separator are
     * toggled; the buttons and the status line stay visible.
     */
    public GuiPanel setHelpVisible(boolean visible) {
        if (listLanguageDirs().isEmpty()) {
            return null;
        }
        helpPanel.infoLabel.setVisible(visible);
        helpPanel.separator.setVisible(visible);
        return helpPanel;
    }


    /**
     * Result is either <global custom dir>/help or <design dir>/help; nothing is created here, so
     * the folder may not exist.
     */
    protected DWFile getCustomHelpDir() {
        if (configName.isEmpty()) {
            return DWFile.get(ApplicationDirs.getCustomDirectoryStatic(), "help");
        }
        return DWFile.get(ApplicationDirs.getDesignDirectory(configName), "help");
    }

    /**
     * Whitelist of language folder names, taken from the immediate subdirectories of
     * RESOURCES/help; plain files there are filtered out. Scanning, the import name check and the
     * messages listing allowed names all use it. An empty result hides the whole panel in
     * setHelpVisible.
     */
    protected List<String> listLanguageDirs() {
        List<DWFile> languageDirs = DWFile.fromParts("RESOURCES", "help").listDWFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });
        List<String> result = new ArrayList<String>();
        for (DWFile langDir : languageDirs) {
            result.add(langDir.extractFileName(true));
        }
        return result;
    }


    /**
     * Rescans disk, stores the result in customHelpMap, and rebuilds the status text as one "\n  -
     * lang: CC name; CC name" block per language. Country entries are joined with "; ", and a line
     * break is inserted before the 6th, 11th, 16th and later entries. Tracing count: entry 1 adds
     * no separator; entries 2 to 5 raise count to 1..4; entry 6 sees count==4, resets it and
     * breaks. That puts five entries on each line.
     */
    protected void refreshStatus() {
        customHelpMap = scanCustomHelp();
        // Test and delete need at least one scanned entry. Import and export are never disabled
        // here, because they also work with an empty custom folder.
        helpPanel.testButton.setEnabled(!customHelpMap.isEmpty());
        helpPanel.deleteButton.setEnabled(!customHelpMap.isEmpty());

        List<String> languageStatusList = new ArrayList<String>();
        for (Map.Entry<String, TreeMap<String, DWFile>> languageEntry : customHelpMap.entrySet()) {
            String lang = languageEntry.getKey();
            TreeMap<String, DWFile> countryMap = languageEntry.getValue();
            int count = 0;
            String countries = "";
            for (String country : countryMap.keySet()) {
                Language countryLanguage = Language.fromCode(country);
                if (count == 4) {
                    count = 0;
                    countries += ";\n    ";
                } else {
                    if (!countries.isEmpty()) {
                        count++;
                        countries += "; ";
                    }
                }
                countries += country + " " + Translator.tr(countryLanguage.getDisplayName());
            }
            if (!countries.isEmpty()) {
                // The outer template prefixes each language block with a newline and "  - ", so
                // the blocks stack below the heading that is added further down.
                languageStatusList.add(Translator.tr("!!%1  - %2", "\n", Translator.tr("!!%1: %2", lang, countries)));
            }
        }
        if (!languageStatusList.isEmpty()) {
            String currentStatus = Translator.tr("!!Benutzerdefinierte Hilfe konfiguriert f\u00fcr:");
            for (String status : languageStatusList) {
                currentStatus += status;
            }
            helpPanel.statusLabel.setText(currentStatus);
        } else {
            helpPanel.statusLabel.setText("!!Keine benutzerdefinierte Hilfe konfiguriert.");
        }
    }

    /**
     * Always scans the folder chosen by configName, never the RESOURCES copy.
     */
    protected TreeMap<String, TreeMap<String, DWFile>> scanCustomHelp() {
        return scanHelpDir(getCustomHelpDir());
    }

    /**
     * Produces the language→country→folder map for any help root, both custom and RESOURCES/help.
     * A missing root yields an empty map. Only language names from listLanguageDirs are looked at,
     * so other folders under the root are ignored. A country folder counts only if it holds one of
     * the two start files and its name matches a language code ignoring case. Languages left with
     * no valid country are left out entirely.
     */
    protected TreeMap<String, TreeMap<String, DWFile>> scanHelpDir(DWFile customHelpDir) {
        TreeMap<String, TreeMap<String, DWFile>> customHelpMap = new TreeMap<String, TreeMap<String, DWFile>>();
        if (customHelpDir.isDirectory()) {
            List<String> languageDirs = listLanguageDirs();
            for (String language : languageDirs) {
                DWFile languageDir = DWFile.get(customHelpDir, language);
                if (languageDir.isDirectory()) {
                    List<DWFile> countryDirs = languageDir.listDWFiles(new FileFilter() {
                        @Override
                        public boolean accept(File file) {
                            return file.isDirectory();
                        }
                    });
                    if (!countryDirs.isEmpty()) {
                        TreeMap<String, DWFile> countryHelpMap = new TreeMap<String, DWFile>();
                        for (DWFile countryDir : countryDirs) {
                            DWFile helpFile1 = DWFile.get(countryDir, "default.htm");
                            DWFile helpFile2 = DWFile.get(countryDir, "index.html");
                            if (helpFile1.isFile() || helpFile2.isFile()) {
                                // Keys are stored upper-cased, so "de" on disk appears as "DE" in
                                // the map and in the combo labels.
                                String country = countryDir.extractFileName(true).toUpperCase();
                                Language countryLanguage = Language.fromCode(country);
                                if (countryLanguage.getCode().equalsIgnoreCase(country)) { // nur Verzeichnisse uebernehmen, deren Name genau dem Code der Sprache entspricht
                                    countryHelpMap.put(country, countryDir);
                                }
                            }
                        }
                        if (!countryHelpMap.isEmpty()) {
                            customHelpMap.put(language, countryHelpMap);
                        }
                    }
                }
            }
        }
        return customHelpMap;
    }

    /**
     * Returns null for an empty map, and every caller treats that as "nothing to do". Otherwise it
     * adds one item per language/country pair in sorted order. The item value is the country
     * folder and the label is "lang: CC name", for example "de: AT Österreich" for help/de/at.
     */
    protected GuiComboBox<DWFile> buildComboBox(TreeMap<String, TreeMap<String, DWFile>> helpMap) {
        if (helpMap.isEmpty()) {
            return null;
        }
        GuiComboBox<DWFile> comboBox = new GuiComboBox<DWFile>();
        // Export and delete raise this to 300 after building the box.
        comboBox.setMinimumWidth(200);
        for (Map.Entry<String, TreeMap<String, DWFile>> languageEntry : helpMap.entrySet()) {
            TreeMap<String, DWFile> langMap = languageEntry.getValue();
            for (Map.Entry<String, DWFile> countryEntry : langMap.entrySet()) {
                String country = countryEntry.getKey();
                DWFile helpDir = countryEntry.getValue();
                Language languageEnum = Language.fromCode(country);
                String language = languageEntry.getKey();
                comboBox.addValueItem(helpDir, Translator.tr("!!%1: %2", language, country + " " + Translator.tr(languageEnum.getDisplayName())));
            }
        }
        // Safe because the map was checked non-empty. The test dialog therefore opens with an
        // entry already chosen.
        comboBox.setSelectedIndex(0);
        return comboBox;
    }

    /**
     * Offers one of the cached custom entries in a modal window. Choosing OK opens that folder's
     * help page. With nothing cached the method returns silently, which matches the disabled
     * button.
     */
    protected void onTestClicked(ControlEvent event) {
        final GuiComboBox<DWFile> materialComboBox = buildComboBox(customHelpMap);
        if (materialComboBox == null) {
            return;
        }
        GuiPanel testPanel = new GuiPanel();
        testPanel.setLayout(new LayoutFlow(4, 0));
        testPanel.setBorderWidth(8);
        GuiLabel label = new GuiLabel("!!Benutzerdefinierte Hilfe:");
        testPanel.addChild2(label);
        testPanel.addChild2(materialComboBox);
        GuiWindowForPanelWrapper testWindow = new GuiWindowForPanelWrapper(testPanel, "!!Benutzerdefinierte Hilfe testen", false) {
            @Override
            protected boolean confirmOk() {
                // A negative index means no item is selected; the method then returns false after
                // the message, so OK is not accepted.
                if (materialComboBox.getSelectedIndex() < 0) {
                    MessageDialogs.showMessage("!!Keine Auswahl");
                    return false;
                }

                String selectedValue = materialComboBox.getSelectedText();
                // default.htm is preferred; index.html is only used when default.htm is not a
                // file.
                DWFile helpFile1 = DWFile.get(materialComboBox.getSelectedValue(), "default.htm");
                DWFile helpFile2 = DWFile.get(materialComboBox.getSelectedValue(), "index.html");
                if (helpFile1.isFile()) {
                    HelpDialog.showHelp(Translator.tr("!!Benutzerdefinierte Hilfe f\u00fcr \"%1\"", selectedValue), helpFile1);
                } else if (helpFile2.isFile()) {
                    HelpDialog.showHelp(Translator.tr("!!Benutzerdefinierte Hilfe f\u00fcr \"%1\"", selectedValue), helpFile2);
                } else {
                    // Reached when the folder's start files were removed after the last scan,
                    // since the cached map is not rechecked.
                    MessageDialogs.showMessage(Translator.tr("!!Verzeichnis enth\u00e4lt keine passende Datei f\u00fcr die Hilfe. Bitte \u00fcberpr\u00fcfen Sie den Inhalt des Verzeichnisses.")
                                               + "\n"
                                               + Translator.tr("!!Darin muss es eine Datei \"%1\" oder \"%2\" geben.", "default.htm",
                                                               "index.html"));
                }
                return true;
            }

            @Override
            protected void onCancel() {
            }
        };
        // Dialog ausgeben
        testWindow.setResizable(false);
        testWindow.showModal();
    }

    /**
     * On a server it only explains where to copy files by hand. On a desktop it lets the user pick
     * one language folder and validates it completely before anything is written. It then
     * optionally clears the existing folder for that language, copies the picked folder into the
     * custom help root, and rescans.
     */
    protected void onImportClicked(ControlEvent event) {
        List<String> langDirs = listLanguageDirs();
        String langString = "";
        for (String langDir : langDirs) {
            // Each allowed name becomes its own "\n  - name" line, reused in both error texts.
            langString += Translator.tr("!!%1  - %2", "\n", langDir);
        }
        // auf dem Server kein Import per Upload -> Hinweis auf manuelle Bearbeitung
        if (AbstractApplication.isJ2EE()) {
            MessageDialogs.showMessage(Translator.tr("!!Importieren per Upload auf den Server wird nicht unterst\u00fctzt.")
                                       + "\n"
                                       + Translator.tr("!!Bitte die benutzerdefinierte Hilfe f\u00fcr die Bearbeitung manuell auf den Server in folgendes Verzeichnis kopieren:%1%2%1"
                                                       + "Folgende Verzeichnisnamen sind darin zul\u00e4ssig:%3", "\n", getCustomHelpDir().getAbsolutePath(),
                                                       langString)
                                       + "\n\n"
                                       + getImportHint());
            // Rescans even though nothing was imported, so help copied onto the server by hand
            // shows up in the status.
            refreshStatus();
            return;
        }
        // Verzeichnis mit benutzerdefinierter Hilfe importieren
        FileSelectionBox fileChooser = new FileSelectionBox(FileChooserPurpose.OPEN, 1, null, false);
        fileChooser.setApproveButtonText2("!!Importieren");
        fileChooser.setVisible(true);
        if (fileChooser.hasSelection()) {
            DWFile importDir = fileChooser.getSelectedSingleFile();
            String importDirName = importDir.extractFileName(true);
            // Exact, case-sensitive match against the RESOURCES language folder names.
            if (!langDirs.contains(importDirName)) {
                MessageDialogs.showMessage(Translator.tr("!!Der Verzeichnisname \"%1\" ist ung\u00fcltig.%2Folgende Verzeichnisnamen sind f\u00fcr das Importieren einer benutzerdefinierten Hilfe zul\u00e4ssig:%3",
                                                         importDirName, "\n", langString));
            } else {
                // zulaessigen Inhalt des Verzeichnisses pruefen
                for (DWFile countryDir : importDir.listChildren()) {
                    // The code is lower-cased and compared exactly, so an imported country folder
                    // must be named in lower case: "de" passes, while "DE" fails because a
                    // lower-cased code cannot equal an upper-case name. The first invalid child
                    // stops the whole import before anything is copied.
                    String code = Language.fromCode(countryDir.getName()).getCode().toLowerCase();
                    if (countryDir.isFile() || !code.equals(countryDir.getName())) {
                        MessageDialogs.showMessage(Translator.tr("!!Ung\u00fcltige Datei:") + "\n" + countryDir.getAbsolutePath() + "\n"
                                                   + "\n" + getImportHint());
                        return;
                    } else {
                        DWFile helpFile1 = DWFile.get(countryDir, "default.htm");
                        DWFile helpFile2 = DWFile.get(countryDir, "index.html");
                        if (!helpFile1.isFile() && !helpFile2.isFile()) {
                            MessageDialogs.showMessage(Translator.tr("!!Keine der Dateien gefunden:")
                                                       + "\n" + helpFile1.getAbsolutePath() + "\n" + helpFile2.getAbsolutePath()
                                                       + "\n" + "\n" + getImportHint());
                            return;
                        }
                    }
                }
                DWFile customDir = getCustomHelpDir();
                DWFile targetDir = DWFile.get(customDir, importDirName);
                // Asks only when the target language folder already holds files; an empty or
                // missing one is written without asking.
                if (targetDir.containsFiles()) {
                    // es sind schon Daten unter dem gewaehlten Sprachenverzeichnis vorhanden; nachfragen, ob sie geloescht werden sollen
                    ModalResult choice = MessageDialogs.showYesNoCancel(Translator.tr("!!Sollen vor dem Importieren alle alten benutzerdefinierten Hilfen unterhalb vom Verzeichnis "
                                                                                      + "\"%1\" gel\u00f6scht werden?", importDirName));
                    // YES removes the old language folder first, and NO keeps it so the import is
                    // copied over the existing content. Cancel, or any other result, returns
                    // before anything changes.
                    switch (choice) {
                        case YES:
                            targetDir.deleteRecursively();
                            break;
                        case NO:
                            break;
                        default:
                            return;
                    }
                }
                // The finally block resets the busy state even if copying or the rescan throws.
                // The result of tryCopyTo is not checked here; refreshStatus simply reports what
                // actually landed on disk.
                helpPanel.getOwnerWindow().setBusy(true);
                try {
                    // Verzeichnis garantiert anlegen und dann Daten importieren
                    customDir.mkdirs();
                    importDir.tryCopyTo(customDir, true);
                    refreshStatus();
                } finally {
                    helpPanel.getOwnerWindow().setBusy(false);
                }
            }
        }
    }

    /**
     * Shared text for the import messages describing the required layout: lower-case two-letter
     * country subfolders, each containing default.htm or index.html.
     */
    private String getImportHint() {
        return Translator.tr("!!Der zu importierende Ordner darf nur Unterverzeichnisse enthalten mit einem g\u00fcltigen kleingeschriebenen zweistelligen L\u00e4ndercode "
                             + "als Namen.%1Darin muss es jeweils eine Datei \"%2\" oder \"%3\" geben, mit der die Hilfe aufgerufen wird.", "\n",
                             "default.htm", "index.html");
    }

    /**
     * Exports either the custom help or the default help from RESOURCES. On a server it only shows
     * the folder path. On a desktop the user ticks any number of language/country entries and
     * picks a target folder. Each country folder is then copied into <target>/<language>/,
     * rebuilding the same language level as the source.
     */
    protected void onExportClicked(ControlEvent event) {
        // auf dem Server kein Export per Download -> Hinweis auf manuelle Bearbeitung
        if (AbstractApplication.isJ2EE()) {
            MessageDialogs.showMessage(Translator.tr("!!Exportieren per Download vom Server wird nicht unterst\u00fctzt.")
                                       + "\n"
                                       + Translator.tr("!!Bitte die benutzerdefinierte Hilfe f\u00fcr die Bearbeitung manuell vom Server aus folgendem Verzeichnis kopieren:%1%2",
                                                       "\n", getCustomHelpDir().getAbsolutePath()));
            return;
        }
        // 0 means default help and 1 means custom help; it only chooses the label and window
        // title.
        int choice = 0;
        ModalResult choiceResult;
        // benutzerdefinierte Hilfe exportieren oder Standard-Hilfe (Hilfe aus RESOURCES)
        if (getCustomHelpDir().isDirectory()) {
            choiceResult = MessageDialogs.showYesNoCancel("!!Sollen anstatt der Standard-Hilfen die benutzerdefinierten Hilfen exportiert werden?");
        } else {
            MessageDialogs.showMessage(Translator.tr("!!Keine benutzerdefinierte Hilfe konfiguriert.")
                                       + "\n"
                                       + Translator.tr("!!Es werden die Standard-Hilfen exportiert."));
            // Without a custom help folder there is nothing to choose, so the default-help branch
            // is forced.
            choiceResult = ModalResult.NO;
        }
        TreeMap<String, TreeMap<String, DWFile>> helpMap;
        switch (choiceResult) {
            case YES:
                choice = 1;
                // Uses the cached map. If the custom folder exists but holds no valid entries,
                // buildComboBox returns null and the method ends without a message.
                helpMap = customHelpMap;
                break;
            case NO:
                // The default help is scanned fresh with the same rules as custom help, so
                // RESOURCES country folders without a start file or with an unknown code are not
                // offered.
                helpMap = scanHelpDir(DWFile.fromParts("RESOURCES", "help"));
                break;
            default:
                return;
        }
        // Auswahl der Sprachen ermoeglichen und das Verzeichnis dafuer auswaehlen
        final GuiComboBox<DWFile> materialComboBox = buildComboBox(helpMap);
        if (materialComboBox == null) {
            return;
        }
        materialComboBox.setMinimumWidth(300);
        // Checkbox mode lets several entries be ticked. confirmOk therefore works on
        // getSelectedIndices and getSelectedValues, not on a single selection.
        materialComboBox.setMode(GuiComboBoxMode.Mode.CHECKBOX);
        GuiPanel selectionPanel = new GuiPanel();
        selectionPanel.setLayout(new LayoutFlow(4, 0));
        selectionPanel.setBorder2(8, DesignColor.generalBackground.resolveColor());
        GuiLabel label = new GuiLabel(choice == 0 ? "!!Standard-Hilfe:" : "!!Benutzerdefinierte Hilfe:");
        selectionPanel.addChild2(label);
        selectionPanel.addChild2(materialComboBox);
        GuiWindowForPanelWrapper selectionWindow = new GuiWindowForPanelWrapper(selectionPanel, choice == 0 ? "!!Standard-Hilfe exportieren" :
                                                                                                "!!Benutzerdefinierte Hilfe exportieren", false) {
            @Override
            protected boolean confirmOk() {
                if (materialComboBox.getSelectedIndices().length == 0) {
                    MessageDialogs.showMessage("!!Keine Auswahl");
                    return false;
                }
                FileSelectionBox fileChooser = new FileSelectionBox(FileChooserPurpose.SAVE, 1,
                                                                    null, false);
                fileChooser.setApproveButtonText2("!!Exportieren");
                fileChooser.setVisible(true);
                if (fileChooser.hasSelection()) {
                    // The owner is captured before the dialog is hidden, so the busy state can be
                    // set and cleared on it while copying.
                    GuiWindow fileChooserOwnerWindow = this.getOwnerWindow();
                    setVisible(false);
                    fileChooserOwnerWindow.setBusy(true);
                    try {
                        DWFile outputDir = fileChooser.getSelectedSingleFile();
                        for (DWFile value : materialComboBox.getSelectedValues()) {
                            // Parent of a country folder is its language folder. For example,
                            // help/de/at exported to /out creates /out/de and copies the "at"
                            // folder into it.
                            DWFile outputFile = DWFile.get(outputDir, value.getParentDWFile().extractFileName(true));
                            outputFile.mkdirs();
                            // A failed copy is reported, and the loop carries on with the
                            // remaining entries.
                            if (!value.tryCopyTo(outputFile, true)) {
                                MessageDialogs.showError(Translator.tr("!!Fehler beim Kopieren der Datei '%1' von '%2' zu '%3'",
                                                                       value.extractFileName(true), value.getParentPath(), outputDir.getAbsolutePath()));
                            }
                        }
                    } finally {
                        fileChooserOwnerWindow.setBusy(false);
                    }
                }
                // Returns true whether or not a target folder was picked.
                return true;
            }

            @Override
            protected void onCancel() {
            }
        };
        // Dialog ausgeben
        selectionWindow.setResizable(false);
        selectionWindow.showModal();
    }

    /**
     * Lets the user tick cached custom entries and, after a yes/no confirmation, recursively
     * deletes each chosen country folder. It then asks the help root to remove itself if empty and
     * rescans. With no cached entries it returns without showing anything.
     */
    protected void onDeleteClicked(ControlEvent event) {
        // Auswahl der Sprachen ermoeglichen und alle gewaehlten Verzeichnisse der benutzerdefinierten Hilfe loeschen
        final GuiComboBox<DWFile> materialComboBox = buildComboBox(customHelpMap);
        if (materialComboBox == null) {
            return;
        }
        materialComboBox.setMinimumWidth(300);
        materialComboBox.setMode(GuiComboBoxMode.Mode.CHECKBOX);
        GuiPanel selectionPanel = new GuiPanel();
        selectionPanel.setLayout(new LayoutFlow(4, 0));
        selectionPanel.setBorder2(8, DesignColor.generalBackground.resolveColor());
        GuiLabel label = new GuiLabel("!!Benutzerdefinierte Hilfe:");
        selectionPanel.addChild2(label);
        selectionPanel.addChild2(materialComboBox);
        GuiWindowForPanelWrapper deleteWindow = new GuiWindowForPanelWrapper(selectionPanel, "!!Benutzerdefinierte Hilfe l\u00f6schen", false) {
            @Override
            protected boolean confirmOk() {
                if (materialComboBox.getSelectedIndices().length == 0) {
                    MessageDialogs.showMessage("!!Keine Auswahl");
                    return false;
                }
                // nachfragen, ob die ausgewaehlten Dateien wirklich geloescht werden sollen
                String value = "";
                // Uses the combo labels, not the paths, so the confirmation lists "lang: CC name"
                // lines.
                for (String languageDir : materialComboBox.getSelectedTexts()) {
                    value += Translator.tr("!!%1  - %2", "\n", languageDir);
                }
                // Only an explicit NO aborts, and false is returned so the dialog is not
                // confirmed.
                if (MessageDialogs.showYesNo(Translator.tr("!!Sollen die Verzeichnisse f\u00fcr die folgenden benutzerdefinierten Hilfen wirklich gel\u00f6scht werden?")
                                             + value) == ModalResult.NO) {
                    return false;
                }

                for (DWFile selectedValue : materialComboBox.getSelectedValues()) {
                    // A failed delete is reported, and the remaining selections are still
                    // processed.
                    if (!selectedValue.deleteRecursively()) {
                        MessageDialogs.showError(Translator.tr("!!Fehler beim L\u00f6schen der Datei %s", selectedValue.getAbsolutePath()));
                    }
                }
                // Runs once after all deletions, so the root is only considered after every chosen
                // folder has been handled.
                getCustomHelpDir().deleteIfEmpty();

                // Rescans so the cached map, the button states and the status line reflect the
                // deletions before the dialog reports success.
                refreshStatus();
                return true;
            }

            @Override
            protected void onCancel() {
            }
        };
        // Dialog ausgeben
        deleteWindow.setResizable(false);
        deleteWindow.showModal();
    }

    /**
     * Replaces helpPanel with a fresh ButtonPanel at base resolution 96; the constructor calls it
     * with a null translator.
     */
    protected void createPanel(Translator transl) {
        helpPanel = new ButtonPanel(transl);
        helpPanel.setBaseResolution(96);
    }

    /**
     * Grid layout of the controls: heading in row 0 and separator in row 1, both spanning four
     * columns. The test, import, export and delete buttons take columns 0 to 3 of row 2, and the
     * status label sits in row 3. The outer class reads and writes the private fields directly;
     * the buttons only forward their action events to the outer handlers.
     */
    private class ButtonPanel extends GuiPanel {

        private GuiLabel infoLabel;
        private GuiSeparator separator;
        private GuiButton testButton;
        private GuiButton importButton;
        private GuiButton exportButton;
        private GuiButton deleteButton;
        private GuiLabel statusLabel;

        private ButtonPanel(Translator transl) {
            super();
            applyTranslator(transl);
            setScaleForResolution(true);

            LayoutGridBag layoutGridBag2 = new LayoutGridBag();
            layoutGridBag2.setCentered(false);
            setLayout(layoutGridBag2);

            // INFO
            infoLabel = new GuiLabel();
            infoLabel.setName("helpLabel");
            infoLabel.setBaseResolution(96);
            infoLabel.applyTranslator(transl);
            infoLabel.setScaleForResolution(true);
            infoLabel.setMinimumWidth(10);
            infoLabel.setMinimumHeight(10);
            infoLabel.setFontStyle(DWFontStyle.BOLD);
            infoLabel.setText("!!Benutzerdefinierte Hilfe unabh\u00e4ngig vom Design");
            // Grid cell (0,0) spanning four columns, anchored west.
            GridBagConstraintsData gridBagConstraintsData1 = new GridBagConstraintsData(0, 0, 4, 1, 0.0d, 0.0d, "w", "n", 0, 0, 0, 0);
            infoLabel.setConstraints(gridBagConstraintsData1);
            addChild2(infoLabel);
            // --------------------------------------------------------------------------------------------------
            // SEPARATOR
            separator = new GuiSeparator();
            separator.setName("helpSeparator");
            separator.setBaseResolution(96);
            separator.applyTranslator(transl);
            separator.setScaleForResolution(true);
            GridBagConstraintsData gridBagConstraintsData2 = new GridBagConstraintsData(0, 1, 4, 1, 0.0d, 0.0d, "c", "h", 4, 0, 4, 0);
            separator.setConstraints(gridBagConstraintsData2);
            addChild2(separator);
            // --------------------------------------------------------------------------------------------------
            // TEST BUTTON
            testButton = new GuiButton();
            testButton.setName("testHelpButton");
            testButton.setBaseResolution(96);
            testButton.applyTranslator(transl);
            testButton.setScaleForResolution(true);
            testButton.setMinimumWidth(100);
            testButton.setMinimumHeight(10);
            // Starts disabled; refreshStatus, called right after construction, enables it when
            // custom help exists.
            testButton.setEnabled(false);
            testButton.setMnemonicEnabled(true);
            testButton.setText("!!Testen...");
            // Each button registers for "actionPerformedEvent" and forwards the event unchanged to
            // the matching outer handler.
            testButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onTestClicked(event);
                }
            });
            GridBagConstraintsData gridBagConstraintsData3 = new GridBagConstraintsData(0, 2, 1, 1, 0.0d, 0.0d, "c", "n", 4, 0, 0, 0);
            testButton.setConstraints(gridBagConstraintsData3);
            addChild2(testButton);
            // --------------------------------------------------------------------------------------------------
            // IMPORT BUTTON
            importButton = new GuiButton();
            importButton.setName("importHelpButton");
            importButton.setBaseResolution(96);
            importButton.applyTranslator(transl);
            importButton.setScaleForResolution(true);
            importButton.setMinimumWidth(100);
            importButton.setMinimumHeight(10);
            importButton.setMnemonicEnabled(true);
            importButton.setText("!!Importieren...");
            importButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onImportClicked(event);
                }
            });
            GridBagConstraintsData gridBagConstraintsData4 = new GridBagConstraintsData(1, 2, 1, 1, 0.0d, 0.0d, "c", "n", 4, 4, 0, 0);
            importButton.setConstraints(gridBagConstraintsData4);
            addChild2(importButton);
            // --------------------------------------------------------------------------------------------------
            // EXPORT BUTTON
            exportButton = new GuiButton();
            exportButton.setName("exportHelpButton");
            exportButton.setBaseResolution(96);
            exportButton.applyTranslator(transl);
            exportButton.setScaleForResolution(true);
            exportButton.setMinimumWidth(100);
            exportButton.setMinimumHeight(10);
            exportButton.setMnemonicEnabled(true);
            exportButton.setText("!!Exportieren...");
            exportButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onExportClicked(event);
                }
            });
            GridBagConstraintsData gridBagConstraintsData5 = new GridBagConstraintsData(2, 2, 1, 1, 0.0d, 0.0d, "c", "n", 4, 4, 0, 0);
            exportButton.setConstraints(gridBagConstraintsData5);
            addChild2(exportButton);
            // --------------------------------------------------------------------------------------------------
            // DELETE BUTTON
            deleteButton = new GuiButton();
            deleteButton.setName("deleteHelpButton");
            deleteButton.setBaseResolution(96);
            deleteButton.applyTranslator(transl);
            deleteButton.setScaleForResolution(true);
            deleteButton.setMinimumWidth(100);
            deleteButton.setMinimumHeight(10);
            // Starts disabled, like the test button, until refreshStatus finds custom help to
            // delete.
            deleteButton.setEnabled(false);
            deleteButton.setMnemonicEnabled(true);
            deleteButton.setText("!!L\u00f6schen...");
            deleteButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onDeleteClicked(event);
                }
            });
            GridBagConstraintsData gridBagConstraintsData6 = new GridBagConstraintsData(3, 2, 1, 1, 0.0d, 0.0d, "c", "n", 4, 4, 0, 0);
            deleteButton.setConstraints(gridBagConstraintsData6);
            addChild2(deleteButton);
            // --------------------------------------------------------------------------------------------------
            // STATUS LABEL
            statusLabel = new GuiLabel();
            statusLabel.setName("helpStatusLabel");
            statusLabel.setBaseResolution(96);
            statusLabel.applyTranslator(transl);
            statusLabel.setScaleForResolution(true);
            statusLabel.setMinimumWidth(10);
            statusLabel.setMinimumHeight(10);
            // Placeholder only; refreshStatus overwrites it during construction.
            statusLabel.setText("!!Keine benutzerdefinierte Hilfe konfiguriert.");
            // Spans five columns while the buttons use four, so the status text can extend past
            // the button row.
            GridBagConstraintsData gridBagConstraintsData7 = new GridBagConstraintsData(0, 3, 5, 1, 0.0d, 0.0d, "w", "n", 4, 0, 0, 0);
            statusLabel.setConstraints(gridBagConstraintsData7);
            addChild2(statusLabel);
            // --------------------------------------------------------------------------------------------------
        }

    }

}
