package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.combimodules.useradmin.config.OrganisationEditor;

/**
 * Interface to run additional methods on an {@link OrganisationEditor}.
 */
public interface UserConfigVisitor {
    /**
     * Visit the given editor.
     *
     * @param organisationEditor organisation editor
     */
    void visitConfig(OrganisationEditor organisationEditor);
}
