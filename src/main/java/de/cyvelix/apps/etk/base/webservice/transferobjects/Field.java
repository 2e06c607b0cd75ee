/*
 * Carries one named database field with its formatted content, either as a single value or, for
 * array fields, as a list of values. assign picks which of the two to fill from the attribute's
 * type and formats each entry through the project's database config in the given language.
 * checkIfValid requires a name and exactly one of value and values.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.webservice.endpoints.SecureWebserviceEndpoint;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.ExtendedDataTypeProvider;
import de.cyvelix.framework.modules.webservice.restful.RESTfulErrorCode;
import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.List;

public class Field extends WSRequestTransferObject {

    private String name;
    private String value;
    private List<String> values;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    /**
     * The name keeps its combined table-and-field form and is split only to look up formatting.
     * ARRAY fills values with one formatted string per element. STRING and MULTI_LANGUAGE fill
     * value. Any other type is reported as a bad request naming the field.
     */
    public void assign(EtkProject project, String tableAndFieldName, DBDataObjectAttribute attribute, String language, ExtendedDataTypeProvider provider) {
        setName(tableAndFieldName);
        String tableName = SqlNameUtils.getTableName(tableAndFieldName);
        String fieldName = SqlNameUtils.getFieldName(tableAndFieldName);
        if (attribute.getType() == DBDataObjectAttribute.TYPE.ARRAY) {
            List<DBDataObjectAttribute> arrayAttribs = attribute.getAsArray(provider).getAttributes();
            List<String> values = new ArrayListEx<>(arrayAttribs.size());
            for (DBDataObjectAttribute singleAttribute : arrayAttribs) {
                values.add(project.getDbConfig().formatValue(tableName, fieldName, singleAttribute, language, true));
            }
            setValues(values);
        } else if ((attribute.getType() == DBDataObjectAttribute.TYPE.STRING) || (attribute.getType() == DBDataObjectAttribute.TYPE.MULTI_LANGUAGE)) {
            setValue(project.getDbConfig().formatValue(tableName, fieldName, attribute, language, true));
        } else { // BLOB
            SecureWebserviceEndpoint.sendBadRequest(RESTfulErrorCode.NOT_SUPPORTED, "BLOB field is not supported: '" + tableAndFieldName + "'", null);
        }
    }

    @Override
    public void checkIfValid(String ident) throws RESTfulException {
        checkAttribValid(ident, "name", name);
        // Runs only when both or neither of value and values are set. The values are joined into
        // one string, for example ["a","b"] becomes "[a, b]", so both can be passed to the check
        // side by side.
        if (((value == null) && (values == null)) || ((value != null) && (values != null))) {
            // Exakt eines der Attribute ist erlaubt
            String valuesString = null;
            if (values != null) {
                valuesString = "[" + StringUtil.join(values, ", ") + "]";
            }
            checkExactlyOneAttribValid(ident, new String[]{ "value", "values" }, new String[]{ value, valuesString });
        }
        // These two checks then require the remaining attribute to be present whenever the other
        // one is absent.
        if (value == null) {
            checkAttribPresent(ident, "values", values);
        }
        if (values == null) {
            checkAttribPresent(ident, "value", value);
        }
    }

    /**
     * Both the single and the array content are part of the key, since either may carry the
     * field's data.
     */
    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        return new Object[]{ name, value, values };
    }
}
