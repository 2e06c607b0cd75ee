/*
 * Maps each button style to the theme key that supplies its look; getTheme returns the single key
 * fixed for that constant.
 */
package de.cyvelix.framework.modules.gui.responsive.base.misc;

import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;

public enum ButtonStyle {
    STANDARD(ThemeKey.standardButton),
    DISABLED(ThemeKey.disabledButton),
    HIGHLIGHT(ThemeKey.highlightButton),
    DESTRUCTIVE(ThemeKey.destructiveButton),
    SUBTLE(ThemeKey.subtleButton),
    TRANSPARENT(ThemeKey.transparentButton);

    private ThemeKey theme;

    ButtonStyle(ThemeKey theme) {
        this.theme = theme;
    }

    public ThemeKey getTheme() {
        return theme;
    }
}
