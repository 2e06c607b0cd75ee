/*
 * Stand-in for the JNIWrapper OLE API (com.jniwrapper.win32.ole), which no package registry
 * serves. OLE is not available here, so initializing it fails.
 */
package com.jniwrapper.win32.ole;

import com.jniwrapper.NativeUnavailable;

/**
 * OLE library functions.
 */
public final class OleFunctions {

    private OleFunctions() {
    }

    /**
     * Initializes OLE for the calling thread.
     */
    public static void oleInitialize() {
        throw NativeUnavailable.error("OleInitialize");
    }
}
