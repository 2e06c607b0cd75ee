package de.cyvelix.util.ipc;

import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinUser;

import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.system.windows.ProcessUtils;

/**
 * Utilities class to work with a hidden windows. Used to send/receive messages to a specific application using the
 * {@link WinUser.COPYDATASTRUCT} data struct.
 */
public class IpcWindow {

    private static final String WINDOW_CLASS_NAME = "dw_communication_window";
    private static ExecutionResult communicationThread = null;
    private static volatile WinDef.HWND ownWindow = null;
    private static volatile boolean ownWindowCreated = false;

    /**
     * Sends to whichever window of this class FindWindow returns, which can be the window in this
     * process; the receiver drops such messages by pid.
     */
    public static void send(WinUser.COPYDATASTRUCT structure) {
        WinDef.HWND hWnd = findWindow(false);
        sendTo(hWnd, structure);
    }

    /**
     * Does nothing if there is no window or no structure.
     */
    private static void sendTo(WinDef.HWND hWnd, WinUser.COPYDATASTRUCT structure) {
        if (hWnd == null || structure == null) {
            return;
        }

        // write to update the pointer
        structure.write();

        // send; the sender pid is passed as WPARAM so that the receiver can skip its own messages
        int currentPid = ProcessUtils.getCurrentPid();
        // The quote marks in this log text do not match.
        Logger2.log(LogCategory.IPC, LogType.DEBUG, "Send message from pid '" + currentPid + "\"");
        // SendMessage blocks until the receiving window procedure returns, so the struct memory
        // stays valid for the whole call.
        User32.INSTANCE.SendMessage(
                hWnd,
                74, // WM_COPYDATA
                new WinDef.WPARAM(currentPid),
                new WinDef.LPARAM(Pointer.nativeValue(structure.getPointer()))
        );
    }

    /**
     * Creates a new hidden window for messages sending and receiving.
     *
     * @return the instance to the new Hidden window.
     */
    public static WinDef.HWND createWindow() {
        Logger2.log(LogCategory.IPC, LogType.DEBUG, "Creating window");
        // stop a previously started communication thread
        if (communicationThread != null) {
            Logger2.log(LogCategory.IPC, LogType.DEBUG, "Interrupting and closing prior found window.");

            communicationThread.cancel();
            communicationThread.waitFor(5000);
        }

        ownWindow = null;
        ownWindowCreated = false;
        communicationThread = new ExecutionResult("dw_communication_window", 1, createThreadRunnable());
        communicationThread.start();
        // Wait for the worker thread to create its own window; the handle is null if creation failed.
        while (!ownWindowCreated && !communicationThread.isFinished()) {
            CharsetCodec.sleep(50L);
        }
        WinDef.HWND windowInstance = ownWindow;
        Logger2.log(LogCategory.IPC, LogType.DEBUG, "Window Created (instance: " + windowInstance + ")");

        return windowInstance;
    }

    public static boolean exists() {
        return findWindow(false) != null;
    }

    /**
     * Try to look for a previously created window. If is missing and createIfMissing is set to true, creates a new
     * window and return its instance, null otherwise.
     *
     * @return the instance to search or created window HWND.
     */
    public static WinDef.HWND findWindow(boolean createIfMissing) {
        // Matches by class name only, across all processes.
        WinDef.HWND windowInstance = User32.INSTANCE.FindWindow(WINDOW_CLASS_NAME, null);

        // no windows found, create a new one
        if (windowInstance == null && createIfMissing) {
            windowInstance = createWindow();
        }

        return windowInstance;
    }

    /**
     * Destroy the previous found hidden windows instance.
     */
    public static void destroyWindow() {
        Logger2.log(LogCategory.IPC, LogType.DEBUG, "Destroying current window");
        WinDef.HWND windowInstance = ownWindow;
        if (windowInstance == null) {
            Logger2.log(LogCategory.IPC, LogType.DEBUG, "Window not existing. Skipped.");
            return;
        }

        User32.INSTANCE.SendMessage(windowInstance, 16, null, null); // WM_CLOSE
        ownWindow = null;

        if (communicationThread != null) {
            communicationThread.shutdown();
            communicationThread.waitFor(1000);
            communicationThread = null;
        }
        Logger2.log(LogCategory.IPC, LogType.DEBUG, "Destroy Finished");
    }

    private static Runnable createThreadRunnable() {
        return new Runnable() {

            // The session is captured on the creating thread so the worker thread can be
            // registered with it.
            Session2 session = Session2.getCurrent();

            @Override
            public void run() {
                SessionManager.getInstance().registerThread(session, Thread.currentThread());
                try {
                    Logger2.log(LogCategory.IPC, LogType.DEBUG, "Starting Communication Thread");
                    runMessageLoop();
                    Logger2.log(LogCategory.IPC, LogType.DEBUG, "Communication Thread Finished");
                } finally {
                    SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
                }
            }
        };
    }

    /**
     * Must run on one thread: GetMessage only receives messages for windows created by the calling
     * thread.
     */
    private static void runMessageLoop() {
        // create a hidden window class
        WinUser.WNDCLASSEX wndClass = new WinUser.WNDCLASSEX();
        wndClass.hInstance = Kernel32.INSTANCE.GetModuleHandle("");
        wndClass.lpszClassName = WINDOW_CLASS_NAME;
        wndClass.lpfnWndProc = new MessageWindowProc();

        User32.INSTANCE.RegisterClassEx(wndClass);
        // The return value is ignored; RegisterClassEx fails harmlessly if the class already
        // exists.
        Kernel32.INSTANCE.GetLastError();

        // create a hidden window for the class
        WinDef.HWND hiddenWindow = User32.INSTANCE.CreateWindowEx(
                8, // WS_EX_TOPMOST
                WINDOW_CLASS_NAME,
                "Hidden helper window, used only to catch the windows events",
                0, 0, 0, 0, 0, null, null,
                wndClass.hInstance,
                null
        );
        ownWindow = hiddenWindow;
        ownWindowCreated = true;

        Kernel32.INSTANCE.GetLastError();

        // run the message queue until the window posts a quit message (see MessageWindowProc)
        WinUser.MSG msg = new WinUser.MSG();
        // GetMessage returns 0 on WM_QUIT and -1 on error, and either ends the loop.
        while (User32.INSTANCE.GetMessage(msg, hiddenWindow, 0, 0) > 0) {
            User32.INSTANCE.TranslateMessage(msg);
            User32.INSTANCE.DispatchMessage(msg);
        }

        // the message queue or hidden window were interrupted, clean everything and return.
        User32.INSTANCE.UnregisterClass(WINDOW_CLASS_NAME, wndClass.hInstance);
        // DestroyWindow here only takes effect if the window was not already destroyed through
        // WM_CLOSE.
        User32.INSTANCE.DestroyWindow(hiddenWindow);
    }
}
