package de.cyvelix.framework.modules.interappcom.masterslave;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.endpoint.ServiceEndpoint;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.interappcom.InterAppComUtil;
import de.cyvelix.framework.modules.interappcom.masterslave.events.IACNewSlaveSessionEvent;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Helper class to contain instances of the current InterAppComUtil objects.
 */
public class MasterSlaveHelper {

    // This cache contains the currently active `InterAppComUtil` objects of every application.
    // The entries have the syntax <appPath><TAB><slaveId>.
    private static Map<String, InterAppComUtil> helperCache = new ConcurrentHashMap<>();

    // The used query/start parameter keys
    public static String startSlaveParamKey = "startasiacslave";
    /**
     * Names of the start parameters read by MasterSlaveConnection.
     */
    public static String masterSessionParamKey = "mastersessionid";
    public static String slaveIdParamKey = "slaveid";
    public static String slaveUrlParamKey = "slaveurl";

    private static String serviceName = "IACMasterSlave"; // the name of the service to be used for the endpoints
    /**
     * Time in milliseconds of the last expiry sweep; lookups trigger sweeps at most about once per
     * second.
     */
    private static long lastCleanupTime = 0;

    /**
     * Create or get the InterAppComUtil helper for the given slave parameters.
     * The helper is cached by the combination of {appPath, slaveId}.
     * If no cached helper exists and the parameters are valid, a new one is created and cached.
     *
     * @param slaveParams         parameters of the slave session
     * @param sendNewSessionEvent Create and send a custom event to notify the Master about the newly opened slave session
     * @return The InterAppComUtil helper object from the cache or newly created for the requested slave context.
     */
    public static InterAppComUtil getHelper(MasterSlaveConnection slaveParams, boolean sendNewSessionEvent) {
        // The lookup also refreshes the helper's activity time and may sweep out expired helpers.
        InterAppComUtil result = findCachedHelper(slaveParams.getAppPath(), slaveParams.getSlaveId());

        if (result == null) { // If we could not find an existing helper for this slave app, then create and store a new one

            // Make a new helper, if we have the needed params
            if (slaveParams.isValid()) {
                result = createHelper(slaveParams.getSlaveUrl(), false, slaveParams.getAppPath(), slaveParams.getSlaveId()); // false => slave not master
                cacheHelper(slaveParams.getAppPath(), slaveParams.getSlaveId(), result);
                // A freshly created helper always announces the session, whatever the caller
                // passed.
                sendNewSessionEvent = true;
            } else {
                Logger2.log(LogCategory.IAC_CLIENT, LogType.ERROR, "Tried to create an InterAppComHelper with invalid parameters");
            }
        }

        // Send an event to the master to let him know we have a new session, but only if we have a helper
        if (sendNewSessionEvent && (result != null)) {
            notifyNewSession(slaveParams.getSessionId(), slaveParams.getMasterSessionId(), result);
        }

        return result;
    }

    private static void cacheHelper(String appPath, String slaveId, InterAppComUtil helper) {
        helperCache.put(buildCacheKey(appPath, slaveId), helper);
    }

    private static InterAppComUtil findCachedHelper(String appPath, String slaveId) {
        // Sweeps run at most once per 1000 ms; the first lookup always sweeps because the time
        // starts at 0.
        if (lastCleanupTime < System.currentTimeMillis() - 1000) {
            removeExpiredHelpers();
            lastCleanupTime = System.currentTimeMillis();
        }
        InterAppComUtil result = helperCache.get(buildCacheKey(appPath, slaveId));
        if (result != null) {
            result.updateLastActivity();
        }
        return result;
    }

    // Removes and shuts down helpers that have been idle for more than one day
    private static void removeExpiredHelpers() {
        // 86400000 ms is 24 hours. Keys are collected into a list before removal, so the map is
        // not changed while it is streamed.
        helperCache.entrySet().stream()
                .filter(entry -> entry.getValue().isIdleLongerThan(86400000))
                .map(entry -> entry.getKey())
                .collect(Collectors.toList())
                .forEach(relevantKey -> {
                    InterAppComUtil expiredHelper = helperCache.remove(relevantKey);
                    // remove returns null if another thread took the entry after collection; only
                    // the thread that removed a helper shuts it down.
                    if (expiredHelper != null) {
                        expiredHelper.shutdown(false);
                    }
        });
    }

    private static String buildCacheKey(String appPath, String slaveId) {
        String key = appPath;
        // With a null slaveId the key is appPath alone; for example, "/ctx" and "s1" give
        // "/ctx\ts1".
        if (slaveId != null) {
            key += "\t" + slaveId;
        }
        return key;
    }

    protected static void notifyNewSession(String sessionId, String masterSessionId, InterAppComUtil slaveService) {
        IACNewSlaveSessionEvent action = new IACNewSlaveSessionEvent(sessionId);
        slaveService.sendEvent(action, null, masterSessionId, false);
    }

    protected static InterAppComUtil createHelper(String myUrl, boolean isMaster, String appPath, String slaveId) {
        // The application may return null; then no endpoints start and null is returned.
        InterAppComUtil slaveService = AbstractApplication.getCurrentApplication().createInterAppCom();
        if (slaveService != null) {
            List<ServiceEndpoint> endpoints = slaveService.createEndpoints(serviceName,
                                                                           isMaster,
                                                                           appPath,
                                                                           myUrl,
                                                                           isMaster ? "Master" : slaveId);
            for (ServiceEndpoint currEndpoint : endpoints) {
                currEndpoint.start();
            }
            AbstractApplication.getCurrentApplication().initInterAppCom(slaveService);
            // Marked active only after its endpoints are started and the application has
            // initialised it.
            slaveService.setActive(true);
        }
        return slaveService;
    }

    public static Collection<InterAppComUtil> getSlaves() {
        // Returns a separate list, so later changes to the cache do not show in it.
        return helperCache.values().stream().collect(Collectors.toList());
    }

}
