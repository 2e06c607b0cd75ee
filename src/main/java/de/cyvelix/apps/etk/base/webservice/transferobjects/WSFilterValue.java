/*
 * Names a filter by key and lists its values for a request. The same two fields form its
 * response-cache key and are the fields that checkIfValid checks.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulException;

import java.util.List;

//TO wie Transferobjekt -> wird im JSON im WebService übertragen

/**
 * Die Werte eines Filters, der über seinen Namen ({@code filterKey}) angegeben wird.
 */
public class WSFilterValue extends WSRequestTransferObject {

    private String filterKey;
    private List<String> filterValues;

    public WSFilterValue() {}

    public WSFilterValue(String filterKey, List<String> filterValues) {
        this.filterKey = filterKey;
        this.filterValues = filterValues;
    }

    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        // Both fields go into the key, so the same filterKey with different values, or with the
        // same values in another list order, gives a different key.
        return new Object[]{ filterKey, filterValues };
    }

    @Override
    public void checkIfValid(String path) throws RESTfulException {
        // The key is checked as a single attribute and the values as a list of strings; path is
        // handed on unchanged to both checks.
        checkAttribValid(path, "filterKey", filterKey);
        checkStringAttribListValid(path, "filterValues", filterValues);
    }

    public String getFilterKey() {
        return filterKey;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public List<String> getFilterValues() {
        return filterValues;
    }

    public void setFilterValues(List<String> filterValues) {
        this.filterValues = filterValues;
    }
}
