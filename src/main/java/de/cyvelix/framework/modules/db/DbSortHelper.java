/*
 * Sorts a list of DBDataObject in place by one or more field values read with getFieldValue. The
 * public entry points build one ascending flag and one SortType per field and hand them to
 * FieldSorter. Its comparator walks the fields in order until one differs. Collections.sort is
 * stable, so objects equal on every field keep their relative order.
 */
package de.cyvelix.framework.modules.db;

import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.SortType;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.math.Decimal;
import de.cyvelix.util.sort.NormalizedCache;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DbSortHelper {


    /**
     * All fields share one SortType and sort ascending; with an empty fieldNames array every pair
     * compares equal and the list keeps its order.
     */
    public static void sort(List<? extends DBDataObject> source, String[] fieldNames, SortType type) {
        new FieldSorter(source, fieldNames, createFlags(fieldNames.length, false), createSortTypes(fieldNames.length, type)).sort();
    }

    /**
     * Wie {@link #sort(List, String[], SortType)}.
     */
    public static void sortByFields(List<? extends DBDataObject> source, String[] fieldNames, SortType type) {
        sort(source, fieldNames, type);
    }

    /**
     * One entry per field, so FieldSorter's length checks pass for calls from sort.
     */
    private static SortType[] createSortTypes(int count, SortType type) {
        SortType[] result = new SortType[count];
        for (int i = 0; i < count; i++) {
            result[i] = type;
        }
        return result;
    }

    private static boolean[] createFlags(int count, boolean initData) {
        boolean[] result = new boolean[count];
        for (int z = 0; z < count; z++) {
            result[z] = initData;
        }
        return result;
    }


    /**
     * Keeps the per-field settings as parallel lists indexed by field position; one
     * NormalizedCache is shared by all comparisons of a single sort.
     */
    private static class FieldSorter {

        private List<? extends DBDataObject> values;
        private int fieldCount;
        private List<String> sortFieldNames;
        private List<Boolean> descendingFlags;
        private List<SortType> sortTypes;
        private NormalizedCache collator;

        public FieldSorter(List<? extends DBDataObject> values,
                           String[] sortByFields, boolean[] descendingFlags, SortType[] sortTypes) {
            // The three arrays must have equal length; a mismatch is reported through Logger2
            // before any setting is copied.
            if (sortByFields.length != descendingFlags.length) {
                Logger2.getInstance().throwRuntimeException("EtkSortObject: sortByFields.length != descendingFields.length");
            }
            if (sortByFields.length != sortTypes.length) {
                Logger2.getInstance().throwRuntimeException("EtkSortObject: sortByFields.length != sortTypes.length");
            }
            this.values = values;
            fieldCount = sortByFields.length;
            this.sortFieldNames = new ArrayListEx<>(fieldCount);
            sortFieldNames.addAll(Arrays.asList(sortByFields));
            this.descendingFlags = new ArrayListEx<>(fieldCount);
            for (int i = 0; i < fieldCount; i++) {
                this.descendingFlags.add(descendingFlags[i]);
            }
            this.sortTypes = new ArrayListEx<>(fieldCount);
            for (int i = 0; i < fieldCount; i++) {
                this.sortTypes.add(sortTypes[i]);
            }
            collator = new NormalizedCache();
        }

        /**
         * Reorders the list passed to the constructor itself; no copy is returned.
         */
        public void sort() {
            Collections.sort(values, new Comparator<DBDataObject>() {
                public int compare(DBDataObject o1, DBDataObject o2) {
                    return compareObjects(o1, o2);
                }
            });
        }


        /**
         * Empty field names are skipped, so e.g. {"", "NAME"} sorts by NAME only; if every field
         * is equal or empty, 0 is returned.
         */
        private int compareObjects(DBDataObject object1, DBDataObject object2) {
            int compareResult = 0;
            String name;
            for (int pos = 0; pos < fieldCount; pos++) {
                name = sortFieldNames.get(pos);
                if (!name.isEmpty()) {  // Sortierfeldliste kann auch Blindfelder enthalten.
                    compareResult = compareValues(object1.getFieldValue(name), object2.getFieldValue(name), sortTypes.get(pos));
                    if (compareResult != 0) {
                        if (descendingFlags.get(pos)) {
                            // Negating reverses the order only for this field; once a field
                            // differs, the loop stops and later fields are not compared.
                            compareResult = -compareResult;
                        }
                        break;
                    }
                }
            }
            return compareResult;
        }

        /**
         * Vergleicht 2 Strings mit einer bestimmten {@link SortType}-Methode und gibt das Ergebnis des Compare zurück.
         * Bei ungültigen Zahlen (SortType.ZAHL) wird 0 zurück geliefert.
         *
         * @param o
         * @param t
         * @param sortType
         * @return 0, wenn gleich, einen positiven Wert, wenn o größer t, und einen negativen Wert sonst.
         */
        private int compareValues(String o, String t, SortType sortType) {
            int res = 0;
            switch (sortType) {
                case NORMAL:
                    res = compareNormal(o, t);
                    break;
                case BINARY:
                    res = compareBinary(o, t);
                    break;
                case ZAHL:
                    res = compareNumeric(o, t);
                    break;
                case AUTOMATIC:
                case PICTURE:
                case BOOLEAN:
                case ENUM:
                    // Both values go through NormalizedCache with flag true, and the normalized
                    // strings are then compared lexicographically.
                    res = compareBinary(collator.normalizeCached(o, true), collator.normalizeCached(t, true));
                    break;
            }
            return res;
        }

        private int compareBinary(String o, String t) {
            return o.compareTo(t);
        }

        /**
         * Case-insensitive by uppercasing: "abc" vs "ABD" compares "ABC" with "ABD" and returns a
         * negative value.
         */
        private int compareNormal(String o, String t) {
            return o.toUpperCase().compareTo(t.toUpperCase());
        }

        /**
         * Compares as Decimal, so "10" sorts after "9" (result 1) where BINARY would put "10"
         * first; if either value fails to parse, 0 is returned and the pair counts as equal for
         * this field.
         */
        private int compareNumeric(String o, String t) {
            int res = 0;
            try {
                Decimal oDecimal = new Decimal(o);
                Decimal tDecimal = new Decimal(t);
                if (!oDecimal.equals(tDecimal)) {
                    if (oDecimal.isGreaterThan(tDecimal)) {
                        res = 1;
                    } else {
                        res = -1;
                    }
                }
            } catch (Exception e) {
                // ungültige Zahleninhalte: Es wird 0 zurück geliefert
            }
            return res;
        }

    }
}
