/*
 * Paints count badges and plain markers onto the four images of an ImageSet and returns a new set.
 * The size, font size and two colours are fields shared by all calls; configure replaces their
 * defaults for every later call. Each image gets its own TextCanvas, which is set up, has the icon
 * drawn at the origin, has the badge painted over it, is released and is then read as a buffer.
 */
package de.cyvelix.framework.modules.gui.responsive.base.theme;

import de.cyvelix.framework.modules.gui.controls.TextCanvas;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.utils.HTMLUtils;

import java.awt.Color;

public class BadgePainter {

    private int badgeFontSize = 10;

    private int badgeSize = 8;

    private Color badgeColor = new Color(0xFF3D00);

    private Color badgeTextColor = new Color(0xFFFFFF);

    public void configure(int badgeFontSize, int badgeSize, Color badgeColor, Color badgeTextColor) {
        this.badgeFontSize = badgeFontSize;
        this.badgeSize = badgeSize;
        this.badgeColor = badgeColor;
        this.badgeTextColor = badgeTextColor;
    }

    /**
     * Each of the four styles is painted separately with the same count, so the returned set keeps
     * the style order of the input.
     */
    public ImageSet decorateWithBadge(ImageSet iconSet, int count) {
        ImageResource2 img1 = drawBadge(iconSet.getFirstStyle(), count);
        ImageResource2 img2 = drawBadge(iconSet.getSecondStyle(), count);
        ImageResource2 img3 = drawBadge(iconSet.getThirdStyle(), count);
        ImageResource2 img4 = drawBadge(iconSet.getFourthStyle(), count);
        return new ImageSet(img1, img2, img3, img4);
    }

    private ImageResource2 drawBadge(ImageResource2 icon, int count) {
        TextCanvas canvas = new TextCanvas();

        canvas.setTextRenderedAsHtmlTextInJ2EE(false);
        canvas.setFontSize(badgeFontSize);
        canvas.setFontStyle(DWFontStyle.BOLD);
        String badgeText = count + "";
        GuiSize textBound = HTMLUtils.getTextDimension(canvas.getFont(), badgeText);
        // The measured width is widened by half and rounded up to leave padding; e.g. a measured 6
        // gives 9, and a measured 14 gives 21.
        int textWidth = (int)Math.ceil(textBound.getWidth() * 1.5);

        // This puts the badge's right edge badgeSize past the icon's width: with badgeSize 8 and a
        // padded text of 9, the width is 16 and x is iconWidth minus 8.
        int x = icon.getWidth() + badgeSize - Math.max(2 * badgeSize, textWidth);
        int y = 0;

        // A circle is used while the padded text fits within 2*badgeSize. Wider text, e.g. 21
        // against 16, gets a rounded rectangle 21 wide and 16 high, and x then becomes iconWidth
        // minus 13.
        boolean circle = textWidth <= 2 * badgeSize;
        int width = Math.max(2 * badgeSize, textWidth);
        int height = 2 * badgeSize;
        // Centres the unpadded text inside the badge: a width of 16 and a measured 6 give x + 5.
        int textX = x + (int)Math.round((width - textBound.getWidth()) / 2d);
        int textY = circle ? 2 : 1;

        canvas.initGraphics();
        canvas.drawImage(0, 0, icon);
        canvas.setDrawColor(badgeColor);
        if (circle) {
            canvas.fillCircle(x, y, badgeSize);
        } else {
            canvas.fillRoundRect(new Bounds(x, y, width, height), 15, 15);
        }

        canvas.setDrawColor(badgeTextColor);
        canvas.drawText(textX, textY, badgeText);
        canvas.releaseSurface();

        return canvas.getBuffer();
    }

    private ImageResource2 drawMarker(ImageResource2 icon) {
        TextCanvas canvas = new TextCanvas();

        // The marker sits 3 pixels further left than a circle badge would: with badgeSize 8 it
        // starts at iconWidth minus 11, and no text is drawn.
        int x = icon.getWidth() + badgeSize - (badgeSize * 2 + 3);
        int y = 0;

        canvas.initGraphics();
        canvas.drawImage(0, 0, icon);
        canvas.setDrawColor(badgeColor);
        canvas.fillCircle(x, y, badgeSize);
        canvas.setDrawColor(badgeTextColor);
        canvas.releaseSurface();

        return canvas.getBuffer();
    }

    public ImageSet decorateWithMarker(ImageSet iconSet) {
        ImageResource2 img1 = drawMarker(iconSet.getFirstStyle());
        ImageResource2 img2 = drawMarker(iconSet.getSecondStyle());
        ImageResource2 img3 = drawMarker(iconSet.getThirdStyle());
        ImageResource2 img4 = drawMarker(iconSet.getFourthStyle());
        return new ImageSet(img1, img2, img3, img4);
    }

}
