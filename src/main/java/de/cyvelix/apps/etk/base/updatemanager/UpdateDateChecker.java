/*
 * Decides whether a new update check is due. It takes the last known date from the app config,
 * adds the interval set in UpdateManagerConfig and compares the result with today. All dates are
 * handled as compact date strings through DateUtils.
 */
package de.cyvelix.apps.etk.base.updatemanager;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.date.DateFormatException;
import de.cyvelix.util.date.DateUtils;

import java.text.ParseException;

public class UpdateDateChecker {

    private UpdateManagerConfig config;

    public UpdateDateChecker(UpdateManagerConfig config) {
        this.config = config;
    }


    public boolean isUpdateDue(EtkAppConfig appConfig) {
        try {

            String checkDate = "";
            String lastUpdateDate = "";
            // wann wurde zuletzt auf ein Update geprüft?
            if (appConfig.keyExists("Security/CatalogAskUpdateDate")) {
                lastUpdateDate = appConfig.getString("Security/CatalogAskUpdateDate", "");
            } else if (appConfig.keyExists("Security/CatalogLastUpdateDate")) {
                lastUpdateDate = appConfig.getString("Security/CatalogLastUpdateDate", "");
            } else if (appConfig.keyExists("Security/CatalogCreateDate")) {
                lastUpdateDate = appConfig.getString("Security/CatalogCreateDate", "");
            }
            // When no usable date exists, today is used, so for a positive range the check date
            // lies a full interval ahead and the check is not yet due.
            if (StringUtil.allEmpty(lastUpdateDate)) {
                lastUpdateDate = DateUtils.currentCompactDate();
            }
            // Checkdatum abhängig vom Date Slice berechnen
            checkDate = computeCheckDate(lastUpdateDate);

            // es ist Zeit nach einem Update zu suchen
            return DateUtils.compactDateAfterOrEqual(DateUtils.currentCompactDate(), checkDate);
        } catch (Exception e) {
            // Any failure, such as a stored date that cannot be parsed, is logged and treated as
            // not due.
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, e.getMessage());

        }
        return false;
    }


    /**
     * The range counts units of the configured slice: days for DAILY, weeks turned into seven
     * times as many days for WEEKLY, and calendar months for MONTHLY. For WEEKLY with range 2, the
     * result is 14 days after lastUpdateDate.
     */
    public String computeCheckDate(String lastUpdateDate) throws ParseException, DateFormatException {
        int max = this.config.getDateRange();
        switch (this.config.getDateSlice()) {


            case DAILY:
                return DateUtils.addDaysCompact(lastUpdateDate, max);
            case WEEKLY:
                return DateUtils.addDaysCompact(lastUpdateDate, 7 * max);
            case MONTHLY:
                return DateUtils.addMonthsCompact(lastUpdateDate, max);
            // The three current slice values never reach this branch; it repeats the DAILY rule.
            default:
                return DateUtils.addDaysCompact(lastUpdateDate, max);
        }
    }
}
