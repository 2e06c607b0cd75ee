/*
 * Builds queries over the documentation table DOKU, left-joined to the chapter table KAPITEL on
 * language, number and version. Each DOKU or KAPITEL column of the result list gets a condition
 * from its matching search value through the inherited `addFieldCondition`. The language variant
 * additionally runs the inherited `applySearch` over a separate search list with the project's
 * documentation language. Both public methods can fill a caller's list with the result column key
 * names.
 */
package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.db.query.SearchQueryBuilder;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.util.sql.terms.LeftJoinTerm;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.SqlCompareTerm;
import de.cyvelix.util.sql.terms.TableNamesTerm;

import java.util.List;

public class DocuSearchBuilder extends SearchQueryBuilder {

    public DocuSearchBuilder(EtkProject project) {
        super(project, "DOKU");
    }

    /**
     * A left join keeps documents that have no matching chapter row; the three chained comparisons
     * must all match for chapter columns to be filled.
     */
    private void joinDocuChapter(String docuTable, String chapterTable) {
        SqlCompareTerm condition = new SqlCompareTerm(SqlNameUtils.getFullFieldName(docuTable, "D_SPRACH").toLowerCase(), "=", new SelectTerm2(SqlNameUtils.getFullFieldName(chapterTable, "K_DSPRACH").toLowerCase()));
        condition.addChained(new SqlCompareTerm(SqlNameUtils.getFullFieldName(docuTable, "D_NR").toLowerCase(), "=", new SelectTerm2(SqlNameUtils.getFullFieldName(chapterTable, "K_NR").toLowerCase())));
        condition.addChained(new SqlCompareTerm(SqlNameUtils.getFullFieldName(docuTable, "D_VER").toLowerCase(), "=", new SelectTerm2(SqlNameUtils.getFullFieldName(chapterTable, "K_NRVER").toLowerCase())));
        LeftJoinTerm joinTerm = new LeftJoinTerm(chapterTable.toLowerCase(), condition);
        query.addJoin(joinTerm);
    }

    /**
     * Columns from other tables are skipped; `searchValues` runs parallel to `partList` and must
     * reach every DOKU or KAPITEL index.
     */
    private void applyDocuConditions(PartlistFieldList partList, List<String> searchValues) {
        for (int k = 0; k < partList.size(); k++) {
            if (partList.getField(k).getKey().getTableName().equals("DOKU")) {
                addFieldCondition("DOKU", partList.getField(k), searchValues.get(k));
            } else if (partList.getField(k).getKey().getTableName().equals("KAPITEL")) {
                addFieldCondition("KAPITEL", partList.getField(k), searchValues.get(k));
            }
        }
    }

    /**
     * Durchsucht die Dokuliste ohne Einschränkung auf eine Sprache.
     *
     * @param partList     Ergebnis-Feldliste, die zu Anzeige verwendet wird
     * @param searchValues Suchwerte
     */
    public void buildDocuQuery(PartlistFieldList partList, List<String> searchValues, List<String> dbFieldNameList) {
        // Select, FROM, join and conditions are added in this order without a `clear()` call here.
        addFields(partList);
        query.from(new TableNamesTerm(new String[]{ "DOKU".toLowerCase() }));
        joinDocuChapter("DOKU", "KAPITEL");
        applyDocuConditions(partList, searchValues);
        // The caller's list is used as output: it is emptied and refilled with the key names in
        // `partList` order, not lowercased. Passing null skips this step.
        if (dbFieldNameList != null) {
            dbFieldNameList.clear();
            for (SingleFieldColumn singleFieldColumn : partList.getFields()) {
                dbFieldNameList.add(singleFieldColumn.getKey().getName());
            }
        }
    }

    /**
     * Führt eine Suche innerhalb der Doku-Liste mit der Doku-Sprache durch. Für eine mehrsprachige Liste ist
     * "buildDocuQuery" zu verwenden.
     *
     * @param resultList   Ergebnis-Feldliste, die zu Anzeige verwendet wird
     * @param searchValues Suchwerte
     * @param searchList   Such-Feldliste
     * @param searchVals   Suchwerte für Such-Feldliste
     */
    public void buildDocuQueryWithLanguage(PartlistFieldList resultList, List<String> searchValues, PartlistFieldList searchList,
                                           List<String> searchVals, List<String> dbFieldNameList, WildCardSettings wildCardSettings) {
        addFields(resultList);
        query.from(new TableNamesTerm(new String[]{ "DOKU".toLowerCase() }));
        joinDocuChapter("DOKU", "KAPITEL");
        applyDocuConditions(resultList, searchValues);
        // The search list serves as both the field list and the search list of `applySearch`, with
        // the language taken from the project configuration.
        applySearch(searchList, searchList, searchVals, getProject().getProjectConfig().getDocuLanguage(), wildCardSettings);
        if (dbFieldNameList != null) {
            dbFieldNameList.clear();
            for (SingleFieldColumn singleFieldColumn : resultList.getFields()) {
                dbFieldNameList.add(singleFieldColumn.getKey().getName());
            }
        }
    }

}
