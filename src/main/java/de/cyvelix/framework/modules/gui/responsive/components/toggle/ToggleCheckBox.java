package de.cyvelix.framework.modules.gui.responsive.components.toggle;

import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.components.toggleswitch.ToggleSwitchPanel;

/**
 * Ein/Aus-Schalter anstelle einer Checkbox; siehe {@link ToggleSwitchPanel}.
 */
public class ToggleCheckBox extends ToggleSwitchPanel {

    public ToggleCheckBox() {
        // Starts switched off, the same as passing false.
        super(false);
    }

    public ToggleCheckBox(boolean selected) {
        super(selected);
    }

    /**
     * Ersetzt die Theme-Styles des Schalters durch den übergebenen.
     */
    public void setStyle(ThemeKey themeKey) {
        assignThemeStyles(themeKey);
    }
}
