package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.search.model.SearchResultBase;
import de.cyvelix.framework.modules.gui.responsive.components.table.model.RTableCellContent;

/**
 * Interface für Plugins, um direkt Tabellen-Zeilen für Suchergebnisse erzeugen zu können
 *
 */
public interface SearchTableModelSource {


    /**
     * Builds the table cells for one search result.
     */
    RTableCellContent[] getTableModels(SearchResultBase resultBase);

    /**
     * Cells used when no specific search result is given.
     */
    RTableCellContent[] getDefaultTableModels();
}
