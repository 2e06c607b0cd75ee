/*
 * Configuration-window page titled "!!Export" whose whole content is a UserTablePanel, so the user
 * report can be opened inside the configuration dialog. It keeps no settings of its own: loading
 * and saving do nothing, and it has no sub-pages.
 */
package de.cyvelix.framework.combimodules.useradmin.a;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;

public class ExportConfigPanel extends ConfigPanelBase {

    private GuiPanel panel;

    public ExportConfigPanel(ConfigurationWindow parent, ConfigBase dragOptions) {
        super(parent, dragOptions, "", "!!Export", false);

        // The content panel is built once here; createContent hands back this same instance each
        // time.
        initPanel();
    }

    private void initPanel() {
        panel = new GuiPanel(new LayoutBorder());
        // The embedded report logs to the default category.
        UserTablePanel tablePanel = new UserTablePanel(LogCategory.DEFAULT);
        panel.addCenter(tablePanel.getView());
    }

    @Override
    public ConfigPanelModel createRootNode() {
        // variant is inherited from ConfigPanelBase and is passed through unchanged.
        return new ConfigPanelModel(this, variant, false, "!!Export");
    }

    @Override
    public String defaultPath() {
        return "";
    }

    @Override
    protected GuiPanel createContent() {
        return panel;
    }

    @Override
    protected void loadSettings() {

    }

    @Override
    protected void saveSettings() {

    }

    @Override
    public ConfigPanelBase createSubPanel(String s) {
        // Returns null for any name, since this page has no sub-pages.
        return null;
    }
}
