/*
 * A basic cluster event that keeps the sender ID and the fired-in-other-cluster flag in plain
 * fields, returns true for thread-safe execution within a session, and deserializes by handing its
 * own runtime class to the given context.
 */
package de.cyvelix.framework.modules.interappcom;

import com.owlike.genson.annotation.JsonIgnore;

public class SimpleClusterEvent implements ClusterEventInterface {

    private boolean firedInOtherCluster;
    private String senderId;

    @Override
    public ClusterEventInterface deserialize(DeserializationContext deserializer, Object data) {
        // getClass() yields the runtime type, so a subclass is deserialized as itself without
        // overriding this method.
        return deserializer.deserialize3(getClass(), data);
    }

    @Override
    @JsonIgnore
    public void setFiredInOtherCluster(boolean b) {
        firedInOtherCluster = b;
    }

    @Override
    @JsonIgnore
    public boolean isFiredInOtherCluster() {
        return firedInOtherCluster;
    }

    @Override
    @JsonIgnore
    public boolean isExecuteThreadSafeInSession() {
        return true;
    }

    @Override
    @JsonIgnore
    public String getSenderId() {
        return senderId;
    }

    @Override
    @JsonIgnore
    public void setSenderId(String clientId) {
        senderId = clientId;
    }
}
