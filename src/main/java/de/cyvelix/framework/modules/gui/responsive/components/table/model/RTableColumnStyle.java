package de.cyvelix.framework.modules.gui.responsive.components.table.model;

import java.awt.Color;

/**
 * Style of one column; defaults are not fixed, default alignment and no growth.
 */
public class RTableColumnStyle {

    private boolean fixed = false;
    private boolean hidden = false;
    private RTableCellAlignment alignment = new RTableCellAlignment();
    private RTableCellGrowStyle growStyle = RTableCellGrowStyle.NONE;
    private Color background = null;

    /**
     * Konstruktor.
     */
    public RTableColumnStyle() {
    }

    /**
     * @return true, wenn die Spalte fixiert ist.
     */
    public boolean isFixed() {
        return fixed;
    }

    /**
     * Legt fest, ob die Spalte fixiert ist.
     *
     * @param fixed
     */
    public void setFixed(final boolean fixed) {
        this.fixed = fixed;
    }

    /**
     * @return true, wenn die Spalte ausgeblendet ist.
     */
    public boolean isHidden() {
        return hidden;
    }

    /**
     * Legt fest, ob die Spalte ausgeblendet ist.
     *
     * @param hidden
     */
    public void setHidden(final boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * @return die Zellenausrichtung
     */
    public RTableCellAlignment getAlignment() {
        return alignment;
    }

    /**
     * Setzt die Zellenausrichtung.
     *
     * @param alignment
     */
    public void setAlignment(final RTableCellAlignment alignment) {
        this.alignment = alignment;
    }

    /**
     * Liefert den {@link RTableCellGrowStyle Wachstumsstil} einer Zelle
     * @return
     */
    public RTableCellGrowStyle getGrowStyle() {
        return growStyle;
    }

    /**
     * Setzt den {@link RTableCellGrowStyle Wachstumsstil} einer Zelle
     * @param growStyle
     */
    public void setGrowStyle(final RTableCellGrowStyle growStyle) {
        this.growStyle = growStyle;
    }

    /**
     * @return die Hintergrundfarbe der Zellen dieser Spalte oder null, wenn die Zellen durchsichtig sind
     */
    public Color getBackground() {
        return background;
    }

    /**
     * Setzt die Hintergrundfarbe der Zellen dieser Spalte (null = durchsichtig).
     *
     * @param background
     */
    public void setBackground(final Color background) {
        this.background = background;
    }

}
