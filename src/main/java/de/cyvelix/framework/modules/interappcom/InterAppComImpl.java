/*
 * Concrete inter-app link for InterAppComMessageDTO messages. It builds EndpointInterAppCom
 * clients and creates message DTOs from their parts. It delivers each received cluster event to
 * local sessions as a ControlEvent named "interApplicationCommunicationEvent", with the event
 * stored under the attribute "iacEvent". Delivery runs asynchronously per session and is limited
 * to sessions that match the receiver id and listen for that event name.
 */
package de.cyvelix.framework.modules.interappcom;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.EventHelper;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.interappcom.transferobjects.InterAppComMessageDTO;
import de.cyvelix.util.StringUtil;

public class InterAppComImpl extends InterAppComUtil<InterAppComMessageDTO> {

    public InterAppComImpl() {
        super();
    }

    public InterAppComImpl(ConfigBase config, String keepAliveKey, String maxRetriesKey, String retryIntervalKey, LogCategory registryLogger, LogCategory clientLogger, LogCategory watchdogLogger, LogCategory eventLogger) {
        super(config, keepAliveKey, maxRetriesKey, retryIntervalKey, registryLogger, clientLogger, watchdogLogger, eventLogger);
    }

    public InterAppComImpl(int keepAliveSeconds, int maxRetries, int retryIntervalSeconds, LogCategory registryLogger, LogCategory clientLogger, LogCategory watchdogLogger, LogCategory eventLogger) {
        super(keepAliveSeconds, maxRetries, retryIntervalSeconds, registryLogger, clientLogger, watchdogLogger, eventLogger);
    }

    @Override
    protected InterAppComClient<InterAppComMessageDTO> createClient(String channelName, String myHostName, String fatClientUrl, String webServerUrl,
                                                                    LogCategory registryLogger, LogCategory webserviceLogger, LogCategory eventLogger) {
        return new EndpointInterAppCom(channelName, myHostName, fatClientUrl, webServerUrl, registryLogger, webserviceLogger, eventLogger);
    }

    @Override
    protected InterAppComMessageDTO createMessage(int messageCode, String message, String messageClassName, String senderId, String receiverId) {
        return new InterAppComMessageDTO(messageCode, message, messageClassName, senderId, receiverId);
    }

    @Override
    protected void fireEvent(ClusterEventInterface event, String sessionId) {
        // One ControlEvent instance is built once and fired in every matching session, so
        // listeners share the same object.
        ControlEvent controlEvent = new ControlEvent("interApplicationCommunicationEvent");
        controlEvent.setAttribute("iacEvent", event);
        SessionManager.getInstance().getSessionsById().values().forEach(
                value -> {
                    // A session is skipped unless it matches the target and has a listener for
                    // this event name, so idle sessions get no thread.
                    if (matchesClusterId(value, sessionId) && value.hasEventListeners("interApplicationCommunicationEvent")) {
                        value.startDefaultThread(new ExecutionTask() {
                            @Override
                            public void run(ExecutionResult result) {
                                Runnable runnable = () -> {
                                    value.fireEvent(controlEvent);
                                    EventHelper.confirmAll(value);
                                };
                                // Events flagged for thread-safe execution are queued through
                                // invokeLaterIfPossible; others fire directly on the started
                                // thread. EventHelper.confirmAll runs right after firing in both
                                // cases.
                                if (event.isExecuteThreadSafeInSession()) {
                                    value.invokeLaterIfPossible(runnable);
                                } else {
                                    runnable.run();
                                }
                            }
                        }).setName("Firing clusterEvent " + event.getClass().getSimpleName() + " in session " + value.getId());
                    }
                });
    }

    /**
     * An empty or null target reaches all sessions; otherwise the session itself decides whether
     * the id is allowed.
     */
    private boolean matchesClusterId(Session2 session, String targetClusterId) {
        return  !StringUtil.allNonEmpty(targetClusterId) || session.isAllowedSessionId(targetClusterId);
    }
}
