package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.util.file.DWFile;

/**
 * Interface zum Abfangen von Anfragen vom Server mit Callback und Antwort über Anfrage.
 */
public interface RedirectListener {

    /**
     * Callback, falls ein Link angefordert wurde
     *
     * @param query Anfrage ohne den Teil, der vor dem Path liegt
     * @param file  Gewünschte Datei
     * @return Das Handeln übernehmen
     */
    boolean onRedirectRequest(String query, DWFile file);
}
