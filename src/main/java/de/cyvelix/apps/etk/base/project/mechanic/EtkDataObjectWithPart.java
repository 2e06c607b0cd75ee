package de.cyvelix.apps.etk.base.project.mechanic;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypesUsageType;
import de.cyvelix.framework.modules.config.db.datatypes.DisplayHtmlValue;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObject;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.DBDataObjectList;
import de.cyvelix.framework.modules.db.DBException;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.List;

/**
 * Stellt ein {@link EtkDataObject} Objekt dar, welches eine 1 zu 1 Verbindung zu {@link EtkDataPart} besitzt.
 * Im Übergeordneten Objekt kann dies auf zwei Arten gespeichert werden, entweder als AggregateData oder als Child Data.
 * Deshalb kann mit Hilfe von {@link #partIsCompositeChild} einstellen werden, ob es sich um eine AggregateData oder um
 * eine Child Data handelt.
 */
public abstract class EtkDataObjectWithPart extends EtkDataObject implements EtkDbConst {

    public static final String AGGREGATE_NAME_PART = "EtkDataObjectWithPart.part";

    protected boolean partIsCompositeChild; //Aggregate or Composite
    protected EtkDataPart part;

    protected EtkDataObjectWithPart(String[] keyFields, boolean partIsCompositeChild) {
        super(keyFields);
        // part is never null after construction, so init, clear and getPart can use it without a
        // check.
        this.part = EtkDataObjectFactory.getDefaultPart();  // Immer einen Datensatz bereitstellen
        this.partIsCompositeChild = partIsCompositeChild;
        this.tableName = "KATALOG";
        // The same part object is registered either as the only child in a list or as an
        // aggregate, depending on the flag.
        if (partIsCompositeChild) {
            EtkDataPartList partListTmp = new EtkDataPartList();
            partListTmp.add(part, DBActionOrigin.FROM_DB);
            setChildren(AGGREGATE_NAME_PART, partListTmp);
        } else {
            setAggregatedDataObject(AGGREGATE_NAME_PART, part);
        }
    }

    @Override
    public void setChildren(String aggregateName, DBDataObjectList<? extends DBDataObject> value) {
        super.setChildren(aggregateName, value);

        if (aggregateName.equals(AGGREGATE_NAME_PART)) {
            // A null or empty list sets part to null; init, clear and getPart then fail with a
            // NullPointerException.
            if (value == null || value.isEmpty()) {
                this.part = null;
            } else {
                // hier erwarten wir nur einen Satz im Slave
                this.part = (EtkDataPart)value.get(0);
                // Keeps the part's load logging in step with this object whenever the part is
                // replaced.
                this.part.setLogLoadFieldIfNeeded(logLoadFieldIfNeeded);
            }
        }
    }

    @Override
    public boolean init(EtkProject project) {
        if (!super.init(project)) {
            return false;
        }
        // The part is initialised only after this object succeeded; a failure in either returns
        // false.
        return part.init(project);
    }

    @Override
    public void clear(DBActionOrigin origin) {
        super.clear(origin);
        // Clearing this entry also clears the linked part so stale material data does not outlive
        // the entry.
        part.clear(origin);
    }

    @Override
    public void setAggregatedDataObject(String aggreagateName, DBDataObject obj) {
        super.setAggregatedDataObject(aggreagateName, obj);
        if (aggreagateName.equals(AGGREGATE_NAME_PART)) {
            // Unlike setChildren, a null obj is not handled here and throws on the next line.
            this.part = (EtkDataPart)obj;
            this.part.setLogLoadFieldIfNeeded(logLoadFieldIfNeeded);
        }
    }

    @Override
    public void setLogLoadFieldIfNeeded(boolean logLoadFieldIfNeeded) {
        super.setLogLoadFieldIfNeeded(logLoadFieldIfNeeded);
        if (part != null) {
            part.setLogLoadFieldIfNeeded(logLoadFieldIfNeeded);
        }
    }

    public boolean isPartIsCompositeChild() {
        return partIsCompositeChild;
    }

    public EtkDataPart getPart() {
        // Lazily copies K_MATNR/K_MVER into the part the first time it is requested with an empty
        // id.
        if (part.getAsId().isEmpty()) {
            syncPrimaryKeys(DBActionOrigin.FROM_DB);
        }
        return part;
    }

    /**
     * Verknüpft die Primary Keys aus der Katalogtabelle mit der Master Tabelle
     *
     * @param origin
     */
    @Override
    protected void syncPrimaryKeys(DBActionOrigin origin) {
        String matNr = getFieldValue("K_MATNR");
        String mVer = getFieldValue("K_MVER");
        // If both K_MATNR and K_MVER are empty the part keeps its current key untouched.
        if (!StringUtil.allEmpty(new String[]{ matNr, mVer })) {
            part.setPKValues(matNr, mVer, origin);
        }
    }

    /**
     * Gibt den Wert eines Feldes aus der gewünschten Tabelle aus der Partlist aus
     *
     * @param fieldName
     * @param tableName
     * @return
     */
    public String getFieldValueFromAllPartListTables(String fieldName, String tableName) {
        // fieldName is qualified, for example "MAT.M_TEXTNR": the table part picks the data object
        // and the rest the field; unknown tables throw because mustExist is true.
        EtkDataObject obj = getDataObjectByTableName(SqlNameUtils.getTableName(fieldName), true);
        return obj.getFieldValue(SqlNameUtils.getFieldName(fieldName), tableName, true);
    }

    /**
     * Gibt den Wert als angezeigten String aus.
     *
     *
     * @param fieldName
     * @param tableName
     * @return
     */
    public String getFormattedStringValueFromAllPartListTables(String fieldName, String tableName) {
        DBDataObjectAttribute attr = getAttributeFromAllPartListTables(fieldName);
        return getEtkProject().getDbConfig().formatValue(SqlNameUtils.getTableName(fieldName), SqlNameUtils.getFieldName(fieldName), attr,
                                                       tableName, true, true);
    }

    /**
     * Gibt das {@link DBDataObjectAttribute} zu einem bestimmten Tabellen und Feldnamen aus der Partlist Tabelle zurück
     *
     * @param fieldName
     * @return
     */
    public DBDataObjectAttribute getAttributeFromAllPartListTables(String fieldName) {
        EtkDataObject obj = getDataObjectByTableName(SqlNameUtils.getTableName(fieldName), true);
        return obj.getAttribute(SqlNameUtils.getFieldName(fieldName));
    }

    /**
     * Gibt das {@link DisplayHtmlValue} zu einem bestimmten Tabellen und Feldnamen aus der Partlist Tabelle zurück
     *
     *
     * @param fieldName
     * @param tableName
     * @return
     */
    public DisplayHtmlValue getDisplayHtmlValueFromAllPartListTables(String fieldName, String tableName) {
        EtkDataObject obj = getDataObjectByTableName(SqlNameUtils.getTableName(fieldName), true);
        return obj.getDisplayHtmlValue(SqlNameUtils.getFieldName(fieldName), tableName, DataTypesUsageType.LIST);
    }

    /**
     * Gibt die Darstellung in Listen zu einem bestimmten Tabellen und Feldnamen aus der Partlist Tabelle zurück.
     *
     * @param fieldName
     * @param tableName
     * @return
     */
    public String getDisplayValueFromAllPartListTables(String fieldName, String tableName) {
        EtkDataObject obj = getDataObjectByTableName(SqlNameUtils.getTableName(fieldName), true);
        return obj.getDisplayValue(SqlNameUtils.getFieldName(fieldName), tableName);
    }

    /**
     * Gibt den Textwert (bei Multi-Language ist das z.B. der Text, der in der gerade eingestellten Sprache
     * angezeigt wird) zu einem bestimmten Tabellen und Feldnamen aus der Partlist Tabelle zurück
     *
     *
     * @param fieldName
     * @param tableName
     * @return
     */
    public String getTextValueFromAllPartListTables(String fieldName, String tableName) {
        EtkDataObject obj = getDataObjectByTableName(SqlNameUtils.getTableName(fieldName), true);
        return obj.getTextValue(SqlNameUtils.getFieldName(fieldName), tableName);
    }

    /**
     * Gibt das Zugehörige {@link EtkDataObject} Objekt zu dem übergebenen TableName zurück.
     * Ist die Tabelle unbekannt, wird bei <code>mustExist</code> eine Exception geworfen, sonst <code>null</code> geliefert.
     *
     * @param tableName
     * @param mustExist
     * @param iDontCareParamater
     * @return
     */
    @Override
    public EtkDataObject getDataObjectByTableName(String tableName, boolean mustExist, boolean iDontCareParamater) {
        // Routes KATALOG to this entry, MAT to the part and PREISE to the part's price for the
        // configured currency and country; the third parameter is ignored.
        if (tableName.equalsIgnoreCase("KATALOG")) {
            return this;
        } else if (tableName.equalsIgnoreCase("MAT")) {
            return getPart();
        } else if (tableName.equalsIgnoreCase("PREISE")) {
            return getPart().getPriceForActCurrencyAndCountry();
        } else {
            if (mustExist) {
                throw new RuntimeException("Invalid table in data object with part: "+tableName);
            } else {
                return null;
            }
        }
    }

    /**
     * Ist das dargestellte Objekt ein Bauteil oder eine Baugruppe?
     * Es zählt als Baugruppe wenn venetzt
     *
     * @return
     */
    public boolean isAssembly() {
        // An entry counts as an assembly when either K_SACH or K_SVER is non-empty.
        return (!getFieldValue("K_SACH").isEmpty()) || (!getFieldValue("K_SVER").isEmpty());
    }

    /**
     * liefert eine Liste mit allen Daten zum Teil (aus Partlist und Master) - Standardparameter: Tab als Trenner und mit Feldnamen
     *
     * @param clientLanguage
     * @param dataTitles
     * @return
     */
    public List<String> getDatenZuBauteil(String clientLanguage, List<SingleFieldColumn> dataTitles) {
        return getDatenZuBauteil(clientLanguage, dataTitles, "\t", true);
    }

    /**
     * liefert eine Liste mit allen Daten zum Teil (aus Partlist und Master)
     *
     * @param clientLanguage Die Sprache
     * @param dataTitles    Liste aller DaHm-Datenfelder
     * @param delim         Das String, das die Felder trennt
     * @param usFpOxSearch  Sollen Feldnamen enthalten sein?
     * @return Liste von Strings
     */
    public List<String> getDatenZuBauteil(String clientLanguage, List<SingleFieldColumn> dataTitles, String delim,
                                          boolean usFpOxSearch) {
        return PartListDataExporter.getValues(this, clientLanguage, dataTitles, delim, usFpOxSearch);
    }

    /**
     * Darf das Teil in den Warenkorb genommen werden?
     *
     * @return
     */
    public boolean canOrderEntry() {
        return canOrderEntry(true);
    }

    /**
     * Darf das Teil in den Warenkorb genommen werden?
     *
     * @param resetCache
     * @return
     */
    public boolean canOrderEntry(boolean resetCache) {
        return canOrderEntry(resetCache, true);
    }

    /**
     * Darf das Teil in den Warenkorb genommen werden?
     *
     * @param resetCache
     * @param checkProject
     * @return
     */
    public boolean canOrderEntry(boolean resetCache, boolean checkProject) {
        try {
            // Warenkorb vorhanden?
            if (resetCache && !getEtkProject().hasBasket()) {
                return false;
            }

            // darf das Teil gezeigt werden?
            if (checkProject && !EtkPluginApi.isPartVisible(getPart().getAsId())) {
                return false;
            }

            // dürfen Teile mit diesem Stücklistentyp bestellt werden?
            List<String> asList = getEtkProject().getProjectConfig().getStringList("DATABASE/Bestellung/PartListTypesNoOrder");
            if (asList.size() > 0) {
                String sType = getPartListType();
                // An empty part list type is compared as "Standard" against the no-order list.
                if (sType.equals("")) {
                    sType = "Standard";
                }
                if (asList.contains(sType)) {
                    return false;
                }
            }

            // Soll nur Teile mit gesetztem Teilebestellflag bestellt werden können?
            boolean useDbFlag = getEtkProject().getProjectConfig().getBoolean("DATABASE/Bestellung/BestellStkLst", false);
            if (useDbFlag) {
                // ja, dann muss das Bestellflag vorhanden sein
                if (!getFieldValueAsBoolean("K_BESTFLAG")) {
                    return false;
                }
            }

            // darf das Teil bestellt werden?
            if (getPart().canOrder(resetCache, checkProject)) {
                return true;
            }
        } catch (DBException exp) {
            return false;
        }
        return false;
    }

    /**
     * Für die Prüfung, ob ein <code>EtkDataPartListEntry</code>-Objekt über die Methode
     * {@link #canOrderEntry()} in den Warenkorb gelegt werden kann, muss evtl. Unternehmens-spezifisch
     * der Stücklistentyp geprüft werden. Der Stücklistentyp ist daher vom Typ <code>String</code>.
     * Hierbei wird dann vorausgesetzt, dass das richtige Objekt dieser Klasse
     * verwendet wurde (aus der Stückliste oder vom Baum).
     *
     * @return der Stücklistentyp des <code>EtkDataPartListEntry</code>-Objekts
     */
    public abstract String getPartListType();

    /**
     * Liefert die für den Filter relevanten Datenobjekte: dieses Objekt und das zugehörige Teil.
     *
     * @return
     */
    @Override
    public EtkDataObject[] getObjectsForFilter() {
        // Uses the field directly, so the part key is not synced here as getPart would do.
        return new EtkDataObject[]{ this, part };
    }

}
