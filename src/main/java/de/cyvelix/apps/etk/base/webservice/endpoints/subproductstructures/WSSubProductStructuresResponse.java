/*
 * Response body of the sub product structures call, holding a single list of WSProductStructure
 * entries. The list stays null when the endpoint never sets it, as on the not-found path of
 * buildStructureResponse.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.subproductstructures;

import de.cyvelix.apps.etk.base.webservice.transferobjects.WSProductStructure;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

import java.util.List;

/**
 * Transferobjekt fuer die Response zum Ermitteln der Unterstrukturen eines Produktes
 */
public class WSSubProductStructuresResponse implements RESTfulTransferObjectInterface {

    private List<WSProductStructure> subProductStructures;

    public List<WSProductStructure> getSubProductStructures() {
        return subProductStructures;
    }

    public void setSubProductStructures(List<WSProductStructure> subProductStructures) {
        this.subProductStructures = subProductStructures;
    }
}
