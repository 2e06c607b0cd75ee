/*
 * Stand-in for the JNIWrapper Windows native API wrapper (com.jniwrapper), which no package
 * registry serves. A Parameter is a value passed to or returned from a native function; this
 * stand-in keeps the value in Java, since no native library is loaded here.
 */
package com.jniwrapper;

/**
 * Base of all values that can be handed to {@link Function#invoke(Parameter, Parameter...)}.
 */
public abstract class Parameter implements Cloneable {

    /**
     * Returns a copy of this value.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
