/*
 * Shared logic for the sheet navigators: it loads structure rows of the current schematic into
 * nodes and moves the selection between sheets. Subclasses supply the GUI control, node creation
 * and search order, and this class reaches them through the abstract methods. The form context,
 * taken from the main view once at construction, supplies the project, schematic and current sheet
 * id. populateTree starts from loadChildNodes with parent key "0", later levels use each node's
 * destination key, and reset clears the nodes, then repopulates them.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms.navigation;

import de.cyvelix.apps.etk.base.edocu.mainview.forms.EDocuSchematicForm;
import de.cyvelix.apps.etk.base.edocu.mainview.forms.SchematicState;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuTreeId;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class NavigatorBase {

    protected EDocuSchematicForm mainView;
    protected SchematicState context;

    NavigatorBase(EDocuSchematicForm mainView) {
        this.mainView = mainView;
        context = mainView.getFormContext();
    }

    public abstract List<String> getSheetNames();

    public abstract NavNode getSelectedNode();

    public abstract String findPrevSheet(String currentSheet);

    protected abstract String findNextSheet(String currentSheet);

    public abstract String getFirstSheet();

    public abstract String getLastSheet();

    public abstract void addSelectionListener(SelectionListener listener);

    protected abstract void clearTree();

    protected abstract void populateTree();


    public abstract AbstractGuiControl getComponent();

    public abstract boolean selectSheet(String pBlattId, String pOutputLfdNr, String pDest_Key, String pDestBlatt, boolean ignoreSheetSelector);

    protected abstract List<String> getAncestorSheets(NavNode navNode);

    protected abstract NavNode createNode(NavNode parent, String key, String lfdnr, String dest_key, String destBlatt, String eddestblatt_title);


    /**
     * Builds a marker node through createNode with no parent and relabels it, so the view shows
     * where a loop was cut off instead of descending further.
     */
    protected NavNode createRecursionNode(String key, String lfdnr, String dest_key) {
        NavNode recursionNode = createNode(null, key, lfdnr, dest_key, lfdnr, dest_key);
        recursionNode.setLabelText("!!Rekursion entdeckt");
        return recursionNode;
    }


    /**
     * Returns the child nodes for one structure key, sorted by ET_LFDNR. An empty key or a false
     * /ShowTree user setting yields an empty list. Each row becomes a node via createNode. If a
     * row's ET_KEY already appears on the parent's ancestor chain, a recursion node is attached to
     * the parent directly and the loop stops: rows before it are returned, later rows are dropped.
     * Example: with chain keys 10 then 20, a row with key 10 under 20 is cut off there.
     */
    protected List<NavNode> loadChildNodes(NavNode parent, String parentKey) {
        List<NavNode> result = new ArrayList<>();

        if (parentKey.isEmpty()) {
            return result;
        }
        if (!context.getProject().getUserSettings().peekBoolean("/ShowTree")) {
            return result;
        }
        EtkProject project = context.getProject();
        EDocuSchematicId pId = context.getSchematic().getSchematicId();
        DBDataObjectAttributesList attrList = EtkDataObjectFactory.getStructTree(project, new EDocuTreeId(pId.getSchema(), pId.getVer(), parentKey)).getNodeAttributesList();
        attrList.sortBy(new String[]{"ET_LFDNR"});

        for (DBDataObjectAttributes attr : attrList) {

            String key = attr.getField("ET_KEY").getAsString();
            String lfdnr = attr.getField("ET_LFDNR").getAsString();
            String dest_key = attr.getField("ET_DESTKEY").getAsString();
            String destSheet = attr.getField("ET_DESTSHEET").getAsString();
            String edt_title = attr.getField("ET_TITLE").getAsString();

            NavNode jb_node = createNode(parent, key, lfdnr, dest_key, destSheet, edt_title);

            // Schlüssel kommt bereits bei den Vorfahren vor -> Rekursionsknoten anhängen und abbrechen
            if (containsSheet(parent, key)) {
                NavNode recursionNode = createRecursionNode(key, dest_key, lfdnr);
                parent.addChild(recursionNode);
                recursionNode.expandChildren();

                break;
            }
            result.add(jb_node);
        }
        return result;
    }

    /**
     * True if blatt equals any entry of getAncestorSheets(node). Both navigators fill that list
     * with keys from the root down to node, and return an empty list for a null node, so top-level
     * rows are never flagged.
     */
    private boolean containsSheet(NavNode node, String blatt) {
        List<String> ancestorList = getAncestorSheets(node);
        for (String ancestorBlatt : ancestorList) {
            if (StringUtil.isEqual(ancestorBlatt, blatt)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Deactivating clears the nodes; activating does nothing here, and the view is refilled only
     * through populateTree or reset.
     */
    public void setTreeActive(boolean treeActive) {
        if (!treeActive) {
            clearTree();
        }
    }

    /**
     * An empty first-sheet id means there is nothing to select, so selectSheet is skipped.
     */
    public void selectFirstSheet() {
        String sheetId = getFirstSheet();
        if (!sheetId.isEmpty()) {
            selectSheet(sheetId, "", "", "");
        }
    }

    public void selectLastSheet() {
        String sheetId = getLastSheet();
        if (!sheetId.isEmpty()) {
            selectSheet(sheetId, "", "", "");
        }
    }

    /**
     * Unlike selectFirstSheet there is no empty check; both selectSheet implementations return
     * false for an empty id.
     */
    public void selectNextSheet() {
        selectSheet(getNextSheet(), "", "", "");
    }

    /**
     * Without a selection the search starts from an empty sheet id.
     */
    public String getNextSheet() {
        NavNode node = getSelectedNode();
        if (node == null) {
            return findNextSheet("");
        }
        return findNextSheet(node.getSheet());
    }


    public void selectPrevSheet() {
        selectSheet(getPrevSheet(), "", "", "");
    }

    public String getPrevSheet() {
        NavNode node = getSelectedNode();
        if (node == null) {
            return findPrevSheet("");
        }
        return findPrevSheet(node.getSheet());
    }


    /**
     * Wählt den Knoten mit der Blatt-ID <code>sheetId</code> aus.
     */
    public boolean selectSheet(String sheetId, String pOutputLfdNr, String pDest_Key, String pDestBlatt) {
        return selectSheet(sheetId, pOutputLfdNr, pDest_Key, pDestBlatt, false);
    }


    /**
     * Empty string when nothing is selected.
     */
    public String getSelectedSheet() {
        if (getSelectedNode() != null) {
            return getSelectedNode().getSheet();
        }
        return "";
    }

    public void reset() {
        clearTree();
        populateTree();
    }
}
