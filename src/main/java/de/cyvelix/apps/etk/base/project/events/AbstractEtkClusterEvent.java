/*
 * Base for events sent between cluster nodes, adding the ClusterEventInterface hooks to the local
 * EtkEvent. Serializing and deserializing are both handed to the given DeserializationContext.
 * deserialize rebuilds an instance of the runtime subclass, so each subclass round-trips as
 * itself. The fired-in-other-cluster flag and the sender id are plain per-instance state, and
 * their accessors carry Genson's @JsonIgnore.
 */
package de.cyvelix.apps.etk.base.project.events;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.framework.modules.interappcom.ClusterEventInterface;
import de.cyvelix.framework.modules.interappcom.DeserializationContext;

/**
 * Basisklasse aller ETK Cluster Events
 */
public class AbstractEtkClusterEvent extends EtkEvent implements ClusterEventInterface {

    /**
     * Defaults to false until setFiredInOtherCluster is called.
     */
    private boolean firedInOtherCluster;
    private String senderId;

    /**
     * Sender stays null and updateState is true, through EtkEvent().
     */
    public AbstractEtkClusterEvent() {
    }

    public AbstractEtkClusterEvent(BaseForm sender) {
        super(sender);
    }

    public AbstractEtkClusterEvent(BaseForm sender, boolean updateState) {
        super(sender, updateState);
    }

    // Explizite Serialisierung des Events über den übergebenen Serializer
    public Object serialize(DeserializationContext serializer) {
        return serializer.serialize(this);
    }

    // Explizite Deserialisierung des Events über den übergebenen Deserializer
    @Override
    public ClusterEventInterface deserialize(DeserializationContext deserializer, Object data) {
        // Uses getClass() rather than this class literal, so a SetCacheDataEvent, for example, is
        // rebuilt with its own fields.
        return deserializer.deserialize3(getClass(), data);
    }

    @Override
    @JsonIgnore
    public void setFiredInOtherCluster(boolean fired) {
        this.firedInOtherCluster = fired;
    }

    @Override
    @JsonIgnore
    public boolean isFiredInOtherCluster() {
        return firedInOtherCluster;
    }

    @Override
    @JsonIgnore
    public boolean isExecuteThreadSafeInSession() {
        // Returns true, and no subclass in this package overrides it.
        return true;
    }

    @JsonIgnore
    @Override
    public String getSenderId() {
        return senderId;
    }

    @JsonIgnore
    @Override
    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }
}
