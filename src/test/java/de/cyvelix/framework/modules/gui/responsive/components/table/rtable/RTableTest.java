/*
 * Selects a row of an RTable through the event-firing path and checks that the row count stays at
 * two.
 */
package de.cyvelix.framework.modules.gui.responsive.components.table.rtable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.cyvelix.framework.modules.gui.responsive.components.table.model.TableRowModel;
import org.junit.jupiter.api.Test;

class RTableTest {

    @Test
    void selectingARowWithEventKeepsTheRowCount() {
        RTable<TableRowModel, SelectableRowLayout> table = new RTable<>("t");
        table.addItem(new TableRowModel());
        table.addItem(new TableRowModel());

        // Index 1 is the second of the two rows; selecting it must not add or remove rows.
        table.setRowSelected(1, true);

        assertEquals(2, table.getRowCount());
    }
}
