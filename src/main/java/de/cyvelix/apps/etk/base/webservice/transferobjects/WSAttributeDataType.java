/*
 * Lists the attribute data types the API reports, and maps a database field type plus an array
 * flag onto one of them.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

public enum WSAttributeDataType implements RESTfulTransferObjectInterface {

    stringDataType,
    blobDataType,
    booleanDataType,
    integerDataType,
    floatDataType,
    priceDataType,
    dateDataType,
    dateTimeDataType,
    enumDataType,
    setOfEnumDataType,
    arrayDataType,
    iconDataType,
    pathDataType;

    @JsonIgnore
    public static WSAttributeDataType getAttributeDataType(EtkFieldType fieldType, boolean hasArrayId) {
        if (hasArrayId) {
            return arrayDataType;
        }

        switch (fieldType) {
            case feBlob:
                return blobDataType;
            case feBoolean:
                return booleanDataType;
            case feDate:
                return dateDataType;
            case feDateTime:
                return dateTimeDataType;
            case feEnum:
                return enumDataType;
            case feFloat:
                return floatDataType;
            case feInteger:
                return integerDataType;
            case feMemo:
                // für die API gleich wie normaler String
                return stringDataType;
            case fePrice:
                return priceDataType;
            case feSetOfEnum:
                return setOfEnumDataType;
            case feString:
                return stringDataType;
            case fePicture:
                return iconDataType;
            case fePath:
                return pathDataType;
            // Any field type not listed above is reported as a string.
            default:
                return stringDataType;
        }
    }

}
