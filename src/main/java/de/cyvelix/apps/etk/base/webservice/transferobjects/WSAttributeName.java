package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

//TO wie Transferobjekt -> wird im JSON im WebService übertragen

/**
 * Ein Attribut mit seinem Anzeigetext in der angefragten Sprache.
 */
public class WSAttributeName implements RESTfulTransferObjectInterface {

    private String attribute;
    private String name;

    /**
     * Empty constructor; attribute and name stay null until set.
     */
    public WSAttributeName() {}

    /**
     * Neither value is checked; null is stored as given.
     */
    public WSAttributeName(String attribute, String name) {
        this.attribute = attribute;
        this.name = name;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
