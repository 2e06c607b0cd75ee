/*
 * Keeps a process-wide registry of named log channels in a static LinkedHashMap, which is filled
 * in declaration order as each constant below is built. Applications and plugins add more channels
 * at run time through registerApp and registerPlugin. A channel's registry key is its prefix plus
 * its upper-cased base name: global channels use the bare name, and app or plugin channels carry
 * an APP_x_ or PLUGIN_x_ prefix. The query methods filter that map by prefix, or upper-case a name
 * and look it up. Each channel object also holds its own mutable active and force-active flags,
 * its visibility flags, a performance flag and a description.
 */
package de.cyvelix.framework.modules.gui.misc.logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Channels are compared by identity. No equals or hashCode is overridden, so the static constants
 * and the aliases further down are the very objects that callers test against.
 */
public class LogCategory {

    /**
     * Must stay above every constant. Static initializers run in textual order, so moving it below
     * would leave it null when the first registerGlobal call runs, and class loading would fail
     * with a NullPointerException. Insertion order is kept, so iteration starts with
     * APPLICATION_START. Putting an existing key again replaces the value but keeps the entry's
     * original position.
     */
    private static LinkedHashMap<String, LogCategory> channelsByName = new LinkedHashMap<String, LogCategory>();

    // System-Channels
    public static final LogCategory APPLICATION_START = registerGlobal(new LogCategory("APPLICATION_START", true, true));
    /**
     * The two-flag constructor used here and below sets performanceCritical to false and the
     * description to an empty string. Passing true for both flags means the settings offer the
     * channel in desktop and in mobile mode.
     */
    public static final LogCategory APPLICATION = registerGlobal(new LogCategory("APPLICATION", true, true));
    public static final LogCategory FRAMEWORK = registerGlobal(new LogCategory("FRAMEWORK", true, true));
    public static final LogCategory CONFIGURATION = registerGlobal(new LogCategory("CONFIGURATION", true, true));
    public static final LogCategory UNEXPECTED = registerGlobal(new LogCategory("UNEXPECTED", true, true));
    public static final LogCategory SECURITY = registerGlobal(new LogCategory("SECURITY", true, true));
    public static final LogCategory APPLICATION_STATUS = registerGlobal(new LogCategory("APPLICATION_STATUS", true, true));
    public static final LogCategory CONNECTION_POOL = registerGlobal(new LogCategory("CONNECTION_POOL", true, true));
    public static final LogCategory CONNECTION_POOL_STATUS = registerGlobal(new LogCategory("CONNECTION_POOL_STATUS", true, true));
    public static final LogCategory SQL = registerGlobal(new LogCategory("SQL", true, true));
    /**
     * SQL_LONG_DURATION and the other SQL_ channels each have their own active flag, so SQL being
     * on says nothing about them.
     */
    public static final LogCategory SQL_LONG_DURATION = registerGlobal(new LogCategory("SQL_LONG_DURATION", true, true));
    public static final LogCategory SQL_RESULT_SET = registerGlobal(new LogCategory("SQL_RESULT_SET", true, true));
    public static final LogCategory SQL_BATCH = registerGlobal(new LogCategory("SQL_BATCH", true, true));
    public static final LogCategory SQL_TRANSACTIONS = registerGlobal(new LogCategory("SQL_TRANSACTIONS", true, true));
    public static final LogCategory SESSION_MANAGER = registerGlobal(new LogCategory("SESSION_MANAGER", true, true));
    public static final LogCategory THREADS = registerGlobal(new LogCategory("THREADS", true, true));
    public static final LogCategory MAIL = registerGlobal(new LogCategory("MAIL", true, true));
    /**
     * The five-argument form marks this channel as performance critical and attaches a description
     * text, which getDescription returns. The flag is only stored here and is read through
     * isPerformanceCritical.
     */
    public static final LogCategory MEMORY = registerGlobal(new LogCategory("MEMORY", true, true,
                                                                            true,
                                                                            "!!Achtung! Durch aktivieren des Log Channels 'MEMORY' wird die Prozessor Leistung stark beeinträchtigt."));
    public static final LogCategory HISTORY = registerGlobal(new LogCategory("HISTORY", true, true));

    public static final LogCategory IMAGE_CONVERSION = registerGlobal(new LogCategory("IMAGE_CONVERSION", true, true));
    public static final LogCategory IMAGE_CACHING = registerGlobal(new LogCategory("IMAGE_CACHING", true, true));

    public static final LogCategory FILE_IO = registerGlobal(new LogCategory("FILE_IO", true, true));

    /**
     * INTERNAL_WEBSERVER and its _VERBOSE variant are independent entries; the suffix has no
     * special meaning in this class.
     */
    public static final LogCategory INTERNAL_WEBSERVER = registerGlobal(new LogCategory("INTERNAL_WEBSERVER", true, true));
    public static final LogCategory INTERNAL_WEBSERVER_VERBOSE = registerGlobal(new LogCategory("INTERNAL_WEBSERVER_VERBOSE", true, true));
    public static final LogCategory INTERNAL_WEBCLIENT = registerGlobal(new LogCategory("INTERNAL_WEBCLIENT", true, true));

    public static final LogCategory IMAGE_SVG = registerGlobal(new LogCategory("IMAGE_SVG", true, true));
    public static final LogCategory IMAGE_WEBGL = registerGlobal(new LogCategory("IMAGE_WEBGL", true, true));

    /**
     * Offered in the logging settings of the desktop (local) application only.
     */
    public static final LogCategory INTER_PROCESS_COMMUNICATION = registerGlobal(new LogCategory("INTER_PROCESS_COMMUNICATION", true, false));

    /**
     * The four WEBSERVICE variants are separate keys. Switching one on does not affect the others,
     * since each object has its own active flag.
     */
    public static final LogCategory WEBSERVICE = registerGlobal(new LogCategory("WEBSERVICE", true, true));
    public static final LogCategory WEBSERVICE_VERBOSE = registerGlobal(new LogCategory("WEBSERVICE_VERBOSE", true, true));
    public static final LogCategory WEBSERVICE_PERFORMANCE = registerGlobal(new LogCategory("WEBSERVICE_PERFORMANCE", true, true));
    public static final LogCategory WEBSERVICE_SECURE_REQUEST = registerGlobal(new LogCategory("WEBSERVICE_SECURE_REQUEST", true, true));

    public static final LogCategory START_PARAMETER = registerGlobal(new LogCategory("START_PARAMETER", true, true));

    /**
     * CACHING here and CACHE further down are two separate registry keys.
     */
    public static final LogCategory CACHING = registerGlobal(new LogCategory("CACHING", true, true));

    public static final LogCategory DB_CONNECTION = registerGlobal(new LogCategory("DB_CONNECTION", true, true));
    public static final LogCategory DB_PERFORMANCE = registerGlobal(new LogCategory("DB_PERFORMANCE", true, true));
    public static final LogCategory DB_MIGRATION = registerGlobal(new LogCategory("DB_MIGRATION", true, true));

    /**
     * Performance critical and given a description, yet visible in both modes, unlike the two
     * login channels below, whose false first flag hides them in desktop mode.
     */
    public static final LogCategory USER_ADMIN = registerGlobal(new LogCategory("USER_ADMIN", true, true, true,
                                                                                "!!Log Kanal für generelle Informationen rund um die Benutzerverwaltung."));
    /**
     * visibleInDesktopMode is false and visibleInMobileMode is true, so only the web application's
     * settings offer this channel.
     */
    public static final LogCategory USER_LOGIN = registerGlobal(new LogCategory("USER_LOGIN", false, true, true,
                                                                                "!!Log Kanal für alle Informationen rund um den Login/Logout eines einzelnen Benutzers."));
    public static final LogCategory USER_LOGIN_PROPERTIES = registerGlobal(new LogCategory("USER_LOGIN_PROPERTIES", false, true, true,
                                                                                           "!!Log Kanal für die Eigenschaften eines Nutzers beim Login."));

    public static final LogCategory SEARCH = registerGlobal(new LogCategory("SEARCH", true, true));
    public static final LogCategory PRIMARY_KEY_MISMATCH = registerGlobal(new LogCategory("PRIMARY_KEY_MISMATCH", true, true));

    /**
     * Uses register without the global step. prefix keeps its field default of an empty string, so
     * this channel and the others registered this way still show up in getGlobalChannels and are
     * found by their bare name.
     */
    public static final LogCategory FILE_MONITOR = register(new LogCategory("FILE_MONITOR", true, true));

    public static final LogCategory SAP = register(new LogCategory("SAP", true, true));

    public static final LogCategory IAC_REGISTRY = register(new LogCategory("IAC_REGISTRY", true, true));
    public static final LogCategory IAC_CLIENT = register(new LogCategory("IAC_CLIENT", true, true));
    public static final LogCategory IAC_PING = register(new LogCategory("IAC_PING", true, true));
    public static final LogCategory IAC_WEBSERVICE = register(new LogCategory("IAC_WEBSERVICE", true, true));

    /**
     * Registered the same way as FILE_MONITOR. Like USER_LOGIN, it is offered only in mobile mode,
     * and it is flagged as performance critical.
     */
    public static final LogCategory UPDATE_SESSION_TIMER = register(new LogCategory("UPDATE_SESSION_TIMER", false, true, true,
                                                                                    "!!Log Kanal für Fehlermeldungen bei Aktualisierung der Sessionablaufzeit."));

    /**
     * For a freshly constructed channel, registerGlobal and register end in the same state, since
     * the prefix already starts empty.
     */
    public static final LogCategory EXTERNAL_LIBRARIES = registerGlobal(new LogCategory("EXTERNAL_LIBRARIES", true, true));

    // J2EE
    public static final LogCategory J2EE_SESSIONS = registerGlobal(new LogCategory("J2EE_SESSIONS", true, true));
    /**
     * Registry names are exact: J2EE_SESSIONSTART and SESSION_START are distinct keys, so
     * getChannel finds each only under its own spelling.
     */
    public static final LogCategory J2EE_SESSIONSTART = registerGlobal(new LogCategory("J2EE_SESSIONSTART", true, true));
    public static final LogCategory J2EE_SNIFF = registerGlobal(new LogCategory("J2EE_SNIFF", true, true));
    public static final LogCategory J2EE_HTTP = registerGlobal(new LogCategory("J2EE_HTTP", true, true));
    /**
     * Performance critical, but with an explicitly empty description, the same value the two-flag
     * constructor would store.
     */
    public static final LogCategory J2EE_URL = registerGlobal(new LogCategory("J2EE_URL", true, true, true, ""));
    public static final LogCategory J2EE_AJAX = registerGlobal(new LogCategory("J2EE_AJAX", true, true));
    public static final LogCategory J2EE_PERFORMANCE = registerGlobal(new LogCategory("J2EE_PERFORMANCE", true, true));
    public static final LogCategory J2EE_SIZE = registerGlobal(new LogCategory("J2EE_SIZE", true, true));
    public static final LogCategory J2EE_MESSAGE_QUEUE = registerGlobal(new LogCategory("J2EE_MESSAGE_QUEUE", true, true));
    public static final LogCategory J2EE_STATIC_CONNECTIONS = registerGlobal(new LogCategory("J2EE_STATIC_CONNECTIONS", true, true));
    public static final LogCategory J2EE_ERRORS = registerGlobal(new LogCategory("J2EE_ERRORS", true, true, true, ""));
    /**
     * Hidden in desktop mode and shown in mobile mode, like J2EE_AUTH on the next line.
     */
    public static final LogCategory J2EE_LEGACY_START_SESSION_COUNT = registerGlobal(new LogCategory("J2EE_LEGACY_START_SESSION_COUNT", false, true));
    public static final LogCategory J2EE_AUTH = registerGlobal(new LogCategory("J2EE_AUTH", false, true));

    // SwingClient
    public static final LogCategory SWING_EVENTS = registerGlobal(new LogCategory("SWING_EVENTS", false, false));

    /**
     * SWING_EVENTS just above passes false for both modes, so neither settings view offers it, yet
     * it is still in the registry and in getAllChannels.
     */
    public static final LogCategory DOWNUPLOAD = registerGlobal(new LogCategory("DOWNUPLOAD", true, true));
    public static final LogCategory PRINT = registerGlobal(new LogCategory("PRINT", true, true));

    // Channels of the framework modules
    public static final LogCategory AJAX = registerGlobal(new LogCategory("AJAX", true, true));
    /**
     * From here on, every constant uses registerGlobal with both modes visible and the default
     * values for the other settings. getAllChannels returns them in this declaration order.
     */
    public static final LogCategory AJAX_COMMANDS = registerGlobal(new LogCategory("AJAX_COMMANDS", true, true));
    public static final LogCategory BINDING = registerGlobal(new LogCategory("BINDING", true, true));
    public static final LogCategory BROWSER_INFO = registerGlobal(new LogCategory("BROWSER_INFO", true, true));
    public static final LogCategory CLIENT_ERRORS = registerGlobal(new LogCategory("CLIENT_ERRORS", true, true));
    public static final LogCategory CONFIG = registerGlobal(new LogCategory("CONFIG", true, true));
    public static final LogCategory CONFIG_VALUE_PROVIDER = registerGlobal(new LogCategory("CONFIG_VALUE_PROVIDER", true, true));
    public static final LogCategory CONNECTION_POOL_DETAILS = registerGlobal(new LogCategory("CONNECTION_POOL_DETAILS", true, true));
    public static final LogCategory CUSTOM_TRANSLATIONS = registerGlobal(new LogCategory("CUSTOM_TRANSLATIONS", true, true));
    public static final LogCategory DATABASE = registerGlobal(new LogCategory("DATABASE", true, true));
    /**
     * DATABASE_CONNECTION and DB_CONNECTION are separate channels; connectionCategory below
     * aliases DB_CONNECTION, not this one.
     */
    public static final LogCategory DATABASE_CONNECTION = registerGlobal(new LogCategory("DATABASE_CONNECTION", true, true));
    public static final LogCategory DATA_BINDING = registerGlobal(new LogCategory("DATA_BINDING", true, true));
    public static final LogCategory DATE_PATTERN = registerGlobal(new LogCategory("DATE_PATTERN", true, true));
    public static final LogCategory DB = registerGlobal(new LogCategory("DB", true, true));
    public static final LogCategory DB_ERROR = registerGlobal(new LogCategory("DB_ERROR", true, true));
    public static final LogCategory DB_INFO = registerGlobal(new LogCategory("DB_INFO", true, true));
    public static final LogCategory DB_LOG = registerGlobal(new LogCategory("DB_LOG", true, true));
    public static final LogCategory DB_TRANSFER = registerGlobal(new LogCategory("DB_TRANSFER", true, true));
    public static final LogCategory DEFAULT = registerGlobal(new LogCategory("DEFAULT", true, true));
    public static final LogCategory DESIGN = registerGlobal(new LogCategory("DESIGN", true, true));
    public static final LogCategory DOWNLOADER = registerGlobal(new LogCategory("DOWNLOADER", true, true));
    public static final LogCategory ENDPOINT = registerGlobal(new LogCategory("ENDPOINT", true, true));
    public static final LogCategory EVENTS = registerGlobal(new LogCategory("EVENTS", true, true));
    public static final LogCategory EXCEPTIONS = registerGlobal(new LogCategory("EXCEPTIONS", true, true));
    public static final LogCategory EXPORT = registerGlobal(new LogCategory("EXPORT", true, true));
    public static final LogCategory FILES = registerGlobal(new LogCategory("FILES", true, true));
    public static final LogCategory FILE_HANDLING = registerGlobal(new LogCategory("FILE_HANDLING", true, true));
    public static final LogCategory FILE_LOCKING = registerGlobal(new LogCategory("FILE_LOCKING", true, true));
    public static final LogCategory FILE_SYSTEM = registerGlobal(new LogCategory("FILE_SYSTEM", true, true));
    public static final LogCategory FONT_CREATE = registerGlobal(new LogCategory("FONT_CREATE", true, true));
    public static final LogCategory FONT_LOAD = registerGlobal(new LogCategory("FONT_LOAD", true, true));
    public static final LogCategory GENERAL = registerGlobal(new LogCategory("GENERAL", true, true));
    public static final LogCategory GUI = registerGlobal(new LogCategory("GUI", true, true));
    public static final LogCategory GUI_CONTROLS = registerGlobal(new LogCategory("GUI_CONTROLS", true, true));
    public static final LogCategory GUI_DESIGNER = registerGlobal(new LogCategory("GUI_DESIGNER", true, true));
    public static final LogCategory GUI_ERROR = registerGlobal(new LogCategory("GUI_ERROR", true, true));
    public static final LogCategory GUI_EVENTS = registerGlobal(new LogCategory("GUI_EVENTS", true, true));
    public static final LogCategory HTML = registerGlobal(new LogCategory("HTML", true, true));
    public static final LogCategory HTTP_CALLBACK = registerGlobal(new LogCategory("HTTP_CALLBACK", true, true));
    public static final LogCategory HTTP_CLIENT = registerGlobal(new LogCategory("HTTP_CLIENT", true, true));
    public static final LogCategory HTTP_ERROR = registerGlobal(new LogCategory("HTTP_ERROR", true, true));
    public static final LogCategory HTTP_SERVER = registerGlobal(new LogCategory("HTTP_SERVER", true, true));
    public static final LogCategory HTTP_TRACE = registerGlobal(new LogCategory("HTTP_TRACE", true, true));
    public static final LogCategory IMAGE_CACHE = registerGlobal(new LogCategory("IMAGE_CACHE", true, true));
    public static final LogCategory IMAGE_CONVERTER = registerGlobal(new LogCategory("IMAGE_CONVERTER", true, true));
    public static final LogCategory IMPORT = registerGlobal(new LogCategory("IMPORT", true, true));
    public static final LogCategory IPC = registerGlobal(new LogCategory("IPC", true, true));
    public static final LogCategory JSON = registerGlobal(new LogCategory("JSON", true, true));
    public static final LogCategory JWT = registerGlobal(new LogCategory("JWT", true, true));
    public static final LogCategory LAUNCHER = registerGlobal(new LogCategory("LAUNCHER", true, true));
    public static final LogCategory LAYOUT = registerGlobal(new LogCategory("LAYOUT", true, true));
    public static final LogCategory LICENSE = registerGlobal(new LogCategory("LICENSE", true, true));
    public static final LogCategory LOCK_FILES = registerGlobal(new LogCategory("LOCK_FILES", true, true));
    public static final LogCategory LOGIN = registerGlobal(new LogCategory("LOGIN", true, true));
    public static final LogCategory LOG_DB_PRIMARY_KEY = registerGlobal(new LogCategory("LOG_DB_PRIMARY_KEY", true, true));
    public static final LogCategory LOG_PERFORMANCE = registerGlobal(new LogCategory("LOG_PERFORMANCE", true, true));
    public static final LogCategory LOG_SQL = registerGlobal(new LogCategory("LOG_SQL", true, true));
    public static final LogCategory MAIL_SENDING = registerGlobal(new LogCategory("MAIL_SENDING", true, true));
    public static final LogCategory MESSAGE_QUEUE = registerGlobal(new LogCategory("MESSAGE_QUEUE", true, true));
    public static final LogCategory MS_OAUTH = registerGlobal(new LogCategory("MS_OAUTH", true, true));
    public static final LogCategory OUTPUT_SIZE = registerGlobal(new LogCategory("OUTPUT_SIZE", true, true));
    /**
     * PERFORMANCE, LOG_PERFORMANCE, SQL_PERFORMANCE and the like are distinct channels. None of
     * them is flagged as performance critical, which is a separate constructor setting.
     */
    public static final LogCategory PERFORMANCE = registerGlobal(new LogCategory("PERFORMANCE", true, true));
    public static final LogCategory PLUGINS = registerGlobal(new LogCategory("PLUGINS", true, true));
    public static final LogCategory PLUGIN_LOADING = registerGlobal(new LogCategory("PLUGIN_LOADING", true, true));
    public static final LogCategory PREVIEW = registerGlobal(new LogCategory("PREVIEW", true, true));
    public static final LogCategory PROCESSING = registerGlobal(new LogCategory("PROCESSING", true, true));
    public static final LogCategory PROPERTY_TEMPLATES = registerGlobal(new LogCategory("PROPERTY_TEMPLATES", true, true));
    public static final LogCategory RESOURCES = registerGlobal(new LogCategory("RESOURCES", true, true));
    public static final LogCategory RESTART = registerGlobal(new LogCategory("RESTART", true, true));
    public static final LogCategory SAP_RFC = registerGlobal(new LogCategory("SAP_RFC", true, true));
    public static final LogCategory SECURE_START = registerGlobal(new LogCategory("SECURE_START", true, true));
    public static final LogCategory SERVLET = registerGlobal(new LogCategory("SERVLET", true, true));
    public static final LogCategory SESSION = registerGlobal(new LogCategory("SESSION", true, true));
    public static final LogCategory SESSION_START = registerGlobal(new LogCategory("SESSION_START", true, true));
    public static final LogCategory SESSION_STATISTICS = registerGlobal(new LogCategory("SESSION_STATISTICS", true, true));
    public static final LogCategory SESSION_SWITCH = registerGlobal(new LogCategory("SESSION_SWITCH", true, true));
    public static final LogCategory SHUTDOWN = registerGlobal(new LogCategory("SHUTDOWN", true, true));
    public static final LogCategory SQL_ERROR = registerGlobal(new LogCategory("SQL_ERROR", true, true));
    public static final LogCategory SQL_PERFORMANCE = registerGlobal(new LogCategory("SQL_PERFORMANCE", true, true));
    public static final LogCategory SVG = registerGlobal(new LogCategory("SVG", true, true));
    public static final LogCategory SYSTEM = registerGlobal(new LogCategory("SYSTEM", true, true));
    public static final LogCategory THEME = registerGlobal(new LogCategory("THEME", true, true));
    public static final LogCategory TRACKING = registerGlobal(new LogCategory("TRACKING", true, true));
    public static final LogCategory TRANSLATION = registerGlobal(new LogCategory("TRANSLATION", true, true));
    public static final LogCategory TRANSLATIONS = registerGlobal(new LogCategory("TRANSLATIONS", true, true));
    public static final LogCategory TWO_FACTOR_AUTH = registerGlobal(new LogCategory("TWO_FACTOR_AUTH", true, true));
    public static final LogCategory USER_PROPERTIES = registerGlobal(new LogCategory("USER_PROPERTIES", true, true));
    public static final LogCategory VIEWER = registerGlobal(new LogCategory("VIEWER", true, true));
    public static final LogCategory WEBGL_VIEWER = registerGlobal(new LogCategory("WEBGL_VIEWER", true, true));
    public static final LogCategory WEB_API = registerGlobal(new LogCategory("WEB_API", true, true));
    public static final LogCategory WINDOW = registerGlobal(new LogCategory("WINDOW", true, true));
    public static final LogCategory XML = registerGlobal(new LogCategory("XML", true, true));
    public static final LogCategory CACHE = registerGlobal(new LogCategory("CACHE", true, true));
    public static final LogCategory CONFIG_GUI = registerGlobal(new LogCategory("CONFIG_GUI", true, true));
    public static final LogCategory DB_CACHE = registerGlobal(new LogCategory("DB_CACHE", true, true));
    public static final LogCategory DB_CHECK = registerGlobal(new LogCategory("DB_CHECK", true, true));
    public static final LogCategory DB_CONVERTER = registerGlobal(new LogCategory("DB_CONVERTER", true, true));
    public static final LogCategory DEBUG = registerGlobal(new LogCategory("DEBUG", true, true));
    public static final LogCategory DOCU = registerGlobal(new LogCategory("DOCU", true, true));
    public static final LogCategory DOCUMENTS = registerGlobal(new LogCategory("DOCUMENTS", true, true));
    public static final LogCategory DOCU_SEARCH = registerGlobal(new LogCategory("DOCU_SEARCH", true, true));
    public static final LogCategory EDOCU = registerGlobal(new LogCategory("EDOCU", true, true));
    public static final LogCategory ENUMS = registerGlobal(new LogCategory("ENUMS", true, true));
    public static final LogCategory ERROR = registerGlobal(new LogCategory("ERROR", true, true));
    public static final LogCategory FILTER = registerGlobal(new LogCategory("FILTER", true, true));
    public static final LogCategory FORMS = registerGlobal(new LogCategory("FORMS", true, true));
    public static final LogCategory FORWARD_PARAMS = registerGlobal(new LogCategory("FORWARD_PARAMS", true, true));
    public static final LogCategory KNOWLEDGE_MANAGER = registerGlobal(new LogCategory("KNOWLEDGE_MANAGER", true, true));
    public static final LogCategory LOG_APPLICATION = registerGlobal(new LogCategory("LOG_APPLICATION", true, true));
    public static final LogCategory LOG_CHANNEL_CONFIG = registerGlobal(new LogCategory("LOG_CHANNEL_CONFIG", true, true));
    public static final LogCategory LOG_CHANNEL_CONFIG_MIGRATION = registerGlobal(new LogCategory("LOG_CHANNEL_CONFIG_MIGRATION", true, true));
    public static final LogCategory LOG_CHANNEL_SQL = registerGlobal(new LogCategory("LOG_CHANNEL_SQL", true, true));
    public static final LogCategory LUCENE = registerGlobal(new LogCategory("LUCENE", true, true));
    public static final LogCategory MIGRATION = registerGlobal(new LogCategory("MIGRATION", true, true));
    public static final LogCategory NOTES = registerGlobal(new LogCategory("NOTES", true, true));
    public static final LogCategory NOT_IMPLEMENTED = registerGlobal(new LogCategory("NOT_IMPLEMENTED", true, true));
    public static final LogCategory ORDER = registerGlobal(new LogCategory("ORDER", true, true));
    public static final LogCategory ORDER_CONFIG = registerGlobal(new LogCategory("ORDER_CONFIG", true, true));
    public static final LogCategory ORDER_DATA = registerGlobal(new LogCategory("ORDER_DATA", true, true));
    public static final LogCategory PARTS_LIST = registerGlobal(new LogCategory("PARTS_LIST", true, true));
    public static final LogCategory PDF = registerGlobal(new LogCategory("PDF", true, true));
    public static final LogCategory PLUGIN = registerGlobal(new LogCategory("PLUGIN", true, true));
    public static final LogCategory PRICE_IMPORT = registerGlobal(new LogCategory("PRICE_IMPORT", true, true));
    public static final LogCategory PROJECT = registerGlobal(new LogCategory("PROJECT", true, true));
    public static final LogCategory SEARCH_INDEX = registerGlobal(new LogCategory("SEARCH_INDEX", true, true));
    public static final LogCategory SLF4J = registerGlobal(new LogCategory("SLF4J", true, true));
    public static final LogCategory TRANSFER = registerGlobal(new LogCategory("TRANSFER", true, true));
    public static final LogCategory UPDATE = registerGlobal(new LogCategory("UPDATE", true, true));
    public static final LogCategory UPDATE_VIEWS = registerGlobal(new LogCategory("UPDATE_VIEWS", true, true));
    public static final LogCategory UPGRADE = registerGlobal(new LogCategory("UPGRADE", true, true));
    public static final LogCategory URL = registerGlobal(new LogCategory("URL", true, true));

    /**
     * Further names of the channels above, as used by the database classes and layouts.
     */
    public static final LogCategory sqlCategory = SQL;
    /**
     * Alias fields hold references to objects that are already registered, so they add no registry
     * entries, and enabling connectionCategory also enables DB_CONNECTION. They must stay below
     * their targets, or static initialization would copy a null.
     */
    public static final LogCategory connectionCategory = DB_CONNECTION;
    public static final LogCategory databaseCategory = DATABASE;
    /**
     * errorCategory points to DB_ERROR, not to the ERROR or SQL_ERROR channels.
     */
    public static final LogCategory errorCategory = DB_ERROR;
    public static final LogCategory layout = LAYOUT;


    /**
     * Returns a read-only live view of the map values. Channels registered later through
     * registerApp or registerPlugin appear in it without a new call, and calling remove on it
     * throws UnsupportedOperationException.
     */
    public static Collection<LogCategory> getAllChannels() {
        return Collections.unmodifiableCollection(channelsByName.values());
    }

    /**
     * see {@link #getAllChannels()}
     */
    public static Collection<LogCategory> getAll() {
        // getAll and getAllCategories both delegate here and return the same live view.
        return getAllChannels();
    }

    /**
     * see {@link #getAllChannels()}
     */
    public static Collection<LogCategory> getAllCategories() {
        return getAllChannels();
    }

    /**
     * see {@link #getGlobalChannels()}
     */
    public static Collection<LogCategory> getSystemCategories() {
        // System categories are the channels with an empty prefix.
        return getGlobalChannels();
    }

    /**
     * see {@link #getAppChannels(String)}
     */
    public static Collection<LogCategory> getApplicationCategories(String appName) {
        // appName goes through the same upper-casing as in getAppChannels, so 'shop' and 'SHOP'
        // give the same result.
        return getAppChannels(appName);
    }

    /**
     * see {@link #getPluginChannels(String)}
     */
    public static Collection<LogCategory> getPluginCategories(String pluginName) {
        // The plugin variant: the argument is matched in the same way against the PLUGIN_ prefix.
        return getPluginChannels(pluginName);
    }

    /**
     * see {@link #getChannel(String)}
     */
    public static LogCategory getByName(String name) {
        // Like getChannel, returns null when no channel has that full name.
        return getChannel(name);
    }

    /**
     * Builds a snapshot instead of a live view. The list is filled once and sized to the whole
     * map, so later registrations do not show up in a collection that was already returned.
     */
    public static Collection<LogCategory> getGlobalChannels() {
        ArrayList<LogCategory> result = new ArrayList<LogCategory>(channelsByName.size());
        for (LogCategory chan : channelsByName.values()) {
            // An empty prefix marks a global channel, including the constants registered with
            // plain register. An app or plugin channel always has a non-empty prefix.
            if (chan.prefix.isEmpty()) {
                result.add(chan);
            }
        }
        // Wrapped read-only so that callers cannot add to the snapshot; the same holds for the app
        // and plugin lists.
        return Collections.unmodifiableCollection(result);
    }

    public static Collection<LogCategory> getAppChannels(String appName) {
        // Rebuilds the key prefix that registerApp stores: appName 'shop' gives 'APP_SHOP_'.
        // Matching is exact, so a channel registered for 'shopping' ('APP_SHOPPING_') is not
        // returned. A null appName throws a NullPointerException, and an unknown one yields an
        // empty collection.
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
        // The same scheme with PLUGIN_: pluginName 'viewer' matches only channels whose prefix is
        // exactly 'PLUGIN_VIEWER_'.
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
     * Upper-cases the argument and looks it up as a full registry key, so 'sql' finds SQL. An app
     * channel needs its prefix, e.g. 'app_shop_orders' for base name ORDERS of app 'shop'. Returns
     * null for an unknown name; a null name throws NullPointerException.
     */
    public static LogCategory getChannel(String name) {
        return channelsByName.get(name.toUpperCase());
    }

    /**
     * Keys the channel by getName, so the prefix must be assigned before this call; changing it
     * afterwards would leave the entry under the old key. A second channel with the same full name
     * replaces the first in the map, while the displaced object keeps working for callers that
     * still hold it.
     */
    private static LogCategory register(LogCategory channel) {
        channelsByName.put(channel.getName(), channel);
        return channel;
    }

    private static LogCategory registerGlobal(LogCategory channel) {
        // Resets the prefix so that the key is the bare upper-cased name.
        channel.prefix = "";
        return register(channel);
    }

    public static void registerApp(String appName, LogCategory channel) {
        // Mutates the passed channel: for app 'shop' and base name 'ORDERS', getName returns
        // 'APP_SHOP_ORDERS' from now on, while getBaseName still returns 'ORDERS'. The prefix is
        // set first because register derives the key from getName.
        channel.prefix = "APP_" + appName.toUpperCase(Locale.ROOT) + "_";
        register(channel);
    }

    public static void registerPlugin(String appName, LogCategory channel) {
        // The parameter is the plugin name: 'viewer' with base name 'LOAD' gives the key
        // 'PLUGIN_VIEWER_LOAD', which getPluginChannels("viewer") finds.
        channel.prefix = "PLUGIN_" + appName.toUpperCase(Locale.ROOT) + "_";
        register(channel);
    }

    /**
     * Empty for global channels. registerGlobal, registerApp or registerPlugin set it, and getName
     * prepends it to name, which also forms the registry key.
     */
    private String prefix = "";
    /**
     * Always upper-case, since the constructor converts it; it carries no prefix.
     */
    private String name;
    /**
     * Whether the logging settings offer this channel in desktop mode (local application) and in mobile mode
     * (web application).
     */
    private boolean visibleInDesktopMode;
    /**
     * Only stored and returned by isVisibleInMobileMode; nothing here makes the active state
     * depend on it.
     */
    private boolean visibleInMobileMode;
    /**
     * True only where the five-argument constructor is given true, as for MEMORY, USER_ADMIN and
     * USER_LOGIN.
     */
    private boolean performanceCritical;
    /**
     * Starts false; the visibility flags do not switch a channel on.
     */
    private boolean active;
    /**
     * An empty string unless the five-argument constructor is given text; it is never null for the
     * constants above.
     */
    private String description;
    /**
     * Starts false; see isForceActive.
     */
    private boolean forceActive;

    /**
     * Public, so any code can create a channel, but a new channel is not in the registry until
     * registerApp or registerPlugin is called with it. The name is upper-cased here, so 'orders'
     * becomes 'ORDERS'; a null name throws NullPointerException.
     */
    public LogCategory(String name, boolean visibleInDesktopMode, boolean visibleInMobileMode, boolean performanceCritical, String description) {
        this.name = name.toUpperCase();
        this.visibleInDesktopMode = visibleInDesktopMode;
        this.visibleInMobileMode = visibleInMobileMode;
        this.performanceCritical = performanceCritical;
        this.description = description;
    }

    public LogCategory(String name, boolean visibleInDesktopMode, boolean visibleInMobileMode) {
        // Defaults: not performance critical, and an empty description.
        this(name, visibleInDesktopMode, visibleInMobileMode, false, "");
    }

    public String getName() {
        // The full name including the prefix; this is the registry key and what toString returns.
        return prefix + name;
    }

    public String getBaseName() {
        // The name without the app or plugin prefix, as given to the constructor but upper-cased.
        return name;
    }

    /**
     * Returns the first constructor flag, which is false for USER_LOGIN and SWING_EVENTS, for
     * example.
     */
    public boolean isVisibleInDesktopMode() {
        return visibleInDesktopMode;
    }

    /**
     * Returns the second constructor flag, which is false for INTER_PROCESS_COMMUNICATION and
     * SWING_EVENTS.
     */
    public boolean isVisibleInMobileMode() {
        return visibleInMobileMode;
    }

    public boolean isPerformanceCritical() {
        return performanceCritical;
    }

    /**
     * A plain field write without synchronization. setEnabled forwards here, so both switch the
     * same flag.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * An alias kept in step with setActive: both names read and write the one active field.
     */
    public void setEnabled(boolean enabled) {
        setActive(enabled);
    }

    public boolean isEnabled() {
        return isActive();
    }

    /**
     * A force-active channel is switched on even when the configuration does not list it.
     */
    public boolean isForceActive() {
        // Independent of active: setting one does not change the other.
        return forceActive;
    }

    public void setForceActive(boolean forceActive) {
        this.forceActive = forceActive;
    }

    /**
     * Prints the full prefixed name, so string concatenation in log text shows e.g.
     * 'APP_SHOP_ORDERS'.
     */
    @Override
    public String toString() {
        return getName();
    }

    /**
     * Returns the text given to the five-argument constructor, or the empty string set by the
     * shorter one.
     */
    public String getDescription() {
        return description;
    }
}
