/*
 * Holds the state of one user session with the framework. The project and start parameters are
 * fixed at construction, while the main viewer form is set afterwards and stays null until
 * setMainForm is called. The static key names the slot under which such an object is stored in the
 * framework session.
 */
package de.cyvelix.apps.etk.base.session;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.viewermain.forms.ViewerMainForm;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;

/**
 * Repräsentiert eine Session mit dem Framework.
 */
public class EtkSession {
    public static String sessionDataKey = "session_etk_session_data"; // ID zum Ablegen der EtkSession in der Framework-Session

    private EtkProject project;
    private StartParameters guiSession;
    private ViewerMainForm mainForm; // Hauptformular dieser Session

    public EtkSession(StartParameters guiSession, EtkProject project) {
        this.guiSession = guiSession;
        this.project = project;
    }

    public StartParameters getGuiSession() {
        return guiSession;
    }

    public ViewerMainForm getMainForm() {
        return mainForm;
    }

    public void setMainForm(ViewerMainForm mainForm) {
        this.mainForm = mainForm;
    }

    public EtkProject getProject() {
        return project;
    }
}
