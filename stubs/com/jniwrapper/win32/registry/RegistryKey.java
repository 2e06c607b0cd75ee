/*
 * Stand-in for the JNIWrapper Windows registry API (com.jniwrapper.win32.registry), which no
 * package registry serves. There is no Windows registry here: every key opens as a null key and no
 * key can be created, which the callers treat as "value missing" and "write failed".
 */
package com.jniwrapper.win32.registry;

import java.util.ArrayList;
import java.util.List;

/**
 * A key of the Windows registry.
 */
public class RegistryKey {

    /**
     * How 32 bit and 64 bit views of the registry are chosen.
     */
    public enum RegistryAccessMode {
        DEFAULT,
        WOW64
    }

    public static final RegistryKey CURRENT_USER = new RegistryKey("HKEY_CURRENT_USER");
    public static final RegistryKey LOCAL_MACHINE = new RegistryKey("HKEY_LOCAL_MACHINE");

    /**
     * Full path of the key; null for a key that could not be opened.
     */
    private final String path;

    private RegistryKey(String path) {
        this.path = path;
    }

    /**
     * Opens a sub key for reading.
     */
    public RegistryKey openSubKey(String subKey) {
        return openSubKey(subKey, false, true, RegistryAccessMode.DEFAULT);
    }

    /**
     * Opens a sub key.
     *
     * @return the key; {@link #isNull()} is true if it does not exist or cannot be opened
     */
    public RegistryKey openSubKey(String subKey, boolean writable, boolean readable, RegistryAccessMode mode) {
        // No registry is available here, so no sub key exists.
        return new RegistryKey(null);
    }

    /**
     * Opens a sub key, creating the missing parts of its path.
     *
     * @return the key; {@link #isNull()} is true if it cannot be created
     */
    public RegistryKey createSubKey(String subKey, boolean writable, RegistryAccessMode mode) {
        // No registry is available here, so nothing can be created.
        return new RegistryKey(null);
    }

    public boolean isNull() {
        return path == null;
    }

    /**
     * @return the values stored under this key (none for a null key)
     */
    public RegistryKeyValues values() {
        return new RegistryKeyValues();
    }

    /**
     * @return the names of the sub keys (none for a null key)
     */
    public List<String> getSubKeyNames() {
        // Empty even for CURRENT_USER and LOCAL_MACHINE, which on Windows always have sub keys.
        return new ArrayList<>();
    }

    /**
     * Closes the key.
     */
    public void close() {
        // a key of this stand-in holds no native handle
    }

    @Override
    public String toString() {
        return (path == null) ? "(null key)" : path;
    }
}
