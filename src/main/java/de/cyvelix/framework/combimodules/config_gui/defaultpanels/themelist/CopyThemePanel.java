/*
 * Theme tile for a copied theme, which may be edited, copied and deleted.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.help.ThemePanel;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.theme.Theme;

public class CopyThemePanel extends ThemeItem {

    public CopyThemePanel(final ThemePanel parent, Theme theme) {
        super(parent, theme);
    }

    protected String getTitle() {
        // The title is the theme name followed, in brackets, by the translated copy text with the
        // key filled in for %1.
        return getName() + " (" + Translator.translate("!!%1 Kopie", getKey()) + ")";
    }

    public boolean isEditable() {
        return true;
    }

    @Override
    public boolean isCopyable() {
        return true;
    }

    @Override
    public boolean isDeletable() {
        return true;
    }

}
