package de.cyvelix.util.documents.simple;

/**
 * Eine Gruppe anderer Elemente
 */
public class ElementGroup extends Element2 {

    /**
     * Konstruktor
     */
    public ElementGroup() {
        // Children render in order into the same target, without any wrapper.
        super(true);
    }

    /**
     * Hängt ein Element an die Gruppe an; jedes Element ist ein {@link Element2}
     */
    public void addElement(Element element) {
        addChild((Element2)element);
    }
}
