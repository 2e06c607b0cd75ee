/*
 * A span element named "center" whose align attribute makes HtmlElement.paint center its content
 * horizontally.
 */
package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

/**
 * Implementiert das center-Tag
 */
public class Center extends Span {

    public Center() {
        super("center");
        putAttribute("align", "center");
    }

}
