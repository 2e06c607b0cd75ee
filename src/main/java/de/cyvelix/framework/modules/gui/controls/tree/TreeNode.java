package de.cyvelix.framework.modules.gui.controls.tree;

import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FontSetting;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.table.GuiTreeTableNode;
import de.cyvelix.framework.modules.gui.controls.tree.swing.GuiTreeView;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.design.DesignCategory;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.event.EventListeners;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Image2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Table;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableCell;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableRow;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.markup.Doctype;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.sort.SortUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Klasse für ein Knoten-Objekt in GuiTree.<br>
 * Ein Knoten besteht aus einem Label und optional Images.<br>
 * Das Label ist ein beliebiges GuiControl (z.B. GuiLabel, GuiPanel).
 */
public class TreeNode implements Serializable {

    protected List<GuiImage> images = new ArrayListEx<GuiImage>();
    protected AbstractGuiControl label = new GuiLabel("");
    /**
     * A null list and an empty list differ: only null lets getIconSpec offer lazy expansion.
     */
    protected List<TreeNode> children;

    protected TreeNode parent;
    protected GuiTree tree;                   // NULL, wenn dieser Knoten nicht direkt in einem Tree assoziiert ist
    protected String componentId;
    protected Translator translator;
    protected boolean expanded = false;
    protected boolean selectable = true;     // Kann der Knoten im Tree ausgewählt werden?
    protected boolean sizeStale = true;
    /**
     * Valid only while sizeStale is false; updateSize recomputes it on demand.
     */
    private GuiSize preferredSize = new GuiSize(0, 0);
    /**
     * Used only while the node has no tree; see getLock.
     */
    private Object lock;
    private DefaultMutableTreeNode swingNode;
    protected GuiTreeView swingTree;      // NULL, wenn dieser Knoten nicht in einem JTree assoziiert ist
    /**
     * Cache for getComponent; set back to null whenever the label or the images change.
     */
    private GuiPanel labelPanel = null;
    private int firstVisibleIndex = 0;    // Paging: Index des ersten sichtbaren Kinds beim HTML-Rendering
    private int lastVisibleIndex = -1;    // Paging: Index des letzten sichtbaren Kinds beim HTML-Rendering
    /**
     * Positionen der Kinder, die beim letzten {@link #clearChildren()} aufgeklappt waren; {@link #restoreExpansion()}
     * klappt die Kinder an diesen Positionen wieder auf. Leer, wenn nichts wiederherzustellen ist.
     */
    private List<Integer> expandedChildPositions = new ArrayList<Integer>();

    /**
     * Standardkonstruktor<br>
     * Als Label wird ein leeres GuiLabel verwendet.
     */
    public TreeNode() {
        componentId = FrameworkUtils.uniqueComponentId(false);
    }

    /**
     * Konstruktor<br>
     * Mit einem Label (z.B. GuiLabel, GuiPanel); bei <code>null</code> wird ein leeres GuiLabel verwendet
     *
     * @param label
     */
    public TreeNode(AbstractGuiControl label) {
        this();
        if (label == null) {
            this.label = new GuiLabel("");
        } else {
            this.label = label;
        }
        applyLabelDesign();
    }

    /**
     * Konstruktor<br>
     * Mit einem Label und einem Icon
     *
     * @param label
     * @param image Icon, das vor dem Label dargestellt werden soll.
     */
    public TreeNode(AbstractGuiControl label, GuiImage image) {
        this(label);
        images.add(image);
    }

    /**
     * Konstruktor<br>
     * Mit einem Label und einer Liste von Bildern
     *
     * @param label
     * @param list  Liste von Bildern, die vor dem Label dargestellt werden sollen
     */
    public TreeNode(AbstractGuiControl label, List<GuiImage> list) {
        this(label);
        images.addAll(list);
    }

    /**
     * Konstruktor<br>
     * Mit einem Label und mehreren Bildern
     *
     * @param label
     * @param images Bilder, die vor dem Label dargestellt werden sollen
     */
    public TreeNode(AbstractGuiControl label, GuiImage... images) {
        this(label);
        for (GuiImage image : images) {
            this.images.add(image);
        }
    }

    /**
     * Konstruktor<br>
     * Mit einem Text, aus dem ein GuiLabel generiert wird
     *
     * @param text
     */
    public TreeNode(String text) {
        this(new GuiLabel(text));
    }

    /**
     * Diese Methode sorgt dafür, dass die Design-Einstellungen bezüglich der Schriftart, Schriftgröße und des Schriftstils für den Baum angewendet werden.
     */
    protected void applyLabelDesign() {
        // Only GuiLabel labels take the tree font; other controls keep their own.
        if (label instanceof GuiLabel) {
            GuiLabel guiLabel = (GuiLabel)label;
            FontSetting font = Design.getCurrent().getCategoryDesigns().get(DesignCategory.TREE);
            if (font != null) {
                guiLabel.setFontName(font.getWebName());
                guiLabel.setFontStyle(font.getStyle());
                guiLabel.setFontSize(font.getSize());
            }
        }
    }

    /**
     * Setzt den Übersetzer für dieses Objekt, seine Kinder, das Label und die Bilder
     *
     * @param translator mit Übersetzungsobjekt
     */
    protected void applyTranslation(Translator translator) {
        this.translator = translator;
        if (children != null) {
            for (TreeNode child : children) {
                child.applyTranslation(translator);
            }
        }
        if (label != null) {
            label.setTranslator(translator);
        }
        for (GuiImage img : images) {
            img.setTranslator(translator);
        }
    }

    /**
     * Aktualisiert die Tooltips von Label und Bildern, rekursiv für alle Kinder
     */
    public void refreshContent() {
        if (label != null) {
            label.refreshTooltip();
        }
        for (GuiImage img : images) {
            img.refreshTooltip();
        }
        if (children != null) {
            for (TreeNode child : children) {
                child.refreshContent();
            }
        }
    }

    public boolean isSizeStale() {
        return sizeStale;
    }

    /**
     * Every ancestor is marked stale, and only the top-level node asks the tree to measure again.
     */
    public void invalidateSize() {
        sizeStale = true;
        if (parent != null) {
            parent.invalidateSize();
            return;
        }
        if (tree != null) {
            tree.invalidateMeasure();
        }
    }

    public void renderNodeInto(String htmlId, Element2 parent, PageScripts pageScripts, GuiWindow cellOwner) {
        for (Element2 elem : renderNode(htmlId, pageScripts, cellOwner)) {
            parent.addChild(elem);
        }
    }

    /**
     * Alle Elemente dieses TreeNodes und seiner Kinder werden gerendert
     *
     * @param htmlId
     * @param pageScripts
     * @param cellOwner
     * @return Elemente dieses TreeNodes und seiner Kinder
     */
    public List<Element2> renderNode(String htmlId, PageScripts pageScripts, GuiWindow cellOwner) {
        // Markup:
        // <tr>                     // wrapper_row
        //   <td>                   // wrapper_cell
        //     <table>              // tree_row
        //       <tr>               // node_row
        //         <td>             // spacer (Anz: depth)
        //         <td>             // place_holder
        //         <td>             // optional icon (Anz: icons.size)
        //         <td>             // optional label
        //       </tr>
        //     </table>
        //   </td>
        // </tr>

        List<Element2> retVal = new ArrayList<Element2>();
        TableRow wrapperRow = new TableRow();      // Jeder TreeNode wird in eine eigene Tabellenzeile gepackt
        retVal.add(wrapperRow);
        TableCell wrapperCell = new TableCell();
        wrapperCell.setAttribute("align", "left");
        wrapperRow.addChild(wrapperCell);
        Element2 treeRow = new Table(0, 0).setAttribute("class", "guitreenode");
        wrapperCell.addChild(treeRow);
        TableRow nodeRow = new TableRow();
        treeRow.addChild(nodeRow);

        // Depth-Spacer einfügen
        int depth = getDepth();
        // The flags are ordered from the top level down and there are depth + 1 of them. The
        // spacers use only the first depth entries, one per ancestor level.
        List<Boolean> parentNodesDepth = collectLeafFlags(new ArrayList<Boolean>());
        int height = getRowHeight();
        boolean isTabletMode = AppContext.getInstance().isRestricted();
        boolean touchEmulated = isTouchEmulated();

        for (int i = 0; i < depth; i++) {                    // für jede Ebene eine Spalte: Einrückung des Baums
            TableCell spacer = new TableCell();
            nodeRow.addChild(spacer);
            Image2 img = new Image2();
            if (Doctype.isHtml5()) {
                img.setAttribute("class", "guitreenodeimage");
                if (touchEmulated) {
                    img.setAttribute("touchemulation", "true");
                }
            }
            int widthImagePlus = 0;
            if (isTabletMode) {
                // The line image is scaled to the row height, keeping its aspect ratio; integer
                // division truncates. Example: height 24 and a 10x20 image give 24 * 10 / 20 = 12.
                widthImagePlus = height * DesignImage.TreeLineImageBig.resolveIcon().getWidth() / DesignImage.TreeLineImageBig.resolveIcon().getHeight();
            } else {
                widthImagePlus = height * DesignImage.TreeLineImage.resolveIcon().getWidth() / DesignImage.TreeLineImage.resolveIcon().getHeight();
            }
            // A true flag means the ancestor at this level has a following sibling, so the
            // vertical line continues. Otherwise the spacer is blank.
            if (parentNodesDepth.get(i)) {
                if (isTabletMode) {
                    img.setAttribute("src", DesignImage.TreeLineImageBig.resolveIcon().getUrl());
                    img.setStyle("width", Math.max(widthImagePlus, DesignImage.TreeLineImageBig.resolveIcon().getWidth()) + "px");
                    img.setStyle("height", Math.max(height, DesignImage.TreeLineImageBig.resolveIcon().getHeight()) + "px");
                } else {
                    img.setAttribute("src", DesignImage.TreeLineImage.resolveIcon().getUrl());
                    img.setStyle("width", Math.max(widthImagePlus, DesignImage.TreeLineImage.resolveIcon().getWidth()) + "px");
                    img.setStyle("height", Math.max(height, DesignImage.TreeLineImage.resolveIcon().getHeight()) + "px");
                }
            } else {
                img.setAttribute("src", DesignImage.TreeSpaceImage.resolveIcon().getUrl());
                img.setStyle("width", Math.max(widthImagePlus, DesignImage.TreeSpaceImage.resolveIcon().getWidth()) + "px");
                img.setStyle("height", Math.max(height, DesignImage.TreeSpaceImage.resolveIcon().getHeight()) + "px");
            }
            spacer.setAttribute("class", "guitreenode_spacer");
            if (touchEmulated) {
                spacer.setAttribute("touchemulation", "true");
            }
            spacer.addChild(img);
        }

        // Platzhalterspalte einfügen
        TableCell placeholder = new TableCell();
        placeholder.setAttribute("align", "left");
        placeholder.setAttribute("class", "guitreenode_toggler");
        if (touchEmulated) {
            placeholder.setAttribute("touchemulation", "true");
        }
        nodeRow.addChild(placeholder);
        Image2 img = new Image2();
        if (Doctype.isHtml5()) {
            img.setAttribute("class", "guitreenodeimage");
            if (touchEmulated) {
                img.setAttribute("touchemulation", "true");
            }
        }
        ImageResource2 icon = getIconSpec(isTabletMode);
        int widthImageSpec = 0;
        int heightImageSpec = 0;
        // Example: row height 24 and a 16x16 icon give width max(24 * 16 / 16, 16) = 24 and height
        // 24.
        if (icon != ImageResource2.getErrorImage()) {
            widthImageSpec = Math.max(height * icon.getWidth() / icon.getHeight(), icon.getWidth());
            heightImageSpec = Math.max(height, icon.getHeight());
        }
        img.setAttribute("src", icon.getUrl()).setStyle("width", widthImageSpec + "px").setStyle("height", heightImageSpec + "px");
        boolean async = true;
        String jsFunctionName = (expanded) ? "dwAjaxTreeNodeCollapse" : "dwAjaxTreeNodeExpansion";
        // htmlId is passed as the tree id and componentId identifies this node. The handler
        // matches the current state, and updateNodeHtml swaps it when the state changes.
        img.addScriptAttribute("onclick", jsFunctionName + "(event, '" + htmlId + "', '" + componentId + "', '', " + async + ");");
        placeholder.addChild(img);

        // optionale Bilder einfügen
        for (GuiImage image : images) {
            TableCell imgCell = new TableCell();
            nodeRow.addChild(imgCell);
            image.renderHtmlContent(imgCell, pageScripts, false, false, false, cellOwner);
            applyRowAttributes(imgCell, true);
        }

        // den Label-Teil des Nodes rendern
        TableCell labelCell = renderLabelRow(height, pageScripts, cellOwner);
        if (labelCell != null) {
            nodeRow.addChild(labelCell);
        }

        // Kinder rendern
        if (expanded && (children != null)) {
            // With paging, only the current page of children is rendered. The page end is computed
            // on the first render.
            if ((tree != null) && (tree.pageSize != -1)) {
                if (lastVisibleIndex == -1) {
                    lastVisibleIndex = computeLastVisible(firstVisibleIndex);
                }
                retVal.addAll(renderVisibleChildren(pageScripts, cellOwner));
            } else {
                for (TreeNode child : children) {
                    retVal.addAll(child.renderNode(htmlId, pageScripts, cellOwner));
                }
            }
        }
        return retVal;
    }

    /**
     * Entspricht {@link GuiTree#isTouchEmulation()}; <code>false</code> ohne Tree
     */
    private boolean isTouchEmulated() {
        if (tree != null) {
            return tree.isTouchEmulation();
        }
        return false;
    }

    /**
     * Liefert die Höhe des Node-Labels und stellt sie für das Rendern des Trees bereit.
     */
    protected int getRowHeight() {
        int heightLabel = 0;
        if (label != null) {
            heightLabel = label.getLayoutHeight();
        }
        // In restricted mode the row is at least the line height.
        if (AppContext.getInstance().isRestricted()) {
            heightLabel = Math.max(heightLabel, AppContext.getInstance().getLineHeight());
        }
        return heightLabel;
    }

    /**
     * Label wird für Html-Rendering erzeugt
     *
     * @param heightRow
     * @param pageScripts
     * @param cellOwner
     * @return Zelle mit dem Label oder <code>null</code>, wenn es kein Label gibt
     */
    protected TableCell renderLabelRow(int heightRow, PageScripts pageScripts, GuiWindow cellOwner) {
        if (label != null) {
            TableCell labelCell = new TableCell();
            if (label != null) {
                AbstractGuiControl lbl = label;
                lbl.renderHtmlContent(labelCell, pageScripts, false, false, false, cellOwner);

                // Example: a 100 px label gives a 102px cell.
                String maxLabelWidth = lbl.getLayoutWidth() + 2 + "px";
                labelCell.setStyle("width", maxLabelWidth);
                if (lbl.isType("panel")) {
                    if (labelCell.getChildCount() > 0) {
                        labelCell.getChild(0).setStyle("background-color", "transparent");
                        // A panel label is moved up by half its height, or by half the row height
                        // if the row is taller, then down by 2 px. Example: label 20 and row 30
                        // give -15 + 2 = -13px.
                        int marginV = -lbl.getLayoutHeight() / 2;
                        if (heightRow > lbl.getLayoutHeight()) {
                            marginV = -(heightRow / 2);
                        }
                        labelCell.getChild(0).setStyle("margin-top", (marginV + 2) + "px");
                        labelCell.getChild(0).setStyle("width", maxLabelWidth);
                        labelCell.getChild(0).setStyle("height", heightRow + "px");
                    }
                }
            }
            if (heightRow > 0) {
                labelCell.setStyle("height", heightRow + "px");
            }
            applyRowAttributes(labelCell, false);
            return labelCell;
        }
        return null;
    }

    /**
     * Berechnet den Index des letzten sichtbaren Kinds einer Seite
     *
     * @param indexFirstVisibleChild
     * @return Index des letzten sichtbaren Kinds
     */
    private int computeLastVisible(int indexFirstVisibleChild) {
        // Example: first 20, page size 10, 25 children gives min(30, 25) - 1 = 24. With no
        // children the result is -1.
        return Math.min(indexFirstVisibleChild + tree.pageSize, children.size()) - 1;
    }

    /**
     * Berechnet den Index des ersten sichtbaren Kinds einer Seite
     *
     * @param indexLastVisibleChild
     * @return Index des ersten sichtbaren Kinds
     */
    private int computeFirstVisible(int indexLastVisibleChild) {
        // Example with page size 10: a last index of 19 gives 10, and a last index of 4 gives
        // max(-5, 0) = 0.
        return Math.max(indexLastVisibleChild - tree.pageSize + 1, 0);
    }

    /**
     * Blättert vorwärts
     */
    public void pageDown() {
        // The old page's rows are cleared before the bounds change, because clearVisibleRows takes
        // its range from the current page. Example with page size 10: first 10 becomes 20, and the
        // last becomes min(30, size) - 1.
        if ((J2eeOutput.isJ2eeActive()) && (tree.pageSize != -1)) {
            if (isHtmlRendering()) {
                clearVisibleRows();
            }
            firstVisibleIndex += tree.pageSize;
            lastVisibleIndex = computeLastVisible(firstVisibleIndex);
            if (isHtmlRendering()) {
                renderVisibleRows();
            }
        }
    }

    /**
     * Blättert rückwärts, höchstens bis zum ersten Kind
     */
    public void pageUp() {
        if ((J2eeOutput.isJ2eeActive()) && (tree.pageSize != -1)) {
            if (isHtmlRendering()) {
                clearVisibleRows();
            }
            // Going back never moves before the first child.
            firstVisibleIndex = Math.max(firstVisibleIndex - tree.pageSize, 0);
            lastVisibleIndex = computeLastVisible(firstVisibleIndex);
            if (isHtmlRendering()) {
                renderVisibleRows();
            }
        }
    }

    /**
     * Rendert die sichtbaren Kinder sowie bei Bedarf die Paging-Buttons, siehe {@link #renderPagingButton(String, int, int, String)}
     *
     * @param pageScripts
     * @param cellOwner
     */
    private List<Element2> renderVisibleChildren(PageScripts pageScripts, GuiWindow cellOwner) {
        List<Element2> retVal = new ArrayList<Element2>();
        if (children == null) {                                                          // keine Kinder
            return retVal;
        }
        if (firstVisibleIndex > 0) {
            int idxLast = firstVisibleIndex - 1;
            // Example: the page starts at 10, so the button covers indices 0 to 9 and reads 1 to
            // 10.
            retVal.add(renderPagingButton("!!Vorherige ({0} bis {1})", computeFirstVisible(idxLast), idxLast, "previousButton"));
        }
        for (int childIndex = firstVisibleIndex; childIndex < lastVisibleIndex + 1; childIndex++) {
            TreeNode child = children.get(childIndex);
            retVal.addAll(child.renderNode(tree.getUniqueId(), pageScripts, cellOwner));
        }
        if (lastVisibleIndex < children.size() - 1) {
            int idxFirst = lastVisibleIndex + 1;
            // Example: page size 10, page ending at 9, 25 children; the button covers indices 10
            // to 19 and reads 11 to 20.
            retVal.add(renderPagingButton("!!N\u00e4chste ({0} bis {1})", idxFirst, computeLastVisible(idxFirst), "nextButton"));
        }
        return retVal;
    }

    /**
     * Löscht die sichtbaren Kinder aus dem DOM-Tree
     */
    private void clearVisibleRows() {
        if (isHtmlRendering()) {
            BrowserCommandBuffer wr = getHtmlWriter();
            if ((tree != null) && (tree.pageSize != -1)) {
                synchronized (getLock()) {
                    // The range runs from the row right below this node, which is also where a
                    // previous button sits, to the last row of the last visible child's subtree.
                    // It takes one more row for the next button when more children follow.
                    int start = getRowIndex() + 1;
                    int end = children.get(lastVisibleIndex).getRowIndex() + children.get(lastVisibleIndex).getRenderedRowCount();
                    if (lastVisibleIndex < children.size() - 1) {
                        end = end + 1;                                     // + "next"-Button
                    }
                    // Rows are removed from the highest index down, so each removal leaves the
                    // indices of the rows still to remove unchanged.
                    for (int row = end; row >= start; row--) {
                        wr.genericRemoveNode(tree.getUniqueId(), BrowserCommandBuffer.joinIndices(0), row);   // rowIndex abwärts (!) löschen
                    }
                }
            }
        }
    }

    /**
     * Fügt die sichtbaren Kinder in den DOM-Tree ein
     */
    private void renderVisibleRows() {
        if (isHtmlRendering()) {
            BrowserCommandBuffer wr = getHtmlWriter();
            if ((tree != null) && (tree.pageSize != -1)) {
                synchronized (getLock()) {
                    PageScripts pgScrpts = new PageScripts();
                    List<Element2> elementsRow = renderVisibleChildren(pgScrpts, tree.getOwnerWindow());
                    int rowIndex = getRowIndex();
                    for (int rowCounter = 0; rowCounter < elementsRow.size(); rowCounter++) {
                        Element2 element = elementsRow.get(rowCounter);
                        // Rows are inserted in ascending order right after this node's row, so
                        // each one lands after the row inserted before it.
                        wr.genericInsertTableRow(tree.getUniqueId(), BrowserCommandBuffer.joinIndices(0), rowIndex + rowCounter + 1, element);  // rowIndex aufwärts (!) einfügen
                    }
                    wr.queueUpdate(pgScrpts);
                }
            }
        }
    }

    /**
     * Rendert einen Paging-Button 'vorherige Seite' bzw. 'nächste Seite'<br>
     * Der neu erzeugte Button verlinkt sich mit einem AJAX-Aufruf zur TreeNode Instanz.
     *
     * @param pagingButtonText   Button-Beschriftung, die übersetzt wird
     * @param firstChildToRender Index des ersten im Paging-Button genannten Kinds
     * @param lastChildToRender  Index des letzten im Paging-Button genannten Kinds
     * @param buttonId
     */
    private TableRow renderPagingButton(String pagingButtonText, int firstChildToRender, int lastChildToRender, String buttonId) {
        TableRow wrapperRow = new TableRow();      // Jeder Button wird in eine eigene Tabellenzeile gepackt
        TableCell wrapperCell = new TableCell();
        wrapperCell.setAttribute("align", "left");
        wrapperRow.addChild(wrapperCell);
        Element2 treeRow = new Table(0, 0).setAttribute("class", "guitreenode");
        wrapperCell.addChild(treeRow);
        TableRow nodeRow = new TableRow();
        treeRow.addChild(nodeRow);

        // Depth-Spacer einfügen
        int depth = getDepth();
        List<Boolean> parentNodesDepth = collectLeafFlags(new ArrayList<Boolean>());
        for (int i = 0; i < depth; i++) {                    // für jede Ebene eine Spalte: Einrückung des Baums
            TableCell spacer = new TableCell();
            nodeRow.addChild(spacer);
            Image2 img = new Image2();
            if (parentNodesDepth.get(i)) {
                img.setAttribute("src", DesignImage.TreeLineImage.resolveIcon().getUrl());
                img.setStyle("width", DesignImage.TreeLineImage.resolveIcon().getWidth() + "px");
                img.setStyle("height", DesignImage.TreeLineImage.resolveIcon().getHeight() + "px");
            } else {
                img.setAttribute("src", DesignImage.TreeSpaceImage.resolveIcon().getUrl());
                img.setStyle("width", DesignImage.TreeSpaceImage.resolveIcon().getWidth() + "px");
                img.setStyle("height", DesignImage.TreeSpaceImage.resolveIcon().getHeight() + "px");
            }
            spacer.addChild(img);
        }

        // Platzhalterspalte einfügen
        TableCell placeholder = new TableCell();
        nodeRow.addChild(placeholder);
        Image2 img = new Image2();
        DesignImage iconSpec;
        if (isLastSibling()) {
            iconSpec = DesignImage.TreeSpaceImage;
        } else {
            iconSpec = DesignImage.TreeLineImage;
        }
        img.setAttribute("src", iconSpec.resolveIcon().getUrl());
        img.setStyle("width", iconSpec.resolveIcon().getWidth() + "px");
        img.setStyle("height", iconSpec.resolveIcon().getHeight() + "px");
        placeholder.addChild(img);

        // Buttontext
        TableCell buttonCell = new TableCell();
        buttonCell.setAttribute("align", "left");
        // insertChild and removeChild use this id to change the button's text or remove it.
        buttonCell.setAttribute("id", componentId + "_" + buttonId);
        nodeRow.addChild(buttonCell);
        String txt = tree.translate2(pagingButtonText);
        MessageFormat mf = new MessageFormat(txt);
        // Indices are zero-based; the button shows them one-based.
        buttonCell.addText(mf.format(new Object[]{firstChildToRender + 1, lastChildToRender + 1}));
        addAjaxClick(buttonCell, buttonId);
        return wrapperRow;
    }

    /**
     * Fügt der (Button)-Zelle einen JS-Click-Handler hinzu, der bei OnClick einen AJAX-Request zum Tree-Element absendet.
     *
     * @param buttonCell
     * @param buttonId
     */
    private void addAjaxClick(TableCell buttonCell, String buttonId) {
        // EventProperties, die von JS einzulesen sind, in einem String verpacken
        Properties onClickProperties = new Properties();
        // No event properties are sent; the button id alone identifies the click.
        String jsSavedEventProperties = StringUtil.propertiesToString(onClickProperties, "=", "@DWSUB@");
        // Parameter für dwAjaxButtonOnClick(e, guiId, componentId, jsSavedEventProperties, asyncMode);
        buttonCell.addPropertyRaw("onclick",
                                  "dwAjaxButtonOnClick(event, '" + tree.getUniqueId() + "', '" + componentId + "_" + buttonId + "', '" + jsSavedEventProperties + "', "
                                  + true + ");");
        buttonCell.addScriptAttribute("onclick", "dwFrameworkPreventDefaultBehaviour(event);");
    }

    /**
     * Liefert den Zeilen-Offset dieses Objekts innerhalb der gerenderten Kinder seines Eltern-TreeNodes.<br>
     * -1, wenn dieses Objekt auf der aktuellen Seite seines Eltern-TreeNodes nicht sichtbar ist.
     */
    private int getRowOffset() {
        // The offset counts the rows before this node inside its parent's block: the previous
        // button row when the page does not start at 0, then one row per earlier page child plus
        // that child's rendered rows. Example: the page starts at 10 and this node is child 12,
        // with siblings 10 and 11 collapsed, so the offset is 1 + 1 + 1 = 3.
        if (parent != null) {
            int idx = 0;
            int thisIndex = parent.children.indexOf(this);
            // A lastVisibleIndex of -1 means the page end has not been computed yet, so it is not
            // used as an upper bound.
            if ((thisIndex < parent.firstVisibleIndex)
                || ((parent.lastVisibleIndex != -1) && (thisIndex > parent.lastVisibleIndex))) {
                return -1;
            }
            if (parent.firstVisibleIndex > 0) {
                idx++;          // "Vorherige"-Button
            }
            for (int page = parent.firstVisibleIndex; page < thisIndex; page++) {
                idx = idx + parent.children.get(page).getRenderedRowCount() + 1;    // + 1 wegen der jeweiligen Zeile des Kinds
            }
            return idx;
        } else {
            return tree.getNodeOffset(this);
        }
    }

    /**
     * Setzt Ausrichtung, Selektions-Klasse und die Click-Handler einer Zelle des Knotens
     *
     * @param cell
     * @param isImageNode wenn <code>true</code> handelt es sich um eine Bild-Zelle und nicht um das Label
     */
    protected void applyRowAttributes(TableCell cell, boolean isImageNode) {
        cell.setAttribute("align", "left");
        if (!isImageNode) {
            // The tree must be set, because the cell's class reflects whether this node is
            // selected.
            String class_ = tree.selectedNodes.contains(this) ? "guitree_active" : "guitree_inactive";
            cell.setAttribute("class", class_);
            if (isTouchEmulated()) {
                cell.setAttribute("touchemulation", "true");
            }
        } else {
            cell.setStyle("padding-right", "2px");
        }
        // The selection request is sent synchronously, and the default click request after it
        // asynchronously.
        boolean asyncMode = false;
        cell.addScriptAttribute("onclick",
                                "dwAjaxTreeNodeSelection(event, '" + tree.getUniqueId() + "', '" + componentId + "', '', " + asyncMode + ");"
                                    + "dwAjaxDefaultOnClick(event, '" + tree.getUniqueId() + "', '" + componentId + "', '', true);");
        cell.addScriptAttribute("ondblclick", "dwAjaxDefaultOnDblClick(event, '" + tree.getUniqueId() + "', '" + tree.getUniqueId() + "', '', true);");
    }

    /**
     * Liefert das Expansions-Icon des Knotens.
     *
     * @param bigIcon
     */
    public ImageResource2 getIconSpec(boolean bigIcon) {
        if (tree != null) {
            // The error image stands for "no icon". The renderers then set its width and height to
            // 0.
            if (isRootNode() && (!tree.getShowRootHandles())) {
                return ImageResource2.getErrorImage();  // kein Icon, wenn dies der Wurzelknoten ist und keine Wurzel-Handles angezeigt werden sollen.
            }
        }

        boolean hasChildren = hasChildren();
        GuiTree tree = this.tree;
        if (tree != null) {
            EventListeners listeners = tree.getEventDispatcher();
            // A node whose children list is still null shows a plus icon when the tree has
            // treeWillExpand listeners, so children can be loaded on expand. An empty list from
            // ensureChildren makes the node show as a leaf instead.
            if ((listeners != null) && (listeners.hasListeners("treeWillExpandEvent")) && (children == null)) {
                hasChildren = true;
            }
        }
        if (hasChildren) {
            if (expanded) {
                if (isLastSibling()) {
                    return bigIcon ? DesignImage.TreeMinusLastImageBig.resolveIcon() : DesignImage.TreeMinusLastImage.resolveIcon();
                } else {
                    return bigIcon ? DesignImage.TreeMinusNotLastImageBig.resolveIcon() : DesignImage.TreeMinusNotLastImage.resolveIcon();
                }
            } else {
                if (isLastSibling()) {
                    return bigIcon ? DesignImage.TreePlusLastImageBig.resolveIcon() : DesignImage.TreePlusLastImage.resolveIcon();
                } else {
                    return bigIcon ? DesignImage.TreePlusNotLastImageBig.resolveIcon() : DesignImage.TreePlusNotLastImage.resolveIcon();
                }
            }
        } else {
            if (isLastSibling()) {
                return bigIcon ? DesignImage.TreeLineLastImageBig.resolveIcon() : DesignImage.TreeLineLastImage.resolveIcon();
            } else {
                return bigIcon ? DesignImage.TreeLineNotLastImageBig.resolveIcon() : DesignImage.TreeLineNotLastImage.resolveIcon();
            }
        }
    }

    /**
     * Prüft, ob dieses Objekt ein Blatt ist, d.h. keine Kinder besitzt.
     *
     * @return <code>true</code> wenn keine Kinder vorhanden sind
     */
    public boolean isLeaf() {
        return getChildCount() == 0;
    }

    /**
     * Bestimmt, ob dieses Objekt das letzte Kind seines Elternobjekts ist.
     *
     * @return <code>true</code> wenn ja
     */
    public boolean isLastSibling() {
        // Top-level nodes ask the tree. Below that, position is found with indexOf, so equals
        // decides which entry counts.
        if (parent == null) {       // Knoten auf oberster Ebene
            return tree.isLastNode(this);
        }
        return parent.children.indexOf(this) == (parent.children.size() - 1);
    }

    public boolean isFirstSibling() {
        if (parent == null) {       // Knoten auf oberster Ebene
            return tree.isFirstNode(this);
        }
        return parent.children.indexOf(this) == 0;
    }

    /**
     * Liefert den Key der Label-Zelle dieses Objekts im Document.
     */
    public String getRowKey() {
        // Markup:
        // <tr>                     // wrapper_row (0)
        //   <td>                   // wrapper_cell (0)
        //     <table>              // tree_row (0)
        //       <tr>               // node_row  (0)
        int length = getDepth() + 1 + images.size();
        // The key path is: section 0, wrapper row at the row index, wrapper cell, inner table,
        // node row, then the label cell. Example: depth 2 with one image gives cell 2 + 1 + 1 = 4
        // (spacers 0 and 1, toggler 2, image 3).
        return BrowserCommandBuffer.joinIndices(0, getRowIndex(), 0, 0, 0, length);
    }

    /**
     * Nur für das Update des Icons
     *
     * @return Key des Expansions-Icons oder <code>null</code>, wenn der Knoten nicht gerendert ist
     */
    protected String getRowUpdateKey() {
        // Markup:
        // <tr>                     // wrapper_row (0)
        //   <td>                   // wrapper_cell (0)
        //     <table>              // tree_row (0)
        //       <tr>               // node_row  (0)
        //         <td>             // spacer (0) (Anz: depth)
        //         <td>             // place_holder (depth)
        int depth = getDepth();
        int rowIndex = getRowIndex();
        if ((rowIndex != -1) && isHtmlRendering()) {
            // The key points to cell depth of the node row, which is the toggler, and then to its
            // child 0, the icon. It is null when the node has no rendered row or its tree is not
            // drawn in the browser (no writer), and updateNodeHtml then does nothing.
            return BrowserCommandBuffer.joinIndices(0, rowIndex, 0, 0, 0, depth, 0);
        }
        return null;
    }

    /**
     * Liefert den Key, der das oberste Tabellenelement im Document umfasst.
     */
    protected String getParentKey() {
        // The whole tree is one flat table under key "0". Every node, its descendants and its
        // paging buttons are consecutive rows, and nesting shows only through the spacer cells.
        return "0";
    }

    /**
     * Liefert das Label-Control dieses TreeNode-Objekts.
     */
    public AbstractGuiControl getLabel() {
        return label;
    }

    /**
     * Liefert die Bild-Controls dieses TreeNode-Objekts (nicht änderbar).
     */
    public List<GuiImage> getImages() {
        return Collections.unmodifiableList(images);
    }

    /**
     * Liefert das GuiImage-Control dieses TreeNode-Objekts an den angegebenen Koordinaten
     *
     * @param level
     * @param x
     * @param y
     * @return Bild oder <code>null</code>
     */
    public GuiImage getImageAt(int level, int x, int y) {
        // Each level below the first is indented by the plus icon width plus 3 px. Example: a 16
        // px icon at level 3 gives 2 * 19 = 38.
        int width = (DesignImage.TreePlusImage.resolveIcon().getWidth() + 3) * (level - 1);
        for (GuiImage image : images) {
            int minX = image.getSwingComponent().getX() + width;
            int maxX = minX + image.getSwingComponent().getWidth();
            int maxY = image.getSwingComponent().getHeight();
            if ((x > minX) && (x < maxX) & (y < maxY)) {
                return image;
            }
        }
        return null;
    }

    /**
     * Liefert das Control im Label, das an den angegebenen Koordinaten liegt.
     *
     * @param c
     * @param level
     * @param x
     * @param y
     * @return Control oder <code>null</code>
     */
    public AbstractGuiControl getLabelAt(Component c, int level, int x, int y) {
        if (getLabel() == null) {
            return null;
        }
        // x is moved into label coordinates by removing the indentation and the width of every
        // image in front of the label.
        int width = x - (DesignImage.TreePlusImage.resolveIcon().getWidth() + 3) * (level - 1);
        for (GuiImage image : images) {
            width -= image.getImage().getWidth();
        }
        MouseEvent me = new MouseEvent(c, 0, 0L, 0, width, y, 0, false);
        return SwingEventBinder.findTargetControl(getLabel(), me);
    }

    /**
     * Setzt das Label dieses TreeNode-Objekts.<br>
     * Das alte Label wird beim Tree abgemeldet, das neue angemeldet; bei <code>null</code> wird ein leeres GuiLabel verwendet.
     *
     * @param label
     */
    public void setLabel(AbstractGuiControl label) {
        if (label == null) {
            label = new GuiLabel("");
        }

        // altes Label beim Tree abmelden
        if ((tree != null) && (this.label != null)) {
            String childLabelId = this.label.getUniqueId();
            tree.unregisterControlById(childLabelId);
        }

        this.label = label;
        applyLabelDesign();

        // neues Label beim Tree anmelden
        if ((tree != null) && (this.label != null)) {
            tree.registerControl(label);
            this.label.setEventHandler(tree);
        }

        if (this.label != null) {
            this.label.setTranslator(translator);
        }

        if (swingTree != null) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    swingTree.getModel().valueForPathChanged(getTreePath(), TreeNode.this);
                }
            });
        }

        if ((tree != null) && isHtmlRendering() && isVisible()) {
            PageScripts pageScripts = new PageScripts();
            TableCell labelCell = renderLabelRow(getRowHeight(), pageScripts, tree.findOwnerWindow());
            // The label cell sits at depth + images + 1 in the node row. Example: depth 1 with 2
            // images gives index 4.
            tree.getHtmlWriter().genericReplaceNode(tree.getUniqueId(), BrowserCommandBuffer.joinIndices(0, getRowIndex(), 0, 0, 0),
                                                    getDepth() + images.size() + 1, labelCell);
        }

        // The cached panel still holds the old label and images, so it is dropped and rebuilt by
        // getComponent.
        if (labelPanel != null) {
            labelPanel = null;
        }
    }

    /**
     * Ersetzt die Bilder dieses TreeNode-Objekts durch das angegebene Bild.
     *
     * @param image
     */
    public void addImage(GuiImage image) {
        List<GuiImage> listImages = new ArrayListEx<GuiImage>();
        listImages.add(image);
        setImages(listImages);
    }

    /**
     * Setzt die Liste der Bild-Controls dieses TreeNode-Objekts.
     *
     * @param newImages
     */
    public void setImages(List<GuiImage> newImages) {
        // The images count as unchanged when both lists hold the same images, regardless of order
        // or duplicates.
        if (newImages.containsAll(images) && images.containsAll(newImages)) {
            return;
        }
        invalidateSize();
        List<GuiImage> oldImages = images;
        // The given list is kept as it is, so later changes the caller makes to it affect this
        // node.
        images = newImages;
        if (tree != null) {
            for (GuiImage oldImg : oldImages) {
                tree.unregisterControl(oldImg);
            }
            for (GuiImage newImage : newImages) {
                newImage.setEventHandler(tree);
                tree.registerControl(newImage);
            }
        }
        for (GuiImage newImg : newImages) {
            newImg.setTranslator(translator);
        }
        if ((tree != null) && (swingTree != null)) {
            refreshSwing();
        }

        if ((tree != null) && isHtmlRendering() && isVisible()) {    // nur sichtbare Knoten müssen im DOM angepasst werden
            synchronized (getLock()) {
                int rowIndex = getRowIndex();
                GuiWindow ownerWindow = tree.findOwnerWindow();
                BrowserCommandBuffer wr = tree.getHtmlWriter();

                // When the number of images changes, every old image cell is removed at depth + 1,
                // because each removal moves the next one into that position. New cells then go to
                // depth + 1 + idx.
                if (oldImages.size() != images.size()) {         // Anzahl der Bilder verändert
                    for (int idx = 0; idx < oldImages.size(); idx++) {
                        wr.genericRemoveNode(tree.getUniqueId(), BrowserCommandBuffer.joinIndices(0, rowIndex, 0, 0, 0), getDepth() + 1); // + 1 um die Platzhalter-Spalte zu überspringen
                    }
                }
                for (int idx = 0; idx < images.size(); idx++) {
                    GuiImage newImg = images.get(idx);
                    TableCell imgCell = new TableCell();
                    newImg.renderHtmlContent(imgCell, new PageScripts(), false, false, false, ownerWindow);
                    applyRowAttributes(imgCell, true);

                    if (oldImages.size() == images.size()) {
                        // gleiche Anzahl: altes Bild über seine Id im DOM ersetzen
                        GuiImage oldImg = oldImages.get(idx);
                        // With the same number of images, each old cell is found by the old
                        // image's id and replaced in place.
                        wr.replaceParent(oldImg.getUniqueId(), imgCell);
                    } else {
                        // andere Anzahl: neues Bild an der passenden Position einfügen
                        wr.genericInsertNode(tree.getUniqueId(), BrowserCommandBuffer.joinIndices(0, rowIndex, 0, 0, 0), getDepth() + (idx + 1), imgCell);
                    }
                }
            }
        }
        if (labelPanel != null) {
            labelPanel = null;
        }
    }

    /**
     * Hängt einen Knoten ans Ende der Kinder dieses TreeNodes.
     *
     * @param child
     * @see #insertChild(TreeNode, int)
     */
    public void addChild(TreeNode child) {
        insertChild(child, getChildCount());
    }

    /**
     * Fügt ein Knoten-Objekt als Kind ein.<br>
     * Falls das Kind bereits ein Elternobjekt besitzt, wird es dort entfernt.
     *
     * @param child
     * @param index
     */
    public void insertChild(final TreeNode child, final int index) {
        synchronized (getLock()) {
            // Inserting a node into itself is logged and ignored.
            if (child == this) {
                Logger2.getInstance();
                Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Child cannot be added to itself");
                return;
            }

            invalidateSize();

            // The child is first detached from any previous parent, including its rows and Swing
            // node.
            if (child.parent != null) {
                child.parent.removeChild(child);
            }
            if (children == null) {
                children = new ArrayListEx<TreeNode>();
            }
            // These flags are evaluated before the add, against the old children count.
            // nodeAddedBefore means the page ended at the last child and still had room.
            // nodeAddedToSeen means a full page ended at the last child. nodeAddedToOppositeEdge
            // means children already extend beyond the page, by at most one page.
            boolean nodeAddedToSeen = false;
            boolean nodeAddedToOppositeEdge = false;
            boolean nodeAddedBefore = false;
            if ((J2eeOutput.isJ2eeActive()) && (tree != null) && (tree.pageSize != -1) && (lastVisibleIndex != -1)) {
                if (lastVisibleIndex == (children.size() - 1)) {             // bisher war das letzte Kind sichtbar
                    // Example: page size 10, page 0 to 6 of 7 children. 7 < 10, so
                    // lastVisibleIndex becomes 7 and the new child joins the page.
                    if ((lastVisibleIndex - firstVisibleIndex + 1) < tree.pageSize) {       // es gibt noch Platz auf der Seite
                        nodeAddedBefore = true;
                        lastVisibleIndex++;
                    } else {
                        nodeAddedToSeen = true;              // Seite ist voll, es wird ein "Nächste"-Button benötigt
                    }
                } else {
                    // Example: 15 children with the page ending at 9 gives 15 - 9 = 6. That is
                    // between 2 and the page size, so only the next button's text changes.
                    if ((children.size() - lastVisibleIndex) > 1 && ((children.size() - lastVisibleIndex) <= tree.pageSize)) {
                        nodeAddedToOppositeEdge = true;          // Text des "Nächste"-Buttons anpassen
                    }
                }
            }
            children.add(index, child);
            child.parent = this;

            if (tree != null) {
                child.setTree(tree);
                tree.registerNode(child);
                child.registerLabel(true);
            }

            if (swingTree != null) {
                child.setSwingTree(swingTree);
            }

            if ((tree != null) && isHtmlRendering()) {
                if (tree.pageSize != -1) {
                    // When the list was empty before, the child is rendered first and only then
                    // are the page bounds computed for the new list.
                    if (children.size() == 1) {                 // Einfügen des ersten Kinds
                        renderChildInsertion(child);
                        lastVisibleIndex = computeLastVisible(firstVisibleIndex);
                    }
                    if (lastVisibleIndex != -1) {
                        if (nodeAddedBefore) {
                            renderChildInsertion(child);
                        } else if (nodeAddedToSeen) {
                            int rowIndexBefore = children.get(lastVisibleIndex).getRowIndex() + children.get(lastVisibleIndex).getRenderedRowCount();
                            // The new button names only the new child. Example: the page ends at
                            // index 9 and the new child is index 10, so the button reads 11 to 11.
                            tree.getHtmlWriter().genericInsertNode(tree.getUniqueId(), BrowserCommandBuffer.joinIndices(0), rowIndexBefore + 1,  // nach dem zuletzt gerenderten Kind einfügen
                                                                   renderPagingButton("!!N\u00e4chste ({0} bis {1})", lastVisibleIndex + 1, lastVisibleIndex + 1,
                                                                                      "nextButton"));
                        } else if (nodeAddedToOppositeEdge) {
                            String txt = tree.translate2("!!N\u00e4chste ({0} bis {1})");
                            MessageFormat mf = new MessageFormat(txt);
                            int idxFirst = lastVisibleIndex + 1;
                            int idxLast = children.size() - 1;
                            // Example: page 0 to 9 with 14 children after the add; the button
                            // reads 11 to 14.
                            getHtmlWriter().setDomText(componentId + "_nextButton", mf.format(new Object[]{idxFirst + 1, idxLast + 1}));
                        }
                    }
                } else {
                    if (isVisible()) {                      // wenn das Parent gar nicht sichtbar ist, müssen wir das Child auch nicht im DOM einfügen...
                        renderChildInsertion(child);
                    }
                }
            }
        }
        // The Swing model is changed outside the lock and on the UI thread through runOnUi. An
        // out-of-range index from the model is ignored there.
        if (swingTree != null) {
            final DefaultMutableTreeNode childSwingNode = child.getSwingNode();
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (swingNode != null) {
                        try {
                            ((DefaultTreeModel)swingTree.getModel()).insertNodeInto(childSwingNode, swingNode, index);
                        } catch (ArrayIndexOutOfBoundsException exception) {
                        }
                    }
                }
            });
        }
    }

    /**
     * Rendert das Einfügen des Kinds.
     *
     * @param child
     */
    private void renderChildInsertion(TreeNode child) {
        // This node's own icon is updated first, because it may change from a leaf line to a minus
        // or plus icon once it has a child.
        updateNodeHtml();
        if (expanded && (tree != null)) {
            synchronized (getLock()) {
                GuiWindow ownerWindow = tree.findOwnerWindow();
                PageScripts pageScripts = new PageScripts();
                List<Element2> renderedChildren = child.renderNode(tree.getUniqueId(), pageScripts, ownerWindow);
                // getRowIndex is computed from the model, where the child is already in place. The
                // result is therefore the position the child's first row must take.
                int rowIndex = child.getRowIndex();
                for (int idxRowsToInsert = renderedChildren.size() - 1; idxRowsToInsert >= 0; idxRowsToInsert--) { // rückwärts einfügen, damit die Reihenfolge erhalten bleibt
                    Element2 element = renderedChildren.get(idxRowsToInsert);
                    tree.getHtmlWriter().genericInsertNode(tree.getUniqueId(), "0", rowIndex, element);
                }
                // The previous sibling is no longer the last one, so its connector icon must
                // change from the last form to the not-last form.
                TreeNode previousNode = child.getPreviousSibling();
                if (previousNode != null) {
                    previousNode.updateNodeHtml();
                }
            }
        }
    }

    /**
     * Löscht ein Kind aus diesem TreeNode.
     *
     * @param child
     */
    public void removeChild(final TreeNode child) {
        boolean wasAssociatedToTree = (tree != null);
        synchronized (getLock()) {
            boolean nodeRemovedInView = false;
            boolean nodeRemovedBeforeFirst = false;
            boolean nodeRemovedAfterFirst = false;
            boolean nodeRemovedAtLast = false;
            boolean nodeRemovedAfterLast = false;
            // These flags use the indices from before the removal. nodeRemovedAfterLast is only
            // set when the removed child lies within one page after the last visible one.
            // nodeRemovedAfterFirst is set when the current page ends at the last child.
            if ((J2eeOutput.isJ2eeActive()) && (tree != null) && (tree.pageSize != -1)) {
                int indexOfRemovedTreeNode = children.indexOf(child);
                if ((indexOfRemovedTreeNode >= firstVisibleIndex) && (indexOfRemovedTreeNode <= lastVisibleIndex)) {
                    nodeRemovedInView = true;                   // TreeNode ist auf der Seite sichtbar
                    if (indexOfRemovedTreeNode == lastVisibleIndex) {
                        nodeRemovedAtLast = true;
                    }
                } else {
                    if (indexOfRemovedTreeNode < firstVisibleIndex) {
                        nodeRemovedBeforeFirst = true;
                    } else if ((indexOfRemovedTreeNode - lastVisibleIndex) <= tree.pageSize) {
                        nodeRemovedAfterLast = true;
                    }
                }
                if (lastVisibleIndex == children.size() - 1) {
                    nodeRemovedAfterFirst = true;
                }
            }

            invalidateSize();

            if (wasAssociatedToTree) {
                tree.deselectRecursive(child);
                tree.isNodeVisibleInWindow(child);
            }
            if ((children != null) && (children.contains(child))) {     // ist Kind dieses Objekts
                boolean wasVisible = isHtmlRendering() && isVisible();
                TreeNode prevChild = null;
                if (wasAssociatedToTree && wasVisible) {
                    // A collapsed parent has no child rows, so only the icons are updated further
                    // down.
                    if (expanded) {
                        if (tree.pageSize != -1) {
                            if (nodeRemovedInView) {
                                child.removeRows();
                                if (children.size() - 1 > lastVisibleIndex) {
                                    TreeNode nextChild = children.get(lastVisibleIndex + 1);  // da lastVisibleIndex noch nicht geändert wurde
                                    PageScripts pgScrpts = new PageScripts();
                                    List<Element2> chRenderedRows = nextChild.renderNode(tree.getUniqueId(), pgScrpts, getWindow());
                                    // If the removed child was the last visible one, its rows are
                                    // already gone and the incoming child takes its row. Otherwise
                                    // the incoming child goes after the last visible child's
                                    // subtree. Its rows are inserted from last to first at the
                                    // same index so they end up in order.
                                    int row = children.get(lastVisibleIndex).getRowIndex();
                                    if (!nodeRemovedAtLast) {
                                        row = row + children.get(lastVisibleIndex).getRenderedRowCount();
                                    }
                                    for (int rowCounter = chRenderedRows.size(); rowCounter > 0; rowCounter--) {
                                        getHtmlWriter().genericInsertTableRow(tree.getUniqueId(), "0", row, chRenderedRows.get(rowCounter - 1));
                                    }
                                    getHtmlWriter().queueUpdate(pgScrpts);
                                }
                                // Example: page size 10, page starting at 0, 15 children before
                                // the removal: min(10, 14) - 1 = 9. That is the end of a full page
                                // over the 14 remaining children.
                                lastVisibleIndex = Math.min(firstVisibleIndex + tree.pageSize, children.size() - 1) - 1;     // das Kind ist noch in der Liste enthalten
                                if (lastVisibleIndex == children.size() - 2) {
                                    // nach dem Löschen ist das letzte Kind sichtbar
                                    if (nodeRemovedAfterFirst) {
                                        // The page held only the last child, which is being
                                        // removed. The page therefore moves back to end at the new
                                        // last child and is redrawn.
                                        if (firstVisibleIndex == children.size() - 1) {
                                            lastVisibleIndex = children.size() - 2;
                                            firstVisibleIndex = computeFirstVisible(lastVisibleIndex);
                                            clearVisibleRows();
                                            renderVisibleRows();
                                        }
                                    } else {
                                        getHtmlWriter().removeParent(componentId + "_nextButton");
                                    }
                                } else if (lastVisibleIndex < children.size() - 2) {
                                    // "Nächste"-Button bleibt, Text anpassen
                                    String txt = tree.translate2("!!N\u00e4chste ({0} bis {1})");
                                    MessageFormat mf = new MessageFormat(txt);
                                    int idxFirst = lastVisibleIndex + 1;
                                    int idxLast = Math.min(idxFirst + tree.pageSize, children.size() - 1) - 1;
                                    Object[] objects = {idxFirst + 1, idxLast + 1};
                                    getHtmlWriter().setDomText(componentId + "_nextButton", mf.format(objects));
                                }
                            } else {
                                if (nodeRemovedBeforeFirst) {
                                    // A removal before the page shifts every later index down by
                                    // one, so both bounds move back to keep the same children on
                                    // the page.
                                    firstVisibleIndex--;
                                    lastVisibleIndex = Math.min(firstVisibleIndex + tree.pageSize, children.size() - 1) - 1;    // das Kind ist noch in der Liste enthalten
                                    if (firstVisibleIndex == 0) {
                                        getHtmlWriter().removeParent(componentId + "_previousButton");
                                    } else {
                                        String txt = tree.translate2("!!Vorherige ({0} bis {1})");
                                        MessageFormat mf = new MessageFormat(txt);
                                        int idxLast = firstVisibleIndex - 1;
                                        int idxFirst = computeFirstVisible(idxLast);
                                        getHtmlWriter().setDomText(componentId + "_previousButton", mf.format(new Object[]{idxFirst + 1, idxLast + 1}));
                                    }
                                    if (lastVisibleIndex < children.size() - 2) {                                     // "Nächste"-Button
                                        String txt = tree.translate2("!!N\u00e4chste ({0} bis {1})");
                                        MessageFormat mf = new MessageFormat(txt);
                                        int idxFirst = lastVisibleIndex + 1;
                                        int idxLast = Math.min(idxFirst + tree.pageSize, children.size() - 1) - 1;
                                        Object[] objects = {idxFirst + 1, idxLast + 1};
                                        getHtmlWriter().setDomText(componentId + "_nextButton", mf.format(objects));
                                    }
                                } else {
                                    if (nodeRemovedAfterLast) {
                                        if (lastVisibleIndex == children.size() - 2) {
                                            getHtmlWriter().removeParent(componentId + "_nextButton");
                                        } else {
                                            String txt = tree.translate2("!!N\u00e4chste ({0} bis {1})");
                                            MessageFormat mf = new MessageFormat(txt);
                                            int idxFirst = lastVisibleIndex + 1;
                                            int idxLast = Math.min(idxFirst + tree.pageSize, children.size() - 1) - 1;
                                            Object[] objects = {idxFirst + 1, idxLast + 1};
                                            getHtmlWriter().setDomText(componentId + "_nextButton", mf.format(objects));
                                        }
                                    }
                                }
                            }
                        } else {
                            child.removeRows();
                            prevChild = child.getPreviousSibling();
                        }
                    }
                }
                // The child is removed from the list only after rows and buttons are adjusted,
                // because the row computations above need it still in place.
                children.remove(child);
                if (wasAssociatedToTree && wasVisible) {
                    // This icon may turn into a leaf line, and the previous sibling may now be the
                    // last one.
                    updateNodeHtml();
                    if (prevChild != null) {
                        prevChild.updateNodeHtml();
                    }
                }
            }
            child.parent = null;
            child.tree = null;
            child.swingTree = null;
        }
        if (wasAssociatedToTree && (swingTree != null)) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The selection is saved before the model change and set again afterwards.
                        // Any failure while restoring it is ignored.
                        TreePath selectionPath = swingTree.getSelectionPath();
                        DefaultMutableTreeNode swingNode = child.getSwingNode();
                        // Only a Swing node that still has a model parent is removed.
                        // DefaultTreeModel.removeNodeFromParent rejects a node without a parent.
                        if (swingNode.getParent() != null) {
                            ((DefaultTreeModel)swingTree.getModel()).removeNodeFromParent(child.getSwingNode());
                        }
                        try {
                            swingTree.setSelectionPath(selectionPath);
                        } catch (Exception ignored) {
                        }
                    } catch (ArrayIndexOutOfBoundsException exception) {
                    }
                }
            });
        }
    }

    /**
     * The Swing node is built lazily with its whole subtree and then cached. Later child changes
     * reach it through insertChild and removeChild.
     */
    public DefaultMutableTreeNode getSwingNode() {
        if (swingNode == null) {
            swingNode = new DefaultMutableTreeNode(this);
            if (children != null) {
                for (TreeNode child : children) {
                    swingNode.add(child.getSwingNode());
                }
            }
        }
        return swingNode;
    }

    /**
     * This only sets the flags; rendering is done by the caller.
     */
    protected void expandAncestors() {
        expanded = true;
        if (parent != null) {
            parent.expandAncestors();
        }
    }

    /**
     * An empty list makes the node a leaf for the lazy plus icon in getIconSpec.
     */
    public void ensureChildren() {
        if (children == null) {
            children = new ArrayListEx<TreeNode>();
        }
    }

    private boolean hasChildren() {
        if (children == null) {
            return false;
        }
        return !children.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Ob der Knoten im Tree ausgewählt werden kann; nicht auswählbare Knoten übergeht {@link GuiTree#selectNode}.
     */
    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Prüft, ob alle Vorfahren dieses Knotens expandiert sind.
     */
    public boolean isVisible() {
        // Top-level nodes are always visible. Only expansion is checked here; paging is handled in
        // isVisibleInPage.
        TreeNode ancestor = parent;
        while (ancestor != null) {
            if (!ancestor.expanded) {
                return false;
            }
            ancestor = ancestor.parent;
        }
        return true;
    }

    public boolean isVisibleInPage() {
        if (J2eeOutput.isJ2eeActive()) {
            if ((tree != null) && (tree.pageSize != -1)) {
                TreeNode currentNode = this;
                TreeNode ancestor = parent;
                // With paging, every ancestor must also show the child on the path in its current
                // page. An ancestor whose page is not computed yet (-1) hides it.
                while (ancestor != null) {
                    if (!ancestor.expanded) {
                        return false;
                    }
                    int currentNodeIdx = ancestor.children.indexOf(currentNode);
                    int firstIdx = ancestor.firstVisibleIndex;
                    int lastIdx = ancestor.lastVisibleIndex;
                    if ((currentNodeIdx < firstIdx) || (currentNodeIdx > lastIdx)) {
                        return false;
                    }
                    currentNode = ancestor;
                    ancestor = ancestor.parent;
                }
                return true;
            }
        }
        return isVisible();
    }

    protected boolean isHtmlRendering() {
        return (tree != null) && (tree.isHtmlMode());
    }

    /**
     * Löst beim Tree die Expand- bzw. Collapse-Events für diesen Knoten aus.
     *
     * @param expand    <code>true</code> für Expand-Events, <code>false</code> für Collapse-Events
     * @param forwardUI
     */
    public void fireExpandEvents(boolean expand, boolean forwardUI) {
        if (tree != null) {
            synchronized (getLock()) {
                if (expand) {
                    tree.fireEvent2(EventFactory.createTreeWillExpandEvent(tree, tree.getUniqueId(), this));
                    // A listener of the will-expand event may remove this node, and removeChild
                    // clears its tree. The follow-up event is then not fired.
                    if (tree != null) {
                        tree.fireEvent2(EventFactory.createTreeExpansionEvent(tree, tree.getUniqueId(), this));
                    }
                } else {
                    // Same rule as for expanding: the collapse event follows only while the node
                    // is still in a tree.
                    tree.fireEvent2(EventFactory.createTreeWillCollapseEvent(tree, tree.getUniqueId(), this));
                    if (tree != null) {
                        tree.fireEvent2(EventFactory.createTreeCollapseEvent(tree, tree.getUniqueId(), this));
                    }
                }
            }
        }
    }

    public void setExpanded(final boolean expand, final boolean updateParentTreeLevels) {
        if (expanded == expand) {
            return;
        }
        // With autoExpand, expanded siblings are first collapsed by firing collapse events for
        // them.
        if (expand && tree != null && tree.autoExpand && parent != null) {
            for (TreeNode sibling : parent.children) {
                if (sibling != this && sibling.expanded) {
                    sibling.fireExpandEvents(false, true);
                }
            }
        }

        invalidateSize();
        // The rendering state and the old expansion are captured before anything changes.
        boolean rendered = isHtmlRendering();
        boolean wasExpanded = this.expanded;
        TreeNode topUnexpandedAncestor = null;

        if (rendered) {
            if (expand) {
                if (updateParentTreeLevels) {
                    // The ancestor to render must be found while the ancestors are still
                    // collapsed, because expandAncestors below makes them visible.
                    topUnexpandedAncestor = findExpandableAncestor();
                }
            } else {
                if (wasExpanded) {
                    // The child rows are removed now, while expanded is still true, because
                    // getRenderedRowCount returns 0 for a collapsed node.
                    updateRowCount();
                }
            }
        }

        if (swingNode != null) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // JTree's expandPath also expands the ancestors on the path. A leaf path is
                    // not expanded by JTree, so for a childless node the parent path is expanded
                    // to show it.
                    if (expand) {
                        if (isVisible()) {
                            swingTree.expandPath(new TreePath(swingNode.getPath()));
                        } else {
                            if (updateParentTreeLevels) {
                                if (hasChildren()) {
                                    swingTree.expandPath(new TreePath(swingNode.getPath()));
                                } else {
                                    swingTree.expandPath(parent.getTreePath());
                                }
                            } else {
                                if (hasChildren()) {
                                    swingTree.expandPathKeepState(new TreePath(swingNode.getPath()));
                                }
                            }
                        }
                    } else {
                        if (updateParentTreeLevels) {
                            swingTree.collapsePath(new TreePath(swingNode.getPath()));
                        } else {
                            swingTree.collapsePathKeepState(new TreePath(swingNode.getPath()));
                        }
                    }
                }
            });
        }

        // A node without children stays collapsed even when asked to expand. Its ancestors are
        // still expanded when requested.
        if (expand) {
            if (hasChildren()) {
                this.expanded = expand;
            }
            if (updateParentTreeLevels && (parent != null)) {
                parent.expandAncestors();
            }
        } else {
            this.expanded = expand;
        }

        if (rendered) {
            // Rendering from the ancestor covers this node's rows as well, so nothing further is
            // rendered here.
            if (topUnexpandedAncestor != null) {
                synchronized (getLock()) {
                    topUnexpandedAncestor.renderChildren();
                    topUnexpandedAncestor.updateNodeHtml();
                }
                return;
            }
            if (hasChildren()) {
                // Rows are inserted only on a real change from collapsed to expanded.
                if (expand && !wasExpanded) {
                    renderChildren();
                }
                if (expand != wasExpanded) {
                    updateNodeHtml();
                }
            }
        }
    }

    public void fireExpandRecursive() {
        // Nodes whose list is null get no events; nodes with an empty list do.
        if (children == null) {
            return;
        }
        fireExpandEvents(true, false);
        for (int i = 0; i < children.size(); i++) {
            TreeNode child = children.get(i);
            child.fireExpandRecursive();
        }
    }

    public void setSwingTree(GuiTreeView swingTree) {
        this.swingTree = swingTree;
        if (children != null) {
            for (TreeNode child : children) {
                child.setSwingTree(swingTree);
            }
        }
    }

    /**
     * Assoziiert dieses TreeNode-Objekt und seine Kinder mit dem Tree.
     *
     * @param tree
     */
    void setTree(GuiTree tree) {
        // Images are registered here. The label only gets the event handler here; its registration
        // is done by registerLabel.
        this.tree = tree;
        if (label != null) {
            label.setEventHandler(tree);
        }
        for (GuiImage image : images) {
            image.setEventHandler(tree);
            tree.registerControl(image);
        }
        if (children != null) {
            for (TreeNode child : children) {
                child.setTree(tree);
            }
        }
    }

    /**
     * Expandiert die Swing-Pfade aller expandierten Knoten
     */
    public void expandSwingPaths() {
        if (expanded) {
            if (swingNode == null) {
                getSwingNode();
            }
            javax.swing.tree.TreeNode[] nodes = swingNode.getPath();
            TreePath path = new TreePath(nodes);
            swingTree.expandPath(path);
        }
        if (children != null) {
            for (TreeNode child : children) {
                child.expandSwingPaths();
            }
        }
    }

    /**
     * Compares the Swing node at position index of the path and descends one level per match.
     * Returns null when no child matches.
     */
    public TreeNode findNode(TreePath path, int index) {
        if (children != null) {
            for (TreeNode child : children) {
                if (!child.getSwingNode().equals(path.getPathComponent(index))) {
                    continue;
                }
                if (path.getPathCount() == index + 1) {
                    return child;
                }
                return child.findNode(path, index + 1);
            }
        }
        return null;
    }

    /**
     * Liefert den Baumpfad
     *
     * @return Baumpfad
     */
    public TreePath getTreePath() {
        // The path is collected from this node up to the model root, then reversed. Example: a
        // child of a top-level node gives [model root, parent, node].
        List<DefaultMutableTreeNode> ancestors = new ArrayListEx<DefaultMutableTreeNode>();
        ancestors.add(swingNode);
        TreeNode ancestor = parent;
        while (ancestor != null) {
            ancestors.add(ancestor.swingNode);
            ancestor = ancestor.parent;
        }
        ancestors.add((DefaultMutableTreeNode)swingTree.getModel().getRoot());
        Object[] path = new Object[ancestors.size()];
        int i = ancestors.size() - 1;
        Iterator iter = ancestors.iterator();
        while (iter.hasNext()) {
            path[i] = (DefaultMutableTreeNode)iter.next();
            i--;
        }
        return new TreePath(path);
    }

    /**
     * Löscht einen Unterknoten rekursiv
     *
     * @param child TreeNode
     * @return <code>true</code>, falls der Knoten gefunden und gelöscht wurde
     */
    public boolean removeDescendant(final TreeNode child) {
        if (children != null) {
            Iterator<TreeNode> iterator = children.iterator();
            while (iterator.hasNext()) {
                TreeNode node = iterator.next();
                if (node.equals(child)) {
                    if (tree != null) {
                        tree.deselectNode(child);
                        tree.unregisterNode(child);
                    }
                    child.unregisterLabel(true);
                    TreeNode prevChild = null;
                    // Visibility is taken before the removal, while the rows still exist.
                    final boolean wasVisible = isHtmlRendering() && isVisible();
                    if (wasVisible && expanded) {
                        node.removeRows();
                        prevChild = node.getPreviousSibling();
                    }
                    iterator.remove();
                    if (wasVisible) {
                        updateNodeHtml();
                        if (prevChild != null) {
                            prevChild.updateNodeHtml();
                        }
                    }
                    if (swingTree != null) {
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                swingTree.removeTreeItem(child);
                            }
                        });
                    }
                    return true;
                }
                if (node.removeDescendant(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Liefert den Vater dieses Knotenobjekts
     *
     * @return Vater des Knotens
     */
    public TreeNode getParent3() {
        return parent;
    }

    /**
     * Liefert die Tiefe dieses Knotens, d.h. die Anzahl seiner Vorfahren.
     */
    public int getDepth() {
        int depth = 0;
        TreeNode ancestor = getParent3();
        while (ancestor != null) {
            ancestor = ancestor.getParent3();
            depth++;
        }
        return depth;
    }

    /**
     * Liefert den Zeilenindex dieses Node-Objekts innerhalb seiner Instanz GuiTree.
     *
     * @return Index des Nodes, -1 wenn der Knoten nicht gerendert ist
     */
    public int getRowIndex() {
        // With paging, the row is the node's offset inside its parent's rendered block, plus the
        // ancestor's own row and offset for every level up to the top. If any ancestor lies
        // outside its parent's current page, the node has no row and the result is -1. Example: a
        // child at offset 2 under a top-level node at offset 0 gets 2 + 1 + 0 = 3.
        synchronized (getLock()) {
            if ((tree != null) && (tree.pageSize != -1)) {
                int rowOffset = getRowOffset();
                if (rowOffset == -1) {
                    return -1;
                }
                int sum = 0;
                TreeNode currentNode = this;
                while (currentNode.parent != null) {
                    currentNode = currentNode.parent;
                    int currentRowOffset = currentNode.getRowOffset();
                    if (currentRowOffset == -1) { // ein Vorfahr ist nicht sichtbar
                        return -1;
                    }
                    sum += rowOffset + 1; // 1 wegen Zeile, die der Vorfahr einnimmt
                    rowOffset = currentRowOffset;
                }
                sum += rowOffset + 0;
                return sum;
            } else {
                // A top-level node comes after every earlier top-level node's own row and all rows
                // rendered under it. Example: root 0 with 3 rows below it and a collapsed root 1
                // put root 2 at row (1 + 3) + (1 + 0) = 5. Without a tree, getRootCount is -1, the
                // loop does not run and the result is 0.
                if (parent == null) {           // Knoten auf oberster Ebene
                    int sum = 0;
                    int rootCnt = getRootCount();
                    for (int i = 0; i < rootCnt; i++) {
                        sum++;
                        sum += getChildRowCount(i);
                    }
                    return sum;
                } else {
                    // Example: the parent is at row 5 and this node is its third child, with
                    // earlier siblings having 0 and 2 rows below them. The row is 1 + (1 + 0) + (1
                    // + 2) + 5 = 10. The leading 1 is only counted while the node is visible.
                    int offset = 0;
                    int idx = parent.children.indexOf(this);
                    if (isVisible()) {
                        offset++;
                    }
                    for (int i = idx - 1; i >= 0; i--) {
                        TreeNode child = parent.children.get(i);
                        offset++;               // 1 wegen Zeile, die das Kind einnimmt
                        int cnt = child.getRenderedRowCount();
                        offset += cnt;          // Zeilen seiner Kinder
                    }
                    return offset + parent.getRowIndex();
                }
            }
        }
    }

    /**
     * Liefert die Position dieses Knotens unter den Knoten der obersten Ebene; -1 ohne Tree
     */
    protected int getRootCount() {
        if (tree == null) {
            return -1;
        }
        return tree.getRootIndex(this);
    }

    /**
     * Liefert die Anzahl gerenderter Zeilen unterhalb des Knotens der obersten Ebene mit dem angegebenen Index
     *
     * @param index
     */
    protected int getChildRowCount(int index) {
        return tree.getRootNodes().get(index).getRenderedRowCount();
    }

    /**
     * Liefert die Anzahl der Zeilen, die unterhalb dieses Knotens im DOM-Tree gerendert sind.
     */
    public int getRenderedRowCount() {
        // Rows exist under a node only while it is expanded and has children. Unpaged example: 3
        // children, one of them expanded with 2 leaves, gives 3 + 2 = 5. Paged example: page 10 to
        // 19 of 25 collapsed children gives 1 + 10 + 1 = 12.
        if (expanded) {
            if (hasChildren()) {
                synchronized (getLock()) {
                    if ((J2eeOutput.isJ2eeActive()) && (tree != null) && (tree.pageSize != -1)) {
                        int rowCount = 0;
                        if (firstVisibleIndex > 0) {            // Zeile für "Vorherige"-Button
                            rowCount++;
                        }
                        for (int firstCounter = firstVisibleIndex; firstCounter <= lastVisibleIndex; firstCounter++) {
                            TreeNode child = children.get(firstCounter);
                            rowCount++;              // Zeile des Kinds
                            rowCount += child.getRenderedRowCount();      // Zeilen unterhalb des Kinds
                        }
                        if (lastVisibleIndex < (children.size() - 1)) {     // Zeile für "Nächste"-Button
                            rowCount++;
                        }
                        return rowCount;
                    } else {
                        int chCount = children.size();
                        for (TreeNode n : children) {             // Zeilen der Kinder
                            TreeNode tn = n;
                            chCount += tn.getRenderedRowCount();
                        }
                        return chCount;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Sammelt von oben nach unten für jede Ebene, ob dort noch ein weiteres Geschwister folgt (Linie zeichnen).
     *
     * @param list
     */
    protected List<Boolean> collectLeafFlags(List<Boolean> list) {
        // Each flag is inserted at the front while walking up, so the finished list starts at the
        // top level.
        if (parent == null) {
            list.add(0, Boolean.valueOf(!tree.isLastNode(this)));
            return list;
        }
        list.add(0, Boolean.valueOf(!isLastSibling()));
        return parent.collectLeafFlags(list);
    }

    /**
     * Returns the first visible node on the way up, starting at this node, or null when this node
     * is already visible. The loop ends at the latest at a top-level node, which is always
     * visible.
     */
    protected TreeNode findExpandableAncestor() {
        if (isVisible()) {
            return null;
        }

        TreeNode ancestor = this;
        while (!ancestor.isVisible()) {
            ancestor = ancestor.parent;
        }

        return ancestor;
    }

    public TreeNode getPreviousSibling() {
        if (parent != null) {
            int index = parent.children.indexOf(this);
            if (index > 0) {
                return parent.children.get(index - 1);
            }
        }
        return null;
    }

    /**
     * Rendert die Kinder des Knotens und fügt ihre Zeilen in den DOM-Tree ein
     */
    protected void renderChildren() {
        if (children != null) {
            synchronized (getLock()) {
                if ((tree != null) && (tree.pageSize != -1)) {
                    // Rendering the children again always resets the page to the first children.
                    firstVisibleIndex = 0;
                    lastVisibleIndex = computeLastVisible(firstVisibleIndex);
                    GuiWindow ownerWindow = getWindow();
                    List<Element2> renderedChildren = renderVisibleChildren(new PageScripts(), ownerWindow);
                    int rowIndex = getRowIndex() + 1;
                    for (int i = renderedChildren.size() - 1; i >= 0; i--) { // rückwärts einfügen, damit die Reihenfolge erhalten bleibt
                        Element2 element = renderedChildren.get(i);
                        getHtmlWriter().genericInsertNode(getTreeId(), getParentKey(), rowIndex, element);
                    }
                } else {
                    // Each child is inserted at its own computed row, in order. This relies on
                    // expanded already being true, so that getRowIndex places the child below this
                    // node.
                    for (TreeNode child : children) {
                        GuiWindow ownerWindow = getWindow();
                        PageScripts pageScripts = new PageScripts();
                        List<Element2> renderedChildren = child.renderNode(getTreeName(), pageScripts, ownerWindow);
                        for (int i = renderedChildren.size() - 1; i >= 0; i--) { // rückwärts einfügen, damit die Reihenfolge erhalten bleibt
                            Element2 element = renderedChildren.get(i);
                            getHtmlWriter().genericInsertNode(getTreeId(), getParentKey(), child.getRowIndex(), element);
                        }
                    }
                }
            }
        }
    }

    protected GuiWindow getWindow() {
        return tree.findOwnerWindow();
    }

    /**
     * Löscht alle gerenderten Zeilen unterhalb dieses Knotens aus dem DOM-Tree
     */
    protected void updateRowCount() {
        // This removes every row below this node and keeps its own row. It must run while expanded
        // is true, or the count is 0.
        synchronized (getLock()) {
            int rowCnt = getRenderedRowCount();
            int rowIndex = getRowIndex();
            getHtmlWriter().genericRemoveNodes(getTreeId(), getParentKey(), rowIndex + 1, rowCnt);
        }
    }

    protected BrowserCommandBuffer getHtmlWriter() {
        return tree.getHtmlWriter();
    }

    protected String getTreeName() {
        return tree.getUniqueId();
    }

    /**
     * Löscht die Zeile dieses Knotens mit allen Zeilen darunter aus dem DOM-Tree
     */
    public void removeRows() {
        synchronized (getLock()) {
            updateRowCount();
            // The node's own row index is unchanged, because only rows below it were removed.
            getHtmlWriter().genericRemoveNode(getTreeId(), getParentKey(), getRowIndex());
        }
    }

    /**
     * Passt das Expansions-Icon und seine Click-Handler im DOM-Tree an.
     */
    public void updateNodeHtml() {
        BrowserCommandBuffer wr = getHtmlWriter();
        ImageResource2 icon = getIconSpec(AppContext.getInstance().isRestricted());
        int heightRow = getRowHeight();
        int widthIcon = 0;
        int heightIcon = 0;
        if (icon != ImageResource2.getErrorImage()) {
            widthIcon = Math.max(heightRow * icon.getWidth() / icon.getHeight(), icon.getWidth());
            heightIcon = Math.max(heightRow, icon.getHeight());
        }
        String rowKey = getRowUpdateKey();
        if (rowKey != null) {
            if (icon != ImageResource2.getErrorImage()) {
                widthIcon = Math.max(heightRow * icon.getWidth() / icon.getHeight(), icon.getWidth());
                heightIcon = Math.max(heightRow, icon.getHeight());
            }
            synchronized (getLock()) {
                wr.genericSetDomAttribute(getTreeId(), rowKey, "src", icon.getUrl());
                wr.genericSetNodeStyle(getTreeId(), rowKey, "width", widthIcon + "px");
                wr.genericSetNodeStyle(getTreeId(), rowKey, "height", heightIcon + "px");
                String jsFunctionNameOnClickCollapse = "dwAjaxTreeNodeCollapse(event, '" + getTreeName() + "', '" + componentId + "', '', true);";
                String jsFunctionNameOnClickExpand = "dwAjaxTreeNodeExpansion(event, '" + getTreeName() + "', '" + componentId + "', '', true);";
                if (expanded) {
                    wr.genericRemoveEvent(getTreeId(), rowKey, "onclick", jsFunctionNameOnClickExpand);
                    wr.genericAddEvent(getTreeId(), rowKey, "onclick", jsFunctionNameOnClickCollapse);
                } else {
                    wr.genericRemoveEvent(getTreeId(), rowKey, "onclick", jsFunctionNameOnClickCollapse);
                    wr.genericAddEvent(getTreeId(), rowKey, "onclick", jsFunctionNameOnClickExpand);
                }
            }
        }
    }

    /**
     * Liefert die Id des Baum-Controls.
     */
    protected String getTreeId() {
        return tree.getUniqueId();
    }

    /**
     * Leitet ein Event, das an diesen Knoten adressiert ist, an das Label weiter.
     *
     * @param event
     * @return <code>true</code>, wenn das Event an diesen Knoten adressiert war
     */
    public boolean dispatchEvent(ControlEvent event) {
        // Events are matched by the node's componentId and forwarded to the label. The match is
        // reported even without a label.
        if (event.getControlName().equals(componentId)) {
            if (label != null) {
                label.fireEvent2(event);
            }
            return true;
        }
        return false;
    }

    /**
     * Liefert das Kind mit dem angegebenen Index.
     *
     * @param index
     * @return Kind oder <code>null</code>, wenn es kein Kind mit diesem Index gibt
     */
    public TreeNode getChild(int index) {
        // Returns null when the index is at or past the count, or when there is no list.
        if ((children != null) && (children.size() > index)) {
            return children.get(index);
        }
        return null;
    }

    /**
     * Liefert die direkten Kinder dieses TreeNode-Objekts (nicht änderbar).
     *
     * @return Kinder oder <code>null</code>, wenn noch keine Kinderliste existiert
     */
    public List<TreeNode> getChildren() {
        // Returns a read-only view, or null when no list exists yet. The view reflects later
        // changes.
        return children != null ? Collections.unmodifiableList(children) : null;
    }

    /**
     * Fügt alle Nachfahren und zuletzt diesen Knoten selbst in die Liste ein.
     *
     * @param dst Zielliste; bei <code>null</code> wird eine neue Liste angelegt
     * @return Zielliste
     */
    public List<TreeNode> flatten(List<TreeNode> dst) {
        // Post-order: descendants come before their ancestor, and this node comes last.
        if (dst == null) {
            dst = new ArrayList<TreeNode>();
        }
        if (children != null) {
            for (TreeNode curNode : children) {
                curNode.flatten(dst);
            }
        }
        dst.add(this);
        return dst;
    }

    /**
     * Liefert die Anzahl der direkten Kinder dieses Knotens.
     */
    public int getChildCount() {
        if (children != null) {
            return children.size();
        }
        return 0;
    }

    /**
     * Kopiert diesen Knoten mitsamt seinen Kindern.
     *
     * @param parent Vater der Kopie
     * @param tree   Tree der Kopie
     * @return Kopie
     */
    public TreeNode copy(TreeNode parent, GuiTree tree) {
        // The copy gets a new componentId and a copied label. Images are shared as the same
        // objects and children are copied recursively with the copy as parent. Swing node, paging
        // state and lock are not carried over, and the copy is not registered with the tree here.
        TreeNode copy = new TreeNode();
        if (label != null) {
            copy.label = label.copy();
        }
        copy.images.addAll(images);
        if (children != null) {
            copy.children = new ArrayList<TreeNode>();
            for (TreeNode child : children) {
                copy.children.add(child.copy(copy, tree));
            }
        }
        copy.parent = parent;
        copy.tree = tree;
        copy.expanded = expanded;
        return copy;
    }

    /**
     * Registriert das Label beim Tree, optional rekursiv für alle Kinder.
     *
     * @param recursive
     */
    void registerLabel(boolean recursive) {
        if (label != null) {
            tree.registerControl(label);
        }
        if (recursive) {
            if (children != null) {
                for (TreeNode child : children) {
                    child.registerLabel(true);
                }
            }
        }
    }

    /**
     * Hebt die Registrierung des Labels beim Tree auf, optional rekursiv für alle Kinder.
     *
     * @param recursive
     */
    void unregisterLabel(boolean recursive) {
        if (label != null) {
            tree.unregisterControl(label);
        }
        if (recursive) {
            if (children != null) {
                for (TreeNode child : children) {
                    child.unregisterLabel(true);
                }
            }
        }
    }

    /**
     * Requires a tree; the task runs through the tree's event dispatch thread handling.
     */
    protected void runOnUi(Runnable task) {
        tree.runOnEventDispatchThread(false, task);
    }

    /**
     * Sammelt die Kontextmenüs der Labels dieses Knotens und aller Nachfahren.
     *
     * @param list
     */
    public void collectControls(Set<ContextMenu> list) {
        if (label != null) {
            label.collectContextMenus(list);
        }
        if (children != null) {
            for (TreeNode child : children) {
                child.collectControls(list);
            }
        }
    }

    /**
     * Liefert den Index eines Kinds dieses TreeNode-Objekts.
     *
     * @param child
     * @return Index oder -1
     */
    public int indexOfChild(TreeNode child) {
        return (children != null) ? children.indexOf(child) : -1;
    }

    /**
     * Entfernt das Control aus den verlinkten Einträgen des Kontextmenüs beim Label des vorherigen Geschwisters.
     *
     * @param contextMenu
     * @param control
     */
    public void unlinkPrevious(ContextMenu contextMenu, AbstractGuiControl control) {
        if (!isFirstSibling()) {
            // Removes the control's id from the context menu items linked to the previous
            // sibling's label.
            int parentIndex = parent.indexOfChild(this);
            AbstractGuiControl prevGuiControl = parent.getChild(parentIndex - 1).getLabel();
            if (prevGuiControl instanceof AbstractGuiControl) {
                List<String> linkedItems = contextMenu.getLinkedItems(prevGuiControl);
                linkedItems.remove(control.getUniqueId());
                contextMenu.setLinkedItems(prevGuiControl, prevGuiControl.getUniqueId(), linkedItems);
            }
        }
    }

    /**
     * Prüft, ob dieser TreeNode ganz oben im Baum liegt
     */
    public boolean isRootNode() {
        if (tree != null) {
            return tree.containsNode(this);
        }
        return false;
    }

    /**
     * Löscht alle Kindelemente aus diesem Knoten
     */
    public void clearChildren() {
        if (children != null) {
            // The expansion of the children is remembered by position, so children that are loaded
            // again in the same order can be re-expanded by restoreExpansion.
            List<Integer> expandedPositions = new ArrayList<Integer>();
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i).expanded) {
                    expandedPositions.add(i);
                }
            }
            if (!expandedPositions.isEmpty()) {
                expandedChildPositions = expandedPositions;
            }
            // Removing from the end keeps the lower indices valid while removeChild shrinks the
            // list.
            for (int i = children.size() - 1; i >= 0; i--) {
                removeChild(children.get(i));
            }
        }
    }

    /**
     * Ob nach dem erneuten Laden der Kinder ein gemerkter Aufklapp-Zustand wiederhergestellt werden kann: das ist der
     * Fall, wenn beim letzten {@link #clearChildren()} Kinder aufgeklappt waren und {@link #restoreExpansion()} sie
     * noch nicht wieder aufgeklappt hat.
     */
    public boolean isAutoExpandEnabled() {
        return !expandedChildPositions.isEmpty();
    }

    /**
     * Klappt die Kinder wieder auf, die beim letzten {@link #clearChildren()} an derselben Position aufgeklappt waren,
     * und vergisst den gemerkten Zustand danach. Positionen, an denen jetzt kein Kind mehr steht, werden übergangen.
     */
    public void restoreExpansion() {
        List<Integer> positions = expandedChildPositions;
        expandedChildPositions = new ArrayList<Integer>();
        if (children == null) {
            return;
        }
        for (int position : positions) {
            if (position < children.size()) {
                children.get(position).setExpanded(true, false);
            }
        }
    }

    /**
     * Returns true when this node is the argument itself or one of its ancestors; it walks up from
     * the argument and compares with equals. A null argument gives false.
     */
    public boolean isDescendantOf(TreeNode descendant) {
        TreeNode currentAncestor = descendant;
        while ((currentAncestor != null) && !equals(currentAncestor)) {
            currentAncestor = currentAncestor.parent;
        }
        if (currentAncestor == null) {
            return false;
        }
        return true;
    }

    protected int getWidth() {
        updateSize();
        return preferredSize.getWidth();
    }

    int getHeight() {
        updateSize();
        return preferredSize.getHeight();
    }

    /**
     * With neither Swing nor J2EE output active, the old size is kept and marked current.
     */
    private void updateSize() {
        if (isSizeStale()) {
            if (SwingOutputHandler.isSwingActive()) {
                computeSizeAwt();
            } else if (J2eeOutput.isJ2eeActive()) {
                computeSizeHtml();
            }
            sizeStale = false;
        }
    }

    private void computeSizeAwt() {
        int width = 0;
        int height = 0;

        // AWT size: the label's preferred size widened by each image, with the height set by the
        // tallest part.
        if (label != null) {
            width = (int)label.getSwingComponent().getPreferredSize().getWidth();
            height = (int)label.getSwingComponent().getPreferredSize().getHeight();
        }

        for (GuiImage image : images) {
            width += image.getImage().getWidth();
            height = Math.max(height, image.getImage().getHeight());
        }

        preferredSize.setSize(width, height);
    }

    private void computeSizeHtml() {
        int width = 0;
        int height = 0;

        // A node hidden by a collapsed ancestor ends at 0 x 0, because its children are hidden
        // too.
        if (isVisible()) {
            for (GuiImage image : images) {
                width += image.getImage().getWidth() + 2;
                height = Math.max(height, image.getImage().getHeight());
            }

            if (label != null) {
                height = Math.max(height, getRowHeight());
                width += label.getLayoutWidth();
            }

            // Breite des Expansions-Icons sowie eines Linienbilds pro Ebene hinzurechnen
            if (J2eeOutput.isMobileView()) {
                width = width + (DesignImage.TreePlusImageBig.resolveIcon().getWidth() + (getDepth() * DesignImage.TreeLineImageBig.resolveIcon().getWidth()));
            } else {
                width = width + (DesignImage.TreePlusImage.resolveIcon().getWidth() + (getDepth() * DesignImage.TreeLineImage.resolveIcon().getWidth()));
            }

            height = Math.max(height, DesignImage.TreeLineImage.resolveIcon().getHeight());
            height = Math.max(height, DesignImage.TreeSpaceImage.resolveIcon().getHeight());
            height += getVerticalPadding();
            width += getHorizontalPadding();
        }

        // Visible children stack vertically, so heights add up and the width is the widest.
        if (children != null) {
            for (TreeNode child : children) {
                if (child.isVisible()) {
                    child.computeSizeHtml();
                    height += child.getHeight();
                    width = Math.max(width, child.getWidth());
                }
            }
        }

        preferredSize.setSize(width, height);
    }

    private int getHorizontalPadding() {
        int hPadding = 0;
        if (Doctype.isHtml5()) {
            hPadding += 2;
        } else {
            if ((tree != null) && tree.getSelectedNodes().contains(this)) {
                hPadding += 2;
            }
        }
        return hPadding;
    }

    private int getVerticalPadding() {
        // Vertical padding is 1 px, plus 2 px under HTML5 or when the node is selected; horizontal
        // padding is 2 px in the same cases.
        int vPadding = 1;
        if (Doctype.isHtml5()) {
            vPadding += 2;
        } else {
            if ((tree != null) && tree.getSelectedNodes().contains(this)) {
                vPadding += 2;
            }
        }
        return vPadding;
    }

    public TreeNode getLabelNode(String id) {
        if ((label != null) && (label.findById(id, false) != null)) {
            return this;
        }

        if (children != null) {
            for (TreeNode child : children) {
                TreeNode labelNode = child.getLabelNode(id);
                if (labelNode != null) {
                    return labelNode;
                }
            }
        }

        return null;
    }

    /**
     * Sucht in diesem Knoten und seinen Nachkommen (Tiefensuche) den ersten Knoten, dessen Label den angegebenen Text
     * trägt.
     *
     * @param text gesuchter Label-Text
     * @return der gefundene Knoten oder {@code null}
     */
    public TreeNode findByLabelText(String text) {
        if ((label != null) && StringUtil.equalsNullSafe(label.getText(), text)) {
            return this;
        }
        if (children != null) {
            for (TreeNode child : children) {
                TreeNode result = child.findByLabelText(text);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Aktualisiert den Tooltip des Labels dieses Knotens und aller Nachkommen.
     */
    public void refreshTooltip() {
        if (label != null) {
            label.refreshTooltip();
        }
        if (children != null) {
            for (TreeNode child : children) {
                child.refreshTooltip();
            }
        }
    }

    /**
     * Setzt den Aufklapp-Zustand dieses Knotens und aller Nachkommen zurück: alle Knoten sind danach zugeklappt.
     */
    public void resetState() {
        expanded = false;
        if (children != null) {
            for (TreeNode child : children) {
                child.resetState();
            }
        }
    }

    protected TreeNode findByImageId(final String imageId) {
        for (GuiImage image : images) {
            if (image.getUniqueId().equals(imageId)) {
                return this;
            }
        }

        if (children != null) {
            for (TreeNode child : children) {
                TreeNode imageNode = child.findByImageId(imageId);

                if (imageNode != null) {
                    return imageNode;
                }
            }
        }

        return null;
    }

    public Object getContainer() {
        Container container = null;

        if (label != null) {
            container = label.getSwingComponent();
        }

        return container;
    }

    /**
     * @return the number of LOGICAL child nodes visible under the TreeNode (Close Node: 0, node with 4 children: 4)
     */
    public int countVisibleDescendants() {
        // Example: an expanded node with 4 collapsed children gives 4. A collapsed node gives 0.
        if (children == null || children.isEmpty()) {
            return 0;
        }

        if (!isExpanded()) {
            // This TreeNode is closed.
            return 0;
        }

        int visibleChildren = 0;
        for (TreeNode child : children) {
            visibleChildren++;

            // Increment visibleChildren by the number of visible descendants of the current child.
            visibleChildren += child.countVisibleDescendants();
        }

        return visibleChildren;
    }

    /**
     * @return the number of visual rows above the TreeNode, counted up to the node itself
     * <p/>
     * Example (depth first traversal):
     * Node1
     * Node2
     * SubNode1
     * SubSubNode1
     * SubSubNode2
     * SubNode2
     * Node3
     * [...]
     */
    public static int countRowsAbove(final TreeNode node) {
        // Children are cast to GuiTreeTableNode, so this only works in a tree table. Counting
        // stops below the top level and includes the node itself. Example from the list below:
        // SubSubNode2 gives 2 within SubNode1 plus 1 for SubNode1 under Node2, 3 in total.
        if (node == null) {
            return 0;
        }

        TreeNode parent = node.getParent3();
        if (parent == null) {
            return 0;
        }

        int rowsAbove = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            GuiTreeTableNode child = (GuiTreeTableNode)parent.getChild(i);

            if (child.equals(node)) {
                rowsAbove++;
                // we arrived at the TreeNode. We have counted all TreeNodes above.
                break;
            } else {
                // count the child's row plus the rows of its visible descendants
                rowsAbove += child.countVisibleDescendants() + 1;
            }
        }

        if (!parent.isRootNode()) {
            rowsAbove += countRowsAbove(parent);
        }

        return rowsAbove;
    }

    /**
     * All nodes of one tree synchronize on the tree object, so changes across its nodes serialize.
     * A detached node uses its own lock, created once under its own monitor. The lock object
     * therefore changes when the node is attached or detached.
     */
    protected Object getLock() {
        GuiTree tree = this.tree;
        if (tree == null) {
            if (lock == null) {
                synchronized (this) {
                    if (lock == null) {
                        lock = new Object();
                    }
                }
            }
            return lock;
        } else {
            return tree;
        }
    }

    public AbstractGuiControl getComponent() {
        // Without images the label itself is the component. Otherwise a cached panel holds the
        // images and then the label, and the images are taken out of their current parent.
        if ((images.size() == 0) && (getLabel() != null)) return getLabel();
        if (labelPanel == null) {
            labelPanel = new GuiPanel();
            if (getLabel() != null) labelPanel.setTooltipControl(getLabel().getEffectiveTooltip());
            labelPanel.setLayout(new LayoutFlow(1, 0));
            labelPanel.setBackgroundColor(DesignColor.transparent.resolveColor());
            for (GuiImage image : images) {
                image.removeFromParent();
                labelPanel.addChild2(image);
            }
            if (getLabel() != null) labelPanel.addChild2(getLabel());
        }
        return labelPanel;
    }

    public void refreshSwing() {
        if (swingTree != null) {
            // The cached panel is dropped so the refreshed Swing node gets a rebuilt component.
            labelPanel = null;
            swingTree.refreshNode(swingNode);
        }
    }

    /**
     * Sortiert die direkten Kindknoten dieses Knotens.
     *
     * @param ignoreCase
     * @param ascending
     */
    public void sortChildren(final boolean ignoreCase, final boolean ascending) {
        if (getChildCount() > 1) {
            // The keys are collected in the same order as the children, so sortByKeys pairs them
            // by position. Fewer than two children means nothing to do.
            List<String> keys = new ArrayList<String>();
            for (TreeNode child : getChildren()) {
                keys.add(child.getSortText());
            }
            List<TreeNode> sorted = new ArrayList<TreeNode>(getChildren());
            SortUtils.sortByKeys(sorted, keys, ignoreCase, true, ascending);
            synchronized (getLock()) {
                // Re-adding through clearChildren and addChild also updates the rendered rows and
                // the Swing model in the new order.
                clearChildren();
                for (TreeNode node : sorted) {
                    addChild(node);
                }
            }
        }
    }

    /**
     * Liefert den Text, nach dem die TreeNodes sortiert werden.
     */
    public String getSortText() {
        if (getLabel() != null) {
            return getLabel().toString();
        }
        return "";
    }

    public GuiTree getTree() {
        return tree;
    }

    /**
     * @see #getChild
     */
    public TreeNode getChildAt(int index) {
        return getChild(index);
    }

    /**
     * @see #getLabel
     */
    public AbstractGuiControl getControl() {
        return getLabel();
    }

    /**
     * @see #getLabel
     */
    public AbstractGuiControl getContent() {
        return getLabel();
    }

    /**
     * @see #renderNodeInto
     */
    public void renderInto(String htmlId, Element2 parent, PageScripts pageScripts, GuiWindow cellOwner) {
        renderNodeInto(htmlId, parent, pageScripts, cellOwner);
    }

    /**
     * Rendert den Knoten (siehe {@link #renderNode(String, PageScripts, GuiWindow)}) und liefert die Elemente
     * als Objekt-Liste, wie sie der Baum in seine Seitenstruktur einfügt.
     */
    public List<Object> renderRows(String htmlId, PageScripts pageScripts, GuiWindow cellOwner) {
        return new ArrayList<Object>(renderNode(htmlId, pageScripts, cellOwner));
    }

    /**
     * @see #pageDown
     */
    public void nextPage() {
        pageDown();
    }

    /**
     * @see #pageUp
     */
    public void previousPage() {
        pageUp();
    }

    /**
     * @see #findNode
     */
    public TreeNode findChildByPath(TreePath path, int index) {
        return findNode(path, index);
    }

    /**
     * @see #getTreePath
     */
    public TreePath getSwingPath() {
        return getTreePath();
    }

    /**
     * @see #updateNodeHtml
     */
    public void refreshHtml() {
        updateNodeHtml();
    }

    /**
     * @see #getRowIndex
     */
    public int getRow() {
        return getRowIndex();
    }

    /**
     * @see #getRenderedRowCount
     */
    public int getRowCount() {
        return getRenderedRowCount();
    }

    /**
     * @see #clearChildren
     */
    public void removeAllChildren() {
        clearChildren();
    }

    /**
     * @see #removeRows
     */
    public void clearRows() {
        removeRows();
    }

    /**
     * @see #getLabel
     */
    public AbstractGuiControl getNodeControl() {
        return getLabel();
    }

    /**
     * @see #getLabel
     */
    public AbstractGuiControl getLabelControl() {
        return getLabel();
    }

    /**
     * Ob der Knoten im Browser gezeichnet ist: der Tree rendert HTML und der Knoten ist in seiner Seite sichtbar.
     */
    public boolean isHtmlRendered() {
        return isHtmlRendering() && isVisibleInPage();
    }

    /**
     * @see #getRowKey
     */
    public String getHtmlId() {
        return getRowKey();
    }

    /**
     * Eindeutige Id dieses Knotens (auch Teil der Ids seiner HTML-Elemente).
     */
    public String getId() {
        return componentId;
    }

    /**
     * Liefert true, wenn alle Vorfahren dieses Knotens aufgeklappt sind, der Knoten also im Baum zu
     * sehen ist, sobald sein Baum sichtbar ist. Ein Wurzelknoten hat keine Vorfahren.
     */
    public boolean areAncestorsExpanded() {
        TreeNode ancestor = getParent3();
        while (ancestor != null) {
            if (!ancestor.isExpanded()) {
                return false;
            }
            ancestor = ancestor.getParent3();
        }
        return true;
    }
}
