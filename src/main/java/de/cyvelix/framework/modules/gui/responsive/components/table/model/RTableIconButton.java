/*
 * Builds an icon button for table rows: the outer border-layout panel holds a themed inner
 * container, which holds the image at its center. Construction runs initClickHandlers first, then
 * creates the container, applies theme styles and picks the normal or disabled image depending on
 * isClickable. Clicks reach the given callbacks only if the button was built clickable, and
 * setEnabled later swaps image and cursor using the stored image set.
 */
package de.cyvelix.framework.modules.gui.responsive.components.table.model;

import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;

public class RTableIconButton extends GuiPanel {

    private GuiPanel container;

    private GuiImage icon;

    private ImageSet iconSource;

    public RTableIconButton(final ImageSet img, final String tooltip, final Runnable onClick,
                            final Runnable onRightClick, final boolean isClickable, final DesignColor bgColor) {
         initialize(img, tooltip, onClick, onRightClick, isClickable, bgColor);
    }

    public RTableIconButton(final ImageSet img, final String tooltip, final Runnable onClick,
                            final Runnable onRightClick, final boolean isClickable, final DesignColor bgColor, final String name) {
        initialize(img, tooltip, onClick, onRightClick, isClickable, bgColor, name);
    }

    private void initialize(final ImageSet img, final String tooltip, final Runnable onClick,
                            final Runnable onRightClick,  final boolean isClickable, final DesignColor bgColor) {
        // An empty string is used as the name when none is given.
        initialize(img, tooltip, onClick, onRightClick, isClickable, bgColor, "");
    }

    private void initialize(final ImageSet img, final String tooltip, final Runnable onClick,
                            final Runnable onRightClick,  final boolean isClickable,
                            final DesignColor bgColor, final String name) {
        // initClickHandlers and createContainer are protected and run during construction, so a
        // subclass override runs before that subclass's own fields are initialised.
        initClickHandlers(tooltip, isClickable, onClick, onRightClick);

        container = createContainer(bgColor);
        addThemeStyles(ThemeKey.mechanicPartlistIconButton);
        setName(name);

        iconSource = img;
        ImageResource2 iconImg = null;
        if (img != null) {
            // A non-clickable button shows the disabled image from the start; without an image
            // set, GuiImage receives null.
            iconImg = isClickable ? img.getImage() : img.getDisabledImage();
        }
        icon = new GuiImage(iconImg);
        container.addCenter(icon);
        addCenter(container);

        ThemeManager.getInstance().applyTheme(this);
    }

    protected void initClickHandlers(final String tooltip, final boolean isClickable,
                                     final Runnable onClick, final Runnable onRightClick) {
        setLayout(new LayoutBorder());
        assignThemeStyles(ThemeKey.mechanicPartlistIconClickablePanel);

        if (isClickable) {
            addEventListener(new BaseEventListener("mouseClickedEvent", EventListenerOptions.NO_OPTIONS) {
                @Override
                public void handleEvent(final ControlEvent event) {
                    // The enabled state is checked at click time, so disabling the button later
                    // suppresses onClick without removing the listener.
                    if (RTableIconButton.this.isEnabled() && onClick != null) {
                        onClick.run();
                    }
                }
            });
            addEventListener(new BaseEventListener("mouseReleasedEvent", EventListenerOptions.NO_OPTIONS) {
                @Override
                public void handleEvent(final ControlEvent event) {
                    // Rechts
                    if ((event.getIntAttribute("mouseButton") == 3) && (onRightClick != null)) {
                        onRightClick.run();
                    }
                }
            });
            // Hand cursor and tooltip are set only for clickable buttons, so a non-clickable
            // button has no tooltip.
            setCursor2(DWCursor.Hand);
            setTooltip(tooltip);
        }
    }

    @Override
    public void setEnabled(final boolean b) {
        super.setEnabled(b);
        // Image and cursor follow the new state regardless of isClickable, which only decided at
        // construction whether listeners were added.
        if (b) {
            setCursor2(DWCursor.Hand);
            icon.setImage(iconSource != null ? iconSource.getImage() : null);
        }
        else {
            setCursor2(DWCursor.Default);
            icon.setImage(iconSource != null ? iconSource.getDisabledImage() : null);
        }
    }

    protected GuiPanel createContainer(final DesignColor bgColor) {
        GuiPanel ret = new GuiPanel(new LayoutBorder());
        ret.assignThemeStyles(ThemeKey.mechanicPartlistIconBackgroundPanel);
        ThemeManager.getInstance().applyTheme(ret);
        // With an explicit colour, the background is set after the theme was applied, and the
        // background theme style is then removed from the panel.
        if (bgColor != null) {
            ret.setBackgroundDesignColor(bgColor);
            ret.removeThemeStyles(ThemeKey.mechanicPartlistIconBackgroundPanel);
        }
        return ret;
    }


}
