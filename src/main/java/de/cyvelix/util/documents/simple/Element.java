package de.cyvelix.util.documents.simple;

/**
 * Ein anzeigbares Element eines Dokuments (z.B. ein Suchergebnis-Feld); jedes {@link Element2} ist ein Element.
 */
public interface Element extends DocumentElement {
}
