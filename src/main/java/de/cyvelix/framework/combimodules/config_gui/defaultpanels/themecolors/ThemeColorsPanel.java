/*
 * Builds a scrollable editor for a theme's four main colors: a header, one ColorRow each for
 * primary, secondary, text on primary and text buttons, and a reset row at the bottom. Each row is
 * stacked into a grid inside a vertical scroll pane, and its swatch gets a change listener that
 * writes the new color straight into the ThemeDefinition. All rows are collected in a shared set
 * that the reset row walks to restore each default color. The grid row of each child is the
 * current child count, so the add calls in initialize fix the order on screen.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.themecolors;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist.EditThemeDialog;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeDefinition;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.color.ColorChangeListener;
import de.cyvelix.framework.modules.gui.responsive.components.color.ColorSwatch;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

/**
 * Panel, welches alle Farbauswahlpanels beinhaltet.
 */
public class ThemeColorsPanel extends GuiPanel {

    private GuiPanel contentPanel;
    /**
     * The scroll pane fills the panel's center; its layout width caps contentPanel's width when
     * the application window is resized.
     */
    private ScrollPane scrollPanel;
    private ThemeDefinition theme;
    /**
     * The same set object is handed to ResetColorsPanel, which iterates it when the reset button
     * is pressed; HashSet order is unspecified, which does not matter for that loop.
     */
    private Set<ColorRow> colorPanels = new HashSet<>(); // Panels, die alle Farben besitzen

    public ThemeColorsPanel(ThemeDefinition theme) {
        this.theme = theme;
        initialize();
    }


    private void initialize() {
        setLayout(new LayoutBorder());
        // On an application window resize the content is limited to the scroll pane's width, so
        // the color rows shrink instead of spilling past the visible area.
        addEventListener(new BaseEventListener("onAppWindowResizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Notfalls sollen die Color Panels verkürzt werden auf Grund mangelnden Bühnenplatzes
                ThemeColorsPanel.this.contentPanel.setMaximumWidth(ThemeColorsPanel.this.scrollPanel.getLayoutWidth());
            }
        });
        // Must run first: it creates contentPanel, which every following add call reads and fills.
        // The calls then give grid rows 0 (header) to 5 (reset panel).
        createScrollArea();
        addMainColorsHeader();
        addPrimaryColorRow();
        addSecondaryColorRow();
        addOnPrimaryTextColorRow();
        addTextButtonColorRow();
        // Added last so it lands below all color rows; by then the shared set holds all four rows.
        addResetPanel();
        ThemeManager.getInstance().register(this);
    }


    private void addPrimaryColorRow() {
        String primaryColorHint = Translator.translate("!!Die Primärfarbe wird vor allem für Hervorhebungen"
                + " wie wichtige Buttons verwendet.");
        // The row starts at the theme's current primary color and resets to the theme's default
        // primary color; the listener below keeps the theme in step with every change.
        ColorSwatch primaryswatch = addColorRow("!!Primärfarbe", theme.getPrimaryColor(), theme.defaultPrimaryColor(), primaryColorHint);
        primaryswatch.addChangeListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(Color newColor) {
                // Writes the picked color into the theme immediately; this panel has no separate
                // apply step.
                ThemeColorsPanel.this.theme.setPrimaryColor(newColor);
            }
        });
    }

    private void addSecondaryColorRow() {
        String secondaryColorHint = Translator.translate("!!Die Sekundärfarbe visualisiert selektierte Elemente, "
                + "z.B. markierte Einträge in Warenkorb, Bestellhistorie, Stückliste.");
        ColorSwatch secondarySwatch = addColorRow("!!Sekundärfarbe", theme.getSecondaryColor(), theme.defaultSecondaryColor(), secondaryColorHint);
        secondarySwatch.addChangeListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(Color newColor) {
                ThemeColorsPanel.this.theme.setSecondaryColor(newColor);
            }
        });
    }

    private void addOnPrimaryTextColorRow() {
        String textColorOnPrimaryHint = Translator.translate("!!Schriftfarbe für Texte, die über der Primärfarbe angezeigt werden, "
                + "z.B. Texte auf einem Button.");
        ColorSwatch textColorOnPrimarySwatch = addColorRow("!!Schriftfarbe auf Primärfarbe", theme.getFontColorOnPrimaryColor(),
                theme.defaultFontColorOnPrimaryColor(), textColorOnPrimaryHint);
        textColorOnPrimarySwatch.addChangeListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(Color newColor) {
                ThemeColorsPanel.this.theme.setFontColorOnPrimaryColor(newColor);
            }
        });
    }

    private void addTextButtonColorRow() {
        String textButtonColorHint = Translator.translate("!!Farbe für klickbaren Text, der auf weißem Hintergrund angezeigt wird.");
        final ColorSwatch textButtonSwatch = addColorRow("!!Schriftfarbe für Textbuttons", theme.getFontColorOnLinkButtons(),
                theme.defaultFontColorOnLinkButtons(), textButtonColorHint);
        textButtonSwatch.addChangeListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(Color newColor) {
                ThemeColorsPanel.this.theme.setFontColorOnLinkButtons(newColor);
            }
        });
    }

    private void createScrollArea() {
        scrollPanel = new ScrollPane(false, true);
        addCenter(scrollPanel);
        contentPanel = new GuiPanel(new LayoutGridBag(false));
        scrollPanel.addChild2(contentPanel);
    }

    /**
     * Erzeugt eine neue <code>ColorRow</code> und fügt sie über das LayoutGridBag zum Panel hinzu.
     *
     * @param colorName                 Name der Farbe
     * @param actualColor               aktuelle Farbe
     * @param defaultSystemDesignColor  Default Wert
     * @param hint                      Anzuzeigender Hinweis
     * @return Die Farbauswahl der erzeugten ColorRow
     */
    private ColorSwatch addColorRow(String colorName, Color actualColor, Color defaultSystemDesignColor, String hint) {
        // The child count is the next free grid row: after the header it is 1 for the primary row,
        // 2 for the secondary row, and so on.
        int yPos = contentPanel.getChildren().size();
        // EditThemeDialog.previewHeight is passed as the row's hintWidth, which sets the hint's
        // spacing from the swatch.
        ColorRow colorPanel = new ColorRow(colorName, actualColor, defaultSystemDesignColor, hint, EditThemeDialog.previewHeight);
        colorPanels.add(colorPanel);
        // Rows fill horizontally with weight 1.0 and get previewWidth on both sides, matching the
        // header and reset row.
        contentPanel.addWithGridSpec(colorPanel, 0, yPos, 1, 1, 1.0, 0.0, "nw", "h", AppContext.getInstance().getLargePadding(),
                EditThemeDialog.previewWidth, 0, EditThemeDialog.previewWidth);
        // Only the swatch is returned so the caller can attach the listener that updates its own
        // theme color.
        return colorPanel.getColorSwatch();
    }

    /**
     * Fügt den Header "Hauptfarben" über den gleichnamigen Farben ein.
     */
    private void addMainColorsHeader() {
        GuiLabel label = new GuiLabel("!!Hauptfarben");
        label.addThemeStyles(ThemeKey.dialogTitle);
        // Called after createScrollArea with an empty grid, so the header gets row 0.
        int yPos = contentPanel.getChildren().size();
        contentPanel.addWithGridSpec(label, 0, yPos, 1, 1, 0.0, 0.0, "nw", "n", EditThemeDialog.previewMargin, EditThemeDialog.previewWidth,
                AppContext.getInstance().getLargePadding(), AppContext.getInstance().getLargePadding());
    }

    /**
     * Fügt dem <code>ThemeColorsPanel</code> den Panel mit der Reset Funktion unterhalb der Farben hinzu.
     */
    private void addResetPanel() {
        // Receives the shared set itself, so it resets exactly the rows added through addColorRow.
        ResetColorsPanel panelResetColors = new ResetColorsPanel(colorPanels);
        int yPos = contentPanel.getChildren().size();
        contentPanel.addWithGridSpec(panelResetColors, 0, yPos, 1, 1, 1.0, 0.0, "nw", "h", AppContext.getInstance().getLargePadding(),
                EditThemeDialog.previewWidth, AppContext.getInstance().getSmallPadding(), EditThemeDialog.previewWidth);
    }
}
