/*
 * Stand-in for the JNIWrapper COM API (com.jniwrapper.win32.com), which no package registry
 * serves. The CLSCTX values: where a COM server runs.
 */
package com.jniwrapper.win32.com.types;

/**
 * Execution context of a COM server.
 */
public enum ClsCtx {
    INPROC_SERVER(1),
    INPROC_HANDLER(2),
    LOCAL_SERVER(4),
    REMOTE_SERVER(16);

    private final int value;

    ClsCtx(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
