package de.cyvelix.util.enums;

import java.util.EnumSet;

/**
 Convenience-Methoden für EnumSets
 */
public class EnumSets {

    public static <E extends Enum<E>> EnumSet<E> union(EnumSet<E> a, EnumSet<E> b) {
        // Returns a new set holding the elements of both inputs and never modifies a or b.
        // EnumSet.copyOf on an EnumSet also works when a is empty.
        EnumSet<E> result = EnumSet.copyOf(a);
        result.addAll(b);
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <E extends Enum<E>> EnumSet<E> with(EnumSet<E> a, Enum<E> b) {
        EnumSet<E> result = EnumSet.copyOf(a);
        result.add((E) b);
        return result;
    }

    /**
     * Returns a new set with the elements of a that are not in b. Neither input is changed.
     */
    public static <E extends Enum<E>> EnumSet<E> difference(EnumSet<E> a, EnumSet<E> b) {
        EnumSet<E> result = EnumSet.copyOf(a);
        result.removeAll(b);
        return result;
    }

    /**
     * Returns a copy of a with b removed. If b is not in a, the copy simply equals a.
     */
    public static <E extends Enum<E>> EnumSet<E> without(EnumSet<E> a, Enum<E> b) {
        EnumSet<E> result = EnumSet.copyOf(a);
        result.remove(b);
        return result;
    }

    /**
     * Returns the constant with the highest ordinal. This throws for an enum with no constants,
     * because the index becomes -1.
     */
    public static <E extends Enum<E>> E lastConstant(Class<E> enumConstants) {
        return enumConstants.getEnumConstants()[enumConstants.getEnumConstants().length - 1];
    }

    /**
     * Neue Menge aus <code>a</code> und dem Element <code>b</code>, siehe {@link #with(EnumSet, Enum)}
     */
    public static <E extends Enum<E>> EnumSet<E> add(EnumSet<E> a, Enum<E> b) {
        return with(a, b);
    }

    public static <E extends Enum<E>> EnumSet<E> merge(EnumSet<E> a, EnumSet<E> b) {
        return union(a, b);
    }

    public static <E extends Enum<E>> E getLastValue(Class<E> enumConstants) {
        return lastConstant(enumConstants);
    }

    public static <E extends Enum<E>> E last(Class<E> enumConstants) {
        return lastConstant(enumConstants);
    }
}
