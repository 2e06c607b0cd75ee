package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.framework.modules.gui.controls.table.Table2;

/**
 * Notified with the table that changed.
 */
public interface TableListener {

    /**
     * Is called with the given {@link Table2}.
     *
     * @param table
     */
    void onTableChanged(Table2 table);

}
