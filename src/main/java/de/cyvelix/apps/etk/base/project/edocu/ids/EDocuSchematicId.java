/*
 * Typed two-part id of a schematic, made of schema and schema version, whose values can be
 * overwritten in place from another schematic id.
 */
package de.cyvelix.apps.etk.base.project.edocu.ids;

import de.cyvelix.util.misc.id.IdWithType;

public class EDocuSchematicId extends IdWithType {

    public static String TYPE = "EDocuSchematicId";

    private enum INDEX {
        SCHEMA,
        SCHEMAVER;
    }

    public EDocuSchematicId(String schema, String schemavar) {
        super(TYPE, new String[]{ schema, schemavar });
    }

    public String getVer() {
        return id[INDEX.SCHEMAVER.ordinal()];
    }

    public String getSchema() {
        return id[INDEX.SCHEMA.ordinal()];
    }

    /**
     * Replaces the whole array with the other id's two parts; the type name is left as it is, and
     * a null argument throws NullPointerException.
     */
    public void assign(EDocuSchematicId id) {
        this.id = new String[]{ id.getSchema(), id.getVer() };
    }
}
