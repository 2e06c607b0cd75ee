/*
 * Holds one secure-start setting: type, algorithm, key, IV, the two request parameter names,
 * timestamp format, trusted IPs, expiry in seconds and the only-cipher flag. read loads every
 * field from a ConfigBase under the item's path plus a fixed subpath, falling back to the same
 * defaults the field initializers use, and write stores them under the same subpaths, so a write
 * followed by a read restores the state. assignTo copies all of them into another instance.
 * isRequestOk checks an incoming request and signUrl builds an outgoing URL; both pass the current
 * field values to CipherRequestSupport, so both sides read the same setting.
 */
package de.cyvelix.framework.modules.config.defaultconfig.security;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.securestart.LIMLogger_SecureStart;
import de.cyvelix.util.security.CipherRequestSupport;
import de.cyvelix.util.security.signature.securestart.SecureStartRuntimeException;

import java.security.GeneralSecurityException;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * Einstellung für einen gesicherten Aufruf ("Secure Start"): Start-URLs werden mit einem Zeitstempel
 * versehen und verschlüsselt ("cipher") bzw. signiert ("signature"); beim Aufruf wird das geprüft.
 * Anfragen von vertrauenswürdigen IP-Adressen werden ohne Prüfung zugelassen.
 */
public class SecureStartSetting extends ConfigItem {

    /**
     * Symmetrische Verfahren, für die Schlüssel und IV erzeugt werden können
     */
    public enum SymmetricAlgorithm {
        /**
         * The only constant; its algorithm string is the value stored in the algorithm field and
         * passed on unchanged to CipherRequestSupport.
         */
        BLOWFISH_CFB("Blowfish/CFB/PKCS5Padding");

        private final String algorithmName;

        SymmetricAlgorithm(String algorithmName) {
            this.algorithmName = algorithmName;
        }

        public String getAlgorithmName() {
            return algorithmName;
        }
    }

    /**
     * Used both by the field initializer and as the read fallback, so a setting without an
     * "/algorithm" entry gets "Blowfish/CFB/PKCS5Padding".
     */
    public static final SymmetricAlgorithm DEFAULT_ALGORITHM = SymmetricAlgorithm.BLOWFISH_CFB;

    /**
     * Default type for new instances and for read when "/type" is missing.
     */
    public static final String TYPE_CIPHER = "cipher";

    /**
     * Each subpath is appended to the item's path, e.g. path + "/key". read and write must use the
     * same constant for a field, or a stored value is not found again.
     */
    public static final String XML_CONFIG_SUBPATH_TYPE = "/type";
    public static final String XML_CONFIG_SUBPATH_ALGORITHM = "/algorithm";
    public static final String XML_CONFIG_SUBPATH_KEY = "/key";
    public static final String XML_CONFIG_SUBPATH_IV = "/iv";
    public static final String XML_CONFIG_SUBPATH_REQUEST_PARAM_CIPHER = "/requestParamNameCipher";
    public static final String XML_CONFIG_SUBPATH_REQUEST_PARAM_TIMESTAMP = "/requestParamNameTimestamp";
    public static final String XML_CONFIG_SUBPATH_TIMESTAMP_FORMAT = "/timestampFormat";
    public static final String XML_CONFIG_SUBPATH_TRUSTED_IPS = "/trustedIPs";
    public static final String XML_CONFIG_SUBPATH_EXPIRES = "/expires";
    public static final String XML_CONFIG_SUBPATH_ONLY_CIPHER = "/onlyCipher";

    private static final String DEFAULT_REQUEST_PARAM_CIPHER = "cipher";
    private static final String DEFAULT_REQUEST_PARAM_TIMESTAMP = "timestamp";
    private static final String DEFAULT_TIMESTAMP_FORMAT = "yyyyMMddHHmmss";
    /**
     * Gültigkeit einer Start-URL in Sekunden
     */
    private static final int DEFAULT_EXPIRES = 60;

    /**
     * Initializers match the fallbacks in read, so a fresh instance (as created by getEmptyConfig)
     * equals one read from a path with no entries.
     */
    private String type = TYPE_CIPHER;
    private String algorithm = DEFAULT_ALGORITHM.getAlgorithmName();
    /**
     * Key and IV start empty until configured.
     */
    private String key = "";
    private String iv = "";
    private String requestParamNameCipher = DEFAULT_REQUEST_PARAM_CIPHER;
    private String requestParamNameTimestamp = DEFAULT_REQUEST_PARAM_TIMESTAMP;
    private String timestampFormat = DEFAULT_TIMESTAMP_FORMAT;
    private String trustedIPs = "";
    /**
     * 60 seconds unless "/expires" says otherwise.
     */
    private int expires = DEFAULT_EXPIRES;
    private boolean onlyCipher = false;

    @Override
    public void read(ConfigBase config, String path) {
        // Every field is reassigned, so nothing from an earlier read survives; a missing entry
        // reverts to its default rather than keeping the old value.
        type = config.getString(path + XML_CONFIG_SUBPATH_TYPE, TYPE_CIPHER);
        algorithm = config.getString(path + XML_CONFIG_SUBPATH_ALGORITHM, DEFAULT_ALGORITHM.getAlgorithmName());
        key = config.getString(path + XML_CONFIG_SUBPATH_KEY, "");
        iv = config.getString(path + XML_CONFIG_SUBPATH_IV, "");
        requestParamNameCipher = config.getString(path + XML_CONFIG_SUBPATH_REQUEST_PARAM_CIPHER, DEFAULT_REQUEST_PARAM_CIPHER);
        requestParamNameTimestamp = config.getString(path + XML_CONFIG_SUBPATH_REQUEST_PARAM_TIMESTAMP, DEFAULT_REQUEST_PARAM_TIMESTAMP);
        timestampFormat = config.getString(path + XML_CONFIG_SUBPATH_TIMESTAMP_FORMAT, DEFAULT_TIMESTAMP_FORMAT);
        trustedIPs = config.getString(path + XML_CONFIG_SUBPATH_TRUSTED_IPS, "");
        expires = config.getInt(path + XML_CONFIG_SUBPATH_EXPIRES, DEFAULT_EXPIRES);
        onlyCipher = config.getBoolean(path + XML_CONFIG_SUBPATH_ONLY_CIPHER, false);
    }

    @Override
    public void write(ConfigBase config, String path) {
        // All ten values are written, defaults included, so the stored entry is complete after any
        // write.
        config.setString(path + XML_CONFIG_SUBPATH_TYPE, type);
        config.setString(path + XML_CONFIG_SUBPATH_ALGORITHM, algorithm);
        config.setString(path + XML_CONFIG_SUBPATH_KEY, key);
        config.setString(path + XML_CONFIG_SUBPATH_IV, iv);
        config.setString(path + XML_CONFIG_SUBPATH_REQUEST_PARAM_CIPHER, requestParamNameCipher);
        config.setString(path + XML_CONFIG_SUBPATH_REQUEST_PARAM_TIMESTAMP, requestParamNameTimestamp);
        config.setString(path + XML_CONFIG_SUBPATH_TIMESTAMP_FORMAT, timestampFormat);
        config.setString(path + XML_CONFIG_SUBPATH_TRUSTED_IPS, trustedIPs);
        config.setInt(path + XML_CONFIG_SUBPATH_EXPIRES, expires);
        config.setBoolean(path + XML_CONFIG_SUBPATH_ONLY_CIPHER, onlyCipher);
    }

    @Override
    public void assignTo(ConfigElement copyAble) {
        // Throws ClassCastException if copyAble is not a SecureStartSetting. A new field has to be
        // added here as well as in read and write, or copies silently lose it.
        SecureStartSetting other = (SecureStartSetting)copyAble;
        // alias and readOnly are inherited from ConfigItem and are copied too, so the copy is
        // indistinguishable from the original.
        other.alias = alias;
        other.readOnly = readOnly;
        other.type = type;
        other.algorithm = algorithm;
        other.key = key;
        other.iv = iv;
        other.requestParamNameCipher = requestParamNameCipher;
        other.requestParamNameTimestamp = requestParamNameTimestamp;
        other.timestampFormat = timestampFormat;
        other.trustedIPs = trustedIPs;
        other.expires = expires;
        other.onlyCipher = onlyCipher;
    }

    /**
     * Prüft einen Startaufruf: Anfragen von vertrauenswürdigen IP-Adressen werden zugelassen, sonst müssen
     * Verschlüsselung bzw. Signatur und Zeitstempel stimmen.
     *
     * @param cryptoProvider Crypto-Provider aus den Systemeinstellungen
     * @param proxyHeader    Header, in dem ein Reverse-Proxy die Adresse des Aufrufers weitergibt
     * @param request        der Startaufruf
     * @return {@code true}, wenn der Aufruf zugelassen ist
     */
    public boolean isRequestOk(String cryptoProvider, String proxyHeader, HttpServletRequest request) {
        // Rejection is signalled by a SecureStartRuntimeException; returning normally means the
        // request is accepted. Only that exception is caught, so any other runtime exception
        // reaches the caller instead of yielding false. A new LIMLogger_SecureStart is created for
        // each check.
        try {
            CipherRequestSupport.authenticateStart(type, cryptoProvider, algorithm, expires, iv, key,
                                                   requestParamNameCipher, requestParamNameTimestamp, timestampFormat,
                                                   trustedIPs, proxyHeader, onlyCipher,
                                                   new LIMLogger_SecureStart(LogCategory.SECURE_START), request);
            return true;
        } catch (SecureStartRuntimeException e) {
            // The alias in the message ties a rejection to the setting that caused it; logged at
            // DEBUG only.
            Logger2.log(LogCategory.SECURE_START, LogType.DEBUG, "Secure start '" + getAlias() + "' rejected the request: " + e.getMessage());
            return false;
        }
    }

    /**
     * Versieht die URL mit dem aktuellen Zeitstempel und verschlüsselt sie.
     *
     * @param isPost bei POST werden die Parameter sortiert, weil ihre Reihenfolge im Body nicht feststeht
     */
    public String signUrl(String cryptoProvider, String url, boolean isPost) throws GeneralSecurityException {
        // Stamps the URL with the current time; the overload below takes a fixed Date, which gives
        // reproducible output.
        return signUrl(cryptoProvider, url, new Date(), isPost);
    }

    /**
     * Versieht die URL mit dem übergebenen Zeitstempel und verschlüsselt sie. Ist der Typ nicht "cipher",
     * bleibt die URL unverändert.
     */
    public String signUrl(String cryptoProvider, String url, Date timestamp, boolean isPost) throws GeneralSecurityException {
        // Passes the same type, algorithm, IV, key, parameter names, timestamp format and
        // onlyCipher as isRequestOk, so a URL built here is checked against matching values;
        // expires, trustedIPs and the proxy header are used only on the checking side.
        return CipherRequestSupport.buildCipherUrl(type, cryptoProvider, algorithm, iv, key, requestParamNameCipher,
                                                   requestParamNameTimestamp, timestampFormat, url, timestamp, isPost, onlyCipher);
    }

    public String getType() {
        return type;
    }

    /**
     * Setters store values without any check; the next signUrl or isRequestOk call uses them.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getKey() {
        return key;
    }

    /**
     * Changing the key or IV affects both signing and checking from the next call on.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public String getIv() {
        return iv;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public String getRequestParamNameCipher() {
        return requestParamNameCipher;
    }

    public void setRequestParamNameCipher(String requestParamNameCipher) {
        this.requestParamNameCipher = requestParamNameCipher;
    }

    public String getRequestParamNameTimestamp() {
        return requestParamNameTimestamp;
    }

    public void setRequestParamNameTimestamp(String requestParamNameTimestamp) {
        this.requestParamNameTimestamp = requestParamNameTimestamp;
    }

    public String getTimestampFormat() {
        return timestampFormat;
    }

    public void setTimestampFormat(String timestampFormat) {
        this.timestampFormat = timestampFormat;
    }

    public String getTrustedIPs() {
        return trustedIPs;
    }

    public void setTrustedIPs(String trustedIPs) {
        this.trustedIPs = trustedIPs;
    }

    /**
     * Gültigkeit einer Start-URL in Sekunden
     */
    public int getExpires() {
        // Passed to authenticateStart as a number of seconds; the setter accepts any int, zero or
        // negative included.
        return expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    /**
     * Bei "nur Cipher" enthält die URL nur den Cipher-Parameter, alle anderen Parameter stehen verschlüsselt darin.
     */
    public boolean isOnlyCipher() {
        // Passed to both buildCipherUrl and authenticateStart, so signing and checking agree on
        // the URL form.
        return onlyCipher;
    }

    public void setOnlyCipher(boolean onlyCipher) {
        this.onlyCipher = onlyCipher;
    }
}
