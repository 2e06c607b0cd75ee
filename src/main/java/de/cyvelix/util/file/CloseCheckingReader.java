package de.cyvelix.util.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Wrapper eines {@link BufferedReader}, welches Warnungen erzeugt, falls beim Garbage-Collect der
 * Reader nicht geschlossen wurde
 */
public class CloseCheckingReader extends BufferedReader {

    /**
     * No constructor sets this field, so the warning always uses the variant without a filename.
     */
    private String filename = null;
    private boolean closed = false;

    /**
     * Konstruktor
     *
     * @param reader Wrapped Reader
     */
    public CloseCheckingReader(Reader reader) {
        super(reader);
    }

    @Override
    public void close() throws IOException {
        // closed is set only after a successful close.
        super.close();
        closed = true;
    }

    /**
     * Schließt den Reader, ignoriert aber Ausnahmen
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
        // Warns about a reader that was never closed and then closes it. Any error from that close
        // is ignored.
        super.finalize();
        if (!closed) {
            if (filename == null) {
                System.out.println("Reader not closed on 'finalize()'!");
            } else {
                System.out.println("Reader not closed on 'finalize()' for file: '" + filename + "'");
            }
            try {
                close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

}
