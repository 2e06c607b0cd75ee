/*
 * Shows an SVG natively in the browser as an object element rather than as tiles. loadImageBytes
 * parses the bytes, stamps onload, onerror and onabort handlers carrying the viewer's uniqueId
 * onto the root element, and reads the display and print sizes. It then serializes the result into
 * an ImageResource2, which getImageUrl exposes under a URL registered with GuiViewerFactory. The
 * browser calls back into handleRequest on paths ending in .callback, whose key/value payload
 * becomes framework events; other paths serve JS, CSS, cached resources, the file or the SVG.
 * svgSize and printSize feed sizing, preview, hotspot and print code and are reset on every load.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.misc.DoubleSize;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServerException;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.svg.SvgPolicy;
import de.cyvelix.framework.modules.gui.misc.resource.Resource;
import de.cyvelix.framework.modules.gui.misc.resource.ResourceCache;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.modules.gui.output.swing.resources.SwingResources;
import de.cyvelix.framework.utils.SvgElementImage;
import de.cyvelix.util.documents.simple.DocumentElement;
import de.cyvelix.util.documents.simple.ElementImage;
import de.cyvelix.util.documents.simple.ExportContext;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.imageconverter.ImageConverter;
import de.cyvelix.util.Utils;
import de.cyvelix.util.svg.SvgUtils;

import java.awt.Dimension;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NativeSvgImageViewer extends GuiViewerImage {

    /**
     * URL prefix from GuiViewerFactory.registerViewerUrl, fetched on the first getImageUrl call
     * made while an image exists and reused afterwards; the image id is appended to it on each
     * call.
     */
    private String cachedUrl;
    // Das aufbereitete SVG (mit den onload-Aufrufen für diesen Viewer), das an den Browser geht
    private ImageResource2 svgImage;
    /**
     * Thumbnail preview size computed by fitScale; createPreview writes it into the preview's CSS
     * width and height in px.
     */
    private DoubleSize scaledSize = new DoubleSize(0.0, 0.0);
    /**
     * Size read in normal mode from the parsed SVG; the size getters return zero or an empty
     * Dimension while it is null or the viewer is disposed.
     */
    private DoubleSize svgSize = new DoubleSize(0.0, 0.0);
    /**
     * Size read in print mode; renderElement, computeScale and getPrintSize use it.
     */
    private DoubleSize printSize = new DoubleSize(0.0, 0.0);
    /**
     * Scripts held until the browser reports imageLoadedEvent; handleRequest then runs them in
     * order and clears the list.
     */
    private List<String> pendingScripts = new ArrayList<>();

    public NativeSvgImageViewer() {
        // Delegates with id 0.
        this(0);
    }

    public NativeSvgImageViewer(int id) {
        super(id);
        setType("viewerimagesvgnative");
        imageDisplayMode = ImageDisplayMode.normal;
    }

    /**
     * True only when the name or extension is SVG and native SVG display is switched on by the
     * SVG policy; otherwise loadImageBytes shows the error icon instead.
     */
    public static boolean isDummyAllowed(String extOrName) {
        return (FileMimeUtils.isSvgFile(extOrName)) && (SvgPolicy.getPolicy().isSvgEnabled());
    }

    @Override
    public boolean isType(String type) {
        // Also answers true for the generic viewerimage type, so checks for a plain image viewer
        // accept this control as well.
        return super.isType(type) || type.equals("viewerimage");
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl dest) {
        // The copy is rebuilt from the already transformed bytes; because transformSvg sets the
        // onload, onerror and onabort attributes again, the copy's own uniqueId replaces the one
        // stamped for this viewer. Load failures are logged and leave the copy as it is.
        if (dest.isType("viewerimagesvgnative") && (svgImage != null)) {
            try {
                ((NativeSvgImageViewer)dest).loadImageBytes(svgImage.getContent(), sourceName, searchText);
                ((NativeSvgImageViewer)dest).refresh();
            } catch (HttpServerException e) {
                Logger2.logException(LogCategory.FRAMEWORK, LogType.ERROR, e);
            }
        }
    }

    @Override
    public void loadImage(byte[] byteData, String fileExtension, boolean hasDrawingRange) {
        // Removes the zoom ceiling before loading.
        zoomLimit = Integer.MAX_VALUE;
        try {
            // The name is the viewerId joined with underscores or, without one, the MD5 hex of the
            // bytes, followed by a dot and the extension, so an extension of svg yields a name
            // ending in .svg.
            loadImage(byteData, (viewerId != null ? viewerId.toString("_", false) : ImageConverter.md5Hex(byteData)) + "." +
                                                                                                                     fileExtension);
        } catch (Exception e) {
            // Any failure is passed to the logger's handler and not rethrown.
            Logger2.getInstance().handleException(e);
        }
    }

    @Override
    public synchronized void loadImageBytes(byte[] byteData, String imageName, String searchText) throws HttpServerException {
        // Resetting first zeroes svgSize and printSize, so a failed parse never leaves the
        // previous image's sizes in place.
        reset();
        byte[] svg = null;
        this.searchText = searchText;
        this.sourceName = imageName;
        this.displayName = DWFile.extractFileName(imageName, true);
        // If the name is not SVG or the policy disables SVG, svg stays null and the error icon is
        // loaded below.
        if (isDummyAllowed(imageName)) {
            try {
                svg = transformSvg(byteData);
            } catch (Exception e) {
                Logger2.log(LogCategory.SVG, LogType.ERROR, "Cannot load SVG document from byte array:" + displayName);
                if (e instanceof IOException) {
                    Logger2.log(LogCategory.SVG, LogType.ERROR,
                                       "Could be a parsing problem due to limited entity expansion. If so please try to increase EntityExpansionLimit in system settings.");
                }
                Logger2.logException(LogCategory.SVG, LogType.DEBUG, e);
            }
        }
        if (svg != null) {
            Logger2.log(LogCategory.SVG, LogType.DEBUG, "SVG loaded (name='" + displayName + "')");
            svgImage = createFrameworkImage(svg, displayName);
            if (svgImage != null) {
                setUrl(svgImage.getUrl(), searchText);
            }
            // Recomputes the thumbnail size from the freshly read svgSize.
            fitScale(ViewerUtils.thumbnailWidth(), ViewerUtils.thumbnailHeight());
        } else {
            // The error icon becomes svgImage, so hasImage is true while imageMissing is set
            // below.
            svgImage = createFrameworkImage(DesignImage.messageDialogError.resolveIcon().getContent(), DesignImage.messageDialogError.getIcon().getPath());
        }
        // The content travels through svgImage and the object element, so no base-class image is
        // set.
        setImage(null);
        // True for every path that did not produce transformed SVG bytes, including the error-icon
        // case.
        this.imageMissing = svg == null;
    }

    private byte[] transformSvg(byte[] byteData) throws IOException {
        // Null or empty input returns null and leaves the sizes untouched.
        byte[] ret = null;
        if ((byteData != null) && (byteData.length != 0)) {
            Document document = SvgUtils.parseXmlDocument(byteData);
            // The handlers call functions on the enclosing parent window and pass uniqueId so the
            // page script can tell which viewer raised the event.
            document.getDocumentElement().setAttribute("onload", "parent.dwImageSVGOnLoad('" + uniqueId + "');");
            document.getDocumentElement().setAttribute("onerror", "parent.dwImageSVGOnError('" + uniqueId + "');");
            document.getDocumentElement().setAttribute("onabort", "parent.dwImageSVGOnAbort('" + uniqueId + "');");
            // Extra empty group appended as the last child only on Internet Explorer and Edge,
            // where the client scripts look for CYVELIX_END_NODE.
            if (isEndNodeNeeded()) {
                Element node = document.createElement("g");
                node.setAttribute("id", "CYVELIX_END_NODE");
                document.getDocumentElement().appendChild(node);
            }
            // Both sizes are read from the same document, once in normal mode and once in print
            // mode.
            svgSize = SvgUtils.getSvgSize(document, SvgUtils.SizeReadMode.srmNormal);
            printSize = SvgUtils.getSvgSize(document, SvgUtils.SizeReadMode.srmPrintIText);
            ret = SvgUtils.serializeDocument(document);
        }
        return ret;
    }

    private ImageResource2 createFrameworkImage(byte[] data, String filename) throws HttpServerException {
        ImageResource2 image = null;
        // Empty data yields null plus a logged error; otherwise the filename is turned into a
        // relative URL path for the resource.
        if ((data != null) && (data.length != 0)) {
            image = ImageResource2.create(data, null, GuiViewerFactory.toRelativeUrlPath(filename), false, false);
        } else {
            Logger2.log(LogCategory.FRAMEWORK, LogType.ERROR,
                               "Failed to create FrameworkImage for empty byte array (filename: '" + filename + "')");
        }
        return image;
    }

    @Override
    public synchronized void loadFile(DWFile file, String fileExtension, boolean hasDrawingRange) throws HttpServerException {
        // A null file is ignored. The file name, not fileExtension, decides SVG handling through
        // isDummyAllowed; refresh runs after the load.
        if (file != null) {
            loadImageBytes(file.readByteArray(), file.getFileName(true), null);
            refresh();
        }
    }

    @Override
    public void dispose() {
        // Repeated calls return early.
        if (disposed) {
            return;
        }
        super.dispose();
        // From here on the size getters return zero through their disposed check.
        svgSize = null;
        printSize = null;
    }

    @Override
    protected boolean isValidImage(ImageResource2 image) {
        return false;
    }

    @Override
    protected Element2 createScrollPane() {
        Element2 scrollPane = super.createScrollPane();
        // The replacing variant is used for ondblclick, unlike the other two handlers, and each
        // handler passes uniqueId to the page script.
        scrollPane.addPropertyRaw("onclick", "dwImageSVGImageScrollpaneOnClickListener(event, '" + uniqueId + "')");
        scrollPane.addPropertyRawReplace("ondblclick", "dwImageSVGImageScrollpaneOnDoubleClickListener(event, '" + uniqueId + "')");
        scrollPane.addScriptAttribute("onmousemove", "dwImageSVGImageScrollPaneOnMouseMoveListener(event, '" + uniqueId + "')");
        return scrollPane;
    }

    @Override
    protected Element2 createTilesImage() {
        if (svgImage != null) {
            // Object element of type image/svg+xml whose data URL comes from getImageUrl; it
            // starts with visibility hidden.
            Element2 image = new Element2("object")
                    .setAttribute("id", uniqueId + "_image")
                    .setStyle("position", "absolute")
                    .setAttribute("class", "guiviewerimagesvgnative_image")
                    .setAttribute("data", getImageUrl())
                    .setAttribute("type", "image/svg+xml")
                    .setStyle("visibility", "hidden");
            if (isHoverPossible()) {
                // With pointer-events set to none, the browser sends mouse events to the elements
                // beneath the SVG object instead of to the object.
                image.setStyle("pointer-events", "none");
            }
            return image;

        }
        // No element is produced when there is no svgImage.
        return null;
    }

    /**
     * Fits the image into w by h, then shrinks one pixel at a time until it is within the
     * thumbnail bounds. With thumbnail bounds of 100x60 and a 400x300 image: scale 0.25 gives
     * height 75, which is above 60, so the width drops to 80, where the scale is 0.2 and the
     * height is 60, and the loop stops at 80x60. The portrait branch mirrors this on the other
     * axis.
     */
    private void fitScale(double w, double h) {
        Dimension size = getImageSize();
        if (size.getWidth() >= size.getHeight()) {
            double tmpWidth = w;
            double scale = tmpWidth / size.getWidth();
            this.scaledSize.setHeight(scale * size.getHeight());
            // Checks against ViewerUtils.thumbnailHeight, not against h.
            while (this.scaledSize.getHeight() > ViewerUtils.thumbnailHeight()) {
                tmpWidth -= 1;
                scale = tmpWidth / size.getWidth();
                this.scaledSize.setHeight(scale * size.getHeight());
            }
            this.scaledSize.setWidth(tmpWidth);
        } else {
            double tmpHeight = h;
            double scale = tmpHeight / size.getHeight();
            this.scaledSize.setWidth(scale * size.getWidth());
            while (this.scaledSize.getWidth() > ViewerUtils.thumbnailWidth()) {
                tmpHeight -= 1;
                scale = tmpHeight / size.getHeight();
                this.scaledSize.setWidth(scale * size.getWidth());
            }
            this.scaledSize.setHeight(tmpHeight);
        }
    }

    @Override
    public String getImageUrl() {
        String url = "";
        if (svgImage != null) {
            // A failed registration returns the empty string without caching, so the next call
            // tries again.
            if (cachedUrl == null) {
                try {
                    cachedUrl = GuiViewerFactory.registerViewerUrl(this, false);
                } catch (HttpServerException e) {
                    Logger2.logException(LogCategory.FRAMEWORK, LogType.ERROR, e);
                    return "";
                }
            }
            url = cachedUrl + svgImage.getId();
        }
        return url;
    }

    @Override
    public boolean isImageMissing() {
        // Also true when no resource exists at all, for example before any load.
        return imageMissing || svgImage == null;
    }

    @Override
    protected String buildPreviewUrl(double zoom, double imageSize) {
        // Zoom and size are ignored: the preview uses the full SVG URL.
        return getImageUrl();
    }

    @Override
    protected Element2 createPreview(double zoom, double width, int top, int left) {
        Element2 preview = super.createPreview(zoom, width, top, left);
        // Sizes come from fitScale, not from the zoom or width arguments.
        preview.setStyle("width", String.valueOf(this.scaledSize.getWidth()) + "px");
        preview.setStyle("height", String.valueOf(this.scaledSize.getHeight()) + "px");
        return preview;
    }

    @Override
    protected Dimension getImageSize() {
        // Reads the field once so the null check and the use see the same value even if dispose
        // nulls it in between.
        DoubleSize size = svgSize;
        if (!disposed && size != null) {
            return size.toDimension();
        } else {
            return new Dimension();
        }
    }

    @Override
    protected Dimension getOriginalSize() {
        // The original size is the same as the parsed display size.
        return getImageSize();
    }

    @Override
    protected boolean isOriginalMode() {
        Logger2 logger = Logger2.getInstance();
        // Original mode is on exactly when the SVG log category is enabled.
        return logger.isEnabled(LogCategory.SVG);
    }

    private boolean isEndNodeNeeded() {
        BrowserInfo info = BrowserInfo.getInstance();
        // Without browser information, no end node is added.
        return (info != null && (info.isInternetExplorer() || info.isEdge()));
    }

    @Override
    protected void createHotspotLayer(Element2 hotspotsDiv) {
        // The base class builds the layer first and the children are then adjusted by id: the
        // click layer gets a white themed background at opacity 0.0001 only where the end node is
        // needed, and the paint layer is always hidden.
        super.createHotspotLayer(hotspotsDiv);
        if (hotspotsDiv != null) {
            for (int i = 0; i < hotspotsDiv.getChildCount(); ++i) {
                Element2 child = hotspotsDiv.getChild(i);
                if (child != null) {
                    if (isEndNodeNeeded() && child.getAttribute("id").equals(uniqueId + "_hotspots_click")) {
                        child.setThemeColorStyle("background-color", DesignColor.white).setStyle("opacity", "0.0001");
                    } else if (child.getAttribute("id").equals(uniqueId + "_hotspots_paint")) {
                        child.setStyle("display", "none");
                    }
                }
            }
        }
    }

    @Override
    public int getImageWidth() {
        // Same single-read pattern as getImageSize; the result is 0 when disposed or when no size
        // exists.
        DoubleSize size = svgSize;
        if (!disposed && size != null) {
            return size.getWidthInt();
        }
        return 0;
    }

    @Override
    public int getImageHeight() {
        DoubleSize size = svgSize;
        if (!disposed && size != null) {
            return size.getHeightInt();
        }
        return 0;
    }

    @Override
    public void handleRequest(HttpRequest request, HttpResponse response) throws IOException {
        // Requests to a disposed viewer get no response body from here.
        if (disposed) {
            return;
        }

        String prefix = GuiViewerFactory.buildViewerUrl(this, false);

        if (request.getRequestPath().endsWith(".callback")) {
            // The callback data is the text after the last underscore and after the viewer prefix,
            // URL-decoded. For example, imageHotspotClickedEvent@DWSWING@h1@DWSUB@2 gives the key
            // imageHotspotClickedEvent and the value h1@DWSUB@2, which the hotspot branch splits
            // into id h1 and index 2.
            String callbackData = Utils.urlDecodeUtf8(StringUtil.substringAfter(StringUtil.substringAfterLast(request.getRequestPath(), "_"), prefix));
            String key = StringUtil.substringBefore(callbackData, "@DWSWING@");
            String value = StringUtil.substringAfter(callbackData, "@DWSWING@");

            if (key.equals("imageLoadedEvent")) {
                // Ausstehende JS-Skripte werden hier nachgezogen
                for (int i = 0; i < pendingScripts.size(); ++i) {
                    executeJs(pendingScripts.get(i));
                }
                pendingScripts.clear();
                executeJs("dwImageViewerScrollResize('" + uniqueId + "', " + overviewHidden + ");");
                fireEvent2(EventFactory.createImageLoadedEvent(this, getUniqueId(), new AbstractGuiControl[0], new Boolean[0], new ArrayList<>(0)));
            } else if (key.equals("imageHotspotClickedEvent")) {
                String[] parts = StringUtil.splitString(value, "@DWSUB@");
                String id = parts[0];
                // An index that cannot be parsed falls back to 1.
                int index = StringUtil.parseIntOrDefault(parts[1], 1);
                fireEvent2(EventFactory.createImageHotspotClickedEvent(this, getUniqueId(), id, index));
            } else if (key.equals("imageHotspotDoubleClickedEvent")) {
                String[] parts = StringUtil.splitString(value, "@DWSUB@");
                String id = parts[0];
                int index = StringUtil.parseIntOrDefault(parts[1], 1);
                fireEvent2(EventFactory.createImageHotspotDoubleClickedEvent(this, getUniqueId(), id, index));
            } else if (key.equals("imageZoomChangedEvent")) {
                // A zoom value that cannot be parsed keeps the current zoom.
                setZoomInternal(StringUtil.parseDoubleOrDefault(value, getZoom()), false);
            } else if (key.equals("menuItemEvent")) {
                String[] parts = StringUtil.splitString(value, "@DWSUB@");
                String id = parts[0];
                String sourceId = parts[1];
                String targetId = parts[2];

                // The menu event is fired on the context menu; the source and target controls are
                // looked up by id in the owner window.
                contextMenu.fireEvent2(EventFactory.createMenuItemEvent(getEventHandler(), id, getOwnerWindow().findById(sourceId, true), getOwnerWindow().findById(targetId, true)));
            } else if (key.equals("mousePressedEvent")) {
                fireEvent2(EventFactory.createMousePressedEvent(this, getUniqueId(), this, 1, false, false));
            } else if (key.equals("mouseRightClickedEvent")) {
                String[] parts = StringUtil.splitString(value, "@DWSUB@");
                int x = StringUtil.parseIntOrDefault(parts[0], 0);
                int y = StringUtil.parseIntOrDefault(parts[1], 0);

                // The client sends coordinates relative to the component, so the component's
                // screen location is added: x=10, y=20 on a component at (300,200) gives
                // (310,220).
                ControlPosition offset = new ControlPosition(SwingEventBinder.getScreenLocation(swingComponent));
                ControlPosition location = new ControlPosition(x + offset.getX(), y + offset.getY());
                fireEvent2(EventFactory.createMouseRightClickedEvent(this, getUniqueId(), this, false, offset, location));
            } else if (key.equals("mouseDoubleClickedEvent")) {
                fireEvent2(EventFactory.createMouseDoubleClickedEvent(this, getUniqueId(), this));
            } else if (key.equals("imageIndexChangeEvent")) {
                // An index that cannot be parsed falls back to the current image index.
                int value1 = StringUtil.parseIntOrDefault(value, getImageIndex());
                fireEvent2(EventFactory.createImageIndexChangeEvent(this, getUniqueId(), value1));
            } else if (key.equals("getImageVisibleRectEvent")) {
                String[] parts = StringUtil.splitString(value, "@DWSUB@");
                // Each part is read as text after '=', so values are taken by position (left, top,
                // width, height) and the names before '=' are ignored; the event name becomes
                // __custom_getImageVisibleRectEvent.
                int left = StringUtil.parseIntOrDefault(StringUtil.substringAfterChar(parts[0], '='), 0);
                int top = StringUtil.parseIntOrDefault(StringUtil.substringAfterChar(parts[1], '='), 0);
                int width = StringUtil.parseIntOrDefault(StringUtil.substringAfterChar(parts[2], '='), 0);
                int height = StringUtil.parseIntOrDefault(StringUtil.substringAfterChar(parts[3], '='), 0);
                Map<String, Object> data = new HashMap<>();
                data.put("x", left);
                data.put("y", top);
                data.put("width", width);
                data.put("height", height);
                fireEvent2(new ControlEvent(this, uniqueId, "__custom_" + key, data));
            }
        } else if (request.getRequestPath().startsWith("/" + prefix + "VIEWER-RES/js/")) {
            // The script name is whatever follows the VIEWER-RES/js/ segment.
            String jsUrl = StringUtil.substringAfter(request.getRequestPath(),
                                                     prefix + "VIEWER-RES/js/");
            response.sendResource(request, SwingResources.getJsFile(jsUrl), "text/javascript", false);
        } else if (request.getRequestPath().startsWith("/" + prefix + "VIEWER-RES/css/")) {
            // Any path under VIEWER-RES/css/ gets the same CSS bundle.
            response.sendResource(request, SwingResources.getCssBundle(), "text/css", false);
        } else if (request.getRequestPath().startsWith("/" + prefix + "VIEWER-RES/resource")) {
            // Receives the full request URL so serveResource can use its query part.
            serveResource(request, response, request.getRequestUrl());
        } else if (file != null) {
            response.setHeader("Content-Disposition", "inline; filename=\"" + file.getName() + "\";");
            response.setCacheTime(0, 0, 120);
            response.sendFile(request, file, FileMimeUtils.getMimeType(file), false);
        } else {
            try {
                response.setHeader("Content-Disposition", "inline; filename=\"" + displayName + "\";");
                response.setCacheTime(0, 0, 120);
                // Otherwise the transformed SVG or error-icon resource is sent; a SocketException
                // from a client that closed early is logged at debug level only.
                response.sendResource(request, svgImage, svgImage.getMimeType(), false);
            } catch (SocketException e) {
                Logger2.log(LogCategory.FRAMEWORK, LogType.DEBUG, "Native Browser closed response output stream socket prematurely");
            }
        }
    }

    private void serveResource(HttpRequest request, HttpResponse response, String url) throws IOException {
        // The resource name is WEB-RES/resource/resource followed by the part of the URL taken
        // from its '?' by StringUtil.substringFromChar, and it is looked up in the shared
        // ResourceCache.
        String resName = "WEB-RES/resource/resource" +
                         StringUtil.substringFromChar(url, '?');
        Resource ressource = ResourceCache.getInstance().getResource(resName);
        if (ressource == null) {
            // File not found
            return;
        }
        // The MIME type and cache time are set before the content bytes are written to the output
        // stream.
        response.setHeader("Content-Type", ressource.getMimeType());
        response.setCacheTime(0, 0, 120);
        response.getOutputStream(false).write(ressource.getContent());
    }

    @Override
    protected void executeJs(String script) {
        // Aufruf in try/catch kapseln, damit Skriptfehler abgefangen werden
        super.executeJs("try {" + script + "} catch (e) {}");
    }

    @Override
    protected void addEventHandlers(Element2 htmlElement, Element2 rootElement, PageScripts pageScripts) {
        // Without a Swing component the base handlers apply; otherwise a handler is added only for
        // each event type that has listeners and routes through the dwSwingFramework callback
        // functions.
        if (swingComponent == null) {
            super.addEventHandlers(htmlElement, rootElement, pageScripts);
            return;
        }

        if (eventRegistry.hasListeners("mouseRightClickedEvent")) {
            htmlElement.addPropertyRaw("oncontextmenu", "dwSwingFrameworkPrepareShowContextMenu(event);");
        }
        if (eventRegistry.hasListeners("mousePressedEvent")) {
            htmlElement.addPropertyRaw("onmousedown", "dwSwingFrameworkFireCallbackEvent('mousePressedEvent', '');");
        }
        if (eventRegistry.hasListeners("mouseDoubleClickedEvent")) {
            htmlElement.addPropertyRaw("ondblclick", "dwSwingFrameworkFireCallbackEvent('mouseDoubleClickedEvent', '');");
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Sizes are reset to zero rather than null, so getImageSize returns 0x0, not an empty
        // Dimension from the null branch, until a new SVG is parsed.
        this.svgSize = new DoubleSize(0.0, 0.0);
        this.printSize = new DoubleSize(0.0, 0.0);
    }

    @Override
    public boolean hasImage() {
        // Also true when svgImage holds the error icon.
        return (svgImage != null);
    }

    @Override
    protected DocumentElement renderElement(ExportContext renderRequest) {
        // The usable height is 80% of the page by integer division; a 600x1000 page gives 600x800,
        // and a print size of 300x200 gives min(2, 4) = 2, so the SVG is drawn at 600x400.
        float scale = computeScale(renderRequest.getPageSize().getWidth(), renderRequest.getPageSize().getHeight() * 8 / 10);
        float height = printSize.getHeightFloat() * scale;
        float width = printSize.getWidthFloat() * scale;
        return new SvgElementImage(svgImage.getContent(), ElementImage.ScaleType.Absolute, width, height, printSize);
    }

    private float computeScale(int width, int height) {
        return Math.min(((float)width) / printSize.getWidthFloat(), ((float)height) / printSize.getHeightFloat());
    }

    @Override
    public Dimension getPrintSize() {
        // Width and height are taken as ints from printSize.
        return new Dimension(printSize.getWidthInt(), printSize.getHeightInt());
    }

    @Override
    public void refreshHotspots() {
        BrowserCommandBuffer buffer = getHtmlWriter();
        // Without a command buffer nothing is sent to the browser.
        if (buffer != null) {
            StringBuilder updateHotspotsScript = new StringBuilder();
            // The script first removes all hotspots, appends the current ones for the display
            // size, adds the hotspot spans, and rebuilds SVG hotspots only if the client finds the
            // image element.
            updateHotspotsScript.append("dwImageSVGRemoveAllHotspots('").append(getUniqueId()).append("');");
            appendHotspots(updateHotspotsScript, getDisplaySize());
            updateHotspotsScript.append("dwImageViewerAddHotspotSpans('").append(getUniqueId()).append("', true);");
            updateHotspotsScript.append("let image = dwImageViewerGetImage('").append(getUniqueId()).append("'); if (image != null) {");
            updateHotspotsScript.append("dwImageSVGMakeHotspots(image); }");
            buffer.executeJavascript(updateHotspotsScript.toString());
        }
    }

    @Override
    public boolean usesTiles() {
        // No tiling: the whole SVG is a single object element.
        return false;
    }

}
