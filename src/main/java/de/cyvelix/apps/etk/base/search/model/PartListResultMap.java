/*
 * Maps part numbers to their field lists in insertion order, so the concatenated list from
 * mergeAllParts can be indexed as one flat list. keyAtIndex turns an index into that flat list
 * back into the key of the entry that supplied the field at that position.
 */
package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.config.partlist.FieldList;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;

import java.util.LinkedHashMap;

public class PartListResultMap extends LinkedHashMap<String, PartlistFieldList> {

    public void addPart(String partNo, PartlistFieldList fields) {
        put(partNo, fields);
    }

    /**
     * Fields are appended entry by entry in the map's insertion order, which keyAtIndex relies on.
     */
    public PartlistFieldList mergeAllParts() {
        PartlistFieldList results = new PartlistFieldList();
        for (PartlistFieldList partlistFieldList : values()) {
            results.addAll(partlistFieldList);
        }
        return results;
    }

    /**
     * Returns the key of the entry whose fields contain the given index of the merged field list.
     */
    public String keyAtIndex(int index) {
        // Example: entries A with 2 fields and B with 3 give a merged size of 5; for index 3,
        // after A the size is 2, after B it is 5, so B is returned. Indexes below 0 or at or past
        // 5 give "".
        PartlistFieldList merged = mergeAllParts();
        if ((index > -1) && (index < merged.size())) {
            // The merged list is reused as a running total so that its size after each entry marks
            // where the next entry's fields start.
            merged.clear();
            for (String key : keySet()) {
                PartlistFieldList partEntry = get(key);
                merged.addAll((FieldList) partEntry);
                if (index < merged.size()) {
                    return key;
                }
            }
        }
        return "";
    }

    /**
     * Replaces all entries with those of source; the field lists themselves are shared with
     * source, not duplicated.
     */
    public void copyFrom(PartListResultMap source) {
        clear();
        putAll(source);
    }

}
