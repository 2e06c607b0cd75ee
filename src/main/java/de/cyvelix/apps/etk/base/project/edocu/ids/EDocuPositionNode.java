/*
 * Typed two-part id made of key and version only, with no running number, plus a copy constructor
 * that duplicates another node's two parts.
 */
package de.cyvelix.apps.etk.base.project.edocu.ids;

import de.cyvelix.util.misc.id.IdWithType;

public class EDocuPositionNode extends IdWithType {
    public static String TYPE = "EDocuPositionNode";

    private enum INDEX {
        KEY,
        VER;
    }

    public EDocuPositionNode(String key, String ver) {
        super(TYPE, new String[]{ key, ver });
    }

    public EDocuPositionNode(EDocuPositionNode id) {
        super(TYPE, new String[]{ id.getKey(), id.getVer() });
    }

    public String getKey() {
        return id[INDEX.KEY.ordinal()];
    }

    public String getVer() {
        return id[INDEX.VER.ordinal()];
    }
}
