/*
 * Builds a paged document in memory and hands it to a PrinterLayout, which prints it or turns it
 * into a PDF. Drawing calls read the current format state (font, colours, alignment, border,
 * rotation) and add text, box and image elements to the current page, found by the 1-based
 * currentIndex. The page setup is copied onto a page when the page is created and again whenever
 * it changes. begin() or reset() must create a page before any drawing call. During print() the
 * layout pulls the page count, page setup, pages, cached images, progress and cancellation from
 * the wrapper through callbacks. saveToFile() prints into a file result and moves it to the target
 * path, together with the leading PDF documents, the template and the outline.
 */
package de.cyvelix.apps.etk.util.delphi.paswrapper;

import de.cyvelix.apps.etk.base.print.base.printConfigProperties;
import de.cyvelix.apps.etk.base.print.base.printConfigSimpleTypes;
import de.cyvelix.apps.etk.base.print.layout.PaperLayout;
import de.cyvelix.apps.etk.base.print.layout.PrinterLayout;
import de.cyvelix.apps.etk.util.delphi.document.PasLookup;
import de.cyvelix.apps.etk.util.delphi.document.TextLayout;
import de.cyvelix.apps.etk.util.delphi.document.TextLayout.Corners;
import de.cyvelix.apps.etk.util.delphi.document.TextLayout.Paragraph;
import de.cyvelix.apps.etk.util.delphi.document.PasDocument.PasBlockingImageElement;
import de.cyvelix.apps.etk.util.delphi.document.PasDocument.PasBoxElement;
import de.cyvelix.apps.etk.util.delphi.document.PasDocument.PasExtBoxElement;
import de.cyvelix.apps.etk.util.delphi.document.PasDocument.PasExtImageElement;
import de.cyvelix.apps.etk.util.delphi.document.PasDocument.PasImageElement;
import de.cyvelix.apps.etk.util.delphi.document.PasDocument.PasNode;
import de.cyvelix.apps.etk.util.delphi.document.PasDocument.PasOutline;
import de.cyvelix.apps.etk.util.delphi.document.PasDocument.PasPage;
import de.cyvelix.apps.etk.util.delphi.document.PasDocument.PasPageList;
import de.cyvelix.apps.etk.util.delphi.document.PasDocument.PasTextElement;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Geometry.Rect;
import de.cyvelix.apps.etk.util.delphi.paswrapper.Geometry.Size;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasGraphics.Alignment;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasGraphics.FontStyle;
import de.cyvelix.apps.etk.util.delphi.paswrapper.PasGraphics.PasFont;
import de.cyvelix.framework.modules.config.db.datatypes.DataTypeBase;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.NotImplementedLog;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.graphics.GraphicsProvider;

import java.awt.Graphics;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class PrintWrapper {

    /**
     * A named page registered by addPage: name is the key that linkToPage and hasPage compare, and
     * source keeps the data passed with it.
     */
    public static class PageEntry {
        public String name = "";
        public String source = "";
    }

    /**
     * Name of the session start parameter that, when true, makes print() dump the page data into a
     * temporary directory before printing.
     */
    public static String debugSavePrintKey = "debugSavePrintData";

    /**
     * The pages of the document. Drawing methods and the idx parameters of the element accessors
     * address them 1-based through currentIndex. The layout callbacks, moveElement and
     * deleteElements use 0-based positions.
     */
    protected PasPageList elements = null;
    protected boolean started = false;
    protected int selectedPageIndex = 0;
    protected int paperSize = 0;
    protected int textHorizontalAlign = 0;
    protected int textVerticalAlign = 0;
    protected boolean bold = false;
    protected boolean italic = false;
    protected boolean strikeOut = false;
    protected boolean underline = false;
    protected int borderWidth = 0;
    /**
     * 1-based number of the page that drawing goes to. It stays 0 until reset(), refresh() or
     * appendElement() makes a page current, and a drawing call made then asks the list for index
     * -1.
     */
    protected int currentIndex = 0;
    protected int backgroundColor = 0;
    protected int pageHeight = 0;
    protected int pageWidth = 0;
    protected int orientation = 0;
    protected String text = "";
    protected boolean autoSize = false;
    protected int lineStyle = 0;
    protected int borderStyle = 0;
    protected String fontName = "";
    protected int fontSize = 0;
    protected int horizontalAlign = 0;
    protected int textColor = 0;
    protected boolean watermarkEnabled = false;
    /**
     * Named pages in registration order; selectedPageIndex is a position in this list, or -1 for
     * no link.
     */
    protected ArrayList<PageEntry> namedPages = null;
    protected String documentName = "";
    protected int printScale = 0;
    protected boolean previewMode = false;
    protected boolean clipping = false;
    protected String printerName = "";
    protected int printStyle = 0;
    /**
     * Images keyed by string, served to text layout and to the printer layout through
     * measureTextSize.
     */
    protected ImageCache imageCache = null;
    /**
     * Node that layout.print fills; saveToFile expects its data to be a File afterwards.
     */
    protected PasNode printResult = null;
    /**
     * Graphics used by measureText: the shared graphics until print() replaces it with the
     * layout's graphics.
     */
    protected Graphics graphics;

    /**
     * May be null; reportProgress and isCanceled then do nothing and report no cancellation.
     */
    protected ProgressListener2 listener;
    protected PasLogListener logger;
    /**
     * Handed to the layout in print(); saveToFile sets it and never clears it.
     */
    protected boolean saveToFile = false;
    /**
     * Rotation of the text added next, in tenths of a degree (900 = 90 degrees).
     */
    protected int textRotation = 0;
    /**
     * 0: text is drawn transparently; any other value: the text box is filled with the background
     * colour first.
     */
    protected int backgroundMode = 0;
    /**
     * The layout is measured in inches: pages without a paper format of their own get US Letter
     * instead of A4.
     */
    protected boolean inchMode = false;
    protected boolean saveAsPdfDatabase = false;
    /**
     * An interactive PDF carries the outline (bookmarks) and opens with the bookmark pane.
     */
    protected boolean interactive = true;
    protected boolean batchMode = false;
    protected String title = "";
    protected boolean displayTitle = false;
    /**
     * Filled by callers through getOutline(); print() passes its root node only in interactive
     * mode.
     */
    protected PasOutline outline = new PasOutline();
    /**
     * PDF files whose pages come before the printed pages, in this order.
     */
    protected List<String> leadingDocuments = new ArrayList<String>();
    /**
     * PDF file whose pages are added as extra pages; empty for none.
     */
    protected String templateFileName = "";
    /**
     * Set only by loadTemplate; addExtraPages adds nothing while it is false.
     */
    protected boolean templateLoaded = false;

    /**
     * Lookup given to TextLayout.parseText, so that measuring text resolves image keys against the
     * same cache that printing uses.
     */
    protected PasLookup textMeasurer = new PasLookup() {

        @Override
        public Bitmap lookup(String key, ValueHolder<Integer> imageWidth, ValueHolder<Integer> imageHeight) {
            return PrintWrapper.this.measureTextSize(key, imageWidth, imageHeight);
        }

    };

    /**
     * One cache slot. A picture that is null or empty leaves the key stored without an image.
     */
    private class ImageEntry {
        protected String key = "";
        protected ImageResource2 image = null;
        protected int height = 0;
        protected int width = 0;

        public ImageEntry() {
            image = null;
            width = 0;
            height = 0;
        }

        /**
         * The parameter order is height, then width, which is the reverse of
         * PrintWrapper.putImage.
         */
        public void store(String key, Bitmap picture, int picHeight, int picWidth) {
            this.key = key;
            image = null;
            height = 0;
            width = 0;
            // Without a usable picture both sizes stay 0, yet the key still counts for containsKey
            // and hasImage.
            if (Checks.isNotNull(picture) && !picture.isEmpty()) {
                image = picture.getImage();
                height = picHeight;
                width = picWidth;
            }
        }

        /**
         * Both holders are always written, 0 when there is no image, so callers never keep stale
         * sizes from an earlier lookup.
         */
        public Bitmap render(ValueHolder<Integer> picHeight, ValueHolder<Integer> picWidth) {
            Bitmap result = new Bitmap();
            picHeight.value = 0;
            picWidth.value = 0;
            if (Checks.isNotNull(image)) {
                result.setImage(image);
                picHeight.setValue(height);
                picWidth.setValue(width);
            }
            return result;
        }
    }

    /**
     * List searched linearly by key. There is at most one entry per key, because putImage removes
     * the old entry before adding the new one.
     */
    private class ImageCache extends ArrayList<ImageEntry> {

        public boolean containsKey(String key) {
            return indexOfKey(key) >= 0;
        }

        /**
         * A missing key gives an empty Bitmap and 0 x 0, the same result as an entry stored
         * without a picture.
         */
        public Bitmap getImage(String key, ValueHolder<Integer> picHeight, ValueHolder<Integer> picWidth) {
            picHeight.value = 0;
            picWidth.value = 0;
            int idx = indexOfKey(key);
            if (idx >= 0) {
                return get(idx).render(picHeight, picWidth);
            }
            return new Bitmap();
        }

        /**
         * Replacing an entry moves its key to the end of the list; order has no other effect,
         * since every lookup goes by key.
         */
        public void putImage(String key, Bitmap picture, int picHeight, int picWidth) {
            int idx = indexOfKey(key);
            if (idx >= 0) {
                remove(idx);
            }
            ImageEntry newEntry = new ImageEntry();
            newEntry.store(key, picture, picHeight, picWidth);
            add(newEntry);
        }

        protected int indexOfKey(String key) {
            for (int i = 0; i < size(); i++) {
                if (get(i).key.equals(key)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * A new wrapper has no page, so begin() or reset() is needed before drawing. paperSize -1
     * means no paper code has been chosen, and printStyle 9 equals defaultPrintStyle().
     */
    public PrintWrapper(ProgressListener2 progressListener, PasLogListener logListener) {
        listener = progressListener;
        logger = logListener;
        printResult = new PasNode();
        imageCache = new ImageCache();
        started = false;
        paperSize = -1;
        printStyle = 9;
        watermarkEnabled = false;
        elements = new PasPageList();
        namedPages = new ArrayList<PageEntry>();
        selectedPageIndex = -1;
        printScale = 0;
        previewMode = false;
        clipping = false;
        printerName = "";
        // Text measured before print() uses this shared graphics.
        graphics = GraphicsProvider.getSharedGraphics();
        resetState();
    }

    /**
     * Restores format and page geometry to their defaults: portrait orientation 1 at 2100 x 2970,
     * font ARIAL 10, scale 1, autoSize on. Pages, named pages, paper size, images and output
     * settings are left as they are.
     */
    public void resetState() {
        textHorizontalAlign = 0;
        textVerticalAlign = 0;
        bold = false;
        italic = false;
        strikeOut = false;
        underline = false;
        borderWidth = 0;
        currentIndex = 0;
        backgroundColor = 0x00FFFFFF;
        pageHeight = 2970;
        pageWidth = 2100;
        orientation = 1;
        text = "";
        printScale = 1;
        autoSize = true;
        lineStyle = 1;
        borderStyle = 0;
        fontName = "ARIAL";
        fontSize = 10;
        horizontalAlign = 0;
        textColor = 0;
        textRotation = 0;
        backgroundMode = 0;
    }

    /**
     * Starts a fresh document with exactly one page, which becomes page 1; cached images survive.
     */
    public void reset() {
        elements.clear();
        namedPages.clear();
        selectedPageIndex = -1;
        resetState();
        setCurrentIndex(1);
        // The new page gets the page setup that was just reset and selectedPageIndex -1, so it
        // carries no link.
        appendElement();
    }

    /**
     * Unlike reset(), leaves no page at all and also drops the cached images; the format state is
     * kept. Drawing afterwards needs begin() or reset().
     */
    public void clearDocument() {
        clearImages();
        elements.clear();
        namedPages.clear();
        selectedPageIndex = -1;
    }

    /**
     * Wraps the text exactly as printed text is wrapped and returns a rect at 0,0 with the size of
     * the wrapped block.
     */
    public Rect measureText(
            String text, PasFont font, double spacing, int maxwidth, boolean autobreak,
            Alignment halign, Alignment valign, double linespacing, int rotation) {
        // Layout works at ten times the caller's units: maxwidth and linespacing are multiplied by
        // 10 here, and the result is divided by 10. The height of 1000000 leaves the box
        // practically unbounded downwards, so only the width forces line breaks.
        Rect bounds = new Rect(0, 0, maxwidth * 10, 1000000);
        double fontSize = -font.getSize() * 36.0;
        Paragraph paragraphs = TextLayout.parseText(text, fontSize, textMeasurer);
        Corners outCorners = new Corners();
        TextLayout.wrapText(paragraphs, outCorners, graphics, bounds, font.getName(), fontSize, font.getStyles().contains(FontStyle.BOLD), font.getStyles()
                .contains(FontStyle.ITALIC), font.getStyles().contains(FontStyle.STRIKEOUT),
                font.getStyles().contains(FontStyle.UNDERLINE), rotation, linespacing * 10.0, autobreak, spacing, halign, valign);
        // Width comes from the first two corners and height from the first and fourth. For
        // example, corners spanning x 0..4235 and y 0..1187 give 423 x 118, because the int cast
        // truncates.
        return new Rect(0, 0, (int) ((outCorners.points[1].x - outCorners.points[0].x) / 10.0),
                (int) ((outCorners.points[3].y - outCorners.points[0].y) / 10.0));
    }

    /**
     * Hash characters are escaped with DataTypeBase.escapeHash here; addTextElement stores its
     * text unchanged.
     */
    public void drawText(
            int left, int top, int right, int bottom, String text, Alignment halign, Alignment valign,
            boolean wordbreak, double spacing) {
        addTextElement(left, top, right, bottom, DataTypeBase.escapeHash(text), halign, valign, wordbreak, spacing);
    }

    public void drawText(
            int left, int top, int right, int bottom, String text, Alignment halign, Alignment valign,
            boolean wordbreak) {
        // Character spacing defaults to 1.0.
        drawText(left, top, right, bottom, text, halign, valign, wordbreak, 1.0);
    }

    /**
     * Every property except the box and the arguments is copied from the wrapper state at the
     * moment of the call, so later state changes leave the element unchanged.
     */
    public void addTextElement(
            int left, int top, int right, int bottom, String text,
            Alignment halign, Alignment valign, boolean autobreak, double spacing) {
        PasTextElement element = new PasTextElement();
        // The element is attached to the current page before its fields are filled, and this
        // throws when no page is current.
        elements.get(getCurrentIndex() - 1).addElement(element);
        element.value = text;
        // -1 places the edge just outside the page
        if (right == -1) {
            // For example, with page width 2100, right -1 becomes 2200; left -1 becomes -100,
            // likewise just outside.
            right = getPageWidth() + 100;
        }
        if (bottom == -1) {
            bottom = getPageHeight() + 100;
        }
        if (left == -1) {
            left = -100;
        }
        if (top == -1) {
            top = -100;
        }
        // The left edge is stored in marginTop and the top edge in marginRight, width and height
        // come from the box, the font name goes to note and the font size to marginLeft.
        element.marginTop = left;
        element.marginRight = top;
        element.width = right - left;
        element.height = bottom - top;
        element.note = getFontName();
        element.marginLeft = getFontSize();
        element.horizontalAlign = Alignment.LEFT;
        // Horizontal alignment comes from the horizontalAlign state, not from halign: 1 gives
        // RIGHT, 2 gives CENTER, any other value LEFT.
        if (getHorizontalAlign() == 1) {
            element.horizontalAlign = Alignment.RIGHT;
        }
        if (getHorizontalAlign() == 2) {
            element.horizontalAlign = Alignment.CENTER;
        }
        // The halign and valign arguments are stored in verticalAlign and wrapAlign.
        element.verticalAlign = halign;
        element.wrapAlign = valign;
        element.color = PasGraphics.toColorValue(getTextColor());
        element.bold = isBold();
        element.underline = isUnderline();
        element.italic = isItalic();
        element.strikeout = isStrikeOut();
        // textHorizontalAlign goes to lineSpacing and textVerticalAlign to charSpacing; autobreak
        // is stored in rotated and spacing in angle.
        element.lineSpacing = getTextHorizontalAlign();
        element.charSpacing = getTextVerticalAlign();
        element.rotated = autobreak;
        element.angle = spacing;
        element.rotation = getTextRotation();
        // The box is opaque for any non-zero backgroundMode; both colours pass through
        // PasGraphics.toColorValue.
        element.opaque = getBackgroundMode() != 0;
        element.backgroundColor = PasGraphics.toColorValue(getBackgroundColor());
    }

    /**
     * Later lookups for the dropped keys give an empty Bitmap sized 0 x 0.
     */
    public void clearImages() {
        imageCache.clear();
    }

    public boolean hasImage(String key) {
        return imageCache.containsKey(key);
    }

    /**
     * Width and height go into the cache's height and width slots, and measureTextSize reads them
     * back through the same swap, so a stored width comes back in the width holder.
     */
    public void putImage(String key, Bitmap image, int width, int height) {
        imageCache.putImage(key, image, width, height);
    }

    /**
     * Resets only the text format; unlike resetState it leaves page geometry, border, line style,
     * rotation and background mode as they are.
     */
    public void resetFormat() {
        setTextHorizontalAlign(0);
        setTextVerticalAlign(0);
        setBold(false);
        setItalic(false);
        setStrikeOut(false);
        setUnderline(false);
        setBackgroundColor(0x00FFFFFF);
        setFontName("ARIAL");
        setFontSize(10);
        setHorizontalAlign(0);
        setTextColor(0);
    }

    /**
     * Links the current page to a named page; an unknown name gives -1, meaning no link.
     * appendElement copies selectedPageIndex onto each new page, so pages added later keep the
     * same link until linkToPage runs again.
     */
    public void linkToPage(String pgName) {
        selectedPageIndex = -1;
        for (int i = 0; i < namedPages.size(); i++) {
            if (namedPages.get(i).name.equals(pgName)) {
                selectedPageIndex = i;
            }
        }
        elements.get(getCurrentIndex() - 1).currentIndex = selectedPageIndex;
    }

    public boolean hasPage(String pgName) {
        for (int i = 0; i < namedPages.size(); i++) {
            if (pgName.equals(namedPages.get(i).name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first registration of a name wins; a later call with the same name is ignored, including
     * its data.
     */
    public void addPage(String pgName, String data) {
        if (!hasPage(pgName)) {
            PageEntry newEntry = new PageEntry();
            newEntry.name = pgName;
            newEntry.source = data;
            namedPages.add(newEntry);
        }
    }

    public void setDocumentName(String newName) {
        documentName = newName;
    }

    public boolean hasPages() {
        return namedPages.size() > 0;
    }

    /**
     * Draws grey bold "D E M O" at size 150, centred both ways across the whole current page.
     * Afterwards the font is ARIAL 150, bold is off and textVerticalAlign is 0, whatever they were
     * before; only the text colour is restored.
     */
    public void drawWatermark() {
        if (watermarkEnabled) {
            setFontName("ARIAL");
            setFontSize(10);
            int oldcol = getTextColor();
            setTextColor(0x00C0C0C0);
            setBold(true);
            // Through addTextElement this value ends up in the element's charSpacing.
            setTextVerticalAlign(-500);
            setFontSize(150);
            drawText(1, 1, getPageWidth(), getPageHeight(), "D E M O", Alignment.CENTER, Alignment.CENTER, false, 1.0);
            setBold(false);
            setTextColor(oldcol);
            setTextVerticalAlign(0);
        }
    }

    /**
     * Connects the layout to this wrapper, which it asks for the page count, page setup and page
     * by 0-based index, cached images, progress, cancellation and log messages.
     */
    private void attachListener(PaperLayout layout) {
        layout.setCallback(new PaperLayout.PaperCallback() {

            @Override
            public void queryFormat(PaperLayout sender, int pageIndex, ValueHolder<PasPage> page) {
                reportElement(sender, pageIndex, page);
            }

            @Override
            public void queryPageCount(PaperLayout sender, ValueHolder<Integer> cnt) {
                reportElementCount(sender, cnt);
            }

            @Override
            public void queryPaperSize(
                    PaperLayout sender, int pageIndex, ValueHolder<Integer> paperSize,
                    ValueHolder<Integer> orientation, ValueHolder<Integer> pageWidth, ValueHolder<Integer> pageHeight) {
                reportElementPageSetup(sender, pageIndex, paperSize, orientation, pageWidth, pageHeight);
            }

            @Override
            public Bitmap lookup(String key, ValueHolder<Integer> width, ValueHolder<Integer> height) {
                return measureTextSize(key, width, height);
            }

            @Override
            public void onProgress(int cur, int total, String message) {
                reportProgress(cur, total, message);
            }

            @Override
            public boolean isCanceled() {
                return PrintWrapper.this.isCanceled();
            }

            @Override
            public void logMessage(String message) {
                PrintWrapper.this.logMessage(message);
            }

        });
    }

    /**
     * Prints the pages into printResult through a new PrinterLayout configured from the wrapper's
     * output settings.
     */
    public void print(String jobName, de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintMaxDpiProperty maxDpiMode) {
        // optionally dump the page data into a temporary directory
        // (a print without a session, e.g. from a web service, has no start parameters)
        if ((Session2.getCurrent() != null) && Session2.getCurrent().getStartParameters().getBoolean(debugSavePrintKey, false)) {
            // A failed dump is only logged, and printing goes on.
            try {
                // The temporary file is deleted and recreated as a directory of the same name to
                // hold the page data.
                File tmpFile = DWFile.createTempFile("dwJava", ".prn");
                tmpFile.delete();
                tmpFile.mkdirs();
                elements.saveToFile(tmpFile.getAbsolutePath());
            } catch (IOException e) {
                Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
            }
        }
        PrinterLayout layout = new PrinterLayout();
        layout.setSaveToFile(saveToFile);
        // pages without a paper format of their own: US Letter (1) in inch mode, else A4 (9)
        layout.setDefaultFormat(inchMode ? 1 : 9);
        // Non-interactive output gets no outline.
        layout.setTitle(title, displayTitle);
        layout.setOutline(interactive ? outline.getRootNode() : null);
        layout.setLeadingDocuments(leadingDocuments);
        // Per-page progress is reported only outside batch mode.
        layout.setPageProgress(!batchMode);
        // The DPI label is parsed as a number; a label that is not numeric gives -1 for setMaxDpi.
        String dpi = printConfigSimpleTypes.getDpiLabel(maxDpiMode.getMaxDpi());
        int resolution;
        try {
            resolution = Integer.parseInt(dpi);
        } catch (NumberFormatException e) {
            resolution = -1;
        }
        layout.setMaxDpi(resolution);
        // Replaced before printing, so measureText calls from now on use the layout's graphics.
        graphics = layout.getGraphics();
        // The callbacks must be in place before layout.print, because the layout pulls the pages
        // through them.
        attachListener(layout);
        layout.print(jobName, getPrintResult());
    }

    /**
     * Writes the document as PDF to fileName (replacing an older file) and ends it: afterwards
     * the wrapper is no longer active. The job is named after the title, or the file name when
     * there is none. A failed write is logged and leaves no file behind; with saveAsPdfDatabase
     * the page data is kept as well, in the folder fileName + ".prn".
     */
    public void saveToFile(String fileName, de.cyvelix.apps.etk.base.print.base.printConfigProperties.PrintMaxDpiProperty maxDpiMode) {
        // Recording the path first makes outputFileExists and deleteOutputFile refer to this file.
        setDocumentName(fileName);
        setSaveToFile(true);
        String jobName = title;
        if (jobName.isEmpty()) {
            jobName = DWFile.extractFileName(fileName, false);
        }
        try {
            print(jobName, maxDpiMode);
        } finally {
            // Runs even when print throws, so the document is ended before the exception
            // propagates; the move and the page-data steps are then skipped.
            started = false;
        }
        Object result = getPrintResult().getData();
        // Anything other than a File, null included, means there is nothing to move.
        if (result instanceof File) {
            try {
                // The result file is moved onto fileName, replacing a file already there.
                Files.move(((File)result).toPath(), new File(fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                logMessage("PDF file '" + fileName + "' could not be written: " + e.getMessage());
                ((File)result).delete();
            }
        } else {
            logMessage("No PDF written for '" + fileName + "'");
        }
        if (saveAsPdfDatabase) {
            File pageDir = new File(fileName + ".prn");
            // An existing folder is reused; otherwise it is created with its parents.
            if (pageDir.isDirectory() || pageDir.mkdirs()) {
                // saveToFile writes beside the path it gets, so it gets a name inside the folder
                elements.saveToFile(new File(pageDir, "index.prn").getAbsolutePath());
            } else {
                logMessage("Page data folder '" + pageDir.getPath() + "' could not be created");
            }
        }
    }

    /**
     * Starts the document; a wrapper without a page gets its first page, so drawing goes to page
     * 1. An already active wrapper keeps its pages (reset() first for a fresh document).
     */
    public void begin() {
        // Only an empty wrapper is reset; otherwise pages, current page and format state stay
        // unchanged.
        if (!hasElements()) {
            reset();
        }
        started = true;
    }

    /**
     * True from begin() until the document has been saved.
     */
    public boolean isActive() {
        return started;
    }

    /**
     * The output file is the document name (the file saveToFile writes).
     */
    public boolean outputFileExists() {
        // An empty document name, as before any saveToFile or setDocumentName, gives false without
        // touching the disk.
        return !documentName.isEmpty() && new File(documentName).exists();
    }

    public void deleteOutputFile() {
        // Nothing happens when there is no file; a message is logged only when the file existed
        // and could not be deleted.
        if (outputFileExists() && !new File(documentName).delete()) {
            logMessage("Old PDF file '" + documentName + "' could not be deleted");
        }
    }

    /**
     * A template is a PDF file whose pages are put in front of the document as extra pages.
     */
    public boolean hasTemplate() {
        // The path must be a regular file; a directory of that name does not count.
        return !templateFileName.isEmpty() && new File(templateFileName).isFile();
    }

    /**
     * Checks that the template can be used; addExtraPages adds its pages only after this.
     */
    public void loadTemplate() {
        // Each call checks again, so a template removed since the last call sets templateLoaded
        // back to false.
        templateLoaded = hasTemplate();
        if (!templateLoaded) {
            logMessage("PDF template '" + templateFileName + "' not found");
        }
    }

    /**
     * Adds the pages of the loaded template in front of the printed pages.
     */
    public void addExtraPages() {
        // The template goes in once however often this is called, and after any documents appended
        // earlier.
        if (templateLoaded && !leadingDocuments.contains(templateFileName)) {
            leadingDocuments.add(templateFileName);
        }
    }

    /**
     * The pages of the PDF file follow the extra pages and documents added before it and come
     * before the printed pages.
     */
    public void appendDocument(String fileName) {
        // Neither existence nor duplicates are checked, so a file added twice appears twice in
        // leadingDocuments.
        leadingDocuments.add(fileName);
    }

    /**
     * The outline (PDF bookmarks) written with the document; page indices are those of the
     * printed pages, 0-based.
     */
    public PasOutline getOutline() {
        return outline;
    }

    public int getTextRotation() {
        return textRotation;
    }

    public void setTextRotation(int textRotation) {
        this.textRotation = textRotation;
    }

    public int getBackgroundMode() {
        return backgroundMode;
    }

    public void setBackgroundMode(int backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    public void setInchMode(boolean inchMode) {
        this.inchMode = inchMode;
    }

    public void setSaveAsPdfDatabase(boolean saveAsPdfDatabase) {
        this.saveAsPdfDatabase = saveAsPdfDatabase;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * In batch mode no progress is reported per page (the batch reports per document);
     * cancellation is still asked.
     */
    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
    }

    /**
     * Title of the PDF (document information); also the job name.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The PDF viewer shows the title instead of the file name.
     */
    public void setDisplayTitle(boolean displayTitle) {
        this.displayTitle = displayTitle;
    }

    /**
     * The corners are stored as given; borderWidth becomes lineWidth and borderStyle becomes
     * lineColor.
     */
    public void addRectangle(int left, int top, int right, int bottom) {
        PasBoxElement element = new PasBoxElement();
        element.x1 = left;
        element.y1 = top;
        element.x2 = right;
        element.y2 = bottom;
        element.lineWidth = getBorderWidth();
        element.lineColor = getBorderStyle();
        elements.get(getCurrentIndex() - 1).addElement(element);
    }

    /**
     * Same box as addRectangle plus a fill: lineStyle becomes fillStyle, and backgroundColor is
     * stored as the raw value, without the toColorValue conversion used for text.
     */
    public void addEllipse(int left, int top, int right, int bottom) {
        PasExtBoxElement element = new PasExtBoxElement();
        element.x1 = left;
        element.y1 = top;
        element.x2 = right;
        element.y2 = bottom;
        element.lineWidth = getBorderWidth();
        element.lineColor = getBorderStyle();
        element.fillStyle = getLineStyle();
        element.fillColor = getBackgroundColor();
        elements.get(getCurrentIndex() - 1).addElement(element);
    }

    /**
     * Appends a page that takes the current page setup and link, and makes it current.
     */
    public void refresh() {
        appendElement();
        setCurrentIndex(elements.size());
    }

    /**
     * Corners become offset plus size: left 100 and right 400 give offsetX 100 and width 300. The
     * element joins the current page.
     */
    private void initImageElement(PasImageElement element, int left, int top, int right, int bottom, String fileName, int style) {
        element.fileName = fileName;
        element.offsetX = left;
        element.offsetY = top;
        element.width = right - left;
        element.height = bottom - top;
        elements.get(getCurrentIndex() - 1).addElement(element);
    }

    public void addImage(int left, int top, int right, int bottom, String fileName, int style) {
        PasImageElement element = new PasImageElement();
        initImageElement(element, left, top, right, bottom, fileName, style);
    }

    public void addBitmap(
            int left, int top, int right, int bottom,
            String fileName, int style, boolean transparent, boolean alpha) {
        // transparent is stored as given, and alpha is stored in scaled.
        PasExtImageElement element = new PasExtImageElement();
        initImageElement(element, left, top, right, bottom, fileName, style);
        element.transparent = transparent;
        element.scaled = alpha;
    }

    public void addEmbeddedFile(int left, int top, int right, int bottom, String fileName, int style) {
        // Same geometry as addImage with a different element type.
        PasBlockingImageElement element = new PasBlockingImageElement();
        initImageElement(element, left, top, right, bottom, fileName, style);
    }

    public boolean hasElements() {
        return elements.size() > 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    /**
     * The indices are 1-based. currentIndex is not adjusted, so it keeps pointing at the same
     * position, which now holds the other page.
     */
    public void exchangeElements(int idx1, int idx2) {
        ArrayUtil.swap(elements, idx1 - 1, idx2 - 1);
    }

    /**
     * Positions are 0-based and the range includes both ends. Removing from the end first keeps
     * the positions still to be visited from shifting, and positions past the end are skipped. For
     * example, with 3 pages, deleteElements(1, 5) removes positions 2 and 1 and keeps page 0;
     * currentIndex is not adjusted.
     */
    public void deleteElements(int start, int end) {
        for (int i = end; i >= start; i--) {
            if (elements.size() > i) {
                elements.remove(i);
            }
        }
    }

    /**
     * Positions are 0-based, and toIndex counts in the list after the removal: with 5 pages,
     * moving 0 to 4 puts the page last.
     */
    public void moveElement(int fromIndex, int toIndex) {
        PasPage tmpElem = elements.get(fromIndex);
        elements.remove(fromIndex);
        elements.add(toIndex, tmpElem);
    }

    /**
     * 1-based; the wrapper only stores and returns this object.
     */
    public void setElementData(int idx, Object data) {
        elements.get(idx - 1).tag = data;
    }

    public Object getElementData(int idx) {
        return elements.get(idx - 1).tag;
    }

    /**
     * 1-based, with the same field mapping as updateCurrentPageSetup: margin holds the paper code,
     * spacing the orientation, padding the width and gap the height. Unlike setOrientation nothing
     * is swapped; the values are stored as given.
     */
    public void setElementPageSetup(int idx, int paperSize, int orientation, int pageWidth, int pageHeight) {
        PasPage elem = elements.get(idx - 1);
        elem.margin = paperSize;
        elem.spacing = orientation;
        elem.padding = pageWidth;
        elem.gap = pageHeight;
    }

    public void getElementPageSetup(
            int idx, ValueHolder<Integer> paperSize, ValueHolder<Integer> orientation, ValueHolder<Integer> pageWidth,
            ValueHolder<Integer> pageHeight) {
        PasPage elem = elements.get(idx - 1);
        paperSize.value = elem.margin;
        orientation.value = elem.spacing;
        pageWidth.value = elem.padding;
        pageHeight.value = elem.gap;
    }

    /**
     * Shifts every element of page idx (1-based) by dx, dy through each element's own offset.
     */
    public void translateElement(int idx, int dx, int dy) {
        PasPage elem = elements.get(idx - 1);
        for (int i = 0; i < elem.getElementCount(); i++) {
            elem.getElement(i).offset(dx, dy);
        }
    }

    /**
     * The single image source for both text measuring and the layout callback.
     */
    protected Bitmap measureTextSize(String key, ValueHolder<Integer> widthRef, ValueHolder<Integer> heightRef) {
        return imageCache.getImage(key, widthRef, heightRef);
    }

    protected void reportElementCount(PaperLayout sender, ValueHolder<Integer> count) {
        count.value = getElementCount();
    }

    protected void reportElementPageSetup(
            PaperLayout sender, int pageIndex, ValueHolder<Integer> paperSize, ValueHolder<Integer> orientation,
            ValueHolder<Integer> pageWidth, ValueHolder<Integer> pageHeight) {
        // An index out of range leaves the holders as the caller set them.
        if ((pageIndex >= 0) && (pageIndex < getElementCount())) {
            PasPage elem = elements.get(pageIndex);
            paperSize.value = elem.margin;
            orientation.value = elem.spacing;
            pageWidth.value = elem.padding;
            pageHeight.value = elem.gap;
        }
    }

    protected void reportElement(PaperLayout sender, int pageIndex, ValueHolder<PasPage> element) {
        // Out-of-range pages are reported as null.
        element.value = null;
        if ((pageIndex >= 0) && (pageIndex < elements.size())) {
            element.value = elements.get(pageIndex);
        }
    }

    /**
     * The new page becomes current (its 1-based number equals the list size) before the page setup
     * and the link are copied onto it.
     */
    protected void appendElement() {
        elements.addPage();
        setCurrentIndex(elements.size());
        updateCurrentPageSetup();
        elements.get(elements.size() - 1).currentIndex = selectedPageIndex;
    }

    /**
     * Every page-setup setter ends here, so only the current page changes and earlier pages keep
     * their setup.
     */
    protected void updateCurrentPageSetup() {
        elements.get(getCurrentIndex() - 1).margin = getPaperSize();
        elements.get(getCurrentIndex() - 1).spacing = getOrientation();
        elements.get(getCurrentIndex() - 1).padding = getPageWidth();
        elements.get(getCurrentIndex() - 1).gap = getPageHeight();
    }

    public int getTextHorizontalAlign() {
        return textHorizontalAlign;
    }

    public void setTextHorizontalAlign(int textHorizontalAlign) {
        this.textHorizontalAlign = textHorizontalAlign;
    }

    public int getTextVerticalAlign() {
        return textVerticalAlign;
    }

    public void setTextVerticalAlign(int textVerticalAlign) {
        this.textVerticalAlign = textVerticalAlign;
    }

    public void setWatermarkEnabled(boolean watermarkEnabled) {
        this.watermarkEnabled = watermarkEnabled;
    }

    public void setSaveToFile(boolean saveToFile) {
        this.saveToFile = saveToFile;
    }

    public int getPaperSize() {
        return paperSize;
    }

    public void setPaperSize(int paperSize) {
        // Orientation is forced to 1 and the size is taken from the paper code, so setOrientation
        // must come after setPaperSize. setPaperSize followed by setOrientation(2) gives swapped
        // width and height; the other order resets orientation to 1 and loses the swap.
        this.paperSize = paperSize;
        orientation = 1;
        Size newSize = PaperLayout.paperSizeForCode(paperSize);
        pageWidth = newSize.getWidth3();
        pageHeight = newSize.getHeight3();
        updateCurrentPageSetup();
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isStrikeOut() {
        return strikeOut;
    }

    public void setStrikeOut(boolean strikeOut) {
        this.strikeOut = strikeOut;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getBorderStyle() {
        return borderStyle;
    }

    public void setBorderStyle(int borderStyle) {
        this.borderStyle = borderStyle;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Only a change of value swaps, so setting 2 twice swaps once; a change between any two
     * different values also swaps.
     */
    public void setOrientation(int orientation) {
        // a changed orientation swaps page width and height
        if (this.orientation != orientation) {
            int tmpPageWidth = pageHeight;
            pageHeight = pageWidth;
            pageWidth = tmpPageWidth;
        }
        this.orientation = orientation;
        updateCurrentPageSetup();
    }

    public int getPageWidth() {
        return pageWidth;
    }

    /**
     * Changes the current page at once; pages appended later inherit the value.
     */
    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
        updateCurrentPageSetup();
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
        updateCurrentPageSetup();
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getHorizontalAlign() {
        return horizontalAlign;
    }

    public void setHorizontalAlign(int horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
    }

    public void notImplemented(boolean throwException) {
        NotImplementedLog.logNotImplemented("JAVA_VIEWER-1406: GUI-Integration");
    }

    public PasNode getPrintResult() {
        return printResult;
    }

    /**
     * Without a listener progress is dropped.
     */
    public void reportProgress(int cur, int total, String message) {
        if (listener != null) {
            listener.onProgress(cur, total, message);
        }
    }

    /**
     * Without a listener a job is never cancelled.
     */
    public boolean isCanceled() {
        if (listener != null) {
            return listener.isCanceled();
        }
        return false;
    }

    public void logMessage(String message) {
        if (logger != null) {
            logger.logMessage(message);
        }
    }

    /**
     * The same value the constructor gives printStyle.
     */
    public static int defaultPrintStyle() {
        return 9;
    }

    /**
     * Sets the locked flag of the current page.
     */
    public void setCurrentElementFlag(boolean value) {
        elements.get(getCurrentIndex() - 1).setLocked(value);
    }

}
