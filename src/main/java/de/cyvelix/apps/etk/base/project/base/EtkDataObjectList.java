package de.cyvelix.apps.etk.base.project.base;

import de.cyvelix.apps.etk.base.db.EtkDbHelper;
import de.cyvelix.util.sql.SqlMetaData;
import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.ChangeSetManager;
import de.cyvelix.apps.etk.base.db.lookup.LookupJoinHelper;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.ArrayId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.TextEntryId;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.db.DBDataObjectList;
import de.cyvelix.framework.modules.db.QueryFactory;
import de.cyvelix.framework.modules.db.DBResultSet;
import de.cyvelix.framework.modules.db.DatabaseType;
import de.cyvelix.framework.modules.db.DBDataSet;
import de.cyvelix.framework.modules.db.DbUpdate;
import de.cyvelix.framework.modules.db.ExtendedDataTypeProvider;
import de.cyvelix.util.sql.SQLQuery;
import de.cyvelix.framework.modules.db.DbStatement;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordField;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.db.serialization.SerializedDBDataObject;
import de.cyvelix.framework.modules.db.serialization.SerializedDBDataObjectAttribute;
import de.cyvelix.framework.modules.db.serialization.SerializedDBDataObjectState;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.EtkDataArray;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.framework.utils.SortType;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.collections.list.DwList;
import de.cyvelix.util.misc.id.IdWithType;
import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.util.sql.SqlMetaData;
import de.cyvelix.util.sql.terms.CaseMode;
import de.cyvelix.util.sql.terms.ConditionList;
import de.cyvelix.util.sql.terms.InnerJoinTerm;
import de.cyvelix.util.sql.terms.LeftJoinTerm;
import de.cyvelix.util.sql.terms.LinkedTerm;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.SqlCompareTerm;
import de.cyvelix.util.sql.terms.TableNamesTerm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.codec.binary.Base64;

/**
 * Erweiterte Basisklasse für alle DBDataObjectList. Alle "Vorkommen" des EtkProject werden umgesetzt
 */
public abstract class EtkDataObjectList<E extends EtkDataObject> extends DBDataObjectList<E> implements EtkDbConst {

    /**
     * Global switch shared by all lists. While it is true, isChangeSetSimulationNeeded stops
     * scanning as soon as any change-set object needs simulation and forces a pseudo transaction
     * instead of patching rows in memory. When it is false, the in-memory simulation is tried, and
     * only the specific cases checked there still force a pseudo transaction.
     */
    public static boolean PSEUDO_TRANSACTIONS_FOR_SIMPLE_JOINS = true;
    /**
     * Upper bound on new change-set records per table that the in-memory simulation accepts. With
     * the value 50, adding the 51st new record of one table forces a pseudo transaction. Records
     * of SPRACHE are still collected but are never counted against the limit.
     */
    public static int MAX_NEW_DATA_OBJECTS_FOR_SIMPLE_JOINS_SIM = 50;
    /**
     * Log channel used both for the reason a pseudo transaction was forced and for the summary of
     * what is simulated for a query.
     */
    public static LogCategory LOG_CHANNEL_CHANGE_SET_JOIN_SIMULATION = new LogCategory("CHANGE_SET_JOIN_SIMULATION", true, true);

    /**
     * Marker prefix for an entry of SearchJoinSpec.joinTableFields. Such an entry holds no column:
     * the text after the marker becomes a literal on the right side of the join term. The text
     * join built for all-languages search uses it to produce SPRACHE.S_FELD = 'TABLE.FIELD'.
     */
    public static final String JOIN_TABLE_FIELD_VALUE = "__%%VALUE%%__";

    /**
     * Prefix that marks a where value as negated. It travels inside the value arrays so the
     * existing array parameters can carry "not equal" conditions without a new parameter.
     * getConditionListForWhereFields strips it before comparing.
     */
    private static final String WHERE_NOT_PREFIX = "__%%NOT%%__";

    /**
     * Spezifikation eines JOINs. Beginnt ein Feld der Join-Tabelle mit {@link #JOIN_TABLE_FIELD_VALUE}, so wird der
     * Rest als fester Wert verglichen.
     */
    public static class SearchJoinSpec {

        /**
         * Table to join. It is also the key under which the spec's alias is registered, so one
         * table can be joined several times with different aliases.
         */
        public String joinTable;
        /**
         * Left-hand fields of the join terms, matched by index with joinTableFields;
         * joinTableFields must therefore have at least as many entries. A name without a table
         * part is qualified with the main table.
         */
        public String[] sourceFields;
        /**
         * Right-hand side of each join term: either a field of the join table, which is qualified
         * with the alias if one is set and with the table name otherwise, or the value marker
         * followed by a constant.
         */
        public String[] joinTableFields;
        /**
         * Chooses LEFT JOIN over INNER JOIN. The flag of the first usable spec also decides
         * whether the main table or that spec's table comes first in the FROM clause.
         */
        public boolean leftOuter;
        /**
         * Links this spec's join terms by OR instead of AND. With an active change set, OR-linked
         * terms over more than one source field force a pseudo transaction once new records are
         * being simulated.
         */
        public boolean orConditions;
        /**
         * Optional single-character alias. Its columns are selected as "alias.FIELD as
         * alias_FIELD", and any spec with an alias makes an active change set be handled by a
         * pseudo transaction.
         */
        public Character tableAlias;

        public SearchJoinSpec(String joinTable, String[] sourceFields, String[] joinTableFields, boolean leftOuter, boolean orConditions) {
            this(joinTable, sourceFields, joinTableFields, leftOuter, orConditions, null);
        }

        /**
         * Keeps the given arrays by reference, without copying, so changes the caller makes to
         * them later show up in the spec.
         */
        public SearchJoinSpec(String joinTable, String[] sourceFields, String[] joinTableFields, boolean leftOuter, boolean orConditions, Character tableAlias) {
            this.joinTable = joinTable;
            this.sourceFields = sourceFields;
            this.joinTableFields = joinTableFields;
            this.leftOuter = leftOuter;
            this.orConditions = orConditions;
            this.tableAlias = tableAlias;
        }
    }

    /**
     * Callback, das für jedes gefundene Attributes-Objekt aufgerufen wird.
     */
    public static abstract class FoundAttributesCallback {

        /**
         * When this returns false, the search does not add the main table's primary key columns
         * and fills no objects into the list; rows are then only passed to accept.
         */
        public boolean isAddedToResult() {
            return true;
        }

        /**
         * Receives each row that survived change-set handling. The row is added to the result only
         * when this returns true and isAddedToResult is true as well; returning false lets the
         * callback collect rows on its own.
         */
        public abstract boolean accept(DBDataObjectAttributes attributes);
    }

    /**
     * Example: for the value "A*" the stored value is the prefix followed by "A*". When the
     * condition is built, the prefix is removed and the value is compared with "<>", or with "not
     * like" if wildcard search is on and the value contains wildcards.
     */
    public static String getNotWhereValue(String whereValue) {
        return WHERE_NOT_PREFIX + whereValue;
    }

    /**
     * Turns each field or value into its own one-element row, so that each becomes a separate
     * group of the where condition. Example: ["A", "B"] becomes [["A"], ["B"]]. A null array
     * yields null.
     */
    public static String[][] convertTo2dArray(String[] arr) {
        String[][] ret = null;
        if (arr != null) {
            ret = new String[arr.length][];
            for (int i = 0; i < arr.length; i++) {
                ret[i] = new String[1];
                ret[i][0] = arr[i];
            }
        }
        return ret;
    }

    /**
     * Fills one row of a two-dimensional where array. Several fields in one row form a group that
     * is linked opposite to the top-level link, so with AND at the top the row becomes an OR
     * group. A null array or an index past the end is ignored silently, and null columns give an
     * empty row.
     */
    public static void addElemsTo2dArray(String[][] arr, int index, String... cols) {
        if ((arr == null) || (index >= arr.length)) {
            return;
        }

        if (cols == null) {
            arr[index] = new String[0];
        } else {
            arr[index] = new String[cols.length];
            for (int i = 0; i < cols.length; i++) {
                arr[index][i] = cols[i];
            }
        }
    }


    /**
     * Creates the clone through the subclass's public no-argument constructor and copies the
     * content recursively, marked as coming from the database. If the reflection call fails for
     * any reason, the superclass clone is returned instead.
     */
    public DBDataObjectList<E> cloneMe(EtkProject project) {
        try {
            // Uses the runtime class, so the clone has the same concrete subclass as this list.
            EtkDataObjectList<E> clone = this.getClass().getConstructor().newInstance();
            clone.assignRecursively(project, this, DBActionOrigin.FROM_DB);
            return clone;
        } catch (Throwable e) {
            return super.cloneMe(project);
        }
    }

    /**
     * Declared final so that the project type cannot be bypassed. A configuration that is not an
     * EtkProject fails the cast and is reported as a RuntimeException that points to the other
     * overload.
     */
    @Override
    public final DBDataObjectList<E> cloneMe(AbstractDatabaseConfig dbProject) {
        try {
            EtkProject prj = (EtkProject)dbProject;
            return cloneMe(prj);
        } catch (ClassCastException e) {
            throw new RuntimeException("EtkDataObjectList.cloneMe(DBProject) must not be used. Please call EtkDataObjectList.cloneMe(EtkProject) instead.");
        }
    }

    /**
     * Merges changes from another list. Only objects that are modified, counting their children,
     * are added. Objects in the other list's deleted list are then deleted here, and unmodified
     * objects are skipped.
     */
    public void addOnlyModifiedAndDeletedDataObjects(EtkDataObjectList<? extends E> list, DBActionOrigin origin) {
        for (EtkDataObject eo : list) {
            if (eo.isModifiedWithChildren()) {
                // The cast is unchecked; it relies on the other list's element type being E or a
                // subtype.
                add((E)eo, origin);
            }
        }
        for (EtkDataObject eo : list.getDeletedList()) {
            delete((E)eo, true, origin);
        }
    }

    /**
     * When the flag is set, isChangeSetSimulationNeeded returns false at once, so join searches
     * run without simulation and without a pseudo transaction.
     */
    public boolean isSearchWithoutActiveChangeSets() {
        return searchWithoutActiveChangeSets;
    }

    public void setSearchWithoutActiveChangeSets(boolean searchWithoutActiveChangeSets) {
        this.searchWithoutActiveChangeSets = searchWithoutActiveChangeSets;
    }

    public String getPrependedCommentOrHintForSearchWithJoin() {
        return prependedCommentOrHintForSearchWithJoin;
    }

    // im DbStatement vorangestellte Anmerkungen oder Hints
    public void setPrependedCommentOrHintForSearchWithJoin(String prependedCommentOrHintForSearchWithJoin) {
        // The value is used once: searchSortAndFillWithJoin reads it for its statement and then
        // resets it to null, so it has to be set again before every search that needs it.
        this.prependedCommentOrHintForSearchWithJoin = prependedCommentOrHintForSearchWithJoin;
    }

    /**
     * Per-instance flag read by isChangeSetSimulationNeeded.
     */
    private boolean searchWithoutActiveChangeSets;

    /**
     * One-shot comment or hint text; null or an invalid string means the statement gets none.
     */
    private String prependedCommentOrHintForSearchWithJoin;

    /**
     * Delegates without any join table, so only the language join for multi-language fields is
     * made, using the given language.
     */
    public void searchSortAndFillWithMultiLangValues(EtkProject etkProject, String language, PartlistFieldList attributes, String[] whereFields,
                                                     String[] whereValues, boolean whereOr, String[] sortFields, boolean caseInsensitive) {
        searchSortAndFillWithJoin(etkProject, language, attributes, null, null, null, false, false, whereFields,
                                  whereValues, whereOr, sortFields, caseInsensitive);
    }

    // pro Datensatz wird der mehrsprachige Text in allen Sprachen über einen Join auf SPRACHE geladen
    public void searchSortAndFillWithMultiLangValueForAllLanguagesAndJoin(EtkProject etkProject, String language, PartlistFieldList attributes, String multiLangField,
                                                                          String[] whereFields, String[] whereValues, boolean whereOr, String[] sortFields,
                                                                          boolean caseInsensitive,
                                                                          boolean useLikeForWildcards, EtkDataObjectList.SearchJoinSpec... joinSpecs) {
        // A multiLangField without a table part is qualified with the list's main table. Example:
        // "F" becomes "T.F" when the main table is T, and the plain name "F" is kept as the name
        // of the attribute added later.
        String usedTableName = SqlNameUtils.getTableName(multiLangField);
        String textFieldName;
        if (usedTableName.isEmpty()) {
            textFieldName = multiLangField;
            usedTableName = getNewDataObject(etkProject).getTableName();
            multiLangField = SqlNameUtils.getFullFieldName(usedTableName, multiLangField);
        } else {
            textFieldName = SqlNameUtils.getFieldName(multiLangField);
        }
        // Without an explicit field list, all fields of the table that owns the text field are
        // loaded.
        if (attributes == null) {
            attributes = EtkDbHelper.createFieldList(usedTableName, etkProject);
        }
        // Works on a copy so the caller's field list is not changed. The copy adds the SPRACHE
        // columns that each joined row needs: language, text, and text id.
        final PartlistFieldList attributesCopy = new PartlistFieldList(attributes);
        attributesCopy.addField(new SingleFieldColumn("SPRACHE", "S_SPRACH", false, false));
        attributesCopy.addField(new SingleFieldColumn("SPRACHE", "S_BENENN", false, false));
        attributesCopy.addField(new SingleFieldColumn("SPRACHE", "S_TEXTID", false, false));
        // The long-text column exists only from database version 6.2 on; the same check decides
        // later whether the column is removed again.
        if (etkProject.getDatabase2().config.getDatabaseVersion() >= 6.2) {
            attributesCopy.addField(new SingleFieldColumn("SPRACHE", "S_BENENN_LANG", false, false));
        }
        // For each additional join, the primary key fields of the joined table are selected and
        // remembered. They become part of the grouping key, so rows that differ only in their join
        // partner are not merged into one object.
        final boolean hasJoinSpecs = joinSpecs != null && joinSpecs.length > 0;
        final Set<String> allowedJoinFields = new HashSet<>();
        if (hasJoinSpecs) {
            for (SearchJoinSpec joinSpec : joinSpecs) {
                if (joinSpec != null) {
                    DbAttributeTable table = etkProject.getConfig().getDBDescription().getTable(joinSpec.joinTable);
                    if (table != null) {
                        for (String field : table.getPrimaryKeyFields()) {
                            attributesCopy.addFieldIfAbsent(new SingleFieldColumn(joinSpec.joinTable, field, false, false));
                            allowedJoinFields.add(field);
                        }
                    }
                }
            }
        }

        // Groups the joined rows: the left outer join on SPRACHE returns one row per language, and
        // these rows are merged here into one object per key. Since this is a TreeMap, the final
        // list is ordered by the key string, that is by sort-field values compared as text, then
        // by id.
        final Map<String, E> distinctMap = new TreeMap<>();
        FoundAttributesCallback callback = new FoundAttributesCallback() {

            @Override
            public boolean accept(DBDataObjectAttributes attributes) {
                // Each row becomes its own data object, but it is not added to the list; whether
                // it is kept is decided below.
                E eoResult = EtkDataObjectList.this.fillAndAddDataObjectFromAttributes(etkProject, attributes,
                                                                                       DBDataObjectList.LoadType.COMPLETE, false,
                                                                                       DBActionOrigin.FROM_DB);
                // ein Eintrag pro Sortierwerte, Id und Schlüsselfelder der Join-Tabellen
                IdWithType id = eoResult.getAsId();
                // Builds the grouping key. Each sort field's value is followed by "||", then comes
                // the object id rendered with "||" as separator, then the values of the join-table
                // key fields. Example: sort value "X" and an id with parts "1" and "2" give
                // "X||1||2" before any join-table values.
                StringBuilder key = new StringBuilder();
                if (sortFields != null) {
                    for (String sortField : sortFields) {
                        key.append(eoResult.getFieldValue(SqlNameUtils.getFieldName(sortField)));
                        key.append("||");
                    }
                }
                key.append(id.toString("||"));

                if (hasJoinSpecs) {
                    // The iteration order of the same HashSet is stable during one search, so keys
                    // built from it can be compared.
                    for (String field : allowedJoinFields) {
                        String value = attributes.getFieldValue(field);
                        key.append("||").append(value);
                    }
                }
                String keyString = key.toString();
                E eoGuiCache = distinctMap.get(keyString);
                // The first row for a key becomes the representative. It receives a MULTI_LANGUAGE
                // attribute under the plain field name, whose text id is taken from that first
                // row's S_TEXTID.
                if (eoGuiCache == null) {
                    EtkMultiSprache multiLang = new EtkMultiSprache();
                    multiLang.setTextId(eoResult.getFieldValue("S_TEXTID"));
                    DBDataObjectAttribute attribute = new DBDataObjectAttribute(textFieldName,
                                                                                DBDataObjectAttribute.TYPE.MULTI_LANGUAGE,
                                                                                false);
                    attribute.setValueAsMultiLanguage(multiLang, DBActionOrigin.FROM_DB);
                    attribute.setTextIdForMultiLanguage(multiLang.getTextId(), multiLang.getTextId(), DBActionOrigin.FROM_DB);
                    attribute.setLoaded(true);
                    eoResult.getAttributes().addField(attribute, DBActionOrigin.FROM_DB);
                    distinctMap.put(keyString, eoResult);
                    eoGuiCache = eoResult;
                }

                // Every row, including the first, adds its text as a preload value under its own
                // S_SPRACH language. Rows without text, for example from the left join without a
                // match, add nothing.
                String guiValue = etkProject.getDatabase2().getDescriptionFromAttributes(attributes);
                if (!guiValue.isEmpty()) {
                    eoGuiCache.setPreloadValueForMultiLanguage(textFieldName, eoResult.getFieldValue("S_SPRACH"), guiValue);
                }
                // The SPRACHE columns are removed from the row's object only after S_SPRACH has
                // been read above. Because the representative is one of these row objects, this
                // also leaves it without the technical language columns.
                eoResult.getAttributes().deleteField("S_FELD", false, DBActionOrigin.FROM_DB);
                eoResult.getAttributes().deleteField("S_SPRACH", false, DBActionOrigin.FROM_DB);
                eoResult.getAttributes().deleteField("S_TEXTNR", false, DBActionOrigin.FROM_DB);
                eoResult.getAttributes().deleteField("S_BENENN", false, DBActionOrigin.FROM_DB);
                eoResult.getAttributes().deleteField("S_TEXTID", false, DBActionOrigin.FROM_DB);
                if (etkProject.getDatabase2().config.getDatabaseVersion() >= 6.2) {
                    eoResult.getAttributes().deleteField("S_BENENN_LANG", false, DBActionOrigin.FROM_DB);
                }
                // Returning false keeps rows out of the search result; the list is rebuilt from
                // distinctMap after the search.
                return false;
            }
        };
        // Left outer join on SPRACHE with two AND-linked terms: the text field equals
        // SPRACHE.S_TEXTNR, and SPRACHE.S_FELD equals the qualified field name as a constant. The
        // outer join keeps objects that have no text.
        SearchJoinSpec textSpec = new EtkDataObjectList.SearchJoinSpec("SPRACHE",
                                                                       new String[] { multiLangField, SqlNameUtils.getFullFieldName(
                                                                               "SPRACHE", "S_FELD") },
                                                                       new String[] { "S_TEXTNR", JOIN_TABLE_FIELD_VALUE + multiLangField },
                                                                       true, false);
        // The text join is appended after the caller's joins. The first usable spec decides the
        // FROM table and the outer-join mode, so caller joins keep that role.
        SearchJoinSpec[] finalJoinListe;
        if ((joinSpecs != null) && (joinSpecs.length > 0)) {
            finalJoinListe = new SearchJoinSpec[joinSpecs.length + 1];
            for (int i = 0; i < joinSpecs.length; i++) {
                finalJoinListe[i] = joinSpecs[i];
            }
            finalJoinListe[finalJoinListe.length - 1] = textSpec;
        } else {
            finalJoinListe = new SearchJoinSpec[] { textSpec };
        }
        //Das eigentliche Suchen und Sortieren
        searchSortAndFillWithJoin(etkProject, language, attributesCopy, whereFields, whereValues,
                                  whereOr, sortFields, caseInsensitive,
                                  useLikeForWildcards, callback, finalJoinListe);
        // Liste durch die zusammengefassten Datenobjekte ersetzen und die Texte nach Sprachen sortieren
        this.list.clear();
        // Existing entries of the list are discarded and replaced by the merged representatives,
        // in key order.
        this.list.addAll(distinctMap.values());
        if (!this.list.isEmpty()) {
            List<String> preferredLanguages = etkProject.getConfig().getLanguages();
            for (EtkDataObject eo : this.list) {
                // Orders each object's texts by the project's configured languages.
                eo.getFieldValueAsMultiLanguageIncomplete(textFieldName, false).sortAccordingToLanguages(preferredLanguages);
            }
        }
    }

    /**
     * Same search without a language, so no additional per-field language join is made on top of
     * the all-languages text join.
     */
    public void searchSortAndFillWithMultiLangValueForAllLanguagesAndJoin(EtkProject etkProject, PartlistFieldList attributes, String multiLangField,
                                                                          String[] whereFields, String[] whereValues,
                                                                          boolean whereOr, String[] sortFields, boolean caseInsensitive,
                                                                          boolean useLikeForWildcards, EtkDataObjectList.SearchJoinSpec... joinSpecs) {
        searchSortAndFillWithMultiLangValueForAllLanguagesAndJoin(etkProject, null, attributes, multiLangField, whereFields,
                                                                  whereValues, whereOr, sortFields,
                                                                  caseInsensitive, useLikeForWildcards,
                                                                  joinSpecs);
    }

    public void searchSortAndFillWithMultiLangValueForAllLanguages(EtkProject etkProject, PartlistFieldList attributes, String multiLangField,
                                                                   String[] whereFields, String[] whereValues,
                                                                   boolean whereOr, String[] sortFields, boolean caseInsensitive) {
        // Without extra joins and without wildcard LIKE search.
        searchSortAndFillWithMultiLangValueForAllLanguagesAndJoin(etkProject, attributes, multiLangField, whereFields, whereValues, whereOr,
                                                                  sortFields, caseInsensitive, false);
    }

    /**
     * Converts the older single-join parameter list into one SearchJoinSpec. A null joinTable
     * means no join at all, and the other join arguments are then ignored.
     */
    public void searchSortAndFillWithJoin(EtkProject etkProject, String language, PartlistFieldList attributes,
                                          String[] joinSourceFields, String joinTable, String[] joinTableFields, boolean leftOuter, boolean orConditions,
                                          String[] whereFields, String[] whereValues, boolean whereOr, String[] sortFields,
                                          boolean caseInsensitive) {
        if (joinTable != null) {
            searchSortAndFillWithJoin(etkProject, language, attributes, whereFields, whereValues,
                                      whereOr, sortFields, caseInsensitive, null,
                                      new EtkDataObjectList.SearchJoinSpec(joinTable, joinSourceFields,
                                                                           joinTableFields, leftOuter,
                                                                           orConditions));
        } else {
            searchSortAndFillWithJoin(etkProject, language, attributes, whereFields, whereValues,
                                      whereOr, sortFields, caseInsensitive, null);
        }
    }

    /**
     * Merges the negated conditions into the normal arrays by prefixing their values. Example:
     * whereFields ["A"], whereNotFields ["B"] and whereNotValues ["x"] become fields ["A", "B"]
     * and values [a, prefix + "x"]. When whereFields is given, whereValues must be non-null and
     * parallel to it.
     */
    public void searchSortAndFillWithJoin(EtkProject etkProject, String language, PartlistFieldList attributes,
                                          String[] whereFields, String[] whereValues, String[] whereNotFields, String[] whereNotValues,
                                          boolean whereOr, String[] sortFields, boolean caseInsensitive, boolean useLikeForWildcards,
                                          FoundAttributesCallback callback, SearchJoinSpec... joinSpecs) {
        // Negated conditions are only added when both arrays exist and at least one field is
        // given.
        if ((whereNotFields != null) && (whereNotValues != null) && (whereNotFields.length != 0)) {
            if (whereFields != null) {
                int whereFieldsLength = whereFields.length;
                whereFields = Arrays.copyOf(whereFields, whereFieldsLength + whereNotFields.length);
                whereValues = Arrays.copyOf(whereValues, whereFieldsLength + whereNotValues.length);
                for (int i = 0; i < whereNotFields.length; i++) {
                    whereFields[whereFieldsLength + i] = whereNotFields[i];
                    whereValues[whereFieldsLength + i] = getNotWhereValue(whereNotValues[i]);
                }
            } else {
                whereFields = whereNotFields;
                whereValues = new String[whereNotValues.length];
                for (int i = 0; i < whereNotValues.length; i++) {
                    whereValues[i] = getNotWhereValue(whereNotValues[i]);
                }
            }
        }
        searchSortAndFillWithJoin(etkProject, language, attributes, whereFields, whereValues, whereOr,
                                  sortFields, caseInsensitive, useLikeForWildcards, callback, joinSpecs);
    }

    public void searchSortAndFillWithJoin(EtkProject etkProject, String language, PartlistFieldList attributes,
                                          String[] whereFields, String[] whereValues, boolean whereOr, String[] sortFields,
                                          boolean caseInsensitive, FoundAttributesCallback callback, SearchJoinSpec... joinSpecs) {
        searchSortAndFillWithJoin(etkProject, language, attributes, whereFields, whereValues, whereOr, sortFields, caseInsensitive,
                                  false, callback, joinSpecs);
    }

    public void searchSortAndFillWithJoin(EtkProject etkProject, String language, PartlistFieldList attributes,
                                          String[] whereFields, String[] whereValues, boolean whereOr, String[] sortFields,
                                          boolean caseInsensitive, boolean useLikeForWildcards, boolean distinct, FoundAttributesCallback callback,
                                          SearchJoinSpec... joinSpecs) {
        // Spreads the single case flag over all where rows. When there are no where fields, the
        // array stays null and no uppercasing happens.
        boolean[] caseInsensitiveMap = null;
        if (whereFields != null) {
            caseInsensitiveMap = new boolean[whereFields.length];
            Arrays.fill(caseInsensitiveMap, caseInsensitive);
        }
        // Passes addOrderBy as false, so the SQL has no ORDER BY and sorting happens in memory
        // after the rows are read. Long texts are included in text searches.
        searchSortAndFillWithJoin(etkProject, language, attributes, whereFields, whereValues, whereOr, sortFields, false,
                                  caseInsensitiveMap, true, useLikeForWildcards, distinct, callback, false, joinSpecs);
    }

    public void searchSortAndFillWithJoin(EtkProject etkProject, String language, PartlistFieldList attributes,
                                          String[] whereFields, String[] whereValues, boolean whereOr, String[] sortFields,
                                          boolean caseInsensitive, boolean useLikeForWildcards, FoundAttributesCallback callback,
                                          SearchJoinSpec... joinSpecs) {
        searchSortAndFillWithJoin(etkProject, language, attributes, whereFields, whereValues, whereOr, sortFields, caseInsensitive,
                                  useLikeForWildcards, false, callback, joinSpecs);
    }

    public boolean searchSortAndFillWithJoin(EtkProject etkProject, String language,
                                             PartlistFieldList attributes, String[] whereFields,
                                             String[] whereValues, boolean whereOr, String[] sortFields,
                                             boolean addOrderBy, boolean[] caseInsensitivePerWhereField, boolean includeLongTexts,
                                             boolean useLikeForWildcards, boolean distinct, FoundAttributesCallback callback,
                                             boolean cancelable, SearchJoinSpec... joinSpecs) {
        // Every single where field becomes its own group, and no descending flags are passed, so
        // sorting is ascending.
        return searchSortAndFillWithJoin(etkProject, language, attributes,
                                         convertTo2dArray(whereFields),
                                         convertTo2dArray(whereValues),
                                         whereOr, sortFields,
                                         null, addOrderBy, caseInsensitivePerWhereField,
                                         includeLongTexts, useLikeForWildcards, distinct, callback,
                                         cancelable, joinSpecs);
    }

    /**
     * Sucht mit optionalen Joins und Mehrsprachigkeits-Joins und füllt die Liste. Bei aktivem Änderungsset wird der Join
     * entweder über eine Pseudo-Transaktion oder durch Simulation der Änderungen ausgeführt.
     *
     * @return {@code false}, falls die Suche abgebrochen wurde
     */
    public boolean searchSortAndFillWithJoin(EtkProject etkProject, String language,
                                             PartlistFieldList attributes, String[][] whereFields,
                                             String[][] whereValues, boolean whereOr, String[] sortFields,
                                             boolean[] sortDescending, boolean addOrderBy, boolean[] caseInsensitivePerWhereField,
                                             boolean includeLongTexts, boolean useLikeForWildcards, boolean distinct,
                                             FoundAttributesCallback callback, boolean cancelable, SearchJoinSpec... joinSpecs) {
        // Ordered set of every table in FROM and the joins. The main table comes first, and later
        // code relies on that by taking the first element. The set also supplies the candidate
        // tables for unqualified where fields and the tables scanned for change-set objects.
        Set<String> mainTableList = new LinkedHashSet<>();
        EtkDataObject newDO = getNewDataObject(etkProject);
        String mainTableName = newDO.getTableName();
        mainTableList.add(mainTableName);

        // Without a field list, all fields of the main table are loaded. For KATALOG, a copy of
        // the caller's list gets K_MATNR and K_MVER added if they are absent.
        if (attributes == null) {
            attributes = EtkDbHelper.createFieldList(mainTableName, etkProject);
        } else if (mainTableName.equals("KATALOG")) {
            attributes = new PartlistFieldList(attributes);
            attributes.addFieldIfAbsent(new SingleFieldColumn("KATALOG", "K_MATNR", false, false));
            attributes.addFieldIfAbsent(new SingleFieldColumn("KATALOG", "K_MVER", false, false));
        }

        // Aliasse pro Tabelle; "" steht für die Tabelle ohne Alias
        Map<String, Set<String>> fieldToTableMap = new HashMap<>();
        // Maps each table to its aliases, with "" meaning the table name itself. A table that has
        // more than one entry is joined several times, which some features below reject.
        fieldToTableMap.put(mainTableName, new LinkedHashSet<>(Arrays.asList(new String[]{ "" })));
        if ((joinSpecs != null) && (joinSpecs.length > 0)) {
            for (SearchJoinSpec joinSpec : joinSpecs) {
                if ((joinSpec != null) && !StringUtil.isEmpty(joinSpec.joinTable)) {
                    Set<String> tableList = fieldToTableMap.get(joinSpec.joinTable);
                    mainTableList.add(joinSpec.joinTable);
                    if (tableList == null) {
                        tableList = new LinkedHashSet<>();
                        fieldToTableMap.put(joinSpec.joinTable, tableList);
                    }
                    // A spec without an alias registers "", so joining the same table once with
                    // and once without alias gives both entries.
                    tableList.add(joinSpec.tableAlias != null ? String.valueOf(joinSpec.tableAlias) : "");
                }
            }
        }

        Set<String> multiLangSet = new LinkedHashSet<>();
        Set<String> arraySet = new LinkedHashSet<>();
        // selectFields holds the SQL expressions, and selectFieldsSet holds the column names as
        // they appear in the result records. The two are kept in step. Example: alias "a" and
        // field F give "a.F as a_F" in the first set and "a_F" in the second.
        Set<String> selectFields = new LinkedHashSet<>(attributes.size());
        Set<String> selectFieldsSet = new LinkedHashSet<>(attributes.size());

        boolean hasJoins = false;

        // Selects each requested field once per alias of its table. Fields of tables outside the
        // join map are selected with their plain qualified name.
        for (SingleFieldColumn pattribute : attributes.getFields()) {
            String table_name = pattribute.getKey().getTableName();
            Set<String> aliasses = fieldToTableMap.get(table_name);
            if (aliasses != null) {
                for (String alias : aliasses) {
                    String fieldExp;
                    String fieldExpSet;
                    if (alias.isEmpty()) {
                        fieldExp = pattribute.getKey().getName();
                        fieldExpSet = pattribute.getKey().getFieldName();
                    } else {
                        String field = SqlNameUtils.getFullFieldName(alias, pattribute.getKey().getFieldName());
                        fieldExpSet = field.replace('.', '_');
                        fieldExp = field + " as " + fieldExpSet;
                        // Set when an aliased table's name ends with the main table's name. In
                        // that case the unaliased main-table columns are added again below, so the
                        // main object's own fields are still present.
                        hasJoins |= table_name.endsWith(mainTableName);
                    }
                    selectFields.add(fieldExp);
                    selectFieldsSet.add(fieldExpSet);
                }
            } else {
                selectFields.add(pattribute.getKey().getName());
                selectFieldsSet.add(pattribute.getKey().getFieldName());
            }
            // Fields flagged isFromDb are treated as multi-language and those flagged isInherited
            // as array fields. Both sets use qualified names.
            if (pattribute.isFromDb()) {
                multiLangSet.add(pattribute.getKey().getName());
            }
            if (pattribute.isInherited()) {
                arraySet.add(pattribute.getKey().getName());
            }
        }

        if (hasJoins) {
            for (SingleFieldColumn pattribute : attributes.getFields()) {
                if (pattribute.getKey().getTableName().equals(mainTableName)) {
                    selectFields.add(pattribute.getKey().getName());
                    selectFieldsSet.add(pattribute.getKey().getFieldName());
                }
            }
        }

        // A language join is made only if there are multi-language fields and a language was
        // given. Otherwise language is set to null so all later language steps are skipped.
        if (!multiLangSet.isEmpty() && (language != null)) {
            mainTableList.add("SPRACHE");
        } else {
            language = null;
        }

        // Sort fields that are not selected yet are added, qualified with the main table when they
        // have no table part; for example "F" becomes "MAIN.F". Sorting by a field of a table
        // joined under several aliases is rejected, because its column name would be ambiguous.
        if (sortFields != null) {
            for (String sortField : sortFields) {
                String sortFieldName = SqlNameUtils.getFieldName(sortField);
                if (!selectFieldsSet.contains(sortFieldName)) {
                    String normedSortField = sortField;
                    if (SqlNameUtils.getTableName(sortField).isEmpty()) {
                        normedSortField = SqlNameUtils.getFullFieldName(mainTableName, sortField);
                    }
                    Set<String> set = fieldToTableMap.get(SqlNameUtils.getTableName(normedSortField));
                    if ((set != null) && (set.size() > 1)) {
                        throw new UnsupportedOperationException("Feld '" + normedSortField + "' ist aus Multi-Join-Tabelle. " +
                                                                "Diese werden als SortField nicht unterstützt");
                    }
                    selectFields.add(normedSortField);
                    selectFieldsSet.add(sortFieldName);
                }
            }
        }

        // Version thresholds: 6.2 adds the long-text column S_BENENN_LANG and 5.4 adds the text id
        // column S_TEXTID. They decide which language columns are selected and read back.
        final boolean supportMultiLangColumns = etkProject.getConfig().getDatabaseVersion() >= 6.2;
        final boolean isMultiLangIdColumn = etkProject.getConfig().getDatabaseVersion() >= 5.4;

        Set<String> ergFields = new LinkedHashSet<>();
        Set<String> ergFieldsSet = new LinkedHashSet<>();
        String[][] whereArgsConverted = null;

        // For the i-th multi-language field and each alias, the joined text column is selected
        // under the name alias + "s" + i + "_" + field. That name is cut to 30 characters; the id
        // name is cut to 27 and gets "_id", and the long-text name is cut to 28 and gets "_L", so
        // every name stays within 30 characters. addAttributesForJoinRecord rebuilds the same
        // names, so both places must change together.
        if (language != null) {
            if (whereFields != null) {
                // Parallel to whereFields. A non-null entry replaces the field in the condition,
                // and null keeps the original field.
                whereArgsConverted = new String[whereFields.length][];
                for (int i = 0; i < whereFields.length; i++) {
                    whereArgsConverted[i] = new String[whereFields[i].length];
                }
            }

            int i = 0;
            for (String multiLangFieldName : multiLangSet) {
                String convertedHeader = null;
                String multiLangTableName = SqlNameUtils.getTableName(multiLangFieldName);
                Set<String> aliasesStlanguage = fieldToTableMap.get(multiLangTableName);
                // A multi-language field from a table that is not part of the join is registered
                // under the empty alias, so the language join and the reading of rows can find it.
                if (aliasesStlanguage == null) {
                    aliasesStlanguage = new HashSet<>();
                    aliasesStlanguage.add("");
                    fieldToTableMap.put(multiLangTableName, aliasesStlanguage);
                }
                String fieldName = SqlNameUtils.getFieldName(multiLangFieldName);
                for (String aliasStlanguage : aliasesStlanguage) {
                    // Example: i = 0, no alias and field "K_TEXT" give "s0.S_BENENN as s0_K_TEXT".
                    String langFieldMulti = aliasStlanguage + "s" + i + "_" + fieldName.replace(".", "_");
                    if (langFieldMulti.length() > 30) {
                        langFieldMulti = langFieldMulti.substring(0, 30);
                    }
                    String langField = aliasStlanguage + "s" + i + ".S_BENENN";
                    convertedHeader = langField;
                    ergFields.add(langField + " as " + langFieldMulti);
                    ergFieldsSet.add(langFieldMulti);
                }

                // A where condition on a multi-language field is moved to the joined text column,
                // so it compares the text itself instead of the stored text number. This is only
                // possible when the table has a single alias, because convertedHeader holds the
                // last alias's column.
                if (whereFields != null) {
                    for (int j = 0; j < whereFields.length; j++) {
                        String[] arg = whereFields[j];
                        for (int iField = 0; iField < arg.length; iField++) {
                            if (arg[iField].equals(multiLangFieldName)) {
                                if (aliasesStlanguage.size() > 1) {
                                    throw new UnsupportedOperationException(
                                            "Sprachfelder aus Tabellen, die in Multi-Joins verwendet werden, "
                                            + "sind in where-Bedingung noch nicht unterstützt");
                                }
                                whereArgsConverted[j][iField] = convertedHeader;
                                break;
                            }
                        }
                    }
                }

                if (isMultiLangIdColumn) {
                    for (String aliasStlanguage : aliasesStlanguage) {
                        String langIdField = aliasStlanguage + "s" + i + ".S_TEXTID";
                        String langFieldId = aliasStlanguage + "s" + i + "_" + fieldName.replace(".", "_");
                        if (langFieldId.length() > 27) {
                            langFieldId = langFieldId.substring(0, 27);
                        }
                        ergFields.add(langIdField + " as " + langFieldId + "_id");
                        ergFieldsSet.add(langFieldId + "_id");
                    }
                }

                if (supportMultiLangColumns) {
                    for (String aliasStlanguage : aliasesStlanguage) {
                        String langFieldLang = aliasStlanguage + "s" + i + ".S_BENENN_LANG";
                        String langFieldIdLang = aliasStlanguage + "s" + i + "_" + fieldName.replace(".", "_");
                        if (langFieldIdLang.length() > 28) {
                            langFieldIdLang = langFieldIdLang.substring(0, 28);
                        }
                        ergFields.add(langFieldLang + " as " + langFieldIdLang + "_L");
                        ergFieldsSet.add(langFieldIdLang + "_L");
                    }
                }

                i++;
            }
        }

        // Set while the condition is built and read by the change-set decision: a NOT LIKE
        // comparison and a case-insensitive compare on a field the description does not mark as
        // case-insensitive each count as a condition the simulation may not handle.
        ValueHolder<Boolean> notLikeUsed = new ValueHolder<>(false);
        ValueHolder<Boolean> irregularCaseInsensitiveField = new ValueHolder<>(false);
        ConditionList where1 = getConditionListForWhereFields(etkProject, whereFields, whereArgsConverted, whereValues,
                                                                   whereOr, caseInsensitivePerWhereField, includeLongTexts, useLikeForWildcards,
                                                                   mainTableList, mainTableName, supportMultiLangColumns,
                                                                   notLikeUsed, irregularCaseInsensitiveField, joinSpecs);
        // Primary key columns of the main table are selected only when rows go into the result,
        // because they are needed to build the objects and to match change-set objects.
        boolean isAddedToResult = callback == null || callback.isAddedToResult();
        if (isAddedToResult) {
            addFieldsForPrimaryKey(newDO.getTableName(), newDO.getPKFields(), selectFields, selectFieldsSet);
        }
        // Collected by isChangeSetSimulationNeeded: new records, modified and deleted objects by
        // table, simulated texts by field and text number, simulated arrays by field and id, and
        // primary key fields per table.
        ValueHolder<Boolean> changeSetSimulationForcePseudoTransaction = new ValueHolder<>(false);
        Map<String, List<EtkRecord>> changeSetSimulationNewRecordsMap = new TreeMap<>();
        Map<String, List<SerializedDBDataObject>> changeSetSimulationModifiedMap = new TreeMap<>();
        Map<String, List<SerializedDBDataObject>> changeSetSimulationDeletedMap = new TreeMap<>();
        Map<String, Map<String, EtkMultiSprache>> changeSetSimulationMultiLangMap = new HashMap<>();
        Map<String, Map<String, EtkDataArray>> changeSetSimulationArrayMap = new HashMap<>();
        Map<String, String[]> changeSetSimulationTablePkFields = new HashMap<>();
        // Working copies that the simulation decision may extend with primary key columns of
        // changed tables; the plain query keeps the original sets unless the in-memory simulation
        // is chosen.
        LinkedHashSet<String> simulationSelectFields = new LinkedHashSet<>(selectFields);
        LinkedHashSet<String> simulationSelectFieldsSet = new LinkedHashSet<>(selectFieldsSet);
        boolean mustUseRevisionChangeSetSimulation = isChangeSetSimulationNeeded(etkProject, language, simulationSelectFields,
                                                                                 simulationSelectFieldsSet, whereFields, whereOr,
                                                                                 addOrderBy, callback, mainTableList,
                                                                                 multiLangSet, arraySet, where1,
                                                                                 notLikeUsed.getValue(),
                                                                                 irregularCaseInsensitiveField.getValue(),
                                                                                 changeSetSimulationForcePseudoTransaction,
                                                                                 changeSetSimulationNewRecordsMap,
                                                                                 changeSetSimulationModifiedMap,
                                                                                 changeSetSimulationDeletedMap,
                                                                                 changeSetSimulationMultiLangMap,
                                                                                 changeSetSimulationArrayMap,
                                                                                 changeSetSimulationTablePkFields,
                                                                                 joinSpecs);
        // Inside a pseudo transaction the database already returns the change set's texts and
        // arrays. The collected maps are cleared because addAttributesForJoinRecord consults the
        // text map even when no simulation runs.
        if (changeSetSimulationForcePseudoTransaction.getValue()) {
            changeSetSimulationMultiLangMap.clear();
            changeSetSimulationArrayMap.clear();
        }
        // Simulation ohne Pseudo-Transaktion
        boolean isSimulation = mustUseRevisionChangeSetSimulation && !changeSetSimulationForcePseudoTransaction.getValue();
        // The in-memory simulation needs the extended column sets, so the primary key values of
        // changed tables are read and can be matched to change-set objects.
        if (isSimulation) {
            selectFields = new LinkedHashSet<>(simulationSelectFields);
            selectFieldsSet = new LinkedHashSet<>(simulationSelectFieldsSet);
        }
        // Language columns are added only now, after the copy used for comparing simulated records
        // was taken.
        selectFields.addAll(ergFields);
        selectFieldsSet.addAll(ergFieldsSet);

        // Only the first usable spec sets the FROM table and its outer-join mode. For every
        // left-outer spec, the join-table columns of non-constant terms are added to the select,
        // once per alias, so each row carries that side of the join.
        String joinTableName = null;
        boolean leftOuter = false;
        if ((joinSpecs != null) && (joinSpecs.length > 0)) {
            for (SearchJoinSpec joinSpec : joinSpecs) {
                if ((joinSpec != null) && (joinSpec.joinTable != null)) {
                    if (joinTableName == null) {
                        joinTableName = joinSpec.joinTable;
                        leftOuter = joinSpec.leftOuter;
                        if (joinSpec.tableAlias != null) {
                            joinTableName = joinTableName + " as " + joinSpec.tableAlias;
                        }
                    }

                    if (joinSpec.leftOuter) {
                        for (String field : joinSpec.joinTableFields) {
                            if (!field.startsWith(JOIN_TABLE_FIELD_VALUE)) {
                                for (String aliasStlanguage : fieldToTableMap.get(joinSpec.joinTable)) {
                                    String setField;
                                    String fieldExp;
                                    if (aliasStlanguage.isEmpty()) {
                                        setField = field;
                                        fieldExp = SqlNameUtils.getFullFieldName(joinSpec.joinTable, field);
                                    } else {
                                        String alias = SqlNameUtils.getFullFieldName(aliasStlanguage, field);
                                        setField = alias.replace('.', '_');
                                        fieldExp = alias + " as " + setField;
                                    }
                                    if (!selectFieldsSet.contains(setField)) {
                                        selectFields.add(fieldExp);
                                        selectFieldsSet.add(setField);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Snapshot of the comparable column names, including primary keys of changed tables but
        // without language columns and without the extra left-join columns. It is used to detect
        // rows that are already in the result.
        Set<String> selectFieldsSetExternalPseudoTransaction = new LinkedHashSet<>(simulationSelectFieldsSet);

        DbStatement query = etkProject.getDatabase2().getDatabaseForTableName(mainTableName).createQuery();
        // The hint is applied to this statement and then cleared, so it affects one search only.
        String prePostComment = getPrependedCommentOrHintForSearchWithJoin();
        if (StringUtil.isValid(prePostComment)) {
            query.setPrependedCommentOrHint(prePostComment);
        }
        setPrependedCommentOrHintForSearchWithJoin(null);

        if (distinct) {
            query.selectDistinct(new SelectTerm2(selectFields));
        } else {
            query.select(new SelectTerm2(selectFields));
        }

        // When the first join is an inner join, its table goes into FROM and the main table is
        // joined onto it. Otherwise the main table is in FROM and every spec is joined to it.
        if (!leftOuter && (joinTableName != null)) {
            query.from(new TableNamesTerm(new String[]{ joinTableName }));
        } else {
            query.from(new TableNamesTerm(new String[]{ mainTableName }));
        }

        if (where1 != null) {
            query.where(where1);
        }

        // Database sorting happens only on request. Descending flags are used only if their count
        // matches the sort fields; otherwise all fields sort ascending.
        if (addOrderBy && (sortFields != null)) {
            if ((sortDescending != null) && (sortDescending.length == sortFields.length)) {
                query.addOrderBy(sortFields, sortDescending);
            } else {
                query.addOrderBy(sortFields);
            }
        }

        boolean leftJoinTargetOrSourceIsPresent = false;
        if ((joinSpecs != null) && (joinSpecs.length > 0)) {
            boolean useMainTableAsSource = true;
            for (SearchJoinSpec joinSpec : joinSpecs) {
                if ((joinSpec != null) && (joinSpec.joinTable != null)) {
                    String key;
                    // For the first spec after an inner-join FROM, the main table is the table
                    // being joined, because the join table already sits in FROM.
                    if (useMainTableAsSource && !leftOuter) {
                        useMainTableAsSource = false;
                        key = mainTableName;
                    } else if (joinSpec.tableAlias != null) {
                        key = joinSpec.joinTable + " as " + joinSpec.tableAlias;
                    } else {
                        key = joinSpec.joinTable;
                    }
                    // Builds one term per source field. Example: main table M, join table J
                    // without alias, source "F1" and target "G1" give M.F1 = J.G1. A target with
                    // the value marker gives M.F1 = 'constant'.
                    List<LinkedTerm> joinTerms = new DwList<>(joinSpec.sourceFields.length);
                    for (int i = 0; i < joinSpec.sourceFields.length; i++) {
                        String lJoinField = joinSpec.sourceFields[i];
                        if (SqlNameUtils.getTableName(lJoinField).isEmpty()) {
                            lJoinField = SqlNameUtils.getFullFieldName(mainTableName, lJoinField);
                        }
                        String pJoinTable;
                        if (joinSpec.tableAlias != null) {
                            pJoinTable = String.valueOf(joinSpec.tableAlias);
                        } else {
                            pJoinTable = joinSpec.joinTable;
                        }
                        String rJoinValueOrField = joinSpec.joinTableFields[i];
                        if (rJoinValueOrField.startsWith(JOIN_TABLE_FIELD_VALUE)) {
                            joinTerms.add(new SqlCompareTerm(lJoinField, "=", rJoinValueOrField.substring(JOIN_TABLE_FIELD_VALUE.length())));
                        } else {
                            joinTerms.add(new SqlCompareTerm(lJoinField, "=",
                                                             new SelectTerm2(SqlNameUtils.getFullFieldName(pJoinTable, rJoinValueOrField))));
                        }
                    }

                    // Any left outer join makes the simulation keep rows whose join partner was
                    // deleted, mimicking an outer join without a match.
                    if (joinSpec.leftOuter) {
                        leftJoinTargetOrSourceIsPresent = true;
                        query.addJoin(new LeftJoinTerm(key, new ConditionList(joinTerms, joinSpec.orConditions)));
                    } else {
                        query.addJoin(new InnerJoinTerm(key, new ConditionList(joinTerms, joinSpec.orConditions)));
                    }
                }
            }
        }

        // For each multi-language field and alias, a join on the language table is added under the
        // name alias + "s" + i, which matches the column names selected earlier.
        if (language != null) {
            int i = 0;
            for (String multiLangFieldName : multiLangSet) {
                String multiLangTableName = SqlNameUtils.getTableName(multiLangFieldName);
                String fieldName = SqlNameUtils.getFieldName(multiLangFieldName);
                for (String aliasStlanguage : fieldToTableMap.get(multiLangTableName)) {
                    LookupJoinHelper.addJoinColumn(etkProject, query, multiLangTableName, fieldName,
                                                   (aliasStlanguage.isEmpty() ? multiLangTableName : aliasStlanguage),
                                                   aliasStlanguage + "s" + i, language, true);
                }
                i++;
            }
        }

        logChangeSetSimulation(mustUseRevisionChangeSetSimulation, changeSetSimulationForcePseudoTransaction.getValue(),
                               changeSetSimulationNewRecordsMap, changeSetSimulationModifiedMap, changeSetSimulationDeletedMap,
                               query);

        // The pseudo transaction is started just before execution and stopped in the finally
        // block, also when reading fails.
        if (changeSetSimulationForcePseudoTransaction.getValue()) {
            etkProject.startPseudoTransactionForActiveChangeSet(false);
        }
        boolean canceled = false;
        try {
            DBDataObjectAttributesList dbObjects = new DBDataObjectAttributesList();
            DBDataSet dbCursor;
            // A cancelable search uses an update cursor. An exception while executing counts as
            // cancellation, and the row loop also checks the thread's interrupt flag.
            if (cancelable) {
                try {
                    dbCursor = query.executeDefaultUpdate();
                } catch (WrappedException wrappedException) {
                    dbCursor = null;
                    canceled = true;
                }
            } else {
                dbCursor = query.executeDefaultQuery();
            }

            // Fallback languages are used when the text is not available in the requested
            // language.
            List<String> languageList = etkProject.getFallbackLanguages();
            EtkRecordList etkRecords = null;
            // Rows whose left-join partner was deleted in the change set are collected here only
            // while simulating with a left join, and they are added after the other rows.
            if (isSimulation && leftJoinTargetOrSourceIsPresent) {
                etkRecords = new EtkRecordList();
            }
            // Records the main table's primary key fields in the shared key map, adding them to
            // the column sets if missing, and keeps them to group and compare the simulated new
            // rows.
            String[] mainTablePkFields = getAndAddPrimaryKeyFieldsForTable(mainTableName, changeSetSimulationTablePkFields,
                                                                           selectFields, selectFieldsSet, etkProject);
            try {
                while ((dbCursor != null) && (cancelable ? ((DbUpdate)dbCursor).next() : ((DBResultSet)dbCursor).next())) {
                    if (cancelable && Thread.currentThread().isInterrupted()) {
                        canceled = true;
                        break;
                    }
                    // Each database row is patched for deleted and modified change-set objects,
                    // gets its texts and arrays resolved, passes the callback, and is added to
                    // dbObjects.
                    addAttributesForJoinRecord(etkProject, dbCursor.getRecord(selectFieldsSet), multiLangSet, arraySet,
                                               language, languageList, isMultiLangIdColumn, supportMultiLangColumns, fieldToTableMap,
                                               dbObjects, isSimulation, isSimulation, changeSetSimulationModifiedMap,
                                               changeSetSimulationDeletedMap, changeSetSimulationMultiLangMap, changeSetSimulationArrayMap, true,
                                               true, changeSetSimulationTablePkFields, where1, leftJoinTargetOrSourceIsPresent,
                                               etkRecords, callback);
                }
            } catch (WrappedException wrapEx) {
                // bei abbrechbaren Abfragen gilt die Exception als Abbruch
                if (cancelable) {
                    canceled = true;
                } else {
                    Logger2.getInstance().handleException(wrapEx);
                }
            } finally {
                // The cursor is closed whether reading ends normally, is cancelled, or fails.
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }
            // Adds the rows that new change-set objects would produce. It also keeps cancellation:
            // if the flag was already set, or the thread is interrupted, no further rows are
            // added.
            if (isSimulation) {
                ValueHolder<Boolean> cancelValue = new ValueHolder<>(canceled);
                addNewDataObjectsForSimulatedChangeSetInJoin(etkProject, language, languageList, distinct, callback,
                                                             cancelable,
                                                             mainTableName,
                                                             multiLangSet, arraySet, isMultiLangIdColumn, supportMultiLangColumns, fieldToTableMap,
                                                             dbObjects, selectFields, selectFieldsSetExternalPseudoTransaction, where1,
                                                             changeSetSimulationNewRecordsMap,
                                                             changeSetSimulationModifiedMap, changeSetSimulationDeletedMap,
                                                             changeSetSimulationMultiLangMap,
                                                             changeSetSimulationArrayMap, changeSetSimulationTablePkFields,
                                                             cancelValue, mainTablePkFields, joinSpecs);
                canceled = cancelValue.getValue();

                // Rows held back because their left-join partner was deleted are added now, unless
                // an equal row is already present.
                if (!canceled && leftJoinTargetOrSourceIsPresent) {
                    addModifiedRecordsForDeletedDOsInLeftOuterJoin(etkProject, language, languageList, fieldToTableMap, multiLangSet, arraySet,
                                                                   selectFieldsSetExternalPseudoTransaction, supportMultiLangColumns, where1,
                                                                   changeSetSimulationModifiedMap,
                                                                   changeSetSimulationDeletedMap, changeSetSimulationTablePkFields,
                                                                   isMultiLangIdColumn, changeSetSimulationMultiLangMap,
                                                                   changeSetSimulationArrayMap, leftJoinTargetOrSourceIsPresent, dbObjects,
                                                                   etkRecords, callback);
                }
            }

            if (isAddedToResult) {
                // Sorting happens in memory by plain field names, so simulated rows appended after
                // the database rows end up in the right place as well.
                if (sortFields != null) {
                    String[] sortFieldNames = new String[sortFields.length];
                    for (int i = 0; i < sortFields.length; i++) {
                        sortFieldNames[i] = SqlNameUtils.getFieldName(sortFields[i]);
                    }
                    if ((sortDescending != null) && (sortDescending.length == sortFieldNames.length)) {
                        dbObjects.sortByFieldsWithFlags(sortFieldNames, SortType.AUTOMATIC, sortDescending);
                    } else {
                        dbObjects.sortBy(sortFieldNames);
                    }
                }
                // The objects are appended; entries already in the list are kept.
                fillAndAddDataObjectsFromAttributesList(etkProject, dbObjects, DBDataObjectList.LoadType.COMPLETE, DBActionOrigin.FROM_DB);

                // mehrsprachige Felder aus Join-Tabellen brauchen den Datentyp-Provider ihrer Tabelle
                if ((language == null) && !multiLangSet.isEmpty() && Utils.isValid(joinSpecs) && !isEmpty()) {
                    // Only multi-language fields of tables other than the main table are handled.
                    // For each, the matching columns, named "alias_field" or just "field", get the
                    // temporary data type provider of their own table.
                    Map<String, List<String>> etkDataTypeProviderColumnNamesMap = new HashMap<>();
                    Map<String, ExtendedDataTypeProvider> etkDataTypeProvidersMap = new HashMap<>();
                    for (String multiLangFieldName : multiLangSet) {
                        String multiLangTableName = SqlNameUtils.getTableName(multiLangFieldName);
                        if (!multiLangTableName.equals(mainTableName)) {
                            Set<String> aliases = fieldToTableMap.get(multiLangTableName);
                            if (aliases != null) {
                                etkDataTypeProvidersMap.computeIfAbsent(multiLangTableName,
                                                                        name -> EtkDataObject.getTempExtendedDataTypeProvider(etkProject,
                                                                                                                              name));
                                String fieldName = SqlNameUtils.getFieldName(multiLangFieldName);
                                for (String alias : aliases) {
                                    String colName = alias.isEmpty() ? fieldName : alias + "_" + fieldName;
                                    etkDataTypeProviderColumnNamesMap.computeIfAbsent(multiLangTableName, name -> new ArrayList<>())
                                            .add(colName);
                                }
                            }
                        }
                    }
                    if (!etkDataTypeProviderColumnNamesMap.isEmpty()) {
                        for (Map.Entry<String, List<String>> entry : etkDataTypeProviderColumnNamesMap.entrySet()) {
                            ExtendedDataTypeProvider provider = etkDataTypeProvidersMap.get(entry.getKey());
                            if (provider != null) {
                                for (String attributeName : entry.getValue()) {
                                    for (EtkDataObject dataObject : this) {
                                        dataObject.setExtendedDataTypeProviderForAttribute(attributeName, provider);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } finally {
            // Ends the pseudo transaction started before the query, even if an exception was
            // thrown.
            if (changeSetSimulationForcePseudoTransaction.getValue()) {
                etkProject.stopPseudoTransactionForActiveChangeSet();
            }
        }
        // False means the search was cancelled and the list may be incomplete.
        return !canceled;
    }

    /**
     * A held-back row's tag is the collection of the field names that were blanked. The row is
     * compared with existing rows on all other comparable columns; if a row for the same main data
     * exists already, the blanked row is dropped, the way a left join shows a main row without a
     * partner only when nothing matches.
     */
    private void addModifiedRecordsForDeletedDOsInLeftOuterJoin(EtkProject etkProject, String language, List<String> languageList,
                                                                Map<String, Set<String>> fieldToTableMap,
                                                                Set<String> multiLangSet, Set<String> arraySet,
                                                                Set<String> selectFieldsSetExternalPseudoTransaction,
                                                                boolean supportMultiLangColumns, ConditionList where,
                                                                Map<String, List<SerializedDBDataObject>> fixedChangeSetSimulationModifiedMap,
                                                                Map<String, List<SerializedDBDataObject>> fixedChangeSetSimulationDeletedMap,
                                                                Map<String, String[]> changeSetSimulationTablePkFields, boolean isMultiLangIdColumn,
                                                                Map<String, Map<String, EtkMultiSprache>> changeSetSimulationMultiLangMap,
                                                                Map<String, Map<String, EtkDataArray>> changeSetSimulationArrayMap,
                                                                boolean leftJoinTargetOrSourceIsPresent,
                                                                DBDataObjectAttributesList dbObjects,
                                                                EtkRecordList etkRecords,
                                                                FoundAttributesCallback callback) {
        // Records, deren Join-Partner gelöscht wurde, ergänzen, falls sie nicht schon im Ergebnis sind
        for (EtkRecord etkRecord : etkRecords) {
            Object tablesSetObject = etkRecord.getTag();
            if (tablesSetObject instanceof Collection) {
                Collection<?> nullFields = (Collection<?>)tablesSetObject;
                Set<String> compareFields = new HashSet<>(selectFieldsSetExternalPseudoTransaction);
                compareFields.removeAll(nullFields);
                if (dbObjects.indexOfEqualFields(ArrayUtil.toStringArray(compareFields), etkRecord.getFieldValuesAsArray(compareFields), 0) == -1) {
                    // Added without running the change-set checks again, because the row was
                    // already patched when it was held back.
                    addAttributesForJoinRecord(etkProject, etkRecord, multiLangSet, arraySet, language, languageList,
                                               isMultiLangIdColumn, supportMultiLangColumns, fieldToTableMap,
                                               dbObjects, true, false, fixedChangeSetSimulationModifiedMap,
                                               fixedChangeSetSimulationDeletedMap, changeSetSimulationMultiLangMap,
                                               changeSetSimulationArrayMap, true, true, changeSetSimulationTablePkFields, where,
                                               leftJoinTargetOrSourceIsPresent, null, callback);
                }
            }
        }
    }

    /**
     * Builds the SQL condition from the two-dimensional arrays. Fields inside one row are linked
     * with the opposite of whereOr, and the rows are linked with whereOr. Example: [[A], [B, C]]
     * with whereOr false gives A AND (B OR C). Returns null when there are no where fields.
     */
    private ConditionList getConditionListForWhereFields(EtkProject etkProject, String[][] whereFields,
                                                              String[][] whereArgsConverted,
                                                              String[][] whereValues, boolean whereOr,
                                                              boolean[] caseInsensitivePerWhereField, boolean includeLongTexts,
                                                              boolean useLikeForWildcards, Set<String> tablesInFromClause,
                                                              String mainTableName,
                                                              boolean multiLangColumnsSupported,
                                                              ValueHolder<Boolean> notLikeUsed,
                                                              ValueHolder<Boolean> irregularCaseInsensitiveField,
                                                              SearchJoinSpec[] joinSpecs) {
        ConditionList where = null;
        if ((whereFields != null) && (whereFields.length > 0)) {
            // Values are uppercased for case-insensitive comparison only when the database type
            // for the main table's domain reports schema support.
            boolean isCaseInsensitiveDBMode = etkProject.getDatabase2().getDatabaseType(
                    etkProject.getDatabase2().getDomainForTableName(mainTableName)).isSchemaSupported();
            List<LinkedTerm> orSubterms = new DwList<>(whereFields.length);
            for (int k = 0; k < whereFields.length; k++) {
                List<LinkedTerm> subterms = new DwList<>(whereFields.length);
                String[] whereFieldsPart = whereFields[k];
                for (int j = 0; j < whereFieldsPart.length; j++) {
                    String fieldName = whereFields[k][j];
                    String tableName = SqlNameUtils.getTableName(fieldName);
                    // A field without a table part: with joins, the first table in FROM order
                    // whose description has the field is used, and finding none is an error;
                    // without joins, the main table is used.
                    if (tableName.isEmpty()) {
                        String simpleFieldName = SqlNameUtils.getFieldName(fieldName);
                        if ((joinSpecs != null) && (joinSpecs.length > 0)) {
                            for (String table : tablesInFromClause) {
                                DbAttributeTable tableDescription = etkProject.getConfig().getDBDescription().findTable(table);
                                if ((tableDescription != null) && (tableDescription.getField(simpleFieldName) != null)) {
                                    tableName = table;
                                    break;
                                }
                            }

                            if (tableName.isEmpty()) {
                                throw new RuntimeException("Where field \"" + fieldName + "\" in "
                                                           + "EtkDataObjectList.searchSortAndFillWithJoin() does not contain a "
                                                           + "table name and no matching table could be found.");
                            }

                            fieldName = SqlNameUtils.getFullFieldName(tableName, simpleFieldName);
                            if (!tableName.equals(mainTableName) && Logger2.getInstance().isChannelActive(LogCategory.LOG_CHANNEL_SQL)) {
                                Logger2.log(LogCategory.LOG_CHANNEL_SQL, LogType.DEBUG,
                                            "Where field \"" + fieldName + "\" in "
                                            + "EtkDataObjectList.searchSortAndFillWithJoin() does not contain a "
                                            + "table name. Assuming \"" + tableName + "\" to be the "
                                            + "correct table.\n" + Utils.getStackTrace());
                            }
                        } else {
                            fieldName = SqlNameUtils.getFullFieldName(mainTableName, simpleFieldName);
                        }
                    }
                    // whereValues must have the same shape as whereFields, because values are read
                    // by the same two indices.
                    String whereValue = whereValues[k][j];
                    boolean usesNotWhere = whereValue.startsWith(WHERE_NOT_PREFIX);
                    if (usesNotWhere) {
                        whereValue = StringUtil.removePrefix(whereValue, WHERE_NOT_PREFIX);
                    }
                    CaseMode compareValueMode;
                    // The case-insensitive flag is taken per row k, not per field, so all fields
                    // in one group share it. A flag array shorter than the number of rows leaves
                    // the remaining rows case-sensitive.
                    if ((caseInsensitivePerWhereField != null) && (caseInsensitivePerWhereField.length > k) && caseInsensitivePerWhereField[k]
                        && isCaseInsensitiveDBMode) {
                        // Recorded once per search when a field is compared case-insensitively
                        // although its description says it is not case-insensitive; the change-set
                        // check treats this as a reason for a pseudo transaction.
                        if (!irregularCaseInsensitiveField.getValue()) {
                            ConfigDataEntry field = etkProject.getConfig().getDBDescription().findField(SqlNameUtils.getTableName(fieldName), SqlNameUtils.getFieldName(fieldName));
                            if ((field != null) && !field.isCaseInsensitive()) {
                                // Feld wird case insensitive verglichen, ist laut DB-Beschreibung aber nicht case insensitive
                                irregularCaseInsensitiveField.setValue(true);
                            }
                        }
                        whereValue = etkProject.getDatabase2().getDatabaseForTableName(mainTableName).toUpperCase(whereValue);
                        compareValueMode = CaseMode.UPPERCASE;
                    } else {
                        compareValueMode = CaseMode.NOTHING;
                    }
                    // Wildcards turn the comparison into LIKE only when wildcard search is
                    // requested. Operators: normal gives "=" or "like", negated gives "<>" or "not
                    // like".
                    boolean value_contains_likesymbols = useLikeForWildcards && StringUtil.containsWildcards(whereValue);

                    String op = (!usesNotWhere ? (value_contains_likesymbols ? "like" : "=") :
                                 (value_contains_likesymbols ? "not like" : "<>"));
                    if (op.equals("not like")) {
                        notLikeUsed.setValue(true);
                    }
                    if (whereArgsConverted != null) {
                        String convertedField = whereArgsConverted[k][j];
                        if (convertedField != null) {
                            fieldName = convertedField;
                        }
                    }
                    List<LinkedTerm> terms = new DwList<>();
                    // Text columns are compared with the value cut from the left to the text
                    // column's size. If long texts are supported and requested and the description
                    // asks for it, a LIKE term on S_BENENN_LANG is OR-linked, matching texts
                    // stored only in the long column.
                    if (fieldName.contains("S_BENENN")) {
                        String textNr_Where = etkProject.getDatabase2().truncateValueLeft(whereValue, "SPRACHE", "S_BENENN");
                        SqlCompareTerm cterm = new SqlCompareTerm(fieldName, op,
                                                                  (value_contains_likesymbols ? SqlMetaData.toLikePattern(
                                                                          textNr_Where, etkProject.getDatabase2().getDatabaseForTableName(mainTableName), false, false,
                                                                          false) : textNr_Where),
                                                                  compareValueMode);
                        cterm.setOriginalValue(textNr_Where);
                        terms.add(cterm);
                        if (multiLangColumnsSupported && includeLongTexts && (useLikeForWildcards ?
                                                                              etkProject.getConfig().getDBDescription().isLongTextSearchNeededForLike(whereValue, fieldName) :
                                                                              etkProject.getConfig().getDBDescription().isLongTextSearchNeeded(whereValue, fieldName))) {
                            String langName = fieldName.replace("S_BENENN", "S_BENENN_LANG");
                            // The long-text term always uses a LIKE pattern, or NOT LIKE when
                            // negated, even when the value has no wildcards.
                            SqlCompareTerm cterm2 = new SqlCompareTerm(langName, (usesNotWhere ? "not like" : "like"),
                                                                       SqlMetaData.toLikePattern(whereValue,
                                                                                                     etkProject.getDatabase2().getDatabaseForTableName(mainTableName),
                                                                                                     false,
                                                                                                     false, false),
                                                                       compareValueMode);
                            cterm2.setOriginalValue(whereValue);
                            terms.add(cterm2);
                        }
                        subterms.add(new ConditionList(terms, true));
                    } else {
                        SqlCompareTerm cterm = new SqlCompareTerm(fieldName, op,
                                                                  (value_contains_likesymbols ? SqlMetaData.toLikePattern(whereValue,
                                                                                                                              etkProject.getDatabase2().getDatabaseForTableName(
                                                                                                                                      mainTableName),
                                                                                                                              false,
                                                                                                                              false,
                                                                                                                              false) :
                                                                   whereValue), compareValueMode);
                        cterm.setOriginalValue(whereValue);
                        subterms.add(cterm);
                    }
                }

                // A group with one field is added directly; several fields are wrapped in a list
                // linked with the opposite of whereOr.
                if (!subterms.isEmpty()) {
                    if (subterms.size() > 1) {
                        orSubterms.add(new ConditionList(subterms, !whereOr));
                    } else {
                        orSubterms.add(subterms.get(0));
                    }
                }
            }

            if (!orSubterms.isEmpty()) {
                where = new ConditionList(orSubterms, whereOr);
            }

        }
        return where;
    }

    /**
     * Returns whether change-set objects affect the result. The holder tells whether a pseudo
     * transaction must be used instead of the in-memory simulation. Nothing is checked unless a
     * revision change set is active, no revision changes are pending, and the bypass flag is off.
     * The maps are filled as a side effect.
     */
    private boolean isChangeSetSimulationNeeded(EtkProject etkProject, String language, Set<String> selectFields,
                                                Set<String> selectFieldsSet, String[][] whereFields, boolean whereOr,
                                                boolean addOrderBy, FoundAttributesCallback callback, Set<String> mainTableList,
                                                Set<String> multiLangSet, Set<String> arraySet, ConditionList where,
                                                boolean notLikeUsed, boolean irregularCaseInsensitiveField,
                                                ValueHolder<Boolean> isForcePseudoTransactionHolder,
                                                Map<String, List<EtkRecord>> changeSetSimulationNewRecordsMap,
                                                Map<String, List<SerializedDBDataObject>> changeSetSimulationModifiedMap,
                                                Map<String, List<SerializedDBDataObject>> changeSetSimulationDeletedMap,
                                                Map<String, Map<String, EtkMultiSprache>> changeSetSimulationMultiLangMap,
                                                Map<String, Map<String, EtkDataArray>> changeSetSimulationArrayMap,
                                                Map<String, String[]> changeSetSimulationTablePkFields,
                                                SearchJoinSpec[] joinSpecs) {
        ValueHolder<Boolean> isSimulationNeeded = new ValueHolder<>(false);
        if (!isSearchWithoutActiveChangeSets() && etkProject.getDatabase2().isRevisionChangeSetActive() && !etkProject.getDatabase2().hasPendingRevisionChanges()) {
            Set<String> whereFieldsSet = new HashSet<>();
            Set<String> whereFieldsNoNameSet = new HashSet<>();
            if (whereFields != null) {
                for (String[] whereFieldsPart : whereFields) {
                    for (String whereField : whereFieldsPart) {
                        // Conditions on multi-language or array fields compare values that the
                        // simulated records do not carry as plain columns, so they force a pseudo
                        // transaction at once.
                        if (multiLangSet.contains(whereField)) {
                            logForcedPseudoTransaction("multi language where field", etkProject);
                            isForcePseudoTransactionHolder.setValue(true);
                            return true;
                        }
                        if (arraySet.contains(whereField)) {
                            logForcedPseudoTransaction("array where field", etkProject);
                            isForcePseudoTransactionHolder.setValue(true);
                            return true;
                        }
                        // whereFieldsSet holds plain names and tells whether a changed attribute
                        // affects a condition. whereFieldsNoNameSet holds names as given and lists
                        // the columns copied into simulated records.
                        whereFieldsSet.add(SqlNameUtils.getFieldName(whereField));
                        whereFieldsNoNameSet.add(whereField);
                    }
                }
            }
            Map<String, Map<String, String>> changeSetSimulationForcedJoinValues = new HashMap<>();
            if (joinSpecs != null) {
                for (SearchJoinSpec joinSpec : joinSpecs) {
                    // Aliased joins cannot be simulated in memory, so a pseudo transaction is
                    // forced.
                    if (joinSpec.tableAlias != null) {
                        // Aliasse werden nur über eine Pseudo-Transaktion unterstützt
                        isForcePseudoTransactionHolder.setValue(true);
                        return true;
                    }
                    int i = 0;
                    // Join columns on both sides count as condition fields. Unqualified source
                    // fields belong to the main table, the first element of the table set.
                    // Constant join values are stored per source table so new objects can be
                    // checked against them.
                    for (String lField : joinSpec.sourceFields) {
                        String lFieldSimple = SqlNameUtils.getFieldName(lField);
                        whereFieldsSet.add(lFieldSimple);
                        String joinTable = SqlNameUtils.getTableName(lField);
                        if (joinTable.isEmpty()) {
                            joinTable = mainTableList.iterator().next();
                        }
                        whereFieldsNoNameSet.add(SqlNameUtils.getFullFieldName(joinTable, lFieldSimple));
                        String rField = joinSpec.joinTableFields[i];
                        if (rField.startsWith(JOIN_TABLE_FIELD_VALUE)) {
                            changeSetSimulationForcedJoinValues.computeIfAbsent(joinTable, tname -> new HashMap<>())
                                    .put(lFieldSimple, rField.substring(JOIN_TABLE_FIELD_VALUE.length()));
                        } else {
                            String rFieldSimple = SqlNameUtils.getFieldName(rField);
                            whereFieldsSet.add(rFieldSimple);
                            String rJoinTable = SqlNameUtils.getTableName(rField);
                            if (rJoinTable.isEmpty()) {
                                rJoinTable = joinSpec.joinTable;
                            }
                            whereFieldsNoNameSet.add(SqlNameUtils.getFullFieldName(rJoinTable, rFieldSimple));
                        }
                        i++;
                    }
                }
            }
            whereFieldsNoNameSet.addAll(selectFields);
            // The in-memory simulation handles new objects for at most one join; more join specs
            // force a pseudo transaction.
            int changeSetSimulationMaxJoinTablesFinalInt = 1;
            ChangeSetManager revisionsHelper = etkProject.getRevisionsHelper();
            boolean additionalChecksPending = true;
            // Scans the change set per table in FROM order. The labelled loop lets a forced pseudo
            // transaction end the whole scan.
            loop:
            for (String changeSetSimulationTable : mainTableList) {
                Collection<SerializedDBDataObject> dataObjects = revisionsHelper.lookupObjects(changeSetSimulationTable);
                if (dataObjects != null) {
                    for (SerializedDBDataObject object : dataObjects) {
                        // Objects that need no simulation are skipped.
                        if (!object.getState().isMustBeSimulatedAndSaved()) {
                            continue;
                        }
                        // A deleted object without attributes gets an empty list, so a record can
                        // still be built from its primary key; other objects without attributes
                        // are skipped.
                        if (object.getAttributes() == null) {
                            if (object.getState() != SerializedDBDataObjectState.DELETED) {
                                continue;
                            }
                            object.setAttributes(new DwList<>());
                        }
                        // Language entries are only collected when a language join is active.
                        // Array entries are always collected, and each found entry counts as a
                        // reason to simulate.
                        if ((language != null) && modifiedMultiLangFoundForChangeSetSimulation(object,
                                                                                               changeSetSimulationMultiLangMap)) {
                            isSimulationNeeded.setValue(true);
                        } else if (modifiedArrayFoundForChangeSetSimulation(object, changeSetSimulationArrayMap)) {
                            isSimulationNeeded.setValue(true);
                        } else {
                            switch (object.getState()) {
                                case MODIFIED:
                                case REPLACED:
                                    modifiedSerializedDOFoundForChangeSetSimulation(object, etkProject, language,
                                                                                    selectFields, selectFieldsSet, where,
                                                                                    isSimulationNeeded,
                                                                                    isForcePseudoTransactionHolder,
                                                                                    changeSetSimulationNewRecordsMap,
                                                                                    changeSetSimulationModifiedMap,
                                                                                    changeSetSimulationDeletedMap,
                                                                                    whereFieldsNoNameSet,
                                                                                    changeSetSimulationMaxJoinTablesFinalInt,
                                                                                    whereFieldsSet,
                                                                                    changeSetSimulationTablePkFields,
                                                                                    changeSetSimulationForcedJoinValues,
                                                                                    joinSpecs);
                                    break;
                                case NEW:
                                    newSerializedDOFoundForChangeSetSimulation(object, etkProject, language,
                                                                               selectFields, selectFieldsSet, where,
                                                                               isSimulationNeeded,
                                                                               isForcePseudoTransactionHolder,
                                                                               changeSetSimulationNewRecordsMap,
                                                                               changeSetSimulationModifiedMap,
                                                                               changeSetSimulationDeletedMap,
                                                                               whereFieldsNoNameSet,
                                                                               changeSetSimulationMaxJoinTablesFinalInt,
                                                                               whereFieldsSet,
                                                                               changeSetSimulationTablePkFields,
                                                                               true,
                                                                               changeSetSimulationForcedJoinValues,
                                                                               joinSpecs);
                                    break;
                                case DELETED:
                                    deletedSerializedDOFoundForChangeSetSimulation(object, etkProject, selectFields, selectFieldsSet,
                                                                                   where, isSimulationNeeded,
                                                                                   changeSetSimulationDeletedMap,
                                                                                   whereFieldsNoNameSet,
                                                                                   changeSetSimulationTablePkFields,
                                                                                   false, true);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // With the global switch on, the first object that needs simulation forces
                        // the pseudo transaction and ends the scan.
                        if (isSimulationNeeded.getValue() && PSEUDO_TRANSACTIONS_FOR_SIMPLE_JOINS) {
                            isForcePseudoTransactionHolder.setValue(true);
                            break loop;
                        }

                        // Done once, when new records exist. It checks the where and join features
                        // that the getRecords-based simulation of new rows cannot reproduce.
                        if (isSimulationNeeded.getValue() && !isForcePseudoTransactionHolder.getValue() && additionalChecksPending
                            && !changeSetSimulationNewRecordsMap.isEmpty()) {
                            additionalChecksPending = false;
                            isForcePseudoTransactionHolder.setValue(executeAdditionalChecksForPseudoTransactionNeeded(whereFields,
                                                                                                                       whereOr,
                                                                                                                       notLikeUsed,
                                                                                                                       irregularCaseInsensitiveField,
                                                                                                                       joinSpecs,
                                                                                                                       etkProject));
                        }

                        if (isSimulationNeeded.getValue() && isForcePseudoTransactionHolder.getValue()) {
                            break loop;
                        }
                    }
                }
            }
            // A callback sees rows in reading order, and simulated rows would arrive after the
            // ordered database rows, so an ORDER BY combined with a callback and changed rows
            // forces a pseudo transaction.
            if (isSimulationNeeded.getValue() && !isForcePseudoTransactionHolder.getValue() && addOrderBy &&
                (callback != null) && (!changeSetSimulationModifiedMap.isEmpty() || !changeSetSimulationNewRecordsMap.isEmpty())) {
                logForcedPseudoTransaction("addOrderBy with foundAttributesCallback in combination with modified/new data objects", etkProject);
                isForcePseudoTransactionHolder.setValue(true);
                return true;
            }
        }
        // With nothing to simulate, no pseudo transaction is started even if a force flag was set.
        if (!isSimulationNeeded.getValue()) {
            isForcePseudoTransactionHolder.setValue(false);
        }
        return isSimulationNeeded.getValue();
    }

    /**
     * Returns the record for a new or newly valid object, or null when it does not take part:
     * constant join values differ, the condition fails, a pseudo transaction was forced, or the
     * object was redirected to the modified path.
     */
    private EtkRecord newSerializedDOFoundForChangeSetSimulation(SerializedDBDataObject object, EtkProject etkProject,
                                                                 String language, Set<String> selectFields, Set<String> selectFieldsSet,
                                                                 ConditionList where,
                                                                 ValueHolder<Boolean> isSimulationNeeded,
                                                                 ValueHolder<Boolean> isForcePseudoTransactionHolder,
                                                                 Map<String, List<EtkRecord>> changeSetSimulationNewRecordsMap,
                                                                 Map<String, List<SerializedDBDataObject>> changeSetSimulationModifiedMap,
                                                                 Map<String, List<SerializedDBDataObject>> changeSetSimulationDeletedMap,
                                                                 Set<String> whereFieldsNoNameSet, int changeSetSimulationMaxJoinTablesFinalInt,
                                                                 Set<String> whereFieldsSet, Map<String, String[]> changeSetSimulationTablePkFields,
                                                                 boolean createMissingFields,
                                                                 Map<String, Map<String, String>> changeSetSimulationForcedJoinValues,
                                                                 SearchJoinSpec[] joinSpecs) {
        String tableName = object.getTableName();
        Map<String, String> joinFieldValues = changeSetSimulationForcedJoinValues.get(tableName);
        // A new object whose value differs from a constant join value cannot join. An attribute
        // that is missing does not exclude it.
        if (joinFieldValues != null) {
            for (Map.Entry<String, String> entry : joinFieldValues.entrySet()) {
                String currentValue = object.getAttributeValue(entry.getKey(), false, null);
                if ((currentValue != null) && (!currentValue.equals(entry.getValue()))) {
                    // join does not match
                    return null;
                }
            }
        }
        EtkRecord record = createRecordAndEvalConditionForSerializedDO(object, where, isSimulationNeeded,
                                                                       whereFieldsNoNameSet, false, createMissingFields, etkProject);
        if (record == null) {
            return null;
        }
        if ((joinSpecs != null) && (joinSpecs.length > changeSetSimulationMaxJoinTablesFinalInt)) {
            isForcePseudoTransactionHolder.setValue(true);
            logForcedPseudoTransaction(joinSpecs.length + " joins" +
                                       (language != null ? " and join for multilanguage fields" : "") +
                                       " in combination with new data objects", etkProject);
            return null;
        }
        String[] pkFields = null;
        // A new or replaced object whose key did not change may already exist in the database. A
        // lookup by primary key, limited to one row, decides; language and array tables are
        // excluded.
        if (((object.getState() == SerializedDBDataObjectState.NEW) ||
             (object.getState() == SerializedDBDataObjectState.REPLACED)) && !object.arePkValuesChanged() &&
            !tableName.equals("SPRACHE") && !tableName.equals("DWARRAY")) {
            pkFields = getAndAddPrimaryKeyFieldsForTable(tableName, changeSetSimulationTablePkFields, selectFields, selectFieldsSet,
                                                         etkProject);
            // existiert der Datensatz bereits in der DB, wird das DO als geändert behandelt
            if (!etkProject.getDatabase2().loadRecords(tableName, pkFields, pkFields, object.getPkValuesForPkFields(pkFields),
                                                   null, null, null, null, false, 1).isEmpty()) {
                // The object is re-classified as modified with all attributes replaced. The
                // modified path then simulates the old row as deleted and the new one as added.
                object.setState(SerializedDBDataObjectState.MODIFIED);
                object.setDeleteAllExistingAttributes(true);
                modifiedSerializedDOFoundForChangeSetSimulation(object, etkProject, language, selectFields,
                                                                selectFieldsSet, where, isSimulationNeeded,
                                                                isForcePseudoTransactionHolder, changeSetSimulationNewRecordsMap,
                                                                changeSetSimulationModifiedMap, changeSetSimulationDeletedMap,
                                                                whereFieldsNoNameSet, changeSetSimulationMaxJoinTablesFinalInt,
                                                                whereFieldsSet, changeSetSimulationTablePkFields,
                                                                changeSetSimulationForcedJoinValues, joinSpecs);
                return null;
            }
        }
        List<EtkRecord> recordList = changeSetSimulationNewRecordsMap.get(tableName);
        if (recordList == null) {
            recordList = new ArrayList<>();
            changeSetSimulationNewRecordsMap.put(tableName, recordList);
        }
        recordList.add(record);
        // Counts the records of this table against the global limit. The 51st record, with the
        // default limit, forces a pseudo transaction.
        if (recordList.size() > MAX_NEW_DATA_OBJECTS_FOR_SIMPLE_JOINS_SIM && !tableName.equals("SPRACHE")) {
            isForcePseudoTransactionHolder.setValue(true);
            logForcedPseudoTransaction("more than " + MAX_NEW_DATA_OBJECTS_FOR_SIMPLE_JOINS_SIM + " new data objects"
                                       + " in table " + tableName, etkProject);
            return null;
        }
        // Makes sure the table's primary key columns are selected so simulated rows can be
        // matched.
        if (pkFields == null) {
            getAndAddPrimaryKeyFieldsForTable(tableName, changeSetSimulationTablePkFields, selectFields, selectFieldsSet, etkProject);
        }
        return record;
    }

    /**
     * Builds a record from the object, using old values when requested, and keeps the object as
     * deleted only if that record satisfies the condition; only then are rows with its key removed
     * or blanked.
     */
    private void deletedSerializedDOFoundForChangeSetSimulation(SerializedDBDataObject object, EtkProject etkProject,
                                                                Set<String> selectFields, Set<String> selectFieldsSet, ConditionList where,
                                                                ValueHolder<Boolean> isSimulationNeeded,
                                                                Map<String, List<SerializedDBDataObject>> changeSetSimulationDeletedMap,
                                                                Set<String> whereFieldsNoNameSet,
                                                                Map<String, String[]> changeSetSimulationTablePkFields,
                                                                boolean useOldValues,
                                                                boolean createMissingFields) {
        if (createRecordAndEvalConditionForSerializedDO(object, where, isSimulationNeeded, whereFieldsNoNameSet,
                                                        useOldValues, createMissingFields, etkProject) == null) {
            return;
        }
        addSerializedDataObjectToMapForJoinSimulation(object, changeSetSimulationDeletedMap, etkProject, selectFields, selectFieldsSet,
                                                      changeSetSimulationTablePkFields);
    }

    /**
     * A modified object is simulated in one of two ways. If a condition or join field changed, or
     * all attributes are replaced, its old state is treated as deleted and its new state as new.
     * If only selected fields changed, the object is kept for in-place patching of rows. Changes
     * to other fields are ignored.
     */
    private void modifiedSerializedDOFoundForChangeSetSimulation(SerializedDBDataObject object, EtkProject etkProject,
                                                                 String language, Set<String> selectFields, Set<String> selectFieldsSet,
                                                                 ConditionList where,
                                                                 ValueHolder<Boolean> isSimulationNeeded,
                                                                 ValueHolder<Boolean> isForcePseudoTransactionHolder,
                                                                 Map<String, List<EtkRecord>> changeSetSimulationNewRecordsMap,
                                                                 Map<String, List<SerializedDBDataObject>> changeSetSimulationModifiedMap,
                                                                 Map<String, List<SerializedDBDataObject>> changeSetSimulationDeletedMap,
                                                                 Set<String> whereFieldsNoNameSet, int changeSetSimulationMaxJoinTablesFinalInt,
                                                                 Set<String> whereFieldsSet, Map<String, String[]> changeSetSimulationTablePkFields,
                                                                 Map<String, Map<String, String>> changeSetSimulationForcedJoinValues,
                                                                 SearchJoinSpec[] joinSpecs) {
        boolean mustSimulate = false;
        boolean relevantFieldChanged = false;
        if (!object.isDeleteAllExistingAttributes() && (object.getState() != SerializedDBDataObjectState.REPLACED)) {
            Collection<SerializedDBDataObjectAttribute> attributes = object.getAttributes();
            if (attributes == null) {
                return;
            }
            for (SerializedDBDataObjectAttribute attribute : attributes) {
                if (!attribute.isValueModified()) {
                    continue;
                }
                if (whereFieldsSet.contains(attribute.getName())) {
                    // geändertes Feld der Where- oder Join-Bedingung
                    mustSimulate = true;
                    relevantFieldChanged = true;
                    break;
                }
                // After a selected field has changed, scanning continues only to find a changed
                // condition field, which takes precedence.
                if (relevantFieldChanged || !selectFieldsSet.contains(attribute.getName())) {
                    continue;
                }
                relevantFieldChanged = true;
                if (mustSimulate) {
                    break;
                }
            }
            if (!relevantFieldChanged) {
                return;
            }
        } else {
            mustSimulate = true;
        }

        if (mustSimulate) {
            // alter Zustand wird als gelöscht, neuer Zustand als neu simuliert
            deletedSerializedDOFoundForChangeSetSimulation(object, etkProject, selectFields, selectFieldsSet, where, isSimulationNeeded,
                                                           changeSetSimulationDeletedMap, whereFieldsNoNameSet, changeSetSimulationTablePkFields,
                                                           true, false);
            // The new state is added as a new record, without filling missing fields with empty
            // values.
            EtkRecord record = newSerializedDOFoundForChangeSetSimulation(object, etkProject, language, selectFields,
                                                                          selectFieldsSet, where, isSimulationNeeded, isForcePseudoTransactionHolder,
                                                                          changeSetSimulationNewRecordsMap, changeSetSimulationModifiedMap, changeSetSimulationDeletedMap,
                                                                          whereFieldsNoNameSet, changeSetSimulationMaxJoinTablesFinalInt,
                                                                          whereFieldsSet, changeSetSimulationTablePkFields, false, changeSetSimulationForcedJoinValues,
                                                                          joinSpecs);
            if (record != null) {
                String table = object.getTableName();
                // im Record fehlende Felder der Bedingungen aus der DB nachladen
                Set<String> missingFields = new HashSet<>();
                for (String field : whereFieldsNoNameSet) {
                    if (SqlNameUtils.getTableName(field).equals(table)) {
                        String simpleFieldName = SqlNameUtils.getFieldName(field);
                        if (!record.fieldExists(simpleFieldName)) {
                            missingFields.add(simpleFieldName);
                        }
                    }
                }

                if (!missingFields.isEmpty()) {
                    boolean fieldsInitialized = false;
                    String[] pkFields = changeSetSimulationTablePkFields.get(table);
                    if (pkFields != null) {
                        EtkRecordList etkRecords = etkProject.getDatabase2().loadRecords(table, ArrayUtil.toStringArray(missingFields),
                                                                                     pkFields, object.internalGetOriginPkValues(pkFields),
                                                                                     null, null, null, null, false, -1);
                        if (!etkRecords.isEmpty()) {
                            record.addFields(etkRecords.get(0));
                            fieldsInitialized = true;
                        }
                    }

                    // If nothing could be loaded and the object is not in state MODIFIED, the
                    // missing fields are set to empty. A modified object whose fields cannot be
                    // loaded is dropped instead.
                    if (!fieldsInitialized && (object.getState() != SerializedDBDataObjectState.MODIFIED)) {
                        for (String field : missingFields) {
                            record.setFieldValue(field, "");
                        }
                        fieldsInitialized = true;
                    }

                    // A record that could not be completed, or that fails the condition, is
                    // removed again from the new records. An empty per-table list is removed too.
                    if (!fieldsInitialized || !evalCondition(where, record, table)) {
                        List<EtkRecord> newRecordList = changeSetSimulationNewRecordsMap.get(table);
                        if (newRecordList != null) {
                            newRecordList.remove(record);
                            if (newRecordList.isEmpty()) {
                                changeSetSimulationNewRecordsMap.remove(table);
                            }
                        }
                    }
                }
            }
        } else {
            // Only objects whose current values satisfy the condition are kept for patching; no
            // old row is removed for them.
            if (createRecordAndEvalConditionForSerializedDO(object, where, isSimulationNeeded, whereFieldsNoNameSet, false, false,
                                                            etkProject) == null) {
                return;
            }
            addSerializedDataObjectToMapForJoinSimulation(object, changeSetSimulationModifiedMap, etkProject, selectFields, selectFieldsSet,
                                                          changeSetSimulationTablePkFields);
        }
    }

    /**
     * Collects a change-set language entry into the simulated text of its field and text number.
     * The text id is taken from the first non-deleted entry, and the long text is preferred over
     * the short one. A deleted entry stores an empty text for its language. Any SPRACHE object
     * counts as found.
     */
    private boolean modifiedMultiLangFoundForChangeSetSimulation(SerializedDBDataObject object,
                                                                 Map<String, Map<String, EtkMultiSprache>> changeSetSimulationMultiLangMap) {
        if (object.getTableName().equals("SPRACHE")) {
            TextEntryId textEntryId = new TextEntryId(object.getPkValues());
            EtkMultiSprache multiLang = changeSetSimulationMultiLangMap.computeIfAbsent(textEntryId.getField(),
                                                                                        field -> new HashMap<>()).computeIfAbsent(textEntryId.getTextNr(),
                                                                                                                                  fieldNo -> new EtkMultiSprache());
            boolean modified = object.getState() != SerializedDBDataObjectState.DELETED;
            if (modified && StringUtil.isEmpty(multiLang.getTextId())) {
                String textIdValue = object.getAttributeValue("S_TEXTID", false, null);
                if (textIdValue != null) {
                    multiLang.setTextId(textIdValue);
                }
            }
            String value = null;
            if (modified) {
                value = object.getAttributeValue("S_BENENN_LANG", false, null);
                if (value == null) {
                    value = object.getAttributeValue("S_BENENN", false, null);
                }
            }
            if (value == null) {
                value = "";
            }
            multiLang.setText(textEntryId.getLanguage(), value);
            return true;
        }
        return false;
    }

    /**
     * Collects a change-set array entry into the simulated array of its field and id. Tokens are
     * appended in scanning order, a deleted entry appends an empty token, and the array id is
     * taken from the first non-deleted entry.
     */
    private boolean modifiedArrayFoundForChangeSetSimulation(SerializedDBDataObject object,
                                                             Map<String, Map<String, EtkDataArray>> changeSetSimulationArrayMap) {
        if (object.getTableName().equals("DWARRAY")) {
            ArrayId arrayId = new ArrayId(object.getPkValues());
            EtkDataArray dataArray = changeSetSimulationArrayMap.computeIfAbsent(arrayId.getField(),
                                                                                 field -> new HashMap<>()).computeIfAbsent(arrayId.getId(),
                                                                                                                           arrayIdNo -> new EtkDataArray());
            boolean modified = object.getState() != SerializedDBDataObjectState.DELETED;
            if (modified && StringUtil.isEmpty(dataArray.getArrayId())) {
                String idValue = object.getAttributeValue("DWA_ARRAYID", false, null);
                if (idValue != null) {
                    dataArray.setArrayId(idValue);
                }
            }
            String value = null;
            if (modified) {
                value = object.getAttributeValue("DWA_TOKEN", false, null);
            }
            if (value == null) {
                value = "";
            }
            dataArray.add(value);
            return true;
        }
        return false;
    }

    /**
     * Builds a record from the condition fields of the object's table plus its primary key values,
     * then evaluates the condition for that table. Only a match marks simulation as needed and
     * returns the record; otherwise null.
     */
    private EtkRecord createRecordAndEvalConditionForSerializedDO(SerializedDBDataObject object, ConditionList where,
                                                                  ValueHolder<Boolean> isSimulationNeeded,
                                                                  Set<String> whereFieldsNoNameSet,
                                                                  boolean useOldValues, boolean createMissingFields,
                                                                  EtkProject etkProject) {
        String table = object.getTableName();
        // Language and array entries always get missing fields as empty values.
        if (table.equals("SPRACHE") || table.equals("DWARRAY")) {
            createMissingFields = true;
        }
        EtkRecord record = new EtkRecord();
        for (String whereField : whereFieldsNoNameSet) {
            if (SqlNameUtils.getTableName(whereField).equals(table)) {
                addFieldToRecordFromSerializedDO(SqlNameUtils.getFieldName(whereField), record, object,
                                                 useOldValues, createMissingFields);
            }
        }
        String[] pkFields = etkProject.getDatabase2().getPkFields(table, etkProject);
        if (pkFields.length > 0) {
            String[] pkValues = object.getPkValuesForPkFields(pkFields);
            int i = 0;
            for (String pkField : pkFields) {
                record.setFieldValue(pkField, pkValues[i]);
                i++;
            }
        }

        if (!evalCondition(where, record, table)) {
            return null;
        }
        isSimulationNeeded.setValue(true);
        return record;
    }

    private void addFieldToRecordFromSerializedDO(String fieldName, EtkRecord record, SerializedDBDataObject object,
                                                  boolean useOldValues,
                                                  boolean createMissingFields) {
        addDBAttributeToRecordFromSerializedDO(object.getAttribute(fieldName), fieldName, record, useOldValues, createMissingFields);
    }

    /**
     * Takes the old value when requested and available, and otherwise the current text. A BLOB
     * value is decoded from Base64 into bytes. With no value at all, an empty field is created
     * only when missing fields are wanted.
     */
    private void addDBAttributeToRecordFromSerializedDO(SerializedDBDataObjectAttribute attribute, String fieldName, EtkRecord record,
                                                        boolean useOldValues,
                                                        boolean createMissingFields) {
        if (attribute != null) {
            String value = null;
            if (useOldValues) {
                value = getSimulatedOldValueFromAttribute(attribute);
            }
            if (value == null) {
                value = CachedEtkDb.getAttributeText(attribute);
            }
            if (value != null) {
                if (attribute.calculateType() == DBDataObjectAttribute.TYPE.BLOB) {
                    // BLOB-Werte sind Base64-codiert
                    record.setBlobValue(fieldName, Base64.decodeBase64(value));
                } else {
                    record.setFieldValue(fieldName, value);
                }
                return;
            }
        }
        if (createMissingFields) {
            record.setFieldValue(fieldName, "");
        }
    }

    /**
     * Returns the old value according to the attribute type. For multi-language and array
     * attributes, an empty old value falls back to the temporary text number or array id of the
     * old object. Null means no old value, and the caller then uses the current one.
     */
    private String getSimulatedOldValueFromAttribute(SerializedDBDataObjectAttribute attribute) {
        switch (attribute.calculateType()) {
            case STRING:
                return attribute.getOldValue();
            case MULTI_LANGUAGE: {
                String oldTextNo = attribute.getOldValue();
                if (oldTextNo == null) {
                    return null;
                }
                if (StringUtil.isEmpty(oldTextNo) && (attribute.getOldMultiLanguage() != null)) {
                    oldTextNo = attribute.getOldMultiLanguage().internalGetTempTextNo();
                }
                return oldTextNo;
            }
            case BLOB:
                return attribute.getOldValue();
            case ARRAY: {
                String oldArrayId = attribute.getOldValue();
                if (oldArrayId == null) {
                    return null;
                }
                if (StringUtil.isEmpty(oldArrayId) && (attribute.getOldArray() != null)) {
                    oldArrayId = attribute.getOldArray().internalGetTempArrayId();
                }
                return oldArrayId;
            }
            default:
                return null;
        }
    }

    /**
     * Compares by plain field name but adds the qualified name, so a key field already selected
     * under its plain name is not added again.
     */
    private void addFieldsForPrimaryKey(String mainTableName, String[] newDO_pkFields, Set<String> selectFields,
                                        Set<String> selectFieldsSet) {
        for (String keyField : newDO_pkFields) {
            if (!selectFieldsSet.contains(keyField)) {
                selectFields.add(SqlNameUtils.getFullFieldName(mainTableName, keyField));
                selectFieldsSet.add(keyField);
            }
        }
    }

    /**
     * Looks up a table's primary key fields once per search and caches them. The first lookup also
     * adds them to the column sets; a table without key fields is cached as well, with nothing
     * added.
     */
    private String[] getAndAddPrimaryKeyFieldsForTable(String table, Map<String, String[]> pkFieldsMap,
                                                       Set<String> selectFields, Set<String> selectFieldsSet,
                                                       EtkProject etkProject) {
        String[] pkFields = pkFieldsMap.get(table);
        if (pkFields == null) {
            pkFields = etkProject.getDatabase2().getPkFields(table, etkProject);
            if (pkFields.length > 0) {
                addFieldsForPrimaryKey(table, pkFields, selectFields, selectFieldsSet);
            }
            pkFieldsMap.put(table, pkFields);
        }
        return pkFields;
    }

    /**
     * Registers the object under its table and ensures that table's key columns are read so rows
     * can be matched to it.
     */
    private void addSerializedDataObjectToMapForJoinSimulation(SerializedDBDataObject object,
                                                               Map<String, List<SerializedDBDataObject>> changeSetSimulationMap,
                                                               EtkProject etkProject, Set<String> selectFields, Set<String> selectFieldsSet,
                                                               Map<String, String[]> changeSetSimulationTablePkFields) {
        String table = object.getTableName();
        List<SerializedDBDataObject> objectList = changeSetSimulationMap.get(table);
        if (objectList == null) {
            objectList = new ArrayList<>();
            changeSetSimulationMap.put(table, objectList);
        }
        objectList.add(object);
        getAndAddPrimaryKeyFieldsForTable(table, changeSetSimulationTablePkFields, selectFields, selectFieldsSet, etkProject);
    }

    /**
     * Logged at INFO level together with the stack trace, so the caller that caused the forced
     * pseudo transaction can be found.
     */
    private void logForcedPseudoTransaction(String purposeOfTransaction, EtkProject etkProject) {
        Logger2.log(LOG_CHANNEL_CHANGE_SET_JOIN_SIMULATION, LogType.INFO,
                    "Forced pseudo transaction in EtkDataObjectList.searchSortAndFillWithJoin() because of " +
                    purposeOfTransaction + " with changeSet \"" + etkProject.getActiveChangeSetGuid() +
                    "\":\n" + Utils.getStackTrace());
    }

    /**
     * Returns true for features that the getRecords-based simulation of new rows cannot reproduce:
     * NOT LIKE, an irregular case-insensitive field, OR between rows, OR within a row, and
     * OR-linked join terms over several fields.
     */
    private boolean executeAdditionalChecksForPseudoTransactionNeeded(String[][] whereFields, boolean whereOr,
                                                                      boolean notLikeUsed, boolean irregularCaseInsensitiveField,
                                                                      SearchJoinSpec[] joinSpecs, EtkProject etkProject) {
        if (notLikeUsed) {
            logForcedPseudoTransaction("not like operator", etkProject);
            return true;
        }
        if (irregularCaseInsensitiveField) {
            logForcedPseudoTransaction("irregular caseInsensitive field (compared to the DB description)", etkProject);
            return true;
        }
        if (whereOr) {
            logForcedPseudoTransaction("OR condition in where clause", etkProject);
            return true;
        }
        for (String[] whereFieldsPart : whereFields) {
            if (whereFieldsPart.length > 1) {
                logForcedPseudoTransaction("OR condition in second dimension of where clause", etkProject);
                return true;
            }
        }
        if (joinSpecs != null) {
            for (SearchJoinSpec joinSpec : joinSpecs) {
                if (joinSpec.orConditions && (joinSpec.sourceFields.length > 1)) {
                    logForcedPseudoTransaction("OR condition in join", etkProject);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Turns one record into attributes. While simulating, rows of deleted objects are dropped, and
     * rows held back for a deleted left-join partner return null. Modified values are patched in,
     * texts and arrays are resolved, and the callback decides about adding. Returns null when the
     * record was dropped or held, otherwise the attributes, even when the callback rejected them.
     */
    private DBDataObjectAttributes addAttributesForJoinRecord(EtkProject etkProject, EtkRecord record, Set<String> multiLangSet,
                                                              Set<String> arraySet, String language,
                                                              List<String> languageList, boolean isMultiLangIdColumn,
                                                              boolean supportMultiLangColumns, Map<String, Set<String>> fieldToTableMap,
                                                              DBDataObjectAttributesList dbObjects, boolean checkModifiedMultiLang,
                                                              boolean simulateChangeSet,
                                                              Map<String, List<SerializedDBDataObject>> fixedChangeSetSimulationModifiedMap,
                                                              Map<String, List<SerializedDBDataObject>> fixedChangeSetSimulationDeletedMap,
                                                              Map<String, Map<String, EtkMultiSprache>> changeSetSimulationMultiLangMap,
                                                              Map<String, Map<String, EtkDataArray>> changeSetSimulationArrayMap,
                                                              boolean useJoinedLanguageColumns, boolean skipArrayLoading,
                                                              Map<String, String[]> changeSetSimulationTablePkFields,
                                                              ConditionList where, boolean leftJoinTargetOrSourceIsPresent,
                                                              EtkRecordList etkRecords, FoundAttributesCallback callback) {
        Set<String> changesForPseudoTransactionMultiLang = null;
        if (simulateChangeSet) {
            // A failed deletion check discards the row; its tag is cleared so it is not treated as
            // held back.
            if (!simulateDeletedSerializedDOsForJoinRecord(etkProject, record, fixedChangeSetSimulationDeletedMap,
                                                           changeSetSimulationTablePkFields, where,
                                                           leftJoinTargetOrSourceIsPresent, etkRecords)) {
                record.setTag(null);
                return null;
            }
            if ((language != null) && !multiLangSet.isEmpty()) {
                changesForPseudoTransactionMultiLang = new HashSet<>();
            }
            // Patches the row with values of modified objects and notes which multi-language
            // fields were changed, because their joined text columns are out of date.
            simulateModifiedSerializedDOsForJoinRecord(record, fixedChangeSetSimulationModifiedMap, changeSetSimulationTablePkFields,
                                                       true, changesForPseudoTransactionMultiLang);
            if (record.getTag() instanceof Collection) {
                return null;
            }
        }
        DBDataObjectAttributes attributes = DBDataObjectAttributes.getFromRecord(record, DBActionOrigin.FROM_DB);
        if (language != null) {
            int i = 0;
            for (String multiLangFieldName : multiLangSet) {
                String multiLangTableName = SqlNameUtils.getTableName(multiLangFieldName);
                String fieldName = SqlNameUtils.getFieldName(multiLangFieldName);
                for (String aliasStlanguage : fieldToTableMap.get(multiLangTableName)) {
                    String langField = (aliasStlanguage.isEmpty() ? fieldName : aliasStlanguage + "_" + fieldName);
                    // The column holds the text number. Example: field "K_TEXT" of alias "a" is
                    // read from "a_K_TEXT".
                    String langValue = attributes.getField(langField).getAsString();
                    String textToSet = null;
                    String textId = null;
                    if (!langValue.isEmpty()) {
                        // A text changed in the change set takes precedence and is resolved by the
                        // nearest language.
                        if (!changeSetSimulationMultiLangMap.isEmpty()) {
                            Map<String, EtkMultiSprache> multiLangMap = changeSetSimulationMultiLangMap.get(multiLangFieldName);
                            if (multiLangMap != null) {
                                EtkMultiSprache multiSprachFinal = multiLangMap.get(langValue);
                                if (multiSprachFinal != null) {
                                    textToSet = multiSprachFinal.getTextByNearestLanguage(language, languageList);
                                    textId = multiSprachFinal.getTextId();
                                }
                            }
                        }
                        if (textToSet == null) {
                            // Determines, once per row and only when needed, which multi-language
                            // fields were changed, without patching values again.
                            if (useJoinedLanguageColumns && (changesForPseudoTransactionMultiLang == null) && checkModifiedMultiLang) {
                                changesForPseudoTransactionMultiLang = new HashSet<>();
                                simulateModifiedSerializedDOsForJoinRecord(record, fixedChangeSetSimulationModifiedMap,
                                                                           changeSetSimulationTablePkFields, false,
                                                                           changesForPseudoTransactionMultiLang);
                            }
                            // Uses the text read through the language join unless the field was
                            // changed in the change set. The non-empty long text wins over the
                            // short one. A changed field is loaded from the database by field and
                            // text number instead.
                            if (useJoinedLanguageColumns && ((changesForPseudoTransactionMultiLang == null) ||
                                                             !changesForPseudoTransactionMultiLang.contains(multiLangFieldName))) {
                                // Text aus den mitgelesenen Sprachspalten übernehmen
                                String multiLangFieldIdName = aliasStlanguage + "s" + i + "_" + fieldName.replace(".", "_");
                                if (multiLangFieldIdName.length() > 30) {
                                    multiLangFieldIdName = multiLangFieldIdName.substring(0, 30);
                                }
                                String text = attributes.getField(multiLangFieldIdName).getAsString();
                                if (isMultiLangIdColumn) {
                                    String multiLangIdFieldIdName = aliasStlanguage + "s" + i + "_" + fieldName.replace(".", "_");
                                    if (multiLangIdFieldIdName.length() > 27) {
                                        multiLangIdFieldIdName = multiLangIdFieldIdName.substring(0, 27);
                                    }
                                    textId = attributes.getField(multiLangIdFieldIdName + "_id").getAsString();
                                } else {
                                    textId = "";
                                }
                                String multiLangFieldIdName_language = "";
                                if (supportMultiLangColumns) {
                                    String multiLangFieldIdName_lang = aliasStlanguage + "s" + i + "_" + fieldName.replace(".", "_");
                                    if (multiLangFieldIdName_lang.length() > 28) {
                                        multiLangFieldIdName_lang = multiLangFieldIdName_lang.substring(0, 28);
                                    }
                                    multiLangFieldIdName_language = attributes.getField(multiLangFieldIdName_lang + "_L").getAsString();
                                }
                                textToSet = text;
                                if (supportMultiLangColumns && !multiLangFieldIdName_language.isEmpty()) {
                                    textToSet = multiLangFieldIdName_language;
                                }
                            } else {
                                EtkMultiSprache multiLang = etkProject.getDatabase2().getMultiLanguageText(multiLangFieldName, langValue);
                                textToSet = multiLang.getTextByNearestLanguage(language, languageList);
                                textId = multiLang.getTextId();
                            }
                        }
                    } else {
                        // An empty text number gives an empty text and an empty text id.
                        textToSet = "";
                        textId = "";
                    }
                    // The multi-language attribute replaces the plain column under the same name,
                    // carrying the text for the requested language, the text number and the text
                    // id.
                    DBDataObjectAttribute attr = new DBDataObjectAttribute(langField, DBDataObjectAttribute.TYPE.MULTI_LANGUAGE,
                                                                           false);
                    attr.setPreloadValueForMultiLanguage(language, textToSet);
                    attr.setTextIdForMultiLanguage(langValue, textId, DBActionOrigin.FROM_DB);
                    attr.setLoaded(true);
                    attributes.addField(attr, DBActionOrigin.FROM_DB);
                }
                i++;
            }
        } else if (Utils.isValid(multiLangSet)) {
            for (String multiLangFieldName : multiLangSet) {
                Set<String> aliasesStlanguage = fieldToTableMap.get(SqlNameUtils.getTableName(multiLangFieldName));
                if (aliasesStlanguage != null) {
                    String fieldName = SqlNameUtils.getFieldName(multiLangFieldName);
                    for (String aliasStlanguage : aliasesStlanguage) {
                        DBDataObjectAttribute attr = attributes.get(aliasStlanguage.isEmpty() ? fieldName : aliasStlanguage + "_" + fieldName);
                        if ((attr != null) && (attr.getType() != DBDataObjectAttribute.TYPE.MULTI_LANGUAGE)) {
                            attr.setLogLoadCompleteMultiLangIfNeeded(false);
                            attr.setTextNrForMultiLanguage(attr.getAsString(), DBActionOrigin.FROM_DB);
                        }
                    }
                }
            }
        }
        // Array columns get the simulated array for their id. If there is none, the array is
        // loaded from the database unless loading is skipped, and an empty id gives no array.
        if (simulateChangeSet && !changeSetSimulationArrayMap.isEmpty()) {
            for (String arrayFieldName : arraySet) {
                Map<String, EtkDataArray> arrayMap = changeSetSimulationArrayMap.get(arrayFieldName);
                if (arrayMap == null) {
                    continue;
                }
                String arrayField = SqlNameUtils.getFieldName(arrayFieldName);
                String id = attributes.getField(arrayField).getAsString();
                EtkDataArray dataArray = null;
                if (!id.isEmpty()) {
                    if (arrayMap != null) {
                        dataArray = arrayMap.get(id);
                    }
                    if ((dataArray == null) && !skipArrayLoading) {
                        dataArray = etkProject.getDatabase2().loadArray(arrayFieldName, id);
                    }
                } else {
                    dataArray = null;
                }
                DBDataObjectAttribute attr = new DBDataObjectAttribute(arrayField, DBDataObjectAttribute.TYPE.ARRAY, false);
                attr.setValueAsArray(dataArray, DBActionOrigin.FROM_DB);
                attr.setIdForArray(id, DBActionOrigin.FROM_DB);
                attr.setLoaded(true);
                attributes.addField(attr, DBActionOrigin.FROM_DB);
            }
        }
        // The attributes are returned even when the callback rejects them; callers use a non-null
        // result to tell that the row was processed.
        if ((callback == null) || (callback.accept(attributes) && callback.isAddedToResult())) {
            dbObjects.add(attributes);
        }
        return attributes;
    }

    /**
     * Checks the record against every deleted object of every table, by primary key values. If the
     * key changed and the old id is to be deleted, the original key is checked too. The holders
     * cache the table's field names and its reduced condition across objects of the same table.
     */
    private boolean simulateDeletedSerializedDOsForJoinRecord(EtkProject etkProject, EtkRecord record,
                                                              Map<String, List<SerializedDBDataObject>> fixedChangeSetSimulationDeletedMap,
                                                              Map<String, String[]> changeSetSimulationTablePkFields,
                                                              ConditionList where,
                                                              boolean leftJoinTargetOrSourceIsPresent,
                                                              EtkRecordList etkRecords) {
        for (Map.Entry<String, List<SerializedDBDataObject>> entry : fixedChangeSetSimulationDeletedMap.entrySet()) {
            String fixedTableName = entry.getKey();
            ValueHolder<Set<String>> fieldNamesInSerializedDataObjectAttributes = new ValueHolder<>(null);
            ValueHolder<LinkedTerm> whereWithOnlyThisTable = new ValueHolder<>(null);
            String[] pkFieldsFixedTable = changeSetSimulationTablePkFields.get(fixedTableName);
            if (pkFieldsFixedTable != null) {
                ArrayList<String> changeSetSimulationTablePkFieldsList = ArrayUtil.toArrayList(pkFieldsFixedTable);
                for (SerializedDBDataObject deletedDo : entry.getValue()) {
                    String[] pkValuesFixedTable = deletedDo.getPkValuesForPkFields(pkFieldsFixedTable);
                    // The record is expected to carry that table's key fields under their plain
                    // names.
                    String[] pkValuesSelectTable = record.getFieldValuesAsArray(changeSetSimulationTablePkFieldsList);
                    if (!simulateDeletedSerializedDOForJoinRecord(etkProject, record, pkValuesFixedTable, pkValuesSelectTable, deletedDo,
                                                                  fieldNamesInSerializedDataObjectAttributes,
                                                                  whereWithOnlyThisTable, where,
                                                                  leftJoinTargetOrSourceIsPresent,
                                                                  etkRecords)) {
                        return false;
                    }
                    // bei geändertem Primärschlüssel auch die alte Id prüfen
                    if (deletedDo.isDeleteOldId() && deletedDo.arePkValuesChanged()
                        && !simulateDeletedSerializedDOForJoinRecord(etkProject, record,
                                                                     deletedDo.internalGetOriginPkValues(pkFieldsFixedTable),
                                                                     pkValuesSelectTable, deletedDo,
                                                                     fieldNamesInSerializedDataObjectAttributes,
                                                                     whereWithOnlyThisTable, where,
                                                                     leftJoinTargetOrSourceIsPresent,
                                                                     etkRecords)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * A record that does not belong to the deleted object passes. Without a left join, a matching
     * record is dropped. With one, only a truly deleted object keeps the row: that table's fields
     * are blanked, the table's part of the condition is checked again, and a passing record is
     * held in etkRecords, tagged with the blanked field names.
     */
    private boolean simulateDeletedSerializedDOForJoinRecord(EtkProject etkProject, EtkRecord record,
                                                             String[] pkValuesFixedTable,
                                                             String[] pkValuesSelectTable, SerializedDBDataObject deletedDo,
                                                             ValueHolder<Set<String>> fieldNamesInSerializedDataObjectAttributes,
                                                             ValueHolder<LinkedTerm> whereWithOnlyThisTableHolder,
                                                             ConditionList where, boolean leftJoinTargetOrSourceIsPresent,
                                                             EtkRecordList etkRecords) {
        if (ArrayUtil.isEqual(pkValuesFixedTable, pkValuesSelectTable)) {
            // der gelesene Record gehört zu einem gelöschten DO
            if (leftJoinTargetOrSourceIsPresent) {
                if (deletedDo.getState() != SerializedDBDataObjectState.DELETED) {
                    return false;
                }

                String tableName = deletedDo.getTableName();
                // The field names come from the table's description and are loaded once per
                // deleted table.
                if (fieldNamesInSerializedDataObjectAttributes.getValue() == null) {
                    fieldNamesInSerializedDataObjectAttributes.setValue(new HashSet<>());
                    DbAttributeTable fixedTable = etkProject.getConfig().getDBDescription().findTable(tableName);
                    if (fixedTable != null) {
                        fieldNamesInSerializedDataObjectAttributes.getValue().addAll(fixedTable.getFieldNames(true));
                    }
                }

                // Felder der gelöschten Tabelle wie bei einem Left Outer Join ohne Treffer leeren
                for (EtkRecordField field : record.getFields()) {
                    if (fieldNamesInSerializedDataObjectAttributes.getValue().contains(field.getFieldName())) {
                        field.setValue("");
                    }
                }
                if (where != null) {
                    if (whereWithOnlyThisTableHolder.getValue() == null) {
                        whereWithOnlyThisTableHolder.setValue(reduceConditionsForTableName(where, tableName));
                    }
                    if (!evalCondition(whereWithOnlyThisTableHolder.getValue(), record, tableName)) {
                        return false;
                    }
                }

                if (etkRecords != null) {
                    etkRecords.add(record);
                    record.setTag(fieldNamesInSerializedDataObjectAttributes.getValue());
                }

                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Finds the modified objects whose key matches the record. If requested, their changed
     * attribute values are written into the record. Changed multi-language attributes are recorded
     * by qualified name either way.
     */
    private void simulateModifiedSerializedDOsForJoinRecord(EtkRecord record,
                                                            Map<String, List<SerializedDBDataObject>> fixedChangeSetSimulationModifiedMap,
                                                            Map<String, String[]> changeSetSimulationTablePkFields, boolean setValues,
                                                            Set<String> changesForPseudoTransactionMultiLang) {
        for (Map.Entry<String, List<SerializedDBDataObject>> entry : fixedChangeSetSimulationModifiedMap.entrySet()) {
            String changedTableName = entry.getKey();
            String[] pkFields = changeSetSimulationTablePkFields.get(changedTableName);
            if (pkFields != null) {
                ArrayList<String> changeSetSimulationTablePkFieldsList = ArrayUtil.toArrayList(pkFields);
                for (SerializedDBDataObject modifiedDo : entry.getValue()) {
                    if (ArrayUtil.isEqual(modifiedDo.getPkValuesForPkFields(pkFields),
                                          record.getFieldValuesAsArray(changeSetSimulationTablePkFieldsList))) {
                        for (SerializedDBDataObjectAttribute attribute : modifiedDo.getAttributes()) {
                            if (attribute.isValueModified()) {
                                if (setValues) {
                                    addDBAttributeToRecordFromSerializedDO(attribute, attribute.getName(), record, false,
                                                                           false);
                                }
                                if ((attribute.getType() == DBDataObjectAttribute.TYPE.MULTI_LANGUAGE) &&
                                    (changesForPseudoTransactionMultiLang != null)) {
                                    changesForPseudoTransactionMultiLang.add(SqlNameUtils.getFullFieldName(changedTableName, attribute.getName()));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Logs nothing when no simulation is used. A pseudo transaction is logged at INFO with the
     * query; the in-memory simulation is logged at DEBUG only while the channel is active, listing
     * new-record counts and changed tables.
     */
    private void logChangeSetSimulation(boolean mustUseRevisionChangeSetSimulation,
                                        boolean isForcePseudoTransaction,
                                        Map<String, List<EtkRecord>> changeSetSimulationNewRecordsMap,
                                        Map<String, List<SerializedDBDataObject>> changeSetSimulationModifiedMap,
                                        Map<String, List<SerializedDBDataObject>> changeSetSimulationDeletedMap,
                                        SQLQuery query) {
        if (mustUseRevisionChangeSetSimulation) {
            if (isForcePseudoTransaction) {
                Logger2.log(LOG_CHANNEL_CHANGE_SET_JOIN_SIMULATION, LogType.INFO, "Simulating join for changeset using a pseudo "
                                                                                  + "transaction for SQL query:\n" + query);
            } else if (Logger2.getInstance().isChannelActive(LOG_CHANNEL_CHANGE_SET_JOIN_SIMULATION)) {
                StringBuilder message = new StringBuilder("Simulating join for changeset using getRecords() with ");
                boolean logNeedAnd = false;
                if (!changeSetSimulationNewRecordsMap.isEmpty()) {
                    logNeedAnd = true;
                    message.append("new data objects in tables [");
                    boolean first = true;
                    for (Map.Entry<String, List<EtkRecord>> entry : changeSetSimulationNewRecordsMap.entrySet()) {
                        if (first) {
                            first = false;
                        } else {
                            message.append(", ");
                        }
                        message.append(entry.getKey()).append(": ").append(entry.getValue().size());
                    }
                    message.append("]");
                }
                if (!changeSetSimulationModifiedMap.isEmpty()) {
                    if (logNeedAnd) {
                        message.append(" and ");
                    }
                    logNeedAnd = true;
                    message.append("modified data objects in tables [").append(
                            StringUtil.join(changeSetSimulationModifiedMap.keySet(), ", ")).append("]");
                }
                if (!changeSetSimulationDeletedMap.isEmpty()) {
                    if (logNeedAnd) {
                        message.append(" and ");
                    }
                    message.append("deleted data objects in tables [").append(
                            StringUtil.join(changeSetSimulationDeletedMap.keySet(), ", ")).append("]");
                }
                message.append(" for SQL query:\n").append(query);
                Logger2.log(LOG_CHANNEL_CHANGE_SET_JOIN_SIMULATION, LogType.DEBUG, message.toString());
            }
        }
    }

    /**
     * Produces rows for the collected new records. For a new record of the main table, matching
     * rows of the first join table are read by getRecords(); for a new record of a joined table,
     * matching main-table rows are read. Each read row is merged with the new record and added
     * through addAttributesForJoinRecord. Only the first join spec is used, since more joins with
     * new objects forced a pseudo transaction.
     */
    private void addNewDataObjectsForSimulatedChangeSetInJoin(EtkProject etkProject, String language, List<String> languageList,
                                                              boolean distinct, FoundAttributesCallback callback,
                                                              boolean cancelable, String mainTableName, Set<String> multiLangSet,
                                                              Set<String> arraySet, boolean isMultiLangIdColumn, boolean supportMultiLangColumns,
                                                              Map<String, Set<String>> fieldToTableMap, DBDataObjectAttributesList dbObjects,
                                                              Set<String> selectFields, Set<String> selectFieldsSetExternalPseudoTransaction,
                                                              ConditionList where,
                                                              Map<String, List<EtkRecord>> changeSetSimulationNewRecordsMap,
                                                              Map<String, List<SerializedDBDataObject>> changeSetSimulationModifiedMap,
                                                              Map<String, List<SerializedDBDataObject>> changeSetSimulationDeletedMap,
                                                              Map<String, Map<String, EtkMultiSprache>> changeSetSimulationMultiLangMap,
                                                              Map<String, Map<String, EtkDataArray>> changeSetSimulationArrayMap,
                                                              Map<String, String[]> changeSetSimulationTablePkFields,
                                                              ValueHolder<Boolean> cancelValue, String[] newDO_pkFields,
                                                              EtkDataObjectList.SearchJoinSpec... joinSpecs) {
        if (!changeSetSimulationNewRecordsMap.isEmpty()) {
            Map<IdWithType, EtkRecordList> mainTableRecords = new HashMap<>();
            String[] selectFieldsSetArray = ArrayUtil.toStringArray(selectFieldsSetExternalPseudoTransaction);
            DatabaseType dbType = etkProject.getDatabase2().getDatabaseType(etkProject.getDatabase2().getDomainForTableName(mainTableName));
            for (Map.Entry<String, List<EtkRecord>> tableEntry : changeSetSimulationNewRecordsMap.entrySet()) {
                String recordTableName = tableEntry.getKey();
                List<EtkRecord> records = tableEntry.getValue();
                // die andere Seite des Joins, die für jeden neuen Record aus der DB gelesen wird
                String otherTableName = null;
                SearchJoinSpec tableJoin = null;
                boolean left = false;
                String[] fieldsOnWhere = null;
                LinkedTerm whereOnly = null;
                List<String> fieldsEquals = null;
                List<String> fieldsEqualsValues = null;
                String[] fieldsNotEquals = null;
                String[] fieldsNotEqualsValues = null;
                String[] fieldsLike = null;
                String[] fieldsLikeValues = null;
                recordLoop:
                for (EtkRecord record : records) {
                    if (cancelable && Thread.currentThread().isInterrupted()) {
                        cancelValue.setValue(true);
                        break;
                    }
                    // Prepared once per table: the other table, its selected columns, and its part
                    // of the condition split into equal, not-equal and LIKE lists for
                    // getRecords().
                    if (otherTableName == null) {
                        String firstJoinTable;
                        if ((joinSpecs != null) && (joinSpecs.length > 0) && (joinSpecs[0] != null)) {
                            tableJoin = joinSpecs[0];
                            firstJoinTable = tableJoin.joinTable;
                            left = tableJoin.leftOuter;
                        } else {
                            firstJoinTable = "";
                        }
                        if (recordTableName.equals(mainTableName)) {
                            otherTableName = firstJoinTable;
                        } else {
                            otherTableName = mainTableName;
                        }

                        List<String> fieldsOnWhereList = new DwList<>();
                        if (!otherTableName.isEmpty()) {
                            for (String field : selectFields) {
                                if (SqlNameUtils.getTableName(field).equals(otherTableName)) {
                                    fieldsOnWhereList.add(SqlNameUtils.getFieldName(field));
                                }
                            }
                        }
                        fieldsOnWhere = ArrayUtil.toStringArray(fieldsOnWhereList);
                        fieldsEquals = new DwList<>();
                        fieldsEqualsValues = new DwList<>();
                        List<String> fieldsNotEqualsList = new DwList<>();
                        List<String> fieldsNotEqualsValuesList = new DwList<>();
                        List<String> fieldsLikeList = new DwList<>();
                        List<String> fieldsLikeValuesList = new DwList<>();
                        if (!otherTableName.isEmpty()) {
                            whereOnly = reduceConditionsForTableName(where, otherTableName);
                            if (whereOnly instanceof ConditionList) {
                                whereOnly = ((ConditionList)whereOnly).getHeadCondition();
                            }
                        }
                        // Where-Bedingung in einfache Vergleiche für getRecords() zerlegen
                        for (LinkedTerm term = whereOnly; term != null; term = term.getNext()) {
                            if (term instanceof SqlCompareTerm) {
                                SqlCompareTerm rawCompare = (SqlCompareTerm)term;
                                String field = SqlNameUtils.getFieldName(rawCompare.getFieldName()).toUpperCase();
                                Object vArg = rawCompare.getValue();
                                if (vArg instanceof String) {
                                    String value = (String)vArg;
                                    if (rawCompare.isLike()) {
                                        if (rawCompare.isNotOperator()) {
                                            // A NOT LIKE cannot be passed to getRecords(), so it
                                            // is rejected here.
                                            throw new UnsupportedOperationException("Unsupported operator \"not like\" for changeset simulation" +
                                                                                    " of joins using getRecords()");
                                        }
                                        fieldsLikeList.add(field);
                                        fieldsLikeValuesList.add(SqlMetaData.escapeLike(value, dbType));
                                    } else if (rawCompare.isNotOperator()) {
                                        fieldsNotEqualsList.add(field);
                                        fieldsNotEqualsValuesList.add(value);
                                    } else {
                                        fieldsEquals.add(field);
                                        fieldsEqualsValues.add(value);
                                    }
                                }
                            }
                        }
                        fieldsNotEquals = ArrayUtil.toStringArray(fieldsNotEqualsList);
                        fieldsNotEqualsValues = ArrayUtil.toStringArray(fieldsNotEqualsValuesList);
                        fieldsLike = ArrayUtil.toStringArray(fieldsLikeList);
                        fieldsLikeValues = ArrayUtil.toStringArray(fieldsLikeValuesList);
                    }

                    EtkRecordList joinRecords;
                    if (tableJoin != null) {
                        List<String> fieldsEqualsTotal = new ArrayList<>(fieldsEquals);
                        List<String> fieldsEqualsValuesTotal = new ArrayList<>(fieldsEqualsValues);
                        // For a new main-table record, each join term becomes an equality on the
                        // other table, using the record's source value. A constant whose source
                        // field explicitly belongs to another table is checked against the record
                        // instead, and a mismatch skips the record.
                        if (recordTableName.equals(mainTableName)) {
                            int j = 0;
                            for (String leftField : tableJoin.sourceFields) {
                                String leftFieldName = SqlNameUtils.getFieldName(leftField);
                                String rightField = tableJoin.joinTableFields[j];
                                if (rightField.startsWith(JOIN_TABLE_FIELD_VALUE)) {
                                    String value = rightField.substring(JOIN_TABLE_FIELD_VALUE.length());
                                    String leftTable = SqlNameUtils.getTableName(leftField);
                                    if (!leftTable.isEmpty() && !leftTable.equals(otherTableName)) {
                                        if (!record.getField(leftFieldName).getAsString().equals(value)) {
                                            continue recordLoop;
                                        }
                                    } else {
                                        fieldsEqualsTotal.add(leftFieldName);
                                        fieldsEqualsValuesTotal.add(value);
                                    }
                                } else {
                                    fieldsEqualsTotal.add(SqlNameUtils.getFieldName(rightField));
                                    fieldsEqualsValuesTotal.add(record.getField(leftFieldName).getAsString());
                                }
                                j++;
                            }
                        } else {
                            // For a new join-table record, the roles swap: main-table source
                            // fields must equal the record's join-table values, or the constants.
                            int j = 0;
                            for (String leftField : tableJoin.sourceFields) {
                                String leftFieldName = SqlNameUtils.getFieldName(leftField);
                                String rightField = tableJoin.joinTableFields[j];
                                String value = null;
                                if (rightField.startsWith(JOIN_TABLE_FIELD_VALUE)) {
                                    String constValue = rightField.substring(JOIN_TABLE_FIELD_VALUE.length());
                                    String leftTable = SqlNameUtils.getTableName(leftField);
                                    if (!leftTable.isEmpty() && !leftTable.equals(otherTableName)) {
                                        if (!record.getField(leftFieldName).getAsString().equals(constValue)) {
                                            continue recordLoop;
                                        }
                                    } else {
                                        value = constValue;
                                    }
                                } else {
                                    value = record.getField(SqlNameUtils.getFieldName(rightField)).getAsString();
                                }
                                if (value != null) {
                                    fieldsEqualsTotal.add(leftFieldName);
                                    fieldsEqualsValuesTotal.add(value);
                                }
                                j++;
                            }
                        }
                        joinRecords = etkProject.getDatabase2().getRecords(otherTableName, fieldsOnWhere, ArrayUtil.toStringArray(fieldsEqualsTotal),
                                                                       ArrayUtil.toStringArray(fieldsEqualsValuesTotal), fieldsLike, fieldsLikeValues,
                                                                       fieldsNotEquals, fieldsNotEqualsValues, distinct, -1);
                        // A left join without a partner gets one row with empty values for the
                        // other table, if the other table's condition allows empty values.
                        if (joinRecords.isEmpty() && left) {
                            // Left Outer Join ohne Treffer: leere Werte für die andere Seite
                            EtkRecord fakeRecord = new EtkRecord();
                            for (String fieldName : fieldsOnWhere) {
                                fakeRecord.setFieldValue(fieldName, "");
                            }
                            if ((whereOnly == null) || evalCondition(whereOnly, fakeRecord, otherTableName)) {
                                joinRecords.add(fakeRecord);
                            }
                        }
                    } else {
                        // Without a join, a single empty record lets the new record stand alone.
                        joinRecords = new EtkRecordList();
                        joinRecords.add(new EtkRecord());
                    }

                    for (EtkRecord joinRecord : joinRecords) {
                        if (cancelable && Thread.currentThread().isInterrupted()) {
                            cancelValue.setValue(true);
                            return;
                        }
                        joinRecord.addFields(record);
                        int index = -1;
                        // With distinct, or with new records in several tables, a merged row
                        // already added for the same main key and the same comparable values is
                        // not added twice.
                        if (distinct || (changeSetSimulationNewRecordsMap.size() > 1)) {
                            String[] pkValues = joinRecord.getPkValuesForPkFields(newDO_pkFields);
                            EtkRecordList existingRecordList = mainTableRecords.get(new IdWithType(mainTableName, pkValues));
                            if (existingRecordList != null) {
                                index = existingRecordList.indexOfFields(selectFieldsSetArray,
                                                                   joinRecord.getFieldValuesAsArray(selectFieldsSetExternalPseudoTransaction), 0);
                            }
                        }
                        if ((index == -1) && (addAttributesForJoinRecord(etkProject, joinRecord, multiLangSet, arraySet, language, languageList,
                                                                         isMultiLangIdColumn, supportMultiLangColumns, fieldToTableMap,
                                                                         dbObjects, true, false,
                                                                         changeSetSimulationModifiedMap, changeSetSimulationDeletedMap,
                                                                         changeSetSimulationMultiLangMap, changeSetSimulationArrayMap, false,
                                                                         false, changeSetSimulationTablePkFields, where,
                                                                         left, null, callback) != null)) {
                            addJoinRecord(joinRecord, mainTableRecords, mainTableName, newDO_pkFields);
                        }
                    }
                }
            }
        }
    }

    /**
     * Evaluates a condition chain on a record for one table. Only comparisons with text values on
     * that table's fields count; a missing field counts as true. A true OR-linked term ends the
     * evaluation at once, other terms are AND-ed, and if nothing could be evaluated the result is
     * true. Example: A='1' OR B='2' with A=0 and B=2 gives true.
     */
    private boolean evalCondition(LinkedTerm where, EtkRecord record, String tableName) {
        if (where == null) {
            return true;
        }
        boolean res = false;
        boolean conditionEvaluated = false;
        boolean first = true;
        LinkedTerm currentWhere = where.getFirst();
        while (currentWhere != null) {
            boolean currentValue = false;
            if (currentWhere instanceof SqlCompareTerm) {
                SqlCompareTerm compareCond = (SqlCompareTerm)currentWhere;
                Object vArg = compareCond.getValue();
                if (!(vArg instanceof String) || !SqlNameUtils.getTableName(compareCond.getFieldName()).equals(tableName)) {
                    // nur Vergleiche mit Werten für diese Tabelle werden ausgewertet
                    currentWhere = currentWhere.getNext();
                    continue;
                }
                EtkRecordField findField = record.findField(SqlNameUtils.getFieldName(compareCond.getFieldName()), false);
                if (findField != null) {
                    conditionEvaluated = true;
                    // A case mode other than NOTHING compares case-insensitively, and LIKE terms
                    // are matched as patterns.
                    currentValue = CachedEtkDb.matches((String)vArg, findField.getAsString(),
                                                            compareCond.getCaseMode() != CaseMode.NOTHING,
                                                            compareCond.isLike());
                    if (compareCond.isNotOperator()) {
                        currentValue = !currentValue;
                    }
                } else {
                    currentValue = true;
                }
            } else if (currentWhere instanceof ConditionList) {
                currentValue = evalCondition(((ConditionList)currentWhere).getHeadCondition(), record, tableName);
                conditionEvaluated = true;
            }

            if (currentWhere.isNegated()) {
                currentValue = !currentValue;
            }
            if (currentWhere.isOrLinked()) {
                if (currentValue) {
                    return true;
                }
            } else if (first) {
                first = false;
                res = currentValue;
            } else {
                res &= currentValue;
            }
            currentWhere = currentWhere.getNext();
        }
        if (!conditionEvaluated) {
            return true;
        }
        return res;
    }

    /**
     * Copies only the comparisons with text values on the given table, recursing into nested
     * lists, and keeps their OR, AND and negation links. Returns null when nothing remains at the
     * top level.
     */
    private LinkedTerm reduceConditionsForTableName(LinkedTerm where, String tableName) {
        if (where == null) {
            return null;
        }
        LinkedTerm mainTableWhere = null;
        for (LinkedTerm term = where.getFirst(); term != null; term = term.getNext()) {
            LinkedTerm whereCond = null;
            if (term instanceof SqlCompareTerm) {
                SqlCompareTerm rawTerm = (SqlCompareTerm)term;
                if ((rawTerm.getValue() instanceof String) && SqlNameUtils.getTableName(rawTerm.getFieldName()).equals(tableName)) {
                    whereCond = rawTerm.copy();
                }
            } else if (term instanceof ConditionList) {
                ConditionList rawTerm = (ConditionList)term;
                whereCond = new ConditionList(reduceConditionsForTableName(rawTerm.getHeadCondition(), tableName));
            }
            if (whereCond != null) {
                if (mainTableWhere == null) {
                    mainTableWhere = whereCond;
                } else if (whereCond.isOrLinked()) {
                    // chain with or
                    if (whereCond.isNegated()) {
                        mainTableWhere.addAndOrLinked(whereCond);
                    } else {
                        mainTableWhere.addOrLinked(whereCond);
                    }
                } else {
                    // chain with and
                    if (whereCond.isNegated()) {
                        mainTableWhere.addAndLinked(whereCond);
                    } else {
                        mainTableWhere.addChained(whereCond);
                    }
                }
            }
        }
        return mainTableWhere;
    }

    /**
     * Groups merged rows by the main table's key, so the duplicate check only compares rows of the
     * same main object.
     */
    private void addJoinRecord(EtkRecord joinRecord, Map<IdWithType, EtkRecordList> recordMap,
                               String mainTableName, String[] newDO_pkFields) {
        String[] pkValues = joinRecord.getPkValuesForPkFields(newDO_pkFields);
        recordMap.computeIfAbsent(new IdWithType(mainTableName, pkValues), id -> new EtkRecordList()).add(joinRecord);
    }

    public void searchWithWildCardsSortAndFill(EtkProject etkProject, String[] whereFields, String[] whereValues,
                                               String[] sortFields, DBDataObjectList.LoadType loadType, DBActionOrigin origin) {
        searchWithWildCardsSortAndFill(etkProject, whereFields, whereValues, sortFields, false, loadType, origin);
    }

    /**
     * If any value contains wildcards, all values are converted with escapeLike for the table's
     * database and the search uses wildcards. The caller's whereValues array is changed in place.
     * ONLY_IDS reads only the primary key fields.
     */
    public void searchWithWildCardsSortAndFill(EtkProject etkProject, String[] whereFields, String[] whereValues,
                                               String[] sortFields, boolean sortDescending, DBDataObjectList.LoadType loadType,
                                               DBActionOrigin origin) {
        EtkDataObject newDataObject = getNewDataObject(etkProject);
        String tableName = newDataObject.getTableName();
        boolean hasWildcards = false;
        if (whereValues != null) {
            for (int i = 0; i < whereValues.length; i++) {
                if (StringUtil.containsWildcards(whereValues[i])) {
                    hasWildcards = true;
                    break;
                }
            }
            if (hasWildcards) {
                escapeSQLWildcards(etkProject.getDatabase2().getDatabaseForTableName(tableName), whereValues);
            }
        }
        String[] selectFields = null;
        if (loadType == DBDataObjectList.LoadType.ONLY_IDS) {
            selectFields = newDataObject.getPKFields();
        }
        DBDataObjectAttributesList attributesList = etkProject.getDbObjectsLayer()
                .fetchAttributeListSafeWith(tableName, selectFields, whereFields, whereValues, ExtendedDataTypeLoadType.MARK, hasWildcards, false);
        // Sorting is done in memory, ascending or descending for all fields together.
        if (sortFields != null) {
            attributesList.sortByFieldsAutomaticDescending(sortFields, sortDescending);
        }
        fillAndAddDataObjectsFromAttributesList(etkProject, attributesList, loadType, origin);
    }

    /**
     * Writes the converted values back into the given array; null is ignored.
     */
    private void escapeSQLWildcards(QueryFactory database, String[] values) {
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                values[i] = SqlMetaData.escapeLike(values[i], database);
            }
        }
    }

    /**
     * Unsorted variant of the filtered search.
     */
    public void searchAndFill(EtkProject etkProject, String tableName, String[] whereFields, String[] whereValues,
                              DBDataObjectList.LoadType loadType, DBActionOrigin origin) {
        searchSortAndFill(etkProject, tableName, whereFields, whereValues, null, loadType, origin);
    }

    /**
     * Filtering and sorting are done by the object layer's filtered attribute list; ONLY_IDS
     * limits the columns to the key fields.
     */
    public void searchSortAndFill(EtkProject etkProject, String tableName, String[] whereFields, String[] whereValues,
                                  String[] sortFields, DBDataObjectList.LoadType loadType, DBActionOrigin origin) {
        String[] selectFields = null;
        if (loadType == DBDataObjectList.LoadType.ONLY_IDS) {
            selectFields = getNewDataObject(etkProject).getPKFields();
        }
        fillAndAddDataObjectsFromAttributesList(etkProject, etkProject.getDbObjectsLayer().getAttributeListFiltered(tableName, selectFields, whereFields,
                                                                                                     whereValues, sortFields),
                                                loadType, origin);
    }

    /**
     * Same search, with sorting and its direction left to the object layer's search.
     */
    public void searchSortAndFill(EtkProject etkProject, String tableName, String[] whereFields, String[] whereValues,
                                  String[] sortFields, DBDataObjectList.LoadType loadType, boolean sortDescending, DBActionOrigin origin) {
        String[] selectFields = null;
        if (loadType == DBDataObjectList.LoadType.ONLY_IDS) {
            selectFields = getNewDataObject(etkProject).getPKFields();
        }
        fillAndAddDataObjectsFromAttributesList(etkProject, etkProject.getDbObjectsLayer().searchAttributeList(tableName, selectFields, whereFields,
                                                                                                        whereValues, sortFields, sortDescending),
                                                loadType, origin);
    }

    /**
     * Additional field and value pairs are passed on as a separate condition set, and the result
     * is sorted ascending in memory.
     */
    public void searchSortAndFill(EtkProject etkProject, String tableName, String[] whereFields, String[] whereValues,
                                  String[] extraFields, String[] extraValues, String[] sortFields, DBDataObjectList.LoadType loadType,
                                  DBActionOrigin origin) {
        String[] selectFields = null;
        if (loadType == DBDataObjectList.LoadType.ONLY_IDS) {
            selectFields = getNewDataObject(etkProject).getPKFields();
        }
        DBDataObjectAttributesList attributesList = etkProject.getDbObjectsLayer()
                .getAttributeList(tableName, selectFields, whereFields, whereValues, extraFields, extraValues, ExtendedDataTypeLoadType.MARK, false);
        if (sortFields != null) {
            attributesList.sortBy(sortFields);
        }
        fillAndAddDataObjectsFromAttributesList(etkProject, attributesList, loadType, origin);
    }

    public void searchSortAndFill(EtkProject etkProject, String tableName, String[] selectFields, String[] whereFields,
                                  String[] whereValues, String[] extraFields, String[] extraValues, String[] sortFields,
                                  DBDataObjectList.LoadType loadType, boolean sortDescending, DBActionOrigin origin) {
        // Explicit select fields take precedence; ONLY_IDS falls back to the key fields only when
        // none are given.
        if ((selectFields == null) && (loadType == DBDataObjectList.LoadType.ONLY_IDS)) {
            selectFields = getNewDataObject(etkProject).getPKFields();
        }
        DBDataObjectAttributesList attributesList = etkProject.getDbObjectsLayer()
                .getAttributeList(tableName, selectFields, whereFields, whereValues, extraFields, extraValues, ExtendedDataTypeLoadType.MARK, false);
        if (sortFields != null) {
            attributesList.sortByFieldsAutomaticDescending(sortFields, sortDescending);
        }
        fillAndAddDataObjectsFromAttributesList(etkProject, attributesList, loadType, origin);
    }

    public void searchSortAndFillWithLike(EtkProject etkProject, String tableName, String[] selectFields, String[] whereFields,
                                          String[] whereValues, String[] sortFields, boolean sortDescending,
                                          DBDataObjectList.LoadType loadType, boolean caseInsensitive, DBActionOrigin origin) {
        // Unlike the wildcard search above, the values are always converted with escapeLike and
        // LIKE is always used; the caller's array is changed in place.
        if ((selectFields == null) && (loadType == DBDataObjectList.LoadType.ONLY_IDS)) {
            selectFields = getNewDataObject(etkProject).getPKFields();
        }
        escapeSQLWildcards(etkProject.getDatabase2().getDatabaseForTableName(tableName), whereValues);
        DBDataObjectAttributesList attributesList = etkProject.getDbObjectsLayer()
                .fetchAttributeListSafeWith(tableName, selectFields, whereFields, whereValues, ExtendedDataTypeLoadType.MARK, true, caseInsensitive);
        if (sortFields != null) {
            attributesList.sortByFieldsAutomaticDescending(sortFields, sortDescending);
        }
        fillAndAddDataObjectsFromAttributesList(etkProject, attributesList, loadType, origin);
    }

    public void searchAndFillWithLike(EtkProject etkProject, String tableName, String[] selectFields, String[] whereFields,
                                      String[] whereValues, DBDataObjectList.LoadType loadType, boolean caseInsensitive,
                                      DBActionOrigin origin) {
        searchSortAndFillWithLike(etkProject, tableName, selectFields, whereFields, whereValues, null, false, loadType,
                                  caseInsensitive, origin);
    }

    /**
     * A null list adds nothing, and every entry of a list is added to this list.
     */
    protected void fillAndAddDataObjectsFromAttributesList(EtkProject etkProject, DBDataObjectAttributesList attributesList,
                                                           DBDataObjectList.LoadType loadType, DBActionOrigin origin) {
        if (attributesList != null) {
            for (DBDataObjectAttributes attributes : attributesList) {
                fillAndAddDataObjectFromAttributes(etkProject, attributes, loadType, true, origin);
            }
        }
    }

    /**
     * Creates an object through the subclass factory and initializes it with the project if it has
     * none. The attributes are marked complete only for LoadType.COMPLETE. The object is added
     * only on request, and a null from the factory is returned unchanged.
     */
    protected E fillAndAddDataObjectFromAttributes(EtkProject etkProject, DBDataObjectAttributes attributes,
                                                   DBDataObjectList.LoadType loadType, boolean addDataObject,
                                                   DBActionOrigin origin) {
        E obj = getNewDataObject(etkProject);
        if (obj != null) {
            if (obj.getEtkProject() == null) {
                obj.init(etkProject);
            }
            obj.setAttributes(attributes, loadType == DBDataObjectList.LoadType.COMPLETE, false, origin);
            if (addDataObject) {
                add(obj, origin);
            }
        }
        return obj;
    }

    /**
     * Every row's result is added as its own entry, and the search also calls this for the table
     * name and key fields, so a new object is expected on each call.
     */
    protected abstract E getNewDataObject(EtkProject etkProject);
}
