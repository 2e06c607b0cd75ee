/*
 * Callback that ColorChooser invokes with each newly chosen non-null color.
 */
package de.cyvelix.framework.modules.gui.responsive.components.colorpicker;

import java.awt.Color;

public interface ColorListener {

    public void onColorChanged(Color newColor);

}
