/*
 * Window procedure of the hidden IPC window. For WM_COPYDATA from another process, it looks up the
 * structure type registered for dwData, copies the payload, builds the structure through its
 * Pointer constructor and dispatches it in an envelope. WM_CLOSE destroys the window, and
 * WM_DESTROY posts the quit message that ends the GetMessage loop in IpcWindow. All other messages
 * go to DefWindowProc.
 */
package de.cyvelix.util.ipc;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinUser;

import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

/**
 * Basic callback function used to dispatch windows messages in a listening window.
 */
public class MessageWindowProc implements WinUser.WindowProc {
    public WinDef.LRESULT callback(WinDef.HWND hWnd, int uMsg, WinDef.WPARAM wParam, WinDef.LPARAM lParam) {
        switch (uMsg) {
            case 74: // WM_COPYDATA
                int currentPid = Kernel32.INSTANCE.GetCurrentProcessId();
                // IpcWindow.sendTo puts the sender's pid into WPARAM, so equal pids mean the
                // message came from this process.
                int senderPid = wParam.intValue();

                Logger2.log(LogCategory.IPC, LogType.DEBUG, "Inbound message (sender pid: " + senderPid + " - current pid: " + currentPid + ")");

                // ignore messages sent by this process
                if (currentPid == senderPid) {
                    return new WinDef.LRESULT(0L);
                }

                // decode message
                Pointer data = new Pointer(lParam.longValue());
                WinUser.COPYDATASTRUCT structure = new WinUser.COPYDATASTRUCT(data);

                // dwData carries the id set by CopyDataStructure.write(); a message whose id has
                // no registered structure is acknowledged and otherwise ignored.
                int messageId = structure.dwData.intValue();

                // check if we have a handler registered for this message
                Class<? extends CopyDataStructure> structureType = MessageRegistry.getInstance().getStructureType(messageId);
                Logger2.log(LogCategory.IPC, LogType.DEBUG, "Inbound message requesting structure for id '" + messageId + "' (found: " + (structureType != null) + ")");

                if (structureType != null) {
                    Pointer payload = copyPayload(structure);
                    if (payload == null) {
                        Logger2.log(LogCategory.IPC, LogType.DEBUG, "Inbound message for id '" + messageId + "' has no data block. Skipped.");
                        return new WinDef.LRESULT(0L);
                    }
                    CopyDataStructure dataStructure;
                    try {
                        // newInstance calls the subclass's Pointer constructor, which decodes the
                        // payload through read(). A layout needing more bytes than were copied
                        // fails the memory bounds check and is caught below.
                        dataStructure = Structure.newInstance(structureType, payload);
                    } catch (IllegalArgumentException | IndexOutOfBoundsException exception) {
                        Logger2.log(LogCategory.IPC, LogType.DEBUG, "Inbound message for id '" + messageId + "' does not match its data size (" + structure.cbData + "). Skipped.");
                        return new WinDef.LRESULT(0L);
                    }
                    // The envelope id is the sender's pid, not the message id.
                    MessageEnvelope<CopyDataStructure> envelope = new MessageEnvelope<>(senderPid, dataStructure);
                    MessageRegistry.getInstance().dispatch(envelope);
                }

                return new WinDef.LRESULT(0L);

            case 16: // WM_CLOSE: destroy the hidden listener window
                User32.INSTANCE.DestroyWindow(hWnd);
                return new WinDef.LRESULT(0L);
            case 2: // WM_DESTROY: post the quit message that ends the message loop
                User32.INSTANCE.PostQuitMessage(0);
                return new WinDef.LRESULT(0L);

        }

        // mostly, unhandled window messages
        return User32.INSTANCE.DefWindowProc(hWnd, uMsg, wParam, lParam);
    }

    /**
     * Copies the data block of the given structure into memory limited to its declared size, followed by a
     * terminating zero byte.
     */
    private static Pointer copyPayload(WinUser.COPYDATASTRUCT structure) {
        // A declared cbData of 13 gives a 14-byte buffer whose last byte stays zero from clear(),
        // so a string read with getString ends inside the buffer. A cbData of 0 gives a single
        // zero byte, and a null data pointer or negative size gives null.
        int dataSize = structure.cbData;
        if (structure.lpData == null || dataSize < 0) {
            return null;
        }
        Memory payload = new Memory(dataSize + 1L);
        payload.clear();
        if (dataSize > 0) {
            payload.write(0, structure.lpData.getByteArray(0, dataSize), 0, dataSize);
        }
        return payload;
    }
}
