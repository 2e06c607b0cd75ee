/*
 * Adds a config tree node under parentModel for each registered plugin that passes the license
 * check and returns a config panel. In J2EE_ONLINE mode, plugins that support config updates get
 * their panel wrapped by createPluginConfigPanel. Other panels with no content children are
 * skipped.
 */
package de.cyvelix.framework.combimodules.config_gui;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.plugins.AbstractPlugin;
import de.cyvelix.framework.modules.plugins.PluginRegistry2;

public class PluginPanelBuilder {

    public static void addPluginPanels(ConfigurationWindow window, ConfigPanelModel parentModel) {
        PluginRegistry2 pluginRegistry = PluginRegistry2.getInstance();
        for (AbstractPlugin plugin : pluginRegistry.getPlugins()) {
            if (!isPluginEnabled(plugin)) {
                continue;
            }

            ConfigPanelBase panel = plugin.createConfigPanel(window);
            boolean supportsConfigUpdate = (AbstractApplication.getApplicationMode() == AbstractApplication.ApplicationMode.J2EE_ONLINE)
                                           && plugin.supportsConfigUpdate();

            if (panel != null) {
                // An empty content panel is kept only when it will be wrapped, since the wrapper
                // still adds the active checkbox.
                if (!supportsConfigUpdate && panel.getContentPanel().getChildren().isEmpty()) {
                    continue;
                }
                if (supportsConfigUpdate) {
                    panel = plugin.createPluginConfigPanel(panel);
                }

                parentModel.addChild(panel.createRootNode());
            }
        }
    }

    /**
     * A plugin without a license requirement always counts as enabled; one that needs a license
     * counts only if isAvailable returns true.
     */
    private static boolean isPluginEnabled(AbstractPlugin plugin) {
        if (plugin.requiresLicense()) {
            // Mit Lizens wird das Plugin nur geladen wenn die Lizens auch verfügbar ist
            return plugin.isAvailable();
        }
        return true;
    }

}
