/*
 * Typed four-part id of a part within a schematic, made of schema, schema version, part number and
 * part version in that order.
 */
package de.cyvelix.apps.etk.base.project.edocu.ids;

import de.cyvelix.util.misc.id.IdWithType;

public class EDocuPartId extends IdWithType {

    public static String TYPE = "EDocuPartId";

    private enum INDEX {
        SCHEMA,
        SCHEMAVER,
        PARTNO,
        PARTVER;
    }

    public EDocuPartId(String schema, String schemavar, String partNo, String partVar) {
        super(TYPE, new String[]{ schema, schemavar, partNo, partVar });
    }

    public String getSchema() {
        return id[INDEX.SCHEMA.ordinal()];
    }

    /**
     * Unlike the other EDOKU ids, the version getter here is named getSchemaVer; it reads the
     * second value.
     */
    public String getSchemaVer() {
        return id[INDEX.SCHEMAVER.ordinal()];
    }

    public String getPartNo() {
        return id[INDEX.PARTNO.ordinal()];
    }

    public String getPartVer() {
        return id[INDEX.PARTVER.ordinal()];
    }
}
