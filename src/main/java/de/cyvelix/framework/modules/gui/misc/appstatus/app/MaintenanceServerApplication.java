/*
 * Runs the server-side application used during a maintenance period. It loads configuration with
 * no default file, writes the X-Frame-Options setting as ALLOW, serves only a status endpoint and
 * sends every new session to the maintenance page. initApplication must run before any session
 * starts, because startSession and notifySessionsFinished read
 * MaintenanceApplication.getInstance(). The plugin, webservice and bookmark hooks are left empty.
 * On detach, the endpoints are stopped and every open session is switched to the finished page.
 */
package de.cyvelix.framework.modules.gui.misc.appstatus.app;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.EndpointRegistry;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.KillSessionHandler;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.PingHandler;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.StatusEndpoint;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.misc.http.HttpConstants;
import de.cyvelix.framework.modules.gui.misc.bookmarks.Bookmarks;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.util.file.DWFile;

import java.io.File;

/**
 * This is the main-class for an application that runs during a maintenance period. It shows every client a
 * maintenance screen which hints the user in several languages that the application is now in maintenance period.
 */
public class MaintenanceServerApplication extends AbstractApplication {

    /**
     * Each constructor call assigns this, so the most recently created application is kept;
     * nothing in this class reads it.
     */
    private static MaintenanceServerApplication instance;

    /**
     * Create a new maintenance application and initialize all necessary things
     *
     * @param baseDirectory base directory of the application
     */
    public MaintenanceServerApplication(File baseDirectory) {
        // The product identifiers are fixed here, so the base directory is the only value a caller
        // supplies.
        super(baseDirectory, "cyvelix", "Example Software Inc.", "maintenanceapp", "Maintenance Application");
        instance = this;
    }

    @Override
    protected void startup(File baseDir, String configDir, String appName, String programmId, String aboutText, boolean checkSignedAccessRights) {
        // The file base directory is set before loadConfiguration runs, so the configuration is
        // loaded with it already in place.
        DWFile.setBaseDirectory(baseDir.getAbsolutePath());
        onProductInfo(configDir, appName, programmId, aboutText);
        // Load Config
        loadConfiguration();
        final ConfigBase config = getConfiguration();

        // The frame setting is written when the configuration has no keys yet or when it was
        // loaded. endBatch is reached only after the value is set, and any Throwable flushes the
        // batch before it is rethrown, so the batch is not left open.
        final boolean firstTimeStartup = config.getKeys().isEmpty();
        if (firstTimeStartup || config.isLoaded()) {
            final String xFrameKey = "dwsettings/system/xFrameOptions";
            config.beginBatch();
            try {
                config.setStringValue(xFrameKey, HttpConstants.XFrameOptions.ALLOW.getName());
                config.endBatch();
            } catch (Throwable t) {
                config.flushBatch();
                throw t;
            }
        }
    }

    @Override
    protected void initPlugins() {

    }

    @Override
    public void initApplication() {
        Logger2.log(LogCategory.APPLICATION, LogType.DEBUG, "Maintenance period started ...");
        // startMaintenance clears the ApplicationDirs instance, so it runs before
        // ApplicationDirs.getInstance() receives the configuration.
        MaintenanceApplication.startMaintenance(getConfiguration());
        ApplicationDirs.getInstance().setConfig(getConfiguration());
    }

    @Override
    protected void initRegisteredPlugins() {

    }

    @Override
    public void initWebservices() {

    }

    @Override
    public void initPlugins(boolean configLoadedAsync) {

    }

    @Override
    public void detach() {
        // Endpoints are stopped before sessions are notified. When getEndpoints returns null, only
        // the notification runs.
        Logger2.log(LogCategory.APPLICATION, LogType.DEBUG, "Maintenance period stopped ...");
        EndpointRegistry endpoints = getEndpoints();
        if (endpoints != null) {
            // Endpoints explizit abmelden
            endpoints.stop();
        }
        notifySessionsFinished();
    }

    @Override
    protected DWFile getDefaultConfigFile() {
        // keine Config ...
        return null;
    }

    @Override
    protected EndpointRegistry createEndpoint() {
        // The registry turns off ping and kill-session handling by returning null from those
        // factories, and it answers status requests through MaintenanceStatusEndpoint.
        return new EndpointRegistry() {

            @Override
            protected PingHandler createPingEndpoint() {
                // keine Ping-Verarbeitung ...
                return null;
            }

            @Override
            protected KillSessionHandler createKillSessionEndpoint() {
                // keine KillSession-Verarbeitung ...
                return null;
            }

            @Override
            protected StatusEndpoint createStateEndpoint() {
                return new MaintenanceStatusEndpoint();
            }
        };
    }

    /**
     * Every new session shows the ACTIVE page; the start parameters are passed along but do not
     * change the state.
     */
    @Override
    public void startSession(Session2 session, StartParameters startParameters) {
        // The page is built from a named thread through invokeLaterIfPossible, so startSession
        // returns without building the window itself.
        session.startNamedThread("DW_Maintenance", new ExecutionTask() {

            @Override
            public void run(final ExecutionResult executionResult) {
                session.invokeLaterIfPossible(new Runnable() {

                    @Override
                    public void run() {
                        MaintenanceApplication.getInstance().showMaintenancePage(session, startParameters, MaintenanceApplication.State.ACTIVE);
                    }
                });
            }
        });
    }

    @Override
    public void applyBookmarks(Session2 session, Bookmarks bookmarks) {
        // keine Bookmarks in einer Wartungsanwendung ...
    }

    /**
     * Each session gets its own DW_Maintenance thread, which queues the FINISHED page with the
     * start parameters stored in that session. The try encloses the whole loop, so an exception
     * prints its trace and the remaining sessions do not receive the finished page.
     */
    private void notifySessionsFinished() {
        try {
            for (final Session2 session : SessionManager.getInstance().getSessionsById().values()) {
                session.startNamedThread("DW_Maintenance", executionResult
                        -> session.invokeLaterIfPossible(()
                        -> MaintenanceApplication.getInstance().showMaintenancePage(session, session.getStartParameters(), MaintenanceApplication.State.FINISHED)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
