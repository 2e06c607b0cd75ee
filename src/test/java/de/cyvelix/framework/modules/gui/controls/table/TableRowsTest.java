package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A table keeps its rows and draws its cells (the session list of the settings tool stayed empty: each added row
 * removed all rows, and neither header nor rows drew a cell).
 */
class TableRowsTest {

    @Test
    void anAddedRowStays() {
        Table table = new Table();
        TableRow row = new TableRow();
        row.addText("session");
        table.addRow(row);
        assertEquals(1, table.getItems().size());
    }

    @Test
    void aRowWithoutFixedColumnsDrawsAllCellsIntoTheContentTable() {
        Table table = new Table();
        SortedTableModel header = new SortedTableModel();
        header.addColumnHeader("Benutzername");
        header.addColumnHeader("Session ID");
        table.setRenderer(header);
        de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Table content =
                new de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Table();
        header.appendRows(table, new PageScripts(), null, content, true, new GuiWindow());
        assertTrue(content.toString().contains("Session ID"));
    }
}
