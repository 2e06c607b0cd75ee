package de.cyvelix.framework.modules.interappcom.masterslave.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

/**
 * Transfer object for a button pressed on the slave: it carries the alias of the action to execute.
 */
public class SlaveActionDTO implements RESTfulTransferObjectInterface {

    private String alias;

    /**
     * The no-argument constructor and the setter let the object be built empty and filled in
     * afterwards.
     */
    public SlaveActionDTO() {
    }

    public SlaveActionDTO(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
