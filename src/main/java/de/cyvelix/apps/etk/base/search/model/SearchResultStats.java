package de.cyvelix.apps.etk.base.search.model;

import java.util.HashMap;

/**
 * Statistik über das Suchergebnis
 */
public class SearchResultStats {

    private long elapsedMillis = 0;
    private double fraction = 0;
    private boolean cancelled = false;
    /**
     * The constructor replaces this empty map with the map passed in, which may be null.
     */
    private HashMap<String, String> details = new HashMap<String, String>(0);

    /**
     * Angabe über den Anteil des Baums, der durchsucht wurde sowie weiteren Details:
     *
     * @param detailsProgress Keys für verschiedene Details und deren Wert als String
     * @param elapsedTimeMillis Zeitaufwand der Suche in Millisekunden
     * @param aFraction Wert zwischen 0.0 und 1.0 entsprechend dem Anteil, der durchsucht wurde
     * @param wasCancelled War das Ergebnis abgebrochen?
     */
    protected SearchResultStats(HashMap<String, String> detailsProgress, long elapsedTimeMillis, double aFraction, boolean wasCancelled) {
        super();
        details = detailsProgress;
        elapsedMillis = elapsedTimeMillis;
        // Expected to lie between 0.0 and 1.0. The value is not checked.
        fraction = aFraction;
        cancelled = wasCancelled;
    }

    /**
     * Anteil des Baums, der durchsucht wurde.
     *
     * @return Wert zwischen 0.0 und 1.0 entsprechend dem Anteil, wie weit die Suche fortgeschritten ist
     */
    public double getFraction() {
        return fraction;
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
     * Liefert die Zeit in Millisekunden, die die Suche gedauert hat
     */
    public long getElapsedMillis() {
        return elapsedMillis;
    }
}
