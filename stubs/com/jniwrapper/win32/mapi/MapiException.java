/*
 * Stand-in for the JNIWrapper Simple MAPI API (com.jniwrapper.win32.mapi), which no package
 * registry serves. A failed MAPI call.
 */
package com.jniwrapper.win32.mapi;

/**
 * A MAPI call failed. A null message means no MAPI interface is installed.
 */
public class MapiException extends Exception {

    public MapiException(String message) {
        super(message);
    }
}
