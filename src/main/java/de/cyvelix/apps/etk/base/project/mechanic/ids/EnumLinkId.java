/*
 * Wraps a single field name as the only key part, and getEName returns that field from slot 0.
 */
package de.cyvelix.apps.etk.base.project.mechanic.ids;

import de.cyvelix.util.misc.id.IdWithType;

/**
 * Id für eine Verknüpfung auf <b>EnumId</b>
 */
public class EnumLinkId extends IdWithType {

    public static String TYPE = "DA_EtkEnumLinkId";

    protected enum INDEX {
        E_FELD
    }

    public EnumLinkId(String feld) {
        super(TYPE, new String[]{ feld });
    }

    public String getEName() {
        return super.id[INDEX.E_FELD.ordinal()];
    }
}
