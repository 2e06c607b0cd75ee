/*
 * Output stream that either passes bytes straight to a delegate or, when the client is marked
 * encrypted, sends them through a cipher-wrapped stream first.
 */
package de.cyvelix.framework.modules.gui.misc.http.client;

import de.cyvelix.util.security.CipherWrapper;
import de.cyvelix.util.security.cipher.CipherConstants;

import java.io.IOException;
import java.io.OutputStream;

class EncryptingOutputStream extends OutputStream {
    private OutputStream delegate;

    public EncryptingOutputStream(HttpClient httpClient, OutputStream delegate) throws IOException {
        this.delegate = delegate;
        // The choice is made once, at construction, so changing the client's encrypted flag later
        // does not affect an existing stream.
        if (httpClient.encrypted) {
            this.delegate = new CipherWrapper("Auto", CipherConstants.ALGORITHM, CipherConstants.KEY, CipherConstants.IV).wrapOutputStream(this.delegate);
        }
    }

    /**
     * Only the single-byte write is overridden, so the inherited array writes reach the delegate
     * one byte at a time.
     */
    @Override
    public void write(int b) throws IOException {
        delegate.write(b);
    }

    @Override
    public void flush() throws IOException {
        delegate.flush();
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }
}
