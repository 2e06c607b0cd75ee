/*
 * Holds a set of theme keys that matches when every one of them, compared by identity, is in a
 * given set of effective keys; an empty requirement matches any set.
 */
package de.cyvelix.framework.modules.gui.responsive.base.theme;

import java.util.Set;

public class ThemeRequirement {

    private Set<ThemeKey> keys;

    private ThemeRequirement(ThemeKey... keys) {
        this(ThemeKey.setOf(keys));
    }

    private ThemeRequirement(Set<ThemeKey> keys) {
        this.keys = keys;
    }

    public static ThemeRequirement of(ThemeKey... keys) {
        return new ThemeRequirement(keys);
    }

    public boolean matches(Set<ThemeKey> effectiveThemeKeys) {
        for (ThemeKey themeKey : keys) {
            if (!effectiveThemeKeys.contains(themeKey)) {
                return false;
            }
        }
        return true;
    }
}
