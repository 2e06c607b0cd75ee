package de.cyvelix.framework.combimodules.useradmin.user;

import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicy;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.user.contract.EditablePart;
import de.cyvelix.framework.combimodules.useradmin.user.validation.AccountValidator;
import de.cyvelix.framework.combimodules.useradmin.user.validation.PasswordValidator;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;

/**
 * A user of the user administration as edited in the dialogs: login data, contact data, the
 * password entered in this edit, the user's properties and further editable parts. A user without
 * an id has not been stored yet; {@link UserContext#saveUser} assigns the id.
 */
public class AdminUser extends User {

    private String firstName;
    private String lastName;
    private String email;
    /**
     * New users start as active.
     */
    private boolean active = true;
    private String password;
    private boolean passwordChanged;
    private String passwordHash;
    private PasswordPolicy passwordPolicy;
    private ConnectionPool connectionPool;
    /**
     * Property values read or set in this edit, by property key.
     */
    private final Map<String, String> propertyValues = new HashMap<>();
    /**
     * Keys of the properties set in this edit; only these are written on save.
     */
    private final Set<String> changedProperties = new LinkedHashSet<>();
    private final Map<String, EditablePart> parts = new LinkedHashMap<>();

    public AdminUser(String id) {
        super(id);
    }

    /**
     * Liefert eine Kopie dieses Benutzers, die unabhängig vom Original bearbeitet werden kann. Die
     * Teile werden über {@link EditablePart#bind} an die Kopie gebunden.
     */
    public AdminUser copy() {
        // The copy keeps the id, so saving it writes to the same user.
        AdminUser copy = new AdminUser(getId());
        copy.setUsername(getUsername());
        copy.firstName = firstName;
        copy.lastName = lastName;
        copy.email = email;
        copy.active = active;
        copy.password = password;
        copy.passwordChanged = passwordChanged;
        copy.passwordHash = passwordHash;
        copy.passwordPolicy = passwordPolicy;
        copy.connectionPool = connectionPool;
        // The maps and the set are copied entry by entry, so later changes to either user don't
        // reach the other.
        copy.propertyValues.putAll(propertyValues);
        copy.changedProperties.addAll(changedProperties);
        for (Map.Entry<String, EditablePart> entry : parts.entrySet()) {
            // Each part is bound to the copy, and the result of bind is stored for the copy.
            copy.parts.put(entry.getKey(), entry.getValue().bind(copy));
        }
        return copy;
    }

    /**
     * Ein Benutzer ohne ID wurde noch nicht gespeichert.
     */
    public boolean isNew() {
        // A null or empty id both count as new.
        return StringUtil.isEmpty(getId());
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isEmailValid() {
        return StringUtil.isValidEmail(email);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The password entered in this edit; null while no password was entered.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        // Any call marks the password as changed, even with null or an unchanged value.
        this.passwordChanged = true;
    }

    public boolean isPasswordChanged() {
        return passwordChanged;
    }

    /**
     * The password history that results from the entered password, as returned by
     * {@link PasswordPolicy#checkHistory}; it is stored with the new password.
     */
    public String getPasswordHash() {
        return passwordHash;
    }

    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
    }

    /**
     * The password policy that applies to this user, or null when none was loaded.
     */
    public PasswordPolicy getPasswordPolicy() {
        return passwordPolicy;
    }

    public void setPasswordPolicy(PasswordPolicy passwordPolicy) {
        this.passwordPolicy = passwordPolicy;
    }

    public void setConnectionPool(ConnectionPool connectionPool) {
        this.connectionPool = connectionPool;
    }

    /**
     * Liefert den Wert der Eigenschaft; bei einem gespeicherten Benutzer wird ein noch nicht
     * gelesener Wert aus der Datenbank geladen.
     */
    public String getPropertyValue(String key) {
        // A new user never reads the database. A loaded value, even null, stays in the map and is
        // not read again.
        if (!propertyValues.containsKey(key) && !isNew()) {
            propertyValues.put(key, UserAdminDatabase2.getUserData(getId(), key));
        }
        return propertyValues.get(key);
    }

    public void setPropertyValue(String key, String value) {
        propertyValues.put(key, value);
        // The key is written on save even if the value is the same as before.
        changedProperties.add(key);
    }

    /**
     * The values of the properties set in this edit, by key.
     */
    public Map<String, String> getChangedPropertyValues() {
        Map<String, String> result = new LinkedHashMap<>();
        // Keys come in the order they were first set.
        for (String key : changedProperties) {
            result.put(key, propertyValues.get(key));
        }
        return result;
    }

    /**
     * Liefert den Teil des Benutzers zum Schlüssel; beim ersten Zugriff wird er aus der Klasse des
     * Schlüssels erzeugt und für diesen Benutzer geladen.
     */
    public <T extends EditablePart> EditablePart getPart(Pair<String, Class<T>> key) {
        // Parts are looked up by the name alone; the class of a later key with the same name is
        // ignored.
        EditablePart part = parts.get(key.getLeft());
        if (part == null) {
            try {
                // The part class needs a no-argument constructor. If creating it fails, null is
                // returned. If load fails, the new part is still returned but not kept, so the
                // next call creates it again.
                part = key.getRight().getDeclaredConstructor().newInstance();
                part.load(this, getConnectionPool());
                parts.put(key.getLeft(), part);
            } catch (Exception e) {
                Logger2.getInstance().logException(e);
            }
        }
        return part;
    }

    /**
     * The parts created so far by {@link #getPart}.
     */
    public Iterable<EditablePart> getParts() {
        return parts.values();
    }

    private ConnectionPool getConnectionPool() throws Exception {
        if (connectionPool == null) {
            // Fetched on first use and kept; copies made later share this pool.
            connectionPool = UserAdminDatabase2.getInstance().getConnection(false);
        }
        return connectionPool;
    }

    /**
     * Prüft Benutzerdaten, Kennwort und alle Teile; jede Prüfung meldet ihre Fehler selbst.
     */
    public boolean validate(UserContext userContext) {
        // The password is checked only if the account passes, and the parts only if both pass.
        // Only parts created so far are checked, and the first invalid part stops the check.
        if (!new AccountValidator(this, userContext).validate() || !new PasswordValidator(this, userContext).validate()) {
            return false;
        }
        for (EditablePart part : parts.values()) {
            if (!part.isValid()) {
                return false;
            }
        }
        return true;
    }
}
