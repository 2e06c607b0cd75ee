package de.cyvelix.framework.modules.gui.responsive.base;

import de.cyvelix.framework.modules.gui.controls.TextCanvas;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;

/**
 * Kapselung von Style, welches sich auf verschiedene Elemente (Control, DesignElement und ImageRessource)
 * beziehen kann. Diese Klasse löst diese Elemente ineinander auf und stellt dabei sicher, dass das aktuelle Element zum
 * Auslesen des Styles verwendet wird.
 */
public class StyleRef {

    private ImageResource2 defaultStyle;
    private DesignImage designElement;
    private TextCanvas styledControl;

    public StyleRef(ImageResource2 style) {
        this.defaultStyle = style;
    }

    public StyleRef(DesignImage styleElement) {
        this.designElement = styleElement;
    }

    public StyleRef(TextCanvas control) {
        this.styledControl = control;
    }

    /**
     * Liest den Style je nach Verwendung aus
     */
    public ImageResource2 getStyle() {
        // Each constructor sets exactly one source. It is resolved again on each call, so a
        // changed control buffer or design icon is picked up. A null source passed in leads to
        // null here.
        if (styledControl != null) {
            return styledControl.getBuffer();
        }
        if (designElement != null) {
            return designElement.resolveIcon();
        }
        return defaultStyle;
    }

    /**
     * Null unless this instance was built from a control.
     */
    public TextCanvas getStyledControl() {
        return styledControl;
    }
}
