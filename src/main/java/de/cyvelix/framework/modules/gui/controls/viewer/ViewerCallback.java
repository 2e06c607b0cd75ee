/*
 * Declares operations for selecting one or several links on an image, resetting, resolving a link
 * target, setting zoom and toggling scrolling.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import java.util.List;

public interface ViewerCallback {

    boolean selectLinks(List<GuiViewerLink> link, final int imageIndex, boolean scrollToLink, int clickCount);

    boolean selectLink(GuiViewerLink link, final int imageIndex, boolean scrollToLink, int clickCount);

    void reset();

    String linkTarget(GuiViewerLink link, String link2);

    void setZoom(double zoom);

    void setScrollEnabled(boolean isLinked, boolean scrollEnabled);
}
