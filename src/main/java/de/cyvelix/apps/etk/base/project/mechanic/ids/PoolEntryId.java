/*
 * Identifies a pool entry by two strings, pEImages and pEVer, stored in that order. The array
 * constructor accepts only arrays of length two and throws IllegalArgumentException otherwise,
 * after handing the array to the superclass.
 */
package de.cyvelix.apps.etk.base.project.mechanic.ids;

import de.cyvelix.util.misc.id.IdWithType;

/**
 * Id für einen POOL-Eintrag
 */
public class PoolEntryId extends IdWithType {

    public static String TYPE = "PoolEntryId";

    private enum INDEX {
        PEIMAGES,
        PEVER
    }

    /**
     * Erzeugt eine Id für einen POOL-Eintrag
     */
    public PoolEntryId(String pEImages, String pEVer) {
        super(TYPE, new String[]{ pEImages, pEVer });
    }

    public PoolEntryId(String[] id) {
        super(TYPE, id);
        if (id.length != INDEX.values().length) {
            throw new IllegalArgumentException("Array with primary keys for " + "PoolEntryId doesn't have length " + INDEX.values().length);
        }
    }

    public String getPEImages() {
        return super.id[INDEX.PEIMAGES.ordinal()];
    }

    public String getPEVer() {
        return super.id[INDEX.PEVER.ordinal()];
    }

}
