package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.responsive.components.table.model.ResponsiveTableBuilder;
import de.cyvelix.framework.modules.gui.responsive.components.treetable.table.TreeTable;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

/**
 * A table configured before it is shown lays out its root scroll pane, which has no html writer yet; the structure
 * entry (StructureTreeForm) failed there with a NullPointerException.
 */
class ScrollPaneUnshownTest {

    @Test
    void tableConfiguredBeforeShownDoesNotFail() {
        // The table is neither added to a window nor flushed, so its root scroll pane has no html
        // writer while it is being configured.
        TreeTable table = new TreeTable();
        assertDoesNotThrow(() -> ResponsiveTableBuilder.configureFirstColumnGrow(table));
    }
}
