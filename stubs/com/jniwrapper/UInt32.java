/*
 * Stand-in for the JNIWrapper Windows native API wrapper (com.jniwrapper), which no package
 * registry serves. An unsigned 32 bit parameter (DWORD).
 */
package com.jniwrapper;

/**
 * Unsigned 32 bit integer (DWORD) parameter.
 */
public class UInt32 extends Parameter {

    private long value;

    public UInt32() {
        this(0);
    }

    public UInt32(long value) {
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
