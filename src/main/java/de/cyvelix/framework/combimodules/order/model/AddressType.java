/*
 * Maps each address type to a display alias and back. fromAlias matches case-sensitively and
 * returns GENERIC for unknown aliases, including null.
 */
package de.cyvelix.framework.combimodules.order.model;

public enum AddressType {
    SUPPLIER("Supplier"),
    BUYER("Buyer"),
    DELIVER("Deliver"),
    BILL("Bill"),
    GENERIC("Generic");

    private String alias = "";

    AddressType(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public static AddressType fromAlias(String alias) {
        for (AddressType type : values()) {
            if (type.getAlias().equals(alias)) {
                return type;
            }
        }
        // For example, "buyer" in lower case does not match "Buyer", so it also ends here.
        return GENERIC;
    }
}
