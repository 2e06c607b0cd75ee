/*
 * Builds the SQL query for the configured custom search on top of SearchQueryBuilder.
 * collectFields fills a caller-supplied field list and a parallel list of search values: first the
 * variant and version fields, then each search-input field, then each result field, then the
 * configured filter fields, with duplicates skipped. finishFieldList registers the collected
 * fields with the inherited query and passes each field with its value to addFieldCondition.
 * addJoins then left-joins KATALOG on the two key fields and restricts it in the WHERE clause, and
 * the FROM clause names the searched table in lower case.
 */
package de.cyvelix.apps.etk.base.search.model.custom;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SectionInfoList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.db.query.SearchQueryBuilder;
import de.cyvelix.apps.etk.base.filtermapping.FilterFieldMapping;
import de.cyvelix.apps.etk.base.filtermapping.FilterFieldMappingList;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.db.sqlbuilder.SqlJoinType;
import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.SqlCompareTerm;
import de.cyvelix.util.sql.terms.TableNamesTerm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CustomSearchBuilder extends SearchQueryBuilder {

    public CustomSearchBuilder(EtkProject project, String dbName) {
        super(project, dbName);
    }

    /**
     * Precondition: fields must be empty on entry, because fieldValues gets one entry only for
     * each field added here and finishFieldList pairs the two lists by index. With an empty start
     * and distinct names, the variant field lands at index 0 and the version field at index 1.
     * values must be indexed like partList, since addPartListField reads it by partList position.
     */
    public void collectFields(String fieldVari, String fieldVer, PartlistFieldList fields,
                              PartlistFieldList partList, List<String> values,
                              SectionInfoList resultRows) {
        List<String> fieldValues = new ArrayList<String>();
        // Zunächst die speziellen Felder
        addField(fieldVari, fields, fieldValues, partList, values);
        addField(fieldVer, fields, fieldValues, partList, values);
        for (int i = 0; i < partList.size(); ++i) {
            SingleFieldColumn field = partList.getField(i);
            addPartListField(field, fields, fieldValues, partList, values);
        }
        for (int i = 0; i < resultRows.size(); ++i) {
            SingleFieldColumn field = resultRows.getField(i);
            addPartListField(field, fields, fieldValues, partList, values);
        }
        // Jetzt noch die Filterfelder
        addCustomFilterFields(fields, fieldValues, partList, values);
        // Must run after every field has been collected, because it walks fields and fieldValues
        // in step.
        finishFieldList(fields, fieldValues, fieldVari, fieldVer);
        // joins
        addJoins(fieldVari, fieldVer);
        query.from(new TableNamesTerm(new String[]{dbName.toLowerCase()}));
    }

    /**
     * Joins from the searched table to KATALOG, matching the variant field to K_VARI and the
     * version field to K_VER.
     */
    private void addJoins(String fieldVari, String fieldVer) {
        addJoin(dbName, fieldVari, fieldVer, "KATALOG", "K_VARI", "K_VER", SqlJoinType.jtLeftOuter);
        // The two compare terms test KATALOG columns against each other (K_VARI against K_SACH,
        // K_VER against K_SVER) rather than against a literal.
        SqlCompareTerm term1 = new SqlCompareTerm(SqlNameUtils.makeTableAndFieldName("KATALOG", "K_VARI").toLowerCase(),
                                                  "=",
                                                  new SelectTerm2(SqlNameUtils.makeTableAndFieldName("KATALOG", "K_SACH").toLowerCase()));

        SqlCompareTerm term2 = new SqlCompareTerm(SqlNameUtils.makeTableAndFieldName("KATALOG", "K_VER").toLowerCase(),
                                                  "=",
                                                  new SelectTerm2(SqlNameUtils.makeTableAndFieldName("KATALOG", "K_SVER").toLowerCase()));
        // Both conditions are combined with AND, so a row is kept only when both column pairs
        // match.
        query.where(term1.and(term2));
    }

    /**
     * Registers all collected fields with the query first and only then adds one condition per
     * field.
     */
    private void finishFieldList(PartlistFieldList fields, List<String> fieldValues, String fieldVari, String fieldVer) {
        addFields(fields);
        for (int i = 0; i < fields.size(); ++i) {
            SingleFieldColumn field = fields.getField(i);
            // Index i is valid only while fieldValues holds exactly one entry for each field in
            // fields, in the same order.
            String fieldValue = fieldValues.get(i);
            boolean filter = true;
            addFieldCondition(dbName, field, fieldValue);
        }
        // Runs after the conditions are added; only fields read from the database get the
        // project's database language.
        for (SingleFieldColumn field : fields.getFields()) {
            if (field.isFromDb()) {
                field.setLanguage(project.getDatabaseLanguage());
            }
        }
    }

    /**
     * Reuses the column definition already in fields for this table and name, so its flags are
     * kept.
     */
    private void addField(String fieldName, PartlistFieldList fields, List<String> fieldValues,
                          PartlistFieldList partList, List<String> values) {
        SingleFieldColumn field = fields.findField(dbName, fieldName, false);
        // An unknown field becomes a plain, non-usage column of the searched table.
        if (field == null) {
            field = new SingleFieldColumn(dbName, fieldName, false, false);
            field.setUsageField(false);
        }
        addPartListField(field, fields, fieldValues, partList, values);
    }

    /**
     * Appends a duplicate of the column together with its search value, but only when fields has
     * no entry with the same table, field name, usage flag and exact-search flag.
     */
    private void addPartListField(SingleFieldColumn field, PartlistFieldList fields, List<String> fieldValues,
                                  PartlistFieldList partList, List<String> values) {
        SingleFieldColumn newField = field.duplicate();
        String tableName = newField.getKey().getTableName();
        String fieldName = newField.getKey().getFieldName();
        // This check keeps fields and fieldValues the same length, since nothing is added to
        // either list for a repeat.
        if (!fields.containsField(tableName, fieldName,
                                  newField.isUsageField(), newField.isExactSearch())) {
            fields.addField(newField);
            // The value is found by the column's position in partList, not in fields, so it must
            // match the order of values.
            int valueIndex = partList.indexOfField(tableName, fieldName, field.isUsageField(), field.isExactSearch());
            // Example: a result column that is not a search input gets index -1 and therefore an
            // empty string as its value.
            String value = valueIndex == -1 ? "" : values.get(valueIndex);
            fieldValues.add(value);
        }
    }

    /**
     * Reads the filter mapping stored under DATABASE/Suche/CustomSearch/Filter and adds each
     * mapped database field as a column of the searched table.
     */
    private void addCustomFilterFields(PartlistFieldList fields, List<String> fieldValues,
                                       PartlistFieldList partList, List<String> values) {
        FilterFieldMappingList filterSettings = new FilterFieldMappingList();
        filterSettings.load(getProject(), "DATABASE/Suche/CustomSearch/Filter");
        Collection<String> fieldNames = new ArrayList<String>();
        for (int i = 0; i < filterSettings.getCount(); ++i) {
            FilterFieldMapping filterItem = filterSettings.get(i);
            String fieldName = filterItem.getDatabaseField();
            fieldNames.add(fieldName);
        }
        for (String fieldName : fieldNames) {
            // Only the field-name part from SqlNameUtils.getFieldName is used; addField always
            // pairs it with dbName.
            String field = SqlNameUtils.getFieldName(fieldName);
            addField(field, fields, fieldValues, partList, values);
        }
    }


}
