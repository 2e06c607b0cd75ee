/*
 * A string-backed data type whose values may be arrays. Array values are formatted element by
 * element through the inherited formatValue and joined with a delimiter, or replaced by the array
 * id when empty. getFormattedValue picks the path by attribute type, but only when the config is
 * an EtkProject. Multi-language values are first turned into display text. All other values are
 * formatted directly.
 */
package de.cyvelix.apps.etk.base.config.db.fieldvalue.datatypes;

import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypeBase;
import de.cyvelix.framework.modules.config.db.datatypes.StringDataType;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.ExtendedDataTypeProvider;
import de.cyvelix.framework.utils.EtkDataArray;

import java.util.List;

public class ArrayDataType extends StringDataType {

    public ArrayDataType(String tableName, String fieldName) {
        super(tableName, fieldName);
    }

    @Override
    public DataTypeBase copy() {
        // Creating the subclass here keeps copies able to format arrays; copyFrom carries over the
        // remaining state.
        ArrayDataType result = new ArrayDataType(tableName, fieldName);
        result.copyFrom(this);
        return result;
    }

    /**
     * Formatierung der Arraywerte, die als String gespeichert sind.
     *
     * @param array     EtkDataArray
     * @param delimiter Trennzeichen zwischen den formatierten Elementen
     * @return die formatierten Elemente oder die Array-Id bei leerem Array
     */
    public String formatArray(AbstractDatabaseConfig myEtkDatabase, EtkDataArray array, String tableName, String delimiter) {
        return formatArrayOrId(myEtkDatabase, array, tableName, delimiter, true);
    }

    public String formatArrayOrId(AbstractDatabaseConfig myEtkDatabase, EtkDataArray array, String tableName, String delimiter, boolean useArrayIdIfEmpty) {
        List<String> arrayElements = array.getArrayAsStringList();
        // With useArrayIdIfEmpty false, an empty array skips the loop and yields whatever
        // getArrayAsString gives for an empty array.
        if (arrayElements.isEmpty() && useArrayIdIfEmpty) {
            // leeres Array -> eigene id zurückgeben
            return array.getArrayId();
        } else {
            // jedes Element einzeln formatieren
            EtkDataArray resultArray = new EtkDataArray();
            for (String value : arrayElements) {
                resultArray.add(formatValue(myEtkDatabase, value, tableName));
            }
            return resultArray.getArrayAsString(delimiter);
        }
    }

    @Override
    protected String getFormattedValue(AbstractDatabaseConfig myEtkDatabase, DBDataObjectAttribute value, String tableName, boolean forEdit) {
        String attributeValue = value.getAsString();
        // Any other config skips both special branches, so even an array attribute is formatted as
        // its raw string.
        if (myEtkDatabase instanceof EtkProject) {
            EtkProject project = ((EtkProject)myEtkDatabase);
            if (value.getType() == DBDataObjectAttribute.TYPE.ARRAY) {
                // The provider is built for this type's own tableName field, while the tableName
                // parameter is what gets passed on for formatting.
                return formatArray(myEtkDatabase, value.getAsArray(EtkDataObject.getTempExtendedDataTypeProvider(project, this.tableName)),
                                   tableName, ", ");
            } else if (value.getType() == DBDataObjectAttribute.TYPE.MULTI_LANGUAGE) {
                ExtendedDataTypeProvider extendedDataTypeProvider = EtkDataObject.getTempExtendedDataTypeProvider(project, this.tableName);
                attributeValue = project.getDbObjectsLayer().getAttributeDisplayText(myEtkDatabase, value, this.tableName, extendedDataTypeProvider, tableName, forEdit);
            }
        }
        // Reached by plain values, by multi-language display text and by non-project configs.
        return formatValue(myEtkDatabase, attributeValue, tableName);
    }
}
