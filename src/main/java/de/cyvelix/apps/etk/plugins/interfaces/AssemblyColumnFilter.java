/*
 * Declares one hook that receives an assembly with its parts list entries and two lists of column
 * names, and returns a list of column names.
 */
package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;

import java.util.List;

/**
 * Ermöglicht es, die Spalteninformation zu einer Stückliste anzupassen
 *
 */
public interface AssemblyColumnFilter {

    /**
     * Plain attribute names and auto-cached attribute names arrive as separate lists, but only one
     * list comes back.
     */
    List<String> filterColumns(EtkDataAssembly etkDataAssembly, PartsListEntries partListEntries, List<String> attributeNames,
                               List<String> autoCachedAttributeNames);
}
