/*
 * Abstract base that holds the shared state of one filter instance: allowed arts, data object
 * attributes, logic, the Filter item, selected values, art, extra values, an entered value and an
 * enabled flag.
 */
package de.cyvelix.apps.etk.base.project.filter;

import de.cyvelix.framework.modules.db.DBDataObjectAttributes;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public abstract class FilterBase {
    protected EnumSet<FilterArt> allowedArts;
    protected DBDataObjectAttributes attributes;
    protected FilterLogic logic;
    protected Filter filterItem;
    protected List<String> filterValues;
    protected FilterArt art;
    protected List<String> extraValues = new ArrayList<>();
    protected String value = "";
    protected boolean enabled = false;
    boolean flagged;

    /**
     * Stores each argument by reference without copying, so filterValues stays shared with the
     * caller; extraValues, value and flagged start empty, blank and false.
     */
    protected FilterBase(EnumSet<FilterArt> allowedArts, DBDataObjectAttributes attributes, FilterLogic logic,
                         Filter filterItem, List<String> filterValues, FilterArt art, boolean enabled) {
        this.allowedArts = allowedArts;
        this.attributes = attributes;
        this.logic = logic;
        this.filterItem = filterItem;
        this.filterValues = filterValues;
        this.art = art;
        this.enabled = enabled;
    }


}
