/*
 * Tile for a standard theme, shown with its own icon and a title marked as standard; it cannot be
 * deleted.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.themelist;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.help.ThemePanel;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.theme.Theme;

public class StandardThemePanel extends ThemeItem {

    public StandardThemePanel(final ThemePanel parent, Theme theme) {
        super(parent, theme);
    }

    protected String getTitle() {
        // The title joins the name, the translated "Theme" and the translated "(Standard)" with
        // single spaces, name first.
        String theme = Translator.translate("!!Theme");
        String standard = Translator.translate("!!(Standard)");
        return getName() + " " + theme + " " + standard;
    }

    @Override
    public ImageSet getImages() {
        return new ImageSet(DesignImage.responsiveSisOneThemeIcon.resolveIcon());
    }

    public boolean isDeletable() {
        return false;
    }

}
