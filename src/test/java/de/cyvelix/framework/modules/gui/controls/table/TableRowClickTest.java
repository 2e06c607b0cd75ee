/*
 * Feeds a table the two browser events of a click on a row's text. First comes a
 * tableSelectionEvent for index 1, then the table's own mouseClickedEvent with both modifier keys
 * released. Row 1 must remain the only selected row.
 */
package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

/**
 * A click on a row's text selects the row in the browser (tableSelectionEvent); the table's own mouseClickedEvent that
 * follows finds no row of its own id and leaves the selection (it cleared it, so a double click on a parts list row
 * found no selected entry).
 */
class TableRowClickTest {

    @Test
    void theTablesOwnClickKeepsTheRowSelection() {
        Table table = new Table();
        for (String name : new String[]{ "K-100", "K-200" }) {
            TableRow row = new TableRow();
            row.addColumn(new GuiLabel(name));
            table.addRow(row);
        }
        String id = table.getUniqueId();
        // Both lists start with the table's own unique id twice, so both events are addressed to
        // the table itself and not to a row. The selection event's data names index 1, the second
        // row.
        table.addStaticScripts("tableSelectionEvent", List.of(id, id, "tableSelectionEvent", "index=1", "false", "false"));
        table.addStaticScripts("mouseClickedEvent", List.of(id, id, "mouseClickedEvent", "strgKeyPressed=false@DWSUB@shiftKeyPressed=false"));
        assertArrayEquals(new int[]{ 1 }, table.getSelectedRowIndices());
    }
}
