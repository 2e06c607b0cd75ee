/*
 * Maps rows of table EMECHLINK onto an EtkDataObject whose typed id is an AssemblyId built from
 * two values. getData loads the rows of one assembly by matching EM_KVARI and EM_KVER against that
 * id. getSchematics runs a SchematicsQuery for a given schema and version and turns each result
 * record into attributes. Errors while reading are logged through Logger2 rather than passed on.
 * All database access goes through the project handed to the constructor.
 */
package de.cyvelix.apps.etk.base.project.edocu.dataobjects;

import de.cyvelix.apps.etk.base.db.query.SchematicsQuery;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.db.DBResultSet;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

public class EtkDataEMechLink extends EtkDataObject {

    private final static String[] KEYS = { "EM_SCHEMA", "EM_SCHEMAVER", "EM_LFDNR" };

    /**
     * Konstruktor
     *
     * @param project
     * @param id
     */
    public EtkDataEMechLink(EtkProject project, AssemblyId id) {
        super(KEYS);
        tableName = "EMECHLINK";
        if (project != null) {
            init(project);
        }
        setId(id, DBActionOrigin.FROM_DB);
    }

    @Override
    public EtkDataEMechLink cloneMe(EtkProject project) {
        // The factory creates an object for the same AssemblyId, and assignRecursively then copies
        // this object's values into it with origin FROM_DB.
        EtkDataEMechLink result = EtkDataObjectFactory.getMechLink(project, getAsId());
        result.assignRecursively(project, this, DBActionOrigin.FROM_DB);
        return result;
    }

    /**
     * gecapseltes Clear.
     * Kapselt Clear um für andere Packages sichtbar zu werden.
     *
     * @param eventSourceId
     */
    public void clearInt(DBActionOrigin eventSourceId) {
        super.clear(eventSourceId);
    }

    @Override
    public AssemblyId createId(String... idValues) {
        // Only idValues[0] and idValues[1] are read. Passing fewer than two values raises
        // ArrayIndexOutOfBoundsException.
        return new AssemblyId(idValues[0], idValues[1]);
    }

    /**
     * Liefert {@link #id} als typsichere {@link AssemblyId}
     *
     * @return
     */
    @Override
    public AssemblyId getAsId() {
        // When no id is set, setEmptyId runs before the cast, so getData can call getKVari() and
        // getKVer() on the result.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (AssemblyId)id;
    }

    /**
     * Liefert die Datensätze zur Baugruppe.
     *
     * @return
     */
    public DBDataObjectAttributesList getData() {
        DBDataObjectAttributesList attributesList;
        // Filters on EM_KVARI and EM_KVER, which are not among the key columns, so one assembly id
        // can yield several EMECHLINK rows.
        attributesList = getEtkProject().getDbObjectsLayer().getAttributeList(this.getTableName(),
                                                                       new String[]{ "EM_KVARI", "EM_KVER" }, new String[]{ getAsId().getKVari(), getAsId().getKVer() });
        return attributesList;
    }

    /**
     * Liefert die Mech-Links zum Schema.
     *
     * @return
     */
    public DBDataObjectAttributesList getMechLinks() {
        DBDataObjectAttributesList attributesList;
        attributesList = getEtkProject().getDbObjectsLayer().getAttributeList(this.getTableName(),
                                                                       new String[]{ "EM_SCHEMA", "EM_SCHEMAVER" }, new String[]{ getAsId().getKVari(), getAsId().getKVer() });
        return attributesList;
    }

    /**
     * Liefert für ein Schema {@code schemaId} in Version {@code schemaVer} die passenden Schemas.
     *
     * @param schemaId
     * @param schemaVer
     * @return
     */
    public DBDataObjectAttributesList getSchematics(String schemaId, String schemaVer) {
        // The list is created before the query runs, so the caller gets an empty list when the
        // query finds no rows or fails before the first row is read.
        DBDataObjectAttributesList result = new DBDataObjectAttributesList();

        SchematicsQuery schematicsQuery = new SchematicsQuery(getEtkProject());
        // Parameters are set before executeQuery so the query runs for exactly this schema and
        // version.
        schematicsQuery.setParameters(schemaId, schemaVer);
        DBResultSet queryResult = schematicsQuery.executeQuery();
        try {
            // Each record is read with only these three columns and converted to attributes with
            // origin FROM_DB. Columns outside this set do not reach the result.
            String[] fields = new String[]{ "K_LFDNR", "EM_SCHEMA", "EM_SCHEMAVER" };
            while (queryResult.next()) {
                result.add(DBDataObjectAttributes.getFromRecord(queryResult.getRecord(fields), DBActionOrigin.FROM_DB));
            }
        } catch (Exception e) {
            // The exception is logged and not rethrown, so the caller receives the rows collected
            // up to the failure.
            Logger2.logException(LogCategory.DEFAULT, LogType.ERROR, e);
        } finally {
            // The result set is closed on every path, after a normal end of rows and after a
            // logged exception alike.
            queryResult.close();
        }
        return result;
    }

    @Override
    protected boolean debugCheckPkKeyEnabled() {
        return false;
    }

}
