/*
 * A java.awt.Color that carries a design-color name; a name that DesignColor does not know is
 * logged and replaced by DesignColor.DEFAULT, while the requested name is still kept.
 */
package de.cyvelix.framework.modules.gui.misc.designcolors;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import java.awt.Color;

public class NamedColor extends Color {

    private String name;

    private static DesignColor resolveConstant(String name) {
        DesignColor c = DesignColor.getByName(name);
        if (c == null) {
            Logger2.log(LogCategory.FRAMEWORK, LogType.ERROR, "FrameworkConstantColor: Invalid color \"" + name + "\".");
            c = DesignColor.DEFAULT;
        }
        return c;
    }

    public NamedColor(DesignColor color) {
        // Alpha is kept only when below 255; an unresolved color becomes opaque black, since rgb 0
        // without alpha gives that.
        super(color.resolveColor() == null ? 0 : color.resolveColor().getRGB(),
              color.resolveColor() == null ? false : color.resolveColor().getAlpha() != 255);
        this.name = color.getName();
    }

    public NamedColor(String name) {
        this(resolveConstant(name));
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
