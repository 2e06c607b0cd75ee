/*
 * Builds a WebGL 3D viewer control as HTML and client script, then keeps it in step with events
 * the browser sends back. Rendering goes through renderHtmlContent, or createImagePanel under
 * Swing output, into addToolbars and buildToolbars. Those call the create* methods, which assemble
 * sidebars and sub-toolbars as Element2 trees of absolutely positioned buttons. The event handlers
 * registered in the constructor update shared state: view, camera, animation and PMI name lists,
 * advancedMode and currentView. They then rebuild single toolbars and push them to the client by
 * id through repaintToolbar. License checks in isWebGlFinalMeshEnabled decide which toolbars exist
 * at all, and CameraState carries the camera as JSON for history and for reapplying it after a
 * reload.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.controls.viewer.history.HistoryEntry;
import de.cyvelix.framework.modules.config.license.LicenseManager;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.controls.swing.info.SwingVersionInfo;
import de.cyvelix.framework.modules.gui.controls.swing.panel.BasePanel;
import de.cyvelix.framework.modules.gui.controls.viewer.settings.AnimationStep;
import de.cyvelix.framework.modules.gui.controls.viewer.settings.ViewerSettings;
import de.cyvelix.framework.modules.gui.controls.viewer.settings.ImageCommonSettings;
import de.cyvelix.framework.modules.gui.controls.viewer.settings.ImageViewerToolbarComponentDefinition;
import de.cyvelix.framework.modules.gui.controls.viewer.settings.ViewerMaterialSettings;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.jdbc.FilteredLogger;
import de.cyvelix.util.j2ee.logging.AuthLogger;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.resource.CachedResource;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Button;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Image2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TextNode;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.markup.Doctype;
import de.cyvelix.framework.modules.gui.responsive.components.combobox.ResponsiveComboBox;
import de.cyvelix.framework.modules.gui.responsive.base.theme.Theme;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.GensonUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.j2ee.WebTextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * WebGL Anzeige zur 3D-Visualisierung von FinalMesh Dateien.
 * Das Control wird per WebGL-Technologie im Browser des Clients dargestellt.
 *
 */
public class GuiViewerFinalMeshWebGL extends AbstractImageViewer implements ViewerHost {

    /**
     * Replaced on every resize event from the client; the resize handler reads its old size before
     * replacing it, and getImageWidth/getImageHeight return its current size.
     */
    private Bounds canvasBounds = new Bounds();
    /**
     * Stays null until createAnimationToolbar runs outside Swing with at least two animation
     * names; fireEvent2 forwards events for its inner controls only while it is set.
     */
    private ResponsiveComboBox<String> animationComboBox;
    /**
     * Stays null until createPmiToolbar runs outside Swing; fireEvent2 uses it the same way as the
     * animation box to route events to the combo box's own controls.
     */
    private ResponsiveComboBox<String> pmiComboBox;
    /**
     * When false, renderHtmlContent stops after the base rendering, addToolbars adds nothing,
     * createPmiToolbar returns null and the hotspot visibility handler ignores its events.
     */
    private boolean pmiEnabled = true;
    // set by the client's imageLoadFailureEvent
    private boolean imageLoadFailed = false;
    /**
     * Loaded from the user settings in applySettings; it decides whether the left sidebar gets an
     * advanced-mode button and which startup script appendEventRegistrations emits, and
     * isLegendVisible returns it.
     */
    private boolean advancedModeIconVisible = true;
    /**
     * Switched by the client's advanced-mode event and read through isAdvancedModeEnabled; while
     * false, most sidebars and toolbars are built as empty shells so their ids still exist for
     * later repaints.
     */
    private boolean advancedMode = true;
    /**
     * Only read by isSemiTransparencyAllowed, together with the license check.
     */
    private boolean environmentModeIconVisible = true;
    /**
     * Returned by getEnvironmentMode only while the full license is present; otherwise that getter
     * reports SHOW_SOLID whatever is stored here.
     */
    private ImageCommonSettings.EnvironmentMode environmentMode = ImageCommonSettings.EnvironmentMode.SHOW_SOLID;

    /**
     * Navigation handler whose hasPrevious and hasNext flags shift every toolbar inward in
     * positionLeft and positionRight, and whose render call adds its own markup into the image
     * panel.
     */
    private HtmlHandler viewerSettings;

    // Logger für die Meldungen des WebGL-Viewers
    private AuthLogger logger;

    // Namen der Ansichten, Kameras, Animationen und PMI, wie sie der Client meldet
    private final List<String> viewNames = new ArrayList<>();
    /**
     * Cleared and refilled together with viewNames by the views event, so the custom camera
     * buttons always match the latest report.
     */
    private final List<String> cameraNames = new ArrayList<>();
    /**
     * Filled by the animations event and cleared by addToolbars on each full render;
     * createAnimationToolbar hides the whole toolbar while it is empty.
     */
    private final List<String> animationNames = new ArrayList<>();
    /**
     * The PMI event puts an empty string at index 0 before the reported names, so combo box index
     * 0 means no PMI; createPrintSidebar therefore needs more than one entry to show the PMI
     * button.
     */
    private final List<String> pmiNames = new ArrayList<>();
    // Schritte einer schrittbasierten Animation
    private final List<AnimationStep> animationSteps = new ArrayList<>();

    /**
     * Separates the first load under Swing, which refreshes the Swing panel, from later loads,
     * which only remove the overlay div.
     */
    private boolean swingImageRefreshed = false;
    /**
     * Last camera state, set either by the client's view-changed event or by setViewerState; after
     * each successful load it is sent back to the client so a reload keeps the camera.
     */
    private CameraState currentView = null;

    /**
     * Erzeugt ein neues Objekt des Controls
     */
    public GuiViewerFinalMeshWebGL() {
        // Delegates with a duration of zero seconds.
        this(0);
    }

    /**
     * Erzeugt ein neues Objekt des Controls
     */
    public GuiViewerFinalMeshWebGL(int durationInSeconds) {
        // Passes the control's type name and the duration to AbstractImageViewer before any field
        // of this class is used.
        super("viewerfinalmeshwebgl", durationInSeconds);
        // Logger bound to the WebGL viewer category.
        logger = new FilteredLogger(LogCategory.WEBGL_VIEWER);
        // The listeners are only registered here; their bodies run later, when events arrive, so
        // reading viewerSettings or the lists inside them is fine even though viewerSettings is
        // assigned afterwards.
        registerEventHandlers();
        // An empty handler replaces null so that positionLeft, positionRight and renderHtmlContent
        // work even if attachNavigationBar is never called.
        viewerSettings = HtmlHandler.createEmpty();
    }

    /**
     * Erzeugt die Event-Handler zu diesem Control
     */
    private void registerEventHandlers() {

        // Resize-Event
        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // only fire resize event again if canvas is already initialized
                if ((canvasBounds.getWidth() > 0) && (canvasBounds.getHeight() > 0)) {
                    // The check sees the bounds from the previous event, so the first resize only
                    // records a size: a first event of 800x600 sends no script, and a second event
                    // then tells the client to resize.
                    executeScript("dw3DViewer_eventHandler_objectOnResize('" + uniqueId + "')");
                }

                // Stores absolute position and new size together; getImageWidth and getImageHeight
                // read the last values stored here.
                canvasBounds = new Bounds(event.getIntAttribute("absX"), event.getIntAttribute("absY"),
                                          event.getIntAttribute("newWidth"), event.getIntAttribute("newHeight"));
            }
        });

        // Namen aller Ansichten aktualisieren
        addEventListener(new BaseEventListener("__custom_imageViews") {
            @Override
            public void handleEvent(ControlEvent event) {
                // clear old data
                viewNames.clear();
                // Both lists are cleared first so that buttons for views or cameras that no longer
                // exist disappear in the rebuilt toolbar.
                cameraNames.clear();
                // add new data
                viewNames.addAll(StringUtil.splitTokens(((String)event.getAttribute("views")), "|", true));
                cameraNames.addAll(StringUtil.splitTokens(((String)event.getAttribute("cameras")), "|", true));

                // create a new internal toolbar with updated view and camera buttons and repaint it
                Element2 viewsToolbar = createViewsToolbar();
                // The rebuilt toolbar keeps the id _views_sidebar, which lets the client swap the
                // old element for the new one.
                repaintToolbar(viewsToolbar);
            }
        });

        // zusätzliche Animationen in ResponsiveComboBox aktualisieren
        addEventListener(new BaseEventListener("__custom_imageAnimations") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Names are appended here without clearing; the list only starts empty again when
                // addToolbars runs on a full render.
                animationNames.addAll(StringUtil.splitTokens(event.getStringAttribute("animations"), "|", false));

                // create a new animation toolbar and repaint it
                Element2 animationToolbar = createAnimationToolbar();
                // Null means the full license is missing; then nothing is repainted and no
                // animation is selected.
                if (animationToolbar != null) {
                    repaintToolbar(animationToolbar);

                    // After the new toolbar is in place, the client is told to select the first
                    // animation, index 0, so combo box and viewer agree.
                    executeScript("dw3DViewerAnimationsSelect('" + getUniqueId() + "', 0);");
                }
            }
        });

        // zusätzliche PMI in ResponsiveComboBox aktualisieren
        addEventListener(new BaseEventListener("__custom_imagePMI") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Rebuilt from scratch on each event: for "P1|P2" the list becomes ["", "P1",
                // "P2"], and selecting P1 in the combo box later sends index 1 to the client.
                pmiNames.clear();
                pmiNames.add("");
                pmiNames.addAll(StringUtil.splitTokens(event.getStringAttribute("pmi"), "|", false));

                // create a new pmi toolbar and repaint it
                Element2 pmiToolbar = createPmiToolbar();
                // createPmiToolbar returns null without the full license or with PMI disabled, and
                // then neither the PMI toolbar nor the print sidebar is repainted.
                if (pmiToolbar != null) {
                    repaintToolbar(pmiToolbar);

                    // if we have pmi entries, we also need a new print sidebar
                    if (!pmiNames.isEmpty()) {
                        // The print sidebar is rebuilt because it adds its PMI button only when
                        // pmiNames holds more than the empty entry.
                        repaintToolbar(createPrintSidebar());

                        // update part in sidebars
                        executeScript("dw3DViewerFinalMeshRepaintRightSidebars('" + uniqueId +
                                          "', ['" + uniqueId + "_right_sidebar_navmode','" + uniqueId +
                                          "_right_sidebar_clip_measure','" + uniqueId + "_right_sidebar_print'], " +
                                          8 + ");");
                    }
                }
            }
        });

        // Änderungen des Advanced Mode sollen gespeichert werden
        addEventListener(new BaseEventListener("__custom_advancedModeChanged") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Stored before the rebuild because every create* method reads advancedMode
                // through isAdvancedModeEnabled.
                advancedMode = event.getBooleanAttribute("active");
                // repaint toolbars with changed visibility
                List<Element2> toolbars = buildToolbars(true);
                for (Element2 toolbar : toolbars) {
                    // Builders return null without the full license, and such entries are skipped
                    // instead of repainted.
                    if (toolbar != null) {
                        repaintToolbar(toolbar);
                    }
                }
                // Only when switching on, the right sidebars are laid out again and the rotate
                // button is clicked so navigation starts in rotate mode.
                if (advancedMode) {
                    // also repaint all sidebars content (due to visibility change)
                    executeScript("dw3DViewerFinalMeshRepaintRightSidebars('" + uniqueId +
                                      "', ['" + uniqueId + "_right_sidebar_navmode','" + uniqueId +
                                      "_right_sidebar_clip_measure','" + uniqueId + "_right_sidebar_print'], " +
                                      8 + ");");

                    // activate rotate click handler
                    executeScript("dw3DViewerDispatchClickEvent('" + uniqueId + "_" +
                                      ImageViewerToolbarComponentDefinition.WebGL_Button_Rotate.getName() + "');");
                }
            }
        });

        // Änderung hotspotVisibility um Button nach ADV anzupassen
        addEventListener(new BaseEventListener("__custom_imageHotspotVisibility") {
            @Override
            public void handleEvent(ControlEvent event) {
                // With PMI disabled no show/hide update is sent.
                if (!getPmiEnabled()) {
                    return;
                }
                // The pressed state is the inverse of hotspot visibility: visible "true" sets
                // pressed to false, and the client repaints the button in that state.
                boolean hotspotVisible = Boolean.parseBoolean((String)event.getAttribute("visible"));
                String showHideButtonId = uniqueId + "_" + ImageViewerToolbarComponentDefinition.Button_ShowHide.getName();
                executeScript("$('" + showHideButtonId + "').setAttribute('pressed', '" + !hotspotVisible + "');" +
                                  "dw3DViewerRepaintButton('" + showHideButtonId + "', false, false);");
            }
        });

        // Änderung der Ansicht beobachten.
        addEventListener(new BaseEventListener("__custom_imageViewChanged") {
            @Override
            public void handleEvent(ControlEvent event) {
                // An empty or missing view attribute makes deserialize2 return null, which clears
                // the stored view.
                String cameraInfo = event.getStringAttribute("view");
                currentView = CameraState.deserialize2(cameraInfo);
            }
        });

        // hook for load event
        addEventListener(new BaseEventListener("imageLoadedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Only Swing output has the panel refresh and the overlay div created in
                // createImagePanel.
                if (SwingOutputHandler.isSwingActive()) {
                    if (!swingImageRefreshed) {
                        // first load: refresh the swing canvas component
                        swingImageRefreshed = true;
                        ((BasePanel)swingComponent).refresh();
                    } else {
                        // remove the overlay
                        executeScript("if($('" + uniqueId + "_swingoverlay')) {" +
                                          "dwDomRemoveSelf($('" + uniqueId + "_swingoverlay'))" +
                                          "}");

                    }
                }

                // apply stored view, if defined
                if (currentView != null) {
                    // The stored camera is sent as the JSON produced by serialize3, so a reloaded
                    // model opens with the last camera instead of the default.
                    executeScript("dw3DViewerShowView('" + uniqueId + "', " + currentView.serialize3() + ")");
                }
            }
        });

        // hook for failure event
        addEventListener(new BaseEventListener("imageLoadFailureEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Records the failure on the control.
                imageLoadFailed = true;
                // The overlay uses the class styled in getCssAndJavascript as an absolute layer
                // with z-index 1000, so it covers the canvas and toolbars.
                Element2 errorOverlay = new Div();
                errorOverlay.setAttribute("class", "guiviewer3d_erroroverlay");
                errorOverlay.addChild(new TextNode(Translator.translate("!!Diese Zeichnung kann nicht angezeigt werden.")));
                // Appended to the parent of the image panel, which puts the message over the whole
                // viewer area rather than inside the panel.
                executeScript("dwDomAppendChild($('" + uniqueId + "_imagepanel').parentNode, '"
                                  + errorOverlay.toTransmissionString()
                                  + "');");

                // log failure
                Logger2.log(LogCategory.WEBGL_VIEWER, LogType.ERROR, "Failed to load webgl file (cause='" + event.getStringAttribute("errorMessage") + "')");
            }
        });


    }

    /**
     * Registers the shared CSS for every instance of this viewer; the class names here match those
     * set by the create* methods, so renaming a class on either side breaks the layout.
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator jsCreator) {
        // base style for canvas
        cssCreator.addStyle(new CssStyle(".guiviewer3d_canvas")
                                    .addProperty("height", "100%")
                                    .addProperty("width", "100%")
                                    .addProperty("border", "0"));

        // prevent focus outline
        cssCreator.addStyle(new CssStyle(".guiviewer3d_imagepanel :focus")
                                    .addProperty("outline-style", "none"));

        // tree styling
        cssCreator.addStyle(new CssStyle(".guiviewer3d_treeview")
                                    .addProperty("overflow", "auto")
                                    .addProperty("white-space", "nowrap")
        );

        // Nested items are indented 12px per tree level.
        cssCreator.addStyle(new CssStyle(".guiviewer3d_treeview .items")
                                    .addProperty("margin-left", "12px"));

        // Under a .group-c element the child items are hidden, which makes that group appear
        // collapsed.
        cssCreator.addStyle(new CssStyle(".guiviewer3d_treeview .group-c .items")
                                    .addProperty("margin-left", "12px")
                                    .addProperty("display", "none"));

        // tree icons are drawn using css background position
        cssCreator.addStyle(new CssStyle(".guiviewer3d_treeview .icon, " +
                                                 ".guiviewer3d_treeview .open, " +
                                                 ".guiviewer3d_treeview .node, " +
                                                 ".guiviewer3d_treeview .mesh, " +
                                                 ".guiviewer3d_treeview .vis, " +
                                                 ".guiviewer3d_treeview .hdn, " +
                                                 ".guiviewer3d_treeview .markup, " +
                                                 ".guiviewer3d_treeview .camera")

                                    .addImageProperty("background-image", DesignImage.webglViewerTreeIcons)
                                    .addProperty("height", "16px")
                                    .addProperty("width", "16px")
                                    .addProperty("float", "left")
                                    .addProperty("margin-top", "1px")
                                    .addProperty("margin-left", "4px")
                                    .addProperty("display", "block")
        );

        // These three icons sit at the start of a row, so their left margin is removed.
        cssCreator.addStyle(new CssStyle(".guiviewer3d_treeview .open, " +
                                                 ".guiviewer3d_treeview .vis, " +
                                                 ".guiviewer3d_treeview .hdn")
                                    .addProperty("margin-left", "0")
        );
        // Each icon class picks its own cell of the shared 16px sprite by shifting the background
        // horizontally.
        cssCreator.addStyle(new CssStyle(".guiviewer3d_treeview .icon")
                                    .addProperty("background-position", "-128px, 0px")
        );
        cssCreator.addStyle(new CssStyle(".guiviewer3d_treeview .open")
                                    .addProperty("background-position", "-16px, 0px")
        );
        // Hover uses a different sprite cell for the same open control.
        cssCreator.addStyle(new CssStyle(".guiviewer3d_treeview .open:hover")
                                    .addProperty("background-position", "-48px, 0px")
        );
        cssCreator.addStyle(new CssStyle(".guiviewer3d_treeview .mesh")
                                    .addProperty("background-position", "-160px, 0px")
        );
        cssCreator.addStyle(new CssStyle(".guiviewer3d_treeview .markup")
                                    .addProperty("background-position", "-256px, 0px")
        );
        cssCreator.addStyle(new CssStyle(".guiviewer3d_treeview .camera")
                                    .addProperty("background-position", "-192px, 0px")
        );
        cssCreator.addStyle(new CssStyle(".guiviewer3d_treeview .vis")
                                    .addProperty("background-position", "-80px, 0px")
        );
        cssCreator.addStyle(new CssStyle(".guiviewer3d_treeview .hdn")
                                    .addProperty("background-position", "-64px, 0px")
        );
        // Inside .group-c the open control uses the first sprite cell, so collapsed and expanded
        // groups show different icons.
        cssCreator.addStyle(new CssStyle(".guiviewer3d_treeview .group-c .open")
                                    .addProperty("background-position", "0px, 0px")
        );
        cssCreator.addStyle(new CssStyle(".guiviewer3d_treeview .group-c .open:hover")
                                    .addProperty("background-position", "-32px, 0px")
        );

        cssCreator.addStyle(new CssStyle(".guiviewer3d_treeview .group-c .open")
                                    .addProperty("background-position", "0px, 0px")
        );
        cssCreator.addStyle(new CssStyle(".guiviewer3d_treeview .group-c .open:hover")
                                    .addProperty("background-position", "-32px, 0px")
        );


        // Tree rows are fixed at 18px and clickable.
        cssCreator.addStyle(new CssStyle(".guiviewer3d_treeview .item, .guiviewer3d_treeview .gitem")
                                    .addProperty("height", "18px")
                                    .addProperty("cursor", "pointer")
                                    .addProperty("display", "block")
        );

        cssCreator.addStyle(new CssStyle(".guiviewer3d_treeview .normal, .guiviewer3d_treeview .selected")
                                    .addProperty("height", "18px")
                                    .addProperty("cursor", "pointer")
                                    .addProperty("display", "inline-block")
        );

        // Light highlight on hover for rows that are not selected.
        cssCreator.addStyle(new CssStyle(".guiviewer3d_treeview .normal:hover")
                                    .addProperty("background-color", "#E5F3FB")
        );

        // Selected rows get a strong blue background.
        cssCreator.addStyle(new CssStyle(".guiviewer3d_treeview .selected")
                                    .addProperty("background-color", "#007ACC")
        );

        // Leaf items are pushed 16px right, the width of one icon, so they line up under group
        // labels.
        cssCreator.addStyle(new CssStyle(".guiviewer3d_treeview .item")
                                    .addProperty("margin-left", "16px")
        );

        // Labels share the 18px row height; padding and line height keep the text inside the row.
        cssCreator.addStyle(new CssStyle(".guiviewer3d_treeview .label")
                                    .addProperty("height", "18px")
                                    .addProperty("padding-left", "4px")
                                    .addProperty("padding-right", "4px")
                                    .addProperty("padding-top", "0px")
                                    .addProperty("padding-bottom", "0px")
                                    .addProperty("line-height", "126%")
                                    .addProperty("cursor", "pointer")
                                    .addProperty("display", "inline-block")
        );

        // Hover highlight on the label part of both item kinds.
        cssCreator.addStyle(new CssStyle(".guiviewer3d_treeview .item:hover .label, " +
                                                 ".guiviewer3d_treeview .gitem:hover .label")
                                    .addProperty("background-color", "#E5F3FB")
        );

        // The !important on the selected colour keeps it when the hover rule above also matches.
        cssCreator.addStyle(new CssStyle(".guiviewer3d_treeview .selected .label, " +
                                                 ".guiviewer3d_treeview .selected:hover .label")
                                    .addProperty("background-color", "#007ACC !important")
                                    .addProperty("color", "#FFFFFF")
        );

        // overlays for swing mode and for the error message
        cssCreator.addStyle(new CssStyle(".guiviewer3d_swingoverlay, .guiviewer3d_erroroverlay")
                                    .addProperty("position", "absolute")
                                    .addProperty("top", "0")
                                    .addProperty("bottom", "0")
                                    .addProperty("left", "0")
                                    .addProperty("right", "0")
                                    .addColorProperty("background-color", DesignColor.generalBackground)
        );

        // The error overlay sits above the other viewer layers and centres a bold message.
        cssCreator.addStyle(new CssStyle(".guiviewer3d_erroroverlay")
                                    .addProperty("text-align", "center")
                                    .addProperty("font-size", "14px")
                                    .addProperty("font-weight", "bold")
                                    .addIntProperty("z-index", 1000)
        );

        // container for the tree control
        cssCreator.addStyle(new CssStyle(".guiviewer3d_treecontainer")
                                    .addProperty("position", "absolute")
                                    .addProperty("top", "8px")
                                    .addProperty("bottom", "8px")
                                    .addProperty("width", ViewerUtils.wideWidth() + "px")
                                    .addProperty("display", "none")
        );

        // styles for left sidebar
        cssCreator.addStyle(new CssStyle(".guiviewer3d_left_sidebar")
                                    .addProperty("position", "absolute")
                                    .addProperty("top", "8px")
                                    .addProperty("bottom", "8px")
                                    .addProperty("width", "32px")
        );

        // styles for right sidebar
        cssCreator.addStyle(new CssStyle(".guiviewer3d_right_sidebar")
                                    .addProperty("position", "absolute")
                                    .addProperty("top", "8px")
                                    .addProperty("width", "32px")
        );

        // styles for views toolbar
        cssCreator.addStyle(new CssStyle(".guiviewer3d_views_toolbar")
                                    .addProperty("position", "absolute")
                                    .addProperty("display", "none")
                                    .addProperty("top", "8px")
                                    .addProperty("height", "32px")
        );

        // styles for subtoolbars
        cssCreator.addStyle(new CssStyle(".guiviewer3d_measure_toolbar, " +
                                                 ".guiviewer3d_clipplane_toolbar, " +
                                                 ".guiviewer3d_environment_toolbar, " +
                                                 ".guiviewer3d_pmi_toolbar")
                                    .addProperty("position", "absolute")
                                    .addProperty("height", "32px")
        );

        // styles for pan container
        cssCreator.addStyle(new CssStyle(".guiviewer3d_pancontainer")
                                    .addProperty("position", "absolute")
                                    .addProperty("height", ViewerUtils.mediumWidth() + "px")
                                    .addProperty("width", ViewerUtils.wideWidth() + "px")
                                    .addProperty("top", "8px")
        );

        // toolbar styling
        cssCreator.addStyle(new CssStyle(".guiviewer3d_toolbar")
                                    .addProperty("position", "absolute")
                                    .addProperty("top", "8px")
                                    .addProperty("height", "32px")
        );

        // undo redo styling
        cssCreator.addStyle(new CssStyle(".guiviewer3d_undoredo_toolbar")
                                    .addProperty("position", "absolute")
                                    .addProperty("margin-left", "auto")
                                    .addProperty("margin-right", "auto")
                                    .addProperty("left", "0")
                                    .addProperty("right", "0")
                                    .addProperty("top", "8px")
                                    .addProperty("height", "32px")
        );

        // animation toolbar styling
        cssCreator.addStyle(new CssStyle(".guiviewer3d_animation_toolbar")
                                    .addProperty("position", "absolute")
                                    .addProperty("margin-left", "auto")
                                    .addProperty("margin-right", "auto")
                                    .addProperty("left", "0")
                                    .addProperty("right", "0")
                                    .addProperty("bottom", "8px")
                                    .addProperty("height", "32px")
        );

        // create overlay for all toolbars
        cssCreator.addStyle(new CssStyle(".guiviewer3d_left_sidebar_overlay, " +
                                                 ".guiviewer3d_right_sidebar_overlay, " +
                                                 ".guiviewer3d_views_toolbar_overlay, " +
                                                 ".guiviewer3d_toolbar_overlay, " +
                                                 ".guiviewer3d_treecontainer_overlay, " +
                                                 ".guiviewer3d_pancontainer_overlay, " +
                                                 ".guiviewer3d_undoredo_overlay, " +
                                                 ".guiviewer3d_animation_overlay, " +
                                                 ".guiviewer3d_measure_toolbar_overlay, " +
                                                 ".guiviewer3d_clipplane_toolbar_overlay, " +
                                                 ".guiviewer3d_environment_toolbar_overlay, " +
                                                 ".guiviewer3d_pmi_toolbar_overlay")
                                    .addProperty("position", "absolute")
                                    .addProperty("border-width", "1px")
                                    .addProperty("border-style", "solid")
                                    .addColorProperty("border-color", DesignColor.webglViewerToolbarBorder)
                                    .addColorProperty("background-color", DesignColor.webglViewerToolbarBackground)
                                    .addProperty("height", "100%")
                                    .addProperty("width", "100%")
                                    .setOpacityInt(70)
        );


        // and finally the buttons
        cssCreator.addStyle(new CssStyle(".guiviewer3d_left_sidebar_buttons, " +
                                                 ".guiviewer3d_right_sidebar_buttons, " +
                                                 ".guiviewer3d_views_toolbar_buttons, " +
                                                 ".guiviewer3d_toolbar_buttons, " +
                                                 ".guiviewer3d_treeview, " +
                                                 ".guiviewer3d_undoredo_buttons, " +
                                                 ".guiviewer3d_animation_buttons, " +
                                                 ".guiviewer3d_measure_toolbar_buttons, " +
                                                 "guiviewer3d_clipplane_toolbar_buttons, " +
                                                 ".guiviewer3d_environment_toolbar_buttons, " +
                                                 ".guiviewer3d_pmi_toolbar_buttons")
                                    .addProperty("position", "absolute")
                                    .addProperty("height", "100%")
                                    .addProperty("width", "100%")
        );

        // Stylanweisungen für Buttons
        cssCreator.addStyle(new CssStyle(".guiviewer3d_viewerfinalmeshwebgl_button")
                                    .addProperty("position", "absolute")
                                    .addColorProperty("background", DesignColor.transparent)
                                    .addProperty("width", ViewerUtils.iconSize() + "px")
                                    .addProperty("height", ViewerUtils.buttonSize() + "px")
        );
        // The button image is positioned relative to its button; createButton adds a 1px top
        // offset under HTML5.
        cssCreator.addStyle(new CssStyle(".guiviewer3d_viewerfinalmeshwebgl_buttonimage")
                                    .addProperty("position", "relative")
                                    .addProperty("margin-left", "0")
                                    .addProperty("padding-top", "0")
        );

    }

    /**
     * Keeps the previous handler when given null; the handler learns its owner so it can work with
     * this control.
     */
    @Override
    public void attachNavigationBar(HtmlHandler viewerSettings) {
        if (viewerSettings != null) {
            this.viewerSettings = viewerSettings;

            // Must happen before rendering, because positionLeft and positionRight read the
            // handler's hasPrevious and hasNext while toolbars are built.
            this.viewerSettings.setOwner(this);
        }
    }

    @Override
    public void renderHtmlContent(Element2 html, PageScripts pageScripts, boolean supportWrapping, boolean contentFillsCell, boolean createSimplifiedControl, GuiWindow ownerWindow) {
        // The base class renders the image panel first; the code below adds to it.
        super.renderHtmlContent(html, pageScripts, supportWrapping, contentFillsCell, createSimplifiedControl, ownerWindow);

        // Without the full license, or with PMI disabled, the control keeps the base rendering
        // only: no context-menu block, no toolbars and no navigation markup.
        if (!isWebGlFinalMeshEnabled()) return;
        if (!pmiEnabled) return;

        // The first child of the rendered html is taken to be the image panel the base class
        // created.
        Element2 imagePanel = html.getChild(0);

        // Rechtsklick ist unerwünscht
        imagePanel.addPropertyRaw("oncontextmenu", "dwFrameworkPreventDefaultBehaviour(event);");

        // in case of swing output the toolbars were already added in createImagePanel
        if (!SwingOutputHandler.isSwingActive()) {
            // Under Swing the toolbars were already added inside the wrapper from
            // createImagePanel, so adding them here would duplicate them.
            addToolbars(imagePanel);
        }
        // Navigation markup goes in after the toolbars so it is added to the same panel.
        viewerSettings.render(imagePanel, pageScripts);
    }

    /**
     * Shared by both render paths; it resets animationNames so a fresh page starts with a hidden
     * animation toolbar until the client reports animations.
     */
    private void addToolbars(Element2 imagePanel) {
        // Same guard as renderHtmlContent, needed because the Swing path reaches here through
        // createImagePanel.
        if (!pmiEnabled) return;
        animationNames.clear();

        //  HTML fuer Toolbars hinzufügen
        List<Element2> toolbars = buildToolbars(false);
        // Toolbars are added in list order, so the order of buildToolbars is the order in the DOM.
        for (Element2 toolbar : toolbars) {
            imagePanel.addChild(toolbar);
        }
    }

    /**
     * Build all toolbars and parts
     *
     * @param onlyStatic if {@code true}, dynamically created toolbars will be ignored
     * @return list of html elements representing all static or dynamic toolbars
     */
    private List<Element2> buildToolbars(boolean onlyStatic) {
        // Entries can be null when a builder needs the full license and it is missing.
        List<Element2> result = new ArrayList<>();

        // left sidebar
        result.add(createLeftSidebar());

        // sub-sidebars
        result.add(createRotateToolbar()); // isAdvancedMode is already checked in here
        // Built with no license or advanced-mode check, unlike the rotate toolbar.
        result.add(createMoveToolbar());
        result.add(createNavModeSidebar());
        result.add(createClipMeasureSidebar());
        result.add(createPrintSidebar());

        // The dynamic parts hold client-loaded content, a tree and combo boxes, so they are only
        // built on a full render and not on advanced-mode repaints.
        if (!onlyStatic) {
            // different dynamic parts in the viewer
            result.add(createTreeContainer());
            result.add(createAnimationToolbar());
            result.add(createPmiToolbar());
        }

        // views toolbar
        result.add(createViewsToolbar());   // isAdvancedMode is already checked in here

        // sub-toolbar for measure
        result.add(createMeasureToolbar());

        // sub-toolbar for clipping planes
        result.add(createClipPlaneToolbar());

        // sub-toolbar for environment
        result.add(createEnvironmentToolbar());

        // horizontal toolbar at top
        result.add(createUndoRedoToolbar());

        // Static toolbars come first, then the dynamic ones if requested, then views, measure,
        // clip plane, environment and undo/redo.
        return result;
    }

    @Override
    protected Element2 getPrimaryPanel() {
        // The canvas id ends in _object; the resize handler and the client scripts use the same
        // uniqueId.
        return new Element2("canvas")
                .setAttribute("id", uniqueId + "_object")
                .setAttribute("class", "guiviewer3d_canvas");
    }

    /**
     * Under Swing the base panel, all toolbars and an overlay div are wrapped in one element;
     * outside Swing only the base panel is returned and renderHtmlContent adds the toolbars.
     */
    @Override
    protected Element2 createImagePanel() {
        // in case of swing output the image panel is wrapped together with the toolbars
        if (SwingOutputHandler.isSwingActive()) {
            // In Swing mode the toolbars are added here, inside this wrapper; renderHtmlContent
            // then leaves them out.
            Element2 imagepanel = new Div()
                    .setAttribute("class", "guiviewer3d_imagepanel");

            // Rechtsklick ist unerwünscht
            imagepanel.addPropertyRaw("oncontextmenu", "dwFrameworkPreventDefaultBehaviour(event);");

            // The base image panel is nested inside the wrapper so the toolbars can be placed over
            // it.
            imagepanel.addChild(super.createImagePanel());

            // Toolbars hinzufügen
            addToolbars(imagepanel);
            // we also need an overlay element that is displayed instead of the canvas
            imagepanel.addChild(new Div().setAttribute("id", uniqueId + "_swingoverlay")
                                        .setAttribute("class", "guiviewer3d_swingoverlay"));
            // The overlay div with id _swingoverlay is removed by the load handler on every load
            // after the first.
            return imagepanel;
        }
        return super.createImagePanel();
    }

    @Override
    protected Element2 createPanImagePanel() {
        // Null means the base class has no pan view, and then no container is created either.
        Element2 panContainer = super.createPanImagePanel();

        if (panContainer == null) {
            return null;
        }

        Element2 container = new Div();
        container.setAttribute("id", uniqueId + "_pancontainer");
        container.setAttribute("class", "guiviewer3d_pancontainer");

        // Placed to the right of the left sidebar, for example 48px from the left edge when the
        // navigation handler has no previous button.
        positionLeft(container, true);

        container.addChild(new Div().setAttribute("class", "guiviewer3d_pancontainer_overlay"));
        container.addChild(panContainer);

        // Starts hidden.
        container.setStyle("display", "none"); // start in hidden state

        // Hovering the container hides any open viewer tooltip.
        addHideTooltipHandler(container);

        return container;
    }

    @Override
    protected Element2 getSecondaryPanel() {
        // Second canvas with id _panobject, drawn inside the pan container.
        return new Element2("canvas")
                .setAttribute("id", uniqueId + "_panobject")
                .setAttribute("class", "guiviewer3d_canvas")
                .setStyle("border", "0");
    }

    @Override
    public boolean isType(String type) {
        // Besides its own types, the control also answers to "abstractviewer3d".
        if (super.isType(type)) {
            return true;
        }
        if (type.equals("abstractviewer3d")) {
            return true;
        }
        return false;
    }

    @Override
    public int getImageWidth() {
        // Width reported by the last resize event.
        return canvasBounds.getWidth();
    }

    @Override
    public int getImageHeight() {
        return canvasBounds.getHeight();
    }


    /**
     * Prüft, ob der eigene Viewer unterstützt wird.
     * Berücksichtigt sowohl, ob der Dateityp passt als auch, ob es sich um eine gültige Outputart handelt, die unterstützt wird.
     */
    public static boolean isWebGlAvailable(String filename) {
        // A missing license manager counts as licensed; otherwise the base license alone is enough
        // here, while isWebGlFinalMeshEnabled also needs the Pro license.
        boolean isLicenseAvailable = (LicenseManager.getInstance() == null)
                                             || LicenseManager.getInstance().hasLicense("3DWebGLFinalMesh")
                                             || isWebGlFinalMeshEnabled();
        // auf WebGL Support im Browser prüfen
        boolean isWebGlSupported = true;
        // In the J2EE case the browser's reported features decide; if no BrowserInfo is available,
        // WebGL is assumed to be supported.
        if (J2eeOutput.isJ2eeActive()) {
            BrowserInfo browserInfo = BrowserInfo.getCurrent();
            if (browserInfo != null) {
                isWebGlSupported = browserInfo.hasFeature("WebGL");
            }
        } else if (SwingOutputHandler.isSwingActive()) {
            // check the version of the swing library
            String version = SwingVersionInfo.getVersion();
            // Under Swing the library version must compare at least equal to "9.0"; other output
            // types keep the default of true.
            isWebGlSupported = (StringUtil.compareVersions(version, "9.0") >= 0);
        }
        // All three conditions must hold: license, client support and a file type accepted by
        // FileMimeUtils.
        return isLicenseAvailable && isWebGlSupported && FileMimeUtils.isSupportedFileType(filename);
    }

    @Override
    public boolean usesVisibilityHidden() {
        // This viewer always answers false here.
        return false;
    }

    /**
     * Ein Event-Handler soll die Attribute feuern
     */
    @Override
    public void fireEvent2(ControlEvent event) {

        // Nur direkte an uns gerichteten Events abarbeiten
        if (event.getControlName().equals(getUniqueId())) {
            // Events addressed to this control's own id go to the base class and stop here.
            super.fireEvent2(event);
            return;
        }

        // check if this event is for our animation ResponsiveComboBox, if yes, call event there
        if (animationComboBox != null) {
            // Any other event is looked up among the controls inside the animation combo box and,
            // if found there, handled by that control.
            AbstractGuiControl control = animationComboBox.findById(event.getControlName(), false);
            if (control != null) {
                control.fireEvent2(event);
            }
        }

        // check if this event is for our pmi ResponsiveComboBox, if yes, call event there
        if (pmiComboBox != null) {
            // The PMI combo box is checked the same way, after the animation box.
            AbstractGuiControl control = pmiComboBox.findById(event.getControlName(), false);
            if (control != null) {
                control.fireEvent2(event);
            }
        }
    }

    @Override
    protected void serveCustomResource(HttpRequest req, HttpResponse resp, String resourceName) throws IOException {
        // The resource name is looked up in the viewer's resource table; unknown names get a 404
        // response.
        CachedResource resource = GuiViewerFinalMeshWebGLResource.findByPath(resourceName);
        if (resource != null) {
            resp.writeResource(req, resource, resource.getMimeType(), false);
        } else {
            resp.setResponseCode(404);
        }
    }

    @Override
    protected void appendEventRegistrations(StringBuilder js) {
        // Base registrations come first, then the viewer-specific script.
        super.appendEventRegistrations(js);

        // The filter config is only sent when something differs from the default: a non-solid
        // environment mode or a non-empty title or description.
        if (isWebGlFinalMeshEnabled()) {
            // transfer possible filter options first
            if ((getEnvironmentMode() != ImageCommonSettings.EnvironmentMode.SHOW_SOLID)
                    || !getTitle().isEmpty()
                    || !getDescription().isEmpty()) {
                js.append("dw3DViewerSetFilterConfig('").append(uniqueId).append("', {");
                // getTitle and getDescription become the names of the always-visible and
                // always-transparent groups; both return "" without the full license.
                js.append("environmentMode: '").append(WebTextUtils.cleanText(getEnvironmentMode().name())).append("'");
                js.append(", groupNameForAlwaysVisible:'").append(WebTextUtils.cleanText(getTitle())).append("'");
                js.append(", groupNameForAlwaysTransparent:'").append(WebTextUtils.cleanText(getDescription())).append("'});");
            }
        }

        // then transfer possible animation setting
        if (isWebGlFinalMeshEnabled()) {
            // A step animation needs keyboard input enabled, a non-empty comment and at least one
            // step; otherwise the sequence branch below is tried.
            if (isKeyboardEnabled() && !getComment().isEmpty() && !animationSteps.isEmpty()) {
                // only using meta steps information if it was set and animation steps were defined
                StringBuilder stepsInfo = new StringBuilder();
                stepsInfo.append("[");
                for (AnimationStep step : animationSteps) {
                    // A length above 1 means something follows the opening bracket, so a comma is
                    // needed; two steps give "[{step: 1, hotspotKey: 'a'},{step: 2, hotspotKey:
                    // 'b'}]".
                    if (stepsInfo.length() > 1) {
                        stepsInfo.append(",");
                    }
                    stepsInfo.append("{")
                            .append("step: ").append(step.getStep())
                            .append(", hotspotKey: '").append(step.getHotspotKey()).append("'")
                            .append("}");
                }
                stepsInfo.append("]");
                // step based animation
                js.append("dw3DViewerExecuteFunction('").append(uniqueId).append("'")
                        .append(", ") .append(true) // fire event to server
                        .append(", '").append("dw3DViewerFinalMeshSetAnimation")
                        .append("', '").append(uniqueId).append("', ")
                        .append(stepsInfo)
                        .append(");");
            } else {
                // The sequence animation applies only with keyboard input disabled and a non-empty
                // hint, and the hint is sent as the name of the meta attribute that holds the
                // sequence.
                if (!isKeyboardEnabled() && !getHint().isEmpty()) {
                    // a sequence based animation
                    js.append("dw3DViewerSetAnimationConfig('").append(uniqueId).append("', {");
                    js.append("sequenceMetaAttribute: '").append(getHint()).append("'");
                    js.append("});");
                }
            }
        }

        // transfer colors for section (selection plane and border colors)
        if (isWebGlFinalMeshEnabled()) {
            // Section plane and border colours go as hex strings, the cutting-edge colour as a CSS
            // colour, all resolved from the current design.
            js.append("dw3DViewerExecuteFunction('").append(uniqueId).append("', true") // fire event to server
                    .append(",  'dw3DViewerFinalMeshSetSectionColors").append("', '").append(uniqueId).append("', '")
                    .append(CharsetCodec.toHexString(DesignColor.webglViewerSection.resolveColor(), true))
                    .append("', '")
                    .append(CharsetCodec.toHexString(DesignColor.webglViewerSectionBorder.resolveColor(), true))
                    .append("', '").append(CharsetCodec.toCssColor(DesignColor.webglViewerSectionCuttingEdge.resolveColor()))
                    .append("');");

            // The stored environment mode is sent by name; SHOW_SOLID when unlicensed, because
            // getEnvironmentMode forces it.
            js.append("dw3DViewerExecuteFunction('").append(uniqueId).append("', true") // fire event to server
                    .append(",  'dw3DViewerSetEnvironmentMode").append("', '").append(uniqueId).append("', '")
                    .append(getEnvironmentMode().name()).append("');");
        }

        // Scripte Button advanced mode
        if (advancedModeIconVisible) {
            // With the advanced-mode button present, the same call its click would make is run at
            // startup; without the button the stored advancedMode is set on the viewer directly.
            js.append(buildFunctionCall(uniqueId, true, ImageViewerToolbarComponentDefinition.WebGL_Button_Advanced_Mode.getCommandId(), uniqueId + "_" + ImageViewerToolbarComponentDefinition.WebGL_Button_Advanced_Mode.getName()));
        } else {
            js.append("dw3DViewerExecuteFunction('").append(uniqueId).append("', true") // fire event to server
                    .append(",  'dw3DViewerExecuteFunctionOnViewerInstance").append("', '").append(uniqueId)
                    .append("', 'setAdvancedMode").append("' ,").append(advancedMode)
                    .append(");");
        }

        // Callouts as images follow a per-user setting.
        if (isCalloutAsImage()) {
            js.append("dw3DViewerExecuteFunction('").append(uniqueId).append("', true") // fire event to server
                    .append(",  'dw3DViewerExecuteFunctionOnViewerInstance").append("', '").append(uniqueId)
                    .append("', 'setCalloutAsImage").append("' ,").append(true)
                    .append(");");
        }

        // Scripte Button ToggleTree und aktiviere ggf. Tree
        if (isAdvancedModeEnabled() && isToolbarVisible()) {
            // The toggle-tree button only exists when the status bar is visible, so only then is a
            // click dispatched to it; otherwise its command is called directly.
            if (isStatusBarVisible()) {
                js.append("dw3DViewerDispatchClickEvent('" + uniqueId + "_" + ImageViewerToolbarComponentDefinition.WebGL_Button_ToggleTree.getName() + "');");
            } else {
                js.append(buildFunctionCall(uniqueId, true, ImageViewerToolbarComponentDefinition.WebGL_Button_ToggleTree.getCommandId(), uniqueId + "_" + ImageViewerToolbarComponentDefinition.WebGL_Button_ToggleTree.getName()));
            }
        }

        // Trigger click Event auf den Rotate-Button
        js.append("dw3DViewerDispatchClickEvent('" + uniqueId + "_" + ImageViewerToolbarComponentDefinition.WebGL_Button_Rotate.getName() + "');");
    }

    /**
     * Vertical column of buttons: each button starts 32px below the previous one (24px button plus
     * 8px gap), beginning at y = 4.
     */
    private Element2 createLeftSidebar() {
        // which buttons to display
        Element2 toolbar = new Div();
        toolbar.setAttribute("id", uniqueId + "_sidebar");
        toolbar.setAttribute("class", "guiviewer3d_left_sidebar");
        // Left sidebar sits at the edge inset only, 8px or the navigation button size, since
        // nothing lies to its left.
        positionLeft(toolbar, false);

        toolbar.addChild(new Div().setAttribute("class", "guiviewer3d_left_sidebar_overlay"));
        toolbar.addChild(new Div().setAttribute("class", "guiviewer3d_left_sidebar_buttons"));

        // Child 0 is the semi-transparent overlay and child 1 holds the buttons; every toolbar in
        // this class uses this two-child layout.
        Element2 buttons = toolbar.getChild(1);

        int x = 4;
        int y = 4;
        Element2 advancedModeButton = null;

        // In advanced mode with the status bar the stack runs views 4, pan 36, tree 68, focus 100,
        // zoom in 132, zoom out 164, fit all 196.
        if (isAdvancedModeEnabled()) {
            // view buttons => Views
            createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_Views, buttons, x, y);
            y += 24 + 8;

            // pan buttons => Pan
            createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_TogglePan, buttons, x, y);
            y += 24 + 8;

            // tree view
            if (isStatusBarVisible()) {
                createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_ToggleTree, buttons, x, y);
                y += 24 + 8;
            }
        }

        // zoom buttons => Focus, Zoom In, Zoom Out (FitAll)
        createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_ToggleFocus, buttons, x, y);
        // Without advanced mode the focus button stays at y = 4 and the visibility buttons follow
        // at 36, 68, 100 and 132.
        y += 24 + 8;

        if (isAdvancedModeEnabled()) {
            createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_Zoom_In, buttons, x, y);
            y += 24 + 8;

            createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_Zoom_Out, buttons, x, y);
            y += 24 + 8;

            createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_FitAll, buttons, x, y);
            y += 24 + 8;
        }

        // visibility buttons => Semitransparent, ShowHideButton, ShowAll
        createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_ToggleSemiTransparence, buttons, x, y);
        y += 24 + 8;

        createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_ShowHide, buttons, x, y);
        y += 24 + 8;

        createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_ShowAll, buttons, x, y);
        y += 24 + 8;

        createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_Show_Selected_Only, buttons, x, y);

        y += 24 + 8;

        // advanced mode switch
        if (advancedModeIconVisible) {
            // With the full license the button is pinned 4px above the bottom and y is not
            // advanced; the sidebar has no set height, so its CSS top and bottom of 8px stretch
            // it.
            if (isWebGlFinalMeshEnabled()) {
                // only when pro is available - do not advance the y coordinate -> place it at the very end
                advancedModeButton = createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_Advanced_Mode, buttons, x, y);
                advancedModeButton.setStyle("top", null);
                advancedModeButton.setStyle("bottom", "4px");
            } else {
                // only for non-pro mode
                y += 24 + 8;
                // Without the full license the button goes one step lower; outside advanced mode
                // that is y = 196, and the sidebar height becomes 196 + 24 + 4 = 224px.
                advancedModeButton = createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_Advanced_Mode, buttons, x, y);

                // resize the main sidebar to enclose the button
                toolbar.setStyle("height", (y + 24 + 4) + "px");
            }

            // repaint advanced mode, if enabled (as it is by default)
            if (isAdvancedModeEnabled()) {
                // The button is drawn pressed with the selected background and icon to match the
                // initial mode; under Swing "WEB-RES" in the icon URL is replaced by "VIEWER-RES".
                advancedModeButton.setAttribute("pressed", "true")
                        .setThemeColorStyle("background-color", DesignColor.webglViewerToolbarButtonBackgroundSelected);
                advancedModeButton
                        .getChild(0)
                        .setAttribute("src", SwingOutputHandler.isSwingActive()
                                ? DesignImage.WebglViewerToggleAdvancedModeImageSelected.resolveIcon().getUrl().replace("WEB-RES", "VIEWER-RES")
                                : DesignImage.WebglViewerToggleAdvancedModeImageSelected.resolveIcon().getUrl());
            }
        }

        // Hovering the sidebar hides any open viewer tooltip.
        addHideTooltipHandler(toolbar);

        return toolbar;
    }

    /**
     * Right sidebars start with visibility hidden and ids ending in _right_sidebar_<name>, the ids
     * the client repaint call is given.
     */
    private Element2 createRightSidebar(String name) {
        // which buttons to display
        Element2 toolbar = new Div();
        toolbar.setAttribute("id", uniqueId + "_right_sidebar_" + name);
        toolbar.setAttribute("class", "guiviewer3d_right_sidebar");
        toolbar.setStyle("visibility", "hidden");
        // Sidebar inset only, without the extra clearance for a sidebar.
        positionRight(toolbar, false);

        toolbar.addChild(new Div().setAttribute("class", "guiviewer3d_right_sidebar_overlay"));
        toolbar.addChild(new Div().setAttribute("class", "guiviewer3d_right_sidebar_buttons"));

        return toolbar;
    }

    private Element2 createNavModeSidebar() {
        // which buttons to display
        Element2 toolbar = createRightSidebar("navmode");

        // Outside advanced mode an empty sidebar is returned so its id still exists for later
        // repaints.
        if (!isAdvancedModeEnabled()) {
            return toolbar;
        }

        Element2 buttons = toolbar.getChild(1);
        int x = 4;
        int y = 4;

        // rotate => guiviewer3d_right_sidebar_navmode
        Element2 rotate = createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_Rotate, buttons, x, y);
        // The click handler from createToolbarButton stays; mouse-up is replaced to repaint the
        // navigation-mode bars for this button.
        rotate.addPropertyRawReplace("onmouseup", buildFunctionCall(uniqueId, false, "dw3DViewerFinalMeshRepaintNavigationModeBars", rotate.getAttribute("id")));
        y += 24 + 8;

        // rotateModule => guiviewer3d_right_sidebar_navmode
        Element2 rotateModule = createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_Rotate_Module, buttons, x, y); // disabled
        rotateModule.addPropertyRawReplace("onmouseup", buildFunctionCall(uniqueId, false, "dw3DViewerFinalMeshRepaintNavigationModeBars", rotateModule.getAttribute("id")));
        // Rotate-module starts disabled and shows its disabled icon, using the Swing path
        // replacement when Swing is active.
        rotateModule.setAttribute("disabled", "disabled");
        rotateModule.getChild(0)
                .setAttribute("src", SwingOutputHandler.isSwingActive()
                        ? DesignImage.webglViewerRotateModuleImageDisabled.resolveIcon().getUrl().replace("WEB-RES", "VIEWER-RES")
                        : DesignImage.webglViewerRotateModuleImageDisabled.resolveIcon().getUrl());

        y += 24 + 8;

        // pan => guiviewer3d_right_sidebar_navmode
        Element2 pan = createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_Pan, buttons, x, y);
        pan.addPropertyRawReplace("onmouseup", buildFunctionCall(uniqueId, false, "dw3DViewerFinalMeshRepaintNavigationModeBars", pan.getAttribute("id")));
        y += 24 + 8;

        // move => guiviewer3d_right_sidebar_navmode
        Element2 move = createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_Move, buttons, x, y);
        move.addPropertyRawReplace("onmouseup", buildFunctionCall(uniqueId, false, "dw3DViewerFinalMeshRepaintNavigationModeBars", move.getAttribute("id")));
        y += 24 + 8;

        // rubberBand => guiviewer3d_right_sidebar_navmode
        Element2 rubberBand = createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_RubberBand, buttons, x, y);
        // The last button does not advance y, so the height is computed from its own top: 132 + 24
        // + 4 = 160px.
        rubberBand.addPropertyRawReplace("onmouseup", buildFunctionCall(uniqueId, false, "dw3DViewerFinalMeshRepaintNavigationModeBars", rubberBand.getAttribute("id")));

        // resize the main sidebar to enclose the buttons
        toolbar.setStyle("height", (y + 24 + 4) + "px");

        addHideTooltipHandler(toolbar);

        return toolbar;
    }

    /**
     * Null without the full license, so this sidebar is missing entirely in that case.
     */
    private Element2 createClipMeasureSidebar() {
        // only for webgl final mesh enabled
        if (!isWebGlFinalMeshEnabled()) {
            return null;
        }

        // which buttons to display
        Element2 toolbar = createRightSidebar("clip_measure");

        // Empty shell outside advanced mode, as for the other right sidebars.
        if (!isAdvancedModeEnabled()) {
            return toolbar;
        }

        Element2 buttons = toolbar.getChild(1);
        int x = 4;
        int y = 4;

        // clip => guiviewer3d_clipplane_toolbar
        createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_ClipPlane, buttons, x, y);
        // position for measure button below the clip button
        if (isShowMeasure()) {
            // The measure button sits 40px below the clip button; with it the height is 44 + 28 =
            // 72px, without it 32px.
            y += 24 + 16;
        }

        // measure => guiviewer3d_measure_toolbar
        if (isShowMeasure()) {
            createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_Measure, buttons, x, y);
        }

        // resize the main sidebar to enclose the buttons
        toolbar.setStyle("height", (y + 24 + 4) + "px");

        addHideTooltipHandler(toolbar);

        return toolbar;
    }

    /**
     * Rebuilt by the PMI event, because its PMI button depends on how many names the client
     * reported.
     */
    private Element2 createPrintSidebar() {
        // which buttons to display
        Element2 toolbar = createRightSidebar("print");

        if (!isAdvancedModeEnabled()) {
            return toolbar;
        }

        Element2 buttons = toolbar.getChild(1);
        int x = 4;
        int y = 4;

        // callout => print sidebar
        createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_Show_Callout, buttons, x, y);
        y += 24 + 8;

        // only if the WebGL final mesh features are enabled
        if (isWebGlFinalMeshEnabled()) {
            // pmi => pmi sub-toolbar
            if (pmiNames.size() > 1) {
                // the first entry is the empty default entry
                createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_PMI, buttons, x, y);
                y += 24 + 8;
            }

            // environment => environment sub-toolbar
            createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_Environment_Mode, buttons, x, y);
            y += 24 + 8;
        }

        // outlines => print sidebar
        createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_Outlines, buttons, x, y);
        // Without the full license the print button sits at y = 68 and the height is 96px; with
        // PMI and environment buttons it moves down by 64px.
        y += 24 + 8;

        // print => print sidebar
        createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_Print, buttons, x, y);

        // resize the main sidebar to enclose the buttons
        toolbar.setStyle("height", (y + 24 + 4) + "px");

        addHideTooltipHandler(toolbar);

        return toolbar;
    }

    /**
     * Horizontal bar of view buttons: the home button at x = 4, six cube faces from 36 to 196,
     * then one button per custom view and camera, each 32px apart.
     */
    private Element2 createViewsToolbar() {
        Element2 toolbar = new Div();
        toolbar.setAttribute("id", uniqueId + "_views_sidebar");
        toolbar.setAttribute("class", "guiviewer3d_views_toolbar");
        // Placed to the right of the left sidebar, like the tree and pan containers.
        positionLeft(toolbar, true);
        toolbar.addChild(new Div().setAttribute("class", "guiviewer3d_views_toolbar_overlay"));
        toolbar.addChild(new Div().setAttribute("class", "guiviewer3d_views_toolbar_buttons"));

        // Outside advanced mode an empty bar with the same id is returned.
        if (!isAdvancedModeEnabled()) {
            return toolbar;
        }

        Element2 buttons = toolbar.getChild(1);

        int x = 4; // start position
        int y = 4;
        // The home button asks the client for the 'home' view; it is not a toggle, so no pressed
        // state is kept.
        createButton(uniqueId + "_views_home", buttons, false, x, y,
                     "dw3DViewerShowView('" + uniqueId + "', 'home');",
                     Translator.translate("!!Standardansicht"),
                     DesignImage.webglViewerDefaultViewImage.resolveIcon(),
                     DesignImage.webglViewerDefaultViewImageHover.resolveIcon(),
                     DesignImage.webglViewerDefaultViewImageHover.resolveIcon(),
                     null,
                     DesignColor.webglViewerToolbarButtonBackground.getHexColor(),
                     DesignColor.webglViewerToolbarButtonBackgroundHover.getHexColor(),
                     DesignColor.webglViewerToolbarButtonBackgroundSelected.getHexColor());

        x += 24 + 8; // geometry view buttons
        // Each cube face sends its name to the client, and the name also forms the button id.
        for (GuiViewerFinalMeshWebGLCube cube : GuiViewerFinalMeshWebGLCube.values()) {
            createButton(uniqueId + "_views_" + cube.getCubeName(), buttons, false, x, y,
                         "dw3DViewerShowView('" + uniqueId + "', '" + cube.getCubeName() + "');",
                         Translator.translate(cube.getTooltip()),
                         cube.getDefaultIcon(),
                         cube.getHoverIcon(),
                         null,
                         null,
                         DesignColor.webglViewerToolbarButtonBackground.getHexColor(),
                         DesignColor.webglViewerToolbarButtonBackgroundHover.getHexColor(),
                         DesignColor.webglViewerToolbarButtonBackgroundSelected.getHexColor());

            x += 24 + 8;
        }

        // add buttons to navigate directly to any predefined view
        for (int i = 0; i < viewNames.size(); i++) {
            // Custom views are addressed by list index, while the tooltip counts from 1, so view 0
            // shows as custom view 1.
            createButton(uniqueId + "_customviews_" + i, buttons, false, x, y,
                         "dw3DViewerShowView('" + uniqueId + "', " + i + ");",
                         Translator.translate("!!Benutzerdefinierte Ansicht %1", "" + (i + 1)),
                         DesignImage.webglViewerCameraImage.resolveIcon(),
                         DesignImage.webglViewerCameraImageHover.resolveIcon(),
                         DesignImage.webglViewerCameraImageHover.resolveIcon(),
                         null,
                         DesignColor.webglViewerToolbarButtonBackground.getHexColor(),
                         DesignColor.webglViewerToolbarButtonBackgroundHover.getHexColor(),
                         DesignColor.webglViewerToolbarButtonBackgroundSelected.getHexColor());

            x += 24 + 8;
        }

        // add buttons to navigate directly to any predefined camera position
        for (int i = 0; i < cameraNames.size(); i++) {
            // Cameras use their own client function and index range, separate from the views.
            createButton(uniqueId + "_customcamera_" + i, buttons, false, x, y,
                         "dw3DViewerShowCamera('" + uniqueId + "', " + i + ");",
                         Translator.translate("!!Benutzerdefinierte Kamera %1", "" + (i + 1)),
                         DesignImage.webglViewerCameraImage.resolveIcon(),
                         DesignImage.webglViewerCameraImageHover.resolveIcon(),
                         DesignImage.webglViewerCameraImageHover.resolveIcon(),
                         null,
                         DesignColor.webglViewerToolbarButtonBackground.getHexColor(),
                         DesignColor.webglViewerToolbarButtonBackgroundHover.getHexColor(),
                         DesignColor.webglViewerToolbarButtonBackgroundSelected.getHexColor());

            x += 24 + 8;
        }

        // compute final width for toolbar
        toolbar.setStyle("width", x + "px");

        addHideTooltipHandler(toolbar);

        return toolbar;
    }

    /**
     * Null without the full license; otherwise a hidden bar that the measure button shows.
     */
    private Element2 createMeasureToolbar() {
        if (!isWebGlFinalMeshEnabled()) {
            return null;
        }

        Element2 measureToolbar = new Div();
        measureToolbar.setAttribute("id", uniqueId + "_" + ImageViewerToolbarComponentDefinition.WebGL_Button_Measure.getName() + "_subtoolbar");
        measureToolbar.setAttribute("class", "guiviewer3d_measure_toolbar");
        positionRight(measureToolbar, true);
        measureToolbar.addChild(new Div().setAttribute("class", "guiviewer3d_measure_toolbar_overlay"));
        measureToolbar.addChild(new Div().setAttribute("class", "guiviewer3d_measure_toolbar_buttons"));
        measureToolbar.setStyle("display", "none");

        // set up position of first button
        int x = 4;
        int y = 4;

        Element2 buttons = measureToolbar.getChild(1);
        // Adding a measure is a toggle that keeps a pressed state.
        createButton(uniqueId + "_measure_add", buttons, true, x, y,
                     buildFunctionCall(uniqueId, false, "dw3DViewerToggleAddMeasure", uniqueId + "_measure_add"),
                     Translator.translate("!!Messung hinzufügen"),
                     DesignImage.webglViewerMeasureImage.resolveIcon(),
                     DesignImage.webglViewerMeasureImageHover.resolveIcon(),
                     DesignImage.webglViewerMeasureImageSelected.resolveIcon(),
                     null,
                     DesignColor.webglViewerToolbarButtonBackground.getHexColor(),
                     DesignColor.webglViewerToolbarButtonBackgroundHover.getHexColor(),
                     DesignColor.webglViewerToolbarButtonBackgroundSelected.getHexColor());
        x += 24 + 8;

        Element2 removeButton = createButton(uniqueId + "_measure_remove", buttons, false, x, y,
                                             buildFunctionCall(uniqueId, false, "dw3DViewerRemoveMeasure", uniqueId + "_measure_remove"),
                                             Translator.translate("!!Ausgewählte Messung entfernen"),
                                             DesignImage.webglViewerRemoveMeasureImage.resolveIcon(),
                                             DesignImage.webglViewerRemoveMeasureImageHover.resolveIcon(),
                                             null,
                                             DesignImage.webglViewerRemoveMeasureImageDisabled.resolveIcon(),
                                             DesignColor.webglViewerToolbarButtonBackground.getHexColor(),
                                             DesignColor.webglViewerToolbarButtonBackgroundHover.getHexColor(),
                                             DesignColor.webglViewerToolbarButtonBackgroundSelected.getHexColor());
        // Remove starts disabled with its disabled icon.
        removeButton.setAttribute("disabled", "disabled");
        removeButton.getChild(0)
                .setAttribute("src", SwingOutputHandler.isSwingActive()
                        ? DesignImage.webglViewerRemoveMeasureImageDisabled.resolveIcon().getUrl().replace("WEB-RES", "VIEWER-RES")
                        : DesignImage.webglViewerRemoveMeasureImageDisabled.resolveIcon().getUrl());

        // resize toolbar
        measureToolbar.setStyle("width", (x + 24 + 4) + "px");

        return measureToolbar;
    }

    /**
     * Three toggle buttons, one per clip plane, in a hidden bar right of the clip/measure sidebar.
     */
    private Element2 createClipPlaneToolbar() {
        if (!isWebGlFinalMeshEnabled()) {
            return null;
        }

        Element2 clipPlaneToolbar = new Div();
        clipPlaneToolbar.setAttribute("id", uniqueId + "_" + ImageViewerToolbarComponentDefinition.WebGL_Button_ClipPlane.getName() + "_subtoolbar");
        clipPlaneToolbar.setAttribute("class", "guiviewer3d_clipplane_toolbar");
        positionRight(clipPlaneToolbar, true);
        clipPlaneToolbar.addChild(new Div().setAttribute("class", "guiviewer3d_clipplane_toolbar_overlay"));
        clipPlaneToolbar.addChild(new Div().setAttribute("class", "guiviewer3d_clipplane_toolbar_buttons"));
        clipPlaneToolbar.setStyle("display", "none");

        // set up position of first button
        int x = 4;
        int y = 4;

        Element2 buttons = clipPlaneToolbar.getChild(1);
        // Each toggle passes its own button id to dw3DViewerToggleClipPlane.
        createButton(uniqueId + "_section_a", buttons, true, x, y,
                     buildFunctionCall(uniqueId, false, "dw3DViewerToggleClipPlane", uniqueId + "_section_a"),
                     Translator.translate("!!Schnittfläche A"),
                     DesignImage.webglViewerSectionAImage.resolveIcon(),
                     DesignImage.webglViewerSectionAImageHover.resolveIcon(),
                     DesignImage.webglViewerSectionAImageSelected.resolveIcon(),
                     null,
                     DesignColor.webglViewerToolbarButtonBackground.getHexColor(),
                     DesignColor.webglViewerToolbarButtonBackgroundHover.getHexColor(),
                     DesignColor.webglViewerToolbarButtonBackgroundSelected.getHexColor());
        x += 24 + 8;

        createButton(uniqueId + "_section_b", buttons, true, x, y,
                     buildFunctionCall(uniqueId, false, "dw3DViewerToggleClipPlane", uniqueId + "_section_b"),
                     Translator.translate("!!Schnittfläche B"),
                     DesignImage.webglViewerSectionBImage.resolveIcon(),
                     DesignImage.webglViewerSectionBImageHover.resolveIcon(),
                     DesignImage.webglViewerSectionBImageSelected.resolveIcon(),
                     null,
                     DesignColor.webglViewerToolbarButtonBackground.getHexColor(),
                     DesignColor.webglViewerToolbarButtonBackgroundHover.getHexColor(),
                     DesignColor.webglViewerToolbarButtonBackgroundSelected.getHexColor());
        x += 24 + 8;

        createButton(uniqueId + "_section_c", buttons, true, x, y,
                     buildFunctionCall(uniqueId, false, "dw3DViewerToggleClipPlane", uniqueId + "_section_c"),
                     Translator.translate("!!Schnittfläche C"),
                     DesignImage.webglViewerSectionCImage.resolveIcon(),
                     DesignImage.webglViewerSectionCImageHover.resolveIcon(),
                     DesignImage.webglViewerSectionCImageSelected.resolveIcon(),
                     null,
                     DesignColor.webglViewerToolbarButtonBackground.getHexColor(),
                     DesignColor.webglViewerToolbarButtonBackgroundHover.getHexColor(),
                     DesignColor.webglViewerToolbarButtonBackgroundSelected.getHexColor());

        // resize toolbar
        clipPlaneToolbar.setStyle("width", (x + 24 + 4) + "px");

        return clipPlaneToolbar;
    }

    /**
     * Three buttons set the environment mode; the one matching the stored mode starts pressed.
     */
    private Element2 createEnvironmentToolbar() {
        if (!isWebGlFinalMeshEnabled()) {
            return null;
        }

        Element2 environmentToolbar = new Div();
        environmentToolbar.setAttribute("id", uniqueId + "_" + ImageViewerToolbarComponentDefinition.WebGL_Button_Environment_Mode.getName() + "_subtoolbar");
        environmentToolbar.setAttribute("class", "guiviewer3d_environment_toolbar");
        positionRight(environmentToolbar, true);
        environmentToolbar.addChild(new Div().setAttribute("class", "guiviewer3d_environment_toolbar_overlay"));
        environmentToolbar.addChild(new Div().setAttribute("class", "guiviewer3d_environment_toolbar_buttons"));
        environmentToolbar.setStyle("display", "none");

        int x = 4;
        int y = 4;

        Element2 buttons = environmentToolbar.getChild(1);
        // Each button passes the mode's enum name to dw3DViewerSetEnvironmentMode.
        Element2 visibleButton = createButton(uniqueId + "_environment_visible", buttons, true, x, y,
                     buildFunctionCall(uniqueId, false, "dw3DViewerSetEnvironmentMode", ImageCommonSettings.EnvironmentMode.SHOW_SOLID.name()),
                     Translator.translate("!!Nicht verlinkte Teile anzeigen"),
                     DesignImage.webglViewerEnvironmentVisibleImage.resolveIcon(),
                     DesignImage.webglViewerEnvironmentVisibleImageHover.resolveIcon(),
                     DesignImage.webglViewerEnvironmentVisibleImageSelected.resolveIcon(),
                     null,
                     DesignColor.webglViewerToolbarButtonBackground.getHexColor(),
                     DesignColor.webglViewerToolbarButtonBackgroundHover.getHexColor(),
                     DesignColor.webglViewerToolbarButtonBackgroundSelected.getHexColor());
        // Pre-pressing uses getEnvironmentMode, which is SHOW_SOLID without the full license.
        if (getEnvironmentMode() == ImageCommonSettings.EnvironmentMode.SHOW_SOLID) {
            visibleButton.setAttribute("pressed", "true")
                    .setThemeColorStyle("background-color", DesignColor.webglViewerToolbarButtonBackgroundSelected);
            visibleButton
                    .getChild(0)
                    .setAttribute("src", SwingOutputHandler.isSwingActive()
                            ? DesignImage.webglViewerEnvironmentVisibleImageSelected.resolveIcon().getUrl().replace("WEB-RES", "VIEWER-RES")
                            : DesignImage.webglViewerEnvironmentVisibleImageSelected.resolveIcon().getUrl());
        }

        x += 24 + 8;
        Element2 semiButton = createButton(uniqueId + "_environment_semitransparent", buttons, true, x, y,
                     buildFunctionCall(uniqueId, false, "dw3DViewerSetEnvironmentMode", ImageCommonSettings.EnvironmentMode.SHOW_SEMI_TRANSPARENT.name()),
                     Translator.translate("!!Nicht verlinkte Teile semi-transparent anzeigen"),
                     DesignImage.webglViewerEnvironmentSemitransparentImage.resolveIcon(),
                     DesignImage.webglViewerEnvironmentSemitransparentImageHover.resolveIcon(),
                     DesignImage.webglViewerEnvironmentSemitransparentImageSelected.resolveIcon(),
                     null,
                     DesignColor.webglViewerToolbarButtonBackground.getHexColor(),
                     DesignColor.webglViewerToolbarButtonBackgroundHover.getHexColor(),
                     DesignColor.webglViewerToolbarButtonBackgroundSelected.getHexColor());
        if (getEnvironmentMode() == ImageCommonSettings.EnvironmentMode.SHOW_SEMI_TRANSPARENT) {
            semiButton.setAttribute("pressed", "true")
                    .setThemeColorStyle("background-color", DesignColor.webglViewerToolbarButtonBackgroundSelected);
            semiButton
                    .getChild(0)
                    .setAttribute("src", SwingOutputHandler.isSwingActive()
                            ? DesignImage.webglViewerEnvironmentSemitransparentImageSelected.resolveIcon().getUrl().replace("WEB-RES", "VIEWER-RES")
                            : DesignImage.webglViewerEnvironmentSemitransparentImageSelected.resolveIcon().getUrl());
        }

        x += 24 + 8;
        Element2 invisibleButton = createButton(uniqueId + "_environment_invisible", buttons, true, x, y,
                     buildFunctionCall(uniqueId, false, "dw3DViewerSetEnvironmentMode", ImageCommonSettings.EnvironmentMode.HIDE.name()),
                     Translator.translate("!!Nicht verlinkte Teile verstecken"),
                     DesignImage.webglViewerEnvironmentInvisibleImage.resolveIcon(),
                     DesignImage.webglViewerEnvironmentInvisibleImageHover.resolveIcon(),
                     DesignImage.webglViewerEnvironmentInvisibleImageSelected.resolveIcon(),
                     null,
                     DesignColor.webglViewerToolbarButtonBackground.getHexColor(),
                     DesignColor.webglViewerToolbarButtonBackgroundHover.getHexColor(),
                     DesignColor.webglViewerToolbarButtonBackgroundSelected.getHexColor());
        if (getEnvironmentMode() == ImageCommonSettings.EnvironmentMode.HIDE) {
            invisibleButton.setAttribute("pressed", "true")
                    .setThemeColorStyle("background-color", DesignColor.webglViewerToolbarButtonBackgroundSelected);
            invisibleButton
                    .getChild(0)
                    .setAttribute("src", SwingOutputHandler.isSwingActive()
                            ? DesignImage.webglViewerEnvironmentInvisibleImageSelected.resolveIcon().getUrl().replace("WEB-RES", "VIEWER-RES")
                            : DesignImage.webglViewerEnvironmentInvisibleImageSelected.resolveIcon().getUrl());
        }


        // resize toolbar
        environmentToolbar.setStyle("width", (x + 24 + 4) + "px");

        return environmentToolbar;
    }

    /**
     * Hidden bar holding a combo box of PMI names; under Swing no combo box is created and the bar
     * keeps width 0.
     */
    private Element2 createPmiToolbar() {
        if (!isWebGlFinalMeshEnabled()) {
            return null;
        }

        // not visible if not enabled
        if (!getPmiEnabled()) {
            return null;
        }

        Element2 pmiToolbar = new Div();
        pmiToolbar.setAttribute("id", uniqueId + "_" + ImageViewerToolbarComponentDefinition.WebGL_Button_PMI.getName() + "_subtoolbar");
        pmiToolbar.setAttribute("class", "guiviewer3d_pmi_toolbar");
        positionRight(pmiToolbar, true);
        pmiToolbar.addChild(new Div().setAttribute("class", "guiviewer3d_pmi_toolbar_overlay"));
        pmiToolbar.addChild(new Div().setAttribute("class", "guiviewer3d_pmi_toolbar_buttons"));
        pmiToolbar.setStyle("display", "none");

        // set up position of first button
        int x = 0;
        Element2 buttons = pmiToolbar.getChild(1);

        if (!SwingOutputHandler.isSwingActive()) {
            // The override reports HTML mode only once the box is stored in the field and holds
            // one item per PMI name.
            pmiComboBox = new ResponsiveComboBox<String>() {

                @Override
                public boolean isHtmlMode() {
                    return super.isHtmlMode() // must be active
                            && pmiComboBox != null // must be initialized
                            && (pmiComboBox.getItemCount() == pmiNames.size()); // must be loaded
                }
            };
            // Items follow pmiNames, so the first item is the empty entry.
            for (String s : pmiNames) {
                pmiComboBox.addText(s);
            }

            pmiComboBox.setBackgroundColor(DesignColor.transparent);
            final Theme theme = ThemeManager.getCurrentTheme();
            pmiComboBox.getDropDownButton().setMinimumWidth(theme.getRenderer().getDropDownWidth());
            pmiComboBox.getDropDownButton().setBackgroundColor(DesignColor.transparent);
            theme.applyTo(pmiComboBox);

            pmiComboBox.setFilterable(false);
            pmiComboBox.setBorder2(0, DesignColor.transparent.resolveColor());
            pmiComboBox.setMaximumWidth(250);
            // Minimum width is the layout width plus 4px so the box keeps a small gap inside the
            // toolbar.
            pmiComboBox.setMinimumWidth(pmiComboBox.getLayoutWidth() + 4); // add a little padding so the combobox has a small space from toolbar
            // Events for the box's parts reach this viewer, where fireEvent2 forwards them back to
            // the matching control.
            pmiComboBox.setEventHandler(this);
            // handle change event
            pmiComboBox.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // The selected index goes to the client as is; index 0 is the empty entry.
                    executeScript("dw3DViewerActivatePMI('" + getUniqueId() + "', " + pmiComboBox.getSelectedIndex() + ");");
                }
            });

            // The box is rendered into a throwaway element and its first child is taken as the
            // markup for the toolbar.
            Element2 dummyElement = new Element2("dummy");
            PageScripts pageScripts = new PageScripts();
            pmiComboBox.renderHtmlContent(dummyElement, pageScripts, false, true, false, getOwnerWindow()); // straight forward render of the combo box
            Element2 comboBoxElement = dummyElement.getChild(0);
            // set the width of the combobox's html node
            comboBoxElement.setStyle("width", pmiComboBox.getLayoutWidth() + "px");
            buttons.addChild(comboBoxElement);

            // update position (+ combo box width)
            x += pmiComboBox.getLayoutWidth();
        }

        // resize toolbar
        pmiToolbar.setStyle("width", x + "px");

        return pmiToolbar;
    }

    /**
     * Holds an overlay and an empty div with id _treeview; the CSS hides the container until it is
     * shown.
     */
    private Element2 createTreeContainer() {
        if (!isWebGlFinalMeshEnabled()) {
            // tree only if the WebGL final mesh features are enabled
            return null;
        }

        Element2 treeWrapper = new Div();
        treeWrapper.setAttribute("id", uniqueId + "_treecontainer");
        treeWrapper.setAttribute("class", "guiviewer3d_treecontainer");
        // Placed right of the left sidebar.
        positionLeft(treeWrapper, true);

        treeWrapper.addChild(new Div().setAttribute("class", "guiviewer3d_treecontainer_overlay"));
        treeWrapper.addChild(new Div().setAttribute("id", uniqueId + "_treeview").setAttribute("class", "guiviewer3d_treeview"));

        addHideTooltipHandler(treeWrapper);

        return treeWrapper;
    }

    /**
     * Shared shell for the rotate and move sub-toolbars: id is the given prefix plus _subtoolbar,
     * starts hidden with a default width of 150px that callers overwrite.
     */
    private Element2 createToolbar(String id) {
        Element2 toolbar = new Div();
        toolbar.setAttribute("id", id + "_subtoolbar");
        toolbar.setAttribute("class", "guiviewer3d_toolbar");
        toolbar.setStyle("width", "150px");
        positionRight(toolbar, true);
        toolbar.addChild(new Div().setAttribute("class", "guiviewer3d_toolbar_overlay"));
        toolbar.addChild(new Div().setAttribute("class", "guiviewer3d_toolbar_buttons"));
        toolbar.setStyle("display", "none");
        addHideTooltipHandler(toolbar);
        return toolbar;
    }

    /**
     * Null without the full license; outside advanced mode an empty shell is returned.
     */
    private Element2 createRotateToolbar() {
        // specific functionalities are not available otherwise, so dont create them
        if (!isWebGlFinalMeshEnabled()) {
            return null;
        }

        Element2 toolbar = createToolbar(uniqueId + "_" + ImageViewerToolbarComponentDefinition.WebGL_Button_Rotate.getName());
        if (!isAdvancedModeEnabled()) {
            return toolbar;
        }
        int x = 4;
        int y = 4;

        Element2 buttons = toolbar.getChild(1);

        // The world center is pressed at start, matching the viewer's default rotation center.
        Element2 pivotWorld = createButton(uniqueId + "_centerofrotation_world", buttons, true, x, y,
                                           "dw3DViewerSetCenterOfRotation('" + uniqueId + "', 'world');",
                                           Translator.translate("!!Ansicht um Szenen-Mittelpunkt drehen"),
                                           DesignImage.webglViewerRotateCenterWorldImage.resolveIcon(),
                                           DesignImage.webglViewerRotateCenterWorldImageHover.resolveIcon(),
                                           DesignImage.webglViewerRotateCenterWorldImageSelected.resolveIcon(),
                                           null,
                                           DesignColor.webglViewerToolbarButtonBackground.getHexColor(),
                                           DesignColor.webglViewerToolbarButtonBackgroundHover.getHexColor(),
                                           DesignColor.webglViewerToolbarButtonBackgroundSelected.getHexColor());
        pivotWorld.setAttribute("pressed", "true")
                .setThemeColorStyle("background-color", DesignColor.webglViewerToolbarButtonBackgroundSelected);
        pivotWorld.getChild(0)
                .setAttribute("src", SwingOutputHandler.isSwingActive()
                        ? DesignImage.webglViewerRotateCenterWorldImageSelected.resolveIcon().getUrl().replace("WEB-RES", "VIEWER-RES")
                        : DesignImage.webglViewerRotateCenterWorldImageSelected.resolveIcon().getUrl());
        // Mouse-down also repaints the three center-of-rotation buttons so only the chosen one
        // looks pressed.
        pivotWorld.addPropertyRaw("onmousedown", buildFunctionCall(uniqueId, false, "dw3DViewerFinalMeshRepaintCenterOfRotationButtons", pivotWorld.getAttribute("id")));
        x += 24 + 8;

        Element2 pivotPoint = createButton(uniqueId + "_centerofrotation_point", buttons, true, x, y,
                                           "dw3DViewerSetCenterOfRotation('" + uniqueId + "', 'point');",
                                           Translator.translate("!!Rotations-Mittelpunkt setzen"),
                                           DesignImage.webglViewerRotateCenterPointImage.resolveIcon(),
                                           DesignImage.webglViewerRotateCenterPointImageHover.resolveIcon(),
                                           DesignImage.webglViewerRotateCenterPointImageSelected.resolveIcon(),
                                           null,
                                           DesignColor.webglViewerToolbarButtonBackground.getHexColor(),
                                           DesignColor.webglViewerToolbarButtonBackgroundHover.getHexColor(),
                                           DesignColor.webglViewerToolbarButtonBackgroundSelected.getHexColor());
        pivotPoint.addPropertyRaw("onmousedown", buildFunctionCall(uniqueId, false, "dw3DViewerFinalMeshRepaintCenterOfRotationButtons", pivotPoint.getAttribute("id")));
        x += 24 + 8;

        Element2 pivotMouse = createButton(uniqueId + "_centerofrotation_mouse", buttons, true, x, y,
                                           "dw3DViewerSetCenterOfRotation('" + uniqueId + "', 'mouse');",
                                           Translator.translate("!!Ansicht um Mausposition drehen"),
                                           DesignImage.webglViewerRotateCenterMouseImage.resolveIcon(),
                                           DesignImage.webglViewerRotateCenterMouseImageHover.resolveIcon(),
                                           DesignImage.webglViewerRotateCenterMouseImageSelected.resolveIcon(),
                                           null,
                                           DesignColor.webglViewerToolbarButtonBackground.getHexColor(),
                                           DesignColor.webglViewerToolbarButtonBackgroundHover.getHexColor(),
                                           DesignColor.webglViewerToolbarButtonBackgroundSelected.getHexColor());
        pivotMouse.addPropertyRaw("onmousedown", buildFunctionCall(uniqueId, false, "dw3DViewerFinalMeshRepaintCenterOfRotationButtons", pivotMouse.getAttribute("id")));

        // compute final width for toolbar
        toolbar.setStyle("width", (x + 24 + 4) + "px");

        return toolbar;
    }

    /**
     * Built with no license or advanced-mode check; the buttons have empty click callbacks, and
     * each one selects its move axis through its mouse-down handler.
     */
    private Element2 createMoveToolbar() {
        Element2 toolbar = createToolbar(uniqueId + "_"+ ImageViewerToolbarComponentDefinition.WebGL_Button_Move.getName());
        int x = 4;
        int y = 4;
        Element2 buttons = toolbar.getChild(1);

        Element2 selectX = createButton(uniqueId + "_select_x", buttons, true, x, y, "",
                                        Translator.translate("!!Entlang X-Achse verschieben"),
                                        DesignImage.webglViewerXAxisImage.resolveIcon(),
                                        DesignImage.webglViewerXAxisImageHover.resolveIcon(),
                                        DesignImage.webglViewerXAxisImageSelected.resolveIcon(),
                                        null,
                                        DesignColor.webglViewerToolbarButtonBackground.getHexColor(),
                                        DesignColor.webglViewerToolbarButtonBackgroundHover.getHexColor(),
                                        DesignColor.webglViewerToolbarButtonBackgroundSelected.getHexColor());
        // The X axis starts selected.
        selectX.setAttribute("pressed", "true")
                .setThemeColorStyle("background-color", DesignColor.webglViewerToolbarButtonBackgroundSelected);
        selectX.getChild(0)
                .setAttribute("src", SwingOutputHandler.isSwingActive()
                        ? DesignImage.webglViewerXAxisImageSelected.resolveIcon().getUrl().replace("WEB-RES", "VIEWER-RES")
                        : DesignImage.webglViewerXAxisImageSelected.resolveIcon().getUrl());
        selectX.addPropertyRaw("onmousedown", buildFunctionCall(uniqueId, false, "dw3DViewerFinalMeshSetAxis", selectX.getAttribute("id")));

        x += 24 + 8;

        Element2 selectY = createButton(uniqueId + "_select_y", buttons, true, x, y, "",
                                        Translator.translate("!!Entlang Y-Achse verschieben"),
                                        DesignImage.webglViewerYAxisImage.resolveIcon(),
                                        DesignImage.webglViewerYAxisImageHover.resolveIcon(),
                                        DesignImage.webglViewerYAxisImageSelected.resolveIcon(),
                                        null,
                                        DesignColor.webglViewerToolbarButtonBackground.getHexColor(),
                                        DesignColor.webglViewerToolbarButtonBackgroundHover.getHexColor(),
                                        DesignColor.webglViewerToolbarButtonBackgroundSelected.getHexColor());
        selectY.addPropertyRaw("onmousedown", buildFunctionCall(uniqueId, false, "dw3DViewerFinalMeshSetAxis", selectY.getAttribute("id")));

        x += 24 + 8;

        Element2 selectZ = createButton(uniqueId + "_select_z", buttons, true, x, y, "",
                                        Translator.translate("!!Entlang Z-Achse verschieben"),
                                        DesignImage.webglViewerZAxisImage.resolveIcon(),
                                        DesignImage.webglViewerZAxisImageHover.resolveIcon(),
                                        DesignImage.webglViewerZAxisImageSelected.resolveIcon(),
                                        null,
                                        DesignColor.webglViewerToolbarButtonBackground.getHexColor(),
                                        DesignColor.webglViewerToolbarButtonBackgroundHover.getHexColor(),
                                        DesignColor.webglViewerToolbarButtonBackgroundSelected.getHexColor());
        selectZ.addPropertyRaw("onmousedown", buildFunctionCall(uniqueId, false, "dw3DViewerFinalMeshSetAxis", selectZ.getAttribute("id")));

        x += 24 + 8;

        Element2 selectEdge = createButton(uniqueId + "_select_edge", buttons, true, x, y, "",
                                           Translator.translate("!!Entlang Kante verschieben"),
                                           DesignImage.webglViewerMoveAlongEdgeImage.resolveIcon(),
                                           DesignImage.webglViewerMoveAlongEdgeImageHover.resolveIcon(),
                                           DesignImage.webglViewerMoveAlongEdgeImageSelected.resolveIcon(),
                                           null,
                                           DesignColor.webglViewerToolbarButtonBackground.getHexColor(),
                                           DesignColor.webglViewerToolbarButtonBackgroundHover.getHexColor(),
                                           DesignColor.webglViewerToolbarButtonBackgroundSelected.getHexColor());
        selectEdge.addPropertyRaw("onmousedown", buildFunctionCall(uniqueId, false, "dw3DViewerFinalMeshSetAxis", selectEdge.getAttribute("id")));

        x += 24 + 8;

        Element2 selectPlane = createButton(uniqueId + "_select_plane", buttons, true, x, y, "",
                                            Translator.translate("!!Entlang Fläche verschieben"),
                                            DesignImage.webglViewerMoveAlongPlaneImage.resolveIcon(),
                                            DesignImage.webglViewerMoveAlongPlaneImageHover.resolveIcon(),
                                            DesignImage.WebglViewerMoveAlongPlaneImageSelected.resolveIcon(),
                                            null,
                                            DesignColor.webglViewerToolbarButtonBackground.getHexColor(),
                                            DesignColor.webglViewerToolbarButtonBackgroundHover.getHexColor(),
                                            DesignColor.webglViewerToolbarButtonBackgroundSelected.getHexColor());
        selectPlane.addPropertyRaw("onmousedown", buildFunctionCall(uniqueId, false, "dw3DViewerFinalMeshSetAxis", selectPlane.getAttribute("id")));

        // compute final width for toolbar
        toolbar.setStyle("width", (x + 24 + 4) + "px");

        return toolbar;
    }

    /**
     * Undo, home and redo; undo and redo are 40px wide with 12px side padding, and start disabled
     * with their disabled icons.
     */
    private Element2 createUndoRedoToolbar() {
        Element2 toolbar = new Div();
        toolbar.setAttribute("id", uniqueId + "_undoredo_toolbar");
        toolbar.setAttribute("class", "guiviewer3d_undoredo_toolbar");
        toolbar.addChild(new Div().setAttribute("class", "guiviewer3d_undoredo_overlay"));
        toolbar.addChild(new Div().setAttribute("id", uniqueId + "_undoredo_buttons").setAttribute("class", "guiviewer3d_undoredo_buttons"));


        int x = 4;
        int y = 4;

        Element2 buttons = toolbar.getChild(1);

        // Undo button
        Element2 undoButton = createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_Undo, buttons, x, y);
        undoButton.getChild(0)
                .setAttribute("src", SwingOutputHandler.isSwingActive()
                        ? ImageViewerToolbarComponentDefinition.WebGL_Button_Undo.getIconDisabled().getUrl().replace("WEB-RES", "VIEWER-RES")
                        : ImageViewerToolbarComponentDefinition.WebGL_Button_Undo.getIconDisabled().getUrl());
        undoButton.setStyle("padding-left", "12px");
        undoButton.setStyle("padding-right", "12px");
        undoButton.setStyle("width", "40px");
        undoButton.setFlagAttribute("disabled");

        // The wider undo button moves the next slot by 48px, so home sits at x = 52 and redo at
        // 84.
        x += 40 + 8;

        // set camera to default view
        createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_Home, buttons, x, y);

        x += 24 + 8;

        // Redo button
        Element2 redoButton = createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_Redo, buttons, x, y);
        redoButton.getChild(0)
                .setAttribute("src", SwingOutputHandler.isSwingActive()
                        ? ImageViewerToolbarComponentDefinition.WebGL_Button_Redo.getIconDisabled().getUrl().replace("WEB-RES", "VIEWER-RES")
                        : ImageViewerToolbarComponentDefinition.WebGL_Button_Redo.getIconDisabled().getUrl());
        redoButton.setStyle("padding-left", "12px");
        redoButton.setStyle("padding-right", "12px");
        redoButton.setStyle("width", "40px");
        redoButton.setFlagAttribute("disabled");

        // compute final width for toolbar
        toolbar.setStyle("width", (x + 40 + 4) + "px");

        addHideTooltipHandler(toolbar);

        return toolbar;
    }

    private void positionLeft(Element2 toolbar, boolean useSidebar) {
        // The left side uses hasPrevious and the right side hasNext of the navigation handler,
        // each with the same offset rule.
        int offset = computeSidebarOffset(viewerSettings.hasPrevious(), useSidebar);

        toolbar.setStyle("left", offset + "px");
    }

    private void positionRight(Element2 toolbar, boolean useSidebar) {
        int offset = computeSidebarOffset(viewerSettings.hasNext(), useSidebar);

        toolbar.setStyle("right", offset + "px");
    }

    private int computeSidebarOffset(boolean hasOffset, boolean useSidebar) {
        // Base inset is navButtonSize when the settings define an offset, otherwise 8px. Clearing
        // the sidebar adds 40px, for example 8 + 32 + 8 = 48.
        int offset = hasOffset ? HtmlHandler.navButtonSize : 8;
        if (useSidebar) {
            offset += 32; // sidebar width!
            offset += 8; // padding after sidebar
        }
        return offset;
    }

    /**
     * Null without the full license; otherwise a bottom bar hidden while no animation names are
     * known.
     */
    private Element2 createAnimationToolbar() {
        if (!isWebGlFinalMeshEnabled()) {
            // animation only if the WebGL final mesh features are enabled
            return null;
        }

        // which buttons to display
        Element2 toolbar = new Div();
        toolbar.setAttribute("id", uniqueId + "_animation_toolbar");
        toolbar.setAttribute("class", "guiviewer3d_animation_toolbar");
        toolbar.addChild(new Div().setAttribute("class", "guiviewer3d_animation_overlay"));
        toolbar.addChild(new Div().setAttribute("id", uniqueId + "_animation_buttons").setAttribute("class", "guiviewer3d_animation_buttons"));

        if (animationNames.isEmpty()) {
            // complete toolbar is invisible
            toolbar.setStyle("display", "none");
        }

        // set up position of first button
        int x = 4;
        int y = 4;

        Element2 buttons = toolbar.getChild(1);

        // if we have more than a single animation, provides further animations in a ResponsiveComboBox
        if (!SwingOutputHandler.isSwingActive() && (animationNames.size() >= 2)) {
            animationComboBox = new ResponsiveComboBox<String>() {

                @Override
                public boolean isHtmlMode() {
                    return super.isHtmlMode() // must be active
                            && animationComboBox != null // must be initialized
                            && (animationComboBox.getItemCount() == animationNames.size()); // must be loaded
                }
            };
            for (String s : animationNames) {
                animationComboBox.addText(s);
            }

            animationComboBox.setBackgroundColor(DesignColor.transparent);
            final Theme theme = ThemeManager.getCurrentTheme();
            animationComboBox.getDropDownButton().setMinimumWidth(theme.getRenderer().getDropDownWidth());
            animationComboBox.getDropDownButton().setBackgroundColor(DesignColor.transparent);
            theme.applyTo(animationComboBox);

            animationComboBox.setFilterable(false);
            animationComboBox.setBorder2(0, DesignColor.transparent.resolveColor());
            animationComboBox.setMaximumWidth(250);
            animationComboBox.setMinimumWidth(animationComboBox.getLayoutWidth() + 4); // add a little padding so the combobox has a small space from toolbar
            animationComboBox.setEventHandler(this);
            // handle change event
            animationComboBox.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // pass the selected index of the control to the viewer
                    executeScript("dw3DViewerAnimationsSelect('" + getUniqueId() + "', " + animationComboBox.getSelectedIndex() + ");");
                }
            });

            Element2 dummyElement = new Element2("dummy");
            PageScripts pageScripts = new PageScripts();
            animationComboBox.renderHtmlContent(dummyElement, pageScripts, false, true, false, getOwnerWindow()); // straight forward render of the combo box
            Element2 comboBoxElement = dummyElement.getChild(0);
            // set the width of the combobox's html node
            comboBoxElement.setStyle("width", animationComboBox.getLayoutWidth() + "px");
            buttons.addChild(comboBoxElement);

            // update position for first button (+ combo box width)
            x += animationComboBox.getLayoutWidth() + 8;
        }

        // create buttons or labels
        // go to start
        createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_Animation_GotoStart, buttons, x, y);

        x += 24 + 8;

        // back
        createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_Animation_Reverse, buttons, x, y);

        x += 24 + 8;

        // the step label is shown without animations or for the 'Simple' animation, otherwise the pause button
        boolean isVisible = animationNames.isEmpty() || animationNames.get(0).equals("Simple");
        Element2 elementToToggle;
        elementToToggle = new Button()
                .setAttribute("id", uniqueId + "_ANIMATION_STEP_LABEL")
                .setAttribute("class", "guiviewer3d_viewerfinalmeshwebgl_button")
                .setThemeColorStyle("background-color", DesignColor.webglViewerToolbarButtonBackground)
                .setStyle("left", x + "px")
                .setStyle("top", y + "px");
        if (!isVisible) {
            elementToToggle.setStyle("display", "none");
        }
        buttons.addChild(elementToToggle);

        elementToToggle = createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_Animation_Pause, buttons, x, y);
        if (isVisible) {
            elementToToggle.setStyle("display", "none");
        }

        // x advances once for the shared slot; without a combo box the buttons sit at 4, 36, 68,
        // 100 and 132.
        x += 24 + 8;

        // play button
        createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_Animation_Play, buttons, x, y);

        x += 24 + 8;

        // go to end
        createToolbarButton(ImageViewerToolbarComponentDefinition.WebGL_Button_Animation_GotoEnd, buttons, x, y);

        // resize toolbar
        toolbar.setStyle("width", (x + 24 + 4) + "px");

        addHideTooltipHandler(toolbar);

        return toolbar;
    }

    /**
     * Hovering the element hides any open viewer tooltip; the element is returned so callers can
     * chain on it.
     */
    private Element2 addHideTooltipHandler(Element2 element) {
        return element.addPropertyRaw("onmouseenter", "dw3DViewerExecuteFunctionOnViewerInstance('" + uniqueId + "', 'hideTooltip');");
    }

    /**
     * Repaints the current toolbar using the given toolbar element.
     */
    private void repaintToolbar(Element2 toolbar) {
        // Sends the whole element as text; the client replaces the element that has the same id,
        // so a rebuilt toolbar must keep its id.
        executeScript("dw3DViewerRepaintInternalToolbar('" + toolbar.getAttribute("id") + "', '" + WebTextUtils.cleanText(toolbar.toTransmissionString()) + "');");
    }

    private static boolean isWebGlFinalMeshEnabled() {
        // && binds tighter than ||, so a missing manager enables everything, and otherwise both
        // the base and the Pro license are required.
        return (LicenseManager.getInstance() == null) || LicenseManager.getInstance().hasLicense("3DWebGLFinalMesh") && LicenseManager.getInstance().hasLicense("3DWebGLFinalMeshPro");
    }

    private boolean isAdvancedModeEnabled() {
        return this.advancedMode;
    }

    /**
     * Creates a specific button and adds it to the {@code parent}.
     */
    private Element2 createToolbarButton(ImageViewerToolbarComponentDefinition buttonDefinition, Element2 parent, int x, int y) {
        // Id, command, toggle behaviour, tooltip and icons all come from the button definition;
        // the click calls the command with the flag that also fires an event to the server.
        String buttonId = uniqueId + "_" + buttonDefinition.getName();
        String onclick = buildFunctionCall(uniqueId, true, buttonDefinition.getCommandId(), buttonId);
        return createButton(buttonId, parent, buttonDefinition.isToggle(), x, y, onclick,
                            Translator.translate(buttonDefinition.getTooltip()),
                            buttonDefinition.getIcon(),
                            buttonDefinition.getIconHover(),
                            buttonDefinition.getIconPressed(),
                            buttonDefinition.getIconDisabled(),
                            DesignColor.webglViewerToolbarButtonBackground.getHexColor(),
                            DesignColor.webglViewerToolbarButtonBackgroundHover.getHexColor(),
                            DesignColor.webglViewerToolbarButtonBackgroundSelected.getHexColor());
    }

    /**
     * Erzeugt einen Button und fügt diesen dem {@code parent} hinzu
     */
    private Element2 createButton(String id, Element2 parent, boolean computeImagePressed, int x, int y, String onclickCallback,
                                  String title, ImageResource2 imageDefault, ImageResource2 imageHover,
                                  ImageResource2 imagePressed, ImageResource2 imageDisabled,
                                  String colorDefault, String colorHover,
                                  String colorPressed) {

        // The colour and image attributes are read by dw3DViewerRepaintButton to switch states;
        // the click handler appends "return false;" so the browser's default action is skipped.
        Element2 button = new Button().setAttribute("class", "guiviewer3d_viewerfinalmeshwebgl_button")
                .setAttribute("background-default", colorDefault)
                .setAttribute("background-pressed", colorPressed)
                .setAttribute("background-hover", colorHover)
                .setAttribute("image-default", imageDefault.getUrl())
                .setCompName(StringUtil.substringAfterChar(id, '_'))
                .setStyle("background-color", colorDefault)
                .setStyle("left", x + "px").setStyle("top", y + "px")
                .addPropertyRaw("onclick", onclickCallback + "; return false;")
                .addPropertyRaw("onfocus", "this.blur();")                                                                       // Umrandung nach Klick beseitigen
                .addPropertyRaw("onmousedown", "dw3DViewerRepaintButton('" + id + "'" + ", true" + ", false);");
        // Optional images are only set when given, so buttons without a pressed, hover or disabled
        // icon lack those attributes.
        if (imagePressed != null) {
            button.setAttribute("image-pressed", imagePressed.getUrl());
        }
        if (imageHover != null) {
            button.setAttribute("image-hover", imageHover.getUrl());
        }
        if (imageDisabled != null) {
            button.setAttribute("image-disabled", imageDisabled.getUrl());
        }

        // Only toggles start with pressed="false"; for them the client tracks the pressed state.
        if (computeImagePressed) {
            // the pressed attribute is only set for toggle buttons
            button.setAttribute("pressed", "false");
        }

        // Desktop views repaint on mouse-up, mouse-out and mouse-over for hover effects; mobile
        // views only repaint on mouse-up.
        if (!J2eeOutput.isMobileView()) {
            button.addPropertyRaw("onmouseup", "dw3DViewerRepaintButton('" + id + "'" + ", false" + ", true" + ");")
                    .addPropertyRaw("onmouseout", "dw3DViewerRepaintButton('" + id + "'" + ", false" + ", false" + ");")
                    .addPropertyRaw("onmouseover", "dw3DViewerRepaintButton('" + id + "'" + ", false" + ", true" + ");");
        } else {
            button.addPropertyRaw("onmouseup", "dw3DViewerRepaintButton('" + id + "'" + ", false" + ", false" + ");");
        }

        BrowserInfo browserInfo = BrowserInfo.getCurrent();
        boolean touchEnabled = (browserInfo != null) && browserInfo.hasFeature("touch");

        // On touch devices the click handler is blanked and the callback runs on mouse-up instead.
        if (touchEnabled) {
            // on touch devices the callback is triggered on mouse up instead of click
            button.addPropertyRawReplace("onclick", " ");
            button.addScriptAttributePlain("onmouseup", onclickCallback + ";");
        }

        Element2 img = new Image2(imageDefault.getUrl())
                .setAttribute("class", "guiviewer3d_viewerfinalmeshwebgl_buttonimage")
                .setStyle("width", imageDefault.getWidth() + "px").setStyle("height", imageDefault.getHeight() + "px");

        // Under Swing the image URL is rewritten from WEB-RES to VIEWER-RES.
        if (SwingOutputHandler.isSwingActive()) {
            img.setAttribute("src", imageDefault.getUrl().replace("WEB-RES", "VIEWER-RES"));
        }

        // Under HTML5 the image is moved down by 1px.
        if (Doctype.isHtml5()) {
            img.setStyle("top", "1px");
        }

        // add image to button
        button.addChild(img);

        // add button to specified element parent
        parent.addChild(button);
        // set specified id if not null
        if (id != null) {
            // The image id is derived from the button id by adding _buttonimage.
            button.setAttribute("id", id);
            img.setAttribute("id", id + "_buttonimage");
        }

        // When windows should not auto-close, both button and image carry
        // autoCloseWindows="false".
        if (!isAutoCloseWindows()) {
            button.setAttribute("autoCloseWindows", "false");
            img.setAttribute("autoCloseWindows", "false");
        }

        button.setTooltip(title);
        // all set up - return button
        return button;
    }

    /**
     * Read by renderHtmlContent, addToolbars, createPmiToolbar and the hotspot handler.
     */
    public boolean getPmiEnabled() {
        return pmiEnabled;
    }

    /**
     * Only takes effect on later renders and events.
     */
    public void setPmiEnabled(boolean pmiEnabled) {
        this.pmiEnabled = pmiEnabled;
    }

    @Override
    public String getTitle() {
        // Without the full license the title is reported empty, which keeps it out of the filter
        // config.
        if (!isWebGlFinalMeshEnabled()) {
            return "";
        }
        return super.getTitle();
    }

    @Override
    public String getDescription() {
        // Same rule as getTitle; the description becomes the always-transparent group name.
        if (!isWebGlFinalMeshEnabled()) {
            return "";
        }
        return super.getDescription();
    }

    @Override
    public boolean isToolbarVisible() {
        // Both visibility flags need the full license on top of the inherited setting.
        return isWebGlFinalMeshEnabled() && super.isToolbarVisible();
    }

    @Override
    public boolean isStatusBarVisible() {
        return isWebGlFinalMeshEnabled() && super.isStatusBarVisible();
    }

    @Override
    public boolean isThumbnailsVisible() {
        // The inherited thumbnail flag reports the advanced mode, and applySettings uses the
        // inherited value as that mode's default.
        return advancedMode;
    }

    @Override
    public boolean isLegendVisible() {
        // The inherited legend flag reports whether the advanced-mode icon is shown.
        return advancedModeIconVisible;
    }

    @Override
    public boolean isSemiTransparencyAllowed() {
        // Semi-transparency needs the full license and the environment-mode icon flag.
        return isWebGlFinalMeshEnabled() && environmentModeIconVisible;
    }

    @Override
    public ImageCommonSettings.EnvironmentMode getEnvironmentMode() {
        // Without the full license the solid mode is reported regardless of the stored value.
        if (isWebGlFinalMeshEnabled()) {
            return environmentMode;
        } else {
            return ImageCommonSettings.EnvironmentMode.SHOW_SOLID;
        }
    }

    public boolean isCalloutAsImage() {
        // Without a current session the callout setting is off.
        Session2 session = Session2.getCurrent();
        if (session == null) {
            return false;
        }
        return session.getUserSettings().getBoolean("webglCalloutAsImage", false);
    }

    @Override
    public boolean isSupportingSettings() {
        return true;
    }

    @Override
    public void applySettings(ImageCommonSettings settings, ViewerSettings groupSettings, ViewerMaterialSettings treeSettings) {
        // The base settings are applied first so the inherited getters below return them as
        // defaults.
        super.applySettings(settings, groupSettings, treeSettings);
        // start using webgl advanced settings
        Session2 session = Session2.getCurrent();
        if (session != null) {
            // Each user setting overrides the inherited value, which serves only as the fallback
            // when the user has none stored.
            advancedModeIconVisible = session.getUserSettings().getBoolean("webglAdvancedModeIcon", super.isLegendVisible());
            advancedMode = session.getUserSettings().getBoolean("webglAdvancedMode", super.isThumbnailsVisible());
            environmentModeIconVisible = session.getUserSettings().getBoolean("webglEnvironmentModeIcon", super.isSemiTransparencyAllowed());
            // The mode is stored as an ordinal and mapped back with fromOrdinal.
            environmentMode = ImageCommonSettings.EnvironmentMode.fromOrdinal(session.getUserSettings().getInt("webglEnvironmentMode", super.getEnvironmentMode().ordinal()));
        }
    }

    @Override
    public AbstractGuiControl getControl() {
        // This control is its own host.
        return this;
    }

    /**
     * Sets the view state in the viewer.
     */
    @Override
    public void setViewerState(HistoryEntry viewerState) {
        // The cast fails if a HistoryEntry of another type is passed in.
        currentView = (CameraState)viewerState;
    }

    /**
     * Returns the view state in the viewer.
     */
    @Override
    public HistoryEntry getViewerState() {
        // Null until the client reported a view or one was set.
        return currentView;
    }

    /**
     * Camera state kept as history entry, converted to and from JSON with Genson; the field
     * initializers give a new instance its starting camera.
     */
    static class CameraState extends HistoryEntry {

        private int fieldOfView = 40;
        private boolean orthographic = false;
        private int zoomLevel = 1;
        private double[] cameraPosition = { -528.9060917497757, -380.2195213917164, 256.4059937035046 };
        private double[] cameraTarget = { -110.89402770996094, 1.9073486328125e-06, 44.0191593170166 };
        private double[] cameraUp = { -528.6361945608799, -379.993423335181, 257.3419612117063 };

        static CameraState deserialize2(String value) {
            // Empty input gives null, which clears the stored view.
            if (!StringUtil.allNotEmpty(value)) {
                return null;
            }
            return GensonUtils.createDefaultGenson(false).deserialize(value, CameraState.class);
        }

        /**
         * The same JSON is used in the script that restores the camera and in toString.
         */
        public String serialize3() {
            return GensonUtils.createDefaultGenson(false).serialize(this);
        }

        @Override
        public String toString() {
            return serialize3();
        }
    }

    /**
     * The six fixed faces of the views toolbar, each with default and hover icon, a name sent to
     * the client and a tooltip.
     */
    private enum GuiViewerFinalMeshWebGLCube {
        FRONT(DesignImage.webglViewerCubeFrontImage, DesignImage.webglViewerCubeFrontImageHover, "front", "!!vorne"),
        BACK(DesignImage.webglViewerCubeBackImage,  DesignImage.webglViewerCubeBackImageHover, "back", "!!hinten"),
        LEFT(DesignImage.webglViewerCubeLeftImage, DesignImage.webglViewerCubeLeftImageHover, "left", "!!links"),
        RIGHT(DesignImage.webglViewerCubeRightImage, DesignImage.webglViewerCubeRightImageHover, "right", "!!rechts"),
        TOP(DesignImage.webglViewerCubeTopImage, DesignImage.webglViewerCubeTopImageHover, "top", "!!oben"),
        BOTTOM(DesignImage.webglViewerCubeBottomImage, DesignImage.webglViewerCubeBottomImageHover, "bottom", "!!unten");

        private DesignImage defaultImage;
        private DesignImage hoverImage;
        private String cubeName;
        private String tooltip;

        GuiViewerFinalMeshWebGLCube(DesignImage defaultImage, DesignImage hoverImage, String cubeName, String tooltipTranslationKey) {
            this.defaultImage = defaultImage;
            this.hoverImage = hoverImage;
            this.cubeName = cubeName;
            // The tooltip is built once when the enum initializes, inserting the translated face
            // name into the view template.
            this.tooltip = Translator.translate("!!Ansicht von %1", Translator.translate(tooltipTranslationKey));
        }

        public ImageResource2 getDefaultIcon() {
            // A face without an image gives null instead of failing.
            return (defaultImage != null) ? defaultImage.resolveIcon() : null;
        }

        public ImageResource2 getHoverIcon() {
            return (hoverImage != null) ? hoverImage.resolveIcon() : null;
        }

        public String getCubeName() {
            return cubeName;
        }

        public String getTooltip() {
            return tooltip;
        }
    }
}
