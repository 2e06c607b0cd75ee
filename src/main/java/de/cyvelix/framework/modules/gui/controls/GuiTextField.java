/*
 * A text input control whose value lives in the text field and is shown either as a Swing
 * JTextField/JPasswordField or as an HTML input element. Values arriving from the Swing field or
 * from browser change/keyup events go through normalizeText, which strips HTML wrapping unless
 * allowed, applies the case mode and stores the result; setText does the same for programmatic
 * values and then pushes the result to whichever output is live and fires a change event. The
 * Swing component is built lazily and cached, with a document filter that enforces case and
 * single-line input, while the HTML element is built during renderHtmlContent and later patched
 * through the HTML writer by the setters. XML loading and writing and designer code output
 * round-trip the same properties, passing each default alongside its value. Selections requested
 * before any output exists are stored and applied when an openedEvent fires.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerToggle;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.event.SingleFireEventListener;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.DefaultCssStyles;
import de.cyvelix.framework.modules.gui.output.j2ee.events.J2eeEventUtils;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Input;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Span;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.utils.FontUtils;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.j2ee.WebTextUtils;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Textfeld, in das der Benutzer innerhalb der Oberfläche Text eingeben kann.
 */
public class GuiTextField extends AutoCompleteTextField implements ViewerToggle {

    /**
     * Each constant carries the value written to the HTML input's type attribute; PASSWORD also
     * makes getSwingComponent build a JPasswordField instead of a JTextField.
     */
    public enum InputType {
        EMAIL("email"),
        NUMBER("number"),
        PASSWORD("password"),
        SEARCH("search"),
        TELEPHONE("tel"),
        TEXT("text"),
        URL("url");

        private final String htmlValue;

        InputType(String htmlValue) {
            this.htmlValue = htmlValue;
        }

        public String getHtmlValue() {
            return htmlValue;
        }
    }

    /**
     * UPPERCASE and LOWERCASE convert the stored text, the Swing document and the HTML
     * text-transform style; NO_CASE_MODE keeps text as typed.
     */
    public enum CaseMode {
        NO_CASE_MODE,
        UPPERCASE,
        LOWERCASE;
    }

    /**
     * Installed on the Swing document so every typed, pasted or programmatically replaced string
     * passes through it; it reads the outer caseMode at each edit, so a later setCaseMode affects
     * following edits without reinstalling the filter.
     */
    private class CaseModeFilter extends DocumentFilter {

        @Override
        public void insertString(DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
            // Line breaks are flattened to single spaces so the field stays one line; "\r\n" is
            // replaced first so a Windows break yields one space, e.g. "a\r\nb" becomes "a b"
            // rather than "a  b".
            string = string.replace("\r\n", " ").replace("\n", " ").replace("\r", " ");
            if (caseMode == CaseMode.UPPERCASE) {
                fb.insertString(offset, string.toUpperCase(), attr);
            } else if (caseMode == CaseMode.LOWERCASE) {
                fb.insertString(offset, string.toLowerCase(), attr);
            } else if (caseMode == CaseMode.NO_CASE_MODE) {
                fb.insertString(offset, string, attr);
            }
        }

        @Override
        public void replace(DocumentFilter.FilterBypass fb, int offset, int length, String string, AttributeSet attrs) throws BadLocationException {
            // Same flattening and case rules as insertString, for edits that replace a range such
            // as pasting over a selection or JTextField.setText.
            string = string.replace("\r\n", " ").replace("\n", " ").replace("\r", " ");
            if (caseMode == CaseMode.UPPERCASE) {
                fb.replace(offset, length, string.toUpperCase(), attrs);
            } else if (caseMode == CaseMode.LOWERCASE) {
                fb.replace(offset, length, string.toLowerCase(), attrs);
            } else if (caseMode == CaseMode.NO_CASE_MODE) {
                fb.replace(offset, length, string, attrs);
            }
        }
    }

    /**
     * These defaults are also the baseline handed to writeXmlExtras and writeDesignerExtras, so
     * changing them changes what counts as a non-default value there.
     */
    private static final InputType DEFAULT_INPUT_TYPE = InputType.TEXT;
    private static final CaseMode DEFAULT_CASE_MODE = CaseMode.NO_CASE_MODE;

    private InputType inputType = DEFAULT_INPUT_TYPE;
    private boolean editable = true;
    protected String text = "";
    private boolean allowDefaultContextmenu = false;
    private boolean htmlEncodedInputAllowed = false;
    private CaseMode caseMode = DEFAULT_CASE_MODE;
    private String placeHolderText = "";
    /**
     * -1 means no limit; in this class the value is only applied as the HTML input's maxlength
     * attribute.
     */
    private int maxLength = -1;
    /**
     * -1 means no range is pending; select2 fills these when neither a Swing component nor HTML
     * mode exists, and the listener from scheduleSelection consumes and resets them.
     */
    private int selectionStart = -1, selectionEnd = -1;
    /**
     * Set by resetState in the same situation as the pending range and cleared by the same
     * listener.
     */
    private boolean selectAllPending = false;
    /**
     * -1 means no debounce; any value above -1, including 0, switches createHtmlElement to the
     * debounced handler name and writes a debounce attribute.
     */
    private int debounceMillis = -1;

    /**
     * Erzeugt ein neues {@link GuiTextField}
     */
    public GuiTextField() {
        super("textfield");
        setHeightFloor(32);
        setCursor2(DWCursor.Text);

        // Registers both edit-control theme keys so themed styling treats this as an editable text
        // control.
        addThemeStyles(ThemeKey.editControl, ThemeKey.textEditControl);

        // The 2px padding on each side matches the padding in the generated CSS and feeds
        // getHorizontalSpacing and getVerticalSpacing; with the default border of 1 each spacing
        // is 1*2 + 2 + 2 = 6.
        if (J2eeOutput.isJ2eeActive()) {
            // Innenabstände für die J2EE-Ausgabe setzen
            paddingTop = 2;
            paddingLeft = 2;
            paddingBottom = 2;
            paddingRight = 2;
        }
    }

    /**
     * Erzeugt ein neues {@link GuiTextField}
     *
     * @param text Der initial angezeigte Text
     */
    public GuiTextField(String text) {
        // this() runs first so defaults and theme styles are in place before setText normalizes
        // the value and fires a change event; null or empty text leaves the field untouched and
        // fires nothing.
        this();
        setText(text);
    }

    @Override
    public String buildHtml(boolean allowEditing) {
        // Returns the stored text as is, whatever allowEditing says.
        return getText();
    }

    @Override
    public void setErrorState(boolean error) {
        // Non-desktop layouts signal errors by background color, desktop layouts by foreground
        // color.
        if (AppContext.getInstance().isNotDesktopLayout()) {
            applyResponsiveStyle(error);
        } else {
            applyLegacyStyle(error);
        }
    }

    @Override
    public void refreshTooltip() {
        super.refreshTooltip();
        updatePlaceholder();
    }

    /**
     * Setzt den Stil für moderne themenbasierte UI.
     */
    private void applyResponsiveStyle(boolean error) {
        // The error state wins over the enabled state; otherwise the enabled field picks the
        // enabled or disabled text field background.
        if (error) {
            setBackgroundColor2(DesignColor.errorBackground);
        } else if (enabled) {
            setBackgroundColor2(DesignColor.textFieldEnabledBackground);
        } else {
            setBackgroundColor2(DesignColor.textFieldDisabledBackground);
        }
    }

    /**
     * Setzt den Stil für klassische themenbasierte UI.
     */
    private void applyLegacyStyle(boolean error) {
        // Clearing the error reapplies the whole theme to this control, which restores the colors
        // the error color replaced.
        if (error) {
            setForegroundColor(DesignColor.editControlError);
        } else {
            ThemeManager.getInstance().applyTheme(this);
        }
    }

    /**
     * Internes Scripting intern für diese Komponente zurückgeben
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator jsCreator) {
        // Defines the two CSS classes that createHtmlElement and updateStyles switch between, so
        // the class names here must stay in step with those methods.
        CssStyle enabledCss;
        enabledCss = new CssStyle(".guitextfield").
                addProperty("border", "1px solid " + DesignColor.textFieldBorder).
                addProperty("cursor", "text").
                addProperty("padding-top", "2px").
                addProperty("padding-bottom", "2px").
                addProperty("padding-right", "2px").
                addProperty("padding-left", "2px").
                addColorProperty("background-color", DesignColor.textFieldEnabledBackground).
                addColorProperty("color", DesignColor.textFieldEnabledForeground).
                addProperty("-webkit-appearance", "none"). // Unterdrückt das eingebaute Aussehen aus dem Browser
                addProperty("border-radius", "0").
                addProperties(DefaultCssStyles.textSelection);
        cssCreator.addStyle(enabledCss);

        CssStyle disabledCss;
        disabledCss = new CssStyle(".guitextfield_disabled").
                addProperty("border", "1px solid " + DesignColor.textFieldBorder).
                addProperty("cursor", "text").
                addProperty("padding-top", "2px").
                addProperty("padding-bottom", "2px").
                addProperty("padding-right", "2px").
                addProperty("padding-left", "2px").
                addColorProperty("background-color", DesignColor.textFieldDisabledBackground).
                addProperty("-webkit-appearance", "none"). // Unterdrückt das eingebaute Aussehen aus dem Browser
                addProperty("border-radius", "0").
                addColorProperty("color", DesignColor.textFieldDisabledForeground);
        // The text-selection style is added to the disabled class only when abstractEnabledCheck
        // is set.
        if (abstractEnabledCheck) {
            disabledCss = disabledCss.addProperties(DefaultCssStyles.textSelection);
        }
        cssCreator.addStyle(disabledCss);

        // Selection and placeholder colors are registered against the base class name rather than
        // through the CssStyle objects above.
        cssCreator.addSelectionStyle("guitextfield", DesignColor.textFieldSelectionBackground, DesignColor.textFieldSelectionForeground);
        cssCreator.addPlaceholderStyle("guitextfield", DesignColor.textFieldPlaceholderForeground);
    }

    @Override
    public Container getSwingComponent() {
        // Built once and cached; setInputType clears the cache so a switch to or from PASSWORD can
        // build the other Swing class.
        if (swingComponent == null) {
            JTextField swingTextField;

            // je nach Input Typ wird eine JTextField oder JPasswordField verwendet
            if (isPasswordInput()) {
                swingTextField = new JPasswordField() {
                    @Override
                    public JToolTip createToolTip() {
                        return createTooltipWrapper(this);
                    }

                    @Override
                    public Dimension getPreferredSize() {
                        // The preferred size is clamped to the configured bounds, where -1 means
                        // unset: a preferred width of 150 with minimumWidth 200 becomes 200, and
                        // because the maximum is checked after the minimum, a maximum below the
                        // minimum wins.
                        Dimension d = super.getPreferredSize();
                        int width = d.width;
                        int height = d.height;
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
                        // With a background image, layout is skipped and painting goes to
                        // paintBackground instead of the normal Swing painting.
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
            } else {
                swingTextField = new JTextField() {
                    @Override
                    public JToolTip createToolTip() {
                        return createTooltipWrapper(this);
                    }

                    @Override
                    public Dimension getPreferredSize() {
                        // Same clamping as the password variant, e.g. a height of 40 with
                        // maximumHeight 30 becomes 30.
                        Dimension d = super.getPreferredSize();
                        int width = d.width;
                        int height = d.height;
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

                        // Only the plain text variant draws a placeholder; it checks the stored
                        // text rather than the Swing document and draws the translated hint at the
                        // left padding plus 2 on the field's baseline.
                        if (text.isEmpty() && !placeHolderText.isEmpty()) {
                            g.setColor(DesignColor.textFieldPlaceholderForeground.resolveColor());
                            g.drawString(translate2(placeHolderText), getPaddingLeft() + 2, getBaseline(getWidth(), getHeight()));
                        }
                    }
                };
            }
            // The initial text is set before the document filter is installed, so it is not
            // filtered again; it was already case-converted by normalizeText when stored.
            swingTextField.setText(text);
            swingTextField.setEditable(editable);
            // Caret at 0 so a long initial value shows its beginning.
            swingTextField.setCaretPosition(0);
            AbstractDocument doc = (AbstractDocument)swingTextField.getDocument();
            doc.setDocumentFilter(new CaseModeFilter());

            // dem Swing Container grundsätzliche Informationen aus dem AbstractGuiControl übergeben
            applyToContainer(swingTextField);

            SwingEventBinder.addKeyAndMouseListeners(this, swingTextField);
            SwingEventBinder.addTextListeners(this, swingTextField);
            SwingEventBinder.addFocusListeners(this, swingTextField);

            // The cache is assigned only after setup, so code that checks swingComponent for null
            // does not see a half-built field.
            swingComponent = swingTextField;
        }

        return swingComponent;
    }

    @Override
    protected void attachSwingListeners(List<EventListener> listeners) {
        // Before the Swing field exists nothing is attached here; the cast covers both variants
        // because JPasswordField extends JTextField.
        if (swingComponent != null) {
            SwingEventBinder.attachListeners(swingComponent, listeners);
            SwingEventBinder.attachTextListeners((JTextField)swingComponent, listeners);
        }
    }

    @Override
    protected void detachSwingListeners(List<EventListener> listeners) {
        if (swingComponent != null) {
            SwingEventBinder.detachListeners(swingComponent, listeners);
            SwingEventBinder.detachTextListeners((JTextField)swingComponent, listeners);
        }
    }

    @Override
    public void renderHtmlContent(Element2 container, PageScripts scripts, boolean parentSized, boolean floatControl,
                                  boolean coversWholeWindow, GuiWindow currentWindow) {
        // Records this control as window content, registers hotkeys, builds the input element and
        // then adds the shared HTML attributes for the control.
        FrameworkUtils.setWindowContent(currentWindow, this);

        addHotkeyRegistrations(scripts);

        Element2 html = createHtmlElement();
        // When the flag is set, the attribute value written in createHtmlElement is overwritten
        // with the attribute's own name.
        if (allowDefaultContextmenu) {
            html.setAttribute("allowDefaultContextmenu", "allowDefaultContextmenu");
        }

        renderHtmlAttributes(html, null, scripts, parentSized, floatControl, true, coversWholeWindow,
                             hasFixedSize(), currentWindow, "javax.swing.JTextField");

        // Read-only fields show the default cursor instead of the text cursor from the CSS class.
        if (!editable) {
            html.setStyle("cursor", "default");
        }
        html.setAttribute("onselectstart", "dwFrameworkDisableEventBubbling(event);");

        BrowserInfo browser = BrowserInfo.getCurrent();
        // On Internet Explorer the input is wrapped in a span; other browsers and an unknown
        // browser get the input directly.
        if ((browser != null) && browser.isIE()) {
            Element2 spanOut = new Span(true);
            spanOut.addChild(html);
            container.addChild(spanOut);
        } else {
            container.addChild(html);
        }
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copiedControl) {
        // Only these fields and the onChangeEvent listener are carried over; maxLength,
        // debounceMillis and pending selections keep the copy's own values.
        if (copiedControl instanceof GuiTextField) {
            GuiTextField cpy = (GuiTextField)copiedControl;
            cpy.inputType = inputType;
            cpy.editable = editable;
            cpy.text = text;
            cpy.placeHolderText = placeHolderText;
            cpy.htmlEncodedInputAllowed = htmlEncodedInputAllowed;
            cpy.caseMode = caseMode;
            copyEventListener(cpy, "onChangeEvent");
        }
    }

    @Override
    protected void measureHtml() {
        // Sizes the control from the rendered text: e.g. text measuring 100x16 with border 1 and
        // padding 2 gives 106x22.
        GuiSize size = HTMLUtils.getSessionTextDimension(font, text);
        int width = size.getWidth();
        int height = size.getHeight();
        int w = width + getHorizontalSpacing(); // Zusätzlicher Platz für Padding und Border
        int h = height + getVerticalSpacing(); // Zusätzlicher Platz für Padding und Border
        BrowserInfo browser = BrowserInfo.getCurrent();
        // An editable field on Internet Explorer gets 25 extra pixels of width, so the example
        // above becomes 131 wide.
        if (editable && (browser != null) && browser.isIE()) {
            w += 25; // zusätzliche Breite, die der Browser im Eingabefeld benötigt
        }
        contentSize.setSize(w, h);
    }

    @Override
    public int getHorizontalSpacing() {
        // A borderWidth of -1 means unset and counts as 1 pixel on each side.
        return ((borderWidth != -1) ? borderWidth : 1) * 2
               + paddingLeft + paddingRight;
    }

    @Override
    public int getVerticalSpacing() {
        return ((borderWidth != -1) ? borderWidth : 1) * 2
               + paddingTop + paddingBottom;
    }

    @Override
    public void addStaticScripts(String eventTypeStr, List<String> params) {
        // The new field value from the browser is at index 4, so shorter parameter lists are
        // ignored.
        if (params.size() < 5) {
            return;
        }
        // Browser values are taken over only while the field is editable and enabled, so values
        // sent for read-only or disabled fields do not change the stored text.
        if (eventTypeStr.equals("onChangeEvent") && editable && isEnabled()) {
            normalizeText(true, params.get(4));
        }
        if (eventTypeStr.equals("keyReleasedEvent") && editable && isEnabled()) {
            normalizeText(true, params.get(4));
        }
    }

    /**
     * Normalizes and stores a value without touching the Swing field or the DOM; callers push the
     * result themselves. Apart from the copy in onCopyCreated, this is where this class assigns
     * text.
     */
    protected String normalizeText(boolean encodeHtml, String newText) {
        // encodeHtml is true for input from the browser or the Swing field and false for setText,
        // so only user input is passed through stripHtmlWrapper.
        if (encodeHtml && !htmlEncodedInputAllowed) {
            newText = WebTextUtils.stripHtmlWrapper(newText);
        }

        // Case conversion uses the default locale, e.g. "Müller" becomes "MÜLLER" under UPPERCASE.
        if (caseMode == CaseMode.UPPERCASE) {
            newText = newText.toUpperCase();
        } else if (caseMode == CaseMode.LOWERCASE) {
            newText = newText.toLowerCase();
        }

        text = newText;
        return text;
    }

    @Override
    public Hashtable getEventMapping(String uniqueControlId, String eventName, String htmlEventName) {
        Hashtable ht;

        // Only onChangeEvent is mapped, bound to the browser's keyup; any other event name gets
        // null.
        if (eventName.equals("onChangeEvent")) {
            ht = J2eeEventUtils.buildEventData(uniqueControlId, "onChangeEvent", "onkeyup", htmlEventName, new Properties(), "dwAjaxDefaultOnChange");
            return ht;
        }

        return null;
    }

    @Override
    public void refreshControl() {
        // Reads the current Swing value, using getPassword for the password variant, and stores it
        // through the same normalization as browser input; the Swing component must already exist.
        String value = isPasswordInput() ? new String(((JPasswordField)swingComponent).getPassword()) : ((JTextField)swingComponent).getText();
        normalizeText(true, value);
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader context, Element root) {
        // The text is read before caseMode, so setCaseMode then converts the loaded text and
        // updates the outputs.
        if (root.hasAttribute("text")) {
            setText(context.getRawAttribute(root, "text"));
        }
        // inputType takes precedence; the older isPassword attribute is only read when inputType
        // is absent, and an unknown enum name makes valueOf throw IllegalArgumentException.
        if (root.hasAttribute("inputType")) {
            setInputType(InputType.valueOf(context.getAttributeText(root, "inputType")));
        } else if (root.hasAttribute("isPassword")) {
            setPasswordMode(context.getBooleanAttribute(root, "isPassword")); // für Abwärtskompatibilität
        }
        if (root.hasAttribute("caseMode")) {
            setCaseMode(CaseMode.valueOf(context.getAttributeText(root, "caseMode")));
        }
        if (root.hasAttribute("isEditable")) {
            setEditable2(context.getBooleanAttribute(root, "isEditable"));
        }
        if (root.hasAttribute("htmlEncodedInputAllowed")) {
            setHtmlEncodedInputAllowed(context.getBooleanAttribute(root, "htmlEncodedInputAllowed"));
        }
        if (root.hasAttribute("placeHolderText")) {
            setPlaceHolderText(context.getRawAttribute(root, "placeHolderText"));
        }
        if (root.hasAttribute("onChangeEvent")) {
            // The handler is kept as a raw string in the property store so writeXmlExtras and
            // writeDesignerExtras can write it back unchanged.
            ControlPropertyStore.put(this, "onChangeEvent", context.getRawAttribute(root, "onChangeEvent"));
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter context, Document doc, Element root) {
        // Each value is passed with its default; text and placeholder are written raw, matching
        // the raw reads in readXmlExtras.
        context.addAttribute(root, "text", text, "");
        context.setEnumAttribute(root, "inputType", inputType, DEFAULT_INPUT_TYPE);
        context.setEnumAttribute(root, "caseMode", caseMode, DEFAULT_CASE_MODE);
        context.setAttributeIfChanged(root, "isEditable", editable, true);
        context.setAttributeIfChanged(root, "htmlEncodedInputAllowed", htmlEncodedInputAllowed, false);
        context.addAttribute(root, "placeHolderText", placeHolderText, "");
        context.addAttribute(root, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"), "");
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter context) {
        // The generated code calls setEditable, which delegates to setEditable2, the method
        // readXmlExtras uses.
        context.appendNamedProperty(this, "setText", text, "");
        context.appendEnumProperty(this, "setInputType", inputType, DEFAULT_INPUT_TYPE);
        context.appendEnumProperty(this, "setCaseMode", caseMode, DEFAULT_CASE_MODE);
        context.appendBooleanProperty(this, "setEditable", editable, true);
        context.appendBooleanProperty(this, "setHtmlEncodedInputAllowed", htmlEncodedInputAllowed, false);
        context.appendNamedProperty(this, "setPlaceHolderText", placeHolderText, "");
        context.appendEventListener(this, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"));
    }

    /**
     * Builds the input element from the current state; later changes reach the live page only
     * through the setters' HTML writer calls.
     */
    private Element2 createHtmlElement() {
        // Attribute anlegen
        Element2 inHtml = new Input()
                .setAttribute("name", uniqueId)
                .setAttribute("value", text)
                .setAttribute("type", inputType.getHtmlValue())
                .setAttribute("allowDefaultContextmenu", "true")
                .setAttribute("allowsFiringNearestNeighbour", "" + isFireNearestNeighbourAllowed());
        // The placeholder is translated when rendered, and only a non-empty hint is written.
        if (!placeHolderText.isEmpty()) {
            inHtml.setAttribute("placeholder", translate2(placeHolderText));
        }
        if (maxLength != -1) {
            inHtml.setAttribute("maxlength", String.valueOf(maxLength));
        }

        // Design Objekte
        if (isEffectivelyEnabled()) {
            inHtml.setAttribute("class", "guitextfield");
        } else {
            inHtml.setAttribute("class", "guitextfield_disabled");
        }

        // CaseMode
        if (caseMode == CaseMode.UPPERCASE) {
            inHtml.setStyle("text-transform", "uppercase");
        } else if (caseMode == CaseMode.LOWERCASE) {
            inHtml.setStyle("text-transform", "lowercase");
        }

        // Events
        String htmlEventId = getEventHandlerId();

        // A debounce of 0 or more switches to the debounced handler name for all three
        // registrations below.
        String attrName = "dwAjaxDefaultOnChange";
        if (debounceMillis > -1) {
            inHtml.setAttribute("debounce", String.valueOf(debounceMillis));
            attrName = "dwAjaxDefaultOnChangeWithDebounce";
        }

        // With an onChangeEvent listener the server is notified on every keyup; without one only
        // on the browser's change event.
        if (hasEventListener("onChangeEvent")) {
            addEventHandler(inHtml, "onChangeEvent", "onkeyup", uniqueId, htmlEventId, new Properties(), attrName);
        } else {
            addEventHandler(inHtml, "onChangeEvent", "onchange", uniqueId, htmlEventId, new Properties(), attrName);
        }

        // The input event is registered in both cases, so changes that raise no key event are also
        // reported.
        addEventHandler(inHtml, "onChangeEvent", "oninput", uniqueId, htmlEventId, new Properties(), attrName);

        // Adds the handler that records this field as focused.
        J2eeEventUtils.addFocusStoreHandler(this, inHtml);

        // Attribute so setzen, dass keine Edits möglich sind
        if (!editable) {
            inHtml.setAttribute("readonly", "");
        }


        return inHtml;
    }

    @Override
    public List<String> getAdditionalAttributeNames() {
        // onChangeEvent is the one extra attribute, the same name read and written by the XML
        // methods.
        return new ArrayList<>(Arrays.asList("onChangeEvent"));
    }

    /**
     * Diese Property ist standardweise nicht im Designer sichtbar!
     *
     * @return Liefert den angezeigten Text zurück.
     */
    @Override
    @DesignerProperty
    public String getText() {
        return text;
    }

    /**
     * Liefert den gegebenen Wert zurück. Wenn der Wert null ist, dann null. Ansonsten den Wert mit trim() abgeschnitten.
     *
     * @return den entsprechenden String
     */
    public String getTrimmedText() {
        // setText never stores null, so this guards only against a null set directly on the field.
        if (text == null) {
            return null;
        }
        return text.trim();
    }

    /**
     * Diese Property ist standardweise nicht im Designer sichtbar!
     *
     * @param text Der zu anzuzeigende Text
     */
    @Override
    public void setText(final String text) {
        // null is treated as empty; an unchanged value returns early, so no output update and no
        // change event happen.
        String value = text;
        if (value == null) {
            value = "";
        }
        if (this.text.equals(value)) {
            return;
        }

        // Programmatic text is not stripped of HTML but is case-converted, e.g. setText("abc")
        // under UPPERCASE stores "ABC".
        final String newText = normalizeText(false, value);

        // The Swing field is updated on the event dispatch thread; equal text is left alone so a
        // value that came from the field itself does not move its caret.
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    final JTextField tf = (JTextField)swingComponent;
                    if (tf.getText().equals(newText)) {
                        // nichts tun
                    } else {
                        // The caret is kept if it still fits in the new text, otherwise reset:
                        // caret 5 with new text "abc" of length 3 goes to 0.
                        final int caretPos = (tf.getCaretPosition() <= newText.length()) ? tf.getCaretPosition() : 0;
                        try {
                            tf.setText(newText);
                            tf.setCaretPosition(caretPos);
                        } catch (IllegalStateException e) {
                            EventQueue.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    tf.setText(newText);
                                    tf.setCaretPosition(caretPos);
                                }
                            });
                        }
                    }
                }
            });
        }

        // The live DOM gets the normalized value, not the raw argument.
        if (isHtmlMode()) {
            getHtmlWriter().setDomAttribute(uniqueId, "value", this.text);
        }

        // Every actual change fires an onChange event carrying the autoCompletionFlagKey property
        // set to true.
        Map properties = new HashMap<>();
        properties.put(autoCompletionFlagKey, true);
        fireEvent2(EventFactory.createOnChangeEventWithAttributes(eventHandler, uniqueId,
                                                                  properties));
    }

    /**
     * Setzt den angezeigten Hinweis für die Bedienung wenn das Feld leer ist e.g "please insert a name here"
     * Diese Property ist standardweise nicht im Designer sichtbar!
     */
    public void setPlaceHolderText(String placeHolderText) {
        // null means no hint; an unchanged hint skips the DOM update.
        if (placeHolderText == null) {
            placeHolderText = "";
        }
        if (this.placeHolderText.equals(placeHolderText)) {
            return;
        }
        this.placeHolderText = placeHolderText;
        updatePlaceholder();
    }

    /**
     * Only the HTML output is patched here; the Swing field draws the hint itself in
     * paintComponent. refreshTooltip also calls this so the translated hint is written again.
     */
    private void updatePlaceholder() {
        if (isHtmlMode()) {
            if (placeHolderText.isEmpty()) {
                getHtmlWriter().removeDomAttribute(uniqueId, "placeholder");
            } else {
                getHtmlWriter().setDomAttribute(uniqueId, "placeholder", translate2(placeHolderText));
            }
        }
    }

    public GuiTextField asTextField() {
        return this;
    }

    /**
     * Fragt ab, ob dies ein Passwortfeld ist
     *
     * @return true:  Passwort Modus
     * false: kein Passwort Modus
     */
    public boolean isPasswordInput() {
        return inputType == InputType.PASSWORD;
    }

    /**
     * Diese Methode ist nur für Abwärtskompatibilität bis zum expliziten Umstieg! Verwenden Sie {@link #setInputType(InputType)}!
     */
    @Deprecated
    public void setPasswordMode(boolean passwordMode) {
        // false only switches back to TEXT when the field is currently a password field; other
        // input types stay as they are.
        if (passwordMode) {
            setInputType(InputType.PASSWORD);
        } else {
            if (inputType == InputType.PASSWORD) {
                setInputType(InputType.TEXT);
            }
        }
    }

    /**
     * Standardmässig ist der Input{@link InputType } auf "text" gestellt.
     * <br/>
     *
     * @return Den {@link InputType}
     */
    @DesignerProperty
    public InputType getInputType() {
        return inputType;
    }

    /**
     * Setzt den {@link InputType}
     * Diese Property ist standardweise nicht im Designer sichtbar!
     */
    public void setInputType(InputType inputType) {
        // Returns early for the same type so the control is not needlessly removed and re-added.
        if (this.inputType == inputType) {
            return;
        }
        this.inputType = inputType;
        // wenn bereits ein Swing noetig wird, Komponente neu aufbauen lassen
        AbstractGuiControl parent = getParent();
        // Only a control with a parent is removed and re-added so the parent picks up the changed
        // type.
        if (parent != null) {
            parent.removeChildInternal(this, false);
            // Neu erzeugen des inneren Swing Component notwendig
            if (SwingOutputHandler.isSwingActive()) {
                // The cached Swing field is dropped and rebuilt before re-adding, because the
                // password and plain variants are different Swing classes.
                swingComponent = null;
                getSwingComponent();
            }
            parent.addChild2(this);
        }
    }

    /**
     * Setzt den Aktiv-Zustand und passt bei einer Änderung das Styling an.
     *
     * @param state true:  aktiv
     *              false: inaktiv
     */
    @Override
    public boolean updateEnabled(boolean state) {
        // Styles are refreshed only when the superclass reports that the state actually changed.
        if (super.updateEnabled(state)) {
            updateStyles();
            return true;
        }
        return false;
    }

    private void updateStyles() {
        // Styling für Swing
        if (swingComponent != null) {
            // Swing colors come from the look and feel's text field keys rather than DesignColor.
            if (isEffectivelyEnabled()) {
                swingComponent.setBackground(UIManager.getColor("TextField.background"));
            } else {
                swingComponent.setBackground(UIManager.getColor("TextField.disabledBackground"));
            }
            swingComponent.repaint();
        }

        // Styling für HTML
        if (isHtmlMode()) {
            if (isEffectivelyEnabled()) {
                // The class is swapped rather than just added, so both enabled and disabled
                // classes never apply at once.
                getHtmlWriter().removeClass(uniqueId, "guitextfield_disabled");
                getHtmlWriter().addClass(uniqueId, "guitextfield");
            } else {
                getHtmlWriter().removeClass(uniqueId, "guitextfield");
                getHtmlWriter().addClass(uniqueId, "guitextfield_disabled");
            }
        }
    }

    /**
     * Diese Property ist standardweise nicht im Designer sichtbar!
     *
     * @param editable true:  Es sind Eingaben erlaubt
     *                 false: Es sind keine Eingaben erlaubt
     */
    public void setEditable2(boolean editable) {
        // An unchanged value returns early and skips all output updates.
        if (this.editable == editable) {
            return;
        }
        this.editable = editable;

        // Textfeld aktualisieren
        if (swingComponent != null) {
            // Copied to a final local so the Runnable can use it.
            final boolean isEditable = editable;
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    ((JTextField)swingComponent).setEditable(isEditable);
                }
            });
        }

        if (isHtmlMode()) {
            if (editable) {
                getHtmlWriter().removeDomAttribute(uniqueId, "readonly");
            } else {
                // Making the field read-only in the live DOM also sets its cursor style to move.
                getHtmlWriter().setDomAttribute(uniqueId, "readonly", "readonly");
                getHtmlWriter().setStyle(uniqueId, "cursor", "move");
            }
        }

        // Styles are refreshed here only when abstractEnabledCheck is set.
        if (abstractEnabledCheck) {
            updateStyles();
        }
    }

    /**
     * Diese Property ist standardweise nicht im Designer sichtbar!
     *
     * @return true:  Es sind Eingaben erlaubt
     * false: Es sind keine Eingaben erlaubt
     */
    @Override
    @DesignerProperty
    public boolean isAllowedEnabled() {
        // Reports the editable flag, so the allowed-enabled state follows setEditable2.
        return editable;
    }

    /**
     * Legt fest, ob eingebundenes HTML als HTML interpretiert werden soll oder nicht.
     * Sollte in der Regel immer auf false stehen!
     * Diese Property ist standardweise nicht im Designer sichtbar!
     */
    public void setHtmlEncodedInputAllowed(boolean htmlEncodedInputAllowed) {
        // Only stored; it takes effect at the next normalizeText call with encodeHtml set.
        this.htmlEncodedInputAllowed = htmlEncodedInputAllowed;
    }

    @DesignerProperty
    public CaseMode getCaseMode() {
        return caseMode;
    }

    public void setCaseMode(CaseMode caseMode) {
        // An unchanged mode returns early, so the existing text is not converted again.
        if (this.caseMode == caseMode) {
            return;
        }
        this.caseMode = caseMode;
        if (isHtmlMode()) {
            if (caseMode == CaseMode.NO_CASE_MODE) {
                getHtmlWriter().removeStyle(uniqueId, "text-transform");
            } else if (caseMode == CaseMode.UPPERCASE) {
                getHtmlWriter().setStyle(uniqueId, "text-transform", "uppercase");
            } else if (caseMode == CaseMode.LOWERCASE) {
                getHtmlWriter().setStyle(uniqueId, "text-transform", "lowercase");
            }
        }
        // Existing text is converted through setText so the Swing field and DOM are updated and a
        // change event fires; switching to NO_CASE_MODE leaves the text as it is.
        if (caseMode == CaseMode.UPPERCASE) {
            setText(getText().toUpperCase());
        } else if (caseMode == CaseMode.LOWERCASE) {
            setText(getText().toLowerCase());
        }
    }

    @Override
    @DesignerProperty
    public int getMinimumHeight() {
        return super.getMinimumHeight();
    }

    @Override
    @DesignerProperty(stringValue = "200")
    public int getMinimumWidth() {
        return super.getMinimumWidth();
    }

    /**
     * Setzt eine größe in Char-Anzahl
     * Diese Property ist standardweise nicht im Designer sichtbar!
     */
    public void setSizeInChars(int chars) {
        // The minimum width is the average character width times the count, rounded up: 7.5 pixels
        // times 10 chars gives 75.
        setMinimumWidth((int)Math.ceil(FontUtils.getAverageWidth(font) * chars));
    }


    /**
     * Selektiert den gesamten Text.
     * Diese Property ist standardweise nicht im Designer sichtbar!
     */
    @Override
    public void resetState() {
        // A live Swing field is selected directly, a live HTML page through the writer; otherwise
        // the request waits for openedEvent.
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    ((JTextField)swingComponent).selectAll();
                }
            });
        } else {
            if (isHtmlMode()) {
                getHtmlWriter().selectInTextField(uniqueId, true, -1, -1);
            } else {
                // Without Swing or HTML output yet, the request is remembered and applied later.
                selectAllPending = true;
                scheduleSelection();
            }
        }
    }

    /**
     * Selektiert einen Bereich im Text.
     * Diese Property ist standardweise nicht im Designer sichtbar!
     */
    public void select2(final int start, final int end) {
        // Same order as resetState: Swing field first, then live HTML, else remember the range.
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    ((JTextField)swingComponent).select(start, end);
                }
            });
        } else {
            if (isHtmlMode()) {
                getHtmlWriter().selectInTextField(uniqueId, false, start, end);
            } else {
                // Stored until the openedEvent listener applies and resets them.
                selectionStart = start;
                selectionEnd = end;
                scheduleSelection();
            }
        }
    }

    /**
     * Setzt die Cursor-Position am String.
     * Diese Property ist standardweise nicht im Designer sichtbar!
     */
    public void setCaretPosition(int position) {
        // A caret position is an empty selection at that index.
        select2(position, position);
    }

    private void scheduleSelection() {
        // Each call registers a new openedEvent listener; the first one to run resets the pending
        // values, so any later ones find nothing to apply.
        addEventListener(new SingleFireEventListener("openedEvent", this) {
            @Override
            public void onFired(ControlEvent e) {
                // Ich bin sichtbar und kann bearbeitet werden
                if (selectionStart != -1) {
                    // The pending range is applied only in HTML mode; otherwise it is simply
                    // cleared.
                    if (isHtmlMode()) {
                        getHtmlWriter().executeJavascript("dwDomSelectInTextField(document.getElementById('" + uniqueId + "'), false, " +
                                                          selectionStart + ", " + selectionEnd + ");");
                    }
                    selectionStart = -1;
                    selectionEnd = -1;
                }
                if (selectAllPending) {
                    if (isHtmlMode()) {
                        getHtmlWriter().executeJavascript("dwDomSelectInTextField(document.getElementById('" + uniqueId + "'), true, -1, -1);");
                    }
                    selectAllPending = false;
                }
            }
        });
    }

    /**
     * Setzt maximale Anzahl an Zeichen.
     */
    public void setMaxLength(int maxLength) {
        // The value is stored for the next render; in HTML mode the live attribute is updated at
        // once, and -1 removes it.
        this.maxLength = maxLength;
        if (isHtmlMode()) {
            if (maxLength == -1) {
                getHtmlWriter().removeDomAttribute(uniqueId, "maxlength");
            } else {
                getHtmlWriter().setDomAttribute(uniqueId, "maxlength", String.valueOf(maxLength));
            }
        }
    }

    public void clearMaxLength() {
        setMaxLength(-1);
    }

    /**
     * Setzt, dass Eingabe-Aktionen immer auf maximal {@param debounceMillis} Millisekunden-verzögert angewandt werden.
     * Falls während dieser Wartezeit eine erneute Eingabe erfolgt, wird die Wartezeit neu gestartet.
     */
    public void setDebounceMillis(int debounceMillis) {
        // The field keeps the raw value, but the live DOM gets negative values as 0: -5 writes
        // debounce 0 now, while a later render treats -5 as no debounce.
        this.debounceMillis = debounceMillis;
        if (isHtmlMode()) {
            if (debounceMillis < 0) {
                debounceMillis = 0;
            }
            getHtmlWriter().setDomAttribute(uniqueId, "debounce", String.valueOf(debounceMillis));
        }
    }

    @Override
    public AbstractGuiControl getComponent() {
        // The control component is this field itself.
        return asTextField();
    }


    /**
     * @see #setEditable2
     */
    public void setEditable(boolean editable) {
        // Same behavior as setEditable2, which does the work.
        setEditable2(editable);
    }
}
