/*
 * Holds one mapping from request parameter names to a target property. It names the parameter
 * carrying the value, the optional parameters carrying the inheritance flag and the
 * inheritance-to-siblings value, and a default for the latter. read and write use the same path
 * constants, so a setting written under a path reads back with the same values. assignTo copies
 * all five fields onto another setting.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint.webapi.option.property;

import de.cyvelix.framework.combimodules.useradmin.db.PropertyInheritance;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

public class PropertySetting extends ConfigItem {
    /**
     * Subpaths appended to the setting's own path; settings stored under an older key are not
     * found by read after a key changes.
     */
    public static final String XML_CONFIG_SUBPATH_PARAM_NAME = "/paramName";
    public static final String XML_CONFIG_SUBPATH_TARGET_PROPERTY = "/targetPropery";
    public static final String XML_CONFIG_SUBPATH_PARAM_NAME_INH = "/paramNameInheritance";
    public static final String XML_CONFIG_SUBPATH_PARAM_NAME_INH_TO_SIBLINGS = "/paramNameInheritanceToSiblings";
    public static final String XML_CONFIG_SUBPATH_PROPERTY_INH_TO_SIBLINGS_DEFAUL_VALUE = "/propertyInheritanceToSiblingsDefaultValue";

    /**
     * Request parameter whose value becomes the property value.
     */
    private String parameterName;
    /**
     * Name of the property the value is saved to.
     */
    private String targetProperty;
    /**
     * Request parameter read as a boolean flag for inheritance.
     */
    private String parameterNameForInheritance;
    /**
     * Request parameter whose text is passed on as the inheritance-to-siblings value.
     */
    private String parameterNameForInhToSiblings;
    /**
     * Used when the siblings parameter is empty; its toString() is passed on instead.
     */
    private PropertyInheritance propertyInhToSiblingsDefault;

    @Override
    public void read(ConfigBase config, String path) {
        // The empty string is passed as the default for each string key; the enum key gets no
        // default argument.
        this.parameterName = config.getStringValue(path + XML_CONFIG_SUBPATH_PARAM_NAME, "");
        this.targetProperty = config.getStringValue(path + XML_CONFIG_SUBPATH_TARGET_PROPERTY, "");
        this.parameterNameForInheritance = config.getStringValue(path + XML_CONFIG_SUBPATH_PARAM_NAME_INH, "");
        this.parameterNameForInhToSiblings = config.getStringValue(path + XML_CONFIG_SUBPATH_PARAM_NAME_INH_TO_SIBLINGS, "");
        this.propertyInhToSiblingsDefault = config.getEnum(path + XML_CONFIG_SUBPATH_PROPERTY_INH_TO_SIBLINGS_DEFAUL_VALUE, PropertyInheritance.class);
    }

    @Override
    public void write(ConfigBase config, String path) {
        config.setStringValue(path + XML_CONFIG_SUBPATH_PARAM_NAME, parameterName);
        config.setStringValue(path + XML_CONFIG_SUBPATH_TARGET_PROPERTY, targetProperty);
        config.setStringValue(path + XML_CONFIG_SUBPATH_PARAM_NAME_INH, parameterNameForInheritance);
        config.setStringValue(path + XML_CONFIG_SUBPATH_PARAM_NAME_INH_TO_SIBLINGS, parameterNameForInhToSiblings);
        config.setEnum(path + XML_CONFIG_SUBPATH_PROPERTY_INH_TO_SIBLINGS_DEFAUL_VALUE, propertyInhToSiblingsDefault);
    }

    /**
     * Copies every field onto the target, which must be a PropertySetting or the cast throws
     * ClassCastException.
     */
    @Override
    public void assignTo(ConfigElement element) {
        ((PropertySetting)element).parameterName = parameterName;
        ((PropertySetting)element).targetProperty = targetProperty;
        ((PropertySetting)element).parameterNameForInheritance = parameterNameForInheritance;
        ((PropertySetting)element).parameterNameForInhToSiblings = parameterNameForInhToSiblings;
        ((PropertySetting)element).propertyInhToSiblingsDefault = propertyInhToSiblingsDefault;
    }

    public String getParameterName() {
        return parameterName;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public String getTargetProperty() {
        return targetProperty;
    }

    public void setTargetProperty(String propertyName) {
        this.targetProperty = propertyName;
    }

    public String getParameterNameForInheritance() {
        return parameterNameForInheritance;
    }

    public void setParameterNameForInheritance(String parameterNameForInheritance) {
        this.parameterNameForInheritance = parameterNameForInheritance;
    }

    public String getParameterNameForInhToSiblings() {
        return parameterNameForInhToSiblings;
    }

    public void setParameterNameForInhToSiblings(String parameterNameForInhToSiblings) {
        this.parameterNameForInhToSiblings = parameterNameForInhToSiblings;
    }

    public PropertyInheritance getPropertyInhToSiblingsDefault() {
        return propertyInhToSiblingsDefault;
    }

    public void setPropertyInhToSiblingsDefault(PropertyInheritance propertyInhToSiblingsDefault) {
        this.propertyInhToSiblingsDefault = propertyInhToSiblingsDefault;
    }
}
