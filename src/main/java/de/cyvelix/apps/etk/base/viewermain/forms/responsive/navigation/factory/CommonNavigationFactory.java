/*
 * Builds the menu entries shared by the document, mechanic and schematic navigation factories,
 * which append this list to their own entries before sorting. The filter menu is always added. The
 * settings group is added only when neither the material menu bar nor the hidden-settings flag of
 * UserInterfaceAndLocalizationSettingsPanel applies.
 */
package de.cyvelix.apps.etk.base.viewermain.forms.responsive.navigation.factory;

import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.UserInterfaceAndLocalizationSettingsPanel;
import de.cyvelix.apps.etk.base.viewermain.forms.navigation.SettingsMenuGroup;
import de.cyvelix.apps.etk.base.viewermain.forms.navigation.filter.FilterNavigationMenu;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.responsive.components.navigationmenu.NavigationMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Enthält Methoden/Funktionen, welche in allen Menüs enthalten sind.
 * Aktuell handelt es sich dabei um ein Filter- und ein Settings-MenuAtom.
 */
public class CommonNavigationFactory {

    public static List<NavigationMenu> buildCommonItems(BaseForm baseForm) {
        List<NavigationMenu> commonNavigationMenuItems = new ArrayList<>();

        commonNavigationMenuItems.add(new FilterNavigationMenu(baseForm));

        // This is true only when the current theme is material and the config key is set. A
        // missing key counts as false, so a material theme without the key still gives false and
        // the settings group can still appear.
        boolean useMaterialTheme = ThemeManager.getCurrentTheme().isMaterial() &&
                baseForm.getConfigBase().getBoolean("ippsettings/userInterfaceLocalization/menuBarInMaterialTheme", false);
        boolean showSettingsInDeploytool = UserInterfaceAndLocalizationSettingsPanel.isSettingsInMaterialThemeHidden();

        // "Globale" Settings-Buttons im Seitenmenü nur ohne Material-Menüleiste
        if (!useMaterialTheme && !showSettingsInDeploytool) {
            commonNavigationMenuItems.add(new SettingsMenuGroup(baseForm.getConnector()));
        }

        return commonNavigationMenuItems;
    }
}
