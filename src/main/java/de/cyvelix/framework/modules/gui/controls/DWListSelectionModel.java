package de.cyvelix.framework.modules.gui.controls;

public enum DWListSelectionModel {
    /**
     * Only a single index can be selected at a time.
     */
    SINGLE_SELECTION(0),

    /**
     * Only a single contiguous interval can be selected at a time.
     */
    SINGLE_INTERVAL_SELECTION(1),

    /**
     * Multiple intervals can be selected at a time.
     */
    MULTIPLE_INTERVAL_SELECTION(2);

    int value;
    DWListSelectionModel(int value) {
        // The numbers 0 to 2 follow the declaration order.
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
