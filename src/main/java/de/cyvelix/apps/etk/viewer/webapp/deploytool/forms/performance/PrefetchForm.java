/*
 * Builds a dialog that lists the database tables of a project and lets the user choose which of
 * them are stored as the prefetch selection in the settings, under the form's variant. The
 * constructor builds the panel, fills one row per table from the selection read for the variant,
 * and opens a project database. showDialog starts a background task that samples each table to
 * estimate record count, memory and load time. The task writes raw numbers into the row labels and
 * passes display text to the UI thread. On OK the checked rows are written back under a fixed key
 * in one transaction.
 */
package de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.performance;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableCell;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.TableCellOption;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.CharsetCodec;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Every read or write of the shared settings object happens inside synchronized (settings),
 * because the read or write variant and direct access are switched for the call and restored
 * afterwards.
 */
public class PrefetchForm implements EtkDbConst {

    /**
     * Shared with other code, so it serves as the lock for the temporary variant and direct-access
     * switches.
     */
    private final ConfigBase settings;
    /**
     * Variant used to read the selection in loadTableRows and to write it in saveSelection;
     * setVariant does not reload rows that already exist.
     */
    private String variant;
    private EtkAppConfig etkConfig;
    /**
     * One entry per table row, in the same order as the rows added to panel.table; saveSelection
     * uses the list index as the key suffix.
     */
    private List<TableRow> tableRows;
    /**
     * Null until showDialog starts calculateSizes; the checkbox handler and the closing handler
     * read it into a local before use.
     */
    private ExecutionResult runningTask;

    /**
     * Settings key whose child keys each hold one selected table name; saveSelection deletes and
     * rewrites the whole subtree.
     */
    public static String XML_CONFIG_PATH_BASE = "dwsettings/performanceSettings/PrefetchSettings";
    /**
     * Tables with these exact names are never shown, so they can never be selected.
     */
    public static String[] EXCLUDED_TABLES = new String[] { "SPRACHE", "ICONS", "ENUM", "ENUMLINK" };

    /**
     * Label that also keeps the raw number behind its formatted text; the value is 0 until the
     * size task sets it, and the sums and column values read it.
     */
    class SizeLabel extends GuiLabel {

        long value;
    }

    /**
     * Links a table name to its three size labels and its checkbox, so the size task and the sum
     * logic need not look into table cells.
     */
    class TableRow {

        String tableName;
        SizeLabel countLabel;
        SizeLabel memoryLabel;
        SizeLabel durationLabel;
        CheckBox checkBox;

        public TableRow(String tableName, SizeLabel countLabel, SizeLabel memLabel, SizeLabel timeLabel, CheckBox checkBox) {
            this.tableName = tableName;
            this.countLabel = countLabel;
            this.memoryLabel = memLabel;
            this.durationLabel = timeLabel;
            this.checkBox = checkBox;
        }
    }

    /**
     * Stays null when initDatabase cannot load a project; hasDatabase reports this.
     */
    private CachedEtkDb database;

    /**
     * The order matters: createPanel must run first because initTableColumns writes into
     * panel.table; initDatabase comes last and only sets the database used later by
     * calculateSizes.
     */
    public PrefetchForm(ConfigBase settings, String variant, EtkAppConfig etkConfig) {
        this.settings = settings;
        this.variant = variant;
        this.etkConfig = etkConfig;

        createPanel(null);
        initTableColumns();
        initDatabase();
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    /**
     * Sets six header columns whose order must match the cells added in addTableRow (checkbox
     * panel, name, description, count, memory, duration), loads the rows, then registers value
     * providers for columns 0, 3, 4 and 5.
     */
    public void initTableColumns() {
        SortedTableModel tableModel = new SortedTableModel();
        tableModel.addTextColumn(Translator.translate("!!Aktiv"), 45);
        tableModel.addTextColumn(Translator.translate("!!Tabellenname"), 155);
        tableModel.addTextColumn(Translator.translate("!!Bezeichnung"), 190);
        tableModel.addTextColumn(Translator.translate("!!Anzahl Datensätze"), 120);
        tableModel.addTextColumn(Translator.translate("!!Geschätzter Speicherbedarf"), 175);
        tableModel.addTextColumn(Translator.translate("!!Geschätzte Dauer"), 125);
        panel.table.setHeader(tableModel);
        loadTableRows();

        // Column 0 holds a panel around the checkbox, so the value is taken from the panel's first
        // child; any other control yields "false".
        panel.table.setCellDecoration(0, (table, rowIndex, colIndex) -> {
            TableCell cell = table.getCell(rowIndex, colIndex);
            if (!(cell.getControl() instanceof GuiPanel)) {
                return "false";
            }
            CheckBox checkBox = (CheckBox)((GuiPanel)cell.getControl()).getChildren().get(0);
            return checkBox.isSelected() ? "true" : "false";
        });

        // Columns 3 to 5 return the raw SizeLabel number as text (for example 82000000 rather than
        // "78 MB"), or an empty string if the cell holds another control.
        panel.table.setCellDecoration(3, (table, rowIndex, colIndex) -> {
            TableCell cell = table.getCell(rowIndex, colIndex);
            if (!(cell.getControl() instanceof SizeLabel)) {
                return "";
            }
            return Long.toString(((SizeLabel)cell.getControl()).value);
        });

        panel.table.setCellDecoration(4, (table, rowIndex, colIndex) -> {
            TableCell cell = table.getCell(rowIndex, colIndex);
            if (!(cell.getControl() instanceof SizeLabel)) {
                return "";
            }
            return Long.toString(((SizeLabel)cell.getControl()).value);
        });

        panel.table.setCellDecoration(5, (table, rowIndex, colIndex) -> {
            TableCell cell = table.getCell(rowIndex, colIndex);
            if (!(cell.getControl() instanceof SizeLabel)) {
                return "";
            }
            return Long.toString(((SizeLabel)cell.getControl()).value);
        });
    }

    /**
     * Reads the saved selection under this form's variant, then builds the list of shown tables
     * and adds a row for each.
     */
    public void loadTableRows() {
        TableConfigSet selectedTables;

        // The read variant is switched only inside the lock and restored in finally, so other
        // users of settings never see this form's variant, even if reading fails.
        synchronized (settings) {
            String oldVariant = settings.getReadVariant();
            settings.setReadVariant(variant);
            try {
                selectedTables = readTableConfigs(settings);
            } finally {
                settings.setReadVariant(oldVariant);
            }
        }


        List<DbAttributeTable> dbTables = new ArrayList<DbAttributeTable>();
        List<DbAttributeTable> specialTables = new ArrayList<DbAttributeTable>();
        List<String> excludeTables = Arrays.asList(EXCLUDED_TABLES);
        // Excluded names and virtual tables are dropped; tables with a changeable name go to a
        // separate list.
        for (DbAttributeTable dbAttributeTable : etkConfig.getDbConfig().getTables()) {
            if (excludeTables.contains(dbAttributeTable.getName())) {
                continue;
            }
            if (dbAttributeTable.isVirtual()) {
                continue;
            }
            if (dbAttributeTable.isNameChangeable()) {
                specialTables.add(dbAttributeTable);
            } else {
                dbTables.add(dbAttributeTable);
            }
        }

        // Only tables with a changeable name are sorted by name; the others keep the order
        // returned by the database configuration.
        Collections.sort(specialTables, new Comparator<DbAttributeTable>() {
            @Override
            public int compare(DbAttributeTable o1, DbAttributeTable o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        // Tables with a changeable name therefore always come after all other tables in the list.
        dbTables.addAll(specialTables);

        tableRows = new ArrayList<TableRow>();
        for (DbAttributeTable dbTable : dbTables) {
            addTableRow(selectedTables, dbTable, dbTable.getName());
        }
    }

    /**
     * Adds one table row and its matching TableRow entry; the size labels start as "..." with
     * value 0 until calculateSizes fills them.
     */
    private void addTableRow(TableConfigSet selectedTables, DbAttributeTable currentTable, String tableName) {
        de.cyvelix.framework.modules.gui.controls.table.TableRow newRow = new de.cyvelix.framework.modules.gui.controls.table.TableRow();

        CheckBox checkBox = new CheckBox();
        // Sums are recalculated on a checkbox change only once a size task exists and has stopped
        // running; before that the row values are still 0 or incomplete.
        checkBox.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                ExecutionResult oldRunningTask = runningTask;
                if ((oldRunningTask != null) && !oldRunningTask.isRunning()) { // Nur Summen aktualisieren, wenn vorher bereits alle Größen berechnet wurden
                    updateSumLabels();
                }
            }
        });
        // A row is checked when the saved selection holds a TableConfig with exactly this table
        // name.
        checkBox.setSelected(selectedTables.containsTable(currentTable.getName()));
        checkBox.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 1.0, 0.0, "c", "", 0, 0, 0, 0));
        GuiPanel checkBoxPanel = new GuiPanel(new LayoutGridBag());
        checkBoxPanel.setBackgroundColor(DesignColor.transparent);
        checkBoxPanel.addChild2(checkBox);
        // Cells must be added in header order, because the value providers are bound to column
        // indexes 0, 3, 4 and 5.
        newRow.addComponent(checkBoxPanel, TableCellOption.PANEL_CELL);
        GuiLabel nameLabel = new GuiLabel(tableName);
        nameLabel.setFontStyle(DWFontStyle.BOLD);
        newRow.addCell(nameLabel);

        // The origin text is shown when it is non-empty; otherwise the table's default description
        // is used.
        String description = currentTable.getOrigin();
        if (description.isEmpty()) {
            description = currentTable.getDefaultDescription();
        }
        GuiLabel descriptionLabel = new GuiLabel(description);
        newRow.addCell(descriptionLabel);

        // Count, memory and duration labels are right-aligned and keep their numbers in
        // SizeLabel.value for sorting columns and summing.
        SizeLabel sizeLabelCount = new SizeLabel();
        sizeLabelCount.setText("...");
        sizeLabelCount.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
        BorderConstraints alignRight = new BorderConstraints("east");
        sizeLabelCount.setConstraints(alignRight);
        newRow.addCell(sizeLabelCount);

        SizeLabel sizeLabelMemory = new SizeLabel();
        sizeLabelMemory.setText("...");
        sizeLabelMemory.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
        sizeLabelMemory.setConstraints(new BorderConstraints("east"));
        newRow.addCell(sizeLabelMemory);

        SizeLabel sizeLabelDuration = new SizeLabel();
        sizeLabelDuration.setText("...");
        sizeLabelDuration.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
        sizeLabelDuration.setConstraints(new BorderConstraints("east"));
        newRow.addCell(sizeLabelDuration);

        // Added in the same order as the table row, so tableRows index i always describes visible
        // row i.
        tableRows.add(new TableRow(tableName, sizeLabelCount, sizeLabelMemory, sizeLabelDuration, checkBox));

        panel.table.addRow(newRow);
    }

    /**
     * Runs on a session background thread and replaces runningTask; each row is estimated from a
     * sample of at most 250 records scaled up to the full record count.
     */
    protected void calculateSizes() {
        final Session2 session = Session2.getInstance();
        runningTask = session.startDefaultThread(new ExecutionTask() {
            @Override
            public void run(ExecutionResult r) {
                // Anzahl, Speicher und Dauer für jede Tabelle berechnen und anzeigen
                for (TableRow row : tableRows) {
                    // Cancellation is checked once per table, so a table already being sampled
                    // finishes first; the database is then deactivated and the sums are not
                    // updated.
                    if (r.isCanceled()) {
                        database.setActive(false);
                        return;
                    }

                    // Tables missing from the database keep "..." and value 0, so they add nothing
                    // to the sums.
                    if (!database.tableExists(row.tableName)) {
                        continue;
                    }

                    // Only the load of the 250-record sample is timed; counting the records is not
                    // part of the measured duration.
                    long startTime = System.currentTimeMillis();
                    DBDataObjectAttributesList cacheObjects = database.loadAttributesLimited(row.tableName, 250);
                    long endTime = System.currentTimeMillis();
                    long count = database.countRecords(row.tableName);

                    final String countString;
                    row.countLabel.value = count;
                    // The count is formatted with the translator's locale, while the label value
                    // keeps the raw count.
                    countString = NumberFormat.getInstance(Translator.getInstance().getLocale()).format(count);

                    String memory;
                    try {
                        // Average size per sampled record times the full count: 500000 bytes for
                        // 250 records gives 2000 per record; with 10000 records that is 20000000
                        // bytes. An empty sample gives 0.
                        long bytes = Utils.estimateObjectSize(cacheObjects);
                        if (!cacheObjects.isEmpty()) {
                            bytes = (long)((double)bytes / cacheObjects.size() * count);
                        } else {
                            bytes = 0;
                        }
                        // The compound assignment multiplies as double and truncates back to long,
                        // so 20000000 becomes 82000000.
                        bytes *= 4.1;
                        row.memoryLabel.value = bytes;
                        memory = CharsetCodec.formatByteSize(bytes);
                    } catch (Exception e) {
                        Logger2.getInstance().logException(e);
                        memory = "-";
                    }
                    final String memoryString = memory;

                    final String durationString;
                    // Scaled like the memory: 50 ms for 250 sampled records is 0.2 ms per record,
                    // so 10000 records give 2000 ms; an empty sample gives 0.
                    long duration = endTime - startTime;
                    if (!cacheObjects.isEmpty()) {
                        duration = (long)((double)duration / cacheObjects.size() * count);
                    } else {
                        duration = 0;
                    }
                    row.durationLabel.value = duration;
                    durationString = CharsetCodec.formatDuration(duration);

                    // The numbers above are set on the worker thread; only the label texts are
                    // changed through the session's UI queue.
                    session.invokeLaterIfPossible(new Runnable() {
                        @Override
                        public void run() {
                            row.countLabel.setText(countString);
                            row.memoryLabel.setText(memoryString);
                            row.durationLabel.setText(durationString);
                        }
                    });
                }

                // Runs only after every row is done; a cancelled run deactivates the database and
                // returns before this point, leaving the sums as they are.
                updateSumLabels();
                // Deactivates the database after a full run, as the cancel path does.
                database.setActive(false);
            }
        });
    }

    /**
     * True only when initDatabase loaded a project and took its database.
     */
    public boolean hasDatabase() {
        return (database != null);
    }

    /**
     * Gets the project file path while the read variant is switched to this form's variant, then
     * loads that project outside the lock.
     */
    private void initDatabase() {
        String dwkFilePath;
        synchronized (settings) {
            String oldVariant = settings.getReadVariant();
            settings.setReadVariant(variant);
            try {
                dwkFilePath = ViewerStarter.getInstance().getDwkPath();
            } finally {
                settings.setReadVariant(oldVariant);
            }
        }

        // The database stays null if the project cannot be loaded.
        EtkProject project = EtkMiscHelper.loadProjectFromFile(DWFile.fromPath(dwkFilePath), true);
        if (project != null) {
            database = project.getDatabase2();
        }
    }

    /**
     * Called from the size task's thread and from checkbox changes; it shows "..." first, then the
     * totals of the checked rows, both posted through Session2.invokeLater.
     */
    private void updateSumLabels() {
        Session2.invokeLater (new Runnable() {
            @Override
            public void run() {
                panel.sumMemoryValueLabel.setText("...");
                panel.sumTimeValueLabel.setText("...");
            }
        });

        long sumMemory = 0;
        long sumDuration = 0;
        // Reads the raw values, so rows not yet estimated or whose memory estimate failed count as
        // 0.
        for (TableRow row : tableRows) {
            if (row.checkBox.isSelected()) {
                sumMemory += row.memoryLabel.value;
                sumDuration += row.durationLabel.value;
            }
        }

        String sumMemoryString = CharsetCodec.formatByteSize(sumMemory);
        String sumDurationString = CharsetCodec.formatDuration(sumDuration);
        Session2.invokeLater (new Runnable() {
            @Override
            public void run() {
                panel.sumMemoryValueLabel.setText(sumMemoryString);
                panel.sumTimeValueLabel.setText(sumDurationString);
            }
        });
    }

    /**
     * Replaces the stored selection for this form's variant with the checked rows in one
     * transaction, restoring the write variant and direct-access flag afterwards.
     */
    public void saveSelection() {
        synchronized (settings) {
            String oldVariant = settings.getWriteVariant();
            settings.setWriteVariant(variant);
            // The old direct-access state is kept and restored in finally, so the switch stays
            // local to this call.
            boolean exists = settings.isDirectAccess();
            settings.setDirectAccess(true);

            try {
                settings.startTransaction();

                // Deleting the whole subtree first means rows that were unchecked leave no stale
                // entry.
                settings.deleteKey(XML_CONFIG_PATH_BASE);
                for (int i = 0; i < tableRows.size(); i++) {
                    TableRow row = tableRows.get(i);
                    if (row.checkBox.isSelected()) {
                        String tableName = row.tableName;
                        // The suffix is the row index, not a running count: if rows 0 and 3 are
                        // checked the keys are Table0 and Table3, which readTableConfigs reads
                        // back, since it walks all child keys.
                        String currentPathString = XML_CONFIG_PATH_BASE + "/" + "Table" + i;
                        settings.setString(currentPathString, tableName);
                    }
                }

                settings.commitTransaction();
            } catch (Exception e) {
                // On any failure nothing of the new selection is kept; the error is logged and not
                // rethrown.
                settings.rollbackTransaction();
                Logger2.log(LogCategory.CONFIG, LogType.ERROR, e);
            } finally {
                settings.setDirectAccess(exists);
                settings.setWriteVariant(oldVariant);
            }
        }
    }

    /**
     * Opens the modal dialog and saves the selection only when it closes with OK.
     */
    public void showDialog() {
        // The size task starts before the modal dialog is shown, so rows fill in while the dialog
        // is open.
        calculateSizes();

        final GuiWindow dialog = new GuiWindow("!!Prefetch Einstellungen", 850, 650);
        dialog.setLayout(new LayoutBorder());
        GuiPanel dialogPanel = getContentPanel();
        dialogPanel.setConstraints(new BorderConstraints());
        dialog.addChild2(dialogPanel);
        // Closing cancels the size task, which stops before its next table, and hides the dialog.
        dialog.addEventListener(new BaseEventListener("closingEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                ExecutionResult r = runningTask;
                if (r != null) {
                    r.cancel();
                }
                dialog.setVisible(false);
            }
        });
        ModalResult res = dialog.showModal();
        if (res == ModalResult.OK) {
            saveSelection();
        }
    }

    /**
     * Builds a TableConfig per non-empty child value under the base key, reading with whatever
     * read variant settings currently has; direct access is turned on for the read and restored
     * afterwards.
     */
    public static TableConfigSet readTableConfigs(ConfigBase settings) {
        synchronized (settings) {
            boolean exists = settings.isDirectAccess();
            settings.setDirectAccess(true);
            try {
                // Child key names are not interpreted; only their values are used as table names.
                List<String> tables = settings.getChildKeys(XML_CONFIG_PATH_BASE);
                TableConfigSet result = new TableConfigSet();
                for (String table : tables) {
                    String tableName = settings.getString(XML_CONFIG_PATH_BASE + "/" + table, "");
                    // Entries without a value are skipped. Two entries with the same name give two
                    // distinct TableConfig objects in the set.
                    if (tableName.isEmpty()) {
                        continue;
                    }
                    TableConfig tableConfig = new TableConfig(tableName);
                    result.add(tableConfig);
                }
                return result;
            } finally {
                settings.setDirectAccess(exists);
            }
        }
    }

    /**
     * Created by createPanel, which the constructor calls before any method that uses it.
     */
    protected PrefetchPanel panel;

    protected GuiPanel getContentPanel() {
        return panel;
    }

    /**
     * The constructor passes null as translator.
     */
    protected void createPanel(Translator translator) {
        panel = new PrefetchPanel(translator);
        panel.setDesignDpi(96);
    }

    /**
     * Layout of the dialog content: the scrollable table on top, then the estimated totals with a
     * note, a separator and the button panel.
     */
    private class PrefetchPanel extends GuiPanel {

        private ScrollPane scrollPane;
        private Table table;
        private GuiPanel sumPanel;
        private GuiLabel sumMemoryTitleLabel;
        private GuiLabel sumMemoryValueLabel;
        private GuiLabel sumTimeTitleLabel;
        private GuiLabel sumTimeValueLabel;
        private GuiLabel sumComment;
        private GuiSeparator buttonPanelSeparator;
        private GuiButtonPanel buttonPanel;

        private PrefetchPanel(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            // The panel grid is not centered, so the children are placed from the top left.
            LayoutGridBag layoutGridBag2 = new LayoutGridBag();
            layoutGridBag2.setCentered(false);
            setLayout(layoutGridBag2);
            //
            // scrollPane
            //
            scrollPane = new ScrollPane();
            scrollPane.setName("scrollpane");
            scrollPane.setDesignDpi(96);
            scrollPane.applyTranslator(translator);
            scrollPane.setScaleForResolution(true);
            //
            // table
            //
            table = new Table();
            table.setName("table");
            table.setDesignDpi(96);
            table.applyTranslator(translator);
            table.setScaleForResolution(true);
            table.setMinimumWidth(500);
            table.setMinimumHeight(10);
            table.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);

            BorderConstraints borderConstraints3 = new BorderConstraints();
            table.setConstraints(borderConstraints3);

            scrollPane.addChild2(table);

            // The scroll pane is the only child with weights in both directions, so it takes the
            // extra space when the dialog grows.
            GridBagConstraintsData gridBagConstraintsData2 = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 100.0, "c", "b", 4, 4, 4, 4);

            scrollPane.setConstraints(gridBagConstraintsData2);
            addChild2(scrollPane);
            //
            // sumPanel
            //
            sumPanel = new GuiPanel();
            sumPanel.setName("sumPanel");
            sumPanel.setDesignDpi(96);
            sumPanel.applyTranslator(translator);
            sumPanel.setScaleForResolution(true);
            sumPanel.setMinimumWidth(10);
            sumPanel.setMinimumHeight(10);
            LayoutGridBag layoutGridBag = new LayoutGridBag();
            sumPanel.setLayout(layoutGridBag);
            //
            // sumMemoryTitleLabel
            //
            sumMemoryTitleLabel = new GuiLabel();
            sumMemoryTitleLabel.setName("sumMemoryTitleLabel");
            sumMemoryTitleLabel.setDesignDpi(96);
            sumMemoryTitleLabel.applyTranslator(translator);
            sumMemoryTitleLabel.setScaleForResolution(true);
            sumMemoryTitleLabel.setMinimumWidth(10);
            sumMemoryTitleLabel.setMinimumHeight(10);
            sumMemoryTitleLabel.setText("!!Geschätzter Gesamtspeicherbedarf:");

            // In the sums grid the titles sit in column 0 aligned east and the values in column 1
            // aligned west, so each title stands next to its value.
            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "e", "n", 0, 0, 0, 6);
            sumMemoryTitleLabel.setConstraints(gridBagConstraintsData);
            sumPanel.addChild2(sumMemoryTitleLabel);
            //
            // sumMemoryValueLabel
            //
            sumMemoryValueLabel = new GuiLabel();
            sumMemoryValueLabel.setName("sumMemoryValueLabel");
            sumMemoryValueLabel.setDesignDpi(96);
            sumMemoryValueLabel.applyTranslator(translator);
            sumMemoryValueLabel.setScaleForResolution(true);
            sumMemoryValueLabel.setMinimumWidth(10);
            sumMemoryValueLabel.setMinimumHeight(10);
            sumMemoryValueLabel.setFontStyleByIndex(1);
            sumMemoryValueLabel.setText("...");

            GridBagConstraintsData gridBagConstraintsData2b = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
            sumMemoryValueLabel.setConstraints(gridBagConstraintsData2b);
            sumPanel.addChild2(sumMemoryValueLabel);
            //
            // sumTimeTitleLabel
            //
            sumTimeTitleLabel = new GuiLabel();
            sumTimeTitleLabel.setName("sumTimeTitleLabel");
            sumTimeTitleLabel.setDesignDpi(96);
            sumTimeTitleLabel.applyTranslator(translator);
            sumTimeTitleLabel.setScaleForResolution(true);
            sumTimeTitleLabel.setMinimumWidth(10);
            sumTimeTitleLabel.setMinimumHeight(10);
            sumTimeTitleLabel.setText("!!Geschätzte Gesamtdauer:");

            GridBagConstraintsData gridBagConstraintsData3 = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 4, 6);
            sumTimeTitleLabel.setConstraints(gridBagConstraintsData3);
            sumPanel.addChild2(sumTimeTitleLabel);
            //
            // sumTimeValueLabel
            //
            sumTimeValueLabel = new GuiLabel();
            sumTimeValueLabel.setName("sumTimeValueLabel");
            sumTimeValueLabel.setDesignDpi(96);
            sumTimeValueLabel.applyTranslator(translator);
            sumTimeValueLabel.setScaleForResolution(true);
            sumTimeValueLabel.setMinimumWidth(10);
            sumTimeValueLabel.setMinimumHeight(10);
            sumTimeValueLabel.setFontStyleByIndex(1);
            sumTimeValueLabel.setText("...");

            GridBagConstraintsData gridBagConstraintsData4 = new GridBagConstraintsData(1, 1, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 4, 0);
            sumTimeValueLabel.setConstraints(gridBagConstraintsData4);
            sumPanel.addChild2(sumTimeValueLabel);
            //
            // sumComment
            //
            sumComment = new GuiLabel();
            sumComment.setName("sumComment");
            sumComment.setDesignDpi(96);
            sumComment.applyTranslator(translator);
            sumComment.setScaleForResolution(true);
            sumComment.setMinimumWidth(10);
            sumComment.setMinimumHeight(10);
            sumComment.setFontStyleByIndex(1);
            sumComment.setText("!!Beim Neuaufbau des Caches verdoppelt sich kurzzeitig der Gesamtspeicherbedarf.");

            // The note spans both columns of the sums grid below the two total rows.
            GridBagConstraintsData gridBagConstraintsData5 = new GridBagConstraintsData(0, 2, 2, 1, 0.0, 0.0, "e", "n", 4, 0, 4, 6);
            sumComment.setConstraints(gridBagConstraintsData5);
            sumPanel.addChild2(sumComment);

            // The sums panel sits in the second row of the outer grid, below the scroll pane.
            GridBagConstraintsData gridBagConstraintsData6 = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 0);

            sumPanel.setConstraints(gridBagConstraintsData6);
            addChild2(sumPanel);
            //
            // buttonPanelSeparator
            //
            buttonPanelSeparator = new GuiSeparator();
            buttonPanelSeparator.setName("separatorButtonPanel");
            buttonPanelSeparator.setDesignDpi(96);
            buttonPanelSeparator.applyTranslator(translator);
            buttonPanelSeparator.setScaleForResolution(true);

            // Separator in the third row, between the totals and the buttons.
            GridBagConstraintsData gridBagConstraintsDataButtonPanelSeparator = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "c", "n", 4, 0, 4, 0);
            buttonPanelSeparator.setConstraints(gridBagConstraintsDataButtonPanelSeparator);

            addChild2(buttonPanelSeparator);
            //
            // buttonPanel
            //
            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("buttonpanel");
            buttonPanel.setDesignDpi(96);
            buttonPanel.applyTranslator(translator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);

            // The button panel is in the last row and only stretches horizontally.
            GridBagConstraintsData gridBagConstraintsDataButtonPanel = new GridBagConstraintsData(0, 3, 4, 1, 100.0, 0.0, "c", "h", 0, 0, 0, 0);
            buttonPanel.setConstraints(gridBagConstraintsDataButtonPanel);

            addChild2(buttonPanel);
        }
    }
}
