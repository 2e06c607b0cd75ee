/*
 * Keeps the configured list of font settings, read through MultiConfig, and guarantees after each
 * read that it contains an entry with the Open Sans alias. When the stored list lacks that entry,
 * a copy of the built-in setting is added, so edits never touch the shared static instance.
 */
package de.cyvelix.framework.modules.config.defaultconfig.mainmenu;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;

public class FontSettingList extends MultiConfig<FontSetting> {

    public static final String XML_CONFIG_PATH_BASE = "/fonts";

    @Override
    public FontSetting getEmptyConfig() {
        return new FontSetting();
    }

    @Override
    public void read(ConfigBase projectConfig, String xmlConfigPathFontConfig) {
        super.read(projectConfig, xmlConfigPathFontConfig);
        //immer open sans
        boolean isFontListContainsOpenSans = false;
        // The alias is compared with exact, case-sensitive equals, so a differently cased entry
        // does not count.
        for (int i = 0; i < getSettingsList().size(); i++) {
            FontSetting font = getSettingsList().get(i);
            if (font.getAlias().equals(FontSetting.OPEN_SANS_FONT)) {
                isFontListContainsOpenSans = true;
            }
        }
        if (!isFontListContainsOpenSans) {
            //legt einen eigenen Open Sans Font als Kopie der Vorgabe an
            FontSetting newFont = new FontSetting();
            FontSetting.OPEN_SANS_SETTING.assignTo(newFont);
            add(newFont);
        }
    }
}
