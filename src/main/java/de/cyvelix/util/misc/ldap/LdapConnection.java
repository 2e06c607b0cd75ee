/*
 * Opens one JNDI directory context from a factory choice, host, port, credentials and base DN, and
 * runs subtree searches through it, turning each hit into an LdapEntry that holds the same
 * context. Both search and close rely on the context the constructor creates, so closing the
 * connection also closes the context its entries hold. Naming errors from search reach callers as
 * LdapException carrying only the message.
 */
package de.cyvelix.util.misc.ldap;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.security.SecureString;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Liefert Verbindung zu einem LDAP, ermöglicht Suchanfragen.
 */
public class LdapConnection extends AbstractLdapConnection {
    private InitialDirContext context;

    public static String buildUrl(String host, String port, boolean useSSL) {
        if (StringUtil.allEmpty(host)) {
            return "";
        }
        String url = useSSL ? "ldaps" : "ldap";
        url += "://" + host;
        if (StringUtil.allNonEmpty(port)) {
            url += ":" + port;
        }
        return url;
    }

    public LdapConnection(String factoryType, String server, int port, String user, SecureString password,
                          String authentication,
                          String baseDN) throws NamingException {
        this(factoryType, server, port, user, password, authentication, baseDN, false);
    }

    /**
     * Baut Verbindung zu entsprechendem Server auf.
     *
     * @param factoryType    "AUTO" (erste verfügbare Implementierung), "SUN" oder sonst IBM
     * @param server
     * @param port
     * @param user
     * @param password
     * @param authentication
     * @param baseDN
     * @param useSSL         ldaps statt ldap verwenden
     *
     * @throws NamingException
     */
    public LdapConnection(String factoryType, String server, int port, String user, SecureString password,
                          String authentication,
                          String baseDN, boolean useSSL) throws NamingException {
        this.factoryType = factoryType;
        String factory;
        // AUTO, in any letter case, probes the JDK factory before the alternative and throws an
        // unchecked RuntimeException when neither loads. Otherwise only the exact, case-sensitive
        // "SUN" picks the JDK factory, and any other value picks the alternative.
        if (factoryType.equalsIgnoreCase("AUTO")) {
            if (isClassLoadable("com.sun.jndi.ldap.LdapCtxFactory")) {
                factory = "com.sun.jndi.ldap.LdapCtxFactory";
            } else if (isClassLoadable("com.ibm.jndi.LDAPCtxFactory")) {
                factory = "com.ibm.jndi.LDAPCtxFactory";
            } else {
                throw new RuntimeException("Could not determine Ldap implementation: Auto");
            }
        } else {
            factory = factoryType.equals("SUN") ? "com.sun.jndi.ldap.LdapCtxFactory" : "com.ibm.jndi.LDAPCtxFactory";
        }
        Hashtable<String, Object> h = new Hashtable<>();
        h.put("java.naming.factory.initial", factory);
        // The base DN becomes the URL path, so names passed to search are relative to it; the int
        // port always goes in as its decimal text.
        h.put("java.naming.provider.url", buildUrl(server, String.valueOf(port), useSSL) + "/" + baseDN);
        h.put("java.naming.security.principal", user);
        h.put("java.naming.security.credentials", password.getValue());
        h.put("java.naming.security.authentication", authentication);
        context = new InitialDirContext(h);
    }

    /**
     * The probe instantiates the class with its no-argument constructor, so a class that exists
     * but cannot be instantiated also counts as unavailable.
     */
    private static boolean isClassLoadable(String key) {
        try {
            Class.forName(key).newInstance();
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (InstantiationException e) {
            return false;
        } catch (IllegalAccessException e) {
            return false;
        }
    }


    public void close() {
        if (context != null) {
            try {
                context.close();
            } catch (NamingException ignore) {
            } //Exception beim Connection-Close ignorieren
        }
    }

    /**
     * Liefert Liste aller in baseDN (inkl. Unterbaum) enthaltenen LDAP-Objekte, die filter entsprechen.
     *
     * @param baseDN
     * @param filter
     *
     * @return
     */
    public List<AbstractLdapEntry> search(String baseDN, String filter) throws LdapException {
        // A baseDN that StringUtil.allNonEmpty rejects searches from the context root, which is
        // the base DN given in the URL.
        String dn = "";
        if (StringUtil.allNonEmpty(baseDN)) {
            dn = baseDN;
        }
        List<AbstractLdapEntry> result = new ArrayList<AbstractLdapEntry>();
        try {
            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            NamingEnumeration<SearchResult> searchResult = context.search(dn, filter, controls);
            while (searchResult.hasMore()) {
                // Each entry takes its attributes from the search result itself. An LdapException
                // from the LdapEntry constructor is not caught here and leaves the loop directly.
                result.add(new LdapEntry(searchResult.next(), context));
            }
        } catch (NamingException e) {
            throw new LdapException(e.getMessage());
        }
        return result;
    }
}
