/*
 * A table row for one external-navigation search hit; the hit is stored as the row's user object,
 * and the first cell is handed out separately.
 */
package de.cyvelix.apps.etk.base.extnav.result.ui;

import de.cyvelix.apps.etk.base.search.model.SearchResultBase;
import de.cyvelix.framework.modules.gui.controls.table.TableCell;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;

/**
 * Zeile eines Suchtreffers der externen Navigation; der Treffer ist das Benutzerobjekt der Zeile,
 * die erste Zelle wird zum Knoten der Baumtabelle.
 */
class ExtNavResultRow extends TableRow {

    ExtNavResultRow(SearchResultBase searchResult) {
        super();
        setUserObject(searchResult);
    }

    /**
     * Reads cell index 0 without first checking that the row already holds any cells.
     */
    TableCell getFirstCell() {
        return getCellAt(0);
    }

}
