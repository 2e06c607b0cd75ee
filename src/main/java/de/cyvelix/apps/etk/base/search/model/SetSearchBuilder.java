/*
 * Builds set-search queries that start from S_ITEMS and inner-join S_SET on set number and
 * version. `buildSetCondition` clears the builder, selects the columns and sets up this join. When
 * values are applied and a key S_ITEMS column has one, it also joins the language table SPRACHE
 * and returns that column's index. The overridden `applySearchValues` sends that index to a
 * language condition and adds field conditions for columns of S_ITEMS, S_SET and S_CHAIN.
 * `addFields` is overridden to always append lowercased column names.
 */
package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.db.query.SearchQueryBuilder;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.util.sql.terms.InnerJoinTerm;
import de.cyvelix.util.sql.terms.LinkedTerm;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.SqlCompareTerm;
import de.cyvelix.util.sql.terms.TableNamesTerm;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.List;

public class SetSearchBuilder extends SearchQueryBuilder {

    /**
     * Filled from the caller's search list in `searchWithList` before being passed to
     * `applySearch`.
     */
    private PartlistFieldList searchPartList = new PartlistFieldList();

    public SetSearchBuilder(EtkProject project) {
        super(project, "S_SET");
    }

    @Override
    protected void applySearchValues(PartlistFieldList partList, List<String> searchValues, int matIndex) {
        for (int k = 0; k < partList.size(); k++) {
            if (k != matIndex) {
                String tableName = partList.getField(k).getKey().getTableName();
                if (tableName.equals("S_ITEMS") || tableName.equals("S_SET")
                    || tableName.equals("S_CHAIN")) {
                    addFieldCondition(tableName, partList.getField(k), searchValues.get(k));
                }
            } else {
                addLanguageCondition("SPRACHE", searchValues.get(k));
            }
        }
    }

    /**
     * Both branches use the same FROM and S_SET join. They differ in the optional language join
     * and the returned index, which is -1 unless a key S_ITEMS column has a value, e.g. values
     * ["x"] on one key S_ITEMS column give 0.
     */
    private int buildSetCondition(PartlistFieldList partList, List<String> searchValues, boolean bApplySearchValues) {
        List<String> tabList = new ArrayList<String>();
        int itemIndex = -1;
        clear();

        int keyItemIndex = findKeyItemIndex(partList, searchValues);
        int nonKeyItemIndex = findNonKeyItemIndex(partList, searchValues);

        addFields(partList);
        if ((nonKeyItemIndex < 0) && (keyItemIndex < 0)) {
            // Without item search terms S_SET is joined to S_ITEMS on set number and version.
            query.from(new TableNamesTerm(new String[]{ "S_ITEMS".toLowerCase() }));
            LinkedTerm condition = new SqlCompareTerm(SqlNameUtils.getFullFieldName("S_ITEMS", "SI_ST_NR").toLowerCase(), "=", new SelectTerm2(SqlNameUtils.getFullFieldName("S_SET", "ST_ST_NR").toLowerCase()))
                    .addChained(new SqlCompareTerm(SqlNameUtils.getFullFieldName("S_ITEMS", "SI_ST_VER").toLowerCase(), "=", new SelectTerm2(SqlNameUtils.getFullFieldName("S_SET", "ST_VER").toLowerCase())));
            query.addJoin(new InnerJoinTerm("S_SET".toLowerCase(), condition));
        } else {
            query.from(new TableNamesTerm(new String[]{ "S_ITEMS".toLowerCase() }));
            // The language join is only added when values are applied, so `searchWithList` never
            // adds it.
            if (bApplySearchValues && (keyItemIndex >= 0)) {
                joinLanguageTable("S_ITEMS", "S_ITEMS", "SPRACHE", partList.getField(keyItemIndex).getKey().getFieldName(),
                              partList.getField(keyItemIndex).getLanguage(), false);
            }

            LinkedTerm condition = new SqlCompareTerm(SqlNameUtils.getFullFieldName("S_ITEMS", "SI_ST_NR").toLowerCase(), "=", new SelectTerm2(SqlNameUtils.getFullFieldName("S_SET", "ST_ST_NR").toLowerCase()))
                    .addChained(new SqlCompareTerm(SqlNameUtils.getFullFieldName("S_ITEMS", "SI_ST_VER").toLowerCase(), "=", new SelectTerm2(SqlNameUtils.getFullFieldName("S_SET", "ST_VER").toLowerCase())));
            InnerJoinTerm joinTerm = new InnerJoinTerm("S_SET".toLowerCase(), condition);
            query.addJoin(joinTerm);
            itemIndex = keyItemIndex;
            tabList.add("S_ITEMS");
        }

        return itemIndex;
    }

    /**
     * The index from `buildSetCondition` keeps the key item column out of the field conditions and
     * routes it to the language condition instead.
     */
    public void addSearch(PartlistFieldList partList, List<String> searchValues) {
        int itemIndex = buildSetCondition(partList, searchValues, true);
        applySearchValues(partList, searchValues, itemIndex);
    }

    /**
     * The same values are used to locate item columns, but with false no language join is added
     * and the returned index is ignored. `applySearch` then adds the conditions from the search
     * list.
     */
    public void searchWithList(PartlistFieldList partList, PartlistFieldList searchList, List<String> searchVals,
                               String language, WildCardSettings wildCardSettings) {

        searchPartList.assign(searchList);
        buildSetCondition(partList, searchVals, false);
        applySearch(partList, searchPartList, searchVals, language, wildCardSettings);
    }

    /**
     * The size check lets `searchValues` be shorter than `partList`: columns beyond it are
     * ignored, but the list must not be null. Example: columns [S_ITEMS db, S_ITEMS non-db] with
     * values ["", "x"] give 1 here and -1 from `findKeyItemIndex`.
     */
    private int findNonKeyItemIndex(PartlistFieldList partList, List<String> searchValues) {
        for (int k = 0; k < partList.size(); k++) {
            if (k < searchValues.size()) {
                SingleFieldColumn column = partList.getField(k);
                if (column.getKey().getTableName().equals("S_ITEMS") && !column.isFromDb()) {
                    if (!searchValues.get(k).isEmpty()) {
                        return k;
                    }
                }
            }
        }
        return -1;

    }

    /**
     * Same scan as `findNonKeyItemIndex`, but it accepts only S_ITEMS columns with `isFromDb()`
     * true.
     */
    private int findKeyItemIndex(PartlistFieldList partList, List<String> searchValues) {
        for (int k = 0; k < partList.size(); k++) {
            if (k < searchValues.size()) {
                SingleFieldColumn column = partList.getField(k);
                if (column.getKey().getTableName().equals("S_ITEMS") && column.isFromDb()) {
                    if (!searchValues.get(k).isEmpty()) {
                        return k;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    protected void addFields(PartlistFieldList partList) {
        List<String> columnList = new ArrayList<String>();
        for (SingleFieldColumn singleFieldColumn : partList.getFields()) {
            columnList.add(singleFieldColumn.getKey().getName().toLowerCase());
        }
        query.addSelect(new SelectTerm2(columnList));
    }

}
