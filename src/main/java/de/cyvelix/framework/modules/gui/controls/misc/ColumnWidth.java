package de.cyvelix.framework.modules.gui.controls.misc;

/**
 * Spaltenoption mit fester Breite: der Bereich besteht nur aus dieser einen Breite, so dass
 * {@link #clamp(int)} jede gemessene Breite auf sie festlegt.
 */
public class ColumnWidth extends IntRange {

    /**
     * @param width feste Breite der Spalte in px
     */
    public ColumnWidth(int width) {
        // Both bounds are equal, e.g. 80 gives the range [80, 80].
        super(width, width);
    }
}
