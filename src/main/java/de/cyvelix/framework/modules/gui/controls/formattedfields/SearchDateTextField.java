package de.cyvelix.framework.modules.gui.controls.formattedfields;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.DatePatterns;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.events.J2eeEventUtils;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Input;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Span;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.sql.SQLDateUtils;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFormattedTextField;
import javax.swing.JToolTip;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Spezielles {@link AbstractGuiControl} für das Eingeben von Daten in einem sprachabhaengigen Datumsformat.
 * Bei der Eingabe wird die Monatsobergrenze von 12 und Tagesobergrenze von 31 gehalten.
 * Es wird jedoch keine genaue Überprüfung für korrekte Datumswerte durchgeführt.
 */
public class SearchDateTextField extends AbstractGuiControl {

    public static String TYPE = "searchdatetextfield";
    private static String emptyString = "";
    private static boolean defaultEditable = true;
    private static char defaultPlaceHolder = '_';

    private Properties formatProperties = null;
    private String currentValue = emptyString;
    private String eventValue = "";

    private boolean editable = defaultEditable;
    private char placeHolder = defaultPlaceHolder;
    private String separator = null;
    private SimpleDateFormat dateFormat = null;
    protected String language; // ISO-Code der Sprache, bspw. "en", "de"

    private Pattern valuePattern = null;

    private MaskFormatter maskFormatter = null;


    public SearchDateTextField() {
        super(TYPE);
        setTooltip(getTooltipText());
        setMinimumWidth(HTMLUtils.getTextDimension(font, getMask()).getWidth());
        setHeightFloor(32);
        addThemeStyles(ThemeKey.editControl);
        if (J2eeOutput.isJ2eeActive()) {
            paddingTop = 2;
            paddingLeft = 2;
            paddingBottom = 2;
            paddingRight = 2;
        }
    }

    public SearchDateTextField(Date date) {
        this();
        setDate(date);
    }

    @SuppressWarnings("UnusedParameters")
    public static void getCssAndJavascript(CssCreator css, JavascriptCreator js) {
    }

    @Override
    public Container getSwingComponent() {
        if (swingComponent == null) {
            JFormattedTextField textField = new JFormattedTextField() {

                @Override
                public JToolTip createToolTip() {
                    return createTooltipWrapper(this);
                }

                @Override
                public Dimension getPreferredSize() {
                    Dimension result = super.getPreferredSize();

                    int width = result.width;
                    int height = result.height;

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
            };
            textField.setValue(currentValue);
            textField.setEditable(editable);
            textField.setCaretPosition(0);
            // The same formatter is used for all four roles, so display, edit, default and null
            // values all use the mask.
            textField.setFormatterFactory(new DefaultFormatterFactory(getMaskFormatter(), getMaskFormatter(),
                                                                      getMaskFormatter(), getMaskFormatter()));

            applyBorder(textField);

            SwingEventBinder.addKeyAndMouseListeners(this, textField);
            PropertyChangeListener listener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if (evt.getPropertyName().equals("value")) { //NON-NLS
                        try {
                            // The new value is formatted through the mask, and the event fires
                            // only on a real change. This keeps repeated commits of the same text
                            // from raising duplicate onChange events.
                            String newValue = getMaskFormatter().valueToString(evt.getNewValue());
                            if (!newValue.equals(currentValue)) {
                                currentValue = newValue;
                                fireEvent2(EventFactory.createOnChangeEvent(SearchDateTextField.this, uniqueId));
                            }
                        } catch (ParseException e) {
                            Logger2.getInstance().handleException(e);
                        }
                    }
                }
            };
            List<EventListener> listeners = new ArrayList<>();
            listeners.add(listener);
            addEventListeners(listeners);
            SwingEventBinder.attachPropertyListeners(textField, listeners);

            SwingEventBinder.addFocusListeners(this, textField);
            swingComponent = textField;
        }
        return swingComponent;
    }

    @Override
    protected void attachSwingListeners(List<EventListener> listeners) {
        if (swingComponent != null) {
            SwingEventBinder.attachListeners(swingComponent, listeners);
            SwingEventBinder.attachPropertyListeners((JFormattedTextField)swingComponent, listeners);
        }
    }

    @Override
    protected void detachSwingListeners(List<EventListener> listeners) {
        if (swingComponent != null) {
            SwingEventBinder.detachListeners(swingComponent, listeners);
            SwingEventBinder.detachPropertyListeners((JFormattedTextField)swingComponent, listeners);
        }
    }

    @Override
    public void renderHtmlContent(Element2 rootElement, PageScripts pageScripts, boolean addLicenseInfo, boolean inlineCSS,
                                  boolean addEventAttributes, GuiWindow window) {
        FrameworkUtils.setWindowContent(window, this);
        addHotkeyRegistrations(pageScripts);
        Element2 inputElement = createHtmlInput();
        renderHtmlAttributes(inputElement, null, pageScripts, addLicenseInfo, inlineCSS, true, addEventAttributes, hasFixedSize(), window,
                             "javax.swing.JFormattedTextField");
        BrowserInfo clientInfo = BrowserInfo.getCurrent();
        if ((clientInfo != null) && clientInfo.isIE()) {
            rootElement.addChild(new Span(true).addChild(inputElement));
        } else {
            rootElement.addChild(inputElement);
        }
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        if (copy.isType(TYPE)) {
            SearchDateTextField copyTextField = (SearchDateTextField)copy;
            copyTextField.editable = editable;
            copyTextField.language = language;
            copyTextField.currentValue = currentValue;
            copyTextField.placeHolder = placeHolder;
            if (this.formatProperties != null) {
                copyTextField.formatProperties = (Properties)this.formatProperties.clone();
            }
            copyEventListener(copyTextField, "onChangeEvent");
        }
    }

    @Override
    protected void measureHtml() {
        String text = getMask();
        GuiSize size = HTMLUtils.getTextDimension(font, text);
        int w = size.getWidth();
        int h = size.getHeight();
        w += getHorizontalSpacing();
        h += getVerticalSpacing();
        contentSize.setSize(w, h);
    }

    @Override
    public boolean isFireNearestNeighbourAllowed() {
        return editable && super.isFireNearestNeighbourAllowed();
    }

    @Override
    public int getHorizontalSpacing() {
        return (2 * (borderWidth != -1 ? borderWidth : 1)) + paddingLeft + paddingRight;
    }

    @Override
    public int getVerticalSpacing() {
        return (2 * (borderWidth != -1 ? borderWidth : 1)) + paddingTop + paddingBottom;
    }

    @Override
    public void addStaticScripts(String event, List<String> params) {
        if (event.equals("onChangeEvent") && editable && isEnabled()) {
            // Index 4 of the client parameters carries the field text. A value is only taken over
            // if it matches the value pattern, so text with letters or the wrong structure leaves
            // currentValue unchanged.
            eventValue = params.get(4);
            if (getValuePattern().matcher(eventValue).matches()) {
                currentValue = eventValue;
            }
        }
        if (event.equals("keyReleasedEvent") && editable && isEnabled()) {
            String value = params.get(4);
            if (getValuePattern().matcher(value).matches()) { //Erlaubte Eingaben fuer dieses Suchfeld
                currentValue = value;
            }
        }
    }

    @Override
    public Hashtable getEventMapping(String eventID, String eventName, String function) {
        if (eventName.equals("onChangeEvent")) {
            return J2eeEventUtils.buildEventData(eventID, "onChangeEvent", "onkeyup", function, new Properties(), "dwAjaxDefaultOnChange");
        }
        return null;
    }

    @Override
    public void refreshControl() {
        // Assumes the Swing component exists and its value is a String. Before getSwingComponent()
        // has run, this throws.
        currentValue = (String)((JFormattedTextField)swingComponent).getValue();
    }

    @Override
    public void refreshTooltip() {
        super.refreshTooltip();
        // Format caches are dropped but the value is kept, so a tooltip or translation refresh
        // does not clear the input.
        resetFormatting(false);
        refreshMask();
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader xmlLoader, Element controlElement) {
        if (controlElement.hasAttribute("isEditable")) {
            setEditable5(xmlLoader.getBooleanAttribute(controlElement, "isEditable"));
        }
        if (controlElement.hasAttribute("placeHolder")) {
            setPlaceHolder(xmlLoader.getCharAttribute(controlElement, "placeHolder"));
        }
        if (controlElement.hasAttribute("value")) {
            setValue(xmlLoader.getRawAttribute(controlElement, "value"));
        }
        if (controlElement.hasAttribute("onChangeEvent")) {
            ControlPropertyStore.put(this, "onChangeEvent", xmlLoader.getRawAttribute(controlElement, "onChangeEvent"));
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter xmlWriter, Document document, Element element) {
        xmlWriter.setAttributeIfChanged(element, "isEditable", editable, defaultEditable);
        xmlWriter.setAttributeIfChanged(element, "placeHolder", placeHolder, defaultPlaceHolder);
        // The default "????????" matches getValue() for an empty field, so an empty field writes
        // no value attribute.
        xmlWriter.addAttribute(element, "value", getValue(), "????????");
        xmlWriter.addAttribute(element, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"), "");
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter writer) {
        writer.appendBooleanProperty(this, "setEditable", editable, defaultEditable);
        writer.appendCharProperty(this, "setPlaceHolderCharacter", placeHolder, defaultPlaceHolder);
        writer.appendNamedProperty(this, "setValue", getValue(), "????????");
        writer.appendEventListener(this, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"));
    }

    /**
     * Erzeugt das Eingabefeld dieses Feldes im HTML-Modus und fuegt ihm alle noetigen Eigenschaften und Datenfelder hinzu.
     *
     * @return das erzeugte Eingabefeld als Input-Element (kann nicht null sein)
     */
    protected Element2 createHtmlInput() {
        Element2 htmlInput = new Input().setAttribute("name", uniqueId)
                .setAttribute("value", getMaskedValue())
                .setAttribute("type", GuiTextField.InputType.TEXT.getHtmlValue())
                .setAttribute("allowsFiringNearestNeighbour", "" + isFireNearestNeighbourAllowed());
        if (isEnabled()) {
            htmlInput.setAttribute("class", "guitextfield");
        } else {
            htmlInput.setAttribute("class", "guitextfield_disabled");
        }

        String eventHandlerId = getEventHandlerId();
        // With a registered listener the change is sent on every key release. Otherwise it is sent
        // only on the browser change event. The oninput handler is added in both cases.
        addEventHandler(htmlInput, "onChangeEvent", hasEventListener("onChangeEvent") ? "onkeyup" : "onchange", uniqueId, eventHandlerId,
                            new Properties(), "dwAjaxDefaultOnChange");
        addEventHandler(htmlInput, "onChangeEvent", "oninput", uniqueId, eventHandlerId, new Properties(), "dwAjaxDefaultOnChange");
        J2eeEventUtils.addFocusStoreHandler(this, htmlInput);
        if (!editable) {
            htmlInput.setAttribute("readonly", "");
        }
        return htmlInput;
    }

    /**
     * Aktualisiert die verwendete Maske bei Aenderungen des zugrundel. Musters oder bei Aenderung des Platzhalterzeichens.
     */
    protected void refreshMask() {
        if (swingComponent != null) {
            try {
                // The mask is replaced on the existing formatter. The factory entries are then set
                // again on the event thread, so a new pattern or placeholder takes effect in an
                // already built component.
                getMaskFormatter().setMask(getMask());
            } catch (ParseException e) {
                Logger2.getInstance().handleException(e);
            }
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    JFormattedTextField localTextField = (JFormattedTextField)swingComponent;
                    ((DefaultFormatterFactory)localTextField.getFormatterFactory()).setDefaultFormatter(getMaskFormatter());
                    ((DefaultFormatterFactory)localTextField.getFormatterFactory()).setDisplayFormatter(getMaskFormatter());
                    ((DefaultFormatterFactory)localTextField.getFormatterFactory()).setEditFormatter(getMaskFormatter());
                    ((DefaultFormatterFactory)localTextField.getFormatterFactory()).setNullFormatter(getMaskFormatter());
                }
            });
        }
        if (isHtmlMode()) {
        }
    }

    /**
     * Setzt das Format dieses Feldes zurueck. Es wird vor allem notwendig, wenn sich die Menge der Formateigenschaften,
     * bspw. durch eine Sprachumschaltung, aendert.
     *
     * @param clearCurrentValue <code>true</code>, wenn der aktuelle Wert des Feldes ebenfalls zurueckgesetzt werden soll;
     *                          ansonsten <code>false</code>
     */
    protected void resetFormatting(boolean clearCurrentValue) {
        // All caches derived from the pattern are dropped, so the next access rebuilds them for
        // the current language or format properties. The separator is included, so a
        // setSeparator() call is lost here.
        dateFormat = null;
        valuePattern = null;
        maskFormatter = null;
        separator = null;
        if (clearCurrentValue) {
            setCurrentValue(null);
        }
        // The tooltip is cleared first so that setTooltip does not keep the old language's text.
        tooltip = null;
        setTooltip(getTooltipText());
    }

    /**
     * Gibt die ISO-Sprachbezeichnung fuer die Standardsprache des Translators zurueck.
     *
     * @return eine ISO-Sprachbezeichnung
     */
    private String getDefaultLanguage() {
        return (translator != null) ? translator.getLanguage() : Translator.getStandardLanguage();
    }

    /**
     * Gibt den MaskFormatter zum Belegen des internen JFormattedTextFields zurueck.
     *
     * @return ein Objekt <code>MaskFormatter</code>
     */
    protected MaskFormatter getMaskFormatter() {
        if (maskFormatter == null) {
            try {
                maskFormatter = new MaskFormatter(getMask()) {

                    @Override
                    public Object stringToValue(String value) throws ParseException {
                        // An empty string means the field holds only placeholders. It is returned
                        // as it is, so a cleared field does not reset the value or throw.
                        if (value.equals("")) { //Wenn allowsInvalid == false und value aus nur Platzhalterzeichen besteht
                            return value;
                        }
                        // Before throwing, the field is reset to the last accepted masked value,
                        // so an out-of-range day or month never stays visible. The error offset is
                        // the position of the first 'd' or 'M' in the pattern.
                        if (!isValidDay(value)) {
                            ((JFormattedTextField)swingComponent).setValue(getInitialValue());
                            throw new ParseException("Invalid day specified", getPattern().indexOf('d'));
                        }
                        if (!isValidMonth(value)) {
                            ((JFormattedTextField)swingComponent).setValue(getInitialValue());
                            throw new ParseException("Invalid month specified", getPattern().indexOf('M'));
                        }
                        return value;
                    }

                    @Override
                    public String valueToString(Object value) throws ParseException {
                        // Uses applyMask, so the value must not be longer than the mask, or
                        // substring throws.
                        return applyMask(value.toString());
                    }
                };
            } catch (ParseException e) {
                Logger2.getInstance().handleException(e);
            }
            // These settings run only after a successful construction. If getMask() fails to
            // parse, maskFormatter is still null here and the next line throws.
            maskFormatter.setPlaceholderCharacter(this.placeHolder);
            maskFormatter.setValidCharacters("0123456789");
            // With allowsInvalid false, only digits fitting the mask can be typed. Combined with
            // overwrite mode, typing replaces placeholders in place.
            maskFormatter.setAllowsInvalid(false);
            maskFormatter.setOverwriteMode(true);
            // Commits on every valid edit, so the "value" property changes while typing and the
            // change listener fires an onChange per keystroke.
            maskFormatter.setCommitsOnValidEdit(true);
        }
        return maskFormatter;
    }

    /**
     * Liefert einen {@link SimpleDateFormat} fuer das {@link #getPattern() Formatmuster} und die Sprache dieses Feldes.
     *
     * @return das SimpleDateFormat fuer die aktuelle Ausgabesprache dieses Feldes
     */
    private SimpleDateFormat getDateFormat() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat(getPattern(), new Locale(getLanguage()));
        }
        return dateFormat;
    }

    /**
     * Liefert die Eingabemaske dieses Feldes, in der alle Datumszeichen des {@link #getPattern() Formatmusters}
     * durch '#' ersetzt sind.
     *
     * @return eine Zeichenkette mit dem Eingabemuster
     */
    private String getMask() {
        // Each d, M and y becomes one digit slot. Example: "dd.MM.yyyy" gives "##.##.####".
        return getPattern().replaceAll("[dMy]", "#");
    }

    /**
     * Liefert den mit Platzhalterzeichen aufgefuellten aktuellen Wert dieses Feldes. Dieses Format ist identisch mit dem, was
     * bspw. ein Benutzer im Swing-Modus in diesem Feld sehen wuerde.
     *
     * @return die maskierte Darstellung des aktuellen Werts
     */
    private String getMaskedValue() {
        return applyMask(this.currentValue);
    }

    /**
     * Fuellt den uebergebenen Wert mit den Platzhalterzeichen der Maske bis zur vollen Laenge der Maske auf.
     *
     * @return der aufgefuellte Wert
     */
    private String applyMask(String value) {
        // Pads the value with placeholders up to the mask length, e.g. mask "##.##.####" with '_'
        // and value "08.03" gives "08.03_____". If the value is longer than the mask, substring
        // throws, so callers must keep the value within the mask length.
        return value + getMask().replace("#", "" + this.placeHolder).substring(value.length());
    }

    /**
     * Liefert einen Tooltiptext mit Informationen zum Format dieses Feldes.
     * Als Separator fuer die einzelnen Komponenten wird der Separator der Formatvorgabe verwendet.
     *
     * @return eine Zeichenkette mit dem Tooltiptext
     */
    private String getTooltipText() {
        String sep = getSeparator();
        // Components are labelled by their first letter. Each label is followed by the separator,
        // and the trailing one is removed. For "dd.MM.yyyy" the result is Tag.Monat.Jahr in
        // translated form.
        List<String> splitted = StringUtil.splitSimple(getPattern(), sep);
        StringBuilder tooltipSB = new StringBuilder();
        for (String s : splitted) {
            if (s.startsWith("d")) {
                tooltipSB.append(translate2("!!Tag")).append(sep);
            }
            if (s.startsWith("M")) {
                tooltipSB.append(translate2("!!Monat")).append(sep);
            }
            if (s.startsWith("y")) {
                tooltipSB.append(translate2("!!Jahr")).append(sep);
            }
        }
        return StringUtil.removeTrailingString(tooltipSB.toString(), sep);
    }

    /**
     * Gibt ein Muster fuer regulaere Ausdruecke zurueck, das die Eingabe in dieses Feld auf das Format des momentanen Datumsformates
     * einschraenkt, unter Beruecksichtigung der Platzhalterzeichen. Jede Komponente besteht dabei aus mindestens zwei Zeichen.
     *
     * @return Muster fuer gueltige Eingaben in dieses Feld
     */
    private Pattern getValuePattern() {
        if (valuePattern == null) {
            List<String> splitted = StringUtil.splitSimple(getPattern(), getSeparator());
            StringBuilder patternSB = new StringBuilder();
            for (int i = 0; i < splitted.size(); i++) {
                String component = splitted.get(i);
                if (i > 0) {
                    patternSB.append(StringUtil.escapeRegex(getSeparator()));
                }
                // Each component allows digits or the placeholder, with at least two characters. A
                // one-letter "d" therefore still requires two characters. Example: "dd.MM.yyyy"
                // with '_' gives [_0-9]{2}\.[_0-9]{2}\.[_0-9]{4}.
                patternSB.append("[").append(StringUtil.escapeRegex(String.valueOf(placeHolder))).append("0-9]{").append(Math.max(2, component.length())).append("}");
            }
            valuePattern = Pattern.compile(patternSB.toString());
        }
        return valuePattern;
    }

    /**
     * Stellt fest, ob die Komponente des uebergebenen Datumsstrings fuer Tage gueltig ist (also nicht groesser bzw. gleich 32).
     * Ist keine Tageskomponente vorhanden, wird immer <code>true</code> zurueckgegeben.
     *
     * @param value der zu untersuchende Datumsstring
     * @return <code>true</code>, wenn das Tagesfeld des uebergebenen Datumsstrings gueltig ist; ansonsten <code>false</code>
     */
    private boolean isValidDay(String value) {
        return isValidField(value, "d", 31);
    }

    /**
     * Stellt fest, ob die Komponente des uebergebenen Datumsstrings fuer Monate gueltig ist (also nicht groesser als 12).
     * Ist keine Monatskomponente vorhanden, wird immer <code>true</code> zurueckgegeben.
     *
     * @param value der zu untersuchende Datumsstring
     * @return <code>true</code>, wenn das Monatsfeld des uebergebenen Datumsstrings gueltig ist; ansonsten <code>false</code>
     */
    private boolean isValidMonth(String value) {
        return isValidField(value, "M", 12);
    }

    /**
     * Stellt fest, ob die dem Praefix {@code prefix} entsprechende Datumskomponente in der uebergebenen {@code value}
     * gueltig ist (also nicht groesser als {@code maxValue}). Als Zeichen fuer Datumskomponenten {@code prefix} kommen
     * "d" (fuer Tage) und "M" (fuer Monate) in Frage. Ist kein {@code prefix} im Formatmuster vorhanden,
     * wird immer <code>true</code> zurueckgegeben.
     *
     * @param value der zu untersuchende Datumsstring
     * @return <code>true</code>, wenn die Datumskomponente gueltig ist; ansonsten <code>false</code>
     */
    private boolean isValidField(String value, String prefix, int maxValue) {
        String pattern = getPattern();
        List<String> components = StringUtil.splitSimple(value, getSeparator());
        List<String> patternComponents = StringUtil.splitSimple(pattern, getSeparator());
        for (int i = 0; i < patternComponents.size(); i++) {
            String c = patternComponents.get(i);
            if (c.startsWith(prefix)) {
                // The value components are matched to the pattern components by index, so the
                // value must contain as many separators as the pattern. Otherwise get(i) throws.
                String data = components.get(i);
                // A component that starts with a placeholder, or is "0" followed by a placeholder,
                // counts as still being typed and is accepted. This lets "0_" stand while the
                // second digit is missing.
                if (data.startsWith(String.valueOf(placeHolder)) || data.startsWith("0" + placeHolder)) {
                    return true;
                }
                // Remaining placeholders become zeros before parsing, e.g. "3_" is read as 30 and
                // "1_" as 10. A day of 0 is rejected, and so is a month of 0.
                int day = Integer.parseInt(data.replace(String.valueOf(placeHolder), "0"));
                return (day > 0) && (day <= maxValue);
            }
        }
        return true;
    }

    /**
     * Gibt den Komponentenwert fuer die Komponente {@code component} (bspw. "d" und "M") zurueck.
     * Steht fuer die Komponentendarstellung {@code component} kein Wert im Formatmuster, wird <code>null</code> zurueckgegeben.
     *
     * @param component die gesuchte Datumskomponente
     * @return der Komponentenwert oder <code>null</code>, falls dieser nicht vorhanden ist
     */
    private String getComponentValue(String value, String component) {
        String pattern = getPattern();
        List<String> components = StringUtil.splitSimple(value, getSeparator());
        List<String> patternComponents = StringUtil.splitSimple(pattern, getSeparator());
        for (int i = 0; i < patternComponents.size(); i++) {
            String c = patternComponents.get(i);
            if (c.startsWith(component)) {
                return components.get(i);
            }
        }
        return null;
    }

    /**
     * Bestimmt den Trennerstring zwischen Datumskomponenten.
     *
     * @return den Trennerstring, bspw. "/" oder "."
     */
    private String getSeparator() {
        if (separator == null) {
            // The first run of characters that are not d, M or y is the separator. A pattern
            // without separators leaves it null, and the splitting callers depend on it.
            Matcher matcher = Pattern.compile("([^dMy]+)").matcher(getPattern());
            if (matcher.find()) {
                separator = matcher.group();
            } else {
                Logger2.getInstance().logError("Failed to determine date separator for pattern " + getPattern());
            }
        }
        return separator;
    }

    /**
     * Setzt den Separator fuer die Datumskomponenten.
     *
     * @param separator Separator fuer die Datumskomponenten
     */
    public void setSeparator(String separator) {
        this.separator = separator;
    }

    /**
     * Gibt das Datumsmuster fuer die uebergebene Sprache zurueck.
     *
     * @param lang eine Sprachbezeichnung
     * @return das Formatmuster
     */
    private String getPatternForLanguage(String lang) {
        return DatePatterns.getInstance().getPattern(lang, DatePatterns.defaultPattern);
    }

    /**
     * Liefert die Namen aller weiteren Attribute dieser Implementierung
     *
     * @return eine Liste mit weiteren Attributnamen
     */
    @Override
    public List<String> getAdditionalAttributeNames() {
        return new ArrayList<String>(Arrays.asList(new String[]{ "onChangeEvent" }));
    }

    /**
     * Liefert das Muster zum Parsen/Darstellen der Datumsangaben fuer die aktuelle Sprache.
     * Als Zeichen fuer Datumskomponenten kommen "d" (fuer Tage), "M" (fuer Monate) und "y" (fuer Jahre) in Frage,
     * als Separatoren alle anderen.
     *
     * @return Formatmuster des Feldes
     */
    public String getPattern() {
        if (this.formatProperties != null) {
            // Format properties take precedence, keyed by language. A missing language falls back
            // to the default pattern instead of the DateFormatPatterns lookup.
            String p = this.formatProperties.getProperty(getLanguage());
            if (p == null) {
                p = DatePatterns.defaultPattern;
            }
            return p;
        }
        return getPatternForLanguage(getLanguage());
    }

    /**
     * Gibt die Ausgangsdarstellung der Komponente zurueck, also den mit Platzhalterzeichen aufgefuellten aktuellen Wert.
     *
     * @return die Ausgangsdarstellung des Eingabefelds
     */
    public String getInitialValue() {
        return getMaskedValue();
    }

    /**
     * Setzt den aktuellen (maskierten) Wert des Eingabefeldes.
     *
     * @param currentValue der neue, aktuelle Wert
     */
    public void setCurrentValue(String currentValue) {
        // Null-Wert bedeutet, dass das Feld ohne Vorgabe sein soll, meint: So, wie bspw. bei der Initialisierung
        final String newValue;
        if (currentValue == null) {
            newValue = emptyString;
        } else {
            newValue = currentValue;
        }

        // A value with other characters is only logged, not rejected. It is still stored below.
        String stringPattern = "[0-9" + StringUtil.escapeRegex(getSeparator() + placeHolder) + "]*";
        if (!newValue.matches(stringPattern)) {
            Logger2.getInstance().logError("Invalid value for GuiSearchTextField: " + newValue + ". No literals allowed.");
        }
        this.currentValue = newValue;
        if (swingComponent != null) { //Nur ausfuehren, wenn Komponente bereits instanziiert ist
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    JFormattedTextField localTextField = (JFormattedTextField)swingComponent;
                    // The caret is kept if it still fits in the new value, otherwise it moves to
                    // 0. This keeps the cursor from jumping while the value is set from outside.
                    if (!localTextField.getValue().equals(newValue)) {
                        int caret = localTextField.getCaretPosition() <= newValue.length() ? localTextField.getCaretPosition() : 0;
                        localTextField.setValue(newValue);
                        localTextField.setCaretPosition(caret);
                    }
                }
            });
        }
        if (isHtmlMode()) {
            getHtmlWriter().setDomAttribute(uniqueId, "value", this.currentValue);
        }
        // Fires on every call, even when the value is unchanged.
        fireEvent2(EventFactory.createOnChangeEvent(eventHandler, uniqueId));
    }

    /**
     * Setzt den aktuellen Wert dieses Feldes auf das mit {@link #getDateFormat()} formatierte Datum.
     *
     * @param date das neue Datum
     */
    public void setDate(Date date) {
        setCurrentValue(getDateFormat().format(date));
    }

    /**
     * Gibt den aktuell eingestellten Wert des Feldes zurueck, also das, was bspw. auch im Swing-GUI zu sehen ist.
     *
     * @return der aktuelle Feldwert
     */
    public String getCurrentValue() {
        return currentValue;
    }

    @Override
    @DesignerProperty
    public boolean isAllowedEnabled() {
        return editable;
    }

    public void setEditable5(final boolean isEditable) {
        this.editable = isEditable;
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    JFormattedTextField localTextField = (JFormattedTextField)swingComponent;
                    localTextField.setEditable(isEditable);
                }
            });
        }
        if (isHtmlMode()) {
            if (isEditable) {
                getHtmlWriter().removeDomAttribute(uniqueId, "readonly");
            } else {
                getHtmlWriter().setDomAttribute(uniqueId, "readonly", "readonly");
            }
            getHtmlWriter().setDomAttribute(uniqueId, "allowsFiringNearestNeighbour", String.valueOf(isFireNearestNeighbourAllowed()));
        }
    }

    /**
     * Setzt ein Platzhalterzeichen fuer die Komponente. Damit das Feld valide bleibt, darf das Platzhalterzeichen keine
     * Ziffer sein.
     *
     * @param ch das neue Platzhalterzeichen
     */
    public void setPlaceHolder(char ch) {
        char oldPlaceHolder = this.placeHolder;
        this.placeHolder = ch;
        if (swingComponent != null) {
            // maskFormatter is non-null here because the Swing component was built through
            // getMaskFormatter().
            maskFormatter.setPlaceholderCharacter(ch);
        }
        if (isHtmlMode()) {
            valuePattern = null;
            dateFormat = null;
        }
        refreshMask();
        // The old placeholder is replaced in the current value, so entered digits survive a
        // placeholder change.
        setCurrentValue(getInitialValue().replace(oldPlaceHolder, ch));
        setTooltip(getTooltipText());
    }

    /**
     * Setzt die Formateigenschaften, die dieses Eingabefeld hinsichtlich der Darstellung verschiedener Sprachen besitzt.
     * Als Schluessel werden hierbei die Sprachen erwartet, als Werte die sprachspezifischen Muster.
     *
     * @param properties ein Properties-Objekt mit den Formateigenschaften
     */
    public void setFormatProperties(Properties properties) {
        this.formatProperties = properties;
        resetFormatting(true);
        refreshMask();
    }

    /**
     * Gibt den Inhalt dieses Feldes normalisiert in der Form JJJJMMTT zurueck; nicht belegte Stellen werden durch "?" ersetzt.
     *
     * @param checkDate <code>true</code>, wenn das Datum zusaetzlich geprueft werden soll;
     *                  ansonsten <code>false</code>
     * @return Inhalt dieses Feldes normalisiert
     */
    public String getNormalizedValue(boolean checkDate) {
        // Placeholders become '?' so the normalized form is the same whatever the placeholder is.
        String dateStr = getMaskedValue().replace(String.valueOf(placeHolder), "?");
        StringBuilder dbDateStr = new StringBuilder();
        String year = getComponentValue(dateStr, "y");
        if (year == null) {
            year = "????";
        }
        // A two-digit year is padded to four characters with "??", e.g. "07" becomes "??07", so
        // the result is always JJJJMMTT.
        if (year.length() == 2) {
            year = "??" + year;
        }
        String month = getComponentValue(dateStr, "M");
        if (month == null) {
            month = "??";
        }
        String day = getComponentValue(dateStr, "d");
        if (day == null) {
            day = "??";
        }
        dbDateStr.append(year).append(month).append(day);
        if (checkDate) {
            return SQLDateUtils.normalizeDate(dbDateStr.toString(), false, false, false);
        } else {
            return dbDateStr.toString();
        }
    }

    /**
     * Gibt den aktuell eingestellten Wert des Feldes in einer normalisierten Darstellung zurueck, unabhaengig von der
     * Formatvorgabe des Feldes. Das Rueckgabeformat ist wie folgt: JJJJ + MM + TT, bspw. 20070308 fuer den 8. Maerz 2007.
     * Koennen ein oder mehrere Datumskomponenten nicht bestimmt werden, werden deren Stellen durch "?" ersetzt.
     *
     * @return der aktuelle Datumswert
     */
    @DesignerProperty
    public String getValue() {
        return getNormalizedValue(false);
    }

    /**
     * Setzt den aktuellen Wert dieses Feldes auf das mit dem Formatmuster der aktuellen Sprache dargestellte Datum.
     * Der uebergebene Wert hat die Form JJJJMMTT; Stellen, die mit "?" gekennzeichnet sind,
     * gelten als mit Platzhalterzeichen gefuellt.
     *
     * @param value ein Datums-String der Form JJJJMMTT, bspw. 20070308
     */
    public void setValue(String value) {
        String textFieldValue = value.replace("?", String.valueOf(placeHolder));
        String format = getPattern();
        // Missing parts become placeholders. The day is taken only if the input is exactly 8 long.
        // Example: "200703" gives year 2007, month 03, and a day of two placeholders.
        String year = textFieldValue.length() >= 4 ? textFieldValue.substring(0, 4) : StringUtil.fixLength("", placeHolder, 4);
        String month = textFieldValue.length() >= 6 ? textFieldValue.substring(4, 6) : StringUtil.fixLength("", placeHolder, 2);
        String day = textFieldValue.length() == 8 ? textFieldValue.substring(6) : StringUtil.fixLength("", placeHolder, 2);

        int yearOccurrence = 0;
        for (int i = 0; i < format.length(); i++) {
            if (format.charAt(i) == 'y') {
                yearOccurrence++;
            }
        }
        // Jahr ggf. verkuerzen
        while (year.length() > yearOccurrence) {
            year = year.substring(1);
        }
        // Each run of a letter is replaced once by its value. This assumes each of y, M and d
        // appears as a single contiguous run in the pattern.
        String result = format.replaceAll("[y]+", StringUtil.escapeReplacement(year));
        result = result.replaceAll("[M]+", StringUtil.escapeReplacement(month));
        result = result.replaceAll("[d]+", StringUtil.escapeReplacement(day));
        setCurrentValue(result);
    }

    /**
     * Gibt die Sprache zurueck, in der die Datumsangaben dargestellt werden.
     * Standard ist die Sprache der Applikation.
     *
     * @return die Sprache als 2stelliger iso-String en,de,fr
     */
    public String getLanguage() {
        if (language != null) {
            return language;
        } else {
            return getDefaultLanguage();
        }
    }

    /**
     * Setzt die Sprache, in der der Datumswert dargestellt wird.
     *
     * @param param iso-String en, de, fr,...
     */
    public void setLanguage(String param) {
        // The same language returns early, so the current value is not cleared. A change clears
        // the value, because the old text follows a different pattern.
        if (Utils.equalsNullSafe(this.language, param)) {
            return;
        }

        this.language = param;
        resetFormatting(true);
        refreshMask();
    }

}
