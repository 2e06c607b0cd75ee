/*
 * Holds a project's price settings in memory: selected group, price country code, currency, and
 * lists of countries and currency codes. The constructor loads them immediately, and load rereads
 * everything from the project config and clears the modified flag. save writes the group, country
 * code and currency back inside one write transaction. Setters only change the fields; nothing
 * reaches the config until save runs.
 */
package de.cyvelix.apps.etk.base.config.pricing;

import de.cyvelix.apps.etk.base.project.EtkProject;

import java.util.List;

/**
 * DAO für die allgemeine Preis-Konfiguration
 */
public class PriceConfig {

    /**
     * Set only through setModified and cleared by load; save leaves it unchanged.
     */
    private boolean modified;
    private List<String> countries;
    private List<String> currencyCodes;
    private EtkProject project;
    private int selectedGroup;
    private String priceLkz;
    private String currency;
    /**
     * true, sobald im Auswahldialog eine Zeile zu Sprache, Land und Währung gefunden wurde; wird nicht gespeichert
     */
    private boolean selectionFound;

    public PriceConfig(EtkProject project) {
        this.project = project;
        load();
    }

    public void save() {
        // If any write between startWriting and commitWriting throws, rollbackWriting runs and the
        // same throwable is rethrown.
        project.getProjectConfig().startWriting();
        try {
            project.getProjectConfig().setInteger("USER/Preis/ActSelGroup", selectedGroup);
            // Ländercode
            project.getProjectConfig().setString("USER/Preis/aktlkz", priceLkz);
            // Währung neu schreiben
            project.getProjectConfig().setCurrency(currency);
            project.getProjectConfig().commitWriting();
        } catch (Throwable e) {
            project.getProjectConfig().rollbackWriting();
            throw e;
        }
    }

    public void load() {
        modified = false;
        // A missing group key reads as 0 and a missing country code as an empty string. The two
        // lists are only read here; save never writes them.
        selectedGroup = project.getProjectConfig().getInteger("USER/Preis/ActSelGroup", 0);
        countries = project.getProjectConfig().getStringList("USER/Preis/allLand");
        currencyCodes = project.getProjectConfig().getStringList("USER/Preis/allwkz");
        priceLkz = project.getProjectConfig().getString("USER/Preis/aktlkz", "");
        currency = project.getProjectConfig().getCurrency();
    }

    public int getSelectedGroup() {
        return selectedGroup;
    }

    public void setSelectedGroup(int selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

    public String getPriceLkz() {
        return priceLkz;
    }

    public void setPriceLkz(String priceLkz) {
        this.priceLkz = priceLkz;
    }


    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }


    public List<String> getCountries() {
        return countries;
    }

    public boolean isSelectionFound() {
        return selectionFound;
    }

    public void setSelectionFound(boolean selectionFound) {
        this.selectionFound = selectionFound;
    }

}
