package de.cyvelix.apps.etk.base.misc;

import de.cyvelix.apps.etk.base.config.partlist.FieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.EtkProject;

/**
 * Hilfsfunktionen für konfigurierte Felder, deren Tabelle oder Feld in der Datenbankbeschreibung
 * fehlen kann (z.B. nach einer Änderung der Datenbank).
 */
public class ConfigFieldHelper {

    /**
     * true, wenn Tabelle oder Feld der Spalte in der Datenbankbeschreibung des Projekts nicht vorhanden sind
     */
    public static boolean isFieldMissing(SingleFieldColumn column, EtkProject project) {
        // A null lookup result counts as missing, whether the table or the field is absent.
        return column.findField(project.getProjectConfig()) == null;
    }

    /**
     * Entfernt alle Spalten, deren Feld nicht vorhanden ist, aus der Liste und liefert sie zurück.
     */
    public static <E extends SingleFieldColumn, L extends FieldList<E>> L removeMissingFields(EtkProject project, L fields) {
        // Walks backwards so removing an entry never shifts the indices still to be checked. The
        // list is changed in place and the same instance is returned.
        for (int index = fields.size() - 1; index >= 0; index--) {
            if (isFieldMissing(fields.getField(index), project)) {
                fields.removeFieldAt(index);
            }
        }
        return fields;
    }
}
