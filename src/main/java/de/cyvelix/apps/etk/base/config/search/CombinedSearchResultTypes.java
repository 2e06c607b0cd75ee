/*
 * Describes each result table of the combined search: its icon, hit-count text, configuration base
 * path, search and result field keys with their defaults, and the search page it belongs to.
 * createResultList builds the columns for one table. It prefers a table-specific field
 * configuration, then the shared result-field key, and falls back to the DefaultResultFields
 * defaults. findByPageId maps a search page id to its result type.
 */
package de.cyvelix.apps.etk.base.config.search;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.partlist.SectionInfoList;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;

/**
 * Art der Ergebnistabelle.
 */
public enum CombinedSearchResultTypes {
    /**
     * The text carries a %1 placeholder for the number of hits.
     */
    PARTSSEARCH(DefaultImages.MODULE, "!!%1 Bauteile gefunden", "DATABASE/Suche/CombinedSearch/Catalog",
                "DATABASE/Suchnachfelder", DefaultSearchFields.SearchMechanic, "DATABASE/Suchfelder",
                DefaultResultFields.ResultMechanic, AvailSearchPageItem.PARTSEARCH),
    DOCUSEARCH(DefaultImages.DOKU, "!!%1 Textstellen gefunden", "DATABASE/Suche/CombinedSearch/Documentation",
               "DATABASE/SuchnachfelderDoku", DefaultSearchFields.SearchDocuCombined, "DATABASE/SuchfelderDoku",
               DefaultResultFields.ResultDocu, AvailSearchPageItem.DOCUSEARCH),
    /**
     * SCHEMASEARCH has no icon and empty field keys. Its columns therefore come only from its own
     * field configuration or from the ResultEDocu defaults.
     */
    SCHEMASEARCH(null, "!!%1 Bauteile gefunden", "DATABASE/Suche/CombinedSearch/EDocu", "", DefaultSearchFields.SearchEDocu, "",
                 DefaultResultFields.ResultEDocu, AvailSearchPageItem.SCHEMASEACH),
    SUBSTITUTIONSEARCH(DefaultImages.SUBSTITUTION, "!!%1 Bauteile gefunden", "DATABASE/Suche/CombinedSearch/Substitution",
                       "DATABASE/SuchnachfelderSubst", DefaultSearchFields.SearchSubstitution, "DATABASE/SuchfelderSubst",
                       DefaultResultFields.ResultSubstitution, AvailSearchPageItem.SUBSTITUTIONSEARCH);

    DefaultImages resultIcon;
    String text; // Text mit der Anzahl der Treffer
    String configPath; // Basispfad für alle Konfigurationen, die diesen Treffertyp betreffen
    String searchFieldsKey; // Pfad zu den Suchfeldern
    DefaultSearchFields searchFields;
    String resultFieldsKey; // Pfad zu den Ergebnisfeldern
    DefaultResultFields resultFields;
    AvailSearchPageItem pageItem; // Die zugehörige Suchseite

    CombinedSearchResultTypes(DefaultImages resultIcon, String text, String configPath, String searchFieldsKey,
                              DefaultSearchFields searchFields, String resultFieldsKey,
                              DefaultResultFields resultFields, AvailSearchPageItem pageItem) {
        this.resultIcon = resultIcon;
        this.text = text;
        this.configPath = configPath;
        this.searchFieldsKey = searchFieldsKey;
        this.searchFields = searchFields;
        this.resultFieldsKey = resultFieldsKey;
        this.resultFields = resultFields;
        this.pageItem = pageItem;
    }

    public String getText() {
        return text;
    }

    public String getConfigPath() {
        return configPath;
    }

    public String getSearchFieldsKey() {
        return searchFieldsKey;
    }

    public DefaultSearchFields getSearchFields() {
        return searchFields;
    }

    public String getResultFieldsKey() {
        return resultFieldsKey;
    }

    public DefaultResultFields getResultFields() {
        return resultFields;
    }

    public AvailSearchPageItem getPageItem() {
        return pageItem;
    }

    /**
     * Erzeugt für eine Ergebnistabelle alle Ergebnisspalten
     */

    public SectionInfoList createResultList(EtkAppConfig project) {
        SectionInfoList resultList = new SectionInfoList();
        // With an empty config path nothing is loaded and no defaults are added, so the returned
        // list stays empty.
        if (!getConfigPath().isEmpty()) {
            if (project.keyExists(getConfigPath())) {
                // UseOwnFieldConfig is read under the base path and defaults to false. When set,
                // it selects the ResultFields subkey under that path instead of the shared
                // result-fields key.
                if (project.getBooleanAttribute(getConfigPath(), "UseOwnFieldConfig", false)) {
                    resultList.load(project, getConfigPath() + "/ResultFields");
                } else if (!getResultFieldsKey().equals("")) {
                    resultList.load(project, getResultFieldsKey());
                }
            }
            // The list is empty when the key is missing, when nothing was configured, or when the
            // configured list held no fields; in each case the enum's default result fields are
            // used.
            if (resultList.size() == 0) {
                getResultFields().initResultFields(project, resultList);
            } else {
                // A configured documentation list still gets the ResultDocu default columns (found
                // word, document title). Because append is true, they are put in front of the
                // configured ones.
                if (this == DOCUSEARCH) {
                    DefaultResultFields.ResultDocu.addResultFields(project, resultList, true);
                }

            }
        }
        return resultList;
    }

    /**
     * Liefert das CombinedSearchType für die übergebene Seite
     */
    public static CombinedSearchResultTypes findByPageId(String id) {
        // Matches on the page id of the associated AvailSearchPageItem, e.g. "Documentation"
        // yields DOCUSEARCH. The ids of COMBINEDSEARCH and CUSTOMSEARCH have no result type here
        // and return null.
        for (CombinedSearchResultTypes type : values()) {
            if (type.getPageItem().getPageId().equals(id)) return type;

        }
        return null;
    }

}
