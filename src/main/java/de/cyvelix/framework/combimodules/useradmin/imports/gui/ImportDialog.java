/*
 * Builds and drives a two-tab modal dialog that configures a file import for an AbstractImport,
 * previews the chosen file, and either runs the import or saves its settings. The constructor
 * creates the window, loads the import's ImportSetting into the controls and prepares the file
 * chooser. On the general tab, Next validates the file and the separators, copies the controls
 * back into the same ImportSetting and fills the preview tab, whose header combo boxes come from
 * ColumnMapping. On the preview tab the same button stores the mapping, validates again and runs
 * the import inside a modal progress dialog that logs to a file protocol, then hides the window.
 * Save repeats the collect, store and validate steps and writes the setting into a stored
 * ImportSettingsList, asking for a new alias when the setting has none. That one ImportSetting is
 * the state every handler reads and writes, so each handler copies the controls into it first.
 */
package de.cyvelix.framework.combimodules.useradmin.imports.gui;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.imports.config.AbstractImport;
import de.cyvelix.framework.combimodules.useradmin.imports.config.ImportSetting;
import de.cyvelix.framework.combimodules.useradmin.imports.config.ImportSettingsList;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPane;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableCell;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.input.InputDialog;
import de.cyvelix.framework.modules.gui.dialogs.input.ValueValidator;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressAction;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialog;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialogOptions;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.Icons;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;
import de.cyvelix.framework.modules.protocol.FileProtocol;
import de.cyvelix.framework.modules.protocol.Protocol;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.sql.schema.SchemaException;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * Not a window itself: it owns an ImportWindow and routes that window's control events to the
 * private handlers below. Callers construct it with an import and then call show().
 */
public class ImportDialog {

    /**
     * Holds the ImportSetting that the form is loaded from and collected into, and supplies the
     * type, settings suffix, log file, validation, preview and import run used by the handlers.
     */
    private final AbstractImport importConfig;
    /**
     * Built from the same import after the window has been filled. It creates one header combo box
     * per preview column, and storeMapping copies its getMapping() result into the setting. It is
     * still null while initView runs, and storeMapping allows for that.
     */
    private final ColumnMapping mapping;
    /**
     * Assigned by createWindow before anything else in the constructor. Every handler reaches its
     * controls through this reference.
     */
    protected ImportWindow window;

    /**
     * Order matters here. The window must exist before initView fills its controls. The import
     * must be initialised from the user-admin config before initView, because fillFields and
     * updateTypeVisibility read its setting and type.
     */
    public ImportDialog(AbstractImport config) {
        createWindow(null);
        importConfig = config;
        importConfig.initConfig(UserAdminDatabase2.getConfig4());
        initView();
        // Created last, after the controls are filled, so the preview header can only be built by
        // later handlers.
        mapping = new ColumnMapping(config);
    }

    /**
     * Loads the stored values into the controls, sets the file chooser to open files with the
     * extension validator, and shows the mail option only for the user import type.
     */
    private void initView() {
        fillFields();
        initFileChooser();
        updateTypeVisibility();
    }

    /**
     * Handler for the shared Next/Import button. The action depends only on the selected tab
     * index, the same index onTabChanged uses to relabel the button.
     */
    private void onNextClicked(ControlEvent event) {
        // Tab 0 is the general form: validate, build the preview and move to tab 1.
        if (window.tabbedPane.getSelectedIndex3() == 0) {
            ValidationState fileValidationResult = window.fileChooser.validateContent();
            // Both checks run before either is reported, but only one message is shown if both
            // fail.
            ValidationState seperatorValidationResult = validateSeparators();
            if (fileValidationResult.isValid() && seperatorValidationResult.isValid()) {
                // collectSettings runs first, so the setting holds the chosen path and flags when
                // the preview is read.
                collectSettings();
                showPreview();
                // The preview tab starts disabled. It is enabled here even if showPreview caught a
                // SchemaException and left the tab empty.
                window.previewTab.setEnabled(true);
                window.tabbedPane.selectTab(1);
            }
            else {
                // The file message wins when both checks fail. For example, a missing file plus
                // equal separators reports only the file error. importConfig.validate() is not
                // consulted on this step, only on import or save.
                MessageDialogs.showError(fileValidationResult.isInvalid() ? fileValidationResult.getMessage() : seperatorValidationResult.getMessage());
            }
        }
        else {
            // Any other tab means the preview step, so the import runs. The protocol writes to the
            // import's log file and is closed by try-with-resources when this block ends,
            // including on the early return after a failed validation.
            DWFile logFile = importConfig.getLogFile();
            try (Protocol protocol = new FileProtocol(logFile, LogCategory.USER_ADMIN)) {
                // The mapping is stored and the controls collected before validateInput, so
                // validation and the import both see the column choices made in the preview
                // header.
                storeMapping();
                collectSettings();
                if (!validateInput()) {
                    return;
                }
                // Runs the import in a modal progress dialog with a marquee bar and no cancel
                // button, so the dialog offers no way to stop a started import.
                ProgressDialog.showModal(null, "!!Daten werden importiert", EnumSet.of(ProgressDialogOptions.MARQUEE, ProgressDialogOptions.NO_CANCEL_BUTTON), new ProgressAction() {
                    @Override
                    public void execute(ProgressDialog progressDialog) {
                        progressDialog.setTitle("!!Import");
                        try {
                            // The import gets the progress dialog, a fresh connection from
                            // createConnection and the open protocol, and returns the number of
                            // rows it processed.
                            importConfig.setProgressDialog(progressDialog);
                            int processedRows = importConfig.runImport(importConfig.createConnection(), protocol);
                            // Errors are read from the protocol, not from an exception, so a run
                            // with failing rows still reports its row count. For example, 120 rows
                            // with some logged errors shows 120 and points to the log file.
                            if (protocol.hasErrors()) {
                                MessageDialogs.showMessage(Translator.translate("!!Es wurden '%1' Datensätze gefunden. Es sind Fehler aufgetreten. Bitte Logdatei für Details prüfen.",
                                                                               String.valueOf(processedRows)));
                            }
                            else {
                                MessageDialogs.showMessage(Translator.translate("!!Es wurden '%1' Datensätze verarbeitet.", String.valueOf(processedRows)));
                            }
                        }
                        catch (Exception e) {
                            // execute cannot declare checked exceptions, so any exception from the
                            // import is wrapped in a RuntimeException.
                            throw new RuntimeException(e);
                        }
                    }
                });
                // Reuses the cancel handler with a null event to hide the window once the progress
                // dialog call has returned, whichever message was shown.
                onCancelClicked(null);
            }
            catch (Exception e) {
                // Failures opening or closing the protocol, and any other exception raised in this
                // block, are rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Rebuilds the preview tab from the lines returned by readPreview. It makes a table with one
     * header combo box per column of the widest line and one text row per line.
     */
    private void showPreview() {
        // Cleared first, so pressing Next again replaces the previous preview instead of stacking
        // panels. After a SchemaException the tab stays empty.
        window.previewContent.removeAllChildren();
        try {
            // The preview is read with a connection from the user-admin database, separate from
            // the createConnection call used by the real import.
            List<List<String>> firstLines = importConfig.readPreview(UserAdminDatabase2.getInstance().getConnection(false));
            // Lines can differ in length, and the header is sized to the longest. For example,
            // lines of 3, 5 and 4 cells give 5 columns, and the shorter rows just hold fewer
            // cells.
            int maxCols = maxColumnCount(firstLines);

            GuiPanel panel = new GuiPanel(new LayoutBorder());
            panel.addNorth(new GuiLabel("!!Die ersten Zeilen der angegebenen Datei"));

            Table previewTable = new Table();
            previewTable.setName("exampleTable");
            previewTable.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
            SortedTableModel tableModel = new SortedTableModel();
            for (int column = 0; column < maxCols; column++) {
                // Each header cell holds a combo box that ColumnMapping creates for that column
                // index. storeMapping later reads the mapping back through getMapping().
                tableModel.addColumn(new TableCell(mapping.createComboBox(column), Icons.DEFAULT), -1);
            }
            previewTable.setHeader(tableModel);

            for (List<String> line : firstLines) {
                TableRow row = new TableRow();
                for (String cell : line) {
                    // Cells are added in file order, so cell i of a line sits under header combo
                    // box i.
                    row.addText(cell);
                }
                previewTable.addRow(row);
            }
            panel.addCenter(previewTable);
            // Every column gets the same fixed width. With no lines this passes an empty array.
            previewTable.setColumnWidths(createColumnWidths(maxCols));

            window.previewContent.addCenter(panel);
        }
        catch (SchemaException e) {
            // Schema errors are only logged. The user sees no message, just an empty preview.
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, e);
        }
    }

    /**
     * Gives every column a fixed width of 150. For example, 4 columns give {150, 150, 150, 150},
     * and 0 gives an empty array.
     */
    private int[] createColumnWidths(int maxCols) {
        int[] widths = new int[maxCols];
        Arrays.fill(widths, 150);
        return widths;
    }

    /**
     * Returns the cell count of the longest line. An empty list gives 0, which leaves the preview
     * table with no columns.
     */
    private int maxColumnCount(List<List<String>> firstLines) {
        int maxCols = 0;
        for (List<String> row : firstLines) {
            maxCols = Math.max(maxCols, row.size());
        }
        return maxCols;
    }

    /**
     * Copies every control value into the import's shared ImportSetting, the reverse of
     * fillFields. The type comes from the import itself, not from a control. The CSV separator and
     * the mail flag are copied even when their controls are hidden.
     */
    private void collectSettings() {
        ImportSetting setting = importConfig.getSetting();
        setting.setFilePath(window.fileChooser.getPath());
        setting.setType(importConfig.getType());
        setting.setUpdateExisting(window.updateCheckbox.isSelected());
        setting.setIgnoreFirstLine(window.ignoreCheckbox.isSelected());
        setting.setDeleteAllBeforeImport(window.deleteCheckbox.isSelected());
        setting.setCsvSeperator(window.csvSeparatorField.getText());
        setting.setMultivalueSeperator(window.multivalueSeparatorField.getText());
        setting.setSendUserCreationMail(window.mailCheckbox.isSelected());
    }

    /**
     * Loads the stored setting into the controls. The file path is applied only when it is
     * non-null, otherwise the chooser keeps its initial state. The checkbox values replace the
     * defaults set in ImportWindow, such as the pre-selected delete checkbox.
     */
    private void fillFields() {
        if (importConfig.getSetting().getFilePath() != null) {
            window.fileChooser.setPath(importConfig.getSetting().getFilePath());
        }
        window.updateCheckbox.setSelected4(importConfig.getSetting().isUpdateExisting());
        window.ignoreCheckbox.setSelected4(importConfig.getSetting().isIgnoreFirstLine());
        window.deleteCheckbox.setSelected4(importConfig.getSetting().isDeleteAllBeforeImport());
        window.csvSeparatorField.setText(importConfig.getSetting().getCsvSeperator());
        window.multivalueSeparatorField.setText(importConfig.getSetting().getMultivalueSeperator());
        window.mailCheckbox.setSelected4(importConfig.getSetting().isSendUserCreationMail());
    }

    /**
     * Copies the preview header choices into the setting. The null check covers the constructor
     * before mapping is assigned.
     */
    private void storeMapping() {
        if (mapping != null) {
            importConfig.getSetting().setMapping(mapping.getMapping());
        }
    }

    /**
     * Saves the current form as a named import configuration without running the import. It uses
     * the same collect, store and validate steps as the import path, though it collects before
     * storing the mapping.
     */
    private void onSaveClicked(ControlEvent event) {
        collectSettings();
        storeMapping();
        if (!validateInput()) {
            return;
        }
        ConfigBase config = UserAdminDatabase2.getConfig4();
        ImportSettingsList importConfigList = new ImportSettingsList();
        // Reads the whole stored list for this kind of import from a key made of the fixed prefix
        // plus the import's suffix. The list is changed in memory and written back under the same
        // key at the end.
        importConfigList.read(config, "userAdmin/settings/imports" + importConfig.getSettingsSuffix());

        // An empty alias marks a setting that has never been saved: the user names it and it is
        // appended to the list. Otherwise the stored entry with that alias is looked up and the
        // current setting is assigned to it.
        if (importConfig.getSetting().getAlias().isEmpty()) {
            String alias = askAlias(importConfigList);
            // If the prompt yields no name, the save stops before anything is written.
            if (StringUtil.allEmpty(alias)) {
                return;
            }
            importConfig.getSetting().setAlias(alias);
            importConfigList.add(importConfig.getSetting());
        }
        else {
            ImportSetting setting = importConfigList.getSetting(importConfig.getSetting().getAlias());
            // assignTo is called on the dialog's setting with the list's entry for that alias as
            // its argument. That entry, not a new one, is what the write below stores.
            importConfig.getSetting().assignTo(setting);
            // Only this branch shows a confirmation. Saving under a new alias writes silently.
            MessageDialogs.showMessage("!!Die Importkonfiguration wurde gespeichert.");
        }
        // Runs after both branches, so a named new setting and an updated existing one are both
        // persisted.
        importConfigList.write(config, "userAdmin/settings/imports" + importConfig.getSettingsSuffix());

    }

    /**
     * Checks the chosen file, then the import's own validate(), then the separator rule. The first
     * failure is shown as an error and false is returned, so at most one message appears.
     */
    private boolean validateInput() {
        ValidationState fileValidationResult = window.fileChooser.validateContent();
        if (!fileValidationResult.isValid()) {
            MessageDialogs.showError(fileValidationResult.getMessage());
            return false;
        }
        ValidationState importValidationResult = importConfig.validate();
        if (!importValidationResult.isValid()) {
            MessageDialogs.showError(importValidationResult.getMessage());
            return false;
        }
        ValidationState seperatorValidationResult = validateSeparators();
        if (!seperatorValidationResult.isValid()) {
            MessageDialogs.showError(seperatorValidationResult.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Hides the window with a CANCEL result. It is also called with a null event after an import,
     * so it must not use its argument.
     */
    private void onCancelClicked(ControlEvent event) {
        window.setModalResult(ModalResult.CANCEL);
        window.setVisible(false);
    }

    /**
     * Relabels the shared button to match what onNextClicked does for the selected tab. Index 1
     * imports, and any other index moves on.
     */
    private void onTabChanged(ControlEvent event) {
        if (window.tabbedPane.getSelectedIndex3() == 1) {
            window.nextButton.setText("!!Importieren");
        }
        else {
            window.nextButton.setText("!!Weiter");
        }
    }

    /**
     * The chooser opens files, and its validateContent uses the validator installed next.
     */
    private void initFileChooser() {
        window.fileChooser.setPurpose(FileChooserPurpose.OPEN);
        installFileValidator();
    }

    private void installFileValidator() {
        // Accepts a selection only if the file exists and its extension is csv, xlsx or xls. No
        // selection and a non-existent file both get the same "choose a file" message.
        window.fileChooser.setValidator(new Validator() {
            @Override
            public ValidationState validate(AbstractGuiControl gcIn) {
                GuiFileChooserTextfield gcFileChooserTextfield = (GuiFileChooserTextfield)gcIn;
                DWFile selectedFile = gcFileChooserTextfield.getSelectedFile();
                if (selectedFile != null) {
                    if (selectedFile.exists()) {
                        String ending = selectedFile.getExtension();
                        // equals is case-sensitive, so the outcome depends on the exact string
                        // getExtension returns. For example, "csv" passes and "CSV" would not
                        // match.
                        if (ending.equals("csv") || ending.equals("xlsx") || ending.equals("xls")) {
                            return new ValidationState(true);
                        }
                        else {
                            return new ValidationState(false, gcFileChooserTextfield, "!!Es können nur Dateien in den Formaten \".csv\",\".xlsx\" oder \".xls\" importiert werden.");
                        }
                    }
                    else {
                        return new ValidationState(false, gcFileChooserTextfield, "!!Wählen Sie eine Datei aus.");
                    }
                }
                else {
                    return new ValidationState(false, gcFileChooserTextfield, "!!Wählen Sie eine Datei aus.");
                }
            }
        });
    }

    private void updateTypeVisibility() {
        // The mail-on-creation option is shown only when the import's type is exactly "user".
        // Other types hide both the label and the checkbox.
        boolean isUser = importConfig.getType().equals("user");
        window.mailLabel.setVisible(isUser);
        window.mailCheckbox.setVisible(isUser);
    }

    /**
     * Only CSV files are checked: there the multivalue separator must differ from the CSV
     * separator. For example, ";" for both fails for data.csv but passes for data.xlsx, and no
     * selected file also passes.
     */
    private ValidationState validateSeparators() {
        DWFile selectedFile = window.fileChooser.getSelectedFile();
        if ((selectedFile != null) && selectedFile.getExtension().equals("csv")) {
            if (window.multivalueSeparatorField.getText().equals(window.csvSeparatorField.getText())) {
                // This state carries no control, unlike the states from the file validator.
                return new ValidationState(false, null, "!!Beim CSV Import darf für Mehrfachfelder nicht der gleiche Seperator wie für den CSV Import verwendet werden.");
            }
        }
        return new ValidationState(true);
    }

    /**
     * Prompts for a name for a new configuration and returns it trimmed, or null if the prompt
     * returns null.
     */
    private String askAlias(ImportSettingsList importConfigList) {
        String alias = InputDialog.promptValidatedInput("!!Importkonfiguration", "!!Bitte Namen eingeben", "", new ValueValidator() {
            @Override
            public String validate(String value) {
                // The validator returns an empty string for valid input and the message to show
                // otherwise. Only the exact empty string is rejected here, and this check runs
                // before trimming.
                if (value.equals("")) {
                    return "!!Bitte geben Sie einen Namen ein.";
                }
                else if (value.contains("[") || value.contains("]")) {
                    return "!!Die Sonderzeichen [ und ] sind im Namen nicht erlaubt.";
                }
                else {
                    // Duplicates are matched case-insensitively against the trimmed input. For
                    // example, an existing "Users" rejects " users ".
                    for (int i = 0; i < importConfigList.getSettingsList().size(); i++) {
                        if (importConfigList.getSettingsList().get(i).getAlias().equalsIgnoreCase(value.trim())) {
                            return "!!Diesen Namen gibt es bereits.";
                        }
                    }
                    return "";
                }

            }
        });
        // Trimmed after validation, so the stored alias is in the same form the duplicate check
        // compared.
        if (alias != null) {
            alias = alias.trim();
        }
        return alias;
    }


    public void show() {
        // Opens the window modally. The handlers above are driven by its controls while it is
        // shown.
        window.showModal();
    }

    /**
     * Shows the CSV separator label and field only for a .csv selection, and hides them for any
     * other file or no file. The multivalue separator stays visible for every file type.
     */
    private void onFileChanged(ControlEvent event) {
        DWFile selectedFile = window.fileChooser.getSelectedFile();
        boolean isCSV = false;
        if (selectedFile != null) {
            isCSV = selectedFile.getExtension().equals("csv");
        }
        window.csvSeparatorField.setVisible(isCSV);
        window.csvSeparatorLabel.setVisible(isCSV);
    }

    /**
     * Erzeugt das Fenster des Dialogs.
     */
    protected void createWindow(Translator gcTranslator) {
        // Runs from the constructor before the import is assigned, so it only builds controls. The
        // constructor passes a null translator.
        window = new ImportWindow(gcTranslator);
        // 96 is the design resolution, the same value every child control is given.
        window.setDesignResolution(96);
    }

    /**
     * Holds the control tree: a border layout with the tab pane and a button panel set to south.
     * Its event listeners call the outer dialog's handlers.
     */
    private class ImportWindow extends GuiWindow {

        /**
         * Tab 0 is the general form and tab 1 the preview. onNextClicked and onTabChanged rely on
         * this index order.
         */
        private GuiTabbedPane tabbedPane;
        private GuiTabbedPaneEntry generalTab;
        private GuiPanel generalContent;
        private GuiLabel fileLabel;
        private GuiFileChooserTextfield fileChooser;
        private GuiLabel updateLabel;
        private CheckBox updateCheckbox;
        private GuiLabel ignoreLabel;
        private CheckBox ignoreCheckbox;
        private GuiLabel deleteLabel;
        private CheckBox deleteCheckbox;
        private GuiLabel csvSeparatorLabel;
        private GuiTextField csvSeparatorField;
        private GuiTextField multivalueSeparatorField;
        private GuiLabel multivalueSeparatorLabel;
        private GuiLabel hintLabel;
        private GuiLabel mailLabel;
        private CheckBox mailCheckbox;
        /**
         * Starts disabled and is enabled after the first successful Next, so the import step
         * cannot be reached first.
         */
        private GuiTabbedPaneEntry previewTab;
        /**
         * Emptied and refilled by showPreview each time a preview is built.
         */
        private GuiPanel previewContent;
        /**
         * Shared Next/Import button. Its label and its action both follow the selected tab.
         */
        private GuiButton nextButton;
        private GuiButton cancelButton;
        private GuiButton saveButton;
        private GuiPanel buttonPanel;


        /**
         * Every control gets the same name, 96 design resolution, translator and scaling setup
         * before its own settings, and is then added to its parent.
         */
        private ImportWindow(Translator gcTranslator) {
            super();

            applyTranslator(gcTranslator);
            setScaleForResolution(true);
            // Stays hidden until show() calls showModal.
            setVisible(false);
            {
                setLayout(new LayoutBorder());
                {
                    tabbedPane = new GuiTabbedPane();
                    tabbedPane.setName("tabbedpane");
                    tabbedPane.setDesignResolution(96);
                    tabbedPane.applyTranslator(gcTranslator);
                    tabbedPane.setScaleForResolution(true);
                    tabbedPane.setMinimumWidth(10);
                    tabbedPane.setMinimumHeight(10);
                    // Tab changes relabel the Next button through onTabChanged.
                    tabbedPane.addEventListener(new BaseEventListener("tabbedPaneTabChangedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            onTabChanged(event);
                        }
                    });
                    {
                        generalTab = new GuiTabbedPaneEntry();
                        generalTab.setName("generalTabbedPaneEntry");
                        generalTab.setDesignResolution(96);
                        generalTab.applyTranslator(gcTranslator);
                        generalTab.setScaleForResolution(true);
                        generalTab.setMinimumWidth(10);
                        generalTab.setMinimumHeight(10);
                        generalTab.setTitle("!!Allgemein");
                        {
                            generalContent = new GuiPanel();
                            generalContent.setName("generalTabbedPaneEntry_content_1");
                            generalContent.setDesignResolution(96);
                            generalContent.applyTranslator(gcTranslator);
                            generalContent.setScaleForResolution(true);
                            {
                                LayoutGridBag gridLayout = new LayoutGridBag();
                                gridLayout.setCentered(false);
                                // The second constraint value orders the grid rows, not creation
                                // order: 10 file, 15 ignore first line, 20 update, 25 delete, 30
                                // CSV separator, 35 multivalue separator, 40 hint, 45 mail. Labels
                                // use the first value 0 and inputs use 1.
                                generalContent.setLayout(gridLayout);
                            }
                            {
                                fileLabel = new GuiLabel();
                                fileLabel.setName("labelFile");
                                fileLabel.setDesignResolution(96);
                                fileLabel.applyTranslator(gcTranslator);
                                fileLabel.setScaleForResolution(true);
                                fileLabel.setMinimumWidth(10);
                                fileLabel.setMinimumHeight(10);
                                fileLabel.setText("!!Datei für Import:");
                                {
                                    // This label is anchored "ne" with a top inset of 8, where the
                                    // other labels use "e" and 0.
                                    GridBagConstraintsData gc = new GridBagConstraintsData(0, 10, 1, 1, 0.0,
                                                                                           0.0, "ne", "n", 8,
                                                                                           4, 4, 4);
                                    fileLabel.setConstraints(gc);
                                }
                                generalContent.addChild2(fileLabel);
                            }
                            {
                                fileChooser = new GuiFileChooserTextfield();
                                fileChooser.setName("importFileFilechoosertextfield");
                                fileChooser.setDesignResolution(96);
                                fileChooser.applyTranslator(gcTranslator);
                                fileChooser.setScaleForResolution(true);
                                fileChooser.setMinimumWidth(10);
                                fileChooser.setMinimumHeight(21);
                                fileChooser.setApproveButtonText("!!Öffnen");
                                // Change events toggle the CSV separator controls through
                                // onFileChanged.
                                fileChooser.addEventListener(new BaseEventListener("onChangeEvent") {
                                    @Override
                                    public void handleEvent(ControlEvent event) {
                                        onFileChanged(event);
                                    }
                                });
                                {
                                    // The only general-tab control with a horizontal weight (100),
                                    // with "h" fill, so it takes the spare width.
                                    GridBagConstraintsData gc = new GridBagConstraintsData(1, 10, 1, 1, 100.0,
                                                                                           0.0, "w", "h", 4,
                                                                                           0, 4, 4);
                                    fileChooser.setConstraints(gc);
                                }
                                generalContent.addChild2(fileChooser);
                            }
                            {
                                updateLabel = new GuiLabel();
                                updateLabel.setName("labelUpdateOldEntries");
                                updateLabel.setDesignResolution(96);
                                updateLabel.applyTranslator(gcTranslator);
                                updateLabel.setScaleForResolution(true);
                                updateLabel.setMinimumWidth(10);
                                updateLabel.setMinimumHeight(10);
                                updateLabel.setText("!!Vorhandene Einträge aktualisieren:");
                                {
                                    GridBagConstraintsData gc = new GridBagConstraintsData(0, 20, 1, 1, 0.0,
                                                                                           0.0, "e", "n", 0, 4, 4, 4);
                                    updateLabel.setConstraints(gc);
                                }
                                generalContent.addChild2(updateLabel);
                            }
                            {
                                updateCheckbox = new CheckBox();
                                updateCheckbox.setName("updateOldEntriesCheckbox");
                                updateCheckbox.setDesignResolution(96);
                                updateCheckbox.applyTranslator(gcTranslator);
                                updateCheckbox.setScaleForResolution(true);
                                updateCheckbox.setMinimumWidth(10);
                                updateCheckbox.setMinimumHeight(10);
                                {
                                    GridBagConstraintsData gc = new GridBagConstraintsData(1, 20, 1, 1, 0.0,
                                                                                           0.0, "w", "n", 0, 0, 4, 4);
                                    updateCheckbox.setConstraints(gc);
                                }
                                generalContent.addChild2(updateCheckbox);
                            }
                            {
                                ignoreLabel = new GuiLabel();
                                ignoreLabel.setName("labelIgnoreFirstLine");
                                ignoreLabel.setDesignResolution(96);
                                ignoreLabel.applyTranslator(gcTranslator);
                                ignoreLabel.setScaleForResolution(true);
                                ignoreLabel.setMinimumWidth(10);
                                ignoreLabel.setMinimumHeight(10);
                                ignoreLabel.setText("!!Erste Zeile ingorieren:");
                                {
                                    // Row 15 places this pair above the update row, although it is
                                    // created after it.
                                    GridBagConstraintsData gc = new GridBagConstraintsData(0, 15, 1, 1, 0.0,
                                                                                           0.0, "e", "n", 0, 4, 4, 4);
                                    ignoreLabel.setConstraints(gc);
                                }
                                generalContent.addChild2(ignoreLabel);
                            }
                            {
                                ignoreCheckbox = new CheckBox();
                                ignoreCheckbox.setName("ignoreFirstLineCheckbox");
                                ignoreCheckbox.setDesignResolution(96);
                                ignoreCheckbox.applyTranslator(gcTranslator);
                                ignoreCheckbox.setScaleForResolution(true);
                                ignoreCheckbox.setMinimumWidth(10);
                                ignoreCheckbox.setMinimumHeight(10);
                                {
                                    GridBagConstraintsData gc = new GridBagConstraintsData(1, 15, 1, 1, 0.0,
                                                                                           0.0, "w", "n", 0, 0, 4, 4);
                                    ignoreCheckbox.setConstraints(gc);
                                }
                                generalContent.addChild2(ignoreCheckbox);
                            }
                            {
                                deleteLabel = new GuiLabel();
                                deleteLabel.setName("labelDeleteAllBeforeImport");
                                deleteLabel.setDesignResolution(96);
                                deleteLabel.applyTranslator(gcTranslator);
                                deleteLabel.setScaleForResolution(true);
                                deleteLabel.setMinimumWidth(10);
                                deleteLabel.setMinimumHeight(10);
                                deleteLabel.setText("!!Vorhandene Daten vor dem Import löschen:");
                                {
                                    GridBagConstraintsData gc = new GridBagConstraintsData(0, 25, 1, 1, 0.0,
                                                                                           0.0, "e", "n", 0, 4, 4, 4);
                                    deleteLabel.setConstraints(gc);
                                }
                                generalContent.addChild2(deleteLabel);
                            }
                            {
                                deleteCheckbox = new CheckBox();
                                deleteCheckbox.setName("deleteAllDataBeforeImportCheckbox");
                                deleteCheckbox.setDesignResolution(96);
                                deleteCheckbox.applyTranslator(gcTranslator);
                                deleteCheckbox.setScaleForResolution(true);
                                deleteCheckbox.setMinimumWidth(10);
                                deleteCheckbox.setMinimumHeight(10);
                                // Pre-selected here, but fillFields overwrites it from the stored
                                // setting during construction.
                                deleteCheckbox.setSelected4(true);
                                {
                                    GridBagConstraintsData gc = new GridBagConstraintsData(1, 25, 1, 1, 0.0,
                                                                                           0.0, "w", "n", 0, 0, 4, 4);
                                    deleteCheckbox.setConstraints(gc);
                                }
                                generalContent.addChild2(deleteCheckbox);
                            }
                            {
                                csvSeparatorLabel = new GuiLabel();
                                csvSeparatorLabel.setName("labelCSVSeperator");
                                csvSeparatorLabel.setDesignResolution(96);
                                csvSeparatorLabel.applyTranslator(gcTranslator);
                                csvSeparatorLabel.setScaleForResolution(true);
                                csvSeparatorLabel.setMinimumWidth(10);
                                csvSeparatorLabel.setMinimumHeight(10);
                                csvSeparatorLabel.setText("!!Trennzeichen für CSV:");
                                {
                                    GridBagConstraintsData gc = new GridBagConstraintsData(0, 30, 1, 1, 0.0,
                                                                                           0.0, "e", "n", 0, 4, 4, 4);
                                    csvSeparatorLabel.setConstraints(gc);
                                }
                                generalContent.addChild2(csvSeparatorLabel);
                            }
                            {
                                csvSeparatorField = new GuiTextField();
                                csvSeparatorField.setName("csvSeperatorTextfield");
                                csvSeparatorField.setDesignResolution(96);
                                csvSeparatorField.applyTranslator(gcTranslator);
                                csvSeparatorField.setScaleForResolution(true);
                                csvSeparatorField.setMinimumWidth(200);
                                csvSeparatorField.setMinimumHeight(10);
                                {
                                    GridBagConstraintsData gc = new GridBagConstraintsData(1, 30, 1, 1, 0.0,
                                                                                           0.0, "w", "h", 0, 0, 4, 4);
                                    csvSeparatorField.setConstraints(gc);
                                }
                                generalContent.addChild2(csvSeparatorField);
                            }
                            {
                                multivalueSeparatorField = new GuiTextField();
                                multivalueSeparatorField.setName("multivalueSeperatorTextfield");
                                multivalueSeparatorField.setDesignResolution(96);
                                multivalueSeparatorField.applyTranslator(gcTranslator);
                                multivalueSeparatorField.setScaleForResolution(true);
                                multivalueSeparatorField.setMinimumWidth(200);
                                multivalueSeparatorField.setMinimumHeight(10);
                                {
                                    // Shares row 35 with its label below. Creation order within
                                    // the grid does not affect placement.
                                    GridBagConstraintsData gc = new GridBagConstraintsData(1, 35, 1, 1, 0.0,
                                                                                           0.0, "w", "h", 0, 0, 4, 4);
                                    multivalueSeparatorField.setConstraints(gc);
                                }
                                generalContent.addChild2(multivalueSeparatorField);
                            }
                            {
                                multivalueSeparatorLabel = new GuiLabel();
                                multivalueSeparatorLabel.setName("labelMultivalueSeperator");
                                multivalueSeparatorLabel.setDesignResolution(96);
                                multivalueSeparatorLabel.applyTranslator(gcTranslator);
                                multivalueSeparatorLabel.setScaleForResolution(true);
                                multivalueSeparatorLabel.setMinimumWidth(10);
                                multivalueSeparatorLabel.setMinimumHeight(10);
                                multivalueSeparatorLabel.setText("!!Trennzeichen bei Mehrfacheinträgen:");
                                {
                                    GridBagConstraintsData gc = new GridBagConstraintsData(0, 35, 1, 1, 0.0,
                                                                                           0.0, "e", "n", 0, 4, 4, 4);
                                    multivalueSeparatorLabel.setConstraints(gc);
                                }
                                generalContent.addChild2(multivalueSeparatorLabel);
                            }
                            {
                                hintLabel = new GuiLabel();
                                hintLabel.setName("labelHint");
                                hintLabel.setDesignResolution(96);
                                hintLabel.applyTranslator(gcTranslator);
                                hintLabel.setScaleForResolution(true);
                                hintLabel.setMinimumWidth(10);
                                hintLabel.setMinimumHeight(10);
                                hintLabel.setText("!!(z.B. Organisationen oder Rollen)");
                                {
                                    // The hint sits in column 0 at row 40, under the multivalue
                                    // label, with nothing beside it in column 1.
                                    GridBagConstraintsData gc = new GridBagConstraintsData(0, 40, 1, 1, 0.0,
                                                                                           0.0, "e", "n", 0, 4, 0, 4);
                                    hintLabel.setConstraints(gc);
                                }
                                generalContent.addChild2(hintLabel);
                            }
                            {
                                mailLabel = new GuiLabel();
                                mailLabel.setName("labelUserCreationMail");
                                mailLabel.setDesignResolution(96);
                                mailLabel.applyTranslator(gcTranslator);
                                mailLabel.setScaleForResolution(true);
                                mailLabel.setMinimumWidth(10);
                                mailLabel.setMinimumHeight(10);
                                mailLabel.setText("!!E-Mail bei Benutzeranlage:");
                                {
                                    // Row 45. updateTypeVisibility hides this label with the
                                    // checkbox unless the import type is user.
                                    GridBagConstraintsData gc = new GridBagConstraintsData(0, 45, 1, 1, 0.0,
                                                                                           0.0, "e", "n", 0, 4, 0, 4);
                                    mailLabel.setConstraints(gc);
                                }
                                generalContent.addChild2(mailLabel);
                            }
                            {
                                mailCheckbox = new CheckBox();
                                mailCheckbox.setName("userCreationMailCheckbox");
                                mailCheckbox.setDesignResolution(96);
                                mailCheckbox.applyTranslator(gcTranslator);
                                mailCheckbox.setScaleForResolution(true);
                                mailCheckbox.setMinimumWidth(10);
                                mailCheckbox.setMinimumHeight(10);
                                {
                                    GridBagConstraintsData gc = new GridBagConstraintsData(1, 45, 1, 1, 0.0,
                                                                                           0.0, "w", "n", 0, 0, 4, 4);
                                    mailCheckbox.setConstraints(gc);
                                }
                                generalContent.addChild2(mailCheckbox);
                            }
                            generalTab.addChild2(generalContent);
                        }
                        tabbedPane.addChild2(generalTab);
                    }
                    {
                        previewTab = new GuiTabbedPaneEntry();
                        previewTab.setName("previewTabbedPaneEntry");
                        previewTab.setDesignResolution(96);
                        previewTab.applyTranslator(gcTranslator);
                        previewTab.setScaleForResolution(true);
                        previewTab.setMinimumWidth(10);
                        previewTab.setMinimumHeight(10);
                        // Disabled until onNextClicked has built a preview.
                        previewTab.setEnabled(false);
                        previewTab.setTitle("!!Vorschau");
                        {
                            previewContent = new GuiPanel();
                            previewContent.setName("previewTabbedPaneEntry_content_1");
                            previewContent.setDesignResolution(96);
                            previewContent.applyTranslator(gcTranslator);
                            previewContent.setScaleForResolution(true);
                            previewContent.setMinimumWidth(10);
                            previewContent.setMinimumHeight(10);
                            {
                                LayoutBorder previewContentLayout = new LayoutBorder();
                                previewContent.setLayout(previewContentLayout);
                                // Default border constraints for the preview content.
                                BorderConstraints bc = new BorderConstraints();
                                previewContent.setConstraints(bc);
                            }
                            previewTab.addChild2(previewContent);
                        }
                        tabbedPane.addChild2(previewTab);
                    }
                    {
                        // Default border constraints for the tab pane, while the button panel
                        // below sets south explicitly.
                        BorderConstraints bc = new BorderConstraints();
                        tabbedPane.setConstraints(bc);
                    }
                    addChild2(tabbedPane);
                }
                {
                    buttonPanel = new GuiPanel();
                    buttonPanel.setName("buttonPanel");
                    buttonPanel.setDesignResolution(96);
                    buttonPanel.applyTranslator(gcTranslator);
                    buttonPanel.setScaleForResolution(true);
                    buttonPanel.setMinimumWidth(10);
                    buttonPanel.setMinimumHeight(10);
                    {
                        LayoutGridBag buttonPanelLayout = new LayoutGridBag();
                        buttonPanel.setLayout(buttonPanelLayout);
                    }
                    {
                        nextButton = new GuiButton();
                        nextButton.setName("nextButton");
                        nextButton.setDesignResolution(96);
                        nextButton.applyTranslator(gcTranslator);
                        nextButton.setScaleForResolution(true);
                        nextButton.setMinimumWidth(100);
                        nextButton.setMinimumHeight(10);
                        nextButton.setMnemonicEnabled(true);
                        nextButton.setText("!!Weiter");
                        nextButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                onNextClicked(event);
                            }
                        });
                        {
                            // Weight 100 with an east anchor places Next at the right of the spare
                            // width. By grid column, the order is Next (0), Save (2) and Cancel
                            // (3).
                            GridBagConstraintsData gc = new GridBagConstraintsData(0, 0, 1, 1, 100.0,
                                                                                   0.0, "e", "n", 4, 4, 4, 4);
                            nextButton.setConstraints(gc);
                        }
                        buttonPanel.addChild2(nextButton);
                    }
                    {
                        cancelButton = new GuiButton();
                        cancelButton.setName("cancelButton");
                        cancelButton.setDesignResolution(96);
                        cancelButton.applyTranslator(gcTranslator);
                        cancelButton.setScaleForResolution(true);
                        cancelButton.setMinimumWidth(100);
                        cancelButton.setMinimumHeight(10);
                        cancelButton.setMnemonicEnabled(true);
                        cancelButton.setText("!!Abbrechen");
                        cancelButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                onCancelClicked(event);
                            }
                        });
                        {
                            // Column 3 makes Cancel the rightmost button, after Save in column 2.
                            GridBagConstraintsData gc = new GridBagConstraintsData(3, 0, 1, 1, 0.0,
                                                                                   0.0, "e", "n", 4, 0, 4, 4);
                            cancelButton.setConstraints(gc);
                        }
                        buttonPanel.addChild2(cancelButton);
                    }
                    {
                        saveButton = new GuiButton();
                        saveButton.setName("saveButton");
                        saveButton.setDesignResolution(96);
                        saveButton.applyTranslator(gcTranslator);
                        saveButton.setScaleForResolution(true);
                        saveButton.setMinimumWidth(100);
                        saveButton.setMinimumHeight(10);
                        saveButton.setMnemonicEnabled(true);
                        saveButton.setText("!!Speichern");
                        saveButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                            @Override
                            public void handleEvent(ControlEvent event) {
                                onSaveClicked(event);
                            }
                        });
                        {
                            // Column 2, between Next and Cancel, with no left or top inset.
                            GridBagConstraintsData gc = new GridBagConstraintsData(2, 0, 1, 1, 0.0,
                                                                                   0.0, "c", "n", 0, 0, 0, 4);
                            saveButton.setConstraints(gc);
                        }
                        buttonPanel.addChild2(saveButton);
                    }
                    {
                        BorderConstraints bc = new BorderConstraints();
                        // Puts the buttons along the bottom of the window, below the tab pane.
                        bc.setPosition("south");
                        buttonPanel.setConstraints(bc);
                    }
                    addChild2(buttonPanel);
                }
            }
        }
    }
}
