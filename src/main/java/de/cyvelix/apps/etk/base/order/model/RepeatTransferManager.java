/*
 * Reschedules mail transfers that were serialized to disk and still wait for a retry. A lazily
 * created singleton owns a logger for the MAIL category and a scheduler; retryPendingTransfers
 * builds a transfer configuration from the viewer's repeat settings and an optional named mail
 * setting, then clears the scheduler and queues one transfer job per matching .ser file in the
 * storage directory. reset shuts the scheduler down and drops the instance so the next call starts
 * with a fresh one.
 */
package de.cyvelix.apps.etk.base.order.model;

import de.cyvelix.apps.etk.base.config.mail.model.MailConfig;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSetting;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.mail.MailSettingConfig;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.b.RepeatConfig;
import de.cyvelix.framework.modules.config.defaultconfig.transfer.b.RepeatSettings;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.auth.CategoryAuthLogger;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.j2ee.logging.AuthLogger;
import de.cyvelix.util.scheduler.Scheduler;
import de.cyvelix.util.scheduler.SchedulerException;
import de.cyvelix.util.scheduler.Schedulers;
import de.cyvelix.util.transport.repeat.TransferConfig;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Calendar;

public class RepeatTransferManager {

    public static final LogCategory MAIL_LOG = new LogCategory("MAIL", true, true);
    private static RepeatTransferManager instance = null;
    private RepeatSettings transferConfig;
    private AuthLogger logger;
    private Scheduler repeater;

    private RepeatTransferManager() {
        init();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized RepeatTransferManager getInstance() {
        if (RepeatTransferManager.instance == null) {
            RepeatTransferManager.instance = new RepeatTransferManager();
        }
        return RepeatTransferManager.instance;
    }

    private void init() {
        logger = new CategoryAuthLogger(MAIL_LOG);
        repeater = Schedulers.getScheduler();
    }

    public static void retryPendingTransfers(ConfigBase config, String mailSettingName) {
        RepeatTransferManager.getInstance().doRetryPendingTransfers(config, mailSettingName);
    }

    private void doRetryPendingTransfers(ConfigBase mailCfg, String mailSettingName) {
        // The repeat settings come from the viewer's own configuration under the alias configured
        // at ippsettings/shoppingbasket/internal/repeatAlias, while the mail settings are read
        // from the passed mailCfg.
        transferConfig = (RepeatSettings) RepeatConfig.getSetting(ViewerStarter.getInstance().getConfig(), "dwsettings/transfer/repeat", ViewerStarter.getInstance().getConfig().getString("ippsettings/shoppingbasket/internal/repeatAlias", ""), true);

        TransferConfig transferCfg = new TransferConfig();

        // With an empty name, or a name without a matching mail setting, the mail part stays unset
        // and retry.enabled is not set here before the repeat settings are assigned into the same
        // retry block.
        if (!mailSettingName.isEmpty()) {
            MailSettingConfig mailSettingCfg = new MailSettingConfig();
            mailSettingCfg.read(mailCfg, "dwsettings/transfer/mail");

            MailSetting mailSetting = mailSettingCfg.getSetting(mailSettingName);
            if (mailSetting != null) {
                mailSetting.assignMailConfig(transferCfg.mail);
                transferCfg.retry.enabled = true;
            }
        }
        transferConfig.assignRepeatableTransferConfig(transferCfg.retry);
        String storageDir = transferConfig.getStorageDirectory();
        DWFile dir = DWFile.get(storageDir);
        // When the storage path is not a directory, nothing is cleared or scheduled.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Only files that start with the repeat-order prefix and end in .ser are
                    // retried; each match is logged with its full path and the first delay.
                    if (name.startsWith(MailConfig.getRepeatOrderPrefix()) && name.endsWith(".ser")) {
                        logger.info("Serialization file '" + transferConfig.getStorageDirectory()
                                + File.separator + name + "' found. Will retry transfer in "
                                + transferConfig.getFirstInterval() + " mins.");
                        return true;
                    }
                    return false;
                }
            });

            // One shared calendar staggers the jobs: with a first interval of 5 minutes and three
            // files, they run at now plus 5 minutes and 1, 2 and 3 seconds.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, transferConfig.getFirstInterval());

            Scheduler repeater = getRepeater();
            // Clearing before scheduling means a repeated call replaces the queued jobs instead of
            // adding a second job per file.
            repeater.clear(); // Erst mal alles löschen
            for (File file : files) {
                String filePath = file.getPath();
                calendar.add(Calendar.SECOND, 1);
                try {
                    // The job key is the file path plus "_counter_0", and 0 is passed as the
                    // starting retry count; a scheduling failure for one file is printed and the
                    // loop goes on with the next file.
                    repeater.schedule(filePath + "_counter_0", calendar.getTime(), Schedulers.createTransferJob(file, repeater, 0, transferCfg));
                } catch (SchedulerException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public AuthLogger getLogger() {
        return logger;
    }

    /**
     * Does nothing when no instance exists; otherwise the next getInstance builds a new instance
     * and fetches a scheduler again.
     */
    public static void reset() {
        if (RepeatTransferManager.instance != null) {
            RepeatTransferManager.instance.getRepeater().shutdown();
            RepeatTransferManager.instance = null;
        }
    }

    public Scheduler getRepeater() {
        return repeater;
    }
}
