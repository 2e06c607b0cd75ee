/*
 * Keeps the configured price countries as a list read from and written to the config tree under
 * USER/Preis/LandCodes. There, a Count value gives the number of ItemN sub-keys. load rebuilds the
 * list from the config and applyConfig writes it back under the same keys. loadForCountry narrows
 * a fresh load to one language. The lookup methods return the first entry that matches while
 * ignoring case. addOrUpdate uses the country name as the key, so adding an existing country
 * updates that entry in place.
 */
package de.cyvelix.apps.etk.base.config.db.fieldvalue.price;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.EtkMultiSprache;

import java.util.ArrayList;

public class PriceCountryList extends ArrayList<PriceCountry> {

    public PriceCountryList() {
    }

    /**
     * Clears first, so calling load again replaces the entries instead of appending duplicates.
     */
    public void load(ConfigBase config) {
        this.clear();
        try {
            // If Count is not an integer, the outer catch only logs and the list stays empty. If
            // an item fails later, the entries already added stay in the list.
            int iCount = Integer.valueOf(config.getEntryString("USER/Preis/LandCodes", "Count", "0"));
            for (int i = 0; i < iCount; i++) {
                PriceCountry refPriceCountry = new PriceCountry();
                String key = "USER/Preis/LandCodes/Item" + String.valueOf(i).toString();
                refPriceCountry.setCountry(config.getEntryString(key, "Land", ""));
                refPriceCountry.setCurrency(config.getEntryString(key, "Wkz", ""));
                refPriceCountry.setText(config.getEntryString(key, "Text", ""));
                refPriceCountry.setSpk(config.getEntryString(key, "Spk", ""));
                refPriceCountry.setVisible(config.getEntryBoolean(key, "Visible", true));
                refPriceCountry.setCountryTexts(config.getMultiLanguage(key + "/CountryTxt"));
                try {
                    // A missing Rate yields "", which makes Double.valueOf throw; the catch then
                    // leaves the default 1.0. A stored "0" parses but setRate turns it into 1.0
                    // too.
                    refPriceCountry.setRate(Double.valueOf(config.getEntryString(key, "Rate", "")));
                } catch (Exception e) {
                    Logger2.log(LogCategory.DEBUG, LogType.DEBUG, "Price configuration: rate is NAN");
                }
                try {
                    // A missing or non-numeric TaxRate leaves the default 0.0.
                    refPriceCountry.setTaxRate(Double.valueOf(config.getEntryString(key, "TaxRate", "")));
                } catch (Exception e) {
                    Logger2.log(LogCategory.DEBUG, LogType.DEBUG, "Price configuration: tax rate is NAN");
                }
                // The entry is added even when its rate or tax rate could not be parsed.
                this.add(refPriceCountry);
            }
        } catch (Exception e) {
            Logger2.log(LogCategory.DEBUG, LogType.DEBUG, "Invalid price configuration");
        }
    }

    public void applyConfig(EtkAppConfig config) {
        // Written where load reads it: the count at LandCodes, each entry's values and country texts at its
        // Item.
        config.setAttribute("USER/Preis/LandCodes", "Count", String.valueOf(this.size()));
        for (int i = 0; i < this.size(); i++) {
            String key = "USER/Preis/LandCodes/Item" + i;
            config.setAttribute(key, "Land", this.get(i).getCountry());
            config.setAttribute(key, "Wkz", this.get(i).getCurrency());
            config.setAttribute(key, "Text", this.get(i).getText());
            config.setAttribute(key, "Spk", this.get(i).getSpk());
            config.setAttribute(key, "Visible", this.get(i).isVisible());
            // String.valueOf writes 1.0 as "1.0", which load reads back with Double.valueOf.
            config.setAttribute(key, "Rate", String.valueOf(this.get(i).getRate()));
            config.setAttribute(key, "TaxRate", String.valueOf(this.get(i).getTaxRate()));
            config.setMultiLanguage(key + "/CountryTxt", this.get(i).getCountryTexts());
        }
    }

    /**
     * Keeps the entries of the language {@code spk}, with an exact, case-sensitive match, while the
     * find methods ignore case.
     */
    public void loadForCountry(ConfigBase config, String spk) {
        load(config);
        // Runs from the end, so removing index i does not shift the elements still to be checked.
        for (int i = this.size() - 1; i >= 0; i--) {
            PriceCountry refPriceCountry = this.get(i);
            if (!refPriceCountry.getSpk().equals(spk)) {
                this.remove(i);
            }
        }
    }

    /**
     * Returns "" when no entry has this language code.
     */
    public String getTextBySpk(String spk) {
        String sResult = "";
        PriceCountry cacheLand = findBySpk(spk);
        if (cacheLand != null) {
            sResult = cacheLand.getText();
        }
        return sResult;
    }

    public String getCurrencyByCountry(String country) {
        PriceCountry cacheLand = findByCountry(country);
        if (cacheLand != null) {
            return cacheLand.getCurrency();
        }
        return "";
    }

    /**
     * Linear search that returns the first entry whose country equals the argument ignoring case,
     * or null. The argument must not be null, because equalsIgnoreCase is called on it.
     */
    public PriceCountry findByCountry(String country) {
        for (int i = 0; i < this.size(); i++) {
            PriceCountry cacheLand = this.get(i);
            if (country.equalsIgnoreCase(cacheLand.getCountry())) {
                return cacheLand;
            }
        }
        return null;
    }

    /**
     * Same search as findByCountry, but on the language code. With several entries for one
     * language, the earliest one wins.
     */
    public PriceCountry findBySpk(String spk) {
        for (int i = 0; i < this.size(); i++) {
            PriceCountry cacheLand = this.get(i);
            if (spk.equalsIgnoreCase(cacheLand.getSpk())) {
                return cacheLand;
            }
        }
        return null;
    }

    /**
     * Finds the entry by country ignoring case, or appends a new one, then overwrites country
     * (with the given spelling), currency, text, language and visibility. A null rate, taxRate or
     * multiLang keeps the entry's current value, which is the default for a new entry.
     */
    public void addOrUpdate(String country, String wkz, EtkMultiSprache multiLang, String text, String spk, boolean visible, Double rate, Double taxRate) {
        PriceCountry localPriceCountry = findByCountry(country);
        if (localPriceCountry == null) {
            localPriceCountry = new PriceCountry();
            this.add(localPriceCountry);
        }
        localPriceCountry.setCountry(country);
        localPriceCountry.setCurrency(wkz);
        localPriceCountry.setText(text);
        localPriceCountry.setSpk(spk);
        if (rate != null) {
            // Goes through setRate, so a rate of 0.0 is stored as 1.0.
            localPriceCountry.setRate(rate);
        }
        if (taxRate != null) {
            localPriceCountry.setTaxRate(taxRate.doubleValue());
        }
        localPriceCountry.setVisible(visible);
        if (multiLang != null) {
            localPriceCountry.setCountryTexts(multiLang);
        }
    }

    public void addSimple(String country, String wkz, String text, String spk, boolean visible) {
        // Passes nulls, so an existing entry keeps its rate, tax rate and country texts, while a
        // new one gets the defaults.
        addOrUpdate(country, wkz, null, text, spk, visible, null, null);
    }

}
