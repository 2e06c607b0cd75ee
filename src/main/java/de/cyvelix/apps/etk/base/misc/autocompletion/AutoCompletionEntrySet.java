package de.cyvelix.apps.etk.base.misc.autocompletion;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

/**
 * Set von Autovervollständigungs-Einträgen.
 * Die Einträge sind nach Wert sortiert, der vom Alter und der Häufigkeit der Verwendung abhängt.
 * Das Set ist synchronisiert.
 *
 */
public class AutoCompletionEntrySet {

    /**
     * Ordered by score, so an entry's score must not change while it is in the set; remove it,
     * update it, then add it again.
     */
    private TreeSet<AutoCompletionEntry> entries;
    private Map<String, AutoCompletionEntry> entriesByText = new HashMap<>();

    AutoCompletionEntrySet() {
        entries = new TreeSet<>(createComparator());
    }

    /**
     * Erzeugt einen Comparator, um die Einträge nach absteigendem Wert zu sortieren
     *
     * @return Der Comparator
     */
    private Comparator<AutoCompletionEntry> createComparator() {
        return (entry1, entry2) -> {
            // Descending by score; with scores rounded to two decimals, a difference of 0.01 maps
            // to 1 rather than 0.
            float diff = entry2.getScore() - entry1.getScore();
            if (diff != 0) {
                return Math.round(diff * 100); // Diff mit 100 multiplizieren, um die Nachkommastellen zu berücksichtigen
            }
            // Ties are broken by text, so entries with equal scores but different texts are both
            // kept.
            return entry1.getSearchText().compareTo(entry2.getSearchText()); // Bei gleichem Wert: Sortierung nach Such-Text
        };
    }

    public synchronized boolean isEmpty() {
        return entries.isEmpty();
    }

    public synchronized int size() {
        return entries.size();
    }

    /**
     * Throws on an empty set; returns the entry with the highest score.
     */
    public synchronized AutoCompletionEntry first() {
        return entries.first();
    }

    /**
     * Throws on an empty set; returns the entry with the lowest score.
     */
    public synchronized AutoCompletionEntry last() {
        return entries.last();
    }

    public synchronized void remove(AutoCompletionEntry entry) {
        this.entries.remove(entry);
        this.entriesByText.remove(entry.getSearchText());
    }

    public synchronized void add(AutoCompletionEntry entry) {
        this.entries.add(entry);
        this.entriesByText.put(entry.getSearchText(), entry);
    }

    public synchronized AutoCompletionEntry getByText(String searchText) {
        return entriesByText.get(searchText);
    }

    /**
     * Not synchronized, and it iterates the live set; callers must synchronize on this object
     * themselves.
     */
    public Iterator<AutoCompletionEntry> iterator() {
        return entries.iterator();
    }
}
