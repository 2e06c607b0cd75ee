/*
 * Shows a clickable panel holding a round color swatch and a text label for the current color. A
 * click opens a color dialog seeded with the current selection, or with the initial color if
 * nothing has been chosen yet. A non-null result becomes the selection, is pushed to every
 * registered ColorListener, and then refreshes the swatch and label. buildLayout runs in the
 * constructor and creates the swatch and label fields that setColor later relies on, and the
 * component registers itself with the current theme.
 */
package de.cyvelix.framework.modules.gui.responsive.components.colorpicker;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveComponent;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.awt.Color;
import java.util.ArrayList;

public class ColorChooser extends ResponsiveComponent {

    /**
     * Used for the swatch's minimum width and height, with a border radius of 28 / 2 = 14, which
     * is half the size, so the swatch renders as a circle.
     */
    private final int swatchSize = 28;

    private Color initialColor;
    /**
     * Stays null until the first non-null setColor call, and until then a click seeds the dialog
     * with initialColor.
     */
    private Color selectedColor;
    private GuiPanel colorSwatch;
    private GuiLabel colorLabel;
    /**
     * Listeners are notified in registration order, and because an ArrayList is used, a listener
     * added twice is notified twice.
     */
    protected ArrayList<ColorListener> listeners = new ArrayList<>();

    /**
     * buildLayout must finish before setColor can run, because setColor dereferences colorSwatch
     * and colorLabel, which buildLayout creates.
     */
    public ColorChooser(Color initialColor) {
        this.setLayout(new de.cyvelix.framework.modules.gui.layout.LayoutGridBag(false));
        setMinimumWidth(350);
        this.initialColor = initialColor;
        buildLayout();

        ThemeManager.getCurrentTheme().register(this);
    }

    private void buildLayout() {
        GuiPanel colorSelection = new GuiPanel(new LayoutGridBag());
        colorSelection.addThemeStyles(ThemeKey.editControl);

        colorSelection.setCursor2(DWCursor.Hand);
        colorSelection.addEventListener(new BaseEventListener("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                Color color = selectedColor == null ? initialColor : selectedColor;
                // The framework's dialog chooser shares this class's simple name, so it is called
                // by its fully qualified name.
                Color newColor = de.cyvelix.framework.modules.gui.controls.colorchooser.ColorChooser.showDialog(Translator.translate("!!Farbauswahl"), color);
                setColor(newColor);
            }
        });

        // Add order does not decide placement: the swatch goes in grid column 1 and the label in
        // column 0, so the label is always on the left.
        addSwatch(colorSelection);
        addLabel(colorSelection);

        // Row 1, column 0, weightx 1.0 and horizontal fill let the clickable panel stretch across
        // the component's width.
        addWithGridSpec(colorSelection, 0, 1, 1, 1, 1.0, 0.0, "nw", "h", 0, 0, 0, 0);
    }

    public void setColor(Color newColor) {
        // A null color is ignored, leaving the selection, the listeners and the display unchanged.
        if (newColor != null) {
            selectedColor = newColor;

            // Listeners are called before the swatch and label are repainted, so an exception
            // thrown by a listener skips the visual update.
            for (final ColorListener listener : listeners) {
                listener.onColorChanged(selectedColor);
            }
            colorSwatch.setBackgroundColor(selectedColor);
            updateColorLabel(selectedColor);
        }
    }

    private void addSwatch(GuiPanel parent) {
        colorSwatch = new GuiPanel();
        colorSwatch.setMinimumHeight(swatchSize);
        colorSwatch.setMinimumWidth(swatchSize);
        colorSwatch.setBorderRadius((swatchSize / 2));
        colorSwatch.setBackgroundColor(initialColor);
        // A weightx of 1.0 gives the swatch column the spare width, and the "ne" anchor pushes the
        // swatch to the right edge.
        parent.addWithGridSpec(colorSwatch, 1, 0, 1, 1, 1.0, 0.0, "ne", "n", AppContext.getInstance().getHalfGridUnit(), 0, 0, AppContext.getInstance().getHalfGridUnit());
    }

    private void addLabel(GuiPanel parent) {
        colorLabel = new GuiLabel();
        updateColorLabel(initialColor);
        parent.addWithGridSpec(colorLabel, 0, 0, 1, 1, 0.0, 0.0, "w", "h", AppContext.getInstance().getGridUnit(), AppContext.getInstance().getGridUnit(), AppContext.getInstance().getGridUnit(), AppContext.getInstance().getGridUnit());
    }

    private void updateColorLabel(Color newColor) {
        colorLabel.setText(FrameworkUtils.colorToCss(newColor));
    }

    public void addColorListener(ColorListener newListener) {
        listeners.add(newListener);
    }

}
