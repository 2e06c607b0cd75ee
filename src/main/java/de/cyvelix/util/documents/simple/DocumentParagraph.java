package de.cyvelix.util.documents.simple;

/**
 * Ein Absatz eines Dokuments, siehe {@link ElementParagraph}
 */
public class DocumentParagraph extends ElementParagraph {
}
