/*
 * Keeps a multi-line text control's content and settings (text, editability, line wrap, caret
 * position, placeholder, line height) in its own fields and mirrors each change to whichever
 * output is live. That output is a lazily created Swing JTextArea, or browser commands queued
 * through the HTML writer in HTML mode. For the browser, renderHtmlContent emits the textarea
 * element, a hidden caret-position input and init scripts, and getCssAndJavascript supplies the
 * matching enabled and disabled CSS classes. Text coming back from browser events lands in the
 * field through addStaticScripts, and from Swing through refreshControl. XML loading and saving
 * and designer code generation pair each setting with the same default the field starts with.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.swing.VisibilityCaret;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.event.SingleFireEventListener;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.DefaultCssStyles;
import de.cyvelix.framework.modules.gui.output.j2ee.events.J2eeEventUtils;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Input;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Span;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TextArea;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.j2ee.WebTextUtils;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.swing.JTextArea;
import javax.swing.JToolTip;
import javax.swing.border.EmptyBorder;

import org.w3c.dom.Document;

/**
 * GuiElement TextArea
 */
public class GuiTextArea extends AutoCompleteTextField {

    /**
     * Pending selection range applied when the control is opened; -1 means no range is pending,
     * and the opened-event listener resets both ends to -1 after use.
     */
    private int selectionStart = -1;
    private int selectionEnd = -1;
    /**
     * Set by resetState when neither a Swing component nor HTML output exists yet; cleared by the
     * opened-event listener once the select-all has run.
     */
    private boolean selectAllOnOpen = false;
    /**
     * Model value that the Swing and HTML outputs are synced from. setText turns null into "", so
     * this never holds null through the setters.
     */
    private String text = "";
    private boolean editable = true;
    /**
     * Copied into the Swing caret when the component is built, and into the hidden
     * "<uniqueId>_Position" input in the browser.
     */
    private int caretPosition = 0;
    private boolean lineWrap = false;
    /**
     * Passed to the VisibilityCaret and embedded as a literal in the browser caret-restore
     * scripts.
     */
    private boolean scrollToVisible = false;
    /**
     * -1 means no explicit line height: rendering then sets no line-height style, and
     * setLineHeight(-1) in HTML mode falls back to the font size.
     */
    private int lineHeight = -1;
    /**
     * When false, text read back from the browser or Swing is passed through
     * WebTextUtils.stripHtmlWrapper before it is stored.
     */
    private boolean htmlEncodedInput = false;
    private String placeHolder = "";
    /**
     * Only enforced while J2eeOutput is active, in setText and append2; a truncated text ends up
     * longer than this because a translated notice is appended.
     */
    private int maxLength = 50000;

    /**
     * The "textarea" type string passed up here is what onCopyCreated checks with isType before
     * casting a copy to GuiTextArea.
     */
    public GuiTextArea() {
        super("textarea");
        setHeightFloor(32);
        setCursor(DWCursor.Text);
        addThemeStyles(ThemeKey.editControl, ThemeKey.textEditControl);
    }

    /**
     * Goes through setText, so null becomes "", browser-mode truncation applies and an onChange
     * event is fired.
     */
    public GuiTextArea(String text) {
        this();
        setText(text);
    }

    /**
     * Registers the two CSS classes that renderHtmlContent and updateCssClass switch between, plus
     * the selection and placeholder colours; the class names here must match the ones used there.
     */
    public static void getCssAndJavascript(CssCreator css, JavascriptCreator js) {
        css.addStyle(new CssStyle(".guitextarea")
                .addProperty("border", "1px solid " + DesignColor.textAreaBorder)
                .addProperty("display", "block")
                .addProperty("cursor", "text")
                .addProperty("padding", "2px 2px 2px 2px")
                .addColorProperty("background-color", DesignColor.textAreaEnabledBackground)
                .addColorProperty("color", DesignColor.textAreaEnabledForeground)
                .addProperty("overflow", "hidden")
                .addProperties(DefaultCssStyles.textSelection)
        );
        // Same box styling as the enabled class, but with the disabled colours.
        CssStyle cssDisabled = new CssStyle(".guitextarea_disabled")
                .addProperty("border", "1px solid " + DesignColor.textAreaBorder)
                .addProperty("display", "block")
                .addProperty("cursor", "text")
                .addProperty("padding", "2px 2px 2px 2px")
                .addColorProperty("background-color", DesignColor.textAreaDisabledBackground)
                .addColorProperty("color", DesignColor.textAreaDisabledForeground)
                .addProperty("overflow", "hidden");
        // The disabled class gets the text-selection properties only when abstractEnabledCheck is
        // set; the enabled class always gets them.
        if (abstractEnabledCheck) {
            cssDisabled = cssDisabled.addProperties(DefaultCssStyles.textSelection);
        }
        css.addStyle(cssDisabled);
        css.addSelectionStyle("guitextarea", DesignColor.textAreaSelectionBackground, DesignColor.textAreaSelectionForeground);
        css.addPlaceholderStyle("guitextarea", DesignColor.textAreaPlaceholderForeground);
    }

    /**
     * The baseType flag is ignored; the stored text is returned as is.
     */
    public String getValueText(boolean baseType) {
        return getText();
    }

    @Override
    public Container getSwingComponent() {
        // Built once on first request; later calls return the same instance, which the attach,
        // detach and refresh methods cast back to JTextArea.
        if (swingComponent == null) {
            JTextArea swingtxt = new JTextArea() {
                @Override
                public JToolTip createToolTip() {
                    return createTooltipWrapper(this);
                }
                @Override
                public Dimension getPreferredSize() {
                    // Clamps Swing's preferred size to the control's limits, where -1 means no
                    // limit. Example: preferred width 150 with minimumWidth 200 gives 200;
                    // preferred width 150 with maximumWidth 120 gives 120.
                    Dimension preferredSize = super.getPreferredSize();
                    int width = preferredSize.width;
                    int height = preferredSize.height;
                    // Auf Mindest- und Maximalgröße begrenzen
                    if (GuiTextArea.this.minimumWidth != -1 && width < GuiTextArea.this.minimumWidth) {
                        width = GuiTextArea.this.minimumWidth;
                    }
                    if (GuiTextArea.this.minimumHeight != -1 && height < GuiTextArea.this.minimumHeight) {
                        height = GuiTextArea.this.minimumHeight;
                    }
                    if (GuiTextArea.this.maximumWidth != -1 && width > GuiTextArea.this.maximumWidth) {
                        width = GuiTextArea.this.maximumWidth;
                    }
                    if (GuiTextArea.this.maximumHeight != -1 && height > GuiTextArea.this.maximumHeight) {
                        height = GuiTextArea.this.maximumHeight;
                    }
                    return new Dimension(width, height);
                }

                @Override
                public void layout() {
                    // With a background image set, normal layout is skipped and paint below draws
                    // only the background through paintBackground.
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
                protected void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    // Checks the control's text field, not the component's document, and draws the
                    // translated placeholder at x=2 on the component's baseline.
                    if (text.isEmpty() && !placeHolder.isEmpty()) {
                        g.setColor(DesignColor.textAreaPlaceholderForeground.resolveColor());
                        g.drawString(translate2(placeHolder), 2, getBaseline(getWidth(), getHeight()));
                    }
                }

            };
            swingtxt.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evt) {
                    evt.getID();
                }
            });
            // setScrollToVisible later casts getCaret() to VisibilityCaret, so this caret type has
            // to stay installed.
            swingtxt.setCaret(new VisibilityCaret(scrollToVisible));
            swingtxt.setText(translate2(text));
            swingtxt.setEditable(editable);
            // Set after setText because JTextArea checks the caret position against the current
            // document length.
            swingtxt.setCaretPosition(caretPosition);
            swingtxt.setLineWrap(lineWrap);
            swingtxt.setWrapStyleWord(true);
            applyToContainer(swingtxt);
            // Inside a scroll pane the area drops its own border. If the parent has none (-1), the
            // area's border width and colour go on the parent, or a 1px default border when the
            // area has no width set either.
            if (parent != null && parent.getType().equals("scrollpane")) {
                swingtxt.setBorder(new EmptyBorder(0, 0, 0, 0));
                // Hat der Parent keinen Rahmen, dann den eigenen Rahmen oder einen Standardrahmen am Parent setzen
                if (parent.getBorderWidth() == -1) {
                    if (borderWidth == -1) {
                        parent.setBorderWidth(1);
                        parent.setBorderColor(DesignColor.textAreaBorder.resolveColor());
                    } else {
                        parent.setBorderWidth(borderWidth);
                        parent.setBorderColor(borderColor);
                    }
                }
            }
            // Wires Swing key, mouse, text and focus events back to this control before the
            // component is published in swingComponent.
            SwingEventBinder.addKeyAndMouseListeners(this, swingtxt);
            SwingEventBinder.addTextListeners(this, swingtxt);
            SwingEventBinder.addFocusListeners(this, swingtxt);
            swingComponent = swingtxt;
        }
        return swingComponent;
    }

    @Override
    protected void attachSwingListeners(List<EventListener> listeners) {
        // Before the Swing component exists this does nothing; listeners are bound to it here only
        // once it has been built.
        if (swingComponent != null) {
            SwingEventBinder.attachListeners(swingComponent, listeners);
            SwingEventBinder.attachTextListeners((JTextArea)swingComponent, listeners);
        }
    }

    @Override
    protected void detachSwingListeners(List<EventListener> listeners) {
        // Mirrors attachSwingListeners, removing both the generic and the text-specific bindings.
        if (swingComponent != null) {
            SwingEventBinder.detachListeners(swingComponent, listeners);
            SwingEventBinder.detachTextListeners((JTextArea)swingComponent, listeners);
        }
    }

    @Override
    public void renderHtmlContent(Element2 parentElement, PageScripts scriptTarget, boolean compact, boolean ignoreDefaultWidthAndHeight, boolean inDiv, GuiWindow guiWindow) {
        FrameworkUtils.setWindowContent(guiWindow, this);
        addHotkeyRegistrations(scriptTarget);
        // Shared by onclick and onchange so that the hidden position input follows the caret after
        // clicks and edits.
        String storePositionString = "dwHelperStoreCaretPosition(this);";
        Element2 textarea = new TextArea(uniqueId, text);
        if (isEffectivelyEnabled()) {
            textarea.setAttribute("class", "guitextarea");
        } else {
            textarea.setAttribute("class", "guitextarea_disabled");
        }
        String domid = getEventHandlerId();
        addEventHandler(textarea, "onChangeEvent", "onchange", uniqueId, domid, new Properties(), "dwAjaxDefaultOnChange");
        // Both DOM events map to the same onChangeEvent and default ajax handler.
        addEventHandler(textarea, "onChangeEvent", "oninput", uniqueId, domid, new Properties(), "dwAjaxDefaultOnChange");
        textarea.setStyle("white-space", getWhiteSpaceStyle());
        textarea.addScriptAttribute("onclick", storePositionString)
                .addScriptAttribute("onchange", storePositionString)
                .addScriptAttribute("onkeydown", "dwHelperUpdateOwnSize(this, true);")
                .setAttribute("lineWrap", "" + lineWrap)
                .setAttribute("allowDefaultContextmenu", "true")
                .setAttribute("onselectstart", "dwFrameworkDisableEventBubbling(event);");
        J2eeEventUtils.addFocusStoreHandler(GuiTextArea.this, textarea);
        renderHtmlAttributes(textarea, null, scriptTarget, compact, ignoreDefaultWidthAndHeight, true, inDiv, hasFixedSize(), guiWindow, "javax.swing.JTextArea");
        // A read-only field also gets a mouse-up script; setEditable adds and removes the same
        // script string, so the two must stay identical.
        if (!editable) {
            // Bei nicht editierbaren Feldern wird der Cursor ausgeblendet, solange nichts markiert ist
            textarea.setAttribute("readonly", "");
            textarea.addScriptAttribute("onmouseup", "dwHelperRemoveCaretIfNoSelection(\"" + uniqueId + "\");");
        }
        if (!placeHolder.isEmpty()) {
            textarea.setAttribute("placeholder", translate2(placeHolder));
        }
        // When rendered inside a wrapping div, the border moves from the textarea to the parent
        // element, using the control's own width and colour or a 1px default. With line wrap the
        // textarea also fills the div's width and sizes its height automatically.
        if (inDiv) {
            textarea.setStyle("border", "0");
            if (borderWidth == -1) {
                parentElement.setStyle("border", "1px solid " + DesignColor.textAreaBorder.getHexColor());
            } else {
                parentElement.setStyle("border", borderWidth + "px solid " + FrameworkUtils.colorToCss(borderColor));
            }
            if (lineWrap) {
                textarea.setStyle("width", "100%");
                textarea.setStyle("height", "auto");
                textarea.setStyle("min-height", "0px");
            }
        }
        if (lineHeight > -1) {
            textarea.setStyle("line-height", lineHeight + "px");
        }
        BrowserInfo browserInfo = BrowserInfo.getCurrent();
        // In Internet Explorer the textarea is additionally wrapped in a span before it is added
        // to the parent.
        if ((browserInfo != null) && (browserInfo.isIE())) {
            Element2 span = new Span(true);
            span.addChild(textarea);
            parentElement.addChild(span);
        } else {
            parentElement.addChild(textarea);
        }
        // For uniqueId "ta1" this input is "ta1_Position"; setCaretOffset writes to it and
        // dwHelperSetStoredCaretPosition reads from it.
        Input posInput = new Input(uniqueId + "_Position", caretPosition + "", "hidden");
        posInput.setAttribute("id", uniqueId + "_Position");
        parentElement.addChild(posInput);
        // Init code restores the stored caret and sizes the element; the relayout code repeats
        // only the sizing.
        scriptTarget.addInitCode("dwHelperSetStoredCaretPosition('" + uniqueId + "', " + scrollToVisible + "); dwHelperUpdateOwnSize($('" + uniqueId + "'), true);");
        scriptTarget.addRelayoutCode(uniqueId, "dwHelperUpdateOwnSize($('" + uniqueId + "'), true);");
    }

    private String getWhiteSpaceStyle() {
        // pre-wrap keeps whitespace but wraps long lines; pre keeps each line unwrapped, matching
        // the lineWrap flag.
        return lineWrap ? "pre-wrap" : "pre";
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl created) {
        if (created.isType("textarea")) {
            GuiTextArea copy = (GuiTextArea)created;
            copy.text = text;
            copy.placeHolder = placeHolder;
            copy.editable = editable;
            copy.htmlEncodedInput = htmlEncodedInput;
            copy.caretPosition = caretPosition;
            copy.scrollToVisible = scrollToVisible;
            copy.lineHeight = lineHeight;
            copyEventListener(copy, "onChangeEvent");
        }
    }

    @Override
    protected void measureHtml() {
        // Measures the translated text, as displayed, rather than the raw text.
        String translated = translate2(text);
        // Mindestgröße des TextAreas anhand der Dimensionen des Textes ermitteln
        GuiSize dim = HTMLUtils.getTextDimension(font, translated);
        int w = dim.getWidth();
        int h = dim.getHeight();
        // Example: text measuring 100x16 with no border width set and zero padding gets 6 added on
        // each axis, giving 106x22. Empty text still ends at least 20x20.
        w += getHorizontalSpacing();
        h += getVerticalSpacing();
        // Mindestens aber 20 Pixel
        w = Math.max(20, w);
        h = Math.max(20, h);
        this.contentSize.setSize(w, h);
    }

    @Override
    public int getHorizontalSpacing() {
        // Border on both sides (1 when unset) plus 4 plus padding. Example: borderWidth 2 with
        // paddings 3 and 3 gives 2*2+4+6 = 14.
        return 2 * (borderWidth != -1 ? borderWidth : 1) + 4
               + paddingLeft + paddingRight;
    }

    @Override
    public int getVerticalSpacing() {
        return 2 * (borderWidth != -1 ? borderWidth : 1) + 4
               + paddingTop + paddingBottom;
    }

    @Override
    public boolean isFireNearestNeighbourAllowed() {
        // isAllowedEnabled returns editable, so nearest-neighbour firing is only possible for a
        // read-only area and only when the superclass also allows it.
        return !isAllowedEnabled() && super.isFireNearestNeighbourAllowed();
    }

    @Override
    public void addStaticScripts(String eventName, List<String> values) {
        if (eventName.equals("onChangeEvent") && editable && isEnabled()) {
            String txt = values.get(4);
            if (!htmlEncodedInput) {
                txt = WebTextUtils.stripHtmlWrapper(txt);
            }
            text = txt;
        }
        if (eventName.equals("keyReleasedEvent") && editable && isEnabled()) {
            String txt = values.get(4);
            if (!htmlEncodedInput) {
                txt = WebTextUtils.stripHtmlWrapper(txt);
            }
            text = txt;
        }
    }

    @Override
    public Hashtable getEventMapping(String eventName, String guiEventName, String deviceEventName) {
        if (guiEventName.equals("onChangeEvent")) {
            Hashtable data = J2eeEventUtils.buildEventData(eventName, "onChangeEvent", "onchange", deviceEventName, new Properties(), "dwAjaxDefaultOnChange");
            return data;
        }
        return null;
    }

    @Override
    public void refreshControl() {
        String txt = ((JTextArea)swingComponent).getText();
        if (!htmlEncodedInput) {
            txt = WebTextUtils.stripHtmlWrapper(txt);
        }
        this.text = txt;
        this.caretPosition = ((JTextArea)swingComponent).getCaretPosition();
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader loader, org.w3c.dom.Element xmlElem) {
        if (xmlElem.hasAttribute("text")) {
            setText(loader.getRawAttribute(xmlElem, "text"));
        }
        if (xmlElem.hasAttribute("isEditable")) {
            setEditable(loader.getBooleanAttribute(xmlElem, "isEditable"));
        }
        if (xmlElem.hasAttribute("htmlEncodedInputAllowed")) {
            setHtmlEncodedInputAllowed(loader.getBooleanAttribute( xmlElem, "htmlEncodedInputAllowed"));
        }
        if (xmlElem.hasAttribute("placeHolderText")) {
            setPlaceHolderText(loader.getRawAttribute(xmlElem, "placeHolderText"));
        }
        if (xmlElem.hasAttribute("lineWrap")) {
            setLineWrap(loader.getBooleanAttribute(xmlElem, "lineWrap"));
        }
        if (xmlElem.hasAttribute("scrollToVisible")) {
            setScrollToVisible(loader.getBooleanAttribute(xmlElem, "scrollToVisible"));
        }
        if (xmlElem.hasAttribute("lineHeight")) {
            setLineHeight(loader.getIntAttribute(xmlElem, "lineHeight"));
        }
        if (xmlElem.hasAttribute("onChangeEvent")) {
            ControlPropertyStore.put(this, "onChangeEvent", loader.getRawAttribute(xmlElem, "onChangeEvent"));
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter xmlWriter,  Document doc, org.w3c.dom.Element xmlElem) {
        xmlWriter.addAttribute(xmlElem, "text", text, "");
        xmlWriter.setAttributeIfChanged(xmlElem, "isEditable", editable, true);
        xmlWriter.setAttributeIfChanged(xmlElem, "htmlEncodedInputAllowed", htmlEncodedInput, false);
        xmlWriter.setAttributeIfChanged(xmlElem, "lineWrap", lineWrap, false);
        xmlWriter.setAttributeIfChanged(xmlElem, "scrollToVisible", scrollToVisible, false);
        xmlWriter.setAttributeIfChanged(xmlElem, "lineHeight", lineHeight, -1);
        xmlWriter.addAttribute(xmlElem, "placeHolderText", placeHolder, "");
        xmlWriter.addAttribute(xmlElem, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"), "");
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter codeWriter) {
        codeWriter.appendNamedProperty(this, "setText", text, "");
        codeWriter.appendBooleanProperty(this, "setEditable", editable, true);
        codeWriter.appendBooleanProperty(this, "setHtmlEncodedInputAllowed", htmlEncodedInput, false);
        codeWriter.appendBooleanProperty(this, "setLineWrap", lineWrap, false);
        codeWriter.appendBooleanProperty(this, "setScrollToVisible", scrollToVisible, false);
        codeWriter.appendIntProperty(this, "setLineHeight", lineHeight, -1);
        codeWriter.appendNamedProperty(this, "setPlaceHolderText", placeHolder, "");
        codeWriter.appendEventListener(this, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"));
    }

    @Override
    public List<String> getAdditionalAttributeNames() {
        return new ArrayList<String>(Arrays.asList("onChangeEvent"));
    }

    @Override
    public boolean updateEnabled(boolean enabled) {
        // The CSS class is swapped only when the superclass reports that the enabled state
        // actually changed.
        if (super.updateEnabled(enabled)) {
            updateCssClass();
            return true;
        }
        return false;
    }

    private void updateCssClass() {
        // Removes the old class before adding the new one, so the browser element ends up with the
        // class for the current enabled state. Outside HTML mode nothing happens.
        if (isHtmlMode()) {
            if (isEffectivelyEnabled()) {
                getHtmlWriter().removeClass(uniqueId, "guitextarea_disabled");
                getHtmlWriter().addClass(uniqueId, "guitextarea");
            } else {
                getHtmlWriter().removeClass(uniqueId, "guitextarea");
                getHtmlWriter().addClass(uniqueId, "guitextarea_disabled");
            }
        }
    }

    /**
     * Puts "\n" between lines, and also before the first line when leadingNewline is set. Example:
     * ["a","b"] gives "a\nb", or "\na\nb" with the flag; an empty list gives "".
     */
    private StringBuilder joinLines(List<String> lines, boolean leadingNewline) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if ((i > 0) || leadingNewline) {
                sb.append("\n");
            }
            sb.append(line);
        }
        return sb;
    }

    /**
     * Goes through setText, so the joined text is truncated in browser mode and fires onChange.
     */
    public void setLines(List<String> strings) {
        setText(joinLines(strings, false).toString());
    }

    public List<String> getLines() {
        // Splits the current text on "\n"; joining the result with setLines rebuilds the text.
        return StringUtil.tokenize(getText(), "\n", true, false);
    }

    public void setCaretOffset(final int offset) {
        // Stores the offset first, because the Swing runnable reads the field, not the parameter.
        // Offsets outside the Swing document are ignored by the catch below. In HTML mode the
        // hidden position input is updated and the browser caret is restored from it.
        caretPosition = offset;
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    JTextArea txt = (JTextArea)swingComponent;
                    try {
                        txt.setCaretPosition(caretPosition);
                    } catch (IllegalArgumentException e) {
                        // Caret ist ausserhalb des Schreiben Bereiches
                    }
                }
            });
        }
        if (isHtmlMode()) {
            BrowserCommandBuffer buffer = getHtmlWriter();
            buffer.setDomAttribute(uniqueId + "_Position", "value", caretPosition + "");
            buffer.executeJavascript("dwHelperSetStoredCaretPosition('" + uniqueId + "', " + scrollToVisible + ");");
        }
    }

    public void appendLine(final String sZeile) {
        // Adds a newline separator only when text already exists, so the first line appended to an
        // empty area has no leading blank line.
        append2(sZeile, text.length() > 0);
    }

    /**
     * In browser mode only the part that fits in maxLength is appended, followed by a translated
     * notice. Example: maxLength 50000, 49990 characters present and 30 to append leaves room for
     * 10, so those 10 characters plus the notice are appended. With no room left it returns
     * without changing anything or firing an event.
     */
    public void append2(final String sZeile, final boolean newLine) {
        String prefix = "";
        if (newLine) {
            prefix += "\n";
        }
        final String textToAppend = prefix + sZeile;
        String newTextSnippetForHtml = textToAppend;

        // In der Browseransicht wird der Text auf die Maximallänge gekürzt und ein Hinweis angehängt,
        // dass der Text abgeschnitten wurde.
        if (J2eeOutput.isJ2eeActive()) {
            int tmpMaxLenght = maxLength - text.length();
            if (tmpMaxLenght <= 0) {
                return;
            }
            if ((textToAppend.length()) > tmpMaxLenght) {
                newTextSnippetForHtml = textToAppend.substring(0, tmpMaxLenght) + "\n\n...\n\n" + Translator.translate("!!Der Text ist zu lang und wurde abgeschnitten.");
            }
        }
        // The Swing and HTML outputs receive only the snippet, not the whole text, so they stay in
        // step with the field.
        text = text + newTextSnippetForHtml;
        final String appendedText = newTextSnippetForHtml;

        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    ((JTextArea)swingComponent).append(appendedText);
                }
            });
        }
        if (isHtmlMode()) {
            BrowserCommandBuffer buffer = getHtmlWriter();
            // Appends to the browser value instead of resending the whole text, then resizes the
            // element.
            buffer.appendDomAttributeValue(uniqueId, "value", newTextSnippetForHtml);
            buffer.executeJavascript("dwHelperUpdateOwnSize($('" + uniqueId + "'), true);");
        }
        // Reached after every append that was not cut off by the length check, so each append
        // fires onChange.
        fireEvent(EventFactory.createOnChangeEvent(eventHandler, uniqueId));
    }

    public void clear() {
        // Goes through setText, so an onChange event fires unless the text was already empty.
        setText("");
    }

    @Override
    @DesignerProperty(classNameValue = "de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.propertyeditors.TextAreaEditor")
    public String getText() {
        // Returns the model text, which may lag behind the Swing document until refreshControl
        // runs.
        return text;
    }

    @Override
    public void setText(String text) {
        if (text == null) {
            text = "";
        } else {
            // Wenn der Text zu lang ist, dann wird er hier abgeschnitten und ein entsprechender Hinweis hinzugefügt
            if (J2eeOutput.isJ2eeActive()) {
                if (text.length() > maxLength) {
                    text = text.substring(0, maxLength) + "\n\n...\n\n" + Translator.translate("!!Der Text ist zu lang und wurde abgeschnitten.");
                }
            }
        }
        if ((this.text != null) && this.text.equals(text)) {
            return;
        }
        this.text = text;
        // The runnable uses this local copy because the field may change again before the queued
        // runnable runs.
        String textCopy = text;
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    JTextArea txt = (JTextArea)swingComponent;
                    // Calls setText on Swing only when the content differs, leaving the Swing
                    // document untouched when it already matches.
                    if (!txt.getText().equals(textCopy)) {
                        txt.setText(textCopy);
                    }
                }
            });
        }
        if (isHtmlMode()) {
            BrowserCommandBuffer buffer = getHtmlWriter();
            buffer.setDomAttribute(uniqueId, "value", this.text);
            buffer.executeJavascript("dwHelperUpdateOwnSize($('" + uniqueId + "'), true);");
        }
        fireEvent(EventFactory.createOnChangeEvent(eventHandler, uniqueId));
    }

    /**
     * Setzt den Hinweistext, der angezeigt wird, so lange es GuiTextArea leer ist.
     *
     * @param placeHolder Hinweistext
     */
    public void setPlaceHolderText(String placeHolder) {
        // Null is treated as "", and an unchanged value returns early. In HTML mode an empty
        // placeholder removes the attribute instead of setting an empty one; the Swing side is not
        // touched here, and paintComponent reads the field when it paints.
        if (placeHolder == null) {
            placeHolder = "";
        }
        if (this.placeHolder.equals(placeHolder)) {
            return;
        }
        this.placeHolder = placeHolder;
        if (isHtmlMode()) {
            if (this.placeHolder.isEmpty()) {
                getHtmlWriter().removeDomAttribute(uniqueId, "placeholder");
            } else {
                getHtmlWriter().setDomAttribute(uniqueId, "placeholder", translate2(this.placeHolder));
            }
        }
    }

    public GuiTextArea self() {
        // Returns this with the concrete type; getComponent uses it.
        return this;
    }

    @DesignerProperty
    @Override
    public boolean isAllowedEnabled() {
        // Ties the allowed-enabled state to editability, which also drives
        // isFireNearestNeighbourAllowed.
        return editable;
    }

    public void setEditable(final boolean editable) {
        // Returns early when unchanged. Otherwise it pushes the flag to Swing and, in HTML mode,
        // toggles the readonly attribute and the caret-removal mouse-up script. It also refreshes
        // the element's nearest-neighbour flag, which depends on the new value through
        // isAllowedEnabled.
        if (this.editable == editable) {
            return;
        }
        this.editable = editable;
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    JTextArea txt = (JTextArea)swingComponent;
                    txt.setEditable(editable);
                }
            });
        }
        if (isHtmlMode()) {
            String readOnlyScript = "dwHelperRemoveCaretIfNoSelection(\"" + uniqueId + "\");";
            if (editable) {
                getHtmlWriter().removeDomAttribute(uniqueId, "readonly");
                getHtmlWriter().removeEvent(uniqueId, "onmouseup", readOnlyScript);
            } else {
                getHtmlWriter().setDomAttribute(uniqueId, "readonly", "readonly");
                getHtmlWriter().addEvent(uniqueId, "onmouseup", readOnlyScript, false);
            }
            getHtmlWriter().setDomAttribute(uniqueId, "allowsFiringNearestNeighbour", String.valueOf(isFireNearestNeighbourAllowed()));
        }
        // With abstractEnabledCheck set, editability takes part in the effective enabled state, so
        // the CSS class is recomputed.
        if (abstractEnabledCheck) {
            updateCssClass();
        }
    }

    public void setHtmlEncodedInputAllowed(boolean htmlEncodedInput) {
        // Affects only text read back later; the text already stored is not re-processed.
        this.htmlEncodedInput = htmlEncodedInput;
    }

    public void setLineWrap(final boolean lineWrap) {
        // Returns early when unchanged. In HTML mode the white-space style, the lineWrap DOM
        // attribute and the resize script are queued together under the render lock.
        if (this.lineWrap == lineWrap) {
            return;
        }
        this.lineWrap = lineWrap;
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    ((JTextArea)swingComponent).setLineWrap(lineWrap);
                }
            });
        }
        if (isHtmlMode()) {
            synchronized (getRenderLock()) {
                BrowserCommandBuffer buffer = getHtmlWriter();
                buffer.setStyle(uniqueId, "white-space", getWhiteSpaceStyle());
                buffer.setDomAttribute(uniqueId, "lineWrap", lineWrap + "");
                buffer.executeJavascript("dwHelperUpdateOwnSize($('" + uniqueId + "'), true);");
            }
        }
    }

    public void setScrollToVisible(boolean scrollToVisible) {
        // No browser command is sent; the new value is used the next time a caret-restore script
        // is built.
        this.scrollToVisible = scrollToVisible;
        if (swingComponent != null) {
            ((VisibilityCaret)((JTextArea)swingComponent).getCaret()).setScrollEnabled(scrollToVisible);
        }
    }

    public void setLineHeight(int lineHeight) {
        // A value above -1 sets that many pixels; -1 resets the browser style to the font size in
        // pixels.
        this.lineHeight = lineHeight;
        if (isHtmlMode()) {
            synchronized (getRenderLock()) {
                BrowserCommandBuffer buffer = getHtmlWriter();
                if (lineHeight > -1) {
                    buffer.setStyle(uniqueId, "line-height", lineHeight + "px");
                } else {
                    buffer.setStyle(uniqueId, "line-height", getFontSize() + "px");
                }
            }
        }
    }

    /**
     * Designer default of 100; the value itself comes from the superclass.
     */
    @DesignerProperty(stringValue = "100")
    @Override
    public int getMinimumHeight() {
        return super.getMinimumHeight();
    }

    /**
     * Designer default of 200; the value itself comes from the superclass.
     */
    @DesignerProperty(stringValue = "200")
    @Override
    public int getMinimumWidth() {
        return super.getMinimumWidth();
    }

    @Override
    public void resetState() {
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    JTextArea txt = (JTextArea)swingComponent;
                    txt.selectAll();
                }
            });
        } else {
            if (isHtmlMode()) {
                getHtmlWriter().selectInTextField(uniqueId, true, -1, -1);
            } else {
                selectAllOnOpen = true;
                scheduleSelectionOnOpen();
            }
        }
    }

    /**
     * Registers a listener for openedEvent that applies a pending range and then select-all. Both
     * only emit a browser command in HTML mode, but the pending flags are reset either way.
     */
    private void scheduleSelectionOnOpen() {
        addEventListener(new SingleFireEventListener("openedEvent", this) {
            @Override
            public void onFired(ControlEvent evt) {
                if (selectionStart != -1) {
                    if (isHtmlMode()) {
                        getHtmlWriter().executeJavascript("dwDomSelectInTextField(document.getElementById('" + GuiTextArea.this.uniqueId + "'), false, " + selectionStart + ", " + selectionEnd + ");");
                    }
                    selectionStart = -1;
                    selectionEnd = -1;
                }
                if (selectAllOnOpen) {
                    if (isHtmlMode()) {
                        getHtmlWriter().executeJavascript("dwDomSelectInTextField(document.getElementById('" + GuiTextArea.this.uniqueId + "'), true, -1, -1);");
                    }
                    selectAllOnOpen = false;
                }
            }
        });
    }
    /**
     * Affects only later setText and append2 calls; the text already stored is not cut again.
     */
    public void setMaxLength(int max) {
        this.maxLength = max;
    }

    @Override
    public AbstractGuiControl getComponent() {
        return this.self();
    }

    /**
     * @see #setEditable
     */
    public void setEditable6(final boolean editable) {
        setEditable(editable);
    }

    /**
     * @see #setLineWrap
     */
    public void setLineWrap2(final boolean lineWrap) {
        setLineWrap(lineWrap);
    }
}
