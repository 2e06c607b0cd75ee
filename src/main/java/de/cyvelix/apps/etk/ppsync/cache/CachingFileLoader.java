/*
 * Extends the XML import reader so files are read through gzip-decompressing, decrypting streams.
 * Regular documents are opened through one stream cache and plain documents through another, and
 * each open first closes what that cache held. validateImport replaces both caches before the
 * inherited validation runs. readFileBytes uses its own short-lived cache: it first counts the
 * decompressed content, then copies it into an array of exactly that size.
 */
package de.cyvelix.apps.etk.ppsync.cache;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.XmlImportReader;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.dwlogger.DWLogger;
import de.cyvelix.framework.modules.xml.XmlDocument;
import de.cyvelix.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CachingFileLoader extends XmlImportReader {
    private GzipStreamCache readCache = null;
    private GzipStreamCache writeCache = null;

    public CachingFileLoader(EtkProject project) {
        super(project);
        // Setting secured makes the overrides below take their gzip-cache branches.
        secured = true;
    }

    @Override
    protected XmlDocument openDocument(File file) {
        if (!(secured)) super.openDocument(file);
        closeStreams();
        if (readCache == null) readCache = new GzipStreamCache(true);
        fileStream = readCache.openFileStream(file);
        // The on-disk, still compressed file length is passed with a 200 MiB limit (209,715,200
        // bytes) to size the read buffer.
        bufferedStream = new BufferedInputStream(fileStream, Utils.clampBufferSize(file.length(), 200*1048576));
        try {
            return new XmlDocument(bufferedStream);
        } catch (IOException e) {
            Logger2.getInstance().rethrowUnchecked(e);
            return null;
        }
    }

    @Override
    protected XmlDocument openPlainDocument(File file) {
        if (!(secured)) super.openPlainDocument(file);
        closeRawStream();
        if (writeCache == null) writeCache = new GzipStreamCache(true);
        rawStream = writeCache.openFileStream(file);
        try {
            return new XmlDocument(rawStream);
        } catch (IOException e) {
            Logger2.getInstance().rethrowUnchecked(e);
            return null;
        }
    }

    @Override
    public boolean validateImport(String filename) {
        // Fresh encrypted caches replace any earlier ones before the inherited validation runs.
        readCache = new GzipStreamCache(true);
        writeCache = new GzipStreamCache(true);
        return super.validateImport(filename);
    }

    @Override
    protected void closeRawStream() {
        if (!(secured)) super.closeRawStream();
        if (writeCache != null) writeCache.close();
    }

    @Override
    protected void closeStreams() {
        if (!(secured)) super.closeStreams();
        if (readCache != null) readCache.close();
    }

    @Override
    protected byte[] readFileBytes(File file) {
        if (!secured) return super.readFileBytes(file);

        GzipStreamCache cache = new GzipStreamCache(true);
        try {
            // FileSizer reads the whole file once to count decompressed bytes and closes the
            // cache, so the same cache can be reopened below for the copy pass.
            int l, count = FileSizer.countBytes(file, cache);
            if (count>0) {
                InputStream in = cache.openFileStream(file);
                byte[] buffer = new byte[count];
                byte[] smallBuffer = new byte[4096];
                int pos = 0;
                // Copies in chunks of up to 4096 bytes; for 10,000 decompressed bytes, reads of
                // 4096, 4096 and 1808 advance pos to 10,000.
                while ((l = in.read(smallBuffer)) > 0) {
                    System.arraycopy(smallBuffer, 0, buffer, pos, l);
                    pos = pos + l;
                }
                cache.close();
                return buffer;
            } else {
                return new byte[0];
            }
        } catch (IOException e) {
            DWLogger.getCurrentLogger().logWarningThrowable(e);
            try {
                if (cache != null) cache.close();
            } catch (Exception e3) {
                // do nothing
            }
        }
        return new byte[0];
    }
}
