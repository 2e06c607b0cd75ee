/*
 * PDF viewer control that shows a Swing panel or writes HTML, and also serves its own HTTP
 * requests. In mobile view it emits an image on iOS, and elsewhere an object element with a
 * download fallback. Otherwise it emits an iframe, which may point at a generated ".html" wrapper
 * page. handleRequest answers three kinds of paths: that wrapper page, the PDF itself, and any
 * other path, which is treated as a link out of the document and passed to the "etklink" handling
 * or to redirect listeners. The URL gains a search fragment first and then an optional page or
 * named-destination fragment from the inherited pageNumber and nameDest fields.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.swing.panel.BasePanel;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.http.HttpConstants;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServerException;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.TranslationHandler;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Anchor;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.IFrame;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Image2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.LineBreak;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Paragraph;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TextNode;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.j2ee.WebTextUtils;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JToolTip;

public class PdfViewer extends PdfViewer2 {
    public PdfViewer() {
        super("viewerpdf");
    }

    /**
     * Only adds the style class the iframe is tagged with; no properties are set on it.
     */
    public static void getCssAndJavascript(CssCreator css, JavascriptCreator scripts) {
        css.addStyle(new CssStyle(".guiviewerpdf"));
    }

    @Override
    public Container getSwingComponent() {
        // The panel is built once and reused. It is stored in swingComponent only after it has
        // been filled, bound to this control's data and wired to the key and mouse listeners.
        if (swingComponent == null) {
            BasePanel pnl = new BasePanel() {
                @Override
                public JToolTip createToolTip() {
                    return createTooltipWrapper(this);
                }
            };
            updatePanel(pnl);

            // Anbinden der Instanzdaten an die Komponente
            applyToContainer((Container) pnl);

            // Tastatur- und Mauslistener
            SwingEventBinder.addKeyAndMouseListeners((AbstractGuiControl) this, (Component) pnl);
            swingComponent = pnl;
        }
        return swingComponent;
    }

    // Startparameter "pdfmessage"; ohne Session immer aktiv
    private boolean isPdfMessageEnabled() {
        // A missing parameter counts as true, so the feature is on unless the start parameters
        // turn it off explicitly.
        Session2 session = Session2.getCurrent();
        return ((session == null) || (session.getStartParameters().getBoolean("pdfmessage", true)));
    }

    @Override
    public void renderHtmlContent(Element2 parent, PageScripts pageScripts,
                                  boolean withTooltips, boolean withEvents, boolean isTopTree, GuiWindow ownerWindow) {
        FrameworkUtils.setWindowContent(ownerWindow, this);
        addHotkeyRegistrations(pageScripts);
        Element2 result;
        // The mobile branch is taken in mobile view when the browser is neither IE nor Edge, or
        // when PDF messages are enabled. This condition must match the one in refresh(), which
        // updates the DOM attribute of whichever element was rendered here.
        if (J2eeOutput.checkMobileView(false) && (!(BrowserInfo.currentInstance().isIE() || BrowserInfo.currentInstance().isEdge()) || isPdfMessageEnabled())) {
            // iOS gets an img pointing at the PDF on a white background, with tooltips and events
            // forced on.
            if (BrowserInfo.currentInstance().getOs().equals("ios")) {
                result = new Image2(url);
                renderHtmlAttributes(result, null, pageScripts, true, false, true, false, hasFixedSize(), ownerWindow, null);
                result.setStyle("background", FrameworkUtils.colorToCss(DesignColor.white.resolveColor()));
            } else {
                result = createFallbackHtml(url);
                renderHtmlAttributes(result, null, pageScripts, withTooltips, withEvents, true, isTopTree, hasFixedSize(), ownerWindow, null);
            }
        } else {
            String embeddedUrl;
            // The wrapper page is used only when url is one of this viewer's own URLs and PDF
            // messages are enabled. Example: basePath "v/doc.pdf" gives an iframe source of
            // "v/doc.pdf.html", which handleRequest answers with the object page.
            if (url.startsWith(GuiViewerFactory.buildViewerUrl(this, false)) && isPdfMessageEnabled()) {
                // basePath ist ohne Such- und Seitenargumente
                embeddedUrl = basePath + ".html";
            } else {
                embeddedUrl = url;
            }
            Element2 iframe = new IFrame(embeddedUrl, null, false).setAttribute("class", "guiviewerpdf");
            if (!(BrowserInfo.currentInstance().isIE() || BrowserInfo.currentInstance().isEdge()) && isPdfMessageEnabled()) {
                // The onload script looks for the registration function in the frame's window,
                // then in the parent window, and calls it with the iframe; any error is swallowed.
                // IE and Edge never get this handler.
                iframe.setAttribute("onload", "try {var func = window.dwFrameworkRegisterPdfMessageHandler || window.parent.dwFrameworkRegisterPdfMessageHandler; if (func) {func($iframe(this, '" + uniqueId + "'));}} catch (exception) {}");
            }
            renderHtmlAttributes(iframe, null, pageScripts, withTooltips, withEvents, true, isTopTree, hasFixedSize(), ownerWindow, null);
            result = iframe;
        }
        parent.addChild(result);
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        // Unlike the base version, this passes displayName, not sourceName, for blobs. It adds a
        // third case: a viewer loaded from a plain URL is copied through matchesFile on basePath.
        // Passing searchText there rebuilds the search fragment that basePath lacks.
        if (copy.isType("viewerpdf")) {
            PdfViewer viewerCopy = (PdfViewer)copy;
            try {
                if (file != null) {
                    viewerCopy.loadFile(file, searchText, forceUrl);
                } else if (contentBlob != null) {
                    viewerCopy.loadImageBytes(contentBlob.getContent(), displayName, searchText);
                } else if (basePath != null) {
                    viewerCopy.matchesFile(basePath, searchText);
                }
            } catch (HttpServerException ex) {
                Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, ex);
            }
        }
    }

    /**
     * A URL takes precedence: the panel then only shows it as its caption. Without a URL, the
     * panel loads the file itself, as in Swing mode when loadFile builds no URL.
     */
    private void updatePanel(BasePanel pnl) {
        if (url != null) {
            pnl.setCaption(url);
        } else {
            pnl.loadFile(this.file);
        }
    }

    @Override
    public void handleRequest(HttpRequest httpRequest, HttpResponse response) throws IOException {
        if (file != null) {
            Logger2.log(LogCategory.APPLICATION, LogType.DEBUG, "GuiViewerPdf serving: " + file.getPath());
        } else {
            Logger2.log(LogCategory.APPLICATION, LogType.DEBUG, "GuiViewerPdf serving byte[] " + displayName);
        }
        // Normalizes the request path to the same URL-safe form without a leading slash, so it can
        // be compared with basePath.
        String uri = StringUtil.removeLeadingChar(WebTextUtils.toSafeUrlPath(httpRequest.getDecodedPath()), '/');

        // Wrapper page request. The object's data is the part of url after the viewer prefix, so
        // fragments survive. Example: url "v/doc.pdf#page=3" with prefix "v/" gives
        // "doc.pdf#page=3".
        if (uri.equals(basePath + ".html")) {
            // IFrame will call this URL
            Element2 pdfSource = createFallbackHtml(StringUtil.substringAfter(url, GuiViewerFactory.buildViewerUrl(this, false)));
            if (isPdfMessageEnabled()) {
                // The message handler is registered only once the object reports readyState 4.
                pdfSource.setAttribute("onreadystatechange", "if (this.readyState != 4) return; try {var func = window.dwFrameworkRegisterPdfMessageHandler || window.parent.dwFrameworkRegisterPdfMessageHandler; if (func) {func(this);}} catch (exception) {}");
            }
            renderHtmlAttributes(pdfSource, null, new PageScripts(), true, true, true, false, hasFixedSize(), getOwnerWindow(), null);
            response.setHeader("Content-Type", "text/html");
            response.getOutputStream(false).write(("<html>" +
                                                   "<head></head>" +
                                                   "<body style=\"margin:0;padding:0;width:100%;height:100%;\">" +
                                                   pdfSource.toStringPretty() +
                                                   "</body>" +
                                                   "</html>").getBytes());

        } else if (basePath.endsWith(uri)) {
            // Request for the document itself; it is served inline under its own name, using
            // FileMimeUtils for files and the blob's stored MIME type for blobs.
            if (file != null) {
                response.setHeader("Content-Disposition", "inline; filename=\"" + file.getName() + "\";");
                response.sendFile(httpRequest, file, FileMimeUtils.getMimeType(file), false);
            } else {
                response.setHeader("Content-Disposition", "inline; filename=\"" + displayName + "\";");
                response.sendResource(httpRequest, contentBlob, contentBlob.getMimeType(), false);
            }
        } else {
            // Any other path is treated as a link followed from inside the PDF; embedUrl is the
            // part of the URI after the viewer prefix.
            String embedUrl = StringUtil.substringAfter(httpRequest.getUri(), GuiViewerFactory.buildViewerUrl(this, false));

            // ieMode is set for Edge, Chromium-based Edge and Chrome, and is handed on to the
            // application's embedded-request handling.
            boolean ieMode = false;
            BrowserInfo browser = BrowserInfo.currentInstance();
            if ((browser != null) &&
                ((browser.isEdge()) ||
                 (browser.isEdgeChromium()) ||
                 (browser.isChrome()))) {
                ieMode = true;
            }
            // If the "etklink" handling does not take the link, a file-backed viewer resolves it
            // against the folder of its file. Only a target inside that folder and accepted by a
            // listener gets a plain-text reply carrying the reason phrase for 200. A blob- or
            // URL-backed viewer passes the raw link to listeners, and the response is left
            // untouched.
            if (!tryRedirect(response, embedUrl, ieMode)) {
                if (file != null) {
                    DWFile parentDir = file.getParentDWFile();
                    DWFile newRelativeFile = DWFile.fromParentFile(parentDir, embedUrl);
                    if (isInsideFolder(parentDir, newRelativeFile) && redirectFile(newRelativeFile)) {
                        response.setHeader("Content-Type", "text/plain");
                        response.getOutputStream(false).write(HttpConstants.getReasonPhrase(200).getBytes());
                        response.finish();
                    }
                } else {
                    redirectPath(embedUrl);
                }
            }
        }
    }

    /**
     * Both paths are made absolute and normalized before the prefix test. Example: folder /docs
     * with candidate /docs/../etc/x normalizes to /etc/x and is rejected, while /docs/sub/a.pdf is
     * accepted. A null argument gives false.
     */
    private static boolean isInsideFolder(DWFile folder, DWFile candidate) {
        if ((folder == null) || (candidate == null)) {
            return false;
        }
        try {
            Path base = Paths.get(folder.getPath()).toAbsolutePath().normalize();
            Path target = Paths.get(candidate.getPath()).toAbsolutePath().normalize();
            return target.startsWith(base);
        } catch (InvalidPathException ex) {
            // A path string that cannot be parsed counts as outside the folder.
            return false;
        }
    }

    /**
     * Builds an object element of type application/pdf. A browser that cannot render it shows the
     * nested paragraph instead, with a translated notice and a download link that opens in a new
     * window.
     */
    private Element2 createFallbackHtml(String url) {
        // HTML Element for unsupported browsers.
        String defaultFontSize = "14px";
        String defaultMargin = "10px";
        Element2 anchor = new Anchor(url, translate2("!!Datei herunterladen"), "_blank")
                .setStyle("cursor", "pointer")
                .setStyle("text-decoration", "underline")
                .setStyle("text-align", "center")
                .setStyle("font-size", defaultFontSize)
                .setStyle("margin", defaultMargin);
        return new Element2("object")
                .setAttribute("data", url)
                .setAttribute("type", "application/pdf")
                .addChild(new Paragraph()
                                  .setStyle("text-align", "center")
                                  .setStyle("font-size", defaultFontSize)
                                  .setStyle("margin", defaultMargin)
                                  .addChild(new Element2("b")
                                                    .addChild(new TextNode(TranslationHandler.translate("!!Keine PDF-Unterst\u00fctzung im Browser")))
                                                    .addChild(new LineBreak())
                                                    .addChild(new LineBreak())
                                                    .addChild(new TextNode(TranslationHandler.translate("!!Bitte das Dokument herunterladen, um den Inhalt anzuzeigen.")))
                                                    .addChild(new LineBreak())
                                                    .addChild(new LineBreak())
                                                    .addChild(anchor)));
    }

    /**
     * The panel is disposed and dropped before the base reset; the early return keeps a second
     * call from disposing it again.
     */
    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        if (swingComponent != null) {
            BasePanel pnl = (BasePanel)swingComponent;
            pnl.dispose();
            swingComponent = null;
        }
        super.dispose();
    }

    @Override
    public synchronized void loadFile(DWFile file, String searchText, boolean forceUrl) throws HttpServerException {
        reset();
        // The file is set before the URL decision because prepareUrl reads it to build the path.
        this.file = DWFile.fromFile(file);

        this.searchText = searchText;
        this.forceUrl = forceUrl;
        // A URL is built unless the viewer runs in Swing with no search text, no forceUrl, page 0
        // and no named destination. In that case the panel loads the file directly; a search, page
        // or destination always needs the URL with its fragments.
        if (!SwingOutputHandler.isSwingActive()
            || (searchText != null && !searchText.isEmpty())
            || forceUrl
            || pageNumber != 0
            || !StringUtil.allEmpty(new String[]{nameDest})) {
            prepareUrl(searchText);
        }
        refresh();
    }

    @Override
    public void refresh() {
        // The panel is updated on the event dispatch thread, because refresh may be called from
        // other threads.
        if (swingComponent != null) {
            final BasePanel pnl = (BasePanel)swingComponent;
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    updatePanel(pnl);
                }
            });
        }
        invalidateMeasure();

        // In HTML mode the new url is pushed into the element rendered earlier: src for the iOS
        // image and the iframe, and data plus type for the object element.
        if (isHtmlMode()) {
            if (J2eeOutput.checkMobileView(false) && (!(BrowserInfo.currentInstance().isIE() || BrowserInfo.currentInstance().isEdge()) || isPdfMessageEnabled())) {
                if (BrowserInfo.currentInstance().getOs().equals("ios")) {
                    getHtmlWriter().setDomAttribute(uniqueId, "src", url);
                } else {
                    getHtmlWriter().setDomAttribute(uniqueId, "data", url);
                    getHtmlWriter().setDomAttribute(uniqueId, "type", "application/pdf");
                }
            } else {
                getHtmlWriter().setDomAttribute(uniqueId, "src", url);
            }
        }
    }

    /**
     * Gibt an, ob visibility:hidden zulaessig ist, oder ein Workaround verwendet werden soll.
     */
    @Override
    public boolean usesVisibilityHidden() {
        return BrowserInfo.currentInstance().isIE();
    }

    /**
     * The page or destination fragment is appended after the search fragment. pageNumber wins over
     * nameDest, and a page of 0 or 1 adds nothing. Example: "v/doc.pdf" with search x and page 3
     * becomes "v/doc.pdf#search=\"x\"#page=3".
     */
    @Override
    protected void setUrl(String baseUrl, String searchText) {
        super.setUrl(baseUrl, searchText);
        if (pageNumber > 1) {
            url = url + "#page=" + pageNumber;
        } else if (!StringUtil.allEmpty(new String[]{nameDest})) {
            // PDF hat ein Bookmark
            url = url + "#nameddest=" + nameDest;
        }
    }

    @Override
    protected String buildSearchSuffix(String searchText) {
        String searchSuffix = "";
        // The search text is wrapped in quotes as given, without encoding; null or empty text
        // yields no fragment.
        if (!StringUtil.allEmpty(new String[]{searchText})) {
            searchSuffix = "#search=\"" + searchText + "\"";
        }
        return searchSuffix;
    }
}
