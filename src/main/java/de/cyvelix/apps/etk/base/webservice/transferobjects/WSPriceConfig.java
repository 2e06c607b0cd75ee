/*
 * Carries the project's currency and price country as a transfer object.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

public class WSPriceConfig implements RESTfulTransferObjectInterface {

    private String currency;
    private String priceCountry;

    public WSPriceConfig() {
    }

    /**
     * Both values are read from the project config at construction and this class never refreshes
     * them; the default constructor leaves them null for the setters.
     */
    public WSPriceConfig(EtkProject project) {
        currency = project.getProjectConfig().getCurrency();
        priceCountry = project.getProjectConfig().getCountryCode();
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPriceCountry() {
        return priceCountry;
    }

    public void setPriceCountry(String priceCountry) {
        this.priceCountry = priceCountry;
    }
}
