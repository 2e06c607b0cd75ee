/*
 * Abstract base that holds the settings every export file format shares: extension, date formats,
 * encoding, compatibility level and field-name mode. The constructor sets defaults, and subclass
 * constructors and loadConfig methods overwrite them through the setters. Subclasses answer
 * isDelimited, and loadFieldNamesMode uses that answer to choose how the configured field-name
 * mode text is parsed.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.b;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.importexport.dataobject.enums.CharacterEncoding;
import de.cyvelix.apps.etk.base.importexport.dataobject.enums.ExportCompatibility;
import de.cyvelix.apps.etk.base.importexport.dataobject.enums.ModeExportFieldNames;

public abstract class FileFormat {
    private String extension;           // Dateierweiterung z. B. txt
    private String dateTimeFormat;
    private String compactDateFormat;
    private CharacterEncoding encoding; // Dateicodierung
    private ExportCompatibility compatibility; // gewünschte Kompatibilitätsstufe
    private ModeExportFieldNames fieldNamesMode;

    public FileFormat() {
        this.dateTimeFormat = "dd/mm/yyyy";
        this.compactDateFormat = "yyyymmdd";
        this.extension = "undefinedExtension";
        encoding = CharacterEncoding.UTF8;
        compatibility = ExportCompatibility.COMPATIBLE_WITH_CURRENTVERSION;

        // abweichendes setzen in export configurations oder zur laufzeit
        fieldNamesMode = ModeExportFieldNames.USE_DB_FIELDNAMES;
    }

    public void setDateTimeFormat(String dateTimeFormat) {
        this.dateTimeFormat = dateTimeFormat;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public CharacterEncoding getEncoding() {
        return encoding;
    }

    public void setEncoding(CharacterEncoding encoding) {
        this.encoding = encoding;
    }

    public void setCompatibility(ExportCompatibility compatibility) {
        this.compatibility = compatibility;
    }

    public abstract boolean isDelimited();

    /**
     * Returns false at this level; for the CSV format, whether a header line is written is held
     * separately in CsvFormat.withHeaderLine.
     */
    public boolean usesHeaderLine() {
        return false;
    }

    public ModeExportFieldNames getFieldNamesMode() {
        return fieldNamesMode;
    }

    public void setFieldNamesMode(ModeExportFieldNames fieldNamesMode) {
        this.fieldNamesMode = fieldNamesMode;
    }


    /**
     * The key sits directly under the section, not under FileSyntax, and defaults to "DBNames".
     * Because isDelimited is abstract, delimited formats parse the value with fromValue and all
     * others with fromLegacyValue.
     */
    protected void loadFieldNamesMode(EtkAppConfig iniFile, String section) {
        String fieldNamesModeAsString = iniFile.getString(section + "/ModeExportNames", "DBNames");
        if (isDelimited()) {
            setFieldNamesMode(ModeExportFieldNames.fromValue(fieldNamesModeAsString));
        } else {
            setFieldNamesMode(ModeExportFieldNames.fromLegacyValue(fieldNamesModeAsString));
        }
    }
}
