/*
 * Picks a concrete viewer for a file name, URL or byte array, gives it a redirect listener, and
 * optionally loads or searches the content right away. Viewers that must serve content over HTTP
 * register under their viewer id in a static table of weak references. The first successful
 * registration adds one "guiviewer_" callback to the shared HttpServer, and removing the last
 * entry takes it away again. Incoming requests are routed by the path segment after "guiviewer_"
 * to that viewer's handleRequest. The class also builds the matching URLs, checks paths against
 * session-held permission lists, and keeps a per-session document decrypter.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpCallback;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpCallbackResult;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServer;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServerException;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.resource.CachedResource;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.responsive.components.imageviewer.viewer360.Viewer360;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.util.StringSplitter;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.j2ee.WebTextUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Map;

/**
 * GUI Viewer (Fabrik selbst)
 */
public abstract class GuiViewerFactory implements ImageViewer {

    /**
     * Guards start and stop so the callback is added only once; it stays false when addCallback
     * failed with UnknownHostException, so the next registration tries again.
     */
    private static boolean serverStarted = false;
    /**
     * Port returned by addCallback; only buildViewerUrl reads it, for the localhost form, so it is
     * meaningful only after startHttpServer succeeded.
     */
    private static int serverPort;
    /**
     * Keyed by viewer id; weak references let a viewer be collected while registered, but its
     * entry stays and keeps the size above zero until unregisterViewer removes it.
     */
    private static Map<String, WeakReference<ImageViewer>> viewersByKey = new Hashtable<>();

    /**
     * Öffnet einen Viewer.
     *
     * @param imageName   Bild-, Video- oder Mesh-Datei
     * @param imageIndex  Bild-Seitenindex (0..(N-1)), wenn mehrere Bilder (Seiten) vorhanden sind
     * @param haveAnyText wird als Such-Flag an den Viewer-Request übergeben
     * @param interactive interaktiver Viewer
     */
    public static ImageViewer openViewer(String imageName, int imageIndex,
                                         boolean haveAnyText, boolean interactive) throws HttpServerException {
        // haveAnyText becomes the search-enabled flag; the search text is empty and no viewer type
        // is forced.
        return openViewerWithSearch(imageName, imageIndex, "", haveAnyText, null, interactive);
    }

    public static ImageViewer openViewerOfType(String imageName, int imageIndex, String searchText, boolean supportsReSearch, boolean interactive) throws HttpServerException {
        // Same as openViewer but with real search text; no viewer type is forced.
        return openViewerWithSearch(imageName, imageIndex, searchText, supportsReSearch, null, interactive);
    }

    public static ImageViewer openViewerWithSearch(String imageName, int imageIndex, String searchText, boolean supportsReSearch,
                                                   String pForceViewerKey, boolean interactive)
            throws HttpServerException {
        // The forced viewer key travels as the file type, and the language is always "de" on this
        // path.
        return openViewerFromRequest(new ViewerParamsBuilder()
                                             .setFilename(imageName)
                                             .setImageIndex(imageIndex)
                                             .setSearchText(searchText)
                                             .setSearchEnabled(supportsReSearch)
                                             .setFileType(pForceViewerKey)
                                             .setInteractive(interactive)
                                             .setLanguage("de")
                                             .build());
    }

    public static ImageViewer openViewerFromRequest(ViewerParams request) throws HttpServerException {
        ImageViewer viewer = createViewerFor(request);
        // For a URL the search is a match test: if search is on and the chosen viewer's
        // matchesFile returns false, a fresh PdfViewer2 replaces it, and that viewer's own
        // matchesFile result is not checked. For a local file, loadFile is called only when search
        // is on; otherwise the viewer is returned without loadFile.
        if (Utils.isUrl(request.getFilename())) {
            if (request.isSearchEnabled() && !viewer.matchesFile(request.getFilename(), request.getSearchText())) {
                PdfViewer2 docViewer = PdfViewer2.createViewer();
                docViewer.matchesFile(request.getFilename(), request.getSearchText());
                viewer = docViewer;
            }
        } else {
            if (request.isSearchEnabled()) {
                viewer.loadFile(DWFile.get(request.getFilename()), request.getSearchText(), request.isHighlightResults());
            }
        }
        return viewer;
    }

    public static ImageViewer openViewerFromBytes(byte[] svgData, int imageIndex, String searchText, boolean supportsReSearch, String viewerId)
            throws HttpServerException {
        // Convenience form with neither file type nor language.
        return openViewerFromBytesNamed(svgData, imageIndex, searchText, supportsReSearch, viewerId, null, null);
    }

    public static ImageViewer openViewerFromBytesNamed(byte[] svgData, int imageIndex, String searchText, boolean searchEnabled,
                                                       String viewerId, String fileType, String language) throws HttpServerException {
        // viewerId also serves as the file name, so it decides which viewer createViewerFor picks.
        ImageViewer viewer = createViewerFor(new ViewerParamsBuilder()
                                                     .setFilename(viewerId)
                                                     .setImageIndex(imageIndex)
                                                     .setSearchText(searchText)
                                                     .setSearchEnabled(searchEnabled)
                                                     .setFileType(fileType)
                                                     .setLanguage(language)
                                                     .build());
        // The bytes are loaded and refresh is called only when searchEnabled is true; otherwise
        // svgData is not handed to the viewer at all.
        if (searchEnabled) {
            viewer.loadImageBytes(svgData, viewerId, fileType);
            viewer.refresh();
        }
        return viewer;
    }

    static ImageViewer createViewerFor(ViewerParams request) {
        // A plugin-supplied viewer takes precedence; the chain below runs only when no plugin
        // claims the name.
        ImageViewer candidate = PluginRegistry.findViewer(request.getFilename(), request.getImageIndex());
        if (candidate == null) {
            // The order of tests decides the result: the first predicate that accepts the name
            // wins. A URL matched by none of them still gets PdfViewer2, and anything else falls
            // back to ExternalViewer.
            if (PdfViewer2.isSupportedName(request.getFilename())) {
                candidate = PdfViewer2.fromRequest(request);
            } else if (MediaViewer.isSupportedType(request.getFilename())) {
                candidate = new MediaViewer();
            } else if (NativeSvgImageViewer.isDummyAllowed(request.getFilename())) {
                candidate = new NativeSvgImageViewer(request.getImageIndex());
            } else if (SvgImageViewer.isDummyAllowed(request.getFilename())) {
                candidate = new SvgImageViewer(request.getImageIndex());
            } else if (HtmlViewer.isViewableFile(request.getFilename())) {
                candidate = new HtmlViewer(request);
            } else if (GuiViewerImage.isDummyAllowed(request.getFilename())) {
                candidate = new GuiViewerImage(request.getImageIndex());
            } else if (Viewer360.isSupportedImageName(request.getFilename())) {
                candidate = new Viewer360(request.getImageIndex());
            } else if (GuiViewerFinalMeshWebGL.isWebGlAvailable(request.getFilename())) {
                candidate = new GuiViewerFinalMeshWebGL(request.getImageIndex());
            } else if (Utils.isUrl(request.getFilename())) {
                candidate = PdfViewer2.fromRequest(request);
            } else {
                candidate = new ExternalViewer();
            }
        }
        // The redirect listener is attached to every candidate, plugin-supplied or not. With an
        // active plugin registry, redirects go to PluginRegistry.handleFile; otherwise they go to
        // the current application's context.
        if (PluginRegistry.isActive()) {
            candidate.addEventListener(new RedirectListener() {
                @Override
                public boolean onRedirectRequest(String url, DWFile localFile) {
                    return PluginRegistry.handleFile(url, localFile);
                }
            });
        } else {
            RedirectListener appListener = AbstractApplication.getCurrentApplication().getAppContext();
            // Without an application context the viewer gets no redirect listener.
            if (appListener != null) {
                candidate.addEventListener(appListener);
            }
        }
        return candidate;
    }

    /**
     * Liefert ein LinkableViewer, wenn das angeforderte Dokument interaktiv anzeigbar ist. Ansonsten wird null zurückgegeben
     *
     * @throws HttpServerException
     */
    public static LinkableViewer openInteractiveViewer(String imageName, int imageIndex, boolean openLinks, boolean isInteractive)
            throws HttpServerException {
        // openLinks is passed on as the search flag of openViewer; a viewer that is not a
        // LinkableViewer yields null.
        ImageViewer imageViewer = openViewer(imageName, imageIndex, openLinks, isInteractive);
        return (imageViewer instanceof LinkableViewer) ? (LinkableViewer)imageViewer : null;
    }

    /**
     * Synchronized with unregisterViewer on the class; a second viewer with the same id replaces
     * the earlier entry.
     */
    private static synchronized void registerViewer(ImageViewer viewer) throws HttpServerException {
        String viewerKey = viewer.getViewerId();
        viewersByKey.put(viewerKey, new WeakReference<>(viewer));
        startHttpServer();
    }

    public static synchronized void unregisterViewer(ImageViewer viewer) throws HttpServerException {
        // Removal goes by id, so it also drops a newer viewer that was registered under the same
        // id.
        viewersByKey.remove(viewer.getViewerId());
        // Only an empty table stops the server; entries of collected viewers still count.
        if (viewersByKey.size() == 0) {
            stopHttpServer();
        }
    }

    public static String registerViewerUrl(ImageViewer viewer, boolean isMultichildViewer) throws HttpServerException {
        // Registering first ensures that serverPort is set before the localhost URL form reads it.
        registerViewer(viewer);
        return buildViewerUrl(viewer, isMultichildViewer);
    }

    // registriert den Viewer nicht
    public static String buildViewerUrl(ImageViewer viewer, boolean isMultichildViewer) {
        StringBuilder sb = new StringBuilder();
        if (isMultichildViewer) {
            sb.append(BrowserInfo.getInstance().getBaseUrl());
            sb.append("/");
        } else if (!J2eeOutput.isJ2eeActive()) {
            sb.append("http://localhost:");
            sb.append(serverPort);
            sb.append('/');
        }
        // The prefix must match the "guiviewer_" the callback is registered with and splits on, or
        // requests will not reach the viewer.
        sb.append("guiviewer_");
        sb.append(viewer.getViewerId());
        sb.append('/');
        return sb.toString();
    }

    private static void startHttpServer() throws HttpServerException {
        // Reached only from registerViewer, so it runs under the class lock.
        if (serverStarted) {
            return;
        }
        try {
            // Portauswahl abhängig davon, ob die J2EE-Ausgabe aktiv ist
            int usePort = J2eeOutput.isJ2eeActive() ? -1 : -2;
            // The returned port is kept for buildViewerUrl.
            serverPort = HttpServer.getInstance().addCallback("localhost",
                                   usePort,
                                   true,
                                   "guiviewer_",
                                   new HttpCallback() {
                                       @Override
                                       public HttpCallbackResult serve(HttpRequest request, HttpResponse response) throws IOException {
                                           // Key extraction: "/guiviewer_abc/page/1.png" becomes
                                           // "abc/page/1.png" after the prefix, then "abc" before
                                           // the first '/'.
                                           String requestUri = request.getRequestUri();
                                           String ruri = StringUtil.substringAfter(requestUri, "guiviewer_");
                                           String mappingKey = StringUtil.substringBeforeChar(ruri, '/');
                                           // The callback runs outside the class lock; the
                                           // Hashtable synchronizes this lookup itself.
                                           WeakReference<ImageViewer> viewerRef = viewersByKey.get(mappingKey);
                                           if (viewerRef != null) {
                                               ImageViewer viewer = viewerRef.get();
                                               // A viewer that has been collected is treated like
                                               // an unknown key.
                                               if (viewer != null) {
                                                   Logger2.log(LogCategory.HTTP_SERVER, LogType.DEBUG, "GuiViewer HttpServer serving: " + requestUri);
                                                   viewer.handleRequest(request, response);
                                                   return HttpCallbackResult.PROCESSING_FINISHED;
                                               }
                                           }
                                           // Unknown key or collected viewer: the request is
                                           // answered with 404 and still counts as finished.
                                           response.setResponseCode(404);
                                           return HttpCallbackResult.PROCESSING_FINISHED;
                                       }
                                   });
            // Set only after addCallback returned, so a failure leaves the server marked as not
            // started.
            serverStarted = true;
        } catch (UnknownHostException e) {
            // Logged, not rethrown; the caller still gets its URL even though no callback is
            // registered.
            Logger2.getLogger().handleException(e);
        }
    }

    private static void stopHttpServer() throws HttpServerException {
        if (!serverStarted) {
            return;
        }
        // Recomputes the same J2EE-dependent port code as startHttpServer; both must stay in step
        // so removeCallback hits the same registration.
        int usePort = J2eeOutput.isJ2eeActive() ? -1 : -2;
        HttpServer.getInstance().removeCallback(usePort, "guiviewer_");
        serverStarted = false;
    }

    /**
     * Ist diese Resource erlaubt?
     */
    public static boolean isResourceAllowed(String URL) {
        // A web app accepts every resource; a desktop app checks the session's pipe-separated
        // directory lists.
        if (AbstractApplication.isWebApp()) {
            return true;
        } else {
            boolean result = false;

            Session2 session = Session2.getCurrent();
            // A missing session attribute arrives here as null, and isPathPermitted then returns
            // false for it.
            String absolutePathsAllowed_nonrecursive = (String)session.getAttribute("session_permitted_resources_dirs_non_recursive");
            String absolutePathsAllowed_recursive = (String)session.getAttribute("session_permitted_resources_dirs_recursive");

            // Nicht-rekursive Pfade prüfen
            boolean isAbsolutePath_nonrecursive = isPathPermitted(URL, absolutePathsAllowed_nonrecursive, false);
            // Non-recursive entries are tried first; recursive entries are tried only when none of
            // them matched.
            if (isAbsolutePath_nonrecursive) {
                result = true;
            } else {
                // Rekursive Pfade prüfen
                boolean isAbsolutePath_recursive = isPathPermitted(URL, absolutePathsAllowed_recursive, true);
                if (isAbsolutePath_recursive) {
                    result = true;
                }
            }

            return result;
        }
    }

    /**
     * Befindet sich der Pfad in einem der erlaubten Pfaden (ggf. auch rekursiv möglich)?
     *
     * @param recursive Rekursiv prüfen?
     */
    public static boolean isPathPermitted(String path, String permittedPaths, boolean recursive) {
        // With no permitted paths nothing is allowed.
        if ((permittedPaths == null) || permittedPaths.isEmpty()) {
            return false;
        }

        if (Utils.isUrl(path)) {
            // Entries are separated by '|'.
            StringSplitter tokenizer = new StringSplitter(permittedPaths, "|", false, true);
            while (tokenizer.hasMoreElements()) {
                String allowedPath = (String)tokenizer.nextElement();
                String parentPath = path.substring(0, path.lastIndexOf("/"));
                if (recursive) {
                    if (parentPath.startsWith(allowedPath)) {
                        return true;
                    }
                } else if (parentPath.equals(allowedPath)) {
                    return true;
                }
            }
        } else {
            // Backslash as the separator means Windows, where paths are compared
            // case-insensitively.
            boolean ignoreCase = File.separatorChar == '\\'; // Case-insensitive unter Windows
            StringSplitter tokenizer = new StringSplitter(permittedPaths, "|", false, true);
            while (tokenizer.hasMoreElements()) {
                String allowedPath = (String)tokenizer.nextElement();
                // Relative entries are made absolute through DWFile before comparison, so they
                // depend on the current working directory.
                if (!Utils.isAbsolutePath(allowedPath)) {
                    allowedPath = DWFile.get(allowedPath).getAbsolutePath();
                }
                // Utils.isInDirectory with the recursive flag decides between direct containment
                // and containment at any depth.
                if (Utils.isInDirectory(path, allowedPath, ignoreCase, recursive)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Liefert einen relativen URL-Pfad; Backslashes werden durch Schrägstriche ersetzt.
     */
    public static String toRelativeUrlPath(String path) {
        String basePath;
        try {
            // The path is made relative to the parent of the current directory; if that fails with
            // IOException, the sanitized path is used instead.
            basePath = Utils.getRelativePath(DWFile.get(".").getParent(), path, true);
        } catch (IOException e) {
            basePath = Utils.sanitizePath(path, false);
        }
        // Under Swing, '+' is turned into a space before encoding.
        if (SwingOutputHandler.isSwingActive()) {
            basePath = basePath.replace('+', ' ');
        }
        // Backslashes become '/' before URL-safe encoding, e.g. "docs\\a.pdf" becomes
        // "docs/a.pdf".
        return WebTextUtils.toSafeUrlPath(basePath.replace('\\', '/'));
    }

    public static CachedResource createDocumentFile(byte[] content, String name, ImageViewer viewer) throws HttpServerException {
        // Null or empty content is logged and yields null rather than an empty resource.
        if ((content == null) || (content.length == 0)) {
            Logger2.log(LogCategory.FILES, LogType.ERROR, "Failed to create FrameworkFile for empty byte array (filename: '" + name + "')");
            return null;
        }
        String mimetype = FileMimeUtils.getMimeType(name);
        try {
            // The URL is the viewer's registration URL (non-multichild form) plus the relative
            // name, e.g. "guiviewer_abc/" + "docs/a.pdf". Building it registers the viewer and may
            // start the server; HttpServerException propagates, while IOException is logged and
            // yields null.
            return CachedResource.fromBytes(content, mimetype, GuiViewerFactory.registerViewerUrl(viewer, false) + toRelativeUrlPath(name));
        } catch (IOException e) {
            Logger2.log(LogCategory.FILES, LogType.ERROR, e);
            return null;
        }
    }

    public static void setDocumentDecrypter(DocumentDecrypter decrypter) {
        // Stored per session under a fixed attribute, so each session has its own decrypter.
        Session2.getCurrent().setAttribute("session_document_decrypter", decrypter);
    }

    public static DocumentDecrypter getDocumentDecrypter() {
        // Reads back the attribute written by setDocumentDecrypter.
        return (DocumentDecrypter)Session2.getCurrent().getAttribute("session_document_decrypter");
    }

}
