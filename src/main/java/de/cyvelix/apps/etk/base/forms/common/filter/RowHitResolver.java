package de.cyvelix.apps.etk.base.forms.common.filter;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.event.ControlEvent;

/**
 * Bestimmt, welches Tabellen-Element (Zeile, Spaltenkopf oder nichts) durch ein {@link ControlEvent}
 * getroffen wurde.
 */
public class RowHitResolver {

    /**
     * Bestimmt, welches Tabellen-Element durch das Event getroffen wurde.
     *
     * @param event das gefeuerte ControlEvent
     * @param table die Tabelle, auf der das Event aufgetreten ist
     * @return ein {@link ClickTarget} mit der aufgeloesten Position
     */
    public static ClickTarget resolveClick(ControlEvent event, Table table) {
        // Cell coordinates from the event take precedence over resolving the activating control.
        if (event.hasAttribute("cellPosition")) {
            return resolveCellPosition(event, table);
        }
        if (event.hasAttribute("actualActivatingControl")) {
            ClickTarget result = resolveActivatingControl(event, table);
            if (result != null) {
                return result;
            }
        }
        // Neither attribute is present, so this counts as a click outside the table: row level and
        // outside, with indices -1.
        return new ClickTarget(true, false, -1, -1);
    }

    private static ClickTarget resolveActivatingControl(ControlEvent event, Table table) {
        // Walks up the parent chain from the control that was clicked, looking for a control that
        // carries table information.
        ControlLocation location = findContainingRow((AbstractGuiControl)event.getAttribute("actualActivatingControl"));

        // No ancestor had table information, so this is treated as outside.
        if (location.row == null) {
            return new ClickTarget(true, false, -1, -1);
        }

        // The header model is checked before TableRow because it counts as a row itself.
        if (location.row instanceof SortedTableModel) {
            return resolveGridCell((SortedTableModel)location.row, location.control);
        }

        if (location.row instanceof TableRow) {
            return resolveRowCell(table, location.row, location.control);
        }

        // null makes resolveClick fall back to its "outside" result.
        return null;
    }

    private static ControlLocation findContainingRow(AbstractGuiControl control) {
        TableRow row = null;
        AbstractGuiControl actualControl = control;
        // Stops at the first control with table information. The control it returns is that
        // ancestor, not the one originally clicked.
        while ((row == null) && (actualControl != null)) {
            row = actualControl.getTableInfo();
            if (row == null) {
                actualControl = actualControl.getParent();
            }
        }
        return new ControlLocation(row, actualControl);
    }


    /**
     * Haelt das Row-Objekt und das eigentliche Control separat, damit der
     * typisierte Dispatch in {@link #resolveActivatingControl} funktioniert.
     * Das Row-Objekt kann entweder {@link TableRow} (normale Zeile) oder
     * {@link SortedTableModel} (Spalten-Header) sein.
     */
    private static class ControlLocation {
        public final TableRow row;
        public final AbstractGuiControl control;

        public ControlLocation(TableRow row, AbstractGuiControl control) {
            this.row = row;
            this.control = control;
        }
    }

    private static ClickTarget resolveGridCell(SortedTableModel tableModel, AbstractGuiControl control) {
        // -1 if the control is not a direct header child.
        int column = tableModel.getChildValues().indexOf(control);
        return new ClickTarget(false, true, -1, column);
    }

    private static ClickTarget resolveRowCell(Table table, TableRow row, AbstractGuiControl control) {
        int rowIndex = -1;
        for (int i = 0; i < table.getRowCount(); i++) {
            // Uses identity comparison. With no match the row index stays -1. The loop does not
            // break early, so the last match would win.
            if (table.getRow(i) == row) {
                rowIndex = i;
            }
        }
        // -1 when the control is not a direct cell child of the row.
        int columnIndex = row.getChildValues().indexOf(control);
        return new ClickTarget(false, false, rowIndex, columnIndex);
    }

    /**
     * Auflösung über die Zellkoordinaten des Events: negative Zeile bedeutet Spaltenkopf,
     * Koordinaten außerhalb der Tabelle bedeuten keinen Treffer.
     */
    private static ClickTarget resolveCellPosition(ControlEvent event, Table table) {
        ControlPosition position = (ControlPosition)event.getAttribute("cellPosition");
        // A negative Y with a column in range means the header was hit.
        if ((position.getY() < 0) && (position.getX() >= 0) && (position.getX() < table.getColumnCount())) {
            return new ClickTarget(false, true, -1, position.getX());
        }
        if ((position.getY() >= 0) && (position.getX() >= 0)
                && (position.getX() < table.getColumnCount()) && (position.getY() < table.getRowCount())) {
            return new ClickTarget(false, false, position.getY(), position.getX());
        }
        // Any other position, including a negative X or one past the last row or column, is
        // outside.
        return new ClickTarget(true, false, -1, -1);
    }
}
