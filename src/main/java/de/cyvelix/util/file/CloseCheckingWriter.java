package de.cyvelix.util.file;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Wrapper eines {@link BufferedWriter}, welches Warnungen erzeugt, falls beim Garbage-Collect der
 * Writer nicht geschlossen wurde
 */
public class CloseCheckingWriter extends BufferedWriter {

    /**
     * No constructor sets this field, so the finalize message never names a file.
     */
    private String filename = null;
    private boolean closed = false;

    /**
     * Konstruktor
     *
     * @param out Wrapped Writer
     */
    public CloseCheckingWriter(Writer out) {
        super(out);
    }


    @Override
    public void close() throws IOException {
        // Flushes buffered characters before closing. closed stays false if either step throws.
        flush();
        super.close();
        closed = true;
    }

    @Override
    @SuppressWarnings({ "squid:S106", "squid:S1163" }) // Absichtlich auf die Console, nur zu Debug/Warnungszwecken
    public void finalize() throws Throwable {
        // If the writer was never closed, finalize warns and closes it, which also flushes pending
        // text.
        super.finalize();
        if (!closed) {
            if (filename == null) {
                System.out.println("Writer not closed on 'finalize()'!");
            } else {
                System.out.println("Writer not closed on 'finalize()' for file: '" + filename + "'");
            }
            try {
                close();
            } catch (IOException e) {
                // ignore
            }
        }
    }


    /**
     * Schreibt eine Zeile in den Stream, bestehend aus dem angegebenen String und einem anschließenden newLine Zeichen
     *
     * @param line Zu schreibende Zeile
     * @throws IOException bei Schreibfehlern
     */
    public void writeLine(String line) throws IOException {
        // newLine writes the platform line separator, not always "\n".
        write(line);
        newLine();
    }

    public void writeString(String text) throws IOException {
        write(text);
    }
}
