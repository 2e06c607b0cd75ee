package de.cyvelix.apps.etk.base.importexport.dataobject.settings;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.importexport.dataobject.b.CsvOrderFormat;
import de.cyvelix.apps.etk.base.importexport.dataobject.b.XmlOrderFormat;
import de.cyvelix.apps.etk.base.importexport.dataobject.b.XmlSchemaFormat;
import de.cyvelix.apps.etk.base.importexport.dataobject.enums.ExportXMLFormat;

/**
 * Klasse für die Einstellungen des Export in ein Bestell-Modul.
 */
public class ExportSettings extends ExportFormatHolder {

    private boolean encodeValues = false;

    private boolean useRawText = false;

    private boolean headerRequired = true;
    private boolean fieldsExportable = true;
    private ExportOrderHeaderSettings orderHeader = new ExportOrderHeaderSettings();
    ExportFieldList fieldsOrder = new ExportFieldList();                                // allgemeine XML-/CSV-Export Daten

    /**
     * Abfrage, ob der Export einen Header benötigt.
     *
     * @return true, wenn ein Header benötigt wird
     */
    public boolean isHeaderRequired() {
        return headerRequired;
    }

    /**
     * Setzt, ob der Export einen Header benötigt.
     *
     * @param value true, wenn ein Header benötigt wird
     */
    public void setHeaderRequired(boolean value) {
        headerRequired = value;
    }

    /**
     * Abfrage, ob sich bei dieser Art des Exports Daten exportieren lassen
     *
     * @return true, wenn die Feld exportierbar sind
     */
    public boolean isFieldsExportable() {
        return fieldsExportable;
    }

    /**
     * Erzeugt ein neues ExportSettings-Objekt passend zum gewünschten Dateiformat.
     *
     * @param isCSVExport Ist das Ziel-Exportformat CSV?
     */
    public ExportSettings(boolean isCSVExport) {
    	// Runs the private constructor first so the field initialisers apply before the format is
    	// chosen.
    	this();
        if (isCSVExport) {
            format = new CsvOrderFormat();
        } else {
            format = new XmlOrderFormat();
        }
    }

    /**
     * Liest 'Export'-Konfiguration ein
     *
     * @param appConfig
     * @param basePath
     */
    public void readConfig(EtkAppConfig appConfig, String basePath) {
        headerRequired = appConfig.getBoolean(basePath + "/ExportHeaderRequired", headerRequired);
        orderHeader.readConfig(appConfig, basePath);
        fieldsOrder.load(appConfig, basePath + "/ExportFieldsOrder");
        // Here format is an XmlOrderFormat or a CsvOrderFormat, as set by the public constructor.
        if (format instanceof XmlOrderFormat) {
            ((XmlOrderFormat)format).loadConfig(appConfig, basePath);
            // After the switch to XmlSchemaFormat, a second readConfig call would take the CSV
            // branch and fail the cast.
            if (((XmlOrderFormat)format).getXmlFormat() == ExportXMLFormat.SCHEMA_V1_CONFORM) {
                // Das ist eigentlich kein XmlOrderFormat, daher korrigieren...
                format = new XmlSchemaFormat();
            }
        } else {
            ((CsvOrderFormat)format).loadConfig(appConfig, basePath);
        }
    }

    /**
     * Liefert den Export-Namen für den übergebenen Attribut-Feldname; zurückgegeben wird der Tabellenname.
     *
     * @param rawName Der Feldname
     * @param tabname Der Tabellenname
     * @return Der Tabellenname
     */
    public String resolveValue(String rawName, String tabname) {
        if ((format != null) && format.usesHeaderLine()) {
            return tabname;
        }
        return tabname;
    }

    /**
     * Liefert die aktuelle EncodeValues-Einstellung.
     *
     * @return the encodeValues
     */
    public boolean isEncodeValues() {
        return encodeValues;
    }

    /**
     * Setzt die neue Standard-EncodeValues-Einstellung.
     *
     * @param aValue Der neue Wert.
     */
    public void setEncodeValues(boolean aValue) {
        encodeValues = aValue;
    }

    /**
     * Liefert die aktuelle UseRawText-Einstellung.
     *
     * @return the useRawText
     */
    public boolean isUseRawText() {
        return useRawText;
    }

    /**
     * Setzt die neue Standard-UseRawText-Einstellung.
     *
     * @param aValue Der neue Wert.
     */
    public void setUseRawText(boolean aValue) {
        useRawText = aValue;
    }
    
    /**
     * besetzt alle direkten Felder mit den Default-Werten vor.
     */
    private ExportSettings() {
    } 

    public ExportOrderHeaderSettings getOrderHeader() {
        return orderHeader;
    }

    public void setOrderHeader(ExportOrderHeaderSettings aOrderHeader) {
        orderHeader = aOrderHeader;
    }

    public ExportFieldList getFieldsOrder() {
        return fieldsOrder;
    }


}
