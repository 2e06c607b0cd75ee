/*
 * Date input control built as a border-layout panel, with a DateTextField in the center and an
 * image button on the east side. The date value lives only in the text field, and every getter and
 * setter delegates to it. Clicking the button creates a DatePicker popup on first use, copies the
 * field's date (or now) into it, places it next to or below the button, and shows it. The date
 * pattern comes from per-language properties or from DatePatterns, and it is rebuilt whenever the
 * properties or the language-dependent texts are refreshed. The text field's change events are
 * re-fired as this control's onChange event, and the editable flag and the onChange handler are
 * read from and written to XML and designer code.
 */
package de.cyvelix.framework.modules.gui.controls.calendar;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.imagebutton.DesignImageControl;
import de.cyvelix.framework.modules.gui.controls.imagebutton.ClickHandler;
import de.cyvelix.framework.modules.gui.controls.formattedfields.DateTextField;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.misc.DatePatterns;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.events.J2eeEventUtils;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.Utils;
import de.cyvelix.util.date.DateFormatException;
import de.cyvelix.util.date.DateUtils;

import java.awt.Color;
import java.awt.Dimension;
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Eingabe und Anzeige eines Datums
 */
public class CalendarField extends GuiPanel {

    /**
     * Owns the date. getDate, setDate, clear and validateDate all work on this field's state
     * rather than on a copy held by the panel.
     */
    protected DateTextField textField;
    /**
     * Defaults to true. setEditable applies it to both children, copies take it over, and XML and
     * designer output write it with true as the default value.
     */
    protected boolean editable = true;

    protected DesignImageControl chooserButton;
    /**
     * Stays null until the first button click or addChangeListener call, which is why
     * updatePopupDate and refreshTooltip check for null first.
     */
    protected DatePicker popup;

    private SimpleDateFormat dateFormat;
    /**
     * Optional date patterns keyed by language code. When null, getDatePattern asks DatePatterns
     * instead.
     */
    private Properties properties = null;
    /**
     * Explicit language override. When null, getLanguage falls back to the translator's language
     * or the Translator default.
     */
    protected String language;



    public CalendarField() {
        type = "calendar";
        initDateFormat();
        initComponents();

        // Must run after initComponents, because it dereferences textField and chooserButton.
        updateComponentName();
        setHeightFloor(32);
        addThemeStyles(ThemeKey.editControl, ThemeKey.calendar);
    }

    /**
     * The string goes through setDate(String), so it may be a compact yyyyMMdd value or a longer
     * value whose first eight characters are used.
     */
    public CalendarField(String date) {
        this();
        setDate(date);
    }

    public CalendarField(Date date) {
        this();
        setDate(date);
    }

    @Override
    public void fireOpenedEvent() {
        // Only the text field receives the opened event; the button and popup are not notified.
        textField.fireOpenedEvent();
    }

    @Override
    public boolean isComposite() {
        return true;
    }

    @Override
    protected void attachSwingListeners(List<EventListener> listeners) {
    }

    @Override
    protected void detachSwingListeners(List<EventListener> listeners) {
    }

    public static void getCssAndJavascript(final CssCreator cssCreator, final JavascriptCreator jsCreator) {
    }

    public DesignImageControl getChooserButton() {
        return this.chooserButton;
    }

    public DateTextField getTextField() {
        return this.textField;
    }

    @Override
    public void renderHtmlContent(Element2 htmlEl, PageScripts pageScripts, boolean asVisible, boolean asEnabled,
                                  boolean asEditable, GuiWindow targetWindow) {
        FrameworkUtils.setWindowContent(targetWindow, this);
        super.renderHtmlContent(htmlEl, pageScripts, asVisible, asEnabled, asEditable, targetWindow);
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        // Every CalendarField sets its type to "calendar" in its constructor, so the cast below
        // only runs for calendar copies.
        if (copy.isType("calendar")) {
            CalendarField cf = (CalendarField)copy;
            if (properties != null) {
                // Properties.clone gives the copy its own table, so later put calls on one field
                // do not change the other's patterns.
                cf.properties = (Properties) properties.clone();
            }
            cf.setEditable(editable);
            cf.language = language;
            cf.textField.setDate(textField.getDate());
        }
    }

    /**
     * Requires an existing popup, which means the button must have been clicked or
     * addChangeListener called first.
     */
    public void setPopupVisible(boolean visible) {
        popup.setVisible(visible);
    }

    /**
     * Initialisierung der GUI-Komponenten
     */
    protected void initComponents() {
        setLayout(new LayoutBorder());
        textField = new DateTextField();
        textField.setDate(getDate());
        textField.setEditable3(editable);
        textField.setAllowsInvalid(false);
        // Inside the anonymous listener classes below, this refers to the listener, so the panel
        // is captured here.
        final CalendarField self = this;
        // Re-fires the text field's change as an onChange event carrying this panel's handler and
        // unique id, so handlers registered on the calendar field, not on the inner text field,
        // receive it.
        textField.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                fireEvent(EventFactory.createOnChangeEvent(self.getEventHandler(), self.getUniqueId()));
            }

        });
        textField.setConstraints(new BorderConstraints("center"));
        addChild(textField);
        final AppContext ac = AppContext.getInstance();
        // Non-desktop layouts show a dropdown arrow, while desktop layouts show the date picker
        // icon; each has an enabled and a disabled image.
        ImageResource2 chooserButtonImage = ac.isNotDesktopLayout() ? DesignImage.ComboBoxDropDownEnabled.resolveIcon() : DesignImage.DatePicker.resolveIcon();
        ImageResource2 chooserButtonDisabledImage = ac.isNotDesktopLayout() ? DesignImage.ComboBoxDropDownDisabled.resolveIcon() : DesignImage.DatePickerDisabled.resolveIcon();
        chooserButton = new DesignImageControl(chooserButtonImage, chooserButtonDisabledImage, new ClickHandler() {
            @Override
            public void handle(ControlEvent event) {
                // The popup is created lazily on the first click and reused afterwards.
                if (popup == null) {
                    popup = new DatePicker(self, translator);
                }
                // Refreshed on every click so the popup always opens on the field's current date,
                // even after the text was edited.
                updatePopupDate();
                int distance = AppContext.getInstance().getSpacing();
                final int popupWidth = popup.getWidth();
                // In Swing the popup goes to the right of the whole panel, top-aligned with it;
                // for example, a panel at screen x 100 with width 200 and spacing 4 gives x 304.
                if (SwingOutputHandler.isSwingActive()) {
                    final int x = (int)swingComponent.getLocationOnScreen().getX() + swingComponent.getWidth() + distance;
                    final int y = (int)swingComponent.getLocationOnScreen().getY();
                    setPopupLocation(x, y);
                }
                if (J2eeOutput.isJ2eeActive()) {
                    // In the browser the click event carries the button's position, which is the
                    // starting point for the offsets below.
                    final ControlPosition position = (ControlPosition)event.getAttribute("controlPosition");
                    int x = position.getX();
                    int y = position.getY();
                    if (AppContext.getInstance().isWideLayout()) {
                        // Popup rechts neben dem Button
                        x += chooserButton.getLayoutWidth() + distance;
                        if (!AppContext.getInstance().isNotDesktopLayout() && (event.getControl() instanceof GuiImage)) {
                            // Differenz zwischen Layouthöhe des Buttons und Bildhöhe ausgleichen
                            y -= (chooserButton.getLayoutHeight() - chooserButtonImage.getHeight());
                        }
                    } else {
                        // Popup unterhalb des Buttons, rechtsbündig
                        x -= (popupWidth - chooserButton.getLayoutWidth());
                        int addImgHeight = 0;
                        if (!AppContext.getInstance().isNotDesktopLayout() && (event.getControl() instanceof DesignImageControl)) {
                            // Differenz zwischen Layouthöhe des Buttons und Bildhöhe ausgleichen
                            addImgHeight = chooserButton.getLayoutHeight() - chooserButtonImage.getHeight();
                        }
                        // For example, a layout height of 32 and spacing 4 move the popup 40
                        // pixels below the button's top, plus any image height difference.
                        y += chooserButton.getLayoutHeight() + 2 * distance + addImgHeight;
                    }
                    // Borders thicker than 1 push the popup down by twice the excess; for example,
                    // borderWidth 3 adds 4.
                    if (borderWidth > 1) {
                        y += 2 * (borderWidth - 1);
                    }

                    Dimension screenSize = FrameworkUtils.getScreenSize();
                    // Keeps the popup's right and bottom edges on screen; for example, a screen
                    // width of 1024, popup width 220 and x 900 give x 804.
                    x = Math.min(x, screenSize.width - popupWidth);
                    y = Math.min(y, screenSize.height - popup.getHeight());
                    setPopupLocation(x, y);
                }
                setPopupVisible(true);
            }
        }, getLayoutHeight());
        chooserButton.setConstraints(new BorderConstraints("east"));
        chooserButton.setCursor(DWCursor.Hand);
        addChild(chooserButton);
    }

    @Override
    public void updateComponentName() {
        // Component names are only assigned while AppSettings.qfTestEnabled is set.
        if (!AppSettings.qfTestEnabled) {
            return;
        }
        super.updateComponentName();
        String componentName = getComponentName();
        // The children get names derived from the panel's name, so each part can be addressed
        // separately.
        textField.setExplicitName(componentName + "_textfield");
        chooserButton.setExplicitName(componentName + "_chooser");
    }

    /**
     * Kopiert das Datum in das Popup; ohne Datum wird das aktuelle Datum übernommen.
     */
    protected void updatePopupDate() {
        if (popup != null) {
            Date currentDate = textField.getDate();
            if (currentDate != null) {
                popup.setDate(currentDate, false);
            } else {
                popup.setDate(DateUtils.now(), false);
            }
        }
    }

    /**
     * Initialisierung der SimpleDateFormatters
     */
    private void initDateFormat() {
        // The pattern depends on the properties and the language, so this method is called again
        // from setProperties and refreshTooltip whenever either may have changed.
        String datePattern = getDatePattern();
        try {
            // SimpleDateFormat throws IllegalArgumentException for an invalid pattern, which is
            // handled by logging and falling back to DatePatterns.defaultPattern with the same
            // locale.
            dateFormat = new SimpleDateFormat(datePattern, new Locale(getLanguage()));
        } catch (IllegalArgumentException e) { // Fallback auf Standard
            Logger2.log(LogCategory.GUI,
                        LogType.ERROR,
                        "Invalid date pattern \"" + datePattern + "\" for language \""
                        + getLanguage() + "\"; fallback to default pattern \""
                        + DatePatterns.defaultPattern + "\"");
            dateFormat = new SimpleDateFormat(DatePatterns.defaultPattern, new Locale(getLanguage()));
        }
    }

    private String getDefaultLanguage() {
        // translator is inherited state; without one, the global Translator default language is
        // used.
        if (translator != null) {
            return translator.getLanguage();
        } else {
            return Translator.getDefaultLanguage();
        }
    }

    /*
     * Interface-Impelemtierungen
     */

    /**
     * Kann für weitere Dinge verwendet werden
     */
    @Override
    public void refreshControl() {
    }

    @Override
    public void addStaticScripts(final String codeId, final List<String> statement) {
    }

    @Override
    public Hashtable getEventMapping(final String codeId, final String event, final String appName) {
        // Only onChangeEvent maps to the browser's onchange event, using the default AJAX change
        // handler; any other event name yields null.
        if (event.equals("onChangeEvent")) {
            return J2eeEventUtils.buildEventData(codeId, "onChangeEvent", "onchange", appName,
                                                 new Properties(), "dwAjaxDefaultOnChange");
        }
        return null;
    }

    @Override
    public List<String> getAdditionalAttributeNames() {
        // Returns a new mutable list on each call, so callers may add to it.
        return new ArrayList<String>(Arrays.asList("onChangeEvent"));
    }

    /*
     * Überschriebene Methoden
     */
    @Override
    public void refreshTooltip() {
        super.refreshTooltip();
        // The steps run in order: rebuild the format for a possibly changed language, reformat the
        // current date with a forced reset, switch an existing popup's locale, then refresh the
        // text field itself.
        initDateFormat();
        textField.setDateWithUpdate(textField.getDate(), true);
        if (popup != null) {
            popup.setLocale(getLanguage(), false);
        }
        textField.refreshTooltip();
    }

    /**
     * Setzt die Schriftfarbe
     *
     * @param color
     */
    @Override
    public void setForegroundColor(final Color color) {
        super.setForegroundColor(color);
        textField.setForegroundColor(color);
    }

    /**
     * Setzt die Hintergrundfarbe
     *
     * @param color
     */
    @Override
    public void setBackgroundColor(final Color color) {
        super.setBackgroundColor(color);
        textField.setBackgroundColor(color);
    }

    @Override
    public void setFontSize(final int fontSize) {
        super.setFontSize(fontSize);
        textField.setFontSize(fontSize);
    }

    @Override
    protected void readXmlExtras(final GuiXmlLoader xml, final Element element) {
        // Every attribute is optional, and anything missing keeps the value set by the
        // constructor.
        applyXmlAttributes(xml, element);
        if (element.hasAttribute("date")) {
            // Passed as a raw string to setDate(String), so both compact and longer values are
            // accepted.
            setDate(xml.getRawAttribute(element, "date"));
        }
        if (element.hasAttribute("isEditable")) {
            setEditable(xml.getBooleanAttribute(element, "isEditable"));
        }
        if (element.hasAttribute("onChangeEvent")) {
            // The handler text is stored per control in ControlPropertyStore, and both
            // writeXmlExtras and writeDesignerExtras read it from there.
            ControlPropertyStore.put(this, "onChangeEvent", xml.getRawAttribute(element, "onChangeEvent"));
        }
    }

    @Override
    protected void writeXmlExtras(final ControlXmlWriter writer, final Document doc, final Element controlEl) {
        saveAttributes(writer, controlEl);
        writer.setAttributeIfChanged(controlEl, "isEditable", editable, true);
        // An empty string is used as the default when no handler is stored.
        writer.addAttribute(controlEl, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"), "");
    }

    @Override
    protected void writeDesignerExtras(final GuiCodeWriter writer) {
        writeDesignerCalls(writer);
        writer.appendBooleanProperty(this, "setEditable", editable, true);
        writer.appendEventListener(this, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"));
    }

    protected void setPopupLocation(int x, int y) {
        // Requires an existing popup; the popup's window is moved, not the picker control.
        popup.getWindow().setLocation(x, y);
    }

    /*
     * Common Traits für Kalenderfelder
     */

    /**
     * Besitzt das Eingabefeld und ggf. das Kalender-Popup Properties?
     * Im Allgemeinen werden Datumsmasken nicht explizit eingestellt
     *
     * @param properties
     */
    public void setProperties(final Properties properties) {
        // The steps run in order: store the properties, hand them to the text field, rebuild the
        // format, then reapply the current date with forceReset so the text shows the new pattern.
        // Passing null switches back to the DatePatterns lookup.
        this.properties = properties;
        this.textField.setProperties(properties);
        initDateFormat();
        setDate(getDate(), true);
    }

    /**
     * Liefert das Muster zum Formatieren von Datums aus einer Property-Definition
     *
     * @return
     */
    public String getDatePattern() {
        // With properties set, DatePatterns is never consulted. For example, properties holding
        // only "de" with language "en" yield DatePatterns.defaultPattern.
        if (properties != null) {
            String datePattern = properties.getProperty(getLanguage());
            if (datePattern == null) {
                datePattern = DatePatterns.defaultPattern;
            }
            return datePattern;
        } else {
            return lookupDatePattern(getLanguage());
        }
    }


    /**
     * Setzt das Datum im Kalender.
     *
     * @param date Neues Datum
     */
    public void setDate(Date date) {
        // Same as setDate(date, false), which does not force a reset of the text field.
        this.textField.setDateWithUpdate(date, false);
    }

    public void setDate(Date date, boolean forceReset) {
        this.textField.setDateWithUpdate(date, forceReset);
    }

    /**
     * Setzt das Datum im Kalender.
     *
     * @param calendar Neues Datum als Kalender-Instanz
     */
    public void setDate(Calendar calendar) {
        // The calendar must not be null; only its time value is used.
        setDate(calendar.getTime());
    }

    /**
     * Setzt das Datum im Kalender.
     *
     * @param sqlDateStr Datum als String im Format "yyyyMMdd" wie "20000101"
     */
    public void setDate(String sqlDateStr) {
        // A valid compact value is parsed into a Date, and a parse failure leaves the current date
        // unchanged.
        if (DateUtils.isValidCompactDate(sqlDateStr)) {
            try {
                setDate(DateUtils.parseCompactSqlDate(sqlDateStr));
            } catch (DateFormatException | ParseException e) {
                // silently skip
            }
        } else {
            // Other values go to setDateTime. Anything longer than eight characters is cut to its
            // first eight, so a twelve-character value in the form yyyyMMddHHmm keeps only its
            // date part.
            int minLength = "yyyyMMdd".length();
            // Benutzerdefinerte Erweiterungen zulassen, aber Start muss im gültigen Bereich liegen
            if (sqlDateStr.length() > minLength) {
                this.textField.setDateTime(sqlDateStr.substring(0, minLength));
            } else {
                this.textField.setDateTime(sqlDateStr);
            }
        }
    }

    /**
     * Liefert das im Kalender hinterlegte Datum zurück.
     *
     * @return Im Kalender hinterlegtes Datum oder {@code null} wenn kein Datum ausgewählt wurde
     */
    public Date getDate() {
        return this.textField.getDate();
    }

    /**
     * Liefert das im Kalender hinterlegte Datum als Text zurück.
     *
     * @return Im Kalender hinterlegtes Datum als Text
     */
    public String getFormattedDate() {
        return this.textField.getDateString();
    }
    public String getDisplayValue() {
        // Non-desktop layouts show the formatted date, while desktop layouts return the raw typed
        // text, which may not be a valid date.
        return AppContext.getInstance().isNotDesktopLayout() ? getFormattedDate() : getInputText();
    }

    /**
     * Löscht den Inhalt im Kalender.
     */
    public void clear() {
        // Clears only the text field's date, not an open popup.
        this.textField.clearDate();
    }

    private String lookupDatePattern(final String lang) {
        // DatePatterns.defaultPattern is used when no pattern is known for the language.
        return DatePatterns.getInstance().getPattern(lang, DatePatterns.defaultPattern);
    }

    @Override
    public void setTooltipControl(final AbstractGuiControl tooltipControl) {
        super.setTooltipControl(tooltipControl);
        textField.setTooltipControl(tooltipControl);
    }

    @Override
    @DesignerProperty
    public boolean isAllowedEnabled() {
        // Wir sind composite, also kommen wir mit unserem enabled Status nicht weiter, da die Subcontrols evtl. disabled
        // sind. Wir schauen uns also das TextField an
        return textField.isAllowedEnabled();
    }

    /**
     * Setzt ob die Kalender Kompontente veraendert werden darf.
     *
     * @param value
     */
    public void setEditable(final boolean value) {
        // Applies to both parts, so a read-only field also disables the chooser button.
        this.editable = value;
        this.textField.setEditable3(value);
        this.chooserButton.setEnabled(value);
    }

    /**
     * Fügt der Kalender Kompontente einen ChangeListener zu
     *
     * @param lListener Der zu registrierende ChangeListener
     */
    public void addChangeListener(final BaseEventListener lListener) {
        // The listener is registered on the popup's window, not on the text field, so the popup is
        // created here if needed.
        if (popup == null) {
            popup = new DatePicker(this, translator);
        }
        popup.getWindow().addEventListener(lListener);
    }

    /**
     * Liefert das Datum aus dem Textfeld
     */
    public Date getCommittedDate() {
        // Delegates to the text field's committed date, which validateDate falls back to when the
        // typed text fails to parse.
        return textField.getCommittedDate();
    }

    /**
     * Liefert den Text Inhalt des TextFields
     *
     * @return
     */
    public String getInputText() {
        return textField.getInputText();
    }


    /**
     * Prüft ob der Inhalt des Textfelds ein gültiges Datum ist und setzt sonst das Datum des Textfelds erneut.
     * <br>Prüfung erfolgt über {@link DateUtils#parseCompactSqlDate(String)} also direkt ohne unser Textfeld
     */
    public void validateDate() {
        // Empty text is accepted only when the field allows null. Otherwise the text is parsed in
        // the compact form, and any exception restores the committed date; for example, empty text
        // with null not allowed fails to parse and reverts.
        String text = getInputText();
        if (!text.isEmpty() || !textField.isAllowsNull()) {
            try {
                DateUtils.parseCompactSqlDate(text);
            } catch (Exception e) {
                setDate(getCommittedDate());
            }
        }
    }

    public String getLanguage() {
        // An explicit language takes precedence over the translator and the default.
        if (language != null) {
            return language;
        }
        return getDefaultLanguage();
    }

    public void setLanguage(final String language) {
        // Compares null-safely and returns early when the language is unchanged; otherwise the new
        // language is also passed to the text field.
        if (Utils.equalsNullSafe(this.language, language)) {
            return;
        }
        this.language = language;
        this.textField.setLanguage(language);
    }

    public DateTextField getTextFieldComponent() {
        // Returns the same field as getTextField.
        return textField;
    }
}
