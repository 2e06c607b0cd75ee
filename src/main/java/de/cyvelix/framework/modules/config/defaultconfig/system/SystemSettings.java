/*
 * Holds the framework's system-wide settings as one object that is loaded from and saved to a
 * ConfigBase below a base path, with each value under its own subpath. read pulls every field from
 * the config and uses a default for each absent key. write stores them all in one transaction, and
 * assignTo copies them onto another instance, so a new field needs an entry in all three methods.
 * initFromConfig reads a fresh instance once, pushes selected values into static tree, image
 * converter and HTML helpers, and then empties the per-session cache. getSystemSettingsForSession
 * lazily builds and caches one instance per session id, read from that session's own
 * configuration.
 */
package de.cyvelix.framework.modules.config.defaultconfig.system;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.system.SystemSettingsPanel;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigVersions;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.tree.GuiTree;
import de.cyvelix.framework.modules.gui.controls.viewer.ImageDisplayMode;
import de.cyvelix.framework.modules.gui.misc.http.HttpConstants;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageConverterSettings;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.util.cache.ExpiringMap;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.imageconverter.NativeConverterScaleMode;

public class SystemSettings extends ConfigElement {

    /**
     * Root of this section. Each subpath below is appended to whatever configPath the caller
     * passes, so "dwsettings/system" plus "/proxyHeader" gives the key
     * "dwsettings/system/proxyHeader".
     */
    public static final String XML_CONFIG_PATH_BASE = "dwsettings/system";
    public static final String XML_CONFIG_SUBPATH_PROXY_HEADER = "/proxyHeader";
    public static final String XML_CONFIG_SUBPATH_PUBLIC_URL = "/publicUrl";
    public static final String XML_CONFIG_SUBPATH_REDIRECT_URL = "/redirectUrl";
    public static final String XML_CONFIG_SUBPATH_CRYPTO_PROVIDER = "/cryptoProvider";
    public static final String XML_CONFIG_SUBPATH_UNSUPPORTED_BROWSER_MESSAGE = "/unsupportedBrowserMessage";
    public static final String XML_CONFIG_SUBPATH_SESSION_HARD_DESTROY = "/sessionHardDestroy";
    public static final String XML_CONFIG_SUBPATH_SECURE_START = "/secureStart";
    public static final String XML_CONFIG_SUBPATH_SAML_SSO = "/samlSso";
    public static final String XML_CONFIG_SUBPATH_JWT_SSO = "/jwtSso";
    public static final String XML_CONFIG_SUBPATH_PLUGINS_IN_SESSION_DEACTIVATEABLE = "/pluginsInSessionDeactivateable";
    public static final String XML_CONFIG_SUBPATH_SECURE_START_ADMIN = "/secureStartAdmin";
    public static final String XML_CONFIG_SUBPATH_SECURE_START_STATUS_API = "/secureStartStatusApi";
    public static final String XML_CONFIG_SUBPATH_SECURE_START_CONFIGURABLE_WEBAPI = "/secureStartConfigurableWebApi";
    /**
     * Only readImageDisplayModeFromConfig reads this boolean key, and only as a fallback when the
     * display mode string is empty. write never stores it.
     */
    public static final String XML_CONFIG_SUBPATH_IMAGE_USE_TILES = "/imageUseTiles";
    /**
     * String form of the display mode. write always stores this key, so after one write the tile
     * flag above no longer affects what read returns.
     */
    public static final String XML_CONFIG_SUBPATH_IMAGE_DISPLAY_MODE = "/imageDisplayMode";
    public static final String XML_CONFIG_SUBPATH_IMAGE_MAX_WIDTH_HEIGHT = "/imageMaxWidthHeight";
    public static final String XML_CONFIG_SUBPATH_IMAGE_NATIVE_CONVERTER_SCALE_MODE = "/imageNativeConverterScaleMode";
    public static final String XML_CONFIG_SUBPATH_IMAGE_SVG_CONVERSION_MAX_WIDTH_HEIGHT = "/imageSvgConversionMaxWidthHeight";
    public static final String XML_CONFIG_SUBPATH_IMAGE_SVG_HANDLING_CONFIG = "/imageSVGHandlingConfig";
    public static final String XML_CONFIG_SUBPATH_IMAGE_CACHE_DIR = "/imgCache";
    public static final String XML_CONFIG_SUBPATH_IMAGE_USE_PRE_CONVERT = "/imageUsePreConvert";
    public static final String XML_CONFIG_SUBPATH_IMAGE_PRE_CONVERT_IDLE_TIME = "/imagePreConvertIdleTime";
    public static final String XML_CONFIG_SUBPATH_IMAGE_PRE_CONVERT_MODE = "/imagePreConvertMode";
    public static final String XML_CONFIG_SUBPATH_IMAGE_SAVE_CONVERSION_ERRORS = "/imageSaveConversionErrors";
    public static final String XML_CONFIG_SUBPATH_IMAGE_CONVERSION_TIME_OUT = "/imageConversionTimeOut";
    public static final String XML_CONFIG_SUBPATH_IMAGE_CONVERSION_TIME_OUT_2 = "/imageConversionTimeOut2";
    public static final String XML_CONFIG_SUBPATH_IMAGE_DEACTIVATE_VIEWER_FUNCTIONS_THUMBNAILS = "/deactivateViewerFunctionsThumbnails";
    public static final String XML_CONFIG_SUBPATH_USE_TEXT_LENGTH_CALCULATION_ON_CLIENT = "/useTextLengthCalculationOnClient";
    public static final String XML_CONFIG_SUBPATH_UTF8_DECODING_NECESSARY_FOR_REQUEST_PARAMETERS = "/utf8DecodingNecessaryForRequestParameters";
    public static final String XML_CONFIG_SUBPATH_TREE_COLLAPSE_NODES_WHEN_EXPANDING_ON_SAME_LEVEL = "/treeCollapseNodesWhenExpandingOnSameLevel";
    public static final String XML_CONFIG_SUBPATH_TREE_BROWSING_NUMBER_OF_NODES = "/treeBrowsingNumberOfNodes";
    public static final String XML_CONFIG_SUBPATH_TABLE_SPLIT_NUMBER_OF_ENTRIES = "/tableSplitNumberOfEntries";
    public static final String XML_CONFIG_SUBPATH_IE_HEAVY_WEIGHT_POPUP_ALLOWED = "/heavyWeightPopupAllowed";
    public static final String XML_CONFIG_SUBPATH_XFRAME_OPTIONS = "/xFrameOptions";
    public static final String XML_CONFIG_SUBPATH_HTTP_BYTE_RANGE_OPTIONS = "/byteRangeOptions";
    public static final String XML_CONFIG_SUBPATH_REPEAT_AJAX_ERROR = "/repeatAjax502";
    public static final String XML_CONFIG_SUBPATH_AJAX_ERROR_LOGGING = "/ajaxErrorLogging";
    public static final String XML_CONFIG_SUBPATH_ALLOW_SWITCH_BETWEEN_LEGACY_AND_MATERIAL_THEME = "/allowSwitchBetweenLegacyAndMaterialTheme";
    public static final String XML_CONFIG_SUBPATH_CHANGE_XML_ENTITY_EXPANSION_LIMIT = "/changeXmlEntityExpansionLimit";
    public static final String XML_CONFIG_SUBPATH_XML_ENTITY_EXPANSION_LIMIT = "/xmlEntityExpansionLimit";
    public static final String XML_CONFIG_SUBPATH_BACkUP_CONFIG_DIR = "/backupConfigDir";
    public static final String XML_CONFIG_SUBPATH_BACKUP_CONFIG_DURATION = "/backupConfigDuration";
    /**
     * Default for the crypto provider, which the class keeps as a plain string rather than an
     * enum.
     */
    public static final String VALUE_AUTO = "Auto";
    public static final String DEFAULT_PROXY_HEADER = "";
    public static final String DEFAULT_PUBLIC_URL = "";
    public static final String DEFAULT_REDIRECT_URL = "";
    public static final String DEFAULT_CRYPTO_PROVIDER = SystemSettings.VALUE_AUTO;
    /**
     * Takes the name of the settings panel's enum value, because the matching field holds that
     * name as a String.
     */
    public static final String DEFAULT_SHOW_UNSUPPORTED_BROWSER_MESSAGE = SystemSettingsPanel.ShowUnsupportedBrowserMessage.UNIQUE.getName();
    public static final String CONFIG_USERKEY_SHOW_UNSUPPORTED_BROWSER_MESSAGE = "USER/showUnsupportedBrowserMessage";
    public static final String DEFAULT_SECURE_START = "";
    public static final String DEFAULT_SAML_SSO = "";
    public static final String DEFAULT_JWT_SSO = "";
    public static final boolean DEFAULT_PLUGINS_IN_SESSION_DEACTIVATEABLE = false;
    public static final boolean DEFAULT_IMAGE_USE_TILES = true;
    public static final int DEFAULT_IMAGE_MAX_WIDTH_HEIGHT = -1;
    public static final NativeConverterScaleMode DEFAULT_IMAGE_NATIVE_SCALE_MODE = NativeConverterScaleMode.APP_CONFIGURATION;
    public static final int DEFAULT_IMAGE_SVG_CONVERSION_MAX_WIDTH_HEIGHT = 4000;
    public static final String DEFAULT_IMAGE_CACHE_DIR = "imageCache";
    public static final boolean DEFAULT_IMAGE_USE_PRE_CONVERT = false;
    public static final int DEFAULT_IMAGE_PRE_CONVERT_IDLE_TIME = 10;
    public static final String DEFAULT_IMAGE_PRE_CONVERT_MODE = "skip";
    public static final SVGHandlingMode DEFAULT_IMAGE_SVG_HANDLING_CONFIG = SVGHandlingMode.SVG_IF_POSSIBLE;
    public static final boolean DEFAULT_ALLOW_SWITCH_BETWEEN_LEGACY_AND_MATERIAL_THEME = false;
    public static final boolean DEFAULT_CHANGE_XML_ENTITY_EXPANSION_LIMIT = false;
    public static final int DEFAULT_XML_ENTITY_EXPANSION_LIMIT = 64000;
    public static final boolean DEFAULT_IMAGE_SAVE_CONVERSION_ERRORS = false;
    /**
     * This is both the default and the lower bound: read raises any stored timeout below 120 to
     * 120 and writes the raised value back into the config.
     */
    public static final int DEFAULT_IMAGE_CONVERSION_TIME_OUT = 120;
    public static final boolean DEFAULT_IMAGE_DEACTIVATE_VIEWER_FUNCTIONS_THUMBNAILS = false;
    public static final boolean DEFAULT_USE_TEXT_LENGTH_CALCULATION_ON_CLIENT = true;
    public static final boolean DEFAULT_UTF8_DECODING_NECESSARY_FOR_REQUEST_PARAMETERS = false;
    public static final boolean DEFAULT_TREE_COLLAPSE_NODES_WHEN_EXPANDING_ON_SAME_LEVEL = false;
    /**
     * initFromConfig passes this unchanged to GuiTree.setDefaultPageSize when the config has no
     * value for the key.
     */
    public static final int DEFAULT_TREE_BROWSING_NUMBER_OF_NODES = -1;
    public static final IEHeavyWeightPopupAllowed DEFAULT_HEAVY_WEIGHT_POPUP_ALLOWED = IEHeavyWeightPopupAllowed.ALWAYS;
    public static final int DEFAULT_CONFIG_BACKUP_DURATION = 365;
    public static final String DEFAULT_BACKUP_CONFIG_DIR = "configBackup";


    /**
     * Static and shared by all sessions, this maps a session id to the settings object built for
     * that session. Only getSystemSettingsForSession adds entries, on a miss, and initFromConfig
     * empties the whole map.
     */
    private static ExpiringMap<String, SystemSettings> sessionIdToSystemSettingsMap = new ExpiringMap<String, SystemSettings>(1000, 3600, true);
    private String proxyHeader = DEFAULT_PROXY_HEADER;
    private String publicUrl = DEFAULT_PUBLIC_URL;
    private String redirectUrl = DEFAULT_REDIRECT_URL;
    private String cryptoProvider = DEFAULT_CRYPTO_PROVIDER;
    /**
     * Holds the name string of the panel enum, not the enum value itself. The setter converts from
     * the enum, while read and the getter work with the string directly.
     */
    private String showUnsupportedBrowserMessage = DEFAULT_SHOW_UNSUPPORTED_BROWSER_MESSAGE;
    private String secureStart = DEFAULT_SECURE_START;
    /**
     * These two fields have no named default constant. The empty string serves both as the initial
     * value and as the fallback in read.
     */
    private String secureStartAdmin = "";
    private String secureStartStatusApi = "";
    private String samlSSO = DEFAULT_SAML_SSO;
    private String jwtSSO = DEFAULT_JWT_SSO;
    private boolean pluginsInSessionDeactivateable = DEFAULT_PLUGINS_IN_SESSION_DEACTIVATEABLE;
    /**
     * Starts as tiling, which matches DEFAULT_IMAGE_USE_TILES being true. An unread instance
     * therefore agrees with what readImageDisplayModeFromConfig returns for an empty config.
     */
    private ImageDisplayMode imageDisplayMode = ImageDisplayMode.tiling;
    private int imageMaxWidthHeight = DEFAULT_IMAGE_MAX_WIDTH_HEIGHT;
    private NativeConverterScaleMode imageNativeConverterScaleMode = DEFAULT_IMAGE_NATIVE_SCALE_MODE;
    private int imageSvgConversionMaxWidthHeight = DEFAULT_IMAGE_SVG_CONVERSION_MAX_WIDTH_HEIGHT;
    private String imageCacheDir = DEFAULT_IMAGE_CACHE_DIR;
    private boolean imageUsePreConvert = DEFAULT_IMAGE_USE_PRE_CONVERT;
    private int imagePreConvertIdleTime = DEFAULT_IMAGE_PRE_CONVERT_IDLE_TIME;
    private String imagePreConvertMode = DEFAULT_IMAGE_PRE_CONVERT_MODE;
    private boolean imageSaveConversionErrors = DEFAULT_IMAGE_SAVE_CONVERSION_ERRORS;
    private int imageConversionTimeOut = DEFAULT_IMAGE_CONVERSION_TIME_OUT;
    private boolean imageDeactivateViewerFunctionsThumbnails = DEFAULT_IMAGE_DEACTIVATE_VIEWER_FUNCTIONS_THUMBNAILS;
    private boolean useTextLengthCalculationOnClient = DEFAULT_USE_TEXT_LENGTH_CALCULATION_ON_CLIENT;
    private boolean utf8DecodingNecessaryForRequestParameters = DEFAULT_UTF8_DECODING_NECESSARY_FOR_REQUEST_PARAMETERS;
    private boolean treeCollapseNodesWhenExpandingOnSameLevel = DEFAULT_TREE_COLLAPSE_NODES_WHEN_EXPANDING_ON_SAME_LEVEL;
    private int treeBrowsingNumberOfNodes = DEFAULT_TREE_BROWSING_NUMBER_OF_NODES;
    /**
     * This initial value also becomes the fallback in read, because read passes the current field
     * as the default. On a fresh instance that fallback is Table.getDefaultRowsPerPage().
     */
    private int tableSplitNumberOfEntries = Table.getDefaultRowsPerPage();
    private SVGHandlingMode imageSVGHandlingMode = DEFAULT_IMAGE_SVG_HANDLING_CONFIG;
    private boolean allowSwitchBetweenLegacyAndMaterialTheme = DEFAULT_ALLOW_SWITCH_BETWEEN_LEGACY_AND_MATERIAL_THEME;
    private boolean changeXmlEntityExpansionLimit = DEFAULT_CHANGE_XML_ENTITY_EXPANSION_LIMIT;
    private int xmlEntityExpansionLimit = DEFAULT_XML_ENTITY_EXPANSION_LIMIT;
    private int configBackupDuration = DEFAULT_CONFIG_BACKUP_DURATION;
    private String configBackupDir = DEFAULT_BACKUP_CONFIG_DIR;
    private IEHeavyWeightPopupAllowed heavyWeightPopupAllowed = DEFAULT_HEAVY_WEIGHT_POPUP_ALLOWED;
    /**
     * A new instance starts from getDefault, but read picks its fallback from the config version.
     * A freshly read instance can therefore hold a different value than an unread one.
     */
    private HttpConstants.XFrameOptions xFrameOptions = HttpConstants.XFrameOptions.getDefault();
    private HttpConstants.ByteRangeOptions byteRangeOption = HttpConstants.ByteRangeOptions.getDefault();

    /**
     * Looks up the cached instance by session id and builds one on a miss: it reads a new instance
     * from the session's configuration and stores it in the map. A cached instance does not see
     * later config changes until initFromConfig clears the map.
     */
    public static SystemSettings getSystemSettingsForSession() {
        Session2 session2 = Session2.getCurrentSession();
        SystemSettings systemSettings = null;
        // Without a current session nothing is looked up or cached, and null is returned, so
        // callers must handle null.
        if (session2 != null) {
            systemSettings = sessionIdToSystemSettingsMap.get(session2.getId());
            if (systemSettings == null) {
                // The session attribute must hold a ConfigBase, since any other type fails this
                // cast with a ClassCastException.
                ConfigBase configBase = (ConfigBase)session2.getAttribute("session_configuration");
                systemSettings = new SystemSettings();
                // Uses the literal base path, equal to XML_CONFIG_PATH_BASE, so session copies
                // always read that section, whatever path initFromConfig was given.
                systemSettings.read(configBase, "dwsettings/system");
                sessionIdToSystemSettingsMap.put(session2.getId(), systemSettings);
            }
        }
        return systemSettings;
    }

    /**
     * Resolves the display mode, preferring the explicit mode string over the legacy tile flag.
     * Example: with both keys absent, imageUseTiles defaults to true and tiling's value is used.
     * With the mode absent and imageUseTiles false, normal's value is used. A non-empty mode
     * string goes to ImageDisplayMode.fromValue as is, and the flag is ignored.
     */
    public static ImageDisplayMode readImageDisplayModeFromConfig(ConfigBase config, String configPath) {
        boolean imageUseTiles = config.getBoolean(configPath + XML_CONFIG_SUBPATH_IMAGE_USE_TILES, DEFAULT_IMAGE_USE_TILES);
        String imageDisplayModeStr = config.getString(configPath + XML_CONFIG_SUBPATH_IMAGE_DISPLAY_MODE, "");
        if (imageDisplayModeStr.isEmpty()) {
            if (imageUseTiles) {
                imageDisplayModeStr = ImageDisplayMode.tiling.getValue();
            } else {
                imageDisplayModeStr = ImageDisplayMode.normal.getValue();
            }
        }

        return ImageDisplayMode.fromValue(imageDisplayModeStr);
    }

    /**
     * Loads every field from config, using the default for each absent key. This is not read-only:
     * a stored conversion timeout below the minimum is corrected in the config itself. Fields are
     * assigned one at a time, so an exception partway through leaves earlier fields updated and
     * later ones at their previous values.
     */
    @Override
    public void read(ConfigBase config, String configPath) {
        proxyHeader = config.getString(configPath + XML_CONFIG_SUBPATH_PROXY_HEADER, DEFAULT_PROXY_HEADER);
        publicUrl = config.getString(configPath + XML_CONFIG_SUBPATH_PUBLIC_URL, DEFAULT_PUBLIC_URL);
        redirectUrl = config.getString(configPath + XML_CONFIG_SUBPATH_REDIRECT_URL, DEFAULT_REDIRECT_URL);
        cryptoProvider = config.getString(configPath + XML_CONFIG_SUBPATH_CRYPTO_PROVIDER, DEFAULT_CRYPTO_PROVIDER);
        showUnsupportedBrowserMessage = config.getString(configPath + XML_CONFIG_SUBPATH_UNSUPPORTED_BROWSER_MESSAGE, DEFAULT_SHOW_UNSUPPORTED_BROWSER_MESSAGE);
        secureStart = config.getString(configPath + XML_CONFIG_SUBPATH_SECURE_START, DEFAULT_SECURE_START);
        secureStartAdmin = config.getString(configPath + XML_CONFIG_SUBPATH_SECURE_START_ADMIN, "");
        secureStartStatusApi = config.getString(configPath + XML_CONFIG_SUBPATH_SECURE_START_STATUS_API, "");
        samlSSO = config.getString(configPath + XML_CONFIG_SUBPATH_SAML_SSO, DEFAULT_SAML_SSO);
        jwtSSO = config.getString(configPath + XML_CONFIG_SUBPATH_JWT_SSO, DEFAULT_JWT_SSO);
        pluginsInSessionDeactivateable = config.getBoolean(configPath + XML_CONFIG_SUBPATH_PLUGINS_IN_SESSION_DEACTIVATEABLE, DEFAULT_PLUGINS_IN_SESSION_DEACTIVATEABLE);
        // Delegates to the shared static helper, so the tile flag fallback works the same here as
        // for its other callers.
        imageDisplayMode = readImageDisplayModeFromConfig(config, configPath);
        imageMaxWidthHeight = config.getInteger(configPath + XML_CONFIG_SUBPATH_IMAGE_MAX_WIDTH_HEIGHT, DEFAULT_IMAGE_MAX_WIDTH_HEIGHT);
        // The scale mode is stored as its config value and mapped back through fromConfigValue.
        // The default enum is turned into the same string form, so the fallback goes through the
        // same mapping.
        imageNativeConverterScaleMode = NativeConverterScaleMode.fromConfigValue(config.getString(configPath + XML_CONFIG_SUBPATH_IMAGE_NATIVE_CONVERTER_SCALE_MODE, DEFAULT_IMAGE_NATIVE_SCALE_MODE.getConfigValue()));
        imageSvgConversionMaxWidthHeight = config.getInteger(configPath + XML_CONFIG_SUBPATH_IMAGE_SVG_CONVERSION_MAX_WIDTH_HEIGHT, DEFAULT_IMAGE_SVG_CONVERSION_MAX_WIDTH_HEIGHT);
        // Directory keys are read with getPath instead of getString, and write pairs them with
        // setPath.
        imageCacheDir = config.getPath(configPath + XML_CONFIG_SUBPATH_IMAGE_CACHE_DIR, DEFAULT_IMAGE_CACHE_DIR);
        imageUsePreConvert = config.getBoolean(configPath + XML_CONFIG_SUBPATH_IMAGE_USE_PRE_CONVERT, DEFAULT_IMAGE_USE_PRE_CONVERT);
        imagePreConvertIdleTime = config.getInteger(configPath + XML_CONFIG_SUBPATH_IMAGE_PRE_CONVERT_IDLE_TIME, DEFAULT_IMAGE_PRE_CONVERT_IDLE_TIME);
        imagePreConvertMode = config.getString(configPath + XML_CONFIG_SUBPATH_IMAGE_PRE_CONVERT_MODE, DEFAULT_IMAGE_PRE_CONVERT_MODE);
        imageSaveConversionErrors = config.getBoolean(configPath + XML_CONFIG_SUBPATH_IMAGE_SAVE_CONVERSION_ERRORS, DEFAULT_IMAGE_SAVE_CONVERSION_ERRORS);
        allowSwitchBetweenLegacyAndMaterialTheme = config.getBoolean(configPath + XML_CONFIG_SUBPATH_ALLOW_SWITCH_BETWEEN_LEGACY_AND_MATERIAL_THEME, DEFAULT_ALLOW_SWITCH_BETWEEN_LEGACY_AND_MATERIAL_THEME);
        changeXmlEntityExpansionLimit = config.getBoolean(configPath + XML_CONFIG_SUBPATH_CHANGE_XML_ENTITY_EXPANSION_LIMIT, DEFAULT_CHANGE_XML_ENTITY_EXPANSION_LIMIT);
        xmlEntityExpansionLimit = config.getInteger(configPath + XML_CONFIG_SUBPATH_XML_ENTITY_EXPANSION_LIMIT, DEFAULT_XML_ENTITY_EXPANSION_LIMIT);
        configBackupDir = config.getPath(configPath + XML_CONFIG_SUBPATH_BACkUP_CONFIG_DIR, DEFAULT_BACKUP_CONFIG_DIR);
        configBackupDuration = config.getInteger(configPath + XML_CONFIG_SUBPATH_BACKUP_CONFIG_DURATION, DEFAULT_CONFIG_BACKUP_DURATION);
        imageConversionTimeOut = config.getInteger(configPath + XML_CONFIG_SUBPATH_IMAGE_CONVERSION_TIME_OUT, DEFAULT_IMAGE_CONVERSION_TIME_OUT);
        // Clamps the timeout to the minimum and persists the change. Example: a stored 60 becomes
        // 120 in the field, and 120 is written to the same key. A stored 300 is kept and nothing
        // is written. The write runs in its own transaction, which is rolled back if the set or
        // the commit throws.
        if (imageConversionTimeOut < DEFAULT_IMAGE_CONVERSION_TIME_OUT) {
            imageConversionTimeOut = DEFAULT_IMAGE_CONVERSION_TIME_OUT;
            config.beginTransaction();
            try {
                config.setInteger(configPath + XML_CONFIG_SUBPATH_IMAGE_CONVERSION_TIME_OUT, imageConversionTimeOut);
                config.commitTransaction();
            } catch (Throwable e) {
                config.rollbackTransaction();
                // Rethrowing a caught Throwable compiles without a throws clause because of Java's
                // precise rethrow. Only what the try block itself can throw passes through.
                throw e;
            }
        }
        imageDeactivateViewerFunctionsThumbnails = config.getBoolean(configPath + XML_CONFIG_SUBPATH_IMAGE_DEACTIVATE_VIEWER_FUNCTIONS_THUMBNAILS, DEFAULT_IMAGE_DEACTIVATE_VIEWER_FUNCTIONS_THUMBNAILS);
        useTextLengthCalculationOnClient = config.getBoolean(configPath + XML_CONFIG_SUBPATH_USE_TEXT_LENGTH_CALCULATION_ON_CLIENT, DEFAULT_USE_TEXT_LENGTH_CALCULATION_ON_CLIENT);
        utf8DecodingNecessaryForRequestParameters = config.getBoolean(configPath + XML_CONFIG_SUBPATH_UTF8_DECODING_NECESSARY_FOR_REQUEST_PARAMETERS, DEFAULT_UTF8_DECODING_NECESSARY_FOR_REQUEST_PARAMETERS);
        treeCollapseNodesWhenExpandingOnSameLevel = config.getBoolean(configPath + XML_CONFIG_SUBPATH_TREE_COLLAPSE_NODES_WHEN_EXPANDING_ON_SAME_LEVEL, DEFAULT_TREE_COLLAPSE_NODES_WHEN_EXPANDING_ON_SAME_LEVEL);
        treeBrowsingNumberOfNodes = config.getInteger(configPath + XML_CONFIG_SUBPATH_TREE_BROWSING_NUMBER_OF_NODES, DEFAULT_TREE_BROWSING_NUMBER_OF_NODES);
        // Falls back to the field's current value rather than a constant, so a reused instance
        // keeps its last value when the key is absent.
        tableSplitNumberOfEntries = config.getInteger(configPath + XML_CONFIG_SUBPATH_TABLE_SPLIT_NUMBER_OF_ENTRIES, tableSplitNumberOfEntries);
        // This enum is stored by its name and mapped back with fromName. The fallback is the
        // default's name, so it goes through the same lookup.
        imageSVGHandlingMode = SVGHandlingMode.fromName(config.getString(configPath + XML_CONFIG_SUBPATH_IMAGE_SVG_HANDLING_CONFIG, DEFAULT_IMAGE_SVG_HANDLING_CONFIG.getName()));
        heavyWeightPopupAllowed = IEHeavyWeightPopupAllowed.fromName(config.getString(configPath + XML_CONFIG_SUBPATH_IE_HEAVY_WEIGHT_POPUP_ALLOWED, DEFAULT_HEAVY_WEIGHT_POPUP_ALLOWED.getName()));
        // The X-Frame-Options fallback depends on the config version:
        // ConfigVersions.readConfigVersion feeds XFrameOptions.fromLevel, and that option's name
        // becomes the default string. Configs without this key can therefore get different options
        // depending on their version.
        xFrameOptions = HttpConstants.XFrameOptions.fromName(config.getString(configPath + XML_CONFIG_SUBPATH_XFRAME_OPTIONS, HttpConstants.XFrameOptions.fromLevel(ConfigVersions.readConfigVersion(config)).getName()));
        // Unlike the X-Frame-Options fallback above, the byte range fallback is always the name of
        // getDefault, whatever the config version.
        byteRangeOption = HttpConstants.ByteRangeOptions.fromName(config.getString(configPath + XML_CONFIG_SUBPATH_HTTP_BYTE_RANGE_OPTIONS, HttpConstants.ByteRangeOptions.getDefault().getName()));
    }

    /**
     * Stores every field under configPath in one transaction, so the keys are committed together.
     * If any setter or the commit throws, the transaction is rolled back and the exception
     * rethrown. The display mode string is written but the legacy tile flag is not, so the
     * explicit mode wins on the next read. The timeout is written as held, without the clamp that
     * read applies.
     */
    @Override
    public void write(ConfigBase config, String configPath) {
        // Opened before the first set, so the whole batch can be undone together.
        config.beginTransaction();
        try {
            config.setString(configPath + XML_CONFIG_SUBPATH_PROXY_HEADER, proxyHeader);
            config.setString(configPath + XML_CONFIG_SUBPATH_PUBLIC_URL, publicUrl);
            config.setString(configPath + XML_CONFIG_SUBPATH_REDIRECT_URL, redirectUrl);
            config.setString(configPath + XML_CONFIG_SUBPATH_CRYPTO_PROVIDER, cryptoProvider);
            config.setString(configPath + XML_CONFIG_SUBPATH_UNSUPPORTED_BROWSER_MESSAGE, showUnsupportedBrowserMessage);
            config.setString(configPath + XML_CONFIG_SUBPATH_SECURE_START, secureStart);
            config.setString(configPath + XML_CONFIG_SUBPATH_SECURE_START_ADMIN, secureStartAdmin);
            config.setString(configPath + XML_CONFIG_SUBPATH_SECURE_START_STATUS_API, secureStartStatusApi);
            config.setString(configPath + XML_CONFIG_SUBPATH_SAML_SSO, samlSSO);
            config.setString(configPath + XML_CONFIG_SUBPATH_JWT_SSO, jwtSSO);
            config.setBoolean(configPath + XML_CONFIG_SUBPATH_PLUGINS_IN_SESSION_DEACTIVATEABLE, pluginsInSessionDeactivateable);
            config.setString(configPath + XML_CONFIG_SUBPATH_IMAGE_DISPLAY_MODE, imageDisplayMode.getValue());
            config.setInteger(configPath + XML_CONFIG_SUBPATH_IMAGE_MAX_WIDTH_HEIGHT, imageMaxWidthHeight);
            config.setString(configPath + XML_CONFIG_SUBPATH_IMAGE_NATIVE_CONVERTER_SCALE_MODE, imageNativeConverterScaleMode.getConfigValue());
            config.setInteger(configPath + XML_CONFIG_SUBPATH_IMAGE_SVG_CONVERSION_MAX_WIDTH_HEIGHT, imageSvgConversionMaxWidthHeight);
            config.setString(configPath + XML_CONFIG_SUBPATH_IMAGE_SVG_HANDLING_CONFIG, imageSVGHandlingMode.getName());
            config.setPath(configPath + XML_CONFIG_SUBPATH_IMAGE_CACHE_DIR, imageCacheDir);
            config.setBoolean(configPath + XML_CONFIG_SUBPATH_IMAGE_USE_PRE_CONVERT, imageUsePreConvert);
            config.setInteger(configPath + XML_CONFIG_SUBPATH_IMAGE_PRE_CONVERT_IDLE_TIME, imagePreConvertIdleTime);
            config.setString(configPath + XML_CONFIG_SUBPATH_IMAGE_PRE_CONVERT_MODE, imagePreConvertMode);
            config.setBoolean(configPath + XML_CONFIG_SUBPATH_IMAGE_SAVE_CONVERSION_ERRORS, imageSaveConversionErrors);
            config.setBoolean(configPath + XML_CONFIG_SUBPATH_ALLOW_SWITCH_BETWEEN_LEGACY_AND_MATERIAL_THEME, allowSwitchBetweenLegacyAndMaterialTheme);
            config.setBoolean(configPath + XML_CONFIG_SUBPATH_CHANGE_XML_ENTITY_EXPANSION_LIMIT, changeXmlEntityExpansionLimit);
            config.setInteger(configPath + XML_CONFIG_SUBPATH_XML_ENTITY_EXPANSION_LIMIT, xmlEntityExpansionLimit);
            config.setPath(configPath + XML_CONFIG_SUBPATH_BACkUP_CONFIG_DIR, configBackupDir);
            config.setInteger(configPath + XML_CONFIG_SUBPATH_BACKUP_CONFIG_DURATION, configBackupDuration);

            config.setInteger(configPath + XML_CONFIG_SUBPATH_IMAGE_CONVERSION_TIME_OUT, imageConversionTimeOut);
            config.setBoolean(configPath + XML_CONFIG_SUBPATH_IMAGE_DEACTIVATE_VIEWER_FUNCTIONS_THUMBNAILS, imageDeactivateViewerFunctionsThumbnails);
            config.setBoolean(configPath + XML_CONFIG_SUBPATH_USE_TEXT_LENGTH_CALCULATION_ON_CLIENT, useTextLengthCalculationOnClient);
            config.setBoolean(configPath + XML_CONFIG_SUBPATH_UTF8_DECODING_NECESSARY_FOR_REQUEST_PARAMETERS, utf8DecodingNecessaryForRequestParameters);
            config.setBoolean(configPath + XML_CONFIG_SUBPATH_TREE_COLLAPSE_NODES_WHEN_EXPANDING_ON_SAME_LEVEL, treeCollapseNodesWhenExpandingOnSameLevel);
            config.setInteger(configPath + XML_CONFIG_SUBPATH_TREE_BROWSING_NUMBER_OF_NODES, treeBrowsingNumberOfNodes);
            config.setInteger(configPath + XML_CONFIG_SUBPATH_TABLE_SPLIT_NUMBER_OF_ENTRIES, tableSplitNumberOfEntries);
            config.setString(configPath + XML_CONFIG_SUBPATH_IE_HEAVY_WEIGHT_POPUP_ALLOWED, heavyWeightPopupAllowed.getName());
            config.setString(configPath + XML_CONFIG_SUBPATH_XFRAME_OPTIONS, xFrameOptions.getName());
            config.setString(configPath + XML_CONFIG_SUBPATH_HTTP_BYTE_RANGE_OPTIONS, byteRangeOption.getName());
            // Commit happens only after all keys are set, so an exception before this point
            // commits none of them.
            config.commitTransaction();
        } catch (Throwable e) {
            config.rollbackTransaction();
            throw e;
        }
    }

    /**
     * Copies all instance fields onto the target by plain assignment, so reference fields end up
     * shared with this instance. The target must be a SystemSettings, or the cast throws a
     * ClassCastException. Unlike write, this touches no config and leaves the static session map
     * alone.
     */
    @Override
    public void assignTo(ConfigElement configElement) {
        SystemSettings systemSettingsTo = (SystemSettings)configElement;
        systemSettingsTo.proxyHeader = proxyHeader;
        systemSettingsTo.publicUrl = publicUrl;
        systemSettingsTo.redirectUrl = redirectUrl;
        systemSettingsTo.cryptoProvider = cryptoProvider;
        systemSettingsTo.showUnsupportedBrowserMessage = showUnsupportedBrowserMessage;
        systemSettingsTo.secureStart = secureStart;
        systemSettingsTo.secureStartAdmin = secureStartAdmin;
        systemSettingsTo.secureStartStatusApi = secureStartStatusApi;
        systemSettingsTo.samlSSO = samlSSO;
        systemSettingsTo.jwtSSO = jwtSSO;
        systemSettingsTo.pluginsInSessionDeactivateable = pluginsInSessionDeactivateable;
        systemSettingsTo.imageDisplayMode = imageDisplayMode;
        systemSettingsTo.imageMaxWidthHeight = imageMaxWidthHeight;
        systemSettingsTo.imageNativeConverterScaleMode = imageNativeConverterScaleMode;
        systemSettingsTo.imageSvgConversionMaxWidthHeight = imageSvgConversionMaxWidthHeight;
        systemSettingsTo.imageSVGHandlingMode = imageSVGHandlingMode;
        systemSettingsTo.imageCacheDir = imageCacheDir;
        systemSettingsTo.imageUsePreConvert = imageUsePreConvert;
        systemSettingsTo.imagePreConvertIdleTime = imagePreConvertIdleTime;
        systemSettingsTo.imagePreConvertMode = imagePreConvertMode;
        systemSettingsTo.imageSaveConversionErrors = imageSaveConversionErrors;
        systemSettingsTo.allowSwitchBetweenLegacyAndMaterialTheme = allowSwitchBetweenLegacyAndMaterialTheme;
        systemSettingsTo.changeXmlEntityExpansionLimit = changeXmlEntityExpansionLimit;
        systemSettingsTo.xmlEntityExpansionLimit = xmlEntityExpansionLimit;
        systemSettingsTo.imageConversionTimeOut = imageConversionTimeOut;
        systemSettingsTo.imageDeactivateViewerFunctionsThumbnails = imageDeactivateViewerFunctionsThumbnails;
        systemSettingsTo.useTextLengthCalculationOnClient = useTextLengthCalculationOnClient;
        systemSettingsTo.utf8DecodingNecessaryForRequestParameters = utf8DecodingNecessaryForRequestParameters;
        systemSettingsTo.treeCollapseNodesWhenExpandingOnSameLevel = treeCollapseNodesWhenExpandingOnSameLevel;
        systemSettingsTo.treeBrowsingNumberOfNodes = treeBrowsingNumberOfNodes;
        systemSettingsTo.tableSplitNumberOfEntries = tableSplitNumberOfEntries;
        systemSettingsTo.heavyWeightPopupAllowed = heavyWeightPopupAllowed;
        systemSettingsTo.xFrameOptions = xFrameOptions;
        systemSettingsTo.byteRangeOption = byteRangeOption;
        systemSettingsTo.configBackupDir = configBackupDir;
        systemSettingsTo.configBackupDuration = configBackupDuration;
    }

    public String getProxyHeader() {
        return proxyHeader;
    }

    public void setProxyHeader(String proxyHeader) {
        this.proxyHeader = proxyHeader;
    }

    public String getPublicUrl() {
        return publicUrl;
    }

    public void setPublicUrl(String publicUrl) {
        this.publicUrl = publicUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getCryptoProvider() {
        return cryptoProvider;
    }

    public void setCryptoProvider(String cryptoProvider) {
        this.cryptoProvider = cryptoProvider;
    }

    /**
     * Takes the enum but keeps only its name, matching how read and write treat the value as a
     * string.
     */
    public void setShowUnsupportedBrowserMessage(SystemSettingsPanel.ShowUnsupportedBrowserMessage showUnsupportedBrowserMessage) {
        this.showUnsupportedBrowserMessage = showUnsupportedBrowserMessage.getName();
    }

    /**
     * Returns the stored name. After read, this is whatever string the config held, or the default
     * name when the key was absent.
     */
    public String getShowUnsupportedBrowserMessage() {
        return showUnsupportedBrowserMessage;
    }

    public ImageDisplayMode getImageDisplayMode() {
        return imageDisplayMode;
    }

    public void setImageDisplayMode(ImageDisplayMode imageDisplayMode) {
        this.imageDisplayMode = imageDisplayMode;
    }

    public int getImageMaxWidthHeight() {
        return imageMaxWidthHeight;
    }

    public void setImageMaxWidthHeight(int imageMaxWidthHeight) {
        this.imageMaxWidthHeight = imageMaxWidthHeight;
    }

    public NativeConverterScaleMode getImageNativeConverterScaleMode() {
        return imageNativeConverterScaleMode;
    }

    public void setImageNativeConverterScaleMode(NativeConverterScaleMode imageNativeConverterScaleMode) {
        this.imageNativeConverterScaleMode = imageNativeConverterScaleMode;
    }

    public int getImageSvgConversionMaxWidthHeight() {
        return imageSvgConversionMaxWidthHeight;
    }

    public void setImageSvgConversionMaxWidthHeight(int imageSvgConversionMaxWidthHeight) {
        this.imageSvgConversionMaxWidthHeight = imageSvgConversionMaxWidthHeight;
    }

    public String getImageCacheDir() {
        return imageCacheDir;
    }

    /**
     * This raw value is resolved to an absolute path only in initFromConfig. An empty string there
     * results in an empty cache directory being set on the converter.
     */
    public void setImageCacheDir(String imageCacheDir) {
        this.imageCacheDir = imageCacheDir;
    }

    public boolean isImageUsePreConvert() {
        return imageUsePreConvert;
    }

    public void setImageUsePreConvert(boolean imageUsePreConvert) {
        this.imageUsePreConvert = imageUsePreConvert;
    }

    public int getImagePreConvertIdleTime() {
        return imagePreConvertIdleTime;
    }

    public void setImagePreConvertIdleTime(int imagePreConvertIdleTime) {
        this.imagePreConvertIdleTime = imagePreConvertIdleTime;
    }

    public String getImagePreConvertMode() {
        return imagePreConvertMode;
    }

    public void setImagePreConvertMode(String imagePreConvertMode) {
        this.imagePreConvertMode = imagePreConvertMode;
    }

    public boolean isImageSaveConversionErrors() {
        return imageSaveConversionErrors;
    }

    public boolean isAllowSwitchBetweenLegacyAndMaterialTheme() {
        return allowSwitchBetweenLegacyAndMaterialTheme;
    }

    public boolean isChangeXmlEntityExpansionLimit() {
        return changeXmlEntityExpansionLimit;
    }

    public int getXmlEntityExpansionLimit() {
        return xmlEntityExpansionLimit;
    }

    public String getConfigBackupDir() {
        return configBackupDir;
    }

    public int getConfigBackupDuration() {
        return configBackupDuration;
    }

    public void setImageSaveConversionErrors(boolean imageSaveConversionErrors) {
        this.imageSaveConversionErrors = imageSaveConversionErrors;
    }

    /**
     * Holds the timeout in seconds, at least 120 right after read. This setter accepts any value,
     * and write stores it as given.
     */
    public int getImageConversionTimeOut() {
        return imageConversionTimeOut;
    }

    public void setImageConversionTimeOut(int imageConversionTimeOut) {
        this.imageConversionTimeOut = imageConversionTimeOut;
    }

    /**
     * initFromConfig passes this flag to GuiTree.setDefaultAutoExpand.
     */
    public boolean isTreeCollapseNodesWhenExpandingOnSameLevel() {
        return treeCollapseNodesWhenExpandingOnSameLevel;
    }

    public void setTreeCollapseNodesWhenExpandingOnSameLevel(boolean treeCollapseNodesWhenExpandingOnSameLevel) {
        this.treeCollapseNodesWhenExpandingOnSameLevel = treeCollapseNodesWhenExpandingOnSameLevel;
    }

    public boolean isImageDeactivateViewerFunctionsThumbnails() {
        return imageDeactivateViewerFunctionsThumbnails;
    }

    public void setImageDeactivateViewerFunctionsThumbnails(boolean imageDeactivateViewerFunctionsThumbnails) {
        this.imageDeactivateViewerFunctionsThumbnails = imageDeactivateViewerFunctionsThumbnails;
    }

    public boolean isUseTextLengthCalculationOnClient() {
        return useTextLengthCalculationOnClient;
    }

    public void setUseTextLengthCalculationOnClient(boolean useTextLengthCalculationOnClient) {
        this.useTextLengthCalculationOnClient = useTextLengthCalculationOnClient;
    }

    public boolean isUtf8DecodingNecessaryForRequestParameters() {
        return utf8DecodingNecessaryForRequestParameters;
    }

    public void setUtf8DecodingNecessaryForRequestParameters(boolean utf8DecodingNecessaryForRequestParameters) {
        this.utf8DecodingNecessaryForRequestParameters = utf8DecodingNecessaryForRequestParameters;
    }

    /**
     * initFromConfig uses this as GuiTree's default page size, which is -1 when the key is unset.
     */
    public int getTreeBrowsingNumberOfNodes() {
        return treeBrowsingNumberOfNodes;
    }

    /**
     * Comes from the config or from the table default. The class has no setter for it, so only
     * read or assignTo change it.
     */
    public int getTableSplitNumberOfEntries() {
        return tableSplitNumberOfEntries;
    }

    public void setTreeBrowsingNumberOfNodes(int treeBrowsingNumberOfNodes) {
        this.treeBrowsingNumberOfNodes = treeBrowsingNumberOfNodes;
    }

    public String getSecureStart() {
        return secureStart;
    }

    public void setSecureStart(String secureStart) {
        this.secureStart = secureStart;
    }

    public String getSamlSSO() {
        return samlSSO;
    }

    public void setSamlSSO(String samlSSO) {
        this.samlSSO = samlSSO;
    }

    public String getJwtSSO() {
        return jwtSSO;
    }

    public void setJwtSSO(String jwtSSO) {
        this.jwtSSO = jwtSSO;
    }

    public boolean isPluginsInSessionDeactivateable() {
        return pluginsInSessionDeactivateable;
    }

    public void setPluginsInSessionDeactivateable(boolean pluginsInSessionDeactivateable) {
        this.pluginsInSessionDeactivateable = pluginsInSessionDeactivateable;
    }

    public String getSecureStartAdmin() {
        return secureStartAdmin;
    }

    public void setSecureStartAdmin(String secureStartAdmin) {
        this.secureStartAdmin = secureStartAdmin;
    }

    public String getSecureStartStatusApi() {
        return secureStartStatusApi;
    }

    /**
     * Parsed with fromName during read, and ALWAYS when the key is absent.
     */
    public IEHeavyWeightPopupAllowed getHeavyWeightPopupAllowed() {
        return heavyWeightPopupAllowed;
    }

    /**
     * Applies the configuration to process-wide static holders. It reads a temporary instance,
     * which may persist a raised timeout. It then sets tree defaults, the image cache path, error
     * saving, the timeout, the scale mode and the text-length flag, and finally clears the session
     * cache. The timeout multiplication uses int arithmetic, e.g. 120 seconds becomes 120000 ms.
     * It stays exact only up to 2147483 seconds.
     */
    public static void initFromConfig(ConfigBase config, String configPath) {
        SystemSettings systemSettings = new SystemSettings();
        systemSettings.read(config, configPath);
        // These are static GuiTree defaults, so they apply to every tree created afterwards, not
        // per session.
        GuiTree.setDefaultAutoExpand(systemSettings.isTreeCollapseNodesWhenExpandingOnSameLevel());
        GuiTree.setDefaultPageSize(systemSettings.getTreeBrowsingNumberOfNodes());
        // An empty setting is passed on as empty. Only a non-empty value is resolved through
        // DWFile, e.g. the default "imageCache" becomes its absolute path.
        String cacheDir = "";
        if (!systemSettings.getImageCacheDir().isEmpty()) {
            cacheDir = DWFile.fromPath(systemSettings.getImageCacheDir()).getAbsolutePath();
        }
        // Logs the path that is actually handed to the converter, so the log shows the resolved
        // value or an empty string.
        Logger2.log(LogCategory.IMAGE_CACHE, LogType.DEBUG, "Setting image cache path: " + cacheDir);
        ImageConverterSettings.getInstance().setCacheDir(cacheDir);
        // ImageConverterSettings is used through a single getInstance, so each of these calls
        // changes converter behaviour for all sessions at once.
        ImageConverterSettings.getInstance().setSaveConversionErrors(systemSettings.isImageSaveConversionErrors());
        // timeout is configured in seconds, the converter expects milliseconds
        ImageConverterSettings.getInstance().setConversionTimeOut(systemSettings.getImageConversionTimeOut() * 1000);
        ImageConverterSettings.getInstance().setNativeConverterScaleMode(systemSettings.getImageNativeConverterScaleMode());
        // Sets a static HTMLUtils flag, which is also process-wide.
        HTMLUtils.setUseTextLengthCalculationOnClient(systemSettings.isUseTextLengthCalculationOnClient());
        // Cached per-session copies hold values read earlier. Clearing forces each session to read
        // its configuration again on its next getSystemSettingsForSession call.
        sessionIdToSystemSettingsMap.clear();
    }

    /**
     * Parsed by name during read, and SVG_IF_POSSIBLE when the key is absent.
     */
    public SVGHandlingMode getImageSVGHandlingMode() {
        return imageSVGHandlingMode;
    }

    /**
     * After read, this holds the option chosen from the config version when the key was absent,
     * not the getDefault value a new instance starts with.
     */
    public HttpConstants.XFrameOptions getXFrameOptions() {
        return xFrameOptions;
    }

    /**
     * After read, this holds the parsed config value, or the getDefault option when the key was
     * absent.
     */
    public HttpConstants.ByteRangeOptions getByteRangeOption() {
        return byteRangeOption;
    }
}
