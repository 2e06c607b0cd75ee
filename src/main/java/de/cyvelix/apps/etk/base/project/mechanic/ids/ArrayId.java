/*
 * Identifies an entry in an array table by three strings: field, array id and running number,
 * stored in that order. The no-arg constructor yields three empty strings. The array constructor
 * requires exactly three elements and throws IllegalArgumentException otherwise. Each getter reads
 * its slot by INDEX ordinal.
 */
package de.cyvelix.apps.etk.base.project.mechanic.ids;

import de.cyvelix.util.misc.id.IdWithType;

/**
 * Id für Einträge in Array-Tabellen
 */
public class ArrayId extends IdWithType {

    public static String TYPE = "ArrayId";

    protected enum INDEX {
        FIELD,
        ARRAYID,
        LFDNR
    }

    public ArrayId() {
        this("", "", "");
    }

    public ArrayId(String field, String arrayId, String lfdNr) {
        super(TYPE, new String[]{ field, arrayId, lfdNr });
    }

    public ArrayId(String[] id) {
        super(TYPE, id);
        if (id.length != INDEX.values().length) {
            throw new IllegalArgumentException("Array with primary keys for " + "ArrayId doesn't have length " + INDEX.values().length);
        }
    }

    public String getField() {
        return super.id[INDEX.FIELD.ordinal()];
    }

    public String getId() {
        return super.id[INDEX.ARRAYID.ordinal()];
    }

    public String getLfdNr() {
        return super.id[INDEX.LFDNR.ordinal()];
    }
}
