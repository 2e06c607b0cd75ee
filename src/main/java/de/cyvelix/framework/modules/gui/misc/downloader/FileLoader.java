package de.cyvelix.framework.modules.gui.misc.downloader;

import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionProtocolType;
import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionSettings;
import de.cyvelix.framework.modules.gui.misc.MessageLogType;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionType;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.stream.CancelCheck;
import de.cyvelix.util.stream.ProgressCallback;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Basisklasse für alle Datentransfers
 * Verwaltet eine Auftragsliste für Downloads, bietet Listener für die Fortschrittsmeldungen und eine zentrale Möglichkeit den Download
 * eines ganzen Auftrags abzubrechen.
 * Die Aktionen laufen in einem eigenen Thread ab, mit einem übergeordneten Listener kann, z.b. einer Progress-Bar, der Fortschritt
 * abgefragt und entsprechend dargestellt werden.
 * Mögliche Datenquellen:
 * - FTP
 * - HTTP
 * - SFTP
 * - lokales Filesystem
 */
public abstract class FileLoader implements CancelCheck {

    protected ProgressListener2 progressListener;

    protected ConnectionSettings connectionSettings;    // Verbindungsparameter für den Datenverkehr

    protected DownloadPlan fileList;                    // Liste Quellen und Ziele

    protected MessageLogType currentMessageType;                        // Typ der aktuellen Nachricht

    protected LoaderProgressTypes progressType = LoaderProgressTypes.NONE; // Anzeige des aktuellen Transferfortschritts

    protected double currentSize = 0;                                   // Größe der aktuellen Transferdatei
    protected double transferredBytes = 0;                              // Anzahl der übertragenen Bytes
    protected double totalSize = 0;                                     // Gesamtmenge an Dateien, entweder als Anzahl oder Größe

    protected double transferredCount = 0;                               // Bereits übertragene Menge, bezogen auf totalSize
    protected String currentMessage;

    protected String urlPrefix;                         // Prefix der Quelle

    protected boolean cancelled = false;                            // Globales Signal, Abbruch einleiten


    /**
     * Creates the loader for the protocol of the settings, see {@link LoaderFactory#create(ConnectionSettings, String)}
     */
    public static FileLoader create(ConnectionSettings settings, String urlPrefix) {
        return LoaderFactory.create(settings, urlPrefix);
    }

    /**
     * Konstruktor
     *
     * @param connectionSettings Verbindungsparameter (host, name, kennwort)
     * @param urlPrefix          Präfix der Quelle
     * @param defaultTargetPath  Ziel-Verzeichnis für Dateien ohne Zielangabe
     */
    public FileLoader(ConnectionSettings connectionSettings, String urlPrefix, String defaultTargetPath) {
        this.connectionSettings = connectionSettings;
        this.urlPrefix = urlPrefix;
        this.fileList = new DownloadPlan(this.urlPrefix, defaultTargetPath);
    }

    protected abstract void downloadFile(DownloadPlan.Setting downloadSettings);

    protected abstract boolean transferEntry(DownloadPlan.Setting downloadEntry);

    /**
     * Text der Fortschrittsmeldung nach dem Start des Downloads für eine Auftragsposition
     */
    protected abstract String getStartMessage();

    /**
     * Setzt den Listener, der die Fortschrittsmeldungen empfängt
     *
     * @param progressListener
     */
    public void setProgressListener(ProgressListener2 progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Startet einen Download-Auftrag, der vorher erzeugt und gefüllt wurde
     */
    public ExecutionResult start(ExecutionTask callback) {
        // The flag is reset on every start, so a loader can run again after being cancelled.
        cancelled = false;
        Session2 session = Session2.getCurrentSession();
        if (fileList != null && session != null) {
            if (fileList.getSettingList() == null || fileList.getSettingList().isEmpty()) {
                // An empty plan is only logged; the thread is still started and the callback still
                // runs.
                Logger2.log(LogCategory.FRAMEWORK, LogType.ERROR, "No files specified for transfer.");
            }
            final ExecutionResult er = session.startDefaultThread(new ExecutionTask() {
                @Override
                public void run(ExecutionResult e) {
                    try {
                        // Bereitet die zu übertragenden Einträge vor
                        for (DownloadPlan.Setting downloadEntry : fileList.getSettingList()) {
                            if (!cancelled) {
                                // The first pass lets subclasses prepare each entry, for example
                                // by setting its size, before totals are computed.
                                downloadFile(downloadEntry);
                            }
                        }

                        // Nachdem alle Dateien hinzugefügt sind kann an dieser Stelle die Gesamtzahl berechnet werden
                        if (progressType == LoaderProgressTypes.SIZE) {
                            for (DownloadPlan.Setting downloadEntry : fileList.getSettingList()) {
                                if (!cancelled) {
                                    // Sizes are summed only after all entries have been prepared;
                                    // totalSize is not reset, so repeated starts add up.
                                    totalSize += downloadEntry.getSize();
                                }
                            }
                        } else if (progressType == LoaderProgressTypes.COUNT) {
                            // In COUNT mode the total is the number of entries, and
                            // transferredCount counts finished entries.
                            totalSize = fileList.getSettingList().size();
                        }

                        reportProgress();

                        // Ziel: Alle Dateien aus der Liste müssen verarbeitet werden oder der Abruf wird abgebrochen
                        for (DownloadPlan.Setting downloadEntry : fileList.getSettingList()) {
                            if (cancelled) {
                                continue;
                            }

                            // In test sessions the start message is not translated or formatted.
                            if (session.getSessionType() != SessionType.TEST) {
                                currentMessage = String.format(Translator.translate(getStartMessage()), downloadEntry.getOrigin());
                                currentMessageType = MessageLogType.tmlMessage;
                            }

                            // The boolean result is ignored; failures are reported through
                            // setStatus.
                            transferEntry(downloadEntry);

                            if (!isCancelled()) {
                                if (progressType == LoaderProgressTypes.COUNT) {
                                    transferredCount++;
                                }
                                reportProgress();
                            }
                        }
                    } finally {
                        // cancelled is set to true only when a callback exists; afterwards
                        // isCancelled reports true even when the run succeeded.
                        if (callback != null) {
                            callback.run(e);
                            cancelled = true;
                        }
                    }
                }
            });
            return er; // Zurückgeben des ExecutionResults, damit die Verarbeitung abgebrochen werden kann
        }
        // Returns null when there is no plan or no current session, and nothing is started.
        return null;
    }

    protected List<ProxyAddress> getProxies() {
        List<ProxyAddress> proxies = new ArrayList<>();
        boolean autodetect = false;
        boolean useProxy = false;
        String proxyHost = "";
        int proxyPort = -1;
        URL url = null;
        ConnectionProtocolType protocolType = connectionSettings.getProtocol();
        try {
            switch (protocolType) {
                case FTP:
                    autodetect = connectionSettings.isFtpProxyAutoDetect();
                    useProxy = connectionSettings.isWithFtpProxy();
                    String ftpServer = connectionSettings.getFtpServer();
                    if ((ftpServer != null) && ftpServer.toUpperCase().startsWith("FTP:")) {
                        url = new URL(ftpServer);
                    } else {
                        url = new URL("ftp://" + ftpServer);
                    }
                    proxyHost = connectionSettings.getFtpProxyHost();
                    proxyPort = connectionSettings.getFtpProxyPort();
                    break;
                case HTTP:
                    autodetect = connectionSettings.isHttpProxyAutoDetect();
                    useProxy = connectionSettings.isWithHttpProxy();
                    url = new URL(connectionSettings.getHttpUrl());
                    proxyHost = connectionSettings.getHttpProxyHost();
                    proxyPort = connectionSettings.getHttpProxyPort();
                    break;
                case FILE:
                case SFTP:
                    // FILE and SFTP never use a proxy.
                    return proxies;
                default:
                    break;
            }
        } catch (MalformedURLException e) {
            // A malformed URL is only logged; url stays null, so autodetection then finds nothing.
            Logger2.getInstance().logException(e);
        }
        // An explicit proxy setting wins over autodetection.
        if (useProxy) {
            proxies.add(new ProxyAddress(proxyHost, proxyPort));
        } else if (autodetect) {
            proxies.addAll(ProxyAddress.detectProxies(url));
        }
        return proxies;
    }


    public void addSource(String prefix, String origin, String target) {
        fileList.addSetting(prefix, origin, target);
    }


    public void add(String origin) {
        addSource(null, origin, null);
    }

    public void setStatus(DownloadPlan.Setting setting, String message, MessageLogType type) {
        currentMessage = message;
        currentMessageType = type;
        if (type == MessageLogType.tmlError) {
            // Only errors are recorded in the entry's result list; plain messages just update the
            // current status.
            setting.addResult(message);
        }
    }

    public List<String> getResultFiles() {
        List<String> ret = new ArrayList<>();
        if (fileList != null) {
            for (DownloadPlan.Setting setting : fileList.getSettingList()) {
                ret.addAll(setting.getResultPaths());
            }
        }
        return ret;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    // Meldungen an den Handler weitergeben
    protected void reportProgress() {
        if (progressListener != null) {
            progressListener.reportProgress(new ProgressReport(currentSize,
                                                               transferredBytes,
                                                               totalSize,
                                                               transferredCount,
                                                               currentMessage,
                                                               currentMessageType));
        }
    }

    protected void reportCounts() {
        if (progressListener != null) {
            progressListener.reportProgress(new ProgressReport(0,
                                                               0,
                                                               totalSize,
                                                               transferredCount,
                                                               currentMessage,
                                                               currentMessageType));
        }
    }

    /**
     * Erstellt ggf. das Zielverzeichnis.
     *
     * @param setting Auftragsposition mit dem Zielpfad
     * @return <code>true</code> wenn das Verzeichnis vorhanden ist oder durch den Aufruf hergestellt werden konnte
     */
    private boolean ensureTargetFolder(DownloadPlan.Setting setting) {
        // The parent of the target path is the folder that must exist.
        DWFile targetFolder = DWFile.fromPath(DWFile.fromPath(setting.getTarget()).getParentPath());  // Datei selbst entfernen
        if (targetFolder.exists()) {
            return true;
        }

        if (targetFolder.createDirectories()) {
            setStatus(setting,
                      Translator.translate("!!Zielordner erstellt. %1", targetFolder.getAbsolutePath()),
                      MessageLogType.tmlMessage);
            Logger2.log(LogCategory.FRAMEWORK, LogType.INFO, "Folder created: " + targetFolder.getAbsolutePath());
            return true;
        } else {
            setStatus(setting,
                      Translator.translate("!!Zielordner nicht erstellbar. %1", targetFolder.getAbsolutePath()),
                      MessageLogType.tmlError);
            Logger2.log(LogCategory.FRAMEWORK, LogType.ERROR, "Folder not producible: " + targetFolder.getAbsolutePath());
            return false;
        }
    }

    /**
     * Schreibtest für lokale Zieldateien
     *
     * @param setting Auftragsposition mit dem Zielpfad
     * @return <code>true</code> wenn die Datei verändert werden kann
     */
    private boolean checkWritable(DownloadPlan.Setting setting) {
        DWFile file = DWFile.fromPath(setting.getTarget());
        if (!file.isFileWritable()) {
            setStatus(setting, Translator.translate("!!Zieldatei nicht schreibbar. %1", setting.getTarget()), MessageLogType.tmlError);
            Logger2.log(LogCategory.FRAMEWORK, LogType.ERROR, "Destination file not writable. " + setting.getTarget());
            return false;
        }
        return true;
    }

    /**
     * Kontrolle der Ziele, lokale Verzeichnisse und Dateien überprüfen
     */
    public boolean isTargetReady(DownloadPlan.Setting setting) {
        if (!ensureTargetFolder(setting)) {
            return false;
        }

        if (!checkWritable(setting)) {
            return false;
        }
        return true;
    }

    public void setProgressType(LoaderProgressTypes progressType) {
        this.progressType = progressType;
    }

    public DownloadPlan getSettings() {
        return fileList;
    }

    public ProgressCallback createProgressCallback() {
        return new ProgressCallback() {
            @Override
            public void progress(long delta) {
                // transferredBytes grows without limit across files; it is never reset here.
                transferredBytes = transferredBytes + delta;
                if (progressType.equals(LoaderProgressTypes.SIZE)) {
                    // In SIZE mode progress is counted in bytes to match totalSize, which holds
                    // the summed sizes.
                    transferredCount = transferredCount + delta; // Nur im Modus SIZE muss der Prozess berechnet werden
                }
                reportProgress();
            }
        };
    }
}
