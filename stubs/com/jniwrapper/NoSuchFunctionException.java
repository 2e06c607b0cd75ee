/*
 * Stand-in for the JNIWrapper Windows native API wrapper (com.jniwrapper), which no package
 * registry serves. Raised when a native function cannot be found.
 */
package com.jniwrapper;

/**
 * A native function does not exist (or no native library is available to provide it).
 */
public class NoSuchFunctionException extends Exception {

    public NoSuchFunctionException(String functionName) {
        super("Native function not available: " + functionName);
    }
}
