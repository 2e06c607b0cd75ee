/*
 * Typed identifier of language, nr and ver under the type tag DocumentId.
 */
package de.cyvelix.apps.etk.base.project.docu.ids;

import de.cyvelix.util.misc.id.IdWithType;

public class DocumentId extends IdWithType {

    public static String TYPE = "DocumentId";

    private enum INDEX {
        LANGUAGE,
        NR,
        VER
    }

    public DocumentId(String language, String nr, String ver) {
        super(TYPE, new String[]{ language, nr, ver });
    }

    public String getLanguage() {
        return id[INDEX.LANGUAGE.ordinal()];
    }

    public String getNr() {
        return id[INDEX.NR.ordinal()];
    }

    public String getVer() {
        return id[INDEX.VER.ordinal()];
    }

    /**
     * Needs non-empty language and nr, while ver may be empty, so ("de", "42", "") counts as
     * valid.
     */
    public boolean isValid() {
        return  !getLanguage().isEmpty() &&
                !getNr().isEmpty();
    }
}
