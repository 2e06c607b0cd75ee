/*
 * Holds a five-part string key with the type tag TYPE. The constructors pass the parts to
 * IdWithType as one array, and each getter reads its part back from the inherited id array at the
 * ordinal of its INDEX constant.
 */
package de.cyvelix.apps.etk.base.project.substitution.ids;

import de.cyvelix.util.misc.id.IdWithType;

public class SubstitutionAnchorId extends IdWithType {

    public static String TYPE = "SubstitutionAnchorId";

    /**
     * Each constant's ordinal is the array slot its getter reads, so this order must match the
     * array order in both constructors. For example, MATNR has ordinal 3, the fourth array
     * element.
     */
    private enum INDEX {KVARI, KVER, KLFDNR, MATNR, MVER} // fixe Reihenfolge der Komponenten (Restriktion der Klasse "IdWithType")

    public SubstitutionAnchorId(String kVari, String kVer, String kLfdNr, String matNr, String mVer) {
        super(SubstitutionAnchorId.TYPE, new String[]{ kVari, kVer, kLfdNr, matNr, mVer });
    }

    /**
     * Fills the first three slots with empty strings, so getKVari, getKVer and getLfdNr return ""
     * for an id built this way.
     */
    public SubstitutionAnchorId(String matNr, String mVer) {
        super(SubstitutionAnchorId.TYPE, new String[]{ "", "", "", matNr, mVer });
    }

    public String getKVari() {
        return id[INDEX.KVARI.ordinal()];
    }

    public String getKVer() {
        return id[INDEX.KVER.ordinal()];
    }

    public String getLfdNr() {
        return id[INDEX.KLFDNR.ordinal()];
    }

    public String getMatNr() {
        return id[INDEX.MATNR.ordinal()];
    }

    public String getMVer() {
        return id[INDEX.MVER.ordinal()];
    }
}
