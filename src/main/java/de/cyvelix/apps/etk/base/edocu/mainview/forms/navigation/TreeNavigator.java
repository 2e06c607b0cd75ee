/*
 * Navigator that shows the structure as a GuiTree of EDocuTreeNode objects with lazy loading.
 * createNode gives every node a placeholder child so it shows as expandable. Expanding a node, or
 * any search that reaches a node still holding only its placeholder, calls loadChildren, which
 * swaps the placeholder and old children for rows from loadChildNodes. populateTree fills the
 * roots for key "0" and hooks the expand event. Because searches load as they go, getSheetNames,
 * selectSheet and the sheet lookups can grow the tree well beyond what the user opened.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms.navigation;

import de.cyvelix.apps.etk.base.edocu.mainview.forms.EDocuSchematicForm;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSheetId;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypeHtml;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.tree.GuiTree;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TreeNavigator extends NavigatorBase {

    protected GuiTree tree;

    public TreeNavigator(EDocuSchematicForm mainView) {
        super(mainView);
        tree = new GuiTree();
    }


    public GuiTree getTree() {
        return tree;
    }



    @Override
    public NavNode getSelectedNode() {
        return (EDocuTreeNode)getTree().getFirstSelectedNode();
    }


    /**
     * Depth-first pre-order search with children put at the front of the work list. A node still
     * holding only its placeholder is loaded first with intern false, so its real children are
     * searched. Returns the first non-empty sheet id, or empty.
     */
    @Override
    public String getFirstSheet() {
        List<TreeNode> suchliste = new ArrayList<>();
        suchliste.addAll(getTree().getRootNodes());
        while (!suchliste.isEmpty()) {
            EDocuTreeNode currNode = (EDocuTreeNode)suchliste.remove(0);
            if (!currNode.getSheet().isEmpty()) {
                return currNode.getSheet();
            }
            if (hasSingleDummyChild(currNode)) {
                loadChildren(currNode, false);
            }
            if (currNode.getChildren() != null) {
                suchliste.addAll(0, currNode.getChildren());
            }
        }
        return "";
    }


    /**
     * Takes nodes from the end and appends children at the end, so it follows the last branch
     * first and checks each node before its children. Example: roots [R1, R2], where R2 has no
     * sheet and children [C1, C2], give the work list [R1, C1, C2], so C2 is checked next.
     */
    @Override
    public String getLastSheet() {
        List<TreeNode> suchliste = new ArrayList<>();
        suchliste.addAll(getTree().getRootNodes());
        while (!suchliste.isEmpty()) {
            EDocuTreeNode currNode = (EDocuTreeNode)suchliste.remove(suchliste.size() - 1); //von hinten nach vorne
            if (!currNode.getSheet().isEmpty()) {
                return currNode.getSheet();
            }
            if (hasSingleDummyChild(currNode)) {
                loadChildren(currNode, false);
            }
            if (currNode.getChildren() != null) {
                suchliste.addAll(currNode.getChildren());
            }
        }
        return "";
    }


    /**
     * Works in three phases. First it finds the node whose sheet equals currentSheetId among
     * loaded nodes. Failing that, it loads nodes along a search from the roots. Then it steps
     * backwards through the depth-first order to the nearest node with a sheet. Returns empty if
     * current is never found or no earlier node has a sheet.
     */
    @Override
    public String findPrevSheet(String currentSheetId) {
        List<TreeNode> allNodes = getTree().getAllNodesBreadthFirst();
        EDocuTreeNode current = null;
        EDocuTreeNode prev = null;
        // Scanning the breadth-first list from the end picks the last loaded node with this sheet
        // id.
        for (int idx = allNodes.size() - 1; idx >= 0; idx--) {
            TreeNode x = allNodes.get(idx);
            if (((EDocuTreeNode)x).getSheet().equals(currentSheetId)) {
                //current gefunden -> idx - 1 (also idx = idx -1) ist die Blattid von prev
                current = ((EDocuTreeNode)x);
                break;
            }
        }
        //Wenn current nicht gefunden wurde, ab den Wurzelknoten suchen und dabei die Kinder nachladen
        if (current == null) {
            // Takes from the end and appends children, loading placeholders on the way, so the
            // last branches are explored first.
            List<TreeNode> suchliste = getTree().getRootNodes();
            //von hinten nach vorne
            while (!suchliste.isEmpty()) {
                EDocuTreeNode currNode = (EDocuTreeNode)suchliste.remove(suchliste.size() - 1); //von hinten nach vorne
                if (currNode.getSheet().equals(currentSheetId)) {
                    current = currNode;
                    break;
                }
                if (hasSingleDummyChild(currNode)) {
                    loadChildren(currNode, false);
                }
                if (currNode.getChildren() != null) {
                    //neue children ans Ende der Liste
                    suchliste.addAll(currNode.getChildren());
                }
            }
        }
        //nun mittels der laufenden, depth-first ausgeführten, Suche nun das nächsthöhere gefüllte Node suchen

        //mögliche Endlosschleife 10 mal abrmessen
        for (int wdhCount = 0; wdhCount < 10; wdhCount++) {
            // The depth-first list is rebuilt each pass because children loaded in the previous
            // pass now sit between prev and current.
            allNodes = getTree().getAllNodesDepthFirst();
            for (int idx = allNodes.size() - 1; idx >= 0; idx--) {
                TreeNode x = allNodes.get(idx);
                if (x == current) {
                    // Walks backwards from just before current, and the first candidate with a
                    // non-empty sheet wins. Example: depth-first [A, B, C] with current C, B
                    // without a sheet and A with sheet S1 returns S1.
                    for (int jdx = idx - 1; jdx >= 0; jdx--) {
                        prev = (EDocuTreeNode)(allNodes.get(jdx));
                        if (hasSingleDummyChild(prev)) {
                            loadChildren(prev, false);
                            //wenn dummy-children vorhanden sind, müssen vorher die children geladen werden.
                            //die Liste der Nodes muss komplett neu durchsucht werden
                            //deshal wird die Suche neu gestartet...
                            idx = -1;
                            jdx = -1;
                        }
                        if (StringUtil.allEmpty(prev.getSheet())) {
                            continue;
                        } else {
                            return prev.getSheet();
                        }
                    }
                }
            }

        }
        return "";

    }


    @Override
    protected String findNextSheet(String currentSheetId) {
        List<TreeNode> suchliste = getTree().getAllNodesBreadthFirst();
        EDocuTreeNode current = null;
        EDocuTreeNode next = null;
        int max = suchliste.size();
        // Scanning forward from the start picks the first loaded node with this sheet id.
        for (int idx = 0; idx < max; idx++) {
            TreeNode x = suchliste.get(idx);
            if (((EDocuTreeNode)x).getSheet().equals(currentSheetId)) {
                //current gefunden -> dest_key von idx + 1 (also idx = idx + 1) ist die Blattid von next
                current = ((EDocuTreeNode)x);
                break;
            }
        }
        //Wenn current nicht gefunden wurde, ab den Wurzelknoten suchen und dabei die Kinder nachladen
        if (current == null) {
            // Same root search as in findPrevSheet: nodes are taken from the end, children
            // appended, and placeholders loaded on the way.
            suchliste = getTree().getRootNodes();
            //von hinten nach vorne
            while (!suchliste.isEmpty()) {
                EDocuTreeNode currNode = (EDocuTreeNode)suchliste.remove(suchliste.size() - 1); //von hinten nach vorne
                if (currNode.getSheet().equals(currentSheetId)) {
                    current = currNode;
                    break;
                }
                if (hasSingleDummyChild(currNode)) {
                    loadChildren(currNode, false);
                }
                if (currNode.getChildren() != null) {
                    //neue children ans Ende der Liste
                    suchliste.addAll(currNode.getChildren());
                }
            }
        }

        //nun mittels der laufenden, depth-first ausgeführten, Suche nun das nächsthöhere gefüllte Node suchen

        //mögliche Endlosschleife 10 mal abrmessen
        for (int wdhCount = 0; wdhCount < 10; wdhCount++) {
            // Rebuilt each pass because loading a node puts its children right after it in
            // depth-first order, where the next sheet may be.
            suchliste = getTree().getAllNodesDepthFirst();
            max = suchliste.size();
            for (int idx = 0; idx < max; idx++) {
                TreeNode x = suchliste.get(idx);
                if (x == current) {
                    // Walks forward from just after current to the first node with a non-empty
                    // sheet. Example: depth-first [A, B, C] with current A, B without a sheet and
                    // C with sheet S3 returns S3.
                    for (int jdx = idx + 1; jdx < max; jdx++) {
                        next = (EDocuTreeNode)(suchliste.get(jdx));
                        if (hasSingleDummyChild(next)) {
                            // The max = -1 below ends both loops once this candidate is checked,
                            // forcing a fresh depth-first list on the next of at most 10 passes.
                            loadChildren(next, false);
                            //wenn dummy-children vorhanden sind, müssen vorher die children geladen werden.
                            //die Liste der Nodes muss komplett neu durchsucht werden
                            //deshal wird die Suche neu gestartet...
                            max = -1;
                        }
                        if (StringUtil.allEmpty(next.getSheet())) {
                            continue;
                        } else {
                            return next.getSheet();
                        }
                    }
                }
            }

        }
        return "";
    }


    /**
     * First loads the tree breadth-first with intern false, replacing every placeholder it meets.
     * It then lists the non-empty sheet ids in depth-first order, so the result order is
     * depth-first, not load order.
     */
    @Override
    public List<String> getSheetNames() {
        List<String> result = new ArrayList<>();

        List<TreeNode> suchliste = new ArrayList<>(getTree().getRootNodes());
        while (!suchliste.isEmpty()) {
            EDocuTreeNode node = (EDocuTreeNode)suchliste.remove(0);// von vorne nach hinten
            if (hasSingleDummyChild(node)) {
                //wenn dummy-children vorhanden sind, müssen vorher die children geladen werden!
                loadChildren(node, false);

            }
            //neue Liste ans Ende der suchliste
            if (node.getChildren() != null) {
                suchliste.addAll(node.getChildren());
            }
        }
        //alle Nodes nun geladen...
        List<TreeNode> allNodes = getTree().getAllNodesDepthFirst();

        for (int idx = 0; idx < allNodes.size(); idx++) {
            if (!((EDocuTreeNode)(allNodes.get(idx))).getSheet().isEmpty()) {
                result.add(((EDocuTreeNode)(allNodes.get(idx))).getSheet());
            }
        }

        return result;
    }


    /**
     * Wählt den Knoten mit der Blatt-ID <code>sheetId</code> aus.
     */
    @Override
    public boolean selectSheet(String sheetId, String lfdNr, String destKey, String destSheet) {
        return selectSheet(sheetId, lfdNr, destKey, destSheet, false);
    }

    /**
     * Depth-first pre-order search from the roots, loading placeholder-only nodes as it goes; the
     * first node with sheetId is expanded into view and selected. Unless ignoreSheetSelector is
     * set, the context's sheet id is updated, the views are refreshed, and lfdNr, destKey and
     * destSheet are handed to the main view. Unlike TableNavigator there is no early return when
     * the context already shows this sheet. Returns false for an empty id or no match.
     */
    @Override
    public boolean selectSheet(String sheetId, String lfdNr, String destKey, String destSheet, boolean ignoreSheetSelector) {
        if (sheetId.isEmpty()) {
            return false;
        }

        List<TreeNode> suchliste = new ArrayList<>();
        suchliste.addAll(getTree().getRootNodes());
        while (!suchliste.isEmpty()) {
            EDocuTreeNode node = (EDocuTreeNode)suchliste.remove(0); // von vorne (nach hinten)
            if (node.getSheet().equals(sheetId)) {
                getTree().expandAndSelect(node);
                if (!ignoreSheetSelector) {
                    context.setSheetId(sheetId);
                    context.refreshViews(null, false);
                    mainView.setSelection(lfdNr, destKey, destSheet);
                }
                return true;
            }

            if (hasSingleDummyChild(node)) {
                loadChildren(node, false);
            }
            if (node.getChildren() != null) {
                //neue children an den AnfANG der zu durchsuchenden Liste einfügen
                suchliste.addAll(0, node.getChildren());
            }
        }

        return false;
    }

    @Override
    protected void clearTree() {
        getTree().clearNodes();
    }


    @Override
    public AbstractGuiControl getComponent() {
        return tree;
    }

    /**
     * Clears the nodes and drops old expand and collapse listeners before adding a new expand
     * handler, so repeated calls such as those from reset do not stack handlers. The handler reads
     * the expanding node from the event's affectedNode attribute.
     */
    @Override
    protected void populateTree() {
        getTree().clearNodes();
        getTree().removeEventListeners("treeWillExpandEvent");
        getTree().removeEventListeners("treeWillCollapseEvent");
        getTree().addEventListener(new BaseEventListener("treeWillExpandEvent") {

            @Override
            public void handleEvent(ControlEvent controlEvt1) {
                EDocuTreeNode node = (EDocuTreeNode)controlEvt1.getAttribute("affectedNode");
                expandNode(node, true);
            }
        });

        // Roots are the rows loaded for parent key "0"; their children load when expanded.
        for (NavNode subnode : loadChildNodes(null, "0")) {
            getTree().addNode((EDocuTreeNode)subnode);
        }
    }


    /**
     * A node that is already expanded is not reloaded. Otherwise its children load with intern
     * true, so cleanup of the new children's placeholders starts on a separate named thread.
     */
    private void expandNode(EDocuTreeNode node, boolean intern) {
        if (node.isExpanded()) {
            return; // node is already expanded
        }
        loadChildren(node, intern);
    }

    /**
     * Recognises the placeholder from createNode: exactly one child, with both key and destination
     * key empty.
     */
    private boolean hasSingleDummyChild(EDocuTreeNode node) {
        if (node.getChildCount() != 1) {
            return false;
        }
        EDocuTreeNode child = (EDocuTreeNode)node.getChild(0);
        return child.getDestKey().isEmpty() && child.getKey().isEmpty();
    }

    /**
     * Replaces a node's children with freshly loaded ones. The placeholder is removed, the
     * remaining children are snapshotted, new rows from loadChildNodes are added, and only then
     * are the snapshotted children removed. Old children therefore go, while new ones stay, and so
     * does any recursion node that loadChildNodes attaches directly. An empty destination key
     * leaves the node with no children.
     */
    protected void loadChildren(EDocuTreeNode node, boolean intern) {
        List<EDocuTreeNode> newChilds = new ArrayList<>();
        if (hasSingleDummyChild(node)) {
            TreeNode dummyNode = node.getChild(0);
            if (dummyNode != null) {
                node.removeChild(dummyNode);
            }
        }
        Object[] childObjects = node.getChildren().toArray();

        // Kinder nur laden, wenn der Knoten einen Ziel-Schlüssel hat
        if (!node.getDestKey().isEmpty()) {
            for (NavNode newChild : loadChildNodes(node, node.getDestKey())) {
                node.addChild(newChild);
                newChilds.add((EDocuTreeNode)newChild);
            }
        }

        for (Object o : childObjects) { //bestehende Nodes löschen
            node.removeChild((TreeNode)o);
        }

        // With intern true the placeholder cleanup starts on a thread named after the tree id and
        // destination key; otherwise it is started here directly.
        if (intern) {
            Session2.getCurrent().startNamedNormalThread("loadEDocuTreeChildren_" + getTree().getUniqueId() + "_" + node.getDestKey(), new ExecutionTask() {
                @Override
                public void run(ExecutionResult executionResult) {
                    removeDummyChildren(newChilds);
                }
            });
        } else {
            removeDummyChildren(newChilds);
        }
    }


    /**
     * Each per-node check is deferred with Session2.invokeLater. Nodes with a destination key keep
     * their placeholder, so they still show as expandable until loaded.
     */
    private void removeDummyChildren(List<EDocuTreeNode> nodeList) {
        for (EDocuTreeNode node : nodeList) {
            Session2.invokeLater(() -> {
                // Dummy-Eintrag entfernen, wenn der Knoten keinen Ziel-Schlüssel und damit keine Kinder hat
                if (hasSingleDummyChild(node) && node.getDestKey().isEmpty()) {
                    TreeNode dummyNode = node.getChild(0);
                    if (dummyNode != null) {
                        node.removeChild(dummyNode);
                    }
                }
            });
        }
    }

    /**
     * Same title rule as in TableNavigator: translated ET_TITLE, else the translated ES_TITLE of
     * the destination sheet, else empty. parent is not used here, because callers attach the node
     * with addChild or addNode.
     */
    @Override
    protected NavNode createNode(NavNode parent, String key, String lfdnr, String dest_key, String destBlatt, String edst_title) {
        GuiLabel labelText = new GuiLabel();

        String title = context.getSchematic().translate(edst_title);
        if (title.isEmpty()) {
            if (!StringUtil.allEmpty(destBlatt)) {
                EDocuSchematicId eDocuSchematicId = context.getSchematic().getSchematicId();
                EDocuSheetId blattId = new EDocuSheetId(eDocuSchematicId.getSchema(), eDocuSchematicId.getVer(), destBlatt);
                DBDataObjectAttributes attributes = EtkDataObjectFactory.getSheet(context.getProject(), blattId).getSheets();
                if (attributes != null) {
                    String blatt_title = attributes.getField("ES_TITLE").getAsString();
                    title = context.getSchematic().translate(blatt_title);
                }
            }
        }

        labelText.setText(DataTypeHtml.wrapInHtml(title, true));
        EDocuTreeNode jb_node = new EDocuTreeNode(labelText);
        jb_node.setKey(key);
        jb_node.setLfdNr(lfdnr);
        jb_node.setDestKey(dest_key);
        jb_node.setSheet(destBlatt);
        // Platzhalter-Kind, damit der Knoten aufklappbar ist
        jb_node.addChild((TreeNode)new EDocuTreeNode(new GuiLabel("---")));
        return jb_node;
    }

    /**
     * Prepends each non-empty key while climbing getParent3, giving keys from the root down to
     * navNode itself; loadChildNodes checks new keys against this list to detect loops.
     */
    @Override
    protected List<String> getAncestorSheets(NavNode navNode) {
        List<String> blattList = new ArrayList<>();
        EDocuTreeNode node = (EDocuTreeNode)navNode;
        //alle parents finden
        while (node != null) {
            if (!StringUtil.allEmpty(node.getKey())) {
                blattList.add(0, node.getKey());
            }
            node = (EDocuTreeNode)node.getParent3();
        }
        return blattList;
    }


    /**
     * Every call adds another treeSelectionEvent handler, and populateTree does not remove these.
     */
    @Override
    public void addSelectionListener(SelectionListener listener) {
        getTree().addEventListener(new BaseEventListener("treeSelectionEvent") {
            @Override
            public void handleEvent(ControlEvent controlEvent) {
                listener.treeSelection();
            }
        });
    }

}
