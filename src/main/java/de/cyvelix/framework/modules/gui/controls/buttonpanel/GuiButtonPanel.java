/*
 * A border-layout panel with an optional separator at north, an east grid-bag panel for ten
 * standard buttons and a west grid-bag panel for custom buttons added later. The standard buttons
 * are created once at construction, and a DialogStyle or an explicit set of types then decides
 * which are visible. Each visibility change moves the default and cancel flags and calls
 * updateLayout, which adds or removes the two subpanels depending on which side has visible
 * buttons. Pressing a standard button makes the panel fire its own event, named by the button's
 * type. The listener bindings for those event names are read from XML, written back to XML and
 * emitted as designer code through ControlPropertyStore.
 */
package de.cyvelix.framework.modules.gui.controls.buttonpanel;

import de.cyvelix.framework.modules.gui.misc.guiapps.guidesigner.controls.DesignerProperty;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.attributes.GuiXmlLoader;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel.ButtonType;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.files.GuiCodeWriter;
import de.cyvelix.framework.modules.gui.files.ControlXmlWriter;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.output.j2ee.events.J2eeEventUtils;
import de.cyvelix.framework.modules.gui.properties.ControlPropertyStore;
import de.cyvelix.util.Utils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Ein Panel, welches Standardbutton haben kann
 *
 */
public class GuiButtonPanel extends GuiPanel {

    /**
     * Enum für verschiedene Dialog-Stile.
     */
    public enum DialogStyle {
        /**
         * Each style names the button types it shows; setDialogStyle shows every standard button
         * whose type is in the set and hides the rest. CUSTOM in a set changes nothing, because no
         * standard button has that type.
         */
        DIALOG(EnumSet.of(ButtonType.OK, ButtonType.CANCEL, ButtonType.CUSTOM)),
        WIZARD(EnumSet.of(ButtonType.START, ButtonType.NEXT, ButtonType.BACK, ButtonType.CLOSE, ButtonType.APPLY, ButtonType.END, ButtonType.BACKGROUND, ButtonType.CUSTOM)),
        INFO(EnumSet.of(ButtonType.OK, ButtonType.CUSTOM)),
        CLOSE(EnumSet.of(ButtonType.CLOSE)),
        CUSTOM(EnumSet.of(ButtonType.CUSTOM));

        private EnumSet<GuiButtonOnPanel.ButtonType> buttonTypes;

        DialogStyle(EnumSet<GuiButtonOnPanel.ButtonType> buttonTypes) {
            this.buttonTypes = buttonTypes;
        }
    }

    /**
     * Read by initComponents and onCopyCreated; the separator is added only when the desktop
     * layout is in use and this is true.
     */
    private boolean showSeparator = true;
    private GuiSeparator separator;
    private GuiPanel eastPanel;
    private GuiPanel westPanel;
    /**
     * Holds only the standard buttons, in creation order; custom buttons exist only as children of
     * westPanel.
     */
    private List<GuiButtonOnPanel> buttons = new ArrayList<>();
    private DialogStyle dialogStyle;
    private static final DialogStyle DEFAULT_DIALOG_STYLE = DialogStyle.DIALOG;

    /**
     * Konstruktor
     */
    public GuiButtonPanel() {
        this.type = "buttonPanel";
        this.dialogStyle = DEFAULT_DIALOG_STYLE;
        initComponents();
    }

    public GuiButtonPanel(boolean showSeparator) {
        // Must be assigned before initComponents, which reads it.
        this.showSeparator = showSeparator;
        this.type = "buttonPanel";
        this.dialogStyle = DEFAULT_DIALOG_STYLE;
        initComponents();
    }

    @Override
    public boolean isComposite() {
        return true;
    }

    /**
     * Fügt einen Button zum Panel hinzu
     *
     * @param buttonType
     * @param modalResult
     */
    private void addButton(ButtonType buttonType, ModalResult modalResult, String executeHotkey) {
        final GuiButtonOnPanel button = new GuiButtonOnPanel(buttonType, this);
        button.setMinimumWidth(75);
        button.setMinimumHeight(25);
        // Grid column equals the current list size, so the call order in initComponents fixes the
        // left-to-right order: OK in column 0, CANCEL in 1, through RESET in 9.
        button.setLayoutConstraints(new GridBagConstraintsData(buttons.size(), 0, 1, 1, 0.0, 0.0, "c", "h", 2, 2, 0, 2));
        button.setModalResult(modalResult);
        button.setExecuteHotkeys(executeHotkey);
        button.setMnemonicEnabled(true);
        buttons.add(button);
        eastPanel.addChild(button);

        // Starts at 2 while the panel has no listener for this button's event; addEventListener
        // drops it to 1 and removeEventListener raises it back. The anonymous listener forwards
        // the press to the panel as that type's event.
        button.setEventCountLimit(2);
        button.addEventListener(new BaseEventListener("actionPerformedEvent") {

            @Override
            public void handleEvent(ControlEvent event) {
                fireButtonEvent(button.getButtonType());
            }
        });
    }

    /**
     * Linkt die Button-Events wieder
     */
    public void relinkButtonEvents() {
        // Replaces every action listener on each standard button with one forwarding listener and
        // sets the limit to 1. Custom buttons are not touched.
        for (final GuiButtonOnPanel button : buttons) {
            button.removeEventListeners("actionPerformedEvent");
            button.setEventCountLimit(1);
            button.addEventListener(new BaseEventListener("actionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    fireButtonEvent(button.getButtonType());
                }
            });
        }
    }

    /**
     * Fügt zusätzliche (nicht standard) Buttons hinzu.
     *
     * @param caption Beschriftung des Buttons.
     * @return Der erzeugte Button.
     */
    public GuiButtonOnPanel addCustomButton(String caption) {
        // Uses the same padding as the standard buttons (2, 2, 0, 2).
        return addCustomButton(caption, 2, 2, 0, 2);
    }

    /**
     * Fügt zusätzliche (nicht standard) Buttons hinzu.
     *
     * @param caption Beschriftung des Buttons.
     * @param top Padding der oberen Kante.
     * @param left Padding der linken Kante.
     * @param bottom Padding der unteren Kante.
     * @param right Padding der rechten Kante.
     * @return Der erzeugte Button.
     */
    public GuiButtonOnPanel addCustomButton(String caption, int top, int left, int bottom, int right) {
        // Custom buttons get type CUSTOM and are not added to buttons, so setDialogStyle,
        // setButtonVisible and getButton ignore them. No forwarding listener is attached, and
        // CUSTOM's event name is empty anyway. The caption is kept as the attached object so
        // findWestButton can find the button by it.
        GuiButtonOnPanel button = new GuiButtonOnPanel(ButtonType.CUSTOM, this);
        button.setAttachedObject(caption);
        button.setMinimumWidth(75);
        button.setMinimumHeight(25);
        // The column continues after the ten standard buttons: with an empty west panel the first
        // custom button gets column 10 and the next gets 11.
        int customButtonIndex = buttons.size() + westPanel.getChildren().size();
        button.setLayoutConstraints(new GridBagConstraintsData(customButtonIndex, 0, 1, 1, 0.0, 0.0, "c", "h", top, left, bottom, right));
        // Takes the panel's own executeHotkeys field, not a per-button value.
        button.setExecuteHotkeys(executeHotkeys);
        button.setMnemonicEnabled(true);
        button.setText(caption);
        westPanel.addChild(button);
        // Needed so that the west panel is placed once it holds a visible button.
        updateLayout();
        return button;
    }

    /**
     * Fügt einen Button mit dem übergebenen ModalResult zum Panel hinzu
     */
    public GuiButtonOnPanel addButtonWithResult(String caption, ModalResult result) {
        GuiButtonOnPanel button = addCustomButton(caption);
        button.setModalResult(result);
        // Buttons meant to cancel or abort get the escape hotkey, like the standard CANCEL, END
        // and CLOSE buttons.
        if ((result == ModalResult.CANCEL) || (result == ModalResult.ABORT)) {
            button.setExecuteHotkeys("escape");
        }
        return button;
    }

    /**
     * Erzeuge das Event, basierend auf dem jeweiligen ButtonType
     *
     * @param buttonType
     */
    private void fireButtonEvent(ButtonType buttonType) {
        String actionEvent = buttonType.getActionEvent();
        // Empty event names, which only CUSTOM has, fire nothing.
        if (!actionEvent.equals("")) {
            fireEvent(new ControlEvent(getEventHandler(), getUniqueId(), actionEvent));
        }
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        // Anything the copy already holds is discarded, and deep copies of both subpanels take its
        // place. buttons is rebuilt from the copied east panel, so the copy's methods act on its
        // own buttons and not on the originals. The order is east, west, then separator. The
        // separator depends on this panel's showSeparator.
        if (copy.isType("buttonPanel")) {
            GuiButtonPanel copyButtonPanel = (GuiButtonPanel)copy;
            copyButtonPanel.removeAllChildren();
            copyButtonPanel.eastPanel = (GuiPanel)eastPanel.createCopy(true);
            copyButtonPanel.westPanel = (GuiPanel)westPanel.createCopy(true);
            copyButtonPanel.buttons = new ArrayList<>();
            for (AbstractGuiControl control : copyButtonPanel.eastPanel.getChildren()) {
                if (control instanceof GuiButtonOnPanel) {
                    copyButtonPanel.buttons.add((GuiButtonOnPanel)control);
                }
            }
            copyButtonPanel.addChild(copyButtonPanel.eastPanel);
            copyButtonPanel.addChild(copyButtonPanel.westPanel);
            // Separator nur im Desktop-Layout einfügen
            if ((!AppContext.getInstance().isNotDesktopLayout()) && showSeparator) {
                copyButtonPanel.separator = (GuiSeparator)separator.copy();
                copyButtonPanel.addChild(copyButtonPanel.separator);
            }
            // Reapplies visibility and the default and cancel flags to the copied buttons.
            copyButtonPanel.setDialogStyle(getDialogStyle());
        }
    }

    private void initComponents() {
        setLayout(new LayoutBorder(0, 0));
        setMinimumHeight(40);
        // The separator is always created, even when it is not added, because onCopyCreated copies
        // it.
        separator = new GuiSeparator();
        separator.setLayoutConstraints(new BorderConstraints("north"));

        // Im Desktop-Layout wird der Separator direkt ins Panel eingefügt
        if ((!AppContext.getInstance().isNotDesktopLayout()) && showSeparator) {
            addChild(separator);
        }

        eastPanel = new GuiPanel();
        eastPanel.setLayout(new LayoutGridBag());
        eastPanel.setLayoutConstraints(new BorderConstraints("east"));
        eastPanel.setBorderWidth(0);
        eastPanel.setPaddingTop(4);
        eastPanel.setPaddingRight(6);
        eastPanel.setPaddingBottom(8);
        addChild(eastPanel);

        westPanel = new GuiPanel();
        westPanel.setLayout(new LayoutGridBag());
        westPanel.setLayoutConstraints(new BorderConstraints("west"));
        westPanel.setBorderWidth(0);
        westPanel.setPaddingTop(4);
        westPanel.setPaddingLeft(6);
        westPanel.setPaddingRight(8);
        westPanel.setPaddingBottom(8);
        addChild(westPanel);

        // Buttons hinzufügen. Reihenfolge ist wichtig, da durch das GridBag-Layout von links nach rechts angeordnet wird
        addButton(ButtonType.OK, ModalResult.OK, "");
        addButton(ButtonType.CANCEL, ModalResult.CANCEL, "escape");
        addButton(ButtonType.APPLY, ModalResult.NONE, "");
        addButton(ButtonType.BACKGROUND, ModalResult.NONE, "");
        addButton(ButtonType.END, ModalResult.NONE, "escape");
        addButton(ButtonType.CLOSE, ModalResult.ABORT, "escape");
        addButton(ButtonType.BACK, ModalResult.NONE, "");
        addButton(ButtonType.NEXT, ModalResult.NONE, "");
        addButton(ButtonType.START, ModalResult.NONE, "");
        addButton(ButtonType.RESET, ModalResult.NONE, "");
        // With DIALOG only OK and CANCEL stay visible; showing them makes OK the default button
        // and CANCEL the cancel button.
        setDialogStyle(DEFAULT_DIALOG_STYLE);
    }

    /**
     * Hilfsfunktion, die die Information übernimmt, ob links und rechts liegende Buttons angezeigt werden sollen
     */
    public void updateLayout() {
        // A side counts as visible if at least one GuiButton child on it is visible.
        boolean eastButtonsVisible = false;
        for (AbstractGuiControl control : eastPanel.getChildren()) {
            if (control instanceof GuiButton) {
                eastButtonsVisible |= control.isVisible();
            }
        }
        boolean westButtonsVisible = false;
        for (AbstractGuiControl control : westPanel.getChildren()) {
            if (control instanceof GuiButton) {
                westButtonsVisible |= control.isVisible();
            }
        }
        //östliche Buttons zeichnen
        if (eastButtonsVisible && westButtonsVisible) {
            // With both sides visible, the west panel is removed and added again after the east
            // panel, so the child order is always east, then west.
            eastPanel.setLayoutConstraints(new BorderConstraints("east"));
            if (getChildren().contains(westPanel)) {
                removeChild(westPanel);
            }
            if (!getChildren().contains(eastPanel)) {
                addChild(eastPanel);
            }
            //westliche Buttons zeichnen
            westPanel.setLayoutConstraints(new BorderConstraints("west"));
            if (!getChildren().contains(westPanel)) {
                addChild(westPanel);
            }
            eastPanel.setPaddingRight(6);
            eastPanel.setPaddingLeft(0);
            westPanel.setPaddingRight(0);
            westPanel.setPaddingLeft(6);
        } else if (eastButtonsVisible) {
            eastPanel.setLayoutConstraints(new BorderConstraints("east"));
            if (getChildren().contains(westPanel)) {
                removeChild(westPanel);
            }
            if (!getChildren().contains(eastPanel)) {
                addChild(eastPanel);
            }
            eastPanel.setPaddingRight(6);
            eastPanel.setPaddingLeft(0);
        } else {
            // When no east button is visible, the west panel moves to the east slot with a right
            // padding of 6. This branch is taken even when the west side has no visible buttons
            // either.
            if (getChildren().contains(eastPanel)) {
                removeChild(eastPanel);
            }
            westPanel.setLayoutConstraints(new BorderConstraints("east"));
            if (!getChildren().contains(westPanel)) {
                addChild(westPanel);
            }
            westPanel.setPaddingRight(6);
            westPanel.setPaddingLeft(0);
        }
    }

    @Override
    public Hashtable getEventMapping(String key, String eventName, String eventValue) {
        // Only onChangeEvent gets a mapping; every other event name yields null.
        if (eventName.equals("onChangeEvent")) {
            return J2eeEventUtils.buildEventData(key, "onChangeEvent", "onchange", eventValue, new Properties(), "dwAjaxDefaultOnChange");
        }
        return null;
    }

    @Override
    protected void readXmlExtras(GuiXmlLoader gXml, Element eSource) {
        applyXmlAttributes(gXml, eSource);
        if (eSource.hasAttribute("dialogStyle")) {
            // The attribute text must match a constant name exactly, or valueOf throws
            // IllegalArgumentException.
            setDialogStyle(DialogStyle.valueOf(gXml.getAttributeText(eSource, "dialogStyle")));
        }
        for (ButtonType buttonType : ButtonType.values()) {
            String actionEvent = buttonType.getActionEvent();
            if (!actionEvent.equals("")) {
                // The raw attribute value for each non-empty event name is stored under that name;
                // writeXmlExtras and writeDesignerExtras read the same keys back.
                if (eSource.hasAttribute(actionEvent)) {
                    ControlPropertyStore.put(this, actionEvent, gXml.getRawAttribute(eSource, actionEvent));
                }
            }
        }
    }

    @Override
    protected void writeXmlExtras(ControlXmlWriter gXml, Document document, Element eContent) {
        saveAttributes(gXml, eContent);
        gXml.setEnumAttribute(eContent, "dialogStyle", dialogStyle, DEFAULT_DIALOG_STYLE);
        for (ButtonType buttonType : ButtonType.values()) {
            String actionEvent = buttonType.getActionEvent();
            if (!actionEvent.equals("")) {
                // Writes one attribute per non-empty event name, ten in all, taking each value
                // from ControlPropertyStore.
                gXml.addAttribute(eContent, actionEvent, ControlPropertyStore.get(this, actionEvent), "");
            }
        }
    }

    @Override
    protected void writeDesignerExtras(GuiCodeWriter dXml) {
        setTranslator(dXml);
        dXml.appendEnumProperty(this, "setDialogStyle", getDialogStyle(), DEFAULT_DIALOG_STYLE);

        for (ButtonType buttonType : ButtonType.values()) {
            String actionEvent = buttonType.getActionEvent();
            if (!actionEvent.equals("")) {
                // Emits a listener binding for each of the ten event names, using the value stored
                // under that name.
                dXml.appendEventListener(this, actionEvent, ControlPropertyStore.get(this, actionEvent));
            }
        }
    }

    @Override
    public List<String> getAdditionalAttributeNames() {
        List<String> names = new ArrayList<String>();
        for (ButtonType buttonType : ButtonType.values()) {
            String actionEvent = buttonType.getActionEvent();
            if (!actionEvent.equals("")) {
                names.add(actionEvent);
            }
        }
        return names;
    }

    /**
     * Setzt die Sichtbarkeit der Buttons aus der übergebenen Liste
     *
     * @param buttonTypes
     */
    public void setVisibleButtons(EnumSet<ButtonType> buttonTypes) {
        // Unlike setDialogStyle, this leaves the dialogStyle field unchanged, so the stored style
        // can differ from what is shown. Each setButtonVisible call already runs updateLayout; the
        // final call runs once more after all buttons are set.
        for (GuiButtonOnPanel button : buttons) {
            boolean visible = buttonTypes.contains(button.getButtonType());
            setButtonVisible(button.getButtonType(), visible);
        }
        updateLayout();
    }

    /**
     * Setzt die Sichtbarkeit eines Buttons auf dem Button-Panel.
     *
     * @param buttonType Der Button-Typ, der angezeigt werden soll.
     * @param visible true->Button anzeigen
     * @return Der gefunden, sichtbar gemachte Buttons. null wenn nicht gefunden.
     */
    public GuiButtonOnPanel setButtonVisible(ButtonType buttonType, boolean visible) {
        GuiButtonOnPanel foundButton = null;
        // Each standard type is created once, so at most one button matches, but the loop still
        // checks every button.
        for (GuiButtonOnPanel button : buttons) {
            if (buttonType == button.getButtonType()) {
                foundButton = button;
                button.setVisible(visible);
                if (visible) {
                    // Showing a cancel-type button makes the panel clear the cancel flag on all
                    // its buttons, west ones included, and set the hotkeys of the buttons that
                    // lose it to null. The default flag is handled the same way.
                    if (button.getButtonType().isCancel()) {
                        button.setCancel(true, true);
                    }
                    if (button.getButtonType().isDefault()) {
                        button.setDefault(true, true);
                    }
                } else {
                    // Hiding clears the button's hotkeys and drops only its own flags, leaving
                    // other buttons unchanged.
                    if (!button.getExecuteHotkeys().isEmpty()) {
                        button.setExecuteHotkeys("");
                    }
                    if (button.getButtonType().isCancel()) {
                        button.setCancelButton(false);
                    }
                    if (button.getButtonType().isDefault()) {
                        button.setDefaultButton(false);
                    }
                }
            }
        }

        updateLayout();

        return foundButton;
    }

    /**
     * Bestimmt, ob ein bestimmter Buttontyp gerade angezeigt wird.
     *
     * @param buttonType
     */
    public boolean isButtonShown(ButtonType buttonType) {
        // Returns the visibility of the first match. It is false for any type without a standard
        // button, such as CUSTOM.
        for (GuiButtonOnPanel button : buttons) {
            if (buttonType == button.getButtonType()) {
                return button.isVisible();
            }
        }
        return false;
    }

    /**
     * Setzt die Enabled- Eigenschaft eines Buttons auf dem Button-Panel.
     *
     * @param buttonType Der Button-Typ, der angezeigt werden soll.
     * @param enabled Ist der Button enabled?
     */
    public void setButtonEnabled(ButtonType buttonType, boolean enabled) {
        for (GuiButtonOnPanel button : buttons) {
            if (buttonType == button.getButtonType()) {
                // Acts only on standard buttons; custom buttons are not in buttons.
                button.setEnabled(enabled);
            }
        }
    }

    public void setButtonResult(ButtonType buttonType, ModalResult modalResult) {
        for (GuiButtonOnPanel button : buttons) {
            if (buttonType == button.getButtonType()) {
                // Overrides the result set in initComponents, for example ModalResult.ABORT on
                // CLOSE.
                button.setModalResult(modalResult);
            }
        }
    }

    /**
     * Liefert den Dialog-Stil des Panels.
     */
    @DesignerProperty
    public DialogStyle getDialogStyle() {
        return dialogStyle;
    }

    /**
     * Setzt den Dialog-Stil und damit die Buttons des Panels.
     *
     * @param dialogStyle Der zu Grunde liegende Stil.
     */
    public void setDialogStyle(DialogStyle dialogStyle) {
        // The loop runs in creation order, so the last visible flagged button keeps each flag.
        // With WIZARD, NEXT becomes default and then START takes it over. END becomes the cancel
        // button and then CLOSE takes it, which also sets END's hotkeys to null, so END no longer
        // reacts to escape.
        this.dialogStyle = dialogStyle;
        for (GuiButtonOnPanel button : buttons) {
            setButtonVisible(button.getButtonType(), dialogStyle.buttonTypes.contains(button.getButtonType()));
        }
    }

    /**
     * Gibt einen Standardbutton des übergebenen Typs zurück.
     *
     * @param buttonType Der Typ des Buttons.
     * @return Der Button oder null, falls nicht vorhanden.
     */
    public GuiButtonOnPanel getButton(ButtonType buttonType) {
        for (GuiButtonOnPanel button : buttons) {
            // Returns null for CUSTOM and for any type with no standard button.
            if (button.getButtonType() == buttonType) {
                return button;
            }
        }
        return null;
    }

    /**
     * Gibt einen nicht Standardbutton zurück.
     *
     * @param caption Beschriftung des gesuchten Buttons.
     * @return Der gefundene Button. Sonst null.
     */
    public GuiButtonOnPanel findWestButton(String caption) {
        for (AbstractGuiControl control : westPanel.getChildren()) {
            if (control instanceof GuiButtonOnPanel) {
                // Compares with the caption passed to addCustomButton, stored as the attached
                // object, not with the current text; the comparison allows null.
                if (Utils.equalsNullSafe(control.getAttachedObject(), caption)) {
                    return (GuiButtonOnPanel)control;
                }
            }
        }
        return null;
    }

    /**
     * Setzt bei den vorhandenen Buttons die Default- bzw. Cancel-Eigenschaft zurück
     */
    void clearDefaultAndCancel(boolean defaultWasSet, boolean cancelWasSet) {
        // The flags are cleared on the standard buttons and on every west child of type
        // "buttonOnPanel". A button that loses a flag also has its hotkeys set to null.
        List<GuiButtonOnPanel> list = new ArrayList<>(buttons);
        for (AbstractGuiControl control : westPanel.getChildren()) {
            if ("buttonOnPanel".equals(control.getType())) {
                list.add((GuiButtonOnPanel)control);
            }
        }
        for (GuiButtonOnPanel button : list) {
            if (defaultWasSet && button.isDefaultButton()) {
                button.setDefaultButton(false);
                button.setExecuteHotkeys(null);
            }
            if (cancelWasSet && button.isCancelButton()) {
                button.setCancelButton(false);
                button.setExecuteHotkeys(null);
            }
        }
    }

    @Override
    public void addEventListener(BaseEventListener eventListener) {
        // Once the panel has a listener for a button's event, that button's limit drops to 1. The
        // loop stops at the first match, since each event name belongs to one type.
        super.addEventListener(eventListener);
        for (GuiButtonOnPanel button : buttons) {
            if (button.getButtonType().getActionEvent().equals(eventListener.getType())) {
                button.setEventCountLimit(1);
                break;
            }
        }
    }

    @Override
    public void removeEventListener(BaseEventListener eventListener) {
        super.removeEventListener(eventListener);

        for (GuiButtonOnPanel button : buttons) {
            if (button.getButtonType().getActionEvent().equals(eventListener.getType())) {
                // ohne verbleibende Listener dieses Typs wieder zwei Listener am Button zulassen
                button.setEventCountLimit(eventRegistry.copyListeners(eventListener.getType()).isEmpty() ? 2 : 1);
                break;
            }
        }
    }

    /**
     * @see #getButton
     */
    public GuiButtonOnPanel getButtonOnPanel(ButtonType buttonType) {
        // Same as getButton.
        return getButton(buttonType);
    }

    /**
     * @see #setVisibleButtons
     */
    public void setButtons(EnumSet<ButtonType> buttonTypes) {
        // Same as setVisibleButtons.
        setVisibleButtons(buttonTypes);
    }
}
