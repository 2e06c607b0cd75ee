package de.cyvelix.framework.combimodules.useradmin.util;

/**
 * Konfigurationspanel der Benutzerverwaltung, dessen Änderungen über "Übernehmen" des Konfigurationsfensters
 * angewendet werden können, ohne das Fenster zu schließen.
 */
public interface ApplicableConfigPanel {

    /**
     * Wendet die Änderungen dieses Panels an
     */
    void applyChanges();
}
