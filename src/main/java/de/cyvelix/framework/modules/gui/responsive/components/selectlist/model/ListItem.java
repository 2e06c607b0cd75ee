/*
 * Holds one list entry: a value of type T, its display text, and an optional tooltip and images.
 * Only the value and text can be changed after construction.
 */
package de.cyvelix.framework.modules.gui.responsive.components.selectlist.model;

import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;

public class ListItem<T> {

    private T value;
    private String text;
    private String tooltip;
    private ImageSet images;

    public ListItem(String text) {
        // The text is also stored as the value, through an unchecked cast to T.
        this((T)text, text, null);
    }

    public ListItem(T value, String text) {
        this(value, text, null);
    }

    public ListItem(T value, String text, ImageSet images) {
        // The tooltip defaults to null.
        this(value, text, null, images);
    }

    public ListItem(T value, String text, String tooltip, ImageSet images) {
        this.value = value;
        this.text = text;
        this.tooltip = tooltip;
        this.images = images;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTooltip() {
        return tooltip;
    }

    public ImageSet getImages() {
        return images;
    }
}
