/*
 * Loads price records from table PREISE for a set of parts in one currency and country.
 * getPricesForParts splits the parts into batches so that each statement stays within the query
 * parameter limit. It runs each batch through internalGetPricesForParts and merges the results,
 * inside a pseudo transaction when a revision helper exists. Each batch combines per-part
 * (P_MATNR, P_MVER) conditions with one (P_WKZ, P_IDKEY) condition and selects all PREISE fields.
 * Every row becomes an EtkDataPrice whose attributes pass through the plugins first.
 */
package de.cyvelix.apps.etk.base.project.mechanic;

import de.cyvelix.apps.etk.base.db.ChangeSetManager;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectList;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.db.DBResultSet;
import de.cyvelix.framework.modules.db.DbStatement;
import de.cyvelix.framework.modules.db.QueryFactory;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.terms.ConditionList;
import de.cyvelix.util.sql.terms.LinkedTerm;
import de.cyvelix.util.sql.terms.SqlCompareTerm;
import de.cyvelix.util.sql.terms.TableNamesTerm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Liste von {@link EtkDataPrice}s
 */
public class EtkDataPriceList extends EtkDataObjectList<EtkDataPrice> {

    @Override
    public EtkDataPriceList cloneMe(EtkProject project) {
        EtkDataPriceList result = new EtkDataPriceList();
        result.assignRecursively(project, this, DBActionOrigin.FROM_DB);
        return result;
    }

    @Override
    protected EtkDataPrice getNewDataObject(EtkProject project) {
        EtkDataPrice result = new EtkDataPrice();
        result.init(project);
        return result;
    }

    /**
     * Erzeugt eine Kriterienliste, die die gegebenen Felder mit den gegebenen Werten verknüpft und durch AND-Operationen
     * zusammenschaltet
     *
     * @param project
     * @param fields
     * @param values
     */
    private static LinkedTerm createAndConditionForFields(EtkProject project, String[] fields, String[] values) {
        // Runs before the loop, so the compare terms use the values as they stand after
        // preparation; values must be at least as long as fields, since it is read by the same
        // index.
        project.getDatabase2().prepareFieldValues("PREISE", fields, values, null);
        List<LinkedTerm> list = new ArrayList<>();
        for (int i = 0; i < fields.length; i++) {
            list.add(new SqlCompareTerm(fields[i], "=", values[i]));
        }
        return new ConditionList(list);
    }

    private static DBDataObjectAttributesList loadPriceAttributes(EtkProject project, LinkedTerm condition) {
        // The same field array sets the select list and reads each record, so the columns and the
        // attributes line up.
        String[] tableFields = project.getProjectConfig().getDbConfig().getTable("PREISE").getFieldNamesArray(true);
        String tableName = "PREISE";
        DbStatement ps = project.getDatabase2().getDatabaseForTableName(tableName).createStatement();
        ps.setSelectFields(tableFields).setTableNames(new TableNamesTerm(new String[]{ tableName }));
        ps.where(condition);
        DBDataObjectAttributesList result = new DBDataObjectAttributesList();
        // try-with-resources closes the result set even when reading a row fails.
        try (DBResultSet allResults = ps.executeDefaultQuery()) {
            while (allResults.next()) {
                result.add(DBDataObjectAttributes.getFromRecord(allResults.getRecord(tableFields), DBActionOrigin.FROM_DB));
            }
        }
        return result;
    }


    /**
     * Zentrale Preisabfrage. Macht bei Bedarf mehrere Statements
     *
     * @param project         {@link EtkProject}
     * @param parts           {@link  PartId} Die Teile für die Preise geladen werden sollen
     * @param wkzFromLanguage Die Währung (kann ggf. aus Plugin kommen)
     * @param country         Das Land (kann ggf. aus Plugin kommen)
     * @return {@link EtkDataPriceList} Bei Multi-Revision mittels Pseudo-Transaktion
     */
    public static EtkDataPriceList getPricesForParts(EtkProject project, Set<PartId> parts, String wkzFromLanguage, String country) {
        ChangeSetManager csm = project.getDatabase2().getRevisionsHelper();
        if (csm != null) {
            // Begun before any query and ended in finally, so it also ends when a batch throws.
            csm.beginPseudoTransaction(project, true);
        }
        try {
            int maxFilter;
            // Each part adds two parameters. Example: a limit of 1000 gives batches of 250 parts,
            // which take 500 part parameters. With a limit below 4, maxFilter is 0 and every part
            // is queried on its own.
            maxFilter = QueryFactory.getMaxParamCount() / 4;
            EtkDataPriceList result = new EtkDataPriceList();
            List<PartId> oneRunParts = new ArrayList<>();
            for (PartId partId : parts) {
                oneRunParts.add(partId);
                // A batch is only sent once it holds maxFilter parts.
                if (oneRunParts.size() < maxFilter) {
                    continue;
                }
                result.addAll(internalGetPricesForParts(project, oneRunParts, wkzFromLanguage, country), DBActionOrigin.FROM_DB);
                oneRunParts.clear();
            }
            // Sends the final partial batch. Example: 600 parts with batches of 250 run as 250,
            // 250 and 100. An empty set runs no query and returns an empty list.
            if (!oneRunParts.isEmpty()) {
                result.addAll(internalGetPricesForParts(project, oneRunParts, wkzFromLanguage, country), DBActionOrigin.FROM_DB);
            }
            return result;
        } finally {
            if (csm != null) {
                csm.endPseudoTransaction(project);
            }
        }
    }

    /**
     * Lädt die Preise für eine bestimmte Menge von Teilen. Hier handelt es sich um ein reines Statement
     *
     * @param project
     * @param parts
     * @param wkz
     * @param country
     */
    private static EtkDataPriceList internalGetPricesForParts(EtkProject project, List<PartId> parts, String wkz, String country) {
        EtkDataPriceList result = new EtkDataPriceList();
        //Kriterien für die Teile
        List<LinkedTerm> partTerms = new ArrayList<>();
        for (PartId currentPart : parts) {
            partTerms.add(createAndConditionForFields(project, new String[]{ "P_MATNR", "P_MVER" },
                                                      new String[]{ currentPart.getMatNr(), currentPart.getMVer() }));
        }
        // One condition per part, combined with the flag true into a single list.
        ConditionList partTerm = new ConditionList(partTerms, true);
        //Kriterien für den Preis
        String countryFromPlugin = EtkPluginApi.getAddressCountry();
        String wkzFromPlugin = EtkPluginApi.getAddressRegion();
        // The plugin country and region replace both given values only when both are non-empty.
        // Otherwise the caller's currency and country are used unchanged.
        if (StringUtil.allNonEmpty(countryFromPlugin, wkzFromPlugin)) {
            country = countryFromPlugin;
            wkz = wkzFromPlugin;
        }
        LinkedTerm priceTerm = createAndConditionForFields(project, new String[]{ "P_WKZ", "P_IDKEY" }, new String[]{ wkz, country });

        // The price condition applies once to the whole batch, next to the combined part
        // conditions.
        ConditionList queryTerm = new ConditionList(Arrays.asList(partTerm, priceTerm), false);
        DBDataObjectAttributesList dataObjectAttributesList = loadPriceAttributes(project, queryTerm);
        for (DBDataObjectAttributes currentAttributes : dataObjectAttributesList) {
            EtkDataPrice currentPrice = new EtkDataPrice();
            // Each price is bound to the project before its attributes are set.
            currentPrice.init(project);
            // setPriceAttributes passes the attributes to the plugins before setting them on the
            // price.
            currentPrice.setPriceAttributes(currentAttributes, DBActionOrigin.FROM_DB);
            result.add(currentPrice, DBActionOrigin.FROM_DB);
        }
        return result;
    }

}
