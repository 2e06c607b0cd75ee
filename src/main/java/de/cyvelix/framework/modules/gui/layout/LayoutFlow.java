/*
 * Lays out a control's children in one row, both for Swing and for the browser. For Swing it
 * installs an AWT FlowLayout with the configured gaps and alignment. For the browser it builds
 * nested divs whose pixel positions are computed here. The HTML is an outer div inset by the
 * paddings, holding an alignment div, which is either centred by a negative margin of half the
 * preferred width or left-aligned. The alignment div holds one absolutely placed wrapper per
 * child. Later changes go out as single-node commands through a BrowserCommandBuffer, addressed by
 * the parent's id and a cell path.
 */
package de.cyvelix.framework.modules.gui.layout;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.gridbag.Constraints;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;

import java.awt.Container;
import java.awt.FlowLayout;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LayoutFlow extends Layout {

    /**
     * Pixels before the first child, between neighbours and after the last; added twice to the
     * preferred width.
     */
    private int horizontalGap = 0;
    /**
     * Added above and below the tallest visible child when computing the preferred height.
     */
    private int verticalGap = 0;
    /**
     * An AWT FlowLayout alignment constant; only CENTER selects the centred HTML variant, and
     * every other value renders as left-aligned.
     */
    private int align = FlowLayout.CENTER;

    public LayoutFlow() {
        super("flow");
    }

    public LayoutFlow(int horizontalGap, int verticalGap) {
        this();
        this.horizontalGap = horizontalGap;
        this.verticalGap = verticalGap;
    }


    /**
     * The alignment can be set only through this constructor or the copy constructor; it is not
     * among the XML attributes read or written here.
     */
    public LayoutFlow(int horizontalGap, int verticalGap, int align) {
        this(horizontalGap, verticalGap);
        this.align = align;
    }


    public LayoutFlow(LayoutFlow aSource) {
        this();
        horizontalGap = aSource.horizontalGap;
        verticalGap = aSource.verticalGap;
        align = aSource.align;
    }

    /**
     * Path of pipe-separated indices from the control's node to its row div; a titled GuiPanel
     * gets the longer path. Single child wrappers are addressed by appending "|" and the child
     * index.
     */
    private String getCellPath(AbstractGuiControl aControl) {
        String cellPath = "0|0";
        if (aControl instanceof GuiPanel && ((GuiPanel)aControl).hasTitle()) {
            cellPath = "0|1|0|0";
        }
        return cellPath;
    }

    // CSS-Klassen des Flow-Layouts registrieren
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator javascriptCreator) {
        // The centred class starts at 50% of the width; createHtml and the update methods pull it
        // back by half the preferred width through a negative margin-left.
        cssCreator.addStyle(new CssStyle(".guilayoutflow").addProperty("position", "absolute").addProperty("overflow", "hidden")
                .addProperty("background-color", "transparent"));
        cssCreator.addStyle(new CssStyle(".guilayoutflow_center").addProperty("position", "absolute").addProperty("top", "0")
                .addProperty("left", "50%").addProperty("right", "0").addProperty("bottom", "0")
                .addProperty("background-color", "transparent"));
        cssCreator.addStyle(new CssStyle(".guilayoutflow_left").addProperty("position", "absolute").addProperty("top", "0")
                .addProperty("left", "0").addProperty("right", "0").addProperty("bottom", "0")
                .addProperty("background-color", "transparent"));
        // Every child wrapper carries this class; its top, left, size and margin-top come from
        // inline styles set in createChildWrapper.
        cssCreator.addStyle(new CssStyle(".guilayoutflow_container").addProperty("position", "absolute")
                .addProperty("background-color", "transparent"));
    }

    /**
     * Any constraints object is accepted without a check.
     */
    @Override
    public void checkConstraints(Constraints aConstraints) {
    }

    /**
     * Replaces the container's layout with a new FlowLayout built from the current fields, so gap
     * or alignment changes made later only reach Swing through another attachTo.
     */
    @Override
    public void attachTo(AbstractGuiControl aControl, Container aContainer) {
        FlowLayout flowLayout = new FlowLayout();
        flowLayout.setAlignment(align);
        flowLayout.setHgap(horizontalGap);
        flowLayout.setVgap(verticalGap);
        aContainer.setLayout(flowLayout);
    }

    /**
     * Adds the control's Swing component to its parent's component at the position given by an
     * Integer under "childIndex", or at the end without it. A value of another type there fails
     * the cast.
     */
    @Override
    public void applyProperties(AbstractGuiControl control, Map<String, Object> properties) {
        Container parent = control.getParent().getSwingComponent();
        Container container = control.getSwingComponent();
        if (properties.containsKey("childIndex")) {
            int index = ((Integer)properties.get("childIndex")).intValue();
            parent.add(container, index);
        } else {
            parent.add(container);
        }
    }

    /**
     * Sends the control's four paddings as pixel top, left, right and bottom to the node at cell
     * path "0", the same insets createHtml puts on the outer div.
     */
    @Override
    public void addScript(AbstractGuiControl aControl, BrowserCommandBuffer aHtmlWriter) {
        String cellPath = "0";
        aHtmlWriter.genericSetNodeStyle(aControl.getUniqueId(), cellPath, "top", "" + aControl.getPaddingTop() + "px");
        aHtmlWriter.genericSetNodeStyle(aControl.getUniqueId(), cellPath, "left", "" + aControl.getPaddingLeft() + "px");
        aHtmlWriter.genericSetNodeStyle(aControl.getUniqueId(), cellPath, "right", "" + aControl.getPaddingRight() + "px");
        aHtmlWriter.genericSetNodeStyle(aControl.getUniqueId(), cellPath, "bottom", "" + aControl.getPaddingBottom() + "px");
    }

    private void finishLayout(AbstractGuiControl aControl, PageScripts pageScripts, boolean centerVertically, boolean centerHorizontally) {
    }

    /**
     * Builds the padded outer div, the alignment div and one wrapper per child in list order, each
     * rendering the child's own HTML. Hidden children still get a wrapper, with zero width and
     * height, so wrapper positions stay equal to child indices.
     */
    @Override
    public Element2 createHtml(AbstractGuiControl aControl, PageScripts pageScripts) {
        Element2 flowinnerContainerDiv = new Div().setAttribute("class", "guilayoutflow");
        flowinnerContainerDiv.setStyle("top", "" + aControl.getPaddingTop() + "px");
        flowinnerContainerDiv.setStyle("left", "" + aControl.getPaddingLeft() + "px");
        flowinnerContainerDiv.setStyle("right", "" + aControl.getPaddingRight() + "px");
        flowinnerContainerDiv.setStyle("bottom", "" + aControl.getPaddingBottom() + "px");

        Element2 flowCenterDiv;
        if (align == FlowLayout.CENTER) {
            // With visible children 40 and 60 px wide and a gap of 5, the preferred width is 40 +
            // 5 + 60 + 2 * 5 = 115, rounded up to 116. The margin-left is therefore -58px, and the
            // two wrappers sit at left 5px and 50px.
            int offset = getPreferredSize(aControl).getWidth();
            offset = -(offset / 2);
            flowCenterDiv = new Div().setAttribute("class", "guilayoutflow_center").setStyle("margin-left", "" + offset + "px");
        } else {
            flowCenterDiv = new Div().setAttribute("class", "guilayoutflow_left");
        }
        flowinnerContainerDiv.addChild(flowCenterDiv);

        // Child i becomes node i of the alignment div, which the update methods rely on when they
        // address cellPath plus "|" plus the index.
        List<AbstractGuiControl> childControls = getChildControls(aControl);
        for (AbstractGuiControl childControl : childControls) {
            int offset = getChildOffset(childControl);
            Element2 childWrapper = createChildWrapper(childControl, pageScripts, getVerticalGap(), offset);
            flowCenterDiv.addChild(childWrapper);
        }
        finishLayout(aControl, pageScripts, align == FlowLayout.CENTER, align == FlowLayout.CENTER);
        return flowinnerContainerDiv;
    }

    /**
     * The argument is the added child itself; writeLayoutElement works from its getParent().
     */
    @Override
    public void onChildAdded(AbstractGuiControl parent, BrowserCommandBuffer htmlWriter) {
        writeLayoutElement(parent, htmlWriter, true);
    }

    /**
     * Only non-negative indices are handled; the node at that index is removed from the client
     * DOM.
     */
    @Override
    public void onChildRemoved(AbstractGuiControl aParent, AbstractGuiControl aRemovedControl, int index, BrowserCommandBuffer htmlWriter) {
        // A negative index does nothing at all. Otherwise the index is used directly as the node
        // position under the row div.
        if (index > -1) {
            aParent.invalidatePositioning();
            String cellPath = getCellPath(aParent);
            int realindex = index;
            htmlWriter.genericRemoveNode(aParent.getUniqueId(), cellPath, realindex);
        }

    }

    /**
     * As with onChildAdded, the argument is the changed child, not its parent.
     */
    @Override
    public void onChildUpdated(AbstractGuiControl parent, BrowserCommandBuffer htmlWriter) {
        writeLayoutElement(parent, htmlWriter, false);
    }

    /**
     * Renders a fresh wrapper for one child and either adds it under the parent's row div or
     * replaces the node at the child's index. Scripts gathered while rendering go out through
     * queueUpdate at the end.
     */
    private void writeLayoutElement(AbstractGuiControl aControl, BrowserCommandBuffer htmlWriter, boolean isAdd) {
        aControl.getParent().invalidatePositioning();
        String parentId = aControl.getParent().getUniqueId();
        PageScripts pageScripts = new PageScripts();
        String cellPath = getCellPath(aControl.getParent());
        Element2 flowinnerContainerDiv = createChildWrapper(aControl, pageScripts, getVerticalGap(), getChildOffset(aControl));
        if (isAdd) {
            htmlWriter.genericAddNode(parentId, cellPath, flowinnerContainerDiv);
        } else {
            List<AbstractGuiControl> children = getChildControls(aControl.getParent());
            // A control missing from the parent's list yields -1, which is passed on as the node
            // index and makes the loop below start at child 0.
            int indexOfReplacedChild = children.indexOf(aControl);
            htmlWriter.genericReplaceNode(parentId, cellPath, indexOfReplacedChild, flowinnerContainerDiv);
            // Later siblings get their left offsets resent, because the replaced child's width may
            // have changed and moved them.
            for (int i = indexOfReplacedChild + 1; i < children.size(); i++) {
                AbstractGuiControl child = children.get(i);
                String childCellPath = cellPath + "|" + i;
                int offset = getChildOffset(child);
                htmlWriter.genericSetNodeStyle(parentId, childCellPath, "left", "" + offset + "px");
            }
        }
        // The row's centring margin is recomputed from the parent's new preferred width after
        // every add or replace.
        if (align == FlowLayout.CENTER) {
            int width = getPreferredSize(aControl.getParent()).getWidth();
            int offset = -(width / 2);
            htmlWriter.genericSetNodeStyle(parentId, cellPath, "margin-left", "" + offset + "px");
        }
        htmlWriter.queueUpdate(pageScripts);
    }

    /**
     * Returns all children, visible or not, so indices here match the wrapper positions in the
     * HTML.
     */
    @Override
    public List<AbstractGuiControl> getChildControls(AbstractGuiControl cell) {
        return cell.getChildren();
    }

    /**
     * Sums the layout widths of the visible children plus the gaps between them; height is the
     * tallest visible child's layout height.
     */
    @Override
    public GuiSize getPreferredSize(AbstractGuiControl aControl) {
        List<AbstractGuiControl> childControls = getChildControls(aControl);
        int width = 0;
        int height = 0;
        for (int i = 0; i < childControls.size(); i++) {
            AbstractGuiControl childControl = childControls.get(i);
            if (childControl.isVisible()) {
                width += childControl.getLayoutWidth();
                // noch nicht das letzte Element - noch ein Gap anhängen
                if (i < childControls.size() - 1) {
                    width += getHorizontalGap();
                }
                height = Math.max(height, childControl.getLayoutHeight());
            }
        }
        // An empty or fully hidden row stays 0 by 0 instead of getting the outer gaps.
        if (width > 0) {
            width += getHorizontalGap() * 2;
        }

        if (height > 0) {
            height += getVerticalGap() * 2;
        }
        // Rounds up to even numbers so halving for centring gives whole pixels; a width of 115
        // becomes 116.
        if (width % 2 != 0) width++;
        if (height % 2 != 0) height++;

        return new GuiSize(width, height);
    }

    private int getChildWidth(AbstractGuiControl childControl) {
        if (childControl.isVisible()) {
            return childControl.getLayoutWidth();
        } else {
            return 0;
        }
    }

    private int getChildHeight(AbstractGuiControl childControl) {
        if (childControl.isVisible()) {
            return childControl.getLayoutHeight();
        }
        return 0;
    }

    /**
     * Centres the child vertically: the wrapper's top sits at 50% and is pulled up by half the
     * child's height, so a height of 30 gives margin-top -15px. Integer division drops the half
     * pixel of an odd height. The child renders itself into the wrapper using its owner window.
     */
    private Element2 createChildWrapper(AbstractGuiControl childControl, PageScripts pageScripts, int verticalGap, int offset) {
        GuiWindow window = childControl.getOwnerWindow();
        Element2 flowchildContainerDiv = new Div().setStyle("top", "50%")
                .setStyle("margin-top", "-" + getChildHeight(childControl) / 2 + "px")
                .setStyle("left", "" + offset + "px")
                .setStyle("width", "" + getChildWidth(childControl) + "px")
                .setStyle("height", "" + getChildHeight(childControl) + "px")
                .setAttribute("class", "guilayoutflow_container");
        childControl.renderHtmlContent(flowchildContainerDiv, pageScripts, true, true, false, window);
        return flowchildContainerDiv;
    }

    /**
     * Left position inside the row: one gap, then width plus gap for each visible child listed
     * before this one; hidden earlier children add nothing. With visible widths 40 and 60 and a
     * gap of 5, the third child sits at 5 + 45 + 65 = 115. A control not found in the list gets
     * just the gap.
     */
    private int getChildOffset(AbstractGuiControl aControl) {
        List<AbstractGuiControl> children = getChildControls(aControl.getParent());
        int index = children.indexOf(aControl);
        int offset = getHorizontalGap();
        for (int i = 0; i < index; i++) {
            AbstractGuiControl child = children.get(i);
            if (child.isVisible()) {
                offset += getChildWidth(child) + getHorizontalGap();
            }
        }
        return offset;
    }

    @Override
    public void loadXml(GuiXmlLoader guiXmlLoader, AbstractGuiControl control, Element layoutElement) {
        String horizontalGapValue = layoutElement.getAttribute("gap_horizontal");
        String verticalGapValue = layoutElement.getAttribute("gap_vertical");
        // A missing attribute reads as an empty string and thus 0; non-numeric text throws
        // NumberFormatException.
        int horizontalGap = horizontalGapValue.equals("") ? 0 : Integer.parseInt(horizontalGapValue);
        int verticalGap = verticalGapValue.equals("") ? 0 : Integer.parseInt(verticalGapValue);
        // Negative gaps are ignored and leave the current value.
        if (horizontalGap > -1) {
            setHorizontalGap(horizontalGap);
        }
        if (verticalGap > -1) {
            setVerticalGap(verticalGap);
        }
    }

    /**
     * Passes 0 as each gap's default when writing the layout element.
     */
    @Override
    public Element saveXml(ControlXmlWriter controlXmlWriter, Document doc, Element parentElement) {
        Element layoutElement = doc.createElement("layout_" + type);
        controlXmlWriter.setAttributeIfChanged(layoutElement, "gap_horizontal", horizontalGap, 0);
        controlXmlWriter.setAttributeIfChanged(layoutElement, "gap_vertical", verticalGap, 0);
        parentElement.appendChild(layoutElement);
        return layoutElement;
    }

    /**
     * Emits a LayoutFlow creation with no arguments, followed by the two gap setters, each with 0
     * as its default.
     */
    @Override
    public void writeXmlAttributes(GuiCodeWriter codeWriter, AbstractGuiControl control, String objectName) {
        codeWriter.appendLayoutCreation("LayoutFlow", objectName, "");
        codeWriter.appendNamedIntProperty(null, objectName, "setHorizontalGap", horizontalGap, 0);
        codeWriter.appendNamedIntProperty(null, objectName, "setVerticalGap", verticalGap, 0);
    }

    public LayoutFlow copy() {
        return new LayoutFlow(this);
    }


    /**
     * Walks the children of aConnectedControl in order and sends style updates only where
     * something changed.
     */
    @Override
    public void detachChild(AbstractGuiControl aConnectedControl) {
        BrowserCommandBuffer htmlWriter = aConnectedControl.getHtmlWriter();
        // A control not shown yet (e.g. a window laid out before setVisible) has no writer and
        // nothing to update in the browser.
        if (htmlWriter == null) {
            return;
        }
        List<AbstractGuiControl> childControls = getChildControls(aConnectedControl);
        boolean needsLayout = false;
        // passe alle kinder an
        for (int index = 0; index < childControls.size(); index++) {
            AbstractGuiControl abstractGuiControl = childControls.get(index);
            // The offset is resent only after an earlier child changed size, since a child's own
            // left depends only on the siblings before it; this check therefore runs before the
            // flag is set.
            if (needsLayout) {
                int offset = getChildOffset(abstractGuiControl);
                htmlWriter.genericSetNodeStyle(aConnectedControl.getUniqueId(), getCellPath(aConnectedControl) + "|" + index, "left", "" + offset + "px");
            }
            // A child that needs measuring, or a control that needs positioning, gets new width,
            // height and margin-top values sent for its wrapper, and every later sibling's offset
            // is then refreshed as well.
            if (abstractGuiControl.isMeasureNeeded() || aConnectedControl.isNeedsPositioning()) {
                needsLayout = true;
                htmlWriter.genericSetNodeStyle(aConnectedControl.getUniqueId(), getCellPath(aConnectedControl) + "|" + index, "width", "" + getChildWidth(abstractGuiControl) + "px");
                htmlWriter.genericSetNodeStyle(aConnectedControl.getUniqueId(), getCellPath(aConnectedControl) + "|" + index, "height", "" + getChildHeight(abstractGuiControl) + "px");
                htmlWriter.genericSetNodeStyle(aConnectedControl.getUniqueId(), getCellPath(aConnectedControl) + "|" + index, "margin-top", "-" + getChildHeight(abstractGuiControl) / 2 + "px");
            }
            // Runs for every child, changed or not.
            refreshChild(abstractGuiControl);
        }
        if (needsLayout) {
            // With centre alignment, the row's margin-left is recomputed from the new preferred
            // width once any child has changed.
            if (align == FlowLayout.CENTER) {
                int width = getPreferredSize(aConnectedControl).getWidth();
                int offset = -(width / 2);
                htmlWriter.genericSetNodeStyle(aConnectedControl.getUniqueId(), getCellPath(aConnectedControl), "margin-left", "" + offset + "px");
                PageScripts pageScripts = new PageScripts();
                finishLayout(aConnectedControl, pageScripts, true, true);
                htmlWriter.queueUpdate(pageScripts);
            }
        }
    }

    public int getHorizontalGap() {
        return horizontalGap;
    }

    /**
     * Swing sees a new gap only on the next attachTo; the browser sees it only on the next render
     * or layout update.
     */
    public void setHorizontalGap(int value) {
        horizontalGap = value;
    }

    public int getVerticalGap() {
        return verticalGap;
    }

    public void setVerticalGap(int value) {
        verticalGap = value;
    }

    public Layout copyLayout() {
        return copy();
    }

}
