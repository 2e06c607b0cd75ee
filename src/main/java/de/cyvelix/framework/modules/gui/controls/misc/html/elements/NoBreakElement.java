package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

/**
 * Implementiert das "nobr"-Tag
 */
public class NoBreakElement extends Span {

    public NoBreakElement() {
        // Its only difference from a plain span is the nowrap style.
        super("nobr");
        // The children are laid out in one row anyway; only br children start a new line.
        parseStyle("white-space:nowrap");
    }
}
