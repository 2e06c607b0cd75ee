/*
 * Supplies the property-parameter editor as a panel. On the first request it builds a
 * PropertyParameterEditor from the stored window, config, property name, option and setter, wraps
 * it in a MultiConfigEditor, and keeps that wrapper for all later requests.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint.propertyeditor.dialog;

import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.multiconfig.MultiConfigEditor;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.misc.endpoint.propertyeditor.PropertyPanelProvider;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.option.property.PropertyOptionConfig;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.option.property.PropertyWebApiOption;

public class PropertyParameterPanelProvider implements PropertyPanelProvider {

    private final ConfigurationWindow configurationWindow;
    private final ConfigBase configBase;
    private final PropertyOptionConfig propertyOption;
    private final String propertyName;
    private final PropertyWebApiOption.PropertySetter setter;

    /**
     * Null until the first createPanel call.
     */
    private MultiConfigEditor<PropertyParameterEditor> dialog;

    public PropertyParameterPanelProvider(ConfigurationWindow configurationWindow,
                                          ConfigBase configBase,
                                          PropertyOptionConfig propertyOption,
                                          String propertyName,
                                          PropertyWebApiOption.PropertySetter setter) {
        this.configurationWindow = configurationWindow;
        this.configBase = configBase;
        this.propertyOption = propertyOption;
        this.propertyName = propertyName;
        this.setter = setter;
    }

    /**
     * applicationName is used only when the editor is first built; later calls with another name
     * get the same panel, still holding the target keys of the first application.
     */
    @Override
    public GuiPanel createPanel(String applicationName) {
        // The editor is created lazily once and reused afterwards
        if (dialog == null) {
            PropertyParameterEditor contentPanel = new PropertyParameterEditor(configurationWindow, configBase, propertyName,
                                                                               propertyOption, setter, applicationName);
            // The wrapper and the editor both receive the same propertyOption.
            dialog = new MultiConfigEditor<>("!!Setzen von Eigenschaften", contentPanel, propertyOption, false);
            dialog.setHeight(600);
        }
        return dialog.getPanel();
    }
}
