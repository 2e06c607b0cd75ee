/*
 * Keeps the PropertySetting entries for one property option under the '/properties' subpath of a
 * config path, together with the setter that chooses where properties are saved. The config and
 * path last read or written are remembered so getPanel opens its editor on the same place.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint.webapi.option.property;

import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.option.OptionConfig;
import de.cyvelix.framework.modules.gui.misc.endpoint.propertyeditor.PropertyPanelProvider;
import de.cyvelix.framework.modules.gui.misc.endpoint.propertyeditor.dialog.PropertyParameterPanelProvider;

public class PropertyOptionConfig extends MultiConfig<PropertySetting> implements OptionConfig {

    public static final String XML_CONFIG_SUBPATH_PROPERTIES = "/properties";

    private ConfigBase config;
    private String path;
    private PropertyWebApiOption.PropertySetter setter;

    /**
     * Starts empty and unread. path stays null until write is called, so getPanel before that
     * passes a null path.
     */
    public PropertyOptionConfig(ConfigBase configBase, PropertyWebApiOption.PropertySetter setter) {
        super();
        this.config = configBase;
        this.setter = setter;
    }

    /**
     * Reads the settings at once from path plus '/properties'; for example 'api/x' reads
     * 'api/x/properties'.
     */
    public PropertyOptionConfig(ConfigBase configBase, String path, PropertyWebApiOption.PropertySetter setter) {
        super();
        this.config = configBase;
        this.path = path;
        this.setter = setter;
        read(configBase, path + XML_CONFIG_SUBPATH_PROPERTIES);
    }

    @Override
    public void write(ConfigBase configBase, String path) {
        // Storing config and path here makes a later getPanel edit the location just written.
        this.config = configBase;
        this.path = path;
        super.write(configBase, path + XML_CONFIG_SUBPATH_PROPERTIES);
    }

    @Override
    public PropertyPanelProvider getPanel(ConfigurationWindow cw) {
        return new PropertyParameterPanelProvider(cw, config, this, path, setter);
    }

    /**
     * Returns a blank PropertySetting, the element type this list holds.
     */
    @Override
    public PropertySetting getEmptyConfig() {
        return new PropertySetting();
    }

    public PropertyWebApiOption.PropertySetter getSetter() {
        return setter;
    }

    public void setSetter(PropertyWebApiOption.PropertySetter setter) {
        this.setter = setter;
    }
}
