/*
 * Typed three-part id of a schema link.
 */
package de.cyvelix.apps.etk.base.project.edocu.ids;

import de.cyvelix.util.misc.id.IdWithType;

public class EDocuSchemaLinkId extends IdWithType {

    public static String TYPE = "EDocuSchemaLinkId";

    /**
     * The running number comes first here, then schema and schema version, so constructor
     * arguments must follow that order, for example ("5", "S1", "2").
     */
    private enum INDEX {
        LFDNR,
        SCHEMA,
        SCHEMAVER;
    }

    public EDocuSchemaLinkId(String lfdNr, String schema, String schemaver) {
        super(TYPE, new String[]{ lfdNr, schema, schemaver });
    }

    public String getVer() {
        return id[INDEX.SCHEMAVER.ordinal()];
    }

    public String getSchema() {
        return id[INDEX.SCHEMA.ordinal()];
    }

    public String getLfdNr() {
        return id[INDEX.LFDNR.ordinal()];
    }
}
