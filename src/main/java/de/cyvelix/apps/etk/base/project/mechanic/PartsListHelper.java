package de.cyvelix.apps.etk.base.project.mechanic;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;

/**
 * Hilfsfunktionen für Stücklistenpfade ({@link PartsListEntries})
 */
public class PartsListHelper {

    /**
     * Lädt zu jedem Eintrag eines Stücklistenpfads den Stücklistendatensatz (KATALOG).
     */
    public static class Loader {

        /**
         * Die Datensätze in der Reihenfolge der Pfadeinträge; ein Eintrag ohne Datensatz (z.B. die Baugruppe selbst mit
         * leerer laufender Nummer) steht hier mit seinem Schlüssel, damit die Indizes zum Pfad passen.
         */
        public DBDataObjectAttributesList attributesList = new DBDataObjectAttributesList();

        public void load(EtkProject project, PartsListEntries entries) {
            // A new list on each call, so a second load does not append to the first result.
            attributesList = new DBDataObjectAttributesList();
            for (PartListEntryId entry : entries) {
                // If several rows match, only the first one is used, so each path entry gets
                // exactly one record.
                DBDataObjectAttributes attributes = project.getDbObjectsLayer().getFirstRecord("KATALOG",
                                                                                              new String[]{ "K_VARI", "K_VER", "K_LFDNR" },
                                                                                              new String[]{ entry.getKVari(), entry.getKVer(),
                                                                                                            entry.getKLfdnr() });
                // This record holds only the key fields; any other field of a missing row is
                // absent, not empty.
                if (attributes == null) {
                    attributes = new DBDataObjectAttributes();
                    attributes.addField("K_VARI", entry.getKVari(), DBActionOrigin.FROM_DB);
                    attributes.addField("K_VER", entry.getKVer(), DBActionOrigin.FROM_DB);
                    attributes.addField("K_LFDNR", entry.getKLfdnr(), DBActionOrigin.FROM_DB);
                }
                // One element per path entry, so the list size always equals the number of
                // entries.
                attributesList.add(attributes);
            }
        }
    }
}
