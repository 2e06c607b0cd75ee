package de.cyvelix.framework.modules.config.db.datatypes;

import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

/**
 * A primary image with an optional secondary one. Either may be null, and the secondary takes
 * precedence for display.
 */
public class ImagePair {
    protected ImageResource2 primaryImage;
    protected ImageResource2 secondaryImage;

    public ImagePair() {
        this(null, null);
    }

    public ImagePair(ImageResource2 primaryImage, ImageResource2 secondaryImage) {
        this.primaryImage = primaryImage;
        this.secondaryImage = secondaryImage;
    }

    public ImageResource2 getPrimaryImage() {
        return primaryImage;
    }

    public ImageResource2 getImage() {
        return getDisplayImage();
    }

    public int getScaledWidth(boolean preferSecondary, boolean forcePrimaryWhenSmaller) {
        return getCombinedWidth(preferSecondary, forcePrimaryWhenSmaller);
    }

    public int getScaledHeight(boolean preferSecondary, boolean forcePrimaryWhenSmaller) {
        return getCombinedHeight(preferSecondary, forcePrimaryWhenSmaller);
    }

    /**
     * Liefert das Bild, welches angezeigt werden soll. Dabei wird das sekundäre Bild vorgezogen. Nur wenn es fehlt, wird das primäre Bild geliefert.
     *
     * @return
     */
    public ImageResource2 getDisplayImage() {
        if (secondaryImage != null) {
            return secondaryImage;
        }
        return primaryImage;
    }

    public ImageResource2 getSecondaryImage() {
        return secondaryImage;
    }

    /**
     * Liefert die Breite des ImagePairs in kombinierter Form.
     * Wenn nur eins der beiden Bilder existiert, ist diese die Breite des existierenden Bilds.
     * Wenn keins der Bilder definiert ist, so ist die Breite 0.
     * Wenn sowohl primäres als auch sekundäres Bild vorhanden sind, kann von der Funktion das größere oder kleinere Bild forciert werden.
     * Wenn dies nicht der Fall ist, wird die Breite des primären Bildes geliefert.
     * @param preferSecondary         - wenn true Breite des sekundären Bilds bevorzugt, wenn breiter als das primäre
     * @param forcePrimaryWhenSmaller - wenn true Breite des sekundären Bilds bevorzugt, wenn schmaler als das primäre
     * @return Größe des größeren / des kleineren Bilds
     */
    public int getCombinedWidth(boolean preferSecondary, boolean forcePrimaryWhenSmaller) {
        // Worked cases: primary 20, secondary 30, preferSecondary true gives 30, false gives 20.
        // Primary 20, secondary 10, forcePrimaryWhenSmaller true gives 10, false gives 20. Equal
        // widths always give the primary width.
        int width = 0;
        if (secondaryImage != null) {
            if (primaryImage != null) {
                int primaryWidth = primaryImage.getWidth();
                int secondaryWidth = secondaryImage.getWidth();
                if ((secondaryWidth > primaryWidth) && preferSecondary) {
                    width = secondaryWidth;
                } else if ((secondaryWidth < primaryWidth) && forcePrimaryWhenSmaller) {
                    width = secondaryWidth;
                } else {
                    width = primaryWidth;
                }
            } else {
                width = secondaryImage.getWidth();
            }
        } else if (primaryImage != null) {
            width = primaryImage.getWidth();
        }
        return width;
    }

    /**
     * Liefert die Höhe des ImagePairs in kombinierter Form.
     * Wenn nur eins der beiden Bilder existiert, ist diese die Höhe des existierenden Bilds.
     * Wenn keins der Bilder definiert ist, so ist die Höhe 0.
     * Wenn sowohl primäres als auch sekundäres Bild vorhanden sind, kann von der Funktion das größere oder kleinere Bild forciert werden.
     * Wenn dies nicht der Fall ist, wird die Höhe des primären Bildes geliefert.
     * @param preferSecondary         - wenn true Höhe des sekundären Bilds bevorzugt, wenn höher als das primäre
     * @param forcePrimaryWhenSmaller - wenn true Höhe des sekundären Bilds bevorzugt, wenn niedriger als das primäre
     * @return Größe des größeren / des kleineren Bilds
     */
    public int getCombinedHeight(boolean preferSecondary, boolean forcePrimaryWhenSmaller) {
        // Same rules as getCombinedWidth, applied to heights. With both flags false, the primary
        // height is returned whenever both images exist.
        int height = 0;
        if (secondaryImage != null) {
            if (primaryImage != null) {
                int primaryHeight = primaryImage.getHeight();
                int secondaryHeight = secondaryImage.getHeight();
                if ((secondaryHeight > primaryHeight) && preferSecondary) {
                    height = secondaryHeight;
                } else if ((secondaryHeight < primaryHeight) && forcePrimaryWhenSmaller) {
                    height = secondaryHeight;
                } else {
                    height = primaryHeight;
                }
            } else {
                height = secondaryImage.getHeight();
            }
        } else if (primaryImage != null) {
            height = primaryImage.getHeight();
        }
        return height;
    }
}
