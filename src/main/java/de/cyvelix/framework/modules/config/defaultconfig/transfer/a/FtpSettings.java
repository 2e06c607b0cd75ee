/*
 * Holds one FTP access entry and moves it between three places: a ConfigBase store under a
 * caller-given path, another FtpSettings, and a ConnectionSettings for the transport module. read
 * and write join each field's sub-path to configPath, so both must get the same base path for an
 * entry to round-trip. write groups all seven keys in one transaction, while read has none.
 * assignTo(ConnectionSettings) is where the stored text becomes typed values: the port becomes an
 * int and the active flag is inverted into passive mode.
 */
package de.cyvelix.framework.modules.config.defaultconfig.transfer.a;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionSettings;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.security.SecureString;

/**
 * Einstellungen f√ºr einen FTP Zugang
 */
public class FtpSettings extends ConfigItem {

    // Konfigurationspfade
    public static final String XML_CONFIG_SUBPATH_HOST = "/host";
    public static final String XML_CONFIG_SUBPATH_PORT = "/port";
    public static final String XML_CONFIG_SUBPATH_USER = "/user";
    /**
     * read and write both use this constant, so existing stored entries depend on its exact text;
     * changing it would make read fall back to the empty password.
     */
    public static final String XML_CONFIG_SUBPATH_PASSWORD = "/pasword";
    public static final String XML_CONFIG_SUBPATH_DIR = "/dir";
    public static final String XML_CONFIG_SUBPATH_ACTIVE = "/active";
    public static final String XML_CONFIG_SUBPATH_DEBUG = "/debug";

    private String host;
    private String port;
    private String user;
    private SecureString password;
    private String dir;
    private boolean active;
    private boolean debug;

    /**
     * Each default equals the fallback used by read, so a new object and one read from a path with
     * no keys hold the same values.
     */
    public FtpSettings() {
        host = "";
        port = "";
        user = "";
        password = SecureString.EMPTY;
        dir = "";
        active = false;
        debug = false;
    }

    @Override
    public void read(ConfigBase config, String configPath) {
        host = config.getString(configPath + XML_CONFIG_SUBPATH_HOST, "");
        port = config.getString(configPath + XML_CONFIG_SUBPATH_PORT, "");
        user = config.getString(configPath + XML_CONFIG_SUBPATH_USER, "");
        password = config.getSecureString(configPath + XML_CONFIG_SUBPATH_PASSWORD, SecureString.EMPTY);
        dir = config.getString(configPath + XML_CONFIG_SUBPATH_DIR, "");
        active = config.getBoolean(configPath + XML_CONFIG_SUBPATH_ACTIVE, false);
        debug = config.getBoolean(configPath + XML_CONFIG_SUBPATH_DEBUG, false);
    }

    @Override
    public void write(ConfigBase config, String configPath) {
        // All seven keys are set inside one transaction, and commit runs only after every set
        // returned; any Throwable triggers rollbackTransaction for the sets already made and is
        // then rethrown unchanged to the caller.
        config.startTransaction();
        try {
            config.setString(configPath + XML_CONFIG_SUBPATH_HOST, host);
            config.setString(configPath + XML_CONFIG_SUBPATH_PORT, port);
            config.setString(configPath + XML_CONFIG_SUBPATH_USER, user);
            config.setSecureString(configPath + XML_CONFIG_SUBPATH_PASSWORD, password);
            config.setString(configPath + XML_CONFIG_SUBPATH_DIR, dir);
            config.setBoolean(configPath + XML_CONFIG_SUBPATH_ACTIVE, active);
            config.setBoolean(configPath + XML_CONFIG_SUBPATH_DEBUG, debug);
            config.commitTransaction();
        } catch (Throwable e) {
            config.rollbackTransaction();
            throw e;
        }
    }

    @Override
    public void assignTo(ConfigElement destinationItem) {
        // The cast throws ClassCastException when the destination is not an FtpSettings; alias,
        // inherited from ConfigItem, is copied along with the FTP fields.
        FtpSettings ftpSettings = (FtpSettings)destinationItem;
        ftpSettings.alias = alias;

        ftpSettings.host = host;
        ftpSettings.port = port;
        ftpSettings.user = user;
        // The same SecureString reference is assigned, so both objects then point at one password
        // instance.
        ftpSettings.password = password;
        ftpSettings.dir = dir;
        ftpSettings.active = active;
        ftpSettings.debug = debug;
    }

    /**
     * Maps the stored fields onto the transport module's connection fields; alias is not passed
     * on.
     */
    public void assignTo(ConnectionSettings connectionSettings) {
        connectionSettings.setFtpServer(host);
        // The port is kept as text in the configuration, so it is parsed here, with 21 passed to
        // StringUtil.parseIntOrDefault as the default.
        connectionSettings.setFtpPort(StringUtil.parseIntOrDefault(port, 21));
        connectionSettings.setFtpUserID(user);
        connectionSettings.setFtpPass(password);
        connectionSettings.setFtpFolder(dir);
        // Example: the default active=false leads to setFtpPassive(true), so a new or unconfigured
        // entry asks for passive mode.
        connectionSettings.setFtpPassive(!active); // Die Settings enthalten active, beim transport modul gibt es passive
        connectionSettings.setFtpDebug(debug);
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public SecureString getPassword() {
        return password;
    }

    /**
     * Wraps the plain text in a new SecureString and delegates to the SecureString overload, so
     * both setters end in the same field.
     */
    public void setPassword(String password) {
        setPassword(new SecureString(password));
    }

    public void setPassword(SecureString password) {
        this.password = password;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
