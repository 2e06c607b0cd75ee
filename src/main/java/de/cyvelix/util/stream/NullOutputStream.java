package de.cyvelix.util.stream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream, der alle geschriebenen Daten verwirft
 */
public class NullOutputStream extends OutputStream {

    /**
     * Accepts and discards every byte, so the inherited bulk writes need no override.
     */
    @Override
    public void write(int b) throws IOException {
        // alle Daten ins schwarze Loch schicken
    }

}
