/*
 * Picks a color for a control: a color that was set explicitly wins, otherwise the default design
 * color is used, or for menu usage a header menu variant of it.
 */
package de.cyvelix.framework.modules.gui.responsive.base.misc;

import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import java.awt.Color;

public class ResponsiveUtils {

    public static Color getColor(Color currentColor, DesignColor defaultColor, UsageType usageType) {
        // A null color, or one equal to the resolved default color, counts as unset; DEFAULT usage
        // then resolves the given default, and other usages fall through to the name lookup.
        if ((currentColor == null) || (currentColor.equals(DesignColor.defaultColor.resolveColor()))) {
            if (usageType == UsageType.DEFAULT) {
                return defaultColor.resolveColor();
            }
        } else {
            return currentColor;
        }
        // The name is a fixed prefix plus the default's base name; for a base name "X", MAIN_MENU
        // looks up "clDesignHeaderMainMenuX".
        String colorName = null;
        switch (usageType) {
            case MAIN_MENU:
                colorName = "clDesignHeaderMainMenu" + defaultColor.getBaseName();
                break;
            case SYSTEM_MENU:
                colorName = "clDesignHeaderSystemMenu" + defaultColor.getBaseName();
                break;
        }
        DesignColor result = DesignColor.getByName(colorName);
        // An unknown name is reported through Logger2 with both the looked-up name and the
        // default's name.
        if (result == null) {
            Logger2.getInstance().throwRuntimeException("ResponsiveUtils.getColor(): missing color: " + colorName + " orig: " + defaultColor.getName());
        }
        return result.resolveColor();
    }

}
