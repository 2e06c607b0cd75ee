/*
 * Wraps a config-element option and its ConfigElementEditor so the editor can act as one option of
 * a ConfigGuiPanel, with the editor's root group as its control. Loading, saving and validation
 * are all passed on to the editor. Copies made for another panel share the same definition and
 * editor and differ only in their control.
 */
package de.cyvelix.framework.combimodules.config_gui;

import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigOption;
import de.cyvelix.framework.modules.config.defaultconfig.UniversalConfigOptionType;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;

import java.lang.reflect.Constructor;

public class GenericConfigOption<T extends ConfigElement> extends ConfigGuiPanel.ConfigOption {
    private final ConfigOption<T> configOptionDef;
    private final ConfigElementEditor<T> editor;

    public GenericConfigOption(ConfigOption<T> configOption, String name, boolean mandatory, ConfigElementEditor<T> guiPanel) {
        // The key and value come from the definition, and the control is the editor's root group.
        super(UniversalConfigOptionType.ABSTRACT_CONFIG, configOption.getKey(), name, mandatory, configOption.getValue(),
              guiPanel.getRootGroup());
        this.configOptionDef = configOption;
        this.editor = guiPanel;
    }

    /**
     * Needs a public constructor taking GenericConfigOption and AbstractGuiControl on the runtime
     * class; if it is absent, the exception is logged and null is returned.
     */
    @Override
    public ConfigGuiPanel.ConfigOption copyFor(ConfigGuiPanel guiPanel, AbstractGuiControl control) {
        try {
            Constructor<? extends ConfigGuiPanel.ConfigOption>
                    ctor = getClass().getConstructor(GenericConfigOption.class, AbstractGuiControl.class);
            return ctor.newInstance(this, control);
        } catch (Exception e) {
            Logger2.getLogger().logException(e);
            return null;
        }
    }

    /**
     * Copy constructor used by copyFor: it keeps key, name, mandatory flag, value, definition and
     * editor, and swaps only the control.
     */
    public GenericConfigOption(GenericConfigOption<T> configOption, AbstractGuiControl control) {
        super(UniversalConfigOptionType.ABSTRACT_CONFIG, configOption.getKey(), configOption.getName(),
              configOption.isMandatory(), configOption.getValue(), control);
        this.configOptionDef = configOption.configOptionDef;
        this.editor = configOption.editor;
    }

    public void load() {
        editor.loadSettings();
    }

    public void save() {
        editor.writeToConfig();
    }

    /**
     * Works only when the definition is a ConfigOption.ConfigElementOption; the cast to T is
     * unchecked.
     */
    public T getValue2() {
        return (T) ((ConfigOption.ConfigElementOption) configOptionDef).getConfigElement();
    }

    public Validator getValidator() {
        return editor.getValidator();
    }
}
