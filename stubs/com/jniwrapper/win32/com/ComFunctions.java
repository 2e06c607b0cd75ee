/*
 * Stand-in for the JNIWrapper COM API (com.jniwrapper.win32.com), which no package registry
 * serves. COM is not available here, so no COM object can be created.
 */
package com.jniwrapper.win32.com;

import com.jniwrapper.NativeUnavailable;
import com.jniwrapper.win32.com.types.CLSID;
import com.jniwrapper.win32.com.types.ClsCtx;

/**
 * COM library functions.
 */
public final class ComFunctions {

    private ComFunctions() {
    }

    /**
     * Creates a COM object of the given class.
     */
    public static IUnknown coCreateInstance(CLSID clsid, IUnknown outer, ClsCtx context) {
        throw NativeUnavailable.error("CoCreateInstance " + clsid + " (" + context + ")");
    }
}
