/*
 * Static helpers for comparing, searching, reversing, converting and concatenating arrays, lists
 * and sets, with no shared state between calls. The search methods scan from index 0 and return
 * the first matching index or -1. The concat overloads return one input unchanged when the other
 * is null or empty. The trailing wrappers delegate to the core overloads and behave exactly like
 * them.
 */
package de.cyvelix.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Utility-Methoden für Arrays u.a.
 */
public class ArrayUtil {

    /* ----------------------------------------- Constants --------------------------------------------- */
    private static final byte[] scratchBuffer = new byte[500];

    /* ----------------------------------------- Static Public Methods --------------------------------------------- */

    public static boolean intArraysEqual(int[] ints, int[] ints1) {
        // Lengths are compared before the loop, so the loop can index both arrays up to length; a
        // null argument throws NullPointerException.
        int length = ints.length;
        if (length != ints1.length)
            return false;
        for (int i = 0; i < length; i++) {
            if (ints[i] != ints1[i])
                return false;
        }
        return true;
    }

    /**
     * Vergleicht StringArrays bis zu index len.
     */
    public static boolean stringArraysEqualUpTo(String[] astrArr1, String[] astrArr2, int len) {
        // Different lengths give false even when len is shorter than both, e.g. lengths 3 and 4
        // with len 2; len only narrows the element comparison.
        if (astrArr1.length != astrArr2.length)
            return false;
        // The loop stops at the smaller of length and len, so len zero or below yields true for
        // equal-length arrays; a null element in the first array throws NullPointerException at
        // equals.
        for (int i = 0; i < astrArr1.length && i < len; i++) {
            if (!astrArr1[i].equals(astrArr2[i]))
                return false;
        }
        return true;
    }

    /**
     * Vergleicht StringArrays.
     */
    public static boolean stringArraysEqual(String[] astrArr1, String[] astrArr2) {
        // Passing the full length makes every element count.
        return stringArraysEqualUpTo(astrArr1, astrArr2, astrArr1.length);
    }

    /**
     * Liefert die Stelle, wo das Zeichen in <code>achArr</code> vorkommt.
     */
    public static int indexOfChar(char[] achArr, char ch) {
        for (int i = 0; i < achArr.length; i++) {
            if (achArr[i] == ch)
                return i;
        }
        return -1;
    }

    /**
     * Liefert die Stelle, wo der Wert in <code>aiArr</code> vorkommt.
     */
    public static int indexOfInt(int[] aiArr, int iVal) {
        for (int i = 0; i < aiArr.length; i++) {
            if (aiArr[i] == iVal)
                return i;
        }
        return -1;
    }

    /**
     * Liefert die Stelle, wo das Objekt in <code>aobjArr</code> vorkommt. Der Vergleich erfolgt mit ==.
     */
    public static int indexOfIdentity(Object[] aobjArr, Object objVal) {
        // Compares references only, so an equal but distinct object is not found; a null objVal
        // matches the first null slot.
        for (int i = 0; i < aobjArr.length; i++) {
            if (aobjArr[i] == objVal)
                return i;
        }
        return -1;
    }

    /**
     * Liefert die Stelle, an der der String in <code>astrArr</code> vorkommt.
     */
    public static int indexOfString(String[] astrArr, String strVal) {
        for (int i = 0; i < astrArr.length; i++) {
            // equals is called on the array element, so a null element checked before a match
            // throws NullPointerException, while a null strVal simply never matches.
            if (astrArr[i].equals(strVal))
                return i;
        }
        return -1;
    }

    /**
     * Liefert die Stelle, an der der String in <code>astrArr</code> vorkommt.
     */
    public static int indexOfString(String[] astrArr, String strVal, boolean fIgnoreCase) {
        for (int i = 0; i < astrArr.length; i++) {
            // The flag is checked per element; e.g. {"a","B"} searched for "b" with fIgnoreCase
            // true gives 1, with false gives -1.
            if (fIgnoreCase) {
                if (astrArr[i].equalsIgnoreCase(strVal))
                    return i;
            } else {
                if (astrArr[i].equals(strVal))
                    return i;
            }
        }
        return -1;
    }

    /**
     * Konvertiert eine Collection in ein statisches String-Array.
     */
    public static String[] toStringArray(Collection<String> vec) {
        // A null collection maps to null rather than to an empty array.
        if (vec == null)
            return null;
        return vec.toArray(new String[vec.size()]);
    }

    /**
     * Konvertiert ein Objektarray in eine ArrayList.
     */
    @SafeVarargs
    public static <E> ArrayList<E> toArrayList(E... aobjArr) {
        ArrayList<E> vec = new ArrayList<>();
        // Null elements are kept; a null varargs array throws NullPointerException here.
        for (E obj : aobjArr) {
            vec.add(obj);
        }
        return vec;
    }

    public static <E> void swap(List<E> aobjArr, int i1, int i2) {
        // The first value is held in a local so the second set cannot overwrite it; equal indices
        // leave the list unchanged.
        E obj = aobjArr.get(i1);
        aobjArr.set(i1, aobjArr.get(i2));
        aobjArr.set(i2, obj);
    }

    public static int[] reverse(int[] aiArr) {
        int[] aiResult = new int[aiArr.length];
        for (int i = 0; i < aiResult.length; i++) {
            // Position i reads the mirrored index length-1-i, e.g. {1,2,3} gives {3,2,1}; the
            // input array is not modified.
            aiResult[i] = aiArr[aiArr.length - 1 - i];
        }
        return aiResult;
    }

    /**
     * Konvertiert eine Collection in ein statisches Objektarray; bei leerer Collection <code>null</code>.
     */
    public static <E> E[] toArray(Collection<E> vec) {
        // Without an element there is no runtime class to build the array from, so empty yields
        // null.
        if (vec.isEmpty()) {
            return null;
        }
        // The component type is the first element's runtime class, so a later element of an
        // unrelated class makes toArray throw ArrayStoreException, and a null first element throws
        // NullPointerException.
        return toArray(vec, (Class<E>) vec.iterator().next().getClass());
    }

    /**
     * Konvertiert eine Collection in ein statisches Objektarray.
     */
    public static <E> E[] toArray(Collection<E> vec, Class<E> clazz) {
        // An array of exactly size elements lets Collection.toArray fill and return this same
        // array.
        E[] aobjArr = (E[]) Array.newInstance(clazz, vec.size());
        return vec.toArray(aobjArr);
    }

    /**
     * Fügt zwei Arrays zusammen.
     */
    @SafeVarargs
    public static <E> E[] concat(E[] aobjArr1, E... aobjArr2) {
        // When one side is null or empty the other array itself is returned, not a copy; both null
        // gives null.
        if ((aobjArr1 == null) || (aobjArr1.length == 0))
            return aobjArr2;
        if ((aobjArr2 == null) || (aobjArr2.length == 0))
            return aobjArr1;
        // copyOf keeps aobjArr1's component type and pads with nulls that the loop fills from
        // index aobjArr1.length, e.g. {a,b} plus {c} gives {a,b,c}.
        E[] aobjArr = Arrays.copyOf(aobjArr1, aobjArr1.length + aobjArr2.length);
        int i = aobjArr1.length;
        for (E obj : aobjArr2) {
            aobjArr[i] = obj;
            i++;
        }
        return aobjArr;
    }

    /**
     * Fügt zwei Arrays zusammen.
     */
    public static int[] concat(int[] aiArr1, int[] aiArr2) {
        if ((aiArr1 == null) || (aiArr1.length == 0))
            return aiArr2;
        if ((aiArr2 == null) || (aiArr2.length == 0))
            return aiArr1;
        // Same scheme as the object version, e.g. {1,2} plus {3} gives {1,2,3}.
        int[] aiArr = Arrays.copyOf(aiArr1, aiArr1.length + aiArr2.length);
        int i = aiArr1.length;
        for (int ai : aiArr2) {
            aiArr[i] = ai;
            i++;
        }
        return aiArr;
    }

    /**
     * Fügt zwei Arrays zusammen.
     */
    public static byte[] concat(byte[] abyArr1, byte[] abyArr2) {
        if ((abyArr1 == null) || (abyArr1.length == 0))
            return abyArr2;
        if ((abyArr2 == null) || (abyArr2.length == 0))
            return abyArr1;
        byte[] abyArr = Arrays.copyOf(abyArr1, abyArr1.length + abyArr2.length);
        int i = abyArr1.length;
        for (byte aby : abyArr2) {
            abyArr[i] = aby;
            i++;
        }
        return abyArr;
    }

    /**
     * Bildet die Vereinigung zweier Mengen.
     */
    public static <T> Set<T> union(Set<T> filterSet1, Set<T> filterSet2) {
        // Copying into a new HashSet leaves both inputs unchanged; duplicates appear once.
        Set<T> unionSet = new HashSet<>(filterSet1);
        unionSet.addAll(filterSet2);
        return unionSet;
    }

    /**
     * Erzeuge eine Menge aus Elementen.
     */
    @SafeVarargs
	public static <T> Set<T> setOf(T... elements) {
        // Duplicate elements collapse into one entry.
        return new HashSet<>(Arrays.asList(elements));
    }

    public static int[] concatIntArrays(int[] aiArr1, int[] aiArr2) {
        // Delegates to concat(int[], int[]), so the same return of an unchanged input on null or
        // empty applies.
        return concat(aiArr1, aiArr2);
    }

    public static boolean isEqual(String[] astrArr1, String[] astrArr2) {
        return stringArraysEqual(astrArr1, astrArr2);
    }

}
