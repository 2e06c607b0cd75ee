/*
 * Theme tile for a custom theme that keeps ThemeItem's behaviour, except that it cannot be
 * deleted.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.help.ThemePanel;
import de.cyvelix.framework.modules.gui.responsive.base.theme.Theme;

public class CustomThemePanel extends ThemeItem {

    public CustomThemePanel(final ThemePanel parent, Theme theme) {
        super(parent, theme);
    }

    @Override
    public boolean isDeletable() {
        return false;
    }

}
