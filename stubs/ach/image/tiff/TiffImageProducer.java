/*
 * Stand-in for the image canvas components (ach.*), which no package registry serves. Written from
 * the callers in this project; images are decoded through javax.imageio. Produces a page of a TIFF file.
 */
package ach.image.tiff;

import ach.image.EMemImageSource;
import ach.image.LazyImageProducer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Produces one page of a TIFF file (any other format javax.imageio reads is accepted too). The
 * constructors decode when the image is first asked for; getImageProducer decodes at once.
 */
public class TiffImageProducer extends LazyImageProducer {

    private final byte[] data;
    private final URL url;
    private final String fileName;
    private final int page;

    public TiffImageProducer(byte[] data, int page) {
        this(data, null, null, page);
    }

    public TiffImageProducer(URL url, String fileName, int page) {
        this(null, url, fileName, page);
    }

    private TiffImageProducer(byte[] data, URL url, String fileName, int page) {
        this.data = data;
        this.url = url;
        this.fileName = fileName;
        this.page = page;
    }

    @Override
    protected EMemImageSource load() throws IOException {
        try (InputStream in = open(data, url, fileName)) {
            return EMemImageSource.decode(in, page);
        }
    }

    /**
     * Decodes a page of the file contents.
     */
    public static EMemImageSource getImageProducer(byte[] data, int page) throws IOException {
        return new TiffImageProducer(data, page).load();
    }

    /**
     * Decodes a page of the file at the URL or, without a URL, of the named file.
     */
    public static EMemImageSource getImageProducer(URL url, String fileName, int page) throws IOException {
        return new TiffImageProducer(url, fileName, page).load();
    }

    private static InputStream open(byte[] data, URL url, String fileName) throws IOException {
        if (data != null) {
            return new ByteArrayInputStream(data);
        } else if (url != null) {
            return url.openStream();
        } else if ((fileName != null) && !fileName.isEmpty()) {
            return new FileInputStream(fileName);
        }
        throw new IOException("No image source given");
    }
}
