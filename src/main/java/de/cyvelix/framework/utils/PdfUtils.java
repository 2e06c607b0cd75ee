package de.cyvelix.framework.utils;

import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.util.documents.simple.PageSetup;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class PdfUtils {

    /**
     * This always throws a RuntimeException, so callers needing a result must catch it, as
     * getPageSizeOrDefault does.
     */
    public static int getNumberOfPages(byte[] pdfBytes) throws IOException {
        throw new RuntimeException("PdfBoxUtils.getNumberOfPages() is not implemented!");
    }

    public static BufferedImage convertToImage(byte[] pdfBytes, int page, int scaleWidth, int scaleHeight) throws IOException {
        throw new RuntimeException("PdfBoxUtils.convertToImage() is not implemented!");
    }

    /**
     * Convert a {@link BufferedImage} into an byte array using the given
     * {@code imageFormat}
     *
     * @param image   the image to convert
     * @param imageFormat the image format
     * @return a byte[] that contains the image
     * @throws IOException
     */
    public static byte[] toImageBytes(BufferedImage image, String imageFormat) throws IOException {
        // ImageIO.write returns false without throwing when no writer exists for imageFormat. The
        // result is then an empty array.
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            ImageIO.write(image, imageFormat, out);
            return out.toByteArray();
        } finally {
            // Closing a ByteArrayOutputStream has no effect on the bytes already taken with
            // toByteArray.
            if (out != null) {
                out.flush();
                out.close();
            }
        }
    }

    public static GuiSize getPageSize(byte[] pdfBytes) throws IOException {
        throw new RuntimeException("PdfBoxUtils.getPageSize() is not implemented!");
    }

    /**
     * Read out the page size from a PDF byte array,
     * If loading the page size fails, return the given default page size
     */
    public static GuiSize getPageSizeOrDefault(final byte[] fileBytes, final PageSetup defaultSize) {
        // The catch covers the RuntimeException thrown by getPageSize as well as any IOException.
        // Either way the width and height of defaultSize are returned.
        try {
            return getPageSize(fileBytes);
        } catch (final Exception e) {
            Logger2.log(LogCategory.PDF, LogType.DEBUG, "Failed to read pdf page size ('" + e.getMessage() + "'). Fallback to default page size");
            return new GuiSize(defaultSize.getWidth(), defaultSize.getHeight());
        }
    }
}
