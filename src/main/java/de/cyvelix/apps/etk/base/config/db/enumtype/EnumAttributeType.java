/*
 * Date-based data type for enum attributes. Values that isDateValue accepts are formatted with the
 * configured date format for the language. The plain and document forms keep any other value as
 * stored, while the raw form turns it into an empty string. Besides copying, it overrides only
 * these three text forms and inherits everything else from DateDataType.
 */
package de.cyvelix.apps.etk.base.config.db.enumtype;

import de.cyvelix.apps.etk.base.config.db.datatypes.date.DateDataType;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypeBase;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypesUsageType;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.util.documents.simple.DocumentElement;
import de.cyvelix.util.documents.simple.ElementParagraph;
import de.cyvelix.util.documents.simple.ElementText;

public class EnumAttributeType extends DateDataType {

    public EnumAttributeType(String tableName, String fieldName) {
        super(tableName, fieldName);
    }

    @Override
    public void copyFrom(DataTypeBase source) {
        super.copyFrom(source);
    }

    @Override
    public DataTypeBase copy() {
        // Creating this class keeps the overrides below in copies; copyFrom adds nothing beyond
        // the base settings.
        EnumAttributeType result = new EnumAttributeType(tableName, fieldName);
        result.copyFrom(this);
        return result;
    }

    @Override
    public String formatValue(AbstractDatabaseConfig config, DBDataObjectAttribute field, String language, boolean showInGrid) {
        String result = field.getAsString();
        if (isDateValue(result)) {
            result = getDateFormatConfig(config.getConfig()).formatDate(language, result);
        }
        return result;
    }

    @Override
    public DocumentElement getDocumentValue(AbstractDatabaseConfig config, DBDataObjectAttribute field, String language,
                                                 boolean showInGrid, DataTypesUsageType usageType) {
        String result = field.getAsString();
        ElementParagraph resultDoc = new ElementParagraph();
        if (isDateValue(result)) {
            result = getDateFormatConfig(config.getConfig()).formatDate(language, result);
        }
        // Dates and other values alike end up as one text element in a new paragraph.
        resultDoc.addElement(new ElementText(result));
        return resultDoc;
    }

    @Override
    public String formatRawValue(AbstractDatabaseConfig config, DBDataObjectAttribute field, String language, boolean showInGrid) {
        String result = field.getAsString();
        if (isDateValue(result)) {
            return getDateFormatConfig(config.getConfig()).formatDate(language, result);
        }
        // Unlike formatValue, a value that is not a date yields nothing here.
        return "";
    }


}
