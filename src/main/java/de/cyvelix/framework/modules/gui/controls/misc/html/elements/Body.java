/*
 * A span element named "body" whose tag name is reset to body, so toString writes body tags.
 */
package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

/**
 * Implementiert das body-Tag
 */

public class Body extends Span {

    public Body() {
        super("body");
        tagName = "body";
    }
}
