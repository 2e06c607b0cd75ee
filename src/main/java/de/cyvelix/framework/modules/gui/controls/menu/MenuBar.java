/*
 * Defines a horizontal menu bar that holds MenuBarEntry children and appears either as a Swing
 * JMenuBar or as a one-row HTML table. getSwingComponent builds the JMenuBar once, adds each
 * entry's JMenu, and under the custom look and feel paints the design background image itself.
 * renderHtmlContent places each entry in its own cell inside a div of class guimenubar. The
 * padding rule for those cells is 6 px for the first visible entry, 12 px for later visible ones
 * and 0 for hidden ones. layoutTree applies the same rule again in the browser whenever a measure
 * or positioning is pending. addEntry and detachChildLayout keep the browser row, addressed as
 * path "0|0", in step when entries are added, replaced or removed at runtime.
 */
package de.cyvelix.framework.modules.gui.controls.menu;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.design.LookAndFeelSetup;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Table;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableCell;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableRow;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.geometry.GeometryUtils;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolTip;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MenuBar extends AbstractGuiControl {

    public MenuBar() {
        super("menubar");
        layout = new LayoutFlow(4, 2);
        // The bar is never shorter than 32 px.
        setHeightFloor(32);
    }

    public static void getCssAndJavascript(final CssCreator cssCreator, final JavascriptCreator jsCreator) {
        // Defines the guimenubar class used by renderHtmlContent: the first gradient colour as the
        // fill, and the menu bar background image repeated horizontally.
        cssCreator.addStyle(new CssStyle(".guimenubar").addColorProperty("background-color", DesignColor.MENU_BAR_GRADIENT1)
                .addProperty("background-repeat", "repeat-x").addImageProperty("background-image", DesignImage.menuBarBackground));
    }

    @Override
    public Container getSwingComponent() {
        // Created once and cached; later calls return the same JMenuBar.
        if (swingComponent == null) {
            final JMenuBar menu = new JMenuBar() {
                @Override
                public JToolTip createToolTip() {
                    return createTooltipWrapper(this);
                }

                @Override
                protected void paintComponent(Graphics g) {
                    GeometryUtils.applyRenderingHints(g);
                    // With the custom look and feel the background image replaces the default
                    // painting: for an 800 px wide bar with 1 px insets it is drawn at x 1, y 1,
                    // with w 799 and h equal to the full height.
                    if (LookAndFeelSetup.isCustomLookAndFeel()) {
                        Insets insets = getBorder().getBorderInsets(this);
                        final int x = insets.left;
                        final int w = getWidth() - insets.right;
                        final int y = insets.top;
                        final int h = getHeight();
                        DesignImage background = DesignImage.menuBarBackground;
                        background.resolveIcon().paint(g, x, y, w, h);
                    } else {
                        super.paintComponent(g);
                    }
                }

                @Override
                protected void paintBorder(Graphics g) {
                    GeometryUtils.applyRenderingHints(g);
                    if (LookAndFeelSetup.isCustomLookAndFeel()) {
                        // With the custom look and feel the border is drawn only when its colour
                        // or width differs from the defaults; a borderWidth of -1 stands for "not
                        // set".
                        if ((borderColor != defaultBorderColor) || (borderWidth != -1)) {
                            super.paintBorder(g);
                        }
                    } else {
                        super.paintBorder(g);
                    }
                }

            };
            // Border painting stays enabled so paintBorder above is called and can decide for
            // itself.
            menu.setBorderPainted(true);
            for (AbstractGuiControl child : getChildren()) {
                // Each child is cast to MenuBarEntry and its container to JMenu; canAddChild
                // admits only controls of type "menubarentry".
                menu.add((JMenu)((MenuBarEntry)child).getSwingComponent());
            }
            // Properties are applied after all entries have been added.
            applyToContainer(menu);
            SwingEventBinder.addKeyAndMouseListeners(this, menu);
            swingComponent = menu;
        }
        return swingComponent;
    }

    @Override
    protected void attachSwingListeners(final List<EventListener> listeners) {
        if (swingComponent != null) {
            SwingEventBinder.attachListeners(swingComponent, listeners);
        }
    }

    @Override
    protected void detachSwingListeners(final List<EventListener> listeners) {
        if (swingComponent != null) {
            SwingEventBinder.detachListeners(swingComponent, listeners);
        }
    }

    @Override
    public void renderHtmlContent(final Element2 parentNode, final PageScripts childScripts, final boolean withStyle, final boolean hasFocus, final boolean stylesIsSet,
                                  final GuiWindow ownerWindow) {
        FrameworkUtils.setWindowContent(ownerWindow, this);
        Element2 menuBarEntry = new Div().setAttribute("class", "guimenubar");
        TableRow row = new TableRow();
        boolean first = true;
        // Padding rule example: children [hidden, visible, visible] get padding-left 0px, 6px and
        // 12px, because first is consumed only by a visible child.
        for (int i = 0; i < children.size(); i++) {
            AbstractGuiControl control = children.get(i);
            TableCell cell = new TableCell();
            if (children.get(i).isVisible()) {
                if (first) {
                    cell.setStyle("padding-left", "6px");
                    first = false;
                } else {
                    cell.setStyle("padding-left", "12px");
                }
            } else {
                cell.setStyle("padding-left", "0px");
            }
            // Every cell, hidden or not, gets the same 3 px top padding.
            cell.setStyle("padding-top", "3px");
            // Entries are rendered without style into their cell.
            control.renderHtmlContent(cell, childScripts, false, false, false, ownerWindow);
            row.addChild(cell);
        }
        // The single table with its single row is what layoutTree reaches through joinIndices(0,
        // 0, i) and addEntry through "0|0".
        Element2 table = new Table(0, 0).addChild(row);
        menuBarEntry.addChild(table);
        // Attributes are rendered after the content is assembled, then the div is attached to the
        // parent.
        renderHtmlAttributes(menuBarEntry, null, childScripts, withStyle, hasFocus, true, stylesIsSet, hasFixedSize(), ownerWindow, null);
        parentNode.addChild(menuBarEntry);
        if (J2eeOutput.isMobileView()) {
            // Only in the mobile view is the table height pinned to the control's minimum height.
            table.setStyle("height", getMinimumHeight() + "px");
        }
    }

    @Override
    public boolean isRenderable() {
        return false;
    }

    @Override
    protected void onCopyCreated(final AbstractGuiControl copyControl) {
        if (copyControl.isType("menubar")) {
            final MenuBar copy = (MenuBar)copyControl;
        }
    }

    @Override
    protected void measureHtml() {
        // Adds border and padding to the layout's preferred size: a 300 x 28 layout with
        // borderWidth -1 and no padding gives 302 x 30.
        final GuiSize layoutSize = layout.getPreferredSize(this);
        int width = layoutSize.getWidth();
        int height = layoutSize.getHeight();
        width = width + getHorizontalSpacing();
        height = height + getVerticalSpacing();
        contentSize.setSize(width, height);
    }

    @Override
    public int getHorizontalSpacing() {
        // Counts the border on both sides, taking 1 px when borderWidth is -1: borderWidth 3 with
        // padding 4 and 4 gives 2*3 + 8 = 14.
        return (2 * ((borderWidth != -1) ? borderWidth : 1)) + paddingLeft + paddingRight;
    }

    @Override
    public int getVerticalSpacing() {
        return (2 * ((borderWidth != -1) ? borderWidth : 1)) + paddingTop + paddingBottom;
    }

    @Override
    public void layoutTree() {
        // Runs on a pending measure or positioning, but rewrites the browser styles only in HTML
        // mode and only when there are children; only needsPositioning is cleared here.
        if ((needsMeasure) || (needsPositioning)) {
            if ((getChildren() != null) && (getChildren().size() > 0) && isHtmlMode()) {
                BrowserCommandBuffer writer = getHtmlWriter();
                boolean first = true;
                // Applies the same padding rule as renderHtmlContent, so cell styles stay correct
                // after entries become visible or hidden.
                for (int i = 0; i < getChildren().size(); i++) {
                    AbstractGuiControl control = getChildren().get(i);
                    String value;
                    if (control.isVisible()) {
                        if (first) {
                            value = "6px";
                            first = false;
                        } else {
                            value = "12px";
                        }
                    } else {
                        // A hidden child is marked measured before its own layoutTree runs.
                        control.markMeasured();
                        value = "0px";
                    }
                    // Targets cell i of row 0 in table 0 under this control's id.
                    writer.genericSetNodeStyle(uniqueId, BrowserCommandBuffer.joinIndices(0, 0, i), "padding-left", value);
                    control.layoutTree();
                }
            }
            needsPositioning = false;
        }
    }

    @Override
    protected boolean canAddChild(final AbstractGuiControl guiControl, Map<String, Object> constraints) {
        if (guiControl.isType("menubarentry")) {
            return true;
        } else {
            // Any other type is refused with a logged error and false.
            Logger2.log(LogCategory.GUI, LogType.ERROR, "GuiMenuBar.addChild only accepts controls of type 'GuiMenuBarEntry'.");
        }
        return false;
    }

    @Override
    protected void attachChildLayout(AbstractGuiControl guiControl, Map<String, Object> constraints) {
        // New entries are always appended at the end of the browser row; the constraints are not
        // read here.
        addEntry(guiControl, getHtmlWriter(), true);
    }

    @Override
    protected void updateChildLayout(AbstractGuiControl oldControl) {
        // Re-renders an existing entry and swaps its cell in place at the entry's current index.
        addEntry(oldControl, getHtmlWriter(), false);
    }

    /**
     * Renders the entry into a new cell using the entry's own owner window; this cell gets no
     * padding styles, which renderHtmlContent and layoutTree set. The collected scripts are queued
     * after the add or replace command.
     */
    private void addEntry(final AbstractGuiControl guiControl, final BrowserCommandBuffer htmlWriter, final boolean add) {
        PageScripts scripts = new PageScripts();
        GuiWindow owner = guiControl.findOwnerWindow();
        TableCell cell = new TableCell();
        guiControl.renderHtmlContent(cell, scripts, false, false, false, owner);
        if (add) {
            htmlWriter.genericAddNode(uniqueId, "0|0", cell);
        } else {
            int index = getChildren().indexOf(guiControl);
            htmlWriter.genericReplaceNode(uniqueId, "0|0", index, cell);
        }
        htmlWriter.queueUpdate(scripts);
    }

    @Override
    protected void detachChildLayout(AbstractGuiControl guiControl, int childIndex, BrowserCommandBuffer writer) {
        // A childIndex of -1 removes nothing.
        if (childIndex > -1) {
            getHtmlWriter().genericRemoveNode(uniqueId, "0|0", childIndex);
        }
    }

    @Override
    public void refreshControl() {
        // nichts zu tun
    }

    @Override
    public void addStaticScripts(String scripts, List<String> staticScriptList) {

    }

    @Override
    public Hashtable getEventMapping(String eventName, String data, String url) {
        return null;
    }

    @Override
    protected void readXmlExtras(final GuiXmlLoader loader, final Element control) {
        loader.addChildControls(this, control);
    }

    @Override
    protected void writeXmlExtras(final ControlXmlWriter writer, final Document document, final Element control) {
        writer.writeChildren(this, control);
    }

    /**
     * Despite its name this adds the element: it passes a "childIndex" option to
     * addChildWithOptions and returns that call's result. This class's attachChildLayout does not
     * read the option.
     */
    public boolean canAddChildAt(final AbstractGuiControl element, final int index) {
        Map<String, Object> options = new HashMap<>();
        options.put("childIndex", index);
        return addChildWithOptions(element, options);
    }

    @Override
    protected void writeDesignerExtras(final GuiCodeWriter writer) {
        writer.appendAllChildren(this);
    }

}
