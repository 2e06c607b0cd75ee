/*
 * Shows a search over one database table as a result grid and runs the search as a background job.
 * Callers set the table name, config prefix, version field names and flags, call
 * loadFieldDefinitions to build the columns, then call startSearch. startSearch resets state and
 * schedules a delayed restart, whose job reads a cursor (passed in or built from a SearchQuery)
 * and posts each row back to the UI thread for the subclass's acceptRow. The searching flag, the
 * searchJob handle and the listener lists are shared between UI callbacks and the job's completion
 * handler, and each start or end of a search is reported once to listeners and, for an
 * ExtNavBaseForm parent, as a SearchFormEvent. Selecting rows in the grid updates the OK button
 * and provides the attributes used by resolveNode, getNodesByAttributes and applyFilter.
 */
package de.cyvelix.apps.etk.base.extnav.hierarchy;

import de.cyvelix.apps.etk.base.db.CheckedCursor;
import de.cyvelix.apps.etk.base.db.CheckedDataObjectCursor;
import de.cyvelix.apps.etk.base.db.query.SearchQuery;
import de.cyvelix.apps.etk.base.extnav.ExtNavHelper;
import de.cyvelix.apps.etk.base.extnav.NavNode;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.events.ChangeListener2;
import de.cyvelix.apps.etk.base.forms.events.DblClickListener;
import de.cyvelix.apps.etk.base.forms.listener.EndSearchListener;
import de.cyvelix.apps.etk.base.forms.listener.EnterKeyListener;
import de.cyvelix.apps.etk.base.forms.events.StartSearchListener;
import de.cyvelix.apps.etk.base.filtersettings.FilterSettingList;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.events.FormEvent;
import de.cyvelix.apps.etk.base.project.events.ProjectStateEvent;
import de.cyvelix.apps.etk.base.project.events.SearchFormEvent;
import de.cyvelix.apps.etk.base.project.filter.FilterSettings;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.search.model.WildCardSettings;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.misc.id.Id;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Subclasses implement acceptRow. This class never adds rows to resultGrid itself, and it
 * refreshes the count label only after acceptRow returns true.
 */
public abstract class AbstractSearchForm2 extends BaseForm {

    /**
     * Grid row that carries the attributes of one hit. getSelectedRowAttributes casts the first
     * selected row to this type, so every row placed in resultGrid has to be a ResultRow.
     */
    public class ResultRow extends TableRow {

        /**
         * Set by whoever builds the row; read back only through getSelectedRowAttributes.
         */
        public DBDataObjectAttributes attributes;

    }

    /**
     * Created by initView inside the constructor, before initialize runs, because initialize and
     * cancelSearch already use its button panel and grid.
     */
    protected AbstractSearchForm2.SearchPanel view;

    /**
     * Handle of the pending delayed restart. scheduleSearchRestart cancels the previous handle so
     * that only the latest request reaches restartSearch.
     */
    private ExecutionResult refreshTimer = null;
    /**
     * Non-null while a background search is the current one. The job's completion callback clears
     * it only when it still points at that same job.
     */
    private ExecutionResult searchJob = null;
    protected String tableName;
    protected String searchField;
    /**
     * Rewritten in place by startSearchTask when wildcards are applied. Each startSearch stores
     * the raw term again through initSearch before the restart runs.
     */
    protected String searchValue;
    /**
     * Read in startSearchTask only when useWildCardSettings is false; when true, the trailing '*'
     * is suppressed.
     */
    protected boolean noAutoWildcard;
    /**
     * When true, the project's WildCardSettings rewrite the term and noAutoWildcard has no effect.
     */
    private boolean useWildCardSettings;
    protected boolean includeInactive;
    /**
     * Column names for the two assembly id parts of a result row. They are read by resolveNode and
     * getNodesByAttributes and are forced into searchFields by loadFieldDefinitions.
     */
    private String versionNoField = "U_MODNO";
    private String versionVerField = "U_MODVER";
    protected boolean active;
    /**
     * Optional cursor from the caller. startSearchTask hands it to the job and sets this field to
     * null; until then resetSearch closes it.
     */
    private CheckedDataObjectCursor resultSet;
    /**
     * Changed only through setSearching, so start and end notifications fire once per transition.
     */
    protected boolean searching = false;
    private ChangeListener2 changeListener;
    private DblClickListener doubleClickListener;
    private EnterKeyListener keyListener;
    /**
     * Iterated over copies in setSearching, so adding or removing a listener while notifications
     * are posted does not disturb the loop.
     */
    private List<EndSearchListener> endSearchListeners = new ArrayList<>();
    private List<StartSearchListener> startSearchListeners = new ArrayList<>();
    /**
     * Columns shown in the grid. addSearchFields appends to it and nothing here clears it, so it
     * grows with every loadFieldDefinitions call.
     */
    private PartlistFieldList fieldConfig = new PartlistFieldList();
    /**
     * Fields loaded for every result row and passed to the query. It is rebuilt from scratch by
     * loadFieldDefinitions.
     */
    private PartlistFieldList searchFields = new PartlistFieldList();
    private Class<? extends Id> idClass;
    /**
     * Prefix for the configuration keys "/Fields", "/SerNo/Fields" and "/Filter". It has to be set
     * before loadFieldDefinitions or applyFilter, because it is concatenated into those keys.
     */
    private String configPrefix;

    /**
     * Builds the view first and then registers the cancel hook. initialize needs view to exist.
     */
    public AbstractSearchForm2(FormConnector connector, BaseForm parent) {
        super(connector, parent);
        initView(null);
        initialize();
    }

    @Override
    public AbstractGuiControl getComponent() {
        return view;
    }

    private void initialize() {
        getProject().getActiveConfig().setInt("dwsettings/performanceSettings/timeoutSearch", 0);
        // Laufende Suche bei diesem Ereignis abbrechen
        getProject().registerListener(new ObserverCallback(helper, FormEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                // Any FormEvent on the project stops a running search and hides the cancel button.
                cancelSearch();
            }
        });
        // No job exists yet, so this only hides the cancel button and syncs the viewer form's
        // running flag. updateOkButton then disables OK because the grid is empty.
        cancelSearch();
        updateOkButton();
    }

    public PartlistFieldList getFieldConfig() {
        return fieldConfig;
    }

    public String getConfigPrefix() {
        return configPrefix;
    }

    public void setConfigPrefix(String configPrefix) {
        this.configPrefix = configPrefix;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setChangeListener(ChangeListener2 changeListener) {
        this.changeListener = changeListener;
    }

    public void setDoubleClickListener(DblClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

    public void setKeyListener(EnterKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public void addEndSearchListener(EndSearchListener listener) {
        this.endSearchListeners.add(listener);
    }

    public void removeEndSearchListener(EndSearchListener listener) {
        this.endSearchListeners.remove(listener);
    }

    public void addStartSearchListener(StartSearchListener listener) {
        this.startSearchListeners.add(listener);
    }

    /**
     * Stops the current job and closes a caller-supplied cursor that no job has taken over yet.
     * Once a job owns the cursor, that job closes it in its finally block.
     */
    public void resetSearch() {
        cancelSearch();
        if (resultSet != null) {
            // Set to null after closing so that a second resetSearch does not close the same
            // cursor again.
            resultSet.close2();
            resultSet = null;
        }
    }

    /**
     * Das Suchformular ist gerade in der Suche
     */
    public boolean isSearching() {
        // True from the moment the job starts reading rows until the completion callback or
        // cancelSearch calls setSearching(false).
        return searching;
    }

    /**
     * Acts only on a real transition; setting true while already true, or false while already
     * false, does nothing. setSearching(true) is called from the job thread, which is why listener
     * calls are posted with Session2.invokeLater.
     */
    private void setSearching(boolean value) {
        if (value) {
            if (!searching) {
                searching = true;
                // Listener informieren (doch bitte auf den EDT)
                for (StartSearchListener startListener : new ArrayList<>(startSearchListeners)) {
                    // Each listener is posted separately, so each one runs later on the UI thread
                    // and not on the calling thread.
                    Session2.invokeLater(() -> startListener.onStartSearch());
                }
                // The last constructor argument is false when a search starts and true when it
                // ends.
                if (parent instanceof ExtNavBaseForm) {
                    getProject().fireEvent(new SearchFormEvent(null, (ExtNavBaseForm)parent, false));
                }
            }
        }
        else {
            if (searching) {
                searching = false;
                // Listener informieren (doch bitte auf den EDT)
                for (EndSearchListener endListener : new ArrayList<>(endSearchListeners)) {
                    Session2.invokeLater(() -> endListener.onEndSearch());
                }
                if (parent instanceof ExtNavBaseForm) {
                    getProject().fireEvent(new SearchFormEvent(null, (ExtNavBaseForm)parent, true));
                }
            }
        }
    }

    /**
     * Stamm-/Nebenknoten aufloesen
     *
     * @return der uebergebene {@link NavNode}, aber mit dem gefundenen Stammknoten
     */
    public NavNode resolveNode(NavNode node) {
        // Without a selected row, or when the structure lookup returns no rows, the given node
        // comes back unchanged. Otherwise node.node receives the KVari part and node.text the KVer
        // part of the first structure row's S_KNOTEN/S_VER id. The node object is modified and
        // returned, not copied.
        DBDataObjectAttributes attr = getSelectedRowAttributes();
        if (attr != null) {
            AssemblyId baseId = ExtNavHelper.readAssemblyId(attr, new String[]{ versionNoField, versionVerField });
            DBDataObjectAttributesList list = ExtNavHelper.getStructureRows(getProject(), baseId);
            if (!list.isEmpty()) {
                // Hauptknoten setzen
                AssemblyId hauptVersion = ExtNavHelper.readAssemblyId(list.get(0), new String[]{ "S_KNOTEN", "S_VER" });
                node.node = hauptVersion.getKVari();
                node.text = hauptVersion.getKVer();
            }
        }
        return node;
    }

    /**
     * With null attributes, both id parts are empty strings and getNodesById decides through
     * isValidId whether anything is looked up. A non-null attribute set has to contain both
     * version fields.
     */
    public List<NavNode> getNodesByAttributes(DBDataObjectAttributes attributes) {
        String kvari = "";
        String kver = "";
        if (attributes != null) {
            kvari = attributes.getField(versionNoField).getAsString();
            kver = attributes.getField(versionVerField).getAsString();
        }
        return getNodesById(new AssemblyId(kvari, kver));
    }

    /**
     * Returns an empty list for an id that fails isValidId. Otherwise it returns one NavNode per
     * STRUKT record found for the id's KVari and KVer. Each node carries S_KNOTEN and S_VER as
     * node and text, and the queried id parts as param1 and param2.
     */
    public List<NavNode> getNodesById(AssemblyId id) {
        List<NavNode> retValue = new ArrayList<NavNode>();
        if (id.isValidId()) {
            // Wurzel- und Unterknoten ermitteln
            for (EtkRecord recStruct : getProject().getDatabase2().queryRecordsByKey("STRUKT",
                                                                               new String[]{ "S_KNOTEN", "S_VER" },
                                                                               new String[]{ "S_KVARI", "S_KVER" },
                                                                               new String[]{ id.getKVari(),
                                                                                             id.getKVer() })) {
                NavNode nodeTmp = new NavNode();
                nodeTmp.node = recStruct.getAttribute("S_KNOTEN").getAsString();
                nodeTmp.text = recStruct.getAttribute("S_VER").getAsString();
                nodeTmp.param1 = id.getKVari();
                nodeTmp.param2 = id.getKVer();
                retValue.add(nodeTmp);
            }
        }
        return retValue;
    }

    /**
     * Same as the selected row's attributes; null when nothing is selected.
     */
    public DBDataObjectAttributes getAttributes() {
        return getSelectedRowAttributes();
    }

    private DBDataObjectAttributes getCurrentAttributes() {
        return getAttributes();
    }

    /**
     * Fills the given list by loading from the project configuration under configPrefix +
     * "/Filter"; it writes nothing.
     */
    private void saveFilterSettings(FilterSettingList filterSettings) {
        filterSettings.load(getProject(), getConfigPrefix() + "/Filter");
    }

    /**
     * Der Filter anwenden und vorselektieren
     */
    public void applyFilter() {
        // Loads the project filters and applies them, then derives extra filter values from the
        // selected row if there is one. After that it saves the filters to the user, resets the
        // project filter and fires a ProjectStateEvent. Saving, resetting and the event also
        // happen when no row is selected.
        FilterSettings filters = new FilterSettings();
        filters.load(getProject());

        filters.applyFilters(getProject(), true, false);

        DBDataObjectAttributes attrib = getCurrentAttributes();
        if (attrib != null) {
            // Reaches the main navigator through the global ViewerStarter instance, so the current
            // node is updated even when this form sits in a different window.
            NavNode currentNode = ViewerStarter.getInstance().getMainConnector().getViewerForm().getNavigator().getCurrentNode();
            if (currentNode != null) {
                currentNode.setRecord(attrib.getAsRecord(false));
            }

            // Row-dependent filter values come from the configuration under the prefix, and the
            // selected row's attributes fill them into the loaded filters.
            FilterSettingList settings = new FilterSettingList();
            saveFilterSettings(settings);
            settings.applyToFilters(filters, attrib);
        }
        filters.saveToUser(getProject());
        getProject().resetFilter();
        getProject().fireEvent(new ProjectStateEvent(parent));
    }

    /**
     * resetSearch runs before initSearch so that an older, not yet consumed cursor is closed
     * before the new one replaces it. The search itself does not start here; it starts after the
     * delay in scheduleSearchRestart.
     */
    public void startSearch(CheckedDataObjectCursor resultSet, String searchField, String searchValue) {
        resetSearch();
        resetResults();
        initSearch(resultSet, searchField, searchValue);
        scheduleSearchRestart();
    }

    /**
     * Hook that loadFieldDefinitions calls after searchFields is complete and before the header is
     * built, so an override can still change fieldConfig or searchFields.
     */
    protected void onSearchFieldsInit() {
    }

    /**
     * Prefers the "/SerNo/Fields" list when that key exists and otherwise uses "/Fields". The
     * loaded fields also go into this.fieldConfig, so each configured field becomes both a loaded
     * field and a display column.
     */
    protected void addSearchFields(PartlistFieldList fieldConfig) {
        if (getConfig3().keyExists(getConfigPrefix() + "/SerNo/Fields")) {
            fieldConfig.load(getConfig3(), getConfigPrefix() + "/SerNo/Fields");
        } else {
            fieldConfig.load(getConfig3(), getConfigPrefix() + "/Fields");
        }
        this.fieldConfig.addAll(fieldConfig);
    }

    /**
     * Cell renderers are derived from fieldConfig as it stands at the call, so calling this after
     * loadFieldDefinitions covers the built columns.
     */
    public void applyResultColumns() {
        Table resultGrid = getResultGrid();
        Map mapResult = EtkPluginApi.getColumnRenderers(fieldConfig, resultGrid);
        resultGrid.setSortEnabled(EtkPluginApi.isTableSortable());
        resultGrid.putCellDecorations(mapResult);

        // The context menu comes from EtkPluginApi with this form as its owner.
        resultGrid.setContextMenu(EtkPluginApi.getResultContextMenu(this, null));
    }

    /**
     * Order: the configured fields, then every column of tableName, then the version fields, then
     * the hook, then the header. Example: config fields [A], table fields [A, B]; searchFields
     * becomes [A, B], while fieldConfig gains only A and the header gets a column for A if it is
     * visible.
     */
    public void loadFieldDefinitions() {
        // FieldList f\u00fcr die Suche f\u00fcllen
        searchFields.clear();
        addSearchFields(searchFields);

        // Alle Felder der Tabelle in searchFields aufnehmen, falls noch nicht vorhanden
        DbAttributeTable derTable = getProject().getConfig().getDBDescription().getTable(tableName);
        // Requires tableName to be set. For an unknown table, only the configured fields are
        // searched and an error is logged.
        if (derTable != null) {
            for (ConfigDataEntry derField : derTable.getFields()) {
                addFieldIfAbsent(derField.getName(), derTable.getPrimaryKeyFields().contains(derField.getName()), derField.isArray());
            }
            // Only the two version fields are handled in this pass. addFieldIfAbsent keeps it from
            // adding entries that the first pass already made.
            for (ConfigDataEntry derField : derTable.getFields()) {
                if (derField.getName().equals(versionNoField)) {
                    addFieldIfAbsent(versionNoField, derTable.getPrimaryKeyFields().contains(derField.getName()), derField.isArray());
                } else if (derField.getName().equals(versionVerField)) {
                    addFieldIfAbsent(versionVerField, derTable.getPrimaryKeyFields().contains(derField.getName()), derField.isArray());
                }
            }
        } else {
            Logger2.log(LogCategory.CONFIG, LogType.ERROR,
                                                        String.format("Definition for database table %s not found in configuration",
                                                                      tableName));
        }

        // Called even when the table definition was missing.
        onSearchFieldsInit();

        // Tabellenkopf des resultGrid aufbauen
        buildResultHeader(fieldConfig);
    }

    /**
     * The third parameter is filled with isArray() by every caller here. A field already present
     * for tableName keeps its existing column settings.
     */
    private void addFieldIfAbsent(String field_name, boolean prim_key, boolean mandatory) {
        // -1 means the table/field pair is not yet in searchFields.
        int pos = searchFields.indexOfField(tableName, field_name);
        if (pos == -1) {
            SingleFieldColumn field = new SingleFieldColumn(tableName, field_name, prim_key, mandatory);
            searchFields.addField(field);
        }
    }

    /**
     * Inhalt setzen
     */
    public void setContent(AbstractGuiControl newContent) {
        // With a non-null container, this form's component is placed at "center" inside it and its
        // own title bar and button panel are hidden. With null, both are shown and the component
        // stays where it is. updateOkButton does nothing while the button panel is hidden.
        boolean isDefault = true;

        if (newContent != null) {
            getComponent().setConstraints(new BorderConstraints("center"));
            newContent.addChild2(getComponent());
            isDefault = false;
        }

        view.titleBar.setVisible(isDefault);
        view.buttonPanel.setVisible(isDefault);
    }

    /**
     * Call before loadFieldDefinitions, so that the new names are added to searchFields, and
     * before reading a selected row's assembly id.
     */
    public void setVersionFieldNames(String versionNoField, String versionVerField) {
        this.versionNoField = versionNoField;
        this.versionVerField = versionVerField;
    }

    private void initSearch(CheckedDataObjectCursor resultSet, String searchField, String searchValue) {
        this.resultSet = resultSet;
        this.searchField = searchField;
        this.searchValue = searchValue;
        // Fixed to PartId for every search started through startSearch.
        this.idClass = PartId.class;
        resetResults();
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Adds one header column per visible field in fieldConfig order, with the header text in the
     * current UI language. buildRowValues produces values in the same order.
     */
    private void buildResultHeader(PartlistFieldList fieldConfig) {
        SortedTableModel dtm = new SortedTableModel();
        for (SingleFieldColumn field : fieldConfig.getFields()) {
            if (field.isVisible()) {
                String header = field.getText().getText(Translator.getCurrentLanguage());
                dtm.addColumn(new GuiLabel(header));
            }
        }
        view.resultGrid.setHeader(dtm);
    }

    /**
     * Changes the OK button only when the panel is visible and OK is shown. OK is enabled when at
     * least one grid row is selected.
     */
    private void updateOkButton() {
        if (view.buttonPanel.isVisible()) {
            if (view.buttonPanel.isButtonShown(GuiButtonOnPanel.ButtonType.OK)) {
                boolean enabled = view.resultGrid.getSelectedRowIndices().length > 0;
                view.buttonPanel.setButtonEnabled(GuiButtonOnPanel.ButtonType.OK, enabled);
            }
        }
    }

    private DBDataObjectAttributes getSelectedRowAttributes() {
        List rows = view.resultGrid.getSelectedRows();
        // Only the first selected row counts, even when several are selected.
        return rows.size() > 0 ? ((ResultRow)rows.get(0)).attributes : null;
    }

    public Table getResultGrid() {
        return view.resultGrid;
    }

    /**
     * Receives every loaded row on the UI thread; returning true makes the count label refresh.
     */
    protected abstract boolean acceptRow(DBDataObjectAttributes attributes);

    protected void addResultRow(DBDataObjectAttributes attributes) {
        // Hides the not-found and minimum-character labels as soon as any row arrives.
        updateStatusLabels(false, false);

        // Callback
        if (acceptRow(attributes)) {
            updateResultCount();
        }
    }

    /**
     * Values come in fieldConfig order, skipping fields not visible, so they must match the
     * columns in that order. A multilingual field delivered as plain text is converted first so
     * the display value is resolved.
     */
    protected List<String> buildRowValues(DBDataObjectAttributes attributes) {
        // Example: fields A (visible), B (hidden), C (visible) give [textA, textC], two values for
        // two header columns. Each visible column is among the loaded fields because
        // addSearchFields put the same configuration into searchFields.
        List<String> row = new ArrayList<>();
        for (SingleFieldColumn field : fieldConfig.getFields()) {
            if (!field.isVisible()) {
                continue;
            }
            String field_name = field.getKey().getFieldName();
            DBDataObjectAttribute attrib = attributes.getField(field_name);
            // Only fields marked as coming from the database are converted, and only when their
            // attribute is not already MULTI_LANGUAGE.
            if (field.isFromDb() && attrib.getType() != DBDataObjectAttribute.TYPE.MULTI_LANGUAGE) {
                attrib.setValueAsMultiLanguage(null, DBActionOrigin.FROM_DB);
            }
            // The display text is formatted for the project's database language, not the UI
            // language that the header uses.
            row.add(getConfigDb().getDataTypeFor(tableName, field_name, attrib,
                                                  getProject().getDatabaseLanguage(), true).getText());
        }
        return row;
    }

    private void updateResultCount() {
        // Counts the grid's rows, not the rows passed to acceptRow. For example, a grid with 12
        // rows shows the translated "%d ..." text with 12, wrapped in parentheses.
        String countLabel = "(" + String.format(Translator.translate("!!%d Datens\u00e4tze gefunden"), view.resultGrid.getRowCount()) + ")";
        view.resultCountLabel.setText(countLabel);
    }

    public void cancelSearch() {
        // Only a live job is terminated and turns searching off. Without a job, the remaining
        // steps still run.
        if (searchJob != null) {
            searchJob.terminate();
            searchJob = null;
            setSearching(false);
        }
        // The cancel button is shown only while startSearchTask's job may be running.
        view.buttonPanel.setButtonVisible(GuiButtonOnPanel.ButtonType.CANCEL, false);
        if (getConnector().getViewerForm() != null) {
            // The not-found label appears only when the viewer form still flags a search as
            // running and the grid is empty. Example: a job that found nothing ends, and the
            // completion callback calls this with the flag still set by startSearchTask, so the
            // label is shown.
            if (getConnector().getViewerForm().isSearchRunning())
            if (view.resultGrid.getRowCount() == 0) {
                updateStatusLabels(true, false);
            }
            // Cleared after the check above, so a second call does not show the not-found label
            // again.
            getConnector().getViewerForm().setSearchRunning(false);
        }
    }

    /**
     * Empties the grid, hides both status labels and disables OK through updateOkButton.
     */
    private void resetResults() {
        view.resultGrid.removeRows();
        updateStatusLabels(false, false);
        updateOkButton();
    }

    /**
     * Statuslabels anzeigen/verstecken/positionieren
     *
     * @param notFound anzeigen: ja/nein
     * @param minChar  anzeigen: ja/nein
     */
    protected void updateStatusLabels(boolean notFound, boolean minChar) {
        // notFound wins when both flags are true. Nothing is re-added while the chosen label is
        // already visible, so repeated calls with the same flag are harmless.
        if (notFound || minChar) {
            GuiLabel newLabel = notFound ? view.notFoundLabel : view.minCharLabel;
            if (!newLabel.isVisible()) {
                // Changes the scroll pane's constraints from weights 1.0/1.0 with "b" to 0.0/0.0
                // with "h", so the label placed below it with weights 1.0/1.0 takes up the
                // remaining space.
                view.scrollPane.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "n", "h", 0, 0, 0, 0));
                view.resultGrid.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
                // Either label is placed at row 1 here, regardless of the row it was given when
                // the view was built.
                newLabel.setConstraints(new GridBagConstraintsData(0, 1, 1, 1, 1.0, 1.0, "n", "h", 8, 0, 0, 0));
                view.resultsPanel.addChild2(newLabel);
                newLabel.setVisible(true);
            }
        } else if (view.notFoundLabel.isVisible() || view.minCharLabel.isVisible()) {
            view.notFoundLabel.setVisible(false);
            view.minCharLabel.setVisible(false);
            view.resultsPanel.removeChild(view.notFoundLabel);
            view.resultsPanel.removeChild(view.minCharLabel);
            view.resultGrid.setPageSplitMode(HtmlTablePageSplitMode.BUTTONS);
            // Removes the scroll pane and adds it back so that the panel picks up the restored
            // constraints.
            view.resultsPanel.removeChild(view.scrollPane);
            view.scrollPane.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 1.0, 1.0, "n", "b", 0, 0, 0, 0));
            view.resultsPanel.addChild2(view.scrollPane);
        }
    }

    /**
     * Runs on the UI thread. It marks the viewer form as searching, shows the cancel button and
     * clears the count, then starts the job that reads rows.
     */
    private void startSearchTask() {
        if (getConnector().getViewerForm() != null) {
            getConnector().getViewerForm().setSearchRunning(true);
        }
        view.buttonPanel.setButtonVisible(GuiButtonOnPanel.ButtonType.CANCEL, true);
        view.resultCountLabel.setText("");

        // Suchparameter
        // Automatisches Suchterm-Ende '*' anh\u00e4ngen (wenn nicht explizit verboten)
        if (useWildCardSettings) {
            // Example: with useWildCardSettings true, the project configuration decides how "ABC"
            // is rewritten and noAutoWildcard is ignored.
            WildCardSettings wildCardSettings = new WildCardSettings();
            wildCardSettings.loadSearchSettings(getProject().getProjectConfig());
            searchValue = wildCardSettings.applyWildCards(searchValue);
        } else {

            // Example: "ABC" becomes "ABC*" unless noAutoWildcard is set. The change is stored
            // back into searchValue.
            if (!noAutoWildcard) {
                searchValue = searchValue + "*";
            }
        }
        // The job takes over the cursor, so a later search cannot close or replace it.
        final CheckedDataObjectCursor jobCursor = resultSet;
        resultSet = null;
        searchJob = Session2.getCurrent().startDefaultThread(new ExecutionTask() {
            @Override
            public void run(ExecutionResult executionResult) {
                // Local copy so that the finally block can close whichever cursor the job actually
                // used.
                CheckedDataObjectCursor cursor = jobCursor;
                try {

                    // Without a caller cursor, a single-field query on searchField over tableName
                    // is built, with the flag filter on unless includeInactive is set.
                    if (cursor == null) {
                        SearchQuery query = new SearchQuery(getProject(), tableName);
                        query.setFlagFilter(!includeInactive);
                        query.setSingleFieldSearch(tableName, searchField, searchValue, searchFields, null);
                        cursor = new CheckedCursor(query.executeQueryChecked());
                    }
                    // Field names come from searchFields with duplicates removed, and every row
                    // loads exactly these names.
                    List<String> fields = new ArrayList<>();
                    for (SingleFieldColumn field : searchFields.copyWithoutDuplicates().getFields()) {
                        String field_name = field.getKey().getFieldName();
                        fields.add(field_name);
                    }

                    // Called on the job thread once a cursor exists. If building the query throws,
                    // start listeners are never notified.
                    setSearching(true);
                    // Stops at the end of the cursor or as soon as the job is cancelled. Rows
                    // already posted are still added afterwards.
                    while (!executionResult.isCanceled() && cursor.next()) {
                        DBDataObjectAttributes attributes = cursor.loadAttributes(getProject(), fields);
                        // Each row is handed to addResultRow on the UI thread, so acceptRow and
                        // grid changes never run on the job thread.
                        Session2.invokeLater(()->addResultRow(attributes));
                    }

                } catch (WrappedException e) {
                    // Only WrappedException is caught and logged with the table name; the cursor
                    // is closed in either case.
                    Logger2.log(LogCategory.CONFIG, LogType.ERROR,
                                String.format("Search in table %s failed: %s", tableName, e.getMessage()));
                } finally {
                    // The cursor is closed in every outcome, whether the run ends
                    // normally, is cancelled or throws. The next run therefore builds a fresh
                    // query unless a cursor is passed in again through startSearch.
                    if (cursor != null) {
                        cursor.close2();
                    }
                }

                // On the UI thread, only the job that is still the current one clears searchJob
                // and the searching state, so a newer search is left untouched.
                // cancelSearch() im UI-Thread aufrufen
                Session2.invokeLater(() -> {
                    // By the time cancelSearch runs here, searchJob is already null, so it only
                    // hides the cancel button, may show the not-found label and clears the viewer
                    // form's running flag.
                    if (searchJob == executionResult) {
                        searchJob = null;
                        setSearching(false);
                        cancelSearch();
                    }
                });
            }
        });
    }

    /**
     * Suche neu starten
     */
    private void restartSearch() {
        // Runs on the UI thread when the delay in scheduleSearchRestart has passed. The old job is
        // terminated and the grid emptied before a new job starts.
        cancelSearch(); // derzeitige Suche stoppen (async!)
        resetResults(); // anzuzeigende Daten l\u00f6schen
        updateStatusLabels(false, false);
        startSearchTask();
    }

    /**
     * Verz\u00f6gerten Neustart der Suche einplanen
     */
    private void scheduleSearchRestart() {
        // Example: two startSearch calls in quick succession cancel the first timer, so only the
        // second one reaches restartSearch.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = Session2.startThreadInCurrentSession(executionResult -> {
            // Pauses on the timer's own thread before the restart is posted, which leaves room for
            // a newer request to cancel this one.
            CharsetCodec.sleep(60L);
            // A timer cancelled during the pause posts nothing.
            if (!executionResult.isCancelled()) {
                Session2.invokeLater(() -> restartSearch());
            }
        });
    }

    /**
     * Triggered by the button panel's cancel button; stops the running job.
     */
    private void onCancelClicked(ControlEvent event){
        cancelSearch();
    }

    /**
     * Each grid selection change refreshes the OK button and then notifies the optional change
     * listener.
     */
    private void onSelectionChanged(ControlEvent event){
        updateOkButton();
        if (changeListener != null) {
            changeListener.onChange();
        }
    }

    /**
     * Forwards a double click in the grid to the optional listener; without one, nothing happens.
     */
    private void onDoubleClicked(ControlEvent event){
        if (doubleClickListener != null) {
            doubleClickListener.onDblClick();
        }
    }

    private void onKeyPressed(ControlEvent event){
        // Enter gedr\u00fcckt? Dann Listener informieren
        if (keyListener != null && event.getIntAttribute("keyCode") == KeyEvent.VK_ENTER) {
            keyListener.onEnterPressed();
        }
    }

    /**
     * Read when the job builds its query, so it must be set before the delayed restart starts the
     * job.
     */
    public void setIncludeInactive(boolean includeInactive) {
        this.includeInactive = includeInactive;
    }

    /**
     * Read in startSearchTask, so a change made after startSearch but before the delayed restart
     * still applies.
     */
    public void setNoAutoWildcard(boolean noAutoWildcard) {
        this.noAutoWildcard = noAutoWildcard;
    }

    /**
     * Read in startSearchTask on every restart, like noAutoWildcard.
     */
    public void setUseWildCardSettings(boolean useWildCardSettings) {
        this.useWildCardSettings = useWildCardSettings;
    }

    // --------------------------------  View  --------------------------------

    protected void initView(Translator translator) {
        // Called from the constructor, so an override runs before the subclass's own field
        // initializers. The constructor passes a null translator.
        view = new AbstractSearchForm2.SearchPanel(translator);
        view.setDesignResolution(96);
    }

    /**
     * Grid-bag layout of the form: title bar at row 0, result area at row 2 and button panel at
     * row 3. Inside the result area, the count line is at row 2 and the results panel at row 4.
     * The results panel holds the scroll pane with the grid at row 0 and the two status labels
     * below it, which updateStatusLabels repositions.
     */
    private class SearchPanel extends GuiPanel {

        private GuiTitledPanel titleBar;
        private GuiPanel gridPanel;
        private GuiPanel countPanel;
        private GuiLabel resultLabel;
        private GuiLabel resultCountLabel;
        private GuiPanel resultsPanel;
        private ScrollPane scrollPane;
        private Table resultGrid;
        private GuiLabel notFoundLabel;
        private GuiLabel minCharLabel;
        private GuiButtonPanel buttonPanel;

        /**
         * Create the panel
         */
        private SearchPanel(Translator translator) {
            // Every child gets the same design resolution, translator and scaling before it is
            // added.
            applyTranslator(translator);
            setScaleForResolution(true);
            setLayout(new LayoutGridBag());
            {
                titleBar = new GuiTitledPanel();
                titleBar.setName("title");
                titleBar.setDesignResolution(96);
                titleBar.applyTranslator(translator);
                titleBar.setScaleForResolution(true);
                titleBar.setMinimumWidth(10);
                titleBar.setMinimumHeight(50);
                titleBar.setTitle("...");
                {
                    GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 0, 1, 1, 100.0,
                                                                                               0.0, "c", "h", 0, 0, 0, 0);
                    titleBar.setConstraints(gridBagConstraintsData);
                }
                addChild2(titleBar);
            }
            {
                gridPanel = new GuiPanel();
                gridPanel.setName("panelGrid");
                gridPanel.setDesignResolution(96);
                gridPanel.applyTranslator(translator);
                gridPanel.setScaleForResolution(true);
                gridPanel.setMinimumWidth(10);
                gridPanel.setMinimumHeight(10);
                // The 8-pixel border frames both the count line and the results panel.
                gridPanel.setBorderWidth(8);
                {
                    final LayoutGridBag guiGridBagLayout = new LayoutGridBag();
                    gridPanel.setLayout(guiGridBagLayout);
                }
                {
                    // Border layout: "Suchergebnis" on the west side, and the count set by
                    // updateResultCount next to it.
                    countPanel = new GuiPanel();
                    countPanel.setName("panel_3");
                    countPanel.setDesignResolution(96);
                    countPanel.applyTranslator(translator);
                    countPanel.setScaleForResolution(true);
                    countPanel.setMinimumWidth(10);
                    countPanel.setMinimumHeight(10);
                    {
                        final LayoutBorder guiBorderLayout = new LayoutBorder();
                        countPanel.setLayout(guiBorderLayout);
                    }
                    {
                        resultLabel = new GuiLabel();
                        resultLabel.setName("label_6");
                        resultLabel.setDesignResolution(96);
                        resultLabel.applyTranslator(translator);
                        resultLabel.setScaleForResolution(true);
                        resultLabel.setMinimumWidth(10);
                        resultLabel.setMinimumHeight(10);
                        resultLabel.setForegroundColor(new NamedColor("clHotlight"));
                        {
                            final BorderConstraints componentConstraints = new BorderConstraints();
                            componentConstraints.setPosition("west");
                            resultLabel.setConstraints(componentConstraints);
                        }
                        resultLabel.setText("!!Suchergebnis");
                        countPanel.addChild2(resultLabel);
                    }
                    {
                        resultCountLabel = new GuiLabel();
                        resultCountLabel.setName("lblResultCount");
                        resultCountLabel.setDesignResolution(96);
                        resultCountLabel.applyTranslator(translator);
                        resultCountLabel.setScaleForResolution(true);
                        resultCountLabel.setMinimumWidth(10);
                        resultCountLabel.setMinimumHeight(10);
                        resultCountLabel.setPaddingLeft(8);
                        resultCountLabel.setPaddingRight(8);
                        {
                            final BorderConstraints componentConstraints = new BorderConstraints();
                            resultCountLabel.setConstraints(componentConstraints);
                        }
                        countPanel.addChild2(resultCountLabel);
                    }
                    {
                        GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 2, 1, 1, 100.0,
                                                                                                   0.0, "c", "h", 0, 0, 4, 0);
                        countPanel.setConstraints(gridBagConstraintsData);
                    }
                    gridPanel.addChild2(countPanel);
                }
                {
                    // Its background is the design's table content color, which also shows behind
                    // the status labels.
                    resultsPanel = new GuiPanel();
                    resultsPanel.setName("panelResults");
                    resultsPanel.setDesignResolution(96);
                    resultsPanel.applyTranslator(translator);
                    resultsPanel.setScaleForResolution(true);
                    resultsPanel.setMinimumWidth(10);
                    resultsPanel.setMinimumHeight(10);
                    resultsPanel.setBackgroundColor(new NamedColor("clDesignTableContentBackground"));
                    {
                        final LayoutGridBag guiGridBagLayout = new LayoutGridBag();
                        resultsPanel.setLayout(guiGridBagLayout);
                    }
                    {
                        // Starts with full weight in both directions; updateStatusLabels shrinks
                        // it while a status label is shown and restores it later.
                        scrollPane = new ScrollPane();
                        scrollPane.setName("scrollpane");
                        scrollPane.setDesignResolution(96);
                        scrollPane.applyTranslator(translator);
                        scrollPane.setScaleForResolution(true);
                        scrollPane.setMinimumWidth(10);
                        scrollPane.setMinimumHeight(21);
                        {
                            // Its key, double-click and selection events go to onKeyPressed,
                            // onDoubleClicked and onSelectionChanged of the enclosing form.
                            resultGrid = new Table();
                            resultGrid.setName("resultGrid");
                            resultGrid.setDesignResolution(96);
                            resultGrid.applyTranslator(translator);
                            resultGrid.setScaleForResolution(true);
                            resultGrid.setMinimumWidth(10);
                            resultGrid.setMinimumHeight(10);
                            resultGrid.addEventListener(new BaseEventListener("keyPressedEvent") {

                                @Override
                                public void handleEvent(ControlEvent event) {
                                    AbstractSearchForm2.this.onKeyPressed(event);
                                }

                            });
                            resultGrid.addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {

                                @Override
                                public void handleEvent(ControlEvent event) {
                                    AbstractSearchForm2.this.onDoubleClicked(event);
                                }

                            });
                            resultGrid.addEventListener(new BaseEventListener("tableSelectionEvent") {

                                @Override
                                public void handleEvent(ControlEvent event) {
                                    AbstractSearchForm2.this.onSelectionChanged(event);
                                }

                            });
                            {
                                final BorderConstraints componentConstraints = new BorderConstraints();
                                resultGrid.setConstraints(componentConstraints);
                            }
                            scrollPane.addChild2(resultGrid);
                        }
                        {
                            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 0, 1, 1, 100.0,
                                                                                                       100.0, "c", "b", 0, 0, 0, 0);
                            scrollPane.setConstraints(gridBagConstraintsData);
                        }
                        resultsPanel.addChild2(scrollPane);
                    }
                    {
                        // Starts hidden and is shown by updateStatusLabels(true, …), which happens
                        // through cancelSearch when a search ends with an empty grid.
                        notFoundLabel = new GuiLabel();
                        notFoundLabel.setName("labelNotFound");
                        notFoundLabel.setDesignResolution(96);
                        notFoundLabel.applyTranslator(translator);
                        notFoundLabel.setScaleForResolution(true);
                        notFoundLabel.setMinimumWidth(10);
                        notFoundLabel.setMinimumHeight(10);
                        notFoundLabel.setVisible(false);
                        notFoundLabel.setPaddingLeft(15);
                        notFoundLabel.setText("!!Die Suche ist abgeschlossen. Es liegen keine Ergebnisse vor.");
                        {
                            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 1, 1, 1, 0.0,
                                                                                                       0.0, "w", "n", 0, 0, 0, 0);
                            notFoundLabel.setConstraints(gridBagConstraintsData);
                        }
                        resultsPanel.addChild2(notFoundLabel);
                    }
                    {
                        // Starts hidden and is shown only through updateStatusLabels(false, true);
                        // nothing in this class makes that call.
                        minCharLabel = new GuiLabel();
                        minCharLabel.setName("labelMinChar");
                        minCharLabel.setDesignResolution(96);
                        minCharLabel.applyTranslator(translator);
                        minCharLabel.setScaleForResolution(true);
                        minCharLabel.setMinimumWidth(10);
                        minCharLabel.setMinimumHeight(10);
                        minCharLabel.setVisible(false);
                        minCharLabel.setPaddingLeft(15);
                        minCharLabel.setText("!!Minimale Anzahl von Zeichen f\u00fcr Suche nicht erreicht");
                        {
                            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 2, 1, 1, 0.0,
                                                                                                       0.0, "w", "n", 0, 0, 0, 0);
                            minCharLabel.setConstraints(gridBagConstraintsData);
                        }
                        resultsPanel.addChild2(minCharLabel);
                    }
                    {
                        GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 4, 1, 1, 100.0,
                                                                                                   100.0, "c", "b", 0, 0, 0, 0);
                        resultsPanel.setConstraints(gridBagConstraintsData);
                    }
                    gridPanel.addChild2(resultsPanel);
                }
                {
                    GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 2, 1, 1, 100.0,
                                                                                               100.0, "c", "b", 0, 0, 0, 0);
                    gridPanel.setConstraints(gridBagConstraintsData);
                }
                addChild2(gridPanel);
            }
            {
                // Hidden together with the title bar by setContent when the form is embedded in
                // another container.
                buttonPanel = new GuiButtonPanel();
                buttonPanel.setName("buttonpanel");
                buttonPanel.setDesignResolution(96);
                buttonPanel.applyTranslator(translator);
                buttonPanel.setScaleForResolution(true);
                buttonPanel.setMinimumWidth(10);
                buttonPanel.setMinimumHeight(10);
                // The cancel button is made visible by startSearchTask and hidden again by
                // cancelSearch.
                buttonPanel.addEventListener(new BaseEventListener("buttonCancelActionPerformedEvent") {

                    @Override
                    public void handleEvent(ControlEvent event) {
                        AbstractSearchForm2.this.onCancelClicked(event);
                    }

                });
                {
                    GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 3, 1, 1, 100.0,
                                                                                               0.0, "e", "h", 0, 0, 0, 0);
                    buttonPanel.setConstraints(gridBagConstraintsData);
                }
                addChild2(buttonPanel);
            }
        }
    }
}
