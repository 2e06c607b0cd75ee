package de.cyvelix.framework.modules.gui.controls.swing.imageview;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Container for Images used in {@link ImageViewer}
 */
public class ImageTile {

    /**
     * matches() and flush() read the image without a null check, so it must be set.
     */
    private BufferedImage image;
    private Rectangle region;
    /**
     * Recorded at creation but not part of matches().
     */
    private int renderMode;

    /**
     * Container-Konstruktor
     *
     * @param image      Gespeichertes {@link BufferedImage}
     * @param region     Crop-Bereich des Images
     * @param renderMode Render-Modus zum Zeitpunkt der Erzeugung
     */
    public ImageTile(BufferedImage image, Rectangle region, int renderMode) {
        this.image = image;
        this.region = region;
        this.renderMode = renderMode;
    }

    /**
     * Getter Methode für Crop-Image
     *
     * @return Liefert das gespeicherte Image zurück
     */
    public BufferedImage getImage() {
        return image;
    }

    /**
     * Gibt die Ressourcen des {@link BufferedImage} frei
     */
    public void flush() {
        image.flush();
    }

    /**
     * Checkt ob die gespeicherten Parameter mit den übergebenen Parametern übereinstimmen
     *
     * @param region     Aktueller Crop-Bereich
     * @param destWidth  Anzupassende Bildbreite
     * @param destHeight Anzupassende Bildhöhe
     * @return Liefert \"true\", wenn Breiten und Höhen passen UND wenn der Crop-Bereich nicht verändert wurde
     */
    public boolean matches(Rectangle region, int destWidth, int destHeight) {
        // Exact comparison: a region or output size one pixel off counts as a mismatch and forces
        // a new tile.
        return region.equals(this.region) && destWidth == image.getWidth() && destHeight == image.getHeight();
    }
}
