/*
 * Abstract base for viewer controls that hold one content source at a time: a file, an in-memory
 * byte blob, or a plain URL. Every load method first calls reset(), which unregisters the viewer
 * from GuiViewerFactory, disposes any blob and clears all source fields. It then records the
 * search text and builds the URL through setUrl. setUrl keeps the suffix-free form in basePath and
 * the full form in url, and subclasses extend it through buildSearchSuffix or an override.
 * Redirect listeners are asked in registration order until one accepts a link, and most designer,
 * XML and script hooks are left empty here.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServerException;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.Resource;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.ServletUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.file.TextEncoding;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.util.system.SystemUtils;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class GuiViewerBase extends AbstractGuiControl implements ImageViewer {
    /**
     * Random id created per instance and returned by getViewerId, so a copy made through
     * onCopyCreated gets its own id rather than sharing this one.
     */
    protected String sessionId = FrameworkUtils.randomUniqueId(true);
    protected DWFile file;
    protected String url;
    protected String basePath; // ohne Suchargumente

    protected boolean forceUrl;
    protected String displayName; // originaler Dateiname fuer Downloads
    protected String sourceName; // Ressourcenname aus dem die url erzeugt wurde

    /**
     * Blob created by GuiViewerFactory in loadImageBytes; this viewer owns it, and reset()
     * disposes it before dropping the reference.
     */
    protected Resource contentBlob;
    /**
     * Set only by dispose(); it turns repeated dispose calls, including the one from finalize,
     * into no-ops.
     */
    protected boolean disposed = false;
    protected String searchText;
    protected boolean visible2 = false;

    /**
     * Asked in insertion order by handleRedirect; the same listener can be added twice and is then
     * asked twice.
     */
    protected List<RedirectListener> redirectHandlers = new ArrayList<>();

    public GuiViewerBase(String type) {
        super(type);
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        // Acts only when the copy has the same control type; it replays the load on the copy so
        // the copy gets its own factory registration and its own blob. A file wins over a blob,
        // and a viewer holding neither leaves the copy empty.
        if (copy.isType(getType())) {
            GuiViewerBase viewer = (GuiViewerBase)copy;
            try {
                if (file != null) {
                    viewer.loadFile(file, searchText, forceUrl);
                } else if (contentBlob != null) {
                    // Passes the full sourceName, not the shortened displayName, so the copy
                    // derives its own display name the same way.
                    viewer.loadImageBytes(contentBlob.getContent(), sourceName, searchText);
                }
            } catch (HttpServerException ex) {
                // A failed load on the copy is logged, and the copy operation itself still
                // completes.
                Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, ex);
            }
        }
    }

    @Override
    protected void measureHtml() {

    }

    @Override
    public void refreshControl() {

    }

    @Override
    public void addStaticScripts(String className, List<String> scripts) {

    }

    @Override
    public Hashtable getEventMapping(String className, String instanceId, String typeName) {

        return null;
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader loader, Element childElement) {

    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter xmlCreator, Document doc, Element element) {

    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter designWriter) {

    }

    @Override
    protected void detachSwingListeners(List<EventListener> listeners) {
        // Listeners can only be bound once the Swing component exists; before that, both calls do
        // nothing.
        if (swingComponent != null) {
            SwingEventBinder.detachListeners(swingComponent, listeners);
        }
    }

    @Override
    protected void attachSwingListeners(List<EventListener> listeners) {
        if (swingComponent != null) {
            SwingEventBinder.attachListeners(swingComponent, listeners);
        }
    }

    /**
     * Builds the URL as the prefix returned when this viewer registers with GuiViewerFactory,
     * followed by the file name made URL-safe. It needs the file field to be set, which loadFile
     * does before calling it.
     */
    protected void prepareUrl(String searchText) throws HttpServerException {
        StringBuilder sb = new StringBuilder();
        // Anbindungsprefix
        sb.append(GuiViewerFactory.registerViewerUrl(this, false));

        // Dateigrunddaten
        sb.append(WebTextUtils.toSafeUrlPath(file.getFileName(true)));

        setUrl(sb.toString(), searchText);
    }

    @Override
    public AbstractGuiControl getComponent() {
        return this;
    }

    @Override
    public void finalize() throws Throwable {
        // dispose() is guarded by the disposed flag, so finalization after an explicit dispose
        // adds no second reset.
        dispose();
        super.finalize();
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        reset();
        disposed = true;
    }

    @Override
    public String getViewerId() {
        return sessionId;
    }

    /**
     * Example with a subclass that appends a search fragment: baseUrl "v/a+b.pdf" under Swing
     * becomes "v/a%20b.pdf"; with search text x, url ends in "#search=\"x\"", while basePath stays
     * "v/a%20b.pdf".
     */
    protected void setUrl(String baseUrl, String searchText) {
        if (SwingOutputHandler.isSwingActive()) {
            // Unter Swing wird "+" als "%20" kodiert
            baseUrl = baseUrl.replace("+", "%20");
        }
        // The query parameters are only parsed and formatted when the J2EE_URL category is
        // loggable. Each value is logged raw, as hex, as UTF-8, and as UTF-8 hex.
        if (Logger2.getInstance().isLoggable(LogCategory.J2EE_URL)) {
            Properties props = ServletUtil.parseQueryString(ServletUtil.getUrlQuery(baseUrl));
            // Guards against a null parse result, so the loop below simply runs zero times.
            if (props == null) {
                props = new Properties();
            }
            StringBuilder sb = new StringBuilder();
            sb.append("View Url Parameter (id=" + getUniqueId() + " type=" + getType() + "):").append(SystemUtils.lineSeparator);
            // Unchecked cast: every key of the Properties is read as a String.
            Set<String> keys = (Set<String>) (Set) props.keySet();
            for (String key : keys) {
                String value = props.getProperty(key);
                String encoded = TextEncoding.toUtf8(value);
                sb.append("\t").append(key).append("=").append(value)
                        .append(" (As Hex:'" + StringUtil.toHexString(value) + "', UTF-8: '" + encoded + "', UTF-8 as Hex: '"
                                + StringUtil.toHexString(encoded) + "')")
                        .append(SystemUtils.lineSeparator);
            }
            Logger2.log(LogCategory.J2EE_URL, LogType.DEBUG, sb.toString());
        }
        // basePath must keep the form without the suffix; PdfViewer compares incoming request
        // paths against it and appends ".html" to it.
        url = baseUrl + buildSearchSuffix(searchText);
        basePath = baseUrl;
    }

    /**
     * Hook for subclasses; this base adds nothing to the URL.
     */
    protected String buildSearchSuffix(String searchText) {
        return "";
    }

    @Override
    public synchronized void loadFile(DWFile file, String searchText, boolean forceUrl) throws HttpServerException {
        // Clears the previous source first, so a null file leaves the viewer empty without a
        // refresh. searchText and forceUrl are still recorded in that case.
        reset();

        this.searchText = searchText;
        this.forceUrl = forceUrl;
        if (file != null) {
            this.file = file;
            // URL wird nur unter J2EE oder bei forceUrl erzeugt
            if (J2eeOutput.isJ2eeActive() || forceUrl) {
                prepareUrl(searchText);
            }
            refresh();
        }
    }

    @Override
    public synchronized void loadFileQuietly(DWFile file, boolean forceUrl) throws HttpServerException {
        loadFile(file, null, forceUrl);
    }

    @Override
    public void setInteractive(boolean setVisible2) {
        this.visible2 = setVisible2;
    }

    @Override
    public boolean isLoaded() {
        return visible2;
    }

    @Override
    public DWFile getFile() {
        return file;
    }

    @Override
    public synchronized void loadImageBytes(byte[] content, String displayName, String searchText) throws HttpServerException {
        reset();

        this.searchText = searchText;
        this.sourceName = displayName;
        this.displayName = DWFile.extractFileName(displayName, true);

        // Get Content from source blob
        contentBlob = GuiViewerFactory.createDocumentFile(content, this.displayName, this);
        if (contentBlob != null) {
            setUrl(contentBlob.getUrl(), searchText);
        }
    }

    @Override
    public synchronized void loadImage(byte[] content, String displayName) throws HttpServerException {
        loadImageBytes(content, displayName, null);
    }

    /**
     * Discards the current source and loads the given URL directly, with no file or blob behind
     * it. searchText is assigned after setUrl, but both are in place before refresh runs. Returns
     * true in every case.
     */
    @Override
    public synchronized boolean matchesFile(String url, String searchText) {
        reset();

        setUrl(url, searchText);
        this.searchText = searchText;
        refresh();

        return true;
    }

    @Override
    public synchronized boolean isSupportedFile(String url) {
        return matchesFile(url, null);
    }

    @Override
    public String getSourceUrl() {
        return url;
    }

    @Override
    public void addEventListener(RedirectListener redirectListener) {
        this.redirectHandlers.add(redirectListener);
    }

    /**
     * Stops at the first listener that returns true; with no listeners, or none accepting, the
     * result is false.
     */
    private boolean handleRedirect(String embedUrl, DWFile embedRelativeFile) {
        for (RedirectListener listener : redirectHandlers) {
            if (listener.onRedirectRequest(embedUrl, embedRelativeFile)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only one of the two arguments is given to the listeners; the other is null.
     */
    protected boolean redirectFile(DWFile embedRelativeFile) {
        return handleRedirect(null, embedRelativeFile);
    }

    protected boolean redirectPath(String embedUrl) {
        return handleRedirect(embedUrl, null);
    }

    /**
     * Hilfsroutine: Setzt den internen Zustand zurueck.
     */
    public void reset() {
        // A failed unregister is logged, and the fields below are cleared regardless.
        try {
            GuiViewerFactory.unregisterViewer(this);
        } catch (HttpServerException ex) {
            Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, ex);
        }

        file = null;
        url = null;
        basePath = null;
        displayName = null;
        sourceName = null;
        // The blob is disposed before the reference is dropped, so resources it holds are released
        // on every reload and on dispose.
        if (contentBlob != null) {
            contentBlob.dispose(true);
            contentBlob = null;
        }
        searchText = null;
    }

    protected boolean serveRedirect(HttpResponse response, String embedUrl) {
        return tryRedirect(response, embedUrl, false);
    }

    protected boolean tryRedirect(HttpResponse response, String embedUrl, boolean ieMode) {
        // Only URLs whose base part ends in "etklink" are handled. Their query parameters are
        // handed to the current application, and its answer becomes the result; every other URL
        // yields false.
        String urlBase = ServletUtil.getUrlBase(embedUrl);
        if (urlBase.endsWith("etklink")) {
            Properties params = ServletUtil.parseQueryString(ServletUtil.getUrlQuery(embedUrl));
            return AbstractApplication.getCurrentApplication().handleEmbeddedRequest(response, params, embedUrl, ieMode);
        } else {
            return false;
        }
    }

    /**
     * Default suffix is empty.
     */
    public String getSuffix() {
        return "";
    }

    @Override
    public boolean isImageMissing() {
        return false;
    }

    /**
     * Kann der Viewer seinen Inhalt im aktuellen Client anzeigen? Viewer, die dafür eine Fähigkeit des Browsers
     * brauchen (z.B. Video), prüfen sie hier.
     */
    public boolean isAvailable() {
        return true;
    }

    /**
     * Kann der Inhalt in einem externen Programm angezeigt werden? Nur Viewer, die ihre Datei extern öffnen, bieten
     * das an.
     */
    public boolean isExternalViewEnabled() {
        return false;
    }
}
