/*
 * Implements a scroll container holding one child, shown either as a JScrollPane subclass in Swing
 * or as nested divs in HTML. The vertical and horizontal offsets live in two fields that both
 * outputs use. Swing reads them when its view is built and again after each layout. HTML writes
 * them into hidden inputs that a browser helper scrolls to, and incoming scroll events update
 * them. Adding a child replaces any existing one and switches to a border layout with the child in
 * the center. Content sizes gain 16 pixels when a scrollbar is expected, so the child's node can
 * be sized explicitly.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.events.J2eeEventUtils;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Input;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ScrollPane extends AbstractGuiControl {

    /**
     * Pixel offsets. When a Swing view exists, the setters move only the scrollbars, so these
     * fields lag behind until refreshControl copies the bar values back. 0 is the value
     * writeXmlExtras and writeDesignerExtras treat as the default.
     */
    private int verticalScrollPosition = 0;
    private int horizontalScrollPosition = 0;
    /**
     * Maps to scrollbar policy AS_NEEDED versus NEVER in Swing, and to overflow-x auto versus
     * hidden in HTML. It also decides whether min-height is emitted and whether
     * getCssSizeForBrowser subtracts the scrollbar width.
     */
    private boolean horizontalScrollEnabled = true;
    /**
     * Set to true only by setHorizontalScrollEnabledAndSync. Nothing in this class sets it back to
     * false. The resize listener reads it to cap the child's width.
     */
    private boolean autoResizeOnDisabledScroll = false;
    private boolean verticalScrollEnabled = true;
    /**
     * Adds the modern_scrollpane_design_thin class, changes the width returned by
     * getScrollbarWidth, and makes layoutTree repaint the fadings.
     */
    private boolean thinScrollbars = false;
    /**
     * Emitted as an init script by createScrollPaneNode only when it holds at least one entry.
     */
    private GuiScrollPaneDesignFadingProperty fadingProperty = new GuiScrollPaneDesignFadingProperty();
    /**
     * Last view size reported by onresizeEvent. It stays null until the first report with both
     * sides positive. While it is null, getContentHeight and getContentWidth add no scrollbar
     * allowance.
     */
    private Dimension viewSize;
    /**
     * A scroll request made while no HTML writer was active. The next createScrollPaneNode turns
     * it into init code and then clears it.
     */
    private AbstractGuiControl scrollTarget; // nicht serialisieren!


    public ScrollPane() {
        this(true, true);
    }

    /**
     * Starts with a flow layout. That lasts only until a child is added, when onChildAdding
     * installs a border layout.
     */
    public ScrollPane(boolean horizontalScrollEnabled, boolean verticalScrollEnabled) {
        super("scrollpane");
        setTouchEmulation(true);
        this.layout = new LayoutFlow();
        this.horizontalScrollEnabled = horizontalScrollEnabled;
        this.verticalScrollEnabled = verticalScrollEnabled;

        // A report with a zero or negative side leaves viewSize at its previous value. For
        // example, 400 by 0 keeps the old size, while 400 by 300 replaces it.
        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                int newWidth = event.getIntAttribute("newWidth");
                int newHeight = event.getIntAttribute("newHeight");
                if ((newWidth > 0) && (newHeight > 0)) {
                    viewSize = new Dimension(newWidth, newHeight);
                }
                // With horizontal scrolling off and sync requested, a single child is held to the
                // reported width, so it cannot extend past the hidden horizontal overflow.
                if ((!isHorizontalScrollEnabled()) && (autoResizeOnDisabledScroll) && (getChildren().size() == 1)) {
                    AbstractGuiControl childControl = getChildren().get(0);
                    childControl.setMaximumWidth(newWidth);
                }
            }
        });

        addThemeStyles(ThemeKey.scrollpane);
    }

    /**
     * Konstruktor, der automatisch ein GuiControl in die ScrollPane setzt
     *
     * @param child
     */
    public ScrollPane(AbstractGuiControl child) {
        this(true, true, child);
    }

    /**
     * Konstruktor, der automatisch ein GuiControl in die ScrollPane setzt
     *
     * @param horizontalScrollEnabled
     * @param verticalScrollEnabled
     * @param child
     */
    public ScrollPane(boolean horizontalScrollEnabled, boolean verticalScrollEnabled, AbstractGuiControl child) {
        this(horizontalScrollEnabled, verticalScrollEnabled);
        // Runs after the two-flag constructor has installed the resize listener, the flow layout
        // and the theme styles.
        addChild2(child);
    }


    /**
     * Puts the scroll div in an absolutely positioned box with overflow auto. The surrounding root
     * node is relative and 100% wide and high, so it gives that absolute box its containing area.
     */
    public static void getCssAndJavascript(CssCreator css, JavascriptCreator js) {
        css.addStyle(new CssStyle(".guiscrollpane").addColorProperty("background-color", DesignColor.scrollpaneBackground)
                .addProperty("position", "absolute").addProperty("overflow", "auto")
                .addProperty("-webkit-overflow-scrolling", "touch")
                .addProperty("touch-action", "pan-x pan-y")
                .addProperty("-ms-touch-action", "pan-x pan-y")
                .addProperty("text-align", "left").addProperty("vertical-align", "middle"));
        css.addStyle(new CssStyle(".guiscrollpane_root").addProperty("position", "relative").addProperty("width", "100%").addProperty("height", "100%"));
        addThinScrollbarCss(css);
    }

    /**
     * One rule sets the standard scrollbar-width and scrollbar-color properties. The other three
     * target the WebKit scrollbar pseudo-elements. All four apply only under the thin class set by
     * setThinScrollbars or createScrollPaneNode.
     */
    private static void addThinScrollbarCss(CssCreator css) {
        css.addStyle(new CssStyle(".modern_scrollpane_design_thin")
                .addProperty("scrollbar-width", "thin") // FireFox
                .addProperty("scrollbar-color", "#ccc transparent")); // FireFox
        css.addStyle(new CssStyle(".modern_scrollpane_design_thin::-webkit-scrollbar-track") // WebKit (Safari, Chrome)
                .addColorProperty("background-color", DesignColor.transparent).addProperty("width", "4px"));
        css.addStyle(new CssStyle(".modern_scrollpane_design_thin::-webkit-scrollbar-thumb") // WebKit (Safari, Chrome)
                .addProperty("background-color", "#ccc")
                .addProperty("border", "1px solid transparent")
                .addProperty("background-clip", "content-box")
                .addProperty("border-radius", "3px"));
        css.addStyle(new CssStyle(".modern_scrollpane_design_thin::-webkit-scrollbar") // WebKit (Safari, Chrome)
                .addProperty("width", "6px")
                .addProperty("height", "6px")
                .addColorProperty("background-color", DesignColor.transparent));
    }

    @Override
    public Container getSwingComponent() {
        // The view is built lazily on first request and then reused for the life of the control.
        if (swingComponent == null) {
            ScrollPaneView newInstance = new ScrollPaneView();
            applyToContainer(newInstance);

            // The stored offsets are written to the bars before the listeners below are bound, so
            // restoring the position does not pass through those listeners.
            newInstance.getVerticalScrollBar().setValue(verticalScrollPosition);
            newInstance.getHorizontalScrollBar().setValue(horizontalScrollPosition);

            // Swing-Listener hinzufügen
            SwingEventBinder.addScrollBarListeners(this, newInstance.getVerticalScrollBar());
            SwingEventBinder.addScrollBarListeners(this, newInstance.getHorizontalScrollBar());
            SwingEventBinder.addComponentListeners((AbstractGuiControl)this, (Component)newInstance);
            SwingEventBinder.addKeyAndMouseListeners((AbstractGuiControl)this, (Component)newInstance);

            // Scrollbars nur bei Bedarf anzeigen bzw. abgeschaltet
            newInstance.setHorizontalScrollBarPolicy(horizontalScrollEnabled ? JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
                    : JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            newInstance.setVerticalScrollBarPolicy(verticalScrollEnabled ? JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED
                    : JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            swingComponent = newInstance;
        }
        return swingComponent;
    }

    @Override
    public void renderHtmlContent(Element2 parent, PageScripts mainScript, boolean isChildOfBorder, boolean isChildOfCardLayout, boolean isTabChild, GuiWindow ownerWindow) {
        FrameworkUtils.setWindowContent(ownerWindow, this);
        addHotkeyRegistrations(mainScript);

        // versteckte Felder für die gespeicherte Scrollposition
        Input scrollTopInput = new Input(uniqueId + "_scrollTop", "" + verticalScrollPosition, "hidden");
        scrollTopInput.setAttribute("id", uniqueId + "_scrollTop");
        parent.addChild(scrollTopInput);
        Input scrollLeftInput = new Input(uniqueId + "_scrollLeft", "" + horizontalScrollPosition, "hidden");
        scrollLeftInput.setAttribute("id", uniqueId + "_scrollLeft");
        parent.addChild(scrollLeftInput);
        // The helper runs at page init, after the hidden inputs exist, and scrolls the pane to the
        // values they hold.
        mainScript.addInitCode("dwHelperScrollToStoredPosition('" + uniqueId + "');");

        Element2 rootNode = createRootNode();
        // The structure is parent, then the hidden inputs, then a relative root div, then the
        // absolute scroll div, then the child.
        rootNode.addChild(createScrollPaneNode(mainScript, isChildOfBorder, isChildOfCardLayout, isTabChild, ownerWindow));
        parent.addChild(rootNode);
    }

    private Element2 createRootNode() {
        return new Div().setAttribute("id", getUniqueId() + "_rootGuiScrollPane").
                setAttribute("class", "guiscrollpane_root");
    }

    private Element2 createScrollPaneNode(PageScripts mainScript, boolean isChildOfBorder, boolean isChildOfCardLayout, boolean isTabChild, GuiWindow ownerWindow) {
        String cssClass = "guiscrollpane";
        // The class string gets the thin modifier appended, for example "guiscrollpane
        // modern_scrollpane_design_thin".
        if (thinScrollbars) {
            cssClass += " modern_scrollpane_design_thin";
        }
        Element2 root = new Div().
                setAttribute("class", cssClass).
                addPropertyRaw("onresize", "dwHelperScrollPaneValueChanged('" + uniqueId + "');");

        // Exposes the scrollbar width to client scripts. setThinScrollbars rewrites this attribute
        // when the width mode changes.
        root.setAttribute("scrollbarWidth", "" + getScrollbarWidth());
        // The auto-hiding overflow style is set only in mobile view on a touch-capable browser.
        // BrowserInfo may be absent, which skips it.
        if (J2eeOutput.isMobileView() && (BrowserInfo.getInstance() != null) && BrowserInfo.getInstance().isTouchSupported()) {
            root.setStyle("-ms-overflow-style", "-ms-autohiding-scrollbar");
        }
        String uniqueIdEventScrollHandler = getEventHandlerId();
        // Binds the scroll event to the dwAjaxScrollpaneScrolled request. Its parameters come back
        // through addStaticScripts as scrollpaneScrolledEvent.
        J2eeEventUtils.addScrollHandler(root, uniqueId, uniqueIdEventScrollHandler, new Properties(), "dwAjaxScrollpaneScrolled",
                "onscroll", "dwFrameworkPreventDefaultBehaviour(event);");
        root.addScriptAttribute("onscroll", "");

        if (!getChildren().isEmpty()) {
            AbstractGuiControl child = getChildren().get(0);
            // Only the first child is rendered. It is told it sits in a border, card and tab
            // context.
            child.renderHtmlContent(root, mainScript, true, true, true, ownerWindow);

            // The child's first rendered node gets pixel sizes from getContentHeight and
            // getContentWidth. For example, a 500x300 child in a 400x400 view on a non-touch
            // browser gets 516px wide and 300px high. The height stays 300 because 316 still fits
            // in 400.
            if (needsExplicitSize(child)){
                int height = getContentHeight();
                int width = getContentWidth();
                root.getChild(0).setStyle("height", height + "px");
                root.getChild(0).setStyle("width", width +"px");
            }
        }

        // Passes hasFixedSize, which is always true here, and the Swing class name used for the
        // generic attributes.
        renderHtmlAttributes(root, null, mainScript, isChildOfBorder, isChildOfCardLayout, true, isTabChild, hasFixedSize(), ownerWindow, "javax.swing.JScrollPane");

        // A borderWidth of -1 with a list child gives the pane a 1px solid border in the list
        // border color.
        if ((borderWidth == -1) && (!getChildren().isEmpty()) && (getChildren().get(0).isType("list"))) {
            root.setStyle("border-width", "1px");
            root.setStyle("border-color", FrameworkUtils.colorToCss(DesignColor.listBorder.resolveColor()));
            root.setStyle("border-style", "solid");
        }

        // min-height is emitted only when horizontal scrolling is on. Its value goes through the
        // overridden getCssSizeForBrowser with horizontal set, so matched browsers get 16 pixels
        // less.
        if (horizontalScrollEnabled && (minimumHeight != -1)) {
            root.setStyle("min-height", getCssSizeForBrowser(false, false, true, false) + "px");
        }
        if (verticalScrollEnabled && (minimumWidth != -1)) {
            root.setStyle("min-width", getCssSizeForBrowser(true, false, false, false) + "px");
        }

        // The flags are mirrored as DOM attributes, and disabled axes get overflow hidden.
        // setHorizontalScrollEnabled and setVerticalScrollEnabled later change the same attribute
        // and style pair.
        root.setAttribute("horizontalScrollEnabled", String.valueOf(horizontalScrollEnabled));
        root.setAttribute("verticalScrollEnabled", String.valueOf(verticalScrollEnabled));
        if (!horizontalScrollEnabled) {
            root.setStyle("overflow-x", "hidden");
        }
        if (!verticalScrollEnabled) {
            root.setStyle("overflow-y", "hidden");
        }
        // A pending scrollToComponent request is replayed once at init. The target's existence is
        // checked in the browser first, and the field is cleared so the next render does not
        // repeat the scroll.
        if (scrollTarget != null) {
            mainScript.addInitCode("if ($('" + scrollTarget.getUniqueId() + "') != null) { dwDomScrollToListNode('" + uniqueId + "', '" + scrollTarget.getUniqueId() + "'); }");
            scrollTarget = null;
        }
        if (fadingProperty.size() > 0) {
            mainScript.addInitCode("dwScrollpaneInitializeScrollpaneFadings('" + uniqueId + "', '" + fadingProperty.serialize() + "');");
        }
        return root;
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        // Copies the offsets and both scroll flags, and copies the listeners registered for
        // scrollpaneScrolledEvent, so the copy reports scrolls to the same handlers.
        if (copy.isType("scrollpane")) {
            // sonstige Werte übernehmen
            ScrollPane scrollPaneCopy = (ScrollPane)copy;
            scrollPaneCopy.verticalScrollPosition = verticalScrollPosition;
            scrollPaneCopy.horizontalScrollPosition = horizontalScrollPosition;
            scrollPaneCopy.horizontalScrollEnabled = horizontalScrollEnabled;
            scrollPaneCopy.verticalScrollEnabled = verticalScrollEnabled;

            // Listener kopieren
            copyEventListener(scrollPaneCopy, "scrollpaneScrolledEvent");
        }
    }

    @Override
    public boolean hasFixedSize() {
        return true;
    }

    /**
     * For the browsers matched by isInternetExplorer or isEdge at version 10 or higher, 16 pixels
     * are subtracted per enabled axis, with a floor of 0. For example, a base of 200 with both
     * axes enabled and requested gives 168. A base of 10 gives 0 after the first subtraction and
     * stays 0 after the second.
     */
    @Override
    protected int getCssSizeForBrowser(boolean vertical, boolean stretchVertically, boolean horizontal, boolean stretchHorizontally) {
        int result = super.getCssSizeForBrowser(vertical, stretchVertically, horizontal, stretchHorizontally);
        BrowserInfo browserInfo = BrowserInfo.getInstance();
        // MS: Wenn "width" und "height" mit css-Werten gesetzt werden und dann die Scrollbars im Div eingeblendet werden, wird der Div um die Breite/Höhe der Scrollbar verkleinert.
        // Daher die Größe um die Breite der Scrollbar korrigieren (bei Breite nur wenn horizontaler Scollbar mit eingeblendet werden muss und bei Höhe nur wenn vertikaler Scollbar eingeblendet werden muss)
        if ((browserInfo != null) && ((browserInfo.isInternetExplorer()) || (browserInfo.isEdge())) && (browserInfo.getVersionNumber() >= 10)) { // Scrollbarbreiten Fix gilt für IE10, IE11 und Edge
            if (horizontalScrollEnabled && horizontal) {
                result = result - 16;
                if (result < 0) {
                    result = 0;
                }
            }
            if (verticalScrollEnabled && vertical) {
                result = result - 16;
                if (result < 0) {
                    result = 0;
                }
            }
        }
        return result;
    }

    /**
     * Returns the child's layout height, plus 16 on non-touch browsers once a view size is known
     * and a horizontal bar is expected. If the child is taller than the view, the result is height
     * plus 16. If it only overflows in width, 16 is added only when the sum exceeds the view
     * height. With no child the result is 0. With no BrowserInfo it is the raw height.
     */
    public int getContentHeight() {
        if (getChildren().isEmpty()) {
            return 0;
        } else {
            AbstractGuiControl child = getChildren().get(0);
            int complete = child.getLayoutHeight();
            BrowserInfo browserInfo = BrowserInfo.getInstance();
            if (browserInfo == null) {
                return complete;
            }
            if (!browserInfo.isTouchSupported()) {
                // bei erwartetem Überlauf die Scrollbarbreite (16 Pixel) dazurechnen
                if (viewSize != null) {
                    if (complete > viewSize.height) {
                        return complete + 16;
                    } else {
                        boolean overflowExpected = (child.getLayoutWidth() > viewSize.width);
                        if (overflowExpected) {
                            if (complete + 16 > viewSize.height) {
                                return complete + 16;
                            }
                        }
                    }
                }
            }
            return complete;
        }
    }

    /**
     * Mirrors getContentHeight with the axes swapped. For example, a child 390 wide and 500 high
     * in a 400x400 view gives 406, because the expected vertical bar pushes 390 past 400.
     */
    public int getContentWidth() {
        if (getChildren().size() == 0) {
            return 0;
        } else {
            AbstractGuiControl child = getChildren().get(0);
            int complete = child.getLayoutWidth();
            BrowserInfo browserInfo = BrowserInfo.getInstance();
            if (browserInfo == null) {
                return complete;
            }
            if (!browserInfo.isTouchSupported()) {
                if (viewSize != null) {
                    if (complete > viewSize.width) {
                        return complete + 16;
                    } else {
                        boolean overflowExpected = (child.getLayoutHeight() > viewSize.height);
                        if (overflowExpected) {
                            if (complete + 16 > viewSize.width) {
                                return complete + 16;
                            }
                        }
                    }
                }
            }
            return complete;
        }
    }

    /**
     * Checked in order. A fixed-size child always needs sizing. On a known non-touch browser,
     * anything but a table or textarea does. On iOS, a tree does. Everything else is left to size
     * itself.
     */
    private boolean needsExplicitSize(AbstractGuiControl child) {
        if (child.hasFixedSize()) {
            return true;
        }
        // Tabellen und Textareas sind von der Sonderbehandlung ausgenommen
        boolean isTextLike = child.isType("table") || child.isType("textarea");
        BrowserInfo browserInfo = BrowserInfo.getInstance();
        if ((browserInfo != null) && (!browserInfo.isTouchSupported()) && (!isTextLike)) {
            return true;
        }
        // Sonderbehandlung iOS für Bäume
        boolean theTree = child.isType("tree");
        if (theTree && (browserInfo != null) && browserInfo.getOs().equals("ios")) {
            return true;
        }
        return false;
    }

    /**
     * With a child, the reported content size is 32 by 32 regardless of the child's own size. An
     * empty pane reports zero.
     */
    @Override
    protected void measureHtml() {
        if (getChildren().isEmpty()) {
            contentSize.setSize(0, 0);
        } else {
            contentSize.setSize(32, 32); // feste Platzhaltergröße, der Inhalt wird nicht vermessen
        }
    }

    @Override
    public void layoutTree() {
        // Inhaltsgröße nur neu setzen, wenn die Scrollpane neu vermessen oder positioniert werden musste
        boolean sizeChanged = (needsMeasure || needsPositioning);
        super.layoutTree();
        // A pane not shown yet has no writer; renderHtmlContent sizes its child when it is drawn.
        if (sizeChanged && isHtmlMode()) {
            if (!getChildren().isEmpty()) {
                AbstractGuiControl child = getChildren().get(0);

                // Repeats the explicit sizing from createScrollPaneNode for an already rendered
                // pane, sending the sizes as style commands. It then restores the stored scroll
                // position, because resizing the child can move it.
                if (needsExplicitSize(child)) {
                    int height = getContentHeight();
                    int width = getContentWidth();

                    BrowserCommandBuffer cmdBuffer = getHtmlWriter();
                    cmdBuffer.setStyle(child.getUniqueId(), "height", height + "px");
                    cmdBuffer.setStyle(child.getUniqueId(), "width", width + "px");
                    if (thinScrollbars) {
                        cmdBuffer.executeJavascript("dwScrollpaneRepaintScrollpaneFadings('" + uniqueId + "');");
                    }
                    cmdBuffer.executeJavascript("dwHelperScrollToStoredPosition('" + uniqueId + "');");
                }
            }
        }
    }

    /**
     * Requires a Swing view, because swingComponent is cast without a null check. Copies the live
     * bar values into the fields that serialization and HTML output read.
     */
    @Override
    public void refreshControl() {
        // Aktuelle Scrollbar-Positionen ermitteln
        JScrollPane scrollPane = (JScrollPane)swingComponent;
        verticalScrollPosition = scrollPane.getVerticalScrollBar().getValue();
        horizontalScrollPosition = scrollPane.getHorizontalScrollBar().getValue();
    }

    /**
     * Entries 4 and 5 of the event parameters are the horizontal and vertical offsets, in that
     * order. A non-numeric entry makes Integer.parseInt throw NumberFormatException.
     */
    @Override
    public void addStaticScripts(String action, List<String> eventParams) {
        if (action.equals("scrollpaneScrolledEvent")) {
            onScrollPositionEvent(Integer.parseInt(eventParams.get(4)), Integer.parseInt(eventParams.get(5)));
        }
    }

    @Override
    public Hashtable getEventMapping(String anaName, String eventName, String event) {
        return null;
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader loader, Element element) {
        // Each attribute is applied only when present and goes through the public setters. In HTML
        // mode, those setters also send DOM commands. Child controls are loaded last.
        if (element.hasAttribute("horizontalScrollPosition")) {
            setHorizontalScrollPosition(loader.getIntAttribute(element, "horizontalScrollPosition"));
        }
        if (element.hasAttribute("verticalScrollPosition")) {
            setVerticalScrollPosition(loader.getIntAttribute(element, "verticalScrollPosition"));
        }
        if (element.hasAttribute("horizontalScrollEnabled")) {
            setHorizontalScrollEnabled(loader.getBooleanAttribute(element, "horizontalScrollEnabled"));
        }
        if (element.hasAttribute("verticalScrollEnabled")) {
            setVerticalScrollEnabled(loader.getBooleanAttribute(element, "verticalScrollEnabled"));
        }
        if (element.hasAttribute("scrollpaneScrolledEvent")) {
            ControlPropertyStore.put(this, "scrollpaneScrolledEvent", loader.getRawAttribute(element, "scrollpaneScrolledEvent"));
        }
        loader.addChildControls(this, element);
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter writer, Document document, Element element) {
        // Offsets of 0 and enabled flags of true are omitted from the XML. Absent attributes
        // therefore read back as the constructor defaults.
        writer.setAttributeIfChanged(element, "horizontalScrollPosition", horizontalScrollPosition, 0);
        writer.setAttributeIfChanged(element, "verticalScrollPosition", verticalScrollPosition, 0);
        writer.setAttributeIfChanged(element, "horizontalScrollEnabled", horizontalScrollEnabled, true);
        writer.setAttributeIfChanged(element, "verticalScrollEnabled", verticalScrollEnabled, true);
        writer.addAttribute(element, "scrollpaneScrolledEvent", ControlPropertyStore.get(this, "scrollpaneScrolledEvent"), "");
        writer.writeChildren(this, element);
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter writer) {
        // Generates setter calls only for values that differ from the defaults 0 and true. It then
        // adds the scroll event listener and the children.
        writer.appendIntProperty(this, "setHorizontalScrollPosition", horizontalScrollPosition, 0);
        writer.appendIntProperty(this, "setVerticalScrollPosition", verticalScrollPosition, 0);
        writer.appendBooleanProperty(this, "setHorizontalScrollEnabled", horizontalScrollEnabled, true);
        writer.appendBooleanProperty(this, "setVerticalScrollEnabled", verticalScrollEnabled, true);
        writer.appendEventListener(this, "scrollpaneScrolledEvent", ControlPropertyStore.get(this, "scrollpaneScrolledEvent"));
        writer.appendAllChildren(this);
    }

    @Override
    protected void detachSwingListeners(List<EventListener> listeners) {
        // Listeners are removed from the view itself, then from both scrollbars, then from
        // everything detachAllListeners covers. Without a view this does nothing.
        if (swingComponent != null) {
            JScrollBar hBar = ((ScrollPaneView)swingComponent).getHorizontalScrollBar();
            JScrollBar vBar = ((ScrollPaneView)swingComponent).getVerticalScrollBar();
            SwingEventBinder.detachListeners(swingComponent, listeners);
            SwingEventBinder.detachScrollListeners(hBar, listeners);
            SwingEventBinder.detachScrollListeners(vBar, listeners);
            SwingEventBinder.detachAllListeners((ScrollPaneView)swingComponent, listeners);
        }
    }

    @Override
    protected void attachSwingListeners(List<EventListener> eventListeners) {
        // Reattaches to the view and both bars, matching the first three steps of
        // detachSwingListeners.
        if (swingComponent != null) {
            JScrollBar hBar = ((ScrollPaneView)swingComponent).getHorizontalScrollBar();
            JScrollBar vBar = ((ScrollPaneView)swingComponent).getVerticalScrollBar();
            SwingEventBinder.attachListeners(swingComponent, eventListeners);
            SwingEventBinder.attachScrollListeners(hBar, eventListeners);
            SwingEventBinder.attachScrollListeners(vBar, eventListeners);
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

    // -----------------------------------

    /**
     * Methode für ein ScrollEvent
     *
     * @param x - HorizontalScrollPosition
     * @param y - VerticalScrollPosition
     */
    private void onScrollPositionEvent(int x, int y) {
        String direction = null; // b[oth], v[ertical], h[orizontal]
        // Only axes whose value changed are written. When neither changed, both fields stay as
        // they were.
        if (verticalScrollPosition != y) {
            if (horizontalScrollPosition != x) {
                direction = "b";
                verticalScrollPosition = y;
                horizontalScrollPosition = x;
            } else {
                direction = "v";
                verticalScrollPosition = y;
            }
        } else if (horizontalScrollPosition != x) {
            direction = "h";
            horizontalScrollPosition = x;
        }
    }

    @Override
    protected boolean canAddChild(AbstractGuiControl child, Map<String, Object> additionalFlags) {
        return true;
    }

    @Override
    protected void onChildAdding(AbstractGuiControl child, Map<String, Object> additionalFlags) {
        removeAllChildren();               // single child => vorhandene Kinder löschen
        layout = new LayoutBorder();       // single child => explizites BorderLayout
        child.constraints = new BorderConstraints("center");  // single child => Einfügen im Centerbereich
    }

    @Override
    protected void attachChildLayout(AbstractGuiControl child, Map<String, Object> additionalFlags) {
        // ScrollPane ist Ausnahmefall: der Container bekommt den HTML-Code des
        // Kindes und übernimmt diesen Code in seinen Dom-Baum

        Element2 node = new Element2("foo");
        PageScripts mainScript = new PageScripts();

        // Kind-Komponente rendern
        child.renderHtmlContent(node, mainScript, true, true, true, getOwnerWindow());

        // Javascripts und neuen DOM weitergeben
        BrowserCommandBuffer cmdBuffer = getHtmlWriter();
        // Each top-level node the child rendered is inserted under this pane's id.
        for (int i=0; i<node.getChildCount(); i++) {
            Element2 child2 = node.getChild(i);
            cmdBuffer.addNode(uniqueId, child2);
        }
        // The scripts are queued after the nodes were added, so they follow the child's markup in
        // the command buffer.
        cmdBuffer.queueUpdate(mainScript);
    }

    @Override
    protected void detachChildLayout(AbstractGuiControl child, int childIndentSkip, BrowserCommandBuffer cmdBuffer) {
        // The node is removed only when childIndentSkip is not negative. A value of -1 leaves the
        // DOM untouched.
        if (childIndentSkip > -1) {
            cmdBuffer.removeNode(child.getUniqueId());
        }
    }


    /**
     * With a Swing view, only the bars move, and the fields catch up through refreshControl.
     * Otherwise the fields always change, and in HTML mode the hidden inputs are updated before
     * the helper scrolls to them.
     */
    public void setScrollPosition(int verticalPosition, int horizontalPosition) {
        if (swingComponent != null) {
            JScrollPane scrollPane = (JScrollPane)swingComponent;
            scrollPane.getVerticalScrollBar().setValue(verticalPosition);
            scrollPane.getHorizontalScrollBar().setValue(horizontalPosition);
        } else {
            if (isHtmlMode()) {
                getHtmlWriter().setDomAttribute(uniqueId + "_scrollTop", "value", "" + verticalPosition);
                getHtmlWriter().setDomAttribute(uniqueId + "_scrollLeft", "value", "" + horizontalPosition);
                getHtmlWriter().executeJavascript("dwHelperScrollToStoredPosition('" + uniqueId + "');");
            }
            this.verticalScrollPosition = verticalPosition;
            this.horizontalScrollPosition = horizontalPosition;
        }
    }

    /**
     * Same two paths as setScrollPosition, but for the horizontal offset and the _scrollLeft input
     * only.
     */
    public void setHorizontalScrollPosition(int position) {
        if (swingComponent != null) {
            ((JScrollPane)swingComponent).getHorizontalScrollBar().setValue(position);
        } else {
            if (isHtmlMode()) {
                getHtmlWriter().setDomAttribute(uniqueId + "_scrollLeft", "value", "" + position);
                getHtmlWriter().executeJavascript("dwHelperScrollToStoredPosition('" + uniqueId + "');");
            }
            horizontalScrollPosition = position;
        }
    }

    /**
     * Same two paths as setScrollPosition, but for the vertical offset and the _scrollTop input
     * only.
     */
    public void setVerticalScrollPosition(int position) {
        if (swingComponent != null) {
            ((JScrollPane)swingComponent).getVerticalScrollBar().setValue(position);
        } else {
            if (isHtmlMode()) {
                BrowserCommandBuffer cmdBuffer = getHtmlWriter();
                cmdBuffer.setDomAttribute(uniqueId + "_scrollTop", "value", "" + position);
                cmdBuffer.executeJavascript("dwHelperScrollToStoredPosition('" + uniqueId + "');");
            }
            verticalScrollPosition = position;
        }
    }

    /**
     * Swing and HTML are handled independently, so both run when both outputs are active. In
     * Swing, the rectangle is in the target's own coordinates and covers its full size. In HTML
     * without a writer, the request is kept in scrollTarget until the next render.
     */
    public void scrollToComponent(AbstractGuiControl target) {
        if (SwingOutputHandler.isSwingActive()) {
            Container swingTarget = target.getSwingComponent();
            if (swingTarget instanceof JComponent) {
                Rectangle r = new Rectangle(0, 0, swingTarget.getWidth(), swingTarget.getHeight());
                ((JComponent)swingTarget).scrollRectToVisible(r);
            }
        }
        if (J2eeOutput.isJ2eeActive()) {
            if (isHtmlMode()) {
                // Clears any earlier deferred target so a later render does not scroll again.
                scrollTarget = null;
                getHtmlWriter().executeJavascript("if ($('" + target.getUniqueId() + "') != null) { dwDomScrollToListNode('" + uniqueId + "', '" + target.getUniqueId() + "'); }");
            } else {
                scrollTarget = target;
            }
        }
    }

    public void setHorizontalScrollEnabled(boolean horizontalScrollEnabled) {
        // Returns early when the flag is unchanged, so no Swing policy change or DOM command is
        // sent.
        if (this.horizontalScrollEnabled == horizontalScrollEnabled) {
            return;
        }
        this.horizontalScrollEnabled = horizontalScrollEnabled;
        if (swingComponent != null) {
            ((JScrollPane)swingComponent).setHorizontalScrollBarPolicy(horizontalScrollEnabled ? JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED : JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        } else if (isHtmlMode()) {
            getHtmlWriter().setDomAttribute(uniqueId, "horizontalScrollEnabled", String.valueOf(horizontalScrollEnabled));
            // Switches overflow-x between auto and hidden on the pane's id, matching what
            // createScrollPaneNode emits at render time.
            getHtmlWriter().setStyle(uniqueId, "overflow-x", horizontalScrollEnabled ? "auto" : "hidden");
        }
    }

    /**
     * With sync true and horizontal scrolling turned off, the resize listener starts capping the
     * child's width to the view.
     */
    public void setHorizontalScrollEnabledAndSync(boolean horizontalScrollEnabled, boolean sync) {
        setHorizontalScrollEnabled(horizontalScrollEnabled);
        if (sync && !horizontalScrollEnabled) {
            this.autoResizeOnDisabledScroll = true;
        }
    }

    public void setVerticalScrollEnabled(boolean verticalScrollEnabled) {
        // Returns early when the flag is unchanged.
        if (this.verticalScrollEnabled == verticalScrollEnabled) {
            return;
        }
        this.verticalScrollEnabled = verticalScrollEnabled;
        if (swingComponent != null) {
            ((JScrollPane)swingComponent).setVerticalScrollBarPolicy(verticalScrollEnabled ? JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED : JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        } else if (isHtmlMode()) {
            getHtmlWriter().setDomAttribute(uniqueId, "verticalScrollEnabled", String.valueOf(verticalScrollEnabled));
            getHtmlWriter().setStyle(uniqueId, "overflow-y", verticalScrollEnabled ? "auto" : "hidden");
        }
    }


    @DesignerProperty(boolValue = "true")
    public int getHorizontalScrollPosition() {
        return horizontalScrollPosition;
    }

    @DesignerProperty(boolValue = "true")
    public int getVerticalScrollPosition() {
        return verticalScrollPosition;
    }

    @DesignerProperty
    public boolean isHorizontalScrollEnabled() {
        return horizontalScrollEnabled;
    }

    @DesignerProperty
    public boolean isVerticalScrollEnabled() {
        return verticalScrollEnabled;
    }

    /**
     * Returns early when unchanged. Toggles the CSS class and, in HTML mode, refreshes the
     * scrollbarWidth attribute so client scripts see the new width.
     */
    public void setThinScrollbars(boolean thin) {
        if (thinScrollbars == thin) {
            return;
        }
        thinScrollbars = thin;
        if (thin) {
            addCssClass("modern_scrollpane_design_thin");
        } else {
            removeCssClass("modern_scrollpane_design_thin");
        }
        if (isHtmlMode()) {
            getHtmlWriter().setDomAttribute(uniqueId, "scrollbarWidth", "" + getScrollbarWidth());
        }
    }

    public int getScrollbarWidth() {
        // The width depends only on the thin flag and comes from FrameworkUtils.
        return FrameworkUtils.getScrollBarWidth(thinScrollbars);
    }

    /**
     * The Swing view. It scrolls 10 pixels per unit step and has no border by default.
     */
    private class ScrollPaneView extends JScrollPane {
        public ScrollPaneView() {
            super();
            getHorizontalScrollBar().setUnitIncrement(10);
            getVerticalScrollBar().setUnitIncrement(10);
            setBorder(null);
        }

        @Override
        public JToolTip createToolTip() {
            // Tooltips are built by the outer control, so they match its other tooltips.
            return ScrollPane.this.createTooltipWrapper(this);
        }

        @Override
        public void doLayout() {
            // Restores the stored offsets after every layout with events switched off. The finally
            // block turns events back on even if setting a bar value throws.
            super.doLayout();
            // gespeicherte Scrollposition nach dem Layout ohne Events wiederherstellen
            try {
                ScrollPane.this.deactivateEvents();
                setScrollPosition(verticalScrollPosition, horizontalScrollPosition);
            } finally {
                ScrollPane.this.activateEvents();
            }
        }


        /**
         * Bevorzugte Größe aus der Größe des Inhalts plus Rahmen, begrenzt durch Minimal- und Maximalgrößen.
         *
         * @return
         */
        @Override
        public Dimension getPreferredSize() {
            // Breite/Höhe des Viewports ermitteln
            Component comp= this.getViewport().getView();
            Dimension ownSize;
            if (comp != null) {
                ownSize = comp.getPreferredSize();

                // Plus Rahmendicke des Controls dazurechnen
                if (getBorder() != null) {
                    Insets borders=getBorder().getBorderInsets(this);
                    if (borders != null) {
                        ownSize.width += (borders.left + borders.right);
                        ownSize.height += (borders.top + borders.bottom);
                    }
                }
            } else {
                ownSize=super.getPreferredSize();
            }

            // Mindestgrößen erzwingen
            int w = ownSize.width;
            int h = ownSize.height;
            if ((minimumWidth != -1) && (w < minimumWidth)) w = minimumWidth;
            if ((minimumHeight != -1) && (h < minimumHeight)) h = minimumHeight;

            // Maximalgrößen erzwingen
            if ((maximumWidth != -1) && (w > maximumWidth)) w = maximumWidth;
            if ((maximumHeight != -1) && (h > maximumHeight)) h = maximumHeight;
            return new Dimension(w,h);
        }

        @Override
        public void layout() {
            // When a background image is set, the standard layout is skipped.
            if (backgroundImage == null) {
                super.layout();
            }
        }

        @Override
        public void paint(Graphics g) {
            // With a background image, paintBackground draws the pane instead of the standard
            // painting.
            if (backgroundImage != null) {
                paintBackground(this, g);
            } else {
                super.paint(g);
            }
        }

        @Override
        public void setBackground(Color bg) {
            super.setBackground(bg);
            getViewport().setBackground(bg);
            // A color with alpha 0 makes both the pane and the viewport non-opaque, so whatever
            // lies behind shows through. Any other alpha makes both opaque.
            boolean enabled = bg.getAlpha() > 0;
            setOpaque(enabled);
            getViewport().setOpaque(enabled);
        }

        @Override
        public void setForeground(Color fg) {
            // The viewport is given the same foreground as the pane.
            super.setForeground(fg);
            getViewport().setForeground(fg);
        }

    }//class

    /**
     * Stores the value for the next render. In HTML mode it also reinitializes the fadings on the
     * live page.
     */
    public void setFadingProperty(GuiScrollPaneDesignFadingProperty value) {
        fadingProperty = value;
        applyFadingProperty(value);
    }

    private void applyFadingProperty(GuiScrollPaneDesignFadingProperty value) {
        if (isHtmlMode()) {
            getHtmlWriter().executeJavascript("dwScrollpaneInitializeScrollpaneFadings('" + uniqueId + "', '" + value.serialize() + "');");
        }
    }

    @Override
    public List<String> getAdditionalAttributeNames() {
        // Builds a new modifiable list on each call, holding the one extra attribute used by
        // readXmlExtras and writeXmlExtras.
        return new ArrayList<>(Arrays.asList(new String[]{"scrollpaneScrolledEvent"}));
    }

}//class
