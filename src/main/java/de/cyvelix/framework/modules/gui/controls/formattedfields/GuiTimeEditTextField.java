package de.cyvelix.framework.modules.gui.controls.formattedfields;

import de.cyvelix.framework.modules.gui.controls.misc.TimePattern;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.util.date.DateFormatException;
import de.cyvelix.util.date.DateUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Dieses Steuerelement stellt ein Texteingabefeld dar, welches das Eingeben einer Uhrzeit unterstützt.
 * Intern wird die Uhrzeit als Date gehalten; im Compact-Format ("HHmmss") wird sie gesetzt und geliefert.
 */
public class GuiTimeEditTextField extends AbstractDateTextField {

    /**
     * Control type passed to AbstractDateTextField by every constructor.
     */
    public static String TYPE = "edittimetextfield";

    /**
     * Standardmuster einer Uhrzeit mit Sekunden im 24-Stunden-Format ("HH:mm:ss"), z.B. als Rückfall für die Anzeige
     * von SQL-Zeiten.
     */
    public static final String DEFAULT_PATTERN = TimePattern.twentyFourHourPattern.replace("mm", "mm:ss");

    /**
     * Ob die Sekunden angezeigt und eingegeben werden
     */
    private boolean showSeconds = false;

    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator jsCreator) {
        // Das Feld verwendet die Styles und Skripte der Datumsfelder.
        DateTextField.getCssAndJavascript(cssCreator, jsCreator);
    }

    public GuiTimeEditTextField() {
        super(TYPE);
    }

    public GuiTimeEditTextField(Date time) {
        this();
        setDate(time);
    }

    @Override
    protected String getTypeLabel() {
        return "time";
    }

    @Override
    protected String getMaskPattern() {
        // Only used for width measurement: hours, minutes and optionally seconds.
        return showSeconds ? "##:##:##" : "##:##";
    }

    @Override
    protected String getDefaultPattern() {
        // Same expression as DEFAULT_PATTERN: replacing "mm" turns "HH:mm" into "HH:mm:ss".
        if (showSeconds) {
            return TimePattern.twentyFourHourPattern.replace("mm", "mm:ss");
        }
        return TimePattern.twentyFourHourPattern;
    }

    /**
     * Formatiert die Uhrzeit im Compact-Format ("HHmmss")
     */
    @Override
    protected String formatDate(Date date) {
        // Only the time of day is kept, e.g. 14:05:30 on any day gives "140530".
        return DateUtils.compactTimeOf(date);
    }

    @Override
    protected Date parseDate(String inputText) throws ParseException, DateFormatException {
        // Reads the compact form formatDate writes, so the two must stay in step.
        return DateUtils.parseCompactSqlTime(inputText);
    }

    /**
     * Gibt zurück, ob der übergebene String eine valide Uhrzeit im Compact-Format darstellt
     */
    @Override
    protected boolean isValidDate(String inputText) {
        return DateUtils.isValidTime(inputText);
    }

    /**
     * Drückt das Pattern lesbar aus.
     */
    @Override
    protected String describePattern(String pattern) {
        return TimePattern.localizeTimePattern(pattern, getLanguage());
    }

    @Override
    protected String resolvePattern(String language) {
        // Depends on showSeconds, which is why setShowSeconds rebuilds the format.
        return TimePattern.getInstance().getPattern(showSeconds, language, TimePattern.twentyFourHourPattern);
    }

    @Override
    protected boolean isSameDate(Date date, Date date2) {
        // Only the time of day counts, so a change of the day part alone fires no onChange.
        if ((date == null) || (date2 == null)) {
            // True only when both are null; one null against a set time counts as a change.
            return date == date2;
        }
        // Dates on different days both at 08:15:00 give "081500" and count as the same.
        return DateUtils.compactTimeOf(date).equals(DateUtils.compactTimeOf(date2));
    }

    @Override
    protected String getPendingDateString() {
        try {
            // The pending text is parsed with the display format and reformatted compactly, so
            // isValidDate checks a normalised string. Unparsable text yields an empty string.
            return DateUtils.compactTimeOf(getDateFormat().parse(pendingText));
        } catch (ParseException pe) {
            return "";
        }
    }

    public boolean isShowSeconds() {
        return showSeconds;
    }

    /**
     * Schaltet die Anzeige der Sekunden um; das Format wird dabei neu aufgebaut.
     */
    public void setShowSeconds(boolean showSeconds) {
        // An unchanged value returns early and skips the re-measure and format rebuild.
        if (this.showSeconds == showSeconds) {
            return;
        }
        this.showSeconds = showSeconds;
        // The mask switches between "##:##" and "##:##:##", so the width must be measured again.
        invalidateMeasure();
        // Reset before updateFormatter so the formatter is built from the pattern for the new
        // setting.
        resetFormat();
        updateFormatter();
    }

    /**
     * Setzt das Format über die Sprache, deren Zeitmuster verwendet wird.
     */
    public void setFormat(String format) {
        // The argument is a language, not a pattern; its time pattern is used.
        setLanguage(format);
    }

    public Date getDateTime() {
        return getDate();
    }

    public Date getTime() {
        return getDate();
    }

    public void setTime(Date time) {
        setDate(time);
    }

    public void setDateValue(Date date) {
        setDate(date);
    }

    public void setCalendarValue(Calendar calendar) {
        setCalendar(calendar);
    }

    public void clearTime() {
        clearDate();
    }

    /**
     * Liefert die Uhrzeit im Compact-Format ("HHmmss") oder "", wenn keine gesetzt ist.
     */
    public String getTimeString() {
        // Compact form from formatDate, e.g. "083000" for 08:30.
        return getDateString();
    }

    /**
     * Liefert den eingegebenen Text, auch wenn er (noch) keine vollständige Uhrzeit darstellt.
     */
    public String getDateTimeText() {
        // Raw text as typed, unlike getTimeString, which returns the compact form.
        return getInputText();
    }
}
