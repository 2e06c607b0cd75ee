package de.cyvelix.util.documents.simple;

/**
 * Knoten eines Dokuments, der selbst Inhalt und anzeigbares Element ist (z.B. ein {@link SimpleDocument})
 */
public interface DocumentNode extends Element, DocumentContent {
}
