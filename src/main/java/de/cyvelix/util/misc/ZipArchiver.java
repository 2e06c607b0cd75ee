package de.cyvelix.util.misc;

import de.cyvelix.framework.modules.gui.misc.cancel.CancelCheck;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Diese Klasse bündelt Methoden, zum komfortablen Erstellen von ZIP-Archiven.<br>
 * Im einfachsten Szenario wird ein Archiv mit {@link #open(Charset, ProgressTracker, CancelCheck)} angelegt, anschließend gefüllt und
 * dann mit {@link #close()} geschlossen.<br>
 * <br>
 * <en>
 * Methods for zipping files (creating ZIP-archives in the first place), bundled in one class<br>
 * <br>
 * To create a ZIP-archive: {@link #open(Charset, ProgressTracker, CancelCheck)}, add some content and then {@link #close()}<br>
 * </en>
 */
public class ZipArchiver {

    /**
     * Puffergröße für das Kopieren einzelner Dateien<br>
     * <en>Buffersize for copying files</en>
     */
    private static final int FILE_COPY_BUFFER_SIZE = 10 * 1024 * 1024; // 10 MB

    private FileOutputStream outputStream;
    private BufferedOutputStream bufferedStream;
    private ZipOutputStream zipStream;
    private Charset charset;
    private DWFile zipFile;
    private boolean initialized;

    private StringBuilder messages;
    private StringBuilder exceptionMessages;
    private ProgressTracker progressListener;
    private CancelCheck cancelCheck;

    /**
     * Das ZIP-Archiv (bzw. kompletter Pfad mit Dateiname), das erstellt werden soll<br>
     * <br>
     * <en>New ZIP-archive instance, with the zip-file to write: {@link #zipFile}</en>
     *
     * @param dstPathIncludingName {@link #zipFile} (nicht null)
     */
    public ZipArchiver(String dstPathIncludingName) {
        this(DWFile.createFromPath(dstPathIncludingName));
    }

    /**
     * Das ZIP-Archiv, das erstellt werden soll<br>
     * <br>
     * <en>New ZIP-archive instance, with the zip-file to write: {@link #zipFile}</en>
     *
     * @param zipFile {@link #zipFile} (nicht null)
     */
    public ZipArchiver(DWFile zipFile) {
        reset();
        this.zipFile = zipFile;
    }

    /**
     * Gab es Ausnahmen oder Meldungen<br>
     * <en>True, if there are messages or exceptions logged</en>
     *
     * @return true, wenn etwas protokolliert wurde (false sonst)
     */
    public boolean hasErrors() {
        // Any logged message or exception counts as an error, including a cancellation message or
        // a failed source deletion.
        return StringUtil.allNonEmpty(getMessages())
                || StringUtil.allNonEmpty(getExceptionMessages());
    }

    /**
     * Log der Meldungen
     *
     * @return {@link #messages}
     */
    public String getMessages() {
        return messages.toString();
    }

    /**
     * Log der Ausnahmen
     *
     * @return {@link #exceptionMessages}
     */
    public String getExceptionMessages() {
        return exceptionMessages.toString();
    }

    /**
     * Alle Logs löschen<br>
     * <en>Clear logs</en>
     */
    public void clearLogs() {
        messages = new StringBuilder();
        exceptionMessages = new StringBuilder();
    }

    // Öffentliche Methoden
    // public methods

    /**
     * Lege ein neues ZIP-Archiv mit UTF-8-Kodierung (und optional mit Benutzerabbruch) an<br>
     * <br>
     * Bei Fehlern ist das Archiv nicht initialisiert ({@link #initialized})!<br>
     * Mögliche Ausnahmen sind vergleiche {@link #logException(Throwable, String...)}<br>
     * <en>Create new ZIP-archive with UTF-8 charset (optional allow cancellation)
     * <br>
     * For possible errors (archive not initialized) see {@link #initialized}<br>
     * Possible exceptions see {@link #logException(Throwable, String...)}
     * </en>
     *
     * @param cancel Benutzerabbruch<br>
     *               <en>Users cancel action, or NULL</en>
     * @return true, wenn ohne Probleme initialisiert (false sonst, alle Probleme stehen in den Logs)
     */
    public synchronized boolean openWithCancelCheck(CancelCheck cancel) {
        return open(StandardCharsets.UTF_8, null, cancel);
    }

    /**
     * Lege ein neues ZIP-Archiv mit der definierten Kodierung (und optional mit Benutzerabbruch) an<br>
     * <br>
     * <en>Create new ZIP-archive with given charset (optional allow cancellation)
     * <br>
     * </en>
     * Bei Fehlern ist das Archiv nicht initialisiert ({@link #initialized})!<br>
     * Mögliche Ausnahmen sind vergleiche {@link #logException(Throwable, String...)}<br>
     *
     * @param zipFileCharset   {@link #charset} (optional, wenn NULL wird CP850 benutzt)<br>
     *                         <en>Charset (optional, if NULL CP850 is used)</en>
     * @param progressListener beliebiger Empfänger für fortlaufende Information (optional, wenn NULL nicht benutzt)<br>
     *                         <en>Progress feedback (optional, otherwise NULL)</en>
     * @param cancel           Benutzerabbruch<br>
     *                         <en>Cancel action, or NULL</en>
     * @return {@link #initialized} <en>true, wenn ohne Probleme initialisiert (false sonst, alle Probleme stehen in den Logs)</en>
     */
    public synchronized boolean open(Charset zipFileCharset, ProgressTracker progressListener, CancelCheck cancel) {
        // Keep the target in a local, because close() calls reset(), which sets zipFile to null
        // and also clears both logs; the field is restored right after.
        DWFile zipFile = this.zipFile;
        if (zipFile != null) {
            // Closing first finishes and releases any streams from an earlier open(), so calling
            // open() twice does not leave the first file handle open.
            close(); // ABfangen, falls noch Teile offen/initialisiert?!?
            this.zipFile = zipFile;
            this.progressListener = progressListener;
            this.cancelCheck = cancel;
            try {
                outputStream = new FileOutputStream(zipFile.getAbsolutePath());
                bufferedStream = new BufferedOutputStream(outputStream);
                // When no charset is given, entry names are encoded as CP850 rather than the UTF-8
                // that openWithCancelCheck uses, and text from addContent is encoded the same way.
                this.charset = zipFileCharset != null ? zipFileCharset : Charset.forName("CP850");
                // The streams are layered file, then buffer, then zip; close() releases them in
                // the reverse order.
                zipStream = new ZipOutputStream(bufferedStream, this.charset);
                // The flag is set only after all three streams exist, so every write path can rely
                // on zipStream being non-null when initialized is true.
                this.initialized = true;
                return true;
            } catch (FileNotFoundException e) {
                close();
                logException(e, "prepareZip");
                return false;
            }
        } else {
            addMessage("!!Zipper ist nicht initialisiert");
            return false;
        }
    }

    /**
     * Inhalt eines Verzeichnisses in Zip packen.
     * Die folgenden Unterverzeichnisse werden mit gepackt.<br>
     * <en>Zip entries (subfolders included)</en>
     *
     * @param srcPathRead    Quellverzeichnis mit den zu archivierenden Dateien (NICHT im Archiv enthalten)<br>
     *                       <en>Source folder, containing files to be archived</en>
     * @param doDeleteAfter  Sollen die eingepackten Dateien nach dem Kopieren gelöscht werden?<br>
     *                       <en>After zipping, delete source files?</en>
     * @return true, wenn keine Fehler protokolliert wurden
     */
    public synchronized boolean zipDirectory(String srcPathRead, boolean doDeleteAfter) {
        return zipDirectoryTo(srcPathRead, null, doDeleteAfter);
    }

    /**
     * Inhalt eines Verzeichnisses in Zip packen.
     * Unterstützung für das explizite Packen einer einzelnen Datei.
     * Die folgenden Unterverzeichnisse werden mit gepackt.<br>
     * <en>Zip entries (single file or entries starting from one folder; subfolders included)</en>
     *
     * @param srcPathRead    Quellverzeichnis mit den zu archivierenden Dateien (NICHT im Archiv enthalten)<br>
     *                       <en>Source folder or path to single file, containing files to be archived</en>
     * @param srcFileRead    Dateinamen, wenn nur eine einzelne Datei gepackt werden soll.<br>
     *                       <en>Optional - if present only this file will be archived</en>
     * @param doDeleteAfter  Sollen die eingepackten Dateien nach dem Kopieren gelöscht werden?<br>
     *                       <en>After zipping, delete source files?</en>
     * @return true, wenn keine Fehler protokolliert wurden
     */
    public synchronized boolean zipDirectoryTo(String srcPathRead, String srcFileRead, boolean doDeleteAfter) {
        // The result reflects every entry logged since the last open() or clearLogs(), not only
        // those from this call.
        zipEntries(srcPathRead, srcFileRead, doDeleteAfter);
        return !hasErrors();
    }

    /**
     * Fügt diesem Archiv eine Text-Datei hinzu.
     * <em>Vorher muß dieses Archiv mit {@link #open(Charset, ProgressTracker, CancelCheck)} initialisiert worden sein!</em><br>
     * <en>Add a text file to this zip-archive.
     * <br>
     * <em>This archive must have been initalized with a call to {@link #open(Charset, ProgressTracker, CancelCheck)}</em><br>
     * </en>
     *
     * @param fileName   notwendiger Dateiname innerhalb des ZIP-Archivs, in dem der Inhalt stehen soll<br>
     *                   <en>relative file path etc. used to create new entry in this archive</en>
     * @param fileString der Text-Inhalt für diese Datei im ZIP-Archiv<br>
     *                   <en>text contents for above entry</en>
     * @return <en>true, if successful (otherwise see the logs)</en>
     */
    public synchronized boolean addContent(String fileName, String fileString) {
        if (initialized) {
            try {
                // The entry header takes the current time because a text entry has no source file
                // to supply a modification time.
                if (!writeEntryCurrentTime(null, fileName)) {
                    return false;
                }
                return copyString(fileString);
            } catch (IOException e) {
                logException(e, "addContent");
                return false;
            }
        } else {
            addMessage("!!Zipper ist nicht initialisiert");
            return false;
        }
    }

    /**
     * Schließe die ZipStreams, flush und schließe die File.<br>
     * <en>Closes internal zip stream</en>
     *
     * @return true, wenn das Schließen ohne Ausnahmen gelang
     */
    public synchronized boolean close() {
        boolean result = true;
        if (zipStream != null) {
            try {
                // finish() writes the central directory; without it the archive cannot be read
                // even though all entry data was written.
                zipStream.finish();
                zipStream.flush();
                zipStream.close();
            } catch (IOException e) {
                logException(e, "closeZip: zos");
                result = false;
            }
        }
        if (bufferedStream != null) {
            try {
                bufferedStream.flush();
                bufferedStream.close();
            } catch (IOException e) {
                logException(e, "closeZip: bos");
                result = false;
            }
        }
        if (outputStream != null) {
            try {
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                logException(e, "closeZip: fos");
                result = false;
            }
        }
        // reset() discards the logs too, so callers must read getMessages() and
        // getExceptionMessages() before closing.
        reset();
        return result;
    }

    // Private Methoden
    // private methods

    private synchronized void zipEntries(String srcPathRead, String srcFileRead, boolean doDeleteAfterCopy) {
        if (initialized) {
            try {
                // A single-file name equal to the source path is treated as a request to pack the
                // whole directory.
                boolean doFullDirectory = StringUtil.allEmpty(srcFileRead);
                if (!doFullDirectory) {
                    doFullDirectory = srcPathRead.equals(srcFileRead);
                }
                if (doFullDirectory) {
                    DWFile srcDirRead = DWFile.createFromPath(srcPathRead);
                    // The total counts files recursively, so it matches the one reportProgress(1)
                    // call made per packed file.
                    reportTotal(srcDirRead);
                    for (DWFile fileRead : srcDirRead.listDWFiles()) {
                        // Cancelling stops the loop without logging, so entries already written
                        // stay in the archive and no error is reported.
                        if (isCanceled()) {
                            return;
                        }
                        // das Archiv selbst nicht mit einpacken
                        if (!zipFile.getAbsolutePath().equals(fileRead.getAbsolutePath())) {
                            boolean written = addFileEntry(srcPathRead, fileRead.getName());
                            // The source is deleted only after its entry has been fully written; a
                            // deletion that fails is logged as a message and packing continues.
                            if (doDeleteAfterCopy && written && !fileRead.delete()) {
                                addMessage("!!Kann Datei %1 nicht löschen!", fileRead.getAbsolutePath());
                            }
                        }
                    }
                } else {
                    reportTotalFor(srcFileRead);
                    addFileEntry(srcPathRead, srcFileRead);
                }
            } catch (IOException e) {
                logException(e, "internalZipDir");
            }
        } else {
            addMessage("!!Zipper ist nicht initialisiert");
        }
    }

    /**
     * The second argument is a path relative to the base directory; recursion appends each child
     * to it, so the entry names keep the folder structure below the base.
     */
    private synchronized boolean addFileEntry(String baseDirectoryPath, String absoluteFilePath) throws IOException {
        DWFile srcPath = DWFile.createFromPaths(baseDirectoryPath, absoluteFilePath);
        if (srcPath.isDirectory()) {
            for (DWFile subEntry : srcPath.listDWFiles()) {
                if (isCanceled()) {
                    // Cancellation returns true so the parent loop ends without treating the stop
                    // as a write failure.
                    return true;
                }
                String subPath = absoluteFilePath + File.separatorChar + subEntry.getName();
                if (!addFileEntry(baseDirectoryPath, subPath)) {
                    return false;
                }
            }
            return true;
        } else if (srcPath.isFile()) {
            boolean result = writeFileEntry(baseDirectoryPath, absoluteFilePath, srcPath);
            if (result) {
                result = copyFile(srcPath);
            }
            // Progress advances for each file that was attempted, even when copying it failed.
            reportProgress(1);
            return result;
        }
        // A path that is neither a directory nor a regular file, such as a missing one, is skipped
        // without any error being logged.
        return true;
    }

    private synchronized boolean writeFileEntry(String baseDirectoryPath, String absoluteFilePath, File file) throws IOException {
        return writeEntryHeader(baseDirectoryPath, absoluteFilePath, file.lastModified());
    }

    private synchronized boolean writeEntryCurrentTime(String baseDirectoryPath, String pathRead) throws IOException {
        return writeEntryHeader(baseDirectoryPath, pathRead, Calendar.getInstance().getTimeInMillis());
    }

    private synchronized boolean writeEntryHeader(String baseDirectoryPath, String absoluteFilePath, long modificationTimeInMillis) throws IOException {
        String pathWrite = absoluteFilePath;
        // The base directory prefix is removed only when the path actually starts with it;
        // otherwise the path is used unchanged as the entry name.
        if (StringUtil.allNonEmpty(baseDirectoryPath) && pathWrite.startsWith(baseDirectoryPath)) {
            pathWrite = StringUtil.substringAfter(absoluteFilePath, baseDirectoryPath);
        }
        ZipEntry entry = new ZipEntry(pathWrite);
        entry.setTime(modificationTimeInMillis);
        // putNextEntry() closes any open entry and starts a new one, so a header must always be
        // followed by copyStream(), which closes it again.
        zipStream.putNextEntry(entry);
        return true;
    }

    private synchronized boolean copyFile(File srcFile) throws IOException {
        try (FileInputStream fis = new FileInputStream(srcFile)) {
            return copyStream(fis);
        }
    }

    private synchronized boolean copyStream(InputStream in) throws IOException {
        // The buffer size is 10 * 1024 * 1024 = 10,485,760 bytes, allocated once for the input
        // buffer and once for the copy array on every entry.
        try (BufferedInputStream bufferIn = new BufferedInputStream(in, FILE_COPY_BUFFER_SIZE)) {
            byte[] buffer = new byte[FILE_COPY_BUFFER_SIZE];
            int length;
            // read() returns -1 at the end of the stream; the loop also stops on a 0 result.
            while ((length = bufferIn.read(buffer)) > 0) {
                if (isCanceled()) {
                    // A cancelled copy leaves a truncated entry in the archive, which the finally
                    // block still closes.
                    return false;
                }
                zipStream.write(buffer, 0, length);
            }
            return true;
        } finally {
            // The entry is closed in every case, including failure or cancellation, so the next
            // putNextEntry() starts a clean entry.
            zipStream.closeEntry();
        }
    }

    private synchronized boolean copyString(String content) throws IOException {
        try (InputStream bufferIn = toStream(content)) {
            return copyStream(bufferIn);
        }
    }

    private InputStream toStream(String content) {
        try {
            // The archive charset is also used for the content, so the text bytes match the
            // encoding of the entry names.
            return new ByteArrayInputStream(content.getBytes(charset.name()));
        } catch (UnsupportedEncodingException e) {
            // An encoding error cannot occur here, since the name comes from a Charset object that
            // already exists.
            throw new AssertionError();
        }
    }

    private void reportTotalFor(String entryPath) {
        reportTotal(DWFile.createFromPath(entryPath));
    }

    private void reportTotal(DWFile entry) {
        if (progressListener != null) {
            progressListener.setTotal(countFiles(entry));
        }
    }

    private void reportProgress(int value) {
        if (progressListener != null) {
            progressListener.addProgress(value);
        }
    }

    private boolean isCanceled() {
        // Checking the interrupt flag lets an interrupted thread stop packing even when no
        // CancelCheck was given.
        if (Thread.currentThread().isInterrupted()) {
            return true;
        }
        if (cancelCheck != null) {
            return cancelCheck.isCancelAction();
        }
        return false;
    }

    /**
     * Zählt die Anzahl aller Dateien (keine Verzeichnisse) in gegebenem Verzeichnis<br>
     * <en>Count all files (no directories) in given root-folder</en>
     *
     * @param rootDir <en>Root folder</en>
     * @return <en>Number of files in given folder (nested as well)</en>
     */
    public static int countFiles(DWFile rootDir) {
        int result = 0;
        // An explicit stack replaces recursion, so deep folder trees cannot overflow the call
        // stack; the root itself is never counted.
        Stack<DWFile> stack = new Stack<DWFile>();
        stack.push(rootDir);
        while (!stack.isEmpty()) {
            DWFile child = stack.pop();
            for (DWFile entry : child.listDWFiles()) {
                if (entry.isDirectory()) {
                    stack.push(entry);
                } else {
                    result++;
                }
            }
        }
        return result;
    }

    private void addMessage(String message, String... params) {
        if (messages.length() > 0) {
            messages.append("\n");
        }
        messages.append(Translator.translate(message, params));
    }

    private void logException(Throwable e, String... details) {
        if (exceptionMessages.length() > 0) {
            // Entries after the first are separated by a line of '=' characters, so several stack
            // traces stay readable in one string.
            exceptionMessages.append("\n").append(StringUtil.leftPadTo("\n", 30, '='));
        }
        if (details != null && details.length > 0) {
            for (String detail : details) {
                exceptionMessages.append(Translator.translate(detail)).append("\n");
            }
        }
        exceptionMessages.append(stackTraceOf(e));
    }

    private String stackTraceOf(Throwable e) {
        return Utils.getStackTraceString(e);
    }

    private synchronized void reset() {
        zipStream = null;
        bufferedStream = null;
        outputStream = null;
        charset = null;
        clearLogs();
        zipFile = null;
        initialized = false;
    }

}
