package de.cyvelix.framework.modules.gui.responsive.components.table.view;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

/**
 * Wird vom Tabellenkopf ({@link de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableModel})
 * benachrichtigt, wenn eine seiner Zellen ersetzt wurde.
 */
public interface RTableUpdateListener {

    /**
     * @param col     Index der ersetzten Zelle
     * @param control das Control der neuen Zelle
     */
    void onCellUpdated(int col, AbstractGuiControl control);
}
