/*
 * Keeps typed columns, each supplying a mechanic and an EDocu column, and derives a
 * PartlistFieldList for either order entry type on demand. Quantity and price queries are
 * delegated to these derived lists. Groups are located by column identity, by name for a given
 * type, or by a scored match of '|'-separated identifiers.
 */
package de.cyvelix.apps.etk.base.config.partlist;

import de.cyvelix.apps.etk.base.order.model.basket.OrderEntryTyp;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.List;

public class PartlistViewList extends FieldList<TypedColumn> {

    public PartlistViewList() {
        super(TypedColumn.class);
    }

    public PartlistFieldList mechanicFieldList() {
        // A new list is built on every call, so the quantity and price methods below rebuild it
        // each time. It holds each entry's mechanic column in the same order.
        PartlistFieldList result = new PartlistFieldList();
        for (TypedColumn field : getFields()) {
            result.addField(field.getMechanicColumn());
        }
        return result;
    }

    public PartlistFieldList edocuFieldList() {
        PartlistFieldList result = new PartlistFieldList();
        for (TypedColumn field : getFields()) {
            result.addField(field.getEdocuColumn());
        }
        return result;
    }

    public PartlistFieldList fieldListFor(OrderEntryTyp typ) {
        switch (typ) {
            case MECHANIC:
                return mechanicFieldList();

            case EDOCU:
                return edocuFieldList();

        }
        // Any type other than MECHANIC and EDOCU yields null.
        return null;
    }

    public boolean hasQuantityField() {
        return mechanicFieldList().hasQuantityField() || edocuFieldList().hasQuantityField();
    }

    public int quantityFieldIndex() {
        int index1 = mechanicFieldList().quantityFieldIndex();
        int index2 = edocuFieldList().quantityFieldIndex();
        // The mechanic list is asked first; the EDocu index is used only when the mechanic list
        // has no quantity field.
        if (index1 > -1) {
            return index1;
        }
        if (index2 > -1) {
            return index2;
        }
        return -1;
    }

    public int quantityTypeFieldIndex() {
        return mechanicFieldList().quantityTypeFieldIndex();
    }


    public boolean hasPriceField() {
        // Only the mechanic columns are checked for a price field; EDocu columns are not
        // consulted.
        return mechanicFieldList().hasPriceField();
    }

    public int priceFieldIndex() {
        return mechanicFieldList().priceFieldIndex();
    }

    /**
     * findet eine Gruppe (typunabhängig)
     */
    public int indexOfGroup(TypedColumn group) {
        for (int i = 0; i < getFields().size(); i++) {
            if (getField(i).isSameColumn(group)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Gibt es überhaupt eine aktive Gruppe?
     */
    public boolean hasActiveGroup() {
        for (int i = 0; i < getFields().size(); i++) {
            if (getField(i).isAddData()) {
                return true;
            }
        }
        return false;
    }

    /**
     * findet die bestpassende Gruppe
     */
    public TypedColumn findBestGroup(String identifier) {
        TypedColumn result = null;
        int maxValue = 0;
        // An exact identifier match ends the search at once. Otherwise each column is scored on
        // its '|' parts and the highest score wins, with earlier columns winning ties. Null is
        // returned if every score is 0.
        for (int i = 0; i < size(); i++) {
            if (getField(i).getIdentifier().equals(identifier)) {
                result = getField(i);
                break;
            }
            List<String> parts1 = StringUtil.splitSimple(identifier, "|");
            List<String> parts2 = StringUtil.splitSimple(getField(i).getIdentifier(), "|");
            int compValue = 0;
            for (int k = 0; k < Math.min(parts1.size(), parts2.size()); k++) {
                String p1 = parts1.get(k);
                String p2 = parts2.get(k);
                // Equal parts score 15 at index 0 and 10 elsewhere. For example, parts [A,B,C]
                // score 25 against [A,B,D] and 15 against [A,X].
                if (p1.equals(p2)) {
                    // Wenn der Index 0 ist, ist die Wertigkeit höher.
                    if (k == 0) {
                        compValue += 15;
                    } else {
                        compValue += 10;
                    }
                } else {
                    // Nur vergleichen, wenn der Index 0 ist
                    if (k == 0) {
                        // At index 0, unequal parts get a second chance: both are cut at '&' with
                        // substringBeforeChar and score 12 if they then match.
                        if (p2.contains("&")) {
                            p2 = StringUtil.substringBeforeChar(p2, '&');
                        }
                        if (p1.contains("&")) {
                            p1 = StringUtil.substringBeforeChar(p1, '&');
                        }
                        if (p1.equals(p2)) {
                            compValue += 12;
                        }
                    }
                }
            }
            if (compValue > maxValue) {
                result = getField(i);
                maxValue = compValue;
            }
        }
        return result;
    }

    public int indexOfField(String tableName, String fieldName, String extension, boolean editOnEID, OrderEntryTyp typ) {
        return indexOfField(tableName, fieldName, extension, editOnEID, typ, 0);
    }

    public int indexOfField(String tableName, String fieldName, String extension, boolean editOnEID, OrderEntryTyp typ, int startIndex) {
        // The target is the table and field name, extended by '.' and extension only when
        // editOnEID is set. It is compared with each column's getNameFor(typ, true) from
        // startIndex on, returning -1 if none matches. Passing the previous hit plus one finds the
        // next match.
        String finalString = SqlNameUtils.getTableAndFieldName(tableName, fieldName);
        if (editOnEID) {
            finalString = finalString + "." + extension;
        }
        for (int i = startIndex; i < size(); i++) {
            if (getField(i).getNameFor(typ, true).equals(finalString)) {
                return i;
            }
        }
        return -1;
    }
}
