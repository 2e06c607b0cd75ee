/*
 * Records in a viewer history entry which image index was shown, whether thumbnail mode was on and
 * whether next-level images were active. It can also hold a saved single-view state. Equivalence
 * adds a comparison of the three plain fields to the base check.
 */
package de.cyvelix.apps.etk.base.mechanic.listview.forms;

import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;

/**
 * History-Eintrag mit Bildindex, Thumbnail-Status und Status der Bilder der nächsten Ebene
 */
public class IndexedThumbnailItem extends HistoryEntry {

    private int index;
    private boolean thumbnail;
    private boolean imagesNextLevelActive;
    /**
     * Zustand der Einzelansicht (Zoom, Position), null wenn keine Einzelansicht angezeigt wurde.
     */
    private HistoryEntry viewerState;

    public HistoryEntry getViewerState() {
        return viewerState;
    }

    public void setViewerState(HistoryEntry viewerState) {
        this.viewerState = viewerState;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(boolean thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isImagesNextLevelActive() {
        return imagesNextLevelActive;
    }

    public void setImagesNextLevelActive(boolean imagesNextLevelActive) {
        this.imagesNextLevelActive = imagesNextLevelActive;
    }

    @Override
    public boolean isEquivalent(HistoryEntry other) {
        if (!super.isEquivalent(other))
            return false;
        // The cast relies on the base check having already passed. Only index, thumbnail and
        // next-level flags are compared; viewerState takes no part.
        IndexedThumbnailItem otherIItem = (IndexedThumbnailItem)other;
        return otherIItem.getIndex() == getIndex() &&
                otherIItem.isThumbnail() == isThumbnail() &&
                otherIItem.isImagesNextLevelActive() == isImagesNextLevelActive();
    }

    @Override
    protected String getAsString() {
        // For index 2 in thumbnail mode with next-level images off, this gives "index:2,
        // thumbnail:true, imagesNextLevelActive:false".
        return "index:" + index + ", thumbnail:" + thumbnail + ", imagesNextLevelActive:" + imagesNextLevelActive;
    }
}
