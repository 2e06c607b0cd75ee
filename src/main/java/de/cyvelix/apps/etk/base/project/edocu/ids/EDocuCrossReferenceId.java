/*
 * Typed four-part id of a cross reference, made of schema, schema version, sheet and running
 * number in that order.
 */
package de.cyvelix.apps.etk.base.project.edocu.ids;

import de.cyvelix.util.misc.id.IdWithType;

public class EDocuCrossReferenceId extends IdWithType {

    public static String TYPE = "EDocuCrossReferenceId";

    /**
     * Each getter reads the array slot given by its constant's ordinal; for example, SHEET has
     * ordinal 2 and so reads the third value.
     */
    private enum INDEX {
        SCHEMA,
        SCHEMAVER,
        SHEET,
        LFDNR;
    }

    public EDocuCrossReferenceId(String schema, String schemaver, String sheet, String lfdNr) {
        super(TYPE, new String[]{ schema, schemaver, sheet, lfdNr });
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

    public String getLfdNr() {
        return id[INDEX.LFDNR.ordinal()];
    }
}
