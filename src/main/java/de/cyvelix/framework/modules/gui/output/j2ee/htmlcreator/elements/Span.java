/*
 * Builds a span; Span(true) marks it with a dummyContainer attribute that getChildSkippingDummies
 * descends through.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements;

public class Span extends Element2 {

    public Span() {
        super("span");
    }

    public Span(boolean dummyContainer) {
        this();
        if (dummyContainer) {
            setAttribute("dummyContainer", "dummyContainer");
        }
    }

}
