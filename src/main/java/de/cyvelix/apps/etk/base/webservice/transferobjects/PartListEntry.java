/*
 * Represents one row of a part list as a webservice transfer object. It holds position data,
 * quantity, the orderable flag, the target of a sub-assembly reference, the row's Part, an
 * optional Price and extra fields. assign fills all of these from an EtkDataPartListEntry, passing
 * the same language and field list to Part.assign, Price.getPrice and
 * RestWebserviceManager.buildFields. The owning assembly's id and version are copied only on
 * request.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

import java.util.List;

public class PartListEntry implements EtkDbConst, RESTfulTransferObjectInterface {

    /**
     * These stay null when assign is called with addAssemblyIds false, as PartList does for its
     * own entries.
     */
    private String assemblyId;
    private String assemblyVersion;
    private String item;
    private String hotspot;
    private String quantity;
    private String quantityUnit;
    private boolean orderable;
    /**
     * Id and version of the assembly this row points to, taken from getDestinationAssemblyId.
     */
    private String subAssemblyId;
    private String subAssemblyVersion;
    private Part part;
    private Price price;
    private List<Field> fields;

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

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getHotspot() {
        return hotspot;
    }

    public void setHotspot(String hotspot) {
        this.hotspot = hotspot;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getQuantityUnit() {
        return quantityUnit;
    }

    public void setQuantityUnit(String quantityUnit) {
        this.quantityUnit = quantityUnit;
    }

    public boolean isOrderable() {
        return orderable;
    }

    public void setOrderable(boolean orderable) {
        this.orderable = orderable;
    }

    public String getSubAssemblyId() {
        return subAssemblyId;
    }

    public void setSubAssemblyId(String subAssemblyId) {
        this.subAssemblyId = subAssemblyId;
    }

    public String getSubAssemblyVersion() {
        return subAssemblyVersion;
    }

    public void setSubAssemblyVersion(String subAssemblyVersion) {
        this.subAssemblyVersion = subAssemblyVersion;
    }

    public Part getPart() {
        return part;
    }

    public void setPart(Part part) {
        this.part = part;
    }

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public List<Field> getFields() {
        return fields;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    /**
     * addAssemblyIds controls only the two parent fields; everything else is filled on every call.
     * The item comes from the id's KLfdnr as read, while the other strings pass through
     * decodeValue.
     */
    public void assign(EtkDataPartListEntry dataObject, String language, List<String> fields, boolean addPrice, boolean addAssemblyIds) {
        if (addAssemblyIds) {
            setAssemblyId(dataObject.getAsId().getKVari());
            setAssemblyVersion(RestWebserviceManager.decodeValue(dataObject.getAsId().getKVer()));
        }
        setItem(dataObject.getAsId().getKLfdnr());
        setHotspot(RestWebserviceManager.decodeValue(dataObject.getFieldValue("K_POS")));
        setQuantity(RestWebserviceManager.decodeValue(dataObject.getFieldValue("K_MENGE")));
        setQuantityUnit(RestWebserviceManager.decodeValue(dataObject.getFieldValue("K_MENGEART")));
        // This is the row's own K_BESTFLAG, separate from the part's M_BESTFLAG that Part.assign
        // reads.
        setOrderable(dataObject.getFieldValueAsBoolean("K_BESTFLAG"));
        {
            // Both halves of the destination id pass through decodeValue, whereas the parent's
            // KVari above is stored as read.
            AssemblyId destAssemblyId = dataObject.getDestinationAssemblyId();
            setSubAssemblyId(RestWebserviceManager.decodeValue(destAssemblyId.getKVari()));
            setSubAssemblyVersion(RestWebserviceManager.decodeValue(destAssemblyId.getKVer()));
        }
        {
            Part part = new Part();
            part.assign(dataObject.getPart(), language, fields);
            setPart(part);
        }
        // price is null unless addPrice is set and a price value exists.
        setPrice(Price.getPrice(dataObject, language, fields, addPrice));
        setFields(RestWebserviceManager.buildFields(dataObject, language, fields));
    }

}
