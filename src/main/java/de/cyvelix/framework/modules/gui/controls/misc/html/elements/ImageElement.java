package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.resource.ResourceCache;
import de.cyvelix.framework.utils.FlaggedDimension;

import java.awt.Font;
import java.awt.Graphics;

import javax.swing.ImageIcon;

/**
 * Implementiert das img-Tag. Das Bild wird über das Attribut "src" im ResourceCache gesucht;
 * "width" und "height" überschreiben die Größe des Bildes. Der Alternativtext steht im Attribut "alt".
 */
public class ImageElement extends HtmlElement {

    public ImageElement() {
        super("img", "img");
    }

    /**
     * Liefert das Bild zu "src" oder null, wenn es nicht im ResourceCache liegt.
     */
    private ImageResource2 getImageResource() {
        String src = getAttribute("src");
        // An empty src skips the cache lookup and counts as no image.
        if (src.isEmpty()) {
            return null;
        }
        Object res = ResourceCache.getInstance().getResource(src);
        // A cached resource of any other type is treated as missing.
        if (res instanceof ImageResource2) {
            return (ImageResource2)res;
        }
        return null;
    }

    /**
     * Returns null for a missing or unparsable value; a trailing "px" is allowed.
     */
    private Integer parseSize(String value) {
        // Case is ignored, so "20PX" is read as 20.
        value = value.trim().toLowerCase();
        if (value.endsWith("px")) {
            value = value.substring(0, value.length() - 2).trim();
        }
        if (value.isEmpty()) {
            return null;
        }
        try {
            // Fractions are truncated toward zero, e.g. "12.9px" gives 12.
            return (int)Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void paintContent(Graphics currGraphics, int startCol, int startRow, int maxWidth, int height) {
        ImageResource2 res = getImageResource();
        if (res == null) {
            return;
        }
        // Without an icon nothing is drawn, although measureSelf may still report a size from the
        // attributes.
        ImageIcon icon = res.getImageIcon(false);
        if (icon != null) {
            // Drawn at the measured size, so width and height attributes stretch the image.
            FlaggedDimension size = measureSelf(currGraphics.getFont());
            currGraphics.drawImage(icon.getImage(), startCol, startRow, size.getWidth(), size.getHeight(), null);
        }
    }

    @Override
    public FlaggedDimension measureSelf(Font currFont) {
        // Without a known image and without explicit attributes the element has no size.
        ImageResource2 res = getImageResource();
        int width = (res != null) ? res.getWidth() : 0;
        int height = (res != null) ? res.getHeight() : 0;
        Integer attrWidth = parseSize(getAttribute("width"));
        Integer attrHeight = parseSize(getAttribute("height"));
        // Each attribute replaces only its own dimension. For example, width="50" on a 100x40
        // image gives 50x40.
        if (attrWidth != null) {
            width = attrWidth;
        }
        if (attrHeight != null) {
            height = attrHeight;
        }
        return new FlaggedDimension(width, height, false);
    }

    @Override
    public boolean isLineBreak() {
        // An image never forces a new line.
        return false;
    }
}
