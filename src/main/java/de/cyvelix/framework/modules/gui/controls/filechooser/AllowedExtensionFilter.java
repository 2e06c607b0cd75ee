/*
 * Checks chosen files against a whitelist of extensions, with "*" letting every file through. Each
 * rejected file is removed from the caller's list and adds one translated line to the returned
 * message, so the caller gets back both the filtered list and the reason for each rejection.
 */
package de.cyvelix.framework.modules.gui.controls.filechooser;

import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StrUtils;
import de.cyvelix.util.file.DWFile;

import java.util.List;

/**
 * FileValidator, der überprüft, ob die Dateien eine in der Liste enthaltene Dateiendung haben
 */
public class AllowedExtensionFilter extends FileNameBuilder {

    protected String[] extensions;

    public AllowedExtensionFilter(String... extensions) {
        this.extensions = extensions;
    }

    @Override
    protected String validateFiles(List<DWFile> children, boolean returnArray) {
        String result = "";
        // Loops over an array snapshot, so children.remove inside the loop does not disturb the
        // iteration.
        for (DWFile file : children.toArray(new DWFile[children.size()])) {
            boolean valid = false;
            for (String extension : extensions) {
                // Extensions are compared without regard to case. An empty extensions array
                // rejects every file.
                if (extension.equals("*") || extension.equalsIgnoreCase(file.getExtension())) {
                    valid = true;
                    break;
                }
            }
            if (!valid) {
                String exts = StrUtils.join(", ", extensions).toUpperCase();
                result += Translator.translate2("!!Die Datei \"%1\" hat keine gültige Dateiendung (zulässig ist: %2).", file.getName(), exts) + "\n";
                children.remove(file);
            }
        }
        // Returns null when nothing was rejected. Otherwise the final "\n" is cut off, so two
        // rejections give "msgA\nmsgB".
        return (result.isEmpty() ? null : result.substring(0, result.length() - 1));
    }

}
