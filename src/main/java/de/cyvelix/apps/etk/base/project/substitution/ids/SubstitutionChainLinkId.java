/*
 * Holds a ten-part string key under the type tag TYPE, built only through the one constructor that
 * takes every part. The constructor hands the parts to IdWithType as an array in parameter order.
 * Each getter reads one slot of the inherited id array, at the ordinal of its INDEX constant. The
 * enum order is therefore the only link between a constructor argument and the getter that returns
 * it.
 */
package de.cyvelix.apps.etk.base.project.substitution.ids;

import de.cyvelix.util.misc.id.IdWithType;

public class SubstitutionChainLinkId extends IdWithType {

    public static String TYPE = "SubstitutionChainLinkId";

    /**
     * The ordinal of each constant is the array position its getter reads, so any reordering,
     * insertion or removal must be made here and in the constructor array together. For example,
     * CHAIN_BACKFLAG has ordinal 7 and is read from the eighth element, which is the chainBackflag
     * argument. CHAIN_ST_DEST_VER is ordinal 9, the last element.
     */
    private enum INDEX {
        CHAIN_VARI,
        CHAIN_VER,
        CHAIN_LFDNR,
        CHAIN_MATNR,
        CHAIN_MVER,
        CHAIN_ST_SOURCE,
        CHAIN_ST_SOURCE_VER,
        CHAIN_BACKFLAG,
        CHAIN_ST_DEST,
        CHAIN_ST_DEST_VER
    }

    public SubstitutionChainLinkId(String chainVari,
                                   String chainVer,
                                   String chainLfdnr,
                                   String chainMatnr,
                                   String chainMver,
                                   String chainStSource,
                                   String chainStSourceVer,
                                   String chainBackflag,
                                   String chainStDest,
                                   String chainStDestVer) {
        // The array must list the parameters in exactly INDEX order. Swapping two entries here
        // would make the matching getters return each other's values without any error.
        super(SubstitutionChainLinkId.TYPE, new String[]{ chainVari,
                                                          chainVer,
                                                          chainLfdnr,
                                                          chainMatnr,
                                                          chainMver,
                                                          chainStSource,
                                                          chainStSourceVer,
                                                          chainBackflag,
                                                          chainStDest,
                                                          chainStDestVer
        });
    }

    public String getChainVari() {
        return id[INDEX.CHAIN_VARI.ordinal()];
    }

    public String getChainVer() {
        return id[INDEX.CHAIN_VER.ordinal()];
    }

    public String getChainLfdnr() {
        return id[INDEX.CHAIN_LFDNR.ordinal()];
    }

    public String getChainMatnr() {
        return id[INDEX.CHAIN_MATNR.ordinal()];
    }

    public String getChainMver() {
        return id[INDEX.CHAIN_MVER.ordinal()];
    }

    public String getChainStSource() {
        return id[INDEX.CHAIN_ST_SOURCE.ordinal()];
    }

    public String getChainStSourceVer() {
        return id[INDEX.CHAIN_ST_SOURCE_VER.ordinal()];
    }

    public String getChainBackflag() {
        return id[INDEX.CHAIN_BACKFLAG.ordinal()];
    }

    public String getChainStDest() {
        return id[INDEX.CHAIN_ST_DEST.ordinal()];
    }

    public String getChainStDestVer() {
        return id[INDEX.CHAIN_ST_DEST_VER.ordinal()];
    }
}
