package de.cyvelix.framework.modules.gui.responsive.base.popup.dialog;

import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupHeightMode;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupStyle;
import de.cyvelix.framework.modules.gui.responsive.base.popup.PopupWidthMode;
import de.cyvelix.framework.modules.gui.responsive.base.popup.window.AbstractPopupWindow;

import java.util.EnumSet;

/**
 * Popup, das wie ein Dialog in einem eigenen Fenster ({@link #popupWindow}) angezeigt wird; Unterklassen rufen in
 * {@link #open} zuerst {@link #createDialog()}, füllen das Fenster und rufen dann {@code super.open}. Um das Popup bleibt
 * ein Rand der Breite {@link #getPopupMargin()} frei.
 */
public abstract class DialogPopup extends AbstractPopupWindow {

    /**
     * Das Fenster des Popups; gesetzt von {@link #createDialog()}.
     */
    protected GuiWindow popupWindow;

    /**
     * Legt das Fenster beim ersten Aufruf an, leert es sonst, und stellt es als {@link #popupWindow} bereit.
     */
    protected void createDialog() {
        // The window is created only once and then reused. Later calls just empty it, so content
        // from an earlier open never remains.
        if (hoverWindow == null) {
            createWindow();
        } else {
            hoverWindow.removeAllChildren();
        }
        // popupWindow refers to the same object as hoverWindow; it is not a copy.
        popupWindow = hoverWindow;
    }

    /**
     * Öffnet das Popup; wie {@link #show}.
     */
    public void open(Bounds baseBounds, EnumSet<PopupStyle> styles, PopupWidthMode widthMode, PopupHeightMode heightMode) {
        // As the class contract says, createDialog and filling popupWindow must happen before this
        // call.
        show(baseBounds, styles, widthMode, heightMode);
    }

    /**
     * Rand in Pixeln, der um das Popup frei bleibt; ohne Überschreiben keiner.
     */
    protected int getPopupMargin() {
        return 0;
    }

    /**
     * Verkleinert die berechneten Grenzen auf jeder Seite um {@link #getPopupMargin()}.
     */
    @Override
    protected Bounds computeBounds(Bounds baseBounds, EnumSet<PopupStyle> styles, PopupWidthMode widthMode,
                                   PopupHeightMode heightMode) {
        // The margin applies on all four sides. For example, margin 8 turns bounds (100, 50, 300,
        // 200) into (108, 58, 284, 184).
        Bounds bounds = super.computeBounds(baseBounds, styles, widthMode, heightMode);
        int margin = getPopupMargin();
        // Width and height stop at 0. Width 10 with margin 8 would give -6 and becomes 0, while x
        // and y still shift by the margin.
        return new Bounds(bounds.getX() + margin, bounds.getY() + margin,
                          Math.max(0, bounds.getWidth() - 2 * margin), Math.max(0, bounds.getHeight() - 2 * margin));
    }
}
