/*
 * Stand-in for the JNIWrapper COM automation API (com.jniwrapper.win32.automation), which no
 * package registry serves. A COM VARIANT value.
 */
package com.jniwrapper.win32.automation.types;

import com.jniwrapper.win32.automation.IDispatch;

/**
 * A COM VARIANT; only the IDispatch form is used.
 */
public class Variant {

    private final IDispatch dispatchValue;

    public Variant(IDispatch dispatchValue) {
        this.dispatchValue = dispatchValue;
    }

    /**
     * @return the IDispatch held (VT_DISPATCH), or null
     */
    public IDispatch getPdispVal() {
        return dispatchValue;
    }
}
