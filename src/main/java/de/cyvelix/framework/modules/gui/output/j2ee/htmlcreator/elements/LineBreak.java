/*
 * Builds a br element rendered as a lone open tag.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements;

public class LineBreak extends Element2 {

    public LineBreak() {
        super("br", true);
    }
}
