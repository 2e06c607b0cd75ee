package de.cyvelix.apps.etk.base.misc;

import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.EtkProject;

import java.util.ArrayList;
import java.util.List;

/**
 * Hilfsfunktionen für die Anzeigefelder einer Feldliste.
 */
public class DisplayFieldUtils {

    /**
     * Liefert eine neue Liste mit den sichtbaren Feldern, deren Tabelle und Feld in der
     * Datenbankbeschreibung des Projekts vorhanden sind; die Reihenfolge bleibt erhalten.
     */
    public static List<SingleFieldColumn> getDisplayFields(EtkProject project, List<SingleFieldColumn> allFields) {
        List<SingleFieldColumn> result = new ArrayList<>();
        for (SingleFieldColumn field : allFields) {
            if (field.isVisible() && !ConfigFieldHelper.isFieldMissing(field, project)) {
                result.add(field);
            }
        }
        return result;
    }
}
