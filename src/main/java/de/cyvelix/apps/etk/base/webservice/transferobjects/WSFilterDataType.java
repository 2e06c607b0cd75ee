/*
 * Data types a filter field can have in the JSON interface, with a mapping from the project's
 * FilterArt.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.apps.etk.base.project.filter.FilterArt;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

public enum WSFilterDataType implements RESTfulTransferObjectInterface {
    /**
     * unknown is the fallback that getFilterDataType returns.
     */
    numberDataType, stringDataType, dateStringDataType, booleanStringDataType, enumDataType, setOfEnumDataType, dateDataType, booleanDataType, dateTimeDataType, unknown;

    @JsonIgnore
    public static WSFilterDataType getFilterDataType(FilterArt filterArt) {
        // Each listed FilterArt case maps to exactly one constant; any FilterArt value without a
        // case here is reported as unknown rather than failing.
        switch (filterArt) {
            case NUMERISCH:
                return numberDataType;
            case ALPHANUM:
                return stringDataType;
            case DATE:
                return dateStringDataType;
            case BOOL:
                return booleanStringDataType;
            case DTENUM:
                return enumDataType;
            case DTSOE:
                return setOfEnumDataType;
            case DTDATE:
                return dateDataType;
            case DTBOOL:
                return booleanDataType;
            case DTDATETIME:
                return dateTimeDataType;
            default:
                return unknown;

        }
    }
}
