package de.cyvelix.apps.etk.base.print.gui;

import de.cyvelix.apps.etk.util.delphi.paswrapper.PasLogListener;
import de.cyvelix.apps.etk.util.delphi.paswrapper.ProgressListener2;

/**
 * Diese Klasse ist die Basis für die Erzeugung von Druckläufen.
 * Jede druckbare Ansicht/Logik sollte ein oder mehrere Implementierungen anbieten.
 */
public interface PrintJob {

    /**
     * Bindet einen Listener
     *
     * @param listener ProgressListener für den Fortschritt
     * @param logger   Logger für Ausgaben
     */
    void bind(ProgressListener2 listener, PasLogListener logger);


    /**
     * Falls ein ProgressListener gebunden ist wird dieser zurückgeliefert
     *
     * @return gebundener ProgressListener oder null
     */
    ProgressListener2 getListener();


    /**
     * gibt einen kurzen deskriptiven Namen der Operation zurück
     *
     * @return Namen des Jobs
     */
    String getJobName();

    /**
     * Gibt den Dateinamen bzw. Hauptbestandteil davon der entstehenden Datei zurück
     *
     * @return Dateiname
     */
    String getFileName();

}
