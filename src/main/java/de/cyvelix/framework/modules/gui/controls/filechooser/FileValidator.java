/*
 * Contract for checking chosen file names or files. Each method returns an error text, and
 * FileNameBuilder returns null when every file passes.
 */
package de.cyvelix.framework.modules.gui.controls.filechooser;

import de.cyvelix.util.file.DWFile;

import java.util.List;

/**
 * Validator für Dateinamen und Dateien
 */
public interface FileValidator {

    public String buildPath(String parent, long totalChildren, long currentChildIndex, List<String> childNames);

    public String buildPathFromNames(List<String> children);

    public String buildPathFromFiles(List<DWFile> children);

}
