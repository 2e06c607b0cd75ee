package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.util.file.DWFile;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * In dieser Klasse werden die Namen der Footer Folder abgelegt.
 */
public class FooterFolderNames {

    /**
     * Synchronized and insertion-ordered. This class only ever adds names, so folders removed from
     * disk stay in the set.
     */
    private static final Set<String> footerNames = Collections.synchronizedSet(new LinkedHashSet<>());

    /**
     * Immer aktuelles Set an Footer Namen zurückgeben
     */
    public static Set<String> getFooterNames() {
        // Rescans the folder on every call before returning the shared set.
        loadFooterNames();
        return footerNames;
    }

    /**
     * Liefert den Footer-Namen unverändert zurück.
     */
    public static String identity(String footerName) {
        return footerName;
    }

    /**
     * Durchläuft das Verzeichnis footer und übernimmt die Namen der Unterverzeichnisse.
     */
    public static void loadFooterNames() {
        DWFile customDir = DWFile.fromFile(ApplicationDirs.getCustomDirectoryStatic());
        DWFile footerDir = customDir.resolveChild("footer");

        // Only direct subdirectories count. Plain files are ignored.
        for (DWFile file : DWFile.fromPath(footerDir.getPath()).listChildren()) {
            if (file.isDirectory()) {
                footerNames.add(file.getName());
            }
        }
    }




}
