/*
 * Sorts the rows of a GUI table by the fields configured for its columns. The constructor installs
 * a RowSorter on the table. For each sort request, the column index is mapped to a field: usage
 * fields are checked first, then the part list. Each row is wrapped by the subclass's
 * createSortRow, and subclasses may adjust the sort fields through applySortFields. Rows are then
 * ordered by comparing their resolved, normalized field text. Normalized strings are kept in a
 * NormalizedCache, which is reused while the same column is sorted again and replaced when the
 * column changes.
 */
package de.cyvelix.apps.etk.base.forms.common;

import de.cyvelix.apps.etk.base.config.db.fieldvalue.datatypes.ArrayDataType;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.partlist.TableFieldKey;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBException;
import de.cyvelix.framework.modules.gui.controls.table.RowSorter;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow2;
import de.cyvelix.framework.utils.EtkDataArray;
import de.cyvelix.util.sort.NormalizedCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Basisklasse für Tabellendarstellung von Stücklisteneinträgen.
 */
public abstract class PartListTableBase {
    protected EtkProject project;
    /**
     * Cache of normalized values; it is replaced with a fresh instance whenever a sort targets a
     * different column than the previous one.
     */
    protected NormalizedCache sorter;
    protected PartlistFieldList partList;
    protected Table table;
    /**
     * Index of the column last sorted; -1 until the first sort, so the first sort always starts
     * with a new cache.
     */
    protected int lastSortColumn;

    /**
     * Sort wrapper that reads from the inherited attribute set when present, otherwise from the
     * inherited data object.
     */
    public class PartListRow extends EditFieldBase {

        public PartListRow(DBDataObjectAttributes row, int index) {
            super(row, index);
        }

        public PartListRow(EtkDataObject row, int index) {
            super(row, index);
        }

        /**
         * Multi-language fields yield the text in the project's database language. Array fields
         * are formatted through ArrayDataType with ", " between elements. Any other type yields
         * the attribute's plain string.
         */
        private String getFieldText(EtkProject project, String tablename, String fieldname) {
            DBDataObjectAttribute attribute = attributes.getField(fieldname);
            if (attribute.getType() == DBDataObjectAttribute.TYPE.MULTI_LANGUAGE) {
                return attribute.getMultiLanguageText(project.getDatabaseLanguage(), EtkDataObject.getTempExtendedDataTypeProvider(project, tablename));
            } else if (attribute.getType() == DBDataObjectAttribute.TYPE.ARRAY) {
                EtkDataArray eltDataArray = attribute.getAsArray(EtkDataObject.getTempExtendedDataTypeProvider(project, tablename));
                ArrayDataType arrayDataType = new ArrayDataType(tablename, fieldname);
                return arrayDataType.formatArrayOrId(project, eltDataArray, project.getDatabaseLanguage(), ", ", false);
            } else {
                return attribute.getAsString();
            }
        }

        @Override
        public String resolveValue(EtkProject project, String tablename, String fieldname) {
            // The attribute set takes precedence over the data object. A DBException or a row with
            // neither source yields "", so the row still takes part in the comparison instead of
            // aborting the sort.
            if (attributes == null) {
                if (dataObject != null) {
                    try {
                        return dataObject.getFieldValue(fieldname, project.getDatabaseLanguage(), true);
                    } catch (DBException e) {
                        return "";
                    }
                } else {
                    return "";
                }
            } else {
                return getFieldText(project, tablename, fieldname);
            }
        }
    }


    public PartListTableBase(EtkProject project, Table table, PartlistFieldList partList) {
        this.project = project;
        this.table = table;
        this.partList = partList;
        this.sorter = new NormalizedCache();
        lastSortColumn = -1;
        // Runs last because it calls getTable().setSorter, which needs the table field already
        // assigned.
        initSortHandler();
    }

    public Table getTable() {
        return table;
    }

    public void setPartList(PartlistFieldList partList) {
        this.partList = partList;
    }

    /**
     * Receives a list that holds only the clicked column's key; that same list is then passed to
     * sortRowsByFields, so fields added or changed here take part in the comparison.
     */
    protected abstract void applySortFields(List<TableFieldKey> sortFields);

    protected void initSortHandler() {
        RowSorter sortHandler = new RowSorter() {
            @Override
            public List<TableRow2> sortRows(List<TableRow2> rows, int column, boolean sortedAsc, boolean normalize) {
                // Returning null covers a missing field list or a column index outside 0 to
                // partList.size() - 1; no rows are sorted then.
                if ((partList == null) || (column < 0) || (column >= partList.size())) {
                    return null;
                }
                // Zero or one row is returned as a new list, without wrapping rows or touching the
                // cache.
                if (rows.size() <= 1) {
                    // Sonderfall: bei höchstens einer Zeile gibt es nichts zu sortieren
                    return new ArrayList<TableRow2>(rows);
                }
                // For example, sorting column 2 twice reuses the cached normalized values, while
                // switching to column 3 discards them.
                if (lastSortColumn != column) {
                    //zwischengespeicherte Sortierung löschen
                    sorter = new NormalizedCache();
                    lastSortColumn = column;
                }

                SingleFieldColumn singleFieldColumn = getPartListEntry(column);
                final String tablename = singleFieldColumn.getKey().getTableName();

                List<TableFieldKey> sortFields = new ArrayList<>();
                sortFields.add(singleFieldColumn.getKey());

                List<EditFieldBase> sortRows = new ArrayList<>(rows.size());
                for (int i = 0; i < rows.size(); i++) {
                    TableRow2 row = rows.get(i);
                    // The loop index i is stored in the wrapper and later used to find the
                    // original row again. Rows for which createSortRow returns null are left out,
                    // so the result can be shorter than the input.
                    EditFieldBase editFieldBase = createSortRow(project, tablename, row, i);
                    if (editFieldBase != null) {
                        sortRows.add(editFieldBase);
                    }
                }
                applySortFields(sortFields);
                sortRowsByFields(sortRows, sortFields, sortedAsc, normalize);

                // The result is rebuilt from the original rows in sorted wrapper order. For
                // example, for rows [A, B, C] and wrapper indices 2, 0, 1, the result is [C, A,
                // B].
                List<TableRow2> newRows = new ArrayList<>(sortRows.size());
                for (EditFieldBase sortRow : sortRows) {
                    newRows.add(rows.get(sortRow.index));
                }
                return newRows;
            }
        };
        getTable().setSorter(sortHandler);
    }

    /**
     * Compares rows field by field in list order, and the first non-zero result decides. Fields
     * with an empty name are skipped. If every field is equal the result is 0, and because
     * Collections.sort is stable, such rows keep their incoming order.
     */
    protected void sortRowsByFields(List<EditFieldBase> sortRows, final List<TableFieldKey> sortFields, final boolean sortedAsc, final boolean normalize) {
        Collections.sort(sortRows, new Comparator() {
            public int compareRows(EditFieldBase attributesRow1, EditFieldBase attributesRow2) {
                for (TableFieldKey sortField : sortFields) {
                    if (!sortField.getFieldName().isEmpty()) {
                        String tablename = sortField.getTableName();
                        String fieldname = sortField.getFieldName();
                        String value1 = attributesRow1.resolveValue(project, tablename, fieldname);
                        String value2 = attributesRow2.resolveValue(project, tablename, fieldname);
                        // Both values go through the shared cache, so each distinct string is
                        // normalized once per column; normalize is passed through to it.
                        value1 = sorter.normalizeCached(value1, normalize);
                        value2 = sorter.normalizeCached(value2, normalize);
                        // This is plain String ordering, so "10" comes before "9" unless
                        // normalization has rewritten the values.
                        int nResult = value1.compareTo(value2);
                        if (nResult != 0) {
                            if (sortedAsc) {
                                return nResult;
                            } else {
                                // Descending order is obtained by negating the ascending result,
                                // not by reversing the list, so equal rows keep their order in
                                // both directions.
                                return -nResult;
                            }
                        }
                    }
                }
                return 0;
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareRows(((EditFieldBase)o1), ((EditFieldBase)o2));
            }
        });
    }

    /**
     * Must store index as the row's position in the list given to sortRows, since that index is
     * used to fetch the row back. Returning null drops the row from the sorted result.
     */
    protected abstract EditFieldBase createSortRow(EtkProject project, String tablename, TableRow2 row, int index);

    /**
     * The index is passed on unchanged and is not reduced by the number of usage fields. For
     * example, with two usage fields, index 1 yields usage field 1 and index 3 yields
     * partList.getField(3).
     */
    protected SingleFieldColumn getPartListEntry(int colIndex) {
        // erst mal die Union-Felder prüfen, evtl. vorhanden
        List<SingleFieldColumn> usageRow = partList.getUsageFields();
        if (colIndex < usageRow.size()) {
            return usageRow.get(colIndex);
        } else {
            return partList.getField(colIndex);
        }
    }
}
