/*
 * Holds one forwarding rule: an incoming parameter name, the outgoing name it is renamed to, a
 * fallback value and a mandatory flag. read and write map the four fields to keys built from the
 * item path plus a fixed suffix, and assignTo copies all four into another instance.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.forwardparams;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

public class ForwardParamConfig extends ConfigItem {

    /**
     * Each suffix is appended directly to the item path, so for path "p" the incoming name is
     * stored at key "p/paramNameIn".
     */
    public static final String XML_CONFIG_SUBPATH_PARAM_NAME_IN = "/paramNameIn";
    public static final String XML_CONFIG_SUBPATH_PARAM_NAME_OUT = "/paramNameOut";
    public static final String XML_CONFIG_SUBPATH_PARAM_VALUE = "/paramValue";
    public static final String XML_CONFIG_SUBPATH_MANDATORY = "/mandatory";

    private String paramNameIn;
    private String paramNameOut;
    private String paramValue;
    private boolean mandatory;

    @Override
    public void read(ConfigBase config, String path) {
        // Empty strings and false are passed as the defaults for absent keys.
        paramNameIn = config.getString(path + ForwardParamConfig.XML_CONFIG_SUBPATH_PARAM_NAME_IN, "");
        paramNameOut = config.getString(path + ForwardParamConfig.XML_CONFIG_SUBPATH_PARAM_NAME_OUT, "");
        paramValue = config.getString(path + ForwardParamConfig.XML_CONFIG_SUBPATH_PARAM_VALUE, "");
        mandatory = config.getBoolean(path + ForwardParamConfig.XML_CONFIG_SUBPATH_MANDATORY, false);
    }

    @Override
    public void write(ConfigBase config, String path) {
        // write uses exactly the same four keys as read, so both stay in step if a suffix constant
        // changes.
        config.setString(path + ForwardParamConfig.XML_CONFIG_SUBPATH_PARAM_NAME_IN, paramNameIn);
        config.setString(path + ForwardParamConfig.XML_CONFIG_SUBPATH_PARAM_NAME_OUT, paramNameOut);
        config.setString(path + ForwardParamConfig.XML_CONFIG_SUBPATH_PARAM_VALUE, paramValue);
        config.setBoolean(path + ForwardParamConfig.XML_CONFIG_SUBPATH_MANDATORY, mandatory);
    }

    /**
     * Casts the target, so any ConfigElement that is not a ForwardParamConfig raises
     * ClassCastException; all four fields of the target are overwritten.
     */
    @Override
    public void assignTo(ConfigElement target) {
        ((ForwardParamConfig)target).paramNameIn = paramNameIn;
        ((ForwardParamConfig)target).paramNameOut = paramNameOut;
        ((ForwardParamConfig)target).paramValue = paramValue;
        ((ForwardParamConfig)target).mandatory = mandatory;
    }

    public String getParamNameIn() {
        return paramNameIn;
    }

    public void setParamNameIn(String paramNameIn) {
        this.paramNameIn = paramNameIn;
    }

    public String getParamNameOut() {
        return paramNameOut;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamNameOut(String paramNameOut) {
        this.paramNameOut = paramNameOut;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }
}
