package de.cyvelix.apps.etk.base.forms.common.filter;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.TableFieldKey;
import de.cyvelix.apps.etk.base.forms.common.EditFieldBase;
import de.cyvelix.apps.etk.base.forms.common.PartListTableBase;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow2;

import java.util.List;

public class CellFactory extends PartListTableBase {

    /**
     * Erzeuge ein neues {@link CellFactory}.
     *
     * @param project  Das zugrunde liegende {@link EtkProject}
     * @param table    Die Tabelle, für die die Zellkomponenten gerendert werden
     * @param partList Die zugrunde liegende {@link PartlistFieldList}
     */
    public CellFactory(EtkProject project, Table table, PartlistFieldList partList) {
        super(project, table, partList);
    }

    // liefert für Zeilen vom Typ ObjectRow die Zelle mit dem zur Tabelle passenden Objekt
    @Override
    protected EditFieldBase createSortRow(EtkProject project, String tablename, TableRow2 row, int colIndex) {
        // Rows of any other type get no cell; null is returned.
        if (row instanceof PartListTableForm.ObjectRow) {
            // A null dataObject is passed on when the row has no object for the table.
            EtkDataObject dataObject = ((PartListTableForm.ObjectRow)row).findObjectByTableName(tablename);
            return new PartListTableBase.PartListRow(dataObject, colIndex);
        }
        return null;
    }

    /**
     * Intentionally empty, so the base class cannot apply sort fields to this table.
     */
    @Override
    protected void applySortFields(List<TableFieldKey> sortfields) {
        // Sortfelder werden nicht gesetzt bei PartListTableForm
    }
}
