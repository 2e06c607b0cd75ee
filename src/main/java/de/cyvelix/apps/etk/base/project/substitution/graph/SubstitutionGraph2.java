/*
 * Lays out a substitution graph on an absolutely positioned panel. addSubstitutionMarked builds a
 * root set node from the graph node's chain rules, then recursively adds columns of child set
 * nodes with connectors: replacements go to the left and substitutes to the right. Every set node
 * and connector then gets an offset taken from the smallest coordinates plus padding. Thick edges
 * are spread back toward the root, and all nodes are attached to this panel in list order. Row and
 * group sizes are cached on the source entries and lists through their dirty flag and GuiContext.
 * The callback runs after construction and again after every refresh.
 */
package de.cyvelix.apps.etk.base.project.substitution.graph;

import com.sun.istack.NotNull;

import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.substitution.SubstitutionEntry;
import de.cyvelix.apps.etk.base.project.substitution.SubstitutionGraphNode;
import de.cyvelix.apps.etk.base.project.substitution.SubstitutionItem;
import de.cyvelix.apps.etk.base.project.substitution.SubstitutionList;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.TextCanvas;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.layout.LayoutAbsolute;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Layout Engine fuer Ersetzungsgraphen
 */
public class SubstitutionGraph2 extends GuiPanel {
    public int padding = 0; // padding to edge of panel
    /**
     * Horizontal space between a parent set node and its child column; set to 45 in the
     * constructor.
     */
    public int columnGap = 0;
    /**
     * Vertical space between sibling set nodes in one column, also added between rows when a group
     * is measured.
     */
    public int rowGap = 0;
    public boolean ready = false;
    public ImageResource2 lineStyle = null;
    /**
     * Layout output: set nodes and connectors in creation order; positionNodes attaches them in
     * this order and findEdge scans it.
     */
    public List<GraphNode> nodes = new ArrayList<GraphNode>();
    private AnchorListener context = null;
    /**
     * Canvas whose font is used for all text measurement; refresh resets and resizes it.
     */
    private TextCanvas rootContainer = new TextCanvas();
    protected boolean compact = false;
    protected Color defaultColor = Color.BLACK;
    /**
     * Run once at the end of construction and again after every refresh.
     */
    private GraphCallback callback;

    /**
     * Defaults for gaps, padding, line image and colour are set before the callback runs, so the
     * callback already sees them. The root canvas starts at 10 by 10.
     */
    public SubstitutionGraph2(AnchorListener anchorListener, @NotNull GraphCallback callback) {
        super();
        this.callback = callback;
        context = anchorListener;
        setLayout(new LayoutAbsolute());
        rootContainer.ensureSize(0, 0, 10, 10);
        addChild2(rootContainer);
        ready = true;
        setCompact(true);

        lineStyle = DefaultImages.RELATED_INFO_SUBSTITUTION.getImage();
        columnGap = 45;
        rowGap = 5;
        padding = 8;
        defaultColor = ViewerStarter.substitutionBackground.resolveColor();

        this.callback.run(this);
    }

    /**
     * Empties the node list before layoutNodes resets the canvas and stretches it to this panel's
     * layout size.
     */
    public void relayout(TextCanvas rootContainer) {
        nodes.clear();
        layoutNodes(rootContainer);
    }

    // Layout nodes linear for canvas
    private void layoutNodes(TextCanvas canvas) {
        canvas.reset();
        canvas.setMinimumHeight(-1);
        canvas.setMinimumWidth(-1);

        if (canvas != null) {
            for (int i = 0; i < nodes.size(); i++) {
                nodes.get(i).layoutInto(canvas);
            }
        }

        // After drawing, the canvas takes this panel's layout width and height.
        canvas.releaseSurface();
        canvas.ensureSize(0, 0, getContentWidth(), getContentHeight());
    }

    public int getContentWidth() {
        return this.getLayoutWidth();
    }

    public int getContentHeight() {
        return this.getLayoutHeight();
    }

    /**
     * Nothing is laid out when the graph node's material number is empty. nr and ver choose which
     * set is highlighted, and matNr, matVer and lfdnr choose the item inside it. The root set is
     * added first, then the replacement and substitute columns are added, then the offsets, edge
     * widths and panel children are applied.
     */
    public void addSubstitutionMarked(EtkProject project, SubstitutionGraphNode subNode, boolean marked, String nr, String ver, String matNr, String matVer, String lfdnr) {
        if (subNode.getMatNr().isEmpty()) {
            return;
        }

        subNode.clearAll();

        SubstitutionSetNode root = new SubstitutionSetNode(project);
        // The root's inner margin becomes the margin handed to every nested row layout.
        int indent = root.innerMargin;
        layoutSubstitution(project, root, subNode, marked, rootContainer, nr, ver, matNr, matVer, lfdnr, indent);
        nodes.add(root);

        if (subNode.getReplacements().size() > 0) {
            // Level 1 here means only entries whose getIndex is 1 appear in the first column;
            // deeper levels are reached by recursion.
            layoutChildren(project, rootContainer, marked, nr, ver, matNr, matVer, lfdnr, indent, subNode.getReplacements(), true, 1, root);
        }
        if (subNode.getSubstitutes().size() > 0) {
            layoutChildren(project, rootContainer, marked, nr, ver, matNr, matVer, lfdnr, indent, subNode.getSubstitutes(), false, 1, root);
        }

        alignNodes();
        propagateEdgeLevels();

        positionNodes(this);
    }

    /**
     * Empty strings disable highlighting, since layoutSubstitution highlights only for a non-empty
     * nr.
     */
    public void addSubstitution(EtkProject project, SubstitutionGraphNode subNode, boolean marked) {
        addSubstitutionMarked(project, subNode, marked, "", "", "", "", "");
    }

    /**
     * Replaces all of the panel's children with the nodes in list order. It then sets the panel's
     * minimum size to its layout size plus 8 on each axis, e.g. 300 by 200 becomes 308 by 208.
     */
    private void positionNodes(GuiPanel panel) {
        // Remove all elements on the panel and add them again
        if (panel != null) {
            panel.removeAllChildren();
            // Add all elements to the panel
            for (int i = 0; i < nodes.size(); i++) {
                nodes.get(i).attachTo(panel);
            }
        }

        panel.setMinimumHeight(panel.getLayoutHeight() + 8);
        panel.setMinimumWidth(panel.getLayoutWidth() + 8);
    }

    // minimum x of layedout elements
    public int getMinX() {
        // Only set nodes count; with none, the result stays Integer.MAX_VALUE.
        int result = Integer.MAX_VALUE;

        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i) instanceof SubstitutionSetNode) {
                result = Math.min(result, ((SubstitutionSetNode)nodes.get(i)).posX);
            }
        }

        return result;
    }

    // minimum top of laidout items
    public int getMinY() {
        int result = Integer.MAX_VALUE;

        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i) instanceof SubstitutionSetNode) {
                result = Math.min(result, ((SubstitutionSetNode)nodes.get(i)).posY);
            }
        }

        return result;
    }

    // align nodes after positioning
    public void alignNodes() {
        // The offset is the absolute smallest coordinate plus padding. E.g. a leftmost posX of
        // -140 with padding 8 gives 148, and a smallest posX of 20 gives 28.
        int offsetX = Math.abs(getMinX()) + padding;
        int offsetY = Math.abs(getMinY()) + padding;

        for (GraphNode node : nodes) {
            // Only set nodes and connectors receive the offsets.
            if (node instanceof SubstitutionSetNode || node instanceof SubstitutionConnector) {
                node.setPosition(offsetX, offsetX, offsetY);
            }
        }
    }

    // Returns a bounds object holding the total size of the group
    protected Bounds measureGroup(SubstitutionList list, TextCanvas canvas, int iMargin, int iBorderWidth, int iCornerRadius, int iIndent) {
        // Cached: once the list's dirty flag is true, its stored GuiContext is returned and later
        // calls do not remeasure. An empty list measures 0 by 0.
        int posX = 0, posY = 0;
        int totalHeight = 0, totalWidth = 0;

        if (!list.getDirty()) {
            for (SubstitutionEntry entry : list) {
                Bounds rowSize = measureRow(entry, canvas, iMargin, iBorderWidth, iCornerRadius, iIndent);

                // A row grows to the height of its nested group when that is taller; its width is
                // not widened by the nested group.
                if (entry.getSubstitutionList().size() > 0) {
                    Bounds childSize = measureGroup(entry.getSubstitutionList(), canvas, iMargin, iBorderWidth, iCornerRadius, iIndent);
                    int h1 = Math.max(rowSize.getHeight(), childSize.getHeight());
                    rowSize = new Bounds(rowSize.getX(), rowSize.getX(), rowSize.getWidth(), h1);
                }

                totalWidth = Math.max(totalWidth, rowSize.getWidth());
                totalHeight = totalHeight + rowSize.getHeight();
            }

            // Gaps come only between rows. Rows of 40, 40 and 50 with rowGap 5 give 130 + 10 =
            // 140.
            if (list.size() > 0) {
                totalHeight = totalHeight + (rowGap * (list.size() - 1));
            }

            // include width of total group to avoid computation later
            list.setGuiContext(new Bounds(posX, posY, totalWidth, totalHeight));
            list.setDirty(true);
        }

        return list.getGuiContext();
    }

    // Measure a single row
    protected Bounds measureRow(SubstitutionEntry entry, TextCanvas canvas, int iMargin, int iBorderWidth, int iCornerRadius, int iIndent) {
        // Width is two margins, plus the wider of the icon stripe and item icon column, plus the
        // corner radius, plus the wider of title and item text. E.g. margin 4, stripe 16, radius 6
        // and text 120 give 8+16+6+120 = 150. Height adds two margins, the taller of title and
        // stripe, 4 only if that is non-zero, the text block and the border. Cached like
        // measureGroup.
        int posX = 0, posY = 0;

        if (!entry.getDirty()) {
            GuiSize stripeSize = measureRowSize(entry, iBorderWidth);
            GuiSize titleSize = measureTitle(entry, canvas);
            Bounds textSize = measureText(entry, canvas);
            GuiSize rowSize = measureColumnWidth(entry);

            int stripeWidth = Math.max(stripeSize.getWidth(), rowSize.getWidth());
            int totalWidth = (2 * iMargin) + stripeWidth + iCornerRadius + Math.max(titleSize.getWidth(), textSize.getWidth());
            int totalHeight = iMargin + Math.max(titleSize.getHeight(), stripeSize.getHeight()) +
                    ((Math.max(titleSize.getHeight(), stripeSize.getHeight()) == 0) ? 0 : 4) +
                    textSize.getHeight() + iBorderWidth + iMargin;

            // include width of total group to avoid computation later
            Bounds result = new Bounds(posX, posY, totalWidth, totalHeight);
            entry.setGuiContext(result);
            entry.setDirty(true);

            return result;
        }

        return entry.getGuiContext();
    }

    // Compute the minimum space required for the set node from its children
    protected GuiSize measureItems(SubstitutionEntry sourceList, SubstitutionSetNode node) {
        // A set node's size is the furthest right text edge plus 16 by the lowest image top plus
        // preferred height plus 8. E.g. children ending at x 180 and y 60 give 196 by 68. It uses
        // the same dirty flag and GuiContext on the entry as measureRow, so whichever runs first
        // on an entry decides what the other returns.
        if (!sourceList.getDirty()) {
            int maxX = 0, maxY = 0;
            for (SubstitutionNode child : node.children) {
                maxX = Math.max(child.textBounds.getX() + child.textBounds.getWidth(), maxX);
                maxY = Math.max(child.imageBounds.getY() + child.getPreferredSize().getHeight(), maxY);
            }

            int sh = maxY + 8; // ensure bottom padding
            int sw = maxX + 16;

            // keep track of total size to avoid computation later
            sourceList.setGuiContext(new Bounds(0, 0, sw, sh));
            sourceList.setDirty(true);

            return new GuiSize(sw, sh);
        } else {
            return new GuiSize(sourceList.getGuiContext().getWidth(), sourceList.getGuiContext().getHeight());

        }
    }

    // Layout the root set of a substitution graph node
    protected void layoutSubstitution(EtkProject project, SubstitutionSetNode target, SubstitutionGraphNode t,
                                      boolean marked, TextCanvas canvas, String nr, String ver,
                                      String matNr, String matVer, String lfdnr, int iMargin) {
        // The root is highlighted only for a non-empty nr matching both the chain rules' number
        // and version; hovered needs a chain rules result and the marked flag.
        boolean highlighted = (!nr.equals("") && t.getChainRules().getSubstitutionNumber().equals(nr) && t.getChainRules().getVersion().equals(ver));
        boolean hovered = (t.getChainRules().getResult() && marked);

        // The root is laid out as a single, editable item at anchor 0.
        layoutRowItems(project, target, t.getChainRules(), true, false, hovered, highlighted, 0, iMargin, matNr, matVer, lfdnr, canvas);

        // Get total size required for subelements
        GuiSize stripeSize = measureItems(t.getChainRules(), target);
        target.width = stripeSize.getWidth();
        target.height = stripeSize.getHeight();
    }

    // Layout the individual substitution rules for a given row
    // Return true if any subentry is selected
    protected boolean layoutRowItems(EtkProject project, SubstitutionSetNode target, SubstitutionEntry sourceList, boolean singleItem, boolean readOnly, boolean marked, boolean highlight, int i, int iMargin, String matNr, String matVer, String lfdnr, TextCanvas canvas) {
        // Fills target with one header node and one item node per checker entry, stacked down from
        // the inner margin with 4 pixels between them. It returns whether any checker entry
        // reports isSelected. The first checker entry's graph, if present, drives the header icons
        // and the indent.
        SubstitutionGraph graph = null;
        // Images are cleared on every call, so images from an earlier layout do not remain.
        target.images.clear();
        boolean hasSelected = false;

        if (sourceList.getChecker().size() > 0) {
            graph = sourceList.getChecker().get(0).getGraph();
        }

        target.setSetNr(sourceList.getSubstitutionNumber());
        target.setSetVer(sourceList.getVersion());
        target.setReadOnly(readOnly);
        target.hovered = marked;
        target.singleItem = singleItem;
        target.setHighlighted(highlight);
        target.anchorX = i;
        target.innerMargin = iMargin;
        target.anchorY = computeIndent(sourceList, singleItem, marked, graph);
        target.setInfoText(sourceList.getSetText());

        // The border colour is changed only for hovered sets.
        if (target.hovered) {
            target.borderColor = defaultColor;
        }

        if (target.tags.size() > 0) {
            target.setCursor(DWCursor.Hand);
        }

        // apply style and layout the header for the set
        SubstitutionNode setHeader = new SubstitutionNode(project, target.basketListener, context);
        // Only the header gets the set's tags and the anchor listener; item nodes are built with a
        // null listener.
        setHeader.tags.copyFrom(target.tags);
        target.children.add(setHeader);
        setHeader.setStripeType(StripeTyp.ST_KOPF);
        setHeader.label = sourceList.getSetText();
        setHeader.calculateTextBounds(canvas);

        // add stripe graphic
        if (graph != null) {
            graph.buildIcons(target.singleItem, target.hovered, sourceList.hasSetFields(), setHeader.imageSet);
            setHeader.attachImagePanel();
        }

        // maxX is the x where text starts: border width plus indent, widened by graph widths. The
        // header is placed before the items are scanned, so an item whose graph is wider can push
        // itself and later items further right than the header.
        int maxX = target.borderWidth + target.anchorY;
        if (graph != null) {
            maxX = Math.max(graph.getWidth4() + target.borderWidth, maxX);
        }

        int currY = target.innerMargin;
        setHeader.setPosition(maxX, 0, currY);

        // A header of height zero takes no space and no 4-pixel gap.
        if (setHeader.getHeight() > 0) {
            currY = currY + setHeader.getHeight() + 4;
        }

        boolean markEntry = false;
        for (SubstitutionItem sourceEntry : sourceList.getChecker()) {
            // An item is marked only inside a highlighted set, and only when material number,
            // material version and set sequence number all match.
            markEntry = (highlight && sourceEntry.getMatNr().equals(matNr) && sourceEntry.getMatVer().equals(matVer) && sourceEntry.getSetLfdnr().equals(lfdnr));

            // apply style and layout an item in the set
            SubstitutionNode item = new SubstitutionNode(project, target.basketListener, null);
            item.setStripeType(StripeTyp.ST_ITEM);
            item.setSubstitution(sourceEntry);
            target.children.add(item);
            item.setSourceNr(sourceList.getSubstitutionNumber());
            item.setSourceVer(sourceList.getVersion());
            item.setDescription(sourceEntry.getSetLfdnr());
            item.setMatNr(sourceEntry.getMatNr());
            item.setMatVer(sourceEntry.getMatVer());
            item.setSupplier(sourceEntry.getPartKey());
            item.setMatName(sourceEntry.getOrderNr());
            item.setRemark(sourceEntry.getQuantity());
            item.setIdent(sourceEntry.getQuantityUnit());
            item.setSubstitute(sourceEntry.isBestFlag());
            item.label = sourceEntry.getDisplayText();
            item.tags.copyFrom(sourceEntry.getFields());
            item.setHighlighted(markEntry);
            // add a graphic
            if (sourceEntry.getGraph() != null) {
                boolean hasTags = item.tags.size() > 0;
                sourceEntry.getGraph().buildForItem(sourceEntry.getSetItem(), hasTags, item.imageSet);
                item.attachImagePanel();

                maxX = Math.max(sourceEntry.getGraph().getWidth4() + target.borderWidth, maxX);
            }

            item.highlighted = sourceEntry.isSelected();
            if (sourceEntry.isSelected()) {
                hasSelected = true;
            }

            item.calculateTextBounds(canvas);
            item.setPosition(maxX, 0, currY);
            currY = currY + item.getHeight() + 4;
        }

        return hasSelected;
    }

    // Measure Bounding Rect for leading icons
    protected GuiSize measureColumnWidth(SubstitutionEntry sourceList) {
        // Takes the width of the widest item graph; the height is fixed at 16 even when no item
        // has a graph.
        int iWidth = 0;
        int iHeight = 16;

        for (SubstitutionItem item : sourceList.getChecker()) {
            if (item.getGraph() != null && item.getGraph().getWidth4() > iWidth) {
                iWidth = item.getGraph().getWidth4();
            }
        }

        return new GuiSize(iWidth, iHeight);
    }

    // Measure Bounding Rect for leading icons
    protected GuiSize measureRowSize(SubstitutionEntry sourceList, int iBorderWidth) {
        // Each present icon adds 16 pixels, with the border width between icons. Partial load,
        // result and set fields all present with border 2 give 16+2+16+2+16 = 52 by 16; none
        // present gives 0 by 0.
        int iHeight = 0;
        int iWidth = 0;

        if (sourceList.getPartialLoad() || sourceList.getSetFields().size() > 0 || sourceList.getResult()) {
            iHeight = 16;
        }

        if (sourceList.getPartialLoad()) {
            iWidth = iWidth + 16;
        }
        if (sourceList.getResult()) {
            if (iWidth > 0) {
                iWidth = iWidth + iBorderWidth + 16;
            } else {
                iWidth = iWidth + 16;
            }
        }
        if (sourceList.getSetFields().size() > 0) {
            if (iWidth > 0) {
                iWidth = iWidth + iBorderWidth + 16;
            } else {
                iWidth = iWidth + 16;
            }
        }
        return new GuiSize(iWidth, iHeight);
    }

    // Measure text for all elements in source list
    protected Bounds measureText(SubstitutionEntry sourceList, TextCanvas canvas) {
        int iWidth = 0, iHeight = 0;

        for (SubstitutionItem item : sourceList.getChecker()) {
            // Display text is converted to HTML and measured with the canvas font, so markup in it
            // affects the size.
            String sText = StringUtil.convertToHtml(item.getDisplayText());
            GuiSize sDim = HTMLUtils.getTextDimension(canvas.getFont(), sText);
            iWidth = Math.max(iWidth, sDim.getWidth());
            iHeight = iHeight + sDim.getHeight();
        }

        iHeight = iHeight + ((sourceList.getChecker().size() - 1) * 4);

        return new Bounds(0, 0, iWidth, iHeight);
    }

    // Measure the Text Bounding Rect for the list item header text
    protected GuiSize measureTitle(SubstitutionEntry sourceList, TextCanvas canvas) {
        GuiSize sDim = HTMLUtils.getTextDimension(canvas.getFont(), sourceList.getSetText());
        return sDim;
    }

    // Compute indent for the leading icons of a set
    protected int computeIndent(SubstitutionEntry sourceList, boolean singleItem, boolean marked, SubstitutionGraph entry) {
        // The indent is 0 without a graph. Otherwise it is the widest of the set's icon strip,
        // built into a throwaway renderer, and each item's edge width.
        if (entry == null) {
            return 0;
        }

        IconStripe.IconStripeRenderer nodeMarker = new IconStripe.IconStripeRenderer(null, null);
        entry.buildIcons(singleItem, marked, sourceList.hasSetFields(), nodeMarker);
        int left = nodeMarker.getTotalWidth();

        for (SubstitutionItem item : sourceList.getChecker()) {
            left = Math.max(left, item.getGraphEdge().getTotalWidth());
        }

        return left;
    }

    // Find the edge leading to the given node
    protected SubstitutionConnector findEdge(SubstitutionSetNode tag) {
        // Matches the target node by identity and returns the first hit; null when no connector
        // leads to it, as for the root.
        for (GraphNode node : nodes) {
            if (node instanceof SubstitutionConnector) {
                SubstitutionConnector connector = (SubstitutionConnector)node;
                if (connector.targetNode == tag) {
                    return connector;
                }
            }
        }
        return null;
    }

    // Propagate thick edges from selected items back towards the root
    protected void propagateEdgeLevels() {
        // Rescans from the start after every change until a full scan changes nothing. A thick
        // edge whose source is not a single-item set thickens the edge leading into that source.
        // E.g. root to A to B with only A-B thick: the first pass thickens root-A, and the next
        // stops because the root is a single item. This ends because each change raises a width
        // from 1 or less to 2.
        boolean done = true;
        while (done) {
            done = false;
            for (int i = 0; i < nodes.size(); i++) {
                if (nodes.get(i) instanceof SubstitutionConnector) {
                    SubstitutionConnector tag = ((SubstitutionConnector)nodes.get(i));
                    if (tag.lineWidth > 1 && tag.sourceNode != null && !tag.sourceNode.singleItem) {
                        SubstitutionConnector other = findEdge(tag.sourceNode);
                        if (other != null && other.lineWidth <= 1) {
                            other.lineWidth = 2;
                            done = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Places the entries of subItems whose index equals the level in a column beside parent, with
     * a connector from parent to each. The column goes left when success is true and right
     * otherwise, and it recurses one level deeper for entries that have nested lists.
     */
    protected void layoutChildren(EtkProject project, TextCanvas canvas, boolean marked, String setNr, String setVer, String itemNr, String itemVer, String lfdnr, int iMargin, SubstitutionList subItems, boolean success, int index, SubstitutionSetNode parent) {
        int pad = 2;

        Bounds tagsSize = measureGroup(subItems, canvas, parent.innerMargin, parent.borderWidth, parent.cornerRadius, 0);
        // Centres the group on the parent. Parent posY 0, height 60, group height 100, three rows,
        // rowGap 5: 30 - (104/2 - 10/2) = 30 - 47 gives groupY -17, using integer division.
        int groupY = parent.posY + ((parent.height / 2) - ((2 + tagsSize.getHeight() + 2) / 2 - (rowGap * (subItems.size() - 1) / 2)));
        Bounds group = new Bounds(tagsSize.getX(), groupY, tagsSize.getWidth(), pad + tagsSize.getHeight() + pad);

        int posY = group.getY() + pad;
        // go through children
        for (int i = 0; i < subItems.size(); i++) {
            if (subItems.get(i).getIndex() == index) {
                SubstitutionEntry entry = subItems.get(i);
                // A set is selected when number and version match; success is passed on as
                // readOnly, so replacement sets are read-only and substitute sets are not.
                boolean selected = (entry.getSubstitutionNumber().equals(setNr) && entry.getVersion().equals(setVer));
                boolean showMarker = (entry.getResult() && marked);

                // add nodes to container
                SubstitutionSetNode child = new SubstitutionSetNode(project);
                child.tags.copyFrom(entry.getPartFields());
                boolean selectedItem = layoutRowItems(project, child, entry, false, success, showMarker, selected, i, iMargin, itemNr, itemVer, lfdnr, canvas);

                // Height comes from the row measurement cached by measureGroup above; width is the
                // whole group's, so all boxes in a column are equally wide.
                Bounds s = entry.getGuiContext();
                child.width = group.getWidth();
                child.height = s.getHeight();
                if (success) {
                    child.posX = parent.posX - columnGap - child.width;
                } else {
                    child.posX = parent.posX + parent.width + columnGap;
                }

                SubstitutionList subEntries = entry.getSubstitutionList();
                Bounds s2 = measureGroup(subEntries, canvas, child.innerMargin, child.borderWidth, child.cornerRadius, child.anchorY);

                // A taller nested group reserves its own height, and the child is centred in it.
                // E.g. row 40, nested 100 and rowGap 5 put the child 30 below the cursor and move
                // the cursor by 105.
                if (child.height < s2.getHeight()) {
                    child.posY = posY + ((s2.getHeight() / 2) - (child.height / 2));
                    posY = posY + s2.getHeight() + (rowGap);
                } else {
                    child.posY = posY;
                    posY = child.posY + child.height + (rowGap);
                }

                // Only tagged sets get the line style image.
                if (child.tags.size() > 0) {
                    child.images.add(lineStyle);
                }

                nodes.add(child);

                SubstitutionConnector tag = new SubstitutionConnector(project);
                tag.sourceNode = parent;
                tag.targetNode = child;
                // Connectors into replacement columns are reversed; elbow and label offsets are
                // fixed.
                tag.reversed = success;
                tag.elbowX = 15;
                tag.labelOffset = 3;
                tag.arrowImage = lineStyle;
                // An edge is thick when its set has a selected item; propagateEdgeLevels later
                // spreads this toward the root.
                if (selectedItem) {
                    tag.lineWidth = 2;
                }

                tag.tags.copyFrom(entry.getChainFields());
                tag.label = entry.getChainText();

                nodes.add(tag);

                // also layout children
                if (subEntries.size() > 0) {
                    // The level rises by one, so nested lists show only entries tagged with the
                    // next level.
                    layoutChildren(project, canvas, marked, setNr, setVer, itemNr, itemVer, lfdnr, iMargin, subEntries, success, index + 1, child);
                }
            }
        }
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    @Override
    public void onSetup() {
        // Setup rebuilds through refresh, which clears the nodes, resizes the root canvas and runs
        // the callback again.
        refresh();
    }

    private void refresh() {
        relayout(rootContainer);
        callback.run(this);
    }

    /**
     * Receives the graph at the end of construction and after each refresh.
     */
    public interface GraphCallback {
        void run(SubstitutionGraph2 context);
    }
}
