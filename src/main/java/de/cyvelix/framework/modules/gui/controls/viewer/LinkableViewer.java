package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.controls.toolbar.AbstractToolComponent;
import de.cyvelix.framework.modules.gui.controls.viewer.listener.ImageViewerListener;
import de.cyvelix.util.misc.id.IdWithType;

import java.awt.Rectangle;
import java.util.List;

/**
 * Viewer, der Hotspot-Links ({@link GuiViewerLink}) tragen kann: Links werden gesetzt, selektiert und Klicks darauf an
 * die registrierten {@link ImageViewerListener} gemeldet.
 */
public interface LinkableViewer extends ImageViewer {

    void addListener(ImageViewerListener listener);

    /**
     * Meldet einen Listener direkt an der Darstellung des Viewers (z.B. der Swing-Komponente) an.
     */
    void addViewerListener(ImageViewerListener listener);

    void removeViewerListener(ImageViewerListener listener);

    void clearLinks();

    void addLink(GuiViewerLink link);

    /**
     * Selektiert die Links, deren Schlüssel in der Liste stehen, und hebt die Selektion aller anderen auf.
     */
    void setSelectedLinks(List<String> selectedKeys);

    /**
     * Rechnet ein Rechteck von einer Ebene des Dokuments in eine andere um.
     */
    Rectangle translateBounds(Rectangle bounds, String sourceLayerName, String destLayerName);

    /**
     * Zusätzliche Toolbar-Einträge des Viewers; <code>null</code>, wenn er keine mitbringt.
     */
    List<AbstractToolComponent> getToolbarItems();

    void setViewerId(IdWithType id);

    int getDefaultDpi();

    void onImageIndexChanged(int imageIndex);

    boolean isInteractive();

    /**
     * Ist der Zoom fest eingestellt? Wird bei Hotspot-Klicks an die Listener weitergereicht.
     */
    boolean isZoomFixed();
}
