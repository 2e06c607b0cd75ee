package de.cyvelix.framework.modules.gui.output.j2ee.csscreator;

import de.cyvelix.framework.modules.gui.output.j2ee.PrintingStyle;

/**
 * Bietet die Möglichkeit Rohdaten als CSS in den Datenstrom einfliessen zu lassen. Kineswegs trivial und/oder
 * syntaktisch geprüft, insofern mit Vorsicht verwenden!
 * Kann aber für Dinge wie print-media css, keyframes u.ä. sinnvoll sein.
 */
public class CssRawContent extends CssStyle {

    private String content;

    public CssRawContent(String content) {
        super("DUMMY");

        this.content = content;
    }

    @Override
    public void appendTo(StringBuilder builder, PrintingStyle printingStyle) {
        // Content is written unchanged between line breaks, whatever printingStyle is.
        builder.append("\n" + content + "\n");
    }
}
