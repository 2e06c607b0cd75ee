/*
 * Request for the "/partsList" endpoint: the path of assembly IDs that leads to the parts list,
 * plus an optional set of attribute names. Validation and cache keys extend those of the view
 * options base class, and cloneMe and assign give deep-copied collections.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.partslist;

import de.cyvelix.apps.etk.base.webservice.transferobjects.WSAssemblyId;
import de.cyvelix.apps.etk.base.webservice.transferobjects.WSPartsListViewOptionsRequest;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class WSPartsListRequest extends WSPartsListViewOptionsRequest {

    private List<WSAssemblyId> assemblyIdPath; // Lage des zu ermittelnden Partslist innerhalb der Stückliste
    private Set<String> attributes;

    @Override
    public void checkIfValid(String endpointName) throws RESTfulException {
        super.checkIfValid(endpointName);
        // A path of assembly IDs is required, while an attribute set is checked only when it is
        // present and not empty.
        checkAttribValid(endpointName, "assemblyIdPath", assemblyIdPath);
        if ((attributes != null) && (!attributes.isEmpty())) {
            checkStringAttribListValid(endpointName, "attributes", attributes);
        }
    }

    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        // The path and the attribute set are appended to the base class's keys, so requests that
        // differ in either one get separate cached responses.
        return ArrayUtil.concat(super.createCacheKeyObjectsForResponseCache(), new Object[]{ assemblyIdPath, attributes });
    }

    public WSPartsListRequest cloneMe() {
        WSPartsListRequest cloned = new WSPartsListRequest();
        cloned.assign(this);
        return cloned;
    }

    /**
     * Copies the view mode, the formatting flag, the path and the attributes; both collections are
     * copied into new instances, so later changes to the source do not reach this request.
     */
    public void assign(WSPartsListRequest src) {
        setViewMode(src.getViewMode());
        setFormatAttributeValues(src.isFormatAttributeValues());
        if (src.assemblyIdPath != null) {
            this.assemblyIdPath = new ArrayList<>(src.assemblyIdPath);
        } else {
            this.assemblyIdPath = null;
        }
        if (src.attributes != null) {
            // Copying into a TreeSet also gives the attributes a sorted order, whatever kind of
            // set the source used.
            this.attributes = new TreeSet<>(src.attributes);
        } else {
            this.attributes = null;
        }
    }

    public List<WSAssemblyId> getAssemblyIdPath() {
        return assemblyIdPath;
    }

    public void setAssemblyIdPath(List<WSAssemblyId> assemblyIdPath) {
        this.assemblyIdPath = assemblyIdPath;
    }

    public Set<String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Set<String> attributes) {
        this.attributes = attributes;
    }

}
