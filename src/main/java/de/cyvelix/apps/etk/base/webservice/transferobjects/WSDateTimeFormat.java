/*
 * Carries the project's date and time patterns in the database language as a REST transfer object;
 * the project constructor fills both, and the setters allow filling them one by one.
 */
package de.cyvelix.apps.etk.base.webservice.transferobjects;

import de.cyvelix.apps.etk.base.config.db.datatypes.date.DateFormatConfig;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

/**
 * Datums- und Zeitformat (Muster für SimpleDateFormat) des Projekts in der Datenbanksprache.
 */
public class WSDateTimeFormat implements RESTfulTransferObjectInterface {

    private String dateFormat;
    private String timeFormat;

    /**
     * Leaves both patterns null until the setters fill them.
     */
    public WSDateTimeFormat() {
    }

    public WSDateTimeFormat(EtkProject project) {
        DateFormatConfig dateFormatConfig = DateFormatConfig.getInstance(project.getConfig());
        String language = project.getDatabaseLanguage();
        // Both patterns come from the same language, so they always match each other.
        dateFormat = dateFormatConfig.getDatePattern(language);
        timeFormat = dateFormatConfig.getTimePattern(language);
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }
}
