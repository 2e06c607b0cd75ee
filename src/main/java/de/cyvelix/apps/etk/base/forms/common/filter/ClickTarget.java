package de.cyvelix.apps.etk.base.forms.common.filter;

/**
 * Klasse zum Beschreiben der Spalten-Ueberschriften der Übersichts-Tabellen
 */
public class ClickTarget {

    private boolean resizable;
    private boolean movable;
    private int minWidth;
    private int maxWidth;


    /**
     * Values are stored as given. Nothing checks that minWidth is at most maxWidth or that either
     * value is non-negative.
     */
    public ClickTarget(boolean resizable, boolean movable, int minWidth, int maxWidth) {
        this.resizable = resizable;
        this.movable = movable;
        this.maxWidth = maxWidth;
        this.minWidth = minWidth;
    }

    /**
     * Ist die Spalte auf dieser Position resizable?
     *
     * @return
     */
    public boolean isResizable() {
        return resizable;
    }

    /**
     * Ist die Spalte auf dieser Position verschiebbar?
     *
     * @return
     */
    public boolean isMovable() {
        return movable;
    }

    /**
     * Gibt die minSpaltenbreite zurück.
     *
     * @return
     */
    public int getMinWidth() {
        return minWidth;
    }

    /**
     * Gibt die maxSpaltenbreite zurück
     *
     * @return
     */
    public int getMaxWidth() {
        return maxWidth;
    }
}
