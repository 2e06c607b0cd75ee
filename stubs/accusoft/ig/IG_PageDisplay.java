/*
 * Stand-in for the ImageGear imaging library (accusoft.ig), a commercial library that no package
 * registry serves. The licensed library is not part of this build: IG_Utils.AllocateInstance
 * refuses every licence, so the converter built on it reports that it cannot start. The page
 * functions do their work through javax.imageio. Drawing a page.
 */
package accusoft.ig;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Draws pages.
 */
public final class IG_PageDisplay {

    private IG_PageDisplay() {
    }

    /**
     * @return the image area of the page: 0, 0, width, height
     */
    public static Rectangle GetImageRect(Gear_Page page, Object display, IG_IError errorStack) {
        return new Rectangle(0, 0, page.width, page.height);
    }

    /**
     * Draws the page at 0, 0 into the graphics.
     *
     * @return 0 on success, otherwise the number of the error record
     */
    public static int Display(Gear_Page page, Object display, Component observer, Graphics graphics, IG_IError errorStack) {
        if (page.pixels == null) {
            return errorStack.push(5, "IG_PageDisplay", "page holds no pixels", null);
        }
        graphics.drawImage(page.pixels, 0, 0, observer);
        return 0;
    }
}
