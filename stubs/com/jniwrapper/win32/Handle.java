/*
 * Stand-in for the JNIWrapper Windows native API wrapper (com.jniwrapper), which no package
 * registry serves. A Win32 handle value.
 */
package com.jniwrapper.win32;

import com.jniwrapper.Parameter;

/**
 * A Win32 handle (HANDLE) parameter.
 */
public class Handle extends Parameter {

    private long value;

    public Handle() {
        this(0);
    }

    public Handle(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public boolean isNull() {
        return value == 0;
    }
}
