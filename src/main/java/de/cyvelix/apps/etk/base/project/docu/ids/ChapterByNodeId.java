/*
 * Typed identifier holding language, nr, ver and lfdNr as four strings under the type tag
 * ChapterByNodeId. The getters read them back by position, and toChapterEntryId rebuilds the same
 * values as a ChapterEntryId.
 */
package de.cyvelix.apps.etk.base.project.docu.ids;

import de.cyvelix.util.misc.id.IdWithType;

public class ChapterByNodeId extends IdWithType {

    public static String TYPE = "ChapterByNodeId";

    /**
     * Each constant's ordinal is its index in the inherited id array, so this order must match the
     * constructor's array order.
     */
    private enum INDEX {
        LANGUAGE,
        NR,
        VER,
        LFDNR
    }

    public ChapterByNodeId(String language, String nr, String ver, String lfdNr) {
        super(TYPE, new String[]{ language, nr, ver, lfdNr });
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

    public String getLfdNr() {
        return id[INDEX.LFDNR.ordinal()];
    }

    /**
     * The values and their order stay the same; only the type tag changes.
     */
    public ChapterEntryId toChapterEntryId() {
        return new ChapterEntryId(getLanguage(), getNr(), getVer(), getLfdNr());
    }
}
