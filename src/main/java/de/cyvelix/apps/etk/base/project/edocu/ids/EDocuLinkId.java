/*
 * Typed four-part id of a link: schema, schema version, item type and item id. An EDocuItemId can
 * be built from it, taking the link's item part as its parent.
 */
package de.cyvelix.apps.etk.base.project.edocu.ids;

import de.cyvelix.util.misc.id.IdWithType;

public class EDocuLinkId extends IdWithType {

    public static String TYPE = "EDocuLinkId";

    /**
     * Ordinals double as array indexes; for example, ITEMID at ordinal 3 reads the last
     * constructor argument.
     */
    private enum INDEX {
        SCHEMA,
        SCHEMAVER,
        ITEMTYPE,
        ITEMID;
    }

    public EDocuLinkId(String schema, String schemaver, String itemType, String itemid) {
        super(TYPE, new String[]{ schema, schemaver, itemType, itemid });
    }

    public String getVer() {
        return id[INDEX.SCHEMAVER.ordinal()];
    }

    public String getSchema() {
        return id[INDEX.SCHEMA.ordinal()];
    }

    public String getItemType() {
        return id[INDEX.ITEMTYPE.ordinal()];
    }

    public String getItemId() {
        return id[INDEX.ITEMID.ordinal()];
    }
}
