/*
 * A transparent close-icon button, three grid units wide and at least three high, that runs the
 * given Runnable when clicked and is marked as a cancel button.
 */
package de.cyvelix.framework.modules.gui.responsive.components.buttons;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;

/**
 * Transparenter Icon-Button, der beim Klick das übergebene Runnable ausführt.
 */
public class RunButton extends GuiButton{

    public RunButton(Runnable r) {
        addThemeStyles(ThemeKey.brightnessForCloseButton);
        setIcon3(new GuiImage(DesignImage.responsiveCloseButtonDark.resolveIcon()).getImage());
        setBackgroundColor(DesignColor.transparent);
        setBorderColor2(DesignColor.transparent);
        setCursor2(DWCursor.Hand);
        // Because minimum and maximum width are both set, the width is fixed. For example, a grid
        // unit of 8 gives a width of 24 and a height of at least 24.
        setMinimumHeight(AppContext.getInstance().getGridUnit() * 3);
        setMinimumWidth(AppContext.getInstance().getGridUnit() * 3);
        setMaximumWidth(AppContext.getInstance().getGridUnit() * 3);
        // With a null Runnable no listener is added; the button is still displayed and still
        // marked as a cancel button.
        if (r != null) {
            addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    r.run();
                }
            });
        }
        setCancelButton(true);

    }
}
