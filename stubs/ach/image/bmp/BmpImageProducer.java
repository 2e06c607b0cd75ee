/*
 * Stand-in for the image canvas components (ach.*), which no package registry serves. Written from
 * the callers in this project; images are decoded through javax.imageio. Produces the image of a BMP file.
 */
package ach.image.bmp;

import ach.image.EMemImageSource;
import ach.image.LazyImageProducer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Produces the image of a BMP file. The constructor decodes when the image is first asked for;
 * getImageProducer decodes at once.
 */
public class BmpImageProducer extends LazyImageProducer {

    private final URL url;
    private final String fileName;

    /**
     * @param url      the file's URL, or null to read the named file
     * @param fileName the file's name, used without a URL
     */
    public BmpImageProducer(URL url, String fileName) {
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    protected EMemImageSource load() throws IOException {
        try (InputStream in = (url != null) ? url.openStream() : new FileInputStream(fileName)) {
            return EMemImageSource.decode(in, 1);
        }
    }

    public static EMemImageSource getImageProducer(URL url) throws IOException {
        return new BmpImageProducer(url, null).load();
    }

    public static EMemImageSource getImageProducer(String fileName) throws IOException {
        return new BmpImageProducer(null, fileName).load();
    }
}
