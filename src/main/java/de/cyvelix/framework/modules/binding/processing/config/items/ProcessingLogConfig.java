/*
 * Writes a log line as a processing step. Values from the configured data access items are
 * gathered in order and substituted into the printToLog template, and the result is logged under
 * the PROCESSING category with the configured log type.
 */
package de.cyvelix.framework.modules.binding.processing.config.items;

import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.processing.ProcessingContext;
import de.cyvelix.framework.modules.binding.processing.config.ProcessingItemConfig;
import de.cyvelix.framework.modules.binding.processing.dataaccess.DataAccessConfig;
import de.cyvelix.framework.modules.binding.processing.dataaccess.DataAccessConfigs;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Log a message.
 */
public class ProcessingLogConfig extends ProcessingItemConfig {

    public static final String TYPE = "processingLog";

    /**
     * Template text whose placeholders are filled from the data access results.
     */
    private String printToLog;
    private LogType logType;
    /**
     * Optional list of value providers, which may be null.
     */
    private DataAccessConfigs dataAccess;

    public ProcessingLogConfig() {
        super(TYPE);
    }

    public String getPrintToLog() {
        return printToLog;
    }

    public void setPrintToLog(String printToLog) {
        this.printToLog = printToLog;
    }

    public LogType getLogType() {
        return logType;
    }

    public void setLogType(LogType logType) {
        this.logType = logType;
    }

    public DataAccessConfigs getDataAccess() {
        return dataAccess;
    }

    public void setDataAccess(DataAccessConfigs dataAccess) {
        this.dataAccess = dataAccess;
    }

    @Override
    public ConfigItem createEmpty() {
        return new ProcessingLogConfig();
    }

    @Override
    public void setValue(DataContext ctx, ProcessingContext resolver) {
        // Collected the same way as in the dialog step: a null or empty access list yields no
        // parameters, otherwise there is one string per item in list order.
        List<String> params = new ArrayList<>();
        if (dataAccess != null && dataAccess.size() > 0) {
            for (DataAccessConfig da : dataAccess) {
                params.add(da.getString(ctx, resolver));
            }
        }
        // The category is fixed to PROCESSING; only the type and the text come from this config.
        Logger2.log(LogCategory.PROCESSING, logType, StrUtils.replacePlaceholders(printToLog, params));
    }
}
