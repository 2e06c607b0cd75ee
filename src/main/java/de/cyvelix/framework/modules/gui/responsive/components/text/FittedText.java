/*
 * Lays out a text as one label per line in an absolute layout and shrinks the font until the lines
 * fit the padded area. Resize events store the inner width and height and trigger refit, and
 * setText and setTextAlignment also call refit. refit searches font sizes with TextFitter.
 * layoutLines then removes all child labels and places new ones, either vertically centered or
 * pushed to the bottom. Only the last line of an overflowing result hides its overflow.
 */
package de.cyvelix.framework.modules.gui.responsive.components.text;

import de.cyvelix.framework.modules.gui.controls.AbstractVerticalAlignmentControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutAbsolute;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.utils.TextFitter;

import java.awt.Font;
import java.util.Collections;
import java.util.List;

public class FittedText extends GuiPanel {

    private String text = "";
    private double lineSpacing = 1.25;
    /**
     * Inner size from the last resize, with padding excluded; it is 0 until then, and refit keeps
     * no lines while the width is 0.
     */
    private int textWidth = 0;
    private int textHeight = 0;
    private GuiLabel.HorizontalAlignment alignment = GuiLabel.HorizontalAlignment.CENTER;
    private boolean centered = true;

    public FittedText() {
        setLayout(new LayoutAbsolute());

        addEventListener(
                new BaseEventListener("onresizeEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        textWidth = event.getIntAttribute("newWidth") - getPaddingLeft() - getPaddingRight();
                        textHeight = event.getIntAttribute("newHeight") - getPaddingBottom() - getPaddingTop();
                        refit();
                    }
                }
        );
    }

    // Tries font sizes from the current size down to two thirds of it and keeps the one with the least overflow
    private void refit() {
        int maxFontSize = getFontSize();
        // Example: font size 18 gives a minimum of 12, so sizes 18 down to 12 are tried, stopping
        // early at the first size with zero overflow.
        int minFontSize = maxFontSize * 2 / 3;

        int bestSize = maxFontSize;
        // -1 marks that no size has been tried yet, so the first result is always taken.
        int bestOverflow = -1;
        List<String> lines = Collections.emptyList();
        // Without a positive width the lines stay empty, so nothing is drawn.
        if (textWidth > 0) {
            for (int size = maxFontSize; size >= minFontSize; size--) {
                Font font = getFont().deriveFont(new Float(size));
                TextFitter tf = new TextFitter(text, new GuiSize(textWidth, textHeight), font, lineSpacing);
                List<String> fittedLines = tf.getLines();
                if (bestOverflow < 0 || bestOverflow > tf.getOverflow()) {
                    bestSize = size;
                    bestOverflow = tf.getOverflow();
                    lines = fittedLines;
                }
                if (bestOverflow == 0) {
                    break;
                }
            }
        }
        // overflown is true only when even the best size left some overflow.
        layoutLines(lines, bestSize, bestOverflow > 0);
    }

    private void layoutLines(List<String> lines, int fontSize, boolean overflown) {
        removeAllChildren();
        // Children are removed before this check, so a zero or negative height leaves the panel
        // empty.
        if (textHeight <= 0) {
            return;
        }

        int lineHeight = (int)Math.floor((double)fontSize * lineSpacing);
        int blankSpace = Math.max(0, textHeight - lineHeight * lines.size());
        // Example: size 16 and spacing 1.25 give 20-pixel lines. Three lines in 100 pixels leave
        // 40 blank, so lines start at y 20 when centered and at 40 otherwise.
        int yTranslate = centered ? blankSpace / 2 : blankSpace;

        for (int i = 0; i < lines.size(); i++) {
            double y = yTranslate + i * lineHeight;
            boolean lastLine = i == lines.size() - 1;

            addLine(lines.get(i), fontSize, (int)Math.floor(y), lineHeight, lastLine && overflown);
        }
    }

    private void addLine(String line, int fontSize, int y, int lineHeight, boolean overflow) {
        GuiLabel lbl = new GuiLabel();
        lbl.setVerticalAlignment(AbstractVerticalAlignmentControl.VerticalAlignment.CENTER);
        lbl.setHorizontalAlignment2(alignment);
        lbl.setOverflowHidden(overflow);
        lbl.removeThemeStyles(ThemeKey.any);
        lbl.setText(line);
        lbl.setMinimumHeight(lineHeight);
        lbl.setFontName(getFontName());
        lbl.setFontStyle(getFontStyle());
        lbl.setFontSize(fontSize);
        // Each label spans the full text width starting at x 0, and its horizontal alignment
        // places the text within it.
        addWithConstraints(lbl, 0, y, textWidth, lineHeight);
    }

    public void setText(String text) {
        this.text = text;
        refit();
    }


    public void setTextAlignment(String text, GuiLabel.HorizontalAlignment alignment) {
        this.text = text;
        // A null alignment keeps the previous one.
        if (alignment != null) {
            this.alignment = alignment;
        }
        refit();
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
    }
}
