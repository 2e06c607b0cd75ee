/*
 * Holds a two-part key under the type tag TYPE. getSetNr reads array slot 0 and getSetVer reads
 * slot 1, following the INDEX ordinals.
 */
package de.cyvelix.apps.etk.base.project.substitution.ids;

import de.cyvelix.util.misc.id.IdWithType;

public class SubstitutionSetId extends IdWithType {

    public static String TYPE = "SubstitutionSetId";

    private enum INDEX {SETNR, SETVER} // fixe Reihenfolge der Komponenten (Restriktion der Klasse "IdWithType")

    public SubstitutionSetId(String setNr, String setVer) {
        super(SubstitutionSetId.TYPE, new String[]{ setNr, setVer });
    }

    public String getSetNr() {
        return id[INDEX.SETNR.ordinal()];
    }

    public String getSetVer() {
        return id[INDEX.SETVER.ordinal()];
    }
}
