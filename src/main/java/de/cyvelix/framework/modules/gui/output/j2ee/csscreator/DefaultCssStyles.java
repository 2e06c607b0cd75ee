/*
 * Fills a CssCreator with the base stylesheet in a fixed order: element resets with default fonts
 * and colors, one cursor class per DWCursor value, a raw block for extra content, then four
 * unprefixed opacity animations. CssCreator writes rules in insertion order and later rules of
 * equal specificity win, so the raw block, placed after the resets, can override them. The two
 * public arrays are ready-made declaration sets for CssStyle.addProperties.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.csscreator;

import de.cyvelix.framework.modules.gui.controls.misc.DWCursor;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.markup.Doctype;

public class DefaultCssStyles {

    /**
     * Turns selection off under each vendor prefix with the same user-select values the element
     * reset writes, plus -ms-touch-select.
     */
    public static final CssProperty[] noSelection = { new CssProperty("user-select", "none"), new CssProperty("-moz-user-select", "-moz-none"), new CssProperty("-webkit-user-select", "none"), new CssProperty("-ms-user-select", "none"), new CssProperty("-ms-touch-select", "none") };
    /**
     * Since addProperties replaces existing keys, applying this to a style overrides its
     * user-select values key by key; keys such as autocapitalize are simply added.
     */
    public static final CssProperty[] textSelection = new CssProperty[]{ new CssProperty("user-select", "text"), new CssProperty("-moz-user-select", "text"), new CssProperty("-webkit-user-select", "text"), new CssProperty("-ms-user-select", "element"), new CssProperty("autocapitalize", "off"), new CssProperty("autocorrect", "off"), new CssProperty("-ms-touch-select", "grippers") };

    /**
     * Appends to the given creator without clearing it, so calling this twice writes every rule
     * twice.
     */
    public static void addDefaultStyles(CssCreator cssCreator) {
        // The rules are chained because addStyle returns the creator. Font values are verbatim
        // DW_PLACEHOLDER tokens, with px written straight after the size and line-height tokens.
        // The box-sizing and user-select reset leaves out html and body, while margin, padding and
        // border are reset on body as well. The iframe display is fixed once, when this method
        // runs: block only if Doctype.getDoctype() returns exactly "<!DOCTYPE html>", otherwise
        // inline.
        cssCreator.addStyle(new CssStyle("html,body").addProperty("height","100%")
                .addProperty("width","100%")
                .addCommentedColorProperty("background-color", DesignColor.generalBackground, "default background")
                .addCommentedColorProperty("color", DesignColor.foreground, "default font color")
        )
                .addStyle(new CssStyle("html,table,tbody,tr,td,th,a,div,span,p,input,button,form,textarea,select,img,fieldset,legend")
                        .addCommentedProperty("font-size", "DW_PLACEHOLDER_CSS_FONT_SIZEpx", "default font size")
                        .addCommentedProperty("font-style", "DW_PLACEHOLDER_CSS_FONT_STYLE", "default font style")
                        .addCommentedProperty("font-weight", "DW_PLACEHOLDER_CSS_FONT_WEIGHT", "default font weight")
                        .addCommentedProperty("line-height", "DW_PLACEHOLDER_CSS_FONT_LINE_HEIGHTpx", "default line height")
                        .addProperty("cursor", "default")
                )
                .addStyle(new CssStyle("table,tbody,tr,td,th,a,div,span,p,input,button,form,textarea,select,img,fieldset,legend")
                        .addCommentedProperty("box-sizing", "border-box", "official w3c syntax")
                        .addCommentedProperty("-moz-box-sizing", "border-box", "mozilla syntax")
                        .addCommentedProperty("-ms-box-sizing", "border-box", "microsoft syntax")
                        .addCommentedProperty("-webkit-box-sizing", "border-box", "webkit syntax")

                        .addCommentedProperty("-webkit-tap-highlight-color", "rgba(0, 0, 0, 0)", "disable webkit selection color")

                        .addProperty("user-select", "none")
                        .addProperty("-moz-user-select", "-moz-none")
                        .addProperty("-webkit-user-select", "none")
                        .addProperty("-ms-user-select", "none")

                        .addProperty("touch-action", "pan-y") // 'pan-y' stoppt natives Scrollen v.a. horizontal
                        .addProperty("-ms-touch-action", "none") // IE/Edge-Variante von 'touch-action'

                        .addProperty("-ms-touch-select", "none") // disable IE selection ("text, start, end, middle, grippers, none")
                )
                .addStyle(new CssStyle("body,table,tbody,tr,td,th,a,div,span,p,input,button,form,textarea,select,img,fieldset,legend")
                        .addCommentedProperty("font-family", "DW_PLACEHOLDER_CSS_FONT_NAME", "default font names")
                        .addProperty("margin", "0")
                        .addProperty("padding", "0")
                        .addCommentedProperty("border", "0px solid " + DesignColor.transparent.getHexColor(), "no border is default")
                )
                .addStyle(new CssStyle("textarea")
                        .addProperty("resize","none")
                )
                .addStyle(new CssStyle("a")
                        .addProperty("text-decoration", "none")
                        .addColorProperty("color", DesignColor.foreground)
                )
                .addStyle(new CssStyle("button::-moz-focus-inner,input::-moz-focus-inner")
                        .addProperty("padding", "0")
                        .addProperty("margin", "0")
                )
                .addStyle(new CssStyle("*:focus")
                    .addProperty("outline", "none")
                )
                .addStyle(new CssStyle("iframe")
                    .addProperty("display", Doctype.getDoctype().equals("<!DOCTYPE html>") ? "block" : "inline")
                );


        // Cursor-Erzeugung:
        for (DWCursor cursor : DWCursor.values()) {
            // Every other DWCursor constant gets its own rule, in enum order.
            if(cursor != DWCursor.Unspecific) {
                String cursorName = cursor.getCssName();
                // The selector targets descendants of the classed element, not the element itself:
                // a cursor whose CSS name is pointer gives ".cursor_pointer * " with cursor
                // pointer; the trailing space has no effect in CSS.
                CssStyle cursorStyle = new CssStyle(".cursor_" + cursorName + " * ");
                cursorStyle.addProperty("cursor", cursorName);
                cssCreator.addStyle(cursorStyle);
            }
        }

        // Force import of custom css content
        cssCreator.addStyle(new CssRawContent("DW_PLACEHOLDER_CSS_ADDITIONAL_CONTENT"));

        // Each animation fades opacity from 0 to the value its suffix names, 100 ending at 1 and
        // 40 at 0.4; because addKeyframeAnimation writes them, they get no -webkit- variant,
        // unlike rules from addKeyframes.
        cssCreator.addKeyframeAnimation("anim_opacity100", new String[] { "opacity" }, new String[] { "0" }, new String[] { "1" });
        cssCreator.addKeyframeAnimation("anim_opacity40", new String[] { "opacity" }, new String[] { "0" }, new String[] { "0.4" });
        cssCreator.addKeyframeAnimation("anim_opacity30", new String[] { "opacity" }, new String[] { "0" }, new String[] { "0.3" });
        cssCreator.addKeyframeAnimation("anim_opacity20", new String[] { "opacity" }, new String[] { "0" }, new String[] { "0.2" });

    }

}
