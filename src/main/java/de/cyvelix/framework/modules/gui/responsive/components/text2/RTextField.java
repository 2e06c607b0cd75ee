/*
 * Server-side model of a Material-style text input whose HTML is a label container holding
 * optional leading and trailing icon images and the input, followed by a helper line for
 * validation messages. At render time it also queues a script that initializes the browser widget
 * with the mask definition from InputMask.getMask. Later changes to text, type, mask, placeholder,
 * readonly or enabled state are sent to the browser through the HTML writer, but only in HTML
 * mode. Browser edits come back through addStaticScripts as "onChangeEvent", which refreshes text,
 * completeness, unmasked text and the empty-mask placeholder. getInputText and onViewerClosed then
 * strip trailing empty-mask characters from that text. The same properties are written to and read
 * from XML and designer code, and copied to other instances in onCopyCreated.
 */
package de.cyvelix.framework.modules.gui.responsive.components.text2;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.AutoCompleteTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.DefaultCssStyles;
import de.cyvelix.framework.modules.gui.output.j2ee.events.J2eeEventUtils;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Image2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Input;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TextNode;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.j2ee.WebTextUtils;

import java.awt.Container;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Textfeld nach Material Schema
 * <p>
 * Das Textfeld kann als Passwortfeld, oder Textfeld genutzt werden.
 */
public class RTextField extends AutoCompleteTextField {

    /**
     * Typbezeichnung des Controls
     */
    public static String TYPE = "rtextfield";

    /**
     * Standardtyp des Textfeldes
     */
    private static final InputType DEFAULT_INPUT_TYPE = InputType.TEXT;

    /**
     * Standardmaske des Textfeldes
     */
    private static final InputMask DEFAULT_MASK = InputMask.EMPTY;

    /**
     * Typ des Textfeldes
     */
    private InputType inputType = DEFAULT_INPUT_TYPE;

    /**
     * Maskendefinition
     */
    private InputMask mask = DEFAULT_MASK;

    /**
     * Text des Textfeldes
     */
    private String text = "";

    /**
     * Platzhaltertext
     */
    private String placeholder = "";

    /**
     * Flag, welches anzeigt ob das Textfeld Text mit Html-Coding annehmen darf (oder ausschließlich Text)
     */
    private boolean supportsHtmlText = false;

    /**
     * Flag, welches anzeigt, ob das Feld eingabetauglich ist, oder nicht (readonly)
     */
    private boolean editable = true;

    /**
     * Zeigt an, ob der Inhalt vollständig ist
     */
    private boolean complete = false;

    /**
     * Ungemasker Text des Textfeldes
     */
    private String unmaskedText = "";

    /**
     * Platzhalter für leere Maske
     */
    private String emptyMask = "";

    /**
     * Leading Icon des Material-Eingabefelds
     */
    private ImageSet leadingIcon = null;

    /**
     * Trailing Icon des Material-Eingabefelds
     */
    private ImageSet trailingIcon = null;

    //-----------------------------------------------------------------------------------------------------------------
    // CSS und Javascript
    //-----------------------------------------------------------------------------------------------------------------

    /**
     * Anfügen des CSS und Javascript-Codes für die Komponente
     *
     * @param creator
     * @param scripts
     */
    public static void getCssAndJavascript(CssCreator creator, JavascriptCreator scripts) {
        // The shared text field styles are added first; the rules below only add colors for the
        // enabled, valid states, leaving disabled and invalid states to the shared styles.
        TextFieldStyles.getCssAndJavascript(creator, scripts);

        // Floating label color for a field that is neither disabled nor invalid uses the
        // placeholder foreground color.
        creator.addStyle(new CssStyle(".mdc-text-field:not(.mdc-text-field--disabled):not(.mdc-text-field--invalid) .mdc-floating-label:not(.mdc-text-field--invalid)")
                .addColorProperty("color", DesignColor.textFieldPlaceholderForeground));
        // Same label color while focused, so focusing does not change the label color.
        creator.addStyle(new CssStyle(".mdc-text-field--focused:not(.mdc-text-field--disabled):not(.mdc-text-field--invalid) .mdc-floating-label:not(.mdc-text-field--invalid)")
                .addColorProperty("color", DesignColor.textFieldPlaceholderForeground));
        // Color of the typed text in the input for an enabled, valid field.
        creator.addStyle(new CssStyle(".mdc-text-field:not(.mdc-text-field--disabled):not(.mdc-text-field--invalid) .mdc-text-field__input:not(.mdc-text-field--invalid)")
                .addColorProperty("color", DesignColor.textFieldEnabledForeground));

        // Text selection styling applies only to inputs without the disabled class.
        creator.addStyle(new CssStyle(".mdc-text-field__input:not(.mdc-text-field--disabled)")
                .addProperties(DefaultCssStyles.textSelection));

        // The outlined variant draws its border in three parts (leading, notch, trailing); each
        // part gets the border color in the enabled, valid state.
        creator.addStyle(new CssStyle(".mdc-text-field--outlined:not(.mdc-text-field--disabled):not(.mdc-text-field--invalid)"
                                              + " .mdc-notched-outline__leading:not(.mdc-text-field--invalid),"
                                              + ".mdc-text-field--outlined:not(.mdc-text-field--disabled):not(.mdc-text-field--invalid)"
                                              + " .mdc-notched-outline__notch:not(.mdc-text-field--invalid),"
                                              + ".mdc-text-field--outlined:not(.mdc-text-field--disabled):not(.mdc-text-field--invalid)"
                                              + " .mdc-notched-outline__trailing:not(.mdc-text-field--invalid)")
                                 .addColorProperty("border-color", DesignColor.textFieldBorder));
        // Hover on an unfocused field sets the same border color for all three outline parts, so
        // hovering does not change the border.
        creator.addStyle(new CssStyle(".mdc-text-field--outlined:not(.mdc-text-field--disabled):not(.mdc-text-field--invalid):not(.mdc-text-field--focused):hover"
                                              + " .mdc-notched-outline .mdc-notched-outline__leading:not(.mdc-text-field--invalid),"
                                              + ".mdc-text-field--outlined:not(.mdc-text-field--disabled):not(.mdc-text-field--invalid):not(.mdc-text-field--focused):hover"
                                              + " .mdc-notched-outline .mdc-notched-outline__notch:not(.mdc-text-field--invalid),"
                                              + ".mdc-text-field--outlined:not(.mdc-text-field--disabled):not(.mdc-text-field--invalid):not(.mdc-text-field--focused):hover"
                                              + " .mdc-notched-outline .mdc-notched-outline__trailing:not(.mdc-text-field--invalid)")
                                 .addColorProperty("border-color", DesignColor.textFieldBorder));
        // The focused state also uses the same border color for all three outline parts.
        creator.addStyle(new CssStyle(".mdc-text-field--outlined:not(.mdc-text-field--disabled):not(.mdc-text-field--invalid).mdc-text-field--focused:not(.mdc-text-field--invalid)"
                                              + " .mdc-notched-outline__leading:not(.mdc-text-field--invalid),"
                                              + ".mdc-text-field--outlined:not(.mdc-text-field--disabled):not(.mdc-text-field--invalid).mdc-text-field--focused:not(.mdc-text-field--invalid)"
                                              + " .mdc-notched-outline__notch:not(.mdc-text-field--invalid),"
                                              + ".mdc-text-field--outlined:not(.mdc-text-field--disabled):not(.mdc-text-field--invalid).mdc-text-field--focused:not(.mdc-text-field--invalid)"
                                              + " .mdc-notched-outline__trailing:not(.mdc-text-field--invalid)")
                                 .addColorProperty("border-color", DesignColor.textFieldBorder));
    }

    /**
     * Konstruktor. Das Textfeld benötigt immer einen Text und einen zusätzlichen Platzhalter
     *
     * @param text
     * @param placeholder
     */
    public RTextField(String text, String placeholder) {
        // The control type "rtextfield" registered here is the one onCopyCreated checks before
        // casting a copy target.
        super(TYPE);
        this.text = text;
        // Until the browser reports an "unmasked" parameter, the unmasked text is simply the
        // initial text.
        this.unmaskedText = text;
        this.placeholder = placeholder;
        addThemeStyles(ThemeKey.editControl,
                       ThemeKey.textEditControl,
                       ThemeKey.rtextFieldInput);
        // On closing, the browser-side widget for this id is torn down; without HTML mode there is
        // no writer and nothing to destroy.
        addEventListener(new BaseEventListener("closingEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                if (isHtmlMode()) {
                    getHtmlWriter().executeJavascript("dwFrameworkDestroyResponsiveTextfield('" + uniqueId + "');");
                }
            }
        });
    }

    /**
     * Konstruktor. Das Textfeld benötigt immer einen Text und einen zusätzlichen Platzhalter
     *
     * @param text
     * @param placeholder
     */
    public RTextField(String text, String placeholder, String emptyMaskPlaceholder, InputType inputType) {
        // Delegates to the three-argument constructor, which in turn calls the two-argument one,
        // so theme styles and the closing listener are set up before the input type is assigned.
        this(text, placeholder, emptyMaskPlaceholder);
        this.inputType = inputType;
    }

    /**
     * Konstruktor. Das Textfeld benötigt immer einen Text und einen zusätzlichen Platzhalter
     *
     * @param text
     * @param placeholder
     */
    public RTextField(String text, String placeholder, String emptyMaskPlaceholder) {
        this(text, placeholder);
        // This placeholder string is what stripEmptyMask compares against character by character.
        this.emptyMask = emptyMaskPlaceholder;
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Initialisierung des Textfeldes
    //-----------------------------------------------------------------------------------------------------------------

    /**
     * Das Textfeld benötigt keine SwingKomponenete, wird deshalb überschrieben
     *
     * @return
     */
    @Override
    public Container getSwingComponent() {
        // not supported
        return null;
    }

    @Override
    public void renderHtmlContent(Element2 parentElement, PageScripts scripts, boolean isSSe,
                                  boolean isWebtopRefresh, boolean sseReuseExistingElement, GuiWindow parentFrame) {
        // Registers this control as content of the parent window before any HTML is built.
        FrameworkUtils.setWindowContent(parentFrame, this);

        Element2 htmlInputElement = buildInputElement();
        // Common attributes are applied to the label container built above, not to the inner input
        // element.
        renderHtmlAttributes(htmlInputElement, null, scripts, isSSe,
                             isWebtopRefresh, true, sseReuseExistingElement, hasFixedSize(), parentFrame, TYPE);
        parentElement.addChild(htmlInputElement);

        Element2 helperLine = buildHelperLine();
        // The helper line is added as a sibling after the label, inside the same parent element.
        parentElement.addChild(helperLine);

        // The definition is taken from the mask object at render time, so a mask set before
        // rendering reaches the browser through the init script.
        String mask = this.mask.getMask();
        // If the definition ends with '}', the text before the last brace gets ", showMaskOnHover:
        // false}" appended. For a PatternMask "99/99" the definition ending in "partialSearchMask:
        // true}" becomes "... partialSearchMask: true, showMaskOnHover: false}".
        if (StringUtil.endsWithChar(mask, '}', false)) {
            // Anzeige der Maske beim Überfahren mit der Maus deaktivieren
            String newMask = StringUtil.substringBeforeLastText(mask, "}");
            newMask += ", showMaskOnHover: false}";
            mask = newMask;
        }

        // The EMPTY mask yields "", which does not end with '}'. It is passed as the literal '' so
        // the generated call still has a valid second argument.
        String initMask = mask.isEmpty() ? "''" : mask;

        scripts.addInitCode("dwFrameworkInitResponsiveTextfield('" + uniqueId + "', " + initMask + ");");
        // The disabled state is sent after initialization only when the field starts disabled; the
        // passed flag is then true.
        if (!isEnabled()) {
            scripts.addInitCode("dwFrameworkDisableResponsiveTextfield('" + uniqueId + "', " + !isEnabled() + ");");
        }
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copyTarget) {
        // Only targets of the same control type receive this field's state, so the cast below is
        // guarded.
        if (!copyTarget.isType(TYPE)) {
            return;
        }
        RTextField copy = (RTextField)copyTarget;
        copy.inputType = this.inputType;
        // EmptyMask.copy returns the shared EMPTY instance, while PatternMask.copy creates a new
        // mask with the same pattern.
        copy.mask = this.mask.copy();
        copy.editable = this.editable;
        copy.text = this.text;
        copy.placeholder = this.placeholder;
        copy.supportsHtmlText = this.supportsHtmlText;
        // Kopiere die Change-Listener
        copyEventListenersTo(copy, "onChangeEvent");
    }


    @Override
    protected void measureHtml() {
        // The height comes from the current text alone, and the width is at least that of the
        // reference string below.
        final GuiSize lateralTextSize = HTMLUtils.getSessionTextDimension(font, text);

        // A reference string built by StringUtil.fixLength from '2' and 20 gives a minimum width,
        // so short or empty text does not shrink the field.
        final String maxLenghtString = StringUtil.fixLength("", '2', 20);
        final GuiSize lateralMaxTextSize = HTMLUtils.getSessionTextDimension(font, maxLenghtString);

        // Example: text 50px wide, reference 120px, horizontal spacing 10 gives 120 + 10 + 28 =
        // 158, or 183 in Internet Explorer.
        int lateralMaxTextWidth = Math.max(lateralTextSize.getWidth(), lateralMaxTextSize.getWidth());
        int lateralMaxTextHeight = lateralTextSize.getHeight();

        int width = lateralMaxTextWidth + getHorizontalSpacing();
        int height = lateralMaxTextHeight + getVerticalSpacing();
        BrowserInfo bi = BrowserInfo.currentInstance();
        if (bi != null && bi.isIE()) {
            // Zusätzlicher Platz für den IE
            width += 25;
        }

        // A fixed 28 pixels is added in every browser, after the IE-only addition.
        width += 28;
        contentSize.setSize(width, height);
    }

    /**
     * Left empty, so the base class applies no padding styles to the input; the only padding is
     * the fixed 6px left padding set in buildInputElement.
     */
    @Override
    protected void applyPaddingStyle(Element2 htmlInputElement) {

    }

    /**
     * All padding setters here ignore their arguments, so padding set through the control API has
     * no effect on this field.
     */
    @Override
    public void setPaddingTop(final int paddingTop) {

    }

    @Override
    public void setPaddingLeft(final int paddingLeft) {

    }

    @Override
    public void setPaddingRight(final int paddingRight) {

    }

    @Override
    public void setPaddingBottom(final int paddingBottom) {

    }

    @Override
    public void setPaddingAll(final int paddingPx) {

    }

    @Override
    public void setPaddingSides(final int top, final int right, final int bottom, final int left) {

    }

    /**
     * Kept as a no-op; property setters push their own DOM updates instead.
     */
    @Override
    @Deprecated
    public void refreshControl() {
    }

    //------------------------------------------------------------------------------------------------------------------
    // Eventbehandlung
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public void addStaticScripts(String eventType, List<String> arguments) {
        // Only change events carry data. Index 4 of the arguments is the field text, and index 3
        // is the parameter string parsed below.
        if (eventType.equals("onChangeEvent")) {
            // Input is ignored while the field is readonly or disabled, so the server-side text
            // stays unchanged in those states.
            if (editable && isEnabled()) {
                // The text goes through unescapeText, which strips an HTML wrapper unless HTML
                // text is allowed.
                text = unescapeText(arguments.get(4));
                Properties eventParameters = J2eeEventUtils.parseEventParameters(arguments.get(3));
                // Each parameter overwrites its field only when present; a missing parameter
                // leaves the previous value in place.
                if (eventParameters.containsKey("complete")) {
                    complete = StringUtil.isTruthy(eventParameters.getProperty("complete"));
                }
                if (eventParameters.containsKey("unmasked")) {
                    unmaskedText = eventParameters.getProperty("unmasked");
                }
                if (eventParameters.containsKey("emptymask")) {
                    emptyMask = eventParameters.getProperty("emptymask");
                }
            }
        }
    }

    @Override
    public Hashtable getEventMapping(String baseEventName, String eventValue, String eventParams) {
        // No event mapping is provided for this control; null is returned for every event name.
        return null;
    }

    //------------------------------------------------------------------------------------------------------------------
    // XML IO
    //------------------------------------------------------------------------------------------------------------------

    @Override
    protected void readXmlExtras(GuiXmlLoader xmlLoader, Element element) {
        // Each attribute is applied only when present and goes through the public setter, so
        // setText also fires an onChange event during loading.
        if (element.hasAttribute("text")) {
            setText(xmlLoader.getRawAttribute(element, "text"));
        }
        if (element.hasAttribute("inputType")) {
            // InputType.valueOf throws IllegalArgumentException when the stored name is not
            // PASSWORD or TEXT.
            setInputType(InputType.valueOf(xmlLoader.getAttributeText(element, "inputType")));
        }
        if (element.hasAttribute("isEditable")) {
            setEditable(xmlLoader.getBooleanAttribute(element, "isEditable"));
        }
        if (element.hasAttribute("supportsHtmlText")) {
            setSupportsHtmlText(xmlLoader.getBooleanAttribute(element, "supportsHtmlText"));
        }
        if (element.hasAttribute("placeHolderText")) {
            setPlaceholder(xmlLoader.getRawAttribute(element, "placeHolderText"));
        }
        if (element.hasAttribute("onChangeEvent")) {
            // The handler reference is kept raw in the property store, the same place
            // writeXmlExtras and writeDesignerExtras read it from.
            ControlPropertyStore.put(this, "onChangeEvent", xmlLoader.getRawAttribute(element, "onChangeEvent"));
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter writer, Document document, Element element) {
        // The attribute names must match those read in readXmlExtras; the last argument of each
        // call is the default value.
        writer.addAttribute(element, "text", text, "");
        writer.setEnumAttribute(element, "inputType", inputType, DEFAULT_INPUT_TYPE);
        writer.setAttributeIfChanged(element, "isEditable", editable, true);
        writer.setAttributeIfChanged(element, "supportsHtmlText", supportsHtmlText, false);
        writer.addAttribute(element, "placeHolderText", placeholder, "");
        writer.addAttribute(element, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"), "");
    }

    //------------------------------------------------------------------------------------------------------------------
    // Designer IO
    //------------------------------------------------------------------------------------------------------------------

    @Override
    protected void writeDesignerExtras(GuiCodeWriter codeWriter) {
        // The same six properties are emitted as setter calls, with the same defaults used for
        // XML.
        codeWriter.appendNamedProperty(this, "setText", text, "");
        codeWriter.appendEnumProperty(this, "setInputType", inputType, DEFAULT_INPUT_TYPE);
        codeWriter.appendBooleanProperty(this, "setEditable", editable, true);
        codeWriter.appendBooleanProperty(this, "setSupportsHtmlText", supportsHtmlText, false);
        codeWriter.appendNamedProperty(this, "setPlaceholder", placeholder, "");
        codeWriter.appendEventListener(this, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"));
    }

    //------------------------------------------------------------------------------------------------------------------
    // Hilfsfunktionen
    //------------------------------------------------------------------------------------------------------------------
    @Override
    protected void detachSwingListeners(List<EventListener> listeners) {
        // nicht notwendig
    }

    /**
     * Nothing to attach, because getSwingComponent returns null for this control.
     */
    @Override
    protected void attachSwingListeners(List<EventListener> listeners) {
        // nicht notwendig
    }

    /**
     * When HTML text is not allowed, the incoming browser value goes through
     * WebTextUtils.stripHtmlWrapper; otherwise it is returned unchanged.
     */
    private String unescapeText(String text) {
        String unescapedText = text;
        if (!supportsHtmlText) {
            unescapedText = WebTextUtils.stripHtmlWrapper(text);
        }
        return unescapedText;
    }

    //------------------------------------------------------------------------------------------------------------------
    // Ab hier API-Funktionen
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Erlaubt es HTML Strukturen im Textfeld anzuzeigen (wird per Default unterdrückt)
     *
     * @param supportsHtmlText
     */
    public void setSupportsHtmlText(boolean supportsHtmlText) {
        // Affects only how later browser change events are processed; nothing is sent to the
        // browser.
        this.supportsHtmlText = supportsHtmlText;
    }

    /**
     * Returns this instance; getControl and getComponent both go through here or return the same
     * object.
     */
    public RTextField asTextField() {
        return this;
    }

    /**
     * No-op; the view is updated directly by the setters.
     */
    @Override
    public void updateView() {
    }

    @Override
    public String getText() {
        return text;
    }

    public String getEmptyMask() {
        return emptyMask;
    }

    /**
     * Sets both text and unmasked text to the given value, because a value set on the server
     * carries no separate mask information.
     */
    @Override
    public void setText(String text) {
        this.text = text;
        this.unmaskedText = text;
        if (isHtmlMode()) {
            // The DOM value is set on the inner "_input" element, not on the label container that
            // carries uniqueId.
            getHtmlWriter().setDomAttribute(uniqueId + "_input", "value", text);
        }
        // The change event is fired on every call, even when the text is unchanged and even
        // outside HTML mode.
        fireEvent2(EventFactory.createOnChangeEvent(eventHandler, uniqueId));
    }

    /**
     * Entmaskierter Text, definierte Formatierung der Maske wird hier abgeschaltet ("12/______" => "12/")
     *
     * @return
     */
    @Override
    public String getInputText() {
        // Trailing characters that match the empty-mask placeholder are removed; see
        // stripEmptyMask for the exact rule.
        String stripedMask = stripEmptyMask(getText());
        return stripedMask;
    }

    /**
     * Überträgt den aktuellen Wert des Textfeldes (ohne leere Maskenzeichen) an die Datenquelle
     */
    @Override
    public void onViewerClosed() {
        // Empty text is never passed on; other text reaches the data source with trailing
        // empty-mask characters removed.
        if (!getText().isEmpty() && (dataSource != null)) {
            dataSource.addValue(stripEmptyMask(getText()), true);
        }
    }

    /**
     * Selektiert den gesamten Text im Eingabefeld (wie {@link de.cyvelix.framework.modules.gui.controls.GuiTextField#resetState()}).
     * Ohne Browser-Darstellung gibt es nichts zu selektieren.
     */
    @Override
    public void resetState() {
        if (isHtmlMode()) {
            // Passing true with -1 and -1 selects the whole content of the inner input element.
            getHtmlWriter().selectInTextField(uniqueId + "_input", true, -1, -1);
        }
    }

    /**
     * private Funktion die einen anliegenden Text über eine ggfs. anliegende Feld-Maske entmaskiert
     *
     * @param currentText
     * @return
     */
    private String stripEmptyMask(String currentText) {
        // Removes characters from the end of the text as long as each one equals the placeholder
        // character at the same index. Text longer than the placeholder, or an empty placeholder,
        // leaves the text unchanged.
        StringBuilder stripedMask = new StringBuilder(currentText);
        if (StringUtil.allNonEmpty(emptyMask)) {
            if (stripedMask.length() <= emptyMask.length()) {
                while (stripedMask.length() > 0) {
                    // Example: placeholder "__/__" and text "12/__" lose '_', '_' and then '/'
                    // (which matches index 2), leaving "12". At '2' versus '_' the loop stops.
                    // Text equal to the placeholder ends up as "".
                    if (stripedMask.charAt((stripedMask.length() - 1)) == emptyMask.charAt(stripedMask.length() - 1)) {
                        stripedMask.deleteCharAt(stripedMask.length() - 1);
                    } else {
                        break;
                    }
                }
            }
        }
        return stripedMask.toString();
    }

    /**
     * Liefert den ungemaskerten Text des Textfeldes
     *
     * @return
     */
    public String getUnmaskedText() {
        // Reflects the last "unmasked" value reported by the browser or the last setText call,
        // whichever came later.
        return unmaskedText;
    }

    /**
     * Liefert die Maskendefinition
     *
     * @return
     */
    public InputMask getMask() {
        return mask;
    }

    /**
     * Setzt eine Eingabemaske / ein Pattern für das Textfeld
     *
     * @param mask
     */
    public void setMask(InputMask mask) {
        // A null mask is normalized to the shared EMPTY mask, so this field never holds null.
        if (mask == null) {
            mask = InputMask.EMPTY;
        }
        // Equality compares the built definition strings, so a new PatternMask with the same
        // pattern leaves the mask unchanged and sends nothing.
        if (this.mask.equals(mask)) {
            return;
        }

        this.mask = mask;

        if (isHtmlMode()) {
            // The live update passes the definition as built by the mask, without the
            // showMaskOnHover addition made in renderHtmlContent.
            getHtmlWriter().executeJavascript("Inputmask(" + mask.getMask() + ").mask($('" + uniqueId + "_input'));");
        }
    }

    /**
     * Setzt den Typ des Textfeldes. Damit kann dieses Textfeld entweder für Passwörter oder als Text verwendet werden.
     *
     * @param inputType
     */
    public void setInputType(InputType inputType) {
        // Unchanged types send nothing; otherwise only the DOM type attribute of the inner input
        // is switched.
        if (this.inputType == inputType) {
            return;
        }
        this.inputType = inputType;
        if (isHtmlMode()) {
            getHtmlWriter().setDomAttribute(uniqueId + "_input", "type", inputType.htmlType);
        }
    }

    @Override
    public boolean isAllowedEnabled() {
        // The allowed-enabled state follows the editable flag.
        return editable;
    }

    /**
     * Setzt, ob sich der Inhalt des Textfeldes verändern lässt (readonly).
     *
     * @param editable
     */
    public void setEditable(final boolean editable) {
        if (this.editable == editable) {
            return;
        }

        this.editable = editable;

        // Readonly is toggled by adding or removing the DOM attribute on the inner input.
        if (isHtmlMode()) {
            if (editable) {
                getHtmlWriter().removeDomAttribute(uniqueId + "_input", "readonly");
            } else {
                getHtmlWriter().setDomAttribute(uniqueId + "_input", "readonly", "readonly");
            }
        }
    }

    @Override
    public boolean updateEnabled(boolean enabled) {
        // Returns false when the base class reports no change, so no script is sent in that case.
        if (!super.updateEnabled(enabled)) {
            return false;
        }
        if (isHtmlMode()) {
            // The second argument is true when the field is now disabled, matching the call made
            // at render time.
            getHtmlWriter().executeJavascript("dwFrameworkDisableResponsiveTextfield('" + uniqueId + "', " + !isEnabled() + ");");
        }
        return true;
    }

    /**
     * Setzt den Platzhaltertext des Textfeldes
     *
     * @param placeholder
     */
    public void setPlaceholder(String placeholder) {
        // A null placeholder is treated as "", so the equals check below never meets null.
        if (placeholder == null) {
            placeholder = "";
        }
        if (this.placeholder.equals(placeholder)) {
            return;
        }
        this.placeholder = placeholder;
        if (isHtmlMode()) {
            // Für das Javascript-Stringliteral maskieren
            String escapedPlaceholder = placeholder.replace("\\", "\\\\").replace("'", "\\'");
            getHtmlWriter().executeJavascript("dwFrameworkSetPlaceholderOnResponsiveTextfield('" + uniqueId + "', '" + escapedPlaceholder + "');");
        }
    }


    //------------------------------------------------------------------------------------------------------------------
    // Unterfunktionen für das Rendering
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Erstellt das Label-Element welches den Container bildet
     *
     * @return
     */
    private Element2 buildInputElement() {
        // The label element is the container whose id is uniqueId; the inner input uses uniqueId +
        // "_input".
        Element2 div = new Element2("label", false);
        div.setAttribute("id", uniqueId);
        List<String> classes = new ArrayList<>();
        classes.add("mdc-text-field");
        classes.add("mdc-text-field--no-label");
        div.setAttribute("class", StringUtil.join(classes, " "))
                .setStyle("padding-left", "6px");

        // Icon classes are appended to the class string joined above, so both icon classes can be
        // present at once.
        if (leadingIcon != null) {
            div.setAttribute("class", div.getAttribute("class") + " mdc-text-field--with-leading-icon");
        }

        if (trailingIcon != null) {
            div.setAttribute("class", div.getAttribute("class") + " mdc-text-field--with-trailing-icon");
        }

        if (leadingIcon != null) {
            Element2 iconElement = new Image2(leadingIcon.getFirstStyle());
            iconElement.setAttribute("id", uniqueId + "_leading_icon");
            // The icon acts as a button only when a listener for the custom leading-image event
            // exists; the click then fires 'LEADING_IMAGE_CLICK' through the event handler.
            if (hasEventListener("__custom_LEADING_IMAGE_CLICK")) {
                iconElement.setAttribute("role", "button");
                iconElement.setAttribute("tabindex", "0");
                iconElement.addPropertyRaw("onclick", "dwAjaxFireCustomEvent('" + getEventHandlerId() + "', '" + getEventHandlerId() + "', 'LEADING_IMAGE_CLICK', '', true);");
            }
            iconElement.setAttribute("aria-hidden", "true");
            iconElement.setAttribute("class", "mdc-text-field__icon mdc-text-field__icon--leading");
            div.addChild(iconElement);
        }

        // The "_input" id is the one setText, setInputType, setEditable, setMask and resetState
        // target.
        Element2 input = new Input(uniqueId + "_input", text, inputType.htmlType);
        input.setAttribute("id", uniqueId + "_input");
        input.setAttribute("class", "mdc-text-field__input");
        input.setAttribute("allowDefaultContextmenu", "true");
        input.setStyle("margin", "auto");
        // Both ARIA references point to the helper text id built in buildHelperLine.
        input.setAttribute("aria-controls", uniqueId + "_helper");
        input.setAttribute("aria-describedby", uniqueId + "_helper");
        input.setAttribute("onselectstart", "dwFrameworkDisableEventBubbling(event);");
        div.addChild(input);

        if (trailingIcon != null) {
            Element2 iconElement = new Image2(trailingIcon.getFirstStyle());
            iconElement.setAttribute("id", uniqueId + "_trailing_icon");
            // Same pattern as the leading icon, but for the custom trailing-image event and with
            // tabindex 1.
            if (hasEventListener("__custom_TRAILING_IMAGE_CLICK")) {
                iconElement.setAttribute("role", "button");
                iconElement.setAttribute("tabindex", "1");
                iconElement.addPropertyRaw("onclick", "dwAjaxFireCustomEvent('" + getEventHandlerId() + "', '" + getEventHandlerId() + "', 'TRAILING_IMAGE_CLICK', '', true);");
            }
            iconElement.setAttribute("aria-hidden", "true");
            iconElement.setAttribute("class", "mdc-text-field__icon mdc-text-field__icon--trailing");
            div.addChild(iconElement);
        }

        // The placeholder is set after the children are added; the element is already attached, so
        // it still appears in the output.
        input.setAttribute("placeholder", placeholder);
        return div;
    }

    /**
     * Baut die Hilfszeile für Validierungsmeldungen
     *
     * @return
     */
    private Element2 buildHelperLine() {
        // The helper text carries the id uniqueId + "_helper", which the input's ARIA attributes
        // refer to, and a translated message.
        Element2 div = new Div();
        div.setAttribute("class", "mdc-text-field-helper-line");
        div.addChild(new Div()
                             .setAttribute("class", "mdc-text-field-helper-text mdc-text-field-helper-text--validation-msg")
                             .setAttribute("id", uniqueId + "_helper")
                             .setAttribute("aria-hidden", "true")
                             .addChild(new TextNode(Translator.translate("!!Fehler"))));

        return div;
    }

    @Override
    public AbstractGuiControl getControl() {
        // getControl and getComponent both return this field itself.
        return this.asTextField();
    }

    @Override
    public AbstractGuiControl getComponent() {
        return asTextField();
    }

    //------------------------------------------------------------------------------------------------------------------
    // Enums
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Typen für das Eingabefeld
     */
    public enum InputType {

        /**
         * Each constant holds the HTML value of the input's type attribute, used at render time
         * and by setInputType.
         */
        PASSWORD("password"), TEXT("text");
        private final String htmlType;

        InputType(String htmlType) {
            this.htmlType = htmlType;
        }
    }
}
