/*
 * Reads the item rows of one substitution set straight from the S_ITEMS table through the
 * project's database object layer.
 */
package de.cyvelix.apps.etk.base.project.substitution;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.substitution.ids.SubstitutionSetId;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;

/**
 * Datenbankzugriffe für Ersetzungssätze
 */
public class SubstitutionDbHelper {

    /**
     * Lädt die Positionen (S_ITEMS) eines Ersetzungssatzes, sortiert nach laufender Nummer
     */
    public static DBDataObjectAttributesList loadSetItemAttributes(EtkProject project, SubstitutionSetId setId) {
        // Key fields and values pair up by position, so SI_ST_NR is matched to getSetNr() and
        // SI_ST_VER to getSetVer(). Reordering one array without the other would filter on the
        // wrong field.
        return project.getDbObjectsLayer().getAttributeListByIds("S_ITEMS",
                                                                 new String[]{ "SI_ST_NR", "SI_ST_VER" },
                                                                 new String[]{ setId.getSetNr(), setId.getSetVer() },
                                                                 new String[]{ "SI_LFDNR" });
    }
}
