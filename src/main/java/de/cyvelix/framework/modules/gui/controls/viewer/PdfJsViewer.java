/*
 * Shows a PDF in an HTML iframe that loads the pdf.js viewer page from the application's
 * resources. The page receives the document URL as its encoded "file" query value and the page,
 * named destination, locale, search text and download options as a hash fragment. loadFile resets
 * the control, stores the new file and options, prepares the URL when needed and calls refresh,
 * which writes the new iframe src in HTML mode. handleRequest answers the viewer's follow-up
 * requests: the document itself, or relative links resolved against the document's folder or
 * passed to the redirect handlers. A resize listener flips mobileMode so the control is rendered
 * again with the mobile viewer page.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.config.defaultconfig.system.PdfViewerType;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.http.HttpConstants;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServerException;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.IFrame;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.EventHelper;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.j2ee.WebTextUtils;

import java.awt.Container;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class PdfJsViewer extends PdfViewer2 {

    /**
     * Picks the viewer page in buildViewerSrc; it starts false, so the first render uses
     * viewer.html, and only the resize listener changes it.
     */
    private boolean mobileMode = false;

    @Override
    public synchronized void loadFile(DWFile file, String searchText, boolean forceUrl) throws HttpServerException {
        reset();
        this.file = DWFile.fromFile(file);
        this.searchText = searchText;
        this.forceUrl = forceUrl;
        // The && binds tighter than ||, so a search text counts only when it is non-null and
        // non-empty. Example: Swing active, no search, forceUrl false, page 0 and no named
        // destination skips prepareUrl. A page of 1 still prepares the URL even though
        // getPageParam leaves it out of the fragment.
        if (SwingOutputHandler.isSwingActive() == false || searchText != null && !searchText.isEmpty() || forceUrl || pageNumber != 0 || !StringUtil.allEmpty(this.nameDest)) {
            prepareUrl(searchText);
        }
        // Runs in every case, so the iframe src is rewritten even when prepareUrl was skipped.
        refresh();
    }

    public PdfJsViewer() {
        super("viewerpdfjs");
    }

    @Override
    public Container getSwingComponent() {
        // No Swing component exists; this viewer is shown only through renderHtmlContent.
        return null;
    }

    @Override
    public void renderHtmlContent(Element2 element, PageScripts pageScripts, boolean isMobile, boolean isMainFrame,
                                  boolean suppressEvents, GuiWindow window) {

        Element2 iframe = new IFrame(buildViewerSrc(), null, false).setAttribute("class", "guiviewerpdfjs");

        renderHtmlAttributes(iframe, null, pageScripts, isMobile, isMainFrame, true, suppressEvents, hasFixedSize(), window, null);

        element.addChild(iframe);

        // für Mobile View
        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // In IE11 resize events are ignored, so the control keeps its current viewer page
                // there.
                if ((BrowserInfo.currentInstance() != null) && BrowserInfo.currentInstance().isIE11()) {
                    return;
                }

                int newWidth = event.getIntAttribute("newWidth");
                // A width below the default height switches to mobile and a width above it switches
                // back. A width exactly equal to it keeps the current mode. The mobileMode check
                // makes each crossing toggle only once.
                if ((newWidth < AppContext.getInstance().getDefaultHeight()) && (mobileMode == false)) {
                    mobileMode = true;
                    toggleMobileLayout();
                }

                if ((newWidth > AppContext.getInstance().getDefaultHeight()) && (mobileMode == true)) {
                    mobileMode = false;
                    toggleMobileLayout();
                }
            }

            void toggleMobileLayout(){
                // The parent is read before removeFromParent, because the removal detaches this
                // control from it.
                AbstractGuiControl parent = PdfJsViewer.this.getParent();
                PdfJsViewer.this.removeFromParent();
                parent.addChild2(PdfJsViewer.this);
            }
        });

    }

    /**
     * Builds the hash part appended to the viewer URL. Because buildParams always sets
     * externalLinkTarget, the result is never empty. Example: page 3 with all other values empty
     * gives "#page=3&externalLinkTarget=2".
     */
    String buildFragment() {
        Map<String, String> params = buildParams();
        return joinParams(params);
    }

    private Map<String, String> buildParams() {
        // LinkedHashMap keeps insertion order, so the pairs appear in the fragment in the order
        // they are put here.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("page", getPageParam());
        params.put("nameddest", getNamedDestParam());

        params.put("locale", getLocaleParam());
        params.put("search", getSearchParam());

        // The pair is added only when visible2 is true; otherwise it is left out rather than sent
        // as false.
        if (visible2) {
            params.put("hidedownloadprint", "true");
        }

        params.put("downloadfilename", getDownloadNameParam());
        params.put("externalLinkTarget", "2");

        return params;
    }

    private String getLocaleParam() {
        // A null or empty language gives "", which joinParams drops.
        if (StringUtil.allNonEmpty(language)) {
            return Language.findByCode(language).getLanguageTag();
        }
        return "";
    }

    private String getPageParam() {
        // Only pages above 1 produce a value: 0, 1 and negative numbers give "", while 5 gives
        // "5".
        return this.pageNumber > 1 ? "" + this.pageNumber : "";
    }

    private String getSearchParam() {
        // The getters map null or empty values to "", which joinParams filters out. The values are
        // put into the fragment unchanged.
        return StringUtil.allEmpty(this.searchText) ? "" : this.searchText;
    }

    private String getNamedDestParam() {
        return StringUtil.allEmpty(this.nameDest) ? "" : this.nameDest;
    }

    private String getDownloadNameParam() {
        return StringUtil.allEmpty(this.downloadFileName) ? "" : this.downloadFileName;
    }


    /**
     * Returns "" for a null or empty map and also when every value is empty. Otherwise it joins
     * the non-empty pairs with '&' behind a '#'. Example: {page:"", search:"abc",
     * externalLinkTarget:"2"} gives "#search=abc&externalLinkTarget=2".
     */
    String joinParams(final Map<String, String> params) {
        if (params == null || params.keySet().isEmpty()) {
            return "";
        }

        String joined = params.entrySet().stream()
                .filter(v -> !v.getValue().isEmpty())
                .map(e -> e.getKey() + "=" + e.getValue())
                .collect(Collectors.joining("&"));
        if (joined.isEmpty()) {
            return "";
        }

        return "#" + joined;
    }

    @Override
    public void handleRequest(HttpRequest request, HttpResponse response) throws IOException {
        if (file != null) {
            Logger2.log(LogCategory.APPLICATION, LogType.DEBUG, "GuiViewerPdfJs serving: " + this.file.getPath());

        } else {
            Logger2.log(LogCategory.APPLICATION, LogType.DEBUG, "GuiViewerPdfJs serving byte[] " + displayName);
        }
        // The decoded path is made URL-safe and its leading '/' is removed, then compared as a
        // suffix of basePath. An empty path matches too, since every string ends with "".
        String path = StringUtil.removeLeadingChar(WebTextUtils.toSafeUrlPath(request.getDecodedPath()), '/');
        if (basePath.endsWith(path)) {
            if (file != null) {
                // "inline" asks the browser to display the content rather than save it; the name
                // comes from the file, or from displayName for blob content.
                response.setHeader("Content-Disposition", "inline; filename=\"" + this.file.getName() + "\";");
                response.sendFile(request, this.file, FileMimeUtils.getMimeType(this.file), false);
            } else {
                response.setHeader("Content-Disposition", "inline; filename=\"" + displayName + "\";");
                // Blob content is sent with the mime type the blob carries, because there is no
                // file name to derive one from.
                response.sendResource(request, this.contentBlob, contentBlob.getMimeType(), false);
            }
        } else {
            // Any other request is treated as a link relative to this viewer's URL; relPath is the
            // part of the URI after that URL.
            String relPath = StringUtil.substringAfter(request.getUri(), GuiViewerFactory.buildViewerUrl(this, false));
            // serveRedirect gets the first chance; only when it returns false does the code below
            // handle the path.
            if (!serveRedirect(response, relPath)) {
                if (file != null) {
                    // Relative links are resolved against the folder that holds the current
                    // document.
                    DWFile newFile = DWFile.fromParentFile(this.file.getParentDWFile(), relPath);
                    // The && short-circuits, so redirectFile is never called for a path containing
                    // a ".." segment. A reply is written only when redirectFile returns true.
                    if (isWithinParentFolder(relPath) && redirectFile(newFile)) {
                        response.setHeader("Content-Type", "text/plain");
                        // The body is the plain-text reason phrase for status 200, and finish
                        // completes the response.
                        response.getOutputStream(false).write(HttpConstants.getReasonPhrase(200).getBytes());
                        response.finish();

                        // confirmCurrent runs only when a current application exists and uses the
                        // InternalPdfJs viewer type.
                        boolean isJ2eePdfJsViewerActive = (AbstractApplication.getCurrentApplication() != null) &&
                                (AbstractApplication.getCurrentApplication().getPdfViewerType() == PdfViewerType.InternalPdfJs);
                        if (isJ2eePdfJsViewerActive) {
                            EventHelper.confirmCurrent();
                        }
                    }
                } else {
                    // Blob content has no folder to resolve against, so the raw relative path goes
                    // to redirectPath.
                    redirectPath(relPath);
                }
            }
        }
    }

    /**
     * Returns true for null and for any path without a ".." segment. Segments are split on '/' or
     * '\' and trimmed before the check. Examples: "img/../x.pdf" gives false, "a/..b/c" gives true
     * and "" gives true.
     */
    private static boolean isWithinParentFolder(String relPath) {
        if (relPath == null) {
            return true;
        }
        // The Java literal becomes the regex [/\\], which matches a forward slash or a backslash.
        for (String segment : relPath.split("[/\\\\]")) {
            if (segment.trim().equals("..")) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void refresh() {
        // In HTML mode only the iframe src is updated to the viewer page for the current url.
        invalidateMeasure();
        if (isHtmlMode()) {
            getHtmlWriter().setDomAttribute(uniqueId, "src", buildViewerSrc());
        }
    }

    private String buildViewerSrc() {
        // mobileMode is switched by the resize listener in renderHtmlContent, which re-adds this
        // control so that it renders again with the other page.
        String viewer = mobileMode ? "mobile_viewer.html" : "viewer.html";
        // Values that are not already URLs are the control's URL below the application; pdf.js
        // resolves its file against the viewer page, five folders below it (WEB-RES/RESOURCES/pdfjs/
        // 2.4.456-20/web/), so they get the way back up as prefix. Absolute URLs pass unchanged.
        String tempUrl = Utils.isUrl(this.url) ? this.url : "../../../../../" + this.url;
        final StringBuilder queryString = new StringBuilder();
        queryString.append("WEB-RES/").append("RESOURCES").append("/")
                .append("pdfjs/2.4.456-20").append("/web/").append(viewer);
        // The file URL is UTF-8 URL-encoded so it travels as one query value, while the fragment
        // added next is appended without encoding.
        queryString.append("?file=").append(Utils.urlEncodeUtf8(tempUrl));
        queryString.append(buildFragment());
        return queryString.toString();
    }
}
