/*
 * Keeps database records in list order and adds lookup and multi-field sorting. Lookups scan
 * forward from a start index and return the first record whose named fields all equal the given
 * strings, or -1 if none does. Each sort call builds a one-shot sorter from parallel arrays of
 * field names, descending flags and sort types, then sorts the list in place. The sorter's
 * comparator compares records field by field until one differs. Copy methods create new record
 * objects, while addRecords shares the existing ones.
 */
package de.cyvelix.framework.modules.db.etkrecord;

import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.SortType;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.math.Decimal;
import de.cyvelix.util.sort.NormalizedCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Liste von Datensätzen
 */
public class EtkRecordList extends ArrayList<EtkRecord> {

    public EtkRecordList() {
        super();
    }

    @Override
    public void clear() {
        super.clear();
    }

    /**
     * Clears this list, then fills it with deep copies of the records in s, so later edits to s's
     * records do not reach this list. Passing this list itself leaves it empty, because the source
     * is cleared before the copy.
     */
    public void replaceWith(EtkRecordList s) {
        clear();
        copyRecordsFrom(s);
    }

    /**
     * Fills an array of length l with one type, so every sort field uses the same comparison.
     */
    private SortType[] createSortTypes(int l, SortType uniformType) {
        SortType[] newSortTypes = new SortType[l];
        for (int i = 0; i < l; i++) {
            newSortTypes[i] = uniformType;
        }
        return newSortTypes;
    }

    /**
     * Fills an array of length l with one direction, matching the field count the sorter expects.
     */
    private boolean[] createDescendingFlags(int l, boolean descending) {
        boolean[] newDescending = new boolean[l];
        for (int i = 0; i < l; i++) {
            newDescending[i] = descending;
        }
        return newDescending;
    }

    /**
     * Liste nach Feld(er) sortieren
     */
    public void sortByText(String[] fieldNames) {
        sortBy(fieldNames, SortType.NORMAL);
    }

    public void sortByAutomatic(String[] fieldNames) {
        // AUTOMATIC compares keys produced by the sorter's NormalizedCache, not the raw strings.
        sortBy(fieldNames, SortType.AUTOMATIC);
    }

    /**
     * Liste nach Feld(er) sortieren
     */
    public void sortBy(boolean descending, String[] fieldNames) {
        // Every field gets the same direction and is compared case-insensitively (NORMAL).
        RecordSorter recSorter = new RecordSorter(this, fieldNames, createDescendingFlags(fieldNames.length, descending),
                                                  createSortTypes(fieldNames.length, SortType.NORMAL));
        recSorter.sort();
    }

    public void sortBy(String[] fieldNames, SortType[] sortobjectTypes) {
        // All fields sort ascending. sortobjectTypes needs one entry per field name, or the sorter
        // reports the mismatch through the logger.
        RecordSorter recSorter = new RecordSorter(this, fieldNames, createDescendingFlags(fieldNames.length, false), sortobjectTypes);
        recSorter.sort();
    }

    public void sortBy(String[] fieldNames, SortType typeForAll) {
        RecordSorter recSorter = new RecordSorter(this, fieldNames, createDescendingFlags(fieldNames.length, false), createSortTypes(fieldNames.length, typeForAll));
        recSorter.sort();
    }

    public void copyRecordsFrom(EtkRecordList source) {
        // Appends and keeps the existing records. Each source record is copied into a new record,
        // including its binary content, so the two lists share no record objects.
        for (int i = 0; i < source.getCount(); ++i) {
            EtkRecord tmpRec = new EtkRecord();
            tmpRec.copyFrom(source.get(i));
            add(tmpRec);
        }
    }

    public void delete(int index) {
        super.remove(index);
    }

    public int indexOfFields(String[] fieldNames, String[] nodeValues) {
        return indexOfFields(fieldNames, nodeValues, 0);
    }

    /*
     * Suche nach Index des Datensatzes mit Hilfe eindeutig charakterisierenden Feldnamen
     */
    public int indexOfFields(String[] fieldNames, String[] nodeValues, int startIndex) {
        int i;
        int result = -1;

        // A negative start counts as 0; a start at or past the end returns -1 without scanning.
        if (startIndex < 0) {
            startIndex = 0;
        }
        // Suche in dieser Liste nach dem Datensatz, bei dem alle selektierten Felder übereinstimmen
        if (startIndex < getCount()) {
            for (i = startIndex; i < getCount(); i++) {
                // Returns only the first match at or after startIndex; to find the next one, call
                // again with the result plus one. Names are matched without case conversion, so
                // they must equal the stored uppercase names. A record that lacks a field never
                // matches, and neither does any record when the two arrays differ in length.
                if (get(i).containsEqualFields(fieldNames, nodeValues)) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Sucht den Index in der Liste eines Satzes
     *
     * @return -1, falls nicht gefunden
     */
    public int indexOfFields(Collection<String> fieldNames, EtkRecord rec, int startIndex) {
        List<String> nodeValues = new ArrayList<>();
        // rec must carry every named field, because getField throws a DBException for a missing
        // one. The values are collected in the same order as the names.
        for (String fieldName : fieldNames) {
            EtkRecordField f = rec.getField(fieldName);
            nodeValues.add(f.getAsString());
        }
        return indexOfFields(ArrayUtil.toStringArray(fieldNames), ArrayUtil.toStringArray(nodeValues), startIndex);
    }

    /**
     * Sucht den Index in der Liste eines Satzes
     *
     * @return -1, falls nicht gefunden
     */
    public int indexOfFields(Collection<String> fieldNames, EtkRecord rec) {
        return indexOfFields(fieldNames, rec, 0);
    }

    public int getCount() {
        return super.size();
    }

    /**
     * Hängt die Sätze der übergebenen Liste (dieselben Objekte, keine Kopien) an diese Liste an.
     */
    public void addRecords(EtkRecordList source) {
        // Unlike copyRecordsFrom, an edit made to a record through either list shows up in both.
        addAll(source);
    }

    /**
     * Wie {@link #indexOfFields(String[], String[], int)}.
     */
    public int indexOfRecord(String[] fieldNames, String[] nodeValues, int startIndex) {
        return indexOfFields(fieldNames, nodeValues, startIndex);
    }

    /**
     * Wie {@link #indexOfFields(String[], String[])}.
     */
    public int indexOfValues(String[] fieldNames, String[] nodeValues) {
        return indexOfFields(fieldNames, nodeValues);
    }

    /**
     * Wie {@link #sortBy(boolean, String[])}.
     */
    public void sortRecords(boolean descending, String[] fieldNames) {
        sortBy(descending, fieldNames);
    }

    /**
     * Copies the sort parameters into lists and holds one NormalizedCache, which all comparisons
     * of a single sort reuse to build normalized keys.
     */
    private class RecordSorter {

        private EtkRecordList records;
        private int fieldCount;
        private List<String> sortByFields;
        private List<Boolean> descendingFields;
        private List<SortType> sortobjectTypes;
        private NormalizedCache sortKeyGenerator;

        /**
         * The three arrays are parallel: entry i of each describes the i-th sort field. Length
         * mismatches are reported through the logger before any parameter is stored.
         */
        public RecordSorter(EtkRecordList records, String[] sortByFields, boolean[] descendingFields, SortType[] sortTypes) {
            if (sortByFields.length != descendingFields.length) {
                Logger2.getInstance().throwRuntimeException("EtkSortObject: sortByFields.length != descendingFields.length");
            }
            if (sortByFields.length != sortTypes.length) {
                Logger2.getInstance().throwRuntimeException("EtkSortObject: sortByFields.length != sortTypes.length");
            }
            this.records = records;
            fieldCount = sortByFields.length;
            this.sortByFields = new ArrayListEx<>(fieldCount);
            this.sortByFields.addAll(Arrays.asList(sortByFields));
            this.descendingFields = new ArrayListEx<>(fieldCount);
            for (int i = 0; i < fieldCount; i++) {
                this.descendingFields.add(descendingFields[i]);
            }
            this.sortobjectTypes = new ArrayListEx<>(fieldCount);
            for (int i = 0; i < fieldCount; i++) {
                this.sortobjectTypes.add(sortTypes[i]);
            }
            sortKeyGenerator = new NormalizedCache();
        }

        public void sort() {
            // Collections.sort is stable, so records that are equal on every sort field keep their
            // previous relative order.
            Collections.sort(records, new Comparator<EtkRecord>() {
                @Override
                public int compare(EtkRecord rec1, EtkRecord rec2) {
                    return compareRecords(rec1, rec2);
                }
            });
        }

        /**
         * Example: sorting by [A, B] with B descending, records (1,5) and (1,7) tie on A. B then
         * gives a negative result, which is negated to a positive one, so (1,7) sorts first. Empty
         * field names are skipped, and a record missing a named field makes getField throw.
         */
        private int compareRecords(EtkRecord r1, EtkRecord r2) {
            int result = 0;
            for (int i = 0; i < fieldCount; i++) {
                String currSortByField = sortByFields.get(i);
                if (!currSortByField.isEmpty()) {
                    result = compareValues(r1.getField(currSortByField).getAsString(), r2.getField(currSortByField).getAsString(), sortobjectTypes.get(i));
                    if (result != 0) {
                        if (descendingFields.get(i)) {
                            result = -result;
                        }
                        break;
                    }
                }
            }
            return result;
        }

        private int compareValues(String value1, String value2, SortType sortobjectType) {
            int result = 0;
            // A sort type not listed here yields 0, which leaves the order to the following sort
            // fields.
            switch (sortobjectType) {

                case BINARY:
                    result = compareBinary(value1, value2);
                    break;

                case AUTOMATIC:
                case PICTURE:
                case BOOLEAN:
                case ENUM: {
                    result = compareBinary(sortKeyGenerator.normalizeCached(value1, true), sortKeyGenerator.normalizeCached(value2, true));
                    break;
                }
                case ZAHL: {
                    result = compareNumeric(value1, value2);
                    break;
                }
                case NORMAL: {
                    result = compareIgnoreCase(value1, value2);
                    break;
                }
                default:
                    break;
            }
            return result;
        }

        private int compareBinary(String s1, String s2) {
            int result;
            // Compares by UTF-16 code units, so "B" sorts before "a".
            result = s1.compareTo(s2);
            return result;
        }

        private int compareIgnoreCase(String s1, String s2) {
            int result;
            // Uppercases both sides with the default locale, so "a" and "A" tie before the
            // code-unit comparison.
            s1 = s1.toUpperCase();
            s2 = s2.toUpperCase();
            result = s1.compareTo(s2);
            return result;
        }

        private int compareNumeric(String s1, String s2) {
            int result = 0;
            try {
                // For example, "12" against "abc" fails to parse and gives 0, so those two records
                // are ordered by any later sort field. Parsed values give 1 or -1 through
                // isGreaterThan.
                Decimal d1 = new Decimal(s1);
                Decimal d2 = new Decimal(s2);
                if (!d1.equals(d2)) {
                    if (d1.isGreaterThan(d2)) {
                        result = 1;
                    } else {
                        result = -1;
                    }
                }
            } catch (Exception ex) {
                // nicht numerisch: Werte gelten als gleich
            }
            return result;
        }
    }
}
