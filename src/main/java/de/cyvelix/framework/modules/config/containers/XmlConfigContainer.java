/*
 * Keeps a configuration XML document loaded from a file, from a stream or from nothing (in
 * memory), and writes changes back to the file either at once or from a background thread. The
 * synchronized static factory methods all end in getOrCreate, which can share file-backed
 * instances through the static openContainers map, keyed by path and flags, so the same file
 * opened with the same flags yields the same object. After each save, the other unmodified
 * containers registered for that path are reloaded. ensureLoaded reloads when the file's date
 * points to an outside change, and non-hidden containers also reload after ten minutes.
 */
package de.cyvelix.framework.modules.config.containers;

import de.cyvelix.framework.modules.config.containers.valueprovider.MappingFileConfigContainerValueProvider;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.d.FileLockingXmlDocument;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.Utils;
import de.cyvelix.util.collections.ObjectMap;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.thread.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.ClosedByInterruptException;
import java.util.Collection;
import java.util.Map;

public class XmlConfigContainer extends AbstractConfigContainer {

    // shared containers by cache key (path, cached in memory, read only, hidden)
    private static ObjectMap<String, XmlConfigContainer> openContainers = new ObjectMap<String, XmlConfigContainer>();
    /**
     * Part of the cache key; the constructor also passes it to flush as the initial flag.
     */
    private boolean cachedInMemory;
    private DWFile file;
    /**
     * When set, every flush parses this stream instead of the file.
     */
    private InputStream inputStream;
    /**
     * File date (or the clock, for a stream) at the last load or save; ensureLoaded compares it
     * with the file's current date to detect outside writes.
     */
    private volatile long lastLoadedTime;
    /**
     * Time of the last file-date check; when omitDirectoryCheck is true, it limits checks to one
     * per five seconds.
     */
    private volatile long lastCheckTime;
    /**
     * Background saver started by fireChangeEvent; a new one is only started while this field is
     * null.
     */
    private volatile Thread writerThread = null;

    /**
     * The cache lookup passes readOnly for both the read-only and the hidden part of the key,
     * which matches the keys that openOrCreate stores. A registered container counts as open, and
     * with logName null that alone returns true without touching the file.
     */
    public static boolean isFileAccessible(DWFile file, boolean cachedInMemory, boolean readOnly, String logName) {
        boolean fileOpen = false;
        if (file != null) {
            String key = buildCacheKey(file, cachedInMemory, readOnly, readOnly);
            XmlConfigContainer container = openContainers.get(key);
            if (container != null) {
                fileOpen = true;

                if (logName == null) {
                    return true;
                }
            }
        }

        // Otherwise the file must pass DWFile.isAccessible(2000) and, unless readOnly, be
        // writable.
        boolean fileAccessible = ((file != null) && (file.isAccessible(2000))
                && (readOnly || file.isWritable()));

        // Example: for a registered container whose file is not writable, with logName "", the log
        // reads "File cannot be accessed for writing (but last known content in memory is used): "
        // plus the absolute path, and the method still returns true.
        if ((logName != null) && !fileAccessible) {
            if (logName.isEmpty()) {
                logName = "File";
            }
            String errorTxt = (readOnly ? " for reading" : " for writing")
                    + (fileOpen ? " (but last known content in memory is used)" : "");
            Logger2.log(LogCategory.CONFIG, LogType.ERROR,
                    logName + " cannot be accessed" + errorTxt + ": "
                            + ((file != null) ? file.getAbsolutePath() : "<no " + logName + ">"));
        }
        return fileOpen || fileAccessible;
    }

    public static synchronized XmlConfigContainer newInMemoryContainer() {
        // No file, so getOrCreate gives it a random key and, with hidden false, never registers
        // it.
        return openOrCreate(null, true, false, false);
    }

    public static synchronized XmlConfigContainer openFileContainer(File file) {
        // Not registered and built without a value provider. readProtected true becomes the
        // instance's hidden flag, so fireChangeEvent never writes this container back.
        return getOrCreate(file, null, true, false, true, false, false);
    }

    public static synchronized XmlConfigContainer fromStream(InputStream inputStream) {
        // Read-only without a file: markModified does not throw, and fireChangeEvent returns at
        // its read-only check.
        return getOrCreate(null, inputStream, false, true, true, false, true);
    }

    public static synchronized XmlConfigContainer openFile(File file, boolean cachedInMemory, boolean readOnly) {
        // File-backed containers are registered and shared; a null file yields a fresh in-memory
        // container.
        return openOrCreate(file, cachedInMemory, readOnly, file != null);
    }

    public static synchronized XmlConfigContainer openOrCreate(File file, boolean cachedInMemory, boolean readOnly) {
        return openFile(file, cachedInMemory, readOnly);
    }

    public static synchronized XmlConfigContainer open(File file, boolean cachedInMemory, boolean readOnly) {
        return openFile(file, cachedInMemory, readOnly);
    }

    public static synchronized XmlConfigContainer load(File file, boolean cachedInMemory, boolean readOnly) {
        return openFile(file, cachedInMemory, readOnly);
    }

    public static synchronized XmlConfigContainer create(File file, boolean cachedInMemory, boolean readOnly) {
        return openFile(file, cachedInMemory, readOnly);
    }

    public static synchronized XmlConfigContainer createEmpty() {
        return newInMemoryContainer();
    }

    /**
     * Siehe {@link #isFileAccessible(DWFile, boolean, boolean, String)}
     */
    public static boolean isValidFile(DWFile file, boolean cachedInMemory, boolean readOnly, String logName) {
        return isFileAccessible(file, cachedInMemory, readOnly, logName);
    }

    public static boolean checkFile(DWFile file, boolean cachedInMemory, boolean readOnly, String logName) {
        return isFileAccessible(file, cachedInMemory, readOnly, logName);
    }

    public static boolean canOpen(DWFile file, boolean cachedInMemory, boolean readOnly, String logName) {
        return isFileAccessible(file, cachedInMemory, readOnly, logName);
    }

    public static synchronized XmlConfigContainer openOrCreate(File file, boolean cachedInMemory, boolean readOnly, boolean hidden) {
        // readOnly doubles as readProtected, so a read-only container opened here is also hidden
        // from fireChangeEvent, and the last part of its key equals readOnly.
        return getOrCreate(file, null, cachedInMemory, readOnly, readOnly, hidden, true);
    }

    public static synchronized XmlConfigContainer getOrCreate(File file, InputStream inputStream, boolean cachedInMemory, boolean readOnly, boolean readProtected, boolean hidden, boolean initializeValueProvider) {
        String key;
        if (file != null) {
            key = buildCacheKey(file, cachedInMemory, readOnly, readProtected);
        } else {
            // A random key means an in-memory container is never found again by key.
            key = FrameworkUtils.randomUniqueId(false);
        }

        XmlConfigContainer container = null;
        // The hidden argument decides whether openContainers is consulted and filled. It is
        // separate from the instance's hidden field, which receives readProtected.
        if (hidden) {
            container = openContainers.get(key);
        }
        if (container == null) {
            container = new XmlConfigContainer(file, inputStream, cachedInMemory, readOnly, readProtected);
            if (initializeValueProvider && (file != null)) {
                // The instance returned by getInstance is not kept here.
                MappingFileConfigContainerValueProvider.getInstance(container, DWFile.fromFile(file));
            }
            if (hidden) {
                openContainers.put(key, container);
            }
            Logger2.log(LogCategory.CONFIG, LogType.DEBUG,
                    "New XMLConfigContainer " + ((file != null) ? "for file" : "in memory") + " (" + key + ")");
        }

        else {
            Logger2.log(LogCategory.CONFIG, LogType.DEBUG,
                    "Existing XMLConfigContainer " + ((file != null) ? "for file" : "in memory") + " (" + key + ")");
        }

        return container;
    }

    private XmlConfigContainer(File file, InputStream inputStream, boolean cachedInMemory, boolean readOnly, boolean hidden) {
        // Fixed root name and version 1.1, used for the documents that createDocument builds.
        this(file, inputStream, "CYVELIX", 1.1, cachedInMemory, readOnly, hidden);
    }

    private XmlConfigContainer(File file, InputStream inputStream, String root, double version, boolean cachedInMemory, boolean readOnly, boolean hidden) {
        this.unusedPath = root;
        this.version = version;
        this.cachedInMemory = cachedInMemory;
        this.readOnly = readOnly;
        this.hidden = hidden;

        if (file != null) {
            this.file = DWFile.fromFile(file);
        }
        this.inputStream = inputStream;
        // cachedInMemory is passed as the initial flag, so only such containers create a new
        // document when the file does not exist yet.
        flush(cachedInMemory);
    }

    private static String buildCacheKey(File file, boolean cachedInMemory, boolean readOnly, boolean hidden) {
        // Example: file "conf/app.xml", cached, not read-only, hidden gives the tab-separated
        // "conf/app.xml", "true", "false", "true". The tab keeps the path prefix unambiguous for
        // saveFile.
        return file.getPath() + "\t" + cachedInMemory + "\t" + readOnly + "\t" + hidden;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        // The key depends on readOnly, so the entry is moved under the class lock, the same
        // monitor the static factories use. Afterwards a file-backed container is registered under
        // its new key.
        synchronized (XmlConfigContainer.class) {
            String oldCacheKey = getCacheKey();
            if (oldCacheKey != null) {
                openContainers.remove(oldCacheKey);
            }

            super.setReadOnly(readOnly);

            String newCacheKey = getCacheKey();
            if (newCacheKey != null) {
                openContainers.put(newCacheKey, this);
            }
        }
    }

    @Override
    public void setHidden(boolean hidden) {
        // Same re-keying as setReadOnly, since hidden is the last part of the key.
        synchronized (XmlConfigContainer.class) {
            String oldCacheKey = getCacheKey();
            if (oldCacheKey != null) {
                openContainers.remove(oldCacheKey);
            }

            super.setHidden(hidden);

            String newCacheKey = getCacheKey();
            if (newCacheKey != null) {
                openContainers.put(newCacheKey, this);
            }
        }
    }

    public String getCacheKey() {
        String key = null;
        if (file != null) {
            key = buildCacheKey(file, cachedInMemory, readOnly, hidden);
        }
        return key;
    }

    @Override
    public boolean isLocked(String logName) {
        // The inherited locked flag wins. Otherwise a container is reported unlocked whenever one
        // is registered under the key isFileAccessible builds, even if the file is unreachable.
        if (locked) {
            return true;
        }
        if (file != null) {
            return !isFileAccessible(file, cachedInMemory, readOnly, logName);
        }
        return false;
    }

    synchronized FileLockingXmlDocument createDocument(DWFile fileToWriteInitially) throws IOException {
        // The root element takes its name from unusedPath and gets a Version attribute; with a
        // target file, the empty document is saved at once.
        FileLockingXmlDocument doc = new FileLockingXmlDocument(unusedPath);
        doc.getRoot().setAttribute("Version", String.valueOf(version));
        if (fileToWriteInitially != null) {
            doc.save(fileToWriteInitially, false);
        }
        return doc;
    }

    @Override
    protected synchronized void markModified(String path) {
        // Writes to a read-only file-backed container fail here with a RuntimeException; read-only
        // containers without a file accept changes in memory.
        if (readOnly && (file != null)) {
            throw new RuntimeException("Cannot write to File: '" + file.getPath() + "' the file is readonly");
        }
        super.markModified(path);
    }

    @Override
    protected synchronized void fireChangeEvent(boolean force) {
        if (readOnly) {
            return;
        }
        // Without a file there is nothing to save, so the modified flag is just cleared.
        if (file == null) {
            modified = false;
            return;
        }

        // Hidden containers keep their changes in memory only.
        if (hidden) {
            return;
        }

        if (!file.isAccessible(2000)) {
            Logger2.log(LogCategory.CONFIG, LogType.ERROR, "File \"" + file.getAbsolutePath() + "\" cannot be accessed for writing!");
            return;
        }

        lastModified = System.currentTimeMillis();

        // force saves on the calling thread, and only when something is modified.
        if (force) {
            try {
                if (modified) {
                    saveFile();
                }
            } catch (IOException e) {
                Logger2.getInstance().handleException(e);
            }
        } else {
            // write asynchronously until no further modifications are pending
            if (writerThread == null) {
                // The loop keeps saving while modified is true. saveFile clears the flag before
                // writing, so changes made during a save trigger another pass after
                // ThreadUtils.sleep(500L). An interrupted thread skips the pause.
                writerThread = new Thread() {
                    @Override
                    public void run() {
                        while (modified) {
                            try {
                                saveFile();
                            } catch (IOException e) {
                                Logger2.getInstance().handleException(e);
                            }
                            if (!Thread.currentThread().isInterrupted()) {
                                ThreadUtils.sleep(500L);
                            }
                        }
                        // Clearing the field lets the next fireChangeEvent start a new writer.
                        writerThread = null;
                    }
                };
                writerThread.setName("XmlConfigContainer writing thread");
                writerThread.start();
            }
        }
    }

    private void saveFile() throws IOException {
        // Locks the same DWFile object that loadFrom locks, so this container does not reload
        // while it is writing.
        synchronized (file) {
            // Cleared before writing, so modifications arriving during the save set it again and
            // are written on a later pass.
            modified = false;
            DWFile f = DWFile.fromPath(file.getParentPath());
            f.mkdirs();

            Collection<String> pathsWithValueProviderMappings = getPathsWithValueProviderMapping();
            if (Utils.isNotEmptyCollection(pathsWithValueProviderMappings)) {
                Logger2.log(LogCategory.CONFIG_VALUE_PROVIDER, LogType.INFO, "Removing " + pathsWithValueProviderMappings.size()
                        + " paths because of config value providers in config file: " + file.getAbsolutePath());
                // The paths are removed from the in-memory document itself, not only from the
                // saved copy.
                for (String path : pathsWithValueProviderMappings) {
                    document.removeNode(path);
                }
            }

            document.save(file, true);
            // Both timestamps take the file's own date, so ensureLoaded does not mistake this
            // write for an outside change.
            lastModified = file.lastModified();
            lastLoadedTime = lastModified;

            // reload other unmodified containers on the same file
            String prefix = file.getPath() + "\t";
            // Containers with unsaved changes of their own are skipped. Example: for
            // "conf/app.xml" the prefix is that path plus a tab, so a container on "conf/app.xml2"
            // does not match.
            for (Map.Entry<String, XmlConfigContainer> entry : openContainers.getMap().entrySet()) {
                XmlConfigContainer container = entry.getValue();
                if ((container != this) && entry.getKey().startsWith(prefix) && !container.modified) {
                    container.reload();
                }
            }
        }
    }

    public void writeTo(DWFile dest) throws IOException {
        // Locks on the destination object, not on this container's file, and writes the document
        // as it is.
        synchronized (dest) {
            document.save(dest, true);
        }
    }

    @Override
    public synchronized void flush(boolean initial) {
        // Loads from the stream when one was given, otherwise from or for the file.
        loadFrom(inputStream, initial);
    }

    /**
     * Liest den Inhalt neu aus der Datei (siehe {@link #flush(boolean)}), z.B. nachdem ein anderer Container die Datei
     * gespeichert hat.
     */
    @Override
    public synchronized void reload() {
        flush(false);
    }

    private synchronized void loadFrom(InputStream stream, boolean initial) {
        // lastModified is set before loading and restored if reading fails, so a failed load does
        // not count as a fresh one.
        long oldLastModified = lastModified;
        try {
            lastModified = System.currentTimeMillis();
            if (stream != null) {
                document = new FileLockingXmlDocument(stream);
                // There is no file date for a stream, so the clock is used.
                lastLoadedTime = System.currentTimeMillis();
                try {
                    // A missing or unparsable Version attribute becomes 0.0.
                    version = Double.parseDouble(document.getRoot().getAttribute("Version"));
                }
                catch (Exception e) {
                    version = 0.0;
                }
            } else if (((file == null) || !file.exists()) && initial) {
                document = createDocument(file);
            } else if (file != null) {
                synchronized (file) {
                    // Waits in ThreadUtils.sleep(100) steps while the current document is still
                    // being written, and stops waiting once sleep returns true.
                    while ((document != null) && document.isWriting()) {
                        if (ThreadUtils.sleep(100)) {
                            break;
                        }
                    }
                    document = new FileLockingXmlDocument(file);
                    lastLoadedTime = file.lastModified();
                }
                try {
                    version = Double.parseDouble(document.getRoot().getAttribute("Version"));
                }
                catch (Exception e) {
                    version = 0.0;
                }
            }
        }
        catch (IOException e) {
            lastModified = oldLastModified;
            // A ClosedByInterruptException on an interrupted thread after an earlier load returns
            // quietly, skipping the listeners and leaving modified as it was. Other failures are
            // passed to the logger, and the method goes on.
            if ((e instanceof ClosedByInterruptException)
                    && ((oldLastModified > 0)
                    && Thread.currentThread().isInterrupted())) {
                return;
            }
            Logger2.getInstance().handleException(e);
        }
        // Listeners get an empty path and modified is cleared after every load that did not return
        // early, failed ones included.
        fireListeners("");
        modified = false;
    }

    @Override
    protected void ensureLoaded(boolean omitDirectoryCheck) {
        // Skipped during a batch (batchDepth above zero) and for containers without a file.
        if ((batchDepth > 0) || (file == null)) {
            return;
        }

        boolean reload = false;
        long timeOfCheck = System.currentTimeMillis();

        // The file date is read once five seconds have passed since the last check, or on every
        // call when omitDirectoryCheck is false.
        if (((timeOfCheck - lastCheckTime) > 5 * 1000) || !omitDirectoryCheck) {
            long fileDate = file.lastModified();
            // A date of zero never forces a reload; otherwise a date newer than lastModified, or
            // one different from the last loaded date, does.
            if ((fileDate > 0) && ((fileDate > lastModified) || (lastLoadedTime != fileDate))) {
                reload = true;
            }
            lastCheckTime = timeOfCheck;
        }
        long diff = timeOfCheck - lastModified;

        // Non-hidden containers also reload once diff/1000 exceeds 599: 599999 ms gives 599 and no
        // reload, while 600000 ms gives 600. If the file cannot be reached, lastModified becomes
        // now, which puts that timed reload off by another ten minutes.
        if (reload || (!hidden && ((diff / 1000) > 599))) {
            if (file.isAccessible(2000)) {
                reload();
            } else {
                lastModified = System.currentTimeMillis();
            }
        }
    }

    @Override
    public String getFilePath() {
        if (file == null) {
            // In-memory and stream containers report an empty path.
            return "";
        }
        return file.getPath();
    }

    @Override
    public synchronized boolean isRegistered() {
        // True only when this very instance is a value in openContainers, whatever key it is
        // stored under.
        return openContainers.containsValue(this);
    }

    @Override
    protected DWFile getBaseDirectory() {
        // Falls back to the file's parent directory when the base class has none; stays null
        // without a file.
        DWFile baseDirectory = super.getBaseDirectory();
        if (baseDirectory == null) {
            if (file != null) {
                baseDirectory = file.getParentDirectory();
            }
        }
        return baseDirectory;
    }

    public DWFile getFile() {
        return file;
    }

}
