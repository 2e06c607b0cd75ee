/*
 * Single-part id of type "ChangeSet" whose only element, at index 0, is the GUID returned by
 * getGUID.
 */
package de.cyvelix.apps.etk.base.db;

import de.cyvelix.util.misc.id.IdWithType;

public class ChangeSetId extends IdWithType {

    public static final String TYPE = "ChangeSet";

    protected enum INDEX {
        GUID
    }

    public ChangeSetId(String guid) {
        super(TYPE, new String[]{ guid });
    }

    public ChangeSetId() {
        this("");
    }

    public String getGUID() {
        return id[INDEX.GUID.ordinal()];
    }
}
