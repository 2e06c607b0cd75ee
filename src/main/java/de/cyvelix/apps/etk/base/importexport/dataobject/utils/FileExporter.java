package de.cyvelix.apps.etk.base.importexport.dataobject.utils;

import java.util.ArrayList;

/**
 * Base for the file exporters. It holds the target path, the default name and the append flag,
 * which subclasses read through the accessors.
 */
public abstract class FileExporter {

    public enum FileExportType {
        HTML,
        XML,
        TEXT
    }

    private String filePath = "";           // Name der Ausgabedatei

    private ArrayList<String> lines = new ArrayList<>();    // Zeilenbuffer für Dateiausgaben

    private String defaultName = "";  // Default-Name für Save Dialog

    private boolean append = false; // true wenn Dateiausgabe anhängend vorgesehen ist.


    // Zugriffsmethoden
    public String getDefaultName() {
        return defaultName;
    }

    public boolean isAppend() {
        return append;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * The base version writes nothing and returns false. Subclasses override it to emit what they
     * have buffered.
     */
    public boolean flushBuffer() {
        return false;
    }


} // end class
