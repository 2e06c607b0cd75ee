package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * Supplies named settings kept by a plugin (e.g. for the update manager).
 */
public interface PluginSettingProvider {

    /**
     * Liefert den Wert der Einstellung
     *
     * @param key Name der Einstellung
     * @return {@code null}, wenn das Plugin die Einstellung nicht kennt
     */
    String getSettingValue(String key);
}
