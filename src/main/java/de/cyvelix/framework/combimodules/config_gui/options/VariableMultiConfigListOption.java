/*
 * Config-GUI option that shows a MultiConfigPanel's items as a list inside the option's own
 * GuiPanel control. The constructor reads the current items from the editor, wraps the editor and
 * those items in a ConfigListPanel and adds its root panel. reload refreshes that list panel, and
 * getConfig returns the editor's items.
 */
package de.cyvelix.framework.combimodules.config_gui.options;

import de.cyvelix.framework.combimodules.config_gui.ConfigGuiPanel;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.SpacerPanel;
import de.cyvelix.framework.combimodules.config_gui.multiconfig2.MultiConfigPanel;
import de.cyvelix.framework.combimodules.config_gui.settings.list.ConfigListPanel;
import de.cyvelix.framework.modules.config.defaultconfig.UniversalConfigOptionType;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;
import de.cyvelix.framework.modules.config.defaultconfig.options.MultiConfigListOption;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;

public class VariableMultiConfigListOption<T extends ConfigItem, S extends MultiConfig<T>> extends ConfigGuiPanel.ConfigOption {

    private final MultiConfigListOption<T, S> optionDefinition;
    private final MultiConfigPanel<T, S> listEditor;
    private final ConfigPanelBase container;
    private final ConfigListPanel<T, S, MultiConfigPanel<T, S>> listPanelModel;

    public VariableMultiConfigListOption(MultiConfigListOption<T, S> optionDefinition, String key, MultiConfigPanel<T, S> listEditor, String label, ConfigPanelBase container, SpacerPanel parent) {
        // A list option is never required and passes an empty string as its value.
        super(UniversalConfigOptionType.VARIABLE_MULTI_CONFIG_LIST, optionDefinition.getKey(), key, false, "", parent);
        this.optionDefinition = optionDefinition;
        this.listEditor = listEditor;
        this.container = container;
        // The items read here are the ones the list panel is built with.
        S config = listEditor.getItems();

        // The superclass must have created a GuiPanel as the control, or this cast throws
        // ClassCastException.
        GuiPanel panel = (GuiPanel) control;
        panel.setLayout(new LayoutGridBag());
        panel.setName(key + "Panel");
        listPanelModel = new ConfigListPanel<>(label, listEditor, config);
        // The list's root panel is the only child this panel gets.
        panel.addWithGridSpec(listPanelModel.getRootPanel(), 0, 0, 1, 1, 1.0, 0.0, "w", "h", 0, 0, 0, 0);
    }

    public void reload() {
        listPanelModel.refreshList();
    }

    /**
     * Asks the editor on every call instead of returning the items captured in the constructor.
     */
    public S getConfig() {
        return listEditor.getItems();
    }


}
