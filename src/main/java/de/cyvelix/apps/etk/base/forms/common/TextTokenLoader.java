/*
 * Loads the display texts for enumeration tokens from the ENUM table into two parallel lists, one
 * of texts and one of keys. queryTokenRecords runs one query per enumeration name, and
 * loadSortedTokenRecords can sort the result. fillTokenLists merges the results, drops duplicate
 * tokens and writes both lists. The public fill methods are thin overloads that build a
 * one-element token list and fix some flags before reaching fillTokenLists.
 */
package de.cyvelix.apps.etk.base.forms.common;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.db.enumcache.SoEnumList;
import de.cyvelix.apps.etk.base.db.lookup.LookupJoinHelper;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.db.DBDatabaseDomain;
import de.cyvelix.framework.modules.db.DBResultSet;
import de.cyvelix.framework.modules.db.DbStatement;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.SqlCompareTerm;
import de.cyvelix.util.sql.terms.TableNamesTerm;

import java.util.ArrayList;
import java.util.List;

/**
 * Holen von Benennungsdaten zu Enumeration Tabellen und Feldern
 */
public class TextTokenLoader implements EtkDbConst {

    /**
     * Holt die Records mit den String-Angaben für einen bestimmten Token
     *
     * @param project
     * @param tokenValue
     * @param language
     * @return
     */
    private static EtkRecordList queryTokenRecords(EtkProject project, String tokenValue, String language) {
        // The statement runs on the database that holds ENUM; the unique number keeps the alias
        // for the joined text columns distinct within it.
        DbStatement statement = project.getDatabase2().getDatabaseForTableName("ENUM").createStatement();
        ParameterList parameterList = new ParameterList();
        String tableAlias = "s" + Integer.toString(statement.getUniqueNumber());
        SelectTerm2 selectTerm = new SelectTerm2();
        // Names the columns read into each record; it must list the same columns that are added to
        // the select term.
        List<String> fieldList = new ArrayList<>();

        selectTerm.add(SqlNameUtils.makeTableAndFieldName("ENUM", "E_TOKEN").toLowerCase());
        selectTerm.add(SqlNameUtils.makeTableAndFieldName(tableAlias, "S_BENENN").toLowerCase());
        fieldList.add("E_TOKEN");
        fieldList.add("S_BENENN");
        // The long text column is read only from databases at version 6.2 or later.
        if (project.getProjectConfig().getDatabaseVersion() >= 6.2) {
            selectTerm.add(SqlNameUtils.makeTableAndFieldName(tableAlias, "S_BENENN_LANG").toLowerCase());
            fieldList.add("S_BENENN_LANG");
        }
        if (language.equals("")) {
            selectTerm.add(SqlNameUtils.makeTableAndFieldName(tableAlias, "S_SPRACH").toLowerCase());
            selectTerm.add(SqlNameUtils.makeTableAndFieldName("ENUM", "E_SHOWICON").toLowerCase());
            fieldList.add("S_SPRACH");
            fieldList.add("E_SHOWICON");
        }
        statement.select(selectTerm).from(new TableNamesTerm("ENUM".toLowerCase()));
        // Adds the join that supplies the columns selected under the alias above, passing the
        // language on.
        LookupJoinHelper.addJoinColumn(project, statement, "ENUM", "E_TEXT", "ENUM", tableAlias, language, true);
        statement.where(new SqlCompareTerm(SqlNameUtils.makeTableAndFieldName("ENUM", "E_NAME").toLowerCase(), "=",
                                           SqlCompareTerm.PARAMETER));
        // The enumeration name is bound as a parameter, not built into the SQL text.
        parameterList.addString(tokenValue);

        DBResultSet resultSet = statement.executeQuery(parameterList);
        try {
            EtkRecordList records = new EtkRecordList();
            while (resultSet.next()) {
                records.add(resultSet.getRecord(fieldList));
            }
            return records;
        } catch (Exception e) {
            Logger2.getLogger().handleException(e);
        } finally {
            resultSet.close();
        }
        return null;
    }

    private static EtkRecordList loadSortedTokenRecords(EtkProject project, String tokenValue, String language, boolean sort) {
        EtkRecordList records = queryTokenRecords(project, tokenValue, language);
        if (sort) {
            // Sorts by text first and uses the token to order equal texts.
            records.sortByText(new String[]{ "S_BENENN", "E_TOKEN" });
        }
        return records;
    }

    /**
     * Leert und fuellt valueList und keyList
     *
     * @param project
     * @param tableAndFieldNames
     * @param language
     * @param valueList
     * @param keyList
     * @param wrapKeys
     */
    public static void fillTokenLists(EtkProject project, List<String> tableAndFieldNames, String language, List<String> valueList, List<String> keyList, boolean
            skipEmpty, boolean sort, boolean sort2, boolean wrapKeys) {
        // Both lists are cleared first, so when the database is not connected the caller gets two
        // empty lists.
        valueList.clear();
        keyList.clear();
        if (project.getDatabase2().isConnected()) {
            EtkRecordList records = new EtkRecordList();
            EtkRecordList additionalRecords = new EtkRecordList();
            String effectiveLanguage = language;
            // An empty language falls back to the project's database language.
            if (effectiveLanguage.equals("")) {
                effectiveLanguage = project.getDatabaseLanguage();
            }

            if (tableAndFieldNames.size() > 0) {
                for (String tableAndFieldName : tableAndFieldNames) {
                    // With sort2, each enumeration's records are ordered by text before merging,
                    // which decides which record is met first when tokens repeat.
                    additionalRecords.addRecords(loadSortedTokenRecords(project, tableAndFieldName, effectiveLanguage, sort2));
                }
                for (EtkRecord additionalRecord : additionalRecords) {
                    String additionalToken = additionalRecord.getField("E_TOKEN").getAsString();
                    // Keeps only the first record for each token across all enumeration names; for
                    // example, names yielding tokens A, B and B, C leave A, B, C.
                    if (records.indexOfRecord(new String[]{ "E_TOKEN" }, new String[]{ additionalToken }, 0) == -1) {
                        EtkRecord azRecord = new EtkRecord();
                        azRecord.assignFrom(additionalRecord);
                        records.add(azRecord);
                    }
                }
            }
            if (records.size() > 0) {
                // The blank choice is added whenever any record was found, even if the filter
                // below then drops every record.
                valueList.add("");
                keyList.add("");
            }
            if (sort) {
                // Sorting reorders only the records; the blank entry already sits at index 0 of
                // both lists.
                records.sortByText(new String[]{ "E_TOKEN", "S_BENENN" });
            }
            for (EtkRecord record : records) {
                String key = record.getField("E_TOKEN").getAsString();
                String fullName = project.getDatabase2().getDescription(record);
                // skipEmpty matters only for tokens without a description. With skipEmpty false,
                // such a token is listed with its key as the text; for example, token A with no
                // description gives the text A.
                if (!key.isEmpty() && (!fullName.isEmpty() || !skipEmpty)) { // leere Token nicht beachten
                    // Gibt es für einen Token bereits einen Eintrag, wird dieser durch den aktuellen ersetzt
                    int ix = keyList.indexOf(key);
                    // A repeated key drops its earlier entry from both lists, so the later record
                    // wins and moves to the end.
                    if (ix != -1) {
                        valueList.remove(ix);
                        keyList.remove(ix);
                    }
                    if (fullName.isEmpty()) {
                        valueList.add(key);
                    } else {
                        valueList.add(fullName);
                    }

                    // Multi-select controls concatenate these wrapped keys into their value
                    // string.
                    if (wrapKeys) {
                        keyList.add(SoEnumList.wrapSoe(key));
                    } else {
                        keyList.add(key);
                    }
                }
            }
        }
    }

    public static void fillTokenListsForColumn(EtkProject project, String tableName, String fieldName, String language, List<String> valueList,
                                               List<String> keyList, boolean skipEmpty, boolean wrapKeys, boolean sort1, boolean sort2) {
        // When the database is not connected, the lists are left untouched rather than cleared.
        if (project.getDatabase2().isConnected()) {
            // Benennungsdaten
            String txtKey = project.getDatabase2().getConfigItemValue(SqlNameUtils.makeTableAndFieldName(tableName, fieldName));
            List<String> tokenList = new ArrayList<>();
            tokenList.add(txtKey);
            fillTokenLists(project, tokenList, language, valueList, keyList, skipEmpty, sort1, sort2, wrapKeys);
        }
    }

    public static void fillTokenListsDefault(EtkProject project, String tableName, String fieldName, String language, List<String> valueList,
                                             List<String> keyList, boolean skipEmpty, boolean wrapKeys) {
        // No sorting at either level.
        fillTokenListsForColumn(project, tableName, fieldName, language, valueList, keyList, skipEmpty, wrapKeys, false, false);
    }

    public static void fillTokenListsForValue(EtkProject project, String tokenValue, String language, List<String> valueList, List<String> keyList, boolean
            skipEmpty, boolean sort, boolean sort2, boolean wrapKeys) {
        List<String> tokenList = new ArrayList<>();
        tokenList.add(tokenValue);
        fillTokenLists(project, tokenList, language, valueList, keyList, skipEmpty, sort, sort2, wrapKeys);
    }

    public static void fillTokenListsNoSort(EtkProject project, String tokenValue, String language, List<String> valueList, List<String> keyList, boolean
            skipEmpty, boolean sort, boolean wrapKeys) {
        // Per-token sorting is off; the caller still decides the final sort.
        fillTokenListsForValue(project, tokenValue, language, valueList, keyList, skipEmpty, sort, false, wrapKeys);
    }

    public static void fillTokenListsBasic(EtkProject project, String tokenValue, String language, List<String> valueList, List<String> keyList, boolean
            skipEmpty, boolean wrapKeys) {
        // Neither sort is applied.
        fillTokenListsNoSort(project, tokenValue, language, valueList, keyList, skipEmpty, false, wrapKeys);
    }
}
