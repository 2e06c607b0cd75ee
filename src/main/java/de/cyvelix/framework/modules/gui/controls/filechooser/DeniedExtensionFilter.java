/*
 * Checks chosen files against a blacklist of extensions. Each file whose extension matches an
 * entry is removed from the caller's list and adds one translated line to the returned message.
 */
package de.cyvelix.framework.modules.gui.controls.filechooser;

import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StrUtils;
import de.cyvelix.util.file.DWFile;

import java.util.List;

/**
 * FileValidator, der überprüft, ob die Dateien eine in der Liste nicht enthaltene Dateiendung haben
 */
public class DeniedExtensionFilter extends FileNameBuilder {

    protected String[] deniedExtensions;

    public DeniedExtensionFilter(String... extensions) {
        deniedExtensions = extensions;
    }

    @Override
    protected String validateFiles(List<DWFile> children, boolean returnArray) {
        String result = "";
        // Works on an array snapshot because matching files are removed from children during the
        // loop.
        for (DWFile file : children.toArray(new DWFile[children.size()])) {
            // Files pass by default, so an empty deniedExtensions array lets everything through.
            // "*" has no wildcard meaning here and matches only an extension that literally equals
            // "*".
            boolean valid = true;
            for (String extension : deniedExtensions) {
                if (extension.equalsIgnoreCase(file.getExtension())) {
                    valid = false;
                    break;
                }
            }
            if (!valid) {
                String exts = StrUtils.join(", ", deniedExtensions).toUpperCase();
                result += Translator.translate2("!!Die Datei \"%1\" hat keine gültige Dateiendung (nicht zulässig ist: %2).",
                                       file.getName(), exts) + "\n";
                children.remove(file);
            }
        }
        // Returns null if no file was denied. Otherwise the joined lines are returned without the
        // trailing newline.
        return (result.isEmpty() ? null : result.substring(0, result.length() - 1));
    }

}
