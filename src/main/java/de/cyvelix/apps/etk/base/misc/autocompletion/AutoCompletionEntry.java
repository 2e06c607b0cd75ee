package de.cyvelix.apps.etk.base.misc.autocompletion;

import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.math.Decimal;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Ein Eintrag der Autovervollständigungs-Historie (search value history).
 */
public class AutoCompletionEntry {

    private String searchText;
    private float score;
    private float usages;
    private Calendar lastUsage;

    public AutoCompletionEntry(String searchText) {
        this.searchText = searchText;
        this.usages = 1;
        this.lastUsage = GregorianCalendar.getInstance();
        // A new entry starts with one usage at the current time, so its score is 1.0.
        this.score = computeScore(0);
    }

    public AutoCompletionEntry(String searchText, int usages, Calendar lastUsage) {
        this.searchText = searchText;
        this.usages = usages;
        this.lastUsage = lastUsage;
        this.score = computeScore(0);
    }

    /**
     * Berechnet den Wert, um die Einträge zu sortieren
     *
     * @param diff Eine Zahl, um die der Wert verändert wird (z.B. 1 nach einer Verwendung)
     * @return Der Eintrags-Score
     */
    private synchronized float computeScore(int diff) {
        int lastUsageDays = getDaysSinceLastUsage();
        // Example: 5 usages last used 3 days ago give 5 * 0.9^3 = 3.645, rounded to 3.65 below.
        float score = (float)(usages * Math.pow(0.9, lastUsageDays)); // Verringerung um 10% pro Tag
        score += diff;
        // auf 2 Nachkommastellen runden
        score = new Decimal(score).rounded(2).getValue().floatValue();
        return score;
    }

    /**
     * Berechnet in wie vielen Tagen der Eintrag zuletzt verwendet wurde
     *
     * @return Anzahl der Tage seit der letzten Verwendung
     */
    int getDaysSinceLastUsage() {
        Calendar now = GregorianCalendar.getInstance();
        // Fractional days are truncated by the int cast.
        return (int)DateUtils.daysBetweenCalendars(lastUsage, now);
    }

    /**
     * Vermerkt, dass dieser Eintrag verwendet wurde (aktualisiert den Wert)
     */
    public void recordUsage() {
        // The decayed score plus 1 becomes the new usage count, so old usages fade; example: a
        // score of 3.65 becomes 4.65.
        score = computeScore(1);
        lastUsage = GregorianCalendar.getInstance();
        // Stored as a float, but toRecord truncates it to an int when persisting.
        usages = score;
    }

    public String getSearchText() {
        return searchText;
    }

    public float getScore() {
        return score;
    }

    /**
     * Wandelt diesen Eintrag in einen Datensatz um
     *
     * @param placeOfUse   Verwendungsgebiet
     * @param fieldContext Zusätzlicher Kontext für die genaue Verwendung im Verwendungsgebiet
     * @return Der Datensatz
     */
    public EtkRecord toRecord(String placeOfUse, String fieldContext) {
        EtkRecord record = new EtkRecord();
        record.addField("AC_SEARCHVALUE", searchText);
        record.addField("AC_PLACEOFUSE", placeOfUse);
        record.addField("AC_FIELD", fieldContext);
        // Fractional usages are lost here; 4.65 is stored as 4.
        record.addIntField("AC_USAGES", (int)usages);
        // Stored with day precision only, matching the day-based decay.
        record.addField("AC_LASTUSAGE", DateUtils.formatWithPattern(lastUsage.getTime(), "yyyyMMdd"));
        return record;
    }

}
