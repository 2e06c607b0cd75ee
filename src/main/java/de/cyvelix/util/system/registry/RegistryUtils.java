package de.cyvelix.util.system.registry;

import com.jniwrapper.win32.registry.RegistryKey;
import de.cyvelix.util.system.netapi.WinRegistry;

import java.util.List;

/**
 * Lesen aus der Windows-Registry, siehe {@link WinRegistry}
 */
public class RegistryUtils {

    /**
     * Wert <code>name</code> unter <code>root\path</code> oder <code>defaultValue</code>, wenn er fehlt
     */
    public static String getStringValue(RegistryKey root, String path, String name, String defaultValue) {
        return WinRegistry.getString(root, path, name, defaultValue);
    }

    /**
     * Returns the subkey names under root\path as WinRegistry lists them, and only works with the
     * Windows registry.
     */
    public static List<String> getSubKeyNames(RegistryKey root, String path) {
        return WinRegistry.listSubKeys(root, path);
    }
}
