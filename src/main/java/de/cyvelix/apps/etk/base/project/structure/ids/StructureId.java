/*
 * Typed id of a structure node from node and version, held in a two-element string array that the
 * getters index by the INDEX enum's ordinals.
 */
package de.cyvelix.apps.etk.base.project.structure.ids;

import de.cyvelix.util.misc.id.IdWithType;

/**
 * Id eines Strukturknotens aus Knoten und Version
 */
public class StructureId extends IdWithType {

    public static String TYPE = "StructureId";

    private enum INDEX {KNOTEN, VER;}

    public StructureId(String knoten, String ver) {
        super(TYPE, new String[]{ knoten, ver });
    }

    public String getKnoten() {
        return id[INDEX.KNOTEN.ordinal()];
    }

    public String getVer() {
        return id[INDEX.VER.ordinal()];
    }
}
