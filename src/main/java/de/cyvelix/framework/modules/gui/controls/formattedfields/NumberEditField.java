/*
 * Numeric input control that keeps its value as a Decimal and shows it either as a Swing
 * JFormattedTextField or as an HTML input element. The number format comes from the active
 * configuration: a custom configuration when one is set, otherwise a base configuration derived
 * from the numeric type. The setters for digits, separator and type edit one of these, then
 * reapply the formatter and refresh the HTML value attribute. User edits reach the value field
 * through a property listener on the Swing field's "value" property, or through addStaticScripts
 * for browser events. Change events pass through fireEvent2, which drops them when the effective
 * value equals lastValue.
 */
package de.cyvelix.framework.modules.gui.controls.formattedfields;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.formattedfields.NumberFormatConfiguration.NumericType;
import de.cyvelix.framework.modules.gui.controls.misc.DWHorizontalAlignment;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Input;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Span;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.math.Decimal;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.j2ee.events.J2eeEventUtils;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Editierfeld, das nur Zahlen entgegennimmt.
 * Die Darstellung und Formatierung kann über {@link NumberFormatConfiguration} festgelegt werden (Spracheinstellung, ganze/Dezimalzahlen, usw).
 */
public class NumberEditField extends AbstractGuiControl {

    /**
     * Identifier für {@link NumberEditField}
     */
    public static String TYPE = "numberedit";
    /**
     * Shared fallback for every instance. getDecimalValue reports it when value is null and
     * nullIfEmpty is off, and the XML and designer writers receive it as the default for the
     * "value" property.
     */
    protected static Decimal defaultValue = new Decimal("0");
    protected static DWHorizontalAlignment defaultAlignment = DWHorizontalAlignment.LEFT;
    protected static boolean defaultEditable = true;
    protected static boolean defaultAllowsInvalid = false;
    protected static boolean defaultNullIfEmpty = false;
    protected static NumericType defaultNumericType = NumericType.INT;
    /**
     * Built from numericType and the current language. getActiveConfiguration uses it whenever
     * customConfiguration is null.
     */
    protected NumberFormatConfiguration baseConfiguration;
    /**
     * Set only for the CUSTOM type or by setConfiguration. When non-null it takes precedence over
     * baseConfiguration, so the digit and separator setters must write to it instead.
     */
    protected NumberFormatConfiguration customConfiguration;
    /**
     * Null means the field is empty. Readers usually go through getDecimalValue, which turns null
     * into defaultValue unless nullIfEmpty is set.
     */
    protected Decimal value;
    protected DWHorizontalAlignment horizontalAlignment;
    protected boolean editable;
    protected NumericType numericType;
    protected boolean allowsInvalid;
    protected boolean nullIfEmpty;

    /**
     * Created lazily by createFormatter and then reused. The same instance fills all four slots of
     * the Swing formatter factory.
     */
    protected NumberFormatter formatter = null;
    /**
     * Last effective value passed on with an onChangeEvent. Because it starts at zero, a first
     * setValue with 0 produces no change event.
     */
    protected Decimal lastValue = new Decimal(0);
    /**
     * Text, der angezeigt wird, wenn das Eingabefeld leer ist.
     */
    private String placeholderText = "";
    /**
     * -1 means no debounce attribute in HTML. Any value of 0 or more makes createHtmlField use the
     * debouncing change handler.
     */
    private int debounceMillis = -1;
    /**
     * -1 means no maxlength attribute is rendered or kept in the DOM.
     */
    private int maxLength = -1;

    /**
     * Erzeugt ein neues nummerisches Eingabefeld
     */
    public NumberEditField() {
        // Integer field with default settings. Unlike the other constructors, it leaves value at
        // defaultValue without calling setValue.
        super(TYPE);
        this.baseConfiguration = NumberFormatConfiguration.forInteger();
        this.customConfiguration = null;
        this.value = defaultValue;
        this.horizontalAlignment = defaultAlignment;
        this.editable = defaultEditable;
        this.numericType = defaultNumericType;
        this.allowsInvalid = defaultAllowsInvalid;
        this.nullIfEmpty = defaultNullIfEmpty;

        setHeightFloor(32);

        addThemeStyles(ThemeKey.editControl);
        // Under J2EE output the padding is 2 on each side. This feeds getHorizontalSpacing and
        // getVerticalSpacing, e.g. a default 1px border gives 2*1 + 2 + 2 = 6.
        if (J2eeOutput.isJ2eeActive()) {
            paddingTop = 2;
            paddingLeft = 2;
            paddingBottom = 2;
            paddingRight = 2;
        }
    }

    /**
     * Erzeugt ein neues nummerisches Eingabefeld
     *
     * @param numericType Typ des Felds
     */
    public NumberEditField(NumericType numericType) {
        // Starts from defaultValue with the given type.
        this(defaultValue, numericType);
    }

    /**
     * Erzeugt ein neues nummerisches Eingabefeld
     *
     * @param value       Standardwert
     * @param numericType Typ des Feldes
     */
    public NumberEditField(Decimal value, NumericType numericType) {
        // Every field first gets its default. numericType and baseConfiguration are then replaced
        // before setValue runs, so getFieldValue and getText4 inside setValue already see the
        // type's fraction digits.
        super(TYPE);
        this.baseConfiguration = NumberFormatConfiguration.forInteger();
        this.customConfiguration = null;
        this.value = defaultValue;
        this.horizontalAlignment = defaultAlignment;
        this.editable = defaultEditable;
        this.numericType = defaultNumericType;
        this.allowsInvalid = defaultAllowsInvalid;
        this.nullIfEmpty = defaultNullIfEmpty;

        setHeightFloor(32);

        this.numericType = numericType;
        // The format depends on both the type and the language active at construction.
        // refreshTooltip later re-reads only the decimal separator.
        this.baseConfiguration = NumberFormatConfiguration.forType(numericType, Translator.getCurrentLanguage());
        setValue(value);
    }

    /**
     * Interner Konstruktor für untertypen, der zusätzlich den Elementnamen mitgeben muss
     *
     * @param type        im Normalfall {@link #TYPE} oder von diesem Element erbende Klassen
     * @param value       Standardwert
     * @param numericType Typ des Feldes
     */
    protected NumberEditField(String type, Decimal value, NumericType numericType) {
        // Same setup as the public constructor, but the type string goes to the superclass.
        // onCopyCreated still copies settings only when the copy reports TYPE.
        super(type);
        this.baseConfiguration = NumberFormatConfiguration.forInteger();
        this.customConfiguration = null;
        this.value = defaultValue;
        this.horizontalAlignment = defaultAlignment;
        this.editable = defaultEditable;
        this.numericType = defaultNumericType;
        this.allowsInvalid = defaultAllowsInvalid;
        this.nullIfEmpty = defaultNullIfEmpty;

        setHeightFloor(32);

        this.numericType = numericType;
        this.baseConfiguration = NumberFormatConfiguration.forType(numericType, Translator.getCurrentLanguage());
        setValue(value);
    }

    @Override
    public String buildHtml(boolean excludeReferenceSyntax) {
        // Returns just the formatted value text from getText4 (empty when value is null), not
        // input markup. renderHtmlContent builds the actual element.
        return getText4();
    }

    /**
     * Adds no CSS or JavaScript of its own.
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator javascriptCreator) {
    }

    @Override
    public Container getSwingComponent() {
        // Built once, on first request, and cached in swingComponent. Later calls return the same
        // field with its listeners already attached.
        if (swingComponent == null) {

            JFormattedTextField formattedField = new JFormattedTextField() {

                @Override
                public JToolTip createToolTip() {
                    return createTooltipWrapper(this);
                }

                @Override
                public Dimension getPreferredSize() {
                    // Clamps the Swing preferred size between the configured minimum and maximum,
                    // where -1 leaves a side unbounded. The maximum is applied last and wins: a
                    // preferred width of 40 with minimumWidth 60 and maximumWidth 50 ends at 50.
                    Dimension dim = super.getPreferredSize();
                    int prefWidth = dim.width;
                    int prefHeight = dim.height;
                    if (minimumWidth != -1 && prefWidth < minimumWidth) {
                        prefWidth = minimumWidth;
                    }

                    if (minimumHeight != -1 && prefHeight < minimumHeight) {
                        prefHeight = minimumHeight;
                    }

                    if (maximumWidth != -1 && prefWidth > maximumWidth) {
                        prefWidth = maximumWidth;
                    }

                    if (maximumHeight != -1 && prefHeight > maximumHeight) {
                        prefHeight = maximumHeight;
                    }


                    return (new Dimension(prefWidth, prefHeight));
                }

                @Override
                public void layout() {
                    // With a background image, normal layout is skipped and paint hands drawing to
                    // paintBackground instead of the text field's own painting.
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
                    // The placeholder is drawn only when getDecimalValue is null, which with nullIfEmpty
                    // off never happens.
                    if (getDecimalValue() == null && !placeholderText.isEmpty()) {
                        // The placeholder is drawn translated, at x = 2 on the field's text
                        // baseline, after the normal component painting.
                        g.setColor(DesignColor.textFieldPlaceholderForeground.resolveColor());
                        g.drawString(translate2(placeholderText), 2, getBaseline(getWidth(), getHeight()));
                    }
                }
            };

            // The initial value is a Double when the active format has fraction digits and a Long
            // otherwise, matching what the formatter parses back.
            formattedField.setValue(getFieldValue());
            formattedField.setEditable(editable);
            formattedField.setCaretPosition(0);
            formattedField.setHorizontalAlignment(horizontalAlignment.getSwingConstant());
            // createFormatter returns the cached instance, so the default, display, edit and null
            // slots all share one formatter and its pendingInput state.
            formattedField.setFormatterFactory(new DefaultFormatterFactory(createFormatter(),
                                                                           createFormatter(),
                                                                           createFormatter(),
                                                                           createFormatter()));
            applyToContainer(formattedField);

            // Listeners ins GUI einhängen
            SwingEventBinder.addKeyAndMouseListeners(this, formattedField);

            // Property-Listener ins GUI einhängen
            PropertyChangeListener propListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // Only the "value" property matters. Because the formatter commits on every
                    // valid edit, this fires on each accepted keystroke, not just on focus loss.
                    if (!evt.getPropertyName().equals("value")) {
                        return;
                    }
                    // The new field value is converted through its string form, so a Double 2.5
                    // becomes Decimal "2.5"; null or empty text becomes null. fireEvent2 then
                    // filters again against lastValue.
                    if (!valuesEqual(evt.getOldValue(), evt.getNewValue())) {
                        value = toNumberValue(evt.getNewValue());
                        // Unlike setValue, which passes eventHandler, this event carries the
                        // control itself as its source.
                        fireEvent2(EventFactory.createOnChangeEvent(NumberEditField.this, uniqueId));
                    }
                }
            };
            // attachPropertyListeners takes a list, so the single listener is wrapped in one.
            List<EventListener> propListenerList = new ArrayList<>();
            propListenerList.add(propListener);
            SwingEventBinder.attachPropertyListeners(formattedField, propListenerList);

            // Focus-Listeners ins GUI einhängen
            SwingEventBinder.addFocusListeners(this, formattedField);

            // Stored only after every listener is attached, so attachSwingListeners and the
            // setters never see a half-built field.
            swingComponent = formattedField;
        }
        return swingComponent;
    }

    @Override
    protected void attachSwingListeners(List<EventListener> listeners) {
        // Before the Swing field exists, listeners are neither attached nor detached here. The
        // cast is valid because the cached component is the JFormattedTextField built above.
        if (swingComponent != null) {
            SwingEventBinder.attachListeners(swingComponent, listeners);
            SwingEventBinder.attachPropertyListeners(((JTextField)swingComponent), listeners);
        }
    }

    @Override
    protected void detachSwingListeners(List<EventListener> listeners) {
        if (swingComponent != null) {
            SwingEventBinder.detachListeners(swingComponent, listeners);
            SwingEventBinder.detachPropertyListeners(((JTextField)swingComponent), listeners);
        }
    }

    @Override
    public void renderHtmlContent(Element2 parentElement, PageScripts pageScripts, boolean horizontal, boolean forceSpanWrapper, boolean subElement, GuiWindow window) {
        // Builds the input through createHtmlField, applies the shared control attributes under
        // the Swing class name JFormattedTextField, then adds maxlength when a limit is set.
        FrameworkUtils.setWindowContent(window, this);
        addHotkeyRegistrations(pageScripts);
        Element2 fieldCreator = createHtmlField();
        renderHtmlAttributes(fieldCreator, null, pageScripts, horizontal, forceSpanWrapper, true, subElement, hasFixedSize(), window, "javax.swing.JFormattedTextField");
        if (maxLength != -1) {
            fieldCreator.setAttribute("maxlength", String.valueOf(maxLength));
        }
        BrowserInfo browserInfo = BrowserInfo.getCurrent();
        // In Internet Explorer the input is wrapped in a Span before it is attached. Other
        // browsers, or no browser info, get the input directly.
        if ((browserInfo != null) && browserInfo.isIE()) {
            Span internetSucksWorkaround = new Span(true);
            internetSucksWorkaround.addChild(fieldCreator);
            parentElement.addChild(internetSucksWorkaround);
        } else {
            parentElement.addChild(fieldCreator);
        }
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        // Settings are copied only when the copy reports TYPE. The value is rebuilt from its
        // string form, and both configurations are duplicated through their copy methods.
        if (copy.isType(TYPE)) {
            NumberEditField copyOpt = (NumberEditField)copy;
            copyOpt.editable = editable;
            copyOpt.value = toNumberValue(value);
            copyOpt.baseConfiguration = baseConfiguration.copy();
            if (customConfiguration != null) {
                copyOpt.customConfiguration = customConfiguration.copy();
            }
            copyOpt.allowsInvalid = allowsInvalid;
            copyOpt.nullIfEmpty = nullIfEmpty;
            copyOpt.horizontalAlignment = horizontalAlignment.copy();
            copyOpt.numericType = NumericType.valueOf(numericType.toString());
            copyOpt.placeholderText = placeholderText;

            // The onChangeEvent handler is carried over together with the settings.
            copyEventListener(copyOpt, "onChangeEvent");
        }
    }

    @Override
    protected void measureHtml() {
        // Measures five 'M' characters in the control font as the minimum content, then adds
        // border and padding. For example, text measuring 50x16 with a spacing of 6 on each axis
        // gives 56x22.
        String txt = StringUtil.fixLength("", 'M', 5);
        GuiSize size = HTMLUtils.getTextDimension(font, txt);
        int minWidth = size.getWidth();
        int minHeight = size.getHeight();
        minWidth += getHorizontalSpacing();
        minHeight += getVerticalSpacing();
        contentSize.setSize(minWidth, minHeight);
    }

    @Override
    public boolean isFireNearestNeighbourAllowed() {
        // A read-only field never allows nearest-neighbour firing, whatever the superclass would
        // allow.
        return editable && super.isFireNearestNeighbourAllowed();
    }

    @Override
    public int getHorizontalSpacing() {
        // The border counts twice, once per side, and falls back to 1 when borderWidth is -1. With
        // padding 2 and 2 that is 2 + 4 = 6.
        return (2 * ((borderWidth != -1) ? borderWidth : 1)) + paddingLeft + paddingRight;
    }

    @Override
    public int getVerticalSpacing() {
        return (2 * ((borderWidth != -1) ? borderWidth : 1)) + paddingTop + paddingBottom;
    }

    /**
     * Runs only for formats with fraction digits. The check reads the active configuration, but
     * the new separator from the current language goes into baseConfiguration only, so a custom
     * separator stays as set.
     */
    protected void reloadConfiguration() {
        if (getActiveConfiguration().getFractionDigits() > 0) {
            NumberFormatConfiguration tmpConfig = NumberFormatConfiguration.forLocale(Translator.getCurrentLanguage());
            baseConfiguration.setDecimalSeparator(tmpConfig.getDecimalSeparator2());
        }
    }

    protected void applyFormatter() {
        // Updates the shared formatter's format first. Reinstalling it in every factory slot on
        // the Swing thread then makes the field reformat with the new pattern.
        createFormatter().setFormat(getActiveConfiguration().getFormat());
        if (swingComponent != null) {
            invokeInSwingThread(false, new Runnable() {
                @Override
                public void run() {
                    JFormattedTextField ftf = (JFormattedTextField)swingComponent;
                    ((DefaultFormatterFactory)ftf.getFormatterFactory()).setDefaultFormatter(createFormatter());
                    ((DefaultFormatterFactory)ftf.getFormatterFactory()).setDisplayFormatter(createFormatter());
                    ((DefaultFormatterFactory)ftf.getFormatterFactory()).setEditFormatter(createFormatter());
                    ((DefaultFormatterFactory)ftf.getFormatterFactory()).setNullFormatter(createFormatter());
                }
            });
        }
    }

    /**
     * stringToValue reads nullIfEmpty at parse time. Reapplying the formatter refreshes what the
     * Swing field displays.
     */
    public void setNullIfEmpty(boolean isNullable) {
        nullIfEmpty = isNullable;
        if (swingComponent != null) {
            applyFormatter();
        }
    }

    @Override
    public void addStaticScripts(String eventID, List<String> staticScripts) {
        // Browser events deliver the typed text at index 4 of staticScripts, so the list needs at
        // least five entries. The text is parsed with the active format; unparseable text sets
        // value to null, and no change event is fired here.
        if (eventID.equals("onChangeEvent") && editable && isEnabled()) {
            Double dValue = parseDouble(staticScripts.get(4));
            if (dValue != null) {
                value = new Decimal(dValue.doubleValue());
            } else {
                value = null;
            }
        }
        // Key releases update value the same way, so the server value follows every keystroke.
        if (eventID.equals("keyReleasedEvent") && editable && isEnabled()) {
            Double dValue = parseDouble(staticScripts.get(4));
            if (dValue != null) {
                value = new Decimal(dValue.doubleValue());
            } else {
                value = null;
            }
        }
    }

    @Override
    public Hashtable getEventMapping(String elementName, String serverEventName, String callEventID) {
        // Only onChangeEvent gets a browser mapping, bound to onkeyup; every other server event
        // returns null.
        if (serverEventName.equals("onChangeEvent")) {
            return J2eeEventUtils.buildEventData(elementName, "onChangeEvent", "onkeyup", callEventID, new Properties(), "dwAjaxDefaultOnChange");
        }
        return null;
    }

    @Override
    public void refreshControl() {
        // Reads the committed value back from the Swing field. It requires getSwingComponent to
        // have been called, because the cast field is used without a null check.
        value = toNumberValue(((JFormattedTextField)swingComponent).getValue());
    }

    @Override
    public void refreshTooltip() {
        // After the superclass refresh, the separator is reloaded for the current language and the
        // formatter reapplied. setValue(getDecimalValue()) then redisplays the value, and with
        // nullIfEmpty off a null value becomes defaultValue at this point.
        super.refreshTooltip();
        reloadConfiguration();
        if (swingComponent != null) {
            applyFormatter();
        }


        setValue(getDecimalValue());
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader loader, Element node) {
        // The order matters: numerictype is applied before the digit and separator attributes,
        // because setNumericType replaces the configurations and would discard settings made
        // earlier.
        if (node.hasAttribute("value")) {
            setValue(loader.getValueAttribute(node, "value"));
        }
        if (node.hasAttribute("isEditable")) {
            setEditable4(loader.getBooleanAttribute(node, "isEditable"));
        }
        if (node.hasAttribute("numerictype")) {
            // The attribute text must match an enum constant name, otherwise valueOf throws.
            setNumericType(NumericType.valueOf(loader.getAttributeText(node, "numerictype")));
        }
        if (node.hasAttribute("integerdigits")) {
            setIntegerDigits(loader.getIntAttribute(node, "integerdigits"));
        }
        if (node.hasAttribute("fractiondigits")) {
            setFractionDigits(loader.getIntAttribute(node, "fractiondigits"));
        }
        if (node.hasAttribute("fractionsoptional")) {
            setFractionsOptional(loader.getBooleanAttribute(node, "fractionsoptional"));
        }
        // These use the same setters as the plain attributes. Read afterwards, they override them
        // when both are present, and take effect only for the types those setters accept.
        if (node.hasAttribute("custom_integerdigits")) {
            setIntegerDigits(loader.getIntAttribute(node, "custom_integerdigits"));
        }
        if (node.hasAttribute("custom_fractiondigits")) {
            setFractionDigits(loader.getIntAttribute(node, "custom_fractiondigits"));
        }
        if (node.hasAttribute("custom_fractionsoptional")) {
            setFractionsOptional(loader.getBooleanAttribute(node, "custom_fractionsoptional"));
        }
        // Has an effect only for the CUSTOM type; supportsDecimalSeparator rejects the separator
        // otherwise.
        if (node.hasAttribute("custom_decimalseparator")) {
            setDecimalSeparator(loader.getCharAttribute(node, "custom_decimalseparator"));
        }
        if (node.hasAttribute("horizontalalignment")) {
            setHorizontalAlignment4(DWHorizontalAlignment.valueOf(loader.getAttributeText(node, "horizontalalignment")));
        }
        if (node.hasAttribute("placeHolderText")) {
            setPlaceHolderText(loader.getRawAttribute(node, "placeHolderText"));
        }
        if (node.hasAttribute("onChangeEvent")) {
            // The raw handler text is kept in ControlPropertyStore, and writeXmlExtras and
            // writeDesignerExtras read it back from there.
            ControlPropertyStore.put(this, "onChangeEvent", loader.getRawAttribute(node, "onChangeEvent"));
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter writer, Document doc, Element node) {
        // Each property goes to the writer together with its default. The type is written before
        // the number format, matching the order readXmlExtras needs.
        writer.setObjectAttribute(node, "value", value, defaultValue);
        writer.setAttributeIfChanged(node, "isEditable", editable, defaultEditable);
        writer.setEnumAttribute(node, "numerictype", numericType, defaultNumericType);
        writer.writeNumberFormat(node, customConfiguration, baseConfiguration);
        writer.setEnumAttribute(node, "horizontalalignment", horizontalAlignment, defaultAlignment);
        writer.addAttribute(node, "placeHolderText", placeholderText, "");
        writer.addAttribute(node, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"), "");
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter writer) {
        // Emits setter calls for the generated code, in the same order and with the same defaults
        // as the XML writer.
        writer.appendNumberProperty(this, "setValue", value, defaultValue);
        writer.appendBooleanProperty(this, "setEditable", editable, defaultEditable);
        writer.appendEnumProperty(this, "setNumericType", numericType, defaultNumericType);
        writer.appendNumberFormat(this, customConfiguration, baseConfiguration);
        writer.appendEnumProperty(this, "setHorizontalAlignment", horizontalAlignment, defaultAlignment);
        writer.appendNamedProperty(this, "setPlaceHolderText", placeholderText, "");
        writer.appendEventListener(this, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"));
    }

    protected Element2 createHtmlField() {
        // Only INT fields become an HTML number input. DOUBLE and CUSTOM use a text input, which
        // accepts the formatted string with its configured separators where a number input would
        // not.
        Element2 fieldCreator = new Input()
                .setAttribute("name", uniqueId)
                .setAttribute("value", getText4())
                .setAttribute("type", (numericType == NumericType.INT) ? GuiTextField.InputType.NUMBER.getHtmlValue() : GuiTextField.InputType.TEXT.getHtmlValue())
                .setAttribute("allowsFiringNearestNeighbour", "" + isFireNearestNeighbourAllowed())
                .setStyle("text-align", horizontalAlignment.getCssValue());
        if (!placeholderText.isEmpty()) {
            fieldCreator.setAttribute("placeholder", translate2(placeholderText));
        }
        // The same two CSS classes that updateStyles swaps later.
        if (isEffectivelyEnabled()) {
            fieldCreator.setAttribute("class", "guitextfield");
        } else {
            fieldCreator.setAttribute("class", "guitextfield_disabled");
        }

        String eventHandlerId = getEventHandlerId();
        // With an onChangeEvent listener the server hears every keyup; without one, only onchange.
        // The oninput handler below is registered in both cases.
        String inputEvent = (hasEventListener("onChangeEvent") ? "onkeyup" : "onchange");
        String idleDetection = "dwAjaxDefaultOnChange";
        // A debounce of 0 also adds the attribute and selects the debouncing handler; only -1
        // keeps the default one.
        if (debounceMillis > -1) {
            fieldCreator.setAttribute("debounce", String.valueOf(debounceMillis));
            idleDetection = "dwAjaxDefaultOnChangeWithDebounce";
        }
        addEventHandler(fieldCreator, "onChangeEvent", inputEvent, uniqueId, eventHandlerId, new Properties(), idleDetection);
        addEventHandler(fieldCreator, "onChangeEvent", "oninput", uniqueId, eventHandlerId, new Properties(), idleDetection);

        J2eeEventUtils.addFocusStoreHandler(this, fieldCreator);

        // A non-editable field is made read-only rather than disabled.
        if (!editable) {
            fieldCreator.setAttribute("readonly", "");
        }
        return fieldCreator;
    }

    protected NumberFormatter createFormatter() {
        // The format is taken from the active configuration at creation. Later configuration
        // changes reach this instance only through applyFormatter's setFormat.
        if (formatter == null) {
            formatter = new NumberFormatter(getActiveConfiguration().getFormat()) {
                // Letzte erfolgreich geparste Eingabe; bei optionalen Kommastellen bleiben bereits getippte Kommastellen beim Formatieren erhalten
                private String pendingInput = null;

                @Override
                public String valueToString(Object value) throws ParseException {
                    // Keeps a typed separator visible while fractions are optional. With separator
                    // ',' and at most 2 fraction digits, "12," parses to 12 and super yields "12";
                    // the separator is missing, so 0 zeros are appended and "12," is returned.
                    // "12,0" returns "12,0", while "12,5" already contains the separator and stays
                    // unchanged.
                    String s = super.valueToString(value);
                    if (pendingInput != null && getActiveConfiguration().isFractionOptional()) { // Aktiver Tippvorgang & optionale Kommastellen?
                        // Position des Dezimaltrennzeichens in Eingabe und Ergebnis
                        int pendingIndex = pendingInput.indexOf(getDecimalSeparator());
                        int resultIndex = s.indexOf(getDecimalSeparator());

                        if (pendingIndex > -1) { // Komma vorhanden?
                            // Anzahl an Kommastellen
                            int decimalsAmt = Math.min(pendingInput.length() - (pendingIndex + 1), ((DecimalFormat)getFormat()).getMaximumFractionDigits());

                            if (resultIndex == -1) { // Noch kein Komma?
                                if (!s.contains(getDecimalSeparator() + "")) {
                                    s += getDecimalSeparator();
                                }
                                s += StringUtil.fixLength("", '0', decimalsAmt);
                            }

                            return s;
                        }

                        return s;
                    }
                    return s;
                }

                @Override
                public Object stringToValue(String text) throws ParseException {
                    // Empty text becomes null when nullIfEmpty is set. Otherwise it becomes 0 with
                    // overwrite mode on, so the next digit replaces the shown "0", and any later
                    // text other than "0" turns overwrite off again. This relies on the formatter
                    // being installed in a field.
                    if (text.equals("")) {
                        if (nullIfEmpty) {
                            return null;
                        }
                        ((NumberFormatter)getFormattedTextField().getFormatter()).setOverwriteMode(true);
                        return Double.valueOf("0");
                    } else if (((NumberFormatter)getFormattedTextField().getFormatter()).getOverwriteMode() && !text.equals("0")) {
                        // Overwrite-Mode deaktivieren, wenn wir ihn wirklich nicht brauchen
                        ((NumberFormatter)getFormattedTextField().getFormatter()).setOverwriteMode(false);
                    }

                    // A lone separator is parsed as "0" followed by the separator, which yields 0
                    // while pendingInput keeps the separator for valueToString.
                    if (text.equals(getDecimalSeparator() + "")) {
                        text = '0' + text;
                    }
                    try {
                        // A successful parse records the text for valueToString. A failure clears
                        // it and rethrows with the original message and offset.
                        Number retVal = (Number)super.stringToValue(text);
                        pendingInput = text;
                        return retVal;
                    } catch (ParseException e) {
                        pendingInput = null;
                        throw new ParseException(e.getMessage(), e.getErrorOffset());
                    }
                }
            };
            // allowsInvalid is read only here, when the formatter is first created. Committing on
            // each valid edit is what drives the "value" property listener per keystroke.
            formatter.setAllowsInvalid(allowsInvalid);
            formatter.setCommitsOnValidEdit(true);
        }
        return formatter;
    }

    /**
     * Returns a Double when the active format has fraction digits and a Long otherwise. It returns
     * null only when value is null and nullIfEmpty is on; otherwise null falls back to
     * defaultValue as a Double or an Integer.
     */
    protected Number getFieldValue() {
        if (value != null) {
            if (getActiveConfiguration().getFractionDigits() > 0) {
                return value.doubleValue();
            } else {
                return value.getValue().longValue();
            }
        } else {
            if (nullIfEmpty) {
                return null;
            } else {
                if (getActiveConfiguration().getFractionDigits() > 0) {
                    return defaultValue.doubleValue();
                } else {
                    return defaultValue.intValue();
                }
            }
        }
    }

    /**
     * Parses with the active format and returns null on a ParseException. NumberFormat.parse reads
     * a leading number, so text like "12abc" gives 12.
     */
    protected Double parseDouble(String string) {
        try {
            return getActiveConfiguration().getFormat().parse(string).doubleValue();
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Null or empty text means no value. Anything else is rebuilt from toString, e.g. Long 12
     * becomes Decimal "12".
     */
    protected Decimal toNumberValue(Object fieldValue) {
        if (fieldValue == null || fieldValue.toString().isEmpty()) {
            return null;
        } else {
            return new Decimal(fieldValue.toString());
        }
    }

    /**
     * Every format decision in the control goes through here, so a set custom configuration hides
     * the base one entirely.
     */
    protected NumberFormatConfiguration getActiveConfiguration() {
        if (customConfiguration != null) {
            return customConfiguration;
        } else {
            return baseConfiguration;
        }
    }

    /**
     * CUSTOM accepts any count, DOUBLE only counts above 0, and INT none. setFractionDigits and
     * setFractionsOptional are gated on this.
     */
    private boolean supportsFractionDigits(int count) {
        if (numericType == NumericType.CUSTOM) {
            return true;
        }
        if (numericType == NumericType.DOUBLE) {
            if (count > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always true, so setIntegerDigits applies to every type.
     */
    private boolean supportsIntegerDigits() {
        return true;
    }

    /**
     * Only the CUSTOM type takes a separator, and the zero char is rejected.
     */
    private boolean supportsDecimalSeparator(char sep) {
        return numericType == NumericType.CUSTOM && sep != 0;
    }

    /**
     * Null-safe equality: two nulls are equal, and one null never equals a value.
     */
    private boolean valuesEqual(Object a, Object b) {
        if (a == b) {
            return true;
        } else return a != null && b != null && a.equals(b);
    }

    @Override
    public List<String> getAdditionalAttributeNames() {
        // Returns a new mutable list on each call.
        return new ArrayList<>(Arrays.asList("onChangeEvent"));
    }

    /**
     * Gibt den aktuell im Feld dargestellten Wert zurück
     *
     * @return den Wert
     */
    @DesignerProperty
    public Decimal getDecimalValue() {
        // A null value is reported as defaultValue unless nullIfEmpty is set, so with the flag off
        // callers never get null.
        if (value != null) {
            return value;
        } else {
            if (nullIfEmpty) {
                return null;
            } else {
                return defaultValue;
            }
        }
    }

    /**
     * A null value gives empty text whatever nullIfEmpty says. Otherwise getFieldValue is
     * formatted with the active format, so its fraction-digit rule decides between Double and Long
     * input.
     */
    public String getText4() {
        if (value == null) {
            return "";
        } else {
            return getActiveConfiguration().getFormat().format(getFieldValue());
        }
    }

    /**
     * Setzt den Wert, der im Feld dargestellt werden soll
     *
     * @param newValue neuer Wert
     */
    public void setValue(Decimal newValue) {
        // Null is allowed and clears the value.
        if (newValue != null) {
            value = newValue;
        } else {
            value = null;
        }
        // The Swing update is skipped when the field already holds an equal value, which avoids
        // resetting its text and caret. The caret stays where it is when it lies within the new
        // value's string length, and goes to 0 otherwise: caret 5 with value "12.5" (length 4)
        // moves to 0, caret 3 stays.
        if (swingComponent != null) {
            invokeInSwingThread(false, new Runnable() {
                @Override
                public void run() {
                    JFormattedTextField dwTextField = (JFormattedTextField)swingComponent;
                    if (!valuesEqual(dwTextField.getValue(), getFieldValue())) {
                        int length = (newValue != null) ? newValue.toString().length() : 0;
                        int pos = (dwTextField.getCaretPosition() <= length) ? dwTextField.getCaretPosition() : 0;
                        dwTextField.setValue(getFieldValue());
                        dwTextField.setCaretPosition(pos);
                    }
                }
            });
        }
        // Pushes the formatted text, or empty text for null, into the browser's input.
        if (isHtmlMode()) {
            getHtmlWriter().setDomAttribute(uniqueId, "value", getText4());
        }
        // fireEvent2 drops this event when the effective value equals lastValue, so setting the
        // same value twice notifies only once.
        fireEvent2(EventFactory.createOnChangeEvent(eventHandler, uniqueId));
    }

    /**
     * Gibt zurück, ob der Wert im Eingabefeld editiert werden kann
     *
     * @return {@code true}, wenn der Wert verändert werden kann
     */
    @DesignerProperty
    @Override
    public boolean isAllowedEnabled() {
        // Enabling here reflects editability only; it is what isFireNearestNeighbourAllowed reads
        // through the editable field.
        return editable;
    }

    /**
     * Updates the Swing field, the HTML readonly attribute and the nearest-neighbour flag, which
     * depends on editable. Styles are refreshed only when abstractEnabledCheck is set.
     */
    public void setEditable4(final boolean isAllowedEnabled) {
        editable = isAllowedEnabled;
        if (swingComponent != null) {
            invokeInSwingThread(false, new Runnable() {
                @Override
                public void run() {
                    ((JFormattedTextField)swingComponent).setEditable(isAllowedEnabled);
                }
            });
        }
        if (isHtmlMode()) {
            if (isAllowedEnabled) {
                getHtmlWriter().removeDomAttribute(uniqueId, "readonly");
            } else {
                getHtmlWriter().setDomAttribute(uniqueId, "readonly", "readonly");
            }
            getHtmlWriter().setDomAttribute(uniqueId, "allowsFiringNearestNeighbour", "" + isFireNearestNeighbourAllowed());
        }
        if (abstractEnabledCheck) {
            updateStyles();
        }
    }

    /**
     * Ändert die Textausrichtung des Eingabefelds
     *
     * @param alignment horizontale Ausrichtung
     */
    public void setHorizontalAlignment4(final DWHorizontalAlignment alignment) {
        // In HTML, LEFT is the default, so the attribute is removed rather than set to it.
        horizontalAlignment = alignment;
        if (swingComponent != null) {
            invokeInSwingThread(false, new Runnable() {
                @Override
                public void run() {
                    ((JFormattedTextField)swingComponent).setHorizontalAlignment(alignment.getSwingConstant());
                }
            });
        }
        if (isHtmlMode()) {
            if (alignment == DWHorizontalAlignment.LEFT) {
                getHtmlWriter().removeDomAttribute(uniqueId, "text-align");
            } else {
                getHtmlWriter().setDomAttribute(uniqueId, "text-align", alignment.getCssValue());
            }
        }
    }

    /**
     * Anzahl an erlaubten Kommastellen
     *
     * @return Anzahl
     */
    @DesignerProperty
    public int getFractionDigits() {
        // Reports the active configuration's count, so a custom configuration's value wins over
        // the base one.
        return getActiveConfiguration().getFractionDigits();
    }

    /**
     * Legt die maximale Anzahl an Kommastellen fest, die im Feld dargestellt werden sollen (nur bei Typ {@link NumericType#DOUBLE} und {@link NumericType#CUSTOM} nutzbar)
     *
     * @param digitCount maximale Anzahl
     */
    public void setFractionDigits(int digitCount) {
        // INT ignores the call. DOUBLE changes the base configuration, and only for positive
        // counts. CUSTOM copies the base configuration on first use and then accepts any count.
        // The formatter and the HTML value are refreshed only when a change was accepted.
        if (supportsFractionDigits(digitCount)) {
            if (numericType == NumericType.DOUBLE) {
                if (digitCount > 0) {
                    baseConfiguration.setFractionDigits(digitCount);
                }
            } else if (numericType == NumericType.CUSTOM) {
                if (customConfiguration == null) {
                    customConfiguration = baseConfiguration.copy();
                }
                customConfiguration.setFractionDigits(digitCount);
            }

            if (swingComponent != null) {
                applyFormatter();
            }
            if (isHtmlMode()) {
                getHtmlWriter().setDomAttribute(uniqueId, "value", getText4());
            }
        }
    }

    public void setFractionsOptional(boolean isOptional) {
        // The gate uses the current fraction digits, so a DOUBLE field with 0 digits ignores this
        // call until setFractionDigits has set a positive count.
        if (supportsFractionDigits(getFractionDigits())) {
            if (numericType == NumericType.DOUBLE) {
                baseConfiguration.setFractionOptional(isOptional);
            } else if (numericType == NumericType.CUSTOM) {
                if (customConfiguration == null) {
                    customConfiguration = baseConfiguration.copy();
                }
                customConfiguration.setFractionOptional(isOptional);
            }

            if (swingComponent != null) {
                applyFormatter();
            }
            if (isHtmlMode()) {
                getHtmlWriter().setDomAttribute(uniqueId, "value", getText4());
            }
        }
    }

    public void setIntegerDigits(int digitCount) {
        // INT and DOUBLE write to the base configuration, and CUSTOM to its own copy, which is
        // created from the base on first use.
        if (supportsIntegerDigits()) {
            if (numericType != NumericType.CUSTOM) {
                baseConfiguration.setMaxIntegerDigits(digitCount);
            } else {
                if (customConfiguration == null) {
                    customConfiguration = baseConfiguration.copy();
                }
                customConfiguration.setMaxIntegerDigits(digitCount);
            }

            if (swingComponent != null) {
                applyFormatter();
            }
            if (isHtmlMode()) {
                getHtmlWriter().setDomAttribute(uniqueId, "value", getText4());
            }
        }
    }

    @DesignerProperty
    public char getDecimalSeparator() {
        // Comes from the active configuration, so it reflects a custom separator when one is set.
        return getActiveConfiguration().getDecimalSeparator2();
    }

    /**
     * Ändert das Zeichen, das Ganz- von Kommastellen trennt (nur bei Typ {@link NumericType#CUSTOM} nutzbar)
     *
     * @param newDecSeparator neues Zeichen
     */
    public void setDecimalSeparator(char newDecSeparator) {
        // Any first change for CUSTOM copies the base configuration, so the base one keeps its
        // language-derived separator.
        if (supportsDecimalSeparator(newDecSeparator)) {
            if (customConfiguration == null) {
                customConfiguration = baseConfiguration.copy();
            }
            customConfiguration.setDecimalSeparator(newDecSeparator);

            if (swingComponent != null) {
                applyFormatter();
            }
            if (isHtmlMode()) {
                getHtmlWriter().setDomAttribute(uniqueId, "value", getText4());
            }
        }
    }

    /**
     * Ändert den Text, der angezeigt wird, wenn das Feld leer ist
     *
     * @param text der Text
     */
    public void setPlaceHolderText(String text) {
        // Null is treated as empty. An unchanged text returns before any DOM update.
        if (text == null) {
            text = "";
        }
        if (placeholderText.equals(text)) {
            return;
        }
        placeholderText = text;
        if (isHtmlMode()) {
            if (placeholderText.isEmpty()) {
                getHtmlWriter().removeDomAttribute(uniqueId, "placeholder");
            } else {
                getHtmlWriter().setDomAttribute(uniqueId, "placeholder", translate2(placeholderText));
            }
        }
    }

    /**
     * Returns the stored object itself, or null when no custom configuration is set.
     */
    public NumberFormatConfiguration getCustomConfiguration() {
        return customConfiguration;
    }

    /**
     * Ändert die verwendete Konfiguration (z.B. Format für die Dezimalzahlendarstellung)
     *
     * @param newConfiguration die neue Konfiguration
     */
    public void setConfiguration(NumberFormatConfiguration newConfiguration) {
        // The type follows the configuration: a non-null one makes the field CUSTOM, while null
        // returns to DOUBLE or INT depending on whether the unchanged base configuration has
        // fraction digits.
        customConfiguration = newConfiguration;

        if (customConfiguration != null) {
            numericType = NumericType.CUSTOM;
        } else {
            if (baseConfiguration.getFractionDigits() > 0) {
                numericType = NumericType.DOUBLE;
            } else {
                numericType = NumericType.INT;
            }
        }

        if (swingComponent != null) {
            applyFormatter();
        }
        if (isHtmlMode()) {
            getHtmlWriter().setDomAttribute(uniqueId, "value", getText4());
        }
    }

    /**
     * Ändert den Typ des Felds.
     * <p>
     * Verändert auch implizit die interne Konfiguration.
     *
     * @param numericType neuer Typ
     */
    public void setNumericType(NumericType numericType) {
        // INT and DOUBLE discard any custom configuration and rebuild the base one: INT from the
        // integer format, DOUBLE from the current language. CUSTOM keeps an existing custom
        // configuration or copies the base one.
        this.numericType = numericType;

        if (numericType == NumericType.INT) {
            baseConfiguration = NumberFormatConfiguration.forInteger();
            customConfiguration = null;
        } else if (numericType == NumericType.DOUBLE) {
            baseConfiguration = NumberFormatConfiguration.forLocale(Translator.getCurrentLanguage());
            customConfiguration = null;
        } else {
            if (customConfiguration == null) {
                customConfiguration = baseConfiguration.copy();
            }
        }

        if (swingComponent != null) {
            applyFormatter();
        }
        if (isHtmlMode()) {
            // Switches the HTML input kind so it matches createHtmlField's rule.
            getHtmlWriter().setDomAttribute(uniqueId, "type", (numericType == NumericType.INT) ?
                                                                                 GuiTextField.InputType.NUMBER.getHtmlValue() :
                                                                                 GuiTextField.InputType.TEXT.getHtmlValue());
            getHtmlWriter().setDomAttribute(uniqueId, "value", getText4());
        }
    }

    @Override
    public void fireEvent2(ControlEvent evt) {
        // Only onChangeEvent is filtered; other event types always pass through. The first change
        // to 5 fires and stores 5 in lastValue, and a second change to an equal value is dropped.
        if (evt.getType().equals("onChangeEvent")) {
            // getDecimalValue is used here rather than the raw field, so with nullIfEmpty off a null
            // value compares as defaultValue (0).
            if (valuesEqual(lastValue, getDecimalValue())) {
                return;
            } else {
                lastValue = getDecimalValue();
            }
        }
        super.fireEvent2(evt);
    }

    @Override
    public boolean updateEnabled(boolean enabled) {
        // Restyles only when the superclass reports that the enabled state changed.
        if (super.updateEnabled(enabled)) {
            updateStyles();
            return true;
        }
        return false;
    }

    /**
     * Swing takes its background colours from the look-and-feel text field keys; HTML swaps
     * between the two classes createHtmlField uses.
     */
    private void updateStyles() {
        if (swingComponent != null) {
            if (isEffectivelyEnabled()) {
                swingComponent.setBackground(UIManager.getColor("TextField.background"));
            } else {
                swingComponent.setBackground(UIManager.getColor("TextField.disabledBackground"));
            }
            swingComponent.repaint();
        }
        if (isHtmlMode()) {
            if (isEffectivelyEnabled()) {
                getHtmlWriter().removeClass(uniqueId, "guitextfield_disabled");
                getHtmlWriter().addClass(uniqueId, "guitextfield");
            } else {
                getHtmlWriter().removeClass(uniqueId, "guitextfield");
                getHtmlWriter().addClass(uniqueId, "guitextfield_disabled");
            }
        }
    }

    /**
     * Debounce to wait for changes in the field before firing the event
     * only supported for HTML, will be ignored for SWING
     *
     * -1: no Debounce
     * 0: default w/o Debounce
     * >0: debounce in milliseconds
     *
     * @param debounceMillis
     */
    public void setDebounce(int debounceMillis) {
        // The raw value is stored, and the clamp to 0 changes only the parameter sent to the
        // browser, so a negative setting is kept in the field. The handler variant is picked only
        // in createHtmlField, so here only the attribute changes.
        this.debounceMillis = debounceMillis;
        if (isHtmlMode()) {
            if (debounceMillis < 0) {
                debounceMillis = 0;
            }
            getHtmlWriter().setDomAttribute(uniqueId, "debounce", String.valueOf(debounceMillis));
        }
    }

    /**
     * Sets the maximum length of the field in the html context. Will be ignored when in swing mode.
     *
     * @param len int denoting how many characters are allowed to be entered. (setting it to -1 will remove the constraint)
     */
    public void setMaxLength(int len) {
        // -1 removes the limit in the DOM; any other value, including 0, is sent as it is.
        this.maxLength = len;
        if (isHtmlMode()) {
            if (len == -1) {
                getHtmlWriter().removeDomAttribute(uniqueId, "maxlength");
            } else {
                getHtmlWriter().setDomAttribute(uniqueId, "maxlength", String.valueOf(len));
            }
        }
    }

    /**
     * @see #setValue(Decimal)
     */
    public void setDecimal(Decimal newValue) {
        // Alias that forwards to setValue, with the same null handling and change event.
        setValue(newValue);
    }

    /**
     * @see #setValue(Decimal)
     */
    public void setDecimalValue(Decimal newValue) {
        // Alias that forwards to setValue, with the same null handling and change event.
        setValue(newValue);
    }
}
