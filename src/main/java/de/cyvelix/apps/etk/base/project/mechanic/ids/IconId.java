/*
 * Identifies an icon by a single number string. The no-arg constructor stores an empty string. The
 * array constructor rejects any array whose length is not exactly one with
 * IllegalArgumentException, and getIconNo reads slot 0.
 */
package de.cyvelix.apps.etk.base.project.mechanic.ids;

import de.cyvelix.util.misc.id.IdWithType;

/**
 * Id für ein Icon
 */
public class IconId extends IdWithType {

    public static String TYPE = "IconId";

    private enum INDEX {IICON}

    public IconId() {
        this("");
    }

    public IconId(String iIcon) {
        super(TYPE, new String[]{ iIcon });
    }

    public IconId(String[] id) {
        super(TYPE, id);
        if (id.length != INDEX.values().length) {
            throw new IllegalArgumentException("Array with primary keys for " + "IconId doesn't have length " + INDEX.values().length);
        }
    }

    public String getIconNo() {
        return super.id[INDEX.IICON.ordinal()];
    }
}
