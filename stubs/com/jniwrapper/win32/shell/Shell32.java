/*
 * Stand-in for the JNIWrapper Windows shell API (com.jniwrapper.win32.shell), which no package
 * registry serves. The Windows shell is not available here, so shell calls fail with
 * LastErrorException, which the callers catch.
 */
package com.jniwrapper.win32.shell;

import com.jniwrapper.win32.LastErrorException;
import com.jniwrapper.win32.ui.Wnd;

import java.io.File;

/**
 * Functions of the Windows shell (SHELL32.DLL).
 */
public final class Shell32 {

    private Shell32() {
    }

    /**
     * Opens the file with the program associated with it.
     */
    public static void open(File file) {
        shellExecute(null, "open", file.getAbsolutePath(), "", "", Wnd.ShowWindowCommand.NORMAL);
    }

    /**
     * Performs a shell verb ("open", "runas", ...) on a file, folder or program.
     */
    public static void shellExecute(Wnd owner, String verb, String file, String parameters, String directory,
                                    Wnd.ShowWindowCommand showCommand) {
        throw new LastErrorException("ShellExecute not available on this machine (" + System.getProperty("os.name")
                + "): " + verb + " " + file);
    }
}
