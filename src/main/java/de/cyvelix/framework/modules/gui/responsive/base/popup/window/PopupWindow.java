/*
 * Shows one fixed control in a popup window. Each show rebuilds the popup panel, places the
 * control in its centre, then lets the inherited show position and display the window. The size
 * the popup reports is taken from the control itself.
 */
package de.cyvelix.framework.modules.gui.responsive.base.popup.window;

import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupHeightMode;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupStyle;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupWidthMode;

import java.util.EnumSet;

/**
 * Popup-Fenster, das ein vorgegebenes Control anzeigt; siehe {@link AbstractPopupWindow}.
 */
public class PopupWindow extends AbstractPopupWindow {

    private final AbstractGuiControl content;

    public PopupWindow(AbstractGuiControl content) {
        this.content = content;
    }

    /**
     * Baut das Popup mit dem Control auf und zeigt es an.
     */
    @Override
    public void show(Bounds baseBounds, EnumSet<PopupStyle> styles, PopupWidthMode widthMode, PopupHeightMode heightMode) {
        // This must run before addCenter, since it replaces popupPanel with a fresh empty panel
        // inside the cleared window.
        initPopupPanel();
        popupPanel.addCenter(content);
        super.show(baseBounds, styles, widthMode, heightMode);
    }

    /**
     * Width and height are read from the content control, not from the popup panel or window.
     */
    @Override
    public int getWidth2() {
        return content.getWidth2();
    }

    @Override
    public int getHeight2() {
        return content.getHeight2();
    }
}
