/*
 * Stand-in for the JNIWrapper Windows system API (com.jniwrapper.win32.system), which no package
 * registry serves. KERNEL32.DLL cannot be loaded here, so getInstance() fails (the callers catch
 * it and fall back); the current process id comes from the JDK.
 */
package com.jniwrapper.win32.system;

import com.jniwrapper.Library;

/**
 * The Windows kernel library.
 */
public class Kernel32 extends Library {

    private static Kernel32 instance;

    private Kernel32() {
        super("kernel32");
    }

    /**
     * @return the loaded library
     * @throws UnsupportedOperationException if the library cannot be loaded
     */
    public static synchronized Kernel32 getInstance() {
        if (instance == null) {
            instance = new Kernel32();
        }
        return instance;
    }

    /**
     * @return true if the wide (Unicode) variants of the functions are to be used
     */
    public boolean isUnicode() {
        return true;
    }

    /**
     * @return the id of the current process
     */
    public static int getCurrentProcessId() {
        return (int) ProcessHandle.current().pid();
    }
}
