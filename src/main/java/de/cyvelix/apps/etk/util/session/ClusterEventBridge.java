/*
 * Inter-application communication endpoint that plugs the ETK session bridge in as its client and
 * hands every incoming cluster event to ClusterEventDispatcher after the framework has handled it.
 * Events that are not AbstractEtkClusterEvent are wrapped in FrameworkWrapperClusterEvent, so the
 * dispatcher always receives that one type. The constructors only pass their arguments on to the
 * base class.
 */
package de.cyvelix.apps.etk.util.session;

import de.cyvelix.apps.etk.base.project.events.AbstractEtkClusterEvent;
import de.cyvelix.apps.etk.base.project.events.ClusterEventDispatcher;
import de.cyvelix.apps.etk.base.project.events.FrameworkWrapperClusterEvent;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.interappcom.ClusterEventInterface;
import de.cyvelix.framework.modules.interappcom.InterAppComClient;
import de.cyvelix.framework.modules.interappcom.InterAppComImpl;
import de.cyvelix.framework.modules.interappcom.transferobjects.InterAppComMessageDTO;
import de.cyvelix.util.StringUtil;

public class ClusterEventBridge extends InterAppComImpl {

    public ClusterEventBridge() {
        super();
    }

    public ClusterEventBridge(ConfigBase config, String installationName, String iacPort, String servletPath, LogCategory infoLogCategory,
                              LogCategory warningLogCategory, LogCategory errorLogCategory, LogCategory extraLogCategory) {
        super(config, installationName, iacPort, servletPath, infoLogCategory, warningLogCategory, errorLogCategory, extraLogCategory);
    }

    public ClusterEventBridge(int sndTimeout, int rcvTimeout, int maxRetries, LogCategory infoLogCategory, LogCategory warningLogCategory,
                              LogCategory errorLogCategory, LogCategory extraLogCategory) {
        super(sndTimeout, rcvTimeout, maxRetries, infoLogCategory, warningLogCategory, errorLogCategory, extraLogCategory);
    }

    /**
     * Every client the base class creates is an EtkSessionBridge, so received messages run in
     * sessions that have a loaded project.
     */
    @Override
    protected InterAppComClient<InterAppComMessageDTO> createClient(String installationName, String iacPort, String servletPath, String context, LogCategory infoLogCategory, LogCategory warningLogCategory, LogCategory errorLogCategory) {
        return new EtkSessionBridge(installationName, iacPort, servletPath, context, infoLogCategory, warningLogCategory, errorLogCategory);
    }

    /**
     * Base handling runs first, then distribution. The second argument is true when
     * StringUtil.allNonEmpty reports projectName as empty, and projectName is passed along as
     * well.
     */
    @Override
    protected void fireEvent(ClusterEventInterface event, String projectName) {
        super.fireEvent(event, projectName);
        AbstractEtkClusterEvent etkEvent;
        if (event instanceof AbstractEtkClusterEvent) {
            etkEvent = (AbstractEtkClusterEvent)event;
        } else {
            etkEvent = new FrameworkWrapperClusterEvent(event);
        }
        ClusterEventDispatcher.distributeEvent(etkEvent, !StringUtil.allNonEmpty(new String[]{projectName}), true, false, null, projectName);
    }

}
