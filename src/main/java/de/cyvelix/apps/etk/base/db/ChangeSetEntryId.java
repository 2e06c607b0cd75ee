/*
 * Identifies one entry of a change set by three parts held in the inherited id array: the change
 * set GUID, the data object's type and the data object's id in DB string form. The data object id
 * can be passed in as an IdWithType, which is then kept. Otherwise it is rebuilt from the stored
 * type and string on first request and cached.
 */
package de.cyvelix.apps.etk.base.db;

import de.cyvelix.util.misc.id.IdWithType;

public class ChangeSetEntryId extends IdWithType {

    public static final String TYPE = "ChangeSetEntry";
    public static final String TEMP_PREFIX = "TEMP&$";

    private IdWithType dataObjectIdWithType;

    /**
     * The ordinals must match the order of the array passed to super in the first constructor,
     * since the getters read the array by these positions.
     */
    protected enum INDEX {
        GUID, DO_TYPE, DO_ID
    }

    public ChangeSetEntryId(String guid, String dataObjectType, String dataObjectId) {
        super(TYPE, new String[]{ guid, dataObjectType, dataObjectId });
    }

    public ChangeSetEntryId(ChangeSetId changeSetId, IdWithType dataObjectIdWithType) {
        this(changeSetId.getGUID(), dataObjectIdWithType.getType(), dataObjectIdWithType.toDBString());
        this.dataObjectIdWithType = dataObjectIdWithType;
    }

    public ChangeSetEntryId() {
        this("", "", "");
    }

    public String getGUID() {
        return id[INDEX.GUID.ordinal()];
    }

    public String getDataObjectType() {
        return id[INDEX.DO_TYPE.ordinal()];
    }

    public String getDataObjectId() {
        return id[INDEX.DO_ID.ordinal()];
    }

    public IdWithType getDataObjectIdWithType() {
        if (dataObjectIdWithType == null) {
            dataObjectIdWithType = IdWithType.fromDBString(getDataObjectType(), getDataObjectId());
        }
        return dataObjectIdWithType;
    }
}
