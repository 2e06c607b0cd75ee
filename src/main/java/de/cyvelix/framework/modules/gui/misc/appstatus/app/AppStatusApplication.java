package de.cyvelix.framework.modules.gui.misc.appstatus.app;

import java.io.File;

/**
 * The application the {@link de.cyvelix.framework.modules.gui.misc.appstatus.ApplicationPool} runs while the real
 * application is stopped: it shows every client the maintenance page, see {@link MaintenanceServerApplication}.
 */
public class AppStatusApplication extends MaintenanceServerApplication {

    /**
     * @param baseDirectory base directory of the application
     */
    public AppStatusApplication(File baseDirectory) {
        // Adds nothing of its own; all behaviour is inherited from MaintenanceServerApplication.
        super(baseDirectory);
    }
}
