package de.cyvelix.framework.modules.db.serialization;

import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

/**
 * Second value: whether the change must be simulated and saved. Only NEW, REPLACED, MODIFIED and
 * DELETED do.
 */
public enum SerializedDBDataObjectState implements RESTfulTransferObjectInterface {
    NEW("!!Neu", true), // Es wird ein Datensatz angelegt
    REPLACED("!!Ersetzt", true), // Es wird ein gelöschter Datensatz wieder angelegt
    MODIFIED("!!Geändert", true), // Es wird ein existierender Datensatz geändert oder eine Liste angepasst
    DELETED("!!Gelöscht", true), // Es wird ein existierender Datensatz gelöscht
    LOADED("!!Unverändert", false), // Der Datensatz war unverändert
    REVERTED("!!Wieder gelöscht", false), // Ein neu hinzugefügter Datensatz wurde wieder gelöscht
    COMMITTED("!!Bereits gespeichert", false), // Ein Datensatz wurde bereits gespeichert
    DELETED_COMMITTED("!!Bereits gelöscht", false); // Ein Datensatz wurde bereits gelöscht

    /**
     * Ermittelt ausgehend von Status die entsprechenden {@link SerializedDBDataObjectState}.
     *
     * @param isExisting
     * @param hasModifications
     * @param isDeleted
     * @return
     */
    public static SerializedDBDataObjectState getState(boolean isExisting, boolean hasModifications, boolean isDeleted) {
        SerializedDBDataObjectState state;
        // Deleted takes precedence over the other flags.
        if (isDeleted) {
            state = DELETED;
        } else if (isExisting) {
            if (hasModifications) {
                state = MODIFIED;
            } else {
                state = LOADED;
            }
        } else {
            state = NEW;
        }
        return state;
    }

    private String description;
    private boolean mustBeSimulatedAndSaved;

    SerializedDBDataObjectState(String description, boolean mustBeSimulatedAndSaved) {
        this.description = description;
        this.mustBeSimulatedAndSaved = mustBeSimulatedAndSaved;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Muss die Änderung in der Simulation präsent sein und gespeichert werden?
     *
     * @return
     */
    public boolean isMustBeSimulatedAndSaved() {
        return mustBeSimulatedAndSaved;
    }

    /**
     * Ermittelt die neue State basierend aud seinem eigenen Status und dem der neuen {@link SerializedDBDataObjectState}
     *
     * @param newState Der neue State, der für den eigenen State hinzugerechnet werden soll
     * @return Der ermittelte neue State
     */
    public SerializedDBDataObjectState merge(SerializedDBDataObjectState newState) {
        // These later states always win outright.
        if ((newState == REPLACED) || (newState == REVERTED) || (newState == COMMITTED) || (newState == DELETED_COMMITTED)) {
            return newState;
        }
        // Ein neuer Status DELETED gewinnt - außer wenn der eigene Status NEW ist. Dann wird REVERTED zurückgegeben
        if (newState == DELETED) {
            if (this == NEW) {
                return REVERTED;
            } else {
                return newState;
            }
        }

        if (this == DELETED) {
            // Ein gelöschter Datensatz, der neu angelegt oder geändert wird, wird ersetzt
            if ((newState == NEW) || (newState == MODIFIED)) {
                return REPLACED;
            } else {
                return this;
            }
        }

        if (this == REVERTED) {
            // A reverted record that is touched again, by NEW, MODIFIED or LOADED, counts as new
            // once more.
            return NEW;
        }

        if (this == COMMITTED) {
            if ((newState == NEW) || (newState == MODIFIED)) {
                return MODIFIED;
            }
            if ((newState == REPLACED) || (newState == DELETED) || (newState == DELETED_COMMITTED)) {
                return newState;
            }
        } else if (this == DELETED_COMMITTED) {
            if ((newState == NEW) || (newState == MODIFIED)) {
                return NEW;
            }
            if ((newState == REPLACED) || (newState == COMMITTED)) {
                return newState;
            }
        } else if (this == LOADED) {
            return newState;
        }

        // Reached for example by NEW, MODIFIED or REPLACED followed by NEW, MODIFIED or LOADED, so
        // the earlier state is kept.
        return this;
    }
}
