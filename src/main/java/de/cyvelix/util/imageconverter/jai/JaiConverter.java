package de.cyvelix.util.imageconverter.jai;

import de.cyvelix.util.imageconverter.ImageConverter;
import de.cyvelix.util.imageconverter.ImageConverterException;
import de.cyvelix.util.imageconverter.imageio.ImageIoConverter;
import de.cyvelix.util.j2ee.logging.AuthLogger;

import java.io.IOException;

/**
 * Konverter für den Typ JAI: JAI meldet seine Codecs bei ImageIO an, daher arbeitet er wie der
 * {@link ImageIoConverter}, läuft aber als eigener Prozess mit dieser Klasse als Einstieg.
 */
public class JaiConverter extends ImageIoConverter {

    public static void main(String[] args) throws ImageConverterException, IOException {
        // The arguments are parsed first, before any converter exists.
        parseArguments(args);
        ImageConverter ic = new ImageConverter(null, "", "", false, false, -1);
        runConversion(new JaiConverter(ic, null));
    }

    public JaiConverter(ImageConverter converter, AuthLogger logger) throws ImageConverterException {
        super(converter, logger);
    }

    @Override
    protected String getMainClassName() {
        // This class is the entry point of the separate process, so its main method has to stay.
        return JaiConverter.class.getName();
    }
}
