/*
 * Typed three-part id used by the ETREE data object, made of schema, schema version and key.
 */
package de.cyvelix.apps.etk.base.project.edocu.ids;

import de.cyvelix.util.misc.id.IdWithType;

public class EDocuTreeId extends IdWithType {

    public static String TYPE = "EDocuTreeId";

    /**
     * There is no running-number part, so the ETREE query built from this id leaves ET_LFDNR
     * unmatched.
     */
    private enum INDEX {
        SCHEMA,
        SCHEMAVER,
        KEY;
    }

    public EDocuTreeId(String schema, String schemaver, String key) {
        super(TYPE, new String[]{ schema, schemaver, key });
    }

    public String getVer() {
        return id[INDEX.SCHEMAVER.ordinal()];
    }

    public String getSchema() {
        return id[INDEX.SCHEMA.ordinal()];
    }

    public String getKey() {
        return id[INDEX.KEY.ordinal()];
    }
}
