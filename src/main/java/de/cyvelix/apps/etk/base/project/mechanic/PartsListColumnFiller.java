/*
 * Fills the usage columns of a basket item with values taken from the assemblies above it.
 * fillUsageColumns loads one catalogue row per entry of the given path into CatalogAttributeRows.
 * For each usage column it picks a row index with findHigherLevelIndex, according to the column's
 * higher-level type, and reads the column's field from the parts-list entry rebuilt from that row.
 * Path columns join the values from that index to the last row with the configured delimiter;
 * other columns take the single value at the index.
 */
package de.cyvelix.apps.etk.base.project.mechanic;

import de.cyvelix.apps.etk.base.config.partlist.EtkDataFromHigherLevelConfig;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.PartlistViewList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.order.model.basket.BasketItem;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;

import java.util.List;

/**
 * Ermittelt Werte aus übergeordneten Stücklisten für die Verwendungsspalten.
 */
public class PartsListColumnFiller {

    private EtkProject project;

    /**
     * Konstruktor für die Klasse
     *
     * @param project
     */
    public PartsListColumnFiller(EtkProject project) {
        this.project = project;
    }

    /**
     * Füllt die Werte für Verwendungsspalten im Warenkorb, basierend auf der übergebenen View
     *
     * @param basketItem
     * @param dataViewList
     * @param productSearchNet
     */
    public void fillUsageColumns(BasketItem basketItem, PartlistViewList dataViewList, PartsListEntries productSearchNet) {
        // Without a path nothing is changed, so the usage columns keep their earlier values.
        if (productSearchNet != null) {

            CatalogAttributeRows catalogAttributeRows = new CatalogAttributeRows();
            catalogAttributeRows.loadCatalogAttributes(project, productSearchNet);

            // The column index in the view is the same index that is written in the basket item.
            for (int column = 0; column < dataViewList.size(); column++) {
                if (dataViewList.getField(column).isUsageField()) {

                    PartlistFieldList fieldList = new PartlistFieldList();

                    if (null != dataViewList.getField(column).getHigherLevelConfig()) {

                        // Installation-point columns are skipped before their value is cleared, so
                        // they keep whatever the basket item already holds.
                        if (dataViewList.getField(column).getHigherLevelConfig().getHigherLevelType() ==
                                EtkDataFromHigherLevelConfig.HigherLevelType.HIGHER_LEVEL_INSTALLATION_POINT) {
                            continue;
                        }

                        // Clearing first leaves the column empty whenever no row index is found or
                        // no value comes back.
                        basketItem.setValue(column, "");
                        // A one-field column built from the view's settings, with the field name
                        // chosen for the item's entry type, so only this field is read from each
                        // entry.
                        SingleFieldColumn singleFieldColumn = new SingleFieldColumn();
                        singleFieldColumn.getKey().setName(dataViewList.getField(column).getNameFor(basketItem.getEntryType(), false));
                        singleFieldColumn.setLanguage(dataViewList.getField(column).getLanguage());
                        singleFieldColumn.setWidth(dataViewList.getField(column).getWidth());
                        singleFieldColumn.setFromDb(dataViewList.getField(column).isFromDb());
                        singleFieldColumn.setFlagged(dataViewList.getField(column).isFlagged());
                        fieldList.addField(singleFieldColumn);

                        // Path
                        if (dataViewList.getField(column).getHigherLevelConfig().isPath()) {
                            int startIndex = findHigherLevelIndex(catalogAttributeRows.attributeRows,
                                                                  dataViewList.getField(column).getHigherLevelConfig());
                            String returnValue = "";

                            // Iterieren über die Liste und Extrahieren des Wertes
                            if (startIndex != -1) {
                                // Values are read from the start index to the last row. An empty
                                // value at the front is dropped with no delimiter, but a later one
                                // still adds a delimiter: values "", "A", "", "B" with "/" give
                                // "A//B".
                                for (int i = startIndex; i < catalogAttributeRows.getCount(); i++) {
                                    DBDataObjectAttributes partRow = catalogAttributeRows.attributeRows.get(i);
                                    // Each row is rebuilt into a parts-list entry from its K_VARI,
                                    // K_VER and K_LFDNR, and the value is read in the project's
                                    // default language, not in a language of the basket item.
                                    EtkDataPartListEntry entry =
                                            EtkDataObjectFactory.getPartListEntry(project, new PartListEntryId(partRow.getField("K_VARI").getAsString(),
                                                                                                               partRow.getField("K_VER").getAsString(),
                                                                                                               partRow.getField("K_LFDNR").getAsString()));
                                    List<String> temp = entry.getDatenZuBauteil(project.getProjectConfig().getDefaultLanguage(), fieldList.getFields());
                                    if (temp.size() > 0) {
                                        if (!returnValue.equals("")) {
                                            returnValue =
                                                    returnValue + dataViewList.getField(column).getHigherLevelConfig().getDelimiter() + temp.get(0);
                                        } else {
                                            returnValue = temp.get(0);
                                        }
                                    }
                                }
                            }

                            // setzen des Wertes
                            basketItem.setValue(column, returnValue);

                        } else {
                            // kein Path, also fester Wert
                            int startIndex = findHigherLevelIndex(catalogAttributeRows.attributeRows,
                                                                  dataViewList.getField(column).getHigherLevelConfig());
                            // A non-path column takes only the row at the index; if that yields
                            // nothing, the cleared empty value stays.
                            if (startIndex != -1) {
                                DBDataObjectAttributes partRow = catalogAttributeRows.attributeRows.get(startIndex);
                                EtkDataPartListEntry entry =
                                        EtkDataObjectFactory.getPartListEntry(project, new PartListEntryId(partRow.getField("K_VARI").getAsString(),
                                                                                                           partRow.getField("K_VER").getAsString(),
                                                                                                           partRow.getField("K_LFDNR").getAsString()));
                                List<String> temp = entry.getDatenZuBauteil(project.getProjectConfig().getDefaultLanguage(), fieldList.getFields());
                                if (temp.size() > 0) {
                                    basketItem.setValue(column, temp.get(0));
                                }
                            }
                        }

                    }

                }
            }

        }
    }

    /**
     * Ermittelt den Index in der Liste für den Higher Level Type HIGHER_LEVEL_INSTALLATION_POINT.
     *
     * @param rows
     * @return Index oder -1
     */
    private int findInstallationIndex(DBDataObjectAttributesList rows) {
        // With two or more rows, index 1 is returned only if row 1's assembly has an entry whose
        // K_SACH and K_SVER match row 0's K_VARI and K_VER, that is, if row 0's assembly is built
        // into it; otherwise the result is -1.
        if (rows.getCount() > 1) {
            // Es gibt mehr als einen Eintrag
            String FirstKVari = rows.get(1).getField("K_VARI").getAsString();
            String FirstKVer = rows.get(1).getField("K_VER").getAsString();

            List<EtkDataPartListEntry> previousParts = EtkDataObjectFactory.getAssembly(project, new AssemblyId(FirstKVari, FirstKVer)).getPartList(null);
            for (EtkDataPartListEntry part : previousParts) {
                if (part.getFieldValue("K_SACH").equals(rows.get(0).getField("K_VARI").getAsString()) &&
                    part.getFieldValue("K_SVER").equals(rows.get(0).getField("K_VER").getAsString())) {
                    return 1;
                }
            }
            return -1;
        }
        // A single row is accepted as index 0 only when a KATALOG record for its assembly exists
        // and passes the project filter; no rows give -1.
        if (rows.getCount() == 1) {
            // Wenn nur ein Element in der rows ist -> normale Behandlung
            String kvari = rows.get(0).getField("K_VARI").getAsString();
            String kver = rows.get(0).getField("K_VER").getAsString();

            DBDataObjectAttributes katalogEntryAttribs = project.getDbObjectsLayer().getFirstRecord("KATALOG", new String[]{ "K_VARI", "K_VER" },
                                                                                                    new String[]{ kvari, kver });
            if ((katalogEntryAttribs != null) && (project.getFilter().matchesTable("KATALOG", katalogEntryAttribs, project.getDatabaseLanguage()))) {
                return 0;
            }
        }

        return -1;
    }

    private int findHigherLevelIndex(DBDataObjectAttributesList rows, EtkDataFromHigherLevelConfig higherLevelConfig) {
        // Null or empty rows give -1 for every type.
        if ((rows != null) && (rows.getCount() > 0)) {
            // ROOT_KNOTEN always takes the first row.
            if (higherLevelConfig.getHigherLevelType() == EtkDataFromHigherLevelConfig.HigherLevelType.ROOT_KNOTEN) {
                return 0;
            }

            if (higherLevelConfig.getHigherLevelType() == EtkDataFromHigherLevelConfig.HigherLevelType.HIGHER_LEVEL_INSTALLATION_POINT) {
                return findInstallationIndex(rows);
            }

            if (higherLevelConfig.getHigherLevelType() == EtkDataFromHigherLevelConfig.HigherLevelType.HIGHER_LEVEL_HIERARCHY) {
                // The level counts upward from the last row: with 4 rows, level 1 gives index 3
                // and level 4 gives 0, while level 0 computes 4 and level 5 computes -1, and both
                // are rejected.
                int levels = rows.getCount() - higherLevelConfig.getLevel();
                if ((levels < rows.getCount()) && (levels >= 0)) {
                    return levels;
                } else {
                    return -1;
                }
            } else if (higherLevelConfig.getHigherLevelType() == EtkDataFromHigherLevelConfig.HigherLevelType.HIGHER_LEVEL_PARTLIST_TYPE) {
                // Stücklistentyp

                // Von oben bis unten durchsuchen
                for (int i = 0; i < rows.getCount(); i++) {
                    // Rows are scanned from the first onward. The level correction is subtracted
                    // from a match's index, and a corrected index outside the rows moves the scan
                    // on to the next match; K_EBENE values A, B, C with type C and correction 1
                    // give index 1.
                    if (higherLevelConfig.getTypeName().equals(rows.get(i).getField("K_EBENE").getAsString())) {

                        // Es wurde ein Eintrag gefunden mit dem richtigen Stücklistentyp

                        // Korrektur berücksichtigen
                        int tempIndex = i;

                        if (0 != higherLevelConfig.getLevelCorrection()) {
                            tempIndex = tempIndex - higherLevelConfig.getLevelCorrection();
                        }
                        if ((tempIndex >= 0) && (tempIndex < rows.getCount())) {
                            // Eintrag korrekt; also zurückliefern
                            return tempIndex;
                        }

                    }
                }

            }

        }
        // Any other higher-level type also yields -1.
        return -1;
    }


    /**
     * Sammelt die Datenbank-Zeilen der Stücklisteneinträge eines Pfades.
     */
    public static class CatalogAttributeRows {
        /**
         * Read directly by the enclosing class; rows are only ever appended, in path order.
         */
        protected DBDataObjectAttributesList attributeRows;

        public CatalogAttributeRows() {
            attributeRows = new DBDataObjectAttributesList();
        }

        /**
         * Lädt zu den Einträgen des Pfades die zugehörigen Zeilen aus der DB und speichert sie.
         *
         * @param etkProject
         * @param productSearchNet
         */
        public void loadCatalogAttributes(EtkProject etkProject, PartsListEntries productSearchNet) {
            // Only entries whose record is found add a row, so one missing record shifts every
            // later index and there can be fewer rows than path entries. The lookup uses the
            // entry's K_VARI and K_VER both as the owner columns and as the K_SACH and K_SVER
            // columns.
            for (int i = 0; i < productSearchNet.size(); i++) {
                String kvari = productSearchNet.get(i).getKVari();
                String kver = productSearchNet.get(i).getKVer();
                DBDataObjectAttributes katalogEntryAttribs =
                        etkProject.getDbObjectsLayer().getFirstRecord("KATALOG", new String[]{ "K_VARI", "K_VER", "K_SACH", "K_SVER" },
                                                                     new String[]{ kvari, kver, kvari, kver });
                if (katalogEntryAttribs != null) {
                    attributeRows.add(katalogEntryAttribs);
                }
            }
        }

        public int getCount() {
            return attributeRows.getCount();
        }
    }

}
