/*
 * Extends FormConnector with one more accessor, so callers that hold this context can also reach
 * an EtkDataAssembly.
 */
package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;

public interface AssemblyFormContext extends FormConnector {

    EtkDataAssembly getAssembly();

}
