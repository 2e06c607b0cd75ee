/*
 * Stand-in for the JNIWrapper Windows file system API (com.jniwrapper.win32.io), which no package
 * registry serves. Reading a volume serial number needs Win32, which is not available here.
 */
package com.jniwrapper.win32.io;

import com.jniwrapper.NativeUnavailable;

import java.io.File;

/**
 * Volume information of the Windows file system.
 */
public final class FileSystem {

    private FileSystem() {
    }

    /**
     * Returns the serial number of the volume the given root belongs to.
     */
    public static long getSerialNumber(File volumeRoot) {
        throw NativeUnavailable.error("GetVolumeInformation " + volumeRoot);
    }
}
