/*
 * Reads values for this application from the Windows registry under the current user, falling back
 * to the local machine for the mail client. The three static methods return a personal directory,
 * a system id and the default mail client. getOrCreateSystemId can write a new random id before
 * reading it back. Each method passes an empty string as the read default and treats an empty
 * result as missing.
 */
package de.cyvelix.apps.etk.base.config;

import com.jniwrapper.win32.registry.RegistryKey;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.system.SystemUtils;
import de.cyvelix.util.os.windows.WindowsRegistry;

public class RegistryConfig {

    public RegistryConfig() {
        super();
    }

    public static String getPersonalDir() {
        // Stays empty when not running on Windows, so callers get "" there.
        String personalDir = "";
        if (SystemUtils.isWindows()) {
            personalDir = WindowsRegistry.readString(RegistryKey.CURRENT_USER, "SOFTWARE/Cyvelix/Viewer/DWPersonalDir", "PersonalDir", personalDir);
        }
        return personalDir;
    }

    public static String getOrCreateSystemId(boolean createIfMissing) {
        String systemKey = "SOFTWARE/Cyvelix/Viewer/System";
        String key = "SystemId";
        String entryValue = "";
        String val = WindowsRegistry.readString(RegistryKey.CURRENT_USER, systemKey, key, entryValue);
        // Writes only when nothing is stored and the caller asked for creation; the new id is a
        // random UUID in hex form.
        if (val.equals("") && createIfMissing) {
            String hexString = StringUtil.randomUuidHex();
            WindowsRegistry.writeString(RegistryKey.CURRENT_USER, systemKey, key, hexString);
        }
        // Reads again instead of returning hexString, so the caller gets whatever the registry
        // holds after the write.
        return WindowsRegistry.readString(RegistryKey.CURRENT_USER, systemKey, key, entryValue);
    }

    public static String getMailClient() {
        String entryName = WindowsRegistry.readString(RegistryKey.CURRENT_USER, "SOFTWARE/Clients/Mail", "", "");
        // The per-user default entry wins; the machine-wide entry is read only when the user has
        // none.
        if (entryName.equals("")) {
            entryName = WindowsRegistry.readString(RegistryKey.LOCAL_MACHINE, "SOFTWARE/Clients/Mail", "", "");
        }
        return entryName;
    }

}
