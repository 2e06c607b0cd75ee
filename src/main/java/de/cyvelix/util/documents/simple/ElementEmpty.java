package de.cyvelix.util.documents.simple;

/**
 * Ein Element ohne Inhalt, siehe {@link EmptyElement}
 */
public class ElementEmpty extends EmptyElement {
}
