/*
 * Stand-in for the JNIWrapper COM automation API (com.jniwrapper.win32.automation), which no
 * package registry serves. A Java side IDispatch wrapper around a COM object.
 */
package com.jniwrapper.win32.automation.impl;

import com.jniwrapper.win32.automation.IDispatch;
import com.jniwrapper.win32.com.IUnknown;

/**
 * Wraps a COM object as IDispatch. With auto delete on, releasing the wrapper also releases the
 * wrapped object.
 */
public class IDispatchImpl implements IDispatch {

    private IUnknown wrapped;
    private boolean autoDelete = true;

    public IDispatchImpl(IUnknown wrapped) {
        this.wrapped = wrapped;
    }

    public void setAutoDelete(boolean autoDelete) {
        this.autoDelete = autoDelete;
    }

    public boolean isAutoDelete() {
        return autoDelete;
    }

    @Override
    public void release() {
        if (wrapped != null) {
            if (autoDelete) {
                wrapped.release();
            }
            wrapped = null;
        }
    }
}
