package de.cyvelix.framework.modules.gui.controls.viewer.listener;

import de.cyvelix.framework.modules.gui.controls.viewer.GuiViewerLink;

import java.util.List;

/**
 * Listener für ein Bild-Control: wird über Hotspot-Klicks, das Laden des Bildes, Sichtbarkeits- und Zoomänderungen
 * informiert und kann den angezeigten Linktext ersetzen.
 */
public interface ImageViewerListener {

    /**
     * Ein oder mehrere Hotspots wurden angeklickt. Die Liste kann null-Einträge für unbekannte Hotspot-Ids enthalten.
     *
     * @return <code>true</code>, wenn der Klick behandelt wurde
     */
    boolean onHotspotsClicked(List<GuiViewerLink> links, int imageIndex, boolean isDoubleClick, int mouseButton);

    /**
     * Ein einzelner Hotspot wurde (doppelt) angeklickt.
     *
     * @return <code>true</code>, wenn der Klick behandelt wurde
     */
    boolean onHotspotClicked(GuiViewerLink link, int imageIndex, boolean isDoubleClick, int mouseButton);

    /**
     * Liefert den anzuzeigenden Linktext; <code>null</code> behält den bisherigen Text.
     */
    String resolveLinkText(GuiViewerLink link, String linkText);

    /**
     * Unlike the two methods below, this one has no default, so every listener must implement it
     * even when zoom doesn't matter to it.
     */
    void onZoomChanged(double scale);

    /**
     * Das Bild wurde geladen und die Toolkomponenten sind eingerichtet. Ein Listener, den das nicht interessiert,
     * muss nichts tun.
     */
    default void onImageLoaded() {
    }

    /**
     * Die Sichtbarkeit des Bildes hat sich geändert; <i>initial</i> ist beim ersten Anzeigen gesetzt. Ein Listener,
     * den das nicht interessiert, muss nichts tun.
     */
    default void onVisibilityChanged(boolean visible, boolean initial) {
    }
}
