package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A shown table whose sort is cleared draws its rows afresh instead of adding them under the shown ones (the third
 * header click on a column, back to the unsorted order, showed every row twice).
 */
class TableClearSortShownTest {

    @Test
    void clearingTheSortOfAShownTableReplacesItsRows() {
        GuiWindow window = new GuiWindow() {
            private final BrowserCommandBuffer buffer = new BrowserCommandBuffer(this);

            @Override
            public BrowserCommandBuffer getHtmlWriter() {
                return buffer;
            }
        };
        Table table = new Table();
        table.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
        for (String name : new String[]{ "var", "etc", "usr" }) {
            TableRow row = new TableRow();
            row.addColumn(new GuiLabel(name));
            table.addRow(row);
        }
        window.addChild2(table);
        // The table is drawn and sorted, then all commands up to here are discarded, so only the
        // output of clearSortSettings is checked.
        window.flush();
        table.sortByColumn(0, false);
        window.getHtmlWriter().takeCommands();

        table.clearSortSettings();
        String commands = String.join("\n", window.getHtmlWriter().takeCommands());
        // The old rows must be removed before any row is added. If no addTableRow is sent, indexOf
        // gives -1 and the check fails.
        assertTrue(commands.indexOf("removeTableContentRows") >= 0
                   && commands.indexOf("removeTableContentRows") < commands.indexOf("addTableRow"), commands);
    }
}
