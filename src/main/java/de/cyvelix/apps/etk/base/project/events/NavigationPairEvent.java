/*
 * Holds two parts-list entry paths side by side and is created without any sending form.
 */
package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;

public class NavigationPairEvent extends EtkEvent {

    private PartsListEntries firstEntries;
    private PartsListEntries secondEntries;

    public NavigationPairEvent(PartsListEntries firstEntries, PartsListEntries secondEntries) {
        // Passes a null sender and false to the base constructor; what the false flag controls is
        // decided in EtkEvent.
        super(null, false);
        this.firstEntries = firstEntries;
        this.secondEntries = secondEntries;
    }

    public PartsListEntries getFirstEntries() {
        return firstEntries;
    }

    public PartsListEntries getSecondEntries() {
        return secondEntries;
    }
}
