/*
 * Typed two-part id of a schematic entry, made of entry key and entry version; getVer returns the
 * second part.
 */
package de.cyvelix.apps.etk.base.project.edocu.ids;

import de.cyvelix.util.misc.id.IdWithType;

public class EDocuSchematicEntryId extends IdWithType {

    public static String TYPE = "EDocuSchematicEntryId";

    private enum INDEX {
        ENTRY,
        ENTRYVER;
    }

    public EDocuSchematicEntryId(String entry, String entryVer) {
        super(TYPE, new String[]{ entry, entryVer });
    }

    public String getVer() {
        return id[INDEX.ENTRYVER.ordinal()];
    }

    public String getEntry() {
        return id[INDEX.ENTRY.ordinal()];
    }
}
