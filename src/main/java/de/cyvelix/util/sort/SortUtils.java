/*
 * Sorts lists in place by string keys taken from each element, and converts locale-formatted date
 * strings to yyyyMMdd so they sort chronologically as text. Each public sort method hands off to
 * sortWithType. It extracts one string per comparison level according to the element kind,
 * normalizes it through a per-call cache, and compares with a Collator or String.compareTo, moving
 * to the next level on ties. SortOptions, when given, override the boolean flags. The two date
 * methods share the static compiled-pattern cache and return the input list untouched when
 * conversion fails.
 */
package de.cyvelix.util.sort;

import de.cyvelix.framework.modules.gui.controls.misc.DatePatterns;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.Utils;
import de.cyvelix.util.fields.FieldDef;
import de.cyvelix.util.sql.schema.TableRecord;

import java.text.Collator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Hilfsklasse für Sortierungen
 */
public class SortUtils {

    /**
     * Welchen Inhalt eine Liste / Array hat.
     */
    private enum SORT_TYPE {
        /**
         * Each constant tells compareFrom how to pull a string from an element: a column of a
         * String[], an entry of a List, a FieldDef value, a named Properties entry, the key of a
         * SortPair, toString, a TableRecord field, or the options' key function.
         */
        STRINGARRAY, STRINGLIST, FIELDDEFSLIST, PROPERTIES, LIST_ACCORDING_STRINGLIST, OBJECTS,
        ABSTRACT_DB_OBJECT, CALLBACK
    }

    /**
     * Shared across calls and threads; it maps each regex derived from a date pattern to its
     * compiled Pattern, so each pattern is compiled once.
     */
    private static Map<String, Pattern> patternCache = new ConcurrentHashMap<>();


    public static void sortObjects(List theList, boolean ignoreCase, boolean normalize, boolean asc) {
        // The single index 0 gives exactly one comparison level; OBJECTS never reads the index.
        sortWithType(SORT_TYPE.OBJECTS, theList, null, new int[]{ 0 }, ignoreCase, normalize, asc, null);
    }

    public static void sortStringArrays(List<String[]> theList, int[] sortColInds, SortOptions options) {
        // Without options, ignore case, normalization and ascending order are all on; non-null
        // options replace all three.
        sortWithType(SORT_TYPE.STRINGARRAY, theList, null, sortColInds, true, true, true, options);
    }

    /**
     * Sortiert die List in-place nach den übergebenen Feldern.
     */
    public static void sortDbObjects(List<TableRecord> theList, boolean ignoreCase, boolean normalize, boolean asc, String... fieldNames) {
        // Indexes 0..n-1 point into fieldNames, so fields are compared in the order given and each
        // later field only breaks ties. With no field names, sortWithType returns without sorting.
        int[] indexes = new int[fieldNames.length];
        for (int z = 0; z < indexes.length; z++) {
            indexes[z] = z;
        }
        sortWithType(SORT_TYPE.ABSTRACT_DB_OBJECT, theList, fieldNames, indexes, ignoreCase, normalize, asc, null);
    }

    /**
     * Sortiert die theList mit Hilfe des KeyStringlist
     *
     * @param keyList    Darf mehr Keys enthalten, aber nicht weniger als Einträge in theList.
     */
    public static void sortByKeys(List theList, List<String> keyList, boolean ignoreCase, boolean normalize, boolean asc) {
        sortByKeysWith(theList, keyList, ignoreCase, normalize, asc, null);
    }

    /**
     * Sortiert die theList mit Hilfe des KeyStringlist
     *
     * @param keyList    Darf mehr Keys enthalten, aber nicht weniger als Einträge in theList.
     */
    public static void sortByKeysWith(List theList, List<String> keyList, boolean ignoreCase, boolean normalize, boolean asc, SortOptions options) {
        // LIST_ACCORDING_STRINGLIST never reads the field name or index value; the one-element
        // arrays just give one comparison level.
        String[] fieldNames = new String[]{ "dummy" };
        int[] indexes = new int[]{ 1 };
        List<SortPair> tempList = new ArrayList<>();
        for (int i = 0; i < theList.size(); i++) {
            // Each element is paired with the key at the same position, so a keyList shorter than
            // theList throws IndexOutOfBoundsException here.
            tempList.add(new SortPair(theList.get(i), keyList.get(i)));
        }
        sortWithType(SORT_TYPE.LIST_ACCORDING_STRINGLIST, tempList, fieldNames, indexes, ignoreCase, normalize, asc, options);
        // theList is rewritten in the sorted pair order, so it must support clear and add.
        theList.clear();
        for (SortPair tempPair : tempList) {
            theList.add(tempPair.getFirst());
        }

    }

    /**
     * Sortiert eine Liste von beliebigen Objekten seinem Typ gemäß.
     * Falls der Inhalt ein String ist, dann dient dieser als ein Merkmal, falls der Inhalt ein String[] ist, dann dienen die mit {@code indexes}
     * definierten Spalten als Merkmale (kann ein oder mehrere sein). Wenn der Inhalt ein Properties ist, dann sind dies die in {@code internal}
     * übergebenen Merkmale.
     */
    private static void sortWithType(final SORT_TYPE listtype, List theList, final Object internal, final int[] indexes, final boolean ignoreCase, final boolean normalize,
                                     final boolean asc, final SortOptions options) {
        // An empty index array means no comparison level, so the list is left as it is.
        if (indexes.length <= 0) {
            return;
        }
        // The cache lives for one sort call only and is shared by both sides of every comparison.
        final HashMap<String, String> cache = new HashMap<String, String>();
        final boolean useNfc;
        final boolean useIgnoreCase;
        final boolean useAsc;
        Collator collator;
        if (options != null) {
            useNfc = options.isNormalized();
            useIgnoreCase = options.isIgnoreCase();
            useAsc = options.isAscending();
            // The collator is requested with a null locale.
            collator = options.getCollator(null);
        } else {
            useNfc = normalize;
            useIgnoreCase = ignoreCase;
            useAsc = asc;
            collator = null;
        }
        // Collections.sort is stable, so elements that tie on every level keep their relative
        // order.
        Collections.sort(theList, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                return compareFrom(o1, o2, 0);
            }

            // Level i compares the strings at indexes[i], then recurses to i+1 on a tie. Example:
            // rows {"b","x"} and {"b","a"} with indexes {0,1} tie on "b", then "a" before "x" puts
            // the second row first.
            private int compareFrom(Object obj1, Object obj2, int i) {
                int ret = 0;
                String[] inds = new String[]{ null, null };
                int ind = indexes[i];
                switch (listtype) {
                    case STRINGARRAY:
                        inds = new String[]{ ((String[])obj1)[ind], ((String[])obj2)[ind] };
                        break;
                    case STRINGLIST:
                        inds = new String[]{ (String)((List)obj1).get(ind), (String)((List)obj2).get(ind) };
                        break;
                    case FIELDDEFSLIST:
                        inds = new String[]{ ((FieldDef)((List)obj1).get(ind)).getValue(), ((FieldDef)((List)obj2).get(ind)).getValue() };
                        break;
                    case PROPERTIES:
                        String key = ((String[])internal)[ind];
                        inds = new String[]{ ((Properties)obj1).getProperty(key), ((Properties)obj2).getProperty(key) };
                        break;
                    case LIST_ACCORDING_STRINGLIST:
                        inds = new String[]{ (String)((SortPair)obj1).getSecond(), (String)((SortPair)obj2).getSecond() };
                        break;
                    case OBJECTS:
                        inds = new String[]{ obj1.toString(), obj2.toString() };
                        break;
                    case ABSTRACT_DB_OBJECT:
                        String fld = ((String[])internal)[ind];
                        // A null field value makes toString throw NullPointerException.
                        inds = new String[]{ ((TableRecord)obj1).getFieldValue(fld).toString(), ((TableRecord)obj2).getFieldValue(fld).toString() };
                        break;
                    case CALLBACK:
                        // CALLBACK requires non-null options.
                        inds = new String[]{ options.toSortKey(obj1), options.toSortKey(obj2) };
                        break;
                }
                // Without a collator, a null extracted string throws NullPointerException in the
                // comparison below.
                inds[0] = normalize(cache, inds[0], useIgnoreCase, useNfc);
                inds[1] = normalize(cache, inds[1], useIgnoreCase, useNfc);
                if (collator != null) {
                    // Descending order swaps the arguments instead of negating the result, which
                    // also avoids negating Integer.MIN_VALUE.
                    ret = useAsc ? collator.compare(inds[0], inds[1]) : collator.compare(inds[1], inds[0]);
                } else {
                    ret = useAsc ? inds[0].compareTo(inds[1]) : inds[1].compareTo(inds[0]);
                }
                if (ret == 0 && i < indexes.length - 1) {
                    i++;
                    return compareFrom(obj1, obj2, i);
                }
                return ret;
            }

        });
    }

    /**
     * Normalisiert einen String - mit Nutzung eines Caches
     *
     * @param cache Cache der bereits normalisierten Strings
     * @param ignoreCase Gross-/Kleinschreibung ignorieren
     * @param normalize Namen normalisieren
     */
    private static String normalize(Map<String, String> cache, String s, boolean ignoreCase, boolean normalize) {
        // With both flags off, strings are compared raw and never enter the cache.
        if (!ignoreCase && !normalize) {
            return s;
        }
        // The cache key is the raw string alone; the flags are fixed for one sort call, so they
        // need not be part of the key.
        String res = cache.get(s);
        if (res != null) {
            return res;
        }
        res = s;
        if (ignoreCase) {
            // Lower-casing happens before Utils.toSortKey, so the key function sees lower-case
            // text.
            res = res.toLowerCase();
        }
        res = normalize ? Utils.toSortKey(res) : res;
        cache.put(s, res);
        return res;
    }

    public static void sortIntegers(ArrayList<Integer> theList) {
        // Natural ascending order; a null element throws NullPointerException.
        Collections.sort(theList, new Comparator() {

            public int compareIntegers(Integer int1, Integer int2) {
                return int1.compareTo(int2);
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareIntegers(((Integer)o1), ((Integer)o2));
            }

        });
    }

    /**
     * Parst die einzelnen Listeneinträge als Datum im sprachabhängig konfigurierten Format
     * und speichert diese im Format yyyyMMdd in der zurückgegebenen Liste.
     * Ist ein Eintrag kein Datum, wird die ursprüngliche Liste zurückgegeben.
     */
    public static List<String> parseDates(List<String> listToParse, Translator translator) {
        List<String> resultList = new ArrayList<String>();
        // yyyyMMdd makes text order match date order for four-digit years.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String lang = (translator != null) ? translator.getLanguage() : Translator.getDefaultLanguage();
        String dateFormatString = DatePatterns.getInstance().getPattern(lang, DatePatterns.defaultPattern);
        SimpleDateFormat dateFormatString4Parses = new SimpleDateFormat(dateFormatString);
        // Only ".", dd, MM and yyyy are translated; other pattern letters stay literal. Example:
        // "dd.MM.yyyy" becomes "[0-3]?[0-9]\.[0-1]?[0-9]\.[0-9][0-9][0-9][0-9]".
        String regEx = dateFormatString.replace(".", "\\.").replace("dd", "[0-3]?[0-9]").replace("MM", "[0-1]?[0-9]").replace("yyyy", "[0-9][0-9][0-9][0-9]");
        if (patternCache == null) {
            patternCache = new HashMap<String, Pattern>();
        }
        Pattern pat = patternCache.containsKey(regEx) ? patternCache.get(regEx) : null;
        if (pat == null) {
            pat = Pattern.compile(regEx);
            patternCache.put(regEx, pat);
        }
        for (String s : listToParse) {

            // The regex only screens the shape. SimpleDateFormat is lenient by default, so
            // "31.02.2020" parses as 2 March and yields "20200302".
            if (pat.matcher(s).matches()) {
                try {
                    Date d = dateFormatString4Parses.parse(s);
                    s = sdf.format(d);
                    resultList.add(s);
                } catch (ParseException e) {
                    // Conversion is all-or-nothing: one unparsable entry returns the original
                    // list, not the partial result.
                    return listToParse;
                }
            } else if (s.equals("")) {
                // Empty strings pass through as "", so blank cells do not block conversion.
                resultList.add(s);
            } else {
                return listToParse;
            }
        }
        // An empty input gives a new empty list.
        return resultList;
    }

    /**
     * Converts a column only when every cell in it parsed as a date or was empty. All other
     * columns keep their original text, and a new list of new rows is returned.
     */
    public static List<String[]> parseDateColumns(List<String[]> listToParse, Translator translator) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String lang = (translator != null) ? translator.getLanguage() : Translator.getDefaultLanguage();
        String dateFormatString = DatePatterns.getInstance().getPattern(lang, DatePatterns.defaultPattern);
        SimpleDateFormat dateFormatString4Parsing = new SimpleDateFormat(dateFormatString);
        String regEx = dateFormatString.replace(".", "\\.").replace("dd", "[0-3]?[0-9]").replace("MM", "[0-1]?[0-9]").replace("yyyy", "[0-9][0-9][0-9][0-9]");
        if (patternCache == null) {
            patternCache = new HashMap<String, Pattern>();
        }
        Pattern pat = patternCache.containsKey(regEx) ? patternCache.get(regEx) : null;
        if (pat == null) {
            pat = Pattern.compile(regEx);
            patternCache.put(regEx, pat);
        }
        // An empty input is returned as the same list.
        if (listToParse.isEmpty()) {
            return listToParse;
        }
        // The column count comes from the first row, so any row longer than the first throws
        // ArrayIndexOutOfBoundsException.
        List[] parsedColumns = new List[listToParse.get(0).length];
        for (int i = 0; i < parsedColumns.length; i++) {
            parsedColumns[i] = new ArrayList();
        }
        boolean[] successColumns = new boolean[listToParse.get(0).length];
        for (int i = 0; i < successColumns.length; i++) {
            successColumns[i] = true;
        }
        // Every cell is added, parsed or not, so parsedColumns[i].get(row) lines up with the row
        // index in the rebuild below.
        for (String[] s : listToParse) {
            for (int i = 0; i < s.length; i++) {
                String str = s[i];
                if (pat.matcher(str).matches()) {
                    try {
                        Date d = dateFormatString4Parsing.parse(str);
                        str = sdf.format(d);
                        parsedColumns[i].add(str);
                    } catch (ParseException e) {
                        successColumns[i] = false;
                        parsedColumns[i].add(str);
                    }
                } else if (str.equals("")) {
                    parsedColumns[i].add(str);
                } else {
                    successColumns[i] = false;
                    parsedColumns[i].add(str);
                }
            }
        }
        boolean atLeastOneColumnOK = false;
        for (int i = 0; i < successColumns.length; i++) {
            if (successColumns[i]) {
                atLeastOneColumnOK = true;
                break;
            }
        }
        // If no column converted, the original list is returned; otherwise even unchanged columns
        // appear in newly built rows.
        if (!atLeastOneColumnOK) {
            return listToParse;
        }
        List<String[]> convertedList = new ArrayList();
        for (int i = 0; i < listToParse.size(); i++) {
            String[] row = listToParse.get(i);
            String[] newRow = new String[row.length];
            for (int j = 0; j < row.length; j++) {
                if (successColumns[j]) {
                    // Example: rows {"01.02.2020","x"} and {"","y"} under "dd.MM.yyyy" give
                    // {"20200201","x"} and {"","y"}.
                    newRow[j] = (String)parsedColumns[j].get(i);
                } else {
                    newRow[j] = row[j];
                }
            }
            convertedList.add(newRow);
        }
        return convertedList;
    }

    public static void sort(ArrayList<Integer> theList) {
        // Same result as sortIntegers.
        sortIntegers(theList);
    }
}
