package de.cyvelix.apps.etk.plugins.interfaces;

import java.util.List;

/**
 * Plugin steps around the consolidation of an update directory by the update manager.
 */
public interface UpdateConsolidationHandler {

    /**
     * Vor dem Zusammenführen des Update-Verzeichnisses
     *
     * @param updateDir Update-Verzeichnis
     * @param messages  Meldungen für das Protokoll
     * @return {@code false}, wenn das Update nicht weiterlaufen darf
     */
    boolean preConsolidate(String updateDir, List<String> messages);

    /**
     * Nach dem Zusammenführen des Update-Verzeichnisses
     *
     * @param updateDir Update-Verzeichnis
     * @param messages  Meldungen für das Protokoll
     * @return {@code false}, wenn der Schritt fehlgeschlagen ist
     */
    boolean postConsolidate(String updateDir, List<String> messages);
}
