package de.cyvelix.framework.modules.plugins.interfaces;

/**
 * Plugins, die zu einem Schlüssel eine Information (z.B. für die Info-Anzeige) beisteuern.
 */
public interface InfoProvider {

    /**
     * Liefert die Information zum Schlüssel; nie null, sondern "" wenn das Plugin nichts beizutragen hat.
     */
    String getInfo(String key);
}
