/*
 * TextStyle subclass that adds no state of its own. DEFAULT_FONT copies the name, style and size
 * of TextStyle.DEFAULT and fixes the colour to black.
 */
package de.cyvelix.util.documents.simple;

import java.awt.Color;

/**
 * Schrift eines Dokumenttexts, siehe {@link TextStyle}
 */
public class DocumentFont extends TextStyle {

    /**
     * Standardschrift: wie {@link TextStyle#DEFAULT} in Schwarz
     */
    public static final DocumentFont DEFAULT_FONT = new DocumentFont(TextStyle.DEFAULT.getFontName(), TextStyle.DEFAULT.getFontStyle(),
                                                                     TextStyle.DEFAULT.getFontSize(), Color.BLACK);

    /**
     * All four values go to TextStyle as given; a float size allows fractional point sizes.
     */
    public DocumentFont(FontName fontName, FontStyle fontStyle, float fontSize, Color color) {
        super(fontName, fontStyle, fontSize, color);
    }
}
