/*
 * Stand-in for the JNIWrapper Windows system API (com.jniwrapper.win32.system), which no package
 * registry serves. Reading the version resource of a file needs VERSION.DLL, which is not
 * available here.
 */
package com.jniwrapper.win32.system;

import com.jniwrapper.NativeUnavailable;

import java.io.File;

/**
 * The file version of an executable or DLL.
 */
public class FileInformation {

    private final int majorVersion;
    private final int minorVersion;
    private final int build;
    private final int revision;

    public FileInformation(File file) {
        if (!file.isFile()) {
            throw new IllegalArgumentException("No such file: " + file);
        }
        throw NativeUnavailable.error("GetFileVersionInfo " + file);
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public int getBuild() {
        return build;
    }

    public int getRevision() {
        return revision;
    }
}
