/*
 * Stand-in for the JNIWrapper COM automation API (com.jniwrapper.win32.automation), which no
 * package registry serves. Runs a call on the OLE thread; this stand-in runs it on the calling
 * thread through reflection.
 */
package com.jniwrapper.win32.automation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Executes methods on the thread that owns the OLE message loop.
 */
public final class OleMessageLoop {

    private OleMessageLoop() {
    }

    /**
     * Calls the public method of the given name on target with the given arguments.
     *
     * @return the method's return value
     * @throws Exception what the method threw, or a lookup error when no method fits
     */
    public static Object invokeMethod(Object target, String methodName, Object[] arguments) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(methodName) && (method.getParameterCount() == arguments.length)
                    && accepts(method.getParameterTypes(), arguments)) {
                try {
                    return method.invoke(target, arguments);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof Exception) {
                        throw (Exception)cause;
                    }
                    throw e;
                }
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + methodName);
    }

    private static boolean accepts(Class<?>[] types, Object[] arguments) {
        for (int i = 0; i < types.length; i++) {
            if ((arguments[i] != null) && !types[i].isPrimitive() && !types[i].isInstance(arguments[i])) {
                return false;
            }
        }
        return true;
    }
}
