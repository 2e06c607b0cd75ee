package de.cyvelix.apps.etk.base.config.partlist;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.utils.EditCharCase;

/**
 * Klasse mit den Attributen einer per konfigurierbaren Spalte
 *
 */
public class ColumnBase<E extends PartListKey> extends ColumnSettings {

    /**
     * Constructors that take a key store the object itself, not a copy, and copyAll writes into
     * it.
     */
    protected E key;

    /**
     * Liefert den zugehörigen Key zurück
     *
     * @return
     */
    public E getKey() {
        return key;
    }

    public void setKey(E key) {
        this.key = key;
    }

    protected String urlParamName = "";
    protected boolean visible = true;
    protected boolean inLinks = false;
    protected boolean inFlyer = false;
    protected boolean inRelatedInfo = false;
    protected boolean rowEnabled = true;
    protected boolean mandatory = false;
    protected boolean growColumn = false;
    protected boolean sizeToFit = false;
    protected boolean highlighted;
    protected boolean readOnly = false;
    protected boolean columnFilterEnabled = false;
    protected boolean searchDisjunctive = false;
    protected boolean exactSearch = false;
    protected int columnIndex;
    protected int heightInRows;
    protected EditCharCase charCase = EditCharCase.eecNormal;
    protected int mobileRow = 0;    // in der mobilen Ansicht kann der Spalte eine Zeile zugeordnet werden, 0 = keine Angabe
    protected boolean inherited;
    protected boolean flagged = false;

    /**
     * Konstruktor
     */
    public ColumnBase() {
    }

    /**
     * Konstruktor
     *
     * @param keyParam
     * @param EtkDataFieldOnTable
     */
    public ColumnBase(E keyParam, boolean EtkDataFieldOnTable) {
        setKey(keyParam);
        fromDb = EtkDataFieldOnTable;
    }

    /**
     * Konstruktor
     *
     * @param keyParam
     * @param usageFlagParam
     * @param fromDbParam
     * @param widthParam
     */
    public ColumnBase(E keyParam, boolean usageFlagParam, boolean fromDbParam, int widthParam) {
        setKey(keyParam);
        usageField = usageFlagParam;
        fromDb = fromDbParam;
        width = widthParam;
    }

    /**
     * Konstruktor
     *
     * @param keyParam
     * @param usageFlagParam
     * @param fromDbParam
     * @param highlightedParam
     */
    public ColumnBase(E keyParam, boolean usageFlagParam, boolean fromDbParam, boolean highlightedParam) {
        setKey(keyParam);
        usageField = usageFlagParam;
        fromDb = fromDbParam;
        highlighted = highlightedParam;
    }

    /**
     * Konstruktor
     *
     * @param keyParam
     * @param usageFlagParam
     * @param fromDbParam
     * @param highlightedParam Hervorgehobene Spalte?
     * @param readOnlyParam    Schreibgeschützte Spalte?
     */
    public ColumnBase(E keyParam, boolean usageFlagParam, boolean fromDbParam, boolean highlightedParam, boolean readOnlyParam) {
        setKey(keyParam);
        usageField = usageFlagParam;
        fromDb = fromDbParam;
        highlighted = highlightedParam;
        readOnly = readOnlyParam;
    }

    /**
     * Felder von der Feldklasse kopieren, welche diese Basisklasse beinhaltet
     *
     * @param src
     */
    protected void copyFields(ColumnBase src) {
        // Copies only settings, not the key; copyAll adds the key, and the Typed-to-Single
        // conversions set it separately.
        super.copyFrom(src);
        urlParamName = src.urlParamName;
        visible = src.visible;
        inLinks = src.inLinks;
        inFlyer = src.inFlyer;
        inRelatedInfo = src.inRelatedInfo;
        rowEnabled = src.rowEnabled;
        mandatory = src.mandatory;
        growColumn = src.growColumn;
        sizeToFit = src.sizeToFit;
        highlighted = src.highlighted;
        readOnly = src.readOnly;
        columnFilterEnabled = src.columnFilterEnabled;
        searchDisjunctive = src.searchDisjunctive;
        exactSearch = src.exactSearch;
        columnIndex = src.columnIndex;
        heightInRows = src.heightInRows;
        charCase = src.charCase;
        mobileRow = src.mobileRow;
        inherited = src.isInherited();
    }

    public void copyAll(ColumnBase src) {
        copyFields(src);
        // Copies the key content into this column's own key; key must not be null here.
        key.copyKey(src.key);
    }

    /**
     * inherited and flagged are left out, so columns differing only in these count as equal.
     */
    protected boolean isSameAs(ColumnBase src) {
        boolean result = super.isContentEqual(src)
                && key.isSameKey(src.key)
                && (urlParamName.equals(src.urlParamName))
                && (visible == src.visible)
                && (inLinks == src.inLinks)
                && (inFlyer == src.inFlyer)
                && (inRelatedInfo == src.inRelatedInfo)
                && (rowEnabled == src.rowEnabled)
                && (mandatory == src.mandatory)
                && (growColumn == src.growColumn)
                && (sizeToFit == src.sizeToFit)
                && (highlighted == src.highlighted)
                && (readOnly == src.readOnly)
                && (columnFilterEnabled == src.columnFilterEnabled)
                && (searchDisjunctive == src.searchDisjunctive)
                && (exactSearch == src.exactSearch)
                && (columnIndex == src.columnIndex)
                && (heightInRows == src.heightInRows)
                && (charCase == src.charCase)
                && (mobileRow == src.mobileRow);
        return result;
    }

    /**
     * Setzt den Sprachcode fürs Anzeigen
     *
     * @param newLanguage
     */
    public void setLanguageCode(String newLanguage) {
        language = newLanguage;
    }

    public String getUrlParamName() {
        return urlParamName;
    }

    /**
     * @return
     */
    public boolean isRowEnabled() {
        return rowEnabled;
    }

    /**
     * @param newUsageFlag
     */
    public void setUsageFlag(boolean newUsageFlag) {
        usageField = newUsageFlag;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * @param newVisible
     */
    public void setVisible(boolean newVisible) {
        visible = newVisible;
    }

    public boolean isInLinks() {
        return inLinks;
    }

    public boolean isInFlyer() {
        return inFlyer;
    }

    public boolean isInRelatedInfo() {
        return inRelatedInfo;
    }

    /**
     * Liefert die Kennung für Mussfeld
     *
     * @return
     */
    public boolean isMandatory() {
        return mandatory;
    }

    /**
     * Setzen der Kennung für Mussfeld
     *
     * @param value
     */
    public void setMandatory(boolean value) {
        mandatory = value;
    }

    public boolean isGrowColumn() {
        return growColumn;
    }

    public void setGrowColumn(boolean value) {
        growColumn = value;
    }

    public boolean isSizeToFit() {
        return sizeToFit;
    }

    public void setSizeToFit(boolean value) {
        sizeToFit = value;
    }

    /**
     * Filter pro Spalte; für Verwendungsfelder nicht möglich.
     * Standardmäßig abgeschaltet.
     */
    public boolean isColumnFilterEnabled() {
        return columnFilterEnabled;
    }

    public void setColumnFilterEnabled(boolean value) {
        // Never enabled for usage fields; the usage flag should be set before calling this.
        columnFilterEnabled = value && !isUsageField();
    }

    /**
     * Searchmask: true heißt OR Verknüpfung der TableColumn-Felder von dieser Column (nicht Spaltenfilter).
     * Standardmäßig abgeschaltet.
     */
    public boolean isSearchDisjunctive() {
        return searchDisjunctive;
    }

    public void setSearchDisjunctive(boolean value) {
        searchDisjunctive = value;
    }

    /**
     * Searchmask: exakte Suche auf dieser Column.
     * Standardmäßig abgeschaltet.
     */
    public boolean isExactSearch() {
        return exactSearch;
    }

    /**
     * Searchmask: exakte Suche auf dieser Column.
     * Standardmäßig abgeschaltet.
     */
    public void setExactSearch(boolean value) {
        exactSearch = value;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public int getHeightInRows() {
        return heightInRows;
    }

    public EditCharCase getCharCase() {
        return charCase;
    }

    /**
     * Takes the ordinal number and turns it into the enum value.
     */
    public void setCharCase(int value) {
        charCase = EditCharCase.fromOrdinal(value);
    }

    /**
     * Liefert die Zeileninformation, also zu welcher Zeile in der mobilen Ansicht gehört diese Spalte
     *
     * @return
     */
    public int getMobileRow() {
        return mobileRow;
    }

    public boolean isInMobileView() {
        // 0 means no row is assigned, so only positive values place the column in the mobile view.
        return mobileRow > 0;
    }

    /**
     * Setzen der Zeileninformation
     *
     * @param value
     */
    public void setMobileRow(int value) {
        mobileRow = value;
    }

    /**
     * Gemeinsame Flags laden
     *
     * @param cb
     * @param columnPath
     */
    protected void loadCommonFlags(ConfigBase cb, String columnPath, int version) {
        visible = cb.getBoolean(columnPath + "/Visible", true);
        inLinks = cb.getBoolean(columnPath + "/InLinksAnzeigen", false);
        inFlyer = cb.getBoolean(columnPath + "/InFlyerAnzeigen", false);
        inRelatedInfo = cb.getBoolean(columnPath + "/InRelatedInfoAnzeigen", false);
        loadRowEnabled(cb, columnPath + "/Editing", version);
        mandatory = cb.getBoolean(columnPath + "/MussFeld", false);
        growColumn = cb.getBoolean(columnPath + "/GrowColumn", false);
        sizeToFit = cb.getBoolean(columnPath + "/SizeToFit", false);
        urlParamName = cb.getString(columnPath + "/URLParamName", "");
        // Reads after loadConfig, so the usage flag is already loaded and usage fields never get a
        // column filter.
        columnFilterEnabled = cb.getBoolean(columnPath + "/ColumnFilterEnabled", false) && !isUsageField();
        searchDisjunctive = cb.getBoolean(columnPath + "/SearchDisjunctive", false);
        exactSearch = cb.getBoolean(columnPath + "/ExactSearch", false);
        // Index and height default to 1 when not configured.
        columnIndex = cb.getInteger(columnPath + "/ColumnIndex", 1);
        heightInRows = cb.getInteger(columnPath + "/HeightInRowCount", 1);
        charCase = EditCharCase.fromOrdinal(cb.getInteger(columnPath + "/CharCase", 0));
        mobileRow = cb.getInteger(columnPath + "/RowInMobileView", 0);
    }

    /**
     * Einen Spaltenabschnitt aus der Konfiguration auslesen
     *
     * @param cb
     * @param columnPath: Pfad zum Spaltenabschnitt
     */
    public void loadColumnConfig(ConfigBase cb, String columnPath, String typePath, int version) {
        // Order matters: base settings first, so flags depending on the usage field see the loaded
        // value.
        super.loadConfig(cb, columnPath);
        key.loadKey(cb, columnPath);
        loadCommonFlags(cb, columnPath, version);
    }

    @Override
    public String toString() {
        return "(" + getKey() + ", Verwendung: " + usageField + ")";
    }

    public void setUrlParamName(String urlParamName) {
        this.urlParamName = urlParamName;
    }

    public void setInLinks(boolean inLinks) {
        this.inLinks = inLinks;
    }

    public void setInFlyer(boolean inFlyer) {
        this.inFlyer = inFlyer;
    }

    public void setInRelatedInfo(boolean inRelatedInfo) {
        this.inRelatedInfo = inRelatedInfo;
    }

    public void setRowEnabled(boolean editable) {
        this.rowEnabled = editable;
    }

    /**
     * Methode, welche von den abgeleiteten Klassen die eigentlichen Spaltenklassen von dieser Basisklasse
     * entsprechend befüllt werden. Die Attribute, welche diese Klasse mitbringt, werden dabei durch die
     * Methode {@link #loadConfig} gesetzt
     *
     * @param cb
     */
    @Override
    protected void loadExtraConfig(ConfigBase cb) {
    }

    public void loadRowEnabled(ConfigBase cb, String useEditing, int version) {
        // Configs before version 2 have no Editing entry, so rows are always editable there.
        if (version >= 2) {
            rowEnabled = cb.getBoolean(useEditing, true);
        } else {
            rowEnabled = true;
        }
    }

    public boolean isInherited() {
        return inherited;
    }

    public void setInherited(boolean inherited) {
        this.inherited = inherited;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }
}
