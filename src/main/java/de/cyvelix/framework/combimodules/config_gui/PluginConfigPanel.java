/*
 * Wraps a plugin's ConfigPanelBase in a ConfigGuiPanel. The wrapper adds an active checkbox bound
 * to /isActive, a separator, and the plugin's own content as a custom option whose load and save
 * are handed to the wrapped panel's loadSettings and saveSettings. The tree node label shows the
 * plugin name, or the variant label, in bold while active. The checkbox keeps this label current,
 * and validation runs only when the checkbox is ticked. Sub-panels and clones wrap the wrapped
 * panel's own sub-panel, so every level keeps the plugin wrapping.
 */
package de.cyvelix.framework.combimodules.config_gui;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigOption;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.plugins.AbstractPlugin;
import de.cyvelix.util.j2ee.WebTextUtils;

public class PluginConfigPanel extends ConfigGuiPanel {

    protected ConfigPanelBase panel;
    protected AbstractPlugin plugin;
    protected CheckBox activeCheckBox;

    public PluginConfigPanel(AbstractPlugin plugin, ConfigPanelBase panel) {
        // Window, config, path and title come from the wrapped panel; initControls runs only after
        // both fields are set, because createPanelContent reads this.panel.
        super(panel.getWindow(), panel.getConfig(), panel.path, panel.title, false);
        this.plugin = plugin;
        this.panel = panel;
        initControls();
    }

    protected void initControls() {
        addActiveCheckBox(true);
        addPanelContent(createPanelContent());
    }

    /**
     * The checkbox listener re-renders the tree label whenever the active state changes, so bold
     * tracks the checkbox.
     */
    protected void addActiveCheckBox(boolean defaultActive) {
        activeCheckBox = addCheckBox(ConfigOption.booleanOption("/isActive",
                                                                defaultActive),
                                     "!!Aktiv", false);
        activeCheckBox.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                updateLabel(activeCheckBox.isSelected());
            }
        });
        addSeparator();
    }

    /**
     * Border width 0 is set on the content in both cases. For an embedded panel, the content goes
     * into a scroll pane centred in a border-layout container, and that container is returned
     * instead.
     */
    protected GuiPanel createPanelContent() {
        GuiPanel panel = this.panel.getContentPanel();
        panel.setBorderWidth(0);

        if (this.panel.embedded) {
            ScrollPane scrollPane = new ScrollPane();
            scrollPane.addChild2(panel);
            scrollPane.setConstraints(new BorderConstraints("center"));
            GuiPanel borderLayoutContainer = new GuiPanel();
            borderLayoutContainer.setLayout(new LayoutBorder());
            borderLayoutContainer.addChild2(scrollPane);
            panel = borderLayoutContainer;
        }

        return panel;
    }

    /**
     * The option carries no value of its own, since readValue and getControlValue return null. It
     * only hooks the panel into the config load and save cycle.
     */
    protected void addPanelContent(GuiPanel panel) {
        ConfigOption.CustomOption panelOption = new ConfigOption.CustomOption() {
            @Override
            public Object readValue(ConfigBase config, String path) {
                return null;
            }
        };
        CustomConfigOption customConfigOption = new CustomConfigOption(panelOption, null, false, panel) {
            @Override
            public void saveToConfig(ConfigBase config, String path) {
                PluginConfigPanel.this.panel.saveSettings();
            }

            @Override
            public void loadFromConfig(ConfigBase config, String path) {
                PluginConfigPanel.this.panel.loadSettings();
            }

            @Override
            public Object getControlValue() {
                return null;
            }
        };

        addCustomOption(customConfigOption, false, true);
    }

    public PluginConfigPanel createForPath(String path) {
        ConfigPanelBase child = panel.createSubPanel(path);
        return new PluginConfigPanel(plugin, child);
    }

    @Override
    public String defaultPath() {
        return panel.defaultPath();
    }

    public ConfigPanelBase getConfigPanel() {
        return panel;
    }

    /**
     * The label is made bold here from the plugin's current active state, not from the checkbox.
     */
    @Override
    public ConfigPanelModel createRootNode() {
        // rootNode must exist before updateLabel, which reads it.
        rootNode = super.createRootNode();
        rootNode.setPluginNode(true);
        if (plugin.isActive()) {
            updateLabel(true);
        }
        return rootNode;
    }

    /**
     * An inactive plugin's options are not checked and always count as valid.
     */
    @Override
    public ValidationState validate() {
        if (activeCheckBox.isSelected()) {
            return super.validate();
        }
        return new ValidationState(true);
    }

    /**
     * With a non-empty variant, the variant label replaces the plugin name. Example: modflag true
     * and plain text "Demo" gives "<html><b>" + translation of "Demo" + "</b></html>"; text that
     * is already HTML, or modflag false, is set unchanged. Nothing happens unless the node label
     * is a GuiLabel.
     */
    private void updateLabel(boolean modflag) {
        if (rootNode.getLabel() instanceof GuiLabel) {
            String text = plugin.getOfficialPluginName();
            if (!rootNode.getVariant().isEmpty()) {
                text = ConfigurationWindow.getVariantLabel(rootNode.getVariant());
            }
            if (modflag && !WebTextUtils.isHtml(text)) {
                text = "<html><b>" + Translator.translate(text) + "</b></html>";
            }
            ((GuiLabel)rootNode.getLabel()).setText(text);
            rootNode.refreshContent();
        }
    }

    public AbstractPlugin getPlugin() {
        return plugin;
    }

    /**
     * Cloning and sub-panel creation both go through createForPath, so the result is again a
     * PluginConfigPanel for the same plugin.
     */
    @Override
    public ConfigGuiPanel cloneForPath(String path) {
        return createForPath(path);
    }

    @Override
    public ConfigPanelBase createSubPanel(String path) {
        return createForPath(path);
    }
}
