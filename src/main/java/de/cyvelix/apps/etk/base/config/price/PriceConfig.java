package de.cyvelix.apps.etk.base.config.price;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.db.fieldvalue.price.PriceDataType;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;

/**
 * Klasse mit Konfigurationseinträgen für Preise
 */
public class PriceConfig implements EtkDbConst {

    /**
     * Liefert, ob Preise mit WKZ dargestellt werden. Ist der Schlüssel "VIEWER/Preis/PreisMitWKZ" gesetzt, gilt dessen Wert,
     * sonst die Formateinstellung des Preisfeldes P_PREIS der Tabelle PREISE.
     */
    public static boolean isPriceWithWkz(EtkAppConfig projectConfig) {
        // An explicit key always wins, even when it is set to false.
        if (projectConfig.hasKey("VIEWER/Preis/PreisMitWKZ")) {
            return projectConfig.getBoolean("VIEWER/Preis/PreisMitWKZ", false);
        }
        ConfigDataEntry entry = projectConfig.getFieldDescription("PREISE", "P_PREIS");
        // Falls back to the format of the price field; any other data type means no WKZ.
        if (entry.getDataType() instanceof PriceDataType) {
            return ((PriceDataType)entry.getDataType()).getFormatSettings().isShowCurrencySymbol();
        }
        return false;
    }
}
