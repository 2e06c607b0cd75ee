/*
 * Holds a named theme's colors and custom-icon settings, and loads or saves them as an XML file
 * that ApplicationDirs locates by alias. fromFile reads the base theme name first and looks it up
 * through ThemeManager. It then takes each color from the file, or from that base theme's settings
 * when the file leaves it empty. A file whose base is not registered yields null. save writes
 * every field back under the same "theme/..." paths in one config batch, and derive copies the
 * colors into a new definition anchored at this one's root theme.
 */
package de.cyvelix.framework.modules.gui.responsive.base.theme;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StrUtils;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.file.DWFile;

import java.awt.Color;

public class ThemeDefinition {

    /**
     * An empty baseTheme marks a definition that is its own root: derive and isMaterialBased then
     * use alias in its place.
     */
    private String baseTheme;
    private String alias;

    /**
     * These color fields are package-private so derive and other code in this package can assign
     * them without the setters.
     */
    Color primaryColor;
    Color secondaryColor;
    Color fontColorOnPrimaryColor;
    Color fontColorOnLinkButtons;
    Color iconColorHighlight;

    private boolean useCustomIcons;
    private String customIcons;

    /**
     * Leaves every field unset; fromFile relies on filling alias, base, colors and icon settings
     * itself before handing the object out.
     */
    ThemeDefinition() {
    }

    public ThemeDefinition(String alias) {
        // Creates a root definition: the base is empty and every color starts at its default
        // value.
        this("", alias);
    }

    ThemeDefinition(String baseTheme, String alias) {
        this.baseTheme = baseTheme;
        this.alias = alias;
        // Each default method returns a new Color, so two definitions never start out holding the
        // same default instance.
        primaryColor = defaultPrimaryColor();
        secondaryColor = defaultSecondaryColor();
        fontColorOnPrimaryColor = defaultFontColorOnPrimaryColor();
        fontColorOnLinkButtons = defaultFontColorOnLinkButtons();
        iconColorHighlight = defaultIconColorHighlight();
    }

    public static ThemeDefinition fromFile(DWFile themeDefinitionsFile) {
        // A null file or one that does not pass the exists check yields null, the same as an
        // unregistered base theme below.
        if (themeDefinitionsFile != null && themeDefinitionsFile.exists(100L)) {
            XmlConfigContainer dynConfig = XmlConfigContainer.load(themeDefinitionsFile, false, true);
            ConfigBase configBase = new ConfigBase(dynConfig);

            ThemeDefinition themeDefinition = new ThemeDefinition();

            themeDefinition.setBaseTheme(configBase.getStringOrDefault("theme/base", ""));
            themeDefinition.setAlias(configBase.getStringOrDefault("theme/alias", ""));
            // The base must be resolved before any color is read, because each color's fallback
            // comes from the base theme's setting. For example, a file without
            // theme/secondaryColor gets the base theme's secondary color.
            Theme baseThemeDefinition = ThemeManager.findTheme(themeDefinition.getBaseTheme());
            if (baseThemeDefinition == null) {
                Logger2.log(LogCategory.THEME, LogType.ERROR, "Failed to read theme '" + themeDefinition.getAlias() + "'. " +
                        "Base theme '" + themeDefinition.getBaseTheme() + "' not registered.");
                return null;
            }

            themeDefinition.setPrimaryColor(readColor(configBase, "theme/primaryColor", baseThemeDefinition.setting.getPrimaryColor()));
            themeDefinition.setSecondaryColor(readColor(configBase, "theme/secondaryColor", baseThemeDefinition.setting.getSecondaryColor()));
            themeDefinition.setFontColorOnPrimaryColor(readColor(configBase, "theme/fontColorOnPrimaryColor", baseThemeDefinition.setting.getFontColorOnPrimaryColor()));
            themeDefinition.setFontColorOnLinkButtons(readColor(configBase, "theme/fontColorOnLinkButtons", baseThemeDefinition.setting.getFontColorOnLinkButtons()));
            themeDefinition.setIconColorHighlight(readColor(configBase, "theme/iconColorHighlight", baseThemeDefinition.setting.getIconColorHighlight()));

            themeDefinition.setUseCustomIcons(configBase.getBoolean("theme/useCustomIcons", false));
            String customIcons = configBase.getStringOrDefault("theme/customIcons", "");
            // Only the literal text "null" becomes a null customIcons; an empty string or any
            // other text is kept unchanged.
            customIcons = customIcons.equals("null") ? null : customIcons;
            themeDefinition.setCustomIcons(customIcons);
            return themeDefinition;
        }
        return null;
    }

    /**
     * Falls back to defaultColor when the config or path is missing, or when the stored text is
     * empty. Otherwise it returns whatever CharsetCodec.stringToColor parses from the text.
     */
    private static Color readColor(ConfigBase configBase, String configPath, Color defaultColor) {
        // fail gracefully
        if (configBase == null || configPath == null) {
            Logger2.getInstance().logError("Fatal Error! No valid configPath: " + configPath);
            return defaultColor;
        }

        String rgb = configBase.getStringOrDefault(configPath, "");
        Color color = defaultColor;
        if (!StrUtils.isEmpty(rgb)) {
            color = CharsetCodec.stringToColor(rgb);
        }
        return color;
    }

    public static ThemeDefinition fromPath(String alias) {
        return fromFile(ApplicationDirs.getThemeFile(alias));
    }

    public boolean save() {
        // The path is derived from the current alias, so calling setAlias before save writes to a
        // different file and leaves the old one in place.
        DWFile themePath = ApplicationDirs.getThemeFile(alias);
        // If the theme directory cannot be created, the user sees an error dialog, nothing is
        // written and save returns false.
        if (!themePath.getParentDirectory().createDirectories()) {
            MessageDialogs.showError(Translator.translate("!!Verzeichnis %1 konnte nicht angelegt werden. %2" +
                    "Theme wurde nicht erstellt!", themePath.getAbsolutePath(), "\n\n"));
            return false;
        }

        XmlConfigContainer dynConfig = XmlConfigContainer.openOrCreate(themePath, true, false, false);
        ConfigBase configBase = new ConfigBase(dynConfig);
        // endBatch sits in finally so the batch is closed even if one of the setters throws; in
        // that case save does not reach return true.
        configBase.beginBatch();

        try {
            configBase.setStringValue("theme/alias", alias);
            configBase.setStringValue("theme/base", baseTheme);
            configBase.setStringValue("theme/primaryColor", CharsetCodec.colorToString(primaryColor));
            configBase.setStringValue("theme/secondaryColor", CharsetCodec.colorToString(secondaryColor));
            configBase.setStringValue("theme/fontColorOnPrimaryColor", CharsetCodec.colorToString(fontColorOnPrimaryColor));
            configBase.setStringValue("theme/fontColorOnLinkButtons", CharsetCodec.colorToString(fontColorOnLinkButtons));
            configBase.setStringValue("theme/iconColorHighlight", CharsetCodec.colorToString(iconColorHighlight));

            configBase.setBoolean("theme/useCustomIcons", useCustomIcons);
            // The icon settings are saved here, but derive does not copy them, so a derived theme
            // starts with useCustomIcons false and customIcons null.
            configBase.setStringValue("theme/customIcons", customIcons);
        } finally {
            configBase.endBatch();
        }
        return true;
    }

    public ThemeDefinition derive(String alias) {
        // The new base is always a root name. Deriving "B" from root "A" gives B the base "A", and
        // deriving "C" from that B gives base "A" again, not "B".
        String baseTheme = this.baseTheme;
        if (baseTheme.isEmpty()) {
            baseTheme = this.alias;
        }

        ThemeDefinition derivedTheme = new ThemeDefinition(baseTheme, alias);
        // This overwrites the defaults set by the constructor; the derived theme shares the same
        // Color instances, which AWT treats as immutable.
        derivedTheme.primaryColor = this.primaryColor;
        derivedTheme.secondaryColor = this.secondaryColor;
        derivedTheme.fontColorOnPrimaryColor = this.fontColorOnPrimaryColor;
        derivedTheme.fontColorOnLinkButtons = this.fontColorOnLinkButtons;
        derivedTheme.iconColorHighlight = this.iconColorHighlight;

        return derivedTheme;
    }

    private void setBaseTheme(String baseTheme) {
        this.baseTheme = baseTheme;
    }

    public String getBaseTheme() {
        return baseTheme;
    }

    /**
     * Baut diese Definition auf einem Material-Theme auf? Maßgeblich ist die Basis, bei einer Definition
     * ohne Basis der eigene Alias; dieser Name muss ein registriertes Material-Theme benennen.
     */
    public boolean isMaterialBased() {
        // The name checked is the base, or the alias when there is no base. A root definition
        // aliased "X" is Material-based only if "X" itself is a registered Material theme.
        String rootTheme = baseTheme.isEmpty() ? alias : baseTheme;
        Theme theme = ThemeManager.findTheme(rootTheme);
        return theme != null && theme.isMaterial();
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Color getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(Color primaryColor) {
        this.primaryColor = primaryColor;
    }

    public Color getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(Color secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public Color getFontColorOnPrimaryColor() {
        return fontColorOnPrimaryColor;
    }

    public void setFontColorOnPrimaryColor(Color fontColorOnPrimaryColor) {
        this.fontColorOnPrimaryColor = fontColorOnPrimaryColor;
    }

    public Color getFontColorOnLinkButtons() {
        return fontColorOnLinkButtons;
    }

    public void setFontColorOnLinkButtons(Color fontColorOnLinkButtons) {
        this.fontColorOnLinkButtons = fontColorOnLinkButtons;
    }

    public Color getIconColorHighlight() {
        return iconColorHighlight;
    }

    public Color defaultPrimaryColor() {
        // new Color(int) takes the low 24 bits as RGB with full opacity.
        return new Color(20894); // #00519E
    }

    public Color defaultSecondaryColor() {
        return new Color(12903423); // #C4E3FF (Hellblau)
    }

    public Color defaultFontColorOnPrimaryColor() {
        return new Color(16777215); // #FFFFFF (Weiß)
    }

    public Color defaultFontColorOnLinkButtons() {
        // The link-button font color defaults to the primary color, as a fresh instance.
        return defaultPrimaryColor();
    }

    public Color defaultIconColorHighlight() {
        return new Color(20894); // #00519E
    }

    public void setIconColorHighlight(Color iconColorHighlight) {
        this.iconColorHighlight = iconColorHighlight;
    }

    public boolean isUseCustomIcons() {
        return useCustomIcons;
    }

    public void setUseCustomIcons(boolean useCustomIcons) {
        this.useCustomIcons = useCustomIcons;
    }

    public String getCustomIcons() {
        return customIcons;
    }

    public void setCustomIcons(String customIcons) {
        this.customIcons = customIcons;
    }
}
