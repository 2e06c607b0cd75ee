/*
 * Schedules one configured import schedule with the shared cronjob scheduler and runs its imports
 * when the job fires. schedule() computes the next run from the schedule's frequency, time and day
 * settings and registers this Runnable under a name built from the schedule alias. run() builds
 * importers from the user-admin config, runs each one with its own file protocol, and then
 * schedules a fresh task for the following run. Importers are rebuilt from the config on every run
 * and on every appliesTo check, so configuration changes take effect without re-creating the task.
 */
package de.cyvelix.framework.combimodules.useradmin.imports;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.imports.config.Frequency;
import de.cyvelix.framework.combimodules.useradmin.imports.config.AbstractImport;
import de.cyvelix.framework.combimodules.useradmin.imports.config.ImportSchedule;
import de.cyvelix.framework.combimodules.useradmin.imports.config.ImportSetting;
import de.cyvelix.framework.combimodules.useradmin.imports.config.ImportTypeRegistry;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.misc.cronjob.CronjobScheduler;
import de.cyvelix.framework.modules.gui.misc.cronjob.CronjobTask;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.protocol.FileProtocol;
import de.cyvelix.framework.modules.protocol.Protocol;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CronImportTask implements Runnable {

    private String taskName;
    private Date nextRunDate;
    private ImportSchedule settings;
    /**
     * Orders importers by settings suffix: any suffix other than "/org" or "/user" sorts first,
     * "/user" next, and "/org" last. Equal suffixes compare as 0, and List.sort is stable, so
     * importers within one group keep their configured order.
     */
    private Comparator<AbstractImport> importOrder = (i1, i2) -> {
        String suffix1 = i1.getSettingsSuffix();
        String suffix2 = i2.getSettingsSuffix();
        if (suffix1.equals(suffix2)) {
            return 0;
        }
        if (suffix1.equals("/org")) {
            return 1;
        }
        if (suffix2.equals("/org")) {
            return -1;
        }
        if (suffix1.equals("/user")) {
            return 1;
        }
        if (suffix2.equals("/user")) {
            return -1;
        }
        return 0;
    };

    public CronImportTask(ImportSchedule settings) {
        this.settings = settings;
        taskName = "ImportTask: " + settings.getAlias();
    }

    /**
     * Inactive schedules are removed from the scheduler by task name instead of being added, so
     * calling this after deactivating a schedule clears its pending job.
     */
    public CronImportTask schedule() {
        if (settings.isActive()) {
            nextRunDate = computeNextRunDate();
            CronjobTask task = new CronjobTask(taskName, this, nextRunDate);
            CronjobScheduler.getInstance().addTask(task);
            Logger2.log(LogCategory.USER_ADMIN, LogType.INFO, "Next automatic import of '" + settings.getAlias() + "' on " + DateUtils.formatDateTime(nextRunDate));
        } else {
            CronjobScheduler.getInstance().removeTask(taskName);
        }
        return this;
    }

    @Override
    public void run() {
        runImports(createImporters());
        // Each run ends by scheduling a new task with the same settings, which recomputes
        // nextRunDate from the current time and keeps the job recurring.
        new CronImportTask(settings).schedule();
    }

    private void runImports(List<AbstractImport> importers) {
        for (AbstractImport importer : importers) {
            DWFile logFile = importer.getLogFile();
            // Each importer writes to its own log file, and the protocol is closed after each
            // import. The catch sits inside the loop, so a failing importer is logged and the
            // remaining importers still run.
            try (Protocol log = new FileProtocol(logFile, LogCategory.USER_ADMIN)) {
                importer.runImport(importer.createConnection(), log);
            } catch (Exception e) {
                Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, "CronJob '" + settings.getAlias() + "': Error importing data");
                Logger2.logException(LogCategory.USER_ADMIN, LogType.ERROR, e);
            }
        }
    }

    private List<AbstractImport> createImporters() {
        ConfigBase config = UserAdminDatabase2.getConfig4();
        ImportTypeRegistry importTypeRegistry = new ImportTypeRegistry();
        List<AbstractImport> importers = new ArrayList<>();
        for (String subPath : settings.getImportItems()) {
            // The type name is the part of subPath that substringBeforeLastText returns for "/",
            // and it is looked up in a new registry. Unknown types and failed loads are logged and
            // skipped, so the returned list can be shorter than the configured items, or empty.
            String type = StringUtil.substringBeforeLastText(subPath, "/");
            AbstractImport importType = importTypeRegistry.findByName(type);
            if (importType == null) {
                Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, "CronJob '" + settings.getAlias() + "': Importtype for subPath: " + subPath + " not found");
                continue;
            }
            AbstractImport importer = importType.loadImport(config, subPath);
            if (importer == null) {
                Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, "CronJob '" + settings.getAlias() + "': Error creating Importer for subPath: " + subPath);
                continue;
            }
            importer.initConfig(config);
            importers.add(importer);
        }
        // Sorting happens after all importers are built, so the run order comes from importOrder
        // rather than from the configured item order.
        importers.sort(importOrder);
        return importers;
    }

    private Date computeNextRunDate() {
        Frequency freq = settings.getFrequency();
        LocalDateTime now = LocalDateTime.now();
        // The configured time is read as "HHmmss" on today's date; for example, "063000" gives
        // 06:30:00 today. A time in any other format makes parse throw.
        LocalDateTime nextDate = LocalTime.parse(settings.getTime(), DateTimeFormatter.ofPattern("HHmmss")).atDate(LocalDate.now());
        //heute um x Uhr
        if (freq.equals(Frequency.DAILY)) {
            if (now.isAfter(nextDate)) {
                nextDate = nextDate.plusDays(1L);
            }
        } else if (freq.equals(Frequency.WEEKLY)) {
            // with(DayOfWeek) moves to that weekday inside the current Monday-to-Sunday week,
            // which can land in the past; in that case one week is added.
            nextDate = nextDate.with(settings.getDayInWeek().getJavaDayOfWeek());
            if (now.isAfter(nextDate)) {
                nextDate = nextDate.plusWeeks(1L);
            }
        } else if (freq.equals(Frequency.MONTHLY)) {
            try {
                // A day that does not exist in this month throws. For example, day 31 in April
                // falls back to the last day, the 30th.
                nextDate = nextDate.withDayOfMonth(settings.getDayInMonth());
            } catch (DateTimeException e) {
                nextDate = nextDate.withDayOfMonth(nextDate.toLocalDate().lengthOfMonth());
            }
            if (now.isAfter(nextDate)) {
                // plusMonths keeps the day where possible and clamps it to the month's length. For
                // example, 31 January plus one month becomes the last day of February.
                nextDate = nextDate.plusMonths(1L);
            }
        }
        // Any frequency other than daily, weekly or monthly keeps today's date at the configured
        // time, even if that time has already passed. The local time is converted using the JVM
        // default time zone.
        return Date.from(nextDate.atZone(ZoneId.systemDefault()).toInstant());
    }

    public String getTaskName() {
        return taskName;
    }

    public boolean appliesTo(ImportSetting otherSetting) {
        // Builds the importers from the config on every call and compares each importer's setting
        // with otherSetting using same().
        return createImporters().stream().anyMatch(importer -> importer.getSetting().same(otherSetting));
    }
}
