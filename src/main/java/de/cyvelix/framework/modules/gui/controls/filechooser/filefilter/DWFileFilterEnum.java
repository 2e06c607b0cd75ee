package de.cyvelix.framework.modules.gui.controls.filechooser.filefilter;

/**
 * Enum für Komfortemulation des Dateifilters
 */
public enum DWFileFilterEnum {

    /**
     * Alle Dateien
     */
    ALLFILES("!!Alle Dateien(*.*)", "*.*"),

    /**
     * Additional Graphic Formats
     */
    ADDITIONALGRAPHICFILES("!!Zusatzgrafiken (*.bmp, *.png, *.gif)", "*.bmp;*.png;*.gif"),

    /**
     * Image Formats
     */
    IMAGEFORMATS("!!Bilder (*.bmp, *.jpg, *.jpeg, *.gif, *.png)", "*.bmp;*.jpg;*.jpeg;*.gif;*.png"),

    /**
     * Image Exteded Formats
     */
    IMAGEEXFORMATS("!!Bilder (*.tif, *.tiff, *.bmp, *.jpg, *.jpeg, *.png)", "*.tif;*.tiff;*.bmp;*.jpg;*.jpeg;*.png"),

    /**
     * Image Formats supported by the framework
     */
    IMAGEFORMATS_FRAMEWORK("!!Bilder (*.bmp, *.gif, *.jpg, *.jpeg, *.png, *.tif, *.tiff)", "*.bmp;*.gif;*.jpg;*.jpeg;*.png;*.tif;*.tiff"),

    /**
     * Windows Icon
     */
    ICONFORMATS("!!Windows-Icons (*.ico)", "*.ico"),

    /**
     * Animationen
     */
    ANIMATIONFORMATS("!!Animationen (*.gif, *.avi)", "*.gif;*.avi"),

    /**
     * CSV-Dateien
     */
    CSVFILES("!!CSV-Dateien (*.csv)", "*.csv"),

    /**
     * DWK-Dateien
     */
    DWKFILES("!!Cyvelix-Katalog (*.dwk)", "*.dwk"),

    /**
     * Lizenzdateien
     */
    LICFILES("!!Cyvelix-Lizenz (*.lic)", "*.lic"),

    /**
     * PPO-Dateien
     */
    PPOFILES("!!PARTS PUBLISHER Angebotskonfiguration (*.ppo)", "*.ppo"),

    /**
     * PDF-Dateien
     */
    PDFFILES("!!PDF-Dateien (*.pdf)", "*.pdf"),

    /**
     * Log-Dateien
     */
    LOGFILES("!!Log-Datei (*.log)", "*.log"),

    /**
     * XML-Dateien
     */
    XMLFILES("!!XML-Datei (*.xml)", "*.xml"),

    /**
     * TXT-Files
     */
    TEXTFILES("!!Textdateien (*.txt)", "*.txt"),

    /**
     * XLS-Dateien
     */
    XLSFILES("!!Excel Dateien (*.xls*)", "*.xls*"),

    /**
     * XLSX-Dateien
     */
    XLSXFILES("!!Excel Dateien (*.xlsx)", "*.xlsx"),

    /**
     * RTF-Dateien
     */
    RTFFILES("!!RTF-Datei (*.rtf)", "*.rtf"),

    /**
     * Konfigurationsdatei für die Katalog Online Anbindung
     */
    CATALOGCONFIGFILE("!!Katalog Online Konfigdatei (etk_viewer.config)", "etk_viewer.config"),

    /**
     * Kombination aus Katalog und Katalog Online Konfig
     */
    DWKANDCATALOGCONFIG("!!Cyvelix-Katalog (*.dwk) und Katalog Online Konfigdatei (etk_viewer.config)", "*.dwk;etk_viewer.config"),

    /**
     * Gepackte Preisdateien
     */
    ZIP_PRICEFILES("!!Gepackte Preisdateien (*.zip)", "*.zip"),

    /**
     * Gepackte Dateien, die nicht nur Preisdaten enthalten können
     */
    ZIP_FILES("!!Gepackte Dateien (*.zip)", "*.zip"),

    /**
     * Preisdateien
     */
    TEXT_PRICEFILES("!!Preisdateien (*.txt)", "*.txt"),

    /**
     * Preisdateien im excel format
     */
    XLS_PRICEFILES("!!Preisdateien (*.xls*)", "*.xls*"),

    /**
     * update.txt für den Updatemanager
     */
    UPDATE_MANAGER_FILES("!!Updatemanager (update.txt)", "update.txt"),

    /**
     * ZIP-Export für Notizen
     */
    NOTES_EXPORT("!!Notizarchiv (*.zip)", "*.zip"),

    /**
     * JSON-Dateien
     */
    JSON_FILES("!!JSON-Dateien (*.json)", "*.json");

    /**
     * Built once per constant when the enum is loaded; descriptions are translated on every
     * getDescription call.
     */
    private PatternFileFilter filter;

    /**
     * Merkt sich einen Dateifilter für dieses File
     */
    private DWFileFilterEnum(String desc, String pattern) {
        // Patterns are split on ';' and match the whole name ignoring case, e.g. "*.xls*" accepts
        // "PRICES.XLSX", and "etk_viewer.config" accepts only that exact name. ALLFILES accepts
        // names without a dot as well. ZIP_PRICEFILES, ZIP_FILES and NOTES_EXPORT share "*.zip"
        // and differ only in description.
        this.filter = new PatternFileFilter(desc, pattern);
        this.filter.setTranslateDescription(true);
    }

    /**
     * Liefert die Beschreibung des Filters zurück
     */
    public String getDescription() {
        return filter.getDescription();
    }

    /**
     * Liefert den Matchpattern-String des Filters zurück
     */
    public String getPatternString() {
        return filter.getPatternString();
    }

    /**
     * Liefert ein Array mit den Dateierweiterungen zurück.
     */
    public String[] getExtensions() {
        // Each pattern loses its first two characters, e.g. "*.bmp;*.png" gives ["bmp", "png"] and
        // "*.xls*" gives "xls*".
        return filter.getExtensions();
    }

    /**
     * Prüft, ob die übergebenen Datei mit diesem Filter verträglich ist.
     */
    public boolean accepts(String filename) {
        return filter.accepts(filename);
    }

    /**
     * @see #getPatternString
     */
    public String getFilterPattern() {
        return getPatternString();
    }
}
