package de.cyvelix.framework.modules.gui.responsive.base;

import de.cyvelix.framework.modules.gui.design.DesignImage;

/**
 * {@link ImageSet} aus zwei Bildern, z.B. für Buttons, die nur ein Symbol zeigen. Wie bei {@link ImageSet#ImageSet(DesignImage, DesignImage)}
 * belegt das erste Bild die ersten drei Stufen und das zweite die letzte.
 */
public class ResponsiveImages extends ImageSet {

    /**
     * @param image         Bild für die ersten drei Stufen
     * @param selectedImage Bild für die letzte Stufe
     */
    public ResponsiveImages(DesignImage image, DesignImage selectedImage) {
        // The argument order matters: swapping the images would show the selected image in the
        // first three levels.
        super(image, selectedImage);
    }
}
