/*
 * Registers the tracking table, defined by TrackingRecord, as schema version 4.5 and acts as its
 * own updater. Only applyUpdate does work: coming from 4.3 with no session passed in, it opens its
 * own metadata handle, rewrites old timestamp keys through TrackingRecord.convertTimestamps,
 * commits and releases the handle.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.storage;

import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;
import de.cyvelix.util.sql.schema.DbSchema;
import de.cyvelix.util.sql.schema.SchemaUpdater;
import de.cyvelix.util.sql.schema.TableRecord;

import java.sql.SQLException;

public class TrackingSchema extends DbSchema implements SchemaUpdater {

    /**
     * A single step holding the TrackingRecord table definition.
     */
    private static TableRecord[] updateSteps = new TableRecord[]{ new TrackingRecord() };

    public TrackingSchema() {
        super("tracking",
              "4.5", updateSteps);
        setUpdater(this);
    }

    @Override
    public void initialize(String schemaName, ConnectionPool pool, DbSession mainDBSession, String originalVersion) throws SQLException {
        // nothing to do
    }

    @Override
    public void prepareStep(String schemaName, ConnectionPool pool, DbSession mainDBSession, String originalVersion) throws SQLException {
        // nothing to do
    }

    @Override
    public String nextVersion(String schemaName, ConnectionPool pool, DbSession mainDBSession, String originalVersion) throws SQLException {
        // Always names 4.5, the version given to the super constructor.
        return "4.5";
    }

    @Override
    public void applyUpdate(String schemaName, ConnectionPool pool, DbSession session, String fromVersion) throws SQLException {
        Logger2.log(LogCategory.TRACKING, LogType.INFO, "Updating tracking database table structure from version " + fromVersion + "...");
        // The conversion runs only for that exact source version and only without a supplied
        // session; otherwise the method just logs start and end. Pool errors are logged, while an
        // SQLException from commit propagates after the handle is released.
        if (fromVersion.equals("4.3") && session == null) {
            DbSession s = null;
            try {
                s = pool.openMetadataHandle();
                TrackingRecord.convertTimestamps(pool, s);
                s.commit();
            } catch (ConnectionPoolException f) {
                Logger2.getInstance().logError(f);
            } finally {
                if (s != null) {
                    s.release();
                }
            }
        }
        Logger2.log(LogCategory.TRACKING, LogType.INFO, "Updating tracking database table structure from version " + fromVersion + " done.");
    }

}
