/*
 * Combines a text control supplied by the subclass with two buttons in a single-row grid-bag
 * panel, and presents the three as one control. The buttons are a hidden alternate button and a
 * main button labelled "...". Clicks and text changes on the children are re-fired as this panel's
 * own events: "buttonactionPerformedEvent", "altButtonactionPerformedEvent" and an on-change
 * event. Font, height and tooltip setters pass their values on to the children, and the height
 * path keeps the buttons square and as tall as the text field. The state is read from XML, written
 * back to XML and emitted as designer code, with event handler names held in ControlPropertyStore.
 * The constructor calls the abstract createTextField, so a subclass override runs before that
 * subclass's own field initializers.
 */
package de.cyvelix.framework.modules.gui.controls;

import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.viewer.TextViewerItem;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.j2ee.events.J2eeEventUtils;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Bietet ein Control, welches ein Textfield mit Buttons verbindet.
 *
 */
public abstract class ComponentBase extends GuiPanel implements TextViewerItem<AbstractGuiControl> {

    /**
     * Null default that the XML and designer writers compare the three icon properties against, so
     * an icon is only written when one is set.
     */
    private static final ImageResource2 nullIcon = null;
    /**
     * Created by the subclass through createTextField; getText, setText, setEditable and
     * resetState only reach it when it is a GuiTextField, and getText returns "" otherwise.
     */
    protected AbstractGuiControl textField;
    /**
     * Kept apart from the child so that isEditable and both writers have a value even when
     * textField is not a GuiTextField.
     */
    protected boolean editable = true;
    /**
     * Main button in grid column 2, with the text "..." by default; its clicks are re-fired as
     * buttonactionPerformedEvent.
     */
    private GuiButton button;
    /**
     * Alternate button in grid column 1, hidden by default; its clicks are re-fired as
     * altButtonactionPerformedEvent.
     */
    private GuiButton altButton;

    public ComponentBase() {
        // onCopyCreated checks this type string with isType before it casts a copy to
        // ComponentBase.
        this.type = "buttonTextField";
        // The children must exist before the next steps, because updateComponentName and the
        // overridden setHeight both use textField and the two buttons.
        initComponents();
        updateComponentName();
        // With 32, both buttons first become 32 wide and 32 high, and updateButtonSizes then
        // clamps their heights to the text field's layout height.
        setHeight(32);
        // The theme styles are added first and the current theme is applied afterwards, so the
        // added styles take effect at once.
        addThemeStyles(ThemeKey.editControl, ThemeKey.standardButtonWithTextfield);
        ThemeManager.getCurrentTheme().applyTo(this);
    }

    @Override
    public boolean isFixedHeight() {
        // Matches setHeight and updateButtonSizes, which tie the whole row to one height.
        return true;
    }

    @Override
    public void setFontName(String fontName) {
        // The children render their own text, so the font is passed to all three; otherwise they
        // would keep their own fonts.
        super.setFontName(fontName);
        textField.setFontName(fontName);
        altButton.setFontName(fontName);
        button.setFontName(fontName);
    }

    @Override
    public void setFontSize(int fontSize) {
        // Passed to all three children, the same as setFontName.
        super.setFontSize(fontSize);
        textField.setFontSize(fontSize);
        altButton.setFontSize(fontSize);
        button.setFontSize(fontSize);
    }

    @Override
    public void setFontStyle(DWFontStyle style) {
        // Passed to all three children, the same as setFontName.
        super.setFontStyle(style);
        textField.setFontStyle(style);
        altButton.setFontStyle(style);
        button.setFontStyle(style);
    }

    @Override
    public void renderHtmlContent(Element2 htmlElement, PageScripts pageScripts, boolean renderInit,
                           boolean mandatory, boolean errorBar, GuiWindow guiWindow) {
        // Passes this control and its window to FrameworkUtils.setWindowContent before GuiPanel
        // renders the HTML.
        FrameworkUtils.setWindowContent(guiWindow, this);
        super.renderHtmlContent(htmlElement, pageScripts, renderInit, mandatory, errorBar, guiWindow);
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl destination) {
        // The destination's constructor already built its own fresh children; these are swapped
        // for copies of this instance's children so that their settings carry over.
        if (destination.isType("buttonTextField")) {
            final ComponentBase copy = (ComponentBase)destination;
            copy.removeChild2(copy.textField);
            copy.removeChild2(copy.altButton);
            copy.removeChild2(copy.button);

            // copy() already returns AbstractGuiControl, so unlike the buttons the text field
            // needs no cast.
            copy.textField = textField.copy();
            copy.altButton = (GuiButton)altButton.copy();
            copy.button = (GuiButton)button.copy();

            copy.addChild2(copy.textField);
            copy.addChild2(copy.altButton);
            copy.addChild2(copy.button);

            // The copied children carry no listeners, so they are joined to the copy's own events.
            copy.addChildListeners();

            // Copies each named event property from the original child onto its counterpart in the
            // copy.
            copyEventProperty(textField, copy.textField, "onChangeEvent");
            copyEventProperty(altButton, copy.altButton, "actionPerformedEvent");
            copyEventProperty(button, copy.button, "actionPerformedEvent");
            // The tooltip control is copied too, so the copy's button gets its own tooltip instead
            // of sharing this one.
            if (button.tooltip != null) {
                copy.button.setTooltipControl(button.tooltip.copy());
            }
        }
    }

    private void initComponents() {
        // One row: the text field has weight 100 and fills horizontally, while both buttons have
        // weight 0 and no fill, so all extra width goes to the text field.
        setLayout(new LayoutGridBag());

        textField = createTextField();

        altButton = (new GuiButton(""));
        altButton.setVisible(false);
        // Keeps the alternate button at least 8 wide, whatever its text.
        altButton.setMinimumWidth(8);
        altButton.setCursor2(DWCursor.Hand);

        button = new GuiButton();
        // Goes through setButtonText rather than button.setText, so the maximum width is also
        // capped at the layout width of "...".
        setButtonText("...");
        button.setMinimumWidth(8);
        button.setCursor2(DWCursor.Hand);

        // Grid cell (0,0), one by one, weightx 100, anchor "c", fill "h".
        GridBagConstraintsData textFieldGbcd = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0, "c", "h", 0, 0, 0, 0);
        textField.setConstraints(textFieldGbcd);
        // Cell (1,0) with no weight and no fill, so the button keeps its own size.
        GridBagConstraintsData altButtonGbcd = new GridBagConstraintsData(1, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 0);
        altButton.setConstraints(altButtonGbcd);
        // Cell (2,0), the last column, so the main button sits at the right end of the row.
        GridBagConstraintsData buttonGbcd = new GridBagConstraintsData(2, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 0);
        button.setConstraints(buttonGbcd);

        //GridbagpPanel fügen
        addChild2(textField);
        addChild2(altButton);
        addChild2(button);
        // onCopyCreated calls this again for the replaced children.
        addChildListeners();
    }

    private void addChildListeners() {
        // Action-Events der Buttons aufs eigene Event-Handling übertragen
        altButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                fireAltButtonAction();
            }
        });
        button.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                fireButtonAction();
            }
        });
        // OnChange Event kommt vom Textfeld
        textField.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                // Re-fired with this panel's event handler and unique id, so listeners on the
                // panel see the change as the panel's own.
                fireEvent2(EventFactory.createOnChangeEvent(getEventHandler(), getUniqueId()));
            }
        });
    }

    /**
     * Called from the constructor before the subclass's fields are initialized; it must not return
     * null, because nearly every method dereferences textField.
     */
    protected abstract AbstractGuiControl createTextField();

    @Override
    public void setTooltipControl(AbstractGuiControl attachControl) {
        // The text field always takes the tooltip, but the button only takes it when it has none
        // yet, so a button tooltip set earlier through attachButtonTo or from XML is kept.
        super.setTooltipControl(attachControl);

        textField.setTooltipControl(attachControl);
        if (button.tooltip == null) {
            button.setTooltipControl(attachControl);
        }
    }

    /**
     * Damit der Button noch mit dem tooltip-control verbunden werden kann, wenn der normale {@link #setTooltipControl(AbstractGuiControl)}-Aufruf (fuer
     * das tooltip-control) nicht passiert
     */
    public void attachButtonTo(AbstractGuiControl attachControl) {
        // Unlike setTooltipControl, this replaces any tooltip the button already has.
        button.setTooltipControl(attachControl);
    }

    @Override
    public void updateComponentName() {
        // The constructor also calls this after initComponents, so the child names are only set
        // while qfTestEnabled is true.
        if (!AppSettings.qfTestEnabled) {
            // qfTest ist generell nicht aktiv, deshalb werden die Namen für qfTest nicht gesetzt
            return;
        }

        super.updateComponentName();
        // For the component name "search", the children become "search_altButton", "search_button"
        // and "search_textfield".
        String name = getComponentName();
        altButton.setExplicitName(name + "_altButton");
        button.setExplicitName(name + "_button");
        textField.setExplicitName(name + "_textfield");
    }

    public void setButtonTooltip(String tooltip) {
        button.setTooltip(tooltip);
    }

    public void setAltButtonTooltip(String tooltip) {
        altButton.setTooltip(tooltip);
    }

    protected void fireAltButtonAction() {
        // Event names are the child prefix plus "actionPerformedEvent", which are the same keys
        // used in ControlPropertyStore, getEventNames and both writers.
        fireEvent2(new ControlEvent(getEventHandler(), getUniqueId(), "altButtonactionPerformedEvent"));
    }

    protected void fireButtonAction() {
        // Fired by the button's listener from addChildListeners; a subclass may override this to
        // change what a click does.
        fireEvent2(new ControlEvent(getEventHandler(), getUniqueId(), "buttonactionPerformedEvent"));
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public Hashtable getEventMapping(String guiName, String eventname, String eventname2) {
        // Only onChangeEvent maps to the HTML "onchange" handler, with "dwAjaxDefaultOnChange" as
        // its default; every other event name yields null.
        if (eventname.equals("onChangeEvent")) {
            return J2eeEventUtils.buildEventData(guiName, "onChangeEvent",
                                                 "onchange",
                                                 eventname2, new Properties(), "dwAjaxDefaultOnChange");
        }
        return null;
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader guiXmlLoader, Element el) {
        // Defaults laden und alle Properties übernehmen
        applyXmlAttributes(guiXmlLoader, el);
        // Each attribute is applied only when present, so a missing attribute keeps the default
        // that the constructor set, and the writers leave out exactly those defaults.
        if (el.hasAttribute("buttonVisible")) {
            setButtonVisible(guiXmlLoader.getBooleanAttribute(el, "buttonVisible"));
        }
        if (el.hasAttribute("buttonEnabled")) {
            setButtonEnabled(guiXmlLoader.getBooleanAttribute(el, "buttonEnabled"));
        }
        if (el.hasAttribute("buttonText")) {
            setButtonText(guiXmlLoader.getRawAttribute(el, "buttonText"));
        }
        // Read after buttonText, so the maximum width that setButtonIcon sets already accounts for
        // the text.
        if (el.hasAttribute("buttonImage")) {
            setButtonIcon(guiXmlLoader.getResourceAttribute(el, "buttonImage"));
        }
        if (el.hasAttribute("buttonDisabledImage")) {
            setButtonDisabledIcon(guiXmlLoader.getResourceAttribute(el, "buttonDisabledImage"));
        }
        if (el.hasAttribute("text")) {
            setText(guiXmlLoader.getRawAttribute(el, "text"));
        }
        if (el.hasAttribute("isEditable")) {
            setEditable(guiXmlLoader.getBooleanAttribute(el, "isEditable"));
        }
        // Called whether or not the element has a buttonTooltip child.
        attachButtonTo(guiXmlLoader.findChildControl(el, "buttonTooltip"));

        if (el.hasAttribute("altButtonVisible")) {
            setAltButtonVisible(guiXmlLoader.getBooleanAttribute(el, "altButtonVisible"));
        }
        if (el.hasAttribute("altButtonText")) {
            setAltButtonText(guiXmlLoader.getRawAttribute(el, "altButtonText"));
        }
        if (el.hasAttribute("altButtonImage")) {
            setAltButtonIcon(guiXmlLoader.getResourceAttribute(el, "altButtonImage"));
        }
        if (el.hasAttribute("onChangeEvent")) {
            // Only the handler names are stored here; writeXmlExtras and writeDesignerExtras read
            // them back, and nothing is bound at this point.
            ControlPropertyStore.put(this, "onChangeEvent", guiXmlLoader.getRawAttribute(el, "onChangeEvent"));
        }
        if (el.hasAttribute("buttonactionPerformedEvent")) {
            ControlPropertyStore.put(this, "buttonactionPerformedEvent", guiXmlLoader.getRawAttribute(el, "buttonactionPerformedEvent"));
        }
        if (el.hasAttribute("altButtonactionPerformedEvent")) {
            ControlPropertyStore.put(this, "altButtonactionPerformedEvent", guiXmlLoader.getRawAttribute(el, "altButtonactionPerformedEvent"));
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter xmlWriter, Document doc, Element el) {
        // Each default passed here (true, true, "...", "", true, false, "") matches the state
        // built by initComponents, so values left at their default are not written.
        saveAttributes(xmlWriter, el);
        xmlWriter.setAttributeIfChanged(el, "buttonVisible", this.isButtonVisible(), true);
        xmlWriter.setAttributeIfChanged(el, "buttonEnabled", this.isButtonEnabled(), true);
        xmlWriter.setAttributeIfChanged(el, "buttonText", this.getButtonText(), "...");
        xmlWriter.setReferenceAttribute(el, "buttonImage", this.getButtonIcon(), nullIcon);
        xmlWriter.setReferenceAttribute(el, "buttonDisabledImage", this.getButtonDisabledIcon(), nullIcon);
        xmlWriter.setAttributeIfChanged(el, "text", this.getText(), "");
        // The button's tooltip is written as a child element and compared against the inherited
        // defaultTooltip.
        xmlWriter.writeControlElement(el, "buttonTooltip", button.tooltip, defaultTooltip);

        xmlWriter.setAttributeIfChanged(el, "isEditable", editable, true);

        xmlWriter.setAttributeIfChanged(el, "altButtonVisible", this.isAltButtonVisible(), false);
        xmlWriter.setAttributeIfChanged(el, "altButtonText", this.getAltButtonText(), "");
        xmlWriter.setReferenceAttribute(el, "altButtonImage", this.getAltButtonIcon(), nullIcon);

        // ControlPropertyStore holds the names read in readXmlExtras; they are written only when
        // they differ from "".
        xmlWriter.setAttributeIfChanged(el, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"), "");
        xmlWriter.setAttributeIfChanged(el, "buttonactionPerformedEvent", ControlPropertyStore.get(this, "buttonactionPerformedEvent"), "");
        xmlWriter.setAttributeIfChanged(el, "altButtonactionPerformedEvent", ControlPropertyStore.get(this, "altButtonactionPerformedEvent"), "");
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter guiCodeWriter) {
        // Mirrors writeXmlExtras with the same defaults, but emits setter names as the properties.
        writeDesignerCalls(guiCodeWriter);

        guiCodeWriter.appendBooleanProperty(this, "setButtonVisible", this.isButtonVisible(), true);
        guiCodeWriter.appendBooleanProperty(this, "setButtonEnabled", this.isButtonEnabled(), true);
        guiCodeWriter.appendNamedProperty(this, "setButtonText", this.getButtonText(), "...");
        guiCodeWriter.appendResourceProperty(this, "setButtonImage", this.getButtonIcon(), nullIcon);
        guiCodeWriter.appendResourceProperty(this, "setButtonDisabledImage", this.getButtonDisabledIcon(), nullIcon);
        guiCodeWriter.appendNamedProperty(this, "setText", this.getText(), "");
        guiCodeWriter.appendComponentProperty(this, "setButtonTooltip", button.tooltip, defaultTooltip);

        guiCodeWriter.appendBooleanProperty(this, "setEditable", editable, true);

        guiCodeWriter.appendBooleanProperty(this, "setAltButtonVisible", this.isAltButtonVisible(), false);
        guiCodeWriter.appendNamedProperty(this, "setAltButtonText", this.getAltButtonText(), "");
        guiCodeWriter.appendResourceProperty(this, "setAltButtonImage", this.getAltButtonIcon(), nullIcon);

        // Emits listener code for the three handler names kept in ControlPropertyStore.
        guiCodeWriter.appendEventListener(this, "onChangeEvent", ControlPropertyStore.get(this, "onChangeEvent"));
        guiCodeWriter.appendEventListener(this, "buttonactionPerformedEvent", ControlPropertyStore.get(this, "buttonactionPerformedEvent"));
        guiCodeWriter.appendEventListener(this, "altButtonactionPerformedEvent", ControlPropertyStore.get(this, "altButtonactionPerformedEvent"));
    }

    @Override
    public List<String> getEventNames() {
        // Builds a new mutable list on each call, so a caller may add names without changing later
        // results.
        List<String> result = new ArrayList<>(Arrays.asList(
                "altButtonactionPerformedEvent",
                "buttonactionPerformedEvent"
        ));
        return result;
    }

    @Override
    @DesignerProperty
    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        // The flag is stored even when textField is not a GuiTextField; in that case nothing else
        // changes.
        this.editable = editable;
        if (textField instanceof GuiTextField) {
            ((GuiTextField)textField).setEditable2(editable);
        }
    }

    @DesignerProperty
    public boolean isButtonVisible() {
        // The button state lives only in the child, so these accessors read straight from the
        // buttons.
        return button.isVisible();
    }

    public void setButtonVisible(boolean visible) {
        button.setVisible(visible);
    }

    @DesignerProperty
    public boolean isButtonEnabled() {
        return button.isEnabled();
    }

    public void setButtonEnabled(boolean enabled) {
        button.setEnabled(enabled);
    }

    @DesignerProperty
    public boolean isAltButtonVisible() {
        return altButton.isVisible();
    }

    public void setAltButtonVisible(boolean visible) {
        altButton.setVisible(visible);
    }

    @DesignerProperty
    public ImageResource2 getButtonIcon() {
        return button.getIcon();
    }

    public void setButtonIcon(ImageResource2 icon) {
        button.setIcon3(icon);
        // After the icon changes, the button's maximum width is capped at its current layout
        // width.
        button.setMaximumWidth(button.getLayoutWidth());
    }

    public void setButtonBackground(Color color) {
        button.setBackgroundColor(color);
    }

    public void setButtonThemes(ThemeKey... themes) {
        // The theme is applied right after the styles are assigned, so the new styles show on the
        // button at once.
        button.assignThemeStyles(themes);
        ThemeManager.getCurrentTheme().applyTo(button);
    }

    public void setButtonBorder(int width, Color color) {
        button.setBorder2(width, color);
    }

    @DesignerProperty
    public ImageResource2 getButtonDisabledIcon() {
        return button.getDisabledIcon();
    }

    public void setButtonDisabledIcon(ImageResource2 icon) {
        button.setDisabledIcon3(icon);
        // Sets the same width cap as setButtonIcon.
        button.setMaximumWidth(button.getLayoutWidth());
    }

    @DesignerProperty
    public ImageResource2 getAltButtonIcon() {
        return altButton.getIcon();
    }

    public void setAltButtonIcon(ImageResource2 icon) {
        altButton.setIcon3(icon);
        // Sets the same width cap as setButtonIcon, for the alternate button.
        altButton.setMaximumWidth(altButton.getLayoutWidth());
    }

    /**
     * Setzt Rahmenbreite und -farbe des zweiten Buttons (wie {@link #setButtonBorder(int, Color)} für den ersten).
     */
    public void setButtonBorderAlt(int width, Color color) {
        altButton.setBorder2(width, color);
    }

    public void setAltButtonBackground(Color color) {
        altButton.setBackgroundColor(color);
    }

    public void refreshAltButton() {
        altButton.setMaximumWidth(button.getLayoutWidth());
    }

    public void addButtonListener(BaseEventListener listener) {
        button.addEventListener(listener);
    }

    public void setTextFieldForeground(DesignColor color) {
        textField.setForegroundColor2(color);
    }

    public Color getTextFieldBackground() {
        return textField.getBackgroundColor();
    }

    public void setTextFieldBackground(Color color) {
        textField.setBackgroundColor(color);
    }

    public void setTextFieldBorder(int width, Color color) {
        textField.setBorder2(width, color);
    }

    @DesignerProperty
    public String getButtonText() {
        return button.getText();
    }

    public void setButtonText(String text) {
        button.setText(text);
        // The width is re-capped because the new text changes the button's layout width.
        button.setMaximumWidth(button.getLayoutWidth());
    }

    @DesignerProperty
    public String getAltButtonText() {
        return altButton.getText();
    }

    public void setAltButtonText(String text) {
        altButton.setText(text);
        // Re-capped for the same reason as in setButtonText.
        altButton.setMaximumWidth(altButton.getLayoutWidth());
    }

    // Nun noch ein paar Methoden, damit man auch auf/von der eigentlichen ComponentBase an den Inhalt des
    // Textfeldes rankommt
    @Override
    public AbstractGuiControl getComponent() {
        // The text field is the component that TextViewerItem exposes for this control.
        return textField;
    }

    @Override
    public void resetState() {
        // Only a GuiTextField is reset; any other text control is left as it is.
        if (textField instanceof GuiTextField) {
            ((GuiTextField)textField).resetState();
        }
    }

    @Override
    @DesignerProperty
    public String getText() {
        if (textField instanceof GuiTextField) {
            return textField.getText();
        }
        return "";
    }

    @Override
    public void setText(String text) {
        if (textField instanceof GuiTextField) {
            ((GuiTextField)textField).setText(text);
        }
    }

    /**
     * Lets subclasses reach the main button directly.
     */
    protected GuiButton getButton() {
        return button;
    }

    @Override
    public void setMinimumHeight(int height) {
        // Each button's minimum width is set equal to the height, so the buttons are at least
        // square.
        super.setMinimumHeight(height);
        textField.setMinimumHeight(height);
        altButton.setMinimumHeight(height);
        altButton.setMinimumWidth(height);
        button.setMinimumHeight(height);
        button.setMinimumWidth(height);
        updateButtonSizes();
    }

    @Override
    public void setHeight(int height) {
        // At height 32, each button is set to 32 by 32; updateButtonSizes then reads the text
        // field's layout height (say 30) and fixes both button heights at 30.
        super.setHeight(height);
        textField.setHeight(height);
        altButton.setHeight(height);
        altButton.setWidth(height);
        button.setHeight(height);
        button.setWidth(height);
        updateButtonSizes();
    }

    private void updateButtonSizes() {
        // Buttons immer so hoch machen wie das Textfeld
        int textFieldHeight = textField.getLayoutHeight();
        altButton.setMinimumHeight(textFieldHeight);
        altButton.setMaximumHeight(textFieldHeight);
        altButton.setMaximumWidth(altButton.getLayoutHeight()); // nach Höhenänderung muss die Breite neu ermittelt werden
        button.setMinimumHeight(textFieldHeight);
        button.setMaximumHeight(textFieldHeight);
        button.setMaximumWidth(button.getLayoutHeight()); // nach Höhenänderung muss die Breite neu ermittelt werden
    }

    @Override
    public void setFireNearestNeighbour(boolean isValid) {
        // The panel keeps no flag of its own; the text field holds it for both this setter and the
        // getter below.
        textField.setFireNearestNeighbour(isValid);
    }

    @Override
    public boolean isFireNearestNeighbourAllowed() {
        return textField.isFireNearestNeighbourAllowed();
    }

    @Override
    public void fireOpenedEvent() {
        // When the control is not yet in a window, nothing is focused.
        GuiWindow guiWindow = getOwnerWindow();
        if (guiWindow != null) {
            guiWindow.setFocusedControl(textField, true);
        }
    }

}
