/*
 * Holds the catalogue of named colors used by the GUI and a static registry that maps each color's
 * prefixed name to its instance. During class initialization the constants are created in textual
 * order and passed through register or registerDesign, which fix the prefix and store each one in
 * the shared map. forApp and forPlugin let callers add entries under app or plugin prefixes later.
 * Lookups go through getByName, getAll and the three prefix filters, which return read-only
 * collections in registration order. The color to paint with comes from resolveColor, which first
 * asks the plugin registry for an override and then returns either the current design's value for
 * system colors or the stored value.
 */
package de.cyvelix.framework.modules.gui.misc.designcolors;

import de.cyvelix.framework.modules.gui.design.DesignCategory;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Named design colors, registered by their prefixed name.
 */
public class DesignColor {

    // register for all local design colors
    private static LinkedHashMap<String, DesignColor> colorRegistry = new LinkedHashMap<>();

    // ################# VIRTUAL COLORS ###########################################################

    public static final DesignColor defaultColor = register(new DesignColor(DesignCategory.VIRTUAL, "Default", new Color(231, 41, 193, 122), false));
    /**
     * Both VIRTUAL colors are created with system false and registered with the plain cl prefix,
     * so their keys are clDefault and clTransparent. resolveColor skips the plugin lookup for
     * VIRTUAL, and non-system colors return their stored value, so these two always resolve to
     * exactly the Color given here. The transparent one has alpha 0. The default one has alpha 122
     * of 255, a little under half opaque.
     */
    public static final DesignColor transparent = register(new DesignColor(DesignCategory.VIRTUAL, "Transparent", new Color(255, 255, 255, 0), false));

    // ################# STATIC COLORS ###########################################################

    public static final DesignColor black = register(new DesignColor(DesignCategory.STATIC, "Black", new Color(0x000000), false));
    /**
     * The STATIC basic colors pass system false, so resolveColor returns the literal given here
     * unless the plugin registry supplies an override; the current design is never asked for them.
     * The int constructor takes a 24-bit RGB value and yields a fully opaque color. register keeps
     * the constructor's cl prefix, so this entry is stored under clLtGray.
     */
    public static final DesignColor ltGray = register(new DesignColor(DesignCategory.STATIC, "LtGray", new Color(0xC0C0C0), false));
    /**
     * dkGray and gray carry the same RGB value, as do ltGray and silver, but they are separate
     * objects with distinct keys such as clDkGray and clGray. getByName and getAll therefore treat
     * them as two entries, and reference comparison tells them apart.
     */
    public static final DesignColor dkGray = register(new DesignColor(DesignCategory.STATIC, "DkGray", new Color(0x808080), false));
    /**
     * Later initializers read dkGray, black, white and transparent from this top section while the
     * class is still initializing. That works only because these declarations come first in
     * textual order; a field read before its initializer has run would still be null.
     */
    public static final DesignColor white = register(new DesignColor(DesignCategory.STATIC, "White", new Color(0xFFFFFF), false));
    /**
     * Registration happens inside each field initializer, so the map receives entries in the order
     * they appear in the file. getAll later yields them in that order because the registry is a
     * LinkedHashMap.
     */
    public static final DesignColor maroon = register(new DesignColor(DesignCategory.STATIC, "Maroon", new Color(0x800000), false));
    public static final DesignColor green = register(new DesignColor(DesignCategory.STATIC, "Green", new Color(0x008000), false));
    public static final DesignColor olive = register(new DesignColor(DesignCategory.STATIC, "Olive", new Color(0x808000), false));
    public static final DesignColor navy = register(new DesignColor(DesignCategory.STATIC, "Navy", new Color(0x000080), false));
    public static final DesignColor purple = register(new DesignColor(DesignCategory.STATIC, "Purple", new Color(0x800080), false));
    public static final DesignColor teal = register(new DesignColor(DesignCategory.STATIC, "Teal", new Color(0x008080), false));
    public static final DesignColor gray = register(new DesignColor(DesignCategory.STATIC, "Gray", new Color(0x808080), false));
    public static final DesignColor silver = register(new DesignColor(DesignCategory.STATIC, "Silver", new Color(0xC0C0C0), false));
    /**
     * register does not change the prefix, so each key in this block is cl followed by the base
     * name exactly as written, e.g. clRed. The map's String keys are case sensitive, so
     * getByName("clred") finds nothing and returns null.
     */
    public static final DesignColor red = register(new DesignColor(DesignCategory.STATIC, "Red", new Color(0xFF0000), false));
    public static final DesignColor lime = register(new DesignColor(DesignCategory.STATIC, "Lime", new Color(0x00FF00), false));
    public static final DesignColor yellow = register(new DesignColor(DesignCategory.STATIC, "Yellow", new Color(0xFFFF00), false));
    /**
     * Like every entry in this block, this color is opaque and non-system, so only a plugin
     * override can make resolveColor return something other than this literal.
     */
    public static final DesignColor blue = register(new DesignColor(DesignCategory.STATIC, "Blue", new Color(0x0000FF), false));
    public static final DesignColor fuchsia = register(new DesignColor(DesignCategory.STATIC, "Fuchsia", new Color(0xFF00FF), false));
    public static final DesignColor aqua = register(new DesignColor(DesignCategory.STATIC, "Aqua", new Color(0x00FFFF), false));

    // some additional colors
    public static final DesignColor moneyGreen = register(new DesignColor(DesignCategory.STATIC, "MoneyGreen", new Color(0xC0DCC0), false));
    /**
     * These extra colors follow the same non-system path as the basic block. They are also
     * gathered into basicColors below, an array that holds references to the registered objects
     * themselves.
     */
    public static final DesignColor skyBlue = register(new DesignColor(DesignCategory.STATIC, "SkyBlue", new Color(0xA6CAF0), false));
    public static final DesignColor cream = register(new DesignColor(DesignCategory.STATIC, "Cream", new Color(0xFFFBF0), false));
    public static final DesignColor medGray = register(new DesignColor(DesignCategory.STATIC, "MedGray", new Color(0xA0A0A4), false));

    /**
     * The field name and the registered base name differ here, so a string lookup must use the key
     * built from the constructor's name argument, not the field name. This is the last element of
     * basicColors, which therefore holds 23 colors.
     */
    public static final DesignColor brandBlue = register(new DesignColor(DesignCategory.STATIC, "CyvelixBlue", new Color(0x1A4D98), false));

    // quick access list of the basic colors
    public static final DesignColor[] basicColors = new DesignColor[]{ black, ltGray, dkGray, white, maroon, green, olive, navy, purple, teal, gray, silver, red, lime, yellow, blue,
                                                                       fuchsia, aqua, moneyGreen, skyBlue, cream, medGray, brandBlue };

    // ################# SYSTEM COLORS ###########################################################
    public static final DesignColor systemScrollBar = register(new DesignColor(DesignCategory.STATIC, "ScrollBar", new Color(0xC8C8C8), true));
    /**
     * From here the category is still STATIC but system is true, so resolveColor hands these
     * colors to the current design after the plugin check, and the literal is only the stored
     * value that getColor returns. Keys stay cl plus the base name. That is why this Background
     * entry, clBackground, does not collide with the GENERAL Background further down, which is
     * registered as clDesignBackground.
     */
    public static final DesignColor systemBackground = register(new DesignColor(DesignCategory.STATIC, "Background", new Color(0x000000), true));
    /**
     * Keys in this block keep the cl prefix because register, not registerDesign, is used.
     * getDesignColors therefore skips these colors even though they are system colors, because its
     * filter also requires the clDesign prefix.
     */
    public static final DesignColor activeCaption = register(new DesignColor(DesignCategory.STATIC, "ActiveCaption", new Color(0x99B4D1), true));
    public static final DesignColor inactiveCaption = register(new DesignColor(DesignCategory.STATIC, "InactiveCaption", new Color(0xBFCDDB), true));
    public static final DesignColor menu = register(new DesignColor(DesignCategory.STATIC, "Menu", new Color(0xF0F0F0), true));
    /**
     * Window and WindowText share RGB values with white and black. As system colors, though, their
     * resolved value comes from the design's getColor for this very object, so equal literals say
     * nothing about what ends up painted.
     */
    public static final DesignColor window = register(new DesignColor(DesignCategory.STATIC, "Window", new Color(0xFFFFFF), true));
    public static final DesignColor windowFrame = register(new DesignColor(DesignCategory.STATIC, "WindowFrame", new Color(0x646464), true));
    public static final DesignColor menuText = register(new DesignColor(DesignCategory.STATIC, "MenuText", new Color(0x000000), true));
    public static final DesignColor windowText = register(new DesignColor(DesignCategory.STATIC, "WindowText", new Color(0x000000), true));
    public static final DesignColor captionText = register(new DesignColor(DesignCategory.STATIC, "CaptionText", new Color(0x000000), true));
    public static final DesignColor activeBorder = register(new DesignColor(DesignCategory.STATIC, "ActiveBorder", new Color(0xB4B4B4), true));
    public static final DesignColor inactiveBorder = register(new DesignColor(DesignCategory.STATIC, "InactiveBorder", new Color(0xF4F7FC), true));
    public static final DesignColor appWorkSpace = register(new DesignColor(DesignCategory.STATIC, "AppWorkSpace", new Color(0xDEDEDE), true));
    public static final DesignColor highlight = register(new DesignColor(DesignCategory.STATIC, "Highlight", new Color(0x809EB9), true));
    public static final DesignColor highlightText = register(new DesignColor(DesignCategory.STATIC, "HighlightText", new Color(0xFFFFFF), true));
    /**
     * Unlike its neighbours, this entry goes through registerDesign, so its prefix becomes
     * clDesign and its key clDesignHighLight2. That also makes getDesignColors include it, while
     * the cl-prefixed system colors around it are excluded by that filter. It is still listed in
     * the systemColors array.
     */
    public static final DesignColor highLight2 = registerDesign(new DesignColor(DesignCategory.STATIC, "HighLight2", new Color(0x3399FF), true));
    public static final DesignColor btnFace = register(new DesignColor(DesignCategory.STATIC, "BtnFace", new Color(0xE5E5E5), true));
    public static final DesignColor btnShadow = register(new DesignColor(DesignCategory.STATIC, "BtnShadow", new Color(0xA0A0A0), true));
    public static final DesignColor grayText = register(new DesignColor(DesignCategory.STATIC, "GrayText", new Color(0x9F9F9F), true));
    public static final DesignColor btnText = register(new DesignColor(DesignCategory.STATIC, "BtnText", new Color(0x000000), true));
    public static final DesignColor inactiveCaptionText = register(new DesignColor(DesignCategory.STATIC, "InactiveCaptionText", new Color(0x434E54), true));
    public static final DesignColor btnHighlight = register(new DesignColor(DesignCategory.STATIC, "BtnHighlight", new Color(0xE3E3E3), true));
    /**
     * Java identifiers cannot start with a digit, so the field name spells out "three" while the
     * registered base name keeps the leading 3. The lookup key is therefore cl3DDkShadow.
     */
    public static final DesignColor threeDDkShadow = register(new DesignColor(DesignCategory.STATIC, "3DDkShadow", new Color(0x696969), true));
    public static final DesignColor threeDLight = register(new DesignColor(DesignCategory.STATIC, "3DLight", new Color(0xF0F0F0), true));
    public static final DesignColor infoText = register(new DesignColor(DesignCategory.STATIC, "InfoText", new Color(0x000000), true));
    public static final DesignColor infoBk = register(new DesignColor(DesignCategory.STATIC, "InfoBk", new Color(0xFFFFE1), true));
    /**
     * Hotlight and ThemeMain are registered like the other system colors but are not part of the
     * systemColors array below. Code that iterates that array does not see them, while getAll and
     * getByName still return them.
     */
    public static final DesignColor hotlight = register(new DesignColor(DesignCategory.STATIC, "Hotlight", new Color(0x0066CC), true));

    public static final DesignColor themeMain = register(new DesignColor(DesignCategory.STATIC, "ThemeMain", new Color(0x003871), true));

    // quick access list of the system colors
    public static final DesignColor[] systemColors = new DesignColor[]{ systemScrollBar, systemBackground, activeCaption, inactiveCaption, menu, window, windowFrame, menuText,
                                                                        windowText, captionText, activeBorder, inactiveBorder, appWorkSpace, highlight, highlightText,
                                                                        highLight2, btnFace, btnShadow, grayText, btnText, inactiveCaptionText, btnHighlight,
                                                                        threeDDkShadow, threeDLight, infoText, infoBk };

    // ################# NON SYSTEM COLORS ###########################################################

    // general design colors
    public static final DesignColor foreground = registerDesign(new DesignColor(DesignCategory.GENERAL, "Foreground", new Color(0x000000), true));
    /**
     * The GENERAL colors and every entry after them use registerDesign with system true. Each key
     * is therefore clDesign plus the base name, for example clDesignForeground, and
     * getDesignColors returns these entries in declaration order.
     */
    public static final DesignColor disabledForeground = registerDesign(new DesignColor(DesignCategory.GENERAL, "DisabledForeground", new Color(0x787878), true));
    /**
     * This base name repeats the system Background above. The different prefixes keep both entries
     * in the registry: getByName("clDesignBackground") returns this one and
     * getByName("clBackground") returns the system one.
     */
    public static final DesignColor generalBackground = registerDesign(new DesignColor(DesignCategory.GENERAL, "Background", new Color(0xE5E5E5), true));
    public static final DesignColor errorBackground = registerDesign(new DesignColor(DesignCategory.GENERAL, "ErrorBackground", new Color(0xFF9696), true));

    // Panel
    public static final DesignColor panelTitleText = registerDesign(new DesignColor(DesignCategory.PANEL, "PanelTitleText", new Color(0x46d5), true));
    /**
     * A design entry keeps its literal only as the value getColor returns. resolveColor never
     * returns that literal directly, because system is true and the method goes from the plugin
     * check straight to the current design.
     */
    public static final DesignColor panelTitleBorder = registerDesign(new DesignColor(DesignCategory.PANEL, "PanelTitleBorder", new Color(0xBFB8BF), true));

    // buttons (standard)
    public static final DesignColor buttonBorderFocus = registerDesign(new DesignColor(DesignCategory.BUTTON, "ButtonBorderFocus", new Color(0xA7D3FF), true));
    /**
     * The border, enabled and disabled button groups share the BUTTON category. resolveColor only
     * tests the category for VIRTUAL, so the category changes what getCategory reports, not how a
     * color is resolved.
     */
    public static final DesignColor buttonBorderSelected = registerDesign(new DesignColor(DesignCategory.BUTTON, "ButtonBorderSelected", new Color(0x003871), true));
    public static final DesignColor buttonBorderHover = registerDesign(new DesignColor(DesignCategory.BUTTON, "ButtonBorderHover", new Color(0xAED6FF), true));

    public static final DesignColor buttonEnabledBorder = registerDesign(new DesignColor(DesignCategory.BUTTON, "ButtonEnabledBorder", new Color(0xDBE2EA), true));
    public static final DesignColor buttonEnabledForeground = registerDesign(new DesignColor(DesignCategory.BUTTON, "ButtonEnabledForeground", new Color(0xFFFFFF), true));
    public static final DesignColor buttonEnabledBackgroundGradient1 = registerDesign(new DesignColor(DesignCategory.BUTTON, "ButtonEnabledBackgroundGradient1", new Color(0x5B7A98), true));
    /**
     * Gradient steps 2 and 3 are built with a null color, so getColor returns null for them. They
     * are system colors, so resolveColor asks the plugin registry and then the current design for
     * them, and the returned value is decided there. Any direct caller of getColor must be ready
     * for null.
     */
    public static final DesignColor buttonEnabledBackgroundGradient2 = registerDesign(new DesignColor(DesignCategory.BUTTON, "ButtonEnabledBackgroundGradient2", null, true));
    public static final DesignColor buttonEnabledBackgroundGradient3 = registerDesign(new DesignColor(DesignCategory.BUTTON, "ButtonEnabledBackgroundGradient3", null, true));
    public static final DesignColor buttonEnabledBackgroundGradient4 = registerDesign(new DesignColor(DesignCategory.BUTTON, "ButtonEnabledBackgroundGradient4", new Color(0x4E6175), true));

    public static final DesignColor buttonDisabledBorder = registerDesign(new DesignColor(DesignCategory.BUTTON, "ButtonDisabledBorder", new Color(0xF3F5F8), true));
    public static final DesignColor buttonDisabledForeground = registerDesign(new DesignColor(DesignCategory.BUTTON, "ButtonDisabledForeground", new Color(0x787878), true));
    public static final DesignColor buttonDisabledBackgroundGradient1 = registerDesign(new DesignColor(DesignCategory.BUTTON, "ButtonDisabledBackgroundGradient1", new Color(0xBAC7D2), true));
    /**
     * The disabled gradient repeats the enabled layout. Outer steps 1 and 4 carry colors, and
     * steps 2 and 3 hold null as their stored value.
     */
    public static final DesignColor buttonDisabledBackgroundGradient2 = registerDesign(new DesignColor(DesignCategory.BUTTON, "ButtonDisabledBackgroundGradient2", null, true));
    public static final DesignColor buttonDisabledBackgroundGradient3 = registerDesign(new DesignColor(DesignCategory.BUTTON, "ButtonDisabledBackgroundGradient3", null, true));
    public static final DesignColor buttonDisabledBackgroundGradient4 = registerDesign(new DesignColor(DesignCategory.BUTTON, "ButtonDisabledBackgroundGradient4", new Color(0xBAC7D2), true));

    /**
     * This entry shares its RGB literal with ButtonBorderHover but is a separate object with its
     * own key, so the two are resolved independently through their own design lookups.
     */
    public static final DesignColor buttonPressedBackgroundMobile = registerDesign(new DesignColor(DesignCategory.BUTTON, "ButtonPressedBackgroundMobile", new Color(0xAED6FF), true));

    // link buttons
    public static final DesignColor buttonLinkEnabledForeground = registerDesign(new DesignColor(DesignCategory.BUTTON_LINK, "ButtonLinkEnabledForeground", new Color(0x000000), true));
    /**
     * Link button colors have their own BUTTON_LINK category but the same clDesign prefix as plain
     * buttons. getDesignColors therefore returns them among all other design colors in
     * registration order, not grouped by category.
     */
    public static final DesignColor buttonLinkEnabledForegroundHover = registerDesign(new DesignColor(DesignCategory.BUTTON_LINK, "ButtonLinkEnabledForegroundHover", new Color(0x319AFF), true));
    public static final DesignColor buttonLinkDisabledForeground = registerDesign(new DesignColor(DesignCategory.BUTTON_LINK, "ButtonLinkDisabledForeground", new Color(0x787878), true));

    // toggle buttons
    public static final DesignColor toggleButtonSelectedBackgroundGradient1 = registerDesign(new DesignColor(DesignCategory.TOGGLE_BUTTON, "ToggleButtonSelectedBackgroundGradient1", new Color(0x4E6175), true));
    /**
     * As with the standard button gradients, steps 2 and 3 of the selected toggle gradient store
     * null. Steps 1 and 4 hold the same two values as the enabled button gradient, in reverse
     * order.
     */
    public static final DesignColor toggleButtonSelectedBackgroundGradient2 = registerDesign(new DesignColor(DesignCategory.TOGGLE_BUTTON, "ToggleButtonSelectedBackgroundGradient2", null, true));
    public static final DesignColor toggleButtonSelectedBackgroundGradient3 = registerDesign(new DesignColor(DesignCategory.TOGGLE_BUTTON, "ToggleButtonSelectedBackgroundGradient3", null, true));
    public static final DesignColor toggleButtonSelectedBackgroundGradient4 = registerDesign(new DesignColor(DesignCategory.TOGGLE_BUTTON, "ToggleButtonSelectedBackgroundGradient4", new Color(0x5B7A98), true));

    // text fields
    public static final DesignColor textFieldSelectionForeground = registerDesign(new DesignColor(DesignCategory.TEXT_FIELD, "TextFieldSelectionForeground", new Color(0xFFFFFF), true));
    /**
     * The selection colors repeat the literals of the system Highlight and HighlightText entries.
     * Resolution, however, asks the design about this object, not about the system pair.
     */
    public static final DesignColor textFieldSelectionBackground = registerDesign(new DesignColor(DesignCategory.TEXT_FIELD, "TextFieldSelectionBackground", new Color(0x809EB9), true));
    public static final DesignColor textFieldBorder = registerDesign(new DesignColor(DesignCategory.TEXT_FIELD, "TextFieldBorder", new Color(0xA5ACB2), true));
    public static final DesignColor textFieldEnabledForeground = registerDesign(new DesignColor(DesignCategory.TEXT_FIELD, "TextFieldEnabledForeground", new Color(0x000000), true));
    public static final DesignColor textFieldEnabledBackground = registerDesign(new DesignColor(DesignCategory.TEXT_FIELD, "TextFieldEnabledBackground", new Color(0xFFFFFF), true));
    public static final DesignColor textFieldDisabledForeground = registerDesign(new DesignColor(DesignCategory.TEXT_FIELD, "TextFieldDisabledForeground", new Color(0xA5ACB2), true));
    public static final DesignColor textFieldDisabledBackground = registerDesign(new DesignColor(DesignCategory.TEXT_FIELD, "TextFieldDisabledBackground", new Color(0xFFFFFF), true));
    /**
     * With the second argument true, the Color constructor reads the top byte of the int as alpha
     * instead of forcing it to 255, so this placeholder color is partly transparent. The lower
     * three bytes supply red, green and blue.
     */
    public static final DesignColor textFieldPlaceholderForeground = registerDesign(new DesignColor(DesignCategory.TEXT_FIELD, "TextFieldPlaceholderForeground", new Color(0xAEAEAE99, true), true));

    // text areas
    public static final DesignColor textAreaSelectionForeground = registerDesign(new DesignColor(DesignCategory.TEXT_AREA, "TextAreaSelectionForeground", new Color(0xFFFFFF), true));
    public static final DesignColor textAreaSelectionBackground = registerDesign(new DesignColor(DesignCategory.TEXT_AREA, "TextAreaSelectionBackground", new Color(0x809EB9), true));
    public static final DesignColor textAreaBorder = registerDesign(new DesignColor(DesignCategory.TEXT_AREA, "TextAreaBorder", new Color(0xA5ACB2), true));
    /**
     * The text area block mirrors the text field block value for value, under TEXT_AREA and with
     * its own keys. Editing one block's literal leaves the other untouched.
     */
    public static final DesignColor textAreaEnabledForeground = registerDesign(new DesignColor(DesignCategory.TEXT_AREA, "TextAreaEnabledForeground", new Color(0x000000), true));
    public static final DesignColor textAreaEnabledBackground = registerDesign(new DesignColor(DesignCategory.TEXT_AREA, "TextAreaEnabledBackground", new Color(0xFFFFFF), true));
    public static final DesignColor textAreaDisabledForeground = registerDesign(new DesignColor(DesignCategory.TEXT_AREA, "TextAreaDisabledForeground", new Color(0xA5ACB2), true));
    public static final DesignColor textAreaDisabledBackground = registerDesign(new DesignColor(DesignCategory.TEXT_AREA, "TextAreaDisabledBackground", new Color(0xFFFFFF), true));
    /**
     * This is the same alpha-carrying literal as the text field placeholder: the second
     * constructor argument true keeps the top byte as alpha.
     */
    public static final DesignColor textAreaPlaceholderForeground = registerDesign(new DesignColor(DesignCategory.TEXT_AREA, "TextAreaPlaceholderForeground", new Color(0xAEAEAE99, true), true));

    // separator
    public static final DesignColor separatorColor1 = registerDesign(new DesignColor(DesignCategory.SEPARATOR, "SeparatorColor1", new Color(0x9C9E9C), true));
    /**
     * SeparatorColor1 and SeparatorColor2 are two distinct keys. Nothing in this class ties them
     * together beyond the shared SEPARATOR category.
     */
    public static final DesignColor separatorColor2 = registerDesign(new DesignColor(DesignCategory.SEPARATOR, "SeparatorColor2", new Color(0xF7F7F7), true));

    // split pane
    public static final DesignColor splitPaneBorderTopLeftColor = registerDesign(new DesignColor(DesignCategory.SPLIT_PANE, "SplitPaneBorderTopLeftColor", new Color(0xF7F7F7), true));
    public static final DesignColor splitPaneBorderBottomRightColor = registerDesign(new DesignColor(DesignCategory.SPLIT_PANE, "SplitPaneBorderBottomRightColor", new Color(0x9F9F9F), true));
    /**
     * The key for this entry is clDesignSplitPaneBackgroundColor. Base names here already end in
     * Color, and getName simply appends them to the prefix without any change.
     */
    public static final DesignColor splitPaneBackgroundColor = registerDesign(new DesignColor(DesignCategory.SPLIT_PANE, "SplitPaneBackgroundColor", new Color(0xE5E5E5), true));
    public static final DesignColor responsiveSplitPaneTiltedBackgroundColor = registerDesign(new DesignColor(DesignCategory.SPLIT_PANE, "ResponsiveSplitPaneTiltedBackgroundColor", new Color(0xFBFBFB), true));
    public static final DesignColor splitPaneCirclesColor = registerDesign(new DesignColor(DesignCategory.SPLIT_PANE, "SplitPaneCirclesColor", new Color(0xAEAEAE99), true));

    // list
    public static final DesignColor listForeground = registerDesign(new DesignColor(DesignCategory.LIST, "ListForeground", new Color(0x000000), true));
    /**
     * ListSelectionBackground and ListBorder share one literal, but each has its own object, key
     * and design lookup.
     */
    public static final DesignColor listBackground = registerDesign(new DesignColor(DesignCategory.LIST, "ListBackground", new Color(0xFFFFFF), true));
    public static final DesignColor listSelectionForeground = registerDesign(new DesignColor(DesignCategory.LIST, "ListSelectionForeground", new Color(0xFFFFFF), true));
    public static final DesignColor listSelectionBackground = registerDesign(new DesignColor(DesignCategory.LIST, "ListSelectionBackground", new Color(0x7F9DB9), true));
    public static final DesignColor listBorder = registerDesign(new DesignColor(DesignCategory.LIST, "ListBorder", new Color(0x7F9DB9), true));

    // combo box
    public static final DesignColor comboBoxEnabledBorder = registerDesign(new DesignColor(DesignCategory.COMBO_BOX, "ComboBoxEnabledBorder", new Color(0xADAEB5), true));
    public static final DesignColor comboBoxEnabledForeground = registerDesign(new DesignColor(DesignCategory.COMBO_BOX, "ComboBoxEnabledForeground", new Color(0x000000), true));
    public static final DesignColor comboBoxEnabledBackground = registerDesign(new DesignColor(DesignCategory.COMBO_BOX, "ComboBoxEnabledBackground", new Color(0xFFFFFF), true));
    /**
     * The drop-down gradient has only two steps, and the disabled pair stores the same literals as
     * the enabled pair. Since both are system colors, any difference between the states can only
     * come from a plugin override or the design at resolve time.
     */
    public static final DesignColor comboBoxEnabledDropDownBackgroundGradient1 = registerDesign(new DesignColor(DesignCategory.COMBO_BOX, "ComboBoxEnabledDropDownBackgroundGradient1", new Color(0x5B7997), true));
    public static final DesignColor comboBoxEnabledDropDownBackgroundGradient2 = registerDesign(new DesignColor(DesignCategory.COMBO_BOX, "ComboBoxEnabledDropDownBackgroundGradient2", new Color(0x50657A), true));
    public static final DesignColor comboBoxDisabledDropDownBackgroundGradient1 = registerDesign(new DesignColor(DesignCategory.COMBO_BOX, "ComboBoxDisabledDropDownBackgroundGradient1", new Color(0x5B7997), true));
    public static final DesignColor comboBoxDisabledDropDownBackgroundGradient2 = registerDesign(new DesignColor(DesignCategory.COMBO_BOX, "ComboBoxDisabledDropDownBackgroundGradient2", new Color(0x50657A), true));
    public static final DesignColor comboBoxDisabledBorder = registerDesign(new DesignColor(DesignCategory.COMBO_BOX, "ComboBoxDisabledBorder", new Color(0x888888), true));
    public static final DesignColor comboBoxDisabledForeground = registerDesign(new DesignColor(DesignCategory.COMBO_BOX, "ComboBoxDisabledForeground", new Color(0x787878), true));
    public static final DesignColor comboBoxDisabledBackground = registerDesign(new DesignColor(DesignCategory.COMBO_BOX, "ComboBoxDisabledBackground", new Color(0xFFFFFF), true));
    public static final DesignColor comboBoxSortBackground = registerDesign(new DesignColor(DesignCategory.COMBO_BOX, "ComboBoxSortBackground", new Color(0xB6BFC8), true));
    /**
     * Base names in this block mix ComboBox and Combobox spellings. Keys are built from the
     * strings exactly as written, so getByName must match that casing.
     */
    public static final DesignColor comboboxSelectionBackground = registerDesign(new DesignColor(DesignCategory.COMBO_BOX, "ComboboxSelectionBackground", new Color(0x809EB9), true));
    public static final DesignColor comboboxSelectionForeground = registerDesign(new DesignColor(DesignCategory.COMBO_BOX, "ComboboxSelectionForeground", new Color(0xFFFFFF), true));
    public static final DesignColor comboboxSelectedItemBackground = registerDesign(new DesignColor(DesignCategory.COMBO_BOX, "ComboboxSelectedItemBackground", new Color(0x809EB9), true));
    public static final DesignColor comboboxSelectedItemForeground = registerDesign(new DesignColor(DesignCategory.COMBO_BOX, "ComboboxSelectedItemForeground", new Color(0xFFFFFF), true));

    // spinner
    public static final DesignColor spinnerEnabledBackgroundGradient1 = registerDesign(new DesignColor(DesignCategory.SPINNER, "SpinnerEnabledBackgroundGradient1", new Color(0x5B7A98), true));
    /**
     * The spinner gradients use two steps. The disabled pair holds one literal twice, while the
     * enabled pair uses the two values of the enabled button gradient's outer steps.
     */
    public static final DesignColor spinnerEnabledBackgroundGradient2 = registerDesign(new DesignColor(DesignCategory.SPINNER, "SpinnerEnabledBackgroundGradient2", new Color(0x4E6175), true));
    public static final DesignColor spinnerDisabledBackgroundGradient1 = registerDesign(new DesignColor(DesignCategory.SPINNER, "SpinnerDisabledBackgroundGradient1", new Color(0xBAC7D2), true));
    public static final DesignColor spinnerDisabledBackgroundGradient2 = registerDesign(new DesignColor(DesignCategory.SPINNER, "SpinnerDisabledBackgroundGradient2", new Color(0xBAC7D2), true));

    // web windows
    public static final DesignColor webWindowBorder = registerDesign(new DesignColor(DesignCategory.WINDOW, "WebWindowBorder", new Color(0xFFFFFF), true));
    public static final DesignColor webWindowTitleForeground = registerDesign(new DesignColor(DesignCategory.WINDOW, "WebWindowTitleForeground", new Color(0x000000), true));
    /**
     * The web window title gradient has two stops. The number in these base names is only part of
     * the key; this class does not interpret it.
     */
    public static final DesignColor webWindowTitleGradient1 = registerDesign(new DesignColor(DesignCategory.WINDOW, "WebWindowTitleGradient1", new Color(0x9CB6D6), true));
    public static final DesignColor webWindowTitleGradient2 = registerDesign(new DesignColor(DesignCategory.WINDOW, "WebWindowTitleGradient2", new Color(0xBDD3EF), true));

    // tabbed pane
    public static final DesignColor tabbedPaneBorder = registerDesign(new DesignColor(DesignCategory.TABBED_PANE, "TabbedPaneBorder", new Color(0xB9B9B9), true));
    public static final DesignColor tabbedPaneForegroundHover = registerDesign(new DesignColor(DesignCategory.TABBED_PANE, "TabbedPaneForegroundHover", new Color(0x0066CC), true));
    public static final DesignColor tabbedPaneActiveForeground = registerDesign(new DesignColor(DesignCategory.TABBED_PANE, "TabbedPaneActiveForeground", new Color(0x000000), true));
    /**
     * Active, inactive and disabled tabs each get a two-stop gradient with the same pair of
     * literals, so the three states can differ only through what the design returns for each
     * object. The aliases at the end of the class, such as tabbedPaneActiveGradient, point at step
     * 1 of each pair.
     */
    public static final DesignColor tabbedPaneActiveGradient1 = registerDesign(new DesignColor(DesignCategory.TABBED_PANE, "TabbedPaneActiveGradient1", new Color(0xF8F8F8), true));
    public static final DesignColor tabbedPaneActiveGradient2 = registerDesign(new DesignColor(DesignCategory.TABBED_PANE, "TabbedPaneActiveGradient2", new Color(0xE5E5E5), true));
    public static final DesignColor tabbedPaneInactiveForeground = registerDesign(new DesignColor(DesignCategory.TABBED_PANE, "TabbedPaneInactiveForeground", new Color(0x000000), true));
    public static final DesignColor tabbedPaneInactiveBorderHover = registerDesign(new DesignColor(DesignCategory.TABBED_PANE, "TabbedPaneInactiveBorderHover", new Color(0x4E6276), true));
    public static final DesignColor tabbedPaneInactiveGradient1 = registerDesign(new DesignColor(DesignCategory.TABBED_PANE, "TabbedPaneInactiveGradient1", new Color(0xF8F8F8), true));
    public static final DesignColor tabbedPaneInactiveGradient2 = registerDesign(new DesignColor(DesignCategory.TABBED_PANE, "TabbedPaneInactiveGradient2", new Color(0xE5E5E5), true));
    public static final DesignColor tabbedPaneDisabledForeground = registerDesign(new DesignColor(DesignCategory.TABBED_PANE, "TabbedPaneDisabledForeground", new Color(0xB9B9B9), true));
    public static final DesignColor tabbedPaneDisabledGradient1 = registerDesign(new DesignColor(DesignCategory.TABBED_PANE, "TabbedPaneDisabledGradient1", new Color(0xF8F8F8), true));
    public static final DesignColor tabbedPaneDisabledGradient2 = registerDesign(new DesignColor(DesignCategory.TABBED_PANE, "TabbedPaneDisabledGradient2", new Color(0xE5E5E5), true));
    /**
     * This border entry has the TABBED_PANE category like the rest of the block. It is registered
     * after all the gradients, so it comes last among them in getAll and getDesignColors.
     */
    public static final DesignColor tabbedPaneTopBorderActiveTab = registerDesign(new DesignColor(DesignCategory.TABBED_PANE, "TabbedPaneTopBorderActiveTab", new Color(0x5E5E5E), true));

    // r tabbed pane
    public static final DesignColor rTabbedPaneForegroundHover = registerDesign(new DesignColor(DesignCategory.RTABBEDPANE, "RTabbedPaneForegroundHover", DesignColor.dkGray.resolveColor(), true));
    /**
     * These RTABBEDPANE entries take their stored color from other constants by calling
     * resolveColor on them during class initialization. That works only because dkGray, black and
     * transparent are declared earlier in the file; above them the fields would still be null.
     * dkGray and black are not VIRTUAL, so the call already consults PluginRegistry during
     * initialization, and the Color it returns becomes this entry's fixed stored value.
     */
    public static final DesignColor rTabbedPaneForeground = registerDesign(new DesignColor(DesignCategory.RTABBEDPANE, "RTabbedPaneForeground", DesignColor.black.resolveColor(), true));
    /**
     * transparent is VIRTUAL and non-system, so resolveColor returns its stored color without any
     * plugin or design lookup. The hover and selected backgrounds therefore store the alpha-0
     * color.
     */
    public static final DesignColor rTabbedPaneBackgroundHover = registerDesign(new DesignColor(DesignCategory.RTABBEDPANE, "RTabbedPaneBackgroundHover", DesignColor.transparent.resolveColor(), true));
    public static final DesignColor rTabbedPaneBackgroundSelected = registerDesign(new DesignColor(DesignCategory.RTABBEDPANE, "RTabbedPaneBackgroundSelected", DesignColor.transparent.resolveColor(), true));
    /**
     * Unlike the entries above it, the bar background uses a plain literal and depends on no other
     * constant's initialization.
     */
    public static final DesignColor rTabbedPaneBarBackground = registerDesign(new DesignColor(DesignCategory.RTABBEDPANE, "RTabbedPaneBarBackground", new Color(0x00519E), true));

    // tooltip
    public static final DesignColor tooltipBorder = registerDesign(new DesignColor(DesignCategory.TOOLTIP, "TooltipBorder", new Color(0xB3B3B3), true));
    /**
     * The tooltip block keeps its own keys even where its literals match system entries.
     * TooltipBackground, for example, repeats the InfoBk literal but is resolved through its own
     * object.
     */
    public static final DesignColor tooltipForeground = registerDesign(new DesignColor(DesignCategory.TOOLTIP, "TooltipForeground", new Color(0x000000), true));
    public static final DesignColor tooltipBackground = registerDesign(new DesignColor(DesignCategory.TOOLTIP, "TooltipBackground", new Color(0xFFFFE1), true));

    // calendar
    public static final DesignColor calendarTitleForeground = registerDesign(new DesignColor(DesignCategory.CALENDAR, "CalendarTitleForeground", new Color(0xFFFFFF), true));
    public static final DesignColor calendarTitleBackground = registerDesign(new DesignColor(DesignCategory.CALENDAR, "CalendarTitleBackground", new Color(0xA6CAF0), true));
    /**
     * Calendar entries are independent keys. The current-day border and the selected-day
     * background reuse values found in the button gradients, yet they are separate objects.
     */
    public static final DesignColor calendarCurrentDayBorder = registerDesign(new DesignColor(DesignCategory.CALENDAR, "CalendarCurrentDayBorder", new Color(0x4E6175), true));
    public static final DesignColor calendarSelectedDayForeground = registerDesign(new DesignColor(DesignCategory.CALENDAR, "CalendarSelectedDayForeground", new Color(0xFFFFFF), true));
    public static final DesignColor calendarSelectedDayBackground = registerDesign(new DesignColor(DesignCategory.CALENDAR, "CalendarSelectedDayBackground", new Color(0x5B7A98), true));
    public static final DesignColor calendarHoverDayForeground = registerDesign(new DesignColor(DesignCategory.CALENDAR, "CalendarHoverDayForeground", new Color(0x000000), true));
    public static final DesignColor calendarHoverDayBackground = registerDesign(new DesignColor(DesignCategory.CALENDAR, "CalendarHoverDayBackground", new Color(0xA7D3FF), true));
    public static final DesignColor calendarWeekdaysBackground = registerDesign(new DesignColor(DesignCategory.CALENDAR, "CalendarWeekdaysBackground", new Color(0xFFFFFF), true));
    public static final DesignColor calendarWeekdaysForeground = registerDesign(new DesignColor(DesignCategory.CALENDAR, "CalendarWeekdaysForeground", new Color(0x000000), true));
    /**
     * The weekend foreground literal equals the basic red's. As a design color it resolves through
     * the design and does not return that literal.
     */
    public static final DesignColor calendarWeekendForeground = registerDesign(new DesignColor(DesignCategory.CALENDAR, "CalendarWeekendForeground", new Color(0xFF0000), true));

    // toolbar smalls
    public static final DesignColor toolbarSmallForeground = registerDesign(new DesignColor(DesignCategory.TOOLBAR_SMALL, "ToolbarSmallForeground", new Color(0x000000), true));
    public static final DesignColor toolbarSmallGradient1 = registerDesign(new DesignColor(DesignCategory.TOOLBAR_SMALL, "ToolbarSmallGradient1", new Color(0xFFFFFF), true));
    /**
     * The small toolbar uses two-stop gradients throughout: one pair for the bar and one pair each
     * for button hover and selected states.
     */
    public static final DesignColor toolbarSmallGradient2 = registerDesign(new DesignColor(DesignCategory.TOOLBAR_SMALL, "ToolbarSmallGradient2", new Color(0xE5E5E5), true));
    public static final DesignColor toolbarSmallButtonHoverBorder = registerDesign(new DesignColor(DesignCategory.TOOLBAR_SMALL, "ToolbarSmallButtonHoverBorder", new Color(0xB3B3B3), true));
    public static final DesignColor toolbarSmallButtonHoverGradient1 = registerDesign(new DesignColor(DesignCategory.TOOLBAR_SMALL, "ToolbarSmallButtonHoverGradient1", new Color(0xFFE178), true));
    public static final DesignColor toolbarSmallButtonHoverGradient2 = registerDesign(new DesignColor(DesignCategory.TOOLBAR_SMALL, "ToolbarSmallButtonHoverGradient2", new Color(0xFFFFFF), true));
    public static final DesignColor toolbarSmallButtonSelectedBorder = registerDesign(new DesignColor(DesignCategory.TOOLBAR_SMALL, "ToolbarSmallButtonSelectedBorder", new Color(0x99A5AC), true));
    public static final DesignColor toolbarSmallButtonSelectedGradient1 = registerDesign(new DesignColor(DesignCategory.TOOLBAR_SMALL, "ToolbarSmallButtonSelectedGradient1", new Color(0xFFE178), true));
    public static final DesignColor toolbarSmallButtonSelectedGradient2 = registerDesign(new DesignColor(DesignCategory.TOOLBAR_SMALL, "ToolbarSmallButtonSelectedGradient2", new Color(0xFFFFFF), true));
    public static final DesignColor toolbarSmallButtonLabelForeground = registerDesign(new DesignColor(DesignCategory.TOOLBAR_SMALL, "ToolbarSmallButtonLabelForeground", new Color(0x000000), true));
    public static final DesignColor toolbarSmallButtonLabelSelectedForeground = registerDesign(new DesignColor(DesignCategory.TOOLBAR_SMALL, "ToolbarSmallButtonLabelSelectedForeground", new Color(0x000000), true));
    public static final DesignColor toolbarSmallButtonLabelHoverForeground = registerDesign(new DesignColor(DesignCategory.TOOLBAR_SMALL, "ToolbarSmallButtonLabelHoverForeground", new Color(0x000000), true));

    // second tool bar
    public static final DesignColor toolbar2Foreground = registerDesign(new DesignColor(DesignCategory.TOOLBAR_2, "Toolbar2Foreground", new Color(0x000000), true));
    /**
     * The second toolbar block repeats the small toolbar's structure entry for entry. It differs
     * in category, in keys and in the three label foreground literals at its end.
     */
    public static final DesignColor toolbar2Gradient1 = registerDesign(new DesignColor(DesignCategory.TOOLBAR_2, "Toolbar2Gradient1", new Color(0xFFFFFF), true));
    public static final DesignColor toolbar2Gradient2 = registerDesign(new DesignColor(DesignCategory.TOOLBAR_2, "Toolbar2Gradient2", new Color(0xE5E5E5), true));
    public static final DesignColor toolbar2ButtonHoverBorder = registerDesign(new DesignColor(DesignCategory.TOOLBAR_2, "Toolbar2ButtonHoverBorder", new Color(0xB3B3B3), true));
    public static final DesignColor toolbar2ButtonHoverGradient1 = registerDesign(new DesignColor(DesignCategory.TOOLBAR_2, "Toolbar2ButtonHoverGradient1", new Color(0xFFE178), true));
    public static final DesignColor toolbar2ButtonHoverGradient2 = registerDesign(new DesignColor(DesignCategory.TOOLBAR_2, "Toolbar2ButtonHoverGradient2", new Color(0xFFFFFF), true));
    public static final DesignColor toolbar2ButtonSelectedBorder = registerDesign(new DesignColor(DesignCategory.TOOLBAR_2, "Toolbar2ButtonSelectedBorder", new Color(0x99A5AC), true));
    public static final DesignColor toolbar2ButtonSelectedGradient1 = registerDesign(new DesignColor(DesignCategory.TOOLBAR_2, "Toolbar2ButtonSelectedGradient1", new Color(0xFFE178), true));
    public static final DesignColor toolbar2ButtonSelectedGradient2 = registerDesign(new DesignColor(DesignCategory.TOOLBAR_2, "Toolbar2ButtonSelectedGradient2", new Color(0xFFFFFF), true));
    public static final DesignColor toolbar2ButtonLabelForeground = registerDesign(new DesignColor(DesignCategory.TOOLBAR_2, "Toolbar2ButtonLabelForeground", new Color(0xFF0000), true));
    public static final DesignColor toolbar2ButtonLabelSelectedForeground = registerDesign(new DesignColor(DesignCategory.TOOLBAR_2, "Toolbar2ButtonLabelSelectedForeground", new Color(0xFF0000), true));
    public static final DesignColor toolbar2ButtonLabelHoverForeground = registerDesign(new DesignColor(DesignCategory.TOOLBAR_2, "Toolbar2ButtonLabelHoverForeground", new Color(0xFF0000), true));

    // big tool bars
    public static final DesignColor toolbarBigGradient1 = registerDesign(new DesignColor(DesignCategory.TOOLBAR_BIG, "ToolbarBigGradient1", new Color(0xDEDEDE), true));
    public static final DesignColor toolbarBigGradient2 = registerDesign(new DesignColor(DesignCategory.TOOLBAR_BIG, "ToolbarBigGradient2", new Color(0xDEDEDE), true));
    /**
     * Six big-toolbar button entries store transparent's resolved color, taken during class
     * initialization, as their own value; that is the alpha-0 Color held by the VIRTUAL constant.
     * As design colors they still resolve through the design.
     */
    public static final DesignColor toolbarBigButtonGradient1 = registerDesign(new DesignColor(DesignCategory.TOOLBAR_BIG, "ToolbarBigButtonGradient1", DesignColor.transparent.resolveColor(), true));
    public static final DesignColor toolbarBigButtonGradient2 = registerDesign(new DesignColor(DesignCategory.TOOLBAR_BIG, "ToolbarBigButtonGradient2", DesignColor.transparent.resolveColor(), true));
    public static final DesignColor toolbarBigButtonDisabledGradient1 = registerDesign(new DesignColor(DesignCategory.TOOLBAR_BIG, "ToolbarBigButtonDisabledGradient1", DesignColor.transparent.resolveColor(), true));
    public static final DesignColor toolbarBigButtonDisabledGradient2 = registerDesign(new DesignColor(DesignCategory.TOOLBAR_BIG, "ToolbarBigButtonDisabledGradient2", DesignColor.transparent.resolveColor(), true));
    public static final DesignColor toolbarBigButtonBorder = registerDesign(new DesignColor(DesignCategory.TOOLBAR_BIG, "ToolbarBigButtonBorder", DesignColor.transparent.resolveColor(), true));
    public static final DesignColor toolbarBigButtonDisabledBorder = registerDesign(new DesignColor(DesignCategory.TOOLBAR_BIG, "ToolbarBigButtonDisabledBorder", DesignColor.transparent.resolveColor(), true));
    /**
     * Hover and selected borders are the first big-toolbar button entries with opaque literals,
     * after the transparent gradients and borders above.
     */
    public static final DesignColor toolbarBigButtonHoverBorder = registerDesign(new DesignColor(DesignCategory.TOOLBAR_BIG, "ToolbarBigButtonHoverBorder", new Color(0x9F9F9F), true));
    public static final DesignColor toolbarBigButtonSelectedBorder = registerDesign(new DesignColor(DesignCategory.TOOLBAR_BIG, "ToolbarBigButtonSelectedBorder", new Color(0x00346A), true));
    public static final DesignColor toolbarBigButtonImageHoverBackground = registerDesign(new DesignColor(DesignCategory.TOOLBAR_BIG, "ToolbarBigButtonImageHoverBackground", new Color(0xFFFFFF), true));
    public static final DesignColor toolbarBigButtonImageSelectedBackground = registerDesign(new DesignColor(DesignCategory.TOOLBAR_BIG, "ToolbarBigButtonImageSelectedBackground", new Color(0xFFFFFF), true));
    public static final DesignColor toolbarBigButtonLabelForeground = registerDesign(new DesignColor(DesignCategory.TOOLBAR_BIG, "ToolbarBigButtonLabelForeground", new Color(0x000000), true));
    public static final DesignColor toolbarBigButtonLabelDisabledForeground = registerDesign(new DesignColor(DesignCategory.TOOLBAR_BIG, "ToolbarBigButtonLabelDisabledForeground", new Color(0x787878), true));
    public static final DesignColor toolbarBigButtonLabelHoverForeground = registerDesign(new DesignColor(DesignCategory.TOOLBAR_BIG, "ToolbarBigButtonLabelHoverForeground", new Color(0x000000), true));
    public static final DesignColor toolbarBigButtonLabelHoverBackground = registerDesign(new DesignColor(DesignCategory.TOOLBAR_BIG, "ToolbarBigButtonLabelHoverBackground", new Color(0xFFFFFF), true));
    public static final DesignColor toolbarBigButtonLabelSelectedForeground = registerDesign(new DesignColor(DesignCategory.TOOLBAR_BIG, "ToolbarBigButtonLabelSelectedForeground", new Color(0x000000), true));
    public static final DesignColor toolbarBigButtonLabelSelectedBackground = registerDesign(new DesignColor(DesignCategory.TOOLBAR_BIG, "ToolbarBigButtonLabelSelectedBackground", new Color(0xFFFFFF), true));
    /**
     * The "below" label entries form a selected/disabled set separate from the plain label entries
     * above. Each is a distinct key, and nothing here links a label's hover, selected and disabled
     * variants.
     */
    public static final DesignColor toolbarBigButtonLabelBelowSelectedForeground = registerDesign(new DesignColor(DesignCategory.TOOLBAR_BIG, "ToolbarBigButtonLabelBelowSelectedForeground", new Color(0xFFFFFF), true));
    public static final DesignColor toolbarBigButtonLabelBelowSelectedBackground = registerDesign(new DesignColor(DesignCategory.TOOLBAR_BIG, "ToolbarBigButtonLabelBelowSelectedBackground", new Color(0x00346A), true));
    public static final DesignColor toolbarBigButtonLabelBelowDisabledBackground = registerDesign(new DesignColor(DesignCategory.TOOLBAR_BIG, "ToolbarBigButtonLabelBelowDisabledBackground", new Color(0xBFCDDB), true));

    // title
    public static final DesignColor titleForeground = registerDesign(new DesignColor(DesignCategory.TITLE, "TitleForeground", new Color(0x000000), true));
    public static final DesignColor titleBackground = registerDesign(new DesignColor(DesignCategory.TITLE, "TitleBackground", new Color(0xFFFFFF), true));

    // scroll pane
    public static final DesignColor scrollpaneBackground = registerDesign(new DesignColor(DesignCategory.SCROLLPANE, "ScrollpaneBackground", new Color(0xFFFFFF), true));

    // table
    public static final DesignColor tableHeaderEmptyBackground = registerDesign(new DesignColor(DesignCategory.TABLE, "TableHeaderEmptyBackground", new Color(0xE5E5E5), true));
    /**
     * The table header foreground and header lines share one literal, and both header gradient
     * stops store the same value. The design lookup is done per object, so each can still resolve
     * differently.
     */
    public static final DesignColor tableHeaderForeground = registerDesign(new DesignColor(DesignCategory.TABLE, "TableHeaderForeground", new Color(0xFFFFFF), true));
    public static final DesignColor tableHeaderLines = registerDesign(new DesignColor(DesignCategory.TABLE, "TableHeaderLines", new Color(0xFFFFFF), true));
    public static final DesignColor tableHeaderGradient1 = registerDesign(new DesignColor(DesignCategory.TABLE, "TableHeaderGradient1", new Color(0x003871), true));
    public static final DesignColor tableHeaderGradient2 = registerDesign(new DesignColor(DesignCategory.TABLE, "TableHeaderGradient2", new Color(0x003871), true));
    public static final DesignColor tableContentForeground = registerDesign(new DesignColor(DesignCategory.TABLE, "TableContentForeground", new Color(0x000000), true));
    public static final DesignColor tableContentLines = registerDesign(new DesignColor(DesignCategory.TABLE, "TableContentLines", new Color(0xE5E5E5), true));
    public static final DesignColor tableContentBackground = registerDesign(new DesignColor(DesignCategory.TABLE, "TableContentBackground", new Color(0xFFFFFF), true));
    /**
     * The alternating row background is a separate key from TableContentBackground. This class
     * stores both and does not decide which row uses which.
     */
    public static final DesignColor tableContentBackgroundAlternating = registerDesign(new DesignColor(DesignCategory.TABLE, "TableContentBackgroundAlternating", new Color(0xEEEEEE), true));
    public static final DesignColor tableRowSelectionBackground = registerDesign(new DesignColor(DesignCategory.TABLE, "TableRowSelectionBackground", new Color(0x809EB9), true));
    public static final DesignColor tableRowSelectionForeground = registerDesign(new DesignColor(DesignCategory.TABLE, "TableRowSelectionForeground", new Color(0xFFFFFF), true));

    // tree
    public static final DesignColor treeBackground = registerDesign(new DesignColor(DesignCategory.TREE, "TreeBackground", new Color(0xFFFFFF), true));
    /**
     * Tree entries cover background, foreground, selection and hover. Selection background and
     * selection border share a literal but remain separate registered objects.
     */
    public static final DesignColor treeForeground = registerDesign(new DesignColor(DesignCategory.TREE, "TreeForeground", new Color(0x000000), true));
    public static final DesignColor treeSelectionBackground = registerDesign(new DesignColor(DesignCategory.TREE, "TreeSelectionBackground", new Color(0x809EB9), true));
    public static final DesignColor treeSelectionForeground = registerDesign(new DesignColor(DesignCategory.TREE, "TreeSelectionForeground", new Color(0xFFFFFF), true));
    public static final DesignColor treeForegroundHover = registerDesign(new DesignColor(DesignCategory.TREE, "TreeForegroundHover", new Color(0x000000), true));
    public static final DesignColor treeSelectionBorder = registerDesign(new DesignColor(DesignCategory.TREE, "TreeSelectionBorder", new Color(0x809EB9), true));

    // progress bar
    public static final DesignColor progressBarBorder = registerDesign(new DesignColor(DesignCategory.PROGRESS_BAR, "ProgressBarBorder", new Color(0xBEBEBE), true));
    public static final DesignColor progressBarForeground = registerDesign(new DesignColor(DesignCategory.PROGRESS_BAR, "ProgressBarForeground", new Color(0x000000), true));
    public static final DesignColor progressBarBackground = registerDesign(new DesignColor(DesignCategory.PROGRESS_BAR, "ProgressBarBackground", new Color(0xFFFFFF), true));
    public static final DesignColor progressBarFinishedForeground = registerDesign(new DesignColor(DesignCategory.PROGRESS_BAR, "ProgressBarFinishedForeground", new Color(0xFFFFFF), true));
    /**
     * The finished progress gradient is the only four-step gradient in this file with all four
     * stops set. The button and toggle gradients leave steps 2 and 3 null.
     */
    public static final DesignColor progressBarFinishedGradient1 = registerDesign(new DesignColor(DesignCategory.PROGRESS_BAR, "ProgressBarFinishedGradient1", new Color(0x56899D), true));
    public static final DesignColor progressBarFinishedGradient2 = registerDesign(new DesignColor(DesignCategory.PROGRESS_BAR, "ProgressBarFinishedGradient2", new Color(0x4C9DC0), true));
    public static final DesignColor progressBarFinishedGradient3 = registerDesign(new DesignColor(DesignCategory.PROGRESS_BAR, "ProgressBarFinishedGradient3", new Color(0x3483A0), true));
    public static final DesignColor progressBarFinishedGradient4 = registerDesign(new DesignColor(DesignCategory.PROGRESS_BAR, "ProgressBarFinishedGradient4", new Color(0x4294B6), true));

    // message dialog
    public static final DesignColor messageDialogTextForeground = registerDesign(new DesignColor(DesignCategory.MESSAGE_DIALOG, "MessageDialogTextForeground", new Color(0x0066CC), true));
    /**
     * The message dialog text entries are the only members of MESSAGE_DIALOG in this file. The
     * responsive dialog further down has its own category.
     */
    public static final DesignColor messageDialogTextBackground = registerDesign(new DesignColor(DesignCategory.MESSAGE_DIALOG, "MessageDialogTextBackground", new Color(0xFFFFFF), true));

    // menu bar
    public static final DesignColor menuBarEntryBorder = registerDesign(new DesignColor(DesignCategory.MENU, "MenuBarEntryBorder", new Color(0x8C8C8C), true));
    /**
     * Menu bar entries also have upper-case aliases at the end of the class. Those aliases refer
     * to these same objects, so either name resolves identically.
     */
    public static final DesignColor menuBarEntryBackground = registerDesign(new DesignColor(DesignCategory.MENU, "MenuBarEntryBackground", new Color(0xFFFFFF), true));
    public static final DesignColor menuBarEntryForeground = registerDesign(new DesignColor(DesignCategory.MENU, "MenuBarEntryForeground", new Color(0x000000), true));
    public static final DesignColor menuBarEntryDisabledBorder = registerDesign(new DesignColor(DesignCategory.MENU, "MenuBarEntryDisabledBorder", new Color(0x8C8C8C), true));
    public static final DesignColor menuBarEntryDisabledBackground = registerDesign(new DesignColor(DesignCategory.MENU, "MenuBarEntryDisabledBackground", new Color(0xFFFFFF), true));
    public static final DesignColor menuBarEntryDisabledForeground = registerDesign(new DesignColor(DesignCategory.MENU, "MenuBarEntryDisabledForeground", new Color(0xBAC7D2), true));
    public static final DesignColor menuBarEntryHoverBorder = registerDesign(new DesignColor(DesignCategory.MENU, "MenuBarEntryHoverBorder", new Color(0x809EB9), true));
    public static final DesignColor menuBarEntryHoverBackground = registerDesign(new DesignColor(DesignCategory.MENU, "MenuBarEntryHoverBackground", new Color(0xD9E2EA), true));
    public static final DesignColor menuBarEntryHoverForeground = registerDesign(new DesignColor(DesignCategory.MENU, "MenuBarEntryHoverForeground", new Color(0x000000), true));
    public static final DesignColor menuBarGradient1 = registerDesign(new DesignColor(DesignCategory.MENU, "MenuBarGradient1", new Color(0xFFFFFF), true));
    /**
     * The menu bar gradient has two stops. Only Gradient1 has an alias at the end of the class.
     */
    public static final DesignColor menuBarGradient2 = registerDesign(new DesignColor(DesignCategory.MENU, "MenuBarGradient2", new Color(0xDEDEDE), true));

    // docking panel
    public static final DesignColor dockingPanelForeground = registerDesign(new DesignColor(DesignCategory.DOCKING_PANEL, "DockingPanelForeground", new Color(0x000000), true));
    /**
     * The docking panel's button background reuses the enabled button gradient's first literal as
     * its own separate entry.
     */
    public static final DesignColor dockingPanelBackground = registerDesign(new DesignColor(DesignCategory.DOCKING_PANEL, "DockingPanelBackground", new Color(0xFFFFFF), true));
    public static final DesignColor dockingPanelButtonForeground = registerDesign(new DesignColor(DesignCategory.DOCKING_PANEL, "DockingPanelButtonForeground", new Color(0xFFFFFF), true));
    public static final DesignColor dockingPanelButtonBackground = registerDesign(new DesignColor(DesignCategory.DOCKING_PANEL, "DockingPanelButtonBackground", new Color(0x5B7A98), true));

    // viewer
    public static final DesignColor imageViewerNavigationBarGradient1 = registerDesign(new DesignColor(DesignCategory.VIEWER, "ImageViewerNavigationBarGradient1", new Color(222, 222, 222, 125), true));
    /**
     * Passing true with a top byte of zero gives alpha 0, so this second navigation-bar stop is
     * fully transparent white. The first stop uses the four-int constructor with alpha 125 of 255,
     * just under half opaque.
     */
    public static final DesignColor imageViewerNavigationBarGradient2 = registerDesign(new DesignColor(DesignCategory.VIEWER, "ImageViewerNavigationBarGradient2", new Color(0xFFFFFF, true), true));

    // file chooser
    public static final DesignColor fileUploadDropZoneBackground = registerDesign(new DesignColor(DesignCategory.FILE_CHOOSER, "FileUploadDropZoneBackground", new Color(0xFFFFFF), true));
    /**
     * File chooser drop-zone colors come in plain and hover pairs for background, foreground and
     * border, each pair with two keys under FILE_CHOOSER.
     */
    public static final DesignColor fileUploadDropZoneBackgroundHover = registerDesign(new DesignColor(DesignCategory.FILE_CHOOSER, "FileUploadDropZoneBackgroundHover", new Color(0xFFE178), true));
    public static final DesignColor fileUploadDropZoneForeground = registerDesign(new DesignColor(DesignCategory.FILE_CHOOSER, "FileUploadDropZoneForeground", new Color(0xB3B3B3), true));
    public static final DesignColor fileUploadDropZoneForegroundHover = registerDesign(new DesignColor(DesignCategory.FILE_CHOOSER, "FileUploadDropZoneForegroundHover", new Color(0xBB921E), true));
    public static final DesignColor fileUploadDropZoneBorder = registerDesign(new DesignColor(DesignCategory.FILE_CHOOSER, "FileUploadDropZoneBorder", new Color(0xB3B3B3), true));
    public static final DesignColor fileUploadDropZoneBorderHover = registerDesign(new DesignColor(DesignCategory.FILE_CHOOSER, "FileUploadDropZoneBorderHover", new Color(0xBB921E), true));

    // pdf viewer
    public static final DesignColor pdfViewerPagePreviewBorder = registerDesign(new DesignColor(DesignCategory.VIEWER, "PdfViewerPagePreviewBorder", new Color(119, 119, 119, 125), true));

    // WebGL Viewer
    public static final DesignColor webglViewerProgressBar = registerDesign(new DesignColor(DesignCategory.VIEWER, "WebglViewerProgressBar", new Color(0x00519E), true));
    public static final DesignColor webglViewerToolbarBackground = registerDesign(new DesignColor(DesignCategory.VIEWER, "WebglViewerToolbarBackground", new Color(0xFFFFFF), true));
    /**
     * The four-int constructor takes alpha last: 102 of 255 makes this toolbar border about 40
     * percent opaque.
     */
    public static final DesignColor webglViewerToolbarBorder = registerDesign(new DesignColor(DesignCategory.VIEWER, "WebglViewerToolbarBorder", new Color(0, 81, 158, 102), true));
    /**
     * With the top byte zero and alpha enabled, this button background is fully transparent. Its
     * hover and selected states, by contrast, are opaque.
     */
    public static final DesignColor webglViewerToolbarButtonBackground = registerDesign(new DesignColor(DesignCategory.VIEWER, "WebglViewerToolbarButtonBackground", new Color(0xFFFFFF, true), true));
    public static final DesignColor webglViewerToolbarButtonBackgroundHover = registerDesign(new DesignColor(DesignCategory.VIEWER, "WebglViewerToolbarButtonBackgroundHover", new Color(0x00519E), true));
    public static final DesignColor webglViewerToolbarButtonBackgroundSelected = registerDesign(new DesignColor(DesignCategory.VIEWER, "WebglViewerToolbarButtonBackgroundSelected", new Color(0x00519E), true));
    /**
     * The section color is built the same way and is therefore fully transparent, while the
     * section border just below uses alpha 255 and is fully opaque.
     */
    public static final DesignColor webglViewerSection = registerDesign(new DesignColor(DesignCategory.VIEWER, "WebglViewerSection", new Color(0xFFFFFF, true), true));
    /**
     * Alpha 255 passed explicitly gives the same opaque result as the three-int constructor.
     */
    public static final DesignColor webglViewerSectionBorder = registerDesign(new DesignColor(DesignCategory.VIEWER, "WebglViewerSectionBorder", new Color(0, 0, 0, 255), true));
    public static final DesignColor webglViewerSectionCuttingEdge = registerDesign(new DesignColor(DesignCategory.VIEWER, "WebglViewerSectionCuttingEdge", new Color(0x00519E), true));

    // start banner
    public static final DesignColor startBannerBackground = registerDesign(new DesignColor(DesignCategory.STARTBANNER, "StartBannerBackground", new Color(0xFAFAFA), true));
    /**
     * Start banner entries are plain design colors under STARTBANNER. The last one, for a changed
     * state, is a separate key and not a variant computed from the foreground.
     */
    public static final DesignColor startBannerForeground = registerDesign(new DesignColor(DesignCategory.STARTBANNER, "StartBannerForeground", new Color(0x000000), true));
    public static final DesignColor startBannerButtonBackground = registerDesign(new DesignColor(DesignCategory.STARTBANNER, "StartBannerButtonBackground", new Color(0x00519E), true));
    public static final DesignColor startBannerButtonForeground = registerDesign(new DesignColor(DesignCategory.STARTBANNER, "StartBannerButtonForeground", new Color(0xFFFFFF), true));
    public static final DesignColor startBannerForegroundToSChanged = registerDesign(new DesignColor(DesignCategory.STARTBANNER, "StartBannerForegroundToSChanged", new Color(0xFF0000), true));

    // ############# Responsive Elements #############################################################

    // miscellaneous
    public static final DesignColor editControlError = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "EditControlError", new Color(0xFF3D00), true));
    /**
     * Error and warning colors for edit controls sit in RESPONSIVE_MISCELLANEOUS, the category
     * shared by many unrelated responsive entries below.
     */
    public static final DesignColor editControlWarning = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "EditControlWarning", new Color(0xFFA31A), true));

    // main header
    public static final DesignColor headerMainMobileBottomBorder = registerDesign(new DesignColor(DesignCategory.MAINHEADER, "HeaderMainMobileBottomBorder", new Color(0x00519E), true));
    /**
     * Header title background, mobile bottom border and mobile subheadline background share one
     * literal as three independent keys.
     */
    public static final DesignColor headerMainDesktopTitleBackground = registerDesign(new DesignColor(DesignCategory.MAINHEADER, "HeaderMainDesktopTitleBackground", new Color(0x00519E), true));
    public static final DesignColor headerMainDesktopTitleForeground = registerDesign(new DesignColor(DesignCategory.MAINHEADER, "HeaderMainDesktopTitleForeground", new Color(0xFFFFFF), true));
    public static final DesignColor headerMainMobileSubHeadLineBackground = registerDesign(new DesignColor(DesignCategory.MAINHEADER, "HeaderMainMobileSubHeadLineBackground", new Color(0x00519E), true));
    /**
     * white is a STATIC non-system color declared near the top. resolveColor on it yields its
     * plugin override if one exists at class initialization, and otherwise its literal; that Color
     * becomes this entry's stored value once and is not refreshed later.
     */
    public static final DesignColor headerMainMobileSubHeadLineForeground = registerDesign(new DesignColor(DesignCategory.MAINHEADER, "HeaderMainMobileSubHeadLineForeground", DesignColor.white.resolveColor(), true));

    // hamburger
    public static final DesignColor hamburgerForeground = registerDesign(new DesignColor(DesignCategory.HAMBURGER, "HamburgerForeground", new Color(0x1A4D98), true));
    public static final DesignColor hamburgerForegroundHover = registerDesign(new DesignColor(DesignCategory.HAMBURGER, "HamburgerForegroundHover", new Color(0x2a6f), true));
    public static final DesignColor hamburgerForegroundBright = registerDesign(new DesignColor(DesignCategory.HAMBURGER, "HamburgerForegroundBright", new Color(0xFFFFFF), true));
    public static final DesignColor hamburgerForegroundBrightHover = registerDesign(new DesignColor(DesignCategory.HAMBURGER, "HamburgerForegroundBrightHover", new Color(0xC0c0c0), true));

    // hamburger system menu
    public static final DesignColor headerSystemMenuHamburgerBackground = registerDesign(new DesignColor(DesignCategory.HAMBURGER_SYSTEMMENU, "HeaderSystemMenuHamburgerBackground", new Color(0xDEDEDE), true));
    /**
     * The system-menu and main-menu hamburger groups use different categories and keys even where
     * their literals match, so getByName and getCategory keep them apart.
     */
    public static final DesignColor headerSystemMenuHamburgerBackgroundHover = registerDesign(new DesignColor(DesignCategory.HAMBURGER_SYSTEMMENU, "HeaderSystemMenuHamburgerBackgroundHover", new Color(0xFFFFFF), true));
    public static final DesignColor headerSystemMenuHamburgerForeground = registerDesign(new DesignColor(DesignCategory.HAMBURGER_SYSTEMMENU, "HeaderSystemMenuHamburgerForeground", new Color(0x1A4D98), true));
    public static final DesignColor headerSystemMenuHamburgerForegroundHover = registerDesign(new DesignColor(DesignCategory.HAMBURGER_SYSTEMMENU, "HeaderSystemMenuHamburgerForegroundHover", new Color(0x2A6f), true));

    // hamburger main menu
    public static final DesignColor headerMainMenuHamburgerBackground = registerDesign(new DesignColor(DesignCategory.HAMBURGER_MAINMENU, "HeaderMainMenuHamburgerBackground", new Color(0xDEDEDE), true));
    public static final DesignColor headerMainMenuHamburgerBackgroundHover = registerDesign(new DesignColor(DesignCategory.HAMBURGER_MAINMENU, "HeaderMainMenuHamburgerBackgroundHover", new Color(0x1A4D98), true));
    public static final DesignColor headerMainMenuHamburgerForeground = registerDesign(new DesignColor(DesignCategory.HAMBURGER_MAINMENU, "HeaderMainMenuHamburgerForeground", new Color(0x000000), true));
    public static final DesignColor headerMainMenuHamburgerForegroundHover = registerDesign(new DesignColor(DesignCategory.HAMBURGER_MAINMENU, "HeaderMainMenuHamburgerForegroundHover", new Color(0x2A6f), true));

    // toggle switch
    public static final DesignColor toggleSwitchSliderBackground = registerDesign(new DesignColor(DesignCategory.TOGGLE_SWITCH, "ToggleSwitchSliderBackground", new Color(0xDDDDDD), true));
    /**
     * Toggle switch colors cover the slider, the selected track and slider, and the disabled
     * track, each as a separate key.
     */
    public static final DesignColor toggleSwitchSelectedBackground = registerDesign(new DesignColor(DesignCategory.TOGGLE_SWITCH, "ToggleSwitchSelectedBackground", new Color(0x00519E), true));
    public static final DesignColor toggleSwitchSelectedSliderForeground = registerDesign(new DesignColor(DesignCategory.TOGGLE_SWITCH, "ToggleSwitchSelectedSliderForeground", new Color(0xFFFFFF), true));
    public static final DesignColor toggleSwitchDisabledBackground = registerDesign(new DesignColor(DesignCategory.TOGGLE_SWITCH, "ToggleSwitchDisabledBackground", new Color(0xF6F6F6), true));

    // responsive checkbox
    public static final DesignColor rCheckboxCheckmarkBackground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "RCheckboxCheckmarkBackground", new Color(0xFFFFFF), true));
    /**
     * The responsive checkbox entries are filed under RESPONSIVE_MISCELLANEOUS rather than a
     * category of their own; only getCategory reflects this.
     */
    public static final DesignColor rCheckboxCheckmarkSelectedBackground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "RCheckboxCheckmarkSelectedBackground", new Color(0x7F7F7F), true));
    public static final DesignColor rCheckboxCheckmarkHoverBackground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "RCheckboxCheckmarkHoverBackground", new Color(0xDDDDDD), true));
    public static final DesignColor rCheckboxCheckmarkBorder = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "RCheckboxCheckmarkBorder", new Color(0x7F7F7F), true));
    public static final DesignColor rCheckboxCheckmarkCheck = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "RCheckboxCheckmarkCheck", new Color(0xFFFFFF), true));


    // toolbars
    public static final DesignColor toolbarBackground = registerDesign(new DesignColor(DesignCategory.TOOLBAR, "ToolbarBackground", new Color(0x00519E), true));
    /**
     * The TOOLBAR block pairs each background state with a foreground state: plain, hover,
     * selected and disabled, plus variants for the main toolbar.
     */
    public static final DesignColor toolbarBackgroundMainToolbar = registerDesign(new DesignColor(DesignCategory.TOOLBAR, "ToolbarBackgroundMainToolbar", new Color(0xFFFFFF), true));
    public static final DesignColor toolbarBackgroundHover = registerDesign(new DesignColor(DesignCategory.TOOLBAR, "ToolbarBackgroundHover", new Color(0x809EB9), true));
    public static final DesignColor toolbarBackgroundSelected = registerDesign(new DesignColor(DesignCategory.TOOLBAR, "ToolbarBackgroundSelected", new Color(0x809EB9), true));
    public static final DesignColor toolbarBackgroundDisabled = registerDesign(new DesignColor(DesignCategory.TOOLBAR, "ToolbarBackgroundDisabled", new Color(0xFFFFFF), true));
    public static final DesignColor toolbarForeground = registerDesign(new DesignColor(DesignCategory.TOOLBAR, "ToolbarForeground", new Color(0xFF0000), true));
    public static final DesignColor toolbarForegroundHover = registerDesign(new DesignColor(DesignCategory.TOOLBAR, "ToolbarForegroundHover", new Color(0xFF7146), true));
    public static final DesignColor toolbarForegroundSelected = registerDesign(new DesignColor(DesignCategory.TOOLBAR, "ToolbarForegroundSelected", new Color(0xFF0000), true));
    public static final DesignColor toolbarForegroundSelectedMainToolbar = registerDesign(new DesignColor(DesignCategory.TOOLBAR, "ToolbarForegroundSelectedMainToolbar", new Color(0x000000), true));
    public static final DesignColor toolbarForegroundDisabled = registerDesign(new DesignColor(DesignCategory.TOOLBAR, "ToolbarForegroundDisabled", new Color(0xDEDEDE), true));

    // toolbar system Menu
    public static final DesignColor headerSystemMenuToolbarBackground = registerDesign(new DesignColor(DesignCategory.TOOLBAR_SYSTEMMENU, "HeaderSystemMenuToolbarBackground", new Color(0xFFFFFF), true));
    /**
     * The system-menu toolbar block lists the same eight states as the main-menu toolbar block
     * below, with matching literals but different categories and keys.
     */
    public static final DesignColor headerSystemMenuToolbarBackgroundHover = registerDesign(new DesignColor(DesignCategory.TOOLBAR_SYSTEMMENU, "HeaderSystemMenuToolbarBackgroundHover", new Color(0xEFF5FB), true));
    public static final DesignColor headerSystemMenuToolbarBackgroundSelected = registerDesign(new DesignColor(DesignCategory.TOOLBAR_SYSTEMMENU, "HeaderSystemMenuToolbarBackgroundSelected", new Color(0xEFF5FB), true));
    public static final DesignColor headerSystemMenuToolbarBackgroundDisabled = registerDesign(new DesignColor(DesignCategory.TOOLBAR_SYSTEMMENU, "HeaderSystemMenuToolbarBackgroundDisabled", new Color(0xDEDEDE), true));
    public static final DesignColor headerSystemMenuToolbarForeground = registerDesign(new DesignColor(DesignCategory.TOOLBAR_SYSTEMMENU, "HeaderSystemMenuToolbarForeground", new Color(0x000000), true));
    public static final DesignColor headerSystemMenuToolbarForegroundHover = registerDesign(new DesignColor(DesignCategory.TOOLBAR_SYSTEMMENU, "HeaderSystemMenuToolbarForegroundHover", new Color(0x000000), true));
    public static final DesignColor headerSystemMenuToolbarForegroundSelected = registerDesign(new DesignColor(DesignCategory.TOOLBAR_SYSTEMMENU, "HeaderSystemMenuToolbarForegroundSelected", new Color(0x000000), true));
    public static final DesignColor headerSystemMenuToolbarForegroundDisabled = registerDesign(new DesignColor(DesignCategory.TOOLBAR_SYSTEMMENU, "HeaderSystemMenuToolbarForegroundDisabled", new Color(0xDEDEDE), true));

    // toolbar main Menu
    public static final DesignColor headerMainMenuToolbarBackground = registerDesign(new DesignColor(DesignCategory.TOOLBAR_MAINMENU, "HeaderMainMenuToolbarBackground", new Color(0xFFFFFF), true));
    /**
     * This block is the main-menu twin of the system-menu toolbar block above, value for value.
     */
    public static final DesignColor headerMainMenuToolbarBackgroundHover = registerDesign(new DesignColor(DesignCategory.TOOLBAR_MAINMENU, "HeaderMainMenuToolbarBackgroundHover", new Color(0xEFF5FB), true));
    public static final DesignColor headerMainMenuToolbarBackgroundSelected = registerDesign(new DesignColor(DesignCategory.TOOLBAR_MAINMENU, "HeaderMainMenuToolbarBackgroundSelected", new Color(0xEFF5FB), true));
    public static final DesignColor headerMainMenuToolbarBackgroundDisabled = registerDesign(new DesignColor(DesignCategory.TOOLBAR_MAINMENU, "HeaderMainMenuToolbarBackgroundDisabled", new Color(0xDEDEDE), true));
    public static final DesignColor headerMainMenuToolbarForeground = registerDesign(new DesignColor(DesignCategory.TOOLBAR_MAINMENU, "HeaderMainMenuToolbarForeground", new Color(0x000000), true));
    public static final DesignColor headerMainMenuToolbarForegroundHover = registerDesign(new DesignColor(DesignCategory.TOOLBAR_MAINMENU, "HeaderMainMenuToolbarForegroundHover", new Color(0x000000), true));
    public static final DesignColor headerMainMenuToolbarForegroundSelected = registerDesign(new DesignColor(DesignCategory.TOOLBAR_MAINMENU, "HeaderMainMenuToolbarForegroundSelected", new Color(0x000000), true));
    public static final DesignColor headerMainMenuToolbarForegroundDisabled = registerDesign(new DesignColor(DesignCategory.TOOLBAR_MAINMENU, "HeaderMainMenuToolbarForegroundDisabled", new Color(0xDEDEDE), true));

    // vertical menu
    public static final DesignColor verticalMenuItemBackground = registerDesign(new DesignColor(DesignCategory.VERTICALMENU, "VerticalMenuItemBackground", new Color(0xFFFFFF), true));
    /**
     * The vertical menu has background and foreground keys for the plain, hover, selected and
     * disabled states, plus submenu and divider entries.
     */
    public static final DesignColor verticalMenuItemForeground = registerDesign(new DesignColor(DesignCategory.VERTICALMENU, "VerticalMenuItemForeground", new Color(0x000000), true));
    public static final DesignColor verticalMenuItemBackgroundHover = registerDesign(new DesignColor(DesignCategory.VERTICALMENU, "VerticalMenuItemBackgroundHover", new Color(0xEEEEEE), true));
    public static final DesignColor verticalMenuItemForegroundHover = registerDesign(new DesignColor(DesignCategory.VERTICALMENU, "VerticalMenuItemForegroundHover", new Color(0x000000), true));
    public static final DesignColor verticalMenuItemBackgroundSelected = registerDesign(new DesignColor(DesignCategory.VERTICALMENU, "VerticalMenuItemBackgroundSelected", new Color(0x809EB9), true));
    public static final DesignColor verticalMenuItemForegroundSelected = registerDesign(new DesignColor(DesignCategory.VERTICALMENU, "VerticalMenuItemForegroundSelected", new Color(0xFFFFFF), true));
    public static final DesignColor verticalMenuItemBackgroundDisabled = registerDesign(new DesignColor(DesignCategory.VERTICALMENU, "VerticalMenuItemBackgroundDisabled", new Color(0xFFFFFF), true));
    public static final DesignColor verticalMenuItemForegroundDisabled = registerDesign(new DesignColor(DesignCategory.VERTICALMENU, "VerticalMenuItemForegroundDisabled", new Color(0xDEDEDE), true));
    public static final DesignColor verticalSubMenuItemBackground = registerDesign(new DesignColor(DesignCategory.VERTICALMENU, "VerticalSubMenuItemBackground", new Color(0xFFFFFF), true));
    public static final DesignColor verticalSubMenuItemForeground = registerDesign(new DesignColor(DesignCategory.VERTICALMENU, "VerticalSubMenuItemForeground", new Color(0x000000), true));
    public static final DesignColor verticalMenuItemDivider = registerDesign(new DesignColor(DesignCategory.VERTICALMENU, "VerticalMenuItemDivider", new Color(0xF4F4F4), true));

    // responsive table
    public static final DesignColor responsiveTableHeaderBackground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TABLE, "ResponsiveTableHeaderBackground", Color.WHITE, true));
    /**
     * Color.WHITE and Color.BLACK are the shared opaque constants of java.awt.Color, with the same
     * RGB as the int-built white and black elsewhere. Color has no setters, so sharing these
     * instances has no side effect.
     */
    public static final DesignColor responsiveTableHeaderForeground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TABLE, "ResponsiveTableHeaderForeground", Color.BLACK, true));
    public static final DesignColor responsiveTableRowBackground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TABLE, "ResponsiveTableRowBackground", new Color(0xFFFFFF), true));
    public static final DesignColor responsiveTableRowBackgroundAlternating = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TABLE, "ResponsiveTableRowBackgroundAlternating", new Color(0xF6F6F6), true));
    public static final DesignColor responsiveTableRowForeground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TABLE, "ResponsiveTableRowForeground", new Color(0x000000), true));
    public static final DesignColor responsiveTableRowBackgroundHover = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TABLE, "ResponsiveTableRowBackgroundHover", new Color(0xEEEEEE), true));
    public static final DesignColor responsiveTableRowForegroundHover = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TABLE, "ResponsiveTableRowForegroundHover", new Color(0x000000), true));
    /**
     * Selected rows use the same literal as other selection backgrounds in this file.
     * Selected-and-hovered rows have their own pair of keys further down.
     */
    public static final DesignColor responsiveTableRowBackgroundSelected = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TABLE, "ResponsiveTableRowBackgroundSelected", new Color(0x809EB9), true));
    public static final DesignColor responsiveTableRowForegroundSelected = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TABLE, "ResponsiveTableRowForegroundSelected", new Color(0xFFFFFF), true));
    public static final DesignColor responsiveTableRowForegroundSelectedHover = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TABLE, "ResponsiveTableRowForegroundSelectedHover", new Color(0xFFFFFF), true));
    public static final DesignColor responsiveTableRowBackgroundSelectedHover = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TABLE, "ResponsiveTableRowBackgroundSelectedHover", new Color(0xB7D6F1), true));
    public static final DesignColor responsiveTableRowDivider = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TABLE, "ResponsiveTableRowDivider", new Color(0xF4F4F4), true));
    /**
     * The row divider and the container border are distinct keys. The container border shares its
     * literal with several disabled and background entries.
     */
    public static final DesignColor responsiveTableRowsContainerBorder = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TABLE, "ResponsiveTableRowsContainerBorder", new Color(0xDEDEDE), true));

    /**
     * This entry is declared among the responsive table colors but carries the RESPONSIVE_MAINFORM
     * category. Its place in the file fixes its position in registration order, while its category
     * is only what getCategory returns.
     */
    public static final DesignColor redesignBorderAndBoxGrey = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MAINFORM, "RedesignBorderAndBoxGrey", new Color(0xF3F3F3), true));

    /**
     * This entry joins the classic button entries in the BUTTON category. Since resolveColor
     * checks only for VIRTUAL, this grouping matters to callers of getCategory and not to
     * resolution.
     */
    public static final DesignColor rButtonChosenBorder = registerDesign(new DesignColor(DesignCategory.BUTTON, "RButtonChosenBorder", new Color(0x00519E), true));

    /**
     * The horizontal menu has seven entries: plain, hover and selected background and foreground,
     * and a divider.
     */
    public static final DesignColor horizontalMenuItemBackground = registerDesign(new DesignColor(DesignCategory.HORIZONTALMENU, "HorizontalMenuItemBackground", new Color(0xFFFFFF), true));
    public static final DesignColor horizontalMenuItemForeground = registerDesign(new DesignColor(DesignCategory.HORIZONTALMENU, "HorizontalMenuItemForeground", new Color(0x000000), true));
    public static final DesignColor horizontalMenuItemBackgroundHover = registerDesign(new DesignColor(DesignCategory.HORIZONTALMENU, "HorizontalMenuItemBackgroundHover", new Color(0xEEEEEE), true));
    public static final DesignColor horizontalMenuItemForegroundHover = registerDesign(new DesignColor(DesignCategory.HORIZONTALMENU, "HorizontalMenuItemForegroundHover", new Color(0x000000), true));
    public static final DesignColor horizontalMenuItemBackgroundSelected = registerDesign(new DesignColor(DesignCategory.HORIZONTALMENU, "HorizontalMenuItemBackgroundSelected", new Color(0x809EB9), true));
    public static final DesignColor horizontalMenuItemForegroundSelected = registerDesign(new DesignColor(DesignCategory.HORIZONTALMENU, "HorizontalMenuItemForegroundSelected", new Color(0xFFFFFF), true));
    public static final DesignColor horizontalMenuItemDivider = registerDesign(new DesignColor(DesignCategory.HORIZONTALMENU, "HorizontalMenuItemDivider", new Color(0xF4F4F4), true));

    /**
     * This block repeats the horizontal menu's seven literals under ACCORDEONMENU, with its own
     * keys.
     */
    public static final DesignColor accordeonMenuItemBackground = registerDesign(new DesignColor(DesignCategory.ACCORDEONMENU, "AccordeonMenuItemBackground", new Color(0xFFFFFF), true));
    public static final DesignColor accordeonMenuItemForeground = registerDesign(new DesignColor(DesignCategory.ACCORDEONMENU, "AccordeonMenuItemForeground", new Color(0x000000), true));
    public static final DesignColor accordeonMenuItemBackgroundHover = registerDesign(new DesignColor(DesignCategory.ACCORDEONMENU, "AccordeonMenuItemBackgroundHover", new Color(0xEEEEEE), true));
    public static final DesignColor accordeonMenuItemForegroundHover = registerDesign(new DesignColor(DesignCategory.ACCORDEONMENU, "AccordeonMenuItemForegroundHover", new Color(0x000000), true));
    public static final DesignColor accordeonMenuItemBackgroundSelected = registerDesign(new DesignColor(DesignCategory.ACCORDEONMENU, "AccordeonMenuItemBackgroundSelected", new Color(0x809EB9), true));
    public static final DesignColor accordeonMenuItemForegroundSelected = registerDesign(new DesignColor(DesignCategory.ACCORDEONMENU, "AccordeonMenuItemForegroundSelected", new Color(0xFFFFFF), true));
    public static final DesignColor accordeonMenuItemDivider = registerDesign(new DesignColor(DesignCategory.ACCORDEONMENU, "AccordeonMenuItemDivider", new Color(0xF4F4F4), true));

    /**
     * The general popup border and the two header popup borders below share one literal and one
     * category but are three separate keys.
     */
    public static final DesignColor responsivePopupBorder = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_POPUP, "ResponsivePopupBorder", new Color(0xEEEEEE), true));

    // headerMainMenuResponsivePopup
    public static final DesignColor headerMainMenuResponsivePopupBorder = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_POPUP, "HeaderMainMenuResponsivePopupBorder", new Color(0xEEEEEE), true));

    // header system menu responsive popup
    public static final DesignColor headerSystemMenuResponsivePopupBorder = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_POPUP, "HeaderSystemMenuResponsivePopupBorder", new Color(0xEEEEEE), true));


    // breadcrumbs
    public static final DesignColor clDesignBreadcrumbsLabelForegroundcolor = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "clDesignBreadcrumbsLabelForegroundcolor", new Color(0x000000), true));
    /**
     * These two base names already begin with the design prefix. registerDesign adds the prefix
     * again, so the keys getByName needs are clDesignclDesignBreadcrumbsLabelForegroundcolor and
     * the same with Hover appended.
     */
    public static final DesignColor clDesignBreadcrumbsLabelForegroundcolorHover = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "clDesignBreadcrumbsLabelForegroundcolorHover", new Color(0x00519E), true));

    /**
     * The tree-table line color stands alone in the RESPONSIVE_TREEABLE category.
     */
    public static final DesignColor responsiveTreeTableLine = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREEABLE, "ResponsiveTreeTableLine", new Color(0xCCCCCC), true));



    // responsive tree
    public static final DesignColor responsiveTreeBackground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeBackground", new Color(0xFFFFFF), true));
    /**
     * The responsive tree defines title and child-title colors for plain, selected,
     * selected-hovered and hovered states, plus disabled child titles. Every state is its own key.
     */
    public static final DesignColor responsiveTreeTitleBackground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeTitleBackground", new Color(0xFFFFFF), true));
    public static final DesignColor responsiveTreeTitleForeground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeTitleForeground", new Color(0x000000), true));
    public static final DesignColor responsiveTreeTitleBackgroundSelected = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeTitleBackgroundSelected", new Color(0x809EB9), true));
    public static final DesignColor responsiveTreeTitleForegroundSelected = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeTitleForegroundSelected", new Color(0xFFFFFF), true));
    /**
     * Selected-and-hovered entries use a literal distinct from both the selected and the hovered
     * ones, so this combined state has a value of its own.
     */
    public static final DesignColor responsiveTreeTitleBackgroundSelectedHovered = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeTitleBackgroundSelectedHovered", new Color(0xB7D6F1), true));
    public static final DesignColor responsiveTreeTitleForegroundSelectedHovered = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeTitleForegroundSelectedHovered", new Color(0xFFFFFF), true));
    public static final DesignColor responsiveTreeTitleBackgroundHovered = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeTitleBackgroundHovered", new Color(0xEEEEEE), true));
    public static final DesignColor responsiveTreeTitleForegroundHovered = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeTitleForegroundHovered", new Color(0x000000), true));
    public static final DesignColor responsiveTreeItemDivider = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeItemDivider", new Color(0xF4F4F4), true));
    public static final DesignColor responsiveTreeChildTitleBackground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeChildTitleBackground", new Color(0xFFFFFF), true));
    public static final DesignColor responsiveTreeChildTitleForeground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeChildTitleForeground", new Color(0x000000), true));
    public static final DesignColor responsiveTreeChildTitleBackgroundSelected = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeChildTitleBackgroundSelected", new Color(0x809EB9), true));
    public static final DesignColor responsiveTreeChildTitleForegroundSelected = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeChildTitleForegroundSelected", new Color(0xFFFFFF), true));
    public static final DesignColor responsiveTreeChildTitleBackgroundSelectedHovered = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeChildTitleBackgroundSelectedHovered", new Color(0xB7D6F1), true));
    public static final DesignColor responsiveTreeChildTitleForegroundSelectedHovered = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeChildTitleForegroundSelectedHovered", new Color(0xFFFFFF), true));
    public static final DesignColor responsiveTreeChildTitleBackgroundHovered = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeChildTitleBackgroundHovered", new Color(0xEEEEEE), true));
    public static final DesignColor responsiveTreeChildTitleForegroundHovered = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeChildTitleForegroundHovered", new Color(0x000000), true));
    public static final DesignColor responsiveTreeChildTitleForegroundDisabled = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeChildTitleForegroundDisabled", new Color(0xDEDEDE), true));
    public static final DesignColor responsiveTreeChildTitleBackgroundDisabled = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE, "ResponsiveTreeChildTitleBackgroundDisabled", new Color(0xFFFFFF), true));

    // headerSystemMenuResponsiveTree
    public static final DesignColor headerSystemMenuResponsiveTreeBackground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_SYSTEMMENU, "HeaderSystemMenuResponsiveTreeBackground", new Color(0xFFFFFF), true));
    /**
     * The header system-menu tree repeats the responsive tree's title and child-title entries,
     * without the selected-hovered variants, under RESPONSIVE_TREE_SYSTEMMENU.
     */
    public static final DesignColor headerSystemMenuResponsiveTreeTitleBackground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_SYSTEMMENU, "HeaderSystemMenuResponsiveTreeTitleBackground", new Color(0xFFFFFF), true));
    public static final DesignColor headerSystemMenuResponsiveTreeTitleForeground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_SYSTEMMENU, "HeaderSystemMenuResponsiveTreeTitleForeground", new Color(0x000000), true));
    public static final DesignColor headerSystemMenuResponsiveTreeTitleBackgroundSelected = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_SYSTEMMENU, "HeaderSystemMenuResponsiveTreeTitleBackgroundSelected", new Color(0x809EB9), true));
    public static final DesignColor headerSystemMenuResponsiveTreeTitleForegroundSelected = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_SYSTEMMENU, "HeaderSystemMenuResponsiveTreeTitleForegroundSelected", new Color(0xFFFFFF), true));
    public static final DesignColor headerSystemMenuResponsiveTreeTitleBackgroundHovered = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_SYSTEMMENU, "HeaderSystemMenuResponsiveTreeTitleBackgroundHovered", new Color(0xEEEEEE), true));
    public static final DesignColor headerSystemMenuResponsiveTreeTitleForegroundHovered = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_SYSTEMMENU, "HeaderSystemMenuResponsiveTreeTitleForegroundHovered", new Color(0x000000), true));
    public static final DesignColor headerSystemMenuResponsiveTreeItemDivider = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_SYSTEMMENU, "HeaderSystemMenuResponsiveTreeItemDivider", new Color(0xF4F4F4), true));
    public static final DesignColor headerSystemMenuResponsiveTreeChildTitleBackground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_SYSTEMMENU, "HeaderSystemMenuResponsiveTreeChildTitleBackground", new Color(0xFFFFFF), true));
    public static final DesignColor headerSystemMenuResponsiveTreeChildTitleForeground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_SYSTEMMENU, "HeaderSystemMenuResponsiveTreeChildTitleForeground", new Color(0x000000), true));
    public static final DesignColor headerSystemMenuResponsiveTreeChildTitleBackgroundSelected = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_SYSTEMMENU, "HeaderSystemMenuResponsiveTreeChildTitleBackgroundSelected", new Color(0x809EB9), true));
    public static final DesignColor headerSystemMenuResponsiveTreeChildTitleForegroundSelected = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_SYSTEMMENU, "HeaderSystemMenuResponsiveTreeChildTitleForegroundSelected", new Color(0xFFFFFF), true));
    public static final DesignColor headerSystemMenuResponsiveTreeChildTitleBackgroundHovered = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_SYSTEMMENU, "HeaderSystemMenuResponsiveTreeChildTitleBackgroundHovered", new Color(0xEEEEEE), true));
    public static final DesignColor headerSystemMenuResponsiveTreeChildTitleForegroundHovered = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_SYSTEMMENU, "HeaderSystemMenuResponsiveTreeChildTitleForegroundHovered", new Color(0x000000), true));
    /**
     * The two disabled child-title entries here carry the RESPONSIVE_TREE category, unlike the
     * rest of this block. Their keys still carry the header system-menu base names.
     */
    public static final DesignColor headerSystemMenuResponsiveTreeChildTitleForegroundDisabled = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE, "HeaderSystemMenuResponsiveTreeChildTitleForegroundDisabled", new Color(0xDEDEDE), true));
    public static final DesignColor headerSystemMenuResponsiveTreeChildTitleBackgroundDisabled = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE, "HeaderSystemMenuResponsiveTreeChildTitleBackgroundDisabled", new Color(0xFFFFFF), true));

    // headerMainMenuResponsiveTree
    public static final DesignColor headerMainMenuResponsiveTreeBackground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_MAINMENU, "HeaderMainMenuResponsiveTreeBackground", new Color(0xFFFFFF), true));
    /**
     * The header main-menu tree mirrors the system-menu tree above, entry for entry and literal
     * for literal, under RESPONSIVE_TREE_MAINMENU.
     */
    public static final DesignColor headerMainMenuResponsiveTreeTitleBackground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_MAINMENU, "HeaderMainMenuResponsiveTreeTitleBackground", new Color(0xFFFFFF), true));
    public static final DesignColor headerMainMenuResponsiveTreeTitleForeground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_MAINMENU, "HeaderMainMenuResponsiveTreeTitleForeground", new Color(0x000000), true));
    public static final DesignColor headerMainMenuResponsiveTreeTitleBackgroundSelected = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_MAINMENU, "HeaderMainMenuResponsiveTreeTitleBackgroundSelected", new Color(0x809EB9), true));
    public static final DesignColor headerMainMenuResponsiveTreeTitleForegroundSelected = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_MAINMENU, "HeaderMainMenuResponsiveTreeTitleForegroundSelected", new Color(0xFFFFFF), true));
    public static final DesignColor headerMainMenuResponsiveTreeTitleBackgroundHovered = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_MAINMENU, "HeaderMainMenuResponsiveTreeTitleBackgroundHovered", new Color(0xEEEEEE), true));
    public static final DesignColor headerMainMenuResponsiveTreeTitleForegroundHovered = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_MAINMENU, "HeaderMainMenuResponsiveTreeTitleForegroundHovered", new Color(0x000000), true));
    public static final DesignColor headerMainMenuResponsiveTreeItemDivider = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_MAINMENU, "HeaderMainMenuResponsiveTreeItemDivider", new Color(0xF4F4F4), true));
    public static final DesignColor headerMainMenuResponsiveTreeChildTitleBackground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_MAINMENU, "HeaderMainMenuResponsiveTreeChildTitleBackground", new Color(0xFFFFFF), true));
    public static final DesignColor headerMainMenuResponsiveTreeChildTitleForeground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_MAINMENU, "HeaderMainMenuResponsiveTreeChildTitleForeground", new Color(0x000000), true));
    public static final DesignColor headerMainMenuResponsiveTreeChildTitleBackgroundSelected = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_MAINMENU, "HeaderMainMenuResponsiveTreeChildTitleBackgroundSelected", new Color(0x809EB9), true));
    public static final DesignColor headerMainMenuResponsiveTreeChildTitleForegroundSelected = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_MAINMENU, "HeaderMainMenuResponsiveTreeChildTitleForegroundSelected", new Color(0xFFFFFF), true));
    public static final DesignColor headerMainMenuResponsiveTreeChildTitleBackgroundHovered = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_MAINMENU, "HeaderMainMenuResponsiveTreeChildTitleBackgroundHovered", new Color(0xEEEEEE), true));
    public static final DesignColor headerMainMenuResponsiveTreeChildTitleForegroundHovered = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE_MAINMENU, "HeaderMainMenuResponsiveTreeChildTitleForegroundHovered", new Color(0x000000), true));
    /**
     * As in the system-menu block, the disabled child-title pair here carries the RESPONSIVE_TREE
     * category.
     */
    public static final DesignColor headerMainMenuResponsiveTreeChildTitleForegroundDisabled = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE, "HeaderMainMenuResponsiveTreeChildTitleForegroundDisabled", new Color(0xDEDEDE), true));
    public static final DesignColor headerMainMenuResponsiveTreeChildTitleBackgroundDisabled = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TREE, "HeaderMainMenuResponsiveTreeChildTitleBackgroundDisabled", new Color(0xFFFFFF), true));


    // mobile message dialog
    public static final DesignColor responsiveMobileDialogBackground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MESSAGE_DIALOG, "ResponsiveMobileDialogBackground", new Color(0x00519E), true));
    /**
     * The mobile dialog uses a background and foreground pair. The desktop button panel, buttons
     * and header separator that follow share the same RESPONSIVE_MESSAGE_DIALOG category.
     */
    public static final DesignColor responsiveMobileDialogForeground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MESSAGE_DIALOG, "ResponsiveMobileDialogForeground", new Color(0xFFFFFF), true));
    public static final DesignColor designResponsiveDesktopButtonPanelBackground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MESSAGE_DIALOG, "DesignResponsiveDesktopButtonPanelBackground", new Color(0xFFFFFF), true));
    public static final DesignColor designResponsiveDesktopButtonBackground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MESSAGE_DIALOG, "DesignResponsiveDesktopButtonBackground", new Color(0xDDDDDD), true));
    public static final DesignColor designResponsiveDesktopButtonForeground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MESSAGE_DIALOG, "DesignResponsiveDesktopButtonForeground", new Color(0x000000), true));
    public static final DesignColor designResponsiveDesktopHeaderSeparator = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MESSAGE_DIALOG, "DesignResponsiveDesktopHeaderSeparator", new Color(0xDDDDDD), true));

    // responsive overlays
    public static final DesignColor responsiveOverlaysButtonBackground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_OVERLAYS, "ResponsiveOverlaysButtonBackground", new Color(0x00519E), true));
    /**
     * Overlay buttons have their own category and keys even though their literals match the mobile
     * dialog's.
     */
    public static final DesignColor responsiveOverlaysButtonForeground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_OVERLAYS, "ResponsiveOverlaysButtonForeground", new Color(0xFFFFFF), true));

    // responsive main form
    public static final DesignColor responsiveMainDesktopFormOuterBorder = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MAINFORM, "ResponsiveMainDesktopFormOuterBorder", new Color(0xEFEFEF), true));
    /**
     * Alpha 128 of 255 makes the hint text black at about half opacity.
     */
    public static final DesignColor responsiveHintText = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MAINFORM, "ResponsiveHintText", new Color(0, 0, 0, 128), true));
    public static final DesignColor responsiveControlBackground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MAINFORM, "ResponsiveControlBackground", new Color(0xF3F3F3), true));
    /**
     * The three-int constructor gives opaque black, the same as the int literal form used
     * elsewhere.
     */
    public static final DesignColor responsiveSectionHeaderForeground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MAINFORM, "ResponsiveSectionHeaderForeground", new Color(0, 0, 0), true));

    // others
    public static final DesignColor buttonBigImageDivider = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ButtonBigImageDivider", new Color(0xF4F4F4), true));
    /**
     * The big-image button entries below are separate from the bigImageButton entries further
     * down. They are distinct keys with different literals for the disabled and hover foregrounds.
     */
    public static final DesignColor selectedButtonBorder = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "SelectedButtonBorder", new Color(0xE0F0FF), true));
    public static final DesignColor buttonBigImageContentPanelBackground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ButtonBigImageContentPanelBackground", new Color(0xEEEEEE), true));
    public static final DesignColor buttonBigImageBackgroundColor = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ButtonBigImageBackgroundColor", new Color(0xEEEEEE), true));
    public static final DesignColor buttonBigImageTextBackgroundColor = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ButtonBigImageTextBackgroundColor", new Color(0xFFFFFF), true));
    public static final DesignColor buttonBigImageForegroundColor = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ButtonBigImageForegroundColor", new Color(0x000000), true));
    public static final DesignColor buttonBigImageForegroundColorDisabled = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ButtonBigImageForegroundColorDisabled", new Color(0xDDDDDD), true));
    public static final DesignColor buttonBigImageForegroundColorHover = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ButtonBigImageForegroundColorHover", new Color(0x00519E), true));

    // banner
    public static final DesignColor bannerBackgroundColor = registerDesign(new DesignColor(DesignCategory.BANNER, "BannerBackgroundColor", new Color(255, 0, 0, 200), true));
    /**
     * Alpha 200 of 255 makes the banner background about 78 percent opaque, while its foreground
     * is fully opaque.
     */
    public static final DesignColor bannerForegroundColor = registerDesign(new DesignColor(DesignCategory.BANNER, "BannerForegroundColor", new Color(0xFFFFFF), true));

    /**
     * Alpha 130 of 255 makes this title color black at roughly half opacity.
     */
    public static final DesignColor designResponsiveLightGrayTitle = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "DesignResponsiveLightGrayTitle", new Color(0, 0, 0, 130), true));
    public static final DesignColor dateTimeEditTextFieldBackgroundColor = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "DateTimeEditTextFieldBackgroundColor", new Color(0xDDDDDD), true));

    // responsive lists, grids and sections
    public static final DesignColor responsiveListItemBackground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TABLE, "ResponsiveListItemBackground", new Color(0xFFFFFF), true));
    /**
     * Responsive list and grid items are filed under RESPONSIVE_TABLE, not a list or grid
     * category. Each has plain, hover and selected pairs with matching literals.
     */
    public static final DesignColor responsiveListItemForeground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TABLE, "ResponsiveListItemForeground", new Color(0x000000), true));
    public static final DesignColor responsiveListItemBackgroundHover = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TABLE, "ResponsiveListItemBackgroundHover", new Color(0xDDDDDD), true));
    public static final DesignColor responsiveListItemForegroundHover = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TABLE, "ResponsiveListItemForegroundHover", new Color(0x000000), true));
    public static final DesignColor responsiveListItemBackgroundSelected = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TABLE, "ResponsiveListItemBackgroundSelected", new Color(0xDDDDDD), true));
    public static final DesignColor responsiveListItemForegroundSelected = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TABLE, "ResponsiveListItemForegroundSelected", new Color(0x000000), true));
    public static final DesignColor responsiveGridItemBackground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TABLE, "ResponsiveGridItemBackground", new Color(0xFFFFFF), true));
    public static final DesignColor responsiveGridItemForeground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TABLE, "ResponsiveGridItemForeground", new Color(0x000000), true));
    public static final DesignColor responsiveGridItemBackgroundHover = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TABLE, "ResponsiveGridItemBackgroundHover", new Color(0xDDDDDD), true));
    public static final DesignColor responsiveGridItemForegroundHover = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TABLE, "ResponsiveGridItemForegroundHover", new Color(0x000000), true));
    public static final DesignColor responsiveGridItemBackgroundSelected = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TABLE, "ResponsiveGridItemBackgroundSelected", new Color(0xDDDDDD), true));
    public static final DesignColor responsiveGridItemForegroundSelected = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_TABLE, "ResponsiveGridItemForegroundSelected", new Color(0x000000), true));
    /**
     * The section background and section border share one literal, and the divider uses a mid
     * gray.
     */
    public static final DesignColor responsiveSectionBackground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveSectionBackground", new Color(0xFFFFFF), true));
    public static final DesignColor responsiveSectionBorder = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveSectionBorder", new Color(0xFFFFFF), true));
    public static final DesignColor responsiveSectionDivider = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveSectionDivider", new Color(0x808080), true));
    public static final DesignColor responsiveSectionLinkForeground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveSectionLinkForeground", new Color(0x1A4D98), true));
    public static final DesignColor responsiveDesktopHeaderSeparator = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ResponsiveDesktopHeaderSeparator", new Color(0xDDDDDD), true));
    /**
     * The mobile title background and the fast-search button background share the hamburger
     * foreground's literal as independent keys.
     */
    public static final DesignColor headerMainMobileTitleBackground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "HeaderMainMobileTitleBackground", new Color(0x1A4D98), true));
    public static final DesignColor fastSearchMobileButtonBackground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "FastSearchMobileButtonBackground", new Color(0x1A4D98), true));
    public static final DesignColor bigImageButtonForegroundColor = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "BigImageButtonForegroundColor", new Color(0x000000), true));
    public static final DesignColor bigImageButtonForegroundColorDisabled = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "BigImageButtonForegroundColorDisabled", new Color(0x808080), true));
    public static final DesignColor bigImageButtonForegroundColorHover = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "BigImageButtonForegroundColorHover", new Color(0x1A4D98), true));
    public static final DesignColor outlineButtonBorder = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "OutlineButtonBorder", new Color(0x808080), true));
    public static final DesignColor inputForeground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "InputForeground", new Color(0x000000), true));
    public static final DesignColor tagForeground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "TagForeground", new Color(0x000000), true));
    public static final DesignColor highlightBackground = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "HighlightBackground", new Color(0xD9E2EA), true));
    /**
     * Despite its base name, this entry's stored literal equals the one used by the section
     * divider and the outline button border. All three are resolved separately.
     */
    public static final DesignColor lightGrayColor = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "LightGrayColor", new Color(0x808080), true));
    public static final DesignColor toolbarBackgroundActive = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ToolbarBackgroundActive", new Color(0xDDDDDD), true));
    public static final DesignColor toolbarForegroundPressed = registerDesign(new DesignColor(DesignCategory.RESPONSIVE_MISCELLANEOUS, "ToolbarForegroundPressed", new Color(0x000000), true));
    /**
     * This TOOLBAR_BIG entry is declared apart from its block. Registration order puts it at the
     * end of getAll and getDesignColors output, not beside the other big-toolbar entries.
     */
    public static final DesignColor toolbarBigButtonLabelHoverBorder = registerDesign(new DesignColor(DesignCategory.TOOLBAR_BIG, "ToolbarBigButtonLabelHoverBorder", new Color(0x809EB9), true));

    // further names of colors above
    public static final DesignColor DEFAULT = defaultColor;
    /**
     * These further names are plain references to instances already created and registered above.
     * They call neither the constructor nor register, so the registry holds each color once, and
     * an alias and its original are the same object. They must stay after the originals they refer
     * to.
     */
    public static final DesignColor TRANSPARENT = transparent;
    public static final DesignColor cyvelixBlue = brandBlue;
    public static final DesignColor MENU_BAR_ENTRY_BACKGROUND = menuBarEntryBackground;
    public static final DesignColor MENU_BAR_ENTRY_BORDER = menuBarEntryBorder;
    public static final DesignColor MENU_BAR_ENTRY_FOREGROUND = menuBarEntryForeground;
    public static final DesignColor MENU_BAR_ENTRY_HOVER_BACKGROUND = menuBarEntryHoverBackground;
    public static final DesignColor MENU_BAR_ENTRY_HOVER_BORDER = menuBarEntryHoverBorder;
    public static final DesignColor MENU_BAR_GRADIENT1 = menuBarGradient1;
    /**
     * The three tabbed-pane aliases name only step 1 of each two-stop gradient. Step 2 has no
     * alias.
     */
    public static final DesignColor tabbedPaneActiveGradient = tabbedPaneActiveGradient1;
    public static final DesignColor tabbedPaneInactiveGradient = tabbedPaneInactiveGradient1;
    public static final DesignColor tabbedPaneDisabledGradient = tabbedPaneDisabledGradient1;



    // basic data
    private DesignCategory category;
    /**
     * Set to cl by the constructor and replaced by registerDesign, forApp or forPlugin before the
     * entry is stored. The registry key is prefix plus name as computed at the moment register
     * runs.
     */
    private String prefix;
    /**
     * The unprefixed name. getBaseName returns it, and getName appends it to the prefix to form
     * the key.
     */
    private String name;
    /**
     * The stored value passed to the constructor, possibly null. resolveColor returns it only for
     * non-system colors without a plugin override.
     */
    private java.awt.Color color;
    /**
     * Decides whether resolveColor consults the current design. The three prefix filters also
     * require it to be true.
     */
    private boolean system;

    public static Collection<DesignColor> getAll() {
        // Returns a read-only view backed by the map, so colors registered later through forApp or
        // forPlugin appear in it without calling getAll again. Attempts to modify it throw
        // UnsupportedOperationException. It holds system and non-system colors alike, in insertion
        // order.
        return Collections.unmodifiableCollection(colorRegistry.values());
    }

    public static Collection<DesignColor> getDesignColors() {
        // This literal must match the one registerDesign assigns exactly, because the filter
        // compares the prefix field with equals.
        String prefix = "clDesign";
        // Sized to the whole registry as an upper bound, so the list never has to grow during the
        // loop.
        ArrayList<DesignColor> colors = new ArrayList<>(colorRegistry.size());

        for (DesignColor color : colorRegistry.values()) {
            // Both tests must pass: a clDesign-prefixed color with system false would be skipped.
            // The cl-prefixed system colors fail the prefix test.
            if (color.isSystem() && color.prefix.equals(prefix)) {
                colors.add(color);
            }
        }

        // Unlike getAll, the result wraps a new list filled now, so colors registered afterwards
        // are not reflected until the method is called again.
        return Collections.unmodifiableCollection(colors);
    }

    public static Collection<DesignColor> getAppColors(String appName) {
        // For appName "Demo" the prefix is clApp_Demo_, matching colors passed to forApp("Demo",
        // c). A null appName becomes clApp_null_ through string concatenation.
        String prefix = "clApp_" + appName + "_";
        ArrayList<DesignColor> colors = new ArrayList<>(colorRegistry.size());

        for (DesignColor color : colorRegistry.values()) {
            // A color registered with forApp but built with system false fails this test. It stays
            // reachable through getByName and getAll but is not returned here.
            if (color.isSystem() && color.prefix.equals(prefix)) {
                colors.add(color);
            }
        }

        return Collections.unmodifiableCollection(colors);
    }

    public static Collection<DesignColor> getPluginColors(String pluginName) {
        // For pluginName "Demo" the prefix is clPlugin_Demo_. The comparison below is equals, not
        // startsWith, so plugin "Demo" does not pick up colors registered for plugin "Demo_Extra",
        // whose stored prefix is clPlugin_Demo_Extra_.
        String prefix = "clPlugin_" + pluginName + "_";
        ArrayList<DesignColor> colors = new ArrayList<>(colorRegistry.size());

        for (DesignColor color : colorRegistry.values()) {
            if (color.isSystem() && color.prefix.equals(prefix)) {
                colors.add(color);
            }
        }

        // This returns a snapshot in registration order, like getAppColors; an empty collection,
        // never null, when no color matches.
        return Collections.unmodifiableCollection(colors);
    }

    public static DesignColor getByName(String name) {
        // Expects the full key including the prefix: getByName("clDesignForeground") finds the
        // GENERAL foreground, while getByName("Foreground") returns null. A missing key yields
        // null rather than an exception.
        return colorRegistry.get(name);
    }

    private static DesignColor register(DesignColor color) {
        // A second color with the same key replaces the first in the map, and the LinkedHashMap
        // keeps the original position. The replaced object survives in its static field but is no
        // longer returned by getAll or getByName.
        colorRegistry.put(color.getName(), color);
        // Returning the argument lets each constant be created, registered and assigned in a
        // single field initializer.
        return color;
    }

    private static DesignColor registerDesign(DesignColor color) {
        // The prefix must be set before register runs, because register computes the key from
        // getName at that moment. Reversing the two steps would store the entry under cl plus its
        // base name.
        color.prefix = "clDesign";
        return register(color);
    }

    public static DesignColor forApp(String appName, DesignColor color) {
        // This overwrites the prefix of the passed object. If the same instance is registered for
        // two apps, the second call renames it and adds a second key, and the first key then maps
        // to an object whose getName no longer matches it.
        color.prefix = "clApp_" + appName + "_";
        // Returns the same instance, now keyed as clApp_ plus appName, an underscore and its base
        // name.
        return register(color);
    }

    public static DesignColor forPlugin(String pluginName, DesignColor color) {
        // Works like forApp with the plugin prefix. The trailing underscore keeps the plugin name
        // and the base name apart in the key, e.g. clPlugin_Demo_Accent.
        color.prefix = "clPlugin_" + pluginName + "_";
        return register(color);
    }


    /**
     * Constructor
     *
     * @param category the category this color usage is belonging to
     * @param name     the color name
     * @param c        the color
     * @param system   if {@code true} this color is resolved through the current design, otherwise the given color is used
     */
    public DesignColor(DesignCategory category, java.lang.String name, java.awt.Color c, boolean system) {
        // Stores its arguments without checks: category and color may be null. Constructing an
        // instance does not register it; only the static helpers add it to the map.
        this.category = category;
        // Every new instance starts with the cl prefix. register keeps it, while registerDesign,
        // forApp and forPlugin replace it before the entry is stored.
        this.prefix = "cl";
        this.name = name;
        this.color = c;
        this.system = system;
    }

    /**
     * Returns the prefixed name of the color, under which it is registered.
     *
     * @return the prefixed color name
     */
    public String getName() {
        // Built on every call from the current prefix, e.g. "cl" + "Red" gives clRed and
        // "clDesign" + "Foreground" gives clDesignForeground. A later prefix change therefore
        // changes this value, but not the map key already stored.
        return prefix + name;
    }

    /**
     * Returns the name of the color without any prefix.
     *
     * @return color name
     */
    public String getBaseName() {
        // Returns the constructor's name argument unchanged, without the prefix.
        return name;
    }

    /**
     * Returns the color
     *
     * @return the color.  Returns null if the underlying color value is null
     */
    public java.awt.Color getColor() {
        // Returns the stored constructor value only, ignoring plugin overrides and the design; for
        // the null gradient steps this is null.
        return color;
    }

    /**
     * Resolves the color for current Application or other parts of framework.
     *
     * @return resolved color
     */
    /**
     * The color in effect for this design color, see {@link #resolveColor()}
     */
    public java.awt.Color getValue() {
        // Delegates to resolveColor, so both names perform the same plugin and design lookups on
        // every call.
        return resolveColor();
    }

    /**
     * Resolution order: a plugin override first, except for VIRTUAL; then the current design for
     * system colors; otherwise the stored value. Traced examples: transparent returns its alpha-0
     * literal directly; red returns a plugin override if one exists, otherwise its literal;
     * foreground returns a plugin override, otherwise whatever Design.getCurrent().getColor gives
     * for it.
     */
    public java.awt.Color resolveColor() {

        // The plugin lookup runs for every category except VIRTUAL; a null category also passes
        // this test.
        if (category == null || category != DesignCategory.VIRTUAL) {

            // check if a plugin overrides this color
            Color pluginColor = PluginRegistry.getOverrideColor(this);
            // A non-null override wins outright: neither the system flag nor the design is
            // consulted, so plugins can change static and system colors alike.
            if (pluginColor != null) {
                return pluginColor;
            }
        }

        // System colors are resolved by the current design. Non-system colors return their own
        // value, which may be null, as for the gradient steps 2 and 3.
        if (system) {
            // Design.getCurrent() is called on every resolution, so a change of current design
            // takes effect on the next call without touching this object. The design receives the
            // DesignColor itself, not its name or stored color.
            return de.cyvelix.framework.modules.gui.design.Design.getCurrent().getColor(this);
        } else {
            // Non-system colors skip the design entirely, which is what lets the constants above
            // read black, dkGray, white and transparent during class initialization without a
            // design lookup.
            return getColor();
        }
    }

    /**
     * Get the css compliant string for this color
     */
    public String getHexColor() {
        // The CSS string is built from the resolved color, so it follows plugin overrides and the
        // current design at call time. What it gives for a null resolved color depends on
        // FrameworkUtils.colorToCss.
        return FrameworkUtils.colorToCss(resolveColor());
    }


    /**
     * Check if this color is system
     *
     * @return {@code true} if the color is resolved through the current design
     */
    public boolean isSystem() {
        // True for every entry built with system true. resolveColor uses this flag to decide
        // whether the design is asked, and the prefix filters use it to skip non-system colors.
        return system;
    }


    /**
     * toString returns the registry key, so string concatenation and logging show the prefixed
     * name, such as clDesignForeground, rather than the base name.
     */
    @Override
    public String toString() {
        return getName();
    }

    public DesignCategory getCategory() {
        // May be null if the constructor got null. resolveColor then still performs the plugin
        // lookup, since only VIRTUAL skips it.
        return category;
    }

}
