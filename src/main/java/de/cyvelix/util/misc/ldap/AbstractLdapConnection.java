/*
 * Base type for LDAP connections; subclasses record the chosen factory type in factoryType.
 */
package de.cyvelix.util.misc.ldap;

public abstract class AbstractLdapConnection {
    protected String factoryType;
}
