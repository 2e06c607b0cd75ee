package de.cyvelix.apps.etk.base.print.layout;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;
import de.cyvelix.apps.etk.util.delphi.document.PasDocument;
import de.cyvelix.apps.etk.util.delphi.document.TextLayout;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Geometry;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasGraphics;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.graphics.GraphicsProvider;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Renders the pages handed out by the PaperCallback into a PDF (iText). Page geometry is in tenths
 * of a millimetre, as the print wrapper writes it; text is laid out by TextLayout in hundredths of a
 * millimetre, the same scale PrintWrapper.measureText uses, so measured and printed text match.
 * <p>
 * The finished PDF is handed back in the result node: with saveToFile the node's data is the PDF
 * file, otherwise the PDF bytes.
 */
public class PrinterLayout extends PaperLayout {

    /**
     * Points per hundredth of a millimetre.
     */
    private static final double POINTS_PER_UNIT = 72.0 / 2540.0;

    /**
     * Paper format used when the callback gives none (9 = A4).
     */
    private static final int DEFAULT_FORMAT = 9;

    private boolean saveToFile = false;
    private int maxDpi = -1;

    public void setSaveToFile(boolean saveToFile) {
        this.saveToFile = saveToFile;
    }

    /**
     * A value of 0 or less leaves images at their own resolution.
     */
    public void setMaxDpi(int maxDpi) {
        this.maxDpi = maxDpi;
    }

    /**
     * The Graphics text is measured with; the PDF pages are drawn with the same font metrics.
     */
    public Graphics getGraphics() {
        return GraphicsProvider.getSharedGraphics();
    }

    /**
     * Prints every page the callback reports. Stops (without a result) when the callback is
     * canceled; errors are passed to the callback's log.
     */
    public void print(String jobName, PasDocument.PasNode result) {
        int pageCount = getPageCount();
        result.clear();
        result.caption = jobName;
        File pdfFile = null;
        ByteArrayOutputStream buffer = null;
        OutputStream out = null;
        Document document = null;
        PdfWriter writer = null;
        try {
            if (saveToFile) {
                pdfFile = File.createTempFile("print", ".pdf", DWFile.getTempDir());
                out = new FileOutputStream(pdfFile);
            } else {
                buffer = new ByteArrayOutputStream();
                out = buffer;
            }
            for (int i = 0; i < pageCount; i++) {
                if (callback.isCanceled()) {
                    callback.logMessage("Print job '" + jobName + "' canceled at page " + (i + 1));
                    return;
                }
                callback.onProgress(i + 1, pageCount, jobName);
                Geometry.Size paper = getPaperDimensions(i, DEFAULT_FORMAT);
                // tenths of a millimetre -> points
                Rectangle pageSize = new Rectangle((float) (paper.getWidth3() * 10 * POINTS_PER_UNIT),
                                                   (float) (paper.getHeight3() * 10 * POINTS_PER_UNIT));
                if (document == null) {
                    document = new Document(pageSize, 0, 0, 0, 0);
                    writer = PdfWriter.getInstance(document, out);
                    document.addTitle(jobName);
                    document.open();
                } else {
                    document.setPageSize(pageSize);
                    document.newPage();
                }
                ValueHolder<PasDocument.PasPage> page = new ValueHolder<PasDocument.PasPage>(null);
                callback.queryFormat(this, i, page);
                PdfContentByte content = writer.getDirectContent();
                Graphics2D g = content.createGraphics(pageSize.getWidth(), pageSize.getHeight());
                try {
                    g.scale(POINTS_PER_UNIT, POINTS_PER_UNIT);
                    if (page.value != null) {
                        drawPage(g, page.value);
                    }
                } finally {
                    g.dispose();
                }
            }
            if (document != null) {
                document.close();
                document = null;
            }
            out.close();
            out = null;
            if (saveToFile) {
                result.setData(pdfFile);
            } else {
                result.setData(buffer.toByteArray());
            }
        } catch (IOException | DocumentException e) {
            callback.logMessage("Print job '" + jobName + "' failed: " + e.getMessage());
        } finally {
            if (document != null && document.isOpen()) {
                document.close();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    callback.logMessage(e.getMessage());
                }
            }
        }
    }

    /**
     * Draws the elements of one page in their order, so later elements cover earlier ones.
     */
    protected void drawPage(Graphics2D g, PasDocument.PasPage page) {
        for (int i = 0; i < page.getElementCount(); i++) {
            PasDocument.PasElement element = page.getElement(i);
            if (element instanceof PasDocument.PasTextElement) {
                drawTextElement(g, (PasDocument.PasTextElement) element);
            } else if (element instanceof PasDocument.PasImageElement) {
                drawImageElement(g, (PasDocument.PasImageElement) element);
            } else if (element instanceof PasDocument.PasBoxElement) {
                PasDocument.PasBoxElement box = (PasDocument.PasBoxElement) element;
                drawBox(g, box.x1, box.y1, box.x2, box.y2, box.lineWidth, box.lineColor);
            } else if (element instanceof PasDocument.PasExtBoxElement) {
                drawEllipse(g, (PasDocument.PasExtBoxElement) element);
            }
        }
    }

    /**
     * Field use as PrintWrapper.addTextElement fills them: marginTop/marginRight are left/top,
     * note/marginLeft the font name/size, verticalAlign/wrapAlign the block alignment, charSpacing
     * the character spacing, rotated the word wrap and angle the line spacing.
     */
    protected void drawTextElement(Graphics2D g, PasDocument.PasTextElement element) {
        int left = element.marginTop * 10;
        int top = element.marginRight * 10;
        Geometry.Rect area = new Geometry.Rect(left, top, left + element.width * 10, top + element.height * 10);
        double fontHeight = -element.marginLeft * 36.0;
        TextLayout.drawStyledText(g, area, element.value, element.note, fontHeight, element.bold, element.italic,
                element.strikeout, element.underline, element.color, element.horizontalAlign, element.verticalAlign,
                element.wrapAlign, 0, element.charSpacing, null, element.rotated, element.angle, callback, null);
    }

    protected void drawImageElement(Graphics2D g, PasDocument.PasImageElement element) {
        BufferedImage image;
        try {
            image = ImageIO.read(new File(element.fileName));
        } catch (IOException e) {
            callback.logMessage("Image '" + element.fileName + "' could not be read: " + e.getMessage());
            return;
        }
        if (image == null) {
            callback.logMessage("Image '" + element.fileName + "' has no readable format");
            return;
        }
        int width = element.width * 10;
        int height = element.height * 10;
        Image drawn = image;
        if (maxDpi > 0) {
            // pixels the target area holds at maxDpi (1 inch = 2540 units)
            int maxWidth = Math.max(1, (int) Math.round(width / 2540.0 * maxDpi));
            int maxHeight = Math.max(1, (int) Math.round(height / 2540.0 * maxDpi));
            if (image.getWidth() > maxWidth || image.getHeight() > maxHeight) {
                drawn = image.getScaledInstance(Math.min(maxWidth, image.getWidth()), Math.min(maxHeight, image.getHeight()),
                        Image.SCALE_SMOOTH);
            }
        }
        g.drawImage(drawn, element.offsetX * 10, element.offsetY * 10, width, height, null);
    }

    /**
     * A line width of 0 still draws a hairline, as the printer did.
     */
    protected void drawBox(Graphics2D g, int x1, int y1, int x2, int y2, int lineWidth, int lineColor) {
        g.setColor(new Color(PasGraphics.toColorValue(lineColor)));
        g.setStroke(new BasicStroke(Math.max(1, lineWidth * 10)));
        g.drawRect(Math.min(x1, x2) * 10, Math.min(y1, y2) * 10, Math.abs(x2 - x1) * 10, Math.abs(y2 - y1) * 10);
    }

    /**
     * Fill style 0 is a solid fill (brush styles as in PrintWrapper: 0 solid, 1 clear).
     */
    protected void drawEllipse(Graphics2D g, PasDocument.PasExtBoxElement element) {
        int x = Math.min(element.x1, element.x2) * 10;
        int y = Math.min(element.y1, element.y2) * 10;
        int w = Math.abs(element.x2 - element.x1) * 10;
        int h = Math.abs(element.y2 - element.y1) * 10;
        if (element.fillStyle == 0) {
            g.setColor(new Color(PasGraphics.toColorValue(element.fillColor)));
            g.fillOval(x, y, w, h);
        }
        g.setColor(new Color(PasGraphics.toColorValue(element.lineColor)));
        g.setStroke(new BasicStroke(Math.max(1, element.lineWidth * 10)));
        g.drawOval(x, y, w, h);
    }
}
