package de.cyvelix.framework.modules.interappcom.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

/**
 * Generische Transfer Klasse als Container für verschiedene Arten von Nachrichten.
 * Dieses Objekt wird mit einer groben Einteilung versendet (messageCode). Das eigentliche Nachrichtenobjekt
 * ist als String typisiert.
 */
public class InterAppComMessageDTO implements RESTfulTransferObjectInterface {

    // CLUSTER EVENTS
    /**
     * Es handelt sich bei der Notification um ein ClusterEvent
     */
    public static final int MESSAGE_CODE_CLUSTER_EVENT = 100;


    /**
     * Not set by any constructor; only the setter fills in the sender.
     */
    private String senderClusterId;
    private String receiverClusterId;
    private String receiverSessionId;
    /**
     * Coarse message category, for example MESSAGE_CODE_CLUSTER_EVENT (100) for cluster events.
     */
    private int messageCode;
    /**
     * Payload kept as text; messageClassName names the type it is rebuilt into.
     */
    private String message;
    private String messageClassName;

    /**
     * No-argument constructor; every field stays null or 0 until set.
     */
    public InterAppComMessageDTO() {
    }

    /**
     * Konstruktor für String-Nachrichten. Es wird kein Empfänger belegt; als Klassenname wird der von {@link String} verwendet.
     *
     * @param messageCode ein Code, der zur groben Einteilung der Nachrichten-Art dient
     * @param message     die Nachricht selbst
     */
    public InterAppComMessageDTO(int messageCode, String message) {
        // Leaves receiver cluster and session null and uses java.lang.String as the class name.
        this(messageCode, message, String.class.getName(), null, null);
    }

    /**
     * Konstruktor für messageCodes, bei denen die message nicht als String sondern typisiert behandelt wird.
     *
     * @param messageCode      ein Code, der zur groben Einteilung der Nachrichten-Art dient
     * @param message          die Nachricht als textuelle Repräsentation
     * @param messageClassName der voll qualifizierte Klassenname zur Erzeugung des Objektes
     */
    public InterAppComMessageDTO(int messageCode, String message, String messageClassName) {
        // Receiver cluster and session stay null.
        this(messageCode, message, messageClassName, null, null);
    }

    /**
     * Der Konstruktor mit allen Parametern die gesetzt werden können.
     *
     * @param messageCode      ein Code, der zur groben Einteilung der Nachrichten-Art dient
     * @param message          die Nachricht
     * @param messageClassName der voll qualifizierte Klassenname zur Erzeugung des Objektes
     * @param receiverClusterId die clusterId des gewünschten Empfängers
     * @param receiverSessionId die sessionId des gewünschten Empfängers
     */
    public InterAppComMessageDTO(int messageCode, String message, String messageClassName, String receiverClusterId, String receiverSessionId) {
        this.messageCode = messageCode;
        this.message = message;
        this.messageClassName = messageClassName;
        this.receiverClusterId = receiverClusterId;
        this.receiverSessionId = receiverSessionId;
    }

    public int getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(int messageCode) {
        this.messageCode = messageCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSenderClusterId() {
        return senderClusterId;
    }

    public void setSenderClusterId(String senderClusterId) {
        this.senderClusterId = senderClusterId;
    }

    public String getReceiverClusterId() {
        return receiverClusterId;
    }

    public void setReceiverClusterId(String receiverClusterId) {
        this.receiverClusterId = receiverClusterId;
    }

    public String getReceiverSessionId() {
        return receiverSessionId;
    }

    public void setReceiverSessionId(String receiverSessionId) {
        this.receiverSessionId = receiverSessionId;
    }

    public String getMessageClassName() {
        return messageClassName;
    }

    public void setMessageClassName(String messageClassName) {
        this.messageClassName = messageClassName;
    }
}
