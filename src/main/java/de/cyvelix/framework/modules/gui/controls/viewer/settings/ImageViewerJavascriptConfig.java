/*
 * Lists the known JavaScript viewer plugins, each identified by a plugin id and a version and
 * carrying a display name, a platform, options and a capability list. findByIdAndVersion resolves
 * a stored id and version to a constant and falls back to UNKNOWN. supports then checks a
 * capability against the list of the chosen constant.
 */
package de.cyvelix.framework.modules.gui.controls.viewer.settings;

public enum ImageViewerJavascriptConfig {

    WEBGL_FINALMESH("viewerfinalmeshwebgl",
                    1,
                    "FinalMeshWebGLPlayer",
                    "WebGL",
                    new LocalizedFileNameTemplate("", false, false),
                    new ImageViewerCapability[]{}),

    UNKNOWN("",
            0,
            "",
            "",
            new LocalizedFileNameTemplate("", false, false),
            new ImageViewerCapability[]{});


    private String pluginId;

    private int version;

    private String displayName;

    private String platform;

    private LocalizedFileNameTemplate options;

    private ImageViewerCapability[] capabilities;

    private ImageViewerJavascriptConfig(String pluginId, int version, String displayName, String platform,
                                        LocalizedFileNameTemplate options, ImageViewerCapability[] capabilities) {
        this.pluginId = pluginId;
        this.version = version;
        this.displayName = displayName;
        this.platform = platform;
        this.options = options;
        this.capabilities = capabilities;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPlatform() {
        return platform;
    }

    public LocalizedFileNameTemplate getOptions() {
        return options;
    }


    /**
     * Linear scan of the capabilities array; both constants declare empty arrays, so for them this
     * returns false for every feature, null included.
     */
    public boolean supports(ImageViewerCapability feature) {
        for (ImageViewerCapability accept : capabilities) {
            if (accept.equals(feature)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs an exact, case-sensitive id and an equal version: ("viewerfinalmeshwebgl", 1) gives
     * WEBGL_FINALMESH, while version 2 or a null id gives UNKNOWN, because equals(null) is false
     * for every constant.
     */
    public static ImageViewerJavascriptConfig findByIdAndVersion(String javascriptPluginId, int version) {
        for (ImageViewerJavascriptConfig config : values()) {
            if (config.pluginId.equals(javascriptPluginId)
                && config.version == version) {
                return config;
            }
        }
        return UNKNOWN;
    }
}
