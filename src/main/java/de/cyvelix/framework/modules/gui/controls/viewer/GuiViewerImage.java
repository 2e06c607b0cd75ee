/*
 * Shows one image with clickable hotspot links, either as a Swing component built on demand or as
 * HTML plus calls into client-side JavaScript functions. Every way of loading an image (loadFile,
 * loadImageBytes, matchesFile, loadImage) ends in setImage. setImage validates the image, applies
 * the stored rotation, substitutes the missing image when validation fails and recomputes fitZoom;
 * in HTML mode it then rebuilds the scroll pane and reruns the init script, which appendInitStart,
 * appendHotspots and appendInitEnd assemble. Client events come back through addStaticScripts and
 * update zoom, pan state, scrollbar flags and the last scroll position. The pan-open state, pan
 * corner and zoom-to-rect flag are written to session attributes, and the constructor reads them
 * back into each new viewer. Hotspots are scaled by the factor from getDisplaySize for the client
 * script and the badges, and renderMarkedImage paints marked links and badges into a bitmap.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;
import de.cyvelix.framework.modules.config.defaultconfig.system.SystemSettings;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.LoadingIndicator;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.viewer.listener.ImageViewerListener;
import de.cyvelix.framework.modules.gui.controls.viewer.settings.LinkBadge;
import de.cyvelix.framework.modules.gui.controls.viewer.settings.LinkBadgeProvider;
import de.cyvelix.framework.modules.gui.controls.viewer.swing.SwingViewerImageComponent;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.SingleFireEventListener;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServerException;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.resource.ImageConverterSettings;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.resource.Resource;
import de.cyvelix.framework.modules.gui.misc.resource.ResourceCache;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Button;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Image2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Input;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TextNode;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.markup.Doctype;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemRegistry;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.documents.simple.DocumentElement;
import de.cyvelix.util.documents.simple.ElementImage;
import de.cyvelix.util.documents.simple.ExportContext;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.imageconverter.ImageConverter;
import de.cyvelix.util.imageconverter.ImageConverterException;
import de.cyvelix.util.imageconverter.ImageInformation;
import de.cyvelix.util.j2ee.WebTextUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/// Component for displaying and interacting with an image
public class GuiViewerImage extends ImageViewerBase implements ViewerHost, VisibleRectSupport, HotspotGuiViewer {

    /**
     * History snapshot holding zoom and scroll position; getViewerState creates it and
     * setViewerState restores from it, ignoring entries of any other HistoryEntry type.
     */
    class ViewState extends HistoryEntry {

        /**
         * Taken from the scrollPosition field. addStaticScripts replaces that field with a new
         * object instead of changing it, so a stored snapshot keeps its values when later scroll
         * events arrive.
         */
        public ControlPosition scrollPosition;
        public double zoom;
    }

    /**
     * Current image after rotation. setImage puts the missing image here when validation fails,
     * and buildPreviewUrl puts the empty image here when preview creation throws; null only until
     * the first setImage. Several render paths skip image-dependent parts while it is null.
     */
    private ImageResource2 image;


    protected boolean imageMissing; // true, wenn kein gültiges Bild gesetzt ist
    /**
     * Cleared on every setImage and filled again by buildPreviewUrl when the overview preview is
     * rendered.
     */
    protected ImageResource2 previewImage;

    /**
     * Last zoom applied through setZoom or reported by the client. getVisibleRect treats any value
     * up to 1.0 as the whole image being visible.
     */
    private double zoom = 1;
    /**
     * <i>true</i> -> Zoom auf ein Rechteck ist aktiv
     * <i>false</i> -> (default)
     */
    private boolean zoomToRect = false;
    /**
     * <i>true</i> -> Scrollpane ist aktiviert
     * <i>false</i> -> (default)
     */
    private boolean scrollPaneEnabled = false;

    /**
     * Rotation in degrees as accepted by setRotation. It is not applied to the image currently
     * shown; setImage rotates the next image, and only when the value is greater than zero.
     */
    private int rotation = 0;

    // ob Hotspots ohne Markierung angezeigt werden sollen, default: ja
    private boolean unmarkedHotspotsVisible = true;
    /**
     * Sent to the client in the init call and again on each change through setMultiSelection.
     */
    private boolean multiSelection = false;
    // Lieferant der Mengenmarken an den Hotspots, default: keine Marken
    private LinkBadgeProvider badgeProvider;
    /**
     * Whether the overview pan area is expanded. It selects the background image, the toggle icon
     * and the slider display, and is restored from the session attribute in the constructor.
     */
    private boolean panOpen = false;
    /**
     * Corner index reported by the client as "pos=n" and stored in the session as a decimal string
     * by setPanCorner(int).
     */
    private int panCorner = 0;
    // ob der Button zum Bearbeiten der Notiz angezeigt werden soll, default: nein
    private boolean noteButtonVisible = false;
    /**
     * Integer.MAX_VALUE means no limit. With a smaller value and a non-tiling mode, setImage
     * derives fitZoom from it; loadImage resets it to no limit before loading.
     */
    protected double zoomLimit = Integer.MAX_VALUE;
    /**
     * At most 1.0. getDisplaySize uses it as an upper bound for the shrink factor, so a value
     * below 1 shrinks the image even further.
     */
    protected double fitZoom = 1.0;
    /**
     * Pixels added to every side of each hotspot rectangle, both in the client script
     * (appendHotspot) and in the badge positions (appendBadges).
     */
    private int hotspotOffset;

    /**
     * Passed into the client mouseover and mouseout handlers. createScrollPane reads it only when
     * isHoverPossible is true.
     */
    protected boolean hoverPicture;

    /**
     * Chosen in the constructor. It decides between tiles and a whole image, the preview source
     * and whether the loading layer is rendered.
     */
    protected ImageDisplayMode imageDisplayMode;

    /**
     * Ist das Übersichtsfenster ausgeblendet?
     */
    protected boolean overviewHidden;
    /**
     * When set, setOverviewHidden and setOverviewVisibleInternal always keep the overview hidden.
     * It is set in the constructor for isDwHmi; setOverviewLocked changes it only outside the
     * desktop layout.
     */
    protected boolean overviewLocked;
    /**
     * Independent of overviewLocked, but with the same effect in setOverviewVisibleInternal. It is
     * also passed to the client in the init call.
     */
    protected boolean hideOverview;
    /**
     * Hotspots editierbar oder nicht. Default: nicht editierbar
     */
    protected boolean hotspotsEditable = false;

    /**
     * Largest allowed image side before getDisplaySize shrinks the image. The constructor turns
     * the -1 marker into Integer.MAX_VALUE, which disables the limit.
     */
    private int imageMaxWidthHeight;
    /**
     * Last scrollbar visibility reported by the client; fireVisibilityChanged runs only when one
     * of the two values changes.
     */
    protected boolean horizontalScrollbar, verticalScrollbar;

    /**
     * Supplies the context menu, receives the control's listeners and is attached to the Swing
     * view once that view is built.
     */
    private ViewerOverlay overlay;
    // Listener der Darstellung (addViewerListener); die Swing-Darstellung bekommt sie, sobald sie gebaut ist
    private final List<ImageViewerListener> viewListeners = new ArrayList<>();
    /**
     * Created only for the two original-image display modes; renderHtmlContent uses it only under
     * the same condition, so it is never null when used.
     */
    private LoadingIndicator.LoadingPanel originalImage;
    /**
     * Starts as an empty handler so renderHtmlContent can always call render. attachNavigationBar
     * replaces it.
     */
    private HtmlHandler htmlHandler;

    /**
     * Shared by all viewers. It is assigned last in loadButtonImages, so a non-null value also
     * means the slider and cursor images below are loaded.
     */
    private static Map<String, ImageResource2> arrowImages;

    // Mengenmarken an den Hotspots: Radius und Schriftgröße in Pixeln, Farben wie die Marken der Icons (BadgePainter)
    private static final int BADGE_SIZE = 8;
    /**
     * Badge radius is BADGE_SIZE, so an HTML badge is 2 * 8 = 16 pixels high with 10 pixel text;
     * paintBadge multiplies both by its scale.
     */
    private static final int BADGE_FONT_SIZE = 10;
    private static final Color BADGE_COLOR = new Color(0xFF3D00);
    private static final Color BADGE_TEXT_COLOR = new Color(0xFFFFFF);
    /**
     * Static slider images are filled by loadButtonImages. createSlider relies on
     * renderHtmlContent having called ensureImagesLoaded first.
     */
    private static ImageResource2 sliderTrack;
    private static ImageResource2 sliderKnob;
    private static ImageResource2 sliderKnobHover;
    private static ImageResource2 sliderKnobPressed;

    /**
     * Cursor images used by applyCursor; loadButtonImages fills them in the same pass as the arrow
     * images.
     */
    private static ImageResource2 openCursorMobile;
    private static ImageResource2 openCursor;
    private static ImageResource2 closedCursorMobile;
    private static ImageResource2 closedCursor;

    /**
     * Hover handling needs both this flag and hotspotClickable (see isHoverPossible).
     */
    private boolean interactive = false;
    private boolean hotspotClickable = false;

    /**
     * Controls the scroll pane class and, through getDefaultDpi, the scrollbar width sent to the
     * client.
     */
    private boolean thinScrollbar = false;
    /**
     * Darf die Bildfläche horizontal bzw. vertikal Scrollbalken zeigen (siehe {@link #setScrollbarsVisible})?
     */
    private boolean horizontalScrollbarVisible = true;
    private boolean verticalScrollbarVisible = true;
    /**
     * Ist der Viewer als Vorschaubild (Thumbnail) eingerichtet?
     */
    private boolean thumbnailMode = false;
    /**
     * Wird das Bild in voller Größe gezeigt, also ohne Verkleinerung auf imageMaxWidthHeight?
     */
    private boolean fullSize = false;
    /**
     * Auswahl per Doppelklick (siehe {@link #setDoubleClickSelection(boolean)}).
     */
    private boolean doubleClickSelection = false;
    /**
     * The latest scroll position reported by the client.
     */
    de.cyvelix.framework.modules.gui.controls.misc.ControlPosition scrollPosition = new ControlPosition(0, 0);

    /**
     * Uses additional id 0.
     */
    public GuiViewerImage() {
        this(0);
    }

    /**
     * Reads display mode, size limit and remembered pan and zoom-to-rect state from the current
     * session when one exists; without a session it keeps tiling and an unlimited size.
     */
    public GuiViewerImage(int additionalId) {
        super("viewerimage", additionalId);
        setBackgroundColor(DesignColor.white);

        setTouchEmulation(true);

        // In this output the overview is locked and hidden, so a later setOverviewHidden(false)
        // cannot show it.
        if (J2eeOutput.isDwHmi()) {
            overviewLocked = true;
            overviewHidden = true;
        }

        // Defaults used when there is no current session.
        imageDisplayMode = ImageDisplayMode.tiling;
        imageMaxWidthHeight = -1;

        Session2 currentSession = Session2.getCurrent();

        if (currentSession != null) {
            // The application default comes first. The start parameter "useOriginalImagesWithTiff"
            // is checked last, so it wins when both start parameters are true.
            imageDisplayMode = AbstractApplication.getCurrentApplication().getImageDisplayMode();
            StartParameters par = currentSession.getStartParameters();
            if (par.hasParameter("useOriginalImages")
                && par.getBoolean("useOriginalImages", false)) {
                imageDisplayMode = ImageDisplayMode.useOriginalOnlyPng;
            }

            // Mit diesem Parameter werden auch TIFF-Bilder im Original durchgelassen
            if (par.hasParameter("useOriginalImagesWithTiff")
                && par.getBoolean("useOriginalImagesWithTiff", false)) {
                imageDisplayMode = ImageDisplayMode.useOriginalWithTiff;
            }

            // A value of -1 from the settings is turned into "no limit" further below.
            imageMaxWidthHeight = de.cyvelix.framework.modules.config.defaultconfig.system.SystemSettings.getSystemSettingsForSession().getImageMaxWidthHeight();

            // These attributes hold "true"/"false" or a decimal number, as written by setPanOpen,
            // setZoomToRect and setPanCorner. Reading them back lets a new viewer in the same
            // session reopen with the same pan and rubber-band state. A non-numeric pan corner
            // value makes parseInt throw.
            if (currentSession.getAttribute("GuiViewerImage_isPanOpen") != null) {
                panOpen = currentSession.getAttribute("GuiViewerImage_isPanOpen").equals("true");
            }
            if (currentSession.getAttribute("GuiViewerImage_zoomToRect") != null) {
                zoomToRect = currentSession.getAttribute("GuiViewerImage_zoomToRect").equals("true");
            }
            if (currentSession.getAttribute("GuiViewerImage_panCorner") != null) {
                panCorner = Integer.parseInt((String)currentSession.getAttribute("GuiViewerImage_panCorner"));
            }
        }

        // The check also covers the no-session case, where the field was initialized to -1.
        if (imageMaxWidthHeight == -1) { // Kein Wert gesetzt -> default auf MAX_VALUE
            imageMaxWidthHeight = Integer.MAX_VALUE;
        }

        // The overlay takes this viewer, so it is created after the other fields have been set up;
        // the viewer's context menu comes from it.
        overlay = new ViewerOverlay(this);
        htmlHandler = HtmlHandler.createEmpty();
        setContextMenu(overlay.getContextMenu());

        setThemeKey(ThemeKey.imageViewer);

        // Ladeanzeige nur für die Originalbild-Modi
        if (imageDisplayMode.equals(ImageDisplayMode.useOriginalWithTiff) || imageDisplayMode.equals(ImageDisplayMode.useOriginalOnlyPng)) {
            // Loading panel shown over the image in the original modes; the empty string is its
            // text.
            originalImage = new LoadingIndicator.LoadingPanel("");
        }
    }

    /**
     * Registers the CSS styles of the image viewer.
     *
     * @param css
     * @param js
     */
    public static void getCssAndJavascript(CssCreator css, JavascriptCreator js) {
        // Static style sheet for the CSS classes that createScrollPane, createOverview,
        // createButton and createSlider assign to their elements.
        css.addStyle(new CssStyle(".guiviewerimage")
            .addProperty("position", "absolute")
            .addProperty("width", "100%")
            .addProperty("height", "100%"));

        css.addStyle(new CssStyle(".guiviewerimage_image")
            .addProperty("position", "absolute")
            .addProperty("width", "100%")
            .addProperty("height", "100%"));

        // z-index 100 keeps the overview above the image and above the magnifier (z-index 10).
        css.addStyle(new CssStyle(".guiviewerimage_overview")
            .addProperty("position", "absolute")
            .addProperty("z-index", "100")
            .addProperty("left", "0")
            .addProperty("top", "0")
            .addProperty("width", ViewerUtils.narrowWidth() + "px")
            .addProperty("height", ViewerUtils.mediumHeight() + "px"));

        // Buttons are drawn one pixel smaller than the icon and button sizes. On mobile,
        // createButton overrides the size inline with the full values.
        css.addStyle(new CssStyle(".guiviewerimage_button")
            .addProperty("position", "absolute")
            .addColorProperty("background", DesignColor.transparent)
            .addProperty("width", (ViewerUtils.iconSize() - 1) + "px")
            .addProperty("height", (ViewerUtils.buttonSize() - 1) + "px"));

        css.addStyle(new CssStyle(".guiviewerimage_buttonimage")
            .addProperty("position", "relative")
            .addProperty("margin-left", "0")
            .addProperty("padding-top", "0"));

        css.addStyle(new CssStyle(".guiviewerimage_slider")
            .addProperty("position", "absolute")
            .addColorProperty("background-color", DesignColor.white)
            .addProperty("width", ViewerUtils.contentHeight() + "px")
            .addProperty("height", ViewerUtils.spacerSize() + "px"));


        // The navigation areas sit at z-index 25, above the badges (20) and below the overview
        // (100).
        css.addStyle(new CssStyle(".guiviewerimage_nav_previous")
            .addProperty("position", "absolute")
            .addProperty("top", "0")
            .addProperty("bottom", "0")
            .addProperty("left", "0")
            .addProperty("z-index", "25"));

        css.addStyle(new CssStyle(".guiviewerimage_nav_next")
            .addProperty("position", "absolute")
            .addProperty("top", "0")
            .addProperty("bottom", "0")
            .addProperty("right", "0")
            .addProperty("z-index", "25"));
    }

    @Override
    public Container getSwingComponent() {
        // The Swing view is built once and cached. Later calls return the same container, so the
        // steps below run only on the first call.
        if (swingComponent == null) {
            SwingViewerImageComponent swingViewerImageComponent = new SwingViewerImageComponent(this);
            applyToContainer(swingViewerImageComponent);
            SwingEventBinder.addKeyAndMouseListeners(this, swingViewerImageComponent);

            swingComponent = swingViewerImageComponent;
            // The overview panel starts with the visibility that overviewHidden has at build time.
            if (swingViewerImageComponent.getOverviewPanel() != null) {
                swingViewerImageComponent.getOverviewPanel().setVisible(!overviewHidden);
            }
            // Vor dem Bau angemeldete Listener der Darstellung und die Weiterleitung des Overlays übernehmen
            for (ImageViewerListener listener : viewListeners) {
                swingViewerImageComponent.addViewerListener(listener);
            }
            // Attached last, once the view and its listeners are in place.
            overlay.attachTo(swingViewerImageComponent);
        }

        return swingComponent;
    }

    @Override
    public void renderHtmlContent(final Element2 parentDiv, PageScripts doctype, boolean form, boolean ajax, boolean fragment, GuiWindow ownerWindow) {
        // createSlider reads sliderTrack and sliderKnob without loading them itself, so the static
        // images have to be loaded before the overview is built.
        ensureImagesLoaded();

        FrameworkUtils.setWindowContent(ownerWindow, this);

        addHotkeyRegistrations(doctype);

        // Releasing the mouse anywhere in the viewer ends a drag of the navigation rectangle or
        // the slider.
        Element2 div = new Div().setAttribute("class", "guiviewerimage").addPropertyRawReplace("onmouseup", "DW_IMAGE_NAVRECT_MOVE = false; DW_IMAGE_SLIDER_MOVE = false;");
        if (isHoverPossible()) { // Hand-Cursor für Hotspots auf dem Bild
            div.setStyle("cursor", "pointer");
        }

        // Children are added in stacking order: scroll pane, then the magnifier, then the overview
        // on top.
        div.addChild(createScrollPane());

        // Lupe in der Mitte
        div.addChild(createMagnifier());

        // Übersichtsfenster
        div.addChild(createOverview());

        // Without an image no init call is emitted, so the client viewer stays uninitialized until
        // setImage or refresh sends one.
        if (image != null) {
            doctype.addInitCode(buildInitScript());
        }

        // Base attributes and the navigation bar handler are applied after the children exist.
        renderHtmlAttributes(div, null, doctype, false, false, true, fragment, isTouchEmulation(), ownerWindow, null);
        htmlHandler.render(div, doctype);

        // Same mode check as in the constructor, which guarantees originalImage exists here.
        if (imageDisplayMode.equals(ImageDisplayMode.useOriginalWithTiff) || imageDisplayMode.equals(ImageDisplayMode.useOriginalOnlyPng)) {
            Element2 loadingOverlayDiv = createLoadingLayer();
            div.addChild(loadingOverlayDiv);
            originalImage.renderHtmlContent(loadingOverlayDiv, doctype, true, true, true, getOwnerWindow());
        }

        // The hidden scroll fields go into the parent ahead of the viewer div.
        addScrollPositionFields(parentDiv);
        parentDiv.addChild(div);
    }

    /**
     * Sets up the hidden form fields for storing the latest scroll position.
     *
     * @param parentDiv
     */
    private void addScrollPositionFields(Element2 parentDiv) {
        // Two hidden inputs, named and identified by the scroll pane id plus
        // "_scrollTop"/"_scrollLeft", both starting at "0".
        String id = getScrollId();
        Input scrollPositionTop = new Input(id + "_scrollTop", "0", "hidden");
        scrollPositionTop.setAttribute("id", id + "_scrollTop");
        parentDiv.addChild(scrollPositionTop);
        Input scrollPositionLeft = new Input(id + "_scrollLeft", "0", "hidden");
        scrollPositionLeft.setAttribute("id", id + "_scrollLeft");
        parentDiv.addChild(scrollPositionLeft);
    }

    /**
     * Does nothing when the value is unchanged. In HTML mode it switches the thin scrollbar class
     * on the live scroll pane and sends the width returned by getDefaultDpi. The flag is also used
     * by createScrollPane on the next render.
     */
    public void setThinScrollbar(boolean thinScrollbar) {
        if (this.thinScrollbar == thinScrollbar) return;
        this.thinScrollbar = thinScrollbar;
        if (isHtmlMode()) {
            if (thinScrollbar) {
                getHtmlWriter().addClass(getScrollId(), "modern_scrollpane_design_thin");
            } else {
                getHtmlWriter().removeClass(getScrollId(), "modern_scrollpane_design_thin");
            }
            getHtmlWriter().setDomAttribute(getScrollId(), "scrollbarWidth", getDefaultDpi() + "");
        }
    }

    /**
     * Only takes effect in client mode.
     *
     * @param locked
     */
    /**
     * Blendet die Scrollbalken der Bildfläche (Web-Ausgabe) je Richtung ein oder aus; eine ausgeblendete Richtung
     * wird abgeschnitten statt gescrollt.
     */
    public void setScrollbarsVisible(boolean horizontal, boolean vertical) {
        // Both flags are stored for the next createScrollPane. In HTML mode the overflow styles of
        // the current scroll pane are also updated right away.
        this.horizontalScrollbarVisible = horizontal;
        this.verticalScrollbarVisible = vertical;
        if (isHtmlMode()) {
            getHtmlWriter().setStyle(getScrollId(), "overflow-x", horizontal ? "auto" : "hidden");
            getHtmlWriter().setStyle(getScrollId(), "overflow-y", vertical ? "auto" : "hidden");
        }
    }

    /**
     * Richtet den Viewer als Vorschaubild (Thumbnail) ein (siehe {@link #isThumbnail()}).
     */
    public void setThumbnailMode(boolean thumbnailMode) {
        // Only stored; isThumbnail reports it.
        this.thumbnailMode = thumbnailMode;
    }

    @Override
    public boolean isThumbnail() {
        return thumbnailMode;
    }

    /**
     * Zeigt das Bild in voller Größe, d.h. ohne die Verkleinerung großer Bilder auf die eingestellte maximale
     * Breite/Höhe (siehe {@link #getDisplaySize()}); wirksam mit dem nächsten {@link #refresh()}.
     */
    public void setFullSize(boolean fullSize) {
        // Read by getDisplaySize, which skips the imageMaxWidthHeight shrink while this is set.
        this.fullSize = fullSize;
    }

    /**
     * Ignored in the desktop layout. The new value affects only later calls to setOverviewHidden
     * and setOverviewVisibleInternal.
     */
    public void setOverviewLocked(boolean locked) {
        if (AppContext.getInstance().isNotDesktopLayout()) {
            this.overviewLocked = locked;
        }
    }

    @Override
    public int getDefaultDpi() {
        // Returns the scrollbar width for the current thin setting; setThinScrollbar sends this
        // value to the client as "scrollbarWidth".
        return FrameworkUtils.getScrollBarWidth(thinScrollbar);
    }

    /**
     * Creates the hidden div holding the magnifying glass icon.
     *
     * @return the div holding the magnifying glass
     */
    private Element2 createMagnifier() {
        // Centered on the viewer with top/left 50% and negative margins of half its size; for
        // example a 32 pixel icon gets margins of -16 pixels. It starts hidden and ignores pointer
        // events.
        ImageResource2 magnifier = DesignImage.responsiveMagnifyingGlassIcon.resolveIcon();

        int width = scaleValue(magnifier.getWidth());
        int height = scaleValue(magnifier.getHeight());

        Element2 magnifierDiv = new Div()
                .setAttribute("id", uniqueId + "_magnifier")
                .setStyle("position", "absolute")
                .setStyle("top", "50%")
                .setStyle("left", "50%")
                .setStyle("height", width + "px")
                .setStyle("width", height + "px")
                .setStyle("margin-top", -width / 2 + "px")
                .setStyle("margin-left", -height / 2 + "px")
                .setStyle("visibility", "hidden")
                .setStyle("pointer-events", "none")
                .setStyle("z-index", "10");
        Element2 magnifierImage = new Image2(magnifier)
                .setStyle("width", width + "px")
                .setStyle("height", height + "px");
        magnifierDiv.addChild(magnifierImage);
        return magnifierDiv;
    }

    /**
     * Emits one client call per link. Bounds are scaled by factor, rounded, and widened by
     * hotspotOffset on every side. Example: x=100, width=50, factor 0.5, offset 2 gives left 48
     * and right 77. Start and end styles are sent as enum ordinals, so the client's numbering
     * depends on the declaration order of those enums. Text values pass through
     * WebTextUtils.cleanText, while the version tag and type are inserted as they are.
     */
    protected void appendHotspot(StringBuilder sb, GuiViewerLink link, double factor) {
        Rectangle rect = link.getBounds();
        sb.append("dwImageViewerAddHotspot(" +
                          "'" + uniqueId + "', " +
                          ((int)Math.round(rect.x * factor) - hotspotOffset) + ", " +
                          ((int)Math.round(rect.y * factor) - hotspotOffset) + ", " +
                          ((int)Math.round((rect.x + rect.width) * factor) + hotspotOffset) + ", " +
                          ((int)Math.round((rect.y + rect.height) * factor) + hotspotOffset) + ", " +
                          link.getStartStyle().ordinal()  + ", " +
                          link.getEndStyle().ordinal()  + ", " +
                          "'" + FrameworkUtils.colorToCss(link.getFillColor()) + "', " +
                          "'" + FrameworkUtils.colorToCss(link.getHighlightColor()) + "', " +
                          link.isMarked() + ", " +
                          "'" + WebTextUtils.cleanText(link.getKey()) + "', " +
                          "'" + WebTextUtils.cleanText(link.getKeyVer()) + "', " +
                          "'" + link.getVersionTag() + "', " +
                          "'" + WebTextUtils.cleanText(resolveLinkText(link)) + "', " +
                          "'" + link.getType() + "', " +
                          link.getBorderWidth() + ", " +
                          "'" + FrameworkUtils.colorToCss(link.getBorderColor()) + "', " +
                          link.getMarkedBorderWidth() + ", " +
                          "'" + FrameworkUtils.colorToCss(link.getMarkedBorderColor()) + "', " +
                          "'" + WebTextUtils.cleanText(link.getExtInfo()) + "', " +
                          "'" + WebTextUtils.cleanText(link.getText()) + "', " +
                          "'" + WebTextUtils.cleanText(link.getAdditionalInfo()) + "'" +
                          ");" +
                          "");
    }

    /**
     * Closes the client initialization opened by appendInitStart.
     */
    private void appendInitEnd(StringBuilder sb) {
        sb.append("dwImageViewerInitEnd(" +
                          "'" + uniqueId + "'" +
                          ");" +
                          "");
    }


    /**
     * Appends the call that initializes this control on the client.
     *
     * @param sb
     */
    protected void appendInitStart(StringBuilder sb) {
        // Arguments are positional, so their order has to match the parameter list of the client
        // function dwImageViewerInitStart exactly.
        boolean allowDragAndDrop = supportsDrag();
        boolean iOS = isMobileRestricted();
        boolean changeZoom = supportsZoom();
        // Reads the image size, so this method needs an image; setImage always leaves a non-null
        // one.
        Dimension overviewSize = computeOverviewSize();

        // Element 0 is the displayed width, element 1 the displayed height and element 2 the scale
        // factor applied to hotspot coordinates.
        double[] displaySize = getDisplaySize();

        sb.append("dwImageViewerInitStart(");
        sb.append("'" + uniqueId + "'");
        sb.append(", '" + getImageUrl() + "'");
        sb.append(", " + (int)displaySize[0]);
        sb.append(", " + (int)displaySize[1]);
        sb.append(", " + overviewSize.width + ", " + overviewSize.height);
        sb.append(", '" + DesignImage.ImageViewerOverviewExpandImage.resolveIcon().getUrl() + "', '" + DesignImage.ImageViewerOverviewCollapseImage.resolveIcon().getUrl() + "'");
        sb.append(", '" + ViewerUtils.primaryStyle().resolveIcon().getUrl() + "', '" + ViewerUtils.secondaryStyle().resolveIcon().getUrl() + "'");
        sb.append(", '" + ViewerUtils.tertiaryStyle().resolveIcon().getUrl() + "'");
        sb.append(", '" + ViewerUtils.narrowWidth() + "', '" + ViewerUtils.mediumHeight() + "'");
        sb.append(", '" + ViewerUtils.wideWidth() + "', '" + ViewerUtils.mediumWidth() + "'");
        sb.append(", " + allowDragAndDrop + ", " + iOS);
        sb.append(", " + (changeZoom));
        // Tile edge length in pixels, or 0 when the image is loaded as a whole.
        sb.append(", " + (usesTiles() ? 512 : 0));
        // The first flag is true for both original modes; the second is true only when TIFF images
        // may also be shown in their original form.
        sb.append(", " + (getImageDisplayMode() == ImageDisplayMode.useOriginalOnlyPng || getImageDisplayMode() == ImageDisplayMode.useOriginalWithTiff));
        sb.append(", " + (getImageDisplayMode() == ImageDisplayMode.useOriginalWithTiff));
        sb.append(", " + isAutoCloseWindows());
        sb.append(", '" + ImageConverterSettings.getEmptyImage().getUrl() + "'");
        sb.append(", " + isPanOpen());
        sb.append(", " + getPanCorner());
        sb.append(", " + isZoomToRect());
        sb.append(", " + unmarkedHotspotsVisible);
        sb.append(", " + multiSelection);
        // Translated labels for the overview toggle are cleaned before being put inside quotes.
        sb.append(", '" + WebTextUtils.cleanText(Translator.translate("!!\u00dcbersichtsfenster anzeigen")) + "'");
        sb.append(", '" + WebTextUtils.cleanText(Translator.translate("!!\u00dcbersichtsfenster verstecken")) + "'");
        sb.append(", " + overviewHidden);
        sb.append(", " + false);
        sb.append(", '" + type + "'");
        sb.append(", " + hideOverview);
        sb.append(", " + isHotspotsEditable());
        sb.append(", " + isOriginalMode());
        sb.append(");");

        // Hotspot calls follow the start call; buildInitScript then appends the end call after
        // them.
        appendHotspots(sb, displaySize);
    }

    /**
     * Walks the links from last to first and scales each one by displaySize[2].
     */
    protected void appendHotspots(StringBuilder sb, double[] displaySize) {
        double factor = displaySize[2];
        for (int i = links.size() - 1; i >= 0; i--) {
            appendHotspot(sb, links.get(i), factor);
        }
    }


    /**
     * Start call, hotspot calls and end call form one script, which is added as init code or
     * executed after a rebuild.
     */
    protected String buildInitScript() {
        StringBuilder sb = new StringBuilder();
        appendInitStart(sb);
        appendInitEnd(sb);
        return sb.toString();
    }

    /**
     * Check if drag & drop is allowed by the current browser.
     *
     * @return the default implementation always returns true.
     */
    private boolean supportsDrag() {
        // Sent to the client as the drag-and-drop flag.
        return true;
    }

    /**
     * True for iOS tablets and for touch-capable mobile devices; false when no browser info is
     * available. The result is sent to the client in the init call's "iOS" position.
     */
    private boolean isMobileRestricted() {
        BrowserInfo browserInfo = BrowserInfo.getCurrent();
        if (browserInfo == null) {
            return false;
        }
        if (browserInfo.isDesktopLike()) {
            // Nothing
        }

        // The OS comparison is exact and case-sensitive against "ios".
        if (browserInfo.isTablet() && browserInfo.getOs().equals("ios")) {
            return true;
        } else {
            if (browserInfo.isMobile() && browserInfo.isTouchSupported()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if zoom is allowed by the current browser.
     *
     * @return the default implementation always returns true.
     */
    private boolean supportsZoom() {
        return true;
    }

    /**
     * Check how the image is displayed
     *
     * @return the current display mode
     */
    public ImageDisplayMode getImageDisplayMode() {
        // Fixed after the constructor; no setter exists in this class.
        return this.imageDisplayMode;
    }

    /**
     * Wird das Bild in Kacheln geladen? Im Anzeigemodus {@link ImageDisplayMode#tiling} ja; Viewer, die ihr Bild
     * als Ganzes darstellen, überschreiben das.
     */
    public boolean usesTiles() {
        // Subclasses that draw the image as a whole override this; setImage, getDisplaySize
        // callers and setAutoCloseWindows all branch on it.
        return getImageDisplayMode() == ImageDisplayMode.tiling;
    }

    /**
     * Builds the floating overview: zoom buttons, optional rubber-band and note buttons, the pan
     * toggle, and a wrapper holding the slider, preview, corner markers and navigation rectangle.
     */
    private Element2 createOverview() {
        // Pressing inside the overview starts a navigation drag and jumps right away to the
        // pointer position; mousemove continues only while the flag is set.
        String mouseDownEventCode = "DW_IMAGE_NAVRECT_MOVE = true; dwImageViewerGotoMousePos(event, '" + uniqueId + "')";

        // mouseup setzt die Bewegungs-Flags wieder auf false
        Element2 navigationWindow = new Div()
                    .setAttribute("class", "guiviewerimage_overview")
                    .setAttribute("id", uniqueId + "_overview")
                    .setCompName("imagePanWindowOverview")
                    .setCompClass("de.cyvelix.framework.modules.gui.controls.viewer.overview.SwingOverviewPanel")
                    .setStyle("-moz-user-select", "none")
                    .setStyle("display", overviewHidden ? "none" : "")
                    .addPropertyRawReplace("onmousedown", mouseDownEventCode)
                    .addPropertyRawReplace("onmouseup", "DW_IMAGE_NAVRECT_MOVE = false; DW_IMAGE_SLIDER_MOVE = false;")
                    .addPropertyRawReplace("ondragstart", "return false;") // Keine Drag-Operationen hier
                    .addPropertyRawReplace("onselectstart", "return false;")
                    .addPropertyRawReplace("onmousemove", "if (DW_IMAGE_NAVRECT_MOVE) { dwImageViewerGotoMousePos(event, '" + uniqueId + "') }");

        // Button ids such as "_zoominbutton" are repeated in setAutoCloseWindows, so a renamed id
        // has to be changed in both places.
        Element2 buttonZoomIn = createButton(uniqueId + "_zoominbutton", navigationWindow,
                                             ViewerUtils.firstColumnX(), ViewerUtils.secondColumnX(), DesignImage.ImageViewerZoomInImage.resolveIcon(),
                                             "dwImageViewerZoomIn('" + uniqueId + "', 1)", "!!Bild vergr\u00f6\u00dfern");
        buttonZoomIn.setCompName("imagePanWindowZoomIn").setCompClass("de.cyvelix.framework.modules.gui.controls.viewer.overview.SwingOverviewButton");

        Element2 buttonZoomOut = createButton(uniqueId + "_zoomoutbutton", navigationWindow,
                                              ViewerUtils.thirdColumnX(), ViewerUtils.secondColumnEnd(), DesignImage.ImageViewerZoomOutImage.resolveIcon(),
                                              "dwImageViewerZoomOut('" + uniqueId + "', 1)", "!!Bild verkleinern");
        buttonZoomOut.setCompName("imagePanWindowZoomOut").setCompClass("de.cyvelix.framework.modules.gui.controls.viewer.overview.SwingOverviewButton");

        Element2 buttonZoomFit = createButton(uniqueId + "_zoomfitbutton", navigationWindow,
                                              ViewerUtils.fourthColumnX(), ViewerUtils.thirdColumnEnd(), DesignImage.ImageViewerZoomFitImage.resolveIcon(),
                                              "dwImageViewerZoomFit('" + uniqueId + "')", "!!Zeichnung an Fensterbreite anpassen");
        buttonZoomFit.setCompName("imagePanWindowZoomFit").setCompClass("de.cyvelix.framework.modules.gui.controls.viewer.overview.SwingOverviewButton");


        // The rubber-band button is skipped in mobile view; setAutoCloseWindows applies the same
        // condition.
        if (!J2eeOutput.isMobileView()) {
            Element2 buttonZoomRect = createButton(uniqueId + "_zoomrect", navigationWindow,
                                                   ViewerUtils.fifthColumnX(), ViewerUtils.fourthColumnEnd(), DesignImage.ImageViewerZoomRubberbandImage.resolveIcon(),
                                                   "dwImageViewerToggleZoomRect('" + uniqueId + "')", "!!Ausschnitt w\u00e4hlen");
            buttonZoomRect.setCompName("imagePanWindowZoomRect").setCompClass("de.cyvelix.framework.modules.gui.controls.viewer.overview.SwingOverviewButton");
        }


        // Without a "menuItemNote" entry in the overlay the note button gets no handler of its
        // own; createButton then only adds "; return false;".
        String onClickEventCode = "";
        AbstractGuiControl m_noteItem = getOverlayPanel().findMenuItem("menuItemNote");
        if (m_noteItem != null) {
            String notefield = m_noteItem.getUniqueId();
            onClickEventCode = "dwImageViewerEditNotes(event, '" + notefield + "'); return false;";
        }
        int picNotePosY = ViewerUtils.fifthColumnEnd();

        // The note button exists only outside mobile view and is hidden by style until
        // setNoteButtonVisible(true); updateNoteButton can later rebind its click handlers.
        if (!J2eeOutput.isMobileView()) {
            Element2 buttonPicNote = createButton(uniqueId + "_notebutton", navigationWindow,
                                                  ViewerUtils.sixthColumnX(), picNotePosY, DesignImage.imageViewerEditNotesImage.resolveIcon(),
                                                  onClickEventCode, "!!Notiz");
            buttonPicNote.setStyle("display", noteButtonVisible ? "" : "none");
            buttonPicNote.setCompName("imagePanWindowEditNotes").setCompClass("de.cyvelix.framework.modules.gui.controls.viewer.overview.SwingOverviewButton");
        }

        // The toggle shows the collapse icon while the pan area is open and the expand icon while
        // it is closed.
        ImageResource2 panOpenButtonImage = panOpen ? DesignImage.ImageViewerOverviewCollapseImage.resolveIcon() : DesignImage.ImageViewerOverviewExpandImage
                .resolveIcon();

        Element2 buttonPanOpen = createButton(uniqueId + "_openbutton", navigationWindow,
                                              ViewerUtils.seventhColumnX(), ViewerUtils.contentSpan(), panOpenButtonImage,
                                              "dwImageViewerTogglePan('" + uniqueId + "')", "!!\u00dcbersichtsfenster anzeigen");
        buttonPanOpen.setCompName("imagePanWindowTogglePan").setCompClass("de.cyvelix.framework.modules.gui.controls.viewer.overview.SwingOverviewButton");

        // The "_pandiv" wrapper holds slider, preview, corner markers and navigation rectangle.
        // setAutoCloseWindows updates it by this id.
        final Element2 navWrapperDiv = new Div().setAttribute("id", uniqueId + "_pandiv").setStyle("position", "absolute");
        createSlider(navWrapperDiv);
        createNavRect(navWrapperDiv);
        navigationWindow.addChild(navWrapperDiv);

        // The background matches the open or closed pan state, like the toggle icon.
        if (panOpen) {
            navigationWindow.setStyle("background-image", "url(\"" + ViewerUtils.secondaryStyle().resolveIcon().getUrl() + "\")");
        } else {
            navigationWindow.setStyle("background-image", "url(\"" + ViewerUtils.primaryStyle().resolveIcon().getUrl() + "\")");
        }


        // Touch emulation is marked on both the overview and its wrapper so the client treats
        // touches as mouse input there.
        GuiWindow window = getOwnerWindow();
        if (window != null && window.isTouchEmulation()) {
            navigationWindow.setAttribute("touchemulation", String.valueOf(Boolean.TRUE));
            navWrapperDiv.setAttribute("touchemulation", String.valueOf(Boolean.TRUE));
        }

        // Ohne automatisches Schließen der Fenster wird das Attribut abgeschaltet
        if (!isAutoCloseWindows()) {
            navigationWindow.setAttribute("autoCloseWindows", "false");
            navWrapperDiv.setAttribute("autoCloseWindows", "false");
        }

        return navigationWindow;
    }

    /**
     * White full-size layer that covers the image while an original image loads; renderHtmlContent
     * fills it with the loading panel.
     */
    private Element2 createLoadingLayer() {
        return new Div().setAttribute("id", uniqueId + "_loading")
                .setStyle("position", "absolute")
                .setStyle("height", "100%")
                .setStyle("width", "100%")
                .setStyle("background", "white");
    }

    /**
     * Adds four corner markers. Index x + 2*y numbers them 0 top-left, 1 top-right, 2 bottom-left
     * and 3 bottom-right, and that index ends up in the ids, component names and the click
     * callback.
     */
    private void createArrows(Element2 imageNavigationArea) {
        ensureImagesLoaded(); // Might not have been loaded up yet

        int BORDERSIZE = ViewerUtils.thumbnailSpacing();

        // Horizontal and vertical spacing between the two marker columns and rows, derived from
        // the thumbnail size plus spacing on both sides.
        int borderX = ViewerUtils.thumbnailWidth() + 2 * BORDERSIZE - ViewerUtils.borderSize();
        int borderY = ViewerUtils.thumbnailHeight() + 2 * BORDERSIZE - ViewerUtils.borderSize();

        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < 2; x++) {

                ImageResource2 normalResource;
                ImageResource2 hoverResource;

                // Mobile view uses the "mobile_" keys from the image map.
                if (J2eeOutput.isMobileView()) {
                    normalResource = arrowImages.get("mobile_" + y + "_" + x);
                    hoverResource = arrowImages.get("mobile_" + y + "_" + x + "_hover");
                } else {
                    normalResource = arrowImages.get(y + "_" + x);
                    hoverResource = arrowImages.get(y + "_" + x + "_hover");
                }

                Image2 arrowImage =
                        new Image2(normalResource.getUrl());

                // Example: x=1, y=0 is placed at left headerHeight + borderX and top borderSize.
                Element2 image = arrowImage
                                         .setAttribute("class", "guiviewerimage_arrow")
                                         .setAttribute("id", uniqueId + "_overview_arrow" + (x + 2 * y))
                                         .setCompName("imagePanWindowArrow" + (x + 2 * y))
                                         .setCompClass("de.cyvelix.framework.modules.gui.controls.viewer.overview.CornerMarker")
                                         .setStyle("position", "absolute")
                                         .setStyle("left", ViewerUtils.headerHeight() + x * (borderX) + "px")
                                         .setStyle("top", ViewerUtils.borderSize() + y * (borderY + ViewerUtils.labelGap()) + "px")
                                         .setStyle("width", ViewerUtils.borderSize() + "px")
                                         .setStyle("height", ViewerUtils.borderSize() + "px")
                                         .setStyle("display", "none");


                // On mobile, pressing shows the pressed image, releasing restores the normal image
                // and ends drags, and a click reports the corner. On desktop, hovering shows the
                // hover image and pressing reports the corner.
                if (J2eeOutput.isMobileView()) {
                    image.addPropertyRawReplace("onmousedown", "this.src='" + hoverResource.getUrl() + "'")
                            .addPropertyRawReplace("onmouseup", "this.src='" + normalResource.getUrl() + "'; DW_IMAGE_NAVRECT_MOVE = false; DW_IMAGE_SLIDER_MOVE = false;")
                            .addPropertyRawReplace("onclick", "dwImageViewerPanWindowCornerClicked(event, '" + uniqueId + "', " + (x + 2 * y) + ")");
                } else {
                    image.addPropertyRawReplace("onmouseover", "this.src='" + hoverResource.getUrl() + "'")
                            .addPropertyRawReplace("onmousedown", "dwImageViewerPanWindowCornerClicked(event, '" + uniqueId + "', " + (x + 2 * y) + ")");
                }

                // Leaving the marker restores the normal image in both variants.
                image.addPropertyRawReplace("onmouseout", "this.src='" + normalResource.getUrl() + "'");

                // Ohne automatisches Schließen der Fenster wird das Attribut abgeschaltet
                if (!isAutoCloseWindows()) {
                    image.setAttribute("autoCloseWindows", "false");
                }

                imageNavigationArea.addChild(image);
            }
        }
    }

    /**
     * Cheap check first; the synchronized loader repeats it so concurrent first calls load the
     * images only once.
     */
    private static void ensureImagesLoaded() {
        if (arrowImages != null) return;
        loadButtonImages();
    }

    /**
     * Builds all corner images by rotating the north-west icon. Corner 0 uses handle*90 and corner
     * 1 uses (3-handle)*90, so keys 0_0, 0_1, 1_0 and 1_1 get 0, 90, 270 and 180 degrees, matching
     * the corner order in createArrows.
     */
    private static synchronized void loadButtonImages() {
        if (arrowImages != null) return;
        Map<String, ImageResource2> images = new HashMap<>();
        for (int corner = 0; corner < 2; corner++) {
            for (int resizeHandle = 0; resizeHandle < 2; resizeHandle++) {
                ImageResource2 mobileImage = DesignImage.overviewImagesCornerNWMobile.resolveIcon()
                        .rotate((corner == 0 ? resizeHandle : 3 - resizeHandle) * 90);
                ImageResource2 mobileHoverImage = DesignImage.overviewImagesCornerNWMobilePressed.resolveIcon()
                        .rotate((corner == 0 ? resizeHandle : 3 - resizeHandle) * 90);
                images.put("mobile_" + corner + "_" + resizeHandle, mobileImage);
                images.put("mobile_" + corner + "_" + resizeHandle + "_hover", mobileHoverImage);
                ImageResource2 image = DesignImage.overviewImagesCornerNW.resolveIcon()
                        .rotate((corner == 0 ? resizeHandle : 3 - resizeHandle) * 90);
                ImageResource2 hoverImage = DesignImage.overviewImagesCornerNWHover.resolveIcon()
                        .rotate((corner == 0 ? resizeHandle : 3 - resizeHandle) * 90);
                images.put(corner + "_" + resizeHandle, image);
                images.put(corner + "_" + resizeHandle + "_hover", hoverImage);
            }
        }
        // Schieberegler und Cursorbilder
        {
            // Slider and cursor images are loaded in the same pass, so they are ready whenever the
            // arrow map is.
            sliderTrack = DesignImage.overviewImagesSlider.resolveIcon();
            sliderKnob = DesignImage.overviewImagesSliderKnob.resolveIcon();
            sliderKnobHover = DesignImage.overviewImagesSliderKnobHover.resolveIcon();
            sliderKnobPressed = DesignImage.overviewImagesSliderKnobPressed.resolveIcon();
            openCursorMobile = DesignImage.cursorAnchorOpenHandCursor.resolveIcon();
            openCursor = DesignImage.cursorAnchorOpenHand.resolveIcon();
            closedCursorMobile = DesignImage.cursorAnchorClosedHandCursor.resolveIcon();
            closedCursor = DesignImage.cursorAnchorClosedHand.resolveIcon();
        }

        // The map is published only after everything above has been loaded, because
        // ensureImagesLoaded uses its non-null value as the "loaded" signal.
        arrowImages = images;
    }

    /**
     * Zoom slider inside the pan wrapper. The track image sets its size, and a press or drag
     * (while the pointer stays inside the slider) reports the position to the client.
     */
    private void createSlider(Element2 navigationElement) {
        Element2 sliderWindow = new Div()
                                        .setAttribute("class", "guiviewerimage_slider")
                                        .setAttribute("id", uniqueId + "_slider")
                                        .setCompName("imagePanWindowSlider")
                                        .setCompClass("javax.swing.JSlider")
                                        .setStyle("background-image", "url('" + sliderTrack.getUrl() + "')")
                                        .setStyle("left", ViewerUtils.headerHeight() + "px")
                                        .setStyle("top", (ViewerUtils.contentWidth() - 1) + "px")
                                        .setStyle("width", sliderTrack.getWidth() + "px")
                                        .setStyle("height", sliderTrack.getHeight() + "px")
                                        .addPropertyRawReplace("onmousedown", "DW_IMAGE_SLIDER_MOVE = true; dwImageViewerSliderMoved('" + uniqueId + "', event);")
                                        .addPropertyRawReplace("onmousemove", "if (DW_IMAGE_SLIDER_MOVE && !dwUtilsCheckMouseOutsideElement(event, $('" + uniqueId + "_slider'))) { dwImageViewerSliderMoved('" + uniqueId + "', event); }")
                                        .addPropertyRawReplace("onmouseup", "DW_IMAGE_NAVRECT_MOVE = false; DW_IMAGE_SLIDER_MOVE = false;");

        // Shown only while the pan area is open.
        if (panOpen) {
            sliderWindow.setStyle("display", "inline");
        } else {
            sliderWindow.setStyle("display", "none");
        }

        // Knob starts centered on the track; for example a 100 pixel track and a 20 pixel knob
        // give left 40.
        Element2 sliderKnobElem = new Image2(sliderKnob.getUrl())
                                          .setAttribute("id", uniqueId + "_sliderKnob")
                                          .setCompName("imagePanWindowSliderKnob")
                                          .setStyle("position", "absolute")
                                          .setStyle("left", ((sliderTrack.getWidth() / 2) - (sliderKnob.getWidth() / 2)) + "px")
                                          .setStyle("top", "1px")
                                          .setStyle("width", sliderKnob.getWidth() + "px");

        // Mobile view gets no hover states; the knob only starts the drag and resets it on
        // release.
        if (J2eeOutput.isMobileView()) {
            sliderKnobElem.addPropertyRawReplace("onmousedown", " DW_IMAGE_SLIDER_MOVE = true; return false;")
                    .addPropertyRawReplace("onmouseup", "this.src='" + sliderKnob.getUrl() + "'; DW_IMAGE_NAVRECT_MOVE = false; DW_IMAGE_SLIDER_MOVE = false;");
        } else {
            sliderKnobElem.addPropertyRawReplace("onmousedown", "this.src='" + sliderKnobPressed.getUrl() + "'; DW_IMAGE_SLIDER_MOVE = true; return false;")
                    .addPropertyRawReplace("onmouseup", "this.src='" + sliderKnobHover.getUrl() + "'; DW_IMAGE_NAVRECT_MOVE = false; DW_IMAGE_SLIDER_MOVE = false;")
                    .addPropertyRawReplace("onmouseover", "this.src='" + sliderKnobHover.getUrl() + "'")
                    .addPropertyRawReplace("onmouseout", "this.src='" + sliderKnob.getUrl() + "'");
        }
        sliderWindow.addChild(sliderKnobElem);

        GuiWindow window = getOwnerWindow();
        if (window != null && window.isTouchEmulation()) {
            sliderKnobElem.setAttribute("touchemulation", String.valueOf(Boolean.TRUE));
            sliderWindow.setAttribute("touchemulation", String.valueOf(Boolean.TRUE));
        }

        // Ohne automatisches Schließen der Fenster wird das Attribut abgeschaltet
        if (!isAutoCloseWindows()) {
            sliderKnobElem.setAttribute("autoCloseWindows", "false");
            sliderWindow.setAttribute("autoCloseWindows", "false");
        }
        navigationElement.addChild(sliderWindow);
    }

    /**
     * Client events carry their value in params.get(3) as "name=value". The prefix is removed
     * before parsing, and a malformed number makes parseInt or parseDouble throw.
     */
    @Override
    public void addStaticScripts(String event, List<String> params) {
        if (event.equals(GuiViewerImage.PAN_POSITION_CHANGED_EVENT)) {
            int pos = Integer.parseInt(StringUtil.removePrefix(params.get(3), "pos="));
            // Also stores the corner in the session.
            setPanCorner(pos);
        } else if (event.equals(GuiViewerImage.PAN_OPEN_STATE_CHANGED_EVENT)) {
            // Passes true so the new state is also remembered in the session.
            setPanOpen(params.get(3).equals("state=true"), true);
        } else if (event.equals(GuiViewerImage.IMAGE_ZOOM_CHANGED_EVENT)) {
            // sendEvent is false, so the client's own zoom is not echoed back to it; listeners and
            // the menu are still updated.
            setZoomInternal(Double.parseDouble(StringUtil.removePrefix(params.get(3), "zoom=")), false);
        } else if (event.equals(GuiViewerImage.IMAGE_ZOOM_TO_RECT_STATE_CHANGED_EVENT)) {
            setZoomToRect(params.get(3).equals("state=true"));
        } else if (event.equals("__custom_scrollbarVisibilityChanged")) {
            // The value holds "horizontal=…" and "vertical=…" separated by "@DWSUB@", compared
            // case-insensitively.
            List<String> visible = StringUtil.splitTokens(params.get(3), "@DWSUB@", true);
            boolean newHorizontalScrollbar = visible.size() > 0 && visible.get(0).equalsIgnoreCase("horizontal=true");
            boolean newVerticalScrollbar = visible.size() > 0 && visible.get(1).equalsIgnoreCase("vertical=true");

            // fireVisibilityChanged runs only when at least one direction changed.
            if (newHorizontalScrollbar != horizontalScrollbar || newVerticalScrollbar != verticalScrollbar) {
                horizontalScrollbar = newHorizontalScrollbar;
                verticalScrollbar = newVerticalScrollbar;
                fireVisibilityChanged(newHorizontalScrollbar, newVerticalScrollbar);
            }
        } else if (event.equals(GuiViewerImage.SCROLLPANE_SCROLLED)) {
            // Scroll events carry the two coordinates as plain integers in params 4 and 5.
            scrollPosition = new ControlPosition(Integer.parseInt(params.get(4)), Integer.parseInt(params.get(5)));
        }
    }

    /**
     * Fits the image preview into the thumbnail box, keeping its aspect ratio, and centers it
     * along the axis with spare room.
     */
    private void createNavRect(Element2 navigationElement) {

        double sizeX = ViewerUtils.thumbnailWidth();
        double sizeY = ViewerUtils.thumbnailHeight();

        Dimension imageSize = getImageSize();
        // The smaller ratio decides the scale. Example: a 100x80 box and a 1000x400 image give dx2
        // 0.1 and dy2 0.2, so the preview is 100x40 and top moves down by (80 - 40) / 2 = 20.
        double dx2 = sizeX / imageSize.getWidth();
        double dy2 = sizeY / imageSize.getHeight();

        // Base offsets of the preview inside the wrapper before centering.
        int top = ViewerUtils.borderSize();
        int left = ViewerUtils.footerHeight();
        if (dx2 < dy2) {
            top = top + (int)(sizeY - imageSize.getHeight() * dx2) / 2;
        } else {
            left = left + (int)(sizeX - imageSize.getWidth() * dy2) / 2;
        }

        // The preview image is created, and previewImage filled, through buildPreviewUrl.
        Element2 imgPreview = createPreview(sizeX, sizeY, left, top);
        navigationElement.addChild(imgPreview);

        // CornerMarker
        createArrows(navigationElement);

        // Navigation Rechteck
        Element2 imageNavRect = new Div().setAttribute("id", uniqueId + "_imageNavRect")
                .setCompName("imagePanWindowNavRect")
                .setStyle("position", "absolute")
                .setStyle("visibility", "hidden")
                .setStyle("border", "1px solid #ff0000")
                .setStyle("left", "70px")
                .setStyle("top", "40px")
                .setStyle("width", "0px")
                .setStyle("height", "0px");
        // Starts hidden at a placeholder position with zero size; the client positions and shows
        // it.
        navigationElement.addChild(imageNavRect);

        // Translucent fill inside the navigation rectangle.
        Element2 imageNavRectFloat = new Div().setAttribute("id", uniqueId + "_imageNavRectInner")
                .setStyle("position", "absolute")
                .setStyle("visibility", "hidden")
                .setStyle("background-color", "#C0C0C0")
                .setOpacity(40)
                .setStyle("width", "0px")
                .setStyle("height", "0px");
        imageNavRect.addChild(imageNavRectFloat);

        // Ohne automatisches Schließen der Fenster wird das Attribut abgeschaltet
        if (!isAutoCloseWindows()) {
            imgPreview.setAttribute("autoCloseWindows", "false");
            imageNavRect.setAttribute("autoCloseWindows", "false");
            imageNavRectFloat.setAttribute("autoCloseWindows", "false");
        }
    }

    /**
     * Rebinds click and double-click of the note button to the current "menuItemNote" entry. It
     * does nothing in mobile view, where the button is not rendered, and nothing without an HTML
     * writer.
     */
    public void updateNoteButton() {
        if (J2eeOutput.isMobileView()) {
            return;
        }
        AbstractGuiControl m_noteItem = getOverlayPanel().findMenuItem("menuItemNote");
        if (m_noteItem != null) {
            String notefield = m_noteItem.getUniqueId();
            if (getHtmlWriter() != null) {
                String onClickEventCode = "dwImageViewerEditNotes(event, '" + notefield + "'); return false;";
                getHtmlWriter().setEvent(uniqueId + "_notebutton", "onclick", onClickEventCode, false);
                getHtmlWriter().setEvent(uniqueId + "_notebutton", "ondblclick", onClickEventCode, false);
            }
        }
    }

    /**
     * Creates an overview button at the given position. Its background image follows press, hover
     * and release, and its click and double-click both run onClickEventCode followed by "; return
     * false;".
     */
    private Element2 createButton(String id, Element2 navigationElement, int posX, int posY,
                                  ImageResource2 buttonImage, String onClickEventCode, String title) {
        Element2 button = new Button()
                                  .setAttribute("class", "guiviewerimage_button")
                                  .setAttribute("background-default", DesignImage.ImageViewerButtonBackDefault.resolveIcon().getUrl())
                                  .setAttribute("background-pressed", DesignImage.ImageViewerButtonBackDown.resolveIcon().getUrl())
                                  .setAttribute("background-hover", DesignImage.ImageViewerButtonBackHover.resolveIcon().getUrl())
                                  .setStyle("background-image", "url(\"" + DesignImage.ImageViewerButtonBackDefault.resolveIcon().getUrl() + "\")")
                                  .setStyle("left", posX + "px")
                                  .setStyle("top", posY + "px")
                                  .addScriptAttribute("onclick", onClickEventCode + "; return false;")
                                  .addScriptAttribute("ondblclick", onClickEventCode + "; return false;")
                                  .addScriptAttribute("onfocus", "this.blur();")
                                  .addScriptAttribute("onmousedown", "this.style.backgroundImage='url(" + DesignImage.ImageViewerButtonBackDown.resolveIcon().getUrl() + ")'");

        // Desktop buttons get hover images. Mobile buttons get no hover, explicit full sizes and a
        // background scaled to cover.
        if (!J2eeOutput.isMobileView()) {
            button.addScriptAttribute("onmouseup", "this.style.backgroundImage='url(" + DesignImage.ImageViewerButtonBackHover.resolveIcon().getUrl() +
                            ")'; DW_IMAGE_NAVRECT_MOVE = false; DW_IMAGE_SLIDER_MOVE = false;")
                  .addScriptAttribute("onmouseout", "this.style.backgroundImage='url(" + DesignImage.ImageViewerButtonBackDefault.resolveIcon().getUrl() + ")'")
                  .addScriptAttribute("onmouseover", "this.style.backgroundImage='url(" + DesignImage.ImageViewerButtonBackHover.resolveIcon().getUrl() + ")'");
        } else {
            button.addScriptAttribute("onmouseup", "this.style.backgroundImage='url(" + DesignImage.ImageViewerButtonBackDefault.resolveIcon().getUrl() +
                                           ")'; DW_IMAGE_NAVRECT_MOVE = false; DW_IMAGE_SLIDER_MOVE = false;");
            button.setStyle("width", ViewerUtils.iconSize() + "px")
                    .setStyle("height", ViewerUtils.buttonSize() + "px")
                    .setStyle("background-repeat", "no-repeat")
                    .setStyle("background-size", "cover");
        }
        Element2 buttonImg = new Image2(buttonImage.getUrl())
                                     .setAttribute("class", "guiviewerimage_buttonimage")
                                     .setStyle("width", buttonImage.getWidth() + "px")
                                     .setStyle("height", buttonImage.getHeight() + "px");
        // Under HTML5 the icon is shifted down by one pixel.
        if (Doctype.isHtml5()) {
            buttonImg.setStyle("top", "1px");
        }

        button.addChild(buttonImg);
        navigationElement.addChild(button);

        // A null id leaves both elements without ids; otherwise the icon gets the "_buttonimage"
        // suffix that updateButtonAutoCloseWindows expects.
        if (id != null) {
            button.setAttribute("id", id);
            buttonImg.setAttribute("id", id + "_buttonimage");
        }

        // Ohne automatisches Schließen der Fenster wird das Attribut abgeschaltet
        if (!isAutoCloseWindows()) {
            button.setAttribute("autoCloseWindows", "false");
            buttonImg.setAttribute("autoCloseWindows", "false");
        }

        button.setTooltip(title);
        return button;
    }

    /**
     * Id of the scroll pane, shared by the hidden scroll fields, setThinScrollbar,
     * setScrollbarsVisible and the replaceSelf calls in setImage and refresh.
     */
    private String getScrollId() {
        return uniqueId + "_imagescroll";
    }

    /**
     * Builds the scrollable image area. Scrolling triggers both the viewer's scroll update and the
     * generic scrolled event that comes back as SCROLLPANE_SCROLLED. Mouse, wheel and resize
     * events go to the viewer's client functions. Inside go the tiles container or the hidden
     * image, the hotspot layer and the rubber-band rectangle.
     */
    protected Element2 createScrollPane() {
        Element2 scrollPane = new Div()
                                      .setAttribute("id", getScrollId())
                                      .setStyle("-moz-user-select", "none")
                                      .setStyle("position", "absolute")
                                      .setStyle("overflow", "auto")
                                      .setStyle("-webkit-overflow-scrolling", "touch")
                                      .setStyle("touch-action", "pan-x pan-y")
                                      .setStyle("-ms-touch-action", "pan-x pan-y")
                                      .setStyle("background-color", "white")
                                      .setStyle("left", "0px")
                                      .setStyle("top", "0px")
                                      .setStyle("right", "0px")
                                      .setStyle("bottom", "0px")
                                      .addPropertyRawReplace("ondragstart", "return false;")
                                      .addPropertyRawReplace("onselectstart", "return false;")
                                      .addPropertyRawReplace("onscroll", "dwImageViewerScrollUpdate('" + uniqueId + "', false)")
                                      .addScriptAttribute("onscroll", "dwAjaxScrollpaneScrolled(event, '" + uniqueId + "', '" + getScrollId() + "', '', true)")
                                      .addPropertyRawReplace("onresize", "dwImageViewerScrollResize('" + uniqueId + "', false)")
                                      .addScriptAttribute("onmousedown", "dwImageViewerImageMouseDown(event, '" + uniqueId + "')")
                                      .addScriptAttribute("onmouseup",
                                          "dwImageViewerImageMouseUp('" + uniqueId + "'); DW_IMAGE_NAVRECT_MOVE = false; DW_IMAGE_SLIDER_MOVE = false;")
                                      .addPropertyRawReplace("onmouseout", "dwImageViewerImageMouseOut('" + uniqueId + "')")
                                      .addPropertyRawReplace("onmousewheel", "dwImageViewerMouseWheel(event, '" + uniqueId + "')");

        // Sets the open-hand cursor on the pane; the same cursor is set on the tile or image
        // element below.
        applyCursor(scrollPane);

        // In hover mode the pointer cursor replaces the hand cursor set just above, and mouseover
        // and mouseout show or hide the hover picture.
        if (isHoverPossible()) {
            boolean hover = getHoverPicture();
            scrollPane.addScriptAttribute("onmouseover", "dwImageViewerImageMouseOverShowHoverPicture(event, '" + uniqueId + "', " + hover + ")");
            scrollPane.addScriptAttribute("onmouseout", "dwImageViewerImageMouseOutHideHoverPicture(event, '" + uniqueId + "', " + hover + ")");
            scrollPane.setStyle("cursor", "pointer");
        }

        boolean touch = BrowserInfo.getCurrent().hasFeature("touch");
        // Mobile view without touch gets auto-hiding scrollbars and no mousemove handler; every
        // other case tracks mouse movement.
        if (J2eeOutput.isMobileView() && !touch) {
            scrollPane.setStyle("-ms-overflow-style", "-ms-autohiding-scrollbar");
        } else {
            scrollPane.addScriptAttribute("onmousemove", "dwImageViewerImageMouseMove(event, '" + uniqueId + "')");
        }

        if (!isAutoCloseWindows()) {
            scrollPane.setAttribute("autoCloseWindows", "false");
        }

        // Initial class only; setThinScrollbar adds or removes it on the live element later.
        if (thinScrollbar) { // initial
            scrollPane.setAttribute("class", "modern_scrollpane_design_thin");
        }

        // Abgeschaltete Scrollbalken: die Richtung wird abgeschnitten statt gescrollt
        if (!horizontalScrollbarVisible) {
            // A direction without a scrollbar is clipped instead of scrolled; overflow stays
            // "auto" for the other direction.
            scrollPane.setStyle("overflow-x", "hidden");
        }
        if (!verticalScrollbarVisible) {
            scrollPane.setStyle("overflow-y", "hidden");
        }

        // Image content is added only when an image is set. Tiling adds an empty container that
        // the client fills with tiles; otherwise a hidden img from createTilesImage is added.
        if (image != null) {
            GuiWindow window = getOwnerWindow();
            if (usesTiles()) {
                Element2 tiles = new Div()
                                         .setStyle("position", "absolute").setAttribute("id", uniqueId + "_tiles");
                applyCursor(tiles);

                if (!isAutoCloseWindows()) {
                    tiles.setAttribute("autoCloseWindows", "false");
                }

                scrollPane.addChild(tiles);
            } else {
                Element2 imageDiv = createTilesImage();
                if (imageDiv != null) {
                    applyCursor(imageDiv);
                    scrollPane.addChild(imageDiv);

                    if (window != null && window.isTouchEmulation()) {
                        imageDiv.setAttribute("touchemulation", String.valueOf(Boolean.TRUE));
                    }

                    // Ohne automatisches Schließen der Fenster wird das Attribut abgeschaltet
                    if (!isAutoCloseWindows()) {
                        imageDiv.setAttribute("autoCloseWindows", "false");
                    }
                }
            }

            // Added after the image so the hotspot layer sits on top of it.
            createHotspotLayer(scrollPane);

            // Rubber-band rectangle for zoom-to-rect, hidden until the client shows and sizes it.
            Element2 zoom2rectDiv = new Div()
                    .setAttribute("id", uniqueId + "_zoom2rect")
                    .setStyle("z-index", "90").setStyle("display", "none").setStyle("position", "absolute")
                    .setStyle("border", "1px dotted #ff0000")
                    .setStyle("background-color", "#C0C0C0").setStyle("left", "170px").setStyle("top", "140px").setStyle("width", "30px")
                    .setStyle("height", "30px")
                    .setOpacity(40)
                    .setStyle("filter", "Alpha(opacity=40)")
                    .addPropertyRawReplace("onmousemove", "return false;");

            scrollPane.addChild(zoom2rectDiv);

            // Ohne automatisches Schließen der Fenster wird das Attribut abgeschaltet
            if (!isAutoCloseWindows()) {
                zoom2rectDiv.setAttribute("autoCloseWindows", "false");
            }
        }

        return scrollPane;
    }

    public boolean getHoverPicture() {
        return hoverPicture;
    }

    /**
     * Wirkt nur, wenn setInteractive(true) und setHotspotClickable(true) gesetzt sind.
     *
     * @param hoverPicture
     */
    public void setHoverPicture(boolean hoverPicture) {
        this.hoverPicture = hoverPicture;
    }


    /**
     * Hover mode needs both interactive and hotspotClickable. It turns off zoom-to-rect and makes
     * the hotspot layer transparent to pointer events.
     */
    public boolean isHoverPossible() {
        return this.interactive && this.hotspotClickable;
    }

    /**
     * Client-side hotspot container. On mobile browsers it still lets the page pan; in hover mode
     * it passes pointer events through.
     */
    protected void createHotspotLayer(Element2 scrollPane) {

        String mobile = "none";
        if (BrowserInfo.getCurrent().isMobile()) {
            // Über dem Hotspotlayer dürfen Scrollaktionen stattfinden
            mobile = "pan-x pan-y";
        }

        Element2 hotspots = new Div()
                                    .setStyle("position", "absolute")
                                    .setStyle("touch-action", mobile)
                                    .setAttribute("id", uniqueId + "_hotspots_click");

        if (isHoverPossible()) {
            hotspots.setStyle("pointer-events", "none");
        }

        applyCursor(hotspots);

        // Badges are regular children of the hotspot layer and are built from the current links at
        // render time.
        appendBadges(hotspots);

        scrollPane.addChild(hotspots);
    }

    /**
     * Mengenmarken der Links als kleine Kreise an der rechten oberen Ecke des Hotspots, im selben Maßstab wie die
     * Hotspots selbst ({@link #appendHotspot}); sie fangen keine Klicks ab.
     */
    private void appendBadges(Element2 hotspotLayer) {
        // Without a provider no badge elements are created.
        if (badgeProvider == null) {
            return;
        }
        // Uses the same factor as appendHotspot, so badges line up with the scaled hotspots.
        double factor = getDisplaySize()[2];
        for (GuiViewerLink link : links) {
            // Marken nur an Hotspots, die gezeichnet werden (wie in der Swing-Darstellung)
            if (!link.isVisible() || (!unmarkedHotspotsVisible && !link.isMarked())) {
                continue;
            }
            LinkBadge badge = getBadge(link);
            if (badge == null) {
                continue;
            }
            Rectangle rect = link.getBounds();
            // The badge center is the top-right corner of the widened hotspot. Example: bounds
            // (100,40,50,20), factor 0.5, offset 2 give center (77,18), so the 16 pixel badge has
            // left 69 and top 10.
            int centerX = (int)Math.round((rect.x + rect.width) * factor) + hotspotOffset;
            int centerY = (int)Math.round(rect.y * factor) - hotspotOffset;
            // min-width lets longer text widen the badge, and pointer-events none keeps clicks on
            // the hotspot underneath. The id includes the link's version tag.
            Element2 badgeDiv = new Div()
                                        .setStyle("position", "absolute")
                                        .setStyle("left", (centerX - BADGE_SIZE) + "px")
                                        .setStyle("top", (centerY - BADGE_SIZE) + "px")
                                        .setStyle("min-width", (2 * BADGE_SIZE) + "px")
                                        .setStyle("height", (2 * BADGE_SIZE) + "px")
                                        .setStyle("line-height", (2 * BADGE_SIZE) + "px")
                                        .setStyle("border-radius", BADGE_SIZE + "px")
                                        .setStyle("background-color", FrameworkUtils.colorToCss(BADGE_COLOR))
                                        .setStyle("color", FrameworkUtils.colorToCss(BADGE_TEXT_COLOR))
                                        .setStyle("font-size", BADGE_FONT_SIZE + "px")
                                        .setStyle("font-weight", "bold")
                                        .setStyle("text-align", "center")
                                        .setStyle("pointer-events", "none")
                                        .setStyle("z-index", "20")
                                        .setAttribute("id", uniqueId + "_badge_" + link.getVersionTag());
            badgeDiv.addChild(new TextNode(badge.getText()));
            hotspotLayer.addChild(badgeDiv);
        }
    }

    /**
     * Shows or hides the overview in HTML mode according to {@link #overviewHidden}.
     */
    @Override
    public void updateOverview() {
        // Outside HTML mode this does nothing.
        if (isHtmlMode()) {
            setOverviewVisibleInternal(!overviewHidden);
        }
    }

    /**
     * A lock or hideOverview turns every request into hide. The Swing panel is toggled when that
     * view exists, and the client is told to resize its scroll area for the hidden or shown
     * overview.
     */
    public void setOverviewVisibleInternal(boolean visible) {
        if (overviewLocked || hideOverview) {
            visible = false;
        }

        if ((swingComponent != null) && (swingComponent instanceof SwingViewerImageComponent)) {
            ((SwingViewerImageComponent)swingComponent).getOverviewPanel().setVisible(visible);
        }

        executeJs("dwImageViewerScrollResize('" + uniqueId + "', " + (!visible) + ");");
    }


    /**
     * Stores open and closed hand cursors as attributes so the client can switch them while
     * dragging, and starts with the open one; "default" is the fallback cursor. A null element is
     * returned unchanged.
     */
    private Element2 applyCursor(Element2 elem) {
        if (elem != null) {
            ensureImagesLoaded();

            BrowserInfo browserInfo = BrowserInfo.getCurrent();
            // The result is 0 only when browser info exists and the browser is not desktop-like;
            // unknown or desktop-like browsers give 1.
            int hotspotForTouch = (browserInfo != null
                                           && !browserInfo.isDesktopLike()
                                           && !(browserInfo.isTouchSupported() && browserInfo.isDesktopLike())) ? 0 : 1;

            // With 1 the ...Mobile cursor images are used without hotspot coordinates; with 0 the
            // other images are used with hotspot 15 13.
            String openCursorUrl = "url('"
                    + (hotspotForTouch != 0 ? (openCursorMobile.getUrl() + "')")
                    : openCursor.getUrl() + "') 15 13") + ", default";

            String closedCursorUrl = "url('"
                    + (hotspotForTouch != 0 ? (closedCursorMobile.getUrl() + "')")
                    : closedCursor.getUrl() + "') 15 13") + ", default";

            elem.setAttribute("dwOpenCursor", openCursorUrl)
                    .setAttribute("dwClosedCursor", closedCursorUrl)
                    .setStyle("cursor", openCursorUrl);
        }
        return elem;
    }

    /**
     * Fits the image into 750x500 while keeping its aspect ratio; for example 1500x500 gives dx 2
     * and dy 1, so the size is 750x250.
     */
    private Dimension computeOverviewSize() {
        Dimension dim = new Dimension();
        double dx = image.getWidth() / 750.;
        double dy = image.getHeight() / 500.;
        if (dx > dy) {
            dim.setSize(750., image.getHeight() / dx);
        } else {
            dim.setSize(image.getWidth() / dy, 500.);
        }
        return dim;
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl guiControl) {
        // The same resource goes through the copy's setImage, which validates it again and rotates
        // it by the copy's rotation if that is positive.
        if (guiControl.isType("viewerimage")) {
            GuiViewerImage viewerImage = (GuiViewerImage)guiControl;
            if (image != null) {
                viewerImage.setImage(image);
            }
        }
    }

    public static boolean isDummyAllowed(String filename) {
        // Only the file name's extension is checked, which is why callers build "dummy." plus an
        // extension.
        return FileMimeUtils.isImageFileName(filename);
    }

    /**
     * Builds a dummy file name from the extension detected in the image data and checks it as an
     * image file name.
     */
    protected boolean isValidImage(ImageResource2 image) {
        if (image == null) {
            return false;
        }
        return isDummyAllowed("dummy." + image.getData().getImageInformation().getExtension());
    }

    @Override
    public void handleRequest(HttpRequest request, HttpResponse response) throws IOException {

    }

    /**
     * Clears the viewer, stores the file, search text and notify flag, then shows the file's image
     * through setImage.
     */
    @Override
    public synchronized void loadFile(DWFile file, String searchText, boolean notifyLink) throws HttpServerException {
        reset();

        this.file = file;
        this.searchText = searchText;
        this.forceUrl = notifyLink;

        setImage(ImageResource2.fromFile(file));
    }

    /**
     * Null or empty bytes lead to setImage(null), which shows the missing image.
     */
    @Override
    public synchronized void loadImageBytes(byte[] imageBytes, String resourceId, String searchText) throws HttpServerException {
        reset();

        this.searchText = searchText;

        if ((imageBytes != null) && (imageBytes.length > 0)) {
            setImage(ImageResource2.fromBytes(imageBytes));
        } else {
            setImage(null);
        }
    }

    /**
     * Leading slashes are trimmed. "WEB-RES/" paths are read from the resource cache, and anything
     * else through Utils.readBytes with the untrimmed URL. Found data is loaded and true returned;
     * missing data resets the viewer and returns false; any exception is logged and returns false.
     */
    @Override
    public synchronized boolean matchesFile(String imageUrl, String searchText) {
        this.searchText = searchText;
        try {
            byte[] data;
            String path = StringUtil.trimStart(imageUrl, '/');
            if (path.startsWith("WEB-RES/")) {
                Resource r = ResourceCache.getInstance().getResource(path);
                if (r != null) {
                    Hashtable<String, String> env = new Hashtable<>();
                    data = r.getBytes(env);
                } else {
                    data = null;
                }
            } else {
                data = Utils.readBytes(imageUrl);
            }
            if (data != null) {
                loadImageBytes(data, imageUrl, searchText);
                return true;
            } else {
                reset();
                return false;
            }
        } catch (Exception e) {
            Logger2.log(LogCategory.VIEWER,
                                            LogType.ERROR, e);
            return false;
        }
    }

    /**
     * Resets the zoom limit so setImage sets fitZoom to 1.0. The extension is checked before
     * setImage, so an unsupported format shows the missing image.
     */
    @Override
    public void loadImage(byte[] imageBytes, String searchText, boolean notifyLink) {
        zoomLimit = Integer.MAX_VALUE;

        if ((imageBytes != null) && (imageBytes.length > 0)) {
            ImageResource2 candidate = ImageResource2.fromBytes(imageBytes);
            if (isDummyAllowed("dummy." + candidate.getData().getImageInformation().getExtension())) {
                setImage(candidate);
            } else {
                setImage(null);
            }
        } else {
            setImage(null);
        }
    }


    public ImageResource2 getImage() {
        return image;
    }


    /**
     * Returns whether the given image was valid. When it was not, the missing image is shown and
     * imageMissing is set. A change of size triggers revalidate, an equal size only repaint, and
     * HTML mode gets a rebuilt scroll pane and a fresh init script.
     */
    public synchronized boolean setImage(ImageResource2 image) {
        boolean validImage = (image != null) && isValidImage(image);
        // Only positive rotations are applied. setRotation stores 360 as 0.
        if ((image != null) && (rotation > 0)) {
            image = image.rotate(rotation);
        }

        if (validImage) {
            imageMissing = false;
        } else {
            imageMissing = true;
            image = ImageResource2.getMissingImage();
        }
        // Called before the size comparison so the next measurement uses the new image.
        invalidateMeasure();

        // A missing previous image counts as 0x0, so the first image always leads to revalidate.
        int oldWidth = this.image == null ? 0 : this.image.getWidth();
        int oldHeight = this.image == null ? 0 : this.image.getHeight();

        this.image = image;
        previewImage = null;
        int width = this.image.getWidth();
        int height = this.image.getHeight();

        // zoomLimit acts as a pixel area. Example: limit 1,000,000 and a 2000x1000 image give
        // sqrt(1,000,000 / 2) / 1000 ≈ 0.707, about 1414x707 pixels.
        if ((zoomLimit != Integer.MAX_VALUE) && (!usesTiles())) {
            // Skalierung so, dass die Bildfläche das Limit nicht überschreitet
            fitZoom = Math.min(1., Math.sqrt(zoomLimit / (width / (double)height)) / height);
        } else {
            fitZoom = 1.0;
        }

        if ((oldWidth == width) && (oldHeight == height)) {
            repaint();
        } else {
            revalidate();
        }

        // Replaces the scroll pane by id and reruns initialization, since the client holds the old
        // image URL and hotspots.
        if (isHtmlMode()) {
            getHtmlWriter().replaceSelf(uniqueId + "_imagescroll", createScrollPane());
            getHtmlWriter().executeJavascript(buildInitScript());
        }
        return validImage;
    }

    @Override
    public String getImageUrlOrDefault() {
        // Only a plain "viewerimage" control returns its own image URL here; other types use the
        // inherited default.
        if (isType("viewerimage") && image != null) {
            return image.getUrl();
        }
        return super.getImageUrlOrDefault();
    }

    /**
     * The first link's expand flag decides how keys are interpreted for the whole list; no links
     * counts as default keys.
     */
    private boolean hasOnlyDefaultKeys() {
        if ((links != null) && (!links.isEmpty())) {
            return links.get(0).isExpandKeys();
        } else {
            return true;
        }
    }

    /**
     * Matching delegates to ViewerUtils.listContains, with the default-key mode from
     * hasOnlyDefaultKeys.
     */
    private boolean matchesKeys(List<String> keys, String key) {
        return ViewerUtils.listContains(keys, key, hasOnlyDefaultKeys());
    }

    /**
     * While listeners are being notified, selection goes to the base class only. Otherwise the
     * server-side marks and the client hotspots are brought in line with keys.
     */
    @Override
    public void setSelectedLinks(List<String> keys) {
        if (notifying) {
            super.setSelectedLinks(keys);
        } else {
            boolean resetMarked = false;
            boolean anyMarked = true;
            // In default-key mode every entry may hold several keys and is split first.
            List<String> usedKeys = new ArrayList<>(keys.size());
            if (hasOnlyDefaultKeys()) {
                // Keys auffalten
                for (String key : keys) {
                    usedKeys.addAll(ViewerUtils.splitList(key));
                }
            } else {
                usedKeys.addAll(keys);
            }
            // First pass: unmark every marked link whose key is no longer selected, and remember
            // that marks were dropped.
            for (GuiViewerLink item : links) {
                if (item.isMarked() && !matchesKeys(usedKeys, item.getKeyOrKeyFromExtInfo())) {
                    item.setMarked(false);
                    resetMarked = true;
                }
            }
            // Second pass: each distinct key is handled once, at its first matching link.
            List<String> markedKeys = new ArrayList<>(usedKeys.size());
            for (GuiViewerLink link : links) {
                if (matchesKeys(usedKeys, link.getKeyOrKeyFromExtInfo()) && !markedKeys.contains(link.getKeyOrKeyFromExtInfo())) {
                    markedKeys.add(link.getKeyOrKeyFromExtInfo());
                    // Set to false by any match, so a true value after the loop means no link
                    // matched at all.
                    anyMarked = false;
                    String key = WebTextUtils.cleanText(link.getKey());
                    String keyVer = WebTextUtils.cleanText(link.getKeyVer());
                    // An already marked link with no marks dropped only updates the client's last
                    // hotspot key. Otherwise, after dropped marks, all links are unmarked, this
                    // link is marked and the client is told to reset before marking. The flag is
                    // then cleared so later keys are added instead of resetting again.
                    if (!resetMarked && link.isMarked()) {
                        // Bereits markiert: nur den zuletzt gewählten Hotspot-Key merken
                        executeJs("dwImageSetLastHotspotKey('" + uniqueId + "', '" + key + "', '" + keyVer + "');");
                    } else {
                        if (resetMarked) {
                            for (GuiViewerLink itemAgain : links) {
                                itemAgain.setMarked(false);
                            }
                        }
                        link.setMarked(true);
                        executeJs("dwImageMarkHotspotsForKey('" + uniqueId + "', '" + key + "', '" + keyVer + "', " + resetMarked + ", true);");
                        resetMarked = false;
                    }
                }
            }
            if (anyMarked) {
                // Keine Hotspots markiert -> alle Hotspots auf nicht markiert setzen
                executeJs("dwImageMarkHotspotsForKey('" + uniqueId + "', '', '', true, true);");
            }

            // The Swing view reads the marks from the links, so it only needs to redraw them.
            if ((swingComponent != null) && (swingComponent instanceof SwingViewerImageComponent)) {
                ((SwingViewerImageComponent)swingComponent).getHotspotLayer().updateMarks();
            }
        }
    }

    @Override
    public void scrollToHotspot(String key) {
        // A null key is ignored.
        if (key == null) {
            return;
        }
        if ((swingComponent != null) && (swingComponent instanceof SwingViewerImageComponent)) {
            ((SwingViewerImageComponent)swingComponent).scrollToHotspot(key);
        }
        // The client scroll uses the first link whose key equals the given key exactly, without
        // the splitting done in setSelectedLinks.
        for (GuiViewerLink link : links) {
            if (key.equals(link.getKey())) {
                executeJs("dwImageScrollToHotspotForKey('" + uniqueId + "', '" + WebTextUtils.cleanText(link.getKey()) + "', '" + WebTextUtils
                        .cleanText(link.getKeyVer()) + "');");
                break;
            }
        }
    }

    /**
     * Scrolls the Swing view if built and sends the client command; executeJs does nothing outside
     * HTML mode.
     */
    public void scrollImageTo(int xPos, int yPos) {
        if ((swingComponent != null) && (swingComponent instanceof SwingViewerImageComponent)) {
            ((SwingViewerImageComponent)swingComponent).scrollImageTo(xPos, yPos);
        }

        executeJs("dwImageViewerScrollImageToPosition('" + uniqueId + "', " + xPos + ", " + yPos + ");");
    }

    /**
     * Client-only scroll; used by setPanCorner(ControlPosition) to restore history positions.
     */
    private void setScrollPos(int x,
                              int y) {
        executeJs("dwImageViewerSetScrollPos('" + uniqueId + "', " + x + ", " + y + ");");
    }

    /**
     * Mit Doppelklick-Auswahl (siehe {@link #setDoubleClickSelection(boolean)}) ist der Zoom fest; die Listener
     * bekommen Hotspot-Klicks dann als Auswahl per Doppelklick gemeldet (siehe ImageViewerBase).
     */
    @Override
    public boolean isZoomFixed() {
        // Also reported as fixed zoom to the listeners (see the method comment).
        return doubleClickSelection;
    }

    /**
     * Auswahl per Doppelklick statt per Einfachklick, z.B. für Vorschaubilder: Hotspot-Klicks werden den Listenern als
     * Doppelklick gemeldet und der Zoom des Viewers bleibt fest. Vorgabe: aus.
     */
    public void setDoubleClickSelection(boolean doubleClickSelection) {
        this.doubleClickSelection = doubleClickSelection;
    }

    /**
     * In the browser the listener goes into the control's own listener list. In Swing it is kept,
     * without duplicates, for the lazily built view and forwarded right away if that view already
     * exists.
     */
    @Override
    public void addViewerListener(ImageViewerListener listener) {
        // Im Browser kommen alle Ereignisse der Darstellung über dieses Control, der Listener wird daher wie die des
        // Controls geführt. In Swing meldet die Swing-Darstellung sie selbst; sie wird erst bei Bedarf gebaut.
        if (!SwingOutputHandler.isSwingActive()) {
            super.addListener(listener);
            return;
        }
        if (!viewListeners.contains(listener)) {
            viewListeners.add(listener);
        }
        if ((swingComponent != null) && (swingComponent instanceof SwingViewerImageComponent)) {
            ((SwingViewerImageComponent)swingComponent).addViewerListener(listener);
        }
    }

    @Override
    public void removeViewerListener(ImageViewerListener listener) {
        // Mirrors addViewerListener: the control's list in the browser, the kept list and the
        // built view in Swing.
        if (!SwingOutputHandler.isSwingActive()) {
            removeListener(listener);
            return;
        }
        viewListeners.remove(listener);
        if ((swingComponent != null) && (swingComponent instanceof SwingViewerImageComponent)) {
            ((SwingViewerImageComponent)swingComponent).removeViewerListener(listener);
        }
    }


    /**
     * Computes the displayed size on every call from getOriginalSize. Element 0 holds the width
     * and element 1 the height, despite the local variable names.
     */
    protected double[] getDisplaySize() {
        Dimension originalSize = getOriginalSize();
        double imageHeight = originalSize.getWidth();
        double imageWidth = originalSize.getHeight();

        double factor = 1.;
        // Web apps always get the original size with factor 1.
        if (AbstractApplication.isWebApp()) {
            return new double[]{imageHeight, imageWidth, factor};
        }

        // Bilder nicht übergroß darstellen: ist eine Seite größer als imageMaxWidthHeight,
        // wird gleichmäßig verkleinert (außer in voller Größe, siehe setFullSize)
        if (!fullSize && (Math.max(imageHeight, imageWidth) > imageMaxWidthHeight)) {
            // The factor is the smallest of fitZoom and the limit divided by each side. Example:
            // 4000x2000 with limit 2000 and fitZoom 1 gives factor 0.5 and 2000x1000.
            factor = Math.min(Math.min(fitZoom, imageMaxWidthHeight / imageHeight),
                              Math.min(fitZoom, imageMaxWidthHeight / imageWidth));
            // Rounded to whole pixels but kept as doubles in the result.
            imageHeight = (int)Math.round(imageHeight * factor);
            imageWidth = (int)Math.round(imageWidth * factor);
        }

        return new double[]{imageHeight, imageWidth, factor};
    }

    /**
     * Get the displayed width of the image
     *
     * @return
     */
    @Override
    public int getImageWidth() {
        // Recomputed through getDisplaySize on each call and truncated to int.
        return (int)getDisplaySize()[0];
    }

    /**
     * Get the displayed height of the image
     *
     * @return
     */
    @Override
    public int getImageHeight() {
        return (int)getDisplaySize()[1];
    }

    /**
     * The last position reported by the client, or (0,0) before any scroll event.
     */
    private ControlPosition getScrollPosition() {
        return scrollPosition;
    }


    /**
     * Unlike setPanCorner(int), this overload scrolls the client to a pixel position and stores
     * nothing; null is ignored.
     */
    public void setPanCorner(ControlPosition panCorner) {
        if (panCorner != null) {
            setScrollPos(panCorner.getX(), panCorner.getY());
        }
    }

    /**
     * These names must match the event names the client sends; addStaticScripts compares them
     * exactly.
     */
    private final static String IMAGE_ZOOM_CHANGED_EVENT = "imageZoomChangedEvent";
    private final static String IMAGE_ZOOM_TO_RECT_STATE_CHANGED_EVENT = "imageZoomToRectStateChangedEvent";
    private final static String PAN_OPEN_STATE_CHANGED_EVENT = "imagePanOpenStateChangedEvent";
    private final static String PAN_POSITION_CHANGED_EVENT = "imagePanPositionChangedEvent";
    private final static String SCROLLPANE_SCROLLED = "scrollpaneScrolledEvent";

    @Override
    public double getZoom() {
        return zoom;
    }

    /**
     * Unlike the client-reported path, this pushes the zoom to the Swing view or the client.
     */
    @Override
    public void setZoom(double newZoom) {
        setZoomInternal(newZoom, true);
    }

    /**
     * Invalid values are logged, not thrown, and leave the rotation unchanged. A valid value takes
     * effect with the next setImage.
     */
    @Override
    public void setRotation(int newRotation) {
        if (isValidRotation(newRotation)) {
            if (newRotation == 360) {
                this.rotation = 0;
            } else {
                this.rotation = newRotation;
            }

        } else {
            Logger2.log(LogCategory.VIEWER,
                                            LogType.ERROR, new InvalidRotationException(newRotation));
        }
    }

    private boolean isValidRotation(int rotation) {
        // Only 0, 90, 180 and 270 pass this check, and negative multiples of 90 pass as well. A
        // value of 360 is rejected here, so the branch in setRotation that maps 360 to 0
        // is never reached.
        return rotation % 90 == 0 && rotation < 360;
    }

    @Override
    public boolean supportsRotate() {
        return true;
    }

    @Override
    public void setViewerState(HistoryEntry viewState) { // Position und Zoomwert wiederherstellen
        // Zoom is restored before the scroll position so the position applies at the restored
        // zoom.
        if (viewState instanceof ViewState) {
            ViewState state = ((ViewState)viewState);
            setZoom(state.zoom);
            setPanCorner(state.scrollPosition);
        }
    }

    @Override
    public HistoryEntry getViewerState() {
        // Captures the current zoom and the last scroll position reported by the client.
        GuiViewerImage.ViewState viewState = new GuiViewerImage.ViewState();
        viewState.zoom = getZoom();
        viewState.scrollPosition = getScrollPosition();
        return viewState;
    }

    /**
     * Always stores the zoom, fires zoom listeners and refreshes the overlay menu. The Swing view
     * is always refreshed but only told the new zoom when sendEvent is true; the client gets the
     * new zoom only when sendEvent is true and no Swing view exists.
     */
    public void setZoomInternal(double newZoom, boolean sendEvent) {
        zoom = newZoom;
        if ((swingComponent != null) && (swingComponent instanceof SwingViewerImageComponent)) {
            SwingViewerImageComponent swingViewerImageComponent = ((SwingViewerImageComponent)swingComponent);
            if (sendEvent) {
                swingViewerImageComponent.setZoom(newZoom);
            }
            swingViewerImageComponent.refresh();
        } else if (sendEvent) {
            executeJs("dwImageViewerSetNormalizedZoom(dwImageViewerGetImage('" + getUniqueId() + "'), " + newZoom + ", null, 0);");
        }
        fireZoomChanged(newZoom);
        getOverlayPanel().refreshMenu();
    }

    @Override
    public void getVisibleRect(VisibleRectSupport.RectCallback rectAction) {
        // At zoom 1.0 or below the whole image is taken as visible and the callback gets null
        // immediately.
        if (zoom <= 1.0) {
            rectAction.onResult(null);
            return;
        }
        // Swing answers synchronously from the image panel.
        if ((swingComponent != null) && (swingComponent instanceof SwingViewerImageComponent)) {
            SwingViewerImageComponent swingViewerImageComponent = ((SwingViewerImageComponent)swingComponent);
            rectAction.onResult(swingViewerImageComponent.getImagePanel().getVisibleRect());
        } else {
            String event = "__custom_getImageVisibleRectEvent";
            // Earlier pending listeners for this event are removed so only the newest request gets
            // the client's answer.
            removeEventListeners(event);
            addEventListener(new SingleFireEventListener(event, this) {
                @Override
                public void onFired(ControlEvent guiEvent) {
                    // The rectangle from the client event is delivered later through
                    // Session2.invokeLater.
                    Session2.invokeLater(() -> {
                        int x = guiEvent.getIntParameter("x");
                        int y = guiEvent.getIntParameter("y");
                        int width = guiEvent.getIntParameter("width");
                        int height = guiEvent.getIntParameter("height");
                        rectAction.onResult(new Rectangle(x, y, width, height));
                    });
                }
            });
            executeJs("dwImageViewerGetVisibleRect('" + getUniqueId() + "');");
        }
    }

    /**
     * changeMemVar decides whether the state is also stored in the session for the next viewer;
     * Session2.getCurrent() is used without a null check.
     */
    public void setPanOpen(boolean panOpen, boolean changeMemVar) {
        this.panOpen = panOpen;
        if (changeMemVar) {
            Session2.getCurrent().setAttribute("GuiViewerImage_isPanOpen", this.panOpen + "");
        }
    }

    public boolean isPanOpen() {
        return panOpen;
    }

    /**
     * Remembers the corner for the session so the constructor of the next viewer restores it.
     */
    public void setPanCorner(int panCorner) {
        this.panCorner = panCorner;
        Session2.getCurrent().setAttribute("GuiViewerImage_panCorner", panCorner + "");
    }

    public int getPanCorner() {
        return panCorner;
    }

    public boolean isZoomToRect() {
        // Reports false while hover mode is possible, whatever the stored flag says.
        return !isHoverPossible() && zoomToRect;
    }

    public boolean isScrollPaneEnabled() {
        return scrollPaneEnabled;
    }

    public void setScrollPaneEnabled(boolean scrollPaneEnabled) {
        this.scrollPaneEnabled = scrollPaneEnabled;
    }

    public boolean isNoteButtonVisible() {
        return noteButtonVisible;
    }

    /**
     * Ignored in hover mode. Otherwise it updates the Swing rubber-band layer, stores the flag in
     * the session and refreshes menus and action items that show the state.
     */
    public void setZoomToRect(boolean zoomToRect) {
        if (isHoverPossible()) {
            return;
        }
        this.zoomToRect = zoomToRect;
        if ((swingComponent != null) && (swingComponent instanceof SwingViewerImageComponent)) {
            SwingViewerImageComponent swingViewerImageComponent = ((SwingViewerImageComponent)swingComponent);
            if (zoomToRect) {
                swingViewerImageComponent.getZoomRectLayer().repaint();
            } else {
                swingViewerImageComponent.getZoomRectLayer().clear();
            }
            swingViewerImageComponent.refresh();
        }
        Session2.getCurrent().setAttribute("GuiViewerImage_zoomToRect", this.zoomToRect + "");
        getOverlayPanel().refreshMenu();
        ActionItemRegistry.refreshAll();
    }

    @Override
    public void setAutoCloseWindows(boolean autoCloseWindows) {
        // Does nothing when the value is unchanged.
        if (this.autoCloseWindows == autoCloseWindows) {
            return;
        }

        super.setAutoCloseWindows(autoCloseWindows);

        // In HTML mode every element that got an autoCloseWindows attribute at render time is
        // updated by id, so this list has to follow the ids used in the create methods.
        if (isHtmlMode()) {

            updateAutoCloseWindows(uniqueId + "_overview");
            updateAutoCloseWindows(uniqueId + "_pandiv");

            updateButtonAutoCloseWindows(uniqueId + "_zoominbutton");
            updateButtonAutoCloseWindows(uniqueId + "_zoomoutbutton");
            updateButtonAutoCloseWindows(uniqueId + "_zoomfitbutton");

            // Same mobile condition under which createOverview adds the rubber-band button.
            if (!J2eeOutput.isMobileView()) {
                updateButtonAutoCloseWindows(uniqueId + "_zoomrect");
            }

            updateButtonAutoCloseWindows(uniqueId + "_openbutton");

            // The four corner markers, ids 0 to 3.
            for (int y = 0; y < 2; y++) {
                for (int x = 0; x < 2; x++) {
                    updateAutoCloseWindows(uniqueId + "_overview_arrow" + (x + 2 * y));
                }
            }

            updateAutoCloseWindows(uniqueId + "_sliderKnob");
            updateAutoCloseWindows(uniqueId + "_slider");
            updateAutoCloseWindows(uniqueId + "_imgPreview");
            updateAutoCloseWindows(uniqueId + "_imageNavRect");
            updateAutoCloseWindows(uniqueId + "_imageNavRectInner");
            updateAutoCloseWindows(uniqueId + "_imagescroll");
            // Tiling renders a "_tiles" container, other modes the "_image" element.
            updateAutoCloseWindows(uniqueId + (usesTiles() ? "_tiles" : "_image"));
            updateAutoCloseWindows(uniqueId + "_zoom2rect");
        }
    }

    /**
     * Updates a button and its icon, whose id carries the "_buttonimage" suffix.
     */
    protected void updateButtonAutoCloseWindows(String buttonName) {
        updateAutoCloseWindows(buttonName);
        updateAutoCloseWindows(buttonName + "_buttonimage");
    }

    /**
     * Outside HTML mode client commands are dropped silently; callers rely on this to send
     * commands unconditionally.
     */
    protected void executeJs(String jsCommand) {
        if (isHtmlMode()) {
            getHtmlWriter().executeJavascript(jsCommand);
        }
    }

    @Override
    public void setHotspotOffset(int offset) {
        // Takes effect the next time hotspots or badges are rendered, for example through
        // refreshHotspots or refresh.
        hotspotOffset = offset;
    }

    @Override
    public void resetState() {
    }

    @Override
    public void addListener(ImageViewerListener listener) {
        // Listeners added here also receive the overlay's viewer events.
        super.addListener(listener);
        overlay.addViewerEventListener(listener);
    }

    @Override
    public ViewerOverlay getOverlayPanel() {
        return overlay;
    }

    @Override
    public void attachNavigationBar(HtmlHandler handler) {
        // A null handler keeps the current one; a new handler is bound to this viewer as its
        // owner.
        if (handler != null) {
            htmlHandler = handler;
            this.htmlHandler.setOwner(this);
        }
    }

    /**
     * Gibt an, ob Hotspot-Verlinkungen ohne Markierung angezeigt werden sollen oder nicht.
     *
     * @param visible ob Hotspots ohne Markierung angezeigt werden sollen (default: ja)
     */
    public void setUnmarkedHotspotsVisible(boolean visible) {
        // Only a real change does anything. With a built Swing view and an image the hotspot layer
        // is reevaluated and repainted; otherwise the client is updated.
        if (unmarkedHotspotsVisible != visible) {
            unmarkedHotspotsVisible = visible;
            if ((swingComponent != null) && (image != null) && (swingComponent instanceof SwingViewerImageComponent)) {
                // Hotspots neu bewerten
                ((SwingViewerImageComponent)swingComponent).getHotspotLayer().updateVisibility();
                ((SwingViewerImageComponent)swingComponent).getHotspotLayer().invalidate();
                ((SwingViewerImageComponent)swingComponent).getHotspotLayer().repaint();
            } else {
                executeJs("dwImageSetUnmarkedHotspotsVisibility('" + uniqueId + "', " + unmarkedHotspotsVisible + ");");
            }
        }
    }

    /**
     * Setzt den Lieferanten der Mengenmarken und zeichnet die Hotspots mit den Marken neu.
     */
    @Override
    public void setBadgeProvider(LinkBadgeProvider badgeProvider) {
        // The refresh rebuilds HTML hotspots including badges and refreshes the Swing view.
        this.badgeProvider = badgeProvider;
        refresh();
    }

    /**
     * Die Mengenmarke des Links; <code>null</code> ohne Lieferanten oder wenn der Link keine Marke hat.
     */
    public LinkBadge getBadge(GuiViewerLink link) {
        // Returns null without a provider; otherwise it returns whatever the provider returns for
        // the link.
        if (badgeProvider == null) {
            return null;
        }
        return badgeProvider.getBadge(link);
    }

    /**
     * Zeichnet die Mengenmarke des Links (ein gefüllter Kreis mit der Menge) zentriert auf den Punkt x/y, also an
     * die rechte obere Ecke des Hotspots. Die Swing-Darstellung und das markierte Bild zeichnen so.
     */
    public void paintBadge(Graphics2D graphics, GuiViewerLink link, int x, int y, float scale) {
        // Does nothing without graphics or without a badge for the link.
        LinkBadge badge = getBadge(link);
        if ((graphics == null) || (badge == null)) {
            return;
        }
        // Font and color are restored in the finally block so callers keep their graphics state.
        Font oldFont = graphics.getFont();
        Color oldColor = graphics.getColor();
        try {
            // Scale 1 gives the 10 pixel font and a 16 pixel high badge; the font size never drops
            // below 1.
            graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(1, Math.round(BADGE_FONT_SIZE * scale))));
            FontMetrics metrics = graphics.getFontMetrics();
            String text = badge.getText();
            int height = Math.round(2 * BADGE_SIZE * scale);
            // Eine breite Zahl verlängert den Kreis zur abgerundeten Marke.
            int width = Math.max(height, metrics.stringWidth(text) + height / 2);
            graphics.setColor(BADGE_COLOR);
            graphics.fillRoundRect(x - width / 2, y - height / 2, width, height, height, height);
            graphics.setColor(BADGE_TEXT_COLOR);
            // Text is centered horizontally, and the baseline is offset by half of ascent minus
            // descent to center it vertically on y.
            graphics.drawString(text, x - metrics.stringWidth(text) / 2, y + (metrics.getAscent() - metrics.getDescent()) / 2);
        } finally {
            graphics.setFont(oldFont);
            graphics.setColor(oldColor);
        }
    }

    @Override
    public void setMultiSelection(boolean multiSelection) {
        // Only a change is sent to the client.
        if (this.multiSelection != multiSelection) {
            this.multiSelection = multiSelection;
            executeJs("dwImageSetMultiSelection('" + uniqueId + "', " + this.multiSelection + ");");
        }
    }

    public boolean isUnmarkedHotspotsVisible() {
        return unmarkedHotspotsVisible;
    }

    @Override
    public void onViewerReset() {
        // A wait cursor is shown while the current image is copied to the clipboard and reset to
        // default afterwards; without an owner window no cursor is changed.
        if (findOwnerWindow() != null) {
            findOwnerWindow().setCursor(DWCursor.Wait);
        }
        ImageConverterSettings.copyToClipboard(image);
        if (findOwnerWindow() != null) {
            findOwnerWindow().setCursor(DWCursor.Default);
        }
    }

    /**
     * The flag is always stored. It is applied to the Swing view when that is active and built, to
     * the note button in HTML mode outside mobile view, and to later renders in createOverview.
     */
    public void setNoteButtonVisible(boolean visible) {
        noteButtonVisible = visible;
        if (SwingOutputHandler.isSwingActive() && (swingComponent instanceof SwingViewerImageComponent)) {
            SwingViewerImageComponent swingViewerImageComponent = ((SwingViewerImageComponent)getSwingComponent());
            swingViewerImageComponent.setNoteButtonVisible(visible);
        } else if (isHtmlMode()) {
            if (!J2eeOutput.isMobileView()) {
                String display = visible ? "" : "none";
                getHtmlWriter().setStyle(uniqueId + "_notebutton", "display", display);
            }
        }
    }

    /**
     * Only the Swing path runs the runnable, and getSwingComponent builds the view if needed; in
     * HTML mode this method does not run it.
     */
    public void runWhenReady(Runnable runnable) {
        if (SwingOutputHandler.isSwingActive() && (getSwingComponent() instanceof SwingViewerImageComponent)) {
            SwingViewerImageComponent swingViewerImageComponent = ((SwingViewerImageComponent)getSwingComponent());
            swingViewerImageComponent.runWhenReady(runnable);
        }
    }

    /**
     * Hidden img with the empty image as source, used when not tiling; the client sets the real
     * source and shows it.
     */
    protected Element2 createTilesImage() {
        return new Image2()
                       .setAttribute("id", uniqueId + "_image")
                       .setAttribute("class", "guiviewerimage_image")
                       .setAttribute("src", ImageResource2.getEmptyImage().getUrl())
                       .setStyle("visibility", "hidden");

    }

    /**
     * URL of the current image, or of the empty image if none is set.
     *
     * @return
     */
    @Override
    public String getImageUrl() {
        // Falls back to the empty image's URL, never null.
        if (image != null) {
            return image.getUrl();
        }
        return ImageResource2.getEmptyImage().getUrl();
    }

    @Override
    public boolean isImageMissing() {
        // True when the missing image replaced the input or when no image was ever set.
        return imageMissing || (image == null);
    }

    /**
     * Takes the size from the image data's information, unlike getOriginalSize, which uses the
     * resource's own width and height; no image gives 0x0.
     */
    protected Dimension getImageSize() {
        if (image != null) {
            ImageInformation imageInformation = image.getData().getImageInformation();
            return new Dimension(imageInformation.getWidth(), imageInformation.getHeight());
        } else {
            return new Dimension(0, 0);
        }
    }


    /**
     * Original modes use the viewer image (with TIFF allowed or not); tiling scales the image to
     * PNG at the box size. On failure it logs and replaces both the current and the preview image
     * with the empty image. Without an image it returns an empty string.
     */
    protected String buildPreviewUrl(double sizeX, double sizeY) {
        if (image != null) {
            try {
                if (getImageDisplayMode() == ImageDisplayMode.useOriginalOnlyPng) {
                    previewImage = image.getViewerImage(false);
                } else if (getImageDisplayMode() == ImageDisplayMode.useOriginalWithTiff) {
                    previewImage = image.getViewerImage(true);
                } else {
                    previewImage = image.scale("image/png", "subtype_unknown", (int)sizeX, (int)sizeY);
                }
            } catch (Exception e) {
                Logger2.log(LogCategory.PREVIEW, LogType.ERROR, e);
                image = ImageResource2.getEmptyImage();
                previewImage = image;
            }

            String previewUrl = previewImage.getUrl();
            return previewUrl;
        } else {
            return "";
        }
    }

    /**
     * Hidden preview positioned at the centering offsets from createNavRect; pressing on it starts
     * a navigation drag at the pointer.
     */
    protected Element2 createPreview(double sizeX, double sizeY, int left, int top) {
        String previewUrl = buildPreviewUrl(sizeX, sizeY);

        return new Image2(previewUrl)
                .setAttribute("id", uniqueId + "_imgPreview")
                .setCompName("imagePanWindowPreview")
                .setCompClass("de.cyvelix.framework.modules.gui.controls.viewer.overview.SwingOverviewNavArea")
                .setStyle("position", "absolute")
                .setStyle("visibility", "hidden")
                .setStyle("left", left + "px")
                .setStyle("top", top + "px")
                .addPropertyRawReplace("onmousedown", "DW_IMAGE_NAVRECT_MOVE = true; dwImageViewerGotoMousePos(event, '" + uniqueId + "')")
                .addPropertyRawReplace("onselectstart", "return false;")
                .addPropertyRawReplace("onselect", "return false;");
    }

    protected Dimension getOriginalSize() {
        // No image gives 0x0, which getDisplaySize passes on unchanged.
        return (image != null) ? new Dimension(image.getWidth(), image.getHeight()) : new Dimension(0, 0);
    }

    protected boolean isOriginalMode() {
        // Sent to the client as the init call's last argument; subclasses may return true.
        return false;
    }

    @Override
    public boolean hasImage() {
        return image != null;
    }

    @Override
    public Dimension getPrintSize() {
        // Null when no image is set, otherwise the image's full size.
        ImageResource2 currentImage = getImage();
        if (currentImage != null) {
            return new Dimension(currentImage.getWidth(), currentImage.getHeight());
        }
        return null;
    }

    @Override
    public void exportDocument(String filename) {
        // The exporter calls renderElement to obtain the document content.
        DocumentExporter doc = new DocumentExporter(AppSettings.catalogueAppName, filename,
                                                            exportResult -> renderElement(exportResult));
        doc.export(true, null);
    }


    /**
     * Returns null without an image, with empty content, or when the detected MIME type is not
     * supported by the document image element; otherwise the image is scaled to the percentage
     * from computeFitPercent.
     */
    protected DocumentElement renderElement(ExportContext exportResult) {
        if (image != null) {
            byte[] content = image.getData().getContent();
            if ((content == null) || (content.length == 0)) {
                return null;
            }
            if (ElementImage.isSupportedMimeType(ImageConverterSettings.detectImageInformation(content, image.getId()).getMimeType())) {
                float maxScalePercentage = computeFitPercent(exportResult.getPageSize().getWidth(),
                                                             exportResult.getPageSize().getHeight());
                return new ElementImage(content, ElementImage.ScaleType.Percentage, maxScalePercentage,
                                                  maxScalePercentage);
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Lowers the percentage one step at a time until the image fits twice the page size. Example:
     * 1000x800 on a 300x300 page stops at 60, giving 600x480.
     */
    private float computeFitPercent(int maxWidthHeight, int currentYPos) {
        float imageWidth = 0;
        float factory = 100f;
        imageWidth = image.getWidth();
        float imageHeight = image.getHeight();

        // Skalierung in 1%-Schritten verringern, bis das Bild in die doppelte Zielgröße passt
        while ((imageWidth > maxWidthHeight * 2) || (imageHeight > currentYPos * 2)) {
            factory = factory - 1;
            imageWidth = image.getWidth() * factory / 100;
            imageHeight = image.getHeight() * factory / 100;
        }
        return factory;
    }

    public void setOverviewHidden(boolean hidden) {
        // A lock forces the flag to true. The display changes only on the next render or
        // updateOverview.
        this.overviewHidden = hidden || overviewLocked;
    }

    public void setHideOverview(boolean hideOverview) {
        // Read by setOverviewVisibleInternal and sent to the client on the next init.
        this.hideOverview = hideOverview;
    }

    public boolean isHideOverview() {
        return hideOverview;
    }

    public boolean isHotspotsEditable() {
        return hotspotsEditable;
    }

    /**
     * Setzt, ob die Hotspots editierbar sind.
     *
     * @param hotspotsEditable
     */
    public void setHotspotsEditable(boolean hotspotsEditable) {
        // Only stored; sent to the client in the next init call.
        this.hotspotsEditable = hotspotsEditable;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setHotspotClickable(boolean hotspotClickable) {
        this.hotspotClickable = hotspotClickable;
    }

    /**
     * Draws each marked link and its badge onto a copy of the image. The scale factor maps link
     * coordinates onto the possibly downscaled base image. Returns null when the base image cannot
     * be produced.
     */
    public ImageResource2 renderMarkedImage() {
        BufferedImage baseImg = renderBaseImage();
        if (baseImg != null) {
            float scaleFactor = ((float)baseImg.getWidth()) / image.getWidth();
            Graphics2D graphics2D = baseImg.createGraphics();
            try {
                for (GuiViewerLink link : getLinks()) {
                    if (link.isMarked()) {
                        paintLink(graphics2D, link, scaleFactor);
                        Rectangle rect = scaleLinkRect(link, scaleFactor);
                        // The badge sits at the top-right corner of the widened, scaled link
                        // rectangle.
                        paintBadge(graphics2D, link, rect.x + rect.width, rect.y, scaleFactor);
                    }
                }
            } finally {
                // The graphics context is disposed even if painting throws.
                graphics2D.dispose();
            }
            return ImageResource2.fromImage(baseImg);
        }
        return null;
    }

    private BufferedImage renderBaseImage() {
        // PNG and JPEG content is decoded directly; other formats are converted to PNG first.
        byte[] content = getImage().getContent();
        // Andere Formate vorher nach PNG konvertieren
        if (!CharsetCodec.isPng(content) && !CharsetCodec.isJpeg(content)) {
            ByteArrayOutputStream imageOutputStream = new ByteArrayOutputStream();
            try {
                ImageConverter imageConverter = ImageConverterSettings.getImageConverter();
                // Downscales so the shorter side is at most about 3000 pixels; for example
                // 9000x6000 gives scale 2 and 4500x3000. Smaller images keep scale 1.
                double scale = Math.max(1.0, Math.min(image.getWidth(), image.getHeight()) / 3000.0);
                int newHeight = (int)(image.getHeight() / scale);
                int newWidth = (int)(image.getWidth() / scale);
                imageConverter.convert(content, viewerId.toString("_"), "image/png", imageOutputStream,
                                                          newWidth,
                                                          newHeight,
                                                          false, "subtype_unknown", 1.0, null, false, false,
                                                          false, true);
            } catch (ImageConverterException | IOException e) {
                // Conversion failures are logged and end with null, which renderMarkedImage passes
                // on.
                Logger2.log(LogCategory.IMAGE_CONVERSION,
                                                LogType.ERROR, e);
                return null;
            }
            content = imageOutputStream.toByteArray();
        }
        return ImageConverterSettings.toBufferedImage(content);
    }

    /**
     * The shape follows the link's end style: Line, Rect and Ellipse are drawn as 5 pixel outlines
     * in the highlight color, while Full and EllipseFull are filled with the translucent fill
     * color. Null graphics or a null link draw nothing.
     */
    private void paintLink(Graphics2D graphics, GuiViewerLink link, float factor) {
        if ((graphics != null) && (link != null)) {
            Rectangle rect = scaleLinkRect(link, factor);
            GuiViewerLink.LinkStyle linkStyle = link.getEndStyle();

            graphics.setColor(link.getHighlightColor());
            BasicStroke stroke = new BasicStroke(5);

            if (linkStyle == GuiViewerLink.LinkStyle.Line) {
                graphics.setStroke(stroke);
                graphics.drawLine(rect.x, rect.y + rect.height, rect.x + rect.width, rect.y + rect.height);
            }

            if (linkStyle == GuiViewerLink.LinkStyle.Rect) {
                graphics.setStroke(stroke);
                graphics.drawRect(rect.x, rect.y, rect.width, rect.height);
            }

            if (linkStyle == GuiViewerLink.LinkStyle.Full) {
                graphics.setColor(getFillColor(link));
                graphics.fillRect(rect.x, rect.y, rect.width, rect.height);
            }

            if (linkStyle == GuiViewerLink.LinkStyle.Ellipse) {
                graphics.setStroke(stroke);
                graphics.drawOval(rect.x, rect.y, rect.width, rect.height);
            }

            if (linkStyle == GuiViewerLink.LinkStyle.EllipseFull) {
                graphics.setColor(getFillColor(link));
                graphics.fillOval(rect.x, rect.y, rect.width, rect.height);
            }
        }
    }

    private Rectangle scaleLinkRect(GuiViewerLink link, float factor) {
        // Example: bounds (100,50,40,20) at factor 0.5 become (45,20,30,20).
        Rectangle org = link.getBounds();
        // Grenzen um 10 Pixel erweitern
        return new Rectangle((int)((org.x - 10) * factor), (int)((org.y - 10) * factor),
                             (int)((org.width + 20) * factor), (int)((org.height + 20) * factor));
    }

    private Color getFillColor(GuiViewerLink link) {
        Color markColor = link.getHighlightColor();
        // Keeps the highlight RGB and sets alpha 130 of 255, so filled shapes leave the image
        // visible underneath.
        return new Color(markColor.getRed(), markColor.getGreen(), markColor.getBlue(), 130);
    }

    @Override
    public AbstractGuiControl getComponent() {
        // Returns the control itself through getControl.
        return getControl();
    }

    /**
     * Shows the current image and hotspots again: the Swing view is updated, in HTML mode the scroll pane is rebuilt
     * and the client init script is rerun (as after {@link #setImage(ImageResource2)}).
     */
    @Override
    public void refresh() {
        // The Swing refresh runs on the event dispatch thread. In HTML mode, refresh builds the
        // init script without checking for an image, relying on image having been set.
        invalidateMeasure();
        if ((swingComponent != null) && (swingComponent instanceof SwingViewerImageComponent)) {
            final SwingViewerImageComponent swingViewerImageComponent = ((SwingViewerImageComponent)swingComponent);
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    swingViewerImageComponent.refresh();
                }
            });
        }
        if (isHtmlMode()) {
            getHtmlWriter().replaceSelf(getScrollId(), createScrollPane());
            getHtmlWriter().executeJavascript(buildInitScript());
        }
    }

    @Override
    public void refreshHotspots() {
        // Without an HTML writer nothing is sent.
        BrowserCommandBuffer commandBuffer = getHtmlWriter();
        if (commandBuffer != null) {
            StringBuilder sb = new StringBuilder();
            // Clears the client hotspots, re-adds them with the current display factor and then
            // lets the client rebuild its hotspot spans, all in one command.
            sb.append("dwImageViewerRemoveAllHotspots('");
            sb.append(getUniqueId());
            sb.append("');");
            appendHotspots(sb, getDisplaySize());
            sb.append("dwImageViewerAddHotspotSpans('");
            sb.append(getUniqueId());
            sb.append("', true);");
            commandBuffer.executeJavascript(sb.toString());
        }
    }

}
