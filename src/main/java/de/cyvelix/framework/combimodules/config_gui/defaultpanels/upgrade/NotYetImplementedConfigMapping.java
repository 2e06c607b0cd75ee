/*
 * Records a setting key that is not carried over into the new configuration, together with a
 * reason taken from the nested Type enum.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.upgrade;

/**
 * Mapping für einen Einstellungsparameter, der (noch) nicht übernommen wird.
 */
public class NotYetImplementedConfigMapping extends ConfigMapping {

    public enum Type {
        FEATURE_NOT_IMPLEMENTED,

        PARAMETER_NOT_PROCESSED
    }

    private String key;

    private Type reason;

    public NotYetImplementedConfigMapping(String key, Type reason) {
        this.key = key;
        this.reason = reason;
    }

}
