/*
 * Identifies a hotspot by five strings in the order lImages, lVer, lSprach, lUsage, lLfdNr. Each
 * getter reads the slot given by its INDEX ordinal, so the enum order has to stay aligned with the
 * constructor's array. The order in which the getters are declared differs from the slot order but
 * has no effect.
 */
package de.cyvelix.apps.etk.base.project.mechanic.ids;

import de.cyvelix.util.misc.id.IdWithType;

/**
 * Id für einen Hotspot
 */
public class HotspotId extends IdWithType {

    public static String TYPE = "HotspotId";

    private enum INDEX {
        LIMAGES,
        LVER,
        LSPRACH,
        LUSAGE,
        LLFDNR
    }

    /**
     * Erzeugt eine Hotspot-Id
     */
    public HotspotId(String lImages, String lVer, String lSprach, String lUsage, String lLfdNr) {
        super(TYPE, new String[]{ lImages, lVer, lSprach, lUsage, lLfdNr });
    }

    public String getLImages() {
        return super.id[INDEX.LIMAGES.ordinal()];
    }

    public String getLVer() {
        return super.id[INDEX.LVER.ordinal()];
    }

    public String getLLfdNr() {
        return super.id[INDEX.LLFDNR.ordinal()];
    }

    public String getLSprach() {
        return super.id[INDEX.LSPRACH.ordinal()];
    }

    public String getLUsage() {
        return super.id[INDEX.LUSAGE.ordinal()];
    }


}
