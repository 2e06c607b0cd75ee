/*
 * Lets an administrator map environments to configuration variants, and works out which variant
 * applies to the running process. Three tables each map a key to a variant: the content of a named
 * file, the value of a named system property or environment variable, and the host name.
 * loadSettings fills the tables from the config under the panel path, and saveSettings writes them
 * back inside one config transaction. The static determineVariant reads the same keys under the
 * fixed "environments" root. It tries the file, then the variable, then the host name, and returns
 * the first mapped variant, or "" when nothing matches.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.environment;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.messages.ConfigMessage;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.license.LicenseInfo;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.input.InputDialog;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.CellAlignment;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.file.TextEncoding;
import de.cyvelix.util.xml.XmlUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Panel zum Auswählen der passenden Konfiguration basierend auf Umgebungsvariablen
 */
public class EnvironmentVariantPanel extends ConfigPanelBase {

    /**
     * Untranslated template of the active-variant label. initTableColumns captures it once, before
     * loadSettings overwrites the label text. Each later load formats this saved template again;
     * formatting the label's current text would find no placeholder left to fill.
     */
    private String activeVariantText;
    /**
     * Holds every widget. createLayout builds it in the constructor and createContent returns it,
     * so any code that touches controls must run after createLayout.
     */
    protected EnvironmentControls controls;

    /**
     * The order is required: createLayout must build controls before initTableColumns sets table
     * headers and reads the label template from them.
     */
    public EnvironmentVariantPanel(ConfigurationWindow configurationWindow, de.cyvelix.framework.modules.config.ConfigBase config, String path) {
        super(configurationWindow, config, path, "!!Umgebungs-Varianten", true);
        createLayout(null);
        initTableColumns();
    }

    /**
     * Gives each of the three tables a header with two columns: a key column and a variant column,
     * each with width option 190. Column 0 is the text read by getTableKey and collectKeys. Column
     * 1 holds the variant cell, and createVariantBoxCell reads its width option to size the combo
     * box.
     */
    private void initTableColumns() {
        SortedTableModel fileTableModel = new SortedTableModel();
        fileTableModel.addTextColumn(Translator.translate("!!Inhalt der Datei"), 190);
        fileTableModel.addTextColumn(Translator.translate("!!Variante"), 190);
        controls.fileTable.setHeader(fileTableModel);

        SortedTableModel nameTableModel = new SortedTableModel();
        nameTableModel.addTextColumn(Translator.translate("!!Hostname"), 190);
        nameTableModel.addTextColumn(Translator.translate("!!Variante"), 190);
        controls.nameTable.setHeader(nameTableModel);

        SortedTableModel paramTableModel = new SortedTableModel();
        paramTableModel.addTextColumn(Translator.translate("!!Wert der Umgebungsvariable"), 190);
        paramTableModel.addTextColumn(Translator.translate("!!Variante"), 190);
        controls.parameterTable.setHeader(paramTableModel);

        // Read here because the label still shows the design text set in EnvironmentControls;
        // loadSettings later replaces that text with a formatted result.
        activeVariantText = controls.activeVariantLabel.getText();
    }

    @Override
    public ConfigPanelModel createRootNode() {
        // Stores the new node in the inherited rootNode field as well as returning it, so the base
        // class can reach it later.
        rootNode = new ConfigPanelModel(this, "", false, title);
        return rootNode;
    }

    @Override
    public String defaultPath() {
        // The static lookups isActive, determineVariant and findVariantInConfigs use this same
        // "environments" root as a literal rather than calling getPath().
        return "environments";
    }

    @Override
    protected GuiPanel createContent() {
        // Returns the panel that createLayout built in the constructor; no new widgets are created
        // here.
        return controls;
    }

    @Override
    protected void loadSettings() {
        // A missing key reads as false, which overrides the checkbox's selected design state.
        // updateActivationState then enables or disables the content area to match.
        controls.activeCheckbox.setSelected4(config.getBoolean(getPath() + "/active", false));
        updateActivationState();

        // Umgebung über Namen
        loadTable(controls.nameTable, getPath() + "/nameconfigs");

        // Umgebung über Parameter
        controls.parameterNameTextField.setText(config.getString(getPath() + "/paramname", ""));
        // One row is added per stored key, in the order getKeys returns them. Each row's combo box
        // is preselected with the stored variant name.
        loadTable(controls.parameterTable, getPath() + "/paramconfigs");
        // Runs only after both the field and the table are filled, so the error background
        // reflects the loaded state: rows are present but no variable name is set.
        updateFieldBackground(controls.parameterTable, controls.parameterNameTextField);

        // Umgebung über Datei
        controls.fileNameTextField.setText(config.getString(getPath() + "/filename", ""));
        loadTable(controls.fileTable, getPath() + "/fileconfigs");
        // The same check for the file section. determineVariant ignores fileconfigs rows while the
        // file name is empty, and that case is what the error colour flags.
        updateFieldBackground(controls.fileTable, controls.fileNameTextField);

        // Aktuell erkannte Variante anzeigen
        String activeVariant = getVariant(config);
        // Any result that fails isSimpleIdentifier is shown as blank, so the label never shows a
        // value that is not a plain identifier.
        if (!StringUtil.isSimpleIdentifier(activeVariant)) {
            activeVariant = "";
        }
        // Formats the saved template with the variant as its argument. For example, variant "test"
        // fills the %1 placeholder of the template captured in initTableColumns.
        controls.activeVariantLabel.setText(Translator.translate(activeVariantText, activeVariant));
    }

    @Override
    protected void saveSettings() {
        // Every write below happens inside one transaction, so a failure in any section leaves the
        // stored environment settings unchanged.
        config.beginTransaction();

        try {
            config.setBoolean(getPath() + "/active", controls.activeCheckbox.isSelected());

            // Each saveTable call deletes its subtree before writing, so rows removed in the UI
            // also disappear from the config.
            saveTable(controls.nameTable, getPath() + "/nameconfigs");

            config.setString(getPath() + "/paramname", controls.parameterNameTextField.getText());
            saveTable(controls.parameterTable, getPath() + "/paramconfigs");

            config.setString(getPath() + "/filename", controls.fileNameTextField.getText());
            saveTable(controls.fileTable, getPath() + "/fileconfigs");

            // Committing only after all three tables are written keeps the flag, the names and the
            // mappings consistent with each other.
            config.commitTransaction();
        } catch (Throwable t) {
            // Rolls back every write made since beginTransaction, then rethrows the same throwable
            // so the caller still sees the failure.
            config.rollbackTransaction();
            throw t;
        }
    }

    /**
     * Replaces the subtree at path with one entry per row: the key comes from column 0 and the
     * value from the combo box, in table order. For example, rows ("host1", default) and ("host2",
     * "test") give path/host1 = "" and path/host2 = "test". The add dialogs reject exact
     * duplicates, and a repeated key would simply overwrite the earlier entry.
     */
    private void saveTable(Table table, String path) {
        // Deleting first is what drops keys whose rows were removed. Without this step, old
        // entries would survive the save and could still match in determineVariant.
        config.deletePath(path);
        for (int i = 0; i < table.getRowCount(); i++) {
            TableRow row = table.getRow(i);
            String key = getTableKey(row);
            String value = getTableValue(row);
            config.setString(path + "/" + key, value);
        }
    }

    /**
     * Reads the fixed environments/active flag. An absent flag counts as false, so
     * determineVariant returns "" for a config in which this panel was never saved as active.
     */
    public static boolean isActive(de.cyvelix.framework.modules.config.ConfigBase config) {
        return config.getBoolean("environments/active", false);
    }

    /**
     * Runs the full lookup with useCachedConfig false, so the host name step is included.
     */
    public static String getVariant(de.cyvelix.framework.modules.config.ConfigBase config) {
        return determineVariant(config, false);
    }

    /**
     * Tries three sources in a fixed order and returns the first non-null result: the file content
     * under fileconfigs, then the variable value under paramconfigs, then the host name under
     * nameconfigs. A row mapped to the default item returns "", which is non-null, so it still
     * ends the search. Example: the file name is set, the file holds "PROD" and fileconfigs has
     * PROD = "live", so the result is "live" and neither the variable nor the host is consulted.
     */
    public static String determineVariant(de.cyvelix.framework.modules.config.ConfigBase configBase, boolean useCachedConfig) {
        if (!isActive(configBase)) {
            // An inactive config returns at once, before any file is read or any variable is
            // looked up.
            Logger2.log(LogCategory.CONFIGURATION, LogType.DEBUG, "No environment found (inactive). Variant set to ''.");
            return "";
        }
        // Umgebung über Datei
        String fileName = configBase.getString("environments/filename", "");
        // Starts as "" so the final log line has a value when the file step is skipped.
        String fileContent = "";
        // An empty file name skips the file step entirely, so fileconfigs rows cannot match in
        // that case.
        if (!StringUtil.allEmpty(fileName)) {
            DWFile file = DWFile.fromPath(fileName);
            // refresh runs only when isUpToDate(50L) returns false; in both cases the content is
            // read afterwards.
            if (!file.isUpToDate(50L)) {
                file.refresh();
            }
            // The default is null here. If reading throws IOException, the match text is null, and
            // findVariantInConfigs finds no key, because equalsIgnoreCase(null) is always false.
            fileContent = readFileContent(file, null);
            // true means only a key with exactly the same case counts. A key that differs only by
            // case is logged as an error and does not select a variant.
            String filesVariant = findVariantInConfigs(configBase, "environments/fileconfigs", fileContent, true);
            if (filesVariant != null) {
                Logger2.log(LogCategory.CONFIGURATION, LogType.DEBUG,
                        "Environment found for file (fileName='" + fileName + "' fileContent='" + fileContent + "'). Variant set to '" + filesVariant + "'.");
                return filesVariant;
            }
        }

        // Umgebung über Umgebungsvariablen
        String paramKey = configBase.getString("environments/paramname", null);
        String paramValue = "";
        if (!StringUtil.allEmpty(paramKey)) {
            // The lookup passes null as its default. A null value can match no key, because
            // equalsIgnoreCase(null) is false for every key.
            paramValue = StartParameters.getSystemOrEnvValue(paramKey, null);
            // Exact-case matching applies here as well, the same as for file content.
            String paramVariant = findVariantInConfigs(configBase, "environments/paramconfigs", paramValue, true);
            if (paramVariant != null) {
                Logger2.log(LogCategory.CONFIGURATION, LogType.DEBUG,
                        "Environment found for system property (paramKey='" + paramKey + "' paramValue='" + paramValue
                                + "'). Variant set to '" + paramVariant + "'.");
                return paramVariant;
            }
        }

        // Umgebung über Hostname
        String hostname = "";
        // With useCachedConfig true the host name step is skipped, and hostname stays "" in the
        // final log line.
        if (!useCachedConfig) {
            // The host name comes from the server info map under "HostName". Matching passes
            // false, so the first key that is equal ignoring case wins, in getKeys order. For
            // example, key "SRV01" matches host "srv01".
            hostname = (String)LicenseInfo.getServerInfoMap().get("HostName");
            String hostNameVariant = findVariantInConfigs(configBase, "environments/nameconfigs", hostname, false);
            if (hostNameVariant != null) {
                Logger2.log(LogCategory.CONFIGURATION, LogType.DEBUG,
                        "Environment found for hostname (hostname='" + hostname + "'). Variant set to '" + hostNameVariant + "'.");
                return hostNameVariant;
            }
        }

        // Logs every input that was consulted, so a debug log shows why no source matched.
        Logger2.log(LogCategory.CONFIGURATION, LogType.DEBUG,
                "No environment found (hostname='" + hostname + "' paramKey='" + paramKey + "' paramValue='"
                        + paramValue + "' fileName='" + fileName + "' fileContent='" + fileContent + "'). Variant set to ''.");
        // The same value that a row mapped to the default item stores, so a caller cannot tell "no
        // match" apart from "mapped to default".
        return "";
    }

    /**
     * @param configBase Konfiguration
     * @param path       Pfad zu Konfiguration
     * @param matchText  zu suchender Schlüssel
     */
    public static String findVariantInConfigs(de.cyvelix.framework.modules.config.ConfigBase configBase, String path, String matchText, boolean useIgnoreCaseFirst) {
        // Scans every key under path and compares it with matchText ignoring case. With
        // useIgnoreCaseFirst false, the first such key wins. With true, only a key with exactly
        // the same case is returned, and keys that match only by case are collected. Example with
        // keys "Prod" and "PROD" and match text "prod": false returns the value of whichever key
        // getKeys lists first; true returns null and logs both keys as alternates.
        List<String> caseErrorMatches = new ArrayList<>();
        if (!StringUtil.allEmpty(matchText)) {
            for (String key : configBase.getKeys(path)) {
                if (key.equalsIgnoreCase(matchText)) {
                    // The loop continues after collecting a match that differs only in case, so an
                    // exact-case key later in the list is still found and returned.
                    if (!useIgnoreCaseFirst || key.equals(matchText)) {
                        // Returns the stored variant, which is "" for a row mapped to the default
                        // item; a non-null "" still counts as a match.
                        return configBase.getString(path + "/" + key, "");
                    } else {
                        caseErrorMatches.add(key);
                    }
                }
            }
        }
        // Reached only when no exact-case match was found, because an exact match returns inside
        // the loop. The log therefore lists only keys that were rejected for their case.
        if (!caseErrorMatches.isEmpty()) {
            Logger2.log(LogCategory.CONFIGURATION, LogType.ERROR, "No environment found for case sensitive spelling. Case sensitive "
                    + "check introduced with version 7.20.1.x. Please update configuration. (key='" + matchText + "' alternates='"
                    + StringUtil.join(caseErrorMatches, ", ") + "')");
        }
        return null;
    }

    @Override
    public ConfigPanelBase createSubPanel(String name) {
        // This panel has no sub-panels, so no name yields one.
        return null;
    }

    /**
     * Liefert ein GuiPanel mit einer GuiComboBox, die mit dem Item "Standard [keine Variante]" und den Varianten gefüllt wird.
     */
    protected GuiPanel createVariantBoxCell() {
        GuiComboBox pathComboBox = new GuiComboBox<String>();
        pathComboBox.setMaximumHeight(18);
        // Caps the combo width at the width option of the variant column in nameTable. All three
        // tables set that column to 190, so this one source fits the cells of every table.
        pathComboBox.setMaximumWidth(controls.nameTable.getTableModel().getColumnWidthOption(1));
        // Index 0 is the default entry. getTableValue relies on that position to store "", and
        // refreshVariantBoxes rebuilds the entry at the same index.
        pathComboBox.addTextItem(Translator.translate("!!Standard [keine Variante]"));
        // The variant names are read from the config when the cell is built. Later changes reach
        // existing cells only through refreshVariantBoxes.
        pathComboBox.addItems(config.getVariantNames());
        GuiPanel panel = new GuiPanel();
        panel.setLayout(new LayoutGridBag());
        // The combo box is the panel's only child, at index 0. addRow, getTableValue and
        // refreshVariantBoxes all reach it through getChildren().get(0), so adding another child
        // first would break them.
        pathComboBox.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 1.0, 1.0, "", "", 0, 0, 0, 0));
        panel.addChild2(pathComboBox);
        // A transparent background lets the table row's own colour show through around the combo
        // box.
        panel.setBackgroundColor(DesignColor.transparent.resolveColor());
        return panel;
    }

    /**
     * Rebuilds every variant combo box in all three tables after the variant list changes, then
     * reselects the previous text via setSelectedText.
     */
    private void refreshVariantBoxes() {
        // Gathers the rows of all three tables first and then handles them alike, because addRow
        // gives every row the same panel-and-combo layout in column 1.
        List<TableRow> rows = new ArrayList<>();
        for (int i = 0; i < controls.nameTable.getRowCount(); i++) {
            rows.add(controls.nameTable.getRow(i));
        }
        for (int i = 0; i < controls.parameterTable.getRowCount(); i++) {
            rows.add(controls.parameterTable.getRow(i));
        }
        for (int i = 0; i < controls.fileTable.getRowCount(); i++) {
            rows.add(controls.fileTable.getRow(i));
        }
        for (TableRow row : rows) {
            GuiPanel panel = (GuiPanel)row.getValueAt(1);
            GuiComboBox cb = (GuiComboBox)panel.getChildren().get(0);
            // The choice is saved as text before the items are cleared and is reselected by text,
            // not by index. Variants inserted before it therefore do not shift which name is
            // selected.
            String value = cb.getSelectedText();
            cb.clearItems();
            // The default entry goes back at index 0 so that getTableValue still maps it to "".
            cb.addTextItem(Translator.translate("!!Standard [keine Variante]"));
            cb.addItems(config.getVariantNames());
            cb.setSelectedText(value);
        }
    }

    /**
     * Column 0 holds the plain key text added by addRow. Subclasses can override this together
     * with getTableValue to change how rows map to config entries.
     */
    protected String getTableKey(TableRow row) {
        return (String)row.getValueAt(0);
    }

    protected String getTableValue(TableRow row) {
        // Column 1 holds the wrapper panel from createVariantBoxCell, not the combo box itself, so
        // the combo is reached through the panel's first child.
        GuiPanel panel = (GuiPanel)row.getValueAt(1);
        GuiComboBox cb = (GuiComboBox)panel.getChildren().get(0);
        // The first entry, "Standard [keine Variante]", is stored as "".
        if (cb.getSelectedIndex() == 0) {
            return "";
        }
        // Any index other than 0 stores the shown variant name, which becomes the config value
        // under the row's key.
        return cb.getSelectedText();
    }

    @Override
    public void handleMessage(ConfigMessage message) {
        // Only "variantsChanged" is handled; any other message type leaves the panel untouched.
        if (message.getType().equals("variantsChanged")) {
            refreshVariantBoxes();
        }
    }

    /**
     * Prompts until the user enters a new host name or cancels. A null result ends the loop. An
     * empty entry, or an exact duplicate, sets newHostname to "" and prompts again. A new name
     * adds a row with no preselected variant and ends the loop. The first suggestion is the
     * current host name, and each later prompt suggests the previous entry so it can be edited
     * rather than retyped.
     */
    private void onAddByNameClicked(ControlEvent e) {
        // The keys are gathered once, before the loop. A successful add ends the loop, so the set
        // never needs to be updated.
        Set<String> existingEntries = collectKeys(controls.nameTable);
        String suggestedHostname = (String)LicenseInfo.getServerInfoMap().get("HostName");
        String newHostname = "";
        while (newHostname != null && newHostname.isEmpty()) {
            newHostname = InputDialog.promptPassword("!!Neue Konfiguration",
                    "!!Bitte geben Sie den Hostnamen ein:", suggestedHostname, false);
            suggestedHostname = newHostname;

            // The duplicate check compares text exactly, including case, as collectKeys builds it.
            if (existingEntries.contains(newHostname)) {
                MessageDialogs.showMessage("!!Eine Umgebung mit dem gleichen Hostnamen existiert schon. Geben Sie einen anderen Hostnamen ein.");
                newHostname = "";
            } else if (!StringUtil.allEmpty(newHostname)) {
                addRow(controls.nameTable, newHostname, null);
            }
        }
    }

    /**
     * Appends one row per key under path and passes the stored value, so addRow preselects it in
     * the combo box.
     */
    protected void loadTable(Table table, String path) {
        for (String key : config.getKeys(path)) {
            String val = config.getString(path + "/" + key, "");
            addRow(table, key, val);
        }
    }

    /**
     * Builds a row with the key text in column 0 and a new variant cell, centred, in column 1,
     * then adds it to the table. A null comboBoxString leaves the combo box with the selection it
     * has after it is built. The add dialogs pass null; loadTable passes the stored value.
     */
    protected void addRow(Table table, String key, String comboBoxString) {
        TableRow row = new TableRow();
        row.addText(key);
        GuiPanel variantBoxCellPanel = createVariantBoxCell();
        row.addComponent(variantBoxCellPanel, CellAlignment.CENTER);
        table.addRow(row);
        // The selection is set after the row is added to the table, and only when the caller
        // supplied a value.
        if (comboBoxString != null) {
            ((GuiComboBox)variantBoxCellPanel.getChildren().get(0)).setSelectedText(comboBoxString);
        }
    }

    private void onDeleteByNameClicked(ControlEvent e) {
        // The delete button is enabled only while a row is selected, so rowIndex is a valid index
        // when the click comes from that button.
        int rowIndex = controls.nameTable.getSelectedRowIndex();
        if (MessageDialogs.showYesNoQuestion("!!Soll die selektierte Konfiguration gel\u00f6scht werden?") == ModalResult.YES) {
            controls.nameTable.removeRow(rowIndex);
            // The selection can change when a row is removed, so the button state is computed
            // again rather than simply disabled.
            controls.deleteByNameButton.setEnabled(controls.nameTable.getSelectedRowIndex() > -1);
        }
    }

    /**
     * Called by the name table's tableSelectionEvent listener set up in EnvironmentControls.
     */
    protected void onNameSelectionChanged(ControlEvent e) {
        // Definieren, ob der Button "Löschen" aktiv sein soll oder nicht
        controls.deleteByNameButton.setEnabled(controls.nameTable.getSelectedRowIndex() > -1);
    }

    /**
     * Uses the same prompt loop as the host name case, with two differences. The suggestion is
     * read again on each pass as the current value of the variable named in the text field, and is
     * "" when the field is empty. A value that isValidXmlValue rejects shows an error and is not
     * added. Only an exact duplicate sets paramName to "" and prompts again.
     */
    private void onAddByParameterClicked(ControlEvent e) {
        String paramName = "";
        Set<String> existingEntries = collectKeys(controls.parameterTable);
        while (paramName != null && paramName.isEmpty()) {
            String inputVal = "";
            String parameterNameField = controls.parameterNameTextField.getText();
            if (!parameterNameField.isEmpty()) {
                // Passing "" as the default means the dialog opens empty rather than with null
                // when the variable has no value.
                inputVal = StartParameters.getSystemOrEnvValue(parameterNameField, "");
            }
            paramName = InputDialog.promptPassword("!!Neue Konfiguration",
                    "!!Bitte geben Sie den Wert der Umgebungsvariable ein "
                            + "(angezeigter Vorschlagswert ist der auf dem System gesetzte Wert):", inputVal, false);
            // Validated before the emptiness check, but the result is used only for a non-empty
            // entry.
            boolean isValueValid = XmlUtil.isValidXmlValue(paramName);
            if (!StringUtil.allEmpty(paramName)) {
                if (!isValueValid) {
                    MessageDialogs.showError("!!Der Wert ist ung\u00fcltig. Bitte geben Sie einen XML konformen Wert an.");
                } else if (existingEntries.contains(paramName)) {
                    MessageDialogs.showMessage("!!Eine Konfiguration mit dem gleichen Wert der Umgebungsvariable existiert schon. "
                            + "Geben Sie einen anderen Wert ein.");
                    paramName = "";
                } else {
                    addRow(controls.parameterTable, paramName, null);
                    // Adding a row may turn the name field red if the field is still empty.
                    updateFieldBackground(controls.parameterTable, controls.parameterNameTextField);
                }
            }
        }
    }

    private void onDeleteByParameterClicked(ControlEvent e) {
        // The delete button is enabled only while a parameter row is selected, so this index is
        // valid when the click comes from that button.
        int rowIndex = controls.parameterTable.getSelectedRowIndex();
        if (MessageDialogs.showYesNoQuestion("!!Soll die selektierte Konfiguration gel\u00f6scht werden?") == ModalResult.YES) {
            controls.parameterTable.removeRow(rowIndex);
            controls.deleteByParameterButton.setEnabled(controls.parameterTable.getSelectedRowIndex() > -1);
            // Removing the last row clears the error background, even if the variable name is
            // still empty.
            updateFieldBackground(controls.parameterTable, controls.parameterNameTextField);
        }
    }

    protected void onParameterSelectionChanged(ControlEvent e) {
        // Definieren, ob der Button "Löschen" aktiv sein soll oder nicht
        controls.deleteByParameterButton.setEnabled(controls.parameterTable.getSelectedRowIndex() > -1);
    }

    /**
     * Fires on every key release, so the background follows the field while the user types.
     */
    private void onParameterTextChanged(ControlEvent e) {
        updateFieldBackground(controls.parameterTable, controls.parameterNameTextField);
    }

    private void onFileNameTextChanged(ControlEvent e) {
        // Repeats the check for the file section on every key release in the file name field.
        updateFieldBackground(controls.fileTable, controls.fileNameTextField);
    }

    private void onFileSelectionChanged(ControlEvent e) {
        // Definieren, ob der Button "Löschen" aktiv sein soll oder nicht
        controls.deleteByFileButton.setEnabled(controls.fileTable.getSelectedRowIndex() > -1);
    }

    /**
     * Uses a prompt loop like the variable case. The suggestion is the current trimmed content of
     * the file named in the text field, or "" when the field is empty or the read fails. Invalid
     * XML values show an error, exact duplicates prompt again, and a new value adds a row and
     * updates the field background.
     */
    private void onAddByFileClicked(ControlEvent e) {
        String fileContent = "";
        Set<String> existingEntries = collectKeys(controls.fileTable);
        while (fileContent != null && fileContent.isEmpty()) {
            String inputVal = "";
            String fileNameText = controls.fileNameTextField.getText();
            if (!fileNameText.isEmpty()) {
                DWFile file = DWFile.fromPath(fileNameText);
                // The default is "" rather than null, so trim() has a string to work on when the
                // file cannot be read.
                inputVal = readFileContent(file, "").trim();
            }
            fileContent = InputDialog.promptPassword("!!Neue Konfiguration",
                    "!!Bitte geben Sie den Inhalt der Datei ein "
                            + "(angezeigter Vorschlagswert ist der auf dem System gefundene Wert):", inputVal, false);
            if (!StringUtil.allEmpty(fileContent)) {
                boolean isValueValid = XmlUtil.isValidXmlValue(fileContent);
                if (!isValueValid) {
                    MessageDialogs.showError("!!Der Wert ist ung\u00fcltig. Bitte geben Sie einen XML konformen Wert an.");
                } else if (existingEntries.contains(fileContent)) {
                    MessageDialogs.showMessage("!!Eine Konfiguration mit dem gleichen Wert der Umgebungsvariable existiert schon. "
                            + "Geben Sie einen anderen Wert ein.");
                    fileContent = "";
                } else {
                    // Adds the row with no preselected variant, as the other add handlers do.
                    addRow(controls.fileTable, fileContent, null);
                    updateFieldBackground(controls.fileTable, controls.fileNameTextField);
                }
            }
        }
    }

    /**
     * Reads the whole file in the system default encoding and strips a trailing line break before
     * trimming. A file holding "PROD" followed by CR LF therefore yields "PROD" and matches a key
     * PROD. Only IOException is mapped to defaultValue: determineVariant passes null, and the add
     * dialog passes "".
     */
    private static String readFileContent(DWFile file, String defaultValue) {
        try {
            String result = file.readText(TextEncoding.SYSTEM_DEFAULT);
            // '\n' is removed first and then '\r'. In text ending with CR LF, the LF is the last
            // character, so removing it exposes the CR.
            result = StringUtil.removeTrailingChar(result, '\n');
            result = StringUtil.removeTrailingChar(result, '\r');
            return result.trim();
        } catch (IOException e) {
            return defaultValue;
        }
    }

    private void onDeleteByFileClicked(ControlEvent e) {
        // Valid for the same reason as the other delete handlers: the button is enabled only while
        // a row is selected.
        int rowIndex = controls.fileTable.getSelectedRowIndex();
        if (MessageDialogs.showYesNoQuestion("!!Soll die selektierte Konfiguration gel\u00f6scht werden?") == ModalResult.YES) {
            controls.fileTable.removeRow(rowIndex);
            controls.deleteByFileButton.setEnabled(controls.fileTable.getSelectedRowIndex() > -1);
            // Removing the last file row clears the error colour on the file name field.
            updateFieldBackground(controls.fileTable, controls.fileNameTextField);
        }
    }

    /**
     * Marks the name field as an error when its table has rows but the field is empty.
     * determineVariant skips a source whose name is empty, so those rows could never match.
     * Example: two fileconfigs rows and an empty file name give the error colour; deleting both
     * rows or typing a name restores the default colour.
     */
    private void updateFieldBackground(Table table, GuiTextField textField) {
        // Callers may pass no field; there is then nothing to colour.
        if (textField == null) {
            return;
        }
        // Ist nur dann mit der Fehlerfarbe hinterlegt, wenn das TextField leer ist und die Tabelle NICHT leer ist
        if (table.getRowCount() > 0 && textField.getText().isEmpty()) {
            textField.setBackgroundColor(DesignColor.errorBackground.resolveColor());
        } else {
            textField.setBackgroundColor(DesignColor.defaultColor.resolveColor());
        }
    }

    /**
     * Gathers the column 0 text of every row for the add dialogs' duplicate checks. The set
     * compares text exactly and with case, so "prod" and "Prod" count as different keys.
     */
    private Set<String> collectKeys(Table table) {
        Set<String> set = new HashSet<>();
        for (int e = 0; e < table.getRowCount(); e++) {
            TableRow row = table.getRow(e);
            Object value = row.getValueAt(0);
            set.add(value.toString());
        }
        return set;
    }

    private void onActiveChanged(ControlEvent e) {
        updateActivationState();
    }

    /**
     * Only contentPanel follows the checkbox. The checkbox sits in activationPanel, outside
     * contentPanel, so it stays usable for turning the panel back on.
     */
    private void updateActivationState() {
        controls.contentPanel.setEnabled(controls.activeCheckbox.isSelected());
    }

    @Override
    protected void createLayout(Translator translator) {
        // The constructor passes null here, and EnvironmentControls hands that translator to
        // applyTranslator on itself and on every child control.
        controls = new EnvironmentControls(translator);
        // The same design resolution, 96, that EnvironmentControls sets on each of its children.
        controls.setDesignResolution(96);
    }

    /**
     * Panel that holds the whole widget tree; the outer class reads its private fields directly.
     * It has an activation row with the checkbox and the current-variant label, then a separator,
     * then contentPanel. contentPanel has a file section, a variable section and a host name
     * section, each with a bold label, a scrolled table and a column of add and delete buttons;
     * the file and variable sections also have a name field. Listeners are attached by event name
     * and forward to the outer class's handlers.
     */
    private class EnvironmentControls extends GuiPanel {
        private GuiPanel activationPanel;
        private CheckBox activeCheckbox;
        private GuiLabel activeVariantLabel;
        private GuiSeparator separator;
        private GuiPanel contentPanel;
        private GuiLabel fileLabel;
        private GuiLabel fileNameLabel;
        private GuiTextField fileNameTextField;
        private ScrollPane fileNameScrollPane;
        private Table fileTable;
        private GuiPanel fileNameButtonPanel;
        private GuiButton addByFileButton;
        private GuiLabel addByFileLabel;
        private GuiButton deleteByFileButton;
        private GuiLabel deleteByFileLabel;
        private GuiLabel nameLabel;
        private ScrollPane nameScrollPane;
        private Table nameTable;
        private GuiPanel nameButtonPanel;
        private GuiButton addByNameButton;
        private GuiLabel addByNameLabel;
        private GuiButton deleteByNameButton;
        private GuiLabel deleteByNameLabel;
        private GuiLabel parameterLabel;
        private GuiLabel parameterNameLabel;
        private GuiTextField parameterNameTextField;
        private ScrollPane parameterScrollPane;
        private Table parameterTable;
        private GuiPanel parameterButtonPanel;
        private GuiButton addByParameterButton;
        private GuiLabel addByParameterLabel;
        private GuiButton deleteByParameterButton;
        private GuiLabel deleteByParameterLabel;

        private EnvironmentControls(Translator translator) {
            super();
            applyTranslator(translator);
            setScaleForResolution(true);
            LayoutGridBag layoutGridBag = new LayoutGridBag();
            layoutGridBag.setCentered(false);
            setLayout(layoutGridBag);

            // Border layout: the checkbox sits to the west and the current-variant label to the
            // east.
            activationPanel = new GuiPanel();
            activationPanel.setName("activationPanel");
            activationPanel.setDesignResolution(96);
            activationPanel.applyTranslator(translator);
            activationPanel.setScaleForResolution(true);
            activationPanel.setMinimumWidth(10);
            activationPanel.setMinimumHeight(10);
            LayoutBorder layoutBorder1 = new LayoutBorder();
            activationPanel.setLayout(layoutBorder1);

            activeCheckbox = new CheckBox();
            activeCheckbox.setName("activeCheckbox");
            activeCheckbox.setDesignResolution(96);
            activeCheckbox.applyTranslator(translator);
            activeCheckbox.setScaleForResolution(true);
            activeCheckbox.setMinimumWidth(10);
            activeCheckbox.setMinimumHeight(10);
            activeCheckbox.setText("!!Aktiv");
            // Selected as a design default. loadSettings replaces this with the stored flag, which
            // is false when absent.
            activeCheckbox.setSelected4(true);
            // The change event calls updateActivationState, so the content area is enabled or
            // disabled as soon as the box is toggled.
            activeCheckbox.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onActiveChanged(event);
                }
            });
            BorderConstraints constraints1 = new BorderConstraints();
            constraints1.setPosition("west");
            activeCheckbox.setConstraints(constraints1);
            activationPanel.addChild2(activeCheckbox);

            activeVariantLabel = new GuiLabel();
            activeVariantLabel.setName("activeVariantLabel");
            activeVariantLabel.setDesignResolution(96);
            activeVariantLabel.applyTranslator(translator);
            activeVariantLabel.setScaleForResolution(true);
            activeVariantLabel.setMinimumWidth(10);
            activeVariantLabel.setMinimumHeight(10);
            // Template with a %1 placeholder. initTableColumns captures this text, and
            // loadSettings fills the placeholder with the detected variant.
            activeVariantLabel.setText("!!Aktuelle Variante: '%1'");
            BorderConstraints constraints2 = new BorderConstraints();
            constraints2.setPosition("east");
            activeVariantLabel.setConstraints(constraints2);
            activationPanel.addChild2(activeVariantLabel);
            // Column 0, row 0. The separator below spans three columns at row 1, and contentPanel
            // follows at row 2.
            GridBagConstraintsData gridBagConstraints1 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "w", "h",
                    0, 0, 10, 0);
            activationPanel.setConstraints(gridBagConstraints1);
            addChild2(activationPanel);

            separator = new GuiSeparator();
            separator.setName("separator");
            separator.setDesignResolution(96);
            separator.applyTranslator(translator);
            separator.setScaleForResolution(true);
            GridBagConstraintsData gridBagConstraints2 = new GridBagConstraintsData(0, 1, 3, 1, 0.0, 0.0,
                    "c", "h", 0, 0, 6, 0);
            separator.setConstraints(gridBagConstraints2);
            addChild2(separator);

            // Every section widget goes into contentPanel, so updateActivationState can enable or
            // disable them all together.
            contentPanel = new GuiPanel();
            contentPanel.setName("contentPanel");
            contentPanel.setDesignResolution(96);
            contentPanel.applyTranslator(translator);
            contentPanel.setScaleForResolution(true);
            contentPanel.setMinimumWidth(10);
            contentPanel.setMinimumHeight(10);
            LayoutGridBag layoutGridBag1 = new LayoutGridBag();
            contentPanel.setLayout(layoutGridBag1);

            // The file section takes rows 1 to 5 of contentPanel, the variable section rows 21 to
            // 25, and the host name section rows 100 to 111. The grid shows them in that order,
            // not in the order the code adds them.
            fileLabel = new GuiLabel();
            fileLabel.setName("fileLabel");
            fileLabel.setDesignResolution(96);
            fileLabel.applyTranslator(translator);
            fileLabel.setScaleForResolution(true);
            fileLabel.setMinimumWidth(10);
            fileLabel.setMinimumHeight(10);
            fileLabel.setFontStyle(DWFontStyle.BOLD);
            fileLabel.setText("!!Zuordnung \u00fcber Datei:");
            GridBagConstraintsData gridBagConstraints3 = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0,
                    "w", "n", 0, 0, 0, 0);
            fileLabel.setConstraints(gridBagConstraints3);
            contentPanel.addChild2(fileLabel);

            fileNameLabel = new GuiLabel();
            fileNameLabel.setName("fileNameLabel");
            fileNameLabel.setDesignResolution(96);
            fileNameLabel.applyTranslator(translator);
            fileNameLabel.setScaleForResolution(true);
            fileNameLabel.setMinimumWidth(10);
            fileNameLabel.setMinimumHeight(10);
            fileNameLabel.setText("!!Name der Datei:");
            GridBagConstraintsData gridBagConstraints4 = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0,
                    "w", "n", 2, 0, 6, 0);
            fileNameLabel.setConstraints(gridBagConstraints4);
            contentPanel.addChild2(fileNameLabel);

            fileNameTextField = new GuiTextField();
            fileNameTextField.setName("fileNameTextfield");
            fileNameTextField.setDesignResolution(96);
            fileNameTextField.applyTranslator(translator);
            fileNameTextField.setScaleForResolution(true);
            fileNameTextField.setMinimumWidth(200);
            fileNameTextField.setMinimumHeight(10);
            // Key releases call onFileNameTextChanged, which recolours this field against the file
            // table.
            fileNameTextField.addEventListener(new BaseEventListener("keyReleasedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onFileNameTextChanged(event);
                }
            });
            GridBagConstraintsData gridBagConstraints5 = new GridBagConstraintsData(1, 2, 1, 1, 0.0, 0.0,
                    "c", "h", 5, 0, 5, 0);
            fileNameTextField.setConstraints(gridBagConstraints5);
            contentPanel.addChild2(fileNameTextField);

            fileNameScrollPane = new ScrollPane();
            fileNameScrollPane.setName("fileNameScrollpane");
            fileNameScrollPane.setDesignResolution(96);
            fileNameScrollPane.applyTranslator(translator);
            fileNameScrollPane.setScaleForResolution(true);
            fileNameScrollPane.setMinimumWidth(380);
            fileNameScrollPane.setMinimumHeight(150);

            fileTable = new Table();
            fileTable.setName("fileTable");
            fileTable.setDesignResolution(96);
            fileTable.applyTranslator(translator);
            fileTable.setScaleForResolution(true);
            fileTable.setMinimumWidth(10);
            fileTable.setMinimumHeight(10);
            fileTable.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
            // Selection changes enable or disable deleteByFileButton.
            fileTable.addEventListener(new BaseEventListener("tableSelectionEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onFileSelectionChanged(event);
                }
            });
            BorderConstraints constraints3 = new BorderConstraints();
            fileTable.setConstraints(constraints3);
            fileNameScrollPane.addChild2(fileTable);
            // Spans two columns and two rows, which leaves column 2 of the same rows for the file
            // button panel.
            GridBagConstraintsData gridBagConstraints6 = new GridBagConstraintsData(0, 4, 2, 2, 0.0, 0.0, "c",
                    "h", 0, 0, 0, 0);
            fileNameScrollPane.setConstraints(gridBagConstraints6);
            contentPanel.addChild2(fileNameScrollPane);

            fileNameButtonPanel = new GuiPanel();
            fileNameButtonPanel.setName("fileNameButtonPanel");
            fileNameButtonPanel.setDesignResolution(96);
            fileNameButtonPanel.applyTranslator(translator);
            fileNameButtonPanel.setScaleForResolution(true);
            fileNameButtonPanel.setMinimumWidth(10);
            fileNameButtonPanel.setMinimumHeight(10);
            LayoutGridBag layoutGridBag2 = new LayoutGridBag();
            fileNameButtonPanel.setLayout(layoutGridBag2);

            addByFileButton = new GuiButton();
            addByFileButton.setName("addByFileButton");
            addByFileButton.setDesignResolution(96);
            addByFileButton.applyTranslator(translator);
            addByFileButton.setScaleForResolution(true);
            addByFileButton.setMinimumHeight(10);

            addByFileLabel = new GuiLabel();
            addByFileLabel.setName("LQE85564");
            addByFileLabel.setDesignResolution(96);
            addByFileLabel.applyTranslator(translator);
            addByFileLabel.setScaleForResolution(true);
            addByFileLabel.setText("!!Umgebung hinzuf\u00fcgen");
            // The label is never added to any panel; it serves only as the button's tooltip.
            addByFileButton.setTooltipControl(addByFileLabel);
            addByFileButton.setMnemonicEnabled(true);
            addByFileButton.setIcon3(new ImageResource("imgDesignUserAdminClassAdd16"));
            addByFileButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onAddByFileClicked(event);
                }
            });
            GridBagConstraintsData gridBagConstraints7 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "n",
                    "n", 0, 6, 0, 0);
            addByFileButton.setConstraints(gridBagConstraints7);
            fileNameButtonPanel.addChild2(addByFileButton);

            deleteByFileButton = new GuiButton();
            deleteByFileButton.setName("deleteByFileButton");
            deleteByFileButton.setDesignResolution(96);
            deleteByFileButton.applyTranslator(translator);
            deleteByFileButton.setScaleForResolution(true);
            deleteByFileButton.setMinimumHeight(10);
            // Starts disabled because no row is selected yet; onFileSelectionChanged enables it.
            deleteByFileButton.setEnabled(false);

            deleteByFileLabel = new GuiLabel();
            deleteByFileLabel.setName("SXL85565");
            deleteByFileLabel.setDesignResolution(96);
            deleteByFileLabel.applyTranslator(translator);
            deleteByFileLabel.setScaleForResolution(true);
            deleteByFileLabel.setText("!!Umgebung l\u00f6schen");
            deleteByFileButton.setTooltipControl(deleteByFileLabel);
            deleteByFileButton.setMnemonicEnabled(true);
            deleteByFileButton.setIcon3(new ImageResource("imgDesignUserAdminClassDelete16"));
            deleteByFileButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onDeleteByFileClicked(event);
                }
            });
            GridBagConstraintsData gridBagConstraints8 = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0,
                    "nw", "n", 4, 6, 0, 0);
            deleteByFileButton.setConstraints(gridBagConstraints8);
            fileNameButtonPanel.addChild2(deleteByFileButton);
            // Column 2, row 4: the button column sits beside the file table.
            GridBagConstraintsData gridBagConstraints9 = new GridBagConstraintsData(2, 4, 1, 1, 0.0, 0.0,
                    "c", "n", 0, 0, 0, 0);
            fileNameButtonPanel.setConstraints(gridBagConstraints9);
            contentPanel.addChild2(fileNameButtonPanel);

            nameLabel = new GuiLabel();
            nameLabel.setName("nameLabel");
            nameLabel.setDesignResolution(96);
            nameLabel.applyTranslator(translator);
            nameLabel.setScaleForResolution(true);
            nameLabel.setMinimumWidth(10);
            nameLabel.setMinimumHeight(10);
            nameLabel.setFontStyle(DWFontStyle.BOLD);
            // Row 100 places the host name section after the variable section, although this code
            // adds it first.
            nameLabel.setText("!!Zuordnung \u00fcber Hostnamen:");
            GridBagConstraintsData gridBagConstraints10 = new GridBagConstraintsData(0, 100, 1, 1, 0.0, 0.0,
                    "nw", "n", 15, 0, 2, 0);
            nameLabel.setConstraints(gridBagConstraints10);
            contentPanel.addChild2(nameLabel);

            nameScrollPane = new ScrollPane();
            nameScrollPane.setName("nameScrollpane");
            nameScrollPane.setDesignResolution(96);
            nameScrollPane.applyTranslator(translator);
            nameScrollPane.setScaleForResolution(true);
            nameScrollPane.setMinimumWidth(400);
            nameScrollPane.setMinimumHeight(150);

            nameTable = new Table();
            nameTable.setName("nameTable");
            nameTable.setDesignResolution(96);
            nameTable.applyTranslator(translator);
            nameTable.setScaleForResolution(true);
            nameTable.setMinimumWidth(10);
            nameTable.setMinimumHeight(10);
            nameTable.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
            // Selection changes call onNameSelectionChanged, which controls deleteByNameButton.
            nameTable.addEventListener(new BaseEventListener("tableSelectionEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onNameSelectionChanged(event);
                }
            });
            BorderConstraints constraints4 = new BorderConstraints();
            nameTable.setConstraints(constraints4);
            nameScrollPane.addChild2(nameTable);
            // Column 0, row 110, spanning two columns; the button panel takes column 2 of the same
            // row.
            GridBagConstraintsData gridBagConstraints11 = new GridBagConstraintsData(0, 110, 2, 2, 0.0, 0.0, "c",
                    "b", 0, 0, 0, 0);
            nameScrollPane.setConstraints(gridBagConstraints11);
            contentPanel.addChild2(nameScrollPane);

            nameButtonPanel = new GuiPanel();
            nameButtonPanel.setName("nameButtonPanel");
            nameButtonPanel.setDesignResolution(96);
            nameButtonPanel.applyTranslator(translator);
            nameButtonPanel.setScaleForResolution(true);
            nameButtonPanel.setMinimumWidth(10);
            nameButtonPanel.setMinimumHeight(10);
            LayoutGridBag layoutGridBag3 = new LayoutGridBag();
            nameButtonPanel.setLayout(layoutGridBag3);

            addByNameButton = new GuiButton();
            addByNameButton.setName("addByNameButton");
            addByNameButton.setDesignResolution(96);
            addByNameButton.applyTranslator(translator);
            addByNameButton.setScaleForResolution(true);
            addByNameButton.setMinimumHeight(10);

            addByNameLabel = new GuiLabel();
            addByNameLabel.setName("FIU85568");
            addByNameLabel.setDesignResolution(96);
            addByNameLabel.applyTranslator(translator);
            addByNameLabel.setScaleForResolution(true);
            addByNameLabel.setText("!!Umgebung hinzuf\u00fcgen");
            addByNameButton.setTooltipControl(addByNameLabel);
            addByNameButton.setMnemonicEnabled(true);
            addByNameButton.setIcon3(new ImageResource("imgDesignUserAdminClassAdd16"));
            // Opens the host name prompt loop in onAddByNameClicked.
            addByNameButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onAddByNameClicked(event);
                }
            });
            GridBagConstraintsData gridBagConstraints12 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "n",
                    "h", 0, 0, 0, 0);
            addByNameButton.setConstraints(gridBagConstraints12);
            nameButtonPanel.addChild2(addByNameButton);

            deleteByNameButton = new GuiButton();
            deleteByNameButton.setName("deleteByNameButton");
            deleteByNameButton.setDesignResolution(96);
            deleteByNameButton.applyTranslator(translator);
            deleteByNameButton.setScaleForResolution(true);
            deleteByNameButton.setMinimumHeight(10);
            // Starts disabled like the other delete buttons, until a name row is selected.
            deleteByNameButton.setEnabled(false);

            deleteByNameLabel = new GuiLabel();
            deleteByNameLabel.setName("HJD85569");
            deleteByNameLabel.setDesignResolution(96);
            deleteByNameLabel.applyTranslator(translator);
            deleteByNameLabel.setScaleForResolution(true);
            deleteByNameLabel.setText("!!Umgebung l\u00f6schen");
            deleteByNameButton.setTooltipControl(deleteByNameLabel);
            deleteByNameButton.setMnemonicEnabled(true);
            deleteByNameButton.setIcon3(new ImageResource("imgDesignUserAdminClassDelete16"));
            deleteByNameButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onDeleteByNameClicked(event);
                }
            });
            GridBagConstraintsData gridBagConstraints13 = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0,
                    "n", "n", 4, 0, 0, 0);
            deleteByNameButton.setConstraints(gridBagConstraints13);
            nameButtonPanel.addChild2(deleteByNameButton);
            GridBagConstraintsData gridBagConstraints14 = new GridBagConstraintsData(2, 110, 1, 1, 0.0, 0.0,
                    "c", "n", 0, 6, 0, 0);
            nameButtonPanel.setConstraints(gridBagConstraints14);
            contentPanel.addChild2(nameButtonPanel);

            parameterLabel = new GuiLabel();
            parameterLabel.setName("parameterLabel");
            parameterLabel.setDesignResolution(96);
            parameterLabel.applyTranslator(translator);
            parameterLabel.setScaleForResolution(true);
            parameterLabel.setMinimumWidth(10);
            parameterLabel.setMinimumHeight(10);
            parameterLabel.setFontStyle(DWFontStyle.BOLD);
            // Row 21 places the variable section between the file and host name sections.
            parameterLabel.setText("!!Zuordnung \u00fcber Umgebungsvariable:");
            GridBagConstraintsData gridBagConstraints15 = new GridBagConstraintsData(0, 21, 1, 1, 0.0, 0.0,
                    "w", "n", 15, 0, 0, 0);
            parameterLabel.setConstraints(gridBagConstraints15);
            contentPanel.addChild2(parameterLabel);

            parameterNameLabel = new GuiLabel();
            parameterNameLabel.setName("parameterNameLabel");
            parameterNameLabel.setDesignResolution(96);
            parameterNameLabel.applyTranslator(translator);
            parameterNameLabel.setScaleForResolution(true);
            parameterNameLabel.setMinimumWidth(10);
            parameterNameLabel.setMinimumHeight(10);
            parameterNameLabel.setText("!!Name der Variablen:");
            GridBagConstraintsData gridBagConstraints16 = new GridBagConstraintsData(0, 22, 1, 1, 0.0, 0.0,
                    "w", "n", 2, 0, 6, 0);
            parameterNameLabel.setConstraints(gridBagConstraints16);
            contentPanel.addChild2(parameterNameLabel);

            parameterNameTextField = new GuiTextField();
            parameterNameTextField.setName("parameterNameTextfield");
            parameterNameTextField.setDesignResolution(96);
            parameterNameTextField.applyTranslator(translator);
            parameterNameTextField.setScaleForResolution(true);
            parameterNameTextField.setMinimumWidth(200);
            parameterNameTextField.setMinimumHeight(10);
            // Key releases call onParameterTextChanged, which recolours this field against the
            // parameter table.
            parameterNameTextField.addEventListener(new BaseEventListener("keyReleasedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onParameterTextChanged(event);
                }
            });
            GridBagConstraintsData gridBagConstraints17 = new GridBagConstraintsData(1, 22, 1, 1, 0.0, 0.0,
                    "c", "h", 5, 0, 5, 0);
            parameterNameTextField.setConstraints(gridBagConstraints17);
            contentPanel.addChild2(parameterNameTextField);

            parameterScrollPane = new ScrollPane();
            parameterScrollPane.setName("parameterScrollpane");
            parameterScrollPane.setDesignResolution(96);
            parameterScrollPane.applyTranslator(translator);
            parameterScrollPane.setScaleForResolution(true);
            parameterScrollPane.setMinimumWidth(380);
            parameterScrollPane.setMinimumHeight(150);

            parameterTable = new Table();
            parameterTable.setName("parameterTable");
            parameterTable.setDesignResolution(96);
            parameterTable.applyTranslator(translator);
            parameterTable.setScaleForResolution(true);
            parameterTable.setMinimumWidth(10);
            parameterTable.setMinimumHeight(10);
            parameterTable.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
            // Selection changes call onParameterSelectionChanged, which controls
            // deleteByParameterButton.
            parameterTable.addEventListener(new BaseEventListener("tableSelectionEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onParameterSelectionChanged(event);
                }
            });
            BorderConstraints constraints5 = new BorderConstraints();
            parameterTable.setConstraints(constraints5);
            parameterScrollPane.addChild2(parameterTable);
            GridBagConstraintsData gridBagConstraints18 = new GridBagConstraintsData(0, 24, 2, 2, 0.0, 0.0,
                    "c", "h", 0, 0, 0, 0);
            parameterScrollPane.setConstraints(gridBagConstraints18);
            contentPanel.addChild2(parameterScrollPane);

            parameterButtonPanel = new GuiPanel();
            parameterButtonPanel.setName("parameterButtonPanel");
            parameterButtonPanel.setDesignResolution(96);
            parameterButtonPanel.applyTranslator(translator);
            parameterButtonPanel.setScaleForResolution(true);
            parameterButtonPanel.setMinimumWidth(10);
            parameterButtonPanel.setMinimumHeight(10);
            LayoutGridBag layoutGridBag4 = new LayoutGridBag();
            parameterButtonPanel.setLayout(layoutGridBag4);

            addByParameterButton = new GuiButton();
            addByParameterButton.setName("addByParameterButton");
            addByParameterButton.setDesignResolution(96);
            addByParameterButton.applyTranslator(translator);
            addByParameterButton.setScaleForResolution(true);
            addByParameterButton.setMinimumHeight(10);

            addByParameterLabel = new GuiLabel();
            addByParameterLabel.setName("QHA85574");
            addByParameterLabel.setDesignResolution(96);
            addByParameterLabel.applyTranslator(translator);
            addByParameterLabel.setScaleForResolution(true);
            addByParameterLabel.setText("!!Umgebung hinzuf\u00fcgen");
            addByParameterButton.setTooltipControl(addByParameterLabel);
            addByParameterButton.setMnemonicEnabled(true);
            addByParameterButton.setIcon3(new ImageResource("imgDesignUserAdminClassAdd16"));
            addByParameterButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onAddByParameterClicked(event);
                }
            });
            GridBagConstraintsData gridBagConstraints19 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "n",
                    "n", 0, 6, 0, 0);
            addByParameterButton.setConstraints(gridBagConstraints19);
            parameterButtonPanel.addChild2(addByParameterButton);

            deleteByParameterButton = new GuiButton();
            deleteByParameterButton.setName("deleteByParameterButton");
            deleteByParameterButton.setDesignResolution(96);
            deleteByParameterButton.applyTranslator(translator);
            deleteByParameterButton.setScaleForResolution(true);
            deleteByParameterButton.setMinimumHeight(10);
            // Starts disabled; onParameterSelectionChanged enables it once a row is selected.
            deleteByParameterButton.setEnabled(false);

            deleteByParameterLabel = new GuiLabel();
            deleteByParameterLabel.setName("KRH85574");
            deleteByParameterLabel.setDesignResolution(96);
            deleteByParameterLabel.applyTranslator(translator);
            deleteByParameterLabel.setScaleForResolution(true);
            deleteByParameterLabel.setText("!!Umgebung l\u00f6schen");
            deleteByParameterButton.setTooltipControl(deleteByParameterLabel);
            deleteByParameterButton.setMnemonicEnabled(true);
            deleteByParameterButton.setIcon3(new ImageResource("imgDesignUserAdminClassDelete16"));
            deleteByParameterButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onDeleteByParameterClicked(event);
                }
            });
            GridBagConstraintsData gridBagConstraints20 = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0,
                    "nw", "n", 4, 6, 0, 0);
            deleteByParameterButton.setConstraints(gridBagConstraints20);
            parameterButtonPanel.addChild2(deleteByParameterButton);
            // Column 2, row 24: the button column sits beside the parameter table.
            GridBagConstraintsData gridBagConstraints21 = new GridBagConstraintsData(2, 24, 1, 1, 0.0, 0.0,
                    "c", "n", 0, 0, 0, 0);
            parameterButtonPanel.setConstraints(gridBagConstraints21);
            contentPanel.addChild2(parameterButtonPanel);
            // Row 2 of the outer grid, directly below the separator.
            GridBagConstraintsData gridBagConstraints22 = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0,
                    "c", "n", 0, 0, 0, 0);
            contentPanel.setConstraints(gridBagConstraints22);
            addChild2(contentPanel);
        }

    }
}
