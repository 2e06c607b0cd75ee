/*
 * Stand-in for the JNIWrapper COM automation API (com.jniwrapper.win32.automation), which no
 * package registry serves. COM is not available here, so no call can reach an automation server.
 */
package com.jniwrapper.win32.automation;

import com.jniwrapper.NativeUnavailable;
import com.jniwrapper.win32.automation.types.Variant;

/**
 * Late bound access to the properties and methods of an IDispatch object.
 */
public class Automation {

    private IDispatch dispatch;

    public Automation(IDispatch dispatch) {
        this.dispatch = dispatch;
    }

    public Variant getProperty(String name) {
        return getProperty(name, null);
    }

    public Variant getProperty(String name, Object index) {
        throw NativeUnavailable.error("COM property get " + name);
    }

    public void setProperty(String name, Object value) {
        throw NativeUnavailable.error("COM property put " + name);
    }

    public Variant invoke(String name, Object[] parameters) {
        throw NativeUnavailable.error("COM method " + name + " with " + parameters.length + " arguments");
    }

    /**
     * Releases this facade; the IDispatch it was made for stays with its owner.
     */
    public void release() {
        dispatch = null;
    }
}
