/*
 * Base for elements carrying a horizontal alignment that subclasses read when rendering;
 * setAlignment replaces the value given to the constructor.
 */
package de.cyvelix.util.documents.simple;

public abstract class AlignedElement extends Element2 {

    protected HorizontalAlignment alignment;

    protected AlignedElement(HorizontalAlignment alignment, boolean childrenAllowed) {
        super(childrenAllowed);
        this.alignment = alignment;
    }

    public void setAlignment(HorizontalAlignment alignment) {
        this.alignment = alignment;
    }
}
