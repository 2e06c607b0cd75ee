/*
 * Request options for parts list views: an optional view mode held as its enum name and a
 * formatting flag, both validated and added to the response cache key.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.util.ArrayUtil;

public class WSPartsListViewOptionsRequest extends WSRequestTransferObjectWithUserInfoAndContext {
    private String viewMode;
    /**
     * Defaults to true when a request does not set it.
     */
    private boolean formatAttributeValues = true;


    @Override
    public void checkIfValid(String context) throws RESTfulException {
        super.checkIfValid(context);
        // A missing view mode is allowed and read as desktop by getViewMode.
        if (viewMode != null) {
            checkAttribEnumValid(context, "viewMode", viewMode, WSViewMode.class);
        }
    }


    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        // The raw string goes into the key, so a null view mode and "desktop" give different keys
        // even though getViewMode returns desktop for both.
        return ArrayUtil.concat(super.createCacheKeyObjectsForResponseCache(), new Object[]{viewMode, formatAttributeValues});
    }

    public WSViewMode getViewMode() {
        if (viewMode != null) {
            return WSViewMode.valueOf(viewMode);
        } else {
            return WSViewMode.desktop;
        }
    }

    public void setViewMode(String viewMode) {
        this.viewMode = viewMode;
    }

    @JsonIgnore
    public void setViewMode(WSViewMode viewMode) {
        if (viewMode != null) {
            this.viewMode = viewMode.name();
        } else {
            this.viewMode = null;
        }
    }

    public boolean isFormatAttributeValues() {
        return formatAttributeValues;
    }

    public void setFormatAttributeValues(boolean formatAttributeValues) {
        this.formatAttributeValues = formatAttributeValues;
    }
}
