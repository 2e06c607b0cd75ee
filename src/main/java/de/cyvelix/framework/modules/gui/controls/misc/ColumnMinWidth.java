package de.cyvelix.framework.modules.gui.controls.misc;

/**
 * Spaltenoption mit Mindestbreite: die Spalte darf beliebig breit, aber nicht schmaler als die
 * angegebene Breite werden.
 */
public class ColumnMinWidth extends IntRange {

    /**
     * @param minWidth Mindestbreite der Spalte in px
     */
    public ColumnMinWidth(int minWidth) {
        // Integer.MAX_VALUE as upper bound means the width is never capped.
        super(minWidth, Integer.MAX_VALUE);
    }
}
