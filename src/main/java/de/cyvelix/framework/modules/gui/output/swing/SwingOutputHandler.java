package de.cyvelix.framework.modules.gui.output.swing;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.output.OutputHandler;
import de.cyvelix.framework.modules.gui.session.Session2;

/**
 * Output handler of type "swing".
 */
public class SwingOutputHandler extends OutputHandler {

    public SwingOutputHandler(AbstractApplication application, Session2 session) {
        super("swing", application, session);
    }

    public static boolean isSwingActive() {
        // Decides by the global output type (set to "swing" by AbstractApplication.startSwing before the
        // application is created), not by any handler registered in a session.
        return AppSettings.outputType.equals("swing");
    }
}
