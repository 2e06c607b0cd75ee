/*
 * Wraps one directory entry, copying each attribute's first value into the inherited Properties as
 * a string. One constructor looks the entry up by name through the context; the other reuses the
 * attributes already in a search result and also records the entry's full name.
 */
package de.cyvelix.util.misc.ldap;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;

public class LdapEntry extends AbstractLdapEntry {
    private InitialDirContext context;
    private String rdn;

    public LdapEntry(LdapName name, InitialDirContext context) throws LdapException {
        this.rdn = name.toString();
        this.context = context;
        try {
            // Reading the attributes costs an extra directory call. For entries built this way,
            // nameInNamespace and searchResult stay null, so toString shows dn=null.
            loadAttributes(context.getAttributes(rdn));
        } catch (NamingException e) {
            throw new LdapException(e.getMessage());
        }
    }

    public LdapEntry(SearchResult searchResult, InitialDirContext context) throws LdapException {
        this.searchResult = searchResult;
        this.context = context;
        this.rdn = searchResult.getName();
        this.nameInNamespace = searchResult.getNameInNamespace();
        try {
            loadAttributes(searchResult.getAttributes());
        } catch (NamingException e) {
            throw new LdapException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        return "dn=" + nameInNamespace + ", rdn=" + rdn;
    }

    /**
     * Values after an attribute's first are dropped, and a null first value is stored as the text
     * "null" by String.valueOf.
     */
    private void loadAttributes(Attributes attributes) throws NamingException {
        NamingEnumeration<String> enumeration = attributes.getIDs();
        while (enumeration.hasMore()) {
            String id = enumeration.next();
            // Stores the first value of the attribute as a string.
            String value = String.valueOf(attributes.get(id).get());
            properties.setProperty(id, value);
        }
    }
}
