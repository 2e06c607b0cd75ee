/*
 * Manages a plugin's HTTP service endpoints: getEndpoints creates them lazily through the
 * subclass's createEndpoints, setActiveState starts or stops them, and deactivate or
 * configurationChanged stop and drop them so the next getEndpoints builds a fresh set. The
 * endpoints list is the shared state, created and discarded while synchronized on the value of
 * getInternalPluginName(). runWithRequest and runWithProperties open a short-lived session, load a
 * project into it, pass both to an EndpointCallback and always destroy the session afterwards. The
 * config panel adds secure-start settings when isSecureStartEnabled returns true.
 */
package de.cyvelix.apps.etk.plugins;

import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.combimodules.config_gui.ConfigGuiPanel;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.security.SecureStartSettingsPanel;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigOption;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigOption.MultiConfigOption;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartConfigs;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartSetting;
import de.cyvelix.framework.modules.gui.misc.endpoint.ServiceEndpoint;
import de.cyvelix.framework.modules.gui.misc.http.HttpConstants;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Basis Implementierung für Plugins mit HTTP ServiceEndpoints
 */
public abstract class AbstractJavaViewerSimpleEndpointPlugin extends AbstractJavaViewerPlugin {

    /**
     * Null means the endpoints were never created or have been destroyed; getEndpoints recreates
     * them on the next call.
     */
    private List<ServiceEndpoint> endpoints = null;
    /**
     * Static, so a single option definition is shared by all subclasses; each plugin reads its own
     * value from its plugin config in getSecureStartSettings.
     */
    private static MultiConfigOption secureStartSettings = ConfigOption.multiConfigOption("/secureStart", "dwsettings/secureStarts", new SecureStartConfigs(), "");

    /**
     * Startet bzw. stoppt alle {@link ServiceEndpoint}s entsprechend dem neuen Status und erzeugt sie bei Bedarf
     *
     * @return
     */
    @Override
    public boolean setActiveState(boolean activateState) {
        boolean resultState = super.setActiveState(activateState);
        // On deactivation with no endpoints yet, the loop is skipped so getEndpoints does not
        // create endpoints only to stop them.
        if (activateState == true || endpoints != null) { // beim Deaktivieren nur, wenn bereits endpoints erzeugt wurden
            for (ServiceEndpoint endpoint : getEndpoints()) {
                // Only endpoints whose started state differs are toggled; for example, activating
                // while an endpoint already runs leaves it untouched instead of starting it twice.
                if (endpoint.isStarted() != activateState) { // status ändert sich
                    if (activateState == true) {
                        endpoint.start();
                    } else {
                        endpoint.stop();
                    }
                }
            }
        }
        // The result comes from the superclass alone; endpoint start or stop outcomes do not
        // affect it.
        return resultState;
    }

    public List<ServiceEndpoint> getEndpoints() {
        if (endpoints == null) {
            synchronized (getInternalPluginName()) {
                // Second check inside the lock keeps two threads that both saw null from calling
                // createEndpoints twice.
                if (endpoints == null) {
                    endpoints = createEndpoints();
                }
            }
        }
        // Callers get a read-only view; the list itself changes only through createEndpoints and
        // destroyEndpoints.
        return Collections.unmodifiableList(endpoints);
    }

    @Override
    public void deactivate() {
        super.deactivate();
        // Endpoints are stopped and discarded after the superclass deactivation; a later
        // activation recreates them through getEndpoints.
        destroyEndpoints();
    }

    @Override
    public void configurationChanged() {
        super.configurationChanged();
        // Endpoints are stopped and dropped but not restarted here; the next getEndpoints call,
        // such as from setActiveState(true), creates them with the changed configuration.
        destroyEndpoints();
    }

    @Override
    public ConfigPanelBase createConfigPanel(ConfigurationWindow owner) {
        ConfigGuiPanel panel = new ConfigGuiPanel(owner, getPluginConfig(), getOfficialPluginName(), true);
        // The secure-start panel, bound to "dwsettings/secureStarts", appears only when this
        // returns true, which is the default.
        if (isSecureStartEnabled()) {
            panel.addMultiConfig(secureStartSettings, "!!Gesicherter Aufruf", false,
                            new SecureStartSettingsPanel(owner, getConfig(), "dwsettings/secureStarts"),
                            "!!Gesicherter Aufruf");
        }
        return panel;
    }

    /**
     * Stops and discards all created {@link #endpoints}
     */
    protected void destroyEndpoints() {
        if (endpoints != null) {
            synchronized (getInternalPluginName()) {
                for (ServiceEndpoint endpoint : endpoints) {
                    // Every endpoint is stopped before the list is nulled, so none keeps running
                    // after its reference is lost.
                    endpoint.stop();
                }
                endpoints = null;
            }
        }
    }

    /**
     * Definiert, ob für das Plugin die gesicherten Aufrufe verwendet werden sollen
     *
     * @return
     */
    protected boolean isSecureStartEnabled() {
        return true;
    }

    /**
     * Writes a plain-text body holding the standard status message for the code, e.g. 404 gets the
     * HttpConstants message for 404; IOException reaches the caller.
     */
    protected void writeErrorResponse(HttpResponse response, int errorCode) throws IOException {
        response.setHeader("Content-Type", "text/plain");
        response.setResponseCode(errorCode);
        response.getOutputStream(false).write(HttpConstants.getStatusMessage(errorCode).getBytes());
    }

    protected void sendErrorResponse(HttpResponse response, int errorCode) {
        // Unlike writeErrorResponse, any IOException is swallowed, so callers need no error
        // handling.
        try {
            writeErrorResponse(response, errorCode);
        } catch (IOException e) {
            // unable to send response status code
        }
    }

    /**
     * Called from getEndpoints once per create/destroy cycle; the returned list is wrapped
     * read-only there.
     */
    public abstract List<ServiceEndpoint> createEndpoints();

    protected SecureStartSetting getSecureStartSettings() {
        // Reads this plugin's own value for the shared option and casts it to SecureStartSetting.
        return (SecureStartSetting)getPluginConfig().getOptionValue(secureStartSettings);
    }

    @Override
    public String getRequiredAppVersion() {
        return "7.24.2.13";
    }

    /**
     * Führt {@link EndpointCallback#execute(de.cyvelix.framework.modules.gui.session.Session2, de.cyvelix.apps.etk.base.project.EtkProject)}
     * mit den Informationen aus dem {@link HttpRequest} aus
     *
     * @param request
     * @param callback
     */
    protected void runWithRequest(HttpRequest request, EndpointCallback callback) {
        Session2 session = null;
        // Any Throwable from opening the session, loading the project or the callback goes to
        // onError instead of propagating.
        try {
            session = EtkMiscHelper.openEndpointSession();
            EtkProject project = EtkMiscHelper.loadProjectFromRequest(session, request);
            callback.execute(session, project);
        } catch (Throwable t) {
            callback.onError(t);
        } finally {
            // Null when openEndpointSession itself failed, so there is nothing to destroy.
            if (session != null) {
                SessionManager.getInstance().destroySession(session);
            }
        }
    }


    /**
     * Führt {@link EndpointCallback#execute(de.cyvelix.framework.modules.gui.session.Session2, de.cyvelix.apps.etk.base.project.EtkProject)}
     * mit den Informationen aus den {@link Properties} aus
     *
     * @param props
     * @param callback
     */
    protected void runWithProperties(Properties props, EndpointCallback callback) {
        Session2 session = null;
        // Same flow as runWithRequest, except the project is loaded from the given Properties
        // instead of the HTTP request.
        try {
            session = EtkMiscHelper.openEndpointSession();
            EtkProject project = EtkMiscHelper.loadProjectFromProperties(session, props);
            callback.execute(session, project);
        } catch (Throwable t) {
            callback.onError(t);
        } finally {
            // The session is destroyed after both success and onError, so it never outlives the
            // call.
            if (session != null) {
                SessionManager.getInstance().destroySession(session);
            }
        }
    }


    /**
     * Callback Interface für {@link #runWithRequest(HttpRequest, EndpointCallback)}
     */
    public interface EndpointCallback {

        /**
         * Wird mit der erzeugten {@link Session2} und dem zugehörigen Projekt ausgeführt.
         *
         * @param session
         * @param project
         * @throws Throwable
         */
        void execute(Session2 session, EtkProject project) throws Throwable;

        /**
         * Wird aufgerufen, wenn beim Ausführen {@link #execute(de.cyvelix.framework.modules.gui.session.Session2, de.cyvelix.apps.etk.base.project.EtkProject)} ein Fehler auftritt.
         *
         * @param t
         */
        void onError(Throwable t);
    }

}
