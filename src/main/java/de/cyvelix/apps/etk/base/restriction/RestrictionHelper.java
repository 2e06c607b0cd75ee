package de.cyvelix.apps.etk.base.restriction;

import de.cyvelix.apps.etk.base.project.EtkProject;

public class RestrictionHelper {

    /**
     * Empties the project's extra table-name list that filterEntries falls back on, so every page
     * counts as not loaded again.
     */
    public static void clearPageCache(EtkProject project) {
        // Die Liste der zusätzlichen Tabellennamen leeren
        project.getTableNamesExtra().clear();
    }

    /**
     * The added name makes RestrictionRegistry.filterEntries return false for this page when no
     * restriction decides.
     */
    public static void loadPage(String pageName, EtkProject project) {
        // Die Seite in die Liste der zusätzlichen Tabellennamen übernehmen
        project.addTableNameExtra(pageName);
    }
}
