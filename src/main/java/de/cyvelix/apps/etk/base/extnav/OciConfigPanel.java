/*
 * Plugin configuration panel that, when settings load, shows the group named "!!OCI Konfiguration"
 * only if the configured basket type is the shop type. It can also create copies of itself for
 * sub-paths.
 */
package de.cyvelix.apps.etk.base.extnav;

import de.cyvelix.apps.etk.base.order.BasketSettings;
import de.cyvelix.apps.etk.base.order.BasketTypeEnum;
import de.cyvelix.framework.combimodules.config_gui.ConfigGuiPanel;
import de.cyvelix.framework.combimodules.config_gui.PluginConfigPanel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.plugins.AbstractPlugin;

public class OciConfigPanel extends PluginConfigPanel {
    ConfigGuiPanel parentControl;
    /**
     * Starts false; while it stays false, each loadSettings call re-evaluates the group's
     * visibility, and setLoaded(true) stops that.
     */
    private boolean loaded = false;

    public OciConfigPanel(AbstractPlugin maintainedPluginVersion, ConfigGuiPanel parentControl) {
        super(maintainedPluginVersion, parentControl);
        this.parentControl = parentControl;
    }


    @Override
    protected void loadSettings() {
        // The inherited load runs first; the visibility check then runs only while loaded is
        // false.
        super.loadSettings();
        if (!loaded) {
            GuiPanel ociConfigGroupPanel = parentControl.getGroup("!!OCI Konfiguration");
            // A missing group is tolerated, and visibility is then left untouched.
            if (ociConfigGroupPanel != null) {
                ociConfigGroupPanel.setVisible(BasketSettings.getBasketType(config).equals(BasketTypeEnum.BASKET_TYPE_SHOP));
            }
        }
    }

    @Override
    public PluginConfigPanel createForPath(String aPath) {
        // The copy keeps the same plugin but works on a form cloned for aPath, so the sub-panel
        // applies the same group rule to that path's form.
        ConfigGuiPanel subForm = parentControl.cloneForPath(aPath);
        return new OciConfigPanel(plugin, subForm);
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
