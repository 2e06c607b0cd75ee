/*
 * Date input control that keeps one Date value in step across a Swing JFormattedTextField and an
 * HTML input, while subclasses supply the compact format, parsing, validity check and date
 * comparison. A SimpleDateFormat and a DateFormatter are built lazily from the pattern chosen for
 * the language setting. resetFormat discards them whenever the language, the pattern properties or
 * the tooltip change, and updateFormatter then installs the rebuilt formatter in the Swing field.
 * User input arrives either through the Swing "value" property listener or through
 * addStaticScripts from the browser, and it updates date or pendingText. fireEvent2 then styles
 * the field as valid or invalid and drops onChange events whose date equals the previous one. Text
 * that is not yet a valid date stays in pendingText and is shown instead of the date.
 */
package de.cyvelix.framework.modules.gui.controls.formattedfields;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.events.J2eeEventUtils;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Input;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Span;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.Utils;
import de.cyvelix.util.date.DateFormatException;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.geometry.GeometryUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JToolTip;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Dieses Steuerelement stellt ein Texteingabefeld dar, welches das Eingeben eines Datums unterstützt.
 */
public abstract class AbstractDateTextField extends AbstractGuiControl {

    /**
     * Defaults for new instances; the XML and designer writers use them as baselines and write a
     * flag only when it differs from them.
     */
    private static boolean defaultEditable = true;
    private static boolean defaultAllowsInvalid = true;
    private static boolean defaultAllowsNull = true;


    /**
     * Copied into the DateFormatter when it is built; it also decides whether setDateTime shows
     * non-date text in the Swing field.
     */
    protected boolean allowsInvalid;

    /**
     * Per-language pattern overrides keyed by language code; when non-null, getPattern looks only
     * here and falls back to the default pattern, not to resolvePattern.
     */
    protected Properties properties = null;
    /**
     * Current value of the control; null means no date.
     */
    protected Date date;
    protected boolean editable;
    protected boolean allowsNull; // Date unterstützt null(= kein Datum), oder nicht
    protected SimpleDateFormat dateFormat = null;
    /**
     * Date of the last onChange that got past the duplicate check in fireEvent2; later events are
     * compared against it.
     */
    protected Date previousDate;
    /**
     * Last previousDate accepted while the input parsed as valid; returned by getCommittedDate.
     */
    protected Date committedDate;
    /**
     * Explicit language override; null means the translator or default language is used.
     */
    protected String language;
    // Nur gefüllt, solange die Eingabe noch kein gültiges Datum ist, sonst leer
    protected String pendingText = "";
    /**
     * Cached formatter; null makes the next getFormatter build a fresh one from the current date
     * format.
     */
    protected DateFormatter formatter = null;

    /**
     * date, previousDate and committedDate all start at the same current time, so a first onChange
     * for the same date is suppressed. The tooltip and minimum width call subclass methods during
     * construction, so those overrides must not rely on subclass fields.
     */
    protected AbstractDateTextField(String type) {
        super(type);
        date = DateUtils.now();
        editable = defaultEditable;
        allowsInvalid = defaultAllowsInvalid;
        allowsNull = defaultAllowsNull;
        previousDate = date;
        committedDate = date;
        setTooltip(getPatternTooltip());
        setMinimumWidth(HTMLUtils.getTextDimension(font, getMaskPattern()).getWidth());
        setHeightFloor(32);
        addThemeStyles(ThemeKey.editControl);
        // In J2EE output each side gets 2 px of padding, which getHorizontalSpacing and
        // getVerticalSpacing add to the measured size.
        if (J2eeOutput.isJ2eeActive()) {
            paddingTop = 2;
            paddingLeft = 2;
            paddingBottom = 2;
            paddingRight = 2;
        }
    }

    /**
     * Art des Steuerelements, z.B. 'date'
     */
    protected abstract String getTypeLabel();

    /**
     * Maskenmuster zum Berechnen von notwendigen Platz für das Eingabe-Feld
     */
    protected abstract String getMaskPattern();

    /**
     * Standard Formatmuster für dieses Element
     */
    protected abstract String getDefaultPattern();

    /**
     * Formatiert das Datum im Standardformat dieses Steuerelements
     */
    protected abstract String formatDate(Date date);

    /**
     * Parsed das Datum aus der Eingabe
     */
    protected abstract Date parseDate(String inputText) throws ParseException, DateFormatException;

    /**
     * Gibt zurück, ob der übergebene String ein valides Datum darstellt
     */
    protected abstract boolean isValidDate(String inputText);

    /**
     * Drückt das Pattern lesbar aus.
     */
    protected abstract String describePattern(String pattern);

    /**
     * Pattern for the given language, used only when no properties are set.
     */
    protected abstract String resolvePattern(String language);

    /**
     * Equality test used by fireEvent2 to suppress onChange; its granularity decides which changes
     * count.
     */
    protected abstract boolean isSameDate(Date date, Date date1);

    @Override
    public Container getSwingComponent() {
        // Created once on first request; later calls return the same component.
        if (swingComponent == null) {
            JFormattedTextField formattedTextField = new JFormattedTextField() {
                @Override
                public void setBackground(Color bg) {
                    // The default design color acts as a marker and is replaced by the enabled or
                    // disabled text field background, chosen by the field's current enabled state.
                    if (bg.equals(DesignColor.defaultColor.resolveColor())) {
                        if (isEnabled()) {
                            bg = DesignColor.textFieldEnabledBackground.resolveColor();
                        } else {
                            bg = DesignColor.textFieldDisabledBackground.resolveColor();
                        }
                    }
                    super.setBackground(bg);
                }

                @Override
                public JToolTip createToolTip() {
                    return createTooltipWrapper(this);
                }

                @Override
                public Point getToolTipLocation(MouseEvent event) {
                    return GeometryUtils.offsetPoint(event.getPoint());
                }

                @Override
                public Dimension getPreferredSize() {
                    Dimension dimension = super.getPreferredSize();
                    int width = dimension.width;
                    int height = dimension.height;
                    // Limits of -1 mean unbounded. Minimums are applied before maximums, so the
                    // maximum wins on conflict: preferred width 40 with minimumWidth 80 and
                    // maximumWidth 60 becomes 80, then 60.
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
                    // With a background image, layout is skipped and paint draws only the image
                    // instead of the normal text field.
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
            formattedTextField.setValue(date);
            formattedTextField.setEditable(editable);
            formattedTextField.setCaretPosition(0);
            // One DateFormatter fills all four slots (default, display, edit, null), so empty text
            // and null pass through the allowsNull handling in getFormatter.
            formattedTextField.setFormatterFactory(new DefaultFormatterFactory(getFormatter(), getFormatter(),
                                                                               getFormatter(), getFormatter()));
            applyBorder(formattedTextField);
            SwingEventBinder.addKeyAndMouseListeners(this, formattedTextField);
            // The listener holds the control only weakly so the Swing field does not keep it
            // alive; once the control is collected, events are ignored.
            final WeakReference<AbstractGuiControl> ownerRef = new WeakReference<>(this);
            PropertyChangeListener listener = event -> {
                AbstractGuiControl owner = ownerRef.get();
                if (owner == null) {
                    return;
                }
                String propertyName = event.getPropertyName();
                // Only "value" changes matter, and a null-to-null change is ignored. The new value
                // becomes date directly, and the onChange passes through fireEvent2, which filters
                // unchanged dates.
                if (propertyName.equals("value")) {
                    if (event.getOldValue() == null && event.getNewValue() == null) {
                        return;
                    }
                    date = (Date)event.getNewValue();
                    fireEvent2(EventFactory.createOnChangeEvent(owner, owner.getUniqueId()));
                }
            };
            // The listener is registered both on the component and in the control's listener list
            // so attachSwingListeners and detachSwingListeners can rebind it later.
            List<EventListener> list = new ArrayList<>();
            list.add(listener);
            SwingEventBinder.attachPropertyListeners((JComponent)formattedTextField, list);
            addEventListeners(list);
            SwingEventBinder.addFocusListeners(this, formattedTextField);
            swingComponent = formattedTextField;
        }
        return swingComponent;
    }

    @Override
    protected void attachSwingListeners(List<EventListener> eventListenerList) {
        // Does nothing until getSwingComponent has created the field.
        if (swingComponent != null) {
            SwingEventBinder.attachListeners(swingComponent, eventListenerList);
            SwingEventBinder.attachPropertyListeners((JComponent)swingComponent, eventListenerList);
        }
    }

    @Override
    protected void detachSwingListeners(List<EventListener> eventListenerList) {
        if (swingComponent != null) {
            SwingEventBinder.detachListeners(swingComponent, eventListenerList);
            SwingEventBinder.detachPropertyListeners((JComponent)swingComponent, eventListenerList);
        }
    }

    @Override
    public void renderHtmlContent(Element2 parent, PageScripts availableScripts, boolean parentEnabled, boolean parentVisible, boolean blocked, GuiWindow parentWindow) {
        FrameworkUtils.setWindowContent(parentWindow, this);
        addHotkeyRegistrations(availableScripts);
        Element2 inputField = createHtmlInput();
        renderHtmlAttributes(inputField, null, availableScripts, parentEnabled, parentVisible, true, blocked, hasFixedSize(), parentWindow,
                             "javax.swing.JFormattedTextField");
        BrowserInfo browserInfo = BrowserInfo.getCurrent();
        // Internet Explorer gets the input wrapped in a span; other browsers receive it directly.
        if ((browserInfo != null) && browserInfo.isIE()) {
            Span span = new Span(true);
            span.addChild(inputField);
            parent.addChild(span);
        } else {
            parent.addChild(inputField);
        }
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        // Runs only when the copy has the same type. The date reference is shared, while
        // properties are cloned so later pattern edits do not affect the other control.
        if (copy.isType(getType())) {
            AbstractDateTextField other = (AbstractDateTextField)copy;
            other.editable = editable;
            other.allowsInvalid = allowsInvalid;
            other.language = language;
            other.date = date;
            if (properties != null) {
                other.properties = (Properties)properties.clone();
            }
            copyEventListener(other, "onChangeEvent");
        }
    }

    @Override
    protected void measureHtml() {
        // Content size is the text size of the mask pattern plus border and padding.
        String mask = getMaskPattern();
        GuiSize size = HTMLUtils.getTextDimension(font, mask);
        int width = size.getWidth();
        int height = size.getHeight();
        width = width + getHorizontalSpacing();
        height = height + getVerticalSpacing();
        contentSize.setSize(width, height);
    }

    @Override
    public boolean isFireNearestNeighbourAllowed() {
        return (this.editable && super.isFireNearestNeighbourAllowed());
    }

    @Override
    public int getHorizontalSpacing() {
        // A borderWidth of -1 counts as 1 px per side. Example: border -1 with paddingLeft 2 and
        // paddingRight 2 gives 2*1+2+2 = 6.
        return 2 * (borderWidth != -1 ? borderWidth : 1) +
               paddingLeft + paddingRight;
    }

    @Override
    public int getVerticalSpacing() {
        return 2 * (borderWidth != -1 ? borderWidth : 1) +
               paddingTop + paddingBottom;
    }

    @Override
    public void addStaticScripts(String event, List<String> codeParts) {
        // The browser's current text arrives as codeParts[4] and is handled only for onChange or
        // keyReleased on an editable, enabled field. Empty text clears the date when null is
        // allowed and otherwise leaves the date alone. A complete valid date is parsed and clears
        // pendingText. Anything else stays in pendingText with date unchanged.
        if ((event.equals("onChangeEvent") || event.equals("keyReleasedEvent")) && editable && isEnabled()) {
            pendingText = codeParts.get(4);
            if (pendingText.equals("")) {
                if (allowsNull) {
                    date = null;
                }
            } else {
                try {
                    // Validity is checked on the subclass's normalized form of the pending text,
                    // and the text is then parsed with the localized format; a ParseException
                    // leaves the text pending.
                    if (isValidDate(getPendingDateString())) {
                        date = getDateFormat().parse(pendingText);
                        pendingText = "";
                    }
                } catch (ParseException pe) {
                }
            }
        }
    }

    /**
     * Pending text converted into the form isValidDate expects.
     */
    protected abstract String getPendingDateString();

    @Override
    public Hashtable getEventMapping(String guiControlId, String eventType, String eventHandler) {
        // In the browser, onChange is bound to onkeyup; any other event type has no mapping.
        if (eventType.equals("onChangeEvent")) {
            return J2eeEventUtils.buildEventData(guiControlId, "onChangeEvent", "onkeyup", eventHandler, new Properties(),
                                                 "dwAjaxDefaultOnChange");
        }
        return null;
    }

    @Override
    public void refreshControl() {
        // Reads the value back from the Swing field, so getSwingComponent must have run first.
        date = (Date)((JFormattedTextField)swingComponent).getValue();
    }

    @Override
    public void fireEvent2(ControlEvent event) {
        boolean isOnChange = event.getType().equals("onChangeEvent");
        if (isOnChange) {
            boolean isValidEntry = isInputValid();
            // Shows the valid style when the input parses, or when the field is empty, null is
            // allowed and date is null.
            if (isValidEntry || pendingText.isEmpty() && allowsNull && date == null) {
                applyValidStyle();
            } else {
                applyInvalidStyle();
            }
            // OnChange-Event nur weitergeben, wenn sich der Wert geändert hat
            if ((previousDate == null) && (date == null)) {
                return;
            }

            if ((previousDate != null) && (date != null) && isSameDate(previousDate, date)) {
                return;
            }
            // previousDate follows every accepted change even when the text is invalid, while
            // committedDate only follows changes whose input is valid.
            previousDate = date;
            if (isValidEntry) {
                committedDate = previousDate;
            }
        }

        if (J2eeOutput.isJ2eeActive()) {
            // OnChange nur weitergeben, wenn keine unvollständige Eingabe vorliegt
            if (isOnChange) {
                // In J2EE, onChange is forwarded only with no pending text and either a non-null
                // date or an allowed null date. Other event types always pass.
                if (!(pendingText.isEmpty() && (allowsNull && date == null || date != null))) {
                    return;
                }
            }
            super.fireEvent2(event);
        } else {
            super.fireEvent2(event);
        }
    }

    protected void applyValidStyle() {
        // Desktop layout signals validity through the parent's border color; other layouts use
        // this control's background.
        if (AppContext.getInstance().isDesktopLayout()) {
            if (parent != null) {
                parent.setBorderColor(DesignColor.dateTimeEditTextFieldBackgroundColor.resolveColor());
            }
        } else {
            super.setBackgroundColor(DesignColor.defaultColor.resolveColor());
        }
    }

    protected void applyInvalidStyle() {
        if (AppContext.getInstance().isDesktopLayout()) {
            if (parent != null) {
                parent.setBorderColor2(DesignColor.editControlError);
            }
        } else {
            setBackgroundColor(DesignColor.errorBackground.resolveColor());
        }
    }

    public boolean isInputValid() {
        // With Swing, the text must parse with the localized format and its reformatted compact
        // form must parse again with parseDate. Without Swing, the input text is parsed directly.
        // Any exception, including the one for empty text, gives false.
        try {
            if (swingComponent != null) {
                String value = getInputText();
                parseDate(formatDate(getDateFormat().parse(value)));
            } else {
                parseDate(getInputText());
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Das zuletzt gültige Datum aus einem <code>OnChange</code>-Event
     */
    public Date getCommittedDate() {
        return committedDate;
    }

    @Override
    public void refreshTooltip() {
        // A tooltip refresh also rebuilds the format, because the language or pattern behind the
        // tooltip may have changed.
        super.refreshTooltip();
        resetFormat();
        updateFormatter();
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader loader, org.w3c.dom.Element element) {
        if (element.hasAttribute("isEditable")) {
            setEditable3(loader.getBooleanAttribute(element, "isEditable"));
        }
        if (element.hasAttribute("allowsInvalid")) {
            setAllowsInvalid(loader.getBooleanAttribute(element, "allowsInvalid"));
        }
        if (element.hasAttribute("allowsNull")) {
            setAllowsNull(loader.getBooleanAttribute(element, "allowsNull"));
        }
        if (element.hasAttribute("onChangeEvent")) {
            ControlPropertyStore.put(this, "onChangeEvent",
                                     loader.getRawAttribute(element, "onChangeEvent"));
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter controlXmlWriter, Document document, Element element) {
        // Flags are written only when they differ from the class defaults; the onChange handler is
        // written with "" as its default.
        controlXmlWriter.setAttributeIfChanged(element, "isEditable", editable, defaultEditable);
        controlXmlWriter.setAttributeIfChanged(element, "allowsInvalid", allowsInvalid, defaultAllowsInvalid);
        controlXmlWriter.setAttributeIfChanged(element, "allowsNull", allowsNull, defaultAllowsNull);
        controlXmlWriter.addAttribute(element, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"), "");
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter codeWriter) {
        // Emits designer code calls for the flags and the onChange listener, skipping flags that
        // equal the defaults.
        codeWriter.appendBooleanProperty(this, "setEditable", editable, defaultEditable);
        codeWriter.appendBooleanProperty(this, "setAllowsInvalid", allowsInvalid, defaultAllowsInvalid);
        codeWriter.appendBooleanProperty(this, "setAllowsNull", allowsNull, defaultAllowsNull);
        codeWriter.appendEventListener(this, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"));
    }

    protected Element2 createHtmlInput() {
        Input input = new Input();
        input.setAttribute("name", uniqueId);
        // The value comes from getDisplayText, so text that is not yet a valid date survives a
        // re-render.
        input.setAttribute("value", getDisplayText());
        input.setAttribute("type", GuiTextField.InputType.TEXT.getHtmlValue());
        input.setAttribute("allowsFiringNearestNeighbour", "" + isFireNearestNeighbourAllowed());
        if (isEffectivelyEnabled()) {
            input.setAttribute("class", "guitextfield");
        } else {
            input.setAttribute("class", "guitextfield_disabled");
        }
        String eventHandler = getEventHandlerId();
        String tag = "onchange";
        // Without an onChange listener the input uses onchange. With one, it uses oninput, or
        // onkeyup on Internet Explorer 8 and older, so changes are reported on every keystroke.
        if (hasEventListener("onChangeEvent")) {
            if (BrowserInfo.getCurrent().isInternetExplorer() && (BrowserInfo.getCurrent().getVersionNumber() <= 8)) {
                tag = "onkeyup";
            } else {
                tag = "oninput";
            }
        }
        addEventHandler(input, "onChangeEvent", tag, uniqueId, eventHandler,
                        new Properties(), "dwAjaxDefaultOnChange");
        J2eeEventUtils.addFocusStoreHandler(this, input);
        if (!editable) {
            input.setAttribute("readonly", "");
        }
        return input;
    }

    protected void updateFormatter() {
        // The cached formatter gets the current date format at once, and all four factory slots
        // are reassigned on the event dispatch thread.
        if (swingComponent != null) {
            getFormatter().setFormat(getDateFormat());
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    JFormattedTextField ui = (JFormattedTextField)swingComponent;
                    ((DefaultFormatterFactory)ui.getFormatterFactory()).setDefaultFormatter(getFormatter());
                    ((DefaultFormatterFactory)ui.getFormatterFactory()).setDisplayFormatter(getFormatter());
                    ((DefaultFormatterFactory)ui.getFormatterFactory()).setEditFormatter(getFormatter());
                    ((DefaultFormatterFactory)ui.getFormatterFactory()).setNullFormatter(getFormatter());
                }
            });
        }
        if (isHtmlMode()) {
        }
    }

    protected void resetFormat() {
        // Both caches are cleared first so the next accesses rebuild them from the current
        // pattern. The forced setDateWithUpdate then re-renders the value with the new format (and
        // clears pendingText and fires onChange), and the tooltip is rebuilt last from the new
        // pattern.
        dateFormat = null;
        formatter = null;
        setDateWithUpdate(date, true);
        tooltip = null;
        setTooltip(getPatternTooltip());
    }

    protected String getLanguage() {
        // Uses the translator's language when one is set, otherwise the default language.
        if (translator != null) {
            return translator.getLanguage();
        }
        return Translator.getDefaultLanguage();
    }

    protected DateFormatter getFormatter() {
        // With allowsNull, empty text maps to null and null to empty text; otherwise empty text
        // goes to DateFormatter and fails to parse. allowsNull is read on every conversion, while
        // allowsInvalid is copied once when the formatter is built. Each valid edit commits, which
        // triggers the "value" listener.
        if (formatter == null) {
            formatter = new DateFormatter(getDateFormat()) {
                @Override
                public Object stringToValue(String text) throws ParseException {
                    if (allowsNull && text.equals("")) {
                        return null;
                    }
                    return super.stringToValue(text);
                }

                @Override
                public String valueToString(Object value) throws ParseException {
                    if (allowsNull && value == null) {
                        return "";
                    }
                    return super.valueToString(value);
                }
            };
            formatter.setAllowsInvalid(allowsInvalid);
            formatter.setOverwriteMode(true);
            formatter.setCommitsOnValidEdit(true);
        }
        return formatter;
    }

    protected SimpleDateFormat getDateFormat() {
        // Built once per reset. An invalid pattern is logged and replaced by the default pattern
        // with the same locale. Non-lenient parsing rejects impossible dates such as a 31st of
        // February instead of rolling them over.
        if (dateFormat == null) {
            try {
                dateFormat = new SimpleDateFormat(getPattern(), new Locale(getLanguageSetting()));
            } catch (IllegalArgumentException excpt) {
                Logger2.log(LogCategory.DATE_PATTERN, LogType.ERROR,
                            "Invalid " + getTypeLabel() + " pattern \"" + getPattern() + "\" for language \"" + getLanguageSetting() +
                            "\"; fallback to default pattern \"" + getDefaultPattern() + "\"");
                dateFormat = new SimpleDateFormat(getDefaultPattern(), new Locale(getLanguageSetting()));
            }
            dateFormat.setLenient(false);
        }
        return dateFormat;
    }

    protected String getDisplayText() {
        // Pending text takes precedence over the date; with no pending text and a null date the
        // result is "".
        if (pendingText.equals("") && (date != null)) {
            return toDisplayString(date);
        } else {
            return pendingText;
        }
    }

    protected String toDisplayString(final Date date) {
        return getDateFormat().format(date);
    }

    protected String getPatternTooltip() {
        // Quote characters are removed before the pattern is described, so "dd 'de' MM" is passed
        // on as "dd de MM".
        String pattern = getPattern().replace("'", "");
        return describePattern(pattern);
    }

    @Override
    public List<String> getAdditionalAttributeNames() {
        return new ArrayList<>(Arrays.asList(new String[]{ "onChangeEvent" }));
    }

    public String getPattern() {
        // With properties set, a language missing from them gets the default pattern.
        if (properties != null) {
            String pattern = properties.getProperty(getLanguageSetting());
            if (pattern == null) {
                pattern = getDefaultPattern();
            }
            return pattern;
        } else {
            return resolvePattern(getLanguageSetting());
        }
    }

    @Override
    @DesignerProperty
    public boolean isAllowedEnabled() {
        // Whether enabling is allowed follows the editable flag.
        return this.editable;
    }

    /**
     * Setzt das Steuerelement editierbar oder nicht.
     */
    public void setEditable3(final boolean editable) {
        // Updates the Swing field on the event dispatch thread. In HTML it also toggles readonly
        // and refreshes allowsFiringNearestNeighbour, which depends on editable.
        this.editable = editable;
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    ((JFormattedTextField)swingComponent).setEditable(editable);
                }
            });
        }
        if (isHtmlMode()) {
            if (editable) {
                getHtmlWriter().removeDomAttribute(uniqueId, "readonly");
            } else {
                getHtmlWriter().setDomAttribute(uniqueId, "readonly", "readonly");
            }
            getHtmlWriter().setDomAttribute(uniqueId, "allowsFiringNearestNeighbour", "" + isFireNearestNeighbourAllowed());
        }
        if (abstractEnabledCheck) {
            updateCssClass();
        }
    }

    @Override
    public boolean updateEnabled(boolean enabled) {
        // The CSS class is refreshed only when the superclass reports that the enabled state was
        // updated.
        if (super.updateEnabled(enabled)) {
            updateCssClass();
            return true;
        } else {
            return false;
        }
    }

    private void updateCssClass() {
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
     * Setzt, ob ungültige Eingaben ins Textfeld möglich sind.
     */
    public void setAllowsInvalid(boolean allowsInvalid) {
        // Stored, then the formatter is pushed to the Swing field again.
        this.allowsInvalid = allowsInvalid;
        updateFormatter();
    }

    public boolean isAllowsNull() {
        return allowsNull;
    }

    /**
     * Setzt, ob leere Eingaben ins Textfeld möglich sind, bzw. null für den Wert gespeichert werden darf.
     */
    public void setAllowsNull(boolean allowsNull) {
        // Takes effect on the next conversion, because the formatter reads allowsNull each time.
        this.allowsNull = allowsNull;
        updateFormatter();
    }

    public void setProperties(Properties properties) {
        // New overrides change the pattern, so the cached formats and the tooltip are rebuilt.
        this.properties = properties;
        resetFormat();
        updateFormatter();
    }

    public String getFormattedDate() {
        // Uses the localized display format, unlike getDateString, which uses the subclass's
        // compact format.
        if (date == null) {
            return "";
        }
        return getDateFormat().format(date);
    }

    /**
     * Setzt das übergebene Datum im Steuerelement.
     */
    public void setDate(final Date date) {
        // Not forced, so the Swing value is replaced only when it differs from the new date.
        setDateWithUpdate(date, false);
    }

    /**
     * Setzt das übergebene Datum im Steuerelement.
     */
    public void setDateWithUpdate(Date date, boolean forceUpdate) {
        // Always clears pendingText and fires onChange; fireEvent2 drops the event when the date
        // is unchanged.
        final Date newDate = date;
        this.date = newDate;
        pendingText = "";
        if (swingComponent != null) {
            final boolean finalForceUpdate = forceUpdate;
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    JFormattedTextField ui = (JFormattedTextField)swingComponent;
                    // The field is updated when forced, when its value is null but the new date is
                    // not, or when both values differ by equals.
                    if (finalForceUpdate || (ui.getValue() == null && newDate != null)
                        || (ui.getValue() != null && !ui.getValue().equals(newDate))) {
                        // The caret is restored only if it still fits. Caret 5 with new text of
                        // length 10 stays at 5; with shorter text the caret is left where setValue
                        // put it.
                        int start = ui.getCaretPosition();
                        ui.setValue(newDate);
                        if (ui.getText().length() > start) {
                            ui.setCaretPosition(start);
                        }
                    }
                }
            });
        }
        if (isHtmlMode()) {
            // The HTML input gets the localized text, or "" for a null date.
            getHtmlWriter().setDomAttribute(uniqueId, "value", getFormattedDate());
        }
        fireEvent2(EventFactory.createOnChangeEvent(eventHandler, uniqueId));
    }

    public void setCalendar(Calendar calendar) {
        setDate(calendar.getTime());
    }

    /**
     * Kann genutzt werden, um auch ein teilweise fertiges Datum als String zu setzen.
     */
    public void setDateTime(final String dateTime) {
        // A complete valid string sets the date, and a parse failure leaves everything unchanged.
        // Any other string becomes pending text without touching date or firing onChange, and
        // Swing shows it only when allowsInvalid is set.
        if (isValidDate(dateTime)) {
            try {
                setDate(parseDate(dateTime));
            } catch (DateFormatException | ParseException exception) {
                // Ignorieren
            }
        } else {
            pendingText = dateTime;
            if (swingComponent != null && allowsInvalid) {
                runOnEventDispatchThread(false, new Runnable() {
                    @Override
                    public void run() {
                        ((JFormattedTextField)swingComponent).setText(dateTime);
                    }
                });
            }
            if (isHtmlMode()) {
                getHtmlWriter().setDomAttribute(uniqueId, "value", pendingText);
            }
        }
    }

    /**
     * Gibt das vom Steuerelement gekapselte Datum zurück.
     */
    public Date getDate() {
        return date;
    }

    /**
     * Gibt das Datum in Form eines Strings zurück.
     */
    public String getDateString() {
        // Uses the subclass's compact format, not the localized pattern.
        if (date == null) {
            return "";
        }
        return formatDate(date);
    }

    /**
     * Löscht das Datum, das vom Steuerelement gekapselt wird.
     */
    public void clearDate() {
        // Goes through setDate, so onChange fires unless the date was already null.
        setDate((Date)null);
    }

    public String getInputText() {
        // Swing returns the live localized text and creates the field if needed. Otherwise pending
        // text, or else the compact date string, is returned; isInputValid handles the two formats
        // separately.
        if (SwingOutputHandler.isSwingActive()) {
            return ((JFormattedTextField)getSwingComponent()).getText();
        } else if (!pendingText.isEmpty()) {
            return pendingText;
        }
        return getDateString();
    }

    /**
     * Gibt die explizit für diese Komponente gesetzte Sprache zurück oder, falls keine gesetzt ist, die Sprache
     * des Steuerelements ({@link #getLanguage()}).
     */
    public String getLanguageSetting() {
        // An explicit language overrides the translator's language.
        if (language != null) {
            return language;
        }
        return getLanguage();
    }

    public void setLanguage(String language) {
        // An unchanged language returns early, avoiding a format rebuild and the onChange that
        // resetFormat fires.
        if (Utils.equalsNullSafe(this.language, language)) {
            return;
        }
        this.language = language;
        resetFormat();
        updateFormatter();
    }

}
