/*
 * Holds a price with currency, country and extra fields, taken from a part's price record for the
 * current currency and country. getPrice is the entry point used by Assembly and PartListEntry: it
 * builds a Price only when asked and discards it when no price value was found.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataObjectWithPart;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPrice;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.util.StringUtil;

import java.util.List;

public class Price implements EtkDbConst, RESTfulTransferObjectInterface {

    private String price;
    private String currency;
    private String country;
    private List<Field> fields;

    /**
     * Returns null in two cases: addPrice is false, or P_PREIS is empty after assign. An unpriced
     * part therefore yields null even with addPrice true.
     */
    public static Price getPrice(EtkDataObjectWithPart dataObject, String language, List<String> fields, boolean addPrice) {
        if (addPrice) {
            Price price = new Price();
            price.assign(dataObject.getPart().getPriceForActCurrencyAndCountry(), language, fields);
            return price.isValid() ? price : null;
        } else {
            return null;
        }
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public List<Field> getFields() {
        return fields;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    @JsonIgnore
    public boolean isValid() {
        return StringUtil.allNonEmpty(new String[]{ getPrice() });
    }

    public void assign(EtkDataPrice dataObject, String language, List<String> fields) {
        String price = dataObject.getFieldValue("P_PREIS");
        // formatPrice runs only on a non-empty raw value, so an empty price stays empty and
        // isValid later rejects it.
        if (!price.isEmpty()) {
            price = dataObject.getEtkProject().getDbConfig().formatPrice("PREISE", "P_PREIS", price);
        }
        setPrice(RestWebserviceManager.decodeValue(price));
        setCurrency(RestWebserviceManager.decodeValue(dataObject.getFieldValue("P_WKZ")));
        setCountry(RestWebserviceManager.decodeValue(dataObject.getFieldValue("P_IDKEY")));
        setFields(RestWebserviceManager.buildFields(dataObject, language, fields));
    }
}
