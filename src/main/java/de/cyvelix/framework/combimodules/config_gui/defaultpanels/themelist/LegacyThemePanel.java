/*
 * Tile for the legacy design setting. Its title comes from the stored design value, and it is
 * edited through the older design dialog instead of a theme dialog. It cannot be deleted.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.help.DesignConfigPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.help.ThemePanel;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemHelper;
import de.cyvelix.framework.modules.gui.responsive.base.theme.Theme;

public class LegacyThemePanel extends ThemeItem {

    public LegacyThemePanel(final ThemePanel parent, Theme theme) {
        super(parent, theme);
    }

    protected String getTitle() {
        // An empty stored value shows the translated automatic text, and "Automatic2017" shows
        // that text plus " 2017". Any other value is shown as stored. The legacy marker is always
        // appended.
        String result = getConfig().getString(parent.getPath() + "/design", "");
        if (result.equals("")) {
            result = Translator.translate("!!Automatisch");
        } else {
            if (result.equals("Automatic2017")) {
                result = Translator.translate("!!Automatisch") + " 2017";
            }
        }
        String legacy = Translator.translate("!!(Legacy)");
        return result + " " + legacy;
    }

    @Override
    public boolean isDeletable() {
        return false;
    }

    @Override
    protected void editTheme() {
        // Action items are refreshed and the tile's action is fired only when the dialog returns
        // true.
        if (DesignConfigPanel.showThemeDialog(parent, "dwsettings/custom", "!!Design")) {
            ActionItemHelper.refresh();
            triggerAction();
        }
    }

}
