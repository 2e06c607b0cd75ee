/*
 * Builds and drives the documentation settings page: the document root and full-text index paths
 * (each either taken from the DWK project file or typed by hand), download options, and two row
 * tables for permitted directories and regex path rewrites. The constructor must call createLayout
 * before buildControls, because buildControls configures controls held by the form panel and
 * appends both tables to it. loadSettings copies config values under path into the controls and
 * the tables. saveSettings writes the flat values inside one config batch, then lets each table
 * write its own keys. Whether AbstractApplication.isJ2EE() is true decides whether the table
 * section and the external-download option are shown.
 */
package de.cyvelix.apps.etk.viewer.webapp.deploytool.forms;

import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.editors.RowTablePanel;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Config page whose plain settings live in the inner form panel and whose list settings live in
 * two table panels, all stored under the same path.
 */
public class DocumentationSettings extends ConfigPanelBase {

    /**
     * Rows of path and replacement, stored together as one string under regexpDbPaths.
     */
    private PathTablePanel regexpTable;
    /**
     * Rows of directory and recursive flag, split on save into two keys by the flag.
     */
    private PathTablePanel permittedDirsTable;
    /**
     * Created by createLayout; every other method reads its controls, so it must be set before
     * buildControls or loadSettings runs.
     */
    protected DocumentationFormPanel panel;

    /**
     * Order matters: createLayout creates panel, and buildControls then configures its file
     * choosers and adds both tables to it.
     */
    public DocumentationSettings(ConfigurationWindow window, ConfigBase config, String path) {
        super(window, config, path, Translator.translate("!!Dokumentation"), true);
        // The form is built with a null translator, which each control receives through
        // applyTranslator.
        createLayout(null);
        buildControls();
    }

    /**
     * Returns a new, separate page on the same window and config but a different path; nothing
     * from this instance's controls carries over.
     */
    public DocumentationSettings withPath(String path) {
        return new DocumentationSettings(getWindow(), getConfig(), path);
    }

    @Override
    protected void saveSettings() {
        // The six plain values are written as one batch: flushBatch commits them, and any failure
        // cancels the batch and rethrows.
        config.beginBatch();
        try {
            config.setBooleanValue(path + "/rootFromDwk", panel.checkboxRootFromDwk.isSelected());
            // Both path fields are stored through getRelativePath, and they are saved even while
            // their "from DWK" box is checked.
            config.setRawString(path + "/root", panel.textfieldDocuRoot.getRelativePath());
            config.setBooleanValue(path + "/indexDirFromDwk", panel.checkboxIndexDirFromDwk.isSelected());
            config.setRawString(path + "/indexDir", panel.textfieldIndexDir.getRelativePath());
            config.setBooleanValue(path + "/showDownloadIcon", panel.checkboxShowDownloadIcon.isSelected());
            config.setBooleanValue(path + "/downloadExternalDocu", panel.checkboxDownloadExternalDocu.isSelected());
            config.flushBatch();
        }
        catch (Throwable e) {
            config.cancelBatch();
            throw e;
        }
        // The tables write after the batch is flushed and outside it, so a failure here leaves the
        // plain values already committed.
        permittedDirsTable.saveValues();
        regexpTable.saveValues();
    }

    @Override
    protected void loadSettings() {
        // Defaults when a key is missing: both "from DWK" boxes checked, both paths empty, and
        // both download boxes unchecked.
        panel.checkboxRootFromDwk.setSelected4(config.getBooleanValue(path + "/rootFromDwk", true));
        panel.textfieldDocuRoot.setPath(config.readString(path + "/root", ""));
        // Called directly, with a null event that the handler never reads, so the enabled state of
        // the root field matches the loaded checkbox value.
        onRootFromDwkChanged(null);
        panel.checkboxIndexDirFromDwk.setSelected4(config.getBooleanValue(path + "/indexDirFromDwk", true));
        panel.textfieldIndexDir.setPath(config.readString(path + "/indexDir", ""));
        // Same sync for the index directory, done after its checkbox and path are loaded.
        onIndexDirFromDwkChanged(null);
        panel.checkboxShowDownloadIcon.setSelected4(config.getBooleanValue(path + "/showDownloadIcon", false));
        panel.checkboxDownloadExternalDocu.setSelected4(config.getBooleanValue(path + "/downloadExternalDocu", false));
        // Each loadValues clears its rows first, so loading again does not duplicate entries.
        permittedDirsTable.loadValues();
        regexpTable.loadValues();
    }

    /**
     * A checked box means the root comes from the DWK file, so the manual field and its label are
     * disabled; the text stays and is still saved.
     */
    private void onRootFromDwkChanged(ControlEvent event) {
        panel.textfieldDocuRoot.setEnabled(!panel.checkboxRootFromDwk.isSelected());
        panel.labelDocuRoot.setEnabled(!panel.checkboxRootFromDwk.isSelected());
    }

    /**
     * Mirrors onRootFromDwkChanged for the full-text index directory.
     */
    private void onIndexDirFromDwkChanged(ControlEvent event) {
        panel.textfieldIndexDir.setEnabled(!panel.checkboxIndexDirFromDwk.isSelected());
        panel.labelIndexDir.setEnabled(!panel.checkboxIndexDirFromDwk.isSelected());
    }

    @Override
    public ConfigPanelModel createRootNode() {
        // Root node with an empty sub-path and this page's translated title.
        rootNode = new ConfigPanelModel(this, "", true, title);
        return rootNode;
    }

    @Override
    public GuiPanel createContent() {
        // Hands out the single form panel built in createLayout; the same instance is returned on
        // each call.
        return panel;
    }

    @Override
    public String defaultPath() {
        return "ippsettings/documentation";
    }

    /**
     * Sets up both file choosers and section visibility, then builds the two tables and appends
     * them to the form panel below the controls it already holds.
     */
    private void buildControls() {
        panel.textfieldDocuRoot.setPurpose(FileChooserPurpose.OPEN);
        panel.textfieldDocuRoot.setFileMode(1);
        // Both choosers get the same purpose, file mode and root directories, taken from
        // ApplicationDirs.getConfigBaseDirs().
        panel.textfieldDocuRoot.setRootFiles(ApplicationDirs.getConfigBaseDirs());
        panel.textfieldIndexDir.setPurpose(FileChooserPurpose.OPEN);
        panel.textfieldIndexDir.setFileMode(1);
        panel.textfieldIndexDir.setRootFiles(ApplicationDirs.getConfigBaseDirs());
        // These controls are shown only when isJ2EE is true; labelRegExpDbPath starts hidden in
        // the form and is switched on here in that case.
        boolean isJ2EE = AbstractApplication.isJ2EE();
        panel.separatorTop.setVisible(isJ2EE);
        panel.separatorBottom.setVisible(isJ2EE);
        panel.labelPermittedDirs.setVisible(isJ2EE);
        panel.labelRegExpDbPath.setVisible(isJ2EE);
        panel.labelDownloadExternalDocu.setVisible(isJ2EE);
        panel.checkboxDownloadExternalDocu.setVisible(isJ2EE);
        // Template cell for column 0, kept in a local so its width can be set after the table has
        // measured column 1.
        GuiTextField dirField = new GuiTextField();
        // Cell order is fixed: column 0 is a text field and column 1 a checkbox, and the casts in
        // saveValues and addEntry rely on it.
        List<AbstractGuiControl> cols = Arrays.asList(dirField, new CheckBox());

        permittedDirsTable = new PathTablePanel(Arrays.asList("!!Verzeichnis", "!!Rekursiv"), cols) {
            @Override
            protected void loadValues() {
                // Rows are rebuilt from scratch from the two stored keys.
                clearRows();
                // Non-recursive entries are added first, then recursive ones. Example:
                // non-recursive "a|b" and recursive "c" give rows a (unchecked), b (unchecked), c
                // (checked), then one blank row.
                for (String entry : StringUtil.splitTokens(config.getStringValue(path + "/permittedDirsNonRecursive", ""), "|", false)) {
                    addEntry(entry, false);
                }
                for (String entry : StringUtil.splitTokens(config.getStringValue(path + "/permittedDirsRecursive", ""), "|", false)) {
                    addEntry(entry, true);
                }
                // A trailing blank row gives room for a new entry; blank rows are skipped on save.
                addEmptyRow();
            }

            @Override
            protected void saveValues() {
                List<String> nonRecursiveList = new ArrayList<>();
                List<String> recursiveList = new ArrayList<>();
                // Only rows before getRowCount() are read. Rows whose directory text is empty are
                // dropped. Example: "a" unchecked and "b" checked store "a" and "b" in separate
                // keys.
                for (int i = 0; i < getTable().getRowCount(); i++) {
                    // Column 0 must be a GuiTextField and column 1 a CheckBox, as set in cols.
                    String key = ((GuiTextField)getCell(i, 0)).getText();
                    if (!StringUtil.allEmpty(key)) {
                        ((((CheckBox)getCell(i, 1)).isSelected() ? recursiveList : nonRecursiveList))
                                .add(key);
                    }
                }
                // Both keys are rewritten on every save, so rows removed in the table drop out of
                // the config too.
                config.setStringValue(path + "/permittedDirsNonRecursive", StringUtil.join(nonRecursiveList, "|"));
                config.setStringValue(path + "/permittedDirsRecursive", StringUtil.join(recursiveList, "|"));
            }

            // Takes cells from getCells, fills them, and adds them as one row; the cast order
            // follows cols.
            private void addEntry(String dir, boolean isRecursive) {
                List<AbstractGuiControl> cols = getCells();
                GuiTextField field1 = (GuiTextField)cols.get(0);
                CheckBox checkBox = (CheckBox)cols.get(1);

                field1.setText(dir);
                checkBox.setSelected4(isRecursive);
                addCells(field1, checkBox);
            }
        };
        // Placed at grid row 35, spanning both columns, between the permitted-directories heading
        // (row 21) and the regex heading (row 40).
        permittedDirsTable.setConstraints(new GridBagConstraintsData(0, 35, 2, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0));
        Table tableView = permittedDirsTable.getTable();
        tableView.setMinimumWidth(500);
        // Text column width is 500 minus column 1's width minus 16. Example: with column 1 at 60,
        // the width is 500 - 60 - 16 = 424. Minimum and maximum are equal, so the width is fixed.
        dirField.setMinimumWidth(500 - tableView.getColumnWidth(1) - 16);
        dirField.setMaximumWidth(500 - tableView.getColumnWidth(1) - 16);
        // Height is font size + 2 + vertical spacing. Example: 12 + 2 + 4 = 18.
        dirField.setMaximumHeight(dirField.getFontSize() + 2 + dirField.getVerticalSpacing());
        // Gives the table a blank row before any load; loadValues later clears and rebuilds the
        // rows.
        permittedDirsTable.addEmptyRow();
        panel.addChild2(permittedDirsTable.initLayout());

        GuiTextField pathField = new GuiTextField();
        // Path and replacement columns are each fixed at 240 wide, with the same height rule as
        // dirField.
        pathField.setMinimumWidth(240);
        pathField.setMaximumWidth(240);
        pathField.setMaximumHeight(pathField.getFontSize() + 2 + pathField.getVerticalSpacing());

        GuiTextField replacementField = new GuiTextField();
        replacementField.setMinimumWidth(240);
        replacementField.setMaximumWidth(240);
        replacementField.setMaximumHeight(replacementField.getFontSize() + 2 + replacementField.getVerticalSpacing());

        regexpTable = new PathTablePanel(Arrays.asList("!!Pfad", "!!Ersetzung"), Arrays.asList(pathField, replacementField)) {
                @Override
                protected void loadValues() {
                    // Stored entries are separated by "|", and each entry holds key and
                    // replacement separated by ",".
                    clearRows();
                    for (String entry : StringUtil.splitTokens(config.getStringValue(path + "/regexpDbPaths", ""), "|", false)) {
                        // Example: "x,y" becomes key x and value y, and "x" becomes key x with an
                        // empty value. Any parts after the second are not read.
                        String[] keyValue = StringUtil.splitOn(entry, ",", false);
                        addPair(keyValue[0] , keyValue.length > 1 ? keyValue[1]  : "");
                    }
                    addEmptyRow();
                }

                @Override
                protected void saveValues() {
                    List<String> vals = new ArrayList<>();
                    // Rows with an empty path are skipped, whatever their replacement holds.
                    for (int i = 0; i < getTable().getRowCount(); i++) {
                        String key = ((GuiTextField)getCell(i, 0)).getText();
                        if (!StringUtil.allEmpty(key)) {
                            String value = ((GuiTextField)getCell(i, 1)).getText();
                            // Key and value are joined with ",", then a trailing "," is removed.
                            // Example: "a" with "b" gives "a,b", and "a" with "" gives "a".
                            // Because "|" and "," act as separators, neither character round-trips
                            // inside a key or value.
                            vals.add(StringUtil.removeTrailingString(StringUtil.joinWith(",", key, value), ","));
                        }
                    }
                    // The whole list is rewritten on each save.
                    config.setStringValue(path + "/regexpDbPaths", StringUtil.join(vals, "|"));
                }

                // Fills cells from getCells with key and value and adds them as one row.
                private void addPair(String key, String value) {
                    List<AbstractGuiControl> cols = getCells();
                    GuiTextField field1 = (GuiTextField)cols.get(0);
                    GuiTextField field2 = (GuiTextField)cols.get(1);

                    field1.setText(key);
                    field2.setText(value);
                    addCells(field1, field2);
                }
            };
        // Grid row 41, just below the regex heading (row 40) and above separatorBottom (row 45).
        regexpTable.setConstraints(new GridBagConstraintsData(0, 41, 2, 1, 0.0, 0.0,
                                                 "w", "n", 4, 0, 0, 0));
        // The tooltip says that an empty replacement value selects the configured document path.
        regexpTable.setTooltip("!!Bei leerem Ersetzungswert wird der konfigurierte Pfad für Dokumente gewählt");
        regexpTable.addEmptyRow();
        Table regexpTableView = regexpTable.getTable();
        // Minimum and maximum width are equal, fixing this table at 500.
        regexpTableView.setMinimumWidth(500);
        regexpTableView.setMaximumWidth(500);
        panel.addChild2(regexpTable.initLayout());
        // Both tables are shown only when isJ2EE is true, matching their headings and separators.
        permittedDirsTable.initLayout().setVisible(isJ2EE);
        regexpTable.initLayout().setVisible(isJ2EE);
    }

    @Override
    protected void createLayout(Translator t) {
        // Builds the form with the translator passed in; the constructor passes null.
        panel = new DocumentationFormPanel(t);
        // Design resolution 96, the same value every child control uses.
        panel.setDesignResolution(96);
    }

    @Override
    public ConfigPanelBase createSubPanel(String path) {
        // Sub-panels are fresh instances for the given path; see withPath.
        return withPath(path);
    }

    /**
     * Adds load and save hooks to RowTablePanel, so the outer page can read and write both tables
     * the same way.
     */
    private static abstract class PathTablePanel extends RowTablePanel {

        public PathTablePanel(List<String> colTitles, List<? extends AbstractGuiControl> cells) {
            super(colTitles, cells);
        }

        protected abstract void loadValues();

        protected abstract void saveValues();
    }

    /**
     * Non-static inner class, so its checkbox listeners can call the outer page's enable handlers;
     * the outer class reads its private fields directly.
     */
    private class DocumentationFormPanel extends GuiPanel {

        private GuiLabel labelRootFromDwk;
        private CheckBox checkboxRootFromDwk;
        private GuiLabel labelDocuRoot;
        private GuiFileChooserTextfield textfieldDocuRoot;
        private GuiLabel docuRootHint;
        private GuiLabel labelIndexDirFromDwk;
        private CheckBox checkboxIndexDirFromDwk;
        private GuiLabel labelIndexDir;
        private GuiFileChooserTextfield textfieldIndexDir;
        private GuiLabel indexDirHint;
        private GuiSeparator separatorTop;
        private GuiLabel labelPermittedDirs;
        private GuiLabel labelRegExpDbPath;
        private GuiSeparator separatorBottom;
        private GuiLabel labelShowDownloadIcon;
        private CheckBox checkboxShowDownloadIcon;
        private GuiLabel labelDownloadExternalDocu;
        private CheckBox checkboxDownloadExternalDocu;

        /**
         * Every control gets design resolution 96, this translator and resolution scaling. Grid
         * rows run from 2 to 55 with gaps, and the outer class fills rows 35 and 41 with the
         * tables. Column 0 holds right-aligned labels anchored "e", and column 1 holds inputs
         * anchored "w".
         */
        private DocumentationFormPanel(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);

            LayoutGridBag layoutGridBag = new LayoutGridBag();
            // With centering off, the grid keeps to the top-left instead of floating in the middle
            // of the panel.
            layoutGridBag.setCentered(false);
            setLayout(layoutGridBag);

            // labelRootFromDwk
            labelRootFromDwk = new GuiLabel();
            labelRootFromDwk.setName("labelRootFromDwk");
            labelRootFromDwk.setDesignResolution(96);
            labelRootFromDwk.applyTranslator(translator);
            labelRootFromDwk.setScaleForResolution(true);
            labelRootFromDwk.setText("!!Pfad für Dokumente aus DWK Projektdatei übernehmen:");
            labelRootFromDwk.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData labelRootFromDwkConstraints = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "e", "n", 8, 8, 0, 4);
            labelRootFromDwk.setConstraints(labelRootFromDwkConstraints);
            addChild2(labelRootFromDwk);

            // checkboxRootFromDwk
            checkboxRootFromDwk = new CheckBox();
            checkboxRootFromDwk.setName("checkboxRootFromDwk");
            checkboxRootFromDwk.setDesignResolution(96);
            checkboxRootFromDwk.applyTranslator(translator);
            checkboxRootFromDwk.setScaleForResolution(true);
            // Starts checked, matching the load default for rootFromDwk.
            checkboxRootFromDwk.setSelected4(true);
            // Re-applies the enabled state of the root path field whenever the box changes.
            checkboxRootFromDwk.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent __event) {
                    onRootFromDwkChanged(__event);
                }
            });
            GridBagConstraintsData checkboxRootFromDwkConstraints = new GridBagConstraintsData(1, 2, 1, 1, 0.0, 0.0, "w", "n", 8, 0, 0, 0);
            checkboxRootFromDwk.setConstraints(checkboxRootFromDwkConstraints);
            addChild2(checkboxRootFromDwk);

            // labelDocuRoot
            labelDocuRoot = new GuiLabel();
            labelDocuRoot.setName("labelDocuRoot");
            labelDocuRoot.setDesignResolution(96);
            labelDocuRoot.applyTranslator(translator);
            labelDocuRoot.setScaleForResolution(true);
            labelDocuRoot.setText("!!Pfad für Dokumente:");
            labelDocuRoot.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData labelDocuRootConstraints = new GridBagConstraintsData(0, 5, 1, 1, 0.0, 0.0, "e", "n", 4, 8, 0, 4);
            labelDocuRoot.setConstraints(labelDocuRootConstraints);
            addChild2(labelDocuRoot);

            // textfieldDocuRoot
            textfieldDocuRoot = new GuiFileChooserTextfield();
            textfieldDocuRoot.setName("textfieldDocuRoot");
            textfieldDocuRoot.setDesignResolution(96);
            textfieldDocuRoot.applyTranslator(translator);
            textfieldDocuRoot.setScaleForResolution(true);
            textfieldDocuRoot.setMinimumWidth(200);
            textfieldDocuRoot.setMaximumWidth(350);

            // docuRootHint
            docuRootHint = new GuiLabel();
            docuRootHint.setName("VYC102655");
            docuRootHint.setDesignResolution(96);
            docuRootHint.applyTranslator(translator);
            docuRootHint.setScaleForResolution(true);
            docuRootHint.setText("!!Relativ zur Konfigurationsdatei oder absolut");
            // The hint label is never added as a child; it is shown only as the path field's
            // tooltip.
            textfieldDocuRoot.setTooltipControl(docuRootHint);
            GridBagConstraintsData textfieldDocuRootConstraints = new GridBagConstraintsData(1, 5, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfieldDocuRoot.setConstraints(textfieldDocuRootConstraints);
            addChild2(textfieldDocuRoot);

            // labelIndexDirFromDwk
            labelIndexDirFromDwk = new GuiLabel();
            labelIndexDirFromDwk.setName("labelIndexDirFromDwk");
            labelIndexDirFromDwk.setDesignResolution(96);
            labelIndexDirFromDwk.applyTranslator(translator);
            labelIndexDirFromDwk.setScaleForResolution(true);
            labelIndexDirFromDwk.setText("!!Pfad für Volltextindex aus DWK Projektdatei übernehmen:");
            labelIndexDirFromDwk.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData labelIndexDirFromDwkConstraints = new GridBagConstraintsData(0, 7, 1, 1, 0.0, 0.0, "e", "n", 4, 8, 0, 4);
            labelIndexDirFromDwk.setConstraints(labelIndexDirFromDwkConstraints);
            addChild2(labelIndexDirFromDwk);

            // checkboxIndexDirFromDwk
            checkboxIndexDirFromDwk = new CheckBox();
            checkboxIndexDirFromDwk.setName("checkboxIndexDirFromDwk");
            checkboxIndexDirFromDwk.setDesignResolution(96);
            checkboxIndexDirFromDwk.applyTranslator(translator);
            checkboxIndexDirFromDwk.setScaleForResolution(true);
            // Starts checked, matching the load default for indexDirFromDwk.
            checkboxIndexDirFromDwk.setSelected4(true);
            // Re-applies the enabled state of the index path field whenever the box changes.
            checkboxIndexDirFromDwk.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent __event) {
                    onIndexDirFromDwkChanged(__event);
                }
            });
            GridBagConstraintsData checkboxIndexDirFromDwkConstraints = new GridBagConstraintsData(1, 7, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            checkboxIndexDirFromDwk.setConstraints(checkboxIndexDirFromDwkConstraints);
            addChild2(checkboxIndexDirFromDwk);

            // labelIndexDir
            labelIndexDir = new GuiLabel();
            labelIndexDir.setName("labelIndexDir");
            labelIndexDir.setDesignResolution(96);
            labelIndexDir.applyTranslator(translator);
            labelIndexDir.setScaleForResolution(true);
            labelIndexDir.setText("!!Pfad für Volltextindex:");
            labelIndexDir.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData labelIndexDirConstraints = new GridBagConstraintsData(0, 10, 1, 1, 0.0, 0.0, "e", "n", 4, 8, 0, 4);
            labelIndexDir.setConstraints(labelIndexDirConstraints);
            addChild2(labelIndexDir);

            // textfieldIndexDir
            textfieldIndexDir = new GuiFileChooserTextfield();
            textfieldIndexDir.setName("textfieldIndexDir");
            textfieldIndexDir.setDesignResolution(96);
            textfieldIndexDir.applyTranslator(translator);
            textfieldIndexDir.setScaleForResolution(true);
            textfieldIndexDir.setMinimumWidth(200);
            textfieldIndexDir.setMaximumWidth(350);

            // indexDirHint
            indexDirHint = new GuiLabel();
            indexDirHint.setName("TUS102673");
            indexDirHint.setDesignResolution(96);
            indexDirHint.applyTranslator(translator);
            indexDirHint.setScaleForResolution(true);
            indexDirHint.setText("!!Relativ zur Konfigurationsdatei oder absolut");
            // Same tooltip-only hint as for the document root.
            textfieldIndexDir.setTooltipControl(indexDirHint);
            GridBagConstraintsData textfieldIndexDirConstraints = new GridBagConstraintsData(1, 10, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            textfieldIndexDir.setConstraints(textfieldIndexDirConstraints);
            addChild2(textfieldIndexDir);

            // separatorTop
            separatorTop = new GuiSeparator();
            separatorTop.setName("permittedDirsSeparatorTop");
            separatorTop.setDesignResolution(96);
            separatorTop.applyTranslator(translator);
            separatorTop.setScaleForResolution(true);
            // A two-pixel rule that fills horizontally ("h") across both columns, opening the
            // J2EE-only section.
            separatorTop.setMinimumHeight(2);
            GridBagConstraintsData separatorTopConstraints = new GridBagConstraintsData(0, 20, 2, 1, 0.0, 0.0, "c", "h", 8, 0, 0, 0);
            separatorTop.setConstraints(separatorTopConstraints);
            addChild2(separatorTop);

            // labelPermittedDirs
            labelPermittedDirs = new GuiLabel();
            labelPermittedDirs.setName("labelPermittedDirs");
            labelPermittedDirs.setDesignResolution(96);
            labelPermittedDirs.applyTranslator(translator);
            labelPermittedDirs.setScaleForResolution(true);
            labelPermittedDirs.setFontStyleByIndex(1);
            labelPermittedDirs.setText("!!Erlaubte Verzeichnisse:");
            GridBagConstraintsData labelPermittedDirsConstraints = new GridBagConstraintsData(0, 21, 2, 1, 0.0, 0.0, "w", "n", 8, 8, 0, 4);
            labelPermittedDirs.setConstraints(labelPermittedDirsConstraints);
            addChild2(labelPermittedDirs);

            // labelRegExpDbPath
            labelRegExpDbPath = new GuiLabel();
            labelRegExpDbPath.setName("labelRegExpDbPath");
            labelRegExpDbPath.setDesignResolution(96);
            labelRegExpDbPath.applyTranslator(translator);
            labelRegExpDbPath.setScaleForResolution(true);
            // Hidden at first; buildControls shows it only when isJ2EE is true.
            labelRegExpDbPath.setVisible(false);
            labelRegExpDbPath.setFontStyleByIndex(1);
            labelRegExpDbPath.setText("!!Regex-Liste für Korrektur DB-Pfad:");
            GridBagConstraintsData labelRegExpDbPathConstraints = new GridBagConstraintsData(0, 40, 1, 1, 0.0, 0.0, "w", "n", 4, 8, 0, 4);
            labelRegExpDbPath.setConstraints(labelRegExpDbPathConstraints);
            addChild2(labelRegExpDbPath);

            // separatorBottom
            separatorBottom = new GuiSeparator();
            separatorBottom.setName("permittedDirsSeparatorBottom");
            separatorBottom.setDesignResolution(96);
            separatorBottom.applyTranslator(translator);
            separatorBottom.setScaleForResolution(true);
            separatorBottom.setMinimumHeight(2);
            GridBagConstraintsData separatorBottomConstraints = new GridBagConstraintsData(0, 45, 2, 1, 0.0, 0.0, "c", "h", 8, 0, 0, 0);
            separatorBottom.setConstraints(separatorBottomConstraints);
            addChild2(separatorBottom);

            // labelShowDownloadIcon
            labelShowDownloadIcon = new GuiLabel();
            labelShowDownloadIcon.setName("labelShowDownloadIcon");
            labelShowDownloadIcon.setDesignResolution(96);
            labelShowDownloadIcon.applyTranslator(translator);
            labelShowDownloadIcon.setScaleForResolution(true);
            // Hidden here, and no code in this class shows it; its checkbox value is still loaded
            // and saved.
            labelShowDownloadIcon.setVisible(false);
            labelShowDownloadIcon.setText("!!Download-Icon anzeigen:");
            labelShowDownloadIcon.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData labelShowDownloadIconConstraints = new GridBagConstraintsData(0, 50, 1, 1, 0.0, 0.0, "e", "n", 8, 8, 0, 4);
            labelShowDownloadIcon.setConstraints(labelShowDownloadIconConstraints);
            addChild2(labelShowDownloadIcon);

            // checkboxShowDownloadIcon
            checkboxShowDownloadIcon = new CheckBox();
            checkboxShowDownloadIcon.setName("checkboxShowDownloadIcon");
            checkboxShowDownloadIcon.setDesignResolution(96);
            checkboxShowDownloadIcon.applyTranslator(translator);
            checkboxShowDownloadIcon.setScaleForResolution(true);
            // Hidden like its label, though saveSettings still writes its state under
            // showDownloadIcon.
            checkboxShowDownloadIcon.setVisible(false);
            GridBagConstraintsData checkboxShowDownloadIconConstraints = new GridBagConstraintsData(1, 50, 1, 1, 0.0, 0.0, "w", "n", 8, 0, 0, 0);
            checkboxShowDownloadIcon.setConstraints(checkboxShowDownloadIconConstraints);
            addChild2(checkboxShowDownloadIcon);

            // labelDownloadExternalDocu
            labelDownloadExternalDocu = new GuiLabel();
            labelDownloadExternalDocu.setName("labelDownloadExternalDocu");
            labelDownloadExternalDocu.setDesignResolution(96);
            labelDownloadExternalDocu.applyTranslator(translator);
            labelDownloadExternalDocu.setScaleForResolution(true);
            labelDownloadExternalDocu.setText("!!Herunterladen und externe Anzeige von Dokumenten erlauben");
            labelDownloadExternalDocu.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData labelDownloadExternalDocuConstraints = new GridBagConstraintsData(0, 55, 1, 1, 0.0, 0.0, "e", "n", 4, 8, 0, 4);
            labelDownloadExternalDocu.setConstraints(labelDownloadExternalDocuConstraints);
            addChild2(labelDownloadExternalDocu);

            // checkboxDownloadExternalDocu
            checkboxDownloadExternalDocu = new CheckBox();
            checkboxDownloadExternalDocu.setName("checkboxDownloadExternalDocu");
            checkboxDownloadExternalDocu.setDesignResolution(96);
            checkboxDownloadExternalDocu.applyTranslator(translator);
            checkboxDownloadExternalDocu.setScaleForResolution(true);
            GridBagConstraintsData checkboxDownloadExternalDocuConstraints = new GridBagConstraintsData(1, 55, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 0, 0);
            checkboxDownloadExternalDocu.setConstraints(checkboxDownloadExternalDocuConstraints);
            addChild2(checkboxDownloadExternalDocu);

        }
    }
}
