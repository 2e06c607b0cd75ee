/*
 * Lays out TextRows as a grid of labels on a tooltip-coloured panel with a grid-bag layout: row
 * index y becomes the grid row and each string index x a column, with every cell built and
 * positioned by TextRow.createCell.
 */
package de.cyvelix.framework.utils.gui;

import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.awt.Color;
import java.util.List;

/**
 * Panel, das mehrere {@link TextRow}s als Raster von Labels darstellt, eine {@link TextRow} pro Zeile.
 *
 */
public class LabelGrid extends GuiPanel {

    public LabelGrid(List<TextRow> textRows, String firstColumnPosition) {
        setBackgroundColor(DesignColor.tooltipBackground.resolveColor());
        applyTranslator(Translator.getInstance());
        setScaleForResolution(true);
        setBorderColor(Color.BLACK);
        setPaddingLeft(2);
        setPaddingRight(8);
        setPaddingBottom(8);
        LayoutGridBag layoutGridBag = new LayoutGridBag();

        setLayout(layoutGridBag);

        for (int y = 0; y < textRows.size(); y++) {
            int lineCount = textRows.get(y).getLines().length;
            for (int x = 0; x < lineCount; x++) {
                GuiLabel label = textRows.get(y).createCell(x, y, firstColumnPosition);
                addChild2(label);
            }
        }
        // Minimum size is taken from the layout, so it must follow the loop that adds all labels.
        setMinimumWidth(getLayoutWidth());
        setMinimumHeight(getLayoutHeight());
    }

    /**
     * A null first-column position makes createCell anchor the first column at "e".
     */
    public LabelGrid(List<TextRow> textRows) {
        this(textRows, null);
    }
}
