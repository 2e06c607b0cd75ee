/*
 * Coordinates one node of an inter-app channel. createEndpoints decides whether the node acts as
 * registry server or as plain client and builds the matching web service endpoint. Sending,
 * listener registration, cluster id lookup and disconnecting go to whichever role is set, with the
 * registry checked first. setActive(true) starts a watchdog thread that keeps the client
 * registered and pings it on configurable intervals; setActive(false) and shutdown stop it. Events
 * travel as Genson JSON under message code 100, and receiveEvent filters, rebuilds and passes them
 * to the subclass's fireEvent. Expected order: createEndpoints, then addHandler, then setActive.
 */
package de.cyvelix.framework.modules.interappcom;

import com.owlike.genson.Genson;
import com.owlike.genson.GensonBuilder;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.misc.endpoint.ServiceEndpoint;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.interappcom.transferobjects.GenericResponseDTO;
import de.cyvelix.framework.modules.interappcom.transferobjects.InterAppComMessageDTO;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.misc.reflection.ReflectionException;
import de.cyvelix.util.misc.reflection.ReflectionUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class InterAppComUtil<MESSAGE_CLASS extends InterAppComMessageDTO> implements DeserializationContext {

    /**
     * Lets setActive detect a call that requests the state already in place.
     */
    private boolean active;

    /**
     * Set only in registry mode and checked before client in the dispatching methods.
     */
    private RegistryServer<MESSAGE_CLASS> registryServer;

    /**
     * Volatile because the watchdog thread reads it without holding the lock.
     */
    private volatile InterAppComClient<MESSAGE_CLASS> client;
    private final LogCategory registryLogger;
    private final LogCategory clientLogger;
    private final LogCategory watchdogLogger;
    private final LogCategory eventLogger;
    /**
     * Fallbacks used when no config or no key is given: -1 means unlimited retries, a 10 second
     * retry interval and a 60 second keep-alive.
     */
    private int maxRetries = -1;
    private int retryIntervalSeconds = 10;
    private int keepAliveSeconds = 60;
    private ConfigBase config;
    private String keepAliveKey;
    private String maxRetriesKey;
    private String retryIntervalKey;
    /**
     * The watchdog loop compares this field with its own ExecutionResult to notice that it was
     * stopped or replaced.
     */
    private volatile ExecutionResult watchdog;
    /**
     * Lets a finishing watchdog clear the field only when the field still refers to that same
     * watchdog.
     */
    private static final AtomicReferenceFieldUpdater<InterAppComUtil, ExecutionResult> WATCHDOG_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(InterAppComUtil.class, ExecutionResult.class, "watchdog");
    /**
     * Null properties are left out of the serialized JSON.
     */
    private Genson genson = new GensonBuilder().setSkipNull(true).create();
    /**
     * Updated by sendMessage and receiveEvent and read by isIdleLongerThan.
     */
    private volatile long lastActivityMillis = System.currentTimeMillis();


    /**
     * Builds a single-line log form such as "[100] <MyEvent> {json}": the code in brackets, the
     * simple class name in angle brackets unless the class name is null or java.lang.String, then
     * the truncated body.
     */
    public static String toLogString(InterAppComMessageDTO message) {
        String result = "[" + message.getMessageCode() + "] ";
        String messageClassName = message.getMessageClassName();
        if (messageClassName != null && !messageClassName.equals(String.class.getName())) {
            result += "<" + StringUtil.substringAfterLastChar(messageClassName, '.') + "> ";
        }
        result += truncateMessage(message.getMessage());
        return result;
    }

    /**
     * Returns an empty string for null; otherwise abbreviates to a limit of 10000 characters and
     * strips CRLF and LF, so a log entry stays on one line.
     */
    public static String truncateMessage(String message) {
        if (message == null) {
            return "";
        }
        return StringUtil.abbreviate(message, 10000).replace("\r\n", "").replace("\n", "");
    }

    /**
     * @param config                Config to read parameters from. Or null to use the given default values.
     */
    public InterAppComUtil(ConfigBase config, String keepAliveKey, String maxRetriesKey, String retryIntervalKey, LogCategory registryLogger, LogCategory clientLogger,
                           LogCategory watchdogLogger, LogCategory eventLogger) {
        // The numeric fields keep their defaults and are used only when config is null or a key is
        // null.
        this.config = config;
        this.keepAliveKey = keepAliveKey;
        this.maxRetriesKey = maxRetriesKey;
        this.retryIntervalKey = retryIntervalKey;
        this.registryLogger = registryLogger;
        this.clientLogger = clientLogger;
        this.watchdogLogger = watchdogLogger;
        this.eventLogger = eventLogger;
    }

    /**
     * Constructor for use without a config.
     */
    public InterAppComUtil(int keepAliveSeconds, int maxRetries, int retryIntervalSeconds, LogCategory registryLogger, LogCategory clientLogger,
                           LogCategory watchdogLogger, LogCategory eventLogger) {
        this.keepAliveSeconds = keepAliveSeconds;
        this.maxRetries = maxRetries;
        this.retryIntervalSeconds = retryIntervalSeconds;
        this.registryLogger = registryLogger;
        this.clientLogger = clientLogger;
        this.watchdogLogger = watchdogLogger;
        this.eventLogger = eventLogger;
    }

    /**
     * Constructor for use without a config.
     */
    public InterAppComUtil() {
        // Defaults: 60 second keep-alive, unlimited retries, 10 second retry interval, and the IAC
        // log categories.
        this(60, -1, 10, LogCategory.IAC_REGISTRY, LogCategory.IAC_CLIENT, LogCategory.IAC_PING, LogCategory.IAC_WEBSERVICE);
    }

    /**
     * clientId must not be null; an empty id returns an empty list and sets neither role. In
     * registry mode an internal client is built with the registry URL in both URL slots and
     * wrapped by RegistryServer, and only the registry endpoint is returned. The client field is
     * left as it was in that case. Otherwise the new client becomes the endpoint.
     */
    public synchronized List<ServiceEndpoint> createEndpoints(String channelName, boolean isRegistryServer, String registryUrl, String clientUrl, String clientId) {
        List<ServiceEndpoint> result = new ArrayListEx<>(1);

        if (!clientId.isEmpty()) {
            if (isRegistryServer) {
                InterAppComClient<MESSAGE_CLASS> clientForRegistry = createClient(channelName, clientId, registryUrl, registryUrl, clientLogger, watchdogLogger, eventLogger);
                registryServer = new RegistryServer<>(clientForRegistry, registryLogger, watchdogLogger, eventLogger);
                result.add(ServiceEndpoint.create(registryServer.getEndpointUri(), false, registryServer));
            } else {
                client = createClient(channelName, clientId, clientUrl, registryUrl, clientLogger, watchdogLogger, eventLogger);
                result.add(ServiceEndpoint.create(client.getEndpointUri(), false, client));
            }
        }

        return result;
    }

    public synchronized RegistryServer<MESSAGE_CLASS> getRegistryServer() {
        return registryServer;
    }

    public synchronized InterAppComClient<MESSAGE_CLASS> getClient() {
        return client;
    }

    /**
     * Returns false and does nothing when the state is unchanged. The watchdog starts only in
     * client mode. On deactivation it is stopped before deregistering, so the loop cannot register
     * the client again.
     */
    public synchronized boolean setActive(boolean active) {
        if (this.active == active) {
            return false;
        }
        this.active = active;
        if (active) {
            if (client != null) {
                startWatchdog();
            }
        } else {
            stopWatchdog();
            if (client != null) {
                client.deregisterClient();
            }
            if (registryServer != null) {
                registryServer.disconnectAllClients();
            }
        }

        return true;
    }

    /**
     * Disconnects first in both modes. deactivateOnly routes through setActive(false), which
     * deregisters and disconnects clients only if the node was active. The quick path stops the
     * watchdog, drops the registry's client list and only logs.
     */
    public synchronized void shutdown(boolean deactivateOnly) {
        disconnect();
        if (deactivateOnly) {
            setActive(false);
        } else {
            stopWatchdog();
            if (client != null) {
                Logger2.log(client.getLogger(), LogType.INFO, "InterAppCom: Quick shutdown of client \"" + client.getClientId() + "\" for channel \"" + client.getChannelName()
                                                              + "\"");
            }
            if (registryServer != null) {
                registryServer.clearClients();
                Logger2.log(registryServer.getLogger(), LogType.INFO, "InterAppCom: Quick shutdown of registry server \"" + registryServer.getRegistryId() + "\" for channel \""
                                                                      + registryServer.getChannelName() + "\"");
            }
        }
        // Both roles are cleared either way, so createEndpoints must run again before the instance
        // can send.
        client = null;
        registryServer = null;
    }

    /**
     * With neither role set the listener is silently dropped, so this must follow createEndpoints.
     */
    public synchronized void addHandler(MessageListener listener) {
        if (registryServer != null) {
            registryServer.addListener(listener);
        } else if (client != null) {
            client.addListener(listener);
        }
    }

    public synchronized void removeHandler(MessageListener listener) {
        if (registryServer != null) {
            registryServer.removeListener(listener);
        } else if (client != null) {
            client.removeListener(listener);
        }
    }

    public synchronized void disconnect() {
        if (registryServer != null) {
            registryServer.shutdown();
        } else if (client != null) {
            client.shutdown();
        }
    }

    /**
     * Marks activity, then sends through the registry if present, else the client; with neither,
     * the result is null.
     */
    public GenericResponseDTO sendMessage(MESSAGE_CLASS messageDto, boolean runInSession) {
        updateLastActivity();
        ValueHolder<GenericResponseDTO> result = new ValueHolder<>(null);
        Runnable runnable = () -> {
            if (registryServer != null) {
                result.setValue(registryServer.sendMessage(messageDto));
            } else if (client != null) {
                result.setValue(client.sendMessage(messageDto));
            }
        };
        // With runInSession the send runs on a session thread or, outside a session, on a
        // standalone ExecutionResult. The holder is read without waiting, so only the direct path
        // reliably returns the response.
        if (runInSession) {
            Session2 session = Session2.getCurrent();
            if (session != null) {
                session.startDefaultThread(srcResult -> {
                    runnable.run();
                });
            } else {
                ExecutionResult executionResult = new ExecutionResult(null, 5, runnable);
                executionResult.start();
            }
        } else {
            runnable.run();
        }
        return result.getValue();
    }

    /**
     * @return number of retries or -1 for unlimited retries
     */
    private int getMaxRetries() {
        // When both config and key exist, the config value overrides the field, with -1 passed to
        // readInt as fallback; the watchdog reads it on every pass, so changes apply while
        // running.
        int maxRetries = this.maxRetries;
        if (config != null && maxRetriesKey != null) {
            maxRetries = config.readInt(maxRetriesKey, -1);
        }
        return maxRetries;
    }

    /**
     * @return millis
     */
    private int getRetryIntervalMillis() {
        int retryIntervalSeconds = this.retryIntervalSeconds;
        if (config != null && retryIntervalKey != null) {
            retryIntervalSeconds = config.readInt(retryIntervalKey, 10);
        }
        // Seconds to millis, e.g. 10 becomes 10000; the product is an int, so values must stay
        // below 2147483 seconds.
        return retryIntervalSeconds * 1000;
    }

    /**
     * @return millis
     */
    private int getKeepAliveMillis() {
        int keepAliveSeconds = this.keepAliveSeconds;
        if (config != null && keepAliveKey != null) {
            keepAliveSeconds = config.readInt(keepAliveKey, 60);
        }
        return keepAliveSeconds * 1000;
    }

    /**
     * WICHTIG: darf erst gestartet werden, wenn die {@link #client} gesetzt ist!
     */
    protected synchronized void startWatchdog() {
        // Creates a thread only when none exists or the previous one stopped, so repeated
        // activation does not stack watchdogs. client must be set because its channel name names
        // the thread.
        if (watchdog == null || !watchdog.isRunning()) {
            // The task needs its own ExecutionResult to detect replacement, but that object exists
            // only after construction, so it is passed in through this holder.
            ValueHolder<ExecutionResult> self = new ValueHolder<>(null);
            watchdog = new ExecutionResult("IAC watchdog thread for channel " + client.getChannelName(), 5, new Runnable() {
                @Override
                public void run() {
                    // lastRetry starts at 0, so the first registration attempt happens on the
                    // first pass.
                    long lastRetry = 0;
                    long lastKeepAlive = System.currentTimeMillis();
                    int retryCount = 0;
                    boolean relevantLog = true;
                    int maxRetries = getMaxRetries();
                    while (true) {
                        // stopWatchdog nulls the field and a restart assigns a new one; either
                        // makes this loop end.
                        if (watchdog != self.getValue() || !self.getValue().isRunning()) {
                            // stop watchdog requested
                            break;
                        }
                        InterAppComClient<MESSAGE_CLASS> c = client;
                        if (c == null || maxRetries >= 0 && retryCount >= maxRetries) {
                            // client null or retry max reached
                            break;
                        }
                        // Intervals and the retry limit are re-read each pass, so config edits
                        // take effect without a restart.
                        int retryIntervalMillis = getRetryIntervalMillis();
                        maxRetries = getMaxRetries();
                        int keepAliveMillis = getKeepAliveMillis();
                        long now = System.currentTimeMillis();
                        if (!c.isRegistered() && now - lastRetry >= retryIntervalMillis) {
                            lastRetry = now;
                            if (c.registerClient(relevantLog)) {
                                retryCount = 0;
                                relevantLog = true;
                                lastKeepAlive = now;
                            } else {
                                // Example with maxRetries 3 and a 10 s interval: failures at 0 s,
                                // 10 s and 20 s raise retryCount to 3, the give-up error is
                                // logged, and the top check ends the loop.
                                if (maxRetries > 0) { // no need for counting when maxRetries == 0, because it will stop after first try.
                                    ++retryCount;
                                }
                                if (maxRetries >= 0 && retryCount >= maxRetries) {
                                    // no more retries
                                    Logger2.log(clientLogger, LogType.ERROR, "InterAppCom: Could not connect to registry server at " + c.getRegistryURL() + " for channel \""
                                                                             + c.getChannelName() + "\". Giving up after " + maxRetries + " attempts.");
                                } else {
                                    // Only the first failure of a streak logs at ERROR; later ones
                                    // log at DEBUG until a successful registration sets
                                    // relevantLog back to true.
                                    Logger2.log(clientLogger, relevantLog ? LogType.ERROR : LogType.DEBUG, "InterAppCom: Could not connect to registry server at " + c.getRegistryURL()
                                                                                                           + " for channel \"" + c.getChannelName() + "\". Trying to reconnect again in " + retryIntervalMillis / 1000
                                                                                                           + " seconds (" + (maxRetries > 0 ? String.valueOf(maxRetries - retryCount) : "unlimited") + " attempts remaining)...");
                                }
                                relevantLog = false;
                            }
                        } else if (c.isRegistered() && now - lastKeepAlive >= keepAliveMillis) {
                            lastKeepAlive = now;
                            if (!c.ping(true)) {
                                lastRetry = now;
                            }
                        }
                        // The sleep never exceeds the shorter interval. Example: retry 10000,
                        // keep-alive 60000, last ping 20000 ms ago, last retry long past:
                        // nextRetry becomes MAX, nextAliveTest is 40000, so the sleep is
                        // min(10000, 40000) = 10000.
                        long nextRetry = retryIntervalMillis - (now - lastRetry);
                        if (nextRetry <= 0) {
                            nextRetry = Long.MAX_VALUE;
                        }
                        long nextAliveTest = keepAliveMillis - (now - lastKeepAlive);
                        if (nextAliveTest <= 0) {
                            nextAliveTest = Long.MAX_VALUE;
                        }
                        // A true result from the sleep helper ends the loop, and so does the 10 ms
                        // pause below.
                        if (CharsetCodec.sleep(Math.min(Math.min(retryIntervalMillis, keepAliveMillis), Math.min(nextRetry, nextAliveTest)))) {
                            break;
                        }
                        // short pause between two iterations
                        if (CharsetCodec.sleep(10L)) {
                            break;
                        }
                    }
                    // Cleared so startWatchdog can create a new one, unless a newer one already took its place.
                    WATCHDOG_UPDATER.compareAndSet(InterAppComUtil.this, self.getValue(), null);
                }
            });
            // Set before start so the loop's first check sees its own handle.
            self.setValue(watchdog);
            watchdog.start();
        }
    }

    /**
     * Cancels and forgets the thread; the loop notices the change at its next check and then
     * exits.
     */
    protected synchronized void stopWatchdog() {
        if (watchdog != null) {
            watchdog.cancel();
            watchdog = null;
        }
    }

    protected abstract MESSAGE_CLASS createMessage(int messageCode, String message, String messageClassName, String senderId, String receiverId);

    @Override
    public String getClusterId() {
        // Registry id first, then client id, else null; receiveEvent compares incoming targets
        // with this value.
        if (registryServer != null) {
            return registryServer.getRegistryId();
        } else if (client != null) {
            return client.getClientId();
        } else {
            return null;
        }
    }

    @Override
    public Object serialize(ClusterEventInterface event) {
        return genson.serialize(event);
    }

    @Override
    public ClusterEventInterface deserialize3(Class<? extends ClusterEventInterface> messageClass, Object message) {
        // The message is converted with toString and parsed as JSON into the given class.
        return genson.deserialize(message.toString(), messageClass);
    }

    @Override
    public GenericResponseDTO sendEvent(ClusterEventInterface event, String receiverSoftwareId, String receiverSessionId, boolean waitForResult) {
        // Sends code 100 with the event's JSON and class name. waitForResult true sends on the
        // caller's thread and returns the response; false moves the send onto another thread.
        return sendMessage(createMessage(100, serialize(event).toString(), event.getClass().getName(), receiverSoftwareId, receiverSessionId), !waitForResult);
    }

    public ClusterEventInterface receiveEvent(MESSAGE_CLASS messageDto) {
        updateLastActivity();
        // Any code other than 100 returns null without logging.
        if (messageDto.getMessageCode() != 100) {
            return null;
        }
        String targetClusterId = messageDto.getReceiverClusterId();
        // An empty target is accepted by every node; otherwise only the node whose cluster id
        // equals it processes the message.
        if (!StringUtil.allNonEmpty(targetClusterId) || Utils.equalsNullSafe(targetClusterId, getClusterId())) {
            String message = messageDto.getMessage();
            String messageClassName = messageDto.getMessageClassName();
            if (!StringUtil.allNonEmpty(messageClassName)) {
                Logger2.log(clientLogger, LogType.ERROR, "InterAppCom: Empty message class for an " + ClusterEventInterface.class.getSimpleName() + " message (must be a subclass of "
                                                         + ClusterEventInterface.class.getName() + ")");
            } else {
                try {
                    if (!ReflectionUtils.isClassPresent(messageClassName)) {
                        Logger2.log(clientLogger, LogType.ERROR, "InterAppCom: Class not found for '" + messageClassName + "'");
                    } else {
                        // The class is checked as a ClusterEventInterface subtype before any
                        // instance is created, so other named classes are never instantiated.
                        Object messageClassInstance = isClusterEventClass(messageClassName) ? ReflectionUtils.createInstanceByName(messageClassName) : null;
                        if (!(messageClassInstance instanceof ClusterEventInterface)) {
                            Logger2.log(clientLogger, LogType.ERROR, "InterAppCom: Invalid message class for an " + ClusterEventInterface.class.getSimpleName() + " message (must be a subclass of "
                                                                     + ClusterEventInterface.class.getName() + "): " + messageClassName);
                        } else {
                            // The created instance only serves to call deserialize; the returned
                            // event is the one delivered, and a null result is dropped.
                            ClusterEventInterface event = ((ClusterEventInterface)messageClassInstance).deserialize(this, message);
                            if (event != null) {
                                // Marks the event as remote and records the sender before the
                                // subclass delivers it to sessions matching the receiver session
                                // id.
                                event.setFiredInOtherCluster(true);
                                event.setSenderId(messageDto.getSenderClusterId());
                                fireEvent(event, messageDto.getReceiverSessionId());
                                return event;
                            }
                        }
                    }
                } catch (ReflectionException e) {
                    Logger2.logException(clientLogger, LogType.ERROR, e);
                }
            }
        }
        return null;
    }

    private static boolean isClusterEventClass(String className) {
        // Tries the thread's context loader, then this class's loader. initialize false loads the
        // class without running its static initializers, and a failure in one loader falls through
        // to the next.
        ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
        ClassLoader[] loaders = { contextLoader, InterAppComUtil.class.getClassLoader() };
        for (ClassLoader loader : loaders) {
            try {
                Class<?> clazz = Class.forName(className, false, loader);
                return ClusterEventInterface.class.isAssignableFrom(clazz);
            } catch (ClassNotFoundException | LinkageError e) {
                // try the next class loader
            }
        }
        return false;
    }

    protected abstract InterAppComClient<MESSAGE_CLASS> createClient(String channelName, String myHostName, String fatClientUrl, String webServerUrl,
                                                                     LogCategory registryLogger, LogCategory webserviceLogger, LogCategory eventLogger);

    protected abstract void fireEvent(ClusterEventInterface event, String sessionId);


    /* ============================================================
       !!!   Activity methods
       ============================================================ */

    public boolean isIdleLongerThan(int idleMillis) {
        // Example: with idleMillis 5000 and the last activity 6000 ms ago, the result is true; at
        // exactly 5000 ms it is false.
        return lastActivityMillis < System.currentTimeMillis() - idleMillis;
    }

    public void updateLastActivity() {
        lastActivityMillis = System.currentTimeMillis();
    }
}
