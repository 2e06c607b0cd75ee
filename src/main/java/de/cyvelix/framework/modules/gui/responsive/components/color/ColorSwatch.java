package de.cyvelix.framework.modules.gui.responsive.components.color;

import de.cyvelix.framework.modules.gui.responsive.components.colorpicker.ColorChooser;
import de.cyvelix.framework.modules.gui.responsive.components.colorpicker.ColorListener;

import java.awt.Color;

/**
 * Farbfeld mit der CSS-Angabe der Farbe, über das die Farbe im nativen Farbdialog gewählt wird; siehe {@link ColorChooser}.
 */
public class ColorSwatch extends ColorChooser {

    public ColorSwatch(Color initialColor) {
        super(initialColor);
    }

    /**
     * Wie {@link #addColorListener}.
     */
    public void addChangeListener(ColorListener listener) {
        // Accepts any ColorListener, not only a ColorChangeListener, and passes it to
        // addColorListener unchanged.
        addColorListener(listener);
    }

    /**
     * Wie {@link #addColorListener}.
     */
    public void addColorChangeListener(ColorListener listener) {
        // Same as addChangeListener. Registering one listener through both methods hands it to
        // addColorListener twice.
        addColorListener(listener);
    }
}
