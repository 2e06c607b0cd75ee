package de.cyvelix.apps.etk.base.mechanic.assemblytree;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.mechanic.navigation.ResponsiveAssemblyNode;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.events.NullSenderEvent;
import de.cyvelix.apps.etk.base.project.events.RelatedInfoChanged;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.model.ChildProvider;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.model.TreeNode2;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.table.TreeTable;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree navigation view that shows one assembly as the root node and loads sub-assembly nodes
 * lazily when a node is unfolded.
 */
public class AssemblyTreeForm3 extends BaseNavigation {

    private TreeTable assemblyTree;                        // Referenz für die Baumkomponente
    private ContextMenu rootContainer;
    private MenuItem headerPanel;
    private GuiSeparator separatorLine;

    /**
     * Standard-Konstruktor
     *
     * @param host
     * @param form
     */
    public AssemblyTreeForm3(NavigationHost host, BaseForm form) {
        super(host, form);
        initComponents();
    }

    protected void initComponents() {
        assemblyTree = new TreeTable();
        assemblyTree.setName("assembly_tree_form");
        // Standardcontextmenu erzeugen
        rootContainer = new ContextMenu();
        // The separator visibility depends on which plugin items are visible, so it is recomputed
        // every time the menu opens rather than once here.
        rootContainer.addEventListener(new BaseEventListener("openEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                addContextMenuItems(rootContainer);
            }
        });
        headerPanel = new MenuItem();
        createCopyMenuItem(headerPanel);
        rootContainer.addChild(headerPanel);
        separatorLine = new GuiSeparator();
        separatorLine.setVisible(false);
        rootContainer.addChild(separatorLine);
        // Plugins get the menu after the copy item and the separator are added, so their entries
        // land behind the separator.
        EtkPluginApi.onFormBuilt(rootContainer, this);
        assemblyTree.setContextMenu(rootContainer);
        // Auf Links- und Rechtsklick in der Baumkomponente reagieren
        assemblyTree.addEventListener(new BaseEventListener("tableRowClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onRowClicked(false);
            }
        });
        assemblyTree.addEventListener(new BaseEventListener("tableRowRightClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onRowClicked(true);
            }
        });
    }

    /**
     * Wird ausgeführt wenn der Anwender in die {@link #assemblyTree} klickt
     *
     * @param rightClick
     */
    private void onRowClicked(boolean rightClick) {
        // Clicks on rows that are not assembly nodes are ignored.
        Object selectedUserObject = assemblyTree.getSelectedRow();
        if (selectedUserObject instanceof ResponsiveAssemblyNode) {
            ResponsiveAssemblyNode node = (ResponsiveAssemblyNode)selectedUserObject;
            // Only assemblies without sub-assemblies become the current node on click; nodes with
            // children are just navigated within the tree.
            if (!node.hasSubAssemblies()) {
                startPseudoTransactionForActiveChangeSet(true);
                try {
                    // The finally block always clears the busy state and ends the pseudo
                    // transaction, even if updating or firing an event throws.
                    GuiWindow.setBusy(true);
                    updateCurrentNode(node, getSelectedNavPath());
                    EtkProject project = getProject();
                    project.fireEvent(new RelatedInfoChanged(RelatedInfoChanged.ChangeType.ASSEMBLY_TREE_SELECTION));
                    // Bei Linksklick zusätzlich ein NullSenderEvent auslösen
                    if (!rightClick) {
                        // A right click only fires the related-info event, so the context menu can
                        // open without the full selection update that a left click triggers.
                        project.fireEvent(new NullSenderEvent());
                    }
                } finally {
                    stopPseudoTransactionForActiveChangeSet();
                    GuiWindow.setBusy(false);
                }
            }
        }
    }

    /**
     * Liefert die Baumkomponente
     *
     * @return
     */
    @Override
    public AbstractGuiControl getComponent() {
        return assemblyTree;
    }

    /**
     * Eventlistener an der Baumkomponente registrieren
     *
     * @param eventListenerDestination
     */
    @Override
    public void handleEvent(BaseEventListener eventListenerDestination) {
        assemblyTree.addEventListener(eventListenerDestination);
    }

    /**
     * Liefert die Navpath der aktuellen Auswahl
     *
     * @return
     */
    @Override
    public PartsListEntries getSelectedNavPath() {
        // Returns an empty path rather than null when nothing or a non-NavNode row is selected.
        Object userObject = assemblyTree.getSelectedRow();
        if (userObject instanceof NavNode) {
            return ((NavNode)userObject).getNavPath();
        } else {
            return new PartsListEntries();
        }
    }

    /**
     * Setzt die Auswahl für den Navigations-Knoten mit Hilfe der Navpath. Entspricht die aktuelle Auswahl bereits dem Pfad,
     * wird abgebrochen.
     *
     * @param startNavPath       Navpath des neuen Knotens
     * @param alsoUpdateListView wird an die Auswahl in der Baumkomponente weitergegeben
     */
    @Override
    public void setSelectedNavPath(PartsListEntries startNavPath, boolean alsoUpdateListView) {
        ResponsiveAssemblyNode originalRootNode = getSelectedAssemblyNode();
        boolean selectionDone = false;
        // pathText keeps its value between calls; it is reset to the root label only while it is
        // empty, otherwise to the current leaf's label.
        if (pathText.isEmpty()) {
            if (originalRootNode != null) {
                pathText = originalRootNode.getTitle();
            }
        } else {
            ResponsiveAssemblyNode currentAssembly = (ResponsiveAssemblyNode)getCurrentNode();
            if ((currentAssembly != null) && !currentAssembly.hasSubAssemblies()) {
                pathText = currentAssembly.getTitle();
            }
        }
        if (originalRootNode != null) {
            startPseudoTransactionForActiveChangeSet(true);
            try {
                // The early return still runs the finally block, so if no selection was made the
                // path text and navigation are refreshed anyway.
                if (startNavPath.matches(getSelectedNavPath())) {
                    // aktueller Navpath ist mit Parameter identisch, daher Auswahl nicht aktualisieren
                    return;
                }
                // Wurzelknoten aufklappen
                originalRootNode.expand(true);
                // The path may have trailing entries for hidden assemblies that have no tree node.
                // Entries are dropped from the end one at a time, at most once per hidden id, and
                // compared again after each removal. Dropping stops once the path is empty.
                if (hiddenAssemblyIds.contains(getNavigationHost().getAssembly().getAsId())) {
                    // Einträge der ausgeblendeten Baugruppen am Ende abschneiden und erneut vergleichen
                    PartsListEntries compareNavPath = new PartsListEntries(startNavPath);
                    for (int cnt = 0; (cnt < hiddenAssemblyIds.size()) && (compareNavPath.size() > 0); ++cnt) {
                        compareNavPath.remove(compareNavPath.size() - 1);
                        if (compareNavPath.matches(getSelectedNavPath())) {
                            return;
                        }
                    }
                }
                ResponsiveAssemblyNode selectedNode = originalRootNode;
                ResponsiveAssemblyNode rootNode = originalRootNode;
                // A one-entry path means the root itself, so it counts as found without looking
                // for a child.
                boolean nodeFound = startNavPath.size() == 1;
                // Each entry is matched to a child of the node found so far, using the owner
                // assembly of the next entry. The last entry only supplies the owner for the step
                // before it. For example, with 4 entries, children are found for entries 0 to 2,
                // and only those for entries 0 and 1 are expanded.
                for (int lp = 0; lp < startNavPath.size(); lp++) {
                    PartListEntryId partListEntryId = startNavPath.get(lp);
                    // Kindknoten zum Eintrag suchen, der zur Baugruppe des nächsten Eintrags gehört
                    if ((lp + 1) < startNavPath.size()) {
                        ResponsiveAssemblyNode tmpNode = findChildAssemblyNode(rootNode, partListEntryId, startNavPath.get(lp + 1).getOwnerAssemblyId());
                        // If an entry has no matching child, rootNode stays the same, so the next
                        // entry is searched under the same parent.
                        if (tmpNode != null) {
                            if (lp < (startNavPath.size() - 2)) {
                                tmpNode.expand(true);
                            }
                            selectedNode = tmpNode;
                            rootNode = tmpNode;
                            nodeFound = true;
                        }
                    }
                }
                if (nodeFound) {
                    assemblyTree.selectItem(selectedNode, alsoUpdateListView);
                    ResponsiveAssemblyNode currentNode = (ResponsiveAssemblyNode)getCurrentNode();
                    // selectionDone stays false when nothing was selected, which sends the finally
                    // block into the fallback refresh of the path text and navigation.
                    if (currentNode != null) {
                        selectionDone = true;
                        updateCurrentNode(currentNode, getSelectedNavPath());
                    }
                }
            } finally {
                stopPseudoTransactionForActiveChangeSet();
                if (!selectionDone) {
                    // Pfad neu setzen und Navigation aktualisieren
                    getNavigationHost().setPathText(pathText);
                    getNavigationHost().refreshViews(this, false);
                }
            }
        } else {
            // Pfad neu setzen und Navigation aktualisieren
            getNavigationHost().setPathText(pathText);
            getNavigationHost().refreshViews(this, false);
        }
    }

    /**
     * Hilfsfunktion um unter einem Knoten nach einem Kindknoten zu einem Stücklisteneintrag zu suchen
     *
     * @param rootNode
     * @param searchPath  Stücklisteneintrag, der gefunden werden soll
     * @param ownerAsGuid nicht null, wenn der gesuchte Knoten zu dieser Assembly gehören muss
     * @return
     */
    private ResponsiveAssemblyNode findChildAssemblyNode(TreeNode2 rootNode, PartListEntryId searchPath, AssemblyId ownerAsGuid) {
        ResponsiveAssemblyNode result = null;
        for (int lpc = 0; lpc < rootNode.getChildren().size(); lpc++) {
            if (rootNode.getChild(lpc) instanceof ResponsiveAssemblyNode) {
                ResponsiveAssemblyNode node = (ResponsiveAssemblyNode)rootNode.getChild(lpc);
                // Überprüfung, ob die Assembly stimmt. Wenn nicht: nächster Knoten
                if ((ownerAsGuid != null) && !ownerAsGuid.equals(node.getAssemblyId())) {
                    continue;
                }
                if (PartsListEntries.entriesEqual(searchPath, node.getPartListEntryId())) {
                    result = node;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Baut den Baum mit einem Wurzelknoten für die Assembly neu auf.
     *
     * @param assemblyId   Unique ID des angezeigten Teilbaums.
     * @param navPath      Text für den Wurzelknoten
     * @param headingImage Bild für die Überschrift
     */
    @Override
    protected void showAssemblyHeading(AssemblyId assemblyId, String navPath, ImageResource2 headingImage) {
        List<BaseEventListener> listeners = null;
        try {
            // Events deaktivieren
            listeners = assemblyTree.getEventDispatcher().takeListeners("tableSelectionEvent");

            assemblyTree.clearItems(false); // Knoten löschen
            // Baum neu aufbauen
            ResponsiveAssemblyNode node = createAssemblyNode(assemblyId, navPath);
            assemblyTree.addItem(node); // Knoten hinzufügen
            // The new root starts collapsed; its children are loaded only when it is unfolded.
            node.collapse();
            node.refresh();
            assemblyTree.setRowSelected(0, true); // Knoten auswählen

        } finally {
            // Events wieder aktivieren
            if (listeners != null) {
                assemblyTree.getEventDispatcher().addListeners(listeners);
            }
        }
    }

    /**
     * Erzeugt einen {@link ResponsiveAssemblyNode} für eine übergebene assemblyId
     *
     * @param assemblyId
     * @return
     */
    public ResponsiveAssemblyNode findAssemblyNode(AssemblyId assemblyId) {
        // The name says find, but this always creates a new node and takes its label from the
        // assembly data.
        return createAssemblyNode(assemblyId, null);
    }

    @Override
    public NavNode createErrorNode(String errorText) {
        ResponsiveAssemblyNode errorAssemblyNode = new ResponsiveAssemblyNode(this, errorText);
        // The error node is detached, which sets it apart from the real assembly nodes.
        errorAssemblyNode.setDetached(true);
        return errorAssemblyNode;
    }

    /**
     * Erzeugt einen Knoten für eine Assembly
     *
     * @param assemblyId
     * @param labelText
     * @return
     */
    private ResponsiveAssemblyNode createAssemblyNode(AssemblyId assemblyId, String labelText) {
        ResponsiveAssemblyNode assemblyNode = new ResponsiveAssemblyNode(this);
        assemblyNode.setAssemblyAndLabel(assemblyId, new GuiLabel(labelText));

        // Wenn Text nicht belegt ist, wird er jetzt über "assembly.getHeadingForAssemblyTree" aus vorhandenen Daten ermittelt.
        if (StringUtil.allEmpty(labelText)) {
            EtkDataAssembly assembly = assemblyNode.getAssembly();
            String text = assembly.getHeadingForAssemblyTree(-1, assemblyNode.getNavPath());
            assemblyNode.getLabelControl().setText(text);
        }
        assemblyNode.setProvider(new ChildProvider() {

            @Override
            public List<TreeNode2> loadChildren(ExecutionResult callerThread) {
                // Kindknoten werden immer mit aktualisiertem Blatt-Kennzeichen geladen
                return loadChildNodes(assemblyNode, true);
            }
        });
        return assemblyNode;
    }

    /**
     * Erzeugt alle Kindknoten zum parent-Node
     *
     * @param parent
     * @param updateLeafAttribute
     * @return
     */
    private List<TreeNode2> loadChildNodes(ResponsiveAssemblyNode parent, boolean updateLeafAttribute) {
        // Only ResponsiveAssemblyNode children are returned; other node types from buildChildNodes
        // are dropped.
        List<TreeNode2> dataInfos = new ArrayList<TreeNode2>();
        for (NavNode childNode : buildChildNodes(parent, parent.getAssembly())) {
            if (childNode instanceof ResponsiveAssemblyNode) {
                @SuppressWarnings("UnnecessaryLocalVariable") ResponsiveAssemblyNode assemblyChildNode = (ResponsiveAssemblyNode)childNode;
                if (updateLeafAttribute) {
                    EtkDataAssembly childAssembly = childNode.getAssembly();
                    if (childAssembly != null) {
                        // Knoten ohne Unterbaugruppen werden zu Blättern
                        assemblyChildNode.setMarked(!childAssembly.hasSubAssemblies(true));
                    }
                }
                dataInfos.add(assemblyChildNode);
            }
        }
        return dataInfos;
    }

    /**
     * Liefert aktuelles ausgewähltes Node aus der Baumkomponente
     *
     * @return
     */
    @Override
    protected NavNode getCurrentNode() {
        Object userObject = assemblyTree.getSelectedRow();
        if (userObject instanceof ResponsiveAssemblyNode) {
            return (NavNode)userObject;
        }
        return null;
    }

    /**
     * Sucht ausgehend vom übergebenen Knoten über {@link #getNeighbourNode} (vorherige Zeile) den nächsten Assembly-Knoten.
     *
     * @param oMO               Ausgangsknoten
     * @param createIfNecessary Gibt an, ob der gefundene Knoten aufgeklappt werden soll.
     * @return
     */
    @Override
    protected NavNode resolveNode(Object oMO, boolean createIfNecessary) {
        if (!(oMO instanceof TreeNode2)) {
            return null;
        }
        TreeNode2 userObjectResult = (TreeNode2)oMO;
        while (userObjectResult != null) {
            // The start node itself is never returned; the search begins with the previous node.
            // With createIfNecessary the match is also expanded.
            userObjectResult = getNeighbourNode(userObjectResult, -1);
            if (userObjectResult instanceof ResponsiveAssemblyNode) {
                if (createIfNecessary) {
                    userObjectResult.expand(true);
                }
                return (ResponsiveAssemblyNode)userObjectResult;
            }
        }
        return null;
    }

    /**
     * Sucht ausgehend vom übergebenen Knoten über {@link #getNeighbourNode} (nächste Zeile) den nächsten Assembly-Knoten.
     *
     * @param oMO Ausgangsknoten
     * @return
     */
    @Override
    protected NavNode findNode(Object oMO) {
        if (!(oMO instanceof TreeNode2)) {
            return null;
        }
        TreeNode2 userObjectResult = (TreeNode2)oMO;
        while (userObjectResult != null) {
            // The start node itself is skipped; the search begins with the next node.
            userObjectResult = getNeighbourNode(userObjectResult, 1);
            if (userObjectResult instanceof ResponsiveAssemblyNode) {
                return (ResponsiveAssemblyNode)userObjectResult;
            }
        }
        return null;
    }

    /**
     * Blendet die Separator-Zeile im Kontextmenü nur ein, wenn danach ein sichtbarer Eintrag folgt, der kein Separator ist
     *
     * @param contextMenu
     */
    @Override
    protected void addContextMenuItems(ContextMenu contextMenu) {
        super.addContextMenuItems(contextMenu);
        boolean found = false;
        boolean visible = false;
        for (AbstractGuiControl gridBagChildren : contextMenu.getChildren()) {
            if (gridBagChildren == separatorLine) {
                found = true;
            } else if (found && gridBagChildren.isVisible()) {
                if (!(gridBagChildren instanceof GuiSeparator)) {
                    visible = true;
                }
                break;
            }
        }
        separatorLine.setVisible(visible);
    }

    /**
     * Despite the name, this returns the tree's root node, not the selected one.
     */
    private ResponsiveAssemblyNode getSelectedAssemblyNode() {
        TreeNode2 selectedNode = (TreeNode2)assemblyTree.getItem(0);
        if (selectedNode instanceof ResponsiveAssemblyNode) {
            return ((ResponsiveAssemblyNode)selectedNode);
        } else {
            return null;
        }
    }

    /**
     * Liefert den Knoten, der in der Baumtabelle step Zeilen vom übergebenen Knoten entfernt steht
     * (-1 = vorherige, 1 = nächste Zeile), oder null, wenn es diese Zeile bzw. den Knoten nicht gibt.
     */
    private TreeNode2 getNeighbourNode(TreeNode2 node, int step) {
        int index = assemblyTree.indexOf(node);
        if (index < 0) {
            return null;
        }
        return (TreeNode2)assemblyTree.getItem(index + step);
    }

    @Override
    public NavNode createNode(AssemblyId assemblyId) {
        return findAssemblyNode(assemblyId);
    }

}
