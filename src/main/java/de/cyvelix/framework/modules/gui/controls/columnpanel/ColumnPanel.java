package de.cyvelix.framework.modules.gui.controls.columnpanel;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;

/**
 * Ein Panel, dass Komponenten spaltenweise anordnet
 * Abstrakt, um technologieunabhängig Spalten hinzufügen zu können
 */
public interface ColumnPanel {

    /**
     * Picks the implementation from the application-wide flag, so every panel built here matches
     * the current setting of useWrappingColumnPanel.
     */
    static ColumnPanel create(GuiPanel container) {
        if (AppContext.getInstance().isNotDesktopLayout()) {
            return new WrappingColumnPanel(container);
        }
        return new RowColumnPanel(container);

    }

    /**
     * True when the panel's class does not match what create would return now, e.g. after the
     * wrapping flag was switched; callers can use it to rebuild the panel.
     */
    static boolean isMismatched(ColumnPanel panel) {
        if (AppContext.getInstance().isNotDesktopLayout()) {
            return !(panel instanceof WrappingColumnPanel);
        }
        return !(panel instanceof RowColumnPanel);
    }

    /**
     * Number of grid columns an entry spans; the panels lay out two columns, so TWO fills a whole
     * row.
     */
    enum COLSPANS {
        ONE(1),
        TWO(2);

        private int size;

        private COLSPANS(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }
    }

    /**
     * The code is passed as the horizontal anchor string to the grid-bag layout.
     */
    enum ALIGNMENT {
        EAST("e"),
        WEST("w"),;

        private String code;

        private ALIGNMENT(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    ColumnPanel add(AbstractGuiControl control, COLSPANS colspans);

    /**
     * Fügt eine leere Komponente hinzu, die über die komplette Zeile geht.
     * @return das Panel selbst für Methoden-Chaining
     */
    ColumnPanel addFullRow();

    /**
     * @return das Container-Panel, welches die Komponenten enthält
     */
    GuiPanel getContainer();

    /**
     * Caps the width of the inner grid, not of the container.
     */
    void setWidth(int width);

}
