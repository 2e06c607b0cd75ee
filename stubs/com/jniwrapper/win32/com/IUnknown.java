/*
 * Stand-in for the JNIWrapper COM API (com.jniwrapper.win32.com), which no package registry
 * serves. The COM IUnknown interface.
 */
package com.jniwrapper.win32.com;

/**
 * A COM object reference.
 */
public interface IUnknown {

    /**
     * Gives up this reference.
     */
    void release();
}
