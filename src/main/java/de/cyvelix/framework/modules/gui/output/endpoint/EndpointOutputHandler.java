/*
 * Output handler of type "endpoint"; the base constructor registers it in the session.
 */
package de.cyvelix.framework.modules.gui.output.endpoint;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.output.OutputHandler;
import de.cyvelix.framework.modules.gui.session.Session2;

public class EndpointOutputHandler extends OutputHandler {

    public EndpointOutputHandler(AbstractApplication application, Session2 session) {
        super("endpoint", application, session);
    }
}
