package de.cyvelix.util.j2ee.filter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Compresses the response body with gzip. The "Content-Encoding: gzip" header is set when the body
 * is first requested; a content length set by the caller is dropped, because it would describe
 * the uncompressed body. The compressed stream is finished when the body stream or writer is
 * closed or flushBuffer is called.
 */
public class GzipResponseWrapper extends HttpServletResponseWrapper {

    /**
     * Created on first use, so the headers are changed only once a body is requested.
     */
    private GzipServletOutputStream gzipStream;
    private PrintWriter writer;

    public GzipResponseWrapper(HttpServletResponse response) {
        super(response);
    }

    private GzipServletOutputStream getGzipStream() throws IOException {
        if (gzipStream == null) {
            HttpServletResponse response = (HttpServletResponse)getResponse();
            // The headers are set before the underlying stream is obtained and anything is
            // written. A committed response would ignore them.
            response.setHeader("Content-Encoding", "gzip");
            // addHeader keeps any Vary values that were set before.
            response.addHeader("Vary", "Accept-Encoding");
            gzipStream = new GzipServletOutputStream(response.getOutputStream());
        }
        return gzipStream;
    }

    @Override
    public ServletOutputStream getOutputStream() throws IOException {
        // The servlet rules allow only one of output stream and writer per response.
        if (writer != null) {
            throw new IllegalStateException("getWriter() has already been called");
        }
        return getGzipStream();
    }

    @Override
    public PrintWriter getWriter() throws IOException {
        if (writer == null) {
            // The servlet rules allow only one of output stream and writer per response.
            if (gzipStream != null) {
                throw new IllegalStateException("getOutputStream() has already been called");
            }
            // The charset is taken now, so a character encoding set later does not affect this
            // writer.
            writer = new PrintWriter(new OutputStreamWriter(getGzipStream(), getCharacterEncoding()));
        }
        return writer;
    }

    @Override
    public void setContentLength(int len) {
        // Die Länge bezieht sich auf die unkomprimierten Daten
    }

    /**
     * Writes and finishes the compressed body.
     */
    @Override
    public void flushBuffer() throws IOException {
        // finish runs before the underlying flush, so the gzip trailer is sent with it.
        finish();
        super.flushBuffer();
    }

    /**
     * Finishes the compressed body; nothing happens when no body was written.
     */
    public void finish() throws IOException {
        if (writer != null) {
            // The writer goes first: its buffered characters must reach the gzip stream before the
            // trailer is written.
            writer.flush();
        }
        if (gzipStream != null) {
            gzipStream.finish();
        }
    }

    private static class GzipServletOutputStream extends ServletOutputStream {

        private final ServletOutputStream target;
        private final GZIPOutputStream gzip;
        private boolean finished = false;

        GzipServletOutputStream(ServletOutputStream target) throws IOException {
            this.target = target;
            this.gzip = new GZIPOutputStream(target);
        }

        @Override
        public void write(int b) throws IOException {
            gzip.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            gzip.write(b, off, len);
        }

        @Override
        public void flush() throws IOException {
            // After finish, nothing is left to flush from the gzip stream.
            if (!finished) {
                // Without syncFlush, this does not force out data still held by the deflater.
                gzip.flush();
            }
        }

        void finish() throws IOException {
            if (!finished) {
                // The flag is set first, so a second call does not write the trailer again, e.g.
                // close after flushBuffer.
                finished = true;
                gzip.finish();
                target.flush();
            }
        }

        @Override
        public void close() throws IOException {
            finish();
            // close also closes the container's stream, after the trailer.
            target.close();
        }
    }
}
