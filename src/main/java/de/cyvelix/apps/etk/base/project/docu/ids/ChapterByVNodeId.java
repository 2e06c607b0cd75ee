/*
 * Typed identifier of language, nr and ver under the type tag ChapterByVNodeId. It is built from
 * three strings, copied from another instance, or taken from a ChapterByNodeId by dropping that
 * id's lfdNr.
 */
package de.cyvelix.apps.etk.base.project.docu.ids;

import de.cyvelix.util.misc.id.IdWithType;

public class ChapterByVNodeId extends IdWithType {

    public static String TYPE = "ChapterByVNodeId";

    private enum INDEX {
        LANGUAGE,
        NR,
        VER
    }

    public ChapterByVNodeId(String language, String nr, String ver) {
        super(TYPE, new String[]{ language, nr, ver });
    }

    public ChapterByVNodeId(ChapterByVNodeId id) {
        super(TYPE, new String[]{ id.getLanguage(), id.getNr(), id.getVer() });
    }

    public ChapterByVNodeId(ChapterByNodeId id) {
        super(TYPE, new String[]{ id.getLanguage(), id.getNr(), id.getVer() });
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

    @Override
    public boolean isValidId() {
        // Valid when nr or ver is non-empty, and language is not checked: ("de", "", "") is
        // invalid, but ("", "", "1") is valid.
        return !getNr().isEmpty() || !getVer().isEmpty();
    }
}
