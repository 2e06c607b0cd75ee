package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

/**
 * Implementiert das "semib"-Tag
 */
public class SemiBoldElement extends Span {

    public SemiBoldElement() {
        // Weight 600 lies between normal (400) and bold (700).
        super("semib");
        // Weight 600 is drawn as semi-bold by TextContent (see applyFontStyle).
        parseStyle("font-weight:600");
    }
}
