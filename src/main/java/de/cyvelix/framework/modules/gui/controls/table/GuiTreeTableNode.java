/*
 * A node in a tree-shaped table: each node holds a TableRow model for its data columns and
 * inherits label, images, children, parent and the expanded flag from TreeNode. Every structural
 * or visual change is mirrored to two outputs. In HTML mode, rows are rendered and insert, replace
 * or remove commands are sent through the table's BrowserCommandBuffer. When the table has a table
 * view, row updates are queued with runOnEventDispatchThread. The table reference is pushed down
 * the subtree by setTable and cleared on removal, and size invalidation walks up to the root and
 * then to the table.
 */
package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableCell;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.misc.counter.Counter;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Repräsentiert einen Knoten in einem {@link Table} Control.
 * Dieses entstehen immer an einem Modell aus einem {@link TableRow}.
 */
public class GuiTreeTableNode extends TreeNode {

    /**
     * Owning table, null while the node is detached; renderNode, getColumnWidth, getHtmlWriter,
     * getTreeName and getTreeId dereference it directly, so they need an attached node.
     */
    protected Table table;
    /**
     * Row model that supplies every column after the tree column; findNodeByModel and copyNode
     * work from it.
     */
    private TableRow model;
    /**
     * Starts at -1 and is only stored and returned by this class.
     */
    private int imageIndex = -1;

    public GuiTreeTableNode(TableRow model) {
        super();
        this.model = model;
    }

    public GuiTreeTableNode(TableRow model, AbstractGuiControl aLabel) {
        super(aLabel);
        this.model = model;
    }

    public Table getTable() {
        return table;
    }

    public TableRow getModel() {
        return model;
    }

    public void setTable(Table table) {
        // Attaches the model, routes the label's events to the table and recurses into every
        // child; children are cast to GuiTreeTableNode, which addChild enforces.
        this.table = table;
        model.attachTable(table);

        if (label instanceof AbstractGuiControl) {
            label.setEventHandler(table);
        }

        if (children != null) {
            for (TreeNode tn : children) {
                ((GuiTreeTableNode)tn).setTable(table);
            }
        }
    }

    @Override
    public void addChild(TreeNode child) {
        // Only GuiTreeTableNode children are accepted: any other type throws through the logger,
        // and adding a node to itself is logged and ignored.
        if (child instanceof GuiTreeTableNode) {
            if (child == this) {
                Logger2.getInstance().log(LogCategory.APPLICATION, LogType.ERROR, "Child cannot be added to itself");
                return;
            }

            // The children list, parent links and rendered rows all change under the tree lock, so
            // they are never seen half-updated.
            synchronized (getLock()) {
                final GuiTreeTableNode added = (GuiTreeTableNode)child;
                added.setTable(table);
                invalidateSize();

                if (table != null) {
                    // Registers this node, the parent, with the table, not the child being added.
                    table.addTreeNode(this);
                }

                // Vater abkoppeln, wenn er schon einen hat
                if (added.getParent3() != null) {
                    added.getParent3().removeChild(added);
                }

                if (children == null) {
                    children = new ArrayList<TreeNode>();
                }

                // The old parent's removeChild sets the child's table to null, so the child is
                // attached again after it leaves the old parent.
                if (table != null) {
                    ((GuiTreeTableNode)child).setTable(table);
                }

                children.add(added);
                // neuen Parent setzen (alter Parent wurde verworfen)
                added.setParentNode(this);

                // HTML is touched only when every ancestor is expanded, meaning this node's row is
                // on the page; the child's rows are drawn only if this node is expanded too.
                if ((table != null) && table.isHtmlMode() && areAncestorsExpanded()) {
                    // Li-HTML neu anlegen
                    updateNodeHtml();
                    if (expanded) {
                        // Neuen Knoten rendern
                        GuiWindow ownerWindow = table.findOwnerWindow();
                        PageScripts pageScripts = new PageScripts();
                        List<Element2> renderedNode = child.renderNode(table.getUniqueId(), pageScripts, ownerWindow);
                        // Each element is inserted at the same row index in reverse order, so each
                        // lands above the one before it; for elements A and B, B goes in first and
                        // A then above it, giving A, B.
                        for (int i = renderedNode.size() - 1; i >= 0; i--) {
                            Element2 oNode = renderedNode.get(i);
                            table.getHtmlWriter().genericInsertNode(table.getUniqueId() + "_contentTable", "",
                                                                    child.getRowIndex(), oNode);
                        }
                        // vorherigen Geschwisterknoten aktualisieren
                        TreeNode previousSibling = added.getPreviousSibling();
                        if (previousSibling != null) {
                            previousSibling.updateNodeHtml();
                        }
                    }
                }

                // The table view gets the new row only if it would be visible. The work is queued
                // for the event dispatch thread, and the child's model is loaded before the row is
                // moved in.
                if ((table != null) && (table.getTableView() != null) && areAncestorsExpanded() && expanded) {
                    table.runOnEventDispatchThread(false, new Runnable() {
                        @Override
                        public void run() {
                            TableRow nodeModel = added.getNodeModel();
                            if (nodeModel != null) {
                                nodeModel.ensureLoaded(true);
                            }
                            table.getTableView().moveTreeNode(GuiTreeTableNode.this, added);
                        }
                    });
                }
                if (table != null) {
                    table.refreshTable();
                }
            }
        } else {
            Logger2.getInstance().throwRuntimeException("GuiTreeTableNodes can only take GuiTreeTableNode children!");
        }
    }


    /**
     * Rendert den Knoten als Tabellenzeile inklusive der Spalten des Modells.
     *
     * @param uniqueId Die Id der Tabelle.
     * @param pageScripts Sammelt alle Skripte, die in der Seite ausgeführt werden.
     * @param ownerWindow Das Elternfenster in dem der Knoten dargestellt wird.
     * @return Die gerenderten Elemente des Knotens
     */
    @Override
    public List<Element2> renderNode(String uniqueId, PageScripts pageScripts, final GuiWindow ownerWindow) {
        // The base tree rendering gives the row whose first td holds the tree part (lines, images
        // and label); the model's columns are rendered separately and their tds are appended to
        // this same row.
        List<Element2> retval = super.renderNode(uniqueId, pageScripts, ownerWindow);
        Element2 parentCell = retval.get(0);
        Element2 contentRow = model.createRowsHtml(table, pageScripts, false, ownerWindow, true, 0, -1);
        Element2 childCell = parentCell.getChildrenByName("td").get(0);
        childCell.setAttribute("class", "guitable_content");
        // remove inner div-Container and adjust size
        Element2 parentDiv = childCell.removeChild(0);
        if (parentDiv != null) {
            // die div muss die richtige Höhe und Breite besitzen
            Element2 sizeDiv = new Div();
            int minHeight = 0;
            Element2 childDiv = parentDiv.getChild(0);
            if (childDiv != null) {
                List<Element2> tds = childDiv.getChildrenByName("td");
                for (Element2 td : tds) {
                    // The first guitreetablenode cell with a pixel height sets the minimum: "20px"
                    // becomes 20 and then 24. Percent heights are skipped, and an unparsable value
                    // is logged while the scan goes on.
                    if (td.getAttribute("class").equals("guitreetablenode")) {
                        String height = td.getStyle3("height");
                        if ((height != null) && !height.contains("%")) {
                            String cssHeight = height.replace("px", "").trim();
                            try {
                                minHeight = Integer.parseInt(cssHeight);
                                // Zellhöhe zuzüglich 4px als Mindesthöhe übernehmen
                                minHeight += 4;
                                break;
                            } catch (NumberFormatException e) {
                                Logger2.logException(LogCategory.APPLICATION, LogType.DEBUG, e);
                            }
                        }
                    }
                }
            }
            int width = table.getColumnWidth(0);
            // The height is the larger of that minimum and the model's row height; for example, 24
            // against a model height of 30 gives 30px.
            sizeDiv.setStyle("position", "relative").setStyle("width", width + "px").setStyle("height",
                                                                                             "" + Math.max(minHeight,
                                                                                                           model.getHeight())
                                                                                             + "px");

            sizeDiv.addChild(parentDiv);
            childCell.addChild(sizeDiv);
        }

        // The counter starts at 1 because column 0 is the tree cell sized above; each model td
        // must contain a div, and the first one gets that column's width.
        int countRow = 1;
        List<Element2> elementsByTag = contentRow.getChildrenByName("td");
        for (Element2 td : elementsByTag) {
            int controlWidth = table.getColumnWidth(countRow);
            parentCell.addChild(td);
            List<Element2> divs = td.getChildrenByName("div");
            Element2 div = divs.get(0);
            div.setStyle("width", controlWidth + "px");
            countRow++;
        }
        // A click anywhere in the row selects this node through the same script used on the tree
        // cells.
        parentCell.addScriptAttribute("onclick",
                                      "dwAjaxTreeNodeSelection(event, '" + table.getUniqueId() + "', '"
                                              + componentId + "', '',"
                                              + true + ");");

        String cssClasses = "guitable_row";
        // Only the table's currently selected node gets the selected CSS class, so a re-render
        // shows the current selection.
        if ((table.getSelectedNode() != null) && table.getSelectedNode().equals(this)) {
            cssClasses += " guitable_row_selected";
        }
        parentCell.setAttribute("class", cssClasses);

        return retval;
    }

    @Override
    public String getRowKey() {
        // The span is the label cell's offset within the row, the same offset setLabel replaces:
        // one cell per depth level, one per image, plus one; depth 2 with one image gives 4.
        int rowSpan = getDepth() + 1 + images.size();
        return BrowserCommandBuffer.joinIndices(getRowIndex(), 0, 0, 0, 0, rowSpan);
    }

    @Override
    protected void applyTranslation(Translator tr) {
        super.applyTranslation(tr);
        // The model's cell controls are translated along with the label and images.
        model.applyTranslation(tr);
    }

    /**
     * Sucht nach einem Control innerhalb aller {@link GuiTreeTableNode}s.
     *
     * @param id      Die Id des gesuchten Controls.
     * @param rekursiv Ist <code>true</code>, wenn rekursiv nach dem Objekt gesucht werden soll.
     * @return Das Control oder <code>null</code>, wenn es nicht gefunden wurde.
     */
    AbstractGuiControl findControl(String id, boolean rekursiv) {
        // The search goes to the label, then the model's components, then the children
        // depth-first, and the first hit wins. When the label is not an AbstractGuiControl, null
        // is returned without searching the model or children.
        if (label instanceof AbstractGuiControl) {
            AbstractGuiControl control = label.findById(id, rekursiv);
            if (control != null) {
                return control;
            } else {
                control = model.findComponent(id, rekursiv);
                if (control != null) {
                    return control;
                } else {
                    if (children != null) {
                        for (TreeNode tn : children) {
                            control = ((GuiTreeTableNode)tn).findControl(id, rekursiv);
                            if (control != null) {
                                return control;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void fireExpandEvents(final boolean expanded, boolean expandAncestors) {
        // Returns at once when the requested state already holds, with no size change, rendering
        // or view update.
        if (expanded == isExpanded()) {
            return; // es ändert sich nichts...
        }
        invalidateSize();

        // Knoten, dessen Kinder nach dem Expandieren der Vorfahren gerendert werden müssen
        TreeNode node = null;
        // In HTML mode, expanding with ancestors remembers the node from findExpandableAncestor,
        // which is rendered later in place of this one. Collapsing a node that was expanded
        // updates the row count before the flag changes.
        boolean isHtmlMode = isHtmlRendering();
        boolean oldExpanded = this.expanded;
        if (isHtmlMode) {
            if (expanded && expandAncestors) {
                node = findExpandableAncestor();
            } else if (!expanded && oldExpanded) {
                updateRowCount();
            }
        }

        if (expanded) {
            // A leaf never records expanded as true, but a collapse always clears the flag.
            if (!isLeaf()) {
                this.expanded = expanded;
            }
            if (expandAncestors && (parent != null)) {
                ((GuiTreeTableNode)parent).expandAncestors();
            }
        } else {
            this.expanded = expanded;
        }

        if (isHtmlMode) {

            // After rendering that ancestor's children, the method returns, skipping this node's
            // own HTML update and the whole table-view update below.
            if (node != null) {
                synchronized (getLock()) {
                    ((GuiTreeTableNode)node).renderChildren();
                    node.updateNodeHtml();
                }
                return;
            }
            // Children are rendered only on a real change from collapsed to expanded; the node's
            // own row HTML is refreshed on any change of state.
            if (!isLeaf()) {
                if (expanded && !oldExpanded) {
                    renderChildren();
                }

                if (expanded != oldExpanded) {
                    updateNodeHtml();
                }
            }
        }

        if (table != null) {
            if (table.getTableView() != null) {
                // The row index is read now, before anything is queued, so the queued tasks work
                // from the position this node had at call time.
                final int ri = table.indexOfTreeNodeDeep(this);
                if (expanded) {
                    table.runOnEventDispatchThread(false, new Runnable() {
                        @Override
                        public void run() {
                            // Alle SubNodes anzeigen
                            int currentIndex = ri + 1;
                            for (int i = 0; i < getChildCount(); i++) {
                                GuiTreeTableNode child = (GuiTreeTableNode)getChild(i);
                                TableRow nodeModel = child.getNodeModel();
                                if (nodeModel != null) {
                                    nodeModel.ensureLoaded(true);
                                }
                                currentIndex = table.getTableView().insertTreeRow(child, currentIndex);
                            }
                        }
                    });
                } else {
                    table.runOnEventDispatchThread(false, new Runnable() {
                        @Override
                        public void run() {
                            // Each child counts once plus its visible descendants. Rows are
                            // removed from the last one back to ri+1, so no removal shifts a row
                            // still waiting to be removed; with ri 3 and two leaf children, rows 5
                            // and then 4 go.
                            int countMainNodes = 0;
                            if (children != null) {
                                for (TreeNode tn : children) {
                                    countMainNodes++;
                                    countMainNodes += tn.countVisibleDescendants();
                                }
                            }
                            int destroyIdx = ri + countMainNodes;
                            while (destroyIdx > ri) {
                                table.getTableView().removeRow(destroyIdx);
                                destroyIdx--;
                            }
                        }
                    });
                }
                // Queued after the insert or remove task.
                table.runOnEventDispatchThread(false, new Runnable() {
                    @Override
                    public void run() {
                        table.getTableView().onRowsChanged();
                    }
                });
            }
            // The table is told about this node after every real expand or collapse, whether or
            // not a view exists.
            table.addTreeNode(this);
        }
    }

    @Override
    protected int getRootCount() {
        // Gives -1 for a detached node; otherwise it returns whatever indexOfRootNode gives for
        // this node.
        if (table == null) {
            return -1;
        }
        return table.indexOfRootNode(this);
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    @Override
    protected int getChildRowCount(int index) {
        // The index refers to the table's root nodes, not this node's children; the result is that
        // root's rendered row count.
        return table.getRootNodes().get(index).getRenderedRowCount();
    }

    @Override
    protected BrowserCommandBuffer getHtmlWriter() {
        return table.getHtmlWriter();
    }

    @Override
    protected String getTreeName() {
        return table.getUniqueId();
    }

    @Override
    protected String getRowUpdateKey() {
        int rowSpan = getDepth();
        // Unlike getRowKey, the span here is the depth alone, and an extra trailing 0 index is
        // added.
        return BrowserCommandBuffer.joinIndices(getRowIndex(), 0, 0, 0, 0, rowSpan, 0);
    }

    @Override
    protected String getParentKey() {
        // Empty, because rows are addressed by row index inside the single "_contentTable" rather
        // than under a parent element.
        return "";
    }

    @Override
    protected String getTreeId() {
        return table.getUniqueId() + "_contentTable";
    }

    protected GuiTreeTableNode copyNode(GuiTreeTableNode parentNode) {
        // Makes a deep copy. The model and label are copied, the images are added to the copy's
        // own list as the same GuiImage objects, and children are copied recursively with the copy
        // as their parent. No table is set, so the copy stays detached until setTable.
        TableRow rowCopy = model.copy();
        GuiTreeTableNode copy = new GuiTreeTableNode(rowCopy);
        if (label != null) {
            copy.label = label.copy();
        }
        copy.images.addAll(images);
        if (children != null) {
            copy.children = new ArrayList<TreeNode>();
            for (TreeNode child : children) {
                copy.children.add(((GuiTreeTableNode)child).copyNode(copy));
            }
        }
        copy.parent = parentNode;
        copy.expanded = expanded;
        // Because the copy has a parent, this marks the parent copy stale rather than reaching a
        // table.
        copy.invalidateSize();
        return copy;
    }


    @Override
    protected GuiWindow getWindow() {
        return table.findOwnerWindow();
    }

    @Override
    public List<Boolean> collectLeafFlags(List<Boolean> leafFlags) {
        // Flags are added to the front while walking up, so the root's flag ends up first. A node
        // that is last under a root that is not last gives [true, false]: true means the node at
        // that level has a following sibling.
        if (parent == null) {
            leafFlags.add(0, !table.isLastRootNode(this));
            return leafFlags;
        }
        leafFlags.add(0, !isLastSibling());
        return ((GuiTreeTableNode)parent).collectLeafFlags(leafFlags);
    }

    @Override
    public boolean isLastSibling() {
        if (parent == null) {
            return table.isLastRootNode(this);
        }
        // The match uses indexOf and therefore equals; the last entry in the parent's children
        // list counts as the last sibling.
        return ((GuiTreeTableNode)parent).children.indexOf(this) == (((GuiTreeTableNode)parent).children.size() - 1);
    }

    @Override
    public boolean isFirstSibling() {
        if (parent == null) {
            return table.isFirstRootNode(this);
        }
        return ((GuiTreeTableNode)parent).children.indexOf(this) == 0;
    }

    @Override
    protected void applyRowAttributes(TableCell oTableCell, boolean isImage) {
        oTableCell.setAttribute("align", "left"); // links
        // Image cells get padding, and the label cell gets the guitreetablenode class that
        // renderNode uses to find the minimum row height.
        if (isImage) {
            oTableCell.setStyle("padding-right", "2px");
        } else {
            oTableCell.setAttribute("class", "guitreetablenode");
        }
        oTableCell.addScriptAttribute("onclick", "dwAjaxTreeNodeSelection(event, '" + table.getUniqueId() + "', '"
                                                 + componentId + "', '',"
                                                 + true + ");");
    }


    public GuiTreeTableNode findNodeById(String nodeId) {
        // A match is this node's componentId or, for a control label, the label's unique id;
        // children are then searched depth-first and the first match is returned.
        if (componentId.equals(nodeId)) {
            return this;
        }
        if (getLabel() instanceof AbstractGuiControl) {
            if (getLabel().getUniqueId().equals(nodeId)) {
                return this;
            }
        }
        if (children != null) {
            for (TreeNode child : children) {
                GuiTreeTableNode ret = ((GuiTreeTableNode)child).findNodeById(nodeId);
                if (ret != null) {
                    return ret;
                }
            }
        }
        return null;
    }

    @Override
    public void invalidateSize() {
        // Each ancestor is marked stale on the way up, and only the root notifies the table, so
        // every invalidation reaches the table once, through the root.
        sizeStale = true;
        if (parent != null) {
            parent.invalidateSize();
        } else if (table != null) {
            table.invalidateMeasure();
        }

    }


    @Override
    public void setLabel(AbstractGuiControl aLabel) {
        // A null label is replaced by an empty GuiLabel, so the label is never null after this.
        if (aLabel == null) {
            aLabel = new GuiLabel("");
        }
        this.label = aLabel;
        invalidateSize();
        if ((table != null) && (label instanceof AbstractGuiControl)) {
            label.setEventHandler(table);
        }
        if (label instanceof AbstractGuiControl) {
            label.setTranslator(translator);
        }
        if ((table != null) && (table.getTableView() != null)) {
            table.runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    table.updateNodeValue(GuiTreeTableNode.this);
                }
            });
        }

        // Only the label cell is re-rendered; it is replaced at this node's row, at offset depth +
        // images + 1, the same offset getRowKey uses.
        if ((table != null) && isHtmlRendering()) {
            TableCell oTableCell = new TableCell();
            applyRowAttributes(oTableCell, false);
            GuiWindow ownerWindow = table.findOwnerWindow();
            PageScripts pageScripts = new PageScripts();
            if (label instanceof AbstractGuiControl) {
                label.renderHtmlContent(oTableCell, pageScripts, false, false, false,
                                                              ownerWindow);
            } else {
                oTableCell.addText(label.toString());
            }
            table.getHtmlWriter().genericReplaceNode(table.getUniqueId() + "_contentTable",
                                                     BrowserCommandBuffer.joinIndices(getRowIndex(), 0, 0, 0, 0),
                                                     getDepth() + images.size() + 1, oTableCell);
        }
    }

    @Override
    public void setImages(List<GuiImage> aImages) {
        invalidateSize();
        // The old list decides the HTML update. When the counts match, each old image's cell is
        // replaced in place, found by that image's unique id. Otherwise the node at offset depth+1
        // is removed once per old image, and the new cells are inserted at depth+1, depth+2 and so
        // on. aImages must not be null.
        List<GuiImage> oldImages = images;
        images = aImages;
        if (table != null) {
            for (GuiImage image : aImages) {
                image.setEventHandler(table);
            }
        }
        for (GuiImage image : aImages) {
            image.setTranslator(translator);
        }
        if ((table != null) && (table.getTableView() != null)) {
            table.runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    table.getTableView().onRowsChanged();
                }
            });
        }
        if ((table != null) && table.isHtmlMode()) {
            GuiWindow ownerWindow = table.findOwnerWindow();
            if (oldImages.size() != aImages.size()) {
                for (int i = 0; i < oldImages.size(); i++) {
                    table.getHtmlWriter().genericRemoveNode(table.getUniqueId() + "_contentTable",
                                                            BrowserCommandBuffer
                                                                    .joinIndices(0, getRowIndex(), 0, 0, 0), getDepth() + 1);
                }
            }
            for (int i = 0; i < aImages.size(); i++) {
                GuiImage image = aImages.get(i);
                TableCell oTableCell = new TableCell();
                image.renderHtmlContent(oTableCell, new PageScripts(), false, false, false, ownerWindow);
                applyRowAttributes(oTableCell, true);
                if (oldImages.size() == aImages.size()) {
                    GuiImage oGuiImage = oldImages.get(i);
                    final String uniqueID = oGuiImage.getUniqueId();
                    table.getHtmlWriter().replaceParent(uniqueID, oTableCell);
                } else {
                    table.getHtmlWriter().genericInsertNode(table.getUniqueId() + "_contentTable",
                                                            BrowserCommandBuffer
                                                                    .joinIndices(0, getRowIndex(), 0, 0, 0), getDepth() + (i + 1), oTableCell);
                }
            }
        }
    }

    /**
     * Definiert den Eltern-Knoten
     *
     * @param parent Der Eltern-Knoten.
     */
    private void setParentNode(GuiTreeTableNode parent) {
        this.parent = parent;
    }


    @Override
    public void removeChild(final TreeNode child) {
        invalidateSize();
        // Deselection, view removal and HTML updates run only when this node is attached and the
        // child is really in its list. The child's parent and table are cleared in every case, so
        // the child ends up detached even if it was not found.
        if ((table != null) && (children != null) && (children.contains(child))) {
            table.deselectNode((GuiTreeTableNode)child, false);
            if (table.getTableView() != null) {
                table.runOnEventDispatchThread(false, new Runnable() {
                    @Override
                    public void run() {
                        table.getTableView().removeTreeRows((GuiTreeTableNode)child);
                    }
                });
            }

            boolean htmlMode = table.isHtmlMode() && areAncestorsExpanded();
            TreeNode oPreviousElement = null;
            // The child's rows are removed and its previous sibling is looked up while the child
            // still holds its parent and place in the list.
            if (htmlMode && expanded) {
                ((GuiTreeTableNode)child).removeRows();
                // vorherigen Geschwisterknoten merken
                oPreviousElement = child.getPreviousSibling();
            }

            children.remove(child);
            ((GuiTreeTableNode)child).parent = null;
            ((GuiTreeTableNode)child).table = null;
            if (table.getTableView() != null) {
                table.runOnEventDispatchThread(false, new Runnable() {
                    @Override
                    public void run() {
                        // The table's node map is cleared and rebuilt, since row positions below
                        // the removed subtree have moved.
                        table.clearNodeMap();
                        table.getTableView().onRowsChanged();
                    }
                });
            }
            // The parent row and the former previous sibling are re-rendered; leaf flags depend on
            // which sibling is last.
            if (htmlMode) {
                // update Parent
                updateNodeHtml();
                if (oPreviousElement != null) {
                    oPreviousElement.updateNodeHtml();
                }
            }
        }
        ((GuiTreeTableNode)child).parent = null;
        ((GuiTreeTableNode)child).table = null;
    }

    @Override
    public boolean isRootNode() {
        if (table != null) {
            // Only nodes the table lists as roots count; a detached node is never a root.
            return (table.indexOfRootNode(this) > -1);
        }
        return false;
    }

    @Override
    protected boolean isHtmlRendering() {
        if (table != null) {
            // A detached node never renders HTML, so the HTML branches elsewhere are skipped until
            // setTable is called.
            return table.isHtmlMode();
        }
        return false;
    }


    @Override
    public boolean removeDescendant(TreeNode node) {
        // Removes the first child equal to node at any depth, depth-first, and returns true once
        // that happens. Unlike removeChild, it leaves the removed node's parent and table as they
        // are and does not update the table view.
        if (children != null) {
            Iterator<TreeNode> it = children.iterator();
            while (it.hasNext()) {
                TreeNode child = it.next();
                if (child.equals(node)) {
                    boolean htmlMode = isHtmlRendering() && areAncestorsExpanded();
                    TreeNode oPreviousElement = null;
                    if (htmlMode && expanded) {
                        ((GuiTreeTableNode)child).removeRows();
                        // vorherigen Geschwisterknoten aktualisieren
                        oPreviousElement = child.getPreviousSibling();
                        if (oPreviousElement != null) {
                            oPreviousElement.updateNodeHtml();
                        }
                    }
                    it.remove();
                    return true;
                }
                if (child.removeDescendant(node)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getColumnWidth(int column) {
        int width = 0;
        // Gives the widest value in this subtree: column 0 uses each node's own width from
        // TreeNode, and other columns use the table's width for that column.
        if (column == 0) {
            width = super.getWidth();
        } else {
            Table t = table;
            width = t.getColumnWidth(column);
        }
        if (children != null) {
            for (TreeNode child : children) {
                int subWidth = ((GuiTreeTableNode)child).getColumnWidth(column);
                width = Math.max(subWidth, width);
            }
        }
        return width;
    }

    /**
     * Sucht nach dem Knoten mit aNode als Label oder Modellspalte und gibt dann dessen Zeilen- und Spaltennummer zurück.
     *
     * @param aNode    Das gesuchte Control.
     * @param rowIndex Der aktuelle Index in der Hierarchie, Rekursiver Aufruf.
     * @return Zeilen- und Spaltenindex oder -1-Werte (und der aktuelle Zeilenindex), wenn nicht gefunden.
     */
    public int[] findPosition(AbstractGuiControl aNode, int rowIndex) {
        // Returns {row, column}. Column 0 means aNode's topmost parent equals this label, and
        // model index + 1 means the model holds aNode. Otherwise the children of an expanded node
        // are searched. A miss returns a third entry with the last row reached: with this node at
        // row 3 and two leaf children, the first child is checked at 4 and the second at 5.
        if (aNode == null) {
            // id ungültig
            return new int[]{-1, -1};
        }
        AbstractGuiControl actualNode = aNode;

        // Wurzelelement bzw. Vaterbaum auf Referenz (== )-Gleichheit suchen:
        while (actualNode.getParent() != null) {
            actualNode = actualNode.getParent();
        }
        // = aktuelle Wurzelelement gefunden
        // unterschieden wird: Wurzel, Modellspalte, sonstige Spalten.
        if (label.equals(actualNode)) {
            return new int[]{rowIndex, 0};
        }
        int index = model.indexOf(aNode);
        if (index != -1) {
            return new int[]{rowIndex, index + 1};
        } else {
            // kein Treffer bis jetzt,
            // also schauen, ob eventuell Kinder auf der Suche liegen
            // zuerst ermitteln, ob überhaupt welche (gibt es sie/ auch sichtbar=an!?)
            if (isExpanded()) {
                if (children != null) {
                    for (TreeNode childNode : children) {
                        int[] ret = ((GuiTreeTableNode)childNode).findPosition(aNode, rowIndex + 1);
                        if (ret[1] != -1) {
                            return ret;
                        } else {
                            // Update des rowIndex
                            rowIndex = ret[2];
                        }
                    }
                }
            }
        }
        // nicht gefunden
        return new int[]{-1, -1, rowIndex};
    }


    boolean containsNode(final GuiTreeTableNode searchNode, Counter nodeCounter) {
        // Every node visited in pre-order increments nodeCounter, so on a hit it holds the count
        // up to and including searchNode. The search goes only into children whose ancestors are
        // all expanded.
        nodeCounter.increment();
        if (this.equals(searchNode)) {
            return true;
        } else {
            if (children != null) {
                for (TreeNode tn : children) {
                    if (tn.areAncestorsExpanded()) {
                        if (((GuiTreeTableNode)tn).containsNode(searchNode, nodeCounter)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    boolean containsNodeExpanded(final GuiTreeTableNode searchNode, Counter nodeCounter) {
        // Counts nodes in the same way, but goes into children only when this node's own expanded
        // flag is set.
        nodeCounter.increment();
        if (this.equals(searchNode)) {
            return true;
        } else if (children != null) {
            if (expanded) {
                for (TreeNode tn : children) {
                    if (((GuiTreeTableNode)tn).containsNodeExpanded(searchNode, nodeCounter)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    public TableRow getNodeModel() {
        return model;
    }

    public Dimension getPreferredSize2() {
        Dimension contentDim;
        if (label instanceof AbstractGuiControl) {
            // A control label uses its Swing component's preferred size; any other label is
            // measured as text in the table's font.
            contentDim = label.getSwingComponent().getPreferredSize();
        } else {
            GuiSize size = HTMLUtils.getTextDimension(table.getFont(), label.toString());
            contentDim = new Dimension(size.getWidth(), size.getHeight());
        }

        int depth = getDepth();
        ImageResource2 imgLine = DesignImage.TreeLineImage.resolveIcon();
        ImageResource2 imgPlus = DesignImage.TreePlusImage.resolveIcon();

        // The extra width is one tree-line image per depth level plus one plus image; with 16px
        // images at depth 2 that is 48px. The height is the content's height alone.
        int extraWidth = depth * imgLine.getWidth() + imgPlus.getWidth();

        return new Dimension(contentDim.width + extraWidth, contentDim.height);
    }

    protected void setModel(final TableRow m) {
        // The new model is attached, and the label is given it as table info, before the Swing
        // cells and the HTML row are refreshed from it.
        this.model = m;
        model.attachTable(table);
        if ((label != null) && (label instanceof AbstractGuiControl)) {
            label.setTableInfo(m);
        }
        if ((table != null) && (table.getTableView() != null)) {
            for (int row = 0; row < m.size(); row++) {
                table.updateCell(m, row);
            }
        }
        if (isHtmlRendering()) {
            List<Element2> renderedNode = renderNode(table.getUniqueId(), new PageScripts(), getWindow());
            // Only the first rendered element, this node's own row, replaces the row at
            // indexOfTreeNodeDeep.
            Element2 elm = renderedNode.get(0);
            getHtmlWriter().genericReplaceNode(table.getUniqueId() + "_contentTable", "",
                                                table.indexOfTreeNodeDeep(this), elm);
        }
        if (table != null) {
            table.refreshTable();
        }
    }

    public GuiTreeTableNode findNodeByModel(TableRow nodeModel) {
        // Models are matched with equals, in pre-order, and the first match is returned.
        if (model.equals(nodeModel)) {
            return this;
        }
        if (children != null) {
            for (TreeNode child : children) {
                GuiTreeTableNode ret = ((GuiTreeTableNode)child).findNodeByModel(nodeModel);
                if (ret != null) {
                    return ret;
                }
            }
        }
        return null;
    }

    @Override
    public void refreshSwing() {
        // When Swing is active, the node must be attached to a table that has a view.
        if (SwingOutputHandler.isSwingActive()) {
            table.getTableView().onTreeNodeChanged(this);
        }
        if (isHtmlRendering()) {
            updateNodeHtml();
        }
    }


}
