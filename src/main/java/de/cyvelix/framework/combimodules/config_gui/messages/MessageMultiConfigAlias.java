/*
 * Reports an action (new, copied, deleted or changed) on an alias of one MultiConfig class. The
 * purpose is stored as the enum's name under a fixed type with an empty variant. Matching goes
 * through matchesPurpose or matchesConfigClass, not through the string keys.
 */
package de.cyvelix.framework.combimodules.config_gui.messages;

import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;

public class MessageMultiConfigAlias extends ConfigMessage {

    /**
     * Compared by reference. A subclass of the wanted config class does not match.
     */
    private Class<? extends MultiConfig> configClass;
    private String alias;
    private String detail;

    public enum PURPOSE {
        NEW, COPIED, DELETED, CHANGED
    }

    public MessageMultiConfigAlias(Class<? extends MultiConfig> configClass, PURPOSE purpose, String alias) {
        // purpose.name() is stored as a string, so getPurposeEnum can rebuild the constant with
        // valueOf.
        super("__internal_alias", purpose.name(), "");
        this.configClass = configClass;
        this.alias = alias;
    }

    public MessageMultiConfigAlias(Class<? extends MultiConfig> configClass, PURPOSE purpose, String alias, String detail) {
        // detail stays null when the three-argument constructor is used.
        this(configClass, purpose, alias);
        this.detail = detail;
    }

    /**
     * prüft ob die uebergebenen Parameter zutreffen
     */
    public boolean matchesPurpose(Class<? extends MultiConfig> clazz, PURPOSE wanted) {
        // Both parts must hold. The class is the same object, and the stored name equals
        // wanted.name(). For example, DELETED against a wanted CHANGED for the same class gives
        // false.
        if ((configClass == clazz) && purpose.equals(wanted.name())) {
            return true;
        }
        return false;
    }

    public boolean matchesConfigClass(Class<? extends MultiConfig> clazz) {
        if (configClass == clazz) {
            return true;
        }
        return false;
    }

    @Override
    public boolean matchesKey(String typeKey, String purposeKey, String variantKey) {
        // Any query with this type key throws. Other type keys fall through to the string
        // comparison in the superclass.
        if (typeKey.equals("__internal_alias")) {
            throw new RuntimeException("For MessageMultiConfigAlias messages please use 'matches(Class<? extends AbstractMultiConfig> multiConfigClass, PURPOSE purpose)'!");
        }
        return super.matchesKey(typeKey, purposeKey, variantKey);
    }

    public String getAlias() {
        return alias;
    }

    public PURPOSE getPurposeEnum() {
        // Always succeeds, because the constructor stored a constant's name.
        return PURPOSE.valueOf(purpose);
    }

    public String getDetail() {
        return detail;
    }
}
