/*
 * Navigator that shows the structure as a TreeTable of EDocuTableNode rows. populateTree puts the
 * top-level nodes loaded for key "0" into the table. Each row built by createNode carries a
 * provider that loads its children through loadChildNodes with the row's destination key.
 * getFirstSheet and selectSheet walk from the parentless rows depth-first, visiting each node
 * before its children.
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
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.model.TreeNode2;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.table.TreeTable;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TableNavigator extends NavigatorBase {


    /**
     * The control returned by getComponent; rows are added to and selected in it.
     */
    TreeTable table;

    public TableNavigator(EDocuSchematicForm mainView) {
        super(mainView);
        table = new TreeTable();
    }

    private List<TreeNode2> getTableRows() {
        return table.getItems();
    }

    /**
     * Die Zeilen der obersten Ebene (ohne Elternknoten), in Tabellenreihenfolge
     */
    private List<EDocuTableNode> getRootRows() {
        List<EDocuTableNode> result = new ArrayList<>();
        // Every table item must be an EDocuTableNode or the cast below fails.
        for (TreeNode2 row : getTableRows()) {
            if (row.getParent() == null) {
                result.add((EDocuTableNode)row);
            }
        }
        return result;
    }


    /**
     * Collects the non-empty sheet ids in the order that table.getItems returns the rows.
     */
    @Override
    public List<String> getSheetNames() {
        List<String> result = new ArrayList<>();
        List<TreeNode2> list = getTableRows();
        for (TreeNode2 row : list) {
            if (!((EDocuTableNode)row).getSheet().isEmpty()) {
                result.add(((EDocuTableNode)row).getSheet());
            }
        }
        return result;
    }


    @Override
    public NavNode getSelectedNode() {
        return (EDocuTableNode)table.getSelectedRow();
    }


    @Override
    public String findPrevSheet(String currentSheetId) {
        return "";
    }


    @Override
    protected String findNextSheet(String currentSheetId) {
        return "";
    }


    @Override
    public String getLastSheet() {
        return "";
    }


    /**
     * Depth-first pre-order search: children go to the front of the work list, so a node's subtree
     * is finished before its next sibling. Example: roots R1 (no sheet, child C1 with sheet S2)
     * and R2 (sheet S1) give the work list [R1, R2], then [C1, R2], and S2 is returned. The result
     * is empty if no row has a sheet.
     */
    @Override
    public String getFirstSheet() {
        List<EDocuTableNode> suchliste = new ArrayList<>();
        suchliste.addAll(getRootRows());
        while (!suchliste.isEmpty()) {
            EDocuTableNode currNode = suchliste.remove(0);
            if (!currNode.getSheet().isEmpty()) {
                return currNode.getSheet();
            }
            if (currNode.hasChildren()) {
                suchliste.addAll(0, (List)currNode.getChildren());
            }
        }
        return "";
    }


    /**
     * The title comes from the translated ET_TITLE. If that is empty and a destination sheet is
     * set, the translated ES_TITLE of that sheet is used, and if the sheet has no attributes the
     * title stays empty. parent must be an EDocuTableNode, or null for top-level rows.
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
        EDocuTableNode jb_node = new EDocuTableNode((EDocuTableNode)parent, labelText);
        jb_node.setKey(key);
        jb_node.setLfdNr(lfdnr);
        jb_node.setDestKey(dest_key);
        jb_node.setSheet(destBlatt);
        // Lazy child loading: the provider runs loadChildNodes with this row's destination key, so
        // a row with an empty destination key gets no children.
        jb_node.setProvider(worker -> {
            List<TreeNode2> children = new ArrayList<>();
            for (NavNode child : getChildRows(jb_node)) {
                children.add((EDocuTableNode)child);
            }
            return children;
        });
        return jb_node;
    }

    /**
     * Returns the non-empty keys from the root down to and including navNode, prepending each key
     * while walking up getParent. Example: root key 10 with child key 20 gives [10, 20]; a null
     * node gives an empty list.
     */
    @Override
    protected List<String> getAncestorSheets(NavNode navNode) {
        List<String> blattList = new ArrayList<>();
        EDocuTableNode node = (EDocuTableNode)navNode;
        //alle parents finden
        while (node != null) {
            if (!StringUtil.allEmpty(node.getKey())) {
                blattList.add(0, node.getKey());
            }

            node = (EDocuTableNode)node.getParent();
        }
        return blattList;
    }


    /**
     * Each call registers one more handler, and every registered listener fires on
     * tableRowClickedEvent.
     */
    @Override
    public void addSelectionListener(SelectionListener listener) {
        table.addEventListener(new BaseEventListener("tableRowClickedEvent") {

            @Override
            public void handleEvent(ControlEvent controlEvt1) {
                listener.treeSelection();

            }
        });

    }


    private List<NavNode> getChildRows(EDocuTableNode node) {
        List<NavNode> result = loadChildNodes(node, node.getDestKey());
        return result;
    }

    @Override
    protected void clearTree() {
        table.clearItems(true);
    }

    /**
     * Rows loaded for parent key "0" become the table's items; clearing first keeps repeated calls
     * from duplicating rows.
     */
    @Override
    protected void populateTree() {
        table.clearItems(true);
        for (NavNode node : loadChildNodes(null, "0")) {
            table.addItem((EDocuTableNode)node);
        }
    }


    @Override
    public AbstractGuiControl getComponent() {
        return table;
    }

    /**
     * Returns true at once, without touching the table selection, when the context already shows
     * sheetId. Otherwise it searches depth-first from the root rows and selects the first row with
     * that sheet. Unless ignoreSheetSelector is set, it then stores the sheet id in the context,
     * refreshes the views and hands lfdNr, destKey and destSheet to the main view. Returns false
     * for an empty id or when no row matches.
     */
    @Override
    public boolean selectSheet(String sheetId, String lfdNr, String destKey, String destSheet, boolean ignoreSheetSelector) {
        if (sheetId.isEmpty()) {
            return false;
        }

        if (context.getSheetId().equals(sheetId)) {
            return true;
        }
        List<EDocuTableNode> suchliste = new ArrayList<>();
        suchliste.addAll(getRootRows());
        while (!suchliste.isEmpty()) {
            EDocuTableNode node = suchliste.remove(0); // von vorne (nach hinten)
            // selektiere erstes Ergebnis
            if (node.getSheet().equals(sheetId)) {
                table.selectItem(node, true);

                if (!ignoreSheetSelector) {
                    context.setSheetId(sheetId);
                    context.refreshViews(null, false);
                    mainView.setSelection(lfdNr, destKey, destSheet);
                }
                return true;
            }

            if (node.hasChildren()) {
                //neue children an den AnfANG der zu durchsuchenden Liste einfügen
                suchliste.addAll(0, (List)node.getChildren());
            }
        }

        return false;
    }
}
