package de.cyvelix.apps.etk.base.print.gui;

import de.cyvelix.apps.etk.util.delphi.paswrapper.PasLogListener;
import de.cyvelix.apps.etk.util.delphi.paswrapper.ProgressListener2;
import de.cyvelix.util.file.DWFile;

/**
 * Delegiert die PrintJob Schnittstelle an einen anderen PrintJob und erzeugt die Druckausgabe
 */
public abstract class PrintJobWrapper implements PrintJob {

    private PrintJob job;

    public PrintJobWrapper(PrintJob job) {
        this.job = job;
    }

    /**
     * Erzeugt ein Byte Array, sollte dieses null sein schreibt er seine ausgabe in
     * die Angegebene Datei
     *
     * @param output           der Pfad wohin die Datei geschrieben werden soll
     * @param progressListener Listener für den Fortschritt
     * @return ein byte array wenn dies null ist bedeutet es, dass der ergebnisausdruck in die
     * angegebene Datei geschrieben wurde
     */
    public abstract byte[] renderBytes(DWFile output, ProgressListener2 progressListener);

    @Override
    public String getJobName() {
        // Line breaks become spaces so the name fits on one line in titles and log output; "\r\n"
        // is replaced first so it yields one space, not two.
        return job.getJobName().replace("\r\n", " ").replace("\n", " ");
    }


    @Override
    public String getFileName() {
        return job.getFileName();
    }

    @Override
    public void bind(ProgressListener2 listener, PasLogListener logger) {
        // Binding goes to the wrapped job, so the listener appears on both the wrapper and the
        // inner job through getListener.
        job.bind(listener, logger);
    }

    @Override
    public ProgressListener2 getListener() {
        return job.getListener();
    }

}
