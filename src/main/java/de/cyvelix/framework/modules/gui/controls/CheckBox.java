/*
 * Provides a checkbox control that keeps its own text, checked state and text position, and
 * mirrors them into a lazily built Swing JCheckBox or into HTML markup for the browser. Setters
 * update the stored field first. They then push the change to whichever output exists: a Runnable
 * on the event dispatch thread for Swing, or commands on the HTML writer for the browser,
 * addressed by ids built from uniqueId with the suffixes _input and _textspan. Browser changes
 * come back through addStaticScripts and Swing changes through refreshControl. XML loading and
 * saving, designer code output and copying all work on the same three fields plus the stored
 * onChangeEvent property.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.controls.misc.GuiSize;
import de.cyvelix.framework.modules.gui.controls.viewer.ViewerSelectable;
import de.cyvelix.framework.modules.gui.design.LookAndFeelSetup;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.theme.ThemeColors;
import de.cyvelix.framework.modules.gui.output.j2ee.commands.BrowserCommandBuffer;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.events.J2eeEventUtils;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.markup.Doctype;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Input;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Span;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.output.listeners.SwingEventBinder;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class for a checkbox component for gui applications
 *
 */
public class CheckBox extends AbstractVerticalAlignmentControl implements ViewerSelectable {

    /**
     * Untranslated label text; it goes through translate2 each time it is shown in Swing or HTML,
     * while the raw value is what is written to XML and designer code.
     */
    private String text = "";

    /**
     * Checked state that both outputs follow; it is updated from Swing by refreshControl and from
     * the browser by addStaticScripts.
     */
    private boolean selected = false;

    /**
     * True puts the text after the box and false puts it before; it drives the Swing text position
     * and the child order in the HTML panel.
     */
    private boolean textTrailing = true;

    /**
     * Constructor für ein neues Checkbox-Objekt.
     */
    public CheckBox() {
        super("checkbox");
        // Both constructors get this height floor of 32, since the two-argument constructor chains
        // here.
        setHeightFloor(32);
    }

    public CheckBox(String text, boolean selected) {
        // Chaining first puts the type and height floor in place before the setters run; because
        // setSelected4 compares against the initial false, passing false does nothing and fires no
        // event, while true fires an onChange event.
        this();
        setText(text);
        setSelected4(selected);
    }

    /**
     * Erzeugt die Gui-Checkbox-spezifischen css-Styles, die ins css des Projektes aufgenommen werden sollen
     *
     * @param cssCreator        css-Object für das css
     * @param javascriptCreator Script-Object für das Script
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator javascriptCreator) {
        // Registers the three CSS classes that renderHtmlContent assigns: the outer div, the text
        // span, which inherits the font, and the input, which is centred vertically against the
        // text.
        cssCreator.addStyle(new CssStyle(".guicheckbox"));
        cssCreator.addStyle(new CssStyle(".guicheckbox_textspan").inheritFontProperties());
        cssCreator.addStyle(new CssStyle(".guicheckbox_input").addProperty("vertical-align", "middle"));
    }

    /**
     * Erzeugen eines swing-Objektes für diese Checkbox und Speichern im Attribut {@code swingComponent}. Anschließend
     * werden noch alle anderen Attribute (Größe, Hintergrundfarbe, …) gesetzt.
     *
     * @return Swing-Objekt (swingComponent)
     */
    @Override
    public Container getSwingComponent() {
        // Builds the Swing component only on the first call and caches it in swingComponent; later
        // calls return the same instance, so the setters update that instance instead of
        // rebuilding it.
        if (swingComponent == null) {
            JCheckBox c;
            c = new CheckBoxComponent();
            // Transparent and borderless, so the parent's background shows through around the box
            // and text.
            c.setBackground(ThemeColors.transparent.resolveColor());
            c.setOpaque(false);
            c.setBorder(new EmptyBorder(0, 0, 0, 0));
            c.setText(translate2(text));
            c.setSelected(selected);
            c.setEnabled(isEnabled());

            // Only the leading case needs setting, because trailing text is the JCheckBox default.
            if (!textTrailing) {
                c.setHorizontalTextPosition(SwingConstants.LEADING);
            }

            applyToContainer(c);
            // Under the custom look and feel, a default foreground is replaced by the theme
            // colour, which is the disabled colour when the control is off; an explicitly set
            // foreground is kept as it is.
            if (LookAndFeelSetup.isCustomLookAndFeel()) {
                if (foregroundColor.equals(defaultForegroundColor)) {
                    c.setForeground(isEnabled() ? ThemeColors.foreground.resolveColor() : ThemeColors.disabledForeground.resolveColor());
                } else {
                    c.setForeground(foregroundColor);
                }
            }

            // Installs the focus-loss handler that clears the armed state, before the framework's
            // key, mouse, item and focus listeners are bound below.
            resetArmedOnFocusLost(c);
            SwingEventBinder.addKeyAndMouseListeners(this, c);
            SwingEventBinder.addItemListeners(this, c);
            SwingEventBinder.addFocusListeners(this, c);

            // Stored last, after the listeners are bound, so the cached component is fully
            // configured.
            swingComponent = c;
        }
        return swingComponent;
    }

    /**
     * Entfernt die vorhandenen Fokus-Listener und setzt beim Fokusverlust den armed-Zustand der Checkbox zurück.
     */
    private void resetArmedOnFocusLost(final JCheckBox checkBox) {
        FocusListener[] listeners = checkBox.getFocusListeners();
        for (FocusListener l : listeners) {
            checkBox.removeFocusListener(l);
        }

        checkBox.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // Clearing armed on focus loss means a mouse press interrupted by a focus change
                // does not toggle the box when the button is released.
                checkBox.getModel().setArmed(false);
            }
        });

        for (FocusListener l : listeners) {
            checkBox.removeFocusListener(l);
        }
    }

    /**
     * erzeugen des HTML-Objektes der Checkbox, aus diesem wird dann die Bildschirm-Ansicht im Browser erzeugt
     *
     * @param parent      dieses Objekt bekommt das HTML-Objekt der Checkbox als Kind-Objekt
     */
    @Override
    public void renderHtmlContent(Element2 parent, PageScripts pageScripts, boolean root, boolean refresh, boolean refresh2, GuiWindow ownerWindow) {
        FrameworkUtils.setWindowContent(ownerWindow, this);
        addHotkeyRegistrations(pageScripts);
        Element2 checkboxPanel = new Div().setAttribute("class", "guicheckbox");
        Element2 checkboxInput = new Input(uniqueId, uniqueId, "checkbox", selected).setAttribute("class", "guicheckbox_input");
        // The ids uniqueId_input and uniqueId_textspan set here are the ones that setText,
        // setSelected4, setBackgroundColor and updateEnabled later address through the HTML
        // writer.
        checkboxInput.setAttribute("id", uniqueId + "_input");
        if (!isEnabled()) {
            checkboxInput.setAttribute("disabled", "disabled");
        }
        // The background colour goes on the input only, the same element that setBackgroundColor
        // targets.
        if (!backgroundColor.equals(defaultBackgroundColor)) {
            checkboxInput.setColorStyle("background-color", backgroundColor);
        }
        // The input's change event and a click on the text span are wired to the same handler id
        // and both target the input's id, so they report through one handler.
        String onChangeHandlerId = getEventHandlerId();
        addEventHandler(checkboxInput, "onChangeEvent", "onchange", uniqueId + "_input", onChangeHandlerId, new Properties(), "dwAjaxCheckboxOnChange", "onclick", "this.blur();this.focus();");
        J2eeEventUtils.addFocusStoreHandler(this, checkboxInput);
        renderHtmlAttributes(checkboxPanel, null, pageScripts, root, refresh, true, refresh2, hasFixedSize(), ownerWindow, "javax.swing.JCheckBox");
        // Checkbox-Text
        Span checkboxTextSpan = (Span)new Span().setAttribute("class", "guicheckbox_textspan");
        checkboxTextSpan.setAttribute("id", uniqueId + "_textspan");
        checkboxTextSpan.addText(translate2(text));
        // The disabled theme colour is applied only when no custom foreground was set, the same
        // rule updateEnabled follows.
        if (!isEnabled() && foregroundColor.equals(defaultForegroundColor)) {
            checkboxTextSpan.setThemeColorStyle("color", ThemeColors.disabledForeground);
        }
        addEventHandler(checkboxTextSpan, "onChangeEvent", "onclick", uniqueId + "_input", onChangeHandlerId, new Properties(), "dwAjaxCheckboxOnChange", "onclick", "this.blur();this.focus();");
        if (textTrailing) {
            // With an empty label under Internet Explorer, the input gets a 1px left margin.
            if (text.isEmpty() && BrowserInfo.getInstance().isIE()) {
                checkboxInput.setStyle("margin-left", "1px");
            }
            // Abstand zwischen Checkbox und Text
            checkboxInput.setStyle("margin-right", "3px");
            // Child order gives the visual order: input then text when trailing, text then input
            // otherwise; setTextTrailing later swaps this order in the browser.
            checkboxPanel.addChild(checkboxInput);
            checkboxPanel.addChild(checkboxTextSpan);
        } else {
            checkboxInput.setStyle("margin-left", "3px");
            checkboxPanel.addChild(checkboxTextSpan);
            checkboxPanel.addChild(checkboxInput);
        }
        // white-space pre keeps the label's spaces and line breaks as written and prevents
        // wrapping.
        checkboxPanel.setStyle("white-space", "pre");
        applyAlignmentStyles(checkboxPanel);
        // Under an HTML5 doctype the whole panel is shifted up by one pixel.
        if (Doctype.isHtml5()) {
            checkboxPanel.setStyle("margin-top", "-1px");
        }
        parent.addChild(checkboxPanel);
    }

    /**
     * Überträgt die Attribute dieser Checkbox auf die übergebene Kopie.
     *
     * @param  copy Instanz in die geschrieben wird.
     */
    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        // Only copies of type checkbox receive anything here, including the superclass part; any
        // other type is left untouched.
        if (copy.isType("checkbox")) {
            super.onCopyCreated(copy);
            CheckBox checkbox = (CheckBox)copy;
            checkbox.text = text;
            checkbox.selected = selected;
            checkbox.textTrailing = textTrailing;
            copyEventListener(checkbox, "onChangeEvent");
        }
    }

    /**
     * Breite (und Höhe) des Kästchens ohne Text in Pixel
     */
    private static final int CHECKBOX_WIDTH = 13;

    /**
     * @return Breite des Kästchens ohne Text und Abstand in Pixel
     */
    public int getCheckBoxWidth() {
        return CHECKBOX_WIDTH;
    }

    /**
     * ermitteln und zuweisen der Maße (Breite / Höhe) dieser Checkbox
     */
    @Override
    protected void measureHtml() {
        // Width is the box plus the 3px gap plus the translated text width, and height is the
        // larger of box and text; border and padding are added last. For text 40x15, border 1 and
        // padding 2 on each side: w = 13+3+40+2+2+2 = 62 and h = max(13,15)+2+2+2 = 21.
        int chkBoxWidth = CHECKBOX_WIDTH;
        int spacing = 3;
        GuiSize checkboxDimension = HTMLUtils.getTextDimension(font, translate2(text));
        int textwidth = checkboxDimension.getWidth();
        int textheight = checkboxDimension.getHeight();
        int w = chkBoxWidth + spacing + textwidth;
        int h = Math.max(chkBoxWidth, textheight);
        w += getHorizontalSpacing();
        h += getVerticalSpacing();
        contentSize.setSize(w, h);
    }

    @Override
    public int getHorizontalSpacing() {
        // A borderWidth of -1 counts as no border, and the border counts once for each side; for
        // example, border 2 with padding 4 and 6 gives 4+4+6 = 14.
        return 2 * (borderWidth != -1 ? borderWidth : 0) + paddingLeft + paddingRight;
    }

    @Override
    public int getVerticalSpacing() {
        return 2 * (borderWidth != -1 ? borderWidth : 0) + paddingTop + paddingBottom;
    }

    @Override
    public void refreshControl() {
        // Reads the state back from the Swing component; this requires getSwingComponent to have
        // built it, because swingComponent is cast without a null check.
        selected = ((JCheckBox)swingComponent).isSelected();
    }

    @Override
    public void addStaticScripts(String data, List<String> paramValues) {
        // The browser's onChangeEvent carries the new state as the fifth parameter;
        // Boolean.valueOf yields true only for the text true in any case, so anything else,
        // including null, unchecks. The field is set directly, so no event fires and nothing is
        // sent back to the browser.
        if (data.equals("onChangeEvent")) {
            selected = Boolean.valueOf(paramValues.get(4));
        }
    }

    @Override
    public Hashtable getEventMapping(String data, String eventType, String param) {
        // Returns the same handler description that renderHtmlContent attaches to the input; other
        // event types get null.
        if (eventType.equals("onChangeEvent")) {
            return J2eeEventUtils.buildEventData(data, "onChangeEvent", "onchange", param, new Properties(), "dwAjaxCheckboxOnChange", "onclick", "this.blur();this.focus();");
        }
        return null;
    }

    @Override
    public void refreshTooltip() {
        super.refreshTooltip();
        // Clearing text first defeats the equality check in setText, which forces the translated
        // label to be sent again to Swing and the browser and invalidates the measurement.
        String tempText = getText();
        text = "";
        setText(tempText);
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader xmlLoader, Element domElement) {
        super.readXmlExtras(xmlLoader, domElement);

        // Each attribute is applied only if present, so missing ones keep their defaults; text and
        // selected go through the setters, so a loaded selected of true fires an onChange event.
        if (domElement.hasAttribute("text")) {
            setText(xmlLoader.getRawAttribute(domElement, "text"));
        }
        if (domElement.hasAttribute("selected")) {
            setSelected4(xmlLoader.getBooleanAttribute(domElement, "selected"));
        }
        if (domElement.hasAttribute("textTrailing")) {
            setTextTrailing(xmlLoader.getBooleanAttribute(domElement, "textTrailing"));
        }
        if (domElement.hasAttribute("onChangeEvent")) {
            // The handler reference is kept as raw text in the property store, not bound to a
            // listener here.
            ControlPropertyStore.put(this, "onChangeEvent", xmlLoader.getRawAttribute(domElement, "onChangeEvent"));
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter xmlWriter, Document document, Element element) {
        super.writeXmlExtras(xmlWriter, document, element);

        // Each value is handed to the writer together with its default, the same empty text, false
        // and true that the fields start with.
        xmlWriter.addAttribute(element, "text", text, "");
        xmlWriter.setAttributeIfChanged(element, "selected", selected, false);
        xmlWriter.setAttributeIfChanged(element, "textTrailing", textTrailing, true);
        xmlWriter.addAttribute(element, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"), "");
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter guiCodeWriter) {
        super.writeDesignerExtras(guiCodeWriter);

        // Emits setter calls with the same defaults as the XML output; selected is written as
        // setSelected, which forwards to setSelected4.
        guiCodeWriter.appendNamedProperty(this, "setText", text, "");
        guiCodeWriter.appendBooleanProperty(this, "setSelected", selected, false);
        guiCodeWriter.appendBooleanProperty(this, "setTextTrailing", textTrailing, true);
        guiCodeWriter.appendEventListener(this, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"));
    }

    @Override
    protected void detachSwingListeners(List<EventListener> listeners) {
        // Listeners can be moved only while a Swing component exists; both general and item
        // listeners are handled, since getSwingComponent binds both kinds.
        if (swingComponent != null) {
            SwingEventBinder.detachListeners(swingComponent, listeners);
            SwingEventBinder.detachItemListeners((JCheckBox)swingComponent, listeners);
        }
    }

    @Override
    protected void attachSwingListeners(List<EventListener> listeners) {
        if (swingComponent != null) {
            SwingEventBinder.attachListeners(swingComponent, listeners);
            SwingEventBinder.attachItemListeners((JCheckBox)swingComponent, listeners);
        }
    }

    /**
     * Registriert den übergebenen Listener für dieses Gui-Objekt.
     */
    @Override
    public void addEventListener(BaseEventListener listener) {
        // onChangeEvent listeners are registered against the input element's id, the element that
        // raises the change in the browser; every other type uses the default registration.
        if (listener.getType().equals("onChangeEvent")) {
            super.registerEventListener(listener, uniqueId + "_input");
        } else {
            super.addEventListener(listener);
        }
    }

    @Override
    public void setBackgroundColor(Color backgroundColor) {
        // An unchanged colour returns early, so no redundant browser command is sent; after the
        // superclass call, a default colour removes the inline style instead of writing the
        // default value.
        if ((this.backgroundColor != null) && this.backgroundColor.equals(backgroundColor)) {
            return;
        }
        super.setBackgroundColor(backgroundColor);
        if (isHtmlMode()) {
            if (!backgroundColor.equals(defaultBackgroundColor)) {
                getHtmlWriter().setStyle(uniqueId + "_input", "background-color", FrameworkUtils.colorToCss(backgroundColor));
            } else {
                getHtmlWriter().removeStyle(uniqueId + "_input", "background-color");
            }
        }
    }

    @Override
    public boolean updateEnabled(boolean enabled) {
        // Acts only when the superclass reports a change, and returns that result; the browser
        // gets the input's disabled attribute and, unless a custom foreground is set, the text
        // span colour, while Swing gets the theme foreground on the event dispatch thread.
        if (super.updateEnabled(enabled)) {
            if (isHtmlMode()) {
                BrowserCommandBuffer bw = getHtmlWriter();
                if (isEnabled()) {
                    bw.removeDomAttribute(uniqueId + "_input", "disabled"); // input=checkbox
                    if (foregroundColor.equals(defaultForegroundColor)) {
                        bw.removeStyle(uniqueId + "_textspan", "color");
                    }
                } else {
                    bw.setDomAttribute(uniqueId + "_input", "disabled", "disabled");
                    if (foregroundColor.equals(defaultForegroundColor)) {
                        bw.setStyleFromValue(uniqueId + "_textspan", "color", ThemeColors.disabledForeground);
                    }
                }
            }
            if (swingComponent != null) {
                runOnEventDispatchThread(false, new Runnable() {
                        @Override
                        public void run() {
                            JCheckBox c = (JCheckBox)swingComponent;
                            if (LookAndFeelSetup.isCustomLookAndFeel()) {
                                if (foregroundColor.equals(defaultForegroundColor)) {
                                    c.setForeground(isEnabled() ? ThemeColors.foreground.resolveColor() : ThemeColors.disabledForeground.resolveColor());
                                } else {
                                    c.setForeground(foregroundColor);
                                }
                            }
                        }
                    }
                );
            }
            return true;
        }
        return false;
    }

    @Override
    public List<String> getAdditionalAttributeNames() {
        // Returned as a new ArrayList, so callers can modify the list.
        return new ArrayList<>(Arrays.asList("onChangeEvent"));
    }

    @Override
    @DesignerProperty
    public String getText() {
        return text;
    }

    public void setText(final String newText) {
        // Equal text returns before anything else, so it neither invalidates the measurement nor
        // sends commands.
        if ((text != null) && text.equals(newText)) {
            return;
        }
        // Invalidating here makes the next measureHtml account for the new text width.
        invalidateMeasure();
        text = newText;
        setGeneratedName(text);
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    ((JCheckBox)swingComponent).setText(translate2(newText));
                }
            });
        }
        if (isHtmlMode()) {
            getHtmlWriter().setDomText(uniqueId + "_textspan", translate2(text));
        }
    }

    @Override
    @DesignerProperty
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected4(boolean selected) {
        // Equal state returns early, so setting the current value fires no onChange event.
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        if (swingComponent != null) {
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    ((JCheckBox)swingComponent).setSelected(CheckBox.this.selected);
                }
            });
        }
        if (isHtmlMode()) {
            if (this.selected) {
                getHtmlWriter().setDomAttribute(uniqueId + "_input", "checked", "true");
            } else {
                getHtmlWriter().removeDomAttribute(uniqueId + "_input", "checked");
            }
        }
        // The onChange event fires for every real change, programmatic ones included;
        // setCheckedBatched changes the state without it.
        fireEvent2(EventFactory.createOnChangeEvent(eventHandler, uniqueId));
    }

    public void setTextTrailing(boolean textTrailing) {
        if (textTrailing == this.textTrailing) {
            return;
        }
        this.textTrailing = textTrailing;
        if (swingComponent != null) {
            // The position is computed from the field before the Runnable is queued, so the
            // Runnable applies the value set by this call.
            final int pos = this.textTrailing ? SwingConstants.TRAILING : SwingConstants.LEADING;
            runOnEventDispatchThread(false, new Runnable() {
                @Override
                public void run() {
                    ((JCheckBox)swingComponent).setHorizontalTextPosition(pos);
                }
            }
            );
        }
        if (isHtmlMode()) {
            if (this.textTrailing) {
                // In the browser the reorder is sent as a move command against uniqueId rather
                // than as a new rendering.
                getHtmlWriter().moveToFront(uniqueId, 0);
            } else {
                getHtmlWriter().moveToBack(uniqueId, 0);
            }
        }
    }

    /**
     * JCheckBox subclass that adds the control's alignment offset, size limits, tooltip wrapper
     * and background image handling.
     */
    class CheckBoxComponent extends JCheckBox {

        @Override
        protected void paintComponent(Graphics g) {
            Graphics newG = g;
            // Content is painted on a translated copy of the Graphics, so the offset does not
            // reach the border painting or the caller; only the copy is disposed, never the
            // caller's g.
            Dimension offsets = getAlignmentOffset();
            if (offsets != null) {
                newG = newG.create();
                newG.translate(offsets.width, offsets.height);
            }
            super.paintComponent(newG);
            if (offsets != null) {
                newG.dispose();
            }

            // The border is painted on the untranslated g over the full bounds, unaffected by the
            // alignment offset.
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
            // Clamps the natural size to the control's limits, where -1 means no limit; minimum is
            // applied before maximum, so on conflict the maximum wins. For example, natural width
            // 80 with minimum 100 and maximum 90 gives 90.
            Dimension size = super.getPreferredSize();
            int width = size.width;
            int height = size.height;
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
            // With a background image set, normal layout is skipped and paint draws only the
            // background through paintBackground.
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
     * Setzt den Checked-Status dieser Checkbox, ohne dabei Events zu triggern.
     */
    public void setCheckedBatched(boolean checked) {
        // finally reactivates events even if setSelected4 throws.
        try {
            deactivateEvents();
            setSelected4(checked);
        } finally {
            activateEvents();
        }
    }

    /**
     * @see #setSelected4
     */
    public void setSelected(boolean selected) {
        // Aliases get the same early return and event firing as setSelected4.
        setSelected4(selected);
    }

    /**
     * @see #setSelected4
     */
    public void setChecked(boolean selected) {
        setSelected4(selected);
    }
}
