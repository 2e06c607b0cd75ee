/*
 * Stand-in for the JNIWrapper Windows window API (com.jniwrapper.win32.ui), which no package
 * registry serves. Native window handles cannot be reached here, so asking for one fails.
 */
package com.jniwrapper.win32.ui;

import com.jniwrapper.NativeUnavailable;

/**
 * A native window (HWND).
 */
public class Wnd {

    /**
     * How a window is to be shown (SW_* values).
     */
    public enum ShowWindowCommand {
        NORMAL(1),
        MINIMIZE(6),
        RESTORE(9);

        private final int value;

        ShowWindowCommand(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final long handle;

    private Wnd(long handle) {
        this.handle = handle;
    }

    /**
     * @return the window the user is working with
     */
    public static Wnd getForegroundWindow() {
        throw NativeUnavailable.error("GetForegroundWindow");
    }

    /**
     * Shows, minimizes or restores the window.
     */
    public void show(ShowWindowCommand command) {
        throw NativeUnavailable.error("ShowWindow(" + handle + ", " + command + ")");
    }
}
