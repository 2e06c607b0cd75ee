/*
 * Provides a modal search dialog that queries one database table as the user types, lists the
 * matching records in a table and returns the typed Id of the chosen row. The static showDialog
 * builds the dialog, setupSearch fills in the table, search fields, display fields and Id class,
 * and showModal then hands control to the window. A keystroke passes through scheduleSearch (a 600
 * ms delay that restarts on each key), triggerSearch (minimum length check) and startSearch, which
 * runs the query and starts a worker thread that reads the result set and posts each record to
 * addResultRow. The resultSet field marks the current search: a worker compares it with the result
 * set it captured to decide whether it may still clear searchTask and call stopSearch.
 */
package de.cyvelix.apps.etk.base.search.forms;

import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiProgressBar;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.table.GuiTable;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.util.misc.id.Id;
import de.cyvelix.util.misc.id.IdWithType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * All widgets live in the inner SearchWindow, while the plain fields above are filled by
 * setupSearch and read later by startSearch, addResultRow and the worker thread, so a search
 * started before setupSearch would run with null table, key and Id settings.
 */
public class SearchDialog extends BaseForm {

    /**
     * Table row that carries the record's Id next to its visible labels, so the selected row's Id
     * can be read back without another query.
     */
    private class SearchResultRow extends TableRow {

        /**
         * Set once in addResultRow from the record's primary key values; getSelectedId returns it
         * as it is.
         */
        IdWithType id;
    }

    // field to hold current delayed search task (as trigger via keypress)
    ExecutionResult searchDelayTask = null;
    // field to hold current search task
    ExecutionResult searchTask = null;
    // name der Tabelle in der gesucht wird
    String tableName;
    // Name des Feldes, in dem gesucht wird
    String searchFieldName;
    // die Felder über die gesucht werden soll
    de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList searchFields;
    // min count of chars to start search
    int minSearchLength = 3;
    // list of fields with UI layout
    de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList displayFields = new de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList();
    // list of fields to sort by
    LinkedHashMap<String, Boolean> sortFlags;
    // list of fields to be query'd
    de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList queryFields = new de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList();
    // list of field names that constitute the primary key
    List<String> keyFieldNames;
    // current query's resultset
    de.cyvelix.framework.modules.db.DBResultSet resultSet;
    // class of IdWithType to return as selected ID
    Class<? extends IdWithType> idClass;
    // current search string
    String searchText;


    // window object and subcontrols
    protected SearchWindow window;


    /**
     * Konstruktor, der den FormConnector bekommt
     */
    public SearchDialog(de.cyvelix.apps.etk.base.forms.FormConnector connector, BaseForm parent) {
        // Both arguments go straight to BaseForm; showDialog passes a null parent and a connector
        // it creates itself.
        super(connector, parent);

        // The window has to exist before initialize runs, because stopSearch and updateOkButton
        // read and change its controls; the translator handed to it is null.
        createWindow(null);
        // Brings the dialog into its idle state: no task, cancel button hidden, search field
        // enabled and OK disabled because the empty grid has no selection.
        initialize();
    }

    /**
     * Returning the window lets the BaseForm framework treat the search window as this form's
     * control.
     */
    @Override
    public AbstractGuiControl getComponent() {
        return window;
    }

    /**
     * At construction searchTask and resultSet are still null, so stopSearch only resets the
     * cancel button and search field and leaves the progress bar and not-found panel as built.
     */
    private void initialize() {
        stopSearch();
        updateOkButton();
    }

    /**
     * Returns the window's modal result; onResultDoubleClicked sets OK before hiding the window,
     * and showDialog compares the result with OK.
     */
    public ModalResult showModal() {
        return window.showModal();
    }

    /**
     * Stores the search configuration in the dialog fields and rebuilds the combo box and grid
     * header from it, so it must be called after the window exists and before the user can type.
     */
    private void setupSearch(String title, String tableName, de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList searchFields,
                             de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList displayFields, Class<? extends IdWithType> idClass) {
        // The title is set twice, once as the window caption and once in the title panel, whose
        // placeholder text is replaced here.
        window.setTitle(title);
        window.titlePanel.setTitle(title);
        this.searchFields = searchFields;
        this.tableName = tableName;
        this.displayFields.assign(displayFields);
        this.idClass = idClass;

        // populate query fields by copying from display fields
        queryFields.assign(displayFields);
        // The key field order from the table description is kept, because addResultRow builds the
        // Id list in exactly this order.
        keyFieldNames = getProject().getConfig().getDBDescription().getTable(tableName).getPrimaryKeyFields();
        for (String keyFieldName : keyFieldNames) {
            de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn field = new de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn(tableName, keyFieldName, false, false);
            queryFields.addField(field);
        }

        // setup search field combo box
        window.fieldCombo.clearItems();
        // Combo items are added in the order of searchFields, so a combo index maps directly back
        // to searchFields.getField(index) in onSearchFieldChanged.
        for (de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn field : searchFields.getFields()) {
            window.fieldCombo.addTextItem(field.getText().getText(de.cyvelix.framework.modules.gui.misc.translation.Translator.getDefaultLanguage()));
        }
        // only show combo when more than one field to search
        boolean multiple = searchFields.size() > 1;
        window.fieldLabel.setVisible(multiple);
        window.fieldCombo.setVisible(multiple);
        if (multiple) {
            // In this case searchFieldName is left to onSearchFieldChanged, which reads the
            // combo's selected index.
            window.fieldCombo.setSelectedIndex(0);
        } else if (searchFields.size() == 1) {
            searchFieldName = searchFields.getField(0).getKey().getFieldName();
        }

        // setup result grid
        window.resultGrid.getTableModel().removeAllRows();
        SortedTableModel columnModel = new SortedTableModel();
        for (de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn field : displayFields.getFields()) {
            // Only visible display fields get a header column, in the same order addResultRow adds
            // its labels, so cells line up with their headers.
            if (field.isVisible()) {
                String text = field.getText().getText(de.cyvelix.framework.modules.gui.misc.translation.Translator.getDefaultLanguage());
                columnModel.addLabelColumn(new GuiLabel(text), -1);
            }
        }
        window.resultGrid.setHeader(columnModel);
    }

    /**
     * Show search dialog and return the currently selected Id
     */
    public static Id showDialog(String title, String tableName, de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList searchFields,
                                de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList displayFields, Class<? extends IdWithType> idClass) {
        // Each call builds a new connector and a parentless dialog, so no state is shared between
        // two calls.
        de.cyvelix.apps.etk.base.forms.AbstractFormConnector connector = new de.cyvelix.apps.etk.base.forms.AbstractFormConnector(null);
        SearchDialog dialog = new SearchDialog(connector, null);
        dialog.setupSearch(title, tableName, searchFields, displayFields, idClass);
        // The result is null when the window closes without OK, and also when it closes with OK
        // but no row is selected, because getSelectedId then returns null.
        if (dialog.showModal() == ModalResult.OK) {
            return dialog.getSelectedId();
        }
        return null;
    }

    /**
     * The OK button is enabled exactly when at least one grid row is selected; this runs at start,
     * after each clear and on every selection event.
     */
    private void updateOkButton() {
        boolean hasSelection = window.resultGrid.getSelectedRowIndices().length > 0;
        window.buttonPanel.setButtonEnabled(GuiButtonOnPanel.ButtonType.OK, hasSelection);
    }

    /**
     * Returns the Id of the first selected result
     */
    private Id getSelectedId() {
        // Only the first entry of the selection array is used, so with several selected rows the
        // others are ignored.
        int[] list = window.resultGrid.getSelectedRowIndices();
        if (list.length > 0) {
            // The cast holds because addResultRow is the only place in this class that adds rows
            // to the grid, and it adds SearchResultRow objects.
            return ((SearchResultRow) window.resultGrid.getRow(list[0])).id;
        }
        return null;
    }

    /**
     * Add a row to the result grid.
     * Called when more records arrive from the database.
     */
    private void addResultRow(EtkRecord record) {
        // make sure info panels are hidden
        window.notFoundPanel.setVisible(false);
        // Hiding both hint panels on every added row keeps them out of view once the first result
        // arrives, whichever hint was showing before.
        window.minCharPanel.setVisible(false);
        // add row to grid content
        SearchResultRow row = new SearchResultRow();
        // Only visible display fields add a label, matching the header built in setupSearch.
        for (de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn field : displayFields.getFields()) {
            // Skipping hidden fields keeps the label count equal to the header columns built in
            // setupSearch.
            if (!field.isVisible()) {
                continue;
            }
            // The raw value is the record's string form; fields marked as from the database are
            // translated for the project's database language, others go through the field's data
            // type to get display text.
            String fieldName = field.getKey().getFieldName();
            String rawValue = record.getValue(fieldName).getAsString();
            String displayValue;
            if (field.isFromDb()) {
                displayValue = getDb().getTranslationForTable(tableName, fieldName, getProject().getDatabaseLanguage(), rawValue);
            } else {
                displayValue = getConfigDb().getDataTypeFor(tableName, fieldName, rawValue, getProject().getDatabaseLanguage()).getText();
            }
            row.addControl(new GuiLabel(displayValue));
        }
        // store the key fields in the row
        List<String> list = new ArrayList();
        for (String keyFieldName : keyFieldNames) {
            list.add(record.getValue(keyFieldName).getAsString());
        }
        row.id = IdWithType.fromStringListWithTypeFromClass(idClass, list);

        // add row to result grid
        window.resultGrid.addRow(row);

        // update result count label
        String countText = "(" + String.format(de.cyvelix.framework.modules.gui.misc.translation.Translator.translate("!!%d Datensätze gefunden"),
                window.resultGrid.getRowCount()) + ")";
        window.resultCountLabel.setText(countText);
    }

    /**
     * Stops the current search and updates relevant GUI elements (cancel button, progress bar etc)
     */
    private void stopSearch() {
        // Cancelling only marks the worker's ExecutionResult; the worker checks it before reading
        // each next record and then closes its result set in its finally block.
        if (searchTask != null) {
            searchTask.cancel();
            searchTask = null;
        }

        // The search field is enabled again and the cancel button hidden whether or not a task was
        // running.
        window.cancelButton.setVisible(false);
        window.searchField.setEnabled(true);
        // resultSet is null only before the first search, so from then on every stop hides the
        // progress bar and, with an empty grid, shows the not-found hint.
        if (resultSet != null) {

            window.progressBar.setVisible(false);
            window.progressBar.setMarquee(false);
            // The not-found hint depends only on the row count at the moment of stopping, so a
            // cancelled search with no rows yet also shows it.
            if (window.resultGrid.getRowCount() == 0) {
                window.notFoundPanel.setVisible(true);
            }
            // resultCountLabel not updated here because done in addResultRow()
        }
    }

    /**
     * Clears all current results
     */
    private void clearResults() {
        // Removing all rows also removes any selection, which is why the OK button is updated
        // afterwards; the count label is not touched here but cleared in startSearch.
        window.resultGrid.getTableModel().removeAllRows();
        window.notFoundPanel.setVisible(false);

        // invalidate selection and update OK button
        updateOkButton();
    }

    /**
     * Start a new search in a separate task
     */
    private void startSearch() {

        // Stopping first cancels an earlier worker; resultSet still points to that worker's result
        // set until it is replaced below, after which the old worker sees a different resultSet
        // and skips its stopSearch call.
        stopSearch();
        clearResults();

        // These settings put the window into the running state that stopSearch later reverses.
        window.progressBar.setVisible(true);
        window.progressBar.setMarquee(true);
        window.cancelButton.setVisible(true);
        window.searchField.setEnabled(false);
        window.resultCountLabel.setText("");

        // get search text from edit box and add trailing * if no wildcards entered
        searchText = window.searchField.getText().trim();
        if ((!searchText.contains("*")) && (!searchText.contains("?"))) {
            searchText = searchText + "*";
        }

        // create search query for configured fields using specified search text
        de.cyvelix.apps.etk.base.db.query.SearchQuery query = new de.cyvelix.apps.etk.base.db.query.SearchQuery(getProject(), tableName);
        // searchFieldName is set by the combo's change handler, or in setupSearch when there is
        // a single search field and the combo is hidden.
        query.setSingleFieldSearch(tableName, searchFieldName, searchText, queryFields, sortFlags);
        // The query is executed on the calling thread; the worker thread only walks through the
        // returned result set.
        resultSet = query.executeQuery();

        // This final copy is both what the worker reads and the token it compares with resultSet
        // to know whether it still belongs to the current search.
        final de.cyvelix.framework.modules.db.DBResultSet currentResultSet = resultSet;

        // The returned ExecutionResult is kept in searchTask so that stopSearch can cancel this
        // worker.
        searchTask = Session2.getCurrent().startDefaultThread(new ExecutionTask() {

            @Override
            public void run(ExecutionResult result) {
                // The field name list is built once per worker from queryFields and passed to
                // getRecord, so each record holds the display columns and the key columns.
                List<String> list = new ArrayList();
                for (de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn field : queryFields.getFields()) {
                    list.add(field.getKey().getFieldName());
                }
                try {
                    // The loop ends on cancellation or when the result set has no more rows,
                    // whichever comes first.
                    while ((!result.isCancelled()) && currentResultSet.next()) {
                        final EtkRecord record = currentResultSet.getRecord(list);
                        // Each record is handed to addResultRow through invokeLaterIfPossible
                        // instead of touching the grid directly from this worker thread.
                        Session2.getCurrent().invokeLaterIfPossible(() -> SearchDialog.this.addResultRow(record));
                    }
                } finally {
                    // The result set is closed on every way out of the loop, including
                    // cancellation and an exception from next or getRecord.
                    currentResultSet.close();
                    // searchTask is cleared only while this worker is still the current search;
                    // once a newer search has replaced resultSet, searchTask belongs to that newer
                    // worker and must stay.
                    if (resultSet == currentResultSet) {
                        searchTask = null;
                    }
                }
                // A worker that finished as the current search restores the idle UI itself; after
                // an exception in the loop this line is not reached.
                if (resultSet == currentResultSet) {
                    stopSearch();
                }
            }
        });
    }

    /**
     * Startet die Suche nach dem neuen Suchtext,
     * erzeugt die SearchQuery und den Worker Task.
     */
    private void triggerSearch() {
        // Stopping and clearing happen before the length check, so shortening the text below the
        // minimum also empties the grid.
        stopSearch();
        clearResults();

        // if minimum search string length is not met, show the hint and return
        String text = window.searchField.getText().trim();
        // With minSearchLength 3, ab shows the hint and runs no query while abc goes on to
        // startSearch; the isEmpty test still blocks empty text when the minimum is zero.
        if (text.isEmpty() || (text.length() < minSearchLength)) {
            window.minCharPanel.setVisible(true);
            return;
        }
        window.minCharPanel.setVisible(false);

        // Start search
        startSearch();
    }

    /**
     * Each call replaces the pending delay task, so only the last keystroke's task survives its
     * sleep; typing a, b and c 200 ms apart starts one search about 600 ms after c.
     */
    private void scheduleSearch() {
        // cancel any pending search if it exists
        if (searchDelayTask != null) {
            // Cancelling does not wake the sleeping task; it only makes the isCancelled check
            // after the sleep fail.
            searchDelayTask.cancel();
        }

        // Create a new async task that starts the search after 0.6 seconds unless cancelled
        searchDelayTask = Session2.getCurrent().startDefaultThread((ExecutionResult result) -> {
                // The task sleeps 600 ms on its own thread and then calls triggerSearch only if no
                // later keystroke has cancelled it.
                de.cyvelix.util.thread.ThreadUtils.sleep(600L);
                if (!result.isCancelled()) {
                    triggerSearch();
                }
            }
        );
    }


    /**
     * event handler for search field change.
     * Once a new search should start, any search in progress needs to be cancelled.
     */
    private void onSearchTextKeyTyped(de.cyvelix.framework.modules.gui.event.ControlEvent event) {
        // Every typed key restarts the delay, so a search starts only after typing pauses.
        scheduleSearch();
    }

    private void onCancelClicked(de.cyvelix.framework.modules.gui.event.ControlEvent event) {
        // Stopping keeps the rows found so far in the grid; with none yet, stopSearch shows the
        // not-found hint.
        stopSearch();
    }

    private void onResultSelectionChanged(de.cyvelix.framework.modules.gui.event.ControlEvent event) {
        // Selection changes only affect whether OK can be pressed.
        updateOkButton();
    }

    private void onSearchFieldChanged(de.cyvelix.framework.modules.gui.event.ControlEvent event) {
        // The index maps into searchFields because the combo was filled in that same order; with
        // no selection (-1) the field name becomes empty.
        int selectedIndex = window.fieldCombo.getSelectedIndex();
        if (selectedIndex > -1) {
            searchFieldName = searchFields.getField(selectedIndex).getKey().getFieldName();
        }
        else {
            searchFieldName = "";
        }
    }

    private void onResultDoubleClicked(de.cyvelix.framework.modules.gui.event.ControlEvent event) {
        // Setting OK before hiding the window makes showModal return OK, so showDialog then reads
        // the double-clicked row's Id.
        window.setModalResult(ModalResult.OK);
        window.setVisible(false);
    }

    /**
     * Called from the SearchDialog constructor, so an override runs before fields of a subclass
     * are initialised.
     */
    protected void createWindow(de.cyvelix.framework.modules.gui.misc.translation.Translator translator) {
        window = new SearchWindow(translator);
        window.setDesignResolution(96);
    }


    /**
     * Non-static inner window whose listeners forward events to the dialog's handler methods
     * through SearchDialog.this; it stacks the title panel, search panel, grid panel and button
     * panel.
     */
    private class SearchWindow extends GuiWindow {

        private GuiButtonPanel buttonPanel;
        private GuiTitledPanel titlePanel;
        private GuiPanel searchPanel;
        private GuiLabel searchLabel;
        private GuiTextField searchField;
        private GuiButton cancelButton;
        private GuiPanel fieldPanel;
        private GuiLabel fieldLabel;
        /**
         * Holds one text item per search field, filled by setupSearch.
         */
        private GuiComboBox<Object> fieldCombo;
        private GuiSeparator separator;
        private GuiPanel gridPanel;
        private GuiPanel notFoundPanel;
        private GuiLabel notFoundLabel;
        private GuiPanel minCharPanel;
        private GuiLabel minCharLabel;
        private GuiPanel resultPanel;
        private GuiLabel resultLabel;
        private GuiProgressBar progressBar;
        private GuiLabel resultCountLabel;
        private ScrollPane scrollPane;
        /**
         * Holds only SearchResultRow objects, added by addResultRow.
         */
        private GuiTable resultGrid;

        /**
         * The same translator is applied to the window and to each child control; the window
         * starts hidden until showModal.
         */
        private SearchWindow(de.cyvelix.framework.modules.gui.misc.translation.Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setVisible(false);
            setLayout(new de.cyvelix.framework.modules.gui.layout.LayoutGridBag());
            // Provides the OK button that updateOkButton enables and disables.
            this.buttonPanel = new GuiButtonPanel();
            this.buttonPanel.setName("buttonpanel_0");
            this.buttonPanel.setDesignResolution(96);
            this.buttonPanel.applyTranslator(translator);
            this.buttonPanel.setScaleForResolution(true);
            this.buttonPanel.setMinimumWidth(10);
            this.buttonPanel.setMinimumHeight(10);
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData buttonPanelConstraints = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 3, 1, 1, 100.0, 0.0, "e", "h", 0, 0, 0, 0);
            this.buttonPanel.setLayoutConstraints(buttonPanelConstraints);
            addChild(this.buttonPanel);
            // The three-dot title is only a placeholder until setupSearch sets the real title.
            this.titlePanel = new GuiTitledPanel();
            this.titlePanel.setName("title");
            this.titlePanel.setDesignResolution(96);
            this.titlePanel.applyTranslator(translator);
            this.titlePanel.setScaleForResolution(true);
            this.titlePanel.setMinimumWidth(10);
            this.titlePanel.setMinimumHeight(50);
            this.titlePanel.setTitle("...");
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData titleConstraints = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0, "c", "h", 0, 0, 0, 0);
            this.titlePanel.setLayoutConstraints(titleConstraints);
            addChild(this.titlePanel);
            // Inner panel with its own grid bag layout holding the search label, text field,
            // cancel button, field label, field combo and separator.
            this.searchPanel = new GuiPanel();
            this.searchPanel.setName("panel_0");
            this.searchPanel.setDesignResolution(96);
            this.searchPanel.applyTranslator(translator);
            this.searchPanel.setScaleForResolution(true);
            this.searchPanel.setMinimumWidth(10);
            this.searchPanel.setMinimumHeight(10);
            this.searchPanel.setPaddingTop(8);
            this.searchPanel.setPaddingLeft(8);
            this.searchPanel.setPaddingRight(8);
            this.searchPanel.setPaddingBottom(4);
            de.cyvelix.framework.modules.gui.layout.LayoutGridBag layoutGridBag2 = new de.cyvelix.framework.modules.gui.layout.LayoutGridBag();
            this.searchPanel.setLayout(layoutGridBag2);
            this.searchLabel = new GuiLabel();
            this.searchLabel.setName("lblSearchField");
            this.searchLabel.setDesignResolution(96);
            this.searchLabel.applyTranslator(translator);
            this.searchLabel.setScaleForResolution(true);
            this.searchLabel.setMinimumWidth(10);
            this.searchLabel.setMinimumHeight(10);
            this.searchLabel.setText("!!Suche:");
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData searchLabelConstraints = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 8, 0, 8);
            this.searchLabel.setLayoutConstraints(searchLabelConstraints);
            this.searchPanel.addChild(this.searchLabel);
            this.searchField = new GuiTextField();
            this.searchField.setName("edtSearchValue");
            this.searchField.setDesignResolution(96);
            this.searchField.applyTranslator(translator);
            this.searchField.setScaleForResolution(true);
            this.searchField.setMinimumWidth(200);
            this.searchField.setMinimumHeight(10);
            // Key events feed the delayed search in scheduleSearch.
            this.searchField.addEventListener(new BaseEventListener("keyTypedEvent") {

                @Override
                public void handleEvent(de.cyvelix.framework.modules.gui.event.ControlEvent event) {
                    SearchDialog.this.onSearchTextKeyTyped(event);
                }
            });
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData searchFieldConstraints = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(3, 0, 1, 1, 0.0, 0.0, "c", "n", 8, 0, 8, 0);
            this.searchField.setLayoutConstraints(searchFieldConstraints);
            this.searchPanel.addChild(this.searchField);
            // The cancel button is shown only while a search runs, by startSearch, and hidden
            // again by stopSearch.
            this.cancelButton = new GuiButton();
            this.cancelButton.setName("btnCancel");
            this.cancelButton.setDesignResolution(96);
            this.cancelButton.applyTranslator(translator);
            this.cancelButton.setScaleForResolution(true);
            this.cancelButton.setMinimumWidth(100);
            this.cancelButton.setMinimumHeight(10);
            this.cancelButton.setMnemonicEnabled(true);
            this.cancelButton.setText("!!Suche abbrechen");
            this.cancelButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(de.cyvelix.framework.modules.gui.event.ControlEvent event) {
                    SearchDialog.this.onCancelClicked(event);
                }
            });
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData cancelButtonConstraints = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(4, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 8, 0, 8);
            this.cancelButton.setLayoutConstraints(cancelButtonConstraints);
            this.searchPanel.addChild(this.cancelButton);
            this.fieldPanel = new GuiPanel();
            this.fieldPanel.setName("panel_1");
            this.fieldPanel.setDesignResolution(96);
            this.fieldPanel.applyTranslator(translator);
            this.fieldPanel.setScaleForResolution(true);
            this.fieldPanel.setMinimumWidth(10);
            this.fieldPanel.setMinimumHeight(10);
            LayoutBorder layoutBorder2 = new LayoutBorder();
            this.fieldPanel.setLayout(layoutBorder2);
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData fieldPanelConstraints = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(5, 0, 1, 1, 100.0, 0.0, "c", "h", 0, 0, 0, 0);
            this.fieldPanel.setLayoutConstraints(fieldPanelConstraints);
            this.searchPanel.addChild(this.fieldPanel);
            // Hidden together with the combo by setupSearch when there is only one search field.
            this.fieldLabel = new GuiLabel();
            this.fieldLabel.setName("lblSelectSearchField");
            this.fieldLabel.setDesignResolution(96);
            this.fieldLabel.applyTranslator(translator);
            this.fieldLabel.setScaleForResolution(true);
            this.fieldLabel.setMinimumWidth(10);
            this.fieldLabel.setMinimumHeight(10);
            this.fieldLabel.setText("!!Suchfeld:");
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData fieldLabelConstraints = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 8, 0, 0);
            this.fieldLabel.setLayoutConstraints(fieldLabelConstraints);
            this.searchPanel.addChild(this.fieldLabel);
            this.fieldCombo = new GuiComboBox<>();
            this.fieldCombo.setName("cbxSelectSearchField");
            this.fieldCombo.setDesignResolution(96);
            this.fieldCombo.applyTranslator(translator);
            this.fieldCombo.setScaleForResolution(true);
            this.fieldCombo.setMinimumWidth(100);
            this.fieldCombo.setMinimumHeight(10);
            // Change events update searchFieldName for the next search; they do not start a search
            // themselves.
            this.fieldCombo.addEventListener(new BaseEventListener("onChangeEvent") {

                @Override
                public void handleEvent(de.cyvelix.framework.modules.gui.event.ControlEvent event) {
                    SearchDialog.this.onSearchFieldChanged(event);
                }
            });
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData fieldComboConstraints = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 8, 0, 0);
            this.fieldCombo.setLayoutConstraints(fieldComboConstraints);
            this.searchPanel.addChild(this.fieldCombo);
            this.separator = new GuiSeparator();
            this.separator.setName("separator_0");
            this.separator.setDesignResolution(96);
            this.separator.applyTranslator(translator);
            this.separator.setScaleForResolution(true);
            this.separator.setBorderWidth(2);
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData separatorConstraints = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 1, 6, 1, 0.0, 0.0, "c", "h", 4, 0, 0, 0);
            this.separator.setLayoutConstraints(separatorConstraints);
            this.searchPanel.addChild(this.separator);
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData searchPanelConstraints = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 1, 1, 1, 100.0, 0.0, "c", "h", 0, 0, 0, 0);
            this.searchPanel.setLayoutConstraints(searchPanelConstraints);
            addChild(this.searchPanel);
            // Inner panel with its own grid bag layout stacking the not-found hint, minimum length
            // hint, result header and scrollable result grid.
            this.gridPanel = new GuiPanel();
            this.gridPanel.setName("panelGrid");
            this.gridPanel.setDesignResolution(96);
            this.gridPanel.applyTranslator(translator);
            this.gridPanel.setScaleForResolution(true);
            this.gridPanel.setMinimumWidth(10);
            this.gridPanel.setMinimumHeight(10);
            this.gridPanel.setBorderWidth(8);
            de.cyvelix.framework.modules.gui.layout.LayoutGridBag layoutGridBag3 = new de.cyvelix.framework.modules.gui.layout.LayoutGridBag();
            this.gridPanel.setLayout(layoutGridBag3);
            this.notFoundPanel = new GuiPanel();
            this.notFoundPanel.setName("panelNotFound");
            this.notFoundPanel.setDesignResolution(96);
            this.notFoundPanel.applyTranslator(translator);
            this.notFoundPanel.setScaleForResolution(true);
            this.notFoundPanel.setMinimumWidth(10);
            this.notFoundPanel.setMinimumHeight(10);
            // Starts hidden; stopSearch shows it when a search ends with no rows, and addResultRow
            // and clearResults hide it.
            this.notFoundPanel.setVisible(false);
            LayoutBorder layoutBorder3 = new LayoutBorder();
            this.notFoundPanel.setLayout(layoutBorder3);
            this.notFoundLabel = new GuiLabel();
            this.notFoundLabel.setName("label_1");
            this.notFoundLabel.setDesignResolution(96);
            this.notFoundLabel.applyTranslator(translator);
            this.notFoundLabel.setScaleForResolution(true);
            this.notFoundLabel.setMinimumWidth(10);
            this.notFoundLabel.setMinimumHeight(10);
            this.notFoundLabel.setPaddingBottom(4);
            this.notFoundLabel.setText("!!Die Suche ist abgeschlossen. Es liegen keine Ergebnisse vor.");
            de.cyvelix.framework.modules.gui.gridbag.BorderConstraints notFoundLabelConstraints = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
            notFoundLabelConstraints.setPosition("west");
            this.notFoundLabel.setLayoutConstraints(notFoundLabelConstraints);
            this.notFoundPanel.addChild(this.notFoundLabel);
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData notFoundPanelConstraints = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0, "c", "h", 0, 0, 0, 0);
            this.notFoundPanel.setLayoutConstraints(notFoundPanelConstraints);
            this.gridPanel.addChild(this.notFoundPanel);
            this.minCharPanel = new GuiPanel();
            this.minCharPanel.setName("panelMinChar");
            this.minCharPanel.setDesignResolution(96);
            this.minCharPanel.applyTranslator(translator);
            this.minCharPanel.setScaleForResolution(true);
            this.minCharPanel.setMinimumWidth(10);
            this.minCharPanel.setMinimumHeight(10);
            // Starts hidden; triggerSearch shows it when the text is too short, and addResultRow
            // hides it.
            this.minCharPanel.setVisible(false);
            LayoutBorder layoutBorder4 = new LayoutBorder();
            this.minCharPanel.setLayout(layoutBorder4);
            this.minCharLabel = new GuiLabel();
            this.minCharLabel.setName("label_2");
            this.minCharLabel.setDesignResolution(96);
            this.minCharLabel.applyTranslator(translator);
            this.minCharLabel.setScaleForResolution(true);
            this.minCharLabel.setMinimumWidth(10);
            this.minCharLabel.setMinimumHeight(10);
            this.minCharLabel.setPaddingBottom(4);
            this.minCharLabel.setText("!!Minimale Anzahl von Zeichen für Suche nicht erreicht");
            de.cyvelix.framework.modules.gui.gridbag.BorderConstraints minCharLabelConstraints = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
            minCharLabelConstraints.setPosition("west");
            this.minCharLabel.setLayoutConstraints(minCharLabelConstraints);
            this.minCharPanel.addChild(this.minCharLabel);
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData minCharPanelConstraints = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 1, 1, 1, 100.0, 0.0, "c", "h", 0, 0, 0, 0);
            this.minCharPanel.setLayoutConstraints(minCharPanelConstraints);
            this.gridPanel.addChild(this.minCharPanel);
            // Border-layout header over the grid: result label at west, progress bar at east and
            // count label without a position set.
            this.resultPanel = new GuiPanel();
            this.resultPanel.setName("panel_2");
            this.resultPanel.setDesignResolution(96);
            this.resultPanel.applyTranslator(translator);
            this.resultPanel.setScaleForResolution(true);
            this.resultPanel.setMinimumWidth(10);
            this.resultPanel.setMinimumHeight(10);
            this.resultPanel.setPaddingTop(4);
            this.resultPanel.setPaddingBottom(4);
            LayoutBorder layoutBorder5 = new LayoutBorder();
            this.resultPanel.setLayout(layoutBorder5);
            this.resultLabel = new GuiLabel();
            this.resultLabel.setName("label_3");
            this.resultLabel.setDesignResolution(96);
            this.resultLabel.applyTranslator(translator);
            this.resultLabel.setScaleForResolution(true);
            this.resultLabel.setMinimumWidth(10);
            this.resultLabel.setMinimumHeight(10);
            this.resultLabel.setForegroundColor(new NamedColor("clHotlight"));
            this.resultLabel.setText("!!Suchergebnis");
            de.cyvelix.framework.modules.gui.gridbag.BorderConstraints resultLabelConstraints = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
            resultLabelConstraints.setPosition("west");
            this.resultLabel.setLayoutConstraints(resultLabelConstraints);
            this.resultPanel.addChild(this.resultLabel);
            // startSearch shows the progress bar with marquee on, and stopSearch hides it again.
            this.progressBar = new GuiProgressBar();
            this.progressBar.setName("kitLight");
            this.progressBar.setDesignResolution(96);
            this.progressBar.applyTranslator(translator);
            this.progressBar.setScaleForResolution(true);
            this.progressBar.setMinimumWidth(10);
            this.progressBar.setMinimumHeight(10);
            de.cyvelix.framework.modules.gui.gridbag.BorderConstraints progressBarConstraints = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
            progressBarConstraints.setPosition("east");
            this.progressBar.setLayoutConstraints(progressBarConstraints);
            this.resultPanel.addChild(this.progressBar);
            // Filled by addResultRow with the row count and emptied by startSearch.
            this.resultCountLabel = new GuiLabel();
            this.resultCountLabel.setName("lblResultCount");
            this.resultCountLabel.setDesignResolution(96);
            this.resultCountLabel.applyTranslator(translator);
            this.resultCountLabel.setScaleForResolution(true);
            this.resultCountLabel.setMinimumWidth(10);
            this.resultCountLabel.setMinimumHeight(10);
            this.resultCountLabel.setPaddingLeft(8);
            this.resultCountLabel.setPaddingRight(8);
            de.cyvelix.framework.modules.gui.gridbag.BorderConstraints resultCountConstraints = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
            this.resultCountLabel.setLayoutConstraints(resultCountConstraints);
            this.resultPanel.addChild(this.resultCountLabel);
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData resultPanelConstraints = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 2, 1, 1, 100.0, 0.0, "c", "h", 0, 0, 4, 0);
            this.resultPanel.setLayoutConstraints(resultPanelConstraints);
            this.gridPanel.addChild(this.resultPanel);
            // The scroll pane hosts the result grid so long result lists stay inside the window.
            this.scrollPane = new ScrollPane();
            this.scrollPane.setName("scrollpane_0");
            this.scrollPane.setDesignResolution(96);
            this.scrollPane.applyTranslator(translator);
            this.scrollPane.setScaleForResolution(true);
            this.scrollPane.setMinimumWidth(10);
            this.scrollPane.setMinimumHeight(42);
            this.resultGrid = new GuiTable();
            this.resultGrid.setName("resultGrid");
            this.resultGrid.setDesignResolution(96);
            this.resultGrid.applyTranslator(translator);
            this.resultGrid.setScaleForResolution(true);
            this.resultGrid.setMinimumWidth(10);
            this.resultGrid.setMinimumHeight(10);
            // A double click on a row closes the dialog with OK, returning that row's Id through
            // showDialog.
            this.resultGrid.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {

                @Override
                public void handleEvent(de.cyvelix.framework.modules.gui.event.ControlEvent event) {
                    SearchDialog.this.onResultDoubleClicked(event);
                }
            });
            // Selection events keep the OK button in step with whether a row is selected.
            this.resultGrid.addEventListener(new BaseEventListener("tableSelectionEvent") {

                @Override
                public void handleEvent(de.cyvelix.framework.modules.gui.event.ControlEvent event) {
                    SearchDialog.this.onResultSelectionChanged(event);
                }
            });
            de.cyvelix.framework.modules.gui.gridbag.BorderConstraints resultGridConstraints = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
            this.resultGrid.setLayoutConstraints(resultGridConstraints);
            this.scrollPane.addChild(this.resultGrid);
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData scrollPaneConstraints = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 3, 1, 1, 100.0, 100.0, "c", "b", 0, 0, 0, 0);
            this.scrollPane.setLayoutConstraints(scrollPaneConstraints);
            this.gridPanel.addChild(this.scrollPane);
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData gridPanelConstraints = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 2, 1, 1, 100.0, 100.0, "c", "b", 0, 0, 0, 0);
            this.gridPanel.setLayoutConstraints(gridPanelConstraints);
            addChild(this.gridPanel);
        }
    }
}
