package de.cyvelix.framework.modules.gui.misc.startparameter;

/**
 * Start parameters given as system properties or environment variables, see {@link StartParameters}.
 */
public final class StartParameter {

    private StartParameter() {
    }

    /**
     * see {@link StartParameters#getIntProperty(String, int)}
     */
    public static int getIntegerParameter(String paramName, int defaultValue) {
        // Only another name; the lookup and the default rule are those of StartParameters.
        return StartParameters.getIntProperty(paramName, defaultValue);
    }
}
