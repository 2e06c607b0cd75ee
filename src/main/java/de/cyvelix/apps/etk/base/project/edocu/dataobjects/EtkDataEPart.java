/*
 * Wraps one row of the EPARTS table, keyed by schema, schema version, part number and part
 * version, and reads related rows through the project's database layer. getPart fetches the row
 * for the full key, and getParts fetches every row of the same schema and version. getPartLinks
 * runs a SearchQuery for one part over a set of schemata. getEDocuPositionsInMechanic starts from
 * getPart and follows the linked material into KATALOG. It keeps only those catalog assemblies
 * that are used by the mechanic assemblies linked to the schema through EMECHLINK. Every lookup
 * takes its key values from getAsId.
 */
package de.cyvelix.apps.etk.base.project.edocu.dataobjects;

import de.cyvelix.apps.etk.base.db.query.SearchQuery;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.edocu.EtkEDocuHelper;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPartId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.search.model.ModuleSearchCache;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.db.DBResultSet;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * DataObject für einen einzelnen E-Docu-Part
 */
public class EtkDataEPart extends EtkDataObject {

    /**
     * Primary key columns in the order the id values are expected; handed to the base constructor.
     */
    private static final String[] KEYS = new String[]{ "EP_SCHEMA", "EP_SCHEMAVER", "EP_PARTNO", "EP_PARTVER" };

    /**
     * With a null project init is skipped, but the id is still set with origin FROM_DB.
     */
    public EtkDataEPart(EtkProject project, EDocuPartId id) {
        super(KEYS);
        this.tableName = "EPARTS";
        if (project != null) {
            init(project);
        }
        setId(id, DBActionOrigin.FROM_DB);
    }

    /**
     * Ermittelt die Positionen des verlinkten Materials in den Mechanik-Baugruppen, die über "EMECHLINK" mit dem Schema
     * verknüpft sind. Ausgewertet werden die Tabellen "KATALOG" und "EMECHLINK".
     */
    public List<EtkEDocuHelper.EDocuPosition> getEDocuPositionsInMechanic(BaseForm form) {
        EtkProject project = getEtkProject();
        List<EtkEDocuHelper.EDocuPosition> result = new ArrayList<>();
        // The id arrives as EDocuPartId through the constructor or createId; its schema and schema
        // version drive the EMECHLINK lookup below.
        EDocuPartId partId = (EDocuPartId)id;
        DBDataObjectAttributes part = getPart();
        // Without an EPARTS row for this key there is no linked material, so an empty list is
        // returned.
        if (part != null) {
            String partNo = part.getField("EP_LINKPARTNO").getAsString();
            String partVer = part.getField("EP_LINKPARTNOVER").getAsString();
            // The linked material must exist in MAT, otherwise no position is collected. For
            // example, EP_LINKPARTNO 4711 with version 01 is looked up as M_MATNR 4711 and M_VER
            // 01.
            if (project.getDbObjectsLayer().getFirstRecord("MAT", new String[]{ "M_MATNR", "M_VER" }, new String[]{ partNo, partVer }) != null) {
                // Katalog-Einträge zum verlinkten Material laden und filtern
                DBDataObjectAttributesList h_Kataloges_List = project.getDbObjectsLayer().getAttributeList("KATALOG", new String[]{ "K_MATNR", "K_MVER" }, new String[]{ partNo, partVer });
                // The return value is not used, so filterRecords works on the list itself. The
                // list is filtered once, before the loop, so every mechanic assembly is tested
                // against the same filtered rows.
                project.getFilter().filterRecords("KATALOG", h_Kataloges_List, project.getDatabaseLanguage());

                DBDataObjectAttributesList mechLinks = project.getDbObjectsLayer().getAttributeList("EMECHLINK", new String[]{ "EM_SCHEMA", "EM_SCHEMAVER" },
                                                                                    new String[]{ partId.getSchema(), partId.getSchemaVer() });
                // Each EMECHLINK row names a mechanic assembly by EM_KVARI and EM_KVER. Assemblies
                // rejected by isAssemblyValid for the given form are skipped.
                for (DBDataObjectAttributes mechlink : mechLinks) {
                    String kVari = mechlink.getField("EM_KVARI").getAsString();
                    String kVer = mechlink.getField("EM_KVER").getAsString();
                    if (EtkEDocuHelper.isAssemblyValid(project, new AssemblyId(kVari, kVer), form)) {
                        // A cache is taken per mechanic assembly and handed back in the finally
                        // block, even when the inner loop throws.
                        ModuleSearchCache cache = ModuleSearchCache.getCached(project, new AssemblyId(kVari, kVer), false);
                        try {
                            for (DBDataObjectAttributes katalogRecord : h_Kataloges_List) {
                                // Catalog rows for which isSameVariantAndVersion returns true
                                // never become positions.
                                if (CachedEtkDb.isSameVariantAndVersion(katalogRecord)) {
                                    continue;
                                }
                                String linkKv = katalogRecord.getField("K_VARI").getAsString();
                                String linkVer = katalogRecord.getField("K_VER").getAsString();
                                // Wird die Katalog-Baugruppe verwendet, Position aufnehmen
                                if (cache.isUsedWithFilter(new AssemblyId(linkKv, linkVer))) {
                                    // A position combines the mechanic assembly from EMECHLINK,
                                    // the catalog assembly from KATALOG and the linked material
                                    // number and version.
                                    EtkEDocuHelper.EDocuPosition docuPosition = new EtkEDocuHelper.EDocuPosition();
                                    docuPosition.mechanicKVari = kVari;
                                    docuPosition.mechanicKVer = kVer;
                                    docuPosition.kVari = linkKv;
                                    docuPosition.ver = linkVer;
                                    docuPosition.matNr = partNo;
                                    docuPosition.matVer = partVer;
                                    // contains compares with EDocuPosition.equals, so a
                                    // combination reached through two EMECHLINK rows is added only
                                    // once. The list keeps the order in which positions are first
                                    // found.
                                    if (!result.contains(docuPosition)) {
                                        result.add(docuPosition);
                                    }
                                }
                            }
                        } finally {
                            ModuleSearchCache.putInCache(cache);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Gets a fresh instance for the same id from the factory and copies this object's state into
     * it with origin FROM_DB.
     */
    @Override
    public EtkDataEPart cloneMe(EtkProject project) {
        // new Instanz holen
        EtkDataEPart result = EtkDataObjectFactory.getDocuPart(project, getAsId());
        // assignen
        result.assignRecursively(project, this, DBActionOrigin.FROM_DB);
        return result;
    }

    /**
     * Leeren Datensatz erzeugen
     *
     * @param dbOrigin
     */
    public void clearInt(DBActionOrigin dbOrigin) {
        // Only delegates to clear; unlike EtkDataESheet.clearInt, there is no child state to reset
        // here.
        super.clear(dbOrigin);
    }

    @Override
    public EDocuPartId createId(String... idValues) {
        // Needs at least four values, in the order schema, schema version, part number, part
        // version. Fewer values throw ArrayIndexOutOfBoundsException, and extra values are
        // ignored.
        return new EDocuPartId(idValues[0], idValues[1], idValues[2], idValues[3]);
    }

    @Override
    public EDocuPartId getAsId() {
        // Every lookup in this class calls this method. When no id is set, setEmptyId runs before
        // the cast.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (EDocuPartId)id;
    }

    @Override
    protected boolean debugCheckPkKeyEnabled() {
        return false;
    }

    public DBDataObjectAttributes getPart() {
        // Matches all four key columns against the id, so it returns the first row for exactly
        // this part. The caller in getEDocuPositionsInMechanic checks the result for null.
        DBDataObjectAttributes result = getEtkProject().getDbObjectsLayer().getFirstRecord(getTableName(), new String[]{ "EP_SCHEMA", "EP_SCHEMAVER", "EP_PARTNO", "EP_PARTVER" },
                                                                                 new String[]{ getAsId().getSchema(), getAsId().getSchemaVer(),
                                                                                               getAsId().getPartNo(), getAsId().getPartVer() });
        return result;
    }

    public DBDataObjectAttributesList getParts() {
        // Only schema and version are matched. For id (S1, 2, P7, 1) this returns every EPARTS row
        // of schema S1 version 2, whatever the part.
        DBDataObjectAttributesList result = getEtkProject().getDbObjectsLayer().getAttributeList(getTableName(), new String[]{ "EP_SCHEMA", "EP_SCHEMAVER" },
                                                                                 new String[]{ getAsId().getSchema(), getAsId().getSchemaVer() });
        return result;
    }

    /**
     * Sucht die {@link de.cyvelix.apps.etk.base.project.edocu.dataobjects.EtkDataEPart} zu dem übergebenen Teil, das über die übergebenen Schemata erreichbar ist.<br>
     * Zurückgegeben wird nur eine Liste DBDataObjectAttributes, nicht eine Liste von EtkDataEPart!
     */
    public DBDataObjectAttributesList getPartLinks(PartId partId, Set<EDocuSchematicId> schemata) {
        // An empty schemata set returns the new empty list without building or running a query.
        DBDataObjectAttributesList result = new DBDataObjectAttributesList();
        if (schemata.isEmpty()) {
            return result;
        }
        String[] fieldNames = new String[]{ "EP_SCHEMA", "EP_SCHEMAVER", "EP_PARTNO", "EP_PARTVER" };
        SearchQuery query = new SearchQuery(getEtkProject(), tableName);
        // The query receives the part, the schemata and the four key column names that are read
        // back below.
        query.addConditions(partId, schemata, fieldNames);
        DBResultSet resultSet = query.executeQuery();
        // An exception while reading rows is logged, and the rows read so far are still returned.
        // Once executeQuery has returned, the result set is closed in every case.
        try {
            while (resultSet.next()) {
                // Each returned record holds only the four key columns, not the full EPARTS row.
                result.add(DBDataObjectAttributes.getFromRecord(resultSet.getRecord(fieldNames), DBActionOrigin.FROM_DB));
            }
        } catch (Exception e) {
            Logger2.logException(LogCategory.DB, LogType.ERROR, e);
        } finally {
            resultSet.close();
        }
        return result;
    }
}
