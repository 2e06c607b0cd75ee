package de.cyvelix.util.documents.simple;

public class DocumentParagraph {
}
