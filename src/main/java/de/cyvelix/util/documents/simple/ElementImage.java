/*
 * Embeds an image from raw bytes, either inline as a scaled chunk or, inside a table cell, drawn
 * by a cell event once the cell has been laid out. render scales the decoded image according to
 * the ScaleType and adds it to the target. renderCell defers drawing so that the image can be
 * fitted to the cell's final size and centered in it. Static helpers check whether a MIME type is
 * one of the accepted image types.
 */
package de.cyvelix.util.documents.simple;

import com.lowagie.text.Chunk;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPCellEvent;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Ein Bild
 */
public class ElementImage extends Element2 {

    public enum ScaleType {
        Absolute,
        ScaleToFit,
        Percentage
    }

    protected byte[] content;
    /**
     * scaleX and scaleY are bounds for ScaleToFit and Absolute, and percentages for Percentage.
     */
    protected float scaleX = 100;
    protected float scaleY = 100;
    protected ScaleType scaleType = ScaleType.Percentage;

    /**
     * Konstruktor
     *
     * @param content
     * @param scaleType Entscheidet, ob ein Absolut-Bild oder mit Seitenspiegel verkleinert/vergrößert werden soll
     * @param scaleX    Breite des Bildes, bei ScaleType.Percentage die Angabe in Prozent
     * @param scaleY    Höhe des Bildes, bei ScaleType.Percentage die Angabe in Prozent
     */
    public ElementImage(byte[] content, ScaleType scaleType, float scaleX, float scaleY) {
        super(false);
        this.content = content;
        this.scaleType = scaleType;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * Konstruktor
     *
     * @param content
     */
    public ElementImage(byte[] content) {
        this(content, ScaleType.Percentage, 100, 100);
    }

    @Override
    protected void render(PdfDocument pdfDocument, PdfWriter writer, com.lowagie.text.Document document, ContentTarget target) throws RenderException {
        try {
            // An interrupted thread skips the image silently and adds nothing to the target.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            Image image = Image.getInstance(content);
            target.add(scaleImage(image));
        } catch (Exception ex) {
            throw new RenderException(ex);
        }
    }

    @Override
    protected void renderCell(PdfDocument pdfDocument, PdfWriter writer, com.lowagie.text.Document document, ContentTarget target) throws RenderException {
        try {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            final Image image = Image.getInstance(content);
            // Nothing is added to the cell's content here; the image is drawn only when the table
            // lays out the cell and fires this event.
            target.getCell().setCellEvent(new PdfPCellEvent() {
                @Override
                public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
                    try {
                        // Index 0 is the table's base canvas.
                        PdfContentByte canvas = canvases[0];

                        // The image never grows past its own size: a cell 100 points wide, a
                        // 300-point image and padding of 2 on each side give a target width of 100
                        // - 4 = 96.
                        float newWidth = Math.min(position.getWidth(), image.getWidth())
                                - cell.getPaddingLeft() - cell.getPaddingRight();

                        float newHeight = Math.min(position.getHeight(), image.getHeight())
                                - cell.getPaddingTop() - cell.getPaddingBottom();

                        //If the image would be scaled down to less than five points, the padding is not subtracted
                        if (newWidth < 5 || newHeight < 5) {
                            newWidth += cell.getPaddingLeft() + cell.getPaddingRight();
                            newHeight += cell.getPaddingTop() + cell.getPaddingBottom();
                        }

                        image.scaleToFit(newWidth, newHeight);

                        // Centers the scaled image in the cell rectangle; for a cell from x 50 to
                        // 150 and a 96-point image, the image starts at x 52.
                        image.setAbsolutePosition(
                                (position.getLeft() + position.getRight() - image.getScaledWidth()) / 2,
                                (position.getBottom() + position.getTop() - image.getScaledHeight()) / 2);
                        canvas.addImage(image);
                    } catch (Exception ex) {
                        // The event interface allows no checked exceptions, so failures are
                        // rethrown unchecked.
                        throw new RuntimeException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            throw new RenderException(ex);
        }
    }

    protected Phrase scaleImage(Image newImage) {
        Image scaledImage = newImage;
        if (scaleType == ScaleType.ScaleToFit) {
            // Only shrinks: an image that already fits inside scaleX by scaleY keeps its size, and
            // scaleToFit keeps the aspect ratio.
            if ((scaledImage.getHeight() > scaleY) || (scaledImage.getWidth() > scaleX)) {
                scaledImage.scaleToFit(scaleX, scaleY);
            }
        } else if (scaleType == ScaleType.Absolute) {
            scaledImage.scaleAbsolute(scaleX, scaleY);
        } else if (scaleType == ScaleType.Percentage) {
            // The given percentage is halved, so the default of 100 renders the image at 50
            // percent of its intrinsic size.
            scaledImage.scalePercent(scaleX / 2, scaleY / 2);
        }
        // With changeLeading set to true, the line's leading adjusts to the image height.
        Chunk chunk = new Chunk(scaledImage, 0, 0, true);
        Phrase phrase = new Phrase(chunk);

        return phrase;
    }

    /**
     * The comparison is exact and case-sensitive, so a value such as "image/PNG", or one with
     * parameters appended, does not match.
     */
    public static boolean isImageMimeType(String mimeType) {
        return mimeType.equals("image/gif") ||
                mimeType.equals("image/jpeg") ||
                mimeType.equals("image/png") ||
                mimeType.equals("image/tiff");
    }

    public static boolean isSupportedMimeType(String mimeType) {
        return isImageMimeType(mimeType);
    }
}
