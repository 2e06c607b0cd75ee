/*
 * Holds the update manager's settings, which load reads from the app config and some getters
 * expose. UpdateDateChecker uses the date slice and the range. save does not write these settings
 * back. It only stores today's date as the last update query, inside a write transaction that
 * keeps the Security checksum in step.
 */
package de.cyvelix.apps.etk.base.updatemanager;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.util.date.DateUtils;

import java.util.Map;

public class UpdateManagerConfig {


    public enum UpdateOperationMode {
        uomMan,
        uomAutoList,
        uomCmdAuto,
        uomForced
    }

    private boolean withUpdate = false;
    private boolean updateFixed = false;
    private boolean updateMarks = false;
    private boolean updateMarksUserChangeable = false;
    private boolean showZipSize = false;
    private boolean netCheck = false;
    private boolean showLastUpdateInInfo = false;
    private boolean withUpdatePassword = false;
    private String password = "";
    private boolean hideInstalledUpdates = false;
    private boolean dateSliceAutoSearch = false;
    private boolean dateSliceEnabled = false;
    private boolean dateSliceReset = false;

    /**
     * These defaults apply only before the first load; a later load with an unrecognized code
     * keeps the previous value.
     */
    private UpdateManagerEnumDateSlice dateSlice = UpdateManagerEnumDateSlice.DAILY;
    /**
     * Number of dateSlice units between checks; UpdateDateChecker multiplies it by 7 for WEEKLY.
     */
    private int dateRange = 1;
    private boolean reportEnabled = false;
    private String reportTemplate = "";

    private UpdateManagerEnumReportKat katUpdateMode = UpdateManagerEnumReportKat.ALL;
    private UpdateManagerEnumReportDoku dokuUpdateMode = UpdateManagerEnumReportDoku.ALL;
    /**
     * Both maps are filled by load from all values under the matching Felder key.
     */
    private Map<String, String> katFields;
    private Map<String, String> dokuFields;


    public UpdateManagerConfig(EtkAppConfig config) {
        // Every field is filled right away from the given config.
        load(config);
    }

    /**
     * Can be called again to reload. Every boolean, int and string field is overwritten with its
     * key's value or default, but the three enum fields change only for recognized codes.
     */
    public void load(EtkAppConfig config) {
        this.withUpdate = config.getBoolean("VIEWER/MitUpdate", false);
        this.updateFixed = config.getBoolean("REDSYS/Update/Fixed", false);
        this.updateMarks = config.getBoolean("REDSYS/Update/MitUpdateMarks", false);
        this.showZipSize = config.getBoolean("REDSYS/Update/UpdateShowZipSize", false);
        this.updateMarksUserChangeable = config.getBoolean("REDSYS/Update/MitUpdateMarksCanUserChange", false);
        this.netCheck = config.getBoolean("REDSYS/Update/WithNetCheck", false);
        this.showLastUpdateInInfo = config.getBoolean("REDSYS/Update/ShowLastUpdateInInfo", false);
        this.withUpdatePassword = config.getBoolean("REDSYS/Update/WithUpdatePass", false);
        this.password = config.getString("REDSYS/Update/UpdatePassword", "");
        this.hideInstalledUpdates = config.getBoolean("REDSYS/Update/HideInstalledUpdates", false);

        this.dateSliceAutoSearch = config.getBoolean("REDSYS/Update/DateSlice/AutoSearch", false);
        this.dateSliceEnabled = config.getBoolean("REDSYS/Update/DateSlice/Enabled", false);
        this.dateSliceReset = config.getBoolean("REDSYS/Update/DateSlice/Reset", false);
        // BaseRange 0, 1 and 2 map to DAILY, WEEKLY and MONTHLY. Any other number leaves dateSlice
        // as it was, which is DAILY on a new instance.
        switch (config.getInt("REDSYS/Update/DateSlice/BaseRange", 0)) {
            case 0:
                this.dateSlice = UpdateManagerEnumDateSlice.DAILY;
                break;
            case 1:
                this.dateSlice = UpdateManagerEnumDateSlice.WEEKLY;
                break;
            case 2:
                this.dateSlice = UpdateManagerEnumDateSlice.MONTHLY;
                break;
        }
        // Defaults to one unit when the key is absent.
        this.dateRange = config.getInt("REDSYS/Update/DateSlice/Range", 1);

        this.reportEnabled = config.getBoolean("REDSYS/Update/UpdateReport/Enabled", false);
        this.reportTemplate = config.getString("REDSYS/Update/UpdateReport/TemplateFile", "");
        // Codes 0 to 3 map in declaration order to the UpdateManagerEnumReportKat values; other
        // codes keep the current mode.
        switch (config.getInt("REDSYS/Update/UpdateReport/KatFields/UpdateMode", 0)) {
            case 0:
                this.katUpdateMode = UpdateManagerEnumReportKat.ALL;
                break;
            case 1:
                this.katUpdateMode = UpdateManagerEnumReportKat.NEW_ASSEMBLIES;
                break;
            case 2:
                this.katUpdateMode = UpdateManagerEnumReportKat.ALL_ASSEMBLIES;
                break;
            case 3:
                this.katUpdateMode = UpdateManagerEnumReportKat.ONLY_PARTS;
                break;
        }
        // Codes 0 to 2 map in declaration order to the UpdateManagerEnumReportDoku values; other
        // codes keep the current mode.
        switch (config.getInt("REDSYS/Update/UpdateReport/DokuFields/UpdateMode", 0)) {
            case 0:
                this.dokuUpdateMode = UpdateManagerEnumReportDoku.ALL;
                break;
            case 1:
                this.dokuUpdateMode = UpdateManagerEnumReportDoku.NEW_CHAPTER;
                break;
            case 2:
                this.dokuUpdateMode = UpdateManagerEnumReportDoku.ONLY_DOKUMENTS;
                break;
        }
        this.katFields = config.getAllValues("REDSYS/Update/UpdateReport/KatFields/Felder");
        this.dokuFields = config.getAllValues("REDSYS/Update/UpdateReport/DokuFields/Felder");
    }

    public void save(EtkAppConfig config) {
        // Opens a write transaction; every path through the try block ends in either commitWriting
        // or rollbackWriting.
        config.startWriting();
        try {
            // Nur eine gültige Prüfsumme wird nach dem eigenen Schreiben erneuert; eine schon verletzte bleibt verletzt
            boolean checksumValid = config.getContainer("Security").verifyChecksum("Security");
            // UpdateDateChecker reads this key first, so after a save the next check is counted
            // from today.
            config.setString("Security/CatalogAskUpdateDate", DateUtils.currentCompactDate());
            if (checksumValid) {
                // Must run after setString so that the stored checksum covers the new value.
                config.getContainer("Security").updateChecksum("Security");
            }
            config.commitWriting();
        } catch (Throwable e) {
            // Any failure, including errors, undoes the partial write before the throwable is
            // rethrown unchanged.
            config.rollbackWriting();
            throw e;
        }
    }

    public boolean getWithUpdate() {
        return this.withUpdate;
    }

    public boolean getDateSliceAutoSearch() {
        return this.dateSliceAutoSearch;
    }

    public boolean getDateSliceEnabled() {
        return this.dateSliceEnabled;
    }

    public boolean getDateSliceReset() {
        return this.dateSliceReset;
    }

    public UpdateManagerEnumDateSlice getDateSlice() {
        return this.dateSlice;
    }

    public int getDateRange() {
        return this.dateRange;
    }



}
