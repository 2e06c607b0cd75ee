/*
 * Typed four-part id for item data, made of schema, schema version, item type and item id; it has
 * the same parts as the link and connection ids but its own type name.
 */
package de.cyvelix.apps.etk.base.project.edocu.ids;

import de.cyvelix.util.misc.id.IdWithType;

public class EDocuItemDataId extends IdWithType {

    public static String TYPE = "EDocuItemDataId";

    /**
     * Ordinal positions index the id array that the constructor fills, so the two orders must stay
     * the same.
     */
    private enum INDEX {
        SCHEMA,
        SCHEMAVER,
        ITEMTYPE,
        ITEMID;
    }

    public EDocuItemDataId(String schema, String schemaver, String itemType, String itemid) {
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
