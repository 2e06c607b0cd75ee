/*
 * Registers class-based interaction rules that change filter on hover or press, and box-shadow on
 * the press classes, for elements that carry these classes or for their direct child images.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.csscreator;

public class HoverStyles {

    public static void addHoverStyles(CssCreator cssCreator) {
        cssCreator.addStyle(new CssStyle(".highlightOnHover:hover"
        ).addProperty("filter", "brightness(1.1)"));
        // Matches only a direct child image while it is hovered; the parent is then hovered too,
        // so its brightness filter and this contrast filter both apply.
        cssCreator.addStyle(new CssStyle(".highlightOnHover > img:hover"
        ).addProperty("filter", "contrast(50%)"));

        // !important lets the press filter and shadow override every non-important declaration of
        // these properties, inline ones included, such as a hover filter on the same element.
        cssCreator.addStyle(new CssStyle(".brightenAndRemoveShadowOnClick:active"
        ).addProperty("filter", "brightness(0.9) !important"
        ).addProperty("box-shadow", "none !important"));
        cssCreator.addStyle(new CssStyle(".brightenAndRemoveShadowAtInnerImageOnClick > img:active"
        ).addProperty("filter", "brightness(0.9) !important"
        ).addProperty("box-shadow", "none !important"));

        cssCreator.addStyle(new CssStyle(".brightenOnHoverForGrayComponents:hover"
        ).addProperty("filter", "brightness(1.05)"));
        cssCreator.addStyle(new CssStyle(".brightenOnHoverForGrayComponents > img:hover"
        ).addProperty("filter", "contrast(50%)"));

        cssCreator.addStyle(new CssStyle(".decreaseContrastForIconsOnHover:hover"
        ).addProperty("filter", "contrast(50%)"));
        cssCreator.addStyle(new CssStyle(".removeShadowForIconsOnClick:active"
        ).addProperty("filter", "drop-shadow(0px 0px 1px rgba(0,0,0,.5))"));

        cssCreator.addStyle(new CssStyle(".decreaseContrastForPartlistIconsOnHover:hover"
        ).addProperty("filter", "contrast(0.40)"));
        cssCreator.addStyle(new CssStyle(".incraseContrastForPartlistIconsOnClick:active"
        ).addProperty("filter", "contrast(0.9)"));

    }

}
