/*
 * Typed four-part id of an ETRANS row: schema, schema version, text id and language, in the same
 * order as that table's key columns.
 */
package de.cyvelix.apps.etk.base.project.edocu.ids;

import de.cyvelix.util.misc.id.IdWithType;

public class EDocuTranslationId extends IdWithType {

    public static String TYPE = "EDocuTranslationId";

    /**
     * LANG at ordinal 3 is the last part; EtkDataETranslation leaves it out of its query to find
     * every language of a text.
     */
    private enum INDEX {
        SCHEMA,
        SCHEMAVER,
        TEXTID,
        LANG;
    }

    public EDocuTranslationId(String schema, String schemaver, String textId, String lang) {
        super(TYPE, new String[]{ schema, schemaver, textId, lang });
    }

    public String getVer() {
        return id[INDEX.SCHEMAVER.ordinal()];
    }

    public String getSchema() {
        return id[INDEX.SCHEMA.ordinal()];
    }

    public String getTextId() {
        return id[INDEX.TEXTID.ordinal()];
    }

    public String getLang() {
        return id[INDEX.LANG.ordinal()];
    }
}
