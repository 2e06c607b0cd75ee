/*
 * Exports translations to Excel workbooks in a chosen directory, imports them back into one tab
 * per language, and saves the imported tables as custom translations. The chosen type selects one
 * of three TranslationToolAction instances, which prepareTranslationAction loads lazily into the
 * shared translationAction field before each export, import, backup or save. Input changes flow
 * through updateStateFromInput, which sets the button states and the status line. Export, import
 * and save run on worker threads started through Session2 and post UI changes back with
 * invokeThreadSafe. Export backs up the existing workbooks first and restores them on failure or
 * cancel; actionType, cancelled and currentTask track the running task.
 */
package de.cyvelix.framework.modules.gui.misc.translation.custom.dialog;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.DesignConfig2;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiProgressBar;
import de.cyvelix.framework.modules.gui.controls.GuiRadioButton;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPane;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.filechooser.DownloadEntry;
import de.cyvelix.framework.modules.gui.controls.filechooser.AllowedExtensionFilter;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileValidator;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableCell;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.design.DesignRegistry;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogButtons;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.FileTransfer;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.BundleFileReader;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.translation.custom.misc.CustomTranslationActionType;
import de.cyvelix.framework.modules.gui.misc.translation.custom.model.TranslationToolAction;
import de.cyvelix.framework.modules.gui.misc.translation.custom.model.dll.LanguageCallback;
import de.cyvelix.framework.modules.gui.misc.translation.custom.model.excel.TranslationWriter;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.plugins.PluginRegistry2;
import de.cyvelix.framework.utils.FontUtils;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.keyvalue.model.KeyValueEntry;
import de.cyvelix.util.keyvalue.model.table.KeyValueTable;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.ZipUtils;

import java.awt.Font;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Dialog zum Bearbeiten der benutzerdefinierten Übersetzungen
 */
public class CustomTranslationDialog {

    /**
     * Refreshed by the close handler after any running action has been cancelled and the tabs
     * released; may be null, in which case nothing is notified.
     */
    private Refreshable listener;
    /**
     * When true, a successful save also offers to copy the saved texts into matching
     * multi-language entries of config, see applyToConfiguration.
     */
    private boolean allowConfigUpdate = false;
    /**
     * Read for the stored default design in refreshDesignCombo and written by applyToConfiguration
     * after a confirmed save.
     */
    private ConfigBase config;

    /**
     * The worker tasks also use this panel to get or create the window whose wait cursor they
     * reset when they finish.
     */
    public GuiPanel getPanel() {
        return panel;
    }

    /**
     * Already translated by the constructor and shown in the title label by initializeView.
     */
    private String title;
    /**
     * readOnly hides the title and button panels and the design selector. designSelectable is its
     * negation and also decides whether fillComboBox adds a no-selection entry and whether
     * prepareTranslationAction reads the design combo box.
     */
    private boolean readOnly;
    private boolean designSelectable;

    /**
     * Creates the tab, scroll pane and table controls with the translator passed to the
     * constructor.
     */
    private ComponentFactory componentFactory;
    /**
     * The action for the current type, set by prepareTranslationAction and reset to null when the
     * type changes. fillTable, backup, restore and cancel read it directly, so it must be prepared
     * before they run.
     */
    private TranslationToolAction translationAction;
    /**
     * Null means the current design is used for the target path and when saving;
     * resolveSelectedDesign also leaves it null for the automatic entry and for the default
     * design.
     */
    private Design selectedDesign = null;
    /**
     * True while the destination supplies a default prefix, and after an export; setActionsEnabled
     * then keeps the prefix field disabled until updateStateFromInput recomputes the lock.
     */
    private boolean prefixLocked;
    /**
     * Destination seen by the last updateStateFromInput call. A different destination discards the
     * imported tabs, and cancelAction may delete this directory after a cancelled export.
     */
    private DWFile lastTargetDir;
    /**
     * UNKNOWN means the user chooses the type with the radio buttons; after initializeView it
     * holds the type whose controls are currently set up.
     */
    private TranslationToolAction.TRANSLATION_TYPES translationType = TranslationToolAction.TRANSLATION_TYPES.UNKNOWN;
    /**
     * One action per concrete type, all created in the constructor. UNKNOWN has no entry, so a
     * lookup for it returns null. Switching the type clears the two other actions.
     */
    Map<TranslationToolAction.TRANSLATION_TYPES, TranslationToolAction> translationActions = new LinkedHashMap<>();
    /**
     * Handle of the running export or import worker, used by cancelTask; saves do not store their
     * handle here.
     */
    private ExecutionResult currentTask;
    /**
     * NONE while idle; EXPORT, IMPORT or SAVE while a worker runs. cancelAction and the close
     * handler act only when it is not NONE.
     */
    private CustomTranslationActionType actionType;
    /**
     * Set by each backupTranslations call to a fresh directory under the destination;
     * restoreBackup and deleteBackup work on whatever it holds at that time.
     */
    private DWFile backupDir;
    /**
     * Set by cancelAction and read by the export completion and the import loop; restoreBackup and
     * runImport reset it to false.
     */
    private boolean cancelled;
    /**
     * True only when validateInput created the destination for an export; cancelAction then may
     * delete that directory if it is still empty.
     */
    private boolean targetDirCreated;
    /**
     * Matches the info file and the workbooks whose names start with the current prefix and end in
     * .xlsx. The prefix is read from the text field on every call, so changing it changes which
     * files a download zip or an extracted upload contributes.
     */
    private FilenameFilter excelFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            return name.equals(TranslationToolAction.INFO_FILE_NAME)
                   || (name.startsWith(getNamePrefix()) && name.endsWith(".xlsx"));
        }
    };
    /**
     * Restricts the upload box to .xlsx, .info and .zip files; validateUpload then checks the
     * combination of files and the zip contents.
     */
    private FileValidator uploadFilter = new AllowedExtensionFilter("xlsx", "info", "zip");

    /**
     * Order matters here: the action map must be filled and the panel created before
     * initializeView, which reads both. The title is translated once; designSelectable follows
     * readOnly, so a read-only dialog never lets the user pick a design.
     */
    public CustomTranslationDialog(Translator translator, final ConfigBase config, String title, boolean readOnly,
                                   TranslationToolAction.TRANSLATION_TYPES translationType, final Refreshable listener,
                                   boolean allowConfigUpdate) {
        this.listener = listener;
        this.allowConfigUpdate = allowConfigUpdate;
        this.config = config;
        this.title = translator.getText(title);
        this.readOnly = readOnly;
        this.designSelectable = !this.readOnly;
        this.translationType = translationType;
        this.componentFactory = new ComponentFactory(translator);
        this.cancelled = false;
        this.targetDirCreated = false;
        this.actionType = CustomTranslationActionType.NONE;
        this.translationActions.put(TranslationToolAction.TRANSLATION_TYPES.JAVA_APP, new TranslationToolAction());
        this.translationActions.put(TranslationToolAction.TRANSLATION_TYPES.JAVA_DIR, new TranslationToolAction());
        this.translationActions.put(TranslationToolAction.TRANSLATION_TYPES.CLASSIC, new TranslationToolAction());
        createPanel(translator);
        initializeView();
    }

    /**
     * Same as the main constructor with configuration updates after saving turned off.
     */
    public CustomTranslationDialog(Translator translator, final ConfigBase config, String title, boolean readOnly,
                                   TranslationToolAction.TRANSLATION_TYPES translationType, final Refreshable listener) {
        this(translator, config, title, readOnly, translationType, listener, false);
    }


    /**
     * Only stores the design. For JAVA_APP with designSelectable true, prepareTranslationAction
     * replaces it with the design chosen in the combo box.
     */
    public void setSelectedDesign(Design selectedDesign) {
        this.selectedDesign = selectedDesign;
    }


    /**
     * Runs once from the constructor. It sets the picker purposes, hides controls for a read-only
     * dialog or a preset type, and then sets up the controls of the starting type.
     */
    private void initializeView() {
        panel.rootLibDirTextfield.setPurpose(FileChooserPurpose.OPEN);
        panel.pluginDirTextfield.setPurpose(FileChooserPurpose.OPEN);
        panel.destDirTextfield.setPurpose(FileChooserPurpose.SAVE);
        if (readOnly) {
            panel.northPanel.setVisible(false);
            panel.buttonPanel.setVisible(false);
        }
        if (translationType != TranslationToolAction.TRANSLATION_TYPES.UNKNOWN) {
            panel.radioButtonPanel.setVisible(false);
            panel.rootDirPanel.setVisible(false);
            panel.rootDirSeparator.setVisible(false);
        }
        // For the application type the destination is chosen on the server and limited to the
        // configuration base directories.
        if (translationType == TranslationToolAction.TRANSLATION_TYPES.JAVA_APP) {
            panel.destDirTextfield.setServerMode(true);
            panel.destDirTextfield.setRootFiles(ApplicationDirs.getConfigBaseDirs());
        }
        // Shown only for JAVA_APP inside a web application; updateStateFromInput later decides
        // whether it is enabled.
        panel.uploadButton.setVisible(translationType == TranslationToolAction.TRANSLATION_TYPES.JAVA_APP && AbstractApplication.isWebApplication());
        panel.buttonPanel.updateLayout();
        panel.buttonPanel.getButton(GuiButtonOnPanel.ButtonType.CLOSE).setDefaultButton(false);
        panel.titleLabel.setText(title);
        // With a preset type the radio buttons are hidden. The radio button matching the stored
        // type is selected, so this call keeps the preset type; a JAVA_DIR or CLASSIC preset
        // counts as changed, so its view is set up.
        if (translationType == TranslationToolAction.TRANSLATION_TYPES.JAVA_DIR) {
            panel.javaDirRadioButton.setSelected2(true);
            translationType = TranslationToolAction.TRANSLATION_TYPES.UNKNOWN;
        } else if (translationType == TranslationToolAction.TRANSLATION_TYPES.CLASSIC) {
            panel.classicRadioButton.setSelected2(true);
            translationType = TranslationToolAction.TRANSLATION_TYPES.UNKNOWN;
        }
        // For an UNKNOWN start, the Java-direct radio button selected in the panel constructor
        // yields JAVA_APP, which counts as a change and sets up the design selector; a preset
        // JAVA_APP matches the stored type and is left as it is.
        onTranslationTypeChanged(null);
        // setActionsEnabled first enables everything, then updateStateFromInput disables export,
        // import and upload as far as the input requires; save stays disabled because no tabs
        // exist yet.
        setActionsEnabled(true);
        updateStateFromInput(null);
    }

    /**
     * Only swaps the field: the replacement is not added to the panel, and the close listener and
     * dialog style set in the panel constructor stay on the original. Later calls such as
     * setCloseEnabled act on the new panel.
     */
    public void setButtonPanel(GuiButtonPanel buttonPanel) {
        panel.buttonPanel = buttonPanel;
    }

    /**
     * Releases the KeyValueTable of each imported tab and removes all tabs.
     */
    public void dispose() {
        clearTabs(panel.translationsTabbedPane);
    }

    /**
     * A running export or import is cancelled first, which for an export restores the backup and
     * may delete a destination this dialog created.
     */
    private void onCloseClicked(ControlEvent event) {
        if ((actionType != CustomTranslationActionType.NONE) && !cancelled) {
            cancelAction(targetDirCreated);
        }
        dispose();
        if (listener != null) {
            listener.refresh();
        }
    }

    /**
     * Derives the type from the radio buttons, with JAVA_APP when neither of the other two is
     * selected. Nothing happens when the type is unchanged, so repeated change events are
     * harmless. On a change it shows the controls the type needs, clears the cached state of the
     * two other actions, re-evaluates the input and drops translationAction so the next prepare
     * fetches the new type's action.
     */
    private void onTranslationTypeChanged(ControlEvent event) {
        TranslationToolAction.TRANSLATION_TYPES newTranslationType;
        if (panel.javaDirRadioButton.isSelected()) {
            newTranslationType = TranslationToolAction.TRANSLATION_TYPES.JAVA_DIR;
        } else if (panel.classicRadioButton.isSelected()) {
            newTranslationType = TranslationToolAction.TRANSLATION_TYPES.CLASSIC;
        } else {
            newTranslationType = TranslationToolAction.TRANSLATION_TYPES.JAVA_APP;
        }
        if (translationType != newTranslationType) {
            // reset values depending on type
            switch (newTranslationType) {
                case JAVA_APP:
                    // prepareTranslationAction takes the running application's lib and plugin
                    // directories for this type, so the path pickers are hidden.
                    panel.rootLibDirLabel.setVisible(false);
                    panel.pluginDirLabel.setVisible(false);
                    panel.rootLibDirTextfield.setVisible(false);
                    panel.pluginDirTextfield.setVisible(false);
                    panel.rootDirSeparator.setVisible(false);
                    // A read-only dialog hides the design selector; otherwise it is refilled from
                    // the configuration each time this type is entered.
                    if (readOnly) {
                        panel.designLabel.setVisible(false);
                        panel.designCombobox.setVisible(false);
                    } else {
                        panel.designLabel.setVisible(true);
                        panel.designCombobox.setVisible(true);
                        refreshDesignCombo();
                        panel.designCombobox.setEnabled(designSelectable);
                    }
                    translationActions.get(TranslationToolAction.TRANSLATION_TYPES.JAVA_DIR).clear();
                    translationActions.get(TranslationToolAction.TRANSLATION_TYPES.CLASSIC).clear();
                    break;
                case JAVA_DIR:
                    panel.rootLibDirLabel.setVisible(true);
                    panel.pluginDirLabel.setVisible(true);
                    panel.rootLibDirTextfield.setVisible(true);
                    panel.pluginDirTextfield.setVisible(true);
                    panel.rootDirSeparator.setVisible(true);
                    panel.designLabel.setVisible(false);
                    panel.designCombobox.setVisible(false);
                    // Both labels are retitled because the panel constructor gives them the same
                    // placeholder text.
                    panel.rootLibDirLabel.setText("!!Java lib-Verzeichnis:");
                    panel.pluginDirLabel.setText("!!Java Plug-in-Verzeichnis:");
                    panel.rootLibDirTextfield.setEnabled(true);
                    panel.pluginDirTextfield.setEnabled(true);
                    translationActions.get(TranslationToolAction.TRANSLATION_TYPES.JAVA_APP).clear();
                    translationActions.get(TranslationToolAction.TRANSLATION_TYPES.CLASSIC).clear();
                    break;
                case CLASSIC:
                    // Classic needs only the root directory, so the plugin picker and its label
                    // are hidden.
                    panel.rootLibDirLabel.setVisible(true);
                    panel.pluginDirLabel.setVisible(false);
                    panel.rootLibDirTextfield.setVisible(true);
                    panel.pluginDirTextfield.setVisible(false);
                    panel.rootDirSeparator.setVisible(true);
                    panel.designLabel.setVisible(false);
                    panel.designCombobox.setVisible(false);
                    panel.designCombobox.setEnabled(false);
                    panel.rootLibDirLabel.setText("!!Classic Wurzel-Verzeichnis:");
                    panel.rootLibDirTextfield.setEnabled(true);
                    translationActions.get(TranslationToolAction.TRANSLATION_TYPES.JAVA_APP).clear();
                    translationActions.get(TranslationToolAction.TRANSLATION_TYPES.JAVA_DIR).clear();
                    break;
                default:
                    break;
            }
            // The type is stored before updateStateFromInput because that method checks the inputs
            // required by translationType.
            translationType = newTranslationType;
            updateStateFromInput(null);
            translationAction = null;
        }
    }

    /**
     * Selects the design stored under the settings path, falling back to the literal name given
     * here when none is stored; the automatic entry is listed first.
     */
    private void refreshDesignCombo() {
        // Design
        String standardDesignName = config.getString(getSettingsPath() + "/design", "Automatic2017");
        fillComboBox(panel.designCombobox, standardDesignName, null, getAutomaticText(), new DesignConfig2(), null);
    }

    /**
     * Refills combo with an optional no-selection entry (only when designSelectable), an optional
     * extra entry and the alias of each configured item read from config under keyName. Events are
     * off while clearing and adding, and finally turns them back on even if reading fails. Then
     * defaultConfigName is selected, or the first entry when that text is absent; an empty combo
     * keeps no selection.
     */
    private <T extends ConfigItem> void fillComboBox(GuiComboBox combo, String defaultConfigName, String noText,
                                                     String otherText, MultiConfig<T> configElement, String keyName) {
        combo.deactivateEvents();
        try {
            combo.clearItems();
            if (noText != null) {
                if (designSelectable) {
                    combo.addTextItem(noText);
                }
            }
            if (otherText != null) {
                combo.addTextItem(otherText);
            }
            configElement.read(config, keyName);
            for (ConfigItem item : configElement.getSettingsList()) {
                combo.addTextItem(item.getAlias());
            }
        } finally {
            combo.activateEvents();
        }
        if (!combo.setSelectedText(defaultConfigName)) {
            if (combo.getItemCount() > 0) {
                combo.setSelectedIndex(0);
            }
        }
    }

    /**
     * resolveSelectedDesign compares the combo text with this, so both sides go through the same
     * translation.
     */
    private String getAutomaticText() {
        return Translator.translate("!![ Automatisch ]");
    }


    /**
     * Prefix of the configuration keys read by refreshDesignCombo.
     */
    private String getSettingsPath() {
        return "dwsettings/custom";
    }

    /**
     * Returns where saved custom translations end up; only the status message after saving uses
     * it. JAVA_APP uses the fixed custom translation directory for the default design and the
     * design's translations subdirectory otherwise; CLASSIC uses TRANSLATIONS_CUSTOM under the
     * root directory; JAVA_DIR uses the lib directory's parent, the same folder saveTranslations
     * writes to. UNKNOWN yields null.
     */
    private DWFile getTargetFile() {
        Design lSelectedDesign = selectedDesign;
        DWFile targetFile = null;

        if (translationType == TranslationToolAction.TRANSLATION_TYPES.JAVA_APP) {
            //Solange kein explizites Design gewählt wurde, wird das aktuelle Design verwendet
            if (lSelectedDesign == null) {
                lSelectedDesign = Design.getCurrentDesign();
            }
            String designName = lSelectedDesign.getName();
            if (lSelectedDesign.isDefaultDesign()) {
                targetFile = BundleFileReader.CUSTOM_TRANSLATION_DIR;
            } else {
                targetFile = DWFile.fromParent(ApplicationDirs.getDesignDirectory(designName), "translations");
            }
        } else if (translationType == TranslationToolAction.TRANSLATION_TYPES.CLASSIC) {
            targetFile = DWFile.fromParent(getLibDir(), "TRANSLATIONS_CUSTOM");
        } else if (translationType == TranslationToolAction.TRANSLATION_TYPES.JAVA_DIR) {
            targetFile = getLibDir().getParentDWFile();
        }
        return targetFile;
    }

    /**
     * Attached to each tab entry. name is "tabbedpaneentry_" plus the lower-case language code and
     * is what findTabEntry matches; table is the imported store, owned by the tab and released by
     * clearTabs.
     */
    class TranslationTab {

        public String name;
        public String language;
        public KeyValueTable table;

        public TranslationTab(String name, String language, KeyValueTable table) {
            this.name = name;
            this.language = language;
            this.table = table;
        }
    }

    /**
     * Creates the per-language controls with the dialog's translator, design resolution 96 and a
     * 10 by 10 minimum size. Control names are built from the lower-cased language code, so "DE"
     * and "de" give the same names.
     */
    class ComponentFactory {

        private Translator translationService;

        public ComponentFactory(Translator translationSerice) {
            this.translationService = translationSerice;
        }


        public Translator getTranslationService() {
            // Übersetzungsservice verwenden
            return translationService;
        }

        //Tabelle erzeugen
        public Table createTable(String languageCode) {
            Table table = new Table();
            table.setName("table_" + languageCode.toLowerCase());
            table.setDesignResolution(96);
            table.applyTranslator(getTranslationService());
            table.setMinimumWidth(10);
            table.setMinimumHeight(10);
            table.setConstraints(new BorderConstraints());
            return table;
        }

        //ScrollPane für Tabellen Controls erzeugen
        public ScrollPane createScrollPane(String languageCode) {
            ScrollPane scrollPane = new ScrollPane();
            scrollPane.setName("scrollpane_" + languageCode.toLowerCase());
            scrollPane.setDesignResolution(96);
            scrollPane.applyTranslator(getTranslationService());
            scrollPane.setMinimumWidth(10);
            scrollPane.setMinimumHeight(10);
            return scrollPane;
        }

        // Tabelle in ScrollPane einbetten
        public ScrollPane createTableScrollPane(String languageCode) {
            // Produces the scroll pane holding the table; addTabEntry places it under a tab entry,
            // giving the entry, scroll pane, table nesting that findTranslationTable searches.
            Table table = createTable(languageCode);
            ScrollPane scrollPane = createScrollPane(languageCode);
            scrollPane.addChild2(table);
            return scrollPane;
        }

        /**
         * The title is translated with the factory's translator; only the entry's name is derived
         * from the language code.
         */
        public GuiTabbedPaneEntry createTabEntry(String languageCode, String title) {
            GuiTabbedPaneEntry tabbedPaneEntry = new GuiTabbedPaneEntry();
            tabbedPaneEntry.setName("tabbedpaneentry_" + languageCode.toLowerCase());
            tabbedPaneEntry.setDesignResolution(96);
            tabbedPaneEntry.applyTranslator(getTranslationService());
            tabbedPaneEntry.setMinimumWidth(10);
            tabbedPaneEntry.setMinimumHeight(10);
            tabbedPaneEntry.setTitle(getTranslationService().getText(title));
            return tabbedPaneEntry;

        }

        //Spalte mit Header in Tabelle hinzufügen
        public void addHeaderCell(SortedTableModel model, String headerName, int width, GuiLabel.HorizontalAlignment horizontalAlignment) {
            // Adds one column whose header is a label with the given alignment; width is passed to
            // the model unchanged, and the shorter overload passes -1.
            GuiLabel label = new GuiLabel(headerName);
            label.setHorizontalAlignment2(horizontalAlignment);

            model.addColumn(new TableCell(label, label::getHtml), width);
        }

        public void addHeaderCell(SortedTableModel model, String headerName, GuiLabel.HorizontalAlignment horizontalAlignment) {
            addHeaderCell(model, headerName, -1, horizontalAlignment);
        }

        //Text hinzufügen
        public void addTextCell(TableRow tableRow, String text) {
            tableRow.addCell(new GuiLabel(text));
        }

        //Zeile in Tabelle hinzufügen
        public void addHeaderRow(Table table, List<String> values) {
            // Adds one table row of label cells, one per value in order. fillTable uses it for
            // every entry; the header is built separately as a model by addTableHeader.
            TableRow tableRow = new TableRow();
            for (String header : values) {
                addTextCell(tableRow, header);
            }
            table.addRow(tableRow);
        }

        // Zeile aus Key und Value zur Tabelle hinzufügen
        public void addKeyValueRow(Table table, KeyValueEntry keyValueEntry, String usages) {
            // Cells are key, value and, when usages is non-null, the usages text. fillTable passes
            // usages only when addTableHeader added the third column, so rows and header have the
            // same number of columns.
            List<String> values = new ArrayList<>();
            values.add(keyValueEntry.getKey());
            values.add(keyValueEntry.getValue());
            if (usages != null) {
                values.add(usages);
            }
            addHeaderRow(table, values);
        }
    }

    //Tab mit Tabelle hinzufügen
    private void addTabEntry(GuiTabbedPane pane, String name, String label, TranslationTab translationTab) {
        // runImport passes the upper-case code as name; createTabEntry lower-cases it for the
        // control names, which matches the lower-cased name stored in translationTab. The attached
        // object is how later lookups find the tab's data.
        GuiTabbedPaneEntry tabbedPaneEntry = componentFactory.createTabEntry(name, label);
        tabbedPaneEntry.setAttachedObject(translationTab);
        ScrollPane scrollPane = componentFactory.createTableScrollPane(name);
        tabbedPaneEntry.addChild2(scrollPane);
        pane.addChild2(tabbedPaneEntry);
    }

    /**
     * Returns null for entries without a TranslationTab, including entries with no attached object
     * at all.
     */
    private TranslationTab toTranslationTab(GuiTabbedPaneEntry tabbedPaneEntry) {
        //Zugriff auf angehängte Tabelle
        if (tabbedPaneEntry.getAttachedObject() instanceof TranslationTab) {
            return (TranslationTab)tabbedPaneEntry.getAttachedObject();
        }
        return null;
    }

    /**
     * Releases each tab's store before removing the controls, because after removal nothing here
     * references the stores any more.
     */
    private void clearTabs(GuiTabbedPane pane) {
        for (GuiTabbedPaneEntry tabbedPaneEntry : pane.getTabs()) {
            TranslationTab tab = toTranslationTab(tabbedPaneEntry);
            if ((tab != null) && (tab.table != null)) {
                tab.table.release();
            }
        }
        pane.removeAllChildren();
    }

    /**
     * Walks entry, scroll pane, table and returns the first Table inside any ScrollPane child of
     * the entry, or null when the tab or the table is missing.
     */
    private Table findTranslationTable(GuiTabbedPane pane, String languageCode) {
        GuiTabbedPaneEntry tabbedPaneEntry = findTabEntry(pane, languageCode);
        if (tabbedPaneEntry != null) {
            for (AbstractGuiControl child : tabbedPaneEntry.getChildren()) {
                if (child instanceof ScrollPane) {
                    for (AbstractGuiControl grandchild : child.getChildren()) {
                        if (grandchild instanceof Table) {
                            return (Table)grandchild;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Matches by the attached TranslationTab's name, lower-casing the requested code: "DE" finds
     * the tab named "tabbedpaneentry_de". Entries without a TranslationTab are skipped, and the
     * first match wins.
     */
    private GuiTabbedPaneEntry findTabEntry(GuiTabbedPane pane, String languageCode) {
        for (GuiTabbedPaneEntry tabbedPaneEntry : pane.getTabs()) {
            TranslationTab attachedTab = toTranslationTab(tabbedPaneEntry);
            if (attachedTab != null && attachedTab.name.equals("tabbedpaneentry_" + languageCode.toLowerCase())) {
                return tabbedPaneEntry;
            }
        }
        return null;
    }

    private TranslationTab findTranslationTab(GuiTabbedPane pane, String languageCode) {
        GuiTabbedPaneEntry tabbedPaneEntry = findTabEntry(pane, languageCode);
        if (tabbedPaneEntry != null) {
            return toTranslationTab(tabbedPaneEntry);
        }
        return null;
    }

    /**
     * Columns are alias, the upper-case language code and, when version is true, usage. The new
     * model replaces any earlier header, and sorting is enabled after it is set.
     */
    private void addTableHeader(GuiTabbedPane pane, String language, boolean version) {
        Table table = findTranslationTable(pane, language);
        if (table != null) {
            SortedTableModel tableModel = new SortedTableModel();
            GuiLabel.HorizontalAlignment alignment = GuiLabel.HorizontalAlignment.CENTER;
            componentFactory.addHeaderCell(tableModel, "!!Alias", alignment);
            componentFactory.addHeaderCell(tableModel, language.toUpperCase(), alignment);
            if (version) {
                componentFactory.addHeaderCell(tableModel, "!!Verwendung", alignment);
            }
            table.setHeader(tableModel);
            table.setSortEnabled(true);
        }
    }

    /**
     * Adds one row per entry of the imported store in its iteration order. With version true,
     * usages come from translationAction joined with ";", so the action must already be prepared,
     * as runImport ensures. Does nothing when the tab or its table is missing.
     */
    private void fillTable(GuiTabbedPane pane, String language, boolean version) {
        Table table = findTranslationTable(pane, language);
        TranslationTab translationTab = findTranslationTab(pane, language);
        if ((table != null) && (translationTab != null)) {
            String usages = null;
            Iterator iterator = translationTab.table.getEntryMap().entryIterator();
            while (iterator.hasNext()) {
                KeyValueEntry translation = (KeyValueEntry)iterator.next();
                if (version) {
                    usages = translationAction.getUsages(translation.getKey(), language, ";");
                }
                componentFactory.addKeyValueRow(table, translation, usages);
            }
        }
    }


    /**
     * The selected destination; updateStateFromInput and validateInput check that it is usable
     * before export or import is offered.
     */
    private DWFile getDestDir() {
        return panel.destDirTextfield.getSelectedFile();
    }

    /**
     * Text of the prefix field; it names the workbooks, limits what excelFilter accepts and names
     * the download zip.
     */
    private String getNamePrefix() {
        return panel.destNameTextfield.getText();
    }

    private DWFile getFile(GuiFileChooserTextfield chooser) {
        return chooser.getSelectedFile();
    }


    private DWFile getLibDir() {
        return getFile(panel.rootLibDirTextfield);
    }

    private DWFile getPluginDir() {
        return getFile(panel.pluginDirTextfield);
    }


    /**
     * A field counts as empty when its relative path text is null or has length zero.
     */
    private boolean isTextfieldEmpty(GuiFileChooserTextfield textfield) {
        String path = textfield.getRelativePath();
        return (path == null) || path.isEmpty();
    }

    private boolean isCancelled() {
        return cancelled;
    }

    private boolean isLibDirEmpty() {
        return isTextfieldEmpty(panel.rootLibDirTextfield);
    }

    private boolean isPluginDirEmpty() {
        return isTextfieldEmpty(panel.pluginDirTextfield);
    }

    /**
     * The checkbox is created hidden but selected, so imports fill the usage column.
     */
    private boolean isUsageChecked() {
        return panel.usageCheckbox.isSelected();
    }

    // Statusmeldungen
    private void setStatus(String statusText, String... params) {
        // Wraps the translated message in the translated "Status: %1" template and resets the area
        // and scroll pane to single-line heights, undoing the larger sizes setStatusMessages may
        // have set.
        panel.statusTextArea.setText(Translator.translate("!!Status: %1", Translator.translate(statusText, params)));
        panel.statusTextArea.setMinimumHeight(18);
        panel.statusTextArea.setMaximumHeight(18);
        panel.statusScrollPane.setMinimumHeight(30);
        panel.statusScrollPane.setMaximumHeight(30);
    }

    /**
     * A translation key with its arguments, translated only when setStatusMessages shows it.
     */
    class FormatMessage {

        String format;

        String[] args;

        public FormatMessage(String format, String... args) {
            this.format = format;
            this.args = args;
        }
    }

    /**
     * Needs at least one message: the first gets the status prefix and the rest follow on separate
     * lines. The text area's minimum height is one measured "Status:" line per message, e.g. 15
     * pixels times 4 messages gives 60, while the scroll pane is fixed at 100 so longer lists
     * scroll.
     */
    private void setStatusMessages(final FormatMessage... messages) {
        StringBuilder msg = new StringBuilder();
        msg.append(Translator.translate("!!Status: %1", Translator.translate(messages[0].format, messages[0].args)));
        int row_height = FontUtils.measure(getStatusFont(), "Status:").getHeight();
        int min_height = row_height * messages.length;
        panel.statusTextArea.setMinimumHeight(min_height);
        panel.statusScrollPane.setMinimumHeight(100);
        panel.statusScrollPane.setMaximumHeight(100);
        for (int i = 1; i < messages.length; i++) {
            msg.append("\n");
            msg.append(Translator.translate(messages[i].format, messages[i].args));
        }
        panel.statusTextArea.setText(msg.toString());
    }

    /**
     * Greedy word wrap: newlines become spaces, then each word is added to the current line while
     * the line's width stays below width minus the word's width with a trailing space. With width
     * 100, a line of 60 and a word of 30, 60 < 70 keeps the word on the line; a line of 75 starts
     * a new one. A first word wider than width flushes the still empty line, so the result can
     * contain empty rows, which showError skips.
     */
    private List<String> wrapText(String text, int width, Font font) {
        String normalizedText = StringUtil.newlinesToSpaces(text);
        StringBuilder curLine = new StringBuilder();
        List<String> result = new ArrayList<>();
        String[] words = normalizedText.split(" ");
        for (String word : words) {
            int curLineWidth = FontUtils.measureWidth(font, curLine.toString());
            int newWordWidth = FontUtils.measureWidth(font, word + " ");
            if (curLineWidth < width - newWordWidth) {
                if (curLine.length() > 0) {
                    curLine.append(" ");
                }
                curLine.append(word);
            } else {
                result.add(curLine.toString());
                curLine = new StringBuilder();
                curLine.append(word);
            }
        }
        // The last line is added only when it holds text.
        if (!curLine.toString().isEmpty()) {
            result.add(curLine.toString());
        }
        return result;
    }

    /**
     * Sets the bar to processed/total in percent, e.g. 2 of 5 gives 40; a total of 0 leaves the
     * value unchanged and avoids dividing by zero. The bar text shows the language when allEmpty
     * reports it as having content.
     */
    private void updateProgress(int processed, int total, String language) {
        if (total > 0) {
            panel.statusProgressbar.setProgressFromValue(((double)processed / total) * 100);
        }
        if (!StringUtil.allEmpty(new String[]{ language })) {
            panel.statusProgressbar.setText(language);
        }
    }

    /**
     * Posted to the UI thread because the workers call it. Busy disables the close button and
     * shows the progress bar; not busy reverses both.
     */
    private void setBusy(final boolean busy) {
        Session2.get().invokeThreadSafe(() -> {
            setCloseEnabled(!busy);
            setProgressVisible(busy);
        });
    }

    /**
     * Each call resets text and value to 0. Only during a save does the abort button follow
     * visibility, disabled while the bar is shown, and cancelAction has no branch for SAVE.
     */
    private void setProgressVisible(boolean visible) {
        panel.statusProgressbar.setText("");
        panel.statusProgressbar.setProgressFromValue(0);
        panel.progressbarPanel.setVisible(visible);
        panel.statusProgressbar.setVisible(visible);
        if (actionType.equals(CustomTranslationActionType.SAVE)) {
            panel.abortButton.setEnabled(!visible);
        }
    }

    private void setCloseEnabled(boolean enabled) {
        panel.buttonPanel.setButtonEnabled(GuiButtonOnPanel.ButtonType.CLOSE, enabled);
    }

    /**
     * Switches all action controls together; the prefix field also stays disabled while
     * prefixLocked, and save is enabled only when imported tabs exist. After a finished export or
     * import this re-enables import, export and upload regardless of the checks in
     * updateStateFromInput.
     */
    private void setActionsEnabled(boolean value) {
        panel.importButton.setEnabled(value);
        panel.exportButton.setEnabled(value);
        panel.uploadButton.setEnabled(value);
        panel.destDirTextfield.setEnabled(value);
        panel.destNameTextfield.setEnabled(value && !prefixLocked);
        panel.usageCheckbox.setEnabled(value);
        if (value && panel.translationsTabbedPane.getTabs().isEmpty()) {
            value = false;
        }
        panel.saveButton.setEnabled(value);
    }

    /**
     * Maps the combo text to a registered design. A null or automatic text means no design, and a
     * name matching the default design also leaves selectedDesign null, so both fall back to the
     * current design elsewhere. The search stops at the first design with that name; no match
     * leaves null.
     */
    private void resolveSelectedDesign() {
        selectedDesign = null;
        String designName = panel.designCombobox.getSelectedText();
        if (designName == null) {
            designName = "";
        }
        if (designName.equals(getAutomaticText())) {
            designName = "";   // leeres Design ==> automatisch
        }
        if (!designName.isEmpty()) {
            Iterator iterator = DesignRegistry.listDesigns(false, false, false, false).iterator();
            while (iterator.hasNext()) {
                Design design = (Design)iterator.next();
                if ((designName.equals(design.getName()))) {
                    if (!design.isDefaultDesign()) {
                        selectedDesign = design;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Fetches the action for translationType into translationAction and loads it when it is not
     * loaded yet: JAVA_APP from the running application's lib and plugin dirs and configuration,
     * JAVA_DIR from the chosen lib and plugin dirs, CLASSIC from the chosen root dir. Returns
     * whether the action reports itself loaded, and false for UNKNOWN, which has no action.
     * Export, import, backup, restore, save and cancel call it first because they use
     * translationAction.
     */
    private boolean prepareTranslationAction() {
        boolean javaApp = false;
        translationAction = translationActions.get(translationType);
        if (translationAction != null) {
            switch (translationType) {
                case JAVA_APP:
                    if (!translationAction.isJavaApp()) {
                        String designName = null;
                        if (selectedDesign != null) {
                            designName = selectedDesign.getName();
                        }
                        translationAction.loadJavaApp(AbstractApplication.getLibDir(), PluginRegistry2.getPluginDir(),
                                                      AbstractApplication.getCurrentConfigurationStatic(), null, designName);
                    }
                    // The design from the combo box is applied on every call, even when the action
                    // was already loaded.
                    if (designSelectable) {
                        resolveSelectedDesign();
                    }
                    translationAction.setDesign(selectedDesign);
                    javaApp = translationAction.isJavaApp();
                    break;
                case JAVA_DIR:
                    if (!translationAction.isJavaApp()) {
                        // The lib directory's parent is passed as the last argument;
                        // saveTranslations writes JAVA_DIR results to the same parent.
                        translationAction.initJavaDir(getLibDir(), getPluginDir(), null, getLibDir().getParentDWFile());
                    }
                    javaApp = translationAction.isJavaApp();
                    break;
                case CLASSIC:
                    if (!translationAction.isClassic()) {
                        translationAction.initClassic(getLibDir(), true);
                    }
                    javaApp = translationAction.isClassic();
                    break;
                default:
                    break;
            }
        }
        return javaApp;
    }

    /**
     * Checks the input just before an export (forExport true) or an import and shows one error for
     * the first failing check. Order: type-specific directories, destination is an existing
     * directory, prefix is not empty and, for import, at least one German workbook exists for that
     * prefix. For export a missing destination can be created after a confirmation; declining
     * returns false without an error message. targetDirCreated is reset first and set only when
     * this call created the directory.
     */
    private boolean validateInput(boolean forExport) {
        targetDirCreated = false;
        boolean inputOK = false;
        boolean noCreate = false;
        String error = "!!Fehlendes Verzeichnis";
        switch (translationType) {
            case JAVA_APP:
                inputOK = true;
                break;
            case JAVA_DIR:
                if (isLibDirEmpty()) {
                    error = "!!Java LibDir nicht gewählt";
                } else if (isPluginDirEmpty()) {
                    error = "!!Java PluginDir nicht gewählt";
                } else {
                    inputOK = true;
                }
                break;
            case CLASSIC:
                if (isLibDirEmpty()) {
                    error = "!!RootDir für Classic nicht gewählt";
                } else {
                    inputOK = true;
                }
                break;
            default:
                break;
        }
        if (inputOK) {
            DWFile destFile = getDestDir();
            error = "!!Zielverzeichnis existiert nicht";
            inputOK = destFile.exists() && destFile.isDirectory();
            if (!inputOK && forExport) {
                ModalResult result = MessageDialogs.showDialog("!!Dieses Verzeichnis existiert noch nicht. Möchten Sie es erstellen?",
                                                               "!!Verzeichnis existiert nicht.", MessageDialogIcon.CONFIRMATION,
                                                               MessageDialogButtons.YES, MessageDialogButtons.NO);
                if (result == ModalResult.YES) {
                    if (destFile.createDirectories()) {
                        inputOK = true;
                        targetDirCreated = true;
                    } else {
                        // On failure the creation error is shown and, since noCreate stays false,
                        // the missing-directory error follows as well.
                        MessageDialogs.showError(Translator.translate("!!Erstellen des Verzeichnisses %1 fehlgeschlagen", destFile.getAbsolutePath()));
                    }
                } else {
                    noCreate = true;
                }
            }
            if (inputOK) {
                error = "!!Keinen Namen angegeben";
                inputOK = !getNamePrefix().isEmpty();
                if (inputOK && !forExport) {
                    inputOK = false;
                    error = "!!Keine Excel Dateien vorhanden";
                    TranslationToolAction action = translationActions.get(translationType);
                    if (action != null) {
                        final String prefix = getNamePrefix();
                        // Only the German workbook names are checked; one existing file is enough.
                        List<DWFile> files = TranslationWriter.getWorkbookFiles(destFile, prefix, Language.DE.getCode());
                        for (DWFile file : files) {
                            if (file.exists() && file.isFile()) {
                                inputOK = true;
                            }
                        }
                    }
                }
            }
        }
        if (!inputOK && !noCreate) {
            MessageDialogs.showError(panel.getTranslator().getText(error));
        }
        return inputOK;
    }

    /**
     * Re-evaluates the input after any change and sets upload, export and import buttons and the
     * status line, where the last setStatus call wins. Upload needs a usable destination, export
     * additionally a prefix, import additionally an existing German workbook for that prefix. A
     * destination that provides a default prefix fills and locks the prefix field.
     */
    private void updateStateFromInput(ControlEvent event) {
        boolean inputOK = false;
        switch (translationType) {
            case JAVA_APP:
                inputOK = true;
                break;
            case JAVA_DIR:
                inputOK = !isLibDirEmpty() && !isPluginDirEmpty();
                break;
            case CLASSIC:
                inputOK = !isLibDirEmpty();
                break;
            default:
                break;
        }

        DWFile destFile = null;
        // The lock is recomputed on every call, so moving away from a default-prefix destination
        // unlocks the field again.
        prefixLocked = false;
        panel.destNameTextfield.setEnabled(true);
        if (inputOK && !isTextfieldEmpty(panel.destDirTextfield)) {
            destFile = getFile(panel.destDirTextfield);
            if (destFile.exists()) {
                inputOK = destFile.isDirectory();
            } else {
                // A destination that does not exist yet is judged against the canonical working
                // directory; if canonicalising fails, the relative "." is kept.
                DWFile parentFile = DWFile.fromPath(".");
                try {
                    parentFile = parentFile.getCanonicalDWFile();
                } catch (Exception e) {
                    //parentFile bleibt derweil so
                }

                // Such a path passes only when it is not below that directory or is that directory
                // itself.
                inputOK = !(destFile.isSubPathOf(parentFile)) || destFile.equals(parentFile);
            }
            // Imported tabs belong to one destination; switching to another discards them and
            // disables save and immediate update. lastTargetDir is then updated so the same
            // destination does not clear the tabs again.
            if (!destFile.equals(lastTargetDir) && !panel.translationsTabbedPane.getTabs().isEmpty()) {
                clearTabs(panel.translationsTabbedPane);
                panel.saveButton.setEnabled(false);
                this.panel.applyUpdatedTranslationsButton.setEnabled(false);
            }
            lastTargetDir = destFile;
        } else {
            inputOK = false;
        }

        TranslationToolAction action = translationActions.get(translationType);
        // Prefix nur für Defaultdateien
        if (inputOK) {
            if (action != null) {
                String defaultPrefix = action.getDefaultPrefix(destFile);
                if (defaultPrefix != null) {
                    prefixLocked = true;
                    panel.destNameTextfield.setText(defaultPrefix);
                    panel.destNameTextfield.setEnabled(false);
                }
            }
            // Upload nur, wenn destinationDir gewählt ist
            this.panel.uploadButton.setEnabled(inputOK);
            // From here inputOK means that an export is possible.
            inputOK = !getNamePrefix().isEmpty();
            if (!inputOK) {
                setStatus("!!Bitte den Präfix der Excel Dateien angeben");
            }
        } else {
            setStatus("!!Bitte ein Verzeichnis auswählen");
            this.panel.uploadButton.setEnabled(inputOK);
        }
        this.panel.exportButton.setEnabled(inputOK);
        if (inputOK) {
            setStatus("!!Bereit zum Exportieren der Excel Dateien");
            if (action != null) {
                final String prefix = getNamePrefix();
                // Import needs at least one existing German workbook with this prefix.
                List<DWFile> files = TranslationWriter.getWorkbookFiles(destFile, prefix, Language.DE.getCode());
                inputOK = false;
                for (DWFile file : files) {
                    if (file.exists() && file.isFile()) {
                        inputOK = true;
                    }
                }
            } else {
                inputOK = false;
            }
        } else if (!panel.translationsTabbedPane.getTabs().isEmpty()) {
            clearTabs(panel.translationsTabbedPane);
            panel.saveButton.setEnabled(false);
            this.panel.applyUpdatedTranslationsButton.setEnabled(false);
        }
        this.panel.importButton.setEnabled(inputOK);
        if (inputOK) {
            setStatus("!!Bereit zum Exportieren oder Importieren der Excel Dateien");
        }
    }

    /**
     * Toggling usages reruns the whole import and then reselects the tab at the current index;
     * nothing happens without tabs or without a selection.
     */
    private void onUsageChanged(ControlEvent event) {
        if (!panel.translationsTabbedPane.getTabs().isEmpty()) {
            final int newSelectedTabIndex = panel.translationsTabbedPane.getSelectedIndex3();
            if (newSelectedTabIndex != -1) {
                startImport(newSelectedTabIndex);
            }
        }
    }

    // Export
    private void onExportClicked(ControlEvent event) {
        // validateInput may ask to create the destination and shows its own error, so nothing more
        // is needed when it fails.
        if (validateInput(true)) {
            startExport();
        }
    }

    /**
     * Up to starting the worker this runs on the UI thread: actions off, type EXPORT, tabs
     * released and the existing workbooks backed up before any file is written. The worker
     * exports, then deletes the backup on success or silently restores it on an exception; finally
     * it re-enables the actions, resets the cursor and marks the dialog idle on the UI thread.
     */
    private void startExport() {
        setActionsEnabled(false);
        actionType = CustomTranslationActionType.EXPORT;
        GuiWindow guiWindow = getPanel().getOrCreateWindow(true);
        clearTabs(panel.translationsTabbedPane);
        backupTranslations();
        currentTask = Session2.get().startThreadWithFlag(false, new ExecutionTask() {

            @Override
            public void run(ExecutionResult executionResult) {
                try {
                    CustomTranslationDialog.this.runExport();
                    // Keeps the prefix field locked when the finally block re-enables the actions,
                    // so the exported prefix stays as it was.
                    prefixLocked = true;
                    // On cancel, cancelAction has already restored the backup, so neither the
                    // success message nor deleteBackup may run here. The restore resets the
                    // dialog's flag, so the cancel of this task is checked as well.
                    if (!isCancelled() && !executionResult.isCancelled()) {
                        Session2.get().invokeThreadSafe(() -> {
                            setStatus("!!Export fertig");
                            deleteBackup();
                            if ((translationType == TranslationToolAction.TRANSLATION_TYPES.JAVA_APP) && AbstractApplication.isWebApplication()) {
                                if (MessageDialogs.showYesNo("!!Exportierte Übersetzungsdateien jetzt herunterladen?") == ModalResult.YES) {
                                    downloadExport();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    Session2.get().invokeThreadSafe(() -> {
                        Logger2.log(LogCategory.CUSTOM_TRANSLATIONS, LogType.ERROR, e);
                        showError("!!Fehler beim Exportieren", e);
                        // true suppresses the warnings about files that could not be deleted or
                        // restored, so only the export error is shown.
                        restoreBackup(true);
                    });
                } finally {
                    Session2.get().invokeThreadSafe(() -> {
                        setActionsEnabled(true);
                        guiWindow.setWaitCursor(false);
                        actionType = CustomTranslationActionType.NONE;
                    });
                }
            }
        });
    }

    /**
     * Zips the destination files accepted by excelFilter, that is the info file and the workbooks
     * with the current prefix, into a temporary file named after the prefix, then starts a
     * download of its bytes under the same name. An IOException while creating the temp file or
     * the zip is only logged.
     */
    private void downloadExport() {
        File zipFile = null;
        try {
            zipFile = DWFile.createTempFile("trans", getNamePrefix() + "_Translations.zip");
            ZipUtils.createZip(DWFile.convertFromFile(zipFile).getAbsolutePath(), toPathList(getDestDir().listDWFiles(excelFilter)));
        } catch (IOException e) {
            Logger2.log(LogCategory.FILE_HANDLING, LogType.DEBUG, e);
        }

        if (zipFile != null) {
            FileTransfer.createDownload(new DownloadEntry(DWFile.convertFromFile(zipFile).readByteArray(), getNamePrefix() + "_Translations.zip")).start();
        }
    }

    private ArrayList<String> toPathList(List<DWFile> list) {
        ArrayList<String> pathList = new ArrayList<>();
        for (DWFile file : list) {
            pathList.add(file.getAbsolutePath());
        }
        return pathList;
    }

    // Upload
    private void onUploadClicked(ControlEvent controlEvent) {
        // The selection is read right after the box is shown. Single .xlsx or .info files are
        // copied into the destination as they are; a zip is extracted into a fresh "temp" child of
        // the destination, with entry names decoded as CP850, and only files accepted by
        // excelFilter are copied before the temp directory is deleted. Afterwards the state is
        // re-evaluated, so newly present workbooks can enable import.
        FileSelectionBox uploadDialog = new FileSelectionBox(FileChooserPurpose.OPEN, 0, null, true);
        uploadDialog.setApproveButtonText2("!!Upload");
        uploadDialog.setServerMode(false);
        uploadDialog.setFileValidators(Arrays.asList(uploadFilter));
        uploadDialog.setVisible(true);

        List<DWFile> results = uploadDialog.getSelectedFiles2();
        ValidationState state = validateUpload(results);
        if (state.isInvalid() || state.isWarning()) {
            showError(Translator.translate(state.getMessage()), null);
            return;
        }

        if (state.isValid()) {
            // For VALID results the message is the mode tag "files" or "zip" from validateUpload,
            // not text for the user.
            if (state.getMessage().equals("files")) {
                copyUploadedFiles(results);
            }
            if (state.getMessage().equals("zip")) {
                DWFile zipFile = results.get(0);
                DWFile tempFile = getDestDir().getChild("temp");
                // A leftover temp directory is removed first so stale files are not copied with
                // the new ones.
                if (tempFile.exists()) {
                    tempFile.deleteRecursively();
                }
                tempFile.createDirectories();
                try {
                    ZipUtils.unzip(tempFile.getAbsolutePath(), zipFile.getAbsolutePath(), "CP850");
                    copyUploadedFiles(tempFile.listDWFiles(excelFilter));
                } catch (IOException e) {
                    Logger2.log(LogCategory.FILE_HANDLING, LogType.ERROR, e);
                }
                tempFile.deleteRecursively();
            }
            updateStateFromInput(null);
        }

    }

    /**
     * Each file is copied to the destination under its own name; the prefix is not checked here.
     */
    private void copyUploadedFiles(List<DWFile> uploadedFiles) {
        for (DWFile uploadedFile : uploadedFiles) {
            uploadedFile.copy(getDestDir().getChild(uploadedFile.getName()), true);
        }
    }

    /**
     * Rejects an empty selection; any file with the extension zip makes it a zip upload, which
     * must be the only file and pass isValidZip. Examples: [a.xlsx, b.info] gives VALID "files";
     * [t.zip] gives VALID "zip" when its entries are valid; [t.zip, a.xlsx] gives INVALID.
     */
    private ValidationState validateUpload(List<DWFile> results) {
        if (results.isEmpty()) {
            return new ValidationState(ValidationState.State.INVALID, null, "!!Bitte geben Sie eine Datei an");
        }

        boolean zipSelected = false;
        for (DWFile file : results) {
            if (file.getExtension().equals("zip")) {
                zipSelected = true;
            }
        }

        if (zipSelected) {
            if (results.size() > 1) {
                return new ValidationState(ValidationState.State.INVALID, null, "!!Zip Dateien können nur einzeln hochgeladen werden");
            }
            if (!isValidZip(results.get(0))) {
                return new ValidationState(ValidationState.State.INVALID, null, "!!Die zip Datei enthält ungültige Dateien");
            }
            return new ValidationState(ValidationState.State.VALID, null, "zip");
        }
        return new ValidationState(ValidationState.State.VALID, null, "files");
    }

    /**
     * Every entry must end in .xlsx or .info and be a relative path that stays inside the
     * extraction directory; an empty zip passes. Entry names are read with the same CP850 encoding
     * used for unzipping.
     */
    private boolean isValidZip(DWFile dwFile) {
        for (String fileName : ZipUtils.listEntries(dwFile.getAbsolutePath(), "CP850")) {
            if (!(fileName.endsWith(".xlsx") || fileName.endsWith(".info"))) {
                return false;
            }
            if (!isRelativeEntryName(fileName)) {
                return false;
            }

        }
        return true;
    }

    /**
     * Backslashes become slashes so Windows-style entries are checked too. Unparsable, absolute or
     * rooted paths fail, as does a path whose normalized form starts with "..". "a/b.xlsx" and
     * "a/../b.xlsx" pass; "../b.xlsx" and "a/../../b.xlsx" fail. Path.startsWith compares whole
     * name elements, so "..b.xlsx" passes.
     */
    private static boolean isRelativeEntryName(String entryName) {
        Path entryPath;
        try {
            entryPath = Paths.get(entryName.replace('\\', '/'));
        } catch (InvalidPathException e) {
            return false;
        }
        if (entryPath.isAbsolute() || (entryPath.getRoot() != null)) {
            return false;
        }
        return !entryPath.normalize().startsWith("..");
    }

    /**
     * Shows message as the first status line. From e only the cause's message is used, and only
     * when it is wider than the status area: it is then wrapped to that width and each non-empty
     * row is added as a further line. The empty string fills each FormatMessage's arguments.
     */
    private void showError(String message, Exception e) {
        java.util.List<FormatMessage> formatMessages = new ArrayList<>();
        formatMessages.add(new FormatMessage(message, ""));
        if (e != null) {
            if ((e.getCause() != null) && (e.getCause().getMessage() != null)) {
                String restMsg = e.getCause().getMessage();
                int statusWidth = getStatusWidth();
                if (FontUtils.measureWidth(getStatusFont(), restMsg) > statusWidth) {
                    java.util.List<String> rows = wrapText(restMsg, statusWidth, getStatusFont());
                    for (String row : rows) {
                        if (!row.isEmpty()) {
                            formatMessages.add(new FormatMessage(row, ""));
                        }
                    }
                }
            }
        }
        setStatusMessages(formatMessages.toArray(new FormatMessage[]{ }));
    }

    private Font getStatusFont() {
        return panel.statusTextArea.getFont();
    }

    /**
     * Window width minus a margin of 50. When the panel's parent is not a GuiWindow the result is
     * -50, so any cause message counts as too wide and wrapText puts each word on its own row.
     */
    private int getStatusWidth() {
        int statusWidth = 0;
        AbstractGuiControl parent = panel.getParent();
        if (parent instanceof GuiWindow) {
            statusWidth = ((GuiWindow)parent).getWidth();
        }
        statusWidth -= 50;
        return statusWidth;
    }

    /**
     * Exports only when the action reports itself loaded. The callback runs once per language, so
     * the counter lives in a ValueHolder; counting before posting lets the bar reach 100 on the
     * last language, e.g. 3 languages give 33, 67 and 100. setBusy(false) in finally hides the bar
     * even when the export throws.
     */
    private void runExport() {
        if (prepareTranslationAction()) {
            int languageSize = translationAction.getLanguages().size();
            final ValueHolder<Integer> count = new ValueHolder<>(0);
            setBusy(true);
            try {
                translationAction.exportTranslations(getDestDir(), getNamePrefix(), new LanguageCallback() {
                    @Override
                    public void onLanguage(final String languageCode) {
                        count.setValue(count.getValue() + 1);
                        Session2.get().invokeThreadSafe(() -> {
                            setStatus("!!Exportiere Sprache %1", languageCode);
                            updateProgress(count.getValue(), languageSize, languageCode);
                        });
                    }
                });
            } finally {
                setBusy(false);
            }
        }

    }

    /**
     * Copies the destination's workbooks for every language of the action plus
     * custom_translations.info into a new backup directory under the destination:
     * "translationsBackup", or the first free "translationsBackupN" counting from 1, so with
     * translationsBackup and translationsBackup1 present it uses translationsBackup2. The action
     * is prepared first for its language list and cleared at the end.
     */
    private void backupTranslations() {
        int cnt = 1;
        backupDir = DWFile.convertFromFile(getDestDir()).getChild("translationsBackup");
        if (backupDir.exists()) {
            while (DWFile.convertFromFile(getDestDir()).getChild("translationsBackup" + String.valueOf(cnt)).exists()) {
                cnt++;
            }
            backupDir = DWFile.convertFromFile(getDestDir()).getChild("translationsBackup" + String.valueOf(cnt));
        }
        StringBuilder builder = new StringBuilder();
        // If the backup directory cannot be created, only a warning is shown and the export still
        // goes ahead.
        if (backupDir.createDirectories()) {
            prepareTranslationAction(); // muss LANG Liste haben
            for (String languageCode : translationAction.getLanguages()) {
                Language.fromCode(languageCode);
                List<DWFile> files = TranslationWriter.getWorkbookFiles(getDestDir(), getNamePrefix(), languageCode);
                files.add(DWFile.fromParent(getDestDir(), "custom_translations.info"));
                for (DWFile file : files) {
                    // Files that do not exist are skipped silently, so a first export into an
                    // empty directory backs up nothing; failed copies are listed in one warning.
                    if (file.exists() && !file.copyToDirectory(backupDir)) {
                        builder.append(file.getAbsolutePath());
                        builder.append("\n");
                    }
                }
            }
            if (builder.length() > 0) {
                builder.append("!!Werden die Dateien von anderen Prozessen verwendet?");
                MessageDialogs.showWarning(builder.toString(), "!!Backup fehlgeschlagen für:");
            }
        } else {
            MessageDialogs.showWarning(Translator.translate("!!Konnte Backupverzeichnis %1 nicht erstellen!", backupDir.getAbsolutePath()), "!!Backup fehlgeschlagen");
        }
        translationAction.clear();
    }

    private void deleteBackup() {
        // A missing backup directory is accepted; a failed delete only produces a warning.
        if (backupDir.exists() && !backupDir.deleteDirectory()) {
            MessageDialogs.showWarning(Translator.translate("!!Konnte %1 nicht löschen", backupDir.getAbsolutePath()), "!!Löschen von Backup fehlgeschlagen");
        }
    }

    /**
     * Deletes the destination's workbooks and info file for every language, then moves the
     * backed-up ones back, collecting failures into warnings that silent suppresses. Only files
     * named by the action's languages and the current prefix are touched. Finally the action is
     * cleared, the backup directory deleted and cancelled reset to false.
     */
    private void restoreBackup(boolean silent) {
        prepareTranslationAction(); // muss Sprachliste haben

        StringBuilder builder = new StringBuilder();
        for (String languageCode : translationAction.getLanguages()) {
            List<DWFile> files = TranslationWriter.getWorkbookFiles(getDestDir(), getNamePrefix(), languageCode);
            files.add(DWFile.fromParent(getDestDir(), "custom_translations.info"));
            for (DWFile file : files) {
                if (file.exists() && !file.delete()) {
                    builder.append(file.getAbsolutePath());
                    builder.append("\n");
                }
            }
        }
        if (builder.length() > 0) {
            builder.append("!!Werden die Dateien von anderen Prozessen verwendet?");
            if (!silent) {
                MessageDialogs.showWarning(builder.toString(), "!!Folgende Dateien konnten nicht gelöscht werden!");
            }
            // A fresh builder keeps the delete failures out of the restore warning.
            builder = new StringBuilder();
        }
        for (String languageCode : translationAction.getLanguages()) {
            List<DWFile> files = TranslationWriter.getWorkbookFiles(backupDir, getNamePrefix(), languageCode);
            files.add(DWFile.fromParent(backupDir, "custom_translations.info"));
            for (DWFile file : files) {
                if (file.exists() && !file.moveToDirectory(getDestDir())) {
                    builder.append(file.getAbsolutePath());
                    builder.append("\n");
                }
            }
        }
        if (builder.length() > 0) {
            builder.append("!!Werden die Dateien von anderen Prozessen verwendet?");
            if (!silent) {
                MessageDialogs.showWarning(builder.toString(), "!!Folgende Dateien konnten nicht wiederhergestellt werden!");
            }
        }
        translationAction.clear();
        deleteBackup();
        cancelled = false;
    }

    // Abbrechen des Laufenden Vorgangs
    private void onAbortClicked(ControlEvent event) {
        // Asks first, then passes whether the destination was created for this export so
        // cancelAction may remove it.
        ModalResult result = MessageDialogs.showConfirmation(Translator.translate("!!Sind Sie sicher das Sie den Vorgang abbrechen wollen?"), "!!Abbrechen?");
        if (result.equals(ModalResult.YES)) {
            cancelAction(targetDirCreated);
        }
    }

    /**
     * Does nothing while idle. For an export it stops the action and the worker, restores the
     * backup with warnings, and removes the destination only if this dialog created it and it is
     * now empty. For an import it stops the worker and discards the tabs. Both end idle with the
     * input re-evaluated.
     */
    private void cancelAction(boolean removeTarget) {
        if (actionType != CustomTranslationActionType.NONE) {
            cancelled = true;
            if (actionType.equals(CustomTranslationActionType.EXPORT)) {
                prepareTranslationAction();
                translationAction.cancelExport();
                cancelTask();
                restoreBackup(false);
                setStatus("!!Export abgebrochen");
                translationAction.clear();
                if (!lastTargetDir.hasChildren() && removeTarget) {   // löschen ist nur erlaubt wenn auch erstellt wurde
                    lastTargetDir.deleteRecursively();
                    targetDirCreated = false;
                }
            }
            if (actionType.equals(CustomTranslationActionType.IMPORT)) {
                cancelTask();
                clearTabs(panel.translationsTabbedPane);
                setStatus("!!Import abgebrochen");
            }
            currentTask = null;
            setBusy(false);
            actionType = CustomTranslationActionType.NONE;
            updateStateFromInput(null);
        }
    }

    private void cancelTask() {
        if (currentTask != null) {
            currentTask.cancel();
        }
    }

    // Import
    private void onImportClicked(ControlEvent event) {
        // Import needs existing German workbooks, which validateInput(false) checks; -1 means no
        // tab is reselected afterwards.
        if (validateInput(false)) {
            startImport(-1);
        }
    }

    /**
     * selectTabIndex is reselected after the worker finishes, unless it is -1. The final status
     * tells whether any tab was created.
     */
    private void startImport(final int selectTabIndex) {
        setActionsEnabled(false);
        actionType = CustomTranslationActionType.IMPORT;
        GuiWindow guiWindow = getPanel().getOrCreateWindow(true);
        currentTask = Session2.get().startThreadWithFlag(false, new ExecutionTask() {

            @Override
            public void run(ExecutionResult executionResult) {
                try {
                    CustomTranslationDialog.this.runImport();
                    Session2.get().invokeThreadSafe(() -> {
                        if (!panel.translationsTabbedPane.getTabs().isEmpty()) {
                            setStatus("!!Import fertig - nach Prüfung bitte auf \"Übersetzungen übernehmen\" klicken");
                        } else {
                            setStatus("!!Import fertig - es wurden keine benutzerdefinierten Übersetzungen gefunden");
                        }
                        if (selectTabIndex != -1) {
                            panel.translationsTabbedPane.selectTab(selectTabIndex);
                        }
                    });
                } catch (Exception e) {
                    Logger2.log(LogCategory.CUSTOM_TRANSLATIONS, LogType.ERROR, e);
                    Session2.get().invokeThreadSafe(() -> showError("!!Import mit Fehler abgebrochen", e));
                } finally {
                    Session2.get().invokeThreadSafe(() -> {
                        setActionsEnabled(true);
                        guiWindow.setWaitCursor(false);
                    });
                    actionType = CustomTranslationActionType.NONE;
                }
            }
        });
    }

    /**
     * Imports each language of the action from the action's import file; a null import file shows
     * the action's error message instead and clears the action. Progress is posted before each
     * language with the count so far, so 3 languages show 0, 33 and 67.
     */
    private void runImport() {
        if (prepareTranslationAction()) {
            clearTabs(panel.translationsTabbedPane);
            DWFile importFile = translationAction.getImportFile(getDestDir());
            if (importFile != null) {
                List<String> languages = translationAction.getLanguages();
                int processed = 0;
                setBusy(true);
                try {
                    for (String languageCode : languages) {
                        final int processedSoFar = processed;
                        Session2.get().invokeThreadSafe(() -> {
                            setStatus("!!Importiere Sprache %1", languageCode);
                            updateProgress(processedSoFar, languages.size(), languageCode);
                        });
                        processed++;
                        KeyValueTable store = translationAction.importLanguage(importFile, getNamePrefix(), languageCode.toUpperCase());
                        // A cancel stops the loop, resets the flag for the next run and releases
                        // the store just read.
                        if (isCancelled()) {
                            cancelled = false;
                            if (store != null) {
                                store.release();
                            }
                            break;
                        }
                        if (store != null) {
                            if (store.getEntryMap().size() > 0) {
                                // Tabs nur mit gefundenen Übersetzungen anlegen
                                Session2.invokeLater(() -> {
                                    TranslationTab translationTab = new TranslationTab("tabbedpaneentry_" + languageCode.toLowerCase(), languageCode, store);
                                    addTabEntry(panel.translationsTabbedPane, languageCode.toUpperCase(), languageCode.toUpperCase(), translationTab);
                                    addTableHeader(panel.translationsTabbedPane, languageCode, isUsageChecked());
                                    fillTable(panel.translationsTabbedPane, languageCode, isUsageChecked());
                                });
                                // The store now belongs to the new tab and is released by
                                // clearTabs, so the release below is skipped.
                                continue;
                            }
                            // Stores without entries get no tab and are released here; a null
                            // store needs nothing.
                            store.release();
                        }
                    }
                } finally {
                    setBusy(false);
                }
            } else {
                Session2.get().invokeThreadSafe(() -> {
                    MessageDialogs.showError(panel.getTranslator().getText(translationAction.getErrorMessage()));
                    translationAction.clear();
                });
            }
        }
    }

    /**
     * Reloads the translations with both flags true and disables the button until the next save
     * enables it again.
     */
    private void onApplyUpdatedClicked(ControlEvent event) {
        AbstractApplication.getCurrentApplication().reloadTranslations(true, true);
        MessageDialogs.showMessage(Translator.translate("!!%1 wurde erfolgreich aktualisiert.", Translator.translate("!!Übersetzung")));
        panel.applyUpdatedTranslationsButton.setEnabled(false);
    }

    // Speichern
    private void onSaveClicked(ControlEvent event) {
        startSave();
    }

    /**
     * Unlike export and import, the worker handle is not kept in currentTask. After saving it may
     * update the configuration, reports where the files went via getTargetFile, and finally
     * re-enables the actions and the immediate-update button, even after an error.
     */
    private void startSave() {
        setActionsEnabled(false);
        actionType = CustomTranslationActionType.SAVE;
        GuiWindow guiWindow = getPanel().getOrCreateWindow(true);
        Session2.get().startThreadWithFlag(false, new ExecutionTask() {

            @Override
            public void run(ExecutionResult executionResult) {
                try {
                    CustomTranslationDialog.this.saveTranslations();
                    setStatus("!!Benutzerdefinierte Übersetzungen wurden übernommen");
                    boolean configUpdated = updateConfigIfAllowed(getTranslationTabs());
                    String configMessage = "";
                    if (configUpdated) {
                        configMessage = Translator.translate("!!Benutzerdefinierte Übersetzungen wurden in die Konfiguration übernommen");
                    }
                    MessageDialogs.showMessage(Translator.translate("!!Benutzerdefinierte Übersetzungen wurden übernommen.")
                                               + "\n" + configMessage + "\n"
                                               + Translator.translate("!!In dieser Session können Sie die Übersetzungen direkt prüfen.")
                                               + "\n"
                                               + Translator.translate("!!Um die Übersetzungen auch für andere Benutzer-Sessions zu übernehmen, klicken Sie bitte \"Sofortige Aktualisierung\" oder starten Sie den Application Server neu."));
                    setStatusMessages(new FormatMessage("!!Benutzerdefinierte Übersetzungen wurden übernommen", ""),
                                      new FormatMessage("!!Gespeichert unter %1", getTargetFile().getAbsolutePath()));
                } catch (Exception e) {
                    Logger2.log(LogCategory.CUSTOM_TRANSLATIONS, LogType.ERROR, e);
                    showError("!!Fehler beim Speichern:", e);
                } finally {
                    setActionsEnabled(true);
                    panel.applyUpdatedTranslationsButton.setEnabled(true);
                    guiWindow.setWaitCursor(false);
                    actionType = CustomTranslationActionType.NONE;
                }
            }
        });
    }

    /**
     * Every tab made by addTabEntry carries a TranslationTab; an entry without one would appear
     * here as null, which saveTranslations skips.
     */
    private List<TranslationTab> getTranslationTabs() {
        List<GuiTabbedPaneEntry> tabs = panel.translationsTabbedPane.getTabs();
        List<TranslationTab> translationTabs = new LinkedList<>();
        for (GuiTabbedPaneEntry tabbedPaneEntry : tabs) {
            translationTabs.add(toTranslationTab(tabbedPaneEntry));
        }
        return translationTabs;
    }

    /**
     * Saves each tab's table for its language. JAVA_DIR writes into the lib directory's parent;
     * all other types pass a design name, empty for the default design and the current design's
     * name when none is selected. Progress counts before updating, so the last tab shows 100.
     */
    private void saveTranslations() {
        prepareTranslationAction();
        setBusy(true);
        try {
            List<TranslationTab> translationTabs = getTranslationTabs();
            int processed = 0;
            for (TranslationTab translationTab : translationTabs) {
                if (translationTab != null) {
                    setStatus("!!Speichere Sprache %1", translationTab.language);
                    processed++;
                    updateProgress(processed, translationTabs.size(), translationTab.language);
                    if (translationType == TranslationToolAction.TRANSLATION_TYPES.JAVA_DIR) {
                        translationAction.saveTranslations(translationTab.table, translationTab.language, getLibDir().getParentDWFile());
                        continue;
                    }
                    Design lSelectedDesign = selectedDesign;
                    if (lSelectedDesign == null) {
                        lSelectedDesign = Design.getCurrentDesign();
                    }
                    String designName = lSelectedDesign.getName();
                    if (lSelectedDesign.isDefaultDesign()) {
                        designName = "";
                    }
                    translationAction.saveTranslations(translationTab.table, translationTab.language, designName);
                }
            }
        } finally {
            setBusy(false);
        }
    }

    private boolean updateConfigIfAllowed(List<TranslationTab> translationTabs) {
        if (allowConfigUpdate) {
            return applyToConfiguration(translationTabs);
        }
        return false;
    }

    /**
     * For each path from findPaths, the child whose upper-cased key equals both a Language code
     * and the upper-cased UI language supplies the translation key stored there. Each tab whose
     * language matches a Language code and whose table has that key adds "path/CODE" with its
     * text. Example: UI language de, child DE holds "!!Speichern", tab EN maps it to "Save",
     * giving path/EN = "Save". After a confirmation all changes are written between startWriting
     * and commitWriting; returns true only then.
     */
    public boolean applyToConfiguration(List<TranslationTab> translationTabs) {
        HashMap<String, String> changedValues = new HashMap<>();
        for (String path : config.findPaths("/", "DWSP", "ML")) {
            List<String> languageKeys = config.getChildKeys(path);
            String translationKey = "";
            for (String languageKey : languageKeys) {
                Language[] languages = Language.values();
                for (Language language : languages) {
                    if (language.getCode().equals(languageKey.toUpperCase()) && languageKey.toUpperCase()
                            .equals(Translator.getUiTranslator().getLanguage().toUpperCase())) {
                        translationKey = config.getString(path + "/" + languageKey, "");
                        break;
                    }
                }
            }
            // Paths with no value for the UI language are skipped.
            if (!StringUtil.allEmpty(new String[]{ translationKey })) {
                for (Language language : Language.values()) {
                    for (TranslationTab translationTab : translationTabs) {
                        if (translationTab.language.toUpperCase().equals(language.getCode())
                            && translationTab.table.getEntryMap().containsKey(translationKey)) {
                            String text = translationTab.table.getEntryMap().getValue(translationKey);
                            changedValues.put(path + "/" + language.getCode(), text);
                        }
                    }
                }
            }
        }
        if (changedValues.size() > 0
            && MessageDialogs.showConfirmation("!!Änderungen an Übersetzungen aus Konfiguration übernehmen?",
                                               "!!Konfigurierte Übersetzungen ändern?") == ModalResult.YES) {
            try {
                config.startWriting();
                for (String key : changedValues.keySet()) {
                    config.setString(key, changedValues.get(key));
                }
            } finally {
                // commitWriting runs even if a setString call throws.
                config.commitWriting();
            }
            return true;
        }
        return false;
    }

    /**
     * Builds the control tree: title at the top, a grid-bag middle panel with type selection,
     * directory pickers, prefix, action buttons, tabs, status and progress, and the close button
     * panel at the bottom. Each interactive control forwards its event to the matching handler of
     * the outer dialog, which reads these private fields directly.
     */
    protected class CustomTranslationPanel extends GuiPanel {

        private CustomTranslationPanel(Translator translator) {
            // Stored in the outer dialog's field and shared by the three type radio buttons.
            radioButtonGroup = new ButtonGroup2();
            radioButtonGroup.setName("radioButtonGroup");
            radioButtonGroup.setDesignResolution(96);
            radioButtonGroup.applyTranslator(translator);
            radioButtonGroup.setScaleForResolution(true);
            radioButtonGroup.setMinimumWidth(10);
            radioButtonGroup.setMinimumHeight(10);
            radioButtonGroup.setGroupName("radioButtonGroup");

            applyTranslator(translator);
            setScaleForResolution(true);
            setLayout(new LayoutBorder());

            northPanel = new GuiPanel();
            northPanel.setName("panelNorth");
            northPanel.setDesignResolution(96);
            northPanel.applyTranslator(translator);
            northPanel.setScaleForResolution(true);
            northPanel.setMinimumWidth(50);
            northPanel.setMinimumHeight(50);
            northPanel.setBackgroundColor(new NamedColor("clWhite"));
            northPanel.setBorderWidth(8);
            northPanel.setBorderColor(new NamedColor("clTransparent"));

            LayoutBorder northPanelLayout = new LayoutBorder();
            northPanel.setLayout(northPanelLayout);
            titleLabel = new GuiLabel();
            titleLabel.setName("titleLabel");
            titleLabel.setDesignResolution(96);
            titleLabel.applyTranslator(translator);
            titleLabel.setScaleForResolution(true);
            titleLabel.setFontStyle(DWFontStyle.BOLD);
            titleLabel.setText("!!Benutzerdefinierte Übersetzungen");

            BorderConstraints titleLabelConstraints = new BorderConstraints();
            titleLabel.setConstraints(titleLabelConstraints);

            northPanel.addChild2(titleLabel);

            BorderConstraints northPanelConstraints = new BorderConstraints();
            northPanelConstraints.setPosition("north");
            northPanel.setConstraints(northPanelConstraints);

            addChild2(northPanel);

            middlePanel = new GuiPanel();
            middlePanel.setName("panelMiddle");
            middlePanel.setDesignResolution(96);
            middlePanel.applyTranslator(translator);
            middlePanel.setScaleForResolution(true);
            middlePanel.setMinimumWidth(10);
            middlePanel.setMinimumHeight(10);
            middlePanel.setBorderWidth(1);
            middlePanel.setBorderColor(new NamedColor("clTransparent"));

            LayoutGridBag middlePanelLayout = new LayoutGridBag();
            middlePanelLayout.setCentered(false);
            middlePanel.setLayout(middlePanelLayout);
            radioButtonPanel = new GuiPanel();
            radioButtonPanel.setName("radioButtonPanel");
            radioButtonPanel.setDesignResolution(96);
            radioButtonPanel.applyTranslator(translator);
            radioButtonPanel.setScaleForResolution(true);
            radioButtonPanel.setMinimumWidth(10);
            radioButtonPanel.setMinimumHeight(10);

            LayoutGridBag radioButtonPanelLayout = new LayoutGridBag();
            radioButtonPanelLayout.setCentered(false);
            radioButtonPanel.setLayout(radioButtonPanelLayout);
            javaAppRadioButton = new GuiRadioButton();
            javaAppRadioButton.setName("javaAppRadioButton");
            javaAppRadioButton.setDesignResolution(96);
            javaAppRadioButton.applyTranslator(translator);
            javaAppRadioButton.setScaleForResolution(true);
            javaAppRadioButton.setMinimumWidth(10);
            javaAppRadioButton.setMinimumHeight(10);
            javaAppRadioButton.setText("!!Java direkt");
            // Selected from the start, so a dialog without a preset type begins as JAVA_APP.
            javaAppRadioButton.setSelected2(true);

            // All three radio buttons report changes to onTranslationTypeChanged, which reads the
            // whole selection itself.
            javaAppRadioButton.addEventListener(new BaseEventListener("onChangeEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onTranslationTypeChanged(event);
                }
            });

            javaAppRadioButton.setButtonGroup(radioButtonGroup);

            GridBagConstraintsData javaAppRadioButtonConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                                                                                               "w", "n", 8, 10, 0, 10);
            javaAppRadioButton.setConstraints(javaAppRadioButtonConstraints);

            radioButtonPanel.addChild2(javaAppRadioButton);
            javaDirRadioButton = new GuiRadioButton();
            javaDirRadioButton.setName("javaDirRadioButton");
            javaDirRadioButton.setDesignResolution(96);
            javaDirRadioButton.applyTranslator(translator);
            javaDirRadioButton.setScaleForResolution(true);
            javaDirRadioButton.setMinimumWidth(10);
            javaDirRadioButton.setMinimumHeight(10);
            javaDirRadioButton.setText("!!Java per Pfad");
            javaDirRadioButton.addEventListener(new BaseEventListener("onChangeEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onTranslationTypeChanged(event);
                }
            });

            javaDirRadioButton.setButtonGroup(radioButtonGroup);

            GridBagConstraintsData javaDirRadioButtonConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0,
                                                                                              "w", "n", 8, 10, 0, 10);
            javaDirRadioButton.setConstraints(javaDirRadioButtonConstraints);

            radioButtonPanel.addChild2(javaDirRadioButton);
            classicRadioButton = new GuiRadioButton();
            classicRadioButton.setName("classicRadioButton");
            classicRadioButton.setDesignResolution(96);
            classicRadioButton.applyTranslator(translator);
            classicRadioButton.setScaleForResolution(true);
            classicRadioButton.setMinimumWidth(10);
            classicRadioButton.setMinimumHeight(10);
            classicRadioButton.setText("!!Classic");

            classicRadioButton.addEventListener(new BaseEventListener("onChangeEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onTranslationTypeChanged(event);
                }
            });

            classicRadioButton.setButtonGroup(radioButtonGroup);

            GridBagConstraintsData classicRadioButtonConstraints = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0,
                                                                                              "w", "h", 8, 10, 0, 10);
            classicRadioButton.setConstraints(classicRadioButtonConstraints);

            radioButtonPanel.addChild2(classicRadioButton);
            designPanel = new GuiPanel();
            designPanel.setName("design_panel");
            designPanel.setDesignResolution(96);
            designPanel.applyTranslator(translator);
            designPanel.setScaleForResolution(true);
            designPanel.setMinimumWidth(10);
            designPanel.setMinimumHeight(10);

            LayoutGridBag designPanelLayout = new LayoutGridBag();
            designPanelLayout.setCentered(false);
            designPanel.setLayout(designPanelLayout);
            designLabel = new GuiLabel();
            designLabel.setName("designLabel");
            designLabel.setDesignResolution(96);
            designLabel.applyTranslator(translator);
            designLabel.setScaleForResolution(true);
            designLabel.setMinimumWidth(10);
            designLabel.setMinimumHeight(10);
            designLabel.setText("!!Design:");

            GridBagConstraintsData designLabelConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0d, 0d,
                                                                                       "w", "h", 0, 0, 0, 4);
            designLabel.setConstraints(designLabelConstraints);

            designPanel.addChild2(designLabel);
            designCombobox = new GuiComboBox<>();
            designCombobox.setName("designCombobox");
            designCombobox.setDesignResolution(96);
            designCombobox.applyTranslator(translator);
            designCombobox.setScaleForResolution(true);
            designCombobox.setMinimumWidth(100);
            designCombobox.setMinimumHeight(10);
            designCombobox.setMaximumWidth(400);

            GridBagConstraintsData designComboboxConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0,
                                                                                          "c", "h", 0, 0, 0, 0);
            designCombobox.setConstraints(designComboboxConstraints);

            designPanel.addChild2(designCombobox);

            GridBagConstraintsData designPanelConstraints = new GridBagConstraintsData(3, 0, 1, 1, 100, 0.0,
                                                                                       "w", "n", 8, 4, 0, 0);
            designPanel.setConstraints(designPanelConstraints);

            radioButtonPanel.addChild2(designPanel);

            GridBagConstraintsData radioButtonPanelConstraints = new GridBagConstraintsData(0, 0, 2, 1, 0.0, 0.0,
                                                                                            "c", "h", 0, 0, 0, 8);
            radioButtonPanel.setConstraints(radioButtonPanelConstraints);

            middlePanel.addChild2(radioButtonPanel);
            rootDirPanel = new GuiPanel();
            rootDirPanel.setName("rootDirPanel");
            rootDirPanel.setDesignResolution(96);
            rootDirPanel.applyTranslator(translator);
            rootDirPanel.setScaleForResolution(true);
            rootDirPanel.setMinimumWidth(10);
            rootDirPanel.setMinimumHeight(64);

            LayoutGridBag rootDirPanelLayout = new LayoutGridBag();
            rootDirPanelLayout.setCentered(false);
            rootDirPanel.setLayout(rootDirPanelLayout);
            rootLibDirLabel = new GuiLabel();
            rootLibDirLabel.setName("rootLibDirLabel");
            rootLibDirLabel.setDesignResolution(96);
            rootLibDirLabel.applyTranslator(translator);
            rootLibDirLabel.setScaleForResolution(true);
            rootLibDirLabel.setMinimumWidth(203);
            // Placeholder text; onTranslationTypeChanged sets the type-specific labels for the
            // root and plugin pickers.
            rootLibDirLabel.setText("!!Verzeichnis der Excel Dateien:");
            rootLibDirLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);

            GridBagConstraintsData rootLibDirLabelConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                                                                                            "e", "n", 8, 8, 0, 0);
            rootLibDirLabel.setConstraints(rootLibDirLabelConstraints);

            rootDirPanel.addChild2(rootLibDirLabel);
            rootLibDirTextfield = new GuiFileChooserTextfield();
            rootLibDirTextfield.setName("rootLibDirFilechoosertextfield");
            rootLibDirTextfield.setDesignResolution(96);
            rootLibDirTextfield.applyTranslator(translator);
            rootLibDirTextfield.setScaleForResolution(true);
            rootLibDirTextfield.setMinimumWidth(200);
            rootLibDirTextfield.setMinimumHeight(21);
            rootLibDirTextfield.setFileMode(1);
            rootLibDirTextfield.setApproveButtonText("!!Verzeichnis auswählen");

            GridBagConstraintsData rootLibDirTextfieldConstraints = new GridBagConstraintsData(1, 0, 1, 1, 100, 0.0,
                                                                                                "c", "h", 8, 8, 0, 8);
            rootLibDirTextfield.setConstraints(rootLibDirTextfieldConstraints);

            rootDirPanel.addChild2(rootLibDirTextfield);
            pluginDirLabel = new GuiLabel();
            pluginDirLabel.setName("pluginDirLabel");
            pluginDirLabel.setDesignResolution(96);
            pluginDirLabel.applyTranslator(translator);
            pluginDirLabel.setScaleForResolution(true);
            pluginDirLabel.setMinimumWidth(203);
            pluginDirLabel.setText("!!Verzeichnis der Excel Dateien:");
            pluginDirLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);

            GridBagConstraintsData pluginDirLabelConstraints = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0,
                                                                                          "e", "n", 8, 8, 0, 0);
            pluginDirLabel.setConstraints(pluginDirLabelConstraints);

            rootDirPanel.addChild2(pluginDirLabel);
            pluginDirTextfield = new GuiFileChooserTextfield();
            pluginDirTextfield.setName("pluginDirFilechoosertextfield");
            pluginDirTextfield.setDesignResolution(96);
            pluginDirTextfield.applyTranslator(translator);
            pluginDirTextfield.setScaleForResolution(true);
            pluginDirTextfield.setMinimumWidth(200);
            pluginDirTextfield.setMinimumHeight(21);
            pluginDirTextfield.setFileMode(1);
            pluginDirTextfield.setApproveButtonText("!!Verzeichnis auswählen");

            GridBagConstraintsData pluginDirTextfieldConstraints = new GridBagConstraintsData(1, 1, 1, 1, 0.0, 0.0,
                                                                                              "c", "h", 8, 8, 0, 8);
            pluginDirTextfield.setConstraints(pluginDirTextfieldConstraints);

            rootDirPanel.addChild2(pluginDirTextfield);

            GridBagConstraintsData rootDirPanelConstraints = new GridBagConstraintsData(0, 1, 2, 1, 100, 0.0,
                                                                                        "c", "h", 0, 0, 0, 0);
            rootDirPanel.setConstraints(rootDirPanelConstraints);

            middlePanel.addChild2(rootDirPanel);
            rootDirSeparator = new GuiSeparator();
            rootDirSeparator.setName("separatorRootDirPanel");
            rootDirSeparator.setDesignResolution(96);
            rootDirSeparator.applyTranslator(translator);
            rootDirSeparator.setScaleForResolution(true);

            GridBagConstraintsData rootDirSeparatorConstraints = new GridBagConstraintsData(0, 5, 2, 1, 100.0, 0.0,
                                                                                 "c", "h", 0, 0, 0, 0);
            rootDirSeparator.setConstraints(rootDirSeparatorConstraints);

            middlePanel.addChild2(rootDirSeparator);
            destDirPanel = new GuiPanel();
            destDirPanel.setName("destDirPanel");
            destDirPanel.setDesignResolution(96);
            destDirPanel.applyTranslator(translator);
            destDirPanel.setScaleForResolution(true);
            destDirPanel.setMinimumWidth(10);
            destDirPanel.setMinimumHeight(10);

            LayoutGridBag destDirPanelLayout = new LayoutGridBag();
            destDirPanelLayout.setCentered(false);
            destDirPanel.setLayout(destDirPanelLayout);
            destDirLabel = new GuiLabel();
            destDirLabel.setName("destDirLabel");
            destDirLabel.setDesignResolution(96);
            destDirLabel.applyTranslator(translator);
            destDirLabel.setScaleForResolution(true);
            destDirLabel.setMinimumWidth(203);
            destDirLabel.setText("!!Verzeichnis der Excel Dateien:");
            destDirLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);

            GridBagConstraintsData destDirLabelConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                                                                                         "e", "n", 8, 8, 0, 0);
            destDirLabel.setConstraints(destDirLabelConstraints);

            destDirPanel.addChild2(destDirLabel);
            destDirTextfield = new GuiFileChooserTextfield();
            destDirTextfield.setName("destDirFilechoosertextfield");
            destDirTextfield.setDesignResolution(96);
            destDirTextfield.applyTranslator(translator);
            destDirTextfield.setScaleForResolution(true);
            destDirTextfield.setMinimumWidth(200);
            destDirTextfield.setMinimumHeight(21);
            destDirTextfield.setFileMode(1);
            destDirTextfield.setApproveButtonText("!!Verzeichnis auswählen");

            // Destination and prefix changes re-evaluate the button states and status line at
            // once.
            destDirTextfield.addEventListener(new BaseEventListener("onChangeEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    updateStateFromInput(event);
                }
            });

            GridBagConstraintsData destDirTextfieldConstraints = new GridBagConstraintsData(1, 0, 1, 1, 100, 0.0,
                                                                                             "c", "h", 8, 8, 0, 8);
            destDirTextfield.setConstraints(destDirTextfieldConstraints);

            destDirPanel.addChild2(destDirTextfield);
            destNameLabel = new GuiLabel();
            destNameLabel.setName("destNameLabel");
            destNameLabel.setDesignResolution(96);
            destNameLabel.applyTranslator(translator);
            destNameLabel.setScaleForResolution(true);
            destNameLabel.setMinimumWidth(203);
            destNameLabel.setText("!!Präfix der Excel Dateien:");
            destNameLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);

            GridBagConstraintsData destNameLabelConstraints = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0,
                                                                                         "e", "n", 8, 8, 0, 0);
            destNameLabel.setConstraints(destNameLabelConstraints);

            destDirPanel.addChild2(destNameLabel);
            destNameTextfield = new GuiTextField();
            destNameTextfield.setName("destNameTextfield");
            destNameTextfield.setDesignResolution(96);
            destNameTextfield.applyTranslator(translator);
            destNameTextfield.setScaleForResolution(true);
            destNameTextfield.setMinimumWidth(200);
            destNameTextfield.setMinimumHeight(10);

            destNameTextfield.addEventListener(new BaseEventListener("onChangeEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    updateStateFromInput(event);
                }
            });

            GridBagConstraintsData destNameTextfieldConstraints = new GridBagConstraintsData(1, 1, 1, 1, 100, 0.0,
                                                                                              "c", "h", 8, 8, 0, 8);
            destNameTextfield.setConstraints(destNameTextfieldConstraints);

            destDirPanel.addChild2(destNameTextfield);

            GridBagConstraintsData destDirPanelConstraints = new GridBagConstraintsData(0, 6, 2, 1, 100, 0.0,
                                                                                        "c", "h", 0, 0, 0, 0);
            destDirPanel.setConstraints(destDirPanelConstraints);

            middlePanel.addChild2(destDirPanel);
            separator0 = new GuiSeparator();
            separator0.setName("separator_0");
            separator0.setDesignResolution(96);
            separator0.applyTranslator(translator);
            separator0.setScaleForResolution(true);

            GridBagConstraintsData separator0Constraints = new GridBagConstraintsData(0, 8, 2, 1, 100, 0.0,
                                                                                      "c", "h", 8, 0, 0, 0);
            separator0.setConstraints(separator0Constraints);

            middlePanel.addChild2(separator0);
            exportImportPanel = new GuiPanel();
            exportImportPanel.setName("exportImportPanel");
            exportImportPanel.setDesignResolution(96);
            exportImportPanel.applyTranslator(translator);
            exportImportPanel.setScaleForResolution(true);
            exportImportPanel.setMinimumWidth(10);
            exportImportPanel.setMinimumHeight(10);

            LayoutFlow exportImportPanelLayout = new LayoutFlow();
            exportImportPanelLayout.setHorizontalGap(8);
            exportImportPanel.setLayout(exportImportPanelLayout);
            exportButton = new GuiButton();
            exportButton.setName("exportButton");
            exportButton.setDesignResolution(96);
            exportButton.applyTranslator(translator);
            exportButton.setScaleForResolution(true);
            exportButton.setMinimumWidth(100);
            exportButton.setMinimumHeight(10);
            exportButton.setMnemonicEnabled(true);
            exportButton.setText("!!Exportieren");

            exportButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onExportClicked(event);
                }
            });

            exportImportPanel.addChild2(exportButton);
            uploadButton = new GuiButton();
            uploadButton.setName("uploadButton");
            uploadButton.setDesignResolution(96);
            uploadButton.applyTranslator(translator);
            uploadButton.setScaleForResolution(true);
            uploadButton.setMinimumWidth(100);
            uploadButton.setMinimumHeight(10);
            uploadButton.setMnemonicEnabled(true);
            uploadButton.setText("!!Upload");

            uploadButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onUploadClicked(event);
                }
            });

            exportImportPanel.addChild2(uploadButton);
            importButton = new GuiButton();
            importButton.setName("importButton");
            importButton.setDesignResolution(96);
            importButton.applyTranslator(translator);
            importButton.setScaleForResolution(true);
            importButton.setMinimumWidth(100);
            importButton.setMinimumHeight(10);
            importButton.setMnemonicEnabled(true);
            importButton.setText("!!Importieren");

            importButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onImportClicked(event);
                }
            });

            exportImportPanel.addChild2(importButton);

            GridBagConstraintsData exportImportPanelConstraints = new GridBagConstraintsData(0, 9, 1, 1, 0.0, 0.0,
                                                                                             "w", "n", 8, 0, 0, 0);
            exportImportPanel.setConstraints(exportImportPanelConstraints);

            middlePanel.addChild2(exportImportPanel);
            separator1 = new GuiSeparator();
            separator1.setName("separator_1");
            separator1.setDesignResolution(96);
            separator1.applyTranslator(translator);
            separator1.setScaleForResolution(true);

            GridBagConstraintsData separator1Constraints = new GridBagConstraintsData(0, 10, 2, 1, 100, 0.0,
                                                                                      "c", "h", 8, 0, 0, 0);
            separator1.setConstraints(separator1Constraints);

            middlePanel.addChild2(separator1);
            translationsTabbedPane = new GuiTabbedPane();
            translationsTabbedPane.setName("translationsTabbedPane");
            translationsTabbedPane.setDesignResolution(96);
            translationsTabbedPane.applyTranslator(translator);
            translationsTabbedPane.setScaleForResolution(true);
            translationsTabbedPane.setMinimumWidth(10);
            translationsTabbedPane.setMinimumHeight(200);

            GridBagConstraintsData translationsTabbedPaneConstraints = new GridBagConstraintsData(0, 11, 2, 1, 0.0, 100,
                                                                                                   "c", "b", 8, 8, 0, 8);
            translationsTabbedPane.setConstraints(translationsTabbedPaneConstraints);

            middlePanel.addChild2(translationsTabbedPane);
            savePanel = new GuiPanel();
            savePanel.setName("savePanel");
            savePanel.setDesignResolution(96);
            savePanel.applyTranslator(translator);
            savePanel.setScaleForResolution(true);
            savePanel.setMinimumWidth(10);
            savePanel.setMinimumHeight(10);

            LayoutFlow savePanelLayout = new LayoutFlow();
            savePanelLayout.setHorizontalGap(8);
            savePanel.setLayout(savePanelLayout);
            saveButton = new GuiButton();
            saveButton.setName("saveButton");
            saveButton.setDesignResolution(96);
            saveButton.applyTranslator(translator);
            saveButton.setScaleForResolution(true);
            saveButton.setMinimumWidth(100);
            saveButton.setMinimumHeight(10);
            saveButton.setMnemonicEnabled(true);
            saveButton.setText("!!Übersetzungen übernehmen");

            saveButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onSaveClicked(event);
                }
            });

            savePanel.addChild2(saveButton);
            usageCheckbox = new CheckBox();
            usageCheckbox.setName("usageCheckbox");
            usageCheckbox.setDesignResolution(96);
            usageCheckbox.applyTranslator(translator);
            usageCheckbox.setScaleForResolution(true);
            usageCheckbox.setMinimumWidth(10);
            usageCheckbox.setMinimumHeight(10);
            // Hidden but selected, so every import fills the usage column; a change would rerun
            // the import through onUsageChanged.
            usageCheckbox.setVisible(false);
            usageCheckbox.setText("!!Gefundene Verwendungen");
            usageCheckbox.setSelected4(true);

            usageCheckbox.addEventListener(new BaseEventListener("onChangeEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onUsageChanged(event);
                }
            });

            savePanel.addChild2(usageCheckbox);
            applyUpdatedTranslationsButton = new GuiButton();
            applyUpdatedTranslationsButton.setName("applyUpdatedTranslationsButton");
            applyUpdatedTranslationsButton.setDesignResolution(96);
            applyUpdatedTranslationsButton.applyTranslator(translator);
            applyUpdatedTranslationsButton.setScaleForResolution(true);
            applyUpdatedTranslationsButton.setMinimumWidth(100);
            applyUpdatedTranslationsButton.setMinimumHeight(10);
            // Disabled until a save finishes; onApplyUpdatedClicked disables it again.
            applyUpdatedTranslationsButton.setEnabled(false);
            applyUpdatedTranslationsButton.setMnemonicEnabled(true);
            applyUpdatedTranslationsButton.setText("!!Sofortige Aktualisierung");

            applyUpdatedTranslationsButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onApplyUpdatedClicked(event);
                }
            });

            savePanel.addChild2(applyUpdatedTranslationsButton);

            GridBagConstraintsData savePanelConstraints = new GridBagConstraintsData(0, 12, 2, 1, 0.0, 0.0,
                                                                                     "w", "n", 8, 0, 0, 0);
            savePanel.setConstraints(savePanelConstraints);

            middlePanel.addChild2(savePanel);
            separator2 = new GuiSeparator();
            separator2.setName("separator_2");
            separator2.setDesignResolution(96);
            separator2.applyTranslator(translator);
            separator2.setScaleForResolution(true);

            GridBagConstraintsData separator2Constraints = new GridBagConstraintsData(0, 13, 2, 1, 100, 0.0,
                                                                                      "c", "h", 8, 0, 0, 0);
            separator2.setConstraints(separator2Constraints);

            middlePanel.addChild2(separator2);
            statusScrollPane = new ScrollPane();
            statusScrollPane.setName("statusScrollPane");
            statusScrollPane.setDesignResolution(96);
            statusScrollPane.applyTranslator(translator);
            statusScrollPane.setScaleForResolution(true);
            statusScrollPane.setMinimumWidth(10);
            statusScrollPane.setMinimumHeight(18);
            statusScrollPane.setBorderWidth(0);
            statusScrollPane.setBorderColor(new NamedColor("clBtnFace"));
            statusScrollPane.setFontSize(5);

            statusTextArea = new GuiTextArea();
            statusTextArea.setName("statusTextArea");
            statusTextArea.setDesignResolution(96);
            statusTextArea.applyTranslator(translator);
            statusTextArea.setScaleForResolution(true);
            statusTextArea.setMinimumWidth(200);
            statusTextArea.setMinimumHeight(10);
            statusTextArea.setBackgroundColor(new NamedColor("clDesignBackground"));
            statusTextArea.setForegroundColor(new NamedColor("clDesignForeground"));
            statusTextArea.setBorderWidth(0);
            statusTextArea.setBorderColor(new NamedColor("clDesignBackground"));
            statusTextArea.setText("Status: %1");
            statusTextArea.setEditable6(false);
            statusTextArea.setLineWrap2(true);

            BorderConstraints statusTextAreaConstraints = new BorderConstraints();
            statusTextArea.setConstraints(statusTextAreaConstraints);

            statusScrollPane.addChild2(statusTextArea);

            GridBagConstraintsData statusScrollPaneConstraints = new GridBagConstraintsData(0, 14, 2, 1, 100, 0.0,
                                                                                             "c", "h", 8, 8, 0, 8);
            statusScrollPane.setConstraints(statusScrollPaneConstraints);

            middlePanel.addChild2(statusScrollPane);
            progressbarPanel = new GuiPanel();
            progressbarPanel.setName("progressbarPanel");
            progressbarPanel.setDesignResolution(96);
            progressbarPanel.applyTranslator(translator);
            progressbarPanel.setScaleForResolution(true);
            progressbarPanel.setMinimumWidth(10);
            progressbarPanel.setMinimumHeight(10);
            // Hidden until setBusy shows it; the abort button lives in this panel, so it is
            // reachable only while a task is busy.
            progressbarPanel.setVisible(false);

            LayoutGridBag progressbarPanelLayout = new LayoutGridBag();
            progressbarPanel.setLayout(progressbarPanelLayout);
            statusProgressbar = new GuiProgressBar();
            statusProgressbar.setName("statusProgressbar");
            statusProgressbar.setDesignResolution(96);
            statusProgressbar.applyTranslator(translator);
            statusProgressbar.setScaleForResolution(true);
            statusProgressbar.setMinimumWidth(10);
            statusProgressbar.setMinimumHeight(10);
            statusProgressbar.setVisible(false);
            // setProgressVisible resets this to 0 whenever the bar is shown or hidden.
            statusProgressbar.setProgress(100.0);

            GridBagConstraintsData statusProgressbarConstraints = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0,
                                                                                              "c", "h", 0, 8, 8, 8);
            statusProgressbar.setConstraints(statusProgressbarConstraints);

            progressbarPanel.addChild2(statusProgressbar);
            abortButton = new GuiButton();
            abortButton.setName("abortButton");
            abortButton.setDesignResolution(96);
            abortButton.applyTranslator(translator);
            abortButton.setScaleForResolution(true);
            abortButton.setMinimumWidth(100);
            abortButton.setMinimumHeight(10);
            abortButton.setMnemonicEnabled(true);
            abortButton.setText("!!Abbrechen");

            abortButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onAbortClicked(event);
                }
            });

            GridBagConstraintsData abortButtonConstraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0,
                                                                                        "e", "n", 0, 0, 8, 8);
            abortButton.setConstraints(abortButtonConstraints);

            progressbarPanel.addChild2(abortButton);

            GridBagConstraintsData statusProgressPanelConstraints = new GridBagConstraintsData(0, 16, 2, 1, 100, 0.0,
                                                                                                "c", "h", 0, 0, 0, 0);
            progressbarPanel.setConstraints(statusProgressPanelConstraints);

            middlePanel.addChild2(progressbarPanel);

            BorderConstraints middlePanelConstraints = new BorderConstraints();
            middlePanel.setConstraints(middlePanelConstraints);

            addChild2(middlePanel);

            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("buttonPanel");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(translator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);

            // Every mouse click event reported by the button panel runs the close handler.
            buttonPanel.addEventListener(new BaseEventListener("mouseClickedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onCloseClicked(event);
                }
            });

            buttonPanel.setDialogStyle(GuiButtonPanel.DialogStyle.CLOSE);

            BorderConstraints buttonPanelConstraints = new BorderConstraints();
            buttonPanelConstraints.setPosition("south");
            buttonPanel.setConstraints(buttonPanelConstraints);

            addChild2(buttonPanel);
        }
        private GuiProgressBar statusProgressbar;
        private GuiPanel progressbarPanel;
        private GuiPanel exportImportPanel;
        private GuiPanel rootDirPanel;
        private GuiTabbedPane translationsTabbedPane;
        private ScrollPane statusScrollPane;
        private GuiTextArea statusTextArea;
        private GuiLabel titleLabel;
        private GuiLabel destDirLabel;
        private GuiLabel rootLibDirLabel;
        private GuiLabel pluginDirLabel;
        private GuiLabel destNameLabel;
        private CheckBox usageCheckbox;
        private GuiButton exportButton;
        private GuiButton importButton;
        private GuiButton saveButton;
        private GuiButton uploadButton;
        private GuiButton applyUpdatedTranslationsButton;
        private GuiButton abortButton;
        private GuiSeparator separator0;
        private GuiSeparator separator1;
        private GuiSeparator separator2;
        private GuiSeparator rootDirSeparator;
        private GuiRadioButton classicRadioButton;
        private GuiRadioButton javaDirRadioButton;
        private GuiRadioButton javaAppRadioButton;
        private GuiComboBox<Object> designCombobox;
        private GuiFileChooserTextfield rootLibDirTextfield;
        private GuiFileChooserTextfield pluginDirTextfield;
        private GuiFileChooserTextfield destDirTextfield;
        private GuiTextField destNameTextfield;
        private GuiLabel designLabel;
        private GuiButtonPanel buttonPanel;
        private GuiPanel savePanel;
        private GuiPanel middlePanel;
        private GuiPanel radioButtonPanel;
        private GuiPanel northPanel;
        private GuiPanel destDirPanel;
        private GuiPanel designPanel;
    }
    /**
     * Assigned in the panel constructor, which sets it on the three type radio buttons.
     */
    private ButtonGroup2 radioButtonGroup;
    protected CustomTranslationPanel panel;

    /**
     * Called from the dialog constructor before initializeView, which reads the panel's controls.
     */
    protected void createPanel(Translator translator) {
        panel = new CustomTranslationPanel(translator);
        panel.setDesignResolution(96);
    }
}
