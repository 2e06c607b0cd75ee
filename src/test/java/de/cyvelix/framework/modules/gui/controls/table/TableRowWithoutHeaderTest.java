package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A row of a table without header draws its cells (the general information beside the parts list, a table without
 * header, failed with a NullPointerException on the missing header when its rows were drawn).
 */
class TableRowWithoutHeaderTest {

    @Test
    void aRowOfATableWithoutHeaderDrawsItsCells() {
        Table table = new Table();
        TableRow row = new TableRow();
        GuiLabel label = new GuiLabel("B-4711-A");
        row.addComponent(label, label::getHtml);
        // attachTable only links the row to its table. The table gets no header, and drawing the
        // row must cope with that.
        row.attachTable(table);

        String html = row.createRowsHtml(table, new PageScripts(), false, new GuiWindow(), true, 0, -1).toString();

        assertTrue(html.contains("B-4711-A"));
    }
}
