/*
 * Takes a text together with its project and part list entry and returns the text as a new String.
 */
package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;

public interface PartListTextFormatter2 {

    String formatText(EtkProject project, EtkDataPartListEntry partListEntry, String text);

}
