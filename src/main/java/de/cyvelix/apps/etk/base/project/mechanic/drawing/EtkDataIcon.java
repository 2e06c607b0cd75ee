/*
 * Data object for one row of the ICONS table, keyed by the single column I_ICON; its id is an
 * IconId built from that one key value.
 */
package de.cyvelix.apps.etk.base.project.mechanic.drawing;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.IconId;
import de.cyvelix.framework.modules.db.DBActionOrigin;

public class EtkDataIcon extends EtkDataObject implements EtkDbConst {

    private static final String[] KEYS = new String[]{ "I_ICON" };

    public EtkDataIcon() {
        super(KEYS);
        tableName = "ICONS";
    }

    @Override
    public IconId createId(String... pkValues) {
        // Only the first primary key value is read, matching the one column in KEYS.
        return new IconId(pkValues[0]);
    }

    @Override
    public IconId getAsId() {
        // Sets an empty id on first access when none exists, before casting.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (IconId)id;
    }
}
