package de.cyvelix.apps.etk.base.importexport.dataobject.settings;

import de.cyvelix.apps.etk.base.config.partlist.FieldList;
import de.cyvelix.apps.etk.base.config.partlist.PartlistViewList;

/**
 * Liste an Daten-Einträge für den Export.
 */
public class ExportFieldList extends FieldList<ExportFieldItem> {

    public ExportFieldList() {
        super(ExportFieldItem.class);
    }

    /**
     * Kopiert alle Wert vom gegebenen Quell-ExportFieldList.
     *
     * @param iFieldsOrderSettings Die Quelle.
     */
    public void copyFrom(ExportFieldList iFieldsOrderSettings) {
        clear();
        for (ExportFieldItem item : iFieldsOrderSettings.getFields()) {
            addField(item.copy2());
        }
    }

    /**
     * Wandelt die Export-Feld-Liste in eine Partlist-Liste um.
     *
     * @return {@link PartlistViewList} mit Kopien aller Einträge.
     */
    public PartlistViewList toPartList() {
        // Entries are copies, so later changes to this list do not affect the returned list.
        PartlistViewList partlistFieldsOrder = new PartlistViewList();
        for (ExportFieldItem item : getFields()) {
            partlistFieldsOrder.addField(item.copy2());
        }
        return partlistFieldsOrder;
    }

    /**
     * Prüft, ob alle Feld in der Liste enabled sind.
     *
     * @return true, wenn alle Felder enabled sind.
     */
    public boolean allEnabled() {
        for (int i = 0; i < size(); i++) {
            ExportFieldItem exportFieldItem = getField(i);
            if (!exportFieldItem.isEnabled()) {
                return false;
            }
        }
        return true;
    }


}
