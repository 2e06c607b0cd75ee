/*
 * Maps a Design (named colors, images, component fonts, a default font, header, footer, main menu
 * style and icon padding) to and from a configuration subtree, and to a per-design design.xml
 * file. read builds a new Design from the entries under a base path and resolves font, header,
 * footer and main menu aliases against their own provider lists. write stores only aliases, flags,
 * padding, and the colors and images that differ from the built-in defaults. writeCustomDesignXml
 * calls write and then merges the referenced settings themselves into the lists in that file.
 * setAlias and assignTo keep the design name equal to the alias, and items marked read-only are
 * never written.
 */
package de.cyvelix.framework.modules.config.defaultconfig.mainmenu;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.misc.BorderInsets;
import de.cyvelix.framework.modules.gui.design.Design;
import de.cyvelix.framework.modules.gui.design.DesignCategory;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.CharsetCodec;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DesignConfig extends ConfigItem {
    /**
     * These are subpaths appended to the base path. read and write spell most of them as literals;
     * only the icon border keys use the constants.
     */
    public static final String XML_CONFIG_COLORS = "/colors";
    public static final String XML_CONFIG_IMAGES = "/images";
    public static final String XML_CONFIG_DEFAULT_FONT = "/defaultFont";
    public static final String XML_CONFIG_BUTTONARROW = "/arrow";
    public static final String XML_CONFIG_CENTERICON = "/centerIcon";
    public static final String XML_CONFIG_ICONBORDER_TOP = "/iconBorderTop";
    public static final String XML_CONFIG_ICONBORDER_LEFT = "/iconBorderLeft";
    public static final String XML_CONFIG_ICONBORDER_BOTTOM = "/iconBorderBottom";
    public static final String XML_CONFIG_ICONBORDER_RIGHT = "/iconBorderRight";
    public static final String XML_CONFIG_DEFAULT_HEADER = "/defaultHeader";
    public static final String XML_CONFIG_SELECTED_FOOTER = "/selectedFooter";
    public static final String XML_CONFIG_DEFAULT_MAINMENU = "/defaultMainMenu";
    public static final String XML_CONFIG_COMPONENT_FONTS = "/componentFonts";
    /**
     * setAlias dereferences this design, so it must be set before any alias is assigned.
     */
    private Design design;

    /**
     * Starts with an unnamed design that has empty color, image and font maps and no default font,
     * header, footer, main menu style or padding. read later replaces it.
     */
    public DesignConfig() {
        setDesign(new Design("", new HashMap(), new HashMap(), new HashMap(), null, null, null, null));
    }

    /**
     * setDesign must run before setAlias, because setAlias renames the design. Designs that are
     * not user designs become read-only, so write and writeCustomDesignXml leave them alone.
     */
    public DesignConfig(Design design) {
        setDesign(design);
        setAlias(design.getName());
        setReadOnly(!design.isUserDesign());
    }

    /**
     * When CharsetCodec yields null, the result is fully transparent white (255, 255, 255, alpha
     * 0) instead of null, so callers always get a Color.
     */
    public static Color colorFromString(String color) {
        Color result = CharsetCodec.parseColor(color);
        if (result == null) {
            result = new Color(255, 255, 255, 0);
        }
        return result;
    }

    /**
     * Resolves a stored file name against the images folder of the named design, so the config
     * holds only the name relative to that folder.
     */
    public static ImageResource2 imageFromString(String image, String customDesign) {
        return ImageResource2.fromFile(DWFile.resolve(getCustomImagesDir(customDesign), image));
    }

    /**
     * The images and fonts folders are both subfolders of the directory that ApplicationDirs gives
     * for the design.
     */
    public static DWFile getCustomImagesDir(String customDesign) {
        return DWFile.resolve(ApplicationDirs.getDesignDirectory(customDesign), "images");
    }

    public static DWFile getCustomFontsDir(String customDesign) {
        return DWFile.resolve(ApplicationDirs.getDesignDirectory(customDesign), "fonts");
    }

    /**
     * Replaces the current design with one built from the subtree at base. read uses the alias
     * already set on this item for the design name, the image folder and the log messages. Entries
     * that fail lookup are logged under the DESIGN category and skipped, so the rest of the read
     * goes on.
     */
    @Override
    public void read(ConfigBase config, String base) {
        HashMap<String, Color> colorMap = new HashMap<>();
        // Only colors listed as child entries go into the map. A color that is not listed is
        // absent from the map, not set to its default.
        for (String colorName : config.getChildNames(base + "/colors")) {
            // The value is declared outside the try so the error log can show it. It is still
            // empty if the exception came before the value was read.
            String sColorValue = "";
            try {
                DesignColor color = DesignColor.getByName(colorName);
                if (color == null) {
                    Logger2.log(LogCategory.DESIGN, LogType.ERROR, "Invalid color \"" + colorName + "\" in the design \"" + getAlias() + "\".");
                } else {
                    sColorValue = config.getStringOrDefault(base + "/colors/" + colorName, null);
                    Color currentColor = null;
                    // There are three cases: no value takes the DesignColor default, an empty
                    // string stores null, and any other text is parsed. For example, text that
                    // colorFromString cannot parse becomes transparent white.
                    if (sColorValue == null) {
                        currentColor = color.getColor();
                    } else if (!sColorValue.equals("")) {
                        currentColor = colorFromString(sColorValue);
                    }
                    colorMap.put(color.getName(), currentColor);
                }
            } catch (IllegalArgumentException e) {
                Logger2.log(LogCategory.DESIGN, LogType.ERROR, "Invalid value \"" + sColorValue + "\" for the color \"" + colorName + "\" in the design \"" + getAlias() + "\".");
            }
        }
        HashMap<String, ImageResource2> imageMap = new HashMap<>();
        // Images follow the color pattern, except that an empty value gets no special case and is
        // resolved like any other file name.
        for (String imageName : config.getChildNames(base + "/images")) {
            String sImageValue = "";
            try {
                DesignImage image = DesignImage.getByName(imageName);
                if (image == null) {
                    Logger2.log(LogCategory.DESIGN, LogType.ERROR, "Invalid image \"" + imageName + "\" in the design \"" + getAlias() + "\".");
                } else {
                    sImageValue = config.getStringOrDefault(base + "/images/" + imageName, null);
                    ImageResource2 currentImage = null;
                    if (sImageValue == null) {
                        currentImage = image.getIcon();
                    } else {
                        // The alias selects the folder, so the same file name resolves to a
                        // different file for each design.
                        currentImage = imageFromString(sImageValue, getAlias());
                    }
                    imageMap.put(image.getName(), currentImage);
                }
            } catch (IllegalArgumentException e2) {
                Logger2.log(LogCategory.DESIGN, LogType.ERROR, "Invalid value \"" + sImageValue + "\" for the image \"" + imageName + "\" in the design \"" + getAlias() + "\".");
            }
        }
        Map<DesignCategory, FontSetting> fontMap = new HashMap<>();
        List<String> fontCategories = config.getChildNames(base + "/componentFonts");
        // The font list is read before the category loop because componentFonts entries store only
        // aliases, which must be resolved against this list.
        FontSettingList fonts = new FontSettingList();
        fonts.read(config, base + "/fonts");
        for (String button : fontCategories) {
            try {
                String fontAlias = config.getStringOrDefault(base + "/componentFonts/" + button, null);
                // An alias that is not in the list is skipped, so the map holds no null values for
                // write().
                if (fontAlias != null && !fontAlias.isEmpty()) {
                    FontSetting componentFont = fonts.getSetting(fontAlias);
                    if (componentFont != null) {
                        // DesignCategory.valueOf throws for a child name that is not a category.
                        // The broad catch below logs that case and keeps the remaining fonts.
                        fontMap.put(DesignCategory.valueOf(button), componentFont);
                    }
                }
            } catch (Throwable e3) {
                Logger2.log(LogCategory.DESIGN, LogType.ERROR, "Invalid font value \"" + button + "\" in the design \"" + getAlias() + "\".");
            }
        }
        FontSetting defaultFont = null;
        String defaultFontName = config.getStringOrDefault(base + "/defaultFont", "");
        // An empty name skips the lookup and leaves no default font. The header, footer and main
        // menu blocks below use the same empty-means-none rule.
        if (!defaultFontName.isEmpty()) {
            defaultFont = fonts.getSetting(defaultFontName);
        }
        HeaderConfig defaultHeader = null;
        String defaultHeaderName = config.getStringOrDefault(base + "/defaultHeader", "");
        if (!defaultHeaderName.isEmpty()) {
            // A provider list is read only when a header is referenced, and only the matching
            // entry is kept. The footer and main menu blocks below do the same with their own
            // subpaths.
            HeaderConfigProvider configProvider = new HeaderConfigProvider();
            configProvider.read(config, base + "/header");
            defaultHeader = configProvider.getSetting(defaultHeaderName);
        }
        FooterConfig selectedFooter = null;
        String selectedFooterName = config.getStringOrDefault(base + "/selectedFooter", "");
        if (!selectedFooterName.isEmpty()) {
            FooterConfigProvider configProvider2 = new FooterConfigProvider();
            configProvider2.read(config, base + "/footer");
            selectedFooter = (FooterConfig) configProvider2.getSetting(selectedFooterName);
        }
        MainMenuStyleConfig defaultMainMenu = null;
        // main menu styles are only read for the shop application
        if (AbstractApplication.getCurrentApplication().getAppName().equals("shop")) {
            String mainMenuName = config.getStringOrDefault(base + "/defaultMainMenu", "");
            if (!mainMenuName.isEmpty()) {
                MainMenuConfigProvider configProvider3 = new MainMenuConfigProvider();
                configProvider3.read(config, base + "/mainMenu");
                defaultMainMenu = configProvider3.getSetting(mainMenuName);
            }
        }
        this.design = new Design(getAlias(), colorMap, imageMap, fontMap, defaultFont, defaultHeader, selectedFooter, defaultMainMenu);
        // The arrow entry feeds setUseCache and the centerIcon entry feeds setUseScaling, and both
        // default to true. write stores them back under the same keys.
        boolean btnArrowEnabled = config.getBoolean(base + "/arrow", true);
        this.design.setUseCache(btnArrowEnabled);
        boolean centerIcon = config.getBoolean(base + "/centerIcon", true);
        this.design.setUseScaling(centerIcon);
        // Padding defaults to 4 on the top, left and bottom and 8 on the right when an entry is
        // absent.
        BorderInsets iconBorder = new BorderInsets(config.getInt(base + XML_CONFIG_ICONBORDER_TOP, 4), config.getInt(base + XML_CONFIG_ICONBORDER_LEFT, 4), config.getInt(base + XML_CONFIG_ICONBORDER_BOTTOM, 4), config.getInt(base + XML_CONFIG_ICONBORDER_RIGHT, 8));
        this.design.setPadding(iconBorder);
    }

    /**
     * Writes nothing for a read-only item. Otherwise it stores overrides and aliases under base.
     * The font, header, footer and main menu settings the aliases point to are stored by
     * writeCustomDesignXml, not here.
     */
    @Override
    public void write(ConfigBase config, String base) {
        if (isReadOnly()) {
            return;
        }
        // Each of the colors, images and componentFonts subtrees is removed before it is
        // rewritten, so entries dropped from the design do not linger from an earlier write.
        config.removeEntry(base + "/colors");
        for (Map.Entry<String, Color> setting : this.design.getColors().entrySet()) {
            Color color = setting.getValue();
            // Null colors, such as those read from an empty value, are not written. A color equal
            // to its DesignColor default is also omitted, so only overrides end up in the config.
            if (color != null) {
                String key = setting.getKey();
                // Each key must name a DesignColor, because its default is looked up for the
                // comparison; read only inserts such names.
                if (!color.equals(DesignColor.getByName(key).getColor())) {
                    config.setStringValue(base + "/colors/" + key, CharsetCodec.colorToString(color, true));
                }
            }
        }
        config.removeEntry(base + "/images");
        for (Map.Entry<String, ImageResource2> setting2 : this.design.getImageMap().entrySet()) {
            ImageResource2 image = setting2.getValue();
            if (image != null) {
                String key2 = setting2.getKey();
                DesignImage designImage = DesignImage.getByName(key2);
                // An image without a built-in icon is compared against the empty path, so any
                // image set for it counts as an override. Only the file name is stored, which
                // matches how imageFromString resolves it in the design's images folder.
                String originalPath = "";
                if (designImage.getIcon() != null) {
                    originalPath = designImage.getIcon().getPath();
                }
                if (!image.getPath().equals(originalPath)) {
                    config.setStringValue(base + "/images/" + key2, DWFile.extractFileName(image.getPath(), true));
                }
            }
        }
        config.removeEntry(base + "/componentFonts");
        for (Map.Entry<DesignCategory, FontSetting> setting3 : this.design.getCategoryDesigns().entrySet()) {
            DesignCategory category = setting3.getKey();
            FontSetting fontSetting = setting3.getValue();
            // Each category stores only its font's alias. The font definitions themselves go into
            // the fonts list in writeCustomDesignXml.
            config.setStringValue(base + "/componentFonts/" + category.name(), fontSetting.getAlias());
        }
        // An empty alias stands for no default font, the same rule read applies. The header,
        // footer and main menu aliases below follow it too.
        String alias = "";
        if (this.design.getFontDesign() != null) {
            alias = this.design.getFontDesign().getAlias();
        }
        config.setStringValue(base + "/defaultFont", alias);
        config.setBoolean(base + "/arrow", this.design.isUseCache());
        config.setBoolean(base + "/centerIcon", this.design.isUseScaling());
        config.setInt(base + XML_CONFIG_ICONBORDER_TOP, this.design.getPadding().getTop());
        config.setInt(base + XML_CONFIG_ICONBORDER_LEFT, this.design.getPadding().getLeft());
        config.setInt(base + XML_CONFIG_ICONBORDER_BOTTOM, this.design.getPadding().getBottom());
        config.setInt(base + XML_CONFIG_ICONBORDER_RIGHT, this.design.getPadding().getRight());
        String headerAlias = "";
        if (this.design.getLayoutConfig() != null) {
            headerAlias = this.design.getLayoutConfig().getAlias();
        }
        config.setStringValue(base + "/defaultHeader", headerAlias);
        String footerAlias = "";
        if (this.design.getBorderConfig() != null) {
            footerAlias = this.design.getBorderConfig().getAlias();
        }
        config.setStringValue(base + "/selectedFooter", footerAlias);
        String mainMenuAlias = "";
        if (this.design.getShadowConfig() != null) {
            mainMenuAlias = this.design.getShadowConfig().getAlias();
        }
        config.setStringValue(base + "/defaultMainMenu", mainMenuAlias);
    }

    /**
     * Writes this design into design.xml in its own design directory. It returns false only when
     * the folder could not be created, and read-only items are skipped and report true.
     */
    public boolean writeCustomDesignXml() {
        boolean result = true;
        if (!isReadOnly()) {
            DWFile configFile = DWFile.resolve(ApplicationDirs.getDesignDirectory(getAlias()), "design.xml");
            // A failed mkDirs is logged and recorded in the result, but the file is still opened
            // and written.
            if (!configFile.getParentDWFile().mkDirs()) {
                result = false;
                Logger2.log(LogCategory.FILE_SYSTEM, LogType.ERROR, "Error while creating design folder: " + configFile.getParentDWFile().getAbsolutePath());
            }
            XmlConfigContainer customDesignConfigContainer = XmlConfigContainer.openFile(configFile, true, false);
            ConfigBase customDesignConfig = new ConfigBase(customDesignConfigContainer);
            // All changes run in one batch that is ended on success. Any Throwable aborts the
            // batch and is rethrown to the caller.
            customDesignConfig.beginBatch();
            try {
                // The alias goes to design/alias, and write uses the same design root, so the file
                // has the layout read expects with base "design".
                customDesignConfig.setStringValue("design/alias", getAlias());
                write(customDesignConfig, "design");
                // Each referenced style is merged into the list already in the file. The list is
                // read, the new setting is added or copied onto the entry with the same alias via
                // assignTo, and the whole list is written back, so other styles in the file are
                // kept.
                if (this.design.getShadowConfig() != null) {
                    MainMenuStyleConfig mainMenuStyleConfig = this.design.getShadowConfig();
                    MainMenuConfigProvider configProvider = new MainMenuConfigProvider();
                    configProvider.read(customDesignConfig, "design/mainMenu");
                    ConfigItem existingSetting = configProvider.getSetting(mainMenuStyleConfig.getAlias());
                    if (existingSetting == null) {
                        configProvider.add(mainMenuStyleConfig);
                    } else {
                        mainMenuStyleConfig.assignTo(existingSetting);
                    }
                    configProvider.write(customDesignConfig, "design/mainMenu");
                }
                if (this.design.getLayoutConfig() != null) {
                    HeaderConfig headerConfig = this.design.getLayoutConfig();
                    HeaderConfigProvider headerConfigProvider = new HeaderConfigProvider();
                    headerConfigProvider.read(customDesignConfig, "design/header");
                    ConfigItem existingSetting2 = headerConfigProvider.getSetting(headerConfig.getAlias());
                    if (existingSetting2 == null) {
                        headerConfigProvider.add(headerConfig);
                    } else {
                        headerConfig.assignTo(existingSetting2);
                    }
                    headerConfigProvider.write(customDesignConfig, "design/header");
                }
                if (this.design.getBorderConfig() != null) {
                    FooterConfig footerConfig = this.design.getBorderConfig();
                    FooterConfigProvider footerConfigProvider = new FooterConfigProvider();
                    footerConfigProvider.read(customDesignConfig, "design/footer");
                    ConfigItem existingSetting3 = footerConfigProvider.getSetting(footerConfig.getAlias());
                    if (existingSetting3 == null) {
                        footerConfigProvider.add(footerConfig);
                    } else {
                        footerConfig.assignTo(existingSetting3);
                    }
                    footerConfigProvider.write(customDesignConfig, "design/footer");
                }
                // Both the default font and the category fonts must be stored. The default goes
                // first, and all of them are merged into design/fonts by alias.
                if (this.design.getFontDesign() != null || !this.design.getCategoryDesigns().isEmpty()) {
                    List<FontSetting> fontSettings = new ArrayList<>(this.design.getCategoryDesigns().values());
                    if (this.design.getFontDesign() != null) {
                        fontSettings.add(0, this.design.getFontDesign());
                    }
                    FontSettingList fontSettingList = new FontSettingList();
                    fontSettingList.read(customDesignConfig, "design/fonts");
                    for (FontSetting fontSetting : fontSettings) {
                        ConfigItem existingSetting4 = fontSettingList.getSetting(fontSetting.getAlias());
                        if (existingSetting4 == null) {
                            fontSettingList.add(fontSetting);
                        } else if (existingSetting4 != fontSetting) {
                            fontSetting.assignTo(existingSetting4);
                        }
                    }
                    fontSettingList.write(customDesignConfig, "design/fonts");
                }
                customDesignConfig.endBatch();
            } catch (Throwable th) {
                customDesignConfig.abortBatch();
                throw th;
            }
        }
        return result;
    }

    /**
     * Gives the target a copy of the design, made with design.copy(), and renames it to the
     * target's alias so the name follows the target, not this item.
     */
    @Override
    public void assignTo(ConfigElement element) {
        DesignConfig configItem = (DesignConfig) element;
        configItem.design = this.design.copy();
        configItem.design.setName(configItem.getAlias());
    }

    /**
     * Renames the design together with the item so the design name and the alias stay equal.
     * design must already be set.
     */
    @Override
    public void setAlias(String alias) {
        super.setAlias(alias);
        this.design.setName(alias);
    }

    public Design getDesign() {
        return this.design;
    }

    public void setDesign(Design design) {
        this.design = design;
    }
}
