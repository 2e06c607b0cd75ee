/*
 * Holds one assembly as a webservice transfer object, filled from an EtkDataAssembly by assign and
 * validated by checkIfValid. assign copies the identifying strings, builds a nested Part from the
 * assembly's part and attaches a Price only when one is requested. The id and version serve as the
 * response-cache key and, through getAsAssemblyId, lead back to a database id. PartList extends
 * this class and calls this assign before adding its own lists.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;

import java.util.List;

/**
 * Modul/Baugruppe bzw. Reference
 */
public class Assembly extends WSRequestTransferObject implements EtkDbConst {

    private String assemblyId;
    private String assemblyVersion;
    private String partListType;
    private String heading;
    private Part part;
    private Price price;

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

    public String getPartListType() {
        return partListType;
    }

    public void setPartListType(String partListType) {
        this.partListType = partListType;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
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

    /**
     * The id is stored as read, while version, part list type and heading pass through
     * decodeValue. price ends up null when addPrice is false or no price value exists, as decided
     * by Price.getPrice.
     */
    public void assign(EtkDataAssembly dataObject, String language, List<String> fields, boolean addPrice, EtkEbenenDaten partListType) {
        setAssemblyId(dataObject.getAsId().getKVari());
        setAssemblyVersion(RestWebserviceManager.decodeValue(dataObject.getAsId().getKVer()));
        setPartListType(RestWebserviceManager.decodeValue(dataObject.getEbeneName()));
        setHeading(RestWebserviceManager.decodeValue(dataObject.getHeading1(null, -1, null, language, language)));
        {
            Part part = new Part();
            part.assign(dataObject.getPart(), language, fields);
            setPart(part);
        }
        setPrice(Price.getPrice(dataObject, language, fields, addPrice));
    }

    /**
     * Only id and version form the key, so requests that differ only in other fields, such as
     * heading, share one cached response.
     */
    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        return new Object[]{ assemblyId, assemblyVersion };
    }

    /**
     * Only assemblyId is checked; the version may be missing and is then taken as empty by
     * getAsAssemblyId.
     */
    @Override
    public void checkIfValid(String ident) throws RESTfulException {
        checkAttribValid(ident, "assemblyId", assemblyId);
    }

    /**
     * Erzeugt ein {@link AssemblyId} aus {@link #assemblyId} und {@link #assemblyVersion}.
     *
     * @return Ein {@link AssemblyId} mit den aktuellen Daten.
     */
    @JsonIgnore
    public AssemblyId getAsAssemblyId() {
        // A null version becomes an empty string, so id "A1" with no version yields
        // AssemblyId("A1", "").
        return new AssemblyId(assemblyId, assemblyVersion != null ? assemblyVersion : "");
    }
}
