package de.cyvelix.framework.modules.gui.misc.js;

import de.cyvelix.framework.modules.gui.misc.resource.Resource;

import java.io.IOException;

/**
 * Finds the framework's JavaScript files and bundles by name.
 */
public final class FrameworkJsLookup {

    /**
     * Private; the class offers static methods only.
     */
    private FrameworkJsLookup() {
    }

    /**
     * The bundle with the name, built if necessary, or null for an unknown name, see
     * {@link FrameworkJsFileCollection#getContentByName(String)}
     */
    public static Resource getJsResource(String name) throws IOException {
        return FrameworkJsFileCollection.getContentByName(name);
    }

    /**
     * Drops all built bundles and builds the default bundles again, e.g. after a restart of the application
     */
    public static void reinitialize() {
        // Order matters: the cache is emptied before the defaults are built, so the freshly built
        // bundles are not dropped again.
        FrameworkJsBundles.clearCache();
        JsResources.initialize();
    }
}
