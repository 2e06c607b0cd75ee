/*
 * Holds the catalogs endpoint's result: the catalogs found plus the names and data types of
 * attribute fields. CatalogsEndpoint.buildResponse fills all three lists and adds names and types
 * at matching positions.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.catalogs;

import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAttributeName;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAttributeType;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSCatalog;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

import java.util.List;

/**
 * Response für {@link CatalogsEndpoint}
 */
public class WSCatalogsResponse implements RESTfulTransferObjectInterface {

    /**
     * Can be empty when no entry passed the filters, because the endpoint sets the list
     * regardless.
     */
    private List<WSCatalog> catalogs;
    private List<WSAttributeName> attributeNames;
    /**
     * Index-aligned with attributeNames: position i of both lists describes the same qualified
     * field.
     */
    private List<WSAttributeType> attributeTypes;

    public List<WSCatalog> getCatalogs() {
        return catalogs;
    }

    public void setCatalogs(List<WSCatalog> catalogs) {
        this.catalogs = catalogs;
    }

    public List<WSAttributeName> getAttributeNames() {
        return attributeNames;
    }

    public void setAttributeNames(List<WSAttributeName> attributeNames) {
        this.attributeNames = attributeNames;
    }

    public List<WSAttributeType> getAttributeTypes() {
        return attributeTypes;
    }

    public void setAttributeTypes(List<WSAttributeType> attributeTypes) {
        this.attributeTypes = attributeTypes;
    }
}
