package de.cyvelix.apps.etk.base.print.layout;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfOutline;
import com.lowagie.text.pdf.PdfReader;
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
import java.util.ArrayList;
import java.util.List;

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
     * When false, the result node receives the PDF bytes instead of a file.
     */
    private boolean saveToFile = false;
    private int maxDpi = -1;
    /**
     * Paper format used when the callback gives none (9 = A4, 1 = US Letter).
     */
    private int defaultFormat = 9;
    private String title = "";
    private boolean displayTitle = false;
    private PasDocument.PasNode outline = null;
    private List<String> leadingDocuments = new ArrayList<String>();
    private boolean pageProgress = true;

    public void setSaveToFile(boolean saveToFile) {
        this.saveToFile = saveToFile;
    }

    /**
     * A value of 0 or less leaves images at their own resolution.
     */
    public void setMaxDpi(int maxDpi) {
        this.maxDpi = maxDpi;
    }

    public void setDefaultFormat(int defaultFormat) {
        this.defaultFormat = defaultFormat;
    }

    /**
     * The document title; with displayTitle the PDF viewer shows it instead of the file name. An
     * empty title leaves the job name as title.
     */
    public void setTitle(String title, boolean displayTitle) {
        this.title = title;
        this.displayTitle = displayTitle;
    }

    /**
     * Root of the bookmarks to write (the root itself is not written); null for none. The
     * nodes' pageIndex counts the printed pages from 0.
     */
    public void setOutline(PasDocument.PasNode outline) {
        this.outline = outline;
    }

    /**
     * PDF files whose pages are written before the printed pages, in this order.
     */
    public void setLeadingDocuments(List<String> leadingDocuments) {
        // The list is copied, so later changes to the caller's list do not affect this layout.
        this.leadingDocuments = new ArrayList<String>(leadingDocuments);
    }

    /**
     * Whether progress is reported to the callback for every page.
     */
    public void setPageProgress(boolean pageProgress) {
        this.pageProgress = pageProgress;
    }

    /**
     * The Graphics text is measured with; the PDF pages are drawn with the same font metrics.
     */
    public Graphics getGraphics() {
        return GraphicsProvider.getSharedGraphics();
    }

    /**
     * Prints the pages of the leading documents and then every page the callback reports, and
     * writes the outline. Stops (without a result) when the callback is canceled or there is no
     * page at all; errors are passed to the callback's log.
     */
    public void print(String jobName, PasDocument.PasNode result) {
        // The page count is read once. Progress totals and the outline page range both use this
        // value.
        int pageCount = getPageCount();
        // Clearing comes first, so a canceled, empty or failed job leaves no data from an earlier
        // run in the result.
        result.clear();
        result.caption = jobName;
        File pdfFile = null;
        ByteArrayOutputStream buffer = null;
        OutputStream out = null;
        Document document = null;
        PdfWriter writer = null;
        boolean written = false;
        try {
            if (saveToFile) {
                // The temp file is deleted in the finally block unless the job is written
                // completely.
                pdfFile = File.createTempFile("print", ".pdf", DWFile.getTempDir());
                out = new FileOutputStream(pdfFile);
            } else {
                buffer = new ByteArrayOutputStream();
                out = buffer;
            }
            int leadingPages = 0;
            for (String fileName : leadingDocuments) {
                // A missing or unreadable file throws IOException. The catch block then ends the
                // whole job.
                PdfReader reader = new PdfReader(fileName);
                for (int p = 1; p <= reader.getNumberOfPages(); p++) {
                    Rectangle pageSize = reader.getPageSize(p);
                    // The first page, whether leading or printed, creates the document in its own
                    // size with zero margins. Later pages set their own size before newPage, so
                    // each page keeps its format.
                    if (document == null) {
                        document = new Document(pageSize, 0, 0, 0, 0);
                        writer = openDocument(document, out, jobName);
                    } else {
                        document.setPageSize(pageSize);
                        document.newPage();
                    }
                    // The imported page is shifted by its lower-left corner, so page boxes that do
                    // not start at the origin still land on the page.
                    writer.getDirectContent().addTemplate(writer.getImportedPage(reader, p), -pageSize.getLeft(), -pageSize.getBottom());
                    // The template is added to the direct content. Without this line, newPage
                    // would treat the page as empty and skip it.
                    writer.setPageEmpty(false);
                    leadingPages++;
                }
            }
            for (int i = 0; i < pageCount; i++) {
                // Cancelling is checked before each page. The return still runs the finally block,
                // which closes the streams and deletes the temp file, and the result stays empty.
                if (callback.isCanceled()) {
                    callback.logMessage("Print job '" + jobName + "' canceled at page " + (i + 1));
                    return;
                }
                if (pageProgress) {
                    // Progress is 1-based: with 3 pages it reports 1, 2 and 3 of 3.
                    callback.onProgress(i + 1, pageCount, jobName);
                }
                // For example, A4 is 2100 x 2970 tenths of a millimetre. That gives 21000 and
                // 29700 units, which is about 595.3 x 841.9 points.
                Geometry.Size paper = getPaperDimensions(i, defaultFormat);
                // tenths of a millimetre -> points
                Rectangle pageSize = new Rectangle((float) (paper.getWidth3() * 10 * POINTS_PER_UNIT),
                                                   (float) (paper.getHeight3() * 10 * POINTS_PER_UNIT));
                if (document == null) {
                    document = new Document(pageSize, 0, 0, 0, 0);
                    writer = openDocument(document, out, jobName);
                } else {
                    document.setPageSize(pageSize);
                    document.newPage();
                }
                ValueHolder<PasDocument.PasPage> page = new ValueHolder<PasDocument.PasPage>(null);
                // The callback may leave the page null. The page is then written blank.
                callback.queryFormat(this, i, page);
                PdfContentByte content = writer.getDirectContent();
                // A new Graphics is created for each page. It is disposed before the next newPage,
                // so its drawing goes onto this page.
                Graphics2D g = content.createGraphics(pageSize.getWidth(), pageSize.getHeight());
                try {
                    // After this scaling, one unit is a hundredth of a millimetre. Element values
                    // in tenths are therefore multiplied by 10.
                    g.scale(POINTS_PER_UNIT, POINTS_PER_UNIT);
                    if (page.value != null) {
                        drawPage(g, page.value);
                    }
                } finally {
                    g.dispose();
                }
                // an empty page is still a page of its own (newPage skips empty pages)
                writer.setPageEmpty(false);
            }
            // The document is null only when there are no leading pages and the callback reports
            // no pages.
            if (document == null) {
                callback.logMessage("Print job '" + jobName + "' has no pages");
                return;
            }
            if ((outline != null) && (outline.getChildCount() > 0)) {
                // The viewer opens with the bookmark panel. DisplayDocTitle is passed again
                // together with it.
                writer.setViewerPreferences(PdfWriter.PageModeUseOutlines | (displayTitle ? PdfWriter.DisplayDocTitle : 0));
                // For example, with 2 leading pages and 5 printed pages, lastPage is 7. pageIndex
                // 0 maps to page 3 and pageIndex 4 to page 7, while pageIndex 5 is out of range.
                writeOutline(writer, writer.getRootOutline(), outline, leadingPages, leadingPages + pageCount);
            }
            document.close();
            // The references are cleared after closing, so the finally block does not close them a
            // second time.
            document = null;
            out.close();
            out = null;
            if (saveToFile) {
                // The data is set only after the document and stream are closed, so the file or
                // bytes are complete.
                result.setData(pdfFile);
            } else {
                result.setData(buffer.toByteArray());
            }
            written = true;
        } catch (IOException | DocumentException e) {
            // Errors are logged and not rethrown, and the result node then has no data.
            callback.logMessage("Print job '" + jobName + "' failed: " + e.getMessage());
        } finally {
            // A document may exist but never have been opened, so it is closed only if it is open.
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
            // This covers cancelling, a job without pages and errors. Only a fully written file is
            // kept.
            if (!written && (pdfFile != null)) {
                pdfFile.delete();
            }
        }
    }

    /**
     * Creates the writer, sets title and viewer preferences and opens the document.
     */
    private PdfWriter openDocument(Document document, OutputStream out, String jobName) throws DocumentException {
        PdfWriter writer = PdfWriter.getInstance(document, out);
        // An empty title falls back to the job name.
        document.addTitle(title.isEmpty() ? jobName : title);
        // Viewer preferences are set before open, together with the title.
        if (displayTitle) {
            writer.setViewerPreferences(PdfWriter.DisplayDocTitle);
        }
        document.open();
        return writer;
    }

    /**
     * Writes the children of node below parent. A node points to its printed page (pageIndex,
     * counted after the leading pages); a node without a valid page points to the page of its
     * first descendant that has one, and a node with neither is left out together with its
     * children.
     */
    private void writeOutline(PdfWriter writer, PdfOutline parent, PasDocument.PasNode node, int leadingPages, int lastPage) {
        for (int i = 0; i < node.getChildCount(); i++) {
            PasDocument.PasNode child = node.getChild(i);
            int page = findOutlinePage(child, leadingPages, lastPage);
            // A child without any page is dropped together with its whole subtree.
            if (page > 0) {
                PdfAction action = PdfAction.gotoLocalPage(page, new PdfDestination(PdfDestination.FIT), writer);
                // The entry starts collapsed in the bookmark panel.
                PdfOutline entry = new PdfOutline(parent, action, child.caption, false);
                writeOutline(writer, entry, child, leadingPages, lastPage);
            }
        }
    }

    /**
     * The 1-based PDF page of the node or of its first descendant with a page; 0 for none.
     */
    private int findOutlinePage(PasDocument.PasNode node, int leadingPages, int lastPage) {
        // A negative pageIndex means the node has no page of its own.
        int page = leadingPages + node.pageIndex + 1;
        if ((node.pageIndex >= 0) && (page <= lastPage)) {
            return page;
        }
        // The search is depth-first in child order, so the first descendant that has a page wins.
        for (int i = 0; i < node.getChildCount(); i++) {
            page = findOutlinePage(node.getChild(i), leadingPages, lastPage);
            if (page > 0) {
                return page;
            }
        }
        return 0;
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
                // This element is drawn as a rectangle, as described in drawEllipse.
                drawEllipse(g, (PasDocument.PasExtBoxElement) element);
            }
        }
    }

    /**
     * Field use as PrintWrapper.addTextElement fills them: marginTop/marginRight are left/top,
     * note/marginLeft the font name/size, verticalAlign/wrapAlign the block alignment, charSpacing
     * the character spacing, rotated the word wrap, angle the line spacing and rotation the text
     * rotation in tenths of a degree. An opaque element first fills its box with its background
     * colour.
     */
    protected void drawTextElement(Graphics2D g, PasDocument.PasTextElement element) {
        // Positions and sizes are given in tenths and converted here to hundredths of a
        // millimetre.
        int left = element.marginTop * 10;
        int top = element.marginRight * 10;
        Geometry.Rect area = new Geometry.Rect(left, top, left + element.width * 10, top + element.height * 10);
        if (element.opaque) {
            g.setColor(new Color(element.backgroundColor));
            // The background is filled before the text is drawn, so the text stays on top.
            g.fillRect(left, top, element.width * 10, element.height * 10);
        }
        double fontHeight = -element.marginLeft * 36.0;
        TextLayout.drawStyledText(g, area, element.value, element.note, fontHeight, element.bold, element.italic,
                element.strikeout, element.underline, element.color, element.horizontalAlign, element.verticalAlign,
                element.wrapAlign, element.rotation, element.charSpacing, null, element.rotated, element.angle, callback, null);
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
        // For example, a width of 254 tenths is 2540 units, or 1 inch. At maxDpi 300 that allows
        // 300 pixels, so a 1200-pixel-wide image is scaled down to 300.
        if (maxDpi > 0) {
            // pixels the target area holds at maxDpi (1 inch = 2540 units)
            int maxWidth = Math.max(1, (int) Math.round(width / 2540.0 * maxDpi));
            int maxHeight = Math.max(1, (int) Math.round(height / 2540.0 * maxDpi));
            if (image.getWidth() > maxWidth || image.getHeight() > maxHeight) {
                // Each side is capped on its own. The image is stretched to the target area
                // anyway.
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
        // For example, a line width of 3 gives 30 units, or 0.3 mm. A width of 0 gives 1 unit, or
        // 0.01 mm.
        g.setStroke(new BasicStroke(Math.max(1, lineWidth * 10)));
        // Minimum and absolute value accept the corners in either order.
        g.drawRect(Math.min(x1, x2) * 10, Math.min(y1, y2) * 10, Math.abs(x2 - x1) * 10, Math.abs(y2 - y1) * 10);
    }

    /**
     * The filled box of PrintWrapper.addEllipse: the printers draw background areas and lines of
     * a given width with it (PrintFrameDrawer), so it is a rectangle. Fill style 0 is a solid fill
     * (brush styles as in PrintWrapper: 0 solid, 1 clear); a line width of 0 draws no outline.
     */
    protected void drawEllipse(Graphics2D g, PasDocument.PasExtBoxElement element) {
        int x = Math.min(element.x1, element.x2) * 10;
        int y = Math.min(element.y1, element.y2) * 10;
        int w = Math.abs(element.x2 - element.x1) * 10;
        int h = Math.abs(element.y2 - element.y1) * 10;
        // Any fill style other than 0 draws no fill.
        if (element.fillStyle == 0) {
            g.setColor(new Color(PasGraphics.toColorValue(element.fillColor)));
            g.fillRect(x, y, w, h);
        }
        // A zero or negative line width draws no outline.
        if (element.lineWidth > 0) {
            g.setColor(new Color(PasGraphics.toColorValue(element.lineColor)));
            g.setStroke(new BasicStroke(element.lineWidth * 10));
            g.drawRect(x, y, w, h);
        }
    }
}
