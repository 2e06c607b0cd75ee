/*
 * Identifies one parts list row by the owner assembly id inherited from WSAssemblyId plus the
 * row's item number, and converts back to a PartListEntryId.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;

public class WSPartsListEntryId extends WSAssemblyId {

    private String item;

    public WSPartsListEntryId() {
    }

    public WSPartsListEntryId(PartListEntryId partListEntryId, String catalogId) {
        super(partListEntryId.getOwnerAssemblyId(), catalogId);
        this.item = partListEntryId.getKLfdnr();
    }


    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        // The item is appended after the parent's key objects, so two rows of the same assembly
        // get distinct cache keys.
        return ArrayUtil.concat(super.createCacheKeyObjectsForResponseCache(), new Object[]{item});
    }

    @Override
    public void checkIfValid(String context) throws RESTfulException {
        super.checkIfValid(context);
        checkAttribValid(context, "item", item);
    }

    @JsonIgnore
    public PartListEntryId getAsPartListEntryId() {
        // The assembly version passes through StringUtil.blankToEmpty; the assembly id and item
        // are used unchanged.
        return new PartListEntryId(getAssemblyId(), StringUtil.blankToEmpty(getAssemblyVersion()), item);
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

}
