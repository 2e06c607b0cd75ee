package de.cyvelix.apps.etk.base.search.model;

import java.util.HashMap;

/**
 * Statistik über das Suchergebnis
 */
public class SearchResultStats {

    private long recordCount = 0;
    private double duration = 0;
    private boolean cancelled = false;
    /**
     * The constructor replaces this empty map with the map passed in, which may be null.
     */
    private HashMap<String, String> details = new HashMap<String, String>(0);

    /**
     * Angabe über die Anzahl der Treffer und die Dauer der Suche sowie weiteren Details:
     *
     * @param detailsProgress Keys für verschiedene Details (die Suchfelder) und deren Wert als String
     * @param hitCount Anzahl der gefundenen Datensätze
     * @param durationSeconds Zeitaufwand der Suche in Sekunden
     * @param wasCancelled War das Ergebnis abgebrochen?
     */
    protected SearchResultStats(HashMap<String, String> detailsProgress, long hitCount, double durationSeconds, boolean wasCancelled) {
        super();
        details = detailsProgress;
        recordCount = hitCount;
        duration = durationSeconds;
        cancelled = wasCancelled;
    }

    /**
     * Anzahl der gefundenen Datensätze
     */
    public long getRecordCount() {
        return recordCount;
    }

    /**
     * War das Ergebnis abgebrochen?
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Details in String-Form. Je nach Implementierung ggf. mehrere Einträge möglich.
     */
    public HashMap<String, String> getDetails() {
        return details;
    }

    /**
     * Liefert die Zeit in Sekunden, die die Suche gedauert hat
     */
    public double getDuration() {
        return duration;
    }
}
