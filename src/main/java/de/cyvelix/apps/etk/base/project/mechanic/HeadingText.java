package de.cyvelix.apps.etk.base.project.mechanic;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;

/**
 * Hilfsmethoden zum Ermitteln der Überschrift eines Moduls.
 */
public class HeadingText {

    /**
     * Liefert die Überschrift zu einem Modul
     *
     * @param project      das aktuelle Projekt
     * @param path         der Pfad zum Modul
     * @param assemblyId   das Modul
     * @param language
     * @param viewerLanguage
     * @return
     */
    public static String getHeading(EtkProject project, PartsListEntries path, AssemblyId assemblyId, String language, String viewerLanguage) {
        EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(project, assemblyId);
        // The path is passed on, so the heading can depend on how the module was reached.
        String headingText = assembly.getHeading1(null, -1, path, language, viewerLanguage);
        return headingText;
    }

    /**
     * Liefert die Überschrift zu einem Modul, alle Zeilenschaltungen ersetzt durch ein Leerzeichen
     *
     * @param project      das aktuelle Projekt
     * @param path         der Pfad zum Modul
     * @param assemblyId   das Modul
     * @param language
     * @param viewerLanguage
     * @return
     */
    public static String getHeadingSingleLine(EtkProject project, PartsListEntries path, AssemblyId assemblyId, String language, String viewerLanguage) {
        String headingText = getHeading(project, path, assemblyId, language, viewerLanguage);
        // "\r\n" is replaced first, so a CR LF pair becomes one space instead of two. For example,
        // "a\r\nb" gives "a b".
        headingText = headingText.replace("\r\n", " ").replace("\n", " ").replace("\r", " ");
        return headingText;
    }


}
