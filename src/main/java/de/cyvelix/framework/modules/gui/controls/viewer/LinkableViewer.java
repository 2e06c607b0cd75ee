package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.controls.toolbar.AbstractToolComponent;
import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;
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
     * Liefert die Grenzen des Textes <i>searchText</i> (z.B. der Hotspot-Schlüssel in einer SVG-Zeichnung) innerhalb von
     * <i>searchRect</i>; ohne Treffer kommt <i>searchRect</i> unverändert zurück.
     */
    Rectangle findTextBounds(Rectangle searchRect, String searchText, String elementClassName);

    /**
     * Zusätzliche Toolbar-Einträge des Viewers; <code>null</code>, wenn er keine mitbringt.
     */
    List<AbstractToolComponent> getToolbarItems();

    void setViewerId(IdWithType id);

    int getDefaultDpi();

    /**
     * Dreht die Darstellung um den Winkel in Grad (Vielfache von 90).
     */
    void setRotation(int rotation);

    boolean isInteractive();

    /**
     * Ist der Zoom fest eingestellt? Wird bei Hotspot-Klicks an die Listener weitergereicht.
     */
    boolean isZoomFixed();

    /**
     * Lädt das Bild aus den Bytes; <i>fileName</i> liefert den Typ über die Dateiendung.
     */
    void loadImage(byte[] bytes, String fileName, boolean flag);

    /**
     * Zoomstufe relativ zur eingepassten Darstellung (1.0 = eingepasst).
     */
    double getZoom();

    void setZoom(double zoom);

    /**
     * Angezeigte Breite des Bildes in Pixeln.
     */
    int getImageWidth();

    /**
     * Angezeigte Höhe des Bildes in Pixeln.
     */
    int getImageHeight();

    /**
     * Aktueller Zustand der Ansicht (z.B. Zoom und Position) für die History; <code>null</code> bei Viewern, die keinen
     * Zustand der Ansicht führen (die Aufrufer übergehen dann die Wiederherstellung).
     */
    default HistoryEntry getViewerState() {
        // Callers treat null as nothing to restore. A viewer that overrides this should also
        // override setViewerState.
        return null;
    }

    /**
     * Stellt einen mit {@link #getViewerState()} geholten Zustand wieder her. Viewer ohne Zustand der Ansicht tun nichts.
     */
    default void setViewerState(HistoryEntry viewerState) {
    }

    /**
     * URL des angezeigten Bildes; Viewer ohne eigenes Bild liefern ihre Quell-URL.
     */
    default String getImageUrl() {
        // Lets viewers without a separate image skip overriding this.
        return getSourceUrl();
    }

    /**
     * Scrollt zum ersten Hotspot mit dem Schlüssel. Viewer ohne scrollbare Hotspots tun nichts.
     */
    default void scrollToHotspot(String key) {
    }

    /**
     * Überträgt die Hotspots neu an die Darstellung. Viewer, die ihre Hotspots nicht selbst darstellen, tun nichts.
     */
    default void refreshHotspots() {
    }

    /**
     * Vergrößert die Hotspots um den Rand in Pixeln. Viewer ohne eigene Hotspot-Darstellung tun nichts.
     */
    default void setHotspotOffset(int offset) {
    }

    /**
     * Blendet das Übersichtsfenster ein oder aus. Viewer ohne Übersichtsfenster tun nichts.
     */
    default void updateOverview() {
    }

    /**
     * Baut die Elemente des Dokuments (z.B. die Texte einer SVG-Zeichnung) nach dem Laden neu auf.
     */
    default void refreshElements() {
    }

    /**
     * Zeichnet der Viewer selbst (statt über die Standard-Darstellung)?
     */
    default boolean isCustomRendered() {
        // Defaults to the standard display.
        return false;
    }

    /**
     * Kann der Viewer die Darstellung drehen (siehe {@link #setRotation(int)})?
     */
    default boolean supportsRotate() {
        // Defaults to no rotation support. A viewer that really rotates in setRotation has to
        // override this.
        return false;
    }

    /**
     * Exportiert den Inhalt des Viewers als PDF-Dokument (siehe {@link DocumentExporter}). Viewer ohne exportierbaren
     * Inhalt tun nichts.
     */
    default void exportDocument(String filename) {
    }

    /**
     * Zeigt der Viewer ein 3D-Modell?
     */
    default boolean is3D() {
        return false;
    }

    /**
     * Ist der Viewer als Vorschaubild (Thumbnail) eingerichtet? Viewer ohne Thumbnail-Modus sind es nie.
     */
    default boolean isThumbnail() {
        return false;
    }

    /**
     * Wendet die Änderung auf diesen Viewer an.
     */
    default void applyUpdate(Updater updater) {
        // The updater gets this viewer typed as LinkableViewer. A null updater throws a
        // NullPointerException.
        updater.update(this);
    }

    /**
     * Änderung an einem Viewer, die ein Formular über {@link #applyUpdate(Updater)} an den gerade angezeigten Viewer
     * weitergibt, ohne dessen Typ zu kennen.
     */
    interface Updater {

        /**
         * Receives the viewer on which applyUpdate was called.
         */
        void update(LinkableViewer viewer);
    }
}
