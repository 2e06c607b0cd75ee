/*
 * Keeps an in-memory order basket for one user and record id (satzId), stored as one BESTELL row
 * per item plus one SBDETAIL row per named layout column. The configured order field layout
 * (partList) fixes the meaning of each position in an item's value list. Catalog key, quantity,
 * price, currency and similar data sit in separate fixed fields, which resolveValue and setValue
 * map to table and field names. A price or quantity change runs updateTotals, which may look up a
 * missing price and recomputes the line total. save rewrites every row of the basket in one
 * transaction, and incrementSuspend/decrementSuspend batch changes so that only one save runs when
 * the last suspension ends.
 */
package de.cyvelix.apps.etk.base.order.model.basket;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.db.fieldvalue.price.PriceUtils;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.PartlistText;
import de.cyvelix.apps.etk.base.config.partlist.PartlistViewList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.partlist.TypedColumn;
import de.cyvelix.apps.etk.base.order.model.OrderConst;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.edocu.EtkEDocuHelper;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListColumnFiller;
import de.cyvelix.apps.etk.base.project.mechanic.PartListDataExporter;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.combimodules.order.model.OrderEntriesInterface;
import de.cyvelix.framework.combimodules.order.model.OrderEntryRef;
import de.cyvelix.framework.combimodules.order.model.OrderModelContract;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.math.Decimal;
import de.cyvelix.util.sql.SqlNameUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Holds the project, the owning user and satzId, the shared column layout and the items. Every
 * item's values list is indexed by the position of the matching column in partList, so the layout
 * and the item values have to stay in step.
 */
public class OrderBasket implements EtkDbConst, OrderConst, OrderModelContract {
    private EtkProject etkProject;
    private String user;
    /**
     * Together with user, this keys every BESTELL and SBDETAIL row of the basket. Both must be set
     * through init, loadFromDatabase or the setters before save or a delete, because both go into
     * the where clauses and into the written records.
     */
    private String satzId;
    /**
     * Loaded from project configuration in initFields. Index i here matches index i of each item's
     * values, so replacing the layout without adoptFields would pair values with the wrong
     * columns.
     */
    private PartlistViewList partList = new PartlistViewList();
    private OrderBasket2 basket;
    /**
     * True only when prices are visible in the project and the layout contains a price column.
     * While false, updateTotals returns at once and leaves both the price and TOTAL untouched.
     */
    private boolean enabled = false;
    /**
     * Nesting depth of incrementSuspend calls. While it is above zero, saves requested through
     * fireItemChanged or decrementSuspend are only recorded in pendingCalc.
     */
    private int suspendCount = 0;
    /**
     * Records that a save was requested during suspension. decrementSuspend reads it and clears it
     * when the depth drops back to zero.
     */
    private boolean pendingCalc = false;

    /**
     * The layout and the enabled flag are read from configuration here, so the project
     * configuration must be available when the basket is built.
     */
    public OrderBasket(EtkProject etkProject) {
        this.etkProject = etkProject;
        this.basket = new OrderBasket2(etkProject);
        initFields();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Pair every call with a decrementSuspend. Until the depth returns to zero, item changes
     * update totals but are never written to the database.
     */
    public void incrementSuspend() {
        suspendCount++;
    }

    /**
     * Has no effect when the depth is already zero, so an extra call neither goes negative nor
     * saves. setPending requests a save even if no item changed. Example: two increments, then
     * fireItemChanged leaves depth 2 with pendingCalc set. decrementSuspend(false) brings the
     * depth to 1 with no save. A second call reaches 0, finds pendingCalc set, saves once and
     * clears the flag.
     */
    public void decrementSuspend(boolean setPending) {
        if (suspendCount > 0) {
            suspendCount--;
            if (setPending) {
                pendingCalc = true;
            }
            if (suspendCount == 0) {
                if (pendingCalc) {
                    save();
                    pendingCalc = false;
                }
            }
        }
    }

    public boolean isSuspended() {
        return (suspendCount > 0);
    }

    /**
     * Meldet eine geänderte Position: die Summen der Position werden neu berechnet und der Warenkorb
     * gespeichert. Während der Warenkorb gesperrt ist (incrementSuspend), wird nur vorgemerkt und beim
     * letzten decrementSuspend einmal gespeichert.
     */
    public void fireItemChanged(BasketItem basketItem) {
        // Totals are recomputed at once even while suspended. Only the database write is
        // postponed, so in-memory sums stay current during a batch.
        updateTotals(basketItem);
        if (isSuspended()) {
            pendingCalc = true;
        } else {
            save();
        }
    }

    /**
     * Starts from a copy of the item's fixed-field record. The assertion only fires when the JVM
     * runs with assertions enabled.
     */
    private EtkRecord createRecord(BasketItem basketItem) {
        EtkRecord result = new EtkRecord();
        assert basketItem != null : "Parameter = Null";
        result.addFields(basketItem.getFixedFields().getRecord());
        return result;
    }

    /**
     * Writes each layout column under its key name for the item's entry type. The value comes from
     * getFieldValue, so mapped columns take their value from the fixed fields rather than from the
     * value list.
     */
    private void fillRecordValues(BasketItem basketItem, EtkRecord result) {
        assert (basketItem != null && result != null) : "Ein Parameter = Null";
        for (TypedColumn field : getPartList().getFields()) {
            result.setFieldValue(field.getColumn(basketItem.getEntryType()).getKey().getName(), getFieldValue(basketItem, field));
        }
    }

    /**
     * Combines the fixed-field record with one value per layout column. The layout values are
     * written after the fixed fields have been copied in.
     */
    public EtkRecord buildRecord(BasketItem basketItem) {
        assert basketItem != null : "Ein Parameter = Null";
        EtkRecord result = createRecord(basketItem);
        fillRecordValues(basketItem, result);
        return result;
    }

    /**
     * A null column yields an empty string. The table, field and suffix depend on the item's entry
     * type, because one TypedColumn can point at different columns for different entry types.
     */
    public String getFieldValue(BasketItem basketItem, TypedColumn field) {
        if (field != null) {
            String tableName = field.getColumn(basketItem.getEntryType()).getKey().getTableName();
            String fieldName = field.getColumn(basketItem.getEntryType()).getKey().getFieldName();
            return resolveValue(basketItem, tableName, fieldName, field.getSuffix(basketItem.getEntryType()));
        } else {
            return "";
        }
    }

    /**
     * A non-empty suffix turns off every fixed-field mapping below and goes straight to the layout
     * lookup. Without a suffix, the known table/field pairs read fixed fields, and quantity
     * answers to three aliases. Example: ("KATALOG","K_MENGE","") returns the QUANTITY fixed
     * field, while ("KATALOG","K_MENGE","x") searches the layout for a column with that suffix.
     */
    public String resolveValue(BasketItem basketItem, String tableName, String fieldName, String suffix) {
        boolean useSuffix = !suffix.isEmpty();
        if (!useSuffix && (tableName.equals("KATALOG")) && (fieldName.equals("K_VARI"))) {
            return basketItem.getFixedFields().getFieldString(OrderFixedField.KVARI);
        } else if (!useSuffix && (tableName.equals("KATALOG")) && (fieldName.equals("K_VER"))) {
            return basketItem.getFixedFields().getFieldString(OrderFixedField.KVER);
        } else if (!useSuffix && (tableName.equals("KATALOG")) && (fieldName.equals("K_LFDNR"))) {
            return basketItem.getFixedFields().getFieldString(OrderFixedField.KLFDNR);
        } else if (!useSuffix && (tableName.equals("PREISE")) && (fieldName.equals("P_PREIS"))) {
            return basketItem.getFixedFields().getFieldString(OrderFixedField.PRICE);
        } else if (!useSuffix && (tableName.equals("BESTELL")) && (fieldName.equals("B_WKZ"))) {
            return basketItem.getFixedFields().getFieldString(OrderFixedField.WKZ);
        } else if (!useSuffix && (((tableName.equals("BESTELL")) && (fieldName.equals("B_QUANTITY"))) || ((tableName.equals("KATALOG")) && (fieldName.equals("K_MENGE"))) || ((tableName.equals("EPARTLINK")) && (fieldName.equals("EP_QUANT"))))) {
            return basketItem.getFixedFields().getFieldString(OrderFixedField.QUANTITY);
        } else if (!useSuffix && (tableName.equals("BESTELL")) && (fieldName.equals("AddData"))) {
            return basketItem.getFixedFields().getFieldString(OrderFixedField.ADD_DATA);
        } else if (!useSuffix && (tableName.equals("BESTELL")) && (fieldName.equals("B_SCHEMA"))) {
            return basketItem.getFixedFields().getFieldString(OrderFixedField.SCHEMA);
        } else if (!useSuffix && (tableName.equals("BESTELL")) && (fieldName.equals("B_SCHEMAVER"))) {
            return basketItem.getFixedFields().getFieldString(OrderFixedField.SCHEMAVER);
        } else if (!useSuffix && (tableName.equals("BESTELL")) && (fieldName.equals("B_ITEMTYPE"))) {
            return basketItem.getFixedFields().getFieldString(OrderFixedField.ITEMTYPE);
        } else if (!useSuffix && (tableName.equals("BESTELL")) && (fieldName.equals("B_ITEMID"))) {
            return basketItem.getFixedFields().getFieldString(OrderFixedField.ITEMID);
        } else if (!useSuffix && (tableName.equals("BESTELL")) && (fieldName.equals("B_PARTNO"))) {
            return basketItem.getFixedFields().getFieldString(OrderFixedField.PARTNO);
        } else if (!useSuffix && (tableName.equals("BESTELL")) && (fieldName.equals("B_PARTVER"))) {
            return basketItem.getFixedFields().getFieldString(OrderFixedField.PARTVER);
        } else if (!useSuffix && (tableName.equals("BESTELL")) && (fieldName.equals("B_PATH"))) {
            return basketItem.getFixedFields().getFieldString(OrderFixedField.PATH);
        } else if (!useSuffix && (tableName.equals("BESTELL")) && (etkProject.getProjectConfig().getBoolean("DATABASE/Bestellung/OriginUsed", false))) {
            String originConfig = etkProject.getProjectConfig().getString("DATABASE/Bestellung/OriginTargetFields", "");
            if (tableName.equals(SqlNameUtils.getTableName(originConfig))
                    && fieldName.equals(SqlNameUtils.getFieldName(originConfig))) {
                return OrderOrigin.labelOf(basketItem.getFixedFields().getOrigin());
            }
        }

        // A suffix is only part of the match when it is non-empty. A missing column (-1) or an
        // index past the end of the item's values yields an empty string.
        int index = getPartList().indexOfField(tableName, fieldName, suffix, useSuffix, basketItem.getEntryType());
        if ((index >= 0) && (index < basketItem.getValues().size())) {
            return (basketItem.getValues().get(index)).text;
        } else {
            return "";
        }
    }

    /**
     * Linear scan that returns the first layout column whose URL parameter name matches, or -1
     * when none does.
     */
    public int indexOfField(String urlParamName) {
        for (int i = 0; i < partList.size(); i++) {
            if (partList.getField(i).getUrlParamName().equals(urlParamName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes all items and reloads the layout from configuration, which also recomputes the
     * enabled flag.
     */
    private void clear() {
        partList.clear();
        basket.clear();
        initFields();
    }

    @Override
    public void save() {
        // The whole basket is rewritten inside one transaction. If any write throws a
        // RuntimeException, the catch block rolls back, so the previously stored rows survive the
        // failure.
        etkProject.getDatabase2().startTransaction();
        try {

            // Versionsnummer auslesen
            double etkContextVersion = etkProject.getProjectConfig().getDatabaseVersion();

            // Delete-then-insert removes every BESTELL and SBDETAIL row for this user and satzId.
            // Items no longer in memory therefore disappear from the database as well.
            String[] whereFields = new String[]{"B_USER", "B_SATZID"};
            String[] whereValues = new String[]{user, satzId};
            etkProject.getDatabase2().deleteRecords("BESTELL", whereFields, whereValues);
            etkProject.getDatabase2().deleteRecords("SBDETAIL", whereFields, whereValues);
            // Positions are numbered from 1 in the current iteration order on every save, so
            // B_LFDNR always reflects the present order of items and not earlier numbering.
            int lfdNr = 1;
            for (BasketItem basketItem : basket) {
                EtkRecord record = new EtkRecord();
                record.setFieldValue("B_SATZID", satzId);
                record.setFieldValueAsInteger("B_LFDNR", lfdNr);
                // The fixed columns are written only for database version 5.2 and later, and
                // B_PATH only from 5.3. Older schemas get just satzId, the position number and the
                // B_FELDn columns below.
                if (etkContextVersion >= 5.2) {
                    record.setFieldValue("B_USER", user);
                    record.setFieldValue("B_KVARI", basketItem.getFixedFields().getFieldString(OrderFixedField.KVARI));
                    record.setFieldValue("B_KVER", basketItem.getFixedFields().getFieldString(OrderFixedField.KVER));
                    record.setFieldValue("B_KLFDNR", basketItem.getFixedFields().getFieldString(OrderFixedField.KLFDNR));
                    record.setFieldValue("B_TYP", basketItem.getEntryType().getCode());
                    record.setFieldValue("B_SCHEMA", basketItem.getFixedFields().getFieldString(OrderFixedField.SCHEMA));
                    record.setFieldValue("B_SCHEMAVER", basketItem.getFixedFields().getFieldString(OrderFixedField.SCHEMAVER));
                    record.setFieldValue("B_ITEMID", basketItem.getFixedFields().getFieldString(OrderFixedField.ITEMID));
                    record.setFieldValue("B_ITEMTYPE", basketItem.getFixedFields().getFieldString(OrderFixedField.ITEMTYPE));
                    record.setFieldValue("B_PARTNO", basketItem.getFixedFields().getFieldString(OrderFixedField.PARTNO));
                    record.setFieldValue("B_PARTVER", basketItem.getFixedFields().getFieldString(OrderFixedField.PARTVER));
                    record.setFieldValue("B_QUANTITY", basketItem.getFixedFields().getFieldString(OrderFixedField.QUANTITY));
                    record.setFieldValue("B_PRICE", basketItem.getFixedFields().getFieldString(OrderFixedField.PRICE));
                    record.setFieldValue("B_WKZ", basketItem.getFixedFields().getFieldString(OrderFixedField.WKZ));
                    record.setFieldValue("B_ADDDATA", basketItem.getFixedFields().getFieldString(OrderFixedField.ADD_DATA));
                    record.setFieldValueAsBoolean("B_MANPART", basketItem.getFixedFields().getFieldBoolean(OrderFixedField.MANPART));
                    record.setFieldValueAsBoolean("B_UPDATEDFROMPLUGIN", basketItem.getFixedFields().getFieldBoolean(OrderFixedField.UPDATEDFROMPLUGIN));
                    if (etkContextVersion >= 5.3) {
                        record.setFieldValue("B_PATH", basketItem.getFixedFields().getFieldString(OrderFixedField.PATH));
                    }
                }
                // The origin label is written only when origin tracking is on and the configured
                // column exists in the database. The column name from configuration is then set on
                // the BESTELL record.
                if (etkProject.getProjectConfig().getBoolean("DATABASE/Bestellung/OriginUsed", false)) {
                    String originField = etkProject.getProjectConfig().getString("DATABASE/Bestellung/OriginTargetFields", "");
                    String originFieldName = SqlNameUtils.getFieldName(originField);
                    if (etkProject.getDatabase2().fieldExists(SqlNameUtils.getTableName(originField), originFieldName)) {
                        record.setFieldValue(originFieldName, OrderOrigin.labelOf(basketItem.getFixedFields().getOrigin()));
                    }
                }
                // writtenKeys keeps two layout columns with the same name from creating duplicate
                // SBDETAIL rows. Only the first such column's value is stored. Example: if columns
                // 2 and 5 both resolve to the same key, only column 2's value reaches SBDETAIL.
                Set<String> writtenKeys = new HashSet<>();
                PartlistViewList fields = getPartList();
                for (int i = 0; i < fields.size(); i++) {
                    // An empty key means the column has no name for this entry type, so no detail
                    // row is written for it.
                    String key = fields.getField(i).getNameFor(basketItem.getEntryType(), true);
                    if (!key.equals("")) {
                        if (!writtenKeys.contains(key)) {
                            writtenKeys.add(key);
                            EtkRecord subEntry = new EtkRecord();
                            subEntry.setFieldValue("B_SATZID", satzId);
                            subEntry.setFieldValue("B_USER", user);
                            subEntry.setFieldValueAsInteger("B_LFDNR", lfdNr);
                            subEntry.setFieldValue("B_KEY", key);
                            subEntry.setFieldValue("B_VALUE", basketItem.getValues().get(i).text);
                            etkProject.getDatabase2().saveRecordNoWarnings("SBDETAIL", subEntry);
                        }
                    }
                    // Before version 5.3, values are also stored by position in B_FELD1..B_FELDn,
                    // where n is the layout index plus 1. This includes columns with an empty key.
                    // Example: i = 0 writes B_FELD1.
                    if (etkProject.getProjectConfig().getDatabaseVersion() < 5.3) {
                        String basketField = "B_FELD" + Integer.toString(i + 1);
                        String value = basketItem.getValues().get(i).text;
                        record.setFieldValue(basketField, value);
                    }
                }
                etkProject.getDatabase2().saveRecordNoWarnings("BESTELL", record);
                // The flag is set after the item's row has been written. setFieldValues clears it
                // again when the item's values are replaced.
                basketItem.pluginUpdated = true;
                lfdNr++;
            }
            etkProject.getDatabase2().commit();
        } catch (RuntimeException e) {
            etkProject.getDatabase2().rollback();
            throw e;
        }
    }

    /**
     * Stores the value in the fixed field and does not save. Returns true only for fields in
     * priceFields, whose change has just recomputed the totals.
     */
    public boolean setFixedField(BasketItem basketItem, OrderFixedField field, String value) {
        basketItem.setFieldValue(field, value);
        // These fields trigger a recalculation of the totals
        if (OrderFixedField.priceFields.contains(field)) {
            updateTotals(basketItem);
            return true;
        }
        return false;
    }

    /**
     * values must hold at least as many entries as fields, because List.get throws past the end.
     * Each value goes through setFieldValue, so price and quantity columns also update the fixed
     * fields and totals.
     */
    private void setFieldValues(BasketItem basketItem, List<String> values, List<TypedColumn> fields) {
        for (int i = 0; i < fields.size(); i++) {
            setFieldValue(basketItem, fields.get(i), values.get(i));
        }
        basketItem.setPluginUpdated(false);
    }

    /**
     * A null column is ignored. Otherwise the value is routed by the column's table, field and
     * suffix for the item's entry type.
     */
    public void setFieldValue(BasketItem basketItem, TypedColumn field, String value) {
        if (field != null) {
            String fieldName = field.getColumn(basketItem.getEntryType()).getKey().getFieldName();
            setValue(basketItem, field.getColumn(basketItem.getEntryType()).getKey().getTableName(), fieldName, field.getSuffix(basketItem.getEntryType()), value);
        }
    }

    /**
     * Known keys go to the fixed fields, and some are mirrored into the layout values. Any other
     * key is written into every matching layout column. Price and quantity changes end with
     * updateTotals. Nothing is saved here. The cast fails with ClassCastException for references
     * that are not BasketItem.
     */
    @Override
    public void setValue(OrderEntryRef orderEntryRef, String tableName, String fieldName, String suffix, String value) {
        BasketItem basketItem = (BasketItem)orderEntryRef;
        boolean updatePrice = false;
        boolean useSuffix = !suffix.isEmpty();
        int index = getPartList().indexOfField(tableName, fieldName, suffix, useSuffix, basketItem.getEntryType());
        // When the field is not in the layout, the table is rewritten to BESTELL and the suffix is
        // dropped. Example: ("KATALOG","K_VARI","") with no such column still sets KVARI through
        // the BESTELL branch. index stays -1, so the mirror steps and the loop below do not touch
        // the values.
        if (index == -1) {
            index = getPartList().indexOfField(tableName, fieldName, suffix, useSuffix, basketItem.getEntryType());
            tableName = "BESTELL";
            useSuffix = false;
        }
        // The layout copy is updated only when the table is still KATALOG. That table survives
        // only when the lookup above found the column, so index is valid in that case.
        if (!useSuffix && (((tableName.equals("KATALOG")) || (tableName.equals("BESTELL"))) && (fieldName.equals("K_VARI")))) {
            basketItem.setFieldValue(OrderFixedField.KVARI, value);
            if (!useSuffix && tableName.equals("KATALOG") && fieldName.equals("K_VARI")) {
                basketItem.getValues().get(index).text = value;
                basketItem.getValues().get(index).changed = true;
            }
        } else if (!useSuffix && (((tableName.equals("KATALOG")) || (tableName.equals("BESTELL"))) && (fieldName.equals("K_VER")))) {
            basketItem.setFieldValue(OrderFixedField.KVER, value);
            if (!useSuffix && tableName.equals("KATALOG") && fieldName.equals("K_VER")) {
                basketItem.getValues().get(index).text = value;
                basketItem.getValues().get(index).changed = true;
            }
        } else if (!useSuffix && (((tableName.equals("KATALOG")) || (tableName.equals("BESTELL"))) && (fieldName.equals("K_LFDNR")))) {
            basketItem.setFieldValue(OrderFixedField.KLFDNR, value);
        } else if (!useSuffix && (((tableName.equals("PREISE")) || (tableName.equals("BESTELL"))) && (fieldName.equals("P_PREIS")))) {
            // The price is normalised for the project before it is stored. When the layout has a
            // price column, that column's value is updated to the same text.
            value = PriceUtils.cleanForProject(etkProject, value);
            basketItem.setFieldValue(OrderFixedField.PRICE, value);
            updatePrice = true;
            if (getPartList().hasPriceField()) {
                basketItem.getValues().get(getPartList().priceFieldIndex()).text = value;
            }
        } else if (!useSuffix && tableName.equals("BESTELL") && (fieldName.equals("B_WKZ"))) {
            basketItem.setFieldValue(OrderFixedField.WKZ, value);
        } else if (!useSuffix && (((tableName.equals("BESTELL")) && ((fieldName.equals("B_QUANTITY")) || (fieldName.equals("K_MENGE")))) || ((tableName.equals("KATALOG")) && (fieldName.equals("K_MENGE"))) || ((tableName.equals("EPARTLINK")) && (fieldName.equals("EP_QUANT"))))) {
            basketItem.setFieldValue(OrderFixedField.QUANTITY, value);
            updatePrice = true;
            if (getPartList().hasQuantityField()) {
                basketItem.getValues().get(getPartList().quantityFieldIndex()).text = value;
            }
        } else {
            // Writes the value into every matching column. Each search resumes at index + 1, and
            // the loop ends when indexOfField returns -1. With index -1 on entry, nothing is
            // written.
            while (index != -1) {
                String value2 = value;
                ConfigDataEntry columnDef = etkProject.getColumnDef(tableName, fieldName);
                // A price-typed column that receives the project's default price text is stored as
                // "0", so later decimal checks treat it as a number.
                if (columnDef != null && columnDef.getType().equals(EtkFieldType.fePrice)
                        && PriceUtils.getDefaultText(etkProject.getProjectConfig()).equals(value)) {
                    value2 = "0";
                }
                basketItem.getValues().get(index).text = value2;
                basketItem.getValues().get(index).changed = true;
                index = getPartList().indexOfField(tableName, fieldName, suffix, useSuffix, basketItem.getEntryType(), index + 1);
            }
            // && binds tighter than ||: the part number follows M_MATNR when the layout has a
            // material number column, or M_BESTNR when it has an order number column. Both checks
            // use the mechanic field list.
            if (!useSuffix && (tableName.equals("MAT")) && ((fieldName.equals("M_MATNR")) && (hasMatNrField()) || (fieldName.equals("M_BESTNR")) && (hasBestNrField()))) {
                basketItem.setFieldValue(OrderFixedField.PARTNO, value);
            }
        }

        if (updatePrice) {
            updateTotals(basketItem);
        }
    }

    /**
     * First settles the price by entry type, possibly from the database, and then sets TOTAL to
     * price times quantity. Example: price "12.50" and quantity "3" give a TOTAL of 37.5. If
     * either text is not decimal, including an empty price, TOTAL becomes an empty string.
     */
    public void updateTotals(BasketItem basketItem) {
        if (!enabled) {
            return;
        }
        FixedFieldValues fixedFields = basketItem.getFixedFields();
        String price = fixedFields.getFieldString(OrderFixedField.PRICE);
        String quantity = fixedFields.getFieldString(OrderFixedField.QUANTITY);
        String kVARI = fixedFields.getFieldString(OrderFixedField.KVARI);
        String kVER = fixedFields.getFieldString(OrderFixedField.KVER);
        String kLfdNr = fixedFields.getFieldString(OrderFixedField.KLFDNR);

        //ggf. Preis aktualiseren
        switch (basketItem.getEntryType()) {
            // For EDOCU items a stored price is kept. Only an empty price is filled from EPARTS
            // and PREISE, and it may stay empty when no row is found.
            case EDOCU:
                if (price.isEmpty()) {
                    price = lookupEpartsPrice(fixedFields.getFieldString(OrderFixedField.SCHEMA),
                            fixedFields.getFieldString(OrderFixedField.SCHEMAVER),
                            fixedFields.getFieldString(OrderFixedField.PARTNO),
                            fixedFields.getFieldString(OrderFixedField.PARTVER));
                    fixedFields.setFieldString(OrderFixedField.PRICE, price);
                }
                break;
            // Mechanic items have three cases. A plugin-updated item takes its price from the
            // layout column. A complete item re-reads the catalog price when no manually editable
            // price column exists and a catalog key part is present. Any other item fills only an
            // empty price, either through the material lookup when a price column has its row
            // enabled, or from the catalog.
            case MECHANIC:
                if (fixedFields.getFieldBoolean(OrderFixedField.UPDATEDFROMPLUGIN)) {
                    price = getUpdatedPrice(basketItem);
                    fixedFields.setFieldString(OrderFixedField.PRICE, price);
                } else if (basketItem.isComplete()) {
                    if (!hasUncomputedField(basketItem.getEntryType()) && !StringUtil.allEmpty(new String[]{kVARI, kVER, kLfdNr})) {
                        price = getCatalogPrice(kVARI, kVER, kLfdNr);
                        fixedFields.setFieldString(OrderFixedField.PRICE, price);
                    }
                } else  {
                    if (price.isEmpty()) {
                        if (hasPriceFormula(basketItem.getEntryType())) {
                            price = resolvePrice(basketItem);
                            fixedFields.setFieldString(OrderFixedField.PRICE, price);
                        } else {
                            price = getCatalogPrice(kVARI, kVER, kLfdNr);
                            fixedFields.setFieldString(OrderFixedField.PRICE, price);
                        }
                    }
                }
                break;
            // Any other entry type keeps whatever price it already has.
            default:
                break;
        }

        // gesamtsumme bilden
        boolean isDecimalP = StringUtil.isDecimal(price);
        boolean isDecimalQ = StringUtil.isDecimal(quantity);
        // Decimal arithmetic avoids binary rounding in the product. The result is stored as text
        // in the TOTAL fixed field.
        if (isDecimalP && isDecimalQ) {
            Decimal productPrice = new Decimal(price).multiply(new Decimal(quantity));
            fixedFields.setFieldString(OrderFixedField.TOTAL, productPrice.toString());
        } else {
            fixedFields.setFieldString(OrderFixedField.TOTAL, "");
        }
    }

    /**
     * Returns true as soon as any layout column is a price column that allows manual editing. In
     * that case a complete mechanic item keeps its own price instead of re-reading the catalog.
     */
    private boolean hasUncomputedField(OrderEntryTyp entryType) {
        for (int i = 0; i < partList.size(); i++) {
            TypedColumn field = partList.getField(i);
            if (field.isPriceColumn() && !field.isNoManEdit()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when any layout column is a price column with its row enabled, which makes
     * updateTotals use resolvePrice instead of the catalog price.
     */
    private boolean hasPriceFormula(OrderEntryTyp entryType) {
        for (int i = 0; i < partList.size(); i++) {
            TypedColumn field = partList.getField(i);
            if (field.isPriceColumn() && field.isRowEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the layout's price column. If there is none, it searches the entry-type field list for
     * a B_PRICE column. Returns an empty string when neither exists.
     */
    private String getUpdatedPrice(BasketItem basketItem) {
        PartlistFieldList fields = getPartList().fieldListFor(basketItem.getEntryType());
        int priceColumn = getPartList().priceFieldIndex();
        if (priceColumn < 0) {
            for (int i = 0; i < fields.size(); i++) {
                if (fields.getField(i).getKey().getFieldName().equals("B_PRICE")) {
                    priceColumn = i;
                    break;
                }
            }
        }
        if (priceColumn > -1) {
            return basketItem.getValues().get(priceColumn).text;
        } else {
            return "";
        }
    }

    /**
     * Looks up PREISE by the MAT record's material number and version, together with the project
     * currency and country code. Returns an empty string when no price row matches.
     */
    private String getPriceFromRecord(EtkRecord record) {
        String[] whereFields = new String[]{"P_MATNR", "P_MVER", "P_WKZ", "P_IDKEY"};
        String[] whereValues = new String[]{record.getField("M_MATNR").getAsString(), record.getField("M_VER").getAsString(), etkProject.getProjectConfig().getCurrency(),
                etkProject.getProjectConfig().getCountryCode()};
        EtkRecord priceRecord = etkProject.getDatabase2().getFirstRecord("PREISE", whereFields,
                whereValues);
        if (priceRecord != null) {
            return priceRecord.getField("P_PREIS").getAsString();
        } else {
            return "";
        }
    }

    /**
     * Returns the first PREISE row for material, version, currency and country key, or whatever
     * getFirstRecord yields when none matches. Callers check the result for null.
     */
    private EtkRecord queryPriceRecord(String matNr, String mVER, String wkz, String idKey) {
        String[] whereFields = new String[]{"P_MATNR", "P_MVER", "P_WKZ", "P_IDKEY"};
        String[] whereValues = new String[]{matNr, mVER, wkz, idKey};
        return etkProject.getDatabase2().getFirstRecord("PREISE", whereFields,
                whereValues);
    }

    /**
     * Two-step lookup: the KATALOG row for the catalog key supplies K_MATNR and K_MVER, which then
     * select the PREISE row. An empty string comes back when either row is missing or the price
     * row lacks P_PREIS.
     */
    private String getCatalogPrice(String kVari, String kVer, String kLfdnr) {
        String[] whereFields = new String[]{"K_VARI", "K_VER", "K_LFDNR"};
        String[] whereValues = new String[]{kVari, kVer, kLfdnr};
        String[] selectFields = new String[]{"K_MATNR", "K_MVER"};
        EtkRecord record = etkProject.getDatabase2().getFirstRecord("KATALOG", selectFields, whereFields, whereValues);
        if (record != null) {
            EtkRecord priceRecord = queryPriceRecord(record.getField("K_MATNR").getAsString(),
                    record.getField("K_MVER").getAsString(), etkProject.getProjectConfig().getCurrency(), etkProject.getProjectConfig().getCountryCode());
            if ((priceRecord != null) && (priceRecord.fieldExists("P_PREIS"))) {
                return priceRecord.getField("P_PREIS").getAsString();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * E-parts prices are matched through P_EORDERNO, using the part's EP_ORDERNO together with the
     * project currency and country code.
     */
    private String getEpartsPrice(EtkRecord epRecord) {
        String eOrderNo = epRecord.getField("EP_ORDERNO").getAsString();
        String wkz = etkProject.getProjectConfig().getCurrency();
        String idKey = etkProject.getProjectConfig().getCountryCode();
        String[] whereFields = new String[]{"P_EORDERNO", "P_WKZ", "P_IDKEY"};
        String[] whereValues = new String[]{eOrderNo, wkz, idKey};
        EtkRecord priceRecord = etkProject.getDatabase2().getFirstRecord("PREISE", whereFields,
                whereValues);

        if ((priceRecord != null) && (priceRecord.fieldExists("P_PREIS"))) {
            return priceRecord.getField("P_PREIS").getAsString();
        } else {
            return "";
        }
    }

    /**
     * Finds the EPARTS row for schema, schema version, part and part version, then reads its
     * price. Returns an empty string when the part row is missing.
     */
    private String lookupEpartsPrice(String schema, String schemaVer, String partNo, String partVer) {
        String[] whereFields = new String[]{"EP_SCHEMA", "EP_SCHEMAVER", "EP_PARTNO", "EP_PARTVER"};
        String[] whereValues = new String[]{schema, schemaVer, partNo, partVer};
        EtkRecord record = etkProject.getDatabase2().getFirstRecord("EPARTS", whereFields,
                whereValues);
        if (record != null) {
            return getEpartsPrice(record);
        } else {
            return "";
        }
    }

    /**
     * resolvePrice passes an empty mVer when only a material number is known, so the MAT lookup
     * then matches M_VER against an empty value.
     */
    private String getMatPrice(String matNr, String mVer) {
        String[] whereFields = new String[]{"M_MATNR", "M_VER"};
        String[] whereValues = new String[]{matNr, mVer};
        EtkRecord record = etkProject.getDatabase2().getFirstRecord("MAT", whereFields,
                whereValues);
        if (record != null) {
            return getPriceFromRecord(record);
        } else {
            return "";
        }
    }

    /**
     * Looks up MAT by order number (M_BESTNR) alone, then reads the price through the material's
     * number and version.
     */
    private String getMatPriceByBestNr(String bestNrOrMat) {
        String[] whereFields = new String[]{"M_BESTNR"};
        String[] whereValues = new String[]{bestNrOrMat};
        EtkRecord record = etkProject.getDatabase2().getFirstRecord("MAT", whereFields,
                whereValues);
        if (record != null) {
            return getPriceFromRecord(record);
        } else {
            return "";
        }
    }

    /**
     * Replaces the items with the stored rows sorted by B_LFDNR and keeps the current layout. An
     * empty satzId loads every row of the user. Each row becomes one item with fixed fields and
     * detail values, and its totals are recomputed. Nothing is saved back.
     */
    public void loadFromDatabase(String user, String satzId) {
        setUser(user);
        setSatzId(satzId);
        basket.clear();
        EtkRecordList records = loadOrderRecords(false, this.user, this.satzId);
        double etkContextVersion = etkProject.getProjectConfig().getDatabaseVersion();

        records.sortByAutomatic(new String[]{"B_LFDNR"});
        for (EtkRecord record : records) {
            // The item joins the basket before it is filled, with empty values sized to the
            // current layout, so the index-based writes below stay in range.
            BasketItem basketItem = createEntry(false);
            basketItem.setEntryType(OrderEntryTyp.MECHANIC);
            basketItem.getFixedFields().setFieldString(OrderFixedField.KVARI, record.getField("B_KVARI").getAsString());
            basketItem.getFixedFields().setFieldString(OrderFixedField.KVER, record.getField("B_KVER").getAsString());
            basketItem.getFixedFields().setFieldString(OrderFixedField.KLFDNR, record.getField("B_KLFDNR").getAsString());
            // Rows without B_TYP keep the MECHANIC type set just above.
            if (!record.getField("B_TYP").getAsString().equals("")) {
                basketItem.setEntryType(OrderEntryTyp.fromName(record.getField("B_TYP").getAsString()));
            }
            basketItem.getFixedFields().setFieldString(OrderFixedField.SCHEMA, record.getField("B_SCHEMA").getAsString());
            basketItem.getFixedFields().setFieldString(OrderFixedField.SCHEMAVER, record.getField("B_SCHEMAVER").getAsString());
            basketItem.getFixedFields().setFieldString(OrderFixedField.ITEMTYPE, record.getField("B_ITEMTYPE").getAsString());
            basketItem.getFixedFields().setFieldString(OrderFixedField.ITEMID, record.getField("B_ITEMID").getAsString());
            basketItem.getFixedFields().setFieldString(OrderFixedField.PARTNO, record.getField("B_PARTNO").getAsString());
            basketItem.getFixedFields().setFieldString(OrderFixedField.PARTVER, record.getField("B_PARTVER").getAsString());
            basketItem.getFixedFields().setFieldString(OrderFixedField.QUANTITY, record.getField("B_QUANTITY").getAsString());
            basketItem.getFixedFields().setFieldString(OrderFixedField.PRICE, record.getField("B_PRICE").getAsString());
            basketItem.getFixedFields().setFieldString(OrderFixedField.WKZ, record.getField("B_WKZ").getAsString());
            basketItem.getFixedFields().setFieldString(OrderFixedField.ADD_DATA, record.getField("B_ADDDATA").getAsString());
            basketItem.getFixedFields().setFieldBoolean(OrderFixedField.MANPART, record.getField("B_MANPART").getAsBoolean());
            basketItem.getFixedFields().setFieldBoolean(OrderFixedField.UPDATEDFROMPLUGIN, record.getField("B_UPDATEDFROMPLUGIN").getAsBoolean());
            // Freshly loaded items are marked as already stored.
            basketItem.setPluginUpdated(true);
            if (etkContextVersion >= 5.3) {
                basketItem.getFixedFields().setFieldString(OrderFixedField.PATH, record.getField("B_PATH").getAsString());
            }
            if (etkProject.getProjectConfig().getBoolean("DATABASE/Bestellung/OriginUsed", false)) {
                String originField = etkProject.getProjectConfig().getString("DATABASE/Bestellung/OriginTargetFields", "");
                String originFieldName = SqlNameUtils.getFieldName(originField);
                if (etkProject.getDatabase2().fieldExists(SqlNameUtils.getTableName(originField), originFieldName)) {
                    basketItem.getFixedFields().setOrigin(OrderOrigin.fromLabel(record.getField(originFieldName).getAsString()));
                }
            }
            // Detail rows are fetched per position with user, satzId and that row's B_LFDNR, which
            // matches how save numbered them.
            String[] whereFields = new String[]{"B_USER", "B_SATZID", "B_LFDNR"};

            int B_LFDNR = record.getField("B_LFDNR").getAsInteger();
            String[] whereValues = new String[]{this.user, this.satzId, String.valueOf(B_LFDNR)};
            EtkRecordList subRecords = etkProject.getDatabase2().queryRecords("SBDETAIL", whereFields, whereValues);
            PartlistViewList fields = getPartList();
            // Each layout column is filled from the detail row whose key matches its name for the
            // entry type. A column with no matching row keeps its empty value.
            for (int i = 0; i < fields.size(); i++) {
                String key = fields.getField(i).getNameFor(basketItem.getEntryType(), true);
                applyBasketValues(basketItem, key, i, subRecords);
            }
            // updateTotals may fill a missing price from the database. That change stays in memory
            // until the next save.
            updateTotals(basketItem);
        }
    }

    /**
     * An exact key match sets the value and stops the search. Otherwise, a column key with exactly
     * two dots accepts a stored key with more than one dot when both agree up to their last dot.
     * That case does not stop the loop, so a later row can overwrite the value. Example: column
     * "A.B.x" takes the value of a stored key "A.B.y".
     */
    private static void applyBasketValues(BasketItem basketItem, String key, int i, EtkRecordList subRecords) {
        for (EtkRecord subRecord : subRecords) {
            String subKey = subRecord.getField("B_KEY").getAsString();
            if (subKey.equals(key)) {
                basketItem.setValue(i, subRecord.getField("B_VALUE").getAsString());
                basketItem.getValues().get(i).changed = true;
                break;
            } else if ((StringUtil.countChar(subKey, '.') > 1) && (StringUtil.countChar(key, '.') == 2)) {
                int lastDotBasket = subKey.lastIndexOf('.');
                int lastDotEvent = key.lastIndexOf('.');
                if (subKey.substring(0, lastDotBasket).equals(key.substring(0, lastDotEvent))) {
                    basketItem.setValue(i, subRecord.getField("B_VALUE").getAsString());
                    basketItem.getValues().get(i).changed = true;
                }
            }
        }
    }

    /**
     * Scans the entry-type field list for material number, order number and version in non-usage
     * MAT columns or in KATALOG columns. A found order number wins. Next come number plus version,
     * then number alone with an empty version. When no such column exists, or all found values are
     * empty, the current price is returned unchanged.
     */
    private String resolvePrice(BasketItem basketItem) {
        String price = basketItem.getFixedFields().getFieldString(OrderFixedField.PRICE);
        String matNr = "";
        String mver = "";
        String bestNr = "";
        boolean matValueExists = false;

        PartlistFieldList fields = getPartList().fieldListFor(basketItem.getEntryType());
        for (int i = 0; i < fields.size(); i++) {
            SingleFieldColumn field = fields.getField(i);
            if (field.getKey().getTableName().equals("MAT") && !field.isUsageField()) {
                if (field.getKey().getFieldName().equals("M_MATNR")) {
                    matNr = basketItem.getValues().get(i).text;
                    matValueExists = true;
                } else if (field.getKey().getFieldName().equals("M_BESTNR")) {
                    bestNr = basketItem.getValues().get(i).text;
                    matValueExists = true;
                } else if (field.getKey().getFieldName().equals("M_VER")) {
                    mver = basketItem.getValues().get(i).text;
                    matValueExists = true;
                }
            } else if (field.getKey().getTableName().equals("KATALOG")) {
                if (field.getKey().getFieldName().equals("K_MATNR")) {
                    matNr = basketItem.getValues().get(i).text;
                    matValueExists = true;
                } else if (field.getKey().getFieldName().equals("K_MVER")) {
                    mver = basketItem.getValues().get(i).text;
                    matValueExists = true;
                }
            }
        }
        if (matValueExists) {
            if (!bestNr.equals("")) {
                price = getMatPriceByBestNr(bestNr);
            } else if (!matNr.equals("") && !mver.equals("")) {
                price = getMatPrice(matNr, mver);
            } else if (!matNr.equals("")) {
                price = getMatPrice(matNr, "");
            }
        }

        return price;
    }

    /**
     * historical selects BEST_H instead of BESTELL. An empty satzId drops it from the filter and
     * returns all rows of the user.
     */
    private EtkRecordList loadOrderRecords(boolean historical, String user, String satzId) {
        EtkRecordList records;
        String[] whereFields;
        String[] whereValues;

        String tableName ;
        if (historical) {
            tableName = "BEST_H";
        } else {
            tableName = "BESTELL";
        }
        if (satzId.equals("")) {
            whereFields = new String[]{"B_USER"};
            whereValues = new String[]{user};
            records = etkProject.getDatabase2().queryRecords(tableName, whereFields, whereValues);
        } else {
            whereFields = new String[]{"B_USER", "B_SATZID"};
            whereValues = new String[]{user, satzId};
            records = etkProject.getDatabase2().queryRecords(tableName, whereFields, whereValues);
        }
        return records;
    }

    /**
     * The simple order field layout is preferred whenever its configuration key exists. Afterwards
     * enabled requires both visible prices and a price column.
     */
    private void initFields() {
        if (etkProject.getProjectConfig().keyExists("DATABASE/BestellfelderSimple")) {
            partList.load(etkProject.getProjectConfig(), "DATABASE/BestellfelderSimple");
        } else {
            partList.load(etkProject.getProjectConfig(), "DATABASE/Bestellfelder");
        }
        enabled = etkProject.isPriceVisible();
        enabled = enabled && partList.hasPriceField();
    }

    /**
     * Values are pre-sized to the layout so index-based access is safe. A detached item is not
     * part of the basket, so save never writes it.
     */
    public BasketItem createEntry(boolean detachedFromBasket) {
        BasketItem basketItem = new BasketItem(etkProject, this);
        basketItem.values.addEmptyEntries(getPartList().size());
        // detachedFromBasket = true, damit nur eine temporäre "lose" Position erzeugt wird
        if (!detachedFromBasket) {
            basket.add(basketItem);
        }
        return basketItem;
    }

    public PartlistViewList getPartList() {
        return partList;
    }

    public OrderBasket2 getBasket() {
        return basket;
    }

    /**
     * Parses each quantity with the default-locale number format, so the decimal separator follows
     * the JVM locale. An unparseable quantity, such as an empty one, is logged and skipped. The
     * sum is then rounded to two decimal places.
     */
    @Override
    public double getTotalQuantity() {
        double totalQuantity = 0;
        for (BasketItem basketItem : basket) {
            try {
                totalQuantity += DecimalFormat.getNumberInstance().parse(basketItem.getQuantity()).doubleValue();
            } catch (ParseException e) {
                Logger2.log(LogCategory.ORDER, LogType.DEBUG, "Failed to sum up orderbasket total quantity: " + e.getMessage());
            }
        }
        return roundTo2Digits(totalQuantity);
    }

    /**
     * Formats with the US locale, giving a dot separator and no grouping so parseDouble can read
     * the text back. At most two decimals are kept, rounding half up. Example: 3.14159 becomes
     * "3.14" and then 3.14, while 1.5 stays 1.5.
     */
    private double roundTo2Digits(double totalQuantity) {
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        format.setMaximumFractionDigits(2);
        format.setGroupingUsed(false);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return Double.parseDouble(format.format(totalQuantity));
    }

    @Override
    public boolean isShowCurrencySymbol() {
        // Reads the price display option and defaults to false when it is not configured.
        return etkProject.getProjectConfig().getBoolean("DATABASE/TABLES/PREISE/Felder/P_PREIS/TypeConfiguration/PriceShowCurrSymbol", false);
    }

    @Override
    public String getActualCurrency() {
        // Returns the user's configured active currency, or an empty string when none is set.
        return etkProject.getProjectConfig().getString("USER/Preis/aktwkz", "");
    }

    @Override
    public void refresh() {
        // Only notifies listeners with a PositionEvent. Nothing is saved or reloaded.
        etkProject.fireEvent(new PositionEvent());
    }

    /**
     * Empties the basket, reloads the layout and sets the keys. No rows are read or written until
     * loadFromDatabase or save.
     */
    public void init(String user, String satzId) {
        clear();
        this.user = user;
        this.satzId = satzId;
    }

    /**
     * The in-memory basket is cleared only when it is the one being deleted. The stored BESTELL
     * and SBDETAIL rows for the given user and satzId are removed in every case.
     */
    public void deleteOrder(String user, String satzId) {
        if (user.equals(this.user) && satzId.equals(this.satzId)) {
            clear();
        }
        String[] whereFields = new String[]{"B_SATZID", "B_USER"};
        String[] whereValues = new String[]{satzId, user};
        etkProject.getDatabase2().deleteRecords("BESTELL", whereFields, whereValues);
        etkProject.getDatabase2().deleteRecords("SBDETAIL", whereFields, whereValues);
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setSatzId(String satzId) {
        this.satzId = satzId;
    }

    public String getUser() {
        return user;
    }

    public String getSatzId() {
        return satzId;
    }

    public BasketItem getEntry(int i) {
        return basket.get(i);
    }

    public String getAddData(BasketItem basketItem) {
        return basketItem.getFixedFields().getFieldString(OrderFixedField.ADD_DATA);
    }

    public String getTotalPrice() {
        return basket.formatTotalPrice();
    }

    public Decimal getTotalPriceSum() {
        return basket.sumTotal();
    }

    public int getSize() {
        return basket.size();
    }

    /**
     * Remaps each item's values from the old layout to the new one before replacing the layout,
     * because the old positions are still needed for the lookup. A new column takes the value of
     * the first old column with the same key name, usage flag and suffix. Otherwise it stays
     * empty. Example: old [A, B] and new [B, C] give values [old B, empty].
     */
    public void adoptFields(PartlistViewList newFields) {
        for (BasketItem basketItem : basket) {
            OrderEntryTyp et = basketItem.entryType;
            FieldEntryList newValues = new FieldEntryList();
            PartlistFieldList fields = newFields.fieldListFor(et);
            PartlistFieldList oldFields = partList.fieldListFor(et);
            for (int i = 0; i < fields.size(); i++) {
                FieldEntry newEntry = new FieldEntry();
                SingleFieldColumn f = fields.getField(i);
                for (int j = 0; j < oldFields.size(); j++) {
                    SingleFieldColumn oldField = oldFields.getField(j);
                    if (f.getKey().getName().equals(oldField.getKey().getName())
                            && (f.isUsageField() == oldField.isUsageField())
                            && newFields.getFields().get(i).getSuffix(et).equals(partList.getFields().get(j).getSuffix(et))) {
                        newEntry.text = basketItem.getValues().get(j).text;
                        newEntry.changed = true;
                        break;
                    }
                }
                newValues.add(newEntry);
            }
            basketItem.getValues().copyFrom(newValues);
        }
        partList.assign(newFields);
    }

    /**
     * Länderkürzel der Preise (P_IDKEY), mit dem die Preise der Positionen gelesen werden
     */
    public String getCurrencyCountry() {
        // The same country code is used in every PREISE lookup of this class.
        return etkProject.getProjectConfig().getCountryCode();
    }

    /**
     * Returns "unknown" for an empty basket and "mixed" when items carry different currencies.
     * Otherwise it returns the first item's currency code.
     */
    public String getCurrency() {
        if (getSize() > 0) {
            if (basket.hasMultipleCurrencies()) {
                return "mixed";
            } else {
                return basket.get(0).getFixedFields().getFieldString(OrderFixedField.WKZ);
            }
        } else {
            return "unknown";
        }
    }

    public String getEmptyText() {
        return "";
    }

    public BasketItem createDetachedEntry() {
        return createEntry(true);
    }

    /**
     * The copy is appended through createEntry, so its values start sized to the layout before
     * copyFrom. Totals are not recomputed and nothing is saved.
     */
    public void copyEntry(BasketItem basketItem) {
        BasketItem newItem = createEntry(false);
        newItem.copyFrom(basketItem);
    }

    /**
     * Copies into a new item that is not yet in the basket, recomputes its totals, then appends
     * it. A save happens only when writeToDB is set, and it rewrites the whole basket.
     */
    public void addEntry(BasketItem basketItem, boolean writeToDB) {
        BasketItem newItem = new BasketItem(etkProject, this);
        newItem.copyFrom(basketItem);
        updateTotals(newItem);
        basket.add(newItem);
        if (writeToDB) {
            save();
        }
    }

    /**
     * With plugin close allowed and the Menge1 option on, the quantity is forced to "1" in both
     * modes. Otherwise an insert keeps the given quantity, while a non-insert replaces "0" or an
     * empty value with K_MENGE from the catalog row. Example: an empty quantity with a catalog row
     * holding "4" returns "4".
     */
    public String resolveQuantity(boolean insertBestellung, String quantity, String kVari, String kVer, String kLfd) {
        String res = quantity;
        boolean plugin = EtkPluginApi.isBasketCloseAllowed();
        if (insertBestellung) {
            if (plugin && etkProject.getProjectConfig().getBoolean("DATABASE/Bestellung/Menge1", false)) {
                res = "1";
            }
        } else {
            if (plugin && etkProject.getProjectConfig().getBoolean("DATABASE/Bestellung/Menge1", false)) {
                res = "1";
            } else if (quantity.equals("0") || quantity.equals("")) {
                String[] whereFields = new String[]{"K_VARI", "K_VER", "K_LFDNR"};
                String[] whereValues = new String[]{kVari, kVer, kLfd};
                EtkRecord catEntry = etkProject.getDatabase2().getFirstRecord("KATALOG", whereFields,
                        whereValues);
                if (catEntry != null) {
                    // Menge in KATALOG-Satz ist nur dann soll als Anzahl übernommen werden, wenn kein Wert übergeben wurde.
                    res = catEntry.getField("K_MENGE").getAsString();
                }
            }
        }
        return res;
    }

    public boolean hasMatNrField() {
        // Only the mechanic field list is checked, for either a MAT or a KATALOG material number
        // column.
        int indexMat = partList.mechanicFieldList().indexOfField("MAT", "M_MATNR");
        int indexKat = partList.mechanicFieldList().indexOfField("KATALOG", "K_MATNR");
        return indexMat != -1 || indexKat != -1;
    }

    // Erstmal nur Mechanik...
    public boolean sameMatNr(BasketItem item1, BasketItem item2) {
        // Prefers the MAT material number column and falls back to KATALOG. Two empty values count
        // as different, so items without material numbers never match. With neither column
        // present, the result is false.
        int index = partList.mechanicFieldList().indexOfField("MAT", "M_MATNR");
        if (index == -1) {
            index = partList.mechanicFieldList().indexOfField("KATALOG", "K_MATNR");
        }
        if (index != -1) {
            if (item1.getValues().get(index).text.isEmpty() && item2.getValues().get(index).text.isEmpty()) {
                return false;
            }
            if (item1.getValues().get(index).text.equals(item2.getValues().get(index).text)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasBestNrField() {
        return partList.mechanicFieldList().indexOfField("MAT", "M_BESTNR") != -1;
    }

    // Erstmal nur Mechanik
    public boolean sameBestNr(BasketItem item1, BasketItem item2) {
        // Unlike sameMatNr, two empty order numbers count as equal here. Callers go through
        // matchesBestNr, which first checks that the column exists.
        int index = partList.mechanicFieldList().indexOfField("MAT", "M_BESTNR");
        if (index != -1) {
            if (item1.getValues().get(index).text.equals(item2.getValues().get(index).text)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasMatOrBestNr() {
        return (hasMatNrField() || hasBestNrField());
    }

    public boolean hasVisibleFields() {
        // True when at least one layout column is marked for comparison in the basket.
        return !partList.getFields().stream().filter(field->field.isCompareInBasket()).collect(Collectors.toList()).isEmpty();
    }

    public boolean hasUsageField() {
        // True when any layout column accumulates values, which is what sameUsageFields compares.
        for (TypedColumn field : partList.getFields()) {
            if (field.isAccumulation()) {
                return true;
            }
        }
        return false;
    }

    public boolean sameUsageFields(BasketItem item1, BasketItem item2) {
        // Only accumulating columns are compared. A layout without them makes any two items equal.
        for (int i = 0; i < partList.size(); i++) {
            if (partList.getField(i).isAccumulation() && !item1.getValue(i).equals(item2.getValue(i))) {
                return false;
            }
        }

        return true;
    }

    public boolean matchesBestNr(BasketItem item1, BasketItem item2) {
        // Both items must carry the order number column before their values are compared.
        return (hasBestNrField() && sameBestNr(item1, item2));
    }

    public boolean matchesMatNr(BasketItem item1, BasketItem item2) {
        // Both items must carry a material number column before their values are compared.
        return (hasMatNrField() && sameMatNr(item1, item2));
    }

    /**
     * Rebuilds an item's values. With a valid catalog key they come from that part list entry,
     * otherwise from the part given by mat and mver. Material number and version columns are
     * forced to the given arguments, and B_PATH takes the usages text when usages is present. The
     * list position must match the layout position for setFieldValues to assign it correctly.
     */
    public void reloadEntry(BasketItem item, String mat, String mver, PartsListEntries usages) {
        List<String> newValueList;
        if ((new PartListEntryId(item.getKVari(), item.getKVer(), item.getKLfdnr())).isValidId()) {
            newValueList = PartListDataExporter.getValues(EtkDataObjectFactory.getPartListEntry(etkProject,
                    new PartListEntryId(item.getKVari(), item.getKVer(), item.getKLfdnr())), etkProject.getDatabaseLanguage(),
                    partList.fieldListFor(item.getEntryType()).getFields(),  "---", true);
        } else {
            newValueList = PartListDataExporter.getValues(EtkDataObjectFactory.getPart(etkProject, mat, mver),
                    etkProject.getDatabaseLanguage(), partList.fieldListFor(item.getEntryType()).getFields(),  "---", true);
        }
        for (int i = 0; i < partList.size(); i++) {
            SingleFieldColumn field = partList.getField(i).getColumn(item.getEntryType());
            String fieldNameWithTable = field.getKey().getName();
            if (!field.isUsageField()) {
                if (fieldNameWithTable.equals(SqlNameUtils.makeFullName("KATALOG", "K_MATNR"))
                        || fieldNameWithTable.equals(SqlNameUtils.makeFullName("MAT", "M_MATNR"))) {
                    newValueList.set(i, mat);// Der Eventuell zur verfügung stehende Text wird hier überschrieben.
                }
                if (fieldNameWithTable.equals(SqlNameUtils.makeFullName("KATALOG", "K_MVER"))
                        || fieldNameWithTable.equals(SqlNameUtils.makeFullName("MAT", "M_VER"))) {
                    newValueList.set(i, mver); // Der Eventuell zur verfügung stehende Text wird hier überschrieben.
                }
                if (fieldNameWithTable.equals(SqlNameUtils.makeFullName("BESTELL", "B_PATH")) && usages != null) {
                    newValueList.set(i, usages.toText(true));
                }
            }
        }
        // Felder setzen
        setFieldValues(item, newValueList, partList.getFields());
        // Resetting the quantity through setValue routes it to the QUANTITY fixed field and
        // triggers a totals recalculation.
        setValue(item, "BESTELL", "B_QUANTITY", "", "0");
        PartsListColumnFiller edc = new PartsListColumnFiller(etkProject);
        // Usage columns are filled last, after the plain values and the quantity have been set.
        edc.fillUsageColumns(item, partList, usages);
    }

    /**
     * Builds a description from the first add-data column's text template. Each placeholder field
     * is read from the item's KATALOG row or from the MAT row for matNr and mVER, translated if
     * multilingual, and formatted in the database language. The filled template is trimmed.
     * Returns an empty string when the layout has no add-data column.
     */
    public String getDescriptionFromDb(BasketItem basketItem, String matNr, String mVER) {
        List<String> displayFields = new ArrayList<>();
        String[] whereFields = new String[]{"K_VARI", "K_VER", "K_LFDNR"};
        String[] whereValues = new String[]{basketItem.getKVari(), basketItem.getKVer(), basketItem.getKLfdnr()};
        EtkRecord catEntry = etkProject.getDatabase2().getFirstRecord("KATALOG", whereFields,
                whereValues);
        whereFields = new String[]{"M_MATNR", "M_VER"};
        whereValues = new String[]{matNr, mVER};
        EtkRecord matEntry = etkProject.getDatabase2().getFirstRecord("MAT", whereFields, whereValues);
        PartlistText typeInfo = null;
        for (TypedColumn field : partList.getFields()) {
            if (field.isAddData()) {
                typeInfo = field.getTypeInfo(basketItem.getEntryType());
                break;
            }
        }
        if (typeInfo != null) {
            // Werte zu den FieldNames ermitteln
            for (int i = 0; i < typeInfo.getFieldNames().size(); i++) {
                String field = typeInfo.getFieldNames().get(i);
                String table = SqlNameUtils.getTableName(field);
                String column = SqlNameUtils.getFieldName(field);
                String fValue = "";
                if (table.equals("MAT")) {
                    fValue = matEntry.getField(column).getAsString();
                }
                if (table.equals("KATALOG")) {
                    fValue = catEntry.getField(column).getAsString();
                }
                if (etkProject.getColumnDef(table, column).isMultiLanguage()) {
                    fValue = etkProject.getDatabase2().getTranslationForTable(table, column, etkProject.getDatabaseLanguage(), fValue);
                }
                displayFields.add(etkProject.getDbConfig().formatValue(table, column, fValue, etkProject.getDatabaseLanguage()));
            }
            // Feld mit den Werten füllen
            return StringUtil.replacePlaceholders(typeInfo.getText().getText(Translator.getCurrentLanguage()), displayFields).trim();
        }
        return "";
    }

    /**
     * Builds the e-documentation variant of the description. Fields of order-field tables come
     * from the e-docu helper for the item's schema, item and material. EITEMS, EPARTLINK and
     * EPARTS fields come from the given attribute sets. Any other table contributes an empty value
     * before formatting.
     */
    public String getDescriptionFromAttributes(BasketItem basketItem, DBDataObjectAttributes eItemsAttributes, DBDataObjectAttributes ePartLinkAttributes, DBDataObjectAttributes ePartAttributes) {
        List<String> displayFields = new ArrayList<>();
        PartlistText typeInfo = null;
        for (TypedColumn field : partList.getFields()) {
            if (field.isAddData()) {
                typeInfo = field.getTypeInfo(basketItem.getEntryType());
                break;
            }
        }
        if (typeInfo != null) {
            // Werte zu den FieldNames ermitteln
            for (int i = 0; i < typeInfo.getFieldNames().size(); i++) {
                String field = typeInfo.getFieldNames().get(i);
                String table = SqlNameUtils.getTableName(field);
                String column = SqlNameUtils.getFieldName(field);
                String fValue = "";
                // Order-field tables are not stored in the attribute sets, so their values are
                // computed by the helper from the item's identifiers.
                if (EtkEDocuHelper.isEDocuTable(table) && EtkEDocuHelper.getEDocuTableType(table).equals("EDOCU_ORDER_FIELDS")) {
                    fValue = EtkEDocuHelper.getOrderFieldValue(etkProject, column, new EDocuSchematicId(basketItem.getSchema(), basketItem.getSchemaVer()), basketItem.getItemType(),
                            basketItem.getItemId(), basketItem.getMatnr(), basketItem.getMver());
                } else {
                    if (table.equals("EITEMS")) {
                        fValue = eItemsAttributes.getField(column).getAsString();
                    }
                    if (table.equals("EPARTLINK")) {
                        fValue = ePartLinkAttributes.getField(column).getAsString();
                    }
                    if (table.equals("EPARTS")) {
                        fValue = ePartAttributes.getField(column).getAsString();
                    }
                }

                displayFields.add(etkProject.getDbConfig().formatValue(table, column, fValue, Translator.getCurrentLanguage()));
            }
            // Feld mit den Werten füllen
            return StringUtil.replacePlaceholders(typeInfo.getText().getText(etkProject.getDatabaseLanguage()), displayFields).trim();
        }
        return "";
    }

    @Override
    public OrderEntriesInterface getOrderEntries() {
        return getBasket();
    }

}
