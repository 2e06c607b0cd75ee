package de.cyvelix.framework.modules.gui.misc.logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Named log channel. Every instance is kept in one static map keyed by its full name, which is the
 * prefix plus the base name.
 */
public class LogCategory {

    /**
     * Must stay declared above the constants: registerGlobal uses it during class initialisation,
     * and a map declared below them would still be null. LinkedHashMap keeps registration order
     * for every listing.
     */
    private static LinkedHashMap<String, LogCategory> channelsByName = new LinkedHashMap<String, LogCategory>();

    // System-Channels
    public static final LogCategory APPLICATION_START = registerGlobal(new LogCategory("APPLICATION_START", true, true));
    public static final LogCategory APPLICATION = registerGlobal(new LogCategory("APPLICATION", true, true));
    public static final LogCategory FRAMEWORK = registerGlobal(new LogCategory("FRAMEWORK", true, true));
    public static final LogCategory CONFIGURATION = registerGlobal(new LogCategory("CONFIGURATION", true, true));
    public static final LogCategory UNEXPECTED = registerGlobal(new LogCategory("UNEXPECTED", true, true));
    public static final LogCategory SECURITY = registerGlobal(new LogCategory("SECURITY", true, true));
    public static final LogCategory APPLICATION_STATUS = registerGlobal(new LogCategory("APPLICATION_STATUS", true, true));
    public static final LogCategory CONNECTION_POOL = registerGlobal(new LogCategory("CONNECTION_POOL", true, true));
    public static final LogCategory CONNECTION_POOL_STATUS = registerGlobal(new LogCategory("CONNECTION_POOL_STATUS", true, true));
    public static final LogCategory SQL = registerGlobal(new LogCategory("SQL", true, true));
    public static final LogCategory SQL_LONG_DURATION = registerGlobal(new LogCategory("SQL_LONG_DURATION", true, true));
    public static final LogCategory SQL_RESULT_SET = registerGlobal(new LogCategory("SQL_RESULT_SET", true, true));
    public static final LogCategory SQL_BATCH = registerGlobal(new LogCategory("SQL_BATCH", true, true));
    public static final LogCategory SQL_TRANSACTIONS = registerGlobal(new LogCategory("SQL_TRANSACTIONS", true, true));
    public static final LogCategory SESSION_MANAGER = registerGlobal(new LogCategory("SESSION_MANAGER", true, true));
    public static final LogCategory THREADS = registerGlobal(new LogCategory("THREADS", true, true));
    public static final LogCategory MAIL = registerGlobal(new LogCategory("MAIL", true, true));
    public static final LogCategory MEMORY = registerGlobal(new LogCategory("MEMORY", true, true,
                                                                            true,
                                                                            "!!Achtung! Durch aktivieren des Log Channels 'MEMORY' wird die Prozessor Leistung stark beeinträchtigt."));
    public static final LogCategory HISTORY = registerGlobal(new LogCategory("HISTORY", true, true));

    public static final LogCategory IMAGE_CONVERSION = registerGlobal(new LogCategory("IMAGE_CONVERSION", true, true));
    public static final LogCategory IMAGE_CACHING = registerGlobal(new LogCategory("IMAGE_CACHING", true, true));

    public static final LogCategory FILE_IO = registerGlobal(new LogCategory("FILE_IO", true, true));

    public static final LogCategory INTERNAL_WEBSERVER = registerGlobal(new LogCategory("INTERNAL_WEBSERVER", true, true));
    public static final LogCategory INTERNAL_WEBSERVER_VERBOSE = registerGlobal(new LogCategory("INTERNAL_WEBSERVER_VERBOSE", true, true));
    public static final LogCategory INTERNAL_WEBCLIENT = registerGlobal(new LogCategory("INTERNAL_WEBCLIENT", true, true));

    public static final LogCategory IMAGE_SVG = registerGlobal(new LogCategory("IMAGE_SVG", true, true));
    public static final LogCategory IMAGE_WEBGL = registerGlobal(new LogCategory("IMAGE_WEBGL", true, true));

    /**
     * Enabled by default but not written to the log file.
     */
    public static final LogCategory INTER_PROCESS_COMMUNICATION = registerGlobal(new LogCategory("INTER_PROCESS_COMMUNICATION", true, false));

    public static final LogCategory WEBSERVICE = registerGlobal(new LogCategory("WEBSERVICE", true, true));
    public static final LogCategory WEBSERVICE_VERBOSE = registerGlobal(new LogCategory("WEBSERVICE_VERBOSE", true, true));
    public static final LogCategory WEBSERVICE_PERFORMANCE = registerGlobal(new LogCategory("WEBSERVICE_PERFORMANCE", true, true));
    public static final LogCategory WEBSERVICE_SECURE_REQUEST = registerGlobal(new LogCategory("WEBSERVICE_SECURE_REQUEST", true, true));

    public static final LogCategory START_PARAMETER = registerGlobal(new LogCategory("START_PARAMETER", true, true));

    public static final LogCategory CACHING = registerGlobal(new LogCategory("CACHING", true, true));

    public static final LogCategory DB_CONNECTION = registerGlobal(new LogCategory("DB_CONNECTION", true, true));
    public static final LogCategory DB_PERFORMANCE = registerGlobal(new LogCategory("DB_PERFORMANCE", true, true));
    public static final LogCategory DB_MIGRATION = registerGlobal(new LogCategory("DB_MIGRATION", true, true));

    public static final LogCategory USER_ADMIN = registerGlobal(new LogCategory("USER_ADMIN", true, true, true,
                                                                                "!!Log Kanal für generelle Informationen rund um die Benutzerverwaltung."));
    /**
     * The login channels are the only user channels off by default.
     */
    public static final LogCategory USER_LOGIN = registerGlobal(new LogCategory("USER_LOGIN", false, true, true,
                                                                                "!!Log Kanal für alle Informationen rund um den Login/Logout eines einzelnen Benutzers."));
    public static final LogCategory USER_LOGIN_PROPERTIES = registerGlobal(new LogCategory("USER_LOGIN_PROPERTIES", false, true, true,
                                                                                           "!!Log Kanal für die Eigenschaften eines Nutzers beim Login."));

    public static final LogCategory SEARCH = registerGlobal(new LogCategory("SEARCH", true, true));
    public static final LogCategory PRIMARY_KEY_MISMATCH = registerGlobal(new LogCategory("PRIMARY_KEY_MISMATCH", true, true));

    /**
     * Registered with register, not registerGlobal. Their prefix stays at the field default "", so
     * they still count as global channels.
     */
    public static final LogCategory FILE_MONITOR = register(new LogCategory("FILE_MONITOR", true, true));

    public static final LogCategory SAP = register(new LogCategory("SAP", true, true));

    public static final LogCategory IAC_REGISTRY = register(new LogCategory("IAC_REGISTRY", true, true));
    public static final LogCategory IAC_CLIENT = register(new LogCategory("IAC_CLIENT", true, true));
    public static final LogCategory IAC_PING = register(new LogCategory("IAC_PING", true, true));
    public static final LogCategory IAC_WEBSERVICE = register(new LogCategory("IAC_WEBSERVICE", true, true));

    public static final LogCategory UPDATE_SESSION_TIMER = register(new LogCategory("UPDATE_SESSION_TIMER", false, true, true,
                                                                                    "!!Log Kanal für Fehlermeldungen bei Aktualisierung der Sessionablaufzeit."));

    public static final LogCategory EXTERNAL_LIBRARIES = registerGlobal(new LogCategory("EXTERNAL_LIBRARIES", true, true));

    // J2EE
    public static final LogCategory J2EE_SESSIONS = registerGlobal(new LogCategory("J2EE_SESSIONS", true, true));
    public static final LogCategory J2EE_SESSIONSTART = registerGlobal(new LogCategory("J2EE_SESSIONSTART", true, true));
    public static final LogCategory J2EE_SNIFF = registerGlobal(new LogCategory("J2EE_SNIFF", true, true));
    public static final LogCategory J2EE_HTTP = registerGlobal(new LogCategory("J2EE_HTTP", true, true));
    /**
     * Performance critical with an empty description.
     */
    public static final LogCategory J2EE_URL = registerGlobal(new LogCategory("J2EE_URL", true, true, true, ""));
    public static final LogCategory J2EE_AJAX = registerGlobal(new LogCategory("J2EE_AJAX", true, true));
    public static final LogCategory J2EE_PERFORMANCE = registerGlobal(new LogCategory("J2EE_PERFORMANCE", true, true));
    public static final LogCategory J2EE_SIZE = registerGlobal(new LogCategory("J2EE_SIZE", true, true));
    public static final LogCategory J2EE_MESSAGE_QUEUE = registerGlobal(new LogCategory("J2EE_MESSAGE_QUEUE", true, true));
    public static final LogCategory J2EE_STATIC_CONNECTIONS = registerGlobal(new LogCategory("J2EE_STATIC_CONNECTIONS", true, true));
    public static final LogCategory J2EE_ERRORS = registerGlobal(new LogCategory("J2EE_ERRORS", true, true, true, ""));
    public static final LogCategory J2EE_LEGACY_START_SESSION_COUNT = registerGlobal(new LogCategory("J2EE_LEGACY_START_SESSION_COUNT", false, true));
    public static final LogCategory J2EE_AUTH = registerGlobal(new LogCategory("J2EE_AUTH", false, true));

    // SwingClient
    public static final LogCategory SWING_EVENTS = registerGlobal(new LogCategory("SWING_EVENTS", false, false));

    public static final LogCategory DOWNUPLOAD = registerGlobal(new LogCategory("DOWNUPLOAD", true, true));
    public static final LogCategory PRINT = registerGlobal(new LogCategory("PRINT", true, true));

    public static Collection<LogCategory> getAllChannels() {
        // A read-only view backed by the map, so channels registered later appear in it.
        return Collections.unmodifiableCollection(channelsByName.values());
    }

    public static Collection<LogCategory> getGlobalChannels() {
        // Unlike getAllChannels, this and the app and plugin lookups return a snapshot copy.
        ArrayList<LogCategory> result = new ArrayList<LogCategory>(channelsByName.size());
        for (LogCategory chan : channelsByName.values()) {
            // Global means an empty prefix, which includes channels added through plain register.
            if (chan.prefix.isEmpty()) {
                result.add(chan);
            }
        }
        return Collections.unmodifiableCollection(result);
    }

    public static Collection<LogCategory> getAppChannels(String appName) {
        String prefix = "APP_" + appName.toUpperCase() + "_";
        ArrayList<LogCategory> result = new ArrayList<LogCategory>(channelsByName.size());
        for (LogCategory chan : channelsByName.values()) {
            if (chan.prefix.equals(prefix)) {
                result.add(chan);
            }
        }
        return Collections.unmodifiableCollection(result);
    }

    public static Collection<LogCategory> getPluginChannels(String pluginName) {
        String prefix = "PLUGIN_" + pluginName.toUpperCase() + "_";
        ArrayList<LogCategory> result = new ArrayList<LogCategory>(channelsByName.size());
        for (LogCategory chan : channelsByName.values()) {
            if (chan.prefix.equals(prefix)) {
                result.add(chan);
            }
        }
        return Collections.unmodifiableCollection(result);
    }

    /**
     * Matches on the full name including any prefix. Stored names are upper case, so lower-case
     * input also matches. A null name throws NullPointerException.
     */
    public static LogCategory getChannel(String name) {
        return channelsByName.get(name.toUpperCase());
    }

    private static LogCategory register(LogCategory channel) {
        // A duplicate full name replaces the earlier channel but keeps the earlier position in the
        // order.
        channelsByName.put(channel.getName(), channel);
        return channel;
    }

    private static LogCategory registerGlobal(LogCategory channel) {
        channel.prefix = "";
        return register(channel);
    }

    public static void registerApp(String appName, LogCategory channel) {
        // The prefix must be set before register because the map key is getName(). Example: app
        // "demo" with base name "load" is stored as APP_DEMO_LOAD.
        channel.prefix = "APP_" + appName.toUpperCase(Locale.ROOT) + "_";
        register(channel);
    }

    public static void registerPlugin(String appName, LogCategory channel) {
        // Prefix becomes PLUGIN_<NAME>_ in upper case, e.g. "viewer" gives PLUGIN_VIEWER_.
        channel.prefix = "PLUGIN_" + appName.toUpperCase(Locale.ROOT) + "_";
        register(channel);
    }

    /**
     * The default "" keeps channels added via plain register global.
     */
    private String prefix = "";
    private String name;
    private boolean enabledByDefault;
    private boolean logsToFile;
    private boolean performanceCritical;
    /**
     * Starts false; enabledByDefault is not applied to it here.
     */
    private boolean active;
    private String description;

    public LogCategory(String name, boolean enabledByDefault, boolean logsToFile, boolean performanceCritical, String description) {
        // The base name is stored upper case so lookups can ignore case.
        this.name = name.toUpperCase();
        this.enabledByDefault = enabledByDefault;
        this.logsToFile = logsToFile;
        this.performanceCritical = performanceCritical;
        this.description = description;
    }

    public LogCategory(String name, boolean enabledByDefault, boolean logsToFile) {
        // Short form: not performance critical, with an empty description.
        this(name, enabledByDefault, logsToFile, false, "");
    }

    public String getName() {
        return prefix + name;
    }

    public String getBaseName() {
        return name;
    }

    public boolean isEnabledByDefault() {
        return enabledByDefault;
    }

    public boolean isLogsToFile() {
        return logsToFile;
    }

    public boolean isPerformanceCritical() {
        return performanceCritical;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public String toString() {
        return getName();
    }

    public String getDescription() {
        return description;
    }
}
