/*
 * Typed identifier holding language, nr, ver and lfdNr under the type tag ChapterEntryId. Its
 * getters are named after the enum constants.
 */
package de.cyvelix.apps.etk.base.project.docu.ids;

import de.cyvelix.util.misc.id.IdWithType;

public class ChapterEntryId extends IdWithType {

    public final static String TYPE = "ChapterEntryId";

    /**
     * These positions match the constructor array: SPRACH is language, KNOTEN is nr, KNVER is ver.
     */
    private enum INDEX {
        SPRACH,
        KNOTEN,
        KNVER,
        LFDNR
    }

    public ChapterEntryId(String language, String nr, String ver, String lfdNr) {
        super(TYPE, new String[]{ language, nr, ver, lfdNr });

    }

    public String getSprach() {
        return id[INDEX.SPRACH.ordinal()];
    }

    public String getKnoten() {
        return id[INDEX.KNOTEN.ordinal()];
    }

    public String getKNVer() {
        return id[INDEX.KNVER.ordinal()];
    }

    public String getLfdnr() {
        return id[INDEX.LFDNR.ordinal()];
    }
}
