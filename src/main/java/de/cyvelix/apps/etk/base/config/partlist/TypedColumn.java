package de.cyvelix.apps.etk.base.config.partlist;

import de.cyvelix.apps.etk.base.order.model.basket.OrderEntryTyp;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.util.sql.SqlNameUtils;

/**
 * Klasse mit den Attributen einer Teilelistenspalte, welche sich auf den {@link OrderEntryTyp#MECHANIC}-Typ
 * und den {@link OrderEntryTyp#EDOCU}-Typ bezieht
 *
 */
public class TypedColumn extends ColumnBase<TypeNamesKey> {

    private boolean addData = false;
    private PartlistText mechanicInfo;
    private PartlistText edocuInfo;
    private boolean noManEdit = false;
    private boolean accumulation = false;
    private EtkDataFromHigherLevelConfig higherLevelConfig = null;
    private boolean applyNewestValueInBasket = false;
    private boolean compareInBasket = false;

    /**
     * Konstruktor
     */
    public TypedColumn() {
        super(new TypeNamesKey(), false);
        mechanicInfo = new PartlistText();
        edocuInfo = new PartlistText();
        // Typed columns start not editable, unlike the base default of true.
        rowEnabled = false;
        higherLevelConfig = new EtkDataFromHigherLevelConfig();
        // Default: installation point, level 1, no path, ';' as delimiter; loadColumnConfig may
        // override this.
        higherLevelConfig.setHigherLevelType(EtkDataFromHigherLevelConfig.HigherLevelType.HIGHER_LEVEL_INSTALLATION_POINT);
        higherLevelConfig.setLevel(1);
        higherLevelConfig.setPath(false);
        higherLevelConfig.setDelimiter(';');
    }

    /**
     * Einen Spaltenabschnitt aus der Konfiguration auslesen
     *
     * @param cb
     * @param columnPath:   Pfad zum Spaltenabschnitt
     * @param typePath:     Pfad zum Typinfoabschnitt
     */
    @Override
    public void loadColumnConfig(ConfigBase cb, String columnPath, String typePath, int version) {
        // Same call as the one inside super.loadColumnConfig; the key is loaded before the common
        // flags either way.
        getKey().loadKey(cb, columnPath);
        super.loadColumnConfig(cb, columnPath, typePath, version);
        noManEdit = cb.getBoolean(columnPath + "/NoManEdit", false);
        accumulation = cb.getBoolean(columnPath + "/Accumulation", false);
        addData = cb.getBoolean(columnPath + "/AddData", false);
        // The type info sections are read only when AddData is set; otherwise they keep the values
        // they had before.
        if (addData) {
            mechanicInfo.loadFrom(cb, typePath + "/TypInfo/" + OrderEntryTyp.MECHANIC.getCode());
            edocuInfo.loadFrom(cb, typePath + "/TypInfo/" + OrderEntryTyp.EDOCU.getCode());
        }
        higherLevelConfig.load(cb, columnPath + "/ExtendedBaugruppe");

        compareInBasket = cb.getBoolean(columnPath + "/CompareInBasket", false);
        applyNewestValueInBasket = cb.getBoolean(columnPath + "/ApplyNewestValueInBasket", false);
    }

    /**
     * Liefert die Typinfo für den übergebenen Typ; {@code null} für andere Typen
     *
     * @param type
     * @return
     */
    public PartlistText getTypeInfo(OrderEntryTyp type) {
        // Any type other than MECHANIC or EDOCU gives null.
        PartlistText result = null;
        if (type.equals(OrderEntryTyp.MECHANIC)) {
            result = mechanicInfo;
        }
        if (type.equals(OrderEntryTyp.EDOCU)) {
            result = edocuInfo;
        }
        return result;
    }

    /**
     * @return
     */
    public boolean isAddData() {
        return addData;
    }

    /**
     * true, wenn die Spalte beim manuellen Editieren nicht verändert werden kann
     *
     * @return
     */
    public boolean isNoManEdit() {
        return noManEdit;
    }

    /**
     * @return
     */
    public boolean isAccumulation() {
        return accumulation;
    }

    /**
     * @return
     */
    public boolean isCompareInBasket() {
        return compareInBasket;
    }

    /**
     * @return
     */
    public boolean isApplyNewestValueInBasket() {
        return applyNewestValueInBasket;
    }

    /**
     * Kompletten Inhalt von der Quelle in <code>this</code> kopieren
     *
     * @param src
     */
    @Override
    public void copyAll(ColumnBase src) {
        super.copyAll(src);
        // Only the base fields and the key are copied when the source is not a TypedColumn.
        if (src instanceof TypedColumn) {
            TypedColumn tcSrc = (TypedColumn)src;
            addData = tcSrc.addData;
            mechanicInfo.copyFrom(tcSrc.mechanicInfo);
            edocuInfo.copyFrom(tcSrc.edocuInfo);
            noManEdit = tcSrc.noManEdit;
            accumulation = tcSrc.accumulation;
            higherLevelConfig.assign(tcSrc.higherLevelConfig);
            compareInBasket = tcSrc.compareInBasket;
            applyNewestValueInBasket = tcSrc.applyNewestValueInBasket;
        }
    }

    /**
     * Kopie mit allen Daten des aktuellen Objekts erzeugen
     *
     * @return
     */
    public TypedColumn duplicate() {
        TypedColumn result = new TypedColumn();
        result.copyAll(this);
        return result;
    }

    /**
     * Inhaltsvergleich der internen Daten mit denen im übergebenen Objekt
     *
     * @param src
     * @return
     */
    public boolean isSameColumn(TypedColumn src) {
        return super.isSameAs(src);
    }

    /**
     * Typabhängige Spalte erzeugen und zurückgeben
     *
     * @param typ
     * @return
     */
    public SingleFieldColumn getColumn(OrderEntryTyp typ) {
        if (typ.equals(OrderEntryTyp.MECHANIC)) {
            return getMechanicColumn();
        }
        if (typ.equals(OrderEntryTyp.EDOCU)) {
            return getEdocuColumn();
        }
        // Any other type gives null; getSuffix calls isUsageField on this result only when the
        // type is MECHANIC.
        return null;
    }

    /**
     * Spaltenobjekt für den Mechanik-Bereich erzeugen und zurückgeben
     *
     * @return
     */
    public SingleFieldColumn getMechanicColumn() {
        // Shares the mechanic key object rather than copying it, so later changes to the key show
        // in both objects.
        SingleFieldColumn result = new SingleFieldColumn();
        result.copyFields(this);
        result.setKey(getKey().mechanicKey);
        return result;
    }

    /**
     * Spaltenobjekt für den EDocu-Bereich erzeugen und zurückgeben
     *
     * @return
     */
    public SingleFieldColumn getEdocuColumn() {
        SingleFieldColumn result = new SingleFieldColumn();
        result.copyFields(this);
        result.setKey(getKey().edocuKey);
        // The EDocu column is never a usage field, even if this column is.
        result.setUsageField(false);
        return result;
    }

    /**
     * Prüft, ob im EDocu-Bereich ein virtuelles Feld steht
     *
     * @return
     */
    public boolean isEdocuVirtual() {
        return getKey().edocuKey.isVirtualField();
    }

    /**
     * Prüft, ob die Spalte (kein Verwendungsfeld) die Preis-Spalte PREISE.P_PREIS ist
     *
     * @return
     */
    public boolean isPriceColumn() {
        String tableName = "PREISE";
        String columnName = "P_PREIS";
        // The full name is built through makeFullFieldName so it matches the key naming.
        String priceColumnName = SqlNameUtils.makeFullFieldName(tableName, columnName);
        // Usage columns are never counted as price columns.
        if (!isUsageField()) {
            if (getKey().getKeyName().equals(priceColumnName) || getKey().getSecondaryName().equals(priceColumnName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void loadExtraConfig(ConfigBase cb) {
        for (String fieldName : getKey().getAllNames()) {
            if (fieldName.length() > 0) {
                ConfigDataEntry field = cb.getFieldDescription(fieldName);
                if (field != null) {
                    // Uses |= so fromDb stays set once any of the named fields is multi-language.
                    fromDb |= field.isMultiLanguage();
                }
            }
        }
    }

    /**
     * Generiert einen Schlüssel für die Spalte im Format
     * <Mechanik>[.V&<Schlüssel>]|<EDoku>
     *
     * @return
     */
    public String getIdentifier() {
        // Example: mechanic "T.F", usage field, EDocu "E.G" gives "T.F.V&<key>|E.G"; the |-part is
        // empty when no EDocu name is set.
        String result = getKey().getKeyName();
        if (isUsageField()) {
            result = result + ".V&" + higherLevelConfig.buildKey();

        }
        result = result + "|" + getKey().getSecondaryName();
        return result;
    }

    /**
     * liefert den Namen für den übergebenen Typ, ggf. mit dem berechneten Suffix für Usagefelder
     *
     * @param type
     * @param withSuffix
     * @return
     */
    public String getNameFor(OrderEntryTyp type, boolean withSuffix) {
        String result;
        if (type == OrderEntryTyp.MECHANIC) {
            result = getKey().getKeyName();
        } else {
            result = getKey().getSecondaryName();
        }
        // Only mechanic usage fields get a suffix; for all other cases the name stays unchanged.
        if (withSuffix) {
            String suffix = getSuffix(type);
            if (!suffix.isEmpty()) {
                result += ("." + suffix);
            }
        }
        return result;
    }

    /**
     * Liefert das Suffix für Usagefelder im Mechanik-Bereich, sonst einen Leerstring
     *
     * @param typ
     * @return
     */
    public String getSuffix(OrderEntryTyp typ) {
        String result = "";
        SingleFieldColumn column = getColumn(typ);
        if ((typ == OrderEntryTyp.MECHANIC) && (column.isUsageField())) {
            if (higherLevelConfig != null) {
                // Installation point gives the short suffix "V"; other types use the built key.
                if (higherLevelConfig.getHigherLevelType() == EtkDataFromHigherLevelConfig.HigherLevelType.HIGHER_LEVEL_INSTALLATION_POINT) {
                    result = "V";
                } else {
                    result = higherLevelConfig.buildKey();
                }
            } else {
                result = "V";
            }
        }
        return result;
    }

    public EtkDataFromHigherLevelConfig getHigherLevelConfig() {
        return higherLevelConfig;
    }

    @Override
    public void loadRowEnabled(ConfigBase cb, String useEditing, int version) {
        // Unlike the base class, the version is ignored and a missing entry means not editable.
        rowEnabled = cb.getBoolean(useEditing, false);
    }

    @Override
    public ColumnSettings copy() {
        return duplicate();
    }

}
