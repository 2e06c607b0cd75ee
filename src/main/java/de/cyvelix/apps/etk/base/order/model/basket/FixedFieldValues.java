/*
 * Holds one record of typed fixed fields for a position and decides whether two positions describe
 * the same order line. Each OrderFixedField is stored as a string field if it is mandatory,
 * otherwise as a boolean. The typed getters and setters enforce this by throwing on a type
 * mismatch. isSameKey compares the identifying fields, and isRelevantField decides which qualified
 * database fields matter for the fixed data.
 */
package de.cyvelix.apps.etk.base.order.model.basket;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.util.sql.SqlNameUtils;

import static de.cyvelix.apps.etk.base.order.model.basket.OrderFixedField.*;

/**
 * Alle festen Bestellpositionsfelder. Anhand dieser kann erkannt werden, ob 2 Bestellpositionen gleich sind.
 */
public class FixedFieldValues {

    protected EtkProject project;
    /**
     * The record has one field per OrderFixedField, named by its column name and created in the
     * constructor.
     */
    protected EtkRecord record = new EtkRecord();

    /**
     * Mandatory fields start as "" and all others start as false. The field's mandatory flag
     * therefore also fixes its storage type.
     */
    public FixedFieldValues(EtkProject projectParam) {
        this.project = projectParam;
        for (OrderFixedField field : OrderFixedField.values()) {
            if (field.isMandatory()) {
                record.addStringField(field.getColumnName(), "");
            } else {
                record.addBooleanField(field.getColumnName(), false);
            }
        }
    }

    /**
     * Alle relevanten Werte werden verglichen
     */
    public boolean isSameKey(FixedFieldValues items) {
        // Checks the identifying fields one by one and returns false at the first difference.
        // String comparisons are exact, including case.
        if (!getFieldString(KVARI).equals(items.getFieldString(KVARI))) {
            return false;
        }
        if (!getFieldString(KVER).equals(items.getFieldString(KVER))) {
            return false;
        }
        if (!getFieldString(KLFDNR).equals(items.getFieldString(KLFDNR))) {
            return false;
        }
        if (!getFieldString(SCHEMA).equals(items.getFieldString(SCHEMA))) {
            return false;
        }
        if (!getFieldString(SCHEMAVER).equals(items.getFieldString(SCHEMAVER))) {
            return false;
        }
        if (!getFieldString(ITEMTYPE).equals(items.getFieldString(ITEMTYPE))) {
            return false;
        }
        if (!getFieldString(ITEMID).equals(items.getFieldString(ITEMID))) {
            return false;
        }
        if (!getFieldString(PARTNO).equals(items.getFieldString(PARTNO))) {
            return false;
        }
        if (!getFieldString(PARTVER).equals(items.getFieldString(PARTVER))) {
            return false;
        }
        // The two flag checks return false when the flags differ between the positions.
        if (!getFieldBoolean(MANPART) == items.getFieldBoolean(MANPART))
        {
            return false;
        }
        if (!getFieldBoolean(UPDATEDFROMPLUGIN) == items.getFieldBoolean(UPDATEDFROMPLUGIN))
        {
            return false;
        }
        if (!getFieldString(PATH).equals(items.getFieldString(PATH))) {
            return false;
        }
        // Origin takes part in the comparison only when OriginUsed is enabled and the configured
        // target field exists in the database.
        if (project.getProjectConfig().getBoolean("DATABASE/Bestellung/OriginUsed", false)) {
            String originTarget = project.getProjectConfig().getString("DATABASE/Bestellung/OriginTargetFields", "");
            if (project.getDatabase().fieldExists(SqlNameUtils.getTableName(originTarget),
                                                             SqlNameUtils.getFieldName(originTarget))) {
                if (getOrigin() != items.getOrigin()) {
                    return false;
                }
            }
        }
        return true;
    }

    public EtkRecord getRecord() {
        return record;
    }

    /**
     * Clears this record and then assigns the source record's fields to it.
     */
    public void copyFrom(FixedFieldValues source) {
        record.clear();
        record.assign(source.record);
    }

    /**
     * Liefert Feldinhalt als String
     */
    public String getFieldString(OrderFixedField field) {
        // Only fields flagged as mandatory are strings; asking for any other field throws a
        // RuntimeException.
        if (!field.isMandatory()) {
            throw new RuntimeException("OrderFixedField TypFehler: Angeforderter Typ " + field.getColumnName() + " ist kein String");
        }
        return record.getField(field.getColumnName()).getAsString();
    }

    /**
     * Setzt Feldinhalt als String
     */
    public void setFieldString(OrderFixedField field, String content) {
        if (!field.isMandatory()) {
            throw new RuntimeException("OrderFixedField TypFehler: Angeforderter Typ " + field.getColumnName() + " ist kein String");
        }
        record.getField(field.getColumnName()).setAsString(content);
    }

    /**
     * Liefert Feldinhalt als boolean
     */
    public boolean getFieldBoolean(OrderFixedField field) {
        // The boolean accessors reject mandatory fields, which are stored as strings.
        if (field.isMandatory()) {
            throw new RuntimeException("OrderFixedField TypFehler: Angeforderter Typ " + field.getColumnName() + " ist kein Boolean");
        }
        return record.getField(field.getColumnName()).getAsBoolean();
    }

    /**
     * Setzt Feldinhalt als boolean
     */
    public void setFieldBoolean(OrderFixedField field, boolean content) {
        if (field.isMandatory()) {
            throw new RuntimeException("OrderFixedField TypFehler: Angeforderter Typ " + field.getColumnName() + " ist kein Boolean");
        }
        record.getField(field.getColumnName()).setAsBoolean(content);
    }

    /**
     * Reads ORIGIN directly as a label and converts it through OrderOrigin, without the
     * typed-accessor check.
     */
    public OrderOrigin getOrigin() {
        return OrderOrigin.fromLabel((record.getField(ORIGIN.getColumnName()).getAsString()));
    }

    public void setOrigin(OrderOrigin origin) {
        this.record.getField(ORIGIN.getColumnName()).setAsString(OrderOrigin.labelOf(origin));
    }

    public boolean isRelevantField(String field) {
        // Empty and virtual field names are never relevant. Otherwise a field matches if it
        // belongs to the fixed sets for KATALOG, PREISE, BESTELL or EPARTLINK.
        if (!field.equals("") && !SqlNameUtils.isVirtualField(field)) {
            String tableName = SqlNameUtils.getTableName(field);
            String fieldName = SqlNameUtils.getFieldName(field);
            // Im Katalog interessiert nur...
            if (tableName.equals("KATALOG")) {
                if (fieldName.equals("K_VARI")
                    || fieldName.equals("K_VER")
                    || fieldName.equals("K_LFDNR")
                    || fieldName.equals("K_MENGE")) {
                    return true;
                }
            }
            // im Preis
            if (tableName.equals("PREISE")
                && fieldName.equals("P_PREIS")) {
                return true;
            }
            // Bei BestellungZusatzfelder, durch die kaufmännischen Felder
            if (tableName.equals("BESTELL")) {
                if (fieldName.equals("B_WKZ")
                    || fieldName.equals("B_QUANTITY")
                    || fieldName.equals("AddData")
                    || fieldName.equals("B_SCHEMA") || fieldName.equals("B_SCHEMAVER")
                    || fieldName.equals("B_ITEMTYPE") || fieldName.equals("B_ITEMID")
                    || fieldName.equals("B_PARTNO") || fieldName.equals("B_PARTVER")
                    || fieldName.equals("B_PATH")) {
                    return true;
                }
                // The configured origin target field counts as relevant only inside BESTELL, and
                // only when OriginUsed is enabled.
                if (project.getProjectConfig().getBoolean("DATABASE/Bestellung/OriginUsed", false)) {
                    String originTarget = project.getProjectConfig().getString("DATABASE/Bestellung/OriginTargetFields", "");
                    if (tableName.equals(SqlNameUtils.getTableName(originTarget))
                        && fieldName.equals(SqlNameUtils.getFieldName(originTarget))) {
                        return true;
                    }
                }
            }
            // In der EPartLinkZusatzfelder interessiert nur...
            if (tableName.equals("EPARTLINK")
                && fieldName.equals("EP_QUANT")) {
                return true;
            }
        }
        return false;
    }
}
