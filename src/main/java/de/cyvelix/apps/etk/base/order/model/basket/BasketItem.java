/*
 * Represents one position in an order basket. It holds two kinds of data: editable column texts in
 * a FieldEntryList, and identifying key and commercial fields in a FixedFieldValues record.
 * Through OrderFieldAccessInterface it answers column questions from the basket UI, such as
 * visibility, listing, display text, HTML cells and sort order. Each of these maps a column index
 * onto the owning basket's part list. The entry type decides whether a column's key name
 * (MECHANIC) or its secondary name (all other types) is used. Whether two positions are equal
 * depends only on the fixed fields.
 */
package de.cyvelix.apps.etk.base.order.model.basket;

import de.cyvelix.apps.etk.base.config.partlist.GroupDisplayLayout;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.partlist.TypeNamesKey;
import de.cyvelix.apps.etk.base.config.partlist.TypedColumn;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.events.EventConstants;
import de.cyvelix.framework.combimodules.order.model.BasketModel;
import de.cyvelix.framework.combimodules.order.model.OrderEntryRef;
import de.cyvelix.framework.combimodules.order.model.OrderFieldAccessInterface;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypeBase;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypesUsageType;
import de.cyvelix.framework.modules.gui.misc.CellSortKeys;
import de.cyvelix.framework.modules.gui.misc.DisplayCell;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringSplitter;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.math.Decimal;
import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.util.system.SystemUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import static de.cyvelix.apps.etk.base.order.model.basket.OrderFixedField.*;

/**
 * Struktur eines Bestellpositions
 */
public class BasketItem implements OrderEntryRef, OrderFieldAccessInterface {

    /**
     * Owning basket; every column lookup goes through its part list, so the item cannot be used
     * without it.
     */
    private final OrderBasket orderModel;
    protected EtkProject project;
    protected boolean pluginUpdated = false;

    /**
     * Column texts are looked up by position. Code in this class uses the same positions for
     * part-list columns, for example when looping up to getFieldCount, so entries follow the part
     * list's column order.
     */
    protected FieldEntryList values;
    protected FixedFieldValues fixedFields;
    /**
     * Starts as INVALID. Until it is set, isComplete returns false and getFieldKey uses secondary
     * names.
     */
    protected OrderEntryTyp entryType;
    protected boolean edited;
    /**
     * Durchgereichter Parameter der letzten Mengenänderung (siehe AbstractOrderForm.updateBasketEntry)
     */
    protected boolean updateExisting;
    /**
     * Per-item memo filled by getCached through HashMap.computeIfAbsent. copyFrom does not carry
     * it over.
     */
    private final Map<String, Object> cache;

    /**
     * The constructor creates empty storage only. Fixed fields get their default values, and
     * column entries are added later by whoever fills the item.
     */
    BasketItem(EtkProject projectParam, OrderBasket orderModel) {
        this.entryType = OrderEntryTyp.INVALID;
        this.edited = false;
        this.cache = new HashMap<>();
        this.project = projectParam;
        values = new FieldEntryList();
        fixedFields = new FixedFieldValues(projectParam);
        this.orderModel = orderModel;
    }

    /**
     * Resolves the M_TEXTNR column of table MAT in the field list for the current entry type. It
     * returns "" when that column is not configured for the type.
     */
    public String getDescription() {
        int index = this.orderModel.getPartList().fieldListFor(getEntryType()).indexOfField("MAT", "M_TEXTNR");
        if (index>=0) {
            return getValue(index);
        } else {
            return "";
        }
    }

    /**
     * Deep-copies column entries and fixed fields, and also the entry type and the edited flag.
     * The cache, pluginUpdated and updateExisting stay as they were. A null source changes
     * nothing.
     */
    public void copyFrom(BasketItem source) {
        if (source != null) {
            fixedFields.copyFrom(source.fixedFields);
            values.copyFrom(source.values);
            entryType = source.entryType;
            setEdited(source.isEdited());
        }
    }

    /**
     * MECHANIC positions are complete exactly when the MANPART flag is set. Types without a case,
     * such as INVALID, yield false.
     */
    public boolean isComplete() {
        boolean result = false;
        switch (entryType) {
            case MECHANIC:
                result = fixedFields.getFieldBoolean(MANPART);
                break;
            case EDOCU:
                if (StringUtil.allEmpty(fixedFields.getFieldString(SCHEMA),
                                        fixedFields.getFieldString(SCHEMAVER),
                                        fixedFields.getFieldString(ITEMTYPE),
                                        fixedFields.getFieldString(ITEMID),
                                        fixedFields.getFieldString(PARTNO),
                                        fixedFields.getFieldString(PARTVER))) {
                    result = true;
                }
                break;
        }

        return result;
    }


    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean value) {
        this.edited = value;
    }

    public FieldEntryList getValues() {
        return values;
    }

    public int getValueCount() {
        return values.size();
    }

    public FixedFieldValues getFixedFields() {
        return fixedFields;
    }

    public void setUpdateExisting(boolean updateExisting) {
        this.updateExisting = updateExisting;
    }

    /**
     * {@code true}, wenn die Position übernommen (aus Katalog, Ersetzung, eDoku oder Plugin) und nicht
     * manuell eingegeben wurde; maßgeblich ist die Herkunft in den festen Feldern.
     */
    public boolean isFromRecord() {
        return getFixedFields().getOrigin() != OrderOrigin.MANUAL;
    }

    public void setPluginUpdated(boolean isPluginUpdated) {
        this.pluginUpdated = isPluginUpdated;
    }

    public OrderEntryTyp getEntryType() {
        return entryType;
    }

    public void setEntryType(OrderEntryTyp aType) {
        this.entryType = aType;
    }

    public void setManPart(boolean isManpart) {
        setFieldFlag(MANPART, isManpart);
    }

    /**
     * When QUANTITY is written, the previous quantity is first saved to OLD_QUANTITY. For example,
     * with quantity "2", setQuantity("5") leaves OLD_QUANTITY "2" and QUANTITY "5".
     */
    public void setFieldValue(OrderFixedField field, String value) {
        if(field.equals(QUANTITY)) {
            fixedFields.setFieldString(OLD_QUANTITY, getQuantity());
        }

        fixedFields.setFieldString(field, value);
    }

    public void setFieldFlag(OrderFixedField field, boolean value) {
        fixedFields.setFieldBoolean(field, value);
    }

    /**
     * Marks the entry as changed. The index must already exist in values, otherwise the list
     * access throws.
     */
    public void setValue(int columnIndex, String value) {
        values.get(columnIndex).text = value;
        values.get(columnIndex).changed = true;
    }

    public String getValue(int columnIndex) {
        return values.getText(columnIndex);
    }

    /**
     * Unlike getValue, this is range-checked and returns "" for unknown names or indices beyond
     * the stored entries.
     */
    public String getFieldValue(String fieldName) {
        int index = indexOfField(fieldName);
        if ((index >= 0) && (index < values.size())) {
            return values.getText(index);
        }
        return "";
    }

    @Override
    public String getQuantity() {
        return getFixedFields().getFieldString(QUANTITY);
    }

    public void setQuantity(String quantity) {
        setFieldValue(QUANTITY, quantity);
    }

    public String getOldQuantity() {
        return getFixedFields().getFieldString(OLD_QUANTITY);
    }

    public String getPrice() {
        return getFixedFields().getFieldString(PRICE);
    }

    public String getMatnr() {
        return getFixedFields().getFieldString(PARTNO);
    }

    public String getMver() {
        return getFixedFields().getFieldString(PARTVER);
    }

    public String getKVari() {
        return getFixedFields().getFieldString(KVARI);
    }

    public String getKVer() {
        return getFixedFields().getFieldString(KVER);
    }

    public String getKLfdnr() {
        return getFixedFields().getFieldString(KLFDNR);
    }

    public String getSchema() {
        return getFixedFields().getFieldString(SCHEMA);
    }

    public String getSchemaVer() {
        return getFixedFields().getFieldString(SCHEMAVER);
    }

    public String getItemType() {
        return getFixedFields().getFieldString(ITEMTYPE);
    }

    public String getItemId() {
        return getFixedFields().getFieldString(ITEMID);
    }

    public String getPartNo() {
        return getFixedFields().getFieldString(PARTNO);
    }

    public String getPartVer() {
        return getFixedFields().getFieldString(PARTVER);
    }

    /**
     * Liefert Referenz auf das Datenmodell, aus dem die Bestellpositionen stammen.
     * @return Orderbasket
     */
    public OrderBasket getOrderModel() {
        return orderModel;
    }

    public String getPath() {
        return getPathLines(false);
    }

    /**
     * Returns an empty or null path unchanged. Otherwise TAB and CR become node separators, LF is
     * dropped and the K_LFDNR value is appended. Only with resolveLastNode is the path re-split
     * into triples.
     */
    public String getPathLines(boolean resolveLastNode) {
        String path = getFixedFields().getFieldString(PATH);
        if (StringUtil.allEmpty(path)) {
            return path;
        }
        // Alle eventuell vorhandenen TAB und CR durch den Knotentrenner ersetzen
        path = path.replace("\t", EventConstants.separator)
                .replace("\r", EventConstants.separator)
                .replace("\n", "") //<LF> entfernen
                .concat(getKLfdnr()); // Knoten mit einbauen

        if (!resolveLastNode) {
            return path;
        }

        // Schema und Schemaversion werden nur beim ersten Knoten übernommen
        StringBuilder result = new StringBuilder();
        // Each loop pass consumes three tokens: schema, schema version and item. For tokens S, V,
        // A, S, V, B the result is S, V, A, B joined by the separator.
        StringSplitter splitter = new StringSplitter(path, EventConstants.separator, false, true);
        boolean first = true;
        while (splitter.hasMoreTokens()) {
            if (result.length() > 0) {
                result.append(EventConstants.separator);
            }
            String schema = splitter.nextToken();
            String schemaVer = splitter.nextToken();
            String item = splitter.nextToken();
            if (first) {
                result.append(schema).append(EventConstants.separator).append(schemaVer).append(EventConstants.separator);
                first = false;
            }
            result.append(item);
        }

        return result.toString();
    }

    @Override
    public OrderFieldAccessInterface getFieldModel() {
        return this;
    }

    @Override
    public boolean isPriceField(int index) {
        // The index refers to the part list's complete field list, not to a filtered display list.
        TypedColumn column = orderModel.getPartList().getFields().get(index);
        return isPriceDefinition(column.getKey());
    }

    /**
     * A column counts as the price column if either its key name or its secondary name is
     * PREISE.P_PREIS. That covers both mechanic and eDocu columns.
     */
    private boolean isPriceDefinition(TypeNamesKey key) {
        String priceDef = SqlNameUtils.buildFieldName("PREISE", "P_PREIS");
        return key.getKeyName().equals(priceDef) || key.getSecondaryName().equals(priceDef);
    }

    @Override
    public int getFieldCount() {
        return values.size();
    }

    @Override
    public String getFieldText(int index) {
        TypedColumn column = orderModel.getPartList().getFields().get(index);
        return column.getText().getTextByNearestLanguage(project.getDatabaseLanguage(), project.getFallbackLanguages());
    }

    @Override
    public boolean isFieldVisible(int index) {
        TypedColumn column = orderModel.getPartList().getFields().get(index);
        return column.isVisible();
    }

    /**
     * Rebuilds the display layout on every call, including the pinned-field fallback. The column
     * is then looked up either in the pinned list or in the display list.
     */
    @Override
    public boolean isFieldListed(int index, boolean pinnedCell) {
        TypedColumn column = orderModel.getPartList().getFields().get(index);
        GroupDisplayLayout displayLayout  = getDisplayLayout();
        boolean result;
        if(pinnedCell) {
            result = displayLayout.getPinnedFields().contains(column);
        } else {
            result = displayLayout.getDisplayFields().contains(column);
        }
        return result;
    }

    /**
     * Keys are part-list indices and values are cells. Insertion order follows the layout's field
     * order, which the LinkedHashMap keeps. Price columns are left out unless withPrice is set.
     */
    @Override
    public Map<Integer, DisplayCell> getFieldCells(boolean pinned, boolean withGroup, boolean withPrice) {
        Map<Integer, DisplayCell> fieldCells = new LinkedHashMap<>();
        GroupDisplayLayout displayLayout  = getDisplayLayout();
        List<TypedColumn> fields;
        if(pinned) {
            fields = displayLayout.getPinnedFields();
        } else {
            fields = displayLayout.getDisplayFields();
        }
        for (int idx = 0; idx < fields.size(); idx++) {
            TypedColumn column = fields.get(idx);
            if (isPriceDefinition(column.getKey()) && !withPrice) {
                continue;
            }
            // Matches the layout column against every visible part-list column. A column that is
            // equal to several entries adds a cell for each of them.
            for(int index= 0; index<getFieldModel().getFieldCount(); index++) {
                if (isFieldVisible(index)) {
                    TypedColumn column2 = orderModel.getPartList().getFields().get(index);
                    if (column.equals(column2)) {
                        fieldCells.put(index, getFieldModel().getFieldCell(index));
                    }
                }
            }
        }
        return fieldCells;
    }

    /**
     * Produces label/value cell pairs only for add-data columns with a non-empty ADD_DATA. Any
     * other column yields an empty list.
     */
    @Override
    public List<DisplayCell> getAddDataCells(int index) {
        List<DisplayCell> result = new ArrayList<>();
        TypedColumn column = orderModel.getPartList().getFields().get(index);
        if (column.isAddData()) {
            String addData = fixedFields.getFieldString(ADD_DATA);
            if (!StringUtil.allEmpty(addData)) {
                String keyName = getFieldKey(column);
                String addDataText = project.getDbConfig().getDataTypeFor(SqlNameUtils.getTableName(keyName), SqlNameUtils.getFieldName(keyName),
                                                             addData, project.getDatabaseLanguage()).getHtmlText();
                String addDataValueTypes = project.getDbConfig().formatRaw(SqlNameUtils.getTableName(keyName),
                                                                                                       SqlNameUtils.getFieldName(keyName),
                                                                                                       addData, project.getDatabaseLanguage());
                List<String> keyTexts = Arrays.asList(HTMLUtils.stripTags(HTMLUtils.rootTags, addDataText).split(SystemUtils.lineSeparator));
                List<String> valueTypes = Arrays.asList(addDataValueTypes.split(SystemUtils.lineSeparator));
                // Pairs the i-th line of HTML-stripped labels with the i-th line of raw values.
                // Labels without a matching value line get "".
                for (int i = 0; i < keyTexts.size(); i++) {
                    String keyText = keyTexts.get(i);
                    String value = ((i < valueTypes.size()) ? valueTypes.get(i) : "");
                    final String fixedValue = value;
                    keyText = DataTypeBase.formatAsHtml(keyText, true);
                    result.add(new DisplayCell(keyText, () -> fixedValue));
                }
            }
        }
        return result;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public String formatPrice(String price) {
        // The callers pass the display language; the text shown is the line total (TOTAL) in the
        // currency of the position (WKZ).
        String currency = fixedFields.getFieldString(OrderFixedField.WKZ);
        return project.getDbConfig().formatPriceValue("PREISE", "P_PREIS", currency, fixedFields.getFieldString(OrderFixedField.TOTAL));
    }

    /**
     * Loads the additional-field list from the project config on each call. It takes the B_GESAMT
     * column's text for the total and appends the P_PREIS unit.
     */
    @Override
    public String formatTotal(String total) {
        PartlistFieldList partlistFields = new PartlistFieldList();
        partlistFields.load(project.getProjectConfig(), "DATABASE/Zusatzfelder");
        SingleFieldColumn column = partlistFields.findField("B_GESAMT", false);
        return project.getDbConfig().appendUnit("PREISE", "P_PREIS", column.getText().getText(total));
    }

    /**
     * If the configured layout has no pinned fields, up to two are chosen here. This happens anew
     * on each call and depends on the current entry type.
     */
    private GroupDisplayLayout getDisplayLayout() {
        List<TypedColumn> fields = orderModel.getPartList().getFields();
        GroupDisplayLayout displayLayout  = new GroupDisplayLayout(project, fields);
        if(displayLayout.getPinnedFields().isEmpty()) {
            fixPinnedFields(displayLayout);
        }
        return displayLayout;
    }

    private void fixPinnedFields(GroupDisplayLayout displayLayout) {
        List<TypedColumn> pinnedFields = selectKeyFields(displayLayout.getDisplayFields());
        addMissingFields(displayLayout.getDisplayFields(), pinnedFields);
        displayLayout.setPinnedFields(pinnedFields);
    }

    /**
     * Picks at most two columns: for MECHANIC, MAT.M_BESTNR and MAT.M_TEXTNR by key name,
     * otherwise EPARTS.EP_ORDERNO and EP_DESCRIPTION by secondary name. They are taken in display
     * order.
     */
    private List<TypedColumn> selectKeyFields(List<TypedColumn> fields) {
        List<TypedColumn> pinnedFields = new ArrayList<>();
        for(TypedColumn field : fields) {
            if(pinnedFields.size() == 2) {
                break;
            }
            boolean isMechanic = getEntryType().equals(OrderEntryTyp.MECHANIC);
            String fieldName = isMechanic ? field.getKey().getKeyName() : field.getKey().getSecondaryName();
            if(fieldName.equals(isMechanic ? SqlNameUtils.buildFieldName("MAT", "M_BESTNR") : SqlNameUtils.buildFieldName("EPARTS", "EP_ORDERNO"))) {
                pinnedFields.add(field);
            } else if(fieldName.equals(isMechanic ? SqlNameUtils.buildFieldName("MAT", "M_TEXTNR") : SqlNameUtils.buildFieldName("EPARTS", "EP_DESCRIPTION"))) {
                pinnedFields.add(field);
            }
        }
        return pinnedFields;
    }

    /**
     * Tops the pinned list up to two with display fields not yet included. For example, display
     * fields A, B, C with pinned B become B, A.
     */
    private void addMissingFields(List<TypedColumn> allFields, List<TypedColumn> pinnedFields) {
        for(TypedColumn field : allFields) {
            if(pinnedFields.size() == 2) {
                return;
            }
            if(!pinnedFields.contains(field)) {
                pinnedFields.add(field);
            }
        }
    }

    @Override
    public String getDisplayText(int index) {
        TypedColumn column = orderModel.getPartList().getFields().get(index);
        return appendAddData(column);
    }

    /**
     * For add-data columns the raw ADD_DATA text is appended after a line separator.
     */
    private String appendAddData(TypedColumn column) {
        // if the field contains additional data, the add data must be added to the display text
        String displayText = orderModel.getFieldValue(this, column);
        if (column.isAddData()) {
            displayText += SystemUtils.lineSeparator + fixedFields.getFieldString(ADD_DATA);
        }
        return displayText;
    }

    /**
     * Here the index counts only columns that are both visible and listed in the display (not
     * pinned) layout. An index outside that filtered list throws.
     */
    @Override
    public String getVisibleDisplayText(int index) {
        List<TypedColumn> listedVisibleFields = new ArrayList<>();
        for (int fieldIdx = 0; fieldIdx < orderModel.getPartList().getFields().size(); fieldIdx++) {
            TypedColumn field = orderModel.getPartList().getFields().get(fieldIdx);
            if (isFieldVisible(fieldIdx) && isFieldListed(fieldIdx, false)) {
                listedVisibleFields.add(field);
            }
        }
        return appendAddData(listedVisibleFields.get(index));
    }

    /**
     * Looks the column up by name instead of by index. Apart from that it builds the text the same
     * way appendAddData does.
     */
    @Override
    public String getDisplayTextByName(String fieldName) {
        TypedColumn column = orderModel.getPartList().findByName(fieldName, false);
        // if the field contains additional data, the add data must be added to the display text
        String displayText = orderModel.getFieldValue(this, column);
        if (column.isAddData()) {
            displayText += SystemUtils.lineSeparator + fixedFields.getFieldString(ADD_DATA);
        }
        return displayText;
    }

    /**
     * Splits the qualified field name decField into table and field name. It then asks the basket
     * to set that field on this item to an empty value with the given currency.
     */
    @Override
    public void addToModel(BasketModel model, String decField, String currency) {
        String fieldName = SqlNameUtils.getFieldName(decField);
        String tableName = SqlNameUtils.getTableName(decField);
        model.getOrderBasket().setValue(this, tableName, fieldName, "", currency);
    }

    /**
     * Builds the HTML cell together with a supplier of the raw formatted value, which is used for
     * sorting.
     */
    @Override
    public DisplayCell getFieldCell(int index) {
        TypedColumn column = orderModel.getPartList().getFields().get(index);
        String keyName = getFieldKey(column);
        String value = getDisplayText(index);
        // A column with neither a key nor a value gets an empty cell with the EMPTY sort key.
        if (keyName.equals("") && value.equals("")) {
            return new DisplayCell("", CellSortKeys.EMPTY);
        }
        if (column.isAddData()) {
            String addDataReference = orderModel.getFieldValue(this, column);
            String addDataTextCell = project.getDbConfig().getDataTypeFor(SqlNameUtils.getTableName(keyName),
                                                               SqlNameUtils.getFieldName(keyName),
                                                               addDataReference, project.getDatabaseLanguage()).getHtmlText();
            String addDataValueTypes = project.getDbConfig().formatRaw(SqlNameUtils.getTableName(keyName),
                                                                                                   SqlNameUtils.getFieldName(keyName),
                                                                                                   addDataReference,
                                                                                                   project.getDatabaseLanguage());
            // The add-data label is stripped of root tags and wrapped in a bold paragraph before
            // HTML formatting.
            addDataTextCell = "<p style=\"font-weight: 600;\">" + HTMLUtils.stripTags(HTMLUtils.rootTags, addDataTextCell) + "</p>";
            addDataTextCell = DataTypeBase.formatAsHtml(addDataTextCell, true);
            String finalAddDataValueTypes = addDataValueTypes;
            return new DisplayCell(addDataTextCell, () -> finalAddDataValueTypes);
        } else {
            String textCell = project.getDbConfig().getDataType(SqlNameUtils.getTableName(keyName),
                                                        SqlNameUtils.getFieldName(keyName),
                                                        value, project.getDatabaseLanguage(), true,
                                                        DataTypesUsageType.LIST).getHtmlText();
            String finalValueTypes = project.getDbConfig().formatRaw(SqlNameUtils.getTableName(keyName),
                                                                                                 SqlNameUtils.getFieldName(keyName),
                                                                                                 value,
                                                                                                 project.getDatabaseLanguage());
            return new DisplayCell(textCell, () -> finalValueTypes);
        }
    }

    /**
     * Liefert den Belegungsschlüssel der Spalte abhängig vom Eintragstyp.
     */
    private String getFieldKey(TypedColumn column) {
        String keyName;
        if (getEntryType().equals(OrderEntryTyp.MECHANIC)) {
            keyName = column.getKey().getKeyName();
        } else {
            keyName = column.getKey().getSecondaryName();
        }
        return keyName;
    }

    /**
     * Compares only the fixed key fields. The other reference must be a BasketItem, or the cast
     * throws.
     */
    @Override
    public boolean isSameAs(OrderEntryRef other) {
        if (this == other) {
            return true;
        }
        return ((BasketItem)other).getFixedFields().isSameKey(getFixedFields());
    }

    /**
     * With listedFieldsOnly, columns are filtered by visibility only. The name comes from the
     * mechanic or eDocu field definition, depending on the entry type.
     */
    @Override
    public List<String> getFieldNames(boolean listedFieldsOnly) {
        ArrayList<String> result = new ArrayList<>();
        for (TypedColumn col : orderModel.getPartList().getFields()) {
            if (listedFieldsOnly && !col.isVisible()) {
                continue;
            }
            String name;
            if (getEntryType() == OrderEntryTyp.MECHANIC) {
                name = col.getMechanicColumn().getKey().findFieldDefinition(project.getProjectConfig()).getName();
            } else {
                name = col.getEdocuColumn().getKey().findFieldDefinition(project.getProjectConfig()).getName();
            }
            result.add(name);
        }
        return result;
    }

    /**
     * Text that cannot be parsed as a number is treated as zero, so such positions sort as a price
     * of 0.
     */
    @Override
    public Decimal getPriceValue() {
        try{
            return new Decimal(getFixedFields().getFieldString(PRICE));
        }catch (NumberFormatException e){
            return new Decimal(0);
        }
    }

    @Override
    public Decimal getTotalValue() {
        try{
            return new Decimal(getFixedFields().getFieldString(TOTAL));
        }catch (NumberFormatException e){
            return new Decimal(0);
        }
    }

    /**
     * The currency argument selects the sort column. "P_PREIS" and "TOTAL" compare numerically.
     * Anything else compares sort keys of the visible display text at selectedIndex, upper-cased
     * when invertSort is set.
     */
    @Override
    public int compareField(OrderEntryRef otherItem, int selectedIndex, String currency, boolean invertSort) {
        if (currency.equals("P_PREIS")) {
            return getPriceValue().compareTo(otherItem.getPriceValue());
        } else if (currency.equals("TOTAL")) {
            return getTotalValue().compareTo(otherItem.getTotalValue());
        }
        String valueA = Utils.toSortKey(getFieldModel().getVisibleDisplayText(selectedIndex));
        String valueB = Utils.toSortKey(otherItem.getFieldModel().getVisibleDisplayText(selectedIndex));
        return invertSort ? valueA.toUpperCase().compareTo(valueB.toUpperCase()) : valueA.compareTo(valueB);
    }

    /**
     * Returns -1 when the entry type's field list has no KATALOG.K_MENGE column.
     */
    public int getQuantityIndex() {
        return indexOfField(SqlNameUtils.buildFieldName("KATALOG", "K_MENGE"));
    }

    /**
     * Sucht in der Feldliste zum Eintragstyp den Index des Feldes mit dem übergebenen Namen
     */
    public int indexOfField(String keyName) {
        // The name match ignores case. The first match wins, and -1 means not found.
        PartlistFieldList list = orderModel.getPartList().fieldListFor(getEntryType());
        for (int i = 0; i < list.getFields().size(); i++) {
            SingleFieldColumn field = list.getField(i);
            if (keyName.equalsIgnoreCase(field.getKey().getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Setzt einen Wert für das Feld mit dem übergebenen Namen. Nur funktionsfähig bei eindeutigem Namen (StücklistenNamen)
     */
    public void setValueByField(String keyName, String value) {
        int index = indexOfField(keyName);
        // Unknown names are silently ignored.
        if (index != -1) {
            setValue(index, value);
        }
    }

    /**
     * {@inheritDoc}
     * Merkt sich die Daten zum Basket
     */
    @Override
    public <T> T getCached(String key, Supplier<T> supplier) {
        //noinspection unchecked
        return (T)cache.computeIfAbsent(key, k -> supplier.get());
    }
}
