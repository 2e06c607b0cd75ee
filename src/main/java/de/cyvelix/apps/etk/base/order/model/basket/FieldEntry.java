/*
 * A single editable column value, plus a flag that records whether it was set through
 * BasketItem.setValue.
 */
package de.cyvelix.apps.etk.base.order.model.basket;

/**
 * Eintrag in der Liste der veränderbaren Felder
 */
class FieldEntry {
    String text = "";
    boolean changed = false;

    public FieldEntry() {
    }

    public void copyFrom(FieldEntry otherEntry) {
        text = otherEntry.text;
        changed = otherEntry.changed;
    }

    @Override
    public String toString() {
        return text + "(" + changed + ")";
    }
}
