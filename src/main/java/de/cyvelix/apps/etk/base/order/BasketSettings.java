package de.cyvelix.apps.etk.base.order;

import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.config.ConfigBase;

/**
 * Hilfsklasse für den Zugriff auf die Settings des Warenkorbs
 */
public class BasketSettings {


    /**
     * Liefert den {@link BasketTypeEnum} aus den übergebenen Settings zurück.
     */
    public static BasketTypeEnum getBasketType(ConfigBase settings) {
        // A basket type set by a plugin wins over the settings.
        BasketTypeEnum basketType = EtkPluginApi.getBasketType();
        if (basketType == null) {
            // Ohne Vorgabe durch ein Plugin aus den Settings lesen, Default ist kein Warenkorb
            basketType = BasketTypeEnum.fromDisplayName(settings.getString("ippsettings/base/basketType", BasketTypeEnum.BASKET_TYPE_NONE.displayName));
        }
        return basketType;
    }

    /**
     * Speichert den übergebenen {@link BasketTypeEnum} in die übergebenen Settings
     */
    public static void setBasketType(ConfigBase settings, String modulePath, BasketTypeEnum basketType) {
        // While a plugin sets the type, nothing is written, so the stored value cannot hide the
        // plugin's.
        if (EtkPluginApi.getBasketType() == null) {
            // A null basketType throws here.
            settings.setString(modulePath + "/basketType", basketType.displayName);
        }
    }
}
