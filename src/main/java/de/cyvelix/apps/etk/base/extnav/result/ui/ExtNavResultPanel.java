/*
 * A parts search form that shows each hit as a root node of a tree table and computes the hit's
 * usage tree only when that node is first opened. prepareSearch builds the search model and an
 * optional page search. performSearch turns the result table into an unsplit single-selection tree
 * and wires its events to the controller. ExtNavResultAdder fills each hit's row before
 * addTableRow wraps it in a node. Opening a root starts a background thread, kept in activeTasks,
 * that computes usages and builds child nodes through Session2.invokeLater.
 */
package de.cyvelix.apps.etk.base.extnav.result.ui;

import de.cyvelix.apps.etk.base.config.partlist.EtkSectionInfo;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SectionInfoList;
import de.cyvelix.apps.etk.base.extnav.config.ExtNavBaseConsts;
import de.cyvelix.apps.etk.base.extnav.search.model.ExtNavSearchConfig;
import de.cyvelix.apps.etk.base.extnav.search.model.ExtNavSearchModel;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.common.EditControl;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.usage.MechanicUsageSource;
import de.cyvelix.apps.etk.base.project.substitution.SubstitutionMechanicUsage;
import de.cyvelix.apps.etk.base.search.forms.PartsSearchForm;
import de.cyvelix.apps.etk.base.search.host.SearchHost;
import de.cyvelix.apps.etk.base.search.model.ExtNavPartResultEntry;
import de.cyvelix.apps.etk.base.search.model.SearchListener;
import de.cyvelix.apps.etk.base.search.model.AbstractSearch;
import de.cyvelix.apps.etk.base.search.model.SearchResultBase;
import de.cyvelix.apps.etk.base.usage.tree.MechanicUsageCalculator;
import de.cyvelix.apps.etk.base.usage.tree.UsageNode;
import de.cyvelix.apps.etk.plugins.customer.cyvelix.extnav.ExtNavPlugin;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigReader;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.controls.table.TableRow2;
import de.cyvelix.framework.modules.gui.controls.table.TableSelectionMode;
import de.cyvelix.framework.modules.gui.controls.GuiSplitPane;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.GuiTreeTableNode;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.WrappedException;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Darstellung der Treffer in einer Baumtabelle
 */
class ExtNavResultPanel extends PartsSearchForm {

    protected ExtNavController extNavController;
    protected ExtNavPageSearch partSearch;
    /**
     * Holds background usage computations started by opened root nodes. Each task removes itself
     * when done, and onStartButtonClicked cancels and clears the rest. The set is synchronized,
     * but iterating it still needs a lock on the set.
     */
    private volatile Set<ExecutionResult> activeTasks = Collections.synchronizedSet(new HashSet<>());
    /**
     * Read by shouldExpand and by the search-finished listener to decide which roots open by
     * themselves; None opens none.
     */
    protected ExtNavBaseConsts.ExpandMode expandMode = ExtNavBaseConsts.ExpandMode.None;
    private ConfigReader config;
    /**
     * Loaded from the project in the first prepareSearch and then reused by the search model and
     * by MechanicUsageCalculator. It is null until then.
     */
    private Set<AssemblyId> assemblyIds = null;

    public ExtNavResultPanel(SearchHost searchHost, BaseForm parentForm, ExtNavController extNavController, ConfigReader config) {
        super(searchHost, parentForm);
        this.extNavController = extNavController;
        this.config = config;
        // performSearch returns at once while extNavController is null; calling it here, after the
        // field is set, lets the table setup run.
        performSearch();
    }

    public void setExpandMode(ExtNavBaseConsts.ExpandMode expandMode) {
        this.expandMode = expandMode;
    }

    @Override
    protected void addPartSearchField() {
    }

    @Override
    protected void onStartAction(ControlEvent event) {
        // Read from the controller's config path with a default of 1; only values above 1 are
        // enforced.
        Integer minSearchLength = getConfig3().getInteger(extNavController.getConfigPath() + "/MinSearchLength", 1);
        if (minSearchLength.intValue() > 1) {
            // The longest non-empty text among text field controls; other control types don't
            // count. Example: with a minimum of 3 and texts "ab" and "x" this gives 2, so the
            // message is shown and the search does not start. With all fields empty it gives 0,
            // which also blocks.
            int maxLength = 0;
            for (EditControl editControl : searchFields) {
                if (editControl.getControl() instanceof GuiTextField) {
                    String text = editControl.getControl().getText();
                    if (!text.isEmpty()) {
                        maxLength = Math.max(text.length(), maxLength);
                    }
                }
            }
            if (maxLength < minSearchLength) {
                MessageDialogs.showMessage(Translator.translate("!!Es müssen mindestens %1 Zeichen eingegeben werden, um die Suche zu starten.", Integer.toString(minSearchLength)));
                return;
            }
        }
        super.onStartAction(event);
    }

    @Override
    protected void addSearchField(GuiLabel label, AbstractGuiControl searchControl) {
        super.addSearchField(label, searchControl);
        if (searchControl instanceof GuiTextField) {
            // Same setting as in onStartAction. The hint is set only on text fields, and only when
            // the minimum is above 1.
            Integer minSearchLength = getConfig3().getInteger(extNavController.getConfigPath() + "/MinSearchLength", 1);
            if (minSearchLength.intValue() > 1) {
                ((GuiTextField)searchControl).setPlaceHolderText(Translator.translate("!!(mindestens %1 Zeichen)", Integer.toString(minSearchLength)));
            }
        }
    }

    @Override
    protected TableRow createResultRow(SearchResultBase searchResultBase) {
        // addTableRow casts every row back to ExtNavResultRow, so result rows must come from here.
        return new ExtNavResultRow(searchResultBase);
    }

    /**
     * Fügt dem TreeTable eine Zeile hinzu
     */
    @Override
    protected synchronized void addTableRow(TableRow2 row) {
        // The row's first cell becomes the node label, and its user object must be an
        // ExtNavPartResultEntry.
        ExtNavResultRow extNavRow = (ExtNavResultRow)row;

        // Daten für den Knoten vorbereiten
        GuiPanel panel = new GuiPanel();
        panel.setLayout(new LayoutBorder());
        panel.setBackgroundColor(DesignColor.transparent);
        ImageResource2 image = null;
        AbstractGuiControl nodeControl = (AbstractGuiControl)extNavRow.getFirstCell().getContent();
        final ExtNavPartResultEntry entry = (ExtNavPartResultEntry)extNavRow.getUserObject();

        // Substitution hits get the substitution icon and part hits the part icon; any other node
        // type gets no icon.
        if (entry.getNodeType() == ExtNavPartResultEntry.ExtNavSearchNodeType.sntSubst) {
            image = DefaultImages.SUBSTITUTION.getImage();
        } else if (entry.getNodeType() == ExtNavPartResultEntry.ExtNavSearchNodeType.sntMat) {
            image = DefaultImages.PART.getImage();
        }
        if (image != null) {
            GuiImage icon = new GuiImage(image);
            panel.addWest(icon);
        }
        nodeControl.setPaddingLeft(4);
        panel.addCenter(nodeControl);

        // The usage-child limit is passed to this root and, through addUsage, to each usage node
        // below it.
        int maxUsageTreeChildren = config.getInteger(ExtNavPlugin.MAX_USAGE_TREE_CHILDREN);

        // The root carries no UsageNode, so the inherited lazy loading in
        // ExtNavResultNode.setExpanded never applies to it. Its children come from the background
        // task below instead.
        final ExtNavResultNode tableNode = new ExtNavResultNode(extNavRow, panel, extNavController, maxUsageTreeChildren) {

            // Stays false until the usage children are built, so each opening before then starts a
            // new task. A cancelled task leaves it false, so the next opening retries.
            volatile boolean childrenShown = false;
            volatile boolean resultReady = false;
            final ExtNavResultNode self = this;

            @Override
            public void setExpanded(boolean open, boolean includeChildren) {
                super.setExpanded(open, false);
                if (open && !childrenShown) {  // Result nicht doppelt laden
                    // Runs in a thread of the current session and computes the usage tree by node
                    // type. A node type other than part or substitution leaves the result null.
                    ExecutionResult backgroundTask = Session2.startThreadInCurrentSession(task -> {
                        MechanicUsageCalculator.UsageResult usageTrees = null;
                        try {
                            if (entry.getNodeType() == ExtNavPartResultEntry.ExtNavSearchNodeType.sntMat) {
                                usageTrees = loadPartUsage(entry);
                            } else if (entry.getNodeType() == ExtNavPartResultEntry.ExtNavSearchNodeType.sntSubst) {
                                usageTrees = loadSubstUsage(entry);
                            }
                        } catch (WrappedException e) {
                            if (!task.isCanceled()) {
                                task.cancel();
                            }
                        }
                        final MechanicUsageCalculator.UsageResult found = usageTrees;
                        resultReady = true;
                        if (task.isCanceled()) {
                            // Wenn der Task abgebrochen wurde, die Kinder entfernen, damit beim nächsten Aufklappen die Suche wiederholt wird.
                            registerCloseHandler(self);
                            // This path returns early, so the task is removed here as well as at
                            // the end of the normal path.
                            activeTasks.remove(task);
                            return;
                        }
                        Session2.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                // Set inside the session Runnable, before any child is added.
                                childrenShown = true;
                                // Drops the loading placeholder added in addTableRow.
                                removeAllChildren();
                                // found can be null when the node type is neither part nor
                                // substitution; that case shows the empty message as well.
                                if (found == null || found.getRootNodes().isEmpty()) {
                                    self.clearChildren();
                                    ExtNavResultNode emptyNode = ExtNavResultNode.createMessageNode("!!Kein Suchergebnis vorhanden.");
                                    addChild(emptyNode);
                                } else {
                                    // With true, only the root usages are added, each as a direct
                                    // child and with no duplicate check. addUsagesRecursive is
                                    // taken only with false.
                                    boolean includeFirstChildren = true;
                                    addUsages(found.getRootNodes(), assemblyIds, includeFirstChildren);
                                    // Fills the new children's rows. The true argument makes
                                    // loadChildEntries pass this node to setExpanded(false, true)
                                    // once they are filled.
                                    loadChildEntries(true);
                                }
                            }

                            // Adds usages as children of this root until the task is cancelled. On
                            // the first-level path it also stops when hasReachedLimit reports the
                            // limit, which sets limitReached for the message node.
                            void addUsages(List<UsageNode> usages, Set<AssemblyId> set, boolean includeFirstChild) {
                                if (includeFirstChild) {
                                    for (UsageNode usage : usages) {
                                        if (task.isCanceled()) { // Prüfen, ob der Task nicht abgebrochen wurde
                                            break;
                                        }
                                        addUsage(usage, null);
                                        if (hasReachedLimit()) {
                                            break;  // Limit erreicht, keine weiteren Knoten hinzufügen
                                        }
                                    }
                                } else {
                                    addUsagesRecursive(usages, set, new HashSet<>());
                                }
                            }

                            /**
                             * Hilfsmethode, um den Baum rekursiv abzulaufen.
                             * <p>
                             * Die {@link AssemblyId}-Objekte, nach denen gesucht wird werden in einem {@link Set} übergeben.
                             *
                             * @param set        Ids, nach denen gesucht wird
                             */
                            void addUsagesRecursive(List<UsageNode> usages, Set<AssemblyId> set, Set<UsageNode> addedNodes) {
                                // A node whose assembly id is in the set is added as a direct
                                // child of the root, and its subtree is not searched. Other nodes
                                // are skipped, and their children are searched instead. Example:
                                // A(id1) with child B(id2) with child C(id3) and set {id3} adds
                                // only C. No limit is checked on this path.
                                for (UsageNode usage : usages) {
                                    if (task.isCanceled()) { // Prüfen, ob der Task nicht abgebrochen wurde
                                        break;
                                    }

                                    // hat der Node eine Id, die einer der gesuchten Ids entspricht?
                                    AssemblyId assemblyId = usage.getPosition().getAssemblyId();
                                    boolean isAdded = false;
                                    for (AssemblyId nextId : set) {
                                        if (nextId.equals(assemblyId)) {
                                            addUsage(usage, addedNodes);
                                            isAdded = true;
                                            break;
                                        }
                                    }
                                    if (!isAdded) {
                                        // dieser Knoten wird nicht hinzugefügt, stattdessen in seinen Kindern weitersuchen
                                        addUsagesRecursive(usage.getChildren(), set, addedNodes);
                                    }
                                }

                            }

                            // With addedNodes null nothing is deduplicated; otherwise a usage
                            // whose assembly id was already added is skipped.
                            void addUsage(UsageNode usage, Set<UsageNode> addedNodes) {
                                if (!isAlreadyAdded(usage, addedNodes)) {
                                    TableRow usageRow = new TableRow(null);
                                    // Through this constructor, each usage node gets its own
                                    // placeholder child when it has children.
                                    ExtNavResultNode usageNode = new ExtNavResultNode(usageRow, usage, extNavController, maxUsageTreeChildren);
                                    addChild(usageNode);
                                    if (addedNodes != null) {
                                        addedNodes.add(usage);
                                    }
                                }
                            }

                            /**
                             * Hilfsmethode: wurde solch ein Node bereits unter einem anderen gleichen Node hinzugefügt
                             */
                            boolean isAlreadyAdded(UsageNode usage, Set addedNodes) {
                                // Duplicates are judged by assembly id, not by node identity, so
                                // two usages of the same assembly count as one.
                                if (addedNodes == null) {
                                    return false;
                                }
                                boolean isAlreadyAppended = false;
                                for (UsageNode nextAdded : (Set<UsageNode>)addedNodes) {
                                    if (nextAdded.getPosition().getAssemblyId().equals(usage.getPosition().getAssemblyId())) {
                                        isAlreadyAppended = true;
                                        break;
                                    }
                                }
                                return isAlreadyAppended;
                            }
                        });
                        // The task leaves activeTasks right after handing the Runnable to
                        // Session2.invokeLater.
                        activeTasks.remove(task);
                    });
                    // Registered after the thread has started; onStartButtonClicked cancels
                    // whatever is in the set.
                    activeTasks.add(backgroundTask);
                }
            }
        };
        // Anzeige eines Platzhalter-Nodes, um anzuzeigen, dass der Knoten aufklappbar ist.
        GuiLabel dummyNode = new GuiLabel("!!Lade...");
        TableRow emptyRow = new TableRow(null);
        GuiLabel emptyLabel = new GuiLabel(" ");
        emptyLabel.setKeyEventsEnabled(false);
        emptyRow.addControl(emptyLabel);
        GuiTreeTableNode placeholderNode = new GuiTreeTableNode(emptyRow, dummyNode);
        // The placeholder makes the root expandable before any usage exists, and the session
        // Runnable removes it.
        tableNode.addChild(placeholderNode);


        // Decided now from the current expandMode, outside the deferred Runnable.
        boolean shouldExpand = shouldExpand(entry);

        Session2.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The root is added and optionally opened in one Runnable, so the opening only
                // happens on a node already in the tree.
                getTreeTable().addTreeRoot(tableNode);
                if (shouldExpand) {
                    tableNode.setExpanded(true, true);
                }
            }
        });
    }

    private MechanicUsageCalculator.UsageResult loadPartUsage(ExtNavPartResultEntry entry) throws WrappedException {
        return loadUsage(EtkDataObjectFactory.getPart(getProject(), entry.getPartId()));
    }

    private MechanicUsageCalculator.UsageResult loadSubstUsage(ExtNavPartResultEntry entry) throws WrappedException {
        return loadUsage(new SubstitutionMechanicUsage(getProject(), entry.getPartId()));
    }

    private MechanicUsageCalculator.UsageResult loadUsage(MechanicUsageSource mechanicUsageSource) throws WrappedException {
        // Limited to the cached assemblyIds and filtered by the controller's search context.
        MechanicUsageCalculator usageCallback = new MechanicUsageCalculator(getProject(), assemblyIds, mechanicUsageSource, true, true);
        return usageCallback.calculateFiltered(extNavController.getSearchContext());
    }

    protected void initSearchArea() {
    }

    private void registerCloseHandler(ExtNavResultNode extNavNode) {
        // Knoten zuklappen und zurücksetzen, damit er erneut aufklappbar ist
        getTreeTable().clearSelection();
        // The selection is cleared right away, while collapsing and clearing run later in the
        // session. clearChildren keeps the node's childrenLoaded value.
        Session2.invokeLater(() -> {
            extNavNode.setExpanded(false, false);
            extNavNode.clearChildren();
        });
    }

    /**
     * Prüfen, ob der Knoten basierend auf der Konfiguration ausgeklappt werden soll
     */
    private boolean shouldExpand(ExtNavPartResultEntry entry) {
        // Every other mode, Singly included, leaves the choice to the hit's marked flag.
        if (expandMode == ExtNavBaseConsts.ExpandMode.None) {// Kein Knoten soll ausgeklappt werden
            return false;
        }

        if (expandMode == ExtNavBaseConsts.ExpandMode.All) { // Alle Knoten sollen ausgeklappt werden
            return true;
        }
        // Ansonsten entscheidet der Treffer selbst
        return entry.getMarked();
    }

    /**
     * Richtet die Ergebnistabelle als Baum ohne Seitenaufteilung ein
     */
    @Override
    protected void performSearch() {
        // Returns while the controller is not yet set; see the constructor.
        if (extNavController == null) {
            return;
        }
        if (!isSearchAvailable()) {
            return;
        }
        super.performSearch();

        // Set after super.performSearch has run. The presenter makes each hit's row be filled by
        // ExtNavResultAdder.
        splitMode = HtmlTablePageSplitMode.NO_SPLIT;
        resultPresenter = new ExtNavResultAdder(getProject());

        getResultTable().setPageSplitMode(splitMode);

        getTreeTable().setContextMenu((ContextMenu)null);
        getTreeTable().setSelectionMode(TableSelectionMode.SELECTION_MODE_SINGLE_SELECTION);
        // A double click only opens a result when a node is selected.
        getTreeTable().addEventListener(new BaseEventListener("mouseDoubleClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                if (getTreeTable().getSelectedNode() != null) {
                    extNavController.showSelectedResult();
                }
            }
        });

        getTreeTable().addEventListener(new BaseEventListener("treeTableSelectionEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                extNavController.selectionChanged();
            }
        });

        this.addSearchListener(new SearchListener() {
            @Override
            public void onSearchFinished(AbstractSearch searchModel) {
                // nur im Singly Modus die Kinder direkt öffnen
                if ((expandMode == ExtNavBaseConsts.ExpandMode.Singly) && (getResultTable().getRowCount() == 1)) {
                    // Only with exactly one hit; the first root of the tree table is then opened
                    // fully.
                    Session2.invokeLater(() -> {
                        List<?> rootNodes = getTreeTable().getRootNodes();
                        GuiTreeTableNode rootNode = (GuiTreeTableNode)rootNodes.get(0);
                        rootNode.setExpanded(true, true);
                    });
                }
            }
        });

    }

    @Override
    protected void refreshFieldIcons(boolean switchSearchEditVisibility, boolean updateDefaultValues, boolean sortSearchValuesTable) {
        // The caller's arguments are ignored, and the superclass is always called with true,
        // false, false.
        super.refreshFieldIcons(true, false, false);
    }

    // Accessoren
    public Table getTreeTable() {
        // The result table's control is cast to Table.
        return (Table)getResultTable().getControl();
    }

    @Override
    public GuiSplitPane getSplitPane() {
        return super.getSplitPane();
    }


    public SectionInfoList getPartListConfig() {
        return searchModel.getContext().getResultFields();
    }

    public PartlistFieldList getPartListInfo() {
        return searchModel.getSearchPartList();
    }

    public List<String> getSearchColumnNames() {
        return ((ExtNavSearchModel)searchModel).getSearchColumnNames();
    }

    // Felder im Ergebnis nicht anzeigen
    @Override
    protected boolean isColumnVisible(EtkSectionInfo sectionInfo) {
        // Same filter that ExtNavResultAdder uses for cells, so the columns line up with the cells
        // it writes.
        return sectionInfo.isVisible() && !sectionInfo.getKey().getName().isEmpty();
    }

    @Override
    protected void addSearchHelpLabel() {
        // The superclass version is not called; only the wildcard settings are loaded from the
        // configuration.
        getWildCardSettings().loadSearchSettings(getConfig3());
    }

    @Override
    public synchronized void onStartButtonClicked() {
        getTreeTable().clearSelection();

        // While a search is running, the start button cancels both the main search and the page
        // search.
        if (isSearchInProgress()) {
            cancelSearch();
            if (partSearch != null) {
                partSearch.cancel();
            }
        } else {
            // Iterating a synchronized set needs a lock on the set itself. Every running usage
            // task is cancelled before a new search starts, and then the set is emptied.
            synchronized (activeTasks) {
                for (ExecutionResult task : activeTasks) {
                    task.cancel();
                }
                activeTasks.clear();
            }
            ((ExtNavSearchModel)searchModel).setSearchContext(extNavController.getSearchContext());
            // The controller's current search context is handed to the model before the search
            // starts.
            super.onStartButtonClicked();
        }
        // Runs in both branches, so the controller is told about starts and cancels alike.
        extNavController.searchStateChanged();
    }

    @Override
    public void onChildChanged(BaseForm otherChild) {
    }

    @Override
    protected void prepareSearch() {
        if (extNavController != null) {
            // Konfiguration für die Suche laden
            ExtNavSearchConfig config = new ExtNavSearchConfig(getProject());
            config.setConfigPath(extNavController.getConfigPath());

            // Fetched only once per panel; later searches reuse the same set.
            if (assemblyIds == null) {
                assemblyIds = this.getProject().getAssemblyIds();
            }

            // A new model is built for each search preparation, sharing the cached assembly ids.
            this.searchModel = new ExtNavSearchModel(config, assemblyIds, false);

            // Without page search, partSearch keeps its previous value, which is null until a page
            // search has been created.
            if (extNavController.isPageSearchEnabled()) {
                partSearch = new ExtNavPageSearch(getProject(), false);
            }
        }
    }

    @Override
    protected boolean isDesktopMode() {
        return false;
    }

}
