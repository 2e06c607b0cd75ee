/*
 * A date-time panel configured from the application's date and time format configuration: patterns
 * for all database languages are applied, the format for one language is set, and seconds are
 * shown only when that language's time pattern has a seconds field.
 */
package de.cyvelix.apps.etk.base.forms.common;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.db.datatypes.date.DateDataType;
import de.cyvelix.apps.etk.base.config.db.datatypes.date.DateFormatConfig;
import de.cyvelix.framework.modules.gui.controls.formattedfields.DateTimePanel;

import java.util.List;

public class ConfigBoundFormattedField extends DateTimePanel {
    private DateDataType archive;

    public void setConfigValues(EtkAppConfig appConfig, String datatype, String additionalConfig, String language) {
        archive = new DateDataType(datatype, additionalConfig);
        archive.load(appConfig, "");
        DateFormatConfig dfConfig = DateFormatConfig.getInstance(appConfig);
        List languages = appConfig.getDatabaseLanguages();
        applyProperties(dfConfig.getDatePatterns(languages), dfConfig.getTimePatterns(languages));
        setFormat(language);
        setShowSeconds(DateFormatConfig.hasSecondField(dfConfig.getTimePattern(language)));
    }
}
