/*
 * Describes one design font: per-style file names for the TTF, EOT, WOFF and SVG formats, plus
 * size, style, a system-font flag and an integrated-font flag. A static block builds the built-in
 * Open Sans setting from bundled resources and registers its TTF files with the local graphics
 * environment. read and write persist only the plain-style file names under an alias path.
 * getWebName derives the CSS family name, and getCssFontDefinition emits one @font-face block per
 * style, but only after registerAndGetSpecificFont has loaded the font. registerAndGetSpecificFont
 * caches each loaded AWT font in two static maps, keyed by web name and by font.
 */
package de.cyvelix.framework.modules.config.defaultconfig.mainmenu;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.misc.font.UiDefaults;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.Resource;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FontSetting extends ConfigItem {
    public static final String OPEN_SANS_FONT = "Open Sans";
    /**
     * Shared built-in setting, filled in the static block below; FontSettingList hands out copies
     * of it rather than this instance.
     */
    public static final FontSetting OPEN_SANS_SETTING = new FontSetting();

    static {
        OPEN_SANS_SETTING.setAlias(OPEN_SANS_FONT);
        OPEN_SANS_SETTING.setFontTtf(DWFontStyle.PLAIN, "OpenSans-Regular.ttf");
        OPEN_SANS_SETTING.setFontTtf(DWFontStyle.ITALIC, "OpenSans-Italic.ttf");
        OPEN_SANS_SETTING.setFontTtf(DWFontStyle.BOLD, "OpenSans-Bold.ttf");
        OPEN_SANS_SETTING.setFontTtf(DWFontStyle.BOLD_ITALIC, "OpenSans-BoldItalic.ttf");
        OPEN_SANS_SETTING.setFontTtf(DWFontStyle.SEMI_BOLD, "OpenSans-SemiBold.ttf");
        OPEN_SANS_SETTING.setFontTtf(DWFontStyle.SEMI_BOLD_ITALIC, "OpenSans-SemiboldItalic.ttf");
        OPEN_SANS_SETTING.setFontEot(DWFontStyle.PLAIN, "OpenSans-Regular.eot");
        OPEN_SANS_SETTING.setFontEot(DWFontStyle.ITALIC, "OpenSans-Italic.eot");
        OPEN_SANS_SETTING.setFontEot(DWFontStyle.BOLD, "OpenSans-Bold.eot");
        OPEN_SANS_SETTING.setFontEot(DWFontStyle.BOLD_ITALIC, "OpenSans-BoldItalic.eot");
        OPEN_SANS_SETTING.setFontEot(DWFontStyle.SEMI_BOLD, "OpenSans-Semibold.eot");
        OPEN_SANS_SETTING.setFontEot(DWFontStyle.SEMI_BOLD_ITALIC, "OpenSans-SemiboldItalic.eot");
        OPEN_SANS_SETTING.setUseSystemFont(false);
        OPEN_SANS_SETTING.setSystemFontName(OPEN_SANS_FONT);
        // Set directly because there is no setter. It makes registerAndGetSpecificFont load the
        // TTFs from class resources, and it makes getWebName return systemFontName, here "Open
        // Sans".
        OPEN_SANS_SETTING.isIntegratedFont = true;

        // Nun die Schriftarten registrieren, damit sie zur Laufzeit verfügbar sind
        for (DWFontStyle fontStyle : DWFontStyle.values()) {
            String fontTtfFilename = OPEN_SANS_SETTING.getFontTtf(fontStyle);
            // Styles without a TTF file name are skipped, because only TTF files are registered
            // with AWT here.
            if (fontTtfFilename.isEmpty()) {
                continue;
            }
            // Logging der einzelnen Schritte für den Fehlerfall
            StringBuilder log = new StringBuilder();
            // Each completed step is appended to log, so an error message shows how far loading
            // got before it failed.
            try (InputStream inputStream = Resource.openResourceStream(UiDefaults.class, fontTtfFilename)) {
                log.append("nach getInputStreamForFileRelativeToClass()\n");
                Font font = Font.createFont(Font.TRUETYPE_FONT, inputStream);
                log.append("nach createFont()\n");
                GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
                log.append("nach getLocalGraphicsEnvironment()\n");
                graphicsEnvironment.registerFont(font);
                log.append("nach registerFont()\n");
            } catch (Throwable e) {
                Logger2.log(LogCategory.FONT_LOAD, LogType.ERROR, "Cannot load Font: " + fontTtfFilename + " message: " + e.getMessage() + ", more Infos (JV-9293): " + log.toString());
            }
        }
    }

    public static final String SYSTEM_FONT_NAME_ARIAL = "Arial";

    public static final int IE_MAX_ALIAS_LENGTH = 28;

    public static final String XML_CONFIG_SUBPATH_FONT_TTF = "/fontTtf";
    public static final String XML_CONFIG_SUBPATH_FONT_EOT = "/fontEot";
    public static final String XML_CONFIG_SUBPATH_FONT_WOFF = "/fontWoff";
    public static final String XML_CONFIG_SUBPATH_FONT_SVG = "/fontSvg";
    public static final String XML_CONFIG_SUBPATH_SVG_FONT_NAME = "/svgFontName";
    public static final String XML_CONFIG_SUBPATH_SIZE = "/size";
    public static final String XML_CONFIG_SUBPATH_STYLE = "/style";
    public static final String XML_CONFIG_SUBPATH_USE_SYSTEM_FONT = "/useSystemFont";
    public static final String XML_CONFIG_SUBPATH_SYSTEM_FONT_NAME = "/systemFontName";
    public static final String XML_CONFIG_SUBPATH_READONLY = "/readOnly";
    public static final String XML_CONFIG_SUBPATH_INTEGRATED = "/integrated";

    /**
     * Maps keyed by style; a style without an entry reads as an empty string through the getters.
     */
    private Map<DWFontStyle, String> fontTtf = new HashMap<>();
    private Map<DWFontStyle, String> fontEot = new HashMap<>();
    private Map<DWFontStyle, String> fontWoff = new HashMap<>();
    private Map<DWFontStyle, String> fontSvg = new HashMap<>();
    private String svgFontName = "";
    /**
     * Defaults apply only to new instances; read replaces every one of these fields.
     */
    private int size = UiDefaults.DEFAULT_FONT_SIZE;
    private DWFontStyle style = DWFontStyle.fromValue(UiDefaults.DEFAULT_FONT_STYLE);
    private boolean useSystemFont = false;
    private boolean isIntegratedFont = false;
    /**
     * A freshly constructed setting uses Arial, but read falls back to an empty name when the
     * entry is missing.
     */
    private String systemFontName = SYSTEM_FONT_NAME_ARIAL;

    @Override
    public void read(ConfigBase projectConfig, String xmlConfigPathAlias) {
        // Only the PLAIN entry of each format map is read, so entries for other styles keep
        // whatever values they held before.
        fontTtf.put(DWFontStyle.PLAIN, projectConfig.getStringOrDefault(xmlConfigPathAlias + XML_CONFIG_SUBPATH_FONT_TTF, ""));
        fontEot.put(DWFontStyle.PLAIN, projectConfig.getStringOrDefault(xmlConfigPathAlias + XML_CONFIG_SUBPATH_FONT_EOT, ""));
        fontWoff.put(DWFontStyle.PLAIN, projectConfig.getStringOrDefault(xmlConfigPathAlias + XML_CONFIG_SUBPATH_FONT_WOFF, ""));
        fontSvg.put(DWFontStyle.PLAIN, projectConfig.getStringOrDefault(xmlConfigPathAlias + XML_CONFIG_SUBPATH_FONT_SVG, ""));
        this.svgFontName = projectConfig.getStringOrDefault(xmlConfigPathAlias + XML_CONFIG_SUBPATH_SVG_FONT_NAME, "");
        this.size = projectConfig.getInt(xmlConfigPathAlias + XML_CONFIG_SUBPATH_SIZE, UiDefaults.DEFAULT_FONT_SIZE);
        // The style is stored as an int and turned back with fromValue; write stores it as
        // getIndex, so the two must stay consistent.
        this.style = DWFontStyle.fromValue(projectConfig.getInt(xmlConfigPathAlias + XML_CONFIG_SUBPATH_STYLE, UiDefaults.DEFAULT_FONT_STYLE));
        this.useSystemFont = projectConfig.getBoolean(xmlConfigPathAlias + XML_CONFIG_SUBPATH_USE_SYSTEM_FONT, false);
        this.systemFontName = projectConfig.getStringOrDefault(xmlConfigPathAlias + XML_CONFIG_SUBPATH_SYSTEM_FONT_NAME, "");
        this.readOnly = projectConfig.getBoolean(xmlConfigPathAlias + XML_CONFIG_SUBPATH_READONLY, false);
        this.isIntegratedFont = projectConfig.getBoolean(xmlConfigPathAlias + XML_CONFIG_SUBPATH_INTEGRATED, false);
    }

    /**
     * Turns a missing PLAIN entry into an empty string so write never passes null to
     * setStringValue.
     */
    private String getPlainFontName(Map<DWFontStyle, String> fontMap) {
        String result = fontMap.get(DWFontStyle.PLAIN);
        if (result == null) {
            result = "";
        }
        return result;
    }

    @Override
    public void write(ConfigBase projectConfig, String xmlConfigPathAlias) {
        // All values go out in one batch; any failure aborts the batch and is rethrown.
        projectConfig.beginBatch();
        try {
            projectConfig.setStringValue(xmlConfigPathAlias + XML_CONFIG_SUBPATH_FONT_TTF, getPlainFontName(fontTtf));
            projectConfig.setStringValue(xmlConfigPathAlias + XML_CONFIG_SUBPATH_FONT_EOT, getPlainFontName(fontEot));
            projectConfig.setStringValue(xmlConfigPathAlias + XML_CONFIG_SUBPATH_FONT_WOFF, getPlainFontName(fontWoff));
            projectConfig.setStringValue(xmlConfigPathAlias + XML_CONFIG_SUBPATH_FONT_SVG, getPlainFontName(fontSvg));
            projectConfig.setStringValue(xmlConfigPathAlias + XML_CONFIG_SUBPATH_SVG_FONT_NAME, svgFontName);
            projectConfig.setInt(xmlConfigPathAlias + XML_CONFIG_SUBPATH_SIZE, size);
            projectConfig.setInt(xmlConfigPathAlias + XML_CONFIG_SUBPATH_STYLE, style.getIndex());
            projectConfig.setBoolean(xmlConfigPathAlias + XML_CONFIG_SUBPATH_USE_SYSTEM_FONT, useSystemFont);
            projectConfig.setBoolean(xmlConfigPathAlias + XML_CONFIG_SUBPATH_READONLY, isReadOnly());
            projectConfig.setBoolean(xmlConfigPathAlias + XML_CONFIG_SUBPATH_INTEGRATED, isIntegratedFont);
            projectConfig.setStringValue(xmlConfigPathAlias + XML_CONFIG_SUBPATH_SYSTEM_FONT_NAME, systemFontName);
            projectConfig.endBatch();
        } catch (Throwable t) {
            projectConfig.abortBatch();
            throw t;
        }
    }

    @Override
    public void assignTo(ConfigElement toNotNull) {
        // The cast throws ClassCastException for any other element type. Each map is cleared and
        // refilled, so the destination keeps its own map instances holding the same entries.
        FontSetting destination = (FontSetting)toNotNull;
        destination.alias = this.alias;
        destination.fontTtf.clear();
        destination.fontTtf.putAll(this.fontTtf);
        destination.fontEot.clear();
        destination.fontEot.putAll(this.fontEot);
        destination.fontWoff.clear();
        destination.fontWoff.putAll(this.fontWoff);
        destination.svgFontName = this.svgFontName;
        destination.fontSvg.clear();
        destination.fontSvg.putAll(this.fontSvg);
        destination.size = this.size;
        destination.style = this.style;
        destination.useSystemFont = this.useSystemFont;
        destination.systemFontName = this.systemFontName;
        destination.readOnly = readOnly;
        destination.isIntegratedFont = this.isIntegratedFont;
    }

    /**
     * Never returns null: both a missing style and a stored null come back as an empty string. The
     * other format getters behave the same way.
     */
    public String getFontTtf(DWFontStyle fontStyle) {
        String result = fontTtf.get(fontStyle);
        if (result == null) {
            result = "";
        }
        return result;
    }

    public void setFontTtf(DWFontStyle fontStyle, String fontTtf) {
        this.fontTtf.put(fontStyle, fontTtf);
    }

    public String getFontEot(DWFontStyle fontStyle) {
        String result = fontEot.get(fontStyle);
        if (result == null) {
            result = "";
        }
        return result;
    }

    public void setFontEot(DWFontStyle fontStyle, String fontEot) {
        this.fontEot.put(fontStyle, fontEot);
    }

    public String getFontWoff(DWFontStyle fontStyle) {
        String result = fontWoff.get(fontStyle);
        if (result == null) {
            result = "";
        }
        return result;
    }

    public void setFontWoff(DWFontStyle fontStyle, String fontWoff) {
        this.fontWoff.put(fontStyle, fontWoff);
    }

    public String getFontSvg(DWFontStyle fontStyle) {
        String result = fontSvg.get(fontStyle);
        if (result == null) {
            result = "";
        }
        return result;
    }

    public void setFontSvg(DWFontStyle fontStyle, String fontSvg) {
        this.fontSvg.put(fontStyle, fontSvg);
    }

    public String getSvgFontName() {
        return svgFontName;
    }

    /**
     * True when at least one of the four formats names a file for the style; getCssFontDefinition
     * emits blocks only for such styles.
     */
    private boolean hasAnyFontForStyle(DWFontStyle fontStyle) {
        if (!getFontTtf(fontStyle).isEmpty()) {
            return true;
        }
        if (!getFontWoff(fontStyle).isEmpty()) {
            return true;
        }
        if (!getFontEot(fontStyle).isEmpty()) {
            return true;
        }
        if (!getFontSvg(fontStyle).isEmpty()) {
            return true;
        }
        return false;
    }

    public void setSvgFontName(String svgFontName) {
        this.svgFontName = svgFontName;
    }

    public boolean isUseSystemFont() {
        return useSystemFont;
    }

    public void setUseSystemFont(boolean useSystemFont) {
        this.useSystemFont = useSystemFont;
    }

    public boolean isIntegratedFont() {
        return isIntegratedFont;
    }

    public String getSystemFontName() {
        return systemFontName;
    }

    public void setSystemFontName(String systemFontName) {
        this.systemFontName = systemFontName;
    }

    /**
     * Chooses the CSS family name. A system font uses systemFontName, and so does an integrated
     * font when that name is set. Otherwise the name is derived from the plain TTF file, then EOT,
     * then WOFF, and finally svgFontName.
     */
    public String getWebName() {
        // Wenn Systemschriftart, dann diese verwenden
        if (useSystemFont) {
            return systemFontName;
        }

        // Bei integrierten Schriftarten wird der systemFontName verwendet, falls vorhanden
        if (isIntegratedFont && !systemFontName.isEmpty()) {
            // For the built-in Open Sans setting this returns "Open Sans", with no DW_ prefix.
            return systemFontName;
        } else {
            String result = getAutoValueFromFontSetting(getFontTtf(DWFontStyle.PLAIN));
            if (result == null) {
                result = getAutoValueFromFontSetting(getFontEot(DWFontStyle.PLAIN));
            }
            if (result == null) {
                result = getAutoValueFromFontSetting(getFontWoff(DWFontStyle.PLAIN));
            }
            if (result == null) {
                // The SVG fallback uses svgFontName as it is, without the DW_ prefix.
                result = svgFontName;
            }
            // An empty or null result becomes an empty string, so callers never get null.
            return ((result == null) || result.isEmpty()) ? "" : result;
        }
    }

    private String getAutoValueFromFontSetting(String fontSetting) {
        // Returns null when DWFile yields no name, for example for an empty setting, so getWebName
        // moves on to the next format.
        String result = DWFile.fromPath(fontSetting).getNameWithoutExtension(false);
        if ((result == null) || result.isEmpty()) {
            return null;
        }
        // DW_ wird nur gesetzt, wenn "reguläre" Schriftarten und nicht "mit Systemschriftart" oder integrierte Schriftart vergeben wurden
        if (!useSystemFont && !isIntegratedFont) {
            // Only regular file fonts get the prefix: a TTF named "Foo.ttf" becomes "DW_Foo" when
            // neither flag is set, assuming DWFile returns "Foo" as the name without extension.
            result = "DW_" + result;
        }
        return result;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public DWFontStyle getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = DWFontStyle.fromValue(style);
    }

    @Override
    public boolean validateItem() {
        // A usable setting needs an alias, plus either a plain TTF file or a system font name.
        if (getAlias().isEmpty()) {
            return false;
        }
        if (getFontTtf(DWFontStyle.PLAIN).isEmpty() && getSystemFontName().isEmpty()) {
            return false;
        }
        return true;
    }

    public String getCssFontDefinition(String designName, String resourceBasePath) {
        String result = "";
        // One @font-face block per style that has any file, each followed by a newline; styles
        // whose font cannot be loaded are left out.
        for (DWFontStyle fontStyle : DWFontStyle.values()) {
            if (hasAnyFontForStyle(fontStyle)) {
                // The private overload returns null for fonts that fail to load, which are left
                // out here.
                String cssFontDefinition = getCssFontDefinition(designName, resourceBasePath, fontStyle);
                if (cssFontDefinition != null) {
                    result += cssFontDefinition + "\n";
                }
            }
        }
        return result;
    }

    private String getCssFontDefinition(String designName, String resourceBasePath, DWFontStyle fontStyle) {
        // The font is loaded and cached before any branch is taken, so even system fonts get
        // registered and cached by this call.
        Font testLoad = registerAndGetSpecificFont(designName, fontStyle);
        // A system font returns an empty string, so the public overload still appends a bare
        // newline for that style.
        if (useSystemFont) {
            // bei Systemfonts muss keine Definition des Fonts erstellt werden, dann ein leerer String
            return "";
        } else if (testLoad == null) {
            // Schriftart konnte nicht geladen werden, dann 'null' zurückgeben
            return null;
        } else {
            String fontEot = getFontEot(fontStyle);
            String fontWoff = getFontWoff(fontStyle);
            String fontTtf = getFontTtf(fontStyle);
            String fontSvg = getFontSvg(fontStyle);
            StringBuilder sb = new StringBuilder();
            sb.append("@font-face {\n");
            sb.append("  font-family:'" + getWebName() + "';\n");
            // EOT gets its own single-url src line before the full src list.
            if ((fontEot != null) && !fontEot.isEmpty()) {
                sb.append("  src:\n" +
                                  "    url('" + resourceBasePath + "WEB-RES/custom/designs/" + designName + "/fonts/" + fontEot + "');\n");
            }
            // Entries follow in the order EOT, WOFF, TTF, SVG, and pendingValues puts a comma
            // before every entry after the first. For example, with only WOFF and TTF the list
            // reads "url(...woff) format('woff'),\n url(...ttf) format('truetype')".
            sb.append("  src:\n");
            boolean pendingValues = false;
            if ((fontEot != null) && !fontEot.isEmpty()) {
                sb.append("    url('" + resourceBasePath + "WEB-RES/custom/designs/" + designName + "/fonts/" + fontEot + "?#iefix') format('embedded-opentype')");
                pendingValues = true;
            }
            if ((fontWoff != null) && !fontWoff.isEmpty()) {
                if (pendingValues) {
                    sb.append(",\n");
                }
                sb.append("    url('" + resourceBasePath + "WEB-RES/custom/designs/" + designName + "/fonts/" + fontWoff + "') format('woff')");
                pendingValues = true;
            }
            if ((fontTtf != null) && !fontTtf.isEmpty()) {
                if (pendingValues) {
                    sb.append(",\n");
                }
                sb.append("    url('" + resourceBasePath + "WEB-RES/custom/designs/" + designName + "/fonts/" + fontTtf + "') format('truetype')");
                pendingValues = true;
            }
            if ((fontSvg != null) && !fontSvg.isEmpty()) {
                if (pendingValues) {
                    sb.append(",\n");
                }
                sb.append("    url('" + resourceBasePath + "WEB-RES/custom/designs/" + designName + "/fonts/" + fontSvg);
                // A non-empty svgFontName is appended as a "#" fragment that names the font inside
                // the SVG file.
                if (!svgFontName.isEmpty()) {
                    sb.append("#" + svgFontName);
                }
                sb.append("') format('svg')\n");
                pendingValues = true;
            }
            // Called only for styles that hasAnyFontForStyle accepted, so at least one url always
            // precedes this semicolon.
            sb.append(";\n"); // Immer ein ';'
            sb.append("  font-style:" + getFontStyleCss(fontStyle) + ";\n");
            sb.append("  font-weight:" + getFontWeightCss(fontStyle) + ";\n");
            sb.append("}");
            return sb.toString();
        }
    }

    public Font registerAndGetSpecificFont(String designName, DWFontStyle fontStyle) {
        // Without a TTF file for this style and without a system font name there is nothing to
        // load, so the result is null.
        if (getFontTtf(fontStyle).isEmpty() && getSystemFontName().isEmpty()) {
            return null;
        }

        // Fonts werden unter ihrem "Web-Namen" registriert und gesucht
        Font testLoad;
        // The cache is keyed by web name only, so once any style is cached, every later call
        // derives the requested style and size from that cached font instead of loading its own
        // file.
        synchronized (webNameToSwingFonts) {
            testLoad = webNameToSwingFonts.get(getWebName());
        }
        if (testLoad != null) {
            return DWFontStyle.deriveFont(testLoad, fontStyle, size);
        }

        // Schriftarten laden aus Datei/Resourcen
        if (isIntegratedFont) {
            // Any failure to open or parse the resource is logged and yields null instead of an
            // exception.
            try (InputStream inputStream = Resource.openResourceStream(UiDefaults.class, getFontTtf(fontStyle))) {
                testLoad = Font.createFont(java.awt.Font.TRUETYPE_FONT, inputStream);
            } catch (Exception e) {
                // Falls die Schriftarte nicht geladen werden kann, dann 'null'
                Logger2.log(LogCategory.FONT_CREATE, LogType.ERROR, e);
                return null;
            }
        } else if (useSystemFont) {
            // The AWT Font constructor does not fail on an unknown family name; AWT substitutes a
            // default font instead.
            testLoad = DWFontStyle.withStyle(new Font(getSystemFontName(), Font.PLAIN, size), fontStyle);
        } else {
            // Zuerst im Verzeichnis des angegebenen Designs suchen; endet der Name auf '*', danach im Verzeichnis ohne Sternchen
            DWFile testFileMitSternchen = DWFile.getChild(ApplicationDirs.getDesignDirectory(designName), "fonts/" + getFontTtf(fontStyle));
            // This directory is used if the file exists there or the design name does not end with
            // '*'. A missing file in that case reaches createFont, whose IOException is logged and
            // turned into a RuntimeException.
            if (testFileMitSternchen.exists() || !StringUtil.endsWith(designName, "*", false)) {
                try {
                    testLoad = Font.createFont(java.awt.Font.TRUETYPE_FONT, testFileMitSternchen);
                } catch (FontFormatException e) {
                    // Falls die Schriftarte nicht geladen werden kann, dann 'null'
                    Logger2.log(LogCategory.FONT_CREATE, LogType.ERROR, e);
                    return null;
                } catch (IOException e) {
                    Logger2.getInstance().logException(e);
                    throw new RuntimeException();
                }
            } else {
                // Erster Versuch schlug fehl, jetzt den Namen ohne Sternchen verwenden
                DWFile testFileOhneSternchen = DWFile.getChild(ApplicationDirs.getDesignDirectory(StringUtil.removeLastChar(designName)), "fonts/" + getFontTtf(fontStyle));
                if (testFileOhneSternchen.exists()) {
                    try {
                        testLoad = Font.createFont(java.awt.Font.TRUETYPE_FONT, testFileOhneSternchen);
                    } catch (FontFormatException e) {
                        // Falls die Schriftarte nicht geladen werden kann, dann 'null'
                        Logger2.log(LogCategory.FONT_CREATE, LogType.ERROR, e);
                        return null;
                    } catch (IOException e) {
                        Logger2.getInstance().logException(e);
                        throw new RuntimeException();
                    }
                } else {
                    return null;
                }
            }
        }
        // Deriving, registering and filling both maps happen under one lock, so the two maps
        // always receive the entry together.
        synchronized (webNameToSwingFonts) {
            testLoad = DWFontStyle.deriveFont(testLoad, fontStyle, size);
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            ge.registerFont(testLoad);
            String webName = getWebName();
            webNameToSwingFonts.put(webName, testLoad);
            swingFontsToWebNames.put(testLoad, webName);
        }
        return testLoad;
    }

    /**
     * Italic styles map to "italic" and all others to "normal".
     */
    public static String getFontStyleCss(DWFontStyle fontStyle) {
        boolean isFontItalic = fontStyle.isItalic();
        return isFontItalic ? "italic" : "normal";
    }

    public static String getFontWeightCss(DWFontStyle fontStyle) {
        // Semi-bold styles are tested before isBold, so they always get weight 600 whatever isBold
        // reports for them.
        if ((fontStyle == DWFontStyle.SEMI_BOLD) || (fontStyle == DWFontStyle.SEMI_BOLD_ITALIC)) {
            return "600";
        } else if (fontStyle.isBold()) {
            return "bold";
        } else {
            // Regular weights become "500" when the application runs under Chromium and "normal"
            // otherwise.
            if (AbstractApplication.isStartedWithChromium()) {
                return "500";
            } else {
                return "normal";
            }
        }
    }

    /**
     * Static caches shared by every instance and filled only in registerAndGetSpecificFont, keyed
     * by web name one way and by font the other.
     */
    private static final Map<String, Font> webNameToSwingFonts = new HashMap<>();
    private static final Map<Font, String> swingFontsToWebNames = new HashMap<>();

    /**
     * Returns null for a web name that no font has been registered under yet.
     */
    public static synchronized Font getFontByWebName(String webName) {
        return webNameToSwingFonts.get(webName);
    }

    /**
     * Returns null for a font that was not cached by registerAndGetSpecificFont.
     */
    public static synchronized String getWebNameBySwingFont(Font font) {
        return swingFontsToWebNames.get(font);
    }

}
