package de.cyvelix.apps.etk.base.project.mechanic;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;

/**
 * Hilfsfunktionen für Baugruppen
 */
public class AssemblyUtils {

    /**
     * Prüft, ob es die Baugruppe in der Datenbank gibt
     */
    public static boolean exists(EtkProject project, AssemblyId assemblyId) {
        // Only existence is checked; the assembly object created here is not returned.
        return EtkDataObjectFactory.getAssembly(project, assemblyId, false).existsInDB();
    }
}
