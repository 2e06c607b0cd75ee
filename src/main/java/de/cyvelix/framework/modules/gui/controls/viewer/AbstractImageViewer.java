/*
 * Base viewer control that shows a drawing either in an embedded Swing panel or in a browser page,
 * where a JavaScript viewer does the work through dw3DViewer… functions. Rendering emits an image
 * panel, a pan panel and one init script; the script is assembled from the common settings, the
 * toolbar components built by initToolbar, the hotspot links and the registered listener types.
 * Further commands go to the page through executeScript. Requests from the page go through
 * handleRequest: callbacks become fired events, and other paths return scripts, styles, icons,
 * custom resources, callout images or the drawing itself. Most getters read commonSettings, so
 * applySettings must run before rendering or before any getter is used, and imageLoaded controls
 * whether scripts reach the Swing panel.
 */
package de.cyvelix.framework.modules.gui.controls.viewer;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.swing.panel.BasePanel;
import de.cyvelix.framework.modules.gui.controls.toolbar.AbstractToolComponent;
import de.cyvelix.framework.modules.gui.controls.toolbar.ComboBoxToolComponent;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButton;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonIcons;
import de.cyvelix.framework.modules.gui.controls.toolbar.ToolButtonType;
import de.cyvelix.framework.modules.gui.controls.viewer.settings.ImageCommonSettings;
import de.cyvelix.framework.modules.gui.controls.viewer.settings.ImageViewerCapability;
import de.cyvelix.framework.modules.gui.controls.viewer.settings.ImageViewerJavascriptConfig;
import de.cyvelix.framework.modules.gui.controls.viewer.settings.ImageViewerToolbarComponentDefinition;
import de.cyvelix.framework.modules.gui.controls.viewer.settings.ViewerLinkConverter;
import de.cyvelix.framework.modules.gui.controls.viewer.settings.ViewerLinkItem;
import de.cyvelix.framework.modules.gui.controls.viewer.settings.ViewerMaterialSettings;
import de.cyvelix.framework.modules.gui.controls.viewer.settings.ViewerSettings;
import de.cyvelix.framework.modules.gui.controls.viewer.history.ViewState;
import de.cyvelix.framework.modules.gui.controls.viewer.listener.ImageViewerListener;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.ContentTypes;
import de.cyvelix.framework.modules.gui.misc.FileMimeUtils;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpResponse;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpServerException;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.print.PrintPreview;
import de.cyvelix.framework.modules.gui.misc.resource.CachedResource;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.resource.ResourceCache;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Anchor;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.LineBreak;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Paragraph;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TextNode;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.markup.Doctype;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.modules.gui.output.swing.resources.SwingResources;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.color.ColorConverter;
import de.cyvelix.util.documents.simple.ElementImage;
import de.cyvelix.util.documents.simple.PageSetup;
import de.cyvelix.util.documents.simple.PdfDocument;
import de.cyvelix.util.documents.simple.RenderException;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.j2ee.WebTextUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JToolTip;
import javax.swing.SwingUtilities;

import org.apache.commons.net.util.Base64;

/**
 * Basisklasse für Viewer, deren Darstellung über die JavaScript-Funktionen dw3DViewer... gesteuert wird.
 */
public abstract class AbstractImageViewer extends ImageViewerBase implements PrintableGuiViewer, VisibleRectSupport {

    protected static final String pageTemplate = "@DOCTYPE@"
            + "<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=iso-8859-1\">"
            + "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"/><title> </title>"
            + "<link type=\"text/css\" rel=\"stylesheet\" href=\"@CSS_URI@\"></link>"
            + "<style type=\"text/css\">body {color: black; background-color: white; margin: 0;}</style>" + "</head>"
            + "<body id=\"body\" scroll=\"no\" onload=\"@INIT_METHOD@\" isDevelopment=\"false\" isQfDevelopment=\""
            + AppSettings.qfTestEnabled + "\">@OBJECT_LAYER@" + "@PAN_OBJECT_LAYER@" + "@INVISIBLE_IFRAME@"
            + "@JAVASCRIPT_TAGS@</body>" + "</html>";

    /**
     * Set by setVisible to the inverse of the visibility. isRenderable reads it, so a hidden
     * viewer never renders.
     */
    protected boolean inactive;
    /**
     * Passed as the twenty-second argument of dw3DViewerInitStart. Nothing in this class sets it
     * to true, so it stays false unless a subclass changes it.
     */
    protected boolean loadOnDemand = false;
    /**
     * Sent as the last argument of dw3DViewerInitStart. It changes only through
     * setInteractionEnabled.
     */
    private boolean interactionEnabled = false;
    protected List<String> scriptNames = new ArrayList<>(0);
    protected List<String> styleNames = new ArrayList<>(0);
    /**
     * applyPartlists appends "SimplePartlist" here whenever the converter yields at least one
     * group. The list is never cleared, so each such call adds another entry.
     */
    protected List<String> featureNames = new ArrayList<>(0);
    protected List<String> jsLibraries = new ArrayList<>(0);
    /**
     * Replaced on every applyPartlists call. It becomes an empty list when no converter is given.
     */
    protected List<ViewerLinkItem> hotspotGroups = new ArrayList<>(0);
    /**
     * Starts out empty, so hasImage stays false until image data has been decoded.
     */
    protected byte[] imageData = new byte[0];
    /**
     * Becomes true only after the page reports imageLoadedEvent through a callback, and false
     * again on reset or on dispose with a Swing panel. executeScript sends scripts to the Swing
     * panel only while it is true.
     */
    protected boolean imageLoaded = false;
    /**
     * Init-Parameter des Viewer-Plugins, der dw3DViewerInitStart übergeben wird; leer, solange eine Unterklasse
     * keinen setzt.
     */
    protected String initParameter = "";
    /**
     * Stays null until applySettings supplies it. Nearly every is/get accessor below dereferences
     * it, and initToolbar does nothing while it is null.
     */
    private ImageCommonSettings commonSettings;
    private ViewerMaterialSettings viewerSettings;
    /**
     * Source of getDefaultZoom, so it must be set before an init script is built.
     */
    private ViewerSettings displaySettings;
    /**
     * Optional. When it is null, isPrintEnabled depends on the settings flag alone.
     */
    private ViewerPrintParticipant printParticipant;
    /**
     * Keyed by the definition name, in the order capabilities and their buttons are visited. That
     * order is the order in which the init script adds toolbar buttons. The map stays null until
     * initToolbar runs with common settings present.
     */
    protected Map<String, AbstractToolComponent> toolbarButtons;

    /**
     * Builds the toolbar only if settings are already present; otherwise applySettings builds it
     * later. Then registers the two page-driven listeners, and the overridden addEventListener
     * emits the matching JS registration for each.
     */
    protected AbstractImageViewer(String type, int version) {
        super(type, version);
        if (hasCommonSettings()) {
            initToolbar();
        }

        // The page reports a change in hotspot visibility. The ShowHide toggle is pressed while
        // hotspots are hidden. If the "visible" attribute is missing, Boolean.valueOf(null) yields
        // false, so the button ends up pressed.
        addEventListener(new BaseEventListener("__custom_imageHotspotVisibility") {
            @Override
            public void handleEvent(ControlEvent event) {
                boolean visible = Boolean.valueOf((String)event.getAttribute("visible"));
                ToolButton button = (ToolButton)toolbarButtons.get(ImageViewerToolbarComponentDefinition.Button_ShowHide.getName());
                if (button != null) {
                    button.setPressed(!visible);
                }
            }
        });

        // The page delivers a rendered image as a data URL for printing. A drawing not in outline
        // mode asks the user for confirmation first. The image is then decoded and handed to
        // runInlineScript, which builds and shows the PDF preview.
        addEventListener(new BaseEventListener("__custom_imageDataUrl") {
            @Override
            public void handleEvent(ControlEvent event) {
                try {
                    // When the attribute is absent the drawing counts as outline mode, so the
                    // question is asked only when the page sends outlineMode=false explicitly.
                    boolean outlineMode = !event.hasAttribute("outlineMode") || event.getBooleanAttribute("outlineMode");
                    if (!outlineMode) {
                        String header = "!!Zeichnung ist nicht für den Druck vorbereitet. Wollen Sie die Zeichnung dennoch drucken?";
                        // Any answer other than YES, including closing the dialog, abandons
                        // printing.
                        if (MessageDialogs.showYesNoDialog(header, "!!Drucken") != ModalResult.YES) {
                            return;
                        }
                    }
                    String imageDataUrl = event.getStringAttribute("imageDataUrl");
                    // Must run before runInlineScript, which reads the imageData field that this call
                    // fills.
                    decodeImageData(imageDataUrl);
                    runInlineScript("");
                } catch (Exception e) {
                    // Failures such as a missing attribute or undecodable data are only printed.
                    // The event never fails back to its sender.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Decodes everything after the first "base64," marker, stores it in imageData and returns it.
     * For "data:image/png;base64,iVBOR…" the marker starts at index 15, so decoding begins at 15 +
     * 7 = 22. Without a marker, indexOf gives -1 and decoding starts at index 6. A null argument
     * throws.
     */
    protected byte[] decodeImageData(String imageDataUrl) {
        String base64 = "base64,";
        imageData = Base64.decodeBase64(imageDataUrl.substring(imageDataUrl.indexOf(base64) + base64.length()));
        return imageData;
    }

    /**
     * Registers the static CSS rules behind the classes that renderHtmlContent and the
     * create…Panel methods use in the browser. Image and info panels stretch to fill the viewer.
     * The pan panel gets fixed pixel sizes from ViewerUtils. The progress indicator is a 100px
     * round box centred by 50% offsets and -50px margins.
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator javascriptCreator) {
        cssCreator.addStyle(new CssStyle(".guiviewer3d").addProperty("position", "absolute").addProperty("top", "0")
                .addProperty("left", "0").addProperty("right", "0").addProperty("bottom", "0"));

        cssCreator.addStyle(new CssStyle(".guiviewer3d_imagepanel").addProperty("position", "absolute")
                .addProperty("top", "0").addProperty("left", "0").addProperty("right", "0")
                .addProperty("bottom", "0"));

        // The pan panel is not stretched: its width and height come from ViewerUtils, and the
        // Swing branch of createPanImagePanel repeats the same values inline.
        cssCreator.addStyle(new CssStyle(".guiviewer3d_panimagepanel").addProperty("position", "absolute")
                .addProperty("top", "0").addProperty("left", "0")
                .addProperty("width", ViewerUtils.wideWidth() + "px")
                .addProperty("height", ViewerUtils.mediumWidth() + "px"));


        cssCreator.addStyle(new CssStyle(".guiviewer3d_infopanel").addProperty("position", "absolute")
                .addColorProperty("color", DesignColor.infoText).addColorProperty("background-color", DesignColor.infoBk)
                .addProperty("top", "0").addProperty("left", "0").addProperty("right", "0"));

        cssCreator.addStyle(new CssStyle(".guiviewer3d_progresspanel").addProperty("box-shadow", "0 0 1em black")
                .addProperty("border-radius", "100%").addProperty("position", "absolute").addProperty("top", "50%")
                .addProperty("margin-top", "-50px").addProperty("left", "50%").addProperty("margin-left", "-50px")
                .addProperty("width", "100px").addProperty("height", "100px"));

        cssCreator.addStyle(new CssStyle(".guiviewer3d_progresspanel > div > svg > circle")
                .addProperty("stroke-dashoffset", "314.1592653589793")
                .addColorProperty("stroke", DesignColor.webglViewerProgressBar).addProperty("stroke-width", "3px"));

        cssCreator.addStyle(new CssStyle(".guiviewer3d_progresspanel > div").addProperty("position", "absolute")
                .addProperty("text-align", "center").addProperty("vertical-align", "middle")
                .addProperty("width", "100px").addProperty("height", "100px").addProperty("top", "0"));

        cssCreator.addStyle(new CssStyle(".guiviewer3d_progresspanel > div > div")
                .addProperty("display", "inline-block").addProperty("font-size", "26px")
                .addColorProperty("color", DesignColor.webglViewerProgressBar).addProperty("line-height", "100px"));
    }

    /**
     * Creates the Swing panel on first call and caches it in swingComponent; later calls return
     * the same panel.
     */
    @Override
    public Container getSwingComponent() {
        if (swingComponent == null) {
            final BasePanel panel = new BasePanel() {

                @Override
                public JToolTip createToolTip() {
                    return createTooltipWrapper(this);
                }

                // While a background image is set, the panel skips laying out its children and
                // paint draws only the background.
                @Override
                public void layout() {
                    if (backgroundImage == null) {
                        super.layout();
                    }
                }

                @Override
                public void paint(Graphics g) {
                    if (backgroundImage != null) {
                        paintBackground(this, g);
                    } else {
                        super.paint(g);
                    }
                }

                // Clamps the natural preferred size to the minimum and maximum sizes when these
                // are set, with -1 meaning no limit for that axis. Example: natural 50x300 with
                // minimum 100x-1 and maximum -1x200 gives 100x200.
                @Override
                public Dimension getPreferredSize() {
                    Dimension result = super.getPreferredSize();
                    int width = result.width;
                    int height = result.height;
                    if (isMinimumSizeSet()) {
                        if (getMinimumSize().width != -1) {
                            if (width < getMinimumSize().width) {
                                width = getMinimumSize().width;
                            }
                        }
                        if (getMinimumSize().height != -1) {
                            if (height < getMinimumSize().height) {
                                height = getMinimumSize().height;
                            }
                        }
                    }
                    if (isMaximumSizeSet()) {
                        if (getMaximumSize().width != -1) {
                            if (width > getMaximumSize().width) {
                                width = getMaximumSize().width;
                            }
                        }
                        if (getMaximumSize().height != -1) {
                            if (height > getMaximumSize().height) {
                                height = getMaximumSize().height;
                            }
                        }
                    }
                    return new Dimension(width, height);
                }
            };
            // The panel is configured and wired for key and mouse events before it is published in
            // swingComponent. updateCaption runs last because it loads content into the finished
            // panel.
            applyToContainer(panel);
            SwingEventBinder.addKeyAndMouseListeners(this, (Component)panel);
            swingComponent = panel;
            updateCaption(panel);
        }
        return swingComponent;
    }

    /**
     * Produces the browser markup. A supported browser gets the init script plus the image and pan
     * panels. Any other browser gets only the image panel holding explanatory fallback content,
     * and no script is added.
     */
    @Override
    public void renderHtmlContent(Element2 parentElement, PageScripts pageScripts, boolean selfClosing, boolean addCssClasses,
                          boolean addJs,
                          GuiWindow rootWindow) {

        // Hotkey registrations go into the page scripts before the viewer's own init code is
        // added.
        FrameworkUtils.setWindowContent(rootWindow, this);
        addHotkeyRegistrations(pageScripts);

        Element2 root = new Div().setAttribute("class", "guiviewer3d");
        if (isSupportedByBrowser()) {
            String initCode = buildInitScript();
            pageScripts.addInitCode(initCode);
            Element2 imagePanel = createImagePanel();
            root.addChild(imagePanel);
            imagePanel = createPanImagePanel();
            root.addChild(imagePanel);
        } else {
            Element2 imagePanel = createImagePanel();
            root.addChild(imagePanel);
            imagePanel.addChild(createFallbackContent());
        }

        // hasFixedSize decides whether fixed dimensions are written into the root div.
        renderHtmlAttributes(root, null, pageScripts, selfClosing, addCssClasses, true, addJs, hasFixedSize(),
                             rootWindow, null);
        parentElement.addChild(root);
    }

    private boolean hasCommonSettings() {
        return commonSettings != null;
    }

    /**
     * Rebuilds toolbarButtons from scratch for every capability the JavaScript config supports.
     * Components from an earlier call are dropped. The ShowHide and ShowAll buttons are left out
     * when isAllowHotspots is false.
     */
    protected void initToolbar() {
        if (!hasCommonSettings()) {
            return;
        }

        toolbarButtons = new LinkedHashMap<>();
        ImageViewerJavascriptConfig config = getJavascriptConfig();

        // The session must exist here, because the stored pressed states of toggle buttons are
        // read from it without a null check.
        final Session2 currentSession = Session2.getCurrent();
        for (ImageViewerCapability capability : ImageViewerCapability.values()) {
            if (!config.supports(capability)) {
                continue;
            }

            for (final ImageViewerToolbarComponentDefinition def : capability.getButtons()) {
                if (!isAllowHotspots() && (def == ImageViewerToolbarComponentDefinition.Button_ShowHide || def == ImageViewerToolbarComponentDefinition.Button_ShowAll)) {
                    continue;
                }

                final AbstractToolComponent button = createToolbarButton(def);
                // Session key "GUIVIEWER3D_<name>_PRESSED", the same key the button listener in
                // createToolbarButton writes. A stored value of exactly "true" means pressed; any
                // other stored value means released.
                String sessionId = "GUIVIEWER3D_" + def.getName() + "_PRESSED";
                if (def.isToggle() && currentSession.getAttribute(sessionId) != null) {
                    boolean pressed = currentSession.getAttribute(sessionId).equals("true");
                    ((ToolButton)button).setPressed(pressed);
                }

                // ShowAll also fires the visibility event with visible=true. The constructor's
                // listener then releases the ShowHide toggle, so both buttons agree.
                if (def == ImageViewerToolbarComponentDefinition.Button_ShowAll) {
                    button.addEventListener(new BaseEventListener("actionPerformedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            fireEvent2(new ControlEvent(event.getControl(), event.getControlName(), "__custom_imageHotspotVisibility", "visible", "true"));
                        }
                    });
                }

                toolbarButtons.put(def.getName(), button);
            }
        }
    }

    /**
     * Gives a copy of the same viewer type the same content. A file takes precedence over a
     * content blob. A load failure is only logged, so the copy stays empty.
     */
    @Override
    protected void onCopyCreated(AbstractGuiControl destinationComponent) {
        if (destinationComponent.isOfType(type)) {
            AbstractImageViewer imageViewer = (AbstractImageViewer)destinationComponent;
            try {
                if (file != null) {
                    imageViewer.loadFile(file, searchText, forceUrl);
                } else if (contentBlob != null) {
                    imageViewer.loadImageBytes(contentBlob.getContent(), sourceName, searchText);
                }
            } catch (HttpServerException e) {
                Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, e);
            }
        }
    }

    @Override
    public void onAttach(ViewState viewState) {
    }

    @Override
    public void onDetach(ViewState viewState) {
    }

    /**
     * Keeps inactive in step with visibility so isRenderable can suppress hidden viewers.
     */
    @Override
    public void setVisible(boolean visibleState) {
        super.setVisible(visibleState);
        inactive = !visibleState;
    }

    @Override
    public boolean isRenderable() {
        // Renders only when visible and, when browser information exists, only in Internet Explorer.
        BrowserInfo browserInfo = BrowserInfo.currentInstance();
        return !inactive && (browserInfo == null || browserInfo.isIE());
    }

    @Override
    public void onLayoutChanged(int layoutVersion) {
    }

    /**
     * Runs on the event dispatch thread. When a source name exists, the caption is the name up to
     * its last dot plus ".html" and the search suffix, so "plan.dwg" becomes "plan.html" followed
     * by buildSearchSuffix(searchText). With no source name but a file, the file is loaded into
     * the panel instead.
     */
    private void updateCaption(final BasePanel panel) {
        runOnEventDispatchThread(false, new Runnable() {
            @Override
            public void run() {
                if (sourceName != null) {
                    String caption = StringUtil.substringBeforeLastText(sourceName, ".") + ".html" +
                                     buildSearchSuffix(searchText);
                    panel.setCaption(caption);
                } else if (file != null) {
                    panel.loadFile(file);
                }
            }
        });
    }

    protected void appendFunctionCall(StringBuilder sb, String guiviewerId, boolean methodExists, String methodName,
                                      String toolComponentId) {
        sb.append(buildFunctionCall(guiviewerId, methodExists, methodName, toolComponentId));
    }

    /**
     * Builds one JS call for a toolbar command, with the viewer id passed twice.
     * buildFunctionCall("v1", true, "zoomIn", "b7") gives "dw3DViewerExecuteFunction('v1', true,
     * 'zoomIn', 'v1', 'b7');". The values are inserted without escaping, so none may contain a
     * single quote.
     */
    protected String buildFunctionCall(String guiviewerId, boolean methodExists, String methodName,
                                       String toolComponentId) {
        return "dw3DViewerExecuteFunction('" + guiviewerId + "', " + methodExists + ", '" + methodName + "', '" +
               guiviewerId + "', '" + toolComponentId + "');";
    }

    /**
     * Picks the component kind from the enum constant's name prefix: "Button…" gives a ToolButton
     * and "Combobox…" gives a combo box. Any other definition yields null.
     */
    private AbstractToolComponent createToolbarButton(final ImageViewerToolbarComponentDefinition def) {
        if (def.name().startsWith("Button")) {
            ToolButtonIcons tbi = new ToolButtonIcons(def.getIcon(), def.getIconPressed(), def.getIconDisabled(), def.getIconHover());
            final ToolButton button = new ToolButton(ToolButtonType.BUTTON, null, tbi);
            button.setName(def.getName());
            button.setTooltip(def.getTooltip());
            button.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // A toggle flips its own state first. The new state is stored in the session
                    // so the next initToolbar restores it. TogglePan and ShowHide are never
                    // stored, so they start released unless something else writes their keys.
                    if (def.isToggle()) {
                        button.setPressed(!button.isPressed());
                        if (def != ImageViewerToolbarComponentDefinition.Button_TogglePan && def != ImageViewerToolbarComponentDefinition.Button_ShowHide) {
                            Session2.getCurrent().setAttribute("GUIVIEWER3D_" + def.getName() + "_PRESSED", "" + button.isPressed());
                        }
                    }

                    // Buttons with an empty command id only change their toggle state. All others
                    // send a dw3DViewerExecuteFunction call for their command to the page.
                    if (!def.getCommandId().isEmpty()) {
                        boolean methodExists = true;
                        StringBuilder sb = new StringBuilder();
                        appendFunctionCall(sb, uniqueId, methodExists, def.getCommandId(), button.getUniqueId());
                        executeScript(sb.toString());
                    }
                }
            });
            return button;
        } else if (def.name().startsWith("Combobox")) {
            ComboBoxToolComponent combobox = new ComboBoxToolComponent();
            combobox.setName(def.getName());
            // The combo box gets a 100px minimum width and selected index 2 before any items are
            // given to it here.
            combobox.setMinimumWidth(100);
            combobox.setSelectedIndex(2);
            return combobox;
        }
        return null;
    }

    /**
     * The primary and secondary panels are serialized with toTransmissionString, and
     * appendInitStart passes the results to the page as resource URLs.
     */
    private String getPrimaryResourceUrl() {
        return getPrimaryPanel().toTransmissionString();
    }

    private String getSecondaryResourceUrl() {
        return getSecondaryPanel().toTransmissionString();
    }

    /**
     * In Swing mode the stretch-to-fill rules are written inline; in the browser the same values
     * come from the guiviewer3d_imagepanel CSS class.
     */
    protected Element2 createImagePanel() {
        Element2 div = new Div().setAttribute("id", uniqueId + "_imagepanel");

        if (SwingOutputHandler.isSwingActive()) {
            div.setStyle("position", "absolute").setStyle("top", "0").setStyle("left", "0").
                    setStyle("right", "0").setStyle("bottom", "0");
        } else {
            div.setAttribute("class", "guiviewer3d_imagepanel");
        }

        return div;
    }

    /**
     * Without an owner window there is no z-order to build on, so null is returned. Otherwise the
     * panel stacks 1000 above the window's order: a base of 5 gives z-index 1005.
     */
    protected Element2 createPanImagePanel() {
        if (getOwnerWindow() != null) {
            int baseZIndex = getOwnerWindow().computeZOrder();
            Element2 div = new Div().setAttribute("id", uniqueId + "_panimagepanel").setIntStyle("z-index", (baseZIndex + 1000));

            if (SwingOutputHandler.isSwingActive()) {
                div.setStyle("position", "absolute").setStyle("top", "0").setStyle("left", "0").
                        setStyle("width", ViewerUtils.wideWidth() + "px").setStyle("height", ViewerUtils.mediumWidth() + "px");
            } else {
                div.setAttribute("class", "guiviewer3d_panimagepanel");
            }

            // Applied after the class or inline styles, so a subclass offset from getTopOffset
            // replaces the "0" set just before in Swing mode.
            div.setStyle("top", getTopOffset());
            return div;
        } else {
            return null;
        }
    }

    /**
     * Chooses the text shown when the viewer cannot run. Swing mode shows the plugin-missing
     * notice. No browser information, or an OS string exactly "windows", shows the
     * unsupported-browser notice. Any other OS shows the unsupported-format notice.
     */
    protected Element2 createFallbackContent() {
        if (SwingOutputHandler.isSwingActive()) {
            return createPluginMissingContent();
        }

        BrowserInfo browserInfo = BrowserInfo.currentInstance();
        if (browserInfo == null) {
            return createUnsupportedBrowserContent();
        } else if (browserInfo.getOs().equals("windows")) {
            return createUnsupportedBrowserContent();
        }

        return createUnsupportedFormatContent();
    }

    /**
     * Three translated lines are joined with <br> into one unescaped text node, so the markup in
     * the message is kept. The download link depends on the JVM's bitness in Swing mode, on the
     * browser's OS otherwise, and on the current language.
     */
    private Element2 createPluginMissingContent() {
        TextNode title = getPluginTitle();
        String firstLine = translateToHtml("!!Zur Darstellung dieser Zeichnung ist ein Plugin erforderlich. Bitte überprüfen Sie, ob das Plugin installiert und aktiviert ist.");
        String secondLine = translateToHtml("!!Falls das Plugin noch nicht installiert ist, benutzen Sie bitte den untenstehenden Downloadlink zur Installation.");
        String thirdLine = translateToHtml("!!Bitte beachten Sie, dass Sie zur Installation Administratorrechte benötigen. Bitte beachten Sie ebenfalls die Hinweise, die im gelben Balken am oberen Bildschirmrand angezeigt werden.");
        String message = firstLine + "<br>" + secondLine + "<br>" + thirdLine;
        TextNode downloadLabel = createTranslatedHtml("!!Download");
        TextNode checkLabel = createTranslatedHtml("!!Plug-in Erkennung");
        boolean is64BitOS;
        if (SwingOutputHandler.isSwingActive()) {
            is64BitOS = Utils.is64BitJvm();
        } else {
            is64BitOS = BrowserInfo.currentInstance().hasX64Os();
        }
        String downloadLink = getJavascriptConfig().getOptions().resolveFileName(is64BitOS, Translator.getCurrentLanguage());

        Element2 container = new Element2("div").setStyle("text-align", "center").setStyle("vertical-align", "middle");
        Element2 titleParagraph = new Paragraph().addChild(new Element2("H3").addChild(title));
        Element2 messageParagraph = new Paragraph().addChild(new TextNode(message).setEscaped(false));
        Element2 linkParagraph = new Paragraph().addChild(
                new Anchor(downloadLink).setStyle("cursor", "pointer").setStyle("text-decoration",
                                                                                "underline").addChild(downloadLabel));
        // The detection link calls a browser-side function, so it is added only outside Swing
        // mode.
        if (!SwingOutputHandler.isSwingActive()) {
            linkParagraph.addChild(new TextNode(" | ")).addChild(
                    new Anchor("#").setStyle("cursor", "pointer").setStyle("text-decoration",
                                                                           "underline").addPropertyRaw("onclick",
                                                                                                       "dwFrameworkUpdateBrowserFeatures()").addChild(
                            checkLabel));
        }
        container.addChild(titleParagraph).addChild(messageParagraph).addChild(new LineBreak()).addChild(
                linkParagraph);
        return container;
    }

    private Element2 createUnsupportedBrowserContent() {
        TextNode title = getPluginTitle();
        Element2 helpText1 = new Paragraph().addChild(createTranslatedHtml("!!Der verwendete Browser unterstützt das verwendete 3D Format nicht."));
        // Only this notice tells the user to switch to Internet Explorer; the unsupported-format
        // notice below omits that hint.
        Element2 helpText2 = new Paragraph().addChild(createTranslatedHtml("!!Bitte verwenden Sie den Internet Explorer, um 3D Modelle in diesem Format anzuzeigen."));

        Element2 container = new Element2("div").setStyle("height", "100%").setStyle("overflow", "auto")
                .setStyle("text-align", "center").setStyle("vertical-align", "middle");
        Element2 p = new Paragraph().addChild(new Element2("H3").addChild(title));
        container.addChild(p).addChild(helpText1).addChild(helpText2);
        return container;
    }

    private Element2 createUnsupportedFormatContent() {
        Element2 titleParagraph = new Paragraph().addChild(new Element2("H3").addChild(getPluginTitle()));
        Element2 helpText = new Paragraph().addChild(createTranslatedHtml("!!Der verwendete Browser unterstützt das verwendete 3D Format nicht."));

        Element2 container = new Element2("div").setStyle("height", "100%").setStyle("overflow", "auto")
                .setStyle("text-align", "center").setStyle("vertical-align", "middle");
        container.addChild(titleParagraph).addChild(helpText);
        return container;
    }

    /**
     * Serves every request the viewer page sends. Callback paths become events, and the fixed
     * resource prefixes return scripts, styles, icons, custom files and callout images. Any other
     * path returns the drawing itself. Prefixes are checked against the decoded path in this
     * order.
     */
    @Override
    public void handleRequest(HttpRequest request, HttpResponse response) throws IOException {
        String urlBase = GuiViewerFactory.buildViewerUrl(this, false);
        if (SwingOutputHandler.isSwingActive()) {
            String end = StringUtil.substringAfter(urlBase, "http://localhost");
            urlBase = StringUtil.substringAfter(end, "/");
        }

        if (request.getDecodedPath().endsWith(".callback")) {
            String decodedPath = request.getDecodedPath();
            // The event id is the part between the URL base and the last underscore, URL-decoded.
            // "/viewer/abc/mouseClickedEvent_17.callback" yields "mouseClickedEvent".
            String eventId = StringUtil.substringAfter(StringUtil.substringBeforeLastText(decodedPath, "_"), urlBase);
            eventId = Utils.urlDecodeUtf8(eventId);
            String requestBody = readRequestBody(request);
            Map<String, Object> params = null;
            try {
                // A body that cannot be parsed is logged with its event and content, and no event
                // is fired.
                params = parseCallbackParams(getOwnerWindow(), requestBody, "&");
            } catch (Throwable e) {
                Logger2.log(LogCategory.APPLICATION, LogType.ERROR, "Failed to parse swing callback " +
                                                                    "(event='" + eventId + "' content='" +
                                                                    requestBody + "' cause='" + e.getMessage() + "')");
                return;
            }

            // The page reports which tool components exist, whether each is visible
            // ("|"-separated) and their values ("|"-separated lists of comma-separated entries).
            // "true|false" and "a,b|c" become [true, false] and [[a, b], [c]], with visibility
            // mapped by StringUtil.isTruthy.
            if (eventId.equals("imageLoadedEvent")) {
                AbstractGuiControl[] toolComponents = (AbstractGuiControl[])params.get("toolComponents");
                String toolComponentsVisibility = (String)params.get("toolComponentsVisibility");
                String toolComponentsValues = (String)params.get("toolComponentsValues");
                if (toolComponents == null) {
                    toolComponents = new AbstractGuiControl[]{};
                }

                final String[] tmpVisibility = toolComponentsVisibility != null ? StringUtil.splitToArray(toolComponentsVisibility, "|", true) : new String[0];
                final String[] tmpValues = toolComponentsValues != null ? StringUtil.splitToArray(toolComponentsValues, "|", true) : new String[0];
                final Boolean[] visibility = new Boolean[tmpVisibility.length];
                for (int i = 0; i < tmpVisibility.length; i++) {
                    visibility[i] = StringUtil.isTruthy(tmpVisibility[i]);
                }
                final List<List<String>> values = new ArrayList<>(tmpValues.length);
                for (int i = 0; i < tmpValues.length; i++) {
                    values.add(StringUtil.splitSimple(tmpValues[i], ","));
                }
                fireEvent2(EventFactory.createImageLoadedEvent(this, getUniqueId(), toolComponents, visibility, values));
                // Set only after the event has been fired. From then on executeScript also sends
                // scripts to the Swing panel.
                imageLoaded = true;
            } else {
                // Any other callback is fired under its own event id, with the converted
                // parameters as attributes.
                fireEvent2(new ControlEvent(this, getUniqueId(), eventId, params));
            }
        } else if (request.getDecodedPath().startsWith("/" + urlBase + "VIEWER-RES/js/")) {
            String pathPart = StringUtil.substringAfter(request.getDecodedPath(), urlBase + "VIEWER-RES/js/");
            response.sendResource(request, SwingResources.getJsFile(pathPart), "text/javascript", false);
        } else if (request.getDecodedPath().startsWith("/" + urlBase + "VIEWER-RES/css/")) {
            // Every CSS request returns the whole bundle, whatever follows the css/ prefix.
            response.sendResource(request, SwingResources.getCssBundle(), "text/css", false);
        } else if (request.getDecodedPath().startsWith("/" + urlBase + "WEB-RES/resource/resource") ||
                   request.getDecodedPath().startsWith("/" + urlBase + "VIEWER-RES/resource/resource")) {
            // The cache key comes from the raw URI rather than the decoded path, and VIEWER-RES is
            // rewritten to WEB-RES so both prefixes find the same cached icons. An unknown key
            // sends no response body.
            String resourceCacheKey = StringUtil.substringAfter(request.getUri(), urlBase);
            resourceCacheKey = resourceCacheKey.replace("VIEWER-RES", "WEB-RES");
            ImageResource2 icon = (ImageResource2)ResourceCache.getInstance().getByKey(resourceCacheKey);
            if (icon != null) {
                response.sendResource(request, icon, "image/png", false);
            }
        } else if (request.getDecodedPath().startsWith("/" + urlBase + "CUSTOM-RES/")) {
            String pathPart = StringUtil.substringAfter(request.getDecodedPath(), urlBase + "CUSTOM-RES/");
            serveCustomResource(request, response, pathPart);
        } else if (request.getDecodedPath().startsWith("/" + urlBase + "CALLOUT-RES/")) {
            // Returns the PNG image of the first link whose key matches. When no key matches,
            // nothing is written.
            String key = StringUtil.substringAfter(request.getDecodedPath(), urlBase + "CALLOUT-RES/");
            // Den Hotspot aus der Liste nehmen und als Bilder-Stream ausliefern
            for (final GuiViewerLink link : links) {
                if (link.getKey().equals(key)) {
                    response.setHeader("Content-Type", ContentTypes.identity("image/png"));
                    response.setResponseCode(200);
                    byte[] imageBytes = link.toImageBytes();
                    response.getOutputStream(false).write(imageBytes);
                    return;
                }
            }
        } else {
            if (file != null) {
                // The file name goes into Content-Disposition unquoted-escaped, and the MIME type
                // is derived from the file.
                response.setHeader("Content-Disposition", "inline; filename=\"" + file.getName() + "\";");
                response.sendFile(request, file, FileMimeUtils.getMimeType(file), false);
            } else {
                try {
                    response.setHeader("Content-Disposition", "inline; filename=\"" + displayName + "\";");
                    response.sendResource(request, contentBlob, contentBlob.getMimeType(), false);
                } catch (SocketException e) {
                    Logger2.log(LogCategory.APPLICATION, LogType.DEBUG,
                                "Native Browser closed response output stream socket prematurely");
                }
            }
        }
    }

    /**
     * Guesses the MIME type from the file name, falling back to application/octet-stream, and
     * loads the resource relative to the runtime class, which is the concrete subclass.
     */
    protected void serveCustomResource(HttpRequest request, HttpResponse response, String pathPart) throws IOException {
        String mimeType = FileMimeUtils.getMimeTypeForFileName(pathPart);
        if (mimeType == null) {
            mimeType = "application/octet-stream";
        }
        String uri = "CUSTOM-RES/" + pathPart;
        response.sendResource(request,
                              CachedResource.fromClass(getClass(), pathPart, mimeType, uri, true),
                              mimeType, false);
    }

    /**
     * Reads exactly as many bytes as content-length announces, in a single read call, and decodes
     * them as UTF-8. A missing or non-numeric header, or any read error, yields "". If the stream
     * delivers fewer bytes in that one read, only those are decoded.
     */
    private String readRequestBody(HttpRequest request) {
        String requestBody = "";
        try {
            BufferedInputStream in = request.getInputStream(false);
            String contentLength = request.getHeader("content-length");
            int postLength = Integer.parseInt(contentLength);
            byte[] bytes = new byte[postLength];
            int количество = in.read(bytes, 0, postLength);
            requestBody = new String(bytes, 0, количество, ContentTypes.Charset.UTF8.getCharsetName());
        } catch (Exception e) {
            // ignore
        }
        return requestBody;
    }

    /**
     * Splits the body into name=value pairs on the delimiter and converts them. An empty body or
     * the marker NO_EVENT_PARAMETERS_FOUND gives an empty map. Values go through Properties, so of
     * duplicate names the last one wins.
     */
    private static Map<String, Object> parseCallbackParams(GuiWindow rootWindow, String requestBody,
                                                           String paramDelimiter) {
        Map<String, Object> params = new HashMap<>();
        if (!requestBody.equals("") && !requestBody.equals("NO_EVENT_PARAMETERS_FOUND")) {
            List<String> paramAssignments = StringUtil.splitSimple(requestBody, paramDelimiter);
            Properties props = new Properties();
            for (final String paramAssignment : paramAssignments) {
                String[] pair = StringUtil.splitToArray(paramAssignment, "=", true);
                props.setProperty(pair[0], pair[1]);
            }
            params = convertCallbackProperties(rootWindow, props);
        }
        return params;
    }

    /**
     * Converts raw strings by key prefix, and the prefix is dropped from the parameter name. __ID_
     * and __IDLIST_ ("a|b") look controls up by id. __PATH_ ("container|PATH|child") finds a named
     * child of a container. __POINT_ ("10.6:20.2") gives ControlPosition(10, 20). __INT_ ("3.7")
     * gives 3. Any other key keeps its string value.
     */
    private static Map<String, Object> convertCallbackProperties(GuiWindow rootWindow, Properties props) {
        Map<String, Object> parameters = new HashMap<>(props.size());
        for (final Enumeration<?> e = props.keys(); e.hasMoreElements(); ) {
            final String key = (String)e.nextElement();
            final String value = props.getProperty(key);
            if (key.startsWith("__ID_")) {
                parameters.put(StringUtil.substringAfter(key, "__ID_"),
                               rootWindow.findControlById(value));
            } else if (key.startsWith("__IDLIST_")) {
                final String parameterName = StringUtil.substringAfter(key, "__IDLIST_");
                List<String> ids = StringUtil.splitSimple(value, "|");
                AbstractGuiControl[] controls = new AbstractGuiControl[ids.size()];
                for (int i = 0; i < ids.size(); i++) {
                    controls[i] = rootWindow.findControlById(ids.get(i));
                }
                parameters.put(parameterName, controls);
            } else if (key.startsWith("__PATH_")) {
                String parameterName = StringUtil.substringAfter(key, "__PATH_");
                String[] parts = StringUtil.splitString(value, "|PATH|");
                String containerId = parts[0];
                String targetId = parts[1];
                AbstractGuiControl container = rootWindow.findById(containerId, false);
                AbstractGuiControl target = container.findNamedChild(targetId);
                parameters.put(parameterName, target);
            } else if (key.startsWith("__POINT_")) {
                final String parameterName = StringUtil.substringAfter(key, "__POINT_");
                String[] parts = StringUtil.splitString(value, ":");
                // The casts truncate toward zero, so "-2.5" becomes -2.
                int x = (int)Double.parseDouble(parts[0]);
                int y = (int)Double.parseDouble(parts[1]);
                parameters.put(parameterName, new ControlPosition(x, y));
            } else if (key.startsWith("__INT_")) {
                final String param = StringUtil.substringAfter(key, "__INT_");
                parameters.put(param, (int)Double.parseDouble(value));
            } else {
                parameters.put(key, value);
            }
        }
        return parameters;
    }

    /**
     * Clears imageLoaded so no script reaches the Swing panel until the page reports a new
     * imageLoadedEvent.
     */
    @Override
    public void reset() {
        super.reset();
        imageLoaded = false;
    }

    /**
     * True only when decodeImageData has produced at least one byte.
     */
    @Override
    public boolean hasImage() {
        return imageData != null && imageData.length > 0;
    }

    /**
     * Wraps imageData in a one-page PDF and opens the print preview. The page size is the image
     * size plus 20; with this class's -1 width and height that comes to 19. The image is scaled to
     * fit the usable page area. Only rendering errors are caught and logged.
     */
    @Override
    public void runInlineScript(String title) {
        try {
            PageSetup pageSetup = new PageSetup(getImageWidth() + 20, getImageHeight() + 20, 10, 10,
                                                10, 10);
            PdfDocument document = new PdfDocument(pageSetup, AppSettings.catalogueAppName,
                                                   Translator.translate2("!!Zeichnung"));
            document.addBody(new ElementImage(imageData, ElementImage.ScaleType.ScaleToFit,
                                              document.getPageSize().getUsableWidth(),
                                              document.getPageSize().getUsableHeight()));
            PrintPreview.showPreview(null, document.toBytes(), document.getTitle(), findOwnerWindow(),
                                     Translator.getCurrentLanguage());
        } catch (RenderException e) {
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, e.getMessage());
        }
    }

    /**
     * A second call does nothing. The JS dispose command is posted to the Swing panel when one
     * exists and no file is loaded, and to the browser page in HTML mode when the browser is
     * supported and a session exists. Both happen before the base class releases the control.
     */
    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        if (swingComponent != null) {
            imageLoaded = false;
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    if (!hasFile()) {
                        BasePanel panel = (BasePanel)swingComponent;
                        String script = "dw3DViewerDispose('" + uniqueId + "');";
                        // As in executeScript, setting the panel's tooltip is how the Swing panel
                        // receives script text; the panel is then disposed.
                        panel.setTooltip("try {" + script + "} catch (e) {}");
                        panel.dispose();
                    }
                }
            });
        }

        Session2 currentSession = Session2.getCurrent();
        if (isHtmlMode() && isSupportedByBrowser() && currentSession != null) {
            currentSession.invokeLaterIfPossible(() -> getHtmlWriter().executeJavascript("dw3DViewerDispose('" + uniqueId + "');"));
        }
        super.dispose();
    }

    private boolean hasFile() {
        return file != null;
    }

    /**
     * Replaces all three settings objects together. The toolbar is rebuilt only for non-null
     * common settings, so passing null keeps the previous toolbar components.
     */
    public void applySettings(ImageCommonSettings commonSettings, ViewerSettings displaySettings,
                              ViewerMaterialSettings viewerSettings) {
        this.commonSettings = commonSettings;
        this.displaySettings = displaySettings;
        this.viewerSettings = viewerSettings;
        if (hasCommonSettings()) {
            initToolbar();
        }
    }

    /**
     * Übernimmt der Viewer über {@link #applySettings} hinaus eigene, vom Benutzer gespeicherte Einstellungen?
     */
    public boolean isSupportingSettings() {
        return false;
    }

    /**
     * Groups the viewer's links with the given converter. The groups are reset first, so a null
     * converter leaves an empty list. The partlist feature is requested only when at least one
     * group results.
     */
    public void applyPartlists(ViewerLinkConverter topLevelGroupConverter) {
        hotspotGroups = new ArrayList<>();
        if (topLevelGroupConverter == null) {
            return;
        }

        hotspotGroups = topLevelGroupConverter.convertLinks(links);
        if (hotspotGroups.isEmpty()) {
            return;
        }

        featureNames.add("SimplePartlist");
    }

    /**
     * Schedules updateCaption on the event dispatch thread; updateCaption itself schedules its
     * work there again.
     */
    @Override
    public void refresh() {
        if (swingComponent != null) {
            final BasePanel panel = (BasePanel)swingComponent;
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    updateCaption(panel);
                }
            });
        }
    }

    /**
     * Delegates to the base loadFile with no search text and forceUrl set to true.
     */
    @Override
    public synchronized void loadFileQuietly(DWFile plugpath, boolean loadUnzippedContainer) throws HttpServerException {
        super.loadFile(plugpath, null, true);
    }

    /**
     * Resets first, so earlier content is cleared even when the new data is null or empty. The
     * data is loaded under a generated name such as "DWI<current millis>.png". Checked exceptions
     * are rethrown unchecked through the logger.
     */
    @Override
    public void loadImage(byte[] imageData, String imageType, boolean outlineMode) {
        reset();
        if (imageData != null && imageData.length > 0) {
            try {
                loadImage(imageData, "DWI" + System.currentTimeMillis() + "." + imageType);
            } catch (Exception e) {
                Logger2.getInstance().rethrowUnchecked(e);
            }
        }
    }

    /**
     * Runs the base notification later through Session2. notifying stays true throughout, so a
     * setSelectedLinks triggered by listeners does not send a mark script back to the viewer.
     */
    @Override
    protected void fireHotspotsClicked(final List<GuiViewerLink> selectedLinks, final int modifiers,
                                       final boolean doMark,
                                       final int clickCount) {
        Session2.invokeLater(() -> {
            notifying = true;
            AbstractImageViewer.super.fireHotspotsClicked(selectedLinks, modifiers, doMark, clickCount);
            notifying = false;
        });
    }

    @Override
    public void fireHotspotClicked(final GuiViewerLink link, final int clickCount, final boolean openWindow,
                                   final int modifiers) {
        Session2.invokeLater(() -> {
            notifying = true;
            AbstractImageViewer.super.fireHotspotClicked(link, clickCount, openWindow, modifiers);
            notifying = false;
        });
    }

    /**
     * Does nothing when the requested keys already equal the currently marked ones. Otherwise
     * updates the base selection and, unless a click notification is running, marks the keys in
     * the page. ["a", "b"] becomes dw3DViewerMarkHotspots('v1', 'a','b'); an empty list sends a
     * single '' argument.
     */
    @Override
    public void setSelectedLinks(List<String> selectedLinks) {
        final List<String> checked = new ArrayList<>();
        for (GuiViewerLink link : links) {
            if (link.isMarked()) {
                checked.add(link.getKey());
            }
        }
        if (Utils.equalLists(selectedLinks, checked)) {
            return;
        }
        super.setSelectedLinks(selectedLinks);
        if (notifying) {
            return;
        }
        String linkIds = "'" + StringUtil.join(selectedLinks, "','") + "'";
        String script = "dw3DViewerMarkHotspots('" + uniqueId + "', " + linkIds + ");";
        executeScript(script);
    }

    @Override
    public void onStatusMessage(String text) {
    }

    /**
     * Returns a new list, so callers may change it. It is empty for an unsupported browser and
     * otherwise holds the components of toolbarButtons in insertion order, which therefore must
     * have been built.
     */
    @Override
    public List<AbstractToolComponent> getToolbarItems() {
        List<AbstractToolComponent> result = new ArrayList<>();
        if (!isSupportedByBrowser()) {
            return result;
        }
        result.addAll(toolbarButtons.values());
        return result;
    }

    /**
     * Every script is wrapped in try/catch so a failing call cannot raise a JS error in the page.
     * The Swing panel receives it through its tooltip, on the event dispatch thread, only after
     * the image has loaded and when no file is set. HTML mode sends it as well, so both paths can
     * run.
     */
    protected void executeScript(String script) {
        final String wrapped = "try {" + script + "} catch (e) {}";
        if (swingComponent != null && imageLoaded) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (!hasFile()) {
                        ((BasePanel)swingComponent).setTooltip(wrapped);
                    }
                }
            });
        }
        if (isHtmlMode()) {
            getHtmlWriter().executeJavascript(wrapped);
        }
    }

    /**
     * Viewer setup comes first, then dw3DViewerInitEnd, and only then the calls that restore
     * pressed toggle buttons, so those commands reach an initialized viewer.
     */
    private String buildInitScript() {
        StringBuilder sb = new StringBuilder();
        appendEventRegistrations(sb);
        appendInitEnd(sb);
        appendPressedStates(sb);
        return sb.toString();
    }

    /**
     * The framework init and prototype must come before dw3DViewerInitStart, which must come
     * before the toolbar buttons, hotspots and listener registrations that address the viewer by
     * its id. Each listener line is emitted only if a listener of that type is registered; the
     * constructor always registers the two custom types.
     */
    protected void appendEventRegistrations(StringBuilder sb) {
        appendBrowserInit(sb);
        appendPrototype(sb);
        appendInitStart(sb);
        appendToolbarButtons(sb);
        appendHotspots(sb);
        appendEventListener(sb, "mouseClickedEvent", true);
        appendEventListener(sb, "mouseDoubleClickedEvent", true);

        appendEventListener(sb, "__custom_imageHotspotVisibility", true);
        appendEventListener(sb, "__custom_imageDataUrl", true);
    }

    protected void appendInitEnd(StringBuilder sb) {
        sb.append("dw3DViewerInitEnd('").append(WebTextUtils.cleanText(uniqueId)).append("');");
    }

    /**
     * Replays the command of every pressed toggle. Each key in toolbarButtons must resolve through
     * findByName to a definition.
     */
    protected void appendPressedStates(StringBuilder sb) {
        for (String componentName : toolbarButtons.keySet()) {
            ImageViewerToolbarComponentDefinition def = ImageViewerToolbarComponentDefinition.findByName(componentName);
            if (def.isToggle()) {
                ToolButton button = (ToolButton)toolbarButtons.get(componentName);
                if (button.isPressed()) {
                    appendFunctionCall(sb, uniqueId, true, def.getCommandId(), button.getUniqueId());
                }
            }
        }
    }

    /**
     * Only in Swing mode. The page base URL loses its trailing slash and is passed along with the
     * panel version and the cleaned doctype.
     */
    private void appendBrowserInit(StringBuilder sb) {
        if (SwingOutputHandler.isSwingActive()) {
            String pageBaseUrl = StringUtil.removeTrailingChar(getPageBaseUrl(), '/');
            sb.append("dwSwingFrameworkInit('").append(pageBaseUrl).append("','").append(BasePanel.getVersion()).append("','").append(WebTextUtils.cleanText(Doctype.getDoctype())).append("');");
        }
    }

    /**
     * The config's display name is used as a JS constructor whose prototype becomes a new
     * AbstractViewer3D.
     */
    private void appendPrototype(StringBuilder sb) {
        sb.append(getJavascriptConfig().getDisplayName()).append(".prototype = new AbstractViewer3D();");
    }

    /**
     * Arguments are positional and must match the JS function's parameter order: 23 values, with
     * the literal false in 19th place. Strings are quoted and colors written as '#' plus hex.
     * uniqueId, the callback image id, the page base URL, initParameter and the extra parameters
     * are not passed through cleanText.
     */
    private void appendInitStart(StringBuilder sb) {
        // @formatter:off
        sb.append("dw3DViewerInitStart(")
                .append("'").append(uniqueId).append("', ")
                .append(isShowInfoPanel()).append(", ")
                .append(isShowToolbar()).append(", ")
                .append(isShowZoom()).append(", ")
                .append(isShowPan()).append(", ")
                .append("'").append(getFitMode().toString()).append("', ")
                .append(getDefaultZoom()).append(", ")
                .append("'").append(getCallbackImageId()).append("', ")
                .append("'").append(getPageBaseUrl()).append("', ")
                .append(isShowMeasure()).append(", ")
                .append("'#").append(ColorConverter.toHexString(getBackgroundColor())).append("', ")
                .append("'#").append(ColorConverter.toHexString(getForegroundColor())).append("', ")
                .append("'").append(WebTextUtils.cleanText(getPrimaryResourceUrl())).append("', ")
                .append("'").append(WebTextUtils.cleanText(getSecondaryResourceUrl())).append("', ")
                .append("'").append(WebTextUtils.cleanText(translate2("!!Die Funktion Messen ist gesperrt!"))).append("', ")
                .append(isSupportedByBrowser()).append(", ")
                .append("'").append(getJavascriptConfig().getDisplayName()).append("', ")
                .append("'").append(initParameter).append("', ")
                .append(false).append(", ")
                .append("'").append(getExtraInitParams()).append("', ")
                .append(isPrintEnabled()).append(", ")
                .append(loadOnDemand).append(", ")
                .append(isInteractionEnabled()).append(");");
        // @formatter:on
    }

    /**
     * Declares each toolbar component to the page by its definition name and unique id, with its
     * current visibility.
     */
    private void appendToolbarButtons(StringBuilder sb) {
        for (final String componentName : toolbarButtons.keySet()) {
            final ImageViewerToolbarComponentDefinition def = ImageViewerToolbarComponentDefinition.findByName(componentName);
            final AbstractToolComponent button = toolbarButtons.get(componentName);
            sb.append("dw3DViewerAddToolbarButton(")
                    .append("'").append(WebTextUtils.cleanText(uniqueId)).append("', ")
                    .append("'").append(WebTextUtils.cleanText(def.getName())).append("', ")
                    .append("'").append(WebTextUtils.cleanText(button.getUniqueId())).append("', ")
                    .append(button.isVisible()).append(");");
        }
    }

    /**
     * Emits one dw3DViewerAddHotspot call per link, then a single pending-marks call listing the
     * keys of the marked links. With link "a" marked and "b" not, that call is
     * "dw3DViewerSetPendingHotspotMarks('v1','a');"; with nothing marked it is
     * "dw3DViewerSetPendingHotspotMarks('v1');".
     */
    private void appendHotspots(StringBuilder script) {
        final StringBuilder mark = new StringBuilder();
        mark.append("dw3DViewerSetPendingHotspotMarks(")
                .append("'").append(uniqueId).append("'");
        for (final GuiViewerLink link : links) {
            final String linkName = WebTextUtils.stripHtmlWrapper(resolveLinkText(link));
            // @formatter:off
            script.append("dw3DViewerAddHotspot(")
                    .append("'").append(uniqueId).append("', ")
                    .append("'").append(WebTextUtils.cleanText(link.getKey())).append("', ")
                    .append("'").append(WebTextUtils.cleanText(link.getKeyVer())).append("', ")
                    .append("'").append(WebTextUtils.cleanText(link.getExtInfo())).append("', ")
                    .append("'").append(WebTextUtils.cleanText(link.getVersionTag())).append("', ")
                    .append("'").append(WebTextUtils.cleanText(linkName)).append("'")
                    .append(");");
            // @formatter:on
            if (link.isMarked()) {
                mark.append(",");
                mark.append("'").append(WebTextUtils.cleanText(link.getKey())).append("'");
            }
        }
        mark.append(");");
        script.append(mark.toString());
    }

    /**
     * Emits nothing when no listener of this type is registered at that moment.
     */
    protected void appendEventListener(StringBuilder script, String event, boolean enabled) {
        if (!hasEventListener(event)) {
            return;
        }
        script.append("dw3DViewerModifyEventListenerRegistration(")
                .append("'").append(uniqueId).append("', ")
                .append("'").append(event).append("', ")
                .append(enabled).append(");");
    }

    /**
     * After registering with the base class, tells a live HTML page to start reporting events of
     * this type.
     */
    @Override
    public void addEventListener(BaseEventListener listener) {
        super.addEventListener(listener);
        final StringBuilder sb = new StringBuilder();
        appendEventListener(sb, listener.getType(), true);
        if (isHtmlMode()) {
            getHtmlWriter().executeJavascript(sb.toString());
        }
    }

    /**
     * The base class removes the listener before the registration check runs, so the disable call
     * appears only while other listeners of the same type remain.
     */
    @Override
    public void removeEventListener(BaseEventListener listener) {
        super.removeEventListener(listener);
        final StringBuilder sb = new StringBuilder();
        appendEventListener(sb, listener.getType(), false);
        if (isHtmlMode()) {
            getHtmlWriter().executeJavascript(sb.toString());
        }
    }

    /**
     * Only J2EE output gets the viewer URL; elsewhere the page base is "", and appendBrowserInit
     * and appendInitStart receive that empty string.
     */
    protected String getPageBaseUrl() {
        if (J2eeOutput.isJ2eeActive()) {
            return GuiViewerFactory.buildViewerUrl(this, false);
        }
        return "";
    }

    protected String getCallbackImageId() {
        return getViewerId() + "_callbackimage";
    }

    /**
     * Without browser information, as when running in Swing, every viewer counts as supported.
     * Otherwise the browser must have the feature named by the config's platform.
     */
    protected boolean isSupportedByBrowser() {
        BrowserInfo browserInfo = BrowserInfo.currentInstance();
        if (browserInfo != null) {
            return browserInfo.hasFeature(getJavascriptConfig().getPlatform());
        } else {
            return true;
        }
    }

    protected String getExtraInitParams() {
        return "";
    }

    /**
     * Looks up the config for the viewer type and the version from the settings. If that lookup
     * gives UNKNOWN, it tries the default version and returns that result even if it is UNKNOWN as
     * well.
     */
    protected ImageViewerJavascriptConfig getJavascriptConfig() {
        ImageViewerJavascriptConfig config = ImageViewerJavascriptConfig.findByIdAndVersion(type, getVersion());
        if (!config.equals(ImageViewerJavascriptConfig.UNKNOWN)) {
            return config;
        }
        config = ImageViewerJavascriptConfig.findByIdAndVersion(type, getDefaultVersion());
        return config;
    }

    protected int getDefaultVersion() {
        return 0;
    }

    /**
     * Its serialized form becomes the primary resource URL in the init call.
     */
    protected abstract Element2 getPrimaryPanel();

    protected abstract Element2 getSecondaryPanel();

    protected TextNode getPluginTitle() {
        return createTranslatedHtml("!!Keine Plugin-Unterstützung zur Darstellung der Zeichnung");
    }

    /**
     * The text node is not escaped, so the HTML produced by translateToHtml is kept as markup.
     */
    protected TextNode createTranslatedHtml(String text) {
        return new TextNode(translateToHtml(text)).setEscaped(false);
    }

    protected String translateToHtml(String text) {
        return WebTextUtils.toDisplayText(translate2(text));
    }

    /**
     * Subclasses can move the pan panel down; createPanImagePanel writes this value as its top
     * style.
     */
    protected String getTopOffset() {
        return "0";
    }

    @Override
    public boolean isPanZoomEnabled() {
        return true;
    }

    /**
     * Der Zoom ist fest, solange Schwenken und Zoomen nicht freigegeben sind.
     */
    @Override
    public boolean isZoomFixed() {
        return !isPanZoomEnabled();
    }

    /**
     * Die Darstellung im Browser bzw. im Swing-Panel meldet ihre Ereignisse über dieses Control, deshalb werden
     * Listener der Darstellung wie die des Controls geführt.
     */
    @Override
    public void addViewerListener(ImageViewerListener listener) {
        addListener(listener);
    }

    @Override
    public void removeViewerListener(ImageViewerListener listener) {
        removeListener(listener);
    }

    /**
     * -1 marks width, height and zoom as unknown, and runInlineScript builds its page size from
     * these values.
     */
    @Override
    public int getImageWidth() {
        return -1;
    }

    @Override
    public int getImageHeight() {
        return -1;
    }

    @Override
    public double getZoom() {
        return -1.0;
    }

    /**
     * Zooming is handled by the page, so setting a scale here has no effect.
     */
    @Override
    public void setZoom(double scale) {

    }

    @Override
    public void getVisibleRect(VisibleRectSupport.RectCallback rectAction) {
        // The listener is notified at once with null (the whole drawing), so it must accept null bounds.
        rectAction.onResult(null);
    }

    /**
     * Reads the auto-scroll flag. Like all accessors down to getComment, it requires applySettings
     * to have supplied non-null common settings.
     */
    public boolean isFitToScreen() {
        return commonSettings.getAutoScroll();
    }

    /**
     * Reads the zoom-enabled flag. It becomes the toolbar argument of dw3DViewerInitStart, and
     * setShowToolbar writes the same flag.
     */
    public boolean isShowToolbar() {
        return commonSettings.getZoomEnabled();
    }

    public void setShowToolbar(boolean showToolbar) {
        commonSettings.setZoomEnabled(showToolbar);
    }

    /**
     * Reads the rotation-enabled flag, which is passed as the info-panel argument of the init
     * call.
     */
    public boolean isShowInfoPanel() {
        return commonSettings.getRotationEnabled();
    }

    /**
     * Reads the pan-enabled flag. initToolbar leaves out the ShowHide and ShowAll buttons when it
     * is false.
     */
    public boolean isAllowHotspots() {
        return commonSettings.getPanEnabled();
    }

    /**
     * Reads the focus-enabled flag, which becomes the zoom argument of the init call.
     */
    public boolean isShowZoom() {
        return commonSettings.getFocusEnabled();
    }

    /**
     * Reads the fullscreen flag, which becomes the pan argument of the init call.
     */
    public boolean isShowPan() {
        return commonSettings.getFullscreen();
    }

    public ImageCommonSettings.ImageFitMode getFitMode() {
        return commonSettings.getFitMode();
    }

    /**
     * Reads the show-hidden flag, which becomes the measure argument of the init call.
     */
    public boolean isShowMeasure() {
        return commonSettings.getShowHidden();
    }

    public Color getBackgroundColor() {
        return commonSettings.getBackgroundColor();
    }

    /**
     * Reads the highlight color, sent to the page as the foreground hex color.
     */
    public Color getForegroundColor() {
        return commonSettings.getHighlightColor();
    }

    /**
     * Reads the integer setting stored under the viewer type. getJavascriptConfig uses it as the
     * version, so even the config lookup needs common settings.
     */
    public int getVersion() {
        return commonSettings.getIntValue(type);
    }

    public String getTitle() {
        return commonSettings.getTitle();
    }

    public String getDescription() {
        return commonSettings.getDescription();
    }

    public boolean isToolbarVisible() {
        return commonSettings.getToolbarVisible();
    }

    public boolean isStatusBarVisible() {
        return commonSettings.getStatusBarVisible();
    }

    public boolean isThumbnailsVisible() {
        return commonSettings.getThumbnailsVisible();
    }

    public boolean isLegendVisible() {
        return commonSettings.getLegendVisible();
    }

    public boolean isSemiTransparencyAllowed() {
        return commonSettings.getSemiTransparencyAllowed();
    }

    public ImageCommonSettings.EnvironmentMode getEnvironmentMode() {
        return commonSettings.getEnvironmentMode();
    }

    public String getHint() {
        return commonSettings.getHint();
    }

    public boolean isKeyboardEnabled() {
        return commonSettings.getKeyboardEnabled();
    }

    public String getComment() {
        return commonSettings.getComment();
    }

    /**
     * Drucken ist freigegeben, wenn die Einstellungen es erlauben und der Druckteilnehmer (sofern gesetzt) es zulässt.
     */
    public boolean isPrintEnabled() {
        return commonSettings.getPrintEnabled() && ((printParticipant == null) || printParticipant.isPrintAllowed());
    }

    @Override
    public void setPrintParticipant(ViewerPrintParticipant printParticipant) {
        this.printParticipant = printParticipant;
    }

    /**
     * Takes effect only in the next init script, because nothing sends it to a page that is
     * already running.
     */
    public void setInteractionEnabled(boolean interactionEnabled) {
        this.interactionEnabled = interactionEnabled;
    }

    public boolean isInteractionEnabled() {
        return interactionEnabled;
    }

    /**
     * The step of the display settings becomes the default-zoom argument of the init call.
     * displaySettings must have been supplied by applySettings.
     */
    public int getDefaultZoom() {
        return displaySettings.getStep();
    }

    /**
     * Acts only when an HTML writer and a parent exist. The control is removed and then added back
     * to the same parent.
     */
    @Override
    public void relayoutComponents() {
        if (getHtmlWriter() == null) {
            return;
        }

        AbstractGuiControl parent = getParent();
        if (parent == null) {
            return;
        }

        // Control aus dem Parent entfernen und wieder einhängen
        removeFromParent();
        parent.addChild2(this);
    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    /**
     * Die Viewer dieser Klasse zeigen 3D-Modelle.
     */
    @Override
    public boolean is3D() {
        return true;
    }
}
