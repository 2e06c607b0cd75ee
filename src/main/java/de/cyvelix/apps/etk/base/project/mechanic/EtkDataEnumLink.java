/*
 * Maps a record of the ENUMLINK table onto a data object keyed only by E_FELD, with an EnumLinkId
 * as its id. The constructor fixes the key layout and table name, initializes against the project
 * only when one is passed, and then sets the id as if it had been loaded from the database.
 */
package de.cyvelix.apps.etk.base.project.mechanic;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.EnumLinkId;
import de.cyvelix.framework.modules.db.DBActionOrigin;

public class EtkDataEnumLink extends EtkDataObject implements EtkDbConst {

    private static final String[] KEYS = new String[]{ "E_FELD", };

    /**
     * Konstruktor für ein {@link EtkDataEnumLink} Objekt
     *
     * @param project
     * @param id
     */
    public EtkDataEnumLink(EtkProject project, EnumLinkId id) {
        super(KEYS);
        this.tableName = "ENUMLINK";
        if (project != null) {
            init(project);
        }
        setId(id, DBActionOrigin.FROM_DB);
    }

    @Override
    public EnumLinkId createId(String... idValues) {
        return new EnumLinkId(idValues[0]);
    }

    @Override
    public EnumLinkId getAsId() {
        // An empty id is created first when none is set, so the cast below works on a fresh object
        // too.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (EnumLinkId)id;
    }
}
