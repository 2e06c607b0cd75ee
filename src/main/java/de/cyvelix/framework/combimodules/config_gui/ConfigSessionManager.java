package de.cyvelix.framework.combimodules.config_gui;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.ContainerConfig;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.CloseCheckingInputStream;
import de.cyvelix.util.file.DWFile;

import java.util.LinkedList;

/**
 * Hilfsklasse um eine Konfiguration separat neben einer Masterkonfiguration zu verwalten, um
 * 1. eine Bearbeitungssperre für mehrere Nutzer gleichzeitig zu ermöglichen (Details siehe {@link ConfigLockChecker})
 * 2. die Konfigurationsbearbeitung komplett von den Änderungen in der Masterkonfiguration zu isolieren
 */
public class ConfigSessionManager {
    private ConfigBase masterConfig;        // Hauptkonfiguration
    private ConfigBase workingConfig;       // zeitweise Kopie der Konfiguration aus der Datei
    private DWFile configFile;              // Quelldatei für die working config

    /**
     * The session that holds the editing lock, or null. It is only set in acquireConfig.
     */
    private Session2 lockSession = null;
    private boolean modified = false;

    private ConfigLockChecker lockChecker;

    /**
     * Handlers whose revert is applied to the master config in FIFO order, then removed.
     */
    private LinkedList<ConfigHandler> pendingChanges = new LinkedList<>();

    public ConfigSessionManager(final DWFile configFile, final ConfigBase masterConfig) {
        this(configFile, masterConfig, null);
    }

    public ConfigSessionManager(final DWFile configFile, final ConfigBase masterConfig,
                                final ConfigLockChecker configLockChecker) {
        this.configFile = configFile;
        this.masterConfig = masterConfig;
        this.lockChecker = configLockChecker;
        reloadWorkingCopy();
    }

    private ConfigBase readConfigFromFile() {
        // Empty begin/end batch on the master, run before reading the file.
        masterConfig.beginBatch();
        masterConfig.endBatch();
        CloseCheckingInputStream configFileStream = null;
        try {
            configFileStream = configFile.getInputStream();
            ConfigBase newConfig = new ContainerConfig(XmlConfigContainer.fromStream(configFileStream));
            // The copy is built from the file only, so changes not yet written to the master file
            // are not visible in it.
            newConfig.initFromPanels(false);
            return newConfig;
        } finally {
            if (configFileStream != null) {
                // Closed in finally, so a parse exception does not leave the stream open.
                configFileStream.closeQuietly();
            }
        }
    }

    public void reloadWorkingCopy() {
        workingConfig = readConfigFromFile();
        onWorkingConfigLoaded(workingConfig);
    }

    /**
     * Liefert true, wenn gerade eine aktive Bearbeitung der Konfiguration läuft
     *
     * @return true bei aktiver Bearbeitung
     */
    public synchronized boolean isSessionActive() {
        // The lock only counts while the locking session is still known to SessionManager. An
        // expired session frees it implicitly.
        if ((lockSession != null) && (SessionManager.getInstance().getSession(lockSession.getId()) != null)) {
            return true;
        }
        return false;
    }

    /**
     * Liefert true, wenn die Masterkonfiguration nur gelesen werden kann
     *
     * @return true, wenn nur lesbar
     */
    public synchronized boolean isMasterReadOnly() {
        return masterConfig.isHidden();
    }

    /**
     * Sperrt die Gesamtkonfiguration für den aktuellen Nutzer für die Bearbeitung und liefert die Hauptkonfiguration zum Bearbeiten
     *
     * @return Hauptkonfiguration zum Editieren
     */
    public synchronized ConfigBase acquireConfig() {
        // wenn die Masterkonfig nicht editierbar ist, dann wird die Arbeitskopie geliefert
        if (masterConfig.isHidden()) {
            return workingConfig;
        }

        // wenn bereits eine aktive Session läuft, wird ebenfalls die Arbeitskopie geliefert
        if (isSessionActive()) {
            return workingConfig;
        }

        // Master changes are collected in a batch until endEditing, reloadConfig or
        // discardChanges. Only the locking session gets the master config.
        masterConfig.beginBatch();
        lockSession = Session2.getCurrentSession();
        return masterConfig;
    }

    /**
     * Gibt die Sperre frei, falls der aktuelle User der Sperrer ist
     */
    private synchronized void releaseLockIfOwner() {
        // Compares by identity. A call from any other session leaves the lock in place.
        if ((lockSession != null) && (lockSession == Session2.getCurrentSession())) {
            lockSession = null;
        }
    }

    /**
     * Muss aufgerufen werden, wenn das Bearbeiten beendet wird
     *
     * @param abortChanges true, wenn der Batch der Masterkonfiguration abgebrochen werden soll
     */
    public synchronized void endEditing(boolean abortChanges) {
        if (abortChanges) {
            masterConfig.abortBatch();
        } else {
            masterConfig.endBatch();
        }
        // Runs even without abort, so pending reverts and the working copy reload happen on every
        // end.
        applyPendingChanges();
        releaseLockIfOwner();
    }

    /**
     * Lädt die Config neu und wendet anstehende Änderungen an
     */
    public synchronized void reloadConfig() {
        masterConfig.endBatch();
        workingConfig = readConfigFromFile();
        applyPendingChanges();
        // The batch is reopened because editing continues after the reload.
        masterConfig.beginBatch();
    }

    public synchronized void discardChanges() {
        masterConfig.endBatch();
        workingConfig = readConfigFromFile();
        applyPendingChanges();
        releaseLockIfOwner();
    }

    /**
     * Wendet alle anstehenden Änderungen aus {@link #pendingChanges} an
     */
    private void applyPendingChanges() {
        // Reverts are wrapped in one batch. The working copy is reloaded after endBatch, so it
        // reflects the result.
        masterConfig.beginBatch();
        while (pendingChanges.size() > 0) {
            pendingChanges.remove().apply(masterConfig);
        }
        masterConfig.endBatch();
        reloadWorkingCopy();
    }

    public String getLockMessage() {
        if ((lockChecker != null) && lockChecker.isLocked()) {
            // Passes lockSession, which may be null if the lock comes from the checker rather than
            // from this manager.
            String username = lockChecker.getLockingUser(lockSession);
            if (!StringUtil.allEmpty(username)) {
                return Translator.translate("!!Die Konfiguration wird im Moment vom Benutzer %1 bearbeitet!", username);
            }
        }
        // Falls back to the generic text when there is no checker, no lock, or an empty user name.
        return Translator.translate("!!Die Konfiguration wird im Moment von einem anderen Nutzer bearbeitet!");
    }

    /**
     * Diese Methode dient zum Überschreiben durch die abgeleiteten Klassen.
     *
     * @param configBase die neu geladene Arbeitskopie
     */
    public void onWorkingConfigLoaded(ConfigBase configBase) {
    }
}
