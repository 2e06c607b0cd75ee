package de.cyvelix.util.file;

import de.cyvelix.util.Utils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wrapper eines {@link BufferedInputStream}, welches Warnungen erzeugt, falls beim Garbage-Collect der
 * Stream nicht geschlossen wurde
 */
public class CloseCheckingInputStream extends BufferedInputStream {

    /**
     * This is set only by the package-private constructor. It is used just in the finalize
     * message.
     */
    private String filename = null;
    private boolean closed = false;

    /**
     * Konstruktor mit Standard-Bufferung von 32 KB
     *
     * @param in Wrapped Stream
     */
    public CloseCheckingInputStream(InputStream in) {
        this(in, 32 * 1024); // 32 KB Buffer als default
    }

    /**
     * Konstruktor
     *
     * @param in         Wrapped Stream
     * @param bufferSize Buffergröße für den BufferedInputStream
     */
    public CloseCheckingInputStream(InputStream in, int bufferSize) {
        // The buffer size must be positive, otherwise BufferedInputStream throws.
        super(in, bufferSize);
    }

    /**
     * Konstruktor, bei dem ein fester Name für die Messages verwendet wird
     *
     * @param in         Wrapped Stream
     * @param filename   Name des InputStreams für nachgelagerte Infos/Warnungen
     * @param bufferSize Buffergröße für den BufferedInputStream
     */
    CloseCheckingInputStream(InputStream in, String filename, int bufferSize) {
        this(in, bufferSize);
        this.filename = filename;
    }

    @Override
    public void close() throws IOException {
        super.close();
        // Set only after super.close succeeds. If close throws, the stream still counts as open
        // and finalize will warn and retry.
        closed = true;
    }

    /**
     * Schließt den InputStream, ignoriert aber Ausnahmen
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
        // Base-class cleanup runs first. The leak warning then prints the filename if one was
        // given.
        super.finalize();
        if (!closed) {
            if (filename == null) {
                System.out.println("InputStream not closed on 'finalize()'!");
            } else {
                System.out.println("InputStream not closed on 'finalize()' for file: '" + filename + "'");
            }
            try {
                // Closes the stream left open so its handle is released during garbage collection.
                close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    public void copyTo(OutputStream out, boolean closeIs, boolean closeOs) throws IOException {
        // Copies this stream into out. The flags decide which side Utils.copyStream closes.
        Utils.copyStream(this, out, closeIs, closeOs);
    }

}
