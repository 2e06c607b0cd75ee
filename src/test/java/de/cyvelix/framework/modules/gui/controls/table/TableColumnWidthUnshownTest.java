package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

/**
 * A table not shown has no html writer; setting its column widths (the general information of the hidden catalogue
 * view, refreshed after a note was saved in the related info) failed with a NullPointerException.
 */
class TableColumnWidthUnshownTest {

    @Test
    void columnWidthOfATableNotShownDoesNotFail() {
        // The table is never added to a window, so it has no html writer when setColumnWidth would
        // send its commands.
        Table table = new Table();
        table.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
        TableRow row = new TableRow();
        row.addCell(new GuiLabel("K_MATNR"));
        table.addRow(row);
        assertDoesNotThrow(() -> table.setColumnWidth(0, 100));
    }
}
