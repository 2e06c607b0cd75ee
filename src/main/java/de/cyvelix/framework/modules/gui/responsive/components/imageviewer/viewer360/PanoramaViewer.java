package de.cyvelix.framework.modules.gui.responsive.components.imageviewer.viewer360;

/**
 * Viewer für 360°-Panoramabilder; siehe {@link Viewer360}. Die Skripte des Panorama-Viewers liegen bei dieser Klasse.
 */
public class PanoramaViewer extends Viewer360 {

    public PanoramaViewer(int newType) {
        // newType goes to Viewer360 unchanged, and its meaning is defined there.
        super(newType);
    }
}
