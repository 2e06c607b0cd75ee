/*
 * Loads licence data from a configuration section "Lizenz", checks the licence's expiry dates and
 * its binding to the running host, and answers which functions, options and languages are
 * licensed. Construction always calls load(), so the fields hold the configured values before
 * checkLicence runs. checkLicence compares the per-server entry
 * "Lizenz/ServerLicence/<serverName>" with host data from getServerInfoMap. It may set demo,
 * testMode and sessions. When a check fails it can write a zipped XML file describing this host.
 * Only create stores the shared static instance; fromFile, fromConfig and validate build instances
 * that are not stored there.
 */
package de.cyvelix.framework.modules.config.license;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.ServerInfo;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.plugins.PluginRegistry2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.xml.printer.XmlPrettyPrinter;
import de.cyvelix.util.xml.printer.XmlPrettyPrinterFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.InetAddress;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Datenklasse um aktuelle Lizenzwerte wie Sessions oder Funktionen abzufragen
 */
public class LicenseInfo {

    /**
     * Group 1 is the text before the first slash and group 2 is the run of word characters and
     * dots after it, e.g. "abc/1.2.3" gives "abc" and "1.2.3"; used by matchesLicenceKey to
     * compare ServerInfo values.
     */
    public static final Pattern KEY_PATTERN = Pattern.compile("(.*?)\\/([\\w\\.]*)");
    /**
     * Null until create is called; create is the only method that assigns it.
     */
    protected static LicenseInfo instance;

    protected ConfigBase config;

    // Member
    private String serverName;
    /**
     * Chooses between "serverid.zip" and the name with the app suffix when the server ID file is
     * written (see getServerIdFileName).
     */
    private boolean useServerIdSuffix = false;

    private int serialNumber;
    private List<String> customers;
    private List<String> agencies;
    private double version;
    private String expiryDate;
    private boolean expiryEnabled;
    private boolean withPassword;
    private String customerId;
    private String product;
    private List<String> functions;
    private List<String> options;
    private int workplaces;
    private int quantity;
    /**
     * Set by load() from the licence, then lowered to 2 by checkLicence when the host binding
     * fails under a "TestLic" licence.
     */
    private int sessions;
    private int netUsers;
    /**
     * demo and testMode are only ever set to true, by checkLicence; load() does not reset them.
     */
    private boolean demo;
    private boolean testMode;
    private String message = "";

    /**
     * Erzeugt die globale Instanz und prueft anschliessend die Lizenzen der Plugins
     */
    public static LicenseInfo create(ConfigBase config, String serverName, boolean useServerIdSuffix) {
        // The instance is stored before the plugin check, so any getInstance call made during that
        // check already returns the new instance.
        instance = new LicenseInfo(config, serverName, useServerIdSuffix);
        PluginRegistry2.getInstance().checkLicenses();
        return instance;
    }

    public static LicenseInfo createDefault(ConfigBase config, String serverName) {
        return create(config, serverName, false);
    }

    public static LicenseInfo getInstance() {
        return instance;
    }

    public static LicenseInfo getCurrent() {
        return getInstance();
    }

    public static LicenseInfo getDefault() {
        return getInstance();
    }

    /**
     * With the suffix, an app name " My App " becomes "serverid-my_app.zip"; an empty app name
     * falls back to "serverid.zip".
     */
    public static String getServerIdFileName(boolean useServerIdSuffix) {
        String serverIdFileName = "serverid.zip";
        if (useServerIdSuffix) {
            // Only spaces are replaced; other characters of the app name go into the file name
            // unchanged.
            String lowercaseAppName = AppSettings.catalogueAppName.toLowerCase().trim().replace(" ", "_");
            if (!StringUtil.allEmpty(lowercaseAppName)) {
                serverIdFileName = "serverid-" + lowercaseAppName + ".zip";
            }
        }
        return serverIdFileName;
    }

    protected LicenseInfo(ConfigBase config, String serverName, boolean useServerIdSuffix) {
        this.config = config;
        this.serverName = serverName;
        this.useServerIdSuffix = useServerIdSuffix;
        // Loading in the constructor means config must already be readable when an instance is
        // created.
        load();
    }

    /**
     * Liest die Lizenzdaten von {@code info} für den Server {@code serverName} neu ein; ohne Lizenz ({@code null})
     * geschieht nichts.
     */
    public static void load(LicenseInfo info, String serverName) {
        // useServerIdSuffix and the config are kept; only the server name changes before the
        // reload.
        if (info != null) {
            info.serverName = serverName;
            info.load();
        }
    }

    public void load() {
        // Each value falls back to a default (0, "" or false) when the licence does not set it.
        serialNumber = config.readInt("Lizenz/SerienNummer", 0);
        customers = config.getValueNames("Lizenz/Kunde");
        agencies = config.getValueNames("Lizenz/Agentur");

        // Double.valueOf throws NumberFormatException if the configured version is not numeric.
        version = Double.valueOf(config.getStringValue("Lizenz/Version", "0"));
        expiryDate = config.getStringValue("Lizenz/Ablaufdatum", "");
        expiryEnabled = config.getBooleanValue("Lizenz/AblaufDatumEnable", false);

        withPassword = config.getBooleanValue("Lizenz/WithPass", false);
        customerId = config.getStringValue("Lizenz/CustomerID", "");
        product = config.getStringValue("Lizenz/Produkt", "");
        options = config.getValueNames("Lizenz/Optionen");
        functions = config.getValueNames("Lizenz/Funktionen");

        workplaces = config.readInt("Lizenz/Arbeitsplaetze", 0);
        quantity = config.readInt("Lizenz/Menge", 0);

        // Version 1.5 reads "Lizenz/PSSSessions" (default 10); version 2.0 with server "srv1"
        // reads attribute "Sessions" of "Lizenz/ServerLicence/srv1", and with no server name it
        // uses 10.
        if (version < 2.0) {
            sessions = config.readInt("Lizenz/PSSSessions", 10);
        } else {
            if ((serverName == null) || serverName.isEmpty()) {
                sessions = 10;
            } else {
                sessions = config.getInt("Lizenz/ServerLicence/" + serverName, "Sessions", 10);
            }
        }

        netUsers = config.readInt("Lizenz/PSSNetUsers", 0);
    }

    /**
     * Despite the name, this returns the result of checkLicence("EndDate", true): null for a valid
     * licence, otherwise the error message, and it may write the server ID file.
     */
    public String getEndDate() {
        return getLicenceValue("EndDate");
    }

    public String getLicenceValue(String licenceKeyName) {
        return checkLicence(licenceKeyName, true);
    }

    /**
     * Reads the per-server value as yyyyMMdd and counts days from today: a date ten days ahead
     * gives 10, yesterday gives -1; an empty value gives null, a malformed one throws
     * DateTimeParseException.
     */
    public Long getDaysUntilExpiry(String licenceKeyName) {
        HashMap<String, String> serverLicenceMap = getServerLicenceMap(serverName, licenceKeyName);
        String expiryDateStr = serverLicenceMap.get(licenceKeyName);
        if (!StringUtil.allEmpty(expiryDateStr)) {
            LocalDate date = LocalDate.parse(expiryDateStr, DateTimeFormatter.ofPattern("yyyyMMdd"));
            LocalDate now = LocalDate.now();
            return ChronoUnit.DAYS.between(now, date);
        }
        return null;
    }

    /**
     * Two values match when both have the same prefix before the slash and the same number of dot
     * parts (at least two) in which all but the last part are equal; otherwise only exact equality
     * counts.
     */
    public static boolean matchesLicenceKey(String prodServerInfoValue, String devServerInfoValue) {
        boolean isEqual = false;
        Matcher prodServerInfoMatcher = KEY_PATTERN.matcher(prodServerInfoValue);
        Matcher devServerInfoMatcher = KEY_PATTERN.matcher(devServerInfoValue);
        if (prodServerInfoMatcher.find() && devServerInfoMatcher.find()) {
            if (prodServerInfoMatcher.group(1).equals(devServerInfoMatcher.group(1))) {
                String[] prodSplits = prodServerInfoMatcher.group(2).split("\\.");
                String[] devSplits = devServerInfoMatcher.group(2).split("\\.");
                if ((prodSplits.length == devSplits.length) && (prodSplits.length > 1)) {
                    // E.g. "abc/1.2.3" and "abc/1.2.7" compare "1" and "2" only and match;
                    // "abc/1.2.3" and "abc/1.3.3" differ at the second part and fail.
                    int len = prodSplits.length - 1; //Der letzte Hashwert wird nicht verglichen
                    boolean checkSuccess = true;
                    for (int idx = 0; (idx < len) && checkSuccess; idx++) {
                        if (!prodSplits[idx].equals(devSplits[idx])) {
                            checkSuccess = false;
                        }
                    }
                    isEqual = checkSuccess;
                }
            }
        }
        // Covers values without a slash or with a single dot part, such as "abc/7", which match
        // only when identical.
        if (!isEqual) {
            isEqual = prodServerInfoValue.equals(devServerInfoValue);
        }
        return isEqual;
    }

    /**
     * Returns null when the licence is valid, otherwise a translated message; the checks run in
     * order (section present, global expiry, server expiry, host binding), and each failure
     * returns at once, writing the server ID file when writeServerId is true.
     */
    public String checkLicence(String licenceKeyName, boolean writeServerId) {
        // Without a set "Lizenz" section every check is skipped and the key is reported as faulty
        // with the licence file's path.
        if (config.pathExists("Lizenz") && config.isPathSet("Lizenz")) {
            String exeDate;
            String licSrc;
            if (expiryEnabled && isServerLicence()) {
                exeDate = getDefaultExpiryDate();
                licSrc = "[LICSVR]";
            } else {
                exeDate = expiryDate;
                licSrc = "[global]";
            }
            String msg = checkExpiry(exeDate, licSrc);
            if (msg != null) {
                if (writeServerId) {
                    writeServerIdQuietly();
                }
                return msg;
            }

            // Stays true when there is no server name, so the host binding is then not checked at
            // all.
            boolean keyFound = true;
            if ((serverName != null) && !serverName.isEmpty()) {
                HashMap<String, String> map = getServerLicenceMap(serverName, licenceKeyName);
                licSrc = "[" + serverName + "." + licenceKeyName + "]";
                msg = checkExpiry(map.get(licenceKeyName), licSrc);
                if (msg != null) {
                    if (writeServerId) {
                        writeServerIdQuietly();
                    }
                    return msg;
                }

                String noReg = map.get("NoReg");
                // A NoReg value of "true" (any case) turns off the host comparison for this
                // server.
                if ((noReg == null) || !noReg.equalsIgnoreCase("true")) {
                    try {
                        HashMap<String, String> srvMap = getServerInfoMap();
                        // HostName and OsName must equal the licence's values exactly; ServerInfo
                        // only has to pass matchesLicenceKey, and a ServerInfo mismatch does not
                        // stop the loop.
                        for (String key : srvMap.keySet()) {
                            String srvIStr = srvMap.get(key);
                            String srvFStr = map.get(key);

                            if ("ServerInfo".equals(key)) {
                                if (!matchesLicenceKey(srvIStr, srvFStr)) {
                                    keyFound = false;
                                }
                            } else if (srvFStr == null || !srvIStr.equals(srvFStr)) {
                                keyFound = false;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // Any exception during the comparison makes the licence count as faulty,
                        // with the exception message appended.
                        Logger2.logException(LogCategory.SECURITY, LogType.ERROR, e);
                        if (writeServerId) {
                            writeServerIdQuietly();
                        }
                        return Translator.translate2("!!Der Lizenzkey ist fehlerhaft") + ": " + e.getMessage();
                    }
                } else {
                    if (writeServerId) {
                        // With NoReg the file is only written inside a server session, so that a
                        // valid licence does not write it from other sessions.
                        Session2 currentSession = Session2.getCurrent();
                        Session2 nullSession = null;
                        if (currentSession != nullSession && currentSession.isServerSession()) {
                            writeServerIdQuietly();
                        }
                    }
                }
            }

            // The DEMO flag is set whenever the licence lists "DEMO", whatever the outcome of the
            // host check.
            if (hasFunction("DEMO")) {
                demo = true;
            }

            if (!keyFound) {
                // Without "TestLic" a host mismatch is an error; when writeServerId is true the
                // message names the written file so it can be sent in for a new registration.
                if (!hasFunction("TestLic")) {
                    try {
                        if (writeServerId) {
                            DWFile file = writeServerIdFile(getServerInfoMap(), serverName, useServerIdSuffix);
                            return Translator.translate2("!!Ung\u00fcltige Registrierung f\u00fcr \"%1\".%2Bitte die Datei \"%3\" zu Quanos Solutions schicken!", serverName, "\n", file.getCanonicalPath());
                        }
                        return Translator.translate2("!!Ung\u00fcltige Registrierung f\u00fcr \"%1\".", serverName);
                    } catch (Exception e) {
                        return Translator.translate2("!!Ung\u00fcltige Registrierung f\u00fcr \"%1\" und Fehler beim Erstellen der Datei mit den Server-Informationen:%2", serverName, "\n" + e.getMessage());
                    }
                }
                // With "TestLic" a host mismatch is tolerated: the instance switches to test mode
                // with 2 sessions and the method returns null.
                testMode = true;
                sessions = 2;
                if (writeServerId) {
                    writeServerIdQuietly();
                }
            }
        } else {
            if (writeServerId) {
                writeServerIdQuietly();
            }
            return Translator.translate2("!!Der Lizenzkey ist fehlerhaft") + " (" + config.getFilePath() + ")";
        }
        return null;
    }

    /**
     * Null or empty dates never expire; the compact date is turned into ISO form and counts as
     * expired once today's ISO date is after it.
     */
    private String checkExpiry(String expiryDate, String licSrc) {
        if ((expiryDate != null) && (expiryDate.length() > 0)) {
            try {
                String isoDate = DateUtils.compactDateToIsoDate(expiryDate);
                boolean expired = DateUtils.dateStringAfter(DateUtils.currentIsoDate(), isoDate);
                if (expired) {
                    // The translated text gets the ISO date in place of %s and the source tag
                    // appended, e.g. "[global]" or "[srv1.EndDate]".
                    return String.format(Translator.translate2("!!Die Lizenz ist am %s abgelaufen") + " " + licSrc, isoDate);
                }
            } catch (Exception e) {
                // Parse errors are not reported as expiry; they are handed to rethrowUnchecked.
                Logger2.getInstance().rethrowUnchecked(e);
            }
        }
        return null;
    }

    /**
     * Prueft nur die Ablaufdaten der Lizenz: zuerst das globale, dann (mit Servername) das des Servers unter
     * {@code licenceKeyName}. Ohne Lizenzabschnitt gilt die Lizenz als fehlerhaft.
     *
     * @return null, wenn die Lizenz nicht abgelaufen ist; sonst die uebersetzte Meldung
     */
    public String checkExpiry(String licenceKeyName) {
        if (!config.pathExists("Lizenz") || !config.isPathSet("Lizenz")) {
            return Translator.translate2("!!Der Lizenzkey ist fehlerhaft") + " (" + config.getFilePath() + ")";
        }
        // The same global date as in checkLicence: isServerLicence() is false, so the date from
        // the licence is used.
        String msg;
        if (expiryEnabled && isServerLicence()) {
            msg = checkExpiry(getDefaultExpiryDate(), "[LICSVR]");
        } else {
            msg = checkExpiry(expiryDate, "[global]");
        }
        // The server date is only checked when the global date has not expired, mirroring the
        // order in checkLicence, but without any host binding check.
        if ((msg == null) && (serverName != null) && !serverName.isEmpty()) {
            HashMap<String, String> map = getServerLicenceMap(serverName, licenceKeyName);
            msg = checkExpiry(map.get(licenceKeyName), "[" + serverName + "." + licenceKeyName + "]");
        }
        return msg;
    }

    /**
     * Ergebnis der vollständigen Lizenzprüfung ({@link #checkLicence(String, boolean)}) für das Ablaufdatum
     * "EndDate", ohne die Datei mit den Server-Informationen zu schreiben.
     *
     * @return null, wenn die Lizenz gültig ist; sonst die Fehlermeldung
     */
    public String getErrorMessage() {
        return checkLicence("EndDate", false);
    }

    /**
     * Pfad der Standard-Lizenzdatei ("PSSLizenz*.lic" im Arbeitsverzeichnis oder darüber, siehe
     * {@link #findLicenceFile(File, String)}); null, wenn keine gefunden wird.
     */
    public static String getDefaultLicensePath() {
        // new File("") becomes the working directory once findLicenceFile calls getAbsoluteFile.
        return findLicenceFile(new File(""), "PSSLizenz");
    }

    /**
     * Lädt die Lizenzdatei und prüft sie für den Server {@code serverName}. Eine fehlende Datei oder eine ungültige
     * Lizenz führt zu einer Exception mit der Meldung; nur eine gültige Lizenz kehrt ohne Exception zurück.
     */
    public static void validate(String licenceFilePath, String serverName) {
        if (StringUtil.allEmpty(licenceFilePath)) {
            throw new IllegalStateException(Translator.translate2("!!Die Lizenzdatei wurde nicht gefunden"));
        }
        DWFile licenceFile = DWFile.fromPath(licenceFilePath);
        if (!licenceFile.exists()) {
            throw new IllegalStateException(Translator.translate2("!!Die Lizenzdatei wurde nicht gefunden:") + " " + licenceFilePath);
        }
        ConfigBase base = new ConfigBase(XmlConfigContainer.openOrCreate(licenceFile, false, true));
        // A separate instance is checked, so the global instance and its demo/testMode/sessions
        // stay unchanged.
        String msg = new LicenseInfo(base, serverName, false).checkLicence("EndDate", false);
        if (msg != null) {
            throw new IllegalStateException(msg);
        }
    }

    /**
     * When the functions list exists only it is searched; options are consulted only when
     * functions is null, so an empty functions list hides all options.
     */
    public boolean hasFunction(String funktion) {
        if (functions != null) {
            // indexOf uses equals, so names must match exactly, including case.
            return functions.indexOf(funktion) > (-1);
        }

        if (options != null) {
            return options.indexOf(funktion) > (-1);
        }

        return false;
    }

    /**
     * Ist die Funktion bzw. Option {@code name} lizenziert? Siehe {@link #hasFunction(String)}
     */
    public boolean hasLicense(String name) {
        return hasFunction(name);
    }

    public boolean hasFeature(String name) {
        return hasFunction(name);
    }

    public boolean isLicensed(String name) {
        return hasFunction(name);
    }

    public boolean hasModule(String name) {
        return hasFunction(name);
    }

    public boolean hasOption(String name) {
        return hasFunction(name);
    }

    public boolean isLanguageAllowed(String lang) {
        return isLanguageLicensed(lang);
    }

    /**
     * Reflects the test-mode value of 2 only after checkLicence has run.
     */
    public int getMaxSessions() {
        return getSessions();
    }

    public Long getDaysToExpire(String licenceKeyName) {
        return getDaysUntilExpiry(licenceKeyName);
    }

    public String getValue(String licenceKeyName) {
        return getLicenceValue(licenceKeyName);
    }

    /**
     * Prueft nicht auf die passende Produktlizenz, nur ob generell die Sprache eingeschaltet ist.
     *
     * @param lang Code der Sprache, die geprueft werden soll.
     * @return true, wenn die Lizenz fuer die genannte Sprache vorhanden ist.
     */
    public boolean isLanguageLicensed(String lang) {
        boolean licHasLang = false;
        Language requestedLanguage = Language.fromCode(lang);
        // Only a code that resolves to a language with the same code (ignoring case) is
        // considered; any other code is not licensed.
        if (requestedLanguage.getCode().equalsIgnoreCase(lang)) {
            String language = requestedLanguage.getLicense();
            // "Language-Base" and "Language-EuroWest" need exactly that function,
            // "Language-EuroOst" is also granted by "Language-EuroAll", and every other licence
            // group needs "Language-All".
            if (language.equals("Language-Base")) {
                licHasLang = hasFunction("Language-Base");
            } else if (language.equals("Language-EuroWest")) {
                licHasLang = hasFunction("Language-EuroWest");
            } else if (language.equals("Language-EuroOst")) {
                licHasLang = hasFunction("Language-EuroOst") || hasFunction("Language-EuroAll");
            } else {
                licHasLang = hasFunction("Language-All");
            }
        }
        return licHasLang;
    }

    public boolean isDemo() {
        return demo;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public int getSessions() {
        return sessions;
    }

    public double getVersion() {
        return version;
    }

    public String getProduct() {
        return product;
    }

    public List<String> getCustomers() {
        return customers;
    }

    /**
     * Kundennummer aus der Lizenz ("Lizenz/CustomerID"), z.B. für die Statusanzeige
     */
    public String getCustomer() {
        return customerId;
    }

    public List<String> getAgencies() {
        return agencies;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    private String getDefaultExpiryDate() {
        return "20100101";
    }

    private boolean isServerLicence() {
        return false;
    }

    /**
     * Matches names starting with the prefix and ending in ".lic", case-sensitively;
     * File.listFiles returns null when the path is not a directory or cannot be read.
     */
    private static File[] listLicenceFiles(File licenceFile, final String licencePrefix) {
        return licenceFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return s.endsWith(".lic") && s.startsWith(licencePrefix);
            }
        });
    }

    /**
     * Always contains the five keys, with "" for each attribute missing under
     * "Lizenz/ServerLicence/<serverName>".
     */
    private HashMap<String, String> getServerLicenceMap(String serverName, String licenceKeyName) {
        HashMap<String, String> map = new HashMap<String, String>();
        String rootPath = "Lizenz/ServerLicence/" + serverName;
        map.put(licenceKeyName, config.getValue(rootPath, licenceKeyName, ""));
        map.put("HostName", config.getValue(rootPath, "HostName", ""));
        map.put("OsName", config.getValue(rootPath, "OsName", ""));
        map.put("ServerInfo", config.getValue(rootPath, "ServerInfo", ""));
        map.put("NoReg", config.getValue(rootPath, "NoReg", ""));

        return map;
    }

    /**
     * Holds exactly HostName, OsName and ServerInfo, the keys compared with the licence in
     * checkLicence and written to the server ID file.
     */
    public static HashMap<String, String> getServerInfoMap() {
        HashMap<String, String> map = new HashMap<String, String>();

        String hostName;
        try {
            InetAddress ia = InetAddress.getLocalHost();
            hostName = ia.getHostName();
        } catch (Exception e) {
            // An unresolvable local host yields "unknown host", which then fails the HostName
            // comparison unless the licence contains the same text.
            hostName = "unknown host";
        }
        // The OS name comes from the "os.name" setting, checked as system property or environment
        // value, with "" as fallback.
        String osName = StartParameters.getSystemOrEnvValue("os.name", "");
        String serverInfo = ServerInfo.getInstance().getServerInfo();

        map.put("HostName", hostName);
        map.put("OsName", osName);
        map.put("ServerInfo", serverInfo);

        return map;
    }

    /**
     * The XML path CYVELIX/Lizenz/ServerLicence/<serverName> matches the config path read by
     * getServerLicenceMap, with one attribute per map entry. serverName must therefore be a valid
     * XML element name.
     */
    public static DWFile writeServerIdFile(HashMap<String, String> srvMap, String serverName, boolean useServerIdSuffix) throws ParserConfigurationException, IOException {
        XmlPrettyPrinter xmlPrettyPrinter = XmlPrettyPrinterFactory.getPrinter("xerces");

        DocumentBuilder builder;
        builder = Utils.createDocumentBuilder(null);

        DOMImplementation xmlImpl = builder.getDOMImplementation();
        Document xmlDoc = xmlImpl.createDocument("", "CYVELIX", null);

        // Kopf erzeugen
        Element rootNode = xmlDoc.getDocumentElement();
        rootNode.setAttribute("Version", String.valueOf(1.1));
        rootNode.setAttribute("Type", "Licence system bindings");

        Node lizenzNode = xmlDoc.createElement("Lizenz");
        rootNode.appendChild(lizenzNode);

        Node serverLicenceNode = xmlDoc.createElement("ServerLicence");
        lizenzNode.appendChild(serverLicenceNode);

        Element serverLicNode = xmlDoc.createElement(serverName);
        serverLicenceNode.appendChild(serverLicNode);

        Iterator<String> iterator = srvMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Each map entry becomes one attribute of the server element, so the file mirrors the
            // keys checked by checkLicence.
            serverLicNode.setAttribute(key, srvMap.get(key));
        }

        // "WEB-INF" is resolved against the working directory; without it nothing is written and
        // null is returned, even though the XML document has already been built.
        DWFile fConfigDir = DWFile.fromPath("WEB-INF");
        if (!fConfigDir.exists()) {
            return null;
        }

        DWFile fServerIdDir = DWFile.fromParentFile(fConfigDir, "serverid");
        // The mkdir result is not checked, so an existing "serverid" directory is simply reused.
        fServerIdDir.mkdir();

        DWFile fServerIdFile = DWFile.fromParentFile(fServerIdDir, getServerIdFileName(useServerIdSuffix));
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(fServerIdFile));
        // The zip always holds one entry named "serverid.xml", whatever the zip file itself is
        // called.
        out.putNextEntry(new ZipEntry("serverid.xml"));

        xmlPrettyPrinter.write(xmlDoc, out, true);

        out.closeEntry();
        out.flush();
        out.close();

        return fServerIdFile;
    }

    public static DWFile writeServerIdFile(HashMap<String, String> srvMap, String serverName) throws ParserConfigurationException, IOException {
        return writeServerIdFile(srvMap, serverName, false);
    }

    /**
     * Writes nothing without a server name; any failure is only logged, and null is returned in
     * both cases.
     */
    private DWFile writeServerIdQuietly() {
        try {
            if (!StringUtil.allEmpty(serverName)) {
                return writeServerIdFile(getServerInfoMap(), serverName, useServerIdSuffix);
            }
        } catch (Exception e) {
            Logger2.logException(LogCategory.SECURITY, LogType.ERROR, e);
        }
        return null;
    }


    public static String findLicenseFile(File searchDir, String licencePrefix) {
        return findLicenceFile(searchDir, licencePrefix);
    }

    /**
     * Returns the full path of a matching licence file, or null when none is found.
     */
    public static String findLicenceFile(File searchDir, String licencePrefix) {
        File currentDir = searchDir.getAbsoluteFile();
        File[] lizFiles = null;

        // Lizenz in der Toplevelverzeichnissen suchen
        for (int i = 0; i <= 3; i++) {
            if (currentDir.isDirectory()) {
                lizFiles = listLicenceFiles(currentDir, licencePrefix);
                if (lizFiles.length > 0)
                    break;
            } else {
                lizFiles = null;
                break;
            }
            currentDir = currentDir.getParentFile();
            if (currentDir == null) {
                lizFiles = null;
                break;
            }
        }

        // im Workbench Verzeichnis suchen
        if ((lizFiles == null) || (lizFiles.length == 0)) {
            // Fallback: the "Workbench" directory next to searchDir, i.e. a child of searchDir's
            // parent.
            DWFile parentFile = DWFile.fromFile(searchDir).getParentDWFile();
            if (parentFile != null) {
                currentDir = parentFile.resolveChild("Workbench");
            }
            lizFiles = listLicenceFiles(currentDir, licencePrefix);
        }

        // Pfad der ersten gefundenen Lizenzdatei liefern
        if ((lizFiles != null) && (lizFiles.length > 0)) {
            // With several matches the first array entry wins; File.listFiles guarantees no
            // particular order.
            return StringUtil.withTrailingSeparator(currentDir.getAbsolutePath()) + lizFiles[0].getName();
        }

        return null;
    }


    /**
     * Returns null when no licence file is found; the licence is loaded but not checked, and the
     * global instance is not changed.
     */
    public static LicenseInfo fromFile(File searchFolder, String licencePrefix, String serverName, boolean useServerIdSuffix) {
        String path = findLicenceFile(searchFolder, licencePrefix);
        if (path != null) {
            XmlConfigContainer container = XmlConfigContainer.openOrCreate(DWFile.fromPath(path), false, true);
            ConfigBase base = new ConfigBase(container);
            return new LicenseInfo(base, serverName, useServerIdSuffix);
        }
        return null;
    }

    public static LicenseInfo fromFile(File searchFolder, String licencePrefix, String serverName) {
        return fromFile(searchFolder, licencePrefix, serverName, false);
    }

    /**
     * Loads the licence from the given configuration. Like {@link #fromFile}, the licence is not checked and
     * the global instance is left unchanged.
     */
    public static LicenseInfo fromConfig(ConfigBase config, String serverName) {
        return new LicenseInfo(config, serverName, false);
    }

    /**
     * Same as fromConfig: no suffix for the server ID file name and no licence check.
     */
    public static LicenseInfo read(ConfigBase config, String serverName) {
        return fromConfig(config, serverName);
    }


}
