package de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.util.HashSet;
import java.util.Set;

/**
 * Per-session snapshot of the tracking settings, read once from config; later config changes reach
 * only new sessions.
 */
public class TrackingState {

    private boolean trackingModuleLoaded;
    private boolean legacyMode;
    private Set<TrackingEvent> trackedEvents;
    private String applicationName;

    private TrackingState() {
        trackingModuleLoaded = false;
        // Legacy mode defaults to true when there is no application or config, and false once
        // config is read and the key is unset.
        legacyMode = true;
        applicationName = "";
        trackedEvents = new HashSet<>();

        if (AbstractApplication.getCurrentApplication() == null) {
            return;
        }

        ConfigBase config = AbstractApplication.getCurrentApplication().getConfiguration();
        if (config == null) {
            return;
        }

        // erst mal alle events die tracken sollen
        for (TrackingEvent trackingEvent : TrackingEvent.getAllEvents()) {
            if (TrackingConfig.isEventTracked(trackingEvent, config, TrackingConfig.getConfigPath())) {
                trackedEvents.add(trackingEvent);
            }
        }

        // mit legacy mode oder nicht
        legacyMode = TrackingConfig.isLegacyMode(config, TrackingConfig.getConfigPath());

        // erweitertes tracking
        trackingModuleLoaded = TrackingConfig.isTrackingModuleLoaded();

        // application name
        applicationName = TrackingConfig.getApplicationName();
    }

    /**
     * Cached under a session attribute; without a session, a new instance is built on every call
     * and rereads config each time.
     */
    public static TrackingState getInstance() {
        Session2 session = Session2.getCurrentSession();
        if (session != null) {
            TrackingState instance = (TrackingState)session.getAttribute("session_j2ee_tracking");
            if (instance == null) {
                instance = new TrackingState();
                session.setAttribute("session_j2ee_tracking", instance);
            }
            return instance;
        }
        // wenn sich das nicht in einem J2EE Kontext befindet, wird immer eine neue Instanz auf que geholt.
        // Das ist nicht das gleiche Verhalten wie im J2EE Server, jedoch bei der Instanziierung laufen Config Zugriffe etc,
        // diese sollen keine Schreibzugriffe erzeugen.
        return new TrackingState();
    }

    public boolean isLegacyMode() {
        return legacyMode;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public boolean isExtendedTracking() {
        return trackingModuleLoaded;
    }

    public boolean isEventTracked(TrackingEvent trackingEvent) {
        return trackedEvents.contains(trackingEvent);
    }
}
