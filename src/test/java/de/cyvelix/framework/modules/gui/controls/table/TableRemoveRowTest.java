/*
 * Adds two rows to a table and removes the first one by its TableRow object, once in the default
 * selection mode and once in interval selection mode. In both cases exactly one row must remain,
 * and it must be the kept row, now at index 0.
 */
package de.cyvelix.framework.modules.gui.controls.table;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Removing a row by its object takes it out of the table, as "Löschen" of the sync admin tool does with a deleted
 * user's row (removeRow only deselected it, so the user stayed listed and counted).
 */
class TableRemoveRowTest {

    @Test
    void aRemovedRowLeavesTheTable() {
        Table table = new Table();
        TableRow deleted = new TableRow();
        deleted.addText("GUID-BBBB-2222");
        table.addRow(deleted);
        TableRow kept = new TableRow();
        kept.addText("GUID-AAAA-1111");
        table.addRow(kept);

        table.removeRow(deleted);

        assertEquals(1, table.getRowCount());
        assertEquals(kept, table.getRow(0));
    }

    @Test
    void anUnselectedRowLeavesATableWithIntervalSelection() {
        Table table = new Table();
        table.setSelectionMode(TableSelectionMode.SELECTION_MODE_INTERVAL_SELECTION);
        TableRow deleted = new TableRow();
        deleted.addText("GUID-BBBB-2222");
        table.addRow(deleted);
        TableRow kept = new TableRow();
        kept.addText("GUID-AAAA-1111");
        table.addRow(kept);

        // No row is selected before this call, so removing the row must not depend on the
        // selection.
        table.removeRow(deleted);

        assertEquals(1, table.getRowCount());
        assertEquals(kept, table.getRow(0));
    }
}
