package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A sorted table names its sort column (the basket, rebuilt after adding or removing an entry, read -1 and lost the
 * sort the user had chosen).
 */
class TableSortColumnTest {

    @Test
    void aSortedTableNamesItsSortColumn() {
        Table table = new Table();
        for (String name : new String[]{ "var", "etc" }) {
            TableRow row = new TableRow();
            row.addColumn(new GuiLabel(name));
            row.addColumn(new GuiLabel("1"));
            table.addRow(row);
        }
        // Sort by the second column, descending, on a table never set sortable; column 1 must
        // still be reported.
        table.sortByColumn(1, false);
        assertEquals(1, table.getSortColumn());
    }
}
