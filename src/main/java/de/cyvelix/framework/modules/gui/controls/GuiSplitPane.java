/*
 * A split-pane control that shows two child controls side by side or stacked, with a divider
 * between them. It renders either as a Swing JSplitPane or as three absolutely positioned HTML
 * divs that are updated through browser commands. The fields dividerPosition, dividerSize,
 * horizontal and resizeWeight are shared by both paths. Each setter first updates its field, then
 * the Swing component on the event dispatch thread if it exists, then queues style changes by node
 * index when in HTML mode. The children list has two slots, kept by canAddChild, addChild3 and a
 * shared placeholder panel. In web output, resize events and browser divider-moved events keep the
 * divider position and tilt state current.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.design.LookAndFeelSetup;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Image2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Input;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.geometry.GeometryUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GuiSplitPane extends AbstractGuiControl {

    /**
     * One static GuiPanel shared by every split pane. It fills slot 0 when only the second child
     * is set, or when the first child is removed while a second one exists. canAddChild treats it
     * as a free first slot.
     */
    private static final GuiPanel placeholder = new GuiPanel();

    private boolean horizontal = true;
    /**
     * Divider offset in pixels from the left or top edge. The value -1 means unset:
     * ensureDividerPosition replaces it before HTML output, and the Swing build applies it only
     * when it is not -1.
     */
    private int dividerPosition = -1;
    /**
     * Divider thickness in pixels. writeXmlExtras and writeDesignerExtras omit the default of 5.
     * The constructor sets 10 in the mobile web view, and setTilted switches between 16 and 32.
     */
    private int dividerSize = 5;
    /**
     * Share of a size change given to the first child; setResizeWeight2 clamps it to 0.0..1.0.
     * onResize adds delta times this weight to the divider.
     */
    private double resizeWeight = 0.0;
    private boolean showHandle = false;
    /**
     * When true, collapse and tilt move the divider to 0 instead of the far edge, and the tilted
     * margin and arrow direction flip to the other side.
     */
    private boolean reverseOrder;
    private boolean clickToCollapse = false;
    /**
     * Divider of the BasicSplitPaneUI; it stays null when the installed UI is not a
     * BasicSplitPaneUI, and every use checks for that.
     */
    private BasicSplitPaneDivider divider = null;
    /**
     * Cursor the divider had before a collapse click switched it to a hand cursor. doLayout
     * restores it once the divider is back at savedDividerPosition.
     */
    private Cursor savedCursor;
    /**
     * Position saved by a collapse click, which the next click on the collapsed divider restores.
     */
    private int savedDividerPosition;

    /**
     * True while the web divider is tilted (collapsed to an edge). A tilted divider shows arrows
     * instead of circles, a pointer cursor and a 32px thickness.
     */
    private boolean tilted = false;
    /**
     * Set when tilted flips. The divider-moved listener in the constructor uses it to rebuild the
     * divider cell once, then clears it.
     */
    private boolean tiltChanged = false;
    /**
     * When set, a divider click runs this action instead of the built-in collapse toggle, and the
     * browser's custom tilt event runs it too.
     */
    private Runnable tiltAction;
    /**
     * Divider share of the total size, captured when tilting. Example from setTilted: divider 300
     * in a width of 1200 gives 25.0. The value is -1 while not tilted.
     */
    private double dividerRatio = -1; // [Prozent]
    /**
     * Size from the previous resize event; it stays null until onResize first runs. onResize skips
     * the divider update while it is null, and setTilted reads it, so a resize event must arrive
     * before setTilted is called.
     */
    private GuiSize lastSize = null;
    /**
     * Ist der Listener registriert, über den der Teiler Größenänderungen der SplitPane folgt (siehe {@link #onResize})?
     */
    private boolean autoResizeRegistered = false;
    /**
     * Führt die SplitPane ihren Teiler bei Größenänderungen selbst nach (Standard)? Ohne dies setzt das Formular
     * die Teilerposition selbst, z.B. aus einem gespeicherten Teilungsverhältnis.
     */
    private boolean useDefaultDivider = true;

    /**
     * Registers theme styles; in web output it also applies the mobile divider width, enables
     * resize tracking and installs the tilt-refresh listener.
     */
    public GuiSplitPane() {
        super("splitpane");
        addThemeStyles(ThemeKey.splitpane);
        if (J2eeOutput.isJ2eeActive()) {
            if (J2eeOutput.isMobileView()) {
                // Assigned directly, not through applyDividerSize, because no HTML node exists yet
                // to update.
                dividerSize = 10;
            }
            enableAutoResize();
            // After a browser divider move, addStaticScripts may have flipped tilted. This
            // listener then resizes the divider and replaces the divider node so its content
            // switches between circles and arrows.
            addEventListener(new BaseEventListener("splitpaneDividerMovedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    if (GuiSplitPane.this.isHtmlMode()) {
                        if (tiltChanged) {
                            // 32px when tilted and 16px otherwise, the same sizes setTilted uses.
                            int size = tilted ? 32 : 16;
                            setDividerSize2(size);
                            // Node index 1 of the pane container is the divider cell, because
                            // appendChildren adds first cell, divider and second cell in that
                            // order.
                            getHtmlWriter().replaceNode(uniqueId, Integer.parseInt("1"), createDividerCell());
                            tiltChanged = false;
                        }
                    }
                }

            });
        }
    }

    /**
     * Registers the CSS classes used by the HTML output. Each child container class anchors its
     * cell to three sides. renderHtmlContent and the setters supply the fourth extent (width,
     * height, left or top) inline from dividerPosition.
     */
    public static void getCssAndJavascript(CssCreator css, JavascriptCreator javascript) {
        css.addStyle(new CssStyle(".guisplitpane").addProperty("position", "absolute")
                .addProperty("top", "0")
                .addProperty("left", "0")
                .addProperty("right", "0")
                .addProperty("bottom", "0"));
        // A horizontal split has a vertical divider bar, so only its left and right borders are
        // drawn; the vertical class below does the same for top and bottom.
        css.addStyle(new CssStyle(".guisplitpane_border_horizontal").addProperty("border-top", "0")
                .addProperty("border-left", "1px solid " + DesignColor.splitPaneBorderTopLeftColor)
                .addProperty("border-bottom", "0")
                .addProperty("border-right", "1px solid " + DesignColor.splitPaneBorderBottomRightColor)
                .addColorProperty("background-color", DesignColor.splitPaneBackgroundColor)
                .addProperty("position", "absolute"));
        css.addStyle(new CssStyle(".guisplitpane_border_vertical").addProperty("border-top", "1px solid " + DesignColor.splitPaneBorderTopLeftColor)
                .addProperty("border-left", "0")
                .addProperty("border-bottom", "1px solid " + DesignColor.splitPaneBorderBottomRightColor)
                .addProperty("border-right", "0")
                .addColorProperty("background-color", DesignColor.splitPaneBackgroundColor)
                .addProperty("position", "absolute"));
        css.addStyle(new CssStyle(".guisplitpane_divider_content_container").addProperty("position", "absolute"));
        css.addStyle(new CssStyle(".guisplitpane_circle").addProperty("position", "absolute")
                .addColorProperty("background-color", DesignColor.splitPaneCirclesColor));
        css.addStyle(new CssStyle(".guisplitpane_container_left").addProperty("position", "absolute")
                .addProperty("overflow", "hidden")
                .addProperty("top", "0")
                .addProperty("left", "0")
                .addProperty("bottom", "0"));
        css.addStyle(new CssStyle(".guisplitpane_container_right").addProperty("position", "absolute")
                .addProperty("overflow", "hidden")
                .addProperty("top", "0")
                .addProperty("right", "0")
                .addProperty("bottom", "0"));
        css.addStyle(new CssStyle(".guisplitpane_container_top").addProperty("position", "absolute")
                .addProperty("overflow", "hidden")
                .addProperty("top", "0")
                .addProperty("left", "0")
                .addProperty("right", "0"));
        css.addStyle(new CssStyle(".guisplitpane_container_bottom").addProperty("position", "absolute")
                .addProperty("overflow", "hidden")
                .addProperty("left", "0")
                .addProperty("right", "0")
                .addProperty("bottom", "0"));
    }

    @Override
    public Container getSwingComponent() {
        // Builds the JSplitPane on first call only and caches it in swingComponent. Later calls
        // return the cached instance unchanged.
        if (swingComponent == null) {
            final JSplitPane splitPane = new JSplitPane() {

                @Override
                public JToolTip createToolTip() {
                    return createTooltipWrapper(this);
                }


                @Override
                public Point getToolTipLocation(MouseEvent event) {
                    return GeometryUtils.toToolTipLocation(event.getPoint());
                }

                @Override
                public Dimension getPreferredSize() {
                    // Bevorzugte Größe auf die Minimal- und Maximalgrößen des Controls begrenzen
                    Dimension result = super.getPreferredSize();
                    // A value of -1 means no limit. Example: a preferred width of 50 with
                    // minimumWidth 80 becomes 80; with maximumWidth 60 it would then be cut to 60,
                    // because the maximum check runs last.
                    int width = result.width;
                    int height = result.height;
                    if (minimumWidth != -1 && width < minimumWidth) {
                        width = minimumWidth;
                    }
                    if (minimumHeight != -1 && height < minimumHeight) {
                        height = minimumHeight;
                    }
                    if (maximumWidth != -1 && width > maximumWidth) {
                        width = maximumWidth;
                    }
                    if (maximumHeight != -1 && height > maximumHeight) {
                        height = maximumHeight;
                    }
                    return new Dimension(width, height);
                }

                @Override
                public void layout() {
                    // With a background image, layout is skipped and paint draws only the
                    // background, so the child components are neither laid out nor painted.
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

                @Override
                public void doLayout() {
                    super.doLayout();
                    // Control events are deactivated while the cursor is restored and the position
                    // is set. The finally block reactivates them even if a step throws.
                    try {
                        deactivateEvents();
                        if ((divider != null) && (savedCursor != null)) {
                            // The hand cursor from a collapse click is replaced by the saved
                            // cursor only once the divider is back at the position saved before
                            // collapsing.
                            if (dividerPosition == savedDividerPosition) {
                                divider.setCursor(savedCursor);
                            }
                        }
                        setDividerPosition(dividerPosition);
                    } finally {
                        activateEvents();
                    }
                }

            };

            splitPane.setResizeWeight(resizeWeight);
            // Continuous layout repaints the children while dragging. The built-in one-touch
            // arrows stay off because the handle and click logic below replace them.
            splitPane.setContinuousLayout(true);
            splitPane.setOneTouchExpandable(false);
            if (LookAndFeelSetup.isCustomLookAndFeel()) {
                splitPane.setBorder(null);
            }
            SplitPaneUI ui = splitPane.getUI();
            // The custom border and the click handling need the divider component, which only
            // BasicSplitPaneUI exposes.
            if (ui instanceof BasicSplitPaneUI) {
                divider = ((BasicSplitPaneUI)ui).getDivider();
                if (divider != null) {
                    divider.setBorder(new Border() {
                        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
                            // With the default border color, the two edges use separate design
                            // colors. A custom borderColor is used for both lines.
                            if (borderColor == defaultBorderColor) {
                                g.setColor(DesignColor.splitPaneBorderTopLeftColor.resolveColor());
                            } else {
                                g.setColor(borderColor);
                            }
                            // SwingConstants.VERTICAL and JSplitPane.HORIZONTAL_SPLIT share the
                            // same value, so this branch is a side-by-side split: its vertical bar
                            // gets lines at x=0 and x=width-1.
                            if (splitPane.getOrientation() == SwingConstants.VERTICAL) {
                                g.drawLine(0, 0, 0, c.getHeight());
                            } else {
                                g.drawLine(0, 0, c.getWidth(), 0);
                            }
                            if (borderColor == defaultBorderColor) {
                                g.setColor(DesignColor.splitPaneBorderBottomRightColor.resolveColor());
                            } else {
                                g.setColor(borderColor);
                            }
                            if (splitPane.getOrientation() == SwingConstants.VERTICAL) {
                                g.drawLine(c.getWidth() - 1, 0, c.getWidth() - 1, c.getHeight());
                            } else {
                                g.drawLine(0, c.getHeight() - 1, c.getWidth(), c.getHeight() - 1);
                            }
                            if (showHandle) {
                                // Four 4px dots spaced 8px apart, starting 12px before the centre.
                                // Their centres fall at centre-12, -4, +4 and +12, so the group is
                                // symmetric around the middle of the divider.
                                Point pos = new Point(c.getWidth() / 2, c.getHeight() / 2);
                                boolean isVertical = splitPane.getOrientation() == SwingConstants.VERTICAL;
                                if (isVertical) {
                                    pos.y -= 12;
                                } else {
                                    pos.x -= 12;
                                }
                                for (int i = 0; i < 4; i++) {
                                    g.setColor(DesignColor.splitPaneCirclesColor.resolveColor());
                                    g.fillOval(pos.x - 2, pos.y - 2, 4, 4);
                                    if (isVertical) {
                                        pos.y += 8;
                                    } else {
                                        pos.x += 8;
                                    }
                                }
                            }
                        }

                        public Insets getBorderInsets(Component c) {
                            // One pixel on each side where paintBorder draws a line, matching the
                            // orientation test there.
                            if (splitPane.getOrientation() == SwingConstants.VERTICAL) {
                                return new Insets(0, 1, 0, 1);
                            } else {
                                return new Insets(1, 0, 1, 0);
                            }
                        }

                        public boolean isBorderOpaque() {
                            return true;
                        }
                    });
                    if (backgroundColor != defaultBackgroundColor) {
                        divider.setBackground(backgroundColor);
                    }
                    if (foregroundColor != defaultForegroundColor) {
                        divider.setForeground(foregroundColor);
                    }
                    // The click listener is added only if showHandle is already true when the
                    // component is built. Calling setShowHandle later does not add it.
                    if (showHandle) {
                        divider.addMouseListener(new MouseAdapter() {
                            public void mouseClicked(MouseEvent e) {
                                if (isDividerClickable()) {
                                    if (tiltAction != null) {
                                        tiltAction.run();
                                    } else {
                                        // The collapse edge is the pane extent minus the divider
                                        // thickness. Example: a width of 800 with a 16px divider
                                        // gives 784.
                                        int maxDivider = horizontal ? splitPane.getWidth() - divider.getWidth() : splitPane.getHeight() - divider.getHeight();
                                        int currentDivider = getDividerPosition();
                                        // Toggle: if the divider already sits at the collapse edge
                                        // (0 when reverseOrder), the saved position is restored.
                                        // Otherwise the current position is saved, the divider
                                        // moves to the edge and the cursor becomes a hand.
                                        if (currentDivider == (reverseOrder ? 0 : maxDivider)) {
                                            setDividerPosition(savedDividerPosition);
                                        } else {
                                            savedDividerPosition = getDividerPosition();
                                            setDividerPosition(reverseOrder ? 0 : maxDivider);
                                            savedCursor = divider.getCursor();
                                            divider.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                                        }
                                        // The revalidate is queued on the event dispatch thread so
                                        // it runs after the position change above.
                                        SwingUtilities.invokeLater(new Runnable() {
                                            @Override
                                            public void run() {
                                                splitPane.revalidate();
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                }
            }
            if (horizontal) {
                splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
            } else {
                splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
            }
            // Child 0 goes to the left or top and child 1 to the right or bottom. initChildSize
            // first sets an unset minimum on the split axis to 0.
            if (getChildren().size() > 0) {
                AbstractGuiControl control = getChildren().get(0);
                initChildSize(control);
                splitPane.setLeftComponent(control.getSwingComponent());
            }
            if (getChildren().size() > 1) {
                AbstractGuiControl control = getChildren().get(1);
                initChildSize(control);
                splitPane.setRightComponent(control.getSwingComponent());
            }
            if (dividerPosition != -1) {
                // JSplitPane measures the divider location from its outer edge, including the
                // border, so the inset is added. Example: position 200 with a left inset of 1
                // gives 201.
                int borderThickness = horizontal ? splitPane.getInsets().left : splitPane.getInsets().top;
                splitPane.setDividerLocation(dividerPosition + borderThickness);
            }
            splitPane.setDividerSize(dividerSize);
            applyToContainer(splitPane);
            // Location changes fire the moving event, and changes to the last location fire the
            // moved event. attachSwingListeners rebinds the same two events after a detach.
            SwingEventBinder.addComponentListeners(this, splitPane);
            SwingEventBinder.addPropertyListener("splitpaneDividerMovingEvent", this, splitPane, JSplitPane.DIVIDER_LOCATION_PROPERTY);
            SwingEventBinder.addPropertyListener("splitpaneDividerMovedEvent", this, splitPane, JSplitPane.LAST_DIVIDER_LOCATION_PROPERTY);
            swingComponent = splitPane;
        }
        return swingComponent;
    }

    @Override
    public void renderHtmlContent(Element2 parentHtmlElement, PageScripts pageScripts, boolean noResponsive, boolean showGrid,
                                  boolean isHtmlRoot, GuiWindow parentWindow) {
        // An unset position (-1) must be resolved before any cell width, height or offset below is
        // computed from it.
        ensureDividerPosition();
        FrameworkUtils.setWindowContent(parentWindow, this);
        addHotkeyRegistrations(pageScripts);
        AbstractGuiControl child1 = null;
        AbstractGuiControl child2 = null;
        // Hidden field that carries the current divider position under a predictable id (pane id
        // plus "_dividerPosition").
        Input dividerPositionInput = new Input(uniqueId + "_dividerPosition", dividerPosition + "", "hidden");
        dividerPositionInput.setAttribute("id", uniqueId + "_dividerPosition");
        parentHtmlElement.addChild(dividerPositionInput);
        List<AbstractGuiControl> children = getChildren();
        // Both children are read under the list lock, so a concurrent change cannot put different
        // lists behind child1 and child2.
        synchronized (children) {
            if (children.size() >= 1) {
                child1 = children.get(0);
            }
            if (children.size() >= 2) {
                child2 = children.get(1);
            }
        }
        Element2 splitPaneContainer = new Div().setAttribute("class", "guisplitpane")
                .setAttribute("dimension", horizontal ? "width" : "height");
        // Only a tilted pane has a positive ratio, so the attribute is written only while tilted.
        if (dividerRatio > 0) {
            splitPaneContainer.setAttribute("oldDividerRatio", Double.toString(dividerRatio));
        }
        Element2 firstChildCell;
        Element2 dividerCell;
        Element2 secondChildCell;
        if (horizontal) {
            // The first cell is as wide as dividerPosition, and the second starts after the
            // divider. Example: position 200 and size 5 put the second cell at left 205px.
            firstChildCell = new Div().setAttribute("id", uniqueId + "_firstchildcell").setAttribute("class", "guisplitpane_container_left").setStyle("width", dividerPosition + "px");
            dividerCell = createDividerCell();
            secondChildCell = new Div().setAttribute("id", uniqueId + "_secondchildcell").setAttribute("class", "guisplitpane_container_right").setStyle("left", (dividerPosition + dividerSize) + "px");
            appendChildren(splitPaneContainer, firstChildCell, dividerCell, secondChildCell);
            if (child1 != null) {
                child1.renderHtmlContent(firstChildCell, pageScripts, noResponsive, showGrid, false, parentWindow);
            }
            if (child2 != null) {
                child2.renderHtmlContent(secondChildCell, pageScripts, noResponsive, showGrid, false, parentWindow);
            }
        } else {
            firstChildCell = new Div().setAttribute("id", uniqueId + "_firstchildcell").setAttribute("class", "guisplitpane_container_top").setStyle("height", dividerPosition + "px");
            dividerCell = createDividerCell();
            secondChildCell = new Div().setAttribute("id", uniqueId + "_secondchildcell").setAttribute("class", "guisplitpane_container_bottom").setStyle("top", (dividerPosition + dividerSize) + "px");
            appendChildren(splitPaneContainer, firstChildCell, dividerCell, secondChildCell);
            if (child1 != null) {
                // Unlike the horizontal branch, which forwards the caller's flags, stacked
                // children are always rendered with noResponsive and showGrid set to true.
                child1.renderHtmlContent(firstChildCell, pageScripts, true, true, false, parentWindow);
            }
            if (child2 != null) {
                child2.renderHtmlContent(secondChildCell, pageScripts, true, true, false, parentWindow);
            }
        }
        // Added only if absent, so several split panes on one page register the drag setup once.
        pageScripts.addInitCodeIfAbsent("dwSplitInitDragAndDrop();");
        renderHtmlAttributes(splitPaneContainer, null, pageScripts, noResponsive, showGrid, true, isHtmlRoot, hasFixedSize(), parentWindow, "javax.swing.JSplitPane");
        parentHtmlElement.addChild(splitPaneContainer);
        setResizeWeight2(resizeWeight);
    }

    /**
     * The order fixes the node indices 0, 1 and 2 that setDividerPosition, applyDividerSize,
     * setHorizontal and the constructor listener address.
     */
    private void appendChildren(Element2 splitPaneContainer, Element2 leftOrTopChild, Element2 dividerCell, Element2 rightOrBottomChild) {
        splitPaneContainer.addChild(leftOrTopChild);
        splitPaneContainer.addChild(dividerCell);
        splitPaneContainer.addChild(rightOrBottomChild);
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        // Only a split-pane copy receives orientation, position, size, weight and the two divider
        // event listeners; copies of other types are left unchanged.
        if (copy.isType("splitpane")) {
            GuiSplitPane destination = (GuiSplitPane)copy;
            destination.horizontal = horizontal;
            destination.dividerPosition = dividerPosition;
            destination.dividerSize = dividerSize;
            destination.setResizeWeight2(resizeWeight);
            copyEventListener(destination, "splitpaneDividerMovingEvent");
            copyEventListener(destination, "splitpaneDividerMovedEvent");
        }
    }

    @Override
    public boolean hasFixedSize() {
        return true;
    }

    /**
     * Side by side, the content width is the sum of the child widths plus the divider, and the
     * height is the larger child height; stacked is the reverse. The divider counts only when a
     * second child exists. Example: widths 200 and 300 with a 5px divider give 505 plus horizontal
     * spacing.
     */
    @Override
    protected void measureHtml() {
        List<AbstractGuiControl> children = getChildren();
        synchronized (children) {
            if (horizontal) {
                int w = 0, h = 0;
                if (children.size() >= 1) {
                    w += children.get(0).getLayoutWidth();
                    h = Math.max(h, children.get(0).getLayoutHeight());
                }
                if (children.size() >= 2) {
                    w += dividerSize;
                    w += children.get(1).getLayoutWidth();
                    h = Math.max(h, children.get(1).getLayoutHeight());
                }
                w += getHorizontalSpacing();
                h += getVerticalSpacing();
                contentSize.setSize(w, h);
            } else {
                int w = 0, h = 0;
                if (children.size() >= 1) {
                    w = Math.max(w, children.get(0).getLayoutWidth());
                    h += children.get(0).getLayoutHeight();
                }
                if (children.size() >= 2) {
                    w = Math.max(w, children.get(1).getLayoutWidth());
                    h += dividerSize;
                    h += children.get(1).getLayoutHeight();
                }
                w += getHorizontalSpacing();
                h += getVerticalSpacing();
                contentSize.setSize(w, h);
            }
        }
    }

    @Override
    public void refreshControl() {
        // Copies the live Swing location back into the field. The cast requires that the Swing
        // component has already been built.
        dividerPosition = ((JSplitPane)swingComponent).getDividerLocation();
    }

    /**
     * Changes only the field, with no Swing update, browser command or event, unlike
     * setDividerPosition. addStaticScripts uses it for positions reported by the browser.
     */
    private void updateDividerPosition(int newPosition) {
        if (newPosition != dividerPosition) {
            dividerPosition = newPosition;
        }
    }

    @Override
    protected void onDescendantChanged() {
        // With both slots filled, the divider is pushed up to the first child's minimum on the
        // split axis so that child is not drawn smaller than its minimum.
        if (getChildren().size() == 2) {
            AbstractGuiControl child = getChildren().get(0);
            int minSize = horizontal ? child.getMinimumWidth() : child.getMinimumHeight();
            if (minSize != -1) {
                if (dividerPosition < minSize) {
                    dividerPosition = minSize;
                }
            }
        }
    }

    @Override
    public void addStaticScripts(String eventType, List<String> argList) {
        if (eventType.equals("splitpaneDividerMovedEvent")) {
            boolean oldTilted = tilted;
            // Entry 3 of the argument list holds "@DWSUB@"-separated items: two sizes written as
            // key=value, then a tilt flag. With fewer than three items, tilted keeps its previous
            // value.
            String[] sizes = StringUtil.splitString(argList.get(3), "@DWSUB@");
            if (sizes.length >= 3) {
                tilted = sizes[2].equals("tilt=1");
                tiltChanged = oldTilted != tilted;
            }
            if (tilted) {
                // The size is the text after the first '='. If the browser sends fewer than two
                // items while tilted, these lines have no entry to read.
                int width = Integer.parseInt(sizes[0].substring(sizes[0].indexOf("=") + 1));
                int height = Integer.parseInt(sizes[1].substring(sizes[1].indexOf("=") + 1));
                // Integer arithmetic truncates before the value is stored. Example: divider 300,
                // width 1200 and height 800 give 30000/2000 = 15.
                dividerRatio = (getDividerPosition() * 100) / (width + height);
            } else {
                dividerRatio = -1;
            }
            // Entry 4 is the new divider position reported by the browser.
            updateDividerPosition(Integer.parseInt(argList.get(4)));
        }
    }

    @Override
    public Hashtable getEventMapping(String eventCode, String eventType, String value) {
        return null;
    }


    @Override
    protected void readXmlExtras(GuiXmlLoader loader, Element xml) {
        // Properties are applied through their setters, so a component that already exists is
        // updated too. The raw event attribute text goes to ControlPropertyStore, and the child
        // controls are loaded last.
        if (xml.hasAttribute("horizontal")) {
            setHorizontal(loader.getBooleanAttribute(xml, "horizontal"));
        }
        if (xml.hasAttribute("dividerPosition")) {
            setDividerPosition(loader.getIntAttribute(xml, "dividerPosition"));
        }
        if (xml.hasAttribute("dividerSize")) {
            setDividerSize2(loader.getIntAttribute(xml, "dividerSize"));
        }
        if (xml.hasAttribute("resizeWeight")) {
            setResizeWeight2(loader.getDoubleAttribute(xml, "resizeWeight"));
        }
        if (xml.hasAttribute("splitpaneDividerMovingEvent")) {
            ControlPropertyStore.put(this, "splitpaneDividerMovingEvent", loader.getRawAttribute(xml, "splitpaneDividerMovingEvent"));
        }
        if (xml.hasAttribute("splitpaneDividerMovedEvent")) {
            ControlPropertyStore.put(this, "splitpaneDividerMovedEvent", loader.getRawAttribute(xml, "splitpaneDividerMovedEvent"));
        }
        loader.addChildControls(this, xml);
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter writer, Document doc, Element xml) {
        // The defaults passed here (true, -1, 5, 0.0) match the field initializers, so unchanged
        // values are left out of the XML.
        writer.setAttributeIfChanged(xml, "horizontal", horizontal, true);
        writer.setAttributeIfChanged(xml, "dividerPosition", dividerPosition, -1);
        writer.setAttributeIfChanged(xml, "dividerSize", dividerSize, 5);
        writer.setAttributeIfChanged(xml, "resizeWeight", resizeWeight, 0.0);
        writer.addAttribute(xml, "splitpaneDividerMovingEvent", ControlPropertyStore.get(this, "splitpaneDividerMovingEvent"), "");
        writer.addAttribute(xml, "splitpaneDividerMovedEvent", ControlPropertyStore.get(this, "splitpaneDividerMovedEvent"), "");
        writer.writeChildren(this, xml);
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter writer) {
        // Emits setter calls for changed properties and listener code for both divider events,
        // then the code for all children.
        writer.appendBooleanProperty(this, "setHorizontal", horizontal, true);
        writer.appendIntProperty(this, "setDividerPosition", dividerPosition, -1);
        writer.appendIntProperty(this, "setDividerSize", dividerSize, 5);
        writer.appendDoubleProperty(this, "setResizeWeight", resizeWeight, 0.0);
        writer.appendEventListener(this, "splitpaneDividerMovedEvent", ControlPropertyStore.get(this, "splitpaneDividerMovedEvent"));
        writer.appendEventListener(this, "splitpaneDividerMovingEvent", ControlPropertyStore.get(this, "splitpaneDividerMovingEvent"));

        writer.appendAllChildren(this);
    }

    @Override
    protected void detachSwingListeners(List<EventListener> listeners) {
        // Does nothing before the Swing component exists. Component listeners, property listeners
        // and the remaining listeners are detached in three separate calls.
        if (swingComponent != null) {
            SwingEventBinder.detachListeners(swingComponent, listeners);
            SwingEventBinder.detachPropertyListeners((JSplitPane)swingComponent, listeners);
            SwingEventBinder.detachAllListeners((JSplitPane)swingComponent, listeners);
        }
    }

    @Override
    protected void attachSwingListeners(List<EventListener> listeners) {
        if (swingComponent != null) {
            SwingEventBinder.attachListeners(swingComponent, listeners);
            SwingEventBinder.attachPropertyListeners((JSplitPane)swingComponent, listeners);
            SwingEventBinder.addComponentListeners(this, getSwingComponent());
            // "dividerLocation" and "lastDividerLocation" are the values of the JSplitPane
            // property constants used in getSwingComponent.
            SwingEventBinder.addPropertyListener("splitpaneDividerMovingEvent", this, (JComponent)getSwingComponent(), "dividerLocation");
            SwingEventBinder.addPropertyListener("splitpaneDividerMovedEvent", this, (JComponent)getSwingComponent(), "lastDividerLocation");
        }
    }

    @Override
    public boolean isRenderable() {
        return false;
    }

    @Override
    public boolean isNotRenderable() {
        return false;
    }

    @Override
    public void setBackgroundColor(Color value) {
        // An equal colour returns early, so a repeated call sends no Swing or browser update.
        if (backgroundColor != null && backgroundColor.equals(value)) {
            return;
        }
        super.setBackgroundColor(value);
        if (swingComponent != null) {
            SplitPaneUI ui = ((JSplitPane)swingComponent).getUI();
            if (ui instanceof BasicSplitPaneUI) {
                BasicSplitPaneDivider splitPaneDivider = ((BasicSplitPaneUI)ui).getDivider();
                if (splitPaneDivider != null) {
                    // The default colour maps to the design colour on the Swing divider. In HTML
                    // the inline style is removed instead, so the colour from the CSS class
                    // applies again.
                    if (value == defaultBackgroundColor) {
                        splitPaneDivider.setBackground(DesignColor.splitPaneBackgroundColor.resolveColor());
                    } else {
                        splitPaneDivider.setBackground(value);
                    }
                }
            }
        }
        if (isHtmlMode()) {
            String dividerUniqueId = uniqueId + "_divider";
            if (value == defaultBackgroundColor) {
                getHtmlWriter().removeStyle(dividerUniqueId, "background-color");
            } else {
                getHtmlWriter().setStyleColor(dividerUniqueId, "background-color", value);
            }
        }
    }

    /**
     * Sets the minimum on the split axis to 0, but only when it is unset (-1); an explicit minimum
     * is kept.
     */
    private void initChildSize(AbstractGuiControl child) {
        if (horizontal) {
            if (child.getMinimumWidth() == -1) {
                child.setMinimumWidth(0);
            }
        } else {
            if (child.getMinimumHeight() == -1) {
                child.setMinimumHeight(0);
            }
        }
    }

    private Element2 createDividerCell() {
        Element2 border;
        String cursor = "";
        // A tilted divider takes a margin of one double grid unit on its leading side (trailing
        // side when reverseOrder) and shrinks its own extent by the same amount, so the overall
        // footprint stays dividerSize. Example: size 32 with a unit of 16 gives a 16px bar plus a
        // 16px margin.
        int tiltedMargin = tilted ? AppContext.getInstance().getDoubleGridUnit() : 0;
        if (horizontal) {
            cursor = "column";
            String side = reverseOrder ? "margin-right" : "margin-left";
            border = new Div()
                    .setAttribute("class", "guisplitpane_border_horizontal")
                    .setAttribute("id", uniqueId + "_divider")
                    .setStyle("width", (dividerSize - tiltedMargin) + "px")
                    .setStyle("cursor", isTilted() ? "pointer" : "col-resize")
                    .setStyle(side , tiltedMargin + "px")
                    .setStyle("top", "0")
                    .setStyle("left", dividerPosition + "px")
                    .setStyle("bottom", "0");
        } else {
            cursor = "row";
            String side = reverseOrder ? "margin-bottom" : "margin-top";
            border = new Div()
                    .setAttribute("class", "guisplitpane_border_vertical")
                    .setAttribute("id", uniqueId + "_divider")
                    .setStyle("height", (dividerSize - tiltedMargin) + "px")
                    .setStyle("cursor", isTilted() ? "pointer" : "row-resize")
                    .setStyle(side , tiltedMargin + "px")
                    .setStyle("top", dividerPosition + "px")
                    .setStyle("left", "0")
                    .setStyle("right", "0");
        }
        // The drag script receives the event handler id, the pane id, the axis word "column" or
        // "row", and the ids of both child cells, so it can resize the cells while dragging.
        border.addPropertyRawReplace("onmousedown", "dwSplitDragStartEvent(event, '" + getEventHandlerId() + "', '" + uniqueId + "', '" + cursor + "', '" + uniqueId
                + "_firstchildcell', '" + uniqueId + "_secondchildcell');");
        if (showHandle) {
            addDividerContent(border);
        }
        applyColors(border);
        // Records the Swing divider class name on the HTML element.
        border.setCompClass("javax.swing.plaf.basic.BasicSplitPaneDivider");

        return border;
    }

    private void addTiltEvent(Element2 border) {
        // On mouse up, the tilt script gets the orientation, reverseOrder and the tilted size 32.
        // The customEventType attribute marks that a custom tilt event should reach the listener
        // added by setTiltAction.
        border.addScriptAttribute("onmouseup", "dwSplitTilt(event, '" + getUniqueId() + "', " + reverseOrder + ", " + horizontal + ",32);");
        if(tiltAction != null) {
            border.setAttribute("customEventType", "customTilt");
        }
    }

    private void applyColors(Element2 border) {
        // The tilted theme colour is set after any custom background, so when both apply it is
        // written last.
        if (backgroundColor != defaultBackgroundColor) {
            border.setColorStyle("background-color", backgroundColor);
        }
        if (tilted && showHandle) {
            border.setThemeColorStyle("background-color", DesignColor.responsiveSplitPaneTiltedBackgroundColor);
        }
        if (borderColor != defaultBorderColor) {
            border.setColorStyle("border-color", borderColor);
        }
    }

    private void addDividerContent(Element2 border) {
        // The tilt handler is attached only when both showHandle and clickToCollapse are true.
        border.addChild(tilted ? createArrowsContent(horizontal) : createCirclesContent(horizontal));
        if(isDividerClickable()) {
            addTiltEvent(border);
        }
    }

    private Element2 createCirclesContent(boolean horizontal) {
        Element2 circlesContainer = new Div().setAttribute("class", "guisplitpane_divider_content_container")
                .setAttribute("id", uniqueId + "_divider_circles_container").setStyle("cursor", "inherit");
        // The container is 32px long along the divider but is shifted 20px back from the 50%
        // point. Circles sit at 4, 12, 20 and 28px inside it.
        int center = 20;
        if (horizontal) {
            circlesContainer.setStyle("top", "50%")
                    .setStyle("width", dividerSize + "px")
                    .setStyle("height", "32px")
                    .setStyle("margin-top", -center + "px;");
        } else {
            circlesContainer.setStyle("left", "50%")
                    .setStyle("height", dividerSize + "px")
                    .setStyle("width", "32px")
                    .setStyle("margin-left", -center + "px;");
        }
        for (int i = 0; i < 4; i++) {
            String circleId = uniqueId + "_divider_circle" + (i + 1);
            Element2 circle = new Div().setAttribute("class", "guisplitpane_circle")
                    .setAttribute("id", circleId)
                    .setStyle("border-radius", "2px")
                    .setStyle("height", "4px")
                    .setStyle("width", "4px")
                    .setStyle("box-shadow", "0px 1px 2px rgba(0,0,0,0.24)")
                    .setStyle("cursor", "inherit");
            if (horizontal) {
                // Across the divider each circle is placed at half the divider size minus 3.
                // Example: a 16px divider gives 5px.
                circle.setStyle("top", (8 * i + 4) + "px")
                        .setStyle("left", (dividerSize / 2 - 2 - 1) + "px");
            } else {
                circle.setStyle("left", (8 * i + 4) + "px")
                        .setStyle("top", (dividerSize / 2 - 2 - 1) + "px");
            }
            circlesContainer.addChild(circle);
        }
        return circlesContainer;
    }

    private Element2 createArrowsContent(boolean horizontal) {
        Element2 arrowsContainer = new Div().setAttribute("class", "guisplitpane_divider_content_container")
                .setAttribute("id", uniqueId + "_divider_double_arrows_container")
                .setStyle("cursor", "inherit");
        ImageResource2 img;
        if (horizontal) {
            // The arrow points toward the edge the divider collapses to, and the negative margin
            // of half the image size centres it on the 50% line.
            img = reverseOrder ? DesignImage.responsiveDoubleArrowRight.resolveIcon()
                    : DesignImage.responsiveDoubleArrowLeft.resolveIcon();
            arrowsContainer.setStyle("top", "50%")
                    .setStyle("margin-top", -img.getHeight() / 2 + "px;");
        } else {
            img = reverseOrder ? DesignImage.responsiveDoubleArrowDown.resolveIcon()
                    : DesignImage.responsiveDoubleArrowUp.resolveIcon();
            arrowsContainer.setStyle("left", "50%")
                    .setStyle("margin-left", -img.getWidth() / 2 + "px;");
        }
        // Half a double grid unit of margin on the leading side.
        int tiltedMargin = AppContext.getInstance().getDoubleGridUnit() / 2;
        String side = horizontal ? "margin-left" : "margin-top";
        arrowsContainer.addChild(new Image2(img)
                .setStyle("cursor", "inherit")
                .setStyle(side, tiltedMargin + "px"));
        return arrowsContainer;
    }

    private boolean isDividerClickable() {
        return showHandle && clickToCollapse;
    }

    /**
     * Falls back to 20px when the child is null or has no minimum; getMinHeight below does the
     * same for heights.
     */
    private int getMinWidth(AbstractGuiControl child) {
        if (child != null) {
            if (child.getMinimumWidth() != -1) {
                return child.getMinimumWidth();
            }
        }
        return 20;
    }

    private int getMinHeight(AbstractGuiControl child) {
        if (child != null) {
            if (child.getMinimumHeight() != -1) {
                return child.getMinimumHeight();
            }
        }
        return 20;
    }

    private void ensureDividerPosition() {
        List<AbstractGuiControl> children = getChildren();
        synchronized (children) {
            if (children.size() >= 1) {
                // Runs only while the position is unset and a first child exists. The result is
                // the larger of that child's layout size and its minimum. Example: layout width 0
                // with no minimum gives 20.
                if (dividerPosition == -1) {
                    AbstractGuiControl child = children.get(0);
                    int minSize;
                    int size;
                    if (horizontal) {
                        minSize = getMinWidth(child);
                        size = child.getLayoutWidth();
                    } else {
                        minSize = getMinHeight(child);
                        size = child.getLayoutHeight();
                    }
                    dividerPosition = Math.max(dividerPosition, Math.max(size, minSize));
                }
            }
        }
    }

    @Override
    protected boolean canAddChild(AbstractGuiControl child, Map<String, Object> options) {
        // addChild3 sets addingOK and has already chosen the slot, so the slot logic below is
        // skipped.
        if (options.containsKey("addingOK")) {
            if ((Boolean)options.get("addingOK") == true) {
                return true;
            }
        }
        List<AbstractGuiControl> children = getChildren();
        synchronized (children) {
            // Empty list: the child takes the first slot. One child: it takes the second. A
            // placeholder in slot 0: it takes the first. Any other case is logged and refused.
            if (children.size() == 0) {
                options.put("addAsFirstChild", true);
                return true;
            } else if (children.size() == 1) {
                options.put("addAsFirstChild", false);
                return true;
            } else if (children.size() >= 1 && (children.get(0) == placeholder)) {
                options.put("addAsFirstChild", true);
                return true;
            } else {
                Logger2.log(LogCategory.GUI, LogType.ERROR, "GuiSplitPane.addChild(AbstractGuiControl child) not supported for adding more than two children. Please use methods 'setFirstChild' and 'setSecondChild'.");
                return false;
            }
        }
    }

    @Override
    protected void onChildAdding(AbstractGuiControl child, Map<String, Object> options) {
        // The children list is copied before the base class adds the child. onChildAdded then
        // replaces the list with this copy and puts the child into the chosen slot.
        options.put("temporaryChildrenList", new ArrayList<AbstractGuiControl>(getChildren()));
    }

    @Override
    protected void onChildAdded(AbstractGuiControl child, Map<String, Object> options) {
        setChildren(child, (List<AbstractGuiControl>)options.get("temporaryChildrenList"), (Boolean)options.get("addAsFirstChild"));
    }

    @Override
    protected void attachChildView(AbstractGuiControl child, Map<String, Object> options) {
        initChildSize(child);
        // For the right or bottom component, the current divider location is read before
        // setRightComponent and set again afterwards, so replacing the component does not move the
        // divider.
        if ((Boolean)options.get("addAsFirstChild")) {
            ((JSplitPane)swingComponent).setLeftComponent(child.swingComponent);
        } else {
            int dividerLocation = ((JSplitPane)swingComponent).getDividerLocation();
            ((JSplitPane)swingComponent).setRightComponent(child.swingComponent);
            ((JSplitPane)swingComponent).setDividerLocation(dividerLocation);
        }
    }

    @Override
    protected void attachChildLayout(AbstractGuiControl child, Map<String, Object> options) {
        boolean addAsFirstChild = (Boolean)options.get("addAsFirstChild");
        updateChildCell(child, getHtmlWriter(), addAsFirstChild, true);
    }

    @Override
    protected void updateChildLayout(AbstractGuiControl child) {
        // The child's current index picks the cell, and addOrRemove false makes updateChildCell
        // clear the cell before inserting.
        boolean isAddedAsFirstChild = (getChildren().indexOf(child) == 0);
        updateChildCell(child, getHtmlWriter(), isAddedAsFirstChild, false);
    }

    private void updateChildCell(AbstractGuiControl child, BrowserCommandBuffer browserCommandBuffer, boolean addAsFirst, boolean addOrRemove) {
        // Renders the child into a temporary element, clears the target cell unless the child was
        // just added, then inserts each rendered node and queues the child's page scripts with the
        // commands.
        ensureDividerPosition();
        String containerCell = addAsFirst ? uniqueId + "_firstchildcell" : uniqueId + "_secondchildcell";
        PageScripts pageScripts = new PageScripts();
        Element2 tempContainer = new Element2("foo");
        child.renderHtmlContent(tempContainer, pageScripts, true, true, false, getParentWindow());
        if(!addOrRemove) {
            browserCommandBuffer.removeAllChildNodes(containerCell);
        }
        for (int i = 0; i < tempContainer.getChildCount(); i++) {
            browserCommandBuffer.addNode(containerCell, tempContainer.getChild(i));
        }
        browserCommandBuffer.queueUpdate(pageScripts);
    }

    /**
     * Diese Methode setzt eine Komponente als linke bzw. obere Komponente rein, je nachdem, ob die Splitpane horizontal oder vertikal aufgebaut ist.
     */
    public boolean addFirstChild(AbstractGuiControl child) {
        List<AbstractGuiControl> children = getChildren();
        synchronized (children) {
            if ((children.size() > 0) && (children.get(0) == child)) {
                return false; // Kind bereits gesetzt
            }
        }
        return addChild3(child, true);
    }

    /**
     * Diese Methode setzt Standardwerte für den Splitter (dividerSize: 16, showHandle: true und clickToCollapse: true)
     */
    public void setDefaultLayout() {
        // These three calls only set fields and size. setShowHandle and setClickToCollapse affect
        // the divider built afterwards.
        setDividerSize2(16);
        setShowHandle(true);
        setClickToCollapse(true);
    }

    public boolean addSecondChild(AbstractGuiControl child) {
        List<AbstractGuiControl> children = getChildren();
        synchronized (children) {
            // Returns false without changes when the same child already occupies slot 1.
            if ((children.size() > 1) && (children.get(1) == child)) {
                return false; // Kind bereits gesetzt
            }
        }
        return addChild3(child, false);
    }

    private boolean addChild3(AbstractGuiControl child, boolean addAsFirst) {
        List<AbstractGuiControl> children = getChildren();
        synchronized (children) {
            // The current occupant of the target slot is removed first. Removing the first child
            // while a second exists leaves the placeholder in slot 0.
            if (addAsFirst && children.size() > 0) {
                removeChild2(children.get(0)); // Kind bereits gesetzt
            } else if (!addAsFirst && children.size() > 1) {
                removeChild2(children.get(1)); // Kind bereits gesetzt
            }
        }
        invalidateMeasure();
        // A null child only clears the slot and returns true. Otherwise addingOK makes canAddChild
        // accept the pre-chosen slot.
        if (child != null) {
            Map<String, Object> options = new HashMap<>();
            options.put("addAsFirstChild", addAsFirst);
            options.put("addingOK", true);
            return addChildWithOptions(child, options);
        }
        return true;
    }

    private void setChildren(AbstractGuiControl child, List<AbstractGuiControl> list, boolean first) {
        this.children = list;
        List<AbstractGuiControl> children = getChildren();
        synchronized (children) {
            // The first slot is appended or overwritten. For the second slot, an empty list first
            // gets the placeholder so the child lands at index 1.
            if (first) {
                if (children.size() == 0) {
                    children.add(child);
                } else {
                    children.set(0, child);
                }
            } else {
                if (children.size() == 0) {
                    children.add(placeholder);
                }
                if (children.size() == 1) {
                    children.add(child);
                } else {
                    children.set(1, child);
                }
            }
        }
    }

    @Override
    public void removeChild2(AbstractGuiControl child) {
        List<AbstractGuiControl> children = getChildren();
        // A child that is not in the list returns before any state changes.
        int idx = children.indexOf(child);
        if (idx == -1) {
            return; // Kind war gar nicht in der Liste
        }
        invalidateMeasure();
        synchronized (children) {
            // Removing the first child while a second exists puts the placeholder in slot 0, so
            // the second child stays at index 1, where the cell logic and updateChildLayout expect
            // it.
            if ((idx == 0) && (children.size() > 1)) {
                children.set(0, placeholder);
            } else {
                children.remove(child);
            }
        }
        child.setParent(null);
        if (swingComponent != null) {
            if (child.swingComponent != null) {
                // The Swing component is removed through the event dispatch thread, and only if
                // both the pane and the child have been built.
                runOnEventDispatchThread(false, new Runnable() {
                    @Override
                    public void run() {
                        swingComponent.remove(child.swingComponent);
                    }
                });
            }
        }
        if (isHtmlMode()) {
            // Kind wird immer gelöscht und nicht gesetzt ==> das Kind wird AUS dem Splitpane herausgelöscht
            if (idx == 0) {
                getHtmlWriter().removeAllChildNodes(uniqueId + "_firstchildcell");
            } else {
                getHtmlWriter().removeAllChildNodes(uniqueId + "_secondchildcell");
            }
        }
        // Focus held by the removed child is cleared in its window.
        GuiWindow window = getParentWindow();
        if (window != null) {
            clearWindowFocus(window, child);
        }
    }

    @DesignerProperty
    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(final boolean horizontal) {
        if (this.horizontal == horizontal) {
            return;
        }
        // Each check below reads the field after the assignment, so a new orientation is applied
        // to Swing and to HTML.
        invalidateMeasure();
        boolean isChangeOrientation = this.horizontal != horizontal;
        this.horizontal = horizontal;
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    ((JSplitPane)swingComponent).setOrientation(horizontal ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT);
                }
            });
        }
        if (isHtmlMode() && isChangeOrientation) {
            ensureDividerPosition();
            BrowserCommandBuffer browserCommandBuffer = getHtmlWriter();
            // Classes are swapped on nodes 0 and 2, and the inline size and offset for the old
            // axis are replaced by the new axis from dividerPosition. Node 1 is rebuilt through
            // createDividerCell, because its classes, cursor and position all depend on the
            // orientation.
            if (this.horizontal) {
                browserCommandBuffer.genericRemoveClass(uniqueId, "0", "guisplitpane_container_top");
                browserCommandBuffer.removeStyle(uniqueId, "0", "height");
                browserCommandBuffer.genericAddClass(uniqueId, "0", "guisplitpane_container_left");
                browserCommandBuffer.genericSetNodeStyle(uniqueId, "0", "width", dividerPosition + "px");
                browserCommandBuffer.replaceNode(uniqueId, Integer.parseInt("1"), createDividerCell());
                browserCommandBuffer.genericRemoveClass(uniqueId, "2", "guisplitpane_container_bottom");
                browserCommandBuffer.removeStyle(uniqueId, "2", "top");
                browserCommandBuffer.genericAddClass(uniqueId, "2", "guisplitpane_container_right");
                browserCommandBuffer.genericSetNodeStyle(uniqueId, "2", "left", (dividerPosition + dividerSize) + "px");
            } else {
                browserCommandBuffer.genericRemoveClass(uniqueId, "0", "guisplitpane_container_left");
                browserCommandBuffer.removeStyle(uniqueId, "0", "width");
                browserCommandBuffer.genericAddClass(uniqueId, "0", "guisplitpane_container_top");
                browserCommandBuffer.genericSetNodeStyle(uniqueId, "0", "height", dividerPosition + "px");
                browserCommandBuffer.replaceNode(uniqueId, Integer.parseInt("1"), createDividerCell());
                browserCommandBuffer.genericRemoveClass(uniqueId, "2", "guisplitpane_container_right");
                browserCommandBuffer.removeStyle(uniqueId, "2", "left");
                browserCommandBuffer.genericAddClass(uniqueId, "2", "guisplitpane_container_bottom");
                browserCommandBuffer.genericSetNodeStyle(uniqueId, "2", "top", (dividerPosition + dividerSize) + "px");
            }
        }
    }

    public void setShowHandle(boolean showHandle) {
        // Only stores the flag; it affects divider cells built later and a Swing component built
        // later.
        this.showHandle = showHandle;
    }

    public void setClickToCollapse(boolean clickToCollapse) {
        this.clickToCollapse = clickToCollapse;
    }

    public void setTiltAction(Runnable action) {
        this.tiltAction = action;
        if(action != null) {
            // The listener reads tiltAction at event time, so a later setTiltAction(null) stops it
            // from running the old action.
            addEventListener(new BaseEventListener("__custom_" + "customTilt") {
                @Override
                public void handleEvent(ControlEvent event) {
                    if(tiltAction != null) {
                        tiltAction.run();
                    }
                }
            });
        }
    }


    @DesignerProperty
    public int getDividerPosition() {
        return dividerPosition;
    }

    public void setDividerPosition(int value) {
        // The field changes first and the moved event is fired last, after the Swing and HTML
        // updates are issued. Example, side by side, position 200 and size 5: node 0 width 200px,
        // node 1 left 200px, node 2 left 205px.
        if (dividerPosition == value) {
            return;
        }
        dividerPosition = value;
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    ((JSplitPane) swingComponent).setDividerLocation(value);
                    swingComponent.validate();
                }
            });
        }
        if (isHtmlMode()) {
            BrowserCommandBuffer browserCommandBuffer = getHtmlWriter();
            if (horizontal) {
                browserCommandBuffer.genericSetNodeStyle(uniqueId, "0", "width", dividerPosition + "px");
                browserCommandBuffer.genericSetNodeStyle(uniqueId, "1", "left", dividerPosition + "px");
                browserCommandBuffer.genericSetNodeStyle(uniqueId, "2", "left", (dividerPosition + dividerSize) + "px");
            } else {
                browserCommandBuffer.genericSetNodeStyle(uniqueId, "0", "height", dividerPosition + "px");
                browserCommandBuffer.genericSetNodeStyle(uniqueId, "1", "top", dividerPosition + "px");
                browserCommandBuffer.genericSetNodeStyle(uniqueId, "2", "top", (dividerPosition + dividerSize) + "px");
            }
        }
        // Fired even when neither a Swing component nor HTML mode exists; the trailing -1 goes
        // into the event's last field.
        fireEvent2(EventFactory.createSplitpaneDividerMovedEvent(eventHandler, uniqueId, dividerPosition, -1));
    }

    @DesignerProperty
    public int getDividerSize() {
        return dividerSize;
    }

    public void setDividerSize2(int value) {
        // Goes through the mobile minimum. applyDividerSize with override true skips it.
        applyDividerSize(value, false);
    }

    /**
     * @param value    Breite für den Teiler
     * @param override Mit override true kann die Mindestbreite für den Teiler im Mobile-Modus ignoriert werden
     */
    public void applyDividerSize(int value, boolean override) {
        // On mobile, values below 10 are raised. Example: 5 becomes 10, and if the size is already
        // 10 the call returns early.
        if (J2eeOutput.isMobileView() && !override) {
            value = Math.max(10, value); // Mindestbreite 10 für den Mobile Zugriff
        }
        if (dividerSize == value) {
            return;
        }
        dividerSize = value;
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    ((JSplitPane) swingComponent).setDividerSize(dividerSize);
                }
            });
        }
        if (isHtmlMode()) {
            String wh = horizontal ? "width" : "height";
            String lt = horizontal ? "left" : "top";
            BrowserCommandBuffer browserCommandBuffer = getHtmlWriter();
            // Node 1 gets the new thickness and node 2 moves to position plus size. The first cell
            // keeps its extent.
            browserCommandBuffer.genericSetNodeStyle(uniqueId, "1", wh, dividerSize + "px");
            browserCommandBuffer.genericSetNodeStyle(uniqueId, "2", lt, (dividerPosition + dividerSize) + "px");
        }
    }

    @Override
    public List<String> getAdditionalAttributeNames() {
        // The two event attribute names that readXmlExtras, writeXmlExtras and writeDesignerExtras
        // store in ControlPropertyStore.
        return new ArrayList<>(Arrays.asList("splitpaneDividerMovingEvent", "splitpaneDividerMovedEvent"));
    }

    @DesignerProperty
    public double getResizeWeight() {
        return resizeWeight;
    }

    public void setResizeWeight2(double resizeWeight) {
        // The unclamped argument is compared with the stored value. Example: 1.5 is stored as 1.0,
        // so a later call with 1.5 does not match and is clamped and applied again.
        if (resizeWeight == this.resizeWeight) {
            return;
        }
        this.resizeWeight = Math.max(0.0, Math.min(1.0, resizeWeight));
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    ((JSplitPane)swingComponent).setResizeWeight(getResizeWeight());
                }
            });
        }
    }

    private void onResize(ControlEvent event) {
        // Only the axis of the split is used; on that axis the divider follows the change by
        // resizeWeight.
        int newWidth = event.getIntAttribute("newWidth");
        int newHeight = event.getIntAttribute("newHeight");
        // Without the default divider the form places it; only a tilted divider is still kept at the edge.
        if((lastSize != null) && (useDefaultDivider || tilted)) {
            int totalSize = isHorizontal() ? newWidth : newHeight;
            int oldSize = isHorizontal() ? lastSize.getWidth() : lastSize.getHeight();
            final int delta = totalSize - oldSize;
            List<AbstractGuiControl> children = getChildren();
            // Needs both slots, and the placeholder counts as a child.
            if (children.size() == 2) {
                synchronized (children) {
                    AbstractGuiControl child1 = children.get(0);
                    AbstractGuiControl child2 = children.get(1);
                    int oldDivider = getDividerPosition();
                    // Example, side by side: the width grows from 1000 to 1200 with weight 0.5, so
                    // delta 200 adds 100 and a divider at 300 moves to 400.
                    int rightSide = (int)(delta * getResizeWeight());
                    int newDivider = oldDivider + rightSide;
                    int minSize1 = child1.getMinimumWidth();
                    int minSize2 = child2.getMinimumWidth();
                    int minSize3 = child1.getMinimumHeight();
                    int minSize4 = child2.getMinimumHeight();
                    // A tilted divider ignores the second child's minimum, so it can reach the far
                    // edge.
                    if(tilted) {
                        minSize2 = 0;
                        minSize4 = 0;
                    }
                    // The upper bound leaves room for the divider and the second child's minimum.
                    // Example: width 1200, divider 5 and minimum 100 give 1095.
                    int maxDivider = totalSize - dividerSize - (isHorizontal() ? minSize2 : minSize4);
                    // tilt: divider an den Rand setzen
                    if(tilted) {
                        // A tilted divider is pinned to the collapse edge, whatever the weight.
                        newDivider = reverseOrder ? 0 : maxDivider;
                    }
                    // The clamp runs after the tilt choice, so a reverse-tilted divider at 0 is
                    // still raised to the first child's minimum when that minimum is larger.
                    newDivider = Math.max(isHorizontal() ? minSize1 : minSize3, Math.min(maxDivider, newDivider));
                    setDividerPosition(newDivider);
                }
            }
        }
        lastSize = new GuiSize(newWidth, newHeight);
    }

    /**
     * Der Teiler folgt Größenänderungen der SplitPane (onresizeEvent, siehe {@link #onResize}). In der Web-Ausgabe
     * geschieht dies bereits ab dem Konstruktor; der Listener wird nur einmal registriert.
     */
    public void enableAutoResize() {
        // Returns early on repeat calls, so the constructor and a caller together register one
        // listener.
        if (autoResizeRegistered) {
            return;
        }
        autoResizeRegistered = true;
        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                onResize(event);
            }
        });
    }

    /**
     * @param useDefaultDivider true: die SplitPane führt den Teiler bei Größenänderungen selbst nach (Standard);
     *                          false: der Teiler bleibt, wo das Formular ihn hinsetzt (ein gekippter Teiler bleibt
     *                          am Rand).
     */
    public void setUseDefaultDivider(boolean useDefaultDivider) {
        this.useDefaultDivider = useDefaultDivider;
    }

    public boolean isTilted() {
        return tilted;
    }

    public void setTilted(boolean tilted) {
        if(this.tilted == tilted) {
            return;
        }
        // tiltChanged lets the constructor's divider-moved listener rebuild the divider node.
        tiltChanged = true;
        this.tilted = tilted;
        int dividerSize = this.tilted ? 32 : 16;
        setDividerSize2(dividerSize);
        if(this.tilted) {
            // Uses lastSize, which the first onResize sets. Unlike addStaticScripts this divides
            // as double. Example: divider 300 in a width of 1200 gives 25.0.
            double totalSize = isHorizontal() ? lastSize.getWidth() : lastSize.getHeight();
            dividerRatio = (getDividerPosition() * 100) / totalSize;
        } else {
            dividerRatio = -1;
        }
        if(isHtmlMode()) {
            getHtmlWriter().setDomAttribute(getUniqueId(),"oldDividerRatio", Double.toString(dividerRatio));
        }
        // A synthetic resize event with the unchanged lastSize gives a delta of 0. onResize then
        // only applies the tilt edge and the clamping, which moves a tilted divider to the edge at
        // once.
        ControlEvent event = EventFactory.createOnresizeEvent(this, 0, 0, false, false, 0, 0, 0, 0);
        event.setAttribute("newWidth", lastSize.getWidth());
        event.setAttribute("newHeight", lastSize.getHeight());
        onResize(event);
    }

    /**
     * @see #setResizeWeight2
     */
    public void setResizeWeight(double resizeWeight) {
        // Both names share one implementation, so the clamping and early return apply to each.
        setResizeWeight2(resizeWeight);
    }
}
