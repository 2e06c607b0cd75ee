package de.cyvelix.apps.etk.viewer.usersettings;

import de.cyvelix.apps.etk.base.project.events.EtkEvent;

/**
 * Event, das gefeuert wird, wenn Benutzereinstellungen zurueckgesetzt wurden
 */
public class ResetSettingsEvent extends EtkEvent {

}
