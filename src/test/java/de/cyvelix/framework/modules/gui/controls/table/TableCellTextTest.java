package de.cyvelix.framework.modules.gui.controls.table;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A cell answers its text as its string, which "Exportieren…" of the sync admin tool writes for each cell of the
 * user table (users.csv held "TableCell@…" object names).
 */
class TableCellTextTest {

    @Test
    void aCellsStringIsItsText() {
        TableRow row = new TableRow();
        // addText creates cell 0, whose toString must be exactly this text and not an object name.
        row.addText("GUID-BBBB-2222");

        assertEquals("GUID-BBBB-2222", row.getCellAt(0).toString());
    }
}
