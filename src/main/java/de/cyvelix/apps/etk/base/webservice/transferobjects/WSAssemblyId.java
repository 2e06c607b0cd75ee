/*
 * Identifies one assembly inside a catalog by adding assembly ID and version to the catalog ID of
 * WSCatalogId, with the catalog type always mechanic. The two values extend the parent's
 * response-cache key and validation, and getAsAssemblyId turns them back into an AssemblyId.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;

@SuppressWarnings("All")
/**
 * Transferobjekt für die ID einer Baugruppe.
 */
public class WSAssemblyId extends WSCatalogId {

    private String assemblyId;
    private String assemblyVersion;

    public WSAssemblyId() {
    }

    public WSAssemblyId(AssemblyId assemblyId, String owningCatalogId) {
        setCatalogId(owningCatalogId);
        setCatalogType(WSCatalogType.mechanic);
        this.assemblyId = assemblyId.getKVari();
        // Only the version is passed through decodeValue; the assembly ID is stored as it comes.
        this.assemblyVersion = RestWebserviceManager.decodeValue(assemblyId.getKVer());
    }

    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        // The parent's key objects come first, then ID and version, so two requests that differ
        // only in version get separate cache entries.
        return ArrayUtil.concat(super.createCacheKeyObjectsForResponseCache(), new Object[]{ assemblyId, assemblyVersion });
    }

    @Override
    public void checkIfValid(String propertyPath) throws RESTfulException {
        super.checkIfValid(propertyPath);
        // Only assemblyId is required; the version may be missing.
        checkAttribValid(propertyPath, "assemblyId", assemblyId);
    }

    @JsonIgnore
    public AssemblyId getAsAssemblyId() {
        // Excluded from JSON. The version goes through blankToEmpty before the AssemblyId is
        // built.
        return new AssemblyId(assemblyId, StringUtil.blankToEmpty(assemblyVersion));
    }

    public String getAssemblyId() {
        return assemblyId;
    }

    public void setAssemblyId(String assemblyId) {
        this.assemblyId = assemblyId;
    }

    public String getAssemblyVersion() {
        return assemblyVersion;
    }

    public void setAssemblyVersion(String assemblyVersion) {
        this.assemblyVersion = assemblyVersion;
    }

}
