/*
 * Wraps a GUI button around an ActionItem. The button takes its name, text, icons, visibility,
 * enabled state and tooltip from the item, and clicks are forwarded to the item's callback.
 * Construction ends in initialize, which wires the click listener, text and icons, applies theme
 * styles and registers the button with ThemeManager. Later changes arrive through onStateChanged,
 * or any of the methods that only delegate to it; it re-reads the item and registers with
 * ThemeManager again. At render time createHtmlButton can append a thin bar on one side, styled by
 * the CSS classes that getCssAndJavascript emits.
 */
package de.cyvelix.framework.modules.gui.responsive.components.buttons;

import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.DWBorderPosition;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Div;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.elements.Element2;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.script.PageScripts;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChange;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.StateChangeObserver;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;

import java.util.EnumSet;

/**
 * Ein Button, der den Zugriff auf aktuelle {@link ActionItem}-Infos (Icon, Text, enabled+visible) kapselt
 */
public class ActionButton extends GuiButton implements StateChangeObserver {

    /**
     * Protected so a subclass can build the item itself and assign it before calling initialize.
     * computeText and updateImages tolerate null here. initActions and onStateChanged dereference
     * it unchecked, so it must be set before either runs.
     */
    protected ActionItem actionItem;
    /**
     * Read only in createHtmlButton, so a change takes effect on the next render. With NONE, the
     * default, no bar is added.
     */
    private DWBorderPosition borderPosition = DWBorderPosition.NONE;
    /**
     * When false, computeText yields an empty string instead of the item text.
     */
    private boolean textShown = true;
    /**
     * When false, updateImages clears both the normal and the disabled icon.
     */
    private boolean imagesShown = true;

    // for subclasses that create the action item themselves and then call initialize
    protected ActionButton() {
    }

    /**
     * Defaults to the single theme key standardButton.
     */
    public ActionButton(ActionItem actionItem) {
        this(actionItem, new ThemeKey[]{ ThemeKey.standardButton});
    }

    public ActionButton(ActionItem actionItem, ThemeKey[] themeKeys) {
        this.actionItem = actionItem;
        initialize(themeKeys);
    }

    /**
     * Subclasses are responsible for calling this after actionItem is initialised
     */
    protected void initialize(ThemeKey[] themeKeys) {
        // initActions reads actionItem for the name, listener options, text and images. Calling
        // initialize before actionItem is assigned therefore fails here.
        initActions();
        setCursor2(DWCursor.Hand);
        assignThemeStyles(themeKeys);
        registerOpenClosedListeners();
        setShowing(true);
        // The same registration is repeated after every change to text, images or state, in
        // setTextShown, setImagesShown and onStateChanged.
        ThemeManager.getInstance().addComponent(this);
    }

    private void initActions() {
        setName(actionItem.getAlias());
        // Removes existing actionPerformedEvent listeners first, so that running initActions again
        // does not stack a second callback call per click.
        getEventDispatcher().copyListeners("actionPerformedEvent").forEach(this::removeEventListener);
        addEventListener(new BaseEventListener("actionPerformedEvent", actionItem.getListenerOptions()) {
            @Override
            public void handleEvent(ControlEvent event) {
                // The callback always receives a null ActionContext together with the raw control
                // event.
                actionItem.getCallback().execute(null, event);
            }
        });

        setText(computeText());
        updateImages();
    }

    /**
     * If images are shown and the item has an ImageSet, the normal icon is chosen by the
     * callback's hasImage: the set's second style when true, the plain image otherwise. The
     * disabled icon always comes from getDisabledImage. In every other case both icons are
     * cleared. getImages is called once per use, so an item that builds a new ImageSet per call is
     * queried several times.
     */
    private void updateImages() {
        if (imagesShown && actionItem != null && actionItem.getImages() != null) {
            ImageResource2 image;
            if (actionItem.getCallback().hasImage()) {
                image = actionItem.getImages().getSecondStyle();
            } else {
                image = actionItem.getImages().getImage();
            }

            setIcon3(image);
            setDisabledIcon3(actionItem.getImages().getDisabledImage());
        } else {
            setIcon3(null);
            setDisabledIcon3(null);
        }
    }

    /**
     * Allow overriding hiding the text
     */
    public void setTextShown(boolean textShown) {
        // Acts only on an actual change. Repeating the same value neither resets the text nor
        // registers again.
        if (this.textShown != textShown) {
            this.textShown = textShown;
            setText(computeText());
            ThemeManager.getInstance().addComponent(this);
        }
    }

    /**
     * Re-reads the text from the {@link ActionItem}
     */
    public void refreshText() {
        setText(computeText());
    }

    private String computeText() {
        // An item whose getText returns null yields null here, not an empty string.
        return (textShown && actionItem != null) ? actionItem.getText() : "";
    }

    public void setImagesShown(boolean imagesShown) {
        // Same change-only pattern as setTextShown, but it recomputes the icons instead of the
        // text.
        if (this.imagesShown != imagesShown) {
            this.imagesShown = imagesShown;
            updateImages();
            ThemeManager.getInstance().addComponent(this);
        }
    }


    /**
     * Sets the side on which a border is drawn while the action item has an image.
     *
     * @param borderPosition {@link DWBorderPosition#NONE} for no border
     */
    public void setBorderPosition(DWBorderPosition borderPosition) {
        this.borderPosition = borderPosition;
    }

    public ActionItem getActionItem() {
        return actionItem;
    }

    @Override
    public void onStateChanged(EnumSet<StateChange> stateChanges) {
        // Only STATE_CHANGED touches visibility, enabled state, cursor, icons and tooltip. Enabled
        // state and cursor are updated only while visible, so a hidden button keeps its last
        // enabled state until it is shown again by a later change. A null tooltip leaves the
        // previous tooltip in place.
        if (stateChanges.contains(StateChange.STATE_CHANGED)) {
            boolean visible = actionItem.isVisible();
            setVisible(visible);
            if (visible) {
                boolean enabled = actionItem.isEnabled();
                setEnabled(enabled);
                if (enabled) {
                    setCursor2(DWCursor.Hand);
                } else {
                    setCursor2(DWCursor.Default);
                }
            }
            updateImages();

            if (actionItem.getTooltip() != null) {
                setTooltip(actionItem.getTooltip());
            }
        }
        // Text is refreshed only while the item is visible. For example, {LANGUAGE_CHANGED}
        // arriving while the item is hidden changes nothing but the ThemeManager registration; the
        // text is updated on the next STATE_CHANGED after the item becomes visible.
        if (actionItem.isVisible()) {
            if (stateChanges.contains(StateChange.LANGUAGE_CHANGED) || stateChanges.contains(StateChange.STATE_CHANGED)) {
                refreshText();
            }
        }
        ThemeManager.getInstance().addComponent(this);
    }

    /**
     * Wie {@link #onStateChanged}: übernimmt die Zustandsänderungen des {@link ActionItem}.
     */
    public void notifyStateChange(EnumSet<StateChange> stateChanges) {
        onStateChanged(stateChanges);
    }

    /**
     * Wie {@link #onStateChanged}.
     */
    public void fireStateChange(EnumSet<StateChange> stateChanges) {
        onStateChanged(stateChanges);
    }

    /**
     * Wie {@link #onStateChanged}.
     */
    public void updateState(EnumSet<StateChange> stateChanges) {
        onStateChanged(stateChanges);
    }

    /**
     * Wie {@link #onStateChanged}.
     */
    public void setStateChanges(EnumSet<StateChange> stateChanges) {
        onStateChanged(stateChanges);
    }

    /**
     * Wie {@link #onStateChanged}.
     */
    public void setCommand(EnumSet<StateChange> stateChanges) {
        onStateChanged(stateChanges);
    }

    /**
     * Ein primärer Button wird als {@link ThemeKey#highlightButton} dargestellt, sonst als {@link ThemeKey#standardButton}.
     */
    public void setPrimary(boolean primary) {
        assignThemeStyles(primary ? ThemeKey.highlightButton : ThemeKey.standardButton);
    }

    /**
     * Ersetzt die Theme-Styles des Buttons durch die übergebenen.
     */
    public void setThemeKeys(ThemeKey... themeKeys) {
        assignThemeStyles(themeKeys);
    }

    /**
     * Wie {@link #setThemeKeys}.
     */
    public void setThemeKey(ThemeKey themeKey) {
        assignThemeStyles(themeKey);
    }

    /**
     * Wie {@link #setThemeKeys}.
     */
    public void setStyle(ThemeKey themeKey) {
        assignThemeStyles(themeKey);
    }

    /**
     * Wie {@link #setThemeKeys}.
     */
    public void applyStyle(ThemeKey... themeKeys) {
        assignThemeStyles(themeKeys);
    }

    /**
     * Emits one class per side. The left and right classes are 2px-wide full-height bars, the top
     * and bottom ones 2px-high full-width bars, all absolutely positioned in the chosen-border
     * colour. The class names must match the ones addBorderDecoration assigns.
     */
    public static void getCssAndJavascript(CssCreator cssCreator, JavascriptCreator javascriptCreator) {
        cssCreator.addStyle(new CssStyle(".rbutton_border_right")
                .addColorProperty("background-color", DesignColor.rButtonChosenBorder)
                .addProperty("width", "2px")
                .addProperty("height", "100%")
                .addProperty("position", "absolute")
                .addProperty("top", "0")
                .addProperty("right", "0")
                .addProperty("border-radius", "2px"));

        cssCreator.addStyle(new CssStyle(".rbutton_border_left")
                .addColorProperty("background-color", DesignColor.rButtonChosenBorder)
                .addProperty("width", "2px")
                .addProperty("height", "100%")
                .addProperty("position", "absolute")
                .addProperty("top", "0")
                .addProperty("left", "0")
                .addProperty("border-radius", "2px"));

        cssCreator.addStyle(new CssStyle(".rbutton_border_bottom")
                .addColorProperty("background-color", DesignColor.rButtonChosenBorder)
                .addProperty("width", "100%")
                .addProperty("height", "2px")
                .addProperty("position", "absolute")
                .addProperty("left", "0")
                .addProperty("bottom", "0")
                .addProperty("border-radius", "2px"));

        cssCreator.addStyle(new CssStyle(".rbutton_border_top")
                .addColorProperty("background-color", DesignColor.rButtonChosenBorder)
                .addProperty("width", "100%")
                .addProperty("height", "2px")
                .addProperty("position", "absolute")
                .addProperty("top", "0")
                .addProperty("left", "0")
                .addProperty("border-radius", "2px"));
    }

    @Override
    protected Element2 createHtmlButton(boolean containsImage, boolean containsImageHover, boolean containsImageDisabled,
                                        PageScripts pageScripts, GuiWindow currentWindow, String handlerParams) {
        Element2 retval = super.createHtmlButton(containsImage, containsImageHover, containsImageDisabled, pageScripts, currentWindow, handlerParams);

        // The bar is added only when a side is set and the callback reports hasImage. Both
        // conditions are re-checked on every render.
        if(borderPosition != DWBorderPosition.NONE) {
            if (this.getActionItem().getCallback().hasImage()) { // i.e. dark version
                addBorderDecoration(retval);
            }
        }

        return retval;
    }

    private void addBorderDecoration(Element2 buttonHtml) {
        // Relative positioning makes the button the containing block, so the absolutely positioned
        // bar sits against the button's own edge (standard CSS).
        buttonHtml.setStyle("position", "relative");
        Element2 actionBorder = new Div();
        String cssClass = "";
        // NORTH, WEST, EAST and SOUTH map to the top, left, right and bottom classes. Any other
        // value leaves the class attribute empty, so the div gets no bar styling.
        switch (borderPosition) {
            case NORTH:
                cssClass = "rbutton_border_top";
                break;
            case WEST:
                cssClass = "rbutton_border_left";
                break;
            case EAST:
                cssClass = "rbutton_border_right";
                break;
            case SOUTH:
                cssClass = "rbutton_border_bottom";
                break;
        }
        actionBorder.setAttribute("class", cssClass);
        buttonHtml.addChild(actionBorder);
    }
}
