/*
 * Stores tracking records for application events in a database chosen by the config under path,
 * and anonymizes user ids. initialize must succeed first: it checks TrackingConfig, opens a pool
 * for the configured alias, updates the tracking schema and schedules an AutoRemovalJob. Without a
 * pool, track returns false and the listing methods return empty lists. trackForCurrentUser takes
 * the user id from BrowserInfo and trackForSession adds the session id as tracking id. track then
 * writes the event and any filter sub-events in one DbSession, using the per-session TrackingState
 * to decide which events count.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.storage.TrackingRecord;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.storage.TrackingSchema;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSettingConfig;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.cron.CronJob;
import de.cyvelix.framework.modules.gui.misc.cron.CronScheduler;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.ServerInfo;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;
import de.cyvelix.util.sql.schema.ProgressMonitor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tracker {

    /**
     * Each octet must be 0–255, with up to three digits including leading zeros.
     */
    private static final Pattern ipv4Pattern = Pattern.compile("^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");
    private static final Pattern ipv6Pattern = Pattern.compile("^(?:[0-9a-fA-F]{1,4}:){7}[0-9a-fA-F]{1,4}$");
    /**
     * Allows exactly one "::", with groups on neither, one or both sides.
     */
    private static final Pattern ipv6CompressedPattern = Pattern.compile("^((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)::((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)$");

    private String path;
    private ConfigBase config;

    private ConnectionPool connectionPool;

    /**
     * Static and shared by all trackers, so the same raw id gets the same generated name
     * everywhere; only the synchronized static methods touch it.
     */
    private static HashMap<String, String> anonymousNames = new HashMap<>();

    /**
     * Random per instance; it prefixes the cron job name and the user agent, so several trackers
     * do not clash.
     */
    protected String instanceId;

    protected Tracker(final ConfigBase configBase, final String path) {
        this.instanceId = FrameworkUtils.randomUniqueId(true);
        this.path = path;
        this.config = configBase;
    }

    protected void setConnectionPool(final ConnectionPool connectionPool) {
        this.connectionPool = connectionPool;
    }

    public ConnectionPool getConnectionPool() {
        return connectionPool;
    }

    /**
     * Returns false and schedules nothing if tracking is inactive, no alias is set, the setting is
     * missing, the connection test fails, or pool or schema setup throws.
     */
    protected boolean initialize() {
        // not active don't execute further logic
        if (!TrackingConfig.isActive(config, path)) {
            return false;
        }

        // if no db alias is configured don't execute further logic
        String dbAlias = TrackingConfig.getDbAlias(config, path);
        if (StringUtil.allEmpty(dbAlias)) {
            return false;
        }

        // configurate the connection
        try {
            DBConnectionSettingConfig tempConfig = new DBConnectionSettingConfig();
            tempConfig.read(config, "dwsettings/dbconnections");
            DBConnectionSetting setting = tempConfig.getSetting(dbAlias);
            if (setting == null || !setting.testConnection()) {
                return false;
            }
            setConnectionPool(setting.getConnection(false, true, false));

            // create table schema if they don't exist
            TrackingSchema trackerSchema = new TrackingSchema();
            trackerSchema.updateSchema(getConnectionPool(), ProgressMonitor.NO_PROGRESS);
        }
        catch (ConnectionPoolException e) {
            Logger2.getInstance().logException(e);
            return false;
        }
        catch (SQLException e) {
            Logger2.getInstance().logException(e);
            return false;
        }

        // This has to come after the pool is set, because AutoRemovalJob's constructor creates no
        // task when getConnectionPool is null.
        CronScheduler.getInstance().addJob(new CronJob(instanceId + "_TrackerCronJob", new AutoRemovalJob(this), 24, 0, 0));
        return true;
    }

    /**
     * Acts only in legacy mode when the event has an extra filter, and otherwise reports success.
     * The check uses whether the parent event is tracked. Extended sub-events need extended
     * tracking, and the filter must allow each one. Because of &=, one failed store still lets the
     * later sub-events be stored.
     */
    private boolean trackSubEvents(DbSession dbSession, String trackingId, String userId, TrackingEvent trackingEvent, Object... eventParameters) throws SQLException {
        TrackingState trackingState = TrackingState.getInstance();
        if (trackingState.isLegacyMode() && trackingEvent.getExtra() != null) {
            boolean success = true;
            List<TrackingEvent> subEvents = trackingEvent.getExtra().getSubEvents(trackingEvent, eventParameters);
            for (TrackingEvent subEvent : subEvents) {
                if (trackingState.isEventTracked(trackingEvent) && (trackingState.isExtendedTracking() || !subEvent.isExtendedEvent())
                    && trackingEvent.getExtra().isAllowedSubEvent(subEvent)) {
                    success &= TrackingRecord.createAndStore(connectionPool, dbSession, TrackingState.getInstance().getApplicationName(),
                                                             trackingId, userId, subEvent,
                                                             trackingEvent.getExtra().getSubEventArgs(trackingEvent, subEvent, eventParameters));
                }
            }
            return success;
        }
        else {
            return true;
        }
    }

    /**
     * The main record and the sub-events share one session and one commit. If an SQLException or
     * ConnectionPoolException is thrown first, the commit is skipped, the error is logged and
     * false is returned.
     */
    public boolean track(String trackingId, String userId, TrackingEvent trackingEvent, Object... eventParameters) {
        if (connectionPool == null) {
            return false;
        }

        DbSession dbSession = null;
        try {
            dbSession = connectionPool.openMetadataHandle();
            boolean success = true;

            final TrackingState trackingState = TrackingState.getInstance();
            // The main event is stored only if it is tracked and, when it is an extended event,
            // extended tracking is on; otherwise success stays true.
            if (trackingState.isEventTracked(trackingEvent) && (trackingState.isExtendedTracking() || !trackingEvent.isExtendedEvent())) {
                success = TrackingRecord.createAndStore(connectionPool, dbSession, trackingState.getApplicationName(), trackingId,
                                                        userId, trackingEvent, eventParameters);
            }
            // Sub-events are handled even when the main event itself was not stored.
            success &= trackSubEvents(dbSession, trackingId, userId, trackingEvent, eventParameters);
            dbSession.commit();
            return success;
        }
        catch (SQLException e) {
            Logger2.getInstance().logException(e);
            return false;
        }
        catch (ConnectionPoolException e) {
            Logger2.getInstance().logException(e);
            return false;
        }
        finally {
            // Closes the session on every path, including after commit and after an exception.
            if (dbSession != null) {
                dbSession.close();
            }
        }
    }

    /**
     * Fails with false when there is no current session, because the session id is the tracking
     * id.
     */
    public boolean trackForSession(String userId, TrackingEvent trackingEvent, Object... eventParameters) {
        Session2 session = Session2.getCurrentSession();
        if (session == null) {
            return false;
        }
        String trackingId = session.getId();
        return track(trackingId, userId, trackingEvent, eventParameters);
    }

    /**
     * Drops the mapping, so the next getAnonymousName call for this id creates a fresh name; it
     * always returns true.
     */
    public static synchronized boolean forgetAnonymousName(final String userName) {
        anonymousNames.remove(userName);
        return true;
    }

    /**
     * Erzeugt einen Tracking Eintrag für den aktuellen Moment und speichert diesen in der Datenbank. Als UserId wird hier der Browserusername
     * verwendet.
     *
     * @param trackingEvent
     * @param eventParameters
     * @return
     */
    public boolean trackForCurrentUser(TrackingEvent trackingEvent, Object... eventParameters) {
        Session2 session = Session2.getCurrentSession();
        if (session == null) {
            return false;
        }

        BrowserInfo browserInfo = BrowserInfo.getInstance();
        if (browserInfo == null) {
            return false;
        }

        // user id rausfinden, ansonsten user name
        String userId;
        if (session.getStartParameters().hasParameter("userId")) {
            userId = browserInfo.getUserId();
        }
        else {
            userId = browserInfo.getUserId();
        }

        // Only ids that anonymizeUserId returns unchanged, that is ids not recognised as an IP
        // address, are replaced by a generated name.
        if (TrackingConfig.isAnonymousTrackingActive(config, path) && userId.equals(anonymizeUserId(userId))) {
            userId = getAnonymousName(userId);
        }

        return trackForSession(userId, trackingEvent, eventParameters);
    }

    /**
     * Anonymisiert die letzte Oktette der IPv4 Addresse.
     * Anonymisiert die letzte Hextette der IPv6 Addresse.
     *
     * @param userId
     * @return
     */
    public String anonymizeUserId(String userId) {
        // A host with a port is cut at its last dot as well, so the port goes together with the
        // last octet and "XX" is appended.
        if (isIpv4Address(userId) || isHostWithPort(userId)) {
            return userId.substring(0, userId.lastIndexOf(".") + 1) + "XX";
        }
        else if (isIpv6Address(userId)) {
            // Keeps everything up to the last colon; for a compressed address ending in "::" only
            // the "X" is added.
            return userId.substring(0, userId.lastIndexOf(":") + 1) + "X";
        }
        else {
            return userId;
        }
    }

    /**
     * True only when splitting on ":" gives exactly two parts and the first is an IPv4 address.
     */
    private boolean isHostWithPort(final String userId) {
        String[] splitted = userId.split(":");
        return splitted.length == 2 ? isIpv4Address(splitted[0]) : false;
    }

    /**
     * Creates "Anonym_" plus a random unique id on first use and returns the stored name after
     * that.
     */
    public static synchronized String getAnonymousName(String userId) {
        String name = anonymousNames.get(userId);
        if (name != null) {
            return name;
        }
        else {
            name = "Anonym_" + FrameworkUtils.randomUniqueId(true);
            anonymousNames.put(userId, name);
            return name;
        }
    }

    /**
     * Fields are joined with ";". In J2EE mode the server type and info are added, and the root
     * directory path always comes last.
     */
    private static String buildUserAgent(String instanceId) {
        String userAgent = instanceId + "@";
        userAgent += AppSettings.catalogueAppName + ";";
        userAgent += "7.24.2.13";

        // falls im J2EE Modus, dann kommt noch Applikations Name, ServerInfo etc.
        if (AbstractApplication.isJ2EE()) {
            userAgent += ";" + ServerInfo.getInstance().getServerType() + ";";
            userAgent += ServerInfo.getInstance().getServerInfo();
        }

        // pfad dazu
        userAgent += ";" + ApplicationDirs.getRootDirectoryStatic().getAbsolutePath();
        return userAgent;
    }

    /**
     * Passes a null DbSession to listApplicationIds. SQL errors are logged and whatever was
     * collected is returned.
     */
    protected List<String> getSavedEntries() {
        List<String> entries = new ArrayList<>();
        if (connectionPool == null) {
            return entries;
        }
        try {
            entries.addAll(TrackingRecord.listApplicationIds(connectionPool, null));
        }
        catch (SQLException e) {
            Logger2.getInstance().logException(e);
        }
        return entries;
    }

    private boolean isIpv4Address(String userId) {
        if (StringUtil.allEmpty(userId)) {
            return false;
        }
        Matcher ipv4Matcher = ipv4Pattern.matcher(userId);
        return ipv4Matcher.matches();
    }

    private boolean isIpv6Address(String userId) {
        if (StringUtil.allEmpty(userId)) {
            return false;
        }
        Matcher ipv6Matcher = ipv6Pattern.matcher(userId);
        Matcher ipv6CompressedMatcher = ipv6CompressedPattern.matcher(userId);
        return ipv6Matcher.matches() || ipv6CompressedMatcher.matches();
    }

    /**
     * Liefert die Anwendungs-Ids, zu denen Einträge in der Tracking-Tabelle stehen; ohne Verbindung
     * oder bei einem Fehler eine leere Liste.
     */
    public List<String> getApplicationIds() {
        // Unlike track, connection failures here are logged as errors and give an empty list
        // rather than an exception.
        if (connectionPool == null) {
            return new ArrayList<String>(0);
        }
        DbSession s = null;
        try {
            s = connectionPool.openSqlHandle();
            return TrackingRecord.listApplicationIds(connectionPool, s);
        } catch (SQLException e) {
            Logger2.getInstance().logError(e);
            return new ArrayList<String>(0);
        } catch (ConnectionPoolException f) {
            Logger2.getInstance().logError(f);
            return new ArrayList<String>(0);
        } finally {
            if (s != null) {
                // Here the handle is released rather than closed.
                s.release();
            }
        }
    }

    /**
     * Read from the config on every call, so AutoRemovalJob.run sees runtime changes.
     */
    public boolean isAutoRemovalActive() {
        return TrackingConfig.isAutoRemovalActive(config, path);
    }

    public int getAutoRemovalDays() {
        return TrackingConfig.getAutoRemovalAfterDays(config, path);
    }

    public String getPath() {
        return path;
    }

    public ConfigBase getConfig() {
        return config;
    }

    public String getUserAgent() {
        return buildUserAgent(instanceId);
    }

}
