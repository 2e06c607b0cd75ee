/*
 * Holds a cancel check and a change-tracking compare engine, which starts out null, and defines
 * the outcomes a comparison can report.
 */
package de.cyvelix.apps.etk.ppsync.base;

import de.cyvelix.framework.modules.gui.misc.cancel.CancelCheck;
import de.cyvelix.util.cache.diff.ChangeTracker;

public class SyncCSVMapCompare {
    private ChangeTracker compareEngine;
    private CancelCheck listener;

    public enum SyncCompareResult { DONE, PRIMARY_KEYS_DIFF, ERROR, CANCELLED };

    public SyncCSVMapCompare(CancelCheck listener) {
        this.listener = listener;
        compareEngine = null;
    }
}
