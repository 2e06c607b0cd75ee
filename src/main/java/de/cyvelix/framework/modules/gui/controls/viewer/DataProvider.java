package de.cyvelix.framework.modules.gui.controls.viewer;

/**
 * Lieferant der Daten, die ein Bild-Viewer zu seinen Hotspots anzeigt; wird über
 * {@link ImageViewerBase#setDataProvider(DataProvider)} am Viewer hinterlegt.
 */
public interface DataProvider {
}
