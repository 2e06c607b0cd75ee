/*
 * Holds one named visual design: a color table, a map of named image resources for component
 * backgrounds, a main font plus per-category fonts, and three config objects. The constructor
 * copies its inputs and then builds gradient images from the colors. getComponentStyle and
 * resolvePlaceholders hand those images out, the latter writing colors, image URLs and font
 * settings into a text resource. Colors are looked up through a PluginRegistry override first,
 * then the design's own table, then the DesignColor default. Static methods record each session's
 * design by storing its name under the session attribute "session_current_design" and resolving
 * that name through DesignRegistry.
 */
package de.cyvelix.framework.modules.gui.design;

import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FontSetting;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.FooterConfig;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.HeaderConfig;
import de.cyvelix.framework.modules.config.defaultconfig.mainmenu.MainMenuStyleConfig;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.WindowContext;
import de.cyvelix.framework.modules.gui.controls.misc.BorderInsets;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.output.j2ee.htmlcreator.markup.Doctype;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Design {

    /**
     * Keyed by DesignColor name. Filled by the constructor and setColor2, and read by getColor and
     * resolveColor after the plugin override.
     */
    private Map<String, Color> colors = new TreeMap<String, Color>();
    /**
     * Keyed by DesignImage name. createDefaultStyles overwrites its generated keys each time it
     * runs, and getComponentStyle can add grayed-out entries while reading.
     */
    private Map<String, ImageResource2> componentStyles = new TreeMap<String, ImageResource2>();
    /**
     * Its values, together with fontDesign, make up the set returned by getFontDefinitions.
     */
    private Map<DesignCategory, FontSetting> categoryDesigns = new TreeMap<DesignCategory, FontSetting>();
    private String name;
    /**
     * May be null, in which case resolvePlaceholders takes font size and style from UiDefaults
     * instead.
     */
    private FontSetting fontDesign;
    private boolean useCache = true;
    private boolean useScaling = true;
    /**
     * getPadding returns this object itself, so changes made through that reference alter this
     * design; copy() gives the new design padding.copy() instead.
     */
    private BorderInsets padding = new BorderInsets(4, 4, 4, 8);
    /**
     * The three config fields get fresh instances filled through assignTo in the constructor, or
     * stay null when null is passed.
     */
    private HeaderConfig layoutConfig;
    private FooterConfig borderConfig;
    private MainMenuStyleConfig shadowConfig;
    /**
     * Set only by the eleven-argument constructor; isUserDesign uses flagThree to exclude a design
     * from the user designs.
     */
    private boolean flagOne;
    private boolean flagTwo;
    private boolean flagThree;


    /**
     * Delegates with all three flags false.
     */
    public Design(String name, Map<String, Color> colors, Map<String, ImageResource2> componentStyles,
                  Map<DesignCategory, FontSetting> categoryDesigns, FontSetting fontDesign,
                  HeaderConfig headerConfig, FooterConfig footerConfig, MainMenuStyleConfig shadowConfig) {
        this(name, colors, componentStyles, categoryDesigns, fontDesign, headerConfig, footerConfig, shadowConfig, false, false, false);
    }

    public Design(String name, Map<String, Color> colors, Map<String, ImageResource2> componentStyles,
                  Map<DesignCategory, FontSetting> categoryDesigns, FontSetting fontDesign,
                  HeaderConfig headerConfig, FooterConfig footerConfig, MainMenuStyleConfig shadowConfig,
                  boolean flagOne, boolean flagTwo, boolean flagThree) {
        this.name = name;
        // The given maps are copied entry by entry into this design's own TreeMaps, so adding or
        // removing keys in the caller's maps later does not affect this design.
        this.colors.putAll(colors);
        this.componentStyles.putAll(componentStyles);
        // Runs after componentStyles is filled so generated gradients replace any passed entry
        // under the same DesignImage name, and after this.colors is filled so the fallback in
        // resolveColor sees the same values as the passed map.
        createDefaultStyles(colors);
        this.categoryDesigns.putAll(categoryDesigns);

        // Each config is copied into a new instance through assignTo rather than keeping the
        // caller's object; a null argument leaves the field null.
        if (fontDesign != null) {
            this.fontDesign = new FontSetting();
            fontDesign.assignTo(this.fontDesign);
        }

        if (headerConfig != null) {
            this.layoutConfig = new HeaderConfig();
            headerConfig.assignTo(layoutConfig);
        }
        if (footerConfig != null) {
            this.borderConfig = new FooterConfig();
            footerConfig.assignTo(borderConfig);
        }
        if (shadowConfig != null) {
            this.shadowConfig = new MainMenuStyleConfig();
            shadowConfig.assignTo(this.shadowConfig);
        }

        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.flagThree = flagThree;
    }

    /**
     * Erstellt die Default-Styles basierend auf den Farbdefinitionen, uebernimmt sie in die Component-Styles und gibt diese zurueck
     */
    public Map<String, ImageResource2> createDefaultStyles(Map<String, Color> colors) {
        // Every color goes through resolveColor, so a PluginRegistry override wins over both the
        // given map and this.colors. Four-color gradients pass all four resolved colors, while
        // two-color gradients pass null for the middle two.
        Map<String, ImageResource2> defaultStyles = new TreeMap<String, ImageResource2>();

        defaultStyles.put(DesignImage.buttonEnabledBackground.getName(), ImageResource2.createGradient(1, 100, resolveColor(colors, DesignColor.buttonEnabledBackgroundGradient1),
                                                                                           resolveColor(colors, DesignColor.buttonEnabledBackgroundGradient2),
                                                                                           resolveColor(colors, DesignColor.buttonEnabledBackgroundGradient3),
                                                                                           resolveColor(colors, DesignColor.buttonEnabledBackgroundGradient4),
                                                                                           11, 24));
        defaultStyles.put(DesignImage.buttonDisabledBackground.getName(), ImageResource2.createGradient(1, 100, resolveColor(colors, DesignColor.buttonDisabledBackgroundGradient1),
                                                                                            resolveColor(colors, DesignColor.buttonDisabledBackgroundGradient2),
                                                                                            resolveColor(colors, DesignColor.buttonDisabledBackgroundGradient3),
                                                                                            resolveColor(colors, DesignColor.buttonDisabledBackgroundGradient4),
                                                                                            11, 24));
        defaultStyles.put(DesignImage.toggleButtonSelectedBackground.getName(), ImageResource2.createGradient(1, 100, resolveColor(colors, DesignColor.toggleButtonSelectedBackgroundGradient1),
                                                                                                   resolveColor(colors, DesignColor.toggleButtonSelectedBackgroundGradient2),
                                                                                                   resolveColor(colors, DesignColor.toggleButtonSelectedBackgroundGradient3),
                                                                                                   resolveColor(colors, DesignColor.toggleButtonSelectedBackgroundGradient4),
                                                                                                   11, 24));
        defaultStyles.put(DesignImage.comboBoxDropDownEnabledBackground.getName(), ImageResource2.createGradient(1, 100, resolveColor(colors, DesignColor.comboBoxEnabledDropDownBackgroundGradient1),
                                                                                                     null, null,
                                                                                                     resolveColor(colors, DesignColor.comboBoxEnabledDropDownBackgroundGradient2),
                                                                                                     25));
        defaultStyles.put(DesignImage.comboBoxDropDownDisabledBackground.getName(), ImageResource2.createGradient(1, 100, resolveColor(colors, DesignColor.comboBoxDisabledDropDownBackgroundGradient1),
                                                                                                      null, null,
                                                                                                      resolveColor(colors, DesignColor.comboBoxDisabledDropDownBackgroundGradient2),
                                                                                                      25));
        defaultStyles.put(DesignImage.spinnerEnabledBackground.getName(), ImageResource2.createGradient(1, 100, resolveColor(colors, DesignColor.spinnerEnabledBackgroundGradient1),
                                                                                            null, null,
                                                                                            resolveColor(colors, DesignColor.spinnerEnabledBackgroundGradient2),
                                                                                            25));
        defaultStyles.put(DesignImage.spinnerDisabledBackground.getName(), ImageResource2.createGradient(1, 100, resolveColor(colors, DesignColor.spinnerDisabledBackgroundGradient1),
                                                                                             null, null,
                                                                                             resolveColor(colors, DesignColor.spinnerDisabledBackgroundGradient2),
                                                                                             25));
        defaultStyles.put(DesignImage.webWindowTitleBackground.getName(), ImageResource2.createGradient(1, 100, resolveColor(colors, DesignColor.webWindowTitleGradient1), null, null,
                                                                                            resolveColor(colors, DesignColor.webWindowTitleGradient2),
                                                                                            20));
        defaultStyles.put(DesignImage.tabbedPaneActiveBackground.getName(), ImageResource2.createGradient(1, 100, resolveColor(colors, DesignColor.tabbedPaneActiveGradient1), null, null,
                                                                                              resolveColor(colors, DesignColor.tabbedPaneActiveGradient2),
                                                                                              20));
        defaultStyles.put(DesignImage.tabbedPaneInactiveBackground.getName(), ImageResource2.createGradient(1, 100, resolveColor(colors, DesignColor.tabbedPaneInactiveGradient1), null, null,
                                                                                                resolveColor(colors, DesignColor.tabbedPaneInactiveGradient2),
                                                                                                20));
        defaultStyles.put(DesignImage.tabbedPaneDisabledBackground.getName(), ImageResource2.createGradient(1, 100, resolveColor(colors, DesignColor.tabbedPaneDisabledGradient1), null, null,
                                                                                                resolveColor(colors, DesignColor.tabbedPaneDisabledGradient2),
                                                                                                20));
        defaultStyles.put(DesignImage.toolbarSmallBackground.getName(), ImageResource2.createGradient(1, 100, resolveColor(colors, DesignColor.toolbarSmallGradient1), null, null,
                                                                                          resolveColor(colors, DesignColor.toolbarSmallGradient2),
                                                                                          20));
        defaultStyles.put(DesignImage.toolbarSmallButtonBackground.getName(), ImageResource2.createGradient(1, 100, resolveColor(colors, DesignColor.toolbarSmallButtonSelectedGradient1), null, null,
                                                                                                resolveColor(colors, DesignColor.toolbarSmallButtonSelectedGradient2),
                                                                                                20));
        defaultStyles.put(DesignImage.toolbarSmallButtonHoverBackground.getName(), ImageResource2.createGradient(1, 100, resolveColor(colors, DesignColor.toolbarSmallButtonHoverGradient1), null, null,
                                                                                                     resolveColor(colors, DesignColor.toolbarSmallButtonHoverGradient2),
                                                                                                     20));
        defaultStyles.put(DesignImage.toolbar2Background.getName(), ImageResource2.createGradient(1, 100, resolveColor(colors, DesignColor.toolbar2Gradient1), null, null,
                                                                                      resolveColor(colors, DesignColor.toolbar2Gradient2),
                                                                                      20));
        defaultStyles.put(DesignImage.toolbarSmall2Background.getName(), ImageResource2.createGradient(1, 100, resolveColor(colors, DesignColor.toolbar2ButtonSelectedGradient1), null, null,
                                                                                           resolveColor(colors, DesignColor.toolbar2ButtonSelectedGradient2),
                                                                                           20));
        defaultStyles.put(DesignImage.toolbar2ButtonHoverBackground.getName(), ImageResource2.createGradient(1, 100, resolveColor(colors, DesignColor.toolbar2ButtonHoverGradient1), null, null,
                                                                                                 resolveColor(colors, DesignColor.toolbar2ButtonHoverGradient2),
                                                                                                 20));
        defaultStyles.put(DesignImage.toolbarBigBackground.getName(), ImageResource2.createGradient(1, 100, resolveColor(colors, DesignColor.toolbarBigGradient1), null, null,
                                                                                        resolveColor(colors, DesignColor.toolbarBigGradient2),
                                                                                        25));
        defaultStyles.put(DesignImage.toolbarBigButtonBackground.getName(), ImageResource2.createGradient(1, 100, resolveColor(colors, DesignColor.toolbarBigButtonGradient1), null, null,
                                                                                              resolveColor(colors, DesignColor.toolbarBigButtonGradient2),
                                                                                              25));
        defaultStyles.put(DesignImage.toolbarBigButtonDisabledBackground.getName(), ImageResource2.createGradient(1, 100, resolveColor(colors, DesignColor.toolbarBigButtonDisabledGradient1), null, null,
                                                                                                      resolveColor(colors, DesignColor.toolbarBigButtonDisabledGradient2),
                                                                                                      25));
        defaultStyles.put(DesignImage.tableHeaderBackground.getName(), ImageResource2.createGradient(1, 100, resolveColor(colors, DesignColor.tableHeaderGradient1), null, null,
                                                                                         resolveColor(colors, DesignColor.tableHeaderGradient2),
                                                                                         20));

        // The previous and next navigation images use the same two colors in swapped order.
        defaultStyles.put(DesignImage.imageViewerNavigationToPreviousBackground.getName(), ImageResource2.createGradientX(80, 1, resolveColor(colors, DesignColor.imageViewerNavigationBarGradient1), null, null,
                                                                                                              resolveColor(colors, DesignColor.imageViewerNavigationBarGradient2),
                                                                                                              -1));
        defaultStyles.put(DesignImage.imageViewerNavigationToNextBackground.getName(), ImageResource2.createGradientX(80, 1, resolveColor(colors, DesignColor.imageViewerNavigationBarGradient2), null, null,
                                                                                                          resolveColor(colors, DesignColor.imageViewerNavigationBarGradient1),
                                                                                                          -1));

        // Reuses the big toolbar colors and arguments, so it follows any change to those two
        // colors.
        defaultStyles.put(DesignImage.pdfViewerBackground.getName(), ImageResource2.createGradient(1, 100, resolveColor(colors, DesignColor.toolbarBigGradient1), null, null,
                                                                                       resolveColor(colors, DesignColor.toolbarBigGradient2),
                                                                                       25));

        // After the gradient is built, a strip in progressBarBackground is painted over its full
        // height, covering x 8 and 9 via fillRect(8, 0, 2, height). The Graphics is then disposed
        // and the image stored back before the resource is registered.
        ImageResource2 progressBarFinished = ImageResource2.createGradient(10, 100, resolveColor(colors, DesignColor.progressBarFinishedGradient1),
                                                                           resolveColor(colors, DesignColor.progressBarFinishedGradient2),
                                                                           resolveColor(colors, DesignColor.progressBarFinishedGradient3),
                                                                           resolveColor(colors, DesignColor.progressBarFinishedGradient4),
                                                                           4, 14);
        BufferedImage bufferedImage = progressBarFinished.getBufferedImage();
        Graphics graphics = bufferedImage.getGraphics();
        graphics.setColor(resolveColor(colors, DesignColor.progressBarBackground));
        graphics.fillRect(8, 0, 2, bufferedImage.getHeight());
        graphics.dispose();
        progressBarFinished.setBufferedImage(bufferedImage);
        defaultStyles.put(DesignImage.progressBarFinishedBackground.getName(), progressBarFinished);
        // Same four colors and arguments as the finished image, but without the painted strip.
        defaultStyles.put(DesignImage.progressBarMarqueeBackground.getName(), ImageResource2.createGradient(1, 100, resolveColor(colors, DesignColor.progressBarFinishedGradient1),
                                                                                                resolveColor(colors, DesignColor.progressBarFinishedGradient2),
                                                                                                resolveColor(colors, DesignColor.progressBarFinishedGradient3),
                                                                                                resolveColor(colors, DesignColor.progressBarFinishedGradient4),
                                                                                                4, 14));
        defaultStyles.put(DesignImage.menuBarBackground.getName(), ImageResource2.createGradient(1, 100, resolveColor(colors, DesignColor.menuBarGradient1),
                                                                                     null, null,
                                                                                     resolveColor(colors, DesignColor.menuBarGradient2),
                                                                                     20));

        //Alles in die globale Style-Map uebernehmen
        for (Map.Entry<String, ImageResource2> entry : defaultStyles.entrySet()) {
            componentStyles.put(entry.getKey(), entry.getValue());
        }
        // Returns the local map, so adding or removing keys in it does not change componentStyles.
        return defaultStyles;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Gleichbedeutend mit {@link #resolvePlaceholders(String)}.
     */
    public String replaceVariables(String resource) {
        return resolvePlaceholders(resource);
    }

    public String resolvePlaceholders(String resource) {
        // Each DesignColor name found in the text is replaced by the CSS value of getColor,
        // walking DesignColor.getAll() from last to first. A null color leaves that placeholder
        // text unchanged.
        Collection<DesignColor> designColors = DesignColor.getAll();
        DesignColor[] designColorsArray = designColors.toArray(new DesignColor[designColors.size()]);
        for (int i = designColorsArray.length - 1; i >= 0; i--) {
            Color color = getColor(designColorsArray[i]);
            if (color != null) {
                resource = resource.replace(designColorsArray[i].getName(), FrameworkUtils.colorToCss(color));
            }
        }
        // Ersetze Image-Platzhalter durch die gewuenschte Bild-URL
        Collection<DesignImage> designImages = DesignImage.getAllImages();
        DesignImage[] designImagesArray = designImages.toArray(new DesignImage[designImages.size()]);
        // Image names are replaced by the URL from getComponentStyle, which consults the current
        // theme first and may cache grayed-out entries as a side effect.
        for (int i = designImagesArray.length - 1; i >= 0; i--) {
            ImageResource2 imageResource = getComponentStyle(designImagesArray[i]);
            if (imageResource != null) {
                resource = resource.replace(designImagesArray[i].getName(), imageResource.getUrl());
            }
        }
        // Without a BrowserInfo for the current call, the font name placeholder stays in the text.
        BrowserInfo clientBrowser = BrowserInfo.currentInstance();
        if (clientBrowser != null) {
            resource = resource.replace("DW_PLACEHOLDER_CSS_FONT_NAME", clientBrowser.getFontNameList());
        }
        //Setzen der Schriftart-Einstellungen (Groesse und Stil)
        int size = getFontDesign() == null ? UiDefaults.getInstance().getSize()
                                           : getFontDesign().getSize();
        DWFontStyle style = getFontDesign() == null ? DWFontStyle.fromIndex(UiDefaults.getInstance().getStyle())
                                                    : getFontDesign().getStyle();
        // Size and style come from fontDesign, or from UiDefaults when no font design is set. The
        // line height is size plus Doctype.getDoctypeVersion(); for example, size 12 and a version
        // of 2 give "14".
        resource = resource.replace("DW_PLACEHOLDER_CSS_FONT_SIZE",
                                    String.valueOf(size));
        resource = resource.replace("DW_PLACEHOLDER_CSS_FONT_LINE_HEIGHT",
                                    String.valueOf(size + Doctype.getDoctypeVersion()));
        resource = resource.replace("DW_PLACEHOLDER_CSS_FONT_STYLE",
                                    FontSetting.getFontStyleCss(style));
        resource = resource.replace("DW_PLACEHOLDER_CSS_FONT_WEIGHT",
                                    FontSetting.getFontWeightCss(style));
        // fuege zusaetzliche Fonts ein
        Set<FontSetting> tFonts = getFontDefinitions();
        // Each font from getFontDefinitions adds its CSS definition for this design's name and the
        // relative path "../../", one per line. The order follows HashSet iteration, and with no
        // fonts the additional-content placeholder is replaced by an empty string.
        StringBuilder tAddCss = new StringBuilder();
        if (!tFonts.isEmpty()) {
            for (FontSetting tFont : tFonts) {
                tAddCss.append(tFont.getCssFontDefinition(getName(), "../../"));
                tAddCss.append("\n");
            }
        }
        resource = resource.replace("DW_PLACEHOLDER_CSS_ADDITIONAL_CONTENT", tAddCss);
        return resource;
    }

    /**
     * Builds a new HashSet on each call from fontDesign, if set, and every category font. Settings
     * that are equal collapse into one entry, and changing the returned set does not change the
     * design.
     */
    public Set<FontSetting> getFontDefinitions() {
        Set<FontSetting> fontSettingList = new HashSet<FontSetting>();
        if (fontDesign != null) {
            fontSettingList.add(fontDesign);
        }
        for (FontSetting fontSetting : categoryDesigns.values()) {
            fontSettingList.add(fontSetting);
        }
        return fontSettingList;
    }

    /**
     * Called only from createDefaultStyles. From the constructor, the passed map and this.colors
     * hold the same entries; from refresh, both are this.colors, so the middle lookup only matters
     * when some other map is passed in.
     */
    private Color resolveColor(Map<String, Color> colors, DesignColor color) {
        Color result = PluginRegistry.getOverrideColor(color); //Falls gesetzt muss diese Farbe immer genutzt werden
        if (result == null) {
            // Reihenfolge: uebergebene Farben, eigene Farben, Standardfarbe
            result = colors.get(color.getName());
            if (result == null) {
                result = this.colors.get(color.getName());
                if (result == null) {
                    result = color.getColor();
                }
            }
        }
        return result;
    }

    /**
     * Read-only view backed by the live map, so it shows later setColor2 calls; writing through it
     * throws UnsupportedOperationException.
     */
    public Map<String, Color> getColors() {
        return Collections.unmodifiableMap(colors);
    }

    /**
     * Same precedence as resolveColor minus the passed map: plugin override, this design's table,
     * then the DesignColor's own color. resolvePlaceholders skips a null result.
     */
    public Color getColor(DesignColor neededColor) {
        Color result = PluginRegistry.getOverrideColor(neededColor);
        if (result != null) {
            return result;
        }
        result = colors.get(neededColor.getName());
        if (result == null) {
            return neededColor.getColor();
        }
        return result;
    }

    /**
     * Gleichbedeutend mit {@link #setColor2(DesignColor, Color)}.
     */
    public void setColor(DesignColor neededColor, Color color) {
        setColor2(neededColor, color);
    }

    /**
     * Erstellt einen Farbeintrag fuer die uebergebene Farbe
     */
    public void setColor2(DesignColor neededColor, Color color) {
        // Only stores the color; generated gradient images keep the old colors until
        // createDefaultStyles runs again, for example through refresh. A stored null makes
        // getColor fall back to the DesignColor default.
        colors.put(neededColor.getName(), color);
    }

    /**
     * Gleichbedeutend mit {@link #getColors()}.
     */
    public Map<String, Color> getColorMap() {
        return getColors();
    }

    public Map<String, ImageResource2> getComponentStyles() {
        // Read-only view of the live map; getComponentStyle can still add entries to it behind
        // this view.
        return Collections.unmodifiableMap(componentStyles);
    }

    /**
     * Gleichbedeutend mit {@link #getComponentStyles()}.
     */
    public Map<String, ImageResource2> getImageMap() {
        return getComponentStyles();
    }

    public Map<DesignCategory, FontSetting> getCategoryDesigns() {
        return Collections.unmodifiableMap(categoryDesigns);
    }

    public ImageResource2 getComponentStyle(DesignImage neededImage) {
        // Priorisiere ImageResources aus dem Theme
        ImageResource2 themedImage = ThemeManager.getCurrentTheme().createIcon(this, neededImage);
        if (themedImage != null) {
            return themedImage;
        }
        ImageResource2 neededImageResource = componentStyles.get(neededImage.getName());
        // A stored entry is used only when hasRealContent is true; otherwise the parent's icon is
        // used, and with no parent the DesignImage's own icon.
        if ((neededImageResource != null) && (neededImageResource.hasRealContent())) {
            return neededImageResource;
        } else if (neededImage.getParent() != null) {
            neededImageResource = neededImage.getParent().resolveIcon();
            // Only the inverted case is cached under this image's name, so the next call returns
            // the stored grayed version if it has real content; the plain parent icon is resolved
            // again on every call.
            if (neededImage.isInverted()) {
                neededImageResource = neededImageResource.getGrayedOut();
                componentStyles.put(neededImage.getName(), neededImageResource); //Neu eingefuegter Eintrag in den ComponentStyles
            }
            return neededImageResource;
        }
        return neededImage.getIcon();
    }

    /**
     * Gleichbedeutend mit {@link #getComponentStyle(DesignImage)}.
     */
    public ImageResource2 getImage(DesignImage neededImage) {
        return getComponentStyle(neededImage);
    }

    /**
     * Gleichbedeutend mit {@link #setComponentStyle(DesignImage, ImageResource2)}.
     */
    public void setImage(DesignImage neededImage, ImageResource2 imageResource) {
        setComponentStyle(neededImage, imageResource);
    }

    public void setComponentStyle(DesignImage neededImage, ImageResource2 imageResource) {
        // Entries under generated names are overwritten on the next createDefaultStyles run, for
        // example in refresh, so a custom style for such a name does not survive it.
        componentStyles.put(neededImage.getName(), imageResource);
    }

    public Design copy() {
        // The constructor copies the maps into new TreeMaps and regenerates default styles, so the
        // copy's maps are separate objects while their values are shared. Using the eight-argument
        // constructor means the copy's three flags are false whatever this design holds.
        Design newDesign = new Design(name, colors, componentStyles, categoryDesigns, fontDesign, layoutConfig, borderConfig, shadowConfig);
        newDesign.setUseCache(useCache);
        newDesign.setUseScaling(useScaling);
        newDesign.setPadding(padding.copy());
        return newDesign;
    }

    public boolean isFlagOne() {
        return flagOne;
    }

    public boolean isFlagTwo() {
        return flagTwo;
    }

    public boolean isFlagThree() {
        return flagThree;
    }

    /**
     * @return true, wenn dieses Design eines der vordefinierten Designs der {@link DesignRegistry} ist
     */
    public boolean isPredefined() {
        return DesignRegistry.isPredefined(this);
    }

    /**
     * @return true für ein vom Benutzer angelegtes Design (weder vordefiniert noch Design eines Themes)
     */
    public boolean isUserDesign() {
        // A design with flagThree set counts as not user-created even when it is not predefined.
        return !isPredefined() && !isFlagThree();
    }

    public void refresh() {
        // Regenerates default images from the current colors, so earlier setColor2 calls reach the
        // gradients. It then applies the look and feel for this design under Swing, or the system
        // look and feel otherwise. Each window of the current session gets onDesignChanged and a
        // "designChangedEvent"; with no session, no window is notified.
        createDefaultStyles(colors);
        if (SwingOutputHandler.isSwingActive()) {
            LookAndFeelSetup.applyLookAndFeel(this);
        } else {
            LookAndFeelSetup.applySystemLookAndFeel();
        }
        Session2 session = Session2.getCurrent();
        if (session != null) {
            for (WindowContext context : session.getWindowEntries()) {
                GuiWindow window = context.getWindow();
                window.onDesignChanged();
                window.dispatchEvent(new ControlEvent(null, "", "designChangedEvent"), true);
            }
        }
    }


    /**
     * @return aktuell aktives Standard-{@link Design}
     */
    public static Design getDefault() {
        return DesignRegistry.getDefaultDesign();
    }

    /**
     * @return aktuell aktives {@link Design} für die ausführenden Sessions oder das Defaultdesign, falls nicht gesetzt
     */
    public static Design getCurrent() {
        // Without a session, the default is returned and nothing is stored.
        Session2 session = Session2.getCurrent();
        if (session == null) {
            return getDefault();
        }
        String designName = (String)session.getAttribute("session_current_design");
        // A missing or empty attribute stores the default design's name through setCurrentDesign,
        // which under Swing also applies its look and feel.
        if ((designName == null) || (designName.length() == 0)) {
            setCurrentDesign(getDefault());
            return getDefault();
        }
        Design design = DesignRegistry.findDesign(designName);
        // An unknown name falls back to the default without rewriting the session attribute, so
        // the same failed lookup happens on every call.
        if (design == null) {
            return getDefault();
        }
        return design;
    }

    /**
     * Gleichbedeutend mit {@link #getCurrent()}.
     */
    public static Design getCurrentDesign() {
        return getCurrent();
    }

    /**
     * Gleichbedeutend mit {@link #getCurrent()}.
     */
    public static Design getInstance() {
        return getCurrent();
    }

    /**
     * Gleichbedeutend mit {@link #getCurrent()}.
     */
    public static Design getActiveDesign() {
        return getCurrent();
    }

    /**
     * @return true, wenn dieses Design das aktuelle Standard-Design ist
     */
    public boolean isDefaultDesign() {
        // Identity comparison: a copy() of the default design is not the default, even with the
        // same name.
        return this == getDefault();
    }

    /**
     * Hinterlegt ein Design für die ausführende Session.
     *
     * @param design Design, das in Kraft gesetzt wird
     */
    public static void setCurrentDesign(Design design) {
        // Passes forceRefresh false, so no styles are regenerated and no window is notified; only
        // the Swing look and feel may be applied.
        applyDesign(design, false);
    }

    /**
     * Gleichbedeutend mit {@link #setCurrentDesign(Design)}.
     */
    public static void setCurrent(Design design) {
        setCurrentDesign(design);
    }

    /**
     * Wendet ein neues Design auf die aktuelle Session an.
     * Wenn es das gleiche Design ist, wird nichts gesetzt.
     *
     * @param design
     * @param forceRefresh {@code true}, um das neu gesetzte Design zusaetzlich komplett zu aktualisieren
     */
    public static void applyDesign(Design design, boolean forceRefresh) {
        Session2 session = Session2.getCurrent();
        if (session == null) {
            return;
        }

        // Comparison is by name only: a different Design object carrying the current name is not
        // applied, and forceRefresh is ignored in that case.
        String currentDesignName = (String)session.getAttribute("session_current_design");
        if ((currentDesignName != null) && (currentDesignName.equals(design.getName()))) {
            return; //Design ist schon aktiv
        }
        // The name is stored before any refresh, so code that reads getCurrent while the refresh
        // runs already sees the new design, provided DesignRegistry.findDesign knows that name.
        session.setAttribute("session_current_design", design.getName());
        if (forceRefresh) {
            design.refresh();
        } else {
            // Outside Swing nothing else happens here, and open windows are told about the change
            // only through refresh.
            if (SwingOutputHandler.isSwingActive()) {
                LookAndFeelSetup.applyLookAndFeel(design);
            }
        }
    }

    public FontSetting getFontDesign() {
        // May be null when the constructor got no font setting; callers such as
        // resolvePlaceholders then use UiDefaults.
        return fontDesign;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public boolean isUseScaling() {
        return useScaling;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setUseScaling(boolean useScaling) {
        this.useScaling = useScaling;
    }

    public BorderInsets getPadding() {
        // Returns the live object, not a copy.
        return padding;
    }

    public void setPadding(BorderInsets padding) {
        this.padding = padding;
    }

    /**
     * Returns the instance filled from the constructor's HeaderConfig, or null if none was given.
     */
    public HeaderConfig getLayoutConfig() {
        return layoutConfig;
    }

    public FooterConfig getBorderConfig() {
        return borderConfig;
    }

    /**
     * Returns the constructor's assignTo copy, or whatever setShadowConfig last stored.
     */
    public MainMenuStyleConfig getShadowConfig() {
        return shadowConfig;
    }

    public void setShadowConfig(MainMenuStyleConfig shadowConfig) {
        // Stores the given reference directly, unlike the constructor, which fills a new instance
        // through assignTo.
        this.shadowConfig = shadowConfig;
    }
}
