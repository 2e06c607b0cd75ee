package de.cyvelix.apps.etk.base.forms.common;

import de.cyvelix.apps.etk.base.project.EtkProject;

/**
 * GUI Element, welches eine Auswahl von Daten ermöglicht
 */
public interface ValueControl {

    /**
     * Steuert, ob keine leeren Einträge zugelassen werden
     *
     * @param skipEmpty
     */
    void setSkipEmpty(boolean skipEmpty);

    /**
     * Lädt Werte aus der Metadaten
     *
     * @param project
     * @param tableName
     * @param fieldName
     * @param selectedValue
     */
    void loadFromProject(EtkProject project, String tableName, String fieldName, String selectedValue, boolean formatUserValues);

    /**
     * The key of the current selection, concatenated for multi-select controls.
     */
    String getSelectedValue();

    void setSelectedValue(String selectedValue);
}
