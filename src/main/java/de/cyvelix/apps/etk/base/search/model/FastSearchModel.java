package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * Modell der Schnellsuche: die Suchfelder aller verfügbaren Suchseiten in einer Liste, zu jedem
 * Feld die Id der Suchseite, zu der es gehört.
 */
public class FastSearchModel {

    /**
     * Parallel to pageIds: the field at index i belongs to the page pageIds.get(i).
     */
    private final PartlistFieldList fieldList = new PartlistFieldList();
    private final List<String> pageIds = new ArrayList<String>();

    public PartlistFieldList getFieldList() {
        return fieldList;
    }

    /**
     * Hängt alle Felder einer Suchseite an, in ihrer Reihenfolge.
     */
    public void addPage(String pageId, PartlistFieldList searchFields) {
        // Field and page id are appended together so both lists stay the same length; an empty
        // page adds nothing.
        for (int i = 0; i < searchFields.size(); i++) {
            fieldList.addField(searchFields.getField(i));
            pageIds.add(pageId);
        }
    }

    /**
     * Id der Suchseite für das Feld an der Position index; null, wenn index außerhalb liegt (z.B.
     * -1, wenn nichts ausgewählt ist).
     */
    public String getPageIdAt(int index) {
        if ((index >= 0) && (index < pageIds.size())) {
            return pageIds.get(index);
        }
        return null;
    }

    /**
     * Übernimmt Felder und Seiten-Ids des anderen Modells; dieses Objekt bleibt dasselbe.
     */
    public void assignFrom(FastSearchModel other) {
        // Both lists are cleared so no old pairs remain after the copy.
        fieldList.clear();
        pageIds.clear();
        // Copied pair by pair so index i keeps its page id.
        for (int i = 0; i < other.fieldList.size(); i++) {
            SingleFieldColumn field = other.fieldList.getField(i);
            fieldList.addField(field);
            pageIds.add(other.pageIds.get(i));
        }
    }
}
