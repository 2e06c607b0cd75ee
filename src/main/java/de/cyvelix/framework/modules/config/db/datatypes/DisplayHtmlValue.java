package de.cyvelix.framework.modules.config.db.datatypes;

import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.util.collections.list.ArrayListEx;

/**
 * Display text plus the images it references. images stays null until the first non-null addImage,
 * so getImages may return null.
 */
public class DisplayHtmlValue {
    private String text;
    private ArrayListEx<ImageResource2> images;

    public DisplayHtmlValue(String text) {
        this(text, null);
    }

    public DisplayHtmlValue(String text, ArrayListEx<ImageResource2> images) {
        this.text = text;
        this.images = images;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void addImage(ImageResource2 img) {
        if (img != null) {
            if (images == null) {
                images = new ArrayListEx<ImageResource2>();
            }
            images.add(img);
        }
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return getText();
    }

    public ArrayListEx<ImageResource2> getImages() {
        return images;
    }

    public String getHtml() {
        return getText();
    }

    public String getHtmlText() {
        return getText();
    }

    public String getHtmlValue() {
        return getText();
    }

    public void setHtmlValue(String text) {
        setText(text);
    }

    /**
     * Ersetzt die referenzierten Bilder durch {@code img}
     */
    public void setImage(ImageResource2 img) {
        images = null;
        addImage(img);
    }

    /**
     * Die Bilder, die zur Anzeige geladen werden müssen; null, wenn keine referenziert werden
     */
    public ArrayListEx<ImageResource2> getRequiredResources() {
        return getImages();
    }

}
