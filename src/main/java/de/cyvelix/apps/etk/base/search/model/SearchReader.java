/*
 * Wraps the result cursor of one SetSearchBuilder query. open builds the query either from search
 * fields with wildcard settings or from result field values, executes it and keeps the cursor.
 * Callers then loop on next(), read getCurrentRow() until next() is false, and call close()
 * afterwards. Without an open cursor, next() returns false and getCurrentRow() returns null.
 */
package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.db.DbUpdate;
import de.cyvelix.util.WrappedException;

import java.util.List;

public class SearchReader implements EtkDbConst {

    protected EtkProject project;
    protected DbUpdate reader;
    protected PartlistFieldList resultFields;
    protected boolean useSearchFields;
    protected String language;

    public SearchReader(EtkProject project) {
        this.project = project;
        // Default language from the project; open replaces it with its language argument.
        language = project.getDatabaseLanguage();
    }

    public void open(boolean useSearchFields, PartlistFieldList resultFields, List<String> resultFieldValues, PartlistFieldList searchFields, List<String> searchFieldValues, String language, WildCardSettings wildCardSettings) throws WrappedException {
        this.useSearchFields = useSearchFields;
        this.resultFields = resultFields;
        this.language = language;
        SetSearchBuilder searchBuilder = new SetSearchBuilder(project);
        if (useSearchFields) {
            searchBuilder.searchWithList(resultFields, searchFields, searchFieldValues, language, wildCardSettings);
        } else {
            searchBuilder.addSearch(resultFields, resultFieldValues);
        }
        reader = searchBuilder.executeQueryChecked();
    }

    public boolean next() throws WrappedException {
        if (reader != null) {
            return reader.next();
        } else {
            return false;
        }
    }

    /**
     * Nulling the reader makes close repeatable, and afterwards next and getCurrentRow return
     * their closed-state results.
     */
    public void close() {
        if (reader != null) {
            reader.close();
            reader = null;
        }
    }

    public List<String> getCurrentRow() {
        if (reader == null) {
            return null;
        } else {
            return reader.getCurrentValues();
        }
    }
}
