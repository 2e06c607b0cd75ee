package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.framework.modules.interappcom.ClusterEventInterface;

/**
 * Wrapper fuer Framework-Cluster-Events, die nicht von EtkEvent ableiten, damit diese als ETK-Cluster-Events verschickt werden koennen.
 */
public class FrameworkWrapperClusterEvent extends AbstractEtkClusterEvent {

    /**
     * The wrapped event travels as payload. The no-argument constructor and the setter let the
     * deserializer fill it in.
     */
    private ClusterEventInterface frameworkEvent;

    public FrameworkWrapperClusterEvent() {
    }

    public FrameworkWrapperClusterEvent(ClusterEventInterface frameworkEvent) {
        this.frameworkEvent = frameworkEvent;
    }

    public ClusterEventInterface getFrameworkEvent() {
        return frameworkEvent;
    }

    public void setFrameworkEvent(ClusterEventInterface frameworkEvent) {
        this.frameworkEvent = frameworkEvent;
    }

}
