package de.cyvelix.apps.etk.base.project.substitution;

import de.cyvelix.apps.etk.base.project.EtkProject;

/**
 * Supplies a set number string on request for the given project.
 */
public interface UniqueSetNrProvider {

    String UniqueSetNrNeeded(EtkProject project);

}
