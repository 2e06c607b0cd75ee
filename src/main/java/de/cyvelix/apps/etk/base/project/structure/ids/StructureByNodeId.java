/*
 * Typed id made of a node, a version and a running number, stored as a three-element string array
 * whose positions the getters read back.
 */
package de.cyvelix.apps.etk.base.project.structure.ids;

import de.cyvelix.util.misc.id.IdWithType;

/**
 * Id aus Knoten, Version und laufender Nummer
 */
public class StructureByNodeId extends IdWithType {

    public static String TYPE = "StructureByNodeId";

    /**
     * The constant order must match the array order built in the constructor, since each getter
     * indexes by ordinal.
     */
    private enum INDEX {KNOTEN, VER, LFDNR;}

    public StructureByNodeId(String knoten, String ver, String lfdnr) {
        super(TYPE, new String[]{ knoten, ver, lfdnr });
    }

    public String getKnoten() {
        return id[INDEX.KNOTEN.ordinal()];
    }

    public String getVer() {
        return id[INDEX.VER.ordinal()];
    }

    public String getLfdNr() { return id[INDEX.LFDNR.ordinal()];}
}
