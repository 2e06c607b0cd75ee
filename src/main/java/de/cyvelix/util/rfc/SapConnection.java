package de.cyvelix.util.rfc;

import com.sap.mw.jco.JCO;
import de.cyvelix.util.Utils;
import de.cyvelix.util.security.SecureString;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Basisklasse fuer alle SAP RFM Aufrufe / Suchen. Enthaelt den Verbindungsaufbau zu SAP.
 *
 * Der SAP RFM Aufruf erfolgt ueber ein Array von Importparametern (mit Typinfo) und zurueck kommen die Exportparameter (ebenfalls mit Typinfo)
 *
 * Es koennen als Typ unterschiedliche Feldtypen wie int, String, Tabellen und Strukturen verwendet werden. Die Typinfo wird jeweils
 * als String bei der RFM-Definition in Form eines JSON-Strings mit angegeben.
 */
public abstract class SapConnection {

    protected String poolName;
    private String client;
    private String server;
    private String systemNumber;
    private String user;
    private String language;
    private SecureString password;

    protected boolean debugMode = false;

    public SapConnection(String client, String server, String systemNumber, String user, String password, String language) throws SapException {
        this.client = client;
        this.server = server;
        this.systemNumber = systemNumber;
        this.user = user;
        // Only the password is kept as a SecureString; the other connection values are kept as
        // plain fields.
        this.password = new SecureString(password);
        this.language = language;
        // Instances built with the same connection values share one pool name.
        poolName = "CYVELIX_POOL_" + client + "_" + server + "_" + systemNumber + "_" + user + "_" + language + "_" + Utils.calcHash(password.getBytes(StandardCharsets.UTF_8));

        Properties properties = new Properties();
        properties.setProperty("jco.client.client", client);
        properties.setProperty("jco.client.user", user);
        properties.setProperty("jco.client.passwd", password);
        properties.setProperty("jco.client.ashost", server);
        properties.setProperty("jco.client.sysnr", systemNumber);
        properties.setProperty("jco.client.lang", language);

        properties.toString();

        try {
            // The pool is created only once per name. A later instance with the same connection
            // values reuses the existing pool.
            if (JCO.getClientPoolManager().getPool(poolName) == null) {
                // At most 5 pooled connections for this pool.
                JCO.addClientPool(poolName, 5, properties);
            }
        } catch (Throwable t) {
            // Any failure, including Errors, becomes a SapException carrying only the text of the
            // original.
            throw new SapException(t.toString());
        }
    }

    /**
     * The named pool must already exist when a call runs. The credential fields stay null here, so
     * getPassword throws a NullPointerException on such an instance.
     */
    public SapConnection(String sapPoolName) {
        this.poolName = sapPoolName;
    }

    public String getClient() {
        return client;
    }

    public String getServer() {
        return server;
    }

    public String getSystemNumber() {
        return systemNumber;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password.getPlainText();
    }

    public String getLanguage() {
        return language;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

}
