/*
 * Runs the registry for one inter-app channel. It exposes POST handlers for register, deregister,
 * message relay and ping, and keeps a map from client ID to client URL. Every read or write of
 * that map locks on the map itself. Messages are delivered to the channel's own local client
 * directly and to remote clients through a cached thread pool that is created on first use. A
 * failed remote delivery removes that client from the map. Calling shutdown stops the pool, but a
 * later sendMessage creates a new one.
 */
package de.cyvelix.framework.modules.interappcom;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.interappcom.transferobjects.DeregisterClientDTO;
import de.cyvelix.framework.modules.interappcom.transferobjects.GenericResponseDTO;
import de.cyvelix.framework.modules.interappcom.transferobjects.InterAppComMessageDTO;
import de.cyvelix.framework.modules.interappcom.transferobjects.PingDTO;
import de.cyvelix.framework.modules.interappcom.transferobjects.RegisterClientDTO;
import de.cyvelix.framework.modules.webservice.restful.annotations.Consumes;
import de.cyvelix.framework.modules.webservice.restful.annotations.Path;
import de.cyvelix.framework.modules.webservice.restful.annotations.Produces;
import de.cyvelix.framework.modules.webservice.restful.annotations.methods.POST;
import de.cyvelix.util.Utils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Registry server for one channel
 */
public class RegistryServer<MESSAGE_CLASS extends InterAppComMessageDTO> extends InterAppComEndpoint {

    /**
     * Map clientIds to clientUrls
     */
    private Map<String, String> clientUrls;

    /**
     * The local client of this channel. Its client ID serves as the registry ID, and its registry
     * URL is where this server is reached.
     */
    private InterAppComClient channel;

    /**
     * Thread pool for short time jobs
     */
    private ExecutorService executor;


    /**
     * Create the registry server located at the InterAppComClient channel URL.
     */
    public RegistryServer(InterAppComClient<MESSAGE_CLASS> channel, LogCategory appLogger, LogCategory webLogger, LogCategory pingLogger) {
        // For a channel named "chat", the endpoint path becomes "/chatRegistry".
        super("/" + channel.getChannelName() + "Registry", appLogger, webLogger, pingLogger);
        // Insertion order makes broadcasts and disconnects visit clients in the order they
        // registered. LinkedHashMap is not synchronized on its own, so every access below locks on
        // this map.
        clientUrls = new LinkedHashMap<>();
        this.channel = channel;

        Logger2.log(getLogger(), LogType.INFO, "InterAppCom: Registry server \"" + getRegistryId() + "\" created for channel \"" + getChannelName() +
                "\" at URL: " + channel.getRegistryURL());
    }


    /**
     * Get one channel name for all servers on one channel
     */
    public String getChannelName() {
        return channel.getChannelName();
    }


    /**
     * Get the ID of the registry server
     */
    public String getRegistryId() {
        return channel.getClientId();
    }


    /**
     * Get the channel URL
     *
     * @return channel URL (this is the endpoint of the registry server)
     */
    public String getChannelUrl() {
        return channel.getRegistryURL();
    }


    /**
     * Get all currently registered clients of the registry
     * This does not include the registry server itself.
     *
     * @return map of client IDs to client urls
     */
    public Map<String, String> getRegisteredClients() {
        // Returns a read-only view, not a snapshot. It reflects later registrations and removals,
        // and callers cannot modify it through it.
        return Collections.unmodifiableMap(clientUrls);
    }


    /**
     * Clears all registered clients
     */
    public void clearClients() {
        // Uses the same monitor as all request handlers, so clearing never overlaps a register,
        // deregister or ping.
        synchronized (clientUrls) {
            clientUrls.clear();
        }
    }


    /**
     * Add a listener for this channel
     *
     * @param listener
     */
    public void addListener(MessageListener listener) {
        channel.addListener(listener);
    }


    /**
     * Remove a listener for this channel
     *
     * @param listener
     */
    public void removeListener(MessageListener listener) {
        channel.removeListener(listener);
    }


    /**
     * Shut down the thread pool and the channel
     */
    public void shutdown() {
        // Shares its lock with the lazy pool creation in sendMessage. Setting the field to null
        // makes the next sendMessage build a fresh pool. Tasks already submitted still run after
        // shutdown().
        synchronized (this) {
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
        }
        // Called outside the lock, so stopping the channel does not block a concurrent sendMessage
        // on this monitor.
        channel.shutdown();
    }


    /**
     * Returns the client path of the channel
     *
     * @return client path
     */
    protected String getClientPath() {
        // For channel "chat" this gives "/chatClient". It is combined with "/disconnect" or
        // "/receiveMessage" to address a client.
        return "/" + getChannelName() + "Client";
    }


    /**
     * Disconnect all registered clients
     *
     * @return true if all clients could be disconnected.
     */
    public boolean disconnectAllClients() {
        // The lock is held for the whole loop, including every remote call. Register, deregister
        // and ping therefore wait until all disconnect calls have returned.
        synchronized (clientUrls) {
            if (clientUrls.isEmpty()) {
                Logger2.log(getLogger(), LogType.DEBUG, "InterAppCom: No registered clients to disconnect for channel \"" + getChannelName() + "\"");
                return true;
            } else {
                Logger2.log(getLogger(), LogType.DEBUG, "InterAppCom: Disconnecting all clients for channel \"" + getChannelName() + "\"");
            }

            boolean success = true;
            // Copies the map before clearing it. clearClients takes the same monitor again, which
            // works because Java monitors are reentrant. Clients are removed even when their
            // disconnect call fails; a failure only changes the return value.
            Map<String, String> registeredClients = new LinkedHashMap<>(clientUrls);
            clearClients();
            for (Map.Entry<String, String> entry : registeredClients.entrySet()) {
                DeregisterClientDTO dtoToSend = new DeregisterClientDTO(entry.getKey());
                // With channel "chat", this sends a DeregisterClientDTO to the client's own URL
                // under "/chatClient/disconnect".
                GenericResponseDTO response = callRegistry(entry.getValue(), getClientPath() + "/disconnect", dtoToSend);
                if (!response.isSuccess()) {
                    success = false;
                    Logger2.log(getLogger(), LogType.ERROR, "InterAppCom: Client \"" + entry.getKey() + "\" could not be disconnected for channel \"" + getChannelName() +
                            "\": " + InterAppComUtil.truncateMessage(response.getResponseMessage()));
                }
            }
            if (success) {
                Logger2.log(getLogger(), LogType.INFO, "InterAppCom: All clients disconnected successfully for channel \"" + getChannelName() + "\"");
            }
            return success;
        }
    }


    /**
     * Add / register a client for the registry
     *
     * @param dtoToReceive from client
     * @return success or error
     */
    @POST
    @Path("registerClient")
    @Consumes("application/json")
    @Produces("application/json")
    public GenericResponseDTO registerClient(RegisterClientDTO dtoToReceive) {
        // Rejects a client that uses the registry's own ID, with code 1100. sendMessage routes
        // that ID to the local channel, so such a client could never be reached.
        if (dtoToReceive.getClientId().equals(getRegistryId())) {
            return new GenericResponseDTO(false, 1100, "Client \"" + dtoToReceive.getClientId()
                                                       + "\" has the same ID as the registry server"
                                                       + " for channel \""
                                                       + getChannelName() + "\".");
        }
        String oldClientUrl;
        synchronized (clientUrls) {
            // putIfAbsent keeps the first URL for an ID and returns the previous value, or null
            // when the ID is new.
            oldClientUrl = clientUrls.putIfAbsent(dtoToReceive.getClientId(), dtoToReceive.getClientURL());
        }
        // Three outcomes. A new ID succeeds. The same ID with the same URL succeeds again, so
        // re-registering is harmless. The same ID with a different URL fails with 1100 and keeps
        // the old URL.
        if (oldClientUrl == null) {
            Logger2.log(getLogger(), LogType.INFO, "InterAppCom: Client \"" + dtoToReceive.getClientId() + "\" for channel \"" + getChannelName() +
                    "\" registered with URL: " + dtoToReceive.getClientURL());
            return new GenericResponseDTO(true);
        } else if (oldClientUrl.equals(dtoToReceive.getClientURL())) {
            Logger2.log(getLogger(), LogType.DEBUG, "InterAppCom: Client \"" + dtoToReceive.getClientId() + "\" for channel \"" + getChannelName() +
                    "\" registered again with identical URL: " + dtoToReceive.getClientURL());
            return new GenericResponseDTO(true);
        } else {
            return new GenericResponseDTO(false, 1100, "Client \"" + dtoToReceive.getClientId()
                                                       + "\" was already registered for channel \"" + getChannelName() + "\".");
        }
    }


    /**
     * Remove / deregister a client from the registry
     *
     * @param dtoToReceive DTO with clientId
     * @return success or error
     */
    @POST
    @Path("deregisterClient")
    @Consumes("application/json")
    @Produces("application/json")
    public GenericResponseDTO deregisterClient(DeregisterClientDTO dtoToReceive) {
        boolean deregistered;
        synchronized (clientUrls) {
            // remove returns null for an unknown ID, so removing twice makes the second call fail
            // with 1200.
            deregistered = clientUrls.remove(dtoToReceive.getClientId()) != null;
        }
        if (deregistered) {
            Logger2.log(getLogger(), LogType.INFO, "InterAppCom: Client \"" + dtoToReceive.getClientId() + "\" deregistered for channel \"" + getChannelName() + "\"");
            return new GenericResponseDTO(true);
        } else {
            return new GenericResponseDTO(false, 1200, "Client \"" + dtoToReceive.getClientId()
                                                       + "\" was already deregistered for channel \"" + getChannelName()
                                                       + "\".");
        }
    }


    /**
     * Send a message to all clients except the sender, or to a single receiver client
     *
     * @param dtoToReceive message to forward to the clients
     * @return success or error
     */
    @POST
    @Path("sendMessage")
    @Consumes("application/json")
    @Produces("application/json")
    public GenericResponseDTO sendMessage(final MESSAGE_CLASS dtoToReceive) {
        // The incoming DTO is changed in place (the sender ID may be filled in) and then shared by
        // every delivery task.
        Logger2.log(getLogger(), LogType.DEBUG, "InterAppCom: Sending message to clients for channel \"" + getChannelName() + "\" started: " + InterAppComUtil.toLogString(dtoToReceive));
        // A message without a sender counts as sent by the registry itself. The registry's local
        // client then skips its own broadcast, and no remote client is excluded.
        if (dtoToReceive.getSenderClusterId() == null) {
            dtoToReceive.setSenderClusterId(getRegistryId());
        }
        final ExecutorService threads;
        synchronized (this) {
            // The pool is created lazily under the same lock that shutdown() uses. The local
            // variable keeps one pool reference for the rest of this call.
            if (executor == null) {
                executor = Executors.newCachedThreadPool();
            }
            threads = executor;
        }
        try {
            String receiverId = dtoToReceive.getReceiverClusterId();
            // A null or empty receiver ID means broadcast. Any other value is a single-receiver
            // delivery.
            if (receiverId == null || receiverId.isEmpty()) {
                Map<String, String> registeredClients;
                synchronized (clientUrls) {
                    // A snapshot lets tasks submitted in the loop remove failing clients without
                    // disturbing iteration. It also keeps the map lock from being held while
                    // submitting.
                    registeredClients = new LinkedHashMap<>(clientUrls);
                }
                // Local delivery runs synchronously on the request thread and happens before any
                // remote task is submitted.
                if (!dtoToReceive.getSenderClusterId().equals(channel.getClientId())) {
                    channel.receiveMessage(dtoToReceive);
                }
                for (Map.Entry<String, String> entry : registeredClients.entrySet()) {
                    final String receiver = entry.getKey();
                    // For example, with clients A, B and C and sender B, the local channel, A and
                    // C receive the message; B does not.
                    if (!receiver.equals(dtoToReceive.getSenderClusterId())) {
                        // Each remote delivery runs asynchronously. The success returned below
                        // means only that the tasks were queued, not that they were delivered.
                        threads.execute(() -> {
                            GenericResponseDTO response = callRegistry(entry.getValue(), getClientPath() + "/receiveMessage", dtoToReceive);
                            if (!response.isSuccess()) {
                                synchronized (clientUrls) {
                                    // Uses the receiver captured for this task, so a failure
                                    // removes only that client.
                                    clientUrls.remove(receiver); // if the receiver URL does not work, deregister this receiver
                                }
                                Logger2.log(getLogger(), LogType.ERROR, "InterAppCom: Client \"" + receiver + "\" deregistered for channel \"" + getChannelName() +
                                        "\" because of error: " + InterAppComUtil.truncateMessage(response.getResponseMessage()));
                            }
                        });
                    }
                }
            } else if (receiverId.equals(dtoToReceive.getSenderClusterId())) {
                String msg = "Sender ID and receiver ID are identical: " + receiverId;
                Logger2.log(getLogger(), LogType.ERROR, "InterAppCom: " + msg);
                return new GenericResponseDTO(false, 1310, msg);
            } else if (receiverId.equals(channel.getClientId())) {
                //LOCAL CALL
                channel.receiveMessage(dtoToReceive);
            } else {
                // Single-receiver delivery: the receiver's URL is looked up under the lock, and
                // the call itself runs on the pool.
                final String receiverUrl;
                synchronized (clientUrls) {
                    receiverUrl = clientUrls.get(receiverId);
                }
                // An ID that is not registered, or was removed after a failed delivery, fails
                // right away with 1300 and nothing is queued.
                if (receiverUrl == null) {
                    String msg = "Client receiver ID \"" + receiverId + "\" not found for channel \"" + getChannelName() + "\".";
                    Logger2.log(getLogger(), LogType.ERROR, "InterAppCom: " + msg);
                    return new GenericResponseDTO(false, 1300, msg);
                }
                threads.execute(() -> {
                    GenericResponseDTO response = callRegistry(receiverUrl, getClientPath() + "/receiveMessage", dtoToReceive);
                    if (!response.isSuccess()) {
                        synchronized (clientUrls) {
                            // After a failed call the receiver is removed. A later message to the
                            // same ID then fails with 1300 until the client registers again.
                            clientUrls.remove(receiverId); // if the receiver URL does not work, deregister this receiver
                        }
                        Logger2.log(getLogger(), LogType.ERROR, "InterAppCom: Client \"" + receiverId + "\" deregistered for channel \"" + getChannelName() +
                                "\" because of error: " + InterAppComUtil.truncateMessage(response.getResponseMessage()));
                    }
                });
            }
            Logger2.log(getLogger(), LogType.DEBUG, "InterAppCom: Message sent to clients for channel \"" + getChannelName() + "\": " +
                    InterAppComUtil.toLogString(dtoToReceive));
            // Reached for broadcast, local and single-receiver paths alike. Remote outcomes arrive
            // later and show up only as removals and error logs.
            return new GenericResponseDTO(true);
        } catch (RejectedExecutionException e) {
            // The pool rejects tasks once it has been shut down, for example when shutdown() runs
            // between getting the pool and execute(). That case is not logged, but 1400 is still
            // returned. In a broadcast, local delivery and earlier tasks may already have
            // happened.
            if (!threads.isShutdown()) {
                Logger2.logException(getLogger(), LogType.ERROR, e);
            }
            return new GenericResponseDTO(false, 1400, InterAppComUtil.truncateMessage(e.getMessage()));
        }
    }


    /**
     * Ping from a client to check that it is registered at the registry server.
     *
     * @param dtoToReceive DTO with clientId
     * @return success or error
     */
    @POST
    @Path("ping")
    @Consumes("application/json")
    @Produces("application/json")
    public GenericResponseDTO ping(PingDTO dtoToReceive) {
        // The registry's own client is recognised only when both its ID and the channel URL match.
        // It succeeds without looking in the map.
        if (dtoToReceive.getClientId().equals(getRegistryId())
                && dtoToReceive.getClientURL().equals(getChannelUrl())) { // Registry ping
            return new GenericResponseDTO(true);
        } else {
            synchronized (clientUrls) {
                String oldClientUrl = clientUrls.get(dtoToReceive.getClientId());
                // Succeeds only if the URL stored for this ID matches the URL sent. An unknown ID
                // or a changed URL fails with 1500, which tells the client it has to register
                // again.
                if (Utils.equalsNullSafe(oldClientUrl, dtoToReceive.getClientURL())) {
                    // Ping results go to the separate ping logger, so frequent pings stay out of
                    // the application log.
                    Logger2.log(getPingLogger(), LogType.DEBUG, "InterAppCom: Ping OK from client \"" + dtoToReceive.getClientId() + "\" " +
                            "with URL \"" + dtoToReceive.getClientURL() + "\" for channel \"" + getChannelName() + "\"");
                    return new GenericResponseDTO(true);
                } else {
                    Logger2.log(getPingLogger(), LogType.ERROR, "InterAppCom: Ping from not registered client \"" + dtoToReceive.getClientId() + "\" " +
                            "with URL \"" + dtoToReceive.getClientURL() + "\" for channel \"" + getChannelName() + "\"");
                    return new GenericResponseDTO(false, 1500,
                            "Client \"" + dtoToReceive.getClientId() + "\" with URL \"" + dtoToReceive.getClientURL() + "\" " +
                                    "is not registered for channel \"" + getChannelName() + "\".");
                }
            }
        }
    }

}
