/*
 * Holds the strings of one grid row and turns each into a label with grid-bag constraints at
 * column x and row y; LabelGrid calls createCell once per string. Plain text is wrapped as HTML
 * before the label is built.
 */
package de.cyvelix.framework.utils.gui;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.j2ee.WebTextUtils;

/**
 * Eine Zeile aus Texten, die als Labels nebeneinander dargestellt werden.
 *
 */
public class TextRow {

    private String[] lines;

    /**
     * Keeps the varargs array itself, so later changes to that array show up in getLines and
     * createCell.
     */
    public TextRow(String... lines) {
        this.lines = lines;
    }

    public String[] getLines() {
        return lines;
    }

    private GuiLabel createLabel(String text) {
        GuiLabel label = new GuiLabel(text);
        label.setDesignResolution(96);
        label.applyTranslator(Translator.getInstance());
        label.setScaleForResolution(true);
        label.setMinimumWidth(10);
        label.setMinimumHeight(10);
        return label;
    }


    public GuiLabel createCell(int x, int y, String firstColumnPosition) {
        String text = lines[x];
        // Non-empty text that is not already HTML is stripped of a wrapper, converted by
        // toDisplayText and enclosed in <HTML> tags; empty text goes through unchanged.
        if (StringUtil.allNonEmpty(text) && !WebTextUtils.isHtml(text)) {
            String newLineToHtml = WebTextUtils.toDisplayText(WebTextUtils.stripHtmlWrapper(text));
            text = String.format("<HTML>%s</HTML>", newLineToHtml);
        }
        GuiLabel label = createLabel(text);

        String align = "w";
        String ext = "h";
        int iInset;

        // The first column anchors at firstColumnPosition, or at "e" when that is null or empty,
        // passes "n" instead of "h" and uses an inset of 0; every other column anchors at "w" with
        // an inset of 8.
        if (x == 0) {
            if ((firstColumnPosition != null) && !firstColumnPosition.isEmpty()) {
                align = firstColumnPosition;
            } else {
                align = "e";
            }
            ext = "n";

            iInset = 0;
        } else {
            // Abstand links für alle Spalten außer der ersten
            iInset = 8;
        }
        // One cell per grid position with zero weights, so the labels keep their size and do not
        // spread out.
        GridBagConstraintsData gbConstraints = new GridBagConstraintsData(x, y, 1, 1, 0.0, 0.0, align, ext, 0, iInset, 0, 0);
        label.setForegroundColor(DesignColor.tooltipForeground);
        label.setConstraints(gbConstraints);
        return label;
    }
}
