/*
 * GuiButton is a clickable control that can render either as a Swing button (the inner
 * StyledButton) or as an HTML button driven by browser commands. Its state lives in fields such as
 * text, the two icons, style, alignment and the size and tooltip flags. Each setter stores the new
 * value, invalidates measurement where the size may change, and pushes the change to whichever
 * output is live: the Swing component through runOnEventDispatchThread, or the page through
 * getHtmlWriter commands. Size comes from measureHtml on the HTML side and from
 * StyledButton.getPreferredSize on the Swing side. Both combine the icon, the gap, the text size
 * and padding or insets. A click reaches performModalAction through a listener the constructor
 * registers; readXmlExtras, writeXmlExtras and writeDesignerExtras handle the same attribute set,
 * and the two writers leave out values that equal their defaults.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.controls.misc.DWHorizontalAlignment;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.swing.RichLabel;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.design.DesignRegistry;
import de.cyvelix.framework.modules.gui.design.LookAndFeelSetup;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.j2ee.PrintingStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.events.J2eeEventUtils;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.markup.Doctype;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Button;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Image2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.RawElement;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Span;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FlaggedDimension;
import de.cyvelix.framework.utils.FontCache;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.geometry.GeometryUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToolTip;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Modulare GUI: Definition des Button-Controls.
 */
public class GuiButton extends AbstractGuiControl {

    /**
     * So viele Pixel wird der Text vom Icon entfernt angezeigt
     */
    private static final int defaultIconTextGap = AppContext.getInstance().getSpacing();

    /**
     * Standardwert für {@link #modalResult} (ModalResult.NONE)
     */
    private static final ModalResult defaultModalResult = ModalResult.NONE;

    /**
     * Standardwert für {@link #icon}, {@link #disabledIcon} (kein Icon)
     */
    public static final ImageResource2 defaultIcon = null;
    /**
     * Null default for the disabled icon; both writers compare against it, so a button without a
     * disabled icon writes no disablediconfilename attribute and no setDisabledIcon call.
     */
    public static final ImageResource2 defaultDisabledIcon = null;

    /**
     * Standardwert für {@link #buttonStyle} (ButtonStyle.BUTTON)
     */
    private static final ButtonStyle defaultButtonStyle = ButtonStyle.BUTTON;

    /**
     * Standardwert für {@link #horizontalAlignment} (DWHorizontalAlignment.CENTER)
     */
    private static final DWHorizontalAlignment defaultHorizontalAlignment = DWHorizontalAlignment.CENTER;

    /**
     * Icon for the enabled state; getCurrentIcon returns it unchanged while enabled, and setIcon
     * clears generatedDisabledIcon whenever it is replaced.
     */
    protected ImageResource2 icon = defaultIcon;

    /**
     * Optional icon for the disabled state; while it is null and icon is set, the disabled state
     * falls back to generatedDisabledIcon, which is derived from icon.
     */
    protected ImageResource2 disabledIcon = defaultDisabledIcon;

    /**
     * Das im Modus "disabled" angezeigte Icon; falls {@code disabledIcon == null && icon != null}
     */
    protected ImageResource2 generatedDisabledIcon;

    /**
     * Der Text neben dem Icon
     */
    protected String text = "";

    /**
     * Abstand zwischen ICON und TEXT
     */
    protected int iconTextGap = defaultIconTextGap;

    /**
     * Definiert was bei Klick passieren soll: Directly perform modal action (OK, Cancel or none)
     */
    protected ModalResult modalResult = defaultModalResult;

    /**
     * Rendering style. LINK drops padding and the 32px size floors, aligns left, uses a hand
     * cursor in Swing and the guibutton_link* CSS classes; BUTTON keeps padding, floors, centring
     * and the design background image.
     */
    public enum ButtonStyle {
        /**
         * Each label equals its constant's name, so toString and name() give the same text and
         * ButtonStyle.valueOf in readXmlExtras accepts what setEnumAttribute writes.
         */
        BUTTON("BUTTON"), LINK("LINK");

        private String label;

        ButtonStyle(String label) {
            this.label = label;
        }

        /**
         * Returns the label, which is identical to the constant name for both constants.
         */
        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Definiert den Style des Buttons: Standard oder Link
     */
    protected ButtonStyle buttonStyle = defaultButtonStyle;

    /**
     * Soll dieser Button als Cancel-Button dienen, d.h. die Escape-Taste löst diesen Button aus.
     */
    protected boolean cancelButton = false;

    /**
     * Soll dieser Button als Default-Button dienen, d.h. die Enter-Taste löst diesen Button aus.
     */
    protected boolean defaultButton = false;

    /**
     * Gibt an, ob für den Button vom Typ {@code ButtonStyle.LINK} der Text immer unterstrichen dargestellt werden soll.
     */
    protected boolean alwaysPaintUnderlineForLinks = false;

    /**
     * Alignment of the content; any value other than CENTER adds a guibutton_horizontalalignment
     * class to HTML buttons in BUTTON style, and onCopyCreated gives each copy its own instance
     * via copy().
     */
    private DWHorizontalAlignment horizontalAlignment = defaultHorizontalAlignment;

    /**
     * When non-null, renderHtmlContent emits only a raw element carrying this name and the click
     * handler, in place of the normal button with icon, text and hotkeys.
     */
    private String clickHandlerName = null;

    /**
     * Largest number of actionPerformedEvent listeners at which performModalAction still hides a
     * modal window itself; the constructor sets it to 1 to match its own built-in listener.
     */
    private int eventCountLimit;

    /**
     * Zwischengespeicherte Größe des Textes für die HTML-Ausgabe.
     */
    private FlaggedDimension cachedTextSize;

    /**
     * In the shown code only createTextElement reads this flag, adding wrapping styles to the HTML
     * text span; setLineWrap just stores it, so the change appears at the next render.
     */
    protected boolean lineWrap = false;

    /**
     * Ob der Tooltip des Buttons angezeigt wird. Ein ausgeschalteter Tooltip bleibt gesetzt und erscheint wieder,
     * sobald er eingeschaltet wird.
     */
    private boolean tooltipEnabled = true;

    /**
     * Ob die Größe des Buttons seinem Text folgt (Standard). Ausgeschaltet zählt der Text nicht zur Größe; sie ergibt
     * sich dann aus Icon, Padding und Rahmen sowie den Mindest- und festen Größen, ein längerer Text wird abgeschnitten.
     */
    private boolean autoSize = true;

    /**
     * Ob nur das Icon angezeigt wird; der Text bleibt gesetzt (z.B. für Namen und Mnemonic), wird aber weder
     * dargestellt noch bei der Größe berücksichtigt.
     */
    private boolean iconOnly = false;

    /**
     * Base setup shared by every constructor, since each of the others starts with this(...): the
     * event count limit, the modal-action listener and the 32px size floors.
     */
    public GuiButton() {
        super("button");
        // The limit of 1 matches the single listener added next. If one more listener is
        // registered, the count becomes 2, which exceeds 1, and performModalAction no longer hides
        // the window.
        setEventCountLimit(1);
        // Every click event runs performModalAction; with ModalResult.NONE, the default, that call
        // does nothing.
        addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                performModalAction();
            }
        });
        // Floors for the BUTTON style; setButtonStyle sets them to -1 for LINK and restores 32 for
        // BUTTON.
        setHeightFloor(32);
        setWidthFloor(32);
    }

    /**
     * Führt die ModalAction für diesen Button aus, d.h. setzt evtl. gesetztes modales Ergebnis des Button am {@link GuiWindow}.
     */
    public void performModalAction() {
        // NONE ends here, so plain buttons never touch their window.
        if (modalResult != ModalResult.NONE) {
            // Without an owner window there is nothing to set or hide, so the click has no modal
            // effect.
            GuiWindow dialog = getOwnerWindow();
            if (dialog != null) {
                // CANCEL skips validation so a dialog can always be dismissed; any other result is
                // set only when validateContent reports the window valid. For example, OK on a
                // form with an invalid field sets nothing and leaves the window open.
                if (modalResult == ModalResult.CANCEL || dialog.validateContent().isValid()) {
                    dialog.setModalResult(modalResult);
                    // The listener count includes the constructor's own listener. With the default
                    // limit of 1 and no extra listeners, 1 <= 1 hides the modal window. With one
                    // extra listener, 2 > 1 leaves it visible for that listener to close.
                    // Non-modal windows only receive the result.
                    if (dialog.isModal() && (eventRegistry.copyListeners("actionPerformedEvent").size() <= getEventCountLimit())) {
                        dialog.setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Gibt an, ob für den Button vom Typ {@code ButtonStyle.LINK} der Text immer unterstrichen dargestellt werden soll.
     *
     * @param alwaysPaintUnderlineForLinks Gibt an, ob für den Button vom Typ {@code ButtonStyle.LINK} der Text immer unterstrichen dargestellt werden soll.
     */
    public void setAlwaysPaintUnderlineForLinks(boolean alwaysPaintUnderlineForLinks) {
        // Returning on an unchanged value avoids sending a redundant style command to the browser.
        if (alwaysPaintUnderlineForLinks == this.alwaysPaintUnderlineForLinks) {
            return;
        }
        this.alwaysPaintUnderlineForLinks = alwaysPaintUnderlineForLinks;
        // Only a live HTML link gets the style right away. For BUTTON style the flag is only
        // stored, and createHtmlButton applies the underline only to links.
        if (isHtmlMode() && (buttonStyle == ButtonStyle.LINK)) {
            BrowserCommandBuffer commandBuffer = getHtmlWriter();
            if (alwaysPaintUnderlineForLinks) {
                commandBuffer.setStyle(uniqueId, "text-decoration", "underline");
            } else {
                commandBuffer.setStyle(uniqueId, "text-decoration", "none");
            }
        }
    }

    /**
     * Gibt die Zahl der als Event auf diesen Button registrierten Listener zurück, die bei Klick auf diesen Button maximal erlaubt ist, um das rufende Fenster per {@link GuiWindow#setVisible}
     * automatisch zu schliessen. Werden mehr Listener auf das Ereignis {@code actionPerformedEvent} registriert, so muss das Schliessen des Fensters vom Entwickler selbst veranlasst werden,
     * falls dieser Button dafür verantwortlich ist (z.B. OK-Button).
     * <p>
     * Standard ist {@code 1}
     *
     * @see #modalResult
     */
    public int getEventCountLimit() {
        return eventCountLimit;
    }

    /**
     * Setzen der Zahl der registrierten Listener für dieses Button @see #getEventCountLimit()
     */
    public void setEventCountLimit(int eventCountLimit) {
        // The value is not checked. A limit of 0 means even the built-in listener exceeds it (1 >
        // 0), so modal windows are never hidden automatically.
        this.eventCountLimit = eventCountLimit;
    }

    /**
     * Nothing to refresh here; the setters already push each change to Swing or the page when it
     * happens.
     */
    @Override
    public void refreshControl() {
    }

    /**
     * No per-instance scripts are added; the button's CSS comes from the static
     * getCssAndJavascript.
     */
    @Override
    public void addStaticScripts(String key, List<String> texts) {
    }

    @Override
    public void onInitialized() {
        // Base initialisation runs first, and only then is mnemonic handling switched on.
        super.onInitialized();
        setMnemonicEnabled(true);
    }

    /**
     * Konstruktor, setzt den Button-Text.
     *
     * @param text Button-Text
     */
    public GuiButton(String text) {
        // this() runs first so the listener and floors exist before setText invalidates
        // measurement and builds the generated name.
        this();
        setText(text);
    }

    /**
     * Konstruktor, setzt den Button-Text und ob der Button als Link oder Button angezeigt werden soll.
     *
     * @param text      Text für den Button
     * @param buttIsNot Soll der Button nicht als richtiger Button, sondern als Link (normal als Text, HoverOver unterstrichen) dargestellt werden?
     */
    public GuiButton(String text, boolean buttIsNot) {
        // The text is set first; then a true flag switches to LINK, which also left-aligns the
        // button and clears the size floors.
        this(text);
        if (buttIsNot) {
            setButtonStyle(ButtonStyle.LINK);
        }
    }

    /**
     * Konstruktor, setzt den Button-Text und das Icon (bzw. Icon für Disabled-Button)
     */
    public GuiButton(String text, ImageResource2 icon, ImageResource2 disabledIcon) {
        // Text is set before the icons because setIcon passes the current text to
        // setGeneratedName.
        this(text);
        setIcon(icon);
        setDisabledIcon(disabledIcon);
    }

    /**
     * Stellt benötigtes CSS& Javascript für dieses Control zur Verfügung
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator javascriptCreator) {
        // getCssClassName picks one of the four base classes by style and enabled state. For
        // enabled buttons, hover and focus raise the border from 1px to 2px and then to a 3px
        // double border.
        cssCreator.addStyle(new CssStyle(".guibutton_enabled").
                addProperty("white-space", "pre").
                addProperty("text-align", "center").
                addProperty("vertical-align", "middle").
                addProperty("background-repeat", "repeat-x").
                addProperty("border", "1px solid " + DesignColor.buttonEnabledBorder).
                addColorProperty("background-color", DesignColor.buttonEnabledBackgroundGradient1).
                addColorProperty("color", DesignColor.buttonEnabledForeground));
        cssCreator.addStyle(new CssStyle(".guibutton_enabled:hover").
                addProperty("border", "2px solid " + DesignColor.buttonBorderHover));
        cssCreator.addStyle(new CssStyle(".guibutton_enabled:focus").
                addProperty("border", "3px double " + DesignColor.buttonBorderFocus));
        cssCreator.addStyle(new CssStyle(".guibutton_disabled").
                addProperty("white-space", "pre").
                addProperty("text-align", "center").
                addProperty("vertical-align", "middle").
                addProperty("background-repeat", "repeat-x").
                addProperty("border", "1px solid " + DesignColor.buttonDisabledBorder).
                addColorProperty("background-color", DesignColor.buttonDisabledBackgroundGradient1).
                addColorProperty("color", DesignColor.buttonDisabledForeground));
        // Padding shrinks as the border grows, so border plus padding stays 4.5px in each state:
        // 1+3.5, 2+2.5 and 3+1.5. As a result, non-centred content does not shift on hover or
        // focus. These classes are added only for BUTTON style with a non-CENTER alignment.
        cssCreator.addStyle(new CssStyle(".guibutton_horizontalalignment_disabled").
                addProperty("padding", "3.5px !important"));
        cssCreator.addStyle(new CssStyle(".guibutton_horizontalalignment").
                addProperty("padding", "3.5px !important"));
        cssCreator.addStyle(new CssStyle(".guibutton_horizontalalignment:hover").
                addProperty("padding", "2.5px !important"));
        cssCreator.addStyle(new CssStyle(".guibutton_horizontalalignment:focus").
                addProperty("padding", "1.5px !important"));


        // Link classes have no border, a transparent background and left-aligned text; only the
        // enabled variant gets a pointer cursor and the hover underline.
        cssCreator.addStyle(new CssStyle(".guibutton_linkenabled").
                addProperty("cursor", "pointer").
                addProperty("border", "0").
                addProperty("white-space", "pre").
                addProperty("text-align", "left").
                addProperty("vertical-align", "middle").
                addColorProperty("color", DesignColor.buttonLinkEnabledForeground).
                addColorProperty("background-color", DesignColor.transparent));
        cssCreator.addStyle(new CssStyle(".guibutton_linkenabled:hover").
                addProperty("cursor", "pointer").
                addProperty("text-decoration", "underline").
                addColorProperty("color", DesignColor.buttonLinkEnabledForegroundHover));
        cssCreator.addStyle(new CssStyle(".guibutton_linkdisabled").
                addProperty("cursor", "default").
                addProperty("border", "0").
                addProperty("white-space", "pre").
                addProperty("text-align", "left").
                addProperty("vertical-align", "middle").
                addColorProperty("color", DesignColor.buttonLinkDisabledForeground).
                addColorProperty("background-color", DesignColor.transparent));

        // Vertical middle alignment keeps the icon level with the text span that follows it in the
        // button.
        cssCreator.addStyle(new CssStyle(".guibutton_icon").
                addProperty("border", "0").
                addProperty("vertical-align", "middle"));
    }

    @Override
    public Container getSwingComponent() {
        // The Swing button is built once; initSwingButton stores it in swingComponent at its very
        // end, and later calls return that instance.
        if (swingComponent == null) {
            StyledButton button = new StyledButton(buttonStyle);
            // Background and foreground start as the design default colour; the paint methods
            // compare against that colour to tell whether explicit colours were set.
            button.setBackground(DesignColor.defaultColor.resolveColor());
            button.setForeground(DesignColor.defaultColor.resolveColor());
            button.setRolloverEnabled(true);
            // Pushes the current text, icons, gap and alignment onto the new button, attaches the
            // Swing listeners and stores it as swingComponent.
            initSwingButton(button);
        }
        return swingComponent;
    }

    @Override
    public void renderHtmlContent(Element2 topmostDiv, PageScripts pageScripts, boolean suppressFocusEvents, boolean suppressKeyEvents,
                                  boolean ignoreAccessibility, GuiWindow guiWindow) {
        FrameworkUtils.setWindowContent(guiWindow, this);
        addHotkeyRegistrations(pageScripts);
        // Raw-element path: the click is wired with the same handler name as the normal button,
        // but no icon, text, CSS class or enter/esc hotkey is rendered.
        if (clickHandlerName != null) {
            RawElement clickableElement = new RawElement(clickHandlerName);
            addDirectEventHandler(clickableElement, "actionPerformedEvent",
                    "onclick", uniqueId, getEventHandlerId(), new Properties(),
                    "dwAjaxButtonOnClick");
            addEventHandlers(clickableElement, null, pageScripts);
            topmostDiv.addChild(clickableElement);
        } else {
            // Normal path: a full HTML button whose window attributes are rendered as those of a
            // JButton.
            topmostDiv.addChild(createHtmlButton(suppressFocusEvents, suppressKeyEvents, ignoreAccessibility, pageScripts,
                    guiWindow, "javax.swing.JButton"));
        }
    }

    /**
     * Falls gesetzt, wird statt des Buttons ein Element mit diesem Handler gerendert, das den Klick auslöst.
     *
     * @param clickHandlerName die Eventhandlerfunktion
     */
    public void setClickHandlerName(String clickHandlerName) {
        // Setting null returns renderHtmlContent to the normal button output on its next run.
        this.clickHandlerName = clickHandlerName;
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        // The copy is filled only when it reports the button type; for other types this hook
        // copies nothing.
        if (copy.isType("button")) {
            GuiButton buttonCopy = (GuiButton)copy;
            // Strings are immutable, so sharing the text is enough; the icons are duplicated
            // through copy(), and null stays null.
            buttonCopy.text = text;
            if (icon != null) {
                buttonCopy.icon = icon.copy();
            } else {
                buttonCopy.icon = null;
            }
            if (disabledIcon != null) {
                buttonCopy.disabledIcon = disabledIcon.copy();
            } else {
                buttonCopy.disabledIcon = null;
            }
            buttonCopy.iconTextGap = iconTextGap;
            buttonCopy.buttonStyle = buttonStyle;
            buttonCopy.cancelButton = cancelButton;
            buttonCopy.defaultButton = defaultButton;
            buttonCopy.eventCountLimit = eventCountLimit;
            buttonCopy.alwaysPaintUnderlineForLinks = alwaysPaintUnderlineForLinks;
            buttonCopy.horizontalAlignment = horizontalAlignment.copy();
            buttonCopy.lineWrap = lineWrap;
            buttonCopy.autoSize = autoSize;
            buttonCopy.iconOnly = iconOnly;
            // Click listeners go to the copy as well. The caches cachedTextSize and
            // generatedDisabledIcon are left out because they are rebuilt on demand.
            copyEventListener(buttonCopy, "actionPerformedEvent");
        }
    }

    @Override
    protected void measureHtml() {
        // Worked example with BUTTON defaults, borderWidth -1, a 16x16 icon, gap 4 and text 60x15:
        // width = 16+4+60+33 = 113 and height = max(16,15)+9 = 25.
        int iconWidth = 0;
        int iconHeight = 0;
        int iconTextGapForSizeCalculation = 0;
        // The icon for the current enabled state is measured, so a disabled icon of a different
        // size changes the result.
        if (hasIcon()) {
            ImageResource2 usedIcon = getCurrentIcon();
            iconWidth = usedIcon.getWidth();
            iconHeight = usedIcon.getHeight();
            // The gap counts only when text is shown beside the icon.
            if (!iconOnly) {
                iconTextGapForSizeCalculation = iconTextGap;
            }
        }

        // Die Textgröße wird nur neu berechnet, wenn die zwischengespeicherte ungültig ist
        if (needsTextSizeUpdate()) {
            // The text is measured with its translation, because the translated string is what the
            // page shows.
            cachedTextSize = HTMLUtils.getTextDimension(font, translate2(text));
        }

        int textWidth = cachedTextSize.getWidth();
        int textHeight = cachedTextSize.getHeight();
        // Without auto size or with the icon only, the text adds nothing to the size.
        if (!autoSize || iconOnly) {
            textWidth = 0;
            textHeight = 0;
        }
        int requiredWidth = iconWidth + iconTextGapForSizeCalculation + textWidth;
        // Icon and text sit side by side, so widths add up while the height is the larger of the
        // two.
        int requiredHeight = Math.max(iconHeight, textHeight);

        // Adds padding and border from computeHorizontalChrome and computeVerticalChrome with the
        // flag false, that is, default paddings and a 1px default border for BUTTON.
        requiredWidth += getHorizontalSpacing();
        requiredHeight += getVerticalSpacing();

        contentSize.setSize(requiredWidth, requiredHeight);
    }

    @Override
    public boolean isInMode(Set<FontCache.FontAndText> resources) {
        // Returns true only while the text size still has to be recomputed and the translated text
        // contains the text of at least one entry; an empty set always gives false.
        if (needsTextSizeUpdate()) {
            String text = translateKey(getText());
            for (FontCache.FontAndText fontAndText : resources) {
                if (text.contains(fontAndText.getText())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Muss die Textgröße neu berechnet werden?
     */
    private boolean needsTextSizeUpdate() {
        // The cache is null after setText or a font change; isFlagged marks an existing
        // measurement as outdated, which is set outside this class.
        return (cachedTextSize == null) || cachedTextSize.isFlagged();
    }

    /**
     * Liefert die Min-/Max-Breite bzw. -Höhe für CSS; bei bestimmten Browsern abzüglich Padding und Rahmen.
     */
    @Override
    protected int getCssSizeForBrowser(boolean isMinWidthOfCss, boolean isMaxWidthOfCss, boolean isMinHeightOfCss, boolean isMaxHeightOfCss) {
        // For Internet Explorer and Edge, padding and border are subtracted. Minimum sizes use the
        // default-padding chrome, and maximum sizes use the actual paddings with a 0 default
        // border. Example: minimumWidth 100 with BUTTON defaults gives 100-33 = 67. Results never
        // go below 0.
        BrowserInfo browserInfo = BrowserInfo.getInstance();
        if ((browserInfo != null) && (browserInfo.isInternetExplorer() || browserInfo.isEdge())) {
            if (isMinWidthOfCss) {
                return Math.max(0, minimumWidth - computeHorizontalChrome(false));
            } else if (isMaxWidthOfCss) {
                return Math.max(0, maximumWidth - computeHorizontalChrome(true));
            } else if (isMinHeightOfCss) {
                return Math.max(0, minimumHeight - computeVerticalChrome(false));
            } else if (isMaxHeightOfCss) {
                return Math.max(0, maximumHeight - computeVerticalChrome(true));
            }
        } else {
            // Other browsers get the raw limits, clamped to at least 0, so a -1 limit becomes 0.
            if (isMinWidthOfCss) {
                return Math.max(0, minimumWidth);
            } else if (isMaxWidthOfCss) {
                return Math.max(0, maximumWidth);
            } else if (isMinHeightOfCss) {
                return Math.max(0, minimumHeight);
            } else if (isMaxHeightOfCss) {
                return Math.max(0, maximumHeight);
            }
        }
        // Reached only when all four flags are false; otherwise the first true flag, in the order
        // minWidth, maxWidth, minHeight, maxHeight, decides the result.
        throw new RuntimeException("getBrowserSpecificMinMaxWidthHeightForCss error!");
    }

    /**
     * Horizontaler Platzbedarf für Padding und Rahmen
     */
    @Override
    public int getHorizontalSpacing() {
        // Always uses the default-padding variant, which measureHtml relies on.
        return computeHorizontalChrome(false);
    }


    /**
     * Returns twice the border plus the left and right padding. Example for BUTTON: paddings of 0
     * become 15.5 each and border -1 becomes 1, so 2*1 + 31 = 33. With paddingLeft 5 the sum is
     * 5+15.5 = 20.5, truncated to 20, giving 22.
     */
    protected int computeHorizontalChrome(boolean useBorderOnlyForBrowsers) {
        double spacingWidth = 0;
        int borderWidth;
        if (buttonStyle == ButtonStyle.BUTTON) {
            // Padding Rand rechts/links plus Border * 2
            BrowserInfo browserInfo = BrowserInfo.getInstance();
            // Only the true flag combined with IE or Edge uses the real paddings, even when they
            // are 0, and treats an unset border as 0.
            if ((useBorderOnlyForBrowsers) && (browserInfo != null) && (browserInfo.isInternetExplorer() || browserInfo.isEdge())) {
                spacingWidth = paddingLeft + paddingRight;
                borderWidth = this.borderWidth != -1 ? this.borderWidth : 0;
            } else {
                spacingWidth += (paddingLeft > 0 ? paddingLeft : 15.5) + (paddingRight > 0 ? paddingRight : 15.5);
                borderWidth = this.borderWidth != -1 ? this.borderWidth : 1;
            }
        } else {
            // Padding ist in diesem Fall 0
            // dann kommt nur noch der Rand von Links/Rechts in Abzug
            borderWidth = this.borderWidth != -1 ? this.borderWidth : 0;
        }
        // The cast truncates, so a half-pixel sum is rounded down; LINK style never has padding
        // here.
        return (2 * borderWidth) + (int)spacingWidth;
    }

    /**
     * Vertikaler Platzbedarf für Padding und Rahmen
     */
    @Override
    public int getVerticalSpacing() {
        return computeVerticalChrome(false);
    }

    /**
     * Same scheme as computeHorizontalChrome, with 3.5px default top and bottom padding. With
     * BUTTON defaults: 2*1 + 7 = 9.
     */
    protected int computeVerticalChrome(boolean useBorderOnlyForBrowsers) {
        int borderHeight = 0;
        double spacingHeight = 0;
        if (buttonStyle == ButtonStyle.BUTTON) {
            // Padding Rand ober und unterhalb plus Border * 2
            BrowserInfo browserInfo = BrowserInfo.getInstance();
            if ((useBorderOnlyForBrowsers) && (browserInfo != null) && (browserInfo.isInternetExplorer() || browserInfo.isEdge())) {
                spacingHeight = paddingTop + paddingBottom;
                borderHeight = this.borderWidth != -1 ? this.borderWidth : 0;
            } else {
                spacingHeight += (paddingTop > 0 ? paddingTop : 3.5) + (paddingBottom > 0 ? paddingBottom : 3.5);
                borderHeight = this.borderWidth != -1 ? this.borderWidth : 1;
            }
        } else if (buttonStyle == ButtonStyle.LINK) {
            // Padding ist in diesem Fall 0
            // dann kommt nur noch der Rand von Ober und Unterhalb in Abzug
            borderHeight = this.borderWidth != -1 ? this.borderWidth : 0;
        }
        return (2 * borderHeight) + (int)spacingHeight;
    }

    /**
     * Liefert die Event-Daten für das actionPerformedEvent
     */
    @Override
    public Hashtable getEventMapping(String eventHandlerId, String eventType, String eventName) {
        // Only the click event has mapping data; every other event type yields null.
        if (eventType.equals("actionPerformedEvent")) {
            return J2eeEventUtils.buildEventData(eventHandlerId, "actionPerformedEvent", "onclick",
                    eventName, new Properties(), "dwAjaxButtonOnClick",
                    "onclick", "dwFrameworkPreventDefaultBehaviour(event);");
        }
        // Null tells the caller this button exposes no mapping for the requested event type.
        return null;
    }

    /**
     * Aktualisiert den Tooltip; dazu wird der Text neu gesetzt
     */
    @Override
    public void refreshTooltip() {
        // After the base refresh, the text is blanked so that setText sees a change and does not
        // return early. This forces the full update: cache reset, Swing text, HTML text and
        // mnemonic.
        super.refreshTooltip();
        String curText = getText();
        this.text = "";
        setText(curText);
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader loader, Element eleButton) {
        // Attribute text
        if (eleButton.hasAttribute("text")) {
            // Each attribute is applied only when present and goes through its setter, so
            // measurement, Swing and HTML updates and name generation all happen as with a manual
            // change.
            setText(loader.getRawAttribute(eleButton, "text"));
        }

        // Attribute iconfilename
        if (eleButton.hasAttribute("iconfilename")) {
            setIcon(loader.getResourceAttribute(eleButton, "iconfilename"));
        }
        // Attribute disablediconfilename
        if (eleButton.hasAttribute("disablediconfilename")) {
            setDisabledIcon(loader.getResourceAttribute(eleButton, "disablediconfilename"));
        }
        // Attribute icontextgap
        if (eleButton.hasAttribute("icontextgap")) {
            setIconTextGap(loader.getIntAttribute(eleButton, "icontextgap"));
        }
        // Attribute modalresult
        if (eleButton.hasAttribute("modalresult")) {
            // ModalResult.valueOf expects the exact constant name and throws
            // IllegalArgumentException for any other text.
            setModalResult(ModalResult.valueOf(loader.getAttributeText(eleButton, "modalresult")));
        }

        // Attribute buttonstyle
        if (eleButton.hasAttribute("buttonstyle")) {
            // Button style is read before horizontalalignment because setButtonStyle resets the
            // alignment; reading the alignment afterwards keeps the stored value.
            setButtonStyle(ButtonStyle.valueOf(loader.getAttributeText(eleButton, "buttonstyle")));
        }
        // Attribute isCancelButton
        if (eleButton.hasAttribute("isCancelButton")) {
            setCancelButton(loader.getBooleanAttribute(eleButton, "isCancelButton"));
        }
        // Attribute isDefaultButton
        if (eleButton.hasAttribute("isDefaultButton")) {
            setDefaultButton(loader.getBooleanAttribute(eleButton, "isDefaultButton"));
        }
        // Attribute isAlwaysPaintUnderlineForLinks
        if (eleButton.hasAttribute("isAlwaysPaintUnderlineForLinks")) {
            setAlwaysPaintUnderlineForLinks(loader.getBooleanAttribute(eleButton, "isAlwaysPaintUnderlineForLinks"));
        }
        // Attribute horizontalalignment
        if (eleButton.hasAttribute("horizontalalignment")) {
            // Applied after the style so that it overrides the alignment setButtonStyle just
            // chose.
            setHorizontalAlignment(DWHorizontalAlignment.valueOf(loader.getAttributeText(eleButton, "horizontalalignment")));
        }
        if (eleButton.hasAttribute("lineWrap")) {
            setLineWrap(loader.getBooleanAttribute(eleButton, "lineWrap"));
        }
        if (eleButton.hasAttribute("autoSize")) {
            setAutoSize(loader.getBooleanAttribute(eleButton, "autoSize"));
        }
        if (eleButton.hasAttribute("iconOnly")) {
            setIconOnly(loader.getBooleanAttribute(eleButton, "iconOnly"));
        }

        if (eleButton.hasAttribute("actionPerformedEvent")) {
            // The handler text is only stored as a property for the writers; no listener is
            // attached here.
            ControlPropertyStore.put(this, "actionPerformedEvent", loader.getRawAttribute(eleButton, "actionPerformedEvent"));
        }
    }

    /**
     * Mirrors readXmlExtras attribute by attribute; each value is compared with its default so
     * unchanged properties are not written.
     */
    @Override
    protected void writeXmlExtras(ControlXmlWriter xmlWriter, Document document, Element eleParent) {
        // Attribute text
        xmlWriter.addAttribute(eleParent, "text", text, "");

        // Attribute iconfilename
        xmlWriter.setReferenceAttribute(eleParent, "iconfilename", icon, defaultIcon);
        // Attribute disablediconfilename
        xmlWriter.setReferenceAttribute(eleParent, "disablediconfilename", disabledIcon, defaultDisabledIcon);
        // Attribute icontextgap
        xmlWriter.setAttributeIfChanged(eleParent, "icontextgap", iconTextGap, defaultIconTextGap);
        // Attribute modalresult
        xmlWriter.setEnumAttribute(eleParent, "modalresult", modalResult, defaultModalResult);

        // Attribute buttonstyle
        xmlWriter.setEnumAttribute(eleParent, "buttonstyle", buttonStyle, defaultButtonStyle);
        // Attribute isCancelButton
        xmlWriter.setAttributeIfChanged(eleParent, "isCancelButton", cancelButton, false);
        // Attribute isDefaultButton
        xmlWriter.setAttributeIfChanged(eleParent, "isDefaultButton", defaultButton, false);
        // Attribute isAlwaysPaintUnderlineForLinks
        xmlWriter.setAttributeIfChanged(eleParent, "isAlwaysPaintUnderlineForLinks", alwaysPaintUnderlineForLinks, false);
        // Attribute horizontalalignment
        xmlWriter.setEnumAttribute(eleParent, "horizontalalignment", horizontalAlignment, defaultHorizontalAlignment);
        // Attribute lineWrap
        xmlWriter.setAttributeIfChanged(eleParent, "lineWrap", lineWrap, false);
        // The default here is true, matching the field, so only a disabled auto size is written.
        xmlWriter.setAttributeIfChanged(eleParent, "autoSize", autoSize, true);
        xmlWriter.setAttributeIfChanged(eleParent, "iconOnly", iconOnly, false);

        // Writes the stored handler text back under the same attribute name that readXmlExtras
        // reads.
        xmlWriter.addAttribute(eleParent, "actionPerformedEvent", ControlPropertyStore.get(this, "actionPerformedEvent"), "");
    }

    /**
     * Emits one setter call per changed property, using the same defaults as writeXmlExtras so
     * both outputs list the same properties.
     */
    @Override
    protected void writeDesignerExtras(GuiCodeWriter codeWriter) {
        // Attribute text
        codeWriter.appendNamedProperty(this, "setText", text, "");
        // Attribute iconfilename
        codeWriter.appendResourceProperty(this, "setIcon", icon, defaultIcon);
        // Attribute disablediconfilename
        codeWriter.appendResourceProperty(this, "setDisabledIcon", disabledIcon, defaultDisabledIcon);
        // Attribute icontextgap
        codeWriter.appendIntProperty(this, "setIconTextGap", iconTextGap, defaultIconTextGap);
        // Attribute modalresult
        codeWriter.appendEnumProperty(this, "setModalResult", modalResult, defaultModalResult);

        // Attribute buttonstyle
        codeWriter.appendEnumProperty(this, "setButtonStyle", buttonStyle, defaultButtonStyle);
        // Attribute isCancelButton
        codeWriter.appendBooleanProperty(this, "setCancelButton", cancelButton, false);
        // Attribute isDefaultButton
        codeWriter.appendBooleanProperty(this, "setDefaultButton", defaultButton, false);
        // Attribute isAlwaysPaintUnderlineForLinks
        codeWriter.appendBooleanProperty(this, "setAlwaysPaintUnderlineForLinks", alwaysPaintUnderlineForLinks, false);
        // Attribute horizontalalignment
        codeWriter.appendEnumProperty(this, "setHorizontalAlignment", horizontalAlignment, defaultHorizontalAlignment);
        // Attribute lineWrap
        codeWriter.appendBooleanProperty(this, "setLineWrap", lineWrap, false);
        // Same default of true as in writeXmlExtras, so the call appears only when auto size is
        // off.
        codeWriter.appendBooleanProperty(this, "setAutoSize", autoSize, true);
        codeWriter.appendBooleanProperty(this, "setIconOnly", iconOnly, false);

        // Events
        codeWriter.appendEventListener(this, "actionPerformedEvent", ControlPropertyStore.get(this, "actionPerformedEvent"));
    }

    @Override
    protected void detachSwingListeners(List<EventListener> eventListeners) {
        if (swingComponent != null) {
            // Listener an Component
            SwingEventBinder.attachListeners(swingComponent, eventListeners);
            // ActionPerformedListener
            SwingEventBinder.attachActionListeners((JButton)swingComponent, eventListeners);
        }
    }

    @Override
    protected void attachSwingListeners(List<EventListener> eventListeners) {
        if (swingComponent != null) {
            // Listener an Component
            SwingEventBinder.detachListeners(swingComponent, eventListeners);
            // ActionPerformedListener
            SwingEventBinder.detachActionListeners((JButton)swingComponent, eventListeners);
        }
    }

    /**
     * Shown text and gap are always set; the icons only when present, so a fresh button without
     * icons keeps Swing's own null icons.
     */
    protected void initSwingButton(AbstractButton button) {
        button.setText(getShownText(text));

        if (isIconPresent(icon)) {
            button.setIcon(icon.getImageIcon());
        }

        if (isIconPresent(disabledIcon)) {
            button.setDisabledIcon(disabledIcon.getImageIcon());
        }

        button.setIconTextGap(iconTextGap);

        // Swing buttons are centred by default, so the alignment is sent only when it differs from
        // CENTER.
        if (!horizontalAlignment.equals(defaultHorizontalAlignment)) {
            button.setHorizontalAlignment(horizontalAlignment.getSwingConstant());
        }
        applyToContainer(button);

        SwingEventBinder.addKeyAndMouseListeners(this, button);
        SwingEventBinder.addButtonListeners(this, button);
        SwingEventBinder.addFocusListeners(this, button);

        // Assigned last; until this point getSwingComponent still sees null, and setters skip
        // their Swing updates.
        swingComponent = button;
    }

    /**
     * Bestimmt anhand des ButtonStyle und des enabled-Status den Namen der anzuwendenden CSS-Klasse
     */
    protected String getCssClassName() {
        // Returns one of four fixed class names, never null; updateEnabled swaps between the same
        // pairs.
        String cssClassname;
        if (buttonStyle == ButtonStyle.LINK) {
            cssClassname = isEnabled() ? "guibutton_linkenabled" : "guibutton_linkdisabled";
        } else {
            cssClassname = isEnabled() ? "guibutton_enabled" : "guibutton_disabled";
        }
        return cssClassname;
    }

    /**
     * Gibt ein image für die background-image url zurück oder null beim Stil {@code ButtonStyle.LINK}
     */
    protected String getBackgroundImageUrl() {
        // Links get no background image; buttons get the design image for the current state,
        // wrapped as url("...").
        if (buttonStyle == ButtonStyle.LINK) {
            return null;
        } else {
            return isEnabled() ?
                    "url(\"" + DesignImage.buttonEnabledBackground.resolveIcon().getUrl() + "\")" :
                    "url(\"" + DesignImage.buttonDisabledBackground.resolveIcon().getUrl() + "\")";
        }
    }

    protected Element2 createHtmlButton(boolean suppressFocusEvents, boolean suppressKeyEvents,
                                        boolean ignoreAccessibility, PageScripts pageScripts, GuiWindow window,
                                        String swingClassName) {

        String cssClassName = getCssClassName();
        String eventHandlerId = getEventHandlerId();
        // createIconElement returns null when there is no icon for the current state.
        Element2 aElement = new Button(uniqueId)
                .setAttribute("class", cssClassName)
                .addChild(createIconElement(getCurrentIcon()))
                .addChild(createTextElement());
        // Inline text-align is set even for CENTER, so the element never depends on the class
        // default.
        aElement.setStyle("text-align", horizontalAlignment.getCssValue());

        // Uses the same handler name and default-prevention script as getEventMapping, so clicks
        // follow the same route as mapped events.
        addDirectEventHandler(aElement, "actionPerformedEvent", "onclick", uniqueId, eventHandlerId, new Properties(), "dwAjaxButtonOnClick", "onclick", "dwFrameworkPreventDefaultBehaviour(event);");

        // The common attributes, such as size, fonts and events, are rendered before the
        // button-specific styles below.
        renderHtmlAttributes(aElement, null, pageScripts, suppressFocusEvents, suppressKeyEvents, true, ignoreAccessibility, hasFixedSize(), window, swingClassName);

        if ((buttonStyle == ButtonStyle.LINK) && alwaysPaintUnderlineForLinks) {
            aElement.setStyle("text-decoration", "underline");
        }
        // Bei Standard-Hintergrundfarbe wird das Hintergrundbild des Designs angezeigt - in Abhängigkeit von enabled/disabled
        if ((buttonStyle == ButtonStyle.BUTTON) && (backgroundColor == DesignColor.defaultColor.resolveColor())) {
            aElement.setStyle("background-image", getBackgroundImageUrl());
        }
        // Enter and escape are registered as page init code; setDefaultButton and setCancelButton
        // update these registrations later in a live page.
        if (defaultButton) {
            addHotkeyRegistration(pageScripts, "enter");
        }
        if (cancelButton) {
            addHotkeyRegistration(pageScripts, "esc");
        }

        // Under HTML5, links are shifted up by 2px.
        if (Doctype.isHtml5() && (buttonStyle == ButtonStyle.LINK)) {
            aElement.setStyle("margin-top", "-2px");
        }
        // Applies only to BUTTON style; when the class attribute is empty, it is written back
        // unchanged.
        if ((horizontalAlignment != DWHorizontalAlignment.CENTER) && (buttonStyle == ButtonStyle.BUTTON)) {
            String htmlClass = aElement.getAttribute("class");
            if (!StringUtil.allEmpty(new String[]{ htmlClass })) {
                if (isEnabled()) {
                    htmlClass += " guibutton_horizontalalignment";
                } else {
                    htmlClass += " guibutton_horizontalalignment_disabled";
                }
            }
            aElement.setAttribute("class", htmlClass);
        }
        return aElement;
    }

    /**
     * Gives the img element explicit sizes through resolveSize. The margin toward the text is
     * added only when text is shown and not empty, so an icon-only button has no trailing gap.
     */
    private Element2 createIconElement(ImageResource2 icon) {
        if (!isIconPresent(icon)) {
            return null;
        }
        Element2 image = new Image2(icon.getUrl())
                .setAttribute("class", "guibutton_icon")
                .setStyle("width", resolveSize(icon.getWidth()) + "px")
                .setStyle("height", resolveSize(icon.getHeight()) + "px");
        if (!iconOnly && !StringUtil.allEmpty(new String[]{ text })) {
            image.setStyle("margin-right", resolveSize(iconTextGap) + "px");
        }
        return image;
    }

    @Override
    protected String[] getCursorElementIds() {
        // Both the button and its text span get the cursor style, since the span covers most of
        // the clickable area.
        return new String[] { uniqueId, uniqueId + "_text" };
    }

    /**
     * The _text suffix matches getCursorElementIds.
     */
    private Element2 createTextElement() {
        Element2 spanElement = new Span().setAttribute("id", uniqueId + "_text")
                .addText(getShownText(text));

        // Zeilenumbruch im Text erlauben
        if (lineWrap) {
            spanElement.setStyle("white-space", "pre-wrap");
            spanElement.setStyle("display", "block");
            spanElement.setStyle("word-break", "break-all");
        }

        if ((buttonStyle == ButtonStyle.BUTTON) && J2eeOutput.isMobileView()) {
            spanElement.setStyle("vertical-align", "middle");
        }

        // The -4px left margin is added only when a session exists, its print-style attribute is
        // set to something other than transmission, and an icon is shown.
        Session2 session = Session2.getCurrentSession();
        if (session != null) {
            PrintingStyle printingStyle = (PrintingStyle)session.getAttribute("session_j2ee_codestyle");
            if ((printingStyle != null) && !printingStyle.equals(PrintingStyle.transmission) && hasIcon()) {
                spanElement.setStyle("margin-left", "-4px");
            }
        }
        // The span inherits the button's font styles and gets the cursor style.
        spanElement.inheritFontStyles();
        applyCursorStyle(spanElement);
        return spanElement;
    }

    private void addHotkeyRegistration(PageScripts pageScripts, String hotkeyId) {
        // Passes four quoted arguments: handler id, unique id, hotkey name ("enter" or "esc") and
        // an empty fourth value.
        String parameters = "'" + getEventHandlerId() + "', '" + getUniqueId() + "', '" + hotkeyId + "', ''";
        pageScripts.addInitCode("dwHotkeyRegistryGetInstance().addNearestNeighbourHotkeyEntry(" + parameters + ");");
    }

    private boolean isIconPresent(ImageResource2 icon) {
        // Presence means non-null only; the image itself is not checked.
        return icon != null;
    }

    private boolean hasIcon() {
        return isIconPresent(getCurrentIcon());
    }

    /**
     * Resolves the icon for the current state. Enabled returns icon, possibly null. Disabled
     * returns the explicit disabledIcon, else a cached icon derived from icon, else null.
     */
    private ImageResource2 getCurrentIcon() {
        if (isEnabled()) {
            return icon;
        } else {
            if (disabledIcon != null) {
                return disabledIcon;
            } else if (icon != null) {
                // The cached derived icon is reset when setIcon changes the icon, so it is made
                // again from the current image.
                if (generatedDisabledIcon == null) {
                    // The derived icon is built at most once per icon, since setIcon sets
                    // generatedDisabledIcon back to null.
                    generatedDisabledIcon = icon.createDisabledIcon();
                }
                return generatedDisabledIcon;
            } else {
                return null;
            }
        }
    }

    @Override
    public List<String> getEventNames() {
        // A new modifiable list is built on every call, so callers may change it without affecting
        // the button.
        List<String> listEvents = new ArrayList<>(Arrays.asList(new String[]{ "actionPerformedEvent" }));
        return listEvents;
    }

    /**
     * Gibt zurück, ob der Button als DefaultButton des Fensters/Dialogs verwendet wird.
     *
     * @return Wenn {@code true} : Button wird als DefaultButton verwendet
     */
    @DesignerProperty
    public boolean isDefaultButton() {
        return defaultButton;
    }

    /**
     * Verwende diesen Button als DefaultButton des Fensters/Dialogs
     *
     * @param defaultButton Wenn {@code true} : Button wird als DefaultButton verwendet
     */
    public void setDefaultButton(boolean defaultButton) {
        // The old value is captured first so the browser command is sent only on a real change; an
        // initial render registers the hotkey through createHtmlButton.
        boolean oldDefaultButton = this.defaultButton;
        this.defaultButton = defaultButton;
        if (isHtmlMode() && (oldDefaultButton != defaultButton)) {
            getHtmlWriter().setHotkeyEnter(getEventHandlerId(), uniqueId, this.defaultButton);
        }
    }

    /**
     * Gibt zurück, ob der Button als CancelButton des Fensters/Dialogs verwendet wird.
     *
     * @return Wenn {@code true} : Button wird als CancelButton verwendet
     */
    @DesignerProperty
    public boolean isCancelButton() {
        return cancelButton;
    }

    /**
     * Verwende diesen Button als CancelButton des Fensters/Dialogs
     *
     * @param cancelButton Wenn {@code true} : Button wird als CancelButton verwendet
     */
    public void setCancelButton(boolean cancelButton) {
        // Same scheme as setDefaultButton, for the escape hotkey.
        boolean oldCancelButton = this.cancelButton;
        this.cancelButton = cancelButton;
        if (isHtmlMode() && (oldCancelButton != cancelButton)) {
            getHtmlWriter().setHotkeyEsc(getEventHandlerId(), uniqueId, this.cancelButton);
        }
    }

    public void setLineWrap(boolean lineWrap) {
        // No other state depends on the flag immediately; it is read at the next HTML render.
        if (this.lineWrap == lineWrap) {
            return;
        }
        this.lineWrap = lineWrap;
    }

    /**
     * Schaltet die Anzeige des Tooltips ein oder aus, ohne den gesetzten Tooltip zu verwerfen.
     *
     * @param tooltipEnabled {@code true}, wenn der Tooltip angezeigt werden soll (Standard)
     */
    public void setTooltipEnabled(boolean tooltipEnabled) {
        if (this.tooltipEnabled == tooltipEnabled) {
            return;
        }
        // The tooltip itself is kept; updateTooltip then goes through getEffectiveTooltip and
        // applyTooltipToSwing, which hide it while disabled.
        this.tooltipEnabled = tooltipEnabled;
        updateTooltip();
    }

    /**
     * Schaltet ein oder aus, dass die Größe des Buttons seinem Text folgt (siehe {@link #autoSize}).
     *
     * @param autoSize {@code true}, wenn der Text zur Größe zählt (Standard)
     */
    public void setAutoSize(boolean autoSize) {
        if (this.autoSize == autoSize) {
            return;
        }
        this.autoSize = autoSize;
        // The HTML size must be recomputed because measureHtml drops the text size when autoSize
        // is off; the Swing button is invalidated so getPreferredSize runs again.
        invalidateMeasure();
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    swingComponent.invalidate();
                }
            });
        }
    }

    @DesignerProperty
    public boolean isAutoSize() {
        return autoSize;
    }

    /**
     * Schaltet ein oder aus, dass nur das Icon angezeigt wird (siehe {@link #iconOnly}).
     *
     * @param iconOnly {@code true}, wenn der Text nicht angezeigt werden soll
     */
    public void setIconOnly(boolean iconOnly) {
        if (this.iconOnly == iconOnly) {
            return;
        }
        // Measurement is invalidated because the gap and the text no longer count toward the size
        // while iconOnly is set.
        this.iconOnly = iconOnly;
        invalidateMeasure();
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    ((AbstractButton)swingComponent).setText(getShownText(text));
                }
            });
        }
        if (isHtmlMode()) {
            // The second argument is "1" or "0" depending on whether an icon is currently shown,
            // followed by the shown text, which is empty while iconOnly is set.
            getHtmlWriter().genericSetDomTextSimple(uniqueId, (hasIcon() ? 1 : 0) + "", getShownText(text));
        }
    }

    @DesignerProperty
    public boolean isIconOnly() {
        return iconOnly;
    }

    /**
     * Der angezeigte Text: der übersetzte Text, bei {@link #iconOnly} leer.
     */
    private String getShownText(String buttonText) {
        // Empty while iconOnly is set, otherwise the translated text; it is used for both the
        // Swing and the HTML output.
        return iconOnly ? "" : translate2(buttonText);
    }

    /**
     * Bei ausgeschaltetem Tooltip (siehe {@link #setTooltipEnabled(boolean)}) hat der Button keinen wirksamen Tooltip.
     */
    @Override
    public AbstractGuiControl getEffectiveTooltip() {
        // Returning null hides the tooltip while it is switched off; the stored tooltip is left
        // untouched.
        if (!tooltipEnabled) {
            return null;
        }
        return super.getEffectiveTooltip();
    }

    @Override
    protected void applyTooltipToSwing(AbstractGuiControl tooltip, Container component) {
        // Swing receives null while the tooltip is switched off, so the component shows nothing.
        super.applyTooltipToSwing(tooltipEnabled ? tooltip : null, component);
    }

    /**
     * Gibt den aktuellen Buttontext zurück
     *
     * @return Buttontext
     */
    @Override
    @DesignerProperty
    public String getText() {
        return text;
    }

    @Override
    protected void onFontChanged() {
        super.onFontChanged();
        // The cached size belongs to the old font, so it is dropped and measureHtml measures
        // again.
        cachedTextSize = null;
    }

    /**
     * Setter für den Button-Text
     *
     * @param newText der neue Text
     */
    public void setText(final String newText) {
        // An unchanged text returns at once; a null current text skips the check, so the update
        // always runs.
        if ((text != null) && text.equals(newText)) {
            return;
        }
        // The cache is cleared before invalidating measurement so the next measureHtml measures
        // the new text and not the old size.
        cachedTextSize = null;
        invalidateMeasure();
        this.text = newText;
        // The generated name is rebuilt from the new text and the current icon.
        setGeneratedName(this.text, icon);
        if (swingComponent != null) {
            // The runnable uses newText, the value of this call, through getShownText.
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    ((AbstractButton)swingComponent).setText(getShownText(newText));
                }
            });
        }
        if (isHtmlMode()) {
            // The visible text node follows iconOnly, while the value attribute always receives
            // the full translated text.
            getHtmlWriter().genericSetDomTextSimple(uniqueId, (hasIcon() ? 1 : 0) + "", getShownText(text));
            getHtmlWriter().setDomAttribute(uniqueId, "value", translate2(text));
        }
        // The mnemonic is derived from the raw, untranslated text.
        updateMnemonic(newText);
    }

    @Override
    protected Border getOriginalBorder() {
        // Hat man ein EmptyBorder, wird ein "Standard-Rahmen" des Buttons verwendet
        if ((buttonStyle == ButtonStyle.BUTTON) && originalBorder instanceof EmptyBorder) {
            // An empty border on a BUTTON becomes a 1px design-colour line plus 3px top/bottom and
            // 15px left/right insets. This roughly matches the 1px border and 3.5/15.5px default
            // padding used by the HTML size calculation.
            return BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(DesignColor.buttonEnabledBorder.resolveColor(), 1),
                                                      BorderFactory.createEmptyBorder(3, 15, 3, 15));
        }
        return originalBorder;
    }

    @Override
    public boolean updateEnabled(boolean enabled) {
        // Wir merken uns die vorigen Icons
        final ImageResource2 oldIcon = getCurrentIcon();
        // Both values are read before super changes the state, because getCurrentIcon depends on
        // isEnabled.
        final boolean hasIcon = hasIcon();

        if (super.updateEnabled(enabled)) {
            final ImageResource2 newIcon = getCurrentIcon();
            // Size is recomputed when an icon appears or disappears or its dimensions change.
            // Example: an enabled 16x16 icon with an explicit 24x24 disabled icon triggers a new
            // measurement; two 16x16 icons do not.
            if ((oldIcon == null) || (newIcon == null) || (oldIcon.getWidth() != newIcon.getWidth()) || (oldIcon.getHeight() != newIcon.getHeight())) {
                invalidateMeasure();
            }
            if (isHtmlMode()) {
                // Swaps the base CSS class pair that matches the style, the same four names
                // getCssClassName produces.
                if (isEnabled()) {
                    if (buttonStyle == ButtonStyle.LINK) {
                        getHtmlWriter().removeClass(uniqueId, "guibutton_linkdisabled");
                        getHtmlWriter().addClass(uniqueId, "guibutton_linkenabled");
                    } else {
                        getHtmlWriter().removeClass(uniqueId, "guibutton_disabled");
                        getHtmlWriter().addClass(uniqueId, "guibutton_enabled");
                    }
                } else {
                    if (buttonStyle == ButtonStyle.LINK) {
                        getHtmlWriter().removeClass(uniqueId, "guibutton_linkenabled");
                        getHtmlWriter().addClass(uniqueId, "guibutton_linkdisabled");
                    } else {
                        getHtmlWriter().removeClass(uniqueId, "guibutton_enabled");
                        getHtmlWriter().addClass(uniqueId, "guibutton_disabled");
                    }
                }
                // Alignment padding classes also exist in enabled and disabled variants and are
                // swapped only for non-centred BUTTON style.
                if ((buttonStyle == ButtonStyle.BUTTON) && (horizontalAlignment != DWHorizontalAlignment.CENTER)) {
                    if (isEnabled()) {
                        getHtmlWriter().removeClass(uniqueId, "guibutton_horizontalalignment_disabled");
                        getHtmlWriter().addClass(uniqueId, "guibutton_horizontalalignment");
                    } else {
                        getHtmlWriter().removeClass(uniqueId, "guibutton_horizontalalignment");
                        getHtmlWriter().addClass(uniqueId, "guibutton_horizontalalignment_disabled");
                    }
                }
                // With the default background, the design image for the new state replaces the old
                // one.
                if ((buttonStyle == ButtonStyle.BUTTON) && (backgroundColor == DesignColor.defaultColor.resolveColor())) {
                    getHtmlWriter().setStyle(uniqueId, "background-image", getBackgroundImageUrl());
                }
                // The icon element is rewritten using the presence flag from before the change.
                HTMLUtils.writeTextToClient(uniqueId, "", hasIcon, createIconElement(newIcon), getHtmlWriter());
            }
            // True only when the base class reported a change; otherwise nothing here is updated.
            return true;
        }
        return false;
    }

    /**
     * Gibt zurück, ob der Button als Link statt als Button dargestellt werden soll
     *
     * @return der aktuelle {@link ButtonStyle}
     */
    @DesignerProperty
    public ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    /**
     * Setter für {@code buttonStyle}, also ob der Button als Link gerendert werden soll
     *
     * @param buttonStyle bei {@code ButtonStyle.LINK} wird der Button als Link statt als Button dargestellt
     */
    public void setButtonStyle(final ButtonStyle buttonStyle) {
        if (this.buttonStyle == buttonStyle) {
            return;
        }

        // Links werden links ausgerichtet, Buttons zentriert
        if (buttonStyle == ButtonStyle.LINK) {
            // Choosing a style overwrites any earlier alignment: links go left, buttons centre.
            setHorizontalAlignment(DWHorizontalAlignment.LEFT);
        } else {
            setHorizontalAlignment(DWHorizontalAlignment.CENTER);
        }
        invalidateMeasure();
        // The style is stored after the alignment update and measurement invalidation above.
        this.buttonStyle = buttonStyle;
        if (buttonStyle == ButtonStyle.LINK) {
            // Links get floors of -1 and buttons get the 32px floors the constructor sets.
            setHeightFloor(-1);
            setWidthFloor(-1);
        } else {
            setHeightFloor(32);
            setWidthFloor(32);
        }

        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    // Only a StyledButton knows the style; it updates opacity, cursor and layout
                    // itself.
                    if (swingComponent instanceof StyledButton) {
                        ((StyledButton)swingComponent).setButtonStyle(buttonStyle);
                    }
                }
            });
        }
        if (isHtmlMode()) {
            // In HTML the style affects padding, classes and size, so the parent re-lays this
            // child.
            getParent().updateChildLayout(this);
        }
    }

    /**
     * Liefert das Icon des Buttons
     *
     * @return {@link #icon} des Buttons
     */
    @DesignerProperty
    public ImageResource2 getIcon() {
        return icon;
    }

    /**
     * Setzt das Icon für den Button
     *
     * @param icon {@link #icon} für den Button
     */
    public void setIcon(final ImageResource2 icon) {
        if (this.icon == icon) {
            return;
        }
        // A replacement of the same size keeps the measurement. Example: swapping one 16x16 icon
        // for another does not invalidate; replacing 16x16 with 24x24 or null does.
        if ((this.icon == null) || (icon == null) || (this.icon.getWidth() != icon.getWidth()) || (this.icon.getHeight() != icon.getHeight())) {
            invalidateMeasure();
        }
        boolean oldHasIcon = isIconPresent(this.icon);
        this.icon = icon;
        // The derived disabled icon belonged to the old image, so it is dropped and getCurrentIcon
        // rebuilds it on demand.
        generatedDisabledIcon = null;
        setGeneratedName(text, this.icon);
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    if (icon == null) {
                        ((AbstractButton)swingComponent).setIcon(null);
                    } else {
                        ((AbstractButton)swingComponent).setIcon(icon.getImageIcon());
                    }
                }
            });
        }
        if (isHtmlMode()) {
            // Enabled pages show icon directly. Disabled pages change only when no explicit
            // disabled icon exists, because then the derived icon comes from the new icon; with an
            // explicit disabled icon the page stays unchanged.
            if (isEnabled()) {
                HTMLUtils.writeTextToClient(uniqueId, "", oldHasIcon, createIconElement(icon), getHtmlWriter());
            } else {
                if (disabledIcon == null) { //Erzeuge ein disabled Icon
                    if ((generatedDisabledIcon == null) && (icon != null)) {
                        generatedDisabledIcon = icon.createDisabledIcon();
                    }
                    HTMLUtils.writeTextToClient(uniqueId, "", oldHasIcon, createIconElement(generatedDisabledIcon), getHtmlWriter());
                }
            }
        }
    }

    /**
     * Liefert das Icon des Buttons, welches im deaktivierten Zustand angezeigt wird
     *
     * @return {@link #disabledIcon} des Buttons
     */
    @DesignerProperty
    public ImageResource2 getDisabledIcon() {
        return disabledIcon;
    }

    /**
     * Setzt das Icon für den deaktivierten Zustand des Buttons
     *
     * @param disabledIcon {@link #disabledIcon} für den Button
     */
    public void setDisabledIcon(final ImageResource2 disabledIcon) {
        if (this.disabledIcon == disabledIcon) {
            return;
        }
        // Same size rule as setIcon: only a presence or dimension change invalidates measurement.
        if ((this.disabledIcon == null) || (disabledIcon == null) || (this.disabledIcon.getWidth() != disabledIcon.getWidth()) || (this.disabledIcon.getHeight() != disabledIcon.getHeight())) {
            invalidateMeasure();
        }
        // A disabled page shows an icon when either icon exists, since a lone icon produces a
        // derived disabled icon.
        boolean oldHasIcon = isIconPresent(this.disabledIcon) || isIconPresent(icon);
        this.disabledIcon = disabledIcon;
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    if (disabledIcon == null) {
                        ((AbstractButton)swingComponent).setDisabledIcon(null);
                    } else {
                        ((AbstractButton)swingComponent).setDisabledIcon(disabledIcon.getImageIcon());
                    }
                }
            });
        }
        // Only a disabled page shows this icon, so enabled pages are not updated. Without any icon
        // at all, createIconElement receives null.
        if (isHtmlMode() && !isEnabled()) {
            ImageResource2 visibleDisabledIcon = disabledIcon;
            if ((visibleDisabledIcon == null) && (icon != null)) { //Erzeuge ein disabled Icon
                if (generatedDisabledIcon == null) {
                    generatedDisabledIcon = icon.createDisabledIcon();
                }
                visibleDisabledIcon = generatedDisabledIcon;
            }
            HTMLUtils.writeTextToClient(uniqueId, "", oldHasIcon, createIconElement(visibleDisabledIcon), getHtmlWriter());
        }
    }

    /**
     * Setzt die horizontale Ausrichtung des Buttontextes
     *
     * @param horizontalAlignment die neue Ausrichtung
     */
    public void setHorizontalAlignment(final DWHorizontalAlignment horizontalAlignment) {
        // Swing and HTML are updated only on a change, but the field is assigned in every case.
        if (!this.horizontalAlignment.equals(horizontalAlignment)) {
            if (swingComponent != null) {
                runOnEventDispatchThread(false, new Runnable() {
                    @Override
                    public void run() {
                        ((JButton)swingComponent).setHorizontalAlignment(horizontalAlignment.getSwingConstant());
                    }
                });
            }
            if (isHtmlMode()) {
                getHtmlWriter().setStyle(uniqueId, "text-align", horizontalAlignment.getCssValue());
                // The alignment padding class applies only to BUTTON style and is removed again
                // for CENTER.
                if (buttonStyle == ButtonStyle.BUTTON) {
                    String cssClass = isEnabled() ? "guibutton_horizontalalignment" : "guibutton_horizontalalignment_disabled";
                    if (horizontalAlignment == DWHorizontalAlignment.CENTER) {
                        getHtmlWriter().removeClass(uniqueId, cssClass);
                    } else {
                        getHtmlWriter().addClass(uniqueId, cssClass);
                    }
                }
            }
        }
        this.horizontalAlignment = horizontalAlignment;
    }

    /**
     * Setzt den Abstand zwischen Icon und Text
     *
     * @param newIconTextGap der neue Abstand in Pixeln
     */
    public void setIconTextGap(final int newIconTextGap) {
        // Returns early when the gap is unchanged; otherwise measurement is invalidated because
        // the gap is part of the measured width.
        if (iconTextGap == newIconTextGap) {
            return;
        }
        invalidateMeasure();
        if (iconTextGap != newIconTextGap) {
            if (swingComponent != null) {
                runOnEventDispatchThread(false, new Runnable() {
                    @Override
                    public void run() {
                        ((AbstractButton)swingComponent).setIconTextGap(newIconTextGap);
                    }
                });
            }
            // The HTML margin is sent only when an icon is shown, because only the icon element
            // carries it.
            if (isHtmlMode() && hasIcon()) {
                getHtmlWriter().setStyle(uniqueId, "0", "margin-right", newIconTextGap + "px");
            }
            // The field changes only after the Swing and HTML updates have been queued or sent.
            iconTextGap = newIconTextGap;
        }
    }

    /**
     * Swing button that reads GuiButton's fields (icon, gap, colours, border width, size limits)
     * directly, so its size and painting always follow the control's current state.
     */
    public class StyledButton extends JButton {
        private ButtonStyle buttonStyle;
        private BasicStroke focusStroke;
        private JLabel textLabel = new RichLabel();

        public StyledButton(final ButtonStyle buttonStyle) {
            // Under the native design the focus rectangle uses a dash pattern of {1}; every other
            // design uses a solid 1px line.
            if (Design.getCurrentDesign() == DesignRegistry.getNativeDesign()) {
                focusStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[]{ 1f }, 0);
            } else {
                focusStroke = new BasicStroke(1);
            }
            // Applies the initial style so opacity and cursor are right from the start.
            setButtonStyle(buttonStyle);
        }

        public void setButtonStyle(final ButtonStyle buttonStyle) {
            this.buttonStyle = buttonStyle;
            updateOpaque();
            // Invalidates the owning control's layout, because the style changes the preferred
            // size.
            GuiButton.this.invalidateLayout();
            repaint();
            if (buttonStyle == ButtonStyle.LINK) {
                // Links get a hand cursor and buttons the default cursor.
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            } else {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }

        public ButtonStyle getButtonStyle() {
            return buttonStyle;
        }

        private void updateOpaque() {
            // A link with the default background stays transparent; otherwise the button is opaque
            // only when its background alpha is 255.
            if ((buttonStyle == ButtonStyle.LINK) && (backgroundColor == AbstractGuiControl.defaultBackgroundColor)) {
                setOpaque(false);
            } else {
                setOpaque(backgroundColor.getAlpha() == 255);
            }
        }

        @Override
        public Dimension getPreferredSize() {
            int prefWidth = 0;
            int prefHeight = 0;

            // LINK style, or BUTTON without auto size, is measured here. A BUTTON with auto size
            // uses JButton's own calculation. Both results are then clamped by the minimum and
            // maximum limits.
            if ((buttonStyle == ButtonStyle.LINK) || !autoSize) {
                // Without auto size the text is left out, so a BUTTON measures only its icon and
                // insets here as well.
                if (autoSize) {
                    // Example for a LINK: text 50x14 plus a 16x16 icon with gap 4 gives 70x16, and
                    // without a set border no insets are added.
                    GuiSize textSize = HTMLUtils.getTextDimension(getFont(), getText());
                    prefWidth += textSize.getWidth();
                    prefHeight += textSize.getHeight();
                }
                if (icon != null) {
                    // With iconOnly set the gap is left out, so only the icon width counts.
                    prefWidth += icon.getWidth() + (iconOnly ? 0 : iconTextGap);
                    prefHeight = Math.max(prefHeight, icon.getHeight());
                }
                if (buttonStyle != ButtonStyle.LINK) {
                    Insets insets = getInsets();
                    prefWidth += insets.left + insets.right;
                    prefHeight += insets.top + insets.bottom;
                } else if ((borderWidth != -1) && (borderColor != DesignColor.defaultColor.resolveColor())) {
                    Insets insets = getBorder().getBorderInsets(this);
                    prefWidth += insets.left + insets.right;
                    prefHeight += insets.top + insets.bottom;
                }
            } else {
                Dimension prefSize = super.getPreferredSize();
                prefWidth = prefSize.width;
                prefHeight = prefSize.height;
            }

            // -1 means no limit. Minimums are applied first and maximums last, so with min 100 and
            // max 80 the result is 80.
            if ((minimumWidth != -1) && (prefWidth < minimumWidth)) {
                prefWidth = minimumWidth;
            }
            if ((minimumHeight != -1) && (prefHeight < minimumHeight)) {
                prefHeight = minimumHeight;
            }

            if ((maximumWidth != -1) && (prefWidth > maximumWidth)) {
                prefWidth = maximumWidth;
            }
            if ((maximumHeight != -1) && (prefHeight > maximumHeight)) {
                prefHeight = maximumHeight;
            }

            return new Dimension(prefWidth, prefHeight);
        }

        @Override
        public void layout() {
            // Mit Hintergrundbild wird kein Layout durchgeführt
            if (backgroundImage == null) {
                super.layout();
            }
        }

        @Override
        public void paint(final Graphics g) {
            // A background image replaces all own painting. Otherwise opacity is refreshed on
            // every paint, because the background colour can change in between.
            if (backgroundImage != null) {
                paintBackground(this, g);
            } else {
                updateOpaque();
                GeometryUtils.setRenderingHints(g);

                if (buttonStyle == ButtonStyle.LINK) {
                    paintLinkStyle(g);
                } else {
                    paintButtonStyle(g);
                }

                // The border is painted last, on top of the content.
                if (getBorder() != null) {
                    getBorder().paintBorder(this, g, 0, 0, getWidth(), getHeight());
                }
            }
        }

        private void paintLinkStyle(final Graphics g) {
            ImageIcon paintIcon = null;
            ImageIcon enabledIcon = null;
            ImageIcon derivedDisabledIcon = null;
            boolean buttonHasIcon = false;

            if (icon != null) {
                enabledIcon = icon.getImageIcon();
                derivedDisabledIcon = icon.getDisabledImageIcon(true);
                buttonHasIcon = true;
            }

            ImageIcon disabledIcon = null;
            if (GuiButton.this.disabledIcon != null) {
                disabledIcon = GuiButton.this.disabledIcon.getImageIcon();
            }

            int buttonWidth = getWidth();
            int buttonHeight = getHeight();
            boolean isEnabled = getModel().isEnabled();
            boolean isRollover = getModel().isRollover();
            boolean isSelected = getModel().isSelected();
            boolean isPressed = getModel().isPressed();
            boolean hasFocus = isFocusOwner();

            Color oldColor = g.getColor();
            Color color;
            if (isEnabled) {
                color = DesignColor.buttonLinkEnabledForeground.resolveColor();
            } else {
                color = DesignColor.buttonLinkDisabledForeground.resolveColor();
            }

            Color bgColor = getBackground();
            // Wurde explizit eine Hintergrundfarbe gesetzt?
            if (bgColor != DesignColor.defaultColor.resolveColor()) {
                g.setColor(bgColor);
                g.fillRect(0, 0, buttonWidth, buttonHeight);
            }

            // Icon-Breite inkl. Abstand zum Text
            int iconWidth = 0;
            if (icon != null) {
                // Example: a 16px icon with gap 4 reserves 20px before the text.
                iconWidth = iconTextGap + enabledIcon.getIconWidth();
            }

            int textWidth = buttonWidth - iconWidth;

            GuiSize stringSize = HTMLUtils.getTextDimension(font, getText());

            // The text starts after the icon space, moved right by the border width when one is
            // set.
            int x = iconWidth + (borderWidth == -1 ? 0 : borderWidth);

            // Vertical centring minus 1px. Example: a height of 24 with text 14 high gives
            // (24-14)/2-1 = 4.
            int y = (buttonHeight - stringSize.getHeight()) / 2 - 1;

            // Die Darstellung des Textes übernimmt ein JLabel
            if (isRollover) {
                g.setColor(DesignColor.buttonLinkEnabledForegroundHover.resolveColor());
            } else {
                if (foregroundColor != DesignColor.defaultColor.resolveColor()) {
                    g.setColor(foregroundColor);
                } else {
                    g.setColor(color);
                }
            }
            // The label is painted into a clipped Graphics placed at x,y, with the same colour as
            // the underline.
            textLabel.setForeground(g.getColor());
            textLabel.setBackground(DesignColor.transparent.resolveColor());
            FrameworkUtils.applyFont(font, fontStyle, textLabel);
            textLabel.setText(getText());
            textLabel.setBounds(0, 0, textWidth, stringSize.getHeight());
            Graphics txtGraphics = g.create(x, y, textWidth, stringSize.getHeight());
            textLabel.paint(txtGraphics);

            // Example: y = 4 with a 12pt font gives textLineY 17, and the underline is drawn at
            // 18.
            int textLineY = y + (font.getSize() + 1);

            // On rollover the underline uses the hover colour already set; otherwise it is drawn
            // only when alwaysPaintUnderlineForLinks is set.
            if (isRollover) {
                // Unterstrich rendern, wenn der Mauszeiger über dem Text ist
                g.drawLine(x, textLineY + 1, x + stringSize.getWidth(), textLineY + 1);
            } else if (GuiButton.this.alwaysPaintUnderlineForLinks) {
                // Unterstrich rendern, wenn "immer unterstreichen" gewünscht
                if (foregroundColor != DesignColor.defaultColor.resolveColor()) {
                    g.setColor(foregroundColor);
                } else {
                    g.setColor(color);
                }
                g.drawLine(x, textLineY + 1, x + stringSize.getWidth(), textLineY + 1);
            }

            // Icon rendern
            if (isEnabled() && (icon != null)) {
                paintIcon = enabledIcon;
            }
            if (!isEnabled() && (GuiButton.this.disabledIcon != null) && buttonHasIcon) {
                paintIcon = disabledIcon;
            }
            if (!isEnabled() && (GuiButton.this.disabledIcon == null) && (icon != null)) { //Erzeuge ein disabled Icon
                paintIcon = derivedDisabledIcon;
            }

            if (paintIcon != null) {
                int yOff = 0;
                int height = buttonHeight;
                int iconHeight = paintIcon.getIconHeight();

                // The icon is centred vertically when there is room; otherwise it starts at the
                // top.
                if (height > iconHeight) {
                    yOff = (height - iconHeight) / 2;
                }

                // x - iconWidth brings the icon back to the left edge plus border, ahead of the
                // text.
                paintIcon.paintIcon(swingComponent, g, x - iconWidth, yOff);
            }

            g.setColor(oldColor);
        }

        private void paintButtonStyle(final Graphics g) {
            // Own painting only for a custom look and feel or explicit background or border
            // colours; otherwise the look and feel paints the button.
            if (LookAndFeelSetup.isCustomLookAndFeel()
                    || (backgroundColor != DesignColor.defaultColor.resolveColor())
                    || (borderColor != DesignColor.defaultColor.resolveColor())) {

                ImageIcon paintIcon = null;
                ImageIcon enabledIcon = null;
                ImageIcon derivedDisabledIcon = null;
                boolean buttonHasIcon = false;

                if (icon != null) {
                    enabledIcon = icon.getImageIcon();
                    derivedDisabledIcon = icon.getDisabledImageIcon(true);
                    buttonHasIcon = true;
                }

                ImageIcon disabledIcon = null;
                if (GuiButton.this.disabledIcon != null) {
                    disabledIcon = GuiButton.this.disabledIcon.getImageIcon();
                }

                int buttonWidth = getWidth();
                int buttonHeight = getHeight();
                boolean isEnabled = getModel().isEnabled();
                boolean isRollover = getModel().isRollover();
                boolean isSelected = getModel().isSelected();
                boolean isPressed = getModel().isPressed();
                boolean hasFocus = isFocusOwner();

                Color oldColor = g.getColor();

                //Hintergrundcolor setzen
                if (backgroundColor != DesignColor.defaultColor.resolveColor()) {
                    g.setColor(backgroundColor);
                    g.fillRect(0, 0, buttonWidth, buttonHeight);
                } else {
                    // Hintergrundbild auf dem Graphics g rendern
                    if (isEnabled) {
                        DesignImage.buttonEnabledBackground.resolveIcon().draw(g, 0, 0,
                                buttonWidth, buttonHeight);
                    } else {
                        DesignImage.buttonDisabledBackground.resolveIcon().draw(g, 0, 0,
                                buttonWidth, buttonHeight);
                    }
                }
                // An unset border counts as 1. Pressed, selected or rollover raise only a 1px
                // border to 2px, so a set width of 3 stays 3.
                int borderWidthInDefault = borderWidth;
                if (borderWidthInDefault == -1) {
                    borderWidthInDefault = 1;
                }
                if (isPressed || isSelected) {
                    if (borderWidthInDefault == 1) {
                        borderWidthInDefault = 2;
                    }
                    g.setColor(DesignColor.buttonBorderSelected.resolveColor());
                } else if (isRollover) {
                    if (borderWidthInDefault == 1) {
                        borderWidthInDefault = 2;
                    }
                    g.setColor(DesignColor.buttonBorderHover.resolveColor());
                } else {
                    if (isEnabled) {
                        if (borderColor != DesignColor.defaultColor.resolveColor()) {
                            g.setColor(borderColor);
                        } else {
                            g.setColor(DesignColor.buttonEnabledBorder.resolveColor());
                        }
                    } else {
                        g.setColor(DesignColor.buttonDisabledBorder.resolveColor());
                    }
                }

                Stroke oldStroke = ((Graphics2D)g).getStroke();

                ((Graphics2D)g).setStroke(new BasicStroke(borderWidthInDefault));
                // The rectangle is inset by half the stroke so the line stays inside. Example:
                // stroke 2 draws at 1,1 with size width-2 by height-2.
                g.drawRect(borderWidthInDefault / 2, borderWidthInDefault / 2, buttonWidth - borderWidthInDefault, buttonHeight - borderWidthInDefault);

                // The focus rectangle is drawn 2px inside the edges with focusStroke, over the
                // border.
                if (hasFocus) {
                    g.setColor(DesignColor.buttonBorderFocus.resolveColor());
                    ((Graphics2D)g).setStroke(focusStroke);
                    g.drawRect(2, 2, buttonWidth - 5, buttonHeight - 5);
                }
                ((Graphics2D)g).setStroke(oldStroke);

                GuiSize stringSize = HTMLUtils.getTextDimension(font, getText());

                // Icon-Breite inkl. Abstand zum Text
                int iconWidth = 0;

                // The gap counts only when the text has a width, so an icon-only button keeps the
                // icon in the middle.
                if (icon != null) {
                    iconWidth = enabledIcon.getIconWidth();
                    if (stringSize.getWidth() > 0) {
                        iconWidth += iconTextGap;
                    }
                }

                int textWidth = buttonWidth - iconWidth;

                int x = iconWidth;
                int y = (buttonHeight - stringSize.getHeight()) / 2 - 1;

                // Example: width 120, 16px icon, gap 4, text 60 wide, no border. iconWidth is 20
                // and textWidth 100. CENTER gives x = 20+40 = 60, LEFT gives x = 24, and RIGHT
                // gives x = 120-4-60-4 = 52.
                switch (horizontalAlignment) {
                    case LEFT:
                        x += 4 + (borderWidth == -1 ? 0 : borderWidth);
                        break;
                    default:
                        x += (textWidth - stringSize.getWidth()) / 2;
                        break;
                    case RIGHT:
                        x = buttonWidth - iconTextGap - stringSize.getWidth() - (borderWidth == -1 ? 0 : borderWidth) - 4;
                        break;
                }

                // While pressed, text and icon move 1px right and down.
                if (isPressed) {
                    x++;
                    y++;
                }

                // Die Darstellung des Textes übernimmt ein JLabel
                if (foregroundColor != DesignColor.defaultColor.resolveColor()) {
                    textLabel.setForeground(foregroundColor);
                } else {
                    if (isEnabled) {
                        textLabel.setForeground(DesignColor.buttonEnabledForeground.resolveColor());
                    } else {
                        textLabel.setForeground(DesignColor.buttonDisabledForeground.resolveColor());
                    }
                }
                textLabel.setBackground(DesignColor.transparent.resolveColor());
                FrameworkUtils.applyFont(font, fontStyle, textLabel);
                textLabel.setText(getText());
                textLabel.setBounds(0, 0, textWidth, stringSize.getHeight());
                Graphics txtGraphics = g.create(x, y, textWidth, stringSize.getHeight());
                textLabel.paint(txtGraphics);
                // Icon rendern
                if (isEnabled() && (icon != null)) {
                    paintIcon = enabledIcon;
                }

                if (!isEnabled() && (GuiButton.this.disabledIcon != null) && buttonHasIcon) {
                    paintIcon = disabledIcon;
                }

                if (!isEnabled() && (GuiButton.this.disabledIcon == null) && (icon != null)) { //Erzeuge ein disabled Icon
                    paintIcon = derivedDisabledIcon;
                }

                // The icon is drawn at x - iconWidth, directly left of the text; in the CENTER
                // example that is 60-20 = 40.
                if (paintIcon != null) {
                    int yOff = 0;
                    int height = buttonHeight;
                    int iconHeight = paintIcon.getIconHeight();

                    if (height > iconHeight) {
                        yOff = (height - iconHeight) / 2;
                    }

                    if (isPressed) {
                        yOff++;
                    }

                    paintIcon.paintIcon(swingComponent, g, x - iconWidth, yOff);
                }

                g.setColor(oldColor);
            } else {
                // The look and feel paints the whole button, including its own icon and text.
                super.paintComponent(g);
            }
        }

        @Override
        public JToolTip createToolTip() {
            // Tooltips use the control's wrapper rather than a plain JToolTip.
            return createTooltipWrapper(this);
        }
    }
    /**
     * Setter für das ModalResult des Buttons
     *
     * @param result Das Modalresult; bei ModalResult.NONE wird beim Klick nichts am {@link GuiWindow} gesetzt, andernfalls wird es an das {@link GuiWindow} übergeben.
     */
    public void setModalResult(ModalResult result) {
        // No output is updated; the value is read only when performModalAction runs on the next
        // click.
        this.modalResult = result;
    }

    /**
     * Feuert das actionPerformed-Event
     */
    public void fireActionPerformedEvent() {
        // Builds an actionPerformedEvent carrying this button and its unique id and fires it
        // through fireEvent2.
        fireEvent2(EventFactory.createActionPerformedEvent(this, getUniqueId()));
    }

    @DesignerProperty
    @Override
    public int getMinimumHeight() {
        return super.getMinimumHeight();
    }

    @DesignerProperty(stringValue = "100")
    @Override
    public int getMinimumWidth() {
        return super.getMinimumWidth();
    }

    @Override
    public void setBackgroundColor(Color backgroundColor) {
        // Equality is checked before super replaces the colour. The background image is switched
        // by identity with the design default: set when the default colour instance returns,
        // removed for any other colour.
        boolean backgroundColorWasUnchanged = (this.backgroundColor != null) && this.backgroundColor.equals(backgroundColor);
        super.setBackgroundColor(backgroundColor);
        if (!backgroundColorWasUnchanged && isHtmlMode() && (buttonStyle == ButtonStyle.BUTTON)) {
            if (backgroundColor == DesignColor.defaultColor.resolveColor()) {
                getHtmlWriter().setStyle(uniqueId, "background-image", getBackgroundImageUrl());
            } else {
                getHtmlWriter().removeStyle(uniqueId, "background-image");
            }
        }
    }

    /**
     * @see #setIcon
     */
    public void setIcon3(final ImageResource2 icon) {
        // Forwards unchanged to setIcon, with the same checks and updates.
        setIcon(icon);
    }

    /**
     * @see #setDisabledIcon
     */
    public void setDisabledIcon3(final ImageResource2 disabledIcon) {
        // Forwards unchanged to setDisabledIcon.
        setDisabledIcon(disabledIcon);
    }

    /**
     * @see #setHorizontalAlignment
     */
    public void setHorizontalAlignment3(final DWHorizontalAlignment horizontalAlignment) {
        // Forwards unchanged to setHorizontalAlignment.
        setHorizontalAlignment(horizontalAlignment);
    }

    /**
     * @see #setIconTextGap
     */
    public void setIconTextGap3(final int newIconTextGap) {
        // Forwards unchanged to setIconTextGap.
        setIconTextGap(newIconTextGap);
    }
}
