/*
 * Panel that shows an icon centered over a background image and passes mouse clicks on the panel
 * or the icon to a ClickHandler while the panel is enabled. Both constructors run buildLayout,
 * which creates the icon, registers the click and design listeners and derives the minimum size.
 * updateEnabled and setIcon switch between the enabled and disabled images held in the fields. Any
 * method that touches iconImage needs buildLayout to have run first.
 */
package de.cyvelix.framework.modules.gui.controls.imagebutton;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.ControlPosition;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

/**
 * Panel, das ein {@link GuiImage} direkt vor einem Hintergrundbild darstellt und Klicks an einen
 * {@link ClickHandler} weiterreicht.
 */
public class DesignImageControl extends GuiPanel {

    /**
     * Shown while enabled, and also while disabled when disabledImage is null.
     */
    private ImageResource2 enabledImage = null;
    /**
     * When null, disabling leaves both the icon and the background in their enabled look.
     */
    private ImageResource2 disabledImage = null;
    /**
     * Created in buildLayout and null before it runs.
     */
    private GuiImage iconImage = null;

    /**
     * Standard Zuweisung für Dropdown ComboBox. (enabledImage und disabledImage).
     * Klick-Handler = kein Handler
     */
    public DesignImageControl() {
        this.enabledImage = DesignImage.ComboBoxDropDownEnabled.resolveIcon();
        this.disabledImage = DesignImage.ComboBoxDropDownDisabled.resolveIcon();
        // No-op handler with a border size of 5, so enabled clicks still shift the control
        // position but trigger nothing.
        buildLayout(new ClickHandler() {

            @Override
            public void handle(ControlEvent c) {

            }
        }, 5);
        // Must follow buildLayout, because it names iconImage.
        updateComponentName();
    }

    public DesignImageControl(final ImageResource2 enabledImage, final ImageResource2 disabledImage,
                              ClickHandler clickHandler, int borderSize) {
        this.enabledImage = enabledImage;
        this.disabledImage = disabledImage;
        buildLayout(clickHandler, borderSize);
    }

    @Override
    public void updateComponentName() {
        // Names are only assigned when the qfTest setting is on.
        if (!AppSettings.qfTestEnabled) {
            return;
        }
        super.updateComponentName();
        String componentName = getComponentName();
        // The icon is named after the panel plus "_image" so that it can be addressed on its own.
        iconImage.setExplicitName(componentName + "_image");
    }

    private void buildLayout(final ClickHandler clickHandler, int borderSize) {

        iconImage = new GuiImage(enabledImage);
        if (iconImage.isEnabled()) {
            iconImage.addCssClass("decreaseContrastForIconsOnHover");
            iconImage.addCssClass("removeShadowForIconsOnClick");
        } else {
            iconImage.removeCssClass("decreaseContrastForIconsOnHover");
            iconImage.removeCssClass("removeShadowForIconsOnClick");
        }
        iconImage.setMode(GuiImage.Mode.UNSCALED_CENTERED);

        // The background always starts with the enabled variant and is only replaced by
        // updateEnabled.
        setBackgroundImage(DesignImage.comboBoxDropDownEnabledBackground.resolveIcon());

        // Resolves the background again after a design change so that the new design's image is
        // used.
        addEventListener(new BaseEventListener("designChangedEvent") {
            @Override
            public void handleEvent(ControlEvent c) {
                setBackgroundImage(DesignImage.comboBoxDropDownEnabledBackground.resolveIcon());
            }
        });
        // Listeners go on both the panel and the icon, so a click on either one reaches the
        // handler.
        onChildRemovedHtml(this, clickHandler);
        onChildRemovedHtml(iconImage, clickHandler);

        setLayout(new LayoutGridBag());

        // Breite und Mindestbreite müssen dieselbe Parität haben, damit das Bild mittig liegt
        final int iconWidth = iconImage.getImage().getWidth();
        // Example: an icon width of 9 and a borderSize of 16 give max(9, 12) = 12. The parities
        // differ, so the width becomes 13, which leaves 2 pixels on each side.
        int standardSize = Math.max(iconWidth, borderSize - 4);
        if (iconWidth % 2 != standardSize % 2) {
            standardSize++;
        }
        final int minWidth = standardSize;
        // The height is borderSize as given, with no parity adjustment.
        final int minHeight = borderSize;
        setMinimumWidth(minWidth);
        setMinimumHeight(minHeight);

        iconImage.setLayoutData(new GridBagConstraintsData(0, 0, 1, 1, 0.0,
                                                           0.0, "c",
                                                           "n", 0, 0, 0, 0));
        addChild2(iconImage);
    }

    private void onChildRemovedHtml(AbstractGuiControl control, final ClickHandler clickHandler) {
        control.addEventListener(new BaseEventListener("mouseClickedEvent") {
            @Override
            public void handleEvent(ControlEvent c) {
                // Clicks are dropped entirely while the panel is disabled.
                if (isEnabled()) {
                    // Um im qfTest nicht nur immer auf die Mitte des ganzen Controls zu klicken, sondern auf die
                    // Mitte des Bildes selbst, muss die ControlPosition entsprechend verschoben werden.
                    if (c.getControl() == iconImage) {
                        ControlPosition controlPosition = (ControlPosition)c.getAttribute("controlPosition");
                        if (controlPosition != null) {
                            // Example: a panel width of 20 and an icon width of 10 give an offset
                            // of 5, so x = 7 becomes 2. The division is integer, so odd
                            // differences round toward zero. The handler receives the shifted
                            // position.
                            c.setAttribute("controlPosition",
                                           new ControlPosition(controlPosition.getX() - (getLayoutWidth() - iconImage.getLayoutWidth()) / 2,
                                                               controlPosition.getY() - (getLayoutHeight() - iconImage.getLayoutHeight()) / 2));
                        }
                    }
                    // Called for each enabled click that either listener receives.
                    clickHandler.handle(c);
                }
            }
        });
    }

    @Override
    protected void onCopyCreated(AbstractGuiControl copy) {
        if (copy.isType("panel")) {
        }
    }

    @Override
    public boolean updateEnabled(boolean enabled) {
        // The icon and background change only when the superclass returns true; otherwise the
        // method returns false and changes nothing.
        if (super.updateEnabled(enabled)) {
            iconImage.setEnabled(isEnabled());
            if (isEnabled()) {
                iconImage.setImage(enabledImage);
                setBackgroundImage(DesignImage.comboBoxDropDownEnabledBackground.resolveIcon());
            } else if (disabledImage != null) {
                iconImage.setImage(disabledImage);
                setBackgroundImage(DesignImage.comboBoxDropDownDisabledBackground.resolveIcon());
            }
            return true;
        }
        return false;
    }

    /**
     * Setzt das Bild des Controls für den aktivierten Zustand; null zeigt kein Bild.
     *
     * @param icon das neue Bild
     */
    public void setIcon(ImageResource2 icon) {
        enabledImage = icon;
        // When the panel is disabled and a disabled image exists, the new icon is only stored and
        // appears on the next updateEnabled(true).
        if (isEnabled() || (disabledImage == null)) {
            iconImage.setImage(icon);
        }
    }

    @Override
    public boolean isComposite() {
        return true;
    }

}
