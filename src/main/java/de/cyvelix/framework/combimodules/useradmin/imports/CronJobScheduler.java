/*
 * Loads all import schedules from the user-admin cronjob configuration, wraps each in a
 * CronImportTask, and registers the active ones with the global cronjob scheduler. It keeps every
 * task, for hasImportFor lookups, and the names of the scheduled ones, so unscheduleAll can remove
 * exactly those jobs. load must run before unscheduleAll or reload, because scheduledTaskNames is
 * only created there.
 */
package de.cyvelix.framework.combimodules.useradmin.imports;

import de.cyvelix.framework.combimodules.useradmin.imports.config.CronjobConfig;
import de.cyvelix.framework.combimodules.useradmin.imports.config.ImportSchedule;
import de.cyvelix.framework.combimodules.useradmin.imports.config.ImportSetting;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.misc.cronjob.CronjobScheduler;

import java.util.ArrayList;
import java.util.List;

public class CronJobScheduler {

    private ConfigBase config;
    private List<CronImportTask> tasks;
    private List<String> scheduledTaskNames;

    public CronJobScheduler(ConfigBase config) {
        this.config = config;
    }

    public void load() {
        CronjobConfig cronjobConfig = new CronjobConfig();
        cronjobConfig.read(config, "userAdmin/settings/imports/cronjobs");
        // Both lists are replaced on every load, so a reload drops tasks for schedules that have
        // since been deleted from the config.
        tasks = new ArrayList<>(cronjobConfig.getSettingsList().size());
        scheduledTaskNames = new ArrayList<>();
        CronImportTask task;
        for (ImportSchedule importSchedule : cronjobConfig.getSettingsList()) {
            task = new CronImportTask(importSchedule);
            tasks.add(task);
            if (importSchedule.isActive()) {
                // Only active schedules are scheduled and recorded here. Inactive ones are kept in
                // tasks so hasImportFor can still find them.
                scheduledTaskNames.add(task.schedule().getTaskName());
            }
        }
    }

    public void unscheduleAll() {
        for (String taskName : scheduledTaskNames) {
            CronjobScheduler.getInstance().removeTask(taskName);
        }
        scheduledTaskNames.clear();
    }

    public void reload() {
        unscheduleAll();
        load();
    }

    public boolean hasImportFor(ImportSetting setting) {
        // Returns false before the first load, when tasks is still null. Each check rebuilds the
        // importers of every task from the config.
        if (tasks != null) {
            return tasks.stream().anyMatch(task -> task.appliesTo(setting));
        }
        return false;
    }
}
