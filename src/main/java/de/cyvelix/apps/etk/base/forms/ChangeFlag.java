package de.cyvelix.apps.etk.base.forms;

import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import java.util.LinkedList;

/**
 * Ein ChangeFlag ist ein Flag, das angibt ob bei der Aktualisierung die angegebenen Änderung zu berücksichtigen sind.
 * Dabei sollten Updates grundsätzlich beim Auftreten der Ursache hinzugefügt werden.
 * Indem gespeichert wird ob eine Änderung vorliegt, kann der Vorgang derart variiert werden, dass Korrekturen auch durchgeführt werden, wenn dies nicht unmittelbar vom Auslöser veranlasst wird.
 */
public class ChangeFlag {

    // Anzeigename zum Debug ausgeben
    private String name;
    // Ist die Änderung, des unmittelbar vorliegenden Wertes angegeben worden. (ohne Berücksichtigung, ob innerhalb eines Update-Zyklus dieses Flag zwischenzeitlich gesetzt und resetet wurde.
    private boolean changed;

    // FiFo für den Änderungsstand auf Ebenen
    private LinkedList<Boolean> savedStates;

    // Referenz auf das BasisObjekt für das Update
    AbstractFormConnector connector;

    /**
     * Erstellt neues neues Flag.
     *
     * @param connector Referenz auf den FromConnector,zur Verwaltung addChangeFlag();
     * @param name      Name des Flags für Debug.
     */
    public ChangeFlag(AbstractFormConnector connector, String name) {
        this.connector = connector;
        this.name = name;
        connector.addChangeFlag(this);
    }

    /**
     * During an update, this returns the state saved at the outermost level (the first entry), not
     * the state of the current level or the live value.
     */
    public boolean isChanged() {
        if (connector.getUpdateDepth() <= 0) { // nicht aktiv?
            return isOwnChanged();
        } else {
            return savedStates.getFirst();
        }
    }

    boolean isOwnChanged() {
        return changed;
    }

    /**
     * With no forms registered, marking resets the flag instead of setting it, which avoids an
     * update nobody would see.
     */
    public void markChanged() {
        if (connector.listeners.size() > 0) { // Nur markieren, wenn Formulare registriert sind
            changed = true;
        } else {
            changed = false;
        }
    }

    /**
     * Speichert den momentanen Änderungsstand auf einerm FIFO-Stack und Erstellt einen neuen Statck
     *
     * @param updateDepth Stadin der Update-Hierarchie (Soll übereinstimmen)
     */
    void pushState(int updateDepth) {
        if (savedStates == null) {
            savedStates = new LinkedList<Boolean>();
        }
        // A level is saved only when the depth is exactly one more than the number of levels
        // already stored. A mismatch is logged and the state is left unchanged, and that shows up
        // in later checks.
        if (updateDepth - 1 != savedStates.size()) {
            Logger2.getInstance().logError("UpdateAllViews ChangeFlag FIFO corrupted");
            return;
        }
        // The stored value is saved and changed is reset, so changes made during the update can be
        // seen apart from the original ones.
        savedStates.add(isOwnChanged());
        changed = false;
    }

    /**
     * Stellt den zuletzt gespeicherten ÄnderungsStand wieder her.
     *
     * @param updateDepth Stadin der Update-Hierarchie (Soll übereinstimmen)
     */
    void popState(int updateDepth) {
        if (updateDepth != savedStates.size()) {
            Logger2.getInstance().logError("UpdateAllViews ChangeFlag FIFO corrupted");
            return;
        }
        // Entries leave from the front, the oldest level first, not the most recent. The stack is
        // discarded when it becomes empty, so pushState starts fresh at depth 1.
        savedStates.removeFirst();
        if (savedStates.isEmpty()) {
            savedStates = null;
        }
    }

    public String describe() {
        // Prints the live value first, then the saved levels from oldest to newest.
        String result = name + " value: " + Boolean.toString(changed);
        if (savedStates != null) {
            for (boolean state : savedStates) {
                result += ", " + Boolean.toString(state);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return describe();
    }
}
