/*
 * Lists which order header data an export includes, each tied to the text stored for it.
 * fromValues turns a list of such texts into a set by calling fromValue on each entry.
 */
package de.cyvelix.apps.etk.base.importexport.dataobject.enums;

import java.util.EnumSet;
import java.util.List;

/**
 * Optionen, welche Bestelldaten exportiert werden sollen.
 */
public enum ExportOrderHeaderOption {
    WITH_ORDER_DATE("WithOrderDate"),
    /**
     * The stored text is "WithShippingType", not a form of the constant's name.
     */
    WITH_SHIPPING_MODE("WithShippingType"),
    WITH_BILLING_ADDRESS("WithBillAddr"),
    WITH_SHIPPING_ADDRESS("WithShippingAddr");

    private String value = "";
    /**
     * Holds all four options and is built once when the enum loads.
     */
    public static final EnumSet<ExportOrderHeaderOption> ALL_OPTIONS = EnumSet.allOf(ExportOrderHeaderOption.class);


    ExportOrderHeaderOption(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static ExportOrderHeaderOption fromValue(String v) {
        for (ExportOrderHeaderOption c : ExportOrderHeaderOption.values()) {
            if (c.getValue().equals(v)) {
                return c;
            }
        }
        // Unknown text, including null, yields null here rather than a default, so callers must
        // check the result.
        return null;
    }

    public static EnumSet<ExportOrderHeaderOption> fromValues(List<String> values) {
        EnumSet<ExportOrderHeaderOption> result = EnumSet.noneOf(ExportOrderHeaderOption.class);
        for (String val : values) {
            ExportOrderHeaderOption headerVal = fromValue(val);
            // Unmatched entries are skipped: ["WithOrderDate", "x"] gives {WITH_ORDER_DATE}, and
            // an empty list gives an empty set.
            if (headerVal != null) {
                result.add(headerVal);
            }
        }
        return result;
    }

}
