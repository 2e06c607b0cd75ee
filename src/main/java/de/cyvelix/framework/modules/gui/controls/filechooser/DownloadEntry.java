/*
 * Holds data that can be offered for download, taken from a file, an input stream or a byte array,
 * together with the name to use. writeTo copies whichever source is set, and readAll buffers that
 * output in memory. The MIME type is derived from the name on first request unless it was set
 * explicitly.
 */
package de.cyvelix.framework.modules.gui.controls.filechooser;

import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadEntry {

    private String filename;
    private String mimeType;
    private InputStream inputStream;
    private byte[] bytes;
    private DWFile file;

    public DownloadEntry(InputStream inputStream, String name) {
        this.inputStream = inputStream;
        this.filename = name;
    }

    public DownloadEntry(byte[] bytes, String name) {
        this.bytes = bytes;
        this.filename = name;
    }

    public DownloadEntry(DWFile file) {
        this.file = file;
        this.filename = this.file.getName();
    }

    public DownloadEntry(DWFile file, String name) {
        this.file = file;
        this.filename = name;
    }

    /**
     * @return Je nach dem, was als Ursprung der Daten geliefert wurde
     */
    public ByteArrayOutputStream readAll() throws IOException {
        ByteArrayOutputStream boas = new ByteArrayOutputStream();
        // Delegates to writeTo, so readAll uses the same choice of source.
        writeTo(boas);
        return boas;
    }

    /**
     * Schreibt die Daten aus Datei, Stream oder Byte-Array in den übergebenen Stream.
     */
    public void writeTo(OutputStream outputStream) throws IOException {
        // Sources are checked in a fixed order: file, then stream, then bytes. If none is set,
        // nothing is written and no error is raised.
        if (file != null) {
            // The file is opened here on every call, unlike the stream, which is passed in by the
            // caller.
            Utils.copyStream(new FileInputStream(file), outputStream, true, false);
        } else if (inputStream != null) {
            Utils.copyStream(inputStream, outputStream, false, false);
        } else if (bytes != null) {
            outputStream.write(bytes);
        }
    }

    public String getFilename() {
        return filename;
    }

    public DWFile getFile() {
        return file;
    }

    public String getMimeType() {
        // The derived value is cached. Calling setMimeType(null) makes the next call derive it
        // from the filename again.
        if (mimeType == null) {
            mimeType = FileMimeUtils.getMimeType(filename);
        }
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

}
