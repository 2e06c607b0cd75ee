/*
 * Stand-in for the JNIWrapper Windows native API wrapper (com.jniwrapper), which no package
 * registry serves. A native library (DLL). No native library can be loaded by this stand-in, so
 * opening one fails the way a missing DLL does.
 */
package com.jniwrapper;

import java.io.File;

/**
 * A native library (DLL) whose functions can be called.
 */
public class Library {

    private final String name;
    private final byte callingConvention;

    /**
     * Opens the library with the default calling convention.
     */
    public Library(String name) {
        this(name, (byte) 0);
    }

    /**
     * Opens the library.
     *
     * @param name              file name or path of the library
     * @param callingConvention calling convention of its functions
     */
    public Library(String name, byte callingConvention) {
        this.name = name;
        this.callingConvention = callingConvention;
        File found = DefaultLibraryLoader.getInstance().findLibrary(name);
        throw NativeUnavailable.error("cannot load library " + ((found != null) ? found.getAbsolutePath() : name));
    }

    public String getName() {
        return name;
    }

    public byte getCallingConvention() {
        return callingConvention;
    }

    /**
     * Looks up an exported function.
     */
    public Function getFunction(String functionName) {
        return new Function(this, functionName);
    }

    /**
     * Releases the library.
     */
    public void unload() {
        // nothing was loaded by this stand-in, so there is nothing to release
    }
}
