package de.cyvelix.apps.etk.base.order;

/**
 * Gibt an, welche Art von Warenkorb genutzt wird: kein Warenkorb, interner Warenkorb oder Shopwarenkorb.
 */
public enum BasketTypeEnum {
    /**
     * The display names are translation keys; they are also the values stored in the settings.
     */
    BASKET_TYPE_NONE("!!Keiner"),
    BASKET_TYPE_INTERN("!!Intern"),
    BASKET_TYPE_SHOP("!!Shop");

    public String displayName;

    BasketTypeEnum(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Liefert das passende Enum-Value zur übergebenen displayName. Gibt {@code null} zurück, wenn kein passendes
     * Enum-Value gefunden wurde.
     */
    public static BasketTypeEnum fromDisplayName(String displayName) {
        for (BasketTypeEnum type : BasketTypeEnum.values()) {
            // Case is ignored, so "!!shop" also gives BASKET_TYPE_SHOP. A null name gives no match
            // and returns null.
            if (type.displayName.equalsIgnoreCase(displayName)) {
                return type;
            }
        }
        return null;
    }
}
