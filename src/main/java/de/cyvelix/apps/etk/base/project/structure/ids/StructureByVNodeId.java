/*
 * Typed id naming a parent node and parent version, used to fetch the first STRUKT record whose
 * S_VKNOTEN and S_VVER columns equal those two parts.
 */
package de.cyvelix.apps.etk.base.project.structure.ids;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.util.misc.id.IdWithType;

/**
 * Id aus Vaterknoten und Vaterversion eines Strukturknotens
 */
public class StructureByVNodeId extends IdWithType {

    public static String TYPE = "StructureByVNodeId";

    private enum INDEX {KNOTEN, VER;}

    public StructureByVNodeId(String knoten, String ver) {
        super(TYPE, new String[]{ knoten, ver });
    }

    public String getKnoten() {
        return id[INDEX.KNOTEN.ordinal()];
    }

    public String getVer() {
        return id[INDEX.VER.ordinal()];
    }

    @Override
    public boolean isValidId() {
        // Valid when at least one part is non-empty: ("", "1") is valid, ("", "") is not.
        return !getKnoten().equals("") || !getVer().equals("");
    }

    public boolean isRootNode() {
        return getKnoten().equals("0") && getVer().equals("");
    }

    public EtkRecord getRecord(EtkProject project) {
        // Column names and values are passed in matching order, so S_VKNOTEN pairs with the node
        // and S_VVER with the version.
        return project.getDatabase2().getFirstRecord("STRUKT", new String[]{ "S_VKNOTEN", "S_VVER" }, new String[]{ getKnoten(), getVer() });
    }
}
