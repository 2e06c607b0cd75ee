package de.cyvelix.framework.modules.webservice.restful.jwt;

import com.owlike.genson.Genson;
import com.owlike.genson.GensonBuilder;

import de.cyvelix.framework.modules.config.defaultconfig.ConfigOption;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigReader;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.monitor.directory.DirectoryMonitorFactory;
import de.cyvelix.framework.modules.gui.misc.monitor.directory.DirectoryMonitor;
import de.cyvelix.framework.modules.gui.misc.monitor.directory.PollingDirectoryMonitor;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.file.TextEncoding;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * Utility class to read the keystore and monitor changes to it.
 *
 * @param <KEYSTORE_CLASS> Type of the JWT Keystore
 */
public class JWTKeystoreHandler<KEYSTORE_CLASS extends JWTKeystore> {

    /**
     * The matching class of the KEYSTORE_CLASS class.
     */
    private Class<KEYSTORE_CLASS> keystoreClass;
    /**
     * The JWT Keystore file contents.
     */
    private List<KEYSTORE_CLASS> keystores = new ArrayListEx<>();
    /**
     * Watches for changes to the keystore directory.
     */
    private DirectoryMonitor directoryMonitor;
    /**
     * Whether the loader has run before.
     */
    private boolean initialized;
    /**
     * The JWT Keystore directory.
     */
    private DWFile keystoreDir;
    /**
     * Only watch JSON files for changes.
     */
    private FilenameFilter fileFilter;

    /**
     * The name of this service;
     */
    private String serviceName;

    /**
     * The configuration to read keys from.
     */
    private ConfigReader config;

    /**
     * The keys required from config.
     */
    private ConfigOption directoryKey;
    /**
     * Boolean option; true selects the polling monitor, false the factory default.
     */
    private ConfigOption monitorKey;
    /**
     * Integer option with the polling interval in minutes, used only when polling is enabled.
     */
    private ConfigOption intervalKey;

    /**
     * A logger for the loader to print to.
     */
    private LogCategory logger;

    /**
     * Extracts the Public Key from the DER-encoded certificate.
     *
     * @param encodedCert The Base64 DER-encoded certificate
     * @return The Public Key in Base64 encoded format.
     */
    public static String certificateToPublicKey(String encodedCert) throws CertificateException, IOException {
        // With the no-argument constructor, encodeAsString writes one line without line breaks.
        Base64 base64 = new Base64();
        byte[] certBytes = base64.decode(encodedCert);
        // A malformed certificate makes generateCertificate throw CertificateException, which is
        // passed on to the caller.
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // ByteArrayInputStream.close declares IOException, which is why this method declares it.
        try (ByteArrayInputStream in = new ByteArrayInputStream(certBytes)) {
            X509Certificate cert = (X509Certificate)cf.generateCertificate(in);
            // Returns null instead of throwing when the certificate, its public key or the key's
            // encoding is absent.
            if (cert == null) {
                return null;
            }
            PublicKey publicKey = cert.getPublicKey();
            if (publicKey == null) {
                return null;
            }
            // For a certificate key this is the X.509 SubjectPublicKeyInfo encoding, not the whole
            // certificate.
            byte[] publicKeyBytes = publicKey.getEncoded();
            if (publicKeyBytes == null) {
                return null;
            }
            return base64.encodeAsString(publicKeyBytes);
        }
    }

    /**
     * Creates a new JWTKeystoreHandler.
     *
     * @param serviceName   The name of this service;
     * @param config        The configuration to read keys from.
     * @param directoryKey  The key required from config containing the JWT Keystore directory.
     * @param monitorKey    The key required from config to enable monitoring.
     * @param intervalKey   The key required from config to specify the monitoring interval.
     * @param logger        A logger for the loader to print to.
     */
    public JWTKeystoreHandler(String serviceName, ConfigReader config, ConfigOption directoryKey,
                             ConfigOption monitorKey, ConfigOption intervalKey, LogCategory logger) {
        this.serviceName = serviceName;
        this.config = config;
        this.directoryKey = directoryKey;
        this.monitorKey = monitorKey;
        this.intervalKey = intervalKey;
        this.logger = logger;

        // This is the fallback deserialisation target when no subclass names a concrete type
        // argument.
        keystoreClass = (Class<KEYSTORE_CLASS>)JWTKeystore.class;

        // Walk up from the runtime class to the first generic superclass whose first type argument
        // is a concrete class. That class becomes the type Genson deserialises into.
        Class c = getClass();
        while (c != null) {
            if (c.getGenericSuperclass() instanceof ParameterizedType) {
                // The first type argument of each parameterized superclass is taken, so in every
                // generic class of the chain the keystore type must come first.
                Type type = ((ParameterizedType)c.getGenericSuperclass()).getActualTypeArguments()[0];
                // A type variable, such as the T in extends JWTKeystoreHandler<T>, is not a Class,
                // so the search continues one level up.
                if (type instanceof Class) {
                    keystoreClass = (Class<KEYSTORE_CLASS>)type;
                    break;
                }
            }
            c = c.getSuperclass();
            if (c == JWTKeystoreHandler.class) {
                // KEYSTORE_CLASS is only given as type argument by subclasses
                break;
            }
        }
    }

    /**
     * Returns the config that is used to configure this loader.
     *
     * @return The config that is used to configure this loader.
     */
    public ConfigReader getConfig() {
        return config;
    }

    public LogCategory getLogger() {
        return logger;
    }

    /** Returns the JWT Keystore directory. */
    protected DWFile getKeystoreDir() {
        // Null until start has run.
        return keystoreDir;
    }

    /** Returns the JWT keystore files. */
    public List<KEYSTORE_CLASS> getKeystores() {
        // This is a read-only view of the current list. A reload replaces the list, so a view
        // taken earlier keeps showing the old keystores.
        return Collections.unmodifiableList(keystores);
    }

    /** Sets the JWT keystore files. */
    protected void setKeystores(List<KEYSTORE_CLASS> keystores) {
        // Stored by reference; the next load falls back to this list if it finds no files.
        this.keystores = keystores;
    }

    /**
     * Start monitoring the JWT keystore dir to load all found files
     */
    public void start() {
        // Reset so that the first load after each start logs its file count at INFO rather than
        // DEBUG.
        initialized = false;

        String[] searchExtensions = new String[] { "json" };
        // Matches the extension case-insensitively. For example, keys.JSON is accepted and
        // keys.json.bak is not.
        fileFilter = (file, name) -> {
            for (String ext : searchExtensions) {
                if (name.toLowerCase().endsWith("." + ext)) {
                    return true;
                }
            }
            return false;
        };

        // create DirectoryMonitor for the Directory
        keystoreDir = config.getDWFile(directoryKey);
        // If the directory is missing, nothing is loaded and no monitor is created. The keystores
        // keep their previous content.
        if (!keystoreDir.isDirectory()) {
            // keystoreDir already points at the missing directory here, and directoryMonitor is
            // left untouched.
            Logger2.log(logger, LogType.ERROR, serviceName + " keystore directory '" + keystoreDir.getAbsolutePath() + "' doesn't exist!");
            return;
        } else {
            Logger2.log(logger, LogType.INFO, serviceName + " keystore - Directory monitor started: " + keystoreDir.getAbsolutePath());
        }
        // configuration Settings for the Monitoring
        boolean monitorEnabled = config.getBoolean(monitorKey);
        // Held as long so the minutes-to-milliseconds product is computed in long; in int, 35792
        // minutes would already pass Integer.MAX_VALUE.
        long monitorInterval = config.getInteger(intervalKey);

        if (monitorEnabled) {
            // The interval is configured in minutes. For example, 5 becomes 5 * 60 * 1000 = 300000
            // ms.
            directoryMonitor = new PollingDirectoryMonitor(0l, monitorInterval * 60l * 1000l, false);
        } else {
            // With polling disabled, the factory's default monitor is used.
            directoryMonitor = DirectoryMonitorFactory.createMonitor();
        }

        // Every change event replaces the whole list with a fresh load rather than patching it.
        directoryMonitor.watch(DWFile.fromFile(keystoreDir), fileFilter, directoryEvent -> {
            // The field is replaced in one assignment, so a reader holds either the old or the new
            // list, never a partly built one.
            keystores = loadKeystores();
        });
        // Force reload
        keystores = loadKeystores();
        // Start the Monitoring
        directoryMonitor.start();
    }

    /**
     * Stop monitoring the JWT keystore dir.
     */
    public void stop() {
        // Does nothing if start never created a monitor or stop already ran.
        if (directoryMonitor != null) {
            directoryMonitor.stop();
            Logger2.log(logger, LogType.INFO, serviceName + " keystore - Directory monitor stopped");
            // Cleared so a repeated stop neither stops the monitor again nor logs twice.
            directoryMonitor = null;
        }
    }

    /**
     * Load all available JWT keystore files from the JWT keystore directory.
     *
     * @return The list of loaded Keystore files.
     */
    public synchronized List<KEYSTORE_CLASS> loadKeystores() {
        // Each call builds a new list, so callers never see a half-filled list.
        List<KEYSTORE_CLASS> newKeystores = new ArrayListEx<>();
        // Before startMonitoring has set the directory, this returns an empty list.
        if (keystoreDir == null) {
            Logger2.log(logger, LogType.ERROR, "Keystore directory is not configured");
            return newKeystores;
        }

        // keystoreClass from the constructor is the type every file is deserialised into.
        Genson genson = new GensonBuilder().create();
        int loadedKeystoreFiles = 0;
        // keystoreDir is only set in start after fileFilter, so the filter is set whenever this
        // line runs.
        for (DWFile jwtKeystoreFile : keystoreDir.listByName(fileFilter)) {
            // A directory whose name matches, such as old.json, is skipped.
            if (jwtKeystoreFile.isFile()) {
                try {
                    KEYSTORE_CLASS keystore = genson.deserialize(jwtKeystoreFile.readText(TextEncoding.UTF_8), keystoreClass);
                    // Counted per file, since an overriding addKeystore may add no entry or
                    // several.
                    addKeystore(keystore, newKeystores);
                    loadedKeystoreFiles++;
                } catch (Exception e) {
                    RuntimeException ex = new RuntimeException("Error parsing " + serviceName + " keystore file: " + jwtKeystoreFile.getAbsolutePath(), e);
                    Logger2.logException(logger, LogType.ERROR, ex);
                }
            }
        }

        LogType logType = initialized ? LogType.DEBUG : LogType.INFO;
        Logger2.log(logger, logType, "Found " + loadedKeystoreFiles + " " + serviceName + " keystore files");
        // Set by the first load even when it found no files, so later loads log at DEBUG.
        initialized = true;

        // If this load found nothing but an earlier one did, the earlier list is kept. As a
        // result, removing every file never empties the keystores.
        if (Utils.isNotEmptyCollection(keystores) && !Utils.isNotEmptyCollection(newKeystores)) { // use cached keystore
            // This only chooses the log level and the wording of the message.
            boolean keystoreDirectoryAvailable = keystoreDir.isDirectory() && keystoreDir.listFiles() != null;
            Logger2.log(logger, keystoreDirectoryAvailable ? LogType.INFO : LogType.ERROR, "Using previous " + keystores.size() + " keystore files as fallback (" +
                    "keystore directory \"" + keystoreDir.getAbsolutePath() + "\" can " + (keystoreDirectoryAvailable ? "" : "NOT ") + "be accessed)");
            // Also reached when every file failed to parse, so broken files leave the previous
            // keys in use.
            return keystores;
        }

        // Empty on a first load without files, or when the previous list was empty too.
        return newKeystores;
    }

    /**
     * Add the given keystore to the given list.
     *
     * @param keystore The keystore to add.
     * @param newKeystores The list, to which to add to.
     */
    protected void addKeystore(KEYSTORE_CLASS keystore, List<KEYSTORE_CLASS> newKeystores) {
        // Subclasses can override this hook to filter or expand each keystore. The default appends
        // it unchanged.
        newKeystores.add(keystore);
    }
}
