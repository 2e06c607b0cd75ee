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
}
