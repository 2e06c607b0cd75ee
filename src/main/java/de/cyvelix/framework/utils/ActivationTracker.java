/*
 * Tracks whether an object is active and, on each real change of state, keeps the reason text and
 * stack text passed in. The describe methods join name, target, reasons and stacks into diagnostic
 * messages. setActive is the only method that writes the state, reasons and stacks, and activating
 * wipes the stored deactivation data. Name and target are set separately and only feed the message
 * text.
 */
package de.cyvelix.framework.utils;

import de.cyvelix.util.StringUtil;

/**
 * Verfolgt den Aktiv-Zustand eines Objekts samt der Stacktraces beim Aktivieren und Deaktivieren.
 */
public class ActivationTracker {

    /**
     * Starts false, so a first setActive(false, ...) is not a change and records nothing.
     */
    private boolean active = false;

    private String name = "[ was never active ]";
    private String activeStack;
    private String inactiveStack;
    private String target;
    private String activeReason;
    private String inactiveReason;

    /**
     * liefert jeweils letzte Objekt-Aktiv-Rückmeldung.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Liefert Objekt-Bezeichnung
     */
    public String getName() {
        return name;
    }

    /**
     * Setzt die Objekt-Bezeichnung.
     */
    public void setName(final String name) {
        this.name = name;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(final String target) {
        this.target = target;
    }

    /**
     * Stackinformationen aufbereiten
     */
    public String describeFailure(final String header, final String stackTrace) {
        // A missing stack prints as "[ none ]"; right after a reactivation the deactivation part
        // shows "[ none ]" because setActive(true) cleared it.
        return header + targetSuffix()
                + " failed for \"" + name + "\":"
                + "\n- setActive(true): " + activeText()
                + "\n" + (activeStack != null ? activeStack : "[ none ]")
                + "\n- setActive(false): " + inactiveText()
                + "\n" + (inactiveStack != null ? inactiveStack : "[ none ]")
                + "\n- current stacktrace: " + stackTrace;
    }

    public String describeInactiveCall(final String header) {
        return header + targetSuffix()
                + "\" called for \"" + name + inactiveText()
                + "\":\n" + inactiveStack;
    }

    public String describeActiveCall(final String header) {
        return header + targetSuffix()
                + "\" called for \"" + name + activeText()
                + "\":\n" + activeStack;
    }

    private String inactiveText() {
        if (StringUtil.allNonEmpty(inactiveReason)) {
            return inactiveReason + " ";
        }
        return "";
    }

    /**
     * Returns the reason followed by one space, or an empty string when no reason was stored, so
     * callers can concatenate it without a check.
     */
    private String activeText() {
        if (StringUtil.allNonEmpty(activeReason)) {
            return activeReason + " ";
        }
        return "";
    }

    public String targetSuffix() {
        String result = "";
        if (StringUtil.allNonEmpty(getTarget())) {
            // Example: target "grid" gives ` of "grid" ` with a space on each side; without a
            // target the result is an empty string.
            result = " of \"" + getTarget() + "\" ";
        }
        return result;
    }

    public boolean hasTarget() {
        return StringUtil.allNonEmpty(getTarget());
    }

    /**
     * Aktivstatus setzen. Nur bei einer Änderung des Status werden Angabe und Stacktrace gemerkt.
     *
     * @param newActive   neue Aktiv-Rückmeldung
     * @param newActiveBy Angabe, wodurch aktiviert/deaktiviert wurde
     * @param stack       Stacktrace zum Zeitpunkt der Änderung
     */
    public void setActive(final boolean newActive, final String newActiveBy, final String stack) {
        // Calls with an unchanged state are ignored, so the first stack and reason survive:
        // setActive(true, "open", s1) then setActive(true, "x", s2) keeps s1 and "open".
        if (active != newActive) {
            active = newActive;
            if (active) {
                activeStack = stack;
                activeReason = newActiveBy;
                // Clearing the old deactivation data keeps describeFailure from pairing a new
                // activation with a stale deactivation.
                inactiveStack = null;
                inactiveReason = null;
            } else {
                inactiveStack = stack;
                inactiveReason = newActiveBy;
            }
        }
    }

}
