package de.cyvelix.util.os.windows;

import com.jniwrapper.win32.registry.RegistryKey;
import de.cyvelix.util.system.netapi.WinRegistry;

/**
 * Lesen und Schreiben von Strings in der Windows-Registry, siehe {@link WinRegistry}
 */
public class WindowsRegistry {

    public static String readString(RegistryKey root, String path, String name, String defaultValue) {
        // Pass-through: root, path, name and defaultValue reach WinRegistry unchanged.
        return WinRegistry.getString(root, path, name, defaultValue);
    }

    public static void writeString(RegistryKey root, String path, String name, String value) {
        WinRegistry.setString(root, path, name, value);
    }
}
