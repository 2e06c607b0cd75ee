/*
 * Typed three-part id of an ESTRUCT row: key, version and running number, in the same order as
 * that table's key columns. It converts to an EDocuPositionId in two ways. The first uses its own
 * three parts directly. The second looks up its ESTRUCT row in the database and uses the
 * destination key and version stored there.
 */
package de.cyvelix.apps.etk.base.project.edocu.ids;

import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.edocu.EDocuPositionId;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.util.misc.id.IdWithType;

public class EDocuPositionElement extends IdWithType {

    public static String TYPE = "EDocuPositionElement";

    private enum INDEX {
        KEY,
        VER,
        LFDNR;
    }

    public EDocuPositionElement(String key, String ver, String lfdNr) {
        super(TYPE, new String[]{ key, ver, lfdNr });
    }

    /**
     * Copies the three parts of another element into a new array; a null argument throws
     * NullPointerException.
     */
    public EDocuPositionElement(EDocuPositionElement id) {
        super(TYPE, new String[]{ id.getKey(), id.getVer(), id.getLfdNr() });
    }

    public String getKey() {
        return id[INDEX.KEY.ordinal()];
    }

    public String getVer() {
        return id[INDEX.VER.ordinal()];
    }

    public String getLfdNr() {
        return id[INDEX.LFDNR.ordinal()];
    }

    public EDocuPositionId getEDocuPosition() {
        // Direct conversion using all three parts, with no database access.
        return new EDocuPositionId(getKey(), getVer(), getLfdNr());
    }

    public EDocuPositionId getReferencedEDocuPosition(EtkProject project) {
        // Creates an EtkDataEStructEntry for this id through the factory and reads its own row.
        // The result is built from that row's ES_KEYDEST and ES_KEYDESTVER, so it has no running
        // number. If there is no row, or the row is empty, the method returns null.
        DBDataObjectAttributes estructEntry = EtkDataObjectFactory.getStructEntry(project,
                                                                                             new EDocuPositionElement(getKey(), getVer(),
                                                                                                                             getLfdNr())).getSchematic();
        if ((estructEntry != null) && !estructEntry.isEmpty()) {
            String key = estructEntry.getField("ES_KEYDEST").getAsString();
            String ver = estructEntry.getField("ES_KEYDESTVER").getAsString();
            return (new EDocuPositionId(key, ver));
        }
        return null;
    }
}
