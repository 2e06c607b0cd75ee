package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Clearing the sort of a sorted table keeps its rows and brings back the order they were added in.
 */
class TableClearSortTest {

    @Test
    void clearingTheSortRestoresTheAddedOrder() {
        Table table = new Table();
        table.setSortable(true);
        for (String name : new String[]{ "var", "etc", "usr" }) {
            TableRow row = new TableRow();
            row.addColumn(new GuiLabel(name));
            table.addRow(row);
        }
        // An ascending sort puts "etc" first; clearing must restore "var", "etc", "usr".
        table.sortByColumn(0, true);
        table.clearSortSettings();
        // Clearing must neither drop nor duplicate rows: three went in, three stay.
        assertEquals(3, table.getItems().size());
        assertEquals("var", ((GuiLabel)table.getCellValue(0, 0)).getText());
        assertEquals("etc", ((GuiLabel)table.getCellValue(1, 0)).getText());
    }
}
