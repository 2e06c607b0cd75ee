/*
 * Stand-in for the JNIWrapper Windows native API wrapper (com.jniwrapper), which no package
 * registry serves. The error a failed Win32 call reports.
 */
package com.jniwrapper.win32;

/**
 * A Win32 call failed; the message tells why.
 */
public class LastErrorException extends RuntimeException {

    public LastErrorException(String message) {
        super(message);
    }
}
