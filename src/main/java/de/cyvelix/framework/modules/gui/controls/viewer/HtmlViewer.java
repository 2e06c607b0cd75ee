/*
 * Shows an HTML, PDF or SVG document in a browser iframe and serves the document's bytes itself
 * through handleRequest. A document arrives either as a file through prepareUrl or as bytes
 * through loadImageBytes. HTML content is first rewritten so every /etklink link carries the
 * current session's region; for files, the rewritten copy is cached in the temp directory. The
 * resulting URL is stored with setUrl and loaded into the frame either by setting its src (GET) or
 * by a script that posts into the frame named browserId (POST). Swing output only builds a panel
 * captioned with the URL or file path.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.swing.panel.BasePanel;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServerException;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.CachedResource;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.IFrame;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.CloseCheckingInputStream;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.util.system.SystemUtils;

import java.awt.Container;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import javax.swing.JToolTip;

public class HtmlViewer extends GuiViewerBase {

    /**
     * Passed to the IFrame as its identifier and used as the target of POST loads; it is unique
     * per session as browser_<sessionId>, and onCopyCreated hands it to the copy so both address
     * the same frame.
     */
    private String browserId;
    /**
     * Zeigt an, dass die Datei nicht relativ zum Arbeitsverzeichnis, sondern mit einem absoluten Pfad adressiert wird.
     */
    private boolean absolutePath;
    // nur relevant bei absolutePath = true
    private boolean uncPath;

    /**
     * When false, isRenderable reports false whatever the browser is.
     */
    private boolean useBrowser = true;
    /**
     * Only the exact values "GET" and "POST" are acted on: GET puts the URL into the frame's src,
     * POST loads it through a script, and any other value leaves the frame at about:blank.
     */
    private String httpMethod = "GET";
    /**
     * Fragment added as #anchor to the GET URL and to the file caption; a change takes effect on
     * the next load or refresh, not immediately.
     */
    private String anchor;
    /**
     * Rewritten HTML copy in the temp directory, set when resolveHtmlPath writes a new copy;
     * handleRequest marks it for deletion at JVM exit.
     */
    private DWFile tempFile;


    public HtmlViewer() {
        super("viewerhtml");
        browserId = "browser_" + sessionId;
    }

    public HtmlViewer(ViewerParams params) {
        super("viewerhtml");
        browserId = "browser_" + sessionId;
        // An empty page leaves anchor null, so buildUrl adds no fragment.
        if (!StringUtil.allEmpty(params.getPage())) {
            setAnchor(params.getPage());
        }
    }

    public HtmlViewer(String httpMethod) {
        super("viewerhtml");
        browserId = "browser_" + sessionId;
        this.httpMethod = httpMethod;
    }

    /**
     * Registers an empty .guiviewerhtml style, the class that renderHtmlContent puts on the
     * iframe.
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator javascriptCreator) {
        cssCreator.addStyle(new CssStyle(".guiviewerhtml"));
    }

    @Override
    public Container getSwingComponent() {
        // Built once on first call; dispose clears the field, so a later call builds a new panel.
        if (swingComponent == null) {
            BasePanel basePanel = new BasePanel() {
                @Override
                public JToolTip createToolTip() {
                    return createTooltipWrapper(this);
                }
            };
            // updatePanelCaption reads file when url is null, so one of the two must be set before
            // the first call.
            updatePanelCaption(basePanel);
            applyToContainer(basePanel);
            SwingEventBinder.addKeyAndMouseListeners(this, basePanel);
            swingComponent = basePanel;
        }
        return swingComponent;
    }

    @Override
    protected void updateDisplayStyle(boolean force) {
        super.updateDisplayStyle(force);
        // In HTML mode a hidden viewer, or one without a URL, gets about:blank, which unloads the
        // document instead of keeping it in the hidden frame.
        if (isHtmlMode()) {
            if (visible && (url != null)) {
                loadUrlIntoFrame();
            } else {
                getHtmlWriter().setDomAttribute(uniqueId, "src", "about:blank");
            }
        }
    }

    /**
     * Example: url "/v/doc.html" and anchor "p3" give "/v/doc.html#p3". With POST or no url the
     * result is "about:blank", so the frame starts empty and the POST script fills it.
     */
    private String buildUrl() {
        String result = "about:blank";
        if ((url != null) && httpMethod.equals("GET")) {
            if (!StringUtil.allEmpty(anchor)) {
                result = url + "#" + anchor;
            } else {
                result = url;
            }
        }
        return result;
    }

    /**
     * Builds a call to the page function dwUtilsLoadUrlInTarget with url, frame name and method;
     * for GET the result is empty, so adding it as init code adds nothing.
     */
    private String buildPostScript() {
        String result = "";
        if (httpMethod.equals("POST")) {
            result = "dwUtilsLoadUrlInTarget('" + url + "', '" + getBrowserId() + "', '" + httpMethod + "');";
        }
        return result;
    }

    @Override
    public void renderHtmlContent(Element2 parentEl, PageScripts pageScripts, boolean first, boolean wrapContent,
                                  boolean flowContent, GuiWindow window) {
        Element2 specificArea;
        // In mobile view the viewer is wrapped in a new ScrollPane; inside an existing ScrollPane
        // it renders straight into parentEl.
        if (J2eeOutput.isMobileView() && (getParent() != null) && !getParent().isType("scrollpane")) {
            // Ist das Elternelement keine ScrollPane, wird eine ScrollPane erzeugt und der Viewer darin eingebettet
            ScrollPane scrollpane = new ScrollPane(true, true);
            scrollpane.setConstraints(getEffectiveConstraints());
            scrollpane.renderHtmlContent(parentEl, pageScripts, first, wrapContent, flowContent, window);
            // Relies on the ScrollPane rendering a div whose first child div is its content area;
            // the iframe is placed there.
            specificArea = parentEl.getChildrenByName("div").get(0).getChildrenByName("div").get(0);
        } else {
            specificArea = parentEl;
        }
        FrameworkUtils.setWindowContent(window, this);
        addHotkeyRegistrations(pageScripts);
        Element2 iFrame = new IFrame(buildUrl(), browserId, false).setAttribute("class", "guiviewerhtml");
        // Runs the POST load once the page has initialised; for GET this code is empty and the src
        // from buildUrl loads the document.
        pageScripts.addInitCode(buildPostScript());
        renderHtmlAttributes(iFrame, null, pageScripts, first, wrapContent, true, flowContent, hasFixedSize(), window, null);
        specificArea.addChild(iFrame);
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl newControl) {
        // Replays the source load on the copy so it registers its own URL. A file wins over a
        // content blob, which wins over basePath; an HttpServerException is logged, not thrown.
        if (newControl.isType(getType())) {
            HtmlViewer newViewer = (HtmlViewer)newControl;
            try {
                newViewer.browserId = browserId;
                if (file != null) {
                    newViewer.loadFile(file, searchText, forceUrl);
                } else if (contentBlob != null) {
                    newViewer.loadImageBytes(contentBlob.getContent(), displayName, searchText);
                } else if (basePath != null) {
                    newViewer.matchesFile(basePath, searchText);
                }
            } catch (HttpServerException e) {
                Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
            }
        }
    }

    @Override
    protected void prepareUrl(String url) throws HttpServerException {
        String urlPath;
        // Kann kein relativer Pfad zum Arbeitsverzeichnis gebildet werden, wird der absolute Pfad verwendet
        try {
            absolutePath = false;
            // The canonical form resolves . and .. so the relative path is computed from the real
            // location; the url parameter is only passed on to setUrl.
            file = file.toCanonicalDWFile();
            String webDir = DWFile.fromPath(".").getParent();
            urlPath = Utils.getRelativePath(webDir, file.getAbsolutePath(), true);
        } catch (IOException e) {
            // Falls back to the absolute path; handleRequest later uses absolutePath and uncPath
            // to rebuild it from the request path.
            absolutePath = true;
            // A path starting with two backslashes is taken as UNC.
            uncPath = file.getAbsolutePath().startsWith("\\\\");
            urlPath = Utils.sanitizePath(file.getAbsolutePath(), false);
        }
        // For .htm/.html this may replace file with the region-rewritten temp copy; the URL below
        // is still built from urlPath.
        resolveHtmlPath(urlPath);
        // Backslashes become slashes before URL encoding, so docs\manual.html is appended to the
        // registered viewer prefix as docs/manual.html.
        setUrl(GuiViewerFactory.registerViewerUrl(this, false) + WebTextUtils.toSafeUrlPath(urlPath.replace('\\', '/')), url);
    }

    /**
     * Schreibt /etklink-Links einer HTML-Datei auf die regionsspezifische Url um und speichert das Ergebnis als
     * temporäre Datei HtmlEtk_Region_Name.
     *
     * @return Pfad der umgeschriebenen Datei bzw. der übergebene Pfad, falls es keine HTML-Datei ist
     */
    private String resolveHtmlPath(String fileName) {
        // The comparison ignores case, so .HTML and .Htm are rewritten too; other extensions
        // return fileName unchanged.
        final String htmPart = file.getExtensionWithDot();
        InputStreamReader reader;
        if (htmPart.equalsIgnoreCase(".htm") || htmPart.equalsIgnoreCase(".html")) {
            // Liegt bereits das File HtmlEtk_Region_Name.html vor?
            String existingFileName = findCachedHtml();
            // findCachedHtml has already pointed file at the cached copy, so only its name needs
            // returning.
            if (existingFileName != null) {
                return existingFileName;
            }
            CloseCheckingInputStream contentInStream = file.newInputStream();
            reader = new InputStreamReader(contentInStream, StandardCharsets.UTF_8);
            final BufferedReader bufferedReader = new BufferedReader(reader);
            Writer out = null;
            // Read before writing so the copy can be stamped with the source's time, which is what
            // findCachedHtml compares.
            long lastModified = file.lastModified();
            try {
                tempFile = DWFile.fromParentPath(DWFile.tempDirectory().getAbsolutePath(), buildTempFileName());
                out = new OutputStreamWriter(new FileOutputStream(tempFile), StandardCharsets.UTF_8);
                rewriteEtkLinks(bufferedReader, out);
                out.flush();
                // Without this stamp the copy would carry its write time, never match in
                // findCachedHtml, and be rewritten on every call.
                tempFile.setLastModified(lastModified);
                fileName = Utils.sanitizePath(DWFile.fromFile(tempFile).getAbsolutePath(), false);
                file = DWFile.fromFile(tempFile).toCanonicalDWFile();
            } catch (IOException e) {
                // I/O failures leave as RuntimeException, so callers of prepareUrl never receive
                // an IOException from here.
                throw new RuntimeException(e);
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    // Closing the reader also closes the source input stream.
                    bufferedReader.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return fileName;
    }

    /**
     * Works line by line and writes each line back followed by "\n", so the output always uses LF
     * endings and ends with a newline.
     */
    private void rewriteEtkLinks(BufferedReader bufferedReader, Writer out) throws IOException {
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            String newPath;
            int idx = line.indexOf("href=\"/etklink?");
            while (idx != -1) {
                // 6 is the length of href=", so idx now points at the slash that starts /etklink.
                // Example with region "eu": href="/etklink?x=1" becomes href="/eu/etklink?x=1".
                idx += 6; // Region hinter href=" einfügen
                // Needs a current session; without one requireNonNull throws NullPointerException.
                newPath = line.substring(0, idx) + "/" + Objects.requireNonNull(Session2.getCurrent()).getBrowserInfo().getRegion();
                line = newPath + line.substring(idx);
                // Searching from idx skips the link just rewritten, because the text there now
                // starts with the region and no longer matches; the next occurrence on the same
                // line is found instead.
                idx = line.indexOf("href=\"/etklink?", idx);
            }
            out.write(line + "\n");
        }
    }

    private String buildTempFileName() {
        return "HtmlEtk_" + Objects.requireNonNull(Session2.getCurrent()).getBrowserInfo().getRegion() + "_" + file.getName();
    }

    /**
     * Prüft ob bereits ein file HtmlEtk_Region_Name.html vorliegt, das mit dem Originalfile (Name) gleiche updateTime hat
     *
     * @return Dateinamen falls gefunden sonst null
     */
    private String findCachedHtml() {
        // Same name and directory that resolveHtmlPath writes to.
        DWFile fileToFind = DWFile.fromParentFile(DWFile.tempDirectory(), buildTempFileName());
        if (fileToFind.exists()) {
            // Equal modification times mean the source is unchanged since the copy was written,
            // because resolveHtmlPath stamps the copy with the source's time.
            if (fileToFind.lastModified() == file.lastModified()) {
                String fileName = Utils.sanitizePath(fileToFind.getAbsolutePath(), false);
                try {
                    // Side effect: file now points to the cached copy, which handleRequest then
                    // serves.
                    file = DWFile.fromFile(fileToFind).toCanonicalDWFile();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                return fileName;
            }
        }
        return null;
    }

    private void updatePanelCaption(BasePanel basePanel) {
        String caption;
        if (url != null) {
            caption = url;
        } else {
            caption = "file://" + file.getAbsolutePath();
            if (!StringUtil.allEmpty(anchor)) {
                caption = caption + "#" + anchor;
            }
        }
        basePanel.setCaption(caption);
    }

    public static boolean isViewableFile(String fileName) {
        // True for PDF, HTML or SVG, as FileMimeUtils judges from the name alone.
        return FileMimeUtils.isPdf(fileName) || FileMimeUtils.isHtml(fileName) || FileMimeUtils.isSvg(fileName);
    }

    @Override
    public void handleRequest(HttpRequest request, HttpResponse response) throws IOException {
        // Everything after "<viewerId>/" in the decoded path names the document; an empty
        // remainder sends nothing from this method.
        String fileName = StringUtil.substringAfter(request.getDecodedPath(), getViewerId() + "/");
        if (!fileName.isEmpty()) {
            boolean displayFlag = false;
            boolean absoluteFlag = false;
            DWFile actFile;
            // An absolute path is served as given and sets absoluteFlag, which skips decryption
            // below.
            if (Utils.isAbsolutePath(fileName)) {
                actFile = DWFile.fromPath(fileName);
                absoluteFlag = true;
            } else {
                String path = WebTextUtils.toSafeUrlPath(request.getDecodedPath());
                path = StringUtil.removeLeadingChar(path, '/');
                // The request is for the viewer's own document when basePath ends with the request
                // path minus its leading slash; that document is then served without the
                // isResourceAllowed check.
                if (basePath.endsWith(path)) {
                    displayFlag = true;
                    if (file != null) {
                        fileName = file.getPath();
                    }
                } else if (!serveRedirect(response, StringUtil.substringAfter(request.getUri(), GuiViewerFactory.buildViewerUrl(this, false)))) {
                    // Undoes the absolute-path form that prepareUrl or loadImageBytes produced.
                    if (absolutePath) {
                        // Absoluten Pfad wiederherstellen
                        if (SystemUtils.isWindows()) {
                            if (uncPath) {
                                fileName = "////" + fileName;
                            } else {
                                // Laufwerksbuchstaben wieder mit ':' versehen
                                fileName = fileName.substring(0, 1) + ":" + fileName.substring(1);
                            }
                        } else if (SystemUtils.isUnix()) {
                            // Example: home/u/doc.pdf becomes /home/u/doc.pdf.
                            fileName = "/" + fileName;
                        }
                    }
                }
                // Bytes loaded through loadImageBytes have no file, so the blob is sent inline
                // under displayName and the method returns.
                if ((file == null) && (contentBlob != null) && displayFlag) {
                    response.setHeader("Content-Disposition", "inline; filename=\"" + displayName + "\";");
                    response.sendResource(request, contentBlob, contentBlob.getMimeType(), false);
                    return;
                }
                actFile = DWFile.fromPath(fileName);
            }
            if (actFile.isFile()) {
                // Any other file must pass GuiViewerFactory.isResourceAllowed; a file that fails
                // the check, or does not exist, gets no content from here.
                if (displayFlag || GuiViewerFactory.isResourceAllowed(actFile.getAbsolutePath())) {
                    response.setHeader("Content-Disposition", "inline; filename=\"" + fileName + "\";");
                    DocumentDecrypter decrypter = GuiViewerFactory.getDocumentDecrypter();
                    // Decryption applies only to a relative path that is not the viewer's own
                    // document, and only when a decrypter is enabled; every other case streams the
                    // file directly.
                    if (displayFlag || absoluteFlag || (decrypter == null) || !decrypter.isDecryptionEnabled()) {
                        sendFile(request, response, actFile, FileMimeUtils.getMimeType(actFile), false);
                    } else {
                        CachedResource blob = decrypter.decrypt(actFile);
                        // A null result from decrypt sends nothing.
                        if (blob != null) {
                            response.sendResource(request, blob, blob.getMimeType(), false);
                        }
                    }
                }
            }
            // Registered on every served request; the temp copy is removed when the JVM exits, not
            // after this response.
            if (tempFile != null) {
                tempFile.deleteOnExit(); // temporäre Datei beim Beenden der JVM löschen
            }
        }
    }

    /**
     * Subclasses can override this to change how a file is delivered; by default everything goes
     * to response.sendFile.
     */
    protected void sendFile(HttpRequest request, HttpResponse response, DWFile actFile, String mimeType, boolean isDownload) throws IOException {
        response.sendFile(request, actFile, mimeType, isDownload);
    }

    @Override
    public void dispose() {
        // A second or later call returns at once.
        if (disposed) {
            return;
        }
        if (swingComponent != null) {
            ((BasePanel)swingComponent).dispose();
            swingComponent = null;
        }
        super.dispose();
    }

    @Override
    public synchronized void loadImageBytes(final byte[] content, String displayName, String searchText) throws HttpServerException {
        reset();
        this.searchText = searchText;
        // displayName only serves as a path for the extension and for a relative or absolute name;
        // the content comes from the bytes.
        DWFile file = DWFile.fromPath(displayName);
        // Kann kein relativer Pfad zum Arbeitsverzeichnis gebildet werden, wird der absolute Pfad verwendet
        try {
            absolutePath = false;
            file = file.toCanonicalDWFile();
            String webDir = DWFile.fromPath(".").getParent();
            this.displayName = Utils.getRelativePath(webDir, file.getAbsolutePath(), true);
        } catch (IOException e) {
            absolutePath = true;
            // UNC is detected from the name as passed in, before canonicalisation.
            uncPath = displayName.startsWith("\\\\");
            this.displayName = Utils.sanitizePath(file.getAbsolutePath(), false);
        }

        final String htmPart = file.getExtensionWithDot();
        byte[] data = content;
        // HTML bytes are decoded and re-encoded as UTF-8 and rewritten in memory by the same
        // /etklink rule used for files; nothing is cached to disk here.
        if (htmPart.equalsIgnoreCase(".htm") || htmPart.equalsIgnoreCase(".html")) {
            String string = new String(content, StandardCharsets.UTF_8);
            final BufferedReader bufferedReader = new BufferedReader(new StringReader(string));
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            Writer out = new OutputStreamWriter(byteOutputStream, StandardCharsets.UTF_8);
            try {
                rewriteEtkLinks(bufferedReader, out);
                out.flush();
                data = byteOutputStream.toByteArray();
            } catch (IOException e) {
                throw new RuntimeException(e);
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    bufferedReader.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        contentBlob = GuiViewerFactory.createDocumentFile(data, this.displayName, this);
        // If createDocumentFile returns null, no URL is set.
        if (contentBlob != null) {
            setUrl(contentBlob.getUrl(), searchText);
        }
    }

    @Override
    public void refresh() {
        // The caption change is queued on the event dispatch thread, as Swing requires; measuring
        // and the frame reload run on the calling thread.
        if (swingComponent != null) {
            final BasePanel panel = (BasePanel)this.swingComponent;
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    updatePanelCaption(panel);
                }
            });
        }
        invalidateMeasure();
        if (isHtmlMode()) {
            loadUrlIntoFrame();
        }
    }

    /**
     * A POST request is sent by a script; otherwise the frame's src is set to the URL.
     */
    private void loadUrlIntoFrame() {
        if (httpMethod.equals("POST")) {
            getHtmlWriter().executeJavascript(buildPostScript());
        } else {
            getHtmlWriter().setDomAttribute(uniqueId, "src", buildUrl());
        }
    }

    public String getBrowserId() {
        return browserId;
    }

    public boolean isUseBrowser() {
        return useBrowser;
    }

    public void setUseBrowser(boolean useBrowser) {
        this.useBrowser = useBrowser;
    }

    @Override
    public boolean isRenderable() {
        // True only when useBrowser is set and there is either no current BrowserInfo or isIE
        // reports true.
        BrowserInfo browserInfo = BrowserInfo.getCurrent();
        return isUseBrowser() && ((browserInfo == null) || browserInfo.isIE());
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

}
