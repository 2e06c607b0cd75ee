/*
 * Callback interface; AlarmEntry.fire passes the entry itself to onAlarm when it triggers.
 */
package de.cyvelix.util.alarm;

public interface AlarmListener {

	public void onAlarm(AlarmEntry alarm);

}
