/*
 * Defines connection kinds, each with a path suffix that callers can append to a base path; NODEF
 * has an empty suffix, so it leaves a path unchanged.
 */
package de.cyvelix.framework.modules.config.defaultconfig.connection;

/**
 * Enum zur Unterscheidung der Connection-Typen
 */
public enum ConnectionConfigType {
    NODEF("", "NoDef"),
    DOWNLOAD("/Download", "Download"),
    UPLOAD("/Upload", "Upload");

    private String pathSuffix;
    private String name;

    ConnectionConfigType(String pathSuffix, String name) {
        this.pathSuffix = pathSuffix;
        this.name = name;
    }

    public String getPathSuffix() {
        return pathSuffix;
    }
}
