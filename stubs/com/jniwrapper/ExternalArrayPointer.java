/*
 * Stand-in for the JNIWrapper Windows native API wrapper (com.jniwrapper), which no package
 * registry serves. A pointer to an array that native code allocates.
 */
package com.jniwrapper;

/**
 * Pointer to an array allocated by native code; {@link #readArray(int)} copies the native elements
 * into the Java array. Without the native library nothing was ever allocated, so reading fails.
 */
public class ExternalArrayPointer extends Parameter {

    private final ComplexArray array;

    public ExternalArrayPointer(ComplexArray array) {
        this.array = array;
    }

    /**
     * Copies the given number of elements from native memory into the referenced array.
     */
    public void readArray(int count) {
        if ((count < 0) || (count > array.getElementCount())) {
            throw new IndexOutOfBoundsException("count " + count + " outside 0.." + array.getElementCount());
        }
        throw NativeUnavailable.error("reading a native array");
    }
}
