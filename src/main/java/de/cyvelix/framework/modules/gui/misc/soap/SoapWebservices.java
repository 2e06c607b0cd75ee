package de.cyvelix.framework.modules.gui.misc.soap;

import de.cyvelix.framework.modules.gui.misc.webservice.WebServiceSessionMonitor;

/**
 * Controls the sessions of the SOAP web services, see {@link WebServiceSessionMonitor}.
 */
public final class SoapWebservices {

    private SoapWebservices() {
    }

    /**
     * Stops watching the web service sessions; the tracked sessions are ended, see {@link WebServiceSessionMonitor#stop()}
     */
    public static void reset() {
        // Besides stopping the watch, the sessions being tracked are ended.
        WebServiceSessionMonitor.stop();
    }

    /**
     * Watches the web service sessions and ends those idle for longer than the timeout, see
     * {@link WebServiceSessionMonitor#startWithTimeout(int)}
     *
     * @param timeoutMs timeout in milliseconds
     */
    public static void setSessionTimeout(int timeoutMs) {
        // Milliseconds: 30 minutes is 1800000. An int allows at most about 24.8 days.
        WebServiceSessionMonitor.startWithTimeout(timeoutMs);
    }
}
