package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.search.forms.AbstractSearchForm;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

/**
 * Creates a custom search control for a search form.
 */
public interface SearchControlProvider {

    /**
     * Create a custom control for search in the given searchForm
     *
     * @param searchForm
     * @return
     */
    AbstractGuiControl createSearchControl(AbstractSearchForm searchForm);

    /**
     * Specifies if the resulting control is optional and can be omitted. Default is false.
     *
     * @return
     */
    default boolean isSearchControlOptional() {
        // By default the control is required and cannot be omitted.
        return false;
    }

}
