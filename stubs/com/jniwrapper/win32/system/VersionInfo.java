/*
 * Stand-in for the JNIWrapper Windows system API (com.jniwrapper.win32.system), which no package
 * registry serves. The version comes from the JVM's os.name and os.version; on other systems than
 * Windows the version is 0 and the product type unknown (0).
 */
package com.jniwrapper.win32.system;

/**
 * The version of the running Windows (OSVERSIONINFOEX).
 */
public class VersionInfo {

    /**
     * VER_NT_WORKSTATION and VER_NT_SERVER.
     */
    private static final int WORKSTATION = 1;
    private static final int SERVER = 3;

    private int major;
    private int minor;
    private int productType;

    public VersionInfo() {
        String name = System.getProperty("os.name", "");
        if (name.startsWith("Windows")) {
            String[] parts = System.getProperty("os.version", "0.0").split("\\.");
            major = parse(parts, 0);
            minor = parse(parts, 1);
            productType = name.contains("Server") ? SERVER : WORKSTATION;
        }
    }

    private static int parse(String[] parts, int index) {
        try {
            return (index < parts.length) ? Integer.parseInt(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    /**
     * @return 1 for a workstation, 3 for a server, 0 if not known
     */
    public int getProductType() {
        return productType;
    }
}
