package de.cyvelix.framework.modules.db.serialization;

import de.cyvelix.framework.modules.db.DBDataObject;
import de.cyvelix.framework.modules.plugins.PluginRegistry;

import java.util.List;

/**
 * Factory für serialisierte Klassen; liefert die Objekte von {@link de.cyvelix.framework.modules.plugins.PluginRegistry} oder
 * sonst Standard-Objekte zurück.
 */
public class SerializedDataObjectFactory {

    /**
     * Singleton-Instanz, wird in {@link #getInstance()} erzeugt.
     */
    private static SerializedDataObjectFactory instance;

    /**
     * liefert/erzeugt die {@link SerializedDataObjectFactory}
     */
    public static SerializedDataObjectFactory getInstance() {
        // The instance is created on the first call, and only a SerializedDataObjectFactory itself
        // is ever stored here.
        if (instance == null) {
            instance = new SerializedDataObjectFactory();
        }
        return instance;
    }

    /**
     * erzeugt ein neues {@link SerializedDBDataObject}
     *
     * @return
     */
    public static SerializedDBDataObject newSerializedDataObject() {
        // Each static entry point goes through the same single instance, so the PluginRegistry
        // lookup in the protected method always runs first.
        return getInstance().createDefaultSerializedDataObject();
    }

    /**
     * erzeugt ein neues {@link SerializedDBDataObject} für das angegebene {@link DBDataObject}
     *
     * @param dataObject
     * @param serializedDBDataObjectState
     * @param useNotParsedAttributesForChanges
     * @param doStripIdsFromTypes
     * @param doExportVersions
     * @param doExportTVersion
     * @param doExportWasFound
     * @return
     */
    public static SerializedDBDataObject createSerializedDataObject(DBDataObject dataObject, SerializedDBDataObjectState serializedDBDataObjectState,
                                                                    boolean useNotParsedAttributesForChanges, boolean doStripIdsFromTypes,
                                                                    boolean doExportVersions, boolean doExportTVersion, boolean doExportWasFound) {
        // The flags are passed on in the same order to PluginRegistry and to the
        // SerializedDBDataObject constructor, so a plugin and the default receive identical
        // arguments.
        return getInstance().buildSerializedDataObject(dataObject, serializedDBDataObjectState, useNotParsedAttributesForChanges,
                                                       doStripIdsFromTypes, doExportVersions, doExportTVersion, doExportWasFound);
    }

    /**
     * erzeugt eine neue {@link SerializedDBDataObjectList} (ohne Inhalte!)
     *
     * @return
     */
    public static SerializedDBDataObjectList newSerializedDataObjectList() {
        return getInstance().createDefaultSerializedDataObjectList();
    }

    /**
     * erzeugt eine neue {@link SerializedDBDataObjectList} für die angegebenen Quellen
     *
     * @param previousDataObjectList
     * @param newDataObjectList
     * @param serializedDBDataObjectState
     * @param useNotParsedAttributesForChanges
     * @param doStripIdsFromTypes
     * @param doExportVersions
     * @param doExportTVersion
     * @param doExportWasFound
     * @return
     */
    public static SerializedDBDataObjectList createSerializedDataObjectList(List<? extends DBDataObject> previousDataObjectList,
                                                                            List<? extends DBDataObject> newDataObjectList,
                                                                            SerializedDBDataObjectState serializedDBDataObjectState,
                                                                            boolean useNotParsedAttributesForChanges,
                                                                            boolean doStripIdsFromTypes, boolean doExportVersions,
                                                                            boolean doExportTVersion, boolean doExportWasFound) {
        return getInstance().buildSerializedDataObjectList(previousDataObjectList, newDataObjectList, serializedDBDataObjectState,
                                                           useNotParsedAttributesForChanges, doStripIdsFromTypes,
                                                           doExportVersions, doExportTVersion, doExportWasFound);
    }

    /**
     * erzeugt eine neue {@link SerializedDBDataObjectHistory} (ohne Inhalte!)
     *
     * @return
     */
    public static SerializedDBDataObjectHistory newSerializedDataObjectHistory() {
        return getInstance().createDefaultSerializedDataObjectHistory();
    }

    /**
     * liefert die Klasse für die {@link SerializedDBDataObject}-Implementierung des aktuellen Plugins
     *
     * @return
     */
    public static Class<? extends SerializedDBDataObject> getSerializedDataObjectClass() {
        return getInstance().getDefaultSerializedDataObjectClass();
    }

    /**
     * liefert die Klasse für die {@link SerializedDBDataObjectHistory}-Implementierung des aktuellen Plugins
     *
     * @return
     */
    public static Class<? extends SerializedDBDataObjectHistory> getSerializedDataObjectHistoryClass() {
        return getInstance().getDefaultSerializedDataObjectHistoryClass();
    }

    /**
     * Instanz nur über {@link #getInstance()}; deswegen protected
     */
    protected SerializedDataObjectFactory() {
        super();
    }

    /**
     * erzeugt ein neues {@link SerializedDBDataObject}
     *
     * @return
     */
    protected SerializedDBDataObject createDefaultSerializedDataObject() {
        // A non-null object from PluginRegistry takes precedence; null means no plugin supplies
        // one and the framework class is used.
        SerializedDBDataObject serializedDBDataObject = PluginRegistry.getSerializedObject();
        if (serializedDBDataObject != null) {
            return serializedDBDataObject;
        }
        return new SerializedDBDataObject();
    }

    /**
     * erzeugt ein neues {@link SerializedDBDataObject} für das angegebene {@link DBDataObject}
     *
     * @param dataObject
     * @param serializedDBDataObjectState
     * @param useNotParsedAttributesForChanges
     * @param doStripIdsFromTypes
     * @param doExportVersions
     * @param doExportTVersion
     * @param doExportWasFound
     * @return
     */
    protected SerializedDBDataObject buildSerializedDataObject(DBDataObject dataObject, SerializedDBDataObjectState serializedDBDataObjectState,
                                                               boolean useNotParsedAttributesForChanges, boolean doStripIdsFromTypes,
                                                               boolean doExportVersions, boolean doExportTVersion, boolean doExportWasFound) {
        // Every argument is handed unchanged to the plugin; only if it returns null is the default
        // SerializedDBDataObject built from the same values.
        SerializedDBDataObject serializedDBDataObject =
                PluginRegistry.serializeObject(dataObject, serializedDBDataObjectState, useNotParsedAttributesForChanges, doStripIdsFromTypes,
                                               doExportVersions, doExportTVersion, doExportWasFound);
        if (serializedDBDataObject != null) {
            return serializedDBDataObject;
        }
        return new SerializedDBDataObject(dataObject, serializedDBDataObjectState, useNotParsedAttributesForChanges,
                                          doStripIdsFromTypes,
                                          doExportVersions, doExportTVersion, doExportWasFound);
    }

    /**
     * erzeugt eine neue {@link SerializedDBDataObjectList} (ohne Inhalte!)
     *
     * @return
     */
    protected SerializedDBDataObjectList createDefaultSerializedDataObjectList() {
        SerializedDBDataObjectList serializedDBDataObjectList = PluginRegistry.getSerializedList();
        if (serializedDBDataObjectList != null) {
            return serializedDBDataObjectList;
        }
        // The default list starts empty; only buildSerializedDataObjectList fills it from the two
        // source lists.
        return new SerializedDBDataObjectList<>();
    }

    /**
     * erzeugt eine neue {@link SerializedDBDataObjectList} für die angegebenen Quellen
     *
     * @param previousDataObjectList
     * @param newDataObjectList
     * @param serializedDBDataObjectState
     * @param useNotParsedAttributesForChanges
     * @param doStripIdsFromTypes
     * @param doExportVersions
     * @param doExportTVersion
     * @param doExportWasFound
     * @return
     */
    protected SerializedDBDataObjectList buildSerializedDataObjectList(List<? extends DBDataObject> previousDataObjectList,
                                                                       List<? extends DBDataObject> newDataObjectList,
                                                                       SerializedDBDataObjectState serializedDBDataObjectState,
                                                                       boolean useNotParsedAttributesForChanges,
                                                                       boolean doStripIdsFromTypes, boolean doExportVersions,
                                                                       boolean doExportTVersion, boolean doExportWasFound) {
        // previousDataObjectList and newDataObjectList go to the plugin and the fallback
        // constructor in the same order.
        SerializedDBDataObjectList serializedDBDataObjectList =
                PluginRegistry.serializeList(previousDataObjectList, newDataObjectList, serializedDBDataObjectState, useNotParsedAttributesForChanges,
                                             doStripIdsFromTypes, doExportVersions, doExportTVersion, doExportWasFound);
        if (serializedDBDataObjectList != null) {
            return serializedDBDataObjectList;
        }
        return new SerializedDBDataObjectList<>(previousDataObjectList, newDataObjectList, serializedDBDataObjectState, useNotParsedAttributesForChanges,
                                                doStripIdsFromTypes, doExportVersions, doExportTVersion, doExportWasFound);
    }

    /**
     * erzeugt eine neue {@link SerializedDBDataObjectHistory} (ohne Inhalte!)
     *
     * @return
     */
    protected SerializedDBDataObjectHistory createDefaultSerializedDataObjectHistory() {
        SerializedDBDataObjectHistory serializedDBDataObjectHistory = PluginRegistry.getSerializedHistory();
        if (serializedDBDataObjectHistory != null) {
            return serializedDBDataObjectHistory;
        }
        // The default history starts empty, like the list above.
        return new SerializedDBDataObjectHistory<>();
    }

    /**
     * liefert die Klasse für die {@link SerializedDBDataObject}-Implementierung des aktuellen Plugins
     *
     * @return
     */
    protected Class<? extends SerializedDBDataObject> getDefaultSerializedDataObjectClass() {
        // deserializeDataObject uses this class as its target type, so JSON is read back into a
        // plugin class only when PluginRegistry returns it here.
        Class<? extends SerializedDBDataObject> result = PluginRegistry.getSerializedClass();
        if (result != null) {
            return result;
        }
        return SerializedDBDataObject.class;
    }

    /**
     * liefert die Klasse für die {@link SerializedDBDataObjectHistory}-Implementierung des aktuellen Plugins
     *
     * @return
     */
    protected Class<? extends SerializedDBDataObjectHistory> getDefaultSerializedDataObjectHistoryClass() {
        // Same rule as for the data object class: deserializeDataObjectHistory uses the class
        // returned here as its target type.
        Class<? extends SerializedDBDataObjectHistory> result = PluginRegistry.getSerializedHistoryClass();
        if (result != null) {
            return result;
        }
        return SerializedDBDataObjectHistory.class;
    }
}
