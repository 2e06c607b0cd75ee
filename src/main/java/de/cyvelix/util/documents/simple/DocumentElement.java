package de.cyvelix.util.documents.simple;

import java.util.List;

/**
 * Ein Teil eines Dokuments; jedes {@link Element2} ist ein DocumentElement.
 */
public interface DocumentElement {

    /**
     * Die enthaltenen Elemente; <code>null</code> bei Elementen ohne Kinder
     */
    List<? extends DocumentElement> getChildren();
}
