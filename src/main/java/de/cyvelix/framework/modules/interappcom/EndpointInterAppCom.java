/*
 * Client variant that hands every connection setting and log category unchanged to
 * InterAppComClient and only supplies how its session is obtained.
 */
package de.cyvelix.framework.modules.interappcom;

import de.cyvelix.framework.modules.gui.misc.endpoint.SecureStartAuth;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionType;

public class EndpointInterAppCom extends InterAppComClient {

    public EndpointInterAppCom(String channelName, String myClientId, String registryUrl, String myClientUrl,
                               LogCategory clientLogger, LogCategory watchdogLogger, LogCategory eventLogger) {
        super(channelName, myClientId, registryUrl, myClientUrl, clientLogger, watchdogLogger, eventLogger);
    }

    /**
     * Each call asks SecureStartAuth for a session of type ENDPOINT; whether that session is new
     * or reused is decided there.
     */
    @Override
    protected Session2 getSession() {
        return SecureStartAuth.openSession(SessionType.ENDPOINT);
    }
}
