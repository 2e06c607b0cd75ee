package de.cyvelix.util.documents.simple;

/**
 * Inhalt eines Dokuments, der als Ganzes weitergegeben wird (z.B. der Dokumentwert eines Feldes)
 */
public interface DocumentContent extends DocumentElement {
}
