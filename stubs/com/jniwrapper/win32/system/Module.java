/*
 * Stand-in for the JNIWrapper Windows system API (com.jniwrapper.win32.system), which no package
 * registry serves. The current module is the executable of the running process, as the JDK
 * reports it.
 */
package com.jniwrapper.win32.system;

/**
 * A module (executable or DLL) loaded into the process.
 */
public class Module {

    private final String fileName;

    private Module(String fileName) {
        this.fileName = fileName;
    }

    /**
     * @return the executable of the current process
     */
    public static Module getCurrent() {
        String command = ProcessHandle.current().info().command().orElse(null);
        if (command == null) {
            // The JDK always knows the launcher of its own runtime.
            command = new java.io.File(System.getProperty("java.home"), "bin" + java.io.File.separator + "java").getPath();
        }
        return new Module(command);
    }

    public String getFileName() {
        return fileName;
    }
}
