/*
 * Holds HTTP proxy settings, reads them from system or environment values, and writes them back as
 * system properties. applySystemProperties also installs a default Authenticator for the whole JVM
 * when a user name and password are present. getAuthorizationHeader builds a Basic credential for
 * callers that set a proxy authorization header themselves.
 */
package de.cyvelix.framework.modules.gui.misc.http.client;

import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.PasswordAuthentication;

import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.util.security.SecureString;

import org.apache.commons.codec.binary.Base64;

public class ProxySettings {

    private boolean enabled;
    private String host;
    private String port;
    private String user;
    private SecureString password;

    public ProxySettings(boolean enabled, String host, String port, String user, SecureString password) {
        this.enabled = enabled;
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Null host, port, user or password are written as empty strings rather than left unset, so
     * any earlier values in those properties are overwritten.
     */
    void applySystemProperties() {
        StartParameters.setBooleanProperty("proxySet", enabled);
        StartParameters.setSystemProperty("proxyHost", host != null ? host : "");
        StartParameters.setSystemProperty("proxyPort", port != null ? port : "");
        StartParameters.setSystemProperty("http.proxyUser", user != null ? user : "");
        StartParameters.setSystemProperty("http.proxyPassword", password != null ? password.getValue() : "");
        if (user != null && !user.isEmpty() && password != null) {
            // Authenticator.setDefault applies to the whole process and replaces any authenticator
            // set before. When the user or password is missing, an authenticator installed earlier
            // stays in place.
            Authenticator.setDefault(new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(user, password.getChars());
                }
            });
        }
    }

    String getAuthorizationHeader() {
        // Returns null when the proxy is disabled or the user name or password is missing, so
        // callers can skip the header.
        if (!enabled || (user == null) || (user.length() == 0) || (password == null)) {
            return null;
        }
        String credentials = user + ":" + password;
        try {
            // The header is "Basic " followed by the Base64 of the UTF-8 bytes of the user, a
            // colon and the password's string form.
            return "Basic " + new String(Base64.encodeBase64(credentials.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            // kann eigentlich nicht sein
            throw new RuntimeException(e);
        }
    }

    public static ProxySettings fromSystemProperties() {
        String host = StartParameters.getSystemOrEnvValue("proxyHost", null);
        String port = StartParameters.getSystemOrEnvValue("proxyPort", null);
        String user = StartParameters.getSystemOrEnvValue("http.proxyUser", null);
        String password = StartParameters.getSystemOrEnvValue("http.proxyPassword", null);
        SecureString pwd = password != null ? new SecureString(password) : null;
        String proxySet = StartParameters.getSystemOrEnvValue("proxySet", null);
        // Only a proxySet value equal to "true", ignoring case, enables the proxy; a missing or
        // different value leaves it disabled even when a host is set.
        boolean enabled = (proxySet != null) && proxySet.equalsIgnoreCase("true");
        return new ProxySettings(enabled, host, port, user, pwd);
    }

}
