/*
 * Stand-in for the JNIWrapper COM automation API (com.jniwrapper.win32.automation), which no
 * package registry serves. The COM IDispatch interface.
 */
package com.jniwrapper.win32.automation;

import com.jniwrapper.win32.com.IUnknown;

/**
 * A COM object that supports late bound calls.
 */
public interface IDispatch extends IUnknown {
}
