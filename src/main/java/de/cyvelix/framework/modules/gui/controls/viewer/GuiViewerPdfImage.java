/*
 * Shows a PDF as a vertical column of page images that the browser loads lazily, with toolbars for
 * paging and zoom. Document bytes come in through matchesFile or setContent, and refresh reads the
 * page count and native page size from them. Resize and scroll events from the scroll pane, and
 * actions from one or two toolbars, all update the shared state: currentPage, zoom, dpi and the
 * size fields. In HTML mode they push style and JavaScript commands to the browser, which then
 * fetches each page image through handleRequest at the requested dpi. Zoomed sizes are meaningful
 * only after both the page size (from refresh) and the viewport size (from a resize event) are
 * known.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.toolbar.ComboBoxToolComponent;
import de.cyvelix.framework.modules.gui.controls.toolbar.GuiToolCurrentEntry;
import de.cyvelix.framework.modules.gui.controls.viewer.pdfviewer.GuiViewerPdfImageToolbar;
import de.cyvelix.framework.modules.gui.controls.viewer.pdfviewer.GuiViewerPdfImageToolbarAliases;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServerException;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.Styles;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Image2;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.utils.PdfUtils;
import de.cyvelix.util.ServletUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.documents.simple.PageSetup;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.j2ee.WebTextUtils;

import java.awt.Container;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Ansicht für PDF-Datein die seitenweise als Bild gerendert werden
 */
public class GuiViewerPdfImage extends GuiViewerBase {

    /**
     * Zoom presets offered by the toolbar combo box. FullPage and Zoom100 both carry 100, while
     * FullWidth carries no percent (-1) and gets a computed percent when it is chosen.
     */
    public enum ZoomSettings {
        FullPage("!!Seitengröße", 100),
        FullWidth("!!Seitenbreite"),
        Zoom100("100%", 100),
        Zoom200("200%", 200),
        Zoom300("300%", 300),
        Zoom400("400%", 400),
        Zoom600("600%", 600),
        Zoom800("800%", 800);
        /**
         * Each constant holds one ZoomValue instance; code compares against it through
         * ZoomValue.equals, which looks only at the label.
         */
        ZoomValue zoomValue;

        ZoomSettings(String label) {
            zoomValue = new ZoomValue(label);
        }

        ZoomSettings(String label, int percent) {
            zoomValue = new ZoomValue(label, percent);
        }

        public ZoomValue getZoomValue() {
            return zoomValue;
        }

        /**
         * Linear search by exact label; any label that is not a preset, such as a freely typed
         * percentage, gives null, which callers must check.
         */
        public static ZoomSettings fromLabel(String label) {
            for (ZoomSettings zoom : values()) {
                if (zoom.getZoomValue().getLabel().equals(label)) {
                    return zoom;
                }
            }
            return null;
        }
    }

    /**
     * A zoom level as a display label plus an optional percentage. Identity is the label alone, so
     * a FullWidth value with a computed percent still equals the FullWidth preset.
     */
    public static class ZoomValue {

        private String label;

        private int percent = -1;

        public ZoomValue(String label) {
            this.label = label;
        }

        /**
         * The percent is clamped: values up to 30 become 20, values from 790 up become 800, and
         * others are kept. For example 25 gives 20, 795 gives 800 and 150 stays 150.
         */
        public ZoomValue(String label, int percent) {
            this(label);
            if (percent <= 30) {
                percent = 20;
            } else if (percent >= 790) {
                percent = 800;
            }
            this.percent = percent;
            // Bei Labels nur den eigentlichen Wert nehmen
            if (this.label.endsWith("%")) {
                this.label = percent + "%";
            }
        }

        public String getLabel() {
            return label;
        }

        /**
         * Prozentwert (-1 wenn kein Wert gesetzt ist)
         */
        public int getPercent() {
            return percent;
        }

        @Override
        public boolean equals(Object otherObject) {
            if (otherObject == null) {
                return false;
            } else if (!(otherObject instanceof ZoomValue)) {
                return false;
            } else {
                ZoomValue other = (ZoomValue)otherObject;
                // The percent is ignored here, and hashCode below agrees by hashing only the
                // label.
                return label.equals(other.getLabel());
            }
        }

        @Override
        public int hashCode() {
            return label.hashCode();
        }

    }

    /**
     * 1-based page number; 0 means no page is current yet, and setPage and PagesPanel treat it as
     * unset.
     */
    protected int currentPage;
    /**
     * Current render resolution; it is sent to the browser and is the fallback dpi for page
     * requests, and setZoom changes it via getDpiForZoom.
     */
    protected int dpi = 72;
    protected ZoomValue zoom = ZoomSettings.FullPage.getZoomValue();
    /**
     * Number of pages before and after the current one that PagesPanel renders with a real image
     * URL; both are also handed to the browser as attributes.
     */
    protected int preloadPrevious = 1;
    protected int preloadNext = 3;

    protected boolean dualPane = false;
    /**
     * Becomes true once resetPageSizeStyles has cleared the pages panel's initial size and display
     * styles, so that happens only once.
     */
    protected boolean pageStylesReset = false;

    protected GuiViewerPdfImageToolbar toolbar;
    protected GuiViewerPdfImageToolbar secondaryToolbar;

    private PagesPanel pagesPanel;

    /**
     * -1 until refresh counts the pages; reset sets it to 0.
     */
    private int pageCount = -1;
    /**
     * Last accepted scroll pane size from a resize event; the divisor in both fit computations.
     */
    private GuiSize viewportSize = new GuiSize(0, 0);

    /**
     * Native page size read from the document by refresh.
     */
    private GuiSize pageSize = new GuiSize(0, 0);
    /**
     * Displayed size of every page image. It drives scroll offsets, page detection and
     * measureHtml.
     */
    private GuiSize scaledPageSize = new GuiSize(0, 0);
    /**
     * Size that fits one whole page into the viewport; percentage zooms scale from it.
     */
    private GuiSize fullPageSize = new GuiSize(0, 0);

    /**
     * Subtracted from the fitted width and height in both fit computations.
     */
    private GuiSize layoutPadding = new GuiSize(2, 4);

    protected LayoutPanel layoutPanel;

    /**
     * Registers the page CSS. .transparentLayer covers the relatively positioned pages container;
     * page images are centred blocks with a 4px bottom margin, and that 4 is the gap setPage and
     * measureHtml add per page.
     */
    public static void getCssAndJavascript(final CssCreator cssCreator, final JavascriptCreator jsCreator) {
        // .guipdfpageimage: Style-Klasse für Seitenelemente
        cssCreator.addStyle(new CssStyle(".transparentLayer")
                .addProperty("top", "0")
                .addProperty("width", "100%")
                .addProperty("height", "100%")
                .addProperty("position", "absolute"));
        cssCreator.addStyle(new CssStyle(".guipdfpageimage")
                .addProperty("display", "block")
                .addProperty("margin-left", "auto")
                .addProperty("margin-right", "auto")
                .addProperty("margin-top", "0px")
                .addProperty("margin-bottom", "4px")
                .addProperty("border", "1px solid " + DesignColor.pdfViewerPagePreviewBorder)
                .addProperty("padding", "4px")
                .addShadow(Styles.Shadow.SMALL));
    }

    /**
     * 72 dpi with a single toolbar.
     */
    public GuiViewerPdfImage() {
        this(72, false);
    }

    /**
     * Order matters: initContent creates layoutPanel, initComponents fills it, and setDualPane
     * adds the bottom toolbar to it. dpi is set last, after the field initializers have already
     * run.
     */
    public GuiViewerPdfImage(int dpi, boolean dualPane) {
        super("viewerpdfimage");
        initContent(null);
        initComponents();
        setDualPane(dualPane);
        this.dpi = dpi;
    }

    /**
     * Puts the primary toolbar in the top area and the pages panel in the scroll pane, then hooks
     * the listeners. The layout panel is created hidden and is made visible here.
     */
    protected void initComponents() {
        setLayout(new LayoutBorder());

        toolbar = new GuiViewerPdfImageToolbar();
        AbstractGuiControl toolbarPanel = toolbar.getToolbarPanel();
        toolbarPanel.setConstraints(new BorderConstraints("center"));
        layoutPanel.topToolbarPanel.addChild(toolbarPanel);

        pagesPanel = new PagesPanel();
        layoutPanel.scrollPane.addChild(pagesPanel);
        layoutPanel.setConstraints(new BorderConstraints("center"));
        layoutPanel.setVisible(true);

        registerScrollListeners();
        registerToolbarListeners(toolbar);

        addChild(layoutPanel);
    }

    /**
     * Lazy-Loading der Seiten durch Event-Handling auf der Scrollpane
     */
    private void registerScrollListeners() {
        // Reacts to viewport resizes by refitting the pages for the current zoom mode.
        layoutPanel.scrollPane.addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                GuiSize newSize = new GuiSize(event.getIntAttribute("newWidth"), event.getIntAttribute("newHeight"));
                int viewportWidthDiff = Math.abs(newSize.getWidth() - viewportSize.getWidth());
                int viewportHeightDiff = Math.abs(newSize.getHeight() - viewportSize.getHeight());
                // A change in either dimension counts unless it is exactly 17. For example, width
                // 800 to 817 with the same height is ignored, while 800 to 820 is accepted.
                if (((viewportWidthDiff > 0) && (viewportWidthDiff != 17)) || ((viewportHeightDiff > 0) && (viewportHeightDiff != 17))) {
                    viewportSize = newSize;
                    fullPageSize = computeFullPageSize();
                    // In FullPage mode the fitted size is shown directly. A currentPage of 0
                    // becomes page 1, which setPage accepts only if the document has at least one
                    // page.
                    if (zoom.equals(ZoomSettings.FullPage.getZoomValue())) {
                        updatePageSize(fullPageSize);
                        setPage(currentPage == 0 ? 1 : currentPage, false);
                    } else if (zoom.equals(ZoomSettings.FullWidth.getZoomValue())) {
                        GuiSize fullWidthSize = computeFullWidthSize();
                        // Example: a 600x800 page in a 1200x400 viewport gives a full-width height
                        // of 1596 and a full-page height of 396, so floor(1596 / 396 * 100) = 403
                        // percent. That value keeps the FullWidth label, so later resizes still
                        // take this branch.
                        int zoom = (int)(Math.floor((double)fullWidthSize.getHeight() / fullPageSize.getHeight() * 100d));
                        setZoom(new ZoomValue(ZoomSettings.FullWidth.getZoomValue().getLabel(), zoom), true);
                    } else {
                        // Forced, because the label is unchanged but fullPageSize has just
                        // changed, so the scaled sizes must be recomputed.
                        setZoom(zoom, true);
                    }
                    if (!pageStylesReset && isHtmlMode()) {
                        resetPageSizeStyles();
                    }
                }
            }
        });
        layoutPanel.scrollPane.addEventListener(new BaseEventListener("scrollpaneScrolledEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Picks the page whose span holds the point that lies half a page plus half a
                // viewport below the scroll top. Example: page height 1000 and viewport 800 give
                // round((0 + 900) / 1000) = 1 at the top, and round((1500 + 900) / 1000) = 2 after
                // scrolling 1500.
                int newPage = Math.round((((ScrollPane)event.getControl()).getVerticalScrollPosition() + ((float)scaledPageSize.getHeight() + viewportSize.getHeight()) / 2.0F) / scaledPageSize.getHeight());
                setPage(newPage, false);
            }
        });
    }

    /**
     * Used for both the primary and the secondary toolbar, so either one drives the same page and
     * zoom state.
     */
    private void registerToolbarListeners(GuiViewerPdfImageToolbar toolbar) {
        toolbar.attachListener(GuiViewerPdfImageToolbarAliases.PAGE_CURRENT, new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                GuiToolCurrentEntry pageTextfield = (GuiToolCurrentEntry)event.getControl();
                if (pageTextfield != null) {
                    // Out-of-range entries are silently ignored by setPage's range check.
                    setPage(pageTextfield.getCurrentEntry(), true);
                }
            }
        });
        toolbar.attachListener(GuiViewerPdfImageToolbarAliases.PAGE_PREVIOUS, new BaseEventListener("actionPerformedEvent") {

            @Override
            public void handleEvent(ControlEvent event) {
                // On page 1 this asks for page 0, which setPage rejects; the next button likewise
                // does nothing on the last page.
                setPage(currentPage - 1, true);
            }
        });
        toolbar.attachListener(GuiViewerPdfImageToolbarAliases.PAGE_NEXT, new BaseEventListener("actionPerformedEvent") {

            @Override
            public void handleEvent(ControlEvent event) {
                setPage(currentPage + 1, true);
            }
        });
        toolbar.attachListener(GuiViewerPdfImageToolbarAliases.PAGE_FIRST, new BaseEventListener("actionPerformedEvent") {

            @Override
            public void handleEvent(ControlEvent event) {
                setPage(1, true);
            }
        });
        toolbar.attachListener(GuiViewerPdfImageToolbarAliases.PAGE_LAST, new BaseEventListener("actionPerformedEvent") {

            @Override
            public void handleEvent(ControlEvent event) {
                // With pageCount -1 or 0 setPage rejects this.
                setPage(pageCount, true);
            }
        });
        toolbar.attachListener(GuiViewerPdfImageToolbarAliases.ZOOM_IN, new BaseEventListener("actionPerformedEvent") {

            @Override
            public void handleEvent(ControlEvent event) {
                // Steps of 20 from the current percent: from FullPage (100) this gives 120. The
                // result passes through ZoomValue clamping.
                setZoomPercent(zoom.getPercent() + 20);
            }
        });
        toolbar.attachListener(GuiViewerPdfImageToolbarAliases.ZOOM_OUT, new BaseEventListener("actionPerformedEvent") {

            @Override
            public void handleEvent(ControlEvent event) {
                setZoomPercent(zoom.getPercent() - 20);
            }
        });
        toolbar.attachListener(GuiViewerPdfImageToolbarAliases.ZOOM, new BaseEventListener("onChangeEvent") {

            @Override
            public void handleEvent(final ControlEvent event) {
                ComboBoxToolComponent cbtc = (ComboBoxToolComponent)event.getControl();
                ZoomSettings selectedZoom = ZoomSettings.fromLabel(cbtc.getSelectedValue());
                if (selectedZoom != null) {
                    // Presets with a percent, including FullPage with 100, are applied directly
                    // and keep their label. FullPage therefore scales fullPageSize by 1.0, and
                    // later resizes recognize the mode.
                    if (selectedZoom.getZoomValue().getPercent() > 0) {
                        setZoom(selectedZoom.getZoomValue());
                    } else {
                        if (selectedZoom == ZoomSettings.FullWidth) {
                            GuiSize fullWidthSize = computeFullWidthSize();
                            // Unlike the resize path, 20 is taken off the height first. With the
                            // same numbers as above, floor(1576 / 396 * 100) = 397 percent.
                            int zoom = (int)(Math.floor((double)(fullWidthSize.getHeight() - 20) / fullPageSize.getHeight() * 100d));
                            setZoom(new ZoomValue(ZoomSettings.FullWidth.getZoomValue().getLabel(), zoom));
                        }
                    }
                }
            }
        });
        toolbar.attachListener(GuiViewerPdfImageToolbarAliases.ZOOM, new BaseEventListener("__custom_toolcombobox_value_entered") {

            @Override
            public void handleEvent(final ControlEvent event) {
                ComboBoxToolComponent cbtc = (ComboBoxToolComponent)event.getControl();
                if (cbtc != null) {
                    String enteredString = (String)event.getAttribute("entered_value");
                    // Spaces and '%' are stripped, and unparsable text falls back to the current
                    // percent; " 150 % " gives 150. The new value gets a "n%" label, so it can
                    // differ from a FullPage or FullWidth label and still switch modes.
                    int percent = StringUtil.parseIntOrDefault(StringUtil.removeChars(enteredString, new char[]{ ' ', '%' }), zoom.getPercent());
                    setZoomPercent(percent);
                }
            }
        });
    }

    /**
     * Stores the displayed size and, in HTML mode, sets width and height on each page image id
     * panelId_1 to panelId_pageCount. It keeps the passed object itself, so after the FullPage
     * branch scaledPageSize and fullPageSize are one object.
     */
    private void updatePageSize(GuiSize size) {
        scaledPageSize = size;
        if (isHtmlMode()) {
            BrowserCommandBuffer htmlWriter = getHtmlWriter();
            String pagesPanelId = pagesPanel.getUniqueId();
            for (int i = 1; i <= pageCount; i++) {
                htmlWriter.setStyle((pagesPanelId + "_" + i), "width", scaledPageSize.getWidth() + "px");
                htmlWriter.setStyle((pagesPanelId + "_" + i), "height", scaledPageSize.getHeight() + "px");
            }
        }
    }

    /**
     * Uses the larger of the two ratios so the page fits in both directions. A 600x800 page in a
     * 1200x400 viewport gives ratios 0.5 and 2, so the factor is 2 and the result is 300x400 minus
     * padding, which is 298x396.
     */
    private GuiSize computeFullPageSize() {
        double factorWidth = (double)pageSize.getWidth() / viewportSize.getWidth();
        double factorHeight = (double)pageSize.getHeight() / viewportSize.getHeight();
        double factor;

        if (factorWidth < factorHeight) {
            factor = factorHeight;
        } else {
            factor = factorWidth;
        }
        int width = (int)(pageSize.getWidth() / factor) - layoutPadding.getWidth();
        int height = (int)(pageSize.getHeight() / factor) - layoutPadding.getHeight();
        return new GuiSize(width, height);
    }

    /**
     * Scales by width alone, so the height may exceed the viewport and the user scrolls. Same
     * example: factor 0.5 gives 1200x1600 minus padding, which is 1198x1596.
     */
    private GuiSize computeFullWidthSize() {
        double factor = (double)pageSize.getWidth() / viewportSize.getWidth();
        int width = (int)(pageSize.getWidth() / factor) - layoutPadding.getWidth();
        int height = (int)(pageSize.getHeight() / factor) - layoutPadding.getHeight();
        return new GuiSize(width, height);
    }

    /**
     * Sends one event, with the page as a string, to each toolbar present and then to this
     * control's own listeners.
     */
    private void fireCurrentPageChanged() {
        ControlEvent event = new ControlEvent(this, getUniqueId(), "__custom_currentPageChanged", "page", String.valueOf(currentPage));
        if (toolbar != null) {
            toolbar.getToolbarPanel().fireEvent(event);
        }
        if (secondaryToolbar != null) {
            secondaryToolbar.getToolbarPanel().fireEvent(event);
        }
        fireEvent(event);
    }

    private void firePageCountChanged() {
        ControlEvent event = new ControlEvent(this, getUniqueId(), "__custom_pageCountChanged", "pageCount", "" + pageCount);
        if (toolbar != null) {
            toolbar.getToolbarPanel().fireEvent(event);
        }
        if (secondaryToolbar != null) {
            secondaryToolbar.getToolbarPanel().fireEvent(event);
        }
        fireEvent(event);
    }

    private void fireZoomChanged() {
        // The ZoomValue object itself is passed as the event attribute.
        ControlEvent event = new ControlEvent(this, getUniqueId(), "__custom_pageZoomChanged", "zoom", zoom);
        if (toolbar != null) {
            toolbar.getToolbarPanel().fireEvent(event);
        }
        if (secondaryToolbar != null) {
            secondaryToolbar.getToolbarPanel().fireEvent(event);
        }
        fireEvent(event);
    }

    /**
     * Replaces the fixed size with auto and drops the display style, which PagesPanel sets to none
     * when rendered before any page was current.
     */
    protected void resetPageSizeStyles() {
        if (!pageStylesReset && isHtmlMode()) {
            getHtmlWriter().setStyle(pagesPanel.getUniqueId(), "width", "auto");
            getHtmlWriter().setStyle(pagesPanel.getUniqueId(), "height", "auto");
            getHtmlWriter().removeStyle(pagesPanel.getUniqueId(), "display");
            pageStylesReset = true;
        }
    }

    /**
     * Accepts only pages 1 to pageCount that differ from the current one; anything else is a no-op
     * with no event. Scroll offset example: page 3 with height 396 scrolls to 2 * 400 = 800.
     */
    public void setPage(int page, boolean scrollTo) {
        if (page != currentPage && page > 0 && page <= pageCount) {
            currentPage = page;
            if (isHtmlMode()) {
                getHtmlWriter().executeJavascript("dwLazyLoadPage('" + pagesPanel.getUniqueId() + "', " + currentPage + ");");
            }
            if (scrollTo) {
                layoutPanel.scrollPane.setScrollPosition((page - 1) * (scaledPageSize.getHeight() + 4), layoutPanel.scrollPane.getHorizontalScrollPosition());
            }
            fireCurrentPageChanged();
        }
    }

    /**
     * The label is built from the number, so clamping also rewrites it, for example 10 to "20%".
     */
    public void setZoomPercent(int zoomPercent) {
        setZoom(new ZoomValue(zoomPercent + "%", zoomPercent));
    }

    private void setZoom(ZoomValue zoom) {
        setZoom(zoom, false);
    }

    /**
     * forcedUpdate recomputes even when the label is unchanged. The factor comes from the percent,
     * so FullPage at 100 gives 1.0.
     */
    private void setZoom(ZoomValue zoom, boolean forcedUpdate) {
        boolean reallyChanged = !this.zoom.equals(zoom);
        if (forcedUpdate || reallyChanged) {
            double factor = (double)zoom.getPercent() / 100;
            this.zoom = zoom;
            int oldDpi = dpi;
            // The browser is told about the new dpi only when it actually changed; with the base
            // getDpiForZoom, going from 100 to 120 percent switches from 72 to 300.
            dpi = getDpiForZoom(this.zoom.getPercent());
            if (oldDpi != dpi) {
                if (isHtmlMode()) {
                    getHtmlWriter().setDomAttribute(pagesPanel.getUniqueId(), "dpi", String.valueOf(dpi));
                }
            }
            // Example: 298x396 at 150 percent gives 447x594, cut to whole pixels.
            updatePageSize(new GuiSize((int)(fullPageSize.getWidth() * factor), (int)(fullPageSize.getHeight() * factor)));
            int previousPage = currentPage;
            // Clearing currentPage makes setPage see a change, so it rescrolls to the same page
            // under the new size, triggers lazy loading again and fires the page event. If the
            // previous page was 0, setPage rejects it and currentPage stays 0.
            currentPage = 0;
            setPage(previousPage, true);
            // No zoom event is fired for a forced recompute that keeps the same label.
            if (reallyChanged) {
                fireZoomChanged();
            }

        }

    }

    /**
     * The file name wins over displayName when a file is set.
     */
    protected String getDocumentName() {
        return (file != null) ? file.getName() : displayName;
    }

    /**
     * Read afresh on every call, from the file if one is set, otherwise from the content blob.
     */
    protected byte[] getContent() {
        return (file != null) ? file.readByteArray() : contentBlob.getContent();
    }

    @Override
    public boolean isType(String type) {
        // Also answers to "viewerpdf", besides whatever the base type matches.
        return super.isType(type) || type.equals("viewerpdf");
    }

    @Override
    public Container getSwingComponent() {
        return layoutPanel.getSwingComponent();
    }

    @Override
    public void renderHtmlContent(Element2 parentElem, PageScripts pageScripts, boolean ignoreChild, boolean forceDereference, boolean updateDerivedContainerSize, GuiWindow GuiWindow) {
        layoutPanel.renderHtmlContent(parentElem, pageScripts, ignoreChild, forceDereference, updateDerivedContainerSize, GuiWindow);
    }

    @Override
    protected void measureHtml() {
        // Height is every page plus the 4px gap per page, matching the scroll offsets in setPage.
        contentSize = new GuiSize(scaledPageSize.getWidth(), (scaledPageSize.getHeight() + 4) * pageCount);
    }

    @Override
    public void reset() {
        super.reset();
        currentPage = 0;
        pageCount = 0;
        scaledPageSize.setBounds(0, 0);
        viewportSize.setBounds(0, 0);
        pageSize.setBounds(0, 0);
        layoutPanel.contentPanel.removeAllChildren();
    }

    /**
     * Liest Seitenzahl und Seitengröße des geladenen Dokuments neu ein.
     */
    @Override
    public void refresh() {
        // The page size is read only when there are pages, but the count event fires even for 0.
        // On IOException the error is logged and pageCount keeps its previous value.
        try {
            String name = getDocumentName();
            byte[] content = getContent();
            pageCount = countPages(name, content);
            if (pageCount > 0) {
                pageSize = getPageSize(name, content);
            }
            firePageCountChanged();
        } catch (IOException e) {
            Logger2.log(LogCategory.VIEWER, LogType.ERROR, e);
        }
    }

    /**
     * Lädt das Dokument von der angegebenen URI
     */
    @Override
    public boolean matchesFile(String uri, String filename) {
        // Downloads the URI and loads it. On any failure it logs and loads empty content under the
        // same name instead, and an HttpServerException from that fallback is dropped. Returns
        // true whenever it returns normally.
        try {
            setContent(Utils.downloadUrl(uri, (OutputStream)null), DWFile.fromPath(uri, true), filename);
            refresh();
        } catch (Exception e) {
            Logger2.log(LogCategory.VIEWER, LogType.ERROR, e);
            try {
                setContent(new byte[0], DWFile.fromPath(uri, true), filename);
                refresh();
            } catch (HttpServerException e1) {
                // Zur Not ignorieren wir die eigentliche Exception
            }
        }
        return true;
    }

    /**
     * Übernimmt den Inhalt eines Dokuments; ohne Dateinamen wird der Name der Quelldatei verwendet.
     *
     * @param content    Inhalt des Dokuments
     * @param sourceFile Datei bzw. URI, aus der der Inhalt stammt
     * @param fileName   Name des Dokuments (z.B. für Downloads)
     */
    protected void setContent(byte[] content, DWFile sourceFile, String fileName) throws HttpServerException {
        // The source file's name is used only when fileName is null or empty; the file is not
        // otherwise used here.
        String name = fileName;
        if (((name == null) || name.isEmpty()) && (sourceFile != null)) {
            name = sourceFile.getName();
        }
        loadImageBytes(content, name, null);
    }

    @Override
    public int getMinimumWidth() {
        // The minimum width is the number of tools in the primary toolbar.
        return toolbar.getToolCount();
    }

    /**
     * Ermittelt die Anzahl der Seiten eines Dokuments
     */
    protected int countPages(String documentName, byte[] documentContent) throws IOException {
        return PdfUtils.getNumberOfPages(documentContent);
    }

    /**
     * Ermittelt die Größe einer Seite
     */
    protected GuiSize getPageSize(String documentName, byte[] documentContent) throws IOException {
        return PdfUtils.getPageSizeOrDefault(documentContent, PageSetup.DEFAULT_PAGE_SIZE);
    }

    /**
     * Ermittelt den DPI-Wert für ein bestimmte Skalierung
     */
    protected int getDpiForZoom(int zoom) {
        // Threshold at 110: 100 percent and FullPage give 72 dpi, while 120 percent gives 300.
        if (zoom > 110) {
            return 300;
        } else {
            return 72;
        }
    }

    protected String getMimeType() {
        return "image/png";
    }

    /**
     * Höchster DPI-Wert, den die Ansicht selbst für eine Seite anfordert
     */
    private int getMaxRequestDpi() {
        // With the base getDpiForZoom this is max(dpi, 300); it is the upper bound for the dpi
        // query parameter.
        return Math.max(dpi, getDpiForZoom(ZoomSettings.Zoom800.getZoomValue().getPercent()));
    }

    /**
     * Rendert eine Seite in einem bestimmten DPI-Wert
     */
    protected byte[] renderPage(int page, int dpi) throws IOException {
        // Renders one page (a count of 1) from freshly read content at the given dpi and encodes
        // it as PNG.
        return PdfUtils.toImageBytes(PdfUtils.convertToImage(getContent(), page, 1, dpi), "png");
    }

    @Override
    public void handleRequest(HttpRequest request, HttpResponse response) throws IOException {
        // The path is normalized and its leading '/' removed. It must be a suffix of basePath,
        // otherwise nothing is written and the method returns.
        String requestedFile = StringUtil.removeLeadingChar(WebTextUtils.toSafeUrlPath(request.getRequestPath()), '/');
        if (!basePath.endsWith(requestedFile)) {
            // Falscher Request!
            Logger2.log(LogCategory.VIEWER, LogType.DEBUG, "GuiViewerPdfImage rejected request to: " + requestedFile);
            return;
        }

        String pageParam = ServletUtil.parseQueryString(ServletUtil.getUrlQuery(request.getRequestUrl())).getProperty("page");
        int dpiParam = StringUtil.parseIntOrDefault(ServletUtil.parseQueryString(ServletUtil.getUrlQuery(request.getRequestUrl())).getProperty("dpi"), dpi);
        // A missing, non-positive or too high dpi falls back to the current dpi; for example 600
        // against a limit of 300 becomes dpi.
        if ((dpiParam <= 0) || (dpiParam > getMaxRequestDpi())) {
            dpiParam = dpi;
        }
        // retry is only logged.
        int retry = StringUtil.parseIntOrDefault(ServletUtil.parseQueryString(ServletUtil.getUrlQuery(request.getRequestUrl())).getProperty("retry"), 0);
        if (file != null) {
            Logger2.log(LogCategory.VIEWER, LogType.DEBUG, "GuiViewerPdfImage serving page '" + pageParam + "' with " + dpiParam + " dpi (retry: " + retry + "): " + file.getPath());
        } else {
            Logger2.log(LogCategory.VIEWER, LogType.DEBUG, "GuiViewerPdfImage serving page '" + pageParam + "' with " + dpiParam + " dpi (retry: " + retry + ") as byte[]: " + displayName);
        }
        // A page parameter returns one rendered image, and a non-numeric value makes
        // Integer.parseInt throw NumberFormatException. Without it the whole document bytes are
        // written, with no content type set here.
        if (pageParam != null) {
            byte[] content = renderPage(Integer.parseInt(pageParam), dpiParam);
            response.setHeader("Content-Type", getMimeType());
            OutputStream os = response.getOutputStream(false);
            os.write(content);
            os.flush();
            os.close();
        } else {
            OutputStream os = response.getOutputStream(false);
            os.write(getContent());
            os.flush();
            os.close();
        }
    }

    public boolean isDualPane() {
        return dualPane;
    }

    /**
     * Enabling builds a second toolbar in the bottom area with the same listeners. Disabling
     * clears that area and drops the reference, so the fire methods skip it.
     */
    public void setDualPane(boolean dualPane) {
        if (this.dualPane != dualPane) {
            this.dualPane = dualPane;
            if (dualPane) {
                secondaryToolbar = new GuiViewerPdfImageToolbar();
                AbstractGuiControl toolbarPanel = secondaryToolbar.getToolbarPanel();
                toolbarPanel.setConstraints(new BorderConstraints("center"));
                layoutPanel.bottomToolbarPanel.addChild(toolbarPanel);
                registerToolbarListeners(secondaryToolbar);
            } else {
                layoutPanel.bottomToolbarPanel.removeAllChildren();
                secondaryToolbar = null;
            }
        }
    }

    /**
     * Html-Repräsentation aller Seiten
     */
    private class PagesPanel extends GuiPanel {

        /**
         * Accepts every child without checking constraints.
         */
        @Override
        protected boolean canAddChild(AbstractGuiControl child, Map<String, Object> constraintHashMap) {
            return true;
        }

        /**
         * Renders a relative container with a transparent overlay and one image per page. Only
         * pages near the current one get a real URL; the rest get a 1x1 placeholder for
         * client-side lazy loading.
         */
        @Override
        public void renderHtmlContent(Element2 parent, PageScripts pageScripts, boolean ignoreChild, boolean forceDereference, boolean updateDerivedContainerSize, GuiWindow window) {
            // Der Div-Container (enthält den hidden Parameter für die Anzahl der Seiten)
            ImageResource2 img = ImageResource2.getTransparentImage();
            Element2 transparentLayer = new Image2(img);
            // Keeps the overlay two levels above the window's computed z-order, over the page
            // images.
            transparentLayer.setAttribute("class", "transparentLayer").setIntStyle("z-index", (window.computeZOrder() + 2));
            Element2 div = new Div();
            div.setStyle("position", "relative");
            // These attributes carry the preload window, page count and dpi to the browser-side
            // code that dwLazyLoadPage drives.
            div.setAttribute("id", uniqueId).
                    setAttribute("preload_previous", String.valueOf(preloadPrevious)).
                    setAttribute("preload_next", String.valueOf(preloadNext)).
                    setAttribute("count", String.valueOf(pageCount)).
                    setAttribute("dpi", String.valueOf(dpi));
            // Hidden while no page is current; resetPageSizeStyles later removes this style.
            if (currentPage == 0) {
                div.setStyle("display", "none");
            }
            parent.addChild(div);
            div.addChild(transparentLayer);
            // Die image-Elemente für die Seitenansichten
            String transparentImage = ImageResource2.getTransparentImage().getWebUrlWithSize(1, 1);
            for (int i = 1; i <= pageCount; i++) {
                Element2 elem;
                // Window of pages loaded up front: currentPage 5 gives pages 4 to 8, and
                // currentPage 0 gives pages 1 to 3.
                boolean isVisible = (i >= currentPage - preloadPrevious && i <= currentPage + preloadNext);
                String imgUrl = ServletUtil.appendParameter(url, "page", String.valueOf(i));
                // Visible pages load at the current dpi, while data-src keeps the URL without dpi
                // for the browser to request later.
                String imgUrlWithDpi = ServletUtil.appendParameter(imgUrl, "dpi", String.valueOf(dpi));
                if (isVisible) {
                    elem = new Image2(imgUrlWithDpi);
                } else {
                    elem = new Image2(transparentImage);
                }
                // Ids panelId_i match the ones updatePageSize restyles, and every image gets the
                // same fixed scaled size.
                elem.setAttribute("data-src", imgUrl)
                        .setAttribute("id", uniqueId + "_" + i)
                        .setAttribute("class", "guipdfpageimage")
                        .setStyle("width", scaledPageSize.getWidth() + "px")
                        .setStyle("height", scaledPageSize.getHeight() + "px");

                div.addChild(elem);
            }
        }
    }

    /**
     * Overridable; it must create layoutPanel before initComponents uses it.
     */
    protected void initContent(Translator translator) {
        layoutPanel = new LayoutPanel(translator);
        layoutPanel.setDesignResolution(96);
    }

    /**
     * Layout mit Toolbar-Bereichen oben und unten und scrollbarem Inhaltsbereich
     */
    private class LayoutPanel extends GuiPanel {

        /**
         * North area that holds the primary toolbar.
         */
        private GuiPanel topToolbarPanel;

        /**
         * Source of the resize and scroll events and the target of setPage's scrolling.
         */
        private ScrollPane scrollPane;

        /**
         * Cleared by reset; the pages panel is added to the scroll pane separately in
         * initComponents.
         */
        private GuiPanel contentPanel;

        /**
         * South area that holds the secondary toolbar only while dual pane mode is on.
         */
        private GuiPanel bottomToolbarPanel;

        /**
         * Builds a border layout with the top toolbar area to the north, the scroll pane, and the
         * bottom toolbar area to the south.
         */
        private LayoutPanel(Translator translator) {
            // Component initialization.
            applyTranslator(translator);
            setScaleForResolution(true);
            // Hidden until initComponents makes it visible.
            setVisible(false);

            // Layout initialization.
            this.setLayout(new LayoutBorder());

            // Component initialization.
            topToolbarPanel = new de.cyvelix.framework.modules.gui.controls.GuiPanel();
            topToolbarPanel.setName("pdfTopToolbarPanel");
            topToolbarPanel.setDesignResolution(96);
            topToolbarPanel.applyTranslator(translator);
            topToolbarPanel.setScaleForResolution(true);
            topToolbarPanel.setMinimumWidth(10);
            topToolbarPanel.setMinimumHeight(10);

            // Layout initialization.
            final LayoutBorder topToolbarPanellayout = new LayoutBorder();
            topToolbarPanel.setLayout(topToolbarPanellayout);

            // Constraints initialization.
            final BorderConstraints topToolbarPanelconstraints = new BorderConstraints();
            topToolbarPanelconstraints.setPosition("north");
            topToolbarPanel.setConstraints(topToolbarPanelconstraints);
            this.addChild(topToolbarPanel);

            // Component initialization.
            scrollPane = new ScrollPane();
            scrollPane.setName("pdfContentScrollPane");
            scrollPane.setDesignResolution(96);
            scrollPane.applyTranslator(translator);
            scrollPane.setScaleForResolution(true);
            scrollPane.setMinimumWidth(10);
            scrollPane.setMinimumHeight(10);

            // Component initialization.
            contentPanel = new de.cyvelix.framework.modules.gui.controls.GuiPanel();
            contentPanel.setName("pdfContentPanel");
            contentPanel.setDesignResolution(96);
            contentPanel.applyTranslator(translator);
            contentPanel.setScaleForResolution(true);
            contentPanel.setMinimumWidth(10);
            contentPanel.setMinimumHeight(10);

            // Layout initialization.
            final LayoutGridBag contentPanelLayout = new LayoutGridBag();
            contentPanel.setLayout(contentPanelLayout);

            // Constraints initialization.
            final BorderConstraints contentPanelConstraints = new BorderConstraints();
            contentPanel.setConstraints(contentPanelConstraints);
            // The content panel sits in the scroll pane next to the pages panel that is added
            // later.
            scrollPane.addChild(contentPanel);

            // Constraints initialization.
            final BorderConstraints scrollPaneConstraints = new BorderConstraints();
            scrollPane.setConstraints(scrollPaneConstraints);
            this.addChild(scrollPane);

            // Component initialization.
            bottomToolbarPanel = new de.cyvelix.framework.modules.gui.controls.GuiPanel();
            bottomToolbarPanel.setName("pdfBottomToolbarPanel");
            bottomToolbarPanel.setDesignResolution(96);
            bottomToolbarPanel.applyTranslator(translator);
            bottomToolbarPanel.setScaleForResolution(true);
            bottomToolbarPanel.setMinimumWidth(10);
            bottomToolbarPanel.setMinimumHeight(10);

            // Layout initialization.
            final LayoutBorder bottomToolbarPanelLayout = new LayoutBorder();
            bottomToolbarPanel.setLayout(bottomToolbarPanelLayout);

            // Constraints initialization.
            final BorderConstraints bottomToolbarPanelConstraints = new BorderConstraints();
            bottomToolbarPanelConstraints.setPosition("south");
            bottomToolbarPanel.setConstraints(bottomToolbarPanelConstraints);
            this.addChild(bottomToolbarPanel);

        }
    }
}
