/*
 * Picks the configured icon size for a usage type. LIST uses the parts-list size and any other
 * non-ORIGINAL type uses the miscellaneous size. ORIGINAL returns -1 without reading the config.
 * The cast requires the config to be an EtkAppConfig.
 */
package de.cyvelix.apps.etk.base.config.db.fieldvalue;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypesUsageType;

public class IconSizes {

    public static int getIconSize(AbstractDatabaseConfig dbConfig, DataTypesUsageType usageType) {
        int iconSize = -1;
        if (!usageType.equals(DataTypesUsageType.ORIGINAL)) {
            EtkAppConfig config = (EtkAppConfig)dbConfig.getConfig();
            iconSize = config.getIconSize(usageType == DataTypesUsageType.LIST ? ConfigBase.IconSizeType.PARTSLIST : ConfigBase.IconSizeType.MISCELLANEOUS);
        }
        return iconSize;
    }
}
