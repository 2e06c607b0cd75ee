package de.cyvelix.framework.modules.gui.responsive.base.popup.util;

import de.cyvelix.framework.modules.gui.controls.misc.Bounds;
import de.cyvelix.framework.modules.gui.responsive.base.popup.hover.HoverPopup;

/**
 * Hilfsfunktionen für Popups.
 */
public final class PopupUtils {

    /**
     * Utility class that is never instantiated.
     */
    private PopupUtils() {
    }

    /**
     * Die Höhe, die ein Popup unter den übergebenen Grenzen höchstens einnehmen kann; siehe
     * {@link HoverPopup#clampHeight(Bounds, int)}.
     */
    public static int getFittingHeight(Bounds baseBounds, int maxHeight) {
        // Both values go to HoverPopup.clampHeight unchanged, so its limits and edge cases apply
        // here.
        return HoverPopup.clampHeight(baseBounds, maxHeight);
    }
}
