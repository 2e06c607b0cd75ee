package de.cyvelix.framework.modules.gui.responsive.components.table.model;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class RTableColumnStyles {

    /**
     * Styles are created lazily per column index; a column with no entry reports defaults. Setters
     * notify onChange only on an actual change.
     */
    Map<Integer, RTableColumnStyle> styles = new HashMap<Integer, RTableColumnStyle>();
    Runnable onChange;

    /**
     * Konstruktor.
     *
     * @param onChange
     */
    public RTableColumnStyles(final Runnable onChange) {
        this.onChange = onChange;
    }

    private void notifyChanged() {
        if (onChange != null) {
            onChange.run();
        }
    }

    private RTableColumnStyle getOrCreateStyle(final int col) {
        RTableColumnStyle ret = styles.get(col);
        if (ret == null) {
            ret = new RTableColumnStyle();
            styles.put(col, ret);
        }
        return ret;
    }

    /**
     * Prüft, ob die übergebene Spalte als fix definiert ist.
     *
     * @param col
     * @return true, wenn die Spalte fixiert wurde, andernfalls false
     */
    public boolean isFixed2(final int col) {
        final RTableColumnStyle rTableColumnStyle = styles.get(col);
        if (rTableColumnStyle == null) {
            return false;
        }
        // The entry is known to exist here, so getOrCreateStyle only looks it up.
        return getOrCreateStyle(col).isFixed();
    }

    /**
     * Legt fest, ob eine Spalte fix ist.
     *
     * @param col
     * @param isFixed
     */
    public void setFixed2(final int col, final boolean isFixed) {
        if (isFixed2(col) != isFixed) {
            getOrCreateStyle(col).setFixed(isFixed);
            notifyChanged();
        }
    }

    /**
     * Prüft, ob die übergebene Spalte als ausgeblendet markiert ist.
     *
     * @param col
     * @return true, wenn die Spalte ausgeblendet wurde, andernfalls false
     */
    public boolean isColumnHidden(final int col) {
        final RTableColumnStyle rTableColumnStyle = styles.get(col);
        return (rTableColumnStyle != null) && rTableColumnStyle.isHidden();
    }

    /**
     * Markiert eine Spalte als ausgeblendet bzw. wieder eingeblendet.
     *
     * @param col
     * @param hidden
     */
    public void setColumnHidden(final int col, final boolean hidden) {
        if (isColumnHidden(col) != hidden) {
            getOrCreateStyle(col).setHidden(hidden);
            notifyChanged();
        }
    }

    /**
     * Liefert die Zellenausrichtung einer Spalte.
     *
     * @param col
     * @return die Zellenausrichtung einer Spalte bzw. der Default
     */
    public RTableCellAlignment getAlignment(final int col) {
        final RTableColumnStyle rTableColumnStyle = styles.get(col);
        if (rTableColumnStyle == null) {
            // A new default instance per call, so changing it does not affect the column.
            return new RTableCellAlignment();
        }
        return getOrCreateStyle(col).getAlignment();
    }

    public void setAlignment(final int col, final RTableCellAlignment tableCellAlignment) {
        // Compared with equals, so a null tableCellAlignment counts as a change and is stored.
        if (!getAlignment(col).equals(tableCellAlignment)) {
            getOrCreateStyle(col).setAlignment(tableCellAlignment);
            notifyChanged();
        }
    }

    /**
     * Liefert für die Spalte das {@link RTableCellGrowStyle Wachstumsverhalten}.
     * @param col
     * @return  das Wachstumsverhalten bzw. NONE als Default
     */
    public RTableCellGrowStyle getGrowStyle(final int col) {
        final RTableColumnStyle rTableColumnStyle = styles.get(col);
        if (rTableColumnStyle == null) {
            return RTableCellGrowStyle.NONE;
        }
        return getOrCreateStyle(col).getGrowStyle();
    }

    /**
     * Prüft, ob die Spalte den verbleibenden Platz füllt, d.h. ein wachsendes
     * {@link RTableCellGrowStyle Wachstumsverhalten} hat.
     *
     * @param col
     * @return true, wenn die Spalte wächst, andernfalls false
     */
    public boolean isFillColumn(final int col) {
        return getGrowStyle(col).isGrowing();
    }

    /**
     * Liefert die Hintergrundfarbe der Zellen einer Spalte.
     *
     * @param col
     * @return die Hintergrundfarbe bzw. null als Default (durchsichtig)
     */
    public Color getColumnBackground(final int col) {
        final RTableColumnStyle rTableColumnStyle = styles.get(col);
        if (rTableColumnStyle == null) {
            return null;
        }
        return rTableColumnStyle.getBackground();
    }

    /**
     * Setzt die Hintergrundfarbe der Zellen einer Spalte (null = durchsichtig).
     *
     * @param col
     * @param background
     */
    public void setColumnBackground(final int col, final Color background) {
        if (!Objects.equals(getColumnBackground(col), background)) {
            getOrCreateStyle(col).setBackground(background);
            notifyChanged();
        }
    }

    /**
     * Setzt das {@link RTableCellGrowStyle Wachstumsverhalten}.
     * @param col
     * @param growStyle
     */
    public void setGrowStyle(final int col, final RTableCellGrowStyle growStyle) {
        if (getGrowStyle(col) != growStyle) {
            getOrCreateStyle(col).setGrowStyle(growStyle);
            notifyChanged();
        }
    }
}
