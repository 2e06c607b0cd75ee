/*
 * Provides a combo box control with two modes: a single-selection standard box and a checkbox box
 * that can hold several selections at once. The same state is shown either as a Swing JComboBox or
 * as HTML for the browser. Three parallel lists hold the labels, values and images of the entries,
 * and selectedIndices holds the current selection. customText holds typed text that matches no
 * entry. Each mutator updates this state first and then mirrors it to the Swing component, when
 * one exists, through runOnEventDispatchThread. In HTML mode it also queues DOM commands on the
 * HTML writer, and most mutators end by firing an onChange event. Changes made by the user flow
 * back the other way: browser events arrive through addStaticScripts and Swing changes through
 * refreshControl, and both rewrite selectedIndices and customText.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.swing.GuiComboBoxRenderer;
import de.cyvelix.framework.modules.gui.controls.swing.SelectableListItem;
import de.cyvelix.framework.modules.gui.controls.swing.SwingCheckboxListCellRenderer;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.design.LookAndFeelSetup;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.html.HtmlListRenderer;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssProperty;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.DefaultCssStyles;
import de.cyvelix.framework.modules.gui.output.j2ee.events.J2eeEventUtils;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.Styles;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Image2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Input;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Option;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Select;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.geometry.GeometryUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Combobox control
 */
public class GuiComboBox<T> extends AbstractGuiControl implements GuiComboBoxMode, ItemCollection<T> {

    /**
     * Used for the initial mode and as the default that writeXmlExtras and writeDesignerExtras
     * compare against, so a box in standard mode writes no mode entry at all.
     */
    private static final Mode DEFAULT_MODE = Mode.STANDARD;

    private List<T> values = new ArrayList<>(); // actual values of this combobox, same size and order as labels (maybe null)
    /**
     * Labels are stored as given. Every display path passes them through translate2 and, for HTML,
     * turns newlines into spaces first. insertItem, removeItemAt and clearItems change labels,
     * values and images together at the same index.
     */
    private List<String> labels = new ArrayList<>();
    private String dataType = "";
    /**
     * A null entry means the row has no image. buildStandardHtml skips the image element for such
     * rows.
     */
    private List<ImageResource2> images = new ArrayList<>(); // may contain null

    /**
     * An empty array means nothing is selected. Standard mode keeps at most one index here.
     * setSelectedIndices sorts the indices, and addStaticScripts sorts them in checkbox mode, so
     * checkbox selections are held in ascending order. The array is always replaced rather than
     * changed in place.
     */
    private int[] selectedIndices = new int[]{};
    /**
     * Package-private so the anonymous Swing subclasses and inner UI classes can branch on it.
     * Most methods only handle STANDARD and CHECKBOX and do nothing for any other value.
     */
    Mode mode = DEFAULT_MODE;
    /**
     * Joins the texts of several selected entries in the displayed input text. It is also passed
     * to the checkbox renderer and to the HTML list renderer.
     */
    private String checkboxSeparator = ", ";
    /**
     * Caps the number of rows the Swing popup shows, and the number of rows calculateHeight counts
     * for the HTML list. For example, with 20 labels and the default 8, the list is sized for 8
     * rows.
     */
    private int maxRowCount = 8;
    private boolean editable = false; // nur fuer standard combobox, nicht im checkbox mode
    /**
     * Hinweis im leeren Eingabefeld einer editierbaren ComboBox (HTML-Ausgabe)
     */
    private String placeHolderText = "";
    /**
     * Only read by buildCustomHtml. When false, the text area no longer toggles the popup on
     * click, but the arrow image still does.
     */
    private boolean popupButtonVisible = true;

    private String customText = null; // nur relevant, wenn isEditable = true und kein passender Eintrag in labels vorhanden

    /**
     * Both checkbox listeners are created lazily and then kept, so installListeners can attach the
     * very same instances again after a mode switch.
     */
    private ItemListener checkboxItemListener;
    private MouseListener checkboxMouseListener;
    /**
     * The mouse listeners the look and feel installed on the combo box, captured before
     * installListeners removes them. The checkbox mouse listener forwards events to them by hand.
     */
    private MouseListener[] originalMouseListeners;
    /**
     * Created only in checkbox mode by createSortMenu, together with its two items; it stays null
     * in standard mode.
     */
    private JPopupMenu sortMenu;
    private JMenuItem sortAscendingItem;
    private JMenuItem sortDescendingItem;
    /**
     * Written into a hidden input and into an init script, so the HTML list scroll offset survives
     * a re-render.
     */
    private int scrollPosition = 0;
    /**
     * One-shot flag: the next buildCustomHtml queues a popup toggle script and resets it to false.
     */
    private boolean pendingPopupToggle = false;
    /**
     * Rendered as the value of a hidden marker input in the custom HTML.
     */
    private boolean valueEntered = false;
    // true: im Standard-Modus ein natives select-Element statt der eigenen Liste rendern
    private boolean nativeSelect = false;

    public GuiComboBox() {
        super("combobox");
        // heightFloor is read by measureHtml, which raises the minimum height to it in mobile
        // view.
        setHeightFloor(32); // set default for mobile
        // Registers the combobox theme key so the theme styles apply to this control.
        addThemeStyles(new ThemeKey[]{ ThemeKey.combobox });
    }


    /**
     * this() runs first so the default setup is in place before setMode, which clears any
     * selection and fires an onChange event.
     */
    public GuiComboBox(Mode mode) {
        this();
        setMode(mode);
    }

    /**
     * Registers the CSS classes that the HTML builders reference: guicombobox is used by the
     * native select, and the guicustomcombobox family is used by the custom div structure with its
     * input, arrow image and popup list. Colours come from DesignColor entries, so the look
     * follows the design palette.
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator javaScriptCreator) {
        cssCreator.addStyle(new CssStyle(".guicombobox")
                .addProperty("border", "1px solid "+ DesignColor.comboBoxEnabledBorder)
                .addColorProperty("background-color", DesignColor.white));

        // (auf)-klappbare combobox
        cssCreator.addStyle(new CssStyle(".guicustomcombobox")
                .addProperty("border", "1px solid "+ DesignColor.comboBoxEnabledBorder)
                .addColorProperty("background-color", DesignColor.comboBoxEnabledBackground)
                .addColorProperty("color", DesignColor.comboBoxEnabledForeground)
                .addProperty("text-align", "left")
                .addProperty("position", "relative"));

        // input container im wrapper
        cssCreator.addStyle(new CssStyle(".guicustomcomboboxinputcontainer")
                .addProperty("position", "absolute")
                .addProperty("top", "0")
                .addProperty("left", "0")
                .addProperty("bottom", "0")
                .inheritFontProperties());

        // container fuer den auswahltext
        cssCreator.addStyle(new CssStyle(".guicustomcomboboxinput")
                .addProperty("width", "100%")
                .addProperty("cursor", "default")
                .addProperty("padding-top", "2px")
                .addProperty("padding-right", "2px")
                .addProperty("padding-left", "2px")
                .addProperty("padding-bottom", "2px")
                .addColorProperty("background-color", DesignColor.transparent)
                .addProperty("color", "inherit")
                .addProperty("height", "100%")
                .addProperties(DefaultCssStyles.textSelection)
                .inheritFontProperties());

        // container fuer das bild im wrapper
        cssCreator.addStyle(new CssStyle(".guicustomcomboboximagecontainer")
                .addProperty("position", "absolute")
                .addProperty("top", "0")
                .addProperty("right", "0")
                .addProperty("bottom", "0")
                .addProperty("text-align", "center")
                .addProperty("background-repeat", "repeat-x"));
        // Centres the arrow icon inside its container by stretching the icon div to full size and
        // centring its background image.
        cssCreator.addStyle(new CssStyle(".guicustomcomboboxicon")
                .addProperty("width", "100%")
                .addProperty("height", "100%")
                .addProperty("background-repeat", "no-repeat")
                .addProperty("background-position", "50% 50%"));


        // list-element
        cssCreator.addStyle(new CssStyle(".guicustomcomboboxpopup")
                .addProperty("border", "1px solid "+DesignColor.comboBoxEnabledBorder)
                .addProperty("position", "absolute")
                .addProperty("white-space", "pre")
                .addProperty("cursor", "default")
                .addProperty("overflow-x", "hidden")
                .addProperty("overflow-y", "auto")
                .addShadow(Styles.Shadow.SMALL));

        // Passed to the HTML list renderer as the selection class in standard mode only; checkbox
        // mode passes null and marks selection in its own way.
        cssCreator.addStyle(new CssStyle(".guicustomcomboboxentryselected")
                .addColorProperty("background-color", DesignColor.comboboxSelectionBackground)
                .addColorProperty("color", DesignColor.comboboxSelectionForeground)
                .inheritFontProperties());

        cssCreator.addStyle(new CssStyle(".guicustomlistfocus")
                .addProperty("position", "absolute")
                .addProperty("width", "1px")
                .addProperty("height", "0px")
                .addProperty("top", "-2px"));

        // Two pixels of padding on each side. This matches the 4 px per row that calculateHeight
        // adds in standard mode (top plus bottom).
        cssCreator.addStyle(new CssStyle(".guicustomlistentry")
                .addProperty("padding-top", "2px")
                .addProperty("padding-bottom", "2px")
                .addProperty("padding-left", "2px")
                .addProperty("padding-right", "2px"));

        // Added to the outer div by buildCustomHtml and updateEnabled when the control is
        // disabled, and removed again by updateEnabled on re-enable.
        cssCreator.addStyle(new CssStyle(".guicomboboxdisabled")
                .addColorProperty("background-color", DesignColor.comboBoxDisabledBackground)
                .addColorProperty("color", DesignColor.comboBoxDisabledForeground)
                .addColorProperty("border-color", DesignColor.comboBoxDisabledBorder));

    }

    /**
     * Builds the Swing combo box once and then returns the cached one. The box is filled with
     * items and its selection restored before the control's own listeners are installed, so the
     * item events caused by filling it reach none of them. The look-and-feel mouse listeners are
     * captured before installListeners, which needs that list to remove and forward them.
     */
    @Override
    public Container getSwingComponent() {
        if (swingComponent == null) {
            StringComboBox standardCheckboxComboBox = new StringComboBox() {
                // Tooltips of the Swing box use the control's own tooltip wrapper.
                @Override
                public JToolTip createToolTip() {
                    return createTooltipWrapper(this);
                }

                @Override
                public Point getToolTipLocation(MouseEvent event) {
                    return GeometryUtils.toToolTipLocation(event.getPoint());
                }

                // Clamps each axis of the preferred size, where -1 means no limit. The minimum is
                // applied before the maximum, so the maximum wins when they conflict. For example,
                // a preferred width of 80 with minimumWidth 120 gives 120; with maximumWidth 100
                // as well, the result is 100.
                @Override
                public Dimension getPreferredSize() {
                    Dimension prefSize = super.getPreferredSize();
                    int width = prefSize.width;
                    int height = prefSize.height;
                    //MinimumSize
                    if (minimumWidth != -1) {
                        if (width < minimumWidth) {
                            width = minimumWidth;
                        }
                    }
                    if (minimumHeight != -1) {
                        if (height < minimumHeight) {
                            height = minimumHeight;
                        }
                    }
                    //MaximumSize
                    if (maximumWidth != -1) {
                        if (width > maximumWidth) {
                            width = maximumWidth;
                        }
                    }
                    if (maximumHeight != -1) {
                        if (height > maximumHeight) {
                            height = maximumHeight;
                        }
                    }
                    return new Dimension(width, height);
                }

                // In checkbox mode every request to show or hide the popup through this method is
                // ignored. A pick in the list therefore does not close it, and several boxes can
                // be ticked in a row.
                @Override
                public void setPopupVisible(boolean v) {
                    if (mode == Mode.STANDARD) {
                        super.setPopupVisible(v);
                    } else if (mode == Mode.CHECKBOX) {
                        // im checkbox mode wird das popup nicht umgeschaltet
                    } else {
                        super.setPopupVisible(v);
                    }
                }

                // In checkbox mode a typed key only toggles a check. The matching index is
                // selected and then reset to -1. Selecting fires an item SELECTED event, which the
                // checkbox item listener turns into a toggle, and the reset lets the same row fire
                // again on the next key. false is returned in every checkbox case.
                @Override
                public boolean selectWithKeyChar(char keyChar) {
                    if (mode == Mode.STANDARD) {
                        return super.selectWithKeyChar(keyChar);
                    } else if (mode == Mode.CHECKBOX) {
                        // selectionForKey returns -1 when no entry starts with the typed
                        // character; in that case nothing happens.
                        int index = getKeySelectionManager().selectionForKey(keyChar, getModel());

                        if (index != -1) {
                            final int selectionForKey = index;
                            runOnEventDispatchThread(false, new Runnable() {
                                @Override
                                public void run() {
                                    ((JComboBox)swingComponent).setSelectedIndex(selectionForKey);
                                    ((JComboBox)swingComponent).setSelectedIndex(-1);
                                }
                            });
                            return false;
                        }
                    } else {
                        return super.selectWithKeyChar(keyChar);
                    }
                    return false;
                }

                // With a background image, paint draws only that image, so laying out the child
                // components is skipped as well.
                @Override
                public void layout() {
                    if (backgroundImage == null) {
                        super.layout();
                    }
                }

                // A background image replaces all normal combo painting, including the arrow and
                // the current value.
                @Override
                public void paint(Graphics g) {
                    if (backgroundImage != null) {
                        paintBackground(this, g);
                    } else {
                        super.paint(g);
                    }
                }
            };
            // Every label is wrapped in a SelectableListItem, in both modes, so the checkbox
            // renderer and listener can keep a checked flag per row.
            for (String label : labels) {
                standardCheckboxComboBox.addItem(new SelectableListItem(translate2(label)));
            }
            // Applies the model's current selection, so a box built after items were selected
            // shows them straight away.
            refreshSelection(standardCheckboxComboBox, selectedIndices);
            applyToContainer(standardCheckboxComboBox);

            // Must run before installListeners, which removes exactly these listeners and, in
            // standard mode, adds them back.
            originalMouseListeners = standardCheckboxComboBox.getMouseListeners();

            SwingEventBinder.addFocusListeners(this, standardCheckboxComboBox);
            installListeners(standardCheckboxComboBox);
            installRenderer(standardCheckboxComboBox);
            // Only does something in checkbox mode; in standard mode sortMenu stays null.
            createSortMenu();

            standardCheckboxComboBox.setMaximumRowCount(maxRowCount);

            // Cached here, so later calls return this instance and mutators start mirroring their
            // changes to it.
            swingComponent = standardCheckboxComboBox;

            standardCheckboxComboBox.setEditable(editable);
        }
        return swingComponent;
    }

    /**
     * Chooses between a native select element (nativeSelect in standard mode) and the custom div
     * structure used for every other case, including all of checkbox mode. A content size of 0 by
     * 0 means the control was never measured, so the measure is invalidated before rendering.
     */
    @Override
    public void renderHtmlContent(Element2 parentNode, PageScripts pageScripts, boolean renderAjaxOnly, boolean updateSubNodes, boolean forApiRequest, GuiWindow owner) {
        if (contentSize.getWidth() == 0 && contentSize.getHeight() == 0) {
            invalidateMeasure();
        }
        FrameworkUtils.setWindowContent(owner, this);
        addHotkeyRegistrations(pageScripts);
        Element2 newNode;
        // nativeSelect alone is not enough: a checkbox box always gets the custom structure.
        if (nativeSelect && mode == Mode.STANDARD) {
            newNode = buildStandardHtml();
        } else {
            newNode = buildCustomHtml(pageScripts, forApiRequest, owner);
        }
        renderHtmlAttributes(newNode, null, pageScripts, renderAjaxOnly, updateSubNodes, true, forApiRequest, hasFixedSize(), owner,
                "javax.swing.JComboBox");
        parentNode.addChild(newNode);
    }

    /**
     * Builds a native select whose option values are the entry positions as strings, e.g. "0",
     * "1", "2", so the browser reports indices back. onchange and oninput both go to the same
     * handler, so keyboard changes are sent as well.
     */
    private Element2 buildStandardHtml() {
        Element2 comboBoxNode = new Select(uniqueId, false, 1).
                setAttribute("class", "guicombobox");

        String eventHandlerId = getEventHandlerId();

        // Both handlers use the same event name and handler id; only the DOM event they hook
        // differs.
        addEventHandler(comboBoxNode, "onChangeEvent", "onchange",
                uniqueId,
                eventHandlerId, new Properties(), "dwAjaxDefaultOnChange");
        addEventHandler(comboBoxNode, "onChangeEvent", "oninput",
                uniqueId,
                eventHandlerId, new Properties(), "dwAjaxDefaultOnChange");

        int maxTextLength = 0;

        // The text height of "W" in the control font is the target height for option images. For
        // example, with a height of 16 and a 32 px image, the image is scaled by 16 / 32 = 0.5.
        int standardHeight = HTMLUtils.getTextDimension(font, "W").getHeight();

        for (int i = 0; i < labels.size(); i++) {
            String comboboxText = StringUtil.newlinesToSpaces(translate2(labels.get(i)));
            // Only the first selected index counts for a native select; -1 when nothing is
            // selected.
            int selectedIndex = selectedIndices.length == 0 ? -1 : selectedIndices[0];
            ImageResource2 image = images.get(i);

            // Rows without an image (null) get no image element, only their option.
            if (image != null) {
                // das bild skalieren
                Element2 optionImage = new Image2(image.scale(((double) standardHeight) / image.getHeight()));
                comboBoxNode.addChild(optionImage);
            }
            // The option is marked selected only when its position equals the first selected
            // index.
            comboBoxNode.addChild(new Option(comboboxText, i + "", i == selectedIndex));

            maxTextLength = Math.max(comboboxText.length(), maxTextLength);
        }

        J2eeEventUtils.addFocusStoreHandler(this, comboBoxNode);

        return comboBoxNode;
    }

    /**
     * Builds the custom HTML, whose outer div gets its children in a fixed order. 0 is the hidden
     * scroll-top input, 1 is the hidden entered-value marker, 2 is the input container with the
     * text input, and 3 is the arrow image container with its icon div at 3|0. After these come
     * the children produced by the list renderer. updateEnabled addresses the arrow by the paths
     * "3" and "3|0", so this order must be kept. The last list child becomes the dropdown, and
     * callers that replace only the list take that last child.
     */
    private Element2 buildCustomHtml(PageScripts pageScripts, boolean forApiRequest, GuiWindow owner) {
        Element2 comboBoxNode = new Div()
                .setAttribute("class", "guicustomcombobox");

        // The hidden input holds the list scroll offset and is found by the id getHtmlId() +
        // scrollTopKey.
        Element2 scrollTopInputNode = new Input(getHtmlId() + HtmlListRenderer.scrollTopKey,
                scrollPosition + "",
                "hidden").setAttribute("id", getHtmlId() + HtmlListRenderer.scrollTopKey);
        comboBoxNode.addChild(scrollTopInputNode);

        // hidden marker for "entered value" stuff
        Element2 markerNode = new Input(uniqueId + HtmlListRenderer.valueEnteredKey, valueEntered + "", "hidden")
                .setAttribute("id", uniqueId + HtmlListRenderer.valueEnteredKey);
        // Holds the current valueEntered flag for the page scripts under the id uniqueId +
        // valueEnteredKey.
        comboBoxNode.addChild(markerNode);

        // The arrow width sets the right edge of the input container (width + 1 px), so the text
        // never runs under the arrow image.
        GuiSize arrowSize = getArrowSize();

        Element2 inputContainer = new Div()
                .setAttribute("class", "guicustomcomboboxinputcontainer")
                .setStyle("right", (arrowSize.getWidth() + 1) + "px");
        comboBoxNode.addChild(inputContainer);

        // Starts with getDisplayText: the custom text if any, otherwise the selected labels joined
        // by the separator.
        Element2 inputNode = new Input(uniqueId + HtmlListRenderer.inputKey,
                getDisplayText(),
                "text")
                .setAttribute("id", uniqueId + HtmlListRenderer.inputKey)
                .setAttribute("allowDefaultContextmenu", "true")
                .setAttribute("class", "guicustomcomboboxinput");

        // A non-editable input is read-only and unselectable with no-selection styles, so clicking
        // it acts like pressing the box rather than placing a text cursor. The editable branch
        // sets the opposite three things. setEditable later toggles the same attributes through
        // the HTML writer.
        if (!editable) {
            inputNode.setAttribute("unselectable", "on");
            for (CssProperty noSelectionStyle : DefaultCssStyles.noSelection) {
                inputNode.setStyle(noSelectionStyle.getKey(), noSelectionStyle.getValue());
            }
            inputNode.setAttribute("readonly", "readonly");
        } else {
            // Editable inputs get a placeholder only when one is set; an empty placeholderText
            // leaves the attribute off.
            inputNode.setAttribute("unselectable", "off");
            for (CssProperty textSelectionStyle : DefaultCssStyles.textSelection) {
                inputNode.setStyle(textSelectionStyle.getKey(), textSelectionStyle.getValue());
            }
            if (!placeHolderText.isEmpty()) {
                inputNode.setAttribute("placeholder", translate2(placeHolderText));
            }

            // propertiesToString turns this into "entered_value=true". addStaticScripts compares
            // parameter 3 with exactly that string and then takes parameter 4 as the typed text.
            Properties enteredValueProps = new Properties();
            enteredValueProps.setProperty("entered_value", "true");
            String props = StringUtil.propertiesToString(enteredValueProps, "=", "@DWSUB@");
            // Each text change runs two scripts in order. The first clears the list selection in
            // the DOM (an empty array), the second sends the change with the entered_value marker.
            // The browser state then matches the server side, where addStaticScripts empties
            // selectedIndices for typed text.
            inputNode.addScriptAttribute("onchange", "dwDomSetCustomListSelection($('"
                            + uniqueId + "'), '"
                            + getHtmlId() + "', new Array(), '"
                            + HtmlListRenderer.HtmlRenderMode.fromComboBoxMode(mode).getStateAttribute()
                            + "', false);");
            inputNode.addScriptAttribute("onchange", "dwAjaxDefaultOnChange(event, "
                    + "'" + getEventHandlerId() + "', '" + uniqueId + HtmlListRenderer.inputKey + "', '" + props + "', true);");

            inputNode.addScriptAttribute("oninput", "dwDomSetCustomListSelection($('"
                            + uniqueId + "'), '"
                            + getHtmlId() + "', new Array(), '"
                            + HtmlListRenderer.HtmlRenderMode.fromComboBoxMode(mode).getStateAttribute()
                            + "', false);");
            inputNode.addScriptAttribute("oninput", "dwAjaxDefaultOnChange(event, "
                    + "'" + getEventHandlerId() + "', '" + uniqueId + HtmlListRenderer.inputKey + "', '" + props + "', true);");

            // On key up the entered state is flagged, and Enter forces a change event, so pressing
            // Enter sends the typed text at once.
            inputNode.addScriptAttribute("onkeyup", "dwHelperToggleComboboxValueManuallyEnteredState("
                    + "'" + uniqueId + "', 'true'"
                    + ");"
                    + "dwHelperForceOnChangeIfEnterPressed(event);");
        }

        // Without this handler, only the arrow image (set up below) opens the popup.
        if (popupButtonVisible) {
            inputContainer.addPropertyRaw("onclick",
                    "dwHelperToggleComboboxPopupVisibility('" + uniqueId + "');");
        }

        inputContainer.addChild(inputNode);
        String backgroundImageUrl;
        String iconUrl;
        // The enabled state picks the arrow background and icon URLs. Disabled also adds the
        // disabled class and the disabled attribute to the input, mirroring what updateEnabled
        // does later.
        if (isEnabled()) {
            backgroundImageUrl = DesignImage.comboBoxDropDownEnabledBackground.getImage().getUrl();
            iconUrl = DesignImage.ComboBoxDropDownEnabled.getImage().getUrl();
        } else {
            // The disabled class is appended to the existing class string rather than replacing
            // it, so guicustomcombobox stays.
            comboBoxNode.setAttribute("class", comboBoxNode.getAttribute("class") + " guicomboboxdisabled");
            inputNode.setAttribute("disabled", "disabled");
            backgroundImageUrl = DesignImage.comboBoxDropDownDisabledBackground.getImage().getUrl();
            iconUrl = DesignImage.ComboBoxDropDownDisabled.getImage().getUrl();
        }

        // The arrow container is as wide as the computed arrow size, and its background image
        // repeats horizontally through the CSS class.
        Element2 imageContainer = new Div()
                .setAttribute("class", "guicustomcomboboximagecontainer")
                .setStyle("width", arrowSize.getWidth() + "px")
                .setStyle("background-image", "url(\"" + backgroundImageUrl + "\")");
        imageContainer.addChild(new Div().setAttribute("class", "guicustomcomboboxicon")
                .setStyle("background-image", "url(\"" + iconUrl + "\")"));
        comboBoxNode.addChild(imageContainer);
        // The arrow always toggles the popup, whatever popupButtonVisible says, and then moves
        // focus to the focus node.
        imageContainer.addPropertyRaw("onclick", "dwHelperToggleComboboxPopupVisibility('"
                + uniqueId + "');"
                + "dwHelperTryFocusOnNode('" + uniqueId + HtmlListRenderer.focusKey + "');"
        );


        Element2 dropdownNode = new Div();

        Element2 listNode = null;
        // Labels handed to the list renderer have newlines turned into spaces, so each entry stays
        // on one line.
        List<String> decodedLabels = new ArrayList<>();
        for (String label : labels) {
            decodedLabels.add(StringUtil.newlinesToSpaces(label));
        }

        // The two modes differ in the checkbox flag, the separator (checkbox only) and the
        // selected-entry class (standard only).
        if (mode == Mode.STANDARD) {
            listNode = HtmlListRenderer.createComboBoxList(mode, uniqueId, eventHandler.getEventHandlerId(),
                    getEventDispatcher(), decodedLabels, images, selectedIndices, false, null, "guicustomcomboboxpopup",
                    "guicustomcomboboxentryselected", false, font, isEnabled(),
                    null);
        } else if (mode == Mode.CHECKBOX) {
            listNode = HtmlListRenderer.createComboBoxList(mode, uniqueId, eventHandler.getEventHandlerId(),
                    getEventDispatcher(), decodedLabels, images, selectedIndices, true, checkboxSeparator, "guicustomcomboboxpopup",
                    null, false, font, isEnabled(),
                    null);
        }
        // The renderer's children are moved into the combo div one by one. The last one is kept as
        // the dropdown that gets positioned below. If neither mode matched, dropdownNode stays a
        // detached div and the styles below land on it.
        if (listNode != null) {
            for (int i = 0; i < listNode.getChildCount(); i++) {
                Element2 listChildNode = listNode.getChild(i);
                comboBoxNode.addChild(listChildNode);
                if (i == listNode.getChildCount() - 1) {
                    dropdownNode = listChildNode;
                }
            }
        }


        // When the qfTestEnabled setting is on, the dropdown gets a component name derived from
        // the control's component name.
        if (AppSettings.qfTestEnabled) {
            dropdownNode.setCompName(getComponentName() + "_list");
        }

        // The dropdown is placed just below the control (top = layout height) and sized by
        // calculateHeight. It sits 10 above the owner window's z order. A click inside it focuses
        // the hidden focus node.
        int listHeight = calculateHeight();
        dropdownNode.setStyle("top", getLayoutHeight() + "px")
                .setStyle("height", listHeight + "px")
                .setIntStyle("z-index", owner.computeZOrder() + 10)
                .addScriptAttribute("onclick", "dwHelperTryFocusOnNode('" + uniqueId + "_focus');");


        // The flag is reset as soon as the script is queued, so the popup is toggled on one render
        // only.
        if (pendingPopupToggle) {
            pageScripts.addInitCode(
                    "dwHelperToggleComboboxPopupVisibility('" + uniqueId + "');");
            pendingPopupToggle = false;
        }

        // With a standard selection, the list scrolls so the selected entry is visible. Otherwise
        // the saved scroll offset is restored, and focus returns to the focus node if this control
        // is the owner's focused control.
        int selectedIndex = selectedIndices.length == 0 ? -1 : selectedIndices[0];
        if (mode == Mode.STANDARD && selectedIndex > -1) {
            pageScripts.addInitCode("dwDomScrollToListEntry('" + getHtmlId() + "', "
                    + (selectedIndices.length == 0 ? -1 : selectedIndices[0]) + ");");
        } else {
            pageScripts.addInitCode("$('" + getHtmlId() + "').scrollTop = parseInt(" + scrollPosition + ");");
            if (owner.getFocusedControl() != null && owner.getFocusedControl().getUniqueId().equals(uniqueId)) {
                pageScripts.addInitCode("dwHelperTryFocusOnNode('" + uniqueId + HtmlListRenderer.focusKey + "');");
            }
        }

        // Stores focus on this control when its outer div is clicked.
        J2eeEventUtils.addFocusStoreScript(this, comboBoxNode, "onclick");

        return comboBoxNode;
    }

    /**
     * The custom text wins when set. Otherwise the labels of the selected indices are passed
     * through translate2, flattened to one line and joined by the separator, skipping negative
     * indices. For example, labels Red, Green, Blue with indices {0, 2} and ", " give "Red, Blue";
     * an empty selection gives "".
     */
    private String getDisplayText() {
        if (customText != null) {
            return StringUtil.newlinesToSpaces(customText);
        }
        StringBuilder inputText = new StringBuilder();
        for (int selectableIndex : selectedIndices) {
            if (selectableIndex > -1) {
                if (inputText.length() > 0) {
                    inputText.append(checkboxSeparator);
                }
                String selectableText = StringUtil.newlinesToSpaces(translate2(labels.get(selectableIndex)));
                inputText.append(selectableText);
            }
        }
        return inputText.toString();
    }

    /**
     * Only acts on copies of type combobox. Entries are added to the copy one by one so its three
     * lists stay aligned. setMode is called before selectedIndices is assigned because setMode
     * clears the selection through setSelectedIndex(-1), which would wipe an earlier assignment.
     */
    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        if (copy.isType("combobox")) {
            GuiComboBox copyComboBox = (GuiComboBox)copy;
            copyComboBox.labels = new ArrayList<>();
            for (int i = 0; i < labels.size(); i++) {
                String entry = labels.get(i);
                T value = values.get(i);
                ImageResource2 image = images.get(i);
                copyComboBox.labels.add(entry);
                copyComboBox.values.add(value);
                copyComboBox.images.add(image);
            }

            copyComboBox.checkboxSeparator = checkboxSeparator;
            copyComboBox.maxRowCount = maxRowCount;
            copyComboBox.editable = editable;
            copyComboBox.placeHolderText = placeHolderText;
            // Goes through setMode rather than the field, so a Swing component the copy may
            // already have gets the matching renderer and listeners.
            copyComboBox.setMode(mode);
            copyComboBox.selectedIndices = selectedIndices;
            copyEventListener(copyComboBox, "onChangeEvent");
        }
    }

    /**
     * Width is the widest label including images, plus 24, plus the horizontal spacing, plus 19
     * more in checkbox mode. Height is the larger of 16 (raised to heightFloor in mobile view) and
     * the height of "GMgAD" plus the vertical spacing. Example: widest label 100 and text height
     * 15, with default border and no padding (spacing 6), gives 130 by 21, or 149 by 21 in
     * checkbox mode.
     */
    @Override
    protected void measureHtml() {
        int standardHeight = HTMLUtils.getTextDimension(font, "GMgAD").getHeight();
        int width = HTMLUtils.getMaxTextWidthWithImages(labels, translator, font, images) + 24, height = 16;
        if (J2eeOutput.isMobileView()) {
            height = Math.max(height, heightFloor);
        }
        width += getHorizontalSpacing();
        height = Math.max(height, standardHeight + getVerticalSpacing());
        if (mode == Mode.CHECKBOX) {
            width += 12 + 5 + 2;
        }
        contentSize.setSize(width, height);
    }

    /**
     * A border width of -1 counts as 1. Example: border 2 with 3 px padding on both sides gives
     * 2*2 + 2 + 2 + 3 + 3 = 14.
     */
    @Override
    public int getHorizontalSpacing() {
        int horizontalGap = borderWidth != -1 ? borderWidth : 1;
        return 2 * horizontalGap + 2 + 2 + paddingLeft + paddingRight;
    }

    /**
     * The vertical counterpart of getHorizontalSpacing, with the same -1-means-1 rule for the
     * border.
     */
    @Override
    public int getVerticalSpacing() {
        int verticalGap = borderWidth != -1 ? borderWidth : 1;
        return 2 * verticalGap + 2 + 2 + paddingTop + paddingBottom;
    }

    /**
     * Copies the selection from the Swing component into the model; called by the checkbox item
     * listener after a toggle. In standard mode, index -1 means the editor holds typed text, which
     * becomes customText. In checkbox mode the checked flags are collected in row order, and only
     * when none is checked does the selected item become customText.
     */
    @Override
    public void refreshControl() {
        if (mode == Mode.STANDARD) {
            int newSelectableIndex = ((JComboBox)swingComponent).getSelectedIndex();
            // An editable standard box reports -1 for text that matches no item; getSelectedItem
            // then returns that text.
            if (newSelectableIndex == -1) {
                selectedIndices = new int[0];
                customText = (String)((JComboBox)swingComponent).getSelectedItem();
            } else {
                selectedIndices = new int[]{ newSelectableIndex };
                customText = null;
            }
        } else if (mode == Mode.CHECKBOX) {
            // The checked state lives in the SelectableListItem flags, not in the combo's own
            // selected index, which stays -1 in checkbox mode.
            StringComboBox comboBox = ((StringComboBox)swingComponent);
            List<Integer> list = new ArrayList<>();
            for (int i = 0; i < comboBox.getModel().getSize(); i++) {
                SelectableListItem listItem = (SelectableListItem)comboBox.getModel().getElementAt(i);
                if (listItem.isSelected()) {
                    list.add(i);
                }

            }
            selectedIndices = Utils.toIntArray(list);
            // An empty string counts as no custom text, so customText becomes null rather than "".
            if (selectedIndices.length == 0) {
                String text = (String)comboBox.getSelectedItem();
                if (text != null && text.equals("")) {
                    text = null;
                }
                customText = text;
            } else {
                customText = null;
            }
        }
    }

    /**
     * Applies an onChange reported by the browser. If parameter 3 is the entered_value marker,
     * parameter 4 is typed text and the selection is emptied. Otherwise every parameter from
     * position 4 on is parsed as an index, and out-of-range indices are dropped. For example, with
     * 3 labels the parameters "2", "0", "7" become {2, 0}, and {0, 2} in checkbox mode.
     * Integer.parseInt throws NumberFormatException on a non-numeric entry.
     */
    @Override
    public void addStaticScripts(String eventName, List<String> parameters) {
        if (eventName.equals("onChangeEvent")) {
            // Parameter 3 holds the property string built in buildCustomHtml for typed input.
            if ((parameters.get(3)).equals("entered_value=true")) {
                selectedIndices = new int[0];
                customText = parameters.get(4);
            } else {
                List<Integer> indexList = new ArrayList<>();
                for (int i = 4; i < parameters.size(); i++) {
                    int index = Integer.parseInt(parameters.get(i));
                    if (index >= 0 && index < labels.size()) {
                        indexList.add(index);
                    }
                }
                int[] list = Utils.toIntArray(indexList);
                // Sorting makes the stored order independent of the order in which the user
                // clicked the boxes.
                if (mode == Mode.CHECKBOX) { // Reihenfolge soll nicht von der Browserstatereihenfolge
                    // (also abhaengig von dem Clicken der Nutzer) abhaengen
                    Arrays.sort(list);
                }
                selectedIndices = list;
                customText = null;
            }
        }
    }

    /**
     * Only onChangeEvent has a mapping, bound to the DOM onchange with the default handler; any
     * other event name returns null.
     */
    @Override
    public Hashtable getEventMapping(String compId, String eventName, String ajaxInfo) {
        if (eventName.equals("onChangeEvent")) {
            return J2eeEventUtils.buildEventData(compId, "onChangeEvent", "onchange",
                    ajaxInfo,
                    new Properties(), "dwAjaxDefaultOnChange");
        }
        return null;
    }

    /**
     * Re-reads all texts after a translation change. The measure is invalidated because the label
     * widths may change. The Swing items and sort menu texts are rebuilt, and the HTML list is
     * rebuilt as well.
     */
    @Override
    public void refreshTranslations() {
        super.refreshTranslations();
        invalidateMeasure();
        if (swingComponent != null) {
            // The Swing items are rebuilt from labels through translate2 while the first item
            // listener is detached. The finally block puts it back even if rebuilding throws.
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    // selectedIndices is saved before the rebuild and put back before
                    // refreshSelection, in case item events from removeAllItems or addItem rewrite
                    // it.
                    int[] backup = selectedIndices;
                    JComboBox tmpCombo = ((JComboBox)swingComponent);
                    // Requires at least one registered item listener; with none, the array access
                    // throws.
                    ItemListener listener = tmpCombo.getItemListeners()[0];
                    tmpCombo.removeItemListener(listener);
                    try {
                        tmpCombo.removeAllItems();
                        for (String label : labels) {
                            tmpCombo.addItem(new SelectableListItem(translate2(label)));
                        }
                        selectedIndices = backup;
                        refreshSelection(tmpCombo, selectedIndices);
                    } finally {
                        tmpCombo.addItemListener(listener);
                    }
                    if (sortAscendingItem != null) {
                        sortAscendingItem.setText(translate2("!!Aufsteigend sortieren"));
                    }
                    if (sortDescendingItem != null) {
                        sortDescendingItem.setText(translate2("!!Absteigend sortieren"));
                    }
                }
            });
        }

        // A native select has its options replaced and its selectedIndex set, -1 when empty.
        if (isHtmlMode()) {
            final BrowserCommandBuffer htmlWriter = getHtmlWriter();
            // Native select and custom HTML are updated by different commands.
            if (nativeSelect && mode == Mode.STANDARD) {
                htmlWriter.removeAllChildNodes(uniqueId);
                for (int i = 0; i < labels.size(); i++) {
                    String label = labels.get(i);
                    htmlWriter.addOptionNode(uniqueId, i + "", translate2(label));
                }
                if (selectedIndices.length > 0) {
                    htmlWriter.setDomAttribute(uniqueId, "selectedIndex", selectedIndices[0] + "");
                } else {
                    htmlWriter.setDomAttribute(uniqueId, "selectedIndex", "-1");
                }
            } else {
                // Rebuilds the whole custom structure with fresh scripts but replaces only the
                // list node, its last child, in the page. It then sets the multi-selection again
                // and queues the new init scripts.
                PageScripts scripts = new PageScripts();
                Element2 comboBoxHtml = buildCustomHtml(scripts, false, getOwnerWindow());
                htmlWriter.replaceSelf(getHtmlId(), comboBoxHtml.getChild(comboBoxHtml.getChildCount() - 1));
                getHtmlWriter().setCustomMultiSelection(uniqueId, getHtmlId(), selectedIndices,
                        HtmlListRenderer.HtmlRenderMode.fromComboBoxMode(mode).getStateAttribute(), true);
                htmlWriter.queueUpdate(scripts);
            }
        }
    }

    /**
     * Attributes are read in this order for a reason. mode comes first because setMode clears the
     * selection, and because setEditable ignores requests in checkbox mode. Mode.valueOf throws
     * IllegalArgumentException for an unknown mode name. genericType defaults to "Object" when
     * absent.
     */
    @Override
    protected void readXmlExtras(GuiXmlLoader loader, Element controlElement) {
        if (controlElement.hasAttribute("mode")) {
            setMode(Mode.valueOf(loader.getAttributeText(controlElement, "mode")));
        }

        if (controlElement.hasAttribute("maxRowCount")) {
            setMaxRowCount(loader.getIntAttribute(controlElement, "maxRowCount"));
        }
        if (controlElement.hasAttribute("isEditable")) {
            setEditable(loader.getBooleanAttribute(controlElement, "isEditable"));
        }

        if (controlElement.hasAttribute("multivalueSeparator")) {
            setCheckboxSeparator(loader.getRawAttribute(controlElement, "multivalueSeparator"));
        }

        if (controlElement.hasAttribute("onChangeEvent")) {
            ControlPropertyStore.put(this, "onChangeEvent", loader.getRawAttribute(controlElement, "onChangeEvent"));
        }

        // onChangeEvent and genericType go to the property store rather than to fields, so
        // writeXmlExtras reads them back from there.
        if (controlElement.hasAttribute("genericType")) {
            ControlPropertyStore.put(this, "genericType", loader.getRawAttribute(controlElement, "genericType"));
        } else {
            ControlPropertyStore.put(this, "genericType", "Object");
        }
    }

    /**
     * Each value is written with its default (STANDARD, 8, false, ", ", ""), and these defaults
     * match the field initializers.
     */
    @Override
    protected void writeXmlExtras(ControlXmlWriter writer, Document doc, Element controlElement) {
        writer.setEnumAttribute(controlElement, "mode", mode, DEFAULT_MODE);

        writer.setAttributeIfChanged(controlElement, "maxRowCount", maxRowCount, 8);
        writer.setAttributeIfChanged(controlElement, "isEditable", editable, false);
        writer.addAttribute(controlElement, "multivalueSeparator", checkboxSeparator, ", ");
        writer.addAttribute(controlElement, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"), "");
        writer.addAttribute(controlElement, "genericType", ControlPropertyStore.get(this, "genericType"), "");
    }

    /**
     * Produces designer code calls for the same properties, with the same defaults as
     * writeXmlExtras.
     */
    @Override
    protected void writeDesignerExtras(GuiCodeWriter writer) {
        writer.appendEnumProperty(this, "setMode", mode, DEFAULT_MODE);
        writer.appendIntProperty(this, "setMaximumRowCount", maxRowCount, 8);
        writer.appendBooleanProperty(this, "setEditable", editable, false);
        writer.appendNamedProperty(this, "setCheckboxModeValueSeparator", checkboxSeparator, ", ");

        writer.appendEventListener(this, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"));
    }

    /**
     * Both the generic and the combo-specific listeners are removed; nothing happens before the
     * Swing box exists.
     */
    @Override
    protected void detachSwingListeners(List<EventListener> listeners) {
        if (swingComponent != null) {
            SwingEventBinder.detachAllListeners((JComponent)swingComponent, listeners);
            SwingEventBinder.detachComboListeners((JComboBox)swingComponent, listeners);
        }
    }

    /**
     * Mirrors detachSwingListeners: generic property listeners first, then combo listeners.
     */
    @Override
    protected void attachSwingListeners(List<EventListener> listeners) {
        if (swingComponent != null) {
            SwingEventBinder.attachPropertyListeners((JComponent)swingComponent, listeners);
            SwingEventBinder.attachComboListeners((JComboBox)swingComponent, listeners);
        }
    }

    /**
     * Pushes the model selection into a Swing box. Standard mode selects the first index of
     * selectedIndices, or -1. Checkbox mode sets each row's checked flag from the given indices.
     * It then resets the combo's own selection to -1 so that picking any row fires a SELECTED
     * event again.
     */
    private void refreshSelection(JComboBox tmpComboBox, int[] selectableIndices) {
        if (mode == Mode.STANDARD) {
            int rowToSelect = selectedIndices.length == 0 ? -1 : selectedIndices[0];

            // Only the upper bound is checked here; -1 passes and clears the Swing selection.
            if (rowToSelect < labels.size()) {
                tmpComboBox.setSelectedIndex(rowToSelect);
            }
        } else if (mode == Mode.CHECKBOX) {
            // The loop runs over getItemCount (the label count), so the Swing model must hold at
            // least as many rows as labels.
            List<Integer> selectableIndicesList = Utils.toIntegerList(selectableIndices);
            for (int i = 0; i < getItemCount(); i++) {
                if (selectableIndicesList.contains(i)) {
                    ((SelectableListItem)tmpComboBox.getModel().getElementAt(i)).setSelected(true);
                } else {
                    ((SelectableListItem)tmpComboBox.getModel().getElementAt(i)).setSelected(false);
                }
            }
            // Keeps the native selection empty in checkbox mode, which the item listener and
            // selectWithKeyChar rely on.
            tmpComboBox.setSelectedIndex(-1);
        }
    }

    /**
     * Installs the listeners that match the current mode; getSwingComponent and setMode call it.
     * First all control listeners are detached and the captured look-and-feel mouse listeners
     * removed. Standard mode adds those mouse listeners back together with the usual key, mouse
     * and combo listeners. Checkbox mode installs only its own item and mouse listeners, and the
     * mouse listener forwards to the captured ones by hand.
     */
    private void installListeners(JComboBox rootComponent) {
        // Detaching first keeps listeners from piling up when the mode is switched more than once.
        detachSwingListeners(copyEventListeners());
        for (MouseListener mouseListener : originalMouseListeners) {
            rootComponent.removeMouseListener(mouseListener);
        }

        if (mode == Mode.STANDARD) {
            for (MouseListener mouseListener : originalMouseListeners) {
                rootComponent.addMouseListener(mouseListener);
            }
            SwingEventBinder.addKeyAndMouseListeners(this, rootComponent);
            SwingEventBinder.addComboListeners(this, rootComponent);
        } else if (mode == Mode.CHECKBOX) {
            // The same two listener instances are attached as combo listeners, as general
            // listeners and in the control's listener list.
            List<EventListener> currentListeners = new ArrayList<>();
            currentListeners.add(getItemListener());
            currentListeners.add(getMouseListener());
            SwingEventBinder.attachComboListeners(rootComponent, currentListeners);
            SwingEventBinder.attachListeners(rootComponent, currentListeners);
            addEventListeners(currentListeners);
        }
    }

    /**
     * The renderer must match the mode. In checkbox mode the mouse listener, the design UI and
     * setCheckboxSeparator cast it to SwingCheckboxListCellRenderer.
     */
    private void installRenderer(final JComboBox rootComponent) {
        if (mode == Mode.STANDARD) {
            rootComponent.setRenderer(new GuiComboBoxRenderer(this));
        } else if (mode == Mode.CHECKBOX) {
            rootComponent.setRenderer(SwingCheckboxListCellRenderer.create(this));
        }
    }

    /**
     * The arrow fills the inner height (layout height minus both borders). Its width is the larger
     * of the icon width and that height minus 4, bumped by one so that width and icon width have
     * the same parity. Example: layout height 30, border 1 and a 15 px icon give a height of 28
     * and a width of max(15, 24) = 24, then 25, because 15 is odd.
     */
    private GuiSize getArrowSize() {
        int borderPixels = borderWidth > -1 ? borderWidth : 1;
        int totalHeight = getLayoutHeight() - 2 * borderPixels;
        int imageWidth = DesignImage.ComboBoxDropDownEnabled.getImage().getWidth();
        int width = Math.max(imageWidth, totalHeight - 2 - 2);
        // With matching parity, width minus icon width is even, so the icon gets equal margins on
        // both sides.
        if (imageWidth % 2 != width % 2) {
            width++;
        }
        return new GuiSize(width, totalHeight);
    }

    /**
     * Sets the genericType default when the control is initialized; readXmlExtras may overwrite it
     * later.
     */
    @Override
    public void initControl() {
        super.initControl();
        ControlPropertyStore.put(this, "genericType", "Object");
    }

    /**
     * The id of the list node. All list DOM commands (entries, size, height, scroll) address this
     * id; the outer control and its input use uniqueId.
     */
    private String getHtmlId() {
        return uniqueId + HtmlListRenderer.listKey;
    }

    /**
     * Handles checkbox picks. On a SELECTED event it flips the row's checked flag and clears the
     * combo's selection, so the same row fires again on the next pick. It then refreshes the model
     * and fires onChange. If the weak reference has been cleared, it returns before refreshing and
     * firing.
     */
    private ItemListener getItemListener() {
        if (checkboxItemListener == null) {
            final WeakReference<GuiComboBox<T>> listenerThis = new WeakReference<>(this);
            checkboxItemListener = new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // DESELECTED events are ignored; only a pick toggles a row.
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        SelectableListItem item = (SelectableListItem)e.getItem();
                        item.setSelected(!item.isSelected());
                        ((StringComboBox)e.getSource()).setSelectedItem(null);
                        AbstractGuiControl abstractGuiControl = listenerThis.get();
                        if (abstractGuiControl == null) {
                            return;
                        }
                        refreshControl();
                        fireEvent2(EventFactory.createOnChangeEvent(abstractGuiControl.getEventHandler(), abstractGuiControl.getUniqueId()));
                    }
                }
            };
        }
        return checkboxItemListener;
    }

    /**
     * Creates the checkbox-mode mouse listener. A click on the sort icon closes an open popup and
     * shows the sort menu at the click point. Any other click hides the sort menu and goes to the
     * captured look-and-feel listeners. Press, release, enter and exit are forwarded only when the
     * pointer is not over the sort icon, so a click there never opens the list.
     */
    private MouseListener getMouseListener() {
        if (checkboxMouseListener == null) {
            checkboxMouseListener = new MouseListener() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    JComboBox rootComponent = (JComboBox)swingComponent;
                    // Assumes the checkbox renderer is installed, which installRenderer makes sure
                    // of in this mode.
                    if (((SwingCheckboxListCellRenderer)rootComponent.getRenderer()).isOverSortIcon(e.getPoint())) {
                        if (rootComponent.getUI().isPopupVisible(rootComponent)) {
                            rootComponent.getUI().setPopupVisible(rootComponent, false);
                        }
                        sortMenu.show(rootComponent, e.getX(), e.getY());
                    } else {
                        sortMenu.setVisible(false);
                        for (MouseListener mouseListener : originalMouseListeners) {
                            mouseListener.mouseClicked(e);
                        }
                    }
                }

                // Pressing on the sort icon is swallowed, so the look-and-feel handler does not
                // open the popup for it.
                @Override
                public void mousePressed(MouseEvent e) {
                    if (!((SwingCheckboxListCellRenderer)((JComboBox)swingComponent).getRenderer()).isOverSortIcon(e.getPoint())) {
                        for (MouseListener mouseListener : originalMouseListeners) {
                            mouseListener.mousePressed(e);
                        }
                    }
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    if (!((SwingCheckboxListCellRenderer)((JComboBox)swingComponent).getRenderer()).isOverSortIcon(e.getPoint())) {
                        for (MouseListener mouseListener : originalMouseListeners) {
                            mouseListener.mouseReleased(e);
                        }
                    }
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                    if (!((SwingCheckboxListCellRenderer)((JComboBox)swingComponent).getRenderer()).isOverSortIcon(e.getPoint())) {
                        for (MouseListener mouseListener : originalMouseListeners) {
                            mouseListener.mouseEntered(e);
                        }
                    }
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    if (!((SwingCheckboxListCellRenderer)((JComboBox)swingComponent).getRenderer()).isOverSortIcon(e.getPoint())) {
                        for (MouseListener mouseListener : originalMouseListeners) {
                            mouseListener.mouseExited(e);
                        }
                    }
                }
            };
        }
        return checkboxMouseListener;
    }

    /**
     * Builds the sort menu once, in checkbox mode only. Its item texts pass through translate2
     * here and again in refreshTranslations. Each item sorts the rows through the renderer.
     */
    private void createSortMenu() {
        if (mode == Mode.CHECKBOX && sortMenu == null) {
            sortMenu = new JPopupMenu(uniqueId + "_sort_menu");

            sortAscendingItem = new JMenuItem(translate2("!!Aufsteigend sortieren"), DesignImage.ComboBoxSortAscending.getImage().getImageIcon());
            sortDescendingItem = new JMenuItem(translate2("!!Absteigend sortieren"), DesignImage.ComboBoxSortDescending.getImage().getImageIcon());

            sortAscendingItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    sortAscending();
                }
            });

            sortDescendingItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    sortDescending();
                }
            });

            sortMenu.add(sortAscendingItem);
            sortMenu.add(sortDescendingItem);
        }
    }

    /**
     * Sorting is done by the checkbox renderer, handed to runOnEventDispatchThread. This one only
     * runs once the Swing box exists.
     */
    private void sortAscending() {
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    ((SwingCheckboxListCellRenderer)((JComboBox)swingComponent).getRenderer()).sort(SwingCheckboxListCellRenderer.SORT.ASCENDING);
                }
            });
        }
    }

    /**
     * The descending counterpart of sortAscending; the renderer does the sorting.
     */
    private void sortDescending() {
        runOnEventDispatchThread(false, new Runnable() {
            @Override
            public void run() {
                ((SwingCheckboxListCellRenderer)((JComboBox)swingComponent).getRenderer()).sort(SwingCheckboxListCellRenderer.SORT.DESCENDING);
            }
        });
    }

    /**
     * Returns a new mutable list on each call, holding the one extra attribute this control stores
     * in the property store.
     */
    @Override
    public List<String> getAdditionalAttributeNames() {
        return new ArrayList<>(Arrays.asList(new String[]{ "onChangeEvent" }));
    }

    /**
     * Returns the raw label, without translate2, or null for any index outside 0 to count - 1.
     */
    public String getItemAt(int selectableIndex) {
        if (selectableIndex > -1 && selectableIndex < labels.size()) {
            return labels.get(selectableIndex);
        }
        return null;
    }

    /**
     * Uses equals on the label list and returns the first match, or -1 when absent.
     */
    public int indexOfItem(String item) {
        return getItems().indexOf(item);
    }

    /**
     * A label that is not present gives index -1, which makes removeItemAt throw
     * IllegalArgumentException.
     */
    public void removeItem(String item) {
        removeItemAt(indexOfItem(item));
    }

    /**
     * Matches by equals on the value list; the first match wins, -1 when absent.
     */
    public int indexOfValue(T value) {
        return getValues().indexOf(value);
    }

    public void removeValue(T value) {
        removeItemAt(indexOfValue(value));
    }

    /**
     * A read-only view of the live list, so later additions and removals show through it.
     */
    public List<String> getItems() {
        return Collections.unmodifiableList(labels);
    }

    public ImageResource2 getImageAt(int selectableIndex) {
        if (selectableIndex > -1 && selectableIndex < images.size()) {
            return images.get(selectableIndex);
        }
        return null;
    }

    public T getValueAt(int selectableIndex) {
        if (selectableIndex > -1 && selectableIndex < values.size()) {
            return values.get(selectableIndex);
        }
        return null;
    }

    public List<T> getValues() {
        return Collections.unmodifiableList(values);
    }

    /**
     * Each text is also stored as its value. The cast to T is not checked at run time, so the
     * value is a String whatever T is.
     */
    public void addItems(Collection<String> items) {
        for (String item : items) {
            addItemWithImage((T)item, item, null);
        }
    }

    public void addTextItem(String item) {
        addItemWithImage((T)item, item, null);
    }

    public void addValueItem(T value, String text) {
        addItemWithImage(value, text, null);
    }

    public void addTextItemWithImage(String item, ImageResource2 image) {
        addItemWithImage((T)item, item, image);
    }

    /**
     * A negative index in insertItem means append at the end.
     */
    public void addItemWithImage(T value, String text, ImageResource2 image) {
        insertItem(value, text, image, -1);
    }

    /**
     * Inserts one entry at index, where a negative index appends. An index above the count makes
     * ArrayList.add throw IndexOutOfBoundsException before any view is touched. The three lists
     * change first. Then the Swing row is inserted, the HTML is updated and onChange fires. In
     * standard mode the first entry added to an empty box is then selected, which fires a second
     * onChange.
     */
    public void insertItem(T value, String text, ImageResource2 image, int index) {
        if (index < 0) { // an das Ende der Liste anhaengen
            index = labels.size();
        }
        invalidateMeasure();

        // Checked before the lists grow, since after insertion the size is never 0.
        boolean addFirstItems = labels.size() == 0 && mode == Mode.STANDARD;
        // fuege das neue Item in die gewuenschte Position (index) ein
        values.add(index, value);
        labels.add(index, text);
        images.add(index, image);
        // insertIndex is copied into a final local for the Runnable.
        if (swingComponent != null) {
            final int insertIndex = index;
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    ((JComboBox)swingComponent).insertItemAt(new SelectableListItem(translate2(text)), insertIndex);
                }
            });
        }

        // A native select gets one new option. The custom list is rebuilt completely when the new
        // entry is not last, because every entry after it moves up one index. Example: with 3
        // entries, inserting at 1 rebuilds all 4, while appending at 3 adds only entry 3.
        if (isHtmlMode()) {
            BrowserCommandBuffer writer = getHtmlWriter();
            if (nativeSelect && mode == Mode.STANDARD) {
                writer.addOptionNode(uniqueId, index + "", translate2(text));
            } else {
                // After insertion, labels.size() - 1 is the last index, so only an append takes
                // the short path.
                if (index < labels.size() - 1) {
                    // indices wurden verschoben
                    writer.removeAllChildNodes(getHtmlId());
                    for (int i = 0; i < labels.size(); i++) {
                        updateItemHtml(i);
                    }
                } else {
                    // nur hoechsten index updaten
                    updateItemHtml(index);
                }
                writer.setDomAttribute(getHtmlId(), "size", labels.size() + "");
                updateHeight();
            }
        }
        // Fired even when nothing was selected before; listeners learn about every change to the
        // entries.
        fireEvent2(EventFactory.createOnChangeEvent(eventHandler, uniqueId));
        // A standard box must always have a selection, so only the first entry added to an empty
        // box is selected automatically.
        if (addFirstItems) {
            // standard combobox benoetigt immer eine Auswahl, erst ab der 2ten einf. hinzugefuegter Eintrag darf nicht mehr direkt ausgewaehlt werden
            setSelectedIndex(0);
        }
    }

    /**
     * Renders one list entry through the list renderer and appends it to the list node. Standard
     * mode appends the renderer's elements as they are. Checkbox mode gets two or three elements
     * back: the first, an optional middle icon when there are three, and the last as the text.
     * These go to addCheckboxListEntry.
     */
    private void updateItemHtml(int itemPosition) {
        String itemText = labels.get(itemPosition);
        ImageResource2 itemIcon = images.get(itemPosition);
        List<Element2> newEntries = new ArrayList<>();
        if (mode == Mode.STANDARD) {
            newEntries.addAll(HtmlListRenderer.createEntries(eventHandler.getEventHandlerId(), uniqueId, getHtmlId(),
                    itemPosition, StringUtil.newlinesToSpaces(translate2(itemText)), itemIcon, getEventDispatcher(), false, isEnabled(), false,
                    HtmlListRenderer.HtmlRenderMode.TEXT, true, "guicustomcomboboxentryselected", font, null));
        } else if (mode == Mode.CHECKBOX) {
            newEntries.addAll(HtmlListRenderer.createEntries(eventHandler.getEventHandlerId(), uniqueId, getHtmlId(),
                    itemPosition, StringUtil.newlinesToSpaces(translate2(itemText)), itemIcon, getEventDispatcher(), false, isEnabled(), true,
                    HtmlListRenderer.HtmlRenderMode.CHECKBOX, true, null, font,
                    null));
        }

        BrowserCommandBuffer writer = getHtmlWriter();
        // With two elements there is no icon entry, and the second element is the text.
        if (mode == Mode.CHECKBOX) {
            Element2 imageEntry = newEntries.get(0);
            Element2 iconEntry = newEntries.size() == 3 ? newEntries.get(1) : null;
            Element2 textEntry = newEntries.get(newEntries.size() - 1);
            writer.addCheckboxListEntry(uniqueId, getHtmlId(), imageEntry, iconEntry, textEntry);
        } else {
            for (Element2 entrie : newEntries) {
                writer.addNode(getHtmlId(), entrie);
            }
        }
    }

    /**
     * Removes one entry. In standard mode the single selection moves so it still points at a valid
     * row. Examples: with 5 rows and row 2 selected, removing row 2 selects 1. Removing row 0
     * while it is selected keeps index 0, which is now the next entry. Removing row 1 while 3 is
     * selected selects 2. Removing the only row clears the selection. An index outside the range
     * throws IllegalArgumentException.
     */
    public void removeItemAt(int selectableIndex) {
        if (selectableIndex > -1 && selectableIndex < labels.size()) {
            invalidateMeasure();
            if (mode == Mode.STANDARD) {
                // -1 when nothing is selected. Then neither branch below changes it, and the
                // selection stays empty.
                int currentRow = selectedIndices.length == 0 ? -1 : selectedIndices[0];
                if (currentRow == selectableIndex) {
                    if (getItemCount() == 1) {
                        currentRow = -1;
                    } else if (selectableIndex != 0) {
                        currentRow--;
                    }
                } else if (currentRow > selectableIndex) {
                    currentRow--;
                }
                if (currentRow > -1) {
                    selectedIndices = new int[]{ currentRow };
                } else {
                    selectedIndices = new int[0];
                }
            } else if (mode == Mode.CHECKBOX) {
                // In checkbox mode the removed index is dropped and the remaining selected
                // indices above it are shifted down by one.
                List<Integer> checkboxIndices = Utils.toIntegerList(selectedIndices);
                // Example: selection {1, 3, 4} and removing row 3 drops 3 and shifts 4 down,
                // giving {1, 3}.
                if (checkboxIndices.contains(selectableIndex)) {
                    checkboxIndices.remove(checkboxIndices.indexOf(selectableIndex));
                }
                for (int i = 0; i < checkboxIndices.size(); i++) {
                    if (checkboxIndices.get(i) > selectableIndex) {
                        checkboxIndices.set(i, checkboxIndices.get(i) - 1);
                    }
                }
                selectedIndices = Utils.toIntArray(checkboxIndices);
            }
            // The lists shrink only after the selection is adjusted, because the adjustment
            // compares against the old positions.
            labels.remove(selectableIndex);
            values.remove(selectableIndex);
            images.remove(selectableIndex);
            // The Swing row is removed by position, handed to runOnEventDispatchThread like the
            // other mirrors.
            if (swingComponent != null) {
                final int index = selectableIndex;
                runOnEventDispatchThread(false, new Runnable() {
                    @Override
                    public void run() {
                        ((JComboBox)swingComponent).removeItemAt(index);
                    }
                });
            }
            // A native select drops one option and sets its selected index again, -1 when nothing
            // is left selected.
            if (isHtmlMode()) {
                BrowserCommandBuffer writer = getHtmlWriter();
                if (nativeSelect && mode == Mode.STANDARD) {
                    writer.removeChildNode(uniqueId, selectableIndex);
                    if (selectedIndices.length > 0) {
                        writer.setDomAttribute(uniqueId, "selectedIndex", selectedIndices[0] + "");
                    } else {
                        writer.setDomAttribute(uniqueId, "selectedIndex", "-1");
                    }
                } else {
                    // Removing at the same position again and again clears every entry from that
                    // position to the old end. Entries behind it move up into that position after
                    // each removal. With n old entries this removes n - selectableIndex of them in
                    // total.
                    writer.removeCustomListEntry(uniqueId, getHtmlId(), selectableIndex);
                    for (int i = selectableIndex; i < labels.size(); i++) {
                        writer.removeCustomListEntry(uniqueId, getHtmlId(), selectableIndex);
                    }
                    // The remaining entries from the removed position on are rendered again with
                    // their new indices.
                    for (int i = selectableIndex; i < labels.size(); i++) {
                        updateItemHtml(i);
                    }
                    // Rebuilds the hidden selected-indices value, joined by "|" (e.g. "1|3"), and
                    // the input text, where the translate2 texts are joined by the separator (e.g.
                    // "Red, Blue").
                    StringBuilder selectedIndicesBuilder = new StringBuilder();
                    StringBuilder selectedTextsBuilder = new StringBuilder();
                    for (int i = 0; i < selectedIndices.length; i++) {
                        Integer selectableIndexEntry = selectedIndices[i];
                        if (i > 0) {
                            selectedIndicesBuilder.append("|");
                            selectedTextsBuilder.append(checkboxSeparator);
                        }
                        selectedIndicesBuilder.append(selectableIndexEntry);
                        selectedTextsBuilder.append(translate2(labels.get(selectableIndexEntry)));
                    }
                    writer.setDomAttribute(getHtmlId() + HtmlListRenderer.selectedIndicesKey,
                            "value", selectedIndicesBuilder.toString());
                    writer.setDomAttribute(uniqueId + HtmlListRenderer.inputKey,
                            "value", selectedTextsBuilder.toString());

                    writer.setDomAttribute(getHtmlId(), "size", labels.size() + "");
                    updateHeight();
                }
            }
            fireEvent2(EventFactory.createOnChangeEvent(eventHandler, uniqueId));
        } else {
            // Raised for -1 as well, so removeItem and removeValue with an absent entry end here.
            throw new IllegalArgumentException("Index '" + selectableIndex + "' invalid. Either -1 or > item count.");
        }
    }

    /**
     * Empties all three lists and the selection, then clears the Swing box and the HTML list, the
     * hidden selection value and the input text. Unlike insertItem and removeItemAt, it fires no
     * onChange event. customText is left as it is.
     */
    public void clearItems() {
        selectedIndices = new int[0];
        labels.clear();
        values.clear();
        images.clear();
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    JComboBox tmpComboBox = (JComboBox)GuiComboBox.this.swingComponent;
                    tmpComboBox.removeAllItems();
                    tmpComboBox.setSelectedIndex(-1);
                }
            });
        }
        if (isHtmlMode()) {
            BrowserCommandBuffer writer = getHtmlWriter();
            writer.removeAllChildNodes(getHtmlId());
            writer.setDomAttribute(getHtmlId() + HtmlListRenderer.selectedIndicesKey, "value", "");
            writer.setDomAttribute(uniqueId + HtmlListRenderer.inputKey, "value", "");
            writer.setDomAttribute(getHtmlId(), "size", labels.size() + "");
            // A native select has no custom list height to update.
            if (!nativeSelect || mode != Mode.STANDARD) {
                updateHeight();
            }
        }
    }

    /**
     * The first selected index, or -1; in checkbox mode it is the lowest checked row.
     */
    @Override
    @DesignerProperty
    public int getSelectedIndex() {
        if (selectedIndices.length == 0) {
            return -1;
        }
        return selectedIndices[0];
    }

    /**
     * Returns a copy, so changes by the caller never reach the control's array.
     */
    public int[] getSelectedIndices() {
        int[] newArray = new int[selectedIndices.length];
        System.arraycopy(selectedIndices, 0, newArray, 0, newArray.length);
        return newArray;
    }

    /**
     * Returns the value of the first selected row, which may itself be null for an entry added
     * with a null value.
     */
    @Override
    public T getSelectedValue() {
        int selectableIndex = selectedIndices.length == 0 ? -1 : selectedIndices[0];
        if (selectableIndex == -1) {
            return null;
        }
        return values.get(selectableIndex);
    }

    /**
     * Returns the values in selection order; null values are kept.
     */
    public List<T> getSelectedValues() {
        ArrayList<T> selectedValues = new ArrayList<>();
        for (int i = 0; i < selectedIndices.length; i++) {
            int selectableIndex = selectedIndices[i];
            T value = values.get(selectableIndex);
            selectedValues.add(value);
        }
        return selectedValues;
    }

    /**
     * The image of the first selected row, or null when nothing is selected or the row has no
     * image.
     */
    @DesignerProperty(boolValue = "true")
    public ImageResource2 getSelectedImage() {
        int selectableIndex = selectedIndices.length == 0 ? -1 : selectedIndices[0];
        if (selectableIndex == -1) {
            return null;
        }
        return images.get(selectableIndex);
    }

    /**
     * An index at or above the item count throws. Any negative index clears the selection, e.g. -5
     * behaves like -1.
     */
    public void setSelectedIndex(int newSelectableIndex) {
        if (newSelectableIndex > getItemCount() - 1) {
            throw new IllegalArgumentException("Index > item count");
        }
        int[] indices = new int[0];
        if (newSelectableIndex > -1) {
            indices = new int[]{ newSelectableIndex };
        }
        setSelectedIndices(indices);
    }

    /**
     * Sorts the caller's array in place, drops indices outside 0 to count - 1 and, in standard
     * mode, keeps only the lowest one left. Example with 4 items: [5, 2, -1] sorts to [-1, 2, 5]
     * and keeps {2}. The Swing and HTML views are then updated, and onChange is fired even when
     * the selection did not change.
     */
    public void setSelectedIndices(int[] newSelectableIndices) {
        Arrays.sort(newSelectableIndices);
        List<Integer> newSelectedIndices = new ArrayList<>();
        for (int i = 0; i < newSelectableIndices.length; i++) {
            // pruefen ob index im Wertebereich liegt
            if (newSelectableIndices[i] >= 0 && newSelectableIndices[i] <= getItemCount() - 1) {
                newSelectedIndices.add(newSelectableIndices[i]);
            }
        }
        if (mode == Mode.STANDARD && newSelectedIndices.size() > 1) { // nur den ersten beibehalten
            int selectableIndex = newSelectedIndices.get(0);
            newSelectedIndices.clear();
            newSelectedIndices.add(selectableIndex);
        }

        selectedIndices = Utils.toIntArray(newSelectedIndices);
        // An empty selection leaves customText as it was. setSelectedText relies on this to keep
        // unmatched typed text.
        if (!newSelectedIndices.isEmpty()) {
            customText = null;
        }
        final int[] selection = selectedIndices;
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    JComboBox tmpComboBox = (JComboBox)swingComponent;
                    // In standard mode the Swing box is touched only when its index differs from
                    // the model. Checkbox mode always refreshes, because its state lies in the
                    // per-row flags.
                    if (tmpComboBox.getSelectedIndex() != GuiComboBox.this.getSelectedIndex() || mode == Mode.CHECKBOX) {
                        refreshSelection(tmpComboBox, selection);
                        tmpComboBox.repaint();
                    }
                }
            });
        }

        // A native select only needs its selectedIndex; the custom list gets the full
        // multi-selection with the mode's state attribute.
        if (isHtmlMode()) {
            if (nativeSelect && mode == Mode.STANDARD) {
                BrowserCommandBuffer writer = getHtmlWriter();
                writer.setDomAttribute(uniqueId, "selectedIndex", getSelectedIndex() + "");
            } else {
                BrowserCommandBuffer writer = getHtmlWriter();
                writer.setCustomMultiSelection(uniqueId, getHtmlId(), selectedIndices,
                        HtmlListRenderer.HtmlRenderMode.fromComboBoxMode(mode).getStateAttribute(), true);
            }
        }
        // This is the event that ends most selection setters, e.g. setSelectedText and
        // setSelectedValue.
        fireEvent2(EventFactory.createOnChangeEvent(eventHandler, uniqueId));
    }

    /**
     * Typed custom text wins over the selection; otherwise the raw label of the first selected
     * row, or null.
     */
    public String getSelectedText() {
        if (customText != null) {
            return customText;
        }
        return getItemAt(getSelectedIndex());
    }

    /**
     * Checkbox mode returns the raw labels of all checked rows in ascending order. Other modes
     * return a single-element array, which may hold null when nothing is selected.
     */
    public String[] getSelectedTexts() {
        if (mode == Mode.CHECKBOX) {
            String[] array = new String[selectedIndices.length];
            for (int i = 0; i < selectedIndices.length; i++) {
                int selectableIndex = selectedIndices[i];
                array[i] = labels.get(selectableIndex);
            }
            return array;
        }
        return new String[]{ getSelectedText() };
    }

    /**
     * Art der Werte, für die die Einträge stehen (z.B. "boolean" für eine Ja/Nein-Auswahl mit den Werten "1"/"0").
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * Setzt den Hinweis, der im leeren Eingabefeld einer editierbaren ComboBox angezeigt wird (wie
     * {@link GuiTextField#setPlaceHolderText(String)}); null oder "" entfernt ihn.
     */
    public void setPlaceHolderText(String placeHolderText) {
        // null and "" both mean no placeholder, and setting the same value again does nothing.
        if (placeHolderText == null) {
            placeHolderText = "";
        }
        if (this.placeHolderText.equals(placeHolderText)) {
            return;
        }
        this.placeHolderText = placeHolderText;
        // Only an editable input shows a placeholder, as in buildCustomHtml. A non-editable box
        // keeps the new text for later but sends no DOM command now.
        if (isHtmlMode() && editable) {
            if (placeHolderText.isEmpty()) {
                getHtmlWriter().removeDomAttribute(uniqueId + HtmlListRenderer.inputKey, "placeholder");
            } else {
                getHtmlWriter().setDomAttribute(uniqueId + HtmlListRenderer.inputKey, "placeholder", translate2(placeHolderText));
            }
        }
    }

    /**
     * Editable boxes accept any text and always return true. A known label selects its row, and
     * setSelectedIndex clears customText. Unknown text leaves the selection empty while customText
     * keeps the text, and the Swing editor and HTML input show it. A non-editable box selects the
     * first row with an equal label, and returns false and changes nothing when there is none.
     */
    public boolean setSelectedText(final String name) {
        if (editable) {
            // customText must be set before setSelectedIndex, which clears it only for a match, so
            // unmatched text survives.
            customText = name;
            int indexOf = labels.indexOf(name);
            setSelectedIndex(indexOf);
            // For a known label, the selection clears customText; getSelectedText then returns
            // the label.
            if (indexOf >= 0) {
                return true;
            }
            // Reached only for text that matches no label.
            if (swingComponent != null) {
                runOnEventDispatchThread(false, new Runnable() {
                    @Override
                    public void run() {
                        ((JComboBox)swingComponent).setSelectedItem(name);
                    }
                });
            }
            if (isHtmlMode()) {
                BrowserCommandBuffer writer = getHtmlWriter();
                writer.setDomAttribute(uniqueId + HtmlListRenderer.inputKey, "value", name);
            }
            return true;
        } else {
            // Compares with equals; the first row with an equal label wins.
            for (int i = 0; i < labels.size(); i++) {
                if (labels.get(i).equals(name)) {
                    setSelectedIndex(i);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Maps each text to a row index and passes the result to setSelectedIndices. With duplicate
     * labels the last row wins, because later puts overwrite earlier ones: labels [A, B, A] and
     * text A select row 2.
     */
    public void setSelectedTexts(String[] newSelectedTexts) {
        int[] selectableIndices = new int[newSelectedTexts.length];
        HashMap<String, Integer> map = new HashMap<>();
        int itemCount = labels.size();
        for (int i = 0; i < itemCount; i++) {
            map.put(labels.get(i), i);
        }

        int itemTextCount = newSelectedTexts.length;
        for (int i = 0; i < itemTextCount; i++) {
            Integer found = map.get(newSelectedTexts[i]);
            if (found != null) {
                selectableIndices[i] = found.intValue();
            } else {
                // Unknown texts become -1, which setSelectedIndices then drops.
                selectableIndices[i] = -1;
            }
        }
        setSelectedIndices(selectableIndices);
    }

    /**
     * Selects the first row whose non-null value equals the given one. A null argument never
     * matches, and false leaves the selection untouched.
     */
    public boolean setSelectedValue(T value) {
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i) != null
                    && values.get(i).equals(value)) {
                setSelectedIndex(i);
                return true;
            }
        }
        return false;
    }

    public void setSelectedValues(T... items) {
        // An empty argument list gives an empty array and so clears the selection.
        int selectableIndicesAnzahl = Math.min(1, items.length); // standard combobox kann nur einen Eintrag gleichzeitig selektieren
        if (mode != Mode.STANDARD) { // andere Modi (z.B. checkbox) auch mehrere Eintraege
            selectableIndicesAnzahl = items.length;
        }

        int[] tmpList = new int[selectableIndicesAnzahl];
        for (int i = 0; i < tmpList.length; i++) {
            tmpList[i] = -1;
            // For each item the first row with an equal non-null value is used. Items with no
            // match stay -1 and are dropped by setSelectedIndices.
            for (int k = 0; k < values.size(); k++) {
                if (values.get(k) != null
                        && values.get(k).equals(items[i])) {
                    tmpList[i] = k;
                    break;
                }
            }
        }
        setSelectedIndices(tmpList);
    }

    public int getItemCount() {
        return labels.size();
    }

    @DesignerProperty
    public Mode getMode() {
        return mode;
    }

    /**
     * The selection is cleared before the mode changes, which fires onChange. The Swing box then
     * gets the sort menu, renderer and listeners for the new mode. In HTML mode the parent re-lays
     * out this child, because measureHtml and calculateHeight depend on the mode.
     */
    public void setMode(Mode newMode) {
        setSelectedIndex(-1);
        mode = newMode;
        if (swingComponent != null) {
            // createSortMenu runs first, so the checkbox mouse listener installed afterwards finds
            // a sort menu.
            runOnEventDispatchThread(true, new Runnable() {
                @Override
                public void run() {
                    createSortMenu();
                    final JComboBox tmpComboBox = (JComboBox)swingComponent;
                    installRenderer(tmpComboBox);

                    // Listener muessen auf jeden Fall mit dem richtigen Wert instaliiert werden
                    installListeners(tmpComboBox);
                }
            });
        }
        if (isHtmlMode()) {
            getParent().updateChildLayout(this);
        }
    }

    @DesignerProperty
    public int getMaxRowCount() {
        return maxRowCount;
    }

    /**
     * Setting the current count again does nothing. Otherwise the Swing row count and the HTML
     * list height are both updated.
     */
    public void setMaxRowCount(final int newCount) {
        if (maxRowCount == newCount) {
            return;
        }
        maxRowCount = newCount;

        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    JComboBox tmpComboBox = (JComboBox)swingComponent;
                    if (tmpComboBox.getMaximumRowCount() != newCount) {
                        tmpComboBox.setMaximumRowCount(newCount);
                    }
                }
            });
        }
        updateHeight();
    }

    /**
     * Only HTML mode has a list height to set; Swing uses setMaximumRowCount instead.
     */
    private void updateHeight() {
        if (isHtmlMode()) {
            int height = calculateHeight();
            getHtmlWriter().setStyle(getHtmlId(), "height", height + "px");
        }
    }

    /**
     * The list is sized for min(count, maxRowCount) rows. Each row takes the height of "W" plus 4
     * px of padding, or 6 px in checkbox mode, where a 1 px separator per label is also added,
     * counting all labels. Examples with a text height of 16 and 20 labels: standard gives 2 + 128
     * + 32 = 162, and checkbox gives 2 + 128 + 48 + 19 = 197. In mobile view a row is at least 32
     * px including padding.
     */
    private int calculateHeight() {
        int textHeight = HTMLUtils.getTextDimension(font, "W").getHeight();
        int visibleItemCount = Math.min(labels.size(), maxRowCount);
        int baseBorder = 2;
        int paddingPerItem = 4;
        int checkboxSeparatorHeight = 0;
        if (mode == Mode.CHECKBOX) {
            paddingPerItem = 6;
            checkboxSeparatorHeight = labels.size() - 1;
        }
        if (J2eeOutput.isMobileView()) {
            textHeight = Math.max(textHeight, 32 - paddingPerItem);
        }
        return baseBorder + (textHeight * visibleItemCount) + (paddingPerItem * visibleItemCount) + checkboxSeparatorHeight;
    }

    @DesignerProperty
    public String getCheckboxSeparator() {
        return checkboxSeparator;
    }

    /**
     * The checkbox renderer gets the new separator straight away; otherwise it takes effect the
     * next time HTML or text is built.
     */
    public void setCheckboxSeparator(String newSeparator) {
        checkboxSeparator = newSeparator;
        if (swingComponent != null && mode == Mode.CHECKBOX) {
            ((SwingCheckboxListCellRenderer)((JComboBox)swingComponent).getRenderer()).setValueSeparator(checkboxSeparator);
        }
    }

    /**
     * After the base font update, checkbox mode in HTML rebuilds its list node with the new font,
     * positions it as buildCustomHtml does, replaces it in the page and sets the input font size.
     * Standard mode sends no extra command here.
     */
    @Override
    public void setFontSize(int newSize) {
        super.setFontSize(newSize);
        if (isHtmlMode()) {
            if (mode == Mode.CHECKBOX) {
                Element2 listEntrySource = HtmlListRenderer.createComboBoxList(mode, uniqueId, eventHandler.getEventHandlerId(),
                        getEventDispatcher(), labels, images, selectedIndices, true, checkboxSeparator, "guicustomcomboboxpopup",
                        null, false, font, isEnabled(), null);
                // If the renderer returns nothing, the method stops before any DOM command.
                if (listEntrySource == null) {
                    return;
                }
                Element2 listNode = listEntrySource.getChild(listEntrySource.getChildCount() - 1);


                if (AppSettings.qfTestEnabled) {
                    listNode.setCompName(getComponentName() + "_list");
                }

                GuiWindow window = getOwnerWindow();
                int listHeight = calculateHeight();
                listNode.setStyle("top", getLayoutHeight() + "px")
                        .setStyle("height", listHeight + "px")
                        .setIntStyle("z-index", window.computeZOrder() + 10)
                        .addScriptAttribute("onclick", "dwHelperTryFocusOnNode('" + uniqueId + "_focus');");
                // The old list node is replaced by the freshly built one under the same list id.
                getHtmlWriter().replaceSelf(getHtmlId(), listNode);

                getHtmlWriter().setDomAttribute(uniqueId + HtmlListRenderer.inputKey, "font-size", newSize + "px");
            }
        }
    }

    /**
     * Acts only when the base class reports a change, and returns that result. In HTML mode it
     * toggles the disabled class and attribute. It swaps the arrow images, addressed as child "3"
     * and its child "3|0" in the order buildCustomHtml creates.
     */
    @Override
    public boolean updateEnabled(boolean enabled) {
        if (super.updateEnabled(enabled)) {
            if (isHtmlMode()) {
                BrowserCommandBuffer htmlWriter = getHtmlWriter();
                if (isEnabled()) {
                    htmlWriter.removeClass(uniqueId, "guicomboboxdisabled");
                    htmlWriter.removeDomAttribute(uniqueId + HtmlListRenderer.inputKey, "disabled");

                    htmlWriter.genericSetNodeStyle(uniqueId, "3", "background-image", "url(\"" + DesignImage.comboBoxDropDownEnabledBackground.getImage().getUrl() + "\")");
                    htmlWriter.genericSetNodeStyle(uniqueId, "3|0", "background-image", "url(\"" + DesignImage.ComboBoxDropDownEnabled.getImage().getUrl() + "\")");

                    // The checkbox list is rebuilt on re-enable and its multi-selection restored,
                    // since its entries are rendered with the enabled state.
                    if (mode == Mode.CHECKBOX) {
                        PageScripts scripts = new PageScripts();
                        Element2 newCheckboxNode = buildCustomHtml(scripts, false, getOwnerWindow());
                        htmlWriter.replaceSelf(getHtmlId(),
                                newCheckboxNode.getChild(newCheckboxNode.getChildCount() - 1));
                        getHtmlWriter().setCustomMultiSelection(uniqueId, getHtmlId(), selectedIndices,
                                HtmlListRenderer.HtmlRenderMode.fromComboBoxMode(mode).getStateAttribute(), true);
                        htmlWriter.queueUpdate(scripts);
                    }

                } else {
                    htmlWriter.addClass(uniqueId, "guicomboboxdisabled");
                    htmlWriter.setDomAttribute(uniqueId + HtmlListRenderer.inputKey, "disabled", "disabled");

                    htmlWriter.genericSetNodeStyle(uniqueId, "3", "background-image", "url(\"" + DesignImage.comboBoxDropDownDisabledBackground.getImage().getUrl() + "\")");
                    htmlWriter.genericSetNodeStyle(uniqueId, "3|0", "background-image", "url(\"" + DesignImage.ComboBoxDropDownDisabled.getImage().getUrl() + "\")");
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Takes effect the next time buildCustomHtml runs; no DOM command is sent here.
     */
    public void setPopupButtonVisible(boolean popupButtonVisible) {
        this.popupButtonVisible = popupButtonVisible;
    }

    @Override
    @DesignerProperty
    public boolean isEditable() {
        return editable;
    }

    /**
     * Setting the current state again does nothing, and checkbox mode is never editable. Otherwise
     * the Swing editor is switched. In HTML mode the same three things as in buildCustomHtml are
     * toggled: readonly, unselectable and the text-selection styles.
     */
    public void setEditable(final boolean newState) {
        if (editable == newState) {
            return;
        }
        if (mode == Mode.CHECKBOX) { // im checkbox mode nicht editierbar
            return;
        }
        editable = newState;
        if (swingComponent != null) {
            // The component reference is read when the Runnable is created; run only calls
            // setEditable when the state differs.
            runOnEventDispatchThread(true, new Runnable() {
                private JComboBox tmpComboBox = (JComboBox)swingComponent;

                @Override
                public void run() {
                    if (newState != tmpComboBox.isEditable()) {
                        tmpComboBox.setEditable(newState);
                    }
                }
            });
        }
        if (isHtmlMode()) {
            if (newState) {
                getHtmlWriter().removeDomAttribute(uniqueId + HtmlListRenderer.inputKey, "readonly");
                getHtmlWriter().setDomAttribute(uniqueId + HtmlListRenderer.inputKey, "unselectable", "off");
                for (CssProperty textSelectionStyle : DefaultCssStyles.textSelection) {
                    getHtmlWriter().setStyle(uniqueId + HtmlListRenderer.inputKey, textSelectionStyle.getKey(), textSelectionStyle.getValue());
                }
            } else {
                getHtmlWriter().setDomAttribute(uniqueId + HtmlListRenderer.inputKey, "readonly", "readonly");
                getHtmlWriter().setDomAttribute(uniqueId + HtmlListRenderer.inputKey, "unselectable", "on");
                for (CssProperty noSelectionStyle : DefaultCssStyles.noSelection) {
                    getHtmlWriter().setStyle(uniqueId + HtmlListRenderer.inputKey, noSelectionStyle.getKey(), noSelectionStyle.getValue());
                }
            }
        }
    }

    /**
     * When the colour is still the default, the design colour for an enabled combo box is reported
     * instead.
     */
    @Override
    @DesignerProperty
    public Color getBackgroundColor() {
        if (backgroundColor.equals(defaultBackgroundColor)) {
            return DesignColor.comboBoxEnabledBackground.resolveColor();
        }
        return backgroundColor;
    }

    @Override
    @DesignerProperty
    public Color getForegroundColor() {
        if (foregroundColor.equals(defaultForegroundColor)) {
            return DesignColor.comboBoxEnabledForeground.resolveColor();
        }
        return foregroundColor;
    }

    /**
     * The Swing combo box. It marks itself as a table cell editor through a client property and
     * uses the design UI under the custom look and feel. A bare String item is wrapped in a new
     * object whose toString returns it, so two equal strings become two distinct items.
     * SelectableListItem instances are added unchanged.
     */
    private class StringComboBox extends JComboBox {

        public StringComboBox() {
            putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
            if (LookAndFeelSetup.isCustomLookAndFeel()) {
                setUI(new SwingComboboxDesignUI());
            }
            // mode is read once, at construction time: only a box built in standard mode hides its
            // popup on every item state change.
            if (mode == Mode.STANDARD) {
                addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        hidePopup();
                    }
                });
            }
        }

        /**
         * An anonymous Object uses identity equality, so selecting by item can never confuse two
         * rows that share a text.
         */
        @Override
        public void addItem(Object obj) {
            Object tmpObject = obj;
            if (obj instanceof String) {
                tmpObject = new Object() {
                    @Override
                    public String toString() {
                        return (String)obj;
                    }
                };
            }
            super.addItem(tmpObject);
        }

    }

    /**
     * The Swing UI used under the custom look and feel: it paints the closed value in the
     * control's colours, reserves a sort area in checkbox mode, draws a design-image arrow button
     * and sizes the popup to its content.
     */
    private class SwingComboboxDesignUI extends BasicComboBoxUI {

        /**
         * Two pixels on each side, used in sizing the sort area and the checkbox display size.
         */
        private Insets padding = new Insets(2, 2, 2, 2);

        /**
         * The list's selection colours are swapped for the control's own colours while the closed
         * value is painted, so it does not show the highlight. Afterwards they are set back to the
         * UIManager defaults.
         */
        @Override
        public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) {
            listBox.setSelectionBackground(GuiComboBox.this.getBackgroundColor());
            listBox.setSelectionForeground(GuiComboBox.this.getForegroundColor());
            super.paintCurrentValue(g, bounds, hasFocus);
            listBox.setSelectionBackground(UIManager.getColor("ComboBox.selectionBackground"));
            listBox.setSelectionForeground(UIManager.getColor("ComboBox.selectionForeground"));
        }

        /**
         * Fills the value area with the control's background, or the disabled design colour. In
         * checkbox mode it also paints the sort area at the right edge. Example: bounds width 120
         * and a 16 px sort image at scale 1 give x = 104 and y = 1, shifted by the insets, and a
         * width of 18. The original graphics colour is restored at the end.
         */
        @Override
        public void paintCurrentValueBackground(Graphics g, Rectangle bounds, boolean hasFocus) {
            Color backupColor = g.getColor();
            if (GuiComboBox.this.isEnabled()) {
                g.setColor(GuiComboBox.this.getBackgroundColor());
            } else {
                g.setColor(DesignColor.comboBoxDisabledBackground.resolveColor());
            }
            g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

            ImageResource2 sortImage = DesignImage.ComboBoxSort.getImage();
            // y starts at half the top padding; x leaves room for exactly the scaled sort image
            // inside the bounds.
            if (GuiComboBox.this.mode == Mode.CHECKBOX) {
                g.setColor(DesignColor.comboBoxSortBackground.resolveColor());
                int x = bounds.width - scaleValue(sortImage.getWidth());
                int y = (padding.top) / 2;
                Insets insets = getInsets();
                if (insets != null) {
                    x += insets.left;
                    y += insets.top;
                }
                g.fillRect(x, y,
                        scaleValue(sortImage.getWidth() + padding.left),
                        getDisplaySize().height - ((padding.top + padding.bottom)) / 2);
            }
            g.setColor(backupColor);
        }

        /**
         * In checkbox mode the renderer's display size is updated before the base size is read.
         * Standard mode adds 2 px to each dimension.
         */
        @Override
        protected Dimension getDisplaySize() {
            updateDisplaySize();
            Dimension dimension = super.getDisplaySize();
            if (GuiComboBox.this.mode == Mode.STANDARD) {
                dimension = new Dimension(dimension.width + 2, dimension.height + 2);
            }
            return dimension;
        }

        /**
         * The arrow button paints the design background scaled to its full size, centres the arrow
         * icon on it and draws a one-pixel white frame. Example: a 20 by 24 button with a 9 by 5
         * icon puts the icon at x = 5, y = 9.
         */
        @Override
        protected JButton createArrowButton() {
            JButton customArrowButton = new JButton() {
                @Override
                public void paint(Graphics g) {
                    int width = getWidth();
                    int height = getHeight();
                    Color backupColor = g.getColor();
                    g.setFont(GuiComboBox.this.font);
                    ImageIcon arrowImage;
                    if (this.isEnabled()) {
                        arrowImage = DesignImage.ComboBoxDropDownEnabled.getImage().getImageIcon();
                    } else {
                        arrowImage = DesignImage.ComboBoxDropDownDisabled.getImage().getImageIcon();
                    }
                    if (this.isEnabled()) {
                        DesignImage.comboBoxDropDownEnabledBackground.getImage().paintScaled(g, 0, 0, width, height);
                    } else {
                        DesignImage.comboBoxDropDownDisabledBackground.getImage().paintScaled(g, 0, 0, width, height);
                    }
                    int y = 0, x = 0;
                    // The icon is centred only along an axis where the button is larger; otherwise
                    // it stays at 0.
                    if (height > arrowImage.getIconHeight()) {
                        y = (height - arrowImage.getIconHeight()) / 2;
                    }
                    if (width > arrowImage.getIconWidth()) {
                        x = (width - arrowImage.getIconWidth()) / 2;
                    }

                    arrowImage.paintIcon(swingComponent, g, x, y);
                    g.setColor(Color.WHITE);
                    g.drawRect(0, 0, width - 1, height - 1);
                    g.setColor(backupColor);

                }

                @Override
                public JToolTip createToolTip() {
                    return createTooltipWrapper(this);
                }
            };
            return customArrowButton;
        }

        /**
         * The popup is at least as wide as the list's preferred width and never narrower than the
         * width Swing proposes. 22 px more is added when there are more than 8 items.
         */
        @Override
        protected ComboPopup createPopup() {
            BasicComboPopup popup = new BasicComboPopup(comboBox) {
                @Override
                protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {
                    int width = SwingComboboxDesignUI.this.popup.getList().getPreferredSize().width;
                    if (comboBox.getItemCount() > 8) {
                        width += 22;
                    }
                    if (width < pw) {
                        width = pw;
                    }
                    return super.computePopupBounds(px, py, width, ph);
                }
            };
            // The combo box is registered as the accessible parent of the popup.
            popup.getAccessibleContext().setAccessibleParent(comboBox);
            return popup;
        }

        /**
         * Works only in checkbox mode and only while the checkbox renderer is installed. It sums
         * the widest label width and the sort image width, and the larger of the text height of
         * "M" and the sort image height. These are clamped so that, after the scaled paddings and
         * insets are taken off, they stay within the control's minimum and maximum sizes. The
         * result is then grown to fill the current component size and handed to the renderer.
         */
        private void updateDisplaySize() {
            if (GuiComboBox.this.mode == Mode.CHECKBOX) {
                if (!(comboBox.getRenderer() instanceof SwingCheckboxListCellRenderer)) {
                    return;
                }
                // scaleValue is applied to the measured text width and height; the padding is then
                // taken off once.
                int maxTextWidth = scaleValue(HTMLUtils.getMaxTextWidthWithImages(labels, translator, font, images));
                int standardHeight = scaleValue(HTMLUtils.getSessionTextDimension(font, "M").getHeight());
                Insets insets = getInsets();
                if (padding != null) {
                    maxTextWidth -= padding.left + padding.right;
                    standardHeight -= padding.top + padding.bottom;
                }

                Dimension sortImageSize = new Dimension(0, 0);
                if (GuiComboBox.this.mode == Mode.CHECKBOX) {
                    ImageResource2 sortImage = DesignImage.ComboBoxSort.getImage();
                    sortImageSize = new Dimension(scaleValue(sortImage.getWidth()), scaleValue(sortImage.getHeight()));
                }

                Dimension arrowButtonSize = new Dimension(0, 0);
                if (arrowButton != null) {
                    arrowButtonSize = arrowButton.getPreferredSize();
                }

                // The display area holds the text and the sort image side by side, and is as tall
                // as the taller of the two.
                int displayWidth = maxTextWidth + sortImageSize.width;
                int displayHeight = Math.max(standardHeight, sortImageSize.height);
                int heightPadding = padding.top + padding.bottom;
                int widthPadding = arrowButtonSize.width + padding.left + padding.right + 5;
                int scaledHeightPadding = scaleValue(heightPadding);
                int scaledWidthPadding = scaleValue(widthPadding);
                if (insets != null) {
                    scaledHeightPadding += scaleValue(insets.top + insets.bottom);
                    scaledWidthPadding += scaleValue(insets.left + insets.right);
                }
                // -1 means no limit here too. The minimum and maximum apply to the size without
                // padding, so the padding is added or subtracted around the comparison.
                if (minimumWidth != -1) {
                    if (displayWidth - scaledWidthPadding < minimumWidth) {
                        displayWidth = minimumWidth + scaledWidthPadding;
                    }
                }
                if (minimumHeight != -1) {
                    if (displayHeight - scaledHeightPadding < minimumHeight) {
                        displayHeight = minimumHeight + scaledHeightPadding;
                    }
                }

                if (maximumWidth != -1) {
                    if (displayWidth > maximumWidth - scaledWidthPadding) {
                        displayWidth = maximumWidth - scaledWidthPadding;
                    }
                }
                if (maximumHeight != -1) {
                    if (displayHeight > maximumHeight - scaledHeightPadding) {
                        displayHeight = maximumHeight - scaledHeightPadding;
                    }
                }
                // A combo box already wider or taller than the computed size hands the renderer
                // its actual size minus padding, so the rows fill the whole width.
                if (comboBox.getWidth() - scaledWidthPadding > displayWidth) {
                    displayWidth = comboBox.getWidth() - scaledWidthPadding;
                }
                if (comboBox.getHeight() - scaledHeightPadding > displayHeight) {
                    displayHeight = comboBox.getHeight() - scaledHeightPadding;
                }
                ((SwingCheckboxListCellRenderer)comboBox.getRenderer()).setDisplaySize(
                        new GuiSize(displayWidth, displayHeight)
                );
            }
        }

    }


    /**
     * @see #getSelectedValue
     */
    public T getSelectedUserObject() {
        return getSelectedValue();
    }

    /**
     * @see #setSelectedValue
     */
    public boolean setSelectedUserObject(T value) {
        return setSelectedValue(value);
    }

    /**
     * @see #setSelectedValue
     */
    public boolean selectValue(T value) {
        return setSelectedValue(value);
    }

    /**
     * @see #getSelectedValue
     */
    @Override
    public T getSelectedItem() {
        return getSelectedValue();
    }

    /**
     * Fügt die Werte als Einträge hinzu; angezeigt wird jeweils ihr Text (toString).
     */
    @Override
    @SafeVarargs
    public final void addItems(T... items) {
        // Each item becomes its own value and its String.valueOf text, so a null item is shown as
        // "null".
        for (T item : items) {
            addValueItem(item, String.valueOf(item));
        }
    }

    /**
     * @see #getSelectedText
     */
    public String getSelectedItemText() {
        return getSelectedText();
    }

    /**
     * @see #clearItems
     */
    public void removeAllItems() {
        clearItems();
    }

    /**
     * @see #addTextItem
     */
    public void addItem(String item) {
        addTextItem(item);
    }

    /**
     * @see #addValueItem
     */
    public void addItem(T value, String text) {
        addValueItem(value, text);
    }

    /**
     * @see #setSelectedText
     */
    public boolean setSelectedItem(final String name) {
        return setSelectedText(name);
    }

    /**
     * @see #setSelectedTexts
     */
    public void setSelectedItems(String[] newSelectedTexts) {
        setSelectedTexts(newSelectedTexts);
    }

    /**
     * @see #removeItemAt
     */
    public void removeItemAt2(int selectableIndex) {
        removeItemAt(selectableIndex);
    }

    /**
     * @see #getItemAt
     */
    public String getItem(int selectableIndex) {
        return getItemAt(selectableIndex);
    }
}
