/*
 * Copies the config file of a ConfigBase into a backup directory under a timestamped name, then
 * prunes that directory. The constructor reads the config path once. It also reads the retention
 * in days and the backup directory from the "dwsettings/system" section, and enables backups only
 * if all three are usable. createBackup writes the copy and deletes backups whose name timestamp
 * is older than the retention. It then removes the new copy again if its MD5 hash equals that of
 * the newest earlier backup. Names are parsed back with the same date pattern used to build them,
 * so files without a parsable timestamp are never deleted by age.
 */
package de.cyvelix.framework.modules.config;

import de.cyvelix.framework.modules.config.defaultconfig.system.SystemSettings;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ConfigBackup {

    /**
     * Used both to build and to parse backup names; isValidDateString checks this pattern's length
     * and a fixed regex, so changing the pattern also means changing that regex.
     */
    public static String backupDatePattern = "yyyy-MM-dd-HH-mm-ss";

    private final ConfigBase configBase;
    /**
     * File name of the config without extension; only directory entries starting with it are
     * treated as backups.
     */
    private String configFilePrefix;
    private DWFile configFile;
    private int configBackupDuration; // days
    private DWFile backupDir;
    /**
     * Set only by validateBackupSetup; while false, createBackup does nothing.
     */
    private boolean backupEnabled = false;
    /**
     * Newest unexpired backup other than newBackupFile found by the last scan; kept across
     * createBackup calls.
     */
    private DWFile latestBackupFile = null;
    /**
     * Copy written by the most recent createBackup; it is deleted again if identical to
     * latestBackupFile.
     */
    private DWFile newBackupFile = null;

    public ConfigBackup(ConfigBase configBase) {
        this.configBase = configBase;
        // Path and backup settings are read only here, so later changes to them need a new
        // instance.
        validateBackupSetup();
    }

    private void validateBackupSetup() {
        String configPath = loadConfigFile();
        String backupPath = readBackupSettings();
        // A duration of zero or less disables backups silently; only a positive duration with an
        // empty path is logged.
        if (configBackupDuration <= 0 || !StringUtil.allNonEmpty(configPath) || !StringUtil.allNonEmpty(backupPath)) {
            if (configBackupDuration > 0) {
                Logger2.log(LogCategory.APPLICATION, LogType.DEBUG, "Config backup is skipped due to invalid configuration or invalid config file.");
            }
        }
        else {
            backupEnabled = true;
        }
    }

    private String loadConfigFile() {
        String configPath = configBase.getFilePath();
        configFile = DWFile.fromPath(configPath);
        configFilePrefix = configFile.getFileName(false);
        return configPath;
    }

    private String readBackupSettings() {
        SystemSettings systemSettings = new SystemSettings();
        systemSettings.read(configBase, "dwsettings/system");
        configBackupDuration = systemSettings.getConfigBackupDuration();
        String backupDirText = systemSettings.getConfigBackupDir();
        backupDir = DWFile.fromPath(backupDirText);
        return backupDirText;
    }

    public void createBackup() {
        if (backupEnabled) {
            // Prefix and extension are quoted literals in the format, so formatting the current
            // time yields the whole name, e.g. config_<yyyy-MM-dd-HH-mm-ss>.xml for config.xml.
            SimpleDateFormat simpleDateFormat = createDateFormat(configFile);
            String backupFileName = simpleDateFormat.format(new Date());
            if (!backupDir.exists()) {
                backupDir.makeDirectoriesWithRetry();
            }
            newBackupFile = backupDir.resolveChild(backupFileName);
            // The copy is made before pruning, so the new backup is in the listing that
            // deleteOldBackups scans.
            configFile.tryCopyTo(newBackupFile, true);
            newBackupFile.touch();
            Logger2.log(LogCategory.APPLICATION, LogType.INFO, "Config backup created: " + newBackupFile.getAbsolutePath());
            deleteOldBackups();
        }
    }

    public SimpleDateFormat createDateFormat(DWFile file) {
        String prefix = file.getFileName(false);
        String extension = file.getExtensionWithDot();
        // For prefix "config" and extension ".xml" this gives 'config_'yyyy-MM-dd-HH-mm-ss'.xml',
        // whose quoted parts SimpleDateFormat prints literally.
        String formatString = "'" + prefix + "_'" + backupDatePattern + "'" + extension + "'";
        // With an empty extension the pattern would end in '', which SimpleDateFormat prints as
        // one quote character; removing it lets the name end with the timestamp.
        formatString = formatString.replace("''", "");
        return new SimpleDateFormat(formatString);
    }

    private void deleteOldBackups() {
        if (backupDir.exists()) {
            // The scan both collects expired files and sets latestBackupFile, which
            // deleteIdenticalNewestBackup relies on, so it must run first.
            List<DWFile> foundBackups = filterExpiredBackups(backupDir.listChildren());
            if (!foundBackups.isEmpty()) {
                Logger2.log(LogCategory.APPLICATION, LogType.INFO, "Found " + foundBackups.size() + " old config backup(s) to delete.");
            }
            deleteFiles(foundBackups);
            deleteIdenticalNewestBackup();
        }
    }

    /**
     * Deletes the newest backup if its content is identical to the latest previous backup.
     */
    private void deleteIdenticalNewestBackup() {
        // The equals check keeps the new backup from being compared with itself, since
        // filterExpiredBackups can pick it as latest when it is the first unexpired file listed.
        if (latestBackupFile != null && newBackupFile != null && !latestBackupFile.equals(newBackupFile)) {
            try {
                boolean isSame = isSameContent(latestBackupFile, newBackupFile);
                if (isSame) {
                    newBackupFile.delete();
                    Logger2.log(LogCategory.APPLICATION, LogType.INFO, "Deleted identical newest config backup: " + newBackupFile.getAbsolutePath());
                }
            }
            catch (IOException | NoSuchAlgorithmException e) {
                Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Failed to compare files for deletion: " + e.getMessage());
            }
        }
    }

    private boolean isSameContent(DWFile file1, DWFile file2) throws IOException, NoSuchAlgorithmException {
        // One digest object serves both files; digest() in hashFile resets it, so the second hash
        // contains none of the first file's bytes.
        MessageDigest md = MessageDigest.getInstance("MD5");
        String hash1 = hashFile(file1, md);
        String hash2 = hashFile(file2, md);
        return hash1.equals(hash2);
    }

    private String hashFile(DWFile file, MessageDigest md) throws IOException {
        try (FileInputStream fis = new FileInputStream(file.getAbsolutePath())) {
            // Reads in 1024-byte chunks and hashes only the nread bytes actually filled, which
            // covers a short last chunk.
            byte[] dataBytes = new byte[1024];
            int nread;
            while ((nread = fis.read(dataBytes)) != -1) {
                md.update(dataBytes, 0, nread);
            }
            byte[] mdBytes = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : mdBytes) {
                // Two lowercase hex digits per byte, so the 16-byte MD5 digest becomes a
                // 32-character string.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        }
    }

    /**
     * Filters out expired backup files from the given list.
     *
     * @param allBackups
     *         The files of all existing backups.
     *
     * @return A list containing all expired backup files.
     */
    @NotNull
    public List<DWFile> filterExpiredBackups(List<DWFile> allBackups) {
        List<DWFile> foundBackups = new ArrayList<>();
        for (final DWFile file : allBackups) {
            // Files whose names give no parsable date are never expired and land in the else
            // branch.
            if (isExpired(file)) {
                foundBackups.add(file);
            }
            else {
                // The first unexpired file is taken unconditionally; after that a file replaces it
                // only if its date is strictly later and it is not the just-written backup.
                if (latestBackupFile == null || (isNewerThanLatest(file) && !file.equals(newBackupFile))) {
                    latestBackupFile = file;
                }
            }
        }
        return foundBackups;
    }

    /**
     * @return true if the backup file is newer than the so far newest backup.
     */
    private boolean isNewerThanLatest(DWFile backupFile) {
        if (latestBackupFile == null) {
            return true;
        }
        else {
            Date creationDate = parseBackupDate(backupFile);
            Date latestBackupDate = parseBackupDate(latestBackupFile);
            // False when either name has no parsable date, so equal timestamps or unparsable names
            // never replace the current latest.
            return creationDate != null && latestBackupDate != null && creationDate.after(latestBackupDate);
        }
    }

    private void deleteFiles(List<DWFile> backupFiles) {
        // Removes from the front as it goes, so the caller's list ends empty; a failed delete is
        // only logged and the file stays.
        while (!backupFiles.isEmpty()) {
            DWFile toDelete = backupFiles.remove(0);
            if (!toDelete.delete()) {
                Logger2.log(LogCategory.APPLICATION, LogType.DEBUG, "Failed to delete config backup file: " + toDelete.getAbsolutePath());
            }
        }
    }

    /**
     * Determines whether the backup file has expired based on the creation date and duration.
     *
     * @param backupFile
     *         The backup file to check.
     *
     * @return true if the backup file is expired, false otherwise.
     */
    private boolean isExpired(DWFile backupFile) {
        long now = System.currentTimeMillis();
        // Days are widened to long before multiplying; 30 days is 2,592,000,000 ms, beyond the int
        // range.
        long durationMs = (long)configBackupDuration * 24L * 3600L * 1000L;
        Date creationDate = parseBackupDate(backupFile);
        if (creationDate != null) {
            // Expired only when strictly more than the retention has passed; exactly at the limit
            // the backup is kept.
            return now - creationDate.getTime() > durationMs;
        }
        // Without a parsable date the file is never expired, so other files in the directory are
        // not deleted.
        return false;
    }

    /**
     * Parses the creation date from the backup file.
     *
     * @param backupFile
     *         The backup file to check.
     *
     * @return The creation date or null if it cannot be parsed.
     */
    private Date parseBackupDate(DWFile backupFile) {
        String backupFileName = backupFile.getFileName(true);
        try {
            // The strict check happens here; the parse below uses a lenient format, but only on
            // strings that already passed it.
            if (isBackupFileName(backupFileName)) {
                String dateString = extractDateString(backupFileName);
                SimpleDateFormat dateTemplate = new SimpleDateFormat(backupDatePattern);
                return dateTemplate.parse(dateString);
            }
            Logger2.log(LogCategory.APPLICATION, LogType.INFO, "The file does not correspond to the config update pattern: '" + backupFileName + "'");
        }
        catch (Exception ex) {
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Failed to parse backup file: " + backupFileName);
            Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, ex);
        }
        return null;
    }

    public boolean isBackupFileName(String backupFileName) {
        // Only a prefix match; the date is taken after the last underscore, so the config name
        // itself may contain underscores.
        if (backupFileName.startsWith(configFilePrefix)) {
            String dateString = extractDateString(backupFileName);
            return isValidDateString(dateString);
        }
        else {
            return false;
        }
    }

    @NotNull
    private String extractDateString(String backupFileName) {
        // Takes the text between the last "_" and the last "." after it, or the end of the name
        // when no "." follows the last "_".
        int start = backupFileName.lastIndexOf("_") + 1;
        // If the name has no underscore, start is 0 and everything up to the last dot is taken.
        int end = backupFileName.lastIndexOf(".");
        if (end < start) {
            end = backupFileName.length();
        }
        return backupFileName.substring(start, end);
    }

    private boolean isValidDateString(String dateString) {
        // yyyy-MM-dd-HH-mm-ss has 19 characters: four digits, then five two-digit groups, each
        // after a dash.
        if (dateString.length() == backupDatePattern.length() && dateString.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]{2}")) {
            SimpleDateFormat dateTemplate = new SimpleDateFormat(backupDatePattern);
            dateTemplate.setLenient(false); // reject 30th February and more
            try {
                dateTemplate.parse(dateString);
                return true;
            }
            catch (Exception ex) {
                Logger2.log(LogCategory.APPLICATION,
                            LogType.ERROR,
                            "Cannot delete config backup file with datestring: " + dateString);
                return false;
            }
        }
        return false;
    }
}
