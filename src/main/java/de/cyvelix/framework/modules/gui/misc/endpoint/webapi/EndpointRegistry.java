/*
 * Builds the framework's standard endpoints (ping, kill session, kill external session, status,
 * session timer update and, for web handler applications, admin), keeps them in a list and starts
 * or stops them together. Each handler comes from an overridable factory method, so a subclass can
 * replace one or drop it by returning null. Each construction also assigns the endpoints it
 * creates to static fields, where other code can reach them.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint.webapi;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.webhandler.WebHandler;
import de.cyvelix.framework.modules.gui.misc.endpoint.ServiceEndpoint;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.admin.AdminEndpoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EndpointRegistry {

    public static ServiceEndpoint pingEndpoint = null;
    public static ServiceEndpoint killSessionEndpoint = null;
    public static ServiceEndpoint killSessionExtEndpoint = null;
    public static ServiceEndpoint stateEndpoint = null;
    public static ServiceEndpoint updateSessionTimerEndpoint =  null;
    /**
     * Unlike the other static endpoint fields, resetEndpoints leaves this one untouched, and it is
     * assigned only when an admin endpoint is created.
     */
    public static ServiceEndpoint adminEndpoint;

    private List<ServiceEndpoint> endpoints = new ArrayList<>(0);

    public EndpointRegistry() {
        // Clears the static fields first, so a factory that returns null leaves its field null
        // instead of holding an endpoint from an earlier registry.
        resetEndpoints();

        List<ServiceEndpoint> ee = createEndpoints();
        // When an overriding createEndpoints returns null, the registry keeps its empty list. The
        // copy means later changes to the returned list do not reach the registry.
        if (ee != null) {
            endpoints = new ArrayList<>(ee);
        }
    }

    public List<ServiceEndpoint> getEndpoints() {
        return Collections.unmodifiableList(endpoints);
    }

    public void start() {
        // Null entries are skipped. With the default createEndpoints, the start order is ping,
        // kill session, external kill, status, timer, admin.
        for (ServiceEndpoint ep : endpoints) {
            if (ep != null) {
                ep.start();
            }
        }
    }

    public void stop() {
        // Stops the endpoints in the same order as start, not in reverse.
        for (ServiceEndpoint ep : endpoints) {
            if (ep != null) {
                ep.stop();
            }
        }
    }

    /**
     * Registers all endpoints with the HTTP server, see {@link #start()}
     */
    public void register() {
        start();
    }

    /**
     * Removes all endpoints from the HTTP server, see {@link #stop()}
     */
    public void unregister() {
        stop();
    }

    private void resetEndpoints() {
        pingEndpoint = null;
        killSessionEndpoint = null;
        killSessionExtEndpoint = null;
        stateEndpoint = null;
        updateSessionTimerEndpoint = null;
    }

    /**
     * All factories run first, and then each non-null handler is wrapped, stored in its static
     * field and appended. For example, in an application that is not a WebHandler the list has
     * five entries and adminEndpoint keeps its earlier value.
     */
    protected List<ServiceEndpoint> createEndpoints() {
        PingHandler pingH = createPingEndpoint();
        KillSessionHandler killH = createKillSessionEndpoint();
        KillSessionExtHandler killExtH = createKillSessionExtEndpoint();
        StatusEndpoint stateH = createStateEndpoint();
        UpdateSessionTimerEndpoint updateSessionTimerH = createOtherEndpoint();
        AdminEndpoint adminH = createAdminEndpoint();

        List<ServiceEndpoint> e = new ArrayList<>();
        if (pingH != null) {
            pingEndpoint = ServiceEndpoint.fromWebApi(pingH);
            e.add(pingEndpoint);
        }
        if (killH != null) {
            killSessionEndpoint = ServiceEndpoint.fromWebApi(killH);
            e.add(killSessionEndpoint);
        }
        if (killExtH != null) {
            killSessionExtEndpoint = ServiceEndpoint.fromWebApi(killExtH);
            e.add(killSessionExtEndpoint);
        }
        if (stateH != null) {
            stateEndpoint = ServiceEndpoint.fromWebApi(stateH);
            e.add(stateEndpoint);
        }
        if (updateSessionTimerH != null) {
            updateSessionTimerEndpoint = ServiceEndpoint.fromWebApi(updateSessionTimerH);
            e.add(updateSessionTimerEndpoint);
        }
        if (adminH != null) {
            adminEndpoint = ServiceEndpoint.fromWebApi(adminH);
            e.add(adminEndpoint);
        }

        return e;
    }

    protected PingHandler createPingEndpoint() {
        return new PingHandler();
    }

    protected KillSessionHandler createKillSessionEndpoint() {
        return new KillSessionHandler();
    }

    protected KillSessionExtHandler createKillSessionExtEndpoint() {
        return new KillSessionExtHandler();
    }

    protected StatusEndpoint createStateEndpoint() {
        return new StatusEndpoint();
    }

    protected UpdateSessionTimerEndpoint createOtherEndpoint() {
        return new UpdateSessionTimerEndpoint();
    }

    protected AdminEndpoint createAdminEndpoint() {
        // Returning null here drops the admin endpoint whenever the running application is not a
        // WebHandler.
        if (AbstractApplication.getCurrentApplication() instanceof WebHandler) {
            return new AdminEndpoint();
        }
        return null;
    }
}
