/*
 * Wraps one ESCHEMAENTRY row, keyed by entry, entry version and language, and reads rows of that
 * table through the project's database layer. setPKValues clears the record before setting a new
 * id, so an instance can be switched to another entry. getSchematicEntries matches entry and
 * version in every language. getSchematics(EDocuSchematicId) lists the rows that belong to a given
 * schema version.
 */
package de.cyvelix.apps.etk.base.project.edocu.dataobjects;

import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicEntryId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;

/**
 * DataObject für den Eintrag für einen einzelnen E-Docu-Schematic (Entry)
 */
public class EtkDataESchematicEntry extends EtkDataObject {

    /**
     * Three key columns; EH_LANG lets one entry exist once per language.
     */
    private static final String[] KEYS = new String[]{ "EH_SCHEMAENTRY", "EH_SCHEMAENTRYVER", "EH_LANG" };

    /**
     * With a null project init is skipped, but the id is still set with origin FROM_DB.
     */
    public EtkDataESchematicEntry(EtkProject project, EDocuSchematicEntryId id) {
        super(KEYS);
        this.tableName = "ESCHEMAENTRY";
        if (project != null) {
            init(project);
        }
        setId(id, DBActionOrigin.FROM_DB);
    }

    /**
     * The copy is taken from the factory for the same id and filled by assignRecursively.
     */
    @Override
    public EtkDataESchematicEntry cloneMe(EtkProject project) {
        // new Instanz holen
        EtkDataESchematicEntry result = EtkDataObjectFactory.getSchematicEntry(project, getAsId());
        // assignen
        result.assignRecursively(project, this, DBActionOrigin.FROM_DB);
        return result;
    }

    /**
     * Leeren Datensatz für den Entry erzeugen
     *
     * @param dbOrigin
     */
    public void clearInt(DBActionOrigin dbOrigin) {
        super.clear(dbOrigin);
    }

    /**
     * Clears first and then sets the id, so no field value of the previous entry remains on the
     * object.
     */
    public void setPKValues(String entry, String ver, DBActionOrigin origin) {
        clearInt(origin);
        setId(createId(entry, ver), origin);
    }

    /**
     * Overload that takes entry and version from an existing id.
     */
    public void setPKValues(EDocuSchematicEntryId entryId, DBActionOrigin origin) {
        setPKValues(entryId.getEntry(), entryId.getVer(), origin);
    }

    @Override
    public EDocuSchematicEntryId createId(String... idValues) {
        // Needs at least two values, entry then version.
        return new EDocuSchematicEntryId(idValues[0], idValues[1]);
    }

    @Override
    public EDocuSchematicEntryId getAsId() {
        // When no id is set, setEmptyId runs before the cast.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (EDocuSchematicEntryId)id;
    }

    @Override
    protected boolean debugCheckPkKeyEnabled() {
        return false;
    }

    public DBDataObjectAttributesList getSchematicEntries() {
        // Leaves out EH_LANG, so an entry stored in three languages returns three rows.
        DBDataObjectAttributesList result = getEtkProject().getDbObjectsLayer().getAttributeList(getTableName(), new String[]{ "EH_SCHEMAENTRY", "EH_SCHEMAENTRYVER" },
                                                                                 new String[]{ getAsId().getEntry(), getAsId().getVer() });
        return result;
    }

    public DBDataObjectAttributesList getSchematics() {
        DBDataObjectAttributesList result = getEtkProject().getDbObjectsLayer().getAttributeList(getTableName(), new String[]{ "EH_SCHEMA", "EH_SCHEMAVER" },
                                                                                 new String[]{ getAsId().getEntry(), getAsId().getVer() });
        return result;
    }

    /**
     * Sucht die Einträge zum übergebenen Schema (Schema und Version).
     */
    public DBDataObjectAttributesList getSchematics(EDocuSchematicId id) {
        // Uses the passed id instead of this object's id, so the result does not depend on which
        // entry the instance holds. Example: (S1, 2) returns every row with EH_SCHEMA S1 and
        // EH_SCHEMAVER 2.
        DBDataObjectAttributesList result = getEtkProject().getDbObjectsLayer().getAttributeList(getTableName(), new String[]{ "EH_SCHEMA", "EH_SCHEMAVER" },
                                                                                 new String[]{ id.getSchema(), id.getVer() });
        return result;
    }
}
