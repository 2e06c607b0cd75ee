package de.cyvelix.framework.modules.interappcom;

import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.interappcom.transferobjects.DeregisterClientDTO;
import de.cyvelix.framework.modules.interappcom.transferobjects.GenericResponseDTO;
import de.cyvelix.framework.modules.interappcom.transferobjects.InterAppComMessageDTO;
import de.cyvelix.framework.modules.interappcom.transferobjects.PingDTO;
import de.cyvelix.framework.modules.interappcom.transferobjects.RegisterClientDTO;
import de.cyvelix.framework.modules.webservice.restful.RESTfulErrorCode;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.framework.modules.webservice.restful.RESTfulResponse;
import de.cyvelix.framework.modules.webservice.restful.WSErrorResponse;
import de.cyvelix.framework.modules.webservice.restful.annotations.Consumes;
import de.cyvelix.framework.modules.webservice.restful.annotations.Path;
import de.cyvelix.framework.modules.webservice.restful.annotations.Produces;
import de.cyvelix.framework.modules.webservice.restful.annotations.methods.POST;
import de.cyvelix.util.Utils;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.j2ee.WebTextUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Basis für die anwendungsübergreifende Kommunikation mittels InterAppCom.<br>
 * <br>
 * Ein Client bildet jeweils ein dauerhaftes Ende eines Channels, was bedeutet, dass der Client erst registriert werden muss,
 * damit der Server / die Registry ihm Nachrichten senden kann. Um dem Server / der Registry mitzuteilen, dass der Client noch aktiv
 * ist, wird ein Ping an den Server geschickt, siehe {@link #ping(boolean)}.<br>
 * <br>
 * Mögliche check-Codes:<br>
 * 100: HTTP-Fehler beim Aufruf<br>
 * 200: Fehler bei der Ausführung<br>
 * 2100: falsche Client-ID beim Disconnect<br>
 *
 * @see InterAppComMessageDTO
 * @see RegisterClientDTO
 * @see DeregisterClientDTO
 * @see PingDTO
 * @see GenericResponseDTO
 *
 * @param <MESSAGE_CLASS> von {@link InterAppComMessageDTO}
 */
public abstract class InterAppComClient<MESSAGE_CLASS extends InterAppComMessageDTO> extends InterAppComEndpoint {

    /**
     * Held already converted to a safe URL path, so the registry path and the endpoint path are
     * built from the same string.
     */
    private String channelName;
    private String clientId;
    private String clientURL;
    private String registryURL;
    /**
     * Plain field with no synchronization; it is changed by ping, register, deregister and the
     * disconnect callback, which may run on different threads.
     */
    private boolean registered;
    /**
     * Set to false after a failed registration so that later failures in a row log only at DEBUG;
     * a success or a deregistration sets it back to true.
     */
    private boolean registrationErrorLoggable = true;
    /**
     * Guarded by its own monitor; the executor, by contrast, is guarded by this.
     */
    private List<MessageListener> listeners = new ArrayListEx<>();
    private ExecutorService executor;

    public InterAppComClient(final String channelName, final String clientId, final String clientURL, final String registryURL,
                             final LogCategory logger, final LogCategory pingLogger, final LogCategory endpointLogger) {
        // Endpoint path example: channel "Foo" becomes "/FooClient", and the registry side becomes
        // "/FooRegistry".
        super("/" + WebTextUtils.toSafeUrlPath(channelName) + "Client", logger, pingLogger, endpointLogger);
        this.channelName = WebTextUtils.toSafeUrlPath(channelName);
        this.clientId = clientId;
        this.clientURL = clientURL;
        this.registryURL = registryURL;
    }

    /**
     * Der Name des Channels.
     *
     * @return
     */
    public String getChannelName() {
        return channelName;
    }


    /**
     * Die ID dieses Clients (=Sender).
     *
     * @return
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * Die URL auf dem Client-Server für InterAppCom.
     *
     * @return
     */
    public String getClientURL() {
        return clientURL;
    }

    /**
     * Die URL der Registry.
     *
     * @return
     */
    public String getRegistryURL() {
        return registryURL;
    }

    /**
     * Der Service / Pfad der Registry inklusive dem Channel-Namen.
     *
     * @return
     */
    protected String getRegistryPath() {
        return "/" + getChannelName() + "Registry";
    }

    /**
     * Fügt einen Listener hinzu, um beim Empfang einer Nachricht (synchron) zu reagieren.<br>
     * Ist der gleiche Listener bereits enthalten, so wird die neue Referenz ignoriert.
     *
     * @param messageListener
     */
    public void addListener(MessageListener messageListener) {
        // The contains check keeps a listener from being added twice, so a message is never
        // delivered to it twice.
        synchronized (listeners) {
            if (!listeners.contains(messageListener)) {
                listeners.add(messageListener);
            }
        }
    }

    /**
     * Entfernt die übergebene Listener-Instanz.
     *
     * @param messageListener
     */
    public void removeListener(MessageListener messageListener) {
        synchronized (listeners) {
            listeners.remove(messageListener);
        }
    }

    public void shutdown() {
        // Listeners are cleared first, so tasks still queued in the executor find no one to
        // dispatch to.
        synchronized (listeners) {
            listeners.clear();
        }
        // The executor is set to null, so a later receiveMessage creates a new one; shutdown does
        // not finally stop message reception.
        synchronized (this) {
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
        }
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * Meldet diesen Client am {@link #getRegistryURL()} für den Channel {@link #getChannelName()} an.
     * <p>
     * Für die Anmeldung werden {@link #getClientId()} und {@link #getClientURL()} übertragen.<br>
     * <br>
     * Mögliche check/error-Codes:<br>
     * 100: HTTP-Fehler beim Aufruf<br>
     * 200: Fehler bei der Ausführung<br>
     *
     * @param logErrors == true, dann wird eine Fehlermeldung als ERROR geloggt (nur beim ersten Fehlschlag in Folge).<br>
     *                  == false, dann wird die Fehlermeldung als DEBUG geloggt.
     * @return true, wenn der Client erfolgreich registriert wurde<br>
     * false, wenn ein Fehler aufgetreten oder der Client schon registriert wurde.
     */
    public boolean registerClient(boolean logErrors) {
        // Returns false when already registered, so callers cannot tell that case apart from a
        // failure by the return value alone.
        if (registered) {
            // ist bereits registriert worden
            return false;
        }
        RegisterClientDTO registerClientDTO = new RegisterClientDTO(getClientId(), getClientURL());
        GenericResponseDTO response = callRegistry(getRegistryURL(), getRegistryPath() + "/registerClient", registerClientDTO);
        if (response.isSuccess()) {
            registered = true;
            registrationErrorLoggable = true;
            Logger2.log(getLogger(), LogType.INFO, "InterAppCom: This client \"" + getClientId() + "\" registered for channel \"" + getChannelName() + "\" at registry server \"" + getRegistryURL() + "\" with URL: " + getClientURL());
        } else {
            // ERROR is logged only if the caller asks for it and this is the first failure in a
            // row.
            logErrors &= registrationErrorLoggable;
            Logger2.log(getLogger(), (logErrors ? LogType.ERROR : LogType.DEBUG), "InterAppCom: This client \"" + getClientId() + "\" could not be registered for channel \"" + getChannelName() + "\" at registry server \"" + getRegistryURL() + "\": " + InterAppComUtil.truncateMessage(response.getResponseMessage()));
            registrationErrorLoggable = false;
        }
        return response.isSuccess();
    }

    /**
     * Meldet diesen Client am {@link #getRegistryURL()} für den Channel {@link #getChannelName()} ab.
     * <p>
     * Mögliche check/error-Codes:<br>
     * 100: HTTP-Fehler beim Aufruf<br>
     * 200: Fehler bei der Ausführung<br>
     *
     * @return true, wenn der Client erfolgreich abgemeldet wurde<br>
     * false, wenn ein Fehler aufgetreten oder der Client schon abgemeldet wurde.
     */
    public boolean deregisterClient() {
        if (!registered) {
            // ist bereits abgemeldet worden
            return false;
        }
        DeregisterClientDTO deregisterClientDTO = new DeregisterClientDTO(getClientId());
        GenericResponseDTO response = callRegistry(getRegistryURL(), getRegistryPath() + "/deregisterClient", deregisterClientDTO);
        // The client counts as deregistered locally even if the registry call fails.
        registered = false;
        registrationErrorLoggable = true;
        if (response.isSuccess()) {
            Logger2.log(getLogger(), LogType.INFO, "InterAppCom: This client \"" + getClientId() + "\" deregistered for channel \"" + getChannelName() + "\" from registry server \"" + getRegistryURL() + "\"");
        } else {
            Logger2.log(getLogger(), LogType.ERROR, "InterAppCom: This client \"" + getClientId() + "\" could not be deregistered for channel \"" + getChannelName() + "\" at registry server \"" + getRegistryURL() + "\": " + InterAppComUtil.truncateMessage(response.getResponseMessage()));
        }
        return response.isSuccess();
    }

    /**
     * Sendet eine Nachricht zum {@link #getRegistryURL()} für den Channel {@link #getChannelName()}.
     *
     * @param messageDTO
     * @return {@link GenericResponseDTO}
     */
    public GenericResponseDTO sendMessage(MESSAGE_CLASS messageDTO) {
        Logger2.log(getLogger(), LogType.DEBUG, "InterAppCom: Sending message from client \"" + getClientId() + "\" in channel \"" + getChannelName() + "\" to registry server \"" + getRegistryURL() + "\"");
        // The sender ID is written into the caller's DTO before sending, so the passed object is
        // changed.
        messageDTO.setSenderClusterId(getClientId());
        GenericResponseDTO response = callRegistry(getRegistryURL(), getRegistryPath() + "/sendMessage", messageDTO);
        if (response.isSuccess()) {
            Logger2.log(getLogger(), LogType.DEBUG, "InterAppCom: Message sent from this client \"" + getClientId() + "\" for channel \"" + getChannelName() + "\" to registry server \"" + getRegistryURL() + "\" successfully: " + InterAppComUtil.toLogString(messageDTO));
        } else {
            Logger2.log(getLogger(), LogType.ERROR, "InterAppCom: Error while sending message \"[" + messageDTO.getMessageCode() + "] " + messageDTO.getMessage() + "\" from this client \"" + getClientId() + "\"for channel \"" + getChannelName() + "\" to registry server \"" + getRegistryURL() + "\": " + InterAppComUtil.truncateMessage(response.getResponseMessage()));
        }
        return response;
    }

    /**
     * Erstellt einen Aufruf auf /{channelName}Registry/ping der Registry, um die Verbindung und den Server zu prüfen.<br>
     * Schlägt der Ping fehl, gilt dieser Client als abgemeldet; liefert die Registry den Response-Code 1500,
     * so wird der Client erneut registriert.
     *
     * @param logErrors true, dann wird ein eventueller Fehler mit Loglevel ERROR geloggt, ansonsten mit DEBUG.
     * @return true, wenn der Ping (bzw. die erneute Registrierung) erfolgreich war;<br>
     * false, ansonsten
     */
    public boolean ping(boolean logErrors) {
        if (!registered) {
            // ist bereits abgemeldet worden
            return false;
        }
        // nanoTime is used, so the elapsed value is in nanoseconds while it is passed to
        // formatMillis.
        long pingStart = System.nanoTime();
        PingDTO pingDTO = new PingDTO(getClientId(), getClientURL());
        GenericResponseDTO response = callRegistry(getRegistryURL(), getRegistryPath() + "/ping", pingDTO);
        if (response.isSuccess()) {
            Logger2.log(getPingLogger(), LogType.DEBUG, "InterAppCom: Ping (Response time: " + Utils.formatMillis(System.nanoTime() - pingStart) + ") OK from this client \"" + getClientId() + "\" for channel \"" + getChannelName() + "\" to registry server \"" + getRegistryURL() + "\"");
            return true;
        } else {
            Logger2.log(getPingLogger(), (logErrors ? LogType.ERROR : LogType.DEBUG), "InterAppCom: Ping error from this client \"" + getClientId() + "\" for channel \"" + getChannelName() + "\" to registry server \"" + getRegistryURL() + "\": " + InterAppComUtil.truncateMessage(response.getResponseMessage()));
            // Marked unregistered before re-registering; otherwise registerClient would return
            // false at once because of its registered check.
            registered = false;
            // Only registry response code 1500 triggers a new registration; any other failure
            // leaves the client deregistered until registerClient is called.
            if (response.getResponseCode() == 1500) {
                // bei Response-Code 1500 erneut registrieren
                return registerClient(logErrors);
            } else {
                // Client bleibt abgemeldet
                Logger2.log(getLogger(), LogType.INFO, "InterAppCom: This client \"" + getClientId() + "\" deregistered for channel \"" + getChannelName() + "\" from registry server \"" + getRegistryURL() + "\" because of error while executing ping");
                return false;
            }
        }
    }

    /**
     * Entgegennahme einer Nachricht vom Registry-Server.
     * <p>
     * Übergibt die Verarbeitung an den {@link #executor} und kehrt sofort zurück, d.h. diese Methode teilt nur mit, dass das Nachrichten-Objekt empfangen wurde.
     *
     * @param messageDTO
     * @return {@link GenericResponseDTO}
     */
    @POST
    @Path("receiveMessage")
    @Consumes("application/json")
    @Produces("application/json")
    public GenericResponseDTO receiveMessage(final MESSAGE_CLASS messageDTO) {
        // Local copy, so shutdown setting the field to null between creation and execute cannot
        // cause a NullPointerException.
        final ExecutorService executor;
        synchronized (this) {
            if (this.executor == null) {
                // A single thread keeps received messages in order, one after another.
                this.executor = Executors.newSingleThreadExecutor();
            }
            executor = this.executor;
        }
        try {
            // The HTTP caller gets success as soon as the task is queued; errors in
            // dispatchMessage reach only the log, never the sender.
            executor.execute(() -> {
                Session2 session = getSession();
                if (session == null) {
                    WSErrorResponse response = new WSErrorResponse(RESTfulErrorCode.INTERNAL_ERROR, "Session is null");
                    RESTfulResponse errorResponse = new RESTfulResponse(500, response, "application/json");
                    // This exception is thrown on the executor thread, so it never reaches the
                    // HTTP response of this request.
                    throw new RESTfulException(errorResponse);
                }
                try {
                    dispatchMessage(messageDTO);
                } finally {
                    if (session != null) {
                        releaseSession(session);
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            // A rejection after shutdown is expected and is not logged; the caller still gets code
            // 200.
            if (!executor.isShutdown()) {
                Logger2.logException(getLogger(), LogType.ERROR, e);
            }
            return new GenericResponseDTO(false, 200, InterAppComUtil.truncateMessage(e.getMessage()));
        }
        return new GenericResponseDTO(true);
    }

    /**
     * Stellt eine Session als {@link Session2} zur Verfügung.
     *
     * @return
     */
    protected abstract Session2 getSession();

    /**
     * By default every session from getSession is destroyed after one message has been dispatched.
     */
    protected void releaseSession(Session2 session2) {
        SessionManager.getInstance().destroySession(session2);
    }

    /**
     * Verteilt die empfangene Nachricht an die angemeldeten Listener.<br>
     * Hinweis: Sollte eine Exception auftauchen, so wird diese geloggt und ein {@link GenericResponseDTO} mit success = false geliefert.
     *
     * @param messageDTO
     * @return {@link GenericResponseDTO}
     */
    public GenericResponseDTO dispatchMessage(final MESSAGE_CLASS messageDTO) {
        Logger2.log(getLogger(), LogType.DEBUG, "InterAppCom: Message received for channel \"" + getChannelName() + "\" from registry server \"" + getRegistryURL() + "\": " + InterAppComUtil.toLogString(messageDTO));
        MessageListener[] listenerArray;
        synchronized (listeners) {
            // A snapshot lets listeners add or remove listeners during dispatch without a
            // ConcurrentModificationException.
            listenerArray = listeners.toArray(new MessageListener[listeners.size()]);
        }
        for (MessageListener listener : listenerArray) {
            try {
                listener.handle(messageDTO);
            } catch (Exception e) {
                Logger2.logException(getLogger(), LogType.ERROR, e);
                // The first failing listener stops the loop, so the listeners after it do not get
                // the message.
                return new GenericResponseDTO(false, 200, e.getMessage());
            }
        }
        return new GenericResponseDTO(true);
    }

    /**
     * Gehört zu /{channelName}Client/disconnect und dient der Abmeldung dieses Clients durch den Registry-Server.
     * Stimmt die übergebene Client-ID mit {@link #getClientId()} überein, so gilt dieser Client als abgemeldet.
     *
     * @param deregisterClientDTO
     * @return {@link GenericResponseDTO}
     */
    @POST
    @Path("disconnect")
    @Consumes("application/json")
    @Produces("application/json")
    public GenericResponseDTO disconnect(DeregisterClientDTO deregisterClientDTO) {
        // Throws a NullPointerException if the own client ID is null; a null ID in the DTO just
        // counts as a mismatch and gives code 2100.
        if (getClientId().equals(deregisterClientDTO.getClientId())) {
            registered = false;
            Logger2.log(getLogger(), LogType.INFO, "InterAppCom: This client \"" + deregisterClientDTO.getClientId() + "\" disconnected and therefore also deregistered for channel \"" + getChannelName() + "\"");
            return new GenericResponseDTO(true);
        } else {
            return new GenericResponseDTO(false, 2100, "Client \"" + deregisterClientDTO.getClientId() + "\" was disconnected for channel \"" + getChannelName() + "\" because the disconnect client ID was wrong: " + deregisterClientDTO.getClientId());
        }
    }

}
