package de.cyvelix.util.misc;

import com.jcraft.jzlib.ZInputStream;

import de.cyvelix.framework.modules.gui.misc.cancel.CancelCheck;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.stream.CompressionLevelGzipOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;

public class ZipUtils {
    @Deprecated
    public static void compressToZip(String cPathOut, String cPathIn, String cFileName) throws IOException {
        compressToZip(cPathOut, cPathIn, cFileName, (ProgressTracker)null, null);
    }

    public static void compressToZip(String cPathOut, String cPathIn, String cFileName, Charset charsetToUse) throws IOException {
        compressToZip(cPathOut, cPathIn, cFileName, null, charsetToUse);
    }

    @Deprecated
    public static void compressToZip(String cPathOut, String cPathIn) throws IOException {
        compressToZip(cPathOut, cPathIn, null);
    }

    public static void compressToZip(String cPathOut, String cPathIn, String cFileName, ProgressTracker tracker, Charset charsetToUse) throws IOException {
        compressToZip(cPathOut, cPathIn, cFileName, charsetToUse, tracker, null);
    }

    public static void compressToZip(String cPathOut, String cPathIn, String cFileName, Charset charsetToUse,
                                     ProgressTracker tracker, CancelCheck cancelCheck) throws IOException {
        compressToZip(cPathOut, cPathIn, cFileName, charsetToUse, tracker, cancelCheck, 32768);
    }

    public static void compressToZip(String cPathOut, String cPathIn, String cFileName, Charset charsetToUse,
                                     ProgressTracker tracker, CancelCheck cancelCheck, int bufferSize) throws IOException {
        // Streams are tracked separately so the finally block can close whatever was opened even
        // if a later constructor throws; each close swallows its own IOException so the next
        // stream is still closed.
        FileOutputStream fout = null;
        BufferedOutputStream bout = null;
        ZipOutputStream zout = null;
        try {
            File zippedFile = new File(cPathOut);
            fout = new FileOutputStream(cPathOut);
            bout = new BufferedOutputStream(fout, bufferSize);
            // Without an explicit charset, entry names are encoded as CP850, so the
            // default-charset extract paths that also use CP850 read them back unchanged.
            Charset charsZip = charsetToUse != null ? charsetToUse : Charset.forName("CP850"); // Standard: OEM-Codepage MS-DOS-Latein 1
            zout = new ZipOutputStream(bout, charsZip);

            // A null file name means the whole directory at cPathIn is zipped, one top-level entry
            // per child, with directories recursed by addFileToZip.
            if (cFileName == null) {
                DWFile inPath = DWFile.create(cPathIn);
                if (tracker != null) {
                    // The total counts only regular files, matching addFileToZip, which adds
                    // progress once per file and never for a directory.
                    tracker.setTotal(countFiles(inPath));
                }
                File[] dirContents = inPath.listFiles();
                // Get all the files from the directory and add them to the ZIP Output Stream
                for (File aFileList : dirContents) {
                    // Cancelling stops adding further children, but the finally block still
                    // finishes the archive, so a cancelled run leaves a valid, partial zip.
                    if ((cancelCheck != null) && cancelCheck.isCancelAction()) {
                        break;
                    }
                    // the zip file itself must not be added
                    if (!zippedFile.getAbsolutePath().equals(aFileList.getAbsolutePath())) {
                        addFileToZip(zout, cPathIn, aFileList.getName(), tracker, cancelCheck);
                    }
                }
            } else {
                if (tracker != null) {
                    // The count is taken from cFileName resolved against cPathIn, matching
                    // addFileToZip; a single file counts as one.
                    DWFile countPath = DWFile.create(cPathIn + "/" + cFileName);
                    tracker.setTotal(countPath.isDirectory() ? countFiles(countPath) : 1);
                }
                addFileToZip(zout, cPathIn, cFileName, tracker, cancelCheck);
            }
            zout.finish();
            zout.flush();
        } finally {
            // Finally, close the file streams
            if (zout != null) {
                try {
                    // finish writes the central directory; without it the file cannot be opened as
                    // a zip.
                    zout.finish();
                    zout.flush();
                    zout.close();
                } catch (IOException e) {
                    // nix tun
                }
            }
            if (bout != null) {
                try {
                    bout.flush();
                    bout.close();
                } catch (IOException e) {
                    // nix tun
                }
            }
            if (fout != null) {
                try {
                    fout.flush();
                    fout.close();
                } catch (IOException e) {
                    // nix tun
                }
            }
        }
    }

    public static void compressFilesToZip(final String zipFilename, final String zipPath, final List<String> fileNamesToCompress) throws IOException {
        FileOutputStream fout = null;
        BufferedOutputStream bout = null;
        ZipOutputStream zout = null;

        try {
            fout = new FileOutputStream(zipFilename);
            bout = new BufferedOutputStream(fout);
            zout = new ZipOutputStream(bout);

            for (String fname : fileNamesToCompress) {
                addToZip2(zout, zipPath, fname);
            }
        } finally {
            // Unlike the other variants, these closes are not guarded, so an IOException while
            // finishing propagates and can mask an exception from the try block and leave bout and
            // fout open.
            if (zout != null) {
                zout.finish();
                zout.flush();
                zout.close();
            }
            if (bout != null) {
                bout.flush();
                bout.close();
            }
            if (fout != null) {
                fout.flush();
                fout.close();
            }
        }
    }

    /**
     * Each listed path is added under its bare file name, so two files with the same name in
     * different directories give duplicate entries and ZipOutputStream throws.
     */
    public static void compressFilesToZip(final String zipFilename, final List<String> fileNamesToCompress) throws IOException {
        compressFilesToZip(zipFilename, fileNamesToCompress, 32768);
    }

    public static void compressFilesToZip(final String zipFilename, final List<String> fileNamesToCompress, final int bufferSize) throws IOException {
        FileOutputStream fout = null;
        BufferedOutputStream bout = null;
        ZipOutputStream zout = null;

        try {
            fout = new FileOutputStream(zipFilename);
            bout = new BufferedOutputStream(fout, bufferSize);
            zout = new ZipOutputStream(bout);

            for (String fname : fileNamesToCompress) {
                // Parent and file name are split so the entry name holds no directory part; a
                // directory path is added recursively below its own name.
                addFileToZip(zout, DWFile.create(fname).getParent(), DWFile.create(fname).extractFileName(true), null, null);
            }
            zout.finish();
            zout.flush();
        } finally {
            if (zout != null) {
                try {
                    zout.finish();
                    zout.flush();
                    zout.close();
                } catch (Exception e) {
                    // nix tun
                }
            }
            if (bout != null) {
                try {
                    bout.flush();
                    bout.close();
                } catch (Exception e) {
                    // nix tun
                }
            }
            if (fout != null) {
                try {
                    fout.flush();
                    fout.close();
                } catch (Exception e) {
                    // nix tun
                }
            }
        }
    }

    /**
     * A null file name adds every child of cPathIn; a given name is added relative to cPathIn.
     */
    public static void addToZip(ZipOutputStream zout, String cPathIn, String cFileName) throws IOException {
        // Procedure to add a file (or all files of a directory) to the ZIP Output Stream
        if (cFileName == null) {
            String s = cPathIn;
            File dir = DWFile.create(s);

            File files[] = dir.listFiles();

            // Get all the files from the directory and add them to the ZIP Output Stream
            for (File aFileList : files) {
                addToZip2(zout, cPathIn, aFileList.getName());
            }
        } else {
            addToZip2(zout, cPathIn, cFileName);
        }
    }

    /**
     * Procedure to add a file to the ZIP Output Stream
     *
     * @param zippedOutputStream
     * @param cPathIn
     * @param entryName
     * @throws IOException
     */
    private static void addToZip2(ZipOutputStream zippedOutputStream, String cPathIn, String entryName) throws IOException {
        addFileToZip(zippedOutputStream, cPathIn, entryName, null, null);
    }


    /**
     * The entry name is relative to basePath and grows by "/" plus the child name on each
     * recursion, so a tree a/b/c.txt yields the entry "a/b/c.txt". Directories produce no entry of
     * their own, so empty directories are not stored.
     */
    private static void addFileToZip(ZipOutputStream zippedOutputStream, String basePath, String entryName, ProgressTracker tracker,
                                     CancelCheck cancelCheck) throws IOException {
        File file = new File(basePath + "/" + entryName);
        if (file.isDirectory()) {
            for (String fileName : file.list()) {
                // Checking before each child lets a cancel stop a deep tree without visiting the
                // remaining files.
                if ((cancelCheck != null) && cancelCheck.isCancelAction()) {
                    return;
                }
                addFileToZip(zippedOutputStream, basePath, entryName + "/" + fileName, tracker, cancelCheck);
            }
        } else {
            FileInputStream fis = null;
            BufferedInputStream bif = null;
            try {
                // The buffer is sized from the file length with an upper bound of 209715200 bytes
                // (200 MiB), so small files do not allocate large buffers.
                int compressedBufferSize = Utils.clampBufferSize(file.length(), 209715200);

                fis = new FileInputStream(file);
                bif = new BufferedInputStream(fis, compressedBufferSize);

                //Strip the base path from the entry name
                String fileNameInZip = entryName;
                // Only strips when the caller passed an entry name that already begins with the
                // base path, turning it back into a relative name.
                if (fileNameInZip.startsWith(basePath)) {
                    fileNameInZip = StringUtil.substringAfter(entryName, basePath);
                }
                ZipEntry zipEntry = new ZipEntry(fileNameInZip);
                zipEntry.setTime(file.lastModified());
                zippedOutputStream.putNextEntry(zipEntry);
                // Transfer bytes from the file to the ZIP file
                byte[] buf = new byte[compressedBufferSize];
                int len;
                // On cancel the loop stops mid-file, and the entry is still closed below, so the
                // archive holds a truncated copy of that file.
                while (((len = bif.read(buf)) > 0) && ((cancelCheck == null) || !cancelCheck.isCancelAction())) {
                    zippedOutputStream.write(buf, 0, len);
                }

                // Complete the entry
                zippedOutputStream.closeEntry();

                // Progress counts files, matching the total from countFiles.
                if (tracker != null) {
                    tracker.addProgress(1);
                }
            } finally {
                if (bif != null) {
                    try {
                        bif.close();
                    } catch (IOException e) {
                        // nix tun
                    }
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        // nix tun
                    }
                }
            }
        }
    }

    /**
     * Entpackt die Zip-Datei (Zeichensatz "CP850") bzw. nur den angegebenen Eintrag.
     *
     * @param newDest          Zielverzeichnis
     * @param zipfile          Pfad der ZIP-Datei
     * @param zipFileEntryName nach diesem Eintrag wird gesucht; <code>null</code>, falls alles entpackt werden soll
     * @param overallProgress  {@link ProgressTracker}
     * @return siehe {@link #extractFromZip(String, String, String, ProgressTracker, ProgressTracker, CancelCheck, String, int)}
     * @throws IOException
     */
    @Deprecated
    public static boolean extractFromZip(String newDest, String zipfile, String zipFileEntryName, ProgressTracker overallProgress) throws IOException {
        return extractFromZip(newDest, zipfile, zipFileEntryName, overallProgress, (ProgressTracker)null, (CancelCheck)null, "CP850", 32768);
    }

    private static boolean extractEntry(InputStream zipInputStream, ZipArchiveEntry entry, String charsetNameZip, String newDest,
                                        ProgressTracker progress, CancelCheck cancelCheck) throws IOException {

        // The name is decoded from the raw bytes with the caller's charset rather than taken from
        // getName, so extraction uses the charset passed in for this call.
        String entryName = new String(entry.getRawName(), charsetNameZip);
        String pathToCreate = newDest + "/" + entryName;
        DWFile file = DWFile.create(pathToCreate);
        // the entry must not leave the destination directory
        if (!file.isChildOf(DWFile.create(newDest))) {
            throw new InvalidZipEntryException(entryName);
        }

        if (!entry.isDirectory()) {
            //wichtig um Dateien extrahieren zu können, falls Verzeichnis vorher nicht angelegt wurde
            file.getParentFile().mkdirs();
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;

            try {
                // Get the buffer size
                int zipBufferSize = Utils.clampBufferSize(entry.getSize(), 209715200);

                byte[] buffer = new byte[zipBufferSize];

                // extract file if not a directory
                fos = new FileOutputStream(pathToCreate);
                bos = new BufferedOutputStream(fos, zipBufferSize);

                int readlen;
                while ((readlen = zipInputStream.read(buffer)) != -1) {
                    // Cancel is checked after a read but before writing it, so the last chunk read
                    // is dropped and the file stays partial on disk.
                    if ((cancelCheck != null) && cancelCheck.isCancelAction()) {
                        return false;
                    }

                    bos.write(buffer, 0, readlen);
                    if (progress != null) {
                        progress.addProgress(readlen);
                    }
                }
            } finally {
                if (bos != null) {
                    try {
                        bos.flush();
                        bos.close();
                    } catch (IOException e) {
                        // nix tun
                    }
                }
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        // nix tun
                    }

                    // The timestamp is set after the streams are closed, because closing writes
                    // the buffered data and would update the modification time again.
                    file.setLastModified(entry.getLastModifiedDate().getTime());
                }
            }
        } else {
            // make sure to create directories even if they are empty!
            file.mkdirs();
        }

        return true;
    }

    public static boolean extractFromZip(String newDest, String zipInputString, String charsetNameZip) throws IOException {
        return extractFromZip(newDest, zipInputString, null, null, null, null, charsetNameZip, 32768);
    }

    public static boolean extractFromZip(String newDest, String zipfile, String zipFileEntryName,
                                         ProgressTracker progress, String charsetNameZip) throws IOException {
        return extractFromZip(newDest, zipfile, zipFileEntryName, progress, null, (CancelCheck)null, charsetNameZip, 32768);
    }

    /**
     * Prüft, ob und wohin die Zip-Datei-Einträge entpackt werden sollen und führt das Entpacken aus.
     *
     * @param newDest
     * @param zipfile
     * @param zipFileEntryName     ist null, falls die komplette zip datei entpackt werden soll, ansonsten wird nur der entsprechende eintrag entpackt.
     * @param overallProgress      der tracker wird über die anzahl verarbeiteter dateien hochgezählt
     * @param sizeProgress         der tracker wird über die verarbeitete größe an bytes hochgezählt
     * @param cancelCheck          cancel check. Kann <code>null</code> sein.
     * @param charsetNameZip
     * @param initialZipBufferSize
     * @return beim Entpacken eines einzelnen Eintrags <code>true</code>, falls dieser gefunden und entpackt wurde, sonst <code>false</code>;
     * beim Entpacken der kompletten Datei immer <code>true</code>
     * @throws IOException
     */
    public static boolean extractFromZip(String newDest, String zipfile, String zipFileEntryName, ProgressTracker overallProgress,
                                         ProgressTracker sizeProgress, CancelCheck cancelCheck, String charsetNameZip, int initialZipBufferSize) throws IOException {
        // -> 0-Byte Files übergehen
        if (DWFile.create(zipfile).length() == 0) {
            return true;
        }

        ZipFile file = null;
        try {
            //feedback über progessTracker-Objekte melden
            if (overallProgress != null) {
                // Both totals open the archive a second and third time before extraction;
                // countZipEntries always reads names as CP850, whatever charsetNameZip is.
                overallProgress.setTotal(countZipEntries(zipfile));
            }
            if (sizeProgress != null) {
                sizeProgress.setTotal(getZipUncompressedSize(zipfile, charsetNameZip));
            }


            boolean onlyOneEntry = (zipFileEntryName != null) && (zipFileEntryName.length() > 0);
            // For a full extraction the result starts true so it stays true even for a zip with no
            // entries; for a single entry it becomes true only when that entry is found and
            // written.
            boolean extractedSomething = onlyOneEntry ? false : true;

            file = new ZipFile(zipfile, charsetNameZip);    // charsetNameZip wird für außergewöhnliche Dateinamen innerhalb der ZIP benötigt
            Enumeration<? extends ZipArchiveEntry> e = file.getEntries();
            while (e.hasMoreElements()) {
                ZipArchiveEntry entry = e.nextElement();
                boolean bExtract = false;
                if (onlyOneEntry) {
                    // Matching uses getName, decoded by ZipFile with the same charset, and skips
                    // directories so only a file entry can satisfy the search.
                    if (!entry.isDirectory() && entry.getName().equals(zipFileEntryName)) {
                        InputStream zipInputStream = file.getInputStream(entry);
                        extractedSomething |= extractEntry(zipInputStream, entry, charsetNameZip, newDest, sizeProgress, cancelCheck);
                        // Stops after the first match; overall progress is not advanced for the
                        // single-entry case.
                        break;
                    }
                } else {
                    if (cancelCheck != null) {
                        bExtract = extractEntry(file.getInputStream(entry), entry, charsetNameZip, newDest, sizeProgress, cancelCheck);
                        extractedSomething |= bExtract;
                        // extractEntry returns false only on cancel, so false here ends the loop.
                        if (!bExtract) {
                            //canceled, also Ausstieg
                            break;
                        }
                    } else {
                        //no cancel check -> we do not care about the return value of extractEntry()
                        extractedSomething |= extractEntry(file.getInputStream(entry), entry, charsetNameZip, newDest, sizeProgress, null);
                    }
                } // else
                if (overallProgress != null) {
                    overallProgress.addProgress(1);
                }
                //"is something canceled"
                if ((cancelCheck != null) && cancelCheck.isCancelAction()) {
                    break;
                }
            }
            return extractedSomething;
        } catch (InvalidZipEntryException e) {
            // Logged with the archive path here because the exception only knows the entry name;
            // it is still rethrown to the caller.
            System.err.println("Invalid zip entry (file='" + zipfile + "' entry='" + e.getEntryName() + "')");
            throw e;
        } finally {
            if (file != null) {
                file.close();
            }
        }
    }

    @Deprecated
    public static boolean extractFromZip(final String zipPath, final String fileName, final CancelCheck cancelHdl, final String zipFileCharset, final InputStream uncompressedInputStream) throws IOException {
        return extractFromZipStream(zipPath, fileName, null, null, cancelHdl, zipFileCharset, uncompressedInputStream, 32768);
    }

    @Deprecated
    private static boolean extractFromZipStream(final String zipPath, final String fileName, final ProgressTracker overallProgress, final ProgressTracker sizeProgress, final CancelCheck cancelHdl, final String zipFileCharset, final InputStream uncompressedInputStream, final int initialZipBufferSize) throws IOException {

        boolean somethingExtracted = false;

        boolean onlyOneEntry = (fileName != null) && (fileName.length() > 0);

        // Streaming reader: entries are read in order from the stream, and extractEntry reads the
        // current entry's data from the same archive stream.
        ArchiveInputStream archiveInputStream = new ZipArchiveInputStream(uncompressedInputStream, zipFileCharset);    // org.apache.commons.compress.archivers
        try {
            for (; ; ) {
                ZipArchiveEntry entry = (ZipArchiveEntry)archiveInputStream.getNextEntry();    // org.apache.commons.compress.archivers.zip    // wird für Methode getRawName() benötigt
                if (entry == null) {
                    break;
                }
                boolean bExtract = false;
                if (onlyOneEntry) {
                    if (!entry.isDirectory() && entry.getName().equals(fileName)) {
                        somethingExtracted |= extractEntry(archiveInputStream, entry, zipFileCharset, zipPath, sizeProgress, cancelHdl);
                        break;
                    }
                } else {
                    if (cancelHdl != null) {
                        bExtract = extractEntry(archiveInputStream, entry, zipFileCharset, zipPath, sizeProgress, cancelHdl);
                        somethingExtracted |= bExtract;
                        if (!bExtract) {
                            break;    //canceled, also Ausstieg
                        }
                    } else {
                        //no cancel check; we do not care about the return value of extractEntry()
                        somethingExtracted |= extractEntry(archiveInputStream, entry, zipFileCharset, zipPath, sizeProgress, null);
                    }
                }
                if (overallProgress != null) {
                    overallProgress.addProgress(1);
                }
                if ((cancelHdl != null) && cancelHdl.isCancelAction()) {
                    break;
                }
            }
        } finally {
            archiveInputStream.close();
        }
        return somethingExtracted;
    }

    public static byte[] readZipEntry(final File zipFile, final String filename) {
        InputStream in = null;
        try {
            in = DWFile.fromFile(zipFile).getInputStream();
            // A null stream is reported and turned into a null result rather than an exception.
            if (in == null) {
                System.err.println("CompressionUtils.getOneZipEntry(): InputStream for file \"" + zipFile.getAbsolutePath() + "\" is null");
                return null;
            }
            ZipInputStream zin = new ZipInputStream(in);
            ZipEntry ze = null;
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            final byte[] buffer = new byte[32768];
            // available() is checked before each entry; a stream reporting 0 ends the search early
            // and the method returns null as if the entry were absent.
            while ((zin.available() > 0) && ((ze = zin.getNextEntry()) != null)) {
                if (ze.getName().equals(filename)) {
                    int len;
                    while ((len = zin.read(buffer, 0, buffer.length)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    // Returns the first entry with the exact name; null means not found or a read
                    // error, which callers cannot tell apart.
                    bos.close();
                    return bos.toByteArray();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nix tun
                }
            }
        }
        return null;
    }

    public static boolean zipContainsEntry(final File zipFile, final String filename) {
        InputStream in = null;
        try {
            in = DWFile.fromFile(zipFile).getInputStream();
            ZipInputStream zin = new ZipInputStream(in);
            ZipEntry ze = null;
            // Same scan as readZipEntry; any exception is printed and reported as false.
            while ((zin.available() > 0) && ((ze = zin.getNextEntry()) != null)) {
                if (ze.getName().equals(filename)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nix tun
                }
            }
        }
        return false;
    }

    /**
     * packt gegebene Bytes in gzip.
     * es kommen bytes rein, ohne schreibvorgang in datei, auch nur bytes raus wieder, ohne lesevorgang
     *
     * @param bytesToGzip
     * @return
     */
    public static byte[] gzipBytes(final byte[] bytesToGzip) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            CompressionLevelGzipOutputStream gzipOutputStream = new CompressionLevelGzipOutputStream(baos);
            gzipOutputStream.write(bytesToGzip);
            gzipOutputStream.finish();
            gzipOutputStream.flush();
            gzipOutputStream.close();

            baos.flush();
            return baos.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] inflateZlibBytes(final byte[] bytesToInflate) throws IOException {
        // Expects zlib-framed data, which differs from the GZIP framing of gzipBytes and
        // gunzipBytes.
        ZInputStream inflaterStream = new ZInputStream(new ByteArrayInputStream(bytesToInflate));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Utils.copyStream(inflaterStream, baos, true, true);
        byte[] result = baos.toByteArray();
        return result;
    }

    /**
     * entpackt gegebene Bytes aus GZIP. Es gehen bytes rein, ohne schreibvorgang in datei, auch nur bytes raus wieder, ohne lesevorgang
     *
     * @param bytesToGunzip
     * @return
     * @throws IOException
     */
    public static byte[] gunzipBytes(final byte[] bytesToGunzip) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(bytesToGunzip);
        GZIPInputStream gunzipStream = new GZIPInputStream(bais);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Utils.copyStream(gunzipStream, baos, true, true);
        return baos.toByteArray();
    }

    /**
     * Prüft, ob sich die gegebenen Bytes vollständig als GZIP entpacken lassen.
     *
     * @param dataBytes
     * @return
     */
    public static boolean isGzipped(final byte[] dataBytes) {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(dataBytes);
            GZIPInputStream gis = new GZIPInputStream(bais);
            // The whole payload is decompressed, so corrupt or truncated data is detected, not
            // just a valid header; cost is proportional to the uncompressed size.
            Utils.copyStream(gis, new ByteArrayOutputStream(), true, true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Ermittelt die Anzahl der Dateien im gegebenen Verzeichnis, und in dessen Unterordnern
     *
     * @param path
     */
    public static int countFiles(DWFile path) {
        int count = 0;
        Stack<File> directories = new Stack<File>();

        // Iterative depth-first walk with an explicit stack; only regular files count, so an empty
        // directory tree gives 0.
        directories.push(path);

        while (!directories.isEmpty()) {
            File nextDir = directories.pop();

            // listFiles returns null for an unreadable directory or a path that is not a
            // directory, which would throw here.
            for (File file : nextDir.listFiles()) {
                if (file.isDirectory()) {
                    directories.push(file);
                } else {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Liefert die relativen {@link ZipArchiveEntry#getName() Namen} aller Einträge der Zip-Datei.<br>
     * Dabei werden die Namen validiert; ein Name, der aus dem Basisverzeichnis herausführt, führt zu einer leeren Liste.
     * <p>
     * Die Namen ergeben sich wieder zu Absolut-Pfaden, wenn sie mit {@link DWFile#createChild(DWFile, String)} verbunden werden.
     *
     * @param zipFullName
     * @param codePageForFilenames
     * @return <code>List<String></code> mit relativen Dateinamen; <code>empty List</code>, wenn zip-Datei leer ist oder ein
     * ungültiger Eintrag gefunden wurde
     */
    public static List<String> listZipEntries(final String zipFullName, final String codePageForFilenames) {
        List<String> retList = new ArrayList<String>();

        // Prüfung auf leere zip-Datei (0 Byte), bevor new ZipFile
        if (DWFile.create(zipFullName).length() == 0) {
            return retList;
        }

        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipFullName, codePageForFilenames);
            final Enumeration<? extends ZipArchiveEntry> zipEntries = zipFile.getEntries();
            // Names are resolved against an empty base so any entry that escapes it, such as
            // "../a", is detected.
            final DWFile baseDir = DWFile.create("");
            // Namen validieren: kein Eintrag darf aus dem Basisverzeichnis herausführen
            while (zipEntries.hasMoreElements()) {
                final ZipArchiveEntry entry = zipEntries.nextElement();
                if (DWFile.createChild(baseDir, entry.getName()).isChildOf(baseDir)) {
                    retList.add(entry.getName());
                } else {
                    // One bad entry discards the whole list, so callers see an empty list, not a
                    // partial one.
                    throw new InvalidZipEntryException(entry.getName());
                }
            }
        } catch (InvalidZipEntryException e) {
            System.err.println("Invalid zip entry (file='" + zipFullName + "' entry='" + e.getEntryName() + "')");
            e.printStackTrace();
            retList.clear();
        } catch (final Exception ioEx) {
            ioEx.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (final Throwable t) {
                    // nix tun; nur zipStream freigeben
                }
            }
        }
        return retList;
    }

    /**
     * Alle {@link ZipArchiveEntry}s mit Namen und Inhalt in eine Map transferieren
     *
     * @param zipFullName     Name der Zip-Datei
     * @param zipFileEncoding z.B. "CP850"
     */
    public static HashMap<String, byte[]> readZipToMap(final String zipFullName, final String zipFileEncoding) throws IOException {
        final HashMap<String, byte[]> result = new HashMap<String, byte[]>();

        try (ZipFile zipFile = new ZipFile(zipFullName, zipFileEncoding)) {
            final Enumeration<? extends ZipArchiveEntry> zipEntries = zipFile.getEntries();
            final DWFile baseDir = DWFile.create("");
            while (zipEntries.hasMoreElements()) {
                final ZipArchiveEntry entry = zipEntries.nextElement();
                // Same escape check as listZipEntries, but here a bad entry propagates as an
                // IOException and no map is returned.
                if (DWFile.createChild(baseDir, entry.getName()).isChildOf(baseDir)) {
                    byte[] content = Utils.readStreamBytes(zipFile.getInputStream(entry), true);
                    // Duplicate entry names keep the content of the last one.
                    result.put(entry.getName(), content);
                } else {
                    throw new InvalidZipEntryException(entry.getName());
                }
            }
        }

        return result;
    }

    /**
     * "Zählt" die Einträge innerhalb einer ZipDatei.
     *
     * @param zipFullName
     * @return
     */
    public static int countZipEntries(final String zipFullName) {
        List<String> list = listZipEntries(zipFullName, "CP850");
        return list.size();
    }

    /**
     * Summiert und liefert die in <code>.ZIP</code> verpackten unkomprimierten Dateigrößen in Bytes.<br>
     * <p>
     * <b>ACHTUNG: </b>Ein <code>zipFile</code> der Größe <code>0</code> soll den Wert <code>0 == totalUncompressedSize</code> ergeben. (Ist für den
     * ProgessTrackerProzentBalken wichtig).
     *
     * @param zipFullName
     * @param codePageForFilenames
     * @return unkomprimierte Gesamtdateigröße in Byte; <code>0</code> bei einem Fehler
     */
    public static long getZipUncompressedSize(final String zipFullName, final String codePageForFilenames) {

        // Prüfung auf leere zip-Datei (0 Byte), bevor new ZipFile
        if (DWFile.create(zipFullName).length() == 0) {
            return 0L;
        }

        long totalUncompressedSize = 0L;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipFullName, codePageForFilenames);
            final Enumeration<? extends ZipArchiveEntry> zipEntries = zipFile.getEntries();
            while (zipEntries.hasMoreElements()) {
                // getSize is -1 for an unknown size, which would reduce the sum; an error returns
                // 0 so a progress bar stays at zero rather than failing.
                totalUncompressedSize += zipEntries.nextElement().getSize();
            }
        } catch (final Exception e) {
            e.printStackTrace();
            return 0L;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (final IOException e) {
                    // nix tun
                }
            }
        }
        return totalUncompressedSize;
    }

    /**
     * Der ZIP-Eintrag ist kaputt (führt z.B. über "../" aus dem Zielverzeichnis heraus, somit also ein Security Problem)
     */
    private static class InvalidZipEntryException extends IOException {

        private String entryName;

        private InvalidZipEntryException(final String entryName) {
            super("Invalid zip entry");
            this.entryName = entryName;
        }

        private String getEntryName() {
            return this.entryName;
        }
    }

    /**
     * Packt die Dateien <code>fileNames</code> in das Archiv <code>zipFilename</code>
     */
    public static void createZip(String zipFilename, List<String> fileNames) throws IOException {
        compressFilesToZip(zipFilename, fileNames);
    }

    /**
     * Entpackt GZIP-komprimierte Bytes
     */
    public static byte[] decompress(byte[] bytes) throws IOException {
        return gunzipBytes(bytes);
    }

    public static List<String> listEntries(String zipFullName, String codePageForFilenames) {
        return listZipEntries(zipFullName, codePageForFilenames);
    }

    /**
     * Entpackt das Archiv <code>zipFile</code> in das Verzeichnis <code>targetDir</code>
     */
    public static boolean unzip(String targetDir, String zipFile) throws IOException {
        return extractFromZip(targetDir, zipFile, null, (ProgressTracker)null);
    }

    /**
     * Entpackt das Archiv <code>zipFile</code> (Dateinamen in <code>charsetName</code>) in das Verzeichnis <code>targetDir</code>
     */
    public static boolean unzip(String targetDir, String zipFile, String charsetName) throws IOException {
        return extractFromZip(targetDir, zipFile, charsetName);
    }
}
