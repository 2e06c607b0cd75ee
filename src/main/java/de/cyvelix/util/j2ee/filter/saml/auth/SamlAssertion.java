package de.cyvelix.util.j2ee.filter.saml.auth;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The result of a verified SAML 2.0 assertion: the subject's NameID and the attribute statements.
 * It is kept in the HTTP session under "samlv2Auth" and read by the autologin.
 */
public class SamlAssertion implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String nameId;
    private final Map<String, List<String>> attributes;

    /**
     * @param nameId     NameID of the subject
     * @param attributes attribute values by attribute name; copied
     */
    public SamlAssertion(String nameId, Map<String, List<String>> attributes) {
        this.nameId = nameId;
        // The map is copied in insertion order, but the value lists inside it are shared with the
        // caller.
        this.attributes = (attributes == null) ? Collections.<String, List<String>>emptyMap()
                                               : Collections.unmodifiableMap(new LinkedHashMap<String, List<String>>(attributes));
    }

    /**
     * @return NameID of the subject
     */
    public String getNameId() {
        return nameId;
    }

    /**
     * @return NameID of the subject (see {@link #getNameId()})
     */
    public String getUserName() {
        // Alias of getNameId.
        return nameId;
    }

    /**
     * @return attribute values by attribute name; an absent attribute gives null on get()
     */
    public Map<String, List<String>> getAttributes() {
        return attributes;
    }

    @Override
    public String toString() {
        // Only the attribute names are written, so the attribute values do not appear in the INFO
        // log of SsoFilterChain.
        return "SamlAssertion[nameId=" + nameId + ", attributes=" + attributes.keySet() + "]";
    }
}
