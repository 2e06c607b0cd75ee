/*
 * Finds catalog entries belonging to an eDocu item and turns them into display rows.
 * collectItemTexts turns the item's name into search tokens, from its translations or from the
 * name itself. queryKatalogRecords looks those tokens up in DWARRAY joined with KATALOG and
 * applies the project filter. loadLinkedData keeps records used by a module linked to the
 * schematic and adds a display copy of each. getEDocuData combines the item's part link rows with
 * these rows depending on project configuration, while isOrderable and canShowOrderable decide
 * ordering per part.
 */
package de.cyvelix.apps.etk.base.edocu.mainview.forms;

import de.cyvelix.apps.etk.base.edocu.EDocuAttributeSet;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.edocu.EtkEDocuHelper;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuItemId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuLinkId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuTranslationId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.search.model.ModuleSearchCache;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.db.DBResultSet;
import de.cyvelix.framework.modules.db.DbStatement;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordField;
import de.cyvelix.framework.utils.SortType;
import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.util.sql.terms.ConditionList;
import de.cyvelix.util.sql.terms.InnerJoinTerm;
import de.cyvelix.util.sql.terms.LinkedTerm;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.SqlCompareTerm;
import de.cyvelix.util.sql.terms.TableNamesTerm;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EDocuPositionLoader {

    /**
     * Supplies the schematic id and the project for every query.
     */
    protected SchematicState host;

    public EDocuPositionLoader(SchematicState host) {
        this.host = host;
    }

    /**
     * Appends to data and never clears it; nothing is added when the item yields no token or no
     * catalog record matches. The catalog query runs once and its result is checked against every
     * mechanic link of the schematic, and a copy that data already contains is skipped.
     */
    public void loadLinkedData(DBDataObjectAttributesList data, ItemKey key) {
        List<String> propertyTexts = collectItemTexts(key);
        if (propertyTexts.isEmpty()) {
            return;
        }
        DBDataObjectAttributesList tableRecords = queryKatalogRecords(propertyTexts);
        if (tableRecords.isEmpty()) {
            return;
        }
        EDocuSchematicId eDocuSchematicId = host.getSchematic().getSchematicId();
        AssemblyId assemblyId = new AssemblyId(eDocuSchematicId.getSchema(), eDocuSchematicId.getVer());
        for (DBDataObjectAttributes assembly : EtkDataObjectFactory.getMechLink(getProject(), assemblyId).getMechLinks()) {
            String kVari = assembly.getField("EM_KVARI").getAsString();
            String kVer = assembly.getField("EM_KVER").getAsString();
            // The module search is handed back to the cache in the finally block even if the
            // attribute check throws.
            ModuleSearchCache moduleSearch = ModuleSearchCache.getCached(getProject(), new AssemblyId(kVari, kVer), false);
            try {
                addAccessibleAttributes(data, tableRecords, moduleSearch);
            } finally {
                ModuleSearchCache.putInCache(moduleSearch);
            }
        }
    }

    /**
     * Returns an empty list when the item does not exist or its name is blank, which makes
     * loadLinkedData stop before querying.
     */
    private List<String> collectItemTexts(ItemKey key) {
        List<String> result = new ArrayList<>();
        EDocuSchematicId eDocuSchematicId = host.getSchematic().getSchematicId();
        EDocuItemId itemId =
                new EDocuItemId(eDocuSchematicId.getSchema(),
                                eDocuSchematicId.getVer(),
                                key.getType(),
                                key.getId());
        DBDataObjectAttributes itemData = EtkDataObjectFactory.getItem(getProject(), itemId).getItem();
        if (itemData == null) {
            return result;
        }
        String textKey = itemData.getField("EI_NAME").getAsString().trim();
        if (textKey.isEmpty()) {
            return result;
        }
        // With the newer data version the name is a translation key; each translation row for the
        // database language adds one trimmed token, so one item can yield several tokens.
        if (EtkEDocuHelper.hasNewDataVersion(getProject(), eDocuSchematicId)) {
            EDocuTranslationId transId =
                    new EDocuTranslationId(eDocuSchematicId.getSchema(),
                                           eDocuSchematicId.getVer(),
                                           textKey,
                                           getProject().getDatabaseLanguage());
            for (DBDataObjectAttributes trans : EtkEDocuHelper.filterByLanguage(EtkDataObjectFactory.getTranslation(getProject(),
                    transId).getTranslationAttributes(), getProject())) {
                String value = EtkEDocuHelper.trimToken(trans.getField("ET_TEXT").getAsString());
                if (!value.isEmpty()) {
                    result.add(value);
                }
            }
        } else {
            // Older data holds the token directly in the name.
            String value = EtkEDocuHelper.trimToken(textKey);
            if (!value.isEmpty()) {
                result.add(value);
            }
        }
        return result;
    }

    /**
     * Precondition: propertyTexts is not empty, since the OR clause starts from its first element;
     * loadLinkedData checks this before calling.
     */
    private DBDataObjectAttributesList queryKatalogRecords(List<String> propertyTexts) {
        DBDataObjectAttributesList tableRecords = new DBDataObjectAttributesList();
        SelectTerm2 select = new SelectTerm2(SqlNameUtils.getQualifiedName("k", "K_VARI").toLowerCase(),
                                             SqlNameUtils.getQualifiedName("k", "K_VER").toLowerCase(),
                                             SqlNameUtils.getQualifiedName("k", "K_LFDNR").toLowerCase(),
                                             SqlNameUtils.getQualifiedName("k", "K_MATNR").toLowerCase(),
                                             SqlNameUtils.getQualifiedName("k", "K_MVER").toLowerCase(),
                                             SqlNameUtils.getQualifiedName("k", "K_MENGE").toLowerCase(),
                                             SqlNameUtils.getQualifiedName("k", "K_SACH").toLowerCase(),
                                             SqlNameUtils.getQualifiedName("k", "K_SVER").toLowerCase());
        // Columns the project filter uses for KATALOG are added to the select so that
        // filterRecords at the end finds them in each record; a column already selected is not
        // added twice.
        Set<String> projectFixedAttributes = new HashSet<>();
        projectFixedAttributes.add("KATALOG");
        Iterator<String> filterAttributes = getProject().getFilter().getColumnNamesSet(projectFixedAttributes, true).iterator();
        while (filterAttributes.hasNext()) {
            String fieldName = filterAttributes.next();
            String field = SqlNameUtils.getQualifiedName("k", fieldName).toLowerCase();
            if (!select.getFields().contains(field)) {
                select.add(field);
            }
        }
        boolean doDistinct = true;
        DbStatement statement = getProject().getDatabase2().getDatabaseForTableName("DWARRAY").createStatement();
        if (doDistinct) {
            statement.selectDistinct(select);
        } else {
            statement.select(select);
        }
        String dwArrayDwaArrayId = SqlNameUtils.getQualifiedName("DWARRAY", "DWA_ARRAYID").toLowerCase();
        String kBmk = SqlNameUtils.getQualifiedName("k", "K_BMK").toLowerCase();
        // DWARRAY rows are joined to KATALOG where the array id equals the catalog's K_BMK.
        statement.from(new TableNamesTerm(new String[]{"DWARRAY".toLowerCase()}))
                .join(new InnerJoinTerm("KATALOG as k", new SqlCompareTerm(dwArrayDwaArrayId, "=", new SelectTerm2(kBmk))));
        String dwArrayDwaFeld = SqlNameUtils.getQualifiedName("DWARRAY", "DWA_FELD").toLowerCase();
        String katalogBmk = SqlNameUtils.getQualifiedName("KATALOG", "K_BMK");
        ConditionList keyClause = new ConditionList(new SqlCompareTerm(dwArrayDwaFeld, "=", katalogBmk));
        // build one OR clause containing all property texts
        LinkedTerm propertyClause = createTokenCondition(propertyTexts.get(0));
        // Example: for texts A12 and B3 the clause matches rows whose DWA_TOKEN is A12, -A12, B3
        // or -B3.
        for (int i = 1; i < propertyTexts.size(); i++) {
            propertyClause.or(createTokenCondition(propertyTexts.get(i)));
        }
        keyClause.and(new ConditionList(propertyClause));
        statement.where(keyClause);
        DBResultSet resultSet = null;
        try {
            resultSet = statement.executeDefaultQuery();
            EDocuAttributeSet foundRecords = new EDocuAttributeSet();
            while (resultSet.next()) {
                // Fields are read in select order, then the alias is stripped so later code can
                // use plain names such as K_VARI.
                EtkRecord record = resultSet.getRecord(select.getFields());
                // remove the table alias from the field names
                for (EtkRecordField field : record.getFields()) {
                    field.setFieldName(SqlNameUtils.removeQualifier(field.getFieldName()));
                }
                DBDataObjectAttributes attributes =
                        DBDataObjectAttributes.getFromRecord(record, DBActionOrigin.FROM_DB);
                // Besides the SQL distinct, records with equal attributes after alias removal are
                // dropped here, so tableRecords holds each combination once.
                if (doDistinct && foundRecords.contains2(attributes)) {
                    continue;
                }
                tableRecords.add(attributes);
                if (doDistinct) {
                    foundRecords.add(attributes);
                }
            }
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
        }
        // The project filter runs on the collected list, using the filter columns added to the
        // select.
        getProject().getFilter().filterRecords("KATALOG", tableRecords, getProject().getDatabaseLanguage());
        return tableRecords;
    }

    /**
     * Only records whose assembly (K_VARI, K_VER) is used by the searched module are copied; the
     * contains check keeps a row already added for another link or by getEDocuData from appearing
     * twice.
     */
    private void addAccessibleAttributes(DBDataObjectAttributesList data, DBDataObjectAttributesList tableRecords,
                                         ModuleSearchCache moduleSearch) {
        for (DBDataObjectAttributes record : tableRecords) {
            String kVari = record.getField("K_VARI").getAsString();
            String kVer = record.getField("K_VER").getAsString();
            if (moduleSearch.isUsedBy(new AssemblyId(kVari, kVer), true)) {
                DBDataObjectAttributes copy = new DBDataObjectAttributes();
                copyPartAttributes(copy, record);
                if (!data.contains(copy)) {
                    data.add(copy);
                }
            }
        }
    }

    /**
     * The token is matched both as given and with a leading minus.
     */
    private LinkedTerm createTokenCondition(String searchValue) {
        String dwArrayToken = SqlNameUtils.getQualifiedName("DWARRAY", "DWA_TOKEN").toLowerCase();
        LinkedTerm result = new SqlCompareTerm(dwArrayToken, "=", searchValue);
        return result.or(new SqlCompareTerm(dwArrayToken, "=", "-" + searchValue));
    }

    /**
     * StkLst is always 1; Teilenummer is M_MATNR with " / " and M_VER appended only when the
     * version is not empty, so 4711 with 02 gives "4711 / 02" and 4711 with an empty version gives
     * "4711". Bezeichnung is the material text in the database language, and Menge and the catalog
     * keys come from the record.
     */
    private void copyPartAttributes(DBDataObjectAttributes copy, DBDataObjectAttributes record) {
        String matNr = record.getField("K_MATNR").getAsString();
        String mVer = record.getField("K_MVER").getAsString();
        DBDataObjectAttributes matAttributes = EtkDataObjectFactory.getPart(getProject(),
                new PartId(matNr, mVer)).getMatAttributes();
        copy.addField("StkLst", "1", DBActionOrigin.UNKNOWN);
        String partNo = matAttributes.getField("M_MATNR").getAsString();
        String mver = matAttributes.getField("M_VER").getAsString();
        String partNumberBuilder = partNo;
        if (!matAttributes.getField("M_VER").getAsString().isEmpty()) {
            partNumberBuilder = partNumberBuilder + " / " + mver;
        }
        copy.addField("Teilenummer", partNumberBuilder, DBActionOrigin.UNKNOWN);
        PartId partId = new PartId(partNo, mver);
        String rawPartText = getProject().getDbObjectsLayer().getMaterialText(getProject().getDatabaseLanguage(), partId);
        copy.addField("Bezeichnung", rawPartText, DBActionOrigin.FROM_DB);
        copy.addField("Menge", record.getField("K_MENGE").getAsString(), DBActionOrigin.FROM_DB);
        copy.addField("K_VARI", record.getField("K_VARI").getAsString(), DBActionOrigin.FROM_DB);
        copy.addField("K_VER", record.getField("K_VER").getAsString(), DBActionOrigin.FROM_DB);
        copy.addField("K_LFDNR", record.getField("K_LFDNR").getAsString(), DBActionOrigin.FROM_DB);
    }

    public EtkProject getProject() {
        return host.getProject();
    }

    /**
     * With LinkMode 0, the default when the setting is absent, the item's part link rows are
     * loaded and sorted by EP_LFDNR; any other mode starts from an empty list. From version 6.1
     * on, linked catalog rows are appended, so LinkMode 1 on version 6.0 returns an empty list.
     */
    protected DBDataObjectAttributesList getEDocuData(EDocuSchematicId eDocuSchematicId, ItemKey key) {
        DBDataObjectAttributesList serviceRows = new DBDataObjectAttributesList();
        if (getProject().getProjectConfig().getInteger("VIEWER/EDocu/LinkMode", 0) == 0) {
            EDocuLinkId linkId = new EDocuLinkId(eDocuSchematicId.getSchema(), eDocuSchematicId.getVer(), key.getType(), key.getId());
            serviceRows = EtkDataObjectFactory.getPartLink(getProject(), linkId).getData();
            serviceRows.sortByFields(new String[] { "EP_LFDNR" }, SortType.AUTOMATIC);
        }
        if (getProject().getProjectConfig().getVersion() >= 6.1) {
            loadLinkedData(serviceRows, key);
        }
        return serviceRows;
    }

    /**
     * Für Version 7.x und größer muss der ORDERABLE Wert bestimmt werden, alles andere liefert immer orderable
     */
    protected boolean isOrderable(DBDataObjectAttributes part) {
        // Example: on 7.0 a part without EP_ORDERABLE is not orderable; below 7.0 every part is.
        boolean isMinETK7 = getProject().getProjectConfig().getVersion() >= 7.0;
        if (isMinETK7) {
            boolean orderable = false;
            if (part.fieldExists("EP_ORDERABLE")) {
                orderable = part.getField("EP_ORDERABLE").getAsBoolean();
            }
            return orderable;
        } else {
            return true;
        }
    }

    /**
     * A part shows as orderable only when it is orderable, the project has a basket and no
     * assembly list refresh is pending.
     */
    protected boolean canShowOrderable(DBDataObjectAttributes part) {
        return isOrderable(part) && getProject().hasBasket() && !EtkPluginApi.isAssemblyListRefreshRequired(false);
    }

}
