/*
 * Shows the theme setting for the icon highlight colour as three parts stacked in one column: a
 * colour row whose changes are written straight into the theme, a reset panel built from that row,
 * and an icon export panel for the theme. Each part goes into the next free grid row, taken as the
 * current child count, so the order of calls in the constructor fixes the layout order.
 * initUsedColors reads the colorRow field set by initHighlightRow, so it must run after it.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.iconset;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist.EditThemeDialog;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.themecolors.ColorRow;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.themecolors.ResetColorsPanel;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeDefinition;
import de.cyvelix.framework.modules.gui.responsive.components.color.ColorChangeListener;
import de.cyvelix.framework.modules.gui.responsive.components.color.ColorSwatch;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

/**
 * Themefarbenkonfiguration für die Highlightfarbe beim Hovern über Icons
 */
class IconHighlightPanel extends GuiPanel {

    /**
     * Set by addColorRow and read by initUsedColors to build the reset panel.
     */
    ColorRow colorRow;

    IconHighlightPanel(ThemeDefinition theme) {
        super();
        setLayout(new LayoutGridBag(false));

        initHighlightRow(theme);
        initUsedColors();
        initPreview(theme);
    }

    private void initHighlightRow(ThemeDefinition theme) {
        String hintText = Translator.translate("!!Gewünschte Farbe konfigurieren in der Icons bei Selektion bzw. Hover angezeigt werden sollen.");;
        // The listener stores each colour the user picks in the theme at once.
        addColorRow("!!Icon Highlightfarbe", theme.getIconColorHighlight(), theme.defaultIconColorHighlight(), hintText).addColorChangeListener(new ColorChangeListener() {
            @Override
            public void colorChanged(Color color) {
                theme.setIconColorHighlight(color);
            }
        });
    }

    /**
     * Returns the row's swatch so the caller can attach a listener; calling this again would
     * replace colorRow, leaving only the latest row for the reset panel.
     */
    private ColorSwatch addColorRow(String nameText, Color color, Color defaultColor, String hintText) {
        int row = getChildren().size();
        colorRow = new ColorRow(nameText, color, defaultColor, hintText, EditThemeDialog.previewHeight);
        addWithGridSpec(colorRow, 0, row, 1, 1, 1.0, 0.0, "nw", "h",
                AppContext.getInstance().getLargePadding(), EditThemeDialog.previewWidth, 0, EditThemeDialog.previewWidth);
        return colorRow.getColorSwatch();
    }

    /**
     * The reset panel is given a set holding only the highlight row.
     */
    private void initUsedColors() {
        Set<ColorRow> colorRows = new HashSet<>();
        colorRows.add(colorRow);
        ResetColorsPanel resetPanel = new ResetColorsPanel(colorRows);
        int row = getChildren().size();
        addWithGridSpec(resetPanel, 0, row, 1, 1, 1.0, 0.0, "nw", "h",
                AppContext.getInstance().getLargePadding(), EditThemeDialog.previewWidth, AppContext.getInstance().getSmallPadding(), EditThemeDialog.previewWidth);
    }

    /**
     * Adds the export panel for the same theme as the last row.
     */
    private void initPreview(ThemeDefinition theme) {
        int row = getChildren().size();
        addWithGridSpec(new ExportIconsPanel(theme), 0, row, 1, 1, 1.0, 0.0, "nw", "h",
                        AppContext.getInstance().getLargePadding(), EditThemeDialog.previewWidth, AppContext.getInstance().getSmallPadding(), EditThemeDialog.previewWidth);

    }

}
