/*
 * A container control that holds child controls, arranges them through a replaceable layout (flow
 * by default) and renders either as the Swing pane GuiPanelLayer or as an HTML div. An optional
 * title becomes a TitledBorder in Swing, and a fieldset with a legend in HTML. getTitleSize and
 * getTitleMargins compute its space with per-browser pixel adjustments: measureHtml uses the size
 * and createHtml uses the margins. The background is an explicit image with an optional placement
 * mode or, failing that, a two-colour gradient that updateBackground turns into an image and
 * rebuilds when the browser reports a new height. The add helpers detach the child, give it fresh
 * constraints and call addChild. XML loading, XML saving and designer code generation share the
 * same four properties.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.controls.misc.BorderInsets;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.gridbag.AbsoluteConstraints;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.FlowConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.layout.Layout;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.markup.Doctype;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.geometry.GeometryUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.JLayeredPane;
import javax.swing.JToolTip;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GuiPanel extends AbstractGuiControl {

    /**
     * Sentinel for "no background image". It is null, so comparing against it in paintComponent,
     * saveAttributes and setTranslator is effectively a null check.
     */
    private static final ImageResource2 noBackgroundImage = null;

    /**
     * Both gradient defaults are resolved from DesignColor.defaultColor. A gradient is painted
     * only when both current colours differ by reference from these objects, so keeping either
     * default disables the gradient.
     */
    public static final Color defaultGradientColor1 = DesignColor.defaultColor.resolveColor();
    public static final Color defaultGradientColor2 = DesignColor.defaultColor.resolveColor();
    /**
     * A null mode means the image is tiled: row by row in paintComponent, and through the
     * background-repeat of the .guipanel style in HTML.
     */
    private static final GuiImage.Mode defaultImageMode = null;


    /**
     * The explicit image takes precedence over the generated gradient in createHtml and over
     * everything else in paintComponent.
     */
    private ImageResource2 backgroundImage2 = noBackgroundImage;
    private GuiImage.Mode backgroundImageMode = defaultImageMode;

    protected Color gradientColor1 = defaultGradientColor1;
    protected Color gradientColor2 = defaultGradientColor2;
    /**
     * Selects the direction of the generated gradient. setGradientVertical does not call
     * updateBackground, so a change only shows at the next update or paint.
     */
    private boolean gradientVertical = true;

    /**
     * Returned as the live list by getChildComponents and handed to writer.writeControls when
     * saving.
     */
    protected List<AbstractGuiControl> childComponents = new ArrayList<>();
    private String title = "";
    /**
     * Gradient image built by updateBackground; createHtml uses it only when backgroundImage2 is
     * null.
     */
    private ImageResource2 generatedBackground;
    /**
     * Created at most once while J2EE output is active and a gradient is set, and removed again
     * once either colour is back at its default.
     */
    private BaseEventListener resizeListener;
    /**
     * Last client size reported by resize events. It starts at 0x0, so before the first event the
     * gradient size comes only from the minimum and maximum bounds.
     */
    private Dimension currentSize = new Dimension();
    /**
     * Abstand in Pixeln zwischen den Zeilen eines GridBag-Layouts (siehe {@link #setRowSpacing(int)}), 0 = keiner.
     */
    private int rowSpacing = 0;

    /**
     * Starts with a flow layout and touch emulation enabled; the other constructors build on this
     * one.
     */
    public GuiPanel() {
        super("panel");
        setTouchEmulation(true);
        layout = new LayoutFlow();
    }

    /**
     * Routes through setTitle so a null title is stored as "".
     */
    public GuiPanel(String title) {
        this();
        setTitle(title);
    }

    /**
     * Replaces the flow layout that this() installed.
     */
    public GuiPanel(Layout layout) {
        this();
        setLayout(layout);
    }

    /**
     * Setzt den Abstand zwischen den Zeilen eines GridBag-Layouts: jedes danach eingefügte Kind, das nicht in der
     * ersten Zeile (gridY 0) steht, bekommt ihn zusätzlich als oberen Innenabstand.
     */
    public void setRowSpacing(int rowSpacing) {
        // Applied by onChildAdding when a child is inserted, so only children added afterwards
        // receive the extra inset; children already present keep theirs.
        this.rowSpacing = rowSpacing;
    }

    /**
     * Zero or negative spacing, and any constraints other than GridBagConstraintsData, leave the
     * child untouched. The constraints object is changed in place. Example: with rowSpacing 5, a
     * child at gridY 2 with top inset 3 ends up with 8, while a child at gridY 0 keeps 3.
     */
    @Override
    protected void onChildAdding(AbstractGuiControl child, Map<String, Object> options) {
        super.onChildAdding(child, options);
        if ((rowSpacing > 0) && (child.getConstraints() instanceof GridBagConstraintsData)) {
            GridBagConstraintsData constraints = (GridBagConstraintsData)child.getConstraints();
            if (constraints.getGridY() > 0) {
                constraints.setInsetsTop(constraints.getInsetsTop() + rowSpacing);
            }
        }
    }

    /**
     * Static registration of the CSS classes that createHtml assigns: .guipanel on the outer div;
     * the fieldset, inner div and legend classes only for titled panels.
     */
    public static void getCssAndJavascript(CssCreator css, JavascriptCreator js) {
        css.addStyle(new CssStyle(".guipanel").addProperty("position", "absolute")
                .addColorProperty("background-color", DesignColor.generalBackground)
                .addProperty("background-repeat", "repeat"));

        // The fieldset is pinned 2px inside every edge of the outer div and clips what overflows
        // it.
        css.addStyle(new CssStyle(".guipanel_fieldset").addProperty("overflow", "hidden")
                .addProperty("position", "absolute")
                // nur, wenn fieldset verwendet wird (sh. createHtml):
                .addProperty("top", "2px").addProperty("left", "2px")
                .addProperty("bottom", "2px").addProperty("right", "2px")
                .addProperty("border", "1px solid " + DesignColor.panelTitleBorder));
        css.addStyle(new CssStyle(".guipanel_fieldsetinnerdiv").addProperty("position", "absolute"));

        // white-space pre keeps the spaces createHtml puts around the legend text.
        css.addStyle(new CssStyle(".guipanel_legend").addProperty("white-space", "pre")
                .addProperty("overflow", "hidden").addColorProperty("color", DesignColor.panelTitleText));

        // For printing, content outside the panel bounds stays visible.
        css.addStyle(new CssStyle(CssStyle.Media.print, ".guipanel").addProperty("overflow", "visible !important"));
    }

    /**
     * Builds the Swing pane lazily, once, and returns the cached instance afterwards. The layout
     * is attached before listeners are bound and before a translated title turns into a border.
     */
    @Override
    public Container getSwingComponent() {
        if (swingComponent == null) {
            GuiPanelLayer jlc = new GuiPanelLayer();
            layout.attachTo(this, jlc);
            applyToContainer(jlc);
            SwingEventBinder.addKeyAndMouseListeners(this, jlc);
            // An empty title leaves the pane's border unchanged.
            if (!this.title.equals("")) {
                jlc.setTitle(translate2(this.title));
            }
            swingComponent = jlc;
        }
        return swingComponent;
    }

    /**
     * Registers the panel as the window's content and its hotkeys on the page scripts, then builds
     * the markup.
     */
    @Override
    public void renderHtmlContent(Element2 parent, PageScripts myPageScripts, boolean multipleLines, boolean flowHorizontal, boolean flowToLeft, GuiWindow parentWindow) {
        FrameworkUtils.setWindowContent(parentWindow, this);
        addHotkeyRegistrations(myPageScripts);
        createHtml(parent, myPageScripts, multipleLines, flowHorizontal, flowToLeft, parentWindow);
    }

    /**
     * Untitled panels put the layout markup directly into the div. Titled panels wrap it in a
     * fieldset whose inner div is offset by getTitleMargins. Background styles are then added and
     * renderHtmlAttributes is called with the fixed-size flag from hasFixedSize.
     */
    protected de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2 createHtml(
            de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2 parent, PageScripts myPageScripts, boolean multipleLines, boolean flowHorizontal, boolean flowToLeft, GuiWindow parentWindow) {
        de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2 div = new de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div().setAttribute("class", "guipanel");
        if (title.equals("")) {
            div.addChild(layout.createHtml(this, myPageScripts));
        }
        else {
            String translatedTitle = translate2(title);
            de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2 legend = new de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2(
                    "legend").setAttribute("class", "guipanel_legend").addText(" " + translatedTitle + " ");
            Font wantedFont = HTMLUtils.unwrapFont(font);
            de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2 fieldset = new de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2(
                    "fieldset").setAttribute("class", "guipanel_fieldset").addChild(legend);
            // Only a non-default foreground colour is written inline; otherwise the colour from
            // .guipanel_legend applies.
            if (!foregroundColor.equals(defaultForegroundColor)) {
                legend.setColorStyle("color", foregroundColor);
            }
            fieldset.inheritFontStyles();
            legend.inheritFontStyles();
            if (Doctype.isHtml5()) {
                // In HTML5 mode the legend line height is derived from the font size scaled by
                // 1.2, the same factor that getTitleSize and getTitleMargins apply.
                legend.setStyle("line-height", wantedFont.getSize() * 1.2 + Doctype.getDoctypeVersion() + "px");
            }
            div.addChild(fieldset);
            // The margins shift the content area inside the fieldset so the layout output does not
            // overlap the legend.
            BorderInsets margins = getTitleMargins();
            de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2 nestedDiv =
                    new de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div()
                            .setAttribute("class", "guipanel_fieldsetinnerdiv")
                            .setStyle("left", margins.getLeft() + "px")
                            .setStyle("top", margins.getTop() + "px")
                            .setStyle("bottom", margins.getBottom() + "px")
                            .setStyle("right", margins.getRight() + "px");
            nestedDiv.addChild(layout.createHtml(this, myPageScripts));
            fieldset.addChild(nestedDiv);
        }
        // An explicit image wins over a generated gradient.
        if (this.backgroundImage2 != null) {
            div.setStyle("background-image", "url(" + '"' + this.backgroundImage2.getUrl() + '"' + ")");
            // With a mode, the image is positioned by getBackgroundPosition and not repeated.
            // Without a mode, the repeat from the .guipanel class tiles it.
            if (this.backgroundImageMode != null) {
                div.setStyle("background-position", getBackgroundPosition(this.backgroundImageMode));
                div.setStyle("background-repeat", "no-repeat");
                // SCALED_FIT stretches the image to the full div width and keeps its aspect ratio.
                if (this.backgroundImageMode == GuiImage.Mode.SCALED_FIT) {
                    div.setStyle("background-size", "100% auto");
                }
                else if (this.backgroundImageMode == GuiImage.Mode.SCALED_DOWN) {
                    // SCALED_DOWN shrinks only an image that is larger than the layout in at least
                    // one dimension. A smaller image keeps its natural size at centre top.
                    if ((this.backgroundImage2.getWidth() > this.getLayoutWidth() || (this.backgroundImage2.getHeight() > this.getLayoutHeight()))) {
                        // Compares aspect ratios to choose the limiting side. Example: a 400x100
                        // image (ratio 4) in a 200x200 layout (ratio 1) gets "100% auto" and shows
                        // at 200x50; a 100x400 image gets "auto 100%".
                        if ((((double)this.backgroundImage2.getWidth() / this.backgroundImage2.getHeight()) > ((double)this.getLayoutWidth() / this.getLayoutHeight()))) {
                            div.setStyle("background-size", "100% auto");
                        }
                        else {
                            div.setStyle("background-size", "auto 100%");
                        }
                    }
                }
            }
        }
        else if (this.generatedBackground != null) {
            div.setStyle("background-image", "url(" + '"' + this.generatedBackground.getUrl() + '"' + ")");
        }
        // Passes getSwingClassName, which subclasses can override.
        renderHtmlAttributes(div, null, myPageScripts, multipleLines, flowHorizontal, true, flowToLeft, hasFixedSize(), parentWindow, getSwingClassName());
        parent.addChild(div);
        return div;
    }

    protected String getSwingClassName() {
        return "javax.swing.JPanel";
    }

    /**
     * Copies only the title, and only when the copy reports the type "panel".
     */
    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        if (copy.isType("panel")) {
            ((GuiPanel)copy).title = this.title;
        }
    }

    /**
     * Always reports a fixed size; createHtml forwards this to renderHtmlAttributes.
     */
    @Override
    public boolean hasFixedSize() {
        return true;
    }

    /**
     * Content size is the layout's preferred size plus horizontal and vertical spacing plus the
     * title size. Example: a 300x200 layout, zero spacing and a 22px-high title give 308x222.
     */
    @Override
    protected void measureHtml() {
        GuiSize layoutSize = layout.getPreferredSize(this);
        int width = layoutSize.getWidth();
        int height = layoutSize.getHeight();
        width += getHorizontalSpacing();
        height += getVerticalSpacing();
        GuiSize titleSize = getTitleSize();
        width += titleSize.getWidth();
        height += titleSize.getHeight();
        contentSize.setSize(width, height);
    }

    /**
     * An untitled panel needs no extra space. Otherwise the width grows by 8 and the height is
     * derived from the height of "M" in the panel font, with a browser-specific constant added.
     */
    private GuiSize getTitleSize() {
        if (title.equals("")) {
            return new GuiSize(0, 0);
        }
        else {
            int lineHeight = HTMLUtils.getTextDimension(font, "M").getHeight();
            if (Doctype.isHtml5()) {
                // The compound assignment narrows back to int, dropping the fraction. Example: 16
                // becomes 19, not 19.2.
                lineHeight *= 1.2;
            }
            // manuelle Fixierung
            BrowserInfo info = BrowserInfo.getCurrent();
            // A null BrowserInfo falls through to the generic value. Example with lineHeight 19:
            // round(19/1.43)=13, giving 23 for Firefox 28 or later, 24 for older Firefox and 22
            // otherwise.
            if (info != null && info.isFirefox()) {
                if (info.getVersionNumber() >= 28) {
                    return new GuiSize(8, (int)Math.round(lineHeight / 1.43) + 10);
                }
                else {
                    return new GuiSize(8, (int)Math.round(lineHeight / 1.43) + 11);
                }
            }
            return new GuiSize(8, (int)Math.round(lineHeight / 1.43) + 9);
        }
    }

    /**
     * Offsets of the inner div inside the fieldset for a titled panel; zero insets when untitled.
     * The first constructor argument is the one that depends on browser and line height.
     */
    private BorderInsets getTitleMargins() {
        if (title.equals("")) {
            return new BorderInsets(0, 0, 0, 0);
        }
        else {
            int lineHeight = HTMLUtils.getTextDimension(font, "M").getHeight();
            if (Doctype.isHtml5()) {
                lineHeight *= 1.2;
            }
            // manuelle Fixierung
            BrowserInfo info = BrowserInfo.getCurrent();
            if (info != null && info.isFirefox()) {
                if (info.getVersionNumber() >= 28) {
                    // Firefox 28 or later uses 1 for all four values.
                    return new BorderInsets(1, 1, 1, 1);
                }
                else {
                    // Older Firefox example with lineHeight 19: 13 + 4 = 17 for the first value.
                    return new BorderInsets((int)Math.round(lineHeight / 1.43) + 4, 1, 1, 1);
                }
            }
            else if (info != null && (info.isInternetExplorer() || (info.isEdge() && info.getVersionNumber() >= 88))){  // alle Microsoft Explorer bzw. Edge >= 88
                // Internet Explorer and Edge 88 or later use 0 for the first value.
                return new BorderInsets(0, 1, 1, 1);
            }
            // Generic case with lineHeight 19: 13 + 2 = 15.
            return new BorderInsets((int)Math.round(lineHeight / 1.43) + 2, 1, 1, 1);
        }
    }

    /**
     * Rebuilds the gradient image from currentSize clamped to the min/max bounds and keeps the
     * resize listener in step with whether a gradient is set. It pushes style changes to the
     * browser only when called with fromResizeEvent in HTML mode, and always asks an existing
     * Swing pane to repaint.
     */
    private void updateBackground(boolean fromResizeEvent) {
        boolean oldGenerated = false;
        if (generatedBackground != null) {
            oldGenerated = true;
        }
        // Cleared first, so switching the gradient off or reaching a zero size leaves no earlier
        // image behind.
        generatedBackground = null;
        int height = (int)currentSize.getHeight();
        int width = (int)currentSize.getWidth();
        if ((gradientColor1 != DesignColor.defaultColor.resolveColor()) && (gradientColor2 != DesignColor.defaultColor.resolveColor())) {
            // A bound of -1 means unbounded; each axis is clamped to its minimum first, otherwise
            // to its maximum.
            if (minimumHeight != -1 && height < minimumHeight) {
                height = minimumHeight;
            }
            else if (maximumHeight != -1 && height > maximumHeight) {
                height = maximumHeight;
            }
            if (minimumWidth != -1 && width < minimumWidth) {
                width = minimumWidth;
            }
            else if (maximumWidth != -1 && width > maximumWidth) {
                width = maximumWidth;
            }
            // The gradient is a 1-pixel strip along the gradient axis; the repeat from .guipanel
            // fills the panel with it. A zero size produces no image.
            if ((height > 0) && gradientVertical) {
                generatedBackground = ImageResource2.createVerticalGradientImage(1, resolveSize(height), gradientColor1, null, null, gradientColor2, -1);
            }
            else if ((width > 0) && !gradientVertical) {
                generatedBackground = ImageResource2.createHorizontalGradientImage(resolveSize(width), 1, gradientColor1, null, null, gradientColor2, -1);
            }
            // The listener is registered at most once and only while J2EE output is active.
            if (J2eeOutput.isJ2eeActive() && (resizeListener == null)) {
                resizeListener = new BaseEventListener("onresizeEvent") {
                    @Override
                    public void handleEvent(de.cyvelix.framework.modules.gui.event.ControlEvent c1) {
                        // Only a height change regenerates the image; a width change is just
                        // stored in currentSize for the next update.
                        Dimension old = currentSize;
                        currentSize = new Dimension(c1.getIntAttribute("newWidth"), c1.getIntAttribute("newHeight"));
                        if (old.height != currentSize.height) {
                            // Passes true so the new image URL is sent to the browser.
                            updateBackground(true);
                        }
                    }
                };
                addEventListener(resizeListener);
            }
        }
        else {
            // Without both gradient colours there is nothing to track, so the listener is
            // detached.
            if (resizeListener != null) {
                removeEventListener(resizeListener);
                resizeListener = null;
            }
        }
        boolean newGenerated = false;
        if (generatedBackground != null) {
            newGenerated = true;
        }
        // If a generated image existed before and is gone now, both background styles are removed;
        // if a new one exists, its URL replaces the background image.
        if (fromResizeEvent && isHtmlMode()) {
            if (oldGenerated && !newGenerated) {
                de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer buffer = getHtmlWriter();
                buffer.removeStyle(uniqueId, "background-size");
                buffer.removeStyle(uniqueId, "background-image");
            }
            else if (newGenerated) {
                getHtmlWriter().setStyle(uniqueId, "background-image", "url(" + '"' + this.generatedBackground.getUrl() + '"' + ")");
            }
        }
        // The repaint is scheduled through runOnEventDispatchThread.
        if (swingComponent != null) {
            runOnEventDispatchThread(true, new Runnable() {
                @Override
                public void run() {
                    swingComponent.repaint();
                }
            });
        }
    }

    /**
     * Intentionally empty; the panel has no control display to refresh.
     */
    @Override
    public void refreshControl() {
        // keine Controldarstellung
    }

    @Override
    public void addStaticScripts(String mainScript, List<String> lookupScripts) {
        // braucht kein script
    }

    /**
     * A panel defines no event mapping, so this returns null.
     */
    @Override
    public Hashtable getEventMapping(String callbackFunction, String valueVariable, String rowKeyVariable) {
        return null;
    }

    /**
     * Blanking the title before setting it again defeats setTitle's equality shortcut. This forces
     * re-translation of the Swing border and a layout update in HTML mode.
     */
    @Override
    public void refreshTooltip() {
        super.refreshTooltip();
        String tempTitle = getTitle();
        this.title = "";
        setTitle(tempTitle);
    }

    /**
     * Only attributes present in the element are applied; absent ones keep their current values.
     * It reads the same four properties that saveAttributes writes.
     */
    protected void applyXmlAttributes(GuiXmlLoader loader, Element elem) {
        if (elem.hasAttribute("backgroundImage")) {
            setBackgroundImage(loader.getResourceAttribute(elem, "backgroundImage"));
        }
        if (elem.hasAttribute("gradientColor1")) {
            setGradientColor1(loader.getColorAttribute(elem, "gradientColor1"));
        }
        if (elem.hasAttribute("gradientColor2")) {
            setGradientColor2(loader.getColorAttribute(elem, "gradientColor2"));
        }
        if (elem.hasAttribute("title")) {
            setTitle(loader.getRawAttribute(elem, "title"));
        }
    }

    /**
     * Attributes come first, then invisible controls and layouts, so child controls are added once
     * the layout is loaded.
     */
    @Override
    protected void readXmlExtras(GuiXmlLoader loader, Element elem) {
        applyXmlAttributes(loader, elem);
        loader.loadInvisibleControls(this, elem);
        loader.loadLayouts(this, elem);
        loader.addChildControls(this, elem);
    }

    /**
     * Each property is written together with its default. Background image mode and gradient
     * direction are not among the written properties.
     */
    protected void saveAttributes(ControlXmlWriter writer, Element elem) {
        writer.setReferenceAttribute(elem, "backgroundImage", backgroundImage2, noBackgroundImage);
        writer.setColorAttribute(elem, "gradientColor1", gradientColor1, defaultGradientColor1);
        writer.setColorAttribute(elem, "gradientColor2", gradientColor2, defaultGradientColor2);
        writer.addAttribute(elem, "title", title, "");
    }

    /**
     * The list of child components, the layout and then the children are written in that order
     * after the attributes.
     */
    @Override
    protected void writeXmlExtras(ControlXmlWriter writer, Document doc, Element elem) {
        saveAttributes(writer, elem);
        writer.writeControls(this, elem, childComponents);
        writer.writeLayout(this, elem);
        writer.writeChildren(this, elem);
    }

    /**
     * Emits setter calls for the same four properties as saveAttributes, each paired with its
     * default.
     */
    protected void setTranslator(GuiCodeWriter writer) {
        writer.appendResourceProperty(this, "setBackgroundImage", backgroundImage2, noBackgroundImage);
        writer.appendColorProperty(this, "setGradientColor1", gradientColor1, defaultGradientColor1);
        writer.appendColorProperty(this, "setGradientColor2", gradientColor2, defaultGradientColor2);
        writer.appendNamedProperty(this, "setTitle", title, "");
    }

    /**
     * Same order as XML saving: properties, then layout, then all children.
     */
    @Override
    protected void writeDesignerExtras(GuiCodeWriter writer) {
        setTranslator(writer);
        writer.appendLayout(this);
        writer.appendAllChildren(this);
    }

    /**
     * Before the Swing pane exists this does nothing; listeners are bound later by
     * getSwingComponent.
     */
    @Override
    protected void detachSwingListeners(List<EventListener> listeners) {
        if (this.swingComponent != null) {
            SwingEventBinder.detachListeners(this.swingComponent, listeners);
        }
    }

    @Override
    protected void attachSwingListeners(List<EventListener> listeners) {
        if (this.swingComponent != null) {
            SwingEventBinder.attachListeners(this.swingComponent, listeners);
        }
    }

    /**
     * Always false for panels.
     */
    @Override
    public boolean isRenderable() {
        return false;
    }

    /**
     * Returns the live list itself, so changes made by the caller affect the panel.
     */
    public List<AbstractGuiControl> getChildComponents() {
        return childComponents;
    }

    /**
     * Passing the current image reference does nothing. In HTML mode only the image URL is sent or
     * removed here; position, repeat and size styles for a mode are produced by createHtml.
     */
    public void setBackgroundImage(ImageResource2 background) {
        if (this.backgroundImage2 == background) {
            return;
        }
        boolean oldBackground = false;
        if (this.backgroundImage2 != null) {
            oldBackground = true;
        }
        boolean newBackground = false;
        if (background != null) {
            newBackground = true;
        }
        this.backgroundImage2 = background;
        if (this.swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    swingComponent.repaint();
                }
            });
        }
        if (isHtmlMode()) {
            // Clearing the image also removes any background-size left over from a scaled mode.
            if (oldBackground && !newBackground) {
                de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer buffer = getHtmlWriter();
                buffer.removeStyle(uniqueId, "background-size");
                buffer.removeStyle(uniqueId, "background-image");
            }
            else if (newBackground) {
                getHtmlWriter().setStyle(uniqueId, "background-image", "url(" + '"' + background.getUrl() + '"' + ")");
            }
        }
    }

    /**
     * Maps a placement mode to a CSS background-position; both scaled modes anchor at centre top,
     * and any other value yields "".
     */
    private String getBackgroundPosition(GuiImage.Mode mode) {
        String position = "";
        switch (mode) {
            case UNSCALED_CENTERED:
                position = "center center";
                break;
            case UNSCALED_LEFT_TOP:
                position = "left top";
                break;
            case SCALED_FIT:
                position = "center top";
                break;
            case SCALED_DOWN:
                position = "center top";
                break;
        }
        return position;
    }

    /**
     * When the current colour is null, a new value is always stored and the background rebuilt.
     */
    public void setGradientColor1(Color c) {
        if ((this.gradientColor1 != null) && this.gradientColor1.equals(c)) {
            return;
        }
        this.gradientColor1 = c;
        updateBackground(true);
    }

    public void setGradientColor2(Color c) {
        if ((this.gradientColor2 != null) && this.gradientColor2.equals(c)) {
            return;
        }
        this.gradientColor2 = c;
        updateBackground(true);
    }

    /**
     * Sets both colours with a single background rebuild instead of two.
     */
    public void setGradientColors(Color c1, Color c2) {
        if ((this.gradientColor1 != null) && (this.gradientColor2 != null) && this.gradientColor1.equals(c1) && this.gradientColor2.equals(c2)) {
            return;
        }
        this.gradientColor1 = c1;
        this.gradientColor2 = c2;
        updateBackground(true);
    }

    /**
     * Does not call updateBackground.
     */
    public void setGradientVertical(boolean vertical) {
        this.gradientVertical = vertical;
    }

    @DesignerProperty
    public String getTitle() {
        return title;
    }

    /**
     * null is treated as "", and an unchanged title returns early. The Swing border is updated on
     * the event thread with the translated text. In HTML mode the parent relays out this child,
     * because the title changes the size measured by measureHtml, so a parent must exist there.
     */
    public void setTitle(String title) {
        if (title == null) {
            title = "";
        }
        if (this.title.equals(title)) {
            return;
        }
        this.title = title;
        if (swingComponent != null) {
            runOnEventDispatchThread(true, new Runnable() {
                @Override
                public void run() {
                    String translatedTitle = translate2(GuiPanel.this.title);
                    ((GuiPanelLayer)swingComponent).setTitle(translatedTitle);
                }
            });
        }
        if (isHtmlMode()) {
            getParent().updateChildLayout(this);
        }
        this.repaint();
    }

    public boolean hasTitle() {
        return !title.equals("");
    }

    /**
     * Fügt das Child-Component mit neuen {@link FlowConstraints} hinzu.
     *
     * @param child
     */
    public void addFillComponent(AbstractGuiControl child) {
        // Every add helper below follows the same order: detach from any current parent, assign
        // new constraints, then call addChild.
        child.removeFromParent();
        child.setConstraints(new FlowConstraints());
        addChild(child);
    }

    /**
     * Fügt das Child-Component mit neuen {@link AbsoluteConstraints} hinzu.
     */
    public void addWithConstraints(AbstractGuiControl child, int x, int y, int width, int height) {
        // -1 marks each unset margin.
        addWithConstraints(child, x, y, width, height, -1);
    }

    /**
     * Fügt das Child-Component mit neuen {@link AbsoluteConstraints} hinzu.
     */
    public void addWithConstraints(AbstractGuiControl child, int x, int y, int width, int height, int margin) {
        // The single margin is passed as the bottomMargin argument; top and left/right margins
        // stay -1.
        addWithConstraints(child, x, y, width, height, -1, -1, margin);
    }

    /**
     * Fügt das Child-Component mit neuen {@link AbsoluteConstraints} hinzu.
     */
    public void addWithConstraints(AbstractGuiControl child, int x, int y, int width, int height, int topMargin, int marginLeftRight) {
        // The bottom margin stays -1.
        addWithConstraints(child, x, y, width, height, topMargin, marginLeftRight, -1);
    }

    /**
     * Fügt das Child-Component mit neuen {@link AbsoluteConstraints} hinzu.
     */
    public void addWithConstraints(AbstractGuiControl child, int x, int y, int width, int height, int topMargin, int marginLeftRight, int bottomMargin) {
        child.removeFromParent();
        child.setConstraints(new AbsoluteConstraints(x, y, width, height, topMargin, marginLeftRight, bottomMargin));
        addChild(child);
    }

    /**
     * Fügt das Child-Component mit den übergebenen {@link AbsoluteConstraints} hinzu.
     */
    public void addWithConstraints(AbstractGuiControl child, AbsoluteConstraints constraints) {
        // Uses the supplied constraints object as given rather than building a new one.
        child.removeFromParent();
        child.setConstraints(constraints);
        addChild(child);
    }

    /**
     * Fügt das Child-Component mit neuen {@link BorderConstraints} für die angegebene Richtung hinzu.
     */
    public void addWithDirection(AbstractGuiControl child, String direction) {
        // The direction string goes straight into BorderConstraints; the helpers below use
        // "center", "north", "west", "south" and "east".
        child.removeFromParent();
        child.setConstraints(new BorderConstraints(direction));
        addChild(child);
    }

    public void addCenter(AbstractGuiControl child) {
        addWithDirection(child, "center");
    }

    public void addNorth(AbstractGuiControl child) {
        addWithDirection(child, "north");
    }

    public void addWest(AbstractGuiControl child) {
        addWithDirection(child, "west");
    }

    public void addSouth(AbstractGuiControl child) {
        addWithDirection(child, "south");
    }

    public void addEast(AbstractGuiControl child) {
        addWithDirection(child, "east");
    }

    /**
     * Fügt das Child-Component mit neuen {@link GridBagConstraintsData} hinzu.
     */
    public void addWithConstraints(AbstractGuiControl child, int x, int y, int width,
                                   int height, double weightx, double weighty,
                                   String anchor, String fill,
                                   int insetTop, int insetLeft,
                                   int insetBottom, int insetRight) {
        child.removeFromParent();
        // These are the constraints that onChildAdding inspects to add rowSpacing to rows after
        // the first.
        child.setConstraints(new GridBagConstraintsData(x, y, width, height, weightx, weighty, anchor, fill, insetTop, insetLeft, insetBottom, insetRight));
        addChild(child);
    }

    /**
     * Fügt das Child-Component mit neuen {@link GridBagConstraintsData} hinzu (siehe
     * {@link #addWithConstraints(AbstractGuiControl, int, int, int, int, double, double, String, String, int, int, int, int)}).
     */
    public void addWithGridSpec(AbstractGuiControl child, int x, int y, int width,
                                int height, double weightx, double weighty,
                                String anchor, String fill,
                                int insetTop, int insetLeft,
                                int insetBottom, int insetRight) {
        // Alias with the same parameters.
        addWithConstraints(child, x, y, width, height, weightx, weighty, anchor, fill, insetTop, insetLeft, insetBottom, insetRight);
    }

    /**
     * @see #addWithGridSpec(AbstractGuiControl, int, int, int, int, double, double, String, String, int, int, int, int)
     */
    public void addChildGridBag(AbstractGuiControl child, int x, int y, int width,
                                int height, double weightx, double weighty,
                                String anchor, String fill,
                                int insetTop, int insetLeft,
                                int insetBottom, int insetRight) {
        // Another alias with the same parameters.
        addWithConstraints(child, x, y, width, height, weightx, weighty, anchor, fill, insetTop, insetLeft, insetBottom, insetRight);
    }

    /**
     * The addChild* helpers that follow delegate to the matching add* border methods.
     */
    public void addChildCenter(AbstractGuiControl child) {
        addCenter(child);
    }

    public void addChildNorth(AbstractGuiControl child) {
        addNorth(child);
    }

    public void addChildWest(AbstractGuiControl child) {
        addWest(child);
    }

    public void addChildSouth(AbstractGuiControl child) {
        addSouth(child);
    }

    public void addChildEast(AbstractGuiControl child) {
        addEast(child);
    }

    public void addChildBorderCenter(AbstractGuiControl child) {
        addCenter(child);
    }

    public void addChildBorderWest(AbstractGuiControl child) {
        addWest(child);
    }

    public void addChildBorderSouth(AbstractGuiControl child) {
        addSouth(child);
    }

    /**
     * Entfernt alle Kinder (siehe {@link #removeAllChildren()}).
     */
    public void removeAll() {
        // Alias for removeAllChildren.
        removeAllChildren();
    }

    /**
     * Swing view of the panel. It keeps its own copy of the title to know whether it already added
     * a TitledBorder, clamps its preferred size to the owner's bounds, and paints the owner's
     * image, gradient or colour.
     */
    private class GuiPanelLayer extends JLayeredPane {

        private String title = "";

        public GuiPanelLayer() {
            setOpaque(true);
            setBackground(DesignColor.generalBackground.resolveColor());
        }

        /**
         * An empty title removes the TitledBorder only if a title was shown and the border is
         * still a CompoundBorder with a TitledBorder inside. A changed title edits that border in
         * place. A first title wraps the existing border in a new CompoundBorder.
         */
        public void setTitle(String title) {
            Border orgBorder = getBorder();
            boolean oldTitle = !this.title.equals("");
            this.title = title;
            if (title.equals("")) {
                if (oldTitle && (orgBorder instanceof CompoundBorder)) {
                    CompoundBorder border = (CompoundBorder)orgBorder;
                    if (border.getInsideBorder() instanceof TitledBorder) {
                        setBorder(border.getOutsideBorder());
                    }
                }
            }
            else {
                if (oldTitle) {
                    if (orgBorder instanceof CompoundBorder) {
                        CompoundBorder border = (CompoundBorder)orgBorder;
                        if (border.getInsideBorder() instanceof TitledBorder) {
                            ((TitledBorder)border.getInsideBorder()).setTitle(title);
                        }
                    }
                }
                else {
                    TitledBorder titledBorder = new TitledBorder(new LineBorder(DesignColor.panelTitleBorder.resolveColor(), 1, false),
                                                                 title, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
                                                                 GuiPanel.this.font, DesignColor.panelTitleText.resolveColor());
                    // The title font given in the constructor is replaced by this pane's own font.
                    titledBorder.setTitleFont(getFont());
                    setBorder(new CompoundBorder(orgBorder, titledBorder));
                }
            }
        }

        /**
         * Each axis is raised to its minimum and then capped at its maximum, so the maximum wins
         * if the minimum exceeds it. Example: preferred 80x70 with minimum width 100 and maximum
         * height 50 gives 100x50.
         */
        @Override
        public Dimension getPreferredSize() {
            Dimension baseSize = super.getPreferredSize();
            int width = baseSize.width;
            int height = baseSize.height;
            if (GuiPanel.this.minimumWidth != -1) {
                if (width < GuiPanel.this.minimumWidth) {
                    width = GuiPanel.this.minimumWidth;
                }
            }
            if (GuiPanel.this.minimumHeight != -1) {
                if (height < GuiPanel.this.minimumHeight) {
                    height = GuiPanel.this.minimumHeight;
                }
            }
            if (GuiPanel.this.maximumWidth != -1) {
                if (width > GuiPanel.this.maximumWidth) {
                    width = GuiPanel.this.maximumWidth;
                }
            }
            if (GuiPanel.this.maximumHeight != -1) {
                if (height > GuiPanel.this.maximumHeight) {
                    height = GuiPanel.this.maximumHeight;
                }
            }
            return new Dimension(width, height);
        }

        /**
         * Child layout is skipped while the owner's backgroundImage field is non-null.
         */
        @Override
        public void layout() {
            if (GuiPanel.this.backgroundImage == null) {
                super.layout();
            }
        }

        /**
         * With that field set, only paintBackground draws; otherwise normal Swing painting runs.
         */
        @Override
        public void paint(Graphics g) {
            if (GuiPanel.this.backgroundImage != null) {
                paintBackground(this, g);
            }
            else {
                super.paint(g);
            }
        }

        /**
         * The explicit image comes first, then a gradient when both colours differ from the
         * defaults, then the background colour.
         */
        @Override
        public void paintComponent(Graphics g) {
            Color color = getBackground();
            int width = getWidth();
            int height = getHeight();
            if (GuiPanel.this.backgroundImage2 != noBackgroundImage) {
                int tempImageHeight = GuiPanel.this.backgroundImage2.getHeight();
                // A negative border width is treated as 0.
                int border = Math.max(0, getBorderWidth());
                if (GuiPanel.this.backgroundImageMode == null) {
                    // Without a mode the image is tiled in rows stretched across the width.
                    // Example: height 100, border 2 and image height 30 draw rows at 2, 32, 62 and
                    // 92.
                    for (int t = border; t < height - border; t += tempImageHeight) {
                        GuiPanel.this.backgroundImage2.drawStretched(g, border, t, width - border, -1);
                    }
                }
                else {
                    int tempImageWidth = GuiPanel.this.backgroundImage2.getWidth();
                    switch (GuiPanel.this.backgroundImageMode) {
                        case UNSCALED_CENTERED:
                            // Centred at natural size; a larger image starts at negative
                            // coordinates and is clipped.
                            GuiPanel.this.backgroundImage2.draw(g, width / 2 - tempImageWidth / 2, height / 2 - tempImageHeight / 2);
                            break;
                        case UNSCALED_LEFT_TOP:
                            GuiPanel.this.backgroundImage2.draw(g, border, border);
                            break;
                        case SCALED_FIT:
                            // The width is the inner width, but the height is scaled by the full
                            // width. Example: a 200x100 image in a 400-wide pane is drawn 200
                            // high.
                            GuiPanel.this.backgroundImage2.drawScaled(g, border, border, width - 2 * border,
                                                                      (int)(tempImageHeight * ((double)width / tempImageWidth)), true, false);
                            break;
                        case SCALED_DOWN:
                            // Only an image exceeding the inner area is shrunk; the aspect ratios
                            // decide whether width or height limits it.
                            if ((tempImageWidth > width - 2 * border) || (tempImageHeight > height - 2 * border)) {
                                if ((double)tempImageWidth / tempImageHeight > ((double)width / height)) {
                                    GuiPanel.this.backgroundImage2.drawScaled(g, border, border, width - 2 * border,
                                                                              (int)(tempImageHeight * ((double)(width - 2 * border) / tempImageWidth)), true, false);
                                }
                                else {
                                    // Example: a 204x204 pane with border 2 and a 100x400 image
                                    // gives scaledWidth 100*(200/400)=50, drawn at x = 102-25 =
                                    // 77.
                                    int scaledWidth = (int)(tempImageWidth * ((double)(height - 2 * border) / tempImageHeight));
                                    GuiPanel.this.backgroundImage2.drawScaled(g, width / 2 - (scaledWidth / 2),
                                                                              border,
                                                                              scaledWidth, height - 2 * border,
                                                                              true, false);
                                }
                            }
                            else {
                                // An image that fits keeps its natural size, centred horizontally
                                // at the top border.
                                GuiPanel.this.backgroundImage2.draw(g, width / 2 - tempImageWidth / 2, border);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            else if ((GuiPanel.this.gradientColor1 != defaultGradientColor1) && (GuiPanel.this.gradientColor2 != defaultGradientColor2)) {
                if (GuiPanel.this.gradientVertical) {
                    FrameworkUtils.drawHorizontalGradient(g, GuiPanel.this.gradientColor1, GuiPanel.this.gradientColor2, 0, 0, width, height);
                }
                else {
                    FrameworkUtils.drawVerticalGradient(g, GuiPanel.this.gradientColor1, GuiPanel.this.gradientColor2, 0, 0, width, height);
                }
            }
            else if (color != DesignColor.transparent.resolveColor()) {
                if (color != DesignColor.defaultColor.resolveColor()) {
                    g.setColor(color);
                    g.fillRect(0, 0, width, height);
                }
                else {
                    g.setColor(DesignColor.generalBackground.resolveColor());
                    g.fillRect(0, 0, width, height);
                }
            }
        }

        @Override
        public JToolTip createToolTip() {
            return createTooltipWrapper(this);
        }

        @Override
        public Point getToolTipLocation(MouseEvent event) {
            return GeometryUtils.toTooltipLocation(event.getPoint());
        }
    }

    /**
     * Sperrt das Fenster, in dem dieses Panel liegt, für Benutzereingaben bzw. gibt es frei (siehe
     * {@link GuiWindow#setLocked(boolean)}) und liefert das Fenster, damit der Aufrufer es wieder entsperren kann.
     */
    public GuiWindow lockWindow(boolean locked) {
        GuiWindow window = findOwnerWindow();
        if (window != null) {
            window.setLocked(locked);
        }
        return window;
    }
}
