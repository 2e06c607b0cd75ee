package de.cyvelix.util.stream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

/**
 * Hilfsklasse um den CompressionLevel der {@link GZIPOutputStream} setzen zu können.
 */
public class CompressionLevelGzipOutputStream extends GZIPOutputStream {

    /**
     * Konstruktor mit einer Buffergröße von 4096
     *
     * @param out outputStream.
     * @throws IOException wenn ein I/O-Fehler auftritt.
     */
    public CompressionLevelGzipOutputStream(OutputStream out) throws IOException {
        // The second argument is the buffer size of the deflater, not a compression setting.
        super(out, 4096); // Buffergröße auf 4096 gesetzt
        // Standard für höchste Komprimierung
        setLevel(Deflater.BEST_COMPRESSION);
    }

    /**
     * Setzen der Komprimierungsstufe.
     *
     * @param level 0 keine Komprimierung bis 9 beste Komprimierung.
     */
    public void setLevel(int level) {
        // def is the Deflater inherited from DeflaterOutputStream. Setting the level here affects
        // data written from then on.
        def.setLevel(level);
    }
}
