/*
 * Scans a translations directory for files named like <prefix>_translations_<code>.cut, sums them
 * up in a status label, and offers buttons to edit them in a dialog or to delete chosen ones. The
 * constructor builds the TranslationControls panel before the first scan, because
 * updateStatusLabel writes into its status label and delete button. Each scan result is cached in
 * translationFiles. Construction, closing the edit dialog and a finished deletion each replace
 * that cache, and the delete dialog builds its choices from it. Callers get the controls through
 * showPanel.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.help;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiComboBoxMode;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.design.DesignRegistry;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.translation.custom.dialog.CustomTranslationDialog;
import de.cyvelix.framework.modules.gui.misc.translation.custom.dialog.Refreshable;
import de.cyvelix.framework.modules.gui.misc.translation.custom.model.TranslationToolAction;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CustomTranslationManager {

    /**
     * Never null after construction. An empty value selects the application's custom directory
     * instead of a design directory.
     */
    private String designName;
    /**
     * Maps prefix to a map of upper-case language code to file. Both levels are TreeMaps and so
     * are sorted by key; updateStatusLabel refreshes this and deleteTranslations reads it.
     */
    private TreeMap<String, TreeMap<String, DWFile>> translationFiles;
    /**
     * Only passed on to CustomTranslationDialog; the shorter constructors set it to false.
     */
    private boolean independentOfDesign = false;
    private ConfigBase config;
    /**
     * May be null; it is handed unchanged to the edit dialog.
     */
    private Refreshable translationType;
    protected TranslationControls panel;

    public CustomTranslationManager(String designName, boolean independentOfDesign, ConfigBase config, Refreshable translationType) {
        if (designName == null) {
            designName = "";
        }
        this.designName = designName;
        this.independentOfDesign = independentOfDesign;
        this.config = config;
        this.translationType = translationType;
        // Order matters: initialize runs updateStatusLabel, which uses the panel's controls, so
        // the panel must exist first.
        createPanel(null);
        initialize();
    }

    public CustomTranslationManager(String designName) {
        // Takes the configuration from the current Session2 application, so a session must exist
        // when this constructor runs.
        this(designName, false, Session2.get().getApplication().getConfiguration(), null);
    }

    public CustomTranslationManager(String designName, Refreshable translationType) {
        this(designName, false, Session2.get().getApplication().getConfiguration(), translationType);
    }

    private void initialize() {
        updateStatusLabel();
    }

    /**
     * Returns the same panel instance on every call. showTitle only toggles the heading label and
     * the separator; the buttons and the status label stay visible.
     */
    public GuiPanel showPanel(boolean showTitle) {
        panel.descriptionLabel.setVisible(showTitle);
        panel.separator.setVisible(showTitle);
        return panel;
    }

    /**
     * An empty designName gives the custom directory plus "translations", otherwise the named
     * design's directory plus "translations". The directory need not exist, because
     * scanTranslations checks for that.
     */
    protected DWFile getTranslationsDirectory() {
        if (designName.isEmpty()) {
            return DWFile.fromParentFile(ApplicationDirs.getCustomDirectoryStatic(), "translations");
        } else {
            return DWFile.fromParentFile(ApplicationDirs.getDesignDirectory(designName), "translations");
        }
    }

    /**
     * Liefert eine Liste aller Namen, für die es eine Übersetzungsdatei (*_translations_&lt;Sprache&gt;.cut) gibt
     */
    protected List<String> findLanguageNames(DWFile tanslationDir) {
        // Accepts plain files with a .cut extension in any case whose base name, after removing
        // its last _segment, ends with _translations. Example: app_translations_DE.cut has base
        // app_translations_DE, which becomes app_translations and is accepted.
        List<DWFile> localizationFiles = tanslationDir.listFiltered(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                return (pathname.isFile()
                        && DWFile.getExtensionWithDot(pathname.getName()).equalsIgnoreCase(".cut")
                        && StringUtil.substringBeforeLastText(DWFile.getFileName(pathname.getName(), false),
                        "_").endsWith("_translations"));
            }
        });
        List<String> languageList = new ArrayList<>();
        for (DWFile file : localizationFiles) {
            // Strips the last two _segments, so app_translations_DE gives app. The list keeps
            // first-seen order and skips repeats, so several languages of one prefix give a single
            // entry.
            String langName = StringUtil.substringBeforeLastText(StringUtil.substringBeforeLastText(file.getFileName(false),
                    "_"), "_");
            if (!languageList.contains(langName)) {
                languageList.add(langName);
            }
        }
        return languageList;
    }


    /**
     * Rescans the directory, stores the result in translationFiles and rebuilds the status text.
     * The delete button is enabled only when the scan kept at least one file.
     */
    protected void updateStatusLabel() {
        translationFiles = loadTranslationFiles();
        panel.deleteButton.setEnabled(!translationFiles.isEmpty());
        List<String> designDescriptionList = new ArrayList<>();
        for (Map.Entry<String, TreeMap<String, DWFile>> designTranslations : translationFiles.entrySet()) {
            // This local shadows the designName field; it holds the file prefix, not the manager's
            // design.
            String designName = designTranslations.getKey();
            TreeMap<String, DWFile> translations = designTranslations.getValue();
            int pos = 0;
            String description = "";
            for (String langCode : translations.keySet()) {
                Language lang = Language.fromCode(langCode);
                // pos counts separators since the last break. Entries two to five raise it to 4,
                // so the sixth entry is preceded by ";", a line break and an indent, giving five
                // languages per line.
                if (pos == 4) {
                    pos = 0;
                    description += ";" + "\n    ";
                } else if (!description.isEmpty()) {
                    pos++;
                    description += "; ";
                }
                description += langCode + " " + Translator.translate(lang.getDisplayName());
            }
            if (!description.isEmpty()) {
                // Each prefix becomes one new line, roughly "  - prefix: codes", built by nesting
                // two placeholder translations with "\n" as the first argument.
                designDescriptionList.add(Translator.translate("!!%1  - %2", "\n", Translator.translate("!!%1: %2", designName, description)));
            }
        }
        if (!designDescriptionList.isEmpty()) {
            String text = Translator.translate("!!Benutzerdefinierte Übersetzungen konfiguriert für:");
            for (String msg : designDescriptionList) {
                text += msg;
            }
            panel.statusLabel.setText(text);
        } else {
            // Reached when no prefix kept any language, which includes a missing directory.
            panel.statusLabel.setText("!!Keine benutzerdefinierten Übersetzungen konfiguriert.");
        }
    }


    protected TreeMap<String, TreeMap<String, DWFile>> loadTranslationFiles() {
        DWFile translationsDir = getTranslationsDirectory();
        return scanTranslations(translationsDir);
    }

    protected TreeMap<String, TreeMap<String, DWFile>> scanTranslations(DWFile translationsDir) {
        TreeMap<String, TreeMap<String, DWFile>> translations = new TreeMap<>();
        // A missing directory, or a path that is not a directory, yields an empty map.
        if (!translationsDir.isDirectory()) {
            return translations;
        }
        for (final String langName : findLanguageNames(translationsDir)) {
            // Second pass for each prefix: matches plain files whose base name, minus its last two
            // _segments, equals the prefix.
            List<DWFile> localizationFiles = translationsDir.listFiltered(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    return (pathname.isFile() && StringUtil.substringBeforeLastText(StringUtil.substringBeforeLastText(
                            DWFile.getFileName(pathname.getName(), false), "_"), "_").equals(langName));
                }
            });
            if (!localizationFiles.isEmpty()) {
                TreeMap<String, DWFile> languages = new TreeMap<String, DWFile>();
                for (DWFile file : localizationFiles) {
                    // The code is the text after the last _, upper-cased, so
                    // app_translations_de.cut gives DE. The file is kept only when
                    // Language.fromCode returns a language with that same code. A later file with
                    // the same code replaces an earlier one.
                    String langCode = StringUtil.substringAfterLast(file.getFileName(false), "_").toUpperCase();
                    Language language = Language.fromCode(langCode);
                    if (language.getCode().equalsIgnoreCase(langCode)) {
                        languages.put(langCode, file);
                    }
                }
                // Prefixes with no accepted language are left out, so the result never holds an
                // empty inner map.
                if (!languages.isEmpty()) {
                    translations.put(langName, languages);
                }
            }
        }
        return translations;
    }


    /**
     * Liefert eine Combo-Box mit Text und Eintrag für alle konfigurierten Sprachdateien der Design,
     * oder null, wenn keine vorhanden sind.
     */
    protected GuiComboBox<DWFile> createFileComboBox(TreeMap<String, TreeMap<String, DWFile>> designTranslations) {
        // Returns null for an empty map; deleteTranslations then does nothing.
        if (designTranslations.isEmpty()) {
            return null;
        }
        GuiComboBox<DWFile> comboBox = new GuiComboBox<DWFile>();
        comboBox.setWidth(200);
        // One item per prefix and language pair, in the sorted order of both maps. The item value
        // is the file and the text is "prefix: CODE name".
        for (Map.Entry<String, TreeMap<String, DWFile>> designTrans : designTranslations.entrySet()) {
            for (Map.Entry<String, DWFile> translation : designTrans.getValue().entrySet()) {
                String langCode = translation.getKey();
                DWFile languageFile = translation.getValue();
                Language language = Language.fromCode(langCode);
                String designLang = designTrans.getKey();
                comboBox.addValueItem(languageFile, Translator.translate("!!%1: %2", designLang, langCode + " " + Translator.translate(language.getDisplayName())));
            }
        }
        // Index 0 exists here because a non-empty map built by scanTranslations holds only
        // non-empty inner maps.
        comboBox.setSelectedIndex(0);
        return comboBox;
    }

    protected void editTranslations(ControlEvent event) {
        // Opens the editor for JAVA_APP translations with this manager's config, translationType
        // and independentOfDesign.
        final CustomTranslationDialog translationPanel = new CustomTranslationDialog(Translator.getInstance(), config, "!!Benutzerdefinierte Übersetzungen", true,
                TranslationToolAction.TRANSLATION_TYPES.JAVA_APP,
                translationType, independentOfDesign);
        // Preselects the design looked up by name; for app-level translations the name is empty.
        translationPanel.setSelectedDesign(DesignRegistry.findDesign(designName));
        GuiPanel customTranslationPanel = translationPanel.getPanel();
        // Close-style buttons. confirmOk always accepts and onCancel does nothing, so closing only
        // ends the window.
        GuiWindowForPanelWrapper panelWrapper = new GuiWindowForPanelWrapper(customTranslationPanel, "!!Benutzerdefinierte Übersetzungen",
                GuiButtonPanel.DialogStyle.CLOSE, false, GuiWindowForPanelWrapper.GuiWindowForPanelWrapperMode.FIXED, true) {
            @Override
            protected boolean confirmOk() {
                return true;
            }

            @Override
            protected void onCancel() {
            }
        };
        panelWrapper.setSize(600, 600);
        panelWrapper.setClosable(true);
        // The dialog drives the wrapper's own button panel.
        translationPanel.setButtonPanel(panelWrapper.getButtonPanel());
        panelWrapper.showModal();
        // Once showModal returns, the dialog is disposed. The rescan then picks up files the
        // dialog created or removed, and the translator reload makes the edited texts take effect.
        translationPanel.dispose();
        updateStatusLabel();
        Translator.getInstance().reload(true);
    }

    protected void deleteTranslations(ControlEvent event) {
        // Choices come from the map cached by the last refresh, not from a fresh scan.
        final GuiComboBox<DWFile> deleteComboBox = createFileComboBox(translationFiles);
        if (deleteComboBox == null) {
            return;
        }
        deleteComboBox.setWidth(300);
        // Checkbox mode lets several files be ticked at once.
        deleteComboBox.setMode(GuiComboBoxMode.Mode.CHECKBOX);
        deleteComboBox.setName("customTranslationDeleteCombobox");

        GuiPanel deletePanel = new GuiPanel();
        deletePanel.setLayout(new LayoutFlow(4, 0));
        deletePanel.setBorder(8, DesignColor.generalBackground.resolveColor());
        deletePanel.add(new GuiLabel("!!Benutzerdefinierte Übersetzungen:"));
        deletePanel.add(deleteComboBox);
        GuiWindowForPanelWrapper deletePanelWrapper = new GuiWindowForPanelWrapper(deletePanel, "!!Benutzerdefinierte Übersetzungen löschen", false) {
            @Override
            protected boolean confirmOk() {
                // Returning false rejects the OK, here when nothing is ticked or the user answers
                // NO.
                if (deleteComboBox.getSelectedIndices().length == 0) {
                    MessageDialogs.showInfo("!!Keine Auswahl");
                    return false;
                }
                // Lists each ticked item's text on its own line with "  - " for the confirmation
                // question.
                String selectedFiles = "";
                for (String selectedItem : deleteComboBox.getSelectedTexts()) {
                    selectedFiles += Translator.translate("!!%1  - %2", "\n", selectedItem);
                }
                ModalResult result = MessageDialogs.confirm(Translator.translate("!!Sollen die folgenden benutzerdefinierten Übersetzungen wirklich gelöscht werden?") + selectedFiles);
                // Only an explicit NO aborts; any other result goes on to delete.
                if (result == ModalResult.NO) {
                    return false;
                }
                // Each failed deletion is reported on its own. The loop continues, and the dialog
                // still closes with true.
                for (DWFile srcFile : deleteComboBox.getSelectedValues()) {
                    if (!srcFile.deleteRecursively()) {
                        MessageDialogs.showError(Translator.translate("!!Fehler beim Löschen der Datei %s", srcFile.getAbsolutePath()));
                    }
                }
                // Removes directories left empty. The refresh then disables the delete button if
                // no files remain.
                getTranslationsDirectory().deleteEmptyDirectories();
                updateStatusLabel();
                return true;
            }

            @Override
            protected void onCancel() {
            }
        };
        deletePanelWrapper.setResizable(false);
        deletePanelWrapper.showModal();
    }

    /**
     * Protected hook for subclasses; the constructor passes a null translator. The DPI is fixed at
     * 96, like every child control.
     */
    protected void createPanel(Translator translator) {
        panel = new TranslationControls(translator);
        panel.setDpi(96);
    }


    /**
     * Builds the controls as four grid rows, by the second constraint argument: heading,
     * separator, the two buttons, then the status text.
     */
    private class TranslationControls extends GuiPanel {

        private GuiLabel descriptionLabel;
        private GuiSeparator separator;
        private GuiButton editButton;
        private GuiButton deleteButton;
        private GuiLabel statusLabel;

        private TranslationControls(Translator translator) {
            this.setTranslator(translator);
            this.setScaleForResolution(true);
            LayoutGridBag guiPanelLayout = new LayoutGridBag();
            guiPanelLayout.setCentered(false);
            this.setLayout(guiPanelLayout);

            descriptionLabel = new GuiLabel();
            descriptionLabel.setName("translationsLabel");
            descriptionLabel.setDpi(96);
            descriptionLabel.setTranslator(translator);
            descriptionLabel.setScaleForResolution(true);
            descriptionLabel.setMinimumWidth(10);
            descriptionLabel.setMinimumHeight(10);
            descriptionLabel.setLineWrap(false);
            descriptionLabel.setText("!!Benutzerdefinierte Übersetzungen unabhängig vom Design");
            GridBagConstraintsData descriptionLabelGridBagConstraintsData = new GridBagConstraintsData(0, 0, 3, 1, 0.0,
                    0.0, "w", "n", 0, 0, 0, 0);
            descriptionLabel.setConstraints(descriptionLabelGridBagConstraintsData);
            this.add(descriptionLabel);


            separator = new GuiSeparator();
            separator.setName("translationsSeparator");
            separator.setDpi(96);
            separator.setTranslator(translator);
            separator.setScaleForResolution(true);
            GridBagConstraintsData separatorGridBagConstraintsData = new GridBagConstraintsData(0, 1, 3, 1, 0.0, 0.0, "c", "h",
                    4, 0, 4, 0);
            separator.setConstraints(separatorGridBagConstraintsData);
            this.add(separator);


            editButton = new GuiButton();
            editButton.setName("editTranslationsButton");
            editButton.setDpi(96);
            editButton.setTranslator(translator);
            editButton.setScaleForResolution(true);
            editButton.setMinimumWidth(100);
            editButton.setMinimumHeight(10);
            editButton.setDefaultButton(true);
            editButton.setText("!!Bearbeiten...");

            // Both button listeners react to "actionPerformedEvent" and forward to the manager's
            // edit and delete methods.
            BaseEventListener editButtonAction = new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    editTranslations(event);
                }
            };
            editButton.addEventListener(editButtonAction);
            GridBagConstraintsData editButtonGridBagConstraintsData = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "c",
                    "n", 4, 0, 0, 0);
            editButton.setConstraints(editButtonGridBagConstraintsData);
            this.add(editButton);


            deleteButton = new GuiButton();
            deleteButton.setName("deleteTranslationsButton");
            deleteButton.setDpi(96);
            deleteButton.setTranslator(translator);
            deleteButton.setScaleForResolution(true);
            deleteButton.setMinimumWidth(100);
            deleteButton.setMinimumHeight(10);
            // Stays disabled until updateStatusLabel finds at least one file.
            deleteButton.setEnabled(false);
            deleteButton.setDefaultButton(true);
            deleteButton.setText("!!Löschen...");
            BaseEventListener deleteButtonAction = new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    deleteTranslations(event);
                }
            };
            deleteButton.addEventListener(deleteButtonAction);
            GridBagConstraintsData deleteButtonGridBagConstraintsData = new GridBagConstraintsData(1, 2, 1, 1, 0.0, 0.0,
                    "c", "n", 4, 4, 0, 0);
            deleteButton.setConstraints(deleteButtonGridBagConstraintsData);
            this.add(deleteButton);


            statusLabel = new GuiLabel();
            statusLabel.setName("translationsStatusLabel");
            statusLabel.setDpi(96);
            statusLabel.setTranslator(translator);
            statusLabel.setScaleForResolution(true);
            statusLabel.setMinimumWidth(10);
            statusLabel.setMinimumHeight(10);
            // Placeholder until the first updateStatusLabel, which runs during construction.
            statusLabel.setText("!!Keine benutzerdefinierten Übersetzungen konfiguriert.");
            GridBagConstraintsData statusLabelGridBagConstraintsData = new GridBagConstraintsData(0, 3, 3, 1, 0.0, 0.0, "w",
                    "n", 4, 0, 0, 0);
            statusLabel.setConstraints(statusLabelGridBagConstraintsData);
            this.add(statusLabel);

        }
    }

}
