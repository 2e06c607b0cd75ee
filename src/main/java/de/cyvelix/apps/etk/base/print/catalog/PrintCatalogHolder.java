package de.cyvelix.apps.etk.base.print.catalog;

import de.cyvelix.apps.etk.base.project.mechanic.placeholder.Placeholder;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;

/**
 * Klasse, die als Container für die benötigten Kataloginformationen dient
 */

public class PrintCatalogHolder {

    /**
     * Holds the entry list, the page index and the mechanic state for one catalog print; all three
     * are created in the constructor and are never null afterwards.
     */
    public static class CatalogCache {

        protected DBDataObjectAttributesList entries;
        protected DBDataObjectAttributesList pageIndex;
        protected Placeholder mechanicState;

        // Konstruktor
        public CatalogCache() {
            entries    = new DBDataObjectAttributesList();
            pageIndex  = new DBDataObjectAttributesList();
            mechanicState = new Placeholder();
        }

        public DBDataObjectAttributesList getEntries() {
            return entries;
        }

        /**
         * Anzahl der Einträge in dieser Liste
         */
        public int getEntryCount() {
            // Counts only the entries list; the pageIndex list is not included.
            return entries.getCount();
        }

    } // static class CatalogCache

} // public class PrintCatalogHolder
