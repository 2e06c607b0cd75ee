/*
 * Reads the logger section of the XML session config and pushes it into the shared Logger
 * singleton and into DBSettings. reinit is the entry point: it sets the active channels through
 * reinitChannels, then the logging name, session logging, stdout, date pattern and file count,
 * then the SQL long-duration threshold, and finally resolves the log file. For webapps the file
 * comes from getLogfileInAppData, which always reads the fixed dwsettings/logger path and puts
 * relative names under the common app-data folder. Other applications take the file name from the
 * config under the caller's base path. Settings are written into Logger and DBSettings, not kept
 * here.
 */
package de.cyvelix.framework.modules.config.defaultconfig.logger;

import com.jniwrapper.win32.shell.ShellFolder;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.db.DBSettings;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameter;
import de.cyvelix.util.StrUtils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.system.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Verwaltet die Konfiguration für den {@link Logger}
 */
public class LoggerConfig extends ConfigElement {

    // <xml-config-path>/dwsettings/logger
    //  /activechannels
    //  /sessionlogging
    //  /loggingname
    //  /loggingstdout
    //  /loggingfile
    //  /sqlLongDurationThreshold

    // <xml-config-path>/dwsettings/logger
    //  /loggingfile
    public static final String XML_CONFIG_PATH_BASE = "dwsettings/logger";
    /**
     * Each subpath is appended directly to a caller-supplied base path, so it starts with a slash;
     * the two ATTRIB constants name attributes on the loggingfile element.
     */
    public static final String XML_CONFIG_SUBPATH_CHANNELS = "/activechannels";
    public static final String XML_CONFIG_SUBPATH_SESSION_LOGGING = "/sessionlogging";
    public static final String XML_CONFIG_SUBPATH_LOGGING_NAME = "/loggingname";
    public static final String XML_CONFIG_SUBPATH_LOGGING_STD_OUT = "/loggingstdout";
    public static final String XML_CONFIG_SUBPATH_LOGGING_FILE = "/loggingfile";
    public static final String XML_CONFIG_ATTRIB_LOGGING_FILE_DATE_PATTERN = "datepattern";
    public static final String XML_CONFIG_ATTRIB_LOGGING_FILE_COUNT = "count";
    public static final String XML_CONFIG_SUBPATH_SQL_LONG_DURATION_THRESHOLD = "/sqlLongDurationThreshold";

    /**
     * Passes an empty application name, so a webapp log path has no application folder between the
     * company folder and the file name.
     */
    public static void reinit(ConfigBase sessionConfig, String basePath) {
        reinit(sessionConfig, basePath, "");
    }

    /**
     * Every setting falls back to a default when it is absent, so a config without a logger
     * section still configures the Logger fully.
     */
    public static void reinit(ConfigBase sessionConfig, String basePath, String applicationName) {
        reinitChannels(sessionConfig, basePath);
        Logger logger = Logger.getLogger();
        logger.setLoggingName(sessionConfig.getString(basePath + XML_CONFIG_SUBPATH_LOGGING_NAME, ""));
        // Sessions werden standardmäßig nur für Webanwendungen geloggt
        boolean sessionLoggingDefaultValue = AbstractApplication.isWebApp();
        logger.setSessionLogging(sessionConfig.getBoolean(basePath + XML_CONFIG_SUBPATH_SESSION_LOGGING, sessionLoggingDefaultValue));
        logger.setLoggingStdOut(sessionConfig.getBoolean(basePath + XML_CONFIG_SUBPATH_LOGGING_STD_OUT, true));
        // Date pattern and file count are read as attributes of the loggingfile element,
        // defaulting to an empty string and 0.
        String datePattern = sessionConfig.getAttribute(basePath + XML_CONFIG_SUBPATH_LOGGING_FILE, XML_CONFIG_ATTRIB_LOGGING_FILE_DATE_PATTERN, "");
        logger.setDatePattern(datePattern);
        int fileCount = sessionConfig.getIntegerAttribute(basePath + XML_CONFIG_SUBPATH_LOGGING_FILE, XML_CONFIG_ATTRIB_LOGGING_FILE_COUNT, 0);
        logger.setFileCount(fileCount);
        // A missing threshold gives 20; the value is stored globally in DBSettings, not in the
        // Logger.
        int longDurationThreshold = sessionConfig.getInteger(basePath + XML_CONFIG_SUBPATH_SQL_LONG_DURATION_THRESHOLD,
                                                             20);
        DBSettings.setSqlLongDurationThreshold(longDurationThreshold);
        String logFileSettingsFilename;
        // For webapps the basePath parameter is not used for the file name.
        if (AbstractApplication.isWebApp()) {
            logFileSettingsFilename = getLogfileInAppData(sessionConfig, applicationName).getPath();
        } else {
            logFileSettingsFilename = sessionConfig.getFilename(basePath + XML_CONFIG_SUBPATH_LOGGING_FILE, "");
        }
        if (!logFileSettingsFilename.isEmpty()) {
            // Ensures the .log extension, e.g. logs/app becomes logs/app.log, before the file is
            // set on the Logger.
            logFileSettingsFilename = StrUtils.addSuffixIfMissing(logFileSettingsFilename, ".log");
            DWFile logFile = DWFile.get(logFileSettingsFilename);
            logger.setLogFile(logFile);
            // Ist ein datePattern gesetzt, wird bei jedem Start eine neue und nummerierte Datei erstellt
            if (StrUtils.isValid(datePattern)) {
                // An existing file is passed to SystemUtils.release before the numbering loop; a
                // new one needs its parent directories so createNewFileQuietly can succeed.
                if (logFile.exists()) {
                    SystemUtils.release(logFile);
                } else {
                    // Verzeichnis der Datei erstellen
                    logFile.createParentDirectories();
                }
                // Es wird kein Dateiname aus der Config genommen, sondern es wird eigener erzeugt
                int num = 2;
                // Upper bound for the numeric suffix, so the loop below cannot run forever when no
                // name can be created.
                int headFileNum = 1000;
                // Cuts off the end of the name by the length of the extension reported by
                // DWFile.extractExtension with its flag set, leaving the base that the numbers are
                // appended to.
                String fileNameBare = logFileSettingsFilename.substring(0, logFileSettingsFilename.length() - DWFile.extractExtension(logFileSettingsFilename, true).length());
                // Trace for app.log: if it cannot be created, app_2.log, app_3.log and so on are
                // tried; once app_999.log also fails, num reaches 1001 and logFile becomes null,
                // so app_1000.log is never tried.
                while (!logFile.createNewFileQuietly()) {
                    logFile = DWFile.get(StrUtils.addSuffixIfMissing(fileNameBare + "_" + (num++), ".log"));
                    if (num > headFileNum) {
                        logFile = null;
                        break;
                    }
                }
                // Replaces the file set before the date-pattern check; this can be null when every
                // candidate failed.
                logger.setLogFile(logFile);
            }
        } else {
            // An empty file name clears any log file from an earlier reinit.
            logger.setLogFile(null);
        }
    }

    /**
     * (Re-)Initialisiert den Logger mit den in der XML-Config aktiven Channels
     */
    public static void reinitChannels(ConfigBase sessionConfig, String basePath) {
        Logger logger = Logger.getLogger();
        logger.setActiveChannels(getActiveChannelNames(sessionConfig, basePath));
    }

    public static List<String> getActiveChannelNames(ConfigBase connectionConfig, String basePath) {
        return getActiveChannelNames(connectionConfig, basePath, true);
    }

    /**
     * Forced channels come after the configured ones; appendForced false returns only the
     * configured list, defaulting to empty.
     */
    public static List<String> getActiveChannelNames(ConfigBase connectionConfig, String basePath, boolean appendForced) {
        List<String> channelNames = connectionConfig.getStringList(basePath + XML_CONFIG_SUBPATH_CHANNELS, new ArrayList<String>(0));
        if (appendForced) {
            addForcedActiveChannels(channelNames);
        }
        return channelNames;
    }

    /**
     * Extends the list in place and skips names already present, so a channel that is both
     * configured and forced appears once.
     */
    protected static void addForcedActiveChannels(List<String> listToExtend) {
        // aktive Channels ergänzen die "forcierten" Channel,
        // d.h. Channels, die aktiv geschaltet werden sollen,
        // auch wenn sie in der Config nicht auftauchen
        for (LogCategory category : LogCategory.getAll()) {
            if (category.isForceActive()) {
                if (!listToExtend.contains(category.getName())) {
                    listToExtend.add(category.getName());
                }
            }
        }
    }

    public static DWFile getLogfileInAppData(ConfigBase sessionConfig, String applicationName) {
        // -1 marks that no embedded webapp port was passed as a start parameter.
        int port = StartParameter.getIntegerParameter("internalEmbeddedWebappPort", -1);

        // String aus Config in eine Datei wandeln und prüfen, ob Pfad relativ oder absolut (Webapp)
        String logFileSettingsFilename = sessionConfig.getUnresolvedFilename(XML_CONFIG_PATH_BASE + XML_CONFIG_SUBPATH_LOGGING_FILE, "");
        File logFile = new File(logFileSettingsFilename);
        // Example: a relative value logs/app.log becomes <common app
        // data>/<companyName>/<applicationName>/logs/app.log; absolute paths are kept as they are.
        if (!logFile.isAbsolute()) {
            logFile = DWFile.getInDirectory(ShellFolder.COMMON_APPDATA.getAbsolutePath(),
                                            AppSettings.companyName + File.separatorChar
                                            + applicationName + File.separatorChar
                                            + logFile.getPath());
        }

        // Bei gesetztem Port der embedded Webapp wird dieser an den Dateinamen angehängt
        if ((port != -1) && (!logFile.getName().isEmpty())) {
            // Example: server.log with port 8080 becomes server-8080.log in the same directory,
            // keeping apart the logs of embedded webapps on different ports.
            String extension = DWFile.fromFile(logFile).getExtension();
            String logFileWithPort = DWFile.fromFile(logFile).getBaseName(false) + "-" + port + "." + extension;
            logFile = new File(logFile.getParentFile().getPath() + File.separatorChar + logFileWithPort);
        }

        // Log-Verzeichnis erstellen
        File potentialDirectory = logFile.getParentFile();
        // If the directory cannot be created, the method returns DWFile.get("") instead of the
        // planned path.
        if (!potentialDirectory.exists()) {
            if (!potentialDirectory.mkdirs()) {
                return DWFile.get("");
            }
        }
        return DWFile.get(StrUtils.addSuffixIfMissing(logFile.getPath(), ".log"));
    }

    /**
     * Shares the path logic of getLogfileInAppData, including the port suffix and directory
     * creation, and returns the parent of the resulting file.
     */
    public static DWFile getLogDirInAppData(ConfigBase sessionConfig, String applicationName) {
        DWFile logFile = getLogfileInAppData(sessionConfig, applicationName);
        return logFile.getParentDWFile();
    }


    // abstracte Methoden von AbstractConfigSetting

    @Override
    public void read(ConfigBase connectionConfig, String basePath) {
    }

    @Override
    public void write(ConfigBase connectionConfig, String basePath) {
    }

    @Override
    public void assignTo(ConfigElement other) {
    }
}
