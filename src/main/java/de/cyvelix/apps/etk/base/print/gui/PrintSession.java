/*
 * Minimal PrintJob that stores a progress listener and a logger supplied through bind, plus names
 * supplied through setNames. The names start as empty strings and the listeners start as null
 * until bind is called. PrintService binds its own dialog listener only while getListener returns
 * null, so binding earlier replaces that default.
 */
package de.cyvelix.apps.etk.base.print.gui;

import de.cyvelix.apps.etk.util.delphi.paswrapper.PasLogListener;
import de.cyvelix.apps.etk.util.delphi.paswrapper.ProgressListener2;

public class PrintSession implements PrintJob {

    // Der Progresslistener welcher per showModal angehaengt wird
    private ProgressListener2 listener;
    // Der Listner fuer Fehler und Logmeldungen
    private PasLogListener logger;

    private String jobName;
    private String fileName;

    public PrintSession() {
        this.jobName = "";
        this.fileName = "";
    }

    @Override
    public void bind(ProgressListener2 listener, PasLogListener logger) {
        this.listener = listener;
        this.logger = logger;
    }

    @Override
    public ProgressListener2 getListener() {
        return listener;
    }

    @Override
    public String getJobName() {
        return jobName;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    public void setNames(String jobName, String fileName) {
        this.jobName = jobName;
        this.fileName = fileName;
    }

    public PasLogListener getLogger() {
        return logger;
    }

    /**
     * Returns the same field as getListener.
     */
    public ProgressListener2 getProgressListener() {
        return listener;
    }

}
