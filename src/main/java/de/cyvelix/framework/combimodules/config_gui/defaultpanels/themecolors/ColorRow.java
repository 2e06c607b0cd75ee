package de.cyvelix.framework.combimodules.config_gui.defaultpanels.themecolors;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist.EditThemeDialog;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.color.ColorSwatch;

import java.awt.Color;

/**
 * Komplex zum wählen einer Farbe, zum zurücksetzen auf Default, und Anzeige eines Hinweises.
 */
public class ColorRow extends GuiPanel {

    /* Hinweis-Text über der Farbe */
    private GuiTextArea infoLabel;
    private ColorSwatch colorSwatch;
    private Color color;


    /**
     * Komplex zum wählen einer Farbe, zum zurücksetzen auf Default, und Anzeige eines Hinweises.
     *
     * @param title        Titel für die Farbauswahl
     * @param initialColor Farbe
     * @param defaultColor Farbe, auf die zurückgesetzt wird
     * @param hint         Hinweis auf die Funktion der Farbe
     * @param hintWidth    Abstand des Hinweises zur Farbauswahl
     */
    public ColorRow(String title, Color initialColor, Color defaultColor, String hint, int hintWidth) {
        setLayout(new LayoutGridBag(false));
        // The field holds the default, not the initial color, so resetColor restores the shipped
        // default rather than the value the row opened with.
        color = defaultColor;
        addTitleLabel(title); // Titel der Sektion
        addColorSwatch(initialColor); // Picker
        addHintLabel(hint, hintWidth); // Hinweis
        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                updateVisibility();
            }
        });
        // Called once here so the hint starts out matching the current help setting before any
        // resize event.
        updateVisibility();
    }

    private void updateVisibility() {
        boolean helpVisible = AppContext.getInstance().isWideLayout();
        infoLabel.setVisible(helpVisible);
    }

    private void addTitleLabel(String title) {
        GuiLabel label = new GuiLabel(title);
        label.addThemeStyles(ThemeKey.editControlDescription);
        addWithGridSpec(label, 0, 0, 1, 1, 0.0, 0.0, "nw", "n", 0, 0, 0, 0);
    }

    private void addColorSwatch(Color initialColor) {
        colorSwatch = new ColorSwatch(initialColor);
        addWithGridSpec(colorSwatch, 0, 1, 1, 1, 1.0, 0.0,
                "nw", "h", AppContext.getInstance().getSpacing(), 0, AppContext.getInstance().getSmallPadding(), 0);
    }

    private void addHintLabel(String hint, int hintWidth) {
        infoLabel = EditThemeDialog.createHintLabel(hint);
        // The hint sits in column 1 of row 1, beside the swatch, offset horizontally by hintWidth.
        addWithGridSpec(infoLabel, 1, 1, 1, 1, 0.0, 0.0, "nw", "v",
                AppContext.getInstance().getSpacing(), hintWidth, 0, 0);
    }


    public ColorSwatch getColorSwatch() {
        return colorSwatch;
    }

    /**
     * Sets the swatch back to the default color; any change listeners on the swatch then decide
     * whether the theme is updated.
     */
    public void resetColor() {
        colorSwatch.setColor(color);
    }
}
