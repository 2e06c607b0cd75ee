/*
 * Builds a SearchQueryBuilder query over the MAT table for material searches. search() first
 * stores the language filter flag, which the base class reads back through isLanguageFilterActive.
 * It then takes one of two paths. searchWithWildcards copies the search fields into
 * partListFields, selects from mat without a language join and calls applySearch. addSearch uses
 * the result fields and their values and lets buildSetCondition decide whether the query reads
 * from the sprache table joined to MAT.
 */
package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.db.query.SearchQueryBuilder;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.util.sql.terms.TableNamesTerm;

import java.util.List;

public class MaterialSearch extends SearchQueryBuilder {

    private PartlistFieldList partListFields = new PartlistFieldList();
    private boolean languageFilterActive = false;

    public MaterialSearch(EtkProject project) {
        super(project, "MAT");
    }

    /**
     * Returns the index of the first MAT column read from the database whose value is non-empty,
     * or of the first such column when values is null, and -1 when none qualifies. values must be
     * index-aligned with the field list. Example: columns [KATALOG x, MAT a, MAT b], both MAT
     * columns from the database, with values ["1", "", "7"], give 2.
     */
    private int findMatLanguageIndex(PartlistFieldList partlistFieldList, List<String> values) {
        for (int i = 0; i < partlistFieldList.size(); i++) {
            SingleFieldColumn columnFilter = partlistFieldList.getField(i);
            if (columnFilter.getKey().getTableName().equals("MAT") && columnFilter.isFromDb()) {
                if ((values == null) || !values.get(i).equals("")) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Resets the builder, adds the columns and sets the FROM table, then returns the MAT language
     * index for the caller. The sprache table becomes the FROM table, with a language join from
     * MAT on the matched column's field name, only when sprache is true and a qualifying column
     * exists.
     */
    private int buildSetCondition(PartlistFieldList partlistFieldList, List<String> values, boolean sprache) {
        int matLanguageIndex = -1;
        clear();
        matLanguageIndex = findMatLanguageIndex(partlistFieldList, values);
        addFields(partlistFieldList);
        if (sprache && (matLanguageIndex >= 0)) {
            query.setFrom(new TableNamesTerm(new String[]{ "SPRACHE".toLowerCase() }));
            addLanguageJoin("MAT", "SPRACHE", partlistFieldList.getField(matLanguageIndex).getKey().getFieldName(), true, true);
        } else {
            query.setFrom(new TableNamesTerm(new String[]{ "MAT".toLowerCase() }));
        }
        return matLanguageIndex;
    }

    public void addSearch(PartlistFieldList partlistFieldList, List<String> values) {
        clear();
        applySearchValues(partlistFieldList, values, buildSetCondition(partlistFieldList, values, true));
    }

    public void searchWithWildcards(PartlistFieldList resultPartlistFieldList, PartlistFieldList partlistFieldList, List<String> values, String languange, WildCardSettings wildCardSettings) {
        clear();
        partListFields = new PartlistFieldList();
        partListFields.addAll(partlistFieldList);
        buildSetCondition(resultPartlistFieldList, null, false);
        applySearch(resultPartlistFieldList, partListFields, values, languange, wildCardSettings);
    }

    private void setLanguageFilterActive(boolean languageFilterActive) {
        this.languageFilterActive = languageFilterActive;
    }

    @Override
    protected boolean isLanguageFilterActive() {
        return languageFilterActive;
    }

    public void search(boolean isLanguageFilterActive, PartlistFieldList resultPartlistFieldList, List<String> resultFieldValues,
                       PartlistFieldList searchPartListFields, List<String> searchValues, boolean useSearchFields,
                       WildCardSettings wildCardSettings, String langauge) {
        setLanguageFilterActive(isLanguageFilterActive);
        if (useSearchFields) {
            searchWithWildcards(resultPartlistFieldList, searchPartListFields, searchValues, langauge, wildCardSettings);
        } else {
            addSearch(resultPartlistFieldList, resultFieldValues);
        }
    }
}
