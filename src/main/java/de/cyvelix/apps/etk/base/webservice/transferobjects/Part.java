/*
 * Represents one material as a webservice transfer object: number, version, name, order number,
 * orderable flag, status and a list of extra fields. assign reads these from an EtkDataPart by
 * column name, and both Assembly and PartListEntry build their Part through it. Every MAT column
 * it reads is also in PartList's base field set.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPart;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

import java.util.List;

public class Part implements EtkDbConst, RESTfulTransferObjectInterface {

    private String materialNumber;
    private String materialVersion;
    private String name;
    private String orderNumber;
    private boolean orderable;
    private String status;

    /**
     * Extra fields requested by the caller, built by RestWebserviceManager.buildFields from the
     * same part.
     */
    private List<Field> fields;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public boolean isOrderable() {
        return orderable;
    }

    public void setOrderable(boolean orderable) {
        this.orderable = orderable;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Field> getFields() {
        return fields;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    /**
     * The name comes from M_TEXTNR in the requested language, and the orderable flag is read as a
     * boolean without decoding. Every string value passes through decodeValue. The same fields
     * list is handed on to buildFields.
     */
    public void assign(EtkDataPart dataObject, String language, List<String> fields) {
        setMaterialNumber(RestWebserviceManager.decodeValue(dataObject.getFieldValue("M_MATNR")));
        setMaterialVersion(RestWebserviceManager.decodeValue(dataObject.getFieldValue("M_VER")));
        setName(RestWebserviceManager.decodeValue(dataObject.getFieldValue("M_TEXTNR", language, true)));
        setOrderNumber(RestWebserviceManager.decodeValue(dataObject.getFieldValue("M_BESTNR")));
        setOrderable(dataObject.getFieldValueAsBoolean("M_BESTFLAG"));
        setStatus(RestWebserviceManager.decodeValue(dataObject.getFieldValue("M_STATUS")));
        setFields(RestWebserviceManager.buildFields(dataObject, language, fields));
    }
}
