/*
 * Adds the user administration pages to a configuration window by delegating to
 * UserAdminConfigBuilder, named after the application id of the UserAdminDatabase2 singleton.
 * Subclasses can change the builder options through getPanelOptions and add their own pages in
 * afterPanelCreated, which runs after the builder has added its panels.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationPanelProvider;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.ConfigBase;

import java.util.EnumSet;

/**
 * Configuration plugin provider implementation that gives access to the user admin configuration pages.
 */
public class UserAdminConfigProvider implements ConfigurationPanelProvider {

    protected String getAdminName() {
        return UserAdminDatabase2.getInstance().getAppId();
    }

    @Override
    public void addConfigPanels(ConfigurationWindow wnd, ConfigBase config, ConfigPanelModel root2) {
        // Passes all property types and the options from getPanelOptions; the builder works on
        // root2 before the hook below is called.
        new UserAdminConfigBuilder(getAdminName(), false,
                true, UserAdminConfigBuilder.getAllPropertyTypes(), getPanelOptions()).addConfigPanels(wnd, config, root2);
        afterPanelCreated(wnd, config, root2);
    }

    @Override
    public void addToolPanels(ConfigurationWindow wnd, ConfigBase config, ConfigPanelModel root2) {
    }

    @Override
    public boolean isAvailable(ConfigurationWindow wnd, ConfigBase config) {
        // Returns false for every window and configuration.
        return false;
    }

    /**
     * Gibt die Optionen zurueck, mit denen der Panel-Builder initialisiert werden soll. Die Defaultimplementierung verbirgt den
     * Hauptknoten der Benutzerverwaltung.
     */
    protected EnumSet<UserAdminSettingsPanelOptions> getPanelOptions() {
        return EnumSet.of(UserAdminSettingsPanelOptions.HIDE_USER_ADMIN_MAIN_NODE);
    }

    /**
     * Empty hook, called with the same window, config and root node right after the builder has
     * added its panels.
     */
    protected void afterPanelCreated(ConfigurationWindow wnd,
                                     ConfigBase config, ConfigPanelModel root2) {

    }

}
