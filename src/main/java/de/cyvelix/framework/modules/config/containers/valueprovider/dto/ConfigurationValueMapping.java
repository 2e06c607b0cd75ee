package de.cyvelix.framework.modules.config.containers.valueprovider.dto;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

/**
 * Transfer object for one config value mapping of a mapping file: the type of the provider (e.g.
 * "string") and the value it is created with. Both stay null when absent from the input.
 */
public class ConfigurationValueMapping implements RESTfulTransferObjectInterface {

    /**
     * There is no default. A mapping read without a type keeps null here, so consumers must handle
     * a missing type.
     */
    private String type;

    private String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
