/*
 * Stand-in for the JNIWrapper Windows native API wrapper (com.jniwrapper), which no package
 * registry serves. A pointer parameter of a native call.
 */
package com.jniwrapper;

/**
 * A pointer to another parameter, or a null pointer.
 */
public class Pointer extends Parameter {

    private final Parameter referent;
    private final boolean nullPointer;

    /**
     * Pointer to the given value.
     */
    public Pointer(Parameter referent) {
        this(referent, false);
    }

    /**
     * @param referent    the value pointed to, may be null
     * @param nullPointer true for a pointer that is passed as NULL
     */
    public Pointer(Parameter referent, boolean nullPointer) {
        this.referent = referent;
        this.nullPointer = nullPointer || (referent == null);
    }

    public Parameter getReferencedObject() {
        return referent;
    }

    public boolean isNull() {
        return nullPointer;
    }
}
