/*
 * Identifies a text in an array table by field, text number and language, stored in that order.
 * The getters are declared in a different order from the slots, but each one reads by its INDEX
 * ordinal. The no-arg constructor stores three empty strings.
 */
package de.cyvelix.apps.etk.base.project.mechanic.ids;

import de.cyvelix.util.misc.id.IdWithType;

/**
 * Id für Texte in Array-Tabellen
 */
public class TextEntryId extends IdWithType {

    public static String TYPE = "TextEntryId";

    protected enum INDEX {
        FIELD,
        TEXTNR,
        LANGUAGE
    }

    public TextEntryId(String field, String textNr, String language) {
        super(TYPE, new String[]{ field, textNr, language });
    }

    public TextEntryId(String[] id) {
        super(TYPE, id);
        // Requires exactly three elements (field, text number, language); any other length throws
        // IllegalArgumentException.
        if (id.length != INDEX.values().length) {
            throw new IllegalArgumentException("Array with primary keys for " + "TextEntryId doesn't have length " + INDEX.values().length);
        }
    }

    public TextEntryId() {
        this("", "", "");
    }

    public String getField() {
        return super.id[INDEX.FIELD.ordinal()];
    }

    public String getLanguage() {
        return super.id[INDEX.LANGUAGE.ordinal()];
    }

    public String getTextNr() {
        return super.id[INDEX.TEXTNR.ordinal()];
    }
}
