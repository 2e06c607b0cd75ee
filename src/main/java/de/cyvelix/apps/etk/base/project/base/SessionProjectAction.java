package de.cyvelix.apps.etk.base.project.base;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.gui.session.Session2;

/**
 * Projektaktion innerhalb einer Session.
 *
 */
public interface SessionProjectAction {


    /**
     * method for operations with a project within a session
     *
     * @param session
     * @param etkProject
     */
    boolean run(Session2 session, EtkProject etkProject);
}
