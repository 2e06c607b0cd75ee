/*
 * A tree control that keeps an ordered list of root TreeNodes and a set of selected nodes, and
 * mirrors each change into whichever outputs exist: a lazily built Swing GuiTreeView, and in HTML
 * mode incremental browser commands sent through the HTML writer. When pageSize is not -1, only
 * the roots from pageStart to pageEnd are rendered, framed by "previous" and "next" label rows
 * whose clicks return through fireEvent2 as action events. fireEvent2 is the entry point for
 * incoming events: it updates expansion and selection state, handles paging, and then routes the
 * event to the tree itself, to a node registered in nodeMap, or to a content control registered in
 * controlMap. Nodes reach nodeMap through registerNode, which addNode calls, and content controls
 * reach controlMap through registerControl; event routing and findById depend on these
 * registrations. The structural changes clearNodes, addNode and removeNode call markChanged so
 * that the HTML size is measured again.
 */
package de.cyvelix.framework.modules.gui.controls.tree;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.tree.swing.GuiTreeView;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Table;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableCell;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableRow;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.markup.Doctype;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Eine meist hierarchische Anordnung von Elementen der grafischen Oberfläche.
 */
public class GuiTree extends AbstractGuiControl {

    /**
     * These static defaults are copied into each new instance by the constructor, so changing them
     * through setDefaultAutoExpand or setDefaultPageSize affects only trees created afterwards.
     * defaultShowRootHandles is also the baseline against which showRootHandles is compared when
     * XML or designer code is written.
     */
    private static boolean defaultAutoExpand = false;
    private static int defaultPageSize = -1;
    private static boolean defaultShowRootHandles = true;

    /**
     * The body is empty; the defaults come only from the field initializers and the static
     * setters.
     */
    public static void initDefaults() {
    }

    /**
     * Registers the CSS classes used by the HTML rendering: guitree for the container, and
     * guitree_active and guitree_inactive, which selectNode, deselectNode and clearSelection swap
     * on node elements. Hover, node, table-node and image classes are registered as well.
     */
    public static void getCssAndJavascript(final CssCreator cssCreator, final JavascriptCreator javascriptCreator) {
        cssCreator.addStyle(new CssStyle(".guitree")
                .addColorProperty("background-color", DesignColor.treeBackground)
                .addColorProperty("color", DesignColor.treeForeground));
        cssCreator.addStyle(new CssStyle(".guitree_active")
                .addProperty("white-space", "pre")
                .addProperty("border", "1px solid " + DesignColor.treeSelectionBorder)
                .addColorProperty("background-color", DesignColor.treeSelectionBackground)
                .addColorProperty("color", DesignColor.treeSelectionForeground));
        cssCreator.addStyle(new CssStyle(".guitree_active a")
                .addColorProperty("color", DesignColor.treeSelectionForeground));
        cssCreator.addStyle(new CssStyle(".guitree_active:hover")
                .addProperty("text-decoration", "underline"));
        CssStyle guiTreeInactiveStyle = new CssStyle(".guitree_inactive")
                .addProperty("white-space", "pre")
                .addColorProperty("background-color", DesignColor.treeBackground)
                .addColorProperty("color", DesignColor.treeForeground);
        // Under HTML5, inactive nodes get a 1px border in the background colour, matching the
        // width of the active border, so both classes take up the same box size.
        if (Doctype.isHtml5()) {
            guiTreeInactiveStyle.addProperty("border", "1px solid " + DesignColor.treeBackground);
        }
        cssCreator.addStyle(guiTreeInactiveStyle);
        cssCreator.addStyle(new CssStyle(".guitree_inactive a")
                .addColorProperty("color", DesignColor.treeForeground));
        cssCreator.addStyle(new CssStyle(".guitree_inactive:hover")
                .addProperty("text-decoration", "underline")
                .addColorProperty("color", DesignColor.treeForegroundHover));
        cssCreator.addStyle(new CssStyle(".guitreenode")
                .addProperty("padding-top", "1px"));
        cssCreator.addStyle(new CssStyle(".guitreetablenode"));
        cssCreator.addStyle(new CssStyle(".guitreetablenode:hover")
                .addProperty("text-decoration", "underline"));
        // The block display rule for node images is emitted only for the HTML5 doctype.
        if (Doctype.isHtml5()) {
            cssCreator.addStyle(new CssStyle(".guitreenodeimage")
                    .addProperty("display", "block")
                    .addProperty("vertical-align", "top"));
        }
    }

    /**
     * Sollen für die Root-Nodes Handles angezeigt werden
     */
    private boolean showRootHandles;
    /**
     * Liste, in der die Root-Nodes der GuiTree gehalten werden
     */
    private List<TreeNode> rootNodes;
    /**
     * Liste, in der alle ausgewählten Tree-Nodes gehalten werden
     */
    Set<TreeNode> selectedNodes;
    /**
     * Speicher, ob die GuiTree mehrere Selektionen erlaubt
     */
    private boolean multiSelect;

    /**
     * Registrierte GuiTreeNode Objekte, über ihre uniqueId auffindbar; wird u.A. in fireEvent2() verwendet.
     */
    private Map<String, TreeNode> nodeMap;

    /**
     * Registrierte GuiElemente, die als content innerhalb von GuiTreeNode stecken, über ihre uniqueId auffindbar.
     */
    private Map<String, AbstractGuiControl> controlMap;

    /* Attribute für die Pagination */

    /**
     * Größe einer Seite (Anzahl der dargestellten RootNodes) bei der Pagination
     */
    int pageSize;
    /**
     * Index des ersten dargestellten RootNodes
     */
    private int pageStart;
    /**
     * Index des letzten dargestellten RootNodes
     */
    private int pageEnd;
    /**
     * Taken from defaultAutoExpand in the constructor.
     */
    boolean autoExpand;

    // Konstruktoren
    public GuiTree() {
        // The type string "tree" is what isType("tree") checks against in onCopyCreated and
        // fireEvent2.
        super("tree");
        showRootHandles = defaultShowRootHandles;
        rootNodes = new ArrayList<TreeNode>();
        selectedNodes = new HashSet<TreeNode>();
        multiSelect = false;
        autoExpand = defaultAutoExpand;
        pageSize = defaultPageSize;
        nodeMap = new HashMap<String, TreeNode>();
        controlMap = new HashMap<String, AbstractGuiControl>();
        // pageEnd -1 means "not yet computed". renderHtmlContent derives the real value from
        // pageStart on the first paged render, and addNode skips its paging bookkeeping while it
        // is still -1.
        pageStart = 0;
        pageEnd = -1;
    }

    /**
     * Applies the defaults through this() first and only then sets the name.
     */
    public GuiTree(String name) {
        this();
        setName(name);
    }

    @Override
    public Container getSwingComponent() {
        // The Swing view is created on first request and reused afterwards. Nodes and selection
        // added before that moment are replayed into it, so a late-created view matches the model.
        if (swingComponent == null) {
            GuiTreeView swingTree = new GuiTreeView(this) {

                @Override
                public Dimension getPreferredSize() {
                    // Clamps the view's natural preferred size to the control's limits; -1 means
                    // no limit on that side. Example: a natural size of 300x50 with minimumHeight
                    // 80 and maximumWidth 200 gives 200x80.
                    Dimension d = super.getPreferredSize();
                    int width = d.width;
                    int height = d.height;
                    if ((minimumWidth != -1) && (width < minimumWidth)) {
                        width = minimumWidth;
                    }
                    if ((minimumHeight != -1) && (height < minimumHeight)) {
                        height = minimumHeight;
                    }
                    if ((maximumWidth != -1) && (width > maximumWidth)) {
                        width = maximumWidth;
                    }
                    if ((maximumHeight != -1) && (height > maximumHeight)) {
                        height = maximumHeight;
                    }
                    return new Dimension(width, height);
                }


                @Override
                public void layout() {
                    // While a background image is set, the standard tree layout is skipped and
                    // paint draws through paintBackground instead of the normal tree painting.
                    if (backgroundImage == null) {
                        super.layout();
                    }
                }

                @Override
                public void paint(Graphics g) {
                    if (backgroundImage != null) {
                        paintBackground(this, g);
                    } else {
                        super.paint(g);
                    }
                }
            };
            // Root items are added before the selection paths, so the paths built from
            // node.getSwingPath() point at nodes already present in the view.
            for (TreeNode rootNode : rootNodes) {
                swingTree.addTreeItem(rootNode);
            }
            for (TreeNode node : selectedNodes) {
                swingTree.addSelectionPath(node.getSwingPath());
            }
            applyToContainer(swingTree);
            // Binds the generic key and mouse listeners. Tree-specific listeners are handled
            // separately in attachSwingListeners.
            SwingEventBinder.addKeyAndMouseListeners(this, swingTree);
            swingComponent = swingTree;
        }
        return swingComponent;
    }


    @Override
    protected void attachSwingListeners(List<EventListener> listeners) {
        // Nothing is attached until the Swing view exists. The cast to GuiTreeView is needed for
        // the expansion and selection listener types.
        if (swingComponent != null) {
            SwingEventBinder.attachListeners(swingComponent, listeners);
            SwingEventBinder.attachTreeListeners(((GuiTreeView)swingComponent), listeners);
        }
    }

    @Override
    protected void detachSwingListeners(List<EventListener> listeners) {
        if (swingComponent != null) {
            SwingEventBinder.detachListeners(swingComponent, listeners);
            SwingEventBinder.detachTreeListeners((GuiTreeView)swingComponent, listeners);
        }
    }

    @Override
    public void renderHtmlContent(Element2 parent, PageScripts pageScripts, boolean disableCss, boolean useFieldSetStyle, boolean showDisabled, GuiWindow ownerWindow) {
        // Renders the tree as a div holding one table, with each root node writing its own rows
        // into it. Example with pageSize 10, 25 roots and pageStart 10: pageEnd becomes
        // min(20,25)-1 = 19, the previous label covers 0..9 (shown as 1 to 10), and the next label
        // covers 20..min(30,25)-1 = 24 (shown as 21 to 25).
        FrameworkUtils.setWindowContent(ownerWindow, this);
        addHotkeyRegistrations(pageScripts);
        Element2 div = (new Div()).setAttribute("class", "guitree");
        Element2 table = (new Table()).setAttribute("cellspacing", "0").setAttribute("cellpadding", "0");
        if (pageSize != -1) {
            // pageEnd is computed lazily here because pageSize and the root list may change
            // between construction and the first render.
            if (pageEnd == -1) {
                pageEnd = computePageEnd(pageStart);
            }
            // The previous label is emitted only when the page does not start at the first root.
            if (pageStart > 0) {
                int previousPageEnd = pageStart - 1;
                int previousPageStart = computePageStart(previousPageEnd);
                table.addChild(createPageLabel("!!Vorherige ({0} bis {1})", previousPageStart, previousPageEnd, "previousButton"));
            }
            // Requires pageEnd < rootNodes.size(). This holds right after computePageEnd, which
            // clamps to the list size.
            for (int i = pageStart; i <= pageEnd; i++) {
                rootNodes.get(i).renderInto(uniqueId, table, pageScripts, ownerWindow);
            }
            // The next label appears only when roots remain after the current page.
            if (pageEnd < rootNodes.size() - 1) {
                int nextPageStart = pageEnd + 1;
                int nextPageEnd = computePageEnd(nextPageStart);
                table.addChild(createPageLabel("!!Nächste ({0} bis {1})", nextPageStart, nextPageEnd, "nextButton"));
            }
        } else {
            // Without paging, every root is rendered in list order.
            for (TreeNode treeNode : rootNodes) {
                treeNode.renderInto(uniqueId, table, pageScripts, ownerWindow);
            }
        }

        // If something is selected and an enclosing scroll pane exists, an init script scrolls it
        // to that node's row. Under multi-selection the row belongs to whichever node the set's
        // iterator yields first.
        if (!selectedNodes.isEmpty()) {
            AbstractGuiControl control = findScrollPane(this);
            if (control != null) {
                String scrollPaneId = control.getUniqueId();
                TreeNode node = selectedNodes.iterator().next();
                String scrollTarget = "dwDomScrollToNode(\"" + scrollPaneId + "\", \"" + uniqueId + "\", \"0\", " + node.getRow() + ");";
                pageScripts.addInitCode(scrollTarget);
            }
        }
        // Control attributes are applied to the div before the finished table is attached, and the
        // div is added to the parent last.
        renderHtmlAttributes(div, null, pageScripts, disableCss, useFieldSetStyle, true, showDisabled, hasFixedSize(), ownerWindow, "javax.swing.JTree");
        div.addChild(table);
        parent.addChild(div);
    }

    /**
     * Deep-copies each root with copyTree as its new owner. The copy's selection holds the copied
     * counterparts of originally selected nodes, matched by membership in this tree's
     * selectedNodes. Of the scalar settings only multiSelect and showRootHandles are copied here;
     * the five tree event listeners are copied by name.
     */
    @Override
    protected void onCopyCreated(AbstractGuiControl control) {
        if (control.isType("tree")) {
            GuiTree copyTree = (GuiTree)control;
            copyTree.rootNodes = new ArrayList<TreeNode>();
            copyTree.selectedNodes = new HashSet<TreeNode>();
            for (TreeNode node : rootNodes) {
                TreeNode copyNode = node.copy(null, copyTree);
                copyTree.rootNodes.add(copyNode);
                if (selectedNodes.contains(node)) {
                    copyTree.selectedNodes.add(copyNode);
                }
            }
            copyTree.multiSelect = multiSelect;
            copyTree.showRootHandles = showRootHandles;

            copyEventListener(copyTree, "treeCollapseEvent");
            copyEventListener(copyTree, "treeExpansionEvent");
            copyEventListener(copyTree, "treeSelectionEvent");
            copyEventListener(copyTree, "treeWillCollapseEvent");
            copyEventListener(copyTree, "treeWillExpandEvent");
        }
    }

    /**
     * Sums the root heights and takes the widest root, over all roots regardless of paging.
     * Example: roots of 100x20 and 150x40 give a content size of 150x60.
     */
    @Override
    protected void measureHtml() {
        int width = 0;
        int height = 0;
        for (TreeNode node : rootNodes) {
            height += node.getHeight();
            width = Math.max(width, node.getWidth());
        }
        contentSize.setSize(width, height);
    }

    @Override
    public void addStaticScripts(String client, List<String> staticScripts) {
        // The second list entry is used as a control id and looked up through findById, which also
        // reaches controlMap. The lookup result is skipped when it is the tree itself, because
        // calling it would re-enter this method forever.
        AbstractGuiControl control = findById(staticScripts.get(1), true);
        if ((control != null) && (control != this)) {
            control.addStaticScripts(client, staticScripts);
        }
    }

    @Override
    public Hashtable getEventMapping(String event, String refCode, String type) {
        // Trees supply no event mapping; callers receive null.
        return null;
    }

    @Override
    public void refreshControl() {
    }

    @Override
    public void refreshTooltip() {
        // Refreshes the tree's own tooltip and then lets each root refresh its own.
        super.refreshTooltip();
        for (TreeNode node : rootNodes) {
            node.refreshTooltip();
        }
    }

    @Override
    public void fireEvent2(ControlEvent event) {
        // A double-click toggles the first selected node of the sending tree. Expanded nodes fire
        // collapse events and collapsed ones fire expand events. Leaves and an empty selection are
        // ignored.
        if (event.getType().equals("mouseDoubleClickedEvent")) {
            // Doppelklick öffnet bzw. schließt einen Teil-Baum
            AbstractGuiControl sender = event.getControl();
            if (sender.isType("tree")) {
                GuiTree guiTree = (GuiTree)sender;
                TreeNode node = guiTree.getFirstSelectedNode();
                if (node != null) {
                    if (!node.isLeaf()) {
                        if (node.expanded) {
                            node.fireExpandEvents(false, false);
                        } else {
                            node.fireExpandEvents(true, true);
                        }
                    }
                }
            }
        } else if (event.getType().equals("treeCollapseEvent")) {
            ((TreeNode)event.getAttribute("affectedNode")).setExpanded(false, false);
        }
        // From here the type checks are independent ifs rather than an else-if chain. Every event
        // therefore passes all of them and then reaches the routing at the end, except paging
        // clicks, which return early.
        if (event.getType().equals("treeExpansionEvent")) {
            ((TreeNode)event.getAttribute("affectedNode")).setExpanded(true, true);
        }
        // When the node being collapsed is a strict ancestor of the current selection, found by
        // walking up from the selected node through getParent3, the selection moves to the
        // collapsing node. A selection event is then fired through this same method so the
        // selection set and the listeners see the change. If the collapsing node is itself
        // selected, nothing changes.
        if (event.getType().equals("treeWillCollapseEvent")) {
            TreeNode affectedNode = (TreeNode)event.getAttribute("affectedNode");
            TreeNode node = getFirstSelectedNode();
            if (affectedNode != node) {
                while (node != null) {
                    if (node == affectedNode) {
                        clearSelection();
                        selectNode(affectedNode, false);
                        fireEvent2(EventFactory.createTreeSelectionEvent(this, getUniqueId(), new TreeNode[]{ affectedNode }, new boolean[]{ true }));
                        break;
                    }
                    node = node.getParent3();
                }
            }
        }
        if (event.getType().equals("treeSelectionEvent")) {
            // affectedNodes and added are parallel arrays: a true at index i selects nodes[i] and
            // a false deselects it. Because selectNode clears the selection first when multiSelect
            // is off, only the last added node stays selected in single-select mode.
            TreeNode[] nodes = (TreeNode[])event.getAttribute("affectedNodes");
            boolean[] nodesAdded = (boolean[])event.getAttribute("added");
            for (int i = 0; i < nodes.length; i++) {
                if (nodesAdded[i]) {
                    selectNode(nodes[i], false);
                } else {
                    deselectNode(nodes[i]);
                }
            }
        }
        // Paging clicks arrive with the actionId given to addAjaxClickHandler as the control name.
        // The exact names handle tree-level paging. Names that only end with the button name carry
        // a node id before the "_" and page inside that node. The exact checks must come first,
        // because "nextButton" also ends with "nextButton".
        if (event.getType().equals("actionPerformedEvent")) {
            String name = event.getControlName();
            if (name.equals("nextButton")) {
                nextPage();
                return;
            }
            if (name.endsWith("nextButton")) {
                String nodeId = StringUtil.substringBefore(name, "_");
                TreeNode node = getRegisteredNode(nodeId);
                // This relies on the node id being registered in nodeMap.
                node.nextPage();
                return;
            }
            if (name.equals("previousButton")) {
                previousPage();
                return;
            }
            if (name.endsWith("previousButton")) {
                String nodeId = StringUtil.substringBefore(name, "_");
                TreeNode node = getRegisteredNode(nodeId);
                node.previousPage();
                return;
            }
        }
        // Routing order: events whose sender is the tree itself go to the base class listeners.
        // Registered node ids go to that node's dispatchEvent. Registered content-control ids go
        // to that control, with the event rebound to it. Any other sender is ignored.
        String sender = event.getControlName();
        if (sender.equals(uniqueId)) {
            super.fireEvent2(event);
        } else if (nodeMap.containsKey(sender)) {
            TreeNode node = nodeMap.get(sender);
            node.dispatchEvent(event);
        } else if (controlMap.containsKey(sender)) {
            AbstractGuiControl control = controlMap.get(sender);
            control.fireEvent2(event.withControl(control));
        }
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader loader, Element element) {
        // showRootHandles goes through its setter so that active outputs update. The five event
        // attributes are stored raw in ControlPropertyStore under this control. writeXmlExtras,
        // writeDesignerExtras and getAdditionalAttributeNames use the same keys, so the names must
        // stay identical across all four methods.
        if (element.hasAttribute("showRootHandles")) {
            setShowRootHandles(loader.getBooleanAttribute(element, "showRootHandles"));
        }
        if (element.hasAttribute("treeCollapseEvent")) {
            ControlPropertyStore.put(this, "treeCollapseEvent", loader.getRawAttribute(element, "treeCollapseEvent"));
        }
        if (element.hasAttribute("treeExpansionEvent")) {
            ControlPropertyStore.put(this, "treeExpansionEvent", loader.getRawAttribute(element, "treeExpansionEvent"));
        }
        if (element.hasAttribute("treeSelectionEvent")) {
            ControlPropertyStore.put(this, "treeSelectionEvent", loader.getRawAttribute(element, "treeSelectionEvent"));
        }
        if (element.hasAttribute("treeWillCollapseEvent")) {
            ControlPropertyStore.put(this, "treeWillCollapseEvent", loader.getRawAttribute(element, "treeWillCollapseEvent"));
        }
        if (element.hasAttribute("treeWillExpandEvent")) {
            ControlPropertyStore.put(this, "treeWillExpandEvent", loader.getRawAttribute(element, "treeWillExpandEvent"));
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter writer, Document doc, Element element) {
        // showRootHandles is written only when it differs from defaultShowRootHandles. Event
        // attributes are passed with "" as their default value.
        writer.setAttributeIfChanged(element, "showRootHandles", showRootHandles, defaultShowRootHandles);
        writer.addAttribute(element, "treeCollapseEvent", ControlPropertyStore.get(this, "treeCollapseEvent"), "");
        writer.addAttribute(element, "treeExpansionEvent", ControlPropertyStore.get(this, "treeExpansionEvent"), "");
        writer.addAttribute(element, "treeSelectionEvent", ControlPropertyStore.get(this, "treeSelectionEvent"), "");
        writer.addAttribute(element, "treeWillCollapseEvent", ControlPropertyStore.get(this, "treeWillCollapseEvent"), "");
        writer.addAttribute(element, "treeWillExpandEvent", ControlPropertyStore.get(this, "treeWillExpandEvent"), "");
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter codeWriter) {
        // Generates designer code from the same state and keys that writeXmlExtras uses.
        codeWriter.appendBooleanProperty(this, "setShowRootHandles", showRootHandles, defaultShowRootHandles);
        codeWriter.appendEventListener(this, "treeCollapseEvent", ControlPropertyStore.get(this, "treeCollapseEvent"));
        codeWriter.appendEventListener(this, "treeExpansionEvent", ControlPropertyStore.get(this, "treeExpansionEvent"));
        codeWriter.appendEventListener(this, "treeSelectionEvent", ControlPropertyStore.get(this, "treeSelectionEvent"));
        codeWriter.appendEventListener(this, "treeWillCollapseEvent", ControlPropertyStore.get(this, "treeWillCollapseEvent"));
        codeWriter.appendEventListener(this, "treeWillExpandEvent", ControlPropertyStore.get(this, "treeWillExpandEvent"));
    }

    /**
     * Pr&uuml;ft, ob bei einem Node oder einem seiner Kinder ein Focus gesetzt ist. Rekursiv!
     *
     * @param selectedWindow Aktuelles Fenster.
     * @param theNode        Der Knoten, auf den der Focus gepr&uuml;ft werden soll.
     * @return true Focus ist irgendwo bei dem Knoten gesetzt, false Focus wurde nicht gefunden.
     */
    private boolean isNodeInWindow(GuiWindow selectedWindow, TreeNode theNode) {
        // Returns true as soon as clearWindowFocus(selectedWindow, content) reports true for this
        // node's content or, recursively, for a descendant's content. The search is depth-first
        // and stops at the first hit, so later siblings are not visited once one matches. Nodes
        // without content are searched only through their children.
        AbstractGuiControl nodeContent = theNode.getContent();
        if (nodeContent != null && nodeContent instanceof AbstractGuiControl) {
            if (nodeContent.clearWindowFocus(selectedWindow, nodeContent)) {
                return true;
            }
        }
        int childCount = theNode.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TreeNode child = theNode.getChildAt(i);
            if (isNodeInWindow(selectedWindow, child)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Affects only trees constructed after the call.
     */
    public static void setDefaultAutoExpand(boolean defaultAutoExpand) {
        GuiTree.defaultAutoExpand = defaultAutoExpand;
    }

    /**
     * -1 disables paging for trees constructed afterwards; any other value sets the number of
     * roots per page.
     */
    public static void setDefaultPageSize(int defaultPageSize) {
        GuiTree.defaultPageSize = defaultPageSize;
    }

    @Override
    public boolean isTouchEmulation() {
        // Follows the owner window's setting when the tree is placed in one, and falls back to the
        // inherited value otherwise.
        GuiWindow window = getOwnerWindow();
        if (window != null) {
            return window.isTouchEmulation();
        }
        return super.isTouchEmulation();
    }

    /**
     * Index of the last root on the page starting at pageStart, clamped to the list. Example with
     * pageSize 10: 25 roots and start 20 give min(30,25)-1 = 24. With an empty list the result is
     * -1, so page loops do not run.
     */
    private int computePageEnd(int pageStart) {
        return Math.min(pageStart + pageSize, rootNodes.size()) - 1;
    }

    /**
     * Inverse of computePageEnd, clamped at 0. Example with pageSize 10: end 19 gives 10, and end
     * 4 gives max(-5,0) = 0.
     */
    private int computePageStart(int pageEnd) {
        return Math.max(pageEnd - pageSize + 1, 0);
    }

    /* Client-seitiges Rendern */

    private TableRow createPageLabel(String text, int start, int end, String buttonName) {
        // Builds one table row holding a nested single-cell table. The cell id uniqueId + "_" +
        // buttonName is what addNode and removeNode later address through setDomText and
        // removeParent. The translated pattern receives 1-based numbers: start 10 and end 19 fill
        // {0} with 11 and {1} with 20.
        TableRow row = new TableRow();
        TableCell cell = new TableCell();
        cell.setAttribute("align", "left");
        row.addChild(cell);
        Element2 table = new Table(0, 0).setAttribute("class", "guitreenode");
        cell.addChild(table);
        TableRow labelRow = new TableRow();
        table.addChild(labelRow);
        TableCell labelCell = new TableCell();
        labelCell.setAttribute("align", "left");
        labelCell.setAttribute("id", uniqueId + "_" + buttonName);
        labelRow.addChild(labelCell);
        String translation = translate2(text);
        MessageFormat mf = new MessageFormat(translation);
        labelCell.addText(mf.format(new Object[] {start + 1, end + 1 }));
        addAjaxClickHandler(labelCell, buttonName);
        return row;
    }

    private void addAjaxClickHandler(TableCell cell, String actionId) {
        // The extra parameters come from an empty Properties object. actionId becomes the name
        // that fireEvent2 compares against "nextButton" and "previousButton". The second script
        // stops the browser's default click behaviour.
        String extraParameters = StringUtil.propertiesToString(new Properties(), "=", "@DWSUB@");
        cell.addPropertyRaw("onclick",
                "dwAjaxButtonOnClick(event, '" + getUniqueId() + "', '" + actionId + "', '" + extraParameters + "', "
                        + true + ");");
        cell.addScriptAttribute("onclick", "dwFrameworkPreventDefaultBehaviour(event);");
    }

    /**
     * Empties the table with id "0" inside the tree, but only in HTML mode with paging on.
     */
    private void clearHtmlPage() {
        if (isHtmlMode()) {
            BrowserCommandBuffer writer = getHtmlWriter();
            if (pageSize != -1) {
                writer.genericRemoveAllChildNodes(uniqueId, "0");
            }
        }
    }

    /**
     * Rebuilds the current page on the client after clearHtmlPage. The previous label goes in at
     * row 0 and shifts the node rows by offset, and the next label goes after the last node row.
     * Example: pageStart 10 and 8 node rows give the label at 0, the nodes at 1..8 and the next
     * label at 9. All node scripts collect into one PageScripts that is queued once at the end.
     */
    private void renderPage() {
        if (isHtmlMode()) {
            BrowserCommandBuffer writer = getHtmlWriter();
            if (pageSize != -1) {
                List<Object> rootNode2rowObjects;
                PageScripts pageScripts = new PageScripts();
                List<Object> elements = new ArrayList<Object>();
                for (int i = pageStart; i <= pageEnd; i++) {
                    rootNode2rowObjects = rootNodes.get(i).renderRows(uniqueId, pageScripts, getOwnerWindow());
                    elements.addAll(rootNode2rowObjects);
                }
                int offset = 0;
                if (pageStart > 0) {
                    int previousPageEnd = pageStart - 1;
                    int previousPageStart = computePageStart(previousPageEnd);
                    Element2 pageLabel = createPageLabel("!!Vorherige ({0} bis {1})", previousPageStart, previousPageEnd, "previousButton");
                    writer.genericInsertTableRow(uniqueId, "0", 0, pageLabel);
                    offset++;
                }
                for (int i = 0; i < elements.size(); i++) {
                    Element2 element = (Element2)elements.get(i);
                    writer.genericInsertTableRow(uniqueId, "0", (i + offset), element);
                }
                if (pageEnd < rootNodes.size() - 1) {
                    int nextPageStart = pageEnd + 1;
                    int nextPageEnd = computePageEnd(nextPageStart);
                    Element2 pageLabel = createPageLabel("!!Nächste ({0} bis {1})", nextPageStart, nextPageEnd, "nextButton");
                    writer.genericInsertTableRow(uniqueId, "0", (elements.size() + offset), pageLabel);
                }
                writer.queueUpdate(pageScripts);
            }
        }
    }

    /**
     * Acts only under J2EE with paging on. It clears the page, moves pageStart forward by a full
     * page, re-clamps pageEnd and renders again. Example: pageSize 10, 25 roots and pageStart 10
     * lead to start 20 and end 24.
     */
    private void nextPage() {
        if (J2eeOutput.isJ2eeActive() && (pageSize != -1)) {
            if (isHtmlMode()) {
                clearHtmlPage();
            }
            pageStart += pageSize;
            pageEnd = computePageEnd(pageStart);
            if (isHtmlMode()) {
                renderPage();
            }
        }
    }

    /**
     * Same as nextPage but moving back, with pageStart clamped at 0. Example: pageStart 5 with
     * pageSize 10 goes to 0, and pageEnd becomes 9.
     */
    private void previousPage() {
        if (J2eeOutput.isJ2eeActive() && (pageSize != -1)) {
            if (isHtmlMode()) {
                clearHtmlPage();
            }
            pageStart = Math.max(pageStart - pageSize, 0);
            pageEnd = computePageEnd(pageStart);
            if (isHtmlMode()) {
                renderPage();
            }
        }
    }

    /**
     * Table row where a root's rows begin in the rendered page. Each earlier root on the page
     * counts getRowCount()+1 rows, plus one row for the previous label. Example with paging,
     * pageStart 10 and a node at index 12: if roots 10 and 11 report row counts 2 and 0, the
     * offset is 3+1+1 = 5. The result is -1 for a node that is not a root.
     */
    int getNodeOffset(TreeNode node) {
        int nodeIndex = rootNodes.indexOf(node);
        if (nodeIndex == -1) {
            return -1;
        }
        int offset = 0;
        int i = 0;
        if (pageSize != -1) {
            i = pageStart;
        }
        for (; i < nodeIndex; i++) {
            TreeNode n = rootNodes.get(i);
            offset += n.getRowCount() + 1;
        }
        if ((pageSize != -1) && (pageStart > 0)) {
            offset++;
        }
        return offset;
    }

    /**
     * Liefert für einen SwingTreePath den jeweiligen TargetNode als TreeNode zurück. Hierbei sind die Nodes des SwingNode Trees auf TreeNodes gemappt.
     *
     * @param path Der Pfad, zu einem SwingTreeNode.
     * @return Die angefragte TreeNode. Falls nicht gefunden, null.
     */
    public TreeNode findNodeByPath(TreePath path) {
        // Component 0 of the path is never compared. Component 1 is matched against each root's
        // swing node, and deeper paths are resolved by that root starting at component 2. Paths of
        // length 0 or 1 return null.
        if (path.getPathCount() > 1) {
            for (TreeNode root : rootNodes) {
                if (root.getSwingNode().equals(path.getPathComponent(1))) {
                    if (path.getPathCount() == 2) {
                        return root;
                    } else {
                        return root.findChildByPath(path, 2);
                    }
                }
            }
        }
        return null;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void clearNodes() {
        // Clears the selection before the roots are dropped, so rendered nodes get their inactive
        // class while they are still known. The roots are then detached from this tree and both
        // lookup maps are emptied.
        markChanged();
        clearSelection();
        for (TreeNode node : rootNodes) {
            node.tree = null;
            node.swingTree = null;
        }
        rootNodes.clear();
        controlMap.clear();
        nodeMap.clear();
        if (swingComponent != null) {
            // Swing changes are handed to runOnEventDispatchThread here and in the other mutators,
            // so model changes can be made from any thread.
            runOnEventDispatchThread(false, new Runnable() {
                public void run() {
                    ((GuiTreeView)swingComponent).removeAllItems();
                }
            });
        }
        if (isHtmlMode()) {
            BrowserCommandBuffer writer = getHtmlWriter();
            writer.genericRemoveAllChildNodes(uniqueId, "0");
        }
        // The page position is reset only under J2EE, so the next paged render recomputes pageEnd
        // from 0.
        if (J2eeOutput.isJ2eeActive()) {
            pageStart = 0;
            pageEnd = -1;
        }
    }

    /**
     * The three flags are decided before the node is appended, so rootNodes.size() is still the
     * old count. A full last page sets lastPage, and the new root goes to a new page. A partial
     * last page sets appendPage and widens pageEnd by one. Otherwise showNext is set when the
     * following page is the last one. Examples with pageSize 10: 20 roots at 10..19 give lastPage.
     * 15 roots at 10..14 give appendPage with pageEnd 15. 15 roots at 0..9 give showNext.
     */
    public void addNode(final TreeNode node) {
        boolean lastPage = false;
        boolean appendPage = false;
        boolean showNext = false;
        if ((pageSize != -1) && (pageEnd != -1)) {
            if (pageEnd == rootNodes.size() - 1) {
                if ((pageStart + pageSize) == (pageEnd + 1)) {
                    // Voller Page
                    lastPage = true;
                } else {
                    // Append zum Page
                    appendPage = true;
                    // Ende des Pages erweitern, da das child angehängt wird
                    pageEnd++;
                }
            } else {
                int pageEnd2 = computePageEnd(pageEnd + 1);
                if ((pageEnd2 == rootNodes.size() - 1) && ((pageEnd + pageSize) != rootNodes.size() - 1)) {
                    // Nur die Beschriftung von "Nächste" muss aktualisiert werden
                    showNext = true;
                }
            }
        }
        // The node is bound to this tree and translated before it is appended. It and its whole
        // subtree are then registered in nodeMap so events can reach them.
        markChanged();
        node.setTree(this);
        node.applyTranslation(translator);
        rootNodes.add(node);
        registerNode(node);
        node.registerLabel(true);
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                public void run() {
                    ((GuiTreeView)swingComponent).addTreeItem(node);
                }
            });
        }
        if (isHtmlMode()) {
            if (pageSize != -1) {
                if (appendPage) {
                    GuiWindow ownerWindow = findOwnerWindow();
                    PageScripts pageScripts = new PageScripts();
                    // The rows are inserted in reverse at the same index node.getRow(), so each
                    // insertion pushes the previous ones down and the rows end up in their
                    // original order.
                    List<Object> elements = node.renderRows(uniqueId, pageScripts, ownerWindow);
                    for (int i = elements.size() - 1; i >= 0; i--) {
                        Element2 element = (Element2)elements.get(i);
                        getHtmlWriter().genericInsertNode(uniqueId, "0", node.getRow(), element);
                    }
                    // The root that was last before this call is re-rendered, because
                    // isLastRootNode and isLastNode now answer false for it.
                    TreeNode lastRootNode = null;
                    if (rootNodes.size() > 1) {
                        lastRootNode = rootNodes.get(rootNodes.size() - 2);
                    }
                    if (lastRootNode != null) {
                        lastRootNode.refreshHtml();
                    }
                } else {
                    if (lastPage) {
                        // Adds a next label that covers only the new root. Example: pageEnd 19
                        // gives the text for 21 to 21.
                        getHtmlWriter().genericAddNode(uniqueId, "0", createPageLabel("!!Nächste ({0} bis {1})", pageEnd + 1, pageEnd + 1, "nextButton"));
                    } else if (showNext) {
                        String translation = translate2("!!Nächste ({0} bis {1})");
                        MessageFormat mf = new MessageFormat(translation);
                        int nextPageStart = pageEnd + 1;
                        int nextPageEnd = rootNodes.size() - 1;
                        // Rewrites the existing next label so its end covers the new last root.
                        // Example: pageEnd 9 and 16 roots after the add give 11 to 16.
                        getHtmlWriter().setDomText(uniqueId + "_nextButton", mf.format(new Object[] {nextPageStart + 1, nextPageEnd + 1 }));
                    }
                }
            } else {
                // Without paging the new root is always rendered, using the same reverse insertion
                // as the appendPage branch.
                GuiWindow ownerWindow = findOwnerWindow();
                PageScripts pageScripts = new PageScripts();
                List<Object> elements = node.renderRows(uniqueId, pageScripts, ownerWindow);
                for (int i = elements.size() - 1; i >= 0; i--) {
                    Element2 element = (Element2)elements.get(i);
                    getHtmlWriter().genericInsertNode(uniqueId, "0", node.getRow(), element);
                }
                TreeNode lastRootNode = null;
                if (rootNodes.size() > 1) {
                    lastRootNode = rootNodes.get(rootNodes.size() - 2);
                }
                if (lastRootNode != null) {
                    lastRootNode.refreshHtml();
                }
            }
        }
    }

    /**
     * Setzt den Selektions-Status einer {@link TreeNode}
     *
     * @param node            Die Node
     * @param makeNodeVisible Der Baum wird automatisch entsprechend expandiert
     */
    // Programmgesteuerte Selektion
    public void selectNode(final TreeNode node, final boolean makeNodeVisible) {
        // In single-select mode the selection is cleared even when the node is null or not
        // selectable, so selectNode(null, ...) empties the selection. In HTML mode the class is
        // swapped only for nodes already rendered, and scrolling there goes through
        // notifyScrollPane with the node's row.
        if (!multiSelect) {
            clearSelection();
        }
        if ((node != null) && node.isSelectable()) {
            selectedNodes.add(node);
            if (swingComponent != null) {
                runOnEventDispatchThread(false, new Runnable() {
                    public void run() {
                        TreePath swingPath = node.getSwingPath();
                        ((GuiTreeView)swingComponent).addSelectionPath(swingPath);
                        if (makeNodeVisible) {
                            ((GuiTreeView)swingComponent).scrollPathToVisible(swingPath);
                        }
                    }
                });
            }
            if (isHtmlMode() && node.isHtmlRendered()) {
                String targetId = node.getHtmlId();
                getHtmlWriter().genericSetClass(uniqueId, targetId, "guitree_active");
                if (makeNodeVisible) {
                    notifyScrollPane(node.getRow(), "0");
                }
            }
        }
    }

    /**
     * The outputs are updated only for nodes that are actually selected. The return value is
     * whether the node was removed from the selection set.
     */
    public boolean deselectNode(final TreeNode node) {
        if (selectedNodes.contains(node)) {
            if (isHtmlMode() && node.isHtmlRendered()) {
                String targetId = node.getHtmlId();
                getHtmlWriter().genericSetClass(uniqueId, targetId, "guitree_inactive");
            }
            if (swingComponent != null) {
                runOnEventDispatchThread(false, new Runnable() {
                    public void run() {
                        ((GuiTreeView)swingComponent).removeSelectionPath(node.getSwingPath());
                    }
                });
            }
        }
        return selectedNodes.remove(node);
    }

    public boolean deselectRecursive(TreeNode node) {
        boolean result = deselectNode(node);
        int children = node.getChildCount();
        for (int i = 0; i < children; i++) {
            TreeNode childNode = node.getChildAt(i);
            // The recursive call is placed before || so it runs for every child even after result
            // is already true. The method returns true when any node in the subtree was
            // deselected.
            result = deselectRecursive(childNode) || result;
        }
        return result;
    }

    public boolean isNodeVisibleInWindow(TreeNode node) {
        GuiWindow selectedWindow = findOwnerWindow();
        // Returns false when the tree has no owner window.
        if (selectedWindow != null) {
            return isNodeInWindow(selectedWindow, node);
        }
        return false;
    }

    public void clearSelection() {
        // The HTML classes are reset while selectedNodes is still filled, since this loop reads
        // it. The Swing runnable reads the view's own selection when it runs, not this set.
        if (isHtmlMode()) {
            for (TreeNode node : selectedNodes) {
                if (node.isHtmlRendered()) {
                    String targetId = node.getHtmlId();
                    getHtmlWriter().genericSetClass(uniqueId, targetId, "guitree_inactive");
                }
            }
        }
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                public void run() {
                    ((GuiTreeView)swingComponent).removeSelectionPaths(((GuiTreeView)swingComponent).getSelectionPaths());
                }
            });
        }
        selectedNodes.clear();
    }

    /**
     * Übersetzt den Knoten und alle seiner Unterknoten
     */
    @Override
    public void applyTranslator(Translator translator) {
        // Translates the control itself and then cascades to each root node.
        super.applyTranslator(translator);
        for (TreeNode node : rootNodes) {
            node.applyTranslation(translator);
        }
    }

    /**
     * Klappt die Node "node" auf und markiert sie
     *
     * @param node Zu markierende Node
     */
    public void expandAndSelect(TreeNode node) {
        // Fires the expand events before selecting, with scrolling requested. A null node is
        // ignored.
        if (node != null) {
            node.fireExpandEvents(true, true);
            selectNode(node, true);
        }
    }

    /**
     * Entfernt die Node "node" aus dem Baum.
     *
     * @param nodeToDelete Zu entfernende Node
     */
    public void removeNode(final TreeNode nodeToDelete) {
        // A selected node hands its selection to its parent. For a root the parent is null, which
        // in single-select mode leaves nothing selected. The scan removes the node only when it is
        // one of the roots, and stops early when isDescendantOf(nodeToDelete) holds for a root. In
        // HTML mode with paging, the page bounds and labels are adjusted in place while the node
        // is still in rootNodes.
        markChanged();
        if (selectedNodes.contains(nodeToDelete)) {
            deselectNode(nodeToDelete);
            selectNode(nodeToDelete.getParent3(), true);
        }
        Iterator<TreeNode> iterator = rootNodes.iterator();
        while (iterator.hasNext()) {
            final TreeNode rootNode = iterator.next();
            if (rootNode.equals(nodeToDelete)) {
                if (isHtmlMode()) {
                    if (pageSize != -1) {
                        // When the deleted node is the only root, clearing its rows is all the
                        // HTML needs.
                        if (rootNodes.size() == 1) {
                            nodeToDelete.clearRows();
                        } else {
                            int nodeToDeleteIndex = rootNodes.indexOf(nodeToDelete);
                            // The deleted root is on the current page. If roots follow pageEnd,
                            // the first of them moves up to fill the page; otherwise the page
                            // simply shrinks.
                            if ((nodeToDeleteIndex >= pageStart) && (nodeToDeleteIndex <= pageEnd)) {
                                nodeToDelete.clearRows();
                                if ((rootNodes.size() - 1) > pageEnd) {
                                    // Noch ein Node nach der pageEnd ist vorhanden. Weil man aber eine Seite hat
                                    // muss nun der nächste Node am Ende einfügt werden
                                    TreeNode rootNodeToAdd = rootNodes.get(pageEnd + 1);
                                    PageScripts pageScripts = new PageScripts();
                                    List<Object> elements = rootNodeToAdd.renderRows(uniqueId, pageScripts, findOwnerWindow());
                                    // Row vom Node an der pageEnd.
                                    // Wenn wir nicht der Node sind, der an der letzten Stelle eingefügt wird, dann
                                    // muss zusätzlich noch die RowCount vom PageEnd zum index hinzugezählt werden
                                    TreeNode rootNodeAtEndOfPage = rootNodes.get(pageEnd);
                                    // Insertion row for the moved-up root. If the page-end root is
                                    // deleted, its rows are already cleared and insertion happens
                                    // at its row. Otherwise it goes after that root's rows.
                                    // Example: page-end root at row 30 with 4 child rows gives 34.
                                    int rootNodeAtEndOfPageRow = rootNodeAtEndOfPage.getRow();
                                    if (!nodeToDelete.equals(rootNodeAtEndOfPage)) {
                                        rootNodeAtEndOfPageRow += rootNodeAtEndOfPage.getRowCount();
                                    }
                                    // Inserted in reverse at one index so the rows keep their
                                    // order.
                                    for (int i = elements.size(); i > 0; i--) {
                                        Element2 element = (Element2)elements.get(i - 1);
                                        getHtmlWriter().genericInsertTableRow(uniqueId, "0", rootNodeAtEndOfPageRow, element);
                                    }
                                    // size()-1 stands for the count after the removal, because the
                                    // deleted root is still in the list. Example with pageSize 10,
                                    // 25 roots and pageStart 0: pageEnd = min(10,24)-1 = 9. The
                                    // next label then reads 11 to min(20,24)-1+1 = 20, or it is
                                    // removed when pageEnd is already the last remaining root.
                                    pageEnd = Math.min(pageStart + pageSize, rootNodes.size() - 1) - 1;
                                    if (pageEnd == rootNodes.size() - 2) {
                                        getHtmlWriter().removeParent(uniqueId + "_nextButton");
                                    } else {
                                        String translation = translate2("!!Nächste ({0} bis {1})");
                                        MessageFormat mf = new MessageFormat(translation);
                                        int nextPageStart = pageEnd + 1;
                                        int nextPageEnd = Math.min(nextPageStart + pageSize, rootNodes.size() - 1) - 1;
                                        getHtmlWriter().setDomText(uniqueId + "_nextButton", mf.format(new Object[] {nextPageStart + 1, nextPageEnd + 1 }));
                                    }
                                } else {
                                    // The deleted root was the only one on the last page, so the
                                    // view moves back one page and re-renders with the same steps
                                    // as renderPage. The next-label test uses size()-2 because of
                                    // the pending removal. Example: pageSize 10, 21 roots and
                                    // pageStart 20 give pageEnd 19 and pageStart 10, with no next
                                    // label.
                                    if (pageStart == (rootNodes.size() - 1)) {
                                        // Auf der letzen Seite kann "pageStart" maximal rootNodes.size() - 1 sein
                                        pageEnd = rootNodes.size() - 2;
                                        pageStart = computePageStart(pageEnd);
                                        clearHtmlPage();
                                        BrowserCommandBuffer writer = getHtmlWriter();
                                        if (pageSize != -1) {
                                            List<Object> rootNode2rowObjects;
                                            PageScripts pageScripts = new PageScripts();
                                            List<Object> elements = new ArrayList<Object>();
                                            for (int i = pageStart; i <= pageEnd; i++) {
                                                rootNode2rowObjects = rootNodes.get(i).renderRows(uniqueId, pageScripts, getOwnerWindow());
                                                elements.addAll(rootNode2rowObjects);
                                            }
                                            int offset = 0;
                                            if (pageStart > 0) {
                                                int previousPageEnd = pageStart - 1;
                                                int previousPageStart = computePageStart(previousPageEnd);
                                                Element2 pageLabel = createPageLabel("!!Vorherige ({0} bis {1})", previousPageStart, previousPageEnd, "previousButton");
                                                writer.genericInsertTableRow(uniqueId, "0", 0, pageLabel);
                                                offset++;
                                            }
                                            for (int i = 0; i < elements.size(); i++) {
                                                Element2 element = (Element2)elements.get(i);
                                                writer.genericInsertTableRow(uniqueId, "0", (i + offset), element);
                                            }
                                            if (pageEnd < rootNodes.size() - 2) {
                                                int nextPageStart = pageEnd + 1;
                                                int nextPageEnd = computePageEnd(nextPageStart);
                                                Element2 pageLabel = createPageLabel("!!Nächste ({0} bis {1})", nextPageStart, nextPageEnd, "nextButton");
                                                writer.genericInsertTableRow(uniqueId, "0", (elements.size() + offset), pageLabel);
                                            }
                                            writer.queueUpdate(pageScripts);
                                        }
                                    } else {
                                        pageEnd--;
                                    }
                                }

                            } else {
                                // A root before the page was deleted, so every shown index drops
                                // by one. Example with pageSize 10, 25 roots, pageStart 10 and
                                // index 3 deleted: pageStart becomes 9 and pageEnd min(19,24)-1 =
                                // 18. The labels then read 1 to 9 and 20 to 24.
                                if (pageStart > nodeToDeleteIndex) {
                                    // Vorherige Seite neu anzeigen
                                    pageStart--;
                                    pageEnd = Math.min(pageStart + pageSize, rootNodes.size() - 1) - 1;
                                    if (pageStart == 0) {
                                        getHtmlWriter().removeParent(uniqueId + "_previousButton");
                                    } else {
                                        String translation = translate2("!!Vorherige ({0} bis {1})");
                                        MessageFormat mf = new MessageFormat(translation);
                                        int previousPageEnd = pageStart - 1;
                                        int previousPageStart = computePageStart(previousPageEnd);
                                        getHtmlWriter().setDomText(uniqueId + "_previousButton", mf.format(new Object[] {previousPageStart + 1, previousPageEnd + 1 }));
                                    }
                                    if (pageEnd < rootNodes.size() - 2) {
                                        String translation = translate2("!!Nächste ({0} bis {1})");
                                        MessageFormat mf = new MessageFormat(translation);
                                        int nextPageStart = pageEnd + 1;
                                        int nextPageEnd = Math.min(nextPageStart + pageSize, rootNodes.size() - 1) - 1;
                                        getHtmlWriter().setDomText(uniqueId + "_nextButton", mf.format(new Object[] {nextPageStart + 1, nextPageEnd + 1 }));
                                    }
                                } else {
                                    // A root on the following page was deleted, so only the next
                                    // label changes. Example with pageSize 10, pageEnd 9, 21 roots
                                    // and index 15 deleted: 15-9 = 6 ≤ 10, and the label becomes
                                    // 11 to 20.
                                    if ((nodeToDeleteIndex - pageEnd) <= pageSize) {
                                        // Nächste Seite neu anzeigen
                                        if (pageEnd == rootNodes.size() - 2) {
                                            getHtmlWriter().removeParent(uniqueId + "_nextButton");
                                        } else {
                                            String translation = translate2("!!Nächste ({0} bis {1})");
                                            MessageFormat mf = new MessageFormat(translation);
                                            int nextPageStart = pageEnd + 1;
                                            int nextPageEnd = Math.min(nextPageStart + pageSize, rootNodes.size() - 1) - 1;
                                            getHtmlWriter().setDomText(uniqueId + "_nextButton", mf.format(new Object[] {nextPageStart + 1, nextPageEnd + 1 }));
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Removes the root's own row plus its rowCount rows at one index. Each
                        // removal shifts the next row up into that index.
                        int row = rootNode.getRow();
                        int rowCount = rootNode.getRowCount();
                        for (int i = 0; i <= rowCount; i++) {
                            // HtmlMode: Nodes sind tabellen, Row der Tabelle muss gelöscht werden.
                            getHtmlWriter().genericRemoveNode(uniqueId, "0", row);
                        }
                    }
                }
                // The list removal comes after all the HTML work above, whose index arithmetic
                // assumes the node is still present. The node and its subtree are then
                // unregistered from nodeMap.
                iterator.remove();
                unregisterNode(rootNode);
                rootNode.unregisterLabel(true);
                if (swingComponent != null) {
                    runOnEventDispatchThread(false, new Runnable() {
                        public void run() {
                            ((GuiTreeView)swingComponent).removeTreeItem(rootNode);
                        }
                    });
                }
                break;
            } else {
                if (rootNode.isDescendantOf(nodeToDelete)) {
                    break;
                }
            }
        }
    }

    @Override
    public boolean isHtmlMode() {
        // Only delegates to the inherited check.
        return super.isHtmlMode();
    }

    /**
     * Only content of selectable nodes that are drawn in the browser is accepted as a child.
     */
    @Override
    protected boolean acceptsChild(AbstractGuiControl child) {
        // A child is accepted only when a node whose label matches the child's id exists and that
        // node is both selectable and already rendered in HTML.
        TreeNode node = findNodeById(child.getUniqueId());
        if (node == null) {
            return false;
        }
        return node.isSelectable() && node.isHtmlRendered();
    }

    public boolean isLastRootNode(TreeNode node) {
        // With an empty list, indexOf returns -1 and size()-1 is also -1, so this returns true;
        // isLastNode excludes that case.
        return rootNodes.indexOf(node) == rootNodes.size() - 1;
    }

    public boolean isFirstRootNode(TreeNode node) {
        return rootNodes.indexOf(node) == 0;
    }

    public int indexOfNode(TreeNode node) {
        return rootNodes.indexOf(node);
    }

    @Override
    protected boolean canAddChild(AbstractGuiControl child, Map<String, Object> additionalData) {
        // Always refuses and logs an error. Root content goes in through addNode.
        Logger2.log(LogCategory.GUI_CONTROLS, LogType.ERROR, "GuiTree.addChild(AbstractGuiControl child) not supported. Please use 'addRootNode' or a GuiTreeNode method to add new content to GuiTree.");
        return false;
    }

    @Override
    public void removeChild2(AbstractGuiControl child) {
        // Always throws; nodes are removed through removeNode instead.
        throw new UnsupportedOperationException("GuiTree.removeChild(AbstractGuiControl child) " +
                "not supported. Please use GuiTree.deleteNode(GuiTreeNode nodeToDelete) " +
                "to remove nodes from GuiTree.");
    }

    void registerNode(TreeNode node) {
        registerNodeRecursive(node, true);
    }

    void registerNodeRecursive(TreeNode node, boolean recursive) {
        // Keyed by componentId, which is the id that fireEvent2 routes on. A second node with the
        // same id replaces the first entry.
        nodeMap.put(node.componentId, node);
        if (recursive) {
            for (int i = 0; i < node.getChildCount(); i++) {
                TreeNode child = node.getChildAt(i);
                registerNodeRecursive(child, true);
            }
        }
    }

    void registerControl(AbstractGuiControl control) {
        registerControlRecursive(control, true);
    }

    void registerControlRecursive(AbstractGuiControl control, boolean recursive) {
        // Keyed by uniqueId, and the whole control subtree is registered through getChildren.
        controlMap.put(control.getUniqueId(), control);
        if (recursive) {
            List<AbstractGuiControl> children = control.getChildren();
            for (AbstractGuiControl child : children) {
                registerControlRecursive(child, true);
            }
        }
    }

    void unregisterNode(TreeNode node) {
        unregisterNodeRecursive(node, true);
    }

    void unregisterNodeRecursive(TreeNode node, boolean recursive) {
        nodeMap.remove(node.componentId);
        if (recursive) {
            for (int i = 0; i < node.getChildCount(); i++) {
                TreeNode child = node.getChildAt(i);
                unregisterNodeRecursive(child, true);
            }
        }
    }

    void unregisterControl(AbstractGuiControl control) {
        unregisterControlRecursive(control, true);
    }

    /**
     * Löscht eine Control-Registrierung anhand der ID
     *
     * @param id Die Control ID, die nun nicht mehr registriert sein soll
     */
    void unregisterControlById(String id) {
        if (id != null) {
            // A missing id yields null, which unregisterControlRecursive ignores.
            unregisterControl(controlMap.get(id));
        }
    }

    /**
     * Prüft, ob eine Control ID registriert ist.
     *
     * @param id Die Control ID
     * @return true Control ID ist registriert, false Nein.
     */
    boolean isControlRegistered(String id) {
        // Checks controlMap only, not nodeMap.
        return controlMap.containsKey(id);
    }

    void unregisterControlRecursive(AbstractGuiControl control, boolean recursive) {
        if (control != null) {
            controlMap.remove(control.getUniqueId());
            if (recursive) {
                List<AbstractGuiControl> children = control.getChildren();
                for (AbstractGuiControl child : children) {
                    unregisterControlRecursive(child, true);
                }
            }
        }
    }

    @Override
    public AbstractGuiControl findById(String id, boolean recursive) {
        // The inherited lookup runs first. Content registered in controlMap is consulted only for
        // recursive searches.
        AbstractGuiControl control = super.findById(id, recursive);
        if (control != null) {
            return control;
        }
        if (recursive) {
            if (controlMap.containsKey(id)) {
                return controlMap.get(id);
            }
        }
        return null;
    }

    @Override
    public void collectContextMenus(Set<ContextMenu> result) {
        super.collectContextMenus(result);
        // Context menus of node content are collected by each root through collectControls.
        for (TreeNode node : rootNodes) {
            node.collectControls(result);
        }
    }

    public boolean containsNode(TreeNode node) {
        return rootNodes.contains(node);
    }

    public Set<TreeNode> getSelectedNodes() {
        // Returns a copy, so callers cannot change the tree's selection through it.
        return new HashSet<TreeNode>(selectedNodes);
    }

    /**
     * Liefert den ersten ausgewählten Knoten (bei Mehrfachauswahl ist das ein beliebiger Knoten aus den Ausgewählten).
     */
    public TreeNode getFirstSelectedNode() {
        if (selectedNodes.size() == 0) {
            return null;
        } else {
            // Backed by a HashSet, so with several selected nodes the one returned is arbitrary.
            return selectedNodes.iterator().next();
        }
    }

    public List<TreeNode> getRootNodes() {
        // Returns a copy of the root list.
        return new ArrayList<TreeNode>(rootNodes);
    }

    /**
     * Liefert alle (Wurzel-, Teil- und Endknoten) des kompletten Baumes.
     * BreadthFirst-Verfahren. Liefert die Knoten also Ebene für Ebene.
     */
    public List<TreeNode> getAllNodesBreadthFirst() {
        // Works as a queue: nodes are taken from the front and their children appended at the
        // back. Example: roots A and B, where A has children a1 and a2, give A, B, a1, a2.
        List<TreeNode> elementsOfLevel = new ArrayList<TreeNode>();
        List<TreeNode> result = new ArrayList<TreeNode>();
        elementsOfLevel.addAll(getRootNodes());
        while (!elementsOfLevel.isEmpty()) {
            TreeNode treeNode = elementsOfLevel.remove(0);
            result.add(treeNode);
            int childCount = treeNode.getChildCount();
            for (int i = 0; i < childCount; i++) {
                elementsOfLevel.add(treeNode.getChildAt(i));
            }
        }
        return result;
    }

    /**
     * Liefert alle (Wurzel-, Teil- und Endknoten) des kompletten Baumes.
     * DepthFirst-Verfahren. Also jeweils ein Knoten und dann alle seine Nachfahren.
     */
    public List<TreeNode> getAllNodesDepthFirst() {
        // Each node's children are placed before the remaining pending nodes, which gives
        // pre-order. The same example gives A, a1, a2, B.
        List<TreeNode> elementsOfLevel = new ArrayList<TreeNode>();
        List<TreeNode> result = new ArrayList<TreeNode>();
        elementsOfLevel.addAll(getRootNodes());
        while (!elementsOfLevel.isEmpty()) {
            TreeNode treeNode = elementsOfLevel.remove(0);
            result.add(treeNode);
            List<TreeNode> newElements = new ArrayList<TreeNode>();
            int childCount = treeNode.getChildCount();
            for (int i = 0; i < childCount; i++) {
                newElements.add(treeNode.getChildAt(i));
            }
            newElements.addAll(elementsOfLevel);
            elementsOfLevel = newElements;
        }
        return result;
    }

    /**
     * Setzt alle aufgeklappten Knoten zurück
     */
    public void resetNodeStates() {
        for (TreeNode node : rootNodes) {
            // Each root resets its own state.
            node.resetState();
        }
    }

    /**
     * Klappt alle Wurzelknoten auf
     */
    public void expandRootNodes() {
        for (TreeNode node : rootNodes) {
            // Only the roots are expanded, each through setExpanded(true, false).
            node.setExpanded(true, false);
        }
    }

    /**
     * Liefert die {@link TreeNode}, auf dem eine Komponente mit einer bestimmten ID untergeordnet ist
     *
     * @param id ID
     * @return die zu der ID zugehörende {@link TreeNode}
     */
    public TreeNode findNodeById(String id) {
        // Returns the first root's getLabelNode result that is not null, or null when no root
        // matches.
        for (TreeNode node : rootNodes) {
            TreeNode result = node.getLabelNode(id);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Liefert die eigene Instanz von {@link TreeNode} zurück, wenn im Baum vorhanden.
     *
     * @param id ID zur gesuchten {@link TreeNode}.
     */
    public TreeNode findNodeByIdInTree(String id) {
        // Searches only when the id is registered in controlMap, and then searches like
        // findNodeById.
        if (!isControlRegistered(id)) {
            return null;
        }
        for (TreeNode node : rootNodes) {
            TreeNode result = node.getLabelNode(id);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Liefert die unter der ID registrierte {@link TreeNode}. Keine rekursive Suche.
     *
     * @param id ID
     * @return Registrierte {@link TreeNode}.
     */
    public TreeNode getRegisteredNode(String id) {
        // Looks up nodeMap directly by componentId.
        return nodeMap.get(id);
    }

    /**
     * Liefert den Pfad vom ersten ausgewählten Knoten über dessen Parent-Knoten bis zum Root-Knoten. Bei Elementen vom Typ
     * {@link GuiLabel} wird der Text als value übernommen. Bei allen andern Elementen ein "".
     */
    public List<String> getSelectedPathLabels() {
        // Walks from the first selected node up through getParent3, inserting at the front, so the
        // list runs from the root to the selected node. Label content contributes its text and
        // other content contributes "". With no selection the list is empty.
        List<String> result = new ArrayList<String>();
        TreeNode firstSelectedNode = getFirstSelectedNode();
        TreeNode currentNode = firstSelectedNode;
        while (currentNode != null) {
            Object node = currentNode.getContent();
            if ((node instanceof AbstractGuiControl) && ((AbstractGuiControl)node).getType().equals("label")) {
                result.add(0, ((GuiLabel)currentNode.getContent()).getText());
            } else if (node instanceof String) {
                result.add(0, (String)node);
            } else {
                result.add(0, "");
            }
            currentNode = currentNode.getParent3();
        }
        return result;
    }

    /**
     * Wählt auf der Basis des übergebenen Pfades einen Knoten in der GuiTree aus. Es werden nur GuiLabel als Content innerhalb der
     * Knoten berücksichtigt. Alle sonstigen Knoten werden nicht auf Namensgleichheit geprüft.
     *
     * @param aPath Pfad zum Auswählen eines Knotens.
     */
    public void selectByPath(List<String> aPath) {
        // Consumes the caller's list as it goes. Each key is looked for among the current level's
        // label texts, and a match descends into that node's children. A key with no match is
        // dropped, and the search stays on the same level. Example: ["A", "x", "b"], where A has
        // child b, selects b. The last matched node is expanded and selected, and nothing happens
        // when no key matched.
        TreeNode node = null;
        List<TreeNode> nodes = new ArrayList<TreeNode>(rootNodes);
        while (aPath.size() > 0) {
            String key = aPath.get(0);
            boolean isKeyInNodes = false;
            for (int i = 0; i < nodes.size(); i++) {
                TreeNode treeNode = nodes.get(i);
                if ((treeNode.getContent() instanceof AbstractGuiControl)
                        && treeNode.getContent().getType()
                        .equals("label")
                        && ((GuiLabel)treeNode.getContent()).getText().equals(key)) {
                    isKeyInNodes = true;
                    node = treeNode;
                    aPath.remove(0);
                    if (treeNode.children != null) {
                        nodes.clear();
                        nodes.addAll(treeNode.children);
                    }
                    break;
                }
            }
            if (!isKeyInNodes) {
                aPath.remove(0);
            }
        }
        if (aPath.size() > 0) {
            return;
        }
        if (node != null) {
            clearSelection();
            expandAndSelect(node);
        }
    }

    @Override
    public List<String> getAdditionalAttributeNames() {
        // The same five names that ControlPropertyStore stores, for the XML and designer methods.
        List<String> additionalAttributes = new ArrayList<String>(Arrays.asList("treeCollapseEvent", "treeExpansionEvent",
                "treeSelectionEvent", "treeWillCollapseEvent", "treeWillExpandEvent"));
        return additionalAttributes;
    }

    /**
     * Das TreeModel muss informiert werden, wenn ein Knoten geändert wurde
     */
    public void nodeChanged(TreeNode node) {
        // Acts only when the Swing view exists. It climbs to the topmost ancestor, cancels any
        // edit and reports a structure change on that root's swing node, so the root's whole
        // subtree is reloaded. If the topmost node is not one of the roots, only the edit is
        // cancelled.
        if (swingComponent != null) {
            DefaultTreeModel treeModel = (DefaultTreeModel)((GuiTreeView)getSwingComponent()).getModel();
            TreeNode changedNode;
            if (node.getParent3() != null) {
                changedNode = node.getParent3();
            } else {
                changedNode = node;
            }
            while (changedNode.getParent3() != null) {
                changedNode = changedNode.getParent3();
            }
            if (changedNode != null) {
                int index = indexOfNode(changedNode);
                ((GuiTreeView)getSwingComponent()).cancelEditing();
                if (index > -1) {
                    treeModel.nodeStructureChanged(getRootNodes().get(index).getSwingNode());
                }
            }
        }
    }

    /**
     * Alle Rootnodes sollen Handles besitzen, bzw. immer expanded sein?
     */
    public void setShowRootHandles(boolean showRootHandles) {
        // Under Swing, getSwingComponent creates the view if it does not exist yet. In HTML mode
        // every root is re-rendered so the handles reflect the new value.
        this.showRootHandles = showRootHandles;
        if (SwingOutputHandler.isSwingActive()) {
            ((JTree)getSwingComponent()).setShowsRootHandles(showRootHandles);
        }
        if (J2eeOutput.isJ2eeActive()) {
            if (isHtmlMode()) {
                for (TreeNode node : getRootNodes()) {
                    node.refreshHtml();
                }
            }
        }
    }

    /**
     * Alle Rootnodes sollen Handles besitzen, bzw. immer expanded sein?
     */

    @DesignerProperty
    public boolean getShowRootHandles() {
        return showRootHandles;
    }

    /**
     * Liefert den vorhergehenden Node, der die selben Parent hat wie der übergebene Node
     */
    public TreeNode getPreviousSibling(TreeNode node) {
        // Root nodes have no parent here, so they get null even though the roots are ordered. The
        // first child also gets null.
        if (node == null) {
            return null;
        }
        TreeNode parent = node.getParent3();
        if (parent == null) {
            return null;
        }
        int index = parent.indexOfChild(node);
        if (index == -1) {
            return null;
        }
        if (index < 1) {
            return null;
        }
        return parent.getChildAt(index - 1);
    }

    /**
     * Liefert den nächsten Node, der die selben Parent hat wie der übergebene Node
     */
    public TreeNode getNextSibling(TreeNode node) {
        if (node == null) {
            return null;
        }
        TreeNode parent = node.getParent3();
        if (parent == null) {
            return null;
        }
        int index = parent.indexOfChild(node);
        if (index == -1) {
            return null;
        }
        // Returns null for the last child. Example: with 3 children, index 2 > 1.
        if (index > (parent.getChildCount() - 2)) {
            return null;
        }
        return parent.getChildAt(index + 1);
    }

    /**
     * Der Aufbau des Baums hat sich geändert (Knoten hinzugefügt, entfernt oder alle gelöscht): die
     * Größe muss neu gemessen werden.
     */
    private void markChanged() {
        // Invalidates the measured size, so measureHtml runs again before the next layout.
        invalidateMeasure();
    }

    /**
     * Bestimmt, ob der Knoten der letzte Knoten auf oberster Ebene ist.
     *
     * @param node Knoten auf oberster Ebene
     * @return <code>true</code> wenn ja
     */
    public boolean isLastNode(TreeNode node) {
        // Unlike isLastRootNode, this returns false for an empty root list.
        return !rootNodes.isEmpty() && (rootNodes.indexOf(node) == (rootNodes.size() - 1));
    }

    /**
     * Bestimmt, ob der Knoten der erste Knoten auf oberster Ebene ist.
     *
     * @param node Knoten auf oberster Ebene
     * @return <code>true</code> wenn ja
     */
    public boolean isFirstNode(TreeNode node) {
        // True only for the root at index 0; nodes that are not roots give -1.
        return rootNodes.indexOf(node) == 0;
    }

    /**
     * @see #getFirstSelectedNode
     */
    public TreeNode getSelectedNode() {
        // Has the same arbitrary choice under multi-selection as getFirstSelectedNode.
        return getFirstSelectedNode();
    }

    /**
     * Index des Knotens unter den Knoten auf oberster Ebene; -1, wenn er keiner davon ist.
     */
    public int getRootIndex(TreeNode node) {
        // Returns -1 for nodes that are not roots.
        return rootNodes.indexOf(node);
    }
}
