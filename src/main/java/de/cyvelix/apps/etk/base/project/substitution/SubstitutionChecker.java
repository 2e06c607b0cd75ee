/*
 * Collects one SubstitutionItem per entry of an EditSubstitutionSetItemList, each loaded from that
 * entry's attributes and keys.
 */
package de.cyvelix.apps.etk.base.project.substitution;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.substitution.graph.SubstitutionGraph;

import java.util.ArrayList;

/**
 * List of the substitution items loaded for the items of a substitution set
 */
public class SubstitutionChecker extends ArrayList<SubstitutionItem> {

    /**
     * Returns true only when every item's load returned true, and load returns the material's
     * order flag. So one entry without a MAT record, or with the flag unset, makes the result
     * false. An empty item list gives true. Items are appended without clearing, so a second call
     * adds more items.
     */
    public boolean loadItems(EtkProject project, EditSubstitutionSetItemList itemList, SubstitutionGraphOptions options,
                             SubstitutionGraph graph, SubstitutionContext context, SubstitutionCallback callback,
                             String language) {
        boolean result = true;
        for (int i = 0; i < itemList.size(); i++) {
            String matNr = itemList.getItem(i).getMatNr();
            String matVer = itemList.getItem(i).getMatVer();
            String setLfdnr = itemList.getItem(i).getSetLfdnr();
            SubstitutionItem setItem = new SubstitutionItem();
            if (!setItem.load(project, itemList.getItem(i).getAttributes(), matNr, matVer,
                              setLfdnr, itemList.getItem(i), options, graph, context,
                              callback, language)) {
                result = false;
            }
            this.add(setItem);
        }
        return result;
    }

}
