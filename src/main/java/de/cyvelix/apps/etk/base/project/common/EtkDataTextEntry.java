/*
 * Data object for one row of table SPRACHE, identified by a TextEntryId built from S_FELD,
 * S_TEXTNR and S_SPRACH in that order.
 */
package de.cyvelix.apps.etk.base.project.common;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.TextEntryId;
import de.cyvelix.framework.modules.db.DBActionOrigin;

/**
 * Hilfsobjekt für einen Zugriff auf einen Textbaustein
 */
public class EtkDataTextEntry extends EtkDataObject {

    /**
     * Key column order, matching the argument order in createId.
     */
    private static final String[] KEYS = new String[]{ "S_FELD", "S_TEXTNR", "S_SPRACH" };


    /**
     * Initialisation needs a project; the id is set with origin FROM_DB in both cases.
     */
    public EtkDataTextEntry(EtkProject project, TextEntryId id) {
        super(KEYS);
        tableName = "SPRACHE";
        if (project != null) {
            init(project);
        }
        setId(id, DBActionOrigin.FROM_DB);
    }

    @Override
    public TextEntryId createId(String... idValues) {
        // Expects at least three values in KEYS order; fewer raise an
        // ArrayIndexOutOfBoundsException.
        return new TextEntryId(idValues[0], idValues[1], idValues[2]);
    }

    @Override
    public TextEntryId getAsId() {
        // Creates an empty id lazily, before the cast, when none is set.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (TextEntryId)id;
    }
}
