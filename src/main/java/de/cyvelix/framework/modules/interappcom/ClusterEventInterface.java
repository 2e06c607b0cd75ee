package de.cyvelix.framework.modules.interappcom;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

/**
 * Events crossing clusters are moved as RESTful transfer objects; the cluster flags and the sender
 * ID are marked JsonIgnore, so they never travel in the JSON and must be set again on the
 * receiving side.
 */
public interface ClusterEventInterface extends RESTfulTransferObjectInterface {

    /**
     * Markiert dieses Event als in einem anderen Cluster gefeuert.
     */
    @JsonIgnore
    void setFiredInOtherCluster(boolean b);

    /**
     * @see #setFiredInOtherCluster(boolean)
     */
    @JsonIgnore
    boolean isFiredInOtherCluster();

    /**
     * Client-ID des Senders.
     */
    @JsonIgnore
    String getSenderId();

    /**
     * @see #getSenderId()
     */
    @JsonIgnore
    void setSenderId(String clientId);

    /**
     * Gibt beim Empfang des Events an, ob dieses thread-sicher innerhalb einer Session oder
     * serverweit ausgeführt werden soll.
     */
    @JsonIgnore
    boolean isExecuteThreadSafeInSession();

    /**
     * Each event type rebuilds itself from the received data, so the concrete class decides what
     * target type the deserializer gets.
     */
    public abstract ClusterEventInterface deserialize(DeserializationContext deserializer, Object data);
}
