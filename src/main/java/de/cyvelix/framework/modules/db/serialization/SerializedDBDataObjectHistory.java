/*
 * Keeps serialized objects as an ordered history, forwards the save hooks to every entry, and can
 * collapse the entries into one object by merging them in list order.
 */
package de.cyvelix.framework.modules.db.serialization;

import de.cyvelix.util.collections.list.ArrayListEx;

import java.util.List;
import java.util.Set;

public class SerializedDBDataObjectHistory<T extends SerializedDBDataObject> implements SerializedDBDataObjectInterface {

    /**
     * Starts as an empty list; setHistory replaces it with the caller's list.
     */
    private List<T> history = new ArrayListEx<>();

    @Override
    public void beforeSaving() {
        for (SerializedDBDataObject entry : history) {
            entry.beforeSaving();
        }
    }

    @Override
    public void afterSaving() {
        for (SerializedDBDataObject entry : history) {
            entry.afterSaving();
        }
    }

    public List<T> getHistory() {
        return history;
    }

    public void setHistory(List<T> history) {
        this.history = history;
    }

    /**
     * With inheritDate set, the entry is stamped with the current user and time before it is
     * appended.
     */
    public void addHistoryEntry(T dataObject, boolean inheritDate) {
        if (inheritDate) {
            dataObject.setCurrentUserIdAndDateTime();
        }
        history.add(dataObject);
    }

    /**
     * Entries from users in ignoreUsers are skipped. The first remaining entry becomes the result
     * and later ones are merged into it, so that entry object itself is changed. Returns null if
     * the history is empty or every entry is skipped.
     */
    public SerializedDBDataObject mergeSerializedDBDataObject(boolean useUserInformation, Set<String> ignoreUsers) {
        SerializedDBDataObject result = null;
        for (SerializedDBDataObject serializedHistoryEntry : history) {
            if ((ignoreUsers != null) && ignoreUsers.contains(serializedHistoryEntry.getUserId())) {
                continue;
            }
            if (result == null) {
                result = serializedHistoryEntry;
                // The size check uses the whole history, not the entries left after skipping. With
                // two entries of which one is ignored, the user and date are therefore not
                // inherited.
                if (useUserInformation && (history.size() == 1)) { // Bei nur einem Eintrag dessen User und Datum übernehmen
                    result.inheritUserAndDateTime(result.getUserId(), result.getDateTime(), false);
                }
            } else {
                result.merge(serializedHistoryEntry, useUserInformation, false);
            }
        }
        return result;
    }
}
