package de.cyvelix.framework.modules.db.serialization;

import de.cyvelix.framework.modules.db.DBDataObject;

import java.util.List;

/**
 * Interface für Factories, die serialisierte Objekte erzeugen.
 */
public interface SerializedDataObjectProvider {

    /**
     * erzeugt ein neues {@link SerializedDBDataObject}
     *
     * @return
     */
    SerializedDBDataObject newSerializedDataObject();

    /**
     * erzeugt ein neues {@link SerializedDBDataObject} für das angegebene {@link DBDataObject}
     *
     * @param dataObject
     * @param serializedDBDataObjectState
     * @param useNotParsedAttributesForChanges
     * @param stripIdsFromTypes
     * @param doExportVersions
     * @param doExportTVersion
     * @param doExportWasFound
     * @return
     */
    SerializedDBDataObject createSerializedDataObject(DBDataObject dataObject, SerializedDBDataObjectState serializedDBDataObjectState,
                                                      boolean useNotParsedAttributesForChanges, boolean stripIdsFromTypes,
                                                      boolean doExportVersions, boolean doExportTVersion, boolean doExportWasFound);

    /**
     * erzeugt eine neue {@link SerializedDBDataObjectList} (ohne Inhalte!)
     *
     * @return
     */
    SerializedDBDataObjectList newSerializedDataObjectList();

    /**
     * erzeugt eine neue {@link SerializedDBDataObjectList} für die angegebenen Quellen
     *
     * @param previousDataObjectList
     * @param newDataObjectList
     * @param serializedDBDataObjectState
     * @param useNotParsedAttributesForChanges
     * @param stripIdsFromTypes
     * @param doExportVersions
     * @param doExportTVersion
     * @param doExportWasFound
     * @return
     */
    SerializedDBDataObjectList createSerializedDataObjectList(List<? extends DBDataObject> previousDataObjectList,
                                                              List<? extends DBDataObject> newDataObjectList,
                                                              SerializedDBDataObjectState serializedDBDataObjectState,
                                                              boolean useNotParsedAttributesForChanges, boolean stripIdsFromTypes,
                                                              boolean doExportVersions, boolean doExportTVersion, boolean doExportWasFound);

    /**
     * erzeugt eine neue {@link SerializedDBDataObjectHistory} (ohne Inhalte!)
     *
     * @return
     */
    SerializedDBDataObjectHistory newSerializedDataObjectHistory();

    /**
     * liefert die Klasse für die {@link SerializedDBDataObject}-Implementierung des Plugins
     *
     * @return
     */
    Class<? extends SerializedDBDataObject> getSerializedDataObjectClass();

    /**
     * liefert die Klasse für die {@link SerializedDBDataObjectHistory}-Implementierung des Plugins
     *
     * @return
     */
    Class<? extends SerializedDBDataObjectHistory> getSerializedDataObjectHistoryClass();
}
