package de.cyvelix.framework.modules.gui.misc.store;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.system.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Property-Store, der seine Werte als XML-Properties-Datei ablegt.
 * Instanzen werden pro Datei (kanonischer Pfad) wiederverwendet.
 */
public class PropertyStore {

    /**
     * Keyed by canonical path, so different spellings of one file share one instance. Weak
     * references let unused stores be garbage-collected, and purgeCollected drops the cleared
     * entries.
     */
    private static Map<String, WeakReference<PropertyStore>> instanceCache = new Hashtable<String, WeakReference<PropertyStore>>();
    private File file;
    private Properties props;

    private PropertyStore(File file) throws PropertyStoreException {
        this.file = file;
        props = new Properties();
        // Must run before reload so that values from an old .properties file next to the .xml are
        // converted first and then read into props.
        convertLegacyFormat();
        reload();
    }

    public static synchronized PropertyStore getInstance(File file) throws PropertyStoreException {
        try {
            String canonicalPath = file.getCanonicalPath();
            WeakReference<PropertyStore> propertyStoreRef = instanceCache.get(canonicalPath);
            PropertyStore store;
            if (propertyStoreRef != null) {
                store = propertyStoreRef.get();
                if (store != null) {
                    // A cached instance is reloaded on every lookup, so the caller sees the
                    // current file contents.
                    store.reload();
                    return store;
                }
            }
            // Pruning happens only when a new instance is inserted, so cleared entries can remain
            // until the next miss.
            purgeCollected();
            store = new PropertyStore(file);
            instanceCache.put(canonicalPath, new WeakReference<>(store));
            return store;
        } catch (IOException ex) {
            throw new PropertyStoreException("Could not read file: " + file.getAbsolutePath());
        }
    }

    /**
     * Convenience method to open a framework property store in the user's home directory.
     *
     * @param filenameBase     Base name (without extension) for the property file.
     * @param application      Name of the application requesting the property file.
     * @param preferennce      Name of the preference setting.
     * @param version          Version of the property file.
     * @return PropertyStore   created or recycled instance of the property store in question.
     * @throws de.cyvelix.framework.modules.gui.misc.store.PropertyStoreException
     */
    public static synchronized PropertyStore openInAppDir(String filenameBase, String application, String preferennce, String version) throws PropertyStoreException {
        return openStore(SystemUtils.getUserHome(), filenameBase, application, preferennce, version);
    }

    /**
     * Convenience method to open a framework property store in the given directory.
     *
     * @param directory        The store base directory where to create the store.
     * @param filenameBase     Base name (without extension) for the property file.
     * @param application      Name of the application requesting the property file.
     * @param preferennce      Name of the preference setting.
     * @param version          Version of the property file.
     * @return PropertyStore   created or recycled instance of the property store in question.
     * @throws de.cyvelix.framework.modules.gui.misc.store.PropertyStoreException
     */
    public static synchronized PropertyStore openStore(String directory, String filenameBase, String application, String preferennce, String version) throws PropertyStoreException {
        File propertyStoreFile = storeFile(directory, filenameBase, application, preferennce, version);
        // ensure parent dir exists
        propertyStoreFile.getAbsoluteFile().getParentFile().mkdirs();
        // The store file itself is not created here. reload skips a missing file, so a new store
        // starts empty until write() is called.
        return getInstance(propertyStoreFile);
    }

    public static synchronized File storeFile(String directory, String filenameBase, String application, String preferennce, String version) {
        // Example: directory "/home/u", application "App", preferennce "Ui", version "V1",
        // filenameBase "Layout" gives "/home/u/.dwframeworkstore/app/ui/v1/layout.xml". A null
        // version omits that segment. application, preferennce and filenameBase must not be null,
        // since toLowerCase would throw a NullPointerException.
        String filename = directory + "/.dwframeworkstore/" + application.toLowerCase() + "/" + preferennce.toLowerCase();
        if (version != null) {
            filename += "/" + version.toLowerCase();
        }
        filename += "/" + filenameBase.toLowerCase() + ".xml";
        return new File(filename);
    }

    private void convertLegacyFormat() throws PropertyStoreException {
        String filename = file.getAbsolutePath();
        if (StringUtil.endsWith(filename, ".xml", true)) {
            // The regex is anchored at the end, so "a/layout.xml" becomes "a/layout.properties".
            String oldFilename = filename.replaceAll("(?i)\\.xml$", ".properties");
            File oldFile = new File(oldFilename);
            if (oldFile.exists()) {
                try {
                    // read old properties file, store it in the xml format and remove the old file
                    Properties props = new Properties();
                    Utils.loadPropertiesWithFormat(oldFilename, props, null, false);
                    // The XML is written before the old file is deleted. If writing fails, the old
                    // file stays and is converted again on the next open.
                    Utils.storePropertiesAsXml(filename, props, "");
                    Utils.deleteRecursivelyPath(oldFilename);
                } catch (IOException ex) {
                    throw new PropertyStoreException("Could not convert old properties format to new xml format");
                }
            }
        }
        return;
    }

    private static void purgeCollected() {
        Iterator<String> i = instanceCache.keySet().iterator();
        while (i.hasNext()) {
            String key = i.next();
            WeakReference<PropertyStore> propertyStoreRef = instanceCache.get(key);
            PropertyStore store = propertyStoreRef.get();
            if (store == null) {
                i.remove();
            }
        }
        return;
    }

    public void reload() throws PropertyStoreException {
        // empty files are removed
        if (file.length() == 0) {
            file.delete();
        }
        if (!file.exists()) {
            // With no file, the in-memory values are left as they are.
            return;
        }
        try {
            Utils.loadPropertiesWithFormat(file.getAbsolutePath(), props, null, true);
        } catch (IOException ex) {
            throw new PropertyStoreException("Could not read file: '" + file.getAbsolutePath() + "'");
        }
    }

    /**
     * setString and setInt only change memory; nothing is persisted until write() is called.
     */
    public void write() throws PropertyStoreException {
        try {
            Utils.storePropertiesAsXml(file.getAbsolutePath(), props, "");
        } catch (IOException ex) {
            throw new PropertyStoreException("Could not write file: " + file.getAbsolutePath());
        }
    }

    public String getString(String key, String defValue) {
        String p = props.getProperty(key);
        if (p == null) {
            return defValue;
        }
        return p;
    }

    public void setString(String key, String value) {
        // Properties rejects a null key or value with a NullPointerException.
        props.setProperty(key, value);
    }

    public Integer getInteger(String key, Integer defValue) {
        String number = getString(key, null);
        if (number == null) {
            return defValue;
        } else {
            // The default applies only to an absent key; a non-numeric value throws
            // NumberFormatException.
            return Integer.parseInt(number);
        }
    }

    public void setInt(String key, int value) {
        // Stored as decimal text so that getInteger can parse it back.
        setString(key, "" + value);
    }
}
