package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.search.model.SearchResultBase;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;

/**
 * Hooks for selection and matching in search results. Every method returns false by default.
 */
public interface SearchResultFilter {

    /**
     * Handler kann/darf per default einen bestimmten Eintrag selektieren
     *
     * @param partListEntry
     * @return
     */
    default boolean canSelect(SearchResultBase partListEntry) {
        return false;
    }

    /**
     * Handler kann/darf per default einen bestimmten Eintrag deselektieren
     *
     * @param partListEntry
     * @return
     */
    default boolean canDeselect(SearchResultBase partListEntry) {
        return false;
    }


    /**
     * Hook, um Ergebniswerte als Match zu kennzeichnen im Filter (positiv oder negativ)
     *
     * @param searchTerm
     * @param row
     * @param searchConfigField
     * @param partListEntry
     * @return
     */
    default boolean isMatching(String searchTerm, AbstractGuiControl row, SingleFieldColumn searchConfigField, SearchResultBase partListEntry) {
        // By default nothing is marked as a match.
        return false;
    }
}
