/*
 * Read-only view of one tracking setup: its Tracker, its flags for enabled, anonymous, extended,
 * legacy and auto-removal behaviour, and its events.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking;

import java.util.List;

public interface TrackingContext {

    public Tracker getTracker();

    public boolean isTrackingEnabled();

    public String getApplicationName();

    public boolean isAnonymousTracking();

    public boolean isExtendedTracking();

    public List<TrackingEvent> getTrackingEvents();

    public boolean isLegacyTracking();

    public boolean isAutoRemovalEnabled();

}
