/*
 * Contract that ClusterEventInterface implementations are handed when they deserialize themselves.
 * It reports the local cluster id, converts events to and from transferable form, and sends events
 * to another cluster or session.
 */
package de.cyvelix.framework.modules.interappcom;

import de.cyvelix.framework.modules.interappcom.transferobjects.GenericResponseDTO;

public interface DeserializationContext {
    String getClusterId();
    Object serialize(ClusterEventInterface event);
    ClusterEventInterface deserialize3(Class<? extends ClusterEventInterface> messageClass, Object message);
    GenericResponseDTO sendEvent(ClusterEventInterface event, String receiverCluster, String receiverSession, boolean waitForResult);
}
