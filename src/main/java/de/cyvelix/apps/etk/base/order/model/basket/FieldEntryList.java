/*
 * Ordered column values of one position. Here copyFrom replaces the list's content with fresh
 * copies of the given entries, treating null as empty. addEmptyEntries appends the given number of
 * blank, unchanged entries, and zero or a negative count adds none.
 */
package de.cyvelix.apps.etk.base.order.model.basket;

import java.util.ArrayList;

/**
 * Veränderbare Felder einer Bestellposition
 */
@SuppressWarnings("serial")
class FieldEntryList extends ArrayList<FieldEntry> {

    public FieldEntryList() {
    }

    public void copyFrom(FieldEntryList entries) {
        clear();
        if (entries != null) {
            for (FieldEntry entry : entries) {
                FieldEntry newEntry = new FieldEntry();
                newEntry.copyFrom(entry);
                add(newEntry);
            }
        }
    }

    public void addEmptyEntries(int more) {
        for (int index = 1; index <= more; index++) {
            FieldEntry entry = new FieldEntry();
            entry.text = "";
            entry.changed = false;
            add(entry);
        }
    }

    public String getText(int index) {
        return get(index).text;
    }
}
