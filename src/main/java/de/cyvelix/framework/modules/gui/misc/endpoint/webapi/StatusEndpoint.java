/*
 * Serves a server health endpoint at /WEB-API/status with three kinds of reply. Requests under
 * /code are checked against a fixed secret and answered with an HTTP status code only. Requests
 * under /json are checked through a secure-start setting and get a JSON status report. Any other
 * path gets a short text. The health check combines the license, the configured databases and the
 * application's enabled flag. The JSON report is built by a private StatusCollector that chains
 * add* calls into one ordered map, and lazily finds a JMX MBeanServer the first time a section
 * needs it.
 */
package de.cyvelix.framework.modules.gui.misc.endpoint.webapi;

import com.owlike.genson.annotation.JsonProperty;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.license.LicenseInfo;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.config.defaultconfig.security.SecureStartSetting;
import de.cyvelix.framework.modules.config.defaultconfig.system.SystemSettings;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.appstatus.ApplicationPool;
import de.cyvelix.framework.modules.gui.misc.endpoint.SecureStartAuth;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpEndpointHandler;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.output.j2ee.J2EEServlet;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.ServerInfo;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.utils.GensonUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularData;

public class StatusEndpoint extends WebApiEndpoint implements HttpEndpointHandler {

    /**
     * Resolves to "/WEB-API/status"; the /code and /json sub-paths below are matched by prefix on
     * this value.
     */
    public static final String statusPath = withWebApiPrefix("/status");

    @Override
    public final String getPath() {
        return statusPath;
    }

    /**
     * The status is reachable without an application session, so authorization rests on
     * isAuthorized alone.
     */
    @Override
    public boolean needsSession() {
        return false;
    }

    /**
     * Returning true makes WebApiEndpoint.serve call isAuthorized before respond.
     */
    @Override
    public boolean checksAuthorization() {
        return true;
    }

    /**
     * Reads the system settings and looks up the secure-start setting named by the status-API
     * entry, rather than the general one used by loadSystemSecuritySetting; it may yield null when
     * that name is empty.
     */
    @Override
    public SecureStartSetting getSecuritySettings() {
        ConfigBase config = AbstractApplication.getCurrentApplication().getConfiguration();
        SystemSettings systemSettings = new SystemSettings();
        systemSettings.read(config, "dwsettings/system");
        return loadSecuritySetting(systemSettings.getSecureStartStatusApi());
    }

    @Override
    protected boolean isAuthorized(final HttpRequest request, final HttpResponse response, final boolean j2eeSession) throws IOException {
        // The prefix test also matches paths such as "/WEB-API/status/codes", and it has to agree
        // with the /code test in respond so each request is checked the way it is answered.
        if (request.getRequestPath().startsWith(statusPath + "/code")) {
            String param = request.getParameter("secret");
            // A missing or empty secret parameter fails before the string comparison; the log line
            // shows only "***" or null, never the value sent.
            boolean valid = StringUtil.isNotEmpty(param) && param.equals("<STATUS_API_SECRET>");
            if (!valid) {
                Logger2.log(LogCategory.WEB_API, LogType.DEBUG, "Unauthorized request (url='" + request.getRequestPath() + "' param='" + (param != null ? "***" : null) + "')");
            }
            return valid;
        } else {
            SecureStartSetting setting = getSecuritySettings();
            // The false argument is passed where the base isAuthorized forwards its j2eeSession
            // flag.
            boolean valid = SecureStartAuth.checkAccess(request, response, false, setting, j2eeSession);
            if (!valid) {
                Logger2.log(LogCategory.WEB_API, LogType.ERROR, "Unauthorized request (url='" + request.getRequestPath() + "' setting='" + (setting != null) + "' param='" +
                        (setting != null ? request.getParameter(setting.getRequestParamNameCipher()) : null) + "')");
            }
            return valid;
        }
    }

    /**
     * Status des Servers abfragen und als Http Antwort ausgeben.
     * Wenn urls mit zusatz /code aufgerufen werden, wird der appPool State als HttpResponseCode ausgegeben,
     * mit zusatz /json der Anwendungsstatus als JSon, andern falls nur ein Statustext.
     */
    @Override
    public void respond(HttpRequest request, HttpResponse response) throws IOException {
        // The stream is obtained up front, but the /code branch writes nothing to it, so that
        // reply carries only a status code.
        OutputStream dwOut = response.getOutputStream(false);
        if (request.getRequestPath().startsWith(statusPath + "/code")) {
            // The /code branch is tested before /json, so a path matching both is answered with a
            // code.
            response.setResponseCode(resolveResponseCode(request));
        } else if (request.getRequestPath().startsWith(statusPath + "/json")) {
            StatusCollector status = collectStatus(request.getContextName());
            response.setHeader("Content-Type", "application/json");
            response.setResponseCode(HttpURLConnection.HTTP_OK);
            dwOut.write(status.toJson().getBytes(StandardCharsets.UTF_8));
        } else {
            // Uses the platform default charset, while the JSON branch encodes explicitly as
            // UTF-8.
            dwOut.write("Status (Anwendung)".getBytes());
        }
    }

    /**
     * Gives 400 when the pool is not Running. When it is Running and isHealthy passes, it gives
     * the code the pool status maps to; otherwise it gives 400 as well.
     */
    protected int resolveResponseCode(HttpRequest request) {
        ApplicationPool.ApplicationPoolStatus appPoolState = J2EEServlet.getApplicationPool().getPoolStatus();
        if (appPoolState != ApplicationPool.ApplicationPoolStatus.Running) { // Pool nicht aktiv
            return HttpURLConnection.HTTP_BAD_REQUEST;
        } else {
            // Wenn Anwendung valide (Lizenz, Datenbanken, aktiv), Code des Pool-Status ausgeben
            return isHealthy() ? appPoolState.getHttpResponseCode() : HttpURLConnection.HTTP_BAD_REQUEST;
        }
    }

    private boolean isHealthy() {
        // Short-circuits in this order, so databases are tested only after the license check
        // passes, and the enabled flag only after both.
        return checkLicense() && checkDatabases() && isAppActive();
    }

    private boolean isAppActive() {
        return AbstractApplication.getCurrentApplication().isEnabled();
    }

    /**
     * Hook returning null here, which makes checkDatabases and addDatabaseInfo skip the main
     * database; the user-admin and tracking hooks below work the same way.
     */
    protected DBConnectionSetting getMainDatabaseConfig(ConfigBase config) {
        return null;
    }

    protected DBConnectionSetting getUserAdminDatabaseConfig(ConfigBase config) {
        return null;
    }

    protected DBConnectionSetting getTrackingDatabaseConfig(ConfigBase config) {
        return null;
    }

    /**
     * Tests each non-null configuration in turn and returns false at the first failed connection.
     * With all three hooks returning null, as here, it returns true without testing anything.
     */
    protected boolean checkDatabases() {
        ConfigBase config = AbstractApplication.getCurrentApplication().getConfiguration();
        DBConnectionSetting dbConfig = getMainDatabaseConfig(config);
        if (dbConfig != null) {
            if (!dbConfig.testConnection(false)) {
                return false;
            }
        }

        dbConfig = getUserAdminDatabaseConfig(config);
        if (dbConfig != null) {
            if (!dbConfig.testConnection(false)) {
                return false;
            }
        }

        dbConfig = getTrackingDatabaseConfig(config);
        if (dbConfig != null) {
            if (!dbConfig.testConnection(false)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Without a license file it reports true. With one, the result is whatever
     * hasRequiredLicenseFields gives for the parsed license.
     */
    protected boolean checkLicense() {
        DWFile file = getLicenseFile();
        if (file != null) {
            return hasRequiredLicenseFields(readLicense(file));
        }
        return true;
    }

    /**
     * Hook returning null, so license checking and the license details are skipped unless a
     * subclass supplies a file.
     */
    protected DWFile getLicenseFile() {
        return null;
    }

    /**
     * Key passed to LicenseInfo.read when the license file is parsed.
     */
    protected String getLicenseKey() {
        return "";
    }

    protected List<String> getRequiredLicenseFields() {
        return new ArrayList<>();
    }

    /**
     * Returns null when the file is absent, is not a regular file, or fails to open or parse; any
     * Throwable is logged under the LICENSE category.
     */
    private LicenseInfo readLicense(DWFile file) {
        if (file != null && file.isFile()) {
            try {
                XmlConfigContainer cfg = XmlConfigContainer.openFile(file, false, true);
                return LicenseInfo.read(new ConfigBase(cfg), getLicenseKey());
            } catch (Throwable t) {
                Logger2.logException(LogCategory.LICENSE, LogType.ERROR, t);
                return null;
            }
        }
        return null;
    }

    /**
     * Counts the required fields whose value is null and returns true when that count is above
     * zero. With a null license, or the default empty field list, it returns false; for example,
     * required fields ["A","B"] with only "A" present give a count of 1, so true.
     */
    private boolean hasRequiredLicenseFields(LicenseInfo license) {
        if (license != null) {
            return getRequiredLicenseFields().stream()
                    .filter(requiredField -> license.getValue(requiredField) == null).count() > 0;
        }
        return false;
    }

    /**
     * Because every section writes into a LinkedHashMap, this call order is the key order in the
     * JSON. addServerSessionInfo runs first and so usually triggers the MBeanServer lookup.
     */
    protected StatusCollector collectStatus(String contextName) {
        return new StatusCollector()
                .addServerSessionInfo(contextName)
                .addSessionInfo()
                .addVersionInfo()
                .addMemoryInfo()
                .addGcInfo()
                .addThreadInfo()
                .addConnectorInfo()
                .addDatabaseInfo()
                .addLicenseInfo()
                .addApplicationInfo();
    }

    /**
     * Holds one report. Each add* method fills one named section of status and returns this for
     * chaining, and toJson serializes the whole object. The MBean fields are filled once per
     * instance by ensureMBeanServer.
     */
    private class StatusCollector {

        /**
         * Stays false when the lookup returns early because no "*:type=Service" MBean exists, so
         * ensureMBeanServer tries the lookup again on its next call.
         */
        private boolean initialized = false;
        private ObjectName connectorService;
        private MBeanServer mBeanServer;

        @JsonProperty("AppStatus")
        Map<String, Object> status = new LinkedHashMap<>();

        private StatusCollector addSessionInfo() {
            SessionManager sessionManager = SessionManager.getInstance();
            Map<String, Object> stats = new LinkedHashMap<>();
            stats.put("current", sessionManager.countActiveSessions());
            stats.put("max", sessionManager.getPeakSessionCount());
            stats.put("licensed", sessionManager.getLicensedSessionLimit());
            status.put("session", stats);
            return this;
        }

        private StatusCollector addConnectorInfo() {
            // Needs the Service MBean found during lookup, since the connector list is read from
            // that service's domain.
            if (ensureMBeanServer()) {
                List<Map<String, Object>> connectors = new ArrayList<>();

                try {
                    // Reads the connectorNames attribute of "<domain>:type=Service" and then
                    // queries each connector MBean it lists.
                    ObjectName[] localPorts = (ObjectName[])mBeanServer.getAttribute(new ObjectName(connectorService.getDomain(), "type", "Service"),
                                                                                     "connectorNames");
                    for (ObjectName objectName : localPorts) {
                        Map<String, Object> connector = new LinkedHashMap<>();
                        connector.put("protocol", mBeanServer.getAttribute(objectName, "protocol"));
                        connector.put("port", mBeanServer.getAttribute(objectName, "localPort"));
                        connector.put("protocolHandlerClassName", mBeanServer.getAttribute(objectName, "protocolHandlerClassName"));
                        connector.put("connectionTimeout", mBeanServer.getAttribute(objectName, "connectionTimeout"));
                        connector.put("acceptCount", mBeanServer.getAttribute(objectName, "acceptCount"));
                        connector.put("connectionCount", mBeanServer.getAttribute(objectName, "connectionCount"));
                        connector.put("maxConnections", mBeanServer.getAttribute(objectName, "maxConnections"));

                        connector.put("currentThreadCount", mBeanServer.getAttribute(objectName, "currentThreadCount"));
                        connector.put("currentThreadsBusy", mBeanServer.getAttribute(objectName, "currentThreadsBusy"));
                        connector.put("keepAliveCount", mBeanServer.getAttribute(objectName, "keepAliveCount"));
                        connector.put("maxThreads", mBeanServer.getAttribute(objectName, "maxThreads"));

                        connectors.add(connector);
                    }

                    // Any failure while reading one attribute drops the whole connectors section;
                    // the exception is only logged at debug level.
                    status.put("connectors", connectors);
                } catch (Exception x) {
                    Logger2.logException(LogCategory.WEB_API, LogType.DEBUG, x);
                }
            }
            return this;
        }

        private StatusCollector addVersionInfo() {
            Map<String, Object> stats = new LinkedHashMap<>();
            stats.put("server", ServerInfo.getInstance().getServerInfo());
            stats.put("java", System.getProperty("java.runtime.version"));
            status.put("version", stats);
            return this;
        }

        private StatusCollector addMemoryInfo() {
            Map<String, Object> stats = new LinkedHashMap<>();

            long free = Runtime.getRuntime().freeMemory();
            long total = Runtime.getRuntime().totalMemory();
            long max = Runtime.getRuntime().maxMemory();
            // Heap in use, derived from the runtime's figures; e.g. total 512 MB minus free 200 MB
            // gives 312 MB.
            long used = total - free;

            stats.put("free", free);
            stats.put("total", total);
            stats.put("max", max);
            stats.put("used", used);

            status.put("memory.runtime", stats);

            MemoryMXBean memoryBean = ManagementFactory.getMemoryMXBean();
            stats = new LinkedHashMap<>();
            MemoryUsage heapMemoryUsage = memoryBean.getHeapMemoryUsage();
            stats.put("comitted", heapMemoryUsage.getCommitted());
            stats.put("init", heapMemoryUsage.getInit());
            stats.put("max", heapMemoryUsage.getMax());
            stats.put("used", heapMemoryUsage.getUsed());

            status.put("memory.heap", stats);
            stats = new LinkedHashMap<>();
            MemoryUsage nonHeapMemoryUsage = memoryBean.getNonHeapMemoryUsage();
            stats.put("committed", nonHeapMemoryUsage.getCommitted());
            stats.put("init", nonHeapMemoryUsage.getInit());
            stats.put("max", nonHeapMemoryUsage.getMax());
            stats.put("used", nonHeapMemoryUsage.getUsed());

            status.put("memory.nonheap", stats);
            return this;
        }

        private StatusCollector addGcInfo() {
            // This section, like the thread and session sections, is filled only when
            // ensureMBeanServer finds a Service MBean, although the GC beans themselves come from
            // ManagementFactory.
            if (ensureMBeanServer()) {
                try {
                    Map<String, Object> stats = new LinkedHashMap<>();
                    List<GarbageCollectorMXBean> garbageCollectorMXBeans = ManagementFactory.getGarbageCollectorMXBeans();
                    stats.put("startTime", ManagementFactory.getRuntimeMXBean().getStartTime());
                    for (GarbageCollectorMXBean mbean : garbageCollectorMXBeans) {
                        Map<String, Object> gcStats = new LinkedHashMap<>();
                        gcStats.put("collectionCount", mBeanServer.getAttribute(mbean.getObjectName(), "CollectionCount"));
                        gcStats.put("collectionTime", mBeanServer.getAttribute(mbean.getObjectName(), "CollectionTime"));
                        CompositeData lastGcInfo = (CompositeData)mBeanServer.getAttribute(mbean.getObjectName(), "LastGcInfo");
                        if (lastGcInfo != null) {
                            gcStats.put("threadCount", lastGcInfo.get("GcThreadCount"));
                            gcStats.put("duration", lastGcInfo.get("duration"));
                            gcStats.put("startTime", lastGcInfo.get("startTime"));
                            // LastGcInfo startTime counts milliseconds from JVM start, so
                            // subtracting it from the JVM uptime gives the time since that
                            // collection began; e.g. uptime 10,000 ms and a GC start at 7,000 ms
                            // give 3,000.
                            gcStats.put("last", (System.currentTimeMillis() - ManagementFactory.getRuntimeMXBean().getStartTime()) - (Long)lastGcInfo.get("startTime"));
                            gcStats.put("memory.before", describeMemoryUsage((TabularData)lastGcInfo.get("memoryUsageBeforeGc")));
                            gcStats.put("memory.after", describeMemoryUsage((TabularData)lastGcInfo.get("memoryUsageAfterGc")));
                        }
                        // Keyed by collector name; a collector that has not run yet has no
                        // LastGcInfo and reports only its count and time.
                        stats.put(mbean.getName(), gcStats);
                    }
                    status.put("gc", stats);
                } catch (Exception x) {
                    Logger2.logException(LogCategory.WEB_API, LogType.DEBUG, x);
                }
            }

            return this;
        }

        private StatusCollector addThreadInfo() {
            Map<String, Object> stats = new LinkedHashMap<>();
            // Written before the MBean check, so the active count appears even when the MBean
            // figures are missing.
            stats.put("active", Thread.activeCount());
            status.put("threads", stats);
            if (ensureMBeanServer()) {
                try {
                    ObjectName objectName = new ObjectName("java.lang:type=Threading");
                    stats.put("totalStarted", mBeanServer.getAttribute(objectName, "TotalStartedThreadCount"));
                    stats.put("peak", mBeanServer.getAttribute(objectName, "PeakThreadCount"));
                    stats.put("count", mBeanServer.getAttribute(objectName, "ThreadCount"));
                } catch (Exception x) {
                    Logger2.logException(LogCategory.WEB_API, LogType.DEBUG, x);
                }
            }
            return this;
        }

        private StatusCollector addServerSessionInfo(String contextName) {
            Map<String, Object> stats = new LinkedHashMap<>();
            // The section is added before it is filled, so an MBean failure leaves an empty
            // "serversession" object in the report rather than dropping the key.
            status.put("serversession", stats);
            if (ensureMBeanServer()) {
                try {
                    // Addresses the Catalina session manager of "/" + contextName on host
                    // localhost; any other host or naming makes the lookup throw, and that is only
                    // logged.
                    ObjectName objectName = new ObjectName("Catalina:type=Manager,context=/" + contextName + ",host=localhost");
                    stats.put("activeSessions", mBeanServer.getAttribute(objectName, "activeSessions"));
                    // The manager returns all session ids as one space-separated string, split
                    // here into a list.
                    String ids = (String)mBeanServer.invoke(objectName, "listSessionIds", new String[] { }, new String[] { });
                    List<String> idList = StringUtil.splitToList(ids, " ", false);
                    long now = System.currentTimeMillis();
                    long maxInactiveFor = -1;
                    for (String id : idList) {
                        long lastAccessedTimestamp = (Long)mBeanServer.invoke(objectName, "getLastAccessedTimestamp", new Object[] { id }, new String[] { String.class.getName() });
                        // Idle time in whole seconds; e.g. 125,400 ms since the last access gives
                        // 125.
                        long inactiveFor = (now - lastAccessedTimestamp) / 1000L;
                        if (inactiveFor > maxInactiveFor) {
                            maxInactiveFor = inactiveFor;
                        }
                    }
                    // Stays -1 when there are no sessions, since nothing replaces the starting
                    // value.
                    stats.put("maxInactivity", maxInactiveFor);
                } catch (Exception x) {
                    Logger2.logException(LogCategory.WEB_API, LogType.DEBUG, x);
                }
            }
            return this;
        }

        /**
         * Adds a described entry for each database hook that returns non-null; with none
         * configured the section is an empty object.
         */
        private StatusCollector addDatabaseInfo() {
            Map<String, Object> stats = new LinkedHashMap<>();
            status.put("databases", stats);
            ConfigBase config = AbstractApplication.getCurrentApplication().getConfiguration();
            DBConnectionSetting dbConfig = getMainDatabaseConfig(config);
            if (dbConfig != null) {
                stats.put("main database", describeDatabase(dbConfig));
            }
            dbConfig = getUserAdminDatabaseConfig(config);
            if (dbConfig != null) {
                stats.put("user admin database", describeDatabase(dbConfig));
            }
            dbConfig = getTrackingDatabaseConfig(config);
            if (dbConfig != null) {
                stats.put("tracking database", describeDatabase(dbConfig));
            }
            return this;
        }

        private StatusCollector addLicenseInfo() {
            Map<String, Object> stats = new LinkedHashMap<>();
            status.put("license", stats);


            DWFile file = getLicenseFile();
            if (file != null) {
                stats.put("license file", file.getName());
                LicenseInfo license = readLicense(file);
                // Computed by the same method that checkLicense uses, and it is false when the
                // license could not be read.
                stats.put("valid", hasRequiredLicenseFields(license));
                if (license != null) {
                    stats.put("product", license.getProduct());
                    stats.put("customer", license.getCustomer());
                    stats.put("version", license.getVersion());
                    stats.put("max sessions", license.getMaxSessions());
                    // Reads the remaining days against the license's "EndDate" value.
                    stats.put("days to expire", license.getDaysToExpire("EndDate"));
                }
            } else {
                // Marks the absence with a key holding an empty string, so the license section is
                // never empty.
                stats.put("No license found", "");
            }

            return this;
        }

        private StatusCollector addApplicationInfo() {
            // Puts the application's state map as is, so its contents and order come from the
            // application.
            Map<String, Object> stats = AbstractApplication.getCurrentApplication().getStateInfo();
            status.put("application", stats);
            return this;
        }

        private Map describeDatabase(DBConnectionSetting dbConfig) {
            Map<String, Object> stats = new LinkedHashMap<>();
            // Runs a live connection test each time a report is built, through the same call that
            // checkDatabases uses.
            stats.put("valid", dbConfig.testConnection(false));
            stats.put("alias", dbConfig.getAlias());
            stats.put("connection pool type", dbConfig.getConnectionPoolType().name());
            stats.put("server", dbConfig.getServer());
            stats.put("port", dbConfig.getPort());
            stats.put("database", dbConfig.getDatabase());
            stats.put("user", dbConfig.getUser());
            return stats;
        }

        private void initMBeanServer() {
            // Uses the first registered MBeanServer. If none is found, initialized becomes true
            // with connectorService still null, so all MBean-based sections stay off for this
            // collector.
            List<MBeanServer> mbeanServers = MBeanServerFactory.findMBeanServer(null);
            if (!mbeanServers.isEmpty()) {
                mBeanServer = mbeanServers.get(0);
                try {
                    Set<ObjectName> connectorServices = mBeanServer.queryNames(new ObjectName("*:type=Service"), null);
                    if (connectorServices.isEmpty()) {
                        return;
                    }
                    // Keeps whichever Service name comes first in the set's array form; only its
                    // domain is used later.
                    connectorService = connectorServices.toArray(new ObjectName[0])[0];
                } catch (MalformedObjectNameException e) {
                    // should not ever be thrown as the object name is constant
                    Logger2.logException(LogCategory.WEB_API, LogType.DEBUG, e);
                }
            }
            initialized = true;
        }

        /**
         * Each key of the TabularData is a list whose first element is the pool name; that list is
         * turned back into an array to fetch the row, and the row's "value" item holds the usage
         * figures.
         */
        private Map<String, Object> describeMemoryUsage(TabularData tabularData) {
            Map<String, Object> stats = new LinkedHashMap<>();
            for (Object key : tabularData.keySet()) {
                Map<String, Object> poolStats = new LinkedHashMap<>();
                stats.put((String)((List)key).get(0), poolStats);
                CompositeData value = (CompositeData)tabularData.get(((List)key).toArray()).get("value");
                poolStats.put("comitted", value.get("committed"));
                poolStats.put("init", value.get("init"));
                poolStats.put("max", value.get("max"));
                poolStats.put("used", value.get("used"));
            }
            return stats;
        }

        /**
         * Runs the lookup at most once after it completes, and reports success only when a Service
         * MBean was found, not just any MBeanServer.
         */
        private boolean ensureMBeanServer() {
            if (!initialized) {
                initMBeanServer();
            }
            return connectorService != null;
        }

        private String toJson() {
            return GensonUtils.createDefaultGenson(false).serialize(this);
        }

    }
}
