/*
 * Holds the design images for a control's four states (normal, hover, pressed and disabled)
 * exactly as passed in; nothing is checked for null, and no state falls back to another.
 */
package de.cyvelix.framework.modules.gui.responsive.base.theme;

import de.cyvelix.framework.modules.gui.design.DesignImage;

public class ThemeDesignSet {
    private DesignImage normalDesign;
    private DesignImage hoverDesign;
    private DesignImage pressedDesign;
    private DesignImage disabledDesign;

    public ThemeDesignSet(DesignImage normalDesign, DesignImage hoverDesign, DesignImage pressedDesign, DesignImage disabledDesign) {
        this.normalDesign = normalDesign;
        this.hoverDesign = hoverDesign;
        this.pressedDesign = pressedDesign;
        this.disabledDesign = disabledDesign;
    }

    public DesignImage getNormalDesign() {
        return normalDesign;
    }

    public DesignImage getHoverDesign() {
        return hoverDesign;
    }

    public DesignImage getPressedDesign() {
        return pressedDesign;
    }

    public DesignImage getDisabledDesign() {
        return disabledDesign;
    }
}
