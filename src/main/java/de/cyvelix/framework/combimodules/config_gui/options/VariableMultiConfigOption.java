/*
 * Config-GUI option that lets the user pick a multi-config entry through a combo box and a
 * settings button placed in the parent SpacerPanel. The button opens the editor's selection dialog
 * for the combo box. When selectItem returns true, a VariableMultiConfigEvent carrying the
 * editor's path is fired through this option's control. The getters expose the combo box and the
 * definition's multi config and config key.
 */
package de.cyvelix.framework.combimodules.config_gui.options;

import de.cyvelix.framework.combimodules.config_gui.ConfigGuiPanel;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.SpacerPanel;
import de.cyvelix.framework.combimodules.config_gui.multiconfig2.MultiConfigPanel;
import de.cyvelix.framework.combimodules.config_gui.multiconfig2.VariableMultiConfigEvent;
import de.cyvelix.framework.modules.config.defaultconfig.UniversalConfigOptionType;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;
import de.cyvelix.framework.modules.config.defaultconfig.options.MultiConfigOption;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;

public class VariableMultiConfigOption<T extends ConfigItem, S extends MultiConfig<T>> extends ConfigGuiPanel.ConfigOption {

    private final de.cyvelix.framework.modules.config.defaultconfig.options.MultiConfigOption<T> definition;
    private final MultiConfigPanel<T, S> editor;
    private final String label;
    private final ConfigPanelBase container;
    private final GuiComboBox<String> comboBox;

    public VariableMultiConfigOption(de.cyvelix.framework.modules.config.defaultconfig.options.MultiConfigOption<T> optionDefinition, String key, boolean required, MultiConfigPanel<T, S> editor, String label, ConfigPanelBase container, SpacerPanel parent) {
        // Unlike the list option, the required flag and the default value come from the caller and
        // the definition.
        super(UniversalConfigOptionType.VARIABLE_MULTI_CONFIG, optionDefinition.getKey(), key, required, optionDefinition.getValue(), parent);
        this.definition = optionDefinition;
        this.editor = editor;
        this.label = label;
        this.container = container;
        SpacerPanel panel = parent;
        panel.setName(key + "Panel");
        // The parent's existing children are removed before the border layout is set, so the combo
        // box and the button become its only content.
        panel.removeAllChildren();
        panel.setLayout(new LayoutBorder());
        this.comboBox = new GuiComboBox<>();
        panel.addCenter(comboBox);

        GuiButton button = new GuiButton("", DesignImage.ConfigPreferences.getImage(), null);
        button.setName(key + "VariableMultiConfigOptionConfigGuiButton");
        // Limits the icon button to 30 wide and 21 high next to the stretching combo box.
        button.setMaximumWidth(30);
        button.setMaximumWidth(30);
        button.setMaximumHeight(21);
        // The label is translated on its own and passed as the argument to the translated tooltip
        // text.
        button.setTooltip(Translator.translate2("!!\"%1\"-Konfiguration verwalten", Translator.translate2(label)));
        panel.addEast(button);

        // The size passed to selectItem is the editor content panel's layout size, but at least
        // 600 by 500: a 450 by 700 panel gives 600 by 700.
        button.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Opens the selection dialog; a changed selection is announced by an event
                if (editor.selectItem(container, comboBox, Math.max(editor.getContentPanel().getLayoutWidth(), 600), Math.max(editor.getContentPanel().getLayoutHeight(), 500), true, null, null)) {
                    // The event's source is the combo box, not the button; nothing is fired when
                    // selectItem returns false.
                    control.fireEvent2(new VariableMultiConfigEvent(comboBox, editor.getPath()));
                }
            }
        });
    }

    public GuiComboBox<String> getComboBox() {
        return comboBox;
    }

    /**
     * This comes from the option definition, not from the editor's items.
     */
    public MultiConfig<?> getDefaultConfig() {
        return definition.getMultiConfig();
    }

    /**
     * This key comes from the definition and is separate from the option key passed to the
     * superclass.
     */
    public String getConfigName() {
        return definition.getConfigKey();
    }

}
