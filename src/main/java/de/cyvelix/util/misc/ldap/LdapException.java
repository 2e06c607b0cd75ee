/*
 * Checked exception for LDAP failures; it carries only a message, no cause.
 */
package de.cyvelix.util.misc.ldap;

public class LdapException extends Exception {
    public LdapException(String message) {
        super(message);
    }
}
