/*
 * Coordinates several processes' access to an H2 database directory through lock files next to the
 * database. A writer first holds the wait file exclusively, so newcomers back off, then waits
 * until it can lock the .h2lck file exclusively; readers take a shared lock on that file. Each
 * instance also holds a .read or .write marker whose name carries a user or host label, and the
 * busy message lists the other instances' labels. Exclusive locks use native Windows handles when
 * Kernel32 loads; otherwise, like all shared locks, they use Java file-channel locks from a
 * JVM-wide, reference-counted cache. setDatabase must run before any lock method, since every path
 * is derived from it.
 */
package de.cyvelix.framework.modules.db;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Str;
import com.jniwrapper.UInt32;
import com.jniwrapper.win32.FunctionName;
import com.jniwrapper.win32.Handle;
import com.jniwrapper.win32.system.Kernel32;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.ServerInfo;
import de.cyvelix.framework.utils.TimeoutDialog;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.system.SystemUtils;
import de.cyvelix.util.system.netapi.WinShell;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class H2FileLock {

    /**
     * Cached result of the native probe, shared by all instances; null until isNativeAvailable
     * first runs.
     */
    static Boolean nativeAvailable = null;

    /**
     * Random hex plus a label in parentheses; it names this instance's marker files and lets
     * listLockHolders skip its own markers and read the labels of other instances.
     */
    private String lockFileSuffix;

    protected String directory = "";
    protected String databaseName = "";
    protected String waitFileName = "";

    /**
     * readLock holds the wait file, writeLock this instance's .read or .write marker, and
     * exclusiveLock the .h2lck file, either shared or exclusive.
     */
    protected LockHandle readLock = null;
    protected LockHandle writeLock = null;
    protected LockHandle exclusiveLock = null;

    /**
     * Set only when the .h2lck file was locked exclusively, so that closeWithWait knows to wait
     * for the .lock.db file; closeWithWait also clears it.
     */
    protected boolean exclusiveHeld = false;


    public H2FileLock() {
        exclusiveLock = new LockHandle();
        readLock = new LockHandle();
        writeLock = new LockHandle();
        // The UUID keeps marker names distinct even for instances with the same user or host
        // label.
        lockFileSuffix = DWFile.sanitize(StringUtil.randomUuidHex() + buildLockFileSuffix(), true);
    }

    private String buildLockFileSuffix() {
        if (isNativeAvailable() && // Nur wenn die nativen Bibliotheken zur Verfügung stehn, machen wir eine detailierte Kennung daraus
            AbstractApplication.isWebApp()
        ) {
            return " (User " + WinShell.getUserNameWithDomain(false, false) + ")";
        } else {
            return " (Server " + ServerInfo.getInstance().getHostName() + ")";
        }
    }

    private boolean isNativeAvailable() {
        // The probe runs on Windows only, and any Throwable from loading Kernel32, including
        // linkage errors, counts as unavailable and is logged.
        if (nativeAvailable == null) {
            if (SystemUtils.isWindows()) {
                try {
                    Kernel32.getInstance();
                    nativeAvailable = true;
                } catch (Throwable e) {
                    nativeAvailable = false;
                    Logger2.log(LogCategory.FRAMEWORK, LogType.INFO, "Jni not available: " + e.getMessage());
                }
            } else {
                nativeAvailable = false;
            }
        }
        return nativeAvailable;
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases whatever this instance still holds and removes the .h2lck file; deletion
        // failures are ignored.
        closeExclusiveLocks();
        closeReadLock();
        try {
            DWFile.fromPath(getLockFilePath(directory)).delete();
        } catch (Exception e) {

        }
        super.finalize();
    }

    public String getDirectory() {
        return directory;
    }

    public void setDatabase(String directory, String databaseName) {
        this.directory = directory;
        this.databaseName = databaseName;
        // Example: directory /data and database db give /data/db.waitforwrite.h2lck with the
        // platform separator.
        this.waitFileName = this.directory + SystemUtils.fileSeparatorChar + this.databaseName + ".waitforwrite.h2lck";
    }

    /**
     * Throws at once for a read-only database. Otherwise it waits twice, in order: first until no
     * one else holds the wait file and this instance holds it, which makes newcomers in awaitLock
     * back off; then until the .h2lck file can be locked exclusively.
     */
    public void awaitWritable(boolean readOnly) {
        if (readOnly) {
            throw new RuntimeException(Translator.translate("!!Die Datenbank ist schreibgeschützt. Daten können nicht gespeichert werden. Verzeichnis:") + " " + directory);
        }

        new TimeoutDialog(busyTitleKey(), 20000) {
            @Override
            public boolean isConditionMet() {
                // The wait-file check comes first, so tryLockRead is attempted only while no other
                // instance holds that file.
                if (isWaitFilePresent() || !tryLockRead())
                 {
                    setText(buildBusyMessage());
                    return false;
                } else {
                    return true;
                }
            }
        };

        // The wait file stays held by readLock during this second wait, so readers arriving now
        // keep backing off.
        new TimeoutDialog(busyTitleKey(), 20000) {
            @Override
            public boolean isConditionMet() {
                if (!tryLockExclusive()) {
                    setText(buildBusyMessage());
                    return false;
                } else {
                    return true;
                }
            }
        };
    }

    /**
     * Verbindungsaufbau: wartet, bis die Sperre erhalten wurde.
     */
    public void awaitLock(boolean write) {
        // Succeeds once no writer holds the wait file and tryLockWrite succeeds; with write false,
        // a .read marker is written and a shared lock is taken on the .h2lck file.
        new TimeoutDialog(busyTitleKey(), 20000) {
            @Override
            public boolean isConditionMet() {
                if (isWaitFilePresent() || !tryLockWrite(write)) {
                    setText(buildBusyMessage());
                    return false;
                } else {
                    return true;
                }
            }
        };
    }

    /**
     * Verbindung wurde schon exklusiv gesperrt
     */
    public Boolean isLocked() {
        // True whenever exclusiveLock holds any lock, including a shared one taken by awaitLock.
        return exclusiveLock.isActive();
    }

    public void closeWithWait(boolean useShortDelay) {
        try {
            // Nothing is waited for when exclusiveLock holds no lock.
            if (exclusiveLock.isActive()) {
                if (useShortDelay) {
                    CharsetCodec.sleep(300);
                } else {
                    if (exclusiveHeld) {
                        String lockDBName = getDirectory() + SystemUtils.fileSeparatorChar + databaseName + ".lock.db";
                        int count;
                        final int MAV_COUNT = 50;
                        // Polls every 100 ms for the .lock.db file to disappear; at count 50 the
                        // check follows the 51st pause, so it gives up after about 5.1 s.
                        for (count = 0; count <= MAV_COUNT; count++) {
                            if (!DWFile.fromPath(lockDBName).exists()) {
                                break;
                            }

                            CharsetCodec.sleep(100);

                            if (count >= MAV_COUNT) {
                                Logger2.log(LogCategory.DB_CONNECTION, LogType.INFO,
                                            "H2 serialized: Lockfile exists after close:" + lockDBName);
                                throw new RuntimeException("H2 serialized: Lockfile exists after close:" + lockDBName);
                            }
                        }
                    }
                }
            }
        } finally {
            // Runs even when the wait above throws, so all three locks and exclusiveHeld are
            // always dropped.
            releaseReadLocks();
            closeExclusiveLocks();
            exclusiveHeld = false;
        }
    }

    public void close4() {
        closeWithWait(false);
    }

    public boolean hasWaitFile() {
        return isWaitFilePresent();
    }

    protected boolean isWaitFilePresent() {
        // Erst versuchen, die Datei zu löschen; nur wenn das nicht geht, ist sie wirklich da
        try {
            DWFile.fromPath(waitFileName).delete();
        } catch (Exception e) {
        }
        // The delete attempt above also removes a leftover wait file whose holder is gone, so that
        // file stops blocking others.
        return DWFile.fromPath(waitFileName).exists();
    }

    /**
     * With exclusive false, announces this instance as a reader before taking a shared lock on
     * .h2lck; with true, no marker is written, and acquireLock may succeed without taking any
     * lock.
     */
    protected boolean tryLockWrite(boolean exclusive) {
        if (!exclusive) {
            updateLockFiles(false);
        }
        return acquireLock(getDirectory(), exclusiveLock, exclusive);
    }

    /**
     * Announces this instance as a writer before trying, so other waiting instances list it;
     * acquireSharedLock then locks .h2lck exclusively.
     */
    protected boolean tryLockExclusive() {
        updateLockFiles(true);
        return acquireSharedLock(getDirectory(), exclusiveLock);
    }

    /**
     * Releases the .h2lck lock and the .read or .write marker; the wait file in readLock stays
     * held.
     */
    protected void closeExclusiveLocks() {
        exclusiveLock.close();
        writeLock.close();
    }

    /**
     * Locks the wait file exclusively; while it is held, other instances' isWaitFilePresent cannot
     * delete it and therefore reports it present.
     */
    protected boolean tryLockRead() {
        return readLock.lockExclusive(waitFileName);
    }

    protected void releaseReadLocks() {
        closeReadLock();
    }

    /**
     * Gespeicherte Leseverbindung wieder freigeben
     */
    protected void closeReadLock() {
        readLock.close();
    }

    /**
     * Always drops the target's previous lock first, so a false return leaves the target empty.
     * The parameter exclusiveLock shadows the field of the same name.
     */
    protected boolean acquireLock(String directory, LockHandle targetChannel, boolean exclusiveLock) {
        targetChannel.close();
        String lockFileName = getLockFilePath(directory);

        // Wenn die H2-Lockdatei nicht da ist und eine exklusive lock nur gewünscht ist, dann sind alle Sperren hfrei
        if (exclusiveLock && !DWFile.fromPath(lockFileName).exists()) {
            // Returns true without taking any lock, and the target stays empty.
            return true;
        }

        // Es kann auch sein, dass die H2-Lockdatei nicht da, aber eine shared Lock gewünscht ist.
        // Dann müssen wir versuchen, die Datei zu erzeugen.
        int count;
        final int MAV_COUNT = 10;
        // Makes up to 11 attempts, 100 ms apart, to find or create the file; the 11th failure
        // throws instead of sleeping, so the wait lasts at most about 1 s.
        for (count = 0; count <= MAV_COUNT; count++) {
            if (DWFile.fromPath(lockFileName).exists()) {
                break;
            }

            if (createLockFile(lockFileName)) {
                break;
            }

            if (count >= MAV_COUNT) {
                throw new RuntimeException("H2 serialized: Cannot Create Lockfile: " + lockFileName);
            }

            CharsetCodec.sleep(100);
        }

        // A temporary handle takes the lock so the target is filled only on success; copyFrom then
        // hands the lock over.
        LockHandle channelLock = new LockHandle();
        if (channelLock.lockShared(lockFileName)) {
            targetChannel.copyFrom(channelLock);
            return true;
        }
        return false;
    }

    /**
     * Exklusiv belegten Kanal erhalten
     */
    protected boolean acquireSharedLock(String directory, LockHandle targetChannel) {
        // Exclusive counterpart of acquireLock, with no retry and no file creation; success also
        // sets exclusiveHeld for closeWithWait.
        targetChannel.close();
        String lockFileName = getLockFilePath(directory);

        LockHandle channelLock = new LockHandle();
        if (channelLock.lockExclusive(lockFileName)) {
            targetChannel.copyFrom(channelLock);
            exclusiveHeld = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Pfad der H2-Lockdatei im angegebenen Verzeichnis
     */
    protected String getLockFilePath(String directory) {
        // Example: directory /data and database db give /data/db.h2lck.
        return directory + SystemUtils.fileSeparatorChar + databaseName + ".h2lck";
    }

    /**
     * Replaces this instance's marker, closing the old one first, so switching from reader to
     * writer leaves only one marker. Any failure leaves no marker instead of throwing.
     */
    protected void updateLockFiles(boolean isExclusiveLock) {
        try {
            // Auf jeden Fall für die nachfolgenden Benutzer erkennbar machen, dass ich die Datenbank verwende.
            writeLock.close();
            // Example: database db with suffix "ab12 (Server host)" and a write lock gives db.ab12
            // (Server host).write.h2lck in the directory.
            String writeLockFile = getDirectory() + SystemUtils.fileSeparatorChar + databaseName + "." + lockFileSuffix;
            if (isExclusiveLock) {
                writeLockFile += ".write.h2lck";
            } else {
                writeLockFile += ".read.h2lck";
            }
            writeLock.lockExclusive(writeLockFile);
        } catch (Throwable e) {
            writeLock.close();
        }
    }

    protected String busyTitleKey() {
        return "!!Datenbank ist belegt";
    }

    /**
     * Writers are listed before readers, and the holder block is added only when at least one
     * other instance's marker is found.
     */
    protected String buildBusyMessage() {
        String retval = Translator.translate("!!Die Datenbank wird von einem anderen Benutzer exklusiv gesperrt!");
        retval += "\r\n" + Translator.translate("!!Es wird gewartet, bis die Sperre wieder aufgehoben wird.");
        List<String> readers = new ArrayList<>();
        List<String> writers = new ArrayList<>();

        listLockHolders(readers, false);
        for (int i = 0; i < readers.size(); i++) {
            readers.set(i, readers.get(i) + " (" + Translator.translate("!!lesend") + ")");
        }

        listLockHolders(writers, true);
        for (int i = 0; i < writers.size(); i++) {
            writers.set(i, writers.get(i) + " (" + Translator.translate("!!schreibend") + ")");
        }

        writers.addAll(readers);
        if (writers.size() > 0) {
            retval += "\r\n";
            retval += "\r\n";
            retval += Translator.translate("!!Von folgenden Benutzern wird die Datenbank gesperrt:");
            for (int i = 0; i < writers.size(); i++) {
                retval += "\r\n" + writers.get(i);
            }
        }

        return retval;
    }

    /**
     * Fills result with the labels of other instances' markers for the given mode. Example:
     * db.ab12 (Server host).write.h2lck splits at dots into four parts. The third from last, "ab12
     * (Server host)", is skipped if it starts with this instance's suffix; otherwise it yields
     * "Server host", the text between the first "(" and the last character.
     */
    protected void listLockHolders(List<String> result, boolean write) {
        result.clear();

        final String modifier;
        if (write) {
            modifier = ".write.h2lck";
        } else {
            modifier = ".read.h2lck";
        }
        String fileModifier = databaseName + ".*";
        final String suffixPattern = fileModifier + modifier;
        File[] lockFiles = DWFile.fromPath(getDirectory()).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return StringUtil.matchesWildcard(suffixPattern, name, false);
            }
        });
        for (int i = 0; i < lockFiles.length; i++) {
            List<String> parts = StringUtil.splitSimple(lockFiles[i].getName(), ".");
            if (parts.size() >= 3) { // Noch so viel mindestens, dann könnte ich eine geeignete Eintragung haben
                String part = parts.get(parts.size() - 3);
                // Eigene Lockdateien überspringen
                if (!part.toUpperCase().startsWith(lockFileSuffix.toUpperCase())
                ) {
                    int openBracket = part.indexOf("(");
                    if (openBracket >= 0) {
                        result.add(part.substring(openBracket + 1, part.length() - 1));
                    }
                }
            }
        }
    }

    /**
     * Returns true unless creating the file throws, including when the file already existed.
     */
    protected boolean createLockFile(String filePath) {
        boolean retval = false;
        try {
            DWFile.fromPath(filePath).createNewFile();
            retval = true;
        } catch (Exception e) {
        }
        return retval;
    }

    /**
     * JVM-wide cache of file-channel locks, keyed by file name and guarded by its own monitor. The
     * cache is needed because a JVM holds file locks for the whole process: a second overlapping
     * tryLock from the same JVM throws instead of failing, so instances share one entry and count
     * references.
     */
    private static Map<String, SharedFileLock> lockCache = new WeakHashMap<String, SharedFileLock>();

    /**
     * Joins an open shared entry by adding a reference, returns null if this JVM already holds the
     * file exclusively, and otherwise creates a new shared lock.
     */
    static SharedFileLock acquireShared(String fileName) {
        synchronized (lockCache) {
            SharedFileLock entry = findEntry(fileName);
            if (entry != null) {
                if (entry.isExclusive()) // exklusive von mir
                 {
                    return null; // Fehler
                }
                entry.addRef();
            } else {
                entry = createEntry(fileName, false);
            }
            return entry;
        }
    }

    /**
     * Returns null whenever this JVM holds any open lock on the file, shared or exclusive, without
     * touching the disk.
     */
    static SharedFileLock acquireExclusive(String fileName) {
        synchronized (lockCache) {
            if (findEntry(fileName) != null) {
                return null;
            }
            return createEntry(fileName, true);
        }
    }

    private static SharedFileLock findEntry(String fileName) {
        SharedFileLock entry = lockCache.get(fileName);
        // Released entries can stay mapped, so closed ones are treated as absent.
        if (entry != null && !entry.closed) {
            return entry;
        }
        return null;
    }

    /**
     * The file is created if missing and marked for deletion at JVM exit. An exclusive lock needs
     * a writable channel, hence "rw"; a shared lock needs a readable one, hence "r". tryLock() does
     * not wait for other processes, since the lockCache monitor is held. Any failure returns null.
     */
    private static SharedFileLock createEntry(String fileName, boolean exclusive) {
        DWFile fileObj = DWFile.fromPath(fileName);
        FileChannel r = null;
        try {
            if (!fileObj.exists()) {
                fileObj.createNewFile();
            }
            if (exclusive) {
                r = new RandomAccessFile(fileObj, "rw").getChannel();
                fileObj.deleteOnExit();
                if (r.tryLock() == null) {
                    throw new IOException("File is locked by another process: " + fileName);
                }
            } else {
                r = new RandomAccessFile(fileObj, "r").getChannel();
                fileObj.deleteOnExit();
                if (r.tryLock(0L, 0L, true) == null) {
                    throw new IOException("File is locked by another process: " + fileName);
                }
            }
            // Only a successful lock is cached, with one reference; put replaces a closed entry
            // left under the same name.
            SharedFileLock ref = new SharedFileLock(r, fileName, fileObj, exclusive);
            lockCache.put(fileName, ref);
            return ref;
        } catch (Exception e) {
            try {
                r.close();
            } catch (Exception e2) {
            }
            return null;
        }
    }

    /**
     * One OS-level lock with a reference count; only the last release closes the channel and
     * deletes the file. Counter changes run under the lockCache monitor, since addRef is called
     * only from acquireShared, which holds it.
     */
    static private class SharedFileLock {

        private FileChannel channel;
        private String fileName;
        private File file;
        private boolean exclusive;
        /**
         * Set once the channel is closed; from then on findEntry ignores the entry.
         */
        private boolean closed;
        private int refCount = 1;

        public SharedFileLock(FileChannel channel, String fileName, File file, boolean exclusive) {
            this.channel = channel;
            this.fileName = fileName;
            this.file = file;
            this.exclusive = exclusive;
        }

        public void release() {
            synchronized (lockCache) {
                if (refCount > 1) {
                    refCount--;
                    return;
                }
                if (!closed) {
                    closed = true;
                    try {
                        channel.close();
                    } catch (IOException e) {
                    }
                    file.delete();
                }
                // The two-argument remove drops the mapping only if it still points to this entry,
                // so a newer lock on the same file stays cached.
                lockCache.remove(fileName, this);
            }
        }

        public void addRef() {
            refCount++;
        }

        public boolean isExclusive() {
            return exclusive;
        }

        @Override
        protected void finalize() throws Throwable {
            // Forces the final release regardless of any remaining references.
            refCount = 0;
            release();
            super.finalize();
        }
    }

    /**
     * Holds locks taken either natively or through the lockCache; a nativeHandle of -1 means no
     * native handle is open. It is an inner class so it can call isNativeAvailable.
     */
    private class LockHandle {

        SharedFileLock exclusiveChannelLock = null;
        long nativeHandle = -1;
        SharedFileLock sharedChannelLock = null;

        private Boolean isHandleOpen() {
            return nativeHandle != -1;
        }

        /**
         * Errors from CloseHandle are ignored, and the handle is marked closed either way.
         */
        private void closeHandle() {
            if (isHandleOpen()) {
                try {
                    String function = "CloseHandle";
                    UInt32 result = new UInt32(0);
                    Kernel32.getInstance().getFunction(function).invoke(result, new Parameter[]{new Handle(nativeHandle)});
                } catch (Exception e) {
                }
                nativeHandle = -1;
            }
        }

        /**
         * Each released reference is cleared, so a second close does nothing.
         */
        public void close() {
            if (sharedChannelLock != null) {
                sharedChannelLock.release();
                sharedChannelLock = null;
            }
            if (exclusiveChannelLock != null) {
                exclusiveChannelLock.release();
                exclusiveChannelLock = null;
            }
            if (isHandleOpen()) {
                closeHandle();
            }
        }

        public boolean isActive() {
            return exclusiveChannelLock != null || sharedChannelLock != null || isHandleOpen();
        }


        /**
         * Takes over the other handle's locks without adding references; the source must then be
         * discarded rather than closed, or the locks would be released twice.
         */
        public void copyFrom(LockHandle other) {
            this.exclusiveChannelLock = other.exclusiveChannelLock;
            this.sharedChannelLock = other.sharedChannelLock;
            this.nativeHandle = other.nativeHandle;
        }

        /**
         * With native access, any earlier native handle is closed and the file is opened through
         * CreateFile without sharing; an exception leaves no handle. Without native access, the
         * exclusive cache entry is used, which fails if this JVM already holds the file. Returns
         * whether the handle holds any lock afterwards.
         */
        public boolean lockExclusive(String fileName) {
            if (isNativeAvailable()) {
                closeHandle();
                try {
                    FunctionName functioName = new FunctionName("CreateFile");
                    int desiredAccess = 1073741824;

                    // GENERIC_WRITE
                    int flagsAndAttributes = 67108864;

                    // FILE_FLAG_DELETE_ON_CLOSE
                    int creationDisposition = 2;
                    // CREATE_ALWAYS
                    int shareMode = 0;
                    // kein Teilen mehr zwischen Prozessen
                    Handle result = new Handle();
                    Kernel32.getInstance().getFunction(functioName.toString())
                            .invoke(result, new Parameter[]{new Str(fileName), new UInt32(desiredAccess), new UInt32(shareMode), new Pointer(null,
                                                                                                                                     true),
                                                     new UInt32(creationDisposition), new UInt32(flagsAndAttributes),
                                                     new Pointer(null, true)});
                    nativeHandle = result.getValue();
                } catch (Exception e) {
                    nativeHandle = -1;
                }
            } else {
                exclusiveChannelLock = acquireExclusive(fileName);
            }

            return isActive();
        }

        /**
         * Always uses the Java lock cache, even when native access is available; a null from
         * acquireShared leaves sharedChannelLock empty.
         */
        public boolean lockShared(String fileName) {
            sharedChannelLock = acquireShared(fileName);
            return isActive();
        }
    }

}
