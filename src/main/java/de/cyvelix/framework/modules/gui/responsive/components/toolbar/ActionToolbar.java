package de.cyvelix.framework.modules.gui.responsive.components.toolbar;

import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;

import java.util.List;

/**
 * Werkzeugleiste mit einem Button je {@link ActionItem}; siehe {@link ActionBar}.
 */
public class ActionToolbar extends ActionBar {

    /**
     * Setzt die Theme-Styles der Buttons, die danach angelegt werden; wie {@link #assignThemeStyles}.
     */
    public void setToolbarStyle(ThemeKey... themeKeys) {
        // The styles apply only to buttons created afterwards, so call this before setActionItems
        // or setItems.
        assignThemeStyles(themeKeys);
    }

    /**
     * Wie {@link #setToolbarStyle}.
     */
    public void setTheme(ThemeKey... themeKeys) {
        // Identical to setToolbarStyle, including that only buttons created later get the styles.
        assignThemeStyles(themeKeys);
    }

    /**
     * Ersetzt die Buttons der Leiste; wie {@link #setActions}.
     */
    public void setActionItems(List<ActionItem> actionItems) {
        setActions(actionItems);
    }

    /**
     * Wie {@link #setActions}.
     */
    public void setItems(List<ActionItem> actionItems) {
        // Same as setActionItems. Both replace all buttons.
        setActions(actionItems);
    }
}
