/*
 * Turns one stored history row into display-ready parts: the time, the action, the editing user
 * and the old and new values. Each of the three value fields is wrapped so that a single JSON key
 * can be read from it. The registry picks the key for the old and new values from the row's
 * action, while the user info is always read under the lowercased user-name key.
 */
package de.cyvelix.framework.combimodules.useradmin.history;

import de.cyvelix.framework.combimodules.useradmin.db.HistoryRow;
import de.cyvelix.framework.combimodules.useradmin.actions.ActionRegistry;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

/**
 * Represents one history entry, built from a database row.
 */
public class HistoryEntry {

    private Instant timestamp;
    private String userId;
    private HistoryValue userName;
    private String action;
    private HistoryValue oldValue;
    private HistoryValue newValue;

    public HistoryEntry(HistoryRow dbRow) {
        try {
            // The stored timestamp is parsed as milliseconds since the epoch; if the conversion
            // throws a DateTimeException, the catch below swallows it and every field assigned
            // after this line stays null.
            timestamp = Instant.ofEpochMilli(Long.valueOf(dbRow.getTimestamp()));
            userId = dbRow.getUserId();
            userName = new HistoryValue(dbRow.getEditingUserInfo(), "U_NAME".toLowerCase());
            action = dbRow.getAction();
            // the action must be set before the values, because the action determines the key
            // inside the JSON field in the db
            String id = ActionRegistry.getInstance().getColumnKey(action);
            oldValue = new HistoryValue(dbRow.getOldValue(), id);
            newValue = new HistoryValue(dbRow.getNewValue(), id);
        }
        catch (DateTimeException e) {
            // ignore if the timestamp could not be converted
        }
    }

    public HistoryValue getUserName() {
        return userName;
    }

    public String getAction() {
        return action;
    }

    public HistoryValue getOldValue() {
        return oldValue;
    }

    public HistoryValue getNewValue() {
        return newValue;
    }

    public String getFormattedTimestamp() {
        // The conversion uses the JVM's default zone and the format uses the translator's locale
        // in medium style, so the same entry can read differently on machines with other settings.
        LocalDateTime ldt = LocalDateTime.ofInstant(timestamp, ZoneId.systemDefault());
        return ldt.format(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM)
                .withLocale(Translator.getInstance().getLocale()));
    }
}
