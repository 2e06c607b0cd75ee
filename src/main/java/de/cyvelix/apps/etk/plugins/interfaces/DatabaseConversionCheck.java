package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.project.EtkProject;

/**
 * Lets a plugin veto the conversion of the catalogue database (e.g. by the update manager before it imports changed
 * tables).
 */
public interface DatabaseConversionCheck {

    /**
     * Darf die Datenbank des Projekts konvertiert werden?
     *
     * @param project
     * @param flag    wird unverändert vom Aufrufer übergeben
     * @return {@code false}, wenn die Konvertierung nicht möglich ist
     */
    boolean canConvertDatabase(EtkProject project, boolean flag);
}
