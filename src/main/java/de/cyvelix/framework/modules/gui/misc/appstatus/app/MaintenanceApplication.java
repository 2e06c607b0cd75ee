/*
 * Sets up a process-wide maintenance mode and shows the maintenance page to sessions.
 * startMaintenance creates the single instance on its first call. On every call it clears the
 * ApplicationDirs instance, sets the licensed session limit to 0, passes -1 as the inactivity
 * timeout and loads the default script bundles. For each session, showMaintenancePage builds and
 * registers a GuiWindow, sets a session flag for the state and shows a MaintenanceWindow.
 * getInstance returns null until startMaintenance has run.
 */
package de.cyvelix.framework.modules.gui.misc.appstatus.app;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.misc.appstatus.app.forms.MaintenanceWindow;
import de.cyvelix.framework.modules.gui.misc.js.FrameworkJsBundles;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.SessionLimitException;

import java.io.IOException;

/**
 * This class wraps the main-functionality to manage the maintenance application. It switches off some of the
 * application-functionality and opens a screen that hints to the user that there is a maintenance period.
 * The screen also contains information in different languages to guarantee every user to understand the purpose.
 */
public class MaintenanceApplication {

    /**
     * The maintenance status of the application.
     */
    public enum State {
        /**
         * ACTIVE selects the active messages and removes the finished flag from the session;
         * FINISHED selects the finished messages and sets that flag.
         */
        ACTIVE,
        FINISHED
    }

    /**
     * Only the first startMaintenance call assigns this, so a config passed on a later call is not
     * stored.
     */
    private static MaintenanceApplication instance;

    @SuppressWarnings("unused")
    private ConfigBase config;


    private MaintenanceApplication(ConfigBase config) {
        this.config = config;
    }


    /**
     * The limit is set to 0 before the check runs. A SessionLimitException from checkSessionLimit
     * is swallowed, so startMaintenance still goes on to the timeout and resource steps.
     */
    private static void configureSession() {
        try {
            SessionManager sessionManager = SessionManager.getInstance();
            sessionManager.setLicensedSessionLimit(0);
            sessionManager.checkSessionLimit();
        } catch (SessionLimitException e) {
            // an exceeded limit is ignored here
        }
    }

    private static void disableSessionTimeout() {
        SessionManager.getInstance().setInactivityTimeoutMinutes(-1);
    }

    /**
     * A failed bundle load is logged twice, once as a message and once with the exception, and
     * does not stop startMaintenance.
     */
    private static void initResources() {
        try {
            FrameworkJsBundles.loadDefaults();
        } catch (IOException e) {
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Failed to initialize mandatory resources for maintenance application");
            Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
        }
    }

    /**
     * This must run before getInstance is used. Repeated calls reuse the existing instance but
     * rerun all four setup steps in the same order.
     */
    static MaintenanceApplication startMaintenance(ConfigBase config) {
        if (instance == null) {
            instance = new MaintenanceApplication(config);
        }
        initGuiApplication();
        configureSession();
        disableSessionTimeout();
        initResources();
        return instance;
    }

    private static void initGuiApplication() {
        ApplicationDirs.setInstance(null);
    }

    public static MaintenanceApplication getInstance() {
        return instance;
    }

    /**
     * The state decides both the session attribute and which message set the MaintenanceWindow
     * shows. The title set here matches the text of the MaintenanceWindow title label.
     */
    public void showMaintenancePage(Session2 session, StartParameters startParameters, State state) {
        GuiWindow maintenanceWindow = new GuiWindow();
        maintenanceWindow.setTitle("Maintenance / Wartung");
        Element2 element = new Element2("foo");
        maintenanceWindow.renderHtmlContent(element, new PageScripts(), true, true, false, maintenanceWindow);
        session.registerWindow(maintenanceWindow);

        // FINISHED stores true under the attribute, while any other state, including null, removes
        // it, so a session that is shown ACTIVE again loses the flag.
        if (state == State.FINISHED) {
            session.setAttribute("session_j2ee_maintenance_finished", true);
        } else {
            session.removeAttribute("session_j2ee_maintenance_finished");
        }

        new MaintenanceWindow(state).getWindow().setVisible(true);
    }

}
