package de.cyvelix.apps.etk.base.forms.common;

import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.db.CheckedCursor;
import de.cyvelix.apps.etk.base.db.CheckedDataObjectCursor;
import de.cyvelix.apps.etk.base.db.query.SearchQuery;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.events.AttributesValidator;
import de.cyvelix.apps.etk.base.forms.events.ChangeListener2;
import de.cyvelix.apps.etk.base.forms.events.ChangeSearchValueListener;
import de.cyvelix.apps.etk.base.forms.events.DblClickListener;
import de.cyvelix.apps.etk.base.forms.events.StartSearchListener;
import de.cyvelix.apps.etk.base.forms.events.TableControlHandler;
import de.cyvelix.apps.etk.base.forms.events.TextTransformer;
import de.cyvelix.apps.etk.base.forms.events.TuListener;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectList;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObject;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.db.DBDataObjectList;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiProgressBar;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.controls.table.TableSelectionMode;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.TableClipboard;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.util.sql.terms.ConditionList;
import de.cyvelix.util.sql.terms.InnerJoinTerm;
import de.cyvelix.util.sql.terms.LeftJoinTerm;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.SqlCompareTerm;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractSearchForm2 extends BaseForm {

    /**
     * Default result cap read in the constructor; it only takes effect through applyJ2eeLimit, so
     * outside J2EE mode a new form gets -1, meaning no cap. Changing it affects forms constructed
     * afterwards, not existing ones.
     */
    public static int defaultMaxResults = 300;

    /**
     * Grid row that keeps the full record it was built from, so the selection getters can return
     * attributes, including fields that have no visible column.
     */
    public static class ResultRow extends TableRow {

        public DBDataObjectAttributes attributes;

    }

    /**
     * Returns limit only when the J2EE output is active and applyLimit is true; every other case
     * yields -1, which maxResultCount treats as unlimited. Example: applyJ2eeLimit(300, true)
     * gives 300 under J2EE and -1 otherwise, and applyJ2eeLimit(300, false) gives -1 in both
     * modes.
     */
    public static int applyJ2eeLimit(int limit, boolean applyLimit) {
        // grundsätzlich gibt es für die Suchergebnisse kein Limit, nur im J2EE-Betrieb wird eins gesetzt
        if (J2eeOutput.isJ2eeActive() && applyLimit) {
            return limit;
        } else {
            return -1;
        }
    }

    /**
     * Table searched by every query and used when formatting values and building joins; fixed for
     * the lifetime of the form.
     */
    protected final String tableName;
    /**
     * Key column: default sort field, target of the single-field search, first column of a
     * multi-field search and the value returned by getSelectedFieldValue and
     * getDistinctFieldValues.
     */
    protected final String keyFieldName;
    /**
     * Optional extra search columns, paired by index with searchFieldValues; createSearchQuery
     * uses them only when both arrays are set, non-empty and of equal length, otherwise it
     * searches the key field alone.
     */
    protected String[] searchFieldNames;
    protected String[] searchFieldValues;

    /**
     * Search text actually sent to the worker, after wildcard completion; written on the worker
     * thread and read by cancelSearch to decide whether the not-found message is shown.
     */
    protected String searchText = "";
    /**
     * When false, startSearch appends a trailing * to values that contain neither * nor ?; when
     * true the value is used as given.
     */
    protected boolean autoWildcard = false;
    /**
     * Passed to SearchQuery.setFlagFilter for every query built by createSearchQuery.
     */
    protected boolean flagFilter = true;
    /**
     * Gates onSearchValueChanged: when false, typing no longer schedules a search, and only
     * setSearchValue or an explicit performSearch starts one.
     */
    private boolean autoSearch = true;
    /**
     * Compared against the trimmed text with all * and ? removed, so wildcards never count toward
     * the minimum.
     */
    protected int minSearchLength = 0; // Mindestanzahl Zeichen für Suche
    protected int searchDelay = 60; // Verzögerung nach jedem Tastendruck bis Suche
    /**
     * A value above zero also makes createSearchQuery request one extra row, which is how an
     * overflow beyond the cap is detected.
     */
    protected int maxResultCount = -1; // Anzahl der Treffer bis Abbruch, ohne Limit: -1 oder 0
    protected String modNoFieldName = "U_MODNO";
    protected String modVersionFieldName = "U_MODVER";
    protected PartlistFieldList partList; // Feldliste für die Spaltenvorgabe
    /**
     * Insertion order is kept and the map is passed unchanged to the query; the constructor seeds
     * it with the key field mapped to false.
     */
    protected LinkedHashMap<String, Boolean> orderByMap;
    /**
     * Created in initComponents with partList as it is at that moment, and updated by setPartList.
     */
    protected PartListSelectionForm partListView;

    /**
     * Optional callbacks set by the caller; each stays null until its setter runs, and every use
     * in this class checks for null first.
     */
    protected ChangeListener2 changeHandler = null;
    protected DblClickListener doubleClickHandler = null;

    protected TuListener searchEndHandler = null;

    protected StartSearchListener searchStartHandler = null;
    protected TextTransformer contextHandler = null;
    protected ChangeSearchValueListener searchValueHandler = null;
    protected AttributesValidator recordValidator = null;
    /**
     * Supplies an extra control, can veto the OK button through isControlEnabled and receives the
     * selected records on every selection change; reset to null when it creates no control.
     */
    protected TableControlHandler selectionFilter = null;
    /**
     * Join specifications added to each query in createSearchQuery; null or empty means no joins.
     */
    protected EtkDataObjectList.SearchJoinSpec[] dataObjectListLinks;
    /**
     * Written from the worker thread in startSearch and from the session in cancelSearch, hence
     * volatile; setSearching uses it so each start and end handler fires once per transition.
     */
    protected volatile boolean searching = false;
    /**
     * Set by isLimitReached and cleared by prepareSearchUi before each search; once set,
     * isLimitReached returns true without looking at the count.
     */
    protected volatile boolean limitReached = false; // Kennzeichen, ob beim Durchsuchen das Limit überschritten wurde

    /**
     * When true, a search ending with exactly one row selects that row; see selectSingleResult.
     */
    private boolean selectFirstIfSingle;

    // Zum Verzögern der Suche nach jedem Tastendruck
    private ExecutionResult countUpdateTask = null;

    // Zum Abbrechen einer Suche
    private volatile ExecutionResult searchTask = null;

    /**
     * Hidden until setContextHandler installs a handler; prepareSearchUi disables it while a
     * search runs and cancelSearch re-enables it only when a context handler exists.
     */
    protected GuiButtonOnPanel newButton;

    // Kontextmenü
    private ContextMenu contextMenuTable;
    private MenuItem menuItemCopy;
    /**
     * These menu items are created in the SearchWindow constructor, which therefore has to run
     * before initComponents registers their listeners.
     */
    private MenuItem menuItemCopyCell;
    private MenuItem menuItemCopyRow;
    private MenuItem menuItemCopyCol;
    private MenuItem menuItemCopyAll;
    /**
     * Second child of contextMenuTable; updateSeparatorVisibility shows it only when a visible
     * entry follows it.
     */
    private GuiSeparator menuSeparator;

    /**
     * Created by initWindow in the constructor; nearly every method reaches the controls through
     * it, so none of them may run before initWindow.
     */
    protected SearchWindow window;


    /**
     * Order matters: table and key field are stored before the sort map calls getKeyFieldName, and
     * initWindow must precede initComponents, which reads the window's controls and menu items.
     * partList is still null here, so a caller has to call setPartList before any search, reset or
     * row creation, all of which iterate its fields.
     */
    public AbstractSearchForm2(FormConnector formConnector, BaseForm parentForm, String sourceTableName, String sourceKeyFieldName) {
        super(formConnector, parentForm);
        tableName = sourceTableName;
        keyFieldName = sourceKeyFieldName;

        LinkedHashMap<String, Boolean> orderByList = new LinkedHashMap<>();
        orderByList.put(getKeyFieldName(), false);
        setOrderBy(orderByList);

        // With the default cap of 300 this stores 300 in J2EE mode and -1, no cap, otherwise.
        setMaxResultCount(applyJ2eeLimit(defaultMaxResults, true));

        initWindow(null);
        initComponents();

    }

    /**
     * Wires the controls built by SearchWindow to this form's handlers; it is private and only run
     * from the constructor.
     */
    private void initComponents() {
        // Puts the cancel-search button, progress bar and OK button into their idle state before
        // the form is shown; the deferred button reset only runs when a session is current.
        cancelSearch();

        updateOkButton();
        updateSeparatorVisibility();
        // The grid uses the context menu built in the SearchWindow constructor.
        getResultGrid().setContextMenu(contextMenuTable);

        // Neu-Button festlegen
        newButton = addButton("!!Neu");
        newButton.setVisible(false);
        newButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onNewClicked(event);
            }
        });

        // partList is still null at this point; setPartList forwards the real list later.
        partListView = new PartListSelectionForm(getProject(), getResultGrid(), partList);

        // Kontextmenü registrieren
        menuItemCopyCell.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.createOptions(false, false)) {
            @Override
            public void handleEvent(ControlEvent event) {
                onCopyCellClicked(event);
            }
        });
        menuItemCopyRow.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.createOptions(false, false)) {
            @Override
            public void handleEvent(ControlEvent event) {
                onCopyRowClicked(event);
            }
        });
        menuItemCopyCol.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.createOptions(false, false)) {
            @Override
            public void handleEvent(ControlEvent event) {
                onCopyColumnClicked(event);
            }
        });
        menuItemCopyAll.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.createOptions(false, false)) {
            @Override
            public void handleEvent(ControlEvent event) {
                onCopyAllClicked(event);
            }
        });

        refreshSearchField();
    }

    /**
     * Opens the dialog in multi-selection mode via selectDataObjects and collects the key field of
     * every selected row. The LinkedHashSet keeps the order of the selected row indices and drops
     * repeated keys, and an aborted dialog or an empty selection yields an empty set rather than
     * null.
     */
    public final Set<String> getDistinctFieldValues(String searchValue) {
        DBDataObjectAttributesList attributesList = selectDataObjects(searchValue);
        Set<String> values = new LinkedHashSet<>();
        if (attributesList != null) {
            for (DBDataObjectAttributes attributes : attributesList) {
                values.add(attributes.getField(getKeyFieldName()).getAsString());
            }
        }
        return values;
    }

    /**
     * Diese Methode sollte nur verwendet werden, wenn es sich bei der Tabelle um eine Stückliste handelt, da die Felder K_SACH und bKSVER nicht überprüft werden.
     */
    public final Set<AssemblyId> getAssemblyIds(String searchValue) {
        // Same flow as getDistinctFieldValues, but each entry pairs the K_SACH and K_SVER values
        // into an AssemblyId.
        DBDataObjectAttributesList attributesList = selectDataObjects(searchValue);
        Set<AssemblyId> values = new LinkedHashSet<>();
        if (attributesList != null) {
            for (DBDataObjectAttributes attributes : attributesList) {
                values.add(new AssemblyId(attributes.getField("K_SACH").getAsString(), attributes.getField("K_SVER").getAsString()));
            }
        }
        return values;
    }

    /**
     * Shared by the set-returning getters: switches the grid to arbitrary selection for this form,
     * waits for the modal result and reads the selection only on OK. The dialog is closed in every
     * case; null means not confirmed or nothing selected.
     */
    private final DBDataObjectAttributesList selectDataObjects(String searchValue) {
        // Ein bisschen hacky hier der Aufruf von der selektion, aber in diesem Fall soll die Mehrfach- auch eine Mehrfachselektion sein.
        getResultGrid().setSelectionMode(TableSelectionMode.SELECTION_MODE_ARBITRARY_SELECTION);

        ModalResult modalResult = showSearchDialog(searchValue);

        DBDataObjectAttributesList attributesList = null;
        if (modalResult == ModalResult.OK) {
            attributesList = getSelectedDataObjects();
        }

        close();
        return attributesList;
    }

    /**
     * der Einfachheit halber wird ein leerer String zurückgeliefert, wenn kein Wert gewählt wurde.
     */
    public final String getSelectedFieldValue(String searchValue) {
        // Single-selection counterpart: only the first selected row is used.
        DBDataObjectAttributes attributes = selectAttributes(searchValue);
        String value = "";
        if (attributes != null) {
            value = attributes.getField(getKeyFieldName()).getAsString();
        }
        return value;
    }

    /**
     * Diese Methode sollte nur verwendet werden, wenn es sich bei der Tabelle um eine Stückliste handelt, da die Felder K_SACH und bKSVER nicht überprüft werden.
     */
    public final AssemblyId getSelectedAssemblyId(String searchValue) {
        // Returns null, not an empty id, when the dialog is not confirmed with OK.
        DBDataObjectAttributes attributes = selectAttributes(searchValue);
        AssemblyId assemblyId = null;
        if (attributes != null) {
            assemblyId = new AssemblyId(attributes.getField("K_SACH").getAsString(), attributes.getField("K_SVER").getAsString());
        }
        return assemblyId;
    }

    /**
     * Like selectDataObjects, but leaves the selection mode untouched and returns only the first
     * selected record.
     */
    private final DBDataObjectAttributes selectAttributes(String searchValue) {
        ModalResult modalResult = showSearchDialog(searchValue);

        DBDataObjectAttributes attributes = null;
        if (modalResult == ModalResult.OK) {
            attributes = getSelectedAttributes();
        }
        close();
        return attributes;
    }

    /**
     * When StringUtil.allNonEmpty rejects the value the field keeps its text; otherwise
     * setSearchValue fills it and runs the search at once, before the modal loop starts, so the
     * dialog opens with results already loading.
     */
    private ModalResult showSearchDialog(String searchValue) {
        if (StringUtil.allNonEmpty(searchValue)) {
            setSearchValue(searchValue);
        }
        return showModal();
    }

    /**
     * Returns only the main panel, without title bar and button panel, so the search can be placed
     * inside another layout.
     */
    @Override
    public AbstractGuiControl getComponent() {
        return window.mainPanel;
    }

    /**
     * Refreshes the context-menu separator before showing, because entries may have been added or
     * hidden since construction.
     */
    public ModalResult showModal() {
        updateSeparatorVisibility();
        return window.showModal();
    }

    public void setDataObjectLinks(EtkDataObjectList.SearchJoinSpec... links) {
        dataObjectListLinks = links;
    }

    /**
     * Fires the search field's opened event; initComponents calls it once as its last step.
     */
    public void refreshSearchField() {
        window.searchField.fireOpenedEvent();
    }

    public DBDataObjectAttributes getSelectedAttributes() {
        return getFirstSelectedAttributes();
    }

    public DBDataObjectAttributesList getSelectedDataObjects() {
        return getSelectedDataObjectList();
    }

    public void setTitle(String title) {
        window.titleControl.setTitle(title);
    }

    public String getTableName() {
        return tableName;
    }

    public String getKeyFieldName() {
        return keyFieldName;
    }

    public void setSearchFieldNames(String[] searchFieldNames) {
        this.searchFieldNames = searchFieldNames;
    }

    public String[] getSearchFieldValues() {
        return searchFieldValues;
    }

    public void setSearchFieldValues(String[] searchFieldValues) {
        this.searchFieldValues = searchFieldValues;
    }

    public int getMaxResultCount() {
        return maxResultCount;
    }

    /**
     * Read by createSearchQuery and isLimitReached on every search, so a change applies from the
     * next search on.
     */
    public void setMaxResultCount(int maxResults) {
        this.maxResultCount = maxResults;
    }

    public void setSelectFirstIfSingle(boolean selectFirstIfSingle) {
        this.selectFirstIfSingle = selectFirstIfSingle;
    }

    public PartlistFieldList getPartList() {
        return partList;
    }

    /**
     * Cancels any running search first because the worker thread iterates partList; the grid
     * headers are rebuilt at once so the columns match the rows createResultRow will produce.
     */
    public void setPartList(PartlistFieldList value) {
        cancelSearch();
        partList = value;
        buildColumnHeaders(partList); // Ergebnis-Grid mit Spalten ausstatten
        partListView.setPartList(value);
    }

    protected PartlistFieldList getCurrentPartList() {
        return partList;
    }

    public int getMinSearchLength() {
        return minSearchLength;
    }

    public void setMinSearchLength(int value) {
        minSearchLength = value;
    }

    protected int getSearchDelay() {
        return searchDelay;
    }

    public void setSearchDelay(int value) {
        this.searchDelay = value;
    }

    /**
     * true switches to arbitrary multi-selection, false back to single selection;
     * selectDataObjects forces arbitrary selection regardless of this setting.
     */
    public void setMultiSelect(boolean value) {
        TableSelectionMode selectionMode = TableSelectionMode.SELECTION_MODE_SINGLE_SELECTION;

        if (value) {
            selectionMode = TableSelectionMode.SELECTION_MODE_ARBITRARY_SELECTION;
        }
        getResultGrid().setSelectionMode(selectionMode);
    }

    public void setChangeHandler(ChangeListener2 value) {
        changeHandler = value;
    }

    public void setDoubleClickHandler(DblClickListener value) {
        doubleClickHandler = value;
    }

    public void setSearchValueHandler(ChangeSearchValueListener value) {
        searchValueHandler = value;
    }

    public void setSearchEndHandler(TuListener value) {
        searchEndHandler = value;
    }

    public void setSearchStartHandler(StartSearchListener value) {
        searchStartHandler = value;
    }

    /**
     * Shows the new button only for a non-null handler and labels it with getTransformName when
     * that is not null; otherwise the button keeps its current text, initially !!Neu.
     */
    public void setContextHandler(TextTransformer value) {
        contextHandler = value;

        newButton.setVisible(contextHandler != null); // Kontext-Button ein ?
        if (newButton.isVisible()) {
            String transformName = contextHandler.getTransformName();
            if (transformName != null) {
                newButton.setText(transformName); // Titel gesetzt ?
            }
        }
    }

    public void setRecordValidator(AttributesValidator value) {
        recordValidator = value;
    }

    /**
     * createControl may return null, in which case the filter is dropped entirely and the OK
     * button follows the plain selection rule. Otherwise the control is added below the grid and
     * every change of it re-evaluates the OK button.
     */
    public void setSelectionFilter(TableControlHandler value) {
        selectionFilter = value;

        if (selectionFilter != null) {
            AbstractGuiControl control = selectionFilter.createControl(this);
            if (control != null) {
                addAdditionalControl(control);

                control.addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        updateOkButton();
                    }
                });
                updateOkButton();
            } else {
                selectionFilter = null;
            }
        }
    }

    /**
     * Makes the additional area visible and grows the window by the control's layout height,
     * capped at the screen height minus 40. Example: a 500-high window plus a 60-high control on a
     * 1080 screen becomes 560; a 1050-high window would stop at 1040.
     */
    public void addAdditionalControl(AbstractGuiControl control) {
        if (control != null) {
            window.additionalSeparator.setVisible(true);

            // Anzeigen
            control.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0, "w", "n", 0, 0, 0, 0));
            window.additionalPanel.addChild2(control);

            // Höhe der Maske anpassen
            Dimension screenSize = FrameworkUtils.getScreenSize();
            double newHeight = Math.min(window.getHeight() + control.getLayoutHeight(), screenSize.getHeight() - 40);
            window.setHeight((int)newHeight);
        }
    }

    protected GuiButtonOnPanel addButton(String title) {
        return window.buttonPanel.addCustomButton(title);
    }

    protected GuiButtonOnPanel addResultButton(String title, ModalResult modalResult) {
        return window.buttonPanel.addButtonWithResult(title, modalResult);
    }

    /**
     * Events are suspended around setText so the change listener does not schedule a delayed
     * search; the search runs immediately through performSearch instead. The finally block
     * re-enables events even if setText throws.
     */
    protected void setSearchValue(String searchValue) {
        window.searchField.deactivateEvents();
        try {
            window.searchField.setText(searchValue);
        } finally {
            window.searchField.activateEvents();
        }
        performSearch();
    }

    /**
     * Leading and trailing blanks are dropped, so "  AB " searches for "AB".
     */
    protected String getSearchValue() {
        return window.searchField.getText().trim();
    }

    protected void setContainerVisible(boolean visible) {
        window.containerPanel.setVisible(visible);
    }

    /**
     * The OK button needs at least one selected row; a selection filter receives that verdict and
     * has the final say.
     */
    protected void updateOkButton() {
        boolean enabled = getResultGrid().getSelectedRowIndices().length > 0;
        if (selectionFilter != null) {
            enabled = selectionFilter.isControlEnabled(enabled);
        }
        window.buttonPanel.setButtonEnabled(GuiButtonOnPanel.ButtonType.OK, enabled);
    }

    /**
     * Children 0 and 1 of the context menu are the Copy entry and the separator itself, so the
     * separator shows only when some child from index 2 onward is visible. Example: with one extra
     * hidden entry it stays hidden; make that entry visible and it appears.
     */
    protected void updateSeparatorVisibility() {
        boolean showSeparator = contextMenuTable.getChildren().size() > 2;
        if (showSeparator) {
            showSeparator = false;
            for (int i = 2; i < contextMenuTable.getChildren().size(); i++) {
                if (contextMenuTable.getChildren().get(i).isVisible()) {
                    showSeparator = true;
                    break;
                }
            }
        }
        menuSeparator.setVisible(showSeparator);
    }

    protected boolean removeAdditionalControl(AbstractGuiControl control) {
        boolean removed = contextMenuTable.addChild2(control);
        if (removed) {
            updateSeparatorVisibility();
        }
        return removed;
    }

    /**
     * Takes the first entry of the selected indices, so in multi-selection mode the other rows are
     * ignored; null when nothing is selected.
     */
    private DBDataObjectAttributes getFirstSelectedAttributes() {
        List<TableRow> selected = getSelectedResultRows();
        if (!selected.isEmpty()) {
            return ((ResultRow)selected.get(0)).attributes;
        } else {
            return null;
        }
    }

    /**
     * Returns null rather than an empty list when nothing is selected; onSelectionChanged hands
     * this value to the selection filter unchanged.
     */
    private DBDataObjectAttributesList getSelectedDataObjectList() {
        List<TableRow> selected = getSelectedResultRows();
        if (!selected.isEmpty()) {
            DBDataObjectAttributesList result = new DBDataObjectAttributesList();
            for (TableRow tableRow : selected) {
                result.add(((ResultRow)tableRow).attributes);
            }
            return result;
        } else {
            return null;
        }
    }

    protected Table getResultGrid() {
        return window.resultGrid;
    }

    /**
     * Die selektierten Zeilen der Ergebnisliste
     */
    private List<TableRow> getSelectedResultRows() {
        // Rows come back in the order of getSelectedRowIndices; the casts to ResultRow in the
        // callers rely on every grid row being added through addResultRow.
        List<TableRow> rows = new ArrayList<>();
        for (int index : getResultGrid().getSelectedRowIndices()) {
            rows.add(getResultGrid().getRow(index));
        }
        return rows;
    }

    /**
     * Only visible fields become columns, in list order, which is the same filter createResultRow
     * applies, so cell index and column index stay aligned; labels use the current UI language.
     */
    protected void buildColumnHeaders(PartlistFieldList partList) {
        SortedTableModel sortedModelSource = new SortedTableModel();
        for (SingleFieldColumn field : partList.getFields()) {
            if (field.isVisible()) {
                String text = field.getText().getText(Translator.getCurrentLanguage());
                sortedModelSource.addColumn(new GuiLabel(text));
            }
        }
        getResultGrid().setHeader(sortedModelSource);
    }

    /**
     * Acts only on a real change of state, so repeated calls with the same value fire no handler.
     * Handlers run through runInSession because setSearching(true) is called from the worker
     * thread.
     */
    private void setSearching(boolean value) {
        if (value) {
            if (!searching) {
                searching = true;
                if (searchStartHandler != null) {
                    Session2.getCurrent().runInSession(() -> searchStartHandler.onStartSearch());
                }
            }
        } else {
            if (searching) {
                searching = false;
                if (searchEndHandler != null) {
                    Session2.getCurrent().runInSession(() -> searchEndHandler.onTuEvent());
                }
            }
        }
    }

    /**
     * Stops the running task, if any, and returns the UI to its idle state; it can be called
     * repeatedly, and later calls find nothing to cancel.
     */
    protected void cancelSearch() {
        if (searchTask != null) {
            searchTask.cancel();
            searchTask = null;
        }
        setSearching(false);
        // The button reset is deferred with invokeLater and skipped when no session is current;
        // the OK state is then recomputed from the selection rather than left enabled.
        if (window.cancelButton.isVisible()) {
            Session2 session = Session2.getCurrent();
            if (session != null) {
                session.invokeLater(() -> {
                    window.buttonPanel.setButtonEnabled(GuiButtonOnPanel.ButtonType.OK, true);
                    window.buttonPanel.setButtonEnabled(GuiButtonOnPanel.ButtonType.CANCEL, true);
                    window.cancelButton.setVisible(false);
                    if (contextHandler != null) {
                        newButton.setEnabled(true);
                    }
                    updateOkButton();
                });
            }
        }
        // The progress bar serves as the marker that a search was running: only then can an empty
        // grid mean that nothing was found.
        if (window.progressBar.isVisible()) {
            if (getResultGrid().getRowCount() == 0) {
                // Suche ist beendet.
                String tmpText = this.searchText.replace("*", "").replace("?", "");
                setResultState((((!this.searchText.isEmpty()) && (tmpText.length() >= (getMinSearchLength())))), false);
            }
            window.progressBar.setVisible(false);
        }
    }

    /**
     * Clears rows, rebuilds headers from partList, hides both messages and disables OK, since no
     * row is selected any more.
     */
    protected void resetResults() {
        getResultGrid().removeRows();
        buildColumnHeaders(partList);
        setResultState(false, false);
        updateOkButton();
    }

    /**
     * notFound wins when both flags are set. Showing a message sets the scroll pane's weights to
     * zero so the label, given weights of one, takes the free space; hiding removes both labels
     * and restores the pane's weights to one.
     */
    private void setResultState(boolean notFound, boolean minChars) {
        if (notFound || minChars) {
            // Meldung anzeigen

            GuiLabel control = notFound ? window.notFoundLabel : window.minCharLabel;

            // gridTable verkleinern, damit Meldung sichtbar wird
            window.resultGrid.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
            GridBagConstraintsData gridTableLayout = (GridBagConstraintsData)window.scrollPane.getEffectiveConstraints();
            gridTableLayout.setWeightX(0);
            gridTableLayout.setWeightY(0);
            window.scrollPane.setConstraints(gridTableLayout);


            // Meldung in Panel einfügen / anzeigen
            GridBagConstraintsData constraints = (GridBagConstraintsData)control.getEffectiveConstraints();
            constraints.setWeightX(1);
            constraints.setWeightY(1);
            control.setConstraints(constraints);
            // The label is added again on each show because the hide branch removes it from
            // gridPanel.
            window.gridPanel.addChild2(control);
            control.setVisible(true);

            window.resultCountLabel.setText("");
        } else {
            // selektierte Meldung entfernen / unsichtbar machen

            if (window.notFoundLabel.isVisible() || window.minCharLabel.isVisible()) {
                window.notFoundLabel.removeFromParent();
                window.minCharLabel.removeFromParent();

                window.notFoundLabel.setVisible(false);
                window.minCharLabel.setVisible(false);

                GridBagConstraintsData constraints = (GridBagConstraintsData)window.scrollPane.getEffectiveConstraints();
                constraints.setWeightX(1);
                constraints.setWeightY(1);
                window.scrollPane.setConstraints(constraints);

            }
        }
    }

    /**
     * Once the limit is hit the grid holds maxResultCount rows while more exist, so that cap is
     * reported instead of the row count; either text is wrapped in parentheses.
     */
    private void updateResultCount() {
        String text;
        if (limitReached) {
            text = Translator.translate("!!Mehr als %1 Datensätze gefunden", String.valueOf(maxResultCount));
        } else {
            text = Translator.translate("!!%1 Datensätze gefunden", String.valueOf(getResultGrid().getRowCount()));
        }
        text = "(" + text + ")";
        window.resultCountLabel.setText(text);
    }

    /**
     * Cells are only built for visible fields, matching buildColumnHeaders; hidden fields stay
     * available in dataAttributes.
     */
    protected ResultRow createResultRow(DBDataObjectAttributes dataAttributes) {
        ResultRow row = new ResultRow();
        for (SingleFieldColumn field : partList.getFields()) {
            if (field.isVisible()) {
                String fieldName = field.getKey().getFieldName();
                String text = formatFieldValue(fieldName, dataAttributes.getField(fieldName), field.isFromDb());
                row.addCell(new GuiLabel(text));
            }
        }
        return row;
    }

    /**
     * Does nothing when the attribute already holds a multi-language value. Otherwise it replaces
     * the value with an empty EtkMultiSprache, copies in every language and text read through the
     * database objects layer, and marks the value as completely loaded.
     */
    protected void loadMultiLanguageValue(DBDataObjectAttribute attribute, String tableName) {
        if ((attribute.getType() == DBDataObjectAttribute.TYPE.MULTI_LANGUAGE)
                && (attribute.getAsMultiLanguageInternal() != null)) {
            return;
        }
        attribute.setValueAsMultiLanguage(new EtkMultiSprache(), DBActionOrigin.FROM_DB);
        EtkMultiSprache multiLanguage = getProject().getDbObjectsLayer().getMultiLanguageValue(attribute, tableName);
        for (Map.Entry<String, String> langAndText : multiLanguage.getLanguagesAndTexts().entrySet()) {
            attribute.setPreloadValueForMultiLanguage(langAndText.getKey(), langAndText.getValue(), true);
        }
        attribute.setMultiLanguageCompleteLoaded(true);
    }

    /**
     * isFromDB triggers loading all languages first; formatting always uses the form's own table
     * and the project's database language.
     */
    protected String formatFieldValue(String fieldName, final DBDataObjectAttribute attribute, boolean isFromDB) {
        if (isFromDB) {
            loadMultiLanguageValue(attribute, tableName);
        }
        return getConfigDb().formatValue(tableName, fieldName, attribute, getProject().getDatabaseLanguage(), true);
    }

    /**
     * Storing the attributes on the row is what lets getSelectedAttributes return the record
     * later.
     */
    protected ResultRow addResultRow(DBDataObjectAttributes dataAttributes) {
        ResultRow row = createResultRow(dataAttributes);
        row.attributes = dataAttributes;
        getResultGrid().addRow(row);
        return row;
    }

    /**
     * Subclass hook checked after the record validator; the default accepts every record.
     */
    protected boolean isRecordAccepted(DBDataObjectAttributes dataObject) {
        return true;
    }

    /**
     * Returns 1 for an added row and 0 for a rejected record; the worker sums these, so the result
     * limit counts shown rows only. Each added row clears any message and refreshes the count
     * label.
     */
    protected int addRecord(DBDataObjectAttributes record) {
        if ((recordValidator != null) && !recordValidator.isValid(record)) {
            return 0;
        } else {
            if (isRecordAccepted(record)) {
                ResultRow row = addResultRow(record);
                if (row != null) {
                    setResultState(false, false);
                    updateResultCount();
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Disables OK, Cancel and the new button and shows the cancel-search button until cancelSearch
     * restores them. Clearing limitReached here is required because isLimitReached returns true
     * immediately while it is set.
     */
    private void prepareSearchUi() {
        window.progressBar.setVisible(true);
        window.buttonPanel.setButtonEnabled(GuiButtonOnPanel.ButtonType.OK, false);
        window.buttonPanel.setButtonEnabled(GuiButtonOnPanel.ButtonType.CANCEL, false);
        newButton.setEnabled(false);
        window.cancelButton.setVisible(true);
        window.resultCountLabel.setText("");
        limitReached = false;
    }

    /**
     * Synchronized so two calls cannot both replace searchTask. A running task is cancelled first;
     * its late session callback checks its own cancel flag and leaves the newer search alone.
     */
    protected synchronized void startSearch(String searchValue) {
        if (searchTask != null) {
            searchTask.cancel();
            searchTask = null;
        }

        prepareSearchUi();

        // Example: "AB" becomes "AB*", while "A*B" and "A?" are kept as they are.
        if (!autoWildcard) {
            if ((!searchValue.contains("*")) && (!searchValue.contains("?"))) {
                searchValue += "*";
            }
        }
        final String searchValueFinal = searchValue;

        searchTask = Session2.getCurrent().startDefaultThread(executionResult -> {
            // searchText is set on the worker before any row arrives, so cancelSearch sees the
            // value of this search.
            searchText = searchValueFinal;
            onSearchStart();
            CheckedDataObjectCursor cursor = null;
            try {
                // All fields of partList are loaded, visible or not, so ResultRow.attributes
                // carries hidden columns too.
                List<String> selectedFields = new ArrayList<>();
                for (SingleFieldColumn partField : partList.getFields()) {
                    selectedFields.add(partField.getKey().getFieldName());
                }
                // Fires the start handler through the session; the end handler follows later from
                // cancelSearch.
                setSearching(true);
                if (!shouldSkipSearch(searchValueFinal)) {
                    SearchQuery query = createSearchQuery(searchValueFinal);
                    cursor = openCursor(query);
                    int count = 0;
                    // The order of the conditions matters: cursor.next() runs before
                    // isLimitReached. With maxResultCount 300 the query asks for 301 rows; after
                    // 300 added rows a 301st row makes isLimitReached(300) true and sets
                    // limitReached, while exactly 300 rows end on cursor.next() and leave it
                    // false.
                    while (!executionResult.isCanceled() && cursor.next() && !isLimitReached(count)) {
                        // addRecordOnUi performs the add on the session and returns 1 or 0 for the
                        // running count.
                        count += addRecordOnUi(cursor.loadAttributes(getProject(), selectedFields));
                    }
                }
            } catch (WrappedException e) {
                // ignore
            } finally {
                // Runs on cancel and on failure alike, so the cursor is closed and onSearchEnd is
                // called in both cases.
                if (cursor != null) {
                    cursor.close2();
                }
                onSearchEnd();
                // A cancelled task leaves searchTask alone, since startSearch or cancelSearch may
                // already have replaced or cleared it.
                if (!executionResult.isCanceled()) {
                    searchTask = null;
                }
            }
            // This step runs after the task body, also when the search failed, but not for a task
            // that was cancelled, since a newer search may own the shared state by then. It selects
            // a single hit if configured and then resets the buttons, the progress bar and the
            // "not found" state through cancelSearch.
            Session2.getCurrent().runInSession(() -> {
                if (!executionResult.isCanceled()) {
                    selectSingleResult();
                    cancelSearch();
                }
            });

        });
    }

    /**
     * Only acts when selectFirstIfSingle is set and the grid holds exactly one row, then
     * recomputes the OK button.
     */
    protected void selectSingleResult() {
        boolean singleResult = getResultGrid().getRowCount() == 1;
        if (selectFirstIfSingle && singleResult) {
            getResultGrid().setRowSelected(0, false);
            updateOkButton();
        }
    }

    /**
     * Limit check used by the worker loop and by addRecords; a maxResultCount of 0 or less never
     * limits. On the first hit it latches limitReached and refreshes the count label through the
     * session, since the worker thread calls it.
     */
    protected boolean isLimitReached(int count) {
        if (limitReached) {
            return true;
        } else {
            if ((maxResultCount > 0) && (count >= maxResultCount)) {
                limitReached = true;
                Session2.getCurrent().runInSession(() -> {
                    updateResultCount();
                });
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The result is read right after runInSession returns, so the count is only correct if
     * runInSession runs the lambda before returning. A null record adds nothing and returns 0.
     */
    protected int addRecordOnUi(DBDataObjectAttributes record) {
        if (record != null) {
            ValueHolder<Integer> result = new ValueHolder<>(0);
            Session2.getCurrent().runInSession(() -> {
                result.setValue(addRecord(record));
            });
            return result.getValue();
        } else {
            return 0;
        }
    }

    /**
     * For subclasses that already hold a loaded list: adds its records on the session and stops
     * once the limit is reached. It neither resets the grid nor clears limitReached.
     */
    protected void addRecords(DBDataObjectList<? extends DBDataObject> list) {
        Session2.getCurrent().runInSession(() -> {
            int count = 0;
            for (DBDataObject record : list) {
                if (isLimitReached(count)) {
                    break;
                }
                count += addRecord(record.getAttributes());
            }
        });
    }

    /**
     * Called on the worker thread before the query is built; onSearchEnd runs in the finally block
     * after the cursor is closed.
     */
    protected void onSearchStart() {
    }

    protected void onSearchEnd() {
    }

    /**
     * Returning true ends the task without a query, leaving an empty grid that cancelSearch may
     * report as not found.
     */
    protected boolean shouldSkipSearch(String searchValue) {
        return false;
    }

    /**
     * The value is first padded to the key field's length; multi-field search needs
     * searchFieldNames and searchFieldValues of equal, non-zero length, otherwise only the key
     * field is searched.
     */
    protected SearchQuery createSearchQuery(String searchValue) {
        searchValue = getProject().getProjectConfig().getDbConfig().padToFieldLength(searchValue, tableName, keyFieldName);
        SearchQuery query = new SearchQuery(getProject(), tableName);
        query.setFlagFilter(flagFilter);
        if ((searchFieldNames != null) && (searchFieldNames.length > 0) && (searchFieldValues != null) && (searchFieldNames.length == searchFieldValues.length)) {
            DbAttributeTable table = getProject().getProjectConfig().getDbConfig().getTable(tableName);
            PartlistFieldList partlistFieldList = new PartlistFieldList();
            // values is built in step with partlistFieldList: index 0 holds the key field's search
            // value and index i + 1 pairs with searchFieldNames[i].
            List<String> values = new ArrayList<>(searchFieldNames.length + 1);
            // Without a table configuration both flags default to false.
            SingleFieldColumn keyField = new SingleFieldColumn(tableName, keyFieldName,
                    (table != null) && table.getField(keyFieldName).isMultiLanguage(),
                    (table != null) && table.getField(keyFieldName).isArrayField());
            keyField.setLanguageCode(getProject().getDatabaseLanguage());
            partlistFieldList.addField(keyField);
            values.add(searchValue);
            for (int i = 0; i < searchFieldNames.length; i++) {
                String fieldName = searchFieldNames[i];
                SingleFieldColumn field = new SingleFieldColumn(tableName, fieldName,
                        (table != null) && table.getField(fieldName).isMultiLanguage(),
                        (table != null) && table.getField(fieldName).isArrayField());
                field.setLanguageCode(getProject().getDatabaseLanguage());
                partlistFieldList.addField(field);
                values.add(searchFieldValues[i]);
            }
            // Enum-Felder werden exakt gesucht
            for (SingleFieldColumn field : partlistFieldList.getFields()) {
                EtkFieldType preloadFeldType = field.getFieldType(getProject().getProjectConfig());
                if ((preloadFeldType == EtkFieldType.feEnum) || (preloadFeldType == EtkFieldType.feSetOfEnum)) {
                    field.setExactSearch(true);
                }
            }
            query.setMultiFieldSearch(tableName, partlistFieldList, values, partList, orderByMap);
        } else {
            query.setSingleFieldSearch(tableName, keyFieldName, searchValue, partList, orderByMap);
        }
        // One row beyond the cap is requested so the worker can tell exactly the cap apart from
        // more than the cap.
        if (maxResultCount > 0) {
            query.setLimit(maxResultCount + 1);
        }
        // Each spec becomes one join in which sourceFields[i] of the searched table equals
        // joinTableFields[i] of the join table, compared by lower-cased full names; orConditions
        // is handed to the ConditionList with these terms. leftOuter selects a left join,
        // otherwise an inner join is added.
        if ((dataObjectListLinks != null) && (dataObjectListLinks.length > 0)) {
            for (EtkDataObjectList.SearchJoinSpec linkSpec : dataObjectListLinks) {
                List joinTerms = new ArrayListEx<>(linkSpec.sourceFields.length);
                // joinTableFields must have at least as many entries as sourceFields, since both
                // are read by the same index.
                for (int i = 0; i < linkSpec.sourceFields.length; i++) {
                    String leftFieldName = linkSpec.sourceFields[i];
                    String rightFieldName = linkSpec.joinTableFields[i];
                    joinTerms.add(new SqlCompareTerm(SqlNameUtils.getFullFieldName(tableName, leftFieldName).toLowerCase(),
                            "=",
                            new SelectTerm2(SqlNameUtils.getFullFieldName(linkSpec.joinTable, rightFieldName).toLowerCase())));
                }
                if (linkSpec.leftOuter) {
                    query.getQuery().addJoin(new LeftJoinTerm(linkSpec.joinTable.toLowerCase(), new ConditionList(joinTerms, linkSpec.orConditions)));
                } else {
                    query.getQuery().addJoin(new InnerJoinTerm(linkSpec.joinTable.toLowerCase(), new ConditionList(joinTerms, linkSpec.orConditions)));
                }
            }
        }
        return query;
    }

    /**
     * Overridable so subclasses can supply another cursor; the default wraps the checked query
     * result.
     */
    protected CheckedDataObjectCursor openCursor(SearchQuery query) throws WrappedException {
        return new CheckedCursor(query.executeQueryChecked());
    }

    // Suche ausführen und Treffer anzeigen
    protected synchronized void performSearch() {
        // Any running search is stopped and old rows are removed before the new text is examined,
        // so a too-short value leaves an empty grid with the minimum-length message.
        cancelSearch();
        resetResults();

        String searchValue = getSearchValue();
        // Example: with minSearchLength 3, "A*?" reduces to "A" and shows the message, while
        // "ABC*" reduces to "ABC" and searches. An empty value shows the message even when the
        // minimum is 0.
        String tmpText = searchValue.replace("*", "").replace("?", "");

        // Mindestlänge vorhanden ?
        if ((searchValue.isEmpty()) || (tmpText.length() < getMinSearchLength())) {
            setResultState(false, true);
            return;
        }

        // The transformation runs after the length check, so the minimum applies to the typed
        // text, not the transformed one.
        if (searchValueHandler != null) {
            // Text transformieren
            searchValue = searchValueHandler.onChangeSearchValueEvent(searchValue);
        }

        setResultState(false, false);
        startSearch(searchValue);
    }

    // Suche zeitversetzt auslösen (Hilfsfunktion von onSearchValueChanged)
    protected void scheduleSearch() {
        // Each new keystroke cancels the pending task, so typing A, B and C in quick succession
        // leaves one task, which searches for ABC after the delay.
        if (countUpdateTask != null) {
            countUpdateTask.cancel();
        }
        countUpdateTask = Session2.getCurrent().startDefaultThread(executionResult -> {
            // Verzögerung
            CharsetCodec.sleep(getSearchDelay());
            // This cancel check after sleeping is what drops superseded keystrokes; performSearch
            // itself runs on the session.
            if (!executionResult.isCanceled()) {
                Session2.getCurrent().runInSession(() -> {
                    performSearch();
                });
            }
        });
    }

    /**
     * Soll jede Änderung des Suchtextes (zeitversetzt) eine Suche auslösen? Standard: ja.
     */
    public void setAutoSearch(boolean autoSearch) {
        this.autoSearch = autoSearch;
    }

    /**
     * Bound to the search field's change event in SearchWindow.
     */
    private void onSearchValueChanged(ControlEvent event) {
        if (autoSearch) {
            scheduleSearch();
        }
    }

    private void onCancelSearchClicked(ControlEvent event) {
        cancelSearch();
    }

    /**
     * Cancels the search, then passes the raw field text to the context handler. A null or empty
     * result ends the dialog with ABORT; otherwise the text is written with change events active,
     * unlike setSearchValue, so the change listener handles the new value.
     */
    private void onNewClicked(ControlEvent event) {
        if (contextHandler != null) {
            cancelSearch();
            String result = contextHandler.transformText(window.searchField.getText());
            if ((result == null) || (result.isEmpty())) {
                // Abbruch
                window.setModalResult(ModalResult.ABORT);
                window.setVisible(false);
            } else {
                // Wert aus Kontext übernehmen
                window.searchField.setText(result);
            }
        }
    }

    /**
     * Hides the window before the base class closes the form; selectDataObjects and
     * selectAttributes call this after reading the modal result.
     */
    @Override
    public void close() {
        window.setVisible(false);
        super.close();
    }

    /**
     * Wired to the button panel's cancel event: stops a running search and closes the dialog.
     */
    private void onCancelButtonClicked(ControlEvent event) {
        cancelSearch();
        close();
    }

    /**
     * Any selection change stops a running search, so clicking a row while results stream in stops
     * further rows. The selection filter receives null when the selection is empty.
     */
    private void onSelectionChanged(ControlEvent event) {
        cancelSearch();

        updateOkButton();
        if (changeHandler != null) {
            changeHandler.onChange();
        }
        if (selectionFilter != null) {
            selectionFilter.applyData(getSelectedDataObjectList());
        }
    }

    /**
     * Stops the search, then does nothing without a selected row or when the selection filter
     * disables confirmation. Otherwise the double-click handler runs if one is set; without one
     * the OK button's action event is fired, as if OK were clicked.
     */
    private void onDoubleClicked(ControlEvent event) {
        cancelSearch();

        List<TableRow> selected = getSelectedResultRows();
        if (selected.isEmpty()) {
            return;
        }

        if ((selectionFilter != null) && !selectionFilter.isControlEnabled(true)) {
            return;
        }

        if (doubleClickHandler != null) {
            doubleClickHandler.onDblClick();
        } else {
            window.buttonPanel.getButton(GuiButtonOnPanel.ButtonType.OK).fireActionPerformedEvent();
        }
    }

    // Kontextmenü Kopiere Zelle
    private void onCopyCellClicked(ControlEvent event) {
        // The clicked cell is found from the control that opened the menu; copyColumn takes
        // element 1 as the column, so element 0 is the row.
        AbstractGuiControl control = (AbstractGuiControl)event.getAttribute("actualActivatingControl");
        int[] additionalData = getResultGrid().getCellPosition(control);
        TableClipboard.copyCell(getResultGrid(), additionalData[1], additionalData[0]);
    }

    // Kontextmenü Kopiere Zeile
    private void onCopyRowClicked(ControlEvent event) {
        // With nothing selected, the one-element array {-1} is passed instead of an empty array.
        int[] rows = getResultGrid().getSelectedRowIndices();
        if (rows.length == 0) {
            TableClipboard.copyRows(getResultGrid(), new int[] { -1 });
        } else {
            TableClipboard.copyRows(getResultGrid(), rows);
        }
    }

    // Kontextmenü Kopiere Spalte
    private void onCopyColumnClicked(ControlEvent event) {
        AbstractGuiControl control = (AbstractGuiControl)event.getAttribute("actualActivatingControl");
        int[] additionalData = getResultGrid().getCellPosition(control);
        TableClipboard.copyColumn(getResultGrid(), additionalData[1]);
    }

    // Kontextmenü Kopiere Alles
    private void onCopyAllClicked(ControlEvent event) {
        TableClipboard.copyWholeTable(getResultGrid());
    }

    /**
     * Stored by reference and read by createSearchQuery on every search, so later changes to the
     * map affect later searches.
     */
    public void setOrderBy(LinkedHashMap<String, Boolean> map) {
        orderByMap = map;
    }

    /**
     * keyValue may be qualified with a table name; without one the form's table is used. The index
     * that indexOfField returns for that field in partList is passed to selectRows, and a negative
     * index clears the selection with an empty index array.
     */
    public void selectRowByKey(String keyValue) {
        String keyFieldTableName = SqlNameUtils.getTableName(keyValue);
        if (keyFieldTableName.isEmpty()) {
            keyFieldTableName = getTableName();
        }
        int rowIndex = getPartList().indexOfField(keyFieldTableName, SqlNameUtils.getFieldName(keyValue), false);
        if (rowIndex >= 0) {
            getResultGrid().selectRows(new int[] { rowIndex });
        } else {
            getResultGrid().selectRows(new int[0]);
        }
    }

    /**
     * Protected so subclasses can build the window with a translator; the constructor calls it
     * with null before initComponents.
     */
    protected void initWindow(Translator translator) {
        window = new SearchWindow(translator);
        window.setDesignDpi(96);
    }

    /**
     * The dialog's window; its constructor also builds the grid's context menu and assigns the
     * outer form's menu fields.
     */
    private class SearchWindow extends GuiWindow {

        private GuiTitledPanel titleControl;
        private GuiPanel mainPanel;
        private GuiPanel containerPanel;
        private GuiLabel searchLabel;
        private GuiTextField searchField;
        private GuiButton cancelButton;
        private GuiPanel fillerPanel;
        private GuiSeparator separator;
        private GuiPanel gridPanel;
        private GuiPanel topPanel;
        private GuiLabel resultLabel;
        private GuiLabel resultCountLabel;
        private GuiProgressBar progressBar;
        private ScrollPane scrollPane;
        private Table resultGrid;
        private GuiLabel notFoundLabel;
        private GuiLabel minCharLabel;
        private GuiSeparator additionalSeparator;
        private GuiPanel additionalPanel;
        private GuiButtonPanel buttonPanel;

        /**
         * Builds the context menu first, then the layout: title, main panel with search row,
         * result area and area for additional controls, and finally the button panel.
         */
        private SearchWindow(Translator translator) {
            contextMenuTable = new ContextMenu();
            contextMenuTable.setName("contextMenuTable");
            contextMenuTable.setDesignDpi(96);
            contextMenuTable.setTranslator(translator);
            contextMenuTable.setScaleForResolution(true);
            contextMenuTable.setMinimumWidth(10);
            contextMenuTable.setMinimumHeight(10);
            menuItemCopy = new MenuItem();
            menuItemCopy.setName("menuitemCopy");
            menuItemCopy.setDesignDpi(96);
            menuItemCopy.setTranslator(translator);
            menuItemCopy.setScaleForResolution(true);
            menuItemCopy.setMnemonicEnabled(true);
            menuItemCopy.setText("!!Kopieren");
            menuItemCopy.setIcon(new ImageResource("imgDesignToClipboard"));
            menuItemCopyCell = new MenuItem();
            menuItemCopyCell.setName("menuItemCopyCell");
            menuItemCopyCell.setDesignDpi(96);
            menuItemCopyCell.setTranslator(translator);
            menuItemCopyCell.setScaleForResolution(true);
            menuItemCopyCell.setMnemonicEnabled(true);
            menuItemCopyCell.setText("!!Zelle");
            // The four copy actions sit in a submenu under Copy, so the context menu itself has
            // two children, Copy and the separator, which updateSeparatorVisibility relies on.
            menuItemCopy.addChild2(menuItemCopyCell);
            menuItemCopyRow = new MenuItem();
            menuItemCopyRow.setName("menuItemCopyRow");
            menuItemCopyRow.setDesignDpi(96);
            menuItemCopyRow.setTranslator(translator);
            menuItemCopyRow.setScaleForResolution(true);
            menuItemCopyRow.setMnemonicEnabled(true);
            menuItemCopyRow.setText("!!Zeile");
            menuItemCopy.addChild2(menuItemCopyRow);
            menuItemCopyCol = new MenuItem();
            menuItemCopyCol.setName("menuItemCopyCol");
            menuItemCopyCol.setDesignDpi(96);
            menuItemCopyCol.setTranslator(translator);
            menuItemCopyCol.setScaleForResolution(true);
            menuItemCopyCol.setMnemonicEnabled(true);
            menuItemCopyCol.setText("!!Spalte");
            menuItemCopy.addChild2(menuItemCopyCol);
            menuItemCopyAll = new MenuItem();
            menuItemCopyAll.setName("menuItemCopyAll");
            menuItemCopyAll.setDesignDpi(96);
            menuItemCopyAll.setTranslator(translator);
            menuItemCopyAll.setScaleForResolution(true);
            menuItemCopyAll.setMnemonicEnabled(true);
            menuItemCopyAll.setText("!!Alles");
            menuItemCopy.addChild2(menuItemCopyAll);
            contextMenuTable.addChild2(menuItemCopy);
            menuSeparator = new GuiSeparator();
            menuSeparator.setName("menuItemSeparator");
            menuSeparator.setDesignDpi(96);
            menuSeparator.setTranslator(translator);
            menuSeparator.setScaleForResolution(true);
            contextMenuTable.addChild2(menuSeparator);
            contextMenuTable.setMenuName("contextMenuTable");
            contextMenuTable.setParentControl(this);

            setTranslator(translator);
            setScaleForResolution(true);
            setVisible(false);
            setLayout(new LayoutGridBag());

            titleControl = new GuiTitledPanel();
            titleControl.setName("title");
            titleControl.setDesignDpi(96);
            titleControl.setTranslator(translator);
            titleControl.setScaleForResolution(true);
            titleControl.setMinimumWidth(10);
            titleControl.setMinimumHeight(50);
            titleControl.setTitle(",,,");
            GridBagConstraintsData constraintsTitle = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0, "c", "h", 0, 0, 0, 0);
            titleControl.setConstraints(constraintsTitle);
            addChild2(titleControl);

            mainPanel = new GuiPanel();
            mainPanel.setName("panelMain");
            mainPanel.setDesignDpi(96);
            mainPanel.setTranslator(translator);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(10);
            LayoutGridBag layoutGrid = new LayoutGridBag();
            mainPanel.setLayout(layoutGrid);

            containerPanel = new GuiPanel();
            containerPanel.setName("panelContainer");
            containerPanel.setDesignDpi(96);
            containerPanel.setTranslator(translator);
            containerPanel.setScaleForResolution(true);
            containerPanel.setMinimumWidth(10);
            containerPanel.setMinimumHeight(45);
            LayoutGridBag containerGridLayout = new LayoutGridBag();
            containerPanel.setLayout(containerGridLayout);

            searchLabel = new GuiLabel();
            searchLabel.setName("labelSearchField");
            searchLabel.setDesignDpi(96);
            searchLabel.setTranslator(translator);
            searchLabel.setScaleForResolution(true);
            searchLabel.setMinimumWidth(10);
            searchLabel.setMinimumHeight(10);
            searchLabel.setText("!!Suche:");
            GridBagConstraintsData constraintsSearchLabel = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "w", "n", 8, 8, 0, 0);
            searchLabel.setConstraints(constraintsSearchLabel);
            containerPanel.addChild2(searchLabel);

            searchField = new GuiTextField();
            searchField.setName("editSearchValue");
            searchField.setDesignDpi(96);
            searchField.setTranslator(translator);
            searchField.setScaleForResolution(true);
            searchField.setMinimumWidth(200);
            searchField.setMinimumHeight(10);
            // Every change of the search text reaches onSearchValueChanged, which schedules a
            // delayed search when autoSearch is on.
            searchField.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onSearchValueChanged(event);
                }
            });
            GridBagConstraintsData constraintsSearchVale = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "w", "n", 8, 8, 0, 8);
            searchField.setConstraints(constraintsSearchVale);
            containerPanel.addChild2(searchField);

            cancelButton = new GuiButton();
            cancelButton.setName("buttonCancel");
            cancelButton.setDesignDpi(96);
            cancelButton.setTranslator(translator);
            cancelButton.setScaleForResolution(true);
            cancelButton.setMinimumWidth(100);
            cancelButton.setMinimumHeight(10);
            cancelButton.setMnemonicEnabled(true);
            cancelButton.setText("!!Suche abbrechen");
            cancelButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onCancelSearchClicked(event);
                }
            });
            GridBagConstraintsData constraintsCancelButton = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0, "w", "n", 8, 8, 0, 8);
            cancelButton.setConstraints(constraintsCancelButton);
            containerPanel.addChild2(cancelButton);

            fillerPanel = new GuiPanel();
            fillerPanel.setName("panelFiller");
            fillerPanel.setDesignDpi(96);
            fillerPanel.setTranslator(translator);
            fillerPanel.setScaleForResolution(true);
            fillerPanel.setMinimumWidth(0);
            fillerPanel.setMinimumHeight(29);
            LayoutBorder layoutBorder = new LayoutBorder();
            fillerPanel.setLayout(layoutBorder);
            GridBagConstraintsData constraintsFillerPanel = new GridBagConstraintsData(3, 0, 1, 1, 0.0, 0.0, "c", "h", 8, 0, 0, 0);
            fillerPanel.setConstraints(constraintsFillerPanel);
            containerPanel.addChild2(fillerPanel);

            separator = new GuiSeparator();
            separator.setName("separator");
            separator.setDesignDpi(96);
            separator.setTranslator(translator);
            separator.setScaleForResolution(true);
            GridBagConstraintsData constraintsSeparator = new GridBagConstraintsData(0, 1, 3, 1, 100.0, 100.0, "s", "h", 4, 0, 4, 0);
            separator.setConstraints(constraintsSeparator);
            containerPanel.addChild2(separator);
            GridBagConstraintsData constraintsContainerPanel = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0, "c", "h", 0, 0, 0, 0);
            containerPanel.setConstraints(constraintsContainerPanel);
            mainPanel.addChild2(containerPanel);

            gridPanel = new GuiPanel();
            gridPanel.setName("panelGrid");
            gridPanel.setDesignDpi(96);
            gridPanel.setTranslator(translator);
            gridPanel.setScaleForResolution(true);
            gridPanel.setMinimumWidth(10);
            gridPanel.setMinimumHeight(10);
            gridPanel.setBackgroundColor(new NamedColor("clDesignTableContentBackground"));
            LayoutGridBag gridPanelGridLayout = new LayoutGridBag();
            gridPanelGridLayout.setCentered(false);
            gridPanel.setLayout(gridPanelGridLayout);

            topPanel = new GuiPanel();
            topPanel.setName("panelTop");
            topPanel.setDesignDpi(96);
            topPanel.setTranslator(translator);
            topPanel.setScaleForResolution(true);
            topPanel.setMinimumWidth(10);
            topPanel.setMinimumHeight(39);
            LayoutGridBag topPanelGridLayout = new LayoutGridBag();
            topPanel.setLayout(topPanelGridLayout);

            resultLabel = new GuiLabel();
            resultLabel.setName("labelSearchResult");
            resultLabel.setDesignDpi(96);
            resultLabel.setTranslator(translator);
            resultLabel.setScaleForResolution(true);
            resultLabel.setMinimumWidth(10);
            resultLabel.setMinimumHeight(10);
            resultLabel.setText("!!Suchergebnis");
            GridBagConstraintsData constraintsResultLabel = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "w", "n", 8, 8, 4, 0);
            resultLabel.setConstraints(constraintsResultLabel);
            topPanel.addChild2(resultLabel);

            resultCountLabel = new GuiLabel();
            resultCountLabel.setName("labelResultCount");
            resultCountLabel.setDesignDpi(96);
            resultCountLabel.setTranslator(translator);
            resultCountLabel.setScaleForResolution(true);
            resultCountLabel.setMinimumWidth(10);
            resultCountLabel.setMinimumHeight(10);
            GridBagConstraintsData constraintsResultCount = new GridBagConstraintsData(1, 0, 1, 1, 100.0, 0.0, "c", "h", 8, 8, 4, 8);
            resultCountLabel.setConstraints(constraintsResultCount);
            topPanel.addChild2(resultCountLabel);

            progressBar = new GuiProgressBar();
            progressBar.setName("kitLight");
            progressBar.setDesignDpi(96);
            progressBar.setTranslator(translator);
            progressBar.setScaleForResolution(true);
            progressBar.setMinimumWidth(154);
            progressBar.setMinimumHeight(10);
            // The bar runs in marquee mode; prepareSearchUi shows it and cancelSearch hides it
            // again.
            progressBar.setMarquee(true);
            progressBar.setText(" ");
            GridBagConstraintsData constraintsProgressBar = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0, "e", "n", 4, 0, 4, 4);
            progressBar.setConstraints(constraintsProgressBar);
            topPanel.addChild2(progressBar);
            GridBagConstraintsData constraintsTopPanel = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0, "c", "h", 0, 0, 0, 0);
            topPanel.setConstraints(constraintsTopPanel);
            gridPanel.addChild2(topPanel);

            scrollPane = new ScrollPane();
            scrollPane.setName("scrollPane");
            scrollPane.setDesignDpi(96);
            scrollPane.setTranslator(translator);
            scrollPane.setScaleForResolution(true);
            scrollPane.setMinimumWidth(10);
            scrollPane.setMinimumHeight(42);

            resultGrid = new Table();
            resultGrid.setName("resultGrid");
            resultGrid.setDesignDpi(96);
            resultGrid.setTranslator(translator);
            resultGrid.setScaleForResolution(true);
            resultGrid.setMinimumWidth(10);
            resultGrid.setMinimumHeight(10);
            resultGrid.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onDoubleClicked(event);
                }
            });
            resultGrid.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
            // Selection changes update the OK button and also cancel a running search; see
            // onSelectionChanged.
            resultGrid.addEventListener(new BaseEventListener("tableSelectionEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onSelectionChanged(event);
                }
            });
            BorderConstraints constraintsResultGrid = new BorderConstraints();
            resultGrid.setConstraints(constraintsResultGrid);
            scrollPane.addChild2(resultGrid);
            // setResultState later replaces these weights with 0 while a message is shown and with
            // 1 once it is hidden.
            GridBagConstraintsData constraintsScrollPane = new GridBagConstraintsData(0, 1, 1, 1, 100.0, 100.0, "c", "b", 0, 0, 0, 0);
            scrollPane.setConstraints(constraintsScrollPane);
            gridPanel.addChild2(scrollPane);

            notFoundLabel = new GuiLabel();
            notFoundLabel.setName("labelNotFound");
            notFoundLabel.setDesignDpi(96);
            notFoundLabel.setTranslator(translator);
            notFoundLabel.setScaleForResolution(true);
            notFoundLabel.setMinimumWidth(10);
            notFoundLabel.setMinimumHeight(10);
            // Starts hidden; setResultState shows it after a search with no rows, and shows
            // minCharLabel below for a value that is too short.
            notFoundLabel.setVisible(false);
            notFoundLabel.setPadding(4, 4, 15, 15);
            notFoundLabel.setText("!!Die Suche ist abgeschlossen. Es liegen keine Ergebnisse vor.");
            GridBagConstraintsData constraintsNotFoundLabel = new GridBagConstraintsData(0, 2, 1, 1, 0.0, 0.0, "nw", "h", 0, 0, 0, 0);
            notFoundLabel.setConstraints(constraintsNotFoundLabel);
            gridPanel.addChild2(notFoundLabel);

            minCharLabel = new GuiLabel();
            minCharLabel.setName("labelMinChar");
            minCharLabel.setDesignDpi(96);
            minCharLabel.setTranslator(translator);
            minCharLabel.setScaleForResolution(true);
            minCharLabel.setMinimumWidth(10);
            minCharLabel.setMinimumHeight(10);
            minCharLabel.setVisible(false);
            minCharLabel.setPaddingLeft(4);
            minCharLabel.setPaddingRight(4);
            minCharLabel.setPaddingTop(15);
            minCharLabel.setPaddingBottom(15);
            minCharLabel.setText("!!Minimale Anzahl von Zeichen für Suche nicht erreicht");
            GridBagConstraintsData constraintsMinCharLabel = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0, "nw", "h", 0, 0, 0, 0);
            minCharLabel.setConstraints(constraintsMinCharLabel);
            gridPanel.addChild2(minCharLabel);

            GridBagConstraintsData constraintsGridPanel = new GridBagConstraintsData(0, 1, 1, 1, 100.0, 100.0, "c", "b", 0, 0, 0, 0);
            gridPanel.setConstraints(constraintsGridPanel);
            mainPanel.addChild2(gridPanel);

            additionalSeparator = new GuiSeparator();
            additionalSeparator.setName("separatorAdditional");
            additionalSeparator.setDesignDpi(96);
            additionalSeparator.setTranslator(translator);
            additionalSeparator.setScaleForResolution(true);
            // Hidden until addAdditionalControl places a control in additionalPanel.
            additionalSeparator.setVisible(false);
            GridBagConstraintsData constraintsAdditionalSeparator = new GridBagConstraintsData(0, 2, 3, 1, 0.0, 0.0, "s", "h", 4, 0, 4, 0);
            additionalSeparator.setConstraints(constraintsAdditionalSeparator);
            mainPanel.addChild2(additionalSeparator);

            additionalPanel = new GuiPanel();
            additionalPanel.setName("panelAditionalControls");
            additionalPanel.setDesignDpi(96);
            additionalPanel.setTranslator(translator);
            additionalPanel.setScaleForResolution(true);
            additionalPanel.setMinimumWidth(10);
            additionalPanel.setMinimumHeight(10);
            LayoutGridBag additionalPanelGridLayout = new LayoutGridBag();
            additionalPanel.setLayout(additionalPanelGridLayout);
            GridBagConstraintsData constraintsAdditionPanel = new GridBagConstraintsData(0, 3, 1, 1, 0.0, 0.0, "c", "h", 0, 0, 0, 0);
            additionalPanel.setConstraints(constraintsAdditionPanel);
            mainPanel.addChild2(additionalPanel);
            GridBagConstraintsData constraintsMainPanel = new GridBagConstraintsData(0, 1, 1, 1, 100.0, 100.0, "c", "b", 0, 0, 0, 0);
            mainPanel.setConstraints(constraintsMainPanel);
            addChild2(mainPanel);

            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("buttonPanel");
            buttonPanel.setDesignDpi(96);
            buttonPanel.setTranslator(translator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            // The button panel's cancel action ends the search and closes the dialog.
            buttonPanel.addEventListener(new BaseEventListener("buttonCancelActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onCancelButtonClicked(event);
                }
            });
            GridBagConstraintsData constraintsButtonPanel = new GridBagConstraintsData(0, 3, 1, 1, 100.0, 0.0, "s", "h", 0, 0, 0, 0);
            buttonPanel.setConstraints(constraintsButtonPanel);
            addChild2(buttonPanel);
        }
    }

}
