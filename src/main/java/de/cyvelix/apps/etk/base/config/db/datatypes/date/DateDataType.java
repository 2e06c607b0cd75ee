/*
 * Displays date columns whose values start with an eight-character yyyyMMdd part, formatted per
 * language through the DateFormatConfig cached for the configuration. Every formatting path is
 * guarded by isDateValue. Text that fails the check is shown unchanged by formatValue and
 * getDocumentValue, but becomes empty in formatRawValue. Cells reuse formatValue through
 * createFlaggedCellValue, which passes the text through WebTextUtils.toDisplayText and
 * DataTypeHtml.wrapHtml. load and save keep no state of their own; they only prime or persist the
 * shared DateFormatConfig.
 */
package de.cyvelix.apps.etk.base.config.db.datatypes.date;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypeBase;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypeHtml;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypesUsageType;
import de.cyvelix.framework.modules.config.db.datatypes.ImagePair;
import de.cyvelix.framework.modules.config.db.datatypes.DisplayHtmlValue;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.documents.simple.DocumentElement;
import de.cyvelix.util.documents.simple.ElementParagraph;
import de.cyvelix.util.documents.simple.ElementText;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.j2ee.WebTextUtils;

public class DateDataType extends DataTypeBase {

    public DateDataType(String tableName, String fieldName) {
        super(tableName, fieldName);
    }

    protected DateFormatConfig getDateFormatConfig(ConfigBase config) {
        // This returns the cached instance keyed by the config's database language and read
        // variant, so every date field of one configuration shares these settings.
        return DateFormatConfig.getInstance(config);
    }

    @Override
    public void copyFrom(DataTypeBase basedDataType) {
        super.copyFrom(basedDataType);
    }

    @Override
    public ImagePair parseValue(AbstractDatabaseConfig config, String valueAsString) {
        // Dates have no image form, so callers always receive null.
        return null;
    }

    @Override
    public DataTypeBase copy() {
        DateDataType result = new DateDataType(this.tableName, this.fieldName);
        result.copyFrom(this);
        return result;
    }

    @Override
    public void load(ConfigBase config, String key) {
        // lädt die Datumseinstellungen der Konfiguration in den Cache
        getDateFormatConfig(config);
    }

    /**
     * This persists the shared date and time settings under fixed keys and ignores key, so saving
     * one date field writes the settings used by all of them.
     */
    @Override
    public void save(ConfigBase config, String key) {
        DateFormatConfig dateFormatConfig = getDateFormatConfig(config);
        dateFormatConfig.saveSettings(config);
    }

    @Override
    public String formatValue(AbstractDatabaseConfig config, DBDataObjectAttribute attrib, String language, boolean showUnknownTableAndFields) {
        String formattedString = attrib.getAsString();
        // A 14-digit value passes the check, but only its first 8 digits reach formatDate, so any
        // time part is dropped from the display.
        if (isDateValue(formattedString)) {
            formattedString = getDateFormatConfig(config.getConfig()).formatDate(language, formattedString.substring(0, "yyyyMMdd".length()));
        }
        return formattedString;
    }

    @Override
    public DisplayHtmlValue createCellValue(AbstractDatabaseConfig config, DBDataObjectAttribute attrib,
                                            String language, boolean showUnknownTableAndFields,
                                            boolean isMadeEdit) {
        // Both normal and left cells use this path, so they differ neither in alignment nor in
        // content.
        return createFlaggedCellValue(config, attrib, language, isMadeEdit);
    }

    @Override
    public DisplayHtmlValue createLeftCellValue(AbstractDatabaseConfig config, DBDataObjectAttribute attrib,
                                                String language, boolean showUnknownTableAndFields,
                                                boolean isMadeEdit) {
        return createCellValue(config, attrib, language, showUnknownTableAndFields, isMadeEdit);
    }

    @Override
    public DocumentElement getDocumentValue(AbstractDatabaseConfig config, DBDataObjectAttribute attrib,
                                                 String language,
                                                 boolean showUnknownTableAndFields,
                                                 DataTypesUsageType usageType) {
        String formattedString = attrib.getAsString();
        ElementParagraph paragraphElement = new ElementParagraph();
        if (isDateValue(formattedString)) {
            // Unlike formatValue, this passes the whole string to formatDate instead of only the
            // first eight characters.
            formattedString = getDateFormatConfig(config.getConfig()).formatDate(language, formattedString);
        }
        paragraphElement.addElement(new ElementText(formattedString));
        return paragraphElement;
    }
    @Override
    public String formatRawValue(AbstractDatabaseConfig config, DBDataObjectAttribute attrib,
                                  String language,
                                  boolean showUnknownTableAndFields) {
        String formattedString;
        formattedString = attrib.getAsString();
        if (isDateValue(formattedString)) {
            formattedString = getDateFormatConfig(config.getConfig()).formatDate(language, formattedString);
        } else {
            // Text that is not a date becomes empty here, whereas formatValue returns it
            // unchanged.
            formattedString = "";
        }
        return formattedString;
    }

    @Override
    public String formatDbValue(AbstractDatabaseConfig config, String valueAsString, String language) {
        // A value made only of '?' characters counts as no date and becomes empty; any other
        // string passes through unchanged.
        if (StringUtil.consistsOnlyOf(valueAsString, '?')) {
            return "";
        } else {
            return valueAsString;
        }
    }

    protected DisplayHtmlValue createFlaggedCellValue(AbstractDatabaseConfig config, DBDataObjectAttribute attrib,
                                                      String language, Boolean rightAlignment) {
        String formattedString = formatValue(config, attrib, language, false);
        // The cell text is exactly what formatValue yields, with showUnknownTableAndFields fixed
        // to false.
        return new DisplayHtmlValue(DataTypeHtml.wrapHtml(WebTextUtils.toDisplayText(formattedString), true));
    }

    protected boolean isDateValue(String formattedString) {
        // Strings shorter than eight characters cannot hold yyyyMMdd; rejecting them here also
        // keeps substring from throwing.
        if (formattedString.length() >= "yyyyMMdd".length()) {
            return DateUtils.isValidCompactDate(formattedString.substring(0, "yyyyMMdd".length()));
        } else {
            return false;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DateDataType) {
            if (super.equals(obj)) {
                // The class has no fields of its own, so base equality alone decides once the
                // other object is a DateDataType.
                return true;
            }
        }
        return false;
    }

}
