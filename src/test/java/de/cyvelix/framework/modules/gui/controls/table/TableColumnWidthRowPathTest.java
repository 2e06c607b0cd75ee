package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The column widths of a shown table address each row as a child of the content table (the browser counts the rows
 * below a table); with a leading 0 the related info's "Allgemeine Infos" table got "DOM child 1 not found below TD".
 */
class TableColumnWidthRowPathTest {

    @Test
    void columnWidthAddressesTheRowsOfTheContentTable() {
        GuiWindow window = new GuiWindow() {
            private final BrowserCommandBuffer buffer = new BrowserCommandBuffer(this);

            @Override
            public BrowserCommandBuffer getHtmlWriter() {
                return buffer;
            }
        };
        Table table = new Table();
        table.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
        for (String text : new String[]{ "K_POS", "K_MATNR" }) {
            TableRow row = new TableRow();
            row.addCell(new GuiLabel(text));
            table.addRow(row);
        }
        window.addChild2(table);
        // Draw the table, then empty the buffer so that only the width commands are checked.
        window.flush();
        window.getHtmlWriter().takeCommands();

        table.setColumnWidth(0, 100);
        String commands = String.join("\n", window.getHtmlWriter().takeCommands());
        // The command must address the rows directly below "_contentTable", as the browser counts
        // them, with no leading 0 in the path.
        assertTrue(commands.contains("_contentTable@DW@1|0|0@DW@width"), commands);
    }
}
