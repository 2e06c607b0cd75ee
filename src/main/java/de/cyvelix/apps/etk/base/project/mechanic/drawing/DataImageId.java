/*
 * Identifies a drawing by three string values stored through IdWithType under the type tag TYPE.
 * Each getter reads its value back by position, using the ordinal of the matching INDEX constant.
 */
package de.cyvelix.apps.etk.base.project.mechanic.drawing;

import de.cyvelix.util.misc.id.IdWithType;

public class DataImageId extends IdWithType {

    /**
     * ID für Zeichnungen
     */

    public static String TYPE = "DataImageId";

    public static String DESCRIPTION = "!!Zeichnung";

    /**
     * The order of these constants decides which slot each getter reads, so it must match the
     * argument order of the three-string constructor.
     */
    private static enum INDEX {
        ITIFFNAME,
        IVER,
        IBLATT;
    }

    public DataImageId(String iTiffName, String iVer, String iblatt) {
        super(TYPE, iTiffName, iVer, iblatt);
    }

    public DataImageId(String[] idValues) {
        super(TYPE, idValues);
        // The length is checked only after the super call. An array of any length other than
        // three, for example two values, therefore makes this constructor throw
        // IllegalArgumentException.
        if (idValues.length != INDEX.values().length) {
            throw new IllegalArgumentException("Array with primary keys for DataImageId doesn't have length " + INDEX.values().length);
        }
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    public String getITiffName() {
        return id[INDEX.ITIFFNAME.ordinal()];
    }

    public String getIVer() {
        return id[INDEX.IVER.ordinal()];
    }

    public String getIBlatt() {
        return id[INDEX.IBLATT.ordinal()];
    }
}
