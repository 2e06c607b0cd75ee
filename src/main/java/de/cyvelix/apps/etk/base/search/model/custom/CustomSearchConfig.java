/*
 * Holds the custom-search settings that load reads from the project configuration under
 * DATABASE/Suche/CustomSearch: the searched table, the variant and version field names, a minimum
 * character count, and the inherited result and search field lists. The constructor loads them at
 * once.
 */
package de.cyvelix.apps.etk.base.search.model.custom;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.search.model.SearchSettings;

public class CustomSearchConfig extends SearchSettings {

    private String table;
    private String variFieldName;
    private String verFieldName;
    private int minChars;

    public CustomSearchConfig(EtkProject project) {
        super(project);
        load();
    }

    protected EtkAppConfig getConfig() {
        return project.getProjectConfig();
    }

    /**
     * Missing keys give empty strings and zero, so callers cannot tell an unset table from an
     * empty one.
     */
    protected void load() {
        table = getConfig().getString("DATABASE/Suche/CustomSearch/Table", "");
        variFieldName = getConfig().getString("DATABASE/Suche/CustomSearch/FieldVari", "");
        verFieldName = getConfig().getString("DATABASE/Suche/CustomSearch/FieldVer", "");
        minChars = getConfig().getInteger("DATABASE/Suche/CustomSearch/MinChars", 0);
        loadResultFields(getConfig(), "DATABASE/Suche/CustomSearch/ResultFields");
        loadSearchFields(getConfig(), "DATABASE/Suche/CustomSearch/SearchFields");
        // setIds runs only after both field lists are loaded, and only when an assembly id is
        // already set.
        if (getAssemblyId() != null) {
            setIds(getAssemblyId());
        }
    }

    public String getTable() {
        return table;
    }

    public String getVariField() {
        return variFieldName;
    }

    public String getVerField() {
        return verFieldName;
    }

    public int getMinChars() {
        return minChars;
    }

}
