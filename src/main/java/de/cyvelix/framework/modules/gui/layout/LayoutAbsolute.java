/*
 * Places children at pixel positions taken from their absolute constraints, in Swing and in the
 * browser. For Swing, attachTo removes the container's layout manager and adds a resize listener
 * that repositions children. applyProperties sets a child's bounds, adds its component and orders
 * layers by child index. For the browser, createHtml wraps each child in an absolutely positioned
 * div, and the child added, updated and removed hooks queue insert, replace or remove node
 * commands. Constraint changes are applied in place by replaceConstraints, which either
 * repositions the Swing component or sends style updates to the existing div.
 */
package de.cyvelix.framework.modules.gui.layout;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.gridbag.Constraints;
import de.cyvelix.framework.modules.gui.exceptions.LayoutException;
import de.cyvelix.framework.modules.gui.exceptions.LayoutRuntimeException;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Layout, das seine Elemente mit absoluten Koordinaten aus {@link AbsoluteConstraints} positioniert.
 */
public class LayoutAbsolute extends Layout {

    /**
     * Kept so the listener can be removed from the old container when attachTo runs again.
     */
    private ComponentListener componentListener; //JavaSE spezifisch
    /**
     * Most recently attached container. Its listener is removed before a new one is added, so only
     * the last attached container keeps this layout's listener.
     */
    private Container container; //JavaSE spezifisch

    public LayoutAbsolute() {
        super("absolute");
    }

    /**
     * Kopierkonstruktor; aus der Quelle wird kein Zustand übernommen.
     *
     * @param source
     * @see #copy()
     */
    @SuppressWarnings("unused")
    public LayoutAbsolute(LayoutAbsolute source) {
        // Copies no state: the container and listener fields stay null, so a copy must be attached
        // again before it reacts to resizes.
        this();
    }

    /**
     * Returns one of two fixed path strings, chosen by whether the control is a GuiPanel with a
     * title. The buffer's insert, replace and remove commands receive it together with the parent
     * id and child index.
     */
    private String getPrefix(AbstractGuiControl control) {
        if (control instanceof GuiPanel && ((GuiPanel)control).hasTitle()) {
            return "0|1|0";
        }
        return "0";
    }

    @Override
    public void addScript(AbstractGuiControl c, BrowserCommandBuffer buffer) {
    }

    @Override
    public void attachTo(final AbstractGuiControl control, Container container) {
        // With no layout manager, Swing keeps the bounds that positionChild sets through
        // setBounds.
        container.setLayout(null);
        if (this.container != null) {
            this.container.removeComponentListener(componentListener);
        }
        componentListener = new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Reads the children when the resize event fires, so children added after attachTo
                // are included. Children whose constraints are not of type absolute are skipped.
                for (AbstractGuiControl childControl : control.getChildren()) {
                    if (childControl.getEffectiveConstraints().getType().equals("absolute")) {
                        positionChild(childControl);
                    }
                }
            }
        };
        // Stored so the next attachTo can remove this listener again.
        this.container = container;
        container.addComponentListener(componentListener);
    }

    @Override
    public void applyProperties(AbstractGuiControl child, Map<String, Object> options) {
        // The bounds are set before the component is added. The layers are updated last so that
        // paint order follows the parent's child order, which now includes this child.
        positionChild(child);
        child.getParent().getSwingComponent().add(child.getSwingComponent());
        updateLayers(child.getParent());
    }

    private void positionChild(AbstractGuiControl child) {
        // Needs the child to have a parent that has a Swing component.
        Container parent = child.getParent().getSwingComponent();
        Container swingComponent = child.getSwingComponent();
        int width, height;
        AbsoluteConstraints c = (AbsoluteConstraints)child.getEffectiveConstraints();
        // For frames and dialogs the content pane size is used, because the window's own size
        // includes its borders and title bar.
        if (parent instanceof JFrame) {
            width = ((JFrame)parent).getContentPane().getWidth();
            height = ((JFrame)parent).getContentPane().getHeight();
        } else if (parent instanceof JDialog) {
            width = ((JDialog)parent).getContentPane().getWidth();
            height = ((JDialog)parent).getContentPane().getHeight();
        } else {
            width = parent.getWidth();
            height = parent.getHeight();
        }
        int x, childwidth;
        //X
        if ((c.getLeft() != -1) && (c.getWidth() != -1)) {
            x = c.getLeft();
            childwidth = c.getWidth();
        } else if ((c.getLeft() != -1) && (c.getRight() != -1)) {
            x = c.getLeft();
            childwidth = width - (c.getLeft() + c.getRight());
        } else {
            x = width - (c.getRight() + c.getWidth());
            childwidth = c.getWidth();
        }
        int y, childheight;
        //Y
        if ((c.getTop() != -1) && (c.getHeight() != -1)) {
            y = c.getTop();
            childheight = c.getHeight();
        } else if ((c.getTop() != -1) && (c.getBottom() != -1)) {
            y = c.getTop();
            childheight = height - (c.getTop() + c.getBottom());
        } else {
            y = height - (c.getBottom() + c.getHeight());
            childheight = c.getHeight();
        }
        swingComponent.setBounds(x, y, childwidth, childheight);
        // Grows the parent's preferred size so the child's extent fits.
        applyPreferredSize(parent, c);
    }

    /**
     * Each child gets its list index as its layer, so later children paint above earlier ones. A
     * GuiWindow uses its host's layered pane. Any other wrapper is layered only if its component
     * is a JLayeredPane; otherwise nothing changes.
     */
    private void updateLayers(AbstractGuiControl wrapper) {
        List<AbstractGuiControl> children = getChildControls(wrapper);
        for (int i = 0; i < children.size(); i++) {
            AbstractGuiControl child = children.get(i);
            if (wrapper instanceof GuiWindow) {
                ((GuiWindow)wrapper).getWindowHost().getLayeredPane().setLayer(child.getSwingComponent(), i);
            } else if (wrapper.getSwingComponent() instanceof JLayeredPane) {
                ((JLayeredPane)wrapper.getSwingComponent()).setLayer(child.getSwingComponent(), i);
            }
        }
    }

    /**
     * Defines the class that createHtml puts on its wrapper div. Relative positioning makes the
     * absolutely positioned child divs measure from this div, and overflow hidden clips children
     * that reach past it.
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator jsCreator) {
        cssCreator.addStyle(new CssStyle(".guilayoutabsolute")
                .addProperty("width", "100%")
                .addProperty("height", "100%")
                .addProperty("background-color", "transparent")
                .addProperty("overflow", "hidden")
                .addProperty("position", "relative"));
    }

    /**
     * Checks if the parameter is a valid ConstraintAbsolute object.
     *
     * @param constraints - the object to check
     * @throws LayoutException        if no constraints are given
     * @throws LayoutRuntimeException if the constraints are not AbsoluteConstraints
     */
    @Override
    public void checkConstraints(Constraints constraints) {
        // In the designer app, errors are logged instead of thrown. A null value then also fails
        // the instanceof test below, so both messages are logged. Outside the designer, the first
        // failed check throws.
        boolean isGuideDesigner = AppSettings.viewerAppName.equals(AppSettings.guideDesignerAppName);
        if (constraints == null) {
            if (!isGuideDesigner) {
                throw new LayoutException("No constraints information for control");
            } else {
                Logger2.ensureInitialized();
                Logger2.log(LogCategory.LAYOUT, LogType.ERROR, "No constraints information for control");
            }
        }
        if (!(constraints instanceof AbsoluteConstraints)) {
            if (!isGuideDesigner) {
                throw new LayoutRuntimeException("LayoutAbsolute: Constraints must be ConstraintsAbsolute");
            } else {
                Logger2.ensureInitialized();
                Logger2.log(LogCategory.LAYOUT, LogType.ERROR, "LayoutAbsolute: Constraints must be ConstraintsAbsolute");
            }
        }
    }

    /**
     * Never shrinks the parent. A right-anchored axis keeps the current value; otherwise the value
     * becomes the larger of the current one and the far edge. For example, a current width of 200
     * with left 150 and width 100 gives 250.
     */
    private static void applyPreferredSize(Container wrappingParent, AbsoluteConstraints constraints) {
        //Determine new Width
        double width;
        Dimension dim = wrappingParent.getPreferredSize();
        if (constraints.getRight() != -1) { //right
            width = dim.getWidth();
        } else { //width
            width = Math.max(dim.getWidth(), constraints.getLeft() + constraints.getWidth());
        }
        //Determine new Height
        double height;
        if (constraints.getBottom() != -1) {//bottom
            height = dim.getHeight();
        } else { //height
            height = Math.max(dim.getHeight(), constraints.getTop() + constraints.getHeight());
        }
        //Set new size
        dim = new Dimension();
        dim.setSize(width, height);
        wrappingParent.setPreferredSize(dim);
    }

    @Override
    public List<AbstractGuiControl> getChildControls(AbstractGuiControl parent) {
        // The parent's own child order, which also sets the layer order and the HTML order.
        return parent.getChildren();
    }

    @Override
    public void loadXml(GuiXmlLoader xmlLoader, AbstractGuiControl source, Element layoutElement) {
    }

    @Override
    public Element2 createHtml(AbstractGuiControl control, PageScripts scripts) {
        // Children are added in child-list order, so each div's position among its siblings
        // matches the index used by the later node commands.
        Element2 div = new Div().setAttribute("class", "guilayoutabsolute");
        List<AbstractGuiControl> children = getChildControls(control);
        for (AbstractGuiControl child : children) {
            div.addChild(buildChildHtml(child, scripts));
        }
        return div;
    }

    @Override
    public void onChildAdded(AbstractGuiControl control, BrowserCommandBuffer buffer) {
        // Inserts the new child's div at its index in the parent.
        writeChildNode(control, buffer, true);
    }

    @Override
    public void onChildRemoved(AbstractGuiControl c, AbstractGuiControl child, int index, BrowserCommandBuffer buffer) {
        // An index of -1 sends no command. Otherwise the parent's positioning is invalidated and
        // the node at that index is removed.
        if (index > -1) {
            c.invalidatePositioning();
            buffer.genericRemoveNode(c.getUniqueId(), getPrefix(c), index);
        }
    }

    @Override
    public void onChildUpdated(AbstractGuiControl control, BrowserCommandBuffer buffer) {
        writeChildNode(control, buffer, false);
    }

    private void writeChildNode(AbstractGuiControl control, BrowserCommandBuffer buffer, boolean isAdditionalCss) {
        // The child is rendered into a fresh PageScripts, and the scripts collected while
        // rendering are queued after the node command. A true flag inserts a new node; false
        // replaces the existing one.
        AbstractGuiControl c = control.getParent();
        c.invalidatePositioning();
        String parentId = c.getUniqueId();
        PageScripts scripts = new PageScripts();
        // The child must already be in the parent's list, because this index chooses the node
        // position.
        int index = getChildControls(c).indexOf(control);
        if (isAdditionalCss) {
            buffer.genericInsertNode(parentId, getPrefix(c), index, buildChildHtml(control, scripts));
        } else {
            buffer.genericReplaceNode(parentId, getPrefix(c), index, buildChildHtml(control, scripts));
        }
        buffer.queueUpdate(scripts);
    }

    /**
     * Changes the styles of the existing wrapper div instead of rebuilding it. The id used is the
     * child's own id with the layout div suffix, the same id buildChildHtml assigns. Each axis
     * sets two properties and removes the third, so a value left from an earlier case does not
     * remain.
     */
    private void writeStyles(AbstractGuiControl control, BrowserCommandBuffer buffer) {
        AbstractGuiControl c = control.getParent();
        c.invalidatePositioning();
        String parentId = control.getUniqueId();
        AbsoluteConstraints c2 = (AbsoluteConstraints)control.getEffectiveConstraints();
        if ((c2.getLeft() != -1) && (c2.getWidth() != -1)) {
            buffer.setStyle(parentId + "_layoutdiv", "left", c2.getLeft() + "px");
            buffer.setStyle(parentId + "_layoutdiv", "width", c2.getWidth() + "px");
            buffer.removeStyle(parentId + "_layoutdiv", "right");
        } else if ((c2.getLeft() != -1) && (c2.getRight() != -1)) {
            buffer.setStyle(parentId + "_layoutdiv", "left", c2.getLeft() + "px");
            buffer.setStyle(parentId + "_layoutdiv", "right", c2.getRight() + "px");
            buffer.removeStyle(parentId + "_layoutdiv", "width");
        } else {
            buffer.setStyle(parentId + "_layoutdiv", "right", c2.getRight() + "px");
            buffer.setStyle(parentId + "_layoutdiv", "width", c2.getWidth() + "px");
            buffer.removeStyle(parentId + "_layoutdiv", "left");
        }
        if ((c2.getTop() != -1) && (c2.getHeight() != -1)) {
            // Table-cell children get top 0 and full height here instead of the pixel values.
            if (c2.isTableCell()) {
                buffer.setStyle(parentId + "_layoutdiv", "top", "0");
                buffer.setStyle(parentId + "_layoutdiv", "height", "100%");
                buffer.removeStyle(parentId + "_layoutdiv", "bottom");
            } else {
                buffer.setStyle(parentId + "_layoutdiv", "top", c2.getTop() + "px");
                buffer.setStyle(parentId + "_layoutdiv", "height", c2.getHeight() + "px");
                buffer.removeStyle(parentId + "_layoutdiv", "bottom");
            }
        } else if ((c2.getTop() != -1) && (c2.getBottom() != -1)) {
            buffer.setStyle(parentId + "_layoutdiv", "top", c2.getTop() + "px");
            buffer.setStyle(parentId + "_layoutdiv", "bottom", c2.getBottom() + "px");
            buffer.removeStyle(parentId + "_layoutdiv", "height");
        } else {
            buffer.setStyle(parentId + "_layoutdiv", "bottom", c2.getBottom() + "px");
            buffer.setStyle(parentId + "_layoutdiv", "height", c2.getHeight() + "px");
            buffer.removeStyle(parentId + "_layoutdiv", "top");
        }
        // Only a positive z-index is written; zero or negative removes the property.
        if (c2.getZIndex() <= 0) {
            buffer.removeStyle(parentId + "_layoutdiv", "z-index");
        } else {
            buffer.setStyle(parentId + "_layoutdiv", "z-index", String.valueOf(c2.getZIndex()));
        }
    }

    /**
     * The wrapper id is the child's unique id plus a suffix, which writeStyles later targets. The
     * child is rendered into the div before the styles are set, so getChild(0) below is the
     * child's content.
     */
    private Element2 buildChildHtml(AbstractGuiControl child, PageScripts scripts) {
        Div div = new Div();
        div.setAttribute("id", child.getUniqueId() + "_layoutdiv");
        child.renderHtmlContent(div, scripts, true, true, false, child.getOwnerWindow());
        AbsoluteConstraints c = (AbsoluteConstraints)child.getEffectiveConstraints();
        div.setStyle("position", "absolute");
        if ((c.getLeft() != -1) && (c.getWidth() != -1)) {
            div.setStyle("left", c.getLeft() + "px");
            div.setStyle("width", c.getWidth() + "px");
            div.removeStyle("right");
        } else if ((c.getLeft() != -1) && (c.getRight() != -1)) {
            div.setStyle("left", c.getLeft() + "px");
            div.setStyle("right", c.getRight() + "px");
            div.removeStyle("width");
        } else {
            div.setStyle("right", c.getRight() + "px");
            div.setStyle("width", c.getWidth() + "px");
            div.removeStyle("left");
        }
        if ((c.getTop() != -1) && (c.getHeight() != -1)) {
            div.setStyle("top", c.getTop() + "px");
            div.setStyle("height", c.getHeight() + "px");
            div.removeStyle("bottom");
        } else if ((c.getTop() != -1) && (c.getBottom() != -1)) {
            div.setStyle("top", c.getTop() + "px");
            div.setStyle("bottom", c.getBottom() + "px");
            div.removeStyle("height");
        } else {
            div.setStyle("bottom", c.getBottom() + "px");
            div.setStyle("height", c.getHeight() + "px");
            div.removeStyle("top");
        }
        // Same rule as writeStyles: only a positive z-index is kept.
        if (c.getZIndex() <= 0) {
            div.removeStyle("z-index");
        } else {
            div.setStyle("z-index", String.valueOf(c.getZIndex()));
        }
        if (c.isIgnorePointerEvents()) {
            div.setStyle("pointer-events", "none");
        }
        // This runs after the vertical cases, so its 100% height replaces any pixel height set
        // above.
        if (c.isTableCell()) {
            // Als Tabelle mit einer Zelle darstellen, damit das Kind die volle Höhe einnimmt
            div.setStyle("display", "table");
            div.setStyle("height", "100%");
            div.getChild(0).setStyle("display", "table-cell");
        }
        return div;
    }

    @Override
    protected void replaceConstraints(AbstractGuiControl control, Constraints constraints) {
        // The constraints are stored first so that positionChild or writeStyles reads the new
        // values. Unlike the base class, the child is not removed and added again. If there is no
        // HTML writer, no browser update is sent.
        control.storeConstraints(constraints);
        if (SwingOutputHandler.isSwingActive()) {
            positionChild(control);
            updateLayers(control.getParent());
        } else {
            BrowserCommandBuffer buffer = control.getHtmlWriter();
            if (buffer != null) {
                writeStyles(control, buffer);
            }
        }
    }

    @Override
    public Element saveXml(ControlXmlWriter controlXmlWriter, Document doc, Element container) {
        // Writes an empty element named after the layout type, with no attributes or children.
        Element layout = doc.createElement("layout_" + this.type);
        container.appendChild(layout);
        return layout;
    }

    @Override
    public void writeXmlAttributes(GuiCodeWriter writer, AbstractGuiControl control, String controlName) {
        // Generated code creates the layout with an empty argument string.
        writer.appendLayoutCreation("LayoutAbsolute", controlName, "");
    }

    @Override
    public GuiSize getPreferredSize(AbstractGuiControl control) {
        // Takes the largest left plus width and top plus height over all children. For example,
        // children at left 10, top 20, size 100 by 50 and at left 200, top 0, size 50 by 30 give
        // 250 by 70.
        int width = 0;
        int height = 0;
        List<AbstractGuiControl> children = control.getChildren();
        for (AbstractGuiControl child : children) {
            AbsoluteConstraints c2 = (AbsoluteConstraints)child.getEffectiveConstraints();
            width = Math.max(width, c2.getLeft() + c2.getWidth());
            height = Math.max(height, c2.getTop() + c2.getHeight());
        }
        return new GuiSize(width, height);
    }

    public LayoutAbsolute copyAbsolute() {
        return new LayoutAbsolute(this);
    }

    @Override
    public void detachChild(AbstractGuiControl child) {

    }

    @Override
    public Layout copy() {
        // Goes through the copy constructor, so the copy has no attached container.
        return copyAbsolute();
    }
}
