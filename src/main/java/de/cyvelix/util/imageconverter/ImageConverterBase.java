/*
 * Base for image converters: holds the required ImageConverter and a logger and declares the
 * abstract steps subclasses implement. These steps read image information, build a
 * ConvertibleImage, store scale, rotation, quality and crop, and convert to a stream. It adds a
 * periodic garbage-collection trigger and an exit-code helper for child processes.
 */
package de.cyvelix.util.imageconverter;

import com.sun.istack.NotNull;
import com.sun.istack.Nullable;

import de.cyvelix.util.j2ee.logging.AuthLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeoutException;

public abstract class ImageConverterBase {

    protected ImageConverter imageConverter;
    /**
     * Static, so every converter instance adds to one shared count.
     */
    protected static int conversionCount = 0;
    protected AuthLogger logger;

    /**
     * A null ImageConverter is rejected with ImageConverterException; a null logger is accepted.
     */
    public ImageConverterBase(@NotNull ImageConverter imageConverter, AuthLogger logger) throws ImageConverterException {
        if (imageConverter == null) {
            throw new ImageConverterException("ImageConverter must not be null");
        }
        this.imageConverter = imageConverter;
        this.logger = logger;
    }

    /**
     * On the 50th call the count returns to 0 and System.gc() is requested; calls 1 to 49 do
     * nothing extra.
     */
    protected void gcIfNeeded() {
        conversionCount++;
        // hin und wieder garbage collector starten, der Teile nicht mehr benötigter Bilder wieder freigibt
        if (conversionCount >= 50) {
            conversionCount = 0;
            System.gc();
        }
    }

    public abstract ImageInformation getImageInformation(byte[] data, String filename, @Nullable ImageInformation info) throws ImageConverterException;

    public abstract ConvertibleImage createImage2(byte[] content, String filename, ImageInformation imageInformation) throws ImageConverterException;


    public abstract void setScale(ConvertibleImage sourceImage, double xScale, ImageConverterScaleMode scaleMode) throws ImageConverterException;

    public abstract void setRotation(ConvertibleImage sourceImage, ImageConverter.ROTATION_ANGLE rotation) throws ImageConverterException;

    public abstract void setQuality(ConvertibleImage sourceImage, int quality) throws ImageConverterException;

    public abstract void setCropRect(ConvertibleImage sourceImage, int x, int y, int width, int height) throws ImageConverterException;

    public abstract void convert(ConvertibleImage sourceImage, OutputStream targetStream, String targetMimeType,
                                 String formatStr, double quality, boolean applyDefaultOptions) throws IOException, ImageConverterException, TimeoutException;

    /**
     * Returns -1 for a null process, otherwise reads the exit value and then destroys the process;
     * Process.exitValue throws if the process is still running, so it must have ended.
     */
    protected int getExitValue(Process process) {
        int exitValue = -1;
        if (process != null) {
            exitValue = process.exitValue();
            process.destroy();
        }
        return exitValue;
    }

}
