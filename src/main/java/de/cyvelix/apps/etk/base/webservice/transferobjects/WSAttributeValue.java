/*
 * Carries one attribute name with its value as a string. The data-object constructor reads the
 * value and converts it by kind: multi-language text in the requested language; arrays as JSON;
 * pictures as a resource request URL; enums and sets of enums as JSON objects; blobs as Base64;
 * booleans as true or false; anything else formatted or raw. Every result except the array JSON
 * passes through decodeValue at the end. All JSON goes through the one static Genson instance.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import com.owlike.genson.Genson;

import de.cyvelix.apps.etk.base.config.db.enumcache.SoEnumList;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.webservice.endpoints.rest.RestWebserviceManager;
import de.cyvelix.apps.etk.base.webservice.endpoints.resource.ResourceEndpoint;
import de.cyvelix.apps.etk.base.webservice.endpoints.resource.WSResourceRequestForGraphic;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypeBase;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.framework.utils.EtkDataArray;
import de.cyvelix.framework.utils.GensonUtils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.util.sql.SQLUtils;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class WSAttributeValue implements RESTfulTransferObjectInterface {

    private static Genson genson = GensonUtils.createDefaultGenson(true);

    private String attribute;
    private String attributeValue;

    public WSAttributeValue() {

    }

    public WSAttributeValue(String attribute, String attributeValue) {
        this.attribute = attribute;
        this.attributeValue = attributeValue;
    }

    /**
     * Konstruktor für alle Ergebnisattribute eines Datenobjekts.
     * String-Attribute werden direkt als String mitgegeben, Array-Attribute als JSON-String, Enum als {@link WSEnumDataType} und setOfEnum als {@link WSSetOfEnumDataType}.
     *
     * @param attribute
     * @param dataObject
     * @param configEntry
     * @param language
     * @param formatAttributeValues
     * @param asThumbnail
     * @param resourceEndpoint
     * @param temporaryResourceFolder
     */
    public WSAttributeValue(String attribute, EtkDataObject dataObject, ConfigDataEntry configEntry, String language,
                            boolean formatAttributeValues, boolean asThumbnail, ResourceEndpoint resourceEndpoint,
                            DWFile temporaryResourceFolder) {
        this.attribute = attribute;
        // The lookup uses the bare field name, with the table prefix and the parent-assembly
        // suffix removed. For example, K_POS@PARENT_ASSEMBLY becomes K_POS, while the attribute
        // field keeps the full requested name.
        String attributeName = StringUtil.removeTrailingString(SqlNameUtils.getFieldName(attribute), WSAssembly.ATTRIBUTE_OF_PARENT_ASSEMBLY_SUFFIX);
        DBDataObjectAttribute attr = dataObject.getAttribute(attributeName);
        // An attribute the data object lacks leaves attributeValue null, but the name is still
        // set.
        if (attr == null) {
            return;
        }
        DBDataObjectAttribute.TYPE attributeType = attr.getType();
        // Multi-language and array values are handled before configEntry is read, so only the
        // remaining kinds depend on configEntry.
        if (attributeType == DBDataObjectAttribute.TYPE.MULTI_LANGUAGE) {
            this.attributeValue = RestWebserviceManager.decodeValue(dataObject.getFieldValue(attributeName, language, true));
            return;
        }
        EtkProject project = dataObject.getEtkProject();
        if (attributeType == DBDataObjectAttribute.TYPE.ARRAY) {
            // An array attribute with no array ID, or with an empty array, leaves attributeValue
            // null.
            if (!attr.getArrayId().isEmpty()) {
                EtkDataArray dataArray = attr.getAsArray(dataObject);
                if (!dataArray.isEmpty()) {
                    List<String> values;
                    // When formatting is on, each array entry is formatted by the field's data
                    // type in the given language; otherwise the raw strings are used. Either way
                    // the list is wrapped in WSArrayDataType and serialised to JSON.
                    if (formatAttributeValues) {
                        DataTypeBase dataType = project.getDbConfig().getDataTypeInstance(dataObject.getTableName(), attributeName);
                        List<DBDataObjectAttribute> arrayEntryAttributes = dataArray.getAttributes();
                        values = new ArrayList<>(arrayEntryAttributes.size());
                        for (DBDataObjectAttribute arrayEntryAttribute : arrayEntryAttributes) {
                            values.add(dataType.formatValue(project, arrayEntryAttribute, language, true));
                        }
                    } else {
                        values = dataArray.getArrayAsStringList();
                    }
                    String arrayValuesAsJson = genson.serialize(new WSArrayDataType(values));
                    attributeValue = arrayValuesAsJson;
                }
            }
            return;
        }
        String value;
        // The configured field type of configEntry picks the conversion, so configEntry must be
        // non-null for single-value attributes.
        switch (configEntry.getFieldType()) {
            // A non-empty picture value is replaced by a request URL.
            // createRequestUrlAndExportResource also receives the temporary folder, and
            // asThumbnail selects the thumbnail variant. An empty value stays empty.
            case fePicture:
                value = attr.getAsString();
                if (!value.isEmpty()) {
                    WSResourceRequestForGraphic resourceRequestForGraphic = new WSResourceRequestForGraphic(value, asThumbnail);
                    value = resourceRequestForGraphic.createRequestUrlAndExportResource(temporaryResourceFolder, resourceEndpoint, project);
                }
                break;
            case feEnum:
                value = attr.getAsString();
                if (!value.isEmpty()) {
                    // Enum and set-of-enum icons use the parts-list icon size from the project
                    // config.
                    int imageSize = project.getProjectConfig().getIconSize(ConfigBase.IconSizeType.PARTSLIST);
                    value = genson.serialize(new WSEnumDataType(attribute, value, imageSize, resourceEndpoint, temporaryResourceFolder, project));
                }
                break;
            case feSetOfEnum:
                value = attr.getAsString();
                if (!value.isEmpty()) {
                    // The stored set-of-enum string is split into its single entries before they
                    // are wrapped as WSSetOfEnumDataType.
                    List<String> entries = SoEnumList.splitSoeList(value, false, true);
                    int imageSize = project.getProjectConfig().getIconSize(ConfigBase.IconSizeType.PARTSLIST);
                    value = genson.serialize(new WSSetOfEnumDataType(attribute, entries, imageSize, resourceEndpoint, temporaryResourceFolder, project));
                }
                break;
            case feBlob:
                // A null blob gives a null value; otherwise the bytes are Base64 encoded.
                byte[] rawValue = attr.getAsBlob();
                if (rawValue != null) {
                    value = Base64.getEncoder().encodeToString(rawValue);
                } else {
                    value = null;
                }
                break;
            case feBoolean:
                // String.valueOf on the result of SQLUtils.toBoolean yields true or false as text.
                value = String.valueOf(SQLUtils.toBoolean(attr.getAsString()));
                break;
            default:
                // Only this default branch and the array branch honour formatAttributeValues; the
                // other kinds above convert the same way either way.
                if (formatAttributeValues) {
                    value = project.getDbConfig().formatValue(dataObject.getTableName(), attributeName, attr, language, true);
                } else {
                    value = attr.getAsString();
                }
                break;
        }
        this.attributeValue = RestWebserviceManager.decodeValue(value);
    }


    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }
}
