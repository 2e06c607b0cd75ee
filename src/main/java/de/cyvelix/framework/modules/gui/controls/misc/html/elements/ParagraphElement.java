package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

/**
 * Implementiert das "p"-Tag. Wie ein div-Tag übernimmt es feste Breiten/Höhen aus den Styles;
 * geschlossen wird es über den Namen "p".
 */
public class ParagraphElement extends Div {

    public ParagraphElement() {
        // Its top margin of 1 em comes from HtmlTextMetrics, not from this class.
        super("p");
    }
}
