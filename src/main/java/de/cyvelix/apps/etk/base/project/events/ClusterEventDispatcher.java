package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.EventHelper;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.interappcom.DeserializationContext;
import de.cyvelix.framework.modules.interappcom.transferobjects.GenericResponseDTO;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverRegistrations;
import de.cyvelix.util.misc.observer.ObserverRegistry;

/**
 * Verteilt Events in einem Cluster (inkl. lokalem Anteil).
 */
public class ClusterEventDispatcher {

    /**
     * Every event that passes through broadcastToSessions is fired to the listeners registered
     * here, even when no session exists.
     */
    private static ObserverRegistry logger = new ObserverRegistry(EtkEvent.class);
    /**
     * Used only when EtkPluginApi.getDeserializationContext() returns null. It may stay null, and
     * then distribution stays on this node.
     */
    private static DeserializationContext clusterManager;

    /**
     * Setzt den Manager, über den das Cluster angesprochen werden kann.
     *
     * @param clusterManager Der Manager.
     */
    public static void setClusterManager(DeserializationContext clusterManager) {
        ClusterEventDispatcher.clusterManager = clusterManager;
    }


    /**
     * Registriert einen Listener.
     *
     * @param listener Der Listener, der über verteilte Events informiert wird.
     */
    public static void addLogListener(ObserverCallback listener) {
        logger.register(listener);
    }

    /**
     * Deregistriert die übergebenen Listener.
     *
     * @param listeners Die Listener.
     */
    public static void removeLogListener(ObserverRegistrations listeners) {
        logger.unregisterAll(listeners);
    }

    /**
     * Liefert ein Objekt, über das das Cluster angesprochen werden kann.
     * Kann null sein, falls keins zur Verfügung steht.
     *
     * @return Das Cluster-Interface.
     */
    public static DeserializationContext getActiveClusterManager() {
        // A manager from the plugin API takes precedence over the one set through
        // setClusterManager.
        DeserializationContext manager = EtkPluginApi.getDeserializationContext();
        if (manager != null) {
            return manager;
        }
        return clusterManager;
    }

    /**
     * Liefert den Namen des aktuellen Clusters. Ist null, wenn kein Clustermanager aktiv ist.
     *
     * @return Der Name des Clusters.
     */
    public static String getClusterName() {
        DeserializationContext manager = getActiveClusterManager();
        if (manager != null) {
            return manager.getClusterId();
        } else {
            return null;
        }
    }

    /**
     * Verteilt ein Event an die Sessions.
     *
     * @param pEvent         Das abzuschickende Event.
     * @param doBroadcast    Wenn wahr, erhält die aktuelle Session das Event unabhängig von der Session-ID.
     * @param doBasketEvents Wenn wahr, wird das Event auch an die Plugins gemeldet.
     * @param pSessionId     Kann null oder leer (für alle) oder die Session-ID sein, für die das Event bestimmt ist.
     */
    public static void broadcastToSessions(EtkEvent pEvent,
                                           boolean doBroadcast,
                                           boolean doBasketEvents,
                                           String pSessionId) {
        // Plugins are notified first, even when no session holds a project.
        if (doBasketEvents) {
            EtkPluginApi.onProjectEvent(pEvent);
        }

        // Fired on every call, whatever the session id or doBroadcast is.
        logger.fire(pEvent);

        // lokalen Zweig behandeln
        final Session2 session = Session2.getCurrent();
        // Without a current session (for example on a background thread), the local branch is
        // skipped and every session is handled in the loop below.
        if (session != null) {
            // With doBroadcast, the current session gets the event even when pSessionId names
            // another session.
            if ((doBroadcast) || !StringUtil.allNonEmpty(pSessionId) || (Utils.equalsNullSafe(pSessionId, session.getId()))) {
                final EtkProject project = (EtkProject)session.getAttribute("session_project");
                if (project != null) {
                    // The current session uses fireEvent, while the other sessions below use
                    // fireEventInternal through their own threads.
                    session.invokeLaterIfPossible(() -> {
                        project.fireEvent(pEvent);
                    });
                }
            }
        }

        // an alle anderen Sessions verteilen
        boolean targeted = StringUtil.allNonEmpty(pSessionId);
        for (final Session2 curSession : SessionManager.getInstance().getSessionsById().values()) {
            // The current session was already handled above, so it is skipped here to avoid
            // delivering the event twice.
            if ((curSession == session) || (targeted && !Utils.equalsNullSafe(pSessionId, curSession.getId()))) {
                continue;
            }
            final EtkProject curProject = (EtkProject)curSession.getAttribute("session_project");
            if (curProject == null) {
                continue;
            }
            else if (!EtkPluginApi.handleProjectEvent(pEvent, true, curProject, curSession)) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        curProject.fireEventInternal(pEvent, false, false);
                        EventHelper.confirmAll(curSession);
                    }
                };
                // With a current session the work is handed over through it. Otherwise a separate
                // thread is started for each target session.
                if (session != null) {
                    session.runInSessionThread(curSession, runnable);
                }
                else {
                    // ohne aktuelle Session in einem eigenen Thread ausführen
                    new ExecutionResult("Calling invokeThreadSafe() in created thread for session " + curSession.getId(), 10, new Runnable() {
                        @Override
                        public void run() {
                            curSession.invokeThreadSafeInNewThread(runnable);
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Verteilt ein Event.
     *
     * @param pEvent         Das abzuschickende Event.
     * @param doBroadcast    Wenn wahr, erhält die aktuelle Session das Event unabhängig von der Session-ID.
     * @param doBasketEvents Wenn wahr, wird das Event auch an die Plugins gemeldet.
     * @param doPropagate    Wenn wahr, wird das Event im Cluster verteilt.
     * @param pClusterId     Der Ziel-Cluster; null oder leer für alle.
     * @param pSessionId     Kann null oder leer (für alle) oder die Session-ID sein, für die das Event bestimmt ist.
     * @param pSync          Wird beim Versenden an den Clustermanager übergeben.
     * @return Die Antwort oder null.
     */
    public static GenericResponseDTO distributeEvent(AbstractEtkClusterEvent pEvent,
                                                     boolean doBroadcast,
                                                     boolean doBasketEvents,
                                                     boolean doPropagate,
                                                     String pClusterId,
                                                     String pSessionId,
                                                     boolean pSync) {
        GenericResponseDTO result = null;
        if (doPropagate) {
            DeserializationContext deserializationContext = getActiveClusterManager();
            if (deserializationContext != null) {
                // Equal ids include both being null. In that case the event stays local, keeps its
                // session id and returns a success response without calling sendEvent. Example:
                // pClusterId "A" with own cluster "A" gives local delivery only.
                if (Utils.equalsNullSafe(pClusterId, deserializationContext.getClusterId())) {
                    broadcastToSessions(pEvent, doBroadcast, doBasketEvents, pSessionId);
                    result = new GenericResponseDTO(true);
                } else {
                    // A non-empty pClusterId that differs from the own cluster is sent remotely
                    // only. A null or empty one is sent to all clusters and then also delivered
                    // locally.
                    boolean lockedCluster = StringUtil.allNonEmpty(pClusterId);

                    if (!lockedCluster) {
                        // wenn kein Cluster ausgewählt wurde, auch nicht die Session auswerten
                        pSessionId = null;
                    }

                    // Sender für das Versenden entfernen und danach wiederherstellen
                    BaseForm backupForm = pEvent.getSender();
                    try {
                        pEvent.setSender(null);
                        result = deserializationContext.sendEvent(pEvent, pClusterId, pSessionId, pSync);
                    } finally {
                        pEvent.setSender(backupForm);
                    }

                    if (!lockedCluster) {
                        // ohne Ziel-Cluster zusätzlich lokal verteilen
                        broadcastToSessions(pEvent, doBroadcast, doBasketEvents, null);
                    }
                }
            } else {
                Logger2.log(LogCategory.APPLICATION, LogType.DEBUG, "No cluster manager active for distributing event \"" + pEvent.getClass().getSimpleName() + "\".");

                // Without a cluster manager, an event for a specific cluster is only logged and
                // dropped, and result stays null.
                if (!StringUtil.allNonEmpty(pClusterId)) {
                    // ohne Clustermanager und ohne Ziel-Cluster lokal verteilen
                    broadcastToSessions(pEvent, doBroadcast, doBasketEvents, null);
                }
            }
        } else {
            // Without propagation the session id is kept, only this node's sessions are reached,
            // and result stays null.
            broadcastToSessions(pEvent, doBroadcast, doBasketEvents, pSessionId);
        }
        return result;
    }

    /**
     * Verteilt ein Event.
     *
     * @param pEvent         Das abzuschickende Event.
     * @param doBroadcast    Wenn wahr, erhält die aktuelle Session das Event unabhängig von der Session-ID.
     * @param doBasketEvents Wenn wahr, wird das Event auch an die Plugins gemeldet.
     * @param doPropagate    Wenn wahr, wird das Event im Cluster verteilt.
     * @param pClusterId     Der Ziel-Cluster; null oder leer für alle.
     * @param pSessionId     Kann null oder leer (für alle) oder die Session-ID sein, für die das Event bestimmt ist.
     */
    public static void distributeEvent(AbstractEtkClusterEvent pEvent,
                                       boolean doBroadcast,
                                       boolean doBasketEvents,
                                       boolean doPropagate,
                                       String pClusterId,
                                       String pSessionId) {
        // pSync defaults to true.
        distributeEvent(pEvent, doBroadcast, doBasketEvents, doPropagate, pClusterId, pSessionId, true);
    }

    /**
     * Verteilt ein Event an alle.
     *
     * @param pEvent Das abzuschickende Event.
     */
    public static void distributeEvent(AbstractEtkClusterEvent pEvent) {
        // All flags are on and no cluster or session is given, so the event goes to every cluster
        // and to every local session.
        distributeEvent(pEvent, true, true, true, null, null, true);
    }

}
