/*
 * Whether a filter matches normally or negated, mapped from the project's FilterLogic.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.apps.etk.base.project.filter.FilterLogic;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

public enum WSFilterLogic implements RESTfulTransferObjectInterface {
    normal, negative;

    @JsonIgnore
    public static WSFilterLogic getFilterLogic(FilterLogic filterLogic) {
        // Only NEGATIVE maps to negative; every other FilterLogic value becomes normal.
        switch (filterLogic) {
            case NEGATIVE:
                return negative;
            default:
                return normal;
        }
    }
}
