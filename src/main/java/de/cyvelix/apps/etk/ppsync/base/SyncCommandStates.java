/*
 * Enumerates sync command states, each pairing a state name with a default text key; toString
 * yields the state name, which is empty for UNKNOWN.
 */
package de.cyvelix.apps.etk.ppsync.base;

public enum SyncCommandStates {
    OK("OK", "!!OK"),
    HASERRORS("HasErrors", "!!Es sind Fehler aufgetreten!"),
    HASWARNINGS("HasWarnings","!!Es sind Warnungen vorhanden."),
    RUNNING("Running", "!!Läuft..."),
    FINISHED("Finished", "!!Beendet"),
    UNKNOWN("", "");

    private String stateName, defaultText;

    private SyncCommandStates(String state, String text) {
        this.stateName = state;
        this.defaultText = text;
    }


    public String toString() {
        return this.stateName;
    }

}
