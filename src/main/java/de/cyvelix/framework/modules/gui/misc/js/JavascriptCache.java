package de.cyvelix.framework.modules.gui.misc.js;

/**
 * The cache of the framework's JavaScript files and bundles, see {@link FrameworkJsBundles}.
 */
public final class JavascriptCache {

    private JavascriptCache() {
    }

    /**
     * see {@link FrameworkJsBundles#clearCache()}
     */
    public static void clearCache() {
        // Only drops the built bundles; unlike FrameworkJsLookup.reinitialize, nothing is rebuilt.
        FrameworkJsBundles.clearCache();
    }
}
