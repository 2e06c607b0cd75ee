package de.cyvelix.apps.etk.plugins.customer.cyvelix.km;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.gui.misc.downloader.DownloadPlan;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Liest die heruntergeladene Info-Datei (Manifest) der Service Bulletins. Die erste nicht leere Zeile enthält die
 * Download-Id.
 */
public class RDataReader {

    /**
     * Configuration key holding the id of the last imported download. read() only compares against
     * it and never writes it.
     */
    public static final String LAST_SYNCHRONIZATION_KEY = "USER/Plugin/KnowledgeManager/LastSynchronization";

    private final EtkProject project;
    private final LogCategory logChannel;

    public RDataReader(EtkProject project, LogCategory logChannel) {
        this.project = project;
        this.logChannel = logChannel;
    }

    /**
     * Reads the downloaded manifest of the given download setting.
     *
     * @param setting                  the finished download of the manifest; its target is the local file
     * @param checkLastSynchronization if true, a download id equal to the stored last synchronization yields invalid
     *                                 data, because there is nothing new to load
     * @return the read data; invalid when the file cannot be read or holds no download id
     */
    public RData read(DownloadPlan.Setting setting, boolean checkLastSynchronization) {
        // Stays empty when the file has no lines or only blank ones; that case is rejected below.
        String downloadId = "";
        try {
            // The file is decoded as UTF-8. A malformed byte sequence also raises an IOException
            // and yields invalid data.
            List<String> lines = Files.readAllLines(Paths.get(setting.getTarget()), StandardCharsets.UTF_8);
            for (String line : lines) {
                if (!line.trim().isEmpty()) {
                    // Trimmed so that surrounding blanks cannot spoil the comparison with the
                    // stored last synchronization.
                    downloadId = line.trim();
                    break;
                }
            }
        } catch (IOException e) {
            Logger2.logException(logChannel, LogType.ERROR, e);
            return new RData("", false);
        }
        if (downloadId.isEmpty()) {
            Logger2.log(logChannel, LogType.ERROR, "No download id in manifest " + setting.getTarget());
            return new RData("", false);
        }
        // Only reached with a non-empty id, so an unset key, defaulting to empty, never counts as
        // already synchronized.
        if (checkLastSynchronization && downloadId.equals(project.getConfig().getString(LAST_SYNCHRONIZATION_KEY, ""))) {
            Logger2.log(logChannel, LogType.DEBUG, "Download " + downloadId + " is already synchronized");
            // The id is kept although the data is invalid, so callers can tell "nothing new" from
            // an unreadable manifest.
            return new RData(downloadId, false);
        }
        return new RData(downloadId, true);
    }
}
