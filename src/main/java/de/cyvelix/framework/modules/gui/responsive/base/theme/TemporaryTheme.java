/*
 * Switches the session's design and theme name to the given name and remembers the previous pair,
 * so that restore can put them back.
 */
package de.cyvelix.framework.modules.gui.responsive.base.theme;

import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.design.DesignRegistry;
import de.cyvelix.framework.modules.gui.session.Session2;

/**
 * A temporary theme activation that can be undone via {@link #restore()}
 */
public class TemporaryTheme {
    private Design savedDesign;
    private Theme savedTheme;

    /**
     * Without a session nothing is switched or saved, and restore later does nothing. The saved
     * theme may be the legacy fallback if the session had none.
     */
    public TemporaryTheme(String themeName) {
        if (Session2.getCurrent() != null) {
            this.savedDesign = Design.getCurrent();
            this.savedTheme = ThemeManager.getCurrentTheme();

            Design.applyDesign(DesignRegistry.findDesign(themeName), false);
            ThemeManager.saveTheme(themeName);
        }
    }

    public void restore() {
        if (savedDesign != null) {
            Design.applyDesign(savedDesign, false);
        }

        if (savedTheme != null) {
            ThemeManager.saveTheme(savedTheme.getName());
        }
    }
}
