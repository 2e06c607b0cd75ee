/*
 * Lists the table selection modes and maps each one to a DWListSelectionModel code, with -1
 * meaning no selection.
 */
package de.cyvelix.framework.modules.gui.controls.table;

import de.cyvelix.framework.modules.gui.controls.DWListSelectionModel;

/**
 * Mögliche Modi für die Selektionsverwaltung einer Tabelle
 */
public enum TableSelectionMode {
    SELECTION_MODE_NONE("SELECTION_MODE_NONE", -1),
    SELECTION_MODE_SINGLE_SELECTION("SELECTION_MODE_SINGLE_SELECTION", DWListSelectionModel.SINGLE_SELECTION.getValue()),
    /**
     * Shares the single-selection code with the constant above, so the code alone cannot tell the
     * two apart.
     */
    SELECTION_MODE_EXACT_SINGLE_SELECTION("SELECTION_MODE_EXACT_SINGLE_SELECTION", DWListSelectionModel.SINGLE_SELECTION.getValue()),
    SELECTION_MODE_INTERVAL_SELECTION("SELECTION_MODE_INTERVAL_SELECTION", DWListSelectionModel.SINGLE_INTERVAL_SELECTION.getValue()),
    SELECTION_MODE_ARBITRARY_SELECTION("SELECTION_MODE_ARBITRARY_SELECTION", DWListSelectionModel.MULTIPLE_INTERVAL_SELECTION.getValue());

    private String displayName;
    private int selectionModeCode;

    private TableSelectionMode(String displayName, int selectionModeCode) {
        this.displayName = displayName;
        this.selectionModeCode = selectionModeCode;
    }

    public int getSelectionModeCode() {
        return selectionModeCode;
    }

    @Override
    public String toString() {
        // Display names equal the constant names, so toString gives the same text as name().
        return displayName;
    }

    /**
     * True for both constants built on the single-selection code.
     */
    public boolean isSingleSelection() {
        return (getSelectionModeCode() == DWListSelectionModel.SINGLE_SELECTION.getValue());
    }
}
