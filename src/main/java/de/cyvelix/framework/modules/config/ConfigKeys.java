package de.cyvelix.framework.modules.config;

public class ConfigKeys {

    /**
     * Only a leading "~/" is expanded, so "~/conf" with home "/h" becomes "/h/conf". Null is
     * returned unchanged.
     */
    public static String expandHomeDir(String path, String homeDir) {
        if (path != null) {
            if (path.startsWith("~/")) {
                path = homeDir + path.substring(1);
            }
        }
        return path;
    }

    public static String resolveHomePath(String path, String homeDir) {
        if (path != null) {
            if (path.startsWith("~/")) {
                path = homeDir + path.substring(1);
            }
            else if (!path.startsWith("/")) {
                path = "/" + path;
            }
        }
        return path;
    }

    /**
     * Keys starting with "/" are relative to {@code basePath} (e.g. "/list" with base "dwsettings/x" gives
     * "dwsettings/x/list"); other keys are already complete paths.
     */
    public static String resolvePath(String key, String basePath) {
        if (key.startsWith("/")) {
            return basePath + key;
        }
        return key;
    }

    /**
     * Pfad einer Liste, siehe {@link #resolvePath(String, String)}
     */
    public static String resolveListPath(String key, String basePath) {
        return resolvePath(key, basePath);
    }

    public static String getListPath(String key, String basePath) {
        return resolveListPath(key, basePath);
    }

}
