package de.cyvelix.framework.combimodules.useradmin.misc;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;

import java.util.List;

/**
 * Host for named configuration fields. Names come from listConfigNames, and every other method
 * acts on one of those names.
 */
public interface ConfigFieldHost {

    List<String> listConfigNames();

    GuiLabel createLabel(String name);

    AbstractGuiControl createField(String name);

    boolean validateField(String name, ConfigBase cfg, AbstractGuiControl controlField);

    void bindField(String name, ConfigBase cfg, AbstractGuiControl controlField);

    /**
     * Writes the value shown in controlField back to cfg under this name; the counterpart of
     * bindField when the settings are saved.
     */
    void saveOption(String name, ConfigBase cfg, AbstractGuiControl controlField);

    void setValue(String name, String value);

    void removeField(String name);

}
