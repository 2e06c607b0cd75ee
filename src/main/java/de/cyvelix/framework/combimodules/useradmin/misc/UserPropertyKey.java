/*
 * Pairs a user field key with a display translation, built directly, from a MailUserInfo constant
 * or from a database Property. translate resolves the user's value for that key, preferring a
 * MailUserInfo field and falling back to the stored user data. Equality and hashing use only key,
 * so two instances with equal keys but different translations are equal and collapse in hash-based
 * collections.
 */
package de.cyvelix.framework.combimodules.useradmin.misc;

import de.cyvelix.framework.combimodules.useradmin.db.Property;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.user.User;

/**
 * Diese Klasse ermöglicht es, eine {@link Property} in eine Key- und Translation- Benennung "zu verpacken".
 * So kann aus Properties ein Key mit Übersetzung, wie man ihn sonst von {@link de.cyvelix.framework.combimodules.useradmin.misc.MailUserInfo} kennt, erzeugt werden.
 */
public class UserPropertyKey {

    private final String key;
    private final String sourceKey;
    private final String normalizedKey;
    private final String translation;

    public UserPropertyKey(String key, String sourceKey, String normalizedKey, String translation) {
        this.key = key;
        this.sourceKey = sourceKey;
        this.normalizedKey = normalizedKey;
        this.translation = translation;
    }

    /**
     * key takes the field name, while sourceKey and normalizedKey both take the constant's name.
     */
    public UserPropertyKey(MailUserInfo info) {
        this.key = info.getFieldName();
        this.sourceKey = info.name();
        this.normalizedKey = info.name();
        this.translation = info.getDisplayName();
    }

    /**
     * Only normalizedKey is altered: a property key "First Name" keeps that form in key and
     * sourceKey but becomes "First_Name" in normalizedKey.
     */
    public UserPropertyKey(Property property) {
        this.key = property.getKey();
        this.sourceKey = property.getKey();
        this.normalizedKey = normalizeKey(property.getKey());
        this.translation = property.getName();
    }

    public String getKey() {
        return key;
    }

    public String getTranslation() {
        return translation;
    }

    /**
     * Lookup uses key, not normalizedKey, and defaultValue only applies on the MailUserInfo
     * branch; the database branch returns whatever getUserData yields.
     */
    public String translate(User user, String defaultValue) {
        MailUserInfo info = MailUserInfo.fromFieldName(key);
        if (info != null) {
            return info.getValue(user, defaultValue);
        } else {
            return UserAdminDatabase2.getUserData(user.getId(), key);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UserPropertyKey) {
            return ((UserPropertyKey)obj).getKey().equals(key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals, which also compares only key; a null key would throw here.
        return key.hashCode();
    }

    /**
     * Ersetzt Leerzeichen im Namen durch Unterstriche.
     */
    private String normalizeKey(String key) {
        // Only the space character is replaced; tabs and other whitespace stay unchanged.
        return key.replace(' ' , '_');
    }
}
