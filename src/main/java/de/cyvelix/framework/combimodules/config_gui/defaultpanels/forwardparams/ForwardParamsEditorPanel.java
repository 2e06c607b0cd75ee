/*
 * Config page for parameter forwarding: an "Active" check box above an editable list of forwarding
 * rules. The check box is stored as a boolean at path + "/isActive" inside a write transaction.
 * The list is read into a ForwardParamsConfigFactory below path and written back each time the
 * list editor reports a change. ForwardParamPanel edits one rule of that list inside a
 * MultiConfigEditor.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.forwardparams;

import de.cyvelix.framework.combimodules.config_gui.ConfigGuiPanel;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.CustomConfigOption;
import de.cyvelix.framework.combimodules.config_gui.multiconfig.MultiConfigEditor;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigOption;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

public class ForwardParamsEditorPanel extends ConfigPanelBase {
    private GuiPanel panel;
    private CheckBox activeCheckbox;

    /**
     * Appended to path for the first read of the list and for the path handed to
     * ForwardParamPanel.
     */
    public String paramsSubPath = "/params";

    public ForwardParamsEditorPanel(ConfigurationWindow parent, ConfigBase config, String path) {
        super(parent, config, path, Translator.translate("!!Weiterleitung Request Parameter"), true);

        // Border layout with the check box in the north and the list section in the center.
        panel = new GuiPanel(new LayoutBorder());
        activeCheckbox = new CheckBox("!!Active", false);
        panel.addNorth(activeCheckbox);

        // buildParamsSection uses getConfig() and path, so it relies on the base constructor
        // having set them.
        panel.addCenter(buildParamsSection(parent).getContentPanel());
    }

    /**
     * Reads one rule from a path into a fresh ForwardParamConfig; as a static field it is shared
     * by every instance.
     */
    private static ConfigOption.CustomOption paramsConfigLoader = new ConfigOption.CustomOption() {
        @Override
        public Object readValue(ConfigBase config, String configPath) {
            ForwardParamConfig result = new ForwardParamConfig();
            result.read(config, configPath);
            return result;
        }
    };

    public ConfigGuiPanel buildParamsSection(final ConfigurationWindow parent) {

        final ConfigGuiPanel panel = new ConfigGuiPanel(parent, getConfig(), path, "Forward config", true);

        final ForwardParamsConfigFactory paramSettings = new ForwardParamsConfigFactory();
        // The list is loaded once when the section is built; later changes arrive through the
        // editor callbacks.
        paramSettings.read(getConfig(), path + paramsSubPath);

        ForwardParamPanel tmpPanel = new ForwardParamPanel(parent, getConfig(), path + paramsSubPath, paramSettings);
        final MultiConfigEditor paramEditor = new MultiConfigEditor("!!Parameter", tmpPanel, paramSettings, false) {
            @Override
            public void onSettingsChanged() {
                // Writes the whole list back on each change, using the outer panel's config and
                // path with a literal "/params".
                paramSettings.write(ForwardParamsEditorPanel.this.config, ForwardParamsEditorPanel.this.path + "/params");
            }
        };


        // Wires the list editor's panel into ConfigGuiPanel; getControlValue hands out the live
        // factory object, not a copy.
        panel.addCustomOption(new CustomConfigOption(paramsConfigLoader, "", true, paramEditor.getPanel()) {
            @Override
            public void saveToConfig(ConfigBase config, String configPath) {
                // Re-reads the list from configPath + "/params" and refreshes the editor so it
                // shows the stored rules.
                paramSettings.read(config, configPath + "/params");
                paramEditor.refreshList();
            }

            @Override
            public void loadFromConfig(ConfigBase config, String configPath) {
                // Writes the in-memory list to configPath + "/params".
                paramSettings.write(config, configPath + "/params");
            }

            @Override
            public Object getControlValue() {
                return paramSettings;
            }
        },true,false);


        return panel;
    }

    @Override
    public ConfigPanelModel createRootNode() {
        return new ConfigPanelModel(this, "", false, title);
    }

    @Override
    public String defaultPath() {
        return path;
    }

    @Override
    protected GuiPanel createContent() {
        return panel;
    }

    @Override
    protected void loadSettings() {
        // false is the default passed for an absent key.
        activeCheckbox.setSelected4(config.getBoolean(path + "/isActive",false));
    }

    @Override
    protected void saveSettings() {
        // Commits only after the set has succeeded; any Throwable triggers rollbackWriting and is
        // rethrown, so the caller still sees the failure. Only the flag is written here, since the
        // list is written through onSettingsChanged.
        config.startWriting();
        try {
            config.setBoolean(path + "/isActive",activeCheckbox.isSelected());
            config.commitWriting();
        } catch (Throwable t) {
            config.rollbackWriting();
            throw t;
        }
    }

    @Override
    public ConfigPanelBase createSubPanel(String name) {
        // This page has no sub panels.
        return null;
    }
}
