package de.cyvelix.apps.etk.base.edocu.mainview.forms;

import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;
import de.cyvelix.util.ArrayUtil;

/**
 * Ein Eintrag im Schematic-Viewer
 */
class ArrayValueItem extends SchematicViewData {

    private String[] values;
    private HistoryEntry viewerState;

    @Override
    public boolean isEquivalent(HistoryEntry obj) {
        if (!super.isEquivalent(obj)) {
            return false;
        }
        // The cast assumes the superclass check already rejected objects that are not
        // ArrayValueItem; otherwise it throws ClassCastException.
        if (!ArrayUtil.stringArraysEqual(((ArrayValueItem)obj).values, values)) {
            return false;
        }
        return true;
    }

    public String[] getValues() {
        return values;
    }

    /**
     * The array is stored as given, so later changes by the caller show up here and in isEquivalent.
     */
    public void setValues(String[] values) {
        this.values = values;
    }

    /**
     * Zustand des Viewers (Zoom, Position); nur gesetzt, wenn beim Speichern ein Blatt angezeigt wurde.
     */
    public HistoryEntry getViewerState() {
        return viewerState;
    }

    public void setViewerState(HistoryEntry viewerState) {
        this.viewerState = viewerState;
    }
}
