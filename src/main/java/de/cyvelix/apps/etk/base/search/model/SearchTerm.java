/*
 * Pairs a field column with the value to search for in it. `create` builds the column from a bare
 * field name with both constructor flags false. `createArray` pairs two parallel lists index by
 * index.
 */
package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;

import java.util.List;

public class SearchTerm {

    private SingleFieldColumn field;
    private String searchValue;

    public SearchTerm(SingleFieldColumn field, String searchValue) {
        this.field = field;
        this.searchValue = searchValue;
    }

    public SingleFieldColumn getField() {
        return field;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public static SearchTerm create(final String fieldName, String searchValue) {
        final SingleFieldColumn field = new SingleFieldColumn(fieldName, false, false);
        return new SearchTerm(field, searchValue);
    }

    /**
     * The array length follows `fieldNames`; `searchValues` needs at least as many entries,
     * otherwise `get` throws. An empty `fieldNames` list gives an empty array.
     */
    public static SearchTerm[] createArray(List<String> fieldNames, List<String> searchValues) {
        SearchTerm[] result = new SearchTerm[fieldNames.size()];

        for(int i = 0; i < fieldNames.size(); i++) {
            result[i] = create(fieldNames.get(i), searchValues.get(i));
        }


        return result;
    }
}
