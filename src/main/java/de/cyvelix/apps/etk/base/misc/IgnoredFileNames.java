/*
 * Holds one shared, synchronized, mutable set of lowercase file names to skip; lookups are case
 * sensitive.
 */
package de.cyvelix.apps.etk.base.misc;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class IgnoredFileNames {

    public final static Set<String> ignoredFileNames = Collections.synchronizedSet(new HashSet<>(Arrays.asList("thumbs.db", "pspspbrwsw.jbf")));

}
