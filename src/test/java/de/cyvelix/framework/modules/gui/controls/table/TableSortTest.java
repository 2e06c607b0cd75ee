package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A sortable table keeps its rows and sorts them from its unsorted state (every added row was removed again, and a
 * header click sorted nothing).
 */
class TableSortTest {

    @Test
    void anUnsortedTableSortsByAColumn() {
        Table table = new Table();
        table.setSortable(true);
        for (String name : new String[]{ "var", "etc", "usr" }) {
            TableRow row = new TableRow();
            row.addColumn(new GuiLabel(name));
            table.addRow(row);
        }
        // Ascending by text, "var", "etc", "usr" become "etc", "usr", "var"; checking the first
        // and last rows fixes the order.
        table.sortByColumn(0, true);
        assertEquals("etc", ((GuiLabel)table.getCellValue(0, 0)).getText());
        assertEquals("var", ((GuiLabel)table.getCellValue(2, 0)).getText());
    }
}
