/*
 * One POOLENTRY row keyed by image number PE_IMAGES and version PE_VER; EtkDataImage aggregates
 * it, and EtkDataPoolVariants uses its key to load the matching POOL rows.
 */
package de.cyvelix.apps.etk.base.project.mechanic.drawing;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PoolEntryId;
import de.cyvelix.framework.modules.db.DBActionOrigin;

public class EtkDataPoolEntry extends EtkDataObject implements EtkDbConst {

    private static final String KEYS[] = new String[]{ "PE_IMAGES", "PE_VER" };

    public EtkDataPoolEntry() {
        super(KEYS);
        tableName = "POOLENTRY";
    }

    @Override
    public PoolEntryId createId(String... pkValues) {
        return new PoolEntryId(pkValues[0], pkValues[1]);
    }

    @Override
    public PoolEntryId getAsId() {
        // Sets an empty id on first use so the cast below never sees null.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (PoolEntryId)id;
    }

    @Override
    public EtkDataPoolEntry cloneMe(EtkProject project) {
        EtkDataPoolEntry result = EtkDataObjectFactory.getPoolEntry();
        result.assignRecursively(project, this, DBActionOrigin.FROM_DB);
        return result;
    }

    public void setPKValues(String poolImgNo, String poolVer, DBActionOrigin origin) {
        // Clearing first removes the previous record's field values before the new key is set.
        clear(origin);
        setId(createId(poolImgNo, poolVer), origin);
    }
}
