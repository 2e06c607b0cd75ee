package de.cyvelix.framework.modules.gui.controls.filechooser;

import de.cyvelix.util.file.DWFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Basisklasse, die Dateinamen in Dateien umwandelt und diese bzw. übergebene Dateien validiert
 */
public abstract class FileNameBuilder implements FileValidator {

    /**
     * Child names become files first and the parent is appended last; validation runs with the
     * flag false, unlike the other two methods.
     */
    @Override
    public String buildPath(String parent, long totalChildren, long currentChildIndex, List<String> childNames) {
        List<DWFile> files = new ArrayList<DWFile>(childNames.size());
        for (String name : childNames) {
            files.add(DWFile.get(name));
        }
        files.add(DWFile.get(parent));
        return validateFiles(files, false);
    }

    @Override
    public String buildPathFromNames(List<String> names) {
        List<DWFile> files = new ArrayList<DWFile>(names.size());
        for (String name : names) {
            files.add(DWFile.get(name));
        }
        return validateFiles(files, true);
    }

    /**
     * validateFiles may remove rejected entries from the passed list, so the caller's list is
     * changed in place.
     */
    @Override
    public String buildPathFromFiles(List<DWFile> files) {
        return validateFiles(files, true);
    }

    /**
     * Validiert eine Liste von Dateien und gibt eine {@code null} zurück, wenn alles in Ordnung ist, oder einen Fehlerstring
     * falls nicht.
     * Ggf. nicht kompatible Dateien werden aus der Liste entfernt.
     *
     * @param files Zu validierende Dateien
     *
     * @return Fehlermeldung, wenn nicht ok, sonst {@code null}
     */
    protected abstract String validateFiles(List<DWFile> files, boolean array);

}
