/*
 * A font element, named "font", that turns the classic face, color and size attributes into
 * font-family, color and font-size styles. Those keys are removed from the caller's map before the
 * remaining entries are stored as attributes.
 */
package de.cyvelix.framework.modules.gui.controls.misc.html.elements;

import java.util.Map;

/**
 * Implementiert das font-Tag
 */

public class FontTag extends Span {

    public FontTag() {
        super("font");
    }

    @Override
    public void putAllAttributes(Map<String, String> map) {
        if (map.containsKey("face")) {
            putStyle("font-family", map.remove("face"));
        }
        if (map.containsKey("color")) {
            putStyle("color", map.remove("color"));
        }
        if (map.containsKey("size")) {
            putStyle("font-size", map.remove("size"));
        }
        super.putAllAttributes(map);
    }
}
