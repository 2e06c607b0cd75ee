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
     * @param productId    der Pfad zum Modul
     * @param assemblyId   das Modul
     * @param limeText
     * @param doubleLFText
     * @return
     */
    public static String getHeading(EtkProject project, PartsListEntries productId, AssemblyId assemblyId, String limeText, String doubleLFText) {
        EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(project, assemblyId);
        // The path is passed on, so the heading can depend on how the module was reached.
        String headingText = assembly.getHeading1(null, -1, productId, limeText, doubleLFText);
        return headingText;
    }

    /**
     * Liefert die Überschrift zu einem Modul, alle Zeilenschaltungen ersetzt durch ein Leerzeichen
     *
     * @param project      das aktuelle Projekt
     * @param productId    der Pfad zum Modul
     * @param assemblyId   das Modul
     * @param limeText
     * @param doubleLFText
     * @return
     */
    public static String getHeadingSingleLine(EtkProject project, PartsListEntries productId, AssemblyId assemblyId, String limeText, String doubleLFText) {
        String headingText = getHeading(project, productId, assemblyId, limeText, doubleLFText);
        // "\r\n" is replaced first, so a CR LF pair becomes one space instead of two. For example,
        // "a\r\nb" gives "a b".
        headingText = headingText.replace("\r\n", " ").replace("\n", " ").replace("\r", " ");
        return headingText;
    }


}
