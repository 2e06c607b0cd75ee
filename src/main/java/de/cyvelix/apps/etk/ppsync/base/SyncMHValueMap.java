/*
 * Keeps one string value per SyncMHValues key in a HashMap that starts empty.
 */
package de.cyvelix.apps.etk.ppsync.base;

import java.util.HashMap;
import java.util.Map;

public class SyncMHValueMap {
    private Map<SyncMHValues, String> valueMap;
    
    public SyncMHValueMap() {
        valueMap = new HashMap<>();
    }

}
