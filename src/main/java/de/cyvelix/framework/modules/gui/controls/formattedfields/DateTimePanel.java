/*
 * Combines a calendar date field and a time text field side by side in a grid-bag panel and treats
 * them as one date-time value. Font, colour, height floor, editability and neighbour-firing
 * settings made on the panel are passed on to both subfields. A change in either field first runs
 * the shared focus-lost logic, which clears and disables the time field while the date text is
 * empty, and then fires one onChangeEvent for the panel itself. Values are written to both fields
 * together and read back by joining the date of one field with the time of the other, as a Date or
 * as compact strings. XML and designer code output keep editability, seconds display and the
 * onChangeEvent handler.
 */
package de.cyvelix.framework.modules.gui.controls.formattedfields;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.calendar.CalendarField;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.output.j2ee.events.J2eeEventUtils;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.util.date.DateFormatException;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.Utils;

import java.awt.Color;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DateTimePanel extends GuiPanel {

    /**
     * Static default shared by every instance; it is also the reference value when saving, so
     * showSeconds is written to XML and designer code only when it differs from this default.
     */
    private static boolean defaultShowSeconds = false;

    protected CalendarField dateField;
    protected GuiTimeEditTextField timeField;
    protected boolean editable = true;
    protected String format;
    protected boolean showSeconds = defaultShowSeconds;

    /**
     * The order matters: the subfields must exist before their names are derived and before the
     * height floor is set, because setHeightFloor is overridden to forward to both fields.
     */
    public DateTimePanel() {
        type = "dateTimePanel";
        buildComponents();
        updateComponentName();
        setHeightFloor(32);
        ThemeManager.getInstance().applyTheme(dateField);
        ThemeManager.getInstance().applyTheme(timeField);
    }

    public DateTimePanel(Date date) {
        this();
        setDateValue(date);
    }

    @Override
    public void fireOpenedEvent() {
        dateField.fireOpenedEvent();
    }

    @Override
    public boolean isComposite() {
        return true;
    }

    @Override
    public void setFontSize(int fontSize) {
        super.setFontSize(fontSize);
        dateField.setFontSize(fontSize);
        timeField.setFontSize(fontSize);
    }

    @Override
    public void setFontStyle(DWFontStyle fontStyle) {
        super.setFontStyle(fontStyle);
        dateField.setFontStyle(fontStyle);
        timeField.setFontStyle(fontStyle);
    }

    @Override
    public void setFontName(String fontName) {
        super.setFontName(fontName);
        dateField.setFontName(fontName);
        timeField.setFontName(fontName);
    }

    @Override
    public void setForegroundColor(Color fg) {
        super.setForegroundColor(fg);
        dateField.setForegroundColor(fg);
        timeField.setForegroundColor(fg);
    }

    /**
     * The copy already holds subfields from its own constructor; these are detached and replaced
     * by copies of this panel's fields, and the onChangeEvent handler values are carried over to
     * the new fields.
     */
    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        if (copy.isType("dateTimePanel")) {
            DateTimePanel copyDateTimePanel = (DateTimePanel)copy;
            copyDateTimePanel.format = format;
            copyDateTimePanel.showSeconds = showSeconds;
            copyDateTimePanel.removeChild2(copyDateTimePanel.dateField);
            copyDateTimePanel.removeChild2(copyDateTimePanel.timeField);
            copyDateTimePanel.dateField = (CalendarField)dateField.copy();
            copyDateTimePanel.timeField = (GuiTimeEditTextField)timeField.copy();
            copyDateTimePanel.addChild2(copyDateTimePanel.dateField);
            copyDateTimePanel.addChild2(copyDateTimePanel.timeField);

            copyEventProperty(dateField, copyDateTimePanel.dateField, "onChangeEvent");
            copyEventProperty(timeField, copyDateTimePanel.timeField, "onChangeEvent");
        }
    }

    protected void buildComponents() {
        setLayout(new LayoutGridBag());

        dateField = new CalendarField();
        dateField.setEditable(editable);
        timeField = new GuiTimeEditTextField();

        // The date field sits in column 0 with horizontal weight 100 and horizontal fill, so it
        // takes the extra width; the time field in column 1 has zero weight and no fill, keeps its
        // natural size, and has 8 as its only nonzero inset value.
        dateField.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 100.0d, 0, "c", "h", 0, 0, 0, 0));
        timeField.setConstraints(new GridBagConstraintsData(1, 0, 1, 1, 0, 0, "c", "n", 0, 8, 0, 0));

        addChild2(dateField);
        addChild2(timeField);

        // Shared by focus loss on both fields and by the change listener below: an empty date text
        // clears the time (with update) and disables the time field, while any non-empty date text
        // enables it again.
        BaseEventListener focusLostListener = new BaseEventListener("onFocusLostEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                boolean isEmpty = dateField.getInputText().isEmpty();
                if (isEmpty) {
                    timeField.setDateWithUpdate((Date)null, true);
                }
                timeField.setEnabled(!isEmpty);
            }
        };
        dateField.getTextFieldComponent().addEventListener(focusLostListener);
        timeField.addEventListener(focusLostListener);

        BaseEventListener changeListener = new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Forward any received change events from the date or time subcontrol to the onFocusLost listener and
                // fire an onChangeEvent for this component to indicate that a change happened.
                focusLostListener.handleEvent(event);
                // The event is built with this panel's own handler and unique id, so listeners see
                // the panel rather than the subfield as the source.
                fireEvent2(EventFactory.createOnChangeEvent(getEventHandler(), getUniqueId()));
            }
        };
        dateField.addEventListener(changeListener);
        timeField.addEventListener(changeListener);
    }

    @Override
    public void updateComponentName() {
        // Names are assigned only when AppSettings.qfTestEnabled is set; the subfield names extend
        // the panel name, e.g. a panel named "start" gives "start_date" and "start_time".
        if (!AppSettings.qfTestEnabled) {
            return;
        }
        super.updateComponentName();
        String panelName = getComponentName();
        dateField.setExplicitName(panelName + "_date");
        timeField.setExplicitName(panelName + "_time");
    }

    @Override
    public Hashtable getEventMapping(String interfaceID, String eventName, String listener) {
        // Only onChangeEvent is mapped, to a browser "onchange" handler; any other event name
        // yields null.
        if (eventName.equals("onChangeEvent")) {
            return J2eeEventUtils.buildEventData(interfaceID, "onChangeEvent", "onchange", listener, new Properties(), "dwAjaxDefaultOnChange");
        } else {
            return null;
        }
    }

    @Override
    public List<String> getAdditionalAttributeNames() {
        return new ArrayList<String>(Arrays.asList(new String[]{ "onChangeEvent" }));
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader loader, Element element) {
        // Common attributes are applied first; each optional attribute is read only if present, so
        // a missing one leaves the current value as it is.
        applyXmlAttributes(loader, element);

        if (element.hasAttribute("isEditable")) {
            setEditable(loader.getBooleanAttribute(element, "isEditable"));
        }

        if (element.hasAttribute("showSeconds")) {
            setShowSeconds(loader.getBooleanAttribute(element, "showSeconds"));
        }

        if (element.hasAttribute("onChangeEvent")) {
            ControlPropertyStore.put(this, "onChangeEvent", loader.getRawAttribute(element, "onChangeEvent"));
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter xmlWriter, Document xmlDoc, Element element) {
        // isEditable and showSeconds are written only when they differ from true and
        // defaultShowSeconds respectively; onChangeEvent is added with an empty string as its
        // default.
        saveAttributes(xmlWriter, element);
        xmlWriter.setAttributeIfChanged(element, "isEditable", editable, true);
        xmlWriter.setAttributeIfChanged(element, "showSeconds", showSeconds, defaultShowSeconds);
        xmlWriter.addAttribute(element, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"), "");
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter codeWriter) {
        setTranslator(codeWriter);
        codeWriter.appendBooleanProperty(this, "setEditable", editable, true);
        codeWriter.appendBooleanProperty(this, "setShowSeconds", showSeconds, defaultShowSeconds);
        codeWriter.appendEventListener(this, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"));
    }

    @Override
    @DesignerProperty
    public boolean isAllowedEnabled() {
        return editable;
    }

    /**
     * The flag is stored and applied to both subfields; the date field also receives the initial
     * value in buildComponents, the time field only through this setter.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        dateField.setEditable(editable);
        timeField.setEditable3(editable);
    }

    public void setShowSeconds(boolean showSeconds) {
        // An unchanged value returns early; otherwise the time field shows or hides seconds, which
        // changes its width, so the panel's measurement is invalidated.
        if (this.showSeconds == showSeconds) {
            return;
        }
        this.showSeconds = showSeconds;
        timeField.setShowSeconds(this.showSeconds);
        invalidateMeasure();
    }

    public CalendarField getDateField() {
        return dateField;
    }

    public GuiTimeEditTextField getTimeField() {
        return timeField;
    }

    @Override
    public void setHeightFloor(int heightFloor) {
        super.setHeightFloor(heightFloor);
        dateField.setHeightFloor(heightFloor);
        timeField.setHeightFloor(heightFloor);
    }

    @Override
    public void setFireNearestNeighbour(boolean fire) {
        super.setFireNearestNeighbour(fire);
        dateField.setFireNearestNeighbour(fire);
        timeField.setFireNearestNeighbour(fire);
    }

    public void clear() {
        dateField.clear();
        timeField.clearTime();
    }

    public void setDateValue(Date date) {
        dateField.setDate(date);
        timeField.setDateValue(date);
    }

    public void setCalendarValue(Calendar calendar) {
        dateField.setDate(calendar);
        timeField.setCalendarValue(calendar);
    }

    /**
     * A missing date with a present time falls back to the epoch (new Date(0)), and a missing time
     * falls back to midnight. Both parts are formatted as text, joined with "T" and parsed again,
     * so only the date of datePart and the time of timePart survive; a time of 14:30:00 ends the
     * string in "T14:30:00". A parse failure is logged and yields null.
     */
    public Date getDateTime() {
        Date datePart = dateField.getDate();
        Date timePart = timeField.getDateTime();
        if ((datePart == null) && (timePart == null)) {
            return null;
        } else {
            if (datePart == null) {
                datePart = new Date(0);
            }
            String dateTimeString = DateUtils.formatDate(datePart);
            if (timePart != null) {
                dateTimeString += "T" + DateUtils.formatTime(timePart);
            } else {
                dateTimeString += "T00:00:00";
            }
            try {
                return DateUtils.parseDateTime(dateTimeString);
            } catch (Exception e) {
                Logger2.log(LogCategory.GUI, LogType.ERROR, e);
                return null;
            }
        }
    }

    /**
     * Gives the compact date followed by the compact time, or "" when both are missing. A missing
     * time is filled by parsing "000000"; if that throws DateFormatException, the time field
     * itself is set to "000000" and read back, which changes the field's content. If the time is
     * still null, only the date part is returned.
     */
    public String getFormattedValue() {
        Date datePart = dateField.getDate();
        Date timePart = timeField.getDateTime();
        if ((datePart == null) && (timePart == null)) {
            return "";
        } else {
            if (datePart == null) {
                datePart = new Date(0);
            }
            String value = DateUtils.compactDateOf(datePart);
            if (timePart == null) {
                try {
                    timePart = DateUtils.parseCompactSqlTime("000000");
                } catch (DateFormatException e) {
                    // Zeit über das Feld selbst auf 000000 setzen und von dort übernehmen
                    timeField.setDateTime("000000");
                    timePart = timeField.getDateTime();
                } catch (ParseException e) {
                    // niemals
                }
            }
            if (timePart != null) {
                value += DateUtils.compactTimeOf(timePart);
            }
            return value;
        }
    }

    /**
     * Same joining as getFormattedValue, but a missing time stays unknown and is shown as six '?'
     * characters, and the fields are never modified.
     */
    public String getMaskedValue() {
        Date datePart = dateField.getDate();
        Date timePart = timeField.getDateTime();
        if ((datePart == null) && (timePart == null)) {
            return "";
        } else {
            if (datePart == null) {
                datePart = new Date(0);
            }
            String value = DateUtils.compactDateOf(datePart);
            // fehlende Uhrzeit wird als ?????? dargestellt
            if (timePart != null) {
                value += DateUtils.compactTimeOf(timePart);
            } else {
                value += "??????";
            }
            return value;
        }
    }


    /**
     * Set date time value from a compact date time string: 'yyyyMMdd' followed by the time
     *
     * @param dateTime
     */
    public void setDateTime(String dateTime) {
        // The first eight characters are taken as the date and the rest as the time: a
        // 14-character input gives an 8-character date and a 6-character time, an 8-character
        // input gives an empty time. A date part equal to the compact epoch date, as
        // getFormattedValue produces when only a time was set, is treated as no date.
        int dateLen = "yyyyMMdd".length();
        String dateFormat = "";
        String timeFormat = "";

        if (dateTime.length() >= dateLen) {
            dateFormat = dateTime.substring(0, dateLen);
            if (dateFormat.equals(DateUtils.compactDateOf(new Date(0)))) {
                dateFormat = "";
            }
        }
        if (dateTime.length() > dateLen) {
            timeFormat = dateTime.substring(dateLen);
        }
        // When both parts are valid, the whole string is parsed at once and the resulting Date is
        // passed to both fields through setDateValue.
        if (DateUtils.isValidCompactDate(dateFormat) && DateUtils.isValidTime(timeFormat)) {
            try {
                setDateValue(DateUtils.parseCalendarCompactDateTime(dateTime).getTime());
            } catch (DateFormatException | ParseException e) {
                // never occurs
            }
        } else {
            // Otherwise each field receives its own part as text; a date without a time gets
            // "000000", which matches the midnight fill used by getFormattedValue.
            dateField.setDate(dateFormat);
            if (!dateFormat.isEmpty() && timeFormat.isEmpty()) {
                timeFormat = "000000";
            }
            timeField.setDateTime(timeFormat);
        }
    }

    public void applyProperties(Properties dateProperties, Properties timeProperties) {
        dateField.setProperties(dateProperties);
        timeField.setProperties(timeProperties);
    }

    public void setFormat(String format) {
        // The null-safe comparison ignores an unchanged format; a new value goes to the date field
        // as its language and to the time field as its format.
        if (Utils.equalsNullSafe(this.format, format)) {
            return;
        }
        this.format = format;
        dateField.setLanguage(format);
        timeField.setFormat(format);
    }
}
