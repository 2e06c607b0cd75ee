/*
 * Connects the selection form's result table to the part list table base. Each row built by
 * AbstractSearchForm2 becomes a PartListRow over that row's attributes, and sort field changes are
 * not applied here.
 */
package de.cyvelix.apps.etk.base.forms.common;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.TableFieldKey;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.gui.controls.table.TableRow2;
import de.cyvelix.framework.modules.gui.controls.table.Table;

import java.util.List;

public class PartListSelectionForm extends PartListTableBase {

    public PartListSelectionForm(EtkProject project, Table resultGrid, PartlistFieldList partlistConfig) {
        super(project, resultGrid, partlistConfig);
    }


    @Override
    protected EditFieldBase createSortRow(EtkProject project, String selectedTableName, TableRow2 tableRow, int row) {
        // Only AbstractSearchForm2 result rows carry attributes; other row types return null and
        // get no edit field.
        if (tableRow instanceof AbstractSearchForm2.ResultRow) {
            DBDataObjectAttributes attributes = ((AbstractSearchForm2.ResultRow)tableRow).attributes;
            // Wraps the attributes already held by the row, together with the row index, without
            // loading anything again.
            return new PartListRow(attributes, row);
        }
        return null;
    }


    @Override
    protected void applySortFields(List<TableFieldKey> sortFields) {
    }

}
