package de.cyvelix.util.file;

import de.cyvelix.util.Utils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wrapper eines {@link BufferedOutputStream}, welches Warnungen erzeugt, falls beim Garbage-Collect der
 * Stream nicht geschlossen wurde
 */
public class CloseCheckingOutputStream extends BufferedOutputStream {

    private String filename = null;
    /**
     * Stays false if close throws, so finalize will warn and retry the close.
     */
    private boolean closed = false;

    /**
     * Konstruktor mit Standard-Bufferung von 32 KB
     *
     * @param out Wrapped Stream
     */
    public CloseCheckingOutputStream(OutputStream out) {
        this(out, 32 * 1024); // 32 KB Buffer als default
    }

    /**
     * Konstruktor
     *
     * @param out        Wrapped Stream
     * @param bufferSize Buffergröße für den BufferedOutputStream
     */
    public CloseCheckingOutputStream(OutputStream out, int bufferSize) {
        super(out, bufferSize);
    }

    /**
     * Konstruktor, bei dem ein fester Name für die Messages verwendet wird
     *
     * @param out        Wrapped Stream
     * @param filename   Name des OutputStreams für nachgelagerte Infos/Warnungen
     * @param bufferSize Buffergröße für den BufferedOutputStream
     */
    CloseCheckingOutputStream(OutputStream out, String filename, int bufferSize) {
        this(out, bufferSize);
        this.filename = filename;
    }

    @Override
    public void close() throws IOException {
        // Flushes explicitly before closing, so buffered bytes reach the wrapped stream even if
        // close fails later.
        flush();
        super.close();
        closed = true;
    }

    /**
     * Schließt den OutputStream, ignoriert aber Ausnahmen
     */
    public void closeQuietly() {
        try {
            close();
        } catch (IOException ex) {
            // Exception beim Close wird ignoriert
        }
    }


    @Override
    @SuppressWarnings({ "squid:S106", "squid:S1163" }) // Absichtlich auf die Console, nur zu Debug/Warnungszwecken
    public void finalize() throws Throwable {
        super.finalize();
        if (!closed) {
            if (filename == null) {
                System.out.println("OutputStream not closed on 'finalize()'!");
            } else {
                System.out.println("OutputStream not closed on 'finalize()' for file: '" + filename + "'");
            }
            try {
                // A close from finalize still flushes buffered data. Any write error is dropped
                // without a message.
                close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    public void copyFrom(InputStream is, boolean closeIs, boolean closeOs) throws IOException {
        // Copies is into this stream. Passing closeOs as true ends with this object's close, which
        // marks it as closed.
        Utils.copyStream(is, this, closeIs, closeOs);
    }

}
