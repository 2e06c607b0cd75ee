/*
 * Represents a thin dividing line between controls. It can be shown either as a Swing JSeparator
 * or as an HTML div. Two fields hold its state: orientation and style. Orientation drives the
 * Swing orientation, the measured HTML size, the CSS class, and the XML and designer output. Style
 * picks between the plain and dashed CSS classes and also gates background color and hotkey
 * handling. The Swing component is built lazily on first request, and later orientation changes
 * are pushed to it on the event dispatch thread.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.misc.DWOrientation;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableCell;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TableRow;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.geometry.GeometryUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JSeparator;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Trennstrich zwischen Steuerelementen
 */
public class GuiSeparator extends AbstractGuiControl {

    /**
     * CONTINUOUS renders with the solid guiseparator classes and keeps background color and
     * hotkeys. J2EE_DASHED uses the dashed classes with a transparent background.
     */
    public static enum Style {
        CONTINUOUS,
        J2EE_DASHED
    }

    private static final DWOrientation DEFAULT_ORIENTATION = DWOrientation.HORIZONTAL;
    private static final Style DEFAULT_STYLE = Style.CONTINUOUS;

    // Instanzvariablen
    private DWOrientation orientation = DEFAULT_ORIENTATION;
    /**
     * Read only when rendering or gating calls; changing it through setStyle does not touch an
     * already built Swing component or trigger remeasuring.
     */
    private Style style = DEFAULT_STYLE;

    /**
     * Konstruktor
     */
    public GuiSeparator() {
        super("separator");
        setTouchEmulation(true);
    }

    /**
     * Konstruktor mit Parametern
     *
     * @param orientation
     */
    public GuiSeparator(DWOrientation orientation) {
        this();
        setOrientation(orientation);
    }

    /**
     * Konstruktor mit Parametern
     *
     * @param backgroundColor
     * @param orientation
     */
    public GuiSeparator(Color backgroundColor, DWOrientation orientation) {
        this();
        // The background is set while style is still the default CONTINUOUS, so setBackgroundColor
        // accepts it instead of ignoring it.
        setBackgroundColor(backgroundColor);
        setOrientation(orientation);
    }

    /**
     * Liefert die CSS-Styles des Separators fuer Webanwendungen.
     *
     * @param cssCreator
     * @param javascriptCreator
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator javascriptCreator) {
        // Registers four classes, one per orientation and style. The solid ones draw a 2px bar in
        // separatorColor1 with a 1px separatorColor2 edge; the dashed ones draw a transparent 2px
        // bar with a 2px dashed edge. renderHtmlContent picks among these names and may override
        // background and border inline.
        cssCreator.addStyle(new CssStyle(".guiseparator_h").addColorProperty("background-color", DesignColor.separatorColor1).
                addProperty("border-bottom", "1px solid " + DesignColor.separatorColor2).addProperty("height", "2px"));
        cssCreator.addStyle(new CssStyle(".guiseparator_v").addColorProperty("background-color", DesignColor.separatorColor1).
                addProperty("border-right", "1px solid " + DesignColor.separatorColor2).addProperty("width", "2px"));

        cssCreator.addStyle(new CssStyle(".guiseparator_h_dashed").addColorProperty("background-color", DesignColor.transparent).
                addProperty("border-bottom", "2px dashed " + DesignColor.separatorColor2).addProperty("height", "2px"));
        cssCreator.addStyle(new CssStyle(".guiseparator_v_dashed").addColorProperty("background-color", DesignColor.transparent).
                addProperty("border-right", "2px dashed " + DesignColor.separatorColor2).addProperty("width", "2px"));
    }

    @Override
    public Container getSwingComponent() {
        // Built once and cached in swingComponent, so later calls return the same instance.
        // Orientation is read here only at creation; afterwards setOrientation updates the
        // component directly.
        if (swingComponent == null) {
            JSeparator swingControl = new JSeparator() {

                @Override
                public JToolTip createToolTip() {
                    return createTooltipWrapper(this);
                }

                @Override
                public Point getToolTipLocation(MouseEvent event) {
                    return GeometryUtils.getToolTipLocation(event.getPoint());
                }

                @Override
                public Dimension getPreferredSize() {
                    // Bevorzugte Groesse auf die gesetzten Minimal- und Maximalwerte begrenzen

                    Dimension preferredSize = super.getPreferredSize();

                    int width = preferredSize.width;
                    int height = preferredSize.height;

                    // A bound of -1 means unset. Minimums are applied before maximums, so when
                    // both conflict the maximum wins: preferred width 10, minimumWidth 50 and
                    // maximumWidth 30 give 50 and then 30.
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
                    // With a background image, the default separator layout and painting are
                    // skipped and paintBackground draws the component instead.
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

            // Listeners are bound before the component is stored, and attachSwingListeners and
            // detachSwingListeners act only once swingComponent is set.
            SwingEventBinder.addKeyAndMouseListeners(this, swingControl);

            swingControl.setOrientation((orientation == DWOrientation.HORIZONTAL) ?
                                        SwingConstants.HORIZONTAL : SwingConstants.VERTICAL);

            applyToContainer(swingControl);
            swingComponent = swingControl;
        }
        return swingComponent;
    }

    @Override
    public void renderHtmlContent(Element2 parent, PageScripts pageScripts, boolean asChildOfControlAttribute, boolean autoScale,
                                  boolean containedInControlWithCss, GuiWindow window) {

        FrameworkUtils.setWindowContent(window, this);
        Element2 element = new Div();
        // The border prefix matches the chosen class, so an inline foreground override keeps the
        // 1px solid or 2px dashed look and only swaps the color.
        String additionalColorProperty = (style == Style.CONTINUOUS) ? "1px solid " : "2px dashed ";
        if (orientation == DWOrientation.HORIZONTAL) {
            if (style == Style.CONTINUOUS) {
                element.setAttribute("class", "guiseparator_h");
                // An inline background is written only for the continuous style, and only when the
                // color differs from the resolved default; the dashed classes stay transparent.
                if (backgroundColor != DesignColor.defaultColor.resolveColor()) {
                    element.setStyle("background", FrameworkUtils.colorToCss(backgroundColor));
                }
            } else {
                element.setAttribute("class", "guiseparator_h_dashed");
            }
            if (foregroundColor != DesignColor.defaultColor.resolveColor()) {
                element.setStyle("border-bottom", additionalColorProperty + FrameworkUtils.colorToCss(foregroundColor));
            }
        } else {
            if (style == Style.CONTINUOUS) {
                element.setAttribute("class", "guiseparator_v");
                if (backgroundColor != DesignColor.defaultColor.resolveColor()) {
                    element.setStyle("background", FrameworkUtils.colorToCss(backgroundColor));
                }
            } else {
                element.setAttribute("class", "guiseparator_v_dashed");
            }
            if (foregroundColor != DesignColor.defaultColor.resolveColor()) {
                element.setStyle("border-right", additionalColorProperty + FrameworkUtils.colorToCss(foregroundColor));
            }
            // Vertical separators are centered within their parent element.
            parent.setStyle("text-align", "center");
        }
        // The two orientation flags are passed as opposites, true for the matching direction,
        // together with the Swing class name of the counterpart.
        renderHtmlAttributes(element, null, pageScripts, (orientation == DWOrientation.HORIZONTAL),
                             (orientation == DWOrientation.VERTICAL), true, containedInControlWithCss,
                             hasFixedSize(), window, "javax.swing.JSeparator");

        if (getParent().isType("menu") || getParent().isType("menuitem")) {
            // Im Menu wird das Separator-DIV in eine Tabellenzeile mit einer Zelle ueber alle Spalten eingebettet.
            Element2 tr = new TableRow();
            // The _menurow suffix is the id that updateDisplayStyle targets, so both must stay in
            // step.
            tr.setAttribute("id", uniqueId + "_menurow");
            // An invisible separator starts with its row hidden, matching what updateDisplayStyle
            // does later. The cell below spans four columns and adds vertical padding around the
            // line.
            if (!isVisible()) {
                tr.setStyle("display", "none");
            }
            Element2 td = new TableCell().
                    setStyle("background-color", "transparent").
                    setStyle("width", "100%").
                    setStyle("padding-top", "4px").
                    setStyle("padding-bottom", "3px").
                    setAttribute("colspan", "4");
            tr.addChild(td);
            parent.addChild(tr);
            td.addChild(element);
        } else {
            parent.addChild(element);
        }
    }

    @Override
    public void addHotkeyRegistrations(PageScripts renderStyle) {
        // Hotkey registration is passed on only for the continuous style; dashed separators
        // register none.
        if (style.equals(Style.CONTINUOUS)) {
            super.addHotkeyRegistrations(renderStyle);
        }
    }

    @Override
    public void setBackgroundColor(Color backgroundColor) {
        // Calls are ignored while style is not CONTINUOUS, so a background color must be set
        // before switching to J2EE_DASHED.
        if (style.equals(Style.CONTINUOUS)) {
            super.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copyControl) {
        // Only orientation is carried over to the copy; the copy keeps whatever style it already
        // has.
        if (copyControl.isType("separator")) {
            GuiSeparator sep = ((GuiSeparator)copyControl);
            sep.orientation = orientation;
        }
    }

    @Override
    protected void measureHtml() {
        // Content size follows the spacing along the line and a fixed 2px across it. A horizontal
        // spacing of 10 gives 11 by 2; a vertical spacing of 10 gives 2 by 11.
        if (orientation == DWOrientation.HORIZONTAL) { // waagerecht
            int width = getHorizontalSpacing() + 1;
            contentSize.setSize(width, 2);
        } else { // senkrecht
            int width = 2;
            int height = getVerticalSpacing() + 1;
            contentSize.setSize(width, height);
        }
    }


    @Override
    public void refreshControl() {
    }

    @Override
    public void addStaticScripts(String menuId, List<String> scripts) {

    }

    @Override
    public Hashtable getEventMapping(String event, String elementToAddEvent, String menuId) {
        return null;
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader xmlLoader, Element xmlElement) {
        // orientation xml attribute
        if (xmlElement.hasAttribute("orientation")) {
            // Full enum names such as HORIZONTAL or VERTICAL parse directly. Anything else falls
            // back to the raw attribute, where exactly v gives VERTICAL and any other value, h
            // included, gives HORIZONTAL.
            try {
                // valueOf() wirft Exception, wenn nur "h" oder "v" angegeben ist.
                setOrientation(DWOrientation.valueOf(xmlLoader.getAttributeText(xmlElement, "orientation")));
            } catch (Exception e) {
                if (xmlLoader.getRawAttribute(xmlElement, "orientation").equals("v")) {
                    setOrientation(DWOrientation.VERTICAL);
                } else {
                    setOrientation(DWOrientation.HORIZONTAL);
                }
            }
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter xmlWriter, Document xmlDoc, Element xmlElement) {
        // Only orientation is persisted, with DEFAULT_ORIENTATION passed as its default. Style has
        // no XML counterpart here, so a loaded separator keeps the default style.
        xmlWriter.setEnumAttribute(xmlElement, "orientation", orientation, DEFAULT_ORIENTATION);
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter guiCodeWriter) {
        // Designer code likewise records only orientation, as a setOrientation call compared
        // against DEFAULT_ORIENTATION.
        guiCodeWriter.appendEnumProperty(GuiSeparator.this, "setOrientation", orientation, DEFAULT_ORIENTATION);
    }

    @Override
    protected void detachSwingListeners(List<EventListener> listeners) {
        // Before the Swing component exists there is nothing to bind to, so these calls do
        // nothing.
        if (swingComponent != null) {
            SwingEventBinder.detachListeners(swingComponent, listeners);
        }
    }

    @Override
    protected void attachSwingListeners(List<EventListener> listeners) {
        if (swingComponent != null) {
            SwingEventBinder.attachListeners(swingComponent, listeners);
        }
    }

    /**
     * Setzt die Ausrichtung des {@link GuiSeparator}
     *
     * @param newValue relevante Werte: HORIZONTAL, VERTICAL
     */
    public void setOrientation(final DWOrientation newValue) {
        // Repeating the current value returns before invalidateMeasure, so no remeasure is
        // triggered.
        if (orientation == newValue) {
            return;
        }
        // Measurement is invalidated because measureHtml derives the content size from
        // orientation.
        invalidateMeasure();
        orientation = newValue;
        // Without a built component nothing more is needed, since getSwingComponent reads the
        // field on creation. The runnable uses newValue rather than the field, so it applies the
        // value passed to this call.
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    int hOrV = (newValue == DWOrientation.HORIZONTAL) ? JSeparator.HORIZONTAL : JSeparator.VERTICAL;
                    ((JSeparator)swingComponent).setOrientation(hOrV);
                }
            });
        }
    }

    /**
     * Setzt den Stil des {@link GuiSeparator}
     *
     * @param style
     */
    public void setStyle(Style style) {
        // Only stored here; the rendered class and the background and hotkey gating read it later.
        // Switching to J2EE_DASHED does not clear an existing background color, but
        // renderHtmlContent no longer writes it inline for that style.
        this.style = style;
    }

    @Override
    public void updateDisplayStyle(boolean doNotRecurse) {
        // Als Menuelement wird zusaetzlich die Tabellenzeile des Menus ein- bzw. ausgeblendet
        if (parent != null && (parent.isType("menu") || parent.isType("menuitem"))) {
            // Outside HTML mode, a menu separator's display is not changed here. Both the div and
            // its menu row get the same display value, empty to show and none to hide. A relayout
            // runs only when updates are not suspended and doNotRecurse is true.
            if (isHtmlMode()) {
                String display = visible ? "" : "none";
                getHtmlWriter().setStyle(uniqueId, "display", display);
                getHtmlWriter().setStyle(uniqueId + "_menurow", "display", display);
                if (!isUpdateSuspended() && doNotRecurse) {
                    getHtmlWriter().executeRelayout();
                }
            }
        } else
            super.updateDisplayStyle(doNotRecurse);
    }

    @Override
    @DesignerProperty(stringValue = "-1")
    public int getMinimumHeight() {
        return minimumHeight;
    }

    @Override
    @DesignerProperty(stringValue = "-1")
    public int getMinimumWidth() {
        return minimumWidth;
    }


    /**
     * @see #setOrientation
     */
    public void setOrientation2(final DWOrientation newValue) {
        // Delegates to setOrientation with the same checks and side effects.
        setOrientation(newValue);
    }
}
