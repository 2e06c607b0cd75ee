package de.cyvelix.framework.modules.gui.files;

/**
 * Exceptionklasse für das Laden einer Datei
 */
public class FileLoadException extends Exception {
    /**
     * Wraps the cause so load failures surface as a checked exception.
     */
    public FileLoadException(Exception e) {
        super(e);
    }
}
