/*
 * Settings and key function read by NormalizedCache and SortUtils when options are passed.
 */
package de.cyvelix.util.sort;

import java.text.Collator;
import java.util.Locale;

public interface SortOptions {

    String toSortKey(Object obj);

    boolean isNormalized();

    boolean isIgnoreCase();

    boolean isAscending();

    Collator getCollator(Locale locale);

}
