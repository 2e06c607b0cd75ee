/*
 * Holds one preconfigured main menu style as plain fields and moves it between a ConfigBase and
 * other instances. The fields cover the style enum, hamburger flags, colors, sizes, separator and
 * simple-button options, a background image name and a design name. read pulls each value from a
 * key built as subPath plus one of the key constants, and write stores them back inside a single
 * ConfigBase transaction. assignTo copies the values into another MainMenuStyleConfig. Colors
 * travel as strings through CharsetCodec, and a color equal to its GuiMainMenu default is stored
 * as an empty string that read skips. The design and alias together locate a per-style folder
 * under the design directory's main_menu folder, where assignTo copies the background image and
 * cleanupOnDelete removes it.
 */
package de.cyvelix.framework.modules.config.defaultconfig.mainmenu;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.mainmenu.GuiMainMenu;
import de.cyvelix.framework.modules.gui.controls.mainmenu.GuiMainMenuStyle;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.file.DWFile;

import java.awt.Color;

/**
 * Verwaltung eines vorkonfigurierten Styles für das Hauptmenü.
 */
public class MainMenuStyleConfig extends ConfigItem {

    /**
     * Each key is appended to the subPath given to read and write, so with a subPath of
     * "/styles/dark" the style name is stored under "/styles/dark/mainMenuStyle". These strings
     * are what persists in the configuration. Changing one leaves values saved under the old text
     * unread, and read then falls back to its defaults for that entry.
     */
    public static final String XML_CONFIG_SUBPATH_MAIN_MENU_STYLE = "/mainMenuStyle";
    public static final String XML_CONFIG_SUBPATH_MAIN_MENU_HAMBURGER_ON_RESIZE = "/mainMenuHamburgerOnResize";
    public static final String XML_CONFIG_SUBPATH_BACKGROUND_IMAGE = "/backgroundImage";
    public static final String XML_CONFIG_SUBPATH_BACKGROUND_COLOR = "/backgroundColor";
    public static final String XML_CONFIG_SUBPATH_BACKGROUND_GRADIENT1 = "/backgroundGradient1";
    public static final String XML_CONFIG_SUBPATH_BACKGROUND_GRADIENT2 = "/backgroundGradient2";
    public static final String XML_CONFIG_SUBPATH_MAIN_MENU_HEIGHT_ENABLE = "/mainMenuHeightEnable";
    public static final String XML_CONFIG_SUBPATH_MAIN_MENU_HEIGHT = "/mainMenuHeight";
    public static final String XML_CONFIG_SUBPATH_BUTTON_TEXT_COLOR = "/buttonTextColor";
    public static final String XML_CONFIG_SUBPATH_BUTTON_SELECTION_TEXT_COLOR = "/buttonSelectionTextColor";
    public static final String XML_CONFIG_SUBPATH_BUTTON_HOVER_TEXT_COLOR = "/buttonHoverTextColor";
    public static final String XML_CONFIG_SUBPATH_MAIN_MENU_BUTTON_TEXT_SIZE = "/mainMenuButtonTextSize";
    /**
     * The design key holds a plain string that later selects the design directory used for
     * background image files.
     */
    public static final String XML_CONFIG_SUBPATH_MAIN_MENU_DESIGN = "/mainMenuDesign";
    public static final String XML_CONFIG_SUBPATH_SEPARATOR_ENABLED = "/separatorEnabled";
    public static final String XML_CONFIG_SUBPATH_SEPARATOR_WIDTH = "/separatorWidth";
    public static final String XML_CONFIG_SUBPATH_SEPARATOR_MARGIN = "/separatorMargin";
    public static final String XML_CONFIG_SUBPATH_SEPARATOR_COLOR = "/separatorColor";
    public static final String XML_CONFIG_SUBPATH_SIMPLE_BUTTON_COLOR = "/simpleButtonColor";
    public static final String XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_COLOR = "/simpleButtonSelectionColor";
    public static final String XML_CONFIG_SUBPATH_SIMPLE_BUTTON_HOVER_COLOR = "/simpleButtonHoverColor";
    /**
     * read and write map this key to the buttonMargin field, not to a field carrying the
     * simple-button prefix.
     */
    public static final String XML_CONFIG_SUBPATH_SIMPLE_BUTTON_MARGIN = "/simpleButtonMargin";
    public static final String XML_CONFIG_SUBPATH_SIMPLE_BUTTON_BORDER_WIDTH = "/simpleButtonBorderWidth";
    public static final String XML_CONFIG_SUBPATH_SIMPLE_BUTTON_BORDER_COLOR = "/simpleButtonBorderColor";
    public static final String XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_BORDER_COLOR = "/simpleButtonSelectionBorderColor";
    public static final String XML_CONFIG_SUBPATH_SIMPLE_BUTTON_HOVER_BORDER_COLOR = "/simpleButtonHoverBorderColor";
    public static final String XML_CONFIG_SUBPATH_SIMPLE_BUTTON_USE_IMAGES = "/simpleButtonUseImages";
    /**
     * Paired with borderWidth, whose read fallback is the field's current value rather than a
     * fixed number.
     */
    public static final String XML_CONFIG_SUBPATH_BORDER_WIDTH = "/borderWidth";
    public static final String XML_CONFIG_SUBPATH_BORDER_COLOR = "/borderColor";
    public static final String XML_CONFIG_SUBPATH_SIMPLE_BUTTON_HOVER_GRADIENT1 = "/simpleButtonHoverGradient1";
    public static final String XML_CONFIG_SUBPATH_SIMPLE_BUTTON_HOVER_GRADIENT2 = "/simpleButtonHoverGradient2";
    public static final String XML_CONFIG_SUBPATH_SIMPLE_BUTTON_HOVER_GRADIENT3 = "/simpleButtonHoverGradient3";
    public static final String XML_CONFIG_SUBPATH_SIMPLE_BUTTON_HOVER_GRADIENT4 = "/simpleButtonHoverGradient4";
    public static final String XML_CONFIG_SUBPATH_SIMPLE_BUTTON_GRADIENT1 = "/simpleButtonGradient1";
    public static final String XML_CONFIG_SUBPATH_SIMPLE_BUTTON_GRADIENT2 = "/simpleButtonGradient2";
    public static final String XML_CONFIG_SUBPATH_SIMPLE_BUTTON_GRADIENT3 = "/simpleButtonGradient3";
    public static final String XML_CONFIG_SUBPATH_SIMPLE_BUTTON_GRADIENT4 = "/simpleButtonGradient4";
    public static final String XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_GRADIENT1 = "/simpleButtonSelectionGradient1";
    public static final String XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_GRADIENT2 = "/simpleButtonSelectionGradient2";
    public static final String XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_GRADIENT3 = "/simpleButtonSelectionGradient3";
    public static final String XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_GRADIENT4 = "/simpleButtonSelectionGradient4";
    public static final String XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_UNDERSCORE_ENABLED = "/simpleButtonSelectionUnderscoreEnabled";
    public static final String XML_CONFIG_SUBPATH_SIMPLE_BUTTON_FULL_WIDTH_ENABLED = "/simpleButtonFullWidthEnabled";
    public static final String XML_CONFIG_SUBPATH_SIMPLE_BUTTON_FULL_HEIGHT_ENABLED = "/simpleButtonFullHeightEnabled";
    public static final String XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_UNDERSCORE_COLOR = "/simpleButtonSelectionUnderscoreColor";
    public static final String XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_BOLD = "/simpleButtonSelectionBold";
    public static final String XML_CONFIG_SUBPATH_MAIN_MENU_HAMBURGER_MINIMIZE_HEIGHT = "/mainMenuHamburgerMinimizeHeight";
    /**
     * Although the key text reads ShowIcon, read and write keep guiMainMenuHamburgerHideIcon under
     * it, so the stored boolean carries the hide flag unchanged.
     */
    public static final String XML_CONFIG_SUBPATH_MAIN_MENU_HAMBURGER_HIDE_ICON = "/mainMenuHamburgerShowIcon";

    /**
     * Starts at the GuiMainMenu default style. read replaces it only when the stored name matches
     * an enum constant, so an unknown name keeps whatever value the instance already holds.
     */
    private GuiMainMenuStyle guiMainMenuStyle = GuiMainMenu.DEFAULT_STYLE;
    private boolean guiMainMenuHamburgerOnResize = false;
    /**
     * Has a getter but no setter; within this class it is assigned only by read and assignTo.
     */
    private boolean guiMainMenuHamburgerMinimzeHeight = false;
    private boolean guiMainMenuHamburgerHideIcon = false;

    /**
     * Every Color field starts at a GuiMainMenu default constant, and write compares against those
     * same constants to choose between an empty string and the encoded color. If an initializer is
     * changed without changing the constant that write compares against, a fresh instance will
     * write its color explicitly.
     */
    private Color backgroundColor = GuiMainMenu.DEFAULT_BACKGROUND_COLOR;
    private Color backgroundGradient1 = GuiMainMenu.DEFAULT_BACKGROUND_GRADIENT_1;
    private Color backgroundGradient2 = GuiMainMenu.DEFAULT_BACKGROUND_GRADIENT_2;

    private Color buttonTextColor = GuiMainMenu.DEFAULT_BUTTON_TEXT_COLOR;
    private Color buttonSelectionTextColor = GuiMainMenu.DEFAULT_BUTTON_SELECTION_TEXT_COLOR;
    private Color buttonHoverTextColor = GuiMainMenu.DEFAULT_BUTTON_HOVER_TEXT_COLOR;
    private Color separatorColor = GuiMainMenu.DEFAULT_SEPARATOR_COLOR;
    /**
     * The initial 4 matches the fallback read uses when the simpleButtonMargin key is absent, so a
     * missing key and a fresh instance give the same margin. No range check is made on read or in
     * the setter.
     */
    private int buttonMargin = 4;

    /**
     * Starts at 0. read passes the current value as its fallback, so an absent key keeps whatever
     * was set before: a 3 assigned earlier stays 3.
     */
    private int borderWidth = 0;
    private Color borderColor = GuiMainMenu.DEFAULT_BORDER_COLOR;

    private Color simpleButtonColor = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_COLOR;
    private Color simpleButtonSelectionColor = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_COLOR;
    private Color simpleButtonHoverColor = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_COLOR;
    private Color simpleButtonGradient1 = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_GRADIENT_1;
    private Color simpleButtonGradient2 = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_GRADIENT_2;
    private Color simpleButtonGradient3 = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_GRADIENT_3;
    private Color simpleButtonGradient4 = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_GRADIENT_4;
    private Color simpleButtonSelectionGradient1 = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_1;
    private Color simpleButtonSelectionGradient2 = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_2;
    private Color simpleButtonSelectionGradient3 = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_3;
    private Color simpleButtonSelectionGradient4 = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_4;
    private Color simpleButtonHoverGradient1 = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_1;
    private Color simpleButtonHoverGradient2 = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_2;
    private Color simpleButtonHoverGradient3 = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_3;
    private Color simpleButtonHoverGradient4 = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_4;
    /**
     * These three flags start false, and read falls back to false for each, so an absent key
     * resets them rather than keeping an earlier value.
     */
    private boolean simpleButtonUnderscoreEnabled = false;
    private boolean simpleButtonFullWidthEnabled = false;
    private boolean simpleButtonFullHeightEnabled = false;
    /**
     * The initial 1 equals the read fallback. Unlike separatorWidth, a negative stored value is
     * taken over as it is.
     */
    private int simpleButtonBorderWidth = 1;
    private Color simpleButtonBorderColor = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_BORDER_COLOR;
    private Color simpleButtonSelectionBorderColor = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_BORDER_COLOR;
    private Color simpleButtonHoverBorderColor = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_BORDER_COLOR;
    /**
     * Only the color of the selection underscore; whether the underscore is shown is the separate
     * simpleButtonUnderscoreEnabled flag.
     */
    private Color simpleButtonSelectionUnderscoreColor = GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_UNDERSCORE_COLOR;
    private boolean simpleButtonBoldOnSelection = false;

    /**
     * read replaces a negative stored width with 1 and a negative margin with 2, the same values
     * these fields start with. A zero passes through unchanged.
     */
    private int separatorWidth = 1;
    private int separatorMargin = 2;
    private boolean separatorEnabled = false;
    /**
     * Holds a file name only, resolved inside the main_menu folder of the design directory under
     * this item's alias. assignTo copies the file only when this name is non-empty.
     */
    private String backgroundImageName = "";
    /**
     * The initial 60 equals the read fallback. The value is read, written and copied whether or
     * not heightEnable is set.
     */
    private int height = 60;
    private boolean heightEnable = false;
    /**
     * Starts at the same GuiMainMenu constant that read uses as its fallback, so an absent key
     * reproduces a fresh instance.
     */
    private int buttonTextSize = GuiMainMenu.DEFAULT_BUTTON_TEXT_SIZE;
    private boolean simpleButtonUseImages = false;

    /**
     * Stored as a plain string and also passed to ApplicationDirs.getDesignDirectory, so it
     * decides which directory assignTo and cleanupOnDelete work in.
     */
    private String design = "";

    /**
     * Loads every value from configBase under subPath, without resetting anything first. Absent
     * booleans fall back to false, most ints to fixed numbers and borderWidth to its current
     * value. A color whose stored string is empty leaves its field untouched. Calling read on an
     * already filled instance can therefore keep old colors or an old style next to newly read
     * values.
     */
    @Override
    public void read(ConfigBase configBase, String subPath) {
        // The style is kept by enum name. Its fallback is the default style's own name, which the
        // loop below then matches back to the same constant.
        String style = configBase.getString(subPath + XML_CONFIG_SUBPATH_MAIN_MENU_STYLE, GuiMainMenu.DEFAULT_STYLE.name());
        // This is a linear scan without a break. Enum constant names are unique, so at most one
        // assignment happens. A name that matches no constant leaves guiMainMenuStyle unchanged
        // instead of throwing, as Enum.valueOf would.
        for (GuiMainMenuStyle mainMenuStyle: GuiMainMenuStyle.values()) {
            if (mainMenuStyle.name().equals(style)) {
                guiMainMenuStyle = mainMenuStyle;
            }
        }
        // Boolean and int keys are assigned directly from getBoolean or getInt with the fallback
        // shown, so, unlike the colors, they always overwrite the field.
        guiMainMenuHamburgerOnResize = configBase.getBoolean(subPath + XML_CONFIG_SUBPATH_MAIN_MENU_HAMBURGER_ON_RESIZE, false);
        // The image name is overwritten on every read; an absent key gives an empty name, which
        // stops assignTo from copying any file.
        backgroundImageName = configBase.getString(subPath + XML_CONFIG_SUBPATH_BACKGROUND_IMAGE, "");
        // One buffer is reused for every color. An empty string keeps the current field value, and
        // anything else is decoded by CharsetCodec.stringToColor. This pairs with write, which
        // stores an empty string for a color equal to its default, so a default color read into a
        // fresh instance comes back as that same default.
        String buffer = configBase.getString(subPath + XML_CONFIG_SUBPATH_BACKGROUND_COLOR, "");
        if (!buffer.isEmpty()) {
            backgroundColor = CharsetCodec.stringToColor(buffer);
        }
        buffer = configBase.getString(subPath + XML_CONFIG_SUBPATH_BACKGROUND_GRADIENT1, "");
        if (!buffer.isEmpty()) {
            backgroundGradient1 = CharsetCodec.stringToColor(buffer);
        }
        buffer = configBase.getString(subPath + XML_CONFIG_SUBPATH_BACKGROUND_GRADIENT2, "");
        if (!buffer.isEmpty()) {
            backgroundGradient2 = CharsetCodec.stringToColor(buffer);
        }
        buffer = configBase.getString(subPath + XML_CONFIG_SUBPATH_BUTTON_TEXT_COLOR, "");
        if (!buffer.isEmpty()) {
            buttonTextColor = CharsetCodec.stringToColor(buffer);
        }
        buffer = configBase.getString(subPath + XML_CONFIG_SUBPATH_BUTTON_SELECTION_TEXT_COLOR, "");
        if (!buffer.isEmpty()) {
            buttonSelectionTextColor = CharsetCodec.stringToColor(buffer);
        }
        buffer = configBase.getString(subPath + XML_CONFIG_SUBPATH_BUTTON_HOVER_TEXT_COLOR, "");
        if (!buffer.isEmpty()) {
            buttonHoverTextColor = CharsetCodec.stringToColor(buffer);
        }
        buffer = configBase.getString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_COLOR, "");
        if (!buffer.isEmpty()) {
            simpleButtonColor = CharsetCodec.stringToColor(buffer);
        }
        buffer = configBase.getString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_COLOR, "");
        if (!buffer.isEmpty()) {
            simpleButtonSelectionColor = CharsetCodec.stringToColor(buffer);
        }
        buffer = configBase.getString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_HOVER_COLOR, "");
        if (!buffer.isEmpty()) {
            simpleButtonHoverColor = CharsetCodec.stringToColor(buffer);
        }
        buffer = configBase.getString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_GRADIENT1, "");
        if (!buffer.isEmpty()) {
            simpleButtonGradient1 = CharsetCodec.stringToColor(buffer);
        }
        buffer = configBase.getString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_GRADIENT2, "");
        if (!buffer.isEmpty()) {
            simpleButtonGradient2 = CharsetCodec.stringToColor(buffer);
        }
        buffer = configBase.getString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_GRADIENT3, "");
        if (!buffer.isEmpty()) {
            simpleButtonGradient3 = CharsetCodec.stringToColor(buffer);
        }
        buffer = configBase.getString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_GRADIENT4, "");
        if (!buffer.isEmpty()) {
            simpleButtonGradient4 = CharsetCodec.stringToColor(buffer);
        }
        buffer = configBase.getString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_GRADIENT1, "");
        if (!buffer.isEmpty()) {
            simpleButtonSelectionGradient1 = CharsetCodec.stringToColor(buffer);
        }
        buffer = configBase.getString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_GRADIENT2, "");
        if (!buffer.isEmpty()) {
            simpleButtonSelectionGradient2 = CharsetCodec.stringToColor(buffer);
        }
        buffer = configBase.getString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_GRADIENT3, "");
        if (!buffer.isEmpty()) {
            simpleButtonSelectionGradient3 = CharsetCodec.stringToColor(buffer);
        }
        buffer = configBase.getString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_GRADIENT4, "");
        if (!buffer.isEmpty()) {
            simpleButtonSelectionGradient4 = CharsetCodec.stringToColor(buffer);
        }
        buffer = configBase.getString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_HOVER_GRADIENT1, "");
        if (!buffer.isEmpty()) {
            simpleButtonHoverGradient1 = CharsetCodec.stringToColor(buffer);
        }
        buffer = configBase.getString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_HOVER_GRADIENT2, "");
        if (!buffer.isEmpty()) {
            simpleButtonHoverGradient2 = CharsetCodec.stringToColor(buffer);
        }
        buffer = configBase.getString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_HOVER_GRADIENT3, "");
        if (!buffer.isEmpty()) {
            simpleButtonHoverGradient3 = CharsetCodec.stringToColor(buffer);
        }
        buffer = configBase.getString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_HOVER_GRADIENT4, "");
        if (!buffer.isEmpty()) {
            simpleButtonHoverGradient4 = CharsetCodec.stringToColor(buffer);
        }
        // The simple-button border width is read between the hover gradients and the border colors
        // and, like height and buttonMargin, is not range checked.
        simpleButtonBorderWidth = configBase.getInt(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_BORDER_WIDTH, 1);
        buffer = configBase.getString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_BORDER_COLOR, "");
        if (!buffer.isEmpty()) {
            simpleButtonBorderColor = CharsetCodec.stringToColor(buffer);
        }
        buffer = configBase.getString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_BORDER_COLOR, "");
        if (!buffer.isEmpty()) {
            simpleButtonSelectionBorderColor = CharsetCodec.stringToColor(buffer);
        }
        buffer = configBase.getString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_HOVER_BORDER_COLOR, "");
        if (!buffer.isEmpty()) {
            simpleButtonHoverBorderColor = CharsetCodec.stringToColor(buffer);
        }
        // A missing key turns image use off, since false is the fallback.
        simpleButtonUseImages = configBase.getBoolean(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_USE_IMAGES, false);
        separatorEnabled = configBase.getBoolean(subPath + XML_CONFIG_SUBPATH_SEPARATOR_ENABLED, false);
        buffer = configBase.getString(subPath + XML_CONFIG_SUBPATH_SEPARATOR_COLOR, "");
        if (!buffer.isEmpty()) {
            separatorColor = CharsetCodec.stringToColor(buffer);
        }
        // Worked example: a stored -3 becomes 1, a stored 0 stays 0, and an absent key yields the
        // fallback 1.
        separatorWidth = configBase.getInt(subPath + XML_CONFIG_SUBPATH_SEPARATOR_WIDTH, 1);
        if (separatorWidth < 0) {
            separatorWidth = 1;
        }
        // This is the same guard as for the width: a stored -1 becomes 2, and an absent key also
        // yields 2.
        separatorMargin = configBase.getInt(subPath + XML_CONFIG_SUBPATH_SEPARATOR_MARGIN, 2);
        if (separatorMargin < 0) {
            separatorMargin = 2;
        }
        // The flag and the height are read independently, so a stored height is kept even while
        // the flag is false.
        heightEnable = configBase.getBoolean(subPath + XML_CONFIG_SUBPATH_MAIN_MENU_HEIGHT_ENABLE, false);
        height = configBase.getInt(subPath + XML_CONFIG_SUBPATH_MAIN_MENU_HEIGHT, 60);
        buttonTextSize = configBase.getInt(subPath + XML_CONFIG_SUBPATH_MAIN_MENU_BUTTON_TEXT_SIZE, GuiMainMenu.DEFAULT_BUTTON_TEXT_SIZE);
        // The design value is read here, but nothing in read uses it. assignTo and cleanupOnDelete
        // resolve their directory from whatever design holds when they run.
        design = configBase.getString(subPath + XML_CONFIG_SUBPATH_MAIN_MENU_DESIGN, "");
        simpleButtonUnderscoreEnabled = configBase.getBoolean(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_UNDERSCORE_ENABLED, false);
        simpleButtonFullWidthEnabled = configBase.getBoolean(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_FULL_WIDTH_ENABLED, false);
        simpleButtonFullHeightEnabled = configBase.getBoolean(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_FULL_HEIGHT_ENABLED, false);
        guiMainMenuHamburgerMinimzeHeight = configBase.getBoolean(subPath + XML_CONFIG_SUBPATH_MAIN_MENU_HAMBURGER_MINIMIZE_HEIGHT, false);
        guiMainMenuHamburgerHideIcon = configBase.getBoolean(subPath + XML_CONFIG_SUBPATH_MAIN_MENU_HAMBURGER_HIDE_ICON, false);
        // Passing borderWidth as the fallback keeps the current value when the key is absent, so a
        // fresh instance stays at 0.
        borderWidth = configBase.getInt(subPath + XML_CONFIG_SUBPATH_BORDER_WIDTH, borderWidth);
        buffer = configBase.getString(subPath + XML_CONFIG_SUBPATH_BORDER_COLOR, "");
        if (!buffer.isEmpty()) {
            borderColor = CharsetCodec.stringToColor(buffer);
        }
        // The margin comes from the simple-button margin key, with the same fallback 4 as the
        // field initializer.
        buttonMargin = configBase.getInt(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_MARGIN, 4);
        // The underscore color follows the same empty-means-keep rule as the other colors.
        buffer = configBase.getString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_UNDERSCORE_COLOR, "");
        if (!buffer.isEmpty()) {
            simpleButtonSelectionUnderscoreColor = CharsetCodec.stringToColor(buffer);
        }
        simpleButtonBoldOnSelection = configBase.getBoolean(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_BOLD, false);
    }

    /**
     * Stores every field under subPath inside one ConfigBase transaction. commitTransaction
     * follows the last set call. Any Throwable raised on the way triggers rollbackTransaction
     * before the same object is rethrown to the caller.
     */
    @Override
    public void write(ConfigBase configBase, String subPath) {
        // The transaction is opened before any set call, so the catch below always has an open
        // transaction to roll back.
        configBase.startTransaction();
        try {
            // name() is the form that read matches against, so renaming an enum constant makes
            // previously stored styles unrecognised, and they then keep the instance's current
            // style.
            configBase.setString(subPath + XML_CONFIG_SUBPATH_MAIN_MENU_STYLE, guiMainMenuStyle.name());
            configBase.setBoolean(subPath + XML_CONFIG_SUBPATH_MAIN_MENU_HAMBURGER_ON_RESIZE, guiMainMenuHamburgerOnResize);
            // The image name is written even when empty, which is how read later learns that there
            // is no image to copy.
            configBase.setString(subPath + XML_CONFIG_SUBPATH_BACKGROUND_IMAGE, backgroundImageName);
            // Every color repeats one pattern. If it equals its GuiMainMenu default by
            // Color.equals, which compares the packed RGB and alpha value, an empty string is
            // stored; otherwise CharsetCodec.colorToString encodes it. A null field makes the
            // equals call throw a NullPointerException, which the catch turns into a rollback.
            if (backgroundColor.equals(GuiMainMenu.DEFAULT_BACKGROUND_COLOR)) {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_BACKGROUND_COLOR, "");
            } else {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_BACKGROUND_COLOR, CharsetCodec.colorToString(backgroundColor));
            }
            if (backgroundGradient1.equals(GuiMainMenu.DEFAULT_BACKGROUND_GRADIENT_1)) {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_BACKGROUND_GRADIENT1, "");
            } else {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_BACKGROUND_GRADIENT1, CharsetCodec.colorToString(backgroundGradient1));
            }
            if (backgroundGradient2.equals(GuiMainMenu.DEFAULT_BACKGROUND_GRADIENT_2)) {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_BACKGROUND_GRADIENT2, "");
            } else {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_BACKGROUND_GRADIENT2, CharsetCodec.colorToString(backgroundGradient2));
            }
            if (buttonTextColor.equals(GuiMainMenu.DEFAULT_BUTTON_TEXT_COLOR)) {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_BUTTON_TEXT_COLOR, "");
            } else {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_BUTTON_TEXT_COLOR, CharsetCodec.colorToString(buttonTextColor));
            }
            if (buttonSelectionTextColor.equals(GuiMainMenu.DEFAULT_BUTTON_SELECTION_TEXT_COLOR)) {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_BUTTON_SELECTION_TEXT_COLOR, "");
            } else {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_BUTTON_SELECTION_TEXT_COLOR, CharsetCodec.colorToString(buttonSelectionTextColor));
            }
            if (buttonHoverTextColor.equals(GuiMainMenu.DEFAULT_BUTTON_HOVER_TEXT_COLOR)) {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_BUTTON_HOVER_TEXT_COLOR, "");
            } else {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_BUTTON_HOVER_TEXT_COLOR, CharsetCodec.colorToString(buttonHoverTextColor));
            }
            if (simpleButtonColor.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_COLOR)) {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_COLOR, "");
            } else {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_COLOR, CharsetCodec.colorToString(simpleButtonColor));
            }
            if (simpleButtonSelectionColor.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_COLOR)) {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_COLOR, "");
            } else {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_COLOR, CharsetCodec.colorToString(simpleButtonSelectionColor));
            }
            if (simpleButtonHoverColor.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_COLOR)) {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_HOVER_COLOR, "");
            } else {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_HOVER_COLOR, CharsetCodec.colorToString(simpleButtonHoverColor));
            }
            if (simpleButtonGradient1.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_GRADIENT_1)) {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_GRADIENT1, "");
            } else {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_GRADIENT1, CharsetCodec.colorToString(simpleButtonGradient1));
            }
            if (simpleButtonGradient2.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_GRADIENT_2)) {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_GRADIENT2, "");
            } else {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_GRADIENT2, CharsetCodec.colorToString(simpleButtonGradient2));
            }
            if (simpleButtonGradient3.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_GRADIENT_3)) {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_GRADIENT3, "");
            } else {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_GRADIENT3, CharsetCodec.colorToString(simpleButtonGradient3));
            }
            if (simpleButtonGradient4.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_GRADIENT_4)) {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_GRADIENT4, "");
            } else {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_GRADIENT4, CharsetCodec.colorToString(simpleButtonGradient4));
            }
            if (simpleButtonSelectionGradient1.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_1)) {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_GRADIENT1, "");
            } else {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_GRADIENT1, CharsetCodec.colorToString(simpleButtonSelectionGradient1));
            }
            if (simpleButtonSelectionGradient2.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_2)) {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_GRADIENT2, "");
            } else {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_GRADIENT2, CharsetCodec.colorToString(simpleButtonSelectionGradient2));
            }
            if (simpleButtonSelectionGradient3.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_3)) {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_GRADIENT3, "");
            } else {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_GRADIENT3, CharsetCodec.colorToString(simpleButtonSelectionGradient3));
            }
            if (simpleButtonSelectionGradient4.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_GRADIENT_4)) {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_GRADIENT4, "");
            } else {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_GRADIENT4, CharsetCodec.colorToString(simpleButtonSelectionGradient4));
            }
            if (simpleButtonHoverGradient1.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_1)) {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_HOVER_GRADIENT1, "");
            } else {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_HOVER_GRADIENT1, CharsetCodec.colorToString(simpleButtonHoverGradient1));
            }
            if (simpleButtonHoverGradient2.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_2)) {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_HOVER_GRADIENT2, "");
            } else {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_HOVER_GRADIENT2, CharsetCodec.colorToString(simpleButtonHoverGradient2));
            }
            if (simpleButtonHoverGradient3.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_3)) {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_HOVER_GRADIENT3, "");
            } else {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_HOVER_GRADIENT3, CharsetCodec.colorToString(simpleButtonHoverGradient3));
            }
            if (simpleButtonHoverGradient4.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_GRADIENT_4)) {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_HOVER_GRADIENT4, "");
            } else {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_HOVER_GRADIENT4, CharsetCodec.colorToString(simpleButtonHoverGradient4));
            }
            // Integers and booleans are written exactly as held, without the default suppression
            // used for colors.
            configBase.setInt(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_BORDER_WIDTH, simpleButtonBorderWidth);
            if (simpleButtonBorderColor.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_BORDER_COLOR)) {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_BORDER_COLOR, "");
            } else {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_BORDER_COLOR, CharsetCodec.colorToString(simpleButtonBorderColor));
            }
            if (simpleButtonSelectionBorderColor.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_BORDER_COLOR)) {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_BORDER_COLOR, "");
            } else {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_BORDER_COLOR, CharsetCodec.colorToString(simpleButtonSelectionBorderColor));
            }
            if (simpleButtonHoverBorderColor.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_HOVER_BORDER_COLOR)) {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_HOVER_BORDER_COLOR, "");
            } else {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_HOVER_BORDER_COLOR, CharsetCodec.colorToString(simpleButtonHoverBorderColor));
            }
            configBase.setBoolean(subPath + XML_CONFIG_SUBPATH_SEPARATOR_ENABLED, separatorEnabled);
            // Worked example: after setSeparatorWidth(-5) this stores -5, and the next read turns
            // it into 1.
            configBase.setInt(subPath + XML_CONFIG_SUBPATH_SEPARATOR_WIDTH, separatorWidth);
            configBase.setInt(subPath + XML_CONFIG_SUBPATH_SEPARATOR_MARGIN, separatorMargin);
            if (separatorColor.equals(GuiMainMenu.DEFAULT_SEPARATOR_COLOR)) {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SEPARATOR_COLOR, "");
            } else {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SEPARATOR_COLOR, CharsetCodec.colorToString(separatorColor));
            }
            // height is stored even while heightEnable is false, so the value survives switching
            // the flag off and on again.
            configBase.setInt(subPath + XML_CONFIG_SUBPATH_MAIN_MENU_HEIGHT, height);
            configBase.setBoolean(subPath + XML_CONFIG_SUBPATH_MAIN_MENU_HEIGHT_ENABLE, heightEnable);
            configBase.setInt(subPath + XML_CONFIG_SUBPATH_MAIN_MENU_BUTTON_TEXT_SIZE, buttonTextSize);
            // The design string is stored as it is, so read restores the directory choice used by
            // the file operations.
            configBase.setString(subPath + XML_CONFIG_SUBPATH_MAIN_MENU_DESIGN, design);
            configBase.setBoolean(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_UNDERSCORE_ENABLED, simpleButtonUnderscoreEnabled);
            configBase.setBoolean(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_FULL_WIDTH_ENABLED, simpleButtonFullWidthEnabled);
            configBase.setBoolean(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_FULL_HEIGHT_ENABLED, simpleButtonFullHeightEnabled);
            configBase.setInt(subPath + XML_CONFIG_SUBPATH_BORDER_WIDTH, borderWidth);
            if (borderColor.equals(GuiMainMenu.DEFAULT_BORDER_COLOR)) {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_BORDER_COLOR, "");
            } else {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_BORDER_COLOR, CharsetCodec.colorToString(borderColor));
            }
            // buttonMargin goes under the simple-button margin key, matching the key read uses for
            // it.
            configBase.setInt(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_MARGIN, buttonMargin);
            configBase.setBoolean(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_USE_IMAGES, simpleButtonUseImages);
            if (simpleButtonSelectionUnderscoreColor.equals(GuiMainMenu.DEFAULT_SIMPLE_BUTTON_SELECTION_UNDERSCORE_COLOR)) {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_UNDERSCORE_COLOR, "");
            } else {
                configBase.setString(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_UNDERSCORE_COLOR, CharsetCodec.colorToString(simpleButtonSelectionUnderscoreColor));
            }
            configBase.setBoolean(subPath + XML_CONFIG_SUBPATH_SIMPLE_BUTTON_SELECTION_BOLD, simpleButtonBoldOnSelection);
            configBase.setBoolean(subPath + XML_CONFIG_SUBPATH_MAIN_MENU_HAMBURGER_MINIMIZE_HEIGHT, guiMainMenuHamburgerMinimzeHeight);
            // The hide flag is written under the key whose text says ShowIcon, matching read.
            configBase.setBoolean(subPath + XML_CONFIG_SUBPATH_MAIN_MENU_HAMBURGER_HIDE_ICON, guiMainMenuHamburgerHideIcon);
            // Commit comes last, after every key has been set.
            configBase.commitTransaction();
        } catch (Throwable e) {
            configBase.rollbackTransaction();
            throw e;
        }
    }

    /**
     * Copies every field declared in this class into destination, which must be a
     * MainMenuStyleConfig or the cast throws ClassCastException. Strings, Color objects and the
     * style constant are assigned by reference. Along the way, it copies the background image file
     * into a folder named after the destination's current alias, before the destination takes over
     * this item's alias.
     */
    @Override
    public void assignTo(ConfigElement destination) {
        MainMenuStyleConfig dest = (MainMenuStyleConfig)destination;
        // Plain field assignments: the destination shares the same Color instances and enum
        // constant rather than receiving new objects.
        dest.guiMainMenuStyle = guiMainMenuStyle;
        dest.guiMainMenuHamburgerOnResize = guiMainMenuHamburgerOnResize;
        dest.guiMainMenuHamburgerHideIcon = guiMainMenuHamburgerHideIcon;
        dest.guiMainMenuHamburgerMinimzeHeight = guiMainMenuHamburgerMinimzeHeight;
        dest.backgroundImageName = backgroundImageName;
        dest.backgroundColor = backgroundColor;
        dest.backgroundGradient1 = backgroundGradient1;
        dest.backgroundGradient2 = backgroundGradient2;
        dest.heightEnable = heightEnable;
        dest.height = height;
        dest.buttonTextColor = buttonTextColor;
        dest.buttonTextSize = buttonTextSize;
        // design is assigned before the image copy, although the copy resolves both folders
        // through this item's getDesign(), which holds the same value.
        dest.design = design;
        dest.separatorEnabled = separatorEnabled;
        dest.separatorColor = separatorColor;
        dest.separatorWidth = separatorWidth;
        dest.separatorMargin = separatorMargin;
        dest.simpleButtonColor = simpleButtonColor;
        dest.simpleButtonSelectionColor = simpleButtonSelectionColor;
        dest.simpleButtonHoverColor = simpleButtonHoverColor;
        dest.simpleButtonGradient1 = simpleButtonGradient1;
        dest.simpleButtonGradient2 = simpleButtonGradient2;
        dest.simpleButtonGradient3 = simpleButtonGradient3;
        dest.simpleButtonGradient4 = simpleButtonGradient4;
        dest.simpleButtonSelectionGradient1 = simpleButtonSelectionGradient1;
        dest.simpleButtonSelectionGradient2 = simpleButtonSelectionGradient2;
        dest.simpleButtonSelectionGradient3 = simpleButtonSelectionGradient3;
        dest.simpleButtonSelectionGradient4 = simpleButtonSelectionGradient4;
        dest.simpleButtonHoverGradient1 = simpleButtonHoverGradient1;
        dest.simpleButtonHoverGradient2 = simpleButtonHoverGradient2;
        dest.simpleButtonHoverGradient3 = simpleButtonHoverGradient3;
        dest.simpleButtonHoverGradient4 = simpleButtonHoverGradient4;
        dest.buttonSelectionTextColor = buttonSelectionTextColor;
        dest.buttonHoverTextColor = buttonHoverTextColor;
        dest.simpleButtonUnderscoreEnabled = simpleButtonUnderscoreEnabled;
        dest.simpleButtonFullWidthEnabled = simpleButtonFullWidthEnabled;
        dest.simpleButtonBorderWidth = simpleButtonBorderWidth;
        dest.simpleButtonHoverBorderColor = simpleButtonHoverBorderColor;
        dest.simpleButtonSelectionBorderColor = simpleButtonSelectionBorderColor;
        dest.simpleButtonBorderColor = simpleButtonBorderColor;
        dest.simpleButtonFullHeightEnabled = simpleButtonFullHeightEnabled;
        // Hintergrundbild in das Verzeichnis des Ziel-Alias kopieren
        if (!dest.getAlias().isEmpty() && !backgroundImageName.isEmpty()) {
            // The source path runs from the design directory to main_menu, then to this item's
            // alias folder and then to the image file name.
            DWFile source = DWFile.get(DWFile.get(ApplicationDirs.getDesignDirectory(getDesign()), "main_menu").getChild(alias), backgroundImageName);
            // The destination folder is built from dest.getAlias(), evaluated before dest.alias is
            // overwritten further down.
            DWFile destinationFolder = DWFile.get(ApplicationDirs.getDesignDirectory(getDesign()), "main_menu").getChild(dest.getAlias());
            // The alias folder is created first so that the copy has a directory to write into.
            destinationFolder.mkDirs();
            // The copied file keeps the same backgroundImageName, which matches the name just
            // assigned to dest.backgroundImageName.
            source.copy(DWFile.get(destinationFolder, backgroundImageName), false);
        }
        // The alias is taken over only after the image copy, which was built from dest.getAlias()
        // as it stood before this assignment; moving this line above the copy changes which folder
        // it targets.
        dest.alias = alias;
        // The remaining fields are copied after the file work, so a failing copy leaves them
        // unassigned in dest.
        dest.borderColor = borderColor;
        dest.borderWidth = borderWidth;
        dest.buttonMargin = buttonMargin;
        dest.simpleButtonUseImages = simpleButtonUseImages;
        dest.simpleButtonSelectionUnderscoreColor = simpleButtonSelectionUnderscoreColor;
        dest.simpleButtonBoldOnSelection = simpleButtonBoldOnSelection;
    }

    /**
     * Removes this item's folder under the current design's main_menu folder. It runs with
     * whatever design and alias are set at that moment, so a changed design points it at a
     * different folder.
     */
    @Override
    public void cleanupOnDelete() {
        // This is the same path that assignTo uses as the source folder for the background image.
        DWFile pathToDelete = DWFile.get(ApplicationDirs.getDesignDirectory(getDesign()), "main_menu").getChild(alias);
        // A directory is removed together with its contents first.
        if (pathToDelete.isDirectory()) {
            pathToDelete.deleteRecursively();
        }
        // The second check also covers a plain file at that path, which the directory branch does
        // not touch.
        if (pathToDelete.exists()) {
            pathToDelete.delete();
        }
    }

    /**
     * Returns the style set by read, the setter or assignTo. An unknown stored name never resets
     * it to the default.
     */
    public GuiMainMenuStyle getGuiMainMenuStyle() {
        return guiMainMenuStyle;
    }

    /**
     * There is no null check. write calls name() on this value, so a null style fails there and
     * the transaction is rolled back.
     */
    public void setGuiMainMenuStyle(GuiMainMenuStyle guiMainMenuStyle) {
        this.guiMainMenuStyle = guiMainMenuStyle;
    }

    public String getBackgroundImageName() {
        return backgroundImageName;
    }

    /**
     * Only the name changes here. No file is moved; assignTo copies the file between alias folders
     * when this name is non-empty.
     */
    public void setBackgroundImageName(String backgroundImageName) {
        this.backgroundImageName = backgroundImageName;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Color setters accept any value, null included. A null makes write throw and roll back, and a
     * color equal to the GuiMainMenu default makes write store an empty string.
     */
    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Color getBackgroundGradient1() {
        return backgroundGradient1;
    }

    public void setBackgroundGradient1(Color backgroundGradient1) {
        this.backgroundGradient1 = backgroundGradient1;
    }

    public Color getBackgroundGradient2() {
        return backgroundGradient2;
    }

    public void setBackgroundGradient2(Color backgroundGradient2) {
        this.backgroundGradient2 = backgroundGradient2;
    }

    public int getHeight() {
        return height;
    }

    /**
     * No range check is made; the value is persisted as given and read back without correction.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public Color getButtonTextColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(Color buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public int getButtonTextSize() {
        return buttonTextSize;
    }

    /**
     * The size is taken as given and read back with no range check, falling back to the
     * GuiMainMenu default only when the key is absent.
     */
    public void setButtonTextSize(int buttonTextSize) {
        this.buttonTextSize = buttonTextSize;
    }

    public String getDesign() {
        return design;
    }

    /**
     * Changing the design changes the directory that assignTo and cleanupOnDelete operate on.
     * Files already in the old design's folder stay where they are.
     */
    public void setDesign(String design) {
        this.design = design;
    }

    public Color getSeparatorColor() {
        return separatorColor;
    }

    public void setSeparatorColor(Color separatorColor) {
        this.separatorColor = separatorColor;
    }

    public int getSeparatorWidth() {
        return separatorWidth;
    }

    /**
     * Accepts negative values. write stores them unchanged, and the next read replaces them with
     * 1.
     */
    public void setSeparatorWidth(int separatorWidth) {
        this.separatorWidth = separatorWidth;
    }

    public int getSeparatorMargin() {
        return separatorMargin;
    }

    /**
     * Accepts negative values. write stores them unchanged, and the next read replaces them with
     * 2.
     */
    public void setSeparatorMargin(int separatorMargin) {
        this.separatorMargin = separatorMargin;
    }

    public boolean isSeparatorEnabled() {
        return separatorEnabled;
    }

    /**
     * The flag is persisted on its own; width, margin and color are kept and written regardless of
     * it.
     */
    public void setSeparatorEnabled(boolean separatorEnabled) {
        this.separatorEnabled = separatorEnabled;
    }

    public Color getSimpleButtonColor() {
        return simpleButtonColor;
    }

    /**
     * Each of the three simple-button state colors, normal, selection and hover, is compared with
     * its own default when written.
     */
    public void setSimpleButtonColor(Color simpleButtonColor) {
        this.simpleButtonColor = simpleButtonColor;
    }

    public Color getSimpleButtonSelectionColor() {
        return simpleButtonSelectionColor;
    }

    public void setSimpleButtonSelectionColor(Color simpleButtonSelectionColor) {
        this.simpleButtonSelectionColor = simpleButtonSelectionColor;
    }

    public Color getSimpleButtonGradient1() {
        return simpleButtonGradient1;
    }

    /**
     * Each of the four gradient stops per state is stored under its own key and compared with its
     * own default, so changing one leaves the others empty in storage.
     */
    public void setSimpleButtonGradient1(Color simpleButtonGradient1) {
        this.simpleButtonGradient1 = simpleButtonGradient1;
    }

    public Color getSimpleButtonGradient2() {
        return simpleButtonGradient2;
    }

    public void setSimpleButtonGradient2(Color simpleButtonGradient2) {
        this.simpleButtonGradient2 = simpleButtonGradient2;
    }

    public Color getSimpleButtonGradient3() {
        return simpleButtonGradient3;
    }

    public void setSimpleButtonGradient3(Color simpleButtonGradient3) {
        this.simpleButtonGradient3 = simpleButtonGradient3;
    }

    public Color getSimpleButtonGradient4() {
        return simpleButtonGradient4;
    }

    public void setSimpleButtonGradient4(Color simpleButtonGradient4) {
        this.simpleButtonGradient4 = simpleButtonGradient4;
    }

    public Color getSimpleButtonSelectionGradient1() {
        return simpleButtonSelectionGradient1;
    }

    /**
     * The selection gradient stops follow the same per-stop default rule as the normal ones.
     */
    public void setSimpleButtonSelectionGradient1(Color simpleButtonSelectionGradient1) {
        this.simpleButtonSelectionGradient1 = simpleButtonSelectionGradient1;
    }

    public Color getSimpleButtonSelectionGradient2() {
        return simpleButtonSelectionGradient2;
    }

    public void setSimpleButtonSelectionGradient2(Color simpleButtonSelectionGradient2) {
        this.simpleButtonSelectionGradient2 = simpleButtonSelectionGradient2;
    }

    public Color getSimpleButtonSelectionGradient3() {
        return simpleButtonSelectionGradient3;
    }

    public void setSimpleButtonSelectionGradient3(Color simpleButtonSelectionGradient3) {
        this.simpleButtonSelectionGradient3 = simpleButtonSelectionGradient3;
    }

    public Color getSimpleButtonSelectionGradient4() {
        return simpleButtonSelectionGradient4;
    }

    public void setSimpleButtonSelectionGradient4(Color simpleButtonSelectionGradient4) {
        this.simpleButtonSelectionGradient4 = simpleButtonSelectionGradient4;
    }

    public Color getSimpleButtonHoverColor() {
        return simpleButtonHoverColor;
    }

    public void setSimpleButtonHoverColor(Color simpleButtonHoverColor) {
        this.simpleButtonHoverColor = simpleButtonHoverColor;
    }

    public Color getSimpleButtonHoverGradient1() {
        return simpleButtonHoverGradient1;
    }

    /**
     * The hover gradient stops follow the same per-stop default rule as the normal ones.
     */
    public void setSimpleButtonHoverGradient1(Color simpleButtonHoverGradient1) {
        this.simpleButtonHoverGradient1 = simpleButtonHoverGradient1;
    }

    public Color getSimpleButtonHoverGradient2() {
        return simpleButtonHoverGradient2;
    }

    public void setSimpleButtonHoverGradient2(Color simpleButtonHoverGradient2) {
        this.simpleButtonHoverGradient2 = simpleButtonHoverGradient2;
    }

    public Color getSimpleButtonHoverGradient3() {
        return simpleButtonHoverGradient3;
    }

    public void setSimpleButtonHoverGradient3(Color simpleButtonHoverGradient3) {
        this.simpleButtonHoverGradient3 = simpleButtonHoverGradient3;
    }

    public Color getSimpleButtonHoverGradient4() {
        return simpleButtonHoverGradient4;
    }

    public void setSimpleButtonHoverGradient4(Color simpleButtonHoverGradient4) {
        this.simpleButtonHoverGradient4 = simpleButtonHoverGradient4;
    }

    public Color getButtonSelectionTextColor() {
        return buttonSelectionTextColor;
    }

    /**
     * Text colors for selection and hover are separate from the simple-button background colors of
     * those states.
     */
    public void setButtonSelectionTextColor(Color buttonSelectionTextColor) {
        this.buttonSelectionTextColor = buttonSelectionTextColor;
    }

    public Color getButtonHoverTextColor() {
        return buttonHoverTextColor;
    }

    public void setButtonHoverTextColor(Color buttonHoverTextColor) {
        this.buttonHoverTextColor = buttonHoverTextColor;
    }

    public boolean isSimpleButtonUnderscoreEnabled() {
        return simpleButtonUnderscoreEnabled;
    }

    /**
     * Sets only the flag; the underscore's color is held in simpleButtonSelectionUnderscoreColor.
     */
    public void setSimpleButtonUnderscoreEnabled(boolean simpleButtonUnderscoreEnabled) {
        this.simpleButtonUnderscoreEnabled = simpleButtonUnderscoreEnabled;
    }

    public boolean isSimpleButtonFullWidthEnabled() {
        return simpleButtonFullWidthEnabled;
    }

    public void setSimpleButtonFullWidthEnabled(boolean simpleButtonFullWidthEnabled) {
        this.simpleButtonFullWidthEnabled = simpleButtonFullWidthEnabled;
    }

    public boolean isGuiMainMenuHamburgerOnResize() {
        return guiMainMenuHamburgerOnResize;
    }

    /**
     * read resets this flag to false whenever its key is absent.
     */
    public void setGuiMainMenuHamburgerOnResize(boolean guiMainMenuHamburgerOnResize) {
        this.guiMainMenuHamburgerOnResize = guiMainMenuHamburgerOnResize;
    }

    public boolean isHeightEnable() {
        return heightEnable;
    }

    /**
     * Switching this off leaves height untouched, so switching it back on restores the previous
     * height.
     */
    public void setHeightEnable(boolean heightEnable) {
        this.heightEnable = heightEnable;
    }

    /**
     * Readable from outside, but the value comes only from read or assignTo.
     */
    public boolean isGuiMainMenuHamburgerMinimzeHeight() {
        return guiMainMenuHamburgerMinimzeHeight;
    }

    public boolean isGuiMainMenuHamburgerHideIcon() {
        return guiMainMenuHamburgerHideIcon;
    }

    /**
     * Persisted under the key whose text says ShowIcon; the stored boolean is this hide flag.
     */
    public void setGuiMainMenuHamburgerHideIcon(boolean guiMainMenuHamburgerHideIcon) {
        this.guiMainMenuHamburgerHideIcon = guiMainMenuHamburgerHideIcon;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * Because read uses this value as its fallback, a width set here survives a later read from a
     * configuration that lacks the key.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    /**
     * A null here makes the next write throw and roll back, as with every color.
     */
    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    public int getButtonMargin() {
        return buttonMargin;
    }

    /**
     * Persisted under the simple-button margin key. No range check is made.
     */
    public void setButtonMargin(int buttonMargin) {
        this.buttonMargin = buttonMargin;
    }

    public int getSimpleButtonBorderWidth() {
        return simpleButtonBorderWidth;
    }

    /**
     * Not validated here or on read, so a negative width is kept and persisted.
     */
    public void setSimpleButtonBorderWidth(int simpleButtonBorderWidth) {
        this.simpleButtonBorderWidth = simpleButtonBorderWidth;
    }

    public Color getSimpleButtonBorderColor() {
        return simpleButtonBorderColor;
    }

    public void setSimpleButtonBorderColor(Color simpleButtonBorderColor) {
        this.simpleButtonBorderColor = simpleButtonBorderColor;
    }

    public Color getSimpleButtonSelectionBorderColor() {
        return simpleButtonSelectionBorderColor;
    }

    public void setSimpleButtonSelectionBorderColor(Color simpleButtonSelectionBorderColor) {
        this.simpleButtonSelectionBorderColor = simpleButtonSelectionBorderColor;
    }

    public Color getSimpleButtonHoverBorderColor() {
        return simpleButtonHoverBorderColor;
    }

    /**
     * The hover border color is compared with its own default on write, like the normal and
     * selection border colors.
     */
    public void setSimpleButtonHoverBorderColor(Color simpleButtonHoverBorderColor) {
        this.simpleButtonHoverBorderColor = simpleButtonHoverBorderColor;
    }

    public boolean isSimpleButtonFullHeightEnabled() {
        return simpleButtonFullHeightEnabled;
    }

    /**
     * read resets this flag to false whenever its key is absent, like the full-width flag.
     */
    public void setSimpleButtonFullHeightEnabled(boolean simpleButtonFullHeightEnabled) {
        this.simpleButtonFullHeightEnabled = simpleButtonFullHeightEnabled;
    }

    public boolean isSimpleButtonUseImages() {
        return simpleButtonUseImages;
    }

    /**
     * Persisted as a plain boolean; read falls back to false.
     */
    public void setSimpleButtonUseImages(boolean simpleButtonUseImages) {
        this.simpleButtonUseImages = simpleButtonUseImages;
    }

    public Color getSimpleButtonSelectionUnderscoreColor() {
        return simpleButtonSelectionUnderscoreColor;
    }

    /**
     * A color equal to its default is written as an empty string, and read then keeps the field's
     * current value.
     */
    public void setSimpleButtonSelectionUnderscoreColor(Color simpleButtonSelectionUnderscoreColor) {
        this.simpleButtonSelectionUnderscoreColor = simpleButtonSelectionUnderscoreColor;
    }

    public boolean isSimpleButtonBoldOnSelection() {
        return simpleButtonBoldOnSelection;
    }

    /**
     * Written last but one inside the transaction and copied by assignTo; read falls back to
     * false.
     */
    public void setSimpleButtonBoldOnSelection(boolean simpleButtonBoldOnSelection) {
        this.simpleButtonBoldOnSelection = simpleButtonBoldOnSelection;
    }
}
