/*
 * Stand-in for the JNIWrapper Windows native API wrapper (com.jniwrapper), which no package
 * registry serves. Helper of this stand-in: builds the error every native entry point raises,
 * because no native library can be loaded here.
 */
package com.jniwrapper;

/**
 * The answer of every native entry point of this stand-in: the native library is not available.
 */
public final class NativeUnavailable {

    private NativeUnavailable() {
    }

    /**
     * Creates the exception thrown when a native function is asked for.
     *
     * @param what the native function or library that was asked for
     * @return the exception to throw
     */
    public static UnsupportedOperationException error(String what) {
        return new UnsupportedOperationException("Native Windows API not available on this machine ("
                + System.getProperty("os.name") + "): " + what);
    }
}
