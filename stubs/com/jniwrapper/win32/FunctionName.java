/*
 * Stand-in for the JNIWrapper Windows native API wrapper (com.jniwrapper), which no package
 * registry serves. Name of a Win32 function that exists in an ANSI and a Unicode variant.
 */
package com.jniwrapper.win32;

/**
 * The name of a Win32 function with an ANSI ("A") and a wide ("W") variant; {@link #toString()}
 * gives the variant to call.
 */
public class FunctionName {

    private final String baseName;
    private final boolean unicode;

    public FunctionName(String baseName) {
        this(baseName, true);
    }

    public FunctionName(String baseName, boolean unicode) {
        this.baseName = baseName;
        this.unicode = unicode;
    }

    /**
     * @return the exported name, e.g. "CreateFileW" for "CreateFile"
     */
    @Override
    public String toString() {
        return baseName + (unicode ? "W" : "A");
    }
}
