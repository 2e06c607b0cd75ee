/*
 * Extends the set key with a running number as a third part under its own type tag. The getters
 * read slots 0 to 2 of the inherited array by INDEX ordinal.
 */
package de.cyvelix.apps.etk.base.project.substitution.ids;

import de.cyvelix.util.misc.id.IdWithType;

public class SubstitutionSetItemId extends IdWithType {

    public static String TYPE = "SubstitutionSetItemId";

    /**
     * The first two slots use the same order as SubstitutionSetId, so getSetNr and getSetVer read
     * the same positions in both classes.
     */
    private enum INDEX {SETNR, SETVER, SET_LFDNR} // fixe Reihenfolge der Komponenten (Restriktion der Klasse "IdWithType")

    public SubstitutionSetItemId(String setNr, String setVer, String setLfdnr) {
        super(SubstitutionSetItemId.TYPE, new String[]{ setNr, setVer, setLfdnr });
    }

    public String getSetNr() {
        return id[INDEX.SETNR.ordinal()];
    }

    public String getSetVer() {
        return id[INDEX.SETVER.ordinal()];
    }

    public String getSetLfdnr() {
        return id[INDEX.SET_LFDNR.ordinal()];
    }

}
