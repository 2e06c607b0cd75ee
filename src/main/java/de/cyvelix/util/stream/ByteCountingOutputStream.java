package de.cyvelix.util.stream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream, der die geschriebenen Bytes zählt und verwirft
 */
public class ByteCountingOutputStream extends OutputStream {
    /**
     * Bytes are only counted, never stored, so the count reflects the would-be output size.
     */
    private long byteCount;

    @Override
    public void write(int b) throws IOException {
        // Bulk writes from OutputStream also go through this method, so every byte is counted
        // once.
        byteCount++;
    }

    public long getByteCount() {
        return byteCount;
    }
}
