/*
 * Carries the signed-in user both in the login response and as the token payload, so it implements
 * the JWT claim accessors next to the user fields. Only userId, organisationId and
 * fixedFilterValues feed the response-cache key, and only fixedFilterValues is validated. All
 * other fields are stored exactly as given.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.framework.modules.webservice.restful.RESTfulException;
import de.cyvelix.util.security.signature.securestart.JWTMinimumClaimsInterface;

import java.util.List;
import java.util.Set;

//TO wie Transferobjekt -> wird im JSON im WebService übertragen

/**
 * Der angemeldete Benutzer: wird bei der Anmeldung geliefert und als Nutzdaten des Tokens mit jedem Request
 * zurückgeschickt; daher trägt er auch die Claims des Tokens (Aussteller, Ausstellungs- und Ablaufzeitpunkt).
 * Gibt es für den Benutzer mehrere Organisationen und wurde keine angegeben, enthält er nur die Organisationen.
 */
public class WSUserInfo extends WSRequestTransferObject implements JWTMinimumClaimsInterface {

    /**
     * Token claims: the issuer as a string, and the issued-at and expiry times as longs that stay
     * 0 until set.
     */
    private String iss;
    private long iat;
    private long exp;

    /**
     * The user fields below are null until set. The setters store the passed references, so a
     * caller that changes a set or list afterwards changes this object too.
     */
    private String userId;
    private String userName;
    private String organisationId;
    private String firstName;
    private String lastName;
    private Set<String> roles;
    private Set<String> rights;
    private List<WSUserProperty> userProperties;
    /**
     * Each entry is a WSFilterValue, whose own key and values also go into the cache key built
     * below.
     */
    private List<WSFilterValue> fixedFilterValues;
    private List<WSOrganisation> organisations;

    @Override
    public Object[] createCacheKeyObjectsForResponseCache() {
        // Names, roles, rights, properties and claims are left out of the key. Two users who
        // differ only in those share cached responses as long as their id, organisation and fixed
        // filters match.
        return new Object[]{ userId, organisationId, fixedFilterValues };
    }

    @Override
    public void checkIfValid(String path) throws RESTfulException {
        // A null list is accepted and skips validation; a list that is present goes to
        // checkAttribListValid with the flag true.
        if (fixedFilterValues != null) {
            checkAttribListValid(path, "fixedFilterValues", fixedFilterValues, true);
        }
    }

    @Override
    public String getIss() {
        return iss;
    }

    @Override
    public void setIss(String iss) {
        this.iss = iss;
    }

    @Override
    public long getIat() {
        return iat;
    }

    @Override
    public void setIat(long iat) {
        this.iat = iat;
    }

    @Override
    public long getExp() {
        return exp;
    }

    @Override
    public void setExp(long exp) {
        this.exp = exp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrganisationId() {
        return organisationId;
    }

    public void setOrganisationId(String organisationId) {
        this.organisationId = organisationId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Set<String> getRoles() {
        return roles;
    }

    public void setRoles(Set<String> roles) {
        this.roles = roles;
    }

    public Set<String> getRights() {
        return rights;
    }

    public void setRights(Set<String> rights) {
        this.rights = rights;
    }

    public List<WSUserProperty> getUserProperties() {
        return userProperties;
    }

    public void setUserProperties(List<WSUserProperty> userProperties) {
        this.userProperties = userProperties;
    }

    public List<WSFilterValue> getFixedFilterValues() {
        return fixedFilterValues;
    }

    public void setFixedFilterValues(List<WSFilterValue> fixedFilterValues) {
        this.fixedFilterValues = fixedFilterValues;
    }

    public List<WSOrganisation> getOrganisations() {
        return organisations;
    }

    public void setOrganisations(List<WSOrganisation> organisations) {
        this.organisations = organisations;
    }
}
