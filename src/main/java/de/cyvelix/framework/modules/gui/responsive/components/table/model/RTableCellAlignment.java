/*
 * Pairs a horizontal and a vertical cell alignment in one value object; the no-argument
 * constructor yields left and center, and two instances are equal when both parts match.
 */
package de.cyvelix.framework.modules.gui.responsive.components.table.model;

/**
 * Zellenausrichtung.
 */
public class RTableCellAlignment {

    public enum RTableHorizontalAlignment {
        LEFT,
        CENTER,
        RIGHT,
    }

    public enum RTableVerticalAlignment {
        TOP,
        CENTER,
        BOTTOM,
    }

    /**
     * These defaults apply only with the no-argument constructor; the two-argument constructor
     * overwrites both with whatever it is given.
     */
    private RTableHorizontalAlignment horizontalAlignment = RTableHorizontalAlignment.LEFT;
    private RTableVerticalAlignment verticalAlignment = RTableVerticalAlignment.CENTER;

    /**
     * Konstruktor.
     */
    public RTableCellAlignment() {
    }

    /**
     * Konstruktor.
     */
    public RTableCellAlignment(final RTableHorizontalAlignment horizontalAlignment, final RTableVerticalAlignment verticalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
        this.verticalAlignment = verticalAlignment;
    }

    /**
     * @return die horizontale Ausrichtung innerhalb der Zelle
     */
    public RTableHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    /**
     * @return die vertikale Ausrichtung innerhalb der Zelle
     */
    public RTableVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    @Override
    public boolean equals(final Object obj) {
        // Any object that is not an RTableCellAlignment, null included, is unequal; enum constants
        // are singletons, so comparing with != is enough for each part.
        if (obj instanceof RTableCellAlignment) {
            RTableCellAlignment tableCellAlignment = (RTableCellAlignment)obj;
            if (tableCellAlignment.verticalAlignment != getVerticalAlignment()) {
                return false;
            }
            if (tableCellAlignment.horizontalAlignment != getHorizontalAlignment()) {
                return false;
            }
            return true;
        }
        return false;
    }
}
