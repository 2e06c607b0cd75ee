/*
 * Request for a single parts list entry: the parts list request plus the item id of the wanted
 * entry. The item takes part in validation, in the response cache key and in copying through
 * cloneMe and assign, in addition to the inherited parameters.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.partslistentry;

import de.cyvelix.apps.etk.base.webservice.endpoints.partslist.WSPartsListRequest;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.util.ArrayUtil;

/**
 * {@link RESTfulTransferObjectInterface} für einen Request an den {@link WSPartsListEntryEndpoint}.
 */
public class WSPartsListEntryRequest extends WSPartsListRequest {

    private String item;

    @Override
    public void checkIfValid(String userAgent) throws RESTfulException {
        super.checkIfValid(userAgent);
        // The inherited checks run first, then item is checked under the parameter name "item".
        checkAttribValid(userAgent, "item", item);
    }

    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        Object[] baseKeys = super.createCacheKeyObjectsForResponseCache();
        // The base keys are kept and the item is appended, e.g. base keys [a, b] become [a, b,
        // item]. Requests that differ only in item therefore get separate cache entries.
        return ArrayUtil.concat(baseKeys, new Object[]{ item });
    }

    @Override
    public WSPartsListEntryRequest cloneMe() {
        WSPartsListEntryRequest clone = new WSPartsListEntryRequest();
        // Cloning goes through assign, so a new field survives cloneMe only if assign copies it.
        clone.assign(this);
        return clone;
    }

    @Override
    public void assign(WSPartsListRequest source) {
        super.assign(source);
        // A plain WSPartsListRequest can also be assigned. Only its inherited fields are taken,
        // and item keeps its current value.
        if (source instanceof WSPartsListEntryRequest) {
            this.item = ((WSPartsListEntryRequest)source).item;
        }
    }

    /**
     * Liefert die Stücklisteneintrag-id des angeforderten Stücklisteneintrags.
     */
    public String getItem() {
        return item;
    }

    /**
     * Setzt die Stücklisteneintrag-id des angeforderten Stücklisteneintrags.
     */
    public void setItem(String item) {
        this.item = item;
    }


}
