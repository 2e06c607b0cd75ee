/*
 * Identifies a value-list entry by name and token, stored as a two-element array in that order;
 * getEName and getEToken read slots 0 and 1 through the INDEX ordinals.
 */
package de.cyvelix.apps.etk.base.project.mechanic.ids;

import de.cyvelix.util.misc.id.IdWithType;

/**
 * Id für eine Werteliste
 */
public class EnumId extends IdWithType {

    public static String TYPE = "DA_EtkEnumId";

    protected enum INDEX {
        E_NAME,
        E_TOKEN
    }

    public EnumId(String name, String token) {
        super(TYPE, new String[]{ name, token });
    }

    public String getEName() {
        return super.id[INDEX.E_NAME.ordinal()];
    }

    public String getEToken() {
        return super.id[INDEX.E_TOKEN.ordinal()];
    }
}
