/*
 * Represents one MAT record, keyed by M_MATNR and M_VER, together with a cache of price objects
 * held per currency and country. Price lookups try the cache first, then query the database layer
 * and wrap the first row in an EtkDataPrice. When no row exists, they build an empty price
 * carrying only its key, and both kinds are cached unless the address is editable. Changing the
 * key through setPKValues clears attributes and the price cache. Usage lookups turn KATALOG rows
 * that reference this part into MechanicUsagePosition entries, and canOrder checks basket,
 * visibility and the M_BESTFLAG field.
 */
package de.cyvelix.apps.etk.base.project.mechanic;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.project.mechanic.usage.MechanicUsagePosition;
import de.cyvelix.apps.etk.base.project.mechanic.usage.MechanicUsageSource;
import de.cyvelix.apps.etk.base.project.mechanic.usage.MechanicUsageType;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObject;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.db.DBDataObjectList;
import de.cyvelix.framework.modules.db.DBException;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.util.Utils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.WrappedException;

import java.util.ArrayList;
import java.util.List;

/**
 * Repräsentiert ein Datenobjekt zu einer Katalogtabelle (MAT)
 *
 */
public class EtkDataPart extends EtkDataObject implements EtkDbConst, MechanicUsageSource, Comparable<EtkDataPart> {
    /**
     * The order matters: createId reads index 0 as material number and index 1 as version.
     */
    private static final String KEYS[] = new String[]{ "M_MATNR", "M_VER" };
    public static final String CHILDREN_NAME_PRICES = "EtkDataPart.prices";
    /**
     * Replaced by setChildren when the prices child list is assigned, emptied by clear, and filled
     * by the price lookups and addPrice.
     */
    private DBDataObjectList<EtkDataPrice> cachedPriceData = new EtkDataPriceList();

    public EtkDataPart() {
        super(KEYS);
        // Every part turns on load-field logging from construction on, and this value is what
        // EtkDataObjectWithPart later passes down to its part.
        setLogLoadFieldIfNeeded(true);

        tableName = "MAT";

    }

    /**
     * A null project skips init, and a null partId leaves the id unset until getAsId creates an
     * empty one.
     */
    public EtkDataPart(EtkProject project, final PartId partId) {
        this();
        if (project != null) {
            init(project);
        }
        if (partId != null) {
            setPKValues(partId.getMatNr(), partId.getMVer(), DBActionOrigin.FROM_DB);
        }
    }

    @Override
    public int compareTo(EtkDataPart other) {
        // Ordering uses only the ids, so loaded attributes play no part here.
        return getAsId().compareTo(other.getAsId());
    }

    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof EtkDataPart)) {
            return false;
        }

        EtkDataPart otherPart = (EtkDataPart)obj;
        // Two parts with the same key but differently loaded attributes are not equal.
        return getAsId().equals(otherPart.getAsId()) && Utils.equalsNullSafe(getAttributes(), otherPart.getAttributes());
    }

    @Override
    public int hashCode() {

        // Combines id and attributes like equals does, and null attributes add 0.
        return getAsId().hashCode() + ((getAttributes() != null) ? getAttributes().hashCode() : 0);
    }

    @Override
    public void setChildren(String aggregateName, DBDataObjectList<? extends DBDataObject> value) {
        super.setChildren(aggregateName, value);
        if (aggregateName.equals(CHILDREN_NAME_PRICES)) {
            // The assigned list becomes the price cache itself, so later lookups and addPrice work
            // on it.
            cachedPriceData = (DBDataObjectList<EtkDataPrice>)value;
        }
    }

    @Override
    public EtkDataPart cloneMe(EtkProject project) {
        // The factory creates a part with the same key for the target project, and then the full
        // content, children included, is copied onto it.
        EtkDataPart cloned = EtkDataObjectFactory.getPart(project, getAsId().getMatNr(), getAsId().getMVer());
        cloned.assignRecursively(project, this, DBActionOrigin.FROM_DB);
        return cloned;
    }

    @Override
    public void clear(DBActionOrigin origin) {
        super.clear(origin);
        // Emptying the cache together with the attributes keeps prices of an old key from being
        // returned after the key changes.
        cachedPriceData.clear(origin);
    }

    @Override
    public boolean init(EtkProject project) {
        if (!super.init(project)) {
            return false;
        }
        // Cached prices get the same project, and the first one that fails to init makes the whole
        // init return false.
        for (EtkDataPrice priceData : cachedPriceData) {
            if (!priceData.init(project)) {
                return false;
            }
        }
        return true;
    }

    public void setPKValues(String matNr, String mVer, DBActionOrigin origin) {
        PartId newId = createId(matNr, mVer);
        // An unchanged key returns early, so loaded attributes and cached prices survive;
        // otherwise the old data is cleared first and then the new id is set with the same origin.
        if (getAsId().equals(newId)) {
            return;
        }

        clear(origin);
        setId(newId, origin);
    }

    /**
     * Liefert für aktuelle Landes- und Währungskennung Preise zur übergebenen ID.
     */
    public EtkDataPrice getPriceForActCurrencyAndCountry() {
        return getPriceForActCurrencyAndCountry(getEtkProject().getProjectConfig().getCurrency(),
                                                getEtkProject().getProjectConfig().getCountryCode());
    }

    /**
     * Liefert für aktuelle Landes- und Währungskennung Preise zur übergebenen ID.
     *
     * @return <code>null</code>, wenn die Daten nicht geladen werden konnten
     */
    public DBDataObjectAttributes getPriceFromDbForActCurrencyAndCountry() {
        // Only the first matching row is returned, and an empty result gives null.
        DBDataObjectAttributesList dbResult = getPriceFromDbForActCurrencyAndCountry(getEtkProject().getProjectConfig().getCurrency(),
                                                                                     getEtkProject().getProjectConfig().getCountryCode());
        if (!dbResult.isEmpty()) {
            return dbResult.get(0);
        }
        return null;
    }

    /**
     * Liefert für die übergebenen Länder- und Währungskennung Preise zur übergebenen ID.
     */
    public DBDataObjectAttributesList getPriceFromDbForActCurrencyAndCountry(String prcCurrency, String prcCountry) {

        final String addressCountry = EtkPluginApi.getAddressCountry();
        final String addressRegion = EtkPluginApi.getAddressRegion();

        // Falls Preise für die Adresse bestimmt werden sollen, sind Währung und Country von der Adresse abhängig
        if (StringUtil.allNonEmpty(new String[]{ addressCountry, addressRegion })) {
            prcCountry = addressCountry;
            prcCurrency = addressRegion;
        }

        PartId partIdInArray = getAsId();
        return getEtkProject().getDbObjectsLayer().getPrices(partIdInArray, prcCurrency, prcCountry);
    }

    /**
     * Liefert für die übergebenen Länder- und Währungskennung Preise zur übergebenen ID.
     */
    public EtkDataPrice getPriceForActCurrencyAndCountry(String prcCurrency, String prcCountry) {
        // The cache is read only when the address is not editable; otherwise every call goes to
        // the database.
        if (!EtkPluginApi.isAddressEditable()) {
            // Wenn Preise von der Adresse eingelesen werden sollen, dann können keine gecachten Werte verwendet werden!
            for (EtkDataPrice priceData : cachedPriceData) {
                if (priceData.hasThatCurrencyAndCountry(prcCurrency, prcCountry)) {
                    return priceData;
                }
            }
        }

        DBDataObjectAttributesList priceDataArray = getPriceFromDbForActCurrencyAndCountry(prcCurrency, prcCountry);
        PartId partIdInArray = getAsId();

        // If several rows match, only the first is used.
        if (priceDataArray.size() > 0) {
            DBDataObjectAttributes priceDataAtr = priceDataArray.get(0);
            EtkDataPrice priceData = new EtkDataPrice();
            // The price gets the project before its attributes are set from the row.
            priceData.init(getEtkProject());
            priceData.setPriceAttributes(priceDataAtr, DBActionOrigin.FROM_DB);
            if (!EtkPluginApi.isAddressEditable()) {
                // Nur speichern, wenn die Preise nicht von der Adresse bezogen werden sollen!
                cachedPriceData.add(priceData, DBActionOrigin.FROM_DB);
            }
            return priceData;
        } else {
            // When no row exists, a placeholder keyed by part and the requested currency and
            // country is returned instead of null. For example, part 4711/01 with EUR and DE gets
            // a price keyed 4711, 01, EUR, DE, and when cached, the next call finds it without
            // querying.
            EtkDataPrice priceData = new EtkDataPrice();
            priceData.init(getEtkProject());
            priceData.setPKValues(partIdInArray.getMatNr(), partIdInArray.getMVer(), prcCurrency, prcCountry, "", DBActionOrigin.FROM_DB);
            if (!EtkPluginApi.isAddressEditable()) {
                // Nur speichern, wenn die Preise nicht von der Adresse bezogen werden sollen!
                cachedPriceData.add(priceData, DBActionOrigin.FROM_DB);
            }
            return priceData;
        }
    }


    /**
     * Erzeugt eine PartId-Instanz
     *
     * @param idValues
     * @return
     */
    @Override
    public PartId createId(String... idValues) {
        // At least two values are needed; fewer raise an ArrayIndexOutOfBoundsException.
        return new PartId(idValues[0], idValues[1]);
    }

    @Override
    public PartId getAsId() {
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (PartId)id;
    }


    public void addPrice(EtkDataPrice prices, DBActionOrigin origin) {
        // A new price replaces at most one cached price with the same currency P_WKZ and country
        // P_IDKEY. The loop stops right after the delete, so it does not go on iterating once the
        // list has changed, and the new price is added last.
        String currency = prices.getFieldValue("P_WKZ");
        String country = prices.getFieldValue("P_IDKEY");
        for (EtkDataPrice price : cachedPriceData.getAsList()) {
            if (price.hasThatCurrencyAndCountry(currency, country)) {
                cachedPriceData.delete(price, origin);
                break;
            }
        }
        cachedPriceData.add(prices, origin);
    }

    @Override
    public List<MechanicUsagePosition> getMechanicUsage(boolean isDeveloperMode, boolean fromDB)
            throws WrappedException {
        // By default, rows with the same variant and version are skipped.
        return getMechanicUsage(isDeveloperMode, fromDB, false);
    }

    protected DBDataObjectAttributesList getDirectMountingPlaces(boolean fromDB) throws WrappedException {
        // Both branches query KATALOG for rows whose K_MATNR and K_MVER equal this part's key;
        // fromDB picks getAttributeListChecked over getAttributeList.
        if (fromDB) {
            return getEtkProject().getDbObjectsLayer().getAttributeListChecked("KATALOG",
                                                                                      new String[]{ "K_MATNR", "K_MVER" },
                                                                                      new String[]{ getAsId().getMatNr(),
                                                                                                    getAsId().getMVer() });
        } else {
            return getEtkProject().getDbObjectsLayer().getAttributeList("KATALOG",
                                                                                              new String[]{ "K_MATNR", "K_MVER" },
                                                                                              new String[]{ getAsId().getMatNr(),
                                                                                                            getAsId().getMVer() });
        }
    }

    /**
     * Gibt von diesem Part sämtliche Stücklisteneinträge aus der direkten Konstruktion zurück.
     *
     * @param isDeveloperMode
     * @param fromDB
     * @return
     * @throws WrappedException
     */
    public List<MechanicUsagePosition> getMechanicUsage(boolean isDeveloperMode, boolean fromDB,
                                                        boolean ignoreSkipSameVersionForDbEntries) throws WrappedException {
        List<MechanicUsagePosition> resultList = new ArrayList<>();
        DBDataObjectAttributesList partsList = getDirectMountingPlaces(fromDB);
        // The project filter runs over the rows only in developer mode, using the database
        // language.
        if (isDeveloperMode) {
            getEtkProject().getFilter().filterRecords("KATALOG", partsList,
                                                                                    getEtkProject().getDatabaseLanguage());
        }

        for (DBDataObjectAttributes attributes : partsList) {
            // Unless the flag is set, rows for which CachedEtkDb.isSameVariantAndVersion holds are
            // skipped.
            if (!ignoreSkipSameVersionForDbEntries && CachedEtkDb.isSameVariantAndVersion(attributes)) {
                continue;
            }

            // Each row's K_VARI, K_VER and K_LFDNR form the entry id, the owning assembly is taken
            // from it, and K_MENGE is passed as the quantity string.
            PartListEntryId owningAssemblyId = new PartListEntryId(attributes.getField("K_VARI").getAsString(),
                                                                   attributes.getField("K_VER").getAsString(),
                                                                   attributes.getField("K_LFDNR").getAsString());
            resultList.add(MechanicUsagePosition.createPartsEntry(owningAssemblyId.getOwnerAssemblyId(), getAsId(), owningAssemblyId,
                                                                  attributes.getField("K_MENGE").getAsString()));
        }
        return resultList;
    }

    @Override
    public String getUsageDisplayText() {
        // The display text is the M_TEXTNR field in the database language.
        return getFieldValue("M_TEXTNR", getEtkProject().getDatabaseLanguage(), true);
    }

    @Override
    public ImageResource2 getUsageIcon() {
        return DefaultImages.PART.getImage();
    }

    @Override
    public MechanicUsageType getUsageType() {
        return MechanicUsageType.PART;
    }

    @Override
    public EtkDataObject getDataObjectByTableName(String tableName, boolean mustExist, boolean iDontCareParamater) {
        // MAT maps to the part itself, and PREISE to the price for the current currency and
        // country, which may create and cache a placeholder. Any other table throws when mustExist
        // is set and otherwise gives null; the third parameter is ignored.
        if (tableName.equalsIgnoreCase("MAT")) {
            return this;
        } else if (tableName.equalsIgnoreCase("PREISE")) {
            return getPriceForActCurrencyAndCountry();
        } else {
            if (mustExist) {
                throw new RuntimeException("Invalid table in part entry: " + tableName);
            } else {
                return null;
            }
        }
    }

    public DBDataObjectAttributes getMatAttributes() {
        // Reads the MAT row from the database layer on every call instead of using the loaded
        // attributes.
        return getEtkProject().getDbObjectsLayer().getFirstRecord(getTableName(),
                                                                                  new String[]{ "M_MATNR", "M_VER" },
                                                                                  new String[]{ getAsId().getMatNr(),
                                                                                                getAsId().getMVer() });
    }

    /**
     * Darf das Teil bestellt werden?
     *
     * @param resetCache
     * @return
     */
    public boolean canOrder(boolean resetCache) {
        // Project permissions are checked by default.
        return canOrder(resetCache, true);
    }

    /**
     * Darf das Teil bestellt werden?
     *
     * @param resetCache
     * @param checkProjectPermissions
     * @return
     */
    public boolean canOrder(boolean resetCache, boolean checkProjectPermissions) {
        try {
            // Warenkorb vorhanden?
            if (resetCache && !getEtkProject().hasBasket()) {
                return false;
            }

            // darf das Teil gezeigt werden?
            if (checkProjectPermissions && !EtkPluginApi.isPartVisible(getAsId())) {
                return false;
            }
            // dürfen Teile bestellt werden?
            if (getFieldValueAsBoolean("M_BESTFLAG")) {
                return true;
            } else {
                return false;
            }
        } catch (DBException exp) {
            return false;
        }
    }
}
