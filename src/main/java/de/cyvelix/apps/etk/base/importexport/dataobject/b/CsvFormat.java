/*
 * Describes a delimited text export format by adding a column delimiter and a header-line flag to
 * the settings kept in FileFormat. The constructor presets tab as delimiter, "txt", ASCII, field
 * aliases and a header line. loadConfig then replaces these from keys under section +
 * "/FileSyntax/". It first sets the field-name mode through FileFormat.loadFieldNamesMode, which
 * parses the value with fromValue because isDelimited returns true here.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.b;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.importexport.dataobject.enums.CharacterEncoding;
import de.cyvelix.apps.etk.base.importexport.dataobject.enums.ExportCompatibility;
import de.cyvelix.apps.etk.base.importexport.dataobject.enums.ModeExportFieldNames;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.Utils;

public class CsvFormat extends FileFormat {
    private String delimiter;
    private boolean withHeaderLine;

    public CsvFormat() {
        delimiter = "";
        setDelimiter("\t");
        setExtension("txt");
        setEncoding(CharacterEncoding.ASCII);
        setCompatibility(ExportCompatibility.COMPATIBLE_WITH_CURRENTVERSION);
        // per Default sind Feldaliase aktiv
        setFieldNamesMode(ModeExportFieldNames.USE_FIELDALIASES);
        setWithHeaderLine(true);
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public boolean isWithHeaderLine() {
        return withHeaderLine;
    }

    public void setWithHeaderLine(boolean withHeaderLine) {
        this.withHeaderLine = withHeaderLine;
    }

    @Override
    public boolean isDelimited() {
        return true;
    }

    /**
     * Supplies the fallback encoding that loadConfig uses when the CharacterEncoding key is
     * absent, so a subclass can change that default by overriding it.
     */
    protected CharacterEncoding getDefaultEncoding() {
        return CharacterEncoding.ASCII;
    }

    public void loadConfig(EtkAppConfig iniFile, final String section) {
        loadFieldNamesMode(iniFile, section);
        // For a section "X" this yields "X/FileSyntax/", and the keys below are appended to it,
        // e.g. "X/FileSyntax/Extension".
        final String fileSyntax = section + "/" + "FileSyntax" + "/";
        // This key is read from the FileSyntax path like the keys below; the older
        // section + "DateTimeFormat" key is still used when it is absent there.
        setDateTimeFormat(iniFile.getString(fileSyntax + "DateTimeFormat", iniFile.getString(section + "DateTimeFormat", "dd/mm/yyyy")));
        setExtension(iniFile.getString(fileSyntax + "Extension", "txt"));
        setWithHeaderLine(iniFile.getBoolean(fileSyntax + "WithHeaderLine", true));
        String delimiter = iniFile.getString(fileSyntax + "ColumnDelimiter", "");
        // An absent key or an empty value falls back to tab, which matches the constructor's
        // default.
        if (delimiter.equals("")) {
            delimiter = "\t";
        } else {
            try {
                // A non-empty value is URL-decoded as UTF-8, so a config can store awkward
                // characters as percent escapes; for example "%09" becomes a tab character.
                delimiter = Utils.urlDecodeUtf8(delimiter);
            } catch (IllegalArgumentException e) {
                // A malformed escape is only logged, and the raw undecoded text remains as the
                // delimiter.
                Logger2.getLogger().logException(e);
            }
        }
        setDelimiter(delimiter);
        setEncoding(CharacterEncoding.fromValue(iniFile.getString(fileSyntax + "CharacterEncoding", getDefaultEncoding().getValue())));
        final String compatibility = iniFile.getString(fileSyntax + "Compatibility", "PPCurrentVersion");
        // Only the exact text "PPCurrentVersion" (also the default) selects the current version;
        // any other value, including a different letter case, selects 4.1 compatibility.
        if (compatibility.equals("PPCurrentVersion")) {
            setCompatibility(ExportCompatibility.COMPATIBLE_WITH_CURRENTVERSION);
        } else {
            setCompatibility(ExportCompatibility.COMPATIBLE_WITH_PPVERSION4_1);
        }
    }

}
