package de.cyvelix.apps.etk.base.importer.price;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.db.fieldvalue.price.PriceCountryList;
import de.cyvelix.apps.etk.base.importer.base.model.ImportColumnList;

import java.util.ArrayList;

/**
 * Diese Klasse enthält alle wichtigen einstellbaren Daten für den Import der Preise
 */
public class PriceImportSettings {

    private EtkAppConfig config;

    private boolean priceByOrderNo;

    private boolean priceByOrderNoSetting;

    //Alle Preisdaten auf DB vor dem Import löschen
    private boolean deleteOld;
    //Soll beim Import ein Log geschrieben werden?
    private boolean writeLog;
    //Enthält die Importdatei eine Überschriftenzeile?
    private boolean hasHeaderRow;
    //Werden führende Leerzeichen in den Zellen entfernt?
    private boolean trimLeadingSpaces;
    //Tabelle mit den Währungen pro Land
    private PriceCountryList currencyTable = new PriceCountryList();
    //Standardlänge der Währungskürzel
    private int defaultWkzLength;
    //Standardlänge der Länderkürzel
    private int defaultLandLength;
    //Liste der Einträge, die geparsed und verarbeitet werden müssen
    private ArrayList<String> rawLines = new ArrayList<String>();
    //Enthält die Importdatei eine Überschrift?
    private ArrayList<Boolean> headerFlags = new ArrayList<Boolean>();
    //Zuordnung der Import-Spalten auf die internen Ziel-Felder
    ImportColumnList priceFields = new ImportColumnList(); //Importierte Spaltenkonfiguration aus der Konfig

    public PriceImportSettings(EtkAppConfig cfg) {
        config = cfg;
        load();
    }

    /**
     * Lädt alle relevanten Daten zum Import der Preise
     */
    private void load() {
        // Deleting old prices needs both the option to be on and the DeleteNotAllowed right to be
        // off.
        deleteOld = !config.getBoolean("REDSYS/Rights/Import/Price/DeleteNotAllowed", false) &&
                    config.getBoolean("REDSYS/IMPORT/Preise/DeleteOld", false);

        //Die Währungstabelle enthält die verwendeten Währungen für alle Länder
        currencyTable.load(config);

        // This flag is not read from the configuration, so the importer never writes order
        // records.
        priceByOrderNo = false; /* Wird immer auf false gesetzt. */
        // The currency and country code lengths default to 4 and 2. saveCurrency uses them as
        // upper limits.
        defaultWkzLength = config.getInt("VIEWER/Preis/DefLenWkz", 4);
        defaultLandLength = config.getInt("VIEWER/Preis/DefLenLand", 2);
        priceByOrderNoSetting = config.getBoolean("VIEWER/Preis/PreisAnBestNr", false);
        hasHeaderRow = config.getBoolean("REDSYS/IMPORT/Preise/PreisFelder/Ueberschrift", true);
        trimLeadingSpaces = config.getBoolean("REDSYS/IMPORT/Preise/PreisFelder/TrimLeadingSpaces", true);
        writeLog = config.getBoolean("REDSYS/IMPORT/Preise/WriteLog", false);
        // Spaltenkonfiguration aus der Konfig laden
        priceFields.loadFromConfig(config, "REDSYS/IMPORT/Preise/PreisFelder/Felder");
        // Only index 0 is set. The importer reads this single flag for every raw entry.
        headerFlags.add(0, hasHeaderRow);

    }

    /**
     * Schreibt die importierten Währungskürzel pro Land in die Konfiguration
     */
    public void saveCurrencies() {
        // This writes the collected currency table into the configuration. The importer calls it
        // only after a successful run.
        currencyTable.applyConfig(config);
    }

    public boolean isDeleteOld() {
        return deleteOld;
    }

    public void setDeleteOld(boolean deleteOld) {
        this.deleteOld = deleteOld;
    }

    public PriceCountryList getCurrencyTable() {
        return currencyTable;
    }

    public int getDefaultWkzLength() {
        return defaultWkzLength;
    }

    public int getDefaultLandLength() {
        return defaultLandLength;
    }

    public boolean isPriceByOrderNo() {
        return priceByOrderNo;
    }

    public boolean isPriceByOrderNoSetting() {
        return priceByOrderNoSetting;
    }

    /**
     * The live list is returned and is filled by callers. Each element is parsed as a complete
     * import file.
     */
    public ArrayList<String> getRawLines() {
        return rawLines;
    }

    public ArrayList<Boolean> getHeaderFlags() {
        return headerFlags;
    }

    public ImportColumnList getPriceFields() {
        return priceFields;
    }
}
