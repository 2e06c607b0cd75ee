/*
 * Stand-in for the JNIWrapper Windows native API wrapper (com.jniwrapper), which no package
 * registry serves. An unsigned machine word parameter.
 */
package com.jniwrapper;

/**
 * Unsigned 32 bit integer (UINT) parameter.
 */
public class UInt extends Parameter {

    private long value;

    public UInt() {
        this(0);
    }

    public UInt(long value) {
        setValue(value);
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value & 0xFFFFFFFFL;
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
