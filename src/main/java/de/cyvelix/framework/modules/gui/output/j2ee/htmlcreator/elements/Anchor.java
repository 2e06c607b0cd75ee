/*
 * Builds an HTML a element, optionally with href, a text child and target; each longer constructor
 * chains to the shorter one and adds one more piece.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements;

public class Anchor extends Element2 {

    public Anchor() {
        super("a");
    }

    public Anchor(String href) {
        super("a");
        setAttribute("href", href);
    }

    public Anchor(String href, String text) {
        this(href);
        addText(text);
    }

    public Anchor(String href, String text, String target) {
        this(href, text);
        setAttribute("target", target);
    }

    @Override
    protected boolean supportsUnselectable() {
        return false;
    }

}
