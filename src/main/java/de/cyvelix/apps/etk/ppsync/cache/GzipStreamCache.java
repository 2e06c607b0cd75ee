/*
 * Builds and tracks a layered read chain: a file stream, an optional decrypting stream from a
 * CipherWrapper, then a GZIPInputStream on top. Each wrap first calls close, so opening a new file
 * releases the previous chain. close uses the output fields to decide which chain to tear down,
 * then clears those fields so the instance can be reused.
 */
package de.cyvelix.apps.etk.ppsync.cache;

import de.cyvelix.util.security.CipherWrapper;
import de.cyvelix.util.security.cipher.CipherConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Reads gzip-compressed, optionally encrypted files and manages the underlying streams. */
public class GzipStreamCache {
    /**
     * Output chain fields; flush and close treat the output chain as present when bufferedOut or
     * fileOut is set.
     */
    private FileOutputStream fileOut;
    private OutputStream bufferedOut;
    private GZIPOutputStream gzipOut;
    private OutputStream cipherOut;

    /**
     * Input chain fields, from the raw file up to the decrypting layer; close shuts each one that
     * is set.
     */
    private FileInputStream fileIn;
    private InputStream sourceIn;
    private GZIPInputStream gzipIn;
    private InputStream decryptIn;

    private boolean encrypted;
    private CipherWrapper cipher = null;

    public GzipStreamCache() {
        this(false);
    }

    public GzipStreamCache(boolean encrypt) {
        this.encrypted = encrypt;
        resetOutputs();
        resetInputs();
    }

    private void resetOutputs() {
        this.fileOut = null;
        this.bufferedOut = null;
        this.gzipOut = null;
        this.cipherOut = null;
    }

    public void resetInputs() {
        this.fileIn = null;
        this.sourceIn = null;
        this.gzipIn = null;
        this.decryptIn = null;
    }

    /**
     * The cipher is created lazily on first use and then reused; without encryption this returns
     * null.
     */
    private CipherWrapper getCipher() {
        if (this.encrypted) {
            if (this.cipher == null) {
                this.cipher = new CipherWrapper("Auto", CipherConstants.DEFAULT_ALGORITHM, CipherConstants.DEFAULT_KEY, CipherConstants.DEFAULT_SALT);
            }
        }
        return this.cipher;
    }

    /**
     * Data is decrypted before it is gunzipped, so an encrypted file must hold compressed data
     * that was encrypted afterwards. Any failure, including the GZIP header check in the
     * GZIPInputStream constructor, surfaces as an IOException carrying only the message.
     */
    public InputStream wrapGzipInput(InputStream in) throws IOException {
        close();
        try {
            if (this.encrypted) {
                this.decryptIn = getCipher().wrapInputStream(in);
                this.gzipIn = new GZIPInputStream(this.decryptIn);
            } else {
                this.gzipIn = new GZIPInputStream(in);
            }
            this.sourceIn = in;
            return this.gzipIn;
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    public InputStream openFileStream(File file) {
        // A missing or unreadable file returns null instead of throwing, so callers must check the
        // result.
        try {
            FileInputStream fin = new FileInputStream(file.getAbsolutePath());
            InputStream in = wrapGzipInput(fin);
            // The file stream is tracked as fileIn rather than sourceIn so close shuts it exactly
            // once.
            this.sourceIn = null;
            this.fileIn = fin;
            return in;
        } catch (FileNotFoundException e) {
            // Nothing to do...
            return null;
        } catch (IOException e2) {
            // Nothing to do...
            return null;
        }
    }

    public void flush() {
        if (bufferedOut != null || fileOut != null) {
            try {
                gzipOut.flush();
                if (cipherOut != null) cipherOut.flush();
                if (bufferedOut != null) bufferedOut.flush();
                if (fileOut != null) {
                    fileOut.flush();
                    // Syncing the descriptor pushes written bytes down to the storage device, not
                    // just out of the JVM buffers.
                    fileOut.getFD().sync();
                }
            } catch (IOException e) {
                // Nothing to do...
            }
        }
    }

    public void close() {
        flush();
        try {
            // Only one chain is closed per call: while any output field is set, the input streams
            // are left open until a later close.
            if (bufferedOut != null || fileOut != null) {
                if (gzipOut != null) gzipOut.close();
                if (cipherOut != null) cipherOut.close();
                if (bufferedOut != null) bufferedOut.close();
                if (fileOut != null) fileOut.close();
                resetOutputs();
            } else {
                if (decryptIn != null) decryptIn.close();
                if (gzipIn != null) gzipIn.close();
                if (sourceIn != null) sourceIn.close();
                if (fileIn != null) fileIn.close();
                resetInputs();
            }
        } catch (IOException e) {
            // Nothing to do...
        }
    }
}
