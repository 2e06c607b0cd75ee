package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * A table gets its copy context menu (the SQL tools of the settings tool failed with a NullPointerException).
 */
class TableContextMenuTest {

    @Test
    void aTableGetsItsContextMenu() {
        Table table = new Table();
        // A bare window suffices; the menu must actually be set on the table, not only created.
        TableContextMenu.create(new GuiWindow(), table);
        assertNotNull(table.getContextMenu());
    }
}
