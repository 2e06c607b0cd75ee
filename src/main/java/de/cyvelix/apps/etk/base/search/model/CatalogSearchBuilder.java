/*
 * Builds catalog part-list search queries on the inherited `query` object. Each entry point calls
 * `clear()`, puts the field list's columns into the select, chooses a FROM table and joins, and
 * then adds conditions through inherited helpers. The plain and list searches start from the
 * catalog table, or from MAT or SPRACHE when a MAT column is involved. The variant/version
 * searches start from the catalog table and compare its variant and version columns with
 * placeholders. The tree searches start from TREEMOD, inner-join TREEID and the catalog table, and
 * filter on a parent id looked up in TREEID first. `configure` and the static `create` methods
 * pick one of the two non-tree paths and set the flag that `isTreeMode` reports.
 */
package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.db.query.SearchQueryBuilder;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.sqlbuilder.SqlJoinType;
import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.util.sql.terms.CaseMode;
import de.cyvelix.util.sql.terms.InnerJoinTerm;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.SqlCompareTerm;
import de.cyvelix.util.sql.terms.TableNamesTerm;

import java.util.ArrayList;
import java.util.List;

public class CatalogSearchBuilder extends SearchQueryBuilder {

    /**
     * Used as the FROM table and to qualify the variant/version columns; it is lowercased wherever
     * it goes into an SQL term.
     */
    protected String catalogTableName;
    /**
     * Together with `mverField`, this is the catalog side of the key match against MAT's M_MATNR
     * and M_VER.
     */
    protected String matNrField;   // MAT-Key-Feld aus Katalog-Tabelle
    protected String mverField;
    /**
     * `variField` and `verField` hold catalog column names. Several methods take parameters with
     * the same names that hold the values to search for, so `this.` selects the column and the
     * bare name selects the value.
     */
    protected String variField;
    protected String verField;
    /**
     * Reused across searches: the list searches copy the caller's search list into it with
     * `assign` before handing it to `applySearch`.
     */
    private PartlistFieldList searchPartList = new PartlistFieldList();
    /**
     * False unless changed through `setTreeMode` or `configure`; `isTreeMode` is the only method
     * here that reads it.
     */
    private boolean treeMode = false;

    /**
     * Uses the standard catalog table KATALOG with its material, material-version, variant and
     * version columns.
     */
    public CatalogSearchBuilder(EtkProject project) {
        this("KATALOG", "K_MATNR", "K_MVER", "K_VARI", "K_VER", project);
    }

    public CatalogSearchBuilder(String catalogTableName, String matNrField, String mverField, String variField, String verField, EtkProject project) {
        super(project, catalogTableName);
        this.catalogTableName = catalogTableName;
        this.matNrField = matNrField;
        this.mverField = mverField;
        this.variField = variField;
        this.verField = verField;
    }

    /**
     * Reads T_ID of the first TREEID row whose T_VARI and T_VER equal the given values, and
     * returns -1 when no row matches. The parameters here are values, not column names.
     */
    private long findTreeId(String variField, String verField) {
        EtkRecord record = getProject().getDatabase2().getFirstRecord("TREEID",
                                                        new String[]{ "T_ID" },
                                                        new String[]{ "T_VARI", "T_VER" },
                                                        new String[]{ variField, verField });
        return (record != null) ? record.getField("T_ID").getAsInteger() : -1;
    }

    /**
     * Returns the index of the first MAT column with `isFromDb()` false whose search value is
     * non-empty, or -1. With null `searchValues` the first such column counts whatever its value.
     * Otherwise the list must reach every index tested. Example: columns [KATALOG, MAT non-db, MAT
     * db] with values ["x", "", "y"] give -1, because index 1 has an empty value.
     */
    protected int findNonKeyMatIndex(PartlistFieldList partList, List<String> searchValues) {
        for (int k = 0; k < partList.size(); k++) {
            SingleFieldColumn column = partList.getField(k);
            if (column.getKey().getTableName().equals("MAT") && !column.isFromDb()) {
                if ((searchValues == null) || !searchValues.get(k).equals("")) {
                    return k;
                }
            }
        }
        return -1;
    }

    /**
     * Same scan as `findNonKeyMatIndex`, but for MAT columns with `isFromDb()` true; the example
     * there gives 2 here.
     */
    protected int findKeyMatIndex(PartlistFieldList partList, List<String> searchValues) {
        for (int k = 0; k < partList.size(); k++) {
            SingleFieldColumn column = partList.getField(k);
            if (column.getKey().getTableName().equals("MAT") && column.isFromDb()) {
                if ((searchValues == null) || !searchValues.get(k).equals("")) {
                    return k;
                }
            }
        }
        return -1;
    }

    /**
     * Collects the lowercased key names of all columns. With `toReset` true they replace the
     * current select via `setSelect`; otherwise they are appended via `addSelect`.
     */
    protected void applyColumns(PartlistFieldList partList, boolean toReset) {
        List<String> columnList = new ArrayList<String>();
        for (SingleFieldColumn singleFieldColumn : partList.getFields()) {
            columnList.add(singleFieldColumn.getKey().getName().toLowerCase());
        }
        if(toReset) {
            query.setSelect(new SelectTerm2(columnList));
        } else {
            query.addSelect(new SelectTerm2(columnList));
        }
    }

    /**
     * Case-sensitive exact match on each column's key table name; an empty field list gives false.
     */
    protected boolean hasTable(String tableName, PartlistFieldList partList) {
        for (SingleFieldColumn singleFieldColumn : partList.getFields()) {
            if (singleFieldColumn.getKey().getTableName().equals(tableName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a left outer join from the catalog's material key to MAT when any column comes from MAT
     * or PREISE. The join is skipped when `matTabList` already names MAT, because
     * `buildMatCondition` puts MAT there once it has placed MAT in the FROM or key join. A null
     * list counts as not containing MAT.
     */
    protected void joinMatTable(PartlistFieldList partList, List<String> matTabList) {
        if (hasTable("MAT", partList) || hasTable("PREISE", partList)) {
            if ((matTabList == null) || (matTabList.indexOf("MAT") == -1)) {
                addJoin(catalogTableName, matNrField, mverField, "MAT", "M_MATNR", "M_VER", SqlJoinType.jtLeftOuter);
            }
        }
    }

    /**
     * Returns the index of the key MAT column that has a search value, or -1. Example: with the
     * values from `findNonKeyMatIndex`, the key index is 2, so with `bApplySearchValues` the FROM
     * becomes SPRACHE plus a language join on column 2's field, MAT is key-joined to the catalog,
     * and 2 is returned. With only a non-key MAT value the FROM is MAT and -1 is returned.
     */
    private int buildMatCondition(PartlistFieldList partList, List<String> searchValues, boolean bApplySearchValues, boolean toReset) {
        List<String> matTabList = new ArrayList<String>();
        int matIndex = -1;
        // Runs before `applyColumns`, so whether `toReset` is true or false, the select is built
        // after the builder is cleared.
        clear();

        int keyMatIndex = findKeyMatIndex(partList, searchValues);
        int nonKeyMatIndex = findNonKeyMatIndex(partList, searchValues);

        applyColumns(partList, toReset);

        if ((nonKeyMatIndex < 0) && (keyMatIndex < 0)) {
            query.from(new TableNamesTerm(new String[]{ catalogTableName.toLowerCase() }));
        } else {
            // The SPRACHE start is only taken when search values are applied and a key MAT column
            // carries one; otherwise MAT itself is the FROM table.
            if (bApplySearchValues && (keyMatIndex >= 0)) {
                query.from(new TableNamesTerm(new String[]{ "SPRACHE".toLowerCase() }));
                addLanguageJoin("MAT", "SPRACHE", partList.getField(keyMatIndex).getKey().getFieldName(),
                                     true, true);
            } else {
                query.from(new TableNamesTerm(new String[]{ "MAT".toLowerCase() }));
            }
            addKeyJoin("MAT", catalogTableName, matNrField, mverField, SqlJoinType.jtNormal);
            // `matIndex` stays -1 when only a non-key MAT column triggered this branch.
            matIndex = keyMatIndex;
            matTabList.add("MAT");
        }

        // Adds a join only in the catalog-FROM branch, since the other branch has already recorded
        // MAT in `matTabList`.
        joinMatTable(partList, matTabList);
        return matIndex;
    }

    /**
     * The returned key MAT index is handed to `applySearchValues`, so that column gets separate
     * treatment there; it is -1 when no key MAT column has a value.
     */
    public void addSearch(PartlistFieldList partList, List<String> searchValues, boolean toReset) {
        int matIndex = buildMatCondition(partList, searchValues, true, toReset);
        applySearchValues(partList, searchValues, matIndex);
    }

    /**
     * Passes null values and false to `buildMatCondition`, so any MAT column in `partList` makes
     * MAT the FROM table and SPRACHE is never used. `toReset` decides whether the select list is
     * replaced or appended.
     */
    public void searchWithList(PartlistFieldList partList, PartlistFieldList searchList, List<String> searchVals,
                               String language, WildCardSettings wildCardSettings, boolean toReset) {
        clear();
        searchPartList.assign(searchList);
        buildMatCondition(partList, null, false, toReset);
        applySearch(partList, searchPartList, searchVals, language, wildCardSettings);
    }

    /**
     * Starts from the catalog table with `addFields` instead of `applyColumns`. It applies the
     * values with no excluded index, then requires the catalog's variant and version columns to
     * equal two placeholders.
     */
    public void searchByValues(PartlistFieldList partList, List<String> searchValues, String variField, String verField) {
        clear();
        addFields(partList);
        query.from(new TableNamesTerm(new String[]{ catalogTableName.toLowerCase() }));
        joinMatTable(partList, null);
        applySearchValues(partList, searchValues, -1);
        // Column names come from the fields and values from the parameters. The two `addCondition`
        // calls below follow the placeholder order: variant first, then version.
        SqlCompareTerm condition = new SqlCompareTerm(SqlNameUtils.getFullFieldName(catalogTableName, this.variField).toLowerCase(), "=", SqlCompareTerm.PLACEHOLDER);
        condition.addChained(new SqlCompareTerm(SqlNameUtils.getFullFieldName(catalogTableName, this.verField).toLowerCase(), "=", SqlCompareTerm.PLACEHOLDER));
        query.where(condition);
        addCondition(catalogTableName, this.variField, variField, CaseMode.NOTHING);
        addCondition(catalogTableName, this.verField, verField, CaseMode.NOTHING);
    }

    /**
     * Same structure as `searchByValues`, but the field conditions come from `applySearch` with
     * the separate search list, language and wildcard settings.
     */
    public void searchWithListAndValues(PartlistFieldList partList, PartlistFieldList searchList, List<String> searchVals,
                                        String variField, String verField, String language, WildCardSettings wildCardSettings) {
        clear();
        searchPartList.assign(searchList);
        addFields(partList);
        query.from(new TableNamesTerm(new String[]{ catalogTableName.toLowerCase() }));
        joinMatTable(partList, null);
        applySearch(partList, searchPartList, searchVals, language, wildCardSettings);
        SqlCompareTerm condition = new SqlCompareTerm(SqlNameUtils.getFullFieldName(catalogTableName, this.variField).toLowerCase(), "=", SqlCompareTerm.PLACEHOLDER);
        condition.addChained(new SqlCompareTerm(SqlNameUtils.getFullFieldName(catalogTableName, this.verField).toLowerCase(), "=", SqlCompareTerm.PLACEHOLDER));
        query.where(condition);
        addCondition(catalogTableName, this.variField, variField, CaseMode.NOTHING);
        addCondition(catalogTableName, this.verField, verField, CaseMode.NOTHING);
    }

    /**
     * Looks up the tree id first. If no TREEID row matches, the parent condition below compares
     * against -1.
     */
    public void searchTreeWithList(PartlistFieldList partList, PartlistFieldList searchList, List<String> searchVals, 
                                   String variField, String verField, String language, WildCardSettings wildCardSettings) {
        clear();
        searchPartList.assign(searchList);
        long treeId = findTreeId(variField, verField);

        addFields(partList);
        query.from(new TableNamesTerm(new String[]{ "TREEMOD".toLowerCase() }));
        // TREEMOD rows are linked to TREEID through T_CHILD = T_ID. The catalog table is then
        // inner-joined on TREEID's variant and version, so only children with catalog rows remain.
        SqlCompareTerm joinTermTreeId = new SqlCompareTerm(SqlNameUtils.getFullFieldName("TREEID", "T_ID").toLowerCase(), "=", new SelectTerm2(SqlNameUtils.getFullFieldName("TREEMOD", "T_CHILD").toLowerCase()));
        query.addJoin(new InnerJoinTerm("TREEID".toLowerCase(), joinTermTreeId));
        SqlCompareTerm joinTerm = new SqlCompareTerm(SqlNameUtils.getFullFieldName("TREEID", "T_VARI").toLowerCase(), "=", new SelectTerm2(SqlNameUtils.getFullFieldName(catalogTableName, this.variField).toLowerCase()));
        joinTerm.addChained(new SqlCompareTerm(SqlNameUtils.getFullFieldName("TREEID", "T_VER").toLowerCase(), "=", new SelectTerm2(SqlNameUtils.getFullFieldName(catalogTableName, this.verField).toLowerCase())));
        query.addJoin(new InnerJoinTerm(catalogTableName.toLowerCase(), joinTerm));
        joinMatTable(partList, null);
        applySearch(partList, searchPartList, searchVals, language, wildCardSettings);

        // The parent placeholder is filled by the `addCondition` call that follows, using the
        // looked-up tree id.
        SqlCompareTerm condition = new SqlCompareTerm(SqlNameUtils.getFullFieldName("TREEMOD", "T_PARENT").toLowerCase(), "=", SqlCompareTerm.PLACEHOLDER);
        query.where(condition);
        addCondition("TREEMOD", "T_PARENT", treeId);
    }

    /**
     * Uses the same TREEMOD/TREEID/catalog joins as `searchTreeWithList`, but builds field
     * conditions from `searchVals`. Each value is first prefixed with a wildcard, and then results
     * are filtered to the looked-up parent id.
     */
    public void searchTreeByValues(PartlistFieldList partList, List<String> searchVals, String variField, String verField, boolean withEqualField) {
        clear();

        long treeId = findTreeId(variField, verField);

        addFields(partList);
        query.from(new TableNamesTerm(new String[]{ "TREEMOD".toLowerCase() }));
        SqlCompareTerm joinTermTreeId = new SqlCompareTerm(SqlNameUtils.getFullFieldName("TREEID", "T_ID").toLowerCase(), "=", new SelectTerm2(SqlNameUtils.getFullFieldName("TREEMOD", "T_CHILD").toLowerCase()));
        query.addJoin(new InnerJoinTerm("TREEID".toLowerCase(), joinTermTreeId));
        SqlCompareTerm joinTerm = new SqlCompareTerm(SqlNameUtils.getFullFieldName("TREEID", "T_VARI").toLowerCase(), "=", new SelectTerm2(SqlNameUtils.getFullFieldName(catalogTableName, this.variField).toLowerCase()));
        joinTerm.addChained(new SqlCompareTerm(SqlNameUtils.getFullFieldName("TREEID", "T_VER").toLowerCase(), "=", new SelectTerm2(SqlNameUtils.getFullFieldName(catalogTableName, this.verField).toLowerCase())));
        query.addJoin(new InnerJoinTerm(catalogTableName.toLowerCase(), joinTerm));
        joinMatTable(partList, null);

        // Nicht leeren Suchwerten ohne führenden Platzhalter wird ein * vorangestellt,
        // außer bei Integer-Feldern und bei exakter Suche
        List<String> changedSearchValues = new ArrayList<String>();
        // Casts the inherited `project` to `EtkProject` to read the project config that field
        // types depend on.
        EtkProject etkProject = (EtkProject)project;
        for (int k = 0; k < partList.size(); k++) {
            SingleFieldColumn column = partList.getField(k);
            String searchValue = searchVals.get(k);
            // Example: "abc" on a non-exact text column becomes "*abc". An empty value, a value
            // already starting with "*", an Integer column or an exact-search column keeps the
            // value unchanged. `searchVals` needs an entry for every column.
            if (!searchValue.isEmpty() && (column.getFieldType(etkProject.getProjectConfig()) != EtkFieldType.feInteger) 
                    && !column.isExactSearch() && !searchValue.startsWith("*")) {
                searchValue = "*" + searchValue;
            }
            changedSearchValues.add(searchValue);
        }
        applySearchValues(partList, changedSearchValues, -1);

        SqlCompareTerm condition = new SqlCompareTerm(SqlNameUtils.getFullFieldName("TREEMOD", "T_PARENT").toLowerCase(), "=", SqlCompareTerm.PLACEHOLDER);
        query.where(condition);

        // Sorts by the first column's field name, so `partList` must not be empty when
        // `withEqualField` is true.
        if (withEqualField) {
            query.addOrderBy(partList.getFields().get(0).getKey().getFieldName());
        }

        addCondition("TREEMOD", "T_PARENT", treeId);
    }

    public void setTreeMode(boolean treeMode) {
        this.treeMode = treeMode;
    }

    /**
     * Reports the flag set by `setTreeMode`; none of the tree search methods here set it
     * themselves.
     */
    @Override
    protected boolean isTreeMode() {
        return treeMode;
    }

    /**
     * Konfiguriert den {@link CatalogSearchBuilder} mit den Suchkriterien
     *
     * @param partList       Feld-Liste
     * @param searchVals     Filterkriterien
     * @param searchList     Feld-Liste nur mit Filterfeldern
     * @param searchListVals Filterkriterien nur für {@link CatalogSearchBuilder#searchPartList}
     * @param isListSearch   Gibt an ob nur {@link CatalogSearchBuilder#searchPartList} verwendet werden soll
     * @param language       Gewählte Sprache
     */
    public void configure(boolean treeMode, PartlistFieldList partList, List<String> searchVals, PartlistFieldList searchList,
                          List<String> searchListVals, boolean isListSearch, WildCardSettings wildCardSettings,
                          String language, boolean addSort) {
        // The flag is set before the query is built. `addSort` is passed on as `toReset`, so true
        // makes `applyColumns` replace the select list instead of appending to it.
        this.setTreeMode(treeMode);
        if (isListSearch) {
            this.searchWithList(partList, searchList, searchListVals, language, wildCardSettings, addSort);
        } else {
            this.addSearch(partList, searchVals, addSort);
        }
    }

    /**
     * Statische Factory-Methode für einen mit den Suchkriterien konfigurierten {@link CatalogSearchBuilder}
     *
     * @param partList       Feld-Liste
     * @param searchVals     Filterkriterien
     * @param searchList     Feld-Liste nur mit Filterfeldern
     * @param searchListVals Filterkriterien nur für {@link CatalogSearchBuilder#searchPartList}
     * @param isListSearch   Gibt an ob nur {@link CatalogSearchBuilder#searchPartList} verwendet werden soll
     */
    public static CatalogSearchBuilder create(boolean treeMode, PartlistFieldList partList, List<String> searchVals, PartlistFieldList searchList,
                                              List<String> searchListVals, boolean isListSearch, EtkProject etkProject,
                                              WildCardSettings wildCardSettings, String language, boolean addSort) {
        // Uses the default KATALOG table and column names.
        CatalogSearchBuilder result = new CatalogSearchBuilder(etkProject);
        result.configure(treeMode, partList, searchVals, searchList, searchListVals, isListSearch, wildCardSettings, language, addSort);
        return result;
    }
    
    /**
     * Statische Factory-Methode für einen mit den Suchkriterien konfigurierten {@link CatalogSearchBuilder}
     *
     * @param partList       Feld-Liste
     * @param searchVals     Filterkriterien
     * @param searchList     Feld-Liste nur mit Filterfeldern
     * @param searchListVals Filterkriterien nur für {@link CatalogSearchBuilder#searchPartList}
     * @param isListSearch   Gibt an ob nur {@link CatalogSearchBuilder#searchPartList} verwendet werden soll
     */
    public static CatalogSearchBuilder create(boolean treeMode, PartlistFieldList partList, List<String> searchVals, PartlistFieldList searchList,
                                              List<String> searchListVals, boolean isListSearch, EtkProject etkProject,
                                              WildCardSettings wildCardSettings, String language) {
        // Same as the full overload with `addSort` false, so the columns are appended to the
        // select.
        return create(treeMode, partList, searchVals, searchList, searchListVals, isListSearch, etkProject, wildCardSettings, language, false);
    }

}
