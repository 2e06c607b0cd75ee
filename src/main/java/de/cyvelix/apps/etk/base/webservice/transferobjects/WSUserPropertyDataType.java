/*
 * Transfer-level data types for user properties, derived from the property type of an attribute
 * formatter.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

public enum WSUserPropertyDataType implements RESTfulTransferObjectInterface {
    stringDataType, booleanDataType, integerDataType, longDataType, doubleDataType, dateDataType, eMailDataType, userDataType,
    designDataType, blobDataType, localeDataType, languageDataType, urlDataType, footerDataType;

    /**
     * Maps each handled property type to the constant of the same meaning, one to one, e.g. E_MAIL
     * to eMailDataType. Any other type falls back to stringDataType, so a new property type
     * appears as a string until a case is added. A null formatter, or a null property type
     * reaching the switch, throws NullPointerException.
     */
    @JsonIgnore
    public static WSUserPropertyDataType getUserPropertyDataType(AttributeFormatter attributeFormatter) {
        switch (attributeFormatter.getPropertyType()) {
            case STRING:
                return stringDataType;
            case BOOLEAN:
                return booleanDataType;
            case INTEGER:
                return integerDataType;
            case LONG:
                return longDataType;
            case DOUBLE:
                return doubleDataType;
            case DATE:
                return dateDataType;
            case E_MAIL:
                return eMailDataType;
            case USER:
                return userDataType;
            case DESIGN:
                return designDataType;
            case BLOB:
                return blobDataType;
            case LOCALE:
                return localeDataType;
            case LANGUAGE:
                return languageDataType;
            case URL:
                return urlDataType;
            case FOOTER:
                return footerDataType;
            default:
                return stringDataType;
        }
    }
}
