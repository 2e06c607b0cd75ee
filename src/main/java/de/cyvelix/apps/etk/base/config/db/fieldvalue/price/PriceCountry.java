/*
 * Holds one country's price settings: country name, currency sign, replacement text, language
 * code, visibility, exchange rate, tax rate and multilingual country texts. It is a mutable bean
 * whose fields start as empty strings, visible true, rate 1.0 and tax rate 0.0. Only setRate and
 * setCountryTexts do more than store the argument.
 */
package de.cyvelix.apps.etk.base.config.db.fieldvalue.price;

import de.cyvelix.framework.utils.EtkMultiSprache;

public class PriceCountry {

    /**
     * Bezeichnung des Landes
     */
    private String country = "";

    /**
     * Währungszeichen
     */
    private String currency = "";

    /**
     * Ersatztext, z.B. für einen Preis von 0
     */
    private String text = "";

    /**
     * Sprachkürzel, über das der Eintrag gesucht wird
     */
    private String spk = "";

    /**
     * legt fest, ob sichtbar oder nicht
     */
    private boolean visible = true;

    /**
     * Default-Wert = 1.0
     */
    private double rate = 1.0;

    /**
     * Created once here and never replaced, so every caller of getCountryTexts gets this same
     * object.
     */
    private EtkMultiSprache countryTexts = new EtkMultiSprache();

    /**
     * Steuersatz
     */
    private double taxRate = 0.0;

    public PriceCountry() {
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSpk() {
        return spk;
    }

    public void setSpk(String spk) {
        this.spk = spk;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        // A rate of 0.0 (or -0.0) is stored as 1.0, so getRate never returns zero. For example,
        // setRate(0.0) then getRate() gives 1.0, while setRate(1.25) gives 1.25.
        if (rate == 0.0) {
            this.rate = 1.0;
        } else {
            this.rate = rate;
        }
    }

    public EtkMultiSprache getCountryTexts() {
        return countryTexts;
    }

    public void setCountryTexts(EtkMultiSprache countryTexts) {
        // Copies the contents into the existing instance with assign instead of swapping the
        // reference, so an object obtained earlier from getCountryTexts sees the new texts.
        this.countryTexts.assign(countryTexts);
    }

    public double getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(double taxRate) {
        this.taxRate = taxRate;
    }
}
