package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.db.EtkDbTables;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SectionInfoList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.search.CombinedSearchResultTypes;
import de.cyvelix.apps.etk.base.misc.ConfigFieldHelper;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.DocuRootNode;
import de.cyvelix.apps.etk.base.project.edocu.EDocuPositionId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DBDatabaseDescription;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.util.misc.id.IdWithType;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * Allgemeine Einstellungen fuer eine Suche
 */
public class SearchSettings {

    protected PartlistFieldList searchFields;
    protected SectionInfoList resultFields;
    protected WildCardSettings wildCardSettings;
    protected boolean flag;

    protected List<? extends IdWithType> idList;

    protected EtkProject project;

    /**
     * Erstellt eine neue Sucheinstellung mit leeren Listen fuer Such- und Ergebnisfelder
     */
    public SearchSettings(EtkProject ec) {
        // wildCardSettings stays null until it is first requested, and idList stays null until it
        // is set.
        searchFields = new PartlistFieldList();
        resultFields = new SectionInfoList();
        flag = false;
        project = ec;
    }

    /**
     * Liefer die Liste der Ergebnisfelder (welche Spalten werden in der Ergebnis-Tabelle angezeigt?)
     */
    public SectionInfoList getResultFields() {
        return resultFields;
    }

    /**
     * Liefert die Liste der Suchfelder (in welchen Spalten wird gesucht?)
     */
    public PartlistFieldList getSearchFields() {
        return searchFields;
    }

    /**
     * Setzt die Liste der Ergebnisfelder (welche Spalten werden in der Ergebnis-Tabelle angezeigt?)
     */
    public void setResultFields(SectionInfoList value) {
        resultFields = value;
    }

    /**
     * Setzt die Liste der Suchfelder (in welchen Spalten wird gesucht?)
     */
    public void setSearchFields(PartlistFieldList list) {
        searchFields = list;
    }

    /**
     * Liefert die Einstellung fuer Wildcard-Suche per Stern oder Fragezeichen.<br> Initialisiert mit dem Standardwert
     * aus der Konfiguration.
     */
    public WildCardSettings getWildCardSettings() {
        // Loaded lazily from the project configuration the first time it is accessed. A value set
        // earlier through setWildCardSettings is kept.
        if (wildCardSettings == null) {
            wildCardSettings = new WildCardSettings();
            wildCardSettings.loadSearchSettings(project.getProjectConfig());
        }
        return wildCardSettings;
    }

    public void setWildCardSettings(WildCardSettings value) {
        wildCardSettings = value;
    }

    /**
     * Geht die Attribute von Datumsfeldern durch und deaktiviert die "exakte Suche" (exactSearch).
     */
    public void disableDateFields(PartlistFieldList fields) {
        // Only fields marked for exact search are checked. Fields whose table or attribute is not
        // found in the DB description are left unchanged.
        for (SingleFieldColumn singleFieldColumn : fields.getFields()) {
            if (singleFieldColumn.isExactSearch()) {
                DbAttributeTable attributeTableEntry = project.getConfig().getDBDescription().findTable(singleFieldColumn.getKey().getTableName());
                if (attributeTableEntry != null) {
                    ConfigDataEntry attribute = attributeTableEntry.getField(singleFieldColumn.getKey().getFieldName());
                    // Exact search is always switched off for date and datetime fields.
                    if ((attribute != null) && (EnumSet.of(EtkFieldType.feDate, EtkFieldType.feDateTime).contains(attribute.getType()))) {
                        singleFieldColumn.setExactSearch(false);
                    }
                }
            }
        }
    }

    /**
     * Baut die Feldliste für die Suche zusammen. Wenn "UseOwnFieldConfig" gesetzt ist, wird die spezielle
     * Konfiguration aus "&lt;key&gt;/SearchFields" genommen, sonst die allgemeine Konfiguration für das Suchfeld.
     * Sind keine Felder konfiguriert, werden die Standardfelder verwendet.
     */
    public PartlistFieldList buildFieldList(CombinedSearchResultTypes searchResultTypes) {
        PartlistFieldList result = new PartlistFieldList();
        String searchFormKey = searchResultTypes.getConfigPath();
        // Without a configuration entry for the search form the list stays empty, and the default
        // fields are added below.
        if (project.getConfig().hasKey(searchFormKey)) {
            //wenn UseOwnFieldConfig gesetzt ist, zunächst die eigene Konfiguration nehmen
            if (project.getConfig().getBoolean(searchFormKey, "UseOwnFieldConfig", false)) {
                result.load(project.getProjectConfig(), searchFormKey + "/SearchFields");
            } else {
                result.load(project.getProjectConfig(), searchResultTypes.getSearchFieldsKey());
            }
        }

        disableDateFields(result);

        // This cleans the local result list that is built and returned here.
        removeInvalidFields(result);
        // Keine Felder konfiguriert => Standardspalten suchen
        if (result.size() == 0) {
            // The defaults are added after disableDateFields, so they keep their own exact search
            // setting.
            searchResultTypes.getSearchFields().setSearchFields(project.getProjectConfig(), result);
        }

        DBDatabaseDescription tables = project.getConfig().getDBDescription();
        for (SingleFieldColumn sectionInfo : result.getFields()) {
            DbAttributeTable table = tables.getTable(sectionInfo.getKey().getTableName());
            if ((table != null) && (table.getField(sectionInfo.getKey().getFieldName()) != null)
                    && table.getField(sectionInfo.getKey().getFieldName()).isMultiLanguage()) {
                // Multilanguage fields are read from the database in the current database
                // language.
                sectionInfo.setFromDb(true);
                sectionInfo.setLanguage(project.getDatabaseLanguage());
            }
        }
        return result;
    }

    /**
     * Entfernt ungültige Felder (= Feld nicht vorhanden) aus der Feldliste
     */
    public void removeInvalidFields(PartlistFieldList fields) {
        // Prüfen, ob evtl. referenzierte Felder fehlen
        for (int index = fields.size() - 1; index >= 0; index--) {
            SingleFieldColumn singleFieldColumn = fields.getField(index);
            if (ConfigFieldHelper.isFieldMissing(singleFieldColumn,
                                                 project)) {
                fields.removeFieldAt(index);
            }
        }
    }

    /**
     * Lädt die Ergebnisfelder mithilfe des übergebenen Konfigurationsobjekts + Konfigurationsschlüssels
     */
    public void loadResultFields(EtkAppConfig config, String fieldsConfigKey) {
        // Loading is followed by dropping old system fields and then by removing fields that no longer exist.
        // removeMissingFields may return a different list object, which replaces resultFields.
        resultFields.load(config, fieldsConfigKey);

        resultFields.removeOldSystemFields();

        resultFields = ConfigFieldHelper.removeMissingFields(project, resultFields);

    }

    /**
     * Lädt die Suchfelder mithilfe des übergebenen Konfigurationsobjekts + Konfigurationsschlüssels
     */
    public void loadSearchFields(EtkAppConfig config, String fieldsConfigKey) {
        searchFields.load(config, fieldsConfigKey);

        searchFields.removeOldSystemFields();

        disableDateFields(searchFields); // exakte Suche in Datumsfeldern immer deaktivieren

        // Felder entfernen, die nicht vorhanden sind oder deren Typ nicht durchsucht werden kann
        DBDatabaseDescription dbFieldDescription = config.getDBDescription();

        for (int idx = searchFields.size() - 1; idx >= 0; --idx) {
            SingleFieldColumn singleFieldColumn = searchFields.getField(idx);
            // A missing table in the DB description, like a missing field, leads to removal here.
            DbAttributeTable table = dbFieldDescription.getTable(singleFieldColumn.getKey().getTableName());
            ConfigDataEntry field = (table != null) ? table.getField(singleFieldColumn.getKey().getFieldName()) : null;
            if ((field == null) || (!field.getType().isIndexable())) {
                searchFields.removeFieldAt(idx);
            }
        }

        removeInvalidFields(searchFields);
    }

    /**
     * Liefert die AssemblyId des Projekts
     */
    public AssemblyId getAssemblyId() {
        return project.getRootNodes().getAssemblyId();
    }

    /**
     * Liefert die eDocu-Position des Projekts
     */
    public EDocuPositionId getEdocuService() {
        return project.getRootNodes().getEdocu();
    }

    /**
     * Liefert ein ChapterKey für das Projekt in der DokuLanguage
     */
    public ChapterKey getDocumentation() {
        DocuRootNode documentationRootNode = project.getRootNodes().getDocu();
        if (documentationRootNode != null) {
            return documentationRootNode.getRootNode(project.getDocuLanguage());
        } else {
            return null;
        }
    }

    /**
     * Liefert das letzte Element aus der internen Id-Liste
     */
    public IdWithType getLastId() {
        // Returns null when no id list is set or the list is empty.
        if ((idList != null) && !idList.isEmpty()) {
            return idList.get(idList.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * Setzt eine Liste mit Ids, die für die Suche / den Filter verwendet werden kann.
     */
    public void setIdList(List<? extends IdWithType> idList) {
        this.idList = idList;
    }

    /**
     * Setzt eine Liste mit Ids, die für die Suche / den Filter verwendet werden kann.
     */
    public void setIds(IdWithType... ids) {
        // The array becomes a fixed-size list, so later add or remove calls on it would fail.
        this.idList = Arrays.asList(ids);
    }

    /**
     * Liefert die Liste mit Ids, die für die Suche / den Filter verwendet werden kann.
     */
    public List<? extends IdWithType> getIdList() {
        return idList;
    }

    /**
     * Liefert das im Konstruktor übergebene Projekt
     */
    public EtkProject getProject() {
        return project;
    }

    /**
     * Liefert das frei verwendbare Flag
     */
    public boolean isFlag() {
        return flag;
    }

    /**
     * Setzt das frei verwendbare Flag
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
