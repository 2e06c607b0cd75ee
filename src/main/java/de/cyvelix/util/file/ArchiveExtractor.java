package de.cyvelix.util.file;

import de.cyvelix.util.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/**
 * Klasse, die Archive entpackt. Verwendet Apache Commons Compress.
 */
public class ArchiveExtractor {

    /**
     * Entpackt eine TAR.GZ Datei in das angegebene Verzeichnis
     *
     * @param tarGzFile     Die TAR.GZ Datei
     * @param destDirectory Das Zielverzeichnis, in das entpackt werden soll
     * @return Liste der entpackten Dateien
     * @throws IOException bei Lese- oder Schreibfehlern
     */
    public static List<DWFile> extractTarGz(DWFile tarGzFile, DWFile destDirectory, boolean compressTarFilesAgain) throws IOException {
        // The tar entries are written again as .gz files when compressTarFilesAgain is set. The
        // finally block closes the GZIP stream here; the inner method also closes the tar stream
        // that wraps it.
        GZIPInputStream gzipInputStream = new GZIPInputStream(tarGzFile.getInputStream());
        try {
            return extractTarGzStreamGzipping(gzipInputStream, destDirectory, compressTarFilesAgain);
        } finally {
            gzipInputStream.close();
        }
    }

    /**
     * Entpackt einen TAR.GZ Stream in das angegebene Verzeichnis
     *
     * @param gzipInputStream Der InputStream der TAR.GZ Datei
     * @param destDirectory   Das Zielverzeichnis, in das entpackt werden soll
     * @return Liste der entpackten Dateien
     * @throws IOException bei Lese- oder Schreibfehlern
     */
    public static List<DWFile> extractTarGzStream(GZIPInputStream gzipInputStream, DWFile destDirectory) throws IOException {
        TarArchiveInputStream tarArchiveInputStream = new TarArchiveInputStream(gzipInputStream);
        try {
            return extractTarEntries(tarArchiveInputStream, destDirectory);
        } finally {
            tarArchiveInputStream.close();
        }
    }

    /**
     * Entpackt einen TAR.GZ Stream in das angegebene Verzeichnis
     * Ist compressTarFilesAgain gesetzt, werden die entpackten Dateien wieder mit GZIP komprimiert.
     *
     * @param gzipInputStream       Der InputStream der TAR.GZ Datei
     * @param destDirectory         Das Zielverzeichnis, in das entpackt werden soll
     * @return Liste der entpackten Dateien
     * @throws IOException bei Lese- oder Schreibfehlern
     */
    public static List<DWFile> extractTarGzStreamGzipping(GZIPInputStream gzipInputStream, DWFile destDirectory, boolean compressTarFilesAgain) throws IOException {
        // Ownership passes here: extractTarEntriesGzipping closes the tar stream, and with it
        // gzipInputStream, on every path.
        TarArchiveInputStream tarArchiveInputStream = new TarArchiveInputStream(gzipInputStream);
        return extractTarEntriesGzipping(tarArchiveInputStream, destDirectory, compressTarFilesAgain);
    }


    /**
     * Guards against entries such as "../x" that would land outside destDirectory. Both paths are
     * canonicalized, so symlinks and ".." are resolved before the comparison.
     */
    private static DWFile getTargetFile(DWFile destDirectory, String entryName) throws IOException {
        DWFile targetFile = destDirectory.getChild(entryName);
        Path basePath = new File(destDirectory.getAbsolutePath()).getCanonicalFile().toPath();
        Path targetPath = new File(targetFile.getAbsolutePath()).getCanonicalFile().toPath();
        // Path.startsWith compares whole path elements, so /dest2 does not count as being inside
        // /dest.
        if (!targetPath.startsWith(basePath)) {
            throw new IOException("Archive entry is outside of the target directory: " + entryName);
        }
        return targetFile;
    }

    private static List<DWFile> extractTarEntries(TarArchiveInputStream tarArchiveInputStream, DWFile destDirectory) throws IOException {
        List<DWFile> ret = new ArrayList<>();
        TarArchiveEntry tarArchiveEntry = tarArchiveInputStream.getNextTarEntry();
        while (tarArchiveEntry != null) {
            // Directory entries are skipped. Parent directories are created from the file paths
            // instead.
            if (!tarArchiveEntry.isDirectory()) {
                DWFile targetFile = getTargetFile(destDirectory, tarArchiveEntry.getName());
                DWFile parent = targetFile.getParentDWFile();
                if (!parent.exists()) {
                    parent.createDirectories();
                }
                // The tar stream is kept open (false) because the next entry is read from it. Only
                // the file output is closed.
                Utils.copyStream(tarArchiveInputStream, targetFile.getOutputStream(), false, true);
                ret.add(targetFile);
            }
            tarArchiveEntry = tarArchiveInputStream.getNextTarEntry();
        }
        return ret;
    }


    private static List<DWFile> extractTarEntriesGzipping(TarArchiveInputStream tarArchiveInputStream, DWFile destDirectory, boolean compressTarFilesAgain) throws IOException {
        List<DWFile> ret = new ArrayList<>();
        try {
            TarArchiveEntry tarArchiveEntry = tarArchiveInputStream.getNextTarEntry();
            while (tarArchiveEntry != null) {
                if (!tarArchiveEntry.isDirectory()) {
                    DWFile targetFile;
                    DWFile parent;

                    // The containment check uses the name before any .gz suffix is added.
                    targetFile = getTargetFile(destDirectory, tarArchiveEntry.getName());
                    parent = targetFile.getParentDWFile();
                    if (!parent.exists()) {
                        parent.createDirectories();
                    }

                    String extOfFile = targetFile.getExtension(false).toLowerCase();
                    // The tar and non-tar branches do the same thing. Nested .tar files are not
                    // unpacked.
                    if (extOfFile.equals("tar")) {
                        if (compressTarFilesAgain) {
                            // The target name becomes the entry path plus ".gz", for example
                            // a/b.txt becomes a/b.txt.gz. The list returns this renamed file.
                            targetFile = DWFile.createFromPath(targetFile.getAbsolutePath() + ".gz");
                            CloseCheckingOutputStream gzipOutputStream = targetFile.getOutputStream();
                            GZIPOutputStream gz = null;
                            try {
                                gz = new GZIPOutputStream(gzipOutputStream);
                                // The tar stream must stay open for the next entry. gz is closed
                                // in the finally block, which writes the GZIP trailer.
                                Utils.copyStream(tarArchiveInputStream, gz, false, false);
                            } finally {
                                if (gz != null) {
                                    gz.flush();
                                    gz.close();
                                }
                                // The underlying file stream is also closed if the
                                // GZIPOutputStream constructor fails.
                                gzipOutputStream.flush();
                                gzipOutputStream.close();
                            }
                        } else {
                            Utils.copyStream(tarArchiveInputStream, targetFile.getOutputStream(), false, true);
                        }
                        ret.add(targetFile);
                    } else {
                        if (compressTarFilesAgain) {
                            targetFile = DWFile.createFromPath(targetFile.getAbsolutePath() + ".gz");
                            CloseCheckingOutputStream gzipOutputStream = targetFile.getOutputStream();
                            GZIPOutputStream gz = null;
                            try {
                                gz = new GZIPOutputStream(gzipOutputStream);
                                Utils.copyStream(tarArchiveInputStream, gz, false, false);
                            } finally {
                                if (gz != null) {
                                    gz.flush();
                                    gz.close();
                                }
                                gzipOutputStream.flush();
                                gzipOutputStream.close();
                            }
                        } else {
                            Utils.copyStream(tarArchiveInputStream, targetFile.getOutputStream(), false, true);
                        }
                        ret.add(targetFile);
                    }
                }
                tarArchiveEntry = tarArchiveInputStream.getNextTarEntry();
            }
        } finally {
            // The tar stream is closed even when an entry fails, which also closes the caller's
            // gzip stream.
            tarArchiveInputStream.close();
        }
        return ret;
    }
}
