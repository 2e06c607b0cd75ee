/*
 * Implements a radio button that renders either as a Swing JRadioButton subclass or as an HTML
 * span holding a radio input and a text span. The fields text, selected, textTrailing and
 * buttonGroup hold the state. Each setter updates its field and then pushes the change to the
 * output that exists: the Swing component through runOnEventDispatchThread, and the browser
 * through the HTML command buffer, addressing element ids derived from uniqueId ("_input",
 * "_textspan"). Group membership runs through ButtonGroup2, which wraps a Swing ButtonGroup.
 * Selecting a button reports it to the group. A group is parked while the button has no parent and
 * restored when it gets one.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.controls.misc.AttributeLinker;
import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerComponent;
import de.cyvelix.framework.modules.gui.design.LookAndFeelSetup;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.events.J2eeEventUtils;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Input;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Span;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.JRadioButton;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Radiobutton-Control für Swing und HTML
 */
public class GuiRadioButton extends AbstractVerticalAlignmentControl implements ViewerComponent {

    private String text = "";
    private boolean selected = false;
    private boolean textTrailing = true;

    /**
     * Group this button belongs to. Its unique id becomes the HTML input name, and its wrapped
     * Swing ButtonGroup holds the Swing button.
     */
    private ButtonGroup2 buttonGroup;
    /**
     * Holds the group only while the button is detached from a parent, so that setParent can
     * rejoin it on reattachment.
     */
    private ButtonGroup2 savedButtonGroup;

    /**
     * Konstruktor
     */
    public GuiRadioButton() {
        // "radiobutton" is the type key that onCopyCreated tests with isType before casting a copy
        // to this class.
        super("radiobutton");
        setHeightFloor(32);
    }

    /**
     * Konstruktor
     *
     * @param text
     * @param selected
     */
    public GuiRadioButton(String text, boolean selected) {
        // Both values go through the normal setters, so measure invalidation, the generated name
        // and the mnemonic are applied. With selected true, applySelected fires an onChangeEvent
        // during construction. With false it returns early, because the field already is false.
        this();
        setText(text);
        setSelected(selected);
    }

    /**
     * Konstruktor
     *
     * @param text
     */
    public GuiRadioButton(String text) {
        this(text, false);
    }

    /**
     * Liefert das CSS und Javascript für {@link GuiRadioButton}
     *
     * @param cssCreator
     * @param jsCreator
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator jsCreator) {
        // These classes match the ones renderHtmlContent sets on the outer span and on the input.
        cssCreator.addStyle(new CssStyle(".guiradiobutton"));
        cssCreator.addStyle(new CssStyle(".guiradiobutton_input").addProperty("vertical-align", "middle"));
    }

    @Override
    public Container getSwingComponent() {
        // Created lazily once. After that, the setters keep it in sync rather than rebuilding it.
        if (swingComponent == null) {
            SwingRadioButton button = new SwingRadioButton();
            button.setBackground(DesignColor.transparent.resolveColor());
            button.setOpaque(false);
            button.setBorder(new EmptyBorder(0, 0, 0, 0));
            button.setText(translate2(text));
            button.setSelected(selected);
            if (!textTrailing) {
                button.setHorizontalTextPosition(SwingConstants.LEADING);
            }
            button.setEnabled(isEnabled());
            // Adding the button to the wrapped Swing ButtonGroup lets Swing keep a single
            // selection among the group's buttons.
            if (buttonGroup != null) {
                buttonGroup.getButtonGroup().add(button);
            }
            applyToContainer(button);
            // Only under the custom look and feel: a foreground left at the default follows the
            // theme colour for the enabled or disabled state, while an explicitly set colour is
            // kept.
            if (LookAndFeelSetup.isCustomLookAndFeel()) {
                if (foregroundColor.equals(defaultForegroundColor)) {
                    button.setForeground(isEnabled() ? DesignColor.foreground.resolveColor() : DesignColor.disabledForeground.resolveColor());
                } else {
                    button.setForeground(foregroundColor);
                }
            }

            // Listeners are bound before the component is published in swingComponent, so attach
            // and detach calls from here on find it.
            SwingEventBinder.addKeyAndMouseListeners((AbstractGuiControl)this, (Component)button);
            SwingEventBinder.addItemListeners(this, button);
            SwingEventBinder.addFocusListeners(this, button);
            swingComponent = button;
        }
        return swingComponent;
    }

    @Override
    public void renderHtmlContent(Element2 addTo, PageScripts scripts, boolean renderAll, boolean dynamicContentOnly, boolean dynamicEventsOnly, GuiWindow parent) {
        FrameworkUtils.setWindowContent(parent, this);
        addHotkeyRegistrations(scripts);

        // Buttons in a group share the group's unique id as input name, so the browser treats them
        // as one radio set. An ungrouped button uses its own uniqueId.
        String inputName = buttonGroup == null ? uniqueId : buttonGroup.getUniqueId();

        Element2 span = new Span();
        span.setAttribute("class", "guiradiobutton");

        Element2 input = new Input(inputName, uniqueId, "radio", selected);
        input.setAttribute("class", "guiradiobutton_input");
        // The "_input" id is the target that applySelected, setBackgroundColor, updateEnabled and
        // getAlignmentTargetId address later.
        input.setAttribute("id", uniqueId + "_input");
        if (!isEnabled()) {
            input.setAttribute("disabled", "disabled");
        }
        if (!backgroundColor.equals(defaultBackgroundColor)) {
            input.setColorStyle("background-color", backgroundColor);
        }

        String eventId = getEventHandlerId();
        // Change events of the input go to dwAjaxRadioButtonOnChange. The extra onclick code blurs
        // and refocuses the input.
        addScriptEvent(input, "onchange", uniqueId + "_input", eventId, new Properties(), "dwAjaxRadioButtonOnChange", true, "onclick", "this.blur();this.focus();");
        J2eeEventUtils.addFocusStoreHandler(this, input);

        // Common control attributes go on the outer span, not on the input.
        renderHtmlAttributes(span, null, scripts, renderAll, dynamicContentOnly, true, dynamicEventsOnly, hasFixedSize(), parent, "javax.swing.JRadioButton");

        Element2 textSpan = new Span();
        // The "_textspan" id lets setText and updateEnabled change the label in place.
        textSpan.setAttribute("id", uniqueId + "_textspan");
        textSpan.addText(translate2(text));
        // Greys the label only when disabled and no custom foreground is set. updateEnabled
        // applies the same rule on later changes.
        if (!isEnabled() && foregroundColor.equals(defaultForegroundColor)) {
            textSpan.setThemeColorStyle("color", DesignColor.disabledForeground);
        }

        // The whole span also triggers the change handler on mousedown, targeted at the input id,
        // so pressing the label is routed like a change of the input.
        addScriptEvent(span, "onmousedown", uniqueId + "_input", eventId, new Properties(), "dwAjaxRadioButtonOnChange", true, "onmousedown", "this.blur();this.focus();");
        // Child order follows textTrailing: with trailing text the input comes first with a right
        // margin, otherwise the text comes first and the input gets a left margin.
        if (textTrailing) {
            input.setStyle("margin-right", "3px");
            span.addChild(input);
            span.addChild(textSpan);
        } else {
            input.setStyle("margin-left", "3px");
            span.addChild(textSpan);
            span.addChild(input);
        }
        // "pre" keeps spaces in the label and stops it from wrapping, which measureHtml's
        // single-line text width relies on.
        span.setStyle("white-space", "pre");

        applyAlignmentStyles(input);

        addTo.addChild(span);
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        // Nothing is copied, not even the base state through super, unless the copy is another
        // radio button. buttonGroup is assigned directly, so the group's addButton is not called
        // for the copy.
        if (copy.isType("radiobutton")) {
            super.onCopyCreated(copy);

            GuiRadioButton radio = (GuiRadioButton)copy;

            radio.text = text;
            radio.selected = selected;
            radio.textTrailing = textTrailing;
            radio.buttonGroup = buttonGroup;

            copyEventListener(radio, "onChangeEvent");
        }
    }

    @Override
    protected void measureHtml() {
        // Width is button plus gap plus text, and height is the taller of button and text, both
        // plus spacing. Example: a 40x16 text with padding 2 on each side and borderWidth -1 gives
        // 12+5+40+4 = 61 by max(12,16)+4 = 20.
        int buttonSize = 12;
        int offset = 5;

        GuiSize textSize = HTMLUtils.getTextDimension(font, translate2(text));

        int textWidth = textSize.getWidth();
        int textHeight = textSize.getHeight();

        int width = buttonSize + offset + textWidth;
        int height = Math.max(buttonSize, textHeight);

        width += getHorizontalSpacing();
        height += getVerticalSpacing();

        contentSize.setSize(width, height);
    }

    @Override
    public int getHorizontalSpacing() {
        // A borderWidth of -1 counts as no border. Otherwise the border counts twice, once per
        // side.
        return (2 * (borderWidth != -1 ? borderWidth : 0)) + paddingLeft + paddingRight;
    }

    @Override
    public int getVerticalSpacing() {
        return (2 * (borderWidth != -1 ? borderWidth : 0)) + paddingTop + paddingBottom;
    }

    @Override
    public void refreshControl() {
        // Pulls the Swing selection back into the field, so swingComponent must already exist.
        // Only a new selection is reported to the group, and no event is fired here.
        boolean swingSelected = ((JRadioButton)swingComponent).isSelected();
        if (swingSelected != selected) {
            selected = swingSelected;

            //Wurde die RadioButton-Auswahl geändert, so muss die Auswahl in der Gruppe aktualisiert werden.
            if ((buttonGroup != null) && selected) {
                buttonGroup.setButtonSelected(this, selected);
            }
        }
    }

    @Override
    public void addStaticScripts(String staticScript, List<String> parameters) {
        if (staticScript.equals("onChangeEvent")) {
            // Parameter index 4 carries the action flag. Boolean.valueOf treats anything but
            // "true" (case-insensitive) as false. The selection is applied without firing, so the
            // event is not raised a second time.
            String doAction = parameters.get(4);
            if (Boolean.valueOf(doAction)) {
                applySelected(true, false);
            }
        }
    }

    @Override
    public Hashtable getEventMapping(String name, String eventName, String eventHandlerCode) {
        // Only onChangeEvent has a mapping. Any other event name yields null.
        if (eventName.equals("onChangeEvent")) {
            return J2eeEventUtils.buildEventData(name, "onChangeEvent", "onchange", eventHandlerCode, new Properties(),
                                                 "dwAjaxRadioButtonOnChange", "onclick", "this.blur();this.focus();");
        }
        return null;
    }

    @Override
    public void refreshTooltip() {
        super.refreshTooltip();

        // Text zurücksetzen und erneut setzen, damit die Anzeige aktualisiert wird
        String text = getText();
        // Emptying the field first defeats the equality guard in setText, so the same text is
        // pushed to Swing and HTML again.
        this.text = "";
        setText(text);
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader loader, Element xml) {
        super.readXmlExtras(loader, xml);

        // Each attribute is applied only when present, so missing ones keep the constructor
        // defaults. The change handler is stored as a raw string in ControlPropertyStore.
        if (xml.hasAttribute("text")) {
            setText(loader.getRawAttribute(xml, "text"));
        }
        if (xml.hasAttribute("selected")) {
            setSelected(loader.getBooleanAttribute(xml, "selected"));
        }
        if (xml.hasAttribute("textTrailing")) {
            setTextTrailing(loader.getBooleanAttribute(xml, "textTrailing"));
        }
        if (xml.hasAttribute("onChangeEvent")) {
            ControlPropertyStore.put(this, "onChangeEvent", loader.getRawAttribute(xml, "onChangeEvent"));
        }
        // Group membership is resolved from the XML by AttributeLinker, not read directly here.
        AttributeLinker.linkRadioGroup(loader, xml, this);
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter xmlWriter, Document xml, Element element) {
        super.writeXmlExtras(xmlWriter, xml, element);

        // The default arguments match the field initializers ("", false, true). The group name is
        // written only when a group is set.
        xmlWriter.addAttribute(element, "text", text, "");
        xmlWriter.setAttributeIfChanged(element, "selected", selected, false);
        xmlWriter.setAttributeIfChanged(element, "textTrailing", textTrailing, true);
        xmlWriter.addAttribute(element, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"), "");
        if (buttonGroup != null) {
            xmlWriter.addAttribute(element, "groupName", buttonGroup.getGroupName(), "");
        }
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter codeWriter) {
        super.writeDesignerExtras(codeWriter);

        // Generates designer code with the same defaults as writeXmlExtras, plus a setButtonGroup
        // call by group name when grouped.
        codeWriter.appendNamedProperty(this, "setText", text, "");
        codeWriter.appendBooleanProperty(this, "setSelected", selected, false);
        codeWriter.appendBooleanProperty(this, "setTextTrailing", textTrailing, true);
        codeWriter.appendEventListener(this, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"));
        if (buttonGroup != null) {
            codeWriter.appendCodeProperty(this, "setButtonGroup", buttonGroup.getGroupName(), "");
        }
    }

    @Override
    protected void detachSwingListeners(List<EventListener> listeners) {
        // Does nothing before the Swing component exists. Item listeners need their own call
        // besides the generic listener detach.
        if (swingComponent != null) {
            SwingEventBinder.detachListeners(swingComponent, listeners);
            SwingEventBinder.detachItemListeners((JRadioButton)swingComponent, listeners);
        }
    }

    @Override
    protected void attachSwingListeners(List<EventListener> listeners) {
        if (swingComponent != null) {
            SwingEventBinder.attachListeners(swingComponent, listeners);
            SwingEventBinder.attachItemListeners((JRadioButton)swingComponent, listeners);
        }
    }

    @Override
    public List<String> getAdditionalAttributeNames() {
        // Returns a fresh mutable list on every call.
        return new ArrayList<String>(Arrays.asList("onChangeEvent"));
    }

    /**
     * Liefert den Text
     *
     * @return
     */
    @Override
    @DesignerProperty
    public String getText() {
        return text;
    }

    /**
     * Setzt den Text
     *
     * @param text
     */
    public void setText(String text) {
        // Equal text returns early with no refresh. When the field is null the guard is skipped
        // and the update always runs.
        if ((this.text != null) && this.text.equals(text)) {
            return;
        }
        //Gecached invalidieren
        invalidateMeasure();

        this.text = text;
        setGeneratedName(this.text);
        if (swingComponent != null) {
            // The runnable may run later on the Swing thread, so the new value is captured in a
            // final local.
            final String value = text;
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    ((JRadioButton)swingComponent).setText(translate2(value));
                }
            });
        }
        // In HTML mode only the label span is rewritten, using the "_textspan" id set in
        // renderHtmlContent.
        if (isHtmlMode()) {
            getHtmlWriter().setDomText(uniqueId + "_textspan", translate2(text));
        }
        updateMnemonic(text);
    }

    /**
     * Liefert <code>true</code> falls ausgewählt, sonst <code>false</code>
     *
     * @return
     */
    @DesignerProperty
    public boolean isSelected() {
        return selected;
    }

    /**
     * Setzt den Status
     *
     * @param selected
     */
    public void setSelected(boolean selected) {
        // The public setter always fires onChangeEvent when the state actually changes.
        // applySelected(…, false) is the silent variant.
        applySelected(selected, true);
    }

    @Override
    protected void setParent(AbstractGuiControl parent) {
        super.setParent(parent);

        // When removed from its parent, the button leaves its group through setButtonGroup(null)
        // but remembers it.
        if (parent == null) {
            //Eltern-Control wird entfernt, Verbindung zur Gruppe sichern!
            if (buttonGroup != null) {
                savedButtonGroup = buttonGroup;
                setButtonGroup(null);
            }
        } else {
            //Eltern-Control wird ergänzt, bei Bedarf Verbindung zur alten Gruppe restaurieren!
            if ((buttonGroup == null) && (savedButtonGroup != null)) {
                setButtonGroup(savedButtonGroup);
            }
            savedButtonGroup = null;
        }
    }

    /**
     * Setzt den Status und feuert ggf. ein "onChangeEvent"
     *
     * @param selected
     * @param withFire
     */
    public void applySelected(boolean selected, boolean withFire) {
        // Repeating the current state is a no-op and fires nothing, which also prevents loops
        // through the group callback.
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;

        //Auswahl in der Gruppe aktualisieren
        if ((buttonGroup != null) && this.selected) {
            buttonGroup.setButtonSelected(this, selected);
        }

        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                // The runnable reads the field when it runs, not a captured value, so the latest
                // state reaches Swing even if calls pile up.
                @Override
                public void run() {
                    ((JRadioButton)swingComponent).setSelected(GuiRadioButton.this.selected);
                }
            });
        }
        if (isHtmlMode()) {
            // Sets or removes the checked attribute on the "_input" element rather than
            // re-rendering the control.
            if (this.selected) {
                getHtmlWriter().setDomAttribute(uniqueId + "_input", "checked", "true");
            } else {
                getHtmlWriter().removeDomAttribute(uniqueId + "_input", "checked");
            }
        }
        // With withFire, an onChangeEvent is created from this control's eventHandler and uniqueId
        // after all outputs are updated.
        if (withFire) {
            fireEvent(EventFactory.createOnChangeEvent(eventHandler, uniqueId));
        }
    }

    /**
     * Wenn <code>true</code>, so wird der Text am Ende des Buttons gezeichnet, sonst am Anfang.
     *
     * @param textTrailing
     */
    public void setTextTrailing(boolean textTrailing) {
        // Acts only on a real change. The Swing text position is computed up front and applied on
        // the event thread.
        if (textTrailing != this.textTrailing) {
            this.textTrailing = textTrailing;

            if (swingComponent != null) {
                final int position = this.textTrailing ? SwingConstants.TRAILING : SwingConstants.LEADING;

                runOnEventDispatchThread(false, new Runnable() {
                    @Override
                    public void run() {
                        ((JRadioButton)swingComponent).setHorizontalTextPosition(position);
                    }
                });
            }

            if (isHtmlMode()) {
                if (this.textTrailing) {
                    // In HTML the existing elements are repositioned through moveToFront or
                    // moveToBack instead of being rendered again.
                    getHtmlWriter().moveToFront(uniqueId, 0);
                } else {
                    getHtmlWriter().moveToBack(uniqueId, 0);
                }
            }
        }
    }

    /**
     * Liefert die {@link ButtonGroup2} zu der dieser {@link GuiRadioButton} hinzugefügt wurde
     *
     * @return
     */
    public ButtonGroup2 getButtonGroup() {
        return buttonGroup;
    }

    /**
     * Setzt die {@link ButtonGroup2} dieses {@link GuiRadioButton}.
     *
     * @param buttonGroup
     */
    @Override
    public void setButtonGroup(final ButtonGroup2 buttonGroup) {
        // The same group is a no-op. Otherwise the old group drops this button, the new one adds
        // it, and a selected button is re-announced to the new group.
        if (this.buttonGroup == buttonGroup) {
            return;
        }

        if (this.buttonGroup != null) {
            this.buttonGroup.removeButton(this);
        }

        this.buttonGroup = buttonGroup;

        if (this.buttonGroup != null) {
            this.buttonGroup.addButton(this);
            if (selected) {
                this.buttonGroup.setButtonSelected(this, true);
            }
        }
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    // Swing membership is taken from the button model, not from the field, so the
                    // button leaves whichever Swing group it is really in. This relies on the
                    // model being a DefaultButtonModel.
                    JRadioButton btnRadioButton = (JRadioButton)swingComponent;

                    ButtonGroup currentGroup = ((DefaultButtonModel)btnRadioButton.getModel()).getGroup();
                    if (currentGroup != null) {
                        currentGroup.remove(btnRadioButton);
                    }

                    // This is the final parameter, so null just leaves the button ungrouped in
                    // Swing.
                    if (buttonGroup != null) {
                        buttonGroup.getButtonGroup().add(btnRadioButton);
                    }

                }
            });
        }
    }

    /**
     * Das {@link ViewerComponent} Interface
     *
     * @return
     */
    @Override
    public ViewerComponent getGroupButton() {
        return this;
    }

    /**
     * Fügt einen {@link BaseEventListener} hinzu
     *
     * @param listener
     */
    @Override
    public void addEventListener(BaseEventListener listener) {
        // Change listeners are registered against the "_input" id, matching where
        // renderHtmlContent binds onchange. Other types go to the base class.
        if (listener.getType().equals("onChangeEvent")) {
            registerEventListener(listener, uniqueId + "_input");
        } else {
            super.addEventListener(listener);
        }
    }

    @Override
    public void setBackgroundColor(Color color) {
        // An equal colour returns early. Otherwise the base class stores it, and the inline style
        // on the input is then set, or removed when the colour equals the default.
        if ((backgroundColor != null) && backgroundColor.equals(color)) {
            return;
        }

        super.setBackgroundColor(color);

        if (isHtmlMode()) {
            if (!color.equals(defaultBackgroundColor)) {
                getHtmlWriter().setStyle(uniqueId + "_input", "background-color", FrameworkUtils.colorToCss(color));
            } else {
                getHtmlWriter().removeStyle(uniqueId + "_input", "background-color");
            }
        }
    }

    @Override
    public boolean updateEnabled(boolean enabled) {
        // Outputs are updated only when the base class reports an actual change, and the same
        // result is returned.
        if (super.updateEnabled(enabled)) {
            if (isHtmlMode()) {
                BrowserCommandBuffer commands = getHtmlWriter();
                if (isEnabled()) {
                    commands.removeDomAttribute(uniqueId + "_input", "disabled");
                    // The label colour is touched only while the foreground is the default, so a
                    // custom colour survives enabling and disabling.
                    if (foregroundColor.equals(defaultForegroundColor)) {
                        commands.removeStyle(uniqueId + "_textspan", "color");
                    }
                } else {
                    commands.setDomAttribute(uniqueId + "_input", "disabled", "disabled");
                    if (foregroundColor.equals(defaultForegroundColor)) {
                        commands.setStyleFromValue(uniqueId + "_textspan", "color", DesignColor.disabledForeground);
                    }
                }
            }
            if (swingComponent != null) {
                runOnEventDispatchThread(false, new Runnable() {
                    @Override
                    public void run() {
                        JRadioButton radioButton = (JRadioButton)swingComponent;
                        if (LookAndFeelSetup.isCustomLookAndFeel()) {
                            // Evaluated on the Swing thread with the state current at run time.
                            // This applies the same colour rule as getSwingComponent.
                            if (GuiRadioButton.this.foregroundColor.equals(defaultForegroundColor)) {
                                radioButton.setForeground(isEnabled() ? DesignColor.foreground.resolveColor() : DesignColor.disabledForeground.resolveColor());
                            } else {
                                radioButton.setForeground(foregroundColor);
                            }
                        }
                    }
                });
            }
            return true;
        }
        return false;
    }

    @Override
    protected String getAlignmentTargetId() {
        // Alignment styles and commands target the input, not the outer span.
        return uniqueId + "_input";
    }

    @Override
    protected boolean applyAlignmentStyles(Element2 element) {
        // Adds bottom vertical alignment only when the base class applied alignment, and passes
        // its result through.
        if (super.applyAlignmentStyles(element)) {
            element.setStyle("vertical-align", "bottom");
            return true;
        }
        return false;
    }

    /**
     * An inner (non-static) class, so it reads the outer control's size limits, alignment offset
     * and background image directly.
     */
    class SwingRadioButton extends JRadioButton {

        @Override
        protected void paintComponent(Graphics g) {
            Graphics useG = g;
            // The alignment offset shifts only a copy of the Graphics, which is disposed
            // afterwards. The border is then painted with the original g at 0,0, so it does not
            // move with the content.
            Dimension alignmentOffset = getAlignmentOffset();
            if (alignmentOffset != null) {
                useG = useG.create();
                useG.translate(alignmentOffset.width, alignmentOffset.height);
            }
            super.paintComponent(useG);
            if (alignmentOffset != null) {
                useG.dispose();
            }

            if (getBorder() != null) {
                getBorder().paintBorder(this, g, 0, 0, getWidth(), getHeight());
            }
        }

        @Override
        public JToolTip createToolTip() {
            return createTooltipWrapper(this);
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension dimension = super.getPreferredSize();
            int width = dimension.width;
            int height = dimension.height;

            // A value of -1 means no limit. Maximums are applied after minimums, so they win on
            // conflict: a minimum of 100 and a maximum of 80 turn a width of 50 into 100 and then
            // 80.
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

        @Override
        public void layout() {
            // With a background image, the normal layout is skipped, matching paint, which then
            // only draws the background.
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
    }

    /**
     * @see #setSelected
     */
    public void setSelected2(boolean selected) {
        // Same as setSelected, including firing onChangeEvent.
        setSelected(selected);
    }
}
