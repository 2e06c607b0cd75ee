package de.cyvelix.framework.modules.gui.misc.js;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import java.io.IOException;

/**
 * Loads the framework's JavaScript resources.
 */
public final class JsResources {

    private JsResources() {
    }

    /**
     * Builds the default bundles, see {@link FrameworkJsBundles#loadDefaults()}. A failure is logged; the bundles
     * are then built on their first request.
     */
    public static void initialize() {
        try {
            // Only IOException is caught here; any unchecked exception from loadDefaults still
            // reaches the caller.
            FrameworkJsBundles.loadDefaults();
        } catch (IOException e) {
            // Two entries: a short readable line first, then the exception with its details.
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Failed to initialize the framework JavaScript bundles");
            Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
        }
    }
}
