/*
 * Gives a table a header with two column titles, renders it through the header model's appendRows
 * into a separate HTML table element, and checks that the output contains the second column's
 * title.
 */
package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A table draws its cells (the session list of the settings tool stayed empty: neither header nor rows drew a cell;
 * that added rows stay is shown by TableSortTest).
 */
class TableRowsTest {

    @Test
    void aRowWithoutFixedColumnsDrawsAllCellsIntoTheContentTable() {
        Table table = new Table();
        SortedTableModel header = new SortedTableModel();
        header.addColumnHeader("Benutzername");
        header.addColumnHeader("Session ID");
        table.setHeader(header);
        // Written with its full name because it shares the simple name Table with the control
        // class in this package.
        de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Table content =
                new de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Table();
        header.appendRows(table, new PageScripts(), null, content, true, new GuiWindow());
        assertTrue(content.toString().contains("Session ID"));
    }
}
