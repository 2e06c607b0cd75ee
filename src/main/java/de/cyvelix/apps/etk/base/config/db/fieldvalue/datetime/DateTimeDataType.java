/*
 * Formats date-time field values. A value that DateUtils accepts as a compact date-time gets date
 * and time through the configured date format, and any other value falls back to the date
 * formatting of DateDataType.
 */
package de.cyvelix.apps.etk.base.config.db.fieldvalue.datetime;

import de.cyvelix.apps.etk.base.config.db.datatypes.date.DateDataType;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypeBase;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.util.date.DateUtils;

/**
 * Datentyp für Felder mit Datum und Uhrzeit (yyyyMMddHHmmss). Ein Wert ohne gültige Uhrzeit wird wie ein reines
 * Datum formatiert.
 */
public class DateTimeDataType extends DateDataType {

    public DateTimeDataType(String tableName, String fieldName) {
        super(tableName, fieldName);
    }

    @Override
    public DataTypeBase copy() {
        // Building the same subclass before copyFrom copies this instance's settings keeps the
        // copy formatting with time.
        DateTimeDataType result = new DateTimeDataType(this.tableName, this.fieldName);
        result.copyFrom(this);
        return result;
    }

    @Override
    public String formatValue(AbstractDatabaseConfig config, DBDataObjectAttribute attrib, String language, boolean showUnknownTableAndFields) {
        String value = attrib.getAsString();
        // formatRawValue applies the same check, and a value that fails it, such as one without a
        // valid time, goes to the inherited date formatting.
        if (DateUtils.isValidCompactDateTime(value)) {
            return getDateFormatConfig(config.getConfig()).formatDateTime(language, value);
        }
        return super.formatValue(config, attrib, language, showUnknownTableAndFields);
    }

    @Override
    public String formatRawValue(AbstractDatabaseConfig config, DBDataObjectAttribute attrib, String language,
                                  boolean showUnknownTableAndFields) {
        String value = attrib.getAsString();
        if (DateUtils.isValidCompactDateTime(value)) {
            return getDateFormatConfig(config.getConfig()).formatDateTime(language, value);
        }
        return super.formatRawValue(config, attrib, language, showUnknownTableAndFields);
    }

    @Override
    public boolean equals(Object obj) {
        // A DateDataType with equal settings does not equal this one, since obj must be a
        // DateTimeDataType.
        return (obj instanceof DateTimeDataType) && super.equals(obj);
    }
}
