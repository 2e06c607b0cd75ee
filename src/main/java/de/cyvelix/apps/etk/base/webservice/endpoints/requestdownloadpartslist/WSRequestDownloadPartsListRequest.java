package de.cyvelix.apps.etk.base.webservice.endpoints.requestdownloadpartslist;

import de.cyvelix.apps.etk.base.webservice.endpoints.partslist.WSPartsListRequest;
import de.cyvelix.util.ArrayUtil;

/**
 * {@link RESTfulTransferObjectInterface} für einen Request an den {@link RequestDownloadPartsListEndpoint}.
 */
public class WSRequestDownloadPartsListRequest extends WSPartsListRequest {

    /**
     * Appended to the cache key because it changes the exported content.
     */
    private boolean includeSubAssemblies;

    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        Object[] baseKeys = super.createCacheKeyObjectsForResponseCache();
        return ArrayUtil.concat(baseKeys, new Object[]{ includeSubAssemblies });
    }

    @Override
    public WSRequestDownloadPartsListRequest cloneMe() {
        WSRequestDownloadPartsListRequest clone = new WSRequestDownloadPartsListRequest();
        clone.assign(this);
        return clone;
    }

    /**
     * The flag is copied only from a source of this class; otherwise it keeps its current value.
     */
    @Override
    public void assign(WSPartsListRequest source) {
        super.assign(source);
        if (source instanceof WSRequestDownloadPartsListRequest) {
            this.includeSubAssemblies = ((WSRequestDownloadPartsListRequest)source).includeSubAssemblies;
        }
    }

    /**
     * Liefert, ob die Unterbaugruppen der angeforderten Baugruppe ebenfalls aufgelöst werden sollen.
     */
    public boolean isIncludeSubAssemblies() {
        return includeSubAssemblies;
    }

    /**
     * Setzt, ob die Unterbaugruppen der angeforderten Baugruppe ebenfalls aufgelöst werden sollen.
     */
    public void setIncludeSubAssemblies(boolean includeSubAssemblies) {
        this.includeSubAssemblies = includeSubAssemblies;
    }

}
