/*
 * Abstract base of the search screens: lays out a vertical split with generated search fields
 * above and a result table below, runs an AbstractSearch model on a named session worker thread
 * and turns each accepted hit into a table row. Hits arrive through a SearchListener built by
 * createSearchListener, and every table or button change goes through Session2.invokeLater. That
 * deferred step drops rows from a model that has been replaced or cancelled. searchModel,
 * foundRecords (kept in the order hits were added), selectedRecords, searchRunning and
 * resultCount/resultLimit are shared between the worker and the session thread. The constructor
 * must run createLayout before initUi, and initUi ends in performSearch, where the subclass's
 * prepareSearch supplies the model. Subclasses supply prepareSearch, canStartSearch,
 * getSearchTitle and isSearchAvailable, and may override hooks such as isSearchResetRequired,
 * getColumnImage and onSelectionChanged.
 */
package de.cyvelix.apps.etk.base.search.forms;

import com.sun.istack.Nullable;

import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.config.partlist.EtkSectionInfo;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SectionInfoList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.search.CombinedSearchResultTypes;
import de.cyvelix.apps.etk.base.config.search.DefaultSearchFields;
import de.cyvelix.apps.etk.base.docu.chapter.dialog.ChapterSelectionDialog;
import de.cyvelix.apps.etk.base.edocu.bmktree.SchematicSelectDialog;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.forms.common.EditControl;
import de.cyvelix.apps.etk.base.forms.toolbar.ToolbarCommand;
import de.cyvelix.apps.etk.base.mechanic.assemblytree.AssemblySelectionDialog;
import de.cyvelix.apps.etk.base.misc.autocompletion.AutoCompletionFactory;
import de.cyvelix.apps.etk.base.misc.print.search.SearchResultPage;
import de.cyvelix.apps.etk.base.order.model.BasketOrderUpdater;
import de.cyvelix.apps.etk.base.order.model.basket.OrderOrigin;
import de.cyvelix.apps.etk.base.print.gui.PrintJobWrapper;
import de.cyvelix.apps.etk.base.print.gui.PrintService;
import de.cyvelix.apps.etk.base.print.gui.PrintSession;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.DocuRootNode;
import de.cyvelix.apps.etk.base.project.docu.EtkDataChapterEntry;
import de.cyvelix.apps.etk.base.project.edocu.EDocuPositionId;
import de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEStructEntry;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPositionElement;
import de.cyvelix.apps.etk.base.project.events.AssemblyValidityEvent;
import de.cyvelix.apps.etk.base.project.events.DocumentationEvent;
import de.cyvelix.apps.etk.base.project.events.DocumentIdEvent;
import de.cyvelix.apps.etk.base.project.events.FormEvent;
import de.cyvelix.apps.etk.base.project.events.OrderPositionEvent;
import de.cyvelix.apps.etk.base.project.events.RecordOrderEvent;
import de.cyvelix.apps.etk.base.project.events.SearchFormEvent;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.base.relatedinfo.main.model.EtkRelatedInfoLocation;
import de.cyvelix.apps.etk.base.relatedinfo.note.NoteHelper;
import de.cyvelix.apps.etk.base.search.host.SearchHost;
import de.cyvelix.apps.etk.base.search.model.AbstractSearch;
import de.cyvelix.apps.etk.base.search.model.DocuSearch;
import de.cyvelix.apps.etk.base.search.model.DocuSearchHit;
import de.cyvelix.apps.etk.base.search.model.EDocuSearch;
import de.cyvelix.apps.etk.base.search.model.EtkPartsSearch;
import de.cyvelix.apps.etk.base.search.model.ModuleSearchCache;
import de.cyvelix.apps.etk.base.search.model.PartListSearchResult;
import de.cyvelix.apps.etk.base.search.model.SearchHelper;
import de.cyvelix.apps.etk.base.search.model.SearchListener;
import de.cyvelix.apps.etk.base.search.model.SearchResultBase;
import de.cyvelix.apps.etk.base.search.model.SearchResultCallback;
import de.cyvelix.apps.etk.base.search.model.SearchResultStats;
import de.cyvelix.apps.etk.base.search.model.SearchResultTableBuilder;
import de.cyvelix.apps.etk.base.search.model.SearchSession;
import de.cyvelix.apps.etk.base.search.model.SearchTerm;
import de.cyvelix.apps.etk.base.search.model.SubstitutionSearch;
import de.cyvelix.apps.etk.base.search.model.WildCardSettings;
import de.cyvelix.apps.etk.base.search.model.custom.CustomSearchEntry;
import de.cyvelix.apps.etk.base.tracking.JavaviewerTrackingEvent;
import de.cyvelix.apps.etk.base.translation.ui.LanguageSelector;
import de.cyvelix.apps.etk.base.translation.model.LanguageType;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.util.delphi.paswrapper.ProgressListener2;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingFacade;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiButtonTextField;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiSplitPane;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuBinder;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.controls.menu.MenuSelectionSource;
import de.cyvelix.framework.modules.gui.controls.misc.ColumnMinWidth;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.table.GuiTable;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.TableControl;
import de.cyvelix.framework.modules.gui.controls.table.ParentNode;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.controls.table.TableRow2;
import de.cyvelix.framework.modules.gui.controls.table.TableSelectionMode;
import de.cyvelix.framework.modules.gui.controls.AutoCompleteTextField;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ResponsiveListener;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableCellContent;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableColumnStyles;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.ResponsiveTableBuilder;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableModel;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.TableRowModel;
import de.cyvelix.framework.modules.gui.responsive.components.table.rtable.RTable;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FontUtils;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.id.IdWithType;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;
import de.cyvelix.util.math.Decimal;
import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.util.thread.ThreadUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Basis-Fenster für alle Suchvarianten
 */
public abstract class SearchBaseForm extends BaseForm implements SelectedItemsProvider, ResponsiveListener, Serializable {

    /**
     * Handle of the worker thread started by runSearch. Only runSearch assigns it and nothing here
     * sets it back to null, so hasSearchTask reports whether a run was ever started, not whether
     * one is still running; cancelSearch and performSearch call into it.
     */
    private ExecutionResult searchTask;
    /**
     * One EditControl per entry of the model's search field list, in the same order.
     * getSearchField, setPartListValues and setSearchValue use positions in that list to index
     * this one, so both lists must stay aligned; createSearchFields rebuilds it from scratch.
     */
    protected List<EditControl> searchFields = new ArrayList<EditControl>();
    /**
     * Root-node buttons for the part, documentation and schematic targets. Each stays null unless
     * its add…Row method ran, and the update and is…Changed methods use null to mean that the form
     * has no such row.
     */
    private GuiButtonTextField partSearchButton;
    private GuiButtonTextField docuSearchButton;
    private GuiButtonTextField edocuSearchButton;
    /**
     * Fills a table row with the cell content for one hit. The constructor assigns it only after
     * initUi returns, so the performSearch call made from initUi runs while it is still null.
     */
    protected SearchResultCallback resultPresenter;
    /**
     * True while the width available to the table is below the AppContext breakpoint. Together
     * with useResponsiveLayout it decides compact results; the resize listener of the RTable keeps
     * it current.
     */
    private boolean narrowLayout = false;

    private boolean showMatIcon;
    private boolean showModuleIcon;
    /**
     * Rows added since the last reset, compared with resultLimit in canLoadMoreResults. A limit of
     * -1 means no limit; performSearch replaces it from the project setting only in a web
     * application.
     */
    private int resultCount = 0;
    private int resultLimit = -1;

    /**
     * Set by runSearch and again by the worker thread, cleared by onSearchStopped.
     * isSearchInProgress reads it, and the restart thread in onStartButtonClicked polls it from
     * outside the session thread.
     */
    protected boolean searchRunning = false;
    /**
     * Set by the SearchFormEvent listener while a search of another form is still running, so the
     * field change listener in addSearchField keeps the start button disabled even when values are
     * present.
     */
    protected boolean startDisabled = false;
    /**
     * Chooses Quick or Normal as the search mode that trackSearch reports; onStartAction sets it
     * to false before every start from the button.
     */
    protected boolean quickSearch = false;
    protected AbstractSearch searchModel = null;
    /**
     * Every hit added to the table, in the order it was added. The synchronized LinkedHashSet is
     * read from the thread that delivers hits (isRecordAlreadyFound) and written on the session
     * thread (addResultRow); refreshResultTable rebuilds all rows from it.
     */
    protected Set<SearchResultBase> foundRecords = Collections.synchronizedSet(new LinkedHashSet<SearchResultBase>());
    /**
     * After a column sort it holds every row in the displayed order; a table refresh and
     * resetSearchState empty it. getSelectedOrFoundRecords returns it instead of foundRecords
     * whenever it is not empty.
     */
    protected Set<SearchResultBase> selectedRecords = Collections.synchronizedSet(new LinkedHashSet<SearchResultBase>());

    /**
     * A non-empty value marks the current run as failed. hasSearchError tests it, runSearch skips
     * executing the model when it is already set, and updateResultView shows it instead of the
     * table.
     */
    protected String errorText;
    protected TableControl resultTable;
    /**
     * Page split mode of the table, captured in performSearch and restored by updateResultView
     * while a search runs; a finished run with no rows or an error switches the table to NO_SPLIT
     * instead.
     */
    protected HtmlTablePageSplitMode splitMode;
    /**
     * Listeners registered through addSearchListener. registerSearchListeners adds them to each
     * model it is given, so they also reach models that prepareSearch creates later.
     */
    private List<SearchListener> searchListeners = new ArrayList<SearchListener>();
    /**
     * Mode shown on the start button. onStartButtonClicked reads it to decide between cancelling
     * the running search and starting a new one; setStartButtonState keeps it in step with the
     * button text.
     */
    protected StartButtonState startButtonState = StartButtonState.START;
    /**
     * Name handed to AutoCompletionFactory together with the qualified column name when a search
     * field gets auto-completion.
     */
    protected String defaultSearchName = "SearchUnknown";
    private DWDisplayVariant displayVariant = DWDisplayVariant.DESKTOP;
    private MenuBinder menuBinder;
    private List<RecordMenuItem> pluginItems;
    /**
     * Sticky header button created for the RTable together with the load-more action; it stays
     * null while only a GuiTable was built. notifyStateChanged updates it so the action re-checks
     * its visibility.
     */
    private ActionButton stateChangeNotifier;
    /**
     * Bounds, in average characters, for the width of search fields and root-node buttons. A
     * column width of 70 gives min(60, max(5, 71)) = 60 characters; a width of 2 gives max(5, 3) =
     * 5.
     */
    static int minColumnWidth = 5;
    static int maxColumnWidth = 60;
    /**
     * The context menu and its items are created and assigned by the SearchLayout constructor, so
     * they exist only after createLayout has run.
     */
    private ContextMenu contextMenu;
    private MenuItem orderMenuItem;
    private MenuItem orderAllMenuItem;
    private MenuItem additionalInfoMenuItem;
    private GuiSeparator menuSeparator;
    private MenuItem printMenuItem;
    private GuiSeparator copySeparator;
    private MenuItem copyMenuItem;
    private MenuItem copyCellMenuItem;
    private MenuItem copyRowMenuItem;
    private MenuItem copyColMenuItem;
    private MenuItem copyAllMenuItem;
    protected SearchLayout searchLayout;

    /**
     * The order of steps matters: the layout creates the menu items that initUi wires up, and
     * initUi already runs the first performSearch.
     */
    protected SearchBaseForm(SearchHost baseConnector, BaseForm parent) {
        super(baseConnector, parent);
        // Must come first, because the SearchLayout constructor creates contextMenu, the menu
        // items and the buttons that initUi and its listeners dereference.
        createLayout(null);
        initUi();
        // The presenter is attached only after initUi, which has already run performSearch; rows
        // are only presented once a search delivers hits.
        SearchResultTableBuilder resultTableBuilder = new SearchResultTableBuilder(getProject());
        resultTableBuilder.setForm(this);
        resultPresenter = resultTableBuilder;
    }

    private void initUi() {
        searchLayout.startButton.setCursor(DWCursor.Default);
        searchLayout.clearButton.setCursor(null);
        // The order button and order menu item are shown only when the project has a basket.
        setOrderControlsVisible(getProject().hasBasket());

        AppContext appContext = AppContext.getInstance();
        // The narrow layout is decided only when isDesktopMode is true. With a screen width of
        // 1280, a spacing of 10 and a breakpoint of 960: 1280 - 20 - 315 = 945, which is below
        // 960, so the form starts narrow.
        int screenWidth = (int)FrameworkUtils.getScreenSize().getWidth();
        if (isDesktopMode()) {
            narrowLayout = screenWidth - (2 * appContext.getSpacing()) - 315 < appContext.getBreakpointWidth();
        }
        // initMenuListeners creates the MenuBinder while resultTable is still null; the setTable
        // call after the table has been created gives the binder its table.
        initMenuListeners();
        resultTable = createResultTable();
        menuBinder.setTable(resultTable);
        resultTable.getContainer().setConstraints(createResultLayout());

        searchLayout.resultPanel.addChild(resultTable.getContainer());
        searchLayout.resultLabel.setForegroundColor(ViewerStarter.searchHeaderForeground.getValue());
        searchLayout.noResultsLabel.setFontSize(appContext.getDoubleGridUnit());
        searchLayout.resultLabelPanel.setGradientColors(ViewerStarter.searchHeaderBackgroundGradient1.getValue(),
                                                        ViewerStarter.searchHeaderBackgroundGradient2.getValue());
        // Table listeners are attached after the table is created; refreshResultTable repeats this
        // step for every table it creates.
        initTableListeners();

        // Builds the model, registers listeners and clears results; the subclass's prepareSearch
        // runs from here.
        performSearch();
    }

    private void initTableListeners() {
        // Unless VIEWER/MultiSelection is true, this narrows the arbitrary selection that
        // createResultTable set to single selection.
        if (!getConfig3().getBoolean("VIEWER/MultiSelection", false)) {
            resultTable.setSelectionMode(TableSelectionMode.SELECTION_MODE_SINGLE_SELECTION);
        }
        // Nach dem Sortieren die Treffer in der angezeigten Reihenfolge merken
        resultTable.getControl().addEventListener(new BaseEventListener("tableColumnSortedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Lets the model react first, then rebuilds selectedRecords from all table rows in
                // their new order, so later calls of getSelectedOrFoundRecords follow the sorted
                // order rather than the order the hits were found in.
                searchModel.notifyAfterSearch();
                selectedRecords.clear();
                for (Iterator iterator = resultTable.getItems().iterator(); iterator.hasNext(); ) {
                    TableRow2 row = (TableRow2)iterator.next();
                    selectedRecords.add((SearchResultBase)row.getUserObject());
                }
            }
        });
    }

    /**
     * Wires the print, related-info and order items, then the copy submenu through
     * initContextMenuController, and finally appends plugin items after a separator.
     */
    private void initMenuListeners() {
        printMenuItem.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.NO_OPTIONS) {
            @Override
            public void handleEvent(ControlEvent event) {
                onPrintAction(event);
            }
        });
        additionalInfoMenuItem.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.NO_OPTIONS) {
            @Override
            public void handleEvent(ControlEvent event) {
                onRelatedInfoAction(event);
            }
        });
        orderMenuItem.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.NO_OPTIONS) {
            @Override
            public void handleEvent(ControlEvent event) {
                // On a non-desktop layout only the single selected row is ordered; otherwise all
                // selected rows go through orderSelectedRecords.
                if (AppContext.getInstance().isNotDesktopLayout()) {
                    addSelectedRecordToBasket();
                } else {
                    orderSelectedRecords();
                }
            }
        });
        orderAllMenuItem.addEventListener(new BaseEventListener("menuItemEvent", EventListenerOptions.NO_OPTIONS) {
            @Override
            public void handleEvent(ControlEvent event) {
                orderSelectedRecords();
            }
        });
        initContextMenuController();

        // Plugin items come after a separator only when there are any; refreshControls passes them
        // the selected records each time before the menu opens.
        pluginItems = EtkPluginApi.getSearchExtensions(this);
        if (!pluginItems.isEmpty()) {
            contextMenu.addChild(new GuiSeparator());
            for (RecordMenuItem item : pluginItems) {
                contextMenu.addChild(item);
            }
        }
    }

    /**
     * The selection source reports compact results as reversed, returns the indices from
     * getHiddenColumns for its rows and refreshes menu visibility in beforeOpen; MenuBinder then
     * serves the four copy items and the menu open event.
     */
    private void initContextMenuController() {
        MenuSelectionSource selectionSource = new MenuSelectionSource() {
            @Override
            public boolean isReversed() {
                return SearchBaseForm.this.useCompactResults();
            }

            @Override
            public List<Integer> getSelectedRows() {
                return SearchBaseForm.this.getHiddenColumns();
            }

            @Override
            public void beforeOpen() {
                SearchBaseForm.this.refreshControls();
            }

        };
        menuBinder = new MenuBinder(contextMenu, resultTable, selectionSource);
        menuBinder.bindItems(copyCellMenuItem, copyColMenuItem, copyRowMenuItem, copyAllMenuItem);
        menuBinder.bindOpenEvent();
    }

    /**
     * Called through beforeOpen each time the context menu is about to open, so visibility and
     * plugin records reflect the selection at that moment.
     */
    private void refreshControls() {
        updateRelatedInfoVisibility();
        updateMenuVisibility();
        if (pluginItems != null) {
            for (RecordMenuItem item : pluginItems) {
                item.setRecords(getSelectedRecords(), getSearchHost());
            }
        }
    }

    private void updateMenuVisibility() {
        // On a non-desktop layout this first value is overwritten below by a check of the single
        // selected row.
        orderMenuItem.setVisible(getProject().hasBasket() && hasOrderableSelection(1));
        if (AppContext.getInstance().isNotDesktopLayout()) {
            TableRow2 selectedRow = resultTable.getSelectedRow();
            SearchResultBase selectedRecord = (selectedRow != null) ? (SearchResultBase)selectedRow.getUserObject() : null;
            orderMenuItem.setVisible(selectedRecord != null && selectedRecord.isOrderable());
            // The order-all item needs at least two orderable selected rows, because
            // hasOrderableSelection(2) only returns true once it has counted two.
            orderAllMenuItem.setVisible(getProject().hasBasket() && hasOrderableSelection(2));
        } else {
            orderAllMenuItem.setVisible(false);
        }
        // The separator is shown only when at least one item above it is visible, so the menu
        // never starts with a lone separator.
        menuSeparator.setVisible(orderMenuItem.isVisible() || additionalInfoMenuItem.isVisible());
    }

    private void updateRelatedInfoVisibility() {
        EtkRelatedInfoLocation location = EtkRelatedInfoLocation.UNKNOWN;
        TableRow2 realSelection = resultTable.getSelectedRow();
        // With no selection but exactly one row, that row counts as selected, so additional info
        // works for a single hit without clicking it.
        if ((realSelection == null) && (resultTable.getRowCount() == 1)) {
            realSelection = resultTable.getFirstRow();
        }
        if (realSelection != null) {
            SearchResultBase record = (SearchResultBase)realSelection.getUserObject();
            if (record != null) {
                location = record.getRelatedInfoLocation();
            } else {
                location = EtkRelatedInfoLocation.UNKNOWN;
            }
        }

        // UNKNOWN (no row, or a row without a record) hides the item; otherwise the related info
        // model decides whether an entry exists for the location.
        if (location != EtkRelatedInfoLocation.UNKNOWN) {
            boolean enabled = getProject().getRelatedInfoModel().hasEntry(getProject(), location, false);
            additionalInfoMenuItem.setVisible(enabled);
        } else {
            additionalInfoMenuItem.setVisible(false);
        }
    }

    /**
     * Counts orderable records among the selected rows and returns true as soon as the count
     * reaches limit. With limit 2 and one orderable row selected, the count ends at 1 and the
     * final result > 1 is false; with no table or no selection it is false as well.
     */
    private boolean hasOrderableSelection(int limit) {
        int result = 0;
        if (resultTable != null) {
            int[] indices = resultTable.getSelectedRowIndices();
            for (int i : indices) {
                SearchResultBase userObject = (SearchResultBase)resultTable.getRow(i).getUserObject();
                if ((userObject != null) && userObject.isOrderable()) {
                    result++;
                    if (result >= limit) {
                        return true;
                    }
                }
            }
        }
        return result > 1;
    }


    private GridBagConstraintsData createResultLayout() {
        // Grid cell 0,0 with weight 1.0 in both directions and fill "b", so the table or the
        // no-results label takes all of the result panel.
        return new GridBagConstraintsData(0, 0, 1, 1, 1.0, 1.0, "n", "b", 0, 0, 0, 0);
    }

    /**
     * Builds an RTable when isDesktopMode is true and a GuiTable otherwise; both get arbitrary
     * selection, the shared context menu, a selection listener and double-click opening.
     */
    private TableControl createResultTable() {
        TableControl result;
        if (isDesktopMode()) {
            RTable rTable = createResponsiveTable();
            rTable.setFitToWidth(true);
            rTable.setScrollable(false);
            result = rTable;
            rTable.setHeaderVisible(!narrowLayout);
            rTable.addEventListener(new BaseEventListener("onresizeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // Rebuilds only when the width crosses the breakpoint. With a breakpoint of
                    // 960, a resize to 900 sets narrowLayout and rebuilds once; a later resize to
                    // 850 changes nothing, and going back to 1000 rebuilds again in the wide form.
                    int size = event.getIntParameter("newWidth");
                    if (size < AppContext.getInstance().getBreakpointWidth()) {
                        if (!SearchBaseForm.this.narrowLayout) {
                            SearchBaseForm.this.narrowLayout = true;
                            refreshResultTable();
                        }
                    } else {
                        if (SearchBaseForm.this.narrowLayout) {
                            SearchBaseForm.this.narrowLayout = false;
                            refreshResultTable();
                        }
                    }
                }
            });

        } else {
            result = new GuiTable();
        }
        // Arbitrary selection is the default; initTableListeners may narrow it to single selection
        // afterwards.
        result.setSelectionMode(TableSelectionMode.SELECTION_MODE_ARBITRARY_SELECTION);
        result.getControl().setName("tableResult");
        result.getControl().setContextMenu(contextMenu);
        result.getControl().addEventListener(new BaseEventListener("tableSelectionEvent", EventListenerOptions.NO_OPTIONS) {
            @Override
            public void handleEvent(ControlEvent event) {
                SearchBaseForm.this.onTableSelectionChanged(event);
            }
        });

        result.getContainer().setConstraints(new BorderConstraints());
        result.getControl().addEventListener(new BaseEventListener("mouseDoubleClickedEvent", EventListenerOptions.NO_OPTIONS) {
            @Override
            public void handleEvent(ControlEvent event) {
                // Opens the row under the current selection; a double click with nothing selected
                // does nothing.
                SearchResultBase selectedRecord = getSelectedRecord();
                if (selectedRecord != null) {
                    openRecord(selectedRecord);
                }
            }
        });
        return result;
    }

    /**
     * Called by the load-more action: the button becomes Cancel, the count and the limit flag are
     * reset so canLoadMoreResults turns false again, and the model is told to start; the state
     * change refreshes the sticky header action.
     */
    public void loadMoreResults() {
        setStartButtonState(StartButtonState.CANCEL);
        resetResultCount();
        this.searchModel.notifyStart();
        notifyStateChanged();
    }

    /**
     * Clears the count and the limit flag on the model context together; onStartButtonClicked
     * reads that flag to decide whether a restart must first wait for the running search.
     */
    private void resetResultCount() {
        resultCount = 0;
        setResultsLimited(false);
    }

    protected RTable createResponsiveTable() {
        RTable rTable = new RTable() {
            @Override
            public void refresh() {
                super.refresh();
                // Gemerkte Auswahl verwerfen
                SearchBaseForm.this.selectedRecords.clear();
            }
        };
        // The sticky header carries the load-more action; the returned button is what
        // notifyStateChanged updates.
        stateChangeNotifier = ResponsiveTableBuilder.createStickyHeader(rTable, createLoadMoreAction());
        return rTable;
    }

    private ActionItem createLoadMoreAction() {
        // The action is shown only while a search is running and the result limit has been
        // reached.
        return new ActionItem("Weiter", new ActionItemCallback() {
            @Override
            public void execute(ActionContext responsiveContext, ControlEvent event) {
                SearchBaseForm.this.loadMoreResults();
            }

            @Override
            public String getText() {
                return Translator.translate("!!Weitere Suchergebnisse anzeigen");
            }

            @Override
            public boolean isVisible() {
                return SearchBaseForm.this.canLoadMoreResults() && SearchBaseForm.this.isSearchInProgress();
            }
        });
    }

    public SearchHost getSearchHost() {
        // The connector passed to the constructor is a SearchHost, so this cast holds for forms
        // built through the constructor.
        return (SearchHost)super.getConnector();
    }

    @Override
    public AbstractGuiControl getComponent() {
        return searchLayout;
    }

    protected TableControl getResultTable() {
        return resultTable;
    }

    protected GuiSplitPane getSplitPane() {
        return searchLayout.splitPane;
    }

    public GuiPanel getButtonsPanel() {
        return searchLayout.buttonsPanel;
    }

    public GuiPanel getSearchFieldsPanel() {
        return searchLayout.searchFieldsPanel;
    }

    public GuiPanel getResultPanel() {
        return searchLayout.resultPanel;
    }

    public boolean hasSearchTask() {
        return searchTask != null;
    }

    public StartButtonState getStartButtonState() {
        return startButtonState;
    }

    @Override
    public void onShow() {
        // isSearchResetRequired is true unless a subclass overrides it, so by default each show
        // cancels the search and empties caches and results.
        if (isSearchResetRequired()) {
            resetSearch();
        }
    }

    @Override
    public void onChildChanged(BaseForm childForm) {
        if (isSearchResetRequired()) {
            resetSearch();
        }
    }

    /**
     * Cancels first so no worker adds rows after the caches and results have been emptied.
     */
    private void resetSearch() {
        cancelSearch();
        clearCache();
        clearResults();
    }

    @Override
    public void setSecondState(BaseForm childForm, boolean isSecondState) {
        // Runs a fresh performSearch only when the host is visible; otherwise nothing happens.
        if (isSearchResetRequired() && getSearchHost().isShowing()) {
            performSearch();
        }
    }

    public void clearCache() {
        // Clears every module search cache, not just those of this form, and only when a model
        // exists and has ids.
        if ((searchModel != null) && (searchModel.getIds() != null)) {
            ModuleSearchCache.clearAllCaches();
        }
    }

    /**
     * Muss die Suche bei Änderungen zurückgesetzt werden?
     * Standardmäßig ja.
     *
     * @return
     */
    public boolean isSearchResetRequired() {
        return true;
    }

    /**
     * Einen Listener registeren, der auf Änderungen in der Suche reagiert
     *
     * @param listener
     */
    public void addSearchListener(SearchListener listener) {
        // The listener is attached to the current model at once, so searchModel must not be null
        // here; it is also kept for models registered later.
        searchListeners.add(listener);
        searchModel.addListener(listener);
    }

    /**
     * Wechselt den Display-Modus von Desktop zu Mobil Vertikal und zurück.
     *
     * @param displayVariant
     */
    public void setDisplayVariant(DWDisplayVariant displayVariant) {
        // The requested variant is first mapped to one of getDisplayVariants; the table is rebuilt
        // only when the result differs from the current one.
        DWDisplayVariant newVariant = DWDisplayVariant.resolveSupported(displayVariant, getDisplayVariants());
        if (!newVariant.equals(this.displayVariant)) {
            this.displayVariant = newVariant;
            refreshResultTable();
        }
    }

    protected void clearResults() {
        // Restores the plain heading, which showLimitReachedMessage may have extended.
        searchLayout.resultLabel.setText("!!Suchergebnis");
        resetSearchState();
        resetResultCount();
        if (searchLayout != null) {
            // With rows present, updateView is used; an empty table only gets its filters cleared,
            // as in rebuildTableColumns.
            if (resultTable.getRowCount() > 0) {
                resultTable.updateView();
            } else {
                resultTable.clearAllFilters();
            }
        }
        resultCount = 0;
        setStatusText(null);
        // Printing is disabled until the next first hit enables it again in addResult.
        setToolbarButtonEnabled(false);
    }

    public void setToolbarButtonEnabled(boolean isEnabled) {
        // The print item and print button belong to the typed search form, so they change only
        // while that form is the host's current form.
        if ((getSearchHost().getCurrentForm() == getSearchHost().getTypedSearchForm()) && (getSearchHost().getTypedSearchForm() != null)) {
            getSearchHost().getTypedSearchForm().getToolbar().setItemEnabled(ToolbarCommand.printButton.getAlias(), isEnabled);
            getSearchHost().getTypedSearchForm().getPrintButton().setEnabled(isEnabled);
        }
    }

    protected void setViewerBusy(boolean isBusy) {
        ViewerMainForm viewerForm = getSearchHost().getViewerForm();
        // Only the active view may switch the viewer's busy state, so a background search form
        // does not toggle it.
        if ((viewerForm != null) && isActiveView()) {
            viewerForm.setBusy(isBusy);
        }
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
        // Only a non-empty text switches the view to its finished state; null or an empty string
        // just stores the value.
        if ((errorText != null) && !errorText.isEmpty()) {
            updateResultView(true);
        }
    }

    public String getErrorText() {
        return errorText;
    }

    protected void resetSearchTargets() {
        // Field texts are emptied first, then the root-node target of the subclass's kind is reset
        // and relabelled.
        for (EditControl searchField : searchFields) {
            searchField.setText("");
        }
        if (this instanceof SchemaSearchForm) {
            updateEdocuSearchText();
        } else if (this instanceof DocuSearchForm) {
            updateDocuSearchText();
        } else {
            updatePartSearchText();
        }
    }

    protected void addSearchField(GuiLabel label, AbstractGuiControl edit) {
        // Each row holds a label and its control, so the row index is half the child count: with
        // four children (two rows) the new pair goes to row 2. The first row gets 12 pixels of top
        // padding, later rows 8.
        int rowIndex = searchLayout.searchFieldsPanel.getChildren().size() / 2;
        int labelWidth = 250;
        int rowPad;
        if (rowIndex == 0) {
            rowPad = 12;
        } else {
            rowPad = 8;
        }
        label.setConstraints(new GridBagConstraintsData(0, rowIndex, 1, 1, -1.0, -1.0, "e", "h", rowPad, 8, 0, 4));
        edit.setConstraints(new GridBagConstraintsData(1, rowIndex, 1, 1, -1.0, -1.0, "w", "n", rowPad, 4, 0, 8));
        searchLayout.searchFieldsPanel.addChild(label);
        searchLayout.searchFieldsPanel.addChild(edit);

        // A control with a preferred width is capped at it, and its label at 250 pixels.
        if (edit.getPreferredWidth() > 0) {
            edit.setMaximumWidth(edit.getPreferredWidth());
            label.setMaximumWidth(labelWidth);
        }

        // The top pane and the divider follow the panel height plus 16; every child that has a
        // preferred height is capped at the panel height.
        int heightOfSearchPanel = searchLayout.searchFieldsPanel.getPreferredHeight();
        searchLayout.firstChildPane.setMaximumHeight(heightOfSearchPanel + 16);
        for (AbstractGuiControl child : searchLayout.searchFieldsPanel.getChildren()) {
            if (child.getPreferredHeight() > 0) {
                child.setMaximumHeight(heightOfSearchPanel);
            }
        }
        searchLayout.splitPane.setDividerPosition(heightOfSearchPanel + 16);
        edit.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Every edit re-evaluates the start button: it is enabled only with at least one
                // valid value and while no other form's search is running.
                boolean isEnabled = SearchBaseForm.this.hasSearchValues() && !SearchBaseForm.this.startDisabled;
                SearchBaseForm.this.setStartButtonEnabled(isEnabled);
            }
        });
    }

    private void rearrangeFieldRows() {
        // Rearranging applies only when isDesktopMode is false.
        if (isDesktopMode()) {
            return;
        }
        int childCount = searchLayout.searchFieldsPanel.getChildren().size();
        if (childCount > 10) {
            // Felder ab der Hälfte in zwei weitere Spalten verschieben
            int evenRows = (childCount + 2) / 4 * 2;
            int newRow = -1;
            for (int i = evenRows; i < childCount; i++) {
                if ((evenRows - i) % 2 == 0) {
                    newRow++;
                }
                AbstractGuiControl child = searchLayout.searchFieldsPanel.getChildren().get(i);
                GridBagConstraintsData constraintsData = (GridBagConstraintsData)child.getConstraints();
                constraintsData.setGridX(constraintsData.getGridX() + 2);
                constraintsData.setGridY(newRow);
                child.setConstraints(constraintsData);
                // Moved controls land in odd columns; those with a preferred width are capped at
                // it, as addSearchField does for the first column.
                if ((constraintsData.getGridX() % 2 == 1) && (child.getPreferredWidth() > 0)) {
                    child.setMaximumWidth(child.getPreferredWidth());
                }
            }
        }
    }

    protected EditControl getSearchField(String tableName, String fieldName, boolean usageField, boolean tableQualified) {
        // The position found in the model's search field list is used directly as an index into
        // searchFields; -1 means the field is not part of this search.
        int index = searchModel.getContext().getSearchFields().indexOfField(tableName, fieldName, usageField, tableQualified);
        if (index > -1) {
            return searchFields.get(index);
        } else {
            return null;
        }
    }

    protected void createSearchFields() {
        // Rebuilds one labelled control per configured search field, then rearranges the rows and
        // adds the wildcard help label.
        PartlistFieldList fieldList = searchModel.getContext().getSearchFields();
        searchFields.clear();
        boolean autoCompletionEnabled = getConfig3().getBoolean("DATABASE/Suche/AutoCompletion", false);
        int oneCharWidth = -1;
        for (int index = 0; index < fieldList.size(); index++) {
            SingleFieldColumn column = fieldList.getField(index);
            EditControl searchField = EditControl.createSearchControl(getProject(),
                                                                      column.getKey().getTableName(),
                                                                      column.getKey().getFieldName(),
                                                                      getProject().getDatabaseLanguage(),
                                                                      getProject().getViewerLanguage(),
                                                                      "",
                                                                      null,
                                                                      column.isVisible());
            // Width in characters from the column width plus one, clamped to minColumnWidth and
            // maxColumnWidth: a width of 20 gives 21 characters. The average character width is
            // measured once from the first field's font and reused for all fields.
            int cols = Math.min(maxColumnWidth, Math.max(minColumnWidth, column.getWidth() + 1));
            if (oneCharWidth == -1) {
                oneCharWidth = FontUtils.getAverageCharWidth(searchField.getControl().getFont());
            }
            searchField.setWidth(oneCharWidth * cols);
            GuiLabel label = new GuiLabel();
            label.setText(column.getText().getText(getProject().getViewerLanguage()));
            // The label uses the viewer language text, then the EN text, then the raw field name.
            if (label.getText().isEmpty()) {
                //text für aktuelle Sprache fehlt -> EN nehmen anstatt denn Feldnamen
                String en = column.getText().getText("EN");
                if (StringUtil.isNotEmpty(new String[] { en })) {
                    label.setText(en);
                } else {
                    label.setText(column.getKey().getFieldName());
                }
            }
            label.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            searchFields.add(searchField);

            // Auto-completion applies only when the configuration enables it and the control is an
            // AutoCompleteTextField; it is keyed by the table-qualified column name.
            if (autoCompletionEnabled && (searchField.getControl() instanceof AutoCompleteTextField)) {
                AutoCompleteTextField field = (AutoCompleteTextField)searchField.getControl();
                String key = SqlNameUtils.getQualifiedName(column.getKey().getTableName(), column.getKey().getFieldName());
                field.onViewerAttached(AutoCompletionFactory.create(getProject(), defaultSearchName, key));
            }

            addSearchField(label, searchField.getControl());
        }
        // Rearranging must follow all addSearchField calls, because it reads the final child
        // count.
        rearrangeFieldRows();
        addSearchHelpLabel();
    }


    /**
     * Liefert die Einstellungen für Wildcard-Suche.
     * @return
     */
    protected WildCardSettings getWildCardSettings() {
        return searchModel.getWildCardSettings();
    }

    /**
     * Fügt den Text in die Maske ein, welche Wildcards geschrieben werden müssen.
     */
    protected void addSearchHelpLabel() {
        // Settings are reloaded from the configuration before the help text is read.
        WildCardSettings settings = getWildCardSettings();
        settings.loadSearchSettings(getConfig3());

        if (!settings.isHelpTextEmpty()) {
            // Needs at least one child in the fields panel; the label goes one column right of the
            // last child, starting at row 0 and spanning the field count plus 5 rows.
            AbstractGuiControl lastSearchFieldControl = searchLayout.searchFieldsPanel.getChildren().get(searchLayout.searchFieldsPanel.getChildren().size() - 1);
            GridBagConstraintsData lastConstraints = (GridBagConstraintsData)lastSearchFieldControl.getConstraints();
            GuiLabel helpLabel = new GuiLabel();
            helpLabel.addCssClass("HELPtext");
            helpLabel.setText(settings.getHelpText(getProject().getViewerLanguage()));
            helpLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.LEFT);
            int gridHeight = searchModel.getContext().getSearchFields().size() + 5;
            helpLabel.setConstraints(new GridBagConstraintsData(lastConstraints.getGridX() + 1, 0, 1, gridHeight, -1.0, -1.0, "nw", "n", 12, 4, 0, 8));
            searchLayout.searchFieldsPanel.addChild(helpLabel);
        }
    }

    /**
     * Inserts the icon column before the first field whose usage flag equals showMatIcons; only
     * the first match gets one, and no column is added when no field matches.
     */
    private void applyFieldIcons(SectionInfoList fields, boolean showMatIcons, EtkSectionInfo.SectionIconType iconType, boolean visible) {
        applyFieldIcons(fields, showMatIcons, iconType, visible, false);
    }

    private void applyFieldIcons(SectionInfoList fields, boolean showMatIcons, EtkSectionInfo.SectionIconType iconType, boolean visible, boolean specialResponsiveIcon) {
        for (int index = 0; index < fields.size(); index++) {
            SingleFieldColumn column = (SingleFieldColumn)fields.getField(index);
            if (column.isUsageField() == showMatIcons) {
                SearchHelper.insertField(fields, index, iconType, visible, specialResponsiveIcon);
                break;
            }
        }
    }

    private void applyIcons(SectionInfoList fields) {
        // Both icons default to shown; the material icon goes before the first non-usage field and
        // the module icon before the first usage field.
        showMatIcon = getConfig3().getBoolean("VIEWER/MitIconMat", true);
        showModuleIcon = getConfig3().getBoolean("VIEWER/MitIconBgr", true);

        applyFieldIcons(fields, false, EtkSectionInfo.SectionIconType.sitMatIcon, showMatIcon);
        applyFieldIcons(fields, true, EtkSectionInfo.SectionIconType.sitModuleIcon, showModuleIcon);
    }

    private void applyRelatedInfoIcon(SectionInfoList fields) {
        // Only the responsive flag differs between layouts: it is set when AppContext does not
        // report the desktop layout.
        applyFieldIcons(fields, false, EtkSectionInfo.SectionIconType.sitRelatedInfoIcon, true, !AppContext.getInstance().isDesktopLayout());
    }

    protected void refreshFieldIcons(boolean showMatIcons, boolean showModuleIcon, boolean showBasketIcon) {
        // Without a model there are no result fields to decorate.
        if (searchModel == null) {
            return;
        }
        applyFieldIcons(searchModel.getContext().getResultFields(), showMatIcons, showModuleIcon, showBasketIcon);
    }

    protected void applyFieldIcons(SectionInfoList fields, boolean showMatIcons, boolean showModuleIcon, boolean showBasketIcon) {
        // Only the related-info icon depends on the subclass type: parts, combined and
        // documentation searches get it.
        if (showMatIcons) {
            applyIcons(fields);
            if (this instanceof PartsSearchForm || this instanceof CombinedSearchForm || this instanceof DocuSearchForm) {
                applyRelatedInfoIcon(fields);
            }
        }
        if (showModuleIcon) {
            // Both insert at position 0, so when both flags are set the basket icon ends up left
            // of the module icon.
            SearchHelper.insertField(fields, 0, EtkSectionInfo.SectionIconType.sitModuleIcon, true, false);
        }
        if (showBasketIcon) {
            SearchHelper.insertField(fields, 0, EtkSectionInfo.SectionIconType.sitBasketIcon, true, !AppContext.getInstance().isDesktopLayout());
        }
        // The table header must be rebuilt for the changed field list to show.
        rebuildTableColumns(isDesktopMode(), useResponsiveLayout());
    }

    protected boolean isColumnVisible(EtkSectionInfo fieldConfig) {
        return fieldConfig.isVisible();
    }

    /**
     * Builds a fresh header model for the current result fields: RTableModel when isDesktopMode,
     * SortedTableModel otherwise. Internal fields get no column, plugin cells are appended for
     * non-session models, and the header is set only for the non-compact form.
     */
    protected void rebuildTableColumns(boolean isDesktopMode, boolean isCompactResults) {
        // updateView (drops all rows) is used when there are rows, clearAllFilters otherwise. The same pattern appears in
        // clearResults.
        if (resultTable.getRowCount() > 0) {
            resultTable.updateView();
        } else {
            resultTable.clearAllFilters();
        }
        ParentNode tableModel;
        if (isDesktopMode) {
            tableModel = new RTableModel();
        } else {
            tableModel = new SortedTableModel();
        }
        String languageToUse = getConfig3().getViewerLanguage();
        List languagePriority = getProject().getFallbackLanguages();
        for (int i = 0; i < searchModel.getContext().getResultFields().size(); i++) {
            EtkSectionInfo fieldConfig = searchModel.getContext().getResultFields().getField(i);
            if (fieldConfig.isInternal()) {
                continue;
            }

            GuiLabel header = new GuiLabel(fieldConfig.getText().getTextByNearestLanguage(languageToUse, languagePriority));
            if (isColumnVisible(fieldConfig)) {
                // Width is the average character width times the configured width, at least 20;
                // under J2EE output an icon column gets at least 38, and an image column at least
                // image width plus 6. With 7 pixels per character and width 10 this gives 70.
                int correctedWidth = Math.max(20, FontUtils.getAverageCharWidth(resultTable.getControl().getFont()) * fieldConfig.getWidth());
                if (J2eeOutput.isActive()) {
                    if (fieldConfig.hasIcon()) {
                        correctedWidth = Math.max(correctedWidth, 38);
                    }
                }
                int columnWidth = Math.max(correctedWidth, getColumnImageWidth(fieldConfig));
                tableModel.renderCell(header, () -> header.getDisplayText(), new ColumnMinWidth(columnWidth));
            }
            if (fieldConfig.isGrowColumn()) {
                // The grow column index is the position in the full field list, which counts
                // internal fields that were skipped above.
                getResultTable().setGrowColumn(i);
            }
        }

        // Plugin default cells are added only when the model is not a combined SearchSession.
        if (!(searchModel instanceof SearchSession)) {
            RTableCellContent[] customCellContents = EtkPluginApi.getDefaultSearchTableModels();
            if (customCellContents != null) {
                for (RTableCellContent customCellContent : customCellContents) {
                    tableModel.setControl(customCellContent.getComponent(), customCellContent.getLabelText());
                }
            }
        }

        if (isDesktopMode && (tableModel instanceof RTableModel)) {
            tableModel.setLabelCell(new GuiLabel());
        }

        // In compact mode the old header stays, since compact rows carry their own layout.
        if (!isCompactResults) {
            resultTable.setHeader(tableModel);
        }

        if (isDesktopMode) {
            // Compact mode lets the first column grow; otherwise visibility is configured for the
            // cell count minus one.
            if (isCompactResults) {
                ResponsiveTableBuilder.configureFirstColumnGrow((RTable)resultTable);
            } else {
                ResponsiveTableBuilder.configureColumnVisibility((RTable)resultTable, tableModel.getCellCount() - 1);
            }
        }
        ThemeManager.getInstance().applyTheme(resultTable.getContainer());
    }

    protected ImageResource2 findLargestImage(boolean applyMatIcon) {
        // Starts from the assembly icon; a project without one yields null and nothing else is
        // checked. Level texts that name an existing file are loaded and kept when wider; the part
        // icon wins last when applyMatIcon is set and it is wider.
        ImageResource2 result = getProject().getAssemblyIcon();
        if (result != null) {
            for (EtkEbenenDaten level : getProject().getProjectConfig().getPartList().getLevels()) {
                String icon = level.getText();
                if (!icon.isEmpty()) {
                    DWFile file = DWFile.get(icon);
                    if (file.isFile()) {
                        ImageResource2 img = ImageResource2.load(file);
                        if ((img != null) && (img.getWidth() > result.getWidth())) {
                            result = img;
                        }
                    }
                }
            }
            if (applyMatIcon) {
                ImageResource2 matIcon = getProject().getPartIcon();
                if (result != null) {
                    result = matIcon.getWidth() > result.getWidth() ? matIcon : result;
                }
            }
        }
        return result;
    }

    /**
     * Hook for subclasses that draw an image in a column; null here adds no width.
     */
    protected ImageResource2 getColumnImage(EtkSectionInfo sectionInfo) {
        return null;
    }

    private int getColumnImageWidth(EtkSectionInfo sectionInfo) {
        ImageResource2 image = getColumnImage(sectionInfo);
        if (image != null) {
            // Adds 6 pixels of padding: a 32 pixel image asks for a 38 pixel column.
            return image.getWidth() + 6;
        } else {
            return 0;
        }
    }

    /**
     * Aufräumen vor einer neuen Suche
     */
    public void startSearch() {
        Logger2.log(LogCategory.DEFAULT, LogType.DEBUG, "Search started for session " + Session2.get().getId());
        // Wildcard settings are reloaded so a changed configuration applies to the new run.
        getWildCardSettings().loadSearchSettings(getConfig3());
        resetSearchState();
    }

    private void resetSearchState() {
        // Clears both record sets; the table itself is handled by clearResults.
        foundRecords.clear();
        selectedRecords.clear();
    }

    @Override
    public void dispose() {
        // Cancels before disposing so the worker stops adding rows to a disposed form.
        cancelSearch();
        super.dispose();
    }

    public void onSearchStopped() {
        // The flag is cleared at once on the calling thread so polling loops see it; button and
        // field changes are deferred to the session thread.
        searchRunning = false;
        Session2.invokeLater(() -> {
            setStartButtonState(StartButtonState.START);
            setStartButtonEnabled(true);
            getSearchFieldsPanel().setEnabled(true);
        });
        setViewerBusy(false);
    }

    /**
     * Prüft per Event, ob der Treffer angezeigt werden darf.
     *
     * @param record
     * @return
     */
    public boolean checkRecordEvent(SearchResultBase record) {
        // Each kind of hit is checked by firing an event that project listeners can mark invalid;
        // part hits pass their marked flag, custom entries always pass true, and kinds not handled
        // here are accepted.
        if (record instanceof PartListSearchResult) {
            PartListSearchResult partRecord = (PartListSearchResult)record;
            AssemblyValidityEvent assemblyValidityEvent = new AssemblyValidityEvent(partRecord.getAssemblyId(), this, partRecord.getMarkedFlag());
            getProject().fireEvent(assemblyValidityEvent);
            return assemblyValidityEvent.isValid();
        }
        if (record instanceof CustomSearchEntry) {
            CustomSearchEntry partRecord = (CustomSearchEntry)record;
            AssemblyValidityEvent assemblyValidityEvent = new AssemblyValidityEvent(partRecord.getAssemblyId(), this, true);
            getProject().fireEvent(assemblyValidityEvent);
            return assemblyValidityEvent.isValid();
        }
        if (record instanceof DocuSearchHit) {
            DocuSearchHit docuRecord = (DocuSearchHit)record;
            // Documentation hits without a chapter position skip the chapter check; a vetoed
            // chapter stops before the document check.
            if (!docuRecord.getChapterPosition().equals(ChapterKey.EMPTY)) {
                DocumentationEvent docuChapterEvent = new DocumentationEvent(docuRecord.getChapterPosition(), this);
                getProject().fireEvent(docuChapterEvent);
                if (!docuChapterEvent.isValid()) {
                    return false;
                }
            }
            DocumentIdEvent docuEntryEvent = new DocumentIdEvent(docuRecord.getDocumentId(), this);
            getProject().fireEvent(docuEntryEvent);
            return docuEntryEvent.isValid();
        }
        return true;
    }

    protected void registerSearchListeners(AbstractSearch search) {
        if (search == null) {
            return;
        }
        // The form's own listener is added first, then every extra listener from
        // addSearchListener.
        search.addListener(createSearchListener(this));
        for (SearchListener extraListener : searchListeners) {
            search.addListener(extraListener);
        }
    }

    /**
     * Model callbacks can arrive on the worker thread, so the ones that touch the UI defer through
     * Session2.invokeLater; onRowAdded relies on addResult deferring, and onSearchStarted runs
     * onSearchPending directly.
     */
    protected SearchListener createSearchListener(final SearchBaseForm owner) {
        return new SearchListener() {
            @Override
            public boolean shouldAccept(SearchResultBase record) {
                return SearchBaseForm.this.checkRecordEvent(record);
            }

            @Override
            public void onRowAdded(SearchResultBase record) {
                SearchBaseForm.this.addResult(record);
            }

            @Override
            public void onSearchFinished(AbstractSearch search) {
                SearchBaseForm.this.onSearchFinished(owner, search);
            }

            @Override
            public void onCancelled() {
                SearchBaseForm.this.onSearchCancelled(owner);
            }

            @Override
            public void onError(RuntimeException e) {
                // Stops the form, logs, releases the busy state and reports the search as
                // finished, then rethrows the exception on the session thread.
                Session2.invokeLater(() -> {
                    SearchBaseForm.this.onSearchStopped();
                    Logger2.log(LogCategory.DEFAULT, LogType.ERROR,
                                "Search cancelled with error for session " + Session2.get().getId() + ": " + e.getMessage());
                    SearchBaseForm.this.setViewerBusy(false);
                    SearchBaseForm.this.getProject().fireEvent(new SearchFormEvent(owner, null, true));
                    throw e;
                });
            }

            @Override
            public void onSearchStarted(AbstractSearch search) {
                SearchBaseForm.this.onSearchPending(owner);
            }

            @Override
            public void onPause() {
                // A paused model turns the start button into New Search on the session thread.
                Session2.invokeLater(() -> SearchBaseForm.this.onNewSearchRequested());
            }

        };
    }

    protected void onSearchFinished(SearchBaseForm owner, AbstractSearch search) {
        // The SearchFormEvent with autoSelect true is what other forms' listeners read as
        // finished, letting them re-enable their start buttons.
        Session2.invokeLater(() -> {
            onSearchStopped();
            Logger2.log(LogCategory.DEFAULT, LogType.DEBUG, "Search finished for session " + Session2.get().getId());
            trackSearch(search);
            setViewerBusy(false);
            getProject().fireEvent(new SearchFormEvent(owner, null, true));
        });
    }

    protected void onSearchCancelled(SearchBaseForm owner) {
        // Unlike a finished run, a cancelled one is not tracked and the start button is not reset
        // here.
        Session2.invokeLater(() -> {
            setViewerBusy(false);
            getProject().fireEvent(new SearchFormEvent(owner, null, true));
        });
    }

    protected void onSearchPending(SearchBaseForm owner) {
        // Fired with autoSelect false, so listening forms disable their start and clear buttons
        // while this search runs.
        setViewerBusy(true);
        getProject().fireEvent(new SearchFormEvent(owner, null, false));
    }

    protected void onNewSearchRequested() {
        // The header button is updated so the load-more action re-checks its visibility.
        setStartButtonState(StartButtonState.NEW);
        notifyStateChanged();
    }

    private void notifyStateChanged() {
        if (stateChangeNotifier != null) {
            stateChangeNotifier.updateState(EnumSet.of(StateChange.STATE_CHANGED));
        }
    }

    /**
     * Marks the run as active, shows the table and makes search the current model before the
     * thread starts, so the currency checks in addResult and in the final deferred block compare
     * against it. Without a session the method returns with searchRunning still set.
     */
    protected void runSearch(final AbstractSearch search, final boolean withUpdate) {
        searchRunning = true;
        setStartButtonState(StartButtonState.CANCEL);
        updateResultView(false);
        searchModel = search;
        Session2 session = Session2.get();
        if (session == null) {
            return;
        }
        // Thread name is the model class's simple name plus the form id, for example
        // EtkPartsSearch@ followed by the id.
        searchTask = session.startNamedNormalThread(search.getClass().getSimpleName() + "@" + getFormId(), new ExecutionTask() {
            @Override
            public void run(ExecutionResult result) {
                SearchBaseForm.this.searchRunning = true;
                // An error left from before skips execution but still ends the model, so its
                // listeners see the end.
                if (!SearchBaseForm.this.hasSearchError()) {
                    try {
                        search.execute(SearchBaseForm.this);
                    } catch (WrappedException e) {
                        Logger2.log(LogCategory.DEFAULT, LogType.ERROR,
                                    "Search failed for session " + Session2.get().getId() + ": " + e.getMessage());
                        // Only WrappedException is caught; it becomes the translated error text
                        // and the model is ended so listeners run.
                        SearchBaseForm.this.errorText = Translator.translate("!!Bei der Suche ist ein Fehler aufgetreten.");
                        search.notifyEnd();
                    }
                } else {
                    search.notifyEnd();
                }
                Session2.invokeLater(() -> {
                    // Nur wenn die Suche noch aktuell ist, das Ergebnis anzeigen
                    if (SearchBaseForm.this.searchModel != search) {
                        return;
                    }
                    // Without withUpdate the view is switched to the finished state only when an
                    // error occurred.
                    if (withUpdate || SearchBaseForm.this.hasSearchError()) {
                        SearchBaseForm.this.updateResultView(true);
                    }
                });
            }
        });
    }

    /**
     * Aktualisiert die Ergebnisansicht.<br>
     * Nach Ende der Suche ohne Treffer oder mit Fehler wird statt der Tabelle ein Hinweis angezeigt,
     * ansonsten wird die Tabelle angezeigt.
     *
     * @param searchEnded Ob die Suche bereits zu Ende ist (<code>true</code>) oder gerade in Bearbeitung ist (<code>false</code>)
     */
    protected void updateResultView(boolean searchEnded) {
        // The label is detached on every call so it is never added twice to the result panel.
        searchLayout.noResultsLabel.removeFromParent();
        if (searchEnded) {
            // At the end of a run, no rows or an error replaces the table with the label; a run
            // with rows leaves the table in place.
            if ((resultTable.getRowCount() == 0) || hasSearchError()) {
                if (hasSearchError()) {
                    searchLayout.noResultsLabel.setText(errorText);
                } else {
                    searchLayout.noResultsLabel.setText("!!Die Suche ist abgeschlossen. Es liegen keine Ergebnisse vor.");
                }
                resultTable.getContainer().removeFromParent();
                resultTable.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
                searchLayout.noResultsLabel.setConstraints(createResultLayout());
                searchLayout.resultPanel.addChild(searchLayout.noResultsLabel);
                searchLayout.noResultsLabel.setVisible(true);
            }
        } else {
            // While running, the captured split mode comes back and the table is re-added in the
            // full-size cell.
            resultTable.setPageSplitMode(splitMode);
            resultTable.getContainer().removeFromParent();
            resultTable.getContainer().setConstraints(createResultLayout());
            searchLayout.resultPanel.addChild(resultTable.getContainer());
        }
    }

    boolean hasSearchError() {
        // Null and empty both count as no error.
        return StringUtil.isNotEmpty(new String[] { errorText });
    }

    public void cancelSearch() {
        // Does nothing without a model or when no run is active; the start button stays disabled
        // until onSearchStopped enables it.
        if ((searchModel != null) && searchRunning) {
            Session2.invokeLater(() -> setStartButtonEnabled(false));
            searchModel.cancel();
            // Ohne laufenden Thread die Suche direkt beenden
            if (searchTask != null) {
                searchTask.cancel();
            } else {
                searchModel.notifyEnd();
            }
        }
    }

    protected TableRow2 createResultRow(SearchResultBase record) {
        TableRow2 row;
        // The row type follows AppContext.isDesktopLayout directly; the record stored as user
        // object is what every lookup in the table reads.
        if (AppContext.getInstance().isDesktopLayout()) {
            row = new TableRow();
        } else {
            row = new TableRowModel();
        }
        row.setUserObject(record);
        return row;
    }

    private ActionItem createGotoAction(final SearchResultBase record) {
        // Opening from the row action goes through openRecord, which also selects the row.
        return new ActionItem("goto", new ActionItemCallback() {
            @Override
            public void execute(ActionContext responsiveContext, ControlEvent event) {
                SearchBaseForm.this.openRecord(record);
            }

            @Override
            public String getText() {
                return "";
            }
        });
    }

    protected boolean useResponsiveLayout() {
        return AppContext.getInstance().isMobileVariant(displayVariant);
    }

    public boolean canLoadMoreResults() {
        // True only in a web application with a limit set and reached: with a limit of 50, the
        // 50th added row makes it true; a limit of -1 never does.
        return AbstractApplication.isWebApplication()
               && (resultLimit > -1)
               && (resultCount >= resultLimit);
    }

    protected boolean isRecordAlreadyFound(SearchResultBase result) {
        // Duplicates are decided by the record's own isIncludedIn over foundRecords.
        return result.isIncludedIn(foundRecords);
    }

    /**
     * The row is built and presented on the delivering thread; the table, the count and the
     * buttons change only in the deferred block. The model is captured first so the block can drop
     * rows from a model that was replaced or cancelled meanwhile.
     */
    public void addResult(final SearchResultBase record) {
        if (isRecordAlreadyFound(record)) {
            return;
        }

        final AbstractSearch currentModel = searchModel;
        boolean newLinesOrCompact = useCompactResults();
        TableRow2 row = createResultRow(record);
        resultPresenter.onResult(record, row, null, currentModel.getContext().getResultFields(), false, createGotoAction(record), null, null, newLinesOrCompact);
        // Zeilen nur in der Session zur Tabelle hinzufügen
        Session2.invokeLater(() -> {
            if ((currentModel != null) && ((currentModel != searchModel) || currentModel.isCancelled())) {
                return;
            }
            addResultRow(record, row);
            resultCount++;
            // When the limit is reached on a desktop layout the search is cancelled with a
            // message; otherwise the limit flag is set and the load-more action offers more.
            if (canLoadMoreResults()) {
                if (!AppContext.getInstance().isNotDesktopLayout()) {
                    showLimitReachedMessage();
                    cancelSearch();
                    return;
                }
                setResultsLimited(true);
            }
            setStatusText(getSearchTitle(canLoadMoreResults()));
            // The first found record enables printing again after clearResults disabled it.
            if (foundRecords.size() == 1) {
                setToolbarButtonEnabled(true);
            }
            searchModel.notifyAfterSearch();
            record.refresh();
        });
    }

    protected void setResultsLimited(boolean isSet) {
        // The flag lives on the model context; onStartButtonClicked reads it to decide whether a
        // restart must wait.
        if (searchModel != null) {
            searchModel.getContext().setFlag(isSet);
        }
    }

    protected void showLimitReachedMessage() {
        // The heading and the status text both get the limit note appended after the translated
        // base text.
        String title = " " + Translator.translate("!!(Suchlimit erreicht - es existieren weitere Treffer)");
        searchLayout.resultLabel.setText(Translator.translate("!!Suchergebnis") + title);
        setStatusText(getSearchTitle(canLoadMoreResults()) + title);
    }

    protected void addResultRow(SearchResultBase record, TableRow2 row) {
        // Recording the hit before adding its row keeps foundRecords complete for
        // refreshResultTable and for duplicate checks.
        foundRecords.add(record);
        addTableRow(row);
    }

    public void addResultWithActions(SearchResultBase record, @Nullable TableRow2 row, @Nullable List<String> target, SectionInfoList columns,
                                     boolean isMultiRow, @Nullable ActionItem actionItem1, @Nullable ActionItem actionItem2, @Nullable ActionItem actionItem3,
                                     boolean showInNewLine) {
        // Lets subclasses present a hit with their own row, target, columns and up to three
        // actions through the same presenter.
        resultPresenter.onResult(record, row, target, columns, isMultiRow, actionItem1, actionItem2, actionItem3, showInNewLine);
    }

    private void refreshResultTable() {
        // Deferred to the session thread. The old table is dropped and a new one built, bound to
        // the menu, given columns and listeners, then refilled from foundRecords in found order,
        // so any sort order is lost.
        Session2.invokeLater(() -> {
            boolean isDesktopMode = isDesktopMode();
            boolean isCompactMode = useCompactResults();

            //Alten Tabelleninhalt freigeben...
            resultTable.getContainer().removeFromParent();
            resultTable = createResultTable();
            menuBinder.setTable(resultTable);
            rebuildTableColumns(isDesktopMode, isCompactMode);
            initTableListeners();
            //...und dann den Inhalt neu anfügen
            for (SearchResultBase record : foundRecords) {
                createTableRow(isCompactMode, record);
            }

            // In compact desktop mode the last column is hidden and the column order is set to an
            // array holding only that column's index.
            if (isDesktopMode && isCompactMode) {
                // Im Kompaktmodus die letzte Spalte ausblenden
                ((RTable)resultTable).getResizeHandler().setColumnHidden(resultTable.getColumnCount() - 1, true);
                resultTable.setColumnOrder(new int[]{ resultTable.getColumnCount() - 1 });
            }

            // The header is hidden exactly when the rows are compact.
            if (isDesktopMode) {
                ((RTable)resultTable).setHeaderVisible(!isCompactMode);
            }

            resultTable.getContainer().setConstraints(createResultLayout());
            // The panel is emptied first so the noResultsLabel and the old table do not remain
            // beside the new table.
            searchLayout.resultPanel.removeAllChildren();
            searchLayout.resultPanel.addChild(resultTable.getContainer());
        });
    }

    protected void createTableRow(boolean newLinesOrCompact, SearchResultBase record) {
        // Used when rebuilding; unlike addResult, it neither checks for duplicates nor adds the
        // record to foundRecords.
        TableRow2 row = createResultRow(record);
        resultPresenter.onResult(record, row, null, searchModel.getContext().getResultFields(), false, createGotoAction(record), null, null, newLinesOrCompact);
        addTableRow(row);
    }

    protected void addTableRow(TableRow2 row) {
        // Subclasses can override this to place rows differently, for example under a parent row.
        resultTable.addItem(row);
    }

    /**
     * Kompakte Ansicht nutzen?
     *
     * @return
     */
    protected boolean useCompactResults() {
        // Compact results are used on a mobile display variant or whenever the width is below the
        // breakpoint.
        return useResponsiveLayout() || narrowLayout;
    }

    /**
     * The flag is canLoadMoreResults, so the title can say that more hits exist.
     */
    protected abstract String getSearchTitle(boolean resultLimitReached);

    protected boolean isOrderButtonVisible() {
        return searchLayout.orderButton.isVisible();
    }

    protected void setOrderControlsVisible(boolean isVisible) {
        // The separator follows the two items above it, as in updateMenuVisibility.
        searchLayout.orderButton.setVisible(isVisible);
        orderMenuItem.setVisible(isVisible);
        menuSeparator.setVisible(orderMenuItem.isVisible() || additionalInfoMenuItem.isVisible());
    }

    protected void setAdditionalInfoVisible(boolean isVisible) {
        additionalInfoMenuItem.setVisible(isVisible);
        menuSeparator.setVisible(orderMenuItem.isVisible() || additionalInfoMenuItem.isVisible());
    }

    protected int getResultCount() {
        // Counts distinct found records, not resultCount, which is reset by load-more.
        return foundRecords.size();
    }

    protected void setPartListTargetInternal(PartlistFieldList columns, List<String> target) {
        setPartListValues(columns, target, false);
    }

    /**
     * Both output lists are cleared and refilled for every search field that has a control;
     * nothing happens unless columns, target and the model's field list are all non-null. direct
     * is passed through to SearchHelper.addFieldValues.
     */
    protected void setPartListValues(PartlistFieldList columns, List<String> target, boolean direct) {
        PartlistFieldList searchFieldList = searchModel.getContext().getSearchFields();
        if ((columns != null) && (target != null) && (searchFieldList != null)) {
            columns.clear();
            target.clear();
            for (int iter = 0; iter < searchFieldList.size(); iter++) {
                SingleFieldColumn column = searchFieldList.getField(iter);
                EditControl searchField = searchFields.get(iter);
                if (searchField != null) {
                    EtkFieldType fieldType = getProject().getDbConfig().getFieldType(column.getKey().getTableName(),
                                                                                          column.getKey().getFieldName());
                    SearchHelper.addFieldValues(getProject(), columns, target, column, searchField, fieldType, searchModel.getWildCardSettings(), direct);
                }
            }
        }
    }

    protected void setSearchValue(int index, String value) {
        PartlistFieldList searchFieldList = searchModel.getContext().getSearchFields();
        // The index is zero-based but the logged parameter is one-based: index 5 with value X logs
        // search_value_6=X and is skipped.
        if ((index < 0) || (index >= searchFieldList.size())) {
            String parameters = "search_value_" + (index + 1) + "=" + value;
            Logger2.log(LogCategory.DEFAULT, LogType.ERROR, "Invalid index for search-field in startparameter: \"" + parameters + "\". Parameter is skipped");
            return;
        }
        if (searchFieldList != null) {
            SingleFieldColumn column = searchFieldList.getField(index);
            EditControl searchField = searchFields.get(index);
            if (searchField != null) {
                EtkFieldType fieldType = getProject().getDbConfig().getFieldType(column.getKey().getTableName(), column.getKey().getFieldName());
                setFieldText(searchField, value, fieldType);
            }
        }
    }

    private void setFieldText(EditControl searchField, String value, EtkFieldType fieldType) {
        if (value != null) {
            // Enum
            if (fieldType.equals(EtkFieldType.feEnum)) {
                StringBuilder enumValue = new StringBuilder();
                String[] items = value.split(",");
                for (String item : items) {
                    enumValue.append("<SOE>").append(item).append("</SOE>");
                }
                searchField.setText(enumValue.toString());
            } else {
                searchField.setText(value);
            }
        }
    }

    public GuiButtonTextField createRootNodeButton(String name, DefaultSearchFields fieldList) {
        GuiButtonTextField button = new GuiButtonTextField();
        button.setName(name);
        button.setEditable(false);
        button.setButtonText("...");
        // Only on a desktop layout: the width comes from the first field of the given default list
        // as found among the model's search fields, clamped like the search fields; without that
        // field, 40 characters.
        if (AppContext.getInstance().isDesktopLayout()) {
            int cols = 40;
            // Breite über die erste Spalte der Suchfelder bestimmen
            String fieldName = fieldList.getSearchFieldList().getField(0).getKey().getName();
            SingleFieldColumn column = searchModel.getContext().getSearchFields().findField(fieldName, false);
            if (column != null) {
                cols = Math.min(maxColumnWidth, Math.max(minColumnWidth, column.getWidth() + 1));
            }
            button.setMinimumWidth(FontUtils.getAverageCharWidth(button.getFont()) * cols);
        }
        return button;
    }

    protected void addLanguageSearch() {
        // Shown only when VIEWER/MitSprachSuche is true; the combo starts at the database language
        // and each change sets the model's search language.
        if (getProject().getConfig().getBoolean("VIEWER/MitSprachSuche", false)) {
            GuiLabel languageLabel = new GuiLabel(getTranslator().getText("!!Suche in Sprache"));

            final LanguageSelector languageSelector = new LanguageSelector(getProject(), false, false);
            languageSelector.setLanguageType(LanguageType.LANGUAGE_DATABASE);
            languageSelector.setTargetLanguage(LanguageType.LANGUAGE_VIEWER.name());
            languageSelector.selectLanguage(getProject().getDatabaseLanguage());
            languageSelector.getLanguageCombo().addEventListener(new BaseEventListener("onChangeEvent", EventListenerOptions.NO_OPTIONS) {
                @Override
                public void handleEvent(ControlEvent event) {
                    SearchBaseForm.this.searchModel.setLanguage(languageSelector.getCode());
                }
            });
            addSearchField(languageLabel, languageSelector.getLanguageCombo());
        }
    }

    protected void addPartSearchField() {
        addPartSearchRow("!!Suche im Teilekatalog");
    }

    protected void addPartSearchRow(String labelText) {
        // A plugin can hide the part search row; partSearchButton then stays null.
        if (EtkPluginApi.isPartSearchHidden()) {
            return;
        }

        GuiLabel languageLabel = new GuiLabel(getTranslator().getText(labelText));
        partSearchButton = createRootNodeButton("PART_SEARCH_ROOT_NODE_SELECTION", DefaultSearchFields.SearchMechanic);
        updatePartSearchText();
        final AbstractSearch partSearch = getPartSearchModel();
        // The button is usable when the project defines no start nodes or exactly one part start
        // node.
        partSearchButton.setEnabled(!getProject().getRootNodes().hasStartNodes() || (getProject().getRootNodes().getPartStartNodeCount() == 1));
        partSearchButton.addEventListener(new BaseEventListener("buttonactionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                PartsListEntries currentPath = (PartsListEntries)partSearch.getIds();
                AssemblySelectionDialog dialog = AssemblySelectionDialog.createDialogAndRefresh(SearchBaseForm.this, "",
                                                                                      partSearch.getContext().getAssemblyId(),
                                                                                      currentPath);
                dialog.setTitle("!!Auswahl");
                // Only OK applies the chosen path to the part model and relabels the button from
                // the selected key.
                if (dialog.showModal() == ModalResult.OK) {
                    partSearch.selectEntry(dialog.getSelectedPath());
                    SearchBaseForm.this.partSearchButton.setText(SearchBaseForm.this.getTranslator().getText(dialog.getSelectedKey()));
                }
            }
        });
        addSearchField(languageLabel, partSearchButton);
    }

    public void updatePartSearchText() {
        // Besides relabelling, this resets the part model's selection to the root assembly, or to
        // an empty path when there is none.
        AbstractSearch partSearchModel = getPartSearchModel();
        PartsListEntries path = new PartsListEntries();
        AssemblyId rootAssemblyId = partSearchModel.getContext().getAssemblyId();
        if (rootAssemblyId != null) {
            path.addAssembly(rootAssemblyId);
        }
        partSearchModel.selectEntry(path);
        if (partSearchButton != null) {
            IdWithType idWithType = partSearchModel.getCurrentId();
            // A part list entry id shows its owner assembly's heading; any other id shows the
            // host's default catalog root name.
            if (idWithType instanceof PartListEntryId) {
                AssemblyId assemblyId = ((PartListEntryId)idWithType).getOwnerAssemblyId();
                EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(getProject(), assemblyId);
                PartsListEntries tmpPath = new PartsListEntries();
                partSearchButton.setText(assembly.getHeading1(0, tmpPath));
            } else {
                partSearchButton.setText(getSearchHost().getConfig().getDefaultCatalogRootName());
            }
        }
    }

    protected void addEdocuSearchRow() {
        GuiLabel languageLabel = new GuiLabel(getTranslator().getText("!!Suche in den Schaltplänen"));
        edocuSearchButton = createRootNodeButton("EDOCU_SEARCH_ROOT_NODE_SELECTION", DefaultSearchFields.SearchEDocu);
        updateEdocuSearchText();
        final EDocuSearch edocuSearch = getEdocuSearchModel();
        // Same rule as for parts, using the schematic start node count.
        edocuSearchButton.setEnabled(!getProject().getRootNodes().hasStartNodes() || (getProject().getRootNodes().getEdocuStartNodeCount() == 1));
        edocuSearchButton.addEventListener(new BaseEventListener("buttonactionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // A non-null result replaces the schematic references, the filter of the schematic
                // search and the button text together.
                SchematicSelectDialog.SelectionResult selectionResult = SchematicSelectDialog.selectSchematicWith(SearchBaseForm.this,
                                                                                                             SearchBaseForm.this.searchModel.getContext().getEdocuService(),
                                                                                                             SearchBaseForm.this.searchModel.getEdocuReferences());
                if (selectionResult != null) {
                    SearchBaseForm.this.searchModel.setEdocuReferences(selectionResult.schematics);
                    edocuSearch.setEdocuFilter(selectionResult.selectedSchematic);
                    SearchBaseForm.this.edocuSearchButton.setText(selectionResult.entryName);
                }
            }
        });

        addSearchField(languageLabel, edocuSearchButton);
    }

    public void updateEdocuSearchText() {
        EDocuSearch edocuSearchModel = getEdocuSearchModel();
        // With a configured service position, ids, filter and label all follow it; without one the
        // button shows the all-schematics text.
        EDocuPositionId currentChapter = edocuSearchModel.getContext().getEdocuService();
        if (currentChapter != null) {
            edocuSearchModel.getContext().setIds(currentChapter.getId());
            edocuSearchModel.setEdocuFilter(currentChapter);
            EDocuPositionElement entry = new EDocuPositionElement(currentChapter.getKey(), currentChapter.getKeyVer(), "");
            EtkDataEStructEntry sEntry = EtkDataObjectFactory.getStructEntry(getProject(), entry);
            if (edocuSearchButton != null) {
                edocuSearchButton.setText(sEntry.getCaption(getConfig3().getDocuLanguage()));
            }
        } else {
            if (edocuSearchButton != null) {
                edocuSearchButton.setText(getTranslator().translateWith("!!Alle Schaltpläne", getConfig3().getViewerLanguage()));
            }
        }
    }

    private AbstractSearch getPartSearchModel() {
        // Inside a combined session the parts search is preferred over the substitution search;
        // when neither is enabled, or the model is not a session, the current model itself is
        // used.
        if (searchModel instanceof SearchSession) {
            SearchSession session = (SearchSession)searchModel;
            if (session.getSearchConfig().isEnabled(CombinedSearchResultTypes.PARTSSEARCH)) {
                return session.getSearch(EtkPartsSearch.class);

            } else if (session.getSearchConfig().isEnabled(CombinedSearchResultTypes.SUBSTITUTIONSEARCH)) {
                return session.getSearch(SubstitutionSearch.class);
            }
        }
        return searchModel;
    }

    private EDocuSearch getEdocuSearchModel() {
        // Outside a session the current model must be an EDocuSearch, since it is cast without a
        // check.
        if (searchModel instanceof SearchSession) {
            SearchSession session = (SearchSession)searchModel;
            return (EDocuSearch)session.getSearch(EDocuSearch.class);

        } else {
            return (EDocuSearch)searchModel;
        }
    }

    protected void addDocuSearchRow() {
        GuiLabel languageLabel = new GuiLabel(getTranslator().getText("!!Suche in der Dokumentation"));
        docuSearchButton = createRootNodeButton("DOCU_SEARCH_ROOT_NODE_SELECTION", DefaultSearchFields.SearchDocu);
        updateDocuSearchText();
        // Same rule as for parts, using the documentation start node count.
        docuSearchButton.setEnabled(!getProject().getRootNodes().hasStartNodes() || (getProject().getRootNodes().getDocuStartNodeCount() == 1));

        docuSearchButton.addEventListener(new BaseEventListener("buttonactionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                ChapterSelectionDialog selectionDialog = ChapterSelectionDialog.create(SearchBaseForm.this,
                                                                                       SearchBaseForm.this.searchModel.getContext().getDocumentation(),
                                                                                       SearchBaseForm.this.searchModel.getDocuReferences());
                selectionDialog.setTitle("!!Auswahl");
                // Only OK stores the chosen chapters on the model and relabels the button.
                if (selectionDialog.showDialog() == ModalResult.OK) {
                    SearchBaseForm.this.searchModel.setDocuReferences(selectionDialog.getSelectedChapters());
                    SearchBaseForm.this.docuSearchButton.setText(selectionDialog.getSelectedChapter());
                }
            }
        });

        addSearchField(languageLabel, docuSearchButton);
    }

    public void updateDocuSearchText() {
        DocuSearch docuModel = getDocuSearchModel();
        // Without a documentation model the label is left as it is.
        if (docuModel == null) {
            return;
        }
        // Missing ids or references show the whole-documentation text; otherwise the ids follow
        // the chapter set on the context.
        if ((docuModel.getIds() == null) || (docuModel.getDocuReferences() == null) || docuModel.getDocuReferences().isEmpty()) {
            if (docuSearchButton != null) {
                docuSearchButton.setText(getTranslator().translateWith("!!Gesamte Dokumentation", getConfig3().getDocuLanguage()));
            }
            return;
        }
        ChapterKey chapterPos = searchModel.getContext().getDocumentation();
        docuModel.getContext().setIds(chapterPos.getChapterId());
        EtkDataChapterEntry chapterEntry = chapterPos.getChapterEntry(getProject());
        if (docuSearchButton != null) {
            if (chapterEntry != null) {
                docuSearchButton.setText(chapterEntry.getText());
            } else {
                docuSearchButton.setText(getTranslator().translateWith("!!Gesamte Dokumentation", getConfig3().getDocuLanguage()));
            }
        }
    }

    private DocuSearch getDocuSearchModel() {
        // Outside a session the current model must be a DocuSearch, since it is cast without a
        // check.
        if (searchModel instanceof SearchSession) {
            SearchSession session = (SearchSession)searchModel;
            return (DocuSearch)session.getSearch(DocuSearch.class);

        } else {
            return (DocuSearch)searchModel;
        }
    }

    public boolean hasSearchValues() {
        // Returns true at the first control holding a valid value; empty or null entries are
        // skipped.
        for (int i = 0; i < searchFields.size(); i++) {
            EditControl control = searchFields.get(i);
            if (control != null) {
                if (isValidSearchValue(control.getText())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isPartSearchInOtherAssembly() {
        // Compares the root assembly with the owner of the last id in the path; the path must hold
        // at least one PartListEntryId.
        if (this.partSearchButton != null) {
            AbstractSearch partSearch = getPartSearchModel();
            List path = partSearch.getContext().getIdList();
            IdWithType targetId = (IdWithType)path.get(path.size() - 1);
            return !partSearch.getContext().getAssemblyId().equals(((PartListEntryId)targetId).getOwnerAssemblyId());
        }
        return false;
    }

    public boolean isDocuSearchChanged() {
        // Compares the context chapter with the last id of the path, which must not be empty.
        if (docuSearchButton != null) {
            DocuSearch docuSearch = getDocuSearchModel();
            List path = docuSearch.getContext().getIdList();
            IdWithType targetId = (IdWithType)path.get(path.size() - 1);
            return !docuSearch.getContext().getDocumentation().getChapterId().equals(targetId);
        }
        return false;
    }

    public boolean isEdocuSearchChanged() {
        // Compares the service position with the last id of the path, which must not be empty.
        if (edocuSearchButton != null) {
            EDocuSearch edocuSearch = getEdocuSearchModel();
            List path = edocuSearch.getContext().getIdList();
            IdWithType targetId = (IdWithType)path.get(path.size() - 1);
            return !edocuSearch.getContext().getEdocuService().getId().equals(targetId);
        }
        return false;
    }

    protected boolean isValidSearchValue(String text) {
        // Whitespace-only text is invalid; text with a wildcard is invalid only when
        // DATABASE/Suche/AllowWildCardSearch is false.
        text = text.trim();
        if (text.isEmpty()) {
            return false;
        }
        return getConfig3().getBoolean("DATABASE/Suche/AllowWildCardSearch", true) || !StringUtil.containsWildcard(text);
    }

    protected void resetCombinedTargets() {
        // Only combined sessions have targets per type; each enabled type falls back to its root
        // target via null.
        if (searchModel instanceof SearchSession) {
            for (CombinedSearchResultTypes type : ((SearchSession)searchModel).getSearchConfig().getEnabledTypes()) {
                if (type == CombinedSearchResultTypes.DOCUSEARCH) {
                    setDocuSearchTarget(null);
                } else if (type == CombinedSearchResultTypes.SCHEMASEARCH) {
                    setEdocuSearchTarget(null);
                } else if (type == CombinedSearchResultTypes.PARTSSEARCH) {
                    setPartListTarget(null);
                }
            }
        }
    }

    protected void setPartListTarget(List target) {
        // Null or empty means the project's root assembly; with no root assembly nothing changes.
        // The list must be a PartsListEntries, since it is cast.
        PartsListEntries path = (PartsListEntries)target;
        if ((path == null) || (path.size() == 0)) {
            AssemblyId currentAssembly = getProject().getRootNodes().getAssemblyId();
            if (currentAssembly == null) {
                return;
            }
            path = new PartsListEntries();
            path.addAssembly(currentAssembly);
        }
        searchModel.selectEntry(path);
        // The label comes from the assembly owning the last entry of the path.
        EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(getProject(), path.getLastEntry().getOwnerAssemblyId());
        String text = assembly.getHeading1(0, null);
        if (partSearchButton != null) {
            partSearchButton.setText(getTranslator().getText(text));
        }
    }

    protected void setDocuSearchTarget(List<ChapterKey> target) {
        // Null or empty means the root chapter in the documentation language; without a
        // documentation root nothing changes.
        if ((target == null) || target.isEmpty()) {
            DocuRootNode rootNode = getProject().getRootNodes().getDocu();
            if (rootNode == null) {
                return;
            }
            target = new ArrayList<ChapterKey>();
            target.add(rootNode.getRootNode(getProject().getDocuLanguage()));
        }
        searchModel.setDocuReferences(target);

        // The last chapter of the list labels the button; a chapter with no entry shows an empty
        // text.
        EtkDataChapterEntry entry = target.get(target.size() - 1).getChapterEntry(getProject());
        if (docuSearchButton != null) {
            if (entry != null) {
                docuSearchButton.setText(entry.getText());
            } else {
                docuSearchButton.setText("");
            }
        }
    }

    protected void setEdocuSearchTarget(List<EDocuPositionId> target) {
        // Null or empty means the project's schematic root; without one nothing changes.
        if ((target == null) || target.isEmpty()) {
            EDocuPositionId rootPosition = getProject().getRootNodes().getEdocu();
            if (rootPosition == null) {
                return;
            }
            target = new ArrayList<EDocuPositionId>();
            target.add(rootPosition);
        }
        searchModel.setEdocuReferences(target);
        EDocuPositionId parentId = target.get(target.size() - 1);
        if (edocuSearchButton != null) {
            edocuSearchButton.setText(parentId.getCaption2(getProject()));
        }
        // The filter goes to the model itself when it is an EDocuSearch, or to the session's
        // schematic search.
        if (searchModel instanceof EDocuSearch) {
            ((EDocuSearch)searchModel).setEdocuFilter(parentId);
        } else if (searchModel instanceof SearchSession) {
            ((EDocuSearch)((SearchSession)searchModel).getSearch(EDocuSearch.class)).setEdocuFilter(parentId);
        }
    }

    public List<? extends IdWithType> getSearchIds() {
        return searchModel.getIds();
    }

    /**
     * Runs at the start of performSearch; whatever model it leaves in searchModel gets the
     * listeners registered right after.
     */
    protected abstract void prepareSearch();

    protected abstract boolean canStartSearch();

    /**
     * Ist diese Suche verfügbar (Daten vorhanden, erlaubt und nicht deaktiviert)?
     */
    public abstract boolean isSearchAvailable();

    /**
     * Rebuilds the search from scratch: interrupt the running task, read the limit, prepare the
     * model, register listeners, cancel, clear caches and results, empty the fields panel, reset
     * the buttons and listen for other forms' search events.
     */
    protected void performSearch() {
        if ((searchModel != null) && isSearchInProgress()) {
            searchTask.setInterrupted(true);
        }
        if (AbstractApplication.isWebApplication()) {
            resultLimit = getProject().getProjectConfig().getInteger("dwsettings/performanceSettings/numberOfSearchResults", resultLimit);
        }
        prepareSearch();

        registerSearchListeners(searchModel);
        // Must be read before clearResults, which empties foundRecords and would make the count 0.
        boolean reRunSearch = getResultCount() > 0;
        cancelSearch();
        clearCache();
        clearResults();
        searchLayout.searchFieldsPanel.removeAllChildren();
        searchLayout.searchFieldsPanel.setEnabled(true);
        setStartButtonState(StartButtonState.START);
        setStartButtonEnabled(false);
        // Captured here so updateResultView can restore it while a later run is in progress.
        splitMode = resultTable.getPageSplitMode();
        if (reRunSearch && (searchModel != null)) {
            searchModel.notifyReset();
        }
        // Auf Events reagieren um den StartButton (de-)aktivieren zu können
        getProject().registerListener(new ObserverCallback(helper, SearchFormEvent.class) {
            @Override
            public void onEvent(ObserverEvent event) {
                SearchFormEvent searchEvent = (SearchFormEvent)event;
                // Events from unrelated senders, and those this form sent itself, are ignored.
                if (!SearchBaseForm.this.isSenderRelated(searchEvent)) {
                    return;
                }
                if ((searchEvent.getSearchForm() == null) || !searchEvent.getSearchForm().equals(SearchBaseForm.this)) {
                    // autoSelect true means the other search has finished: the start button comes
                    // back only with valid values, and startDisabled blocks the field listener
                    // while the other search runs.
                    boolean searchFinished = searchEvent.isAutoSelect();
                    boolean enableSearch = searchFinished && SearchBaseForm.this.hasSearchValues();
                    SearchBaseForm.this.setStartButtonEnabled(enableSearch);
                    SearchBaseForm.this.searchLayout.clearButton.setEnabled(searchFinished);
                    SearchBaseForm.this.startDisabled = !searchFinished;
                }
            }
        });
    }

    public void onStartButtonClicked() {
        // In the Cancel state a FormEvent is fired and nothing else happens here.
        if (startButtonState == StartButtonState.CANCEL) {
            getProject().fireEvent(new FormEvent(this));
            return;
        }
        // Without any valid search value the click does nothing.
        if (hasSearchValues()) {
            errorText = null;
            clearResults();
            resetViewerFields();
            // A running search whose limit was reached must end first: a background thread cancels
            // it, polls every 20 ms until searchRunning is false, then starts the new run on the
            // session thread.
            if (isSearchInProgress() && searchModel.getContext().isFlag()) {
                Session2 session = Session2.get();
                if (session != null) {
                    session.startDefaultThread(handle -> {
                        //Suche abbrechen
                        Session2.invokeLater(() -> cancelSearch());
                        // Auf Beendigung der aktuellen Suche warten
                        while (isSearchInProgress()) {
                            ThreadUtils.sleep(20L);
                        }
                        //Neue Suche starten, wenn die alte fertig ist
                        Session2.invokeLater(() -> startSearchIfReady());
                    });
                }
            } else {
                startSearchIfReady();
            }
        }
    }

    private void startSearchIfReady() {
        if (canStartSearch()) {
            if (searchModel != null) {
                // canStartSearch has already run the model in a worker thread (runSearch); a second
                // start here would cancel it under the same thread name.
                searchLayout.searchFieldsPanel.setEnabled(false);
                if (isDesktopMode()) {
                    refreshResultTable();
                }
            }
        }
    }

    protected void onStartAction(ControlEvent event) {
        quickSearch = false;
        onStartButtonClicked();
    }

    private void clearSearch() {
        // Cancels before resetting targets and results, then puts the table back in place and
        // tells the model to reset.
        cancelSearch();
        resetSearchTargets();
        clearResults();
        setStatusText(null);
        updateResultView(false);
        if (searchModel != null) {
            searchModel.notifyReset();
        }
    }

    private void onClearButtonAction(ControlEvent event) {
        clearSearch();
    }

    private void addSelectedRecordToBasket() {
        TableRow2 row = resultTable.getSelectedRow();
        // A row must be selected, because the selected row is dereferenced directly.
        SearchResultBase userObject = (SearchResultBase)row.getUserObject();
        if ((userObject != null) && userObject.isOrderable()) {
            EtkRecordList records = new EtkRecordList();
            EtkRecord record = userObject.getRecord();
            if (record != null) {
                records.add(record);
                addRecordsToBasket(records);
            }
        }
    }

    public void orderSelectedRecords() {
        // Orderable records go through order events; the others are handed to BasketOrderUpdater,
        // but only when there are any.
        EtkRecordList products = getRecordsForBasket(true);
        EtkRecordList programs = getRecordsForBasket(false);
        addRecordsToBasket(products);
        if (programs.size() > 0) {
            BasketOrderUpdater.addToBasket(getProject(), programs);
        }
    }

    private EtkRecordList getRecordsForBasket(boolean addProductsOnly) {
        EtkRecordList result = new EtkRecordList();
        int[] rows = resultTable.getSelectedRowIndices();
        for (int nr : rows) {
            TableRow2 row = resultTable.getRow(nr);
            SearchResultBase userObject = (SearchResultBase)row.getUserObject();
            // Keeps orderable records when addProductsOnly is true and non-orderable ones
            // otherwise; rows without a record or an EtkRecord are skipped.
            if ((userObject != null) && ((addProductsOnly && userObject.isOrderable()) || (!addProductsOnly && !userObject.isOrderable()))) {
                EtkRecord record = userObject.getRecord();
                if (record != null) {
                    result.add(record);
                }
            }
        }
        return result;
    }

    private void addRecordsToBasket(EtkRecordList records) {
        // A single record fires an OrderPositionEvent built from its K_VARI, K_VER, K_LFDNR,
        // K_MATNR and K_MVER fields; any other count, an empty list included, fires one
        // RecordOrderEvent for the whole list.
        if (records.size() == 1) {
            EtkRecord record = records.get(0);
            OrderPositionEvent orderEvent = new OrderPositionEvent(record.getField("K_VARI").getAsString(),
                                                                   record.getField("K_VER").getAsString(),
                                                                   record.getField("K_LFDNR").getAsString(),
                                                                   record.getField("K_MATNR").getAsString(),
                                                                   record.getField("K_MVER").getAsString(),
                                                                   OrderOrigin.CATALOG,
                                                                   new PartsListEntries(),
                                                                   new Decimal(-1));
            getProject().fireEvent(orderEvent);
        } else {
            RecordOrderEvent orderEvent = new RecordOrderEvent(records, OrderOrigin.CATALOG, new PartsListEntries());
            getProject().fireEvent(orderEvent);
        }
    }

    private void onOrderButtonAction(ControlEvent event) {
        orderSelectedRecords();
    }

    public void onPrintAction(ControlEvent event) {
        // The job name is translated into the viewer language, while the file name always uses the
        // English text.
        final PrintSession session = new PrintSession() {

            @Override
            public String getJobName() {
                return Translator.translate("!!Suchergebnis");
            }

            @Override
            public String getFileName() {
                return Translator.translateForLanguage("!!Suchergebnis", Language.EN.getCode());
            }
        };
        final GuiWindow window = getComponent().getParentWindow();
        PrintService.print(getConfig3().getViewerLanguage(), "!!Suchergebnis", null, true, window,
                           new PrintJobWrapper(session) {
                               @Override
                               public byte[] renderBytes(DWFile dwFilePrint, ProgressListener2 progress) {
                                   // The page is rendered from the search host, which leads back
                                   // to this form's results.
                                   return new SearchResultPage(AppSettings.catalogueAppName,
                                                                   SearchBaseForm.this.getSearchHost()).render(false, window);
                               }
                           });
    }

    private List<Integer> getHiddenColumns() {
        // Only an RTable can hide columns; for a GuiTable the list is empty. A column counts as
        // hidden when the resize handler hides it or its cell in the first row is invisible.
        List<Integer> ret = new ArrayList<Integer>();
        if (resultTable instanceof RTable) {
            RTableColumnStyles columnStyles = ((RTable)resultTable).getResizeHandler();
            for (int i = 0; i < resultTable.getColumnCount(); i++) {
                if (columnStyles.isColumnHidden(i) || !isColumnShown(i)) {
                    ret.add(Integer.valueOf(i));
                }
            }
        }
        return ret;
    }

    private boolean isColumnShown(int index) {
        // A column beyond the first row's cell count is treated as not shown.
        if (resultTable.getFirstRow().getCellCount() > index) {
            AbstractGuiControl control = resultTable.getFirstRow().getCellAt(index).getControl();
            return control.isVisible();
        }
        return false;
    }

    private void onTableSelectionChanged(ControlEvent event) {
        // The order button needs at least one orderable row; the model is notified before the
        // subclass hook runs.
        searchLayout.orderButton.setEnabled(hasOrderableSelection(1));
        if (searchModel != null) {
            searchModel.notifyAfterSearch();
        }
        onSelectionChanged();
    }

    /**
     * Hook for subclasses; it runs after every selection change of the result table.
     */
    protected void onSelectionChanged() {
    }

    protected void setClearButtonVisible(boolean visible) {
        searchLayout.clearButton.setVisible(visible);
    }

    public void setStartButtonEnabled(boolean enable) {
        searchLayout.startButton.setEnabled(enable);
    }

    public void setStartButtonState(StartButtonState state) {
        // Any state other than START or NEW gets the cancel text.
        if (state == StartButtonState.START) {
            searchLayout.startButton.setText(getTranslator().getText("!!Suche starten"));
        } else if (state == StartButtonState.NEW) {
            searchLayout.startButton.setText(getTranslator().getText("!!Neue Suche"));
        } else {
            searchLayout.startButton.setText(getTranslator().getText("!!Suche abbrechen"));
        }
        startButtonState = state;
    }

    private void onRelatedInfoAction(ControlEvent event) {
        RelatedInfoMainController dialog = createRelatedInfoDialog();
        if (dialog != null) {
            // On a non-desktop layout the dialog gets the loaded part list entries of every part
            // hit in the selected or found records.
            if (AppContext.getInstance().isNotDesktopLayout()) {
                List dialogDataContainer = getSelectedOrFoundRecords().stream()
                        .filter(searchResultBase -> searchResultBase instanceof PartListSearchResult)
                        .map(searchResultBase -> ((PartListSearchResult)searchResultBase).getLoadedPartListEntry())
                        .collect(Collectors.toList());
                dialog.getModel().setPartListEntries(dialogDataContainer);
            }
            // The host shows the related info; the dialog is disposed right after forwarding.
            getSearchHost().forwardRelatedInfo(dialog);
            dialog.dispose();
        }
    }

    private RelatedInfoMainController createRelatedInfoDialog() {
        // Always returns a dialog; only a selected part or documentation hit fills its model. Part
        // hits get the common info note and the project root assembly, documentation hits the
        // configured documentation note path.
        RelatedInfoMainController dialog = new RelatedInfoMainController(getSearchHost());
        int index = resultTable.getSelectedRowIndex();
        if (index > -1) {
            SearchResultBase userObject = (SearchResultBase)resultTable.getRow(index).getUserObject();
            if ((userObject != null) && (userObject instanceof PartListSearchResult)) {
                dialog.getModel().setNote("/CommonInfo");
                AssemblyId selectedAssembly = getProject().getRootNodes().getAssemblyId();
                PartListSearchResult searchResult = (PartListSearchResult)userObject;
                dialog.getModel().setPartListEntryData(searchResult.getLoadedPartListEntry(), selectedAssembly);
            } else if ((userObject != null) && (userObject instanceof DocuSearchHit)) {
                String name = NoteHelper.getRelatedInfoPath(getConfig3(), EtkRelatedInfoLocation.DOCUMENTATION);
                dialog.getModel().setNote(name);
                DocuSearchHit docuSearchHit = (DocuSearchHit)userObject;
                dialog.getModel().setDocumentation(docuSearchHit.getChapterPosition(), docuSearchHit.getDocumentId(), "");
                return dialog;
            }
        }
        return dialog;
    }

    @Override
    public Set<SearchResultBase> getSelectedItems() {
        // Returns the live set of all found records, not the table selection.
        return foundRecords;
    }

    /**
     * Liefert ein Set mit den gefundenen bzw. mit den momentan selektierten Ergebnissen
     * Falls es schon ausgewählte Datensätze gibt dann werden diese zurückgegeben
     * Ansonsten werden alle SearchResultBase als Set zurückgegeben
     *
     * @return
     */
    public Set<SearchResultBase> getSelectedOrFoundRecords() {
        // The returned set is the live field, so it changes when the search adds or clears
        // records.
        return selectedRecords.isEmpty() ? foundRecords : selectedRecords;
    }

    @Override
    public SectionInfoList getPartListConfig() {
        // The model must exist, since its context is read directly.
        return searchModel.getContext().getResultFields();
    }

    public int getFoundRecordCount() {
        return foundRecords.size();
    }

    public int getSelectedRowIndex() {
        return resultTable.getSelectedRowIndex();
    }

    public SearchResultBase getSelectedRecord() {
        // With no selection the index is -1, which getRecordAt turns into null.
        return getRecordAt(getSelectedRowIndex());
    }

    /**
     * Alle Ergebnisse der Ergebnisliste in ihrer Reihenfolge
     */
    public List<SearchResultBase> getAllRecords() {
        // Follows the table order, which differs from foundRecords after a column sort.
        List<SearchResultBase> records = new ArrayList<SearchResultBase>(resultTable.getRowCount());
        for (int i = 0; i < resultTable.getRowCount(); i++) {
            SearchResultBase record = getRecordAt(i);
            if (record != null) {
                records.add(record);
            }
        }
        return records;
    }

    public List<SearchResultBase> getSelectedRecords() {
        int[] indices = resultTable.getSelectedRowIndices();
        List<SearchResultBase> records = new ArrayList<SearchResultBase>(indices.length);
        for (int i : indices) {
            SearchResultBase record = getRecordAt(i);
            if (record != null) {
                records.add(record);
            }
        }
        return records;
    }

    public SearchResultBase getPreviousRecord() {
        // Out-of-range neighbours give null. With no selection the index is -1: the previous
        // record is at -2 and is null, the next one is at 0 and is the first row.
        return getRecordAt(getSelectedRowIndex() - 1);
    }

    public SearchResultBase getNextRecord() {
        return getRecordAt(getSelectedRowIndex() + 1);
    }

    public void openRecordAt(int index) {
        openRecord(getRecordAt(index));
    }

    public void openRecord(SearchResultBase record) {
        // The row is selected first so the table reflects the record being opened.
        if (record != null) {
            selectRecord(record);
            SearchHelper.applyWithWaitCursor(record, this);
        }

    }

    public boolean isSearchInProgress() {
        return searchRunning;
    }

    public void selectRow(int rowIndex) {
        resultTable.setRowSelected(rowIndex, true);
    }

    public void selectRecord(SearchResultBase record) {
        // Matches by identity, not equals; a record not in the table leaves the selection
        // unchanged.
        for (int iter = 0; iter < resultTable.getRowCount(); iter++) {
            SearchResultBase current = (SearchResultBase)resultTable.getRow(iter).getUserObject();
            if ((current != null) && (current == record)) {
                selectRow(iter);
                return;
            }
        }
    }

    private SearchResultBase getRecordAt(int index) {
        // Any index outside the rows yields null instead of an exception.
        if ((index >= 0) && (index < resultTable.getRowCount())) {
            return (SearchResultBase)resultTable.getRow(index).getUserObject();
        }
        return null;
    }

    public List<SearchTerm> getSearchFieldValues() {
        // Collects one term per configured field whose control holds text, in the field list's
        // order; the text is not trimmed.
        List<SearchTerm> terms = new ArrayList<>();
        for (SingleFieldColumn column : searchModel.getContext().getSearchFields().getFields()) {
            EditControl searchField = getSearchField(column.getKey().getTableName(),
                                                     column.getKey().getFieldName(),
                                                     column.isUsageField(),
                                                     column.isExactSearch());
            if (searchField != null) {
                if (!searchField.getText().isEmpty()) {
                    terms.add(new SearchTerm(column, searchField.getText()));
                }
            }
        }
        return terms;
    }

    public boolean setSearchTerms(SearchTerm[] searchTerms) {
        return setSearchTerms(null, searchTerms);
    }

    /**
     * Belegt die Suchfelder mit den übergebenen Suchbegriffen.
     *
     * @param targetIds   Optionales Suchziel
     * @param searchTerms Die Suchbegriffe
     * @return <code>true</code>, wenn mindestens ein Suchfeld belegt wurde
     */
    public boolean setSearchTerms(List targetIds, SearchTerm[] searchTerms) {
        boolean hasViableFields = false;
        // Fields are cleared only when there are terms, so an empty array leaves the form as it
        // is.
        if (searchTerms.length > 0) {
            clearSearch();
        }
        // Felder belegen
        for (SearchTerm term : searchTerms) {
            SingleFieldColumn column = term.getField();
            if (column != null) {
                // Terms for fields this search does not have are ignored.
                if (searchModel.getContext().getSearchFields().containsField(column.getKey().getTableName(),
                                                                             column.getKey().getFieldName(),
                                                                             column.isUsageField(),
                                                                             column.isExactSearch())) {
                    EditControl searchField = getSearchField(column.getKey().getTableName(),
                                                             column.getKey().getFieldName(),
                                                             column.isUsageField(),
                                                             column.isExactSearch());
                    if (searchField != null) {
                        searchField.setText(term.getSearchValue());
                        hasViableFields = true;
                    }
                }
            }
        }
        // A target is applied only when at least one field was filled; the type of the first id
        // chooses part, documentation or schematic target.
        if (hasViableFields && (targetIds != null) && !targetIds.isEmpty()) {
            Object firstId = targetIds.get(0);
            if (firstId instanceof PartListEntryId) {
                setPartListTarget(targetIds);
            } else if (firstId instanceof ChapterKey) {
                setDocuSearchTarget(targetIds);
            } else if (firstId instanceof EDocuPositionId) {
                setEdocuSearchTarget(targetIds);
            }
        }
        return hasViableFields;
    }

    protected boolean isDesktopMode() {
        // Negates AppContext.isDesktopLayout. Callers use it to choose RTable and narrow-layout
        // tracking, while createResultRow and the icon code query isDesktopLayout directly.
        return !AppContext.getInstance().isDesktopLayout();
    }

    /**
     * Sendet die Suchdaten zur Telemetrie
     *
     * @param search
     */
    protected void trackSearch(AbstractSearch search) {
        // Reports duration with three decimals, so 1.23456 becomes 1.235, plus record count, abort
        // flag, the area taken from the search and the search mode.
        SearchResultStats stats = search.getResult();
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("Duration", new DecimalFormat("0.000").format(stats.getDuration()));
        info.put("Records", stats.getRecordCount());
        info.put("Aborted", stats.isCancelled());
        JavaviewerTrackingEvent.VALUE_AREA area = JavaviewerTrackingEvent.VALUE_AREA.fromSearch(search);
        JavaviewerTrackingEvent.VALUE_SEARCHMODE searchMode = quickSearch ? JavaviewerTrackingEvent.VALUE_SEARCHMODE.Quick : JavaviewerTrackingEvent.VALUE_SEARCHMODE.Normal;
        TrackingFacade.trackForCurrentUser(JavaviewerTrackingEvent.CATALOG_SEARCH_EVENT, area.toString(), searchMode.toString(), info,
                              stats.getDetails());
    }


    protected void resetViewerFields() {
        // Open suggestion lists are closed before a new search starts.
        for (EditControl control : searchFields) {
            if (control.getControl() instanceof AutoCompleteTextField) {
                ((AutoCompleteTextField)control.getControl()).hideSuggestions();
            }
        }
    }

    @Override
    public EnumSet<DWDisplayVariant> getDisplayVariants() {
        // setDisplayVariant maps requested variants onto these two.
        return EnumSet.of(DWDisplayVariant.DESKTOP, DWDisplayVariant.MOBILE_VERTICAL);
    }

    public boolean isCurrentSearch(AbstractSearch search) {
        // Identity comparison, matching the checks in runSearch and addResult.
        return (this.searchModel == search);
    }

    protected void createLayout(Translator translator) {
        // The translator given here is passed to every control and menu item of the layout.
        searchLayout = new SearchLayout(translator);
        searchLayout.setDesignResolution(96);
    }

    @Override
    public FormConnector getConnector() {
        return getSearchHost();
    }

    /**
     * START starts a search, CANCEL marks a running one and NEW follows a paused model.
     */
    public enum StartButtonState {
        START,
        CANCEL,
        NEW;
    }

    /**
     * Builds the result context menu and the panel tree in one pass. The split pane is vertical:
     * the top holds a scroll pane with the search fields, and the bottom holds the buttons and
     * result heading to the north and the result panel in the centre.
     */
    private class SearchLayout extends GuiPanel {
        private GuiSplitPane splitPane;
        private GuiPanel firstChildPane;
        private ScrollPane fieldsScrollPane;
        private GuiPanel searchFieldsPanel;
        private GuiPanel secondChildPane;
        private GuiPanel searchButtonsPanel;
        private GuiPanel splitterPanel;
        private GuiPanel buttonsPanel;
        private GuiButton startButton;
        private GuiButton clearButton;
        private GuiButton orderButton;
        private GuiPanel resultHeaderPanel;
        private GuiPanel resultLabelPanel;
        private GuiLabel resultLabel;
        private GuiPanel resultPanel;
        private GuiLabel noResultsLabel;

        private SearchLayout(Translator translator) {
            // The menu and its items are stored in fields of the enclosing form, which initUi
            // wires up after this constructor.
            contextMenu = new ContextMenu();
            contextMenu.setName("contextMenuTableResult");
            contextMenu.setDesignResolution(96);
            contextMenu.setTranslator(translator);
            contextMenu.setScaleForResolution(true);

            orderMenuItem = new MenuItem();
            orderMenuItem.setName("menuItemOrder");
            orderMenuItem.setDesignResolution(96);
            orderMenuItem.setTranslator(translator);
            orderMenuItem.setScaleForResolution(true);
            orderMenuItem.setText("!!In den Warenkorb legen");
            orderMenuItem.setIcon(new ImageResource("imgApp_javaviewer_ShopBasket"));
            contextMenu.addChild(orderMenuItem);

            orderAllMenuItem = new MenuItem();
            orderAllMenuItem.setName("menuItemRedesignOrderAllSelected");
            orderAllMenuItem.setDesignResolution(96);
            orderAllMenuItem.setTranslator(translator);
            orderAllMenuItem.setScaleForResolution(true);
            orderAllMenuItem.setText("!!Alle selektierten Einträge in den Warenkorb legen");
            orderAllMenuItem.setIcon(new ImageResource("imgApp_javaviewer_ShopBasket"));
            contextMenu.addChild(orderAllMenuItem);

            additionalInfoMenuItem = new MenuItem();
            additionalInfoMenuItem.setName("menuItemAdditionalInfo");
            additionalInfoMenuItem.setDesignResolution(96);
            additionalInfoMenuItem.setTranslator(translator);
            additionalInfoMenuItem.setScaleForResolution(true);
            additionalInfoMenuItem.setText("!!Zusatzinformationen");
            additionalInfoMenuItem.setIcon(new ImageResource("imgApp_javaviewer_RelatedInfo"));
            contextMenu.addChild(additionalInfoMenuItem);

            menuSeparator = new GuiSeparator();
            menuSeparator.setName("menuItemSeparator");
            menuSeparator.setDesignResolution(96);
            menuSeparator.setTranslator(translator);
            menuSeparator.setScaleForResolution(true);
            contextMenu.addChild(menuSeparator);

            printMenuItem = new MenuItem();
            printMenuItem.setName("menuItemPrint");
            printMenuItem.setDesignResolution(96);
            printMenuItem.setTranslator(translator);
            printMenuItem.setScaleForResolution(true);
            printMenuItem.setText("!!Drucken");
            printMenuItem.setIcon(new ImageResource("imgApp_javaviewer_Printer"));
            contextMenu.addChild(printMenuItem);

            copySeparator = new GuiSeparator();
            copySeparator.setName("separator_0");
            copySeparator.setDesignResolution(96);
            copySeparator.setTranslator(translator);
            copySeparator.setScaleForResolution(true);
            contextMenu.addChild(copySeparator);

            // The copy item gets its four children first and is added to the menu afterwards;
            // MenuBinder serves those children.
            copyMenuItem = new MenuItem();
            copyMenuItem.setName("menuItemCopy");
            copyMenuItem.setDesignResolution(96);
            copyMenuItem.setTranslator(translator);
            copyMenuItem.setScaleForResolution(true);
            copyMenuItem.setText("!!Kopieren");
            copyMenuItem.setIcon(new ImageResource("imgDesignToClipboard"));

            copyCellMenuItem = new MenuItem();
            copyCellMenuItem.setName("menuItemCopyCell");
            copyCellMenuItem.setDesignResolution(96);
            copyCellMenuItem.setTranslator(translator);
            copyCellMenuItem.setScaleForResolution(true);
            copyCellMenuItem.setText("!!Zelle");
            copyMenuItem.addChild(copyCellMenuItem);

            copyRowMenuItem = new MenuItem();
            copyRowMenuItem.setName("menuItemCopyRow");
            copyRowMenuItem.setDesignResolution(96);
            copyRowMenuItem.setTranslator(translator);
            copyRowMenuItem.setScaleForResolution(true);
            copyRowMenuItem.setText("!!Zeile");
            copyMenuItem.addChild(copyRowMenuItem);

            copyColMenuItem = new MenuItem();
            copyColMenuItem.setName("menuItemCopyCol");
            copyColMenuItem.setDesignResolution(96);
            copyColMenuItem.setTranslator(translator);
            copyColMenuItem.setScaleForResolution(true);
            copyColMenuItem.setText("!!Spalte");
            copyMenuItem.addChild(copyColMenuItem);

            copyAllMenuItem = new MenuItem();
            copyAllMenuItem.setName("menuItemCopyAll");
            copyAllMenuItem.setDesignResolution(96);
            copyAllMenuItem.setTranslator(translator);
            copyAllMenuItem.setScaleForResolution(true);
            copyAllMenuItem.setText("!!Alles");
            copyMenuItem.addChild(copyAllMenuItem);

            contextMenu.addChild(copyMenuItem);
            contextMenu.setMenuName("contextMenuTableResult");
            contextMenu.setParentControl(this);
            SearchBaseForm.this.contextMenu = contextMenu;

            setTranslator(translator);
            setScaleForResolution(true);

            setLayout(new LayoutGridBag());

            splitPane = new GuiSplitPane();
            splitPane.setName("split");
            splitPane.setDesignResolution(96);
            splitPane.setTranslator(translator);
            splitPane.setScaleForResolution(true);
            splitPane.setBackgroundColor(new NamedColor("clDesignBackground"));
            splitPane.setBorderColor(new NamedColor("clDesignBackground"));
            splitPane.setHorizontal(false);
            // Starting divider position; addSearchField moves it to the fields panel height plus
            // 16.
            splitPane.setDividerPosition(204);
            splitPane.setDividerSize2(3);

            firstChildPane = new GuiPanel();
            firstChildPane.setName("split_firstChild");
            firstChildPane.setDesignResolution(96);
            firstChildPane.setTranslator(translator);
            firstChildPane.setScaleForResolution(true);
            firstChildPane.setMinimumWidth(0);
            firstChildPane.setMinimumHeight(20);

            LayoutBorder fl = new LayoutBorder();
            firstChildPane.setLayout(fl);

            fieldsScrollPane = new ScrollPane();
            fieldsScrollPane.setName("scrollPaneSearchFields");
            fieldsScrollPane.setDesignResolution(96);
            fieldsScrollPane.setTranslator(translator);
            fieldsScrollPane.setScaleForResolution(true);
            fieldsScrollPane.setMinimumHeight(20);

            searchFieldsPanel = new GuiPanel();
            searchFieldsPanel.setName("panelSearchFields");
            searchFieldsPanel.setDesignResolution(96);
            searchFieldsPanel.setTranslator(translator);
            searchFieldsPanel.setScaleForResolution(true);
            searchFieldsPanel.setMinimumWidth(10);
            searchFieldsPanel.setMinimumHeight(10);
            searchFieldsPanel.setBorderWidth(3);

            LayoutGridBag up = new LayoutGridBag();
            up.setCentered(false);
            searchFieldsPanel.setLayout(up);

            BorderConstraints constraints18 = new BorderConstraints();
            searchFieldsPanel.setConstraints(constraints18);

            fieldsScrollPane.addChild(searchFieldsPanel);

            BorderConstraints constraints19 = new BorderConstraints();
            fieldsScrollPane.setConstraints(constraints19);

            firstChildPane.addChild(fieldsScrollPane);
            splitPane.addChild(firstChildPane);

            secondChildPane = new GuiPanel();
            secondChildPane.setName("split_secondChild");
            secondChildPane.setDesignResolution(96);
            secondChildPane.setTranslator(translator);
            secondChildPane.setScaleForResolution(true);
            secondChildPane.setMinimumWidth(0);
            secondChildPane.setMinimumHeight(120);

            LayoutBorder sl = new LayoutBorder();
            secondChildPane.setLayout(sl);

            searchButtonsPanel = new GuiPanel();
            searchButtonsPanel.setName("panelSearchButtons");
            searchButtonsPanel.setDesignResolution(96);
            searchButtonsPanel.setTranslator(translator);
            searchButtonsPanel.setScaleForResolution(true);
            searchButtonsPanel.setMinimumWidth(10);
            searchButtonsPanel.setMinimumHeight(10);
            searchButtonsPanel.setBorderColor(new NamedColor("clBlack"));

            LayoutBorder up2 = new LayoutBorder();
            searchButtonsPanel.setLayout(up2);

            splitterPanel = new GuiPanel();
            splitterPanel.setName("panelSplitter");
            splitterPanel.setDesignResolution(96);
            splitterPanel.setTranslator(translator);
            splitterPanel.setScaleForResolution(true);
            splitterPanel.setMinimumWidth(1);
            splitterPanel.setMinimumHeight(1);
            splitterPanel.setBackgroundColor(new NamedColor("clBtnShadow"));
            splitterPanel.setBorderColor(new NamedColor("clBtnShadow"));

            LayoutBorder up3 = new LayoutBorder();
            splitterPanel.setLayout(up3);

            BorderConstraints constraints1 = new BorderConstraints();
            constraints1.setPosition("north");
            splitterPanel.setConstraints(constraints1);

            searchButtonsPanel.addChild(splitterPanel);

            buttonsPanel = new GuiPanel();
            buttonsPanel.setName("panelButtons");
            buttonsPanel.setDesignResolution(96);
            buttonsPanel.setTranslator(translator);
            buttonsPanel.setScaleForResolution(true);
            buttonsPanel.setMinimumWidth(10);
            buttonsPanel.setBorderColor(new NamedColor("clBlack"));

            LayoutFlow up4 = new LayoutFlow();
            up4.setHorizontalGap(4);
            up4.setVerticalGap(4);
            buttonsPanel.setLayout(up4);

            startButton = new GuiButton();
            startButton.setName("buttonStartSearch");
            startButton.setDesignResolution(96);
            startButton.setTranslator(translator);
            startButton.setScaleForResolution(true);
            startButton.setMinimumWidth(150);
            startButton.setMinimumHeight(25);
            // Disabled until a field holds a valid value.
            startButton.setEnabled(false);
            startButton.setText("!!Suche starten");
            startButton.setDefaultButton(true);
            startButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    SearchBaseForm.this.onStartAction(event);
                }
            });
            buttonsPanel.addChild(startButton);

            clearButton = new GuiButton();
            clearButton.setName("buttonClear");
            clearButton.setDesignResolution(96);
            clearButton.setTranslator(translator);
            clearButton.setScaleForResolution(true);
            clearButton.setMinimumWidth(150);
            clearButton.setMinimumHeight(25);
            clearButton.setText("!!Suchfelder leeren");
            clearButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    SearchBaseForm.this.onClearButtonAction(event);
                }
            });
            buttonsPanel.addChild(clearButton);

            orderButton = new GuiButton();
            orderButton.setName("buttonBestellen");
            orderButton.setDesignResolution(96);
            orderButton.setTranslator(translator);
            orderButton.setScaleForResolution(true);
            orderButton.setMinimumWidth(150);
            orderButton.setMinimumHeight(25);
            // Disabled until the selection contains an orderable record.
            orderButton.setEnabled(false);
            orderButton.setText("!!In den Warenkorb legen");
            orderButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    SearchBaseForm.this.onOrderButtonAction(event);
                }
            });
            buttonsPanel.addChild(orderButton);

            BorderConstraints constraints2 = new BorderConstraints();
            constraints2.setPosition("west");
            buttonsPanel.setConstraints(constraints2);

            searchButtonsPanel.addChild(buttonsPanel);

            resultHeaderPanel = new GuiPanel();
            resultHeaderPanel.setName("panel_2");
            resultHeaderPanel.setDesignResolution(96);
            resultHeaderPanel.setTranslator(translator);
            resultHeaderPanel.setScaleForResolution(true);
            resultHeaderPanel.setMinimumWidth(10);
            resultHeaderPanel.setBorderColor(new NamedColor("clBlack"));

            LayoutBorder up5 = new LayoutBorder();
            resultHeaderPanel.setLayout(up5);

            resultLabelPanel = new GuiPanel();
            resultLabelPanel.setName("panel_3");
            resultLabelPanel.setDesignResolution(96);
            resultLabelPanel.setTranslator(translator);
            resultLabelPanel.setScaleForResolution(true);
            resultLabelPanel.setMinimumWidth(10);
            resultLabelPanel.setMinimumHeight(10);
            resultLabelPanel.setBorderColor(new NamedColor("clBlack"));

            LayoutFlow up6 = new LayoutFlow();
            up6.setHorizontalGap(4);
            up6.setVerticalGap(4);
            resultLabelPanel.setLayout(up6);

            resultLabel = new GuiLabel();
            resultLabel.setName("labelSearchResult");
            resultLabel.setDesignResolution(96);
            resultLabel.setTranslator(translator);
            resultLabel.setScaleForResolution(true);
            resultLabel.setForegroundColor(new NamedColor("clHotlight"));
            resultLabel.setText("!!Suchergebnis");
            resultLabelPanel.addChild(resultLabel);

            BorderConstraints constraints3 = new BorderConstraints();
            constraints3.setPosition("west");
            resultLabelPanel.setConstraints(constraints3);

            resultHeaderPanel.addChild(resultLabelPanel);

            BorderConstraints constraints5 = new BorderConstraints();
            constraints5.setPosition("south");
            resultHeaderPanel.setConstraints(constraints5);

            searchButtonsPanel.addChild(resultHeaderPanel);

            BorderConstraints constraints22 = new BorderConstraints();
            constraints22.setPosition("north");
            searchButtonsPanel.setConstraints(constraints22);

            secondChildPane.addChild(searchButtonsPanel);

            resultPanel = new GuiPanel();
            resultPanel.setName("panelResult");
            resultPanel.setDesignResolution(96);
            resultPanel.setTranslator(translator);
            resultPanel.setScaleForResolution(true);
            resultPanel.setMinimumWidth(10);
            resultPanel.setMinimumHeight(10);
            resultPanel.setBackgroundColor(new NamedColor("clDesignTableContentBackground"));

            LayoutGridBag sl1 = new LayoutGridBag();
            resultPanel.setLayout(sl1);

            noResultsLabel = new GuiLabel();
            noResultsLabel.setName("labelResult");
            noResultsLabel.setDesignResolution(96);
            noResultsLabel.setTranslator(translator);
            noResultsLabel.setScaleForResolution(true);
            noResultsLabel.setMinimumWidth(10);
            noResultsLabel.setMinimumHeight(20);
            // Hidden until updateResultView shows it in place of the table.
            noResultsLabel.setVisible(false);
            noResultsLabel.setPaddingLeft(15);
            noResultsLabel.setText("!!Die Suche ist abgeschlossen. Es liegen keine Ergebnisse vor.");

            GridBagConstraintsData constraints20 = new GridBagConstraintsData(0, 5, 1, 1, 0.0,
                                                                              0.0, "nw", "h", 0, 0, 0, 0);
            noResultsLabel.setConstraints(constraints20);

            resultPanel.addChild(noResultsLabel);

            BorderConstraints constraints21 = new BorderConstraints();
            resultPanel.setConstraints(constraints21);

            secondChildPane.addChild(resultPanel);

            splitPane.addChild(secondChildPane);

            GridBagConstraintsData constraints6 = new GridBagConstraintsData(0, 3, 1, 1, 100.0, 100.0,
                                                                             "c", "b", 0, 0, 0, 0);
            splitPane.setConstraints(constraints6);

            addChild(splitPane);
        }

    }

    /**
     * Menu item for plugins: refreshControls hands it the selected records before the context menu
     * opens.
     */
    public static class RecordMenuItem extends MenuItem {

        private List<SearchResultBase> records;

        public List<SearchResultBase> getRecords() {
            return records;
        }

        /**
         * Only the records are stored; the host argument is not kept.
         */
        public void setRecords(List<SearchResultBase> records, SearchHost searchHost) {
            this.records = records;
        }
    }
}
