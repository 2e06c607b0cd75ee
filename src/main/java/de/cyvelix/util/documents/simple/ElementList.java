package de.cyvelix.util.documents.simple;

/**
 * Eine Folge von Elementen, die nacheinander ausgegeben werden, siehe {@link ElementGroup}
 */
public class ElementList extends ElementGroup {

    /**
     * Hängt ein Element an; jedes DocumentElement ist ein {@link Element2}
     */
    public void addElement(DocumentElement element) {
        // An element that is not an Element2 throws ClassCastException here.
        addChild((Element2)element);
    }
}
