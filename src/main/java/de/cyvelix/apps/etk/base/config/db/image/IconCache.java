/*
 * Keeps LocalizedPicture objects in an expiring map keyed by picture id and reads them from the
 * ICONS table on request. loadIcon fetches the row for an icon name and fills in localized hint
 * texts and the picture blob. When asked, it also fills the print picture through
 * loadIconPrintData. It returns null when no row matches and does not put its result into the map;
 * only addIcon does that.
 */
package de.cyvelix.apps.etk.base.config.db.image;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.util.cache.ExpiringMap;

public class IconCache {

    private ExpiringMap<String, LocalizedPicture> icons;

    /**
     * Size and lifetime limits are handed straight to the ExpiringMap.
     */
    public IconCache(int maxSize, int maxTimeToLive) {
        icons = new ExpiringMap<String, LocalizedPicture>(maxSize, maxTimeToLive);
    }

    public LocalizedPicture getIcon(String iconName) {
        return icons.get(iconName);
    }

    public void removeIcon(String iconName) {
        icons.removeKey(iconName);
    }

    public void addIcon(LocalizedPicture icon) {
        // The key is the picture's own id, so getIcon and removeIcon must be called with that same
        // id.
        icons.put(icon.getPictureId(), icon);
    }

    public LocalizedPicture loadIcon(CachedEtkDb etkDb, String iconName, boolean withPrintData) {
        EtkRecord iconRec = etkDb.getFirstRecord("ICONS", new String[]{ "I_ICON" }, new String[]{ iconName });
        if (iconRec != null) {
            LocalizedPicture icon = new LocalizedPicture(iconName);
            if (iconRec.fieldExists("I_HINT")) {
                String hint = iconRec.getField("I_HINT").getAsString();
                // Translations are filled only for a non-empty hint and only when the
                // configuration is an EtkAppConfig, with one text per application language.
                if (!hint.isEmpty() && (etkDb.getConfig() instanceof EtkAppConfig)) {  // LangText nur bei nicht leerem Hint
                    // Hints für alle Langs der App
                    for (String lang : ((EtkAppConfig)etkDb.getConfig()).getLanguages()) {
                        icon.setText(lang, etkDb.getTranslationForTable("ICONS", "I_HINT", lang, hint));
                    }
                }
            }
            icon.setPicture(etkDb.readBlob("ICONS", "I_DATA", new String[]{ "I_ICON" }, new String[]{ iconName }));
            if (withPrintData) {
                loadIconPrintData(etkDb, icon, iconName);
            }
            return icon;
        }
        return null;
    }

    public void loadIconPrintData(CachedEtkDb etkDb, LocalizedPicture icon, String iconName) {
        // The record is looked up again so that the print blob is read only for an existing icon
        // name.
        EtkRecord iconRec = etkDb.getFirstRecord("ICONS", new String[]{ "I_ICON" }, new String[]{ iconName });
        if (iconRec != null) {
            icon.setPrintPicture(etkDb.readBlob("ICONS", "I_DATAPRT", new String[]{ "I_ICON" }, new String[]{ iconName }));
        }
    }

}
