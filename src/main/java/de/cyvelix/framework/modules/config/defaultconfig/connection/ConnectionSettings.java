/*
 * Keeps the connection settings for HTTP, FTP, SFTP and a file folder, and moves them between
 * these fields and a ConfigBase tree. Each key is the base path plus configType's path suffix plus
 * one relative XML_CONFIG_ suffix, so the methods only reach the same node when they use the same
 * configType. load and read fill the fields through internLoad, and write stores them all inside a
 * transaction. The user-config variants first choose which base path is read or copied, then hand
 * off to those methods. The path field holds the last base path read or written, and reset reuses
 * it when resetPath is empty.
 */
package de.cyvelix.framework.modules.config.defaultconfig.connection;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.ConfigContainer;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.security.SecureString;

/**
 * Every group of settings is read, written and copied together, whatever the protocol field says;
 * protocol is stored beside the groups and is never used to filter them.
 */
public class ConnectionSettings extends ConfigItem {

    // konfigurationsaufbau
    public static final String XML_CONFIG_PROTOCOL = "/Protocol";
    /**
     * Each key starts with a slash and is appended directly to path + configType.getPathSuffix().
     * "/Protocol" sits at that level, and the other keys sit one node lower under Http, Ftp, File
     * or SFTP.
     */
    public static final String XML_CONFIG_HTTPURL = "/Http/URL";
    public static final String XML_CONFIG_HTTPUSERID = "/Http/UserId";
    public static final String XML_CONFIG_HTTPPASS = "/Http/Password";
    public static final String XML_CONFIG_WITHCERT = "/Http/WithCert";
    public static final String XML_CONFIG_HTTPPROXYAUTODETECT = "/Http/ProxyAutoDetect";
    public static final String XML_CONFIG_WITHHTTPPROXY = "/Http/WithProxy";
    public static final String XML_CONFIG_HTTPPROXYHOST = "/Http/ProxyHost";
    public static final String XML_CONFIG_HTTPPROXYPORT = "/Http/ProxyPort";
    public static final String XML_CONFIG_HTTPPROXYUSERID = "/Http/ProxyUserId";
    public static final String XML_CONFIG_HTTPPROXYPASS = "/Http/ProxyPassword";
    /**
     * The FTP keys mirror the HTTP ones, plus the server, port, folder and passive mode of the FTP
     * connection itself.
     */
    public static final String XML_CONFIG_FTPSERVER = "/Ftp/Server";
    public static final String XML_CONFIG_FTPUSERID = "/Ftp/UserId";
    public static final String XML_CONFIG_FTPPASS = "/Ftp/Password";
    public static final String XML_CONFIG_FTPPORT = "/Ftp/Port";
    public static final String XML_CONFIG_FTPFOLDER = "/Ftp/Folder";
    public static final String XML_CONFIG_FTPPASSIVE = "/Ftp/Passive";
    public static final String XML_CONFIG_FTPPROXYAUTODETECT = "/Ftp/ProxyAutoDetect";
    public static final String XML_CONFIG_WITHFTPPROXY = "/Ftp/WithProxy";
    public static final String XML_CONFIG_FTPPROXYHOST = "/Ftp/ProxyHost";
    public static final String XML_CONFIG_FTPPROXYPORT = "/Ftp/ProxyPort";
    public static final String XML_CONFIG_FTPPROXYUSERID = "/Ftp/ProxyUserId";
    public static final String XML_CONFIG_FTPPROXYPASS = "/Ftp/ProxyPassword";
    /**
     * "/File/Folder" is stored from and loaded into fileUrl.
     */
    public static final String XML_CONFIG_FILEURL = "/File/Folder";
    /**
     * "/SFTP/HomeDir" backs sftpDirectory, and "/SFTP/User" backs sftpUser.
     */
    public static final String XML_CONFIG_SFTP_SERVER = "/SFTP/Server";
    public static final String XML_CONFIG_SFTP_USER = "/SFTP/User";
    public static final String XML_CONFIG_SFTP_PASSWORD = "/SFTP/Password";
    public static final String XML_CONFIG_SFTP_PORT = "/SFTP/Port";
    public static final String XML_CONFIG_SFTP_HOMEDIR = "/SFTP/HomeDir";

    // Defaultwerte
    public static final int DEFAULT_HTTP_PORT = 8080;
    /**
     * DEFAULT_HTTP_PORT above is used only for the HTTP proxy port. DEFAULT_FTP_PORT serves both
     * the FTP server port and the FTP proxy port.
     */
    public static final int DEFAULT_FTP_PORT = 21;
    public static final int DEFAULT_SFTP_PORT = 22;
    /**
     * The constructor and internLoad both use this as the fallback, so a missing "/Ftp/UserId" key
     * gives "anonymous" rather than an empty string.
     */
    private static final String default_FtpUserId = "anonymous";
    private static final boolean default_FtpPassive = true;
    private static final boolean default_FtpProxyAutoDetect = false;
    private static final boolean default_FtpProxy = false;
    /**
     * Only the constructor uses this, because ftpDebug has no config key.
     */
    private static final boolean default_FtpDebug = false;
    private static final boolean default_HttpCert = false;
    private static final boolean default_HttpProxyAutoDetect = false;
    private static final boolean default_HttpProxy = false;

    /**
     * Set by read, write and loadWithUserConfig (to modulePath there). reset builds its source key
     * from this value when resetPath is empty.
     */
    private String path = "";
    /**
     * Another base path for reset. Only setResetPath changes it, and it stays empty until then.
     */
    private String resetPath = "";

    /**
     * Persisted as its numeric protocol id under "/Protocol" and turned back into the enum with
     * fromProtocolId.
     */
    private ConnectionProtocolType protocol;
    /**
     * Supplies the suffix that every method appends to its base path. It starts as NODEF until
     * load, save, a user-config method or setConfigType replaces it.
     */
    private ConnectionConfigType configType;

    // FTP Einstellungen
    private String ftpServer;
    private int ftpPort;
    private String ftpUserID;
    /**
     * Passwords go through setSecureString and getSecureString, unlike the plain string settings.
     */
    private SecureString ftpPass;
    private String ftpFolder;
    private boolean ftpPassive;
    private boolean ftpProxyAutoDetect;
    private boolean withFtpProxy;
    private String ftpProxyHost;
    private int ftpProxyPort;
    private String ftpProxyUserId;
    private SecureString ftpProxyPass;
    /**
     * No key exists for ftpDebug. internLoad never reads it, write never writes it and assign
     * never copies it, so it lives only in memory.
     */
    private boolean ftpDebug;

    // HTTP Einstellungen
    private String httpUrl;
    private String httpUserId;
    private SecureString httpPass;
    private boolean withCert;
    private boolean httpProxyAutoDetect;
    private boolean withHttpProxy;
    /**
     * Held as an int but persisted as its decimal text.
     */
    private int httpProxyPort;
    private String httpProxyHost;
    private String httpProxyUserId;
    private SecureString httpProxyPass;

    // Datei Einstellungen
    private String fileUrl;

    // SFTP Einstellungen
    private String sftpServer;
    private String sftpUser;
    private SecureString sftpPassword;
    private int sftpPort;
    private String sftpDirectory;

    /**
     * Sets the same fallback values that internLoad passes for absent keys. Two exceptions:
     * protocol starts as FTP here, while an absent "/Protocol" key is passed through
     * fromProtocolId(0), and configType starts as NODEF.
     */
    public ConnectionSettings() {
        protocol = ConnectionProtocolType.FTP;
        configType = ConnectionConfigType.NODEF;
        ftpServer = "";
        ftpPort = DEFAULT_FTP_PORT;
        ftpUserID = default_FtpUserId;
        ftpPass = SecureString.EMPTY;
        ftpFolder = "";
        ftpPassive = default_FtpPassive;
        ftpProxyAutoDetect = default_FtpProxyAutoDetect;
        withFtpProxy = default_FtpProxy;
        ftpProxyHost = "";
        ftpProxyPort = DEFAULT_FTP_PORT;
        ftpProxyUserId = "";
        ftpProxyPass = SecureString.EMPTY;
        ftpDebug = default_FtpDebug;
        httpUrl = "";
        httpUserId = "";
        httpPass = SecureString.EMPTY;
        withCert = default_HttpCert;
        httpProxyAutoDetect = default_HttpProxyAutoDetect;
        withHttpProxy = default_HttpProxy;
        httpProxyPort = DEFAULT_HTTP_PORT;
        httpProxyHost = "";
        httpProxyUserId = "";
        httpProxyPass = SecureString.EMPTY;
        fileUrl = "";
        sftpServer = "";
        sftpPort = DEFAULT_SFTP_PORT;
        sftpUser = "";
        sftpPassword = SecureString.EMPTY;
        sftpDirectory = "";
    }

    /**
     * configType must be assigned before read, because read builds its key from getPathSuffix();
     * otherwise the previous suffix would be used.
     */
    public void load(ConfigBase config, String path, ConnectionConfigType configType) {
        this.configType = configType;
        read(config, path);
    }

    /**
     * Wraps write in an outer transaction. Any Throwable triggers rollbackTransaction and is
     * rethrown unchanged; write also opens and commits its own transaction inside this one.
     */
    public void save(ConfigBase config, String path, ConnectionConfigType configType) {
        this.configType = configType;
        config.startTransaction();
        try {
            write(config, path);
            config.commitTransaction();
        } catch (Throwable t) {
            config.rollbackTransaction();
            throw t;
        }
    }

    /**
     * Reloads every persisted field from resetPath, or from this.path when resetPath is empty,
     * with configType's suffix in both cases. It then puts back the node container that sat at the
     * given path before the reload.
     */
    public void reset(ConfigBase config, String path) {
        // keep the current node so it can be restored after reloading the defaults
        ConfigContainer backupContainer = config.getNodeContainer(path);
        // Only resetPath is tested. If setResetPath was never called or was given an empty value,
        // the reload comes from this.path.
        if (StringUtil.allEmpty(resetPath)) {
            internLoad(config, this.path + configType.getPathSuffix());
        } else {
            internLoad(config, resetPath + configType.getPathSuffix());
        }
        // Runs after internLoad so the node at path ends up as it was before reset, while the
        // object's fields hold the reloaded values.
        config.setNodeContainer(path, backupContainer);
    }

    /**
     * Stores modulePath as path, then asks the config whether path + suffix and the same key under
     * userConfigPath are one entry. Example: path "A" and userConfigPath "U" compare "A"+suffix
     * with "U/A"+suffix. If they match, the fields load from modulePath + suffix; otherwise they
     * load from "A"+suffix.
     */
    public void loadWithUserConfig(ConfigBase config, String path, String modulePath, ConnectionConfigType configType, String userConfigPath) {
        this.configType = configType;
        // Stored before the key is chosen, so a later reset with an empty resetPath reloads from
        // modulePath whichever branch runs.
        this.path = modulePath;
        String targetKey;
        if (config.isSameEntry(path + configType.getPathSuffix(), userConfigPath + "/" + path + configType.getPathSuffix())) {
            targetKey = modulePath + configType.getPathSuffix();
        } else {
            targetKey = path + configType.getPathSuffix();
        }
        internLoad(config, targetKey);
    }

    /**
     * configType must be set before copyNode, because the copied key is built from its suffix.
     */
    public void saveWithUserConfig(ConfigBase config, String path, String userConfigPath, ConnectionConfigType configType) {
        this.configType = configType;
        // Copies the node at path + suffix within the same config. The following save then writes
        // the fields under userConfigPath + suffix, not under path.
        config.copyNode(config, path + configType.getPathSuffix());
        save(config, userConfigPath, configType);
    }

    /**
     * The path is kept in this.path before loading, so a reset with an empty resetPath later
     * reloads from the same place.
     */
    @Override
    public void read(ConfigBase configBase, String path) {
        this.path = path;
        internLoad(configBase, this.path + configType.getPathSuffix());
    }


    @Override
    public void write(ConfigBase configBase, String path) {
        // The commit sits in finally, so it runs whether or not one of the setters throws.
        configBase.startTransaction();
        try {
            this.path = path;
            // All keys below share this prefix, so changing configType between write and read
            // moves the data to a different node.
            String targetKey = path + configType.getPathSuffix();
            // The enum is stored as its id so that internLoad's fromProtocolId can rebuild it.
            configBase.setInt(targetKey + XML_CONFIG_PROTOCOL, protocol.getProtocolId());
            configBase.setString(targetKey + XML_CONFIG_HTTPURL, httpUrl);
            configBase.setString(targetKey + XML_CONFIG_HTTPUSERID, httpUserId);
            configBase.setSecureString(targetKey + XML_CONFIG_HTTPPASS, httpPass);
            configBase.setBoolean(targetKey + XML_CONFIG_WITHCERT, withCert);
            configBase.setBoolean(targetKey + XML_CONFIG_HTTPPROXYAUTODETECT, httpProxyAutoDetect);
            configBase.setBoolean(targetKey + XML_CONFIG_WITHHTTPPROXY, withHttpProxy);
            configBase.setString(targetKey + XML_CONFIG_HTTPPROXYHOST, httpProxyHost);
            // Ports are stored as strings with setString, not setInt. internLoad reads them back
            // with getString and parseIntOrDefault.
            configBase.setString(targetKey + XML_CONFIG_HTTPPROXYPORT, String.valueOf(httpProxyPort));
            configBase.setString(targetKey + XML_CONFIG_HTTPPROXYUSERID, httpProxyUserId);
            configBase.setSecureString(targetKey + XML_CONFIG_HTTPPROXYPASS, httpProxyPass);
            configBase.setString(targetKey + XML_CONFIG_FTPSERVER, ftpServer);
            configBase.setString(targetKey + XML_CONFIG_FTPUSERID, ftpUserID);
            configBase.setSecureString(targetKey + XML_CONFIG_FTPPASS, ftpPass);
            configBase.setString(targetKey + XML_CONFIG_FTPPORT, String.valueOf(ftpPort));
            configBase.setString(targetKey + XML_CONFIG_FTPFOLDER, ftpFolder);
            configBase.setBoolean(targetKey + XML_CONFIG_FTPPASSIVE, ftpPassive);
            configBase.setBoolean(targetKey + XML_CONFIG_FTPPROXYAUTODETECT, ftpProxyAutoDetect);
            configBase.setBoolean(targetKey + XML_CONFIG_WITHFTPPROXY, withFtpProxy);
            configBase.setString(targetKey + XML_CONFIG_FTPPROXYHOST, ftpProxyHost);
            configBase.setString(targetKey + XML_CONFIG_FTPPROXYPORT, String.valueOf(ftpProxyPort));
            configBase.setString(targetKey + XML_CONFIG_FTPPROXYUSERID, ftpProxyUserId);
            configBase.setSecureString(targetKey + XML_CONFIG_FTPPROXYPASS, ftpProxyPass);
            // fileUrl goes under the File node, next to the Http, Ftp and SFTP groups that share
            // targetKey.
            configBase.setString(targetKey + XML_CONFIG_FILEURL, this.fileUrl);
            configBase.setString(targetKey + XML_CONFIG_SFTP_SERVER, sftpServer);
            configBase.setString(targetKey + XML_CONFIG_SFTP_USER, sftpUser);
            configBase.setSecureString(targetKey + XML_CONFIG_SFTP_PASSWORD, sftpPassword);
            configBase.setString(targetKey + XML_CONFIG_SFTP_PORT, String.valueOf(sftpPort));
            configBase.setString(targetKey + XML_CONFIG_SFTP_HOMEDIR, sftpDirectory);
        } finally {
            configBase.commitTransaction();
        }
    }

    @Override
    public void assignTo(ConfigElement configElement) {

    }

    /**
     * Overwrites every persisted field from keys under targetKey and passes the constructor's
     * defaults as fallback arguments. A node without entries therefore brings those fields back to
     * their defaults, apart from protocol, which becomes fromProtocolId(0).
     */
    private void internLoad(ConfigBase configSource, String targetKey) {
        // The fallback here is the raw id 0, not ConnectionProtocolType.FTP, so an absent key
        // depends on how fromProtocolId maps 0.
        protocol = ConnectionProtocolType.fromProtocolId(configSource.getInt(targetKey + XML_CONFIG_PROTOCOL, 0));
        httpUrl = configSource.getString(targetKey + XML_CONFIG_HTTPURL, "");
        httpUserId = configSource.getString(targetKey + XML_CONFIG_HTTPUSERID, "");
        httpPass = configSource.getSecureString(targetKey + XML_CONFIG_HTTPPASS, SecureString.EMPTY);
        withCert = configSource.getBoolean(targetKey + XML_CONFIG_WITHCERT, default_HttpCert);
        httpProxyAutoDetect = configSource.getBoolean(targetKey + XML_CONFIG_HTTPPROXYAUTODETECT, default_HttpProxyAutoDetect);
        withHttpProxy = configSource.getBoolean(targetKey + XML_CONFIG_WITHHTTPPROXY, default_HttpProxy);
        httpProxyHost = configSource.getString(targetKey + XML_CONFIG_HTTPPROXYHOST, "");
        // The port is read as text with "8080" as the fallback and then parsed with 8080 as the
        // second fallback. A missing key gives "8080" and then 8080; a stored "3128" gives 3128.
        httpProxyPort = StringUtil.parseIntOrDefault(configSource.getString(targetKey + XML_CONFIG_HTTPPROXYPORT, String.valueOf(DEFAULT_HTTP_PORT)), DEFAULT_HTTP_PORT);
        httpProxyUserId = configSource.getString(targetKey + XML_CONFIG_HTTPPROXYUSERID, "");
        httpProxyPass = configSource.getSecureString(targetKey + XML_CONFIG_HTTPPROXYPASS, SecureString.EMPTY);
        ftpServer = configSource.getString(targetKey + XML_CONFIG_FTPSERVER, "");
        // The FTP user falls back to "anonymous", while every other user id falls back to an empty
        // string.
        ftpUserID = configSource.getString(targetKey + XML_CONFIG_FTPUSERID, default_FtpUserId);
        ftpPass = configSource.getSecureString(targetKey + XML_CONFIG_FTPPASS, SecureString.EMPTY);
        // This works like the proxy port above but with 21: a missing "/Ftp/Port" key yields "21",
        // which parses to 21.
        ftpPort = StringUtil.parseIntOrDefault(configSource.getString(targetKey + XML_CONFIG_FTPPORT, String.valueOf(DEFAULT_FTP_PORT)), DEFAULT_FTP_PORT);
        ftpFolder = configSource.getString(targetKey + XML_CONFIG_FTPFOLDER, "");
        ftpPassive = configSource.getBoolean(targetKey + XML_CONFIG_FTPPASSIVE, default_FtpPassive);
        ftpProxyAutoDetect = configSource.getBoolean(targetKey + XML_CONFIG_FTPPROXYAUTODETECT, default_FtpProxyAutoDetect);
        withFtpProxy = configSource.getBoolean(targetKey + XML_CONFIG_WITHFTPPROXY, default_FtpProxy);
        ftpProxyHost = configSource.getString(targetKey + XML_CONFIG_FTPPROXYHOST, "");
        ftpProxyPort = StringUtil.parseIntOrDefault(configSource.getString(targetKey + XML_CONFIG_FTPPROXYPORT, String.valueOf(DEFAULT_FTP_PORT)), DEFAULT_FTP_PORT);
        ftpProxyUserId = configSource.getString(targetKey + XML_CONFIG_FTPPROXYUSERID, "");
        ftpProxyPass = configSource.getSecureString(targetKey + XML_CONFIG_FTPPROXYPASS, SecureString.EMPTY);
        fileUrl = configSource.getString(targetKey + XML_CONFIG_FILEURL, "");
        sftpServer = configSource.getString(targetKey + XML_CONFIG_SFTP_SERVER, "");
        sftpUser = configSource.getString(targetKey + XML_CONFIG_SFTP_USER, "");
        sftpPassword = configSource.getSecureString(targetKey + XML_CONFIG_SFTP_PASSWORD, SecureString.EMPTY);
        // The SFTP port falls back to 22 in both steps, the same as the constructor's default.
        sftpPort = StringUtil.parseIntOrDefault(configSource.getString(targetKey + XML_CONFIG_SFTP_PORT, String.valueOf(DEFAULT_SFTP_PORT)), DEFAULT_SFTP_PORT);
        sftpDirectory = configSource.getString(targetKey + XML_CONFIG_SFTP_HOMEDIR, "");
    }

    /**
     * Copies every field that internLoad fills from another instance. configType, path, resetPath
     * and ftpDebug keep their current values. The SecureString fields are assigned by reference,
     * so both instances then hold the same password objects.
     */
    public void assign(ConnectionSettings connectionSettings) {
        protocol = connectionSettings.getProtocol();
        httpUrl = connectionSettings.httpUrl;
        httpUserId = connectionSettings.httpUserId;
        httpPass = connectionSettings.httpPass;
        withCert = connectionSettings.withCert;
        httpProxyAutoDetect = connectionSettings.httpProxyAutoDetect;
        withHttpProxy = connectionSettings.withHttpProxy;
        httpProxyHost = connectionSettings.httpProxyHost;
        httpProxyPort = connectionSettings.httpProxyPort;
        httpProxyUserId = connectionSettings.httpProxyUserId;
        httpProxyPass = connectionSettings.httpProxyPass;
        ftpServer = connectionSettings.ftpServer;
        ftpUserID = connectionSettings.ftpUserID;
        ftpPass = connectionSettings.ftpPass;
        ftpPort = connectionSettings.ftpPort;
        ftpFolder = connectionSettings.ftpFolder;
        ftpPassive = connectionSettings.ftpPassive;
        ftpProxyAutoDetect = connectionSettings.ftpProxyAutoDetect;
        withFtpProxy = connectionSettings.withFtpProxy;
        ftpProxyHost = connectionSettings.ftpProxyHost;
        ftpProxyPort = connectionSettings.ftpProxyPort;
        ftpProxyUserId = connectionSettings.ftpProxyUserId;
        ftpProxyPass = connectionSettings.ftpProxyPass;
        fileUrl = connectionSettings.fileUrl;
        sftpServer = connectionSettings.sftpServer;
        sftpUser = connectionSettings.sftpUser;
        sftpPassword = connectionSettings.sftpPassword;
        sftpPort = connectionSettings.sftpPort;
        sftpDirectory = connectionSettings.sftpDirectory;
    }

    public ConnectionProtocolType getProtocol() {
        return protocol;
    }

    public void setProtocol(ConnectionProtocolType protocol) {
        this.protocol = protocol;
    }

    public ConnectionConfigType getConfigType() {
        return configType;
    }

    /**
     * Changes the suffix used by later read, write and reset calls. load, save and the user-config
     * methods overwrite it with their own argument.
     */
    public void setConfigType(ConnectionConfigType configType) {
        this.configType = configType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFtpServer() {
        return ftpServer;
    }

    public void setFtpServer(String ftpServer) {
        this.ftpServer = ftpServer;
    }

    public int getFtpPort() {
        return ftpPort;
    }

    /**
     * The value is taken without a range check, and write later stores it as
     * String.valueOf(ftpPort).
     */
    public void setFtpPort(int ftpPort) {
        this.ftpPort = ftpPort;
    }

    public String getFtpUserID() {
        return ftpUserID;
    }

    public void setFtpUserID(String ftpUserID) {
        this.ftpUserID = ftpUserID;
    }

    public SecureString getFtpPass() {
        return ftpPass;
    }

    public void setFtpPass(SecureString ftpPass) {
        this.ftpPass = ftpPass;
    }

    public boolean isWithFtpProxy() {
        return withFtpProxy;
    }

    public void setWithFtpProxy(boolean withFtpProxy) {
        this.withFtpProxy = withFtpProxy;
    }

    public String getFtpProxyHost() {
        return ftpProxyHost;
    }

    public void setFtpProxyHost(String ftpProxyHost) {
        this.ftpProxyHost = ftpProxyHost;
    }

    public int getFtpProxyPort() {
        return ftpProxyPort;
    }

    public void setFtpProxyPort(int ftpProxyPort) {
        this.ftpProxyPort = ftpProxyPort;
    }

    public String getFtpProxyUserId() {
        return ftpProxyUserId;
    }

    public void setFtpProxyUserId(String ftpProxyUserId) {
        this.ftpProxyUserId = ftpProxyUserId;
    }

    public SecureString getFtpProxyPass() {
        return ftpProxyPass;
    }

    public void setFtpProxyPass(SecureString ftpProxyPass) {
        this.ftpProxyPass = ftpProxyPass;
    }

    public boolean isFtpPassive() {
        return ftpPassive;
    }

    public void setFtpPassive(boolean ftpPassive) {
        this.ftpPassive = ftpPassive;
    }

    public String getFtpFolder() {
        return ftpFolder;
    }

    public void setFtpFolder(String ftpFolder) {
        this.ftpFolder = ftpFolder;
    }

    public boolean isFtpProxyAutoDetect() {
        return ftpProxyAutoDetect;
    }

    public void setFtpProxyAutoDetect(boolean ftpProxyAutoDetect) {
        this.ftpProxyAutoDetect = ftpProxyAutoDetect;
    }

    public boolean isFtpDebug() {
        return ftpDebug;
    }

    /**
     * This setting is not persisted: write, internLoad and assign all ignore ftpDebug.
     */
    public void setFtpDebug(boolean ftpDebug) {
        this.ftpDebug = ftpDebug;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getHttpUserId() {
        return httpUserId;
    }

    public void setHttpUserId(String httpUserId) {
        this.httpUserId = httpUserId;
    }

    public SecureString getHttpPass() {
        return httpPass;
    }

    public void setHttpPass(SecureString httpPass) {
        this.httpPass = httpPass;
    }

    public int getHttpProxyPort() {
        return httpProxyPort;
    }

    /**
     * Like the other ports, this is only checked when internLoad parses it back after a write.
     */
    public void setHttpProxyPort(int httpProxyPort) {
        this.httpProxyPort = httpProxyPort;
    }

    public String getHttpProxyHost() {
        return httpProxyHost;
    }

    public void setHttpProxyHost(String httpProxyHost) {
        this.httpProxyHost = httpProxyHost;
    }

    public String getHttpProxyUserId() {
        return httpProxyUserId;
    }

    public void setHttpProxyUserId(String httpProxyUserId) {
        this.httpProxyUserId = httpProxyUserId;
    }

    public SecureString getHttpProxyPass() {
        return httpProxyPass;
    }

    public void setHttpProxyPass(SecureString httpProxyPass) {
        this.httpProxyPass = httpProxyPass;
    }

    public boolean isWithHttpProxy() {
        return withHttpProxy;
    }

    public void setWithHttpProxy(boolean withHttpProxy) {
        this.withHttpProxy = withHttpProxy;
    }

    public boolean isHttpProxyAutoDetect() {
        return httpProxyAutoDetect;
    }

    public void setHttpProxyAutoDetect(boolean httpProxyAutoDetect) {
        this.httpProxyAutoDetect = httpProxyAutoDetect;
    }

    public boolean isWithCert() {
        return withCert;
    }

    public void setWithCert(boolean withCert) {
        this.withCert = withCert;
    }

    public String getSftpServer() {
        return sftpServer;
    }

    public void setSftpServer(String sftpServer) {
        this.sftpServer = sftpServer;
    }

    public int getSftpPort() {
        return sftpPort;
    }

    public void setSftpPort(int sftpPort) {
        this.sftpPort = sftpPort;
    }

    public String getSftpUser() {
        return sftpUser;
    }

    public void setSftpUser(String sftpUser) {
        this.sftpUser = sftpUser;
    }

    public SecureString getSftpPassword() {
        return sftpPassword;
    }

    public void setSftpPassword(SecureString sftpPassword) {
        this.sftpPassword = sftpPassword;
    }

    public String getSftpDirectory() {
        return sftpDirectory;
    }

    public void setSftpDirectory(String sftpDirectory) {
        this.sftpDirectory = sftpDirectory;
    }

    /**
     * Returns "" until read, write or loadWithUserConfig has run. After loadWithUserConfig it is
     * modulePath, not the path argument.
     */
    public String getPath() {
        return path;
    }

    public String getResetPath() {
        return resetPath;
    }

    /**
     * Only reset reads this value. An empty string makes reset fall back to getPath().
     */
    public void setResetPath(String resetPath) {
        this.resetPath = resetPath;
    }

}
