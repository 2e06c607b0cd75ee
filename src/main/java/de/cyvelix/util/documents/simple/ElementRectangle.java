package de.cyvelix.util.documents.simple;

import com.lowagie.text.Rectangle;

/**
 * Ein eigener Seitenabschnitt in der Größe des Rechtecks (z.B. eine leere Trennseite), siehe {@link PageSection}
 */
public class ElementRectangle extends PageSection {

    public ElementRectangle(Rectangle size) {
        // The iText Rectangle is handed to PageSection unchanged.
        super(size);
    }
}
