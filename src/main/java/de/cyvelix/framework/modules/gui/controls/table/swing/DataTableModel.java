/*
 * DefaultTableModel that only stores its owning TableComponent; all model behavior is inherited.
 */
package de.cyvelix.framework.modules.gui.controls.table.swing;

import javax.swing.table.DefaultTableModel;

public class DataTableModel extends DefaultTableModel {

    private TableComponent owner;

    public DataTableModel(TableComponent owner) {
        this.owner = owner;
    }
}
