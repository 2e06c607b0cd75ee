/*
 * Identifies a material by number and version for requests and responses, and converts back to a
 * PartId for lookups.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.util.StringUtil;

public class WSMaterialId extends WSRequestTransferObject {

    private String materialNumber;
    private String materialVersion;

    public WSMaterialId() {
    }

    public WSMaterialId(PartId partId) {
        materialNumber = partId.getMatNr();
        // The version goes through RestWebserviceManager.decodeValue while the number is copied as
        // stored.
        materialVersion = RestWebserviceManager.decodeValue(partId.getMVer());
    }


    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        // Unlike the other ids here, the key holds just these two values and includes no parent
        // key.
        return new Object[]{materialNumber, materialVersion};
    }

    @Override
    public void checkIfValid(String context) throws RESTfulException {
        // Both number and version are checked, unlike WSImageId, which checks only its number.
        checkAttribValid(context, "materialNumber", materialNumber);
        checkAttribValid(context, "materialVersion", materialVersion);
    }

    public String getMaterialNumber() {
        return materialNumber;
    }

    public void setMaterialNumber(String materialNumber) {
        this.materialNumber = materialNumber;
    }

    public String getMaterialVersion() {
        return materialVersion;
    }

    public void setMaterialVersion(String materialVersion) {
        this.materialVersion = materialVersion;
    }

    @JsonIgnore
    public PartId getAsPartId() {
        // The version passes through StringUtil.blankToEmpty before the PartId is built; the
        // number is used unchanged.
        return new PartId(getMaterialNumber(), StringUtil.blankToEmpty(getMaterialVersion()));
    }
}
