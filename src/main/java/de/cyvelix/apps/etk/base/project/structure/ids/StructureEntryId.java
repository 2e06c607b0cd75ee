/*
 * Typed id of a structure entry holding node, version and running number in a three-element string
 * array, with each getter reading one part by its position.
 */
package de.cyvelix.apps.etk.base.project.structure.ids;

import de.cyvelix.util.misc.id.IdWithType;

/**
 * Id eines Struktureintrags aus Knoten, Version und laufender Nummer
 */
public class StructureEntryId extends IdWithType {

    public static String TYPE = "StructureEntryId";

    /**
     * Order must match the constructor's array.
     */
    private enum INDEX {KNOTEN, VER, LFDNR;}

    public StructureEntryId(String knoten, String ver, String lfdnr) {
        super(TYPE, new String[]{ knoten, ver, lfdnr });
    }

    public String getKnoten() {
        return id[INDEX.KNOTEN.ordinal()];
    }

    public String getVer() {
        return id[INDEX.VER.ordinal()];
    }

    public String getLfdnr() {
        return id[INDEX.LFDNR.ordinal()];
    }
}
