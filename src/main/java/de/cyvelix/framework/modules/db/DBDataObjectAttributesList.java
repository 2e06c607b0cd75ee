package de.cyvelix.framework.modules.db;

import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.SortType;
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
 * Liste mit {@link DBDataObjectAttributes}.
 */
public class DBDataObjectAttributesList extends ArrayList<DBDataObjectAttributes> {

    /**
     * Unveränderliche leere Instanz.
     */
    public static final DBDataObjectAttributesList EMPTY_LIST = new DBDataObjectAttributesList() {
        @Override
        public boolean add(DBDataObjectAttributes newAttributes) {
            throw new UnsupportedOperationException("DBDataObjectAttributesList.EMPTY_DB_DATA_OBJECT_ATTRIBUTES_LIST.add() is not allowed");
        }

        @Override
        public void add(int pos, DBDataObjectAttributes newAttributes) {
            throw new UnsupportedOperationException("DBDataObjectAttributesList.EMPTY_DB_DATA_OBJECT_ATTRIBUTES_LIST.add() is not allowed");
        }

        @Override
        public boolean addAll(Collection<? extends DBDataObjectAttributes> extDataList) {
            throw new UnsupportedOperationException("DBDataObjectAttributesList.EMPTY_DB_DATA_OBJECT_ATTRIBUTES_LIST.addAll() is not allowed");
        }

        @Override
        public boolean addAll(int pos, Collection<? extends DBDataObjectAttributes> extDataList) {
            throw new UnsupportedOperationException("DBDataObjectAttributesList.EMPTY_DB_DATA_OBJECT_ATTRIBUTES_LIST.addAll() is not allowed");
        }

    };

    /**
     * Returns null, not an empty list, when recordList is null; otherwise adds one entry per
     * record, in record order.
     */
    public static DBDataObjectAttributesList fromRecords(EtkRecordList recordList, DBActionOrigin origin) {
        if (recordList == null) {
            return null;
        }

        DBDataObjectAttributesList result = new DBDataObjectAttributesList();
        for (EtkRecord rec : recordList) {
            result.add(DBDataObjectAttributes.getFromRecord(rec, origin));
        }

        return result;
    }

    /**
     * Replaces the whole content. If source is this list, clear() empties it before the copy loop
     * runs, so the list ends up empty.
     */
    public void assign(DBDataObjectAttributesList source, DBActionOrigin origin) {
        clear();
        addCopies(source, origin);
    }

    /**
     * Adds a new DBDataObjectAttributes for each source entry, filled via assign(), rather than
     * adding the source instances themselves.
     */
    public void addCopies(DBDataObjectAttributesList source, DBActionOrigin origin) {
        for (DBDataObjectAttributes attrSource : source) {
            DBDataObjectAttributes attrDest = new DBDataObjectAttributes();
            attrDest.assign(attrSource, origin);
            this.add(attrDest);
        }
    }

    public int getCount() {
        return size();
    }

    /**
     * Removes by index, not by object, so pos must be in 0..size()-1.
     */
    public void delete(int pos) {
        remove(pos);
    }

    /**
     * Builds one SortType per sort field so the array is as long as fieldNames, as
     * AttributesSorter requires.
     */
    private SortType[] createSortTypes(int count, SortType type) {
        SortType[] result = new SortType[count];
        for (int i = 0; i < count; i++) {
            result[i] = type;
        }
        return result;
    }

    /**
     * Builds one flag per sort field, all with the same value, so every field gets the same
     * direction.
     */
    private boolean[] createFlags(int count, boolean initData) {
        boolean[] result = new boolean[count];
        for (int z = 0; z < count; z++) {
            result[z] = initData;
        }
        return result;
    }

    /**
     * Sortiert nach den Feldinhalten mit SortType.NORMAL
     *
     * @param fieldNames
     */
    public void sortByFieldsNormal(String[] fieldNames) {
        sortByFields(fieldNames, SortType.NORMAL);
    }

    /**
     * Sortiert nach den Feldinhalten mit SortType.AUTOMATIC
     *
     * @param fieldNames
     */
    public void sortByFieldsAutomatic(String[] fieldNames) {
        sortByFields(fieldNames, SortType.AUTOMATIC);
    }

    /**
     * Sortiert nach den Feldinhalten mit SortType.AUTOMATIC
     *
     * @param fieldNames
     * @param descending true -> absteigend sortieren, false -> aufsteigend sortieren
     */
    public void sortByFieldsAutomaticDescending(String[] fieldNames, boolean descending) {
        sortByFieldsOrdered(fieldNames, SortType.AUTOMATIC, descending);
    }

    /**
     * Sortiert nach den Feldinhalten mit SortType.NORMAL
     *
     * @param descending true -> absteigend sortieren, false -> aufsteigend sortieren
     * @param fieldNames
     */
    public void sortByFieldsNormalDescending(boolean descending, String[] fieldNames) {
        // The direction applies to all fields alike. Note that descending comes before fieldNames
        // here, unlike the other variants.
        new AttributesSorter(this, fieldNames, createFlags(fieldNames.length, descending), createSortTypes(fieldNames.length,
                                                                                                            SortType.NORMAL)).sort();
    }

    /**
     * Sortiert einzeln nach den einzelnen Feldern und dabei mit dem für das jeweilige Feld spezifizierten SortType.
     * Wenn Feld 1 gleich ist wird Feld 2 verglichen usw.
     *
     * @param fieldNames
     * @param sortTypes
     */
    public void sortByFieldsWithTypes(String[] fieldNames, SortType[] sortTypes) {
        // Always sorts ascending. sortTypes must have the same length as fieldNames, otherwise the
        // sorter constructor raises a runtime exception.
        new AttributesSorter(this, fieldNames, createFlags(fieldNames.length, false), sortTypes).sort();
    }

    /**
     * Sortiert nach den Feldinhalten mit dem angegebenen {@link SortType}.
     *
     * @param fieldNames
     * @param type
     */
    public void sortByFields(String[] fieldNames, SortType type) {
        sortByFieldsOrdered(fieldNames, type, false);
    }

    /**
     * Sortiert nach den Feldinhalten mit dem angegebenen {@link SortType} und absteigend abhängig vom "descending" Parameter.
     *
     * @param fieldNames
     * @param type
     * @param descending true -> absteigend sortieren, false -> aufsteigend sortieren
     */
    public void sortByFieldsOrdered(String[] fieldNames, SortType type, boolean descending) {
        // The single descending value is spread over all fields.
        sortByFieldsWithFlags(fieldNames, type, createFlags(fieldNames.length, descending));
    }

    /**
     * Sortiert nach den Feldinhalten mit dem angegebenen {@link SortType} und absteigend abhängig vom "descendingFlags" Parameter.
     *
     * @param fieldNames
     * @param type
     * @param descendingFlags
     */
    public void sortByFieldsWithFlags(String[] fieldNames, SortType type, boolean[] descendingFlags) {
        new AttributesSorter(this, fieldNames, descendingFlags, createSortTypes(fieldNames.length, type)).sort();
    }

    /**
     * Returns the index of the first entry at or after startAtIndex whose fields match, or -1 if
     * there is none. A negative start is treated as 0, so -5 searches from index 0. A start at or
     * past the end gives -1.
     */
    public int indexOfEqualFields(String[] fieldNames, String[] values, int startAtIndex) {
        if (startAtIndex < 0) {
            startAtIndex = 0;
        }
        if (startAtIndex < getCount()) {
            for (int i = startAtIndex; i < getCount(); i++) {
                if (get(i).containsEqualFields(fieldNames, values)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Klasse zum Sortieren von DBDataObjectAttributesList.
     */
    private class AttributesSorter {

        private DBDataObjectAttributesList list;
        private int fieldCount;
        private List<String> sortFieldNames;
        private List<Boolean> descendingFlags;
        private List<SortType> sortTypes;
        private NormalizedCache collator;

        /**
         * All three arrays must have the same length. Position i of each belongs to the same sort
         * field.
         */
        public AttributesSorter(DBDataObjectAttributesList list,
                                String[] sortByFields, boolean[] descendingFlags, SortType[] sortTypes) {
            if (sortByFields.length != descendingFlags.length) {
                Logger2.getInstance().throwRuntimeException("EtkSortObject: sortByFields.length != descendingFields.length");
            }
            if (sortByFields.length != sortTypes.length) {
                Logger2.getInstance().throwRuntimeException("EtkSortObject: sortByFields.length != sortTypes.length");
            }
            this.list = list;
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
            // A new cache per sorter, so normalized values are only reused within one sort() call.
            collator = new NormalizedCache();
        }

        public void sort() {
            // Collections.sort is stable, so entries that compare equal on all fields keep their
            // relative order.
            Collections.sort(list, new Comparator<DBDataObjectAttributes>() {
                @Override
                public int compare(DBDataObjectAttributes o1, DBDataObjectAttributes o2) {
                    return compareAttributes(o1, o2);
                }
            });
        }


        /**
         * The first field with a nonzero result decides. Its descending flag negates only that
         * result. With no fields, or all equal, the result is 0.
         */
        private int compareAttributes(DBDataObjectAttributes attributes1, DBDataObjectAttributes attributes2) {
            int compareResult = 0;
            String name;
            for (int pos = 0; pos < fieldCount; pos++) {
                name = sortFieldNames.get(pos);
                // Empty names are skipped, so {"", "A"} sorts by A alone.
                if (!name.isEmpty()) {  // Sortierfeldliste kann auch Blindfelder enthalten.
                    compareResult = compareValues(attributes1.getField(name).getAsString(), attributes2.getField(name).getAsString(),
                                                  sortTypes.get(pos));
                    if (compareResult != 0) {
                        if (descendingFlags.get(pos)) {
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
            // SortType constants not listed below leave res at 0, so such fields never decide the
            // order. A null sortType throws from the switch.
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
                    // These types compare the normalized forms char by char, not the raw strings.
                    res = compareBinary(collator.normalizeCached(o, true), collator.normalizeCached(t, true));
                    break;
            }
            return res;
        }

        /**
         * Compares UTF-16 code units, so "B" sorts before "a" (66 < 97) and "10" before "9".
         */
        private int compareBinary(String o, String t) {
            return o.compareTo(t);
        }

        /**
         * Compares case-insensitively via toUpperCase() with the default locale: "abc" vs "ABD"
         * compares "ABC" with "ABD" and gives a negative result.
         */
        private int compareNormal(String o, String t) {
            return o.toUpperCase().compareTo(t.toUpperCase());
        }

        /**
         * Compares by numeric value, so "10" sorts after "9". The result is only -1, 0 or 1.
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

    /**
     * Returns one record per entry, in list order. filledOnly is passed on to each getAsRecord
     * call.
     */
    public EtkRecordList getAsRecordList(boolean filledOnly) {
        EtkRecordList result = new EtkRecordList();
        for (DBDataObjectAttributes item : this) {
            result.add(item.getAsRecord(filledOnly));
        }
        return result;
    }

    /**
     * Wie {@link #addCopies(DBDataObjectAttributesList, DBActionOrigin)}.
     */
    public void addList(DBDataObjectAttributesList source, DBActionOrigin origin) {
        addCopies(source, origin);
    }

    /**
     * Wie {@link #getAsRecordList(boolean)}.
     */
    public EtkRecordList asRecordList(boolean filledOnly) {
        return getAsRecordList(filledOnly);
    }

    /**
     * Wie {@link #getAsRecordList(boolean)}.
     */
    public EtkRecordList toRecordList(boolean filledOnly) {
        return getAsRecordList(filledOnly);
    }

    /**
     * Entfernt die Attribute mit den übergebenen Namen aus allen Einträgen der Liste; fehlende Attribute werden
     * übergangen.
     *
     * @param fieldNames
     */
    public void removeFields(String[] fieldNames) {
        for (DBDataObjectAttributes attributes : this) {
            for (String fieldName : fieldNames) {
                attributes.remove(fieldName);
            }
        }
    }

    /**
     * Wie {@link #sortByFieldsNormal(String[])}.
     */
    public void sortBy(String[] fieldNames) {
        sortByFieldsNormal(fieldNames);
    }

    /**
     * Wie {@link #sortByFieldsNormalDescending(boolean, String[])}.
     */
    public void sortBy(boolean descending, String[] fieldNames) {
        sortByFieldsNormalDescending(descending, fieldNames);
    }

    /**
     * Sortiert aufsteigend nach den Feldinhalten; mit {@code caseSensitive} lexikographisch ({@link SortType#BINARY}),
     * sonst ohne Beachtung der Groß-/Kleinschreibung ({@link SortType#NORMAL}).
     *
     * @param fieldNames
     * @param caseSensitive
     */
    public void sortByFieldsCaseSensitive(String[] fieldNames, boolean caseSensitive) {
        sortByFields(fieldNames, caseSensitive ? SortType.BINARY : SortType.NORMAL);
    }
}
