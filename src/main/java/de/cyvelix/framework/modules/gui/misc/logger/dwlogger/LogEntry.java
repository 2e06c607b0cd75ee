package de.cyvelix.framework.modules.gui.misc.logger.dwlogger;

import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.system.SystemUtils;

import java.util.List;
import java.util.logging.LogRecord;
import java.util.regex.Pattern;

/**
 * Enthält alle zu einem Eintrag in die Logdatei gehörenden Informationen
 *
 */
public class LogEntry {

    /**
     * Each detail line follows the error text as line separator plus tab; getDetails() splits on
     * the same string.
     */
    private static final String ENTRY_SEPARATOR = SystemUtils.lineSeparator + "\t";
    private LogRecord record;
    private String errorText;

    /**
     * Standard-Konstruktor
     */
    private LogEntry() {
        this("", DWErrorType.NONE);
    }

    /**
     * Konstruktor zum Erzeugen einer fehlerartigen Meldung (Info, Warnung, Fehler)
     */
    public LogEntry(String aText, DWErrorType aType) {
        // A null text becomes "null", so errorText and the message are never null.
        if (aText == null) {
            aText = "null";
        }
        record = new LogRecord(aType.getLevel(), aText);
        // errorText is kept apart from the message because the message is errorText followed by
        // the details. getDetails() relies on that prefix.
        errorText = aText;
    }

    /**
     * Konstruktor zum Erzeugen einer fehlerartigen Meldung (Info, Warnung, Fehler)
     *
     * @param aText   (Fehlermeldung)
     * @param aDetail (Erklärung zur Fehlermeldung)
     */
    public LogEntry(String aText, String aDetail, DWErrorType aType) {
        this(aText, aType);
        record.setMessage(messageWithDetail(aDetail));

    }

    /**
     * Konstruktor zum Erzeugen einer fehlerartigen Meldung (Info, Warnung, Fehler)
     *
     * @param aText        (Fehlermeldung)
     * @param aDetailLines (Erklärung zur Fehlermeldung)
     */
    public LogEntry(String aText, List<String> aDetailLines, DWErrorType aType) {
        this(aText, aType);
        record.setMessage(messageWithLines(aDetailLines));
    }

    /**
     * Konstruktor zum Erzeugen einer fehlerartigen Meldung (Info, Warnung, Fehler)
     *
     * @param aText   (Fehlermeldung)
     * @param aTitles (Titel der Detail-Paare)
     * @param aItems  (Werte der Detail-Paare)
     */
    public LogEntry(String aText, List<String> aTitles, List<String> aItems, DWErrorType aType) {
        this(aText, aType);
        record.setMessage(messageWithPairs(aTitles, aItems));
    }

    /**
     * Konstruktor zum Erzeugen einer fehlerartigen Meldung (Info, Warnung, Fehler)
     *
     * @param aText   (Fehlermeldung)
     * @param aTitles (Titel der Detail-Paare)
     * @param aItems  (Werte der Detail-Paare)
     */
    public LogEntry(String aText, String[] aTitles, String[] aItems, DWErrorType aType) {
        // The arrays are turned into lists; titles or items beyond the shorter one are dropped.
        this(aText, ArrayUtil.toArrayList(aTitles), ArrayUtil.toArrayList(aItems), aType);
    }

    /**
     * liefert den Typen des LogEntry
     *
     * @return DWErrorType
     */
    public DWErrorType getType() {
        // The type is recovered from the record's level, so it round-trips through
        // DWErrorType.fromLevel.
        return DWErrorType.fromLevel(record.getLevel());
    }

    /**
     * abfragen des Fehlertexts
     *
     * @return Fehlertext
     */
    /**
     * see {@link #getType()}
     */
    public DWErrorType getErrorType() {
        return getType();
    }

    public String getErrorText() {
        return errorText;
    }

    /**
     * Ausgabe als String
     */
    @Override
    public String toString() {
        return record.getMessage();
    }

    public void setErrorText(String aErrorText) {
        // Details must be extracted before errorText changes, since getDetails() strips the
        // current errorText from the message.
        List<String> myDetails = getDetails();
        errorText = aErrorText;
        record.setMessage(messageWithLines(myDetails));
    }

    public String getMessage() {
        return record.getMessage();
    }

    public List<String> getDetails() {
        String myMessage = record.getMessage();
        // The message is only longer than errorText when details were appended; otherwise null is
        // returned, not an empty list. For example, errorText "E" with message "E", separator,
        // "a", separator, "b" gives ["a", "b"]. Pattern.quote keeps regex characters in errorText
        // literal.
        if (myMessage.length() > errorText.length()) {
            return ArrayUtil.toArrayList(myMessage.replaceFirst(Pattern.quote(errorText), "").replaceFirst(ENTRY_SEPARATOR, "").split(ENTRY_SEPARATOR));
        } else {
            return null;
        }
    }

    public void setMillis(long millis) {
        record.setMillis(millis);
    }

    public String getLoggerName() {
        return record.getLoggerName();
    }

    public void setLoggerName(String aName) {
        record.setLoggerName(aName);
    }

    /**
     * Hängt eine weitere Detailzeile an die Meldung an
     */
    public void appendLine(String aText) {
        // Empty text is ignored; a single leading tab is stripped so it does not double the
        // separator's tab.
        if (aText.length() > 0) {
            // "\t" entfernen
            if (aText.startsWith("\t")) {
                aText = aText.replaceFirst("\t", "");
            }
            record.setMessage(record.getMessage() + ENTRY_SEPARATOR + aText);
        }
    }

    /**
     * Aufbereitung der LogMessage: Fehlertext, Trennzeichen und Detail-Text
     */
    private String messageWithDetail(String aDetail) {
        StringBuilder myFullMessage = new StringBuilder(errorText);
        if ((aDetail != null) && (aDetail.length() > 0)) {
            myFullMessage.append(ENTRY_SEPARATOR).append(aDetail);
        }
        return myFullMessage.toString();
    }

    /**
     * Aufbereitung der LogMessage: Fehlertext, Trennzeichen und Detail-Texte
     */
    private String messageWithLines(List<String> aDetails) {
        StringBuilder myFullMessage = new StringBuilder(errorText);
        if ((aDetails != null) && (aDetails.size() > 0)) {
            for (int i = 0; i < aDetails.size(); ++i) {
                myFullMessage.append(ENTRY_SEPARATOR).append(aDetails.get(i));
            }
        }
        return myFullMessage.toString();
    }

    /**
     * Aufbereitung der LogMessage: Fehlertext, Trennzeichen und Detail-Paare
     */
    private String messageWithPairs(List<String> aTitles, List<String> aItems) {
        StringBuilder myFullMessage = new StringBuilder(errorText);
        // Only as many pairs as the shorter list holds are written; 3 titles and 2 items give 2
        // lines of "title item".
        if ((aTitles != null) && (aItems != null) && (Math.min(aTitles.size(), aItems.size()) > 0)) {
            for (int i = 0; i < Math.min(aTitles.size(), aItems.size()); ++i) {
                myFullMessage.append(ENTRY_SEPARATOR).append(aTitles.get(i)).append(" ").append(aItems.get(i));
            }
        }
        return myFullMessage.toString();
    }
}
