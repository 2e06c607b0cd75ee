/*
 * Base for configuration options whose control handling is supplied by subclasses, which implement
 * loading from and saving to a config and reading the control value. The key and default value
 * come from a CustomOption definition, which also reads stored values in getConfigValue. Copies
 * for another panel are built reflectively, so each keeps its runtime subclass.
 */
package de.cyvelix.framework.combimodules.config_gui;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigOption;
import de.cyvelix.framework.modules.config.defaultconfig.UniversalConfigOptionType;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.validator.fields.FieldValidator;

import java.lang.reflect.Constructor;

public abstract class CustomConfigOption extends ConfigGuiPanel.ConfigOption {

    private ConfigOption.CustomOption optionDef;

    public CustomConfigOption(ConfigOption.CustomOption option, String name, boolean mandatory, AbstractGuiControl control) {
        // A null option gives the key "/" and an empty value, so the superclass gets no nulls from
        // it.
        super(UniversalConfigOptionType.CUSTOM, option != null ? option.getKey() : "/", name, mandatory,
              option != null ? option.getValue() : "", control);
        this.optionDef = option;
    }

    /**
     * Needs a public constructor with exactly the parameters CustomOption, String, boolean and
     * AbstractGuiControl on the runtime class; otherwise the exception is logged and null is
     * returned. The copy shares the definition, name and mandatory flag but uses the given
     * control.
     */
    public CustomConfigOption createCopy(ConfigGuiPanel guiPanel, AbstractGuiControl control) {
        try {
            Constructor<? extends CustomConfigOption>
                    ctor = getClass().getConstructor(ConfigOption.CustomOption.class, String.class, boolean.class,
                                                     AbstractGuiControl.class);
            return ctor.newInstance(optionDef, getName(), isMandatory(), control);
        } catch (Exception e) {
            Logger2.getLogger().logException(e);
            return null;
        }
    }

    @Override
    public ConfigGuiPanel.ConfigOption copyFor(ConfigGuiPanel guiPanel, AbstractGuiControl control) {
        return createCopy(guiPanel, control);
    }

    public Object getConfigValue(ConfigBase configBase, String configKey) {
        return optionDef.readValue(configBase, configKey);
    }

    public abstract void saveToConfig(ConfigBase configBase, String configKey);

    public abstract void loadFromConfig(ConfigBase configBase, String configKey);

    public abstract Object getControlValue();

    /**
     * Null means no extra validator; subclasses may override this.
     */
    public FieldValidator getValueValidator() {
        return null;
    }
}
