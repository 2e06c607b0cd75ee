package de.cyvelix.framework.modules.gui.misc.js;

import java.util.Set;

/**
 * The JavaScript bundles every page of the framework loads.
 */
public final class FrameworkJsRegistry {

    /**
     * see {@link FrameworkJsBundles#defaultCollections}
     */
    public static final Set<FrameworkJsFileCollection> FRAMEWORK_JS_FILES = FrameworkJsBundles.defaultCollections;

    /**
     * Private; the class only holds the set, which is the same object as
     * FrameworkJsBundles.defaultCollections.
     */
    private FrameworkJsRegistry() {
    }
}
