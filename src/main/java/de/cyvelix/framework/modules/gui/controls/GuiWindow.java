/*
 * Implements a window control that is shown either as a Swing window, built lazily through
 * WindowHost, or in the browser, where a root window renders a whole HTML page and each child
 * window renders as an overlay div plus a content div inside the root's "dwmainwrapper". Windows
 * form a single chain through parentWindow and childWindow, and every child sends its browser
 * commands through the root window's BrowserCommandBuffer. setVisible drives the life cycle: it
 * attaches a window to the session's root chain, fires the open, closing, closed and
 * (de)activation events, opens non-modal windows as browser tabs or windows, and detaches and
 * disposes on close. Context menus are collected lazily behind a dirty flag and synced to the
 * browser as a diff, and size, position and title are kept in fields, then pushed to Swing on the
 * event dispatch thread or sent to the browser as style commands.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.combimodules.useradmin.login.UserLoginManager;
import de.cyvelix.framework.combimodules.useradmin.usercheck.ActiveSessionCheckCallback;
import de.cyvelix.framework.modules.config.defaultconfig.system.IEHeavyWeightPopupAllowed;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.swing.WindowHost;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.event.SingleFireEventListener;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.FlowConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.js.FrameworkJsFileCollection;
import de.cyvelix.framework.modules.gui.misc.js.FrameworkJsRegistry;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssKeyframe;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssKeyframes;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.Styles;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Image2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Input;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.LoadAnimation;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Span;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.TextNode;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.markup.Doctype;
import de.cyvelix.framework.modules.gui.output.j2ee.webresources.IconCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.EventHelper;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.framework.utils.ControlVisitor;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.framework.utils.gui.TextCopyDialog;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.geometry.GeometryUtils;
import de.cyvelix.util.j2ee.WebTextUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.MenuSelectionManager;

import org.apache.commons.collections4.map.LRUMap;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * GUI-Komponente zur Darstellung eines GUI-Fensters
 */
public class GuiWindow extends AbstractGuiControl {

    /**
     * Chosen by openNonModal and read by openNonModalWindow. OPEN_IN_NEW_TAB sends
     * buildOpenTabScript and OPEN_IN_NEW_WINDOW sends buildOpenWindowScript. URL_ONLY sends no
     * script at all, so the caller has to open buildSubWindowUrl() itself; OPEN_IN_NEW_TAB also
     * resizes the window to the browser window size before showing.
     */
    public enum NonModalStyle {
        OPEN_IN_NEW_WINDOW, OPEN_IN_NEW_TAB, URL_ONLY
    }

    /**
     * Sentinel meaning "no explicit position, center the window"; code compares against it with
     * equals, and x or y of -1 is treated as unset on each axis separately.
     */
    private static final ControlPosition UNSET_POSITION = new ControlPosition(-1, -1);
    /**
     * setVisible resets modalResult to this value every time the window is shown, so a result left
     * over from an earlier close never leaks into the next showModal.
     */
    private static final ModalResult DEFAULT_MODAL_RESULT = ModalResult.NONE;

    /**
     * These defaults of 800 by 600 must stay equal to the defaults writeXmlExtras and
     * writeDesignerExtras compare against, or unchanged sizes start being written out.
     */
    protected int width = 800;
    protected int height = 600;
    /**
     * Holds its own copy because setPosition and getPosition change it in place with setLocation;
     * sharing UNSET_POSITION would corrupt the sentinel for every window.
     */
    private ControlPosition position = UNSET_POSITION.copy();
    private String title = "";
    private String subTitle = "";
    private boolean titleVisible = true;
    private boolean resizable = true;
    // Darf der Benutzer das Fenster über die Titelleiste schließen? default: ja
    private boolean closable = true;
    // Füllt das Fenster den Bildschirm? default: nein
    private boolean maximized = false;
    /**
     * Erscheint das Swing-Fenster in der Taskleiste des Betriebssystems? Ohne dies wird es als Hilfsfenster gebaut.
     */
    private boolean showInTaskbar = true;
    /**
     * Returned by showModal and showModalOn after setVisible(true) returns; set by closeWithResult
     * and by the listener from createCloseListener, which stores CANCEL.
     */
    private ModalResult modalResult = DEFAULT_MODAL_RESULT;
    private ImageResource2 icon = null;
    private ImageResource2 favIcon = null;
    /**
     * An auto-close window gets no dimming overlay in the browser, showContextMenu detaches the
     * first visible one in the chain, and needsHtmlWithParent keeps the parent's content rendered
     * behind it.
     */
    private boolean autoClose = false;
    private boolean mobileWebAppCapable = false;
    private ImageResource2 homeIcon = null;
    /**
     * Starts true. showModalOn sets it to true, openNonModal sets it to false, and setVisible sets
     * it to false when a parentless window opens without being attached to the root chain. It
     * decides whether the modal wait is entered and whether a closing browser window runs
     * window.close().
     */
    private boolean sessionOwner = true;
    /**
     * Each window has at most one child; attachChildWindow detaches an existing child first, and a
     * non-null parentWindow is what makes isChildWindow true.
     */
    private GuiWindow childWindow = null;
    private GuiWindow parentWindow = null;
    /**
     * Written to XML by writeXmlExtras and handed out by getChildComponents; the rendered children
     * come from getChildren instead.
     */
    private List<AbstractGuiControl> childComponents = new ArrayList<AbstractGuiControl>();
    /**
     * Cache of every context menu reachable from the window's controls, including nested sub
     * menus; only valid while contextMenusDirty is false.
     */
    private Set<ContextMenu> contextMenus = new HashSet<ContextMenu>();
    /**
     * Starts true so the first render collects menus; invalidateWindowLayout sets it again
     * whenever the control tree may have changed.
     */
    private boolean contextMenusDirty = true;

    /**
     * Control, das beim Schließen des Fensters im Closed-Event mitgegeben wird.
     */
    AbstractGuiControl lastActiveControl;
    /**
     * Created anew at the end of each renderHtmlContent and null before the first render. Only a
     * root window's buffer is used, because getHtmlWriter on a child delegates to its parent, and
     * detachChildWindow clears a detached child's buffer.
     */
    private BrowserCommandBuffer commandBuffer;
    /**
     * Built on first use by getSwingComponent and kept across dispose(), so a later
     * getSwingComponent rebuilds the window through it instead of creating a new host.
     */
    private WindowHost swingWindow;
    /**
     * The three defaults are filled by initDefaultIcons during construction and are used whenever
     * icon, favIcon or homeIcon is null.
     */
    public ImageResource2 defaultIcon;
    public ImageResource2 defaultFavIcon;
    public ImageResource2 defaultHomeIcon;
    /**
     * Rendered into the hidden "focusComponent" field, so after a page render the browser can
     * focus this control through dwHelperTryFocus.
     */
    private AbstractGuiControl focusedControl = null;
    /**
     * Controls of the parent window that use visibility styles; while a child window is open in
     * J2EE output they are hidden explicitly, and they are shown again and the set dropped when it
     * closes.
     */
    private LinkedHashSet<AbstractGuiControl> hiddenControls;
    /**
     * True only while setVisible(false) is closing the nested child window, so a re-entrant
     * setVisible(false) on this window returns at once instead of running the close path twice.
     */
    private boolean closing;
    /**
     * True until the first page render; afterwards setVisible keeps it equal to !visible, and the
     * tab-close handler sets it before hiding or destroying the session.
     */
    private boolean hidden = true;
    private boolean firstOpen = true;
    /**
     * Zero after a first render, otherwise the time of the latest render; the tab-close handler
     * ignores close events that arrive within 2000 ms of it.
     */
    private long lastRenderTime;
    /**
     * A new random ID for every render, stored as the body attribute "tabWindowId"; a tab-close
     * event only acts when it carries the current ID, so a close reported by an older page is
     * ignored.
     */
    private String tabWindowId;
    /**
     * Set by the onLocationChangedEvent listener that attachChildWindow installs; childLocation
     * then holds the absolute absX and absY the browser reported, and centering math shifts the
     * window there.
     */
    private boolean hasChildLocation;
    private ControlPosition childLocation;
    /**
     * Null until openNonModal; isApplicationModal treats any non-null style as non-modal.
     */
    private NonModalStyle nonModalStyle;
    /**
     * Control, für das gerade ein Kontextmenü gezeigt wird; nur während showContextMenu gesetzt.
     */
    AbstractGuiControl contextControl;
    /**
     * Ob das Fenster modal ist; Popups setzen das auf false.
     */
    private boolean modal = true;
    /**
     * Set just before openNonModalWindow falls back to showing the window modally, so the
     * setVisible call made inside that fallback cannot open a non-modal window again.
     */
    private boolean nonModalFallback;
    private boolean pendingFlag;
    /**
     * Sperre für Benutzereingaben in diesem Fenster (null = keine Sperre), siehe {@link #setLocked(boolean)}.
     */
    private InputLock inputLock;


    /**
     * The returned listener sets CANCEL before hiding, so a modal caller sees CANCEL as the
     * result; it can be bound to any event name, such as a button click.
     */
    public static BaseEventListener createCloseListener(final GuiWindow closeWindow, final String eventName) {
        return new BaseEventListener(eventName) {
            @Override
            public void handleEvent(ControlEvent event) {
                closeWindow.setModalResult(ModalResult.CANCEL);
                closeWindow.setVisible(false);
            }
        };
    }

    /**
     * Only the session's root window gets the cursor; child windows keep theirs. Does nothing
     * without a current session or root window.
     */
    public static void setGlobalWait(boolean flag) {
        Session2 session = Session2.getCurrent();
        if (session != null) {
            GuiWindow rootWindow = session.getRootWindow();
            if (rootWindow != null) {
                rootWindow.setWaitCursor(flag);
            }
        }
    }

    /**
     * Goes down exactly one level: if the root has a direct child, only that child gets the
     * cursor, even if it has children of its own.
     */
    public static void setGlobalWaitDeep(boolean flag) {
        Session2 session = Session2.getCurrent();
        if (session != null) {
            GuiWindow rootWindow = session.getRootWindow();
            if (rootWindow != null) {
                if (rootWindow.getChildWindow() != null) {
                    rootWindow.getChildWindow().setWaitCursor(flag);
                } else {
                    rootWindow.setWaitCursor(flag);
                }
            }
        }
    }

    /**
     * Windows start hidden with a flow layout. Under Swing, moving the window calls
     * showContextMenu on it when it is its own root owner, which detaches the first visible
     * auto-close child window.
     */
    public GuiWindow() {
        super("window");
        layout = new LayoutFlow();
        visible = false;
        initDefaultIcons();
        if (SwingOutputHandler.isSwingActive()) {
            getSwingComponent().addComponentListener(new ComponentAdapter() {
                @Override
                public void componentMoved(ComponentEvent e) {
                    GuiWindow owner = GuiWindow.this.findOwnerWindow();
                    if (owner == GuiWindow.this) {
                        owner.showContextMenu();
                    }
                }
            });
        }
    }

    /**
     * Title, width and height go through their setters, so the Swing window and the browser are
     * updated if they already exist.
     */
    public GuiWindow(String title, int width, int height) {
        this();
        setTitle(title);
        setWidth(width);
        setHeight(height);
    }

    /**
     * The home icon default is set only on mobile browsers whose OS is iOS or reports "windows";
     * on every other browser defaultHomeIcon stays null and getHomeIcon returns null unless
     * setHomeIcon was called.
     */
    private void initDefaultIcons() {
        if (defaultIcon == null) {
            defaultIcon = DesignImage.appIcon.resolveIcon();
            defaultFavIcon = DesignImage.webAppFavIcon.resolveIcon();
        }
        if (defaultHomeIcon == null) {
            BrowserInfo browserInfo = BrowserInfo.getInstance();
            if (browserInfo != null && browserInfo.isMobile()) {
                if (browserInfo.isIos()) {
                    defaultHomeIcon = DesignImage.webAppHomeIconiOS.resolveIcon();
                } else if (browserInfo.getOs().equals("windows")) {
                    defaultHomeIcon = DesignImage.webAppHomeIconWin8.resolveIcon();
                }
            }
        }
    }

    /**
     * Liefert das Kommando-Objekt, das zur Kommunikation mit dem Browser verwendet wird
     *
     * @return Das Kommando-Objekt
     */
    @Override
    public BrowserCommandBuffer getHtmlWriter() {
        // A child window never uses its own buffer; the call walks up to the root window, so every
        // command lands in the root page.
        if (parentWindow != null) {
            return parentWindow.getHtmlWriter();
        }
        // Each call flushes the root buffer before returning it, so commands queued earlier are
        // handed on first; before the first render this returns null.
        if (commandBuffer != null) {
            commandBuffer.flush();
        }
        return commandBuffer;
    }

    /**
     * Registers the static styles shared by all windows. Class names here must match those set in
     * buildChildWindowElements and writeWindowTitle, and the 23 px title and button height matches
     * the 23 px offsets used there and in resizeToContent.
     */
    public static void getCssAndJavascript(CssCreator creator, JavascriptCreator javascriptCreator) {
        creator.addStyle(new CssStyle(".guiwindow")
                .addColorProperty("background-color", DesignColor.generalBackground)
                .addProperty("position", "absolute")
                .addProperty("width", "100%")
                .addProperty("height", "100%")
                .addIntProperty("z-index", 0));
        creator.addStyle(new CssStyle(".guiwindow_child_overlay")
                .addProperty("position", "absolute")
                .addProperty("top", "0")
                .addProperty("left", "0")
                .addProperty("width", "100%")
                .addProperty("height", "100%")
                .addColorProperty("background-color", DesignColor.black)
                .setOpacityInt(40));
        creator.addStyle(new CssStyle(".guiwindow_child_container")
                .addProperty("position", "absolute")
                .addProperty("border", "2px solid " + DesignColor.webWindowBorder)
                .addProperty("top", "50%")
                .addProperty("left", "50%")
                .addShadow(Styles.Shadow.BIG)
        );
        // The title strip stops 46 px from the right edge, leaving room for the two 23 px button
        // cells that writeWindowTitle always places there.
        creator.addStyle(new CssStyle(".guiwindow_child_title")
                .addProperty("vertical-align", "middle")
                .addProperty("position", "absolute")
                .addProperty("top", "0")
                .addProperty("left", "0")
                .addProperty("right", "46px")
                .addProperty("height", "23px")
                .addProperty("font-weight", "bold")
                .addProperty("padding", "4px")
                .addProperty("font-size", "14px")
                .addProperty("line-height", (14 + Doctype.getDoctypeVersion()) + "px")
                .addProperty("white-space", "pre")
                .addProperty("overflow", "hidden")
                .addImageProperty("background-image", DesignImage.webWindowTitleBackground)
                .addProperty("background-repeat", "repeat-x")
                .addColorProperty("color", DesignColor.webWindowTitleForeground)
                .addColorProperty("background-color", DesignColor.webWindowTitleGradient1)
                .addProperty("cursor", "move")
        );
        creator.addStyle(new CssStyle(".guiwindow_child_title_button")
                .addProperty("position", "absolute")
                .addProperty("top", "0")
                .addProperty("width", "23px")
                .addProperty("height", "23px")
                .addImageProperty("background-image", DesignImage.webWindowTitleBackground)
                .addProperty("background-repeat", "repeat-x")
                .addColorProperty("background-color", DesignColor.webWindowTitleGradient1)
        );
        creator.addStyle(new CssStyle(".guiwindow_child_title_maximize_img")
                .addProperty("position", "absolute")
                .addProperty("top", "3px")
                .addProperty("right", "3px")
                .addImageProperty("background-image", DesignImage.WebWindowMaximizeIcon)
                .addProperty("background-repeat", "no-repeat")
        );
        creator.addStyle(new CssStyle(".guiwindow_child_title_maximize_img:hover")
                .addImageProperty("background-image", DesignImage.WebWindowMaximizeHoverIcon)
        );
        creator.addStyle(new CssStyle(".guiwindow_child_title_restore_img")
                .addProperty("position", "absolute")
                .addProperty("top", "3px")
                .addProperty("right", "3px")
                .addImageProperty("background-image", DesignImage.WebWindowRestoreIcon)
                .addProperty("background-repeat", "no-repeat")
        );
        creator.addStyle(new CssStyle(".guiwindow_child_title_restore_img:hover")
                .addImageProperty("background-image", DesignImage.WebWindowRestoreHoverIcon)
        );
        creator.addStyle(new CssStyle(".guiwindow_child_title_x_img")
                .addProperty("position", "absolute")
                .addProperty("top", "3px")
                .addProperty("right", "3px")
                .addImageProperty("background-image", DesignImage.WebWindowCloseIcon)
                .addProperty("background-repeat", "no-repeat")
        );
        creator.addStyle(new CssStyle(".guiwindow_child_title_x_img:hover")
                .addImageProperty("background-image", DesignImage.WebWindowCloseHoverIcon)
        );
        creator.addStyle(new CssStyle(".guiwindow_child_content")
                .addProperty("position", "absolute")
                .addProperty("left", "0")
                .addProperty("right", "0")
                .addProperty("bottom", "0")
                .addColorProperty("background-color", DesignColor.generalBackground)
        );
        // The z-index of 100000 puts the banner above every window overlay, whose z-index grows by
        // 1000 per nesting level in computeZOrder.
        creator.addStyle(new CssStyle(".banner_window")
                .addProperty("display", "none")
                .addProperty("position", "absolute")
                .addIntProperty("z-index", 100000)
                .addProperty("top", "0")
                .addProperty("bottom", "0")
                .addProperty("left", "0")
                .addProperty("right", "0")
        );
        creator.addStyle(new CssStyle(".banner")
                .addProperty("position", "absolute")
                .addProperty("top", "4px")
                .addProperty("left", "4px")
                .addProperty("right", "4px")
                .addColorProperty("background-color", DesignColor.bannerBackgroundColor)
                .addColorProperty("color", DesignColor.bannerForegroundColor)
                .addShadow(Styles.Shadow.MATERIAL_MOBILE_TITLE)
        );

        // The dots grow from nothing to full size by 40 %, shrink back by 80 % and stay hidden
        // until the cycle ends.
        creator.addKeyframes(CssKeyframes.create("load-animation")
                .addFrame(CssKeyframe.ofPercent(0)
                        .addDeclaration("transform", "scale(0)"))
                .addFrame(CssKeyframe.ofPercent(40)
                        .addDeclaration("transform", "scale(1.0)"))
                .addFrame(CssKeyframe.ofPercent(80)
                        .addDeclaration("transform", "scale(0)"))
                .addFrame(CssKeyframe.ofPercent(100)
                        .addDeclaration("transform", "scale(0)")));
        creator.addStyle(new CssStyle(".load-animation")
                .addProperty("padding", "4px 8px"));
        creator.addStyle(new CssStyle(".load-animation > div")
                .addProperty("width", "8px")
                .addProperty("height", "8px")
                .addProperty("border-radius", "100%")
                .addProperty("display", "inline-block"));
    }

    /**
     * Liefert die Swing-Repräsentation des Controls
     *
     * @return {@link Container} der zum Control gehörenden Swing-Komponente
     */
    @Override
    public Container getSwingComponent() {
        // Builds the Swing window on first use, owned by the parent's host when this is a child
        // and using defaultIcon when no icon is set; a host that exists while swingComponent is
        // null, as after dispose(), is rebuilt instead.
        Dimension screenSize = FrameworkUtils.getScreenSize();
        if (swingWindow == null) {
            WindowHost parentWindow = null;
            if (this.parentWindow != null) {
                parentWindow = this.parentWindow.swingWindow;
            }
            ImageResource2 resource = this.icon;
            if (resource == null) {
                resource = defaultIcon;
            }
            // A stale Swing window assigned through setSwingComponent is disposed before the host
            // is replaced, so two native windows never coexist for one control.
            if (swingComponent != null) {
                ((Window)swingComponent).dispose();
            }
            swingWindow = new WindowHost(this, parentWindow, width, height, resource);
        } else if (swingComponent == null) {
            swingWindow.rebuild();
        }
        // Clamps the minimum size to the screen: a minimum width of 2000 on a 1920 px wide screen
        // becomes 1920, so the window can always fit.
        int minWidth = Math.min(getMinimumWidth(), screenSize.width);
        int minHeight  = Math.min(getMinimumHeight(), screenSize.height);
        if (minWidth != getMinimumWidth()) {
            setMinimumWidth(minWidth);
        }
        if (minHeight != getMinimumHeight()) {
            setMinimumHeight(minHeight);
        }
        return swingComponent;
    }

    public WindowHost getWindowHost() {
        // Called only for its side effect of building the host, so callers never get a null host.
        getSwingComponent();
        return swingWindow;
    }

    /**
     * Übernimmt das vom {@link WindowHost} neu gebaute Swing-Fenster als Swing-Komponente dieses Fensters.
     *
     * @param window     das neue Swing-Fenster
     * @param disposeOld ob ein bisheriges, anderes Swing-Fenster geschlossen werden soll
     */
    public void setSwingWindow(Window window, boolean disposeOld) {
        // Disposes the old window only if it is a different object; passing the current window
        // again would otherwise destroy the window being installed.
        if (disposeOld && (swingComponent != null) && (swingComponent != window)) {
            ((Window)swingComponent).dispose();
        }
        swingComponent = window;
    }

    /**
     * Wird vom {@link WindowHost} aufgerufen, sobald ein neues Swing-Fenster gebaut ist: das Fenster übernimmt die
     * Mindestgröße dieses Controls und, falls gesetzt, dessen Position.
     */
    public void onSwingWindowCreated(Window window) {
        // Copies this control's minimum size to the new window, then applies an explicit position,
        // the maximized state and the taskbar type, in that order.
        applyPropertiesToContainer(window, false);
        if (!UNSET_POSITION.equals(position)) {
            window.setLocation(position.getX(), position.getY());
        }
        if (maximized && (window instanceof JFrame)) {
            ((JFrame)window).setExtendedState(JFrame.MAXIMIZED_BOTH);
        }
        applyTaskbarType(window);
    }

    /**
     * Legt fest, ob das Swing-Fenster in der Taskleiste erscheint (Standard: ja). Ohne Taskleisteneintrag wird es als
     * Hilfsfenster ({@link Window.Type#UTILITY}) gebaut; ein bereits angezeigtes Swing-Fenster behält seinen Typ bis
     * zum nächsten Aufbau. Die Web-Ausgabe hat keine Taskleiste.
     */
    public void setShowInTaskbar(boolean showInTaskbar) {
        this.showInTaskbar = showInTaskbar;
        // Only an existing Swing window is updated; later windows pick the type up in
        // onSwingWindowCreated.
        if (swingComponent instanceof Window) {
            applyTaskbarType((Window)swingComponent);
        }
    }

    private void applyTaskbarType(Window window) {
        // Der Fenstertyp lässt sich nur ändern, solange das Fenster nicht angezeigt wird
        if (!window.isDisplayable()) {
            // NORMAL keeps a taskbar entry; UTILITY builds a helper window without one.
            window.setType(showInTaskbar ? Window.Type.NORMAL : Window.Type.UTILITY);
        }
    }

    /**
     * Ein Fenster ohne Elternfenster öffnet sich auf dem Bildschirm des aktuellen Fensters der Session, sofern es
     * nicht selbst dieses Fenster ist.
     */
    public boolean isOnCurrentScreen() {
        Session2 session = Session2.getCurrent();
        // True only for a parentless window that is not the session's current window; with no
        // session it is false.
        return (parentWindow == null) && (session != null) && (session.getCurrentWindow() != this);
    }

    @Override
    protected void attachSwingListeners(List<EventListener> listeners) {
        // No-op before the Swing window exists; otherwise binds both ordinary component listeners
        // and window listeners, so window events such as opened or iconified reach the listeners
        // too.
        if (swingComponent != null) {
            SwingEventBinder.attachListeners(swingComponent, listeners);
            SwingEventBinder.attachWindowListeners((Window)swingComponent, listeners);
        }
    }

    @Override
    protected void detachSwingListeners(List<EventListener> listeners) {
        // Mirrors attachSwingListeners and must unbind the same two kinds, or window listeners
        // stay attached.
        if (swingComponent != null) {
            SwingEventBinder.detachListeners(swingComponent, listeners);
            SwingEventBinder.detachWindowListeners((Window)swingComponent, listeners);
        }
    }

    /**
     * Builds the whole browser page for a root window: head with meta tags, styles and scripts, a
     * body with the "dwmainwrapper" div and the form, the lost-connection banner and one init
     * script. The command buffer, tab ID and render time are renewed on every call.
     */
    @Override
    public void renderHtmlContent(Element2 rootDiv, PageScripts pageScripts, boolean isLinkContainer, boolean isRenderer, boolean printLayout,
                                  GuiWindow ownerWindow) {
        // Registers this window as the content of the owner window before anything is rendered.
        FrameworkUtils.setWindowContent(ownerWindow, this);
        boolean hasAlternativeNavi = J2eeOutput.checkMobileView(false);
        BrowserInfo browserInfo = BrowserInfo.getInstance();
        if ((browserInfo != null) && browserInfo.isMobileOs()) {
            rootDiv.setStyle("overflow", "hidden");
        }

        Element2 head = new Element2("head");
        head.addChild(new Element2("meta", true).
                setAttribute("http-equiv", "Content-Type").
                setAttribute("content", "text/html; charset=utf-8")
        );
        head.addChild(new Element2("meta", true).
                setAttribute("name", "creator").
                setAttribute("content", AppSettings.buildFlavor)
        );
        head.addChild(new Element2("meta", true).
                setAttribute("name", "date").
                setAttribute("content", new Date().toString())
        );
        head.addChild(new Element2("meta", true).
                setAttribute("http-equiv", "Pragma").
                setAttribute("content", "no-cache")
        );
        head.addChild(new Element2("meta", true).
                setAttribute("http-equiv", "Expires").
                setAttribute("content", "Mon, 06 Jan 1990 00:00:01 GMT")
        );
        head.addChild(new Element2("meta", true).
                setAttribute("name", "format-detection").
                setAttribute("content", "telephone=no")
        );
        if (browserInfo != null) {
            if (browserInfo.isMobile()) {
                // Mobile browsers get a fixed, unzoomable viewport, so the framework's pixel
                // layout is not rescaled.
                head.addChild(new Element2("meta", true).setAttribute("name", "viewport").setAttribute("content",
                        "width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, " +
                                "minimum-scale=1.0, target-densityDpi=160dpi"));
                head.addChild(new Element2("meta", true).
                        setAttribute("name", "format-detection").
                        setAttribute("content", "telephone=no")
                );
                if (browserInfo.getOs().equals("ios")) {
                    head.addChild(new Element2("meta", true).
                            setAttribute("name", "apple-mobile-web-app-capable").
                            setAttribute("content", mobileWebAppCapable ? "yes" : "no")
                    );
                } else if (browserInfo.getOs().equals("windows")) {
                    // On every render the 144 px home icon is written to a file named after the
                    // current design, and the tile meta tag points the browser at that file under
                    // WEB-RES.
                    ImageResource2 win8Icon = getHomeIcon(144);
                    String win8Path = "RESOURCES/DW_automaticallyCreated_mobileWebAppHomeIconWindows_"
                            + Design.getCurrentDesign().getName() + ".png";
                    DWFile.fromRelativePath(win8Path).writeBytes(win8Icon.getFileData().getContent());
                    head.addChild(new Element2("meta", true).setAttribute("name", "msapplication-TileColor")
                            .setAttribute("content", "#ffffff"));
                    head.addChild(new Element2("meta", true).setAttribute("name", "msapplication-TileImage")
                            .setAttribute("content", "WEB-RES/" + win8Path));
                }
            }
            // The manifest name is made from the theme name and the app's display variant, so each
            // combination has its own manifest file.
            head.addChild(new Element2("link", true).setAttribute("rel", "manifest").
                    setAttribute("href", "manifest_" + ThemeManager.getInstance().getName() + "_" + de.cyvelix.framework.modules.gui.app.AppContext.getInstance().getDisplayVariant().toString() + ".json"));
            head.addChild(new Element2("link", true).setAttribute("rel", "apple-touch-icon").setAttribute("sizes", "114x114").
                    setAttribute("href", IconCreator.getIos144Path(ThemeManager.getInstance().getName())));

        }

        if (browserInfo != null && browserInfo.isIE11()) {
            head.addChild(new Element2("meta", true).
                    setAttribute("http-equiv", "X-UA-Compatible").
                    setAttribute("content", "IE=" + (int)BrowserInfo.getInstance().getVersionNumber()));
        }

        // Falls back to defaultFavIcon when no favicon is set.
        if (favIcon == null) {
            head.addChild(new Element2("link", true).setAttribute("rel", "shortcut icon").
                    setAttribute("href", defaultFavIcon.getUrl()));
        } else {
            head.addChild(new Element2("link", true).setAttribute("rel", "shortcut icon").
                    setAttribute("href", favIcon.getUrl()));
        }
        head.addChild(new Element2("link", true).setAttribute("rel", "stylesheet").setAttribute("type", "text/css").setAttribute("href",
                FrameworkUtils.addVersionSuffix("WEB-RES/css/style_" + Design.getCurrentDesign().getName() + ".css")));

        // Scripts contributed by plugins are registered through addExtraScript before the
        // framework scripts are written.
        List<String> extraJsFiles = PluginRegistry.collectListOne();
        if (!extraJsFiles.isEmpty()) {
            for (String scriptPath : extraJsFiles) {
                addExtraScript(scriptPath);
            }
        }

        // Framework scripts are appended in registry order and components.js comes after them.
        Element2 lastAddedScript = head;
        for (FrameworkJsFileCollection js : FrameworkJsRegistry.FRAMEWORK_JS_FILES) {
            lastAddedScript = lastAddedScript.addChild(new Element2("script").setAttribute("type", "text/javascript").
                    setAttribute("src", FrameworkUtils.addVersionSuffix("WEB-RES/js/" + js.getFileName())));
        }
        lastAddedScript.addChild(new Element2("script").setAttribute("type", "text/javascript").
                setAttribute("src", FrameworkUtils.addVersionSuffix("WEB-RES/js/components.js")));

        // The inline script is added unescaped and only when there is any content.
        String headerScript = buildInlineScript();
        if (!headerScript.isEmpty()) {
            Element2 script = new Element2("script");
            script.setAttribute("type", "text/javascript");
            TextNode text = new TextNode(headerScript);
            text.setEscaped(false);
            script.addChild(text);
            head.addChild(script);
        }

        // Headless runs also load the HTML-to-PDF script, plus the promise polyfill when the
        // isIE11 check matches.
        if (AbstractApplication.getCurrentApplication().isHeadlessMode()) {
            head.addChild(new Element2("script").setAttribute("type", "text/javascript").
                    setAttribute("src", FrameworkUtils.addVersionSuffix("WEB-RES/js/" + FrameworkJsFileCollection.HTML_TO_PDF.getFileName())));
            if (browserInfo.isIE11()) {
                head.addChild(new Element2("script").setAttribute("type", "text/javascript")
                        .setAttribute("src", FrameworkUtils.addVersionSuffix("WEB-RES/js/" +
                                FrameworkJsFileCollection.IE11_PROMISE_POLYFILL.getFileName())));
            }
        }
        final boolean viewerNeeded = (browserInfo != null) ? browserInfo.hasFeature("canvas") : false;
        if (viewerNeeded) {
            head.addChild(new Element2("script").setAttribute("type", "text/javascript").
                    setAttribute("src", FrameworkUtils.addVersionSuffix("WEB-RES/js/" + FrameworkJsFileCollection.VIEWER.getFileName())));
        }

        Element2 script = new Element2("script").setAttribute("type", "text/javascript");
        // Declares the two global variables that hold the open context menu popup and the open
        // combo box popup.
        TextNode text = new TextNode("var currentlyOpenedContextMenuPopup;" + "var currentlyOpenedComboboxPopup;");
        text.setEscaped(false);
        script.addChild(text);
        head.addChild(script);
        head.addChild(new Element2("title").addText(buildTitleText()));
        String pluginEmbeddedScript = PluginRegistry.collectTextOne();
        if (StringUtil.allNonEmpty(pluginEmbeddedScript)) {
            head.addChild(new TextNode(pluginEmbeddedScript).setEscaped(false));
        }

        //<body>
        Element2 body = new Element2("body");
        body.setAttribute("id", "body");
        body.setStyle("height", "100%");
        body.setStyle("margin", "0px");
        // init() starts the client framework once the page has loaded; resize handling is ignored
        // until the framework sets dwFrameworkInitFinished.
        body.addScriptAttribute("onload", "init();");
        body.addScriptAttribute("onresize", "if (!dwFrameworkInitFinished) {return;} dwFrameworkOnResize();");
        body.addScriptAttribute("onkeydown", "dwFrameworkPreventBackspaceHistoryBack(event);");
        body.addScriptAttribute("onkeyup", " ");
        body.addScriptAttribute("oncontextmenu", "dwFrameworkPreventContextMenu(event);");
        body.addScriptAttribute("onclick", " ");
        body.addScriptAttribute("onmousedown", " ");
        body.addScriptAttribute("onmouseup", " ");

        rootDiv.addChild(head);
        rootDiv.addChild(body);

        if (Doctype.isHtml5()) {
            body.setStyle("overflow", "hidden");
        }

        Element2 mainwrapperDiv = new Div();
        // Child windows added later by attachChildWindow are inserted into this div by its id
        // "dwmainwrapper".
        mainwrapperDiv.setAttribute("id", "dwmainwrapper");
        mainwrapperDiv.setStyle("height", "100%");
        mainwrapperDiv.setStyle("width", "100%");
        mainwrapperDiv.setStyle("position", "relative");
        mainwrapperDiv.setStyle("margin", "0px");
        body.addChild(mainwrapperDiv);

        Session2 session = Session2.getCurrent();

        PageScripts initScripts = new PageScripts();

        boolean touchPresent = (browserInfo != null) && browserInfo.hasFeature("touch");
        boolean pointerPresent = (browserInfo != null) && browserInfo.hasFeature("pointer");
        boolean msPointerPresent = (browserInfo != null) && browserInfo.hasFeature("mspointer");
        boolean legacyIE = (browserInfo != null) && !browserInfo.isModernBrowser2();
        boolean canvasSupported = (browserInfo != null) && browserInfo.hasFeature("canvas");
        boolean videoSupported = (browserInfo != null) && browserInfo.hasFeature("video");
        boolean makeFullScreenSupported = (browserInfo != null) && browserInfo.hasFeature("legacy");
        boolean disableHeavyWeightPopups = !IEHeavyWeightPopupAllowed.isHeavyWeightPopupAllowed();

        // Touch emulation stays on only when the browser reports no real touch support or Swing
        // output is active.
        boolean isTouchEmulation = isTouchEmulation();
        if (isTouchEmulation) {
            isTouchEmulation = !touchPresent || SwingOutputHandler.isSwingActive();
        }

        // Each enabled category name is quoted for a JavaScript array literal, so categories A and
        // B become ["A","B"] in the init call.
        List<String> enabledLogCategories = new ArrayList<String>();
        for (LogCategory category : Logger2.getInstance().getCategories()) {
            if (category.isEnabled()) {
                enabledLogCategories.add("\"" + category.getName() + "\"");
            }
        }

        // True unless the session attribute is exactly Boolean.TRUE. When true, the
        // invalid-session dialog asks the user to restart and shows no reload button.
        boolean isInternalStartParameterSession = (session != null)
                                                  && session.getAttribute("session_secure_start_inactive") != Boolean.TRUE;
        boolean twentyFiveNotice = true;

        ActiveSessionCheckCallback.SessionCheckMode sessionCheckMode = AbstractApplication.getCurrentApplication().getSessionCheckMode();
        // The arguments are positional and must match the parameter order of
        // dwFrameworkInitFramework; inserting or removing one shifts every later argument. Text
        // values are passed through cleanText before being quoted.
        initScripts.addInitCode("dwFrameworkInitFramework(" + "'" + WebTextUtils.cleanText(FrameworkUtils.getUserName()) + "'," + "false" + "," + AppSettings.qfTestEnabled + ","
                + AppSettings.jsDevelHintsEnabled + "," + J2eeOutput.isMobileView() + "," + hasAlternativeNavi + "," + touchPresent + "," +
                pointerPresent + "," + msPointerPresent + "," + isTouchEmulation + "," + legacyIE + "," + session.getSessionNumber() + ","
                + twentyFiveNotice + ",'" + WebTextUtils.cleanText(sessionCheckMode.getAlias()) + "'," + canvasSupported + "," + videoSupported + "," +
                makeFullScreenSupported + "," + disableHeavyWeightPopups + ", " + isInternalStartParameterSession + "," + (!isSessionOwner() && (session.getCurrentWindow() != this))
                + "," + "'" + browserInfo.getType() + "'," + "'" + browserInfo.getVersion() + "', " + session.getApplication().hasActiveSession() + ",'" +
                WebTextUtils.cleanText(Doctype.getDoctype()) + "'," + browserInfo.isDesktopLike() + ", [" + StringUtil.join(enabledLogCategories, ",")
                + "]" + ", false," + AbstractApplication.isWebApp() +
                ");");

        appendTouchRegistration(initScripts);
        addHotkeyRegistrations(initScripts);
        // The window body is written before the command buffer is created, so commands issued
        // during this render are not queued into a buffer the new page never sees.
        writeWindowBody(mainwrapperDiv, mainwrapperDiv, initScripts);

        commandBuffer = new BrowserCommandBuffer(this);

        initScripts.addInitCode("dwFrameworkInitWindow('" + uniqueId + "');");

        // Stores translated texts on the client for the error, lostConnection, invalidSession and
        // message dialogs, so the browser can show them even when the server cannot be reached.
        initScripts.addInitCode("dwDialogStoreDialogTranslations('error', '" + translateEscaped("!!Ein Fehler ist aufgetreten") + "', '" +
                                translateEscaped(
                                        "!!Ein Kommunikationsfehler ist aufgetreten. Möchten Sie es erneut versuchen?") + "', '"
                                + translateEscaped("!!Details") + "', '" + translateEscaped("!!In Zwischenablage kopieren") + "', '" +
                                translateEscaped("!!Neu laden") + "', null);");
        initScripts.addInitCode("dwDialogStoreDialogTranslations('lostConnection', '" + translateEscaped("!!Verbindung zum Server unterbrochen")
                                + "', '" + translateEscaped("!!Ein Kommunikationsfehler ist aufgetreten. Möchten Sie es erneut versuchen?") + "', '"
                                + translateEscaped("!!Details") + "', '" + translateEscaped("!!In Zwischenablage kopieren") + "', '" + translateEscaped(
                "!!Neu laden") + "', null);");
        initScripts.addInitCode("dwDialogStoreDialogTranslations('invalidSession', '" + translateEscaped("!!Ungültige oder abgelaufene Session")
                                + "', '" + translateEscaped("!!Ihre laufende Session ist nicht mehr gültig.") + "<br><br>" +
                                translateEscaped("!!Dies kann eine der folgende Ursachen haben:") + "<br>* " +
                                translateEscaped("!!Die Session ist abgelaufen.") + "<br>* " +
                                translateEscaped("!!Der Browser hat eine veraltete Anfrage gesendet.") + "<br>* " +
                                translateEscaped("!!Der Server wurde neu gestartet.") + "<br><br>" +
                                (isInternalStartParameterSession ? translateEscaped("!!Bitte starten Sie die Anwendung neu.") :
                                 translateEscaped("!!Bitte klicken Sie \"Neu laden\".")) + "', '"
                                + translateEscaped("!!Details") + "', '" + translateEscaped("!!In Zwischenablage kopieren") + "', '" +
                                ((!isInternalStartParameterSession) ? translateEscaped("!!Neu laden") : "")
                                + "', null);");
        initScripts.addInitCode(
                "dwDialogStoreDialogTranslations('message', null, null, null, null, '" + translateEscaped("!!Schließen") + "', null);");

        appendEmbeddingFlag(initScripts, session);


        // Banner shown by the client while the connection is lost: the banner_window style hides
        // it by default, and it holds a dimming overlay plus a bar with a load animation, a
        // loading text and a timer span.
        Element2 lostessionDiv = new Div();
        lostessionDiv.setAttribute("id", "lostConnectionBanner");
        lostessionDiv.setAttribute("class", "banner_window");
        lostessionDiv.addChild(new Div().setAttribute("class", "guiwindow_child_overlay"));
        Element2 modalDiv = new Div();
        lostessionDiv.addChild(modalDiv);

        modalDiv.setAttribute("class", "banner").
                setIntStyle("font-weight", 600).
                setStyle("text-align", "center").
                setStyle("font-size", UiDefaults.getInstance().getSize() + "px").
                setStyle("height", ThemeManager.getCurrentTheme().getRenderer().getLineHeight() + "px").
                setStyle("line-height", ThemeManager.getCurrentTheme().getRenderer().getLineHeight() + "px").
                setStyle("padding", "0 " + ThemeManager.getCurrentTheme().getRenderer().getSpacing() + "px").
                addChild(new LoadAnimation()).
                addChild(new TextNode(translate2("!!Laden..."))).
                addChild(new Span().setAttribute("id", "lostConnectionBannerTimer").setIntStyle("font-weight", 600).
                        addChild(new TextNode("")));

        body.addChild(lostessionDiv);
        appendPluginBodyCode(body);

        // Plugin init code runs after all framework init code and just before
        // dwFrameworkInitFrameworkFinished, which is always the last statement.
        initScripts.addInitCode(StringUtil.join(PluginRegistry.collectListTwo(), ";"));
        initScripts.addInitCode("dwFrameworkInitFrameworkFinished();");

        TextNode text1 = new TextNode(initScripts.buildScript());
        text1.setEscaped(false);
        Element2 script1 = new Element2("script").setAttribute("type", "text/javascript");
        script1.addChild(text1);

        head.addChild(script1);

        // The first render leaves lastRenderTime at 0, so the 2000 ms guard in the tab-close
        // handler never blocks closing a page rendered only once.
        if (firstOpen) {
            firstOpen = false;
            lastRenderTime = 0;
        } else {
            lastRenderTime = System.currentTimeMillis();
        }
        tabWindowId = FrameworkUtils.randomUniqueId(true);
        body.setAttribute("tabWindowId", tabWindowId);

        // From here on the window counts as shown in the browser; setVisible's closing path only
        // closes the browser window when this flag is false.
        hidden = false;
    }

    private void appendPluginBodyCode(Element2 body) {
        String pluginEmbeddedScript = PluginRegistry.collectTextTwo();
        if (StringUtil.allNonEmpty(pluginEmbeddedScript)) {
            body.addChild(new TextNode(pluginEmbeddedScript).setEscaped(false));
        }
    }

    /**
     * Adds the embedding flag only in J2EE output and only when the boolean start parameter is
     * true; its default is false.
     */
    private void appendEmbeddingFlag(PageScripts initScripts, Session2 session) {
        boolean shopEnabled = AbstractApplication.isJ2EE()
                && session.getStartParameters().getBoolean("qss_shop", false);
        if (shopEnabled) {
            initScripts.addInitCode("dwFrameworkEmbeddedInShop = true;");
        }
    }

    /**
     * Translates first and cleans afterwards, so the translated text is the one made safe for the
     * JavaScript string literal.
     */
    private String translateEscaped(String contentToTranslate) {
        return WebTextUtils.cleanText(translate2(contentToTranslate));
    }

    /**
     * Registers the window for touch moves only when a touchEvent listener exists.
     */
    protected void appendTouchRegistration(PageScripts initScripts) {
        if (eventRegistry.hasListeners("touchEvent")) {
            initScripts.addInitCode("dwTouchRegisterWindowForTouchMove('" + getEventHandlerId() + "');");
        }
    }

    /**
     * The subtitle is added with " - " only when it is non-empty: title "Orders" and subtitle
     * "Edit" give "Orders - Edit", each part translated separately.
     */
    private String buildTitleText() {
        String titleText;
        if (subTitle.isEmpty()) {
            titleText = translate2(title);
        } else {
            titleText = translate2(title) + " - " + translate2(subTitle);
        }
        return titleText;
    }

    /**
     * Copies the size, titles and flags and a fresh position, deep-copies the child window and
     * attaches the duplicate, then registers the four window events on the copy; icons, autoClose
     * and focus are not carried over here.
     */
    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        if (copy.isType("window")) {
            GuiWindow copyWindow = (GuiWindow)copy;
            copyWindow.width = width;
            copyWindow.height = height;
            copyWindow.title = title;
            copyWindow.subTitle = subTitle;
            copyWindow.resizable = resizable;
            copyWindow.closable = closable;
            copyWindow.maximized = maximized;
            copyWindow.titleVisible = titleVisible;
            copyWindow.position = position.copy();
            if (childWindow != null) {
                GuiWindow duplicate = (GuiWindow)childWindow.copy();
                copyWindow.attachChildWindow(duplicate);
            }
            registerEvent(copyWindow, "windowActivatedEvent");
            registerEvent(copyWindow, "windowDeactivatedEvent");
            registerEvent(copyWindow, "windowDeiconifiedEvent");
            registerEvent(copyWindow, "windowIconifiedEvent");

        }
    }

    @Override
    protected void measureHtml() {
        // The window's content size is its layout's preferred size for the current children.
        GuiSize size = layout.getPreferredSize(this);
        int cX = size.getWidth();
        int cY = size.getHeight();

        contentSize.setSize(cX, cY);
    }

    @Override
    public void layoutTree() {
        // Holds the render lock so a page render cannot run halfway through the layout of this
        // window and its child window.
        synchronized (getRenderLock()) {
            super.layoutTree();
            if (childWindow != null) {
                childWindow.layoutTree();
            }
        }
    }

    /**
     * Liefert alle Kind-Komponenten, einschließlich des Kind-Fensters
     *
     * @return Referenz auf Kind-Komponenten
     */
    @Override
    public List<AbstractGuiControl> listChildren() {
        // Returns a new list, so callers can change it without touching getChildren; the child
        // window is always the last entry.
        List<AbstractGuiControl> children = new ArrayList<AbstractGuiControl>();
        children.addAll(getChildren());
        if (childWindow != null) {
            children.add(childWindow);
        }
        return children;
    }

    @Override
    protected int getCssSizeForBrowser(boolean illustrator, boolean maximal, boolean height, boolean extended) {
        // For heights the size is clamped to the screen height and then reduced by the 23 px title
        // plus 4 px of border: a 600 px window on a 500 px screen yields 500, then 473 when
        // titled.
        int size = super.getCssSizeForBrowser(illustrator, maximal, height, extended);

        if (height || extended) {
            Dimension screenSize = FrameworkUtils.getScreenSize(this);
            if (screenSize.getHeight() > -1) {
                if (size > (int)screenSize.getHeight()) {
                    size = (int)screenSize.getHeight();
                }
            }
            if (isTitleVisible()) {
                // the title is 23 pixels high:
                size -= 23 + 4;
            }
        }
        return size;
    }

    @Override
    public void addStaticScripts(String id, List<String> scripts) {
    }

    @Override
    public Hashtable getEventMapping(String id, String events, String target) {
        return null;
    }

    @Override
    public void refreshControl() {
    }

    /**
     * Routes an event first through this window and then to a visible child window
     *
     * @param event the event to handle
     * @return <code>true</code> if the event was handled, <code>false</code> otherwise
     */
    @Override
    public boolean routeEvent(ControlEvent event) {
        // This window's own controls get the event first; only an unhandled event goes on to a
        // visible child window, and from there down the chain.
        if (super.routeEvent(event)) {
            return true;
        }
        GuiWindow childWindow = getChildWindow();
        if ((childWindow != null) && childWindow.isVisible()) {
            return childWindow.routeEvent(event);
        }
        return false;
    }

    @Override
    public void refreshTooltip() {
        super.refreshTooltip();

        // Clears the title first, because setTitle returns early when the text is unchanged; this
        // forces refreshTitle to translate it again and push it out.
        String temp = getTitle();
        title = "";
        setTitle(temp);
    }

    @Override
    public boolean isRenderable() {
        return false;
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader helper, Element elem) {
        // allg. Eigenschaften liest AbstractGuiControl.readXml vor diesem Aufruf

        // spezielle Eigenschaften lesen

        // title
        if (elem.hasAttribute("title")) {
            setTitle(helper.getAttributeText(elem, "title"));
        }

        // subTitle
        if (elem.hasAttribute("subTitle")) {
            setSubTitle(helper.getAttributeText(elem, "subTitle"));
        }

        // width
        if (elem.hasAttribute("width")) {
            setWidth(helper.getIntAttribute(elem, "width"));
        }

        // height
        if (elem.hasAttribute("height")) {
            setHeight(helper.getIntAttribute(elem, "height"));
        }

        // resizable
        if (elem.hasAttribute("isResizable")) {
            setResizable(helper.getBooleanAttribute(elem, "isResizable"));
        }

        // autoClose
        if (elem.hasAttribute("autoClose")) {
            setAutoClose(helper.getBooleanAttribute(elem, "autoClose"));
        }

        // titleVisible
        if (elem.hasAttribute("isTitleVisible")) {
            setTitleVisible(helper.getBooleanAttribute(elem, "isTitleVisible"));
        }

        // webFavIcon
        if (elem.hasAttribute("webFavicon")) {
            setFavIcon(helper.getResourceAttribute(elem, "webFavicon"));
        }

        // icon
        if (elem.hasAttribute("icon")) {
            setIcon(helper.getResourceAttribute(elem, "icon"));
        }

        // mobileWebAppCapable
        if (elem.hasAttribute("mobileWebAppCapable")) {
            setMobileWebAppCapable(helper.getBooleanAttribute(elem, "mobileWebAppCapable"));
        }

        // mobileWebAppHomeIcon
        if (elem.hasAttribute("mobileWebAppHomeIcon")) {
            setHomeIcon(helper.getResourceAttribute(elem, "mobileWebAppHomeIcon"));
        }

        // Events
        if (elem.hasAttribute("windowIconifiedEvent")) {
            // Event handler references are stored raw in the property store and written back
            // unchanged by writeXmlExtras and writeDesignerExtras.
            ControlPropertyStore.put(this, "windowIconifiedEvent", helper.getRawAttribute(elem, "windowIconifiedEvent"));
        }

        if (elem.hasAttribute("windowDeiconifiedEvent")) {
            ControlPropertyStore.put(this, "windowDeiconifiedEvent", helper.getRawAttribute(elem, "windowDeiconifiedEvent"));
        }

        if (elem.hasAttribute("windowActivatedEvent")) {
            ControlPropertyStore.put(this, "windowActivatedEvent", helper.getRawAttribute(elem, "windowActivatedEvent"));
        }

        if (elem.hasAttribute("windowDeactivatedEvent")) {
            ControlPropertyStore.put(this, "windowDeactivatedEvent", helper.getRawAttribute(elem, "windowDeactivatedEvent"));
        }

        // Children
        helper.loadInvisibleControls(this, elem);
        helper.addChildControls(this, elem);

        // Sizer
        helper.loadLayouts(this, elem);

        // Constraints
        helper.loadConstraints(this, elem);
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter helper, Document doc, Element elem) {
        // allg. Eigenschaften schreiben
        helper.writeControls(this, elem, childComponents);

        // spezielle Eigenschaften schreiben

        // Titel
        helper.addAttribute(elem, "title", title, "");
        // subTitle
        helper.addAttribute(elem, "subTitle", subTitle, "");

        // Breite
        helper.setAttributeIfChanged(elem, "width", width, 800);

        // Höhe
        helper.setAttributeIfChanged(elem, "height", height, 600);

        // Größenänderbarkeit
        helper.setAttributeIfChanged(elem, "isResizable", resizable, true);

        helper.setAttributeIfChanged(elem, "autoClose", autoClose, false);

        // Titelsichtbarkeit
        helper.setAttributeIfChanged(elem, "isTitleVisible", titleVisible, true);

        // Web Favicon
        helper.setReferenceAttribute(elem, "webFavicon", favIcon, null);

        // Icon
        helper.setReferenceAttribute(elem, "icon", icon, null);

        // mobileWebAppCapable
        helper.setAttributeIfChanged(elem, "mobileWebAppCapable", mobileWebAppCapable, false);

        // mobileWebAppHomeIcon
        helper.setReferenceAttribute(elem, "mobileWebAppHomeIcon", homeIcon, null);

        // Sizer
        helper.writeLayout(this, elem);

        // Constraints
        helper.writeConstraints(this, elem);

        // Events
        helper.addAttribute(elem, "windowIconifiedEvent", ControlPropertyStore.get(this, "windowIconifiedEvent"), "");
        helper.addAttribute(elem, "windowDeiconifiedEvent", ControlPropertyStore.get(this, "windowDeiconifiedEvent"), "");
        helper.addAttribute(elem, "windowActivatedEvent", ControlPropertyStore.get(this, "windowActivatedEvent"), "");
        helper.addAttribute(elem, "windowDeactivatedEvent", ControlPropertyStore.get(this, "windowDeactivatedEvent"), "");
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter helper) {
        // spezielle Eigenschaften schreiben

        // Breite
        helper.appendIntProperty(this, "setWidth", width, 800);

        // Höhe
        helper.appendIntProperty(this, "setHeight", height, 600);

        // Titel
        helper.appendNamedProperty(this, "setTitle", title, "");

        // subtitel
        helper.appendNamedProperty(this, "setSubTitle", subTitle, "");

        // Größenänderbarkeit
        helper.appendBooleanProperty(this, "setResizable", resizable, true);

        // autoClose
        helper.appendBooleanProperty(this, "setAutoClose", autoClose, false);

        // Titelsichtbarkeit
        helper.appendBooleanProperty(this, "setTitleVisible", titleVisible, true);

        // Web Favicon
        helper.appendResourceProperty(this, "setWebFavicon", favIcon, null);

        // Icon
        helper.appendResourceProperty(this, "setIcon", icon, null);

        // mobileWebAppCapable
        helper.appendBooleanProperty(this, "setMobileWebAppCapable", mobileWebAppCapable, false);

        // mobileWebAppHomeIcon
        helper.appendResourceProperty(this, "setMobileWebAppHomeIcon", homeIcon, null);

        // Sizer
        helper.appendLayout(this);

        // Constraints
        helper.appendConstraints(this);

        // Children
        helper.appendAllChildren(this);

        // Events
        helper.appendEventListener(this, "windowIconifiedEvent", ControlPropertyStore.get(this, "windowIconifiedEvent"));
        helper.appendEventListener(this, "windowDeiconifiedEvent", ControlPropertyStore.get(this, "windowDeiconifiedEvent"));
        helper.appendEventListener(this, "windowActivatedEvent", ControlPropertyStore.get(this, "windowActivatedEvent"));
        helper.appendEventListener(this, "windowDeactivatedEvent", ControlPropertyStore.get(this, "windowDeactivatedEvent"));
    }

    /**
     * Ermittelt den Z-Order Index für neu anzuzeigende Fenster, der sicherstellt, dass Kindfenster sich immer über den Elternfenstern befinden.
     *
     * @return Der Z-Order Index des Fensters
     */
    public int computeZOrder() {
        // Adds 1000 per ancestor: a root window gets 0, its child 1000 and a grandchild 2000, so
        // every child overlay stacks above its parent's content.
        GuiWindow parent = parentWindow;
        int zOrder = 0;
        while (parent != null) {
            zOrder += 1000;
            parent = parent.parentWindow;
        }
        return zOrder;
    }

    /**
     * Höchster Z-Index, den das Fenster selbst belegt: der Inhalt liegt eine Ebene über dem Overlay
     * (siehe {@link #buildChildWindowElements}). Elemente, die über dem Fensterinhalt schweben sollen,
     * setzen sich darüber.
     *
     * @return Der Z-Index des Fensterinhalts
     */
    public int getMaxZIndex() {
        // The content div sits one above the overlay at computeZOrder() + 1, as set in
        // buildChildWindowElements.
        return computeZOrder() + 1;
    }

    /**
     * Übergibt die Skripte und die anstehenden Änderungen dieses Fensters an den Kommando-Puffer des Browsers.
     * Ein Kindfenster schreibt über den Puffer seines Wurzelfensters.
     *
     * @param pageScripts die zu übergebenden Skripte
     */
    public void flush(PageScripts pageScripts) {
        // Nothing is sent before the first render, because getHtmlWriter returns null until then.
        BrowserCommandBuffer writer = getHtmlWriter();
        if (writer != null) {
            writer.queueUpdate(pageScripts);
        }
    }

    /**
     * Übergibt die anstehenden Änderungen dieses Fensters an den Browser, auch neu hinzugekommene oder entfernte
     * Kontextmenüs.
     */
    public void flush() {
        // Context menus are synced first, so new menus exist in the page before scripts that use
        // them run.
        updateContextMenus();
        flush(new PageScripts());
    }

    /**
     * Breite, die dem Fenster auf dem Bildschirm höchstens zur Verfügung steht; ist die Bildschirmgröße
     * unbekannt, die aktuelle Breite.
     *
     * @return verfügbare Breite in Pixeln
     */
    public int getAvailableWidth() {
        // Uses the screen of the root owner window, and a width of -1 means the size is unknown.
        Dimension screenSize = FrameworkUtils.getScreenSize(findOwnerWindow());
        if (screenSize.width > -1) {
            return screenSize.width;
        }
        return width;
    }

    /**
     * Höhe, die dem Fenster auf dem Bildschirm höchstens zur Verfügung steht; ist die Bildschirmgröße
     * unbekannt, die aktuelle Höhe.
     *
     * @return verfügbare Höhe in Pixeln
     */
    public int getAvailableHeight() {
        Dimension screenSize = FrameworkUtils.getScreenSize(findOwnerWindow());
        if (screenSize.height > -1) {
            return screenSize.height;
        }
        return height;
    }

    /**
     * In J2EE output the whole root page is rebuilt, which includes every child window; under
     * Swing each window in the chain repaints itself.
     */
    public void repaintWindows() {
        if (J2eeOutput.isJ2eeActive()) {
            if (commandBuffer != null) {
                commandBuffer.forceRefreshPage();
            }
        } else if (SwingOutputHandler.isSwingActive()) {
            repaint();
            if (childWindow != null) {
                childWindow.repaintWindows();
            }
        }
    }

    @Override
    protected void updateDisplayStyle(boolean relayout) {
        // Child windows toggle their two divs: the overlay is shown only when visible and not
        // auto-close, the content whenever visible. A root window cannot be hidden in place, so it
        // only asks for a page refresh when it becomes visible.
        if (isHtmlMode()) {
            BrowserCommandBuffer writer = getHtmlWriter();
            if (isChildWindow()) {
                String styleLayerDiv = visible ? (autoClose ? "none" : "") : "none";
                String styleContentDiv = visible ? "" : "none";
                writer.setStyle(uniqueId + "_layerdiv", "display", styleLayerDiv);
                writer.setStyle(uniqueId + "_contentdiv", "display", styleContentDiv);
                if (relayout) {
                    writer.executeRelayout();
                }
            } else {
                if (isVisible()) {
                    writer.refreshPage();
                }
            }
        }
    }

    /**
     * Does nothing before any controls are collected; controls missing from the page are skipped
     * rather than failing.
     */
    private void setChildrenVisibility(boolean visible) {
        if (hiddenControls == null) {
            return;
        }
        if (isHtmlMode()) {
            BrowserCommandBuffer writer = getHtmlWriter();
            for (AbstractGuiControl control : hiddenControls) {
                String visibility = visible ? "visible" : "hidden";
                writer.setStyleIgnoreControlNotFound(control.getUniqueId(), "visibility", visibility);
            }
        }
    }

    /**
     * Builds the two top-level nodes of a child window, overlay first and content second; the
     * content div holds the title, buttons and the window body, and its nested child windows are
     * appended to currentElement.
     */
    protected ArrayList<Element2> buildChildWindowElements(Element2 currentElement, PageScripts pageScripts, boolean mayRender) {
        final int zIndex = computeZOrder();

        // html structure, needed for each child window!
        Element2 modalDiv = new Div();
        modalDiv.setAttribute("id", uniqueId + "_layerdiv");
        modalDiv.setAttribute("class", "guiwindow_child_overlay");
        modalDiv.setIntStyle("z-index", zIndex);
        // Deeper windows dim less: depth 1 gives opacity 40, depth 2 gives 30, and depth 3 and
        // beyond stay at 20.
        modalDiv.setOpacity(Math.max(20, 50 - (zIndex / 1000) * 10));

        Element2 contentDiv = new Div();
        contentDiv.setAttribute("id", uniqueId + "_contentdiv");
        contentDiv.setAttribute("class", "guiwindow_child_container");
        contentDiv.setIntStyle("z-index", zIndex + 1);
        contentDiv.setCompName(getComponentName());
        // The component class recorded in the markup is JDialog for child windows and JFrame for
        // root windows.
        if (isChildWindow()) {
            contentDiv.setCompClass("javax.swing.JDialog");
        } else {
            contentDiv.setCompClass("javax.swing.JFrame");
        }

        if (!titleVisible) {
            contentDiv.setStyle("border", "0");
        }
        if (borderRadius != 0) {
            contentDiv.setStyle("border-radius", Integer.toString(borderRadius) + "px");
        }


        if (!visible) {
            modalDiv.setStyle("display", "none");
            contentDiv.setStyle("display", "none");
        }
        // Auto-close windows get no overlay, carry an autoclose attribute for the client, and get
        // a shadow unless the shadow is set to NONE.
        if (autoClose) {
            modalDiv.setStyle("display", "none");
            contentDiv.setAttribute("autoclose", "" + autoClose);
            // no shadow if it is explicitly set to none
            if (getShadow() != Styles.Shadow.NONE) {
                contentDiv.setShadow(getShadow());
            }
        }

        contentDiv.addScriptAttribute("onclick", "");
        contentDiv.addScriptAttribute("onmousedown", "");
        contentDiv.addScriptAttribute("onmouseup", "dwFrameworkDefaultClose(event);");


        // The content is clamped to the screen and centered by the CSS top and left of 50 % with
        // negative margins of half its size: 800 by 600 on 1920 by 1080 gives a margin-left of
        // -400 and a margin-top of -300.
        int contentWidth = width;
        int bodyWidth = width;
        int contentHeight = height;
        int bodyHeight = height;
        Dimension screenSize = FrameworkUtils.getScreenSize(findOwnerWindow());
        if (screenSize.width > -1) {
            bodyWidth = screenSize.width;
            if (contentWidth > bodyWidth) {
                contentWidth = bodyWidth;
            }
            bodyHeight = screenSize.height;
            if (contentHeight > bodyHeight) {
                contentHeight = bodyHeight;
            }
        }

        int windowPosX = -(contentWidth / 2);
        int windowPosY = -(contentHeight / 2);
        // A reported location shifts the centered box so its left edge lands on childLocation: x =
        // 100 gives -400 + 100 - 560 = -860, and 960 - 860 = 100.
        if (hasChildLocation) {
            windowPosX += childLocation.getX() - ((bodyWidth - contentWidth) / 2);
            windowPosY += childLocation.getY() - ((bodyHeight - contentHeight) / 2);
        }

        contentDiv.setStyle("margin-top", windowPosY + "px").setStyle("margin-left", windowPosX + "px").
                setStyle("width", contentWidth + "px").setStyle("height", contentHeight + "px");

        // An explicit coordinate replaces centering on that axis: left or top is set directly and
        // the margin reset to 0.
        if (position.getX() > -1) {
            contentDiv.setStyle("left", position.getX() + "px").setStyle("margin-left", "0");
        }
        if (position.getY() > -1) {
            contentDiv.setStyle("top", position.getY() + "px").setStyle("margin-top", "0");
        }

        // With mayRender false the window is built invisible; attachChildWindow passes false and
        // later fades the window in.
        if (!mayRender) {
            contentDiv.setOpacity(0);
            modalDiv.setStyle("visibility", "hidden");
        }

        writeWindowTitle(pageScripts, contentDiv, modalDiv);

        Element2 windowDiv = new Div();
        windowDiv.setAttribute("class", "guiwindow_child_content");
        windowDiv.setColorStyle("background-color", getBackgroundColor());
        windowDiv.setCompName(getComponentName());
        if (isChildWindow()) {
            windowDiv.setCompClass("javax.swing.JDialog");
        } else {
            windowDiv.setCompClass("javax.swing.JFrame");
        }
        // The body starts below the 23 px title bar; only a child window without a title starts at
        // the top.
        int styleTopPx = 23;
        if (isChildWindow() && !titleVisible) {
            styleTopPx = 0;
        }
        windowDiv.setStyle("top", styleTopPx + "px");
        if (borderRadius != 0) {
            windowDiv.setStyle("border-radius", Integer.toString(borderRadius) + "px");
        }
        contentDiv.addChild(windowDiv);
        writeWindowBody(currentElement, windowDiv, pageScripts);

        ArrayList<Element2> elements = new ArrayList<Element2>();
        elements.add(modalDiv);
        elements.add(contentDiv);
        // A zero width or height marks a window that is not yet sized, so both divs stay
        // invisible.
        if (width == 0 || height == 0) { // create not yet visible child window
            contentDiv.setStyle("visibility", "hidden");
            modalDiv.setStyle("visibility", "hidden");
        }

        return elements;
    }

    /**
     * Title bar layout: numButtons counts the missing buttons, and each missing one gets a plain
     * background cell, so the 46 px at the right edge are always covered. With both buttons there
     * are no filler cells, maximize sits at right 23 and close at right 0; with neither button,
     * filler cells sit at 23 and 0.
     */
    private void writeWindowTitle(PageScripts pageScripts, Element2 contentDiv, Element2 modalDiv) {
        if (titleVisible) {
            Element2 titleDiv = new Div();
            titleDiv.setAttribute("class", "guiwindow_child_title");
            titleDiv.setAttribute("id", uniqueId + "_child_title");
            titleDiv.addText(buildTitleText());
            contentDiv.addChild(titleDiv);

            int titleRight = 23;
            // The close button appears only when the window is closable and something listens for
            // closingEvent; otherwise clicking it would have no effect.
            boolean closeWindowAvailable = closable && eventRegistry.hasListeners("closingEvent");
            boolean maxWindowAvailable = true;
            // Maximizing is offered only to resizable windows without an explicit position.
            if (maxWindowAvailable && !resizable) {
                maxWindowAvailable = false;
            } else if (maxWindowAvailable && !position.equals(UNSET_POSITION)) {
                maxWindowAvailable = false;
            }

            int numButtons = 0;
            if (!closeWindowAvailable) {
                numButtons++;
            }
            if (!maxWindowAvailable) {
                numButtons++;
            }

            // create button background for button(s) first, then draw the buttons on top,
            // so that any repeating background on the title looks ok
            for (int i = 0; i < numButtons; i++) {
                Element2 buttonDiv = new Div();
                buttonDiv.setAttribute("class", "guiwindow_child_title_button");
                buttonDiv.setStyle("right", titleRight + "px");
                contentDiv.addChild(buttonDiv);
                titleRight -= 23;
            }

            if (maxWindowAvailable) {
                ImageResource2 maxResource = DesignImage.WebWindowMaximizeIcon.resolveIcon();
                Element2 maximizeImg = new Div();
                maximizeImg.setAttribute("id", uniqueId + "_child_title_maximize_img");
                maximizeImg.setStyle("width", maxResource.getWidth() + "px");
                maximizeImg.setStyle("height", maxResource.getHeight() + "px");
                maximizeImg.setAttribute("class", "guiwindow_child_title_maximize_img");
                String eventHandlerId = getEventHandlerId();
                addEventHandler(maximizeImg, "", "onmouseup", uniqueId, eventHandlerId, new Properties(), "dwAjaxWindowToggleMaximize");
                addEventHandler(titleDiv, "", "ondblclick", uniqueId, eventHandlerId, new Properties(), "dwAjaxWindowToggleMaximize");

                Element2 maximizeDiv = new Div();
                maximizeDiv.setAttribute("class", "guiwindow_child_title_button");
                maximizeDiv.setAttribute("id", uniqueId + "_child_title_maximize");
                maximizeDiv.setStyle("right", titleRight + "px");
                maximizeDiv.addChild(maximizeImg);
                contentDiv.addChild(maximizeDiv);
                titleRight -= 23;
            }

            if (closeWindowAvailable) {
                ImageResource2 closeResource = DesignImage.WebWindowCloseIcon.resolveIcon();
                Element2 closeImg = new Div();
                closeImg.setAttribute("class", "guiwindow_child_title_x_img");
                closeImg.setStyle("width", closeResource.getWidth() + "px");
                closeImg.setStyle("height", closeResource.getHeight() + "px");
                String eventHandlerId = getEventHandlerId();
                addEventHandler(closeImg, "closingEvent", "onmouseup", uniqueId, eventHandlerId, new Properties(), "dwAjaxWindowClosing");

                Element2 closeDiv = new Div();
                closeDiv.setAttribute("class", "guiwindow_child_title_button");
                closeDiv.setAttribute("id", uniqueId + "_child_title_x");
                closeDiv.setStyle("right", titleRight + "px");
                closeDiv.addChild(closeImg);
                contentDiv.addChild(closeDiv);
                titleRight -= 23;
            }

            // Dragging starts on the title and is tracked on both the content and the overlay, so
            // the drag continues when the pointer leaves the window.
            titleDiv.addScriptAttribute("onmousedown", "moveChildWindowStart(event, '" + uniqueId + "');");
            contentDiv.addScriptAttribute("onmousemove", "moveChildWindowMoving(event, '" + uniqueId + "');");
            modalDiv.addScriptAttribute("onmousemove", "moveChildWindowMoving(event, '" + uniqueId + "');");
            contentDiv.addScriptAttribute("onmouseup", "moveChildWindowEnd(event, '" + uniqueId + "');");
            modalDiv.addScriptAttribute("onmouseup", "moveChildWindowEnd(event, '" + uniqueId + "');");

            // Without an app window resize listener, the client repositions the child window
            // itself on every relayout.
            if (!eventRegistry.hasListeners("onAppWindowResizeEvent")) {
                pageScripts.addRelayoutCode(uniqueId, "dwUtilsRepositionChildWindow('" + uniqueId + "');");
            }
        }
    }

    private void appendChildWindows(Element2 mainwrapperDiv, PageScripts initScripts) {
        // Renders with mayRender true, because the window is part of a full page render, not faded
        // in.
        List<Element2> childWindowElements = buildChildWindowElements(mainwrapperDiv, initScripts, true);
        for (Element2 childElement : childWindowElements) {
            mainwrapperDiv.addChild(childElement);
        }
    }

    @Override
    public void invalidateWindowLayout() {
        // Only marks the cache; menus are gathered again on the next refreshContextMenus.
        contextMenusDirty = true;
    }

    /**
     * Collects the context menus of the window's controls, including nested sub menus.
     */
    private void refreshContextMenus() {
        if (contextMenusDirty) {
            contextMenus.clear();
            collectContextMenus(contextMenus);

            // Breadth-first walk over a list that grows while it is being read by index; the
            // contains check skips menus already seen, so duplicate and cyclic sub menu references
            // still end.
            List<ContextMenu> stack = new LinkedList<ContextMenu>(contextMenus);
            for (int i = 0; i < stack.size(); i++) {
                ContextMenu popped = stack.get(i);
                Set<ContextMenu> submenus = new HashSet<ContextMenu>();
                popped.collectContextMenus(submenus);

                for (ContextMenu submenu : submenus) {
                    if (!contextMenus.contains(submenu)) {
                        contextMenus.add(submenu);
                        stack.add(submenu);
                    }
                }
            }
            contextMenusDirty = false;
        }
    }

    /**
     * Sends only the difference: menus no longer present are removed from the page later through
     * invokeLater and their shown state reset, and new menus are rendered into a throwaway root
     * whose first child is inserted into the window form. The child window is then asked to sync,
     * and it checks its own dirty flag.
     */
    public void updateContextMenus() {
        if (isHtmlMode()) {
            if (contextMenusDirty) {
                Set<ContextMenu> previousMenus = new HashSet<ContextMenu>(contextMenus);
                refreshContextMenus();

                //Context Menu Controls
                final BrowserCommandBuffer hw = getHtmlWriter();

                for (ContextMenu previous : previousMenus) {
                    if (!contextMenus.contains(previous)) {
                        Session2.invokeLater(() -> hw.removeNode(previous.getUniqueId()));
                        previous.resetMenuShown();
                    }
                }

                PageScripts pageScripts = new PageScripts();
                for (ContextMenu control : contextMenus) {
                    if (!previousMenus.contains(control)) {
                        Element2 root = new Element2("dummy");
                        control.renderHtmlContent(root, pageScripts, false, false, false, this);
                        Element2 holder = root.getChild(0);
                        hw.addNode(uniqueId + "_form", holder);
                    }
                }
                hw.queueUpdate(pageScripts);
            }
            if (childWindow != null) {
                childWindow.updateContextMenus();
            }
        }
    }

    /**
     * Used during a full render; all menus are written into the form together with their init
     * scripts.
     */
    private void writeContextMenus(Element2 mainwrapperDiv, PageScripts initScripts) {
        refreshContextMenus();
        if (!contextMenus.isEmpty()) {
            //Context Menu Controls
            for (ContextMenu control : contextMenus) {
                control.renderHtmlContent(mainwrapperDiv, initScripts, false, false, false, this);
            }

        }
    }

    /**
     * Writes the window's main div and the form around it: styles that differ from the defaults,
     * the layout HTML, the hidden fields the client fills before a submit, the focus field and
     * then all child windows. The element IDs are built from uniqueId and must match what the
     * client scripts look up.
     */
    private void writeWindowBody(Element2 mainwrapperDiv, Element2 windowDiv, PageScripts initScripts) {
        Element2 mainDiv = new Div();
        mainDiv.setAttribute("class", "guiwindow"); //top level container for the entire page
        mainDiv.setAttribute("id", uniqueId); // its id is the uniqueId of this component

        // apply style settings
        if (!backgroundColor.equals(defaultBackgroundColor)) {
            mainDiv.setColorStyle("background-color", backgroundColor);
        }
        if (!borderColor.equals(defaultBorderColor)) {
            mainDiv.setColorStyle("border-color", borderColor);
        }
        if (borderWidth != -1) {
            mainDiv.setStyle("border-width", borderWidth + "px");
        }
        if (borderRadius != 0) {
            mainDiv.setStyle("border-radius", Integer.toString(borderRadius) + "px");
        }

        // The layout is rendered only when needsHtmlWithParent says this window's content must be
        // visible.
        if (needsHtmlWithParent()) {
            mainDiv.addChild(layout.createHtml(this, initScripts));
        }

        // Every render makes a new request ID, stores it in the session and sends it back in the
        // hidden "__rid" field, replacing the previous one.
        String requestId = FrameworkUtils.randomUniqueId(true);
        Session2.getCurrent().setAttribute("session_j2ee_requestid", requestId);

        Element2 form = new Element2("form");
        form.setAttribute("action", "app");
        form.setAttribute("id", uniqueId + "_form");
        form.setAttribute("method", "post");
        form.setAttribute("autocomplete", "off");

        // A submit first passes dwFrameworkOnSubmit; if that allows it, input is disabled and the
        // wait cursor appears after one second.
        form.addPropertyRaw("onsubmit",
                "if (!dwFrameworkOnSubmit(event)) {return false;} dwUtilsDisableInput();" +
                "setTimeout(dwUtilsShowWaitCursor, 1000);");
        form.addPropertyRaw("onclick", "");

        form.setStyle("height", "100%");
        form.setStyle("width", "100%");

        form.addChild(new Input("__windowid", uniqueId, "hidden"));
        form.addChild(new Input("__rid", requestId, "hidden"));

        // Only the root page gets the zero-size transparent image used as the target for
        // background activity.
        if (parentWindow == null) {
            Image2 transparent = new Image2(ImageResource2.getTransparentResource().getUrl());
            transparent.setAttribute("id", "invisibleTargetForBackgroundActivity");
            transparent.setAttribute("width", "0px");
            transparent.setAttribute("height", "0px");
            mainDiv.addChild(transparent);
        }

        // Context menus are written into the form before the main div.
        writeContextMenus(form, initScripts);

        // Write all child components in the DOM
        form.addChild(mainDiv);

        addEventHandlers(mainDiv, form, initScripts);
        // Copy component name and class information to html
        mainDiv.setCompName(getComponentName());
        if (isChildWindow()) {
            mainDiv.setCompClass("javax.swing.JDialog");
        } else {
            mainDiv.setCompClass("javax.swing.JFrame");
        }

        // The following hidden fields start empty, except "strgKeyPressed" at "false" and the
        // position at "-1:-1"; their names are the ones the server reads from the submitted form.
        Element2 hiddenField = new Element2("input", true);
        hiddenField.setAttribute("type", "hidden");
        hiddenField.setAttribute("name", "id__submit_eventHandlerComponentId");
        hiddenField.setAttribute("id", uniqueId + "_id__submit_eventHandlerComponentId");
        hiddenField.setAttribute("value", "");
        form.addChild(hiddenField);

        hiddenField = new Element2("input", true);
        hiddenField.setAttribute("type", "hidden");
        hiddenField.setAttribute("name", "id__submit_action");
        hiddenField.setAttribute("id", uniqueId + "_id__submit_action");
        hiddenField.setAttribute("value", "");
        form.addChild(hiddenField);

        hiddenField = new Element2("input", true);
        hiddenField.setAttribute("type", "hidden");
        hiddenField.setAttribute("name", "id__submit_receiverId");
        hiddenField.setAttribute("id", uniqueId + "_id__submit_receiverId");
        hiddenField.setAttribute("value", "");
        form.addChild(hiddenField);

        hiddenField = new Element2("input", true);
        hiddenField.setAttribute("type", "hidden");
        hiddenField.setAttribute("name", "__ID_activatingControl");
        hiddenField.setAttribute("id", uniqueId + "___ID_activatingControl");
        hiddenField.setAttribute("value", "");
        form.addChild(hiddenField);

        hiddenField = new Element2("input", true);
        hiddenField.setAttribute("type", "hidden");
        hiddenField.setAttribute("name", "__ID_actualActivatingControl");
        hiddenField.setAttribute("id", uniqueId + "___ID_actualActivatingControl");
        hiddenField.setAttribute("value", "");
        form.addChild(hiddenField);

        hiddenField = new Element2("input", true);
        hiddenField.setAttribute("type", "hidden");
        hiddenField.setAttribute("name", "strgKeyPressed");
        hiddenField.setAttribute("id", uniqueId + "_strgKeyPressed");
        hiddenField.setAttribute("value", "false");
        form.addChild(hiddenField);

        hiddenField = new Element2("input", true);
        hiddenField.setAttribute("type", "hidden");
        hiddenField.setAttribute("name", "__POINT_controlPosition");
        hiddenField.setAttribute("id", uniqueId + "___POINT_controlPosition");
        hiddenField.setAttribute("value", "-1:-1");
        form.addChild(hiddenField);

        hiddenField = new Element2("input", true);
        hiddenField.setAttribute("type", "hidden");
        hiddenField.setAttribute("name", "hotkey");
        hiddenField.setAttribute("id", uniqueId + "_hotkey");
        hiddenField.setAttribute("value", "");
        form.addChild(hiddenField);

        hiddenField = new Element2("input", true);
        hiddenField.setAttribute("type", "hidden");
        hiddenField.setAttribute("name", "hotkeyType");
        hiddenField.setAttribute("id", uniqueId + "_hotkeyType");
        hiddenField.setAttribute("value", "");
        form.addChild(hiddenField);

        String focusedElementTag = (focusedControl == null) ? "" : focusedControl.getUniqueId();

        hiddenField = new Element2("input", true);
        hiddenField.setAttribute("type", "hidden");
        hiddenField.setAttribute("name", "focusComponent");
        hiddenField.setAttribute("id", uniqueId + "_focusComponent");
        hiddenField.setAttribute("value", focusedElementTag);

        form.addChild(hiddenField);

        if (focusedControl != null) {
            // Focus is only requested when a control is recorded as focused.
            initScripts.addInitCode("dwHelperTryFocus('" + uniqueId + "');");
        }

        windowDiv.addChild(form);

        // write html for child windows...
        if (childWindow != null) {
            // Recursion: the child builds its elements, which call writeWindowBody on the child
            // again, so every window in the chain ends up in the same "dwmainwrapper".
            childWindow.appendChildWindows(mainwrapperDiv, initScripts);
        }

    }

    /**
     * Determines whether the layout content of this window has to be rendered although a child window is visible.
     *
     * @return true if the content of this window has to be rendered
     */
    private boolean needsHtmlWithParent() {
        // Returns true when no child window is visible, always in J2EE output, or when an
        // auto-close child somewhere in the chain keeps its parent's content in view; otherwise
        // the session attribute decides.
        if (hasVisibleChildWindow() == false) {
            // only parent is visible
            return true;
        } else if (J2eeOutput.isJ2eeActive()) {
            return true;
        } else {
            // an auto-close child window somewhere in the chain keeps the parent content visible
            GuiWindow parentWindow = this;
            while (parentWindow != null) {
                if (parentWindow.hasVisibleChildWindow() && parentWindow.childWindow.isAutoClose()) {
                    return true;
                }
                parentWindow = parentWindow.childWindow;
            }
            return ((String)Session2.getCurrent().getAttribute("session_j2ee_html_with_parent_window"))
                    .equalsIgnoreCase("true");
        }
    }

    @Override
    public List<String> getAdditionalAttributeNames() {
        return new ArrayList<String>(Arrays.asList(new String[]{ "windowIconifiedEvent", "windowDeiconifiedEvent",
                                                                 "windowActivatedEvent", "windowDeactivatedEvent" }));
    }

    @DesignerProperty
    public int getWidth() {
        // While a Swing window exists, its actual width is copied back into the field, so sizes
        // set by the user through dragging are seen.
        if (swingWindow != null) {
            width = swingComponent.getWidth();
        }
        return width;
    }

    public void setWidth(int width) {
        setSize(width, height);
    }

    @DesignerProperty
    public int getHeight() {
        if (swingWindow != null) {
            height = swingComponent.getHeight();
        }
        return height;
    }

    public void setHeight(int height) {
        setSize(width, height);
    }

    /**
     * Does nothing when both values are unchanged. The Swing window is updated on the event
     * dispatch thread with only the changed dimension. A child window in the browser is resized
     * and re-centered with the same math as buildChildWindowElements, and only the session's root
     * window fires an app window resize event.
     */
    public void setSize(final int newWidth, final int newHeight) {
        if ((width == newWidth) && (height == newHeight)) {
            return;
        }
        final boolean widthChanged = width != newWidth;
        final boolean heightChanged = height != newHeight;

        width = newWidth;
        height = newHeight;

        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    Rectangle bounds = swingComponent.getBounds();
                    if (widthChanged) {
                        bounds.width = newWidth;
                    }
                    if (heightChanged) {
                        bounds.height = newHeight;
                    }
                    swingComponent.setBounds(bounds);
                    // A hidden window also gets its size through GeometryUtils.setSize, after its
                    // bounds have been set.
                    if ((widthChanged || heightChanged) && !isVisible()) {
                        GeometryUtils.setSize(swingComponent, bounds.width, bounds.height);
                    }
                    swingComponent.revalidate();
                    swingComponent.repaint();
                }
            });
        }

        if (isHtmlMode() && (parentWindow != null)) { // child window sizes are changed in the browser on the js level
            Dimension screenSize = FrameworkUtils.getScreenSize(this);

            if (widthChanged) {
                int contentWidth = newWidth;
                int bodyWidth = newWidth;
                if (screenSize.width > -1) {
                    bodyWidth = screenSize.width;
                    if (contentWidth > bodyWidth) {
                        contentWidth = bodyWidth;
                    }
                }
                getHtmlWriter().setStyle(uniqueId + "_contentdiv", "width", contentWidth + "px");
                if (position.getX() == -1) {
                    // A window as wide as the screen is pinned to the left edge: a new width of
                    // 2400 on a 1920 screen is clamped to 1920, so left and margin-left both
                    // become 0.
                    if (bodyWidth == contentWidth) {
                        getHtmlWriter().setStyle(uniqueId + "_contentdiv", "left", "0px");
                        getHtmlWriter().setStyle(uniqueId + "_contentdiv", "margin-left", "0px");
                    } else {
                        int leftPos = -(contentWidth / 2);
                        if (hasChildLocation) {
                            leftPos += childLocation.getX() - ((bodyWidth - contentWidth) / 2);
                        }
                        getHtmlWriter().setStyle(uniqueId + "_contentdiv", "margin-left", leftPos + "px");
                        getHtmlWriter().setStyle(uniqueId + "_contentdiv", "left", "50%");
                    }
                }
            }
            if (heightChanged) {
                int contentHeight = newHeight;
                int bodyHeight = newHeight;
                if (screenSize.height > -1) {
                    bodyHeight = screenSize.height;
                    if (contentHeight > bodyHeight) {
                        contentHeight = bodyHeight;
                    }
                }
                getHtmlWriter().setStyle(uniqueId + "_contentdiv", "height", contentHeight + "px");
                if (position.getY() == -1) {
                    if (bodyHeight == contentHeight) {
                        getHtmlWriter().setStyle(uniqueId + "_contentdiv", "top", "0px");
                        getHtmlWriter().setStyle(uniqueId + "_contentdiv", "margin-top", "0px");
                    } else {
                        int topPos = -(contentHeight / 2);
                        if (hasChildLocation) {
                            topPos += childLocation.getY() - ((bodyHeight - contentHeight) / 2);
                        }
                        getHtmlWriter().setStyle(uniqueId + "_contentdiv", "margin-top", topPos + "px");
                        getHtmlWriter().setStyle(uniqueId + "_contentdiv", "top", "50%");
                    }
                }
            }
        }

        // only fire event for root / main window
        Session2 session = Session2.getCurrent();
        if (session != null && session.getRootWindow() == this) {
            ControlEvent event = EventFactory.createAppWindowResizeEvent(getEventHandler(), newWidth, newHeight);
            dispatchEvent(event, true);
        }
    }

    @DesignerProperty
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // Unchanged titles return at once; refreshTooltip blanks the field to get past this check.
        if (this.title != null && this.title.equals(title)) {
            return;
        }

        this.title = title;
        refreshTitle();
    }

    public void setSubTitle(String subTitle) {
        if (this.subTitle != null && this.subTitle.equals(subTitle)) {
            return;
        }
        this.subTitle = subTitle;
        refreshTitle();
    }


    /**
     * The title also becomes the generated component name. A root window sets the browser title,
     * and a child window updates its title div only when its title bar is visible.
     */
    private void refreshTitle() {
        String titleText = buildTitleText();
        setGeneratedName(titleText);
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    swingWindow.setTitle(titleText);
                }
            });
        }
        if (isHtmlMode()) {
            if (parentWindow == null) {
                getHtmlWriter().setBrowserTitle(titleText);
            } else {
                if (titleVisible) {
                    getHtmlWriter().setDomText(uniqueId + "_child_title", titleText);
                }
            }
        }
    }

    @DesignerProperty
    public ImageResource2 getIcon() {
        return icon;
    }

    @DesignerProperty
    public ImageResource2 getFavIcon() {
        return favIcon;
    }

    public void setIcon(final ImageResource2 icon) {
        // Compares references only, so an equal but distinct resource is still applied.
        if (this.icon == icon) {
            return;
        }
        this.icon = icon;
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    swingWindow.setIcon(icon);
                }
            });
        }
    }

    /**
     * Sends the change to the browser at once; setting null removes the favicon.
     */
    public void setFavIcon(ImageResource2 favIcon) {
        if (this.favIcon == favIcon) {
            return;
        }
        this.favIcon = favIcon;
        if (isHtmlMode()) {
            if (favIcon != null) {
                getHtmlWriter().setFavIcon(this.favIcon.getUrl());
            } else {
                getHtmlWriter().removeFavIcon();
            }
        }
    }

    /**
     * Sets the window icon first and then the favicon.
     */
    public void setIcons(ImageResource2 icon, ImageResource2 favIcon) {
        setIcon(icon);
        setFavIcon(favIcon);
    }

    /**
     * A null homeIcon is replaced by the default for good. An icon smaller than size in both
     * directions is centered on a transparent square: 114 by 114 at size 144 is drawn at offset
     * 15, 15 and named "<name>_144x144". Otherwise the icon is returned unchanged.
     */
    public ImageResource2 getHomeIcon(int size) {
        if (homeIcon == null) {
            homeIcon = defaultHomeIcon;
        }
        if (homeIcon != null && (homeIcon.getWidth() < size) && (homeIcon.getHeight() < size)) {
            BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            image.getGraphics().drawImage(homeIcon.getImage(),
                    (size - homeIcon.getWidth()) / 2, (size - homeIcon.getHeight()) / 2,
                    null);

            return ImageResource2.create(image, homeIcon.getName() + "_" + size + "x" + size);
        } else {
            return homeIcon;
        }
    }

    public void setHomeIcon(ImageResource2 homeIcon) {
        this.homeIcon = homeIcon;
    }

    /**
     * Any existing child is detached first, and a window cannot become its own child. Under Swing
     * the link is made at once and the child's Swing window is re-parented. In HTML mode the link
     * and the DOM insertion run later through invokeLater, after the root buffer has been fetched
     * under the render lock.
     */
    private void attachChildWindow(final GuiWindow newChild) {
        if (childWindow != null) {
            detachChildWindow();
        }
        if (newChild == this) {
            Logger2.log(LogCategory.WINDOW, LogType.ERROR, "Trying to add window '" + getTitle() + "' as own child window\n" + Utils.getCurrentThreadStackTrace());
            return;
        }

        if (translator != null) {
            newChild.applyTranslator(translator);
        }

        if (SwingOutputHandler.isSwingActive()) {
            newChild.parentWindow = this;
            childWindow = newChild;
            newChild.getSwingComponent();
            newChild.swingComponent = newChild.swingWindow.attachToParent(swingWindow);
            if (!newChild.position.equals(UNSET_POSITION)) {
                newChild.swingComponent.setLocation(newChild.position.getLocation());
            }
        } else if (isHtmlMode()) {
            // to prevent a refresh inbetween the command buffer can be retrieved
            synchronized (getRenderLock()) {
                final BrowserCommandBuffer writer = getHtmlWriter();
                Session2.invokeLater(() -> {

                    newChild.parentWindow = GuiWindow.this;
                    newChild.setTouchEmulation(isTouchEmulation());
                    childWindow = newChild;
                    // The parent's hotkey settings are cached here and restored by
                    // detachChildWindow when the child is removed.
                    writer.executeJavascript("dwHotkeyRegistryStoreSettingsToCache('" + uniqueId + "');");
                    final PageScripts pageScripts = new PageScripts();
                    ArrayList<Element2> childElements = newChild.buildChildWindowElements(new Element2("foo"), pageScripts, false);
                    // Adds the content div, then the overlay; each has its own z-index, so the
                    // stacking does not depend on this order.
                    writer.addNode("dwmainwrapper", childElements.get(1));
                    writer.addNode("dwmainwrapper", childElements.get(0));
                    // A child that already has a size is faded in at once; a zero-sized one stays
                    // hidden until it is sized.
                    if (newChild.width != 0 && newChild.height != 0) { // create already visible child window
                        writer.executeJavascript("dwUtilsFadeInWindow('" + newChild.uniqueId + "');");
                    }

                    writer.queueUpdate(pageScripts);

                    // Remembers the position the browser reports after the user moves the window,
                    // so later centering in setSize and buildChildWindowElements keeps it there.
                    newChild.addEventListener(new BaseEventListener("onLocationChangedEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            newChild.hasChildLocation = true;
                            newChild.childLocation = new ControlPosition(event.getIntAttribute("absX"), event.getIntAttribute("absY"));
                        }
                    });
                });
            }
        } else {
            // With neither Swing nor HTML output only the links are set.
            newChild.parentWindow = this;
            childWindow = newChild;
        }
    }

    @Override
    public void applyTranslator(Translator translator) {
        // Passes the translator down the whole chain, so child windows translate with the same
        // translator.
        super.applyTranslator(translator);
        if (childWindow != null) {
            childWindow.applyTranslator(translator);
        }
    }

    private boolean isChildWindow() {
        return parentWindow != null;
    }

    boolean hasVisibleChildWindow() {
        return (childWindow != null) && childWindow.visible;
    }

    public GuiWindow getChildWindow() {
        return childWindow;
    }

    /**
     * Get the innermost child window of this window. If there is no child window, this window is returned.
     *
     * @return The top child window
     */
    public GuiWindow getTopChildWindow() {
        // Follows childWindow to the end of the chain, the window in front of all others.
        GuiWindow child = this;
        while (child.childWindow != null) {
            child = child.childWindow;
        }
        return child;
    }

    @Override
    public GuiWindow findOwnerWindow() {
        if (parentWindow != null) {
            return parentWindow.findOwnerWindow();
        }
        return this;
    }

    public List<AbstractGuiControl> getChildComponents() {
        return childComponents;
    }

    @Override
    public GuiWindow getOwnerWindow() {
        return parentWindow;
    }

    /**
     * A visible child is not removed directly: it is given this window's last active control and
     * hidden, and its setVisible(false) calls detachChildWindow again once it is invisible, which
     * then unlinks it, restores the hotkey settings and removes both DOM nodes.
     */
    protected void detachChildWindow() {
        if (childWindow != null) {
            if (childWindow.isVisible()) {
                childWindow.lastActiveControl = lastActiveControl;
                childWindow.setVisible(false);
                return;
            }
            if (isHtmlMode()) {
                childWindow.flush(new PageScripts());
            }
            childWindow.parentWindow = null;
            if (isHtmlMode()) {
                BrowserCommandBuffer writer = getHtmlWriter();
                writer.executeJavascript("dwHotkeyRegistryLoadSettingsFromCache('" + uniqueId + "');");
                writer.removeNode(childWindow.uniqueId + "_contentdiv");
                writer.removeNode(childWindow.uniqueId + "_layerdiv");
            }
            childWindow.commandBuffer = null;
            childWindow = null;
        }
    }

    /**
     * Sets the window size depending on the content's preferred size
     */
    public void resizeToContent() {
        // Under Swing the window is packed within its maximum size and the resulting bounds are
        // stored. In the browser the layout size is used, plus 4 px of border both ways and 23 px
        // of title when the title is shown: 400 by 300 becomes 404 by 327.
        if (SwingOutputHandler.isSwingActive()) {
            getWindowHost().packWithinMax();
            refreshLayout();
            setWidth(getWindowHost().getBounds().width);
            setHeight(getWindowHost().getBounds().height);
        } else {
            int childLayoutWidth = getLayoutWidth();
            int childLayoutHeight = getLayoutHeight();

            if (titleVisible) {
                childLayoutHeight += 4; // 4 px border around content window
                childLayoutHeight += 23; // 23 px high window title
                childLayoutWidth += 4; // 4 px border around content window
            }
            setSize(childLayoutWidth, childLayoutHeight);
        }
    }

    /**
     * Controls the visibility of the window.
     *
     * @param visible
     */
    @Override
    public void setVisible(boolean visible) {
        // Shows or hides the window, fires the open and close events and links it into the
        // session's window chain. Hiding an already hidden window does nothing, and showing is
        // refused while the session is inactive.
        if (!visible && closing) {
            // No visibility change, if we are in the process of closing the component.
            return;
        }

        boolean lastVisibility = isVisible();
        if (lastVisibility == false && visible == false) {
            return;
        }

        Session2 session = Session2.getCurrent();
        if (visible && (session != null) && !session.isActive()) {
            return;
        }
        // set when this window is the last window of the session
        final ValueHolder<Boolean> endsSession = new ValueHolder<Boolean>(false);
        if (session != null) {
            runInSession(session, () -> {

                GuiWindow lastWindow = null;
                // A parentless window being opened first remembers the previous root; a session
                // owner is then hooked below the root's front-most child. If it is still
                // parentless after that, it becomes non-owner and endsSession takes isFlagA from
                // the session's window entry.
                if (parentWindow == null && session != null) {
                    if (visible && (lastVisibility == false)) {
                        lastWindow = session.getRootWindow();
                        if (isSessionOwner()) {
                            GuiWindow currentRootWindow = session.getRootWindow();
                            if (currentRootWindow != null && currentRootWindow != this) {
                                currentRootWindow.getTopChildWindow().attachChildWindow(this);
                            }
                        }
                        if (parentWindow == null) {
                            sessionOwner = false;
                            endsSession.setValue(session.getOrCreateWindowEntry(this).isFlagA());
                        }
                    } else {
                        // When a parentless window is hidden or shown again, it ends the session
                        // exactly when it is the session's current window.
                        endsSession.setValue(session.getCurrentWindow() == this);
                    }
                }
                if (this.visible != visible) {
                    if (visible) {
                        ControlEvent event = EventFactory.createOpenEvent(getEventHandler(), getUniqueId());
                        dispatchEvent(event, true);
                    } else {
                        // While the nested child closes, the closing flag makes any re-entrant
                        // setVisible(false) on this window return at once; the flag is cleared in
                        // finally even if the child throws, and only then is the closing event
                        // dispatched.
                        closing = true;
                        try {
                            // close nested child windows first
                            GuiWindow childWindow = this.childWindow;
                            if ((childWindow != null) && (childWindow != this)) {
                                childWindow.setVisible(false);
                            }
                        } finally {
                            closing = false;
                        }
                        dispatchEvent(EventFactory.createWindowClosingEvent(this), false);
                    }
                }

                // Each show starts with a fresh modal result, and a child without title or icon
                // takes those of its parent.
                if (visible) {
                    modalResult = DEFAULT_MODAL_RESULT;
                    if ((parentWindow != null) && StringUtil.allEmpty(title) && StringUtil.allNonEmpty(parentWindow.title)) {
                        // a child window with no title will take the title of the parent window
                        setTitle(parentWindow.title);
                    }
                    if ((parentWindow != null) && (icon == null) && (parentWindow.icon != null)) {
                        // a child window with no icon will take the icon of the parent window
                        setIcons(parentWindow.icon, parentWindow.favIcon);
                    }
                } else {
                    // A hidden window counts its next render as a first open again, which resets
                    // lastRenderTime to 0.
                    firstOpen = true;
                }

                if (SwingOutputHandler.isSwingActive()) {
                    getWindowHost();
                }

                // The opened event under Swing waits until the native window reports it is open;
                // the listener removes itself, so it fires only once.
                if (SwingOutputHandler.isSwingActive() && visible && !lastVisibility && (swingWindow != null)) {
                    // Fire event after window is visible
                    swingWindow.addWindowListener(new WindowAdapter() {
                        @Override
                        public void windowOpened(WindowEvent e) {
                            ControlEvent event = EventFactory.createOpenedEvent(GuiWindow.this.getEventHandler(), GuiWindow.this.getUniqueId());
                            GuiWindow.this.dispatchEvent(event, true);
                            GuiWindow.this.swingWindow.removeWindowListener(this);
                        }
                    });
                }
                // When a child opens in J2EE output, the parent's controls that rely on visibility
                // styles are collected and hidden explicitly; the closing branch further down
                // shows them again.
                if (J2eeOutput.isJ2eeActive() && (parentWindow != null) && visible && !lastVisibility) {
                    FrameworkUtils.walkComponentTree(parentWindow, new ControlVisitor() {
                        @Override
                        public void visit(AbstractGuiControl component) {
                            if (component.usesVisibilityHidden()) {
                                if (GuiWindow.this.hiddenControls == null) {
                                    GuiWindow.this.hiddenControls = new LinkedHashSet<AbstractGuiControl>();
                                }
                                GuiWindow.this.hiddenControls.add(component);
                            }
                        }
                    });
                    // controls hidden via styles in the parent window are hidden manually
                    setChildrenVisibility(false);
                }
                if (visible) {
                    if ((session != null) && !isChildWindow()) {
                        session.setActiveWindow(this);
                    }
                    if (swingComponent != null && swingWindow != null) {
                        refreshLayout();
                    }

                    if (J2eeOutput.isHmiJ2ee()) {
                        StartParameters.setBooleanProperty("dw_j2ee_offline_app_started_semaphore", true);
                    }
                }
                // The base visibility changes only after the chain links, events and active window
                // are settled above.
                super.setVisible(visible);
                if (!visible && lastVisibility) {
                    // A non-owner window that has been rendered closes its own browser window,
                    // unless closing it ends the session.
                    if (J2eeOutput.isJ2eeActive() && !isSessionOwner() && !hidden && (session != null)) {
                        BrowserCommandBuffer cmdBuffer = getHtmlWriter();
                        if (!endsSession.getValue() && cmdBuffer != null) {
                            cmdBuffer.executeJavascript("window.close();");
                            EventHelper.confirm(session, getUniqueId());
                        }
                    }
                    // The native Swing window is detached from its parent, disposed on the event
                    // dispatch thread and cleared from the session.
                    if (swingWindow != null) {
                        if (parentWindow != null) {
                            parentWindow.detachChildWindow();
                        }
                        runOnEventDispatchThread(true, new Runnable() {
                            @Override
                            public void run() {
                                ((Window)GuiWindow.this.swingComponent).dispose();
                            }
                        });
                        session.clearSessionWindows(getUniqueId());
                    }
                }

                hidden = !visible;

                // After hiding, the session's active window is cleared when this window ended the
                // session, or falls back to the current window when this was the root.
                if (!visible && (session != null)) {
                    if (endsSession.getValue()) {
                        session.setActiveWindow(null);
                    } else if (session.getRootWindow() == this) {
                        session.setActiveWindow(session.getCurrentWindow());
                    }
                }

                // When a window opens in J2EE output with an active session, only one window keeps
                // the handler for a closed browser tab. A parentless non-owner window also starts
                // a new connection and asks openNonModalWindow to open its tab or browser window
                // from the previous root.
                if (J2eeOutput.isJ2eeActive() && visible && !lastVisibility) {
                    if (session != null && session.isActive()) {
                        // only one window registers the handler for a closed browser tab
                        boolean hasToUnregister = false;
                        if (endsSession.getValue()) {
                            hasToUnregister = true;
                        } else if (parentWindow == null && !isSessionOwner()) {
                            hasToUnregister = true;

                            if (!session.getApplication().hasActiveSession()) {
                                session.setNewConnection(true);
                                GuiWindow activeWindow = session.getCurrentWindow();
                                if ((activeWindow != null) && (activeWindow.getHtmlWriter() != null)) {
                                    activeWindow.getHtmlWriter().executeJavascript("dwAjaxNewStaticConnection();");
                                }
                            } else {
                                session.setNewConnection(true);
                            }

                            openNonModalWindow((String)null, lastWindow);
                        }

                        // The copy dialog listener is added only once per window.
                        if (!eventRegistry.hasListeners("__custom_openCopyDialog")) {
                            addEventListener(new BaseEventListener("__custom_openCopyDialog") {
                                @Override
                                public void handleEvent(ControlEvent event) {
                                    String content = event.getStringAttribute("text");
                                    new TextCopyDialog(content).showModal();
                                }
                            });
                        }
                        if (hasToUnregister) {
                            addEventListener(new BaseEventListener("subWindowClosedEvent") {
                                @Override
                                public void handleEvent(ControlEvent event) {
                                    // Acts only if more than 2000 ms have passed since the last
                                    // re-render and the event's tabWindowId matches the current
                                    // page, so a close reported by the previous page after a
                                    // refresh is ignored.
                                    if (System.currentTimeMillis() - GuiWindow.this.lastRenderTime > 2000L
                                        && Utils.equalsNullSafe(GuiWindow.this.tabWindowId, event.getStringAttribute("tabWindowId"))) {
                                        if (endsSession.getValue()) {
                                            GuiWindow.this.hidden = true;
                                            SessionManager.getInstance().destroySession(session);
                                        } else {
                                            session.clearSessionWindows(GuiWindow.this.getUniqueId());
                                            GuiWindow.this.hidden = true;
                                            GuiWindow.this.setVisible(false);
                                        }
                                        LocalDateTime blockUntil = (LocalDateTime)Session2.getCurrent().getAttribute("session_block_auto_logout");
                                        // Counts as closed when no auto-logout block is set or the
                                        // block time has passed; only then does a logged-in user's
                                        // session get onUserSessionDisposing, and the block is
                                        // removed either way.
                                        boolean closed = (blockUntil == null) || LocalDateTime.now().isAfter(blockUntil);

                                        if (UserLoginManager.getInstance().getUsernameBySession(session.getId()) != null) {
                                            if (closed) {
                                                session.getApplication().onUserSessionDisposing(session);
                                            }
                                            Session2.getCurrent().removeAttribute("session_block_auto_logout");
                                        }

                                        boolean doDestroy = session.getAttribute("auto_destroy_session_on_browser_tab_close") == Boolean.TRUE;
                                        if (doDestroy && closed) {
                                            SessionManager.getInstance().destroySession(session);
                                        }
                                    }
                                }
                            });
                        }
                    }

                    // After opening, the parent is told it lost activation and this window that it
                    // gained it.
                    dispatchEvent(EventFactory.createOpenedEvent(getEventHandler(), getUniqueId()), true);
                    if (parentWindow != null) {
                        ControlEvent event = EventFactory.createWindowDeactivatedEvent(getEventHandler(), getUniqueId());
                        parentWindow.fireEvent(event);
                    }
                    fireEvent(EventFactory.createWindowActivatedEvent(getEventHandler(), getUniqueId()));
                }
            });
        }

        GuiWindow parent = parentWindow;
        if (parentWindow != null) {
            if (visible) {
                // A session-owner child enters the modal wait when shown and leaves it when
                // hidden; showModalOn reads modalResult right after setVisible(true) returns.
                if (isSessionOwner() && !lastVisibility) {
                    FrameworkUtils.waitModal(this);
                }
            } else {
                if (lastVisibility) {
                    if (isSessionOwner()) {
                        FrameworkUtils.endWaitModal(this);
                    }
                    if (session != null) {
                        // Restores the parent's controls that were hidden explicitly and unlinks
                        // this window from its parent.
                        runInSession(session, () -> {
                            if (J2eeOutput.isJ2eeActive() && (hiddenControls != null)) {
                                setChildrenVisibility(true);
                                hiddenControls = null;
                            }

                            GuiWindow parentWindow = GuiWindow.this.parentWindow;
                            if (parentWindow != null) {
                                parentWindow.detachChildWindow();
                            }
                        });
                    }
                }
            }
        }
        if (session != null) {
            runInSession(session, () -> {
                // A window that ends the session on opening first has the current page load the
                // root window script, in J2EE output, and is then opened by the session.
                if (visible && (lastVisibility == false)) {
                    if (endsSession.getValue() && (session != null)) {
                        if (J2eeOutput.isJ2eeActive()) {
                            GuiWindow window = session.getCurrentWindow();
                            if (window != null) {
                                BrowserCommandBuffer writer = window.getHtmlWriter();
                                if (writer != null) {
                                    writer.executeJavascript("dwFrameworkLoadRootWindowJs('" + getUniqueId() + "');");
                                }
                            }
                        }
                        session.openWindow(this);
                    }
                }
                // The closed event carries lastActiveControl. In J2EE output activation moves back
                // to the parent, and a window that ended the session hands the active state on and
                // clears its session windows.
                if (!visible && lastVisibility) {
                    dispatchEvent(EventFactory.createClosedEvent(getEventHandler(), lastActiveControl, getUniqueId()), false);
                    if (J2eeOutput.isJ2eeActive()) {
                        if (parent != null) {
                            parent.fireEvent(EventFactory.createWindowActivatedEvent(getEventHandler(), getUniqueId()));
                        }
                        fireEvent(EventFactory.createWindowDeactivatedEvent(getEventHandler(), getUniqueId()));
                        if (endsSession.getValue()) {
                            session.setActiveFromWindow(this);
                            session.clearSessionWindows(getUniqueId());
                        }
                    }
                }
            });
        }
    }

    /**
     * J2EE output runs the code inside the session; any other output runs it directly on the
     * calling thread.
     */
    private void runInSession(Session2 session, Runnable runnable) {
        if (J2eeOutput.isJ2eeActive()) {
            session.runInSession(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Returns at once while the modal fallback is active. Under Swing the window is hidden and
     * reopened through openNonModal. In the browser the script for the chosen style is sent
     * through a visible base window, the session's current window if needed; with no writer at all
     * the window falls back to a modal display on that base window.
     */
    private void openNonModalWindow(String customUrl, GuiWindow windowToBaseNewOnIn) {
        if (nonModalFallback) {
            return;
        }
        Session2 session = Session2.getCurrent();
        if (session != null && session.isActive()) {
            if (SwingOutputHandler.isSwingActive()) {
                super.setVisible(false);
                openNonModal(nonModalStyle);
                return;
            }
            if ((windowToBaseNewOnIn == null) || !windowToBaseNewOnIn.isVisible()) {
                windowToBaseNewOnIn = session.getCurrentWindow();
            }
            if (windowToBaseNewOnIn != null) {
                BrowserCommandBuffer writer = windowToBaseNewOnIn.getHtmlWriter();
                if (writer != null) {
                    if (nonModalStyle == NonModalStyle.OPEN_IN_NEW_TAB) {
                        writer.executeJavascript(buildOpenTabScript(customUrl, windowToBaseNewOnIn));
                    } else if (nonModalStyle == NonModalStyle.OPEN_IN_NEW_WINDOW) {
                        writer.executeJavascript(buildOpenWindowScript(customUrl, windowToBaseNewOnIn));
                    }
                    return;
                }
            }
            session.clearSessionWindows(getUniqueId());
            super.setVisible(false);
            // fall back to showing the window modal; the flag avoids a recursive loop
            if (session.isActive()) {
                nonModalFallback = true;
                parentWindow = windowToBaseNewOnIn;
                showModalOn(windowToBaseNewOnIn);
            }
            return;
        }
    }

    /**
     * The script opens the window and, only if dwFrameworkOpenWindow returns a falsy value, runs
     * the fallback after the "||". With a completion control, the fallback fires a custom event
     * back to the server; the single-fire listener for it replaces any earlier one and shows the
     * window modally at the screen size minus 20 px, e.g. 1900 by 1060 on 1920 by 1080.
     */
    private String buildOpenWindowScript(String customUrl, AbstractGuiControl completion) {
        if (StringUtil.allEmpty(customUrl)) {
            customUrl = buildSubWindowUrl();
        }
        String explanation;
        if (completion != null) {
            String eventHandlerId = WebTextUtils.cleanText(completion.getEventHandler().getUniqueId());
            final String openSubWindowFailedEvent = "openSubWindowFailedEvent_" + WebTextUtils.cleanText(getUniqueId());
            final String transferEventId = "__custom_" + openSubWindowFailedEvent;
            completion.removeEventListeners(transferEventId);
            completion.addEventListener(new SingleFireEventListener(transferEventId, completion) {
                @Override
                public void onFired(ControlEvent event) {
                    Dimension screenSize = FrameworkUtils.getScreenSize();
                    GuiWindow.this.setSize(screenSize.width - 20, screenSize.height - 20);
                    Session2 currentSession = Session2.getCurrent();
                    if (currentSession != null) {
                        currentSession.clearSessionWindows(GuiWindow.this.getUniqueId());
                    }
                    GuiWindow.super.setVisible(false);
                    GuiWindow.this.showModal();
                }
            });

            explanation = "setTimeout(function() { dwAjaxFireCustomEvent('" + eventHandlerId + "', '" + eventHandlerId + "', " + "'"
                          + openSubWindowFailedEvent + "', '', true); }, 10);";
        } else {
            // Without a completion control the fallback is an error dialog naming the window
            // title.
            explanation = "dwDialogShowMessageDialog('" + Translator.translate("!!Fehler") + "', '"
                          + Translator.translate("!!Das Fenster \"%1\" konnte nicht geöffnet werden.", getTitle()) + "');";
        }

        return "dwFrameworkOpenWindow('" + WebTextUtils.cleanText(getUniqueId()) + "', '" + WebTextUtils.cleanText(customUrl) + "', " +
               getWidth() + ", " + getHeight() + ", " + resizable + ") || " + explanation;
    }

    public String buildSubWindowUrl() {
        // The window ID is encoded for the URL; the server picks the window by that parameter.
        return "app?openSubWindow=" + WebTextUtils.encodeFragment(getUniqueId());
    }

    /**
     * Same shape as buildOpenWindowScript, but for a tab: no size is passed and no fallback
     * listener is registered here.
     */
    public String buildOpenTabScript(String customUrl, AbstractGuiControl completion) {
        if (StringUtil.allEmpty(customUrl)) {
            customUrl = buildSubWindowUrl();
        }
        String explanation;
        if (completion != null) {
            String eventHandlerId = WebTextUtils.cleanText(completion.getEventHandler().getUniqueId());
            String openSubWindowFailedEvent = "openSubWindowFailedEvent_" + WebTextUtils.cleanText(getUniqueId());
            explanation = "setTimeout(function() { dwAjaxFireCustomEvent('" + eventHandlerId + "', '" + eventHandlerId + "', " + "'" +
                          openSubWindowFailedEvent + "', '', true); }, 10);";
        } else {
            explanation = "dwDialogShowMessageDialog('" + Translator.translate("!!Fehler") + "', '"
                          + Translator.translate("!!Der Tab \"%1\" konnte nicht geöffnet werden.", getTitle()) + "');";
        }

        return "dwFrameworkOpenTab('" + WebTextUtils.cleanText(customUrl) + "') || " + explanation;
    }

    public ModalResult showModal() {
        // Without an overlay parent the window is still hooked below the root chain: setVisible
        // does that for session owners.
        return showModalOn((GuiWindow)null);
    }

    /**
     * With no usable session the current modalResult is returned and nothing is shown. With no
     * root window, a temporary untitled root is created, sized to the screen in J2EE output or 1
     * by 1 otherwise, carries this window while it is shown, and is detached and hidden once
     * setVisible(true) returns.
     */
    public ModalResult showModalOn(GuiWindow overlayparent) {
        Session2 session = Session2.getCurrent();
        boolean invalid = (session == null) || !session.isReady() || !session.isActive();
        if (invalid) {
            return modalResult;
        } else {
            GuiWindow tempWindow = null;
            if (overlayparent == null) {
                if (session.getRootWindow() == null) {
                    Dimension screenSize = new Dimension(1, 1);
                    if (J2eeOutput.isJ2eeActive()) {
                        screenSize = FrameworkUtils.getScreenSize();
                    }
                    tempWindow = new GuiWindow(getTitle(), screenSize.width, screenSize.height);
                    tempWindow.setIcons(getIcon(), getFavIcon());
                    tempWindow.setTouchEmulation(isTouchEmulation());
                    tempWindow.setTitleVisible(false);
                    tempWindow.attachChildWindow(this);
                    tempWindow.setVisible(true);
                }
            } else {
                // An explicit overlay parent passes the window to its front-most child, so it
                // stacks above everything already open there.
                overlayparent.getTopChildWindow().attachChildWindow(this);
            }
            // Marked as session owner before setVisible, so the modal wait is entered.
            sessionOwner = true;
            setVisible(true);
            if (tempWindow != null) {
                tempWindow.detachChildWindow();
                tempWindow.setVisible(false);
            }
            return modalResult;
        }
    }

    /**
     * Open the window non modal in its own window or tab.
     */
    public void openNonModal(NonModalStyle style) {
        // Each call adds another closingEvent listener that hides the window. Setting sessionOwner
        // to false before setVisible(true) makes the J2EE open path call openNonModalWindow with
        // the style stored here.
        Session2 session = Session2.getCurrent();
        boolean invalid = (session == null) || !session.isReady() || !session.isActive();
        if (invalid) {
            return;
        } else {
            addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    GuiWindow.this.setVisible(false);
                }
            });
            if (style == NonModalStyle.OPEN_IN_NEW_TAB) {
                GuiSize windowSize = FrameworkUtils.getWindowSize();
                setSize(windowSize.getWidth(), windowSize.getHeight());
            }
            sessionOwner = false;
            nonModalStyle = style;
            nonModalFallback = false;
            setVisible(true);
        }
    }

    public void closeWithResult(ModalResult result) {
        // The result is stored before hiding, so closing listeners and the showModal caller read
        // it.
        setModalResult(result);
        setVisible(false);
    }

    @DesignerProperty
    public boolean isAutoClose() {
        return autoClose;
    }

    /**
     * Swing refreshes its close behavior on the event dispatch thread; the browser toggles the
     * overlay display and the autoclose attribute on the content div.
     */
    public void setAutoClose(boolean autoClose) {
        if (this.autoClose == autoClose) {
            return;
        }
        this.autoClose = autoClose;
        if (swingComponent != null) {
            runOnEventDispatchThread(true, new Runnable() {
                @Override
                public void run() {
                    swingWindow.refreshCloseBehavior();
                }
            });
        }
        if (isHtmlMode()) {
            if (autoClose) {
                getHtmlWriter().setDomAttribute(uniqueId + "_layerdiv", "display", "none");
                getHtmlWriter().setDomAttribute(uniqueId + "_contentdiv", "autoclose", "" + autoClose);
            } else {
                getHtmlWriter().removeDomAttribute(uniqueId + "_layerdiv", "display");
                getHtmlWriter().removeDomAttribute(uniqueId + "_contentdiv", "autoclose");
            }
        }
    }

    public void setMobileWebAppCapable(boolean mobileWebAppCapable) {
        this.mobileWebAppCapable = mobileWebAppCapable;
    }

    public AbstractGuiControl getFocusedControl() {
        return focusedControl;
    }

    /**
     * A visible window focuses the control now; otherwise the focus waits for the control's first
     * openedEvent.
     */
    public void focusOnShow(final AbstractGuiControl control) {
        if (isVisible()) {
            setFocusedControl(control, true);
        } else {
            focusOnOpen(control);
        }
    }

    private void focusOnOpen(final AbstractGuiControl control) {
        control.addEventListener(new SingleFireEventListener("openedEvent", this) {
            @Override
            public void onFired(ControlEvent event) {
                GuiWindow.this.setFocusedControl(control, true);
            }
        });
    }

    /**
     * Both null does nothing. old is true only when control is null, which clears the browser
     * field; noo is true only when control is not null, which stores its ID and triggers
     * dwHelperTryFocus. Without immediate only the field changes, and it is sent with the next
     * render.
     */
    public void setFocusedControl(final AbstractGuiControl control, boolean immediate) {
        boolean old = true;
        boolean noo = true;
        if ((focusedControl == null) && (control == null)) {
            return;
        } else if ((focusedControl != null) && (control != null)) {
            old = false;
        } else if ((focusedControl != null) && (control == null)) {
            noo = false;
        } else if ((focusedControl == null) && (control != null)) {
            old = false;
        }
        focusedControl = control;
        if (immediate) {
            if (swingComponent != null && noo) {
                final Container focusComponent = control.getSwingComponent();
                runOnEventDispatchThread(false, new Runnable() {
                    @Override
                    public void run() {
                        ((Component)focusComponent).setFocusable(true);
                        ((Component)focusComponent).requestFocus();
                    }
                });
            }
            if (isHtmlMode()) {
                if (old) {
                    getHtmlWriter().setDomAttribute(uniqueId + "_focusComponent", "value", "");
                }
                if (noo) {
                    getHtmlWriter().setDomAttribute(uniqueId + "_focusComponent", "value", control.getUniqueId());
                    getHtmlWriter().executeJavascript("dwHelperTryFocus('" + uniqueId + "');");
                }
            }
        }
    }

    public void refreshLayout() {
        // Does nothing before a Swing window exists; the layout runs on the event dispatch thread.
        if (swingWindow != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    swingWindow.refreshLayout();
                }
            });
        }
    }

    /**
     * Returns a new visible GuiPanel carrying this window's copyable properties.
     */
    public AbstractGuiControl createPanel() {
        GuiPanel panel = new GuiPanel();
        copyPropertiesTo(panel);
        panel.setVisible(true);
        return panel;
    }

    /**
     * Holds at most 100000 entries, dropping the least recently used ones, and the weak references
     * keep no window alive, so a lookup can return null for a window that still exists in the
     * session. LRUMap is not synchronized, which is why every access locks the map.
     */
    private final Map<String, WeakReference<AbstractGuiControl>> windowsById = new LRUMap<String, WeakReference<AbstractGuiControl>>(100000);

    public void registerWindow(AbstractGuiControl window) {
        WeakReference<AbstractGuiControl> ref = new WeakReference<AbstractGuiControl>(window);
        synchronized (windowsById) {
            windowsById.put(window.uniqueId, ref);
        }
    }

    /**
     * Sucht ein Control dieses Fensters (mit Kontextmenüs) und seines Kind-Fensters über die ID.
     */
    public AbstractGuiControl findInWindow(String id) {
        // Searches this window first, context menus included, then the child window and on down
        // the chain.
        AbstractGuiControl ret = findById(id, true);
        if ((ret == null) && (childWindow != null)) {
            ret = childWindow.findInWindow(id);
        }
        return ret;
    }

    public AbstractGuiControl findWindowById(String uniqueId) {
        WeakReference<AbstractGuiControl> ref;
        synchronized (windowsById) {
            ref = windowsById.get(uniqueId);
        }
        if (ref == null) {
            return null;
        }
        return ref.get();
    }

    public void setSwingComponent(Window window) {
        this.swingComponent = window;
    }

    public void resetPosition() {
        setPosition(-1, -1);
    }

    public void setPosition(final ControlPosition newPosition) {
        setPosition(newPosition.getX(), newPosition.getY());
    }


    /**
     * Under Swing, -1, -1 centers the window and returns before the field is stored. Other values
     * keep at least min(300, width) px of the window on screen and clamp negatives to 0: width 800
     * on a 1920 screen turns x = 1800 into 1620.
     */
    public void setPosition(int x, int y) {
        if (SwingOutputHandler.isSwingActive()) {
            // -1/-1 centers the window
            if (x == -1 && y == -1) {
                GeometryUtils.center(getSwingComponent());
                return;
            }
            // Syncs the position field from the actual Swing bounds, so the change checks below
            // compare against where the window really is.
            getPosition();
            int width = getWidth();
            int height = getHeight();
            Dimension screenSize = FrameworkUtils.getScreenSize(x, y, true);
            if (x > screenSize.width - Math.min(300, width)) {
                x = screenSize.width - Math.min(300, width);
            }

            if (y > screenSize.height - Math.min(300, height)) {
                y = screenSize.height - Math.min(300, height);
            }
            if (x < 0) {
                x = 0;
            }
            if (y < 0) {
                y = 0;
            }
        }

        boolean refreshX = position.getX() != x;
        boolean refreshY = position.getY() != y;

        position.setLocation(x, y);

        if (SwingOutputHandler.isSwingActive() && (refreshX || refreshY)) {
            getWindowHost().setBounds(x, y, this.width, this.height);
        }

        if (isHtmlMode()) {
            if (refreshX) {
                // -1 restores centering in the browser by removing left and setting margin-left to
                // half the width; any other x places the window directly.
                if (x == -1) {
                    getHtmlWriter().removeStyle(uniqueId + "_contentdiv", "", "left");
                    getHtmlWriter().genericSetNodeStyle(uniqueId + "_contentdiv", "", "margin-left", -this.width / 2 + "px");
                } else {
                    getHtmlWriter().genericSetNodeStyle(uniqueId + "_contentdiv", "", "left", x + "px");
                    getHtmlWriter().genericSetNodeStyle(uniqueId + "_contentdiv", "", "margin-left", "0");
                }
            }
            if (refreshY) {
                if (y == -1) {
                    getHtmlWriter().removeStyle(uniqueId + "_contentdiv", "", "top");
                    getHtmlWriter().genericSetNodeStyle(uniqueId + "_contentdiv", "", "margin-top", -this.height / 2 + "px");
                } else {
                    getHtmlWriter().genericSetNodeStyle(uniqueId + "_contentdiv", "", "top", y + "px");
                    getHtmlWriter().genericSetNodeStyle(uniqueId + "_contentdiv", "", "margin-top", "0");
                }
            }
        }
    }

    public ControlPosition getPosition() {
        // Under Swing the stored position is refreshed from the window bounds, so it reflects
        // moves made by the user.
        if (SwingOutputHandler.isSwingActive() && (swingWindow != null)) {
            Rectangle bounds = swingWindow.getBounds();
            position.setLocation(bounds.getLocation().x, bounds.getLocation().y);
        }
        return position;
    }

    @DesignerProperty
    public boolean isTitleVisible() {
        return titleVisible;
    }

    @Override
    @DesignerProperty(visibleInDesign = false)
    public boolean isVisible() {
        return super.isVisible();
    }

    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;

        // The Swing window must be rebuilt for the change, since the decoration cannot be toggled
        // on the existing one.
        if (swingComponent != null) {
            swingWindow.rebuild();
        }
    }

    @DesignerProperty
    public boolean isResizable() {
        return resizable;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
        if (swingComponent != null) {
            swingWindow.setResizable2(resizable);
        }
    }

    public boolean isClosable() {
        return closable;
    }

    /**
     * Legt fest, ob das Fenster über die Titelleiste geschlossen werden darf; ohne bekommt die Titelleiste keinen
     * Schließen-Button.
     */
    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public boolean isMaximized() {
        return maximized;
    }

    /**
     * Maximiert das Fenster auf den Bildschirm bzw. stellt die normale Größe wieder her (Swing-Ausgabe; im Browser
     * füllt ein Hauptfenster die Seite ohnehin).
     */
    public void setMaximized(boolean maximized) {
        // Under Swing a JFrame is switched between maximized and normal on the event dispatch
        // thread; a window built later gets the state in onSwingWindowCreated.
        this.maximized = maximized;
        if (swingComponent instanceof JFrame) {
            final JFrame frame = (JFrame)swingComponent;
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    frame.setExtendedState(isMaximized() ? JFrame.MAXIMIZED_BOTH : JFrame.NORMAL);
                }
            });
        }
    }

    @DesignerProperty
    public ModalResult getModalResult() {
        return modalResult;
    }

    public void setModalResult(ModalResult modalResult) {
        this.modalResult = modalResult;
    }

    public boolean isSessionOwner() {
        return sessionOwner;
    }

    /**
     * Closes the first visible auto-close child window.
     */
    @Override
    public void showContextMenu() {
        // Walks down from the direct child and detaches only the first visible auto-close window,
        // passing this window's last active control to its parent first. A hidden window does
        // nothing.
        if (!isVisible()) {
            return;
        }
        GuiWindow child = getChildWindow();
        while (child != null) {
            if (child.isVisible() && child.isAutoClose()) {
                child.parentWindow.lastActiveControl = lastActiveControl;
                child.parentWindow.detachChildWindow();
                break;
            }
            child = child.getChildWindow();
        }
    }

    @Override
    public void setTouchEmulation(boolean touchEmulation) {
        if (touchEmulation) {
            BrowserInfo browser = BrowserInfo.getInstance();
            // Touch emulation is never enabled on browsers whose OS reports "ios" or "android";
            // without browser info it may stay enabled.
            touchEmulation = (browser == null) || (!browser.getOs().equals("ios") && !browser.getOs().equals("android"));
        }
        super.setTouchEmulation(touchEmulation);
    }

    /**
     * Erstellt ein GuiPanel, das als Header über der Anwendung angezeigt werden kann.
     *
     * @param isQfTestApp           Header mit dem Test-Hinweis anzeigen
     * @param isDemoApp             Header mit dem Demo-Hinweis anzeigen
     * @param isBetaMode            Header mit dem Beta-Hinweis anzeigen
     * @param putContentInSamePanel bisherigen Inhalt des Fensters zusammen mit dem Header anzeigen
     * @return GuiPanel mit dem Header, null wenn kein Header angezeigt werden soll
     */
    public GuiPanel createStatusPanel(boolean isQfTestApp, boolean isDemoApp, boolean isBetaMode, boolean putContentInSamePanel) {
        // Rows are counted in order: the test label takes row 0 when present, the beta panel the
        // next row and the demo label the row after it, so all three give rows 0, 1 and 2. The
        // beta row turns the whole header red, and the user can dismiss it for the session.
        int countRows = 0;
        boolean addBetaPanel = false;
        if (isBetaMode) {
            // Wenn die Beta-Meldung einmal weggeklickt wurde, dann wird sie nicht mehr angezeigt
            String hideBetaPanel = Session2.getCurrent().getAttributeOrDefault("Session_Hide_Beta_Panel", "false");
            addBetaPanel = !hideBetaPanel.equals("true");
        }
        if (isQfTestApp || isDemoApp || addBetaPanel) {
            GuiPanel guiPanel = new GuiPanel();
            guiPanel.setLayout(new LayoutGridBag());
            guiPanel.setBackgroundColor(DesignColor.cyvelixBlue.resolveColor());
            if (isQfTestApp) {
                GuiLabel qfTestLabel = new GuiLabel("- CYVELIX TEST -");
                qfTestLabel.setFontSize(16);
                qfTestLabel.setFontStyle(DWFontStyle.BOLD);
                qfTestLabel.setForegroundColor(DesignColor.white.resolveColor());
                qfTestLabel.setOverflowHidden(true);
                qfTestLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.CENTER);
                qfTestLabel.setPaddingRight(8);
                qfTestLabel.setPaddingLeft(8);
                guiPanel.addWithGridSpec(qfTestLabel, 0, countRows++, 1, 1, 1.0, 0.0, "w", "h",
                        0, 0, 0, 0);
            }
            if (addBetaPanel) {
                GuiPanel betaPanel = new GuiPanel();
                betaPanel.setLayout(new LayoutGridBag());
                betaPanel.setBackgroundColor(DesignColor.transparent);
                guiPanel.addWithGridSpec(betaPanel, 0, countRows, 1, 1, 1.0, 0.0, "c", "h", 0, 0, 0, 0);
                guiPanel.setBackgroundColor(DesignColor.red);
                GuiLabel demoLabel = new GuiLabel("!!Beta-Version: Nicht für den produktiven Einsatz verwenden!");
                demoLabel.setFontSize(16);
                demoLabel.setFontStyle(DWFontStyle.BOLD);
                demoLabel.setForegroundColor(DesignColor.white.resolveColor());
                demoLabel.setOverflowHidden(true);
                demoLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.CENTER);
                demoLabel.setPaddingRight(8);
                demoLabel.setPaddingLeft(8);
                betaPanel.addWithGridSpec(demoLabel, 0, 0, 1, 1, 1.0, 0.0, "w", "h", 0, 0, 0, 0);
                GuiButton button = new GuiButton("X");
                button.setFontSize(16);
                button.setFontStyle(DWFontStyle.BOLD);
                button.setBackgroundColor(DesignColor.gray);
                button.setBorder2(1, Color.gray);
                button.setForegroundColor(DesignColor.white.resolveColor());
                button.addEventListener(new BaseEventListener("mouseClickedEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        betaPanel.setVisible(false);
                        Session2.getCurrent().setAttribute("Session_Hide_Beta_Panel", "true");
                    }
                });
                betaPanel.addWithGridSpec(button, 1, 0, 1, 1, 0.0, 0.0, "e", "n", 0, 0, 0, 0);
                countRows++;
            }
            if (isDemoApp) {
                GuiLabel demoLabel = new GuiLabel("- DEMO MODE -");
                demoLabel.setFontSize(16);
                demoLabel.setFontStyle(DWFontStyle.BOLD);
                demoLabel.setForegroundColor(DesignColor.white.resolveColor());
                demoLabel.setOverflowHidden(true);
                demoLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.CENTER);
                demoLabel.setPaddingRight(8);
                demoLabel.setPaddingLeft(8);
                guiPanel.addWithGridSpec(demoLabel, 0, countRows, 1, 1, 1.0, 0.0, "w", "h", 0, 0, 0, 0);
            }
            // Moves the existing content into a second panel using the window's layout, switches
            // the window to a border layout and puts the header north and the content center. The
            // loop runs over a snapshot array, not over the live child list.
            if (putContentInSamePanel) {
                GuiPanel guiPanel2 = new GuiPanel();
                guiPanel2.setLayout(getLayout());

                if (getChildren() != null) {
                    AbstractGuiControl[] controls = getChildren().toArray(new AbstractGuiControl[getChildren().size()]);
                    for (AbstractGuiControl control : controls) {
                        guiPanel2.addChild2(control);
                    }
                }
                guiPanel2.setConstraints(new BorderConstraints("center"));

                setLayout(new LayoutBorder());
                guiPanel.setConstraints(new BorderConstraints("north"));
                Map<String, Object> components = new HashMap<String, Object>();
                attachChildLayout(guiPanel, components);
                attachChildLayout(guiPanel2, components);
            }
            return guiPanel;

        }

        return null;
    }

    public void setWaitCursor(boolean wait) {
        // A null cursor clears the wait cursor instead of setting a specific one.
        DWCursor newCursor = wait ? DWCursor.Wait : null;
        setCursor2(newCursor);
    }

    public void addFillComponent(AbstractGuiControl component) {
        // The component leaves its old parent first, so it never sits in two containers with
        // different constraints.
        component.removeFromParent();
        component.setConstraints(new FlowConstraints());
        addChild2(component);
    }

    public void addWithDirection(AbstractGuiControl component, String direction) {
        component.removeFromParent();
        component.setConstraints(new BorderConstraints(direction));
        addChild2(component);
    }

    public void addCenter(AbstractGuiControl component) {
        addWithDirection(component, "center");
    }

    public void addNorth(AbstractGuiControl component) {
        addWithDirection(component, "north");
    }

    public void addSouth(AbstractGuiControl component) {
        addWithDirection(component, "south");
    }

    public void addEast(AbstractGuiControl component) {
        addWithDirection(component, "east");
    }

    public void addWithGridSpec(AbstractGuiControl component, int x, int y, int tileCountX, int tileCountY,
                                double growX, double growY, String gravity, String attach,
                                int padLeft, int padRight, int padTop, int padBottom) {
        component.removeFromParent();
        component.setConstraints(new GridBagConstraintsData(x, y, tileCountX, tileCountY, growX, growY, gravity, attach, padLeft, padRight, padTop, padBottom));
        addChild2(component);
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isPendingFlag() {
        return pendingFlag;
    }

    public void setPendingFlag(boolean pendingFlag) {
        this.pendingFlag = pendingFlag;
    }

    /**
     * @see #getOwnerWindow
     */
    public GuiWindow getParentWindow() {
        return getOwnerWindow();
    }

    /**
     * @see #resizeToContent
     */
    public void pack() {
        resizeToContent();
    }

    /**
     * @see #setPosition
     */
    public void setLocation(final ControlPosition newPosition) {
        setPosition(newPosition);
    }

    /**
     * @see #setPosition
     */
    public void setLocation(int x, int y) {
        setPosition(x, y);
    }

    /**
     * Liefert die ID des Fensters (seine uniqueId).
     */
    public String getWindowId() {
        return getUniqueId();
    }

    /**
     * Ob das Fenster mit Rahmen und Titelleiste dargestellt wird (siehe {@link #setTitleVisible(boolean)}).
     */
    public boolean isDecorated() {
        return titleVisible;
    }

    /**
     * Ob das Fenster modal zur Anwendung ist, d.h. nicht mit {@link #setModal(boolean) setModal(false)}
     * als nicht-modal markiert und nicht über {@link #openNonModal(NonModalStyle)} geöffnet wurde.
     */
    public boolean isApplicationModal() {
        // Modal only when not marked non-modal and never opened through openNonModal.
        return modal && (nonModalStyle == null);
    }

    /**
     * Ob das Fenster modal ist (siehe {@link #setModal(boolean)}).
     */
    public boolean isModal() {
        return modal;
    }

    /**
     * Markiert das Fenster als modal (Standard) oder nicht-modal, z.B. für Popups.
     */
    public void setModal(boolean modal) {
        this.modal = modal;
    }

    /**
     * @see #setGlobalWait
     */
    public static void setBusy(boolean flag) {
        setGlobalWait(flag);
    }

    /**
     * Hält das Layout des obersten Fensters der aktuellen Sitzung an (true) bzw. setzt es fort (false), z.B. solange
     * ein großes Control befüllt wird. Aufrufe müssen paarweise erfolgen (siehe {@link #suspendLayout()}).
     */
    public static void setUpdatesSuspended(boolean suspended) {
        // Acts on the front-most window of the root chain, the one the user is working in; does
        // nothing without a session or root window.
        Session2 session = Session2.getCurrent();
        if (session != null) {
            GuiWindow rootWindow = session.getRootWindow();
            if (rootWindow != null) {
                GuiWindow window = rootWindow.getTopChildWindow();
                if (suspended) {
                    window.suspendLayout();
                } else {
                    window.resumeLayout();
                }
            }
        }
    }

    /**
     * Sperrt das Fenster für Benutzereingaben oder gibt es wieder frei. Solange es gesperrt ist, werden Events auf
     * seine Controls verworfen (siehe {@link #getInputLock()}).
     */
    public void setLocked(boolean locked) {
        // A new lock always disallows input, so while locked every event on the window's controls
        // is discarded.
        inputLock = locked ? new InputLock(false) : null;
    }

    public boolean isLocked() {
        return inputLock != null;
    }

    /**
     * Die aktive Eingabesperre des Fensters oder null, wenn das Fenster nicht gesperrt ist.
     */
    public InputLock getInputLock() {
        return inputLock;
    }

    /**
     * Eingabesperre eines Fensters. Eine Sperre, die Eingaben erlaubt, lässt Änderungs- und Tastatur-Events auf die
     * Controls noch durch; alle anderen Events werden verworfen.
     */
    public static class InputLock {
        private final boolean inputAllowed;

        public InputLock(boolean inputAllowed) {
            this.inputAllowed = inputAllowed;
        }

        public boolean allowsInput() {
            return inputAllowed;
        }
    }

    /**
     * @see #closeWithResult
     */
    public void close(ModalResult result) {
        closeWithResult(result);
    }

    /**
     * Gibt das Fenster frei: ein noch sichtbares Fenster wird geschlossen (mit seinen Kindfenstern), und ein bereits
     * gebautes Swing-Fenster wird verworfen. Wird das Fenster danach doch wieder angezeigt, baut
     * {@link #getSwingComponent()} das Swing-Fenster neu.
     */
    public void dispose() {
        // Hides the window, closing its children, then disposes the Swing window; swingComponent
        // is cleared so getSwingComponent rebuilds through the kept host.
        setVisible(false);
        if ((swingWindow != null) && (swingComponent != null)) {
            swingWindow.dispose();
            swingComponent = null;
        }
    }

    /**
     * @see #getChildWindow
     */
    public GuiWindow getModalChildWindow() {
        return getChildWindow();
    }

    /**
     * Aktiviert das Fenster, d.h. holt es in der Swing-Ausgabe in den Vordergrund.
     */
    public void setWindowActive(boolean active) {
        // Passing false does nothing.
        if (active && (swingWindow != null)) {
            swingWindow.toFront();
        }
    }

    /**
     * Wird nach einem Wechsel des Designs aufgerufen; das Fenster und seine Kindfenster werden neu gezeichnet.
     */
    public void onDesignChanged() {
        repaintWindows();
    }

    /**
     * Schließt alle offenen Kontextmenüs des Fensters.
     */
    public void closePopupMenus() {
        // In the browser every collected menu is hidden with display none; under Swing clearing
        // the selected menu path closes any open popup menu.
        if (isHtmlMode()) {
            refreshContextMenus();
            BrowserCommandBuffer writer = getHtmlWriter();
            for (ContextMenu menu : contextMenus) {
                writer.setStyle(menu.getUniqueId(), "display", "none");
            }
        } else if (SwingOutputHandler.isSwingActive()) {
            MenuSelectionManager.defaultManager().clearSelectedPath();
        }
    }
}
