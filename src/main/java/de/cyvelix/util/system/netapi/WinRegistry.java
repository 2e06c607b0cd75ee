package de.cyvelix.util.system.netapi;

import com.jniwrapper.win32.registry.RegistryKey;
import com.jniwrapper.win32.registry.RegistryKeyValues;

import de.cyvelix.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class allows access to the Windows Registry Database.
 */
public class WinRegistry {

    /**
     * exception that is thrown if writing to the registry database fails
     */
    public static class RegistryWriteException extends RuntimeException {

    }

    /**
     * Same as the five-argument version without WOW64 redirection.
     */
    public static String getString(RegistryKey root, String path, String name, String def) {
        return getString(root, path, name, def, false);
    }

    /**
     * Returns the String value of the given entry in the registry. If it not exits or is null the default is returned.
     *
     * @param root root of the branch in the registry database
     * @param path absolute path of the registry branch, for instance 'SOFTWARE/Microsoft/Windows'
     * @param name name of the key that is linked with the wanted value
     * @param def  default value if the value under the given path does not exist
     * @return the value or the default
     */
    public static String getString(RegistryKey root, String path, String name, String def, boolean wow64) {
        // Forward slashes are accepted, e.g. "SOFTWARE/Microsoft" becomes "SOFTWARE\\Microsoft".
        path = path.replace("/", "\\");
        RegistryKey.RegistryAccessMode registryAccessMode = RegistryKey.RegistryAccessMode.DEFAULT;
        if (wow64) {
            registryAccessMode = getRegistryAccessMode();
        }
        // A key that cannot be opened yields def, just like a missing value.
        RegistryKey regKey = root.openSubKey(path, false, true, registryAccessMode); // open for reading
        if (regKey.isNull()) {
            return def;
        } else {
            // The value must be stored as a string; any other type fails the cast. The key is
            // closed after reading.
            String value = (String)regKey.values().get(name);
            regKey.close();
            if (value == null) {
                return def;
            } else {
                return value;
            }
        }
    }

    /**
     * Gibt den {@link RegistryKey.RegistryAccessMode} abhängig von OS/JVM zurück.
     *
     * @return {@link RegistryKey.RegistryAccessMode} abhängig von Arch/OS Kombination
     */
    private static RegistryKey.RegistryAccessMode getRegistryAccessMode() {
        // WOW64 mode is chosen only for a 32-bit JVM and only if Software has a Wow6432Node
        // subkey. A 64-bit JVM always gets DEFAULT.
        RegistryKey.RegistryAccessMode registryAccessMode = RegistryKey.RegistryAccessMode.DEFAULT;
        if (!Utils.is64BitJvm()) { // 32-Bit-JVM, ggfs. auf 64-Bit-Windows
            RegistryKey localmachine = RegistryKey.LOCAL_MACHINE;
            RegistryKey softwareKey = localmachine.openSubKey("Software");
            List<String> stringList = softwareKey.getSubKeyNames();
            if (stringList.contains("Wow6432Node")) {
                registryAccessMode = RegistryKey.RegistryAccessMode.WOW64;
            }
        }
        return registryAccessMode;
    }

    public static long getLong(RegistryKey root, String path, String name, long def) {
        return getLong(root, path, name, def, false);
    }

    /**
     * Returns the Long value of the given entry in the registry. If it not exits, the default is returned.
     *
     * @param root root of the branch in the registry database
     * @param path absolute path of the registry branch, for instance 'SOFTWARE/Microsoft/Windows'
     * @param name name of the key that is linked with the wanted value
     * @param def  default value if the value under the given path does not exist
     * @return the value or the default
     */
    public static long getLong(RegistryKey root, String path, String name, long def, boolean wow64) {
        path = path.replace("/", "\\");
        RegistryKey.RegistryAccessMode registryAccessMode = RegistryKey.RegistryAccessMode.DEFAULT;
        if (wow64) {
            registryAccessMode = getRegistryAccessMode();
        }
        RegistryKey regKey = root.openSubKey(path, false, true, registryAccessMode); // open for reading
        if (regKey.isNull()) {
            return def;
        } else {
            Object value = regKey.values().get(name);
            regKey.close();
            if (value == null) {
                return def;
            } else {
                // The value must be stored as a type that reads back as Long; any other type fails
                // the cast.
                return (Long)value;
            }
        }
    }

    public static boolean hasValue(RegistryKey root, String path, String name) {
        return hasValue(root, path, name, false);
    }

    /**
     * Checks if an entry in the registry does exist at the given position
     *
     * @param root root of the branch in the registry database
     * @param path absolute path of the registry branch, for instance 'SOFTWARE/Microsoft/Windows'
     * @param name name of the key that is linked with the wanted value
     * @return whether the entry exists
     */
    public static boolean hasValue(RegistryKey root, String path, String name, boolean wow64) {
        path = path.replace("/", "\\");
        RegistryKey.RegistryAccessMode registryAccessMode = RegistryKey.RegistryAccessMode.DEFAULT;
        if (wow64) {
            registryAccessMode = getRegistryAccessMode();
        }
        RegistryKey regKey = root.openSubKey(path, false, true, registryAccessMode); // open for reading
        if (regKey.isNull()) {
            return false;
        } else {
            // The values are fetched before the key is closed and are checked afterwards.
            RegistryKeyValues values = regKey.values();
            regKey.close();
            return (values.containsKey(name));
        }
    }

    public static List<String> getList(RegistryKey root, String path, String name) {
        return getList(root, path, name, false);
    }

    /**
     * Returns the List-of-String value of the given entry in the registry
     *
     * @param root root of the branch in the registry database
     * @param path absolute path of the registry branch, for instance 'SOFTWARE/Microsoft/Windows'
     * @param name name of the key that is linked with the wanted value
     * @param wow64 wow6432Node benutzen?
     * @return the value or null if the branch does not exist
     */
    public static List<String> getList(RegistryKey root, String path, String name, boolean wow64) {
        path = path.replace("/", "\\");
        RegistryKey.RegistryAccessMode registryAccessMode = RegistryKey.RegistryAccessMode.DEFAULT;
        if (wow64) {
            registryAccessMode = getRegistryAccessMode();
        }
        RegistryKey regKey = root.openSubKey(path, false, true, registryAccessMode); // open for reading
        if (regKey.isNull()) {
            // A missing key returns null, and so does a missing value, because get yields null.
            return null;
        } else {
            List list = (List)regKey.values().get(name);
            regKey.close();
            return list;
        }
    }

    public static void setString(RegistryKey root, String path, String name, String value) {
        setString(root, path, name, value, false);
    }

    /**
     * Writes a String to the registry database
     *
     * @param root  root of the branch in the registry database
     * @param path  absolute path of the registry branch, for instance 'SOFTWARE/Microsoft/Windows'
     * @param name  name of the key that is linked with the wanted value
     * @param value wished value of the key
     */
    public static void setString(RegistryKey root, String path, String name, String value, boolean wow64) {
        setValue(root, path, name, value, wow64);
    }

    /**
     * Writes a Value to the registry database
     *
     * @param root  root of the branch in the registry database
     * @param path  absolute path of the registry branch, for instance 'SOFTWARE/Microsoft/Windows'
     * @param name  name of the key that is linked with the wanted value
     * @param value wished value of the key
     */
    private static void setValue(RegistryKey root, String path, String name, Object value, boolean wow64) {
        path = path.replace("/", "\\");
        RegistryKey.RegistryAccessMode registryAccessMode = RegistryKey.RegistryAccessMode.DEFAULT;
        if (wow64) {
            registryAccessMode = getRegistryAccessMode();
        }
        // createSubKey also creates missing parts of the path. If the key cannot be created,
        // RegistryWriteException is thrown.
        RegistryKey regKey = root.createSubKey(path, true, registryAccessMode);
        if (!regKey.isNull()) {
            regKey.values().put(name, value);
            regKey.close();
        } else {
            throw new RegistryWriteException();
        }
    }

    /**
     * Liefert die Namen der Kindknoten für den Pfad
     */
    public static List<String> listSubKeys(final RegistryKey root, String path) {
        return listSubKeys(root, path, false);
    }

    /**
     * Liefert die Namen der Kindknoten für den Pfad
     *
     * @param root root of the branch in the registry database
     * @param path absolute path of the registry branch, for instance 'SOFTWARE/Microsoft/Windows'
     * @param wow64 wow6432Node benutzen?
     * @return Namen der Kindknoten (leer, wenn der Pfad nicht existiert)
     */
    public static List<String> listSubKeys(final RegistryKey root, String path, boolean wow64) {
        // A path that does not exist returns an empty list, never null.
        List<String> result = new ArrayList<String>();
        path = path.replace("/", "\\");
        RegistryKey.RegistryAccessMode registryAccessMode = RegistryKey.RegistryAccessMode.DEFAULT;
        if (wow64) {
            registryAccessMode = getRegistryAccessMode();
        }
        RegistryKey regKey = root.openSubKey(path, false, true, registryAccessMode); // open for reading
        if (!regKey.isNull()) {
            result = regKey.getSubKeyNames();
            regKey.close();
        }
        return result;
    }

    // Folgende Methoden liefern die Konfiguration für das Anzeigen und Verstecken von Dateien

    /**
     * Ermittelt, ob versteckte Dateien im Explorer ausgeblendet werden
     *
     * @return Versteckte Dateien werden ausgeblendet?
     */
    public static boolean areHiddenFilesHidden() {
        // Only the value 2 counts as hidden. A missing value defaults to 1 and therefore counts as
        // shown.
        long valuePossibilities = WinRegistry.getLong(RegistryKey.CURRENT_USER,
                "SOFTWARE/Microsoft/Windows/CurrentVersion/Explorer/Advanced",
                "Hidden",
                1);
        return valuePossibilities == 2;
    }

    /**
     * Ermittelt, ob geschützte, versteckte Dateien im Explorer ausgeblendet werden
     *
     * @return Geschützte, versteckte Dateien werden ausgeblendet?
     */
    public static boolean areSuperHiddenFilesHidden() {
        // Here a missing value defaults to 0, so protected files count as hidden unless
        // ShowSuperHidden is non-zero.
        long valuePossibilities = WinRegistry.getLong(RegistryKey.CURRENT_USER,
                "SOFTWARE/Microsoft/Windows/CurrentVersion/Explorer/Advanced",
                "ShowSuperHidden",
                0);
        return valuePossibilities == 0;
    }

}
