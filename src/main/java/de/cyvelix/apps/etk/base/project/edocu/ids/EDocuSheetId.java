/*
 * Typed three-part id of one sheet of a schematic: schema, schema version and sheet.
 */
package de.cyvelix.apps.etk.base.project.edocu.ids;

import de.cyvelix.util.misc.id.IdWithType;

public class EDocuSheetId extends IdWithType {

    public static String TYPE = "EDocuSheetId";

    /**
     * The getters index the id array by ordinal, so this order must stay aligned with the
     * constructor's array.
     */
    private enum INDEX {
        SCHEMA,
        SCHEMAVER,
        SHEET;
    }

    public EDocuSheetId(String schema, String schemaver, String sheet) {
        super(TYPE, new String[]{ schema, schemaver, sheet });
    }

    public String getVer() {
        return id[INDEX.SCHEMAVER.ordinal()];
    }

    public String getSchema() {
        return id[INDEX.SCHEMA.ordinal()];
    }

    public String getSheet() {
        return id[INDEX.SHEET.ordinal()];
    }
}
