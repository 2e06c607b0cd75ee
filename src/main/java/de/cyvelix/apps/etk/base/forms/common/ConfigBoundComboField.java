/*
 * A calendar field that takes its date patterns from the application's date format configuration
 * for all database languages and then sets the given language; until setConfigValues is called it
 * has none of these patterns.
 */
package de.cyvelix.apps.etk.base.forms.common;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.db.datatypes.date.DateDataType;
import de.cyvelix.apps.etk.base.config.db.datatypes.date.DateFormatConfig;
import de.cyvelix.framework.modules.gui.controls.calendar.CalendarField;

import java.util.List;

public class ConfigBoundComboField extends CalendarField {
    private DateDataType archive;

    public void setConfigValues(EtkAppConfig appConfig, String datatype, String additionalConfig, String language) {
        archive = new DateDataType(datatype, additionalConfig);
        archive.load(appConfig, "");
        DateFormatConfig dfConfig = DateFormatConfig.getInstance(appConfig);
        List languages = appConfig.getDatabaseLanguages();
        // The patterns for every database language are set before the language is applied.
        setProperties(dfConfig.getDatePatterns(languages));
        setLanguage(language);
    }

}
