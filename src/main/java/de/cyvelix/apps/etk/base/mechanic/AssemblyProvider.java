/*
 * Declares a form connector that can hand out and accept the parts list (EtkDataAssembly) it works
 * with.
 */
package de.cyvelix.apps.etk.base.mechanic;

import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;

public interface AssemblyProvider extends FormConnector {

    /**
     * Gibt die Stückliste zurück
     */
    EtkDataAssembly getAssembly();

    /**
     * Setzt die Stückliste
     */
    void setAssembly(EtkDataAssembly assembly);
}
