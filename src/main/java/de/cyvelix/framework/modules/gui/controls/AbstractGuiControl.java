package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.DWDisplayVariant;
import de.cyvelix.framework.modules.gui.layout.animation.BoundsAnimation;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.misc.BorderRadius;
import de.cyvelix.framework.modules.gui.controls.misc.BorderWidths;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.misc.DWHotkeyModifier;
import de.cyvelix.framework.modules.gui.controls.misc.DwHotkey;
import de.cyvelix.framework.modules.gui.controls.misc.AttributeLinker;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.swing.GuiToolTip;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.event.EventListeners;
import de.cyvelix.framework.modules.gui.event.SingleFireEventListener;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.files.GuiFileHelper;
import de.cyvelix.framework.modules.gui.gridbag.Constraints;
import de.cyvelix.framework.modules.gui.layout.Layout;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.ControlMetadata;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.framework.modules.gui.misc.resize.ResizeListener;
import de.cyvelix.framework.modules.gui.misc.bounds.BoundsCallback;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.events.J2eeEventUtils;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.Styles;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.markup.Doctype;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChangeObserver;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemRegistry;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeRenderMode;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.ControlVisitor;
import de.cyvelix.framework.utils.FontCache.FontAndText;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.j2ee.WebTextUtils;
import de.cyvelix.util.geometry.GeometryUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.EnumSet;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.apache.commons.codec.binary.Hex;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base class for all GUI controls.
 * <p>
 * Usually, all subclasses are only wrapper. The actual GUI components will be stored and hidden here.
 * </p>
 */
public abstract class AbstractGuiControl implements Serializable {

    /**
     * Global switch read by isEffectivelyEnabled: when true a control must also pass
     * isAllowedEnabled to count as enabled. That in turn decides whether getForegroundColor
     * returns the stored color or the default one, and so whether a color style is written at all.
     */
    public static boolean abstractEnabledCheck = false;

    // Qf-Test Name
    private static Map<String, ControlRegistryEntry> controlRegistry = new ConcurrentHashMap<>();

    /**
     * The default background, foreground and border colors are all resolved once, at class load,
     * from the same DesignColor.defaultColor. The setters, applyPropertiesToContainer,
     * renderHtmlAttributes and the XML and designer writers compare against these with equals to
     * decide whether a style must be written, removed or skipped.
     */
    public static final Color defaultBackgroundColor = DesignColor.defaultColor.resolveColor();
    public static final Color defaultForegroundColor = DesignColor.defaultColor.resolveColor();

    public static final DWFontStyle defaultFontStyle = DWFontStyle.PLAIN;

    /**
     * No default background image. paintBackground draws backgroundImage without a null check, so
     * it expects a subclass to have set an image before it paints.
     */
    public static final BufferedImage defaultBackgroundImage = null;

    public static final Color defaultBorderColor = DesignColor.defaultColor.resolveColor();
    /**
     * Null defaults. validateContent treats a null validator as "valid", and setTooltipControl
     * maps a label with empty text to defaultTooltip, i.e. to no tooltip at all.
     */
    public static final Validator defaultValidator = null;
    public static final AbstractGuiControl defaultTooltip = null;

    /**
     * Starting value of mnemonicEnabled for every new control. writeXml and writeDesignerCalls
     * also use it as the value that is left out of the output.
     */
    public static boolean defaultMnemonicEnabled = false;
    /**
     * Shared empty list that getCompositeChildren returns for every composite control. Because all
     * composite controls share this one instance, callers must treat it as read-only.
     */
    protected static ArrayList<AbstractGuiControl> emptyCompositeChildren = new ArrayList<>(0);
    /**
     * Arbitrary user object; the control never reads it, it only hands it back through
     * getAttachedObject.
     */
    protected Object attachedObject = null;
    protected Color backgroundColor = defaultBackgroundColor;
    protected Color foregroundColor = defaultForegroundColor;
    /**
     * Hover colors stay null until set. A non-null value adds a generated class to the element
     * (getHoverClassNames) and a global :hover rule to the page (getGlobalStyleScripts and the
     * hover setters).
     */
    protected Color hoverBackgroundColor = null;
    protected Color hoverForegroundColor = null;
    protected DWFontStyle fontStyle = defaultFontStyle;
    /**
     * Effective minimal width and height, computed from the requested values and the floors.
     */
    protected int minimumWidth = -1, minimumHeight = -1;

    /**
     * Lower limits for the minimal and maximal width and height. A value of -1 means no limit.
     */
    protected int widthFloor = -1, heightFloor = -1;

    /**
     * The minimal width and height explicitly requested via the setters.
     */
    protected int requestedMinimumWidth = -1, requestedMinimumHeight = -1;

    /**
     * Effective maximal width and height, computed from the requested values and the floors.
     */
    protected int maximumWidth = -1, maximumHeight = -1;

    /**
     * The maximal width and height explicitly requested via the setters.
     */
    protected int requestedMaximumWidth = -1, requestedMaximumHeight = -1;


    /**
     * Padding in pixels per side. It counts toward getHorizontalSpacing and getVerticalSpacing, is
     * written as CSS padding, and in Swing becomes an inner EmptyBorder added by
     * applyBorderToComponent; it is not part of any minimum or maximum size.
     */
    protected int paddingTop = 0;
    protected int paddingLeft = 0;
    protected int paddingRight = 0;
    protected int paddingBottom = 0;
    // Resolution
    protected boolean scaleForResolution = true;
    // -1 means the default design resolution of 96 is used
    private int designResolution = -1;

    /**
     * Only the HTML output uses this, as the CSS border-style written together with a non-default
     * border color and by the per-side BorderWidths.
     */
    protected Styles.BorderStyle borderStyle = Styles.BorderStyle.SOLID;
    /**
     * Any value other than NONE is rendered together with z-index 1, both in renderHtmlAttributes
     * and in setShadow.
     */
    protected Styles.Shadow shadow = Styles.Shadow.NONE;

    /**
     * Uniform corner radius in pixels, with 0 meaning none. borderRadiusSpec holds per-corner
     * radii set by setBorderRadii when they differ, and borderSides holds per-side border widths
     * set by setBorderSides when those differ; both stay null in the uniform case.
     */
    protected int borderRadius = 0;
    protected BorderWidths borderSides;
    protected BorderRadius borderRadiusSpec;

    /**
     * {@code this.contentSize} is the measured size of the content of this control.
     */
    protected GuiSize contentSize = new GuiSize(0, 0);
    /**
     * Zuletzt über ein onresizeEvent gemeldete Größe (siehe {@link #getRenderedSize()}).
     */
    private GuiSize renderedSize = null;

    /**
     * {@code this.needsMeasure} indicates whether the size of this control has to be recomputed.
     * It is set by {@link #invalidateMeasure()} and reset by {@link #markMeasured()} or after measuring.
     */
    protected boolean needsMeasure = true;
    /**
     * layoutSuspendCount counts nested suspendLayout calls, and layoutTree does nothing while it
     * is above zero. updateCount counts nested beginUpdate calls. eventsActiveBeforeUpdate records
     * the event state found at the outermost beginUpdate, so endUpdate only turns events back on
     * if they were on before.
     */
    private int layoutSuspendCount = 0;
    private int updateCount = 0;
    private boolean eventsActiveBeforeUpdate = true;

    /**
     * {@code this.needsPositioning} indicates whether the positions of this control's children have to be recomputed.
     * It is set by {@link #invalidatePositioning()} and reset by {@link #layoutTree()}.
     */
    protected boolean needsPositioning = true;

    /**
     * enabled is the control's own flag. effectiveEnabled is enabled AND the parent's effective
     * state; updateEnabled keeps it current and isEnabled returns it. visible is the control's own
     * flag only, with no parent check.
     */
    protected boolean visible = true;
    protected boolean enabled = true;
    protected boolean effectiveEnabled = true;
    /**
     * When false, renderHtmlAttributes and setFireNearestNeighbour write an
     * allowsFiringNearestNeighbour attribute. When true, the attribute is left out, so a missing
     * attribute means firing is allowed.
     */
    protected boolean fireNearestNeighbour = true;
    protected BufferedImage backgroundImage = defaultBackgroundImage;
    /**
     * -1 means no framework border: no border-width style is written and Swing gets the saved
     * originalBorder back. Any other value produces a LineBorder of that width and adds twice the
     * value to the horizontal and vertical spacing.
     */
    protected int borderWidth = -1;
    protected Color borderColor = defaultBorderColor;
    protected Font font;
    protected Validator validator = defaultValidator;
    protected AbstractGuiControl tooltip = defaultTooltip;
    /**
     * When true and tooltip is a label holding the placeholder text, getEffectiveTooltip looks for
     * a real tooltip among the ancestors instead of showing the placeholder.
     */
    protected boolean useParentTooltip = false;
    /**
     * Tooltip shown on demand through setHoverTooltip. While it is set, createTooltipWrapper uses
     * it instead of the effective tooltip.
     */
    protected AbstractGuiControl hoverTooltip = null;
    /**
     * Hotkey specs separated by '|'. The setters store them lower-cased, and an empty string means
     * no hotkeys; the HTML update sends only the entries that differ between old and new.
     */
    protected String eventHotkeys = "";
    protected String executeHotkeys = "";
    protected boolean mnemonicEnabled = defaultMnemonicEnabled;
    /**
     * 0 means no mnemonic. updateMnemonic derives the character from the translated text, and
     * registerMnemonicHotkey skips registration while it is 0.
     */
    protected char mnemonicChar = 0;
    protected boolean autoCloseWindows = true;
    /**
     * Three sources for getComponentName. A non-empty explicitName replaces the whole name;
     * otherwise name is used, and if that is empty generatedName, which setGeneratedName builds.
     */
    protected String generatedName = "";
    protected String name = "";
    protected String explicitName = "";

    /**
     * Type string such as "window", "label", "table" or "scrollpane". isType and many branches in
     * this class compare against it instead of using instanceof, so the casts to GuiWindow or
     * Table rely on each subclass passing the matching type.
     */
    protected String type;

    /**
     * Framework listeners keyed by event type, plus an active flag. collectEventListeners,
     * hasEventListener and the HTML event wiring all read this registry.
     */
    protected EventListeners eventRegistry;
    /**
     * Swing-level listeners, separate from eventRegistry. Unless told to skip them,
     * runOnEventDispatchThread detaches them around each Runnable, so changes made in code do not
     * fire them.
     */
    private List<EventListener> eventListeners;
    /**
     * Built lazily by the subclass's getSwingComponent and null while there is no Swing output.
     * Most setters test it before touching Swing.
     */
    protected transient Container swingComponent;
    /**
     * The component's own border, captured the first time a framework border is applied. It is
     * restored when borderWidth goes back to -1.
     */
    protected transient Border originalBorder;
    protected boolean resizeEnabled = true;
    /**
     * Random id set in the constructor. It serves as the DOM id in every BrowserCommandBuffer call
     * and as the key for findById, routeEvent and the static class-name registry.
     */
    protected String uniqueId;
    protected AbstractGuiControl parent;

    /**
     * When set and its row is not loaded, getHtmlWriter returns null, so a control in such a table
     * cell sends no browser commands.
     */
    protected TableRow tableInfo;
    protected List<AbstractGuiControl> children;
    /**
     * The control that owns the output for this subtree. It is this for a standalone control;
     * otherwise insertChild and setEventHandler push it down to children. getHtmlWriter,
     * isHtmlMode, repaint, revalidate and getEventHandlerId all go through it.
     */
    protected AbstractGuiControl eventHandler = this;
    /**
     * When false, addEventHandlers writes none of the key, mouse, focus, tooltip or context-menu
     * handlers; the resize registration is written regardless.
     */
    protected boolean keyEventsEnabled = true;

    protected Layout layout;

    // the layout constraints of this control
    protected Constraints constraints;

    protected ContextMenu contextMenu;
    protected BaseEventListener contextMenuListener;
    protected Translator translator;

    protected boolean touchEmulation;
    /**
     * The theme methods lock on this set itself; getThemeStyles hands out a copy so callers never
     * iterate the live set.
     */
    protected final Set<ThemeKey> themeStyles;

    protected DWCursor cursor = DWCursor.Unspecific;
    /**
     * -1 means no tabindex attribute, both in renderHtmlAttributes and in setTabIndex.
     */
    private int tabIndex = -1;

    /**
     * Created by the first addExtraScript; null means no extra scripts, which buildInlineScript
     * checks before building anything.
     */
    private List<String> extraScripts;

    /**
     * null means the render mode is inherited from the parent, see getRenderMode.
     */
    private ThemeRenderMode renderMode = null;
    private boolean includeInOutput = true;

    /**
     * Insertion-ordered set of explicit CSS classes. renderHtmlAttributes merges it with the
     * generated hover classes.
     */
    private LinkedHashSet<String> cssClasses = new LinkedHashSet<>();

    /**
     * An action item is registered only while showing and windowOpen are both true.
     * actionItemRegistered makes repeated register and unregister calls do nothing.
     */
    private boolean showing = false;
    private boolean windowOpen = false;
    private boolean actionItemRegistered = false;

    /**
     * Every control starts with an empty child list, a new event registry, a random uniqueId, the
     * default font and the single theme key any. Subclasses pass in the type string that isType
     * compares against.
     */
    protected AbstractGuiControl(final String type) {
        this.type = type;
        this.children = new ArrayListEx<>();
        this.themeStyles = new LinkedHashSet<>();
        this.eventRegistry = new EventListeners();
        this.uniqueId = FrameworkUtils.randomUniqueId(false);
        this.eventListeners = new ArrayListEx<>();
        this.font = UiDefaults.getDefaultFont();

        assignThemeStyles(ThemeKey.any);
    }

    public void onInitialized() {
    }

    /**
     * gibt die Auflösung für welche die Komponente entworfen wurde
     *
     * @param resolution z.B. 96
     */
    public void setDesignResolution(final int resolution) {
        designResolution = resolution;
    }

    /**
     * z.B. 96
     *
     * @return
     */
    public int getDesignResolution() {
        // A stored -1 means unset, and the standard 96 is used. Example: with the value unset on a
        // 120 dpi screen, scaleToResolution(10) gives 10 * 120 / 96 = 12.
        if (designResolution != -1) {
            return designResolution;
        } else {
            return 96;
        }
    } // z.B. 96

    /**
     * Gets the attached object.
     *
     * @return the attached object or {@code null} if none was attached before.
     */
    public Object getAttachedObject() {
        return attachedObject;
    }

    /**
     * Setzt den Inhalt des Controls zurück. Controls mit Inhalt (Textfelder, Viewer) überschreiben das; Controls ohne
     * eigenen Inhalt haben nichts zurückzusetzen.
     */
    public void reset() {
    }

    /**
     * Attaches an object to {@code this} control.
     *
     * @param attachedObject an object to attach to {@code this} control. May be {@code null}.
     */
    public void setAttachedObject(final Object attachedObject) {
        this.attachedObject = attachedObject;
    }

    public static void getCssAndJavascript(final CssCreator cssCreator, final JavascriptCreator javascriptCreator) {
        // Empty since this is a static function and can not be abstract
    }

    /**
     * Gets the generation command buffer. Should only be called to create elements and while rendering.
     *
     * @return the generation command buffer
     */
    public BrowserCommandBuffer getHtmlWriter() {
        // This method never creates a buffer itself; it only forwards upward and returns null at
        // the top, so a buffer must come from an override higher in the tree. A context menu
        // follows its own parent; any other control follows its eventHandler's parent. A null
        // result means no HTML output, which isHtmlMode relies on.
        if (eventHandler.isType("contextmenu")) {
            if (parent == null) {
                return null;
            }
            return parent.getHtmlWriter();
        } else {
            if (eventHandler.parent == null) {
                return null;
            }
            // Controls inside a table row that is not loaded yet get no writer, so changes to them
            // are not sent to the browser.
            if (tableInfo != null) {
                if (!tableInfo.isLoaded()) {
                    return null;
                }
            }
            return eventHandler.parent.getHtmlWriter();
        }
    }

    /**
     * wird benutzt im HTML Mode damit bei Änderungen an den Controls diese nicht in mehreren Threads passieren
     *
     * @return
     */
    protected Object getRenderLock() {
        // Returns the writer itself as the monitor, so all controls that share one output
        // serialize on the same object. Without a writer a new Object is returned, which no other
        // thread can share.
        BrowserCommandBuffer htmlWriter = getHtmlWriter();
        return htmlWriter == null ? new Object() : htmlWriter;
    }

    /**
     * Only stores the reference. Unlike applyTranslator, it neither registers this control with
     * the translator nor reaches the children.
     */
    public void setTranslator(final Translator translator) { // todo: private?
        this.translator = translator;
    }

    /**
     * A null argument falls back to the default translator. The resolved translator registers this
     * control and is then pushed recursively to every child.
     */
    public void applyTranslator(final Translator translator) {
        this.translator = translator == null ? Translator.getDefaultTranslator() : translator;
        if (this.translator != null) {
            this.translator.registerControl(this);
        }
        for (final AbstractGuiControl child : getChildren()) {
            child.applyTranslator(this.translator);
        }
    }

    /**
     * Unregisters this control and, recursively, its children. It only descends when this control
     * had a translator, so children below a control without one keep theirs.
     */
    public void removeTranslator() {
        if (translator != null) {
            translator.unregisterControl(this);
            for (final AbstractGuiControl child : getChildren()) {
                child.removeTranslator();
            }
            translator = null;
        }
    }

    /**
     * Translates the key and, if mnemonics are enabled, converts the mnemonic markers through
     * formatText.
     */
    public String translate2(final String text) {
        String translated = translateKey(text);

        if (mnemonicEnabled) {
            translated = formatText(translated);
        }

        return translated;
    }

    public String translateKey(String key) {
        return getTranslator().translate(key);
    }

    /**
     * The conversion depends on whether Swing output is active, so the same text comes out
     * formatted differently for Swing and for HTML.
     */
    protected String formatText(String translated) {
        return FrameworkUtils.mnemonicToHtml(translated,
                SwingOutputHandler.isSwingActive());
    }

    /**
     * Lazily falls back to the default translator and caches it in the field, so later calls
     * return the same instance.
     */
    public Translator getTranslator() {
        if (translator == null) {
            translator = Translator.getDefaultTranslator();
        }
        return translator;
    }

    public String getType() {
        return type;
    }

    protected void setType(final String type) {
        this.type = type;

    }

    public String getUniqueId() {
        return uniqueId;
    }

    public AbstractGuiControl getParent() {
        return parent;
    }

    /**
     * Go up the parent hierarchy until a top-level-window is found.
     *
     * @return the top-level-window or {@code null} if none was found (this control not attached to a window).
     */
    public de.cyvelix.framework.modules.gui.controls.GuiWindow findOwnerWindow() {
        // Finds the nearest ancestor of type window and asks it for its own owner, so the result
        // is the outermost window of the chain: for window B inside window A, a control in B gets
        // A. A control with no window ancestor falls back to its eventHandler's owner window.
        AbstractGuiControl par = parent;
        while (par != null) { // search for a parent that is a window
            if (par.getType().equals("window")) {
                de.cyvelix.framework.modules.gui.controls.GuiWindow wd = par.findOwnerWindow();
                if (wd != null) {
                    return wd;
                } else {
                    return (GuiWindow)par;
                }
            }
            par = par.parent;
        }

        if ((eventHandler != null) && (eventHandler != this)) { // fallback to the registered event-handler-control
            return eventHandler.findOwnerWindow();
        }

        return null;
    }

    /**
     * null when the control is not inside any window.
     */
    public String getOwnerWindowId() {
        GuiWindow guiWindow = findOwnerWindow();
        if (guiWindow != null) {
            return guiWindow.getUniqueId();
        }
        return null;
    }

    /**
     * gets the owner window
     *
     * @return
     */
    public GuiWindow getOwnerWindow() {
        // Unlike findOwnerWindow, returns the nearest enclosing window, the first ancestor whose
        // type is window. Without a parent, the eventHandler's chain is tried instead.
        if (parent != null) {
            if (parent.getType().equals("window")) {
                return (GuiWindow)parent;
            } else {
                return parent.getOwnerWindow();
            }
        }

        if ((eventHandler != null) && (eventHandler != this)) {
            if (eventHandler.getType().equals("window")) {
                return (GuiWindow)eventHandler;
            } else {
                return eventHandler.getOwnerWindow();
            }
        }

        return null;
    }

    /**
     * gets the minimum width
     *
     * @return minimumWidth or -1
     */
    @DesignerProperty(stringValue = "10")
    public int getMinimumWidth() {
        // The getters pass the stored value through resolveSize, which returns it unchanged in
        // this class.
        return resolveSize(minimumWidth);
    }

    @DesignerProperty
    /**
     * @return maximum width
     */
    public int getMaximumWidth() {
        return resolveSize(maximumWidth);
    }

    /**
     * setMaximumWidth für Css optimiert
     *
     * @param value
     */
    public void setMaximumWidth(int value) {
        // requestedMaximumWidth keeps the caller's value so setWidthFloor can recompute later. A
        // non-negative value is raised to widthFloor, while -1 (no limit) is left alone. Example:
        // floor 50, setMaximumWidth(30) records 30 as requested and 50 as effective.
        requestedMaximumWidth = value;
        if ((widthFloor >= 0) && (value >= 0)) {
            value = Math.max(value, widthFloor);
        }
        // Returns early when the effective width has not changed, so nothing is sent to Swing or
        // to the browser.
        if (maximumWidth == value) {
            return;
        }
        final int resolvedMaximumWidth = resolveSize(value);
        invalidateMeasure();
        maximumWidth = resolvedMaximumWidth;
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    // Keeps the component's current maximum height and replaces only the width.
                    // For -1, setMaximumSize(null) runs first so the component reports its own
                    // natural maximum, and that width is then kept.
                    int currentHeight = swingComponent.getMaximumSize().height;
                    if (resolvedMaximumWidth == -1) {
                        swingComponent.setMaximumSize(null);
                        swingComponent.setMaximumSize(new Dimension(swingComponent.getMaximumSize().width, currentHeight));
                    } else {
                        swingComponent.setMaximumSize(new Dimension(resolvedMaximumWidth, currentHeight));
                    }
                    invalidateAncestors();
                }
            });
        }
        // isHtmlMode being true implies getHtmlWriter is non-null. The CSS value comes from
        // getCssSizeForBrowser, which may subtract border and padding.
        if (isHtmlMode()) {
            BrowserCommandBuffer writer = getHtmlWriter();
            if (resolvedMaximumWidth == -1) {
                writer.removeStyle(uniqueId, "max-width");
            } else {
                int cssSizeForBrowser = getCssSizeForBrowser(false, true, false, false);
                writer.setStyle(uniqueId, "max-width", cssSizeForBrowser + "px");
            }
        }
    }

    /**
     * setMinimumWidth für Css optimiert
     *
     * @param value
     */
    public void setMinimumWidth(int value) {
        // Unlike the maximum setter, the floor is applied even to -1. With a floor of 40,
        // setMinimumWidth(-1) therefore makes 40 the effective minimum.
        requestedMinimumWidth = value;
        if (widthFloor >= 0) {
            value = Math.max(value, widthFloor);
        }
        final int resolvedMinimumWidth = resolveSize(value);
        if (minimumWidth == resolvedMinimumWidth) {
            return;
        }
        invalidateMeasure();
        minimumWidth = resolvedMinimumWidth;
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    int currentHeight = swingComponent.getMinimumSize().height;
                    if (resolvedMinimumWidth == -1) {
                        swingComponent.setMinimumSize(null);
                        swingComponent.setMinimumSize(new Dimension(swingComponent.getMinimumSize().width, currentHeight));
                    } else {
                        swingComponent.setMinimumSize(new Dimension(resolvedMinimumWidth, currentHeight));
                    }
                    invalidateAncestors();
                }
            });
        }
        // No min-width is written when the parent is a ScrollPane (see hasWrappingParent); the
        // Swing minimum is still set.
        if (isHtmlMode() && !hasWrappingParent()) {
            BrowserCommandBuffer writer = getHtmlWriter();
            if (resolvedMinimumWidth == -1) {
                writer.removeStyle(uniqueId, "min-width");
            } else {
                int cssSizeForBrowser = getCssSizeForBrowser(true, false, false, false);
                writer.setStyle(uniqueId, "min-width", cssSizeForBrowser + "px");
            }
        }
    }

    /**
     * Sets whether this control is scaled for the screen resolution. A change resets the font to the default font.
     *
     * @param scaleForResolution the new flag value
     */
    public void setScaleForResolution(final boolean scaleForResolution) {
        // A real change replaces the font with the default font, dropping any name, size or style
        // set before.
        if (scaleForResolution != this.scaleForResolution) {
            this.scaleForResolution = scaleForResolution;
            this.font = UiDefaults.getDefaultFont();
        }
    }

    /**
     * Sets a specific minimal width of the control. If this restriction is set, it will not be possible to change the
     * minimal width to something less than this value.
     *
     * @param wfloor minimal width of the control in pixel
     */
    public void setWidthFloor(final int wfloor) {
        // Has an effect only when AppContext reports a non-desktop layout; in desktop layout the
        // call is ignored and widthFloor stays as it was.
        if (AppContext.getInstance().isNotDesktopLayout()) {
            if (widthFloor == wfloor) { // return if nothing to do
                return;
            }
            widthFloor = wfloor;
            // The min and max setters are rerun from the requested values so the floor takes
            // effect. Only a floor above the current limit, or a negative floor that removes it,
            // triggers the rerun. Example: requested minimum 20, floor 60 makes the minimum 60.
            if (wfloor > minimumWidth || wfloor < 0) { // Update minimum width
                setMinimumWidth(requestedMinimumWidth);
            }
            if ((wfloor > maximumWidth) || (wfloor < 0)) { // Update maximum width
                setMaximumWidth(requestedMaximumWidth);
            }
        }
    }

    /**
     * Returns the CSS size for the selected minimal/maximal width or height. For IE and WebKit browsers the
     * horizontal or vertical spacing (border and padding) is subtracted.
     *
     * @param forMinWidth
     * @param forMaxWidth
     * @param forMinHeight
     * @param forMaxHeight
     * @return
     */
    protected int getCssSizeForBrowser(final boolean forMinWidth, final boolean forMaxWidth, final boolean forMinHeight, final boolean forMaxHeight) {
        // The first true flag, in the order min width, max width, min height, max height, decides
        // which value is used. For isIE or isWebkit browsers the spacing is subtracted: min width
        // 100 with border 1 and padding 4 + 4 gives 100 - (2 + 8) = 90. The result is never below
        // 0.
        BrowserInfo browserInfo = BrowserInfo.getInstance();
        if ((browserInfo != null) && (browserInfo.isIE() || browserInfo.isWebkit())) {
            if (forMinWidth) {
                return Math.max(0, minimumWidth - getHorizontalSpacing());
            } else if (forMaxWidth) {
                return Math.max(0, maximumWidth - getHorizontalSpacing());
            } else if (forMinHeight) {
                return Math.max(0, minimumHeight - getVerticalSpacing());
            } else if (forMaxHeight) {
                return Math.max(0, maximumHeight - getVerticalSpacing());
            }
        } else {
            if (forMinWidth) {
                return Math.max(0, minimumWidth);
            } else if (forMaxWidth) {
                return Math.max(0, maximumWidth);
            } else if (forMinHeight) {
                return Math.max(0, minimumHeight);
            } else if (forMaxHeight) {
                return Math.max(0, maximumHeight);
            }
        }
        // Reached only when all four flags are false.
        throw new RuntimeException("getBrowserSpecificMinMaxWidthHeightForCss error!");
    }

    /**
     * @return true, wenn das parent segment schon ein scroll-pane ist
     */
    private boolean hasWrappingParent() {
        // Checks the parent's class, not its type string, unlike findScrollPane.
        return getParent() instanceof ScrollPane;
    }

    /**
     * gets the minimum height
     *
     * @return minimum height
     */
    @DesignerProperty(stringValue = "10")
    public int getMinimumHeight() {
        return resolveSize(minimumHeight);
    }

    @DesignerProperty
    /**
     * @return maximum height
     */
    public int getMaximumHeight() {
        return resolveSize(maximumHeight);
    }

    /**
     * setMaximumHeight für Css optimiert
     *
     * @param value
     */
    public void setMaximumHeight(int value) {
        // Same steps as setMaximumWidth, applied to height: the requested value is kept and a
        // non-negative value is raised to heightFloor.
        requestedMaximumHeight = value;
        if ((heightFloor >= 0) && (value >= 0)) {
            value = Math.max(value, heightFloor);
        }
        final int resolvedMaximumHeight = resolveSize(value);
        if (maximumHeight == value) {
            return;
        }
        invalidateMeasure();
        maximumHeight = resolvedMaximumHeight;
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    int currentWidth = swingComponent.getMaximumSize().width;
                    if (resolvedMaximumHeight == -1) {
                        swingComponent.setMaximumSize(null);
                        swingComponent.setMaximumSize(new Dimension(currentWidth, swingComponent.getMaximumSize().height));
                    } else {
                        swingComponent.setMaximumSize(new Dimension(currentWidth, resolvedMaximumHeight));
                    }
                    invalidateAncestors();
                }
            });
        }
        if (isHtmlMode()) {
            BrowserCommandBuffer writer = getHtmlWriter();
            if (resolvedMaximumHeight == -1) {
                writer.removeStyle(uniqueId, "max-height");
            } else {
                int cssSizeForBrowser = getCssSizeForBrowser(false, false, false, true);
                writer.setStyle(uniqueId, "max-height", cssSizeForBrowser + "px");
            }
        }
    }

    /**
     * setMinimumHeight für Css optimiert
     *
     * @param value
     */
    public void setMinimumHeight(int value) {
        // Like setMinimumWidth but for height. Here the HTML min-height is written even inside a
        // ScrollPane, and the method ends with a Swing revalidate.
        requestedMinimumHeight = value;
        if (heightFloor >= 0) {
            value = Math.max(value, heightFloor);
        }
        final int resolvedMinimumHeight = resolveSize(value);
        if (minimumHeight == resolvedMinimumHeight) {
            return;
        }
        invalidateMeasure();
        minimumHeight = resolvedMinimumHeight;
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    int currentWidth = swingComponent.getMinimumSize().width;
                    if (resolvedMinimumHeight == -1) {
                        swingComponent.setMinimumSize(null);
                        swingComponent.setMinimumSize(new Dimension(currentWidth, swingComponent.getMinimumSize().height));
                    } else {
                        swingComponent.setMinimumSize(new Dimension(currentWidth, resolvedMinimumHeight));
                    }
                    invalidateAncestors();
                }
            });
        }
        if (isHtmlMode()) {
            BrowserCommandBuffer writer = getHtmlWriter();
            if (resolvedMinimumHeight == -1) {
                writer.removeStyle(uniqueId, "min-height");
            } else {
                int cssSizeForBrowser = getCssSizeForBrowser(false, false, true, false);
                writer.setStyle(uniqueId, "min-height", cssSizeForBrowser + "px");
            }
        }
        revalidate();
    }

    /**
     * Sets a specific minimal height of the control. If this restriction is set, it will not be possible to change the
     * minimal height to something less than this value.
     *
     * @param hfloor minimal height of the control in pixel
     */
    public void setHeightFloor(final int hfloor) {
        // Stricter than setWidthFloor: the current Design must also use scaling, besides the
        // non-desktop layout.
        if (de.cyvelix.framework.modules.gui.design.Design.getCurrentDesign().isUseScaling() && AppContext.getInstance().isNotDesktopLayout()) {
            if (heightFloor == hfloor) { // return if nothing to do
                return;
            }
            heightFloor = hfloor;
            if (hfloor > minimumHeight || hfloor < 0) { // Update minimum height
                setMinimumHeight(requestedMinimumHeight);
            }
            if ((hfloor > maximumHeight) || (hfloor < 0)) { // Update maximum height
                setMaximumHeight(requestedMaximumHeight);
            }
        }
    }

    /**
     * Stellt eine feste Breite und Höhe für das Control ein
     *
     * @param width
     * @param height
     */
    /**
     * Setzt minimale Breite und Höhe auf denselben Wert.
     *
     * @param size minimale Breite und Höhe in Pixel
     */
    public void setMinimumSize(final int size) {
        // Uses the same value for width and height and leaves the maximum sizes alone.
        setMinimumWidth(size);
        setMinimumHeight(size);
    }

    /**
     * Setting minimum and maximum to the same value fixes the size. The floors still raise the
     * values, as in the individual setters.
     */
    public void setFixedSize(final int width, final int height) {
        setMinimumWidth(width);
        setMaximumWidth(width);
        setMinimumHeight(height);
        setMaximumHeight(height);
    }

    /**
     * calculates the layout width :
     * <ul>
     *      <li> min = minimum width, if set </li>
     *      <li> max = maximum width, if set </li>
     *      <li> width = this control"s width, if between min & max </li>
     * </ul>
     *
     * @return the current control width
     */
    public final int getLayoutWidth() {
        // Measures if needed, then clamps the content width into the minimum and maximum, where -1
        // means open. Example: content 120 with max 100 gives 100; content 30 with min 50 gives
        // 50. The maximum is checked first, so if min exceeds max and the content exceeds max, max
        // wins.
        measureIfNeeded();
        if ((maximumWidth != -1) && (contentSize.getWidth() > maximumWidth)) {
            return maximumWidth;
        } else if ((minimumWidth != -1) && (contentSize.getWidth() < minimumWidth)) {
            return minimumWidth;
        } else {
            return contentSize.getWidth();
        }
    }

    /**
     * calculates the layout Height :
     * <ul>
     *      <li> min = minimum Height, if set </li>
     *      <li> max = maximum Height, if set </li>
     *      <li> Height = this control"s Height, if between min & max </li>
     * </ul>
     *
     * @return the current control Height
     */
    public final int getLayoutHeight() {
        // Same clamping as getLayoutWidth, using the height fields and contentSize's height.
        measureIfNeeded();
        if ((maximumHeight != -1) && (contentSize.getHeight() > maximumHeight)) {
            return maximumHeight;
        } else if ((minimumHeight != -1) && (contentSize.getHeight() < minimumHeight)) {
            return minimumHeight;
        } else {
            return contentSize.getHeight();
        }
    }

    /**
     * gets the layout width of this control
     *
     * @return
     */
    public int getWidth2() {
        return getLayoutWidth();
    }

    /**
     * gets the layout height of this control
     *
     * @return
     */
    public int getHeight2() {
        return getLayoutHeight();
    }


    /**
     * Invalidates the measure and the positioning of this control and its ancestors.
     */
    public void invalidateLayout() {
        // invalidateMeasure marks every ancestor, while invalidatePositioning stops at the first
        // ancestor that is already marked.
        invalidateMeasure();
        invalidatePositioning();
    }

    /**
     * is called when the control has been setup
     */
    public void onSetup() {
    }

    /**
     * is called by the designer when it has added a new control; subclasses set their designer defaults here
     */
    public void initControl() {
    }

    /**
     * Asks for the current bounds of this component and notifies the given callback when finished.
     *
     * @param callback the callback to notify with the component"s bounds
     */
    @Deprecated
    public void requestBounds(final BoundsCallback callback) {
        // Gives up to 20 seconds (20 * 1000 ms) for the control to become visible when no HTML
        // writer is ready yet.
        requestBoundsWithTimeout(callback, 20 * 1000);
    }

    /**
     * Meldet dem Listener die aktuellen Bounds des Controls (in Swing bildschirmbezogen) und danach erneut nach jeder
     * Größenänderung des Controls (onresizeEvent). Ist das Control nicht (mehr) sichtbar, werden leere Bounds gemeldet.
     *
     * @param listener der zu benachrichtigende Listener
     */
    public void registerResizeListener(final ResizeListener listener) {
        // Each onresizeEvent starts a new bounds request instead of reading the event's size. The
        // last call reports the current bounds once right away.
        addEventListener(new BaseEventListener("onresizeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                requestBounds(listener::onResize);
            }
        });
        requestBounds(listener::onResize);
    }

    @Deprecated
    public void requestBoundsWithTimeout(final BoundsCallback callback, final int timeoutInMillis) {
        // The Swing path is synchronous: the bounds come from the component, with x and y replaced
        // by its location on screen.
        if (SwingOutputHandler.isSwingActive()) {
            Rectangle r = getSwingComponent().getBounds();
            Point p = getSwingComponent().getLocationOnScreen(); // for swing we need the screen related location
            r.x = p.x;
            r.y = p.y;
            callback.accept(r);
        } else {
            // listen on bounds event
            SingleFireEventListener eventListener = new SingleFireEventListener("__custom_controlbounds" + uniqueId, this) {
                @Override
                public void onFired(final ControlEvent event) {
                    // The browser answers with a custom event named after uniqueId whose left,
                    // top, width and height attributes are strings; Integer.parseInt turns them
                    // into the Rectangle.
                    int left = Integer.parseInt((String)event.getAttribute("left"));
                    int top = Integer.parseInt((String)event.getAttribute("top"));
                    int width = Integer.parseInt((String)event.getAttribute("width"));
                    int height = Integer.parseInt((String)event.getAttribute("height"));
                    callback.accept(new Rectangle(left, top, width, height));
                }
            };

            // request bounds event and return
            String javascript = "dwFrameworkGetControlBounds('" + getEventHandlerId() + "', '" + uniqueId + "');";

            // With a writer available, the listener is registered before the script runs, so it is
            // in place when the browser answers.
            if (isHtmlMode()) {
                BrowserCommandBuffer writer = getHtmlWriter();
                if (writer != null) {
                    addEventListener(eventListener);
                    writer.executeJavascript(javascript);
                }
            } else {
                // Without HTML mode a session thread checks again after each
                // CharsetCodec.waitMillis(10) for as long as that call returns false. It stops
                // once the control is visible in HTML mode or the timeout has passed; on timeout
                // an empty 0,0,0,0 rectangle is reported. Without a current session nothing starts
                // and the callback is never called.
                final long timeStarted = System.currentTimeMillis();
                final Session2 session = Session2.getCurrent();
                if (session != null) {
                    session.startDefaultThread(timeElapsed -> {
                        // wait until the control is visible in HTML mode or the timeout is reached
                        do {
                            if ((isVisible() && isHtmlMode()) || (System.currentTimeMillis() - timeStarted) > timeoutInMillis) {
                                if (isHtmlMode() && isVisible()) {
                                    BrowserCommandBuffer writer = getHtmlWriter();
                                    if (writer != null) {
                                        addEventListener(eventListener);
                                        writer.executeJavascript(javascript);
                                    }
                                } else { // No bounds available
                                    callback.accept(new Rectangle(0, 0, 0, 0));
                                }
                                return;
                            }
                        } while (!CharsetCodec.waitMillis(10L));
                    });
                }
            }
        }
    }


    /**
     * @return true if the size of this component has been invalidated,
     * but has not been recomputed yet.
     */
    public boolean isMeasureNeeded() {
        return needsMeasure;
    }

    /**
     * Inform this component that the measure is no longer needed.
     * This currently only works if this component is considered
     * as not visible.
     *
     * @see #isVisible()
     */
    public void markMeasured() {
        // Only a hidden control can clear the flag this way; a visible one stays marked until it
        // is actually measured.
        if (!isVisible()) {
            needsMeasure = false;
        }
    }

    /**
     * Marks this control and all of its ancestors as needing a new measure.
     */
    public void invalidateMeasure() {
        // Walks to the root without stopping, because a parent's size depends on its children's
        // sizes.
        AbstractGuiControl ctrl = this;
        while (ctrl != null) {
            ctrl.needsMeasure = true;
            ctrl = ctrl.parent;
        }
    }

    /**
     * Forwards to the nearest enclosing window; does nothing outside a window.
     */
    public void invalidateWindowLayout() {
        if (getOwnerWindow() != null) {
            getOwnerWindow().invalidateWindowLayout();
        }
    }


    /**
     * @return true if the position of this component has been invalidated,
     * but has not been recomputed yet.
     */
    public boolean isNeedsPositioning() {
        return needsPositioning;
    }

    /**
     * Marks this control and its ancestors as needing a new positioning, stopping at the first one already marked.
     */
    public void invalidatePositioning() {
        // Stops at the first control that is already marked, relying on a marked control's
        // ancestors being marked too, which keeps repeated calls cheap.
        AbstractGuiControl ctrl = this;
        while ((ctrl != null) && !ctrl.needsPositioning) {
            ctrl.needsPositioning = true;
            ctrl = ctrl.parent;
        }
    }


    private void measureIfNeeded() {
        // Measures again whenever a ConcurrentModificationException interrupts, for example when
        // the children change during measuring. With neither Swing nor J2EE active nothing is
        // measured, so contentSize keeps its old value while the flag is still cleared.
        while (needsMeasure) {
            try {
                if (SwingOutputHandler.isSwingActive()) {
                    measureSwing();
                } else if (J2eeOutput.isJ2eeActive()) {
                    measureHtml();
                }
                needsMeasure = false;
            } catch (ConcurrentModificationException e) {
                // measure again
            }
        }
    }

    /**
     * Suspends the layout of this control until the matching {@link #resumeLayout()}; calls may be nested.
     * Changes made in between are laid out once on resume.
     */
    public void suspendLayout() {
        layoutSuspendCount++;
    }

    /**
     * Ends one {@link #suspendLayout()}; the last one invalidates and recomputes the layout of this control.
     */
    public void resumeLayout() {
        // Extra calls never push the count below 0. Any call that leaves the count at 0
        // invalidates and lays out the whole subtree, so an unmatched resumeLayout still triggers
        // a layout.
        if (layoutSuspendCount > 0) {
            layoutSuspendCount--;
        }
        if (layoutSuspendCount == 0) {
            invalidateLayout();
            layoutTree();
        }
    }

    /**
     * Starts a batch of changes: until the matching {@link #endUpdate()} this control fires no events and its
     * layout is suspended. Calls may be nested.
     */
    public void beginUpdate() {
        // Only the outermost call records the event state and switches events off. Every call also
        // suspends layout, so each one needs a matching endUpdate.
        if (updateCount == 0) {
            eventsActiveBeforeUpdate = isEventsActive();
            deactivateEvents();
        }
        updateCount++;
        suspendLayout();
    }

    /**
     * Ends one {@link #beginUpdate()}; the last one lays the control out again and re-activates its events if they
     * were active before.
     */
    public void endUpdate() {
        // Unmatched calls are ignored. Layout is resumed on every call, but events come back only
        // when the outermost update ends.
        if (updateCount == 0) {
            return;
        }
        updateCount--;
        resumeLayout();
        if ((updateCount == 0) && eventsActiveBeforeUpdate) {
            activateEvents();
        }
    }

    /**
     * True between {@link #suspendLayout()} and the matching {@link #resumeLayout()}.
     */
    public boolean isUpdateSuspended() {
        return layoutSuspendCount > 0;
    }

    /**
     * Compute the measure and layout of this component
     */
    public void layoutTree() {
        // The child list is copied under the render lock and the children are laid out after it is
        // released, so the lock is not held during child layout. Order: children first, then
        // onLayout, then layout.detachChild(this). Only needsPositioning is cleared here;
        // needsMeasure is cleared when measuring.
        if (layoutSuspendCount > 0) {
            return;
        }
        if (needsMeasure || needsPositioning) {
            List<AbstractGuiControl> uncheckedChildren = null;
            synchronized (getRenderLock()) {
                List<AbstractGuiControl> children = getChildren();
                if (children != null) {
                    if (children.size() > 0) {
                        uncheckedChildren = new ArrayList<>(children);
                    }
                }
            }
            if (uncheckedChildren != null) {
                for (AbstractGuiControl child : uncheckedChildren) {
                    child.layoutTree();
                }
            }
            onLayout();
            if (layout != null) {
                layout.detachChild(this);
            }
            needsPositioning = false;
        }
    }

    protected void onLayout() {
        // nothing
    }

    /**
     * getSwingComponent is called so the component exists. Its preferred size becomes contentSize,
     * or 0 x 0 without a component.
     */
    protected void measureSwing() {
        getSwingComponent();
        if (swingComponent == null) {
            contentSize.setSize(0, 0);
        } else {
            Dimension minimumSize = swingComponent.getPreferredSize();
            int width = (int)minimumSize.getWidth();
            int height = (int)minimumSize.getHeight();
            contentSize.setSize(width, height);
        }
    }

    /**
     * Detaches the child from any former parent first, which fires that parent's removal events,
     * and points the context menus in the child's subtree at this control. Also passes on the
     * translator and, when this control delegates to another eventHandler, that handler. Only the
     * add itself is synchronized on the list.
     */
    private void insertChild(AbstractGuiControl child, int index) {
        if (child.parent != null) {
            child.parent.removeChild2(child);
            propagateContextMenuOwner(child, this);
        }
        if (translator != null) {
            child.applyTranslator(translator);
        }
        List<AbstractGuiControl> allChildren = getChildren();
        synchronized (allChildren) {
            allChildren.add(index, child);
        }
        child.setParent(this);
        if (eventHandler != null && !eventHandler.equals(this)) {
            child.setEventHandler(eventHandler);
        }
    }

    /**
     * Recursive: every context menu in the child's subtree gets newOwner as its parent control.
     */
    private void propagateContextMenuOwner(AbstractGuiControl child, AbstractGuiControl newOwner) {
        if (child.getContextMenu() != null) {
            child.getContextMenu().setParentControl(newOwner);
        }
        for (AbstractGuiControl childsChild : child.getChildren()) {
            propagateContextMenuOwner(childsChild, newOwner);
        }
    }

    /**
     * Adds a child control this this one. Fails if no layout was attached to this control.
     *
     * @param child
     * @return true if this child is added to the control.
     */
    public boolean addChild2(final AbstractGuiControl child) {
        // Appends at the end with no options; fails when no layout is set (see canAddChild).
        return addChildWithOptions(child, new HashMap<String, Object>());
    }

    /**
     * Adds a child control with additional options (e.g. "childIndex").
     *
     * @param child
     * @param options
     * @return
     */
    public final boolean addChildWithOptions(final AbstractGuiControl child, final Map<String, Object> options) {
        // Returns false with no side effects when canAddChild refuses or the child is already in
        // the list.
        if (!canAddChild(child, options)) {
            return false;
        }
        if (getChildren().contains(child)) {
            return false;
        }
        de.cyvelix.framework.modules.gui.controls.GuiWindow parentWindow = findOwnerWindow();
        // Adding and added events reach the child's subtree only while the owner window is
        // visible. The adding event is dispatched top-down before any state changes.
        if ((parentWindow != null) && parentWindow.isVisible()) {
            child.dispatchEvent(EventFactory.createChildAddingEvent(eventHandler, child.getUniqueId()), true);
        }
        // All tree changes run under the render lock, so rendering through the same writer never
        // sees a half-updated tree.
        synchronized (getRenderLock()) {
            invalidateMeasure();
            invalidateWindowLayout();
            onChildAdding(child, options);
            int childIndex = -1;
            // The option "childIndex" gives the insert position; a negative or missing value means
            // append. Example: with 3 children and no index, the child is inserted at index 3.
            if (options.containsKey("childIndex")) {
                childIndex = (Integer)options.get("childIndex");
            }
            if (childIndex < 0) {
                childIndex = getChildren().size();
            }
            // If the child already belongs to this control, insertChild first removes it, shifting
            // later positions down by one, so the index is lowered to match. Example: moving a
            // child of a 3-item list to the end turns index 3 into 2.
            if (child.parent == this) {
                childIndex = childIndex - 1;
            }
            insertChild(child, childIndex);
            onChildAdded(child, options);
            // Swing: both components are built now, and attachChildView runs on the event dispatch
            // thread. HTML: the layout writes the child's markup through attachChildLayout.
            if (SwingOutputHandler.isSwingActive()) {
                getSwingComponent();
                child.getSwingComponent(); // check whether swing component for new child exists or not
                runOnEventDispatchThread(false, new Runnable() {
                    @Override
                    public void run() {
                        attachChildView(child, options);
                    }
                });
            } else if (isHtmlMode()) {
                attachChildLayout(child, options);
            }
            if ((parentWindow != null) && parentWindow.isVisible()) {
                child.dispatchEvent(EventFactory.createChildAddedEvent(eventHandler, child.getUniqueId()), true);
            }
            // The child's effective enabled state follows this control's, so a child added to a
            // disabled container becomes disabled.
            child.updateEnabled(isEnabled());
        }
        return true;
    }

    /**
     * @param child
     * @return true, if it is legal to add this particular child to this control
     */
    protected boolean canAddChild(AbstractGuiControl child, Map<String, Object> options) {
        // A layout is required. The child's constraints are checked against it through
        // getEffectiveConstraints, which returns a copy or null.
        if (layout == null) {
            Logger2.log(LogCategory.GUI, LogType.ERROR, "addChild(AbstractGuiControl) needs layout information to continue!");
            return false;
        }
        layout.checkConstraints(child.getEffectiveConstraints());
        return true;
    }

    /**
     * is called, right before a child is added
     *
     * @param child
     * @param options
     */
    protected void onChildAdding(AbstractGuiControl child, Map<String, Object> options) {
    }

    /**
     * is called, right after a child is added
     *
     * @param child
     * @param options
     */
    protected void onChildAdded(AbstractGuiControl child, Map<String, Object> options) {
    }

    /**
     * only to be called on EDT
     *
     * @param child
     * @param options
     */
    protected void attachChildView(AbstractGuiControl child, Map<String, Object> options) {
        // A JScrollPane holds a single view, so the child replaces the viewport view instead of
        // going through the layout.
        if (swingComponent instanceof JScrollPane) {
            ((JScrollPane)swingComponent).setViewportView(child.swingComponent);
        } else {
            layout.applyProperties(child, options);
            invalidateAncestors(); // recompute measure
            measureIfNeeded();
        }
        revalidate();
    }

    private void removeChildFromContainer(AbstractGuiControl child, boolean needsRevalidate) {
        // Runs on the event dispatch thread from removeChildInternal and mirrors attachChildView:
        // the child leaves the viewport or the container, and the tree is measured again.
        if (swingComponent instanceof JScrollPane) {
            ((JScrollPane)swingComponent).getViewport().remove(child.swingComponent);
        } else {
            swingComponent.remove(child.swingComponent);
            if (layout != null) {
                layout.detachChild(this);
            }
            invalidateAncestors(); // recompute measure
            measureIfNeeded();
        }
        if (needsRevalidate) {
            revalidate();
        }
    }

    protected void attachChildLayout(AbstractGuiControl child, Map<String, Object> options) {
        // HTML counterpart of attachChildView. It needs a layout, which canAddChild guarantees for
        // children added through addChildWithOptions.
        layout.onChildAdded(child, getHtmlWriter());
    }

    protected void detachChildLayout(AbstractGuiControl child, int childIndex, BrowserCommandBuffer writer) {
        if (layout != null) {
            // The child's onChildRemovedHtml callback runs before the layout removes its markup.
            child.onChildRemovedHtml(this, writer);
            layout.onChildRemoved(this, child, childIndex, writer);
        }
    }

    protected void updateChildLayout(AbstractGuiControl child) {
        if (layout != null) {
            layout.onChildUpdated(child, getHtmlWriter());
        }
    }

    protected void onChildRemovedHtml(AbstractGuiControl child, BrowserCommandBuffer writer) {
    }

    /**
     * Remove a child from this control. Also changes the layout of the container.
     *
     * @param child
     * @see #detachChildLayout(AbstractGuiControl, int, BrowserCommandBuffer)
     */
    public void removeChild2(AbstractGuiControl child) {
        removeChildInternal(child, true);
    }

    protected void removeChildInternal(AbstractGuiControl child, boolean needsRevalidate) {
        // The index comes from the layout if it knows the child, otherwise from the list. A
        // control found in neither is not a child, and the call does nothing. The index is passed
        // on to detachChildLayout for the HTML update.
        int index = -1;
        if (layout != null) {
            index = layout.indexOfChild(this, child);
        }
        if (index == -1) {
            index = getChildren().indexOf(child);
        }
        if (index == -1) {
            return;
        }
        de.cyvelix.framework.modules.gui.controls.GuiWindow parentWindow = child.findOwnerWindow();
        // The owner window is looked up before the child is detached, because afterwards the child
        // has no parent chain to follow.
        if ((parentWindow != null) && parentWindow.isVisible()) {
            child.dispatchEvent(EventFactory.createChildRemovingEvent(eventHandler, child.getUniqueId()), false);
        }

        invalidateMeasure();
        invalidateWindowLayout();
        List<AbstractGuiControl> allChildren = getChildren();
        synchronized (allChildren) {
            allChildren.remove(child);
        }
        child.removeTranslator();
        child.setParent(null);

        if (swingComponent != null && child.swingComponent != null) {
            final boolean removeRevalidate = needsRevalidate;
            // The Swing removal and its revalidate move to the event dispatch thread. Clearing
            // needsRevalidate keeps the revalidate at the end of this method from running a second
            // time.
            needsRevalidate = false; // revalidation is done in the swing thread
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    removeChildFromContainer(child, removeRevalidate);
                }
            });
        }
        if (isHtmlMode()) {
            detachChildLayout(child, index, getHtmlWriter());
        }
        //  und auch den Focus löschen, wenn aktiv
        if (parentWindow != null) {
            // Clears the window focus if it sat on the removed child or anywhere inside it.
            clearWindowFocus(parentWindow, child);
        }
        if (needsRevalidate) {
            revalidate();
        }
        if ((parentWindow != null) && parentWindow.isVisible()) {
            // The removed event is dispatched only after the child is fully detached, and
            // bottom-up.
            child.dispatchEvent(EventFactory.createChildRemovedEvent(eventHandler, (AbstractGuiControl)null, child.getUniqueId()), false);
        }
    }

    /**
     * Clears the focused control of the window if it is the given control or lies in its hierarchy
     *
     * @param parentWindow
     * @param child
     * @return true if clearing took into effect
     */
    public boolean clearWindowFocus(GuiWindow parentWindow, AbstractGuiControl child) {
        // findById searches the child's subtree including context menus, so focus held by a menu
        // item of a removed control is cleared too.
        if (parentWindow.getFocusedControl() == null) {
            return false;
        }
        if (child.equals(parentWindow.getFocusedControl())) {
            parentWindow.setFocusedControl(null, true);
            return true;
        } else if (child.findById(parentWindow.getFocusedControl().getUniqueId(), true) != null) {
            parentWindow.setFocusedControl(null, true);
            return true;
        }

        return false;
    }

    /**
     * Registers this control as opened at its owner window. If there is no owner window yet, the registration
     * is done when the "openedEvent" is fired.
     *
     * @see GuiWindow#registerWindow(AbstractGuiControl)
     */
    public void registerOpenedWithWindow() {
        // Without an owner window yet, a single-fire listener on openedEvent tries again when the
        // control is opened. If the control still has no window then, nothing is registered.
        GuiWindow window = getOwnerWindow();
        if (window == null) {
            addEventListener(new SingleFireEventListener("openedEvent") {
                @Override
                public void onFired(ControlEvent event) {
                    GuiWindow window = getOwnerWindow();
                    if (window != null) {
                        window.registerWindow(AbstractGuiControl.this);
                    }
                }
            });
        } else {
            window.registerWindow(this);
        }
    }

    /**
     * Removes all children from the control.
     */
    public void removeAllChildren() {
        // Removes from the end so the remaining indexes do not shift. Each removal skips its own
        // revalidate, and one revalidate runs at the end. With Swing active the whole loop runs on
        // the event dispatch thread.
        if (getChildren().size() == 0) {
            return;
        }
        if (SwingOutputHandler.isSwingActive()) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    while (getChildren().size() > 0) {
                        AbstractGuiControl child = getChildren().get(getChildren().size() - 1);
                        removeChildInternal(child, false);
                    }
                }
            });
        } else {
            while (getChildren().size() > 0) {
                AbstractGuiControl child = getChildren().get(getChildren().size() - 1);
                removeChildInternal(child, false);
            }
        }
        revalidate();
    }

    /**
     * Removes this control from its container (sets {@link #getParent()} to {@code null}).
     */
    public void removeFromParent() {
        if (parent != null) {
            parent.removeChild2(this);
        }
    }


    /**
     * Inform the control that it is now contained (or no longer contained) within a specific container.
     *
     * @param parent the parent container.
     */
    protected void setParent(AbstractGuiControl parent) {
        this.parent = parent;
    }

    public void setTableInfo(TableRow tableInfo) {
        this.tableInfo = tableInfo;
    }

    public TableRow getTableInfo() {
        return tableInfo;
    }

    /**
     * Finds a control by its ID. The owner window is searched first, then this control, its children,
     * parent windows and context menus.
     *
     * @param id the control"s ID
     * @return the control or {@code null} if not found
     */
    public AbstractGuiControl findControlById(String id) {
        // First asks the owner window through findInWindow, then searches breadth-first from this
        // control. Each dequeued control is checked by id and by findById over its subtree;
        // windows enqueue their parent window, and each control enqueues its context menu items
        // unless they were already visited or queued.
        GuiWindow window = findOwnerWindow();
        if (window != null) {
            AbstractGuiControl ret = window.findInWindow(id);
            if (ret != null) {
                return ret;
            }
        }
        // simple breadth first search
        List<AbstractGuiControl> todo = new LinkedList<>();
        Set<AbstractGuiControl> visited = new HashSet<>();
        todo.add(this);
        while (todo.size() > 0) {
            AbstractGuiControl control = todo.remove(0);
            visited.add(control);
            if (control.getUniqueId().equals(id)) {
                return control;
            }
            AbstractGuiControl child = control.findById(id, true);
            if (child != null) {
                return child;
            }
            if (control.isType("window")) { // add parent window
                GuiWindow wd = (GuiWindow)control;
                GuiWindow parentWindow = wd.getParentWindow();
                if (parentWindow != null) {
                    todo.add(parentWindow);
                }
            }
            List<AbstractGuiControl> menuItems = control.getContextMenuItems();
            for (AbstractGuiControl menuItem : menuItems) {
                if (!visited.contains(menuItem) && !todo.contains(menuItem)) {
                    todo.add(menuItem);
                }
            }
        }
        return null;
    }

    /**
     * Repaint this control on the UI thread.
     * <p>
     * If {@code eventHandler == this}, the swing component is repainted, otherwise the repaint is delegated
     * to the event handler.
     * </p>
     */
    public void repaint() {
        if (eventHandler == this) {
            if (swingComponent != null) {
                // skipListeners is true here, so a repaint leaves the Swing listeners attached.
                runOnEventDispatchThread(true, new Runnable() {
                    @Override
                    public void run() {
                        swingComponent.repaint();
                    }
                });
            }
        } else {
            eventHandler.repaint();
        }
    }

    /**
     * Attempt to validate this component.
     */
    public void revalidate() {
        // Affects Swing only and does nothing without a component. An attached component is
        // invalidated and then validated through its Swing parent, or through the eventHandler if
        // this control delegates. An unattached window validates itself; an unattached non-window
        // that does not delegate is left alone.
        if (swingComponent != null) {
            if (swingComponent.getParent() != null) {
                swingComponent.invalidate();
                if (!eventHandler.equals(this)) {
                    eventHandler.revalidate();
                } else {
                    swingComponent.getParent().validate();
                    swingComponent.getParent().repaint();
                }
            } else if (!eventHandler.equals(this)) {
                eventHandler.revalidate();
            } else if (this.type.equals("window")) {
                swingComponent.invalidate();
                swingComponent.validate();
                swingComponent.repaint();
            }
        }
    }

    /**
     * Returns the live list, not a copy. Code that iterates while others may add copies it first
     * or synchronizes on it, as dispatchEvent and findById do.
     */
    public List<AbstractGuiControl> getChildren() {
        return children;
    }

    /**
     * Fetch all children.
     *
     * @return the current list of children
     */
    public List<AbstractGuiControl> listChildren() {
        return getChildren();
    }


    /**
     * Gets the composite children of this control.
     * <p>
     * The default implementation returns an empty list when this control is composite.
     * Otherwise, it returns {@link #getChildren()}.
     * </p>
     *
     * @return the list of composite children
     * @see #isComposite()
     */
    public List<AbstractGuiControl> getCompositeChildren() {
        return isComposite() ? emptyCompositeChildren : getChildren();
    }

    /**
     * Holds at most the context menu; findControlById walks these items during its search.
     */
    protected List<AbstractGuiControl> getContextMenuItems() {
        List<AbstractGuiControl> result = new ArrayList<AbstractGuiControl>();
        if (contextMenu != null) {
            result.add(contextMenu);
        }
        return result;
    }

    /**
     * The layout is attached to the Swing component on the event dispatch thread. In HTML mode the
     * element's content at index 0 is replaced by the new layout's markup, and its scripts are
     * queued.
     */
    public void setLayout(Layout layout) {
        this.layout = layout;
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    layout.attachTo(AbstractGuiControl.this, swingComponent);
                }
            });
        }
        if (isHtmlMode()) {
            PageScripts scripts = new PageScripts();
            try {
                getHtmlWriter().replaceNode(uniqueId, 0, layout.createHtml(this, scripts));
                getHtmlWriter().queueUpdate(scripts);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Gets the layout associated with this control (or {@code null} if none was attached to this control).
     *
     * @return the layout or {@code null}
     */
    public Layout getLayout() {
        return layout;
    }

    /**
     * Gets a copy of the constraints of this control.
     *
     * @return a new copy of this control's constraints or {@code null}.
     */
    public Constraints getEffectiveConstraints() {
        // Returns a copy so the layout can check or change constraints without touching the stored
        // object.
        return constraints == null ? constraints : constraints.copyConstraints();
    }

    /**
     * Gets the local constraints of this control, if any.
     *
     * @return the local constraints or {@code null}
     * @see #getEffectiveConstraints()
     * @see #setConstraints(Constraints)
     */
    public Constraints getConstraints() {
        return constraints;
    }

    /**
     * Try to alter the constraints of this control. If a parent is set and it has a layout attached
     * then {@link Layout#setConstraints(AbstractGuiControl, Constraints)} will be called on
     * the parent's layout. Otherwise, this method will store the constraints without any
     * checks, see {@link #storeConstraints(Constraints)}.
     *
     * @param constraints the constraints to apply
     */
    public void setConstraints(final Constraints constraints) {
        // With a parent that has a layout, that layout decides how the constraints are stored.
        // Before the control is added they are stored without checks.
        if ((getParent() != null) && (getParent().getLayout() != null)) {
            getParent().getLayout().setConstraints(this, constraints);
        } else {
            storeConstraints(constraints);
        }
    }

    /**
     * Stores the given constraints locally for this control. No calls to the parent's layout
     * will be made.
     *
     * @param constraints the constraints to store
     * @see #setConstraints(Constraints)
     */
    public void storeConstraints(final Constraints constraints) {
        this.constraints = constraints;
    }


    /**
     * wendet die Eigenschaften dieses Control auf einen beliebigen Container an.
     *
     * @param container
     */
    public void applyToContainer(Container container) {
        applyPropertiesToContainer(container, true);
    }


    /**
     * Wendet die Eigenschaften dieses Control auf einen beliebigen Container an.
     *
     * @param container
     * @param setVisible
     */
    public void applyPropertiesToContainer(Container container, boolean setVisible) {
        // Width and height limits are applied separately; when only one is set, the other keeps
        // the container's current value. Border, foreground and background are touched only when
        // they differ from the defaults, while cursor, font, enabled state and tooltip are always
        // applied.
        if ((minimumWidth != -1) && (minimumHeight != -1)) {
            container.setMinimumSize(new Dimension(minimumWidth, minimumHeight));
        } else if (minimumWidth != -1) {
            container.setMinimumSize(new Dimension(minimumWidth, container.getMinimumSize().height));
        } else if (minimumHeight != -1) {
            container.setMinimumSize(new Dimension(container.getMinimumSize().width, minimumHeight));
        }
        if ((maximumWidth != -1) && (maximumHeight != -1)) {
            container.setMaximumSize(new Dimension(maximumWidth, maximumHeight));
        } else if (maximumWidth != -1) {
            container.setMaximumSize(new Dimension(maximumWidth, container.getMaximumSize().height));
        } else if (maximumHeight != -1) {
            container.setMaximumSize(new Dimension(container.getMaximumSize().width, maximumHeight));
        }
        if ((borderWidth != -1) || (borderColor != defaultBorderColor) || hasPadding()) {
            applyBorder(container);
        }
        if (!getForegroundColor().equals(defaultForegroundColor)) {
            container.setForeground(getForegroundColor());
        }
        container.setCursor(getCursor().toAwtCursor());

        // A Swing JComponent is made non-opaque when the background is fully transparent (alpha
        // 0), so the parent shows through.
        if (!getBackgroundColor().equals(defaultBackgroundColor)) {
            container.setBackground(getBackgroundColor());
            if (container instanceof JComponent) {
                ((JComponent)container).setOpaque(backgroundColor.getAlpha() != 0);
            }
        }
        FrameworkUtils.applyFont(font, fontStyle, container);
        // Calling getSwingComponent on the context menu makes it build its Swing component.
        if (contextMenu != null) {
            contextMenu.getSwingComponent();
        }
        if (setVisible) {
            container.setVisible(visible);
        }
        container.setEnabled(isEnabled());
        // Component names are set only while qfTestEnabled is set.
        if (AppSettings.qfTestEnabled) {
            container.setName(getComponentName());
        }
        applyTooltipToSwing(tooltip, container);
    }

    /**
     * renders the common HTML attributes and styles of this control
     *
     * @param elem                  element to render
     * @param eventElem             element for the events ({@code elem} if {@code null})
     * @param scripts               scripts objects, which will be added the registry
     * @param forceWidth            if true, the width is forced to the width of the surrounding element
     * @param forceHeight           if true, the height is forced to the height of the surrounding element
     * @param alwaysIdToHtmlElement if true, the id attribute is set on the element
     * @param forceNoBorder         if true, the border will be forced to "0"
     * @param absoluteDimensions
     * @param parentWindow
     * @param qfTestName
     */
    public void renderHtmlAttributes(final Element2 elem, final Element2 eventElem, final PageScripts scripts,
                                     final boolean forceWidth, final boolean forceHeight,
                                     final boolean alwaysIdToHtmlElement,
                                     final boolean forceNoBorder,
                                     final boolean absoluteDimensions,
                                     final GuiWindow parentWindow,
                                     String qfTestName) {
        // Handling of CssClasses
        String cssClassList = elem.getAttribute("class");
        // Appends this control's classes to any class attribute already on the element, separated
        // by single spaces.
        if (cssClassList == null) {
            cssClassList = "";
        }
        for (String cssClass : getAllCssClasses()) {
            if (!cssClassList.isEmpty()) {
                cssClassList += " ";
            }
            cssClassList += cssClass;
        }
        elem.setAttribute("class", cssClassList);

        Element2 eventElement = eventElem;
        if (eventElement == null) {
            eventElement = elem;
        }

        // z-index 1 is written together with any shadow, the same as in setShadow.
        if (shadow != Styles.Shadow.NONE) {
            elem.setShadow(shadow);
            elem.setIntStyle("z-index", 1);
        }

        if (borderRadius != 0) {
            elem.setStyle("border-radius", Integer.toString(borderRadius) + "px");
        }
        if (borderRadiusSpec != null) {
            borderRadiusSpec.writeHtmlStyle(elem);
        }

        // Padding is always written, even when it is 0.
        applyPaddingStyle(elem);

        if (tabIndex != -1) {
            elem.setAttribute("tabindex", String.valueOf(tabIndex));
        }

        // forceNoBorder gives border 0 and a minimum size of 100% of the parent; for isIE the
        // min-height becomes an expression taking the larger of the parent's height and the
        // element's own. Tables also get width and height 100%, and controls with hasFixedSize get
        // their layout size in pixels.
        if (forceNoBorder) {
            elem.setStyle("border", "0");
            BrowserInfo browserInfo = BrowserInfo.getInstance();
            if (browserInfo != null && browserInfo.isIE()) {
                elem.setStyle("min-width", "100%");
                elem.setStyle("min-height", "expression(Math.max(dwUtilsGetHeight(this.parentElement), dwUtilsGetHeight(this)) + 'px');");
            } else {
                elem.setStyle("min-width", "100%");
                elem.setStyle("min-height", "100%");
            }
            if (this.isType("table")) {
                elem.setStyle("width", "100%");
                elem.setStyle("height", "100%");
            } else if (hasFixedSize()) {
                elem.setStyle("width", resolveSize(getLayoutWidth()) + "px");
                elem.setStyle("height", resolveSize(getLayoutHeight()) + "px");
            }
        } else {
            if (borderWidth != -1) {
                elem.setStyle("border-width", borderWidth + "px");
            }

            if (borderSides != null) {
                borderSides.writeHtmlStyle(elem, borderStyle, borderColor);
            }

            // Border color and style are written only when the color differs from the default; a
            // border width without a color gets no border-style from here.
            if (!borderColor.equals(defaultBorderColor)) {
                elem.setStyle("border-color", FrameworkUtils.colorToCss(borderColor));
                elem.setStyle("border-style", borderStyle.getName());
            }


            if (forceWidth) {
                // Form elements (HTMLUtils.isFormElement) stretch with width 100%, or with an isIE
                // expression based on the parent width. Text areas and text fields measure from
                // the grandparent and subtract their horizontal spacing.
                final boolean isFormElement = HTMLUtils.isFormElement(elem);
                if (isFormElement) {
                    BrowserInfo browserInfo = BrowserInfo.getInstance();
                    if (browserInfo != null && browserInfo.isIE()) {
                        String referenceElement = "this.parentElement";
                        int spacing = 0;
                        if (isType("textarea") || isType("textfield")) {
                            referenceElement = "this.parentElement.parentElement";
                            spacing = getHorizontalSpacing();
                        }
                        elem.setStyle("width", "expression((dwUtilsGetWidth(" + referenceElement + ") - " + spacing + ")  + 'px');");
                    } else {
                        elem.setStyle("width", "100%");
                    }
                } else {
                    // With absoluteDimensions the width comes from left and right 0 instead. The
                    // isIE expression subtracts twice the border width, or 2 when no border width
                    // is set. Example: border 3 gives the parent width minus 6.
                    if (absoluteDimensions) {
                        elem.setStyle("left", "0");
                        elem.setStyle("right", "0");
                    } else {
                        BrowserInfo browserInfo = BrowserInfo.getInstance();
                        if (browserInfo != null && browserInfo.isIE()) {
                            elem.setStyle("width", "expression((dwUtilsGetWidth(this.parentElement) - 2 * " + ((borderWidth > -1) ? borderWidth : 1) + ") + 'px');");
                        } else {
                            elem.setStyle("width", "100%");
                        }
                    }
                }
            }
            // Same rules as forceWidth, applied to height, top/bottom and the vertical spacing.
            if (forceHeight) {
                final boolean isFormElement = HTMLUtils.isFormElement(elem);
                if (isFormElement) {
                    BrowserInfo browserInfo = BrowserInfo.getInstance();
                    if (browserInfo != null && browserInfo.isIE()) {
                        String referenceElement = "this.parentElement";
                        int spacing = 0;
                        if (isType("textarea") || isType("textfield")) {
                            referenceElement = "this.parentElement.parentElement";
                            spacing = getVerticalSpacing();
                        }
                        elem.setStyle("height", "expression((dwUtilsGetHeight(" + referenceElement + ") - " + spacing + ")  + 'px');");
                    } else {
                        elem.setStyle("height", "100%");
                    }
                } else {
                    if (absoluteDimensions) {
                        elem.setStyle("top", "0");
                        elem.setStyle("bottom", "0");
                    } else {
                        BrowserInfo browserInfo = BrowserInfo.getInstance();
                        if (browserInfo != null && browserInfo.isIE()) {
                            elem.setStyle("height", "expression((dwUtilsGetHeight(this.parentElement) - 2 * " + ((borderWidth > -1) ? borderWidth : 1) + ") + 'px');");
                        } else {
                            elem.setStyle("height", "100%");
                        }
                    }
                }
            }
            // min-width and min-height are written only outside forceNoBorder, where they are
            // already 100%. The max sizes below are written in both cases.
            if (minimumWidth != -1) {
                elem.setStyle("min-width", getCssSizeForBrowser(true, false, false, false) + "px");
            }
            if (minimumHeight != -1) {
                elem.setStyle("min-height", getCssSizeForBrowser(false, false, true, false) + "px");
            }
        }

        if (maximumWidth != -1) {
            elem.setStyle("max-width", getCssSizeForBrowser(false, true, false, false) + "px");
        }
        if (maximumHeight != -1) {
            elem.setStyle("max-height", getCssSizeForBrowser(false, false, false, true) + "px");
        }

        if (!isEnabled()) {
            elem.setAttribute("disabled", "disabled");
        }
        if (!visible) {
            elem.setStyle("display", "none");
        }
        // Hidden with visibility:hidden instead of display when the subclass asks for it and the
        // window's parent window is visible.
        if (usesVisibilityHidden() && (parentWindow != null) && (parentWindow.getParentWindow() != null)
            && parentWindow.getParentWindow().isVisible()) {
            elem.setStyle("visibility", "hidden");
        }

        if (!getForegroundColor().equals(defaultForegroundColor)) {
            elem.setColorStyle("color", getForegroundColor());
        }
        if (!getBackgroundColor().equals(defaultBackgroundColor)) {
            elem.setColorStyle("background-color", getBackgroundColor());
        }
        elem.setFont(font);

        addTooltipHtml(getEffectiveTooltip(), elem);

        applyCursorStyle(elem);
        if (!isAutoCloseWindows()) {
            elem.setAttribute("autoCloseWindows", "false");
        }
        if (alwaysIdToHtmlElement) {
            elem.setAttribute("id", uniqueId);
        }

        if (isComposite()) {
            elem.setFlagAttribute("composite");
        }

        // With qfTestEnabled the component name and a class name are written. A class registered
        // through registerQfTestClass replaces the qfTestName argument, and an empty name writes
        // nothing.
        if (AppSettings.qfTestEnabled) {
            elem.setCompName(getComponentName());
            String classNameFromControlsRegistry = getQfTestClassName();
            if (classNameFromControlsRegistry != null) {
                qfTestName = classNameFromControlsRegistry;
            }
            if ((qfTestName != null) && !qfTestName.equals("")) {
                elem.setCompClass(qfTestName);
            }
        }

        // Written only when firing is not allowed, so a missing attribute means allowed.
        if (!isFireNearestNeighbourAllowed()) {
            elem.setAttribute("allowsFiringNearestNeighbour", String.valueOf(isFireNearestNeighbourAllowed()));
        }

        // Touch emulation is marked only when this control and its window both enable it.
        if (isTouchEmulation() && (parentWindow != null) && (parentWindow.isTouchEmulation())) {
            elem.setAttribute("touchemulation", String.valueOf(isTouchEmulation()));
        }
        // Event handlers and the inline init scripts come last, after all styles and attributes.
        addEventHandlers(elem, eventElement, scripts);
        String uniqueJsInBodyLoadeFunction = buildInlineScript();
        if (!uniqueJsInBodyLoadeFunction.isEmpty()) {
            scripts.addInitCode(uniqueJsInBodyLoadeFunction);
        }
    }

    /**
     * Merged into a HashSet, so duplicates disappear and the order of cssClasses is not kept in
     * the output.
     */
    private Set<String> getAllCssClasses() {
        Set<String> classes = new HashSet<String>();
        classes.addAll(cssClasses);
        classes.addAll(getHoverClassNames());
        return classes;
    }

    private Collection<String> getHoverClassNames() {
        List<String> classes = new ArrayList<>();
        if (hoverForegroundColor != null) {
            classes.add(getHoverForegroundClass());
        }
        if (hoverBackgroundColor != null) {
            classes.add(getHoverBackgroundClass());
        }
        return classes;
    }

    private String getHoverForegroundClass() {
        // The class name encodes the CSS color text as hex bytes. The same color therefore always
        // gives the same name made of letters and digits, and every control with that hover color
        // shares one global rule.
        return "dw-hover-class-foreground-" + Hex.encodeHexString(FrameworkUtils.colorToCss(hoverForegroundColor).getBytes());
    }

    private String getHoverBackgroundClass() {
        return "dw-hover-class-background-" + Hex.encodeHexString(FrameworkUtils.colorToCss(hoverBackgroundColor).getBytes());
    }

    /**
     * adds the additional event call
     *
     * @param elem      the element where the attribute should be added
     * @param eventElem element, for which the context menu events should be added
     * @param scripts   scripts which will be added the registry
     */
    protected void addEventHandlers(final Element2 elem, final Element2 eventElem, PageScripts scripts) {
        // Each call below passes eventRegistry to J2eeEventUtils.addClickHandlersChecked, together
        // with the framework event name, the DOM event and a default script function.
        String eventHandlerId = getEventHandlerId();
        if (isKeyEventsEnabled()) {
            addDirectEventHandler(elem, "keyPressedEvent", "onkeypress", uniqueId, eventHandlerId, new Properties(), "dwAjaxDefaultOnKeyPress");
            addDirectEventHandler(elem, "keyReleasedEvent", "onkeyup", uniqueId, eventHandlerId, new Properties(), "dwAjaxDefaultOnKeyUp");
            addDirectEventHandler(elem, "keyTypedEvent", "onkeydown", uniqueId, eventHandlerId, new Properties(), "dwAjaxDefaultOnKeyDown");
            addDirectEventHandler(elem, "mouseClickedEvent", "onclick", uniqueId, eventHandlerId, new Properties(), "dwAjaxDefaultOnClick");
            addDirectEventHandler(elem, "mouseDoubleClickedEvent", "ondblclick", uniqueId, eventHandlerId, new Properties(), "dwAjaxDefaultOnDblClick");
            addDirectEventHandler(elem, "mouseEnteredEvent", "onmouseenter", uniqueId, eventHandlerId, new Properties(), "dwAjaxDefaultOnMouseEnter");
            addDirectEventHandler(elem, "mouseExitedEvent", "onmouseleave", uniqueId, eventHandlerId, new Properties(), "dwAjaxDefaultOnMouseLeave");
            addDirectEventHandler(elem, "mouseMovedOverEvent", "onmouseover", uniqueId, eventHandlerId, new Properties(), "dwAjaxDefaultOnMouseOver");
            addDirectEventHandler(elem, "mouseMovedOutEvent", "onmouseout", uniqueId, eventHandlerId, new Properties(), "dwAjaxDefaultOnMouseOut");
            addDirectEventHandler(elem, "mouseMovedEvent", "onmousemove", uniqueId, eventHandlerId, new Properties(), "dwAjaxDefaultOnMouseMove");
            addDirectEventHandler(elem, "mousePressedEvent", "onmousedown", uniqueId, eventHandlerId, new Properties(), "dwAjaxDefaultOnMouseDown");
            addDirectEventHandler(elem, "mouseReleasedEvent", "onmouseup", uniqueId, eventHandlerId, new Properties(), "dwAjaxDefaultOnMouseUp");
            addDirectEventHandler(elem, "onFocusLostEvent", "onblur", uniqueId, getEventHandlerId(), new Properties(), "dwAjaxFocusLost");
            addDirectEventHandler(elem, "onFocusGainedEvent", "onfocus", uniqueId, getEventHandlerId(), new Properties(), "dwAjaxFocusGained");
            // A table cell (eventHandler is a table, this control is not) gets a tooltip handler
            // only when tooltipWillShowEvent listeners exist. The handler carries this cell's id
            // and the two values from getCellPosition, index 1 before index 0, joined by a colon.
            if (eventHandler.isType("table") && !isType("table")) {
                if (eventRegistry.hasListeners("tooltipWillShowEvent")) {
                    // the tooltip event of a table cell carries the cell position
                    Table nwxAsTable = (Table)eventHandler;
                    int[] indexes = nwxAsTable.getCellPosition(this);
                    Properties properties = new Properties();
                    properties.put("__ID_actualActivatingControl", uniqueId);
                    properties.put("__POINT_cellPosition", indexes[1] + ":" + indexes[0]);
                    addDirectEventHandler(elem, "tooltipWillShowEvent", "ontooltip", uniqueId, getEventHandlerId(), properties, "dwAjaxDefaultTooltipShow");
                }
            } else {
                // Other controls also get an onmouseover that asks the server for the tooltip
                // after 250 ms, using the __FROM__SERVER__ value in place of content.
                addDirectEventHandler(elem, "tooltipWillShowEvent", "ontooltip", uniqueId, getEventHandlerId(), new Properties(), "dwAjaxDefaultTooltipShow", "onmouseover", "dwTooltip_delayShowTooltip(event, '__FROM__SERVER__', 250, -1, -1, this);");
            }
            // The context-menu handler needs an owner window id, so it is skipped for controls
            // outside a window.
            if ((contextMenu != null) && (getOwnerWindow() != null)) {
                String openFlag = contextMenu.buildLinkedArray(this);
                String closeFlag = contextMenu.buildUnlinkedArray(this);
                J2eeEventUtils.addContextMenu(eventElem, uniqueId, eventHandlerId, contextMenu.getUniqueId(), openFlag, closeFlag, getOwnerWindow().getUniqueId());
            }
        }
        // The resize registration does not depend on keyEventsEnabled.
        if (eventRegistry.hasListeners("onresizeEvent")) {
            addResizeListener(scripts);
        }
    }

    /**
     * Adds init code for the event, execute and mnemonic hotkeys. removeHotkeyRegistrations emits
     * the matching remove calls for the whole subtree.
     */
    protected void addHotkeyRegistrations(final PageScripts scripts) {
        registerEventHotkeys(scripts, true);
        registerExecuteHotkeys(scripts, true);
        registerMnemonicHotkey(scripts, true);
    }

    /**
     * Removes the hotkey registrations of this control and all of its children.
     */
    protected void removeHotkeyRegistrations(final PageScripts scripts) {
        // Only in HTML mode; the same scripts object collects the remove calls of this control and
        // all descendants.
        if (isHtmlMode()) {
            registerEventHotkeys(scripts, false);
            registerExecuteHotkeys(scripts, false);
            registerMnemonicHotkey(scripts, false);
            if (getChildren() != null) {
                for (AbstractGuiControl child : getChildren()) {
                    child.removeHotkeyRegistrations(scripts);
                }
            }
            getHtmlWriter().queueUpdate(scripts);
        }
    }

    /**
     * hier werden die event hotkeys zu dwHotkeyRegistry hinzugefügt bzw. entfernt, wenn gefüllt
     */
    protected void registerEventHotkeys(PageScripts scripts, final boolean activateEntry) {
        // Each '|'-separated entry becomes one registry call with the key and modifier string from
        // DwHotkey. The eventHandler id and this uniqueId are passed so the browser can route the
        // hotkey back.
        if (eventHotkeys.length() == 0) {
            return;
        }

        List<String> hotkeyList = StringUtil.splitToList(eventHotkeys, "|", false);
        String scriptFunktionName = activateEntry ? "addRecursiveCallbackHotkeyEntry" : "removeRecursiveCallbackHotkeyEntry";
        for (String hotkeyString : hotkeyList) {
            DwHotkey hotkey = new DwHotkey(hotkeyString);
            scripts.addInitCode("dwHotkeyRegistryGetInstance()." + scriptFunktionName + "('" + getEventHandlerId() + "', '" + uniqueId + "', '" + hotkey.getKey() + "', '" + hotkey.getModifierString() + "');");
        }
    }

    /**
     * Same pattern as registerEventHotkeys, using the execute-click registry functions for
     * executeHotkeys.
     */
    protected void registerExecuteHotkeys(PageScripts scripts, final boolean addEntry) {
        if (executeHotkeys.length() == 0) {
            return;
        }

        List<String> hotkeyList = StringUtil.splitToList(executeHotkeys, "|", false);
        String scriptFunktionName = addEntry ? "addExecuteClickHotkeyEntry" : "removeExecuteClickHotkeyEntry";
        for (String hotkeyString : hotkeyList) {
            DwHotkey hotkey = new DwHotkey(hotkeyString);
            scripts.addInitCode("dwHotkeyRegistryGetInstance()." + scriptFunktionName + "('" + getEventHandlerId() + "', '" + uniqueId + "', '" + hotkey.getKey() + "', '" + hotkey.getModifierString() + "');");
        }
    }

    protected void registerMnemonicHotkey(PageScripts scripts, final boolean addEntry) {
        // Registered only when mnemonics are enabled and a character was found, and always with
        // the ALT modifier.
        if (!mnemonicEnabled || (mnemonicChar == 0)) {
            return;
        }

        String callback1 = addEntry ? "addMnemonicHotkeyEntry" : "removeMnemonicHotkeyEntry";

        scripts.addInitCode("dwHotkeyRegistryGetInstance()." + callback1 + "('" + getEventHandlerId() + "', '" + uniqueId + "', '" + mnemonicChar + "', '" + DWHotkeyModifier.ALT.getName() + "');");
    }

    /**
     * The parent id, empty for a root, lets the browser-side resize registry relate this control
     * to its parent.
     */
    protected void addResizeListener(PageScripts scripts) {
        String parentId = "";
        if (getParent() != null) {
            parentId = getParent().getUniqueId();
        }

        scripts.addInitCode("dwResizeRegistryGetInstance().addControl('" + getEventHandlerId() + "','" + uniqueId + "','" + parentId + "');");
    }

    protected void removeResizeListener(PageScripts scripts) {
        scripts.addInitCode("dwResizeRegistryGetInstance().removeControl('" + uniqueId + "');");
    }

    /**
     * Css classname hinzufügen
     *
     * @param cssClass cssClass (case sensitive)
     */
    public void addCssClass(String cssClass) {
        // Duplicates are ignored. In HTML mode the class is also added to the live DOM.
        if (!cssClasses.contains(cssClass)) {
            if (isHtmlMode()) {
                getHtmlWriter().addClass(uniqueId, cssClass);
            }
            cssClasses.add(cssClass);
        }
    }

    /**
     * Css classname entfernen
     *
     * @param cssClass cssClass
     */
    public void removeCssClass(String cssClass) {
        // The removal is sent to the browser even when the class was not present.
        if (isHtmlMode()) {
            getHtmlWriter().removeClass(uniqueId, cssClass);
        }
        cssClasses.remove(cssClass);
    }

    // Ausschlussflag, ob ein Event an den nearestNeighbour gefeuert werden darf
    public boolean isFireNearestNeighbourAllowed() {
        // Hook for subclasses; by default it returns the stored flag.
        return isFireNearestNeighbour();
    }

    @DesignerProperty
    public boolean isFireNearestNeighbour() {
        return fireNearestNeighbour;
    }

    public void setFireNearestNeighbour(boolean fireNearestNeighbour) {
        this.fireNearestNeighbour = fireNearestNeighbour;
        if (isHtmlMode()) {
            getHtmlWriter().setDomAttribute(uniqueId, "allowsFiringNearestNeighbour", String.valueOf(isFireNearestNeighbourAllowed()));
        }
    }

    public boolean hasFixedSize() {
        return false;
    }

    /**
     * gibt an, ob ein Control ein eigen gerendertes Object ist
     *
     * @return
     */
    public boolean isRenderable() {
        return true;
    }

    /**
     * invertiert isRenderable()
     *
     * @return
     */
    public boolean isNotRenderable() {
        return !isRenderable();
    }

    /**
     * @return true, if this control is composite; false by default
     */
    public boolean isComposite() {
        return false;
    }

    /**
     * Marker, ob das Element Focus bekommen können soll...
     *
     * @return true, wenn focusable
     */
    public boolean isFocusable() {
        return false;
    }

    /**
     * is this Control operated in touch emulation mode?
     *
     * @param touchEmulation
     */
    public void setTouchEmulation(boolean touchEmulation) {
        this.touchEmulation = touchEmulation;
    }

    /**
     * is this Control operated in touch emulation mode?
     *
     * @return
     */
    public boolean isTouchEmulation() {
        return touchEmulation;
    }

    /**
     * Returns a copy, so changes made by the caller do not affect the control.
     */
    public Set<ThemeKey> getThemeStyles() {
        return new HashSet<>(themeStyles);
    }

    public void setThemeStyles(Set<ThemeKey> themeRef) {
        // null clears all theme keys.
        if (themeRef == null) {
            themeRef = new HashSet<>();
        }
        synchronized (themeStyles) {
            themeStyles.clear();
            themeStyles.addAll(themeRef);
        }
    }

    public void assignThemeStyles(ThemeKey... themeStyles) {
        // Replaces the whole set, unlike addThemeStyles.
        setThemeStyles(ThemeKey.setOf(themeStyles));
    }

    /**
     * @param themeRefs
     */
    public void addThemeStyles(final ThemeKey... themeRefs) {
        synchronized (themeStyles) {
            themeStyles.addAll(Arrays.asList(themeRefs));
        }
    }

    /**
     * @param themeRefs
     */
    public void removeThemeStyles(final ThemeKey... themeRefs) {
        synchronized (themeStyles) {
            themeStyles.removeAll(Arrays.asList(themeRefs));
        }
    }

    public void setContextMenu(final ContextMenu contextMenu) {
        // Called first in both branches. null removes the menu and its right-click listener; the
        // oncontextmenu DOM event is removed only when a listener existed.
        invalidateWindowLayout();
        if (contextMenu == null) {
            if (this.contextMenu != null) {
                this.contextMenu.setParentControl(null);
                this.contextMenu = null;
            }
            if (contextMenuListener != null) {
                removeEventListener(contextMenuListener);
                contextMenuListener = null;
                if (isHtmlMode()) {
                    getHtmlWriter().removeEventType(uniqueId, "oncontextmenu");
                }
            }
        } else {
            // A new menu gets this control as its parent. In HTML mode the oncontextmenu script
            // uses getOwnerWindow's id, so the control must already be inside a window.
            this.contextMenu = contextMenu;
            this.contextMenu.setParentControl(this);
            if (swingComponent != null) { // force initialization
                this.contextMenu.getSwingComponent();
            }
            if (isHtmlMode()) {
                String openFlag = contextMenu.buildLinkedArray(this);
                String closeFlag = contextMenu.buildUnlinkedArray(this);
                String javascript = J2eeEventUtils.buildContextMenuScript(uniqueId, getEventHandlerId(), contextMenu.getUniqueId(), openFlag, closeFlag, getOwnerWindow().getUniqueId());
                getHtmlWriter().addEvent(uniqueId, "oncontextmenu", javascript, false);
            }
            Logger2.log(LogCategory.EVENTS, LogType.DEBUG, "Registering event: 'FRAMEWORK:mouseRightClickedEvent' on eventHandlerComponent: " + eventHandler
                                                           + " with context control: " + this);
            // The listener shows the menu for the eventHandler at the control position taken from
            // the mouseRightClickedEvent, passing along the activating control and the mouse
            // point.
            contextMenuListener = new BaseEventListener("mouseRightClickedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    AbstractGuiControl actualActivatingControlWhichCallContextMenu = (AbstractGuiControl)event.getAttribute("actualActivatingControl");
                    ControlPosition referencePoint = (ControlPosition)event.getAttribute("mousePoint");
                    ControlPosition actualPoint = (ControlPosition)event.getAttribute("controlPosition");
                    AbstractGuiControl.this.contextMenu.show2(eventHandler, actualActivatingControlWhichCallContextMenu, actualPoint, referencePoint);
                }
            };
            addEventListener(contextMenuListener);
        }
    }

    /**
     * @return the context menu of this control or {@code null}
     */
    public ContextMenu getContextMenu() {
        return contextMenu;
    }

    public void showContextMenu() {
        // Does nothing when autoCloseWindows is off or there is no owner window. contextControl is
        // set only for the duration of the window's showContextMenu call.
        if (!isAutoCloseWindows()) {
            return;
        }

        GuiWindow window = getOwnerWindow();
        if (window == null) {
            return;
        }
        window.contextControl = this;
        window.showContextMenu();
        window.contextControl = null;
    }


    /**
     * Hilfsfunktion welche bei einem definierten event alle darauf registrierten Listener bedient.
     *
     * @param event
     */
    public void fireEvent2(final ControlEvent event) {
        // First records the reported size for resize events, then runs the listeners chosen by
        // collectEventListeners synchronously on the calling thread, in list order.
        rememberRenderedSize(event);
        List<BaseEventListener> listeners = collectEventListeners(event);
        for (BaseEventListener eventListener : listeners) {
            invokeEventListener(eventListener, event);
        }
    }

    /**
     * Merkt sich die Größe aus einem an dieses Control gerichteten onresizeEvent (siehe {@link #getRenderedSize()}).
     */
    private void rememberRenderedSize(ControlEvent event) {
        String eventType = event.getType();
        // Only resize events addressed to this control and carrying both newWidth and newHeight
        // count. startsWith also matches longer type names that begin with onresizeEvent.
        if ((eventType != null) && eventType.startsWith("onresizeEvent") && getUniqueId().equals(event.getControlName())
            && event.hasAttribute("newWidth") && event.hasAttribute("newHeight")) {
            renderedSize = new GuiSize(event.getIntAttribute("newWidth"), event.getIntAttribute("newHeight"));
        }
    }

    /**
     * Größe, mit der das Control zuletzt dargestellt wurde, wie sie die Ausgabe mit dem letzten onresizeEvent gemeldet
     * hat; <code>null</code>, solange keine gemeldet wurde (z.B. weil das Control noch nicht dargestellt ist).
     */
    public GuiSize getRenderedSize() {
        return renderedSize;
    }

    /**
     * Collects the listeners for the given event. Mouse events bubble up the parent hierarchy until a control
     * with listeners is found; as fallback the listeners of the event handler are used.
     *
     * @param event
     * @return
     */
    public List<BaseEventListener> collectEventListeners(ControlEvent event) {
        List<BaseEventListener> listeners = new ArrayList<>(2);

        // Mouse events go to the first control, walking up from this one, whose registry is active
        // and has listeners for the type; once found, no further controls are asked. Other events
        // look only at this control.
        if (event.isMouseEvent()) {
            AbstractGuiControl seggi = this;
            while (seggi != null) {
                if (seggi.eventRegistry.isActive()) {
                    List<BaseEventListener> curListeners = seggi.eventRegistry.copyListeners(event.getType());
                    if (curListeners.size() > 0) {
                        listeners.addAll(curListeners);
                        return listeners;
                    }
                }
                seggi = seggi.getParent();
            }

        } else {
            if (eventRegistry.isActive()) {
                List<BaseEventListener> l = eventRegistry.copyListeners(event.getType());
                if (l.size() > 0) {
                    listeners.addAll(l);
                    return listeners;
                }
            }
        }

        // Fallback when nothing was found: if this control delegates, the eventHandler's listeners
        // are used, otherwise the list stays empty. copyListeners returns copies, so listeners may
        // change registrations while they run.
        if (!eventHandler.equals(this) && eventHandler.eventRegistry.isActive()) {
            listeners.addAll(eventHandler.eventRegistry.copyListeners(event.getType()));
            return listeners;
        }

        return listeners;
    }

    /**
     * Propagate the event to all children and check if they have registered for it.
     *
     * @param event
     * @param downFirst true for down-first or up-first propagation
     */
    public void dispatchEvent(final ControlEvent event, final boolean downFirst) {
        // downFirst true fires on this control before its children (pre-order); false fires after
        // them (post-order). The child list is copied under its lock before the recursion, and
        // windows also pass the event to their parent window.
        if (downFirst) {
            fireEvent2(event);
        }
        // Dispatch to all children
        List<AbstractGuiControl> children = getChildren();
        List<AbstractGuiControl> allChildren;
        if (children != null) {
            synchronized (children) {
                allChildren = new ArrayListEx<>(children);
            }
        } else {
            allChildren = new ArrayListEx<>();
        }

        for (AbstractGuiControl child : allChildren) {
            if (child != null) {
                child.dispatchEvent(event, downFirst);
            }
        }

        if (getType().equals("window")) { // also dispatch to the parent window
            GuiWindow parentWindow = ((GuiWindow)this).getParentWindow();
            if (parentWindow != null) {
                parentWindow.dispatchEvent(event, downFirst);
            }
        }

        // Dispatch to this
        if (!downFirst) {
            fireEvent2(event);
        }
    }

    private void invokeEventListener(final BaseEventListener eventListener, final ControlEvent event) {
        eventListener.handleEvent(event);
    }


    /**
     * Adds the given event with its javascript handler to the element
     *
     * @param elem
     * @param eventDescription
     * @param jsEvent
     * @param uniqueId
     * @param __ID_actualActivatingControl
     * @param pointsOfInterestWithAwsomeData
     * @param scriptDelegateFunction
     */
    protected void addDirectEventHandler(final Element2 elem, String eventDescription, String jsEvent, String uniqueId, String __ID_actualActivatingControl, Properties pointsOfInterestWithAwsomeData, String scriptDelegateFunction, String... additionalEventHandlers) {
        J2eeEventUtils.addClickHandlersChecked(elem, eventRegistry, eventDescription, jsEvent, uniqueId, __ID_actualActivatingControl, pointsOfInterestWithAwsomeData, scriptDelegateFunction, additionalEventHandlers);
    }

    /**
     * Add the given event as a javascript event to the element
     *
     * @param elem
     * @param eventDescription
     * @param jsEvent
     * @param uniqueId
     * @param pointsOfInterestWithAwsomeData
     * @param scriptDelegateFunction
     * @param skopeIsChildOfExpectingRoot
     * @param additionalEventHandler
     */
    protected void addScriptEvent(final Element2 elem, String eventDescription, String jsEvent, String uniqueId, Properties pointsOfInterestWithAwsomeData, String scriptDelegateFunction, boolean skopeIsChildOfExpectingRoot, String... additionalEventHandler) {
        J2eeEventUtils.writeEventHandlers(elem, eventDescription, jsEvent, uniqueId, pointsOfInterestWithAwsomeData, scriptDelegateFunction, skopeIsChildOfExpectingRoot, true, false, additionalEventHandler);
    }

    /**
     * Add the given event via a javascript call translated to a registered java event in an element.
     *
     * @param elem
     * @param eventDescription     java event
     * @param jsEvent              js event
     * @param uniqueId
     * @param __ID_actualActivatingControlId
     * @param properties
     * @param scriptDelegateFunction
     * @param additionalHandlers
     */
    protected void addEventHandler(final Element2 elem, String eventDescription, String jsEvent, String uniqueId, String __ID_actualActivatingControlId, Properties properties, String scriptDelegateFunction, String... additionalHandlers) {
        J2eeEventUtils.addClickHandlersChecked(elem, eventRegistry, eventDescription, jsEvent, uniqueId, __ID_actualActivatingControlId, properties, scriptDelegateFunction, additionalHandlers);
    }

    public void addEventListener(final BaseEventListener eventListener) {
        // Registers against this control's own uniqueId as the DOM target.
        registerEventListener(eventListener, uniqueId);
    }

    /**
     * Always adds to eventRegistry; only in HTML mode is the DOM updated as well. A resize
     * listener needs only the resize-registry script. For other types
     * J2eeEventUtils.getEventHandlerData describes the DOM side; null data means the type has
     * none.
     */
    protected void registerEventListener(final BaseEventListener eventListener, String uniqueIdReference) {
        if (eventListener == null) {
            Logger2.getInstance().logError("AbstractGuiControl.__internal_addEventListener(): eventListener is null");
            return;
        }
        eventRegistry.addListener(eventListener);

        if (!isHtmlMode()) {
            return;
        }

        if (eventListener.getType().equals("onresizeEvent")) {
            PageScripts scripts = new PageScripts();
            addResizeListener(scripts);
            getHtmlWriter().queueUpdate(scripts);
            return;
        }

        Hashtable ret = J2eeEventUtils.getEventHandlerData(this, uniqueIdReference, eventListener.getType(), getEventHandlerId());
        if (ret == null) {
            return;
        }

        String event = (String)ret.get("javascriptEvent");
        String function = (String)ret.get("javascriptCall");
        String eventFunctionToRemove = (String)ret.get("javascriptCallToRemove");
        String[] additionalHandlers = (String[])ret.get("additionalListeners");
        BrowserCommandBuffer writer = getHtmlWriter();
        // The old call is removed before the new one is added, so the handler is not doubled.
        // additionalListeners come as pairs of event name and script, read two at a time.
        writer.removeEvent(uniqueIdReference, event, eventFunctionToRemove);
        writer.addEvent(uniqueIdReference, event, function, false);
        for (int i = 0; i < additionalHandlers.length; i += 2) {
            writer.addEvent(uniqueIdReference, additionalHandlers[i], additionalHandlers[i + 1], false);
        }
    }

    public void removeEventListener(final BaseEventListener eventListener) {
        // The resize registration in the browser is removed only when no other resize listener
        // remains.
        eventRegistry.removeListener(eventListener);
        if (isHtmlMode()) {
            BrowserCommandBuffer writer = getHtmlWriter();
            if (eventListener.getType().equals("onresizeEvent")) {
                if (!hasEventListener("onresizeEvent")) {
                    PageScripts scripts = new PageScripts();
                    removeResizeListener(scripts);
                    writer.queueUpdate(scripts);
                }
                return;
            }
            Hashtable ret = J2eeEventUtils.getEventHandlerData(this, uniqueId, eventListener.getType(), getEventHandlerId());
            if (ret == null) {
                return;
            }
            String event = (String)ret.get("javascriptEvent");
            String function = (String)ret.get("javascriptCall");
            String[] additionalHandlers = (String[])ret.get("additionalListeners");
            writer.removeEvent(uniqueId, event, function);

            for (int i = 0; i < additionalHandlers.length; i += 2) {
                writer.removeEvent(uniqueId, additionalHandlers[i], additionalHandlers[i + 1]);
            }
        }
    }

    public boolean hasEventListener(final String description) {
        return eventRegistry.copyListeners(description).size() > 0;
    }

    public void removeEventListeners(final String description) {
        // Removes from the registry only; unlike removeEventListener, no DOM handlers are removed.
        List<BaseEventListener> l = eventRegistry.copyListeners(description);
        for (Iterator<BaseEventListener> iter = l.iterator(); iter.hasNext(); ) {
            BaseEventListener listener = iter.next();
            eventRegistry.removeListener(listener);
        }
    }

    public void addEventListeners(final List<EventListener> listeners) {
        // listeners implementing the same interfaces are replaced
        for (EventListener listener : listeners) {
            // A new listener replaces every existing one whose class implements exactly the same
            // interfaces in the same order (Arrays.equals), so at most one listener per interface
            // set is kept.
            Class<?>[] interfaces = listener.getClass().getInterfaces();

            Iterator<EventListener> iter2 = eventListeners.iterator();
            while (iter2.hasNext()) {
                if (Arrays.equals(iter2.next().getClass().getInterfaces(), interfaces)) {
                    iter2.remove();
                }
            }
            eventListeners.add(listener);
        }
    }

    /**
     * Returns a copy so callers can iterate while the list changes.
     */
    protected List<EventListener> copyEventListeners() {
        return new ArrayList<EventListener>(eventListeners);
    }

    /**
     * Deactivates event propagation (events are never fired)
     */
    public void deactivateEvents() {
        // An inactive registry makes collectEventListeners skip this control; mouse events keep
        // bubbling to active ancestors.
        eventRegistry.setActive(false);
    }

    /**
     * Activates event propagation (events are fired)
     */
    public void activateEvents() {
        eventRegistry.setActive(true);
    }

    public boolean isEventsActive() {
        return eventRegistry.isActive();
    }

    /**
     * Includes the given control itself in the check, unlike findAncestorScrollPane, which starts
     * at the parent.
     */
    protected AbstractGuiControl findScrollPane(AbstractGuiControl parent) {
        if (parent == null) {
            return null;
        }
        if (parent.isType("scrollpane")) {
            return parent;
        }
        return findScrollPane(parent.getParent());
    }


    /**
     * @param plusDelta - +/- möglich
     * @param side      - welche Seite angefahren werden soll
     */
    protected void notifyScrollPane(int plusDelta, String side) {

        // Asks the browser to scroll the nearest enclosing scrollpane, or this control if it is
        // one, to this control's given side, shifted by plusDelta.
        AbstractGuiControl parent = findScrollPane(this);
        if (parent != null) {
            String scrollPaneId = parent.getUniqueId();
            getHtmlWriter().genericScrollToNode(scrollPaneId, uniqueId, side, plusDelta);
        }
    }

    /**
     * Collect the context menus of this control and all of its children.
     *
     * @param menus
     */
    public void collectContextMenus(Set<ContextMenu> menus) {
        // Recursive over the whole subtree; the set removes duplicates when controls share a menu.
        if (contextMenu != null) {
            menus.add(contextMenu);
        }
        List<AbstractGuiControl> children = getChildren();
        synchronized (children) {
            for (AbstractGuiControl child : children) {
                child.collectContextMenus(menus);
            }
        }
    }

    /**
     * Recursively searches down the tree for the component with the associated uniqueId.
     *
     * @param testUniqueId
     * @param searchContextMenus
     * @return the component searched for or null if it does not exit.
     */
    public AbstractGuiControl findById(String testUniqueId, boolean searchContextMenus) {
        // Depth-first: this control, then each child's subtree and, when searchContextMenus is
        // set, that child's context menu right after it. The starting control's own context menu
        // is not searched.
        if (uniqueId.equals(testUniqueId)) {
            return this;
        }
        List<AbstractGuiControl> children = getChildren();
        synchronized (children) {
            for (AbstractGuiControl comp : children) {
                AbstractGuiControl sub = comp.findById(testUniqueId, searchContextMenus);
                if (sub != null) {
                    return sub;
                }
                if (searchContextMenus && (comp.getContextMenu() != null)) {
                    sub = comp.getContextMenu().findById(testUniqueId, searchContextMenus);
                    if (sub != null) {
                        return sub;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Finds a named child control; returns {@code null} by default.
     *
     * @return the found control or {@code null}
     */
    public AbstractGuiControl findNamedChild(String name) {
        return null;
    }

    /**
     * routet das Event an das richtige Control weiter
     *
     * @param event
     * @return
     */
    public boolean routeEvent(ControlEvent event) {
        // wenn der Empfänger das Ziel ist
        if ((event.getType() != null) && !event.getType().equals("") && (event.getControlName() != null) && event.getControlName().equals(getUniqueId())) {
            // An event whose control name equals this uniqueId is fired here with this control
            // attached; an empty or null type never matches. Otherwise children are asked
            // depth-first, stopping at the first that accepts it.
            fireEvent2(event.withControl(this));
            return true;
        }
        // sonst durch alle Children, bis der richtige gefunden wurde
        for (AbstractGuiControl child : getChildren()) {
            if (child.routeEvent(event)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Fixed-width columns of 15, 40 and 30 characters through fitToLength, for readable debug
        // listings.
        StringBuilder sb = new StringBuilder();
        sb.append(StringUtil.fitToLength(type, 15));
        sb.append(StringUtil.fitToLength("  constraints: " + constraints, 40));
        sb.append(StringUtil.fitToLength("  layout: " + layout, 30));
        return sb.toString();
    }

    /**
     * Render the HTML content into a dummy element.
     *
     * @param scripts
     * @param forceWidth
     * @param forceHeight
     * @return
     */
    public String renderToHtml(PageScripts scripts, boolean forceWidth, boolean forceHeight) {
        // Renders into a throw-away element and returns only its inner content, using the owner
        // window for decisions that depend on the window.
        Element2 dummyElement = new Element2("dummy");
        renderHtmlContent(dummyElement, scripts, forceWidth, forceHeight, false, getOwnerWindow());
        return dummyElement.toInnerTransmissionString();
    }

    public String renderHtmlDocument() {
        return "<html>" + renderToHtml(new PageScripts(), false, false) + "</html>";
    }

    /**
     * Gets the background color of this control.
     *
     * @return the background color of this control
     */
    @DesignerProperty
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void applyBackgroundColor2(DesignColor color) {
        setBackgroundColor(color.resolveColor());
    }

    /**
     * Sets the background color of this control.
     *
     * @param value the background color to set
     */
    public void setBackgroundColor(final Color value) {
        // An equal color returns early. In HTML the default color removes the style instead of
        // writing it.
        if ((backgroundColor != null) && backgroundColor.equals(value)) {
            return;
        }
        backgroundColor = value;
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    Color bg = value;
                    // GeometryUtils.applyColors receives the default color, the new background and
                    // the current border color before setBackground is called on the component
                    // itself.
                    GeometryUtils.applyColors(swingComponent, DesignColor.defaultColor.resolveColor(),
                            value, borderColor);
                    swingComponent.setBackground(bg);
                }
            });
        }
        if (isHtmlMode()) {
            if (value.equals(defaultBackgroundColor)) {
                getHtmlWriter().removeStyle(uniqueId, "background-color");
            } else {
                getHtmlWriter().setStyle(uniqueId, "background-color", FrameworkUtils.colorToCss(value));
            }
        }
    }

    /**
     * In HTML mode the element's hover classes are replaced by the full current set from
     * getHoverClassNames, and the :hover rule is added only if the page lacks it, so controls with
     * the same color share one rule.
     */
    public void setHoverBackgroundColor(Color value) {
        // Duplicate check
        if ((hoverBackgroundColor != null) && hoverBackgroundColor.equals(value)) {
            return;
        }

        // Set new value
        hoverBackgroundColor = value;

        // Only relevant in HTML context
        if (isHtmlMode()) {
            // Add new CSS class
            getHtmlWriter().setHoverClasses(uniqueId, StringUtil.join(getHoverClassNames(), " "));

            // Add new rule (with already existent check)
            getHtmlWriter().setGlobalStyleIfNotExists(getHoverBackgroundRule());
        }
    }

    /**
     * Gets the foreground color of this control; the default color if this control is not effectively enabled.
     *
     * @return the foreground color of this control
     */
    @DesignerProperty
    public Color getForegroundColor() {
        // A control that is not effectively enabled reports the default color, so
        // applyPropertiesToContainer and renderHtmlAttributes then write no color for it.
        if (isEffectivelyEnabled()) {
            return foregroundColor;
        } else {
            return DesignColor.defaultColor.resolveColor();
        }
    }

    public void setForegroundColor2(DesignColor color) {
        setForegroundColor(color.resolveColor());
    }

    /**
     * Sets the foreground color of this control.
     *
     * @param value the foreground color to set
     */
    public void setForegroundColor(final Color value) {
        // Same steps as setBackgroundColor, for the text color: early return on equal colors,
        // Swing setForeground, and in HTML the default color removes the style.
        if ((foregroundColor != null) && foregroundColor.equals(value)) {
            return;
        }
        foregroundColor = value;
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    swingComponent.setForeground(value);
                }
            });

        }
        if (isHtmlMode()) {
            if (value.equals(defaultForegroundColor)) {
                getHtmlWriter().removeStyle(uniqueId, "color");
            } else {
                getHtmlWriter().setStyle(uniqueId, "color", FrameworkUtils.colorToCss(value));
            }
        }
    }

    public void setHoverForegroundColor2(DesignColor color) {
        setHoverForegroundColor(color.resolveColor());
    }

    /**
     * Same steps as setHoverBackgroundColor, using the foreground class and rule.
     */
    public void setHoverForegroundColor(Color value) {
        // Duplicate check
        if ((hoverForegroundColor != null) && hoverForegroundColor.equals(value)) {
            return;
        }

        // Set new value
        hoverForegroundColor = value;

        // Only relevant in HTML context
        if (isHtmlMode()) {
            // Add new CSS class
            getHtmlWriter().setHoverClasses(uniqueId, StringUtil.join(getHoverClassNames(), " "));

            // Add new rule (with already existent check)
            getHtmlWriter().setGlobalStyleIfNotExists(getHoverForegroundRule());
        }
    }

    /**
     * Gets the visible property of this control.
     *
     * @return
     * @see #setVisible(boolean)
     */
    @DesignerProperty
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets the visible property of this control. Nothing happens if the parent does not allow visible children.
     *
     * @param value the {@link #visible}-flag
     * @see #isVisible()
     */
    public void setVisible(final boolean value) {
        // Ignored when the parent does not allow visible children (canBeVisible) or when the value
        // does not change.
        if (parent != null && !parent.canBeVisible()) {
            return;
        }
        boolean changed = (value != visible);
        if (!changed) {
            return;
        }
        invalidateMeasure();
        // Showing a control under Swing builds its component first, so there is one to show.
        if (value && SwingOutputHandler.isSwingActive()) {
            getSwingComponent(); // force initialization
        }
        visible = value;
        if (swingComponent != null) {
            // Runs with skipListeners true, so the Swing listeners stay attached during the
            // change. The parent is told on the event dispatch thread for Swing and right away for
            // J2EE.
            runOnEventDispatchThread(true, new Runnable() {
                @Override
                public void run() {
                    swingComponent.setVisible(value);
                    if (parent != null) {
                        parent.onChildVisibilityChanged(AbstractGuiControl.this);
                    }
                }
            });
        }
        if (J2eeOutput.isJ2eeActive()) {
            // changed is always true at this point, so this passes true only when the control
            // becomes visible; hiding a control therefore does not invalidate the parent's
            // positioning.
            updateDisplayStyle(visible && changed);
            if (parent != null) {
                parent.onChildVisibilityChanged(this);
            }
        }
    }

    /**
     * Gets the effective enabled state of this control (enabled and all parents enabled).
     *
     * @return the effective enabled state
     * @see #setEnabled(boolean)
     */
    @DesignerProperty
    public boolean isEnabled() {
        return effectiveEnabled;
    }

    /**
     * Sets the enabled property of this control and updates the effective enabled state.
     *
     * @param value the {@link #enabled}-flag
     * @see #isEnabled()
     */
    public void setEnabled(boolean value) {
        // The effective state is recomputed against the parent's effective state. Without a
        // parent, value is passed for both, so the result is value itself.
        if (enabled == value) {
            return;
        }
        enabled = value;
        updateEnabled(getParent() != null ? getParent().isEnabled() : value);
    }

    /**
     * @return true if this control is allowed to be shown as enabled
     */
    public boolean isAllowedEnabled() {
        return true;
    }

    /**
     * Gets if this control is effectively enabled. If {@link #abstractEnabledCheck} is set,
     * {@link #isAllowedEnabled()} is also checked.
     *
     * @return true if this control is enabled
     * @see #isAllowedEnabled()
     * @see #isEnabled()
     */
    protected boolean isEffectivelyEnabled() {
        return abstractEnabledCheck ? (isEnabled() && isAllowedEnabled()) : isEnabled();
    }

    /**
     * Updates the effective enabled state of this control and its children.
     *
     * @return true if the status was changed
     * @see #isEnabled()
     */
    public boolean updateEnabled(boolean parentEnabled) {
        // Stops as soon as this control's effective state has not changed, so children are visited
        // only when it did. Example: parent disabled and child flag true gives effective false;
        // enabling the parent recomputes the child to true.
        boolean before = isEnabled();
        effectiveEnabled = (enabled && parentEnabled);
        boolean status = (before != isEnabled());
        if (!status) {
            return false;
        }
        if (getChildren() != null) {
            for (AbstractGuiControl child : getChildren()) {
                child.updateEnabled(isEnabled());
            }
        }

        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    swingComponent.setEnabled(isEnabled());
                }
            });
        }
        if (isHtmlMode()) {
            if (isEnabled()) {
                getHtmlWriter().removeDomAttribute(uniqueId, "disabled");
            } else {
                getHtmlWriter().setDomAttribute(uniqueId, "disabled", "disabled");
            }
        }
        return true;
    }

    public void setMnemonicEnabled(boolean value) {
        if (mnemonicEnabled == value) {
            return;
        }
        mnemonicEnabled = value;
        // Changing the flag does not recompute mnemonicChar; that happens in updateMnemonic.
        refreshTooltip();
    }

    /**
     * Updates the effective mnemonic of this control that is retrieved from the given text.
     * This is only relevant if {@link #mnemonicEnabled} is set to true.
     * The given text is translated first.
     *
     * @param textOrResourceId the text or resource key where to find the mnemonic
     */
    protected void updateMnemonic(String textOrResourceId) {
        // The old character is kept so its registration can be removed before the new one is
        // added, in Swing and in the browser alike.
        char previousMnemChar = mnemonicChar;
        mnemonicChar = 0; // Reset existing mnemonics
        if (mnemonicEnabled && (textOrResourceId != null)) {
            String text = translateKey(textOrResourceId);
            int mnemIndex = FrameworkUtils.indexOfMnemonic(text);
            // The character is read at that index from the text with the markers removed.
            if (mnemIndex >= 0) {
                mnemonicChar = FrameworkUtils.removeMnemonicMarkers(text).charAt(mnemIndex);
            }
        }
        if (SwingOutputHandler.isSwingActive()) {
            Object graph = getSwingComponent();
            if (graph instanceof JComponent) { // No mnemonics for non-JComponent
                if (previousMnemChar != 0) {
                    SwingEventBinder.unregisterMnemonic((JComponent)getSwingComponent(), previousMnemChar);
                }
                if (mnemonicChar != 0) {
                    SwingEventBinder.addMnemonicListener(this, (JComponent)getSwingComponent(), mnemonicChar);
                }
            }
        }
        if (isHtmlMode()) {
            BrowserCommandBuffer buffer = getHtmlWriter();
            if (previousMnemChar != 0) {
                buffer.removeHotkeyMnemonic(getEventHandlerId(), uniqueId, previousMnemChar);
            }
            if (mnemonicChar != 0) {
                buffer.addHotkeyMnemonic(getEventHandlerId(), uniqueId, mnemonicChar);
            }
        }
    }

    /**
     * return the current border width
     *
     * @return
     */
    @DesignerProperty
    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * The border is also applied to Swing; applyBorder ignores a null component. -1 removes the
     * CSS border-width.
     */
    public void setBorderWidth(int value) {
        if (borderWidth == value) {
            return;
        }
        invalidateMeasure(); // border affects all control measurements
        borderWidth = value;
        applyBorder(swingComponent);
        if (isHtmlMode()) {
            if (borderWidth == -1) {
                getHtmlWriter().removeStyle(uniqueId, "border-width");
            } else {
                getHtmlWriter().setStyle(uniqueId, "border-width", borderWidth + "px");
            }
        }
    }

    /**
     * Argument order is top, right, bottom, left, while BorderWidths takes left, top, right,
     * bottom. Uniform widths fall back to setBorderWidth and drop any per-side widths; other
     * widths are kept per side and sent as CSS only.
     */
    public void setBorderSides(int top, int right, int bottom, int left) {
        BorderWidths mixed = new BorderWidths(left, top, right, bottom);
        if (mixed.isUniform()) {
            setBorderWidth(top);
            if (borderSides != null) {
                if (isHtmlMode()) {
                    borderSides.clearCss(getHtmlWriter(), uniqueId);
                }
                this.borderSides = null;
            }
        } else {
            this.borderSides = mixed;
            if (isHtmlMode()) {
                borderSides.writeCss(getHtmlWriter(), uniqueId, borderStyle, borderColor);
            }
        }
    }

    /**
     * shorthand for set border width and set border color
     *
     * @param width
     * @param color
     */
    public void setBorder2(int width, final Color color) {
        // The width is set first, so setBorderColor already sees it when deciding whether to write
        // the CSS color.
        setBorderWidth(width);
        setBorderColor(color);
    }

    /**
     * @return
     */
    @DesignerProperty
    public Color getBorderColor() {
        return borderColor;
    }

    public void setBorderColor2(DesignColor color) {
        setBorderColor(color.resolveColor());
    }

    /**
     * @param value
     */
    public void setBorderColor(final Color value) {
        // The CSS color and style are written only when a border width is set and the color is not
        // the default; otherwise both are removed.
        if ((borderColor != null) && borderColor.equals(value)) {
            return;
        }
        borderColor = value;
        applyBorder(swingComponent);
        if (isHtmlMode()) {
            if ((borderWidth != -1) && !value.equals(defaultBorderColor)) {
                String cssColor = FrameworkUtils.colorToCss(borderColor);
                getHtmlWriter().setStyle(uniqueId, "border-color", cssColor);
                getHtmlWriter().setStyle(uniqueId, "border-style", borderStyle.getName());
            } else {
                getHtmlWriter().removeStyle(uniqueId, "border-color");
                getHtmlWriter().removeStyle(uniqueId, "border-style");
            }
        }
    }

    /**
     * Captured only once, and later calls keep the first border. A missing border is stored as a
     * 0-inset EmptyBorder, so restoring sets a non-null border.
     */
    private void saveOriginalBorder(final Container container) {
        if (container instanceof JComponent) {
            if (originalBorder == null) {
                Border border = ((JComponent)container).getBorder();
                if (border == null) {
                    border = new EmptyBorder(0, 0, 0, 0);
                }
                originalBorder = border;
            }
        }
    }

    /**
     * JDialog and JFrame are not JComponents, so their root pane gets the border. Anything else is
     * logged and left unchanged.
     */
    protected void applyBorder(final Container container) {
        if (container != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    if (container instanceof JComponent) {
                        saveOriginalBorder(container);
                        applyBorderToComponent((JComponent)container);
                    } else if (container instanceof JDialog) {
                        saveOriginalBorder(container);
                        applyBorderToComponent(((JDialog)container).getRootPane());
                    } else if (container instanceof JFrame) {
                        saveOriginalBorder(container);
                        applyBorderToComponent(((JFrame)container).getRootPane());
                    } else {
                        Logger2.log(LogCategory.GUI, LogType.ERROR, "Border could not be set for Swing component " + container + ". Borders are only possible for instances of JComponent, JDialog and JFrame.");
                    }
                }
            });
        }
    }

    /**
     * The default color is drawn as transparent. If the original border was a CompoundBorder, its
     * inside part stays inside the framework LineBorder. Padding goes last, as an inner
     * EmptyBorder. Example: width 2 and padding 5 give CompoundBorder(LineBorder 2, EmptyBorder
     * 5,5,5,5).
     */
    private void applyBorderToComponent(final JComponent jc) {
        if (borderWidth != -1) {
            Color actualBorderColor = borderColor;
            if (actualBorderColor == DesignColor.defaultColor.resolveColor()) {
                actualBorderColor = DesignColor.transparent.resolveColor();
            }
            GeometryUtils.applyColors(swingComponent,
                    DesignColor.defaultColor.resolveColor(),
                    backgroundColor, actualBorderColor);
            Border frameworkBorder = new LineBorder(actualBorderColor, borderWidth);
            // Bei vorhandenem CompoundBorder: inneren Border übernehmen
            Border origBorder = getOriginalBorder();
            if (origBorder instanceof CompoundBorder) {
                Border innerBorder = ((CompoundBorder)origBorder).getInsideBorder();
                jc.setBorder(new CompoundBorder(frameworkBorder, innerBorder));
            } else {
                jc.setBorder(frameworkBorder);
            }
        } else {
            jc.setBorder(originalBorder);
        }
        if (hasPadding()) {
            jc.setBorder(new CompoundBorder(jc.getBorder(), new EmptyBorder(paddingTop, paddingLeft, paddingBottom,
                    paddingRight)));
        }
    }

    protected Border getOriginalBorder() {
        return originalBorder;
    }

    public void setResizeEnabled(boolean value) {
        resizeEnabled = value;
    }

    public boolean isResizeEnabled() {
        return resizeEnabled;
    }


    /**
     * display is set to empty, leaving the stylesheet's value, or to none. Controls that are not
     * renderable also trigger a browser relayout when visibility changes.
     */
    protected void updateDisplayStyle(final boolean visibilityChanged) {
        if (isHtmlMode()) {
            BrowserCommandBuffer writer = getHtmlWriter();
            String displayValue = visible ? "" : "none";
            writer.setStyle(uniqueId, "display", displayValue);
            if (visibilityChanged) { // invalidate parent on visibility change only
                AbstractGuiControl parent = this.parent;
                if (parent != null) {
                    parent.invalidatePositioning();
                }
            }
            if (!isRenderable() && visibilityChanged) {
                writer.executeRelayout();
            }
        }
    }

    /**
     * Returns the font of this control.
     *
     * @return
     */
    public Font getFont() {
        return font;
    }

    /**
     * Returns the font used by the html renderer.
     *
     * @return
     */
    public Font getHtmlFont() {
        // In J2EE output the font is unwrapped by HTMLUtils.unwrapFont; otherwise the stored font
        // is returned.
        Font result;
        if (J2eeOutput.isJ2eeActive()) {
            result = HTMLUtils.unwrapFont(getFont());
        } else {
            result = font;
        }
        return result;
    }

    /**
     * @param fontName
     */
    public void setFontName(String fontName) {
        // An unchanged name returns early, except while the font is still a UiDefaults font; then
        // the change is always made. A size of -1 is replaced by the Swing component's font size
        // before the new font is derived.
        if (!(font instanceof UiDefaults) && fontName.equals(font.getName())) { // keine Änderung wenn nicht notwendig
            return;
        }

        invalidateMeasure();
        // Größe aus Swing holen, falls nicht gesetzt
        int fontSize = font.getSize();
        if ((fontSize == -1) && (swingComponent != null)) {
            Font currFont = swingComponent.getFont();
            if (currFont != null) {
                fontSize = currFont.getSize();
            }
        }
        font = DWFontStyle.deriveFontByFamily(fontName, DWFontStyle.fromFont(font), fontSize);

        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    FrameworkUtils.applyFont(font, fontStyle, swingComponent);
                }
            });

        }
        if (isHtmlMode()) {
            getHtmlWriter().setStyle(uniqueId, "font-family", FrameworkUtils.getFontDescription(font));
        }
        onFontChanged();
    }


    /**
     * Callback to invalidate stored metadata in case the font of this component
     * is changed.
     */
    protected void onFontChanged() {
    }

    @DesignerProperty
    public String getFontName() {
        return font.getName();
    }

    /**
     * Sets the size of the font
     *
     * @param fontSize the new font size
     */
    public void setFontSize(int fontSize) {
        // Compares the raw argument with the current size, but applies resolveSize(fontSize). A
        // UiDefaults font is derived from the browser's current font when BrowserInfo is
        // available, so the size change also takes that font's family.
        int currentSize = font.getSize();
        if (currentSize == fontSize) {
            return;
        }
        invalidateMeasure();
        final int size = resolveSize(fontSize);
        if (font instanceof UiDefaults) {
            BrowserInfo browserInfo = BrowserInfo.getInstance();
            if (browserInfo != null) {
                font = browserInfo.getCurrentFont().deriveFont((float)size);
            } else {
                font = font.deriveFont((float)size);
            }
        } else {
            font = font.deriveFont((float)size);
        }
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    Font oldFont = swingComponent.getFont();
                    if (oldFont != null) {
                        swingComponent.setFont(oldFont.deriveFont((float)size));
                    }
                }
            });
        }
        if (isHtmlMode()) {
            getHtmlWriter().setStyle(uniqueId, "font-size", size + "px");
            getHtmlWriter().setStyle(uniqueId, "line-height", size + Doctype.getDoctypeVersion() + "px");
        }
        onFontChanged();
    }

    /**
     * Font-size in Pixels
     *
     * @return
     */
    @DesignerProperty
    public int getFontSize() {
        return font.getSize();
    }

    /**
     * Font-Style
     *
     * @param fontStyle
     */
    public void setFontStyle(DWFontStyle fontStyle) {
        // Same UiDefaults handling as setFontSize: with BrowserInfo the style is applied to the
        // browser's current font.
        if (this.fontStyle == fontStyle) {
            return;
        }
        this.fontStyle = fontStyle;
        invalidateMeasure();
        BrowserInfo browserInfo = BrowserInfo.getInstance();
        if (font instanceof UiDefaults) {
            if (browserInfo != null) {
                font = DWFontStyle.withStyle(browserInfo.getCurrentFont(), fontStyle);
            } else {
                font = DWFontStyle.withStyle(font, fontStyle);
            }
        } else {
            font = DWFontStyle.withStyle(font, fontStyle);
        }

        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    Font oldFont = swingComponent.getFont();
                    if (oldFont != null) {
                        swingComponent.setFont(DWFontStyle.withStyle(oldFont, fontStyle));
                    }
                }
            });
        }
        if (isHtmlMode()) {
            if ((browserInfo != null) && (browserInfo.getCurrentFont().getStyle() == fontStyle.getIndex())) {
                // the base font already has this style: remove the explicit setting
                getHtmlWriter().removeStyle(uniqueId, "font-style");
                getHtmlWriter().removeStyle(uniqueId, "font-weight");
            } else {
                // Each DWFontStyle maps to a font-style and font-weight pair. PLAIN uses weight
                // 500 in non-desktop layouts and normal otherwise, and the semi-bold styles use
                // 600.
                switch (fontStyle) {
                    case PLAIN:
                        getHtmlWriter().setStyle(uniqueId, "font-style", "normal");
                        String style = AppContext.getInstance().isNotDesktopLayout() ? "500" : "normal";
                        getHtmlWriter().setStyle(uniqueId, "font-weight", style);
                        break;
                    case ITALIC:
                        getHtmlWriter().setStyle(uniqueId, "font-style", "italic");
                        getHtmlWriter().setStyle(uniqueId, "font-weight", "normal");
                        break;
                    case BOLD:
                        getHtmlWriter().setStyle(uniqueId, "font-style", "normal");
                        getHtmlWriter().setStyle(uniqueId, "font-weight", "bold");
                        break;
                    case BOLD_ITALIC:
                        getHtmlWriter().setStyle(uniqueId, "font-style", "italic");
                        getHtmlWriter().setStyle(uniqueId, "font-weight", "bold");
                        break;
                    case SEMI_BOLD:
                        getHtmlWriter().setStyle(uniqueId, "font-style", "normal");
                        getHtmlWriter().setStyle(uniqueId, "font-weight", "600");
                        break;
                    case SEMI_BOLD_ITALIC:
                        getHtmlWriter().setStyle(uniqueId, "font-style", "italic");
                        getHtmlWriter().setStyle(uniqueId, "font-weight", "600");
                        break;
                    default:
                        break;
                }
            }
        }
        onFontChanged();
    }

    /**
     * Sets the font style of this component using an index as used in {@link java.awt.Font}.
     *
     * @param style the font style index
     */
    @Deprecated
    public final void setFontStyleByIndex(int style) {
        setFontStyle(DWFontStyle.fromIndex(style));
    }

    /**
     * Gets the font style of this control.
     *
     * @return the font style, e.g. normal, italic or bold
     */
    @DesignerProperty
    public DWFontStyle getFontStyle() {
        return fontStyle;
    }

    public Validator getValidator() {
        return validator;

    }

    public void setValidator(Validator value) {
        validator = value;

    }

    /**
     * Children are validated first, in list order. The first child state that is invalid or a
     * warning is returned at once, and this control's own validator is not run. Without a
     * validator the control is valid.
     */
    public ValidationState validateContent() {
        if (getChildren() != null) {
            for (AbstractGuiControl child : getChildren()) {
                ValidationState state = child.validateContent();
                if (state.isInvalid() || state.isWarning()) {
                    return state;
                }
            }
        }
        if (validator != null) {
            return validator.validate(this);
        } else {
            return new ValidationState(true);
        }
    }

    /**
     * Difference on the '|'-separated strings: entries present in existing but missing from
     * expected, compared as text. Example: old "a|b", new "b|c" removes a; getAddedHotkeys then
     * adds c.
     */
    private List<DwHotkey> getRemovedHotkeys(String existingHotkeys, String expectedHotkeys) {
        List<String> existing = StringUtil.splitSimple(existingHotkeys, "|");
        List<String> expected = StringUtil.splitSimple(expectedHotkeys, "|");
        List<DwHotkey> ret = new ArrayList<>();
        for (String each : existing) {
            if (!expected.contains(each)) {
                ret.add(new DwHotkey(each));
            }
        }
        return ret;
    }

    private List<DwHotkey> getAddedHotkeys(String existingHotkeys, String expectedHotkeys) {
        List<String> existing = StringUtil.splitSimple(existingHotkeys, "|");
        List<String> expected = StringUtil.splitSimple(expectedHotkeys, "|");
        List<DwHotkey> ret = new ArrayList<>();
        for (String each : expected) {
            if (!existing.contains(each)) {
                ret.add(new DwHotkey(each));
            }
        }
        return ret;
    }

    @DesignerProperty
    public String getEventHotkeys() {
        return eventHotkeys;
    }

    /**
     * @param value hotkeys im Format: "w" => w-Taste, "alt|shift|z" => Alt+Shift+z
     */
    public void setEventHotkeys(String value) {
        // null is treated as none. Values are stored lower-cased. Swing unregisters the old keys
        // and adds the command listener again; the browser receives only the entries that changed.
        if (value == null) {
            value = "";
        }
        final String oldHotkeys = eventHotkeys;
        eventHotkeys = value.toLowerCase();
        if (SwingOutputHandler.isSwingActive()) {
            runOnEventDispatchThread(true, new Runnable() {
                @Override
                public void run() {
                    if (getSwingComponent() instanceof JComponent) {
                        JComponent comp = (JComponent)swingComponent;
                        SwingEventBinder.unregisterHotkey(comp, oldHotkeys);
                        SwingEventBinder.addCommandListener(AbstractGuiControl.this, comp);
                    }

                }
            });
        }
        if (isHtmlMode()) {
            BrowserCommandBuffer writer = getHtmlWriter();

            for (DwHotkey hotkey : getRemovedHotkeys(oldHotkeys, eventHotkeys)) {
                writer.removeHotkeyRecursiveCallback(getEventHandlerId(), uniqueId, hotkey);
            }

            for (DwHotkey hotkey : getAddedHotkeys(oldHotkeys, eventHotkeys)) {
                writer.addHotkeyRecursiveCallback(getEventHandlerId(), uniqueId, hotkey);
            }
        }
    }

    @DesignerProperty
    public String getExecuteHotkeys() {
        return executeHotkeys;
    }

    public void setExecuteHotkeys(String value) {
        // Same steps as setEventHotkeys with the execute-click registry; the tooltip is rebuilt at
        // the end.
        final String newExecuteHotkeys = (value == null) ? "" : value.toLowerCase();
        final String oldExecuteHotkeys = executeHotkeys;
        executeHotkeys = newExecuteHotkeys;
        if (SwingOutputHandler.isSwingActive()) {
            runOnEventDispatchThread(true, new Runnable() {
                @Override
                public void run() {
                    if (getSwingComponent() instanceof JComponent) {
                        JComponent comp = (JComponent)swingComponent;
                        SwingEventBinder.unregisterHotkey(comp, oldExecuteHotkeys);
                        SwingEventBinder.addClickListener(AbstractGuiControl.this, comp);
                    }
                }
            });
        }
        if (isHtmlMode()) {
            BrowserCommandBuffer writer = getHtmlWriter();
            for (DwHotkey hotkey : getRemovedHotkeys(oldExecuteHotkeys, newExecuteHotkeys)) {
                writer.removeHotkeyExecuteClick(getEventHandlerId(), uniqueId, hotkey);
            }

            for (DwHotkey hotkey : getAddedHotkeys(oldExecuteHotkeys, newExecuteHotkeys)) {
                writer.addHotkeyExecuteClick(getEventHandlerId(), uniqueId, hotkey);
            }
        }
        refreshTooltip();
    }

    /**
     * Returns the effective tooltip. If {@link #isUseParentTooltip()} is true and the tooltip is the parent tooltip
     * placeholder, the parents are searched (up to 10 levels) for a tooltip that is not a placeholder.
     *
     * @return
     */
    @DesignerProperty
    public AbstractGuiControl getEffectiveTooltip() {
        // Walks at most 10 ancestors. Each ancestor's effective tooltip is resolved recursively,
        // so a placeholder there resolves further up. A non-label tooltip, or a label with other
        // text, is returned; null comes back when the chain ends or the 10 levels run out.
        if ((isUseParentTooltip() && (tooltip instanceof GuiLabel) && StringUtil.equalsNullSafe(((GuiLabel)tooltip).getText(), "WILL BE REPLACED BY PARENT TOOLTIP"))) {
            AbstractGuiControl parent = this;
            for (int i = 0; i < 10; i++) {
                parent = parent.getParent();
                if ((parent != null) && (parent.getEffectiveTooltip() != null)) {
                    AbstractGuiControl parentTooltip = parent.getEffectiveTooltip();
                    if (!(parentTooltip instanceof GuiLabel)) {
                        return parentTooltip;
                    }
                    if (!StringUtil.equalsNullSafe(((GuiLabel)parentTooltip).getText(), "WILL BE REPLACED BY PARENT TOOLTIP")) {
                        return parentTooltip;
                    }
                } else if (parent == null) {
                    return null;
                }
            }
            return null;
        }
        return tooltip;
    }

    /**
     *
     * @param value
     */
    public void setTooltip(String value) {
        // Returns early when a label tooltip already has this text. null or empty removes the
        // tooltip; any other text creates a new GuiLabel.
        if ((tooltip != null) && tooltip.isType("label") && tooltip.getText().equals(value)) {
            return;
        }

        if ((value == null) || value.isEmpty()) {
            setTooltipControl((AbstractGuiControl)null);
        } else {
            setTooltipControl(new GuiLabel(value));
        }
    }

    public void setTooltipControl(AbstractGuiControl value) {
        // empty labels are identical to no tooltip...
        if ((value instanceof GuiLabel) && StringUtil.allEmpty(((GuiLabel)value).getText())) {
            value = defaultTooltip;
        }

        // There is no equality check, so every call updates Swing and the browser.
        tooltip = value;
        updateTooltip();
    }

    /**
     * Updates the tooltip of this control from {@link #tooltip}.
     */
    public void updateTooltip() {
        // controls with a tooltip event provide their tooltips themselves
        if (hasEventListener("tooltipWillShowEvent")) {
            return;
        }

        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    applyTooltipToSwing(tooltip, swingComponent);
                }
            });
        }
        if (isHtmlMode()) {
            // HTML uses the effective, possibly inherited tooltip, while Swing receives the
            // control's own tooltip field.
            this.addTooltipScripts(getEffectiveTooltip(), this);
        }
    }

    /**
     * Shows the given text as hover tooltip
     */
    public void setHoverTooltipText(String value) {
        if ((value != null) && !value.isEmpty()) {
            setHoverTooltip(new GuiLabel(value));
        } else {
            setHoverTooltip((AbstractGuiControl)null);
        }
    }

    /**
     * Shows the given control as hover tooltip; {@code null} hides the tooltips
     */
    public void setHoverTooltip(AbstractGuiControl value) {
        // hoverTooltip is stored only when a Swing component exists. In HTML the tooltip is shown
        // right away through script, sized from its layout size plus 8 in each direction; null
        // hides all tooltips.
        if (swingComponent != null) {
            hoverTooltip = value;
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    applyTooltipToSwing(hoverTooltip, swingComponent);
                }
            });
        }
        if (isHtmlMode()) {
            BrowserCommandBuffer writer = getHtmlWriter();
            if (eventHandler.isType("table")) { // alten Tooltip verschwinden lassen bei Tabelle
                writer.executeJavascript("dwHelperHandleTooltipOnTableUpdateServerResponseReceived('" + eventHandler.getUniqueId() + "');");
            }
            if (value != null) {
                int tooltipWidth = value.getLayoutWidth() + 8;
                int tooltipHeight = value.getLayoutHeight() + 8;
                if (eventHandler.isType("table")) {
                    writer.executeJavascript("dwHelperHandleTooltipOnTableUpdate('" + getTooltipHtml(value) + "'"
                                             + ", " + tooltipWidth + ", " + tooltipHeight + ", '" + eventHandler.getUniqueId() + "', '" + uniqueId + "');");
                } else {
                    writer.executeJavascript("dwTooltip_showTooltip('" + getTooltipHtml(value) + "', " + tooltipWidth + ", " + tooltipHeight + ");");
                }
            } else {
                writer.executeJavascript("dwTooltip_hideTooltips();");
            }
        }
    }

    /**
     * Swing only gets a fixed text, so the component counts as having a tooltip; null clears it.
     */
    protected void applyTooltipToSwing(AbstractGuiControl tooltip, Container component) {
        if (component instanceof JComponent) {
            if (tooltip != null) {
                ((JComponent)component).setToolTipText("WILL BE REPLACED BY TOOLTIPMANAGER!");
            } else {
                ((JComponent)component).setToolTipText(null);
            }
        }
    }

    /**
     * Adds 8 to the tooltip's layout size in each direction. Tables get mouse handlers for
     * per-cell tooltips. Outside a table, a control with tooltipWillShowEvent only needs a hide
     * handler because the content comes from the server. Placeholder tooltips render nothing.
     */
    protected void addTooltipHtml(AbstractGuiControl tooltip, final Element2 elem) {
        int widthAdd = 8; // Randmargen, sonst wird nicht komplett angezeigt
        int heightAdd = 8;
        if (isType("table")) {
            elem.addScriptAttributeEscaped("onmousemove", "dwHelperHandleTooltipOnTable(event, '" + uniqueId + "');");
            elem.addScriptAttributeEscaped("onmouseout", "dwHelperHandleTooltipOnTableLeave(event, '" + uniqueId + "');");
            if (hasEventListener("tooltipWillShowEvent")) {
                elem.setAttribute("requestFromServer", "true");
            }
        }

        // tooltips requested from the server only need the hide handler
        if (hasEventListener("tooltipWillShowEvent") && !eventHandler.isType("table")) {
            elem.addScriptAttributeEscaped("onmouseout", "dwHelperHideCurrentlyVisibleTooltips(event);");
            return;
        }

        if (tooltip == null) {
            return;
        }

        if (useParentTooltip && tooltip.getType().equals("label") && ((GuiLabel)tooltip).getText().equals("WILL BE REPLACED BY PARENT TOOLTIP")) {
            return;
        }

        String content = getTooltipHtml(tooltip);
        int tooltipWidth = widthAdd + tooltip.getLayoutWidth();
        int tooltipHeight = heightAdd + tooltip.getLayoutHeight();

        // Table cells put the tooltip into an ontooltip property; other controls show it 250 ms
        // after mouseover and hide it on mouseleave.
        if (eventHandler.isType("table")) {
            elem.addPropertyRaw("ontooltip", "dwTooltip_updateTooltip('" + content + "', " + tooltipWidth + ", " + tooltipHeight + ", '" + eventHandler.getUniqueId() + "', '" + uniqueId + "');");
        } else {
            elem.addScriptAttributeEscaped("onmouseover", "dwTooltip_delayShowTooltip(event, '" + content + "', 250, " + tooltipWidth + ", " + tooltipHeight + ", this);");
            elem.addScriptAttributeEscaped("onmouseleave", "dwTooltip_hideTooltips();");
        }
    }

    /**
     * Removes the previous handlers from parentWithEvents first, then writes new ones when a
     * tooltip exists, so null only removes. For a table the ontooltip attribute is replaced;
     * otherwise onmouseover and onmouseleave are.
     */
    protected void addTooltipScripts(AbstractGuiControl tooltip, AbstractGuiControl parentWithEvents) {
        if (isHtmlMode()) {
            BrowserCommandBuffer writer = getHtmlWriter();
            if (eventHandler.isType("table")) {
                writer.removeDomAttribute(parentWithEvents.getUniqueId(), "ontooltip");
            } else {
                writer.removeEvent(parentWithEvents.getUniqueId(), "onmouseover", "dwTooltip_delayShowTooltip");
                writer.removeEvent(parentWithEvents.getUniqueId(), "onmouseleave", "dwHelperHideCurrentlyVisibleTooltips(event)");
            }

            if (tooltip != null) {
                int widthAdd = 8; // Randmargen, sonst wird nicht komplett angezeigt
                int heightAdd = 8;
                int tooltipWidth = widthAdd + tooltip.getLayoutWidth();
                int tooltipHeight = heightAdd + tooltip.getLayoutHeight();
                String content = getTooltipHtml(tooltip);
                if (eventHandler.isType("table")) {
                    writer.setDomAttribute(parentWithEvents.getUniqueId(), "ontooltip",
                            "dwTooltip_updateTooltip('" + content + "', " + tooltipWidth + ", " + tooltipHeight + ", '"
                            + eventHandler.getUniqueId() + "', '" + uniqueId + "');");
                } else {
                    writer.addEvent(parentWithEvents.getUniqueId(), "onmouseover", "dwTooltip_delayShowTooltip(event, '" + content + "', 250, " + tooltipWidth + ", " + tooltipHeight + ", this);", true);
                    writer.addEvent(parentWithEvents.getUniqueId(), "onmouseleave", "dwHelperHideCurrentlyVisibleTooltips(event);", true);
                }
            }
        }
    }

    /**
     * @param tooltip
     * @return
     */
    private String getTooltipHtml(AbstractGuiControl tooltip) {
        // A label with empty text or only "<html></html>" yields an empty string. Anything else is
        // rendered to HTML and cleaned by WebTextUtils.cleanText before being embedded in script.
        String content = "";
        if ("label".equals(tooltip.getType())) {
            String text = tooltip.getText();
            if (!text.isEmpty() && !"<html></html>".equalsIgnoreCase(text)) {
                content = WebTextUtils.cleanText(tooltip.renderToHtml(new PageScripts(), false, false));
            }
        } else {
            content = WebTextUtils.cleanText(tooltip.renderToHtml(new PageScripts(), false, false));
        }
        return content;
    }

    /**
     * @return true, if the tooltip should also be retrieved from the parents
     * @see #getEffectiveTooltip()
     */
    @DesignerProperty
    public boolean isUseParentTooltip() {
        return useParentTooltip;
    }

    /**
     * @param value
     * @see #getEffectiveTooltip()
     * @see #isUseParentTooltip()
     */
    public void setUseParentTooltip(boolean value) {
        // Under Swing, a control without a tooltip gets the placeholder label, so
        // getEffectiveTooltip can resolve it from the parents.
        useParentTooltip = value;
        if (useParentTooltip && (tooltip == null) && SwingOutputHandler.isSwingActive()) {
            // nur Swing
            setTooltip("WILL BE REPLACED BY PARENT TOOLTIP");
        }
    }

    public boolean isHtmlActive() {
        return isHtmlMode();
    }

    /**
     * Gets the html mode...
     *
     * @return
     */
    protected boolean isHtmlMode() {
        // True when a writer is reachable. A control that delegates to another eventHandler also
        // needs that handler's acceptsChild.
        return (this == eventHandler) ? (getHtmlWriter() != null) : ((getHtmlWriter() != null) && eventHandler.acceptsChild(this));
    }

    /**
     * Prüft, ob der event handler das Child annehmen darf...
     *
     * @param abstractGuiControl
     * @return
     */
    protected boolean acceptsChild(AbstractGuiControl abstractGuiControl) {
        return true;
    }


    /**
     * Returns the horizontal spacing in pixels taken by the border (twice {@link #borderWidth} if set)
     * and {@link #paddingLeft} and {@link #paddingRight}.
     *
     * @return horizontal spacing of this control
     */
    public int getHorizontalSpacing() {
        // Example: border 2 with padding 3 and 4 gives 4 + 7 = 11. With borderWidth -1 only the
        // padding counts.
        return (borderWidth == -1 ? 0 : 2 * borderWidth) + paddingLeft + paddingRight;
    }

    /**
     * Returns the vertical spacing in pixels taken by the border (twice {@link #borderWidth} if set)
     * and {@link #paddingTop} and {@link #paddingBottom}.
     *
     * @return vertical spacing of this control
     */
    public int getVerticalSpacing() {
        // Same formula as getHorizontalSpacing, using top and bottom padding.
        return (borderWidth == -1 ? 0 : 2 * borderWidth) + paddingTop + paddingBottom;
    }

    /**
     * The screen resolution comes from Swing's Toolkit or from BrowserInfo, then integer scaling
     * follows. Example: 10 at 144 dpi with a design resolution of 96 gives 1440 / 96 = 15;
     * remainders are truncated.
     */
    protected int scaleToResolution(int value) {
        int resolution;
        if (SwingOutputHandler.isSwingActive()) {
            resolution = Toolkit.getDefaultToolkit().getScreenResolution();
        } else {
            resolution = BrowserInfo.getInstance().getResolution();
        }
        return (value * resolution) / getDesignResolution();
    }

    /**
     * -1 passes through, so "unset" stays unset. Scaling is off when this control or any ancestor
     * turned it off.
     */
    public int scaleValue(int value) {
        if (isScaleEnabled()) {
            if (value == -1) {
                return value;
            }
            return scaleToResolution(value);
        } else {
            return value;
        }
    }

    public boolean isScaleEnabled() {
        // Every ancestor must allow scaling; the root allows it by default.
        if (!scaleForResolution) {
            return false;
        }
        if (parent != null) {
            return parent.isScaleEnabled();
        } else {
            return true;
        }
    }

    /**
     * Returns the given logical size unchanged.
     *
     * @param logicalSize
     * @return
     */
    public int resolveSize(int logicalSize) {
        return logicalSize;
    }

    protected void paintBackground(final Component c, final Graphics g) {
        // Draws the image at its natural size at the top-left corner.
        g.drawImage(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), null);
    }

    public boolean hasPadding() {
        return (paddingTop != 0) || (paddingLeft != 0) || (paddingRight != 0) || (paddingBottom != 0);
    }

    /**
     * @return the top padding
     */
    @DesignerProperty
    public int getPaddingTop() {
        return paddingTop;
    }

    @DesignerProperty
    public int getPaddingLeft() {
        return paddingLeft;
    }

    @DesignerProperty
    public int getPaddingRight() {
        return paddingRight;
    }

    @DesignerProperty
    public int getPaddingBottom() {
        return paddingBottom;
    }

    /**
     * Each padding setter rebuilds the Swing border, writes the CSS side, and asks the layout to
     * add its script for this control again; the measure is not invalidated here.
     */
    public void setPaddingTop(int paddingTop) {
        if (this.paddingTop == paddingTop) {
            return;
        }
        this.paddingTop = paddingTop;
        if (swingComponent != null) {
            applyBorder(swingComponent);
        }
        if (isHtmlMode()) {
            getHtmlWriter().setStyle(uniqueId, "padding-top", this.paddingTop + "px");
            if (layout != null) {
                layout.addScript(this, getHtmlWriter());
            }
        }
    }

    public void setPaddingLeft(int paddingLeft) {
        if (this.paddingLeft == paddingLeft) {
            return;
        }
        this.paddingLeft = paddingLeft;
        if (swingComponent != null) {
            applyBorder(swingComponent);
        }
        if (isHtmlMode()) {
            getHtmlWriter().setStyle(uniqueId, "padding-left", this.paddingLeft + "px");
            if (layout != null) {
                layout.addScript(this, getHtmlWriter());
            }
        }
    }

    public void setPaddingRight(int paddingRight) {
        if (this.paddingRight == paddingRight) {
            return;
        }
        this.paddingRight = paddingRight;
        if (swingComponent != null) {
            applyBorder(swingComponent);
        }
        if (isHtmlMode()) {
            getHtmlWriter().setStyle(uniqueId, "padding-right", this.paddingRight + "px");
            if (layout != null) {
                layout.addScript(this, getHtmlWriter());
            }
        }
    }

    public void setPaddingBottom(int paddingBottom) {
        if (this.paddingBottom == paddingBottom) {
            return;
        }
        this.paddingBottom = paddingBottom;
        if (swingComponent != null) {
            applyBorder(swingComponent);
        }
        if (isHtmlMode()) {
            getHtmlWriter().setStyle(uniqueId, "padding-bottom", this.paddingBottom + "px");
            if (layout != null) {
                layout.addScript(this, getHtmlWriter());
            }
        }
    }

    /**
     * shorthand for setting the paddingTop, paddingLeft, paddingRight, paddingBottom
     */
    public void setPaddingAll(int padding) {
        // Four separate calls, each of which updates Swing and the browser on its own.
        setPaddingTop(padding);
        setPaddingLeft(padding);
        setPaddingRight(padding);
        setPaddingBottom(padding);
    }

    /**
     * Argument order is left, right, top, bottom.
     */
    public void setPaddingSides(int l, int r, int t, int b) {
        setPaddingLeft(l);
        setPaddingRight(r);
        setPaddingTop(t);
        setPaddingBottom(b);
    }


    /**
     * -1 removes the tabindex attribute.
     */
    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
        if (isHtmlMode()) {
            if (tabIndex == -1) {
                getHtmlWriter().removeDomAttribute(uniqueId, "tabindex");
            } else {
                getHtmlWriter().setDomAttribute(uniqueId, "tabindex", String.valueOf(tabIndex));
            }
        }
    }

    protected void setGeneratedName(Object... strings) {
        // Builds a '|'-joined name only while qfTestEnabled is set, skipping nulls. An
        // ImageResource2 contributes its id after the last slash or backslash. A string is
        // stripped of translation markers unless the stripped text starts with !! or ??, then the
        // raw string is used; mnemonic markers are removed from the name built so far.
        if (!AppSettings.qfTestEnabled) {
            return;
        }

        String gname = "";
        for (Object curString : strings) {
            if (curString != null) {
                if (gname.length() > 0) {
                    gname += "|";
                }
                if (curString instanceof ImageResource2) {
                    String thisComponent = ((ImageResource2)curString).getId();
                    if (StringUtil.contains4(thisComponent, "/")) {
                        gname += StringUtil.substringAfterLast(thisComponent, "/");
                    } else if (StringUtil.contains4(thisComponent, "\\")) {
                        gname += StringUtil.substringAfterLast(thisComponent, "\\");
                    } else {
                        gname += thisComponent;
                    }
                } else if (curString instanceof String) {
                    String str = Translator.stripMarkers((String)curString);
                    if (StringUtil.startsWith(str, "!!", false) || StringUtil.startsWith(str, "??", false)) {
                        gname += curString.toString();
                    } else {
                        gname += str;
                    }
                    gname = FrameworkUtils.removeMnemonicMarkers(gname);
                } else {
                    gname += curString.toString();
                }
            }
        }
        generatedName = gname;
        updateComponentName();
    }

    /**
     * Sends the composed name to the Swing component name and to the compname DOM attribute.
     */
    protected void updateComponentName() {
        if (!AppSettings.qfTestEnabled) {
            return;
        }

        final String componentName = getComponentName();
        if (swingComponent != null) {
            runOnEventDispatchThread(true, new Runnable() {
                @Override
                public void run() {
                    swingComponent.setName(componentName);
                }
            });
        }

        if (isHtmlMode()) {
            getHtmlWriter().setDomAttribute(uniqueId, "compname", componentName);
        }
    }

    /**
     * Walks up the superclasses to the first whose simple name starts with Gui, or with R inside
     * the responsive package. If none matches, the runtime class is used. Example: a class Foo
     * extending GuiBar reports GuiBar.
     */
    public final String getClassDisplayName() {
        if (!AppSettings.qfTestEnabled) {
            return "";
        }

        // Aktuelle Klasse immer als Fallback verwenden
        Class<?> lastMatchingClass = getClass();

        Class<?> currentClass = getClass();
        while (currentClass != null) {
            String currentName = GuiFileHelper.getSimpleClassName(currentClass);
            if (StringUtil.startsWith(currentName, "Gui", true)) {
                // Control Klassen ("Gui")
                lastMatchingClass = currentClass;
                break;
            } else if (StringUtil.startsWith(currentName, "R", true) && StringUtil.startsWith(GuiFileHelper.getClassName(currentClass), "de.cyvelix.framework.modules.gui.responsive", true)) {
                // Responsive Control Klassen ("R") aus "de.cyvelix.framework.modules.gui.responsive"
                lastMatchingClass = currentClass;
                break;
            }

            currentClass = currentClass.getSuperclass();
        }

        return GuiFileHelper.getSimpleClassName(lastMatchingClass);
    }

    /**
     * Format "<class display name>:<name>", with the name taken from name or else generatedName,
     * or empty after the colon. A non-empty explicitName replaces the whole string.
     */
    public final String getComponentName() {
        if (!AppSettings.qfTestEnabled) {
            return "";
        }

        // "explicitName" hat immer Vorrang
        if ((explicitName != null) && !explicitName.equals("")) {
            return explicitName;
        }

        String componentName = getClassDisplayName();
        if ((name != null) && !name.equals("")) {
            componentName += ":" + name;
        } else if ((generatedName != null) && !generatedName.equals("")) {
            componentName += ":" + generatedName;
        } else {
            componentName += ":";
        }
        return componentName;
    }

    public void setExplicitName(String value) {
        if (!AppSettings.qfTestEnabled) {
            return;
        }
        explicitName = value;
        updateComponentName();
    }

    /**
     * Stored only with qfTestEnabled, or when the viewer app name equals the designer app name;
     * otherwise ignored, so getName stays empty.
     */
    public void setName(String value) {
        if (AppSettings.qfTestEnabled
            || AppSettings.viewerAppName.equals(AppSettings.guideDesignerAppName)) {
            name = value;
            updateComponentName();
        }
    }

    /**
     * Setzt den "name" des Controls, wenn {@link AppSettings#tutorialEnabled} gesetzt ist.
     *
     * @param value
     */
    public void setNameIfEnabled(String value) {
        if (AppSettings.tutorialEnabled) {
            setName(value);
        }
    }

    @DesignerProperty
    public String getName() {
        return name;
    }

    @DesignerProperty
    public boolean isAutoCloseWindows() {
        return autoCloseWindows;
    }

    /**
     * Sets the autoCloseWindows flag of this control.
     *
     * @param value
     */
    public void setAutoCloseWindows(boolean value) {
        // In HTML mode the attribute is present only while the flag is false, matching
        // renderHtmlAttributes.
        if (autoCloseWindows == value) {
            return;
        }
        autoCloseWindows = value;
        if (isHtmlMode()) {
            updateAutoCloseWindows(uniqueId);
        }
    }

    /**
     * Written to HTML only; Swing does not use the radius.
     */
    public void setBorderRadius(final int value) {
        if (borderRadius == value) {
            return;
        }
        borderRadius = value;
        if (isHtmlMode()) {
            getHtmlWriter().setStyle(uniqueId, "border-radius", Integer.toString(value) + "px");
        }
    }

    /**
     * Uniform radii collapse into setBorderRadius. Per-corner radii are kept in borderRadiusSpec
     * and sent as CSS.
     */
    public void setBorderRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        BorderRadius mixed = new BorderRadius(topLeft, topRight, bottomRight, bottomLeft);
        if (mixed.isUniform()) {
            setBorderRadius(topLeft);
            if (borderRadiusSpec != null) {
                this.borderRadiusSpec = null;
            }
        } else {
            this.borderRadiusSpec = mixed;
            if (isHtmlMode()) {
                borderRadiusSpec.writeCss(getHtmlWriter(), uniqueId);
            }
        }
    }

    /**
     * Representation of style of the border only applied and exposed to the html layer.
     *
     * @param borderStyle border style from {@link Styles.BorderStyle}
     */
    public void setBorderStyle(final Styles.BorderStyle borderStyle) {
        if (this.borderStyle == borderStyle) {
            return;
        }
        this.borderStyle = borderStyle;
        if (isHtmlMode()) {
            getHtmlWriter().setStyle(uniqueId, "border-style", borderStyle.getName());
        }
    }

    public Styles.Shadow getShadow() {
        return shadow;
    }

    /**
     * Styles.shadowFilters supplies property/value pairs; an empty value removes that property.
     * z-index 1 is set for every shadow value.
     */
    public void setShadow(final Styles.Shadow shadow) {
        if (this.shadow == shadow) {
            return;
        }
        this.shadow = shadow;
        if (isHtmlMode()) {
            BrowserCommandBuffer writer = getHtmlWriter();

            Map<String, String> css = Styles.shadowFilters(shadow);
            for (Iterator<Map.Entry<String, String>> iterator = css.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, String> entry = iterator.next();
                if (entry.getValue().isEmpty()) {
                    writer.removeStyle(uniqueId, entry.getKey());
                } else {
                    writer.setStyle(uniqueId, entry.getKey(), entry.getValue());
                }
            }

            writer.setStyle(uniqueId, "z-index", Integer.toString(1));
        }
    }

    /**
     * the html part of of the {@link #setAutoCloseWindows(boolean)} function
     *
     * @param uniqueId uniqueId of the element to update
     */
    protected void updateAutoCloseWindows(String uniqueId) {
        // The attribute is present only while autoCloseWindows is false, matching
        // renderHtmlAttributes.
        if (autoCloseWindows) {
            getHtmlWriter().removeDomAttribute(uniqueId, "autoCloseWindows");
        } else {
            getHtmlWriter().setDomAttribute(uniqueId, "autoCloseWindows", "false");
        }
    }

    /**
     * Gets the list of additional scripts for the control.
     *
     * @return the list of extra scripts or {@code null} if none were added
     * @see #addExtraScript(String)
     */
    protected List<String> getExtraScripts() {
        return extraScripts;
    }

    /**
     * builds the inline scripts: extra scripts and global hover styles
     */
    protected String buildInlineScript() {
        // Extra scripts first, then the global hover rules, one per line. The result is empty when
        // there are neither.
        List<String> extraScripts = getExtraScripts();
        List<String> globalStyleScripts = getGlobalStyleScripts();

        if (globalStyleScripts.isEmpty() && (extraScripts == null)) {
            return "";
        }

        List<String> concatScripts = new ArrayList<>();
        if (extraScripts != null) {
            concatScripts.addAll(extraScripts);
        }
        if (globalStyleScripts != null) {
            concatScripts.addAll(globalStyleScripts);
        }

        StringBuilder sb = new StringBuilder();
        for (String script : concatScripts) {
            sb.append(script).append('\n');
        }
        return sb.toString();
    }

    /**
     * One dwDomSetGlobalStyleIfNotExists call per hover color; the rule text is embedded in single
     * quotes.
     */
    private List<String> getGlobalStyleScripts() {
        List<String> scripts = new ArrayList<>();
        if ((hoverBackgroundColor != null) || (hoverForegroundColor != null)) {
            if (hoverBackgroundColor != null) {
                scripts.add("dwDomSetGlobalStyleIfNotExists('" + getHoverBackgroundRule() + "');");
            }
            if (hoverForegroundColor != null) {
                scripts.add("dwDomSetGlobalStyleIfNotExists('" + getHoverForegroundRule() + "');");
            }
        }
        return scripts;
    }

    /**
     * Rule "." + class + ":hover" marked !important, so it takes precedence over the element's
     * inline background color.
     */
    private String getHoverBackgroundRule() {
        return "." + getHoverBackgroundClass() + ":hover{ " +
               "background-color: " + FrameworkUtils.colorToCss(hoverBackgroundColor) + " !important;" +
               "}";
    }

    private String getHoverForegroundRule() {
        return "." + getHoverForegroundClass() + ":hover{ " +
               "color: " + FrameworkUtils.colorToCss(hoverForegroundColor) + " !important;" +
               "}";
    }

    /**
     * A trailing ';' is ensured. The script is kept for the next full render and, in HTML mode,
     * also run now. The CopyOnWriteArrayList lets rendering iterate while scripts are being added.
     */
    public void addExtraScript(String script) {
        if (extraScripts == null) {
            extraScripts = new CopyOnWriteArrayList<String>();
        }
        String eval = StringUtil.ensureTrailingChar(script, ';');
        extraScripts.add(eval);
        if (isHtmlMode()) {
            getHtmlWriter().executeJavascript(eval);
        }
    }

    /**
     * Only attributes present in the element are applied, through the normal setters, so Swing and
     * HTML are updated as for changes made in code. Order matters: borderWidth comes before
     * borderColor, and fontName before fontSize and fontStyle.
     */
    public void readXml(GuiXmlLoader loader, Element element) {
        if (element.hasAttribute("scaleForResolution")) {
            setScaleForResolution(loader.getBooleanAttribute(element, "scaleForResolution"));
        }
        if (element.hasAttribute("minimumWidth")) {
            setMinimumWidth(loader.getIntAttribute(element, "minimumWidth"));
        }
        if (element.hasAttribute("minimumHeight")) {
            setMinimumHeight(loader.getIntAttribute(element, "minimumHeight"));
        }
        if (element.hasAttribute("maximumWidth")) {
            setMaximumWidth(loader.getIntAttribute(element, "maximumWidth"));
        }
        if (element.hasAttribute("maximumHeight")) {
            setMaximumHeight(loader.getIntAttribute(element, "maximumHeight"));
        }
        if (element.hasAttribute("backgroundColor")) {
            setBackgroundColor(loader.getColorAttribute(element, "backgroundColor"));
        }
        if (element.hasAttribute("foregroundColor")) {
            setForegroundColor(loader.getColorAttribute(element, "foregroundColor"));
        }
        if (element.hasAttribute("enabled")) {
            setEnabled(loader.getBooleanAttribute(element, "enabled"));
        }
        if (element.hasAttribute("visible")) {
            setVisible(loader.getBooleanAttribute(element, "visible"));
        }
        if (element.hasAttribute("fireNearestNeighbour")) {
            setFireNearestNeighbour(loader.getBooleanAttribute(element, "fireNearestNeighbour"));
        }
        if (element.hasAttribute("borderWidth")) {
            setBorderWidth(loader.getIntAttribute(element, "borderWidth"));
        }
        if (element.hasAttribute("borderColor")) {
            setBorderColor(loader.getColorAttribute(element, "borderColor"));
        }
        if (element.hasAttribute("fontName")) {
            setFontName(loader.getRawAttribute(element, "fontName"));
        }
        if (element.hasAttribute("fontSize")) {
            setFontSize(loader.getIntAttribute(element, "fontSize"));
        }
        // fontStyle may be an enum name or a numeric index; if valueOf fails, the index form is
        // read.
        if (element.hasAttribute("fontStyle")) {
            String text = loader.getAttributeText(element, "fontStyle");
            try {
                setFontStyle(DWFontStyle.valueOf(text));
            } catch (Exception e) {
                setFontStyleByIndex(loader.getIntAttribute(element, "fontStyle"));
            }
        }
        if (element.hasAttribute("eventHotkeys")) {
            setEventHotkeys(loader.getRawAttribute(element, "eventHotkeys"));
        }
        if (element.hasAttribute("executeHotkeys")) {
            setExecuteHotkeys(loader.getRawAttribute(element, "executeHotkeys"));
        }
        if (element.hasAttribute("mnemonicEnabled")) {
            setMnemonicEnabled(loader.getBooleanAttribute(element, "mnemonicEnabled"));
        }
        if (element.hasAttribute("paddingTop")) {
            setPaddingTop(loader.getIntAttribute(element, "paddingTop"));
        }
        if (element.hasAttribute("paddingLeft")) {
            setPaddingLeft(loader.getIntAttribute(element, "paddingLeft"));
        }
        if (element.hasAttribute("paddingRight")) {
            setPaddingRight(loader.getIntAttribute(element, "paddingRight"));
        }
        if (element.hasAttribute("paddingBottom")) {
            setPaddingBottom(loader.getIntAttribute(element, "paddingBottom"));
        }
        if (element.hasAttribute("tabNavigationIndex")) {
            setTabIndex(loader.getIntAttribute(element, "tabNavigationIndex"));
        }
        if (element.hasAttribute("autoCloseWindows")) {
            setAutoCloseWindows(loader.getBooleanAttribute(element, "autoCloseWindows"));
        }
        if (element.hasAttribute("name")) {
            setName(loader.getRawAttribute(element, "name"));
        }
        if (element.hasAttribute("useParentTooltip")) {
            setUseParentTooltip(loader.getBooleanAttribute(element, "useParentTooltip"));
        }
        // Runs whether or not a tooltip child exists, so the tooltip is always replaced by
        // whatever findChildControl returns.
        setTooltipControl(loader.findChildControl(element, "tooltip"));

        // Events
        if (element.hasAttribute("keyPressedEvent")) {
            // Event attributes are stored as raw text in ControlPropertyStore, not turned into
            // listeners here; writeXml, writeDesignerCalls and copyPropertiesTo read them back.
            ControlPropertyStore.put(this, "keyPressedEvent", loader.getRawAttribute(element, "keyPressedEvent"));
        }
        if (element.hasAttribute("keyReleasedEvent")) {
            ControlPropertyStore.put(this, "keyReleasedEvent", loader.getRawAttribute(element, "keyReleasedEvent"));
        }
        if (element.hasAttribute("keyTypedEvent")) {
            ControlPropertyStore.put(this, "keyTypedEvent", loader.getRawAttribute(element, "keyTypedEvent"));
        }
        if (element.hasAttribute("mouseClickedEvent")) {
            ControlPropertyStore.put(this, "mouseClickedEvent", loader.getRawAttribute(element, "mouseClickedEvent"));
        }
        if (element.hasAttribute("mouseDoubleClickedEvent")) {
            ControlPropertyStore.put(this, "mouseDoubleClickedEvent", loader.getRawAttribute(element, "mouseDoubleClickedEvent"));
        }
        if (element.hasAttribute("mouseEnteredEvent")) {
            ControlPropertyStore.put(this, "mouseEnteredEvent", loader.getRawAttribute(element, "mouseEnteredEvent"));
        }
        if (element.hasAttribute("mouseExitedEvent")) {
            ControlPropertyStore.put(this, "mouseExitedEvent", loader.getRawAttribute(element, "mouseExitedEvent"));
        }
        if (element.hasAttribute("mouseMovedOverEvent")) {
            ControlPropertyStore.put(this, "mouseMovedOverEvent", loader.getRawAttribute(element, "mouseMovedOverEvent"));
        }
        if (element.hasAttribute("mouseMovedOutEvent")) {
            ControlPropertyStore.put(this, "mouseMovedOutEvent", loader.getRawAttribute(element, "mouseMovedOutEvent"));
        }
        if (element.hasAttribute("mousePressedEvent")) {
            ControlPropertyStore.put(this, "mousePressedEvent", loader.getRawAttribute(element, "mousePressedEvent"));
        }
        if (element.hasAttribute("mouseReleasedEvent")) {
            ControlPropertyStore.put(this, "mouseReleasedEvent", loader.getRawAttribute(element, "mouseReleasedEvent"));
        }
        if (element.hasAttribute("mouseMovedEvent")) {
            ControlPropertyStore.put(this, "mouseMovedEvent", loader.getRawAttribute(element, "mouseMovedEvent"));
        }
        if (element.hasAttribute("translationChangedEvent")) {
            ControlPropertyStore.put(this, "translationChangedEvent", loader.getRawAttribute(element, "translationChangedEvent"));
        }
        if (element.hasAttribute("designChangedEvent")) {
            ControlPropertyStore.put(this, "designChangedEvent", loader.getRawAttribute(element, "designChangedEvent"));
        }

        if (element.hasAttribute("openEvent")) {
            ControlPropertyStore.put(this, "openEvent", loader.getRawAttribute(element, "openEvent"));
        }
        if (element.hasAttribute("closingEvent")) {
            ControlPropertyStore.put(this, "closingEvent", loader.getRawAttribute(element, "closingEvent"));
        }
        if (element.hasAttribute("closedEvent")) {
            ControlPropertyStore.put(this, "closedEvent", loader.getRawAttribute(element, "closedEvent"));
        }

        if (element.hasAttribute("onFocusLostEvent")) {
            ControlPropertyStore.put(this, "onFocusLostEvent", loader.getRawAttribute(element, "onFocusLostEvent"));
        }
        if (element.hasAttribute("onFocusGainedEvent")) {
            ControlPropertyStore.put(this, "onFocusGainedEvent", loader.getRawAttribute(element, "onFocusGainedEvent"));
        }
        if (element.hasAttribute("tooltipWillShowEvent")) {
            ControlPropertyStore.put(this, "tooltipWillShowEvent", loader.getRawAttribute(element, "tooltipWillShowEvent"));
        }
        if (element.hasAttribute("onresizeEvent")) {
            ControlPropertyStore.put(this, "onresizeEvent", loader.getRawAttribute(element, "onresizeEvent"));
        }

        // Subclass attributes are read last, then AttributeLinker links the context menu.
        readXmlExtras(loader, element);
        AttributeLinker.linkContextMenu(loader, element, this);
    }

    public void writeXml(ControlXmlWriter writer, Document xmlWriter, Element element) {
        // Each attribute is written only when it differs from its default, mirroring readXml. The
        // effective min/max values are written, not the requested ones, so a floor in force is
        // saved as the limit.
        writer.setAttributeIfChanged(element, "minimumWidth", minimumWidth, -1);
        writer.setAttributeIfChanged(element, "minimumHeight", minimumHeight, -1);
        writer.setAttributeIfChanged(element, "maximumWidth", maximumWidth, -1);
        writer.setAttributeIfChanged(element, "maximumHeight", maximumHeight, -1);
        writer.setColorAttribute(element, "backgroundColor", backgroundColor, defaultBackgroundColor);
        writer.setColorAttribute(element, "foregroundColor", foregroundColor, defaultForegroundColor);
        writer.setAttributeIfChanged(element, "enabled", enabled, true);
        writer.setAttributeIfChanged(element, "visible", visible, true);
        writer.setAttributeIfChanged(element, "fireNearestNeighbour", fireNearestNeighbour, true);
        writer.setAttributeIfChanged(element, "borderWidth", borderWidth, -1);
        writer.setColorAttribute(element, "borderColor", borderColor, defaultBorderColor);
        writer.writeControlElement(element, "tooltip", tooltip, defaultTooltip);
        writer.setAttributeIfChanged(element, "useParentTooltip", useParentTooltip, false);
        writer.setEnumAttribute(element, "fontStyle", fontStyle, defaultFontStyle);
        writer.writeFont(element, font, UiDefaults.getDefaultFont());
        writer.addAttribute(element, "eventHotkeys", eventHotkeys, "");
        writer.addAttribute(element, "executeHotkeys", executeHotkeys, "");
        writer.setAttributeIfChanged(element, "mnemonicEnabled", mnemonicEnabled, defaultMnemonicEnabled);

        writer.setAttributeIfChanged(element, "scaleForResolution", scaleForResolution, true);
        writer.setAttributeIfChanged(element, "paddingTop", paddingTop, 0);
        writer.setAttributeIfChanged(element, "paddingLeft", paddingLeft, 0);
        writer.setAttributeIfChanged(element, "paddingRight", paddingRight, 0);
        writer.setAttributeIfChanged(element, "paddingBottom", paddingBottom, 0);
        writer.setAttributeIfChanged(element, "tabNavigationIndex", tabIndex, -1);
        writer.setAttributeIfChanged(element, "autoCloseWindows", autoCloseWindows, true);
        writer.addAttribute(element, "name", name, "");

        // The menu is saved by its menu name.
        if (contextMenu != null) {
            writer.addAttribute(element, "contextMenuName", contextMenu.getMenuName(), "");
        }

        // The event scripts are written from ControlPropertyStore, with an empty string as the
        // default that is left out.
        writer.addAttribute(element, "keyPressedEvent", ControlPropertyStore.get(this, "keyPressedEvent"), "");
        writer.addAttribute(element, "keyReleasedEvent", ControlPropertyStore.get(this, "keyReleasedEvent"), "");
        writer.addAttribute(element, "keyTypedEvent", ControlPropertyStore.get(this, "keyTypedEvent"), "");
        writer.addAttribute(element, "mouseClickedEvent", ControlPropertyStore.get(this, "mouseClickedEvent"), "");
        writer.addAttribute(element, "mouseDoubleClickedEvent", ControlPropertyStore.get(this, "mouseDoubleClickedEvent"), "");
        writer.addAttribute(element, "mouseEnteredEvent", ControlPropertyStore.get(this, "mouseEnteredEvent"), "");
        writer.addAttribute(element, "mouseExitedEvent", ControlPropertyStore.get(this, "mouseExitedEvent"), "");
        writer.addAttribute(element, "mouseMovedOverEvent", ControlPropertyStore.get(this, "mouseMovedOverEvent"), "");
        writer.addAttribute(element, "mouseMovedOutEvent", ControlPropertyStore.get(this, "mouseMovedOutEvent"), "");
        writer.addAttribute(element, "mousePressedEvent", ControlPropertyStore.get(this, "mousePressedEvent"), "");
        writer.addAttribute(element, "mouseReleasedEvent", ControlPropertyStore.get(this, "mouseReleasedEvent"), "");
        writer.addAttribute(element, "mouseMovedEvent", ControlPropertyStore.get(this, "mouseMovedEvent"), "");
        writer.addAttribute(element, "translationChangedEvent", ControlPropertyStore.get(this, "translationChangedEvent"), "");
        writer.addAttribute(element, "designChangedEvent", ControlPropertyStore.get(this, "designChangedEvent"), "");
        writer.addAttribute(element, "openEvent", ControlPropertyStore.get(this, "openEvent"), "");
        writer.addAttribute(element, "closingEvent", ControlPropertyStore.get(this, "closingEvent"), "");
        writer.addAttribute(element, "closedEvent", ControlPropertyStore.get(this, "closedEvent"), "");
        writer.addAttribute(element, "onFocusLostEvent", ControlPropertyStore.get(this, "onFocusLostEvent"), "");
        writer.addAttribute(element, "onFocusGainedEvent", ControlPropertyStore.get(this, "onFocusGainedEvent"), "");
        writer.addAttribute(element, "tooltipWillShowEvent", ControlPropertyStore.get(this, "tooltipWillShowEvent"), "");
        writer.addAttribute(element, "onresizeEvent", ControlPropertyStore.get(this, "onresizeEvent"), "");
        writeXmlExtras(writer, xmlWriter, element);
    }

    public Color getDefaultBackgroundColor() {
        return defaultBackgroundColor;
    }

    public Color getDefaultForegroundColor() {
        return defaultForegroundColor;
    }

    public void writeDesignerCalls(final GuiCodeWriter writer) {
        // Same property list as writeXml, emitted as setter calls for generated code; the tab
        // index appears as setTabNavigationIndex.
        writer.appendIntProperty(this, "setMinimumWidth", minimumWidth, -1);
        writer.appendIntProperty(this, "setMinimumHeight", minimumHeight, -1);
        writer.appendIntProperty(this, "setMaximumWidth", maximumWidth, -1);
        writer.appendIntProperty(this, "setMaximumHeight", maximumHeight, -1);
        writer.appendColorProperty(this, "setBackgroundColor", backgroundColor, getDefaultBackgroundColor());
        writer.appendColorProperty(this, "setForegroundColor", foregroundColor, getDefaultForegroundColor());
        writer.appendBooleanProperty(this, "setEnabled", enabled, true);
        writer.appendBooleanProperty(this, "setVisible", visible, true);
        writer.appendBooleanProperty(this, "setFireNearestNeighbour", fireNearestNeighbour, true);
        writer.appendIntProperty(this, "setBorderWidth", borderWidth, -1);
        writer.appendColorProperty(this, "setBorderColor", borderColor, defaultBorderColor);
        writer.appendComponentProperty(this, "setTooltip", tooltip, defaultTooltip);
        writer.appendBooleanProperty(this, "setUseParentTooltip", useParentTooltip, false);
        writer.appendFontProperty(this, font, UiDefaults.getDefaultFont());
        writer.appendNamedProperty(this, "setEventHotkeys", eventHotkeys, "");
        writer.appendNamedProperty(this, "setExecuteHotkeys", executeHotkeys, "");
        writer.appendBooleanProperty(this, "setMnemonicEnabled", mnemonicEnabled, defaultMnemonicEnabled);

        writer.appendIntProperty(this, "setPaddingTop", paddingTop, 0);
        writer.appendIntProperty(this, "setPaddingLeft", paddingLeft, 0);
        writer.appendIntProperty(this, "setPaddingRight", paddingRight, 0);
        writer.appendIntProperty(this, "setPaddingBottom", paddingBottom, 0);
        writer.appendIntProperty(this, "setTabNavigationIndex", tabIndex, -1);
        writer.appendBooleanProperty(this, "setAutoCloseWindows", autoCloseWindows, true);
        writer.appendNamedProperty(this, "setName", name, "");
        if (contextMenu != null) {
            writer.appendCodeProperty(this, "setContextMenu", ControlMetadata.getNameOf(contextMenu), "");
        }

        writer.appendEventListener(this, "keyPressedEvent", ControlPropertyStore.get(this, "keyPressedEvent"));
        writer.appendEventListener(this, "keyReleasedEvent", ControlPropertyStore.get(this, "keyReleasedEvent"));
        writer.appendEventListener(this, "keyTypedEvent", ControlPropertyStore.get(this, "keyTypedEvent"));
        writer.appendEventListener(this, "mouseClickedEvent", ControlPropertyStore.get(this, "mouseClickedEvent"));
        writer.appendEventListener(this, "mouseDoubleClickedEvent", ControlPropertyStore.get(this, "mouseDoubleClickedEvent"));
        writer.appendEventListener(this, "mouseEnteredEvent", ControlPropertyStore.get(this, "mouseEnteredEvent"));
        writer.appendEventListener(this, "mouseExitedEvent", ControlPropertyStore.get(this, "mouseExitedEvent"));
        writer.appendEventListener(this, "mouseMovedOverEvent", ControlPropertyStore.get(this, "mouseMovedOverEvent"));
        writer.appendEventListener(this, "mouseMovedOutEvent", ControlPropertyStore.get(this, "mouseMovedOutEvent"));
        writer.appendEventListener(this, "mousePressedEvent", ControlPropertyStore.get(this, "mousePressedEvent"));
        writer.appendEventListener(this, "mouseReleasedEvent", ControlPropertyStore.get(this, "mouseReleasedEvent"));
        writer.appendEventListener(this, "mouseMovedEvent", ControlPropertyStore.get(this, "mouseMovedEvent"));
        writer.appendEventListener(this, "translationChangedEvent", ControlPropertyStore.get(this, "translationChangedEvent"));
        writer.appendEventListener(this, "designChangedEvent", ControlPropertyStore.get(this, "designChangedEvent"));
        writer.appendEventListener(this, "openEvent", ControlPropertyStore.get(this, "openEvent"));
        writer.appendEventListener(this, "closingEvent", ControlPropertyStore.get(this, "closingEvent"));
        writer.appendEventListener(this, "closedEvent", ControlPropertyStore.get(this, "closedEvent"));
        writer.appendEventListener(this, "onFocusLostEvent", ControlPropertyStore.get(this, "onFocusLostEvent"));
        writer.appendEventListener(this, "onFocusGainedEvent", ControlPropertyStore.get(this, "onFocusGainedEvent"));
        writer.appendEventListener(this, "tooltipWillShowEvent", ControlPropertyStore.get(this, "tooltipWillShowEvent"));
        writer.appendEventListener(this, "onresizeEvent", ControlPropertyStore.get(this, "onresizeEvent"));
        writeDesignerExtras(writer);
    }

    public List<String> getAdditionalAttributeNames() {
        return new ArrayList<String>();
    }

    /**
     * The 21 event names that readXml, writeXml and writeDesignerCalls handle, returned as a new
     * modifiable list.
     */
    public List<String> getEventNames() {
        return new ArrayList<String>(Arrays.asList(new String[]{"keyPressedEvent", "keyReleasedEvent", "keyTypedEvent",
                "mouseClickedEvent", "mouseDoubleClickedEvent", "mouseEnteredEvent", "mouseExitedEvent",
                "mouseMovedOverEvent", "mouseMovedOutEvent", "mousePressedEvent", "mouseReleasedEvent",
                "mouseMovedEvent", "translationChangedEvent", "designChangedEvent", "openEvent", "closingEvent",
                "closedEvent", "onFocusLostEvent", "onFocusGainedEvent", "tooltipWillShowEvent", "onresizeEvent"}));
    }

    public AbstractGuiControl getEventHandler() {
        return eventHandler;
    }

    public String getEventHandlerId() {
        // Falls back to the control's own id when eventHandler is null.
        return (eventHandler != null) ? eventHandler.getUniqueId() : uniqueId;
    }

    public void setEventHandler(AbstractGuiControl eventHandler) {
        // Pushed to the whole subtree only when delegating; making a control its own handler
        // leaves its children unchanged.
        this.eventHandler = eventHandler;
        if ((eventHandler != this) && (getChildren() != null)) {
            for (AbstractGuiControl child : getChildren()) {
                child.setEventHandler(eventHandler);
            }
        }
    }

    public void copyPropertiesTo(final AbstractGuiControl dest) {
        // Fields are copied directly, without the setters, so nothing is sent to Swing or the
        // browser for dest. Layout and constraints go through setters with fresh copies, and the
        // tooltip is deep-copied.
        if ((layout != null) && !isComposite()) {
            dest.setLayout(layout.copy());
        }
        if (constraints != null) {
            dest.setConstraints(constraints.copyConstraints());
        }
        dest.backgroundColor = backgroundColor;
        dest.foregroundColor = foregroundColor;
        dest.minimumWidth = minimumWidth;
        dest.minimumHeight = minimumHeight;
        dest.maximumWidth = maximumWidth;
        dest.maximumHeight = maximumHeight;
        dest.mnemonicEnabled = mnemonicEnabled;
        dest.visible = visible;
        dest.enabled = enabled;
        dest.effectiveEnabled = effectiveEnabled;
        dest.borderWidth = borderWidth;
        dest.borderColor = borderColor;
        dest.paddingTop = paddingTop;
        dest.paddingLeft = paddingLeft;
        dest.paddingBottom = paddingBottom;
        dest.paddingRight = paddingRight;
        dest.tabIndex = tabIndex;
        dest.font = font;
        dest.scaleForResolution = scaleForResolution;
        dest.cursor = cursor;
        dest.setName(name);
        dest.generatedName = generatedName;
        dest.fontStyle = fontStyle;
        if (tooltip != null) {
            dest.tooltip = tooltip.copy();
        }
        dest.autoCloseWindows = autoCloseWindows;
        dest.name = name;
        if (!themeStyles.isEmpty()) {
            dest.setThemeStyles(getThemeStyles());
        }
        dest.includeInOutput = includeInOutput;

        // copy all registered events of this control
        copyEventListener(dest, "keyPressedEvent");
        copyEventListener(dest, "keyReleasedEvent");
        copyEventListener(dest, "keyTypedEvent");
        copyEventListener(dest, "mouseClickedEvent");
        copyEventListener(dest, "mouseDoubleClickedEvent");
        copyEventListener(dest, "mouseEnteredEvent");
        copyEventListener(dest, "mouseExitedEvent");
        copyEventListener(dest, "mouseMovedOverEvent");
        copyEventListener(dest, "mouseMovedOutEvent");
        copyEventListener(dest, "mousePressedEvent");
        copyEventListener(dest, "mouseReleasedEvent");
        copyEventListener(dest, "mouseMovedEvent");
        copyEventListener(dest, "translationChangedEvent");
        copyEventListener(dest, "designChangedEvent");
        copyEventListener(dest, "closedEvent");
        copyEventListener(dest, "closingEvent");
        copyEventListener(dest, "openEvent");
        copyEventListener(dest, "genericType");
        copyEventListener(dest, "onFocusLostEvent");
        copyEventListener(dest, "onFocusGainedEvent");
        copyEventListener(dest, "tooltipWillShowEvent");
        copyEventListener(dest, "onresizeEvent");
    }

    public void copyEventListenersTo(AbstractGuiControl dest, String eventID) {
        // Adds the same listener objects to dest; they are shared, not cloned.
        List<BaseEventListener> eventListeners = eventRegistry.copyListeners(eventID);
        for (Iterator<BaseEventListener> iterator = eventListeners.iterator(); iterator.hasNext(); ) {
            BaseEventListener eventListener = iterator.next();
            dest.addEventListener(eventListener);
        }
    }

    protected void copyEventListener(final AbstractGuiControl dest, String eventID) {
        copyEventProperty(this, dest, eventID);
    }

    protected void copyEventProperty(final AbstractGuiControl source, final AbstractGuiControl dest, String eventID) {
        // Only non-empty scripts are copied, so dest keeps its own script wherever the source has
        // none.
        if (!ControlPropertyStore.get(source, eventID).equals("")) {
            ControlPropertyStore.put(dest, eventID, ControlPropertyStore.get(source, eventID));
        }
    }

    public AbstractGuiControl copy() {
        return createCopy(true);
    }

    public AbstractGuiControl createCopy(boolean withChildren) {
        // Needs a public constructor: the no-arg one, or else one taking a Translator.
        // copyPropertiesTo runs first, then onCopyCreated. Reflection failures are logged and
        // yield null.
        try {
            Constructor<? extends AbstractGuiControl> constructor = null;
            try {
                constructor = getClass().getConstructor();
            } catch (NoSuchMethodException e) {
                // ignore
            }
            if (constructor == null) {
                try {
                    constructor = getClass().getConstructor(Translator.class);
                } catch (NoSuchMethodException e) {
                    return null;
                }
            }
            AbstractGuiControl copy = constructor.newInstance();
            copyPropertiesTo(copy);
            onCopyCreated(copy);
            if (withChildren) {
                // Children are copied only for controls that are neither composite nor renderable,
                // each through copy() and addChild2, so the copy needs a layout for the children
                // to be added.
                if (!isComposite() && !isRenderable()) { // children are only copied for non renderable controls
                    for (AbstractGuiControl child : getCompositeChildren()) {
                        copy.addChild2(child.copy());
                    }
                }
            }
            return copy;
        } catch (InstantiationException e) {
            Logger2.getInstance().logException(e);
        } catch (IllegalAccessException e) {
            Logger2.getInstance().logException(e);
        } catch (InvocationTargetException e) {
            Logger2.getInstance().logException(e);
        }
        return null;
    }

    public void runSafely(boolean skipListeners, Runnable r) {
        if (swingComponent != null) {
            runOnEventDispatchThread(skipListeners, r);
        } else { // without swing component the runnable is executed directly
            r.run();
        }
    }

    public void runOnEventDispatchThread(final boolean skipListeners, final Runnable r) {
        // Runs r synchronously on the event dispatch thread: directly if already there, otherwise
        // through invokeAndWait, so the caller waits. Unless skipListeners, the Swing listeners
        // are detached while r runs if SwingEventBinder finds them attached, and reattached in
        // finally. Throwables from r are logged, not rethrown.
        if (SwingUtilities.isEventDispatchThread()) {
            boolean removed = false;
            try {
                if (!skipListeners) {
                    removed = SwingEventBinder.containsListener(swingComponent, eventListeners);
                    if (removed) {
                        detachSwingListeners(eventListeners);
                    }
                }
                r.run();
            } catch (Throwable e) {
                Logger2.getInstance().logException(e);
            } finally {
                if (!skipListeners) {
                    if (removed) {
                        attachSwingListeners(eventListeners);
                    }
                }
            }
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        boolean removed = false;
                        try {
                            if (!skipListeners) {
                                removed = SwingEventBinder.containsListener(swingComponent, eventListeners);
                                if (removed) {
                                    detachSwingListeners(eventListeners);
                                }
                            }
                            r.run();
                        } catch (Throwable e) {
                            Logger2.getInstance().logException(e);
                        } finally {
                            if (!skipListeners) {
                                if (removed) {
                                    attachSwingListeners(eventListeners);
                                }
                            }
                        }
                    }
                });
            } catch (InvocationTargetException e) {
                // ignore
            } catch (InterruptedException e) {
                // ignore
            }
        }
    }

    public boolean isType(String testType) {
        // Calls equals on the argument, so a null type field just gives false.
        return testType.equals(type);
    }

    public boolean canBeVisible() {
        return true;
    }

    public void onChildVisibilityChanged(AbstractGuiControl child) {
    }

    public boolean isMovable() {
        return true;
    }

    public boolean moveChild(AbstractGuiControl child, boolean up) {
        // Only the list order changes, by removal and reinsertion next to the neighbor; the first
        // child cannot move up and the last cannot move down. No layout or output update happens
        // here.
        int index = getChildren().indexOf(child);
        if ((up && (index > 0)) || (!up && (index < (getChildren().size() - 1)))) {
            getChildren().remove(child);
            getChildren().add(index + (up ? -1 : 1), child);
            return true;
        }
        return false;
    }

    private void invalidateAncestors() {
        // Marks the measure up the chain and notifies only the direct parent through
        // onDescendantChanged.
        invalidateMeasure();
        if (parent != null) {
            parent.onDescendantChanged();
        }
    }

    protected void onDescendantChanged() {
        // nothing by default
    }

    public final String getHtml() {
        return buildHtml(false);
    }

    public String buildHtml(boolean labelsOnly) {
        // Renderable controls return an empty string. Others wrap their children's getHtml in a
        // tag named after the type; with labelsOnly only direct GuiLabel children are
        // concatenated, without a wrapper.
        if (isRenderable()) {
            return "";
        }
        String html = labelsOnly ? "" : "<" + type + ">";
        for (AbstractGuiControl child : getChildren()) {
            if (labelsOnly) {
                if (child instanceof GuiLabel) {
                    html += child.getHtml();
                }
            } else {
                html += child.getHtml();
            }
        }
        return html + (labelsOnly ? "" : "</" + type + ">");
    }

    public String getText() {
        return "";
    }

    public GuiToolTip createTooltipWrapper(JComponent component) {
        if (hoverTooltip == null) {
            return new GuiToolTip(component, getEffectiveTooltip());
        } else {
            return new GuiToolTip(component, hoverTooltip);
        }
    }

    public abstract Container getSwingComponent();

    /**
     * @param elem
     * @param scripts
     * @param forceWidth
     * @param forceHeight
     * @param absoluteDimensions
     * @param parentWindow
     */
    public abstract void renderHtmlContent(Element2 elem, PageScripts scripts, boolean forceWidth, boolean forceHeight, boolean absoluteDimensions, final GuiWindow parentWindow);

    /**
     * Is called with a newly created copy after {@link #copyPropertiesTo(AbstractGuiControl)}.
     *
     * @param copy the copy of this control
     */
    protected abstract void onCopyCreated(AbstractGuiControl copy);

    protected abstract void measureHtml();

    /**
     * Refreshs the control
     */
    public abstract void refreshControl();

    /**
     * @param s
     * @param staticScripts
     */
    public abstract void addStaticScripts(String s, List<String> staticScripts);

    /**
     * @param eventTypePrefix
     * @param uniqueControlId
     * @param eventHandlerId
     * @return
     */
    public abstract Hashtable getEventMapping(String eventTypePrefix, String uniqueControlId, final String eventHandlerId);

    /**
     * builds the tooltip to the current state
     */
    public void refreshTooltip() {
        // In J2EE the tooltip is reapplied to this control; elsewhere the tooltip control
        // refreshes itself.
        if (tooltip != null) {
            if (J2eeOutput.isJ2eeActive()) {
                setTooltipControl(tooltip);
            } else {
                tooltip.refreshTooltip();
            }
        }
    }

    public boolean usesVisibilityHidden() {
        return false;
    }

    /**
     * Subclasses that render into several elements return all of their ids, so cursor changes
     * reach every one.
     */
    protected String[] getCursorElementIds() {
        return new String[]{uniqueId};
    }


    /**
     * Set cursor to change its heading if this control is hovered!
     *
     * @param cursor DWCursor (cursor type).
     */
    public void setCursor2(DWCursor cursor) {
        // null means Unspecific. In HTML the old cursor class and style are removed first. Swing
        // gets the AWT cursor directly; the browser receives the new class and style only with a
        // writer, no Swing component and a cursor other than Unspecific.
        if (cursor == null) {
            cursor = DWCursor.Unspecific;
        }

        if (this.cursor == cursor) {
            return;
        }

        BrowserCommandBuffer writer = null;
        if (isHtmlMode()) {
            writer = getHtmlWriter();

            // Valid cursor present. Perform cleanup
            if (this.cursor != DWCursor.Unspecific) {
                for (String elementId : getCursorElementIds()) {
                    writer.removeClass(elementId, "cursor_" + this.cursor.getCssName());
                    writer.removeStyle(elementId, "cursor");
                }
            }
        }

        // Set new cursor
        this.cursor = cursor;

        if (swingComponent != null) {
            swingComponent.setCursor(cursor.toAwtCursor());
        } else if ((writer != null) && (cursor != DWCursor.Unspecific)) {
            String cursorCss = cursor.getCssName();
            for (String elementId : getCursorElementIds()) {
                writer.addClass(elementId, "cursor_" + cursorCss);
                writer.setStyle(elementId, "cursor", cursorCss);
            }
        }
    }

    /**
     * Returns the set cursor type.
     *
     * @return the cursor
     */
    public DWCursor getCursor() {
        return cursor;
    }


    /**
     * Gets the owner window or the root window of the current session and sets its temporary flag.
     *
     * @param isTemporaryWindow the temporary flag to set on the window
     * @return the window
     */
    public de.cyvelix.framework.modules.gui.controls.GuiWindow getOrCreateWindow(final boolean isTemporaryWindow) {
        // Falls back to the current session's root window, which requires a current session; the
        // flag is passed to setWaitCursor.
        de.cyvelix.framework.modules.gui.controls.GuiWindow parentWindow = getOwnerWindow();
        if (parentWindow == null) {
            parentWindow = Session2.getCurrent().getRootWindow();
        }
        parentWindow.setWaitCursor(isTemporaryWindow);
        return parentWindow;
    }

    /**
     * Sets the cursor style and the cursor class on the supplied element.
     *
     * @param elem Element2 instance.
     */
    protected void applyCursorStyle(Element2 elem) {
        // Appends the cursor class to any existing classes, separated by a space.
        if (cursor != DWCursor.Unspecific) {
            elem.setStyle("cursor", cursor.getCssName());

            String classValue = "";
            if (elem.hasAttribute("class")) {
                classValue = elem.getAttribute("class");
                if (!classValue.isEmpty()) {
                    classValue += " ";
                }
            }
            classValue += "cursor_" + cursor.getCssName();
            elem.setAttribute("class", classValue);
        }
    }

    /**
     * Applies the text styles of this control (foreground color if changed, font) to the given element.
     *
     * @param elem
     */
    protected void applyTextStyles(Element2 elem) {
        if (!getForegroundColor().equals(defaultForegroundColor)) {
            elem.setColorStyle("color", getForegroundColor());
        }
        elem.setFont(font);
    }

    /**
     * Apply the paddings to the given element
     *
     * @param elem
     */
    protected void applyPaddingStyle(Element2 elem) {
        // Writes all four sides, even when they are 0.
        elem.setStyle("padding-top", paddingTop + "px");
        elem.setStyle("padding-left", paddingLeft + "px");
        elem.setStyle("padding-right", paddingRight + "px");
        elem.setStyle("padding-bottom", paddingBottom + "px");
    }

    /**
     * Returns true if this control is visible and enabled and the root window of the given window is displayable,
     * or this control is (or belongs to) that root window.
     *
     * @return <code>true</code> if this control is active in the window
     */
    public boolean isActiveInWindow(GuiWindow activeWindow) {
        // Hidden or disabled controls are never active. If the outermost window of activeWindow
        // has an HTML writer, every visible, enabled control counts; otherwise only that window
        // itself or controls whose nearest window is that window.
        if (!isVisible()) {
            return false;
        }
        if (!isEnabled()) {
            return false;
        }
        GuiWindow rootWnd = activeWindow.findOwnerWindow();
        if (rootWnd.getHtmlWriter() != null) {
            return true;
        }
        if (isType("window")) {
            return this == rootWnd;
        }
        return getOwnerWindow() == rootWnd;
    }

    /**
     * Liefert den effektiven RenderMode dieses Controls zurück.
     * Bei einem gezielt gesetzten RenderMode, wird dieser zurückgegeben.
     * Wenn nicht, wird im Parent gesucht und dessen RenderMode zurückgegeben.
     *
     * @return
     */
    public ThemeRenderMode getRenderMode() {
        if (renderMode != null) {
            return renderMode;
        }
        if (getParent() != null) {
            return getParent().getRenderMode();
        }
        return ThemeRenderMode.Desktop;
    }

    public void setRenderMode(ThemeRenderMode renderMode) {
        this.renderMode = renderMode;
    }

    /**
     * Lässt das Control zu Position und Größe der Animation gleiten: im Browser über einen CSS-Übergang der
     * angegebenen Dauer, in Swing werden die Bounds direkt gesetzt.
     */
    public void animate(final BoundsAnimation animation) {
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    swingComponent.setBounds(animation.getX(), animation.getY(), animation.getWidth(), animation.getHeight());
                }
            });
        } else if (isHtmlMode()) {
            animation.writeTo(getHtmlWriter(), getUniqueId());
        }
    }

    /**
     * Responsive Darstellung: true setzt den RenderMode des Controls nach der aktuellen Darstellungsvariante
     * (Mobil-Varianten: Mobile, Tablet-Varianten: Tablet, sonst Desktop); false nimmt ihn zurück, das Control
     * übernimmt dann wieder den RenderMode seines Parents (siehe {@link #getRenderMode()}).
     */
    public void setResponsive(boolean responsive) {
        if (!responsive) {
            setRenderMode(null);
            return;
        }
        AppContext appContext = AppContext.getInstance();
        DWDisplayVariant variant = appContext.getDisplayVariant();
        if (appContext.isMobileVariant(variant)) {
            setRenderMode(ThemeRenderMode.Mobile);
        } else if (appContext.isTabletVariant(variant)) {
            setRenderMode(ThemeRenderMode.Tablet);
        } else {
            setRenderMode(ThemeRenderMode.Desktop);
        }
    }

    /**
     * Entries are keyed by uniqueId and hold the control weakly, so the static map does not keep
     * controls alive. Registering the same control again does nothing; another live control under
     * the same id is logged and then overwritten.
     */
    public void registerQfTestClass(String qfTestClassName) {
        if (AppSettings.qfTestEnabled) {
            ControlRegistryEntry existing = controlRegistry.get(uniqueId);
            if ((existing != null) && (existing.controlRef.get() != null)) {
                if (existing.controlRef.get() == this) {
                    return;
                } else {
                    Logger2.getInstance().logError("Map AbstractGuiControl.qfTestUserDefinedCompClass already contains another control with uniqueId \"" + uniqueId + "\"");
                }
            }
            controlRegistry.put(uniqueId, new ControlRegistryEntry(this, qfTestClassName));

            // remove entries of garbage collected controls every 100 entries
            if ((controlRegistry.size() % 100) == 0) {
                for (Iterator<ControlRegistryEntry> it = controlRegistry.values().iterator(); it.hasNext(); ) {
                    ControlRegistryEntry entry = it.next();
                    if (entry.controlRef.get() == null) {
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * The entry counts only if it still points at this very control.
     */
    private String getQfTestClassName() {
        if (AppSettings.qfTestEnabled) {
            ControlRegistryEntry e = controlRegistry.get(uniqueId);
            if ((e != null) && (e.controlRef.get() == this)) {
                return e.qfTestClassName;
            }
        }
        return null;
    }

    public boolean isKeyEventsEnabled() {
        return keyEventsEnabled;
    }

    public void setKeyEventsEnabled(boolean keyEventsEnabled) {
        this.keyEventsEnabled = keyEventsEnabled;
    }

    public EventListeners getEventDispatcher() {
        return eventRegistry;
    }

    protected abstract void readXmlExtras(GuiXmlLoader loader, Element element);

    protected abstract void writeXmlExtras(ControlXmlWriter writer, Document document, Element element);

    protected abstract void writeDesignerExtras(GuiCodeWriter writer);

    protected abstract void detachSwingListeners(List<EventListener> listeners);

    protected abstract void attachSwingListeners(List<EventListener> listeners);

    /**
     * @param ancestor
     * @return true if the given control is one of the ancestors of this control
     */
    public boolean isDescendantOf(AbstractGuiControl ancestor) {
        // Strict: a control is not its own descendant.
        AbstractGuiControl ctrl = this;
        while ((ctrl = ctrl.getParent()) != null) {
            if (ctrl == ancestor) {
                return true;
            }
        }
        return false;
    }

    public boolean isInMode(Set<FontAndText> fontAndTextExtractionModes) {
        return false;
    }

    public List<AbstractGuiControl> getAncestors() {
        // Nearest ancestor first, ending at the root.
        AbstractGuiControl ctrl = this;
        List<AbstractGuiControl> result = new ArrayList<>();
        while (ctrl.getParent() != null) {
            result.add(ctrl.getParent());
            ctrl = ctrl.getParent();
        }
        return result;
    }

    public boolean isIncludeInOutput() {
        return includeInOutput;
    }

    public void setIncludeInOutput(boolean includeInOutput) {
        this.includeInOutput = includeInOutput;
    }

    public void acceptVisitor(ControlVisitor visitor) {
        // Pre-order: this control first, then each child's subtree.
        visitor.visit(this);
        for (AbstractGuiControl child : listChildren()) {
            child.acceptVisitor(visitor);
        }
    }

    public AbstractGuiControl findAncestorScrollPane(String scrollPaneId) {
        // Returns the nearest ancestor of type scrollpane, or null.
        AbstractGuiControl scrollPane = getParent();
        while ((scrollPane != null) && !scrollPane.isType("scrollpane")) {
            scrollPane = scrollPane.getParent();
        }
        return scrollPane;
    }

    /**
     * synchronized. Registration needs both showing and an open window; hiding always unregisters.
     */
    public synchronized void setShowing(boolean showing) {
        if (this.showing == showing) {
            return;
        }
        this.showing = showing;
        if (showing) {
            if (windowOpen) {
                registerActionItem();
            }
        } else {
            unregisterActionItem();
        }
    }

    protected void registerOpenClosedListeners() {
        // openEvent and closedEvent keep windowOpen current; opening while already showing
        // registers right away.
        addEventListener(new BaseEventListener("openEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                windowOpen = true;
                if (showing) {
                    registerActionItem();
                }
            }
        });
        addEventListener(new BaseEventListener("closedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                windowOpen = false;
                unregisterActionItem();
            }
        });
    }

    protected void registerActionItem() {
        // The flag is set even when the control is not a StateChangeObserver, so later calls stay
        // no-ops. An observer is registered and then receives onStateChanged with every
        // StateChange value.
        if (actionItemRegistered) {
            return;
        }
        actionItemRegistered = true;
        if (this instanceof StateChangeObserver) {
            StateChangeObserver actionItem = (StateChangeObserver)this;
            ActionItemRegistry.getInstance().register(actionItem);
            actionItem.onStateChanged(EnumSet.allOf(StateChange.class));
        }
    }

    protected void unregisterActionItem() {
        if (!actionItemRegistered) {
            return;
        }
        if (this instanceof StateChangeObserver) {
            ActionItemRegistry.getInstance().removeObserver((StateChangeObserver)this);
        }
        actionItemRegistered = false;
    }

    /**
     * Weak reference to the control plus the registered class name.
     */
    private static class ControlRegistryEntry {

        WeakReference<AbstractGuiControl> controlRef;
        String qfTestClassName;

        ControlRegistryEntry(AbstractGuiControl control, String qfTestClassName) {
            this.controlRef = new WeakReference<AbstractGuiControl>(control);
            this.qfTestClassName = qfTestClassName;
        }
    }

    /*
     * Kurzformen, unter denen Formulare und Designer-Code die Methoden oben aufrufen.
     */

    /**
     * Fügt ein Kind hinzu (siehe {@link #addChild2(AbstractGuiControl)}).
     *
     * @return true, wenn das Kind hinzugefügt wurde
     */
    public boolean addChild(AbstractGuiControl child) {
        return addChild2(child);
    }

    /**
     * Fügt ein Kind mit den angegebenen Constraints hinzu: die Constraints werden am Kind gespeichert, bevor das
     * Layout des Containers es aufnimmt.
     *
     * @return true, wenn das Kind hinzugefügt wurde
     */
    public boolean addChild(AbstractGuiControl child, Constraints constraints) {
        // The constraints are stored on the child without layout checks; canAddChild then checks
        // them against this control's layout.
        child.storeConstraints(constraints);
        return addChild2(child);
    }

    /**
     * Übersetzt die Texte dieses Controls und seiner Kinder neu, z.B. nach einem Sprachwechsel: die Größe jedes
     * Controls wird neu berechnet. Controls mit eigenen übersetzten Inhalten überschreiben diese Methode.
     */
    public void refreshTranslations() {
        // Copies the child list, so a child's refresh may change it.
        invalidateMeasure();
        for (AbstractGuiControl child : new ArrayList<>(getChildren())) {
            child.refreshTranslations();
        }
    }

    /**
     * Entfernt ein Kind (siehe {@link #removeChild2(AbstractGuiControl)}).
     */
    public void removeChild(AbstractGuiControl child) {
        removeChild2(child);
    }

    /**
     * Setzt die Auflösung, für die das Control entworfen wurde (siehe {@link #setDesignResolution(int)}).
     */
    public void setGenerationDpi(int resolution) {
        // Like the other dpi aliases below, it only stores the design resolution that
        // scaleToResolution divides by.
        setDesignResolution(resolution);
    }

    /**
     * @see #setDesignResolution(int)
     */
    public void setDesignDpi(int resolution) {
        setDesignResolution(resolution);
    }

    /**
     * @see #setDesignResolution(int)
     */
    public void setReferenceDpi(int resolution) {
        setDesignResolution(resolution);
    }

    /**
     * @see #setDesignResolution(int)
     */
    public void setDpi(int resolution) {
        setDesignResolution(resolution);
    }

    /**
     * @see #setDesignResolution(int)
     */
    public void setPixelsPerInch(int resolution) {
        setDesignResolution(resolution);
    }

    /**
     * Setzt den Translator (siehe {@link #setTranslator(Translator)}).
     */
    public void registerTranslationHandler(Translator translator) {
        setTranslator(translator);
    }

    /**
     * Setzt die Layout-Constraints (siehe {@link #setConstraints(Constraints)}).
     */
    public void setLayoutConstraints(Constraints constraints) {
        setConstraints(constraints);
    }

    /**
     * @see #setConstraints(Constraints)
     */
    public void setGridConstraints(Constraints constraints) {
        setConstraints(constraints);
    }

    /**
     * @see #setConstraints(Constraints)
     */
    public void setLayoutData(Constraints constraints) {
        setConstraints(constraints);
    }

    /**
     * @see #setConstraints(Constraints)
     */
    public void setGridBagConstraints(Constraints constraints) {
        setConstraints(constraints);
    }

    /**
     * Schaltet die Events wieder ein (siehe {@link #activateEvents()}).
     */
    public void switchOnEventListeners() {
        activateEvents();
    }

    /**
     * Schaltet die Events aus (siehe {@link #deactivateEvents()}).
     */
    public void switchOffEventListeners() {
        deactivateEvents();
    }

    /**
     * @see #isType(String)
     */
    public boolean isOfType(String typeName) {
        return isType(typeName);
    }

    /**
     * Feuert das "openedEvent" dieses Controls, z.B. nachdem es in einem geöffneten Fenster angezeigt wird.
     */
    public void fireOpenedEvent() {
        // Fires on this control only, not on its children; the listener from
        // registerOpenedWithWindow reacts to this event type.
        fireEvent2(EventFactory.createOpenedEvent(this, getUniqueId()));
    }

    /**
     * Setzt die Hintergrundfarbe aus einer Design-Farbe (siehe {@link #applyBackgroundColor2(DesignColor)}).
     */
    public void setBackgroundDesignColor(DesignColor color) {
        applyBackgroundColor2(color);
    }

    /**
     * @see #setForegroundColor2(DesignColor)
     */
    public void setForegroundDesignColor(DesignColor color) {
        setForegroundColor2(color);
    }

    /**
     * Setzt den Innenabstand auf allen Seiten (siehe {@link #setPaddingAll(int)}).
     */
    public void setPadding(int padding) {
        setPaddingAll(padding);
    }

    /**
     * Setzt den Innenabstand je Seite (siehe {@link #setPaddingSides(int, int, int, int)}).
     */
    public void setPadding(int left, int right, int top, int bottom) {
        setPaddingSides(left, right, top, bottom);
    }

    /**
     * Setzt Rahmenbreite und -farbe (siehe {@link #setBorder2(int, Color)}).
     */
    public void setBorder(int width, Color color) {
        setBorder2(width, color);
    }

    /**
     * Setzt den Mauszeiger (siehe {@link #setCursor2(DWCursor)}).
     */
    public void setMouseCursor(DWCursor cursor) {
        setCursor2(cursor);
    }

    /**
     * @see #setCursor2(DWCursor)
     */
    public void setCursor(DWCursor cursor) {
        setCursor2(cursor);
    }

    /**
     * Bevorzugte Breite, d.h. die gemessene Layout-Breite (siehe {@link #getLayoutWidth()}).
     */
    public int getPreferredWidth() {
        // Measures first if needed, then clamps like getLayoutWidth.
        return getLayoutWidth();
    }

    /**
     * Bevorzugte Höhe, d.h. die gemessene Layout-Höhe (siehe {@link #getLayoutHeight()}).
     */
    public int getPreferredHeight() {
        return getLayoutHeight();
    }

    /**
     * Feuert das Event (siehe {@link #fireEvent2(ControlEvent)}).
     */
    public void fireEvent(ControlEvent event) {
        fireEvent2(event);
    }

    /**
     * @see #applyBackgroundColor2(DesignColor)
     */
    public void setBackgroundColor2(DesignColor color) {
        applyBackgroundColor2(color);
    }

    /**
     * Liefert das Fenster, in dem das Control liegt (siehe {@link #getOwnerWindow()}).
     */
    public GuiWindow getParentWindow() {
        return getOwnerWindow();
    }

    /**
     * Setzt die Hintergrundfarbe aus einer Design-Farbe (siehe {@link #applyBackgroundColor2(DesignColor)}).
     */
    public void setBackgroundColor(DesignColor color) {
        applyBackgroundColor2(color);
    }

    /**
     * @see #setForegroundColor2(DesignColor)
     */
    public void setForegroundColor(DesignColor color) {
        setForegroundColor2(color);
    }

    /**
     * @see #setBorderColor2(DesignColor)
     */
    public void setBorderColor(DesignColor color) {
        setBorderColor2(color);
    }

    /**
     * @see #setHoverForegroundColor2
     */
    public void setHoverForegroundColor(DesignColor color) {
        setHoverForegroundColor2(color);
    }

    /**
     * Setzt eine feste Höhe (Mindest- und Maximalhöhe gleich).
     */
    public void setHeight(int height) {
        // The floors still apply, as in the individual setters.
        setMinimumHeight(height);
        setMaximumHeight(height);
    }

    /**
     * Setzt eine feste Breite (Mindest- und Maximalbreite gleich).
     */
    public void setWidth(int width) {
        setMinimumWidth(width);
        setMaximumWidth(width);
    }

    /**
     * Liefert true, wenn die Höhe fest ist, d.h. Mindest- und Maximalhöhe gesetzt und gleich sind.
     */
    public boolean isFixedHeight() {
        // An unset minimum of -1 never counts as fixed, because the minimum is checked first.
        return (minimumHeight != -1) && (minimumHeight == maximumHeight);
    }

    /**
     * Ob der Benutzer den Inhalt bearbeiten kann; ohne eigene Eingabe folgt das dem enabled-Zustand.
     */
    public boolean isEditable() {
        // Subclasses with their own input override this; by default it follows the effective
        // enabled state.
        return isEnabled();
    }

    /**
     * Übernimmt das Event-Script des Events in die Kopie (siehe {@link #copyEventListener(AbstractGuiControl, String)}).
     */
    protected void registerEvent(AbstractGuiControl dest, String eventID) {
        copyEventListener(dest, eventID);
    }

    /**
     * @see #runOnEventDispatchThread(boolean, Runnable)
     */
    public void invokeInSwingThread(boolean skipListeners, Runnable r) {
        runOnEventDispatchThread(skipListeners, r);
    }

    /**
     * Macht dieses Control zum fokussierten Control seines Fensters.
     */
    public void requestFocus() {
        // Nothing happens outside a window.
        GuiWindow window = getOwnerWindow();
        if (window != null) {
            window.setFocusedControl(this, true);
        }
    }

    /**
     * Liefert das Control, das dieses Control in der Oberfläche darstellt; ohne eigene Hülle ist das
     * das Control selbst.
     */
    public AbstractGuiControl getControl() {
        return this;
    }

    /**
     * Setzt die Hintergrundfarbe aus einer Theme-Farbe (siehe {@link #applyBackgroundColor2(DesignColor)}).
     */
    public void setThemeBackgroundColor(DesignColor color) {
        applyBackgroundColor2(color);
    }

    /**
     * @see #setDesignResolution(int)
     */
    public void setBaseResolution(int resolution) {
        setDesignResolution(resolution);
    }

    /**
     * Setzt die Schriftfarbe (siehe {@link #setForegroundColor(Color)}).
     */
    public void setFontColor(Color color) {
        setForegroundColor(color);
    }

    /**
     * Setzt die Schriftfarbe aus einer Design-Farbe (siehe {@link #setForegroundColor2(DesignColor)}).
     */
    public void setFontColor(DesignColor color) {
        setForegroundColor2(color);
    }

    /**
     * @see #applyBackgroundColor2(DesignColor)
     */
    public void setBackground(DesignColor color) {
        applyBackgroundColor2(color);
    }

    /**
     * @see #getHtmlWriter()
     */
    public BrowserCommandBuffer getBrowserCommandBuffer() {
        return getHtmlWriter();
    }

    /**
     * Fügt ein Kind mit seinen bisherigen Constraints hinzu (siehe {@link #addChild(AbstractGuiControl)}).
     */
    public void add(AbstractGuiControl child) {
        addChild(child);
    }

    /**
     * @see #addChild(AbstractGuiControl)
     */
    public void addControl(AbstractGuiControl child) {
        addChild(child);
    }

    /**
     * Setzt eine feste Höhe (siehe {@link #setHeight(int)}).
     */
    public void setFixedHeight(int height) {
        setHeight(height);
    }

    /**
     * Setzt die Theme-Keys dieses Controls (siehe {@link #assignThemeStyles(ThemeKey...)}).
     */
    public void setThemeKey(ThemeKey... themeKeys) {
        assignThemeStyles(themeKeys);
    }

    /**
     * Fügt Theme-Keys hinzu (siehe {@link #addThemeStyles(ThemeKey...)}).
     */
    public void addThemeKeys(ThemeKey... themeKeys) {
        addThemeStyles(themeKeys);
    }

    /**
     * Setzt die Theme-Keys und wendet das aktuelle Theme gleich auf dieses Control an.
     */
    public void applyStyle(ThemeKey... themeKeys) {
        // Replaces the theme keys, then applies the current theme right away.
        assignThemeStyles(themeKeys);
        ThemeManager.getCurrentTheme().applyTo(this);
    }

    /**
     * Setzt ein Label als Tooltip (siehe {@link #setTooltipControl(AbstractGuiControl)}).
     */
    public void setTooltipLabel(GuiLabel tooltipLabel) {
        setTooltipControl(tooltipLabel);
    }

    /**
     * Liefert das für dieses Control gesetzte Tooltip-Control (ohne Übernahme vom Parent, siehe
     * {@link #getEffectiveTooltip()}).
     */
    public AbstractGuiControl getTooltip() {
        // The control's own tooltip, without the inheritance that getEffectiveTooltip resolves.
        return tooltip;
    }
}
