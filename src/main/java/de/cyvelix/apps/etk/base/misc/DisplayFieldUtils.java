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
     * Liefert eine neue Liste mit den sichtbaren Feldern, auch den Pseudofeldern ohne Tabelle in der
     * Datenbankbeschreibung (z.B. $$COMBINDED); die Reihenfolge bleibt erhalten.
     */
    public static List<SingleFieldColumn> getDisplayFields(EtkProject project, List<SingleFieldColumn> allFields) {
        // This is always a new list, and it is empty for an empty input.
        List<SingleFieldColumn> result = new ArrayList<>();
        for (SingleFieldColumn field : allFields) {
            // Only the visibility flag decides. Nothing is looked up in the database description,
            // so pseudo-fields without a table are kept.
            if (field.isVisible()) {
                result.add(field);
            }
        }
        return result;
    }
}
