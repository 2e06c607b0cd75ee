package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.project.EtkProject;

/**
 * Plugin hook for manually updating one database table between two projects.
 */
public interface UpdateDatabaseTableManuallyInterface {

    /**
     * Reports which project was changed. MODIFIED_DUT and MODIFIED_ORIG each name one side.
     */
    enum Result {
        NO_MODIFICATION, MODIFIED_DUT, MODIFIED_ORIG

    }

    /**
     * In dieser Methode findet der Update-Vorgang statt.
     *
     * @param dbOriginal
     * @param dbDruckverteilungstabellen
     * @param sourceAndDestTableName     der Name der Tabelle
     * @return welche Seite geändert wurde oder NO_MODIFICATION
     */
    Result updateTable(EtkProject dbOriginal, EtkProject dbDruckverteilungstabellen, String sourceAndDestTableName);

    /**
     * Wenn hier false zurückgeliefert wird, wird nichts geändert.
     *
     * @param project
     * @return
     */
    boolean shouldUpdate(EtkProject project, boolean checkOnly);
}
