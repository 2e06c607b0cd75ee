/*
 * Base for LDAP entries: attributes go into a Properties map, and toString returns the entry's
 * full name, which stays null until a subclass sets it.
 */
package de.cyvelix.util.misc.ldap;

import java.util.Properties;

public abstract class AbstractLdapEntry {
    protected Properties properties;
    protected Object searchResult;
    protected String nameInNamespace;

    protected AbstractLdapEntry() {
        properties = new Properties();
        nameInNamespace = null;
    }

    public Properties getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return nameInNamespace;
    }
}
