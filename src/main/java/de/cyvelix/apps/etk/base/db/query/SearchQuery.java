package de.cyvelix.apps.etk.base.db.query;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.util.sql.terms.CaseMode;
import de.cyvelix.util.sql.terms.ConditionList;
import de.cyvelix.util.sql.terms.SqlCompareTerm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Suchabfrage auf genau einer Tabelle; alle Werte werden als Parameter gebunden.
 */
public class SearchQuery extends SearchQueryBuilder {

    /**
     * setSingleFieldSearch and setMultiFieldSearch take their own tableName parameter, which hides
     * this field; only addConditions reads it.
     */
    private final String tableName;

    /**
     * Als gelöscht gekennzeichnete Datensätze (T_STAMP "DEL", siehe EtkRecord.isDeleted) aus dem Ergebnis der danach
     * gesetzten Suche ausschließen; nur bei Tabellen mit einem Feld T_STAMP.
     */
    private boolean flagFilter = false;

    public SearchQuery(EtkProject project, String tableName) {
        super(project, tableName);
        this.tableName = tableName;
    }

    /**
     * Sucht die Zeilen eines Teils (EP_PARTNO, EP_PARTVER), die in einem der angegebenen Schemata (EP_SCHEMA,
     * EP_SCHEMAVER) liegen.
     *
     * @param partId     Teil
     * @param schemata   Schemata, von denen mindestens eines passen muss; nicht leer
     * @param fieldNames zu lesende Felder
     */
    public void addConditions(PartId partId, Set<EDocuSchematicId> schemata, String[] fieldNames) {
        // All field and table names are lowercased, so the column names of the result are
        // lowercase too.
        String[] selectFields = new String[fieldNames.length];
        for (int i = 0; i < fieldNames.length; i++) {
            selectFields[i] = fieldNames[i].toLowerCase();
        }
        query.setSelectFields(selectFields);
        query.from(tableName.toLowerCase());

        // Die Parameter werden in derselben Reihenfolge angehängt, in der die Bedingungen im SQL stehen
        query.addCondition(new SqlCompareTerm("ep_partno", "=", SqlCompareTerm.PARAMETER));
        addCondition("ep_partno", partId.getMatNr(), CaseMode.NOTHING);
        query.addCondition(new SqlCompareTerm("ep_partver", "=", SqlCompareTerm.PARAMETER));
        addCondition("ep_partver", partId.getMVer(), CaseMode.NOTHING);

        // Each schema adds (ep_schema = ? AND ep_schemaver = ?), and the groups are joined with
        // OR. For schemata S1/1 and S2/1 the values are bound as matnr, mver, S1, 1, S2, 1.
        List<ConditionList> schemaConditions = new ArrayList<>();
        for (EDocuSchematicId schematicId : schemata) {
            List<SqlCompareTerm> schemaTerms = new ArrayList<>();
            schemaTerms.add(new SqlCompareTerm("ep_schema", "=", SqlCompareTerm.PARAMETER));
            schemaTerms.add(new SqlCompareTerm("ep_schemaver", "=", SqlCompareTerm.PARAMETER));
            schemaConditions.add(new ConditionList(schemaTerms, false));
            // The values are added in the same loop as their terms, so the bind order follows the
            // iteration order of the set, whatever it is.
            addCondition("ep_schema", schematicId.getSchema(), CaseMode.NOTHING);
            addCondition("ep_schemaver", schematicId.getVer(), CaseMode.NOTHING);
        }
        query.addCondition(new ConditionList(true, schemaConditions));
    }

    /**
     * This is read only inside setMultiFieldSearch, so it must be set before the search is built.
     */
    public void setFlagFilter(boolean flagFilter) {
        this.flagFilter = flagFilter;
    }

    /**
     * Suche über ein Feld der Tabelle, siehe {@link #setMultiFieldSearch}; ohne Suchfeld wird nicht gefiltert.
     *
     * @param tableName    Tabelle
     * @param fieldName    Suchfeld (ohne Tabellennamen)
     * @param searchValue  Suchwert, * und ? als Platzhalter
     * @param resultFields zu lesende Felder
     * @param orderBy      Sortierfelder in Reihenfolge; {@code true} = absteigend
     */
    public void setSingleFieldSearch(String tableName, String fieldName, String searchValue, PartlistFieldList resultFields,
                                     LinkedHashMap<String, Boolean> orderBy) {
        PartlistFieldList searchFields = new PartlistFieldList();
        List<String> searchValues = new ArrayList<>();
        // A null or empty field name adds neither a search field nor a value, so the search reads
        // the result fields without filtering.
        if ((fieldName != null) && !fieldName.isEmpty()) {
            searchFields.addField(new SingleFieldColumn(tableName, fieldName, false, false));
            searchValues.add(searchValue);
        }
        setMultiFieldSearch(tableName, searchFields, searchValues, resultFields, orderBy);
    }

    /**
     * Suche über mehrere Felder der Tabelle: gelesen werden die Felder der Ergebnisliste, jedes Suchfeld mit einem
     * nicht leeren Wert muss passen (exakt oder per like, wie es das Feld vorgibt). Kommt ein Feld mehrmals vor,
     * genügt einer seiner Werte.
     *
     * @param tableName    Tabelle
     * @param searchFields Suchfelder
     * @param searchValues Suchwerte, parallel zu den Suchfeldern
     * @param resultFields zu lesende Felder; ohne Ergebnisfelder werden die Suchfelder gelesen
     * @param orderBy      Sortierfelder in Reihenfolge; {@code true} = absteigend
     */
    public void setMultiFieldSearch(String tableName, PartlistFieldList searchFields, List<String> searchValues,
                                    PartlistFieldList resultFields, LinkedHashMap<String, Boolean> orderBy) {
        // If resultFields is null or empty, the search fields are selected instead.
        if ((resultFields != null) && (resultFields.size() > 0)) {
            addFields(true, resultFields);
        } else {
            addFields(true, searchFields);
        }
        query.from(tableName.toLowerCase());
        List<SingleFieldColumn> fields = searchFields.getFields();
        // A field is marked grouped when another search field has the same name, ignoring case.
        // For example, two entries for M_BENENN are both grouped. This is a quadratic count over
        // the list.
        for (SingleFieldColumn field : fields) {
            int count = 0;
            for (SingleFieldColumn other : fields) {
                if (other.getKey().getName().equalsIgnoreCase(field.getKey().getName())) {
                    count++;
                }
            }
            field.setGrouped(count > 1);
        }
        // The loop stops at the shorter list, so surplus fields or values are ignored. A null
        // value is passed on as an empty string.
        for (int i = 0; (i < fields.size()) && (i < searchValues.size()); i++) {
            String value = searchValues.get(i);
            addFieldCondition(tableName, fields.get(i), (value != null) ? value : "");
        }
        // The IS NULL branch keeps rows without a stamp. In SQL, t_stamp <> 'DEL' is unknown for
        // null, so those rows would otherwise drop out.
        if (flagFilter && project.getDatabase().fieldExists(tableName, "T_STAMP")) {
            List<SqlCompareTerm> stampTerms = new ArrayList<>();
            stampTerms.add(new SqlCompareTerm("t_stamp", "<>", SqlCompareTerm.PARAMETER));
            stampTerms.add(SqlCompareTerm.isNull("t_stamp"));
            query.addCondition(new ConditionList(stampTerms, true));
            // This value is bound after all search values, matching where the condition stands in
            // the SQL.
            addCondition("t_stamp", "DEL", CaseMode.NOTHING);
        }
        // The LinkedHashMap keeps the sort order of the caller. A null direction counts as
        // ascending.
        if ((orderBy != null) && !orderBy.isEmpty()) {
            String[] orderFields = new String[orderBy.size()];
            boolean[] descending = new boolean[orderBy.size()];
            int index = 0;
            for (Map.Entry<String, Boolean> entry : orderBy.entrySet()) {
                orderFields[index] = entry.getKey().toLowerCase();
                descending[index] = Boolean.TRUE.equals(entry.getValue());
                index++;
            }
            query.orderBy(orderFields, descending);
        }
    }
}
