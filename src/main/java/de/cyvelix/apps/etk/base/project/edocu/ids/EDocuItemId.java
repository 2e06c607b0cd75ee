/*
 * Typed four-part id of an item, addressed by schema, schema version and the type and id of its
 * parent.
 */
package de.cyvelix.apps.etk.base.project.edocu.ids;

import de.cyvelix.util.misc.id.IdWithType;

public class EDocuItemId extends IdWithType {

    public static String TYPE = "EDocuItemId";

    private enum INDEX {
        SCHEMA,
        SCHEMAVER,
        PARENTTYPE,
        PARENTID;
    }

    public EDocuItemId(String schema, String schemaver, String parentType, String parentid) {
        super(TYPE, new String[]{ schema, schemaver, parentType, parentid });
    }

    /**
     * Built from a link id: the link's item type and item id become this id's parent type and
     * parent id, and schema and version carry over unchanged.
     */
    public EDocuItemId(EDocuLinkId id) {
        this(id.getSchema(), id.getVer(), id.getItemType(), id.getItemId());
    }

    public String getVer() {
        return id[INDEX.SCHEMAVER.ordinal()];
    }

    public String getSchema() {
        return id[INDEX.SCHEMA.ordinal()];
    }

    public String getParentType() {
        return id[INDEX.PARENTTYPE.ordinal()];
    }

    public String getParentId() {
        return id[INDEX.PARENTID.ordinal()];
    }
}
