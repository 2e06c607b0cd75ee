package de.cyvelix.apps.etk.base.db.query;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.search.model.WildCardSettings;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.db.DBResultSet;
import de.cyvelix.framework.modules.db.DbUpdate;
import de.cyvelix.framework.modules.db.DbStatement;
import de.cyvelix.framework.modules.db.FieldInfo;
import de.cyvelix.framework.modules.db.sqlbuilder.ColumnRefList;
import de.cyvelix.framework.modules.db.sqlbuilder.SqlJoinType;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SQLQuery;
import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.util.sql.terms.CaseMode;
import de.cyvelix.util.sql.terms.InnerJoinTerm;
import de.cyvelix.util.sql.terms.JoinTerm;
import de.cyvelix.util.sql.terms.LeftJoinTerm;
import de.cyvelix.util.sql.terms.LinkedTerm;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.SqlCompareTerm;
import de.cyvelix.util.sql.terms.ConditionList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Hilfsklasse zum Erstellen von Suchabfragen
 */
public class SearchQueryBuilder {

    /**
     * Holds the statement conditions. Each condition uses one parameter placeholder, so its order
     * must stay in step with the filters list.
     */
    protected AbstractDatabaseConfig project;
    protected DbStatement query;
    protected String dbName;


    public class QualifiedField {

        private String tableName;
        private String fieldName;

        public QualifiedField(String tableName, String fieldName) {
            this.tableName = tableName;
            this.fieldName = fieldName;
        }

        public String getTableName2() {
            return tableName;
        }

        public String getFieldName2() {
            return fieldName;
        }

        public String getQualifiedName() {
            return SqlNameUtils.qualify(tableName, fieldName).toLowerCase();
        }
    }

    protected ColumnRefList sqlBuilder;

    private class FilterEntry {

        private String name;
        private String value = null;
        private long longValue;

        public FilterEntry(final String aName, final String aValue) {
            this.name = aName;
            this.value = aValue;
        }

        public FilterEntry(final String aName, final long aLongValue) {
            this.name = aName;
            this.longValue = aLongValue;
        }
    }

    /**
     * One entry per placeholder, in the order the conditions were added. buildSearchTerms binds
     * them in exactly this order.
     */
    private List<FilterEntry> filters;

    /**
     * Bedingungen eines Suchwerts über alle Suchfelder, solange {@link #applySearch} sie sammelt, sonst {@code null}.
     */
    private List<LinkedTerm> anyFieldTerms;

    protected SearchQueryBuilder(AbstractDatabaseConfig project, String dbName) {
        sqlBuilder = new ColumnRefList();
        filters = new ArrayList<FilterEntry>();
        this.project = project;
        this.dbName = dbName;
        clear();
    }

    /**
     * Replaces the statement and drops every filter, so earlier conditions, select fields and any
     * limit set on the old statement are gone. Called from the constructor, so query is never null
     * afterwards.
     */
    protected void clear() {
        query = null;
        query = project.getDatabase().getDatabaseForTableName(dbName).createStatement();
        filters.clear();
    }

    /**
     * Liefert das Projekt, mit dem der Builder erzeugt wurde; alle Such-Builder werden mit einem {@link EtkProject}
     * erzeugt.
     */
    protected EtkProject getProject() {
        return (EtkProject)project;
    }

    /**
     * Verknüpft die Tabelle {@code dstTable} über zwei Feldpaare: {@code srcTable.srcField1 = dstTable.dstField1} und
     * {@code srcTable.srcField2 = dstTable.dstField2}. {@link SqlJoinType#jtNormal} ist ein innerer Join, die anderen
     * Typen behalten Zeilen ohne Partner.
     */
    protected void addJoin(String srcTable, String srcField1, String srcField2, String dstTable, String dstField1, String dstField2,
                           SqlJoinType joinType) {
        LinkedTerm condition = new SqlCompareTerm(SqlNameUtils.getFullFieldName(dstTable, dstField1).toLowerCase(), "=",
                                                  new SelectTerm2(SqlNameUtils.getFullFieldName(srcTable, srcField1).toLowerCase()))
                .addChained(new SqlCompareTerm(SqlNameUtils.getFullFieldName(dstTable, dstField2).toLowerCase(), "=",
                                               new SelectTerm2(SqlNameUtils.getFullFieldName(srcTable, srcField2).toLowerCase())));
        JoinTerm join;
        if (joinType == SqlJoinType.jtNormal) {
            join = new InnerJoinTerm(dstTable.toLowerCase(), condition);
        } else {
            join = new LeftJoinTerm(dstTable.toLowerCase(), condition);
        }
        query.addJoin(join);
    }

    /**
     * Verknüpft die Tabelle {@code dstTable}, deren Felder {@code dstField1}/{@code dstField2} auf den zweiteiligen
     * Primärschlüssel von {@code keyTable} verweisen (z.B. KATALOG.K_MATNR/K_MVER auf MAT.M_MATNR/M_VER).
     */
    protected void addKeyJoin(String keyTable, String dstTable, String dstField1, String dstField2, SqlJoinType joinType) {
        DbAttributeTable table = getProject().getProjectConfig().getDbConfig().findTable(keyTable);
        List<String> keyFields = table.getPrimaryKeyFields();
        addJoin(keyTable, keyFields.get(0), keyFields.get(1), dstTable, dstField1, dstField2, joinType);
    }

    /**
     * Reiht den Vergleichswert einer Join-Bedingung ein, wie jeden Filterwert in der Reihenfolge, in der die Bedingungen
     * angelegt werden: die Abfrage ordnet die Werte selbst den Platzhaltern zu, auch wenn der Join in der SQL vor früher
     * angelegten WHERE-Bedingungen steht (ParameterList.getValuesFor).
     */
    private void addJoinParameter(String name, String value) {
        filters.add(filters.size(), new FilterEntry(name, value));
    }

    /**
     * Bedingung, die die Texttabelle {@code textTable} (Tabellenname oder Alias) mit der Textnummer in
     * {@code sourceColumn} verknüpft: {@code S_TEXTNR = sourceColumn}, {@code S_FELD = fieldKey} und, wenn eine Sprache
     * angegeben ist, {@code S_SPRACH = language}. Feldname und Sprache werden als Parameter gebunden.
     */
    private LinkedTerm createTextJoinCondition(String textTable, String sourceColumn, String fieldKey, String language) {
        LinkedTerm condition = new SqlCompareTerm(SqlNameUtils.getFullFieldName(textTable, "S_TEXTNR").toLowerCase(), "=",
                                                  new SelectTerm2(sourceColumn.toLowerCase()))
                .addChained(new SqlCompareTerm(SqlNameUtils.getFullFieldName(textTable, "S_FELD").toLowerCase(), "=",
                                               SqlCompareTerm.PARAMETER));
        addJoinParameter(SqlNameUtils.getFullFieldName(textTable, "S_FELD").toLowerCase(), fieldKey);
        if ((language != null) && !language.isEmpty()) {
            condition.addChained(new SqlCompareTerm(SqlNameUtils.getFullFieldName(textTable, "S_SPRACH").toLowerCase(), "=",
                                                    SqlCompareTerm.PARAMETER));
            addJoinParameter(SqlNameUtils.getFullFieldName(textTable, "S_SPRACH").toLowerCase(), language);
        }
        return condition;
    }

    /**
     * Verknüpft die Tabelle {@code tableName} mit der Texttabelle {@code textTable}, die in der Abfrage bereits als
     * FROM-Tabelle steht: die Textnummer im mehrsprachigen Feld {@code fieldName} zeigt auf {@code textTable.S_TEXTNR}.
     * Mit {@code innerJoin} fallen Texte ohne Datensatz weg, sonst bleiben sie erhalten. Mit {@code filterLanguage} und
     * aktivem Sprachfilter ({@link #isLanguageFilterActive()}) werden nur Texte der Datenbanksprache verknüpft, sonst
     * Texte aller Sprachen.
     */
    protected void addLanguageJoin(String tableName, String textTable, String fieldName, boolean innerJoin, boolean filterLanguage) {
        String language = null;
        if (filterLanguage && isLanguageFilterActive()) {
            language = getProject().getDatabaseLanguage();
        }
        LinkedTerm condition = createTextJoinCondition(textTable, SqlNameUtils.getFullFieldName(tableName, fieldName),
                                                       SqlNameUtils.getFullFieldName(tableName, fieldName), language);
        JoinTerm join;
        if (innerJoin) {
            join = new InnerJoinTerm(tableName.toLowerCase(), condition);
        } else {
            join = new LeftJoinTerm(tableName.toLowerCase(), condition);
        }
        query.addJoin(join);
    }

    /**
     * Verknüpft die Texttabelle {@code textTable} mit der Tabelle {@code tableName}, die in der Abfrage unter
     * {@code sourceAlias} steht: Texte des mehrsprachigen Feldes {@code fieldName} in der Sprache {@code language}
     * (ohne Sprache: alle Sprachen). Mit {@code leftOuter} bleiben Datensätze ohne Text erhalten.
     */
    protected void joinLanguageTable(String tableName, String sourceAlias, String textTable, String fieldName, String language,
                                     boolean leftOuter) {
        LinkedTerm condition = createTextJoinCondition(textTable, SqlNameUtils.getFullFieldName(sourceAlias, fieldName),
                                                       SqlNameUtils.getFullFieldName(tableName, fieldName), language);
        JoinTerm join;
        if (leftOuter) {
            join = new LeftJoinTerm(textTable.toLowerCase(), condition);
        } else {
            join = new InnerJoinTerm(textTable.toLowerCase(), condition);
        }
        query.addJoin(join);
    }

    /**
     * Sucht {@code value} im Text ({@code S_BENENN}) der verknüpften Texttabelle {@code textTable}; ein leerer Wert filtert
     * nicht. Ein Wert ohne Groß-/Kleinschreibung wird ohne Beachtung der Schreibweise gesucht.
     */
    protected void addLanguageCondition(String textTable, String value) {
        if (!value.isEmpty()) {
            CaseMode caseMode;
            if (!StringUtil.isCaseSensitive(value)) {
                caseMode = CaseMode.UPPERCASE;
            } else {
                caseMode = CaseMode.NOTHING;
            }
            addSearchCondition(new SqlCompareTerm(SqlNameUtils.qualify(textTable.toLowerCase(), "s_benenn"), "like",
                                                  SqlCompareTerm.PARAMETER, caseMode));
            addCondition(textTable.toLowerCase(), "s_benenn", value, caseMode);
        }
    }

    /**
     * Setzt die Suchwerte {@code searchValues} als Bedingungen auf die Felder von {@code partList} (gleicher Index). Der Wert
     * an {@code languageIndex} wird im Text der bereits verknüpften Texttabelle SPRACHE gesucht (siehe
     * {@link #addLanguageJoin}); -1, wenn kein Feld über die Texttabelle gesucht wird. Ein anderes mehrsprachiges Feld
     * wird wie in {@link #applySearch} im Text der Datenbanksprache gesucht (eigene Texttabelle je Feld).
     */
    protected void applySearchValues(PartlistFieldList partList, List<String> searchValues, int languageIndex) {
        for (int k = 0; (k < partList.size()) && (k < searchValues.size()); k++) {
            SingleFieldColumn field = partList.getField(k);
            if ((k != languageIndex) && field.isFromDb() && !searchValues.get(k).isEmpty()) {
                String textAlias = "sprache_" + k;
                String column = SqlNameUtils.getFullFieldName(field.getKey().getTableName(), field.getKey().getFieldName());
                query.addJoin(new InnerJoinTerm("sprache as " + textAlias,
                                                createTextJoinCondition(textAlias, column, column, getProject().getDatabaseLanguage())));
                addLanguageCondition(textAlias, searchValues.get(k));
            } else if (k != languageIndex) {
                addFieldCondition(field.getKey().getTableName(), field, searchValues.get(k));
            } else {
                addLanguageCondition("SPRACHE", searchValues.get(k));
            }
        }
    }

    /**
     * Sucht mit einer eigenen Liste von Suchfeldern und einheitlichen Suchwerten: jeder Wert aus {@code searchValues} muss
     * in einem der {@code searchFields} vorkommen (ODER über die Felder, UND über die Werte), wie
     * EtkPartsSearch.matchSearchValues prüft. Leere Werte und Felder, deren Tabelle in der Ergebnisliste
     * {@code resultFields} nicht vorkommt (also nicht in der Abfrage steht), filtern nicht. Die Platzhalter-Einstellungen
     * werden auf jeden Wert angewendet. Ein mehrsprachiges Feld wird im Text der Sprache {@code language} gesucht; dazu
     * wird je Feld die Texttabelle unter einem eigenen Alias verknüpft (LEFT JOIN, ein Satz ohne Text bleibt erhalten).
     */
    protected void applySearch(PartlistFieldList resultFields, PartlistFieldList searchFields, List<String> searchValues,
                               String language, WildCardSettings wildCardSettings) {
        for (int k = 0; k < searchFields.size(); k++) {
            SingleFieldColumn field = searchFields.getField(k);
            String tableName = field.getKey().getTableName();
            if (field.isFromDb() && containsTable(resultFields, tableName)) {
                String textAlias = "sprache" + (k + 1);
                LinkedTerm condition = createTextJoinCondition(textAlias, SqlNameUtils.getFullFieldName(tableName, field.getKey().getFieldName()),
                                                               SqlNameUtils.getFullFieldName(tableName, field.getKey().getFieldName()),
                                                               language);
                query.addJoin(new LeftJoinTerm("sprache as " + textAlias, condition));
            }
        }
        for (String value : searchValues) {
            if ((wildCardSettings != null) && !value.isEmpty()) {
                value = wildCardSettings.applyWildCards(value);
            }
            anyFieldTerms = new ArrayList<LinkedTerm>();
            for (int k = 0; k < searchFields.size(); k++) {
                SingleFieldColumn field = searchFields.getField(k);
                String tableName = field.getKey().getTableName();
                if (field.isFromDb() && containsTable(resultFields, tableName)) {
                    addLanguageCondition("sprache" + (k + 1), value);
                } else if (containsTable(resultFields, tableName)) {
                    addFieldCondition(tableName, field, value);
                }
            }
            if (!anyFieldTerms.isEmpty()) {
                query.addCondition(new ConditionList(anyFieldTerms, true));
            }
            anyFieldTerms = null;
        }
    }

    /**
     * Nimmt eine Suchbedingung in die Abfrage auf; während {@link #applySearch} einen Suchwert über alle Suchfelder sucht,
     * wird sie stattdessen in {@link #anyFieldTerms} gesammelt und mit den anderen Feldern ODER-verknüpft.
     */
    private void addSearchCondition(SqlCompareTerm condition) {
        if (anyFieldTerms != null) {
            anyFieldTerms.add(condition);
        } else {
            query.addCondition(condition);
        }
    }

    private static boolean containsTable(PartlistFieldList fields, String tableName) {
        for (SingleFieldColumn field : fields.getFields()) {
            if (field.getKey().getTableName().equals(tableName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Für Unterklassen: true, solange nur Texte der Datenbanksprache gesucht werden sollen. Der Basis-Builder filtert nicht
     * nach Sprache.
     */
    protected boolean isLanguageFilterActive() {
        return false;
    }

    /**
     * Für Unterklassen: true, wenn über die Baumstruktur (TREEMOD/TREEID) gesucht wird. Der Basis-Builder kennt keine
     * Baumsuche.
     */
    protected boolean isTreeMode() {
        return false;
    }

    public void setLimit(int aLimit) {
        query.setLimit(aLimit);
    }

    /**
     * Turns user wildcards into SQL LIKE wildcards. For example, "AB*1?" becomes "AB%1_".
     * buildSearchTerms applies it to every string parameter, including those compared with "=".
     */
    public static String toSqlLike(String patternString) {
        return patternString.replace('*', '%').replace('?', '_');
    }

    protected void addFields(PartlistFieldList fields) {
        addFields(false, fields);
    }

    /**
     * With doUnique, a LinkedHashSet drops repeated lowercase names but keeps the first-seen
     * order. Otherwise duplicates are kept as they are.
     */
    protected void addFields(boolean doUnique, PartlistFieldList fields) {
        Collection<String> fieldList;
        if (doUnique) {
            fieldList = new LinkedHashSet<String>();
        } else {
            fieldList = new ArrayList<String>();
        }
        for (SingleFieldColumn sfc : fields.getFields()) {
            fieldList.add(sfc.getKey().getName().toLowerCase());
        }
        query.setSelectFields(new SelectTerm2(fieldList));
    }

    public void addCondition(String tableName, String fieldName, String value, CaseMode aMode) {
        addCondition(SqlNameUtils.qualify(tableName, fieldName), value, aMode);
    }

    public void addCondition(String tableName, String fieldName, long longValue) {
        addCondition(SqlNameUtils.qualify(tableName, fieldName), longValue);
    }

    /**
     * The value is converted by the database with the same CaseMode that was given to the compare
     * term, so both sides are compared in the same case.
     */
    protected void addCondition(String name, String value, CaseMode aMode) {
        switch (aMode) {
            case NOTHING:
                break;
            case LOWERCASE:
                value = project.getDatabase().getDatabaseForTableName(dbName).applyCaseMode(dbName, CaseMode.LOWERCASE, value);
                break;
            case UPPERCASE:
                value = project.getDatabase().getDatabaseForTableName(dbName).applyCaseMode(dbName, CaseMode.UPPERCASE, value);
                break;
        }
        // Appending at filters.size() keeps the parameter order equal to the order of addition.
        filters.add(filters.size(), new FilterEntry(name, value));
    }

    protected void addCondition(String name, long longValue) {
        filters.add(filters.size(), new FilterEntry(name, longValue));
    }

    /**
     * Fügt ein Feld zur Abfrage hinzu und filtert es auf {@code value}; Zeitstempelfelder werden dabei nicht gefiltert.
     */
    protected QualifiedField addField(String tableName, SingleFieldColumn field, String value) {
        return addSelectField(tableName, field, value, true);
    }

    /**
     * Memo and set-of-enum fields cannot use "=", so an exact match on them falls back to "like".
     */
    protected boolean isComparable(String tableName, String fieldName) {
        FieldInfo fieldInfo = project.getDatabase().getDatabaseForTableName(tableName).getFieldInfo(tableName, fieldName);
        if (fieldInfo.getFieldType() == EtkFieldType.feMemo) {
            return false;
        }
        if (fieldInfo.getFieldType() == EtkFieldType.feSetOfEnum) {
            return false;
        }
        return true;
    }

    /**
     * An unknown field (no FieldInfo) is treated as text.
     */
    protected boolean isTextField(String tableName, String fieldName) {
        FieldInfo fieldInfo = project.getDatabase().getDatabaseForTableName(tableName).getFieldInfo(tableName, fieldName);
        if (fieldInfo != null) {
            return (fieldInfo.getFieldType() == EtkFieldType.feString) ||
                    (fieldInfo.getFieldType() == EtkFieldType.feBoolean) ||
                    (fieldInfo.getFieldType() == EtkFieldType.feMemo);
        } else {
            return true;
        }
    }

    /**
     * An unknown field is treated as non-integer, so it is compared with "like".
     */
    protected boolean isNonIntegerField(String tableName, String fieldName) {
        FieldInfo fieldInfo = project.getDatabase().getDatabaseForTableName(tableName).getFieldInfo(tableName, fieldName);
        if (fieldInfo != null) {
            return fieldInfo.getFieldType() != EtkFieldType.feInteger;
        } else {
            return true;
        }
    }

    /**
     * An empty value adds neither a term nor a parameter. A non-empty value adds exactly one term
     * and one filter entry, which keeps them paired.
     */
    protected void addFieldCondition(String tag, SingleFieldColumn field, String value) {
        String tableName = field.getKey().getTableName();
        String fieldName = field.getKey().getFieldName();
        CaseMode uppercaseSetting;
        if (!value.equals("")) {
            String compareOp;
            if (field.isExactSearch()) {
                uppercaseSetting = CaseMode.NOTHING;
                if (isComparable(tableName, fieldName)) {
                    compareOp = "=";
                } else {
                    compareOp = "like";
                }
            } else {
                if (isTextField(tableName, fieldName)) {
                    // A value without case-sensitive content is compared in uppercase, so the
                    // search ignores case.
                    if (!StringUtil.isCaseSensitive(value)) {
                        uppercaseSetting = CaseMode.UPPERCASE;
                    } else {
                        uppercaseSetting =CaseMode.NOTHING ;
                    }
                } else {
                    uppercaseSetting = CaseMode.NOTHING;
                }
                if (isNonIntegerField(tableName, fieldName)) {
                    compareOp = "like";
                } else {
                    compareOp = "=";
                }
            }
            SqlCompareTerm cond;
            // Grouped fields join an existing term of the same field when one is found, so several
            // values for one field share a term. Otherwise a new group is created. These terms use
            // the table name, while the other branches use the tag.
            if (field.isGrouped()) {
                cond = new SqlCompareTerm(SqlNameUtils.qualify(tableName.toLowerCase(), fieldName.toLowerCase()), compareOp,
                        SqlCompareTerm.PARAMETER, uppercaseSetting);
                ConditionList group = new ConditionList(cond);
                // an eine bestehende Bedingung desselben Feldes anhängen, sonst neue Gruppe anlegen
                LinkedTerm fieldTerm = query.findTerm(tableName.toLowerCase(), fieldName.toLowerCase());
                if (fieldTerm != null) {
                    fieldTerm.addTerm(cond);
                } else {
                    query.addCondition(group);
                }
            } else if (field.isSearchDisjunctive()) {
                query.addAlternativeCondition(new SqlCompareTerm(SqlNameUtils.qualify(tag.toLowerCase(), fieldName.toLowerCase()), compareOp,
                        SqlCompareTerm.PARAMETER, uppercaseSetting));
            } else {
                addSearchCondition(new SqlCompareTerm(SqlNameUtils.qualify(tag.toLowerCase(), fieldName.toLowerCase()), compareOp,
                        SqlCompareTerm.PARAMETER, uppercaseSetting));
            }
            // Must follow the term creation above so the parameter lines up with its placeholder.
            addCondition(tableName.toLowerCase(), fieldName.toLowerCase(), value, uppercaseSetting);
        }
    }

    /**
     * Erzeugt die SELECT-Bedingungen eines einzelnen Feldes
     *
     * @param tag             alternativer Tabellenname
     * @param field           das zu selektierende Feld
     * @param value           Filterwert
     * @param skipTimestamp   wenn true, wird ein Timestamp nicht gefiltert
     * @return das qualifizierte Feld
     */
    protected QualifiedField addSelectField(String tag, SingleFieldColumn field, String value, boolean skipTimestamp) {
        // With skipTimestamp, a T_STAMP field is selected but never filtered.
        if (skipTimestamp && field.getKey().getFieldName().equals("T_STAMP")) {
            sqlBuilder.addColumn(tag.toLowerCase(), field.getKey().getFieldName().toLowerCase());
        } else {
            sqlBuilder.addColumn(tag.toLowerCase(), field.getKey().getFieldName().toLowerCase());
            addFieldCondition(tag.toLowerCase(), field, value);
        }
        // Keeps the original case. getQualifiedName lowercases the result.
        return new QualifiedField(tag, field.getKey().getFieldName());
    }

    public DBResultSet executeQuery() {
        ParameterList params = buildSearchTerms();
        return query.executeQuery(params);
    }

    /**
     * Parameters are rebuilt from the filters on every call, so repeated execution binds the same
     * values.
     */
    public DbUpdate executeQueryChecked() throws WrappedException {
        ParameterList params = buildSearchTerms();
        return query.executeQueryChecked(params);
    }

    private ParameterList buildSearchTerms() {
        ParameterList params = new ParameterList();
        for (FilterEntry filter : filters) {
            // A string entry whose value is null falls into the long branch and is bound as 0.
            if (filter.value != null) {
                params.addString(toSqlLike(filter.value));
            } else {
                params.addLong(filter.longValue);
            }
        }
        return params;
    }

    public SQLQuery getQuery() {
        return query;
    }

}
