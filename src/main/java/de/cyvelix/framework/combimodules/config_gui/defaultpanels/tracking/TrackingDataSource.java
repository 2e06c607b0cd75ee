/*
 * Pages through stored tracking records ordered by timestamp, serving as both the paged list and
 * its own data source (source = this). Every query goes through a connection pool taken from the
 * owning tracker, which comes either directly from the constructor or from the tracking context.
 * The typed find methods call TrackingRecord with a direction flag (true for next, false for
 * previous) and pass SQLExceptions to the logger's rethrowUnchecked. The Object-based PagedSource
 * methods cast to TrackingRecord and forward to the typed methods. deleteRecords walks backward
 * from cursorKey to startKey in blocks.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.storage.TrackingRecord;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialog;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.sql.paging.PagedList;
import de.cyvelix.util.sql.paging.PagedSource;
import de.cyvelix.util.sql.paging.TaskRunner;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.Date;

public class TrackingDataSource extends PagedList<TrackingRecord> implements PagedSource {

    /**
     * Each constructor sets exactly one of these two owners and leaves the other null;
     * initConnection, isRecordCounted and deleteRecords choose the one that is set.
     */
    private TrackingContext ownerConfig;
    private Tracker ownerTracker;

    private ConnectionPool connectionPool;

    public TrackingDataSource(TrackingContext config) {
        this.ownerConfig = config;
        setTitle("!!Tracking");
        // The paged list queries whatever object is in source, so this makes the list read from
        // this class's own find methods.
        source = this;
        // Needs the owner field set on the line above, because it reads the pool from that owner.
        initConnection();
    }

    public TrackingDataSource(Tracker tracker) {
        this.ownerTracker = tracker;
        setTitle("!!Tracking");
        source = this;
        initConnection();
    }


    public TrackingContext getConfig() {
        return ownerConfig;
    }

    public void initConnection() {
        if (ownerTracker != null) {
            connectionPool = ownerTracker.getConnectionPool();
        } else {
            connectionPool = this.ownerConfig.getTracker().getConnectionPool();
        }
    }

    /**
     * The list counts as ready only after initConnection has obtained a pool.
     */
    @Override
    public boolean isReady() {
        return connectionPool != null;
    }
    public TrackingRecord[] findNextRecords(String lowerBound, String upperBound, int limit, boolean includeLowerBound,
                                     boolean includeUpperBound, TaskRunner runner) {
        try {
            return TrackingRecord.findRecords(connectionPool, lowerBound, upperBound, limit, includeLowerBound, includeUpperBound, true, runner);
        } catch (SQLException ex) {
            Logger2.getInstance().rethrowUnchecked(ex);
        }
        // This is reached only if rethrowUnchecked returns. Callers such as deleteRecords treat
        // null as "no block".
        return null;
    }

    public TrackingRecord[] findPreviousRecords(String lowerBound, String upperBound, int limit, boolean includeLowerBound,
                                     boolean includeUpperBound, TaskRunner runner) {
        try {
            return TrackingRecord.findRecords(connectionPool, lowerBound, upperBound, limit, includeLowerBound, includeUpperBound, false, runner);
        } catch (SQLException ex) {
            Logger2.getInstance().rethrowUnchecked(ex);
        }
        return null;
    }


    @Override
    public String findNextKey(String lowerBound, String upperBound, int limit, boolean descending,
                              boolean includeLowerBound, TaskRunner runner) {
        try {
            return TrackingRecord.findTimestamp(connectionPool, lowerBound, upperBound, limit, descending, includeLowerBound, true, runner);
        } catch (SQLException ex) {
            Logger2.getInstance().rethrowUnchecked(ex);
        }
        return null;
    }

    @Override
    public String getName() {
        // The name is today's start-of-day string, so it changes when the date changes.
        return TrackingRecord.startOfDay(new Date());
    }

    public String getRecordKey(TrackingRecord event) {
        // The timestamp is the paging key, so the last record of a block gives the key at which
        // the next block starts.
        return event.getTimestamp();
    }

    public boolean isRecordCounted(TrackingRecord event) {
        if (ownerConfig != null) {
            return TrackingRecord.isCounted(ownerConfig.getTracker(), this, event);
        } else {
            return TrackingRecord.isCounted(ownerTracker, this, event);
        }
    }

    /**
     * Löscht alle Einträge zwischen Cursor- und Startschlüssel, die {@link #isRecordCounted} zählt,
     * blockweise zu je 100000 Einträgen (wie {@link #countRecords}). Die übrigen geöffneten Listen
     * werden dabei als geändert markiert.
     *
     * @param dlg Fortschrittsanzeige (kann null sein)
     * @return Anzahl der gelöschten Einträge
     */
    public long deleteRecords(ProgressDialog dlg) {
        // Resolved once, before the loop, from whichever owner this instance was built with.
        Tracker tracker = (ownerTracker != null) ? ownerTracker : ownerConfig.getTracker();
        long deleted = 0;
        // The first query includes cursorKey itself. Later queries exclude their lower bound,
        // because that key belongs to the last record already handled in the previous block.
        boolean isFirst = true;
        String nextKey = cursorKey;
        while (nextKey != null) {
            TrackingRecord[] all = findPreviousRecords(nextKey, startKey, 100000, isFirst, true, listener);
            isFirst = false;
            // Cleared so the loop ends unless the block below turns out to be full.
            nextKey = null;
            if (all != null) {
                for (TrackingRecord record : all) {
                    // A record adds to the count only if isRecordCounted accepts it and
                    // storeForTracker returns true. With short-circuit evaluation, storeForTracker
                    // is not called for records that are not counted.
                    if (isRecordCounted(record) && TrackingRecord.storeForTracker(tracker, this, record)) {
                        deleted++;
                    }
                    if (dlg != null) {
                        dlg.setProgressValue(1.0);
                    }
                }
                // Ein voller Block bedeutet, dass weitere Einträge folgen können
                if (all.length == 100000) {
                    // Example: a block of exactly 100000 records makes the key of record 99999 the
                    // next bound, and the next query then skips that record. A block of 99999
                    // records ends the loop.
                    nextKey = getRecordKey(all[all.length - 1]);
                }
            }
        }
        return deleted;
    }

    @Override
    public String getCsvHeader() {
        return null;
    }

    public String recordToCsvLine(TrackingRecord event) {
        return null;
    }

    @Override
    public String getFileBaseName() {
        return null;
    }

    /**
     * These Object-based overrides cast their argument to TrackingRecord, so any other type throws
     * ClassCastException.
     */
    @Override
    public String toCsvLine(Object object) {
        return recordToCsvLine((TrackingRecord) object);
    }

    @Override
    public boolean isCounted(Object object) {
        return isRecordCounted((TrackingRecord) object);
    }

    @Override
    public String getKey(Object object) {
        return getRecordKey((TrackingRecord) object);
    }

    @Override
    public Object[] queryPrevious(String lowerBound, String upperBound, int limit, boolean includeUpperBound, boolean includeLowerBound, TaskRunner task) {
        return findPreviousRecords(lowerBound, upperBound,limit,includeUpperBound,includeLowerBound,task);
    }

    @Override
    public Object[] queryNext(String lowerBound, String upperBound, int limit, boolean includeUpperBound, boolean includeLowerBound, TaskRunner task) {
        return findNextRecords(lowerBound, upperBound,limit,includeUpperBound,includeLowerBound,task);
    }
}
