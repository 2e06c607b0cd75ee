/*
 * Keeps an in-memory snapshot of the user list and keeps it current from database change
 * notifications passed to process. reload builds a new snapshot under reloadLock; while it runs,
 * the static refreshing flag is set and incoming actions are queued, then replayed onto the new
 * snapshot before the flag is cleared. Outside a reload each action is applied at once through
 * processAction, which updates the snapshot maps, notifies the registered UserListTable views and
 * passes the change on to PluginRegistry. Views are held through weak references, so a view that
 * is collected is dropped on the next pass over the list.
 */
package de.cyvelix.framework.combimodules.useradmin.db.cache;

import de.cyvelix.framework.combimodules.useradmin.db.records.OrgEditRecord;
import de.cyvelix.framework.combimodules.useradmin.db.DatabaseListener;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserCacheException;
import de.cyvelix.framework.combimodules.useradmin.util.UserListTable;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.EventHelper;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;
import de.cyvelix.util.sql.schema.TableRecord;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

public class UserListCache implements DatabaseListener {
    /**
     * Static, so it is shared by every instance; it is checked and cleared while the
     * pendingActions lock is held, which lets process decide between queuing and applying without
     * a gap.
     */
    private final static AtomicBoolean refreshing = new AtomicBoolean();
    /**
     * Static lock that keeps the snapshot from being replaced while an action is being applied to
     * it, and the other way round.
     */
    private final static Object reloadLock = new Object();
    private final Queue<PendingAction> pendingActions = new LinkedList<>();
    private final List<WeakReference<UserListTable>> sessions = new ArrayList<>();
    /**
     * Null until the first reload finishes, so getUsers and getUserRoleNames need a completed
     * reload first.
     */
    public UserListSnapshot snapshot;

    public static AtomicBoolean getRefreshingFlag() {
        return refreshing;
    }

    public Map<String, OrgEditRecord> getUsers() {
        return snapshot.getUsers();
    }

    public Map<String, List<String>> getUserRoleNames() {
        return snapshot.getUserRoleNames();
    }

    public synchronized void reload() throws UserCacheException {
        refreshing.set(true);
        long start = System.currentTimeMillis();
        synchronized (pendingActions) {
            // Actions queued before this point are dropped; only those arriving during the build
            // are replayed onto the new snapshot.
            pendingActions.clear();
        }
        try {
            ConnectionPool pool = UserAdminDatabase2.getInstance().getConnection(false);
            try (DbSession dbSession = pool.openMetadataHandle()) {
                synchronized (reloadLock) {
                    UserListSnapshotBuilder snapshotBuilder = new UserListSnapshotBuilder(pool, dbSession);
                    // Views start reloading their own data in background threads before the new
                    // snapshot exists.
                    notifySessionsRefreshed();
                    Logger2.log(LogCategory.USER_ADMIN, LogType.DEBUG, "Creating user list cache in memory started...");
                    snapshot = snapshotBuilder.buildSnapshot();
                    // Replays the queued actions and clears refreshing while still under
                    // reloadLock and the queue lock, so no action can arrive between the end of
                    // the replay and the flag going false.
                    processPending();
                    UserListTable.logElapsed(start, "Creating user list cache finished in", LogType.INFO);
                }
                dbSession.commit();
            }
        } catch (ConnectionPoolException | SQLException e) {
            throw new RuntimeException(e);
        } finally {
            // A failed reload clears refreshing too, or every later action would stay queued.
            synchronized (pendingActions) {
                refreshing.set(false);
            }
        }
    }

    @Override
    public boolean canHandle(String action, TableRecord record) {
        // Returns false for every action and record.
        return false;
    }

    @Override
    public void process(ConnectionPool connectionPool, DbSession session, String action, TableRecord record) {
        // Only actions whose name starts with this prefix are handled; others are ignored. The
        // record must then be an OrgEditRecord, since it is cast without a check.
        if (action.startsWith("UserListTableDbObject.")) {
            boolean reloadNeeded = false;
            synchronized (pendingActions) {
                Session2 currentSession = Session2.getCurrent();
                String sessionId = null;
                if (currentSession != null) {
                    sessionId = currentSession.getId();
                }

                PendingAction pendingAction = new PendingAction(action, (OrgEditRecord) record, sessionId);
                // During a reload the action is queued for processPending to replay; otherwise it
                // is applied now, while the queue lock is held, so actions from different threads
                // are applied one at a time in arrival order.
                if (refreshing.get()) {
                    pendingActions.add(pendingAction);
                } else {
                    try {
                        processAction(pendingAction);
                    } catch (UserCacheException e) {
                        try {
                            if ((pendingAction.getAction() != null) && (pendingAction.getUser() != null)) {
                                Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, "ULT: failed to process pending action " + pendingAction.getAction());
                                Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, "ULT: failed to process user (id):" + pendingAction.getUser().getUserId());
                                Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, "ULT: failed to process user (name):" + pendingAction.getUser().getUserName());
                                Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, "ULT: failed to process user (session):" + pendingAction.getSessionId());
                            }
                            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, "ULT: failed to process pending action, Trying again ...");
                            Logger2.logException(LogCategory.USER_ADMIN, LogType.ERROR, e);
                            // Tries the same action exactly once more; if that also fails, a full
                            // reload is requested instead.
                            processAction(pendingAction);
                        } catch (UserCacheException e1) {
                            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, "ULT: failed to process pending action, Trying again failed!");
                            Logger2.logException(LogCategory.USER_ADMIN, LogType.ERROR, e1);
                            reloadNeeded = true;
                        }
                    }
                }
            }
            // The reload runs after the queue lock is released, so other threads can queue their
            // actions while the new snapshot is built.
            if (reloadNeeded) {
                try {
                    reload();
                } catch (UserCacheException e1e) {
                    Logger2.getInstance().rethrowUnchecked(e1e);
                }
            }
        }

    }

    public void registerSession(UserListTable table) {
        synchronized (sessions) {
            List<WeakReference<UserListTable>> remove = new ArrayList<>();
            for (WeakReference<UserListTable> userTableWeakReference : sessions) {
                UserListTable userTable = userTableWeakReference.get();
                // Keeps one view per session: collected references and any earlier view with the
                // same non-null session id are replaced by the new table.
                if ((userTable == null) || ((userTable.getSessionId() != null) && userTable.getSessionId().equals(table.getSessionId()))) {
                    remove.add(userTableWeakReference);
                }
            }
            sessions.removeAll(remove);
            sessions.add(new WeakReference<UserListTable>(table));
            // A view registered during a reload loads its data now, since notifySessionsRefreshed
            // may already have gone past the list.
            if (refreshing.get()) {
                table.reloadUserData();
            }
        }
    }

    private void notifyUserChanged(OrgEditRecord userDbObject, PendingAction action) {
        synchronized (sessions) {
            List<WeakReference<UserListTable>> remove = new ArrayList<>();
            for (WeakReference<UserListTable> userTableWeakReference : sessions) {
                UserListTable userTable = userTableWeakReference.get();
                // Collected views and views that are not read-only are removed from the list and
                // get no further notices.
                if ((userTable == null) || (!userTable.isReadOnly()))
                {
                    remove.add(userTableWeakReference);
                    continue;
                }
                // The view belonging to the session that caused the change is told directly, in
                // the calling thread; other views refresh later in their own session thread and
                // reload only when refresh returns true.
                if ((action != null) && userTable.getSessionId().equals(action.getSessionId())) {
                    userTable.onUserChanged(userDbObject, action.getAction());
                } else {
                    userTable.getSession().startDefaultThread(t -> userTable.getSession().invokeLaterIfPossible(() -> {
                        if (userTable.refresh(action != null && userTable.getSessionId().equals(action.getSessionId()))) {
                            userTable.reload(action.getAction());
                            EventHelper.confirmAll(userTable.getSession());
                        }
                    }));
                }
            }
            sessions.removeAll(remove);
        }
    }

    /**
     * Applies the actions queued so far. While a reload runs they stay queued, because the reload
     * replays them itself once its snapshot is built.
     */
    public void flush() throws UserCacheException {
        // Holds the queue lock while testing refreshing, so a reload cannot start replaying the
        // same actions at the same time.
        synchronized (pendingActions) {
            if (!refreshing.get()) {
                while (!pendingActions.isEmpty()) {
                    processAction(pendingActions.poll());
                }
            }
        }
    }

    private void processPending() throws UserCacheException {
        synchronized (pendingActions) {
            while (!pendingActions.isEmpty()) {
                processAction(pendingActions.poll());
            }
            refreshing.set(false);
        }
    }

    private void processAction(PendingAction pendingAction) throws UserCacheException {
        DbSession dbSession = null;
        UserCacheException failure = null;
        try {
            ConnectionPool connectionPool = UserAdminDatabase2.getInstance().getConnection(false);
            dbSession = connectionPool.openMetadataHandle();
            ActionProcessor actionProcessor = new ActionProcessor(connectionPool, dbSession);
            synchronized (reloadLock) {
                // Applies the action to the snapshot's maps under reloadLock; the shared
                // refreshing flag is passed along to ActionProcessor.
                OrgEditRecord userDbObject = actionProcessor.process(pendingAction, snapshot.getUsers(), snapshot.getRoles(), snapshot.getOrganisations(), snapshot.getUserRoleNames(), refreshing);
                notifyUserChanged(userDbObject, pendingAction);
                PluginRegistry.onDbStatement(connectionPool, dbSession, pendingAction.getAction(), pendingAction.getUser());
            }
        } catch (Exception e) {
            failure = new UserCacheException("Failed to process pending action", e);
            // Every exception from loading, applying, notifying or the plugin call is wrapped in
            // one UserCacheException.
            throw failure;
        } finally {
            if (dbSession != null) {
                try {
                    // The session is committed even when processing failed; a commit error after
                    // an earlier failure is attached to it as suppressed, otherwise it is thrown
                    // on its own, and the session is released in both cases.
                    dbSession.commit();
                } catch (SQLException e) {
                    if (failure == null) {
                        throw new UserCacheException("Failed to commit process pending action", e);
                    }
                    failure.addSuppressed(e);
                } finally {
                    dbSession.release();
                }
            }
        }

    }

    private void notifySessionsRefreshed() {
        synchronized (sessions) {
            List<WeakReference<UserListTable>> remove = new ArrayList<>();
            for (WeakReference<UserListTable> userTableWeakReference : sessions) {
                UserListTable userTable = userTableWeakReference.get();
                if ((userTable == null) || (!userTable.isReadOnly()))
                {
                    remove.add(userTableWeakReference);
                    continue;
                }
                // Each read-only view reloads its data and confirms its events in a thread started
                // from its own session.
                userTable.getSession().startDefaultThread(t -> {
                    userTable.reloadUserData();
                    EventHelper.confirmAll(userTable.getSession());
                });
            }
            sessions.removeAll(remove);
        }
    }
}
