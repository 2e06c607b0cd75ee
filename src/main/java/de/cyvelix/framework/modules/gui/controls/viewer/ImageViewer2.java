/*
 * Contract of an image viewer control that also listens to history and acts as a viewer component.
 * It covers loading bytes, paging, zoom, rotation, links, the toolbar, a document id and the
 * bounds of found text. The defaults make an implementation report that it is not custom-rendered
 * and have no parent control.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.controls.toolbar.AbstractToolComponent;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryListener;
import de.cyvelix.util.misc.id.IdWithType;

import java.awt.Rectangle;
import java.util.List;

public interface ImageViewer2 extends HistoryListener, ViewerComponent {
    void loadImage(byte[] bytes, String fileName, boolean waitCursor);

    void applyState(ViewerCallback viewerCallback);

    void refreshElements();

    Rectangle findTextBounds(Rectangle rect, String searchText, String elementClassName);

    void setLink(GuiViewerLink link);

    void resetView();

    void setPageNames(List<String> pageNames);

    void setTitle(String title);

    void setPageIndex(int pageIndex);

    boolean hasPages();

    int getPageCount();

    int getCurrentPage();

    double getZoom();

    void setZoom(double zoom);

    void setBoundsListener(BoundsListener boundsListener);

    void setRotation(int rotation);

    boolean isLoaded2();

    default boolean isCustomRendered() {
        return false;
    }

    List<AbstractToolComponent> getToolbarItems();

    void setToolbarVisible(boolean toolbarVisible);

    void setDocumentId(IdWithType idWithType);

    int getLinkCount();

    /**
     * A callback that receives the new bounds rectangle after it has been registered with
     * setBoundsListener.
     */
    interface BoundsListener {
        void onBoundsChanged(Rectangle bounds);
    }

    /**
     * The default ignores its argument, so getParentControl returns null unless both methods are
     * overridden.
     */
    default void setParentControl(AbstractGuiControl parentControl) {
    }

    default AbstractGuiControl getParentControl() {
        return null;
    }

}
