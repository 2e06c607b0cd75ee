/*
 * Stand-in for the JNIWrapper COM API (com.jniwrapper.win32.com), which no package registry
 * serves. A COM class id; resolving a ProgID needs the Windows registry, which is not available
 * here.
 */
package com.jniwrapper.win32.com.types;

import com.jniwrapper.NativeUnavailable;

/**
 * A COM class identifier.
 */
public class CLSID {

    private final String value;

    private CLSID(String value) {
        this.value = value;
    }

    /**
     * Looks up the class id registered for a ProgID such as "Excel.Application".
     */
    public static CLSID createFromProgID(String progId) {
        throw NativeUnavailable.error("CLSIDFromProgID " + progId);
    }

    @Override
    public String toString() {
        return value;
    }
}
