/*
 * Date-only variant that supplies the mask, the default and per-language patterns, a compact date
 * format and parser from DateUtils, and a day-level comparison. Because of that comparison,
 * changes in the time of day alone do not produce an onChange event.
 */
package de.cyvelix.framework.modules.gui.controls.formattedfields;

import de.cyvelix.framework.modules.gui.controls.misc.DatePatterns;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.util.date.DateFormatException;
import de.cyvelix.util.date.DateUtils;

import java.text.ParseException;
import java.util.Date;

/**
 * Dieses Steuerelement stellt ein Texteingabefeld dar, welches das Eingeben eines Datums unterstützt.
 */
public class DateTextField extends AbstractDateTextField {

    public static String TYPE = "editdatetextfield";

    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator jsCreator) {
    }

    public DateTextField() {
        super(TYPE);
    }

    public DateTextField(Date date) {
        this();
        setDate(date);
    }

    @Override
    protected String getTypeLabel() {
        return "date";
    }

    @Override
    protected String getMaskPattern() {
        // Used only to measure the needed width, not for parsing.
        return "##-##-####";
    }

    @Override
    protected String getDefaultPattern() {
        return DatePatterns.defaultPattern;
    }


    /**
     * Formatiert das Datum im Standardformat dieses Steuerelements
     */
    @Override
    protected String formatDate(Date date) {
        return DateUtils.compactDateOf(date);
    }

    @Override
    protected Date parseDate(String inputText) throws ParseException, DateFormatException {
        return DateUtils.parseCompactSqlDate(inputText);
    }

    /**
     * Gibt zurück, ob der übergebene String ein valides Datum darstellt
     */
    @Override
    protected boolean isValidDate(String inputText) {
        return DateUtils.isValidCompactDate(inputText);
    }

    /**
     * Drückt das Pattern lesbar aus.
     */
    @Override
    protected String describePattern(String pattern) {
        return DatePatterns.localizePattern(pattern, getLanguage());
    }

    @Override
    protected String resolvePattern(String language) {
        // Looks up the pattern for the language, with the default pattern passed as the fallback.
        return DatePatterns.getInstance().getPattern(language, DatePatterns.defaultPattern);
    }

    @Override
    protected boolean isSameDate(Date date, Date date2) {
        // Compares only the calendar day, so differing times on the same day count as equal.
        return DateUtils.isSameDay(date, date2);
    }

    @Override
    protected String getPendingDateString() {
        // Parses the pending text with the localized format and re-emits it in compact form for
        // isValidDate. Unparsable text gives "", which isValidDate then judges.
        try {
            return DateUtils.compactDateOf(getDateFormat().parse(pendingText));
        } catch (ParseException pe) {
            return "";
        }
    }

}
