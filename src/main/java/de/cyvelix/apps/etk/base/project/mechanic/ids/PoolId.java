/*
 * Identifies a pool object by four strings in the order pImages, pVer, pSprach, pUsage. Each
 * getter reads the slot at its INDEX ordinal, so reordering the enum would change which value each
 * getter returns.
 */
package de.cyvelix.apps.etk.base.project.mechanic.ids;

import de.cyvelix.util.misc.id.IdWithType;

/**
 * Id für ein POOL-Objekt
 */
public class PoolId extends IdWithType {

    public static String TYPE = "PoolId";

    private enum INDEX {
        PIMAGES,
        PVER,
        PSPRACH,
        PUSAGE
    }

    /**
     * Erzeugt eine Id für ein POOL-Objekt
     */
    public PoolId(String pImages, String pVer, String pSprach, String pUsage) {
        super(TYPE, new String[]{ pImages, pVer, pSprach, pUsage });
    }

    public String getPImages() {
        return super.id[INDEX.PIMAGES.ordinal()];
    }

    public String getPVer() {
        return super.id[INDEX.PVER.ordinal()];
    }

    public String getPSprach() {
        return super.id[INDEX.PSPRACH.ordinal()];
    }

    public String getPUsage() {
        return super.id[INDEX.PUSAGE.ordinal()];
    }
}
