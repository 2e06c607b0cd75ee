/*
 * Builds a collapsible panel on a border layout: a center component plus an edge strip holding an
 * arrow image, a drawn text and an optional extra component. Clicks on the edge call setShowing2
 * to toggle, then pass the click to the panel's actionPerformedEvent listeners. Inside a split
 * pane, hiding moves the divider to the edge size, sets the divider size to 0 and stores the old
 * divider values for the next expand; elsewhere the center component is removed and re-added. Text
 * setters and font setters re-measure the text in updateTextLayout, which calls setDockPos to
 * rebuild the edge layout, and setDockPos redraws the text through updateText. The state is
 * written to and read from XML and designer code.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.misc.DWBorderPosition;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.SingleFireEventListener;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.layout.Layout;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.Constraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.events.J2eeEventUtils;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Panel with a clickable edge (arrow image and text) that shows or hides its center component.<br/>
 * <br/>
 * The edge is docked at one border of the panel's own {@link LayoutBorder}. Inside a split pane the panel collapses
 * by moving the divider instead of removing the center component.
 */
public class DockingPanel extends GuiPanel {

    /**
     * Built-in arrow images; they also serve as the defaults when saving, and resolveImage swaps
     * them for the arrow that matches the dock position.
     */
    protected final ImageResource2 imageHideDefault = new ImageResource(DesignImage.DockingPanelEast);
    protected final ImageResource2 imageShowDefault = new ImageResource(DesignImage.DockingPanelWest);
    /**
     * Colors resolved once per instance; the save methods compare the current edge colors against
     * them.
     */
    protected final Color defaultBgColor = DesignColor.dockingPanelButtonBackground.resolveColor();
    protected final Color defaultFgColor = DesignColor.dockingPanelButtonForeground.resolveColor();
    /**
     * Edge strip with a grid bag layout; it holds backgroundPanel (which wraps the arrow image),
     * textCanvas and, if set, extraComponent, and it is placed at the border named by dockPos.
     */
    protected GuiPanel edgePanel;
    protected AbstractGuiControl centerComponent;
    protected GuiImage image;
    protected TextCanvas textCanvas;
    protected GuiPanel backgroundPanel;
    /**
     * Shown while the center is visible (textHide) or hidden (textShow); an empty string hides the
     * text canvas in updateText.
     */
    protected String textHide = "";
    protected String textShow = "";
    protected boolean showing = true;
    protected ImageResource2 imageHide = imageHideDefault;
    protected ImageResource2 imageShow = imageShowDefault;
    protected Color bgColor = defaultBgColor;
    protected Color fgColor = defaultFgColor;
    /**
     * Width is the larger text width, height is the edge thickness; updateTextLayout replaces it
     * and setDockPos may only raise its height to fit the arrow images.
     */
    protected GuiSize textSize = new GuiSize(0, 0);
    /**
     * Stays null until the constructor's final setDockPos call; updateText does nothing while it
     * is null.
     */
    protected DWBorderPosition dockPos;
    /**
     * Arrow before the text (grid slot 1, text at 3) when true, after it (text at 2, arrow at 4)
     * when false.
     */
    protected boolean arrowStart = true;
    /**
     * When true, the text canvas stretches along the edge ("h" for north/south, "v" for
     * west/east).
     */
    protected boolean fill;
    /**
     * When true, the click listener is taken off the text canvas and extra component so only the
     * arrow area toggles.
     */
    protected boolean arrowReact;
    protected BaseEventListener clickListener;
    /**
     * -1 means no divider state is stored; setShowing2 fills both on a split-pane collapse and
     * resets them to -1 on expand.
     */
    protected int oldSplitPanePos = -1;
    protected int oldSplitPaneSize = -1;
    /**
     * Passed to the split pane as resize weight when expanding, then reset to 0.
     */
    protected double splitRatio = 0;
    /**
     * Last width/height reported by the split pane's resize events; null until the first one
     * arrives, and setShowing2 uses it to place the divider.
     */
    protected Dimension expandedSize;
    /**
     * Minimum size saved by the split-pane expand path and restored, then cleared, on the next
     * collapse.
     */
    protected Dimension collapsedSize;
    protected AbstractGuiControl extraComponent;

    /**
     * Shortens the translated text before drawing; the constructor installs one that returns the
     * text unchanged.
     */
    protected EllipsisStringProvider textEllipsizer;

    /**
     * Translator language at the last updateText, so refreshTooltip can tell when the text must be
     * re-measured.
     */
    private String lastTheme;

    /**
     * Constructor without parameters for use in Designer
     */
    public DockingPanel() {
        // Uses a placeholder label as center and empty texts, so the edge shows only the arrow.
        this(new GuiLabel("Dummy"), "", "");
        addThemeStyles(ThemeKey.dockingPanel, ThemeKey.editControl);
    }

    /**
     * Background of the panel itself; the edge parts use bgColor instead.
     */
    @Override
    public Color getDefaultBackgroundColor() {
        return DesignColor.dockingPanelBackground.resolveColor();
    }

    @Override
    public Color getDefaultForegroundColor() {
        return DesignColor.dockingPanelForeground.resolveColor();
    }

    /**
     * Creates some elements of the dockingPanel and then relies on {@link #setDockPos(DWBorderPosition)} for
     * creating the layout structure.
     *
     * @param component the center component
     * @param textShow  text shown while the center component is hidden
     * @param textHide  text shown while the center component is showing
     */
    public DockingPanel(AbstractGuiControl component, String textShow, String textHide) {
        // The edge parts are built in a fixed order: textCanvas must exist before
        // setTextHide/setTextShow, since updateTextLayout returns early without it, and setDockPos
        // comes last because it needs every part.
        addThemeStyles(ThemeKey.dockingPanel, ThemeKey.editControl);
        setType("dockingpanel");
        centerComponent = component;
        setTextEllipsizer(
                (text, font) -> text
        );
        // The border layout is what lets the edge go to north/south/west/east and the center
        // component to "center".
        setLayout(new LayoutBorder());

        setForegroundColor(DesignColor.dockingPanelForeground.resolveColor());
        setBackgroundColor(DesignColor.dockingPanelBackground.resolveColor());
        ThemeManager.getInstance().applyTheme(this);

        // The text is drawn onto this canvas rather than set as a label, so it can be rotated for
        // west/east docks.
        textCanvas = new TextCanvas();
        textCanvas.setCursor2(DWCursor.Hand);
        textCanvas.setKeyEventsEnabled(true);
        textCanvas.setBackgroundColor(bgColor);
        textCanvas.setForegroundColor(fgColor);

        edgePanel = new GuiPanel();
        edgePanel.setLayout(new LayoutGridBag());
        edgePanel.setBackgroundColor(DesignColor.transparent.resolveColor());

        image = new GuiImage();
        image.setCursor2(DWCursor.Hand);
        // Provisional grid constraints; setDockPos replaces those of the image, backgroundPanel
        // and textCanvas.
        image.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 100, 0, "c", "n", 0, 0, 0, 0));
        image.setBackgroundColor(bgColor);

        backgroundPanel = new GuiPanel();
        backgroundPanel.setConstraints(new GridBagConstraintsData(1, 0, 1, 1, 0, 0, "n", "n", 0, 0, 0, 0));
        backgroundPanel.setBackgroundColor(bgColor);
        backgroundPanel.setLayout(new LayoutGridBag());
        backgroundPanel.addChild2(image);
        edgePanel.addChild2(backgroundPanel);

        textCanvas.setConstraints(new GridBagConstraintsData(1, 1, 1, 1, 0, 0, "n", "n", 0, 0, 0, 0));
        edgePanel.addChild2(textCanvas);
        ThemeManager.getInstance().applyTheme(edgePanel);

        // Equal strings make these setters return at once, so with empty texts textSize stays 0x0;
        // with non-empty texts dockPos is still null here and no layout is built yet.
        setTextHide(textHide);
        setTextShow(textShow);
        // Square minimum from the edge thickness; setDockPos raises it again once the image sizes
        // are included.
        backgroundPanel.setMinimumHeight(textSize.getHeight());
        backgroundPanel.setMinimumWidth(textSize.getHeight());

        clickListener = new BaseEventListener("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Toggles before notifying, so actionPerformedEvent listeners already see the new
                // isShowing value.
                setShowing2(!isShowing());
                for (BaseEventListener listener : eventRegistry.copyListeners("actionPerformedEvent")) {
                    listener.handleEvent(event);
                }
            }
        };
        // Registered on the arrow's wrapper and the canvas; setArrowReact takes it off the canvas
        // again when only the arrow should react.
        backgroundPanel.addEventListener(clickListener);
        textCanvas.addEventListener(clickListener);

        addEventListener(new SingleFireEventListener("openedEvent", this) {
            @Override
            public boolean shouldFire(ControlEvent event) {
                // Fires only when the parent is a split pane with at least two children and this
                // panel is its first or second child, the same cases setShowing2 treats as
                // split-pane collapse.
                return getParent().isType("splitpane")
                       && getParent().getChildren().size() > 1
                       && (getParent().getChildren().get(1) == DockingPanel.this
                           || getParent().getChildren().get(0) == DockingPanel.this);

            }

            @Override
            public void onFired(ControlEvent event) {
                // The listener goes on the split pane, so expandedSize tracks the pane's size on
                // each resize.
                getParent().addEventListener(new BaseEventListener("onresizeEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        // On the first reported size the event is also passed to fireEvent; later
                        // resizes only update expandedSize.
                        boolean expandedSizeInitial = expandedSize == null;
                        expandedSize = new Dimension(event.getIntAttribute("newWidth"), event.getIntAttribute("newHeight"));
                        if (expandedSizeInitial) {
                            fireEvent(event);
                        }
                    }
                });
            }
        });

        // Redraw the text when the size changes
        addEventListener(new BaseEventListener("onresizeEvent") {
            // The text is centered using the canvas's current layout size, so every resize redraws
            // it.
            @Override
            public void handleEvent(ControlEvent event) {
                updateText();
            }
        });

        // Builds the whole edge layout and adds center and edge to this panel.
        setDockPos(DWBorderPosition.WEST);
    }

    @Override
    public List<AbstractGuiControl> getCompositeChildren() {
        // Exposes only the center component; the edge parts are internal and not listed.
        List<AbstractGuiControl> list = new ArrayList<>();
        if (centerComponent != null) {
            list.add(centerComponent);
        }
        return list;
    }

    @Override
    public boolean isComposite() {
        return true;
    }

    @Override
    public boolean isNotRenderable() {
        return false;
    }

    /**
     * True once the parent split pane has reported a size.
     */
    public boolean hasExpandedSize() {
        return expandedSize != null;
    }

    /**
     * Does nothing when there is no center component; addCenterChild behaves the same.
     */
    public void setCenterLayout(Layout l) {
        if (centerComponent != null) {
            centerComponent.setLayout(l);
        }
    }

    public void addCenterChild(AbstractGuiControl centerChild) {
        if (centerComponent != null) {
            centerComponent.addChild2(centerChild);
        }
    }

    /**
     * Routes children by constraints: a BorderConstraints "center" child replaces the center
     * component (the old one is removed first), other border positions such as the edge strip go
     * to this panel, and any other constraints, for example grid bag data, go into the center
     * component when one exists.
     */
    @Override
    public boolean addChild2(AbstractGuiControl child) {
        Constraints constraints = child.getEffectiveConstraints();
        if (constraints instanceof BorderConstraints) {
            if (((BorderConstraints)constraints).getPosition().equals("center")) {
                if (centerComponent != null) {
                    removeChild2(centerComponent);
                }
                centerComponent = child;
            }
        } else {
            if (centerComponent != null) {
                return centerComponent.addChild2(child);
            }
        }

        // zum Schluss muss das Element noch dem Parent hinzugefügt werden
        return super.addChild2(child);
    }

    /**
     * Mirror of addChild2: removing the center puts a new placeholder label in its place, so the
     * field is not left null, and non-border children are removed from the center component
     * instead of this panel.
     */
    @Override
    protected void removeChildInternal(AbstractGuiControl child, boolean removeEventListeners) {
        Constraints constraints = child.getEffectiveConstraints();
        if (constraints instanceof BorderConstraints) {
            if (((BorderConstraints)constraints).getPosition().equals("center")) {
                centerComponent = new GuiLabel("Dummy");
            }
        } else {
            if (centerComponent != null) {
                centerComponent.removeChildInternal(child, removeEventListeners);
                return;
            }
        }

        super.removeChildInternal(child, removeEventListeners);
    }

    @DesignerProperty
    public ImageResource2 getImageHide() {
        return imageHide;
    }

    /**
     * Only changes the visible image while showing; otherwise setShowing2 picks it up on the next
     * toggle. setImageShow follows the same rule for the hidden state.
     */
    public void setImageHide(ImageResource2 imageHide) {
        this.imageHide = imageHide;
        if (isShowing()) {
            image.setImage(imageHide);
        }
    }

    @DesignerProperty
    public ImageResource2 getImageShow() {
        return imageShow;
    }

    public void setImageShow(ImageResource2 imageShow) {
        this.imageShow = imageShow;
        if (!showing) {
            image.setImage(imageShow);
        }
    }

    /**
     * Sets the background color of the edge elements.
     *
     * @param bgColor
     */
    public void setBgColor(Color bgColor) {
        // Before the edge parts exist only the field is stored. The edge strip itself stays
        // transparent and is not recolored.
        this.bgColor = bgColor;
        if (backgroundPanel == null) {
            return;
        }
        backgroundPanel.setBackgroundColor(this.bgColor);
        image.setBackgroundColor(this.bgColor);
        textCanvas.setBackgroundColor(this.bgColor);
        if (extraComponent != null) {
            extraComponent.setBackgroundColor(this.bgColor);
        }
    }

    /**
     * Current laid-out size of the edge strip, the part that remains visible when collapsed.
     */
    public Dimension getEdgeSize() {
        return new Dimension(edgePanel.getLayoutWidth(), edgePanel.getLayoutHeight());
    }

    /**
     * The color is baked into the drawing, so a change needs a redraw; an equal color skips it.
     */
    public void setFgColor(Color fgColor) {
        if (Utils.equalsNullSafe(this.fgColor, fgColor)) {
            return;
        }
        this.fgColor = fgColor;
        updateText();
    }

    @DesignerProperty
    public boolean isShowing() {
        return showing;
    }

    /**
     * Redraws the text canvas for the current state and dock position.
     */
    private void updateText() {
        // Draws the text for the current state: textHide while showing, textShow while hidden,
        // translated and passed through the ellipsizer.
        if (dockPos == null) {
            return;
        }

        String text = showing ? textHide : textShow;
        // Clears the previous drawing before anything new is drawn or the canvas is hidden.
        textCanvas.reset();
        if (text.isEmpty()) {
            textCanvas.setVisible(false);
        } else {
            textCanvas.setVisible(true);
            textCanvas.initGraphics();
            textCanvas.setDrawColor(fgColor);
            textCanvas.setFontSize(getFontSize());
            textCanvas.setFontStyle(getFontStyle());
            textCanvas.setFontName(getHtmlFont().getName());
            String translatedText = Translator.translate(text);
            if (textEllipsizer != null) {
                translatedText = textEllipsizer.getStringWithEllipsesIfNecessary(translatedText, getFont());
            }
            // West/east docks draw rotated text, centered across the canvas width using the height
            // of "Wg" (a sample with ascender and descender). Example: width 32, text height 16
            // gives 8; compact mode adds 3, giving 11.
            if (dockPos == DWBorderPosition.WEST || dockPos == DWBorderPosition.EAST) {
                int y = (textCanvas.getLayoutWidth() - HTMLUtils.getTextDimension(getFont(), "Wg").getHeight()) / 2;
                int addPadding = 0;
                if (AppContext.getInstance().isCompact()) {
                    addPadding = 3;
                }
                textCanvas.drawRotatedText(y + addPadding, getFontSize(), translatedText);
            } else {
                // North/south docks draw straight text 5 pixels from the start, vertically
                // centered. Example: height 32, text height 18 gives 7.
                int y = (textCanvas.getLayoutHeight() - HTMLUtils.getTextDimension(getFont(), "Wg").getHeight()) / 2;
                textCanvas.drawText(5, y, translatedText);
            }
            textCanvas.releaseSurface();
        }
        // Recorded after every draw, including when the canvas was hidden for empty text.
        lastTheme = getTranslator().getLanguage();
    }

    /**
     * Toggles the center: a split-pane child collapses by moving the divider and storing the old
     * divider values, any other parent drops or re-adds the center component, and then the state,
     * text and arrow image are updated.
     */
    public void setShowing2(boolean showing) {
        if (getParent() != null && getParent().isType("splitpane")) {
            final GuiSplitPane parent = (GuiSplitPane)getParent();
            // A divider size of 0 without a stored size counts as showing
            if (parent.getChildren().size() > 1 && parent.getChildren().contains(this)
                && parent.getDividerSize() == 0
                && oldSplitPaneSize == -1
                && !showing) {
                // For example, while already showing, a hide request on a pane whose divider size
                // is 0 returns at the next check without touching the divider.
                showing = true;
            }
        }
        // An unchanged state leaves everything as is, including text and image.
        if (this.showing == showing) {
            return;
        }
        if (showing) {
            // A positive stored divider size means this panel was collapsed in a split pane; the
            // parent is cast without checking the type again.
            if (oldSplitPaneSize > 0) {
                final GuiSplitPane parent = (GuiSplitPane)getParent();
                parent.applyDividerSize(oldSplitPaneSize, true);
                int targetPos = oldSplitPanePos;
                // Limits the restored position to the expanded extent minus the edge and a margin
                // (60 outside desktop layout, else 30), but not below 10. Example: old position
                // 400, expanded width 300, edge 40, desktop gives min(400, 230) = 230; expanded
                // width 50 gives -20, raised to 10.
                if (hasExpandedSize()) {
                    int edgeSize = parent.isHorizontal() ? edgePanel.getLayoutWidth() : edgePanel.getLayoutHeight();
                    double expandedSize2 = parent.isHorizontal() ? expandedSize.getWidth() : expandedSize.getHeight();
                    double maxTwoThirdsSpace = Math.max(10, Math.min(oldSplitPanePos, (expandedSize2 - edgeSize) - (AppContext.getInstance().isNotDesktopLayout() ? 60 : 30)));
                    targetPos = (int)maxTwoThirdsSpace;
                }
                parent.setDividerPosition(targetPos);
                parent.setResizeWeight2(splitRatio);

                // Clearing the stored values lets the next collapse store fresh ones; the collapse
                // path checks oldSplitPanePos against -1.
                oldSplitPaneSize = -1;
                oldSplitPanePos = -1;
                splitRatio = 0;
                // Saves the current minimum, then sets the minimum along the split axis to edge
                // size plus half the divider. Example: horizontal pane, edge width 40, divider 8
                // gives minimum width 44.
                collapsedSize = new Dimension(getMinimumWidth(), getMinimumHeight());
                setMinimumHeight(edgePanel.getLayoutHeight() + (parent.isHorizontal() ? 0 : parent.getDividerSize() / 2));
                setMinimumWidth(edgePanel.getLayoutWidth() + (parent.isHorizontal() ? parent.getDividerSize() / 2 : 0));
            } else {
                // Outside a split pane the center goes back under the "center" constraint, which
                // addChild2 routes to the center slot.
                if (!getChildren().contains(centerComponent)) {
                    centerComponent.setConstraints(new BorderConstraints("center"));
                    addChild2(centerComponent);
                }
            }
        } else {
            // Restores the minimum size saved when the panel was last expanded in a split pane.
            if (collapsedSize != null) {
                setMinimumWidth((int)collapsedSize.getWidth());
                setMinimumHeight((int)collapsedSize.getHeight());
                collapsedSize = null;
            }
            if (isFirstInSplit() || isSecondInSplit()) {
                // Only stores and moves the divider when nothing is stored yet; stored values read
                // from XML therefore leave the divider untouched here.
                if (oldSplitPanePos == -1) {
                    final GuiSplitPane parent = (GuiSplitPane)getParent();
                    oldSplitPanePos = parent.getDividerPosition();
                    oldSplitPaneSize = parent.getDividerSize();
                    // A zero minimum along the split axis lets the divider shrink the center
                    // component down to the edge.
                    if (parent.isHorizontal()) {
                        centerComponent.setMinimumWidth(0);
                    } else {
                        centerComponent.setMinimumHeight(0);
                    }
                    int targetPos;
                    // As second child with a known pane size, the divider goes to pane extent
                    // minus edge so only the edge stays visible at the end (800 wide, edge 40
                    // gives 760); otherwise it goes to the edge size, for example 40.
                    if (isSecondInSplit() && expandedSize != null) {
                        int edgeSize = parent.isHorizontal() ? edgePanel.getLayoutWidth() : edgePanel.getLayoutHeight();
                        int padding = parent.isHorizontal() ? expandedSize.width : expandedSize.height;
                        targetPos = padding - edgeSize;
                    } else {
                        targetPos = parent.isHorizontal() ? edgePanel.getLayoutWidth() : edgePanel.getLayoutHeight();
                    }
                    parent.setDividerPosition(targetPos);
                    // A zero divider size hides and locks the divider; it is also the state the
                    // check at the top of this method looks for.
                    parent.applyDividerSize(0, true);

                    // The extra space goes to the other child (weight 0.0 when this panel is
                    // first, 1.0 when second), so the collapsed panel keeps its edge size while
                    // the pane grows.
                    parent.setResizeWeight2(isFirstInSplit() ? 0.0 : 1.0);
                }
            } else {
                // removeChild2 puts a placeholder label into centerComponent through
                // removeChildInternal, so the reference has to be put back afterwards.
                AbstractGuiControl centerControl = centerComponent; // keep the center component for re-adding it later
                removeChild2(centerComponent);
                centerComponent = centerControl;
            }
        }
        // The flag changes only after the layout work, so the checks above still see the old
        // state.
        this.showing = showing;
        updateText();
        image.setImage(this.showing ? imageHide : imageShow);
    }

    /**
     * True only for child 0 of a split pane with at least two children; isSecondInSplit checks
     * child 1 the same way.
     */
    private boolean isFirstInSplit() {
        if (getParent() != null && getParent().isType("splitpane")) {
            final GuiSplitPane parent = (GuiSplitPane)getParent();
            if (parent.getChildren().size() > 1 && parent.getChildren().get(0) == this) {
                return true;
            }
        }
        return false;
    }

    private boolean isSecondInSplit() {
        if (getParent() != null && getParent().isType("splitpane")) {
            final GuiSplitPane parent = (GuiSplitPane)getParent();
            if (parent.getChildren().size() > 1 && parent.getChildren().get(1) == this) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only stores the value; the divider moves when setShowing2 next expands.
     */
    public void setOldSplitPanePos(int oldSplitPanePog) {
        this.oldSplitPanePos = oldSplitPanePog;
    }

    public void setOldSplitPaneSize(int oldSplitPaneSize) {
        this.oldSplitPaneSize = oldSplitPaneSize;
    }

    @DesignerProperty
    public DWBorderPosition getDockPos() {
        return dockPos;
    }

    /**
     * Sets the dock position and rearranges the layout accordingly.
     *
     * @param dockPos
     */
    public void setDockPos(DWBorderPosition dockPos) {
        // Rebuilds the edge for the dock position: recomputes the edge thickness, lays out arrow,
        // text and extra component in a row or column, resolves the directional images, places the
        // edge at the matching border and redraws the text.
        this.dockPos = dockPos;
        boolean newHeight2horizontalDock = (dockPos == DWBorderPosition.NORTH) || (dockPos == DWBorderPosition.SOUTH);
        // The edge thickness is kept in textSize's height for every dock: the larger image
        // dimension across the edge plus 4, or the text height if that is larger. Example:
        // 16-pixel images give 20, so a text height of 32 stays 32.
        if (newHeight2horizontalDock) {
            int imageSizeHeight = Math.max(imageShow.getHeight(), imageHide.getHeight()) + 4;
            textSize.setHeight(Math.max(imageSizeHeight, textSize.getHeight()));
        } else {
            int imageSizeWidth = Math.max(imageShow.getWidth(), imageHide.getWidth()) + 4;
            textSize.setHeight(Math.max(imageSizeWidth, textSize.getHeight()));
        }

        // Re-adds the center when it should be visible but is not a child of this panel.
        if (showing && (centerComponent.getParent() != this)) {
            centerComponent.setConstraints(new BorderConstraints("center"));
            addChild2(centerComponent);
        }
        // NONE removes the edge entirely; the center stays.
        if (dockPos == DWBorderPosition.NONE) {
            removeChild2(edgePanel);
        } else {
            String fill2 = (fill) ? (newHeight2horizontalDock ? "h" : "v") : "n";
            // Parts are detached first so they can be added again with the constraints for the new
            // orientation.
            backgroundPanel.removeFromParent();
            textCanvas.removeFromParent();
            if (extraComponent != null) {
                extraComponent.removeFromParent();
            }
            // Horizontal edge: the text canvas is exactly the thickness high and at least the text
            // width wide. The image constraints get the grid unit as their last argument when the
            // arrow is at the end.
            if (newHeight2horizontalDock) {
                backgroundPanel.setMinimumHeight(textSize.getHeight());
                textCanvas.setMaximumWidth(-1);
                textCanvas.setMinimumHeight(textSize.getHeight());
                textCanvas.setMaximumHeight(textSize.getHeight());
                textCanvas.setMinimumWidth(textSize.getWidth());

                image.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 0, 0, "c", "n", 0, 0, 0,
                                                                arrowStart ? 0 : AppContext.getInstance().getGridUnit()));

                // Without fill and with the arrow at the end, the arrow wrapper takes the spare
                // width (weight 1) and the text none; otherwise the text takes it.
                backgroundPanel.setConstraints(new GridBagConstraintsData(arrowStart ? 1 : 4, 0, 1, 1,
                                                                          (!fill && !arrowStart) ? 1 : 0, 0, "w", "n", 0, 0, 0, 0));
                // value for the weightx param of the text canvas
                double weightyFactor = (!fill && !arrowStart) ? 0 : 1;

                textCanvas.setConstraints(new GridBagConstraintsData(arrowStart ? 3 : 2, 0, 1, 1, weightyFactor, 1, "w", fill2,
                                                                     0, 0, 0, 0));
                edgePanel.addChild2(backgroundPanel);
                edgePanel.addChild2(textCanvas);
            } else {
                // Vertical edge: width and height swap roles, so the canvas is the thickness wide
                // and at least the text width high, fitting the rotated text.
                backgroundPanel.setMinimumWidth(textSize.getHeight());
                textCanvas.setMaximumHeight(-1);
                textCanvas.setMinimumWidth(textSize.getHeight());
                textCanvas.setMaximumWidth(textSize.getHeight());
                textCanvas.setMinimumHeight(textSize.getWidth());
                image.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 1, 0, "w", "h", AppContext.getInstance().getGridUnit(), 4, 0, 0));
                backgroundPanel.setConstraints(new GridBagConstraintsData(0, arrowStart ? 1 : 4, 1, 1,
                                                                          0, (!fill && !arrowStart) ? 1 : 0, "n", "n", 0, 0, 0, 0));
                // value for the weighty param of the text canvas
                double weightyFactor = (!fill && !arrowStart) ? 0 : 1;

                textCanvas.setConstraints(new GridBagConstraintsData(0, arrowStart ? 3 : 2, 1, 1, 1, weightyFactor, "n", fill2, 0, 0, 0,
                                                                     0));
                edgePanel.addChild2(backgroundPanel);
                edgePanel.addChild2(textCanvas);
            }
            // Runs after the base layout because it reads and adjusts the constraints just set.
            updateExtraLayout(newHeight2horizontalDock, fill2);

            // Replaces built-in arrows with those for the new position; custom images stay
            // unchanged.
            setImageShow(resolveImage(true, dockPos));
            setImageHide(resolveImage(false, dockPos));

            if (dockPos == DWBorderPosition.NORTH) {
                edgePanel.setConstraints(new BorderConstraints("north"));
            } else if (dockPos == DWBorderPosition.SOUTH) {
                edgePanel.setConstraints(new BorderConstraints("south"));
            } else if (dockPos == DWBorderPosition.WEST) {
                edgePanel.setConstraints(new BorderConstraints("west"));
            } else if (dockPos == DWBorderPosition.EAST) {
                edgePanel.setConstraints(new BorderConstraints("east"));
            }

            // Adds the edge only once, even when setDockPos runs again.
            if (edgePanel.getParent() != this && (dockPos != null) && (dockPos != DWBorderPosition.NONE)) {
                addChild2(edgePanel);
            }

        }
        // Redraws only when some text is set; with both texts empty the canvas keeps its current
        // state.
        if (!StringUtil.allEmpty(textHide, textShow)) {
            updateText(); //reapply word wrap or size (e.g. if alignment changed)
        }
    }

    /**
     * Set width of very thin border-around-edge to a constant value.
     *
     * @param oneSidePixelWidth
     */
    public void setEdgeWidth(int oneSidePixelWidth) {
        // Gives the edge strip a transparent border of the given width.
        edgePanel.setBorder2(oneSidePixelWidth, DesignColor.transparent.resolveColor());
    }

    /**
     * Updates constraints of {@link #extraComponent} if necessary and adds it to {@link #edgePanel}.<br/>
     * This depends on current layout.
     *
     * @param horizontalDock helper information for figuring out the correct grid coordinates
     * @param fill2          fill value for the extra component
     */
    private void updateExtraLayout(boolean horizontalDock, String fill2) {
        // Changes the constraint objects already on the parts, then sets them again.
        if (extraComponent != null) {
            extraComponent.removeFromParent();

            GridBagConstraintsData textCanvasConstraints = (GridBagConstraintsData)textCanvas.getEffectiveConstraints();
            GridBagConstraintsData extraComponentConstraintsData = (GridBagConstraintsData)extraComponent.getEffectiveConstraints();
            GridBagConstraintsData backgroundPanelConstraintsData = (GridBagConstraintsData)backgroundPanel.getEffectiveConstraints();
            // Reflects the last updateText call; in setDockPos that call comes after this method.
            boolean hasText = textCanvas.visible;

            if (horizontalDock) {
                // Horizontal: text at slot 2, extra component at 3 after it when the arrow starts
                // (arrow at 1), or at 1 before it when the arrow is at the end (arrow at 4).
                textCanvasConstraints.setGridX(2);
                extraComponentConstraintsData.setGridX(arrowStart ? 3 : 1);
                extraComponentConstraintsData.setAnchor("w");
                extraComponentConstraintsData.setFill(fill2);
                // the background panel and the text get at least the height of the extra component
                int possibleMinimumHeight = Math.max(textSize.getHeight(), extraComponent.getLayoutHeight());
                // Arrow wrapper and text take at least the extra component's height, so the edge
                // grows to fit it.
                backgroundPanel.setMinimumHeight(possibleMinimumHeight);
                textCanvas.setMinimumHeight(possibleMinimumHeight);
                if (hasText) {
                    // the text needs the space, so that it can be resized when needed, and not the image
                    textCanvasConstraints.setWeightX(1.0);
                    // With text present the text canvas takes the spare width and the extra
                    // component none.
                    extraComponentConstraintsData.setWeightX(0.0);
                } else {
                    // without text the extra component takes the space
                    backgroundPanelConstraintsData.setWeightX(0.0);
                    // Without text the extra component takes all spare width.
                    textCanvasConstraints.setWeightX(0.0);
                    extraComponentConstraintsData.setWeightX(1.0);
                }
            } else {
                // Vertical: the same slot order along y; weights and minimum sizes stay as
                // setDockPos set them.
                textCanvasConstraints.setGridY(2);
                extraComponentConstraintsData.setGridY(arrowStart ? 3 : 1);
            }
            backgroundPanel.setConstraints(backgroundPanelConstraintsData);
            textCanvas.setConstraints(textCanvasConstraints);
            extraComponent.setConstraints(extraComponentConstraintsData);

            edgePanel.addChild2(extraComponent);
        }
    }

    /**
     * Replaces the default docking panel images by the ones matching the dock position.
     *
     * @param showing
     * @param position
     * @return the image to use, or {@code null}
     */
    protected ImageResource2 resolveImage(boolean showing, DWBorderPosition position) {
        // Returns null when the requested image is null or the position is NONE/null. The show
        // image points away from the docked edge and the hide image toward it, for example WEST
        // gives East to show and West to hide.
        ImageResource2 img;
        if (showing) {
            img = getImageShow();
        } else {
            img = getImageHide();
        }
        if (null == img) {
            return null;
        }
        // Built-in images are recognized by comparing ids with the four docking arrow icons.
        boolean imageIsDockingpanelImage = img.getId().equals(DesignImage.DockingPanelEast.resolveIcon().getId())
                                           || img.getId().equals(DesignImage.DockingPanelWest.resolveIcon().getId())
                                           || img.getId().equals(DesignImage.DockingPanelNorth.resolveIcon().getId())
                                           || img.getId().equals(DesignImage.DockingPanelSouth.resolveIcon().getId());

        if (!imageIsDockingpanelImage) {
            return img;
        }
        if (position == DWBorderPosition.NORTH) {
            if (showing) {
                return new ImageResource(DesignImage.DockingPanelSouth);
            }
            return new ImageResource(DesignImage.DockingPanelNorth);
        } else if (position == DWBorderPosition.SOUTH) {
            if (showing) {
                return new ImageResource(DesignImage.DockingPanelNorth);
            }
            return new ImageResource(DesignImage.DockingPanelSouth);
        } else if (position == DWBorderPosition.WEST) {
            if (showing) {
                return new ImageResource(DesignImage.DockingPanelEast);
            }
            return new ImageResource(DesignImage.DockingPanelWest);
        } else if (position == DWBorderPosition.EAST) {
            if (showing) {
                return new ImageResource(DesignImage.DockingPanelWest);
            }
            return new ImageResource(DesignImage.DockingPanelEast);
        }
        return null;
    }

    /**
     * With the arrow at the end of a north edge the image also gets grid-unit right padding; then
     * the layout is rebuilt.
     */
    public void setArrowStart(boolean arrowStart) {
        this.arrowStart = arrowStart;
        if (!arrowStart) {
            if (dockPos == DWBorderPosition.NORTH) {
                image.setPaddingRight(AppContext.getInstance().getGridUnit());
            }
        }
        setDockPos(dockPos);
    }

    /**
     * Only stores the flag and rebuilds the layout with the new fill value.
     */
    public void setFill(boolean fill) {
        this.fill = fill;
        setDockPos(dockPos);
    }

    @DesignerProperty
    public String getTextHide() {
        return textHide;
    }

    /**
     * Equal text returns early and skips re-measuring.
     */
    public void setTextHide(String textHide) {
        if (Utils.equalsNullSafe(this.textHide, textHide)) {
            return;
        }
        this.textHide = textHide;
        // The text size is measured from both texts and also sets the edge thickness.
        updateTextLayout();
    }

    @DesignerProperty
    public String getTextShow() {
        return textShow;
    }

    public void setTextShow(String textShow) {
        if (Utils.equalsNullSafe(this.textShow, textShow)) {
            return;
        }
        this.textShow = textShow;
        updateTextLayout();
    }

    /**
     * Helper function that is responsible for calculating the text size.
     */
    private void updateTextLayout() {
        // Returns while the text canvas is not yet created.
        if (textCanvas == null) {
            return;
        }
        Font font = textCanvas.getFont();
        GuiSize sizeHide = HTMLUtils.getTextDimension(font, Translator.translate(textHide));
        GuiSize sizeShow = HTMLUtils.getTextDimension(font, Translator.translate(textShow));
        textSize = new GuiSize(Math.max(sizeHide.getWidth(), sizeShow.getWidth()), Math.max(
                sizeHide.getHeight(), sizeShow.getHeight()) + 2);
        if (!AppContext.getInstance().isCompact() || J2eeOutput.isMobileView()) {
            textSize.setHeight(Math.max(textSize.getHeight(), 32));
        }
        // No layout is built before the constructor has set a dock position.
        if (dockPos != null) {
            setDockPos(dockPos);
        }
    }

    /**
     * Removing the listener from the canvas and extra component leaves only the arrow wrapper
     * reacting to clicks.
     */
    public void setArrowReact(boolean arrowReact) {
        this.arrowReact = arrowReact;
        if (arrowReact) {
            textCanvas.removeEventListener(clickListener);
            if (extraComponent != null) {
                extraComponent.removeEventListener(clickListener);
            }
        } else {
            textCanvas.addEventListener(clickListener);
            if (extraComponent != null) {
                extraComponent.addEventListener(clickListener);
            }
        }
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        if (copy.isType("dockingpanel")) {
            DockingPanel panel = (DockingPanel)copy;
            panel.setTextHide(textHide);
            panel.setTextShow(textShow);
            panel.setImageHide(imageHide);
            panel.setImageShow(imageShow);
            panel.bgColor = bgColor;
            panel.fgColor = fgColor;
            panel.setFill(fill);
            panel.oldSplitPanePos = oldSplitPanePos;
            panel.oldSplitPaneSize = oldSplitPaneSize;
            panel.setArrowStart(arrowStart);
            panel.setArrowReact(arrowReact);
            panel.setDockPos(dockPos);
            copyEventListener(panel, "actionPerformedEvent");
        }
    }

    @Override
    public List<String> getAdditionalAttributeNames() {
        return new ArrayList<>(Arrays.asList("actionPerformedEvent"));
    }

    @Override
    protected void saveAttributes(ControlXmlWriter xmlWriter, Element node) {
        super.saveAttributes(xmlWriter, node);
        xmlWriter.addAttribute(node, "textHide", textHide, "");
        xmlWriter.addAttribute(node, "textShow", textShow, "");
        xmlWriter.setReferenceAttribute(node, "imageHide", imageHide, imageHideDefault);
        xmlWriter.setReferenceAttribute(node, "imageShow", imageShow, imageShowDefault);
        xmlWriter.setEnumAttribute(node, "dockPos", dockPos, DWBorderPosition.WEST);
        xmlWriter.setColorAttribute(node, "bgColor", bgColor, defaultBgColor);
        xmlWriter.setColorAttribute(node, "fgColor", fgColor, defaultFgColor);
        xmlWriter.setAttributeIfChanged(node, "fill", fill, false);
        xmlWriter.setAttributeIfChanged(node, "arrowStart", arrowStart, true);
        xmlWriter.setAttributeIfChanged(node, "arrowReact", arrowReact, false);
        xmlWriter.setAttributeIfChanged(node, "showing", showing, true);
        xmlWriter.setAttributeIfChanged(node, "oldSplitPaneSize", oldSplitPaneSize, -1);
        xmlWriter.setAttributeIfChanged(node, "oldSplitPanePos", oldSplitPanePos, -1);
        xmlWriter.addAttribute(node, "actionPerformedEvent", ControlPropertyStore.get(this, "actionPerformedEvent"), "");
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter xmlWriter, Document doc, Element parentNode) {
        saveAttributes(xmlWriter, parentNode);
        xmlWriter.writeControls(this, parentNode, childComponents);
        xmlWriter.writeChildren(this, parentNode);
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader loader, Element parentNode) {
        applyXmlAttributes(loader, parentNode);
        loader.loadInvisibleControls(this, parentNode);
        loader.addChildControls(this, parentNode);
        readAttributes(loader, parentNode);
    }

    /**
     * Reads the docking panel specific attributes.
     *
     * @param loader
     * @param element
     */
    protected void readAttributes(GuiXmlLoader loader, Element element) {
        // The texts are assigned directly and re-measured once after both are read, instead of
        // once per setter.
        if (element.hasAttribute("textHide")) {
            // The texts are set directly; the text size is recalculated once both are read.
            textHide = loader.getAttributeText(element, "textHide");
        }
        if (element.hasAttribute("textShow")) {
            textShow = loader.getAttributeText(element, "textShow");
        }
        updateTextLayout();
        if (element.hasAttribute("imageHide")) {
            setImageHide(loader.getResourceAttribute(element, "imageHide"));
        }
        if (element.hasAttribute("imageShow")) {
            setImageShow(loader.getResourceAttribute(element, "imageShow"));
        }
        if (element.hasAttribute("bgColor")) {
            setBgColor(loader.getColorAttribute(element, "bgColor"));
        }
        if (element.hasAttribute("fgColor")) {
            setFgColor(loader.getColorAttribute(element, "fgColor"));
        }
        if (element.hasAttribute("fill")) {
            setFill(loader.getBooleanAttribute(element, "fill"));
        }
        if (element.hasAttribute("arrowStart")) {
            setArrowStart(loader.getBooleanAttribute(element, "arrowStart"));
        }
        if (element.hasAttribute("arrowReact")) {
            setArrowReact(loader.getBooleanAttribute(element, "arrowReact"));
        }
        // Applied before dockPos is read; the stored divider values below are assigned after this
        // call, so it does not use them, but a later expand does.
        if (element.hasAttribute("showing")) {
            setShowing2(loader.getBooleanAttribute(element, "showing"));
        }
        if (element.hasAttribute("dockPos")) {
            // Enum valueOf throws IllegalArgumentException for a name that is not a constant.
            setDockPos(DWBorderPosition.valueOf(loader.getRawAttribute(element, "dockPos")));
        }
        if (element.hasAttribute("oldSplitPaneSize")) {
            oldSplitPaneSize = loader.getIntAttribute(element, "oldSplitPaneSize");
        }
        if (element.hasAttribute("oldSplitPanePos")) {
            oldSplitPanePos = loader.getIntAttribute(element, "oldSplitPanePos");
        }
        if (element.hasAttribute("actionPerformedEvent")) {
            String onClick = loader.getAttributeText(element, "actionPerformedEvent");
            ControlPropertyStore.put(this, "actionPerformedEvent", onClick);
        }
    }

    @Override
    public Hashtable getEventMapping(String moduleName, String eventName, String key) {
        if (eventName.equals("actionPerformedEvent")) {
            return J2eeEventUtils.buildEventData(moduleName, "actionPerformedEvent", "onclick", key, new Properties(),
                                                 "dwAjaxButtonOnClick", "onclick", "dwFrameworkPreventDefaultBehaviour(event);");
        }
        return null;
    }

    @Override
    public void writeDesignerCalls(GuiCodeWriter writer) {
        super.writeDesignerCalls(writer);
        writer.appendNamedProperty(this, "setTextHide", textHide, "");
        writer.appendNamedProperty(this, "setTextShow", textShow, "");
        writer.appendResourceProperty(this, "setImageHide", imageHide, imageHideDefault);
        writer.appendResourceProperty(this, "setImageShow", imageShow, imageShowDefault);
        writer.appendEnumProperty(this, "setDockPosition", dockPos, DWBorderPosition.WEST);
        writer.appendColorProperty(this, "setButtonBackgroundColor", bgColor, defaultBgColor);
        writer.appendColorProperty(this, "setButtonForegroundColor", fgColor, defaultFgColor);
        writer.appendBooleanProperty(this, "setButtonFill", fill, false);
        writer.appendBooleanProperty(this, "setStartWithArrow", arrowStart, true);
        writer.appendBooleanProperty(this, "setReactOnArrowOnly", arrowReact, false);
        writer.appendBooleanProperty(this, "setShowing", showing, true);
        writer.appendIntProperty(this, "setOldSplitPaneDividerPos", oldSplitPanePos, -1);
        writer.appendIntProperty(this, "setOldSplitPaneDividerSize", oldSplitPaneSize, -1);
        writer.appendEventListener(this, "actionPerformedEvent", ControlPropertyStore.get(this, "actionPerformedEvent"));
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter writer) {
        writeDesignerCalls(writer);
        writer.appendAllChildren(this);
    }

    @Override
    public void refreshTooltip() {
        super.refreshTooltip();
        if (!Utils.equalsNullSafe(lastTheme, getTranslator().getLanguage()) &&
            !StringUtil.allEmpty(textHide, textShow)) {
            updateTextLayout();
        }
    }

    @Override
    public void setFontName(String fontName) {
        super.setFontName(fontName);
        this.updateTextLayout();
    }

    @Override
    public void setFontSize(int fontSize) {
        super.setFontSize(fontSize);
        this.updateTextLayout();
    }

    @Override
    public void setFontStyle(DWFontStyle fontStyle) {
        super.setFontStyle(fontStyle);
        this.updateTextLayout();
    }

    @Override
    public void setName(String name) {
        super.setName(name);
        edgePanel.setName(name + "_" + "edgePanel");
        image.setName(name + "_" + "arrowLabel");
        textCanvas.setName(name + "_" + "textCanvas");
        backgroundPanel.setName(name + "_" + "backgroundPanel");
    }

    /**
     * Sets an extra component into the edge of the docking panel.<br/>
     * It gets the edge colors, the hand cursor and reacts on clicks like the edge.
     *
     * @param extraComponent
     */
    public void setExtraComponent(AbstractGuiControl extraComponent) {
        this.extraComponent = extraComponent;
        if (this.extraComponent != null) {
            GridBagConstraintsData existingConstraints = (GridBagConstraintsData)textCanvas.getEffectiveConstraints();
            existingConstraints.setGridX(1);
            textCanvas.setConstraints(existingConstraints);
            this.extraComponent.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 0, 0, "n", "", 0, 0, 0, 0));
            this.extraComponent.setBackgroundColor(bgColor);
            this.extraComponent.setForegroundColor(fgColor);
            this.extraComponent.addEventListener(clickListener);
            this.extraComponent.setCursor2(DWCursor.Hand);
            edgePanel.addChild2(this.extraComponent);
            updateTextLayout();
        }
    }

    /**
     * Hides the arrow image so that only the text (and the extra component) is shown.
     */
    public void hideArrow() {
        // Hides only the image; setDockPos does not make it visible again.
        image.setVisible(false);
    }

    /**
     * Takes effect at the next updateText; null skips shortening.
     */
    public void setTextEllipsizer(EllipsisStringProvider textEllipsizer) {
        this.textEllipsizer = textEllipsizer;
    }
}
