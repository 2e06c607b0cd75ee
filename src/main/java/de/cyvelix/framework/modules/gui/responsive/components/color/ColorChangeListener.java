package de.cyvelix.framework.modules.gui.responsive.components.color;

import de.cyvelix.framework.modules.gui.responsive.components.colorpicker.ColorListener;

import java.awt.Color;

/**
 * Listener für die Farbwahl eines {@link ColorSwatch}; überschreibt {@link #onColorChanged} oder {@link #colorChanged}.
 */
public interface ColorChangeListener extends ColorListener {

    @Override
    default void onColorChanged(Color newColor) {
        // A listener that overrides onColorChanged bypasses colorChanged, which then runs only if
        // the override calls it.
        colorChanged(newColor);
    }

    /**
     * Wie {@link #onColorChanged}; ein Listener, der keine der beiden Formen überschreibt, übergeht die Änderung.
     */
    default void colorChanged(Color newColor) {
    }
}
