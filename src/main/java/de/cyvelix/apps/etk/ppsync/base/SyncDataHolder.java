/*
 * Base holder that gives subclasses two mutable lists, names and listener items. Both are created
 * empty in the constructor, so they are not null after construction.
 */
package de.cyvelix.apps.etk.ppsync.base;

import de.cyvelix.apps.etk.base.project.base.LogMessageListener;

import java.util.ArrayList;
import java.util.List;

public class SyncDataHolder {
    
    protected List<String> names;
    protected ArrayList<LogMessageListener> items;
    
    public SyncDataHolder() {
        super();
        this.items = new ArrayList<>();
        this.names = new ArrayList<>();
    }

}
