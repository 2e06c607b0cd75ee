/*
 * Base Swing and browser spinner control whose numeric state is held in four Decimal fields (min,
 * max, step, value), which subclasses turn into a concrete Swing model and UI through
 * initSpinnerUI and initSpinnerModel. In desktop mode getSwingComponent builds the JSpinner once,
 * and every setter rebuilds its UI and model from the fields. In browser mode createHtmlElement
 * emits a container div with the input and two button divs, and updateEnabled and the setters
 * later patch that DOM by id and child index. Browser edits arrive through addStaticScripts, which
 * validates them and sets a flag that fireEvent2 uses to write the last valid value back into the
 * input.
 */
package de.cyvelix.framework.modules.gui.controls.spinner;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.design.LookAndFeelSetup;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.DefaultCssStyles;
import de.cyvelix.framework.modules.gui.output.j2ee.events.J2eeEventUtils;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Input;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.geometry.GeometryUtils;
import de.cyvelix.util.math.Decimal;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicSpinnerUI;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class AbstractGuiSpinner extends AbstractGuiControl {

    /**
     * Type key matched by isType and checked by onCopyCreated before it casts a copy to this
     * class.
     */
    public static String TYPE = "spinner";

    /**
     * Defaults give a range of 0 to 100 with step 1 and a starting value of 10, so the initial
     * value already passes isWithinRange.
     */
    protected static final Decimal DEFAULT_MAX = new Decimal("100");
    protected static final Decimal DEFAULT_MIN = new Decimal("0");
    protected static final Decimal DEFAULT_STEP = new Decimal("1");
    protected static final Decimal DEFAULT_VALUE = new Decimal("10");

    /**
     * Live spinner state that the HTML renderer, the copy logic and the range check read; the
     * setters replace these with new Decimal instances rather than mutating them.
     */
    protected Decimal maxValue = DEFAULT_MAX;
    protected Decimal minValue = DEFAULT_MIN;
    protected Decimal stepSize = DEFAULT_STEP;
    protected Decimal value = DEFAULT_VALUE;

    /**
     * Set by addStaticScripts when browser input cannot be parsed or lies outside the range;
     * fireEvent2 reads it to restore the input field to the stored value.
     */
    private boolean invalidInput = false;

    /**
     * Kept in fields so detachSwingListeners can remove exactly the instances getSwingComponent
     * and attachSwingListeners added.
     */
    private MouseListener mouseListener;
    private KeyListener keyListener;

    protected AbstractGuiSpinner(String uniqueID) {
        super(uniqueID);
        setHeightFloor(32);
    }

    /**
     * Defines the CSS classes that createHtmlElement uses. The outer .guispinner is position
     * relative, so the absolutely placed input container and button containers anchor to it, and
     * their per-instance offsets (right, top, bottom, width, height) are set inline during
     * rendering.
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator javascriptCreator) {
        cssCreator.addStyle(new CssStyle(".guispinner").addColorProperty("background-color", DesignColor.textFieldEnabledBackground).addProperty("border", "1px solid " + DesignColor.textFieldBorder)
                .addProperty("position", "relative"));
        cssCreator.addStyle(new CssStyle(".guispinner_disabled").addColorProperty("background-color", DesignColor.textFieldDisabledBackground).addColorProperty("color", DesignColor.textFieldDisabledForeground));
        cssCreator.addStyle(new CssStyle(".guispinnerinput").addColorProperty("background-color", DesignColor.transparent).addProperty("color", "inherit")
                .addProperty("border", "0").addProperty("text-align", "right").addProperty("width", "100%").addProperty("height", "100%").addProperties(DefaultCssStyles.textSelection));
        cssCreator.addStyle(new CssStyle(".guispinnerinputcontainer").addProperty("border", "0").addProperty("position", "absolute").addProperty("top", "0").addProperty("left", "0").addProperty("bottom", "0"));
        cssCreator.addStyle(new CssStyle(".guispinnerbuttoncontainer").addProperty("background-repeat", "repeat-x").addProperty("border", "0").addProperty("position", "absolute").addProperty("right", "0"));
        cssCreator.addStyle(new CssStyle(".guispinnerbutton").addProperty("background-repeat", "no-repeat")
                .addProperty("background-position", "50% 50%").addProperty("border", "1px solid " + DesignColor.white).addProperty("position", "absolute")
                .addProperty("top", "0").addProperty("right", "0").addProperty("bottom", "0").addProperty("left", "0"));
    }

    @Override
    public Container getSwingComponent() {
        // Built lazily and cached in swingComponent, so later calls return the same JSpinner with
        // its listeners already attached.
        if (swingComponent == null) {
            JSpinner swingSpinner = new JSpinner() {
                @Override
                public JToolTip createToolTip() {
                    return AbstractGuiSpinner.this.createTooltipWrapper(this);
                }

                @Override
                public Point getToolTipLocation(MouseEvent e) {
                    return GeometryUtils.toToolTipLocation(e.getPoint());
                }

                // Takes the look-and-feel size one pixel shorter, then clamps it to the control's
                // limits, where -1 means no limit. Minimums are applied before maximums, so a
                // maximum wins when the two conflict; for example, a base height of 25 gives 24, a
                // minimumHeight of 30 raises it to 30, and a maximumHeight of 28 then lowers it to
                // 28.
                @Override
                public Dimension getPreferredSize() {
                    Dimension superPrefSize = super.getPreferredSize();

                    int width = superPrefSize.width;
                    int height = superPrefSize.height - 1;

                    if ((minimumWidth != -1) && (width < minimumWidth)) {
                        width = minimumWidth;
                    }
                    if ((minimumHeight != -1) && (height < minimumHeight)) {
                        height = minimumHeight;
                    }
                    if ((maximumWidth != -1) && (width > maximumWidth)) {
                        width = maximumWidth;
                    }
                    if ((maximumHeight != -1) && (height > maximumHeight)) {
                        height = maximumHeight;
                    }

                    return new Dimension(width, height);
                }

                // With a background image set, the children are not laid out and paint draws only
                // the background, so the editor and buttons are not shown.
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

                // Draws a one-pixel rectangle only under the framework look and feel, using
                // borderColor unless it is the resolved default color, in which case the text
                // field border color is used; under other look and feels nothing is painted here.
                @Override
                protected void paintBorder(Graphics g) {
                    if (LookAndFeelSetup.isCustomLookAndFeel()) {
                        if (borderColor != DesignColor.defaultColor.resolveColor()) {
                            g.setColor(borderColor);
                        } else {
                            g.setColor(DesignColor.textFieldBorder.resolveColor());
                        }
                        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
                    }
                }
            };
            // Taken from the editor that the JSpinner creates in its constructor; the cast expects
            // a JSpinner.DefaultEditor.
            JTextField swingTextField = ((JSpinner.DefaultEditor)swingSpinner.getEditor()).getTextField();
            // The custom UI is installed before the listener loop, because the UI creates the
            // arrow buttons that getComponents later returns; if the UI were replaced afterwards,
            // the new buttons would have no mouse or key listeners.
            if (LookAndFeelSetup.isCustomLookAndFeel()) {
                swingSpinner.setUI(new SwingSpinnerDesignUI());
                swingSpinner.setBorder(new EmptyBorder(0, 0, 0, 0));
            }
            applyToContainer(swingSpinner);
            // Subclass hooks run after applyToContainer, and UI before model, the same order every
            // setter uses when it rebuilds the spinner.
            initSpinnerUI(swingSpinner);
            initSpinnerModel(swingSpinner);
            // The binder receives a WeakReference, so the listeners held by the Swing tree do not
            // by themselves keep this control reachable.
            mouseListener = SwingEventBinder.createMouseListener(new WeakReference<>(this), false);
            keyListener = SwingEventBinder.createKeyListener(new WeakReference<>(this));
            // The listeners are attached to every child, the editor and the text field separately,
            // because mouse and key events go to the innermost component and would not reach the
            // spinner itself. detachSwingListeners and attachSwingListeners must touch this same
            // set of components.
            for (Component comp : swingSpinner.getComponents()) {
                comp.addMouseListener(mouseListener);
                comp.addKeyListener(keyListener);
            }
            swingSpinner.getEditor().addMouseListener(mouseListener);
            swingSpinner.getEditor().addKeyListener(keyListener);
            swingTextField.addMouseListener(mouseListener);
            swingTextField.addKeyListener(keyListener);
            // Component, spinner-change and focus listeners are bound to the spinner itself; the
            // matching removal goes through detachListeners and detachSpinnerListeners.
            SwingEventBinder.addComponentListeners(this, swingSpinner);
            SwingEventBinder.addSpinnerListeners(this, swingSpinner);
            SwingEventBinder.addFocusListeners(this, swingSpinner);
            swingComponent = swingSpinner;
        }
        return swingComponent;
    }

    protected abstract void initSpinnerUI(JSpinner swingSpinner);

    protected abstract void initSpinnerModel(JSpinner swingSpinner);

    @Override
    public void renderHtmlContent(Element2 parentElement, PageScripts pageScripts, boolean tableCell, boolean tableColumn, boolean forcePercentWidth, GuiWindow window) {
        parentElement.addChild(createHtmlElement(parentElement, pageScripts, tableCell, tableColumn, forcePercentWidth, window));
    }

    /**
     * Builds the DOM as a container div with three children in a fixed order: index 0 is the input
     * container, 1 is the upper button container and 2 is the lower one, each button container
     * holding one inner button div at index 0. updateEnabled addresses the buttons by these
     * indices, so reordering the addChild calls breaks later updates.
     */
    private Element2 createHtmlElement(Element2 parentElement, PageScripts pageScripts, boolean tableCell, boolean tableColumn, boolean forcePercentWidth, GuiWindow window) {
        Div spinnerContainer = new Div();
        // Range and step travel as attributes on the container so that the browser-side spinner
        // script can read them; the setters later rewrite the same attributes.
        spinnerContainer.setAttribute("stepSize", stepSize.toString());
        spinnerContainer.setAttribute("minValue", minValue.toString());
        spinnerContainer.setAttribute("maxValue", maxValue.toString());
        if (isEnabled()) {
            spinnerContainer.setAttribute("class", "guispinner");
        } else {
            spinnerContainer.setAttribute("class", "guispinner guispinner_disabled");
        }

        // Adds the shared control attributes (size, position, id) and tags the container with the
        // Swing class name it stands for.
        renderHtmlAttributes(spinnerContainer, null, pageScripts, tableCell, tableColumn, true, forcePercentWidth, hasFixedSize(), window, "javax.swing.JSpinner");

        GuiSize buttonDim = getButtonSize();

        // Input
        Element2 inputContainer = new Div().setAttribute("class", "guispinnerinputcontainer").setStyle("right", (buttonDim.getWidth() + 4) + "px");
        spinnerContainer.addChild(inputContainer);
        // The input's id is the control id plus "_input", which fireEvent2, setValue, setFontSize
        // and updateEnabled use to reach it.
        Element2 inputElement = new Input(uniqueId + "_input", value.toString(), "text").setAttribute("id", uniqueId + "_input")
                .setAttribute("class", "guispinnerinput").setAttribute("allowDefaultContextmenu", "true")
                .setCompClass("javax.swing.JFormattedTextField");
        if (AppSettings.qfTestEnabled) {
            inputElement.setCompName(getComponentName() + "_input");
        }
        inputContainer.inheritFontStyles();
        inputElement.inheritFontStyles();
        inputContainer.addChild(inputElement);

        // Buttons
        String bgImageEnabled, bgImageUp, bgImageDown;
        if (isEnabled()) {
            bgImageEnabled = DesignImage.spinnerEnabledBackground.resolveIcon().getUrl();
            bgImageUp = DesignImage.SpinnerUpEnabled.resolveIcon().getUrl();
            bgImageDown = DesignImage.SpinnerDownEnabled.resolveIcon().getUrl();
        } else {
            bgImageEnabled = DesignImage.spinnerDisabledBackground.resolveIcon().getUrl();
            bgImageUp = DesignImage.SpinnerUpDisabled.resolveIcon().getUrl();
            bgImageDown = DesignImage.SpinnerDownDisabled.resolveIcon().getUrl();
        }
        // Each button is half of the larger of the button size and the layout height; for example,
        // a button height of 16 and a layout height of 30 give max(8, 15) = 15px per button.
        int buttonHeight = Math.max(getButtonSize().getHeight() / 2, getLayoutHeight() / 2);

        // The background image is scaled to the full control height, not to the half the container
        // occupies.
        Element2 buttonUpper = new Div().setAttribute("class", "guispinnerbuttoncontainer").setStyle("top", "0")
                .setStyle("width", buttonDim.getWidth() + "px").setStyle("height", buttonHeight + "px")
                .setStyle("background-size", "100% " + getLayoutHeight() + "px")
                .setStyle("background-image", "url(\"" + bgImageEnabled + "\")");
        Element2 buttonUpperBorder = new Div().setAttribute("class", "guispinnerbutton")
                .setStyle("background-image", "url(\"" + bgImageUp + "\")").setStyle("height", buttonHeight + "px")
                .setStyle("top", "0").setCompClass("javax.swing.JButton");
        buttonUpper.addChild(buttonUpperBorder);

        Element2 buttonLower = new Div().setAttribute("class", "guispinnerbuttoncontainer").setStyle("bottom", "0")
                .setStyle("width", buttonDim.getWidth() + "px").setStyle("height", buttonHeight + "px")
                .setStyle("background-size", "100% " + getLayoutHeight() + "px")
                .setStyle("background-image", "url(\"" + bgImageEnabled + "\")");
        Element2 buttonLowerBorder = new Div().setAttribute("class", "guispinnerbutton")
                .setStyle("background-image", "url(\"" + bgImageDown + "\")").setStyle("height", buttonHeight + "px")
                .setStyle("bottom", "0").setCompClass("javax.swing.JButton");
        buttonLower.addChild(buttonLowerBorder);

        // Change and input events send an empty argument, while the buttons send direction=next or
        // direction=previous to the same script function; when disabled, no handlers are attached
        // and the input is marked disabled.
        if (isEnabled()) {
            inputElement.addScriptAttribute("onchange", "dwAjaxSpinnerOnChange(event, '" + getEventHandlerId() + "', '" + uniqueId + "', '', true);");
            inputElement.addScriptAttribute("oninput", "dwAjaxSpinnerOnChange(event, '" + getEventHandlerId() + "', '" + uniqueId + "', '', true);");
            buttonUpperBorder.addScriptAttribute("onclick", "dwAjaxSpinnerOnChange(event, '" + getEventHandlerId() + "', '" + uniqueId + "', 'direction=next', true);");
            buttonLowerBorder.addScriptAttribute("onclick", "dwAjaxSpinnerOnChange(event, '" + getEventHandlerId() + "', '" + uniqueId + "', 'direction=previous', true);");
        } else {
            inputElement.setAttribute("disabled", "disabled");
        }
        spinnerContainer.addChild(buttonUpper);
        spinnerContainer.addChild(buttonLower);

        return spinnerContainer;
    }

    /**
     * Derives the button column size from the enabled up-arrow icon. For example, with a 7x4 icon
     * the height is 4+4=8, doubled to 16, and the width is 7+2=9, raised to max(9, 16)=16; because
     * 9 is odd and 16 even, the width becomes 17, giving 17x16. In mobile view the height is also
     * raised to at least heightFloor.
     */
    protected GuiSize getButtonSize() {
        ImageResource2 upImage = DesignImage.SpinnerUpEnabled.resolveIcon();
        int buttonHeight = upImage.getHeight() + 4;
        int buttonWidth = upImage.getWidth() + 2;

        // Mindestgroesse der Buttons anpassen
        buttonHeight *= 2;
        if (J2eeOutput.isMobileView()) {
            buttonHeight = Math.max(buttonHeight, heightFloor);
        }
        int width = Math.max(buttonWidth, buttonHeight);

        if (buttonWidth % 2 != width % 2) {
            // Breite behaelt die Paritaet der Icon-Breite
            width++;
        }

        return new GuiSize(width, buttonHeight);
    }

    /**
     * Border width -1 counts as 1. With no padding this gives 4 + 2 + 4 = 10; the extra 4 is the
     * horizontal-only part that getVerticalSpacing does not add.
     */
    @Override
    public int getHorizontalSpacing() {
        int horSpacing = 4 + 2 * (borderWidth == -1 ? 1 : borderWidth);
        horSpacing += 4;

        horSpacing += paddingLeft + paddingRight;
        return horSpacing;
    }

    /**
     * With border width -1 (counted as 1) and no padding this gives 4 + 2 = 6.
     */
    @Override
    public int getVerticalSpacing() {
        int vertma = 4 + 2 * (borderWidth == -1 ? 1 : borderWidth);
        vertma += paddingTop + paddingBottom;
        return vertma;
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        if (copy.isType(TYPE)) {
            AbstractGuiSpinner copySpinner = (AbstractGuiSpinner)copy;
            copySpinner.minValue = new Decimal(minValue.toString());
            copySpinner.maxValue = new Decimal(maxValue.toString());
            copySpinner.stepSize = new Decimal(stepSize.toString());
            copySpinner.value = new Decimal(value.toString());
            copyEventListener(copySpinner, "onChangeEvent");
        }
    }

    @Override
    protected void measureHtml() {
        GuiSize labelDim = HTMLUtils.getTextDimension(font, maxValue.toString());
        GuiSize buttonsDim = getButtonSize();
        int height = Math.max(labelDim.getHeight() + getVerticalSpacing(), buttonsDim.getHeight() + getVerticalSpacing() - 4);
        int width = labelDim.getWidth() + buttonsDim.getWidth() + getHorizontalSpacing();
        contentSize.setSize(width, height);
    }

    @Override
    public void refreshControl() {
        JSpinner swingSpinner = (JSpinner)swingComponent;
        value = new Decimal(swingSpinner.getValue().toString());
    }


    @Override
    public void addStaticScripts(String eventId, List<String> values) {
        if (eventId.equals("onChangeEvent")) {
            String newValue = values.get(4);
            if (isEnabled()) {
                if (newValue.equals("-") || newValue.equals("")) {
                    invalidInput = false;
                } else {
                    try {
                        Decimal number = new Decimal(newValue);
                        if (isWithinRange(number)) {
                            value = number;
                            invalidInput = false;
                        } else {
                            invalidInput = true;
                        }
                    } catch (NumberFormatException e) {
                        invalidInput = true;
                    }
                }
            }
        }
    }


    @Override
    public void fireEvent2(ControlEvent guiXmlCtrlEvent) {
        if (guiXmlCtrlEvent.getType().equals("onChangeEvent")) {
            if (J2eeOutput.isJ2eeActive()) {
                if (invalidInput && isHtmlMode()) {
                    BrowserCommandBuffer writer = getHtmlWriter();
                    writer.setDomAttribute(uniqueId + "_input", "value", value.toString());
                }
            }
        }
        super.fireEvent2(guiXmlCtrlEvent);
    }

    @Override
    public Hashtable getEventMapping(String controlID, String eventID, String eventType) {
        if (eventID.equals("onChangeEvent")) {
            return J2eeEventUtils.buildEventData(controlID, "onChangeEvent", "onchange", eventType, new Properties(), "dwAjaxDefaultOnChange");
        }
        return null;
    }

    @Override
    public void refreshTooltip() {
        super.refreshTooltip();
        if (swingComponent != null) {
            JSpinner curSpinner = (JSpinner)swingComponent;
            initSpinnerUI(curSpinner);
            initSpinnerModel(curSpinner);
        }
    }

    @Override
    public boolean isType(String typeName) {
        if (super.isType(typeName)) {
            return true;
        }
        if (typeName.equals(TYPE)) {
            return true;

        }
        return false;
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader loader, Element xmlElement) {
        if (xmlElement.hasAttribute("onChangeEvent")) {
            ControlPropertyStore.put(this, "onChangeEvent", loader.getRawAttribute(xmlElement, "onChangeEvent"));
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter controlXmlWriter, Document document, Element xmlElement) {
        controlXmlWriter.addAttribute(xmlElement, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"), "");
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter codeWriter) {
        codeWriter.appendEventListener(this, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"));
    }

    @Override
    protected void detachSwingListeners(List<EventListener> listeners) {
        // This method and attachSwingListeners must stay mirror images, covering the children, the
        // editor and the text field exactly as getSwingComponent registered them.
        if (swingComponent != null) {
            // Removes the externally supplied listeners from the spinner first, then the control's
            // own mouse and key listeners from the children, the editor and the text field.
            SwingEventBinder.detachListeners(swingComponent, listeners);
            SwingEventBinder.detachSpinnerListeners((JSpinner)swingComponent, listeners);
            for (Component comp : swingComponent.getComponents()) {
                comp.removeMouseListener(mouseListener);
                comp.removeKeyListener(keyListener);
            }
            ((JSpinner)swingComponent).getEditor().removeMouseListener(mouseListener);
            ((JSpinner)swingComponent).getEditor().removeKeyListener(keyListener);
            ((JSpinner.DefaultEditor)((JSpinner)swingComponent).getEditor()).getTextField().removeMouseListener(mouseListener);
            ((JSpinner.DefaultEditor)((JSpinner)swingComponent).getEditor()).getTextField().removeKeyListener(keyListener);
        }
    }

    @Override
    protected void attachSwingListeners(List<EventListener> listeners) {
        if (swingComponent != null) {
            SwingEventBinder.attachListeners(swingComponent, listeners);
            SwingEventBinder.attachSpinnerListeners((JSpinner)swingComponent, listeners);
            for (Component comp : swingComponent.getComponents()) {
                comp.addMouseListener(mouseListener);
                comp.addKeyListener(keyListener);
            }
            ((JSpinner)swingComponent).getEditor().addMouseListener(mouseListener);
            ((JSpinner)swingComponent).getEditor().addKeyListener(keyListener);
            ((JSpinner.DefaultEditor)((JSpinner)swingComponent).getEditor()).getTextField().addMouseListener(mouseListener);
            ((JSpinner.DefaultEditor)((JSpinner)swingComponent).getEditor()).getTextField().addKeyListener(keyListener);
        }
    }

    /**
     * Inclusive on both ends; with range 0 to 100, both 0 and 100 pass and 100.5 does not.
     */
    protected boolean isWithinRange(Decimal value) {
        return (value.isGreaterOrEqual(minValue) && value.isLessOrEqual(maxValue));
    }

    @Override
    public boolean updateEnabled(boolean enabled) {
        if (super.updateEnabled(enabled)) {
            if (isHtmlMode()) {
                BrowserCommandBuffer writer = getHtmlWriter();
                String onChangeEvent = "dwAjaxSpinnerOnChange(event, '" + getEventHandlerId() + "', '" + uniqueId + "', '', true);";
                String onButtonUpEvent = "dwAjaxSpinnerOnChange(event, '" + getEventHandlerId() + "', '" + uniqueId + "', 'direction=next', true);";
                String onButtonDownEvent = "dwAjaxSpinnerOnChange(event, '" + getEventHandlerId() + "', '" + uniqueId + "', 'direction=previous', true);";
                // Both paths address child 1 or 2 of the container and then its child 0, which are
                // the inner up and down button divs created by createHtmlElement.
                String uppderButtonEventPath = BrowserCommandBuffer.joinIndices(1, 0);
                String lowerButtonEventPath = BrowserCommandBuffer.joinIndices(2, 0);

                String bgImageEnabled;
                if (isEnabled()) {
                    bgImageEnabled = DesignImage.spinnerEnabledBackground.resolveIcon().getUrl();

                    // input-Komponente
                    writer.removeClass(uniqueId, "guispinner_disabled");
                    writer.removeDomAttribute(uniqueId + "_input", "disabled");

                    // Buttons updaten
                    writer.genericSetNodeStyle(uniqueId, "1|0", "background-image", "url(\"" + DesignImage.SpinnerUpEnabled.resolveIcon().getUrl() + "\")");
                    writer.genericSetNodeStyle(uniqueId, "2|0", "background-image", "url(\"" + DesignImage.SpinnerDownEnabled.resolveIcon().getUrl() + "\")");

                    // Events
                    writer.addEvent(uniqueId + "_input", "onchange", onChangeEvent, false);
                    writer.genericAddEvent(uniqueId, uppderButtonEventPath, "onclick", onButtonUpEvent);
                    writer.genericAddEvent(uniqueId, lowerButtonEventPath, "onclick", onButtonDownEvent);

                } else {
                    bgImageEnabled = DesignImage.spinnerDisabledBackground.resolveIcon().getUrl();

                    // input-Komponente
                    writer.addClass(uniqueId, "guispinner_disabled");
                    writer.setDomAttribute(uniqueId + "_input", "disabled", "disabled");

                    // Buttons updaten
                    writer.genericSetNodeStyle(uniqueId, "1|0", "background-image", "url(\"" + DesignImage.SpinnerUpDisabled.resolveIcon().getUrl() + "\")");
                    writer.genericSetNodeStyle(uniqueId, "2|0", "background-image", "url(\"" + DesignImage.SpinnerDownDisabled.resolveIcon().getUrl() + "\")");

                    // Events
                    writer.removeEvent(uniqueId + "_input", "onchange", onChangeEvent);
                    writer.genericRemoveEvent(uniqueId, uppderButtonEventPath, "onclick", onButtonUpEvent);
                    writer.genericRemoveEvent(uniqueId, lowerButtonEventPath, "onclick", onButtonDownEvent);
                }
                // Button-Hintergrundbild auf das für den Input anpassen
                writer.genericSetNodeStyle(uniqueId, "1", "background-image", "url(\"" + bgImageEnabled + "\")");
                writer.genericSetNodeStyle(uniqueId, "2", "background-image", "url(\"" + bgImageEnabled + "\")");
            }
            return true;
        }
        return false;
    }

    @Override
    public void setFontSize(int fontSize) {
        super.setFontSize(fontSize);
        if (isHtmlMode()) {
            getHtmlWriter().setStyle(uniqueId + "_input", "font-size", fontSize + "px");
        }
    }

    @Override
    public List<String> getAdditionalAttributeNames() {
        return new ArrayList<>(Arrays.asList(new String[]{"onChangeEvent"}));
    }

    /**
     * Stores the new bound, drops the cached measurement because measureHtml sizes the control
     * from maxValue's text, rebuilds any existing Swing spinner, and updates the container's
     * attribute in the browser.
     */
    protected void setMaxValue(Number newMaxValue) {
        invalidateMeasure();
        maxValue = new Decimal(newMaxValue.toString());
        if (swingComponent != null) {
            JSpinner curSpinner = (JSpinner)swingComponent;
            initSpinnerUI(curSpinner);
            initSpinnerModel(curSpinner);
        }
        if (isHtmlMode()) {
            BrowserCommandBuffer writer = getHtmlWriter();
            writer.setDomAttribute(uniqueId, "maxValue", newMaxValue.toString());
        }
    }

    /**
     * Like setMaxValue, but for the lower bound and the minValue attribute; the current value is
     * not checked against the new bound here.
     */
    protected void setMinValue(Number newMinValue) {
        invalidateMeasure();
        minValue = new Decimal(newMinValue.toString());
        if (swingComponent != null) {
            JSpinner curSpinner = (JSpinner)swingComponent;
            initSpinnerUI(curSpinner);
            initSpinnerModel(curSpinner);
        }
        if (isHtmlMode()) {
            BrowserCommandBuffer writer = getHtmlWriter();
            writer.setDomAttribute(uniqueId, "minValue", newMinValue.toString());
        }
    }

    /**
     * Unlike the bound setters, this does not invalidate the measurement, which does not depend on
     * the step.
     */
    protected void setStepSize(Number newStepSize) {
        stepSize = new Decimal(newStepSize.toString());
        if (swingComponent != null) {
            JSpinner curSpinner = (JSpinner)swingComponent;
            initSpinnerUI(curSpinner);
            initSpinnerModel(curSpinner);
        }
        if (isHtmlMode()) {
            BrowserCommandBuffer writer = getHtmlWriter();
            writer.setDomAttribute(uniqueId, "stepSize", newStepSize.toString());
        }
    }

    /**
     * The range check runs before anything is assigned, so a rejected value leaves the control
     * unchanged. For example, with range 0 to 100, passing 150 throws an IllegalArgumentException
     * naming 150 and both bounds. An accepted value is pushed to the Swing model and to the
     * browser input.
     */
    protected void setValue(Number newValue) {
        Decimal newNumber = new Decimal(newValue.toString());
        if (!isWithinRange(newNumber)) {
            throw new IllegalArgumentException("Value '" + newNumber.toString() + "' invalid. Must be >= '" + minValue.toString() + "' and <= '" + maxValue.toString() + "'.");
        }
        value = newNumber;
        if (swingComponent != null) {
            JSpinner curSpinner = (JSpinner)swingComponent;
            initSpinnerUI(curSpinner);
            initSpinnerModel(curSpinner);
        }
        if (isHtmlMode()) {
            BrowserCommandBuffer writer = getHtmlWriter();
            writer.setDomAttribute(uniqueId + "_input", "value", value.toString());
        }
    }

    /**
     * Spinner-UI mit Buttons im Design des Frameworks
     */
    private class SwingSpinnerDesignUI extends BasicSpinnerUI {
        @Override
        protected Component createPreviousButton() {
            Component ret = createArrowButton(DesignImage.SpinnerDownEnabled.resolveIcon());
            ret.setName("Spinner.previousButton");
            installPreviousButtonListeners(ret);
            return ret;
        }

        @Override
        protected Component createNextButton() {
            Component ret = createArrowButton(DesignImage.SpinnerUpEnabled.resolveIcon());
            ret.setName("Spinner.nextButton");
            installNextButtonListeners(ret);
            return ret;
        }

        private Component createArrowButton(final ImageResource2 icon) {
            // Paints a horizontal gradient chosen by the enabled state, then the icon centered
            // when the button is larger than it. For example, w=17, h=15 and a 7x4 icon give
            // x=(17-7)/2=5 and y=(15-4)/2=5. A border color other than the default always wins;
            // otherwise pressed or selected draws a double selected border, rollover draws a
            // double hover border, and the idle state draws a single white line. The caller's
            // color is restored at the end.
            JButton button = new JButton() {
                @Override
                public void paint(Graphics g) {
                    int w = getWidth();
                    int h = getHeight();
                    Color c = g.getColor();

                    g.setFont(AbstractGuiSpinner.this.font);
                    // The flag passed is whether the button is disabled, so the icon follows the
                    // button's enabled state.
                    ImageIcon icn = icon.getImageIcon(!isEnabled());
                    if (isEnabled()) {
                        FrameworkUtils.drawHorizontalGradient(g,
                                DesignColor.spinnerEnabledBackgroundGradient1.resolveColor(),
                                DesignColor.spinnerEnabledBackgroundGradient2.resolveColor(),
                                0, 0, w, h);
                    } else {
                        FrameworkUtils.drawHorizontalGradient(g,
                                DesignColor.spinnerDisabledBackgroundGradient1.resolveColor(),
                                DesignColor.spinnerDisabledBackgroundGradient2.resolveColor(),
                                0, 0, w, h);
                    }
                    int iconY = 0;
                    int iconX = 0;
                    if (h > icn.getIconHeight()) {
                        iconY = (h - icn.getIconHeight()) / 2;
                    }
                    if (w > icn.getIconWidth()) {
                        iconX = (w - icn.getIconWidth()) / 2;
                    }
                    icn.paintIcon(swingComponent, g, iconX, iconY);

                    boolean rollOver = getModel().isRollover();
                    boolean selected = getModel().isSelected();
                    boolean pressed = getModel().isPressed();
                    if (borderColor != DesignColor.defaultColor.resolveColor()) {
                        g.setColor(borderColor);
                        g.drawRect(0, 0, w - 1, h - 1);
                    } else {
                        if ((pressed) || (selected)) {
                            g.setColor(DesignColor.buttonBorderSelected.resolveColor());
                            g.drawRect(0, 0, w - 1, h - 1);
                            g.drawRect(1, 1, w - 3, h - 3);
                        } else {
                            if (rollOver) {
                                g.setColor(DesignColor.buttonBorderHover.resolveColor());
                                g.drawRect(0, 0, w - 1, h - 1);
                                g.drawRect(1, 1, w - 3, h - 3);
                            } else {
                                g.setColor(Color.WHITE);
                                g.drawRect(0, 0, w - 1, h - 1);
                            }
                        }
                    }

                    g.setColor(c);
                }

                // The preferred size comes from the look-and-feel entry Spinner.arrowButtonSize,
                // not from the icon.
                @Override
                public Dimension getPreferredSize() {
                    return (Dimension)UIManager.get("Spinner.arrowButtonSize");
                }
            };
            return button;
        }
    }
}
